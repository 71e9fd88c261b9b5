/*
 * Modal dialog that lets the user choose how a line identifier is obtained: typed in directly,
 * copied from a byte range of an internal line name, copied from the first characters of the file
 * name, or taken from the file name up to its first dot. The constructor builds the widgets with a
 * button group over the four options and blocks until OK or Close hides the dialog. Radio clicks
 * only enable the text fields that belong to the chosen option; OK then records the chosen option
 * in one public flag and parses the offset and size, which the caller reads afterwards through the
 * getters.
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

public class LineIdDlg extends JDialog
{
   public static final int BINARY   = 1;
   private JLabel LbFname;
   private JLabel LbTo;
   private JLabel LbLname;

   private JRadioButton RbEnter;
   private JRadioButton RbCopyLname;
   private JRadioButton RbCopyFname;
   private JRadioButton RbToFirstDot;

   protected MyTextField TfEnter;
   
   protected MyTextField TfStartLname;
   protected MyTextField TfEndLname;
   
   protected MyTextField TfCopyFname;

   protected MyButton BtOk;
   protected MyButton BtHelp;
   protected MyButton BtClose;
   
   
   /**
    * At most one of these four flags becomes true, and only on OK; after Close or a title-bar
    * close all stay false.
    */
   public  boolean  Enter = false;
   public  boolean  Lname = false;
   public  boolean  Fname = false;
   public  boolean  Fdot = false;
   
   
   /**
    * Offset and Size stay 0 unless OK is pressed with one of the three copy options selected.
    */
   private int Offset;
   private int Size;
   
   private JPanel contentPane;


   
   public LineIdDlg(JFrame MyParent, String lid)
   {
            // Components are built before setModal and setVisible(true); the last call blocks this
            // constructor until a button hides the dialog.
            this.initializeComponent(lid);
            this.setModal(true);
            this.setLocationRelativeTo(MyParent);
            this.setVisible(true);
   }

   private void initializeComponent(String lid) 
   {
         LbFname = new JLabel("characters of file name");
         
         LbTo = new JLabel("To");
         LbLname = new JLabel("of internal line name");

         RbEnter = new JRadioButton("Enter LineId manually",true);
         RbEnter.addActionListener
         (
            new ActionListener() 
            {
               @Override
		public void actionPerformed(ActionEvent e) 
               {
                  RadioButton_actionPerformed(e, 0);
               }
            }
         );
         
         RbCopyLname = new JRadioButton("Copy bytes ");
         RbCopyLname.addActionListener
         (
            new ActionListener() 
            {
               @Override
		public void actionPerformed(ActionEvent e) 
               {
                  RadioButton_actionPerformed(e, 1);
               }
            }
         );

         RbCopyFname = new JRadioButton("Copy first" );
         RbCopyFname.addActionListener
         (
            new ActionListener() 
            {
               @Override
		public void actionPerformed(ActionEvent e) 
               {
                  RadioButton_actionPerformed(e, 2);
               }
            }
         );

         RbToFirstDot = new JRadioButton("Copy Filename up to first dot.  (Maximum 12 characters)" );
         RbToFirstDot.addActionListener
         (
            new ActionListener() 
            {
               @Override
		public void actionPerformed(ActionEvent e) 
               {
                  RadioButton_actionPerformed(e, 3);
               }
            }
         );
         
         ButtonGroup bg = new ButtonGroup();
         bg.add(RbEnter);
         bg.add(RbCopyLname);
         bg.add(RbCopyFname);
         bg.add(RbToFirstDot);

                 
         
         // Pre-filled with the identifier passed by the caller; only this field is enabled at
         // start, matching RbEnter being selected.
         TfEnter       = new MyTextField(lid);

         // The defaults give a 12-byte range, 301 to 312 inclusive.
         TfStartLname  = new MyTextField("301");
         TfStartLname.setEnabled(false);

         TfEndLname    = new MyTextField("312");
         TfEndLname.setEnabled(false);
         
         TfCopyFname   = new MyTextField("12");
         TfCopyFname.setEnabled(false);

         
         // Protected
         BtOk = new MyButton("OK", "Write LineId in bytes 1-12 of binary header");
         BtOk.addActionListener
         (
            new ActionListener() 
            {
               @Override
		public void actionPerformed(ActionEvent e) 
               {
                  Btn_actionPerformed(e, true);
               }
            }
         );

         BtHelp = new MyButton("Help", "See help page for this function");
         BtHelp.addActionListener
         (
            new ActionListener() 
            {
               @Override
		public void actionPerformed(ActionEvent e) 
               {
                  BtHelp_actionPerformed(e);
               }
            }
         );
         
         // Protected
         BtClose = new MyButton("Close", "Close this dialog");
         BtClose.addActionListener
         (
            new ActionListener() 
            {
               @Override
		public void actionPerformed(ActionEvent e) 
               {
                  Btn_actionPerformed(e, false);
               }
            }
         );
         
         
         
         contentPane = (JPanel) this.getContentPane();
         
         // Absolute positioning: each widget's bounds come from addComponent, so moving a row
         // means editing its coordinates by hand.
         contentPane.setLayout(null);

         
         addComponent(contentPane, RbEnter,        10,  20, 170, 20);
         addComponent(contentPane, TfEnter,       190,  20, 200, 20);
         
         
         
         addComponent(contentPane, RbCopyLname,    10,  70, 100, 20);
         addComponent(contentPane, TfStartLname,  120,  70,  50, 20);
         addComponent(contentPane, LbTo,          180,  70,  30, 20);
         addComponent(contentPane, TfEndLname,    220,  70,  50, 20);
         addComponent(contentPane, LbLname,       300,  70, 200, 20);

         addComponent(contentPane, RbCopyFname,    10, 120, 100, 20);
         addComponent(contentPane, TfCopyFname,   120, 120,  50, 20);
         addComponent(contentPane, LbFname,       180, 120, 200, 20);
        
         addComponent(contentPane, RbToFirstDot,   10, 170, 400, 20);

         
         addComponent(contentPane, BtOk,           10, 230,  80, 40);
         addComponent(contentPane, BtHelp,        190, 230,  80, 40);
         addComponent(contentPane, BtClose,       370, 230,  80, 40);

         
         this.setTitle("Edit Northwind / Contoso Line Id");
         this.setSize(new Dimension(500, 300));
   }

   private void addComponent(Container container,
                             Component component,
                             int x,
                             int y,
                             int width,
                             int height) 
   {
         component.setBounds(x, y, width, height);
         container.add(component);
   }
 
   


   /**
    * Index 0, 1 or 2 enables only the fields of that option; any other value, sent by the dot
    * option, disables all four fields.
    */
   private void RadioButton_actionPerformed(ActionEvent e, int btn) 
   {
         if (btn == 0)
         {
             TfEnter.setEnabled(true);

             TfStartLname.setEnabled(false);
             TfEndLname.setEnabled(false);

             TfCopyFname.setEnabled(false);
         } 
         else if (btn == 1)
         {
             TfEnter.setEnabled(false);

             TfStartLname.setEnabled(true);
             TfEndLname.setEnabled(true);

             TfCopyFname.setEnabled(false);
         }
         else if (btn == 2)
         {
             TfEnter.setEnabled(false);

             TfStartLname.setEnabled(false);
             TfEndLname.setEnabled(false);

             TfCopyFname.setEnabled(true);
         } 
         else
         {
             TfEnter.setEnabled(false);

             TfStartLname.setEnabled(false);
             TfEndLname.setEnabled(false);

             TfCopyFname.setEnabled(false);
         } 

   }

    
   private void Btn_actionPerformed(ActionEvent e, boolean ok) 
   {
         if (ok)
         {
            // The selected radio button decides the single flag that is set; the final else covers
            // the dot option, since the group always has one selection with RbEnter selected at
            // start.
            if (RbEnter.isSelected())
               Enter = true;
            else if (RbCopyLname.isSelected())
            {
               // The flag is set before parsing, so if either field holds non-numeric text
               // parseInt throws, setVisible(false) is skipped and the dialog stays open with
               // Lname already true.
               Lname = true;
               Offset = Integer.parseInt(TfStartLname.getText());
               // Size counts both ends inclusively: with the defaults 301 and 312, Size = (312 -
               // 301) + 1 = 12.
               Size   = (Integer.parseInt(TfEndLname.getText()) - Offset) + 1;
            } 
            else if (RbCopyFname.isSelected())
            {
               Fname = true;
               // File-name copies always start at the first character, so only the count comes
               // from TfCopyFname.
               Offset = 1;
               Size = Integer.parseInt(TfCopyFname.getText());
            } 
            else
            {
               Fdot = true;
               Offset = 1;
               // The dot option reads the same count field as the copy-first option even while it
               // is disabled, so its value is whatever was last typed there, 12 by default.
               Size = Integer.parseInt(TfCopyFname.getText());
            }
         }
         
         // Reached for both buttons; hiding ends the modal wait in the constructor and leaves the
         // fields and getters usable.
         this.setVisible(false);
   }

 
   
   public String GetLineId()
   {
      // Returns the text of the manual-entry field whichever option was chosen and whether or not
      // OK was pressed.
      return TfEnter.getText();
   }
   
   
   public int GetOffset()
   {
      return Offset;
   }
   

   public int GetSize()
   {
      return Size;
   }    

   private void BtHelp_actionPerformed(ActionEvent e) 
   {
         // Each click constructs a new MyUrl from the three arguments and keeps no reference to
         // it.
         new MyUrl( "obvalix", "edit", "lineid");
 
   }

}
