/*
 * Shows a dialog for exporting the open SEG-Y volume to a SeisX 3D file, then writes the file on a
 * worker thread. The user sets an inline/xline range, header byte positions and formats, and three
 * L-shaped corner points, filled either by Auto-Fill All or by hand followed by Check. Export runs
 * WriteSeisx, which checks the inputs, picks the output file, works out the grid origin and the
 * X/Y step per inline and per xline, configures a SeisxOutput3D and starts WriteSeisx3DThread. The
 * thread copies in-range traces and pads missing xlines with dead traces. It then closes the file,
 * writes the per-inline index, and stores the range and header settings back into the survey info
 * and defaults.
 */
package ObvaLix;

import ZenviVo.Corners3D;

import MyUtils.MyArrayList;
import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyProgressMonitor;
import MyUtils.MyTextField;
import MyUtils.MyUrl;
import MyUtils.Xys;

import Segy.Segy_2;
import Segy.SeisxOutput3D;

import MeldeBex.MeldeBex_2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileFilter;

/**
 * Relies on MyParent, defaults and Info inherited from Export3DSegy; the constructor assigns them
 * before building the dialog, which reads Info and defaults while it builds its fields.
 */
public class ExportSeisx3D extends Export3DSegy {
   private int Cntl1, Cntl2, Cntl3;   // control trace numbers passed to CloseSeisxFile
   private final MyDirectories MyDirs;
   /**
    * Set by WriteSeisx from the dialog just before the worker thread starts; the thread reads them
    * for its range tests and copies them into Info once the export succeeds.
    */
   protected int InlineStart, InlineEnd, InlineInc;
   protected int XlineStart, XlineEnd, XlineInc;
   /**
    * Header byte positions of the inline and xline numbers plus the index of their number format
    * in the dialog's format list; the same format index is used for both.
    */
   private int InlineByte, XlineByte, LnXlFormat; 
   private ExportSeisx3dDlg dialog;
   private Segy_2 SegyIn;
   /**
    * Created inside the worker thread's run, so it exists only once an export has started.
    */
   private MyProgressMonitor ProgMon;
  
