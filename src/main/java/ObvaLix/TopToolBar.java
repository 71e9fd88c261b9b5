/*
 * Builds the top toolbar of the ObvaLix_2 window and passes every user action back to that parent
 * object. A File panel, a View radio group, a Format radio group and a tabbed set of tool panels
 * are laid out with absolute pixel bounds. Icon buttons made by BuildButton share one listener
 * that forwards their action command to ToolButtonPushed. The File buttons and the two checkboxes
 * each call a matching parent method instead. The parent reads and sets the view, format and byte
 * order through the getter and setter methods, which keep the Ebcdic view and the format buttons
 * in step.
 */
package ObvaLix;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

/**
 * Acts as the ActionListener for every button made by BuildButton. The File buttons, checkboxes
 * and radio buttons have their own anonymous listeners, so their events never reach
 * actionPerformed here.
 */
public class TopToolBar extends JPanel implements ActionListener
{
// Constructor
	protected TopToolBar(ObvaLix_2 sgytool)
	{
	// Set parent reference
		MyParent = sgytool;
		// The width comes from the parent's current width, so it is only as large as the parent is
		// when this toolbar is built.
		setPreferredSize(new Dimension(MyParent.getWidth(),100));
		// The font is set before initComponents because BuildButton, BuildRadioButton and the
		// checkboxes all apply SansSerif10; if the order were swapped they would be given a null
		// font.
		SansSerif10 = new Font("Dialog",0,10);
		// MyParent must already be assigned here because initComponents reads
		// MyParent.IsEditEnabled() for the edit checkbox.
		initComponents();
	} // End constructor

	/**
	 * Creates every control, then places them in panels and places the panels in this toolbar. All
	 * containers use a null layout, so each control only appears where addComponent puts it.
	 */
	private void initComponents()
	{
	// Button sizes
		Dimension ButtonSize = new Dimension(30,30);

/*******************************************************************************
*
*	Add File menu
*
*******************************************************************************/
	// Exit
		try {ExitButton = new JButton(new ImageIcon(TopToolBar.class.getResource("images/exit.png")));}
		catch(Exception exc) {ExitButton = new JButton("X");}
		// When the icon lookup above throws, the button falls back to a one-letter caption. Each
		// File button below uses the same try/catch pattern with its own letter.
		ExitButton.setToolTipText("Exit program");
		// The uneven insets (7 on top and left, 2 on bottom and right) shift the icon inside the
		// 30x30 button. The other File buttons repeat the same insets and size.
		ExitButton.setMargin(new Insets(7,7,2,2));
		ExitButton.setPreferredSize(ButtonSize);
		ExitButton.setBorderPainted(false);
		ExitButton.setContentAreaFilled(false);
		// File buttons call private handlers instead of using action commands, so they do not go
		// through ToolButtonPushed.
		ExitButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ExitButton_actionPerformed(e);
			}
		});
	// Open file
		try {OpenButton = new JButton(new ImageIcon(TopToolBar.class.getResource("images/open.gif")));}
		catch(Exception exc) {OpenButton = new JButton("O");}
		OpenButton.setToolTipText("Open SEGY File");
		OpenButton.setMargin(new Insets(7,7,2,2));
		OpenButton.setPreferredSize(ButtonSize);
		OpenButton.setBorderPainted(false);
		OpenButton.setContentAreaFilled(false);
		OpenButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				OpenFile_actionPerformed(e);
			}
		});
	// Segy List
		try {SegyListButton = new JButton(new ImageIcon(TopToolBar.class.getResource("images/segylist.gif")));}
		catch(Exception exc) {SegyListButton = new JButton("S");}
		SegyListButton.setToolTipText("Open SEGYs from SegyTracker SegyList File");
		SegyListButton.setMargin(new Insets(7,7,2,2));
		SegyListButton.setPreferredSize(ButtonSize);
		SegyListButton.setBorderPainted(false);
		SegyListButton.setContentAreaFilled(false);
		SegyListButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				SegyList_actionPerformed(e);
			}
		});
	// Open SEGYs from ASCII file
		try {Segys_FileButton = new JButton(new ImageIcon(TopToolBar.class.getResource("images/segys_file.gif")));}
		catch(Exception exc) {Segys_FileButton = new JButton("F");}
		Segys_FileButton.setToolTipText("Open SEGYs from ASCII File");
		Segys_FileButton.setMargin(new Insets(7,7,2,2));
		Segys_FileButton.setPreferredSize(ButtonSize);
		Segys_FileButton.setBorderPainted(false);
		Segys_FileButton.setContentAreaFilled(false);
		Segys_FileButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Segys_File_actionPerformed(e);
			}
		});
	// Refresh
		try {ReloadButton = new JButton(new ImageIcon(TopToolBar.class.getResource("images/reloadfile.gif")));}
		catch(Exception exc) {ReloadButton = new JButton("R");}
		ReloadButton.setToolTipText("Refresh current file");
		ReloadButton.setMargin(new Insets(7,7,2,2));
		ReloadButton.setPreferredSize(ButtonSize);
		ReloadButton.setBorderPainted(false);
		ReloadButton.setContentAreaFilled(false);
		ReloadButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ReloadFile_actionPerformed(e);
			}
		});
	// Import defaults
		try {ImportDefaultsButton = new JButton(new ImageIcon(TopToolBar.class.getResource("images/importdefaults.gif")));}
		catch(Exception exc) {ImportDefaultsButton = new JButton("D");}
		ImportDefaultsButton.setToolTipText("Import MeldeBex file");
		ImportDefaultsButton.setMargin(new Insets(7,7,2,2));
		ImportDefaultsButton.setBorderPainted(false);
		ImportDefaultsButton.setContentAreaFilled(false);
		ImportDefaultsButton.setPreferredSize(ButtonSize);
		ImportDefaultsButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ImportDefaults_actionPerformed(e);
			}
		});
	// Export defaults
		try {ExportDefaultsButton = new JButton(new ImageIcon(TopToolBar.class.getResource("images/exportdefaults.gif")));}
		catch(Exception exc) {ExportDefaultsButton = new JButton("E");}
		ExportDefaultsButton.setToolTipText("Edit Defaults and Export to File");
		ExportDefaultsButton.setMargin(new Insets(7,7,2,2));
		ExportDefaultsButton.setBorderPainted(false);
		ExportDefaultsButton.setContentAreaFilled(false);
		ExportDefaultsButton.setPreferredSize(ButtonSize);
		ExportDefaultsButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ExportDefaults_actionPerformed(e);
			}
		});
	// Show Invalid SEGYs
		try {InvalidSegysButton = new JButton(new ImageIcon(TopToolBar.class.getResource("images/bad_segys.png")));}
		catch(Exception exc) {InvalidSegysButton = new JButton("I");}
		InvalidSegysButton.setToolTipText("Show invalid SEGYs");
		InvalidSegysButton.setMargin(new Insets(7,7,2,2));
		InvalidSegysButton.setPreferredSize(ButtonSize);
		InvalidSegysButton.setBorderPainted(false);
		InvalidSegysButton.setContentAreaFilled(false);
		InvalidSegysButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				InvalidSegys_actionPerformed(e);
			}
		});
	// Edit Header Check Box
		CkEnableEdit = new JCheckBox("Enable header editing");
		// The checkbox starts in the parent's current edit state, so the box and the parent agree
		// before any click.
		CkEnableEdit.setSelected(MyParent.IsEditEnabled());
		CkEnableEdit.setToolTipText("Turn header editing functions on or off ");
		CkEnableEdit.setFont(SansSerif10);
		CkEnableEdit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				CkEnableEdit_actionPerformed(e);
			}
		});
	// High Byte Checkbox
		HighByte = new JCheckBox("High Byte Order");
		// Byte order defaults to high byte. Setting the state in code fires no ActionEvent, so
		// HighByteChanged is not called here.
		HighByte.setSelected(true);
		HighByte.setToolTipText("Toggle byte order ");
		HighByte.setFont(SansSerif10);
		HighByte.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				HighByte_actionPerformed(e);
			}
		});

