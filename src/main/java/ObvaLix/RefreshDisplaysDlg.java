/*
 * Asks the user, in a modal dialog, whether to refresh displays for a large file, and writes the
 * answer back onto the OperationFunctions that created it. The constructor builds the fixed
 * layout, then blocks in setVisible until Yes or No is clicked. The click handler sets the
 * parent's RefreshDisplays and ShowRefreshDlg fields, so the caller reads them once the
 * constructor returns.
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
 * Dialog to warn that user is about to refresh displays
 */
public class RefreshDisplaysDlg extends JDialog
{
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JCheckBox CkDontShow;
	private JButton BtYes;
	private JButton BtNo;

	private JPanel contentPane;

	// My variables
	private OperationFunctions MyParent;

	public RefreshDisplaysDlg(OperationFunctions parent)
	{	super();
		this.MyParent=parent;
		initializeComponent();

		// Modality must be set before setVisible(true); otherwise that call returns at once and
		// the caller reads the parent's fields before the user answers.
		setModal(true);
		setLocationRelativeTo(this.MyParent.MyParent);
		setVisible(true);
	}

	private void initializeComponent()
	{	Font f=Font.decode("Arial-BOLD-12");
		jLabel1=new JLabel("Refreshing displays for this file will take a while.");
		jLabel1.setFont(f);
		jLabel2=new JLabel("To display a portion of the file click 'No'");
		jLabel2.setFont(f);
		jLabel3=new JLabel("and set the start and end traces in the Edit Panel.");
		jLabel3.setFont(f);
		jLabel4=new JLabel("Then click the Toolbar button again.");
		jLabel4.setFont(f);
		jLabel5=new JLabel("Refresh displays?");
		jLabel5.setFont(f);
		CkDontShow=new JCheckBox("Don't show this dialog again");
		CkDontShow.setFont(f);
		BtYes=new JButton("Yes");
		BtYes.addActionListener
		(	new ActionListener()
			{	public void actionPerformed(ActionEvent e)
				{	Bt_actionPerformed(e, true);
				}
			}
		);
		BtNo=new JButton("No");
		BtNo.addActionListener
		(	new ActionListener()
			{	public void actionPerformed(ActionEvent e)
				{	Bt_actionPerformed(e, false);
				}
			}
		);

		contentPane=(JPanel)this.getContentPane();
		// With no layout manager, each component keeps the absolute bounds given in addComponent,
		// so the 394x368 size must enclose them all; for example, the checkbox ends at y=293.
		contentPane.setLayout(null);
		addComponent(contentPane, jLabel1, 26,  21,  360,  18);
		addComponent(contentPane, jLabel2, 26,  76,  360,  18);
		addComponent(contentPane, jLabel3, 26,  103,  360,  18);
		addComponent(contentPane, jLabel4, 26,  135,  360,  18);
		addComponent(contentPane, jLabel5, 26,  184,  360,  18);
		addComponent(contentPane, CkDontShow, 51,  269,  300,  24);
		// The buttons sit at y=227, above the checkbox at y=269, even though they are added after
		// it.
		addComponent(contentPane, BtYes, 33,  227,  83,  28);
		addComponent(contentPane, BtNo, 176, 227, 83, 28);

		setTitle("RefreshDisplaysDlg");
		setSize(new Dimension(394, 368));
	}

	private void addComponent(Container container, Component c, int x, int y, int width, int height)
	{	c.setBounds(x,y,width,height);
		container.add(c);
	}

	// process mouse clicks
	private void Bt_actionPerformed(ActionEvent e, boolean show)
	{	this.MyParent.ShowRefreshDlg=!this.CkDontShow.isSelected();
		this.MyParent.RefreshDisplays=show;
		// Hiding the dialog ends the modal wait in the constructor; closing the window instead
		// leaves both parent fields unchanged.
		setVisible(false);
	}
}


//EOF
