/*
 * Reads one trace-header value, at a chosen byte and number format, for every trace in a range of
 * a SEG-Y file, shows its minimum and maximum, and draws it as a filled graph with a vertical
 * cursor on the current trace. The constructor builds the controls, then GetTraceValues parses the
 * fields, checks the range and starts a ReadValuesThread, which fills the shared Values array
 * under ReadLock before PlotTraceValues resets the slider and repaints GraphDisplay. The slider
 * and the trace text field drive each other through TraceSliderChanged and TraceBoxChanged, with
 * TrBoxChanged breaking the loop between them. Controls pinned to frame edges store their offsets
 * in GetComponentOffsets and are moved by componentResized.
 */
package ObvaLix;

import MyUtils.MyFloatArray;
import MyUtils.MyProgressMonitor;
import MyUtils.MyUrl;

import Segy.Segy_2;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.ProgressMonitor;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/*
 * Frame which plots a trace header value over a range of traces
 *
 * Labels, text fields, buttons and a scroll bar are displayed
 * plus a graphical display area
 */

public class SegyGraph extends JFrame implements ComponentListener,DocumentListener {
	/**
	 * Header selector passed as the first argument of every segy.ReadSegyValue call in
	 * ReadValuesThread.
	 */
	public static final int TRACE=2;

	MyLabel MaxValLabel;
	MyTextField MaxValBox;
	MyLabel MinValLabel;
	MyTextField MinValBox;

	MyLabel EndTraceLabel;
	MyTextField EndTraceBox;
	MyLabel StartTraceLabel;
	MyTextField StartTraceBox;
	MyLabel GraphByteLabel;
    MyTextField GraphByteBox;
	MyLabel GraphFormatLabel;
	MyLabel PlotDir;
	MyRadioButton R2L;
	MyRadioButton L2R;

	/**
	 * The item index is used directly as Format for ReadSegyValue: 0 is 16 bit integer, 1 is 32
	 * bit, 2 is IBM float and 3 is IEEE float.
	 */
	MyComboBox GraphFormat;

	MyButton ReplotBtn;
	MyButton ExitBtn;
	MyButton HelpBtn;
	MyLabel LbCurrTrace;
	MyLabel LbContents;

	private GraphDisplay Graph;

	MyButton TraceResetBtn;
	MyTextField ContentsBox;
	MyTextField TraceBox;
	private MyScrollBar TraceSlider;

	/**
	 * Anchor codes stored in each My* component's Xanchor and Yanchor; they choose which frame
	 * edge the component keeps a fixed distance from, and the codes differ so the equality tests
	 * in GetOffset and Reposition can tell them apart.
	 */
	protected int TopAnchor=100;
	protected int BottomAnchor=101;
	protected int RightAnchor=102;
	protected int LeftAnchor=103;

	private Segy_2 segy;
	private Edit edit;

	/**
	 * StartTrace and EndTrace form an inclusive, 1-based range, and GetTraceValues keeps them
	 * within 1..NumberOfTraces with EndTrace not below StartTrace.
	 */
	private int StartTrace;
	private int EndTrace;
	private int Byte;
	private int Format;
	/**
	 * Written by the reader thread once all values are stored, and read by PlotTraceValues and
	 * PlotGraph for the labels and the vertical scale.
	 */
	private float MinValue;
	private float MaxValue;

	/**
	 * True only while TraceBoxChanged moves the slider, so the slider listener does not write back
	 * into TraceBox; Swing throws IllegalStateException if a document is changed from inside its
	 * own DocumentListener.
	 */
	private boolean TrBoxChanged;

	/**
	 * Null until the first read finishes allocating; each read replaces it with a new array of
	 * EndTrace-StartTrace+1 values, and index 0 holds StartTrace.
	 */
	private MyFloatArray Values=null;
	/**
	 * Lets only one ReadValuesThread at a time flush, replace and fill Values; later replots wait
	 * for the lock.
	 */
	private final Object ReadLock=new Object();
	private File ArrayDir;

/*
 *Initialize graph, set up main layout manager and listener routines
 */