/*******************************************************************************
*
*	Add View menu
*
*******************************************************************************/
	// Views
		ButtonGroup ViewGroup = new ButtonGroup();
		// Passing true makes the shared radio listener call MyParent.ViewChanged when any of these
		// four is clicked.
		ViewEbcdic = BuildRadioButton("Ebcdic","View EBCDIC header",ViewGroup,true);
		ViewBinary = BuildRadioButton("Binary","View BinaryC header",ViewGroup,true);
		ViewTrace = BuildRadioButton("Trace","View Trace header",ViewGroup,true);
		ViewSamples = BuildRadioButton("Samples","View Samples header",ViewGroup,true);
		// Selecting Trace in code fires no action event, so the parent is not told about this
		// starting view. The ButtonGroup keeps exactly one view selected from now on, because a
		// user click cannot clear a radio button in a group.
		ViewTrace.setSelected(true);

/*******************************************************************************
*
*	Add Format menu
*
*******************************************************************************/
		ButtonGroup FormatGroup = new ButtonGroup();
		// Passing false makes these six buttons call MyParent.FormatChanged when clicked.
		Format32 = BuildRadioButton("32 Bit Int","View in 32 bit integer",FormatGroup,false);
		Format16 = BuildRadioButton("16 Bit Int","View in 16 bit integer",FormatGroup,false);
		Format8 = BuildRadioButton("8 Bit Int","View in 8 bit integer",FormatGroup,false);
		FormatIbm = BuildRadioButton("IBM Float","View in IBM floating point",FormatGroup,false);
		FormatIeee = BuildRadioButton("IEEE Float","View in IEEE floating point",FormatGroup,false);
		FormatSx = BuildRadioButton("SeisX","View in SeisX / SeisWare format",FormatGroup,false);
		// Format32 is the starting format. Like the view default, it is set without notifying the
		// parent.
		Format32.setSelected(true);

/*******************************************************************************
*
*	Add Help Buttons
*
*******************************************************************************/
		HelpDispBtn = BuildButton("images/help.png","Help","helpdisp");
		HelpExpBtn = BuildButton("images/help.png","Help","helpexp");
		Help3dBtn = BuildButton("images/help.png","Help","help3d");
		HelpTrOpsBtn = BuildButton("images/help.png","Help","helptrops");
		HelpEncanaBtn = BuildButton("images/help.png","Help","helpencana");

