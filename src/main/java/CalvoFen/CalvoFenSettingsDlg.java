/*
 * Shows a modal settings dialog for mapping SEGY data: where the shotpoint and X/Y coordinates sit
 * in each trace header, their number formats, scaling, annotation choices and line colour. The
 * controls are filled from a MeldeBex_2 defaults object, or from fixed values when SeisxFlag is
 * set. Pressing DrawMap parses every field into the public return fields, sets OkToMap, writes the
 * choices back to the defaults and hides the dialog. The caller reads those fields and GetColour
 * once the dialog is hidden. Cancel hides the dialog without changing anything.
 */
package CalvoFen;

import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyFocusListener;
import MyUtils.MyTextField;
import MyUtils.MyUrl;

import MeldeBex.MeldeBex_2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CalvoFenSettingsDlg extends JDialog {

/**
 * Format fields hold indices into the four-entry list built in initializeComponent; index 3 is
 * "IEEE float".
 */
public static final int IEEE_FLOAT=3;

// Return values
public int SpFormat;   
public int SpByte;
public float SpDivisor;
public int XyFormat;
public int Xbyte;
public int Ybyte;
public int Incr;
public int Bias;
public float XyScalar;
/**
 * This text field serves only as a colour swatch: its background shows the current line colour.
 */
private MyTextField PreviewColour;
/**
 * OkToMap is false after each three-argument constructor and becomes true only after every numeric
 * field has parsed. Once the dialog hides, it tells a DrawMap press apart from Cancel or closing
 * the window.
 */
public boolean OkToMap;
public boolean AnnotShots;
public boolean AnnotLname;

/**
 * SelectedColour starts black and changes only when the colour chooser returns a colour.
 */
protected Color SelectedColour;

private MyFocusListener focus;   

private JLabel jLabel1;
private JLabel jLabel2;
private JLabel LbSpFormat;
private JLabel LbSpByte;
private JLabel LbSpDivisor;
private JLabel lbXyFormat;
private JLabel LbXByte;
private JLabel LbYByte;
private JLabel LbXyScalar;
private JLabel LbSpAnnot;
private JLabel LbSpBias;
private JCheckBox AnnotLinename;
private JCheckBox AnnotShotpoints;
private MyTextField SpByteBox;
private MyTextField SpDivisorBox;
private MyTextField XbyteBox;
private MyTextField YbyteBox;
private MyTextField XyScalarBox;
private MyTextField SpIncrBox;
private MyTextField BiasBox;
private MyComboBox SpFormatList;
private MyComboBox XyFormatList;
private MyButton ColourBtn;
private MyButton MapButton;
private MyButton HelpButton;
private MyButton CancelBtn;
private JPanel contentPane;
/**
 * defaults supplies the starting values of the controls, and UpdateDefaults writes the user's
 * choices back into it.
 */
private MeldeBex_2 defaults;

//Construct the CalvoFenSettings dialog
public CalvoFenSettingsDlg(Frame owner)
{
  // This constructor only presets the return fields: shotpoint byte 17, X byte 81, Y byte 85, IEEE
  // float for both formats and a scale of 1. It builds no controls.
  super(owner);  
  SelectedColour = Color.black; 
  SpFormat = IEEE_FLOAT; 
  XyFormat = IEEE_FLOAT; 
  SpByte = 17;
  Xbyte = 81;
  Ybyte = 85;
  SpDivisor = (float) 1.0; 
  XyScalar = (float) 1.0; 
  OkToMap = false;
}

/** Construct the CalvoFenSettings dialog
 *  @param SeisxFlag Shotpoint /X-Y coords format corresponding to ObvaLixX only.
 */
public CalvoFenSettingsDlg(boolean SeisxFlag, JFrame parent) {
  super();  
  // Because the dialog is modal, setVisible(true) blocks the caller until DrawMap or Cancel hides
  // it.
  this.setModal(true);
  SelectedColour = Color.black; 
  OkToMap = false;  
  this.setLocationRelativeTo(parent);
  defaults = new MeldeBex_2();
  initializeComponent(SeisxFlag);
}

/** Construct the CalvoFenSettings dialog
 *  @param SeisxFlag Shotpoint /X-Y coords format corresponding to ObvaLixX only.
 *  @param def Default values for dialog.
 */
public CalvoFenSettingsDlg(boolean SeisxFlag, JFrame parent, MeldeBex_2 def) {
  super();  
  this.setModal(true);
  SelectedColour = Color.black; 
  OkToMap = false;  
  this.setLocationRelativeTo(parent);
  // A null def falls back to a new MeldeBex_2, so initializeComponent always has defaults to read.
  if (def==null) defaults = new MeldeBex_2();
  else defaults = def;
  initializeComponent(SeisxFlag);
}

//Component initialization.
 private void initializeComponent(boolean SeisxFlag) {
	
  // JLabels
  jLabel1 = new JLabel("SEGY Shotpoint");
  jLabel2 = new JLabel("SEGY X/Y Coordinates");
  LbSpFormat = new JLabel("Format");
  LbSpFormat.setOpaque(true);
  LbSpByte = new JLabel("Byte Location");
  LbSpDivisor = new JLabel("Divisor"); 
  lbXyFormat = new JLabel("Format");
  LbXByte = new JLabel("X Byte Location");
  LbYByte = new JLabel("Y Byte Location");
  LbXyScalar = new JLabel("Scalar"); 
  LbSpAnnot = new JLabel("SP Annotation increment");
  LbSpBias = new JLabel("SP Annotation bias");
	 
// JCheckBoxes
  AnnotLinename = new JCheckBox("Annotate Line Names");
  AnnotLinename.setSelected(defaults.GetMapAnnotLine());		
  AnnotShotpoints = new JCheckBox("Annotate shotpoints");
  AnnotShotpoints.setSelected(defaults.GetMapAnnotSp());		
	  
// JTextFields 
  SpByteBox = new MyTextField(String.valueOf(defaults.GetSpByte()));
  SpDivisorBox = new MyTextField(String.valueOf(defaults.GetSpScalar()));
  XbyteBox = new MyTextField(String.valueOf(defaults.GetXByte()));
  YbyteBox = new MyTextField(String.valueOf(defaults.GetYByte()));
  XyScalarBox = new MyTextField(String.valueOf(defaults.GetMapXyScalar()));
  // The increment and bias always start at 10 and 1. They are neither read from nor saved to
  // defaults.
  SpIncrBox = new MyTextField("10");
  BiasBox = new MyTextField("1");
  PreviewColour = new MyTextField();

// Format choice lists
  String[] FormatList = new String[] { "16 bit integer", "32 bit integer", "IBM float", "IEEE float"  };
  // Both lists share FormatList, so a selected index is directly the format code returned in
  // SpFormat and XyFormat.
  SpFormatList = new MyComboBox(FormatList,defaults.GetSpFormat());
  XyFormatList = new MyComboBox(FormatList,defaults.GetXFormat());
  // With SeisxFlag set, the stored defaults are overridden by fixed values: shotpoint at byte 17,
  // X at 81, Y at 85, both formats IEEE float and a divisor of 1.
  if (SeisxFlag) {
    SpByteBox.setText("17");
    XbyteBox.setText("81");
    YbyteBox.setText("85");
    SpFormatList.setSelectedIndex(IEEE_FLOAT);
    XyFormatList.setSelectedIndex(IEEE_FLOAT);
    SpDivisorBox.setText("1");
  }
			
  ColourBtn = new MyButton("Colour");
  MapButton = new MyButton("DrawMap");
  HelpButton = new MyButton("Help");
  CancelBtn = new MyButton("Cancel");
		
  contentPane = (JPanel) this.getContentPane();
  PreviewColour.setBackground(new Color(0,0,0));
  
  // ActionListeners
  ColourBtn.addActionListener( new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
		 ColourBtn_actionPerformed(e);}});		
  MapButton.addActionListener( new ActionListener() {
    public void actionPerformed(ActionEvent e) {
	   MapButton_actionPerformed(e);}});
  HelpButton.addActionListener( new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
		 HelpBtn_actionPerformed(e);}});		
  CancelBtn.addActionListener( new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
		 CancelBtn_actionPerformed(e);}});
		
  // With a null layout, each control sits at the absolute pixel bounds given to addComponent.
  // Moving one means editing its numbers here, and perhaps the 647x474 size set below.
  contentPane.setLayout(null);
  addComponent(contentPane, jLabel1, 14,14,98,18);
  addComponent(contentPane, jLabel2, 474,15,116,18);
  addComponent(contentPane, LbSpFormat,10,55,60, 18);
  addComponent(contentPane, LbSpByte,10,87,90, 18);
  addComponent(contentPane, LbSpDivisor,10,117,60, 18);
  addComponent(contentPane, lbXyFormat,318,56,60, 18); 
  addComponent(contentPane, LbXByte,318,87,100, 18);
  addComponent(contentPane, LbYByte,318,118,100, 18);
  addComponent(contentPane, LbXyScalar,318,150,60, 18); 
  addComponent(contentPane, LbSpAnnot,10,285,168, 18);
  addComponent(contentPane, LbSpBias,10,313,168, 18);
  addComponent(contentPane, AnnotLinename,10,202,187, 24);
  addComponent(contentPane, AnnotShotpoints,9,237,189, 24); 
  addComponent(contentPane, SpByteBox,108,86,63, 25);
  addComponent(contentPane, SpDivisorBox,108,117,63, 25);
  addComponent(contentPane, XbyteBox,460,88,63, 25); 
  addComponent(contentPane, YbyteBox,460,119,63, 25); 
  addComponent(contentPane, XyScalarBox,460,151,63, 25);
  addComponent(contentPane, SpIncrBox,188,284,53, 22);
  addComponent(contentPane, BiasBox,188,315,57, 22);
  addComponent(contentPane, PreviewColour,444,206,149, 29);
  addComponent(contentPane, SpFormatList,108,51,152, 25); 
  addComponent(contentPane, XyFormatList, 460, 50, 152, 25);
  addComponent(contentPane, ColourBtn, 313, 208, 83, 28);
  addComponent(contentPane, MapButton, 19, 381, 114, 43);
  addComponent(contentPane, HelpButton, 255, 381, 114, 43);
  addComponent(contentPane, CancelBtn, 491, 381, 114, 43);
 
  setTitle("CalvoFen2D Settings");
  setSize(new Dimension(647, 474));
  
}