	public SegyGraph(Segy_2 sgy,Edit ed,Point origin,int gbyte,int r2l,String adir) {
		// Range and format start from the Edit object and the byte from gbyte; the text fields are
		// filled from these fields near the end of the constructor.
		edit=ed;
		segy=sgy;
		TrBoxChanged=false;
		setTitle(segy.GetFilePath());
		StartTrace=edit.GetStartTrace();
		EndTrace=edit.GetEndTrace();
		Byte=gbyte;
		Format=edit.GetFormat();
		ArrayDir=new File(adir);

		graphLayout customLayout = new graphLayout();
		Container pane=getContentPane();
		pane.setFont(new Font("Helvetica",Font.PLAIN,12));
		pane.setLayout(customLayout);
		MaxValLabel=new MyLabel("Max",RightAnchor,TopAnchor);
		pane.add(MaxValLabel);
		MaxValBox=new MyTextField("",RightAnchor,TopAnchor);
		MaxValBox.setEditable(false);
		MaxValBox.setBackground(Color.white);
		pane.add(MaxValBox);
		MinValLabel=new MyLabel("Min",RightAnchor,BottomAnchor);
		pane.add(MinValLabel);
		MinValBox=new MyTextField("",RightAnchor,BottomAnchor);
		MinValBox.setEditable(false);
		MinValBox.setBackground(Color.white);
		pane.add(MinValBox);

		EndTraceLabel=new MyLabel("Traces",LeftAnchor,BottomAnchor);
		pane.add(EndTraceLabel);
		EndTraceBox=new MyTextField("",LeftAnchor,BottomAnchor);
		EndTraceBox.setBackground(Color.white);
		EndTraceBox.setBorder(BorderFactory.createLoweredBevelBorder());
		pane.add(EndTraceBox);
		StartTraceLabel=new MyLabel("Start Trace",RightAnchor,BottomAnchor);
		pane.add(StartTraceLabel);
		StartTraceBox=new MyTextField("",RightAnchor,BottomAnchor);
		StartTraceBox.setBorder(BorderFactory.createLoweredBevelBorder());
		pane.add(StartTraceBox);
		GraphByteLabel=new MyLabel("Byte ",LeftAnchor,BottomAnchor);
		pane.add(GraphByteLabel);
		GraphByteBox=new MyTextField("",LeftAnchor,BottomAnchor);
		GraphByteBox.setBorder(BorderFactory.createLoweredBevelBorder());
		pane.add(GraphByteBox);
		GraphFormatLabel=new MyLabel("Format",LeftAnchor,BottomAnchor);
		pane.add(GraphFormatLabel);
		GraphFormat=new MyComboBox(LeftAnchor,BottomAnchor);
		GraphFormat.addItem("16 bit integer");
		GraphFormat.addItem("32 bit integer");
		GraphFormat.addItem("IBM float");
		GraphFormat.addItem("IEEE float");
		// Placeholder choice only; the Edit format replaces it before the first read.
		GraphFormat.setSelectedIndex(1);
		GraphFormat.setBackground(Color.white);
		pane.add(GraphFormat);
		ReplotBtn=new MyButton("Replot",LeftAnchor,BottomAnchor);
		ReplotBtn.setBorder(BorderFactory.createRaisedBevelBorder());
		pane.add(ReplotBtn);
		// Replot reads the byte, format and range fields again and starts a fresh read.
		ReplotBtn.addActionListener(new java.awt.event.ActionListener() {
			public void	actionPerformed(java.awt.event.ActionEvent e) {
				GetTraceValues();
			}
		});
		ExitBtn=new MyButton("Exit",RightAnchor,BottomAnchor);
		ExitBtn.setBorder(BorderFactory.createRaisedBevelBorder());
		pane.add(ExitBtn);
		ExitBtn.addActionListener(new java.awt.event.ActionListener() {
			public void	actionPerformed(java.awt.event.ActionEvent e) {
				CleanUp();
			}
		});
		Graph=new GraphDisplay();
		pane.add(Graph);

		TraceResetBtn=new MyButton("Reset",LeftAnchor,BottomAnchor);
		TraceResetBtn.setBorder(BorderFactory.createRaisedBevelBorder());
		TraceResetBtn.addActionListener(new java.awt.event.ActionListener() {
			public void	actionPerformed(java.awt.event.ActionEvent e) {
				 // Reset puts the Edit object's range back into the fields before reading again.
				 StartTraceBox.setText(String.valueOf(edit.GetStartTrace()));
				 EndTraceBox.setText(String.valueOf(edit.GetEndTrace()));
				GetTraceValues();
			}
		});
		pane.add(TraceResetBtn);
		ContentsBox=new MyTextField("",LeftAnchor,BottomAnchor);
		ContentsBox.setEditable(false);
		ContentsBox.setBackground(Color.white);
		pane.add(ContentsBox);
		TraceBox=new MyTextField(String.valueOf(StartTrace),LeftAnchor,BottomAnchor);
		TraceBox.setBorder(BorderFactory.createLoweredBevelBorder());
		// Typing a trace number moves the slider and updates the contents field through the
		// DocumentListener methods below.
		TraceBox.getDocument().addDocumentListener(this);
		pane.add(TraceBox);
		LbContents=new MyLabel("Contents ",LeftAnchor,BottomAnchor);
		pane.add(LbContents);
		LbCurrTrace=new MyLabel("Trace ",LeftAnchor,BottomAnchor);
		pane.add(LbCurrTrace);
		TraceSlider=new MyScrollBar(LeftAnchor,BottomAnchor);
		// The block increment of 10 also pads the slider range in SetUpTraceSlider.
		TraceSlider.setBlockIncrement(10);
		TraceSlider.setUnitIncrement(1);
		TraceSlider.setOrientation(JScrollBar.HORIZONTAL);
		class SliderListener implements AdjustmentListener {
	        public void adjustmentValueChanged(AdjustmentEvent ev) {
	          // GetSliderTrace turns the scroll value back into a trace number, undoing the sign
	          // flip used for right-to-left plotting.
	          TraceSliderChanged(GetSliderTrace());
	        }
	    }
		TraceSlider.addAdjustmentListener(new SliderListener());
		pane.add(TraceSlider);

		PlotDir=new MyLabel("Plot Graph",LeftAnchor,BottomAnchor);
		pane.add(PlotDir);

		// r2l of 0 selects Right to Left and 1 selects Left to Right; the ButtonGroup below keeps
		// the choice exclusive.
		R2L=new MyRadioButton("Right to Left",(r2l==0),LeftAnchor,BottomAnchor);
		pane.add(R2L);
		// Changing direction runs a full GetTraceValues, which sets up the slider and redraws the
		// graph in the new orientation.
		AddRadioListener(R2L);

		L2R=new MyRadioButton("Left to Right",(r2l==1),LeftAnchor,BottomAnchor);
		pane.add(L2R);
		AddRadioListener(L2R);

		ButtonGroup bg=new ButtonGroup();
		bg.add(R2L);
		bg.add(L2R);

		HelpBtn=new MyButton("Help",LeftAnchor,BottomAnchor);
		HelpBtn.setBorder(BorderFactory.createRaisedBevelBorder());
		pane.add(HelpBtn);
		HelpBtn.addActionListener(new java.awt.event.ActionListener() {
			public void	actionPerformed(java.awt.event.ActionEvent e) {
				HelpBtn_actionPerformed(e);
			}
		});

		setSize(getPreferredSize());

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				CleanUp();
			}
		});

		addComponentListener(this);
		// Runs after R2L and L2R exist because the slider setup reads R2L.isSelected().
		SetUpTraceSlider();
		// The fields must hold numbers before GetTraceValues, which parses every one of them.
		StartTraceBox.setText(String.valueOf(StartTrace));
		EndTraceBox.setText(String.valueOf(EndTrace));
		GraphByteBox.setText(String.valueOf(Byte));
		GraphFormat.setSelectedIndex(Format);
		setLocation(origin);
		// The first read; the reader thread makes the frame visible once the values are plotted.
		GetTraceValues();
		toFront();
	}

