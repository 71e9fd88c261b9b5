/*
 * Modal dialog for editing the inline and xline annotation settings stored in a
 * TimeSliceDisplayParms object: increments, start and end extents, and the grid-line flag. The
 * constructor fills the controls from the current parms values, then shows itself modally, so
 * construction does not return until Draw or Cancel hides the dialog. Draw parses the six fields,
 * writes them and the checkbox back into the shared parms object and sets NewAnnotation to true.
 * Cancel leaves parms as it was and sets NewAnnotation to false.
 */
package TordeZa;

import MyUtils.MyButton;
import MyUtils.MyTextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class TsliceAnnotationDlg extends JDialog {
    /**
     * Held by reference and changed in place, and only by a successful Draw.
     */
    private TimeSliceDisplayParms Parms;
	private MyTextField TfInlineInc;
	private MyTextField TfXlineInc;
    private MyTextField TfInlineAnnotStart;
    private MyTextField TfInlineAnnotEnd;
    private MyTextField TfXlineAnnotStart;
    private MyTextField TfXlineAnnotEnd;
    private JCheckBox CkGridLines;
    /**
     * True only after a Draw whose six fields all parsed. It stays false after Cancel, and also
     * after the title-bar close, which by JDialog default only hides the window.
     */
    protected boolean NewAnnotation;

//----------------------------------------------------------------------------
public TsliceAnnotationDlg(JFrame parent, TimeSliceDisplayParms parms) {

    Parms = parms;
	// Set before the modal show, because setVisible(true) blocks until the dialog is hidden.
	NewAnnotation = false;
	InitializeDialog();
    // Must come before setVisible so that showing blocks the constructor until a button hides the
    // dialog.
    setModal(true);  
    setLocationRelativeTo(parent);
    setVisible(true);
  }

//---------------------------------------------------------------------------------
private void InitializeDialog() {
	JLabel LbAnnotInline = new JLabel("Annotate every ");
    JLabel LbAnnotXline = new JLabel("Annotate every ");
    JLabel LbThInline = new JLabel("th Inline");
    JLabel LbThXline = new JLabel("th Xline");

    JLabel LbInAnStart = new JLabel("Start");
    JLabel LbInAnEnd = new JLabel("End");
    JLabel LbXlAnStart = new JLabel("Start");
    JLabel LbXlAnEnd = new JLabel("End");
    JLabel LbAnnotWarning = new JLabel("Annotation grid extents can fall outside of time slice extents");

    // Seeded from the current parms, so pressing Draw without edits writes back the same values.
    TfInlineInc     = new MyTextField(String.valueOf(Parms.InlineAnnotInc));
    TfXlineInc      = new MyTextField(String.valueOf(Parms.XlineAnnotInc));

    TfInlineAnnotStart     = new MyTextField(String.valueOf(Parms.InlineAnnotStart));
    TfInlineAnnotEnd       = new MyTextField(String.valueOf(Parms.InlineAnnotEnd));
    TfXlineAnnotStart      = new MyTextField(String.valueOf(Parms.XlineAnnotStart));
    TfXlineAnnotEnd        = new MyTextField(String.valueOf(Parms.XlineAnnotEnd));
    CkGridLines = new JCheckBox("Draw grid lines on annotated inlines and xlines", Parms.GridLines);

	MyButton BtDraw  = new MyButton("Draw","Redraw timeslice with new annotation");
	BtDraw.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			BtDraw_actionPerformed(e);
		}
	});

    MyButton BtClose = new MyButton("Cancel","Close dialog without changing annotation parameters");
    BtClose.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			BtClose_actionPerformed(e);
		}
	});

    setSize(new Dimension(500,230));

    JPanel Cpane = (JPanel) getContentPane();
    // With no layout manager, every component is placed only by the absolute bounds given to
    // addComponent.
    Cpane.setLayout(null);
    addComponent(Cpane, LbAnnotInline, 	    10,  20, 100, 24);
    addComponent(Cpane, LbAnnotXline,       10,  50, 100, 24);
    addComponent(Cpane, TfInlineInc,       120,  20,  50, 24);
    addComponent(Cpane, TfXlineInc,        120,  50,  50, 24);
	addComponent(Cpane, LbThInline,        175,  20,  80, 24);
	addComponent(Cpane, LbThXline,         175,  50,  80, 24);

    addComponent(Cpane, LbInAnStart,       255,  20,  50, 24);
    addComponent(Cpane, TfInlineAnnotStart,300,  20,  50, 24);
    addComponent(Cpane, LbInAnEnd,         360,  20,  50, 24);
    addComponent(Cpane, TfInlineAnnotEnd,  415,  20,  50, 24);
    addComponent(Cpane, LbXlAnStart,       255,  50,  50, 24);
    addComponent(Cpane, TfXlineAnnotStart, 300,  50,  50, 24);
    addComponent(Cpane, LbXlAnEnd,         360,  50,  50, 24);
    addComponent(Cpane, TfXlineAnnotEnd,   415,  50,  50, 24);

	addComponent(Cpane, LbAnnotWarning,     10,  90,  600, 24);
    addComponent(Cpane, CkGridLines,       	10, 125,  400, 24);

	addComponent(Cpane, BtDraw,            	10, 160,  80, 40);
    addComponent(Cpane, BtClose,           410, 160,  80, 40);
}

//------------------------------------------------------------------------------------------
private void addComponent( Container container, Component c, int x, int y, int width, int height ) {
        // Bounds are required here because the null layout would otherwise leave the component at
        // zero size.
        c.setBounds( x, y, width, height );
        container.add( c );
}


//------------------------------------------------------------------------------------------
private void BtDraw_actionPerformed(ActionEvent e) {
	int inlineInc, xlineInc, inlineStart, inlineEnd, xlineStart, xlineEnd;
	// All six fields are parsed before any are stored. One bad entry, such as an empty field or
	// "5a", therefore leaves parms unchanged, and the dialog stays open for correction. No range
	// check is made, so zero or negative increments and a start greater than its end are all
	// accepted.
	try {
		inlineInc   = Integer.parseInt(TfInlineInc.getText());
		xlineInc    = Integer.parseInt(TfXlineInc.getText());
		inlineStart = Integer.parseInt(TfInlineAnnotStart.getText());
		inlineEnd   = Integer.parseInt(TfInlineAnnotEnd.getText());
		xlineStart  = Integer.parseInt(TfXlineAnnotStart.getText());
		xlineEnd    = Integer.parseInt(TfXlineAnnotEnd.getText());
	} catch (NumberFormatException ex) {
		JOptionPane.showMessageDialog(this, "Annotation values must be whole numbers",
				"Annotation", JOptionPane.ERROR_MESSAGE);
		return;
	}
	Parms.InlineAnnotInc = inlineInc;
    Parms.XlineAnnotInc  = xlineInc;
    Parms.InlineAnnotStart = inlineStart;
    Parms.InlineAnnotEnd = inlineEnd;
    Parms.XlineAnnotStart  = xlineStart;
    Parms.XlineAnnotEnd  = xlineEnd;
    Parms.GridLines = CkGridLines.isSelected();

	NewAnnotation = true;
	// Hiding ends the modal block, so control returns to the code that built the dialog.
	setVisible(false);
}

//------------------------------------------------------------------------------------------
private void BtClose_actionPerformed(ActionEvent e) {
	// Resets the flag so that Cancel reports no change.
	NewAnnotation = false;
	setVisible(false);
}

}
