/*
 * A modal dialog collects inline and crossline start, end and increment values, two header byte
 * positions and a number format. On OK, a SwingWorker writes a regular inline/crossline grid into
 * the trace headers of each writable SEG-Y file in the list. Within a file, traces are numbered
 * from 1 and the crossline value changes fastest, so each inline value repeats across every
 * crossline. Each writable file first gets an operation recorded in a history from the shared
 * HistoryCollection, and that history is added back after the file is closed. Progress is measured
 * against the total trace count of all writable files, and the ProgressMonitor can stop the work
 * between traces.
 */
package ObvaLix;

import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyTextField;
import MyUtils.MyUncaughtExceptionHandler;
import MyUtils.MyUrl;

import Segy.Segy_2;

import MeldeBex.MeldeBex_2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

public class Insert3dDlg extends JDialog 
{
	
	/**
	 * The combo box lists its four formats in the order of codes 0 to 3, because its selected
	 * index is passed straight to WriteSegyValue as the format code.
	 */
	public static final int SHORT_INT = 0;
	public static final int LONG_INT = 1;
	public static final int IBM_FLOAT = 2;
	public static final int IEEE_FLOAT = 3;
	public static final int SINGLE_BYTE = 4;
	public static final int EBCDIC = 5;
	public static final int ASCII = 6;
	public static final int SEISX = 7;
	
	/**
	 * Of these header region codes, only TRACE is used here, as the region argument of
	 * WriteSegyValue.
	 */
	public static final int EBCHEAD = 0;
	public static final int BINARY = 1;
	public static final int TRACE = 2;
	public static final int SAMPLES = 3;
	public static final int BLANK = 4;
	
	private MyTextField LineStart;
	private MyTextField LineEnd;
	private MyTextField LineStep;
	private MyTextField XlineEnd;
	private MyTextField XlineStep;
	private MyTextField XlineStart;
	private MyComboBox FormatList;
	private MyTextField LineByte;
	private MyTextField XlineByte;

	private MyButton OkBtn;
	private MyButton BtHelp;
	private MyButton CancelBtn;

	private MeldeBex_2 Defaults;
	private ProgressMonitor ProgMon;
	private HistoryCollection Histories;
	private Vector SegyFiles;

	private boolean AllowUndo;
	private boolean EditFlag;


	private ObvaLix_2 MyParent;



	/**
	 * The fields are set before the components are built. Because the dialog is modal,
	 * setVisible(true) blocks, so the constructor returns only once the dialog is hidden.
	 */
	public Insert3dDlg(ObvaLix_2 Parent, Vector Files, HistoryCollection Hist, 
			boolean Edit, boolean SeisX, boolean ShowUndo, MeldeBex_2 Dflts)
	{

		this.MyParent = Parent;
		this.SegyFiles = Files;
		this.Histories = Hist;
		this.AllowUndo = ShowUndo;
		this.Defaults = Dflts;
		this.EditFlag = Edit;
		initializeComponent(SeisX);
		this.setModal(true);
		this.setLocationRelativeTo(MyParent.GetBottomStatus());
		this.setVisible(true);
	}

