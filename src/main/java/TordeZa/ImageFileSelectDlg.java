/*
 * Asks the user, in a modal dialog, whether image files should be made for the current file only
 * or for all selected files. Pressing OK only hides the dialog. The code that showed it then reads
 * which of the two public radio buttons is selected.
 */
package TordeZa;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ImageFileSelectDlg extends JDialog {
	/**
	 * Public so the caller can read the choice once the dialog is hidden.
	 */
	public JRadioButton CurrentFileBtn;
	public JRadioButton AllFilesBtn;
	
	public ImageFileSelectDlg() {
		// initialize the dialog window
		setSize(new Dimension(300, 200));
        // Modal, so showing the dialog blocks the calling code until OK hides it.
        setModal(true);
        JPanel ContentPane = (JPanel)this.getContentPane();
        ContentPane.setFont(new Font("Helvetica", Font.PLAIN, 12));
        // With no layout manager, the setBounds call in addComponent alone decides where each
        // component sits.
        ContentPane.setLayout(null);

        // Make the label
        JLabel SelectLabel = new JLabel("Create image file(s) for");
        addComponent(ContentPane, SelectLabel, 80, 8, 220, 24);
        
        // make the radio buttons
        CurrentFileBtn = new JRadioButton("Current file only");
        CurrentFileBtn.setSelected(true);
        addComponent(ContentPane, CurrentFileBtn, 80, 40, 220, 24);
        AllFilesBtn = new JRadioButton("All selected files");
        addComponent(ContentPane, AllFilesBtn, 80, 60, 220, 24);
        // Grouping makes the two buttons mutually exclusive, so the one selected at start always
        // yields one definite answer.
        ButtonGroup bg3 = new ButtonGroup();
        bg3.add(CurrentFileBtn);
        bg3.add(AllFilesBtn);
        
        // make the OK button
        JButton OkBtn = new JButton("OK");
        addComponent(ContentPane, OkBtn, 80, 120, 120, 40);
        OkBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ApplyBtn_actionPerformed(e);
			}
		});
	}
	
	private void addComponent(Container container, Component c, int x, int y, int width, int height) {
        c.setBounds(x,y,width,height);
        container.add(c);
    }
	
	/**
	 * Hiding ends the modal wait and returns control to the code that showed the dialog, while the
	 * selection stays in the radio buttons.
	 */
	private void ApplyBtn_actionPerformed(ActionEvent e) {
		// just hide the dialog
		setVisible(false);
	}

}
