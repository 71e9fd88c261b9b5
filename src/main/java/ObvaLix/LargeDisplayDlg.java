/*
 * Shows a modal warning before a long display, asking whether to start it and whether to keep
 * showing this warning. The constructor builds fixed-position widgets, then blocks in
 * setVisible(true) until Ok or Cancel hides the dialog, so the caller can read ShowLargeDisplay as
 * soon as construction returns. Both buttons go through one handler, which also writes the
 * checkbox choice back into the OperationFunctions parent.
 */
package ObvaLix;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LargeDisplayDlg extends JDialog
{
   private JLabel jLabel1;
   private JLabel jLabel2;
   private JLabel jLabel3;
   private JLabel jLabel4;
   private JLabel jLabel5;
   private JCheckBox CkDontShow;
   private JButton BtOk;
   private JButton BtCancel;
   private JPanel contentPane;
   
   private OperationFunctions MyParent;
   private boolean Refresh;
   /**
    * True only after Ok; Cancel sets it false, and closing the window from the title bar leaves it
    * at its default false.
    */
   public boolean ShowLargeDisplay;
   
   public LargeDisplayDlg(OperationFunctions parent) 
   {
              MyParent = parent;
    
              initializeComponent();

              // Modal must be set before setVisible(true), since that call is what blocks this
              // constructor until the dialog is hidden.
              this.setModal(true);
              this.setLocationRelativeTo(MyParent.MyParent);
              this.setVisible(true);
   }

   private void initializeComponent() 
   {
         Font f = Font.decode("Arial-BOLD-12");
         
         jLabel1 = new JLabel("This display could take quite a while");
         jLabel1.setFont(f);
         
         jLabel2 = new JLabel("To display a portion of the file click 'Cancel'");
         jLabel2.setFont(f);

         jLabel3 = new JLabel("and set the start and end traces in the Edit Panel.");
         jLabel3.setFont(f);

         jLabel4 = new JLabel("Then click the Toolbar button again.");
         jLabel4.setFont(f);

         jLabel5 = new JLabel("Start display?");
         jLabel5.setFont(f);

         
         CkDontShow = new JCheckBox("Don't show this dialog again");
         CkDontShow.setFont(f);
         
         

         BtOk = new JButton("Ok");
         BtOk.addActionListener
         (
            new ActionListener() 
            {
               @Override
		public void actionPerformed(ActionEvent e) 
               {
                  Bt_actionPerformed(e, true);
               }
            }
         );
         
 
         BtCancel = new JButton("Cancel");
         BtCancel.addActionListener
         (
            new ActionListener() 
            {
               @Override
		public void actionPerformed(ActionEvent e) 
               {
                  Bt_actionPerformed(e, false);
               }
            }
         );
         
         
         contentPane = (JPanel) this.getContentPane();
         
         // With no layout manager each widget needs explicit bounds, which addComponent sets; the
         // checkbox at y=300 sits below the buttons at y=227 and still fits inside the
         // 368-pixel-high dialog.
         contentPane.setLayout(null);

         
         addComponent(contentPane, jLabel1,      26,  21, 360, 18);
         
         addComponent(contentPane, jLabel2,      26,  76, 360, 18);

         addComponent(contentPane, jLabel3,      26, 103, 360, 18);

         addComponent(contentPane, jLabel4,      26, 135, 360, 18);

         addComponent(contentPane, jLabel5,      26, 184, 355, 18);

         
         addComponent(contentPane, CkDontShow,   51, 300, 220, 24);

         addComponent(contentPane, BtOk,         33, 227,  83, 28);
         
         addComponent(contentPane, BtCancel,    176, 227,  83, 28);        
         
         

         this.setTitle("LargeDisplayDlg");
         
         this.setSize(new Dimension(394, 368));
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
 
   



   private void Bt_actionPerformed(ActionEvent e, boolean show) 
   {
         // Shared by both buttons: the don't-show preference is stored on the parent whichever
         // button is pressed, inverted so a ticked box yields false.
         MyParent.ShowLargeDisplayDlg = !CkDontShow.isSelected();
         ShowLargeDisplay = show;
         // Hiding rather than disposing ends the modal wait in the constructor while keeping the
         // public field readable.
         this.setVisible(false);
   }
 
   
}
