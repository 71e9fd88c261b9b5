/*
 * Collects byte location and format pairs for a Min / Max run over the working set files. Each
 * click of "Add Byte Loc" reads the current byte and format from the parent window, shows the byte
 * span in the text area and stores an {location, format, last-byte offset} entry. Closing hides
 * the dialog and, once at least one entry exists, opens MultiFileMinMaxDlg with the working set
 * files and the stored entries.
 */
package ObvaLix;

import MyUtils.MyButton;
import MyUtils.MyDecoder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SelectByteLocDlg extends JDialog 
{
   /**
    * Shows itself at once and is non-modal, so the user can keep double clicking byte locations in
    * the main window while it is open.
    */
   public SelectByteLocDlg(ObvaLix_2 parent, Vector wsf)
   {
      MyParent = parent;
      WorkingSetFiles = wsf;
      initializeComponent();
      // The list stays null until the first add, and the close handler uses null to mean nothing
      // was selected.
      ByteFmts = null;
      setTitle("Select byte locations for Min / Max");
      setModal(false);
      setSize(new Dimension(500, 400));
      setLocationRelativeTo(parent);
      setVisible(true);
   }

   private void initializeComponent()
   {
      jLabel1 = new JLabel("Byte location(s)");
      jLabel2 = new JLabel("Double click on byte location in main window above to select");
      jLabel3 = new JLabel("Or enter byte location in Edit Byte box");
      jLabel4 = new JLabel("Then click \"Add Byte Loc\" button to add byte location to list");

      TaByteLocations = new JTextArea();
      Scroller = new JScrollPane(TaByteLocations);
      
      BtAddByteLoc = new MyButton("Add Byte Loc", "Add selected byte location to list");
      BtAddByteLoc.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               BtAdd_actionPerformed(e);
            }
         });

      BtClose = new MyButton("Close", "close this dialog without performing Min / Max function ");
      BtClose.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               BtClose_actionPerformed(e);
            }
         });
       
      JPanel contentPane = (JPanel)this.getContentPane();
      // With no layout manager every component needs explicit bounds, which addComponent sets.
      contentPane.setLayout(null);
      
      addComponent(contentPane, jLabel1, 40, 10, 160, 18);      
      addComponent(contentPane, Scroller, 20, 35, 440, 165);
     
      addComponent(contentPane, jLabel2, 30, 220, 460, 18);
      addComponent(contentPane, jLabel3, 30, 250, 460, 18);
      addComponent(contentPane, jLabel4, 30, 280, 460, 18);

      addComponent(contentPane, BtAddByteLoc, 20, 320, 100, 30);
      addComponent(contentPane, BtClose, 370, 320, 100, 30);
   }
   
   private void addComponent(Container container, Component c,
      int x, int y, int width, int height)
   {
      c.setBounds(x, y, width, height);
      container.add(c);
   }
   
   private void BtAdd_actionPerformed(ActionEvent e)
   {
      int ByteLoc = MyParent.GetEditByte();
      int Format  = MyParent.GetSelectedFormat();
      // A SEISX selection is resolved by location: bytes 17, 81, 85, 161, 165 and 169 become IEEE
      // float and every other byte becomes a 32 bit integer, so SEISX itself is never stored.
      if(Format == SEISX)
      {
         if((ByteLoc == 17)||(ByteLoc == 81)||(ByteLoc == 85))
            Format = IEEE_FLOAT;
         else if((ByteLoc == 161)||(ByteLoc == 165)||(ByteLoc == 169))
            Format = IEEE_FLOAT;
         else
            Format = LONG_INT;
      }
      // len is the offset of the last byte, not a byte count: a 32 bit integer at byte 181 shows
      // "Bytes 181 - 184", a short gives 181 - 182 and a single byte 181 - 181; both float formats
      // keep 3.
      int len = 3;
      if(Format == SINGLE_BYTE) len = 0;
      else if (Format == SHORT_INT) len = 1;

      TaByteLocations.append(new String("Bytes  " + ByteLoc + " - " + (ByteLoc + len) +
         "    Format  " + MyDecoder.FormatToNicerString(Format) + "\n"));

      if(ByteFmts == null) ByteFmts = new ArrayList();
      // Entry layout is [0] byte location, [1] resolved format code, [2] last-byte offset;
      // repeated adds of the same location are stored again.
      int [] ByteFmt = new int[3];
      ByteFmt[0] = ByteLoc;
      ByteFmt[1] = Format;
      ByteFmt[2] = len;
      ByteFmts.add(ByteFmt);    
      
      // After the first add the close button becomes the way forward to the Min / Max dialog.
      BtClose.setText("Continue");
      BtClose.setToolTipText("Continue to Min / Max Files dialog");
   }
   
   private void BtClose_actionPerformed(ActionEvent e)
   {
      setVisible(false);
      // With no entries the dialog is only hidden and nothing else opens.
      if(ByteFmts != null)
      {
         new MultiFileMinMaxDlg(MyParent, WorkingSetFiles, ByteFmts);
      }
   }
   
   /**
    * Returns null when nothing has been added.
    */
   protected ArrayList GetByteFmts()
   {
      return ByteFmts;
   }
   
   private JLabel jLabel1;
   private JLabel jLabel2;
   private JLabel jLabel3;
   private JLabel jLabel4;
   
   private JTextArea TaByteLocations;

   private JScrollPane Scroller;
   
   private MyButton BtAddByteLoc;
   private MyButton BtClose;
   
   private ArrayList ByteFmts;
   
   private ObvaLix_2 MyParent;
   
   private Vector WorkingSetFiles;

   /**
    * Format codes; 0 to 4 follow the parent's format numbering and SEISX is only an input value
    * that BtAdd turns into one of the others.
    */
   public final static int SHORT_INT    = 0;
   public final static int LONG_INT     = 1;
   public final static int IBM_FLOAT    = 2;
   public final static int IEEE_FLOAT   = 3;
   public final static int SINGLE_BYTE  = 4;
   public final static int SEISX        = 7;

}