private void addComponent(Container container, Component c, int x, int y, int width, int height) {
	    c.setBounds(x,y,width,height);
	    container.add(c);
}

 private void MapButton_actionPerformed(ActionEvent e) {
  // Write the return values down here
    XyFormat = XyFormatList.getSelectedIndex();
    try {
      Xbyte = Integer.parseInt(XbyteBox.getText());
      Ybyte = Integer.parseInt(YbyteBox.getText());
      XyScalar  = Float.parseFloat(XyScalarBox.getText());
      SpFormat = SpFormatList.getSelectedIndex();
      SpByte = Integer.parseInt(SpByteBox.getText());
      SpDivisor = Float.parseFloat(SpDivisorBox.getText());
      Incr = Integer.parseInt(SpIncrBox.getText());
      Bias = Integer.parseInt(BiasBox.getText());   
    } catch (NumberFormatException nfe) {
      // On a bad number, the dialog stays open and OkToMap is left unchanged, so the user can
      // correct the field and press DrawMap again.
      JOptionPane.showMessageDialog(this, "Invalid number in a numeric field", "Error", JOptionPane.ERROR_MESSAGE);
      return;
    }
    AnnotShots = AnnotShotpoints.isSelected();
    AnnotLname = AnnotLinename.isSelected();
    OkToMap = true;
    // UpdateDefaults parses the same texts again, which all parsed just above, so it cannot throw
    // here.
    UpdateDefaults();
    // Hiding the modal dialog returns control to the code that showed it.
    setVisible(false);
 } 

