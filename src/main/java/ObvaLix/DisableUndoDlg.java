/*
 * Asks the user, in a modal dialog, whether to keep the undo feature on before a slow header
 * operation, and reports the choice to the parent window. The constructor stores the parent before
 * showing the dialog. Because the dialog is modal, the constructor returns only after the dialog
 * is hidden. Both buttons share one handler, which may first turn off future prompts and then sets
 * the undo flag on the parent.
 */
package ObvaLix;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <p>Title: ObvaLix</p>
 * <p>Description:Prompt when doing an operation on a large SEG-Y file</p>
 */

public class DisableUndoDlg extends JDialog
{
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JCheckBox CkDontShow;
    private JButton BtAllow;
    private JButton BtDisable;
    private JPanel contentPane;
    /**
     * Receives the user's choices when either button is pressed.
     */
    private ObvaLix_2 MyParent;

/**
 * Constructor
 * @param parent ObvaLix
 */ 

    public DisableUndoDlg(ObvaLix_2 parent)
    {
        initializeComponent();
        MyParent = parent;
        // Modality is set before setVisible so the constructor blocks there. Closing the window
        // without pressing a button leaves both parent settings unchanged.
        setModal(true);
        this.setLocationRelativeTo(parent);
        this.setVisible(true);
    }

    private void initializeComponent()
    {
        Font f = Font.decode("Arial-BOLD-12");
        jLabel1 = new JLabel("Saving headers for Undo feature may be slow");
        jLabel1.setFont(f);
        jLabel2 = new JLabel("on a file this size.");
        jLabel2.setFont(f);
        CkDontShow = new JCheckBox("Don't show this dialog again");
        CkDontShow.setFont(f);
        BtAllow = new JButton("Allow Undo");
        BtAllow.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Bt_actionPerformed(e, true);
            }
        });
        BtDisable = new JButton("Disable Undo");
        BtDisable.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Bt_actionPerformed(e, false);
            }
        });
        contentPane = (JPanel)this.getContentPane();
        contentPane.setLayout(null);
        addComponent(contentPane, jLabel1,24,38,340,18);
        addComponent(contentPane, jLabel2,24,60,277,18);
        addComponent(contentPane, CkDontShow,29,173,318,24);
        addComponent(contentPane, BtAllow,25,116,136,38);
        addComponent(contentPane, BtDisable,219,116,136,38);
        this.setTitle("DisableUndoDlg");
        setSize(new Dimension(380,263));
    }

    private void addComponent(Container container, Component c, int x, int y, int width, int height)
    {
        c.setBounds(x, y, width, height);
        container.add(c);
    }

    /**
     * allow is true for Allow Undo and false for Disable Undo. The check box can only turn the
     * prompt off, never back on, and that happens before the undo flag is set.
     */
    private void Bt_actionPerformed(ActionEvent e, boolean allow)
    {
        if (CkDontShow.isSelected())
            MyParent.ShowUndoDlg(false);
        MyParent.SetAllowUndo(allow);
        this.setVisible(false);
    }
}
