/*
 * Shows a modal dialog for editing two fixed-width fields cut from the display string: a
 * 9-character reference ID at positions 85–93 and a 20-character line name at 94–113. The
 * constructor pre-fills text fields from those substrings and places every component by absolute
 * coordinates. Either button normalises both edited values to their exact widths, stores them with
 * the pressed choice in the public fields Reference, Lname and Write, and hides the dialog.
 */
package ObvaLix;

import MyUtils.MyButton;
import MyUtils.MyFocusListener;
import MyUtils.MyTextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class EncanaEbcdicDlg extends JDialog
{
	private final MyButton CancelBtn;
	private final MyTextField ReferenceId;
	private final JLabel label_1;
	private final JLabel label_2;
	private final MyTextField Linename;
	private final MyButton WriteBtn;
    private final ObvaLix_2 MyParent;
    private final MyFocusListener focus;
    public String Reference;
    public String Lname;
    public boolean Write;
	
	public EncanaEbcdicDlg(ObvaLix_2 parent, String display)
	{
		MyParent = parent;
        setModal(true);
        focus = new MyFocusListener();
		getContentPane().setFont(new Font("Helvetica", Font.PLAIN, 12));
		// With no layout manager, only the setBounds calls in addComponent position and size each
		// component.
		getContentPane().setLayout(null);
		
		CancelBtn = new MyButton("Cancel");
		CancelBtn.addActionListener(new ActionListener()
        {
            @Override
			public void actionPerformed(ActionEvent e)
            {
                Btn_actionPerformed(e, false);
            }
        });
		
		// display must be at least 114 characters long, or substring throws
		// StringIndexOutOfBoundsException.
		ReferenceId = new MyTextField(display.substring(85, 94));
		
		label_1 = new JLabel("Reference ID   Bytes 85-93");
		
		label_2 = new JLabel("Line name  Bytes 94-113");
		
		Linename = new MyTextField(display.substring(94, 114));
		focus.AddFocusAdapter(Linename);
		
		WriteBtn = new MyButton("Write");
		WriteBtn.addActionListener(new ActionListener()
        {
            @Override
			public void actionPerformed(ActionEvent e)
            {
                Btn_actionPerformed(e, true);
            }
        });
		
		setSize(new Dimension(290, 216));
        addWindowListener(new WindowAdapter() 
        {
            @Override
			public void windowClosing(WindowEvent e)
            {
                // Closing the window only hides it, so Reference, Lname and Write keep whatever
                // values they held before.
                setVisible(false);
            }
        });
        setLocationRelativeTo(MyParent);
        JPanel ContentPane = (JPanel)getContentPane();
        addComponent(ContentPane, CancelBtn, 168, 144, 88, 40);
		addComponent(ContentPane, ReferenceId, 8, 40, 168, 24);
		addComponent(ContentPane, label_1, 8, 8, 168, 24);
		addComponent(ContentPane, label_2, 8, 72, 168, 24);
		addComponent(ContentPane, Linename, 8, 104, 216, 24);
		addComponent(ContentPane, WriteBtn, 8, 144, 88, 40);		
	}
	
    private void addComponent(Container container, Component c, int x, int y, int width, int height)
    {
        c.setBounds(x, y, width, height);
        container.add(c);
    }

	private void Btn_actionPerformed(ActionEvent e, boolean ok)
	{
		// Both fields are normalised even on Cancel: "AB" becomes "AB" plus seven spaces, and a
		// 12-character entry is cut to its first 9.
		Reference = ReferenceId.getText();
		if(Reference.length() > 9)
			Reference = Reference.substring(0, 9);
		while(Reference.length() < 9)
			Reference += " ";
		Lname = Linename.getText();
		if(Lname.length() > 20)
			Lname = Lname.substring(0, 20);
		while(Lname.length() < 20)
			Lname += " ";
		// Write is true only when the Write button was pressed.
		Write = ok;
		setVisible(false);
	}
}
