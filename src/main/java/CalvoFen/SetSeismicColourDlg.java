/*
 * Dialog for setting live and dead-trace display colours on one or more seismic lines, listed by
 * file path. It works on a copy of the given Vector, but the SegyFile objects in it are the
 * caller's, so colours set on OK reach them directly. Selecting a line loads that line's colours
 * into two preview fields and shows the dead-trace controls only for 3D lines with colour-coded
 * bins. The colour buttons change the preview backgrounds, and OK copies those backgrounds onto
 * every selected line and asks the MapDisplay to replot. The constructor shows the dialog itself
 * and does not make it modal.
 */
package CalvoFen;

import MyUtils.MyButton;
import MyUtils.MyTextField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/////////////////////////////////////////////////////////////
// Class for choosing colour for display of seismic line 
/////////////////////////////////////////////////////////////
public class SetSeismicColourDlg extends JDialog {	
	  
  private JLabel jLabel1;
  private MyTextField TfDeadColour;
  private MyTextField TfLiveColour;
  protected JList SegyList;
  private JScrollPane jScrollPane1;	
  private MyButton BtDeadColour;
  private MyButton BtLiveColour;	
  private MyButton OkBtn;
  private MyButton CancelBtn;	
  private JPanel contentPane;	
  
  private MapDisplay Display;	
  private Vector SeismicLayers;
  private SegyFile seisline;
  protected Color DeadColour;
  protected Color LiveColour;
  protected DefaultListModel model;
  private boolean ColourCode;
  
/** 
 * SetSeismicColourDlg dialog constructor
 * @param disp Display object creating this dialog
 * @param seismic Vector containing the seismic SegyFile objects
 **/
public SetSeismicColourDlg(MapDisplay disp, Vector seismic) {
    super();
    // The Vector copy constructor copies references in order, so list index i always maps to
    // SeismicLayers element i.
    SeismicLayers = new Vector(seismic);
    DeadColour = Color.black;
    Display = disp;
    initializeComponent();
    // The dialog is not modal, so the constructor returns while the dialog stays open.
    this.setVisible(true);
}   

//Component initialization.
 private void initializeComponent() {
	
  // JLabels
  jLabel1 = new JLabel();
  TfLiveColour = new MyTextField();
  TfDeadColour = new MyTextField();
  SegyList = new JList();
  jScrollPane1 = new JScrollPane();
  BtLiveColour = new MyButton("Colour");
  BtDeadColour = new MyButton("Dead Traces");
  OkBtn = new MyButton();
  CancelBtn = new MyButton();

  contentPane = (JPanel) this.getContentPane();
  jLabel1.setText("Select line(s) to change colour");
  jScrollPane1.setViewportView(SegyList);
  BtLiveColour.addActionListener( new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	  ColourBtn_actionPerformed(e,TfLiveColour);}});				
  BtDeadColour.addActionListener( new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	  ColourBtn_actionPerformed(e,TfDeadColour);}});
  BtDeadColour.setVisible(false);				
  OkBtn.setText("OK");
  OkBtn.addActionListener( new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
		 OkBtn_actionPerformed(e);}});
  CancelBtn.setText("Cancel");
  CancelBtn.addActionListener( new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
		 CancelBtn_actionPerformed(e);}});
  model = new DefaultListModel();
  ColourCode = false;
	  for (int i=0; i<SeismicLayers.size(); i++) {
		seisline = (SegyFile) SeismicLayers.get(i);
		model.addElement(seisline.GetPath() );
		ColourCode =  seisline.Is3D && seisline.ColourCodeBins();
		if (i==0) SetColours(seisline);	
	  }	
  SegyList.setModel(model);
  // Registered before setSelectedIndex(0) so that the initial selection runs
  // SegyList_valueChanged.
  SegyList.addListSelectionListener( new ListSelectionListener() {
	   public void valueChanged(ListSelectionEvent e) {
		SegyList_valueChanged(e);}});
  contentPane.setLayout(null);	
  addComponent(contentPane, jLabel1, 27,12,321, 18);
  addComponent(contentPane, jScrollPane1, 34, 45, 328, 331); 
  addComponent(contentPane, BtLiveColour, 20, 416, 96, 36);
  addComponent(contentPane, TfLiveColour, 147, 416, 127, 35);
  addComponent(contentPane, BtDeadColour, 20,  466,  96, 36);
  addComponent(contentPane, TfDeadColour, 147,  466, 127, 35);
  addComponent(contentPane, OkBtn, 18, 538, 108, 45);
  addComponent(contentPane, CancelBtn, 282, 538, 108, 45);
	  
  setTitle("Set Seismic Colour Dlg ");
  setLocation(new Point(10, 10));
  setSize(new Dimension(426, 637));	
  SegyList.setSelectedIndex(0);
  BtDeadColour.setVisible(ColourCode );
  TfDeadColour.setVisible(ColourCode );	 
  }
 
 private void addComponent(Container container, Component c, int x, int y, int width, int height) {
    c.setBounds(x,y,width,height);
    container.add(c);
 }

private void OkBtn_actionPerformed(ActionEvent e) {
 // Colours are read from the preview backgrounds rather than from the picker, so whatever the
 // fields show is what gets applied.
 LiveColour = TfLiveColour.getBackground();
 DeadColour = TfDeadColour.getBackground();
 for (int i=0; i<model.getSize(); i++) {
   // JList allows multiple selection by default; every selected line receives the same two
   // colours.
   if (SegyList.isSelectedIndex(i) ) {		
     SegyFile sf = (SegyFile) SeismicLayers.get(i);
     sf.SetLiveColour(LiveColour);
     sf.SetDeadColour(DeadColour);
     SeismicLayers.setElementAt(sf,i);
    }			
 }
 // Sets the display's Replot flag before asking it to repaint.
 Display.Replot = true;
 Display.repaint();
 setVisible(false);
}
	 
private void CancelBtn_actionPerformed(ActionEvent e) {
 setVisible(false);
}
	
private void ColourBtn_actionPerformed(ActionEvent e, MyTextField TfColour) {		
 // Colour picking dialog
 Color picked =  JColorChooser.showDialog(this,"Pick colour", DeadColour); 
 if (picked == null) return;
 DeadColour = picked;
 TfColour.setBackground(DeadColour);	
}
 
 private void SegyList_valueChanged(ListSelectionEvent e) {
   // Nothing to show when the selection has been cleared
   if ( !e.getValueIsAdjusting() && SegyList.getSelectedIndex() >= 0 ) {
     SegyFile sf = (SegyFile) SeismicLayers.get( SegyList.getSelectedIndex() );   
     SetColours(sf);
     // Dead-trace controls show only for a 3D line whose bins are colour-coded.
     ColourCode = sf.Is3D && sf.ColourCodeBins();     
     BtDeadColour.setVisible(ColourCode );
     TfDeadColour.setVisible(ColourCode ); 
   }
 }
 
 private void SetColours(SegyFile sf) {
  LiveColour = sf.GetLiveColour();
  DeadColour = sf.GetDeadColour();
  TfLiveColour.setBackground(LiveColour);
    TfDeadColour.setBackground(DeadColour);
    // The label depends on ColourCodeBins alone, without the Is3D test that the dead-trace
    // controls use.
    if ( sf.ColourCodeBins () ) BtLiveColour.setText("Live Traces");
    else BtLiveColour.setText("Colour");
 }
 
}
