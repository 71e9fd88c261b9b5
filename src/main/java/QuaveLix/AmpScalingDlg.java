/*
 * Rescales the amplitudes of the selected SEG-Y files in a working set and writes scaled copies,
 * under their original names, to a separate output directory. The outer constructor finds the
 * first selected file, reads its record length and format code, and builds the inner dialog. The
 * dialog's controls are fields of the outer class, so both the dialog's handlers and the
 * background thread read them. Pressing Scale checks the output directory and can open a parameter
 * report before starting a thread. The thread picks a scalar per trace, per file or for all files,
 * then writes the output file by file.
 */
package QuaveLix;

import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyFileFilter;
import MyUtils.MyFormat;
import MyUtils.MyProgressMonitor;
import MyUtils.MyTextField;
import MyUtils.MyUrl;

import Segy.SegyOutput;
import Segy.Segy_2;

import ObvaLix.SampleDisplays;
import ObvaLix.ObvaLix_2;
import ObvaLix.WorkingSet;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/** Automatically scale SEGY traces based on various parameters

*/
public class  AmpScalingDlg
{ 
    /**
     * All controls are outer-class fields rather than fields of AmpScaleDlg, so ScaleSegyThread,
     * also an inner class of the outer class, can read the user's settings while it runs.
     */
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private MyComboBox  CbOutputFormat;   
    private JRadioButton RbUserScalar;
    private JRadioButton RbComputedScalar;
    private JRadioButton RbHistScalar;
    private MyTextField  TfHistScaleFactor;
    private JRadioButton RbPeak;
    private JRadioButton RbRms;
    private JRadioButton RbAvg;
    private JRadioButton RbTrace;
    private MyTextField  TfHistPercentage;
    private JRadioButton RbCurrFile;
    private JRadioButton RbAllFiles;
    private MyTextField  TfOutputDir;
    private MyButton     BtBrowse;
    private MyTextField  TfStart;
    private MyTextField  TfEnd;
    private MyTextField  TfUserScalar;
    private MyTextField  TfScaleFactor;
    private MyTextField  TfMultiplier;
    private JCheckBox       CkSave;
    private MyButton     BtHistogram;
    private MyButton     BtScale;
    private MyButton     BtHelp;
    private MyButton     BtCancel;
    private JPanel contentPane;
    /**
     * Owner passed to message boxes, the histogram display and every SegyOutput created during
     * scaling.
     */
    private ObvaLix_2    MyParent;
    private Vector ScaleSet; // working set of selected files to be scaled 
    private MyDirectories       MyDirs;
    /**
     * Stays null when the constructor finds no selected file. Otherwise it owns the later message
     * boxes, choosers and progress monitors.
     */
    private AmpScaleDlg asdlg;
    /**
     * Both codes are passed unchanged to SegyOutput.OutputFormatCodes for every output file.
     */
    private int IeeeFloatCode;
    private int SingleByteCode;
    /**
     * When true, each output file gets SetEditFlag with EbcdicFormat just before it is closed.
     */
    private boolean EditFlag;
    private int EbcdicFormat;

   /** Constructor */
    public AmpScalingDlg(ObvaLix_2    parent,
    		             Vector ScaleSet,
                         MyDirectories dirs,
                         int ieeeFloatCode,
                         int singleByteCode,
                         boolean EditFlag,
                         int EbcdicFormat)                      
    {
	  MyParent = parent;
	  int n = 0;
      this.EditFlag = EditFlag;
      this.EbcdicFormat = EbcdicFormat;
    //find first selected file in ScaleSet and open it for Histogram and Scale Window
	  this.ScaleSet = ScaleSet;
	  // n is incremented after each get, so the loop stops at the first selected entry or at the
	  // last entry, and the test below tells these apart. For entries [unselected, selected,
	  // unselected], set is index 1 and n ends at 2.
	  WorkingSet set = (WorkingSet) this.ScaleSet.get(n++);
	  while (!set.GetSelected() && n < this.ScaleSet.size()) //check for at least one selection
		  set = (WorkingSet) this.ScaleSet.get(n++);
	  
      // Returning here leaves asdlg unset, so no dialog is built.
      if(!set.GetSelected()) {
    	  JOptionPane.showMessageDialog(parent, "No SEGY files selected in working Set",
                                          "AmpScaling",  JOptionPane.ERROR_MESSAGE);
          return;
      }
	  // The file is opened only to read two values: the record length, which becomes the default
	  // End of the scale window, and the format code, which is handed to the output format box. It
	  // is closed before the dialog is created.
	  Segy_2 sgy = new Segy_2(set.GetFile(), true); //open it read only
	  
      MyDirs = dirs;   
      IeeeFloatCode = ieeeFloatCode;
      SingleByteCode = singleByteCode;
      asdlg =  new AmpScaleDlg(sgy.RecordLength(), sgy.FormatCode());
      sgy.CloseSegy();
      asdlg.show();
    }  