/*******************************************************************************
*
*	Add data display buttons
*
*******************************************************************************/
	// Table Display
		TableViewBtn = BuildButton("images/table.gif","Show trace headers in table view","TableView");
	// Wiggle Trace Display
		DisplayBtn = BuildButton("images/wiggle.gif","Trace Display","Display");
	// 3D Wiggle Display
		Display3dBtn = BuildButton("images/wiggle3d.gif","3D Trace Display","Display3D");
	// Display Parameters Button
		DisplayParms = BuildButton("images/tracedisplayparms.gif","Set trace display parameters","DisplayParms");
	// Map all files button
		MapAllBtn = BuildButton("images/mapall.gif","Draw all selected files on map","MapAll");
	// Map Current 3D Volume
		Map3D = BuildButton("images/map3d.gif","Draw current 3D volume on map","Map3D");
	// Floating Display
		FloatDisplay = BuildButton("images/floatdisp.gif","Show current file in floating window","FloatDisplay");
	// Polygon Report
		PolygonReportBtn = BuildButton("images/polyrep.gif","Show summary of all data contained within map polygon","PolygonReport");
	// Min/Max
		MinMaxBtn = BuildButton("images/minmax.gif","Get minimum/maximum values at current byte location for all traces","MinMax");
	// Multi Min/Max
		MultiMinMaxBtn = BuildButton("images/multi-minmax.gif","Get minimum/maximum values for multiple byte locations for all selected files","MultiMinMax");
	// Search
		SearchBtn = BuildButton("images/search.jpg","Search for defined header value(s)","Search");
	// Graph
		GraphBtn = BuildButton("images/graph.gif","Draw line graph of current byte location for all traces","Graph");
	// Current Byte Location Table View
		CurrentByteTblBtn = BuildButton("images/tableview.gif","Show current byte location in table view","CurByteTable");
	// Sample Plots
		SamplePlotsBtn = BuildButton("images/sampleplots.gif","Draw histograms or graphs of amplitude values","SamplePlots");
	// Diagnostic Display
		DiagBtn = BuildButton("images/diags.gif","Show diagnostic display","DiagDisplay");
	// Scan SP Range
		SpScanBtn = BuildButton("images/spscan.gif","Scan SP range for errors","SpScan");
	// Standard SEGY Check
		StandardSegyBtn = BuildButton("images/check.gif","Check file against Northwind / Contoso SEGY standard","StandardSegy");


/*******************************************************************************
*
*	Add export buttons
*
*******************************************************************************/
	// Export XY Position
		ExportXys = BuildButton("images/exportxys.gif","Export header XYs to file","ExportXys");
	// Export P1/90 Positions
		ExportP190 = BuildButton("images/p190.gif","Export header XYs to P1/90 formatted file","ExportP190");
	// User Defined Export
		ExportUserBtn = BuildButton("images/exportuser.gif","Export trace header values to file","ExportUser");
	// Export 3D Xys
		Export3DXys = BuildButton("images/export3dxys.gif","Export 3D Bin XYs to file","Export3DXys");
	// EBCDIC Header Button
		ExportEbcdicBtn = BuildButton("images/ebcdic.gif","Export EBCDIC header to ASCII text file","ExportEbcdic");
	// Export SEGY file
		ExportSegyBtn = BuildButton("images/exportsegy.gif","Export to SEGY file","ExportSegy");
	// SEGY bulk export
		BulkSegyExportBtn = BuildButton("images/bulksegyexport.gif","Bulk SEGY Export","BulkSegyExport");
	// SEGY Merge Export
		MergeSegyExportBtn = BuildButton("images/mergesegyexport.gif","Merge multiple SEGY files into one","MergeSegyExport");
	// Segy Polygon export
		PolygonSegyExportBtn = BuildButton("images/polygonsegyexport.gif","Export 2D / 3D SEGY subset contained within map polygon","PolygonSegyExport");
	// Pad Traces Button
		PadTracesBtn = BuildButton("images/padtraces.gif","Pad or truncate variable length traces to constant trace length","PadTraces");
	// Export Selected Files To SeisX / SeisWare Format
		ExportSx = BuildButton("images/exportseisx.gif","Export all selected files to SeisX / SeisWare format","ExportAllSeisx");
	// SEISX To CSEG
		SeisxToCseg = BuildButton("images/sx2cseg.gif","Convert SeisX / SeisWare SEGY files to standard CSEG SEGY","SeisxToCseg");
	// Export striped segy
		StripedSegy = BuildButton("images/striped.gif","Export SEGY files with diagonal blank stripes","StripeSegy");
	// Sample Export
		SampleExportBtn = BuildButton("images/sample-exp.gif","Export data samples","SampleExport");
	// Image file
		ImageFileBtn = BuildButton("images/imagefile.gif","Create wiggle trace image file","ImageFileBtn");


