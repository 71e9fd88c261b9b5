/*
 * Shows the first 3200 bytes of a file as 40 text lines of 80 characters in a non-modal dialog,
 * either translated from EBCDIC or as raw bytes. GetEbcdicHeader reads those bytes plus one flag
 * byte at offset 3598 and sets Seisx from it. FormatDisplay then runs Ebc2Asc when Format is
 * EBCDIC and builds Header, which goes into the text area. The radio buttons change Format and
 * re-read the file, so each switch starts from untranslated bytes. Seisx is shared with both
 * translation methods and must be set before they run.
 */
package MyUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

//*******************************************************************************************************
//  DisplayEbcdic GUI
//*******************************************************************************************************

@SuppressWarnings(value={"serial"})
public class DisplayEbcdicDlg extends JDialog
{
    // Display mode codes; Format holds EBCDIC or ASCII, set by jbInit and the radio button
    // handlers.
    public final static int EBCHEAD = 0;
    public final static int EBCDIC = 5;
    public final static int ASCII = 6;

    JScrollPane jScrollPane1;
    MyButton CloseBtn;
    JRadioButton EbcdicBtn;
    JTextArea Display;
    JRadioButton AsciiBtn;

    // File that GetEbcdicHeader reopens on every load; replaced by RefreshEbcdicHeader.
    String Path;
    // Text built by FormatDisplay and copied into the text area by GetEbcdicHeader.
    String Header;
    // Current mode; GetEbcdicHeader reads it on each load, so setting it before that call is
    // enough to switch modes.
    int Format;
    // Set from the flag byte on each successful read and consulted by Asc2Ebc and Ebc2Asc to
    // shorten the range they convert.
    boolean Seisx;

// ctor
    public DisplayEbcdicDlg(Window MyParent, String path)
    {
        super(MyParent);
        Path = path;
                
// construct gui
        try
        {
            // The dialog is shown before the header is loaded; being non-modal, setVisible returns
            // at once and the text arrives when GetEbcdicHeader finishes. Any exception is only
            // printed, leaving the dialog open with whatever text it has.
            jbInit();
            setTitle(path);
            setModal(false);
            setLocationRelativeTo(MyParent);
            setVisible(true);
            GetEbcdicHeader();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

// construct gui
    private void jbInit() throws Exception
    {
        setSize(new Dimension(780, 500));
        jScrollPane1 = new JScrollPane();
        CloseBtn = new MyButton("Close");
        EbcdicBtn = new JRadioButton();
        Display = new JTextArea();
        ButtonGroup buttonGroup1 = new ButtonGroup();
        AsciiBtn = new JRadioButton();
        GridBagLayout gridBagLayout1 = new GridBagLayout();

        // This preferred size is replaced by the 22x22 one set further down; the scroll pane still
        // grows with the window because its grid cell has weights 1.0 and fill BOTH.
        jScrollPane1.setPreferredSize(new Dimension(756, 463));
        CloseBtn.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    CloseBtn_actionPerformed(e);
                }
            });

        EbcdicBtn.setToolTipText("Display in EBCDIC format");
        // Preselected so the button shown matches Format = EBCDIC, set at the end of jbInit.
        EbcdicBtn.setSelected(true);
        EbcdicBtn.setText("EBCDIC");
        EbcdicBtn.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    EbcdicBtn_actionPerformed(e);
                }
            });
        
        getContentPane().setLayout(gridBagLayout1);
        AsciiBtn.setToolTipText("Display in ASCII format");
        AsciiBtn.setText("ASCII");
        AsciiBtn.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    AsciiBtn_actionPerformed(e);
                }
            });

        jScrollPane1.setPreferredSize(new Dimension(22, 22));
        Display.setEditable(false);
        // Grouping makes the two radio buttons mutually exclusive, so only one mode appears
        // selected.
        buttonGroup1.add(EbcdicBtn);
        buttonGroup1.add(AsciiBtn);
        Display.setText("");
        
        // Row 0 is the scroll pane spanning all three columns and taking all extra space; row 1
        // holds EBCDIC, ASCII and Close in columns 0, 1 and 2 with fixed insets and padding.
        getContentPane().add(jScrollPane1, new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 9, 0, 0), 0, 0));
        
        getContentPane().add(EbcdicBtn, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(16, 40, 13, 0), 37, 0));
        
        getContentPane().add(CloseBtn, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 340, 7, 103), 15, 10));
        
        getContentPane().add(AsciiBtn, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(17, 0, 7, 0), 49, 0));
        
        jScrollPane1.getViewport().add(Display, null);
        Format = EBCDIC;
    }