  //*****************************************************************************   
    private class  AmpScaleDlg extends JDialog
    {
      /**
       * Builds each control with its default, groups the radio buttons, wires the button handlers,
       * places everything at fixed pixel positions and shows the dialog. rlen and fcode come from
       * the first selected file.
       */
      private AmpScaleDlg(int rlen, int fcode)
      {   
        super(MyParent);
        jLabel1    = new JLabel("Compute Scalar over Scale Window");
        jLabel2    = new JLabel("Start   ( ms. )");
        jLabel3    = new JLabel("End   ( ms. )");
        jLabel5 = new JLabel("divided by");
        jLabel6 = new JLabel("multiplied by");
        jLabel7 = new JLabel("{");
        jLabel8 = new JLabel("}");
        jLabel9 = new JLabel("Determine Peak / RMS / Average amplitude from ");
        jLabel10    = new JLabel("Scaled output files, with original filenames, will be saved in directory");
        jLabel11    = new JLabel("divided by");
        jLabel12    = new JLabel("percent of histogram values for each SEGY");
        jLabel13   = new JLabel("Output sample format");
        String[] Formats = {"16 bit integer", "32 bit integer",
        		 "IBM float",  "IEEE float",  "8 bit integer"};
        // The order of Formats matters: the selected index, not a text value, is what the thread
        // later passes to SegyOutput.SetFormatCode.
        CbOutputFormat = new MyComboBox( Formats, fcode );
        BtBrowse     = new MyButton("Browse");
        TfOutputDir = new MyTextField(MyDirs.GetDirectoryPath(MyDirectories.SCALING_DIR)+File.separator);
        RbUserScalar = new JRadioButton("Scale each data sample by", false);        
        RbComputedScalar = new JRadioButton("Scale each data sample by", true);
        RbHistScalar = new JRadioButton("Scale each data sample by", false);
        TfHistScaleFactor = new MyTextField("" + 31744);//make 16 bit default
        TfHistPercentage = new MyTextField("" + 99);
        RbPeak = new JRadioButton("Peak Amplitude", true);
        RbRms = new JRadioButton("RMS Amplitude");
        RbAvg =  new JRadioButton("Average Amplitude");
        // bg3 makes the constant, histogram and computed scalar choices exclusive. bg1 picks the
        // amplitude measure and bg2 picks where it is measured. Because bg2 is a separate group,
        // Average of all selected SEGYs can stay selected while the histogram scalar is chosen.
        ButtonGroup bg3 = new ButtonGroup();
        bg3.add(RbUserScalar);
        bg3.add(RbComputedScalar);
        bg3.add(RbHistScalar);
        ButtonGroup bg1 = new ButtonGroup();
        bg1.add(RbPeak);
        bg1.add(RbRms);
        bg1.add(RbAvg);
        RbTrace = new JRadioButton("Each trace");
        RbCurrFile = new JRadioButton("Each SEGY file", true);
        RbAllFiles = new JRadioButton("Average of all selected SEGYs");
        ButtonGroup bg2 = new ButtonGroup();
        bg2.add(RbTrace);
        bg2.add(RbCurrFile);
        bg2.add(RbAllFiles);
        // The scale window defaults to 0 through the record length of the first selected file.
        TfStart = new MyTextField("" + 0);
        TfEnd = new MyTextField("" + rlen);
        TfUserScalar = new MyTextField("");
        TfScaleFactor = new MyTextField("" + 31744);//make 16 bit default
        TfMultiplier = new MyTextField("" + 10);
        CkSave = new JCheckBox("Save scaling parameters to text file", false);
        BtScale = new MyButton("Scale", "Perform scaling on selected files");
        BtHistogram = new MyButton("Histogram", "display histogram for current file");
        BtCancel = new MyButton("Cancel", "Close this dialog");
        BtHelp = new MyButton("Help");

        // The content pane gets a null layout below, so the bounds passed to addComponent are the
        // only positioning. Moving a control means editing its coordinates.
        contentPane = (JPanel)getContentPane();
        // The 72-point braces drawn around the Peak, RMS and Average choices set off the divisor
        // part of the computed-scalar expression.
        jLabel7.setFont(new Font("Monospaced", 0, 72));
        jLabel8.setFont(new Font("Monospaced", 0, 72));

        //************************************************
        //Listener for Browse button
        BtBrowse.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {  BtBrowse_actionPerformed(e); }
        });    
        //************************************************
        //Listener for Scale button
        BtScale.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            { BtScale_actionPerformed(e); }
        });    
        //************************************************
        //Listener for Histogram button
        BtHistogram.addActionListener(new ActionListener() 
        {
          public void actionPerformed(ActionEvent e) 
          { BtHistogram_actionPerformed(e); }
        });    
        //************************************************
        //Listener for Help button
        BtHelp.addActionListener(new ActionListener() 
        {
          public void actionPerformed(ActionEvent e) 
          { BtHelp_actionPerformed(e); }
        });    
        //************************************************
        //Listener for Cancel button
        BtCancel.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {  BtCancel_actionPerformed(e);  }
        });    
        //***********************************************************************

        //***********************************************************************
        contentPane.setLayout(null);

        // scale window section 
        addComponent(contentPane, jLabel1, 265,31,233,22);
        addComponent(contentPane, jLabel2, 206,68,100,18);
        addComponent(contentPane, jLabel3, 380,68,100,18);
        addComponent(contentPane, TfStart, 202,93,100,22); 
        addComponent(contentPane, TfEnd, 376,92,100,22); 

        // user scalar and histogram scalar section 
        addComponent(contentPane, RbUserScalar, 40,155,188,18); 
        addComponent(contentPane, TfUserScalar, 236,155,60,22); 
        addComponent(contentPane, RbHistScalar, 40,210,188,18); 
        addComponent(contentPane, TfHistScaleFactor, 236,210,60,22); 
        addComponent(contentPane, jLabel11, 320,210,110,18); 
        addComponent(contentPane, TfHistPercentage, 410,210,60,22); 
        addComponent(contentPane, jLabel12, 490,210,280,22); 

        // computed scalar section 
        addComponent(contentPane, RbComputedScalar, 40,275,188,18); 
        addComponent(contentPane, TfScaleFactor, 236,275,60,22); 
        addComponent(contentPane, jLabel5, 320,275,110,18); 
        addComponent(contentPane, jLabel7, 385,232,66,103); 
        addComponent(contentPane, RbPeak, 427,255,150,24); 
        addComponent(contentPane, RbRms, 427,276,150,23); 
        addComponent(contentPane, RbAvg, 427,298,150,24); 
        addComponent(contentPane, jLabel6, 600,273,100,30); 
        addComponent(contentPane, TfMultiplier, 697,275,53,22); 
        addComponent(contentPane, jLabel8, 756,232,66,103); 
        addComponent(contentPane, jLabel9, 45,366,318,18); 
        addComponent(contentPane, RbTrace, 371,343,226,24); 
        addComponent(contentPane, RbCurrFile, 371,366,226,24); 
        addComponent(contentPane, RbAllFiles, 371,389,226,24); 
        addComponent(contentPane, BtHistogram, 620,343,120,48); 
        
        // file output section 
        addComponent(contentPane, jLabel13, 45,469,150,22); 
        addComponent(contentPane,  CbOutputFormat, 205,469,200,25); 
        addComponent(contentPane, jLabel10, 45,519,503,22); 
        addComponent(contentPane, BtBrowse, 45,550,90,30); 
        addComponent(contentPane, TfOutputDir, 155,556,400,22); 
        addComponent(contentPane, CkSave, 45,600,500,20); 
 
        // buttons 
        addComponent(contentPane, BtScale, 60,656,120,48); 
        addComponent(contentPane, BtHelp, 330,656,120,48); 
        addComponent(contentPane, BtCancel, 600,656,120,48); 

        //***********************************************************************
        setTitle("Amplitude Scaling ");
        // 740 pixels of height leaves room for the bottom row of buttons, placed at y 656 with
        // height 48.
        setSize(new Dimension(800, 740));
        setLocationRelativeTo(MyParent);
        setVisible(true);
      } 

      //********************************************************************
      private void addComponent(Container container,
                                  Component c,
                                  int x, int y,
                                  int width, int height) 
      {
        // Explicit bounds are required because the container has no layout manager.
        c.setBounds(x, y, width, height);
        container.add(c);
      }

      //********************************************************************
      private void  BtBrowse_actionPerformed(ActionEvent e) 
      {
          String str;
          MyFileChooser  chooser = new MyFileChooser(MyDirs.GetDirectory(MyDirectories.SCALING_DIR),1,1, "Select O/P directory", false);
          // A null path means the chooser was cancelled, and the output field is left as it was.
          // Otherwise the chooser's directory is also stored as the scaling directory, so later
          // choosers start there.
          str = chooser.GetSelectedPath(this);
          if( str == null ) // user chose cancel
        	  return;
        TfOutputDir.setText(str);
        MyDirs.SetDirectory(chooser.getCurrentDirectory(), MyDirectories.SCALING_DIR);
      }
	  
      //********************************************************************  
      private void  BtHelp_actionPerformed(ActionEvent e) 
      {
          MyUrl url = new MyUrl("obvalix", "oper", "ampscale");
      }
	  
      //*******************************************************************
      private boolean  CheckOutputDir() 
      {
      	  // Every selected input is checked before any directory is created. One clash stops the
      	  // whole run.
      	  for (int n = 0; n < ScaleSet.size(); n++) {
          WorkingSet set = (WorkingSet) ScaleSet.get(n);
          if (!set.GetSelected())
          	   continue;
          File in = set.GetFile();
          
          	//make sure output files can't overwrite input files
          File out = new File(TfOutputDir.getText(), in.getName());
          if( in.equals(out) ) {
        	  JOptionPane.showMessageDialog(MyParent,
                 "Output files cannot reside in same directory as input.\nClick Browse button to assign output directory",
                                           "AmpScaling", JOptionPane.INFORMATION_MESSAGE);
              return (false);           
          }
          }
          
          // A missing output directory is created along with any missing parents. If mkdirs fails,
          // scaling does not start.
          File out = new File(TfOutputDir.getText());
          if ( !out.exists() ) {
            if (!out.mkdirs()) {
              JOptionPane.showMessageDialog(MyParent, new String("Cannot create directory " + TfOutputDir.getText()),
                                             "AmpScaling", JOptionPane.INFORMATION_MESSAGE);
              return (false);
            }
          }
          return (true);
      }

      //********************************************************************
      private void  BtScale_actionPerformed(ActionEvent e) 
      {
    	  // The directory check runs before ScaleSegy, so neither the report prompt nor the thread
    	  // is reached with an unusable output directory.
    	  if( !CheckOutputDir())
    		  return;
          ScaleSegy();
      }
      
    //*****************************************************************************************
      private PrintWriter GetSaveFile() 
      {
    	  // Asks for a report file in the scaling directory, with ScalingParameters.txt suggested.
    	  // Returns an open writer, or null on any cancel or open failure; the caller treats null
    	  // as a user halt.
    	  MyFileChooser fileChooser = new MyFileChooser(MyDirs.GetDirectory(MyDirectories.SCALING_DIR),1,JFileChooser.FILES_ONLY, 
    			                                             "Save scaling parameter file", false);   
    	  fileChooser.setDialogTitle("Browse for amplitude scaling parameters save file");
    	  fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
    	  fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    	  fileChooser.setMultiSelectionEnabled(false);   
    	  MyFileFilter filter = new MyFileFilter(new String[] {"txt"}, "ASCII text files,  (*.txt)");
    	  fileChooser.addChoosableFileFilter(filter);
    	  fileChooser.setFileFilter(filter);
    	  fileChooser.setSelectedFile(new File(MyDirs.GetDirectory(MyDirectories.SCALING_DIR), "ScalingParameters.txt"));   
    	  if(fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
    		  File SaveFile = fileChooser.getSelectedFile();
    		  String tmpath = SaveFile.getAbsolutePath();
    		  String tmpname = SaveFile.getName();
    		    //if the filename has no extension, add .txt
    		  if (tmpname.indexOf('.') < 0) {
    			    tmpath = tmpath.concat(".txt");
    		  }
    		  SaveFile = new File(tmpath);
    		  boolean Append = false;
    		  // canRead serves as the existence test, and an existing readable file brings up a
    		  // three-way prompt.
    		  if( SaveFile.canRead() ) { // if file exists, let user choose action          
    			  Object[] options =  {"Overwrite",  "Append",  "Cancel"};         
    			  int opt = JOptionPane.showOptionDialog(MyParent, "Output File Already Exists",
                     "Warning", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                                                             null, options, options[0]);         
    			   // Option 0 overwrites and option 1 appends. Option 2 or closing the prompt
    			   // abandons the save and, through the caller, the scaling run.
    			   if(opt == 0)
    			     Append = false;
    			   if(opt == 1)
    		   	       Append = true;
    			   if(opt == 2 || opt == JOptionPane.CLOSED_OPTION)
    		  	return (null);
    		   }
    		   // The Append flag decides whether FileOutputStream truncates or extends the file.
    		   // An open failure is caught here, since FileNotFoundException is an IOException.
    		   try {
    			   PrintWriter save = new PrintWriter(new FileOutputStream(SaveFile, Append));
    			   return (save);
    		   } catch (IOException ioe) { 
    			   return (null);
    		   }    
    	  }
    	  // Reached when the save chooser is not approved.
    	  return (null);	  
      }
      
      //*************************************************************************** when histogram button is selected
      private void  BtHistogram_actionPerformed(ActionEvent e) 
      {
      	  int n = 0;
      	  WorkingSet set;
      	  // Uses the same first-selected search as the outer constructor.
      	  set = (WorkingSet) ScaleSet.get(n++);
      	  while (!set.GetSelected() && n < ScaleSet.size())
      		   set = (WorkingSet) ScaleSet.get(n++);
          if(!set.GetSelected()) {
        	  JOptionPane.showMessageDialog(this, "No SEGY files selected in working Set",
                                              "AmpScaling",  JOptionPane.ERROR_MESSAGE);
              return;
          }
          Segy_2 sgy = new Segy_2(set.GetFile(), true); //open it read only
          // Display mode 1 over traces 1 to NumberOfTraces shows the whole file. The scaling
          // thread uses mode 9 of the same class to get a percentile amplitude instead.
          SampleDisplays hist = new SampleDisplays(MyParent, sgy, 1, 1, sgy.NumberOfTraces() );
          hist.setVisible(true);
      }

       //**************************************************************************
      private void  BtCancel_actionPerformed(ActionEvent e) 
      {
        // Disposing the dialog does not stop a ScaleSegyThread that has already started.
        setVisible(false);
        dispose();
      }             
    }  

  // *******************************************************************************************
   private void ScaleSegy() 
   {
	  // When the save box is checked, a null writer from GetSaveFile ends the request before any
	  // thread starts. Otherwise a null writer simply means no report is written.
	  PrintWriter save = null;
	  if (CkSave.isSelected()) {
	    save = asdlg.GetSaveFile();
	    if (save == null) {
	       JOptionPane.showMessageDialog(asdlg, "SEGY Scale halted by user.",
	                  "AmpScaling", JOptionPane.INFORMATION_MESSAGE);
	      return;                               
	     }
	  }
	  // The work runs on its own thread, off the Swing event thread. The writer passes to that
	  // thread, which writes the report and closes it.
	  new ScaleSegyThread(save).start();
   }

