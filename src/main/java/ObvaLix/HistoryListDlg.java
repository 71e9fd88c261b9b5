/*
 * Modal dialog that lists the recorded operations for one file and reports which earlier state the
 * user wants to return to. The constructor builds a fixed-layout window, shows it and blocks until
 * one of the buttons hides it; the caller then reads the choice with GetIndex. The result is the
 * selected list index, or -99 for Cancel or for choosing the last operation. It is -1 if the
 * window is closed without a button or if OK is pressed with nothing selected.
 */
package ObvaLix;

import MyUtils.MyTextField;
import MyUtils.MyUrl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class HistoryListDlg extends JDialog
{
   protected MyTextField TfFileName;
   private   JScrollPane Scroller;
   protected   JList HistoryList;
   protected   JButton OkBtn;
   protected   JButton BtHelp;
   protected   JButton CancelBtn;
   private   JPanel contentPane;
   protected int indx;

     public HistoryListDlg(String fname, Vector opers, JFrame parent) 
     {
        initializeComponent(fname, opers);
        setModal(true);
        // Set before setVisible because the modal show blocks here, and the button handlers
        // overwrite indx while the dialog is open.
        indx = -1;
        setLocationRelativeTo(parent);
        setVisible(true);
     }


     protected int GetIndex()
     {
        return indx;
     }

     private void initializeComponent(String fname, Vector opers) 
     {  
        TfFileName = new MyTextField(fname);
        HistoryList = new JList(opers);
        HistoryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Font.decode reads the name-size form, giving Courier New at 12 points.
        HistoryList.setFont(Font.decode("Courier New-12"));
        Scroller = new JScrollPane(HistoryList);
        Scroller.setPreferredSize(new Dimension(440,250));
      // Button row at bottom
        OkBtn     = new JButton("OK");
        OkBtn.setToolTipText("Restore trace headers to selected state");
        OkBtn.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                Btn_actionPerformed(e, true);
            }
        });
        BtHelp = new JButton("Help");
        BtHelp.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                BtHelp_actionPerformed(e);
            }
        });
        CancelBtn = new JButton("Cancel");
        CancelBtn.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                Btn_actionPerformed(e, false);
            }
        });
    
        contentPane = (JPanel) getContentPane();
        // Set to absolute layout, and add components
        contentPane.setLayout(null);
        addComponent(contentPane, TfFileName,   12,   5,  397,  20);
        addComponent(contentPane, Scroller,     5,  40,  424, 202);
        
        addComponent(contentPane, OkBtn,     13, 253, 93, 47);
        addComponent(contentPane, BtHelp,   169, 253, 93, 47);
        addComponent(contentPane, CancelBtn, 326, 253, 93, 47);
        setTitle("History for file:");
        setSize(new Dimension(450, 350));
     }


   private void addComponent(Container container,Component c,int x,int y,int width,int height) 
   {
      c.setBounds(x,y,width,height);
      container.add(c);
   }



   private void Btn_actionPerformed(ActionEvent e, boolean ok)
   {
      if(ok)
      {
         indx = HistoryList.getSelectedIndex();
         // The last index is the current state. With five operations at indices 0 to 4, choosing 4
         // would undo nothing, so it is rejected. Choosing 2 returns 2, which per the message
         // undoes operations 3 and 4.
         if(indx == (HistoryList.getModel().getSize()-1))
         {
            String msg = "Selecting the last operation does not undo it.\nTo undo the last, (or any) operation select the\noperation previous to the one to be undone.";
            JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
            indx = -99;
         }
      }
      else indx = -99;
      // Runs in every case, even after the error message, so the dialog always closes and the
      // caller gets -99 instead of a second chance.
      setVisible(false);
   }


   private void BtHelp_actionPerformed(ActionEvent e) 
   {
         new MyUrl("obvalix","edit","undo");
   }
    
    
}
