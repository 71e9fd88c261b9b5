/*
 * Runs a modal editor for a bar of colour swatches, one 16 by 16 pixel panel per entry of the
 * array passed in. The user picks a colour from the Swing swatch palette, selects swatches with
 * click and shift-click, then fills one by double click, interpolates across a selected range or
 * resets selected swatches to their starting colours. Each swatch's background holds its current
 * colour and a white border marks it as selected. Because the constructor shows the modal dialog,
 * it returns only after Add, Cancel or the close box hides it; the caller then checks
 * SaveColourBar and reads GetColourBar.
 */
package TordeZa;

import MyUtils.MyButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;

public class EditColourBarDlg extends JDialog {
  /**
   * The caller's array, kept by reference and used only as the source for ResetColours; edits live
   * in the swatch backgrounds, not here.
   */
  private Color[] Colours;
  private JPanel[] Swatches;
  /**
   * Start of the selected range; stays 0 until a swatch is clicked.
   */
  private int FirstSelected;
  /**
   * End of the selected range, or -1 when no shift-click range is pending; InterpolateSwatchRange
   * refuses to run while it is -1.
   */
  private int LastSelected;
  private AbstractColorChooserPanel ColourPalette;
  // Public class data
  protected boolean SaveColourBar;
  // Constructor
  public EditColourBarDlg(Color[] colours) {
    this.setModal(true);
    Colours = colours;
    SaveColourBar = false;
    LastSelected = -1;
    // Layout the controls on the three panels
    this.setLayout(new BorderLayout());
    JPanel TopPanel = new JPanel();
    TopPanel.setPreferredSize(new Dimension(600,150));
    JPanel MidPanel = new JPanel();
    MidPanel.setPreferredSize(new Dimension(600,230));
    JPanel BotPanel = new JPanel();
    BotPanel.setPreferredSize(new Dimension(600,80));
    // dispose frame on close
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    // Set up colour palette
    JColorChooser chooser = new JColorChooser();
    // Only the built-in swatch panel is kept, found by its class name; the other chooser panels
    // are not added.
    AbstractColorChooserPanel oldPanels[] = chooser.getChooserPanels();
    for (int i = 0; i<oldPanels.length; i++) {
      String clsName = oldPanels[i].getClass().getName();
      if(clsName.equals("javax.swing.colorchooser.DefaultSwatchChooserPanel")){
        ColourPalette = oldPanels[i];
        TopPanel.add(ColourPalette);
        break;
      }
    }
   // Swatch labels
    MidPanel.setLayout(null);
    JLabel LbSwatch1= new JLabel("Select colour from palette above.");
    JLabel LbSwatch2 = new JLabel ("Double click swatch  below to fill with selected colour");
    JLabel LbRange = new JLabel("Click, Shift / Click to select range of colour swatches");
    JLabel LbColourBar = new JLabel("Colour Swatches 1-35");
    addComponent(MidPanel, LbSwatch1,20, 20,500, 20);
    addComponent(MidPanel, LbSwatch2,20, 40,500, 20);
    addComponent(MidPanel, LbRange,20, 70,500, 20);
    addComponent(MidPanel, LbColourBar,230, 130,300, 20);
    // Paint colour swatches and check on actions
    Swatches = new JPanel[Colours.length];
    int x = 20;
    // Swatches are laid side by side from x 20 in 16 pixel steps, so 35 swatches end at x 580
    // inside the 600 pixel dialog.
    for(int i=0;i<colours.length;i++) {
      Swatches[i] = new JPanel();
      // A null entry is shown with the dialog background, and GetColourBar later returns that
      // background colour for it, not null.
      if(Colours[i] == null) {Swatches[i].setBackground(this.getBackground());
      } else{ Swatches[i].setBackground(Colours[i]);}
      Swatches[i].setBorder(BorderFactory.createLineBorder(Color.black, 1));
      // indx is a per-iteration copy so each listener reports its own swatch index.
      int indx = i;
      MouseListener mouseListener = new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          SwatchSelected(e, indx);
        }};
      Swatches[i].addMouseListener(mouseListener);
      addComponent(MidPanel, Swatches[i],x, 160,16, 16);
      x+= 16;
    }