/*
 *Return value of graph byte
 */

	public int GetGraphByte() {
		return(Byte);
	}

//
//Get positions of all components relative to the frame edges
//

	public void GetComponentOffsets() {
		// Must run once the components have positions: a left or top anchored part stores its x or
		// y, a right or bottom anchored part stores its distance from the far edge, and Reposition
		// uses these offsets.
		int width=getWidth();
		int height=getHeight();
		MinValBox.GetOffset(width,height);
		MaxValBox.GetOffset(width,height);
		MinValLabel.GetOffset(width,height);
		MaxValLabel.GetOffset(width,height);
		HelpBtn.GetOffset(width,height);
		TraceResetBtn.GetOffset(width,height);
		StartTraceBox.GetOffset(width,height);
		StartTraceLabel.GetOffset(width,height);
		EndTraceBox.GetOffset(width,height);
		EndTraceLabel.GetOffset(width,height);
		TraceBox.GetOffset(width,height);
		ContentsBox.GetOffset(width,height);
		TraceSlider.GetOffset(width,height);
		LbContents.GetOffset(width,height);
		LbCurrTrace.GetOffset(width,height);
		GraphByteBox.GetOffset(width,height);
		GraphByteLabel.GetOffset(width,height);
		GraphFormatLabel.GetOffset(width,height);
		GraphFormat.GetOffset(width,height);
		ReplotBtn.GetOffset(width,height);
		ExitBtn.GetOffset(width,height);
	}

