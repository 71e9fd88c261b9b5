/*
 * Collects a block of text and a one-based row and column, then hands the text to the owning
 * EditEbcdicHeader to be written into the 40-row by 80-column EBCDIC header of every selected
 * file. The Fill button reads the caret offset from the header window and converts it into row and
 * column, which the user may also type. On Write, the text is split into lines, checked against
 * the header bounds, padded or cut to the space left on each row, and passed on with zero-based
 * coordinates.
 */
package ObvaLix;

import MyUtils.MyButton;
import MyUtils.MyTextField;
import MyUtils.MyUrl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Insert same text into EBCDIC header in multiple files
 */
public class MultiFileEbEditDlg extends JDialog 
{
    private JTextArea TaInsert;
    private JTextArea TaText;
    private MyTextField TfRow;
    private MyTextField TfCol;
    private JScrollPane ScrollPane;
    private JRadioButton RbEbcdic;
    private JRadioButton RbAscii;
    private MyButton BtWrite;
    private MyButton BtHelp;
    private MyButton BtCancel;
    private MyButton BtFill;
    private JPanel contentPane;
    /**
     * Owner that receives the finished lines; its own MyParent supplies the caret position used by
     * Fill and the frame the dialog is centred on.
     */
    private EditEbcdicHeader MyParent;
    private byte[] InsertBuff;
    private int InsertLine;
    /**
     * One string per inserted line, each exactly 80 - (Col - 1) characters long after Write has
     * built it.
     */
    private String[] Inserts;
    /**
     * One-based row and column parsed from the text fields; Row is forced to 0 when parsing fails
     * so the range check rejects it.
     */
    private int Row;
    private int Col;
    
/**
 * MultiFileEbEditDlg constructor
 * @param parent 
 */
    public MultiFileEbEditDlg(EditEbcdicHeader parent) 
    {
        MyParent = parent;
        initializeComponent();
        InsertBuff = null;      // Array used to hold inserted text
        InsertLine = -1;        // Indicator of Inserts status
        // Non-modal so the user can still click in the header window to pick the insertion point
        // while this dialog stays open.
        setModal(false);
        setLocationRelativeTo(MyParent.MyParent);
        setVisible(true);
    }

/**
 * Initialize dialog components
 */
    private void initializeComponent() 
    {
        TaInsert = new JTextArea();
        TaText = new JTextArea();
        TaText.setFont(new Font("Monospaced", Font.PLAIN, 12));
        ScrollPane = new JScrollPane();
        BtWrite = new MyButton("Write");
        BtHelp = new MyButton("Help");
        BtCancel = new MyButton("Cancel");
        BtFill = new MyButton("Fill");

        JLabel LbRow = new JLabel("Row  (1-40)");
        JLabel LbCol = new JLabel("Col  (1-80)");
        contentPane = (JPanel) this.getContentPane();

//********* JTextArea TaInsert *************
        TaInsert.setText(
                "Enter, or paste, the text to be inserted above. On the EBCDIC header window click on the point" + "\n" +
                "where the text is to be inserted. Then click the 'Fill' button to insert the text starting " +"\n"+
                "at the selected row and column in the EBCDIC header for all selected files. The row / column numbers" + "\n" +
                "can also be entered manually" + "\n\n" +
                "NOTE: 1)     All existing text will be over-written" + "\n" +
                "NOTE: 2)     Maximum line length 80 characters. Maximum number of lines (in entire header) is 40"               );
        // Read-only instruction text that takes the dialog's background and font so it reads as a
        // label rather than an input.
        TaInsert.setEditable(false);
        TaInsert.setLineWrap(true);
        TaInsert.setBackground(this.getBackground());
        TaInsert.setFont(this.getFont());

        // Both coordinates default to the top-left corner of the header.
        TfRow = new MyTextField("1");
        TfCol = new MyTextField("1");

//*********** JScrollPane ScrollPane ************
        ScrollPane.setViewportView(TaText);

//*********** BtWrite **************
        BtWrite.setToolTipText("Insert above text into EBCDIC header in all selected files");
        BtWrite.addActionListener
        (
            new ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                    BtWrite_actionPerformed(e);
                }
            }
        );
//*********** BtHelp ***************
        BtHelp.addActionListener
        (
           new ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                    BtHelp_actionPerformed(e);
                }
            }
        );
//*********** BtCancel **************
        BtCancel.setToolTipText("Exit without inserting text");
        BtCancel.addActionListener
        (
            new ActionListener() 
            {
                public void actionPerformed(ActionEvent e) 
                {
                    BtCancel_actionPerformed(e);
                }
            }
        );

//************  BtFill ***************
        BtFill.setToolTipText("Click on point int EBCDIC header where text is to be inserted/");
        BtFill.addActionListener
        (
                new ActionListener() 
                {
                    @Override
                    public void actionPerformed(ActionEvent e) 
                    {
                        BtFill_actionPerformed(e);
                    }
                }
        );
 //************************************************
 
        contentPane.setLayout(null);
        addComponent(contentPane, TaInsert, 29, 212, 643, 126);
        addComponent(contentPane, ScrollPane, 9, 8, 666, 199);
        addComponent(contentPane, BtWrite, 21, 455, 135, 41);
        addComponent(contentPane, BtHelp, 282, 455, 135, 41);
        addComponent(contentPane, BtCancel, 543, 455, 135, 41);
        addComponent(contentPane, LbRow, 21, 355, 100, 20);
        addComponent(contentPane, LbCol, 21, 385, 100, 20);
        addComponent(contentPane, BtFill, 200, 355, 135, 41);
        addComponent(contentPane, TfRow, 120, 355, 50, 20);
        addComponent(contentPane, TfCol, 120, 385, 50, 20);

