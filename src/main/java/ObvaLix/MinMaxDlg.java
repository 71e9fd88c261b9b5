/*
 * Scans the traces from an edit's start trace to its end trace, reading one value at the edit's
 * byte location and format from each. It then shows the smallest and largest values and the trace
 * numbers where they first occur. The constructor builds ten read-only fields and labels, then
 * starts a SwingWorker that scans away from the event thread. A ProgressMonitor on the parent
 * frame follows the worker's progress property. The dialog becomes visible only when the scan
 * ends, and cancelling from the monitor stops the worker and disposes the dialog.
 */
package ObvaLix;

import MyUtils.MyTextField;
import MyUtils.MyUncaughtExceptionHandler;

import Segy.Segy_2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.CancellationException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

//
//    Display the minimum and maximum values of a specified edit byte
//
public class MinMaxDlg extends JDialog
{
  private MyTextField MaxBox,MinBox,TfMinTrace,TfMaxTrace;
  private JLabel label_1,label_2,label_3,label_4,ByteLabel;
  private JButton CloseBtn;
  private JFrame MyParent;

  public final static int TRACE=2;
  /**
   * Shared between the constructor's listener and the worker, which both poll it for cancellation.
   */
  private ProgressMonitor ProgMon;
  private Segy_2 segy;