// Buttons and tooltips
    MyButton BtReset = new MyButton("Reset Selected", "Reset selected swatches to original colour");
    BtReset.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){ResetColours();}});
    MyButton BtInterpolate = new MyButton("Interpolate", "Interpolate between first and last selected colour swatch");
    BtInterpolate.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){InterpolateSwatchRange();}});
    MyButton BtAdd = new MyButton("Add Colour Bar", "Add this colour bar to colour bar dialog");
    BtAdd.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){AddColourBar();}});
    MyButton BtCancel = new MyButton("Cancel", "dispose of this colour bar and return to colour bar dialog ");
    BtCancel.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){CloseDlg();}});
    BotPanel.setLayout(null);
    addComponent(BotPanel, BtReset,40, 20, 100,40);
    addComponent(BotPanel, BtInterpolate,180, 20, 100,40);
    addComponent(BotPanel, BtAdd, 320, 20,100,40);
    addComponent(BotPanel, BtCancel, 460, 20, 100,40);
    getContentPane().add("North",TopPanel);
    getContentPane().add("Center",MidPanel);
    getContentPane().add("South",BotPanel);
    this.setSize(new Dimension(600,450));
    this.setTitle("Variable Density Colour Bar Editor");
    this.setModal(true);
    // For a modal dialog this call blocks until setVisible(false), so the constructor is still
    // running while the user edits.
    this.setVisible(true);
  }
  //////////////////////////////////////////////////////////////////////
  // Positions a component in a dialog given x and y position, width, and height
  //////////////////////////////////////////////////////////////////////
  private void addComponent(Container container, Component c,int x, int y,int width,int height){
    c.setBounds(x,y,width,height);
    container.add(c);
  }
  //////////////////////////////////////////////////////////////////////
  // Override the parent class processWindowEvent function to automaticallt close ColourBarDlg() when
  // close box is clicked
  //////////////////////////////////////////////////////////////////////
  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    // The superclass has already disposed the window under DISPOSE_ON_CLOSE; CloseDlg also hides
    // it, leaving SaveColourBar false.
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {CloseDlg();
    }
  }
  //////////////////////////////////////////////////////////////////////
  // Interpolate between selected colour swatches
  //////////////////////////////////////////////////////////////////////
  private void InterpolateSwatchRange() {
    if(LastSelected == -1) {
      JOptionPane.showMessageDialog(this,"Select swatch range to interpolate","EditColourBarDlg Error",JOptionPane.ERROR_MESSAGE);
      return;
    }
    Color color1 = Swatches[FirstSelected].getBackground();
    Color color2 = Swatches[LastSelected].getBackground();
    // Example: range 2 to 6 gives steps 5 and ratios 0.25, 0.5, 0.75, 1; blending red 0 into red
    // 200 gives swatches 3, 4 and 5 reds of 50, 100 and 150. A one-swatch range gives steps 1 and
    // changes nothing.
    int steps = LastSelected - FirstSelected+1;
    for(int i=1;i<steps;i++) {
      // Ratio runs up to 1 so the last swatch keeps its own colour
      float ratio = (float)i/(float)(steps-1);
      // The int cast truncates, so blended channel values round down.
      int red = (int)(color2.getRed() * ratio + color1.getRed() * (1 - ratio));
      int green = (int)(color2.getGreen() * ratio + color1.getGreen() * (1 - ratio));
      int blue = (int)(color2.getBlue() * ratio + color1.getBlue() * (1 - ratio));
      Color SwatchColour = new Color(red,green,blue);
      Swatches[FirstSelected+i].setBackground(SwatchColour);
    }
    // Clearing the range end means another interpolation needs a new shift-click, although the
    // white borders remain.
    LastSelected = -1;
  }
  //////////////////////////////////////////////////////////////////////
  // Keep colourbar then hide dialog
  //////////////////////////////////////////////////////////////////////
  private void AddColourBar() {
    SaveColourBar = true;
    this.setVisible(false);
  }
  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  // Return the colour bar to main program
  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  protected Color[] GetColourBar() {
    // A fresh array read from the swatch backgrounds, so the caller's original array is left as it
    // was.
    Color colours[] = new Color[Swatches.length];
    for (int i = 0; i<colours.length; i++) {colours[i] = Swatches[i].getBackground();
    }
    return colours;
  }
  //////////////////////////////////////////////////////////////////////
  // Hide dialog
  //////////////////////////////////////////////////////////////////////
  private void CloseDlg() {this.setVisible(false);
  }
  //////////////////////////////////////////////////////////////////////
  // Set a colour of colour bar swatch
  //////////////////////////////////////////////////////////////////////
  private void SetSwatchColour(int indx) {
    if(indx < 0 || indx >= Swatches.length) return;
    // Uses whatever colour the palette model currently holds, so a double click before picking any
    // colour applies the palette's initial selection.
    Color colour = ColourPalette.getColorSelectionModel().getSelectedColor();
    Swatches[indx].setBackground(colour);
    // Clearing every border also clears the selection marks that ResetColours relies on.
    ResetBorders();
  }
  //////////////////////////////////////////////////////////////////////
  // Reset to original colour
  //////////////////////////////////////////////////////////////////////
  private void ResetColours() {
    for(int i=0;i<Swatches.length;i++) {
      LineBorder lb = (LineBorder)Swatches[i].getBorder();
      // The white border colour marks a selected swatch; the reference comparison matches because
      // both highlight methods pass the Color.white constant.
      if( lb.getLineColor() == Color.white) {
        if(Colours[i] == null) {Swatches[i].setBackground(getBackground());
        } else{ Swatches[i].setBackground(Colours[i]);}
      }
    }
  }
  //////////////////////////////////////////////////////////////////////
  // Reset swatch borders
  //////////////////////////////////////////////////////////////////////
  private void ResetBorders() {for(int i=0;i<Swatches.length;i++)Swatches[i].setBorder(BorderFactory.createLineBorder(Color.black, 1));}
  //////////////////////////////////////////////////////////////////////
  // Highlight selected colour swatch
  //////////////////////////////////////////////////////////////////////
  private void HighlightBorder(int indx){
    for(int i=0;i<Swatches.length;i++) {
      if(i == indx) Swatches[i].setBorder(BorderFactory.createLineBorder(Color.white, 1));
      else Swatches[i].setBorder(BorderFactory.createLineBorder(Color.black, 1));
    }
  }
  //////////////////////////////////////////////////////////////////////
  // Highlight range of selected colour swatches
  //////////////////////////////////////////////////////////////////////
  private void HighlightRange() {for(int i=FirstSelected;i<=LastSelected;i++)Swatches[i].setBorder(BorderFactory.createLineBorder(Color.white, 1));}
  //////////////////////////////////////////////////////////////////////
  // Colour Swatch selected
  //////////////////////////////////////////////////////////////////////
  public void SwatchSelected(MouseEvent e, int indx) {
    // Swing delivers a click with count 1 before the count 2 event, so a double click first
    // selects the swatch as a single click and then fills it.
    if(e.getClickCount() == 2) { SetSwatchColour(indx); LastSelected = -1;
    }else if(e.isShiftDown()) {
        LastSelected = indx;
        // Keeps FirstSelected no greater than LastSelected so HighlightRange and
        // InterpolateSwatchRange walk upward; shift-clicking before any plain click makes a range
        // starting at swatch 0.
        if(FirstSelected > LastSelected) { // If last selection before first, swap
          LastSelected = FirstSelected;
          FirstSelected = indx;
        }
        // Adds white borders over the range without clearing earlier highlights.
        HighlightRange();
    }else {
      FirstSelected = indx;
      LastSelected = -1;
      HighlightBorder(indx);
    }
  }
}
