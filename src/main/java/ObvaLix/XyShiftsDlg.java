/*
 * Rewrites two trace-header values in each SEG-Y file of a list as (value + shift) * scale, using
 * the header byte positions, numeric format, shifts and scalars entered in the dialog. Preview
 * opens only the first file and lists the old and new values for up to 100 traces without writing
 * anything. OK runs the edit on a SwingWorker, which walks the files in list order, registers a
 * history entry for each file before changing it, feeds progress to a ProgressMonitor, and can
 * also write a header scalar. On success the chosen bytes and format are stored back into the
 * defaults and the parent reloads its current file. The public fields carry the parsed entries
 * from the button handlers to the worker and the preview.
 */
package ObvaLix;

import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyErrorList;
import MyUtils.MyFormat;
import MyUtils.MyTextField;
import MyUtils.MyUncaughtExceptionHandler;
import MyUtils.MyUrl;

import Segy.Segy_2;

import MeldeBex.MeldeBex_2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Vector;
import java.util.concurrent.CancellationException;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

public class XyShiftsDlg extends JDialog {

	/**
	 * Format codes are the combo box indices, so their order must match the Formats array built in
	 * initializeComponent (0 is 16 bit through 4 is 8 bit); Format is passed on unchanged to the
	 * Segy_2 read and write calls.
	 */
	public final static int SHORT_INT = 0;
	public final static int LONG_INT = 1;
	public final static int IBM_FLOAT = 2;
	public final static int IEEE_FLOAT = 3;
	public final static int SINGLE_BYTE = 4;

	public final static int EBCDIC = 5;
	public final static int ASCII = 6;
	public final static int SEISX = 7;

	/**
	 * Header section codes; the preview passes TRACE as the section argument of ReadSegyValue.
	 */
	public final static int EBCHEAD = 0;
	public final static int BINARY = 1;
	public final static int TRACE = 2;
	public final static int SAMPLES = 3;
	public final static int BLANK = 4;
	
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    
    private MyTextField TfByteX;
    private MyTextField TfByteY;
    
    private MyTextField TfShiftX;
    private MyTextField TfShiftY;

    private MyTextField TfScaleX;
    private MyTextField TfScaleY;
    
    private MyComboBox CbFormat;
    
    private MyButton BtOk;
    private MyButton BtHelp;
    private MyButton BtPreview;
    private MyButton BtCancel;
    
    private JPanel contentPane;
    
    /**
     * Filled from the text fields just before a preview or edit runs, and read by PreviewXyShifts
     * and ShiftTask, so they must be assigned before either is called.
     */
    public int Xbyte;
    public int Ybyte;
    
    public int Format;
    
    public float Xshift;
    public float Yshift;
    
    public float Xscale;
    public float Yscale;
    
    private MeldeBex_2 Defaults;
    
    private ProgressMonitor ProgMon;
    
    private HistoryCollection Histories;
    /**
     * Holds java.io.File entries; every read casts them to File.
     */
    private Vector SegyFiles;

    private boolean AllowUndo;
    
    /**
     * When true, each file that is edited also gets SetEditFlag with the default text header
     * format.
     */
    private boolean EditFlag;
    
	private ObvaLix_2 MyParent;
	
    /**
     * The constructor ends with setVisible(true), so every field that initializeComponent reads,
     * Defaults in particular, must be assigned before that call.
     */
    public XyShiftsDlg(ObvaLix_2 parent, Vector files, HistoryCollection histories, boolean flag,
    		boolean sx, boolean undo, MeldeBex_2 dflts) 
    {
        MyParent = parent;
        
        SegyFiles = files;
        Histories = histories;

        AllowUndo = undo;
        
        Defaults = dflts;
        
        EditFlag = flag;
        
        initializeComponent(sx);
        setLocationRelativeTo(MyParent.GetBottomStatus());
        setVisible(true);
    }
    