void ColourBtn_actionPerformed(ActionEvent e) {		
  // JColorChooser.showDialog returns null when the chooser is cancelled; the early return keeps
  // the previous colour and swatch.
  Color picked = JColorChooser.showDialog(this,"Pick seismic line colour", SelectedColour); 
  if (picked == null) return;
  SelectedColour = picked;
  PreviewColour.setBackground(SelectedColour);
} 

 private void HelpBtn_actionPerformed(ActionEvent e) {
    new MyUrl ("obvalix","oper","map2dparms");  
 }
 
 private void CancelBtn_actionPerformed(ActionEvent e) {
    // Cancel leaves the return fields and defaults untouched. OkToMap stays false unless an
    // earlier DrawMap press set it.
    setVisible(false);
 }

    // ------------------------
    // Read return values
    // ------------------------
    
    public Color GetColour() {
  	   return SelectedColour;
    }    

    // --------------------------------------
    // Copy the user selected values to 
    // defaults so that they can be remembered
    // -------------------------------------- 
    private void UpdateDefaults() {
       // Only the values that were loaded from defaults are stored back; the colour, increment and
       // bias are not kept.
       defaults.SetMapAnnotLine ( AnnotLinename.isSelected() );
       defaults.SetMapAnnotSp ( AnnotShotpoints.isSelected() );
       defaults.SetSpByte ( Integer.parseInt (SpByteBox.getText()) );
       // The divisor is stored as a whole number, so 2.5 is remembered as 2.
       defaults.SetSpScalar ( (int)Float.parseFloat (SpDivisorBox.getText()) );
       defaults.SetXByte ( Integer.parseInt(XbyteBox.getText()) );
       defaults.SetYByte( Integer.parseInt(YbyteBox.getText()) );
       defaults.SetMapXyScalar ( Float.parseFloat(XyScalarBox.getText()) );
       defaults.SetSpFormat( SpFormatList.getSelectedIndex() );
       defaults.SetXFormat( XyFormatList.getSelectedIndex() );
       // The Y format takes the same index as X, because one list covers both coordinates.
       defaults.SetYFormat( XyFormatList.getSelectedIndex() );
    }
 

}