/*******************************************************************************
*
*	3D Options
*
*******************************************************************************/
	// Display3d_2
		Display3d_2Btn = BuildButton("images/wiggle3d.gif","3D Trace Display","Display3D");
	// DisplayParms_2
		DisplayParms_2 = BuildButton("images/tracedisplayparms.gif","Set trace display parameters","DisplayParms");
	// Time Slice Button
		TimeSliceBtn = BuildButton("images/timeslice.gif","Draw time slices","TimeSlices");
	// Map3D_2
		Map3D_2 = BuildButton("images/map3d.gif","Draw current 3D volume on map","Map3D");
	// Scan3DBtn
		Scan3DBtn = BuildButton("images/scan3d.gif","Scan 3D inlines / xlines for errors","Scan3D");
	// Export3D
		Export3D = BuildButton("images/export3d.gif","Export 3D subset or pad to constant xlines / inline","Export3D");
	// Export3DSeisx
		ExportSeisx3D = BuildButton("images/exportseisx3d.gif","Export 3D to SeisX / SeisWare format including .indx file","ExportSeisx3D");
	// Bulk Export3DSeisx
		BulkSeisx3D = BuildButton("images/bulkseisx3d.gif","Bulk export selected 3Ds to SeisX / SeisWare format including .indx file","BulkSeisx3D");
	// Landmark Master Grid
		LmkGridBtn = BuildButton("images/lmkgrid.gif","Define Landmark Master Grid Corners","LmkGrid");
	// Draw enclosing polygon
		EncPolyBtn = BuildButton("images/encpoly.gif","Draw enclosing polygon around current 3D","EncPoly");
	// Export 3D using range from text file
		Export3DRangeBtn = BuildButton("images/export3drange.gif","Export 3D subset using trace range from text file","Export3DRangeBtn");
		// This button is hidden, and it has the same bounds as ExportZenviVo on the 3D tab. Only
		// the gathers export button is seen at that spot.
		Export3DRangeBtn.setVisible(false);

/*******************************************************************************
*
*	Trace operations buttons
*
*******************************************************************************/
	// Amplitude Scale
		AmpScaleBtn = BuildButton("images/ampscale.gif","Single-gated amplitude scaling","AmpScale");
	// AGC Scale
		AgcScaleBtn = BuildButton("images/agcscale.gif","Sliding-gate AGC scaling","AgcScale");
	// Resample
		ResampleBtn = BuildButton("images/resample.gif","Resample trace data","Resample");
	// Bandpass Button
		BpassBtn = BuildButton("images/bpass.gif","Apply Butterworth Bandpass Filter","Bpass");
	// Time Shift
		TimeShiftBtn = BuildButton("images/static.gif","Apply static shifts to output traces","Shift");
	// Mute Trace Button
		MuteBtn = BuildButton("images/mute.png","Mute trace to specified time","Mute");

/*******************************************************************************
*
*	Other ops
*
*******************************************************************************/
	// Fix Variable Samples
		FixSamplesBtn = BuildButton("images/fixsamples.gif","Fix variable samples per trace","FixSamples");


/*******************************************************************************
*
*	3D gathers
*
*******************************************************************************/
	// Export 3D Gathers
		ExportZenviVo = BuildButton("images/exp-gth-3d.gif","Export subset of 3D gathers","ExpGth3D");

	// Scan 3D Gathers File
		Scan3DGathers = BuildButton("images/gather-scan.png","Scan 3D Gathers file","ScanGathers");


