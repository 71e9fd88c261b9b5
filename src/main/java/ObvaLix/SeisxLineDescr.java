/*
 * A modal dialog that shows itself from its constructor, so the constructor blocks until OK or
 * Cancel hides it, after which Change, LineName and Description hold the result. Each check box
 * only enables its text field; OK copies both fields back whatever the boxes show, trimming the
 * name and fitting the description to DESCR_SIZE characters. Help opens the online help page for
 * this dialog.
 */
package ObvaLix;

import MyUtils.MyButton;
import MyUtils.MyTextField;
import MyUtils.MyUrl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SeisxLineDescr extends JDialog
{//---- edits the SeisX line name (binary header) and description (text header) ----
    public static final int DESCR_SIZE = 80;      // description bytes in the text header

    private JLabel LbInfo;

    protected JCheckBox CkLineName;               // write the line name
    protected JCheckBox CkDescription;            // write the description

    private MyTextField TfLineName;
    private MyTextField TfDescription;

    protected MyButton OkBtn;
    protected MyButton BtHelp;
    protected MyButton CancelBtn;

    private JPanel contentPane;

    // variables available to parent
    public boolean Change;
    public String LineName;
    public String Description;                    // DESCR_SIZE characters, blank padded

    /**
     * description and lineName must not be null, because initializeComponent trims them.
     */
    public SeisxLineDescr(ObvaLix_2 parent, String description, String lineName)
    {
        super();
        Change = false;
        LineName = lineName;
        // Both strings are set before initializeComponent, which reads them to fill the text
        // fields.
        Description = description;
        initializeComponent();
        // Modal is set before setVisible(true), so showing blocks here until a button hides the
        // dialog.
        setModal(true);
        setLocationRelativeTo(parent);
        setVisible(true);
    }

    private void initializeComponent()
    {
        LbInfo = new JLabel("Tick the items to rewrite in the current file");

        CkLineName = new JCheckBox("Line name");
        CkLineName.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                TfLineName.setEnabled(CkLineName.isSelected());
            }
        });

        CkDescription = new JCheckBox("Description");
        CkDescription.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                TfDescription.setEnabled(CkDescription.isSelected());
            }
        });

        TfLineName = new MyTextField(LineName.trim());
        // Both fields start disabled to match their unticked boxes.
        TfLineName.setEnabled(false);
        TfDescription = new MyTextField(Description.trim());
        TfDescription.setEnabled(false);

        OkBtn = new MyButton("OK", "Write the ticked items");
        OkBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Btn_actionPerformed(e, true);
            }
        });

        CancelBtn = new MyButton("Cancel");
        CancelBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Btn_actionPerformed(e, false);
            }
        });

        BtHelp = new MyButton("Help");
        BtHelp.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                BtHelp_actionPerformed(e);
            }
        });

        contentPane = (JPanel)getContentPane();
        // With no layout manager, each component keeps the bounds given in addComponent.
        contentPane.setLayout(null);
        addComponent(contentPane, LbInfo,         20,  12, 400, 18);
        addComponent(contentPane, CkLineName,     20,  44, 110, 22);
        addComponent(contentPane, TfLineName,    135,  44, 200, 22);
        addComponent(contentPane, CkDescription,  20,  76, 110, 22);
        addComponent(contentPane, TfDescription, 135,  76, 560, 22);
        addComponent(contentPane, OkBtn,          20, 124,  85, 37);
        addComponent(contentPane, BtHelp,        315, 124,  85, 37);
        addComponent(contentPane, CancelBtn,     610, 124,  85, 37);

        setTitle("SeisX line name / description");
        // 730 x 215 leaves 35 pixels right of the widest items, the description field and Cancel,
        // which both end at 695.
        setSize(new Dimension(730, 215));
    }

    private void addComponent(Container container, Component c, int x, int y, int width, int height)
    {
        c.setBounds(x, y, width, height);
        container.add(c);
    }

    // OK returns the edited strings; the description is cut or blank padded to its field
    private void Btn_actionPerformed(ActionEvent e, boolean ok)
    {
        // Change is true only after OK; Cancel leaves LineName and Description as they were passed
        // in.
        Change = ok;
        if (ok)
        {
            LineName = TfLineName.getText().trim();
            StringBuilder descr = new StringBuilder(TfDescription.getText().trim());
            descr.setLength(Math.min(descr.length(), DESCR_SIZE));
            while (descr.length() < DESCR_SIZE)
                descr.append(' ');
            Description = descr.toString();
        }
        // Hiding ends the modal wait and returns control to the constructor's caller.
        setVisible(false);
    }

    // view help for this dialog
    private void BtHelp_actionPerformed(ActionEvent e)
    {
        // MyUrl opens the page in the desktop browser, or shows the address in a message if that
        // fails.
        new MyUrl("obvalix", "edit", "seisx-linedescr");
    }
}