//
//Listener to respond to resizing of panel
//

    public void componentResized(ComponentEvent e) {
		int width=getWidth();
		int height=getHeight();
		// The graph fills the frame less fixed margins; an 800 by 700 frame gives a 605 by 343
		// graph.
		Graph.setSize(new Dimension(width-195,height-357));
		// Each part keeps its stored edge distance; a right-anchored box with offset 100 moves to
		// x=700 when the frame becomes 800 wide.
		MinValBox.Reposition(width,height);
		MaxValBox.Reposition(width,height);
		MinValLabel.Reposition(width,height);
		MaxValLabel.Reposition(width,height);
		HelpBtn.Reposition(width,height);
		TraceResetBtn.Reposition(width,height);
		StartTraceBox.Reposition(width,height);
		StartTraceLabel.Reposition(width,height);
		EndTraceBox.Reposition(width,height);
		EndTraceLabel.Reposition(width,height);
		TraceBox.Reposition(width,height);
		TraceSlider.Reposition(width,height);
		LbCurrTrace.Reposition(width,height);
		LbContents.Reposition(width,height);
		ContentsBox.Reposition(width,height);
		GraphByteBox.Reposition(width,height);
		GraphByteLabel.Reposition(width,height);
		GraphFormatLabel.Reposition(width,height);
		GraphFormat.Reposition(width,height);
		ReplotBtn.Reposition(width,height);
		ExitBtn.Reposition(width,height);
	}

    public void componentHidden(ComponentEvent e) {
    }
    public void componentShown(ComponentEvent e) {
    }
	public void componentMoved(ComponentEvent e) {
    }

//
//Listeners on the change in contents of the trace text field
//

    public void insertUpdate(DocumentEvent e)	{
		// An empty field is skipped so clearing the box does nothing; text that is not an integer
		// makes parseInt throw NumberFormatException.
		String str=TraceBox.getText();
		if (str.length()>0) {
			TraceBoxChanged(Integer.parseInt(TraceBox.getText().trim()));
		}
	}

    public void removeUpdate(DocumentEvent e) {
		String str=TraceBox.getText();
		if (str.length()>0) {
			TraceBoxChanged(Integer.parseInt(TraceBox.getText().trim()));
		}
	}

    public void changedUpdate(DocumentEvent e) {
		String str=TraceBox.getText();
		if (str.length()>0) {
			TraceBoxChanged(Integer.parseInt(TraceBox.getText().trim()));
		}
	}

