/*
 * Shows a non-modal dialog that reads a shotpoint value for each trace in a range through Segy_2,
 * finds the most common shot-to-shot increment, and lists every adjacent pair of traces whose
 * increment differs from it. ScanSegyFile drives each scan. It fills a buffer of shot values, and
 * GetSpInc turns it into the shared Spincs array and the normal increment. ScanSpRange then reads
 * Spincs to fill the list model, so GetSpInc must run first. The renderer colours each entry
 * against the sign stored in Pos, and clicking an entry sends its first trace number to the parent
 * window.
 */
package ObvaLix;

import MyUtils.MyArrays;
import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyFormat;
import MyUtils.MyTextField;
import MyUtils.MyUrl;

import Segy.Segy_2;

import MeldeBex.MeldeBex_2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class SpScanDlg extends JDialog
{

   /**
    * Builds the controls and scans traces s through e before the dialog is shown, so the list is
    * already filled on first display. s and e are kept in start and end, so the Scan button
    * rescans the same range with whatever byte and format are then entered.
    */
   public SpScanDlg(ObvaLix_2 parent, Segy_2 segy,
      MeldeBex_2 defaults, int s, int e)
   {
      super(parent);

	  ScanSegy = segy;
	  
	  start = s;
	  end = e;
	  
	  MyParent = parent;
      
      int SpFormat = defaults.GetSpFormat();
      // IEEE_FLOAT is the index of "IEEE float" in the Formats combo, so Seisx files start with
      // that format selected whatever the defaults hold.
      if(ScanSegy.IsSeisx()) SpFormat = IEEE_FLOAT;
            
      SpScanDlgLayout customLayout = new SpScanDlgLayout();
      getContentPane().setFont(new Font("Helvetica", Font.PLAIN, 12));
      getContentPane().setLayout(customLayout);

      TitleLbl = new JLabel("Shotpoint integrity scan for " + segy.GetFilePath());
      getContentPane().add(TitleLbl);
      
      FirstSpLbl = new JLabel();
      getContentPane().add(FirstSpLbl);
      
      LastSpLbl = new JLabel();
      getContentPane().add(LastSpLbl);
      
      SpIncLbl = new JLabel();
      getContentPane().add(SpIncLbl);
      
      ErrorLbl = new JLabel("Non standard shot increments");
      getContentPane().add(ErrorLbl);
            
	  model = new DefaultListModel();
      SpErrorList = new JList(model);

	  renderer = new CustomCellRenderer();
      SpErrorList.setCellRenderer(renderer);
	  // MoveToTrace works from the list's selected value rather than the index passed here.
	  MouseListener mouseListener = new MouseAdapter() {
          public void mouseClicked(MouseEvent e) {
              int index = SpErrorList.locationToIndex(e.getPoint());
              MoveToTrace(index);
          }
      };
      SpErrorList.addMouseListener(mouseListener);
	  
      sp_SpErrorBox = new JScrollPane(SpErrorList);
      getContentPane().add(sp_SpErrorBox);
            
      BtScan = new MyButton("Scan", "Scan file again if shotpoint byte or format changed");
      getContentPane().add(BtScan);
      BtScan.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            ScanSegyFile(ScanSegy, start, end);
         }
      });
      
      BtHelp = new MyButton("Help");
      getContentPane().add(BtHelp);
      BtHelp.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            HelpBtn_actionPerformed(e);
         }
      });

      ExitBtn = new MyButton("Exit", "Close this dialog");
      getContentPane().add(ExitBtn);
      ExitBtn.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // Exit disposes the dialog, while closing the window below only hides it.
            setVisible(false);
            dispose();
         }
      });

      LbSpByte = new JLabel("Shotpoint Byte");
      getContentPane().add(LbSpByte);

      TfSpByte = new MyTextField(String.valueOf(defaults.GetSpByte()));
      getContentPane().add(TfSpByte);

      LbSpFormat = new JLabel("Format");
      getContentPane().add(LbSpFormat);

      String Formats[] = {"16 bit integer", "32 bit integer", "IBM float", "IEEE float",
         "8 bit integer"};
      CbSpFormat = new MyComboBox(Formats, SpFormat);
      getContentPane().add(CbSpFormat);
      
      setSize(getPreferredSize());
      
      addWindowListener(new WindowAdapter()
      {
         public void windowClosing(WindowEvent  e)
         {
            setVisible(false);
         }
      });

      setModal(false);
      setLocationRelativeTo(parent);      
	  ScanSegyFile(ScanSegy, s, e);
      setVisible(true);
   }
   
   /**
    * Rescans traces s through e inclusive and replaces any earlier list entries. The byte field
    * must parse as an int on every read. The range needs e >= s + 1, because later steps index
    * element 0 of arrays sized ntr and ntr - 1. E.g. s=10, e=14 gives ntr=5 and reads traces 10 to
    * 14.
    */
   protected void ScanSegyFile(Segy_2 segy, int s, int e)
   {
      double[] SpBuff;

	  model.clear();

	  ScanSegy = segy;

	  TitleLbl.setText("Shotpoint integrity scan for " + segy.GetFilePath());

      int ntr = e - s + 1;
      SpBuff = new double[ntr];

      for(int i = 0; i < ntr; i++)
      {
         // s is advanced after each read, so entry i holds the value of trace s+i. The combo's
         // selected index is passed directly as the format code.
         SpBuff[i] = ScanSegy.ReadSegyValue(TRACE, CbSpFormat.getSelectedIndex(),
            Integer.parseInt(TfSpByte.getText()), s++);
      }
      
      FirstSpLbl.setText("First shot " + SpBuff[0]);
      LastSpLbl.setText("Last shot " + SpBuff[SpBuff.length - 1]);
      double SpIncr = GetSpInc(SpBuff);
      // Pos records the direction of the normal increment for the renderer; a zero increment
      // counts as not positive.
      Pos = SpIncr > 0.0;
      SpIncLbl.setText("Normal shot increment " + new MyFormat("%.3f").format(SpIncr));
      
      ScanSpRange(SpBuff, SpIncr);
   }  
   
   /**
    * Returns the most frequent difference between adjacent shot values and leaves all the
    * differences in Spincs for ScanSpRange. Sorting groups equal differences, and freq counts
    * equal neighbours in the current run, which is its length minus one. A run replaces the best
    * only when strictly longer, so ties go to the smaller value, and if all differ the smallest
    * difference is returned. E.g. shots 100,101,102,104,105 give 1,1,2,1, sorted 1,1,1,2. The run
    * of 1s reaches freq 2 and closes at the 2, so 1 is returned.
    */
   private double GetSpInc(double SpBuff[])
   {
      Spincs = new double[SpBuff.length - 1];

      for(int i = 0; i < (SpBuff.length - 1); i++)
         Spincs[i] = SpBuff[i + 1] - SpBuff[i];
            
      double [] sorted = MyArrays.CopyArray(Spincs);
      Arrays.sort(sorted);
      
      int n = 0;
      int freq, maxfreq = 0;
      double stdinc = sorted[n];
      freq = 0;
      
      while(n < sorted.length - 1)
      {
         if(sorted[n] == sorted[n + 1])
            freq++;
         else
         {
            if(freq > maxfreq)
            {
               maxfreq = freq;
               stdinc = sorted[n];
            }
            freq = 0;
         }
         n++;
      }

      // The last run has no following different value to close it, so it is checked here. When
      // freq is positive, sorted[n-1] equals sorted[n].
      if(freq > maxfreq)
      {
         stdinc = sorted[n - 1];
      }
         
      return stdinc;
   }
   
   /**
    * Lists each pair whose difference is not exactly equal to the normal increment. The comparison
    * is exact, so values differing only by rounding are listed too. Trace numbers are 1-based
    * positions in the scanned buffer (i+1 and i+2). MoveToTrace and the renderer both parse this
    * entry text back, so its word layout must stay as is.
    */
   private void ScanSpRange(double SpBuff[],  double SpIncr)
   {
      for(int i = 0; i < (SpBuff.length - 1); i++)
      {
         if(Spincs[i] != SpIncr)
         {
            int tr1 = i + 1;
            int tr2 = i + 2;
            String err = "Trace " + tr1 + " to trace " + tr2 +
               "   SP increment = " + Spincs[i];
         	model.addElement(err);
         }
      }
   }
   
   /**
    * Takes the second whitespace-separated word of the selected entry, which is the first trace
    * number; e.g. "Trace 3 to trace 4 ..." gives 3. Nothing happens when no entry is selected.
    */
   private void MoveToTrace(int indx)
   {

	   String str = (String)(SpErrorList.getSelectedValue());
	   if(str == null) return;

	   String[] tokens = str.split("\\s+");
	   int tr = Integer.parseInt(tokens[1]);

	   MyParent.SetTraceBoxValue(tr);
   }
   
   private void HelpBtn_actionPerformed(ActionEvent e)
   {
      new MyUrl("obvalix", "oper", "spcheck");
   }
   
   /**
    * Places each visible component at a fixed pixel position offset by the container insets.
    * Preferred size is a fixed 621 by 563 plus insets, and minimum size is zero.
    */
   private class SpScanDlgLayout implements LayoutManager
   {
      public SpScanDlgLayout()
      {
      }
      
      public void addLayoutComponent(String name, Component comp)
      {
      }
      
      public void removeLayoutComponent(Component comp)
      {
      }
      
      public Dimension preferredLayoutSize(Container parent)
      {
         Dimension dim = new Dimension(0, 0);
         Insets insets = parent.getInsets();
         dim.width = 621 + insets.left + insets.right;
         dim.height = 563 + insets.top + insets.bottom;
         return dim;
      }
      
      public Dimension minimumLayoutSize(Container parent)
      {
         Dimension dim = new Dimension(0, 0);
         return dim;
      }
      
      public void layoutContainer(Container parent)
      {
         Insets insets = parent.getInsets();
         Component c;
         
         c = LbSpByte;
         if (c.isVisible())
         {
            c.setBounds(insets.left + 8, insets.top + 18, 100, 20);
         }
         c = TfSpByte;
         if (c.isVisible())
         {
            c.setBounds(insets.left + 120, insets.top + 18, 60, 20);
         }
            
         c = LbSpFormat;
         if (c.isVisible())
         {
            c.setBounds(insets.left + 220, insets.top + 18, 60, 20);
         }
         
         c = CbSpFormat;
         if (c.isVisible())
         {
            c.setBounds(insets.left + 300, insets.top + 18, 150, 20);
         }

         c = TitleLbl;
         if (c.isVisible())
         {
            c.setBounds(insets.left + 8, insets.top + 48, 700, 24);
         }
         c = FirstSpLbl;
         if (c.isVisible())
         {
            c.setBounds(insets.left + 16, insets.top + 86, 256, 24);
         }
         c = LastSpLbl;
         if (c.isVisible())
         {
            c.setBounds(insets.left + 16, insets.top + 118, 256, 24);
         }
         c = SpIncLbl;
         if (c.isVisible())
         {
            c.setBounds(insets.left + 16, insets.top + 150, 256, 24);
         }
         c = ErrorLbl;
         if (c.isVisible())
         {
            c.setBounds(insets.left + 176, insets.top + 206, 264, 24);
         }
         c = sp_SpErrorBox;
         if (c.isVisible())
         {
            c.setBounds(insets.left + 40, insets.top + 254, 544, 200);
         }
         c = BtScan;
         if (c.isVisible())
         {
            c.setBounds(insets.left + 32, insets.top + 478, 144, 48);
         }
         c = BtHelp;
         if (c.isVisible())
         {
            c.setBounds(insets.left + 241, insets.top + 478, 144, 48);
         }
         c = ExitBtn;
         if (c.isVisible())
         {
            c.setBounds(insets.left + 450, insets.top + 478, 144, 48);
         }
      }
   }

   JLabel TitleLbl;
   JLabel LbFname;
   JLabel FirstSpLbl;
   JLabel LastSpLbl;
   JLabel SpIncLbl;
   JLabel ErrorLbl;
   JList  SpErrorList;
   DefaultListModel model;
   JScrollPane sp_SpErrorBox;
   JLabel LbSpFormat;
   MyComboBox CbSpFormat;
   JLabel LbSpByte;
   MyTextField TfSpByte;
   MyButton BtScan;
   MyButton BtHelp;
   MyButton ExitBtn;
   Segy_2 ScanSegy;
   
   /**
    * Range given to the constructor, reused by every Scan button press.
    */
   private  int start, end;
   
   private  CustomCellRenderer renderer;
   
   /**
    * Adjacent shot differences, written by GetSpInc and read by ScanSpRange with the same
    * indexing.
    */
   private double[] Spincs;

   /**
    * True when the normal increment is positive; read by the renderer on every repaint.
    */
   boolean Pos;
   
   private ObvaLix_2 MyParent;
   
   /**
    * Passed as the first argument of every ReadSegyValue call.
    */
   public static final int TRACE        = 2;
   public static final int IEEE_FLOAT   = 3;
   
   /**
    * Colours each list entry by the increment at the end of its text. An entry is red when Pos is
    * true and the increment is negative, or when Pos is false and it is positive. It is blue when
    * the increment is zero and black otherwise.
    */
   private class CustomCellRenderer extends DefaultListCellRenderer
   {

	  @Override
      public Component getListCellRendererComponent(JList list, Object value,
         int index, boolean isSelected, boolean hasFocus)
      {
         JLabel label =
            (JLabel) super.getListCellRendererComponent(list, value, index,
               isSelected, hasFocus);

         String str = label.getText();

         // The substring keeps the leading space, which Float.parseFloat ignores; e.g. "... =
         // -1.0" yields -1.0, shown red when Pos is true.
         str = str.substring(str.lastIndexOf(' '));
         float inc = Float.parseFloat(str);
         if((Pos && inc < 0) || (!Pos && inc > 0))
        	 label.setForeground(Color.red);
         else if(inc == 0)
        	 label.setForeground(Color.blue);
         else
        	 label.setForeground(Color.black);
         return label;
      }
   }
}
