/*
 * A modal Swing dialog that shows one row per entry of the working-set vector, each with the file
 * path, inline and xline byte positions and an inline/xline format, plus a choice of displaying
 * inlines or xlines. The constructor builds the layout from the defaults object and then shows the
 * dialog. Because the dialog is modal, the constructor returns only after Exit or Cancel hides it,
 * and callers then read WasCancelled and the per-row getters.
 */
package TordeZa;

import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyTextField;

import ObvaLix.WorkingSet;

import MeldeBex.MeldeBex_2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class Multi3dDlg extends JDialog {
	private JLabel LbFile;
	private JLabel LbInline;
	private JLabel LbXline;
	private JLabel LbFormat;
	private JLabel LbDisplay;
	private MyTextField[] TfSegy;
	private MyTextField[] TfInline;
	private MyTextField[] TfXline;
	private MyComboBox[] CbFormat;
	private JRadioButton RbInlines;
	private JRadioButton RbXlines;
	private MyButton BtExit;
	private MyButton BtCancel;
	private JPanel contentPane;
	/**
	 * Starts true, so closing the window from its frame, which hides it without either button,
	 * still reads as cancelled.
	 */
	private boolean Cancelled = true;
	private MeldeBex_2 defaults;
	/**
	 * Sizes all four row arrays, so any indx passed to the getters must lie in 0 to nfiles - 1.
	 */
	protected int nfiles;
	
	public Multi3dDlg(Frame w, Vector wkset, MeldeBex_2 defs) {
		super(w);
		// save the defaults
		defaults = defs;
		// build the GUI
		initializeComponent(wkset);
		// display the dialog
		setModal(true);
		setLocationRelativeTo(w);
		// Blocks here until Bt_actionPerformed hides the dialog, so the answers are ready when
		// construction finishes.
		setVisible(true);
	}
	
	private void initializeComponent(Vector wkset) {
		// instantiate components
		nfiles = wkset.size();
		LbFile = new JLabel("3D SEGY");
		LbInline = new JLabel("Inline Byte");
		LbXline = new JLabel("Xline Byte");
		LbFormat = new JLabel("Inline / Xline format");
		LbDisplay = new JLabel("Display");
		TfSegy = new MyTextField[nfiles];
		TfInline = new MyTextField[nfiles];
		TfXline = new MyTextField[nfiles];
		CbFormat = new MyComboBox[nfiles];
		RbInlines = new JRadioButton("Inlines", true);
		RbXlines = new JRadioButton("Xlines");
	    ButtonGroup bg = new ButtonGroup();
	    bg.add(RbInlines);
	    bg.add(RbXlines);
		BtExit = new MyButton("Exit", "Close dialog and start 3D multi-display");
		BtExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Exit clears the cancelled flag.
				Bt_actionPerformed(e, false);
			}
		});
		BtCancel = new MyButton("Cancel", "Close dialog, don't create 3D multi-display");
		BtCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Bt_actionPerformed(e, true);
			}
		});
		contentPane = (JPanel)this.getContentPane();
		// With no layout manager, every component needs the absolute bounds that addComponent
		// sets.
		contentPane.setLayout(null);
		// construct the sheet, moving the lower controls down past the file rows
		int off = Math.max(0, nfiles - 4) * 30;
		addComponent(contentPane, LbFile, 21, 18, 101, 18);
		addComponent(contentPane, LbInline, 265, 18, 76, 21);
		addComponent(contentPane, LbXline, 346, 18, 71, 21);
		addComponent(contentPane, LbFormat, 452, 18, 131, 18);
		addComponent(contentPane, LbDisplay, 130, 185 + off, 80, 18);
		addComponent(contentPane, RbInlines, 220, 170 + off, 200, 20);
		addComponent(contentPane, RbXlines, 220, 200 + off, 200, 20);
		addComponent(contentPane, BtExit, 15, 237 + off, 112, 38);
		addComponent(contentPane, BtCancel, 438, 237 + off, 112, 38);
		// construct the Multi components
		int y = 45;
		String[] formats = {"16 bit integer", "32 bit integer", "IBM float", "IEEE float",
				"8 bit integer"};
		for(int i = 0; i < nfiles; i++) {
			WorkingSet wset = (WorkingSet)wkset.get(i);
			TfSegy[i] = new MyTextField(wset.GetFile().getPath());
			TfInline[i] = new MyTextField(String.valueOf(defaults.GetInlineByte()));
			TfXline[i] = new MyTextField(String.valueOf(defaults.GetXlineByte()));
			// The combo keeps this order, so GetFormat returns 0 for 16 bit integer through 4 for
			// 8 bit integer.
			CbFormat[i] = new MyComboBox(formats, defaults.GetInlineFormat());
			// and add them to the sheet
			addComponent(contentPane, TfSegy[i], 21, y, 240, 20);
			addComponent(contentPane, TfInline[i], 265, y, 80, 20);
			addComponent(contentPane, TfXline[i], 346, y, 80, 20);
			addComponent(contentPane, CbFormat[i], 438, y, 120, 20);
			y += 30;
		}
		// set dialog title
		this.setTitle("3D Multi Display");
		// finish
        setSize(new Dimension(603, 314 + off));
	}
	
	private void addComponent(Container container, Component c, int x, int y, int width, int height) {
        c.setBounds(x,y,width,height);
        container.add(c);
    }
	
	private void Bt_actionPerformed(ActionEvent e, boolean cancelled) {
		// set the cancelled flag, hide the sheet
		Cancelled = cancelled;
		setVisible(false);
	}
	
	protected boolean WasCancelled() {
		return Cancelled;
	}
	
	protected int GetInline(int indx) {
		// Throws NumberFormatException if the user left non-integer text in the field.
		return Integer.parseInt(TfInline[indx].getText());
	}
	
	protected int GetXline(int indx) {
		return Integer.parseInt(TfXline[indx].getText());
	}
	
	protected int GetFormat(int indx) {
		return CbFormat[indx].getSelectedIndex();
	}
	
	protected boolean DisplayInlines() {
		// A false result means Xlines, since the button group keeps exactly one of the two
		// selected, starting with Inlines.
		return RbInlines.isSelected();
	}
}
