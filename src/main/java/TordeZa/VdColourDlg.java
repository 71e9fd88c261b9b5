package TordeZa;

import MyUtils.MyButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class VdColourDlg extends JDialog implements ActionListener
{

private JButton BtClose;
private JLabel LbPeak;
private JLabel LbTrough;

private JPanel contentPane;              // default content pane
private JPanel ColourPanel;              // panel showing the available colour ramps
private JRadioButton[] RbColours;        // radio buttons for selecting a ramp
private JScrollPane ScrollPane;          // scroll pane used if too many ramps to fit in panel

private ButtonGroup BtGrp;

private int PreviouslySelected;         // index for previously selected colour ramp (if user opted for new one) 
private int OriginalColourCount;        // number of colour ramps available when dialog opened
private int InitialSelection;           // the default colour ramp index, i.e. this when dialog opened

private VdColours VdcBars;

private boolean Changed;                // set if the available colour ramps have changed 
private boolean FoldMap;                // the 0 value for variable density colours used to designate positive or negative amplitude
                                        // if true, the 0 value, which always has the same, uniform, colour 
                                        // is used to designate a negative or positive fold of coverage 

//-----------------------------------------------------------------------------------------------------------

public VdColourDlg(Component w, int selected)
{
super();
PreviouslySelected = selected;
InitialSelection = selected;
initializeComponent(selected);
FoldMap = false;
Changed = false;

this.setModal(true);
setLocationRelativeTo(w);
setVisible(true);

}
//-----------------------------------------------------------------------------------------------------------

public VdColourDlg(Component w, int selected, boolean foldmap)
{
super();
PreviouslySelected = selected;
InitialSelection = selected;
FoldMap = foldmap;                     // must be set before the labels are created
initializeComponent(selected);
Changed = false;

this.setModal(true);
setLocationRelativeTo(w);
setVisible(true);

} 
//-----------------------------------------------------------------------------------------------------------

private void initializeComponent(int selected)
{
VdcBars = new VdColours();

int ncolours = VdcBars.GetNumberOfColourBars();
OriginalColourCount = ncolours;

if(FoldMap)
  {
   LbTrough = new JLabel("Minimum Fold");
   LbPeak = new JLabel("Maximum Fold"); 
  }  
else
  {
   LbTrough = new JLabel("Maximum Trough");
   LbPeak = new JLabel("Maximum Peak");
  }
 
ColourPanel = PaintColourBars(ncolours,selected);
ScrollPane = new JScrollPane(ColourPanel);

BtClose = new MyButton("Close","Close dialog");
BtClose.addActionListener(this);

contentPane = (JPanel)this.getContentPane();
contentPane.setLayout(null);

addComponent(contentPane, LbTrough,      50 ,  10, 150, 20);
addComponent(contentPane, LbPeak,       640 ,  10, 100, 20);

addComponent(contentPane, ScrollPane,    0,    25, 800, 350);

addComponent(contentPane, BtClose,      680 , 390, 100, 40);

this.setTitle("Variable Density Colour Chooser");
this.setSize(new Dimension(800,480));
} 
//-----------------------------------------------------------------------------------------------------------

private void addComponent(Container container, Component c, int x, int y, int width, int height) 
{
c.setBounds(x, y, width, height);
container.add(c);
}
//-----------------------------------------------------------------------------------------------------------

@Override
protected void processWindowEvent(WindowEvent e) 
{
super.processWindowEvent(e);
if((e.getID() == WindowEvent.WINDOW_CLOSING))
  {
   CloseDlg();
  }
}
//-----------------------------------------------------------------------------------------------------------

private JPanel PaintColourBars(int ncolours, int selected)
{
JPanel cpanel = new JPanel();            // create panel for colour bars
cpanel.setLayout(null);
cpanel.setPreferredSize(new Dimension(775,ncolours * 50));

BtGrp = new ButtonGroup();
RbColours = new JRadioButton[ncolours];

int py = 10;
for(int i=0; i<ncolours; i++)
   {
    RbColours[i] = new JRadioButton();
    BtGrp.add(RbColours[i]);
    addComponent(cpanel, RbColours[i],10,py,25,25); 

    JPanel cbar = VdcBars.GetColourBar(i,20);

    final int n = i;
        
    MouseListener mouseListener = new MouseAdapter() 
                                      {
                                       public void mouseClicked(MouseEvent e)
                                       {
                                        RbColours[n].setSelected(true);
                                       }
                                      };
    cbar.addMouseListener(mouseListener);   

    addComponent(cpanel, cbar,50,py,cbar.getWidth(),cbar.getHeight()); 

    py += 50;
   }

SetSelectedColourBar(selected);            // mark selection

return(cpanel);
}
//-----------------------------------------------------------------------------------------------------------

 @Override
public void actionPerformed(ActionEvent e) 
{
Object source = e.getSource();
if(source == BtClose) CloseDlg(); 
}
//-----------------------------------------------------------------------------------------------------------

public int GetSelectedColourBar()
{
int bar = 0;

for(int i=0; i<RbColours.length; i++)
   {
    if(RbColours[i].isSelected())
      {bar = i;
       break;
      }
   }

return(bar);
}
//-----------------------------------------------------------------------------------------------------------

private void SetSelectedColourBar(int c)
{
if((c >= 0) && (c < VdcBars.GetNumberOfColourBars()))
  {
   RbColours[c].setSelected(true);
  }
else
  {
JOptionPane.showMessageDialog(this, "Invalid variable density colour index " + c,
                              "VdColourDlg Error", JOptionPane.ERROR_MESSAGE); 
                                     
   RbColours[0].setSelected(true);            // default to first colour bar if invalid index
  }

}
//-----------------------------------------------------------------------------------------------------------

private void CloseDlg()
{

if(Changed)                         // if colour ramps have changed and the previous one no longer exists ... 
  if(PreviouslySelected < OriginalColourCount) SetSelectedColourBar(PreviouslySelected);
  else  SetSelectedColourBar(InitialSelection);
 
setVisible(false);
} 
//-----------------------------------------------------------------------------------------------------------

}
