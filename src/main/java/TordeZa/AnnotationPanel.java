/*
 * Builds a fixed-layout Swing panel that collects how trace annotations are read from trace
 * headers and how often they are drawn. The constructor seeds the fields from a
 * TraceDisplayParameters object, except the shotpoint scalar, which starts at 1.0, and places each
 * control at absolute pixel positions. Nothing is written back to the parameters; the owning code
 * reads the user's choices through the protected getters, which parse the current field text on
 * each call, so a non-numeric entry makes Integer.parseInt or Double.parseDouble throw
 * NumberFormatException at read time.
 */
package TordeZa;

import MyUtils.MyComboBox;
import MyUtils.MyTextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class AnnotationPanel extends JPanel {
  // Type of display
  public static final int IMAGE_ANNOTATION_TRACE = 0;     // Plot Annotation every n Traces
  public static final int IMAGE_ANNOTATION_FIRST = 1;     // Plot annotation every m traces (first anootation)
  public static final int IMAGE_ANNOTATION_SECOND = 2;    // as above but second annotation
  // Annotation labels and options
  private JLabel LbAnnotInc;
  private JRadioButton RbAnnotTrace;
  private JRadioButton RbAnnotFirst;
  private JRadioButton RbAnnotSecond;
  private MyTextField TfFirstMultiple;
  private MyTextField TfSecondMultiple;
  private MyTextField TfAnnotInc;
  // Header information labels and options
  private JLabel LbCdpByte;
  private JLabel LbCdpFormat;
  private JLabel LbSpByte;
  private JLabel LbSpFormat;
  private JLabel LbSpScalar;
  private JLabel LbInlineByte;
  private JLabel LbXlineByte;
  private JLabel LbInlineFormat;

  private MyTextField TfCdpByte;
  private MyTextField TfSpByte;
  private MyTextField TfSpScalar;
  private MyTextField TfInlineByte;
  private MyTextField TfXlineByte;

  private MyComboBox CbCdpFormat;
  private MyComboBox CbSpFormat;
  private MyComboBox CbInlineFormat;
  // End of screen items
  ///////////////////////////////////////////////////////////////////////////////////////////////////////////
  // Constructor
  ///////////////////////////////////////////////////////////////////////////////////////////////////////////
  public AnnotationPanel(TraceDisplayParameters Parms) {
    // Null layout: every control gets explicit bounds through addComponent, so moving or resizing
    // one means editing its coordinates by hand.
    this.setSize(new Dimension(650, 480));
    this.setBorder(BorderFactory.createEtchedBorder());
    this.setLayout(null);

    // The format getters return the selected position in this list, 0 for 16 bit integer up to 3
    // for IEEE float, so whatever consumes those values follows this order.
    String[] formats = {"16 Bit integer", "32 bit integer", "IBM float", "IEEE float"};
    LbSpByte = new JLabel("Shotpoint (Top Annotation) byte location");
    TfSpByte = new MyTextField(String.valueOf(Parms.GetAnnotByte(1)));
    LbSpScalar = new JLabel("Scale trace header shotpoints by");
    TfSpScalar = new MyTextField("1.0");
    LbSpFormat = new JLabel("Shotpoint Format");
    CbSpFormat = new MyComboBox(formats, Parms.GetAnnotFormat(1));

    LbCdpByte = new JLabel("CDP (Second Annotation) byte location");
    TfCdpByte = new MyTextField(String.valueOf(Parms.GetAnnotByte(2)));
    LbCdpFormat = new JLabel("CDP Format");
    CbCdpFormat = new MyComboBox(formats, Parms.GetAnnotFormat(2));

    LbInlineByte = new JLabel("Inline (Top Annotation) byte location");
    LbXlineByte = new JLabel("Xline (Second Annotation) byte location");
    // The inline and crossline fields start from the same stored bytes as the shotpoint and CDP
    // fields (annotations 1 and 2), and the inline format starts from annotation 1's format.
    TfInlineByte = new MyTextField(String.valueOf(Parms.GetAnnotByte(1)));
    TfXlineByte = new MyTextField(String.valueOf(Parms.GetAnnotByte(2)));
    LbInlineFormat = new JLabel("Inline / Xline format");
    CbInlineFormat = new MyComboBox(formats, Parms.GetAnnotFormat(1));

    // Each button is selected only if the stored type equals its constant, and the ButtonGroup
    // keeps at most one selected; a stored type outside 0 to 2 leaves none selected.
    RbAnnotTrace = new JRadioButton("Annotate every ", Parms.GetImageAnnotationType() == IMAGE_ANNOTATION_TRACE);
    RbAnnotFirst = new JRadioButton("Annot every trace where first annotation is multiple of", Parms.GetImageAnnotationType() == IMAGE_ANNOTATION_FIRST);
    RbAnnotSecond =
        new JRadioButton("Annot every trace where second annotation is multiple of", Parms.GetImageAnnotationType() == IMAGE_ANNOTATION_SECOND);
    ButtonGroup BgAnnot = new ButtonGroup();
    BgAnnot.add(RbAnnotTrace);
    BgAnnot.add(RbAnnotFirst);
    BgAnnot.add(RbAnnotSecond);
    TfFirstMultiple = new MyTextField(String.valueOf(Parms.GetImageAnnotationIncrement()));
    // Both multiple fields and the trace increment field start from the same stored increment
    // value.
    TfSecondMultiple = new MyTextField(TfFirstMultiple.getText());
    LbAnnotInc = new JLabel("traces starting at first trace");
    TfAnnotInc = new MyTextField(String.valueOf(Parms.GetImageAnnotationIncrement()));

    addComponent(this, LbSpByte, 8, 40, 275, 20);
    addComponent(this, TfSpByte, 276, 40, 72, 24);
    addComponent(this, LbSpFormat, 8, 70, 275, 20);
    addComponent(this, CbSpFormat, 276, 70, 124, 24);
    addComponent(this, LbSpScalar, 8, 100, 300, 20);
    addComponent(this, TfSpScalar, 276, 100, 72, 24);
    addComponent(this, LbCdpByte, 8, 130, 300, 20);
    addComponent(this, TfCdpByte, 276, 130, 72, 24);
    addComponent(this, LbCdpFormat, 8, 160, 300, 20);
    addComponent(this, CbCdpFormat, 276, 160, 124, 24);

    addComponent(this, LbInlineByte, 8, 190, 300, 20);
    addComponent(this, TfInlineByte, 276, 190, 72, 24);
    addComponent(this, LbXlineByte, 8, 210, 300, 20);
    addComponent(this, TfXlineByte, 276, 210, 72, 24);
    addComponent(this, LbInlineFormat, 8, 250, 300, 20);
    addComponent(this, CbInlineFormat, 276, 250, 124, 24);

    addComponent(this, RbAnnotTrace, 8, 310, 170, 24);
    addComponent(this, LbAnnotInc, 276, 310, 350, 24);
    // The increment field sits between the radio button and its trailing label so the row reads as
    // one sentence: Annotate every n traces starting at first trace.
    addComponent(this, TfAnnotInc, 192, 310, 72, 24);
    addComponent(this, RbAnnotFirst, 8, 340, 400, 24);
    addComponent(this, TfFirstMultiple, 410, 340, 72, 24);
    addComponent(this, RbAnnotSecond, 8, 370, 400, 24);
    addComponent(this, TfSecondMultiple, 410, 370, 72, 24);

  }
  /////////////////////////////////////////////////////////////////////////////
  // Positions a component in a dialog given x and y position, width, and height
  /////////////////////////////////////////////////////////////////////////////
  private void addComponent(Container container, Component c,int x, int y,int width,int height){
    c.setBounds(x,y,width,height);
    container.add(c);
  }
  /////////////////////////////////////////////////////////////////////////////
  // Getters for the protected variables
  /////////////////////////////////////////////////////////////////////////////
  protected int GetAnnotationType(){  
    // Checks trace mode, then first; any other state, including no button selected, reports
    // IMAGE_ANNOTATION_SECOND.
    if(RbAnnotTrace.isSelected()) return IMAGE_ANNOTATION_TRACE;
    if(RbAnnotFirst.isSelected()) return IMAGE_ANNOTATION_FIRST;
    return IMAGE_ANNOTATION_SECOND;
  }
  protected int GetAnnotationIncrement(){
    return Integer.parseInt(TfAnnotInc.getText());
  }
  protected int GetAnnotationMultiple(){  
    // Only first-annotation mode reads TfFirstMultiple; both second and trace mode read
    // TfSecondMultiple, so the value has meaning only when the type is FIRST or SECOND.
    if(RbAnnotFirst.isSelected())return (Integer.parseInt(TfFirstMultiple.getText()));
    return (Integer.parseInt(TfSecondMultiple.getText()));
  }
  protected int GetInlineByte(){return(Integer.parseInt(TfInlineByte.getText()));}
  protected int GetXlineByte(){return(Integer.parseInt(TfXlineByte.getText()));}
  protected int GetInlineFormat(){return(CbInlineFormat.getSelectedIndex());}
  protected int GetSpByte(){return(Integer.parseInt(TfSpByte.getText()));}
  protected int GetSpFormat(){return(CbSpFormat.getSelectedIndex());}
  /**
   * Parsed as a double, so fractional factors such as 0.5 are accepted.
   */
  protected double GetSpScalar(){return(Double.parseDouble(TfSpScalar.getText()));}
  protected int GetCdpByte(){return(Integer.parseInt(TfCdpByte.getText()));}
  protected int GetCdpFormat(){return(CbCdpFormat.getSelectedIndex());}
}
