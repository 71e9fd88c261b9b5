/*
 * Modal dialog that collects one export field description and passes it to its UserExportDlg
 * parent through AddField. The constructor stores the starting format and decimal count, builds
 * the components at fixed positions, then shows the dialog and waits until it closes. Two radio
 * buttons choose between a file/line name entry and a trace header field. Their listener and the
 * format combo keep the byte and format controls enabled, and show the decimals field only for the
 * two float formats. Each Add press sends one field to the parent, and the dialog stays open until
 * Close.
 */
package ObvaLix;

import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyTextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class AddExportFieldDlg extends JDialog
{
    /**
     * Format codes 0 to 4 equal the indices of the combo items added in initializeComponent, so
     * getSelectedIndex maps straight to a code; codes 5 to 7 have no combo item.
     */
    public static final int SHORT_INT = 0;
    public static final int LONG_INT = 1;
    public static final int IBM_FLOAT = 2;
    public static final int IEEE_FLOAT = 3;
    public static final int SINGLE_BYTE = 4;
    public static final int EBCDIC = 5;
    public static final int ASCII = 6;
    public static final int SEISX = 7;

    private JLabel LbWidth;
    private JLabel LbByte;
    private JLabel LbFormat;
    private JLabel LbDecimals;
    private JRadioButton RbLname;
    private JRadioButton RbAddField;
    private MyTextField TfColWidth;
    private MyTextField TfByte;
    private MyTextField TfDecimals;
    private MyComboBox CbFormat;
    private MyButton BtAdd;
    private MyButton BtCancel;
    private JPanel contentPane;
    private ButtonGroup btnGroup1;

    /**
     * Values last sent to the parent; each Add press overwrites them.
     */
    private int StartByte;
    private int Format;
    private int Decimals;
    private int ColWidth;

    private UserExportDlg MyParent;

    /**
     * fmt preselects the combo entry, so it is expected to be a combo index from 0 to 4.
     */
    public AddExportFieldDlg( UserExportDlg parent, int fmt, int dec )
    {
        MyParent = parent;
        Format = fmt;
        Decimals = dec;

        // initializeComponent reads Format and Decimals, so they must be assigned before it runs.
        initializeComponent();
        setModal(true);
        setLocationRelativeTo(MyParent);
        // Because the dialog is modal, setVisible(true) blocks here until the dialog is hidden, so
        // the constructor returns only after the dialog closes.
        setVisible(true);
    }

    private void initializeComponent()
    {
        RbLname = new JRadioButton( "Add File / Line Name" );
        AddRadioListener(RbLname);
        // RbAddField starts selected, so the byte and format controls start enabled.
        RbAddField = new JRadioButton( "Add Trace Header Field" , true);
        AddRadioListener(RbAddField);
        LbWidth = new JLabel( "Column Width for Columnar Output" );
        TfColWidth = new MyTextField( "15" );
        // The group makes the two radio buttons mutually exclusive.
        ButtonGroup bg = new ButtonGroup();
        bg.add(RbLname);
        bg.add(RbAddField);

        LbByte = new JLabel("Byte location");
        LbFormat = new JLabel("Format");
        TfByte = new MyTextField();
        CbFormat = new MyComboBox();
        BtAdd = new MyButton();
        BtCancel = new MyButton();

        contentPane = (JPanel) this.getContentPane();

        CbFormat.addItem("16 bit integer");
        CbFormat.addItem("32 bit integer");
        CbFormat.addItem("IBM float");
        CbFormat.addItem("IEEE float");
        CbFormat.addItem("8 bit integer");
        // The selection is set before any listener is added, so it triggers no handler; the
        // decimals visibility for the starting format is set explicitly below.
        CbFormat.setSelectedIndex(Format);
        CbFormat.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                CbFormat_actionPerformed(e);
            }
        });

        LbDecimals = new JLabel("Decimal places");
        TfDecimals = new MyTextField(String.valueOf(Decimals));

        // display only if IBM or IEEE
        LbDecimals.setVisible(Format == IBM_FLOAT || Format == IEEE_FLOAT);
        TfDecimals.setVisible(Format == IBM_FLOAT || Format == IEEE_FLOAT);

        BtAdd.setText("Add");
        BtAdd.setToolTipText("Add byte location to export list");
        BtAdd.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                BtAdd_actionPerformed(e);
            }
        });

        BtCancel.setText("Close");
        BtCancel.setToolTipText("Close dialog");
        BtCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                BtCancel_actionPerformed(e);
            }
        });

        // With a null layout, each component is placed by the absolute bounds passed to
        // addComponent, inside the fixed 451 by 400 size.
        contentPane.setLayout(null);

        addComponent(contentPane, LbWidth, 27, 88, 254, 18);
        addComponent(contentPane, LbByte, 28, 133, 134, 18);
        addComponent(contentPane, LbFormat, 28, 174, 94, 18);
        addComponent(contentPane, LbDecimals, 28, 224, 140, 18);
        addComponent(contentPane, RbLname, 22, 20, 265, 24);
        addComponent(contentPane, RbAddField, 22, 50, 264, 24);
        addComponent(contentPane, TfColWidth, 270, 88, 100, 22);
        addComponent(contentPane, TfByte, 270, 132, 100, 22);
        addComponent(contentPane, TfDecimals, 270, 219, 100, 22);
        addComponent(contentPane, CbFormat, 270, 173, 165, 22);
        addComponent(contentPane, BtAdd, 24, 279, 100, 40);
        addComponent(contentPane, BtCancel, 312, 279, 100, 40);

        this.setTitle("Select a byte location to export ");
        this.setSize(new Dimension(451, 400));
    }

    private void addComponent(Container container,
                                                 Component c,
                                                 int x, int y,
                                                 int width, int height)
    {
        c.setBounds(x, y, width, height);
        container.add(c);
    }

    /**
     * Both radio buttons share this listener. It recomputes the state from the current selection
     * rather than from which button fired, so the order of events does not matter.
     */
    private void AddRadioListener( JRadioButton but )
    {
        but.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                LbByte.setEnabled(RbAddField.isSelected());
                LbFormat.setEnabled(RbAddField.isSelected());
                TfByte.setEnabled(RbAddField.isSelected());
                CbFormat.setEnabled(RbAddField.isSelected());
                if (RbLname.isSelected())
                {
                    LbDecimals.setVisible(false);
                    TfDecimals.setVisible(false);
                }
                else
                {
                    // For example, switching back to a trace header field while IBM float (index
                    // 2) is selected shows the decimals field again.
                    int fmt = CbFormat.getSelectedIndex();
                    LbDecimals.setVisible(fmt == IBM_FLOAT || fmt == IEEE_FLOAT);
                    TfDecimals.setVisible(fmt == IBM_FLOAT || fmt == IEEE_FLOAT);
                }
            }
        });
    }

    private void CbFormat_actionPerformed(ActionEvent e)
    {
        int fmt = CbFormat.getSelectedIndex();
        LbDecimals.setVisible(fmt == IBM_FLOAT || fmt == IEEE_FLOAT);
        TfDecimals.setVisible(fmt == IBM_FLOAT || fmt == IEEE_FLOAT);
    }

    /**
     * Each press sends one field to the parent and keeps the dialog open, so several fields can be
     * added in a row.
     */
    private void BtAdd_actionPerformed(ActionEvent e)
    {
        // An empty width becomes 0; otherwise the text is parsed, so the default "15" gives 15.
        if (TfColWidth.IsEmpty())
            ColWidth = 0;
        else
            ColWidth = Integer.parseInt(TfColWidth.getText());
        if (RbLname.isSelected())
        {
            // A file/line name entry has no byte location, so it is sent with start byte -1, the
            // 16 bit format and zero decimals.
            StartByte = -1;
            Format = SHORT_INT;
            Decimals = 0;
        }
        else
        {
            // A missing byte location shows a message and returns before AddField, so nothing is
            // sent and the earlier stored values remain.
            if (TfByte.IsEmpty())
            {
                JOptionPane.showMessageDialog( this,
                        "Byte locations must be defined",
                        "AddExportField",
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            StartByte = Integer.parseInt(TfByte.getText());
            Format = CbFormat.getSelectedIndex();
            // Decimals are read only for float formats, where the field is visible; for example,
            // format 3 with "2" gives 2, while format 1 gives 0.
            if (Format == IBM_FLOAT || Format == IEEE_FLOAT)
            {
                Decimals = Integer.parseInt(TfDecimals.getText());
            }
            else
                Decimals = 0;
        }
        MyParent.AddField(StartByte, Format, Decimals, ColWidth);
    }

    /**
     * Close sends nothing to the parent. Hiding the dialog ends the modal wait in the constructor,
     * and dispose then releases the window.
     */
    private void BtCancel_actionPerformed(ActionEvent e)
    {
        StartByte = 0;
        Format = 99;
        this.setVisible(false);
        this.dispose();
    }

}
