/*
 * Modal dialog that asks for a comparison (greater, less, equal, not equal), a header value and a
 * replacement value. The constructor shows the dialog and blocks until it is hidden; afterwards
 * the caller reads OK, Option, Search and Replace from the public fields.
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

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ReplaceDlg extends JDialog
{
	// My variables
	private JLabel LbReplace;
	private JLabel LbWith;

	protected JRadioButton GreaterBtn;
	protected JRadioButton LessBtn;
	protected JRadioButton EqualBtn;
	protected JRadioButton NotEqualBtn;

	protected MyTextField HeadVal;
	protected MyTextField ReplaceVal;

	protected MyButton OkBtn;
	protected MyButton BtHelp;
	protected MyButton CancelBtn;

	private JPanel contentPane;

	// variables available to parent
	public boolean OK;
	/**
	 * Comparison chosen: 0 greater than, 1 less than, 2 equal to, 3 not equal to; only set when OK
	 * is pressed.
	 */
	public int Option;
	public float Search;			// the search value
	public float Replace;			// the value to replace it with

	/**
	 * headval pre-fills the search field; since setVisible(true) runs here on a modal dialog,
	 * construction returns only after OK or Cancel.
	 */
	public ReplaceDlg(JFrame MyParent, float headval)
	{	super();
		initializeComponent(headval);
		setModal(true);
		OK=false;
		setLocationRelativeTo(MyParent);
		setVisible(true);
	}

	// This method is called from within the constructor to
	// initialize the form.
	private void initializeComponent(float headval)
	{	LbReplace=new JLabel("Replace header values");
		LbWith=new JLabel("With");
		GreaterBtn=new JRadioButton("Greater than");
		GreaterBtn.setSelected(true);
		LessBtn=new JRadioButton("Less than");
		EqualBtn=new JRadioButton("Equal to");
		NotEqualBtn=new JRadioButton("Not equal to");

		ButtonGroup bg=new ButtonGroup();
    	bg.add(GreaterBtn);
    	bg.add(LessBtn);
    	bg.add(EqualBtn);
    	bg.add(NotEqualBtn);

    	HeadVal=new MyTextField(String.valueOf(headval));
		ReplaceVal=new MyTextField("0");

    	OkBtn=new MyButton("OK");
		OkBtn.addActionListener
		(	new ActionListener()
			{	public void actionPerformed(ActionEvent e)
				{	Btn_actionPerformed(e, true);
				}
			}
		);

    	CancelBtn=new MyButton("Cancel");
		CancelBtn.addActionListener
		(	new ActionListener()
			{	public void actionPerformed(ActionEvent e)
				{	Btn_actionPerformed(e, false);
				}
			}
		);

		BtHelp=new MyButton("Help");
		BtHelp.addActionListener
		(	new ActionListener()
			{	public void actionPerformed(ActionEvent e)
				{	BtHelp_actionPerformed(e);
				}
			}
		);

		contentPane=(JPanel)this.getContentPane();
		// Null layout: every component is placed by the absolute bounds given to addComponent.
		contentPane.setLayout(null);
		addComponent(contentPane, LbReplace,  22,  13,  224,  18);
		addComponent(contentPane, LbWith,  263,  80,  60,  18);
		addComponent(contentPane, GreaterBtn,  21,  35,  122,  24);
		addComponent(contentPane, LessBtn,  21,  60,  96,  24);
		addComponent(contentPane, EqualBtn,  21,  85,  110,  24);
		addComponent(contentPane, NotEqualBtn,  21,  110,  124,  24);
		addComponent(contentPane, HeadVal,  147,  78,  100,  22);
		addComponent(contentPane, ReplaceVal,  310,  78,  100,  22);
		addComponent(contentPane, OkBtn,  20,  169,  85,  37);
		addComponent(contentPane, BtHelp,  225,  169,  85,  37);
		addComponent(contentPane, CancelBtn,  426,  169,  85,  37);

		setTitle("Search and Replace");
		setSize(new Dimension(550, 250));
	}

	private void addComponent(Container container, Component c, int x, int y, int width, int height)
	{	c.setBounds(x,y,width,height);
		container.add(c);
	}

	// process mouse clicks
	private void Btn_actionPerformed(ActionEvent e, boolean ok)
	{	if (ok)
   		{	if (this.GreaterBtn.isSelected()) this.Option=0;
			if (this.LessBtn.isSelected()) this.Option=1;
			if (this.EqualBtn.isSelected()) this.Option=2;
			if (this.NotEqualBtn.isSelected()) this.Option=3;
			float search, replace;
			try
			{	search=Float.parseFloat(this.HeadVal.getText());
				replace=Float.parseFloat(this.ReplaceVal.getText());
			}
			catch (NumberFormatException ex)
			{	return;
			}
			this.Search=search;
			this.Replace=replace;
		}
		OK=ok;
		setVisible(false);
    }

	// view help for this dialog
    private void BtHelp_actionPerformed(ActionEvent e)
    {	new MyUrl("obvalix", "edit", "replace");
    }
}


//EOF