/*
 *Routine to read trace values
 */

	private void GetTraceValues() {
		// Only the trace range is checked below; byte and format are passed to the reader as
		// entered.
		Byte=Integer.parseInt(GraphByteBox.getText());
		Format=GraphFormat.getSelectedIndex();
		StartTrace=Integer.parseInt(StartTraceBox.getText());
		EndTrace=Integer.parseInt(EndTraceBox.getText());

//Check data

		if (StartTrace<1 || StartTrace>segy.NumberOfTraces() ||
			EndTrace<StartTrace || EndTrace>segy.NumberOfTraces()) {
			JOptionPane.showMessageDialog(this,"Error in start or end trace","Error",
						JOptionPane.ERROR_MESSAGE);
			StartTrace=edit.GetStartTrace();
			EndTrace=edit.GetEndTrace();
			StartTraceBox.setText(String.valueOf(StartTrace));
			EndTraceBox.setText(String.valueOf(EndTrace));
		}

/*
 *Start thread to read trace values from file and calc max and mins.
 *Thread used to allow real program repainting
 */

		new ReadValuesThread().start();
	}

	private class ReadValuesThread extends Thread {
		ProgressMonitor ProgMon;

		public void run() {
			synchronized (ReadLock) {  // one read at a time into the shared array
			// st is the absolute trace number read next; it is incremented after each read, so
			// with StartTrace 1 the first progress text reads "Reading trace 2".
			int st=StartTrace;

/*
 *Flush trace value array from memory if it has been created previosuly
 */

			if (Values!=null) {
				// The previous array is flushed and closed before Values points at the new one.
				Values.Flush();
				Values.Close();
			}

/*
 *Call array class to allocate an array of floats and store values in it.
 */

			Values=new MyFloatArray(EndTrace-StartTrace+1,ArrayDir);
			int size=Values.GetSize();

/*
 *Start progress bar for reading trace values
 */

			MyProgressMonitor ProgMon=new MyProgressMonitor(Graph,1,"Read trace header values");
			ProgMon.SetRange(0,0,size);
			ProgMon.ShowBar(0,true);
			ProgMon.setVisible(true);

//
//Read trace values and store them in the array
//

			for (int i=0;i<size;i++) {
				float f=(float)segy.ReadSegyValue(TRACE,Format,Byte,st++);
				Values.Put(f,i);
				// Progress is updated on i = 0, 100, 200 and so on, to limit work on the
				// interface; the bar value is i+1.
				if (i%100==0) {
					ProgMon.SetString(0,new String("Reading trace "+st));
					ProgMon.SetValue(0,i+1);
					ProgMon.ShowBar(0,true);
				}
				// Cancelling the monitor interrupts this thread; the next test hides the bar and
				// returns before min, max and the plot are updated.
				if (ProgMon.IsCancelled()) Thread.currentThread().interrupt();
				if (isInterrupted()) {
					ProgMon.setVisible(false);
					JOptionPane.showMessageDialog(Graph,"Trace read cancelled by user","Error",
								JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			// Flushed before GetMin and GetMax scan the stored values.
			Values.Flush();
			MinValue=Values.GetMin();
			MaxValue=Values.GetMax();
			ProgMon.setVisible(false);
			PlotTraceValues();
			// Shows the frame after the first successful read.
			setVisible(true);
			}
		}
	}

/*
 *Show min and max values, reset the slider and redraw the graph
 */

	private void PlotTraceValues() {
		MinValBox.setText(String.valueOf(MinValue));
		MaxValBox.setText(String.valueOf(MaxValue));
		SetUpTraceSlider();
		// Writes StartTrace into TraceBox, which through its document listener fills the contents
		// field with the first value.
		TraceSliderChanged(StartTrace);
		// The cursor is put back at the start of the range before repainting.
		Graph.CurrTrace=StartTrace;
		Graph.repaint();
	}

//
//Routines for graph
//

	private void TraceSliderChanged(int trace) {
		// When the change came from TraceBox, the box is not rewritten.
		if (!TrBoxChanged) SetTraceBox(trace);
		// The cursor moves only after a drag ends and once PlotGraph has set Xscale away from its
		// starting value of 1; the index passed is 0-based within the range.
		if (!TraceSlider.getValueIsAdjusting() && Graph.Xscale!=1F) {
			Graph.MoveTraceLine(trace-StartTrace,true);
		}
	}

	private void AddRadioListener(JRadioButton but) {
		but.addActionListener(new java.awt.event.ActionListener() {
			public void	actionPerformed(java.awt.event.ActionEvent e) {
				GetTraceValues();
			}
		});
	}

	private void TraceBoxChanged(int trace) {
		// A trace outside the plotted range falls back to StartTrace; with range 10 to 19, typing
		// 25 shows trace 10.
		if (trace<StartTrace || trace>EndTrace) trace=StartTrace;
		TrBoxChanged=true;
		SetSliderTrace(trace);
		// Values is indexed from 0 at StartTrace, so trace 12 of a range starting at 10 reads
		// index 2.
		if (Values!=null) SetContentsBox(Values.Get(trace-StartTrace));
		TrBoxChanged=false;
	}


	private void SetUpTraceSlider() {
		// In right-to-left mode the bounds are given in reverse order and negated by SetSliderMin
		// and SetSliderMax, so the left end of the slider is EndTrace.
		if (R2L.isSelected()) {
			SetSliderMin(EndTrace);
			// Padding by the block increment, which equals the scroll bar's default visible amount
			// of 10, lets the value reach the end trace; for traces 1 to 500 the right-to-left
			// maximum is 9, the highest value -1, which is trace 1.
			SetSliderMax(StartTrace-TraceSlider.getBlockIncrement());
		}
		else {
			SetSliderMin(StartTrace);
			// For traces 1 to 500 the maximum is 510 and the highest reachable value 500.
			SetSliderMax(EndTrace+TraceSlider.getBlockIncrement());
		}
		SetSliderTrace(StartTrace);
	}

	protected int GetSliderTrace() {
		int dir=1;
		if (R2L.isSelected()) dir=-1;
		// Undoes the negation used for right-to-left, so value -37 gives trace 37.
		return(TraceSlider.getValue()*dir);
	}

	protected void SetSliderMin(int min) {
		if (R2L.isSelected()) {
			// Negated bounds let the slider grow left to right while trace numbers fall.
			TraceSlider.setMinimum(min*-1);
		}
		else {
			TraceSlider.setMinimum(min);
		}
	}

	protected void SetSliderMax(int max) {
		if (R2L.isSelected()) {
			TraceSlider.setMaximum(max*-1);
		}
		else {
			TraceSlider.setMaximum(max);
		}
	}

	protected void SetSliderTrace(int trace) {
		int dir=1;
		if (R2L.isSelected()) dir=-1;
		// Same sign rule as GetSliderTrace, so the two are inverses.
		TraceSlider.setValue(trace*dir);
	}

	protected void SetTraceBox(int trace) {
		TraceBox.setText(String.valueOf(trace));
	}

	private void SetContentsBox(float contents) {
		ContentsBox.setText(String.valueOf(contents));
	}

/*
 *Routine to clean up graph when being closed
 */

	protected void CleanUp() {
		// Called from both the Exit button and the window-closing event; closes the value array
		// before the frame is disposed.
		if (Values!=null) Values.Close();
		setVisible(false);
		dispose();
	}

/*
 *Class which handles the main as well as the cursor position graph display
 */

	private class GraphDisplay extends JPanel {
		/**
		 * Xscale is pixels per trace step and Yscale pixels per value unit; PlotGraph sets both on
		 * every paint.
		 */
		float Xscale=1F;
		float Yscale=1F;
		/**
		 * MoveTraceLine reads it as a 1-based position within the plotted range.
		 */
		int CurrTrace;

		private GraphDisplay() {
			setBorder(BorderFactory.createLoweredBevelBorder());
		}

		public void paintComponent(Graphics g) {
			super.paintComponent(g);										    //Draw background first
			Graphics2D g2d=(Graphics2D)g;
			g2d.setBackground(Color.white);
			g2d.setPaint(Color.black);
			// Draws only when a read has created Values.
			if (Values!=null && !PlotGraph(g2d)) return;
			g2d.dispose();
		}

/*
 *Routine to plot a graph of the trace values
 */

		private boolean PlotGraph(Graphics2D g2d) {
			if (Values==null) return(false);
			int nvals=Values.GetSize();
			// Two extra points join the curve to the bottom edge at both ends so the filled
			// polygon closes.
			int[] Xpts=new int[nvals+2];
			int[] Ypts=new int[nvals+2];
			int width=getWidth();
			int height=getHeight();
			// 101 values across 500 pixels give Xscale 5, placing the last value at the right
			// edge.
			Xscale=(float)width/(nvals-1);
			// Values in range 0 to 100 over height 200 give Yscale 2.
			Yscale=height/(MaxValue-MinValue);
			g2d.clearRect(0,0,getWidth(),getHeight());

			if (R2L.isSelected())
				Xpts[0]=width;
			else
				Xpts[0]=0;
			Ypts[0]=height;
			for (int i=0;i<nvals;i++) {
				// The y axis is inverted, so MaxValue is at the top; with the numbers above, value
				// 25 lands at y=150.
				Ypts[i+1]=(int)((MaxValue-Values.Get(i))*Yscale);
				// Right to left mirrors x, putting the first trace at the right edge.
				if (R2L.isSelected())
					Xpts[i+1]=(int)((nvals-1-i)*Xscale);
				else
					Xpts[i+1]=(int)(i*Xscale);
			}
			// The closing point drops straight down from the last value to the bottom edge.
			Xpts[nvals+1]=Xpts[nvals];
			Ypts[nvals+1]=height;
			g2d.setPaint(Color.yellow);
			g2d.fillPolygon(Xpts,Ypts,nvals+2);
			g2d.setPaint(Color.blue);
			g2d.drawPolyline(Xpts,Ypts,nvals+2);
			g2d.setPaint(Color.black);
			// The panel was just cleared, so the cursor is drawn without erasing.
			MoveTraceLine(CurrTrace-1,false);
			return(true);
		}

/*
 *Vertical line cursor marking the current trace
 */

		private void MoveTraceLine(int trace,boolean erase) {
			if (Values==null) return;
			// Draws straight onto the panel outside a paint call, so the cursor moves without a
			// full repaint.
			Graphics2D g2d=(Graphics2D)this.getGraphics();
			int nvals=Values.GetSize();
			int pos;

			// With Xscale 5 and 101 values, CurrTrace 11 puts the line at x=50, or at x=450 right
			// to left.
			if (R2L.isSelected())
				pos=(int)((nvals-CurrTrace)*Xscale);
			else
				pos=(int)((CurrTrace-1)*Xscale);
			if (erase) {
				// In XOR mode drawing the same line again removes it; the new line is drawn in XOR
				// too, so a later erase can remove it.
				g2d.setXORMode(this.getBackground());
				g2d.drawLine(pos,0,pos,this.getHeight());
				// Turns the 0-based index into the 1-based position the x formulas use.
				CurrTrace=trace+1;
			}
			if (R2L.isSelected())
				pos=(int)((nvals-CurrTrace)*Xscale);
			else
				pos=(int)((CurrTrace-1)*Xscale);
			g2d.drawLine(pos,0,pos,this.getHeight());
			g2d.dispose();
		}
	}

//
//Component and its positioning relative to the panel
//

	protected class MyTextField extends JTextField {
		/**
		 * Text field that remembers its distance from the frame edges named by its anchors.
		 */
		protected int Xoffset;
		protected int Yoffset;
		protected int Xanchor;
		protected int Yanchor;

		protected MyTextField(String s,int Xanc,int Yanc) {
			super(s);
			Xanchor=Xanc;
			Yanchor=Yanc;
		}

		/**
		 * A left or top anchor stores the position itself; a right or bottom anchor stores the
		 * distance to the far edge.
		 */
		protected void GetOffset(int width,int height) {
			if (Xanchor==LeftAnchor)
				Xoffset=this.getX();
			else
				Xoffset=width-this.getX();

			if (Yanchor==TopAnchor)
				Yoffset=this.getY();
			else
				Yoffset=height-this.getY();
		}

		/**
		 * Undoes GetOffset against the new frame size, leaving the component's width and height
		 * unchanged.
		 */
		protected void Reposition(int width,int height) {
			int x;
			int y;

			if (Xanchor==LeftAnchor)
				x=Xoffset;
			else
				x=width-Xoffset;

			if (Yanchor==TopAnchor)
				y=Yoffset;
			else
				y=height-Yoffset;
			this.setBounds(x,y,this.getWidth(),this.getHeight());
		}
	}

	/**
	 * Label with the same edge anchoring as MyTextField.
	 */
	protected class MyLabel extends JLabel {
		protected int Xoffset;
		protected int Yoffset;
		protected int Xanchor;
		protected int Yanchor;

		protected MyLabel(String s,int Xanc,int Yanc) {
			super(s);
			Xanchor=Xanc;
			Yanchor=Yanc;
		}

		protected void GetOffset(int width,int height) {
			if (Xanchor==LeftAnchor)
				Xoffset=this.getX();
			else
				Xoffset=width-this.getX();

			if (Yanchor==TopAnchor)
				Yoffset=this.getY();
			else
				Yoffset=height-this.getY();
		}

		/**
		 * Moves the label to keep its stored edge distances; the size is unchanged.
		 */
		protected void Reposition(int width,int height) {
			int x;
			int y;

			if (Xanchor==LeftAnchor)
				x=Xoffset;
			else
				x=width-Xoffset;

			if (Yanchor==TopAnchor)
				y=Yoffset;
			else
				y=height-Yoffset;
			setBounds(x,y,this.getWidth(),this.getHeight());
		}
	}

//
//Call html help text
//

	private void HelpBtn_actionPerformed(java.awt.event.ActionEvent e) {
		// The help page lookup is left to MyUrl with these three keys.
		new MyUrl("obvalix","oper","graph");
	}

	/**
	 * Button with the same edge anchoring as MyTextField.
	 */
	protected class MyButton extends JButton {
		protected int Xoffset;
		protected int Yoffset;
		protected int Xanchor;
		protected int Yanchor;

		protected MyButton(String s,int Xanc,int Yanc) {
			super(s);
			Xanchor=Xanc;
			Yanchor=Yanc;
		}

		protected void GetOffset(int width,int height) {
			if (Xanchor==LeftAnchor)
				Xoffset=this.getX();
			else
				Xoffset=width-this.getX();

			if (Yanchor==TopAnchor)
				Yoffset=this.getY();
			else
				Yoffset=height-this.getY();
		}

		/**
		 * Same offset rule as MyTextField.Reposition.
		 */
		protected void Reposition(int width,int height) {
			int x;
			int y;

			if (Xanchor==LeftAnchor)
				x=Xoffset;
			else
				x=width-Xoffset;
			if (Yanchor==TopAnchor)
				y=Yoffset;
			else
				y=height-Yoffset;
			setBounds(x,y,this.getWidth(),this.getHeight());
		}
	}

	/**
	 * Radio button with the same edge anchoring; the selected flag sets its initial state.
	 */
	protected class MyRadioButton extends JRadioButton {
		protected int Xoffset;
		protected int Yoffset;
		protected int Xanchor;
		protected int Yanchor;

		protected MyRadioButton(String s,boolean selected,int Xanc,int Yanc) {
			super(s,selected);
			Xanchor=Xanc;
			Yanchor=Yanc;
		}

		protected void GetOffset(int width,int height) {
			if (Xanchor==LeftAnchor)
				Xoffset=this.getX();
			else
				Xoffset=width-this.getX();

			if (Yanchor==TopAnchor)
				Yoffset=this.getY();
			else
				Yoffset=height-this.getY();
		}

		/**
		 * Same offset rule as MyTextField.Reposition.
		 */
		protected void Reposition(int width,int height) {
			int x;
			int y;

			if (Xanchor==LeftAnchor)
				x=Xoffset;
			else
				x=width-Xoffset;

			if (Yanchor==TopAnchor)
				y=Yoffset;
			else
				y=height-Yoffset;
			this.setBounds(x,y,this.getWidth(),this.getHeight());
		}
	}

	/**
	 * Scroll bar with the same edge anchoring; the implicit no-argument JScrollBar constructor
	 * gives it a visible amount of 10.
	 */
	protected class MyScrollBar extends JScrollBar {
		protected int Xoffset;
		protected int Yoffset;
		protected int Xanchor;
		protected int Yanchor;

		protected MyScrollBar(int Xanc,int Yanc) {
			Xanchor=Xanc;
			Yanchor=Yanc;
		}

		protected void GetOffset(int width,int height) {
			if (Xanchor==LeftAnchor)
				Xoffset=this.getX();
			else
				Xoffset=width-this.getX();

			if (Yanchor==TopAnchor)
				Yoffset=this.getY();
			else
				Yoffset=height-this.getY();
		}

		/**
		 * Same offset rule as MyTextField.Reposition.
		 */
		protected void Reposition(int width,int height) {
			int x;
			int y;

			if (Xanchor==LeftAnchor)
				x=Xoffset;
			else
				x=width-Xoffset;

			if (Yanchor==TopAnchor)
				y=Yoffset;
			else
				y=height-Yoffset;
			this.setBounds(x,y,this.getWidth(),this.getHeight());
		}
	}

	/**
	 * Combo box with the same edge anchoring; items are added by the frame constructor.
	 */
	protected class MyComboBox extends JComboBox {
		protected int Xoffset;
		protected int Yoffset;
		protected int Xanchor;
		protected int Yanchor;

		protected MyComboBox(int Xanc,int Yanc) {
			Xanchor=Xanc;
			Yanchor=Yanc;
		}

		protected void GetOffset(int width,int height) {
			if (Xanchor==LeftAnchor)
				Xoffset=this.getX();
			else
				Xoffset=width-this.getX();

			if (Yanchor==TopAnchor)
				Yoffset=this.getY();
			else
				Yoffset=height-this.getY();
		}

		/**
		 * Same offset rule as MyTextField.Reposition.
		 */
		protected void Reposition(int width,int height) {
			int x;
			int y;

			if (Xanchor==LeftAnchor)
				x=Xoffset;
			else
				x=width-Xoffset;
			if (Yanchor==TopAnchor)
				y=Yoffset;
			else
				y=height-Yoffset;
			this.setBounds(x,y,this.getWidth(),this.getHeight());
		}
	}
}
