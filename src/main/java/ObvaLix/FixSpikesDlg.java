/*
 * Modal dialog that asks how to repair spike samples. The user sets a magnitude threshold and
 * chooses whether flagged samples are interpolated or set to a constant. The constructor builds
 * the widgets and shows the dialog modally, so it returns only after OK, Cancel or the close box
 * hides it. The caller then reads Ok and, if it is true, GetThreshold and GetReplace. Both radio
 * buttons share one listener behaviour that enables the constant field only while the replace
 * option is selected.
 */
package ObvaLix;

import MyUtils.MyButton;
import MyUtils.MyTextField;
import MyUtils.MyUrl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class FixSpikesDlg extends JDialog
{
  
  private JRadioButton RbInterp;
  private JRadioButton RbReplace;
  private JLabel jLabel2;
  private JLabel jLabel3;
  private MyTextField TfThreshold;
  private MyTextField TfReplace;
  private MyButton     BtOk;
  private MyButton     BtHelp;
  private MyButton     BtCancel;
  private JPanel      contentPane;
  
  /**
   * Only OK sets this true; Cancel and the window's close box set it false, so callers check it
   * before reading the field values.
   */
  protected boolean Ok;
  
  public FixSpikesDlg( Frame w)
  {
    super(w);
    
    initializeComponent();
    
    // Modality must be set before setVisible, because the modal setVisible(true) call blocks the
    // constructor until the dialog is hidden.
    setModal( true);
    setLocationRelativeTo( w);
    setVisible( true);
    
  }
  
  private void initializeComponent()
  {
    
    jLabel2 = new JLabel("Fix samples with absolute values greater than ");
    jLabel3 = new JLabel("Or that have a value of  NaN ( Not a Number ) ");
    
    RbInterp = new JRadioButton(
        "Replace with value interpolated between adjacent 'good' samples", 
        true);
    AddRadioListener( RbInterp);
    RbReplace = new JRadioButton("Replace with constant value ");
    AddRadioListener( RbReplace);
    
    // The group keeps exactly one option selected, so GetReplace can decide on RbReplace alone.
    ButtonGroup bg = new ButtonGroup();
    bg.add( RbInterp);
    bg.add( RbReplace);
    
    TfThreshold = new MyTextField("");
    TfReplace = new MyTextField("0");
    // Starts disabled because interpolation is the default choice; the radio listener keeps it in
    // step afterwards.
    TfReplace.setEnabled( RbReplace.isSelected());
    
    BtOk = new MyButton( "OK");
    
    BtCancel = new MyButton( "Cancel");
    
    contentPane = (JPanel)getContentPane();
    
    BtOk.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e)
      {
        BtOk_actionPerformed(e);
      }
    });
    
    BtHelp = new MyButton( "Help");
    BtHelp.addActionListener( new ActionListener()
         {
           public void actionPerformed( ActionEvent e)
           {
             BtHelp_actionPerformed(e);
           }
         });
    
    BtCancel.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e)
      {
        BtCancel_actionPerformed(e);
      }
    });
    
    // layout all components
    contentPane.setLayout( null);

    // Absolute layout gives each widget fixed pixel bounds, so these bounds and the 525 by 253
    // dialog size must be changed together.
    addComponent( contentPane, jLabel2,      23, 33, 356, 18);
    addComponent( contentPane, jLabel3,      23, 53, 360, 18);
    addComponent( contentPane, RbInterp,     23, 93, 460, 18);
    addComponent( contentPane, RbReplace,    23,123, 340, 18);
    addComponent( contentPane, TfThreshold, 386, 31, 100, 22);
    addComponent( contentPane, TfReplace,   386,123, 100, 22);
    addComponent( contentPane, BtOk,         31,166,  97, 37);
    addComponent( contentPane, BtHelp,      208,166,  97, 37);
    addComponent( contentPane, BtCancel,    386,166,  97, 37);
     
    setTitle("Fix Spikes Dlg ");
    setSize( new Dimension(525,253));
    
  }
  
  private void addComponent( Container container,
      Component c,
      int x,int y,
      int width,int height )
  {
    c.setBounds( x, y, width, height );   // ( x, y, width, height )
    container.add( c );
  }
  
  protected void processWindowEvent( WindowEvent e)
  {
    super.processWindowEvent(e);
    // Closing through the window frame is treated the same as Cancel.
    if( e.getID() == WindowEvent.WINDOW_CLOSING)
    {
      Ok = false;
      setVisible( false);
    }
    return;
  }
  
  private void AddRadioListener( JRadioButton but)
  {
    but.addActionListener( new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        TfReplace.setEnabled( RbReplace.isSelected());
      }
    });
    
  }
  
  private void BtOk_actionPerformed( ActionEvent e)
  {
    Ok = true; 
    setVisible( false);
  }
  
  private void BtHelp_actionPerformed( ActionEvent e)
  {
    new MyUrl("obvalix","edit","fix_samps"); 
  }
  
  private void BtCancel_actionPerformed( ActionEvent e)
  {
    Ok = false;
    setVisible( false);
  }
  
  /**
   * A blank threshold returns Float.MAX_VALUE, which no finite float exceeds; non-numeric text
   * makes parseFloat throw NumberFormatException.
   */
  public float GetThreshold()
  {
    if( TfThreshold.IsEmpty())
      return Float.MAX_VALUE;
    else
      return Float.parseFloat( TfThreshold.getText());
  }
  
  /**
   * With the constant option, non-numeric text throws NumberFormatException. With interpolation
   * the fixed marker below is returned, and the caller must compare against it to tell the two
   * modes apart.
   */
  public float GetReplace()
  {
    if( RbReplace.isSelected())
      return Float.parseFloat( TfReplace.getText());
    
    // marker value meaning "interpolate" rather than replace
    return -9.8765434E08F;
  }
  
}
