/*
 * Writes the textual header of each chosen SEG-Y file to its own text file in one output
 * directory. The dialog lists the working-set files, each with a check box and an editable output
 * name that defaults to the input name with .txt. OK hides the dialog and checks the checked names
 * for duplicates; if there are none, it runs the export on the calling thread. The panel
 * constructor fills Sgys, and the export reads Sgys by the same row index as the check boxes and
 * SegyFiles, so the dialog must be built from the same vector.
 */
package ObvaLix;

import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyFocusListener;
import MyUtils.MyUrl;

import Segy.Segy_2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class ExportEbcdic
{

    /**
     * Format codes; of these, only EBCDIC and ASCII are handed to DisplayToScreen below.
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
     * Section selectors; EBCHEAD picks the textual header for display.
     */
    public static final int EBCHEAD = 0;
    public static final int BINARY = 1;
    public static final int TRACE = 2;
    public static final int SAMPLES = 3;

    private final JFrame MyParent;
    private final ExportEbcdicDlg dialog;
    private final Vector SegyFiles;
    private final MyDirectories MyDirs;
    private final MyFocusListener focus;
    private File[] Sgys;
    /**
     * A value of 1 decodes the header as ASCII; any other value decodes it as EBCDIC.
     */
    private final int EbFmt;

    /**
     * Builds and shows the dialog at once; nothing is exported until OK is pressed.
     */
    public ExportEbcdic(Vector segyfiles, JFrame parent, MyDirectories dirs, int fmt)
    {
        EbFmt = fmt;
        MyParent = parent;
        SegyFiles = segyfiles;
        focus = new MyFocusListener();
        MyDirs = dirs;
        dialog = new ExportEbcdicDlg(MyParent, segyfiles);
        dialog.setVisible(true);
    }

    /**
     * Handles rows in order and stops at the first file it cannot write. Files earlier in the list
     * stay written and later ones are skipped. The wait cursor is restored on both exits.
     */
    private void ExportEbcdicHeaders()
    {
        Cursor cursor = MyParent.getCursor();
        MyParent.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        Segy_2 SegyIn;
        for (int i = 0; i < SegyFiles.size(); i++)
        {
            if (dialog.DlgPanel.Export[i].isSelected())
            {
                SegyIn = new Segy_2(Sgys[i], true);

                int fmt = EBCDIC;
                if (EbFmt == 1)
                    fmt = ASCII;

                // The header is rendered to a screen-style string, and the input is closed before
                // the output file is opened.
                SegyDisplay disp = new SegyDisplay(SegyIn);
                String EbView = disp.DisplayToScreen(EBCHEAD, fmt);

                SegyIn.SegyClose();
                // The output path is the directory field text plus the row's name, taken as typed.
                String Outfile = dialog.OutputDirectory.getText();
                Outfile = Outfile + File.separator + (dialog.DlgPanel.AsciiFile[i].getText());
                File Output = new File(Outfile);
                System.out.println("\nExporting EBCDIC header to file " + Outfile + "\n");
                try
                {
                    PrintWriter ebout = new PrintWriter (new FileOutputStream (Output));
                    // Steps 81 characters at a time and prints the first 80 of each step as one
                    // line, so the character after each 80 is left out. A 3240-character string
                    // gives 40 lines.
                    for (int j = 0; j < EbView.length(); j+=81)
                    {
                        ebout.println(EbView.substring(j, j + 80));
                    }
                    ebout.flush();
                    ebout.close();
                }
                catch (IOException e)
                {
                    JOptionPane.showMessageDialog(dialog, "Unable to write file " + Outfile + "\n" + e.getMessage(), "ExportEbcdic",
                                                        JOptionPane.ERROR_MESSAGE);
                    MyParent.setCursor(cursor);
                    return;
                }
            }
        }

        // Reached only when every checked file was written.
        JOptionPane.showMessageDialog(dialog,"EBCDIC header export complete", "ExportEbcdic",
                                            JOptionPane.ERROR_MESSAGE);
        MyParent.setCursor(cursor);
    }

    /**
     * Lets the user pick which files to export, rename their outputs and choose the output
     * directory.
     */
    public class ExportEbcdicDlg extends JDialog
    {
        private JScrollPane scrollpane;
        protected boolean Ok = false;
        private FilesPanel DlgPanel;
        private ExportEbcdic MyParent;
        private JTextField OutputDirectory;

        public ExportEbcdicDlg (JFrame MyParent, Vector FileListBox)
        {
            super (MyParent);
            setSize(new Dimension(480, 400));
            final Container pane = getContentPane();
            setTitle("Export EBCDIC header to ASCII file");
            pane.setLayout(new BorderLayout());
            final JLabel TopLabel = new JLabel("Export" + "      " + "Input File" + "                               " + "Output File Name");
            pane.add("North", TopLabel);

            DlgPanel = new FilesPanel(FileListBox);
            scrollpane = new JScrollPane(DlgPanel);
            pane.add("Center", scrollpane);

            JPanel Bottom = new JPanel();
            Bottom.setLayout(null);
            // Bottom has no layout manager, so its buttons appear only at the bounds set through
            // addComponent.
            Bottom.setPreferredSize(new Dimension(getWidth(), 60));
            JButton OkBtn = new JButton("OK");
            OkBtn.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {Btn_actionPerformed(e, true);}
            });

            JButton HelpBtn = new JButton("Help");
            HelpBtn.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {HelpBtn_actionPerformed(e);}
            });

            JButton CancelBtn = new JButton("Cancel");
            CancelBtn.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {Btn_actionPerformed(e, false);}
            });
            addComponent(Bottom, OkBtn, 5, 5, 100, 40);
            addComponent(Bottom, HelpBtn, 175, 5, 100, 40);
            addComponent(Bottom, CancelBtn, 345, 5, 100, 40);

            JButton BrowseBtn = new JButton("Browse");
            BrowseBtn.setPreferredSize (new Dimension(80, 25));
            BrowseBtn.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {BrowseBtn_actionPerformed(e);}
            });

            // Starts at the remembered export directory; the text is not checked until a file is
            // written.
            OutputDirectory = new JTextField(MyDirs.GetDirectoryPath (MyDirectories.EXPORT_DIR));
            OutputDirectory.setPreferredSize (new Dimension(350, 25));
            focus.AddFocusAdapter(OutputDirectory);
            JPanel browse = new JPanel();
            browse.setLayout(new BorderLayout());
            browse.setPreferredSize(new Dimension(getWidth(), 40));
            JLabel BrowseLbl = new JLabel("Output Directory");
            browse.add("North", BrowseLbl);
            browse.add("West", BrowseBtn);
            browse.add("East", OutputDirectory);
            JPanel BottomPanel = new JPanel();
            BottomPanel.setLayout(new BorderLayout());
            BottomPanel.setPreferredSize(new Dimension(getWidth(), 120));
            BottomPanel.add("North", browse);
            BottomPanel.add("South", Bottom);
            pane.add("South", BottomPanel);

            setLocationRelativeTo(MyParent);
        }

        /**
         * Sets explicit bounds before adding, which is what places children in the null-layout
         * panels.
         */
        private void addComponent(Container container, Component c, int x, int y, int width, int height)
        {
            c.setBounds(x, y, width, height);
            container.add(c);
        }

        /**
         * Hides the dialog before acting and disposes it afterwards in every case. After the
         * duplicate-name message, the export must be reopened to correct names.
         */
        private void Btn_actionPerformed(ActionEvent e, boolean ok)
        {
            setVisible (false);
            if (ok)
            {
                if (!DlgPanel.CheckForDupNames())
                    ExportEbcdicHeaders();
                else
                    JOptionPane.showMessageDialog(DlgPanel,"Duplicate output filenames in list.\nCheck and modify names", "ExportEbcdic",
                                                           JOptionPane.INFORMATION_MESSAGE);
            }
            dispose();
        }

        private void HelpBtn_actionPerformed(ActionEvent e)
        {
            new MyUrl("obvalix","oper","expebcdic");
        }

        /**
         * Picks a directory for the output field and remembers it under EXPORT_DIR; a cancelled
         * chooser leaves the field unchanged.
         */
        private void BrowseBtn_actionPerformed(ActionEvent e)
        {
            MyFileChooser chooser = new MyFileChooser(MyDirs.GetDirectory(MyDirectories.EXPORT_DIR), 1,
            1, "Select directory to write EBCDIC header files", false);
            String str = chooser.GetSelectedPath(dialog);
            if (str == null) return;
            OutputDirectory.setText(str);
            MyDirs.SetDirectory(chooser.getCurrentDirectory(), MyDirectories.EXPORT_DIR);
        }

        /**
         * One row per working-set entry: a check box set from the entry's selection flag, a
         * read-only input name and an editable output name.
         */
        private class FilesPanel extends JPanel
        {
            private JCheckBox[] Export;
            private JTextField[] InputFile;
            private JTextField[] AsciiFile;

            private FilesPanel(Vector FileListBox)
            {
                int nfiles = FileListBox.size();
                Export = new JCheckBox[nfiles];
                InputFile = new JTextField[nfiles];
                AsciiFile = new JTextField[nfiles];
                // Sgys is shared with the outer class, and ExportEbcdicHeaders reads it by row
                // index.
                Sgys = new File[nfiles];

                for (int i = 0; i < nfiles; i++)
                {
                    WorkingSet set = (WorkingSet) FileListBox.get(i);
                    File f = set.GetFile();
                    Sgys[i] = f;
                    String fname = f.getName();
                    Export[i] = new JCheckBox ();
                    Export[i].setPreferredSize(new Dimension (25, 25));
                    Export[i].setSelected(set.GetSelected());
                    InputFile[i] = new JTextField (fname);
                    InputFile[i].setPreferredSize(new Dimension (250, 25));
                    InputFile[i].setEditable(false);
                    // Everything from the last dot onward is replaced by .txt: "line1.sgy" becomes
                    // "line1.txt", and "line1" also becomes "line1.txt".
                    int len = fname.lastIndexOf('.');
                    if (len != -1)
                        fname = fname.substring(0, len);
                    fname = fname.concat(".txt");
                    AsciiFile[i] = new JTextField (fname);
                    AsciiFile[i].setPreferredSize(new Dimension (150, 25));
                    focus.AddFocusAdapter(AsciiFile[i]);
                }

                setLayout (null);
                // Height grows by 30 pixels per row plus 10, so the scroll pane can scroll long
                // lists.
                setPreferredSize(new Dimension (460, 10 + nfiles * 30));
                int Y = 5;
                for (int i = 0; i < nfiles; i++)
                {
                    addComponent(this, Export[i], 10, Y, 25, 25);
                    addComponent(this, InputFile[i], 40, Y, 190, 25);
                    addComponent(this, AsciiFile[i], 235, Y, 190, 25);

                    Y += 30;
                }
            }

            /**
             * Returns true if two checked rows share an output name, comparing exact text so names
             * differing only in case count as distinct. Unchecked rows are ignored. With checked
             * names a.txt, b.txt, a.txt, the search for the first name starts at index 1 and finds
             * it at 2.
             */
            private boolean CheckForDupNames()
            {
                Vector fnames = new Vector();
                Object fname;
                for (int i = 0; i < Export.length; i++)
                {
                    if (Export[i].isSelected())
                        fnames.add(new String (AsciiFile[i].getText()));
                }

                // Fewer than two checked names means no loop passes and a result of false.
                for (int i = 0; i < (fnames.size() - 1); i++)
                {
                    fname = fnames.get(i);
                    if (fnames.indexOf(fname,i + 1) != -1)
                        return true;
                }
                return false;
            }
        }
    }
}