  //===================================== Constructor =========================================
   public ExportSeisx3D(Segy_2 sgy, ObvaLix_2 parent, MyDirectories dirs, MeldeBex_2 dflts) {
      MyParent = parent;
      MyDirs = dirs;
      SegyIn = sgy;
      defaults = dflts;
      // Info must be set before the dialog is built because the dialog constructor reads its
      // inline/xline range and steps to prefill the range fields.
      Info = SegyIn.GetSegyInfo();
      dialog = new ExportSeisx3dDlg(this,SegyIn,defaults);
      dialog.setVisible(true);
   }
//======================================= UpdateDefaults =========================================
   protected void UpdateDefaults() {
      // Only runs after a successful export, so a failed or cancelled export leaves the stored
      // defaults as they were. The X and Y byte positions are parsed again from the dialog text
      // here, and the one X/Y format index is stored for both axes.
      defaults.SetInlineByte(InlineByte);
      defaults.SetXlineByte(XlineByte);
      defaults.SetInlineFormat(LnXlFormat);
      defaults.SetXlineFormat(LnXlFormat);
      defaults.SetXFormat(dialog.XyFormatList.getSelectedIndex());
      defaults.SetYFormat(dialog.XyFormatList.getSelectedIndex());
      defaults.SetXByte(Integer.parseInt(dialog.XbytePosition.getText()));
      defaults.SetYByte(Integer.parseInt(dialog.YbytePosition.getText()));   
   }
//=================================== WriteSeisx ==========================================
   private void WriteSeisx() {
   
   // ------------------------- get input values --------------------------
   
      if(dialog.InlineStart.IsEmpty() || dialog.XlineStart.IsEmpty() ||
         dialog.InlineEnd.IsEmpty() || dialog.XlineEnd.IsEmpty() ||
         dialog.InlineStep.IsEmpty() || dialog.XlineStep.IsEmpty()) {
         // All six range fields must hold text; if any is empty the user is told and nothing else
         // happens, so no file chooser appears.
         JOptionPane.showMessageDialog(dialog,  "Inline / xline start, end, and increment must be entered.",
                                       "ExportSeisx3D", JOptionPane.INFORMATION_MESSAGE);
         return;
      }
      
      MyFileChooser chooser = new MyFileChooser(MyDirs.GetDirectory(MyDirectories.SEISX_3D_DIR), 1, 
                                                0,"Save SeisX 3D file",false);
      chooser.AddFilter("sgy","SEGY file  (*.sgy)",true);
      chooser.setApproveButtonText("Export SeisX 3D");
      chooser.setApproveButtonToolTipText("Export SeisX 3D to selected file");
      File ExportFile = chooser.GetSelectedFile(dialog); 
      if (ExportFile == null) return;     
      MyDirs.SetDirectory(chooser.getCurrentDirectory(),MyDirectories.SEISX_3D_DIR);
      String tmpath = ExportFile.getPath();
      String tmpname = ExportFile.getName();
      // An extension is added only when the name has no dot and the selected filter's description
      // starts with "SEGY": for example "survey" becomes "survey.sgy", while "survey.dat" is kept
      // as typed.
      if (tmpname.indexOf('.') < 0) {
         FileFilter f = chooser.getFileFilter();
         String s = f.getDescription();
         if (s.startsWith("SEGY"))tmpath = tmpath.concat(".sgy");
      }
      
      File Output = new File(tmpath); 
      // Uses canRead as the test for an existing file; closing the warning dialog returns a value
      // other than 0, so it cancels just like the Cancel button.
      if(Output.canRead()) {
         Object[] options = {"Overwrite", "Cancel"};
         int opt = JOptionPane.showOptionDialog(dialog, "Output File Already Exists", "Warning", JOptionPane.DEFAULT_OPTION,
                                                JOptionPane.WARNING_MESSAGE, null, options, options[0]);
         if (opt != 0) return;   // anything but Overwrite
      }
      
      // SampFormat is an index into the dialog's formats list (0 = 16 bit integer … 4 = 8 bit
      // integer), and RecLen comes from the record length field.
      int SampFormat = dialog.OutputFormatList.getSelectedIndex();
      int RecLen = Integer.parseInt(dialog.OutputRecordLength.getText());
      boolean HighByte = dialog.ByteOrder.isSelected();
      
      // These land in the outer object's fields, not locals, so the worker thread and
      // UpdateDefaults can read the same values later.
      InlineStart = Integer.parseInt(dialog.InlineStart.getText());
      InlineEnd = Integer.parseInt(dialog.InlineEnd.getText());
      InlineInc = Integer.parseInt(dialog.InlineStep.getText());
      XlineStart = Integer.parseInt(dialog.XlineStart.getText());
      XlineEnd = Integer.parseInt(dialog.XlineEnd.getText());
      XlineInc = Integer.parseInt(dialog.XlineStep.getText());
      InlineByte = Integer.parseInt(dialog.InlineByte.getText());
      XlineByte = Integer.parseInt(dialog.XlineByte.getText());
      LnXlFormat = dialog.InlineFormatList.getSelectedIndex();
      // Only corner rows 1 to 3 feed the geometry; row 3 is filled by Check or Auto-Fill All, so
      // it must be set before Export, which is why Export starts disabled.
      int Inline1 = Integer.parseInt(dialog.Inline1.getText());
      int Inline2 = Integer.parseInt(dialog.Inline2.getText());
      int Inline3 = Integer.parseInt(dialog.Inline3.getText());
      int Xline1 = Integer.parseInt(dialog.Xline1.getText());
      int Xline2 = Integer.parseInt(dialog.Xline2.getText());
      int Xline3 = Integer.parseInt(dialog.Xline3.getText());
      
      float X1 = Float.parseFloat(dialog.Xcoord1.getText());
      float X2 = Float.parseFloat(dialog.Xcoord2.getText());
      float X3 = Float.parseFloat(dialog.Xcoord3.getText());
      float Y1 = Float.parseFloat(dialog.Ycoord1.getText());
      float Y2 = Float.parseFloat(dialog.Ycoord2.getText());
      float Y3 = Float.parseFloat(dialog.Ycoord3.getText());
   
      // If no two corners share an inline (or no two share an xline), the matching pair of deltas
      // stays 0 and every output trace along that direction gets the same coordinate.
      float InlineDeltaX = 0;
      float InlineDeltaY = 0;
      float XlineDeltaX = 0;
      float XlineDeltaY = 0;
      
      // The X/Y step per xline comes from two corners on the same inline. For example, Xline1 =
      // 200, Xline2 = 300, XlineInc = 2 and X1 − X2 = −1000 give (200 − 300) / 2 = −50 steps, so
      // XlineDeltaX = 20. The step count is an integer quotient.
      if(Inline1 == Inline2) {
         XlineDeltaX = (X1 - X2) / ((Xline1 - Xline2) / XlineInc);
         XlineDeltaY = (Y1 - Y2) / ((Xline1 - Xline2) / XlineInc);
      }
      else if(Inline1 == Inline3) {
         XlineDeltaX = (X1 - X3) / ((Xline1 - Xline3) / XlineInc);
         XlineDeltaY = (Y1 - Y3) / ((Xline1 - Xline3) / XlineInc);
      }
      else if(Inline2 == Inline3) {
         XlineDeltaX = (X2 - X3) / ((Xline2 - Xline3) / XlineInc);
         XlineDeltaY = (Y2 - Y3) / ((Xline2 - Xline3) / XlineInc);
      }
      // Mirrors the xline case using two corners on the same xline: the difference in coordinates
      // is divided by the number of inline steps between them to give the X/Y change per inline.
      if(Xline1 == Xline2) {
         InlineDeltaX = (X1 - X2) / ((Inline1 - Inline2) / InlineInc);
         InlineDeltaY = (Y1 - Y2) / ((Inline1 - Inline2) / InlineInc);
      }
      else if(Xline1 == Xline3) {
         InlineDeltaX = (X1 - X3) / ((Inline1 - Inline3) / InlineInc);
         InlineDeltaY = (Y1 - Y3) / ((Inline1 - Inline3) / InlineInc);
      }
      else if(Xline2 == Xline3) {
         InlineDeltaX = (X2 - X3) / ((Inline2 - Inline3) / InlineInc);
         InlineDeltaY = (Y2 - Y3) / ((Inline2 - Inline3) / InlineInc);
      }
      // Counts how many steps the export start lies past corner 1; for example InlineStart = 110,
      // Inline1 = 100 and InlineInc = 2 give nInlns = 5. The count is negative when the start lies
      // before the corner.
      int nInlns = (InlineStart - Inline1) / InlineInc;
      int nXlns  = (XlineStart  - Xline1)  / XlineInc;
      
      // Moves corner 1 to the first output trace: with nInlns = 5, InlineDeltaX = 12.5, nXlns = 0
      // and X1 = 1000, Xorigin = 1062.5. Corners may lie inside or outside the export block
      // because this extrapolates in both directions.
      float Xorigin = X1 + (nInlns * InlineDeltaX);
      float Yorigin = Y1 + (nInlns * InlineDeltaY);
      Xorigin += (nXlns * XlineDeltaX);
      Yorigin += (nXlns * XlineDeltaY);
    
    // --------------------- Find number of input traces ----------------------
   
      if (InlineInc < 1 || XlineInc < 1 || InlineStart > InlineEnd || XlineStart > XlineEnd) {
         JOptionPane.showMessageDialog(null, "Error. Inlines and Xlines must be in ascending order",
                                             "Error", JOptionPane.ERROR_MESSAGE);
         return;
      }
      int ntr = SegyIn.NumberOfTraces();       
      // The input sample format chosen in the dialog is applied to SegyIn before SeisxOutput3D is
      // built from it.
      SegyIn.SetFormatCode(dialog.InputFormatList.getSelectedIndex());
      // The trace count passed here is the number of input traces, not the output grid size; the
      // grid size is passed later by the thread. Seisx4Btn picks the 4.XX output instead of 3.XX.
      SeisxOutput3D SeisxOut = new SeisxOutput3D(dialog.getContentPane(),SegyIn,Output, SampFormat,RecLen,HighByte, 
                                                 ntr,dialog.Seisx4Btn.isSelected());
      SeisxOut.SetDescr_Lname(dialog.Description.getText(),dialog.LineName.getText());
      // The scale window bounds and clip value are parsed straight from their fields, so
      // non-numeric text throws here after the output object is already constructed.
      SeisxOut.SetScaleWin(Integer.parseInt(dialog.ScaleWindowStart.getText()), 
                           Integer.parseInt(dialog.ScaleWindowEnd.getText()),
                           Float.parseFloat(dialog.ClipValue.getText()));
      SeisxOut.SetGeometry(InlineStart,InlineEnd,XlineStart,XlineEnd,
                           Xorigin,Yorigin,InlineDeltaX,InlineDeltaY,
                           XlineDeltaX,XlineDeltaY,InlineInc,XlineInc);
      // Trace copying runs off the event thread so the dialog and progress monitor stay
      // responsive; this method returns as soon as the thread starts.
      new WriteSeisx3DThread(SeisxOut,ntr).start();   // start thread that does the work
   }
// ================================ WriteSeisx3DThread ====================================
   private class WriteSeisx3DThread extends Thread {
      private SeisxOutput3D SeisxOut;
      private int Ntr;
     
