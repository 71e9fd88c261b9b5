/*
 * Writes an AGC-scaled copy of each selected SEGY file in a working set. The user sets a sliding
 * gate length, an RMS scale factor, an output sample format and an output directory. The
 * constructor finds the first selected file, reads its format code to preset the format list, and
 * builds the inner dialog. The inner dialog assigns the outer Swing fields, and the scaling thread
 * later reads them. The Scale button checks the output directory and then starts the thread. For
 * each selected file, the thread creates a same-named output, sets its format codes and runs
 * QuaveLix_2.AgcScaleSegy.
 */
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

import ObvaLix.SampleDisplays;
import ObvaLix.ObvaLix_2;
import ObvaLix.WorkingSet;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class AgcScalingDlg {
 
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel13;
    private MyComboBox CbOutputFormat;
    private MyTextField TfOutputDir;
    private MyButton BtBrowse;
    private MyTextField TfGateLen;
    private JLabel LbScaleFactor;
    private MyTextField TfScaleFactor;
    private MyButton BtHistogram;
    private MyButton BtScale;
    private MyButton BtHelp;
    private MyButton BtCancel;

// Above fields correspond to the Swing components
// Below fields correspond to Data used by this interface

    private JPanel contentPane;
    private ObvaLix_2 MyParent;
    private MyDirectories MyDirs;
    /**
     * Working set of WorkingSet entries; only entries whose GetSelected() is true are scaled,
     * checked or displayed.
     */
    private Vector ScaleSet;
    private AgcScaleDlg agcdlg;
    /**
     * Passed, with SingleByteCode, to SegyOutput.OutputFormatCodes for every output file.
     */
    private int IeeeFloatCode;
    private int SingleByteCode;
    /**
     * When true, each finished output has SetEditFlag(EbcdicFormat) applied just before it is
     * closed.
     */
    private boolean EditFlag;
    private int EbcdicFormat;

  public AgcScalingDlg(ObvaLix_2 parent, Vector SegyFiles, MyDirectories dirs,
                       int ieee, int single, boolean flag, int fmt) {
    MyParent = parent;
    int n = 0;
    EditFlag = flag;
    EbcdicFormat = fmt;

    //_____________Get details of 1st SEGY file selected_______________
    ScaleSet = SegyFiles;
    WorkingSet set;
    // The empty-bodied loop stops at the first selected entry or after the last entry. For
    // example, with three entries none selected, it ends with n equal to 3 and set holding the
    // unselected third entry. The vector must hold at least one entry, since get(0) on an empty
    // Vector throws.
    for(set = (WorkingSet)ScaleSet.get(n++); !set.GetSelected() &&
                                              n < ScaleSet.size();       
        set = (WorkingSet)ScaleSet.get(n++)
       );
    // Needed because the loop can also end by running out of entries, leaving set on an unselected
    // last entry.
    if(!set.GetSelected()){
        JOptionPane.showMessageDialog(parent,"No SEGY files selected in working Set","AgcScaling",JOptionPane.ERROR_MESSAGE);
        return;
    }
    // The input is opened only to read its format code and is closed straight after the dialog is
    // built.
    Segy_2 sgy = new Segy_2(set.GetFile(),true);
    //____________________________________________________________________
    MyDirs = dirs;
    IeeeFloatCode = ieee;
    SingleByteCode = single;
    // The format code becomes the combo's preset. Its selected index is later passed unchanged to
    // SetFormatCode, so combo index and format code share one numbering.
    agcdlg = new AgcScaleDlg(sgy.FormatCode());
    sgy.SegyClose();
    agcdlg.show();
  }

    private class AgcScaleDlg extends JDialog {

          private AgcScaleDlg(int fcode) {
            super(MyParent);
            jLabel1  = new JLabel("AGC Sliding Gate Length ( ms. )");
            jLabel10 = new JLabel("Scaled output files, with original filenames, will be saved in directory");
            jLabel13 = new JLabel("Output sample format");
            // The order of these names must match the format-code numbering, because the chosen
            // index is written as the output format code.
            String[] Formats = {"16 bit integer","32 bit integer","IBM float","IEEE float","8 bit integer"};
            CbOutputFormat = new MyComboBox(Formats,fcode);
            BtBrowse  = new MyButton("Browse");
            // The default output directory is the remembered AGC directory plus a trailing
            // separator. A file built from this text and a file name resolves to the same path
            // without it.
            TfOutputDir = new MyTextField(MyDirs.GetDirectoryPath(MyDirectories.AGC_DIR) + File.separator);
            // Default gate of 500 ms. Both text fields are parsed in the scaling thread, and
            // non-numeric text there throws NumberFormatException.
            TfGateLen = new MyTextField("500");
            LbScaleFactor = new JLabel("RMS Scale Factor");
            TfScaleFactor = new MyTextField("2048");
            BtScale  = new MyButton("Scale");
            BtHistogram = new MyButton("Histogram");
            BtHelp   = new MyButton("Help");
            BtCancel = new MyButton("Cancel");

            contentPane = (JPanel) getContentPane();

            // Add listeners to all the user components
            BtBrowse.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) { BtBrowse_actionPerformed(e);}
            });

            BtScale.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) { BtScale_actionPerformed(e);}
            });

            BtHistogram.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) { BtHistogram_actionPerformed(e);}
            });

            BtHelp.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) { BtHelp_actionPerformed(e);}
            });

            BtCancel.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) { BtCancel_actionPerformed(e);}
            });

            // Set the layout manager to null
            contentPane.setLayout(null);

            // Add user components to contentPane and setting size and positions
            addComponent(contentPane, jLabel1,        45,31,233,18);
            addComponent(contentPane, TfGateLen,      90,73,70,18);
            addComponent(contentPane, LbScaleFactor,  340,31,270,18);
            addComponent(contentPane, TfScaleFactor,  350,73,70,18);
            addComponent(contentPane, jLabel13,       45,110,150,22);
            addComponent(contentPane, CbOutputFormat, 205,110,200,25);
            addComponent(contentPane, BtHistogram,    220,160,130,40);
            addComponent(contentPane, jLabel10,       45,260,503,18);
            addComponent(contentPane, BtBrowse,       45,300,90,30);
            addComponent(contentPane, TfOutputDir,    155,300,400,22);
            addComponent(contentPane, BtScale,        45,360,154,48);
            addComponent(contentPane, BtHelp,         220,360,154,48);
            addComponent(contentPane, BtCancel,       400,360,154,48);
            setTitle("AGC Scaling ");

            // Dialog size
            setSize(new Dimension(600, 440));

            // Center the window
            setLocationRelativeTo(MyParent);
            // JDialog is modeless unless made modal, so showing it here lets the constructor
            // return while the dialog stays open.
            setVisible(true);
        }
        //--------------------------------------
        //  Event Listeners for dialog box
        //--------------------------------------
        private void addComponent(Container container, 
                                  Component c, 
                                  int x, 
                                  int y, 
                                  int width, 
                                  int height) {

          // With the null layout set above, each component is drawn only at these explicit bounds.
          c.setBounds(x, y, width, height);
          container.add(c);
        }

        private void BtBrowse_actionPerformed(ActionEvent e) {
            // Browse to AGC output directory
            MyFileChooser chooser = new MyFileChooser(MyDirs.GetDirectory(MyDirectories.AGC_DIR),
                                                      1,
                                                      1,
                                                      "Select O/P directory",
                                                      false);
            // A null path means the chooser was cancelled, so the current output directory text is
            // kept.
            String str = chooser.GetSelectedPath(this);
            if(str == null) return;
            TfOutputDir.setText(str);
            // Remembers the browsed location as the AGC directory for later sessions of this
            // dialog.
            MyDirs.SetDirectory(chooser.getCurrentDirectory(),MyDirectories.AGC_DIR);
        }

        /**
         * Returns false if any selected input would be overwritten, or if the output directory
         * cannot be created. For example, input /data/a.sgy with output directory /data gives new
         * File("/data","a.sgy"), which equals the input.
         */
        private boolean CheckOutputDir(){
            // Check each selected file: the inputs may be in different directories
            for(int n = 0; n < ScaleSet.size(); n++){
                WorkingSet set = (WorkingSet)ScaleSet.get(n);
                if(!set.GetSelected()) continue;
                File in = set.GetFile();
                File out = new File(TfOutputDir.getText(), in.getName());
                if(in.equals(out)){
                    JOptionPane.showMessageDialog(MyParent,"Output files cannot reside in same directory as input.\nClick Browse button to assign output directory","AmpScaling",JOptionPane.INFORMATION_MESSAGE);
                    return false;
                }
            }
            File out = new File(TfOutputDir.getText());
            // A missing directory is created together with any missing parents. A path that
            // already exists is accepted as it stands.
            if(!out.exists()){
               if(out.mkdirs()){
                   return true;
               }
               else{
                  JOptionPane.showMessageDialog(MyParent,
                                   new String("Cannot create directory " + TfOutputDir.getText()),
                                   "AmpScaling",
                                   JOptionPane.INFORMATION_MESSAGE );
                  return false;              
               }
            }
            return true;
       }

        private void BtScale_actionPerformed(ActionEvent e) {
            // Scaling starts only after the directory check passes. It runs on its own thread so
            // the dialog stays usable during the run.
            if(!CheckOutputDir()) return;
            ScaleSegy();
        }

        private void BtHistogram_actionPerformed(ActionEvent e) {
            // Display histogram of first selected SEGY file
            int n = 0;
            WorkingSet set;
            // Uses the same first-selected search as the constructor, so the histogram always
            // shows the first selected file.
            for(set = (WorkingSet)ScaleSet.get(n++); !set.GetSelected() && n < ScaleSet.size();       
                  set = (WorkingSet)ScaleSet.get(n++)
               );
            if(!set.GetSelected()){
                JOptionPane.showMessageDialog(this,"No SEGY files selected in working Set","AgcScaling",JOptionPane.ERROR_MESSAGE);
                return;
            }
            Segy_2 sgy = new Segy_2(set.GetFile(),true);
            // The opened Segy_2 is handed to the display and is not closed here.
            SampleDisplays hist = new SampleDisplays(MyParent, sgy, 1, 1, sgy.NumberOfTraces());
            hist.setVisible(true);
        } 
    
        private void BtHelp_actionPerformed(ActionEvent e) {
            new MyUrl("obvalix","oper", "agcscale");
        }

        private void BtCancel_actionPerformed(ActionEvent e) {
            // Closing the dialog does not interrupt a scaling thread that has already started.
            setVisible(false);
            dispose();
        }
    }

    //-----------------------------------------
    //  Methods to deal with scaling
    //-----------------------------------------

    private void ScaleSegy(){
      // Each call starts a separate thread.
      new ScaleSegyThread().start();
    } 

    private class ScaleSegyThread extends Thread{
       public void run(){
            MyProgressMonitor ProgMon = null;
            int GateLength = Integer.parseInt(TfGateLen.getText());
            float ScaleFactor = Float.parseFloat(TfScaleFactor.getText());
            int nfiles = ScaleSet.size();

            // With more than one entry, a visible progress bar ranging from 1 to nfiles is shown.
            // Otherwise a monitor is still created, without a bar, because QuaveLix_2 and the
            // final hide call both need one.
            if(nfiles > 1){
               // Put out a progress bar
               ProgMon = new MyProgressMonitor(agcdlg, 2, "AGC SEGY files");
               ProgMon.SetRange(0, 1, nfiles);
               ProgMon.ShowBar(0, true);
               ProgMon.setVisible(true);
            }
            else{
               ProgMon = new MyProgressMonitor(agcdlg, 1, "AGC SEGY files");
            }
            for(int i=0;i<ScaleSet.size();i++){
                WorkingSet set = (WorkingSet)ScaleSet.get(i);
                if(set.GetSelected()){
                   Segy_2 SegyIn = new Segy_2(set.GetFile(),true);
                   if(nfiles > 1){
                      ProgMon.SetString(0, SegyIn.GetFilePath());
                      ProgMon.SetValue(0,i+1);
                   }
                   SegyIn.NumberOfTraces();
                   String path = TfOutputDir.getText();
                          // The output keeps the input's file name inside the chosen directory.
                          // CheckOutputDir has already ruled out this path being the input itself.
                          path = path + File.separator + set.GetFile().getName();
                   // Both false flags are passed through unchanged to SegyOutput.
                   SegyOutput SegyOut = new SegyOutput(MyParent,new File(path),SegyIn,false,false);
                   QuaveLix_2 trops = new QuaveLix_2(agcdlg,SegyIn,SegyOut,ProgMon);
                                      // The output header is configured after QuaveLix_2 is built
                                      // but before scaling runs. Its SEISX flag is copied from the
                                      // input, the combo index sets the format code, and
                                      // WriteFormatCode stores it.
                                      SegyOut.SetSeisxFlag(SegyIn.IsSeisx());
                                      SegyOut.SetFormatCode(CbOutputFormat.getSelectedIndex());
                                      SegyOut.OutputFormatCodes(IeeeFloatCode,SingleByteCode);
                                      SegyOut.WriteFormatCode();
                   // A false result means the user halted the run. The input is closed, a message
                   // is shown, and any later selected files are skipped.
                   if(!trops.AgcScaleSegy(GateLength,ScaleFactor)){
                        ProgMon.setVisible(false);
                        SegyIn.SegyClose();
                        JOptionPane.showMessageDialog(agcdlg,"SEGY AGC halted by user.","AgcScaling",JOptionPane.INFORMATION_MESSAGE);
                        return;
                   }
                   SegyIn.SegyClose();
                   //___Finally mark the EBCDIC header as edited
                   if(EditFlag){
                      SegyOut.SetEditFlag(EbcdicFormat);
                   }
                   SegyOut.SegyClose();
                }
            } 
            // Hides the bar, which is visible only when the working set has more than one entry.
            ProgMon.setVisible(false); 
            JOptionPane.showMessageDialog(agcdlg,"AGC scaling complete.\nHit Cancel to exit", "AmpScale",JOptionPane.INFORMATION_MESSAGE);
        }  
    }
}
