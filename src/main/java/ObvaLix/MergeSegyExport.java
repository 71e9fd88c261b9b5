/*
 * A dialog lists the selected SEG-Y files from a vector of WorkingSet objects, lets the user
 * reorder or remove them and choose an output file, record length, sample format and byte order,
 * then merges them into one output file on a background thread. GetInitialSegy reads whichever
 * file is first in the list to fill the record length, format and byte order fields and to store
 * SampleRate, and it runs again after every list change. Merge first checks every file against
 * that stored rate, then turns the record length into samples per trace and hands a snapshot of
 * the settings to MergeThread. MergeThread copies the files in list order into the same output,
 * passing the first file's confirm scale on to the later ones.
 */
package ObvaLix;

import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyIntArray;
import MyUtils.MyProgressMonitor;
import MyUtils.MyTextField;
import MyUtils.MyUrl;

import Segy.SegyOutput;
import Segy.Segy_2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

//
//    Export multiple SEG-Y files to a single merged file
//
public class MergeSegyExport extends JDialog
{
  private JList LbInputFile;
  private DefaultListModel model;
  private JScrollPane jScrollPane2;
  private JPanel contentPane;
  private JLabel jLabel1,jLabel2,jLabel3;
  private JCheckBox CkHighByte;
  private MyTextField TfOutput,TfRecLen;
  private MyComboBox CbFormat;
  private MyButton BtOutput;
  private JPanel TopPanel;
  private MyButton BtMoveUp,BtMoveDown,BtRemove,BtMerge,BtHelp,BtClose;
  private JPanel BottomPanel;                                             

  /**
   * Codes 0 to 4 match, in order, the five entries added to CbFormat, so the combo index is used
   * directly as the format code in both directions.
   */
  public final static int SHORT_INT=0,LONG_INT=1,IBM_FLOAT=2,IEEE_FLOAT=3,SINGLE_BYTE=4,EBCDIC=5;
  public final static int ASCII=6,SEISX=7;
  /**
   * Holds the rate read from the first listed file; the default 2000 stays only while no file has
   * been read.
   */
  private int SampleRate;
  private int IeeeFloatCode;
  private int SingleByteCode;
  private boolean EditFlag;
  private int EbcdicFormat;
  private MyProgressMonitor ProgMon;
  public final static int EBCHEAD=0,BINARY=1,TRACE=2,SAMPLES=3,BLANK=4;
  private MyDirectories MyDirs;

  /**
   * The dialog is shown as soon as it is built; the edit flag stays off, so WriteEditFlag is never
   * called from this constructor.
   */
  public MergeSegyExport(Vector SegyFiles,JFrame parent,MyDirectories dirs,
                         int ieee,int single)
  {
    super(parent);
    MyDirs=dirs;
    SampleRate=2000;
    IeeeFloatCode=(short)ieee;
    SingleByteCode=(short)single;
    EditFlag=false;
    EbcdicFormat=EBCDIC;
    initializeComponent(SegyFiles,parent);
    setVisible(true);
  }

  /**
   * Here the caller supplies the edit flag and the format later passed to WriteEditFlag for each
   * output file.
   */
  public MergeSegyExport(Vector SegyFiles,JFrame parent,MyDirectories dirs,
                         int ieee,int single,boolean flag,int fmt)
  {
    MyDirs=dirs;
    SampleRate=2000;
    IeeeFloatCode=(short)ieee;
    SingleByteCode=(short)single;
    EditFlag=flag;
    EbcdicFormat=fmt;
    initializeComponent(SegyFiles,parent);
    setVisible(true);
  }

