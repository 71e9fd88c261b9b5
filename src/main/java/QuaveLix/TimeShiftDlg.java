package QuaveLix;

import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyProgressMonitor;
import MyUtils.MyTextField;
import MyUtils.MyUrl;

import Segy.SegyOutput;
import Segy.Segy_2;

import ObvaLix.WorkingSet;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

/** 
 *     Class to perform time shifts on SEGY files.
 */   

public class TimeShiftDlg extends JDialog
   {
      /** Defined types of start time sources */

   public static final int         SHIFT_MIN_START = 0;
   public static final int         CONSTANT_START = 1;
   public static final int         IMPORT_SHIFTS = 1;      


      /** Defined types of start time header value formats */

   public static final int         SHORT_INT = 0;
   public static final int         LONG_INT = 1;
   public static final int         IBM_FLOAT = 2;
   public static final int         IEEE_FLOAT = 3;
   public static final int         SINGLE_BYTE = 4;
   
      /** Defined types of possible start time source locations */
   
   public static final int         EBCHEAD = 0;
   public static final int         BINARY = 1;
   public static final int         TRACE = 2;
   public static final int         SAMPLES = 3;
   
      /** Parent JFrame used as default parent of dialogs */
      
   private final JFrame            MyParent;

      /** Vector containing working set of all input SEGY files */

   private final Vector            SegyFiles;

      /** MyDirectories instance used for acquiring saved directories */

   private final MyDirectories     MyDirs;

      /** Input file array */

   private File[]                  Sgys;

      /** Output directory text field */

   private MyTextField             TfOutputDir;

      /** Trace start time header byte location. */

   private MyTextField             TfByteLoc;

      /** Output trace start time text field value in milliseconds */

   private MyTextField             TfStartTime;

      /** Output trace end time text field value in milliseconds */

   private MyTextField             TfEndTime;

      /** ComboBox defining the format of the start time header value */

   private MyComboBox              CbStartTimeFmt;

      /** Label defining the location of the start time field. */

   private JLabel                  LbStartByte;

      /** Label defining the format of the start time value. */

   private JLabel                  LbStartFmt;

      /** Radiobutton defining time in ms located in start time field. */

   private JRadioButton            RbMilliseconds;      

      /** Radiobutton defining samples in start time field. */

   private JRadioButton            RbSamples;


      /** Panel that displays all input files with boxes to select which will be 
          processed along with output file names */
      
   private FilesPanel              Fpanel;


     /**
      * Constructor, populates dialog and displays to screen as a modal dialog. 
      * 
      * @param segyfiles The Vector containing the list of input sgy files to be processed  
      * @param parent The JFrame passed as the parent component
      * @param dirs Instance of MyDirectories class that is passed from parent
      *             that contains all persistent directory locations used by this class
      */

   public TimeShiftDlg(Vector segyfiles, JFrame parent, MyDirectories dirs)
      {
         MyParent = parent;
         SegyFiles = segyfiles;
         MyDirs = dirs;
         InitializeDialog();
      }


     /**
      * Method that actually populates dialog container. 
      */

   private void InitializeDialog()
      {
         JPanel ContentPane = (JPanel) getContentPane();
         // Null layout: every component is placed with absolute bounds through addComponent, so
         // sizes here must match the coordinates used below.
         ContentPane.setLayout(null);
         ContentPane.setPreferredSize(new Dimension(630,660));  
      
            // Add title label
      
         JLabel label9 = new JLabel("Select             Input File Path                                                          Output File Name");
         addComponent(this,label9,5,5,600,15);
      
            // Add scrollable panel containing list of input SEGY files with export selections
        
         JScrollPane Scroller = new JScrollPane();
         Scroller.setPreferredSize(new Dimension(630, 200));         
         Fpanel = new FilesPanel(SegyFiles);
         Scroller.setViewportView(Fpanel);
         addComponent(this,Scroller,0,20,630,180); 

            // Create panel for output files and values
            
         JPanel Panel1 = new JPanel();
         Panel1.setLayout(null);
         Panel1.setPreferredSize(new Dimension(630, 460));
         
         JLabel label1 = new JLabel("Output directory");
         addComponent(Panel1,label1,110,320,500,20);
      
         MyButton BtBrowse = new MyButton("Browse","Select output directory from browser");
         BtBrowse.addActionListener(new ActionListener()
            {
               public void actionPerformed(ActionEvent e)
                  {BtBrowse_actionPerformed(e);} 
            });
                  
         TfOutputDir = new MyTextField(MyDirs.GetDirectoryPath(MyDirectories.SEGY_2D_DIR));      
         addComponent(Panel1,BtBrowse,20,340,80,30);
         addComponent(Panel1,TfOutputDir,110,340,450,20); 

            // Add components that define start time source location and type
            
         RbMilliseconds = new JRadioButton("Value in trace header is start time in milliseconds",true);
         AddRadioListener(RbMilliseconds);
         RbSamples = new JRadioButton("Value in trace header is start sample number");
         AddRadioListener(RbSamples);
         ButtonGroup bg = new ButtonGroup();
         bg.add(RbMilliseconds);
         bg.add(RbSamples);

         LbStartByte = new JLabel("Trace start time byte location");
         TfByteLoc = new MyTextField("105");             
         LbStartFmt = new JLabel("Trace start time format");         
         CbStartTimeFmt = new MyComboBox(new String[] {"16 bit integer","32 bit integer",
            "IBM float","IEEE float","8 bit integer"},SHORT_INT);
            
         addComponent(Panel1,RbMilliseconds,20,10,440,20); 
         addComponent(Panel1,RbSamples,20,30,440,20); 
         addComponent(Panel1,LbStartByte,20,70,440,20); 
         addComponent(Panel1,TfByteLoc,400,70,50,20);
         addComponent(Panel1,LbStartFmt,20,100,380,20);
         addComponent(Panel1,CbStartTimeFmt,400,100,150,20);
         
            // Add components that define output start and end times in ms.
            
         JLabel label4 = new JLabel("Output trace start time in ms.");         
         TfStartTime = new MyTextField("0");
         JLabel label5 = new JLabel("Output trace end time in ms.");
         // At least one entry must be selected; otherwise the index runs past the end of the
         // Vector and get throws.
         int n = 0;
         WorkingSet set = (WorkingSet)SegyFiles.get(n++);
         while (!set.GetSelected())
            set = (WorkingSet)SegyFiles.get(n++);
         // The first selected file is opened only to read its record length as the default end
         // time, then closed at once.
         Segy_2 segy = new Segy_2(set.GetFile(),false);
         TfEndTime = new MyTextField(String.valueOf(segy.RecordLength()));
         segy.SegyClose();      
         addComponent(Panel1,label4,20,140,380,20);
         addComponent(Panel1,TfStartTime,400,140,50,20);
         addComponent(Panel1,label5,20,170,380,20);
         addComponent(Panel1,TfEndTime,400,170,150,20);

            // Add description labels

         JLabel label6 = new JLabel("Output traces will be time shifted the difference between the start time,");
         JLabel label7 = new JLabel("or sample number, in the trace header and the user defined start time. ");
         JLabel label8 = new JLabel(" All output traces will be set to user defined end time");
         addComponent(Panel1,label6,20,210,580,20); 
         addComponent(Panel1,label7,20,240,580,20);
         addComponent(Panel1,label8,20,270,580,20); 
      
            // Add button related components
           
         MyButton BtShift = new MyButton("Apply Shifts","Apply time shifts to all traces");
         BtShift.addActionListener(new ActionListener()
            {
               public void actionPerformed(ActionEvent e)
                  {Bt_actionPerformed(e,true);} 
            });
         MyButton BtHelp = new MyButton("Help");
         BtHelp.addActionListener(new ActionListener()
            {
               public void actionPerformed(ActionEvent e)
                  {BtHelp_actionPerformed(e);} 
            });
         MyButton BtCancel = new MyButton("Cancel","Close dialog without applying shiifts");
         BtCancel.addActionListener(new ActionListener()
            {
               public void actionPerformed(ActionEvent e)
                  {Bt_actionPerformed(e,false);} 
            });

         addComponent(Panel1,BtShift,20,400,80,30);               
         addComponent(Panel1,BtHelp,275,400,80,30);               
         addComponent(Panel1,BtCancel,530,400,80,30);     
         
            // Add panel 1 to dialog
         
         addComponent(ContentPane,Panel1,0,201,630,460); 
      
         setSize(new Dimension(630,660));
         setLocationRelativeTo(MyParent);
         setModal(true);
         // The dialog is modal, so setVisible blocks and the constructor returns only once the
         // dialog has been hidden.
         setVisible(true);
      }


     /**
      * Method to add item listener to radio button. 
      * 
      * @param but Radiobutton to add listener to
      */

   private void AddRadioListener(JRadioButton but)
      {
         but.addActionListener(new ActionListener()
            {
               // Both radio buttons share this listener, which relabels the byte location and
               // format fields from whichever button is now selected.
               public void actionPerformed(ActionEvent e)
                  {if (RbMilliseconds.isSelected())
                     {
                        LbStartByte.setText("Trace start time byte location");
                        LbStartFmt.setText("Trace start time format");
                     }
                  else
                     {
                        LbStartByte.setText("Trace start sample byte location");
                        LbStartFmt.setText("Trace start sample format");
                     }
                  }
            }); 
      }

     /**
      * Method to display help file for this functionality 
      * 
      * @param e The event passed from the listener 
      */

   private void BtHelp_actionPerformed(ActionEvent e)
      {
         new MyUrl("obvalix","oper","shifts");
      }


     /**
      * Method to launch dialog to input output directory for SEGY file outputs. 
      * 
      * @param e The event passed from the listener 
      */

   private void BtBrowse_actionPerformed(ActionEvent e)
      {
         MyFileChooser chooser = new MyFileChooser(MyDirs.GetDirectory(MyDirectories.SEGY_2D_DIR),
            1,1,"Select directory to write SEGY files",false);
         String str = chooser.GetSelectedPath(this);
   
         if (str != null)
            {
               TfOutputDir.setText(str);
               // The chosen directory is stored as the new default for later SEGY directory
               // dialogs.
               MyDirs.SetDirectory(chooser.getCurrentDirectory(),MyDirectories.SEGY_2D_DIR);
            }                  
      }


     /**
      * Method to process text field data and launch processing thread
      * 
      * @param e The event passed from the listener 
      * @param ok Boolean that identifies which button initiated method
      */

   private void Bt_actionPerformed(ActionEvent e, boolean ok) 
      {
         if (ok)
            {
               if (TfOutputDir.IsEmpty() || TfStartTime.IsEmpty() ||
                   TfEndTime.IsEmpty() || TfByteLoc.IsEmpty())
                  {
                     JOptionPane.showMessageDialog
                        (MyParent,"Output directory, start / end times or byte location not defined","TimeShiftDlg",JOptionPane.ERROR_MESSAGE);
                     return;
                  }

               try
                  {
                     // The values are parsed here only to validate them; ApplyShifts parses the
                     // same fields again when the thread runs.
                     Integer.parseInt(TfStartTime.getText());
                     Integer.parseInt(TfEndTime.getText());
                     Integer.parseInt(TfByteLoc.getText());
                  }
               catch (NumberFormatException ex)
                  {
                     JOptionPane.showMessageDialog
                        (MyParent,"Start / end times and byte location must be integers","TimeShiftDlg",JOptionPane.ERROR_MESSAGE);
                     return;
                  }

               if (!CheckOutputDir()) return;
               // Shifts run on a separate thread so the modal dialog's event thread stays free and
               // the progress monitor can repaint and be cancelled.
               StartShiftsThread Cthread = new StartShiftsThread(this);
               Cthread.start();
            }
         else
            setVisible(false);
      }


     /**
      * Method to perform last checks before creating segy files.
      * 
      * Executes checks on output to prevent overwiting input files
      * and creation of proper directories for output files.  
      *              
      * @return A boolean indicating if methdos checks were successful, true if a go
      */

   private boolean CheckOutputDir()
      {
         for (int n = 0;n < Fpanel.Export.length;n++)
            {
               if (!Fpanel.Export[n].isSelected()) continue;
               File in = new File(Fpanel.InputFile[n].getText());
               File out = new File(TfOutputDir.getText(),Fpanel.ShiftFile[n].getText());
               // Output names equal input names and cannot be edited, so an output directory equal
               // to the input directory would overwrite the input. File.equals compares path text,
               // so only identical spellings match.
               if (in.equals(out))
                  {
                     JOptionPane.showMessageDialog
                        (MyParent,"Output files cannot reside in same directory as input.\nClick Browse button to assign output directory",
                        "TimeShiftDlg",JOptionPane.ERROR_MESSAGE);
                     return false;                
                  }
            }

         File out = new File(TfOutputDir.getText());
         // mkdirs also creates any missing parent directories.
         if (!out.exists())
            if (!out.mkdirs())
               {
                  JOptionPane.showMessageDialog
                     (MyParent,new String("Cannot create directory "+TfOutputDir.getText()),
                     "TimeShiftDlg",JOptionPane.ERROR_MESSAGE);
                  return false;     
               }  
               
         return true;             
      }      


/** Local, inner class used to create time shift thread */

   private class StartShiftsThread extends Thread
      {
           /** Parent dialog */
           
         private JDialog Parent;
         
        
        /**
         * Constructor, creates local variables. 
         * 
         * @param parent The parent JDialog
         */
      
      private StartShiftsThread(JDialog parent)
         {
            Parent = parent;
         }


        /**
         * Run method of thread that processes each SEGY file.
         * 
         * Processes each selected file, creates all output SEGY files
         * and updates user on progress.  Allows user to halt 
         * process if desired.
         */


      public void run()
         {
            MyProgressMonitor ProgMon = new MyProgressMonitor(MyParent,2,
               "Apply shifts");
            // Bar 0 counts finished files and is advanced after each selected file.
            ProgMon.SetRange(0,0,SegyFiles.size());
            ProgMon.ShowBar(0,true);
            ProgMon.setVisible(true);
           
            int Counter = 0;
            for (int i = 0;i < Fpanel.Export.length;i++)
               if (Fpanel.Export[i].isSelected())
                  {
                     File input = new File(Fpanel.InputFile[i].getText());
                     File output = new File(TfOutputDir.getText(),Fpanel.ShiftFile[i].getText());
                     ApplyShifts(input,output,ProgMon);
                     // After a cancel ApplyShifts has already hidden the monitor and reported the
                     // halt, so the remaining files are skipped and no completion message is
                     // shown.
                     if (ProgMon.IsCancelled()) return;
                     Counter++;
                     ProgMon.SetValue(0,Counter);
                  }
           
            ProgMon.setVisible(false);
            JOptionPane.showMessageDialog
               (Parent,"Time shift exports complete\nClick \"Cancel\" button to dismiss dialog",
               "Time shifts",JOptionPane.INFORMATION_MESSAGE);
            
            // Hiding the dialog ends the modal wait started in the constructor.
            Parent.setVisible(false);                     
         }

            
           /**
            * Method that creates each SEGY file updates progress bar and halts if user so desires
            * 
            * @param Input Input SEGY file
            * @param Output SEGY file
            * @param ProgMon Progress monitor for process
            */
                    
        private void ApplyShifts(File Input, File Output, MyProgressMonitor ProgMon)
           {
              int StartTime = Integer.parseInt(TfStartTime.getText());
              int EndTime = Integer.parseInt(TfEndTime.getText());
              int ByteLoc = Integer.parseInt(TfByteLoc.getText());
              int Format = CbStartTimeFmt.getSelectedIndex();         
                 
              Segy_2 SegyIn = new Segy_2(Input,true);
              SegyOutput SegyOut = GetOutputSegy(SegyIn,Output,StartTime,EndTime);              
              float srate = SegyIn.SampleRateInMilliSeconds();
            
               // Create ebcdic buffer and write to output segy file
              
              SegyIn.ReadEbcdicHeader();
              SegyOut.CreateEbcdicBuffer(SegyIn.GetEbcdicBuffer());
              SegyOut.WriteEbcdicHeader();
                    
               // Create binary header buffer, adjust samples per trace
               // and write to output segy file
               
               SegyIn.ReadBinaryHeader();
               SegyOut.CreateBinaryBuffer(SegyIn.GetBinaryBuffer());
               // Both binary header sample-count fields are set to the output length, which
               // differs from the input whenever the end minus start time differs from the input
               // record length.
               SegyOut.WriteBinaryUnsignedShort(21,SegyOut.SamplesPerTrace());
               SegyOut.WriteBinaryUnsignedShort(23,SegyOut.SamplesPerTrace());
               SegyOut.WriteBinaryHeader();

               float[] InBuff = new float[SegyIn.SamplesPerTrace()];
               // OutBuff length comes from the output file, so input and output traces can differ
               // in sample count.
               float[] OutBuff = new float[SegyOut.SamplesPerTrace()];
               int FormatCode = SegyIn.FormatCode();  
            
                  // Initialize progress bar   
            
               int bar = ProgMon.GetNumBars() - 1;
               ProgMon.SetIndeterminate(bar,false);
               ProgMon.SetString(bar,"Apply static shifts");
               ProgMon.SetRange(bar,1,SegyIn.NumberOfTraces());
               ProgMon.ShowBar(bar,true);
               ProgMon.setVisible(true);
                
                  // Create each trace, update progress and halt if users desires
                  
               for (int i = 0;i < SegyIn.NumberOfTraces();i++)
                  {
                     SegyIn.ReadTrace(i+1);   
                     // The header value is truncated to int, so a fractional float value loses its
                     // fraction before the shift is computed.
                     int tstart = (int)SegyIn.ReadTraceValue(ByteLoc,Format);
                     if (RbMilliseconds.isSelected()) 
                        while (((tstart % srate) != 0)) tstart++;
                     int StartSamp = (int)(tstart/srate);
                     if (RbSamples.isSelected()) StartSamp = tstart;
                     int InIndx = 0;
                     // Output index where input sample 0 lands; with tstart 100, StartTime 0 and
                     // srate 4 the trace is moved down 25 samples.
                     int OutIndx = (int)((tstart - StartTime)/srate);
                     // In sample mode the header value is already a sample number, so only
                     // StartTime is converted from ms to samples.
                     if (RbSamples.isSelected()) OutIndx = StartSamp - (int)(StartTime/srate);                 
                     // When the trace starts before the requested start, leading input samples are
                     // skipped instead; with tstart 0, StartTime 40 and srate 4, InIndx is 10 and
                     // OutIndx is 0. Both indexes are therefore never negative.
                     if (RbSamples.isSelected() ? StartSamp < (int)(StartTime/srate) : tstart < StartTime)
                        {
                           InIndx = (int)((StartTime - tstart)/srate);
                           if (RbSamples.isSelected()) InIndx = (int)(StartTime/srate) - StartSamp;
                           OutIndx = 0;
                        }
                                              
                     SegyOut.CreateTraceBuffer(SegyIn.GetTraceBuffer());
                     // Every output trace gets the same value StartTime, written at the byte
                     // location and in the format it was read from.
                     SegyOut.WriteTraceValue(ByteLoc,StartTime,Format);
                     // The per-trace sample count and sample interval are rewritten so each trace
                     // header matches the new output length; the interval is narrowed to 16 bits
                     // to fit its field.
                     SegyOut.WriteTraceUnsignedShort(115,SegyOut.SamplesPerTrace());
                     SegyOut.WriteTraceShort(117,(short)SegyOut.SampleRate());
                     // The copy below checks both indexes against the buffer lengths, and the
                     // count is clamped at zero, so a shift larger than either trace copies
                     // nothing and writes an all-zero trace.
                     SegyIn.ReadTraceSamples(InBuff,FormatCode);
                     // OutBuff is reused for every trace, so it is zeroed first; output samples
                     // outside the overlap with the input stay zero.
                     Arrays.fill(OutBuff,0);
                        // Copy only the part of the input trace that overlaps the output trace
                     if (InIndx <= InBuff.length && OutIndx <= OutBuff.length)
                        System.arraycopy
                           (InBuff,InIndx,OutBuff,OutIndx,
                           Math.max(0,Math.min(InBuff.length - InIndx,OutBuff.length - OutIndx)));
                     SegyOut.WriteTraceSamples(OutBuff,FormatCode);
                     SegyOut.WriteTrace(i+1);
                        
                     // Progress text is refreshed only every 100 traces, including the first, to
                     // limit calls into the monitor.
                     if (i % 100 == 0)
                        {
                           ProgMon.SetString(bar,"shifing trace "+(i+1));
                           ProgMon.SetValue(bar,i+1);
                        }
                                                
                     // Cancellation is turned into this thread's interrupt flag; since run
                     // executes on this thread, the isInterrupted check below sees it immediately.
                     if (ProgMon.IsCancelled()) Thread.currentThread().interrupt();
                        
                     if (this.isInterrupted())
                        {
                           ProgMon.setVisible(false);
                           JOptionPane.showMessageDialog(MyParent,
                              "Static shift application halted by user.","TimeShiftsDlg",
                              JOptionPane.INFORMATION_MESSAGE);
                           // Both files are closed before returning so a halted run does not leave
                           // them open; the partially written output file remains.
                           SegyIn.SegyClose();
                           SegyOut.SegyClose();
                           return;
                        }
                  }
                  
               SegyIn.SegyClose();
               SegyOut.SegyClose();   
         }
         
        
         /**
          * Method to setup a new SEGY output file . 
          * 
         * @param SegyIn Input SEGY file
         * @param Output SEGY file
         * @param StartTime the start time in ms of output trace
         * @param EndTime the end time in ms of output trace
         * @return SegyOut the populated output SEGY file
         */
      
      private SegyOutput GetOutputSegy(Segy_2 SegyIn, File Output, int StartTime, int EndTime)
         {
            SegyOutput SegyOut = new SegyOutput(Parent,Output,SegyIn,false,false);
                    
               // Set the record length in the segyout file.
               
            SegyOut.SetRecordLength(EndTime - StartTime);
         
                 // Set the bytes per trace to the number of samples per trace
                 // times the number of bytes per sample + the 240 byte trace header;
         
                    // Set default bps to 4 byte formats.
                 
               int bps = 4;
                    
                  // If the file format is the 2 byte format reset bps to 2;
             
               if (SegyIn.FormatCode() == 0) bps = 2;        
               
                  // If the file format is the 1 byte format reset bps to 1;
             
               if (SegyIn.FormatCode() == 4) bps = 1;        

               // For example 1001 samples of 4 bytes give 4004 + 240 = 4244 bytes per trace.
               SegyOut.SetBytesPerTrace(SegyOut.SamplesPerTrace()*bps + 240);
                            
            
                  // Set the total file length.
                  
               long flen = SegyIn.NumberOfTraces()*(long)SegyOut.BytesPerTrace();
               // flen was computed in long so that trace count times bytes per trace cannot
               // overflow int; 3600 adds the 3200 byte EBCDIC and 400 byte binary headers of
               // SEG-Y.
               flen += 3600;
               SegyOut.SetSgyFileLength(flen);
               
            return SegyOut;   
         } 
         
      }



/**     Local class that contains  objects that define a specific file. That includes a
        checkbox that defines if the file will be processed, a MyTextField that contains
        the input file str and a MyTextField that defines the outputh file name.
*/

private class FilesPanel extends JPanel
   {
      
         /** Array of JCheckBox that defines each file should be processed */ 
         
      private JCheckBox[]       Export;
      
         /** Array of MyTextFields that contains the input file str */ 
         
      private MyTextField[]     InputFile; 
      
         /** Array of MyTextFields that defines the outputh file name */ 
         
      private MyTextField[]     ShiftFile;
      


      //************************ Constructor *********************************   

    /**
      * Constructor, populates panel. 
      * 
      *@param FileListBox Vector list that contains all input SEGY files and which which are selected
      */


      private FilesPanel(Vector FileListBox)
         {
            int nfiles = FileListBox.size();
            Export =  new JCheckBox[nfiles];
            InputFile =  new MyTextField[nfiles];
            ShiftFile =  new MyTextField[nfiles];
            
               // Format list containing input, output filenames, and export selections
               // to format used by this method
               
            for (int i = 0;i < nfiles;i++)
               {
                  WorkingSet set = (WorkingSet)FileListBox.get(i);
                  File f = set.GetFile();
                  Export[i] = new JCheckBox();
                  // Each checkbox starts with the file's selection state from the working set;
                  // only checked rows are checked for output clashes and processed.
                  Export[i].setSelected(set.GetSelected());
                  InputFile[i] = new MyTextField(f.getPath());
                  InputFile[i].setEditable(false);
                  // Output file name defaults to the input file name and is not editable.
                  ShiftFile[i] = new MyTextField(f.getName());      
                  ShiftFile[i].setEditable(false);
               }   
         
               // Set container panel characteristics      

            setLayout(null);
            // Height grows 30 pixels per file, matching the row spacing below, so the scroll pane
            // can scroll through long lists.
            setPreferredSize(new Dimension(610, 10+nfiles*30));
         
               // Add each file definition to panel            

            int Y = 10;
            for (int i = 0;i < nfiles;i++)
               {
                  addComponent((Container)this,Export[i],5,Y,50,25);
                  addComponent((Container)this,InputFile[i],60,Y,275,25);
                  addComponent((Container)this,ShiftFile[i],335,Y,275,25);
                  Y += 30;
               }
         }


    /**
      *Method that returns the number of selected files.
      * 
      *       
      * @return The number of selected files
      */ 


      protected int NumSelected()
         {
            int n = 0;
            for (int i = 0;i < Export.length;i++)  
               if (Export[i].isSelected()) n++; 
            return n;
         }
      
   }   

//**************************** Other Utility Methods *******************************************
   
   
      /**
       * Utility method used to add components to panels or dialog.
       * 
       * @param container The JPanel or JDialog container that the component will be added to
       * @param c The component to be added to the panel
       * @param x The left X pixel location of the component
       * @param y The top Y pixel location of the component
       * @param width The width in pixels of the component
       * @param height The height in pixels of the component
       */

   private void addComponent(Container container, Component c, int x, int y, int width, int height)
      {
         c.setBounds(x,y,width,height);
         container.add(c);
      }


}
