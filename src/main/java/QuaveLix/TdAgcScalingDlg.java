/*
 * Modal dialog that collects an AGC sliding-gate length and an RMS scale factor and writes them
 * into a shared TraceDisplayParameters object. The constructor makes the dialog modal and then
 * shows it, so construction blocks until Scale, Cancel or the window close hides it. The caller
 * then reads IsCancelled and GetDisplayParms. Scale turns on both AGC and trace scaling, while
 * Cancel and closing the window turn trace scaling off.
 */
package QuaveLix;

import MyUtils.MyButton;
import MyUtils.MyTextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TdAgcScalingDlg extends JDialog {

    //  Pointer to TraceDisplay Parameters
    private TordeZa.TraceDisplayParameters DisplayParms = null;

    //  Controls
    private JLabel jLabel1;
    private MyTextField TfGateLen;
    private JLabel LbScaleFactor;
    private MyTextField TfScaleFactor;
    private MyButton BtScale;
    private MyButton BtCancel;

    //  Basic
    private JPanel contentPane;

    //  Flag to denote when Scale command is "Cancelled"
    private boolean Cancelled;

    public TdAgcScalingDlg(
        JFrame             parent, 
        TordeZa.TraceDisplayParameters parms) {

        // The parameters object is held by reference and shared with the caller, and every handler
        // writes into it directly, so it must be non-null before any button or close event
        // arrives.
        DisplayParms = parms;

        /* GUI Controls */
        jLabel1 = new JLabel("AGC Sliding Gate Length ( ms. )");
        TfGateLen = new MyTextField("500");
        LbScaleFactor = new JLabel("RMS Scale Factor");
        TfScaleFactor = new MyTextField("2048");
        BtScale = new MyButton("Scale");
        BtCancel = new MyButton("Cancel");

        contentPane = (JPanel)getContentPane();

        BtScale.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                BtScale_actionPerformed(e);
            }
        });

        BtCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                BtCancel_actionPerformed(e);
            }
        });

        // With a null layout, each control is placed only by the pixel bounds passed to
        // addComponent, so rearranging the dialog means editing those numbers.
        contentPane.setLayout(null);
        addComponent(contentPane, jLabel1, 45, 31, 233, 18);
        addComponent(contentPane, TfGateLen, 90, 73, 70, 18);
        addComponent(contentPane, LbScaleFactor, 340, 31, 270, 18);
        addComponent(contentPane, TfScaleFactor, 350, 73, 70, 18);
        addComponent(contentPane, BtScale, 45, 120, 154, 48);
        addComponent(contentPane, BtCancel, 400, 120, 154, 48);

        //  Set up main frame

        setTitle("Amplitude Scaling ");
        setSize(new Dimension(600, 200));
        setLocationRelativeTo(parent);
        // Modality is set before setVisible(true), so the constructor blocks on the next line
        // until a handler hides the dialog.
        setModal(true);
        setVisible(true);
    }

    private void addComponent(
        Container container,
        Component c,
        int           x,
        int           y,
        int           width,
        int           height) {

        c.setBounds(x,y,width,height);
        container.add(c);
    }

    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            DisplayParms.SetTraceScaling(false);
            setVisible(false);
            Cancelled = true;
        }
    }

    /**
     * Both flags are set before either field is parsed, so non-numeric text throws
     * NumberFormatException with the flags already changed and the dialog still open.
     */
    private void BtScale_actionPerformed(ActionEvent e) {
        DisplayParms.SetAgcScaling(true);
        DisplayParms.SetTraceScaling(true);
        // The gate length typed in ms is stored through SetAmpStart.
        DisplayParms.SetAmpStart(Integer.parseInt(TfGateLen.getText()));
        DisplayParms.SetScaleFactor(Float.parseFloat(TfScaleFactor.getText()));
        setVisible(false);
        Cancelled = false;
    }

    private void BtCancel_actionPerformed(ActionEvent e) {
        DisplayParms.SetTraceScaling(false);
        setVisible(false);
        Cancelled = true;
    }

    public TordeZa.TraceDisplayParameters GetDisplayParms() {
        return DisplayParms;
    }

    public boolean IsCancelled() {
        return Cancelled;
    }
}