	private void initializeComponent(boolean SeisX) 
	{
		JLabel Inline = new JLabel("Inlines");
		JLabel InlineS = new JLabel("Start");
		JLabel InlineE = new JLabel("End");
		JLabel InlineI = new JLabel("Increment");

		LineStart = new MyTextField("1");
		LineEnd = new MyTextField("0");
		LineStep = new MyTextField("1");

		JLabel Xline = new JLabel("Xlines");
		JLabel XlineS = new JLabel("Start");
		JLabel XlineE = new JLabel("End");
		JLabel XlineI = new JLabel("Increment");

		XlineStart = new MyTextField("1");
		XlineEnd = new MyTextField("0");
		XlineStep = new MyTextField("1");

		JLabel InputFile = new JLabel("Input Segy File");


		JLabel Format = new JLabel("Inline / Xline Format");
		JLabel ILineByte = new JLabel("Inline Byte"); 
		JLabel XLineByte = new JLabel("Xline Byte"); 

		FormatList = new MyComboBox();
		FormatList.addItem("16 Bit Integer");
		FormatList.addItem("32 Bit Integer");
		FormatList.addItem("IBM Float");
		FormatList.addItem("IEEE Float");
		FormatList.setBackground(Color.white);
		FormatList.setSelectedIndex(1);

		// SeisX only picks the starting byte positions, 9 and 13 or else 13 and 17; the user can
		// still edit both fields.
		if ( SeisX )
		{
			LineByte = new MyTextField("9");
			XlineByte = new MyTextField("13");
		}
		else
		{
			LineByte = new MyTextField("13");
			XlineByte = new MyTextField("17");
		}

		OkBtn = new MyButton("OK");
		OkBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Btn_actionPerformed(e,true);
			}
		});

		BtHelp = new MyButton("Help");
		BtHelp.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				BtHelp_actionPerformed(e);
			}
		});

		CancelBtn = new MyButton("Cancel");
		CancelBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Btn_actionPerformed(e,false);
			}
		});

		JPanel contentPane = (JPanel)this.getContentPane();
		// With a null layout, each component is placed at the absolute bounds given to
		// addComponent, inside the 420 by 360 window set below.
		contentPane.setLayout(null);
		addComponent(contentPane, Inline,128,8,72,24);
		addComponent(contentPane, InlineS, 24,32,72,24);
		addComponent(contentPane, InlineE,128,32,72,24);
		addComponent(contentPane, InlineI,224,32,72,24);

		addComponent(contentPane, LineStart, 24,56,72,24);
		addComponent(contentPane, LineEnd, 128,56,72,24);
		addComponent(contentPane, LineStep, 224,56,72,24);

		addComponent(contentPane, Xline,128,96,72,24);
		addComponent(contentPane, XlineS, 24,120,72,24);
		addComponent(contentPane, XlineE, 128,120,72,24);
		addComponent(contentPane, XlineI, 224,120,72,24);

		addComponent(contentPane, XlineStart, 24,144,72,24);
		addComponent(contentPane, XlineEnd, 128,144,72,24);
		addComponent(contentPane, XlineStep, 224,144,72,24);

		addComponent(contentPane, InputFile,112,184,144,24);

		addComponent(contentPane, Format, 24,208,144,24);
		addComponent(contentPane, ILineByte, 192,208,88,24);
		addComponent(contentPane, XLineByte, 280,208,88,24);

		addComponent(contentPane, FormatList, 24,232,144,24);
		addComponent(contentPane, LineByte, 192,232,72,24);
		addComponent(contentPane, XlineByte, 280,232,72,24);

		addComponent(contentPane, OkBtn, 24,288,100,40);
		addComponent(contentPane, BtHelp, 168,288,100,40);
		addComponent(contentPane, CancelBtn, 312,288,100,40);

		this.setTitle("Insert Inline / Xline values");
		this.setSize(new Dimension(420,360));

	}

	private void addComponent(Container container,Component c,int x,int y,int width,int height) 
	{
		c.setBounds(x,y,width,height);
		container.add(c);
	}

	private void BtHelp_actionPerformed(ActionEvent e)
	{
		new MyUrl("obvalix","edit","lnxln");
	}

	/**
	 * OK starts the insert and leaves the dialog open, and done() hides it only after a normal
	 * finish; Cancel just hides it.
	 */
	private void Btn_actionPerformed(ActionEvent e, boolean Ok)
	{

		if ( Ok )
			InsertInlineXlines();
		else
			this.setVisible(false);
	}


	private void InsertInlineXlines()
	{

		// A new monitor is made for each OK press, and its range of 0 to 100 matches the
		// percentages the worker reports.
		ProgMon = new ProgressMonitor(MyParent,"Insert 3D Inlines and Xlines",null,0,100);

		final InlineXlineTask task = new InlineXlineTask();

		task.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				// This check runs only when the worker fires a property change, so the write loop
				// also polls isCanceled itself.
				if (ProgMon.isCanceled())
					task.cancel(true);

				if ("progress".equals(evt.getPropertyName()))
					ProgMon.setProgress((Integer)evt.getNewValue());
			}
		});

		task.execute();

	}  



	class InlineXlineTask extends SwingWorker<Void, Integer>
	{

		private int Count;
		private int NumTraces;

		@Override 
		public Void doInBackground() throws Exception
		{

			Count = 0;
			NumTraces = GetNumTraces();
			int InlineStart = Integer.parseInt(LineStart.getText());
			int InlineEnd = Integer.parseInt(LineEnd.getText());
			int InlineStep = Integer.parseInt(LineStep.getText());
			int XlneStart = Integer.parseInt(XlineStart.getText());
			int XlneEnd = Integer.parseInt(XlineEnd.getText());
			int XlneStep = Integer.parseInt(XlineStep.getText());
			int InlineByte = Integer.parseInt(LineByte.getText());
			int XlneByte = Integer.parseInt(XlineByte.getText());
			int Format = FormatList.getSelectedIndex();
			InlineStep = Math.abs(InlineStep);
			XlneStep = Math.abs(XlneStep);
			// Integer division drops any remainder. Start 10, end 1, step 3 gives 9/3+1 = 4
			// values: 10, 7, 4, 1. Start 1, end 10, step 4 gives 9/4+1 = 3 values: 1, 5, 9, so end
			// is not reached. A zero step throws ArithmeticException.
			int nlines = (Math.max(InlineStart,InlineEnd) - Math.min(InlineStart,InlineEnd))/InlineStep + 1;
			int nxlines = (Math.max(XlneStart,XlneEnd) - Math.min(XlneStart,XlneEnd))/XlneStep + 1;


			// Step direction follows the order of start and end
			if ( InlineEnd < InlineStart )
				InlineStep *= -1;
			if ( XlneEnd < XlneStart )
				XlneStep *= -1;

			// Each writable file gets exactly this many traces written, with no comparison to that
			// file's own trace count.
			int ntr = nlines * nxlines;
			History hist = null;
			int trace;
			Segy_2 segy;

			for (int f = 0; f < SegyFiles.size(); f++)
			{
				segy = new Segy_2((File)SegyFiles.get(f),true);

				// A read-only file is closed before the prompt. Only option 1, Cancel, stops the
				// whole task. Continue or closing the prompt skips this file, and files already
				// written stay changed.
				if (segy.IsReadOnly())
				{
					segy.SegyClose();
					Object[] options = {"Continue", "Cancel"};
					int opt = JOptionPane.showOptionDialog(MyParent,"File  " + segy.GetFilePath() +
							" is read-only.\n" +
							"Skip this file and continue or cancel edit operation.", "Warning",
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.WARNING_MESSAGE,
						null, options, options[0]);
					
					if (opt == 1 )
					{
						cancel(true);
						return null;
					}

				}
				else
				{
					hist = Histories.GetHistory(segy.GetFilePath(), AllowUndo);
					hist.AddOperation("3D Ln/Xln", segy, InlineByte, XlneByte, "  Traces 1 - " + ntr); 

					// A cancelled history entry stops the task before anything is written to this
					// file.
					if (hist.IsCancelled())
					{
						cancel(true);
						ProgMon.close();
						return null;
					}

					// Trace numbering restarts at 1 for every file, so each file receives the same
					// grid.
					trace = 1;

					for( int i = InlineStart, ni = 0; ni < nlines; i+=InlineStep, ni++ )
					{

						for ( int j = XlneStart, nj = 0; nj < nxlines; j+=XlneStep, nj++ )
						{

							if (ProgMon.isCanceled())
							{
								segy.SegyClose();
								cancel(true);
								return null;
							}

							// The post-increment on the second write makes both values go to the
							// same trace before moving to the next one.
							segy.WriteSegyValue(i, TRACE, Format, InlineByte, trace);
							segy.WriteSegyValue(j, TRACE, Format, XlneByte, trace++);
							++Count;
							// The long arithmetic keeps Count*100 from overflowing, and min caps
							// the value at 100 when the grid holds more traces than the files. For
							// example, 500 of 1000 traces gives 50.
							setProgress((int)Math.min(100L, Count*100L/NumTraces));
						}

					}

					// The edit flag is set only when the caller asked for it, using the text
					// header format from the defaults.
					if (EditFlag)
						segy.SetEditFlag(Defaults.GetTextHeaderFormat());

					segy.SegyClose();
					// The history is stored only after the file has been written and closed.
					Histories.AddHistory(hist);

				}

			}

			return null;
		}

		/**
		 * This runs on the event thread. get() rethrows any exception from doInBackground, or
		 * throws CancellationException after cancel(true). So the reload and the completion
		 * message happen only on a normal finish, and every other outcome goes to the exception
		 * handler.
		 */
		public void done()
		{
			try
			{
				get();
				ProgMon.close();
				MyParent.ReloadCurrentFile();
				JOptionPane.showMessageDialog(MyParent, "Inline xline insert complete", 
						"Insert Inlines / Xlines", JOptionPane.INFORMATION_MESSAGE); 
				// SwingWorker has no setVisible, so this call hides the enclosing dialog.
				setVisible(false);
			}
			catch (Exception ex)
			{
				MyUncaughtExceptionHandler mue = new MyUncaughtExceptionHandler();
				mue.showException(Thread.currentThread(), ex);
			}

		}

		/**
		 * Each file is opened only to read its trace count. Read-only files are left out so the
		 * total covers only the files the task can write.
		 */
		private int GetNumTraces() 
		{

			int ntr = 0;
			Segy_2 segy = null;

			for (int i = 0; i < SegyFiles.size(); i++)
			{
				segy = new Segy_2((File)SegyFiles.get(i),true);

				if ( !segy.IsReadOnly() )
					ntr += segy.NumberOfTraces();

				segy.SegyClose();
			}

			return ntr;

		}



	}

}