      private WriteSeisx3DThread(SeisxOutput3D sx3d, int ntr) {
         SeisxOut = sx3d;
         Ntr = ntr;  
      }        
     // ------------------------------ run ----------------------------
      @Override
      public void run() {
         // Full grid size handed to WriteSeisxFile; for example 100..120 step 2 gives 11 inlines,
         // and 200..300 step 1 gives 101 xlines, so 1111 traces.
         int NumInlines = (InlineEnd - InlineStart) / InlineInc + 1;
         int NumXlines  = (XlineEnd  - XlineStart)  / XlineInc  + 1;
         SeisxOut.WriteSeisxFile(NumInlines * NumXlines);
         int Xline = XlineStart;
         int Inline = InlineStart;
         int indx = 0;
         int Inl=0, Xln=0;
         // Four parallel lists describe the index: the zero-based output trace where an inline
         // starts, its inline number, its first xline, and the number of traces written for it,
         // padding included.
         MyArrayList IndxStartTrace = new MyArrayList();
         MyArrayList IndxInlines = new MyArrayList();
         MyArrayList IndxXlines = new MyArrayList();
         MyArrayList IndxTraces = new MyArrayList();
         int InlineTraces = 0;
         int SgyLine, SgyXline;
        
         // The bar runs from 1 to the number of input traces, since progress follows the input
         // loop and not the output count.
         ProgMon = new MyProgressMonitor(dialog,1,"Export SEGY to SeisX 3D");
         ProgMon.SetIndeterminate(0,false);
         ProgMon.SetString(0,"Write traces");
         ProgMon.setVisible(true);
         ProgMon.SetRange(0,1,Ntr);
         ProgMon.ShowBar(0,true);
         // One-based number of the next output trace; WriteSeisxTrace receives it and it is then
         // incremented, so OutputTrace − 1 is always the count written so far.
         int OutputTrace=1;
         Cntl1 = 0;
         int xline1 = 0;
               // Walks every input trace once; header values are read with a one-based trace
               // number, hence i + 1.
               for(int i=0; i < SegyIn.NumberOfTraces(); i++) {
                  SgyLine = (int)SegyIn.ReadSegyValue(2,LnXlFormat,InlineByte,i+1);
                  SgyXline = (int)SegyIn.ReadSegyValue(2,LnXlFormat,XlineByte,i+1);
               // if in range, fill gaps in the xline numbering of the current inline before writing this trace
                  if(SgyLine >= InlineStart && SgyLine <= InlineEnd 
                  && SgyXline >= XlineStart && SgyXline <= XlineEnd) {
                     // The first in-range trace opens the first index entry, using the zero-based
                     // position it will take in the output.
                     if(IndxStartTrace.isEmpty()) {
                        IndxStartTrace.Add(OutputTrace - 1);    // OutputTrace is next output trace
                        IndxInlines.Add(SgyLine);
                        IndxXlines.Add(SgyXline);
                     }  
                     // Pads gaps within one inline with dead traces (input trace −1). For example,
                     // with Xln = 204, XlineInc = 2 and the new trace at xline 210, traces for 206
                     // and 208 are written, then the loop stops because 210 − 208 is not greater
                     // than 2. Gaps before the first xline of an inline are not padded.
                     if (SgyLine == Inl && SgyXline - Xln> XlineInc) {
                        while(SgyXline - Xln > XlineInc) {
                           int Trace = -1;
                           Inline = Inl;
                           Xln += XlineInc;
                           Xline = Xln;
                           InlineTraces++;
                           SeisxOut.WriteSeisxTrace(Trace,OutputTrace++, Inline,Xline);
                        }
                     }
                     // A change of inline closes the previous inline's trace count (skipped for
                     // the start inline, which has no predecessor), resets it, and opens a new
                     // index entry at the current output position.
                     if(SgyLine != Inline) {
                        if(SgyLine > InlineStart) {
                           IndxTraces.Add(InlineTraces);
                           InlineTraces = 0;
                        }
                        IndxStartTrace.Add(OutputTrace - 1);    // OutputTrace is next output trace
                        IndxInlines.Add(SgyLine);
                        IndxXlines.Add(SgyXline);  
                     }
                    
                     // The input trace number is recorded one-based, and Inl/Xln remember this
                     // trace so the next iteration can detect an xline gap on the same inline.
                     int Trace = i + 1;
                     InlineTraces++;   
                     Inline = SgyLine;
                     Xline = SgyXline;
                     Inl = SgyLine;
                     Xln = SgyXline;

                     SeisxOut.WriteSeisxTrace(Trace,OutputTrace++,Inline,Xline);                     
                     // OutputTrace was just incremented, so OutputTrace − 2 is the zero-based
                     // position of the trace just written. On the start inline Cntl2 ends at its
                     // last trace, and xline1 ends at that inline's last xline.
                     if(SgyLine == InlineStart) {
                        Cntl2 = OutputTrace-2;        // Trace # in output file
                        xline1 = SgyXline;
                     }
                     // Tracks the latest trace carrying xline1; after the start inline xline1
                     // stops changing, so Cntl3 ends at the last inline's trace on that xline.
                     if(SgyXline == xline1)Cntl3 = OutputTrace - 2;
                  }
                  // Updates the bar only on traces 1, 101, 201 and so on, to limit redraw work.
                  if(i%100 == 0) { 
                     ProgMon.SetString(0,new String("Exporting trace " + (i+1)));
                     ProgMon.SetValue(0,i+1);  
                  }
                  // A cancel on the progress monitor sets this thread's interrupt flag, which
                  // isInterrupted() then reads on the same pass. The partial output is closed and
                  // run returns without writing the index or touching Info or defaults.
                  if(ProgMon.IsCancelled()) Thread.currentThread().interrupt();
                  if( isInterrupted()) {
                        ProgMon.setVisible(false);
                        JOptionPane.showMessageDialog(dialog,  "SEISX 3D export halted by user.",
                                                      "ExportSeisx3D", JOptionPane.INFORMATION_MESSAGE);
                        SeisxOut.SegyClose();
                        return;
                  }
              }
              // Records the trace count of the last inline, which no later inline change would
              // close.
              IndxTraces.add(InlineTraces);
              // close the SeisX file
              if(!SeisxOut.CloseSeisxFile(OutputTrace - 1, Cntl1, Cntl2, Cntl3)) {
                  ProgMon.setVisible(false);    // turn off prog bar         
                  JOptionPane.showMessageDialog(dialog,  "SEISX 3D export halted by user.",
                                                      "ExportSeisx3D", JOptionPane.INFORMATION_MESSAGE);
                  SeisxOut.SegyClose();
                  return; 
              }
              // The index is written only after CloseSeisxFile succeeds, from the four lists built
              // during the loop.
              SeisxOut.WriteIndxFile(IndxStartTrace, IndxInlines, IndxXlines,IndxTraces);
              SeisxOut.SegyClose();
              // Puts the exported range and steps into the shared survey info and hands it to the
              // parent's current SEG-Y, so the next dialog opened from that survey starts from
              // this range.
              Info.MinInline = InlineStart;
              Info.MaxInline = InlineEnd;
              Info.MinXline = XlineStart;
              Info.MaxXline = XlineEnd;
              Info.InlineStep = InlineInc;
              Info.XlineStep = XlineInc;
              MyParent.GetCurrentSegy().SetSegyInfo(Info);
              UpdateDefaults();
              ProgMon.setVisible(false);    // turn off prog bar
              JOptionPane.showMessageDialog(dialog,  "SeisX 3D export complete.\nHit Cancel to exit",
                                                "ExportSeisx3D", JOptionPane.INFORMATION_MESSAGE);         
              return;
            }
         }
   
//====================================================== ExportSeisx3dDlg =============================================================  
   private class ExportSeisx3dDlg extends JDialog implements ActionListener {
      MyTextField InlineStart, InlineEnd, InlineStep, XlineStart, XlineEnd, XlineStep;
      MyTextField InlineByte, XlineByte;
      MyComboBox InlineFormatList;
      MyComboBox InputFormatList, OutputFormatList;
      MyTextField OutputRecordLength; 
      JCheckBox ByteOrder;
      MyTextField Description;
      MyTextField LineName;
      MyTextField ScaleWindowStart, ScaleWindowEnd;
      MyTextField ClipValue;
      MyTextField Inline1, Inline2,Inline3,Inline4, Xline1, Xline2, Xline3, Xline4;
      MyTextField Xcoord1, Xcoord2, Xcoord3, Xcoord4, Ycoord1, Ycoord2, Ycoord3, Ycoord4;
      MyButton AutoFillAllBtn, AutoFill1Btn, AutoFill2Btn, AutoFill3Btn;
      MyTextField XbytePosition, YbytePosition;       // byte positions of x and y coords in trace headers of input SEGY file
      MyComboBox XyFormatList;
      MyTextField InlineSpacing, XlineSpacing;
      MyButton CheckBtn, ExportBtn,HelpBtn, CancelBtn;
      MyTextField XyScalar;
      JRadioButton Seisx3Btn, Seisx4Btn,AutoFill,ManualFill;
           
