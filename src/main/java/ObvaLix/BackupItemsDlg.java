/*
 * Copies chosen trace header values (shotpoint, CDP, X, Y) from a current byte location and format
 * to an alternate location and format, in every trace of each file in a list. The constructor
 * builds a fixed-position form from the defaults and shows it modally. Backup starts a SwingWorker
 * that walks the files, records a history operation for each writable file and rewrites every
 * trace. Progress goes from the worker's "progress" property into a ProgressMonitor, whose cancel
 * flag is checked by the listener and by the per-trace loop. On success the parent reloads its
 * current file.
 */
package ObvaLix;

import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyTextField;
import MyUtils.MyUncaughtExceptionHandler;
import MyUtils.MyUrl;
import MyUtils.MyVector;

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
import java.util.concurrent.CancellationException;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

public class BackupItemsDlg extends JDialog {

	/**
	 * The combo box labels list the formats in the same order as the first four of these codes, 0
	 * to 3.
	 */
	public final static int SHORT_INT = 0;				// Segy data types
	public final static int LONG_INT = 1;
	public final static int IBM_FLOAT = 2;
	public final static int IEEE_FLOAT = 3;
	public final static int SINGLE_BYTE = 4;
	public final static int EBCDIC = 5;
	public final static int ASCII = 6;
	public final static int SEISX = 7;
	
	public final static int EBCHEAD = 0;
	public final static int BINARY = 1;
	public final static int TRACE = 2;
	public final static int SAMPLES = 3;

	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JCheckBox CkSp;
	private JCheckBox CkCdp;
	private JCheckBox CkX;
	private JCheckBox CkY;
	private MyTextField TfCurrSp;
	private MyTextField TfCurrCdp;
	private MyTextField TfCurrX;
	private MyTextField TfCurrY;
	private MyTextField TfAltSp;
	private MyTextField TfAltCdp;
	private MyTextField TfAltX;
	private MyTextField TfAltY;
	private MyComboBox CbCurrSp;
	private MyComboBox CbCurrCdp;
	private MyComboBox CbCurrX;
	private MyComboBox CbCurrY;
	private MyComboBox CbAltSp;
	private MyComboBox CbAltCdp;
	private MyComboBox CbAltX;
	private MyComboBox CbAltY;
	private MyButton BtBackup;
	private MyButton BtHelp;
	private MyButton BtCancel;
	private JPanel contentPane;
	
	private MeldeBex_2 Defaults;
	private HistoryCollection Histories;
	private MyVector SegyFiles;
	private ProgressMonitor ProgMon;
	private ObvaLix_2 TheParent;
	
	/**
	 * AllowUndo is handed to the history lookup for each file; EditFlag decides whether each
	 * processed file gets an edit flag after its backups.
	 */
	private boolean AllowUndo, EditFlag;
	protected boolean Cancelled;

	/**
	 * Because the dialog is modal, setVisible(true) blocks inside this constructor until Backup or
	 * Close hides the dialog.
	 */
	public BackupItemsDlg(ObvaLix_2 parent, MeldeBex_2 defaults,
			boolean editflag,boolean sx, MyVector segyfiles, HistoryCollection histories,boolean undo) {
		TheParent = parent;
		Histories = histories;
		SegyFiles = segyfiles;
		AllowUndo = undo;
		Defaults = defaults;
		EditFlag = editflag;
		// Runs after Defaults is assigned, because the form reads its initial byte positions and
		// formats from it.
		initializeComponent(sx);
		setModal(true);
        setLocationRelativeTo(TheParent.GetTopBar());   
		setVisible(true);
	}
	
