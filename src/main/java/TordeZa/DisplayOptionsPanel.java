/*
 * Builds a fixed-layout Swing panel of display options: whether to draw a title block from the
 * header text, whether that header is EBCDIC or ASCII, and whether to blank diagonal stripes
 * through the data. The stripe length, stripe step and fully-blank controls start disabled and are
 * switched on and off together by a listener on the stripe checkbox. The owning code reads the
 * choices through the protected getters, which query the controls on each call.
 */
package TordeZa;

import MyUtils.MyTextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class DisplayOptionsPanel extends JPanel {

  private JCheckBox CkTitleBlock;
  private JRadioButton EbcdicBtn;
  private JRadioButton AsciiBtn;
  private JLabel EbcAscLabel;
  private JCheckBox StripePlot;
  private JCheckBox CkBlankStripes;
  private JLabel StripeLenLabel;
  private JLabel StripeStepLabel;


  private MyTextField StripeLenBox;
  private MyTextField StripeStepBox;
  // End of screen items
  ///////////////////////////////////////////////////////////////////////////////////////////////////////////
  // Constructor
  ///////////////////////////////////////////////////////////////////////////////////////////////////////////
  public DisplayOptionsPanel() {
    this.setSize(new Dimension(650, 450));
    this.setBorder(BorderFactory.createEtchedBorder());
    this.setLayout(null);

    CkTitleBlock = new JCheckBox("Draw title block with contents of EBCDIC header", true);
    EbcAscLabel = new JLabel("Ebcdic Header Format");
    EbcdicBtn = new JRadioButton("EBCDIC", true);
    AsciiBtn = new JRadioButton("ASCII");
    // Grouping the two buttons makes them exclusive, so EbcdicFormat returning false means ASCII
    // is chosen.
    ButtonGroup bg = new ButtonGroup();
    bg.add(EbcdicBtn);
    bg.add(AsciiBtn);
    StripePlot = new JCheckBox("Display with diagonal blank stripes in data");
    // The listener only toggles the enabled state of the stripe controls; values typed there stay
    // as they are when the box is unchecked.
    StripePlot.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {Stripe_actionPerformed(e);}
    });

    StripeLenLabel = new JLabel("Stripe length");
    StripeLenLabel.setEnabled(false);
    StripeStepLabel = new JLabel("Stripe step");
    StripeStepLabel.setEnabled(false);
    // Defaults of 400 and 20 are what GetStripeLen and GetStripeStep return if the user never
    // edits these fields.
    StripeLenBox = new MyTextField("400");
    StripeLenBox.setEnabled(false);
    StripeStepBox = new MyTextField("20");
    StripeStepBox.setEnabled(false);
    CkBlankStripes = new JCheckBox("Show blank stripes as completely blank, No trace line",false);
    CkBlankStripes.setEnabled(false);
    // Row1
    addComponent(this,CkTitleBlock, 8, 10, 372, 24);
    addComponent(this,EbcAscLabel, 8, 40, 172, 24);
    addComponent(this,EbcdicBtn, 184, 40, 72,24);
    addComponent(this,AsciiBtn, 276, 40, 72,24);
    // Stripe plot
    addComponent(this,StripePlot, 8, 80, 352,24);
    addComponent(this,StripeLenLabel, 50, 105, 80, 24);
    addComponent(this,StripeStepLabel, 150, 105, 72,24);
    addComponent(this,StripeLenBox, 50, 130, 72, 24);
    addComponent(this,StripeStepBox, 150, 130, 72, 24);
    addComponent(this,CkBlankStripes, 8, 165, 500,24);
  }
//////////////////////////////////////////////////////////////////////
// Positions a component in a dialog given x and y position, width, and height
//////////////////////////////////////////////////////////////////////
  private void addComponent(Container container, Component c,int x, int y,int width,int height){
    c.setBounds(x,y,width,height);
    container.add(c);
  }
/**
 * Disable/Enable the STripePlot attribute boxes depending if Stripe plot is selected
 */
  private void Stripe_actionPerformed(ActionEvent e) {
    // Each control follows the checkbox's current state rather than flipping its own, so repeated
    // events cannot leave them out of step.
    StripeLenLabel.setEnabled(StripePlot.isSelected());
    StripeStepLabel.setEnabled(StripePlot.isSelected());
    StripeLenBox.setEnabled(StripePlot.isSelected());
    StripeStepBox.setEnabled(StripePlot.isSelected());
    CkBlankStripes.setEnabled(StripePlot.isSelected());
  }
//////////////////////////////////////////////////////////////////////
// Getter functions for the properties
//////////////////////////////////////////////////////////////////////
  protected boolean StripePlot(){return StripePlot.isSelected();}
  /**
   * The stripe getters parse text even while the fields are disabled, and throw
   * NumberFormatException if the text is not a whole number.
   */
  protected int GetStripeLen(){return Integer.parseInt(StripeLenBox.getText());}
  protected int GetStripeStep(){return Integer.parseInt(StripeStepBox.getText());}
  protected boolean DrawTitleBlock(){return CkTitleBlock.isSelected();}
  protected boolean EbcdicFormat(){return EbcdicBtn.isSelected();}
  /**
   * Returns the checkbox state even when stripe plotting is off, so it is meaningful only together
   * with StripePlot.
   */
  protected boolean BlankStripes(){return CkBlankStripes.isSelected();}
}
