/*
 * Shows a modal dialog for choosing how time-slice colours are scaled, either to a percentage of
 * the peak amplitude or to one fixed value, and writes the choice straight into the shared
 * TimeSliceDisplayParms object. The constructor builds the controls and then shows the dialog.
 * Because it is modal, the constructor returns only after Re-Draw or Cancel hides it. The caller
 * then reads ReDraw() to learn whether Parms was changed and a redraw is wanted.
 */
package TordeZa;

import MyUtils.MyButton;
import MyUtils.MyTextField;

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

public class TsliceScaleDlg extends JDialog
{

/**
 * Held by reference, not copied, so values stored by Re-Draw are seen by the caller once the
 * dialog closes.
 */
private TimeSliceDisplayParms Parms;

private MyTextField TfScalePercentage;
private MyTextField TfFixed; 
private JRadioButton RbPeak;         // Scale to fixed percentage of maximum amplitude of all traces in time slice 
private JRadioButton RbFixed;        // Scale colours to same fixed value for all time slices

/**
 * Set true only after Re-Draw stores new values; Cancel, or closing the window, leaves it false.
 */
private boolean ReDraw;

//---------------------------------------------------------------------------------------------------------------------

public TsliceScaleDlg(JFrame parent, TimeSliceDisplayParms parms)
{
super();

Parms = parms;

ReDraw = false;

InitializeDialog();
// Modality must be set before setVisible(true), so that the show call blocks here until the dialog
// is hidden.
this.setModal(true);
setLocationRelativeTo(parent);
setVisible(true);
}
//---------------------------------------------------------------------------------------------------------------------

private void InitializeDialog()
{
RbPeak = new JRadioButton("Max colours will be set to ",Parms.ScaleType == 0);
AddRadioListener(RbPeak);

RbFixed = new JRadioButton("Maximum colours will be set to fixed value",Parms.ScaleType == 1);
AddRadioListener(RbFixed);

ButtonGroup bg = new ButtonGroup();
bg.add(RbPeak);
bg.add(RbFixed);

// The percentage is held as a fraction and shown scaled by 100, e.g. 0.8 displays as "80.0";
// Re-Draw divides by 100 again.
TfScalePercentage = new MyTextField(String.valueOf(Parms.ScalePercentage * 100F));

TfFixed = new MyTextField(String.valueOf(Parms.FixedScale));
TfFixed.setEnabled(RbFixed.isSelected());                             // to be consistent with Rb selection on open 

JLabel label_1 = new JLabel("percent of max amplitude over time slice range");

MyButton BtReDraw = new MyButton("Re-Draw","Re-draw time slice with new scaling");
BtReDraw.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) 
    {
        BtReDraw_actionPerformed(e);
    }    
});

MyButton BtCancel = new MyButton("Cancel","Close this dialog");
BtCancel.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) 
    {
        BtCancel_actionPerformed(e);
    }    
});


this.setSize(new java.awt.Dimension(600,200));

JPanel Cpane = (JPanel)this.getContentPane();
// With a null layout, every component is placed with absolute bounds through addComponent, so the
// 600 by 200 size must contain all of them.
Cpane.setLayout(null); 

addComponent(Cpane, RbPeak,                   10 ,  20,  190, 24);
addComponent(Cpane, TfScalePercentage,       205 ,  20,   35, 24);
addComponent(Cpane, label_1,                 250 ,  20,  340, 24);
addComponent(Cpane, RbFixed,                  10 ,  55,  410, 24);
addComponent(Cpane, TfFixed,                 430 ,  55,  100, 24);

addComponent(Cpane, BtReDraw,                 10 , 120,   80, 40);
addComponent(Cpane, BtCancel,                510 , 120,   80, 40);

} //-----------------------------------------------------------------------------

private void addComponent(Container container, Component c, int x, int y, int width, int height) 
{
c.setBounds(x, y, width, height);
container.add(c);
}
//---------------------------------------------------------------------------------------------------------------------

private void AddRadioListener(JRadioButton but)
{
// Both radio buttons get this listener, so whichever is clicked, the fixed-value field is enabled
// only while RbFixed is selected.
but.addActionListener(new ActionListener() {
   public void actionPerformed(ActionEvent e) 
   {
       TfFixed.setEnabled(RbFixed.isSelected());
   }
});
}
//---------------------------------------------------------------------------------------------------------------------

private void BtReDraw_actionPerformed(ActionEvent e)
{
// Only the field for the selected mode is parsed and stored, and the other mode's value in Parms
// is kept. Float.parseFloat throws NumberFormatException on non-numeric text after ScaleType is
// already assigned, and the steps that set ReDraw and hide the dialog are then skipped.
if(RbPeak.isSelected())
  {
   Parms.ScaleType = 0;
   // Entering "50" gives ScalePercentage 0.5.
   Parms.ScalePercentage = Float.parseFloat(TfScalePercentage.getText()) / 100.0F;
  }
else
  {
   Parms.ScaleType = 1;
   Parms.FixedScale = Float.parseFloat(TfFixed.getText());
  }
     
ReDraw = true;

// Hiding ends the modal block in the constructor while the object stays available for ReDraw() to
// be read.
setVisible(false);
}
//---------------------------------------------------------------------------------------------------------------------

private void BtCancel_actionPerformed(ActionEvent e)
{
ReDraw = false;
setVisible(false);
}
//---------------------------------------------------------------------------------------------------------------------

protected boolean ReDraw()
{
// Meaningful only after the constructor has returned, that is, after the dialog was hidden.
return ReDraw;
} 
//---------------------------------------------------------------------------------------------------------------------
     
}
