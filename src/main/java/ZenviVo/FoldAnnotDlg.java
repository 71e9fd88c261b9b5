/*
 * Shows a modal dialog for editing the fold-map annotation settings held in a shared
 * FoldDisplayParms: the inline and xline annotation increments and start/end ranges, the grid-line
 * flag and the colour bar. The constructor builds each control from the current Parms values and
 * places it at a fixed pixel position. It then blocks in setVisible(true) until a button hides the
 * dialog. Draw checks the edits and writes them back into the same Parms object before hiding,
 * while Cancel only hides. After construction returns, the caller reads WasCancelled() to learn
 * whether Draw stored the edits.
 */
package ZenviVo;

import MyUtils.MyButton;
import MyUtils.MyTextField;

import TordeZa.VdColourDlg;
import TordeZa.VdColours;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class FoldAnnotDlg extends JDialog {

    private final MyButton BtColourBar;
    /**
     * Not final because the colour bar handler swaps in a newly built preview panel whenever the
     * selection changes.
     */
    private JPanel JpColourBar;

    private final MyTextField  TfInlineInc;
    private final MyTextField  TfXlineInc;

    private final MyTextField  TfInlineAnnotStart;
    private final MyTextField  TfInlineAnnotEnd;

    private final MyTextField  TfXlineAnnotStart;
    private final MyTextField  TfXlineAnnotEnd;

    private final JCheckBox CkGridLines;

    private final MyButton BtDraw;
    private final MyButton BtHelp;
    private final MyButton BtClose;

    private final JPanel Cpane;

    /**
     * Shared with the caller and edited in place, so values stored by the colour bar and Draw
     * handlers are visible to the caller once the dialog closes.
     */
    private FoldDisplayParms Parms;
    /**
     * Stays true unless Draw succeeds, so leaving by Cancel or by the window frame reads as
     * cancelled.
     */
    private boolean Cancelled;
    private String done;

    /**
     * parent is used only to position the dialog on screen; super() is called with no owner.
     */
    public FoldAnnotDlg(JDialog parent, FoldDisplayParms parms) {

        super();

        Parms = parms;

        //--- Colour bar stuff

        BtColourBar = new MyButton("Colour Bar", "Select colour bar for time slices");
        BtColourBar.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) { BtColourBar_actionPerformed(e); }});

        VdColours bar = new VdColours();

        // Preview of the current colour bar choice, placed under the Colour Bar button and rebuilt
        // when the choice changes.
        JpColourBar = bar.GetColourBar(Parms.FoldDisplayColour, 10);

        JLabel LbMaxTrough = new JLabel("Maximum trough");
        JLabel LbMaxPeak = new JLabel("Maximum peak");


        JLabel LbAnnotInline = new JLabel("Annotate every ");
        JLabel LbAnnotXline = new JLabel("Annotate every ");

        TfInlineInc = new MyTextField(String.valueOf(Parms.InlineAnnotInc));
        TfXlineInc = new MyTextField(String.valueOf(Parms.XlineAnnotInc));

        JLabel LbThInline = new JLabel("th Inline");
        JLabel LbThXline = new JLabel("th Xline");

        JLabel LbInAnStart = new JLabel("Start");
        JLabel LbInAnEnd = new JLabel("End");

        TfInlineAnnotStart = new MyTextField(String.valueOf(Parms.InlineAnnotStart));
        TfInlineAnnotEnd = new MyTextField(String.valueOf(Parms.InlineAnnotEnd));

        JLabel LbXlAnStart = new JLabel("Start");
        JLabel LbXlAnEnd = new JLabel("End");

        TfXlineAnnotStart = new MyTextField(String.valueOf(Parms.XlineAnnotStart));
        TfXlineAnnotEnd = new MyTextField(String.valueOf(Parms.XlineAnnotEnd));

        JLabel LbAnnotWarning = new JLabel("Annotation grid extents can fall outside of time slice extents");

        CkGridLines = new JCheckBox("Draw grid lines on annotated inlines and xlines", Parms.GridLines);

        JLabel LbFlagWarning = new JLabel("NOTE:  This function requires live/dead trace flags bytes 29-30");

        //----- Application buttons

        BtDraw = new MyButton("Draw", "Draw Fold Map");
        BtDraw.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) { BtDraw_actionPerformed(e); }});

        BtHelp = new MyButton("Help", "Show help page for this dialog");
        BtHelp.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) { BtHelp_actionPerformed(e); }});

        BtClose = new MyButton("Cancel", "Close this dialog, do not plot fold map");
        BtClose.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) { BtClose_actionPerformed(e); }});

        //--- Start of layout
        
        Cpane = (JPanel) getContentPane();
        // With a null layout, each component shows only at the bounds set through addComponent,
        // and the fixed 600 by 300 size set below has to fit those positions.
        Cpane.setLayout(null);

        addComponent(Cpane, LbAnnotInline, 10, 10, 100, 24);
        addComponent(Cpane, LbAnnotXline, 10, 40, 100, 24);

        addComponent(Cpane, TfInlineInc, 120, 10, 50, 24);
        addComponent(Cpane, TfXlineInc, 120, 40, 50, 24);

        addComponent(Cpane, LbThInline, 175, 10, 80, 24);
        addComponent(Cpane, LbThXline, 175, 40, 80, 24);

        addComponent(Cpane, LbInAnStart, 255, 10, 50, 24);
        addComponent(Cpane, TfInlineAnnotStart, 300, 10, 50, 24);

        addComponent(Cpane, LbInAnEnd, 360, 10, 50, 24);
        addComponent(Cpane, TfInlineAnnotEnd, 415, 10, 50, 24);

        addComponent(Cpane, LbXlAnStart, 255, 40, 50, 24);
        addComponent(Cpane, TfXlineAnnotStart, 300, 40, 50, 24);

        addComponent(Cpane, LbXlAnEnd, 360, 40, 50, 24);
        addComponent(Cpane, TfXlineAnnotEnd, 415, 40, 50, 24);

        addComponent(Cpane, LbAnnotWarning, 10, 80, 600, 24);
        addComponent(Cpane, CkGridLines, 10, 105, 400, 24);

        addComponent(Cpane, BtColourBar, 20, 135, 80, 30);
        addComponent(Cpane, JpColourBar, 110, 145, 350, 10);

        addComponent(Cpane, LbMaxTrough, 110, 160, 150, 24);
        addComponent(Cpane, LbMaxPeak, 370, 160, 150, 24);
        
        addComponent(Cpane, LbFlagWarning, 10, 185, 590, 20);

        addComponent(Cpane, BtDraw, 10, 225, 100, 40);
        addComponent(Cpane, BtHelp, 245, 225, 100, 40);
        addComponent(Cpane, BtClose, 480, 225, 100, 40);
        

        //--- Dialog stuff

        this.setSize(new Dimension(600, 300));

        // Set before showing because setVisible(true) on a modal dialog blocks here until a button
        // hides it, and only Draw clears this flag.
        Cancelled = true;   
    
        // Modal has to be set before setVisible, so that the constructor does not return until the
        // user has chosen.
        this.setModal(true);
        this.setLocationRelativeTo(parent);
        this.setVisible(true);

    }
    
    /**
     * Bounds are set before adding because the null layout never computes them.
     */
    private void addComponent(Container container, Component c, int x, int y,
            int width, int height) {
        c.setBounds(x, y, width, height);
        container.add(c);
    }

    /**
     * Gets a colour bar from VdColourDlg and stores it in Parms at once, so it persists even if
     * Draw is never pressed. It then rebuilds the preview panel at the same bounds.
     */
    private void BtColourBar_actionPerformed(ActionEvent e) {

        VdColours bar = new VdColours();        
        VdColourDlg   vcd = new VdColourDlg(this, Parms.FoldDisplayColour);

        Parms.FoldDisplayColour = vcd.GetSelectedColourBar();

        JpColourBar.setVisible(false);
        // The old panel is removed first, or both panels would sit at the same bounds.
        Cpane.remove(JpColourBar) ;
        JpColourBar = bar.GetColourBar(Parms.FoldDisplayColour, 10);
        addComponent(Cpane, JpColourBar, 110, 145, 350, 10);
        JpColourBar.setVisible(true);
        // validate lays out the content pane again so the new panel appears.
        Cpane.validate();
    }

    /**
     * All six fields are parsed before any is stored. One bad entry, such as "10.5" or an empty
     * field, shows the error and leaves Parms untouched, and the dialog stays open.
     */
    private void BtDraw_actionPerformed(ActionEvent e) {

        int inlineInc, xlineInc, inlineStart, inlineEnd, xlineStart, xlineEnd;
        try {
            inlineInc = Integer.parseInt(TfInlineInc.getText());
            xlineInc = Integer.parseInt(TfXlineInc.getText());
            inlineStart = Integer.parseInt(TfInlineAnnotStart.getText());
            inlineEnd = Integer.parseInt(TfInlineAnnotEnd.getText());
            xlineStart = Integer.parseInt(TfXlineAnnotStart.getText());
            xlineEnd = Integer.parseInt(TfXlineAnnotEnd.getText());
        } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(this, "Annotation values must be whole numbers",
                    "Annotation", JOptionPane.ERROR_MESSAGE);
            return;
        }

        Parms.InlineAnnotInc = inlineInc;
        Parms.XlineAnnotInc = xlineInc;

        Parms.InlineAnnotStart = inlineStart;
        Parms.InlineAnnotEnd = inlineEnd;

        Parms.XlineAnnotStart = xlineStart;
        Parms.XlineAnnotEnd = xlineEnd;

        Parms.GridLines = CkGridLines.isSelected();

        // The only path that marks the dialog as accepted; hiding it releases the blocked
        // constructor.
        Cancelled = false;
        this.setVisible(false);

    }

    private void BtHelp_actionPerformed(ActionEvent e) {
    }

    private void BtClose_actionPerformed(ActionEvent e) {
        // Hides without touching Cancelled, so WasCancelled() returns true and the text-field
        // edits never reach Parms.
        this.setVisible(false);
    }

    /**
     * Meaningful once the constructor has returned, which for this modal dialog happens only after
     * it is hidden.
     */
    protected boolean WasCancelled() {

        return Cancelled;
    }

}