// get the 3200 byte header and display
    private void GetEbcdicHeader()
    {
        //--- read the head, preset caret to top and display ---
        byte[] ebuff = new byte[3200];
        RandomAccessFile raf;

        try
        {
            // The file is reopened on every call, so the buffer always holds raw bytes before any
            // translation. A file too short for the 3200-byte read or the flag byte makes the read
            // throw. The exception is ignored: the buffer keeps what was read with zeros
            // elsewhere, and Seisx keeps its previous value.
            raf = new RandomAccessFile(new File(Path),"r");
            raf.readFully(ebuff);
            raf.seek(3598);
            byte flag = raf.readByte();
            raf.close();
            Seisx = (flag == 'Z' || flag == '[' || flag == '\\'); // flag byte at 3598 marks a SeisX header
        }
        catch(IOException e)
        {
        }

        FormatDisplay(ebuff,Format);
        Display.setText(Header);
        // Moving the caret to 0 scrolls the view back to the first line after the text is
        // replaced.
        Display.setCaretPosition(0);
        jScrollPane1.setViewportView(Display);
    }

    // Rebuilds Header from scratch. In EBCDIC mode the buffer is translated in place first, which
    // is why callers must pass freshly read bytes. The parameter shadows the Format field.
    private void FormatDisplay(byte[] buff, int Format)
    {
        Header ="";
		if(Format==EBCDIC)
			Ebc2Asc(buff);

		// Steps of 80 from 0 to 3120 give 40 lines, each followed by a newline. new String decodes
		// with the platform default charset, so in ASCII mode bytes appear as that charset renders
		// them.
		for(int i = 0;i < 3200;i += 80)
        {
			String s = new String(buff,i,80);
			Header +=s;
			Header +="\n";
        }
    }

    // Points the open dialog at another file, keeping the current Format so the new header appears
    // in the mode already chosen.
    public void RefreshEbcdicHeader(String path)
    {
        setTitle(path);
        Path = path;
        GetEbcdicHeader();
    }

    //-- converts an ascii byte array to ebcdic in place -------
    public void Asc2Ebc(byte[] Ascstr)
    {
        // The two tables are index-paired: the byte at ascii[j] is replaced by ebcdic[j].
        byte[] ebcdic = {64,75,76,77,78,80,90,91,92,93,94,96,97,0x6b,0x6c,
                                0x6d,0x6e,0x6f,0x79,0x7a,0x7b,0x7c,0x7d,0x7e,0x7f,(byte)0x81,(byte)0x82,
                                (byte)0x83,(byte)0x84,(byte)0x85,(byte)0x86,(byte)0x87,(byte)0x88,
                                (byte)0x89,(byte)0x91,(byte)0x92,(byte)0x93,(byte)0x94,(byte)0x95,
                                (byte)0x96,(byte)0x97,(byte)0x98,(byte)0x99,(byte)0xa2,(byte)0xa3,
                                (byte)0xa4,(byte)0xa5,(byte)0xa6,(byte)0xa7,(byte)0xa8,(byte)0xa9,
                                (byte)0xc0,(byte)0xc1,(byte)0xc2,(byte)0xc3,(byte)0xc4,(byte)0xc5,
                                (byte)0xc6,(byte)0xc7,(byte)0xc8,(byte)0xc9,(byte)0xd0,(byte)0xd1,
                                (byte)0xd2,(byte)0xd3,(byte)0xd4,(byte)0xd5,(byte)0xd6,(byte)0xd7,
                                (byte)0xd8,(byte)0xd9,(byte)0xe0,(byte)0xe2,(byte)0xe3,(byte)0xe4,
                                (byte)0xe5,(byte)0xe6,(byte)0xe7,(byte)0xe8,(byte)0xe9,(byte)0xf0,
                                (byte)0xf1,(byte)0xf2,(byte)0xf3,(byte)0xf4,(byte)0xf5,(byte)0xf6,
                                (byte)0xf7,(byte)0xf8,(byte)0xf9,(byte)0xfa,0x0d,0x15};

        byte[] ascii = {0x20,0x2e,0x3c,0x28,0x2b,0x26,0x21,0x24,0x2a,0x29,0x3b,0x2d,0x2f,0x2c,0x25,
                                0x5f,0x3e,0x3f,0x27,0x3a,0x23,0x40,0x2c,0x3d,0x22,
                                0x61,0x62,0x63,0x64,0x65,0x66,0x67,0x68,0x69,0x6a,0x6b,0x6c,0x6d,0x6e,
                                0x6f,0x70,0x71,0x72,0x73,0x74,0x75,0x76,0x77,0x78,0x79,0x7a,0x7b,0x41,0x42,
                                0x43,0x44,0x45,0x46,0x47,0x48,0x49,0x7c,0x4a,0x4b,0x4c,0x4d,0x4e,0x4f,0x50,
                                0x51,0x52,0x5c,0x53,0x54,0x55,0x56,0x57,0x58,0x59,0x5a,0x30,0x31,0x32,0x33,
                                0x34,0x35,0x36,0x37,0x38,0x39,0x7c,0x0d};

        // For a 3200-byte buffer with Seisx set, len becomes 3119, so indices 0 to 3118 are
        // converted.
        int len = Ascstr.length;

        // a SeisX header leaves the last 81 bytes untouched
        if (Seisx)
            len -= 81;

        for(int i = 0;i < len;i++)
        {
            int j;

            // Linear search per byte; the first matching index wins, so if a value appears more
            // than once in the table, only its first position is used.
            for (j = 0;j < ascii.length;j++)
            {
                if(Ascstr[i]==ascii[j])
                {
                    Ascstr[i]=ebcdic[j];
                    break;
                }
            }

            // j reaches ascii.length only when nothing matched; such bytes become ebcdic[0], so
            // every converted byte ends up as a table value.
            if(j==ascii.length)
                Ascstr[i]=ebcdic[0];
        }
    }

    // The reverse of Asc2Ebc, converting in place over the same kind of index-paired tables: each
    // byte found at ebcdic[j] is replaced by ascii[j].
    public void Ebc2Asc(byte[] ebcstr)
    {
        byte[] ebcdic = {64,75,76,77,78,80,90,91,92,93,94,96,97,0x6b,0x6c,
                              0x6d,0x6e,0x6f,0x79,0x7a,0x7b,0x7c,0x7d,0x7e,0x7f,(byte)0x81,(byte)0x82,
                              (byte)0x83,(byte)0x84,(byte)0x85,(byte)0x86,(byte)0x87,(byte)0x88,
                              (byte)0x89,(byte)0x91,(byte)0x92,(byte)0x93,(byte)0x94,(byte)0x95,
                              (byte)0x96,(byte)0x97,(byte)0x98,(byte)0x99,(byte)0xa2,(byte)0xa3,
                              (byte)0xa4,(byte)0xa5,(byte)0xa6,(byte)0xa7,(byte)0xa8,(byte)0xa9,
                              (byte)0xc0,(byte)0xc1,(byte)0xc2,(byte)0xc3,(byte)0xc4,(byte)0xc5,
                              (byte)0xc6,(byte)0xc7,(byte)0xc8,(byte)0xc9,(byte)0xd0,(byte)0xd1,
                              (byte)0xd2,(byte)0xd3,(byte)0xd4,(byte)0xd5,(byte)0xd6,(byte)0xd7,
                              (byte)0xd8,(byte)0xd9,(byte)0xe0,(byte)0xe2,(byte)0xe3,(byte)0xe4,
                              (byte)0xe5,(byte)0xe6,(byte)0xe7,(byte)0xe8,(byte)0xe9,(byte)0xf0,
                              (byte)0xf1,(byte)0xf2,(byte)0xf3,(byte)0xf4,(byte)0xf5,(byte)0xf6,
                              (byte)0xf7,(byte)0xf8,(byte)0xf9,(byte)0xfa,0x0d,0x15};

        byte[] ascii = {0x20,0x2e,0x3c,0x28,0x2b,0x26,0x21,0x24,0x2a,0x29,0x3b,0x2d,0x2f,0x2c,0x25,
                            0x5f,0x3e,0x3f,0x27,0x3a,0x23,0x40,0x2c,0x3d,0x22,
                            0x61,0x62,0x63,0x64,0x65,0x66,0x67,0x68,0x69,0x6a,0x6b,0x6c,0x6d,0x6e,
                            0x6f,0x70,0x71,0x72,0x73,0x74,0x75,0x76,0x77,0x78,0x79,0x7a,0x7b,0x41,0x42,
                            0x43,0x44,0x45,0x46,0x47,0x48,0x49,0x7c,0x4a,0x4b,0x4c,0x4d,0x4e,0x4f,0x50,
                            0x51,0x52,0x5c,0x53,0x54,0x55,0x56,0x57,0x58,0x59,0x5a,0x30,0x31,0x32,0x33,
                            0x34,0x35,0x36,0x37,0x38,0x39,0x7c,0x0D,0x0A};

        int i=0;
        int j=0;
        int len = ebcstr.length;

        // a SeisX header leaves the last 81 bytes untouched
        if (Seisx)
            len -= 81;

        for(i = 0;i < len;i++)
        {
            for (j = 0;j < ebcdic.length;j++)
            {
                if(ebcstr[i]==ebcdic[j])
                {
                    ebcstr[i]=ascii[j];
                    break;
                }
            }

            // An unmatched byte becomes ascii[0], so every byte in the converted range is
            // rewritten to a value from the ascii table.
            if(j==ebcdic.length)
                ebcstr[i]=ascii[0];
        }
    }

    void CloseBtn_actionPerformed(ActionEvent e)
    {
        // Hides rather than disposes, so the object and its fields remain available to
        // RefreshEbcdicHeader.
        setVisible(false);
    }

    void EbcdicBtn_actionPerformed(ActionEvent e)
    {
        Format = EBCDIC;
        // Re-reading gives Ebc2Asc raw bytes rather than the buffer that was already shown.
        GetEbcdicHeader();
    }

    void AsciiBtn_actionPerformed(ActionEvent e)
    {
        Format =  ASCII;
        // ASCII mode skips Ebc2Asc, so the raw bytes are decoded to text directly.
        GetEbcdicHeader();
    }
}
