/*
 * Shows a status strip of file details and trace controls, and forwards user actions to the parent
 * window. The parent fills the read-only boxes through FillBoxes and moves the trace slider and
 * trace box through the setters. Slider moves go back to it as TraceSliderChanged and trace-box
 * edits as TraceBoxChanged. The three buttons call the parent's working-set dialog and
 * NewFileSelected, with false for previous and true for next. Every child is placed at fixed pixel
 * bounds.
 */
package ObvaLix;

import MyUtils.MyButton;
import MyUtils.MyFormat;
import MyUtils.MyTextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class BottomStatusPanel extends JPanel implements DocumentListener {

	protected MyTextField RlenBox,SrateBox,FsizeBox,TracesBox;
	protected JScrollBar TraceSlider;
	protected MyTextField CurrentTraceBox;
	protected MyButton ShowWorkingSetBtn, PrevFileBtn, NextFileBtn;
	
	private Font SansSerif10;
	private ObvaLix_2 MyParent;
	
	protected BottomStatusPanel(ObvaLix_2 parent) {
		
    MyParent = parent;

    // The preferred width is read from the parent once, so the parent must already have its size
    // when this panel is built.
    setPreferredSize(new Dimension(MyParent.getWidth(),60));
    setBorder(BorderFactory.createEtchedBorder());
    initComponents();
	}
	
	 private void initComponents() {
    	                        
	    SansSerif10 = new Font("SansSerif", 0, 10);
	    JLabel LbRecLen = new JLabel("Rec Len");
	    LbRecLen.setFont(SansSerif10);
	    JLabel LbSrate = new JLabel("S. Rate");
	    LbSrate.setFont(SansSerif10);
	    JLabel LbSize = new JLabel("Size MB");
	    LbSize.setFont(SansSerif10);
	    JLabel LbTraces = new JLabel("Traces");
	    LbTraces.setFont(SansSerif10);
	    
	  	RlenBox = new MyTextField();
	    RlenBox.setEditable(false);
	  	SrateBox = new MyTextField();
	    SrateBox.setEditable(false);
	    FsizeBox = new MyTextField();
	    FsizeBox.setEditable(false);
	    TracesBox = new MyTextField();
	    TracesBox.setEditable(false);
	    	    
	    CurrentTraceBox = new MyTextField("1");
	    // The listener is attached after the box is created with "1", so that starting text does
	    // not notify the parent.
	    CurrentTraceBox.getDocument().addDocumentListener(this);

	    // If loading the icon throws, for example because the image resource is missing, the
	    // button is created again without an icon. The same pattern is used for the other two
	    // buttons.
	    try {
		    ShowWorkingSetBtn = new MyButton("Working Set","Show working set dialog");
		    ShowWorkingSetBtn.setIcon(new ImageIcon(TopToolBar.class.getResource("images/workingset.gif")));
	    }
	    catch (Exception exc) {
		    ShowWorkingSetBtn = new MyButton("Working Set","Show working set dialog");
	    }
	    ShowWorkingSetBtn.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		ShowWorkingSetBtn_actionPerformed(e);
	    	}
	    });

	    try {
		    PrevFileBtn = new MyButton("Previous","Load previous file in list");
		    PrevFileBtn.setIcon(new ImageIcon(TopToolBar.class.getResource("images/prevfile.gif")));
	    }
	    catch (Exception exc) {
		    PrevFileBtn = new MyButton("Previous","Load previous file in list");
	    }
	    PrevFileBtn.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		PrevFileBtn_actionPerformed(e);
	    	}
	    });

	    try {
		    NextFileBtn = new MyButton("Next","Load next file in list");
		    NextFileBtn.setIcon(new ImageIcon(TopToolBar.class.getResource("images/nextfile.gif")));
        }
        catch (Exception exc) {
        	NextFileBtn = new MyButton("Next", "Load next file in list");
	    }
        NextFileBtn.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		NextFileBtn_actionPerformed(e);
	    	}
	    });
	
	    // A no-argument JScrollBar has a visible extent of 10, so its highest reachable value is
	    // the maximum minus 10. SetSliderMax relies on this when it pads the maximum.
	    TraceSlider = new JScrollBar();
	    TraceSlider.setBlockIncrement(10);
	    TraceSlider.setUnitIncrement(1);
	    TraceSlider.setMinimum(1);
	    TraceSlider.setMaximum(100);
	    // 0 is the horizontal orientation.
	    TraceSlider.setOrientation(0);
	    TraceSlider.setFont(SansSerif10);

	    class SliderListener implements AdjustmentListener {
	    	public void adjustmentValueChanged(AdjustmentEvent e) {
	    		// This fires on any change to the slider's model, including SetSliderTrace and
	    		// SetSliderMax, not only on user drags.
	    		MyParent.TraceSliderChanged(TraceSlider.getValue());
	    	}
	    }
	    TraceSlider.addAdjustmentListener(new SliderListener());

	    // With no layout manager, the bounds given to addComponent decide where each child appears
	    // and how large it is.
	    setLayout(null);
	    addComponent(this, LbRecLen, 8, 4, 60, 18);
	    addComponent(this, LbSrate, 64, 4, 60, 18);
	    addComponent(this, LbSize, 105, 4, 60, 18);
	    addComponent(this, LbTraces, 156, 4, 60, 18);
	    addComponent(this, RlenBox, 3, 25, 55, 25);
	    addComponent(this, SrateBox, 61, 25, 35, 25);
	    addComponent(this, FsizeBox, 97, 25, 55, 25);
	    addComponent(this, TracesBox, 153, 25, 65, 25);
	    addComponent(this, TraceSlider, 223, 25, 200, 25);
	    addComponent(this, CurrentTraceBox, 428, 25, 65, 25);
	    addComponent(this, ShowWorkingSetBtn, 503, 11, 100, 40);
	    addComponent(this, PrevFileBtn, 613, 11, 100, 40);	    
	    addComponent(this, NextFileBtn, 723, 11, 100, 40);	    
	    setSize(new Dimension(830, 92));
    }                       

  	private void addComponent(Container container,Component c,int x,int y,int width,int height) {
  		c.setBounds(x,y,width,height);
  		container.add(c);
  	}
  	
	    /**
	     * JTextComponent.setText replaces the text by removing it and then inserting the new text.
	     * For example, SetTraceBox(5) over "12" first gives empty text, which is skipped, and then
	     * calls TraceBoxChanged(5). Any non-empty text must parse as an integer after trimming.
	     */
	    public void insertUpdate(DocumentEvent e) {
	    	String str = CurrentTraceBox.getText();
	    	if (str.length() > 0)  MyParent.TraceBoxChanged(Integer.parseInt(CurrentTraceBox.getText().trim()));
	    }
	    
	    public void removeUpdate(DocumentEvent e) {
	    	String str = CurrentTraceBox.getText();
	    	if (str.length() > 0)  MyParent.TraceBoxChanged(Integer.parseInt(CurrentTraceBox.getText().trim()));
	    }
	    
	    public void changedUpdate(DocumentEvent e) {
	    	String str = CurrentTraceBox.getText();
	    	if (str.length() > 0)  MyParent.TraceBoxChanged(Integer.parseInt(CurrentTraceBox.getText().trim()));
	    }
	    
	    /**
	     * Each box is scrolled back to position 0 so the start of its text shows in these narrow
	     * fields.
	     */
	    protected void FillBoxes(int rlen, float srate, float size, int traces) {
	    	RlenBox.setText(rlen +  " ms.");
	    	RlenBox.setCaretPosition(0);
	    	String sr = new MyFormat("%g").format(srate);
	    	SrateBox.setText(sr + " ms.");
	    	SrateBox.setCaretPosition(0);
	    	String s = new MyFormat("%.2f").format(size);
	    	FsizeBox.setText(s + " mb  ");
	    	FsizeBox.setCaretPosition(0);
	    	TracesBox.setText(String.valueOf(traces));
	    	TracesBox.setCaretPosition(0);
	    }
	    
	    protected void SetSliderMax(int max) {
	    	// the slider maximum is padded by one block increment
	    	int curr = TraceSlider.getMaximum() - TraceSlider.getBlockIncrement(1);
	    	TraceSlider.setMaximum(max + TraceSlider.getBlockIncrement(1));
	    	// A changed maximum alters the model and so reaches the adjustment listener. An
	    	// unchanged one fires nothing, so the parent is told the current value here. For
	    	// example, calling SetSliderMax(90) at the start leaves the maximum at 100 and takes
	    	// this branch.
	    	if (max == curr) MyParent.TraceSliderChanged(TraceSlider.getValue());
	    }
	    
	    protected void SetSliderTrace(int trace) {
	    	TraceSlider.setValue(trace);
	    }
	    
	    protected void SetTraceBox(int trace) {
	    	String s = String.valueOf(trace);
	    	CurrentTraceBox.setText(s);
	    }
	    
	    /**
	     * Enables or disables the slider and the trace box together, leaving the other components
	     * as they are.
	     */
	    protected void ShowTraceComponents(boolean show) {
	    	CurrentTraceBox.setEnabled(show);
	    	TraceSlider.setEnabled(show);
	    }
	    
	    protected int GetSliderTrace() {
	    	return TraceSlider.getValue();
	    }
	    
	    protected int GetTrace() {
	    	// Reads the box directly, so its text must be an integer after trimming.
	    	return Integer.parseInt(CurrentTraceBox.getText().trim());
	    }
	    
	    private void ShowWorkingSetBtn_actionPerformed(ActionEvent e) {
	    	MyParent.ShowWorkingSetDlg();
	    }
	    private void PrevFileBtn_actionPerformed(ActionEvent e) {
	    	MyParent.NewFileSelected(false);
	    }
	    private void NextFileBtn_actionPerformed(ActionEvent e) {
	    	MyParent.NewFileSelected(true);
	    }
	}
