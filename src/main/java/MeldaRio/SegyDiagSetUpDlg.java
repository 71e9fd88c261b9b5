/*
 * Builds a modal dialog that gathers settings for a trace diagnostic view: the text header
 * encoding, a start and end trace, and a byte offset plus number format for a shotpoint value and
 * two titled windows. Both constructors lead into SetupParameters, which fills the controls from a
 * MeldeBex_2 defaults object and the caller's trace range. The inner layout manager places every
 * control at fixed pixel positions and reports a fixed preferred size, which the dialog takes as
 * its own size. OK and Cancel both hide the dialog and store which one was pressed in Ok, while
 * the window close box hides it without changing Ok.
 */
package MeldaRio;

import MyUtils.MyButton;
import MyUtils.MyTextField;
import MyUtils.MyUrl;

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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class SegyDiagSetUpDlg extends JDialog
{
  /**
   * Values 0 to 3 match the item order of the format combo boxes, and SINGLE_BYTE matches the
   * fifth item of the window lists, so these constants are used directly as combo box indices.
   */
  public final static int SHORT_INT = 0;
  public final static int LONG_INT= 1;
  public final static int IBM_FLOAT= 2;
  public final static int IEEE_FLOAT= 3;
  public final static int SINGLE_BYTE= 4;
  public final static int EBCDIC = 5;
  public final static int ASCII = 6;
  public final static int SEISX = 7;
  /**
   * This second set restarts at 0, so its values overlap with the format codes above and the two
   * sets must not be mixed.
   */
  public final static int EBCHEAD = 0;
  public final static int BINARY = 1;
  public final static int TRACE = 2;
  public final static int SAMPLES = 3;

  /**
   * Set to true only by OK and to false by Cancel. Closing the window leaves it unchanged, so it
   * keeps the Java default of false unless a button was pressed before.
   */
  protected boolean Ok;

  JLabel EbcdicLbl;
  JLabel StartLbl, EndLbl;
  MyTextField StartTraceBox, EndTraceBox;
  ButtonGroup cbg;
  JRadioButton EbcdicBtn;
  JRadioButton AsciiBtn;

  JLabel SpLbl, SpByteLbl, SpFormatLbl;
  MyTextField SpByteBox;
  JComboBox SpFormatLst;

  JLabel Wind1Lbl, Wind1ByteLbl, Wind1FormatLbl;
  MyTextField Wind1ByteBox;
  JComboBox Wind1FormatLst;
  JLabel Wind2Lbl, Wind2ByteLbl, Wind2FormatLbl;
  MyTextField Wind2ByteBox;
  JComboBox Wind2FormatLst;
  MyTextField Wind1TitleBox;
  JLabel Wind1TitleLbl;
  JLabel Wind2TitleLbl;
  MyTextField Wind2TitleBox;
  MyButton OkBtn;
  MyButton HelpBtn;
  MyButton CancelBtn;

  public SegyDiagSetUpDlg(JFrame parent, boolean seisx, int start, int end)
  {
    // With no defaults supplied, a new MeldeBex_2 supplies the initial header format, byte offsets
    // and formats.
    MeldeBex_2 Defaults = new MeldeBex_2();
    SetupParameters(parent, seisx, start, end, Defaults);
  }

  public SegyDiagSetUpDlg(JFrame parent, boolean seisx, int start, int end, MeldeBex_2 Defaults)
  {
    // A null defaults argument is treated the same way as the shorter constructor.
    if(Defaults == null) Defaults = new MeldeBex_2();
    SetupParameters(parent, seisx, start, end, Defaults);
  }

  /**
   * Every field that layoutContainer reads must be assigned here before the dialog is sized or
   * shown, because the layout calls isVisible on each field without a null check.
   */
  private void SetupParameters(JFrame parent, boolean seisx, int start, int end, MeldeBex_2 Defaults)
  {
    SegyDiagSetUpDlgLayout CustomLayout = new SegyDiagSetUpDlgLayout();
    getContentPane().setFont(new Font("Helvetica", Font.PLAIN, 12));
    getContentPane().setLayout(CustomLayout);

    EbcdicLbl = new JLabel("EBCDIC header format");
    getContentPane().add(EbcdicLbl);

    cbg=new ButtonGroup();
    EbcdicBtn = new JRadioButton("EBCDIC", (Defaults.GetTextHeaderFormat() == EBCDIC)? true: false); 
    cbg.add(EbcdicBtn);
    getContentPane().add(EbcdicBtn);
    // ASCII is selected for any header format other than EBCDIC, so exactly one of the two buttons
    // starts selected, and the ButtonGroup keeps them exclusive after that.
    AsciiBtn = new JRadioButton("ASCII", (Defaults.GetTextHeaderFormat() != EBCDIC)? true: false); 
    cbg.add(AsciiBtn);
    getContentPane().add(AsciiBtn);

    StartLbl = new JLabel("Start Trace");
    getContentPane().add(StartLbl);
    EndLbl = new JLabel("End Trace");
    getContentPane().add(EndLbl);

    // The trace range is shown as plain text, and nothing here parses or checks it.
    StartTraceBox = new MyTextField(String.valueOf(start));
    getContentPane().add(StartTraceBox);
    EndTraceBox = new MyTextField(String.valueOf(end));
    getContentPane().add(EndTraceBox);

    SpLbl = new JLabel("Shotpoint");
    getContentPane().add(SpLbl);
    SpByteLbl = new JLabel("Byte");
    getContentPane().add(SpByteLbl);
    SpFormatLbl = new JLabel("Format");
    getContentPane().add(SpFormatLbl);

    SpByteBox = new MyTextField(String.valueOf(Defaults.GetSpByte()));
    getContentPane().add(SpByteBox);
    // This list has only four items, so only indices 0 to 3 are valid. For example, a GetSpFormat
    // result of 4 (SINGLE_BYTE) would make setSelectedIndex throw IllegalArgumentException.
    SpFormatLst = new JComboBox();
    SpFormatLst.addItem("16 bit integer");
    SpFormatLst.addItem("32 bit integer");
    SpFormatLst.addItem("IBM float");
    SpFormatLst.addItem("IEEE float");
    SpFormatLst.setBackground(Color.white);
    // When seisx is set, the defaults are ignored and index 3, the "IEEE float" item, is selected.
    if(seisx) SpFormatLst.setSelectedIndex(IEEE_FLOAT);
    else SpFormatLst.setSelectedIndex(Defaults.GetSpFormat());
    getContentPane().add(SpFormatLst);

    Wind1Lbl = new JLabel("Window 1");
    getContentPane().add(Wind1Lbl);
    Wind1ByteLbl = new JLabel("Byte");
    getContentPane().add(Wind1ByteLbl);
    Wind1FormatLbl = new JLabel("Format");
    getContentPane().add(Wind1FormatLbl);

    Wind1ByteBox = new MyTextField(String.valueOf(Defaults.GetXByte()));
    getContentPane().add(Wind1ByteBox);
    Wind1FormatLst = new JComboBox();
    Wind1FormatLst.addItem("16 bit integer");
    Wind1FormatLst.addItem("32 bit integer");
    Wind1FormatLst.addItem("IBM float");
    Wind1FormatLst.addItem("IEEE float");
    // Index 4 matches SINGLE_BYTE, which this list accepts and the shotpoint list does not.
    Wind1FormatLst.addItem("8 bit integer");
    Wind1FormatLst.setBackground(Color.white);
    if(seisx) Wind1FormatLst.setSelectedIndex(IEEE_FLOAT);
    else Wind1FormatLst.setSelectedIndex(Defaults.GetXFormat());
    getContentPane().add(Wind1FormatLst);

    Wind2Lbl = new JLabel("Window 2");
    getContentPane().add(Wind2Lbl);
    Wind2ByteLbl = new JLabel("Byte");
    getContentPane().add(Wind2ByteLbl);
    Wind2FormatLbl = new JLabel("Format");
    getContentPane().add(Wind2FormatLbl);

    Wind2ByteBox = new MyTextField(String.valueOf(Defaults.GetYByte()));
    getContentPane().add(Wind2ByteBox);
    Wind2FormatLst = new JComboBox();
    Wind2FormatLst.addItem("16 bit integer");
    Wind2FormatLst.addItem("32 bit integer");
    Wind2FormatLst.addItem("IBM float");
    Wind2FormatLst.addItem("IEEE float");
    Wind2FormatLst.addItem("8 bit integer");
    Wind2FormatLst.setBackground(Color.white);
    if(seisx) Wind2FormatLst.setSelectedIndex(IEEE_FLOAT);
    else Wind2FormatLst.setSelectedIndex(Defaults.GetYFormat());
    getContentPane().add(Wind2FormatLst);

    // The window titles start as fixed text and are not taken from the defaults.
    Wind1TitleBox = new MyTextField("X Coordinate");
    getContentPane().add(Wind1TitleBox);
    Wind1TitleLbl = new JLabel("Title");
    getContentPane().add(Wind1TitleLbl);

    Wind2TitleLbl = new JLabel("Title");
    getContentPane().add(Wind2TitleLbl);
    Wind2TitleBox = new MyTextField("Y Coordinate");
    getContentPane().add(Wind2TitleBox);

    OkBtn = new MyButton("OK");
    getContentPane().add(OkBtn);
    // OK and Cancel share one handler and differ only in the flag they pass, which becomes the
    // value of Ok.
    OkBtn.addActionListener(new ActionListener() { 
      public void actionPerformed(ActionEvent e) {Btn_actionPerformed(e, true);}});
    HelpBtn = new MyButton("Help");
    getContentPane().add(HelpBtn);
    HelpBtn.addActionListener(new ActionListener() { 
      public void actionPerformed(ActionEvent e) {HelpBtn_actionPerformed(e);}});
    CancelBtn = new MyButton("Cancel");
    getContentPane().add(CancelBtn);
    CancelBtn.addActionListener(new ActionListener() { 
      public void actionPerformed(ActionEvent e) {Btn_actionPerformed(e, false);}});

    // The preferred size comes from the custom layout, which is 390 by 670 pixels plus the content
    // pane insets.
    setSize(getPreferredSize());
    setLocationRelativeTo(parent);
    // Because the dialog is modal, a caller's setVisible(true) blocks until one of the handlers
    // below hides the dialog.
    setModal(true);
	// Closing the window only hides the dialog, so it can be shown again with its controls and Ok
	// as they were left.
	addWindowListener(new WindowAdapter(){
		public void windowClosing(WindowEvent e)
		    { setVisible(false); }});
  }

  /**
   * Positions are fixed offsets from the container insets and do not scale with the window. Adding
   * and removing components is ignored, and the minimum size is zero.
   */
  class SegyDiagSetUpDlgLayout implements LayoutManager
  {
    public SegyDiagSetUpDlgLayout() {}
    public void addLayoutComponent(String name, Component comp) {}
    public void removeLayoutComponent(Component comp) {}
    public Dimension preferredLayoutSize(Container parent)
    {
      Dimension dim = new Dimension(0, 0);
      Insets insets = parent.getInsets();
        dim.width = 390 + insets.left + insets.right;
        dim.height = 670 + insets.top + insets.bottom;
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
        c = EbcdicLbl;
        // Hidden components are skipped and their space stays empty, because the positions of the
        // other components do not depend on them.
        if(c.isVisible())c.setBounds(insets.left + 8, insets.top + 8, 256, 32);
        c = EbcdicBtn;
        if(c.isVisible())c.setBounds(insets.left + 8, insets.top + 48, 112, 24);
        c = AsciiBtn;
        if(c.isVisible())c.setBounds(insets.left + 128, insets.top + 48, 128, 24);
        c = StartLbl;
        if(c.isVisible())c.setBounds(insets.left + 8, insets.top + 80, 120, 24);
        c = EndLbl;
        if(c.isVisible())c.setBounds(insets.left + 128, insets.top + 80, 120, 24);
        c = StartTraceBox;
        if(c.isVisible())c.setBounds(insets.left + 8, insets.top + 110, 80, 24);
        c = EndTraceBox;
        if(c.isVisible())c.setBounds(insets.left + 128, insets.top + 110, 80, 24);

        // In the shotpoint block, labels sit at x 16 and editors at x 104, with rows 32 pixels
        // apart (186 and 218).
        c = SpLbl;
        if(c.isVisible())c.setBounds(insets.left + 40, insets.top + 146, 120, 24);
        c = SpByteLbl;
        if(c.isVisible())c.setBounds(insets.left + 16, insets.top + 186, 72, 24);
        c = SpFormatLbl;
        if(c.isVisible())c.setBounds(insets.left + 16, insets.top + 218, 72, 24);
        c = SpByteBox;
        if(c.isVisible())c.setBounds(insets.left + 104, insets.top + 186, 72, 24);
        c = SpFormatLst;
        if(c.isVisible())c.setBounds(insets.left + 104, insets.top + 218, 144, 24);

        // Each window block has the same pattern: its rows sit 40, 72 and 104 pixels below its
        // heading. For window 1 this gives 306, 338 and 370 under a heading at 266, and window 2
        // repeats it from 418.
        c = Wind1Lbl;
        if(c.isVisible())c.setBounds(insets.left + 40, insets.top + 266, 136, 24);
        c = Wind1ByteLbl;
        if(c.isVisible())c.setBounds(insets.left + 16, insets.top + 306, 72, 24);
        c = Wind1FormatLbl;
        if(c.isVisible())c.setBounds(insets.left + 16, insets.top + 338, 72, 24);
        c = Wind1ByteBox;
        if(c.isVisible())c.setBounds(insets.left + 104, insets.top + 306, 72, 24);
        c = Wind1FormatLst;
        if(c.isVisible())c.setBounds(insets.left + 104, insets.top + 338, 144, 24);
        c = Wind1TitleLbl;
        if(c.isVisible())c.setBounds(insets.left + 16, insets.top + 370, 72, 24);
        c = Wind1TitleBox;
        if(c.isVisible())c.setBounds(insets.left + 104, insets.top + 370, 240, 24);

        c = Wind2Lbl;
        if(c.isVisible())c.setBounds(insets.left + 40, insets.top + 418, 136, 24);
        c = Wind2ByteLbl;
        if(c.isVisible())c.setBounds(insets.left + 16, insets.top + 458, 72, 24);
        c = Wind2FormatLbl;
        if(c.isVisible())c.setBounds(insets.left + 16, insets.top + 490, 72, 24);
        c = Wind2ByteBox;
        if(c.isVisible())c.setBounds(insets.left + 104, insets.top + 458, 72, 24);
        c = Wind2FormatLst;
        if(c.isVisible())c.setBounds(insets.left + 104, insets.top + 490, 160, 24);
        c = Wind2TitleLbl;
        if(c.isVisible())c.setBounds(insets.left + 16, insets.top + 522, 72, 24);
        c = Wind2TitleBox;
        if(c.isVisible())c.setBounds(insets.left + 104, insets.top + 522, 240, 24);

        // The buttons are 100 pixels wide with 20 pixel gaps (16, 136, 256), so the last one ends
        // at 356, inside the preferred width of 390.
        c = OkBtn;
        if(c.isVisible())c.setBounds(insets.left + 16, insets.top + 578, 100, 40);
        c = HelpBtn;
        if(c.isVisible())c.setBounds(insets.left + 136, insets.top + 578, 100, 40);
        c = CancelBtn;
        if(c.isVisible())c.setBounds(insets.left + 256, insets.top + 578, 100, 40);
    }
  }

  /**
   * The event is not used. Hiding the dialog releases the blocked modal caller, which can then
   * read Ok.
   */
  private void Btn_actionPerformed(ActionEvent e, boolean ok)
  {
    Ok = ok;
    setVisible(false);
  }

  private void HelpBtn_actionPerformed(ActionEvent e)
  {
  	// Help goes through MyUrl with fixed arguments, and the dialog stays open with Ok unchanged.
  	new MyUrl("obvalix", "oper", "dashboard");
  }
}