/*******************************************************************************
*
*	Build panels
*
*******************************************************************************/
	// File panel
		JPanel PnFile = new JPanel();
		JPanel PnView = new JPanel();
		JPanel PnFormat = new JPanel();

		PnFile.setBorder(BorderFactory.createEtchedBorder());
		PnFile.setPreferredSize(new Dimension(170,95));
		// With a null layout the preferred size is ignored inside the panel, so each child needs
		// the explicit bounds that addComponent gives it.
		PnFile.setLayout(null);
		// The 30x30 File buttons sit on a 32-pixel pitch (x = 5, 37, 69, 101, 133) in two rows at
		// y = 5 and y = 35. The checkbox takes a third row at y = 63.
		addComponent(PnFile,ExitButton,5,5,30,30);
		addComponent(PnFile,OpenButton,37,5,30,30);
		addComponent(PnFile,SegyListButton,69,5,30,30);
		addComponent(PnFile,Segys_FileButton,101,5,30,30);
		addComponent(PnFile,ReloadButton,133,5,30,30);
		addComponent(PnFile,ImportDefaultsButton,5,35,30,30);
		addComponent(PnFile,ExportDefaultsButton,37,35,30,30);
		addComponent(PnFile,InvalidSegysButton,69,35,30,30);
		addComponent(PnFile,CkEnableEdit,5,63,160,25);

	// View panel
		PnView.setBorder(BorderFactory.createEtchedBorder());
		PnView.setPreferredSize(new Dimension(160,95));
		PnView.setLayout(null);
		// The labels are added without keeping a reference, because nothing reads them later.
		addComponent(PnView,new JLabel("View"),10,5,80,16);
		// Radio buttons are in two columns at x = 10 and x = 85, on rows 21 pixels apart (26, 47,
		// 68). The same grid is used for the Format panel with a second column at x = 80.
		addComponent(PnView,ViewEbcdic,10,26,70,16);
		addComponent(PnView,ViewTrace,85,26,70,16);
		addComponent(PnView,ViewBinary,10,47,70,16);
		addComponent(PnView,ViewSamples,85,47,70,16);
		addComponent(PnView,HighByte,10,68,130,16);

	// Format panel
		PnFormat.setBorder(BorderFactory.createEtchedBorder());
		PnFormat.setPreferredSize(new Dimension(150,95));
		PnFormat.setLayout(null);
		addComponent(PnFormat,new JLabel("Format"),10,5,80,16);
		addComponent(PnFormat,Format32,10,26,70,16);
		addComponent(PnFormat,Format16,10,47,70,16);
		addComponent(PnFormat,Format8,10,68,70,16);
		addComponent(PnFormat,FormatIbm,80,26,75,16);
		addComponent(PnFormat,FormatIeee,80,47,75,16);
		addComponent(PnFormat,FormatSx,80,68,75,16);

	// Display panel
		JPanel PnDisplay = new JPanel();
		PnDisplay.setPreferredSize(new Dimension(300,100));
		PnDisplay.setLayout(null);
		// Tab buttons are 27 pixels wide on a 32-pixel pitch: x = 2 + 32*i, so the ninth button is
		// at 2 + 32*8 = 258. A second row starts at y = 30.
		addComponent(PnDisplay,DisplayBtn,2,1,27,27);		// Wiggle display
		addComponent(PnDisplay,Display3dBtn,34,1,27,27);
		addComponent(PnDisplay,DisplayParms,66,1,27,27);	// Display parms
		addComponent(PnDisplay,MapAllBtn,98,1,27,27);		// Map all
		addComponent(PnDisplay,Map3D,130,1,27,27);			// Map current 3D
		addComponent(PnDisplay,FloatDisplay,162,1,27,27);	// Floating display
		addComponent(PnDisplay,PolygonReportBtn,194,1,27,27);	// Polygon report
		addComponent(PnDisplay,MinMaxBtn,226,1,27,27);		// Min / Max
		addComponent(PnDisplay,MultiMinMaxBtn,258,1,27,27);	// Multiple Min / Max
		addComponent(PnDisplay,SearchBtn,2,30,27,27);		// Search for value
		addComponent(PnDisplay,GraphBtn,34,30,27,27);		// Line graph of current byte view
		addComponent(PnDisplay,CurrentByteTblBtn,66,30,27,27);	// Table of current byte view
		addComponent(PnDisplay,SamplePlotsBtn,98,30,27,27);	// Sample plots
		addComponent(PnDisplay,DiagBtn,130,30,27,27);		// Diagnostic display
		addComponent(PnDisplay,SpScanBtn,162,30,27,27);		// SP range scan
		addComponent(PnDisplay,HelpDispBtn,194,30,27,27);	// Help

	// Export panel
		JPanel PnExport = new JPanel();
		PnExport.setPreferredSize(new Dimension(300,100));
		PnExport.setLayout(null);
		addComponent(PnExport,ExportXys,2,1,27,27);		// Export Xys
		addComponent(PnExport,ExportP190,34,1,27,27);	// Export P1/90
		addComponent(PnExport,ExportUserBtn,66,1,27,27);// Export User defined
		addComponent(PnExport,Export3DXys,98,1,27,27);		// Export 3D Xys
		addComponent(PnExport,ExportEbcdicBtn,130,1,27,27);	// EBCIDIC
		addComponent(PnExport,ExportSegyBtn,162,1,27,27);		// Export segy
		addComponent(PnExport,BulkSegyExportBtn,194,1,27,27);	// Bulk Export segy
		addComponent(PnExport,MergeSegyExportBtn,226,1,27,27);	// Merge Export segy
		addComponent(PnExport,PolygonSegyExportBtn,258,1,27,27);// Polygon export
		addComponent(PnExport,PadTracesBtn,2,30,27,27);		// Pad traces
		addComponent(PnExport,ExportSx,34,30,27,27);		// Export seisx
		addComponent(PnExport,SeisxToCseg,66,30,27,27);		// SeisX to CSEG
		addComponent(PnExport,StripedSegy,98,30,27,27);		// Export striped segy
		addComponent(PnExport,SampleExportBtn,130,30,27,27);// Export samples
		addComponent(PnExport,ImageFileBtn,162,30,27,27);	// Wiggle Image File
		addComponent(PnExport,HelpExpBtn,194,30,27,27);		// Help

	// 3D panel
		JPanel Pn3D = new JPanel();
		Pn3D.setPreferredSize(new Dimension(300,100));
		Pn3D.setLayout(null);
		// The 3D tab reuses the action commands Display3D, DisplayParms and Map3D, so these
		// buttons start the same parent actions as their twins on the Display tab.
		addComponent(Pn3D,Display3d_2Btn,2,1,27,27);			// Wiggle display
		addComponent(Pn3D,DisplayParms_2,34,1,27,27);			// Display parms
		addComponent(Pn3D,TimeSliceBtn,66,1,27,27);				// Time Slice
		addComponent(Pn3D,Map3D_2,98,1,27,27);					// Map current 3D
		addComponent(Pn3D,Scan3DBtn,130,1,27,27);				// Scan 3Ds
		addComponent(Pn3D,Export3D,162,1,27,27);				// Export 3D
		addComponent(Pn3D,ExportSeisx3D,194,1,27,27);			// Export 3D seisx
		addComponent(Pn3D,BulkSeisx3D,226,1,27,27);				// Bulk export seisx
		addComponent(Pn3D,LmkGridBtn,258,1,27,27);				// Landmark Master Grid
		addComponent(Pn3D,EncPolyBtn,2,30,27,27);				// Enclosing polygon
		addComponent(Pn3D,Export3DRangeBtn,34,30,27,27);		// Export 3D using range file
		// This has the same bounds as the hidden Export3DRangeBtn.
		addComponent(Pn3D,ExportZenviVo,34,30,27,27);			// Export 3D gathers
		addComponent(Pn3D,Scan3DGathers,66,30,27,27);			// Scan 3D gathers file
		addComponent(Pn3D,Help3dBtn,98,30,27,27);				// Help

	// Trace Ops panel
		JPanel PnTrOps = new JPanel();
		PnTrOps.setPreferredSize(new Dimension(300,100));
		PnTrOps.setLayout(null);
		addComponent(PnTrOps,AmpScaleBtn,2,1,27,27);		// Amplitude scale
		addComponent(PnTrOps,AgcScaleBtn,34,1,27,27);		// AGC scale
		addComponent(PnTrOps,ResampleBtn,66,1,27,27);		// Resample
		addComponent(PnTrOps,BpassBtn,98,1,27,27);			// Bandpass
		addComponent(PnTrOps,TimeShiftBtn,130,1,27,27);		// Time Shift
		addComponent(PnTrOps,MuteBtn,162,1,27,27);			// Mute
		addComponent(PnTrOps,HelpTrOpsBtn,194,1,27,27);		// Help

		// Other ops panel
		JPanel PnOther = new JPanel();
		PnOther.setPreferredSize(new Dimension(300,100));
		PnOther.setLayout(null);
		addComponent(PnOther,FixSamplesBtn,2,1,27,27);
		// The Other tab is still added below and keeps its tab; only its panel is hidden.
		PnOther.setVisible(false);

		// The low-byte warning is shown until the user picks "Don't show warning again" in
		// SetHighByte.
		ShowLowByteWarning = true;

		JTabbedPane TabPane = new JTabbedPane();
		TabPane.add("Display",PnDisplay);
		TabPane.add("Export",PnExport);
		TabPane.add("3D",Pn3D);
		TabPane.add("Trace Operations",PnTrOps);
		TabPane.add("Other",PnOther);

