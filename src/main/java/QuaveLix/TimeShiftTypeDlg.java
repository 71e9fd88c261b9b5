package QuaveLix;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/** 
 *     Class that collects information required to perform time shifts.
 *     
 *     This class is responsible for collecting the information required 
 *     for the shift trace creator object to function. This information 
 *     includes which type of shift the user wants to create, a header 
 *     shift or a text file based shift.  It does not verify the existence
 *     or validitiy of these text based shifts.
 */   

public class TimeShiftTypeDlg extends JDialog
   {
      /** Defined type of shift for export*/
   
      public static final int  HEADER_SHIFTS = 0;
      public static final int  IMPORT_SHIFTS = 1;
      
         /** Value returned when the dialog was cancelled */
   
      public static final int  CANCELLED = -1;
      
         /** Radiobutton indicating if header shifts are to be used */
         
      private JRadioButton     RbHeaderShifts;
    
         /** Radiobutton indicating if imported shifts are to be used */
         
      private JRadioButton     RbImportShifts;
      
         /** Continue button */
      
      private JButton          BtContinue;
    
         /** Cancel button */
      
      private JButton          BtCancel;
      
         /** JPanel that acts as container for data */
      
      private JPanel           contentPane;
      
         /** Button group radio buttons */
      
      private ButtonGroup      BtGrp;
      
         /** Boolean that indicates continue button was pushed */
      
      private boolean          Ok;



  /**
    * Constructor of dialog.  
    * 
    * @param w The Frame that is acting as a parent for this dialog 
    */


public TimeShiftTypeDlg(Frame w)
   {
      super(w);
      initializeComponent();
      Ok = false;
      setModal(true);
      setLocationRelativeTo(w);
      setVisible(true);
   }

    /**
    * Initializing method to build dialog and components. 
    */

private void initializeComponent()
   {
      RbHeaderShifts = new JRadioButton("Get start times or samples from trace headers",true);
      RbImportShifts = new JRadioButton("Get start times or samples from a text file");
      BtContinue = new JButton();
      BtCancel = new JButton();
      contentPane = (JPanel) getContentPane();
      BtGrp = new ButtonGroup();
      
         // Setup components attributes.
         
      BtContinue.setText("Continue");
      BtContinue.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
               {Bt_actionPerformed(e,true);}
         });

      BtCancel.setText("Cancel");
      BtCancel.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
               {Bt_actionPerformed(e,false);}
         });

         // Add components to container
         
      contentPane.setLayout(null);
      addComponent(contentPane, RbHeaderShifts, 25,24,500,24);
      addComponent(contentPane, RbImportShifts, 25,68,500,24);
      addComponent(contentPane, BtContinue, 12,106,96,36);
      addComponent(contentPane, BtCancel, 440,106,96,36);
      
         // Aggregate radiobuttons
         
      BtGrp.add(RbHeaderShifts);
      BtGrp.add(RbImportShifts);

         // Set dialog title and size

      setTitle("Select start time source");
      setSize(new Dimension(540, 200));
   }


     /**
      * Utility method used to add components to panels or dialog.
      * 
      * @param container The JPanel or JDialog container that the component will be added to
      * @param c The component to be added to the panel
      * @param x The left X pixel location of the component
      * @param y The top Y pixel location of the component
      * @param width The width in pixels of the component
      * @param height The height in pixels of the component
      */

   private void addComponent(Container container, Component c, int x, int y, int width, int height)
      {
         c.setBounds(x,y,width,height);
         container.add(c);
      }


     /**
      * Method that records which button closed the dialog and hides it.
      * 
      * @param e The event passed from the listener 
      * @param ok True if the continue button was pushed
      */

   private void Bt_actionPerformed(ActionEvent e, boolean ok)
      {
         Ok = ok;
         setVisible(false);
      }


  /**
    * Getter method for the type of shift to be created. 
    * 
    * @return The defined type of trace shift requested by the user. The defined types are:
    *         HEADER_SHIFTS, IMPORT_SHIFTS & CANCELLED
    */

   public int GetShiftType()
      {
         if (!Ok) return CANCELLED;
         if (RbHeaderShifts.isSelected()) return HEADER_SHIFTS; else return IMPORT_SHIFTS;
      }
 
      
}