	private void initializeComponent(boolean seisx) {
		   
		jLabel1 = new JLabel("Current");
		jLabel2 = new JLabel("Alternate");
		jLabel3 = new JLabel("Byte Loc'n");
		jLabel4 = new JLabel("Format");
		jLabel5 = new JLabel("Byte Loc'n");
		jLabel6 = new JLabel("Format");
		
		CkSp = new JCheckBox("Shotpoint",true);
		CkCdp = new JCheckBox("CDP",true);
		CkX = new JCheckBox("X Coords",true);
		CkY = new JCheckBox("Y Coords",true);
    
		TfCurrSp = new MyTextField(String.valueOf(Defaults.GetSpByte()));
		TfCurrCdp = new MyTextField(String.valueOf(Defaults.GetCdpByte()));
		TfCurrX = new MyTextField(String.valueOf(Defaults.GetXByte()));
		TfCurrY = new MyTextField(String.valueOf(Defaults.GetYByte()));
		
		// Alternate locations start 20 bytes past the current ones; for example, a current
		// shotpoint byte of 17 gives 37.
		TfAltSp = new MyTextField(String.valueOf(Defaults.GetSpByte() + 20));
		TfAltCdp = new MyTextField(String.valueOf(Defaults.GetCdpByte()+20));
		TfAltX = new MyTextField(String.valueOf(Defaults.GetXByte()+20));
		TfAltY = new MyTextField(String.valueOf(Defaults.GetYByte()+20));
    
    // combo box size is 135 x 22
    String[] formats = new String[] {"16 bit integer","32 bit integer","IBM float", "IEEE float"};
    // With seisx set, the shotpoint and coordinate combos start at index 3, the IEEE float entry,
    // and ignore the default formats.
    if (seisx) {
   		CbCurrSp = new MyComboBox(formats,3);
   		CbCurrX = new MyComboBox(formats,3);
   		CbCurrY = new MyComboBox(formats,3);
   		CbAltSp = new MyComboBox(formats,3);
   		CbAltX = new MyComboBox(formats,3);
   		CbAltY = new MyComboBox(formats,3);
    }
    else {
  		CbCurrSp = new MyComboBox(formats,Defaults.GetSpFormat());
  		CbCurrX = new MyComboBox(formats,Defaults.GetXFormat());
  		CbCurrY = new MyComboBox(formats,Defaults.GetYFormat());
  		CbAltSp = new MyComboBox(formats,Defaults.GetSpFormat());
  		CbAltX = new MyComboBox(formats,Defaults.GetXFormat());
  		CbAltY = new MyComboBox(formats,Defaults.GetYFormat());
    }
		// The CDP combos sit outside the branch, so they always start from the default CDP format.
		CbCurrCdp = new MyComboBox(formats,Defaults.GetCdpFormat());
		CbAltCdp = new MyComboBox(formats,Defaults.GetCdpFormat());
	    
		// button size is 106 x 42
		BtBackup = new MyButton("Backup","Backup selected items to alternate locations and/or formats");
		BtBackup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Bt_actionPerformed(e,false);
			}
		});
    
		BtHelp = new MyButton("Help");
		BtHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				BtHelp_actionPerformed(e);
			}
		});
		BtCancel = new MyButton("Close","Close this dialog");
		BtCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Bt_actionPerformed(e,true);
			}
		});
		
		contentPane = (JPanel) this.getContentPane();
		// With no layout manager, each component keeps the bounds given to addComponent, and the
		// window keeps its fixed 622 x 391 size.
		contentPane.setLayout(null);
		  
		addComponent(contentPane, jLabel1, 185,17,101,18);
		addComponent(contentPane, jLabel2, 414,17,100,18);
		addComponent(contentPane, jLabel3, 133,47,100,18);
		addComponent(contentPane, jLabel4, 229,47,100,18);
		addComponent(contentPane, jLabel5, 366,47,100,18);
		addComponent(contentPane, jLabel6, 474,47,100,18);
		
		addComponent(contentPane, CkSp, 16,84,100,24);
		addComponent(contentPane, CkCdp, 16,124,96,24);
		addComponent(contentPane, CkX, 16,164,96,24);
		addComponent(contentPane, CkY, 16,204,96,24);
		 
		addComponent(contentPane, TfCurrSp, 132,84,52,22);
		addComponent(contentPane, TfCurrCdp, 132,124,52,22);
		addComponent(contentPane, TfCurrX, 132,164,52,22);
		addComponent(contentPane, TfCurrY, 132,204,52,22);
		addComponent(contentPane, TfAltSp, 367,84,52,22);
		addComponent(contentPane, TfAltCdp, 367,124,52,22);
		addComponent(contentPane, TfAltX, 367,164,52,22);
		addComponent(contentPane, TfAltY, 367,204,52,22);
    
    addComponent(contentPane, CbCurrSp, 200,84,135,22);
    addComponent(contentPane, CbCurrCdp, 200,124,135,22);
    addComponent(contentPane, CbCurrX, 200,164,135,22);
    addComponent(contentPane, CbCurrY, 200,203,135,22);
    addComponent(contentPane, CbAltSp, 436,84,135,22);
    addComponent(contentPane, CbAltCdp, 436,124,135,22);
    addComponent(contentPane, CbAltX, 436,164,135,22);
    addComponent(contentPane, CbAltY, 436,204,135,22);
    
    addComponent(contentPane, BtBackup, 39,282,106,42);
    addComponent(contentPane, BtHelp, 251,282,106,42);
    addComponent(contentPane, BtCancel, 463,282,106,42);
  
    setTitle("Backup header items");
    setSize(new Dimension(622, 391));
	}
	
	/**
	 * The bounds must be set here because the null layout will not size or place the component.
	 */
	private void addComponent(Container container,Component c,int x,int y,int width,int height) {
		c.setBounds(x,y,width,height);
		container.add(c);
	}

	/**
	 * Backup and Close share this handler. After Backup only starts the worker, the dialog is
	 * hidden at once, so the modal constructor returns while the backup may still be running.
	 */
	private void Bt_actionPerformed(ActionEvent e, boolean cancel) {
		if (!cancel) BackupSegys();
		setVisible(false);
	}

	private void BtHelp_actionPerformed(ActionEvent e) {
		new MyUrl("obvalix","edit","hdr_bkup");
	}
	
	private void BackupSegys() {
    // The 0 to 100 range matches the percentages the worker passes to setProgress.
    ProgMon = new ProgressMonitor(this,"Backing up header locations",null,0,100);
    final BackupTask task = new BackupTask(this);
    task.addPropertyChangeListener(new PropertyChangeListener() {
	    public void propertyChange(PropertyChangeEvent evt) {
	    	// The cancel flag is checked only when the worker fires a property change, such as a
	    	// progress update.
	    	if (ProgMon.isCanceled()) task.cancel(true);
	      if ("progress".equals(evt.getPropertyName())) {
	        ProgMon.setProgress((Integer)evt.getNewValue());
	      } 
	    }
    });
    task.execute();
	}
	
	/**
	 * The worker reads the dialog's check boxes, fields and combos directly and updates the shared
	 * monitor.
	 */
	class BackupTask extends SwingWorker<Void,Integer> {
		private JDialog MyParent;
		private int Count,NumTraces;
		
		private BackupTask(JDialog parent) {
			MyParent = parent;
		}
		  		
    public Void doInBackground() throws Exception {
    	// Count is the running total of trace copies across all files and items, and NumTraces
    	// becomes its denominator.
    	Count = 0;
    	NumTraces = GetNumTraces();
    	int items = 0;
    	if (CkSp.isSelected()) items++;
    	if (CkCdp.isSelected()) items++;
    	if (CkX.isSelected()) items++;
    	if (CkY.isSelected()) items++;
    	// For example, two writable files of 500 traces with three items ticked give 3000, so each
    	// trace copy adds 1/30 of a percent.
    	NumTraces *= items;
    	for (int i=0; i<SegyFiles.size(); i++) {
        Segy_2 segy = new Segy_2((File)SegyFiles.get(i),true);
		    // Read-only files are closed and skipped without a history. GetNumTraces leaves them
		    // out as well, so the progress total still matches the work done.
		    if (segy.IsReadOnly()) {			// but no history
		    	segy.SegyClose();
		    	Object[] options = {"Continue", "Cancel"};
		    	int opt = JOptionPane.showOptionDialog(MyParent,
		    			"File  " + segy.GetFilePath() +
		    			" is read-only.\nSkip this file and continue or cancel edit operation",
		    			"Warning",JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
		    			null, options, options[0]);
		    	// Option 1 is Cancel. Choosing Continue, or closing the box (which returns -1),
		    	// moves on to the next file.
		    	if (opt == 1) {
		    		this.cancel(true);
		    		return null;
		    	}
        }
		    else {
          // add the history and do the backups
          History hist = null;
      	  // The history is fetched and the operation recorded before any write. If the history
      	  // reports that it was cancelled, the task stops before this file is changed.
      	  hist = Histories.GetHistory(segy.GetFilePath(),AllowUndo);
      	  hist.AddOperation("Backup header items",segy, null);
      	  if (hist.IsCancelled()) {
      		  this.cancel(true);
      		  return null;
      	  }

    	  // Each ticked item parses its byte fields with Integer.parseInt. Non-numeric text throws
    	  // NumberFormatException, which ends the worker and reaches the general handler in done.
    	  if (CkSp.isSelected()) {
    		  // A false result means the user cancelled in the monitor; BackupValue has already
    		  // closed the file.
    		  if (!BackupValue(segy, 
            		CbCurrSp.getSelectedIndex(),Integer.parseInt(TfCurrSp.getText()),
            		CbAltSp.getSelectedIndex(),Integer.parseInt(TfAltSp.getText()))) { this.cancel(true); return null; }
    	  }
    	  if (CkCdp.isSelected()) {
    		  if (!BackupValue(segy, 
    				  CbCurrCdp.getSelectedIndex(),Integer.parseInt(TfCurrCdp.getText()),
    				  CbAltCdp.getSelectedIndex(),Integer.parseInt(TfAltCdp.getText()))) { this.cancel(true); return null; }
    	  }
    	  if (CkX.isSelected()) {
    		  if (!BackupValue(segy, 
    				  CbCurrX.getSelectedIndex(),Integer.parseInt(TfCurrX.getText()),
    				  CbAltX.getSelectedIndex(),Integer.parseInt(TfAltX.getText()))) { this.cancel(true); return null; }
    	  }
    	  if (CkY.isSelected()) {
    		  if (!BackupValue(segy, 
            		CbCurrY.getSelectedIndex(),Integer.parseInt(TfCurrY.getText()),
            		CbAltY.getSelectedIndex(),Integer.parseInt(TfAltY.getText()))) { this.cancel(true); return null; }
    	  }

    	  // The flag is written only after every ticked item is copied. The file is then closed
    	  // and its history registered; a cancellation partway through the file skips both.
    	  if (EditFlag) segy.SetEditFlag(Defaults.GetTextHeaderFormat());
    	  segy.SegyClose();
    	  Histories.AddHistory(hist);
    	}
    }
    return null; 
   }
    
   /**
    * done runs on the event thread. get rethrows a cancellation as CancellationException and wraps
    * any failure from doInBackground, so only a full run closes the monitor and reloads the
    * parent.
    */
   public void done() {
     try {
       get();
       ProgMon.close();
       TheParent.ReloadCurrentFile();
     }
     catch (CancellationException ie) {
     	JOptionPane.showMessageDialog(MyParent, "Header backup operation cancelled",
     			"Header backup", JOptionPane.INFORMATION_MESSAGE);
      }
     catch (Exception ex) {
     	MyUncaughtExceptionHandler mue = new MyUncaughtExceptionHandler();
     	mue.showException(Thread.currentThread(), ex);
     }
    }

    /**
     * Traces are numbered from 1. For each trace, it reads the trace, reads the value at currbyte
     * in currfmt, writes it at altbyte in altfmt and writes the trace back. It returns false only
     * when the monitor was cancelled.
     */
    private boolean BackupValue(Segy_2 segy, 
    		int currfmt, int currbyte,
    		int altfmt, int altbyte) {

    	for (int t=1; t<=segy.NumberOfTraces(); t++) {
    		segy.ReadTrace(t);
    		double value = segy.ReadTraceValue(currbyte,currfmt);
    		segy.WriteTraceValue(altbyte, value, altfmt);
    		segy.WriteTrace(t);
    		Count++;
    		// The 100L widens the product to long so it cannot overflow int on large totals; for
    		// example, a Count of 1500 out of 3000 gives 50.
    		setProgress((int)(Count*100L/NumTraces));
        // Checking once per trace lets a cancel take effect within one trace. The file is closed
        // before returning so the caller can stop at once.
        if (ProgMon.isCanceled()) {
        	segy.SegyClose();
      	  this.cancel(true);
      	  return false;
        }
      }
    	return true;
    }
		                 	
 		/**
 		 * Opens each file only to count its traces, using the same read-only test as the main
 		 * loop, and closes every file it opens.
 		 */
 		private int GetNumTraces() {
 			int ntr = 0;
 			for (int i=0; i<SegyFiles.size(); i++) {
        Segy_2 segy = new Segy_2((File)SegyFiles.get(i),true);
		    if (!segy.IsReadOnly()) ntr += segy.NumberOfTraces();
        segy.SegyClose();
 			}
 			return ntr;
 		}
 	}	
}