/*******************************************************************************
*
*	Build toolbar
*
*******************************************************************************/
	// Build tool bar
		setLayout(null);

	// Add panels
		addComponent(this,PnFile,2,1,170,90);
		// The panels are placed left to right, each with a 3-pixel gap: 2 + 170 = 172, so View
		// starts at 175; 175 + 160 = 335, so Format starts at 338; 338 + 165 = 503, so the tabs
		// start at 506.
		addComponent(this,PnView,175,1,160,90);
		addComponent(this,PnFormat,338,1,165,90);
		// The tabbed pane is 104 pixels high, taller than the 100 pixels the constructor asks for
		// as this toolbar's preferred height.
		addComponent(this,TabPane,506,0,320,104);

	} // End initComponents

// Add component to container
	private void addComponent(Container container, Component c, int x, int y,
		int width, int height)
	{
		// Bounds are set before the add, because under a null layout the container never gives its
		// children a size or position.
		c.setBounds(x, y, width, height);
		container.add(c);
	}

// Build toolbar button
	private JButton BuildButton(String icon, String tooltip, String action)
	{
	// Build button
		JButton button;
		// If the icon lookup throws, the button is left with an empty caption. It keeps its
		// tooltip and action command, so it still works, but it has no visible label.
		try {button = new JButton(new ImageIcon(TopToolBar.class.getResource(icon)));}
		catch(Exception e) {button = new JButton("");}
		button.setToolTipText(tooltip);
		button.setFont(SansSerif10);
		button.setMargin(new Insets(7,7,2,2));
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		button.setPreferredSize(new Dimension(27,27));
		// The parent tells these buttons apart only by this string, so two buttons given the same
		// command start the same action.
		button.setActionCommand(action);
		// All built buttons share this one listener, which forwards the command to
		// MyParent.ToolButtonPushed.
		button.addActionListener(this);

		return button;
	}

// Build radio button
	private JRadioButton BuildRadioButton(String Caption, String tooltip, ButtonGroup group, boolean View)
	{
	// Create radio button
		JRadioButton Radio = new JRadioButton(Caption);
		Radio.setToolTipText(tooltip);
		Radio.setPreferredSize(new Dimension(80,16));
		Radio.setFont(SansSerif10);
		// The View flag picks which parent method the click calls. This lets one helper serve both
		// the view group and the format group.
		AddRadioListener(Radio,View);
		group.add(Radio);
		return Radio;
	}

// Add radio button listener
	private void AddRadioListener(JRadioButton but, boolean view)
	{
		// The parameter is copied to a local variable, which the anonymous listener captures.
		boolean ViewClicked = view;
		but.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The parent is only told that something changed. It has to call GetView or
				// GetFormat to learn the new choice.
				if(ViewClicked) MyParent.ViewChanged();
				else MyParent.FormatChanged();
			}
		});
	}

