/*
 * Shows a Swing dialog of SEGY export options and, when Write File is pressed, copies a chosen set
 * of traces from an open Segy_2 input into a new or appended SEGY file through a SegyOutput. The
 * options are trace range, time window, input and output sample format, byte order, clipping,
 * polarity, sample order and header swapping. Building an ExportSegy builds and shows the dialog
 * at once. WriteSegyFile reads the controls, asks for the output file, snaps the time window to
 * the sample rate, configures SegyOut and decodes the range, then hands off to WriteSegyThread.
 * That thread runs CopySegy and closes both the range array and the output. TrRangeDlg is a
 * separate non-modal window of trace range syntax examples.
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

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

//---------------------------------------------------------
//  Export the Segy file to a new SEGY file
//---------------------------------------------------------

public class ExportSegy
{

    /**
     * The first five codes follow the same order as the Formats list in the dialog, because the
     * selected combo box index is passed straight on as a format code.
     */
    public static final int SHORT_INT = 0;
    public static final int LONG_INT = 1;
    public static final int IBM_FLOAT = 2;
    public static final int IEEE_FLOAT = 3;
    public static final int SINGLE_BYTE = 4;
    /**
     * EBCDIC is the EbcdicFormat value the short constructor uses.
     */
    public static final int EBCDIC = 5;
    public static final int ASCII = 6;


    /**
     * The input file to copy from. Its format code is overwritten with the dialog's Input Sample
     * Format choice before each copy.
     */
    private final Segy_2 SegyIn;
    /**
     * Replaced by a new SegyOutput on every Write File press and then used by the worker thread,
     * so it is shared across two threads.
     */
    private SegyOutput SegyOut;
    /**
     * Set by the Overwrite or Append answer when the chosen output file already exists, and handed
     * to the SegyOutput constructor.
     */
    private boolean Append = false;

    /**
     * Owner frame for the overwrite prompt, and the frame the export dialog is centred on.
     */
    private final JFrame MyParent;
    /**
     * Created and made visible by the constructor, and used as the parent of the file chooser,
     * progress monitor and message boxes.
     */
    private final ExpSegyDlg dialog;
    private WriteSegyThread wst;

    /**
     * Both codes are passed to SegyOutput.OutputFormatCodes before every copy.
     */
    private final int IeeeFloatCode;
    private final int SingleByteCode;

    /**
     * Supplies and remembers the last SEGY 2D directory, and gives the directory handed to
     * DecodeTraceRange for the decoded range array.
     */
    private final MyDirectories MyDirs;
    /**
     * When true, WriteEditFlag is called with EbcdicFormat on the output before the copy starts.
     */
    private final boolean EditFlag;

    private final int EbcdicFormat;
    /**
     * Trace range help window. It stays null until Range Help is pressed, and Cancel hides it if
     * it is showing.
     */
    private TrRangeDlg trd;


    //---------------------------------------------------------------------------
    public ExportSegy(Segy_2 sgy, JFrame parent, MyDirectories dirs,
            int ieee, int single)
    //---------------------------------------------------------------------------
    {
        // MyParent must be set before the dialog is built at the end, because the dialog reads it
        // to centre itself.
        MyParent = parent;
        MyDirs = dirs;

        // The short cast wraps values outside -32768..32767, so for example 70000 becomes 4464
        // before it is widened back to int.
        IeeeFloatCode = (short) ieee;
        SingleByteCode = (short) single;

        SegyIn = sgy;
        EditFlag = false;
        EbcdicFormat = EBCDIC;

        // Building the dialog also shows it, so this constructor returns with the export window
        // already visible.
        dialog = new ExpSegyDlg(sgy, this);
        trd = null;

    }

    //---------------------------------------------------------------------------
    public ExportSegy(Segy_2 sgy, JFrame parent, MyDirectories dirs, int ieee,
            int single, boolean flag, int fmt)
    //---------------------------------------------------------------------------
    {
        // Same setup as the short constructor, except the caller chooses whether WriteEditFlag
        // runs and which EBCDIC format code it gets.
        MyParent = parent;
        MyDirs = dirs;

        IeeeFloatCode = (short) ieee;
        SingleByteCode = (short) single;

        SegyIn = sgy;
        EditFlag = flag;
        EbcdicFormat = fmt;

        // The dialog is created last so every field it might reach through this object is already
        // assigned.
        dialog = new ExpSegyDlg(sgy, this);

    }//------------------------------------------------------------------------



    //-----------------------------------------
    private void WriteSegyFile()
    //-----------------------------------------
    {
        int opt;

        File ExportFile;

        // The chooser opens in the directory last used for SEGY 2D files.
        MyFileChooser chooser = new MyFileChooser(MyDirs.GetDirectory(MyDirectories.SEGY_2D_DIR),
                1, 0,
                "Save export file", false);


        chooser.AddFilter("sgy", "SEGY file  (*.sgy)", true);

        chooser.setApproveButtonText("Export SEGY");
        chooser.setApproveButtonToolTipText("Export SEGY to selected file");

        ExportFile = chooser.GetSelectedFile(dialog);

        // A null file means the chooser was dismissed, so nothing is created and the dialog stays
        // open.
        if (ExportFile == null) return;

        // The folder is stored at once, so the next export starts there even if this one is later
        // cancelled.
        MyDirs.SetDirectory(chooser.getCurrentDirectory(), MyDirectories.SEGY_2D_DIR);

        String tmpath = ExportFile.getPath();
        String tmpname = ExportFile.getName();

        // If user didn't include a filter extension to the file
        // add the filefilter extension

        if (tmpname.indexOf('.') < 0)
        {
            FileFilter f = chooser.getFileFilter();
            String s = f.getDescription();

            // Only the SEGY filter adds ".sgy". A name that already holds any dot, such as
            // "line.1", is used as typed.
            if (s.startsWith("SEGY")) tmpath = tmpath.concat(".sgy");
        }

        File Output = new File(tmpath);

        // canRead serves as the existence test here: a readable existing file triggers the
        // Overwrite/Append/Cancel prompt.
        if (Output.canRead())
        {
            Object[] options =
            {
                "Overwrite", "Append", "Cancel"
            };

            // showOptionDialog returns the index of the pressed button (0 Overwrite, 1 Append, 2
            // Cancel), or CLOSED_OPTION when the window is closed.
            opt = JOptionPane.showOptionDialog(MyParent,
                    "Output File Already Exists",
                    "Warning",
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,
                    options,
                    options[0]);

            if (opt == 0)
            {
                // The existing file is deleted and Append cleared, so SegyOutput starts a fresh
                // file.
                Output.delete();
                Output = new File(tmpath);
                Append = false;
            }

            if (opt == 1) Append = true;

            // Cancel or closing the prompt returns before any SegyOutput is created.
            if (opt == 2 || opt == JOptionPane.CLOSED_OPTION) return; // else do nothing


        }

        int s, e, sr;
        // SegyOutput is built first because the sample rate used below comes from it. The header
        // swap checkbox is passed in here.
        SegyOut = new SegyOutput(dialog, Output, SegyIn,
                Append, dialog.AramSwap.isSelected());

        // parseInt throws NumberFormatException on blank or non-integer text, and nothing here
        // catches it.
        s = Integer.parseInt(dialog.StartTime.getText());
        e = Integer.parseInt(dialog.EndTime.getText());
        sr = SegyOut.SampleRate();


        // Make sure times are samplerate%0 so that the length of output
        // trace is going to be the same as it is specified for

        while (((s * 1000) % sr) != 0) s--;
        while (((e * 1000) % sr) != 0) e++;

        // The loops above widen the window outward to whole samples. For example, with sr 3000,
        // start 10 drops to 9 and end 1001 rises to 1002, giving (1002-9)*1000/3000 = 331 samples
        // per trace.
        SegyOut.StartTime = s;
        SegyOut.EndTime = e;
        SegyOut.SetSeisxFlag(SegyIn.IsSeisx());

        // The combo box index 0..4 is used directly as the output format code.
        SegyOut.SetFormatCode(dialog.OutputFormat.getSelectedIndex());
        SegyOut.SetSamplesPerTrace((e - s) * 1000 / sr);

        SegyOut.OutputFormatCodes(IeeeFloatCode, SingleByteCode);

        // Decode the trace range for the Segy field

        MyIntArray Range = SegyOut.DecodeTraceRange(
                dialog.TraceRange.getText(),
                MyDirs.GetDirectory(MyDirectories.HUGE_ARRAY_DIR));

        // If CheckRange rejects the range, the range array and the output are both closed before
        // returning, and no thread starts.
        if (!SegyOut.CheckRange(Range, dialog, SegyIn.GetFilePath()))
        {
            Range.Close();
            if (SegyOut != null) SegyOut.SegyClose();
            return;
        }

        // Output trace numbering runs from 1 to the number of decoded range entries, not to the
        // highest input trace number. A range with repeats therefore yields more output traces
        // than distinct inputs.
        SegyOut.StartTrace = 1;
        SegyOut.EndTrace = Range.GetSize();
        // The input format is overridden only after the range check passes, so a rejected range
        // leaves SegyIn's format untouched.
        SegyIn.SetFormatCode(dialog.InputFormat.getSelectedIndex());

        SegyOut.SetHighByteOrder(dialog.HighByteOrder.isSelected());

        if (dialog.Clip.isSelected())
        {
            // parseFloat throws on blank or non-numeric text when Clip is ticked.
            SegyOut.SetClip(Float.parseFloat(dialog.TfClip.getText()));
        }

        MyProgressMonitor ProgMon = new MyProgressMonitor(dialog, 1,
                "Export SEGY file");

        // This runs before the copy thread starts, so it takes effect before any trace is written.
        if (EditFlag) SegyOut.WriteEditFlag(EbcdicFormat);

        if (dialog.FlipSamples.isSelected()) SegyOut.FlipSamples();

        // The copy runs off the event thread so the dialog and progress monitor stay responsive.
        // WriteSegyFile returns as soon as the thread starts.
        new WriteSegyThread(Range, dialog.ReversePolarity.isSelected(),
                ProgMon).start();

    }//-----------------------------------------------------------------------



    //------------------------------------------------
    private class WriteSegyThread extends Thread
    //------------------------------------------------
    {

        /**
         * All three fields are fixed at construction and used only by run.
         */
        private final MyProgressMonitor ProgMon;
        private final boolean Rpol;
        private final MyIntArray Range;


        //-----------------------------------------------------
        private WriteSegyThread(MyIntArray mia, boolean rpol,
                MyProgressMonitor pm)
        //-----------------------------------------------------
        {
            Range = mia;
            Rpol = rpol;
            ProgMon = pm;
        }



        //----------------------------
        @Override
        public void run()
        //----------------------------
        {
            // CopySegy returning false is treated as a halt from the progress monitor. Both
            // branches hide the monitor and close the range and the output exactly once.
            if (!SegyOut.CopySegy(Range, Rpol, false, ProgMon))
            {
                // Killed by user
                ProgMon.setVisible(false);

                JOptionPane.showMessageDialog(dialog, "SEGY export halted by user.",
                        "ExportSegy",
                        JOptionPane.INFORMATION_MESSAGE);
                Range.Close();
                SegyOut.SegyClose();
                // The interrupt flag is set on this worker before it ends.
                Thread.currentThread().interrupt();
                return;

            }
            else
            {
                ProgMon.setVisible(false);

                // In the complete path the range array is closed before the message appears, while
                // the output is closed only after the user dismisses it.
                Range.Close();

                JOptionPane.showMessageDialog(dialog, "SEGY export complete.",
                        "ExportSegy",
                        JOptionPane.INFORMATION_MESSAGE);

                SegyOut.SegyClose();
            }
        }//-------------------------------------------------------------------

    }//--------------------------------------------------------------------


    //--------------------------------------------------
    private class ExpSegyDlg extends JDialog
            //--------------------------------------------------
    {

        private JLabel LbRange1;
        private JLabel LbRange2;
        private JLabel LbRange3;
        private JLabel LbStart;
        private JLabel LbEnd;
        private JLabel LbInputFmt;
        private JLabel LbOutputFormat;

        private JCheckBox HighByteOrder;
        private JCheckBox Clip;
        private JCheckBox ReversePolarity;
        private JCheckBox AramSwap;
        private JCheckBox FlipSamples;


        private MyTextField TraceRange;
        private MyTextField StartTime;
        private MyTextField EndTime;
        private MyTextField TfClip;

        private MyComboBox InputFormat;
        private MyComboBox OutputFormat;

        private MyButton BtRangeHelp;
        private MyButton OkBtn;
        private MyButton HelpBtn;
        private MyButton CancelBtn;
        protected MyButton StopBtn;
        private JPanel contentPane;

        public boolean Ok = false;
        /**
         * This shadows the outer class's MyParent field, so MyParent.MyParent below reaches the
         * outer object's frame.
         */
        private ExportSegy MyParent;





        //--------------------------------------------------------
        private ExpSegyDlg(Segy_2 sgy, ExportSegy parent)
        //--------------------------------------------------------
        {
            // Because this dialog has no owner and is not made modal, setVisible returns at once
            // and the ExportSegy constructor completes.
            MyParent = parent;

            initializeComponent(sgy);
            setLocationRelativeTo(MyParent.MyParent);
            setVisible(true);

        }//----------------------------------------------------------------------------


        //--------------------------------------------------
        private void initializeComponent(Segy_2 segy)
        //--------------------------------------------------
        {
            Font f = Font.decode("Arial-BOLD-12");

            LbRange1 = new JLabel("Click Help button for examples");
            LbRange1.setFont(f);

            LbRange2 = new JLabel(" of export trace ranges");
            LbRange2.setFont(f);

            LbRange3 = new JLabel("All traces in range must exist");
            LbRange3.setFont(f);

            LbStart = new JLabel("Start Time");
            LbStart.setFont(f);

            LbEnd = new JLabel("End Time");
            LbEnd.setFont(f);

            LbInputFmt = new JLabel("Input Sample Format");
            LbInputFmt.setFont(f);

            LbOutputFormat = new JLabel("Output Sample Format");
            LbOutputFormat.setFont(f);

            // Byte order starts from the input file's own setting.
            HighByteOrder = new JCheckBox("Output in HighByteOrder", segy.HighByteOrder());
            Clip = new JCheckBox("Clip data samples greater than ");
            ReversePolarity = new JCheckBox("Reverse Polarity From Input");
            FlipSamples = new JCheckBox("Write samples in reverse order");
            AramSwap = new JCheckBox("Don't byte swap trace header bytes 181-222");

            // The defaults cover the whole input: every trace, and a window from time 0 to the
            // record length.
            TraceRange = new MyTextField("1-" + segy.NumberOfTraces());
            StartTime = new MyTextField("0");
            EndTime = new MyTextField(String.valueOf(segy.RecordLength()));
            TfClip = new MyTextField();

            // The order must stay matched to SHORT_INT..SINGLE_BYTE, because list positions become
            // format codes.
            String[] Formats =
            {
                "16 bit integer",
                "32 bit integer",
                "IBM float",
                "IEEE float",
                "8 bit integer"
            };

            // Both boxes preselect the input's format code, which must therefore be an index in
            // 0..4.
            InputFormat = new MyComboBox(Formats, segy.FormatCode());
            OutputFormat = new MyComboBox(Formats, segy.FormatCode());

            BtRangeHelp = new MyButton("Range Help", "Fuller explanation of trace range options.");
            BtRangeHelp.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    BtRangeHelp_actionPerformed(e);
                }
            });

            // Every press runs a complete export, and the dialog stays open afterwards for further
            // exports.
            OkBtn = new MyButton("Write File", "File browser will pop up to select output file");

            OkBtn.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    Btn_actionPerformed(e, true);
                }
            });

            HelpBtn = new MyButton("Help");
            HelpBtn.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    HelpBtn_actionPerformed(e);
                }
            });

            CancelBtn = new MyButton("Cancel");
            CancelBtn.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    Btn_actionPerformed(e, false);

                }
            });

            // With a null layout, each control is placed by the absolute bounds given to
            // addComponent.
            contentPane = (JPanel) getContentPane();

            // set contentPane to null layout
            contentPane.setLayout(null);


            addComponent(contentPane, LbRange1, 36, 19, 348, 20);
            addComponent(contentPane, LbRange2, 36, 39, 348, 18);
            addComponent(contentPane, LbRange3, 36, 59, 348, 18);
            addComponent(contentPane, LbStart, 36, 135, 96, 18);
            addComponent(contentPane, LbEnd, 147, 135, 108, 18);
            addComponent(contentPane, LbInputFmt, 41, 240, 153, 18);
            addComponent(contentPane, LbOutputFormat, 273, 240, 185, 18);

            addComponent(contentPane, HighByteOrder, 82, 198, 420, 24);
            addComponent(contentPane, Clip, 100, 323, 240, 24);
            addComponent(contentPane, ReversePolarity, 100, 348, 202, 24);
            addComponent(contentPane, FlipSamples, 100, 373, 353, 24);
            addComponent(contentPane, AramSwap, 100, 398, 353, 24);

            addComponent(contentPane, TraceRange, 33, 95, 364, 22);
            addComponent(contentPane, StartTime, 31, 161, 100, 22);
            addComponent(contentPane, EndTime, 146, 161, 100, 22);
            addComponent(contentPane, TfClip, 353, 324, 100, 22);

            addComponent(contentPane, InputFormat, 34, 268, 156, 22);
            addComponent(contentPane, OutputFormat, 268, 268, 156, 22);

            addComponent(contentPane, BtRangeHelp, 300, 25, 101, 39);

            addComponent(contentPane, OkBtn, 30, 445, 112, 43);
            addComponent(contentPane, HelpBtn, 215, 445, 112, 43);
            addComponent(contentPane, CancelBtn, 400, 445, 112, 43);

            setTitle("Export to SEGY");
            // The fixed size is chosen to hold the lowest buttons, which sit at y 445 with height
            // 43.
            setSize(new Dimension(555, 559));
        }


        //-------------------------------------------------
        private void addComponent(Container container, Component c, int x,
                                  int y, int width, int height)
                //-------------------------------------------------
        {
            // Bounds must be set before adding, since the null layout never positions components.
            c.setBounds(x, y, width, height);
            container.add(c);
        }//--------------------------------------------------------------------------------


        //----------------------------------------------------------------
        private void BtRangeHelp_actionPerformed(ActionEvent e)
        //----------------------------------------------------------------
        {
            // Each press opens a new help window. trd keeps only the latest one, so Cancel hides
            // only that window.
            trd = new TrRangeDlg(this);
        }

        //----------------------------------------------------------------
        private void Btn_actionPerformed(ActionEvent e, boolean ok)
        //----------------------------------------------------------------
        {
            // Write File runs WriteSegyFile on the event thread up to the point where the copy
            // thread is started.
            if (ok) MyParent.WriteSegyFile();
            else
            {
                // Cancel hides the help window and this dialog without disposing them and without
                // stopping any export already running.
                if (trd != null && trd.isVisible()) trd.setVisible(false);
                setVisible(false);
            }
        }

        //----------------------------------------------------------------
        private void HelpBtn_actionPerformed(ActionEvent e)
        //----------------------------------------------------------------
        {
            // The instance is created only for its constructor's effect and is not kept.
            new MyUrl("obvalix", "oper", "exp_segy");
        }

    }//-----------------------------------------------------------------------------



    //-----------------------------------------
    private class TrRangeDlg extends JDialog
            //-----------------------------------------
    {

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
        private JLabel jLabel14;
        private JLabel jLabel15;
        private JLabel jLabel16;
        private JLabel jLabel17;
        private JLabel jLabel18;
        private JLabel jLabel19;
        private JLabel jLabel20;
        private JLabel jLabel21;
        private JLabel jLabel22;
        private JLabel jLabel23;
        private JLabel jLabel24;
        private JLabel jLabel25;

        private JButton BtClose;
        private JPanel contentPane;


        //-----------------------------------------------
        private TrRangeDlg(JDialog d)
        //-----------------------------------------------
        {
            // Owned by the export dialog, so it is tied to that dialog rather than to the main
            // frame.
            super(d);

            initializeComponent();

            // Modeless, so the trace range field can be edited while the examples stay on screen.
            setModal(false);

            setLocationRelativeTo(d);
            setVisible(true);
        }//--------------------------------------------------------------------

        //-----------------------------------------------
        private void initializeComponent()
        //-----------------------------------------------
        {
            // These labels only show range syntax. The text typed into TraceRange is parsed by
            // DecodeTraceRange, not here.
            jLabel1 = new JLabel("To output all the traces in a file of 150 traces");
            jLabel2 = new JLabel("1-150");
            jLabel3 = new JLabel("1-END");
            jLabel4 = new JLabel("1-end");
            jLabel5 = new JLabel("To output only the first 100 traces");
            jLabel6 = new JLabel("1-100");

            jLabel7 = new JLabel("To output the traces in reverse order");
            jLabel8 = new JLabel("150-1");
            jLabel9 = new JLabel("END-1");
            jLabel10 = new JLabel("To output every other trace");
            jLabel11 = new JLabel("1-150*2");
            jLabel12 = new JLabel("1-END*2");
            jLabel13 = new JLabel("To output each trace in file twice");
            jLabel14 = new JLabel("1R2-150");
            jLabel15 = new JLabel("1R2-END");
            jLabel16 = new JLabel("To output 20 copies of trace 5");
            jLabel17 = new JLabel("5R20");
            jLabel18 = new JLabel("5r20");
            jLabel19 = new JLabel("NOTE  5*20 no longer works");
            jLabel20 = new JLabel("Output individual traces and trace ranges");
            jLabel21 = new JLabel("1,3,5,7,8-145,147,149,150");
            jLabel22 = new JLabel("This string");
            // The example reads as trace 1 repeated three times, then trace 2 three times, then
            // single traces 3-7, then traces 8 to 10 twice each.
            jLabel23 = new JLabel("1R3-2,3-7,8R2-10");
            jLabel24 = new JLabel("would ouput traces");
            jLabel25 = new JLabel("1,1,1,2,2,2,3,4,5,6,7,8,8,9,9,10.10");

            BtClose = new JButton("Close");
            BtClose.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    BtClose_actionPerformed(e);
                }
            });

            contentPane = (JPanel) getContentPane();

            // set contentPane to null layout
            contentPane.setLayout(null);


            addComponent(contentPane, jLabel1, 35, 19, 387, 18);
            addComponent(contentPane, jLabel2, 35, 39, 220, 18);
            addComponent(contentPane, jLabel3, 35, 56, 263, 18);
            addComponent(contentPane, jLabel4, 35, 74, 260, 18);
            addComponent(contentPane, jLabel5, 35, 102, 322, 18);
            addComponent(contentPane, jLabel6, 35, 120, 147, 18);

            addComponent(contentPane, jLabel7, 35, 148, 279, 18);
            addComponent(contentPane, jLabel8, 35, 170, 174, 18);
            addComponent(contentPane, jLabel9, 35, 190, 201, 18);
            addComponent(contentPane, jLabel10, 35, 219, 232, 18);
            addComponent(contentPane, jLabel11, 35, 240, 143, 18);
            addComponent(contentPane, jLabel12, 35, 257, 184, 18);
            addComponent(contentPane, jLabel13, 35, 286, 238, 18);
            addComponent(contentPane, jLabel14, 35, 311, 226, 18);
            addComponent(contentPane, jLabel15, 35, 330, 238, 18);
            addComponent(contentPane, jLabel16, 35, 359, 214, 18);
            addComponent(contentPane, jLabel17, 35, 380, 215, 18);
            addComponent(contentPane, jLabel18, 35, 397, 209, 18);
            addComponent(contentPane, jLabel19, 35, 433, 241, 18);
            addComponent(contentPane, jLabel20, 35, 478, 312, 18);
            addComponent(contentPane, jLabel21, 35, 500, 241, 18);
            addComponent(contentPane, jLabel22, 35, 545, 189, 18);
            addComponent(contentPane, jLabel23, 35, 563, 180, 18);
            addComponent(contentPane, jLabel24, 35, 582, 198, 18);
            addComponent(contentPane, jLabel25, 35, 602, 238, 18);

            // The Close button sits near the bottom of the 722 pixel high window, below the last
            // label at y 602.
            addComponent(contentPane, BtClose, 170, 647, 83, 28);


            setTitle("Trace Range Options");
            setSize(new Dimension(453, 722));
        }  //-------------------------------------------------


        //-------------------------------------------------
        private void addComponent(Container container, Component c, int x,
                                  int y, int width, int height)
                //-------------------------------------------------
        {
            c.setBounds(x, y, width, height);
            container.add(c);
        }//--------------------------------------------------------------------------------


        //--------------------------------------------------------------
        private void BtClose_actionPerformed(ActionEvent e)
        //--------------------------------------------------------------
        {
            // Hides the window without disposing it; a later Range Help press builds a new one
            // anyway.
            setVisible(false);
        }


    }//-----------------------------------------------------------------------------


}//--------------------------------------------------------------------------------------------------

/* end of ExportSegy */
