/*
 * A non-modal dialog that searches the parent viewer's current SEG-Y data for the first trace
 * after the current one whose header holds a typed value at a given byte location and format. A
 * checkbox can add a second value that must also match. Search reads the fields, reads each later
 * trace with ReadTrace, then checks it with ReadTraceValue. The first match is passed to the
 * parent's TraceBoxChanged; if none is found, an error message is shown.
 */
package ObvaLix;

import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyTextField;

import Segy.Segy_2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class SearchHeaderDlg extends JDialog
{
  private MyTextField TfFirstValue;
  private MyTextField TfFirstByte;
  private MyTextField TfFirstFormat;
  private MyTextField TfSecondValue;
  private MyTextField TfSecondByte;
  private MyTextField TfSecondFormat;
  private MyComboBox CbFirstFormat;
  private MyComboBox CbSecondFormat;
  private JCheckBox CkSecondValue;
  private MyButton BtSearch;
  private MyButton BtClose;
  private ObvaLix_2 MyParent;

  public SearchHeaderDlg(ObvaLix_2 parent)
  {
    MyParent = parent;
    InitializeComponent();
    setModal(false);
    setLocationRelativeTo(MyParent);
    setVisible(true);
  }

  private void InitializeComponent()
  {
    JLabel LbValue = new JLabel("Value");
    JLabel LbByte = new JLabel("Byte Location");
    JLabel LbFormat = new JLabel("Format");
    JLabel LbFirst = new JLabel("Search all headers for ");
    TfFirstValue = new MyTextField("");
    TfFirstByte = new MyTextField("9");
    String[] formats = {"16 bit integer", "32 bit integer", "IBM float", "IEEE float", "8 bit integer"};
    CbFirstFormat = new MyComboBox(formats, 1);
    CkSecondValue = new JCheckBox("Secondary search value", false);
    CkSecondValue.addActionListener(new ActionListener() 
      {
      public void actionPerformed(ActionEvent e) 
        {
        SecondValue_actionPerformed(e);
        }
      });
    TfSecondValue = new MyTextField("");
    TfSecondByte = new MyTextField("13");
    CbSecondFormat = new MyComboBox(formats, 1);
    EnableSecondary(false);
    JLabel LbExpln = new JLabel("When using secondary search field both values must be present in trace header");
    JLabel LbExpln2 = new JLabel("Useful for searching for specific inline / xline pair");
    BtSearch = new MyButton("Search", "Search for header containing the above search value(s)");
    JLabel LbStart = new JLabel("Search starts at one trace past current trace");
    BtSearch.addActionListener(new ActionListener() 
      {
      public void actionPerformed(ActionEvent e) 
        {
        Bt_actionPerformed(e, false);
        }
      });
    BtClose = new MyButton("Close", "Close this dialog");
    BtClose.addActionListener(new ActionListener() 
      {
      public void actionPerformed(ActionEvent e) 
        {
        Bt_actionPerformed(e, true);
        }
      });
        
    // Setup layout of panel with given components
    setSize(new Dimension(600, 360));
    JPanel Pane = (JPanel) getContentPane();
    Pane.setLayout(null);
    addComponent(Pane, LbValue, 200, 10, 100, 20);
    addComponent(Pane, LbByte, 300, 10, 140, 20);
    addComponent(Pane, LbFormat, 450, 10, 100, 20);
    addComponent(Pane, LbFirst, 10, 40, 190, 20);
    addComponent(Pane, TfFirstValue, 200, 40, 90, 20);
    addComponent(Pane, TfFirstByte, 300, 40, 90, 20);
    addComponent(Pane, CbFirstFormat, 420, 40, 120, 20);
    addComponent(Pane, CkSecondValue, 10, 100, 190, 20);
    addComponent(Pane, TfSecondValue, 200, 100, 90, 20);
    addComponent(Pane, TfSecondByte, 300, 100, 90, 20);
    addComponent(Pane, CbSecondFormat, 420, 100, 120, 20);
    addComponent(Pane, LbExpln, 10, 170, 590, 20);
    addComponent(Pane, LbExpln2, 10, 200, 590, 20);
    addComponent(Pane, LbStart, 10, 230, 590, 20);
    addComponent(Pane, BtSearch, 10, 280, 100, 40);
    addComponent(Pane, BtClose, 480, 280, 100, 40);
    }
  private void addComponent(Container container, 
    Component c, int x, int y, int width, int height) 
    {
    c.setBounds(x, y, width, height);
    container.add(c);
    }
  private void Bt_actionPerformed(ActionEvent e, boolean close)
    {
    if(close)
      setVisible(false);
    else
      SearchSegy();
    }  
  private void SecondValue_actionPerformed(ActionEvent e)
    {
    EnableSecondary(CkSecondValue.isSelected());
    }
  /**
   * Called with false during setup so the secondary fields start disabled, matching the unchecked
   * box.
   */
  private void EnableSecondary(boolean enable)
    {
    TfSecondValue.setEnabled(enable);
    TfSecondByte.setEnabled(enable);
    CbSecondFormat.setEnabled(enable);
    }
    
  private void SearchSegy()
    {
    Segy_2 segy;
    segy = MyParent.GetCurrentSegy();
    int Ntr = segy.NumberOfTraces();
    int t;
    double FirstRead, SecondRead;
    boolean Second = CkSecondValue.isSelected();
    // Empty or non-numeric text makes these parses throw NumberFormatException, so no search runs.
    double FirstValue = Double.parseDouble(TfFirstValue.getText());
    int FirstByte = Integer.parseInt(TfFirstByte.getText());
    int FirstFormat = CbFirstFormat.getSelectedIndex();
    double SecondValue = 0;
    // The secondary byte and format default to the first ones so they are initialised; they are
    // only compared when Second is set.
    int SecondByte = FirstByte;
    int SecondFormat = FirstFormat;
    if(Second)
      {
      SecondValue = Double.parseDouble(TfSecondValue.getText());
      SecondByte = Integer.parseInt(TfSecondByte.getText());
      SecondFormat = CbSecondFormat.getSelectedIndex();
      }

    // The search runs forward only and does not wrap: with current trace 5 of 10, it checks traces
    // 6 to 10.
    for(t=MyParent.GetCurrentTrace()+1; t<=Ntr; t++)
      {
      segy.ReadTrace(t);
      FirstRead = segy.ReadTraceValue(FirstByte, FirstFormat);
      if(Second)
        {
        SecondRead = segy.ReadTraceValue(SecondByte, SecondFormat);
        if(FirstRead==FirstValue && SecondRead==SecondValue)
          {
          MatchFound(t);
          break;
          }
        }
      else
        {
        if(FirstRead==FirstValue)
          {
          MatchFound(t);
          break;
          }
        }
      }
    // The loop leaves t at Ntr+1 only when no break happened, which signals that nothing matched.
    if(t>Ntr)
      {
      JOptionPane.showMessageDialog(this, "Search value(s) not found in headers",
        "Error", JOptionPane.ERROR_MESSAGE); 
      }
    }
    
    private void MatchFound(int trace)
      {
      MyParent.TraceBoxChanged(trace);
      }
}
