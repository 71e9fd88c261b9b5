package TordeZa;

import MyUtils.MyArrays;
import MyUtils.MyButton;
import MyUtils.MyDirectories;
import MyUtils.MyFormat;
import MyUtils.MyTextField;

import Segy.SegyPeakRmsAvg;
import Segy.Segy_2;

import QuaveLix.TraceScalars;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * Base frame for wiggle trace and variable density displays of a segy file.
 */
public abstract class TraceDisplay extends JFrame implements ActionListener,
			ComponentListener,TraceDisplayParmsInterface{

	public static final int SHORT_INT  = 0;
	public static final int LONG_INT   = 1;
	public static final int IBM_FLOAT  = 2;
	public static final int IEEE_FLOAT = 3;
	public static final int SINGLE_BYTE= 4;
	public static final int EBCDIC     = 5;
	public static final int ASCII      = 6;
	public static final int SEISX      = 7;

	public static final int EBCHEAD    = 0;
	public static final int BINARY     = 1;
	public static final int TRACE      = 2;
	public static final int SAMPLES    = 3;
	public static final int BLANK      = 4;

	public static final int WG_VA				= 0;
	public static final int VA_ONLY				= 1;
	public static final int WG_VD				= 2;
	public static final int VD_ONLY				= 3;
	public static final int WG_ONLY				= 4;

	public static final int GREY_SCALE			= 0;
	public static final int RED_TO_BLUE			= 1;
	public static final int BLUE_TO_RED			= 2;
	public static final int RAINBOW				= 3;
	public static final int REVERSE_RAINBOW		= 4;
	public static final int BLACK_TO_RED		= 5;
	public static final int RED_TO_BLACK		= 6;

	public static final int GRAY_VA				= 0;
	public static final int BLACK_VA			= 1;

	private int Annot1Byte,Annot2Byte,Annot1Format,Annot2Format;
	protected JPanel ToolBar, BottomPanel, BottomBar, BottomBarLeft,BottomBarRight;
	protected JPanel ColourPanel;
	protected MyButton ExitBtn, ParmsBtn, ReDrawBtn, ExportBtn, HistogramBtn,AmpScaleBtn,
		AgcScaleBtn,HelpBtn;
	protected MyTextField FirstTraceBox,LastTraceBox;
	private JLabel DisplayedLabel,ToLabel;
	private MyTextField TopAnnotBox,SecAnnotBox,TraceBox,TimeBox,AmplitudeBox;
	protected JLabel PolarityLabel,	DirectionLabel;
	protected JPanel CornerPanel;
	protected JLabel Annot1Label,Annot2Label,Annot3Label;//labels for top left scrollpane corner
	protected JLabel LbBotByte1,LbBotByte2;

	protected JScrollPane Scroller;
	protected JScrollBar TraceScroller;
	protected TraceDisplayWindow DisplayWindow;
	protected Segy_2 segy;
	protected boolean RePlot;

	protected int PixelInch;
	protected TraceDisplayParameters DisplayParms;
	protected int SampFmt;
	protected int[] DisplayTraces;
	/**
	 * Scalar multiple of 1 inch so that we can plot in GUI pixels
	 * while computations are reletive to 1 inch, plotting is visible
	 */
	private int PixelScalar;
	/**
	 * Number of GUI pixels between traces.
	 */
	private float TraceStep;
	/**
	 * Number of GUI pixels between samples.
	 */
	private float TimeStep;
	/**
	 * Scalar to multiply sample amplitudes by.
	 */
	private float SampleScalar;
	/**
	 * Font used to display text in the Corner Panel
	 * and the top and left annotation windows.
	 */
	private Font AnnotFont;

	protected String Licensee; //needed for printing image frames
	private int VisibleTraces;
	protected MyDirectories MyDirs;
	private ArrayList DisplayWindows;
	private int DispId;
	private VdColours VdcBars;
	private Vector WorkingSet;

	/**
	 * Build the trace display canvas.
	 * @param parent The component this window is placed relative to.
	 * @param parms The display parameters.
	 * @param dirs Last used directories
	 * @param licensee This software license holder.
	 * @param wkset The current working set of files.
	 */

	public TraceDisplay(JComponent parent,TraceDisplayParameters parms,MyDirectories dirs,
			String licensee,Vector wkset){

		WorkingSet = wkset;
		DisplayParms = new TraceDisplayParameters(parms);
		DisplayWindow = null;
		setVisible(false);
		RePlot = false;
		MyDirs = dirs;
		Licensee = licensee;
		DisplayWindows = null;
		PixelInch = 96;
		//*************** Builds Canvas ******************
		setLocationRelativeTo(parent);
		setSize(new Dimension(960,750));
		getContentPane().setLayout(new BorderLayout());
		//************ Build tool bar*******************
		ToolBar = new JPanel();
		ExitBtn = BuildButton("images/exit.gif","Exit","Exit");
		ParmsBtn = BuildButton("images/tracedisplayparms.gif","Set trace display parameters","parms");
		ReDrawBtn = BuildButton("images/reloadfile.gif","Refresh display","Redraw");
		ExportBtn = BuildButton("images/imagefile.gif","Export display to file for plotting","Export");
		HistogramBtn = BuildButton("images/sampleplots.gif","Plot histogram of data samples for this file","Histogram");
		AmpScaleBtn =  BuildButton("images/ampscale.gif","Scale amplituudes before wiggle trace display.","AmpScale");
		AgcScaleBtn =  BuildButton("images/agcscale.gif","AGC Scale amplituudes before wiggle trace display.","AgcScale");
		HelpBtn = BuildButton("images/help.png","Help","help");
		ToolBar.add(ExitBtn);
		ToolBar.add(ParmsBtn);
		ToolBar.add(ReDrawBtn);
		ToolBar.add(ExportBtn);
		ToolBar.add(HistogramBtn);
		ToolBar.add(AmpScaleBtn);
		ToolBar.add(AgcScaleBtn);
		ToolBar.add(HelpBtn);
		HistogramBtn.setVisible(!DisplayParms.GetTraceScaling());
		AmpScaleBtn.setVisible(!DisplayParms.GetTraceScaling());
		AgcScaleBtn.setVisible(!DisplayParms.GetTraceScaling());
		DisplayedLabel = new JLabel("Displayed traces");
		FirstTraceBox = new MyTextField(60,25);
		FirstTraceBox.setEditable(false);
		ToLabel = new JLabel("to");
		LastTraceBox = new MyTextField(60,25);
		LastTraceBox.setEditable(false);
		ToolBar.add(DisplayedLabel);
		ToolBar.add(LastTraceBox);
		ToolBar.add(ToLabel);
		ToolBar.add(FirstTraceBox);
		ToolBar.setLayout(new FlowLayout(FlowLayout.LEFT));
		ToolBar.setPreferredSize(new Dimension(getWidth(),50));

		getContentPane().add("North", ToolBar);
		//*************** Border Axis **********************
		Scroller = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				                   JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		Scroller.setSize(new Dimension(getWidth()-PixelInch,getHeight()-(PixelInch+180)));
		//************ trace display window ************************
		TraceScroller = new JScrollBar(JScrollBar.HORIZONTAL);
		TraceScroller.addAdjustmentListener(new AdjustmentListener(){
			public void adjustmentValueChanged(AdjustmentEvent e) {
				HsbAdjust(e);
			}
		});
		//***************** corner panel ****************************
		CornerPanel = new JPanel();
		CornerPanel.setBackground(Color.white);
		CornerPanel.setLayout(new GridLayout(3,1));
		Font LabelFont = new Font("sansserif",Font.PLAIN,12);
		Annot1Label = new JLabel();
		Annot1Label.setBackground(Color.white);
		Annot1Label.setFont(LabelFont);
		CornerPanel.add(Annot1Label);
		Annot2Label = new JLabel();
		Annot2Label.setBackground(Color.white);
		Annot2Label.setFont(LabelFont);
		CornerPanel.add(Annot2Label);
		Annot3Label = new JLabel();
		Annot3Label.setBackground(Color.white);
		Annot3Label.setFont(LabelFont);
		CornerPanel.add(Annot3Label);
		Scroller.setCorner(JScrollPane.UPPER_LEFT_CORNER,CornerPanel);
		getContentPane().add("Center", Scroller);
		//***************** Bottom bar display ************************
		TopAnnotBox = new MyTextField();
		TopAnnotBox.setEditable(false);
		TopAnnotBox.setPreferredSize(new Dimension(100,25));
		TopAnnotBox.setBorder(BorderFactory.createLoweredBevelBorder());
		SecAnnotBox = new MyTextField();
		SecAnnotBox.setPreferredSize(new Dimension(100,25));
		SecAnnotBox.setBorder(BorderFactory.createLoweredBevelBorder());
		SecAnnotBox.setEditable(false);
		TraceBox = new MyTextField();
		TraceBox.setPreferredSize(new Dimension(100,25));
		TraceBox.setBorder(BorderFactory.createLoweredBevelBorder());
		TraceBox.setEditable(false);
		TimeBox = new MyTextField();
		TimeBox.setPreferredSize(new Dimension(100,25));
		TimeBox.setBorder(BorderFactory.createLoweredBevelBorder());
		TimeBox.setEditable(false);
		AmplitudeBox = new MyTextField();
		AmplitudeBox.setPreferredSize(new Dimension(100,25));
		AmplitudeBox.setBorder(BorderFactory.createLoweredBevelBorder());
		AmplitudeBox.setEditable(false);
		PolarityLabel = new JLabel();
		DirectionLabel = new JLabel();
		if(DisplayParms.GetNormalPolarity())
			PolarityLabel.setText("Normal Polarity");
		else
			PolarityLabel.setText("Reverse Polarity");
		if(DisplayParms.GetRightToLeft())
			DirectionLabel.setText("Plotted right to left");
		else
			DirectionLabel.setText("Plotted left to right");
		//****************** bottom panel **********************
		BottomPanel = new JPanel();
		BottomPanel.setLayout(new BorderLayout());
		BottomPanel.add("North",TraceScroller);
		BottomBar = new JPanel();
		BottomBar.setLayout(new FlowLayout(FlowLayout.LEFT));
		BottomBar.setPreferredSize(new Dimension(getWidth(),50));
		//****************** left panel **********************
		BottomBarLeft = new JPanel();
		BottomBarLeft.setPreferredSize(new Dimension(getWidth()/3+100,50));
		BottomBarLeft.setLayout(new GridLayout(2,5));
		BottomBarLeft.add(TopAnnotBox,"0");
		BottomBarLeft.add(SecAnnotBox,"1");
		BottomBarLeft.add(TraceBox,"2");
		BottomBarLeft.add(TimeBox,"3");
		BottomBarLeft.add(AmplitudeBox,"4");
		LbBotByte1 = new JLabel("Byte "+DisplayParms.GetAnnotByte(1));
		LbBotByte2 = new JLabel("Byte "+DisplayParms.GetAnnotByte(2));
		BottomBarLeft.add(LbBotByte1,"5");
		BottomBarLeft.add(LbBotByte2,"6");
		BottomBarLeft.add(new JLabel("Trace"),"7");
		BottomBarLeft.add(new JLabel("Time"),"8");
		BottomBarLeft.add(new JLabel("Amplitude"),"9");
		//**************** right panel ****************************
		BottomBarRight = new JPanel();
		BottomBarRight.setPreferredSize(new Dimension(150,50));
		BottomBarRight.setLayout(new GridLayout(2,1));
		BottomBarRight.add(PolarityLabel,"0");
		BottomBarRight.add(DirectionLabel,"1");
		//****************** bottombar **********************
		BottomBar.add(BottomBarLeft);
		BottomBar.add(BottomBarRight);
		BottomPanel.add("South",BottomBar);
		//*********** Variable Density colour bar ****************
		ColourPanel = null;
		getContentPane().add("South",BottomPanel);
		//*********** window listener ****************************
		addComponentListener(this);
	}
	/**
	 * Shows colour bar for variable density.
	 * @param colour Colour scheme.
	 */
	protected void ShowColourBar(int colour){

		if(ColourPanel != null){
			BottomBar.remove(ColourPanel);
			BottomBar.validate();
		}
		ColourPanel = new JPanel(new BorderLayout());
		if(VdcBars == null) VdcBars = new VdColours();
		JPanel ColourBar = VdcBars.GetColourBar(colour,10);
		JPanel Annot = new JPanel(new BorderLayout());
		JLabel LbTrough = new JLabel("Maximum Trough");
		JLabel LbPeak = new JLabel("Maximum Peak");
		Annot.add("West",LbTrough);
		Annot.add("East",LbPeak);
		ColourPanel.add("North",Annot);
		ColourPanel.add("South",ColourBar);
		ColourPanel.setVisible(true);
		BottomBar.add(ColourPanel);
		BottomBar.validate();
	}
	/**
	 * Hide colour bar for variable density.
	 */
	protected void HideColourBar(){
		if(ColourPanel != null){
			BottomBar.remove(ColourPanel);
			ColourPanel = null;
			repaint();
		}
	}
	/**
	 * Sets display window Id.
	 * @param dw A list of display windows
	 * @param id The display windows ID
	 */
	public void SetWindowId(ArrayList dw,int id){

		DisplayWindows = dw;
		DispId = id;
	}
	/**
	 * Gets the window ID of this TraceDisplay instance.
	 * @return The Trace display ID.
	 */
	public int GetWindowId(){

		return DispId;
	}
	/**
	 * Gets display parameters for this trace display
	 * instance.
	 * @return A TraceDisplayParameters instance filled with
	 * this calling instance of TraceDisplayParameters.
	 */
	public TraceDisplayParameters GetDisplayParms(){

		return DisplayParms;
	}
	/**
	 * Sets the display parameters.
	 * @param  td A TraceDisplayParameters instance.
	 */
	public void SetDisplayParameters(TraceDisplayParameters td){

		DisplayParms = new TraceDisplayParameters(td);
	}
	/**
	 * Build tool bar button customised to
	 * this display.
	 * @param icon Path to the icon to use for the button.
	 * @param tooltip What the button is for.
	 * @param action ActionCommand associated to the button.
	 */
	protected MyButton BuildButton(String icon,String tooltip,String action){
		MyButton button;

		try{
			button = new MyButton(new  ImageIcon(TraceDisplay.class.getResource(icon)));
		}
		catch(Exception e)
		{
			button = new  MyButton("");
		}
		button.setToolTipText(tooltip);
		button.setFont(new Font("SansSerif",Font.PLAIN,10));
		button.setPreferredSize(new Dimension(30,30));
		button.setBorder(BorderFactory.createRaisedBevelBorder());
		button.setActionCommand(action);
		button.addActionListener(this);
		return button;
	}
	public void UpdateDisplayParms(TraceDisplayParameters tdp){

	}
	/** Catches Button events.
	 * @param event The action event.
	 */
	public void actionPerformed(ActionEvent event){

	}
	/**
	 * Set custome bottom tool bar labels
	 * @param b1 Byte number of the left box
	 * @param b2 Byte number of the right box
	 */
	protected void SetBotByteLabels(int b1,int b2){
		LbBotByte1.setText("Byte "+String.valueOf(b1));
		LbBotByte2.setText("Byte "+String.valueOf(b2));
	}
	/** Closing window event
	 *@param e The window event.
	 */

	protected void processWindowEvent(WindowEvent e) {

		super.processWindowEvent(e);
		if(e.getID() == WindowEvent.WINDOW_CLOSING){
			CleanUp();
		}
	}

	protected void CleanUp(){

		DisplayParms.SetTraceScaling(false);
		DisplayParms.SetAgcScaling(false);
		segy.SegyClose();
		setVisible(false);
		//*** remove this window from the list of display windows, if any ***
		if(DisplayWindows != null)
			WindowClosed(DispId);
	}
	/**
	 * Removes this TraceDisplay instance from virtual memory when
	 * it's Trace Display window closes.
	 * @param id Integer id of the associated TraceDisplar instance.
	 */
	private void WindowClosed(int id){

		for(int i = 0; i < DisplayWindows.size(); i++){
			TraceDisplay td = (TraceDisplay)DisplayWindows.get(i);
			if(td.GetWindowId() == id){
				DisplayWindows.remove(i);
				td.dispose();
				break;
			}
		}
	}
	/**
	 * Creates image for plotting either the current file or all files
	 * in the current worling set.
	 */
	public void WriteImageFile(){

		if(MyDirs != null && Licensee != null){

			ImageFileSelectDlg sel = new ImageFileSelectDlg();
			sel.setLocationRelativeTo(this);
			sel.setVisible(true);
			if(sel.AllFilesBtn.isSelected())
				new ImageFileDlg(WorkingSet,DisplayParms,this,MyDirs,Licensee);
			else
				new ImageFileDlg(segy.GetFilePath(),DisplayParms,this,MyDirs,Licensee);

		}
		else
			JOptionPane.showMessageDialog(this,
					"Can't create Image file from this display.\nUse regular Trace Display function",
					"Error",JOptionPane.ERROR_MESSAGE);
	}
	/**
	 * Listens to overall frame resize event.
	 * @param e The component event.
	 */
	public void componentResized(ComponentEvent e) {
		int oldvis;

		if(DisplayWindow != null){
			oldvis = VisibleTraces;
			//*** inch from each side ***
			DisplayWindow.DisplayWidth = Scroller.getWidth()-PixelInch;
			DisplayWindow.setPreferredSize(new Dimension(DisplayWindow.DisplayWidth,
					DisplayWindow.DisplayHeight));
			VisibleTraces = (int)((DisplayWindow.DisplayWidth-PixelInch/2)/DisplayWindow.UnscaledTraceStep);
			VisibleTraces = Math.min(DisplayTraces.length,VisibleTraces);
			if(DisplayParms.GetRightToLeft()){
				TraceScroller.setValue(TraceScroller.getValue()-(VisibleTraces-oldvis));
			}
			else{
				TraceScroller.setValue(TraceScroller.getValue()+(VisibleTraces-oldvis));
			}
			RePlot = true;
			DisplayWindow.repaint();
		}
		repaint();
	}
	public void componentHidden(ComponentEvent e) {

	}
	public void componentShown(ComponentEvent e) {

		repaint();
	}
	public void componentMoved(ComponentEvent e) {

		repaint();
	}
	/**
	 * Listens for TraceScrollBar events.
	 * @param e The adjustment event.
	 */
	public void HsbAdjust(AdjustmentEvent e) {

		if(DisplayWindow != null){
			int ts = Math.min(TraceScroller.getValue(),segy.NumberOfTraces());
			int scrlpos = Math.abs(ts);
			if(DisplayParms.GetRightToLeft()){
				int indx = scrlpos - 1; //*** get value from 0 index
				indx = Math.min(indx,DisplayTraces.length-1);
				if(indx >= 0)
					LastTraceBox.setText(String.valueOf(DisplayTraces[indx]));
				indx = Math.min(scrlpos,DisplayTraces.length) - VisibleTraces;
				if(indx >= 0)
					FirstTraceBox.setText(String.valueOf(DisplayTraces[indx]));
			}
			else{
				int indx = Math.min(scrlpos,DisplayTraces.length-1); //already at 0 index
				if(indx >= 0)
					LastTraceBox.setText(String.valueOf(DisplayTraces[indx]));
				indx = scrlpos-1+VisibleTraces;
				indx = Math.min(indx,DisplayTraces.length-1);
				if(indx >= 0)
					FirstTraceBox.setText(String.valueOf(DisplayTraces[indx]));
			}
			/**
			 * Don't draw until user lifts finger off the scrollbar
			 * mouse.
			 */
			if(!TraceScroller.getValueIsAdjusting())
				DisplayWindow.TraceScrollerAdjust();
		}
	}
	/**
	 * Redisplay the previous displayed Segy file
	 */
	public abstract void ReDisplay();
	/**
	 * Display new file.
	 * @param newfile The Segy_2 instance to load (new file).
	 */
	public abstract void ReDisplay(Segy_2 newfile);
	/**
	 * Display new file within a time range.
	 * @param newfile The Segy_2 instance to load (new file).
	 * @param startTime Beginning time of the display.
	 * @param endTime Ending time of the display.
	 */
	public abstract void ReDisplay(Segy_2 newfile,int startTime,int endTime);
	/**
	 * Build actual display in its own window;
	 * canvas is scrollable; use scroll bar for time
	 * and headers.
	 */
	protected final class TraceDisplayWindow extends JPanel implements MouseMotionListener{

		protected TlineAnnotWindow TlnWindow;
		protected TopAnnotWindow TopWindow;
		private int DisplayWidth,DisplayHeight,StartTraceIndex,EndTraceIndex,
			TracePixelsX[],TracePixelsY[],Ntraces;
		protected BufferedImage ImageBuffer = null;
		protected BufferedImage TopbuffImage = null;
		protected BufferedImage TbuffImage = null;
		protected int Xorigin,Yorigin;
		protected float UnscaledTraceStep,UnscaledTimeStep;
		private int sbw,StartScrollBarPos;
		private float Scalars[];
		private int AnnotInc;
		private float MaxTracePixels;
		private int TraceDisplayMode,VariableDensityColour;

		protected TraceDisplayWindow(){

			TdWindow(0);
		}
		protected TraceDisplayWindow(int sbpos){

			TdWindow(sbpos);
		}

		/**
		 * Sets up the display window.
		 * @param sbpos The horizontal scroll bar value for the start of the display.
		 */
		public void TdWindow(int sbpos) {

			StartScrollBarPos = sbpos;
			AnnotFont =  new Font("sansserif",Font.PLAIN,12);
			Ntraces = DisplayTraces.length;
			TraceDisplayMode = DisplayParms.GetTraceDisplayMode();
			VariableDensityColour = DisplayParms.GetVariableDensityColour();
			VdcBars = null;//in case colou preferances are changed, make new colours
			//**** rename time and trace steps to # of pixels between traces/time samples ***
			TimeStep = (DisplayParms.GetInchesPerSecond()*PixelInch)/(1000000/segy.SampleRate());
			TraceStep = PixelInch/DisplayParms.GetTracesPerInch();
			//**** create copies before scaling for different view scale ****
			UnscaledTraceStep = TraceStep;
			UnscaledTimeStep = TimeStep;
			StartTraceIndex = 0;
			PixelScalar = 96;//allows drawing in inch scale

			AnnotInc = DisplayParms.GetAnnotInc();
			DisplayWidth = Scroller.getWidth()-PixelInch; //*** inch from each side ***
			DisplayHeight = (int)(Math.max(segy.SamplesPerTrace(),(PixelScalar*segy.SampleRate())/1000)*UnscaledTimeStep);
			setPreferredSize(new Dimension(DisplayWidth,DisplayHeight));
			addMouseMotionListener(this);
			VisibleTraces = (int)((DisplayWidth-PixelInch/2)/UnscaledTraceStep);
			VisibleTraces = Math.min(DisplayTraces.length,VisibleTraces);
			TraceStep *= PixelScalar;
			if(DisplayParms.GetRightToLeft()) TraceStep *= -1; //start at right not left
			TimeStep *= PixelScalar;
			MaxTracePixels = Math.abs(TraceStep*DisplayParms.GetExcursion());

			if(DisplayParms.GetRightToLeft()){
				TraceScroller.setMinimum(Ntraces*(-1));
				TraceScroller.setMaximum(0);
				TraceScroller.setValue(VisibleTraces*(-1));
			}
			else{
				TraceScroller.setMinimum(0);
				TraceScroller.setMaximum(Ntraces-1);
				TraceScroller.setValue(0);
			}
			TraceScroller.setBlockIncrement(VisibleTraces-10);
			TraceScroller.setUnitIncrement(10);
			RePlot = true;
		}
		public void paintComponent(Graphics g) {

			super.paintComponent(g);
			if(RePlot){
				TopbuffImage = null;
				DisplayWidth = Scroller.getWidth()-PixelInch;
				DisplayHeight = (int)(Math.max(segy.SamplesPerTrace(),(PixelScalar*segy.SampleRate())/1000)*UnscaledTimeStep);
				setPreferredSize(new Dimension(DisplayWidth,DisplayHeight));

				if(getMouseMotionListeners().length == 0) addMouseMotionListener(this);
				VisibleTraces = (int)((DisplayWidth-PixelInch/2)/UnscaledTraceStep);
				VisibleTraces = Math.min(DisplayTraces.length,VisibleTraces);
				if(TraceScroller.getVisibleAmount() != VisibleTraces){
					if(StartScrollBarPos != 0){
						TraceScroller.setValue(StartScrollBarPos);
					}
					else
					if(DisplayParms.GetRightToLeft()){
						TraceScroller.setMinimum(Ntraces*(-1));
						TraceScroller.setMaximum(0);
						TraceScroller.setValue(VisibleTraces*(-1));
					}
					else{
						TraceScroller.setMinimum(0);
						TraceScroller.setMaximum(Ntraces);
						TraceScroller.setValue(0);
					}
				}
				TraceScroller.setBlockIncrement(VisibleTraces-10);
				TraceScroller.setVisibleAmount(VisibleTraces);
				SetDisplayedTraces(TraceScroller.getValue());
				TraceScroller.setVisible(VisibleTraces < Ntraces);
				try{
					if(TraceDisplayMode == VD_ONLY || TraceDisplayMode == WG_VD)
						ImageBuffer = new BufferedImage(DisplayWidth,DisplayHeight,
								BufferedImage.TYPE_4BYTE_ABGR);
					else
						ImageBuffer = new BufferedImage(DisplayWidth,DisplayHeight,
								BufferedImage.TYPE_BYTE_GRAY);
				}
				catch(OutOfMemoryError oome){
					String error = ".\n\nNot enough available RAM to create graphics BufferedImage."+
					"\nBreak display into smaller segments or, select wiggle VA instead of Wiggle VD";
					JOptionPane.showMessageDialog(this,oome.toString()+error,
							"TraceDisplay",JOptionPane.ERROR_MESSAGE);
					return;
				}
				//*********** clear the buffer ****************
				Graphics2D gbuff = ImageBuffer.createGraphics();
				gbuff.setBackground(Color.white);
				gbuff.clearRect(0,0,DisplayWidth,DisplayHeight);
				gbuff.dispose();
				//******** Display traces ******************
			 	PlotTraces();
			 	RePlot = false;
			}
			Graphics2D g2d = (Graphics2D) g;
			g2d.drawImage(ImageBuffer,null,0,0);
			g2d.dispose();
		}
		protected void TraceScrollerAdjust(){

			RePlot = true;
			repaint();
		}
		protected void SetDisplayedTraces(int tindx){

			tindx = Math.abs(tindx);
			if(DisplayParms.GetRightToLeft()){
				StartTraceIndex = tindx-VisibleTraces;
				if(StartTraceIndex < 0) StartTraceIndex = 0;
				EndTraceIndex = tindx;
			}
			else{
				StartTraceIndex = tindx;
				if(StartTraceIndex < 0) StartTraceIndex = 0;
				EndTraceIndex = StartTraceIndex+VisibleTraces;
			}
		}
		public void mouseDragged(MouseEvent evt) {

		}
		public void mouseMoved(MouseEvent evt) {

			int Y,X;
			int indx,sample,time;
			double Annot1, Annot2;

			//*********** scale up to the buffered image scale ***
			X = (int)(evt.getX()*PixelScalar);
			Y = (int)(evt.getY()*PixelScalar);
			indx = (int)(StartTraceIndex - ((Xorigin-X)/TraceStep));
			if(indx >= 0 && indx < DisplayTraces.length){
				segy.ReadTrace(DisplayTraces[indx]);
				Annot1 =segy.ReadTraceValue(DisplayParms.GetAnnotByte(1),DisplayParms.GetAnnotFormat(1));
				Annot2 =segy.ReadTraceValue(DisplayParms.GetAnnotByte(2),DisplayParms.GetAnnotFormat(2));
				MyFormat fmt = new MyFormat("%g");
				String s = fmt.format(Annot1);
				TopAnnotBox.setText(String.valueOf(s));
				s = fmt.format(Annot2);
				SecAnnotBox.setText(String.valueOf(s));
				TraceBox.setText(String.valueOf(DisplayTraces[indx]));
				sample = (int)((Y-Yorigin)/TimeStep);
				time = (sample*segy.SampleRate())/1000;
				TimeBox.setText(String.valueOf(time));
				Annot1 = segy.ReadSample(SampFmt,DisplayTraces[indx],sample);
				AmplitudeBox.setText(String.valueOf(Annot1));
			}
		}
		/**
		 * Iterates thrue each trace and flats traces lines with scaled data samples.
		 * Draws traces as indicated by litty properties, ie, inverted polarity,
		 * scale to fixed trace excursion, etc
		 */
		private void PlotTraces() {

			int st,et,StartTime;
			int i,indx,BuffSize,smp,TraceXorg;
			float[] SampBuff;
			TraceScalars ts;
			SegyPeakRmsAvg pra;
			Color[] PeakColours,TroughColours;

			st = DisplayTraces[0];
			et = DisplayTraces.length;
			if(EndTraceIndex > et){
				EndTraceIndex = et;
				StartTraceIndex = Math.max(0,et-VisibleTraces);
			}
			StartTime = 0;
			if(DisplayParms.GetRightToLeft())
				Xorigin=(DisplayWidth-PixelInch/2)*PixelScalar;
			else
				Xorigin = (PixelInch/10)*PixelScalar;
			Yorigin = StartTime;

			TraceXorg = Xorigin;
			BuffSize = segy.SamplesPerTrace();
			SampBuff = new float[BuffSize];
			ts = null;
			Scalars = null;
			/*
			 * if we window, scalar will be based on the largest peak within that window,
			 * if not, use fixed length
			 */
			if(DisplayParms.GetScaleWindows()){
				pra = new SegyPeakRmsAvg(segy,StartTraceIndex+1,//note: indexing from 0 ; PraTraces from 1
					EndTraceIndex,DisplayParms.GetScaleWinStart()*1000/segy.SampleRate(),
					((DisplayParms.GetScaleWinEnd()-DisplayParms.GetScaleWinStart())*1000/segy.SampleRate()),false);
				SampleScalar = MaxTracePixels/pra.GetPeak();
			}
			else{
				SampleScalar = MaxTracePixels/DisplayParms.GetFixedScale();
			}
			SampleScalar = Math.abs(SampleScalar);
			if(!DisplayParms.GetNormalPolarity())
				SampleScalar = -SampleScalar;
			if(DisplayParms.GetTraceScaling()){
				if(DisplayParms.GetAgcScaling())
					ts = new TraceScalars(DisplayParms.GetAmpStart()*1000/segy.SampleRate(),
							DisplayParms.GetScaleFactor());
				else{
					//**********************************************************************
					// Scalars are indexed from 1; DisplayTraces is indexed at 0
					//**********************************************************************
					st = StartTraceIndex+1;
					et = EndTraceIndex+1;
					//**********************************************************************
					// For 3D, the scaling range covers all traces in the trace display
					//**********************************************************************
					if(DisplayParms.GetIs3D()){
						st = DisplayTraces[0];
						et = DisplayTraces[DisplayTraces.length-1];
					}
					et = Math.min(et,segy.NumberOfTraces());
					ts = new TraceScalars(DisplayParms.GetScaleFactor(),
							DisplayParms.GetMultiplier(),DisplayParms.GetPraType(),
							DisplayParms.GetAmpStart(),DisplayParms.GetAmpEnd());
					if(DisplayParms.GetComputedScalar()){
						if(DisplayParms.GetScaleType() == 0)
							Scalars = ts.GetScalars(segy,true,1,segy.NumberOfTraces());
						else
							if(DisplayParms.GetScaleType() == 1)
								Scalars = ts.GetScalars(segy,true,st,et);
							else
								Scalars = ts.GetScalars(segy,false,st,et);
					}
					else{
						Scalars = new  float[EndTraceIndex-StartTraceIndex+1];
						java.util.Arrays.fill(Scalars,DisplayParms.GetUserScalar());
					}
				}
			}
			PeakColours = null;
			TroughColours = null;
			if(TraceDisplayMode == VD_ONLY || TraceDisplayMode == WG_VD){
				if(VdcBars == null) VdcBars = new VdColours();
				PeakColours = VdcBars.GetPeakColourBar(VariableDensityColour);
				TroughColours = VdcBars.GetTroughColourBar(VariableDensityColour);
			}
			indx = 0;
			for(i = StartTraceIndex; i < EndTraceIndex; i++){
				segy.ReadSamples(SampBuff,SampFmt,DisplayTraces[i]);
				//**** scale if required **
				if(ts != null){
					if(DisplayParms.GetAgcScaling())
						SampBuff = ts.GetAgcSamples(SampBuff);
					else{
						for(smp = 0; smp < SampBuff.length; smp++)
							SampBuff[smp] *= Scalars[indx];
						indx++;
					}
				}
				if(DisplayParms.GetClip())
					MyArrays.ClipValues(SampBuff,DisplayParms.GetFixedScale());
				GetTracePixels(SampBuff,TraceXorg,SampleScalar);
				if(TraceDisplayMode == VD_ONLY ||  TraceDisplayMode == WG_VD)
					DrawVariableDensityTrace(TraceXorg,PeakColours,TroughColours);
				else
					DrawTrace(TraceXorg);
				if(DisplayParms.GetTraceLines())
					if(i == 0 || (i % AnnotInc == 0)) DrawTraceLines(TraceXorg);
				TraceXorg+=TraceStep;
			}
			if(DisplayParms.GetTimeLine(5))DrawTimingLines(5);
			if(DisplayParms.GetTimeLine(10))
				if(!DisplayParms.GetTimeLine(5)) DrawTimingLines(10);
			if(DisplayParms.GetTimeLine(50))DrawTimingLines(50);
			if(DisplayParms.GetTimeLine(100))
				if(!DisplayParms.GetTimeLine(50)) DrawTimingLines(100);
			if(DisplayParms.GetTimeLine(200))
				if(!DisplayParms.GetTimeLine(100)) DrawTimingLines(200);
			if(DisplayParms.GetTimeLine(500))
				if(!DisplayParms.GetTimeLine(100)) DrawTimingLines(500);
			if(DisplayParms.GetTimeLine(1000))
				if(!DisplayParms.GetTimeLine(100)) DrawTimingLines(1000);
			//*** annotate axis at maximum possible view or less ***
			if(TbuffImage == null) {
				TlnWindow =  new TlineAnnotWindow();
				Scroller.setRowHeaderView(TlnWindow);
			}
			if(TopbuffImage == null){
				TopWindow = new TopAnnotWindow(Xorigin);
				Scroller.setColumnHeaderView(TopWindow);
			}
			if(TraceDisplayMode != VD_ONLY && TraceDisplayMode != WG_VD)
				HideColourBar();
			else
				ShowColourBar(VariableDensityColour);
		}
		/**
		 * Get coordinates for pixel image of traces.
		 * Data is scaled at the pixel level in order that conversion to inches be
		 * easily done between drawing at screen resolution and high resolution device (printer)
		 * @param SampleBuff The samples to display as pixel data.
		 * @param Xorg The X origin where to start drawing from
		 * @param SampleScalar The scalar to multiply samples by to fit wiggle
		 * trace between adjacent traces.
		 */
		private void GetTracePixels(float[] SampleBuff,int Xorg,float SampleScalar){

			int i,indx,Yorg,sval;
			//*** room for the start point, two points per sample and the end point ***
			int[] tpixX = new int[2*segy.SamplesPerTrace()+2];//*** X pixels ***
			int[] tpixY = new int[2*segy.SamplesPerTrace()+2];//*** Y pixels ***
			boolean Peak;

			tpixX[0] = Xorg;
			tpixY[0] = 0;
			indx = 1; //*** next position for peak zero crossing is 1 ***
			Peak = SampleBuff[0] > 0;
			Yorg = (int)TimeStep;
			for(i = 0; i < segy.SamplesPerTrace(); i++){
				sval = (int)(SampleBuff[i] * SampleScalar);
				if((Peak && sval>=0) || (!Peak && sval<=0)){
					tpixX[indx] = Xorg+sval;
					tpixY[indx] = Yorg;
					Yorg = (int)(Yorg+TimeStep);
					indx++;
					if(sval == 0) Peak = false;
				}
				else
					if((Peak && sval<0) ||
							(!Peak && sval>0)){
						//******* interpolte zero crossing ********
						indx++;
						tpixX[indx] = Xorg+sval;
						tpixY[indx] = Yorg;
						float fx2=tpixX[indx-2];
						float fx1=tpixX[indx];
						float fx3=(float)(Xorg-tpixX[indx]);
						tpixX[indx-1] = Xorg;
						tpixY[indx-1] = (int)(Yorg-(TimeStep/((fx2-fx1)/fx3)));
						Yorg = (int)(Yorg+TimeStep);
						indx++;
						if(Peak)
							Peak = false;
						else
							Peak = true;
					}
			}
			tpixX[indx] = Xorg;
			tpixY[indx++] = Yorg;
			TracePixelsX = new int[indx];
			TracePixelsY = new int[indx];
			System.arraycopy(tpixX,0,TracePixelsX,0,indx);
			System.arraycopy(tpixY,0,TracePixelsY,0,indx);
		}
		/**
		 * Draw traces using pixel data.
		 * @param Xorg The X origin of the current trace.
		 */
		private void DrawTrace(int Xorg){
			int indx1,indx2,npts;
			int[] xpoint = new int[TracePixelsX.length];
			int[] ypoint = new int[TracePixelsY.length];
			boolean peak = false;

			Graphics2D gbuff = ImageBuffer.createGraphics();
			gbuff.setBackground(Color.white);
			gbuff.scale((float)(1/(float)PixelScalar),
					(float)(1/(float)PixelScalar));
			if(TraceDisplayMode != WG_ONLY){
				//********* fill peaks for intensity types ******
				indx1 = 0;
				indx2 = 1;
				if(DisplayParms.GetVariableAreaColour() == GRAY_VA)
					gbuff.setPaint(Color.gray);
				else
					gbuff.setPaint(Color.black);
				while(indx2 < TracePixelsX.length){
					if(TracePixelsX[indx2] <= Xorg){
						if(peak){
							peak = false;
							npts = indx2-indx1+1;
							System.arraycopy(TracePixelsX,indx1,xpoint,0,npts);
							System.arraycopy(TracePixelsY,indx1,ypoint,0,npts);
							gbuff.fillPolygon(xpoint,ypoint,npts);
							indx1 = indx2;
						}
						else
							indx1++;
						indx2++;
					}
					else{
						peak = true;
						indx2++;
					}
				}
				if(peak){
					npts = indx2-indx1+1;
					System.arraycopy(TracePixelsX,indx1,xpoint,0,npts);
					System.arraycopy(TracePixelsY,indx1,ypoint,0,npts);
					gbuff.fillPolygon(xpoint,ypoint,npts);
					indx2++;
				}
			}
			gbuff.setColor(Color.black);
			if(TraceDisplayMode != VA_ONLY)
				gbuff.drawPolyline(TracePixelsX,TracePixelsY,TracePixelsX.length);
			gbuff.dispose();
		}
		/**
		 * Draw traces vd variable density.
		 * @param Xorg The Xorigin of a trace.
		 */
		private void DrawVariableDensityTrace(int Xorg,Color[] PeakColours, Color[] TroughColours){

			int indx1,indx2,npts;
			int[] xpoint = new int[TracePixelsX.length];
			int[] ypoint = new int[TracePixelsY.length];
			int[] vdensx,vdensy;
			Color FillColour;
			Graphics2D gbuff;

			gbuff = ImageBuffer.createGraphics();
			gbuff.setBackground(Color.white);
			gbuff.scale((float)(1/(float)PixelScalar),
					(float)(1/(float)PixelScalar));
			indx1 = 0;
			indx2 = 1;
			while(indx2 < TracePixelsX.length){
				if(TracePixelsX[indx2] != Xorg){
					indx1 = indx2-1;
					while(TracePixelsX[indx2] != Xorg){
						indx2++;
						if(indx2 >= TracePixelsX.length) break;
					}
					npts = indx2-indx1+1;
					System.arraycopy(TracePixelsX,indx1,xpoint,0,npts);
					System.arraycopy(TracePixelsY,indx1,ypoint,0,npts);
					vdensx = new int[4];
					vdensy = new int[4];
					for(int i = 0; i < npts-1; i++){
						FillColour = GetVdColour(xpoint[i]-Xorg,PeakColours,TroughColours);
						if(FillColour != null){
							gbuff.setColor(FillColour);
							vdensx[0] = xpoint[i];
							vdensy[0] = ypoint[i];
							vdensx[1] = xpoint[i+1];
							vdensy[1] = ypoint[i+1];
							vdensx[2] = Xorg;
							vdensy[2] = ypoint[i+1];
							vdensx[3] = Xorg;
							vdensy[3] =ypoint[i];
							gbuff.fillPolygon(vdensx,vdensy,4);
						}
					}
					indx1 = indx2;
				}
				indx2++;
			}
			if(TraceDisplayMode != VD_ONLY){
				gbuff.setColor(Color.black);
				gbuff.drawPolyline(TracePixelsX,TracePixelsY,TracePixelsX.length);
			}
			gbuff.dispose();
		}
		/**
		 * Gets the colour for a pixel depending on the colours and amplitude.
		 * @param sval The sample value used to determien the peak or trough colour.
		 * @param PeakColours Array of colours for positive amplitudes.
		 * @param TroughColours Array of colours for negative amplitudes.
		 * @return Colour based on amplitude level.
		 */
		private Color GetVdColour(int sval,Color[] PeakColours, Color[] TroughColours){

			int cindx;
			Color[] FillColours;

			if(sval >= 0)
				FillColours = PeakColours;
			else{
				FillColours = TroughColours;
				sval *= -1;
			}
			float f = ((float)sval/(float)MaxTracePixels)*FillColours.length;
			cindx = Math.min(Math.round(f),FillColours.length-1); //*** avoid out of range (index starts at 0 !! ***
			cindx = Math.max(cindx,0);
			return FillColours[cindx];
		}
		/**
		 * Draw timing lines
		 * @param inc The increment for timeing lines as gauged from the seconds grads.
		 */
		private void DrawTimingLines(int inc){

			int step,y2, Xleft,Xright;
			Graphics2D gbuff;
			float fstep;

			Xright = (DisplayWidth-PixelInch/2)*PixelScalar;
			Xleft = (PixelInch/2);
			y2 = 0; //set at zero line
			fstep = Math.round(inc/(segy.SampleRate()/1000.0F)*TimeStep);
			step = (int)fstep;
			gbuff = ImageBuffer.createGraphics();
			gbuff.setBackground(Color.white);
			gbuff.scale((float)(1/(float)PixelScalar),
					(float)(1/(float)PixelScalar));
			//******* paint full lines wider and darker *******
			if(inc == 1000 || inc == 500 || inc == 200 || inc == 100 || inc == 50){
				gbuff.setPaint(Color.black);
				gbuff.setStroke(new BasicStroke(2*PixelScalar));
			}
			else{
				gbuff.setPaint(Color.gray);
				gbuff.setStroke(new BasicStroke(1*PixelScalar));
			}
			gbuff.drawLine(Xright,y2,Xleft,y2);
			for(int i=inc; i<=segy.SamplesPerTrace()*segy.SampleRate()/1000; i=i+inc){
				y2=y2+step;
				gbuff.drawLine(Xright,y2,Xleft,y2);
			}
			gbuff.dispose();
		}
		/**
		 * Draw lines between the traces
		 * @param Xorg Horizontal beginning of trace line.
		 */
		private void DrawTraceLines(int Xorg){

			Graphics2D gbuff;

			gbuff = ImageBuffer.createGraphics();
			gbuff.setBackground(Color.white);
			gbuff.scale((float)(1/(float)PixelScalar),
					(float)(1/(float)PixelScalar));
			gbuff.setPaint(Color.black);
			gbuff.drawLine(Xorg,0,Xorg,DisplayHeight*PixelScalar);
			gbuff.dispose();
		}

		/**
		 * TraceDisplayWindow Top Annotation Window.
		 */
		private class TopAnnotWindow extends JPanel{

			private int Xorig;

			/**
			 * @param xorg X origin where to start drawing traces.
			 */
			public TopAnnotWindow(int xorg){
					Xorig = xorg/PixelScalar;
					setBackground(Color.white);
					setPreferredSize(new Dimension(DisplayWidth,PixelInch));
			}
			public void paintComponent(Graphics g){

					super.paintComponent(g);
					Graphics2D tbuff = (Graphics2D)g;
					if(TopbuffImage == null){
						TopbuffImage = (BufferedImage)createImage(DisplayWidth,PixelInch);
					}
					DrawTopAnnot();
					tbuff.drawImage(TopbuffImage,0,0,this);
					tbuff.dispose();
			}
			private void DrawTopAnnot() {

				int i,TextOrg,TnumY,Ann1Y,Ann2Y,yspace;
				double Annot1,Annot2;
				String s;
				float Step;

				int Xorg = Xorig;
				Step = TraceStep/PixelScalar;
				Graphics2D topbuff = TopbuffImage.createGraphics();
				topbuff.scale(1.0,1.0);
				topbuff.setFont(AnnotFont);
				FontMetrics fm = topbuff.getFontMetrics(AnnotFont);
				yspace = (int)((float)fm.getHeight()*1.5);
				TnumY = (int)(PixelInch-yspace);
				Ann2Y = TnumY-yspace;
				Ann1Y = Ann2Y-yspace;
				topbuff.setBackground(Color.white);
				topbuff.clearRect(0,0,TopbuffImage.getWidth(),TopbuffImage.getHeight());
				topbuff.setPaint(Color.black);
				for(i = StartTraceIndex; i < EndTraceIndex; i++){
					if(i == 0 || i%AnnotInc == 0){
						segy.ReadTrace(DisplayTraces[i]);
						if(DisplayParms.GetIs3D()){
							Annot1 = segy.ReadTraceValue(DisplayParms.GetInlineByte(),DisplayParms.GetInlineFormat());
							Annot2 = segy.ReadTraceValue(DisplayParms.GetXlineByte(),DisplayParms.GetXlineFormat());
						}
						else{
							Annot1 = segy.ReadTraceValue(DisplayParms.GetAnnotByte(1),DisplayParms.GetAnnotFormat(1));
							Annot2 = segy.ReadTraceValue(DisplayParms.GetAnnotByte(2),DisplayParms.GetAnnotFormat(2));
						}
						MyFormat fmt = new MyFormat("%g");
						s = String.valueOf(DisplayTraces[i]);
						TextOrg = Xorg-(fm.stringWidth(s)/2);
						topbuff.drawString(s,TextOrg,TnumY);
						s = fmt.format(Annot1);
						TextOrg = Xorg-(fm.stringWidth(s)/2);
						topbuff.drawString(s,TextOrg,Ann1Y);
						s = fmt.format(Annot2);
						TextOrg = Xorg-(fm.stringWidth(s)/2);
						topbuff.drawString(s,TextOrg,Ann2Y);
						//*** draw at top of window to match LEFT window alignment ***
						topbuff.drawLine(Xorg,PixelInch,Xorg,TnumY+TnumY/10);
					}
					Xorg+=TraceStep/PixelScalar;
				}
				topbuff.dispose();
			}
		}

		/**
		 * TraceDisplayWindow left time lien annotation window.
		 */
		private class TlineAnnotWindow extends JPanel{

			public TlineAnnotWindow(){

					setBackground(Color.white);
					setPreferredSize(new Dimension(PixelInch,DisplayWindow.getHeight()));
			}

			public void paintComponent(Graphics g){

					super.paintComponent(g);
					Graphics2D tlbuff = (Graphics2D)g;
					if(TbuffImage == null){
						TbuffImage = (BufferedImage)createImage(PixelInch,DisplayWindow.getHeight());
						if(DisplayParms.GetTimeLine(100))
							DrawTlineAnnot(100);
						else if(DisplayParms.GetTimeLine(200) && !DisplayParms.GetTimeLine(100))
							DrawTlineAnnot(200);
						else if(DisplayParms.GetTimeLine(500) && !DisplayParms.GetTimeLine(100))
							DrawTlineAnnot(500);
						else if(DisplayParms.GetTimeLine(1000)
								&& !DisplayParms.GetTimeLine(100) && !DisplayParms.GetTimeLine(500))
							DrawTlineAnnot(1000);
					}
					tlbuff.drawImage(TbuffImage,null,0,0);
					tlbuff.dispose();
			}
			private void DrawTlineAnnot(int tlns){

				int step,y2,Xleft;
				float fstep;
				Graphics2D tlbuff;

				fstep = Math.round(tlns/(segy.SampleRate()/1000.0F)*
						(TimeStep/PixelScalar));
				step = (int)fstep;
				Xleft = PixelInch; //*** matches top trace lines ***
				y2 = 0; //set at zero line
				tlbuff = TbuffImage.createGraphics();
				tlbuff.scale(1.0,1.0);
				tlbuff.setFont(AnnotFont);
				tlbuff.setBackground(Color.white);
				tlbuff.clearRect(0,0,TbuffImage.getWidth(),TbuffImage.getHeight());
				tlbuff.setPaint(Color.black);
				//******** 0 always above line ******
				tlbuff.drawString("0",Xleft-PixelInch*PixelScalar/2,y2);
				for(int i=tlns; i<=segy.SamplesPerTrace()*segy.SampleRate()/1000; i=i+tlns){
					y2=y2+step;
					tlbuff.drawString(String.valueOf(i),Xleft-PixelInch/2,y2);
				}
				tlbuff.dispose();
			}
		}
	}
	public Segy_2 GetSegy(){

		return segy;
	}
	public int GetFirstDisplayedTrace(){

		return DisplayTraces[0];
	}
	public int GetLastDisplayedTrace(){

		return DisplayTraces[DisplayTraces.length-1];
	}
}
