/*
 * Runs a modal dialog that reads a live flag and a dead flag, then rewrites a per-trace header
 * value in every writable SEG-Y file of a list on a background SwingWorker. OK parses both fields
 * and starts the task, and a property-change listener forwards the task's progress to a
 * ProgressMonitor. The task first totals the traces of the writable files so progress covers all
 * files together. It then records a history operation per file, classifies each trace's samples as
 * live or dead and writes the matching flag. When the task ends, the parent reloads its current
 * file and the outcome is reported.
 */
package ObvaLix;

import MyUtils.MyButton;
import MyUtils.MyTextField;
import MyUtils.MyUncaughtExceptionHandler;
import MyUtils.MyUrl;
import MyUtils.MyVector;

import Segy.SegyPeakRmsAvg;
import Segy.Segy_2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.concurrent.CancellationException;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

public class TraceFlagsDlg extends JDialog
	{
    private MyTextField TfLive;
    private MyTextField TfDead;
	/**
	 * Set by the OK handler before the task starts and read afterwards by the worker thread.
	 */
	private short Live;
	private short Dead;
	private ObvaLix_2 MyParent;
	private HistoryCollection Histories;
	private MyVector SegyFiles;
	private ProgressMonitor ProgMon;
	/**
	 * Passed to Histories.GetHistory for each file the task edits.
	 */
	private boolean AllowUndo;
	/**
	 * When true, each finished file gets SetEditFlag with TextHeaderFormat.
	 */
	private boolean EditFlag;
	private int TextHeaderFormat;
	
    /**
     * Because the dialog is modal, setVisible(true) at the end blocks until the dialog is hidden,
     * so the constructor returns only after the user is done.
     */
    public TraceFlagsDlg(ObvaLix_2 parent, MyVector files, HistoryCollection histories, 
    		int thf, boolean flag, boolean undo)
		{
		MyParent = parent;
		Histories = histories;
		AllowUndo = undo;
		SegyFiles = files;
		EditFlag = flag;
		TextHeaderFormat = thf;
		
		JLabel label1 = new JLabel("Live Trace Flag");	
		JLabel label2 = new JLabel("Dead Trace Flag");
		TfLive = new MyTextField("1");
		TfDead = new MyTextField("2");

        // create buttons
		MyButton BtOk = new MyButton("OK");
		BtOk.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent e) 
				{
				Bt_actionPerformed(e, false);
				}
			});

        MyButton BtHelp = new MyButton("Help");
        BtHelp.addActionListener(new ActionListener()
            {                                     
            public void actionPerformed(ActionEvent e)
            	{
            	BtHelp_actionPerformed(e, true);
            	}
            });
		
		MyButton BtCancel = new MyButton("Cancel");
		BtCancel.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent e) 
				{
				Bt_actionPerformed(e, true);
				}
			});

		// set up content pane
		JPanel ContentPane = (JPanel)getContentPane();
		// With no layout manager, the setBounds call in addComponent fixes each component's size
		// and position directly.
		ContentPane.setLayout(null);
		
		// add components
		addComponent(ContentPane, label1, 	10,  20, 200, 20);
		addComponent(ContentPane, label2, 	10,  50, 200, 20);
		addComponent(ContentPane, TfLive, 	220, 20, 50, 20);			
		addComponent(ContentPane, TfDead, 	220, 50, 50, 20);		
		addComponent(ContentPane, BtOk, 	 20, 110, 80,  40);		
        addComponent(ContentPane, BtHelp, 	110, 110, 80,  40);        
		addComponent(ContentPane, BtCancel, 200, 110, 80,  40);		

		setSize(new Dimension(300,180));
		setLocationRelativeTo(MyParent.GetBottomStatus());
		setModal(true);
		setVisible(true);
		}
	
	/**
	 * OK and Cancel share this handler, told apart by the cancel argument; only OK with two
	 * parsable values starts the work.
	 */
	private void Bt_actionPerformed(ActionEvent e, boolean cancel)
		{
		if (cancel == false)
			{
			try
				{
				// Empty, non-numeric or out-of-short-range text throws NumberFormatException,
				// which shows the message and hides the dialog instead of starting the task.
				Live = (short)(Short.parseShort(TfLive.getText()));
				Dead = (short)(Short.parseShort(TfDead.getText()));
				}
			catch (NumberFormatException nfe)
				{
				JOptionPane.showMessageDialog(MyParent, 
					"Error in live or dead trace flag\n" +
					"Allowable range -32767 to 32767", 
					"Set Trace Flags", JOptionPane.INFORMATION_MESSAGE);
				this.setVisible(false);
				return;
				}
			// The dialog stays open while the task runs; done() hides it after a successful run.
			SetTraceFlags();
			}	
		else
			this.setVisible(false);
		}
	
    private void BtHelp_actionPerformed(ActionEvent e, boolean cancel)
		{
		MyUrl url = new MyUrl("obvalix", "edit", "flags");
		}
	
	private void addComponent(Container container, Component c, 
			int x, int y, int width, int height) 
		{
		c.setBounds(x, y, width, height);
		container.add(c);
		}	
	
	private void SetTraceFlags()
		{
		// create progress monitor
		ProgMon = new ProgressMonitor(MyParent, "Setting live / dead trace flags", null, 0, 100);
		
		// start background task
		final TraceFlagsTask task = new TraceFlagsTask();							
		task.addPropertyChangeListener
			(
			new PropertyChangeListener()
				{
				public void propertyChange(PropertyChangeEvent evt)
					{
				    // Cancellation is checked on every property change from the task, not only on
				    // progress events.
				    if (ProgMon.isCanceled())
				    	task.cancel(true);
					if ("progress".equals(evt.getPropertyName()))
						ProgMon.setProgress((Integer)evt.getNewValue());
					}
				} 
			);
		task.execute(); // start task executing   
		}
	
	
	/**
	 * Count runs on across all files, so the percentage reflects the whole batch rather than the
	 * current file.
	 */
	class TraceFlagsTask extends SwingWorker<Void, Integer>
		{
		private int Count;
		private int NumTraces;
		
		public Void doInBackground() throws Exception
			{
			Count = 0;
			short value;
			
			// With a 300-trace file and a 700-trace file, NumTraces is 1000. If it is zero, no
			// writable file has traces, so the division below is never reached.
			NumTraces = GetNumTraces();
			for (int i=0; i<SegyFiles.size(); i++)
				{
				Segy_2 segy = new Segy_2((File)SegyFiles.get(i), true);
				// The read-only file is closed before asking; choosing Cancel (index 1) stops the
				// task, while Continue or closing the prompt skips the file.
				if (segy.IsReadOnly() == true)
					{
					segy.SegyClose();
					Object[] options = {"Continue", "Cancel"};
					int opt = JOptionPane.showOptionDialog(MyParent, 
							"File  " + segy.GetFilePath() + " is read-only.\n" +
							"Skip this file and continue or cancel operation",
							"Warning", JOptionPane.DEFAULT_OPTION,
							JOptionPane.WARNING_MESSAGE, null,
							options, options[0]);
					if (opt == 1)
						{
						cancel(true);
						return null;
						}
					}
				else
					{
					History hist = null;
					// The history operation is recorded before any trace is rewritten, and a
					// cancelled history stops the task before this file changes.
					hist = Histories.GetHistory(segy.GetFilePath(), AllowUndo);
					hist.AddOperation("Trace Flags", segy, null);
					if (hist.IsCancelled() == true)
						{
					    cancel(true);
					    return null;
						}
								    										
					float[] Buffer1 = new float[segy.SamplesPerTrace()];
					int fcode = segy.FormatCode();
					int ntr = segy.NumberOfTraces();
					SegyPeakRmsAvg sp = new SegyPeakRmsAvg(1, ntr, 0, Buffer1.length, false);
					for (int t=0; t<ntr; t++)
						{
	                    if (ProgMon.isCanceled())
	                    	{
	                    	segy.SegyClose();
	                        cancel(true);
	                        return null;
	                    	}
	                    
	                    // read trace
	                    segy.ReadTrace((int)(t + 1));
	                    segy.ReadTraceSamples(Buffer1, fcode);

	                    // check for dead trace
	                    if (SegyPeakRmsAvg.IsLive(Buffer1) == true)
	                    	value = Live;
	                    else
	                    	value = Dead;	
	                    
	                    // write trace
	                    segy.WriteTraceShort(29, value);
	                    segy.WriteTrace(t + 1);
	                  
	                    Count++;
	                    // Multiplying as a long keeps Count * 100 from overflowing int on very
	                    // large batches. For example, 250 of 1000 traces gives 25.
	                    setProgress((int)(Count * 100L / NumTraces));
						}
					
					if (EditFlag == true)
						segy.SetEditFlag(TextHeaderFormat);	

					segy.CloseSegy();
					}
				}
			return null;
			}
	
		/**
		 * Runs on the event thread after doInBackground ends. get() throws CancellationException
		 * after any cancel() call in the task or the listener, and it wraps other failures, which
		 * go to the exception handler.
		 */
		public void done()
			{
			try
				{
				get();
                ProgMon.close();
                MyParent.ReloadCurrentFile();
                JOptionPane.showMessageDialog(MyParent, 
    					"Trace flags operation complete", 
    					"Set Trace Flags", JOptionPane.INFORMATION_MESSAGE);                                                                
                setVisible(false);                                                                     			                                                                
				}
			catch (CancellationException ie)
				{
                JOptionPane.showMessageDialog(MyParent, 
    					"Trace flags operation cancelled", 
    					"Set Trace Flags", JOptionPane.INFORMATION_MESSAGE);                                                                
				}
			catch (Exception ex)
				{
				MyUncaughtExceptionHandler mue = new MyUncaughtExceptionHandler();
				mue.showException(Thread.currentThread(), ex);
				}	
			}
		
		/**
		 * Opens each file only to count traces, skipping read-only files just as doInBackground
		 * does, so the total matches the traces actually processed.
		 */
		private int GetNumTraces()
			{
			int ntr = 0;
						
			for (int i=0; i<SegyFiles.size(); i++)
				{
				Segy_2 segy = new Segy_2((File)SegyFiles.get(i), true);
				if (segy.IsReadOnly() == false)
				    ntr += segy.NumberOfTraces();
				segy.SegyClose();
				}
			return ntr;
			}			
		}	
	}