//********************************************************************************************************
private class  ScaleSegyThread extends Thread 
{
  /**
   * Report writer, or null when no parameters are to be saved. Every report write below is guarded
   * by a null check.
   */
  PrintWriter save = null;
  
  public ScaleSegyThread(PrintWriter pw) 
  {  save = pw; }
   
  public void run() 
  {
	MyProgressMonitor	ProgMon = null;
	// nfiles counts every entry in ScaleSet, selected or not. It decides the progress layout and
	// sets the range of bar 0.
	int nfiles = ScaleSet.size();
    // A non-numeric entry in any of these four fields throws NumberFormatException out of run
    // before any report line or output is written.
    float ScaleFactor = Float.parseFloat(TfScaleFactor.getText());
    float Multiplier = Float.parseFloat(TfMultiplier.getText());
    float Scalar = (float)0;
    float [] Scalars = null;
    MyFormat fmt_i8 = new MyFormat("%8d"); 
    MyFormat fmt_s60  = new MyFormat("%-60s");     
    MyFormat fmt_f10 = new MyFormat("%20.5f");
    int Start = Integer.parseInt(TfStart.getText());
    // Length holds the End field's value. It is printed as End and passed to TraceScalars as the
    // window's second bound.
    int Length = Integer.parseInt(TfEnd.getText());
     
    // construct date string for header
    SimpleDateFormat formatter = new SimpleDateFormat ("MMMM dd, yyyy, 'at' hh:mm a");
    Date currentTime_1 = new Date();
    String DateString = formatter.format(currentTime_1);
	//construct header
    if (save != null) {
    	save.println("Amplitude scaling parameters saved on " + DateString + "\n");
    	// The header records the window and the scaling type chosen in bg3, and for the computed
    	// scalar also the measure and its extent. These are written before any scaling, so an
    	// early return can leave a report holding only this header.
    	save.println("Scale Window     Start:" + fmt_i8.format(Start) + "   End:" + fmt_i8.format(Length)  + "\n");
    	if(RbUserScalar.isSelected())
    	  save.println("Scaling Type:    Constant Scalar of " + TfUserScalar.getText());
    	else if(RbHistScalar.isSelected())
    	  save.println("Scaling Type:    Scalar = " + TfHistScaleFactor.getText() + " divided by " 
    	    + TfHistPercentage.getText() + " percent of histogram");
    	else {
    	  String pra = "Peak";
    	  if(RbRms.isSelected()) 
    		pra = "RMS";
    	   else if(RbAvg.isSelected()) 
    		 pra = "Average";
    	   save.println("Scaling Type:    Scalar = " + TfScaleFactor.getText() + " divided by {" 
              + pra + " amplitude times " + TfMultiplier.getText() + "}");
    	   if(RbTrace.isSelected()) 
    		  save.println(pra + " amplitude determined from each trace");
    	   else if(RbCurrFile.isSelected()) 
    		 save.println(pra + " amplitude determined separately for each SEGY file");
    	   else 
    	  	 save.println(pra + " amplitude determined from average of all selected SEGYs");
    	}                        
      // The per-trace layout adds a trace-number column, matching the rows written after each
      // file.
      if(RbTrace.isSelected()) 
        save.println("\nScaled SEGY file                         Trace    Scalar\n");
      else
        save.println("\nScaled SEGY file                                  Scalar\n");
    }
	//use progress monitor to monitor scaling
    if(nfiles > 1) {
       // With more than one entry, bar 0 steps through ScaleSet positions. Five entries with the
       // third selected shows value 3 of range 1 to 5.
       ProgMon = new MyProgressMonitor(asdlg, 2, "Scale SEGY files");
       ProgMon.SetRange(0, 1, nfiles);
       ProgMon.ShowBar(0, true);
       ProgMon.setVisible(true);
     }
    else {
       ProgMon = new MyProgressMonitor(asdlg, 1, "Scale SEGY files");
     }
    // scalar type: 0 = peak, 1 = RMS, 2 = average amplitude
    int ScalarType = 0;
    // The same ScalarType feeds both the all-files pre-pass and the per-file or per-trace
    // computation.
    if(RbRms.isSelected())
    	ScalarType = 1;
    else if(RbAvg.isSelected())
    	ScalarType = 2;
    // One TraceScalars serves the whole run, holding the numerator, multiplier, measure and scale
    // window.
    TraceScalars Tscalars = new TraceScalars(ScaleFactor, Multiplier, ScalarType, Start, Length);
    
    //if computing scales over all files, first get this scalar 
    if(RbUserScalar.isSelected()) {
    	// The constant is parsed once, before the loop. On a bad number, the monitor is hidden and
    	// the report is closed before the message, so nothing is scaled.
    	try {
    		Scalar = Float.parseFloat(TfUserScalar.getText());
    	} catch (NumberFormatException nfe) {
    		ProgMon.setVisible(false);
    		if (save != null)
    			save.close();
    		JOptionPane.showMessageDialog(asdlg, "Constant scalar value is not a valid number.",
    		                              "AmpScaling", JOptionPane.ERROR_MESSAGE);
    		return;
    	}
    }
    else if (RbAllFiles.isSelected())	{
		// One scalar for all selected files is computed here before any file is written, with bar
		// 1 shown as indeterminate meanwhile. This pre-pass also runs when the histogram scalar is
		// chosen; that mode then ignores its result.
		ProgMon.SetIndeterminate(1, true); 
    	ProgMon.ShowBar(1, true);
    	ProgMon.setVisible(true);
    	ProgMon.SetString(1, "Get average scalar for all selected files");
    	Scalar = Tscalars.GetScalar(ScaleSet);   
    	ProgMon.ShowBar(1, false);
     }
  
 	// now perform scaling
    for(int i = 0; i < ScaleSet.size(); i++) {
      WorkingSet set = (WorkingSet) ScaleSet.get(i);
      // Unselected entries are skipped, but their positions still count toward the progress value
      // i+1.
      if (set.GetSelected()) {  
    	  Segy_2 SegyIn = new Segy_2(set.GetFile(), true);
          if(nfiles > 1) {
              ProgMon.SetString(0, SegyIn.GetFilePath()); 
              ProgMon.SetValue(0, i+1);
          }
          // The !RbHistScalar test keeps histogram mode in its own branch even when Average of all
          // selected SEGYs is still selected. The constant and all-files cases fill one value into
          // an array sized to this file's trace count.
          if(!RbHistScalar.isSelected() && (RbAllFiles.isSelected() || RbUserScalar.isSelected())) {
               //all files or one scalar
               Scalars = new float[SegyIn.NumberOfTraces()];
               Arrays.fill(Scalars, Scalar);
          } else if(RbHistScalar.isSelected()) {
        	    float percent, histsf;
        	    try {
        	    	// Histogram values are parsed again for each file. A bad number closes the
        	    	// current input and the report before returning.
        	    	percent = Float.parseFloat(TfHistPercentage.getText());
        	    	histsf = Float.parseFloat(TfHistScaleFactor.getText());
        	    } catch (NumberFormatException nfe) {
        	    	ProgMon.setVisible(false);
        	    	SegyIn.SegyClose();
        	    	if (save != null)
        	    		save.close();
        	    	JOptionPane.showMessageDialog(asdlg, "Histogram scale factor or percentage is not a valid number.",
        	    	                              "AmpScaling", JOptionPane.ERROR_MESSAGE);
        	    	return;
        	    }
        	    // Mode 9 asks SampleDisplays for the amplitude below which the given percentage of
        	    // this file's samples fall. Each file gets its own scalar.
        	    SampleDisplays hist = new SampleDisplays(MyParent, SegyIn, 9, 1, SegyIn.NumberOfTraces() );
        	    float PercentAmp =  hist.GetPercentAmp(percent);
        	    Scalars = new float[SegyIn.NumberOfTraces()];
 
        	    // Example: a scale factor of 31744 and a percentile amplitude of 15872 give 2.0
        	    // for every trace. A percentile amplitude of zero gives an infinite scalar under
        	    // float division.
        	    Scalar = histsf / PercentAmp;
                Arrays.fill(Scalars, Scalar);                  
          } else  {
        	  // Remaining case: the computed scalar, either one value for the whole file when Each
        	  // SEGY file is selected or one value per trace, over traces 1 to NumberOfTraces.
        	  Scalars = Tscalars.GetScalars(SegyIn, RbCurrFile.isSelected(), 1, SegyIn.NumberOfTraces());
          }
              //set up segy output object and perform scaling
          String path = TfOutputDir.getText();
          // The output keeps the input's file name. CheckOutputDir has already rejected a path
          // equal to any selected input.
          path += File.separator + set.GetFile().getName();
          SegyOutput SegyOut = new SegyOutput(MyParent, new File(path), SegyIn, false, false);
          // QuaveLix_2 does the actual sample scaling from SegyIn into SegyOut and reports through
          // the same progress monitor.
          QuaveLix_2 trops = new QuaveLix_2(asdlg, SegyIn, SegyOut, ProgMon);
          SegyOut.SetSeisxFlag(SegyIn.IsSeisx());
          // The combo index is passed as is, so it must line up with the Formats order set in the
          // dialog.
          SegyOut.SetFormatCode(CbOutputFormat.getSelectedIndex());
          SegyOut.OutputFormatCodes(IeeeFloatCode, SingleByteCode);
          SegyOut.WriteFormatCode();
          if( !trops.AmpScaleSegy(Scalars) )  { //user clicked cancel button on progmon
               // Cancelling stops the whole run, not just this file. Files finished earlier remain
               // in the output directory.
               ProgMon.setVisible(false);
               SegyIn.SegyClose();
               JOptionPane.showMessageDialog(asdlg, "SEGY Scale halted by user.",
                                                    "AmpScaling", JOptionPane.INFORMATION_MESSAGE);
               return;
          }
          // Per-trace mode writes one row per trace with a 1-based trace number. The other modes
          // write only Scalars[0], which in the filled modes equals every entry.
          if(save != null) {
        	  if(RbTrace.isSelected()) {
        		  for(int t = 0; t < Scalars.length; t++)
        			  save.println(SegyOut.GetFilePath() + fmt_i8.format(t+1) + fmt_f10.format(Scalars[t]));
        	   } else
                   save.println(SegyOut.GetFilePath() + fmt_f10.format(Scalars[0]));           
          }
          
         // The input is closed first. Output closure comes after the optional edit flag, so that
         // flag is part of the closed file.
         SegyIn.SegyClose();                                                  
         if(EditFlag) //mark the output as edited, using the EBCDIC format given
            SegyOut.SetEditFlag(EbcdicFormat);
         SegyOut.SegyClose();
      }
    }
    // After the last file, the report gets trailing blank lines and is flushed and closed before
    // the completion message.
    ProgMon.setVisible(false);
    if (save != null) {
    	save.println("\n\n\n");
        save.flush();
        save.close();
    }
 
    // The dialog stays open after completion, so the user can adjust settings and scale again, or
    // close it with Cancel.
    JOptionPane.showMessageDialog(asdlg, "Amplitude scaling complete.\nHit Cancel to exit",
                                  "AmpScale", JOptionPane.INFORMATION_MESSAGE);
  }   
   
}

}
