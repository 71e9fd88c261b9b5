/*
 * A modal Swing dialog that collects trace header byte positions, number formats, an XY scalar,
 * colours and a plot style for a 3D map. Construction seeds every control from a MeldeBex_2
 * defaults object and then blocks in setVisible(true), because the dialog is modal, until the user
 * closes it. Afterwards OkToMap, GetPlotType and the colour getters report what was chosen. Only
 * the Draw Map path writes the edited fields back into the defaults object, through
 * UpdateDefaults. An inner layout manager places each visible component at fixed pixel
 * coordinates.
 */
package CalvoFen;

import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyTextField;
import MyUtils.MyUrl;

import MeldeBex.MeldeBex_2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class CalvoFen3DSettingsDlg extends JDialog {
	
    /**
     * Plot style codes returned by GetPlotType, one for each radio button.
     */
    public static final int     PlotInlines = 0;
    public static final int 	PlotOutline = 1;
    public static final int 	PlotOuterColourBins = 2;
    public static final int 	PlotColourBins = 3;
    
    private JLabel label_1;
    private JLabel label_2;
    private JLabel label_3;
    private JLabel label_4;
    protected JTextField InlineByteBox;
    protected JTextField XlineByteBox;
    protected JComboBox  InlineFormatLst;
    protected JComboBox  XlineFormatLst;
    private MyButton  ExitBtn;
    private MyButton  HelpBtn;
    private MyButton  CancelBtn;
    private JLabel label_5;
    private JLabel label_6;
    protected MyTextField  XbyteBox;
    protected MyTextField  YbyteBox;
    protected MyComboBox  XyFormatLst;
    private JLabel label_7;
    private JLabel label_8;
    private JLabel label_9;
    protected MyTextField  XyScalarBox;
	private MyTextField TfLiveColour;	// colour to draw
	private MyButton BtLiveColour;	
	private MyButton BtDeadColour;
	private MyTextField TfDeadColour;
	private JRadioButton RbInlines;
	private JRadioButton RbOutline3D;
	private JRadioButton RbColourCoded;
	private JRadioButton RbOuterColourCoded;

	/**
	 * Becomes true only when Draw Map completes. Cancel, a declined confirmation and the window
	 * close box all leave it false.
	 */
	public boolean OkToMap = false;
	

	/**
	 * Settings object that seeds the controls and receives the edits in UpdateDefaults. When the
	 * caller passes its own object, the caller sees those edits through the shared reference.
	 */
	private MeldeBex_2 defaults;
	
	/**
	 * Uses a newly created defaults object, so the edits are not written into any object the
	 * caller holds.
	 */
	public CalvoFen3DSettingsDlg(boolean SeisxFlag, JFrame parent )
	{defaults = new MeldeBex_2();
	SetParameters( SeisxFlag,  parent,  defaults);
	}
	
	public CalvoFen3DSettingsDlg(boolean SeisxFlag, JFrame parent, MeldeBex_2 defs )
	{
	defaults = defs;
	// A null defaults argument falls back to a fresh MeldeBex_2 rather than failing later on the
	// getter calls.
	if(defaults == null)  defaults = new MeldeBex_2();
	SetParameters( SeisxFlag,  parent, defaults);
	}
	
	/**
	 * Builds and shows the dialog. Because setVisible(true) comes last on a modal dialog, neither
	 * constructor returns until the dialog is hidden.
	 */
	private void SetParameters(boolean SeisxFlag, JFrame parent, MeldeBex_2 defs )
	{
	defaults = defs;
	setModal(true);	
	map3dDlgLayout customLayout = new map3dDlgLayout();
  	OkToMap = false;
    getContentPane().setFont(new Font("Helvetica", Font.PLAIN, 12));
    getContentPane().setLayout(customLayout);
    setTitle("CalvoFen 3D SEGY Parameters");
    label_1 = new JLabel("byte");
    getContentPane().add(label_1);
    label_2 = new JLabel("Inline");
    getContentPane().add(label_2);
    label_3 = new JLabel("Xline");
    getContentPane().add(label_3);
    label_4 = new JLabel("Format");
    getContentPane().add(label_4);
    InlineByteBox = new MyTextField( String.valueOf(defaults.GetInlineByte())  );
     // With SeisxFlag set, the stored values are overridden: inline byte 9, xline byte 13, and XY
     // format index 3, which is "IEEE float" in the formats list.
     if(SeisxFlag) InlineByteBox.setText("9");
     getContentPane().add(InlineByteBox);
    XlineByteBox = new MyTextField( String.valueOf(defaults.GetXlineByte())  );
    if(SeisxFlag) XlineByteBox.setText("13");
    getContentPane().add(XlineByteBox);
    // Order matters here. UpdateDefaults stores the selected index directly as the format code, so
    // 0 is 16 bit integer and 3 is IEEE float.
    String[] formats = {"16 bit integer", "32 bit integer", "IBM float", "IEEE float"};
    InlineFormatLst = new MyComboBox(110, 25, formats, defaults.GetInlineFormat() );
    getContentPane().add(InlineFormatLst); 
    XlineFormatLst = new MyComboBox(110, 25, formats, defaults.GetXlineFormat() );
    getContentPane().add(XlineFormatLst); 
    // The field shows no text; its background is the chosen colour, and GetLiveColour reads it
    // back.
    TfLiveColour = new MyTextField();
    TfLiveColour.setBackground(Color.black);
    getContentPane().add(TfLiveColour);
    BtLiveColour = new MyButton("Colour");
	// Passes the current background so the chooser opens on the colour already shown.
	BtLiveColour.addActionListener(new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	    BtColour_actionPerformed(e, TfLiveColour, TfLiveColour.getBackground() ); };});
  	getContentPane().add(BtLiveColour);
    TfDeadColour = new MyTextField();
    TfDeadColour.setBackground(Color.red);
    getContentPane().add(TfDeadColour);
    BtDeadColour = new MyButton("Dead Bins");
	BtDeadColour.addActionListener(new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	    BtColour_actionPerformed(e, TfDeadColour, TfDeadColour.getBackground() ); };});
  	getContentPane().add(BtDeadColour);
  	// The dead-bin controls stay hidden until a colour-coded option is picked. The layout manager
  	// skips hidden components.
  	BtDeadColour.setVisible(false);
  	TfDeadColour.setVisible(false);
  	RbInlines = new JRadioButton("Draw 3D inlines. (Fast)", true );
  	AddRadioListener(RbInlines);
  	getContentPane().add(RbInlines);
  	RbOutline3D = new JRadioButton("Draw 3D outline. (Fast)");
  	AddRadioListener(RbOutline3D);
  	getContentPane().add(RbOutline3D);
  	RbOuterColourCoded  = new JRadioButton("Colour code dead bins at start and end of inlines. (slow)");
  	AddRadioListener(RbOuterColourCoded);
  	getContentPane().add(RbOuterColourCoded );
  	RbColourCoded  = new JRadioButton("Colour code all live and dead bins. (slowest)");
  	AddRadioListener(RbColourCoded);
  	getContentPane().add(RbColourCoded );
	// The ButtonGroup makes the four options exclusive. RbInlines starts selected, so exactly one
	// option is selected from the start.
	ButtonGroup bg = new ButtonGroup();
	bg.add(RbInlines);
	bg.add(RbOutline3D);
	bg.add(RbColourCoded);
	bg.add(RbOuterColourCoded );
    ExitBtn = new MyButton("Draw Map");
	ExitBtn.addActionListener(new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	    Bt_actionPerformed(e, true); };});
  	getContentPane().add(ExitBtn);
    HelpBtn = new MyButton("Help");
	HelpBtn.addActionListener(new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	    HelpBtn_actionPerformed(e) ; };});
  	getContentPane().add(HelpBtn);
    CancelBtn = new MyButton("Cancel");
    CancelBtn.setToolTipText("Cancel without creating map.");
	CancelBtn.addActionListener(new ActionListener() {
	 public void actionPerformed(ActionEvent e) {
	    Bt_actionPerformed(e, false); };});
  	getContentPane().add(CancelBtn);
    label_5 = new JLabel("X Coord");
    getContentPane().add(label_5);
    label_6 = new JLabel("Y Coord");
    getContentPane().add(label_6);
     XbyteBox = new MyTextField(String.valueOf(defaults.GetXByte()));
    getContentPane().add(XbyteBox);
    YbyteBox = new MyTextField(String.valueOf(defaults.GetYByte()));
    getContentPane().add(YbyteBox);
    XyFormatLst = new MyComboBox(110, 25, formats, defaults.GetXFormat() );
    if(SeisxFlag) XyFormatLst.setSelectedIndex(3);
    getContentPane().add(XyFormatLst);
    label_7 = new JLabel("Byte");
    getContentPane().add(label_7);
    label_8 = new JLabel("XY Format");
    getContentPane().add(label_8);
    label_9 = new JLabel("XY Scalar");
    getContentPane().add(label_9);
    XyScalarBox = new MyTextField( String.valueOf(defaults.GetMapXyScalar()) );
    getContentPane().add(XyScalarBox);
    // Preferred size comes from map3dDlgLayout: 418 by 491 plus the insets.
    setSize(getPreferredSize());
    setLocationRelativeTo(parent);
    	// The close box hides and disposes the dialog without touching OkToMap, so it stays false.
    	addWindowListener(new WindowAdapter() {public void windowClosing(WindowEvent e) {setVisible(false); dispose(); }});
	setVisible(true);
	}

  /**
   * With ok true and a colour-coded option selected, the user must confirm before anything is
   * saved. Answering No aborts like Cancel. Otherwise the defaults are updated, OkToMap is set and
   * the dialog is hidden. Unlike the other paths, it is not disposed here.
   */
  private void Bt_actionPerformed(ActionEvent e, boolean ok) {
  		if(ok)
  		{
  		if(RbColourCoded.isSelected() || RbOuterColourCoded.isSelected())
  			if(JOptionPane.showConfirmDialog(this, "Have you checked for valid trace flags in trace header bytes 29-30?\n1 for live trace, 2 for dead trace\n" +
		"Use 'SetTrace Flags' edit option to insert flags", "QuickMap3DSettingsDlg", JOptionPane.YES_NO_OPTION ) == JOptionPane.NO_OPTION )
				{ 
				OkToMap = false;
  				setVisible(false); dispose(); 
  				return;
  				}
  		// Must run before OkToMap is set. If a box holds non-numeric text, parsing throws, OkToMap
  		// stays false and the dialog stays open.
  		UpdateDefaults();
  		OkToMap = true;
  		setVisible(false);  		
  		}
  		else
  		{ OkToMap = false;
  		setVisible(false); dispose(); }
  		
  			}

  	  /**
  	   * Opens help through MyUrl. No setting and no OkToMap change happens here.
  	   */
  	  private void HelpBtn_actionPerformed(ActionEvent e) {
  		
  		  new MyUrl("obvalix","oper","map3d");
}    
  	  private void BtColour_actionPerformed(ActionEvent e, MyTextField tf, Color cl) {
    	// The chooser returns null on cancel, which leaves the swatch colour unchanged.
    	cl = JColorChooser.showDialog( this, "Pick seismic line colour", cl);
    	if( cl != null ) tf.setBackground( cl);
    }
 	
  	/**
  	 * Every radio button gets the same listener, which recomputes visibility from the whole group
  	 * rather than from the clicked button. For example, picking RbOuterColourCoded shows the
  	 * dead-bin controls and renames the live button "Live Bins". Going back to RbInlines hides
  	 * them and restores "Colour".
  	 */
  	private void AddRadioListener(JRadioButton but)
	{
 	but.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
  		boolean show = RbColourCoded.isSelected() || RbOuterColourCoded.isSelected();
  		BtDeadColour.setVisible(show);
  		TfDeadColour.setVisible(show);
  		if(show) BtLiveColour.setText("Live Bins");
  		else  BtLiveColour.setText("Colour");
  	}});
	}
  	
   /**
    * The colour is held only as the swatch field's background.
    */
   public Color GetLiveColour()
	{
	return TfLiveColour.getBackground();
	}
	
   public Color GetDeadColour()
	{
	return TfDeadColour.getBackground();
	}
		 		 
   	/**
   	 * Maps the selected radio button to a plot code, checked in a fixed order. If nothing were
   	 * selected, it falls back to PlotInlines.
   	 */
   	protected int GetPlotType()
	{ int plot;
	if( RbInlines.isSelected() )plot = PlotInlines;
	 else if( RbOutline3D.isSelected() ) plot = PlotOutline;
	 else if( RbOuterColourCoded .isSelected() ) plot = PlotOuterColourBins;
	 else if( RbColourCoded.isSelected() ) plot = PlotColourBins;
	 else plot = PlotInlines;
	 return plot;
	}
   
   /**
    * Parses and stores the fields in order. A parse failure part way through leaves the earlier
    * setters applied. For example, "abc" in XyScalarBox throws only after all the byte and format
    * values have been written. X and Y formats both take the single XyFormatLst index.
    */
   protected void UpdateDefaults( )
	{
	defaults.SetInlineByte( Integer.parseInt( InlineByteBox.getText()) );
	defaults.SetXlineByte( Integer.parseInt( XlineByteBox.getText()) );
    defaults.SetInlineFormat(InlineFormatLst.getSelectedIndex());
    defaults.SetXlineFormat(XlineFormatLst.getSelectedIndex()); 
    defaults.SetXFormat(XyFormatLst.getSelectedIndex()); 
    defaults.SetYFormat(XyFormatLst.getSelectedIndex()); 
    defaults.SetXByte( Integer.parseInt( XbyteBox.getText()) );
	defaults.SetYByte( Integer.parseInt( YbyteBox.getText()) );
	defaults.SetMapXyScalar( Float.parseFloat( XyScalarBox.getText()) );
	}
   
	   // dialog layout manager ***************************************************************
	private class map3dDlgLayout implements LayoutManager
	{
	public map3dDlgLayout()   {	}
	/**
	 * These are no-ops, because layoutContainer positions the dialog's named fields directly
	 * instead of tracking added components.
	 */
	public void addLayoutComponent(String name, Component comp) {	}
	public void removeLayoutComponent(Component comp) 	{	}
	/**
	 * Fixed preferred size, 418 wide and 491 high, plus the container insets. setSize in
	 * SetParameters uses it.
	 */
	public Dimension preferredLayoutSize(Container parent)
	  {
	  Dimension dim = new Dimension(0, 0);
	  Insets insets = parent.getInsets();
	  dim.width = 418 + insets.left + insets.right;
	  dim.height = 491 + insets.top + insets.bottom;
	  return dim;
	  }
	
	/**
	 * A zero minimum size imposes no lower limit on resizing.
	 */
	public Dimension minimumLayoutSize(Container parent)
	  {
	  Dimension dim = new Dimension(0, 0);
	  return dim;
	  }
	
	/**
	 * Places each visible component at absolute coordinates shifted by the insets; hidden ones are
	 * not repositioned. Rows: headers at y 8, inline 40, xline 72, XY header 124, X 164, Y 196,
	 * colours 240, radio buttons 280 to 340 in 20-pixel steps, buttons 398. For example,
	 * XyScalarBox lands at x 288 + insets.left, y 196 + insets.top.
	 */
	public void layoutContainer(Container parent)
	 {
	  Insets insets = parent.getInsets();
	  Component c;
	 c = label_1;
	     if(c.isVisible())          c.setBounds(112 + insets.left, 8 + insets.top, 72, 24);
	     c = label_2;
	     if(c.isVisible())          c.setBounds(8 + insets.left, 40 + insets.top, 72, 24);
	     c = label_3;
	     if(c.isVisible())          c.setBounds(8 + insets.left, 72 + insets.top, 72, 24);
	     c = label_4;
	     if(c.isVisible())          c.setBounds(240 + insets.left, 8 + insets.top, 72, 24);
	     c = InlineByteBox;
	     if(c.isVisible())          c.setBounds(112 + insets.left, 40 + insets.top, 72, 24);
	     c = XlineByteBox;
	     if(c.isVisible())          c.setBounds(112 + insets.left, 72 + insets.top, 72, 24);
	     c = InlineFormatLst;
	     if(c.isVisible())          c.setBounds(216 + insets.left, 40 + insets.top, 120, 24);
	     c = XlineFormatLst;
	     if(c.isVisible())          c.setBounds(216 + insets.left, 72 + insets.top, 120, 24);
	     c = ExitBtn;
	     if(c.isVisible()) 			c.setBounds(8 + insets.left, 398 + insets.top, 100, 40);
	     c = HelpBtn;
	     if(c.isVisible()) 			c.setBounds(141 + insets.left, 398 + insets.top, 100, 40);
	     c = CancelBtn ;
	     if(c.isVisible()) 			c.setBounds(274 + insets.left, 398 + insets.top, 100, 40);
	     c = label_5 ;
	     if(c.isVisible()) 			c.setBounds(8 + insets.left, 164 + insets.top, 72, 24);
	     c = label_6;
	     if(c.isVisible()) 			c.setBounds(8 + insets.left, 196 + insets.top, 72, 24);
	     c = XbyteBox ;
	     if(c.isVisible()) 			c.setBounds(112 + insets.left, 164 + insets.top, 72, 24);
	     c = YbyteBox;
	     if(c.isVisible()) 			c.setBounds(112 + insets.left, 196 + insets.top, 72, 24);
	     c = XyFormatLst  ;
	     if(c.isVisible()) 			c.setBounds(208 + insets.left, 164 + insets.top, 120, 24);
	     c = label_7 ;
	     if(c.isVisible()) 			c.setBounds(112 + insets.left, 124 + insets.top, 72, 24);
	     c = label_8 ;
	     if(c.isVisible()) 			c.setBounds(232 + insets.left, 124 + insets.top, 72, 24);
	     c = label_9  ;
	     if(c.isVisible()) 			c.setBounds(208 + insets.left, 196 + insets.top, 72, 24);
	     c = XyScalarBox ;
	     if(c.isVisible()) 			c.setBounds(288 + insets.left, 196 + insets.top, 72, 24);
  	     c =  BtLiveColour;
  	     // The four colour controls sit 100 pixels apart on one row. The dead pair's slots stay
  	     // empty while those controls are hidden.
  	     if(c.isVisible())        c.setBounds(8 + insets.left,  240 + insets.top, 80, 25);
  	     c =  TfLiveColour;
  	     if(c.isVisible())        c.setBounds(108 + insets.left,  240 + insets.top, 80, 25);
  	     c =  BtDeadColour;
  	     if(c.isVisible())        c.setBounds(208 + insets.left,  240 + insets.top, 80, 25);
  	     c =  TfDeadColour;
  	     if(c.isVisible())        c.setBounds(308 + insets.left,  240 + insets.top, 80, 25);
  	     c = RbInlines;
  	     if(c.isVisible())        c.setBounds(10 + insets.left, 280 + insets.top, 380, 20);
  	     c = RbOutline3D;
  	     if(c.isVisible())        c.setBounds(10 + insets.left, 300 + insets.top, 380, 20);
  	     c = RbOuterColourCoded ;
  	     if(c.isVisible())        c.setBounds(10 + insets.left, 320 + insets.top, 400, 20);
  	     c = RbColourCoded ;
  	     if(c.isVisible())        c.setBounds(10 + insets.left, 340 + insets.top, 400, 20);
}

}// end of custom dialog layout manager
}