//********** this ************
        this.setTitle("Multi-file EBCDIC header edit");
        this.setSize(new Dimension(736, 543));

    }
/**
 * addComponent
 * @param container
 * @param c
 * @param x
 * @param y
 * @param width
 * @param height 
 */
    private void addComponent(Container container, Component c, int x, int y,
            int width, int height) 
    {
        // Bounds are absolute pixel positions because the content pane has no layout manager.
        c.setBounds(x, y, width, height);
        container.add(c);
    }

/**
 * Callback: Write text to ebcdic header in file
 * @param e 
 */
    private void BtWrite_actionPerformed(ActionEvent e) 
    {
        String eol = "\n";
        String s = TaText.getText();
        // String.split drops trailing empty strings, so blank lines at the end of the text never
        // count as rows to write.
        if (!s.endsWith(eol))
        { s = s.concat(eol );}

        String []tokens = s.split(eol);
        try
        {
            Row = Integer.parseInt(TfRow.getText().trim());
            Col = Integer.parseInt(TfCol.getText().trim());
        }
        catch (NumberFormatException ex)
        {
            Row = 0;
        }
        // Also catches the failed-parse case, since Row was set to 0 there.
        if (Row < 1 || Row > 40 || Col < 1 || Col > 80)
        {
            String msg = "Row must be a number from 1 to 40 and column a number from 1 to 80" + "\n" +
                         "Select new insert row / column and try again";
            JOptionPane.showMessageDialog(this, msg, "MultiFileEditDlg", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        int nrows = tokens.length;
        
        // Rows Row through 40 are free, so starting at row 38 leaves 3 lines of room and a 4-line
        // block is rejected.
        if (40 - Row + 1 < nrows)
        {
            String msg = "Not enough room to write " + nrows + " lines of text from selected row" + "\n" +
                         "Select new insert row / column and try again";
            JOptionPane.showMessageDialog(this, msg, "MultiFileEditDlg", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // Characters left on a row from the start column; for example Col 11 gives 80 - 10 = 70.
        int maxlen = 80 - (Col-1);
        for (int i=0 ; i<tokens.length ; i++)
        {
            String str = tokens[i];
            if (str.length() > maxlen)
            {
                String msg = "Strings too long to write in header. Max 80 columns of text per line\n\n" +
                             "Click 'Truncate' to truncate each row at 80 characters." +                             "\n" +
                             "or click 'Cancel' to select new insert row / column and try again";
                Object [] options = {"Truncate", "Cancel"};
                // showOptionDialog returns the index of the chosen option, so 1 means Cancel;
                // closing the box returns -1, which falls through to truncation.
                Object selectedValue = JOptionPane.showOptionDialog(this, msg, "MultiFileEditDlg",
                                                                    JOptionPane.YES_NO_CANCEL_OPTION,
                                                                    JOptionPane.ERROR_MESSAGE, null,
                                                                    options, options[1]);
                if (selectedValue.equals(1)) 
                {return;}
                // One prompt covers every line, so the loop stops after the first over-long line.
                break;
            }
        }
        
        
        String pad = "                                                                                ";
        Inserts = new String[tokens.length];
        String src;
        
        for (int j=0; j < tokens.length ; j++)
        {   
            src = tokens[j];
            
            // Carriage returns from pasted CR-LF text become spaces so they are not written into
            // the header.
            src = src.replace('\r', ' ');
            // Appending 80 spaces and cutting at maxlen both pads short lines and truncates long
            // ones; with Col 76, maxlen is 5 and "ABC" becomes "ABC" plus two spaces.
            src = src.concat(pad);
            Inserts[j] = src.substring(0, maxlen);
        }

        // The owner expects zero-based coordinates, hence the minus one on both.
        MyParent.EbcdicMultiFileInsert (Inserts, Row-1, Col-1, "MultiFileEdit");
        // Only hidden, not disposed, after a successful write.
        this.setVisible(false);
        
    }

/**
 * Callback for help button
 * @param e 
 */
    private void BtHelp_actionPerformed(ActionEvent e) 
    {
        // Show program help
        MyUrl url = new MyUrl("obvalix", "edit", "multifile-edit");
        
    }

/**
 * Callback: Cancel without inserting text
 * @param e 
 */
    private void BtCancel_actionPerformed(ActionEvent e) 
    {
        this.setVisible(false);
        // Releases the dialog's native resources after hiding it.
        dispose();
    }

/**
 * Callback for Fill button get insertion point (row / col) from 
 * position of cursor in the ebcdic header window.
 * @param e 
 */
    private void BtFill_actionPerformed(ActionEvent e) 
    {
        int pos = MyParent.MyParent.GetInsertionPoint();
        // Each header row is taken to occupy 81 characters of the header text, so an offset of 170
        // gives row 2, column 8, shown as 3 and 9.
        int row = pos / 81;     // 80 characters plus line end per row
        int col = pos - (row * 81);
        TfRow.setText(String.valueOf(row+1));
        TfCol.setText(String.valueOf(col+1));
      
       
    }
           
}