  private void initializeComponent(Vector SegyFiles,JFrame MyParent)
  {
    model=new DefaultListModel();
    LbInputFile=new JList(model);
    LbInputFile.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jScrollPane2=new JScrollPane();
    contentPane=(JPanel)this.getContentPane();
    jLabel1=new JLabel("Output File");
    jLabel2=new JLabel("Record Length");
    jLabel3=new JLabel("Sample Format");
    CkHighByte=new JCheckBox();
    TfOutput=new MyTextField();
    TfRecLen=new MyTextField();
    CbFormat=new MyComboBox();
    BtOutput=new MyButton();
    TopPanel=new JPanel();
    BtMoveUp=new MyButton();
    BtMoveDown=new MyButton();
    BtRemove=new MyButton();
    BtMerge=new MyButton();
    BtHelp=new MyButton();
    BtClose=new MyButton();
    BottomPanel=new JPanel();

    WorkingSet set;
    // Only WorkingSets whose GetSelected is true are listed, by path and in vector order; this
    // list order becomes the merge order.
    for(int i=0;i<SegyFiles.size();i++) {
      set=(WorkingSet)SegyFiles.get(i);
      if(set.GetSelected()) model.addElement(set.GetFile().getPath());
    }

    jScrollPane2.setViewportView(LbInputFile);
    CkHighByte.setText("High Byte Order");
    CkHighByte.setSelected(true);
    CbFormat.addItem("16 bit integer");
    CbFormat.addItem("32 bit integer");
    CbFormat.addItem("IBM float");
    CbFormat.addItem("IEEE float");
    CbFormat.addItem("8 bit integer");
    // Called after the combo items exist, because it selects a combo index from the file's format
    // code.
    GetInitialSegy();
    BtOutput.setText("Browse");
    BtOutput.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        BtOutput_actionPerformed(e);
      }
    });
    // A null layout means every child is placed by the absolute bounds given to addComponent.
    TopPanel.setLayout(null);
    TopPanel.setBorder(BorderFactory.createLoweredBevelBorder());
    addComponent(TopPanel,jLabel1,213,12,161,18);
    addComponent(TopPanel,jLabel2,19,102,90,18);
    addComponent(TopPanel,jLabel3,200,102,99,18);
    addComponent(TopPanel,CkHighByte,525,99,139,24);
    addComponent(TopPanel,TfOutput,150,39,484,25);
    addComponent(TopPanel,TfRecLen,110,99,71,22);
    addComponent(TopPanel,CbFormat,300,102,202,22);
    addComponent(TopPanel,BtOutput,21,38,113,28);
    BtMoveUp.setText("MoveUp");
    BtMoveUp.setToolTipText("Move file up in list order");
    BtMoveUp.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        BtMoveUp_actionPerformed(e);
      }
    });
    BtMoveDown.setText("Move Down");
    BtMoveDown.setToolTipText("Move file down in list order");
    BtMoveDown.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        BtMoveDown_actionPerformed(e);
      }
    });
    BtRemove.setText("Remove");
    BtRemove.setToolTipText("Remove file from input list. File is not deleted");
    BtRemove.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        BtRemove_actionPerformed(e);
      }
    });
    BtMerge.setText("Merge");
    BtMerge.setToolTipText("Merge input files ");
    BtMerge.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        BtMerge_actionPerformed(e);
      }
    });
    BtHelp.setText("Help");
    BtHelp.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        BtHelp_actionPerformed(e);
      }
    });
    BtClose.setText("Close");
    BtClose.setToolTipText("Close Window");
    BtClose.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        BtClose_actionPerformed(e);
      }
    });
    BottomPanel.setLayout(null);
    BottomPanel.setBorder(BorderFactory.createLoweredBevelBorder());
    addComponent(BottomPanel,BtMoveUp,18,21,138,36);
    addComponent(BottomPanel,BtMoveDown,243,21,138,36);
    addComponent(BottomPanel,BtRemove,467,21,138,36);
    addComponent(BottomPanel,BtMerge,18,88,120,41);
    addComponent(BottomPanel,BtHelp,272,88,120,41);
    addComponent(BottomPanel,BtClose,526,88,120,41);
    contentPane.setLayout(new BorderLayout());
    TopPanel.setPreferredSize(new Dimension(682,209));
    BottomPanel.setPreferredSize(new Dimension(682,142));
    contentPane.add("North",TopPanel);
    contentPane.add("Center",jScrollPane2);
    contentPane.add("South",BottomPanel);
    this.setTitle("Merge Segy Files");
    this.setLocationRelativeTo(MyParent);
    this.setSize(new Dimension(688,604));
  }

  private void addComponent(Container container,Component c,int x,int y,int width,
                            int height)
  {
    c.setBounds(x,y,width,height);
    container.add(c);
  }

  private void BtOutput_actionPerformed(ActionEvent e)
  {
    MyFileChooser chooser=new MyFileChooser(MyDirs.GetDirectory(MyDirectories.SEGY_2D_DIR),
         1,0,
         "Select merged SEGY output file",false);
    chooser.AddFilter("sgy","SEGY file  (*.sgy)",true);
    String str=chooser.GetSelectedPath(this);
    if (str==null) return;
    MyDirs.SetDirectory(chooser.getCurrentDirectory(),MyDirectories.SEGY_2D_DIR);
    TfOutput.setText(str);
  }

  private void BtHelp_actionPerformed(ActionEvent e)
  {
    // The instance is not kept; constructing it with these three names is the whole action of the
    // button.
    MyUrl url=new MyUrl("obvalix","oper","merge_segy");
  }

  private void BtMoveUp_actionPerformed(ActionEvent e)
  {
    int indx=LbInputFile.getSelectedIndex();
    if (indx==-1) {
      JOptionPane.showMessageDialog(this,"No file selected","MoveUp",
                                    JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    // The top entry cannot move further up, so the click is ignored without a message.
    if (indx==0) return;
    // Removing and reinserting one place earlier swaps the entry with its upper neighbour, for
    // example index 2 becomes 1; reselecting it lets repeated clicks keep moving the same file.
    Object ob=model.remove(indx);
    model.insertElementAt(ob,indx-1);
    LbInputFile.setSelectedIndex(indx-1);
    // The first file may have changed, so the record length, format and byte order fields are
    // reloaded, which overwrites any values the user typed.
    GetInitialSegy();
  }

  private void BtMoveDown_actionPerformed(ActionEvent e)
  {
    int indx=LbInputFile.getSelectedIndex();
    if (indx==-1) {
      JOptionPane.showMessageDialog(this,"No file selected","MoveDown",
                                    JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    // The last entry cannot move further down, so the click is ignored.
    if (indx==model.getSize()-1) return;
    Object ob=model.remove(indx);
    model.insertElementAt(ob,indx+1);
    LbInputFile.setSelectedIndex(indx+1);
    GetInitialSegy();
  }

  private void BtRemove_actionPerformed(ActionEvent e)
  {
    int indx=LbInputFile.getSelectedIndex();
    if (indx==-1) {
      JOptionPane.showMessageDialog(this,"No file selected","Remove",
                                    JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    model.remove(indx);
    // When the last entry was removed, the selection moves to the new last entry; if the list is
    // now empty, indx becomes -1 and the selection is cleared.
    if (indx==model.getSize()) indx--;
    LbInputFile.setSelectedIndex(indx);
    GetInitialSegy();
  }

  private void GetInitialSegy()
  {
    // With an empty list the fields and SampleRate keep their previous values.
    if (model.getSize()==0) return;
    Segy_2 segy=new Segy_2(new File((String)model.elementAt(0)),false);
    SampleRate=segy.SampleRate();
    TfRecLen.setText(String.valueOf(segy.RecordLength()));
    CbFormat.setSelectedIndex(segy.FormatCode());
    CkHighByte.setSelected(segy.HighByteOrder());
    segy.SegyClose();
  }

  private boolean CheckSampleRates()
  {
    int Rate;
    Segy_2 segy;

    // Every file is opened, including the first, and compared with the stored rate; the first
    // mismatch shows an error and stops the check.
    for(int i=0;i<model.getSize();i++) {
      segy=new Segy_2(new File((String)model.elementAt(i)),false);
      Rate=segy.SampleRate();
      segy.SegyClose();
      if (Rate!=SampleRate) {
        JOptionPane.showMessageDialog(this,"Error! Sample rate must be constant for all input files",
                   "CheckSampleRates",JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }
    return true;
  }

  private void BtMerge_actionPerformed(ActionEvent e)
  {
    // With an empty list the check passes and the thread gets a zero-length array, so it only
    // reports completion.
    if (CheckSampleRates()) {
      File[] Input=new File[model.getSize()];
      for (int i=0;i<model.getSize();i++)
        Input[i]=new File((String)model.get(i));
      File OutFile=new File(TfOutput.getText());
      int Fcode=CbFormat.getSelectedIndex();
      // A record length that is not an integer makes parseInt throw, so no thread is started.
      int RecLen=Integer.parseInt(TfRecLen.getText());
      // For example, a record length of 4000 at a sample rate of 2000 gives 4000*1000/2000 = 2000
      // samples per trace.
      int SamplesPerTrace=RecLen*1000/SampleRate;
      boolean HighByte=CkHighByte.isSelected();
      new MergeThread(Input,OutFile,Fcode,SamplesPerTrace,HighByte).start();
    }
  }

  private void BtClose_actionPerformed(ActionEvent e)
  {
    this.setVisible(false);
    this.dispose();
  }

  /**
   * Copies the settings at start, so changing the dialog fields while it runs does not affect the
   * merge in progress.
   */
  private class MergeThread extends Thread
  {
    private final File[] Input;
    private final File OutFile;
    private final int Fcode;
    private final int SamplesPerTrace;
    private final boolean HighByte;

    private MergeThread(File []input,File outfile,int fcode,int samps,boolean hb)
    {
      Input=input;
      OutFile=outfile;
      Fcode=fcode;
      SamplesPerTrace=samps;
      HighByte=hb;
    }

    public void run()
    {
      int BytesPerSamp;
      // Stays -99 until the first file has been copied; every later file is then given the scale
      // read back after that first copy.
      int ConfirmScale=-99;
      int nfiles=Input.length;

      // With several files the monitor is built with 2 and bar 0 counts files from 1 to nfiles; a
      // single file gets a monitor built with 1 and no file-level updates.
      if (nfiles>1) {
        ProgMon=new MyProgressMonitor(contentPane,2,
                                      "Merge SEGY files");
        ProgMon.SetRange(0,1,nfiles);
        ProgMon.ShowBar(0,true);
        ProgMon.setVisible(true);
      } else {
        ProgMon=new MyProgressMonitor(contentPane,1,
                                      "Merge SEGY files");
      }
      for(int i=0;i<nfiles;i++) {
        if (nfiles>1) {
          ProgMon.SetString(0,
               new String("Merging file "+Input[i].getName()));
          ProgMon.SetValue(0,i+1);
        }
        Segy_2 SegyIn=new Segy_2(Input[i],true,true);
        // All iterations write to the same OutFile; the flag (i!=0) is false only for the first
        // file and true for each later one.
        SegyOutput SegyOut=new SegyOutput(contentPane,OutFile,SegyIn,
                                          (i!=0),false);
        if (i>0) SegyOut.SetConfirmScale(ConfirmScale);
        SegyOut.SetFormatCode(Fcode);
        SegyOut.SetHighByteOrder(HighByte);
        SegyOut.SetSamplesPerTrace(SamplesPerTrace);
        SegyOut.SetSeisxFlag(SegyIn.IsSeisx());
        // The code is read back after setting it, then mapped to bytes per sample: 1 for 8-bit, 2
        // for 16-bit and 4 for every other code.
        int code=SegyOut.FormatCode();
        BytesPerSamp=4;
        if (code==SINGLE_BYTE) BytesPerSamp=1;
        else if (code==SHORT_INT) BytesPerSamp=2;
        SegyOut.OutputFormatCodes(IeeeFloatCode,SingleByteCode);
        // Each trace takes its samples plus a 240-byte trace header, for example 2000 samples of
        // IBM float gives 2000*4+240 = 8240 bytes.
        SegyOut.SetBytesPerTrace(SegyOut.SamplesPerTrace()*BytesPerSamp+240);
        // Position n holds trace number n+1 for every trace in the input, so CopySegy copies all
        // traces in their original order.
        MyIntArray Range=new MyIntArray(SegyIn.NumberOfTraces(),
                                        MyDirs.GetDirectory(MyDirectories.HUGE_ARRAY_DIR));
        for(int n=0;n<SegyIn.NumberOfTraces();n++) Range.Put(n+1,n);
        Range.Flush();
        if (EditFlag) SegyOut.WriteEditFlag(EbcdicFormat);
        // A false result means the user halted the copy: the monitor is hidden, this file's
        // resources are closed and the remaining files are skipped.
        if (!SegyOut.CopySegy(Range,false,false,ProgMon)) {
          ProgMon.setVisible(false);
          JOptionPane.showMessageDialog(contentPane,
                  "SEGY export halted by user.","BulkExport",JOptionPane.
                  INFORMATION_MESSAGE);
          Range.Close();
          SegyIn.SegyClose();
          SegyOut.SegyClose();
          return;
        }
        // The scale is taken only after the first file has copied in full, so later files never
        // receive the -99 start value.
        if(i==0) ConfirmScale=SegyOut.GetConfirmScale();
        Range.Close();
        SegyIn.SegyClose();
        SegyOut.SegyClose();
      }
      // This is reached only when every file has copied without a halt.
      ProgMon.setVisible(false);
      JOptionPane.showMessageDialog(contentPane,
             "Merge SEGY export complete.","MergeSegyExport",
              JOptionPane.INFORMATION_MESSAGE);
    }
  }
}
