/*
 * A modal dialog for a time gate in milliseconds: the constructor shows it and blocks until OK or
 * Cancel hides it, after which Ok tells which button was used and the typed times stay in
 * StartTime and EndTime. The gate text is neither parsed nor checked here, and it defaults to the
 * whole record, from 0 to the record length.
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

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SeisxPraDlg extends JDialog
{//---- asks the time gate (ms) for recalculating the SeisX peak, RMS and average ----
    private JLabel LbGate;
    private JLabel LbStart;
    private JLabel LbEnd;
    private JLabel LbMs;

    protected MyTextField StartTime;      // gate start time, ms
    protected MyTextField EndTime;        // gate end time, ms

    protected MyButton OkBtn;
    protected MyButton BtHelp;
    protected MyButton CancelBtn;

    private JPanel contentPane;
    /**
     * Record length, shown in the ms label and used as the default end time.
     */
    private int RecordLength;

    // variables available to parent
    public boolean Ok;

    public SeisxPraDlg(ObvaLix_2 parent, int recordLength)
    {
        super();
        // Set before initializeComponent, which builds the label and the end field from it.
        RecordLength = recordLength;
        Ok = false;
        initializeComponent();
        // Modal is set before visible, so setVisible(true) waits here until a button hides the
        // dialog.
        setModal(true);
        setLocationRelativeTo(parent);
        setVisible(true);
    }

    private void initializeComponent()
    {
        LbGate  = new JLabel("Time gate for peak, RMS and average amplitudes");
        LbStart = new JLabel("Start time");
        LbEnd   = new JLabel("End time");
        // For a record length of 4000 the label reads "ms   ( record length 4000 )".
        LbMs    = new JLabel("ms   ( record length " + RecordLength + " )");

        StartTime = new MyTextField("0");
        EndTime   = new MyTextField(String.valueOf(RecordLength));

        OkBtn = new MyButton("OK", "Recalculate SeisX peak, RMS and average in this time gate");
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
        // With no layout manager, each component keeps the bounds set in addComponent.
        contentPane.setLayout(null);
        addComponent(contentPane, LbGate,     20,  12, 360, 18);
        addComponent(contentPane, LbStart,    20,  44,  80, 22);
        addComponent(contentPane, StartTime, 100,  44,  80, 22);
        addComponent(contentPane, LbEnd,      20,  76,  80, 22);
        addComponent(contentPane, EndTime,   100,  76,  80, 22);
        addComponent(contentPane, LbMs,      190,  76, 220, 22);
        addComponent(contentPane, OkBtn,      20, 124,  85, 37);
        addComponent(contentPane, BtHelp,    167, 124,  85, 37);
        addComponent(contentPane, CancelBtn, 314, 124,  85, 37);

        setTitle("Set SeisX PRA");
        // 440 wide leaves 41 pixels right of the Cancel button, which ends at 314 + 85 = 399.
        setSize(new Dimension(440, 215));
    }

    private void addComponent(Container container, Component c, int x, int y, int width, int height)
    {
        c.setBounds(x, y, width, height);
        container.add(c);
    }

    // OK sets Ok and closes, Cancel leaves Ok false
    private void Btn_actionPerformed(ActionEvent e, boolean ok)
    {
        Ok = ok;
        // Hiding ends the modal wait, and both text fields keep what was typed.
        setVisible(false);
    }

    // view help for this dialog
    private void BtHelp_actionPerformed(ActionEvent e)
    {
        // Opens this dialog's help topic in the desktop browser, or shows the address in a message
        // if that fails.
        new MyUrl("obvalix", "edit", "seisx-pra");
    }
}