  public MinMaxDlg(Segy_2 sgy,Edit edit,Point tdpoint,JFrame parent)
  {
    MyParent=parent;
    segy=sgy;
    MinMaxDlgLayout customLayout=new MinMaxDlgLayout( );
    Container pane=getContentPane();
    pane.setFont(new Font("Helvetica",Font.PLAIN,12));
    // The layout places children by their index, so the add order below must stay as it is:
    // Minimum label, min box, Maximum label, max box, Close, byte label, two Trace labels, then
    // the two trace boxes.
    pane.setLayout(customLayout);
    label_2=new JLabel("Minimum");
    pane.add(label_2);
    MinBox=new MyTextField("");
    MinBox.setEditable(false);
    pane.add(MinBox);
    label_1=new JLabel("Maximum");
    pane.add(label_1);
    MaxBox=new MyTextField("");
    MaxBox.setEditable(false);
    pane.add(MaxBox);
    CloseBtn=new JButton("Close");
    pane.add(CloseBtn);
    CloseBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        CleanUp();
      }
    });
    ByteLabel=new JLabel(new String("Byte location "+edit.GetEditByte()));
    setTitle(segy.GetFilePath());
    pane.add(ByteLabel);
    label_3=new JLabel("Trace");
    pane.add(label_3);
    label_4=new JLabel("Trace");
    pane.add(label_4);
    TfMinTrace=new MyTextField("");
    TfMinTrace.setEditable(false);
    pane.add(TfMinTrace);
    TfMaxTrace=new MyTextField("");
    TfMaxTrace.setEditable(false);
    pane.add(TfMaxTrace);
    // The preferred size comes from the layout: 350 by 350 plus the insets.
    this.setSize(this.getPreferredSize());
    this.addWindowListener(new java.awt.event.WindowAdapter() {

      public void windowClosing(WindowEvent e) {
        CleanUp();
      }
    });

    // The 0 to 100 range matches the percentages the worker passes to setProgress.
    ProgMon=new ProgressMonitor(MyParent,"Reading Trace headers",null,0,100);
    MinMaxTask task=new MinMaxTask(edit,tdpoint);
    task.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        // Checked on every property event, so a cancel from the monitor reaches the worker even
        // between progress updates.
        if (ProgMon.isCanceled()) {
          task.cancel(true);
        }
        if("progress".equals(evt.getPropertyName())){
          ProgMon.setProgress((Integer)evt.getNewValue());
        }
      }

    });
    task.execute();
  }

  /**
   * Fills all four result boxes and shows the dialog at the given point.
   */
  private void ShowMinMax(double min,double max,int mintrace,int maxtrace,Point point)
  {
    MinBox.setText(String.valueOf(min));
    MaxBox.setText(String.valueOf(max));
    TfMinTrace.setText(String.valueOf(mintrace));
    TfMaxTrace.setText(String.valueOf(maxtrace));
    setLocation(point);
    setVisible(true);
  }

  /**
   * Shared by the Close button and the window's close box.
   */
  private void CleanUp()
  {
    setVisible(false);
    this.dispose();
  }

  class MinMaxDlgLayout implements LayoutManager {
    public MinMaxDlgLayout()
    {
    }

    public void addLayoutComponent(String name,Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
    }

    public Dimension preferredLayoutSize(Container parent)
    {
      Dimension dim=new Dimension(0,0);
      Insets insets=parent.getInsets();
      dim.width=350+insets.left+insets.right;
      dim.height=350+insets.top+insets.bottom;
      return dim;
    }

    /**
     * No minimum is enforced.
     */
    public Dimension minimumLayoutSize(Container parent)
    {
      Dimension dim=new Dimension(0,0);
      return dim;
    }

    /**
     * Sets absolute pixel bounds by child index and skips hidden children. It expects all ten
     * children to be present.
     */
    public void layoutContainer(Container parent)
    {
      Insets insets=parent.getInsets();
      Component c=parent.getComponent(0);
      if (c.isVisible()) c.setBounds(insets.left+32,insets.top+48,72,24);

      c=parent.getComponent(1);
      if (c.isVisible()) c.setBounds(insets.left+32,insets.top+88,120,24);

      c=parent.getComponent(2);
      if (c.isVisible()) c.setBounds(insets.left+205,insets.top+48,72,24);

      c=parent.getComponent(3);
      if (c.isVisible()) c.setBounds(insets.left+200,insets.top+88,120,24);

      c=parent.getComponent(4);
      if (c.isVisible()) c.setBounds(insets.left+130,insets.top+240,96,48);

      c=parent.getComponent(5);
      // Index 5 is the byte-location label across the top.
      if (c.isVisible()) c.setBounds(insets.left+32,insets.top+8,216,32);

      c=parent.getComponent(6);
      if (c.isVisible()) c.setBounds(insets.left+32,insets.top+128,72,24);

      c=parent.getComponent(7);
      if (c.isVisible()) c.setBounds(insets.left+200,insets.top+128,72,24);

      c=parent.getComponent(8);
      if (c.isVisible()) c.setBounds(insets.left+32,insets.top+168,120,24);

      c=parent.getComponent(9);
      if (c.isVisible()) c.setBounds(insets.left+200,insets.top+168,120,24);
    }
  }

  class MinMaxTask extends SwingWorker<Void,Integer>
  {
    private Edit edit;
    private Point point;

    public MinMaxTask(Edit edt,Point tdpoint)
    {
      edit=edt;
      point=tdpoint;
    }

    /**
     * Inclusive scan. For example, with start 10 and end 14, ntr is 5 and trace 10 seeds both
     * extremes. The loop then reads 11 to 14, reporting 40, 60, 80 and 100 percent. The strict
     * comparisons keep the earliest trace when values tie. The 100L makes the progress product a
     * long, so it cannot overflow an int on large ranges.
     */
    public Void doInBackground() throws Exception
    {
      int start=edit.GetStartTrace();
      int end=edit.GetEndTrace();
      int first=start;
      int ntr=end-start+1;
      double min,max;
      double cur;
      int mintrace,maxtrace;

      // Reading the first trace before the loop seeds min and max with a real value, so no
      // sentinel is needed.
      segy.ReadTrace(start);
      cur=segy.ReadTraceValue(edit.GetEditByte(),edit.GetFormat());
      min=cur;
      max=cur;
      mintrace=start;
      maxtrace=start;
      start++;
      while(start<=end) {
        segy.ReadTrace(start);
        cur=segy.ReadTraceValue(edit.GetEditByte(),edit.GetFormat());
        if (cur<min) {
          min=cur;
          mintrace=start;
        }
        if (cur>max) {
          max=cur;
          maxtrace=start;
        }
        // progress relative to the first trace of the range
        setProgress((int)((start-first+1)*100L/ntr));
        start++;
        // Returning here skips ShowMinMax, so a cancelled scan never shows the dialog.
        if(ProgMon.isCanceled()) {cancel(true); return null;}
      }
      ShowMinMax(min,max,mintrace,maxtrace,point);
      return null;
    }

    /**
     * Runs on the event thread after the scan. get() throws CancellationException if the task was
     * cancelled, which leads to a message and disposes the dialog. Any other failure from the scan
     * goes to the exception handler.
     */
    public void done()
    {
      try {
        get();
        ProgMon.close();
      } catch(CancellationException ie){
        JOptionPane.showMessageDialog(MyParent,"Min Max operation cancelled",
                  "Min Max",JOptionPane.INFORMATION_MESSAGE);
        setVisible(false);
        dispose();
      } catch(Exception ex){
        MyUncaughtExceptionHandler mue=new MyUncaughtExceptionHandler();
        mue.showException(Thread.currentThread(),ex);
      }
    }
  }
}