    /**
     * The byte fields and format start from Defaults, while the shifts start at 0 and the scalars
     * at 1.0, so pressing OK straight away applies an identity transform.
     */
    private void initializeComponent(boolean sx) 
    {
        jLabel1 = new JLabel("X Byte");                      
        jLabel2 = new JLabel("Y Byte");                      
        jLabel3 = new JLabel("X Shift");
        jLabel4 = new JLabel("Y Shift");
        jLabel5 = new JLabel("Format");
        jLabel6 = new JLabel("X Scalar");
        jLabel7 = new JLabel("Y Scalar");
        
        TfByteX = new MyTextField(String.valueOf(Defaults.GetXByte()));
        TfByteY = new MyTextField(String.valueOf(Defaults.GetYByte()));
        
        TfShiftX = new MyTextField("0");
        TfShiftY = new MyTextField("0");

        TfScaleX = new MyTextField("1.0");
        TfScaleY = new MyTextField("1.0");

        String[] Formats = {"16 bit integer", "32 bit integer", "IBM float", "IEEE float", "8 bit integer"};
        CbFormat = new MyComboBox(Formats, Defaults.GetXFormat());
        
        // When sx is true, the format saved in the defaults is replaced by IEEE float (index 3).
        if(sx)
        {
        	CbFormat.setSelectedIndex(IEEE_FLOAT);
        }
        
        BtOk = new MyButton("OK");
        BtCancel = new MyButton("Cancel");
 
        contentPane = (JPanel) this.getContentPane();
        
        BtOk.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) {
                Bt_actionPerformed(e, true);
			} 
        });

        BtPreview = new MyButton("Preview", "Check for valid UTM conversion without altering header values");
        BtPreview.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) {
                BtPreview_actionPerformed(e);
			} 
        });        

        BtHelp = new MyButton("Help");
        BtHelp.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) {
                BtHelp_actionPerformed(e);
			} 
        });
        
        BtCancel.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) {
                Bt_actionPerformed(e, false);
			} 
        });

        //
        // layout contentPane by hand
        contentPane.setLayout( null );
        
        addComponent(contentPane, jLabel1,       34, 33, 43, 18 );       
        addComponent(contentPane, jLabel2,      188, 33, 43, 18 );
        addComponent(contentPane, TfByteX,       94, 32, 52, 22 );
        addComponent(contentPane, TfByteY,      243, 32, 52, 22 );
        addComponent(contentPane, jLabel5,      310, 33, 63, 18 );
        addComponent(contentPane, CbFormat,     380, 33, 191, 22 );
        
        addComponent(contentPane, jLabel3,       34, 73, 60, 18 );
        addComponent(contentPane, jLabel4,      188, 73, 60, 18 );


        addComponent(contentPane, TfShiftX,      94, 73, 52, 22 );       
        addComponent(contentPane, TfShiftY,     243, 73, 52, 22 );

        addComponent(contentPane, jLabel6,      310, 73, 60, 18 );
        addComponent(contentPane, jLabel7,      464, 73, 60, 18 );

        addComponent(contentPane, TfScaleX,     370, 73, 52, 22 );       
        addComponent(contentPane, TfScaleY,     519, 73, 52, 22 );
        
        addComponent(contentPane, BtOk,          40, 120, 100, 40 );
        addComponent(contentPane, BtPreview,    190, 120, 100, 40 );
        addComponent(contentPane, BtHelp,       320, 120, 100, 40 );
        addComponent(contentPane, BtCancel,     471, 120, 100, 40 );

        setTitle("Apply constant XY shifts and / or scalar");
        setSize(new Dimension( 600, 206 ) );
     }

    private void addComponent( Container container, Component c, int x, int y, int width, int height )
	{
		c.setBounds( x, y, width, height );
		container.add(c);
	}

    private void BtHelp_actionPerformed(ActionEvent e) 
    {
    	new MyUrl("obvalix", "edit", "xyshift");
    }


    /**
     * A non-numeric entry makes the parse throw NumberFormatException before any file is opened,
     * and the list must hold at least one file because only the first one is previewed.
     */
    private void BtPreview_actionPerformed(ActionEvent e) 
    { 
	    Xbyte = Integer.parseInt(TfByteX.getText());
	    Ybyte = Integer.parseInt(TfByteY.getText());
	    
	    Format = CbFormat.getSelectedIndex();

	    Xshift = Float.parseFloat(TfShiftX.getText());
	    Yshift = Float.parseFloat(TfShiftY.getText());
	    
	    Xscale = Float.parseFloat(TfScaleX.getText());
	    Yscale = Float.parseFloat(TfScaleY.getText());

	    Segy_2 SegyPreview = new Segy_2((File)SegyFiles.get(0), true);
	    
	    PreviewXyShifts(SegyPreview, Xshift, Yshift, Xscale, Yscale);

	    SegyPreview.SegyClose();
    }

    /**
     * Cancel only hides the dialog. OK leaves it open, and done() hides it only after a successful
     * run.
     */
    private void Bt_actionPerformed(ActionEvent e, boolean ok) 
    { 
    	if(ok)
    	{
    	    Xbyte = Integer.parseInt(TfByteX.getText());
    	    Ybyte = Integer.parseInt(TfByteY.getText());
    	    
    	    Format = CbFormat.getSelectedIndex();

    	    Xshift = Float.parseFloat(TfShiftX.getText());
    	    Yshift = Float.parseFloat(TfShiftY.getText());
    	    
    	    Xscale = Float.parseFloat(TfScaleX.getText());
    	    Yscale = Float.parseFloat(TfScaleY.getText());

    		XyShifts();
    	}
    	else 
    	{
    	    this.setVisible(false);
    	}
    }

    /**
     * Any scalar other than 1.0 on either axis triggers the WriteXyScalarDlg prompt; for example,
     * scx 0.01 with scy 1.0 still asks. When no header scalar is written, HdrScalar stays 1 and is
     * not used.
     */
    private void XyShifts() 
    {
    	ProgMon = new ProgressMonitor(MyParent, "Scale and/or bias XYs", null, 0, 100);

    	short HdrScalar = 1;
    	boolean WriteScalar = false;
    	float scx = Xscale;
    	float scy = Yscale;

    	if(scx != 1.0 || scy != 1.0)
    	{
    		WriteXyScalarDlg dlg = new WriteXyScalarDlg(MyParent);
    		
    		WriteScalar = dlg.WriteScalar();

    		if(WriteScalar)
    		{
    			HdrScalar = dlg.GetScalar();
    		}
    	}

    	
    	ShiftTask task = new ShiftTask(HdrScalar, WriteScalar, scx, scy);

      //
      // PropertyChangeListener anonymous inner class to listen for
      // 'progress' events and pass the new value (0-100) on to ProgMon.
      // Cancels the task when the user cancels the monitor.
      //
      task.addPropertyChangeListener(
          new PropertyChangeListener() 
          {
              public  void propertyChange(final PropertyChangeEvent evt) 
              {
            	  // The monitor's cancel flag is checked on every property change the task fires,
            	  // so a cancel is noticed at the next progress update.
            	  if (ProgMon.isCanceled()) 
            	  {
						task.cancel(true);
            	  }

                  if ("progress".equals(evt.getPropertyName())) 
                  {
                      ProgMon.setProgress((Integer)evt.getNewValue());
                  }
              }
          });
      
      task.execute();
    }

    /**
     * Runs the edit off the event thread and reports 0 to 100 through setProgress, which the
     * listener added in XyShifts forwards to ProgMon.
     */
    class ShiftTask extends SwingWorker<Void, Integer> 
    {
    	private int Count;
    	private int NumTraces;
    	private short HdrScalar; 
    	private boolean WriteScalar;
    	private float scx, scy;
    	
    	private ShiftTask(short hscalar, boolean wscalar, float sx, float sy)
    	{
        	HdrScalar = hscalar; 
        	WriteScalar = wscalar;
        	scx = sx;
        	scy = sy;
    	}

        public Void doInBackground() throws Exception 
        {	
        	Count = 0;

        	// Only files that are not read-only are counted, the same ones the loop edits, so
        	// progress reaches 100. For example, with files of 300 and 100 traces, after 150
        	// traces the progress is 150*100/400 = 37.
        	NumTraces = GetNumTraces();

        	float sx = Xshift;
        	float sy = Yshift;

        	int pos = 1;
        	
        	for(int i = 0; i < SegyFiles.size(); i++)
        	{
        		Segy_2 segy = new Segy_2((File)SegyFiles.get(i), true);
        		
        		if(segy.IsReadOnly())
        		{
        			segy.SegyClose();

        			Object[] options = {"Continue", "Cancel"};

        			// The file is already closed when the user is asked. Only option index 1,
        			// Cancel, stops the task; closing the dialog returns -1 and skips the file
        			// like Continue.
        			int opt = JOptionPane.showOptionDialog(MyParent, "File  " + segy.GetFilePath() + " is read-only.\nSkip this file and continue or cancel edit operation.",
        					"Warning", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
        					null, options, options[0]);
        			
        			if (opt == 1) 
        			{
        				cancel(true);
        				return null;
        			}
        			
        			continue;
        		}

        		History hist = null;
        		
        		// The operation is registered in the history before any trace is changed. If the
        		// history reports a cancel, the task stops, and files handled earlier in the list
        		// keep their edits.
        		hist = Histories.GetHistory(segy.GetFilePath(), AllowUndo); 
        			
        		hist.AddOperation("XY Shifts", segy, null);
        		
        		if(hist.IsCancelled())
        		{
           			cancel(true);
        			ProgMon.close();
        			return null;
        		}

        		int ntr = segy.NumberOfTraces();

        		// Each trace is read, changed in memory and written back under its 1-based number.
        		// Once the task is cancelled, the body is skipped for the remaining traces.
        		for(int t = 0; t < ntr; t++)
        		{
        			if(!isCancelled())
        			{
        				segy.ReadTrace(t+1);

        				double valueX = segy.ReadTraceValue(Xbyte, Format);
        				double valueY = segy.ReadTraceValue(Ybyte, Format);
        				
        				// The shift is applied before the scale: X 500000 with shift 100 and scale
        				// 0.01 becomes (500000 + 100) * 0.01 = 5001.
        				segy.WriteTraceValue(Xbyte, (valueX + sx)*scx, Format);
        				segy.WriteTraceValue(Ybyte, (valueY + sy)*scy, Format);
        				
        				segy.WriteTrace(t+1);
        				
        				if (ProgMon.isCanceled()) 
        				{
        					segy.SegyClose();
        					cancel(true);
        					return null;
        				}
        				
        				Count++;

        				// Count*100 is worked in long so that large trace counts cannot overflow
        				// int before the division.
        				setProgress((int)(Count*100L/NumTraces));
        			}
        		}

        		// The header scalar is written after all traces of this file have been rewritten,
        		// and while segy is still open.
        		if(WriteScalar)
        		{
        			WriteHeaderScalar(segy, HdrScalar);
        		}

        		if(EditFlag)
        		{
        			segy.SetEditFlag(Defaults.GetTextHeaderFormat());
        		}

        		segy.SegyClose();

        		// The history entry is stored only after the file has been fully edited and
        		// closed.
        		Histories.AddHistory(hist);
        	}
        	
        	return null;
        }

		/**
		 * get() rethrows a cancel as CancellationException, and any other exception from
		 * doInBackground is shown by the handler. The defaults are updated, the parent reloaded
		 * and the dialog hidden only when the run succeeded.
		 */
		public void done() 
		{
        	try 
        	{
                get();
                
                UpdateDefaults();
                
        		ProgMon.close();
        		
        		MyParent.ReloadCurrentFile();

        		JOptionPane.showMessageDialog(MyParent, "XYs Scale / Shift operation complete", "XY Scale", JOptionPane.INFORMATION_MESSAGE);
        		
        		setVisible(false);
            } 
        	catch (CancellationException ie)
        	{
        		JOptionPane.showMessageDialog(MyParent, "XYs Scale / Shift operation cancelled", "XY Scale", JOptionPane.INFORMATION_MESSAGE);
        	}
            catch (Exception ex) 
            {
    		    MyUncaughtExceptionHandler  mue = new MyUncaughtExceptionHandler();
    		    mue.showException(Thread.currentThread(), ex);
            }
		}

		/**
		 * Opens a second Segy_2 on the same path and writes the scalar for each trace number from
		 * 1, at byte 71, which the SEG-Y standard uses for the coordinate scalar.
		 */
		private void WriteHeaderScalar(Segy_2 segy, short scalar) 
		{
			Segy_2 segyout = new Segy_2(segy.GetFilePath(), true);

			for(int t = 0; t < segy.NumberOfTraces(); t++)
			{
				segyout.WriteSegyValue(scalar, 2, 0, 71, t+1);
			}

			segyout.SegyClose();
		}
        
        /**
         * Opens and closes every file once before editing starts, only to total the traces of the
         * writable ones.
         */
        private int GetNumTraces() 
        {
        	int ntr = 0;

        	for(int i = 0; i < SegyFiles.size(); i++)
        	{
        		Segy_2 segy = new Segy_2((File)SegyFiles.get(i), true);
        		
        		if(!segy.IsReadOnly())
        		{
        			ntr += segy.NumberOfTraces();
        		}

        		segy.SegyClose();
        	}
        	
        	return ntr;
        }
}

    /**
     * Reads the values with ReadSegyValue by trace number, not with ReadTrace, and applies the
     * same (value + shift) * scale formula as the edit. It relies on the Format, Xbyte and Ybyte
     * fields, so the caller must set them first.
     */
    protected void PreviewXyShifts(Segy_2 PreviewSegy, float sx, float sy, float scx, float scy) 
    {
    	MyFormat intFormat = new MyFormat("%6d ");
    	MyFormat floatFormat = new MyFormat("%12.1f");
    	
		String text = "XY Shift /Scale results for SEGY file " + PreviewSegy.GetFilePath() + "\n\n";

		text = text + "Trace    Current X   Current Y     New X      New Y\n\n";

		// At most the first 100 traces are listed; a file with fewer traces lists all of them.
		for(int t = 0; t < Math.min(100, PreviewSegy.NumberOfTraces()); t++)
		{
			double valueX = PreviewSegy.ReadSegyValue(TRACE, Format, Xbyte, t + 1);
			double valueY = PreviewSegy.ReadSegyValue(TRACE, Format, Ybyte, t + 1);
			
			text = text + 
			intFormat.format(t + 1) +
			floatFormat.format(valueX) +
			floatFormat.format(valueY) +
			floatFormat.format((valueX + sx)*scx) +
			floatFormat.format((valueY + sy)*scy) + 
			"\n";
		}
		// The report is shown in a MyErrorList window and no header value is written.
		new MyErrorList("XY Shift / Scale  preview", text);
	}

	/**
	 * Called only after a successful run; the single selected format is stored as both the X and
	 * the Y default.
	 */
	private void UpdateDefaults()
	{
		Defaults.SetXByte(Xbyte);
		Defaults.SetYByte(Ybyte);
		Defaults.SetXFormat(Format);
		Defaults.SetYFormat(Format);
	}
}