// Handle button clicks
	public void actionPerformed(ActionEvent e)
	{
	// Refer back to parent
		MyParent.ToolButtonPushed(e.getActionCommand());
	}

	private void ExitButton_actionPerformed(ActionEvent e)
	{
		// The parent window owns the dialog. Only a Yes answer calls CleanUp; No or closing the
		// dialog leaves the program running.
		if(JOptionPane.showConfirmDialog(MyParent,"Exit ObvaLix?",
			"Exit",JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			MyParent.CleanUp();
	}

	private void OpenFile_actionPerformed(ActionEvent e)
	{
		MyParent.fileOpen();
	}

	private void SegyList_actionPerformed(ActionEvent e)
	{
		MyParent.SegyListFile();
	}

	private void Segys_File_actionPerformed(ActionEvent e)
	{
		MyParent.Segys_File();
	}

	private void ReloadFile_actionPerformed(ActionEvent e)
	{
		MyParent.ReloadCurrentFile();
	}

	private void ImportDefaults_actionPerformed(ActionEvent e)
	{
		MyParent.ImportDefaults();
	}

	private void ExportDefaults_actionPerformed(ActionEvent e)
	{
		MyParent.ExportDefaults();
	}

	private void InvalidSegys_actionPerformed(ActionEvent e)
	{
		MyParent.ShowInvalidSegys();
	}

	private void HighByte_actionPerformed(ActionEvent e)
	{
		// The parent is given the checkbox state after the click, so true means high byte order
		// was just chosen.
		MyParent.HighByteChanged(HighByte.isSelected());
	}

	private void CkEnableEdit_actionPerformed(ActionEvent e)
	{
		// The parent is given the new checkbox state right away, with no confirmation.
		MyParent.SetEditEnabled(CkEnableEdit.isSelected());
	}

// Set high byte selection
	protected void SetHighByte(boolean hb)
	{
		// Setting the state in code fires no action event, so HighByteChanged is not called back.
		// The caller is already the one setting the order.
		HighByte.setSelected(hb);
		// The warning appears only when switching to low byte order and only while
		// ShowLowByteWarning is still true.
		if(!hb && ShowLowByteWarning)
		{
			Object[] options = {"OK", "Don't show warning again"};
			// showOptionDialog returns the index of the chosen option: 0 for OK, 1 for "Don't show
			// warning again". Closing the dialog returns -1, so the warning stays on.
			int option = JOptionPane.showOptionDialog(this,
				"SEGY file is in low byte order format","Low byte order",
				JOptionPane.DEFAULT_OPTION,JOptionPane.WARNING_MESSAGE,
				null,options,options[0]);
		// Second option chosen
			if(option == 1) ShowLowByteWarning = false;
		}
	}

// Get byte order selection
	protected boolean GetHighByte() {return HighByte.isSelected();}

// Get view selection
	protected int GetView()
	{
	// Get view
		int view = EBCHEAD;
		// HideEbc stays true unless Ebcdic is the selected view. If no view button is selected,
		// the method returns EBCHEAD but still shows the numeric format buttons.
		boolean HideEbc = true;

	// What is selected
		if(ViewEbcdic.isSelected())
		{
			view = EBCHEAD;
			HideEbc = false;
		}
		else if(ViewBinary.isSelected()) view = BINARY;
		else if(ViewTrace.isSelected()) view = TRACE;
		else if(ViewSamples.isSelected()) view = SAMPLES;

	// Show or hide ebcdic formats
		ShowHideEbcdic(HideEbc);
		// Every call to GetView also updates the format buttons through ShowHideEbcdic. Reading
		// the view therefore also sets how the Format panel looks.
		return view;
	} // End GetView

// Set view
	protected void SetView(int view)
	{
	// Set view
		boolean HideEbc = true;
		// A value that matches none of the branches, such as BLANK, selects nothing and leaves the
		// format buttons in numeric mode, but ViewChanged is still called.
		if(view == EBCHEAD)
		{
			ViewEbcdic.setSelected(true);
			HideEbc = false;
		}
		else if(view == BINARY) ViewBinary.setSelected(true);
		else if(view == TRACE) ViewTrace.setSelected(true);
		else if(view == SAMPLES) ViewSamples.setSelected(true);

	// Set format
		ShowHideEbcdic(HideEbc);
		// The parent is called here directly, because selecting a radio button in code does not
		// run the listener that AddRadioListener added.
		MyParent.ViewChanged();

	} // End SetView

// Show or hide ebcdic formats
	protected void ShowHideEbcdic(boolean hideEbc)
	{
	// Hide format buttons
		Format32.setVisible(hideEbc);
		Format8.setVisible(hideEbc);
		FormatIbm.setVisible(hideEbc);
		FormatSx.setVisible(hideEbc);
		if(!hideEbc)
		{
			// In Ebcdic view the two buttons left visible stand for text encodings, and GetFormat
			// maps them to EBCDIC and ASCII.
			Format16.setText("Ebcdic");
			FormatIeee.setText("Ascii");
		}
		else
		{
			// Both captions are put back when leaving Ebcdic view.
			Format16.setText("16 Bit Int");
			FormatIeee.setText("IEEE FLoat");
		}
	}

// Get format selection
	protected int GetFormat()
	{
	// Get format
		int format;

	// What is selected
		if(Format32.isSelected()) format = LONG_INT;
		else if(Format16.isSelected())
		{
			// Format16 has two meanings: in Ebcdic view it gives EBCDIC (5), and otherwise
			// SHORT_INT (0).
			if(ViewEbcdic.isSelected()) format = EBCDIC;
			else format = SHORT_INT;
		}
		else if(Format8.isSelected()) format = SINGLE_BYTE;
		else if(FormatIbm.isSelected()) format = IBM_FLOAT;
		else if(FormatIeee.isSelected())
		{
			// FormatIeee works the same way: ASCII (6) in Ebcdic view, and IEEE_FLOAT (3)
			// otherwise.
			if(ViewEbcdic.isSelected()) format = ASCII;
			else format = IEEE_FLOAT;
		}
		else format = SEISX;
		// SEISX (7) is the fall-through value, returned whenever none of the first five buttons is
		// selected.
		return format;
	}

// Set format
	protected void SetFormat(int format)
	{
		// This if is separate from the chain below, but SHORT_INT and EBCDIC match none of the
		// later tests, so only one button is ever selected per call.
		if((format == SHORT_INT) || (format == EBCDIC))
			Format16.setSelected(true);
		// EBCDIC and ASCII select the same buttons as SHORT_INT and IEEE_FLOAT. Which code
		// GetFormat returns afterwards depends on the view; for example, SetFormat(ASCII) while
		// Trace is the view reads back as IEEE_FLOAT (3).
		if(format == LONG_INT) Format32.setSelected(true);
		else if(format == IBM_FLOAT) FormatIbm.setSelected(true);
		else if((format == IEEE_FLOAT) || (format == ASCII)) FormatIeee.setSelected(true);
		else if(format == SINGLE_BYTE) Format8.setSelected(true);
		else if(format == SEISX) FormatSx.setSelected(true);
		// The parent is notified even for an unknown format code that selected no button, because
		// the code-driven selection fires no click event.
		MyParent.FormatChanged();
	}

// Set seisx flag
	protected void SeisxFlag(byte flag)
	{
		// The flag byte is compared with three consecutive characters, 'Z', '[' and '\\'. Any
		// other value leaves the SeisX caption as it was.
		if(flag == 'Z') FormatSx.setText("Seisx 2.xx");
		else if(flag == '[') FormatSx.setText("Seisx 3.xx");
		else if(flag == '\\') FormatSx.setText("Seisx 4.xx");
	}

// Instance variables
	protected JCheckBox HighByte;
	/**
	 * This is private because only the constructor and its own handler touch it; the parent holds
	 * the edit state.
	 */
	private JCheckBox CkEnableEdit;
	/**
	 * The view and format buttons are protected, so other classes in the ObvaLix package can read
	 * them directly as well as through the getters.
	 */
	protected JRadioButton ViewEbcdic,ViewBinary,ViewTrace,ViewSamples;
	protected JRadioButton Format32,Format16,FormatIbm,FormatIeee,Format8,FormatSx;

	protected JButton ExitButton,OpenButton,ReloadButton,ImportDefaultsButton,
		ExportDefaultsButton;
	protected JButton InvalidSegysButton,SegyListButton,Segys_FileButton;
	protected JButton HelpDispBtn,HelpExpBtn,Help3dBtn,HelpTrOpsBtn,HelpEncanaBtn;

	protected JButton TableViewBtn;
	protected JButton DisplayBtn,Display3dBtn,DisplayParms,
		MapAllBtn,Map3D,FloatDisplay,PolygonReportBtn,
		MinMaxBtn,MultiMinMaxBtn,SearchBtn;
	protected JButton GraphBtn,CurrentByteTblBtn,SamplePlotsBtn,DiagBtn,SpScanBtn;
	protected JButton StandardSegyBtn;

	protected JButton ExportEbcdicBtn,ExportXys,ExportP190,ExportUserBtn,
		Export3DXys,ExportSegyBtn,PolygonSegyExportBtn,BulkSegyExportBtn,
		MergeSegyExportBtn,SampleExportBtn,PadTracesBtn;
	protected JButton ExportSx,SeisxToCseg,StripedSegy,ImageFileBtn;

	protected JButton Display3d_2Btn,TimeSliceBtn,DisplayParms_2,
		Map3D_2,Scan3DBtn,Export3D,ExportSeisx3D,BulkSeisx3D,LmkGridBtn,EncPolyBtn,
		Export3DRangeBtn;

	protected JButton FixSamplesBtn;

	protected JButton AmpScaleBtn,AgcScaleBtn,ResampleBtn,TimeShiftBtn,MuteBtn,BpassBtn;

	protected JButton ExportZenviVo,Scan3DGathers;

	/**
	 * This holds a plain 10-point Dialog font despite its name, and it is applied to every built
	 * button, radio button and checkbox.
	 */
	private final Font SansSerif10;
	/**
	 * This is final and is set before initComponents runs. Every handler sends its action through
	 * this reference.
	 */
	private final ObvaLix_2 MyParent;
	/**
	 * This is set to true only in initComponents and cleared only when the user declines further
	 * warnings. Nothing sets it back to true.
	 */
	private boolean ShowLowByteWarning;

// Constants
	public static final int
		SHORT_INT = 0,
		LONG_INT = 1,
		IBM_FLOAT = 2,
		IEEE_FLOAT = 3,
		SINGLE_BYTE = 4,
		EBCDIC = 5,
		ASCII = 6,
		SEISX = 7;
	/**
	 * These are the view codes used by GetView and SetView. BLANK is not handled by either method,
	 * so SetView(BLANK) selects no view button.
	 */
	public static final int
		EBCHEAD = 0,
		BINARY = 1,
		TRACE = 2,
		SAMPLES = 3,
		BLANK = 4;
}
