/*
 * A modal dialog edits the seismic line annotation settings of a MapDisplay: whether line names
 * and shotpoints are annotated, and the shotpoint annotation increment and bias. The constructor
 * fills the controls from the values passed in and blocks in setVisible(true) until a button hides
 * the dialog. Draw Map writes the four settings to the display and asks it to replot; Cancel
 * leaves the display untouched.
 */
package CalvoFen;

import MyUtils.MyFocusListener;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The dialog we pop up to change the annotation of seismic lines.
 */

public class MapAnnotDlg extends JDialog {

	JCheckBox AnnotLname, AnnotSp;
	JLabel label_1, label_2;
	JTextField AnnotIncr, AnnotBias;
	JButton DrawBtn, CancelBtn;
	private MyFocusListener focus;
	MapDisplay MyParent;

	public MapAnnotDlg(MapDisplay parent, int Incr, int Bias, boolean LnAnnot, boolean SpAnnot)
	{
		MapAnnotDlgLayout customLayout = new MapAnnotDlgLayout();
		this.setModal(true);

		focus =new MyFocusListener();
		MyParent= parent;
		setTitle("Set seismic line annotation");
		getContentPane().setFont(new Font("Helvetica", 0, 12));
		getContentPane().setLayout(customLayout);

		//Checkboxes
		AnnotLname= new JCheckBox("Annotate line names", LnAnnot);
		getContentPane().add(AnnotLname);
		AnnotSp= new JCheckBox("Annotate shotpoints", SpAnnot);
		getContentPane().add(AnnotSp);

		//Labels
		label_1= new JLabel("Shot anntotation increment");
		getContentPane().add(label_1);
		label_2= new JLabel("Shot annotation bias");
		getContentPane().add(label_2);

		//Textfields
		AnnotIncr= new JTextField(String.valueOf(Incr));
		getContentPane().add(AnnotIncr);
		focus.AddFocusAdapter(AnnotIncr);
		AnnotBias= new JTextField(String.valueOf(Bias));
		getContentPane().add(AnnotBias);
		focus.AddFocusAdapter(AnnotBias);

		//Buttons
		DrawBtn= new JButton("Draw Map");
		getContentPane().add(DrawBtn);
		DrawBtn.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				Btn_actionPerformed(e, true);
			}
		});

		CancelBtn= new JButton("Cancel");
		getContentPane().add(CancelBtn);
		CancelBtn.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				Btn_actionPerformed(e, false);
			}
		});

		this.setLocationRelativeTo(MyParent);	
		this.setSize( getPreferredSize() );
		// Blocks here until Btn_actionPerformed hides the dialog.
		this.setVisible(true);

	}

	private void Btn_actionPerformed(ActionEvent e, boolean ok)
	{
		if(ok){
			int incr, bias;
			try {
				incr= Integer.parseInt( AnnotIncr.getText() );
				bias= Integer.parseInt( AnnotBias.getText() );
			} catch (NumberFormatException ex) {
				// If either field is not a whole number, the dialog stays open and none of the
				// four settings are written, so the display is never partly updated.
				return;
			}
			// Both fields parsed, so all four settings are copied to the display together and then
			// it is replotted.
			MyParent.AnnotLn= AnnotLname.isSelected();
			MyParent.AnnotSp= AnnotSp.isSelected();
			MyParent.Incr= incr;
			MyParent.Bias= bias;
			MyParent.Replot= true;
			MyParent.repaint();
		}
		setVisible(false);
	}

}