      Segy_2 segy;
      ExportSeisx3D MyParent;
      
   //------------------------------- constructor ---------------------------------
   
      private ExportSeisx3dDlg(ExportSeisx3D parent, Segy_2 sgy, MeldeBex_2 defaults) {
         MyParent = parent;
         segy = sgy;
            
         JLabel startLabel, endLabel, incrementLabel;
         JLabel inlinesLabel, xlinesLabel;
         startLabel = new JLabel("Start"); 
         endLabel = new JLabel("End"); 
         incrementLabel = new JLabel("Increment"); 
         inlinesLabel = new JLabel("InLines"); 
         xlinesLabel = new JLabel("Xlines"); 
         // A range value of 0 in Info leaves the field blank instead of showing 0; the step fields
         // are filled whatever their value.
         if(Info.MinInline == 0) InlineStart = new MyTextField("");
         else InlineStart = new MyTextField(String.valueOf(Info.MinInline));
         if(Info.MaxInline == 0) InlineEnd = new MyTextField("");
         else InlineEnd = new MyTextField(String.valueOf(Info.MaxInline));
         InlineStep = new MyTextField(String.valueOf(Info.InlineStep));
         if(Info.MinXline == 0) XlineStart = new MyTextField("");
         else XlineStart = new MyTextField(String.valueOf(Info.MinXline));
         if(Info.MaxXline == 0) XlineEnd = new MyTextField("");
         else XlineEnd = new MyTextField(String.valueOf(Info.MaxXline));
         XlineStep = new MyTextField(String.valueOf(Info.XlineStep));
      
         JLabel byteLocLabel = new JLabel("Byte Loc'n");
         JLabel inlineLabel = new JLabel("Inline");
         JLabel xlineLabel = new JLabel("Xline");
         InlineByte = new MyTextField(String.valueOf(defaults.GetInlineByte()));
         XlineByte = new MyTextField(String.valueOf(defaults.GetXlineByte()));
         // The position of each name is the format code stored in defaults and passed to the
         // header readers and SeisxOutput3D.
         String[] formats = {"16 bit integer", "32 bit integer", "IBM float", "IEEE float", "8 bit integer"};
         InlineFormatList = new MyComboBox(formats,defaults.GetInlineFormat());
         JLabel formatLabel = new JLabel("Inline / Xline format");
      
         JLabel inputFormatLabel = new JLabel("Input sample format");
         JLabel outputFormatLabel = new JLabel("Output sample format");
         // Starts on the SEG-Y's own sample format. Output defaults to 16 bit integer when the
         // input is 16 bit integer (index 0) and to IEEE float (index 3) otherwise.
         InputFormatList = new MyComboBox(formats,segy.FormatCode());
         OutputFormatList = new MyComboBox(formats,0);
         if(InputFormatList.getSelectedIndex() == 0)OutputFormatList.setSelectedIndex(0);
         else OutputFormatList.setSelectedIndex(3);
         JLabel recordLengthLabel = new JLabel("Output record length");
         // Samples per trace times sample rate, divided by 1000 with integer division; for example
         // 1001 × 4000 / 1000 = 4004.
         OutputRecordLength = new MyTextField(String.valueOf((segy.SamplesPerTrace() * segy.SampleRate()) / 1000));
         ByteOrder = new JCheckBox("Output in high byte order",segy.HighByteOrder());
      
         JLabel separator1 = new JLabel("______________________________________________________________________________________________________________________");
         JLabel descriptionLabel = new JLabel("SeisX description");
         Description = new MyTextField("SeisX file created  by ObvaLix");
         JLabel surveyNameLabel = new JLabel("SeisX survey name");
         // Uses the input file name up to its first dot as the survey name, or the whole name when
         // it has no dot.
         String lname = new File(SegyIn.GetFilePath()).getName();
         int n = lname.indexOf(46);
         if(n == -1) LineName = new MyTextField(lname);
         else LineName = new MyTextField(lname.substring(0,lname.indexOf('.')));
         JLabel scaleWindowStartLabel = new JLabel("Scale window start");
         ScaleWindowStart = new MyTextField("0");
         JLabel scaleWindowEndLabel = new JLabel("End");
         // The scale window spans the whole record by default, ending at the record length
         // computed above.
         ScaleWindowEnd = new MyTextField(OutputRecordLength.getText());
         JLabel clipValueLabel = new JLabel("Clip value");
         ClipValue = new MyTextField("0");
      
         JLabel separator2 = new JLabel("______________________________________________________________________________________________________________________");
         JLabel cornerNoteLabel = new JLabel("Corner coordinates can be inside or outside export block");
         JLabel lShapeLabel = new JLabel("3 points must form an L shape");
         // The two fill modes form one group, so exactly one is selected; both share the listener
         // added by AddRadioListener.
         AutoFill = new JRadioButton("Find corner coordinates automatically",true);
         AddRadioListener(AutoFill);
         ManualFill = new JRadioButton("Read corner coordinates from user defined headers or enter manually");
         AddRadioListener(ManualFill);
         ButtonGroup FillGroup = new ButtonGroup();
		   FillGroup.add(AutoFill);
		   FillGroup.add(ManualFill);
  
         JLabel inlineHeaderLabel = new JLabel("Inline");
         JLabel xlineHeaderLabel = new JLabel("Xline");
         JLabel xCoordHeaderLabel = new JLabel("X Coord");
         JLabel yCoordHeaderLabel = new JLabel("Y Coord");
         JLabel inlineFirst1Label = new JLabel("First");
         JLabel inlineFirst2Label = new JLabel("First");
         JLabel inlineLast1Label = new JLabel("Last");
         JLabel inlineLast2Label = new JLabel("Last");
  
         Inline1 = new MyTextField("");
         Inline2 = new MyTextField("");
         // Row 3 cannot be edited because it is derived from rows 1, 2 and 4 by Check, or filled
         // by Auto-Fill All.
         Inline3 = new MyTextField(""); Inline3.setEditable(false);
         Inline4 = new MyTextField("");
         JLabel xlineFirst1Label = new JLabel("First");
         JLabel xlineLast1Label = new JLabel("Last");
         JLabel xlineFirst2Label = new JLabel("First");
         JLabel xlineLast2Label = new JLabel("Last");
         Xline1 = new MyTextField("");
         Xline2 = new MyTextField("");
         Xline3 = new MyTextField(""); Xline3.setEditable(false);
         Xline4 = new MyTextField("");
      
         Xcoord4 = new MyTextField("");
         Xcoord2 = new MyTextField("");
         Xcoord3 = new MyTextField(""); Xcoord3.setEditable(false);
         Xcoord1 = new MyTextField("");
         Ycoord1 = new MyTextField("");
         Ycoord2 = new MyTextField("");
         Ycoord3 = new MyTextField(""); Ycoord3.setEditable(false);
         Ycoord4 = new MyTextField("");
         AutoFillAllBtn = new MyButton("Auto-Fill All","Automatically read corner coordinates from headers and compute line spacing");
         AutoFillAllBtn.setBorder(BorderFactory.createRaisedBevelBorder());
         AutoFillAllBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               AutoFillAllBtn_actionPerformed(e);
            }
         });
         AutoFillAllBtn.setEnabled(true);
         AutoFill1Btn = new MyButton("Fill corner 1","Read coordinates for first corner from selected trace header");
         AutoFill1Btn.setBorder(BorderFactory.createRaisedBevelBorder());
         // The action command tells the shared actionPerformed which corner row to fill: "1", "2"
         // and "3", where "3" writes row 4.
         AutoFill1Btn.setActionCommand("1");AutoFill1Btn.addActionListener(this);
         AutoFill2Btn = new MyButton("Fill corner 2","Read coordinates for second corner from selected trace header");
         AutoFill2Btn.setBorder(BorderFactory.createRaisedBevelBorder());
         AutoFill2Btn.setActionCommand("2");AutoFill2Btn.addActionListener(this);
         AutoFill3Btn = new MyButton("Fill corner 3","Read coordinates for third corner from selected trace header");
         AutoFill3Btn.setBorder(BorderFactory.createRaisedBevelBorder());
         AutoFill3Btn.setActionCommand("3");AutoFill3Btn.addActionListener(this);
         JLabel fillHintLabel1 = new JLabel("To fill corners scroll main");
         JLabel fillHintLabel2 = new JLabel("window to desired trace and");
         JLabel fillHintLabel3 = new JLabel("click on appropriate button");
         JLabel bytePositionLabel = new JLabel("Byte position"); 
         JLabel xByteLabel = new JLabel("X");
         JLabel yByteLabel = new JLabel("Y");
         XbytePosition = new MyTextField(String.valueOf(defaults.GetXByte()));
         YbytePosition = new MyTextField(String.valueOf(defaults.GetYByte()));
         JLabel xyFormatLabel = new JLabel("X / Y format");
         XyFormatList = new MyComboBox(formats, defaults.GetXFormat());
         JLabel inlineSpacingLabel = new JLabel("Inline spacing");
         JLabel xlineSpacingLabel = new JLabel("Xline spacing");
         InlineSpacing = new MyTextField(""); InlineSpacing.setEditable(false);
         XlineSpacing = new MyTextField(""); XlineSpacing.setEditable(false);
         CheckBtn = new MyButton("Check");CheckBtn.setBorder(BorderFactory.createRaisedBevelBorder());
         CheckBtn.setActionCommand("Check");CheckBtn.addActionListener(this);
         JLabel separator3 = new JLabel("______________________________________________________________________________________________________________________");
  
         ExportBtn = new MyButton("Export");
         ExportBtn.setBorder(BorderFactory.createRaisedBevelBorder());
         // Stays disabled until Auto-Fill All or Check has filled row 3 and the spacings, which
         // WriteSeisx needs.
         ExportBtn.setEnabled(false);
         ExportBtn.setToolTipText("File browser will pop up to select output file");
         ExportBtn.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent e) {
                Btn_actionPerformed(e,true);
              }});        
         HelpBtn = new MyButton("Help");
         HelpBtn.setBorder(BorderFactory.createRaisedBevelBorder());
         HelpBtn.setEnabled(true);
         HelpBtn.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent e) {
                HelpBtn_actionPerformed(e);
            }});
         CancelBtn = new MyButton("Cancel");
         CancelBtn.setBorder(BorderFactory.createRaisedBevelBorder());
         CancelBtn.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent e) {
                Btn_actionPerformed(e,false);
            }});
         JLabel xyScalarLabel = new JLabel("X  / Y Scalar");
         // Multiplies coordinates read by the corner buttons only; Auto-Fill All does not read
         // this field.
         XyScalar = new MyTextField("1.0");
		   
         // The two version buttons share one group; WriteSeisx reads only Seisx4Btn, so 3.XX is
         // used whenever it is not selected.
         Seisx3Btn = new JRadioButton("Output SeisX 3.XX");
         Seisx3Btn.setSelected(true);
         Seisx4Btn = new JRadioButton("Output SeisX 4.XX");
         ButtonGroup SxGroup = new ButtonGroup();
		   SxGroup.add(Seisx3Btn);
		   SxGroup.add(Seisx4Btn);
         
		   // The layout is absolute (null layout), so every component below has fixed pixel bounds
		   // inside a 642 × 800 window.
		   setSize(new Dimension(642, 800));  
         JPanel contentPane = new JPanel();
         contentPane.setFont(new Font("Helvetica", Font.PLAIN, 12));
         contentPane.setLayout(null);
         addComponent(contentPane, startLabel, 64,8,48,24);
         addComponent(contentPane, endLabel, 120,8,40,24);
         addComponent(contentPane, incrementLabel, 168,8,72,24);
         addComponent(contentPane, inlinesLabel, 16,32,48,24);
         addComponent(contentPane, xlinesLabel, 16, 56, 48, 24);
         addComponent(contentPane, InlineStart, 64, 32, 56, 24);
         addComponent(contentPane, InlineEnd, 120, 32, 48, 24);
         addComponent(contentPane, InlineStep, 168, 32, 48, 24);
         addComponent(contentPane, XlineStart, 64, 56, 56, 24);
         addComponent(contentPane, XlineEnd, 120, 56, 48, 24);
         addComponent(contentPane, XlineStep, 168, 56, 48, 24);
         addComponent(contentPane, byteLocLabel, 64, 88, 80, 24);
         addComponent(contentPane, inlineLabel, 16, 112, 48, 24);
         addComponent(contentPane, xlineLabel, 16, 136, 48, 24);
         addComponent(contentPane, InlineByte, 64, 112, 48, 24);
         addComponent(contentPane, XlineByte, 64, 136, 48, 24);
         addComponent(contentPane, InlineFormatList, 160, 112, 124, 24);
         addComponent(contentPane, formatLabel, 152, 88, 128, 24);
         addComponent(contentPane, inputFormatLabel, 328, 8, 136, 24);
         addComponent(contentPane, outputFormatLabel, 464, 8, 144, 24);
         addComponent(contentPane, InputFormatList, 328, 40, 112, 24);
         addComponent(contentPane, OutputFormatList, 464, 40, 120, 24);
         addComponent(contentPane, recordLengthLabel, 328, 80, 132, 24);
         addComponent(contentPane, OutputRecordLength, 464, 80, 72, 24);
         addComponent(contentPane, ByteOrder, 328, 118, 256, 16);
         addComponent(contentPane, Seisx3Btn, 328, 148, 256, 24);
         addComponent(contentPane, Seisx4Btn, 328, 168, 256, 24);
         addComponent(contentPane, separator1, 0, 176, 648, 24);
         addComponent(contentPane, descriptionLabel, 16, 216, 136, 24);
         addComponent(contentPane, Description, 152, 216, 400, 24);
         addComponent(contentPane, surveyNameLabel, 16, 248, 136, 24);
         addComponent(contentPane, LineName, 152, 248, 272, 24);
         addComponent(contentPane, scaleWindowStartLabel, 16, 280, 136, 24);
         addComponent(contentPane, ScaleWindowStart, 152, 280, 72, 24);
         addComponent(contentPane, scaleWindowEndLabel, 232, 280, 48, 24);
         addComponent(contentPane, ScaleWindowEnd, 280, 280, 72, 24);
         addComponent(contentPane, clipValueLabel, 368, 280, 72, 24);
         addComponent(contentPane, ClipValue, 440, 280, 72, 24);
         addComponent(contentPane, separator2, 0, 320, 642, 24);
         addComponent(contentPane, cornerNoteLabel, 72, 352, 364, 16);
         addComponent(contentPane, lShapeLabel, 128, 368, 240, 16);
         addComponent(contentPane, AutoFill, 16, 390, 270, 24);
         addComponent(contentPane, ManualFill, 16, 414, 600, 24);
         addComponent(contentPane, AutoFillAllBtn, 368, 390, 88, 24);
         addComponent(contentPane, inlineHeaderLabel, 72, 508, 48, 24);
         addComponent(contentPane, xlineHeaderLabel, 168, 508, 48, 24);
         addComponent(contentPane, xCoordHeaderLabel, 216, 508, 72, 24);
         addComponent(contentPane, yCoordHeaderLabel, 288, 508, 72, 24);
         addComponent(contentPane, inlineFirst1Label, 24, 532, 48, 24);
         addComponent(contentPane, inlineFirst2Label, 24, 556, 48, 24);
         addComponent(contentPane, inlineLast1Label, 24, 580, 48, 24);
         addComponent(contentPane, inlineLast2Label, 24, 604, 48, 24);
         addComponent(contentPane, Inline1, 72, 532, 48, 24);
         addComponent(contentPane, Inline2, 72, 556, 48, 24);
         addComponent(contentPane, Inline3, 72, 580, 48, 24);
         addComponent(contentPane, Inline4, 72, 604, 48, 24);
         addComponent(contentPane, xlineFirst1Label, 128, 532, 40, 24);
         addComponent(contentPane, xlineLast1Label, 128, 556, 40, 24);
         addComponent(contentPane, xlineFirst2Label, 128, 580, 40, 24);
         addComponent(contentPane, xlineLast2Label, 128, 604, 40, 24);
         addComponent(contentPane, Xline1, 168, 532, 40, 24);
         addComponent(contentPane, Xline2, 168, 556, 40, 24);
         addComponent(contentPane, Xline3, 168, 580, 40, 24);
         addComponent(contentPane, Xline4, 168, 604, 40, 24);
         addComponent(contentPane, Xcoord1, 216, 532, 72, 24);
         addComponent(contentPane, Xcoord2, 216, 556, 72, 24);
         addComponent(contentPane, Xcoord3, 216, 580, 72, 24);
         addComponent(contentPane, Xcoord4, 216, 604, 72, 24);
         addComponent(contentPane, Ycoord1, 288, 532, 72, 24);
         addComponent(contentPane, Ycoord2, 288, 556, 72, 24);
         addComponent(contentPane, Ycoord3, 288, 580, 72, 24);
         addComponent(contentPane, Ycoord4, 288, 604, 72, 24);
         addComponent(contentPane, AutoFill1Btn, 368, 532, 88, 24);
         addComponent(contentPane, AutoFill2Btn, 368, 556, 88, 24);
         addComponent(contentPane, AutoFill3Btn, 368, 604, 88, 24);
         addComponent(contentPane, fillHintLabel1, 448, 452, 184, 16);
         addComponent(contentPane, fillHintLabel2, 448, 468, 184, 16);
         addComponent(contentPane, fillHintLabel3, 448, 484, 184, 16);
         addComponent(contentPane, bytePositionLabel, 504, 508, 96, 16);
         addComponent(contentPane, xByteLabel, 504, 524, 24, 24);
         addComponent(contentPane, yByteLabel, 504, 548, 24, 24);
         addComponent(contentPane, XbytePosition, 528, 524, 48, 24);
         addComponent(contentPane, YbytePosition, 528, 548, 48, 24);
         addComponent(contentPane, xyFormatLabel, 504, 580, 92, 24);
         addComponent(contentPane, XyFormatList, 504, 604, 112, 24);
         addComponent(contentPane, inlineSpacingLabel, 72, 636, 95, 24);
         addComponent(contentPane, xlineSpacingLabel, 72, 660, 95, 24);
         addComponent(contentPane, InlineSpacing, 168, 636, 48, 24);
         addComponent(contentPane, XlineSpacing, 168, 660, 48, 24);
         addComponent(contentPane, CheckBtn, 224, 644, 80, 32);
         addComponent(contentPane, separator3, 0, 684, 642, 16);
         addComponent(contentPane, ExportBtn, 16, 716, 112, 48);
         addComponent(contentPane, HelpBtn, 244, 716, 112, 48);
         addComponent(contentPane, CancelBtn, 472, 716, 112, 48);
         addComponent(contentPane, xyScalarLabel, 504, 632, 92, 24);
         addComponent(contentPane, XyScalar, 514, 655, 48, 24);

      // put content pane into scroller
         contentPane.setPreferredSize(new Dimension(getWidth()-20,getHeight()-25));
         JScrollPane scroller = new JScrollPane(contentPane);
         getContentPane().add(scroller);          
         // The click fires the radio listener so the button enable states match auto-fill mode
         // from the start.
         AutoFill.doClick();          // apply enabled states for auto-fill mode
         setLocationRelativeTo(MyParent.MyParent);        
      }// -------------------- end of constructor --------------------------------
     
      /**
       * Sets fixed bounds before adding; with the null layout, position and size come only from
       * these values.
       */
      private void addComponent(Container container, Component c, int x, int y, int width, int height) {
         c.setBounds(x, y, width, height);
         container.add(c);
      }
       //----------------------------- AddRadioListener ------------------------
      private void AddRadioListener(JRadioButton but) {
         but.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                 if (AutoFill.isSelected()) {
                    AutoFillAllBtn.setEnabled(true);
                    AutoFill1Btn.setEnabled(false);
                    AutoFill2Btn.setEnabled(false);
                    AutoFill3Btn.setEnabled(false);
                    CheckBtn.setEnabled(false);
                 }
                 else {
                    AutoFillAllBtn.setEnabled(false);
                    AutoFill1Btn.setEnabled(true);
                    AutoFill2Btn.setEnabled(true);
                    AutoFill3Btn.setEnabled(true);
                    CheckBtn.setEnabled(true);
                 }
              }});   
      }
      
       //--------------------------------- Btn_actionPerformed --------------------
      private void Btn_actionPerformed(ActionEvent e, boolean export) {
         if(export)MyParent.WriteSeisx();    // export button
         else setVisible(false);             // Cancel
      }    
     
       //--------------------------------- actionPerformed --------------------
      @Override
      public void actionPerformed(ActionEvent e) {
         if(e.getActionCommand() == "Check") CheckBtnPressed();
         else FillAutoBox(e.getActionCommand());
      }
     
       //--------------------------------- HelpBtn_actionPerformed --------------------
      private void HelpBtn_actionPerformed(ActionEvent e) {
         // Opens the help page for this export.
         new MyUrl("obvalix","oper","exp3D_seisx");
      }
    
       //--------------------------------- AutoFillAllBtn_actionPerformed ---------------------------
      private void AutoFillAllBtn_actionPerformed(ActionEvent e) {
         if(XlineStart.IsEmpty() ||  XlineEnd.IsEmpty() || InlineStep.IsEmpty() || XlineStep.IsEmpty()) {
            JOptionPane.showMessageDialog(null, "Innline / Xline start, end, and step must be entered for this option to work",
                                         "Error", JOptionPane.ERROR_MESSAGE);
            return;
         }
        
         int start = Integer.parseInt(XlineStart.getText());
         int end = Integer.parseInt(XlineEnd.getText());
         int inlnstep = Integer.parseInt(InlineStep.getText());
         int xlnstep = Integer.parseInt(XlineStep.getText());
      
        // find 4 corners
         Corners3D corners = new Corners3D(segy,(end - start)/xlnstep + 1,inlnstep,xlnstep, Integer.parseInt(InlineByte.getText()),
                                           Integer.parseInt(XlineByte.getText()),InlineFormatList.getSelectedIndex(),
                                           Integer.parseInt(XbytePosition.getText()),Integer.parseInt(YbytePosition.getText()),
                                           XyFormatList.getSelectedIndex());
         int[] inlines = corners.GetInlines();
         int[] xlines = corners.GetXlines();
         float[] Xs = corners.GetXs();
         float[] Ys = corners.GetYs();
       
         // The four arrays map index 0..3 onto rows 1..4, so row 3 is filled directly and Check is
         // not needed before Export in this mode.
         Inline1.setText(String.valueOf(inlines[0]));
         Inline2.setText(String.valueOf(inlines[1]));
         Inline3.setText(String.valueOf(inlines[2]));
         Inline4.setText(String.valueOf(inlines[3]));
         Xline1.setText(String.valueOf(xlines[0]));
         Xline2.setText(String.valueOf(xlines[1]));
         Xline3.setText(String.valueOf(xlines[2]));
         Xline4.setText(String.valueOf(xlines[3]));
         Xcoord1.setText(String.valueOf(Xs[0]));
         Xcoord2.setText(String.valueOf(Xs[1]));
         Xcoord3.setText(String.valueOf(Xs[2]));
         Xcoord4.setText(String.valueOf(Xs[3]));
         Ycoord1.setText(String.valueOf(Ys[0]));
         Ycoord2.setText(String.valueOf(Ys[1]));
         Ycoord3.setText(String.valueOf(Ys[2]));
         Ycoord4.setText(String.valueOf(Ys[3]));
         InlineSpacing.setText(String.valueOf(corners.GetInlineSpacing()));
         InlineSpacing.setCaretPosition(0);
         XlineSpacing.setText(String.valueOf(corners.GetXlineSpacing()));
         XlineSpacing.setCaretPosition(0);
         ExportBtn.setEnabled(true);
      }
      
       //--------------------------------- FillAutoBox -------------------------------------
      public void FillAutoBox(String btn) {
         double inln = segy.ReadSegyValue(2, InlineFormatList.getSelectedIndex(),
                                          Integer.parseInt(InlineByte.getText()), segy.GetTrace());
         double xln = segy.ReadSegyValue(2, InlineFormatList.getSelectedIndex(),
                                         Integer.parseInt(XlineByte.getText()), segy.GetTrace());
         Xys xy = segy.ReadXys(XyFormatList.getSelectedIndex(),Integer.parseInt(XbytePosition.getText()),
                  Integer.parseInt(YbytePosition.getText()),segy.GetTrace(),segy.GetTrace());
         float xyscale = Float.parseFloat(XyScalar.getText());
         // Coordinates are scaled and then truncated to whole numbers when shown; for example a
         // raw 123456 with scalar 0.01 gives 1234.56, which is displayed as 1234.
         float x = xy.GetX(0) * xyscale;
         float y = xy.GetY(0) * xyscale;
         if(btn == "1") {
            Inline1.setText(String.valueOf((int)inln));
            Xline1.setText(String.valueOf((int)xln));
            Xcoord1.setText(String.valueOf((int)x));
            Ycoord1.setText(String.valueOf((int)y));
         }
         else if(btn == "2") {
            Inline2.setText(String.valueOf((int)inln));
            Xline2.setText(String.valueOf((int)xln));
            Xcoord2.setText(String.valueOf((int)x));
            Ycoord2.setText(String.valueOf((int)y));
         }
         else if(btn == "3") {
            Inline4.setText(String.valueOf((int)inln));
            Xline4.setText(String.valueOf((int)xln));
            Xcoord4.setText(String.valueOf((int)x));
            Ycoord4.setText(String.valueOf((int)y));
         }
      }
    //--------------------------------- CheckBtnPressed -------------------------------
      public void CheckBtnPressed() {
         int Inln1, Inln3, Inln4, Xln1, Xln2, Xln3;
         double X1, X2, X3, X4, Y1, Y2, Y3, Y4;
         int InlnInc = Integer.parseInt(ExportSeisx3D.this.dialog.InlineStep.getText());
         int XlnInc = Integer.parseInt(ExportSeisx3D.this.dialog.XlineStep.getText());
         try {
            Inln1 = Integer.parseInt(Inline1.getText());
            // Inline2 and Xline4 are parsed only so that bad text in them reaches the error
            // message; their values are not used.
            Integer.parseInt(Inline2.getText());
            Inln4 = Integer.parseInt(Inline4.getText());
            // Corner 3 takes corner 4's inline and corner 1's xline, which closes the rectangle.
            Inln3 = Inln4;
            Xln1 = Integer.parseInt(Xline1.getText());
            Xln2 = Integer.parseInt(Xline2.getText());
            Integer.parseInt(Xline4.getText());
            Xln3 = Xln1;
         }
         catch(NumberFormatException e) {
            JOptionPane.showMessageDialog(null, "Error in Inline or Xline",
                                          "Error", JOptionPane.ERROR_MESSAGE);
            return;
         }
         try {
            X1 = Double.parseDouble(Xcoord1.getText());
            Y1 = Double.parseDouble(Ycoord1.getText());
            X2 = Double.parseDouble(Xcoord2.getText());
            Y2 = Double.parseDouble(Ycoord2.getText());
            X4 = Double.parseDouble(Xcoord4.getText());
            Y4 = Double.parseDouble(Ycoord4.getText());
         }
         catch(NumberFormatException e) {
            JOptionPane.showMessageDialog(null, "Error in IX or Y coordinates",
                                          "Error", JOptionPane.ERROR_MESSAGE);
            return;
         }
         // Corner 3 is corner 4 shifted back by the vector from corner 1 to corner 2. With corner
         // 1 at (0, 0), corner 2 at (1000, 0) and corner 4 at (1000, 500), corner 3 lands at (0,
         // 500).
         X3 = X4 - (X2 - X1);
         Y3 = Y4 + (Y1 - Y2);
         // Inline spacing is the distance from corner 2 to corner 4 divided by the inline steps
         // between corners 1 and 4, and xline spacing is the distance from corner 1 to corner 2
         // divided by its xline steps. For example 500 over inlines 10 to 30 at step 1 gives 25,
         // and 1000 over xlines 1 to 41 gives 25.
         double InlnStep = Math.sqrt(Math.pow((X4 - X2),2) + Math.pow((Y4 - Y2),2)) / ((Inln4 - Inln1) / InlnInc);
         double XlnStep  = Math.sqrt(Math.pow((X2 - X1),2) + Math.pow((Y2 - Y1),2)) / ((Xln2 - Xln1)  / XlnInc);
         Inline3.setText(String.valueOf(Inln3));
         Xline3.setText(String.valueOf(Xln3));
         Xcoord3.setText(String.valueOf((int)X3));
         Ycoord3.setText(String.valueOf((int)Y3));
         InlineSpacing.setText(String.valueOf(InlnStep));
         InlineSpacing.setCaretPosition(0);
         XlineSpacing.setText(String.valueOf(XlnStep));
         XlineSpacing.setCaretPosition(0);
         ExportBtn.setEnabled(true);
      }
   }
}
