/*
 * Lets the user pick a text file of per-shotpoint X/Y shifts, split it into lines and apply one
 * line's shifts to the trace-header coordinates of each checked SEGY file. ScanLineNames groups
 * the shift file's records by their first field, filling the parallel vectors SegpNames and
 * LineNumbers and the on-screen list. FileListPanel pairs each SEGY file with a list index, set by
 * the Assign button or by name matching. Import then runs ReadFile once per checked file, using
 * that index to pick a block of shift-file records to read. The dialog is modal and stays open
 * after an import, until Cancel hides it.
 */
package ObvaLix;

import MyUtils.MyArrays;
import MyUtils.MyBufferedReader;
import MyUtils.MyButton;
import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyTextField;
import MyUtils.MyUrl;
import MyUtils.MyVector;

import Segy.Segy_2;

import MeldeBex.MeldeBex_2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class ImportXyShiftsDlg extends JDialog {

    /**
     * Format codes passed to Segy_2 reads and writes; the first five follow the order of the
     * Formats combo boxes, so a selected index is used directly as a format code.
     */
    public final static int SHORT_INT = 0,
	LONG_INT = 1,
	IBM_FLOAT = 2,
	IEEE_FLOAT = 3,
	SINGLE_BYTE = 4,
	EBCDIC = 5,
	ASCII = 6,
	SEISX = 7;
    /**
     * Header selectors for Segy_2; ReadFile reads with TRACE and writes with the literal 2, which
     * has the same value.
     */
    public final static int EBCHEAD = 0, BINARY = 1, TRACE = 2, SAMPLES = 3, BLANK = 4;

    private JScrollPane ScrollPane;

    protected boolean Ok = false;
    private FileListPanel FileListDlg;

    private JLabel LbShift, LbFileFmt, LbLines, LbSegy,
	LbSps, LbXys, LbFormat, LbDivisor, LbByte, LbScalar, LbImport;
    private JButton FileBtn;
    private MyTextField SurveyFile;
    private JComboBox SurveyFileFormat;
    private JScrollPane Scroller;
    private JList SurveyLineNames;
    private JComboBox CbSpFormat, CbXyFormat;
    private MyTextField SpScalar, XyScalar, TfXByte, TfYByte, TfSpByte;
    private JButton ImportBtn, BtHelp, CancelBtn;
    private JPanel contentPane;

    private File ImportFile;
    private Vector LineNumbers;
    private Vector SegpNames;
    private ObvaLix_2 MyParent;
    private int SpFormat, XyFormat;
    private HistoryCollection Histories;
    private boolean AllowUndo;
    private MyDirectories MyDirs;
    private MeldeBex_2 defaults;
    private MyVector SegyFiles;
    /**
     * Cancelled is set when the user cancels at a read-only file prompt; it stops ImportShifts
     * from processing any later file in the same run.
     */
    private boolean Cancelled, EditFlag;

    public ImportXyShiftsDlg(ObvaLix_2 parent, MyVector files, HistoryCollection hists, boolean undo,
	MyDirectories dirs, MeldeBex_2 defs, boolean flag) {

	MyParent = parent;
	SegyFiles = files;
	MyDirs = dirs;
	Histories = hists;
	AllowUndo = undo;
	defaults = defs;
	EditFlag = flag;
	Cancelled = false;
	// Fields must be assigned before this call because the FileListPanel built inside it reads
	// SegyFiles; setVisible on a modal dialog then blocks until the dialog is hidden.
	initComponents(defaults);

	setModal(true);
	setLocationRelativeTo(MyParent);
	setVisible(true);
    }
    private void initComponents(MeldeBex_2 defaults) {
	// Built first because ScanLineNames calls FileListDlg.MatchLineNames whenever the shift file
	// is rescanned.
	FileListDlg = this.new FileListPanel();
	ScrollPane = new JScrollPane(FileListDlg);
	LbShift = new JLabel("XY Shifts File");
	LbShift.setFont(Font.decode("Arial-14"));
	LbFileFmt = new JLabel("Shift File format");
	LbLines = new JLabel("Lines in shift file");
	LbSegy = new JLabel("Segy File(s)");
	LbSegy.setFont(Font.decode("MS Sans Serif-12"));
	LbSps = new JLabel("ShotPts");
	LbXys = new JLabel("XYs");
	LbFormat = new JLabel("Format");
	LbDivisor = new JLabel("Scale shotpoint in shift file by");
	LbByte = new JLabel("Byte");
	LbScalar = new JLabel("Scale XYs in shift file by");
	LbImport = new JLabel("Prior to import");
	FileBtn = new JButton("File");
	FileBtn.setToolTipText("Open Survey file");
	FileBtn.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent e) {
		FileBtn_actionPerformed(e);
	    }
	});
	SurveyFile = new MyTextField();
	String[] OutFormats = {"Ln SP X shift Y shift",
	    "Ln,SP,X shift,Y shift",
	    "Ref Id|Ln|SP|X shift|Y shift"};
	SurveyFileFormat = new JComboBox(OutFormats);
	SurveyFileFormat.setBackground(Color.white);
	// Changing the format rescans with the new delimiter; any failure, such as when no file has
	// been chosen yet, is discarded so the combo box keeps working.
	SurveyFileFormat.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent e) {
		try{
		    ScanLineNames();
		}
		catch(Throwable ignore){}
	    }
	});
	SurveyLineNames = new JList();
	SurveyLineNames.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	Scroller = new JScrollPane(SurveyLineNames);
	String[] Formats = {"16 bit integer", "32 bit integer", "IBM float", "IEEE float", "8 bit integer"};
	CbSpFormat = new JComboBox(Formats);
	CbSpFormat.setBackground(Color.white);
	// The stored defaults are used directly as combo indexes, so they must lie within 0 to 4.
	CbSpFormat.setSelectedIndex(defaults.GetSpFormat());
	CbSpFormat.setToolTipText("Format to read SP numbers in SEGY file");
	CbXyFormat = new JComboBox(Formats);
	CbXyFormat.setBackground(Color.white);
	CbXyFormat.setSelectedIndex(defaults.GetXFormat());
	CbXyFormat.setToolTipText("Format to write XYs in SEGY file");
	TfSpByte = new MyTextField(String.valueOf(defaults.GetSpByte()),40, 25);
	TfXByte = new MyTextField(String.valueOf(defaults.GetXByte()),40, 25);
	TfYByte = new MyTextField(String.valueOf(defaults.GetYByte()),40, 25);
	SpScalar = new MyTextField(String.valueOf(defaults.GetSpScalar()),40, 25);
	SpScalar.setToolTipText("Divide SP number in SEGY by this to match SPs in SEGP-1 file");
	XyScalar = new MyTextField("0.1",40, 25);
	XyScalar.setToolTipText("Multiply XYs in SEGP-1 file by this before writing in SEGY headers");

	ImportBtn = new JButton("Import");
	ImportBtn.setToolTipText("Import survey from file");
	ImportBtn.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent e) {
		Btn_actionPerformed(e, true);
	    }
	});
	BtHelp = new JButton("Help");
	BtHelp.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent e) {
		BtHelp_actionPerformed(e);
	    }
	});
	CancelBtn = new JButton("Cancel");
	CancelBtn.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent e) {
		Btn_actionPerformed(e, false);
	    }
	});
	contentPane = (JPanel) this.getContentPane();
	// Null layout: every component is placed by the absolute bounds given to addComponent below.
	contentPane.setLayout(null);
	addComponent(contentPane, ScrollPane, 5, 5, 590, 180);
	addComponent(contentPane, LbShift, 151, 201, 162, 28);
	addComponent(contentPane, LbFileFmt, 16, 274, 109, 18);
	addComponent(contentPane, LbLines, 179, 350, 260, 18);
	addComponent(contentPane, LbSegy, 8, 527, 109, 18);
	addComponent(contentPane, LbSps, 7, 575, 61, 18);
	addComponent(contentPane, LbXys, 8, 600, 60, 18);
	addComponent(contentPane, LbFormat, 87, 552, 60, 18);
	addComponent(contentPane, LbDivisor, 332, 555, 204, 18);
	addComponent(contentPane, LbByte, 249, 552, 60, 18);
	addComponent(contentPane, LbScalar, 332, 601, 204, 18);
	addComponent(contentPane, LbImport, 335, 534, 230, 18);
	addComponent(contentPane, SurveyFile, 105, 232, 447, 22);
	addComponent(contentPane, Scroller, 108, 373, 346, 132);
	addComponent(contentPane, TfSpByte, 239, 575, 39, 22);
	addComponent(contentPane, TfXByte, 238, 599, 40, 22);
	addComponent(contentPane, TfYByte, 238, 623, 41, 22);
	addComponent(contentPane, SpScalar, 331, 575, 77, 22);
	addComponent(contentPane, XyScalar, 331, 622, 76, 22);
	addComponent(contentPane, SurveyFileFormat, 133, 272, 167, 22);
	addComponent(contentPane, CbSpFormat, 72, 573, 137, 22);
	addComponent(contentPane, CbXyFormat, 72, 599, 137, 22);
	addComponent(contentPane, FileBtn, 14, 228, 83, 28);
	addComponent(contentPane, ImportBtn, 9, 668, 110, 36);
	addComponent(contentPane, BtHelp, 231, 668, 110, 36);
	addComponent(contentPane, CancelBtn, 448, 668, 110, 36);

	this.setSize(new Dimension(598, 746));
    }

    private void addComponent(Container container, Component c, int x, int y, int width, int height) {
	c.setBounds(x, y, width, height);
	container.add(c);
    }

    /**
     * Format indexes are captured once here so every file in this run, and the defaults saved
     * afterwards, use the same formats.
     */
    private void ImportShifts(){

	SpFormat = CbSpFormat.getSelectedIndex();
	XyFormat = CbXyFormat.getSelectedIndex();

	// An unchecked file is skipped; a checked file that was never assigned keeps LineNum 0, the
	// first line in the list, because int arrays start at zero.
	for(int i=0; i<FileListDlg.ImportChk.length; i++){
	    if(!Cancelled && FileListDlg.ImportChk[i].isSelected()){
		ReadFile(i, FileListDlg.LineNum[i]);
	    }
	}
	UpdateDefaults();
	JOptionPane.showMessageDialog(this,"UTM XY shift import complete\nClick \"Cancel\" button to dismiss dialog",
	    "Import UTM XY shifts", JOptionPane.INFORMATION_MESSAGE);
	MyParent.ReloadCurrentFile();
    }

    /**
     * A non-numeric byte or scalar field makes parseInt or parseFloat throw NumberFormatException
     * out of this method; the SP scalar is truncated to int, so 2.5 is stored as 2, and the Y
     * format is always set to the X format.
     */
    private void UpdateDefaults(){
	defaults.SetSpByte(Integer.parseInt(TfSpByte.getText()));
	defaults.SetSpFormat(SpFormat);
	defaults.SetSpScalar((int)Float.parseFloat(SpScalar.getText()));
	defaults.SetXByte(Integer.parseInt(TfXByte.getText()));
	defaults.SetYByte(Integer.parseInt(TfYByte.getText()));
	defaults.SetXFormat(XyFormat);
	defaults.SetYFormat(XyFormat);
    }
/** Import XY shifts to one file
 * @param FileIndx Index of SegyFile in FileListDlg to be processed
 * @param indx Index of line in ImportFile to be imported to current FilsListDlg SegyFile
 */
    void ReadFile(int FileIndx, int indx){
	File BatchFile = new File(FileListDlg.SegyFile[FileIndx].getText());
	Segy_2 BatchSegy = new Segy_2 (BatchFile,true);
	// For a read-only file, option index 1 is "Cancel" and stops the whole run; "Continue", or
	// closing the prompt, skips only this file.
	if(BatchSegy.IsReadOnly()){
	    BatchSegy.SegyClose();
	    Object[] options = {"Continue", "Cancel"};
	    int opt = JOptionPane.showOptionDialog(MyParent,"File  " + BatchFile.getPath()
		+" is read-only.\nSkip this file and continue or cancel edit operation.","Warning",
		JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
	    if(opt == 1){
		Cancelled = true;
	    }
	    return;
	}
	else{
	    File ShiftFile = new File(SurveyFile.getText());
	    int Spbyte = 17, Xbyte = 81, Ybyte = 85, start, end;
	    // LineNumbers holds one more entry than there are lines, so indx+1 is always valid; lines
	    // start..end-1 of the shift file belong to this line.
	    start = ((Integer)LineNumbers.get(indx)).intValue();
	    end = ((Integer)LineNumbers.get(indx+1)).intValue();
	    int i = 1;
	    Segy_2 segyoutX, segyoutY;
	    segyoutX = new Segy_2(BatchSegy.GetFilePath(),true);
	    segyoutY = new Segy_2(BatchSegy.GetFilePath(),true);
	    // Six characters at position 77 of header 1 are the same place this method stamps after an
	    // import, so a second import of the same file is detected here.
	    if(BatchSegy.ReadString(1, 77, 6).compareTo("ATS2.6") == 0){
		String errmsg = "Binary header indicates file\n";
		errmsg = errmsg + BatchSegy.GetFilePath();
		errmsg = errmsg + "\nis already referrenced to ATS 2.6";
		Object[] options = {"Continue", "Skip file"};
		int opt = JOptionPane.showOptionDialog(null, errmsg, "Warning",
			JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
			null, options, options[0]);
		    // Index 1 is "Skip file"; any other answer goes on and shifts the file again.
		    if(opt == 1){
			BatchSegy.SegyClose();
			segyoutX.SegyClose();
			segyoutY.SegyClose();
			return;
		    }
	    }
	    // The history entry is registered before any header value is written.
	    History hist = Histories.GetHistory(BatchSegy.GetFilePath(), AllowUndo);
	    hist.AddOperation("Import XY Shifts", BatchSegy, null);
	    Histories.AddHistory(hist);
	    int ntrace = BatchSegy.NumberOfTraces();
	    float[] ShiftX = new float[ntrace];
	    float[] ShiftY = new float[ntrace];
	    double[] SegySp = new double[ntrace];
	    double[] SegyX = new double[ntrace];
	    double[] SegyY = new double[ntrace];

	    String str, delim;
	    // The delimiter follows the order of the format list: index 0 space, 1 comma, 2 pipe.
	    if(SurveyFileFormat.getSelectedIndex() == 1)delim = ",";
	    else if(SurveyFileFormat.getSelectedIndex() == 2)delim = "|";
	    else delim = " ";
/** read shifts from file */
	try{
	    MyBufferedReader ImportBuffer = new MyBufferedReader(new FileReader(ShiftFile));
/* position for line */
	    for(;i<start; i++){
		ImportBuffer.readLine();
	    }
	    float spscalar = Float.parseFloat(SpScalar.getText());
	    float xyscalar = Float.parseFloat(XyScalar.getText());
	    // The text fields replace the initial byte positions before any header is read.
	    Spbyte = Integer.parseInt(TfSpByte.getText());
	    Xbyte = Integer.parseInt(TfXByte.getText());
	    Ybyte = Integer.parseInt(TfYByte.getText());
	    // 2 selects the trace header
	    for(int j=0; j<SegySp.length; j++){
		SegySp[j] = BatchSegy.ReadSegyValue(TRACE,SpFormat,Spbyte,j+1);
		SegyX[j] = BatchSegy.ReadSegyValue(TRACE,XyFormat,Xbyte,j+1);
		SegyY[j] = BatchSegy.ReadSegyValue(TRACE,XyFormat,Ybyte,j+1);
	    }
	    // Keeps a copy of the unshifted coordinates at trace-header bytes 89 and 93 before the
	    // shifted values are written at Xbyte and Ybyte.
	    for(int j=0; j<SegySp.length; j++){
		segyoutX.WriteSegyValue(SegyX[j],2,XyFormat,89,j+1);
		segyoutY.WriteSegyValue(SegyY[j],2,XyFormat,93,j+1);
	    }
	    while(i < end){
		str = ImportBuffer.readLine();
		i++;
		if(str == null)break;
		StringTokenizer token = new StringTokenizer(str, delim);
		try{
		// The line-name token is read only to move past it; which records are used depends on the
		// start/end range. In the pipe format the Ref Id is skipped as well.
		String lname = token.nextToken();
		if(delim == "|")lname = token.nextToken();
		// Example: a shotpoint field of 1010 with SP scalar 1 gives 1010.0, and a shift of 25 with
		// the default XY scalar 0.1 gives about 2.5.
		float sp = Float.parseFloat(token.nextToken())*spscalar;
		float x = Float.parseFloat(token.nextToken())*xyscalar;
		float y = Float.parseFloat(token.nextToken())*xyscalar;
		// Matching is by exact equality, and only the first trace with that shotpoint receives the
		// shift; a record whose shotpoint matches no trace changes nothing.
		for(int j=0; j<SegySp.length; j++){
		    if(SegySp[j]==sp){
			ShiftX[j] = x;
			ShiftY[j] = y;
			break;
		    }
		}
		}
		catch (NoSuchElementException e){}
	    }
	} catch(IOException e){
	    JOptionPane.showMessageDialog(this, "Error reading shift file\n" + ShiftFile.getPath(),
		"Import UTM XY shifts", JOptionPane.ERROR_MESSAGE);
	    BatchSegy.SegyClose();
	    segyoutX.SegyClose();
	    segyoutY.SegyClose();
	    return;
	}
	    // Traces that got no shift in the loop above still hold 0 in the shift arrays when
	    // Interpolate is called.
	    MyArrays.Interpolate(ShiftX, false);
	    MyArrays.Interpolate(ShiftY, false);
	    for(int k=0; k<ShiftX.length; k++){
		SegyX[k] += ShiftX[k];
		SegyY[k] += ShiftY[k];
	    }
	    // X values go through segyoutX and Y values through segyoutY, both opened on the same path
	    // as BatchSegy.
	    for(int j=0; j<SegyX.length; j++){
		segyoutX.WriteSegyValue(SegyX[j],2,XyFormat,Xbyte, j+1);
		segyoutY.WriteSegyValue(SegyY[j],2,XyFormat,Ybyte, j+1);
	    }
	    for(int j=0; j<SegyY.length; j++){
		// Stamps "ATS2.6" at the position checked before the import, so the check above fires on
		// any later import.
		segyoutX.WriteString("ATS2.6",1,77);
	    }
	    // Only when the caller passed flag true is the file marked with SetEditFlag, using the
	    // default text-header format.
	    if(EditFlag)BatchSegy.SetEditFlag(defaults.GetTextHeaderFormat());
	    // All three handles are closed on every return path that follows their opening.
	    BatchSegy.SegyClose();
	    segyoutX.SegyClose();
	    segyoutY.SegyClose();
	}
    }
/** Panel for file list */
    private class FileListPanel extends JPanel {

	/**
	 * Parallel arrays with one slot per SEGY file; LineNum[i] is an index into SegpNames and the
	 * line list, so each file selects a block of shift-file records.
	 */
	protected JCheckBox[] ImportChk;
	protected MyButton[] AssignBtn;
	protected MyTextField[] SegyFile;
	protected MyTextField[] LineName;
	protected int[] LineNum;

	public FileListPanel() {
	    setSize(new Dimension(550, 500));
	    int nfiles = SegyFiles.size();
	    ImportChk = new JCheckBox[nfiles];
	    AssignBtn = new MyButton[nfiles];
	    SegyFile = new MyTextField[nfiles];
	    LineName = new MyTextField[nfiles];
	    LineNum = new int[nfiles];
	    for(int i=0; i<nfiles; i++){
		final int indx = i;
		ImportChk[i] = new JCheckBox();
		ImportChk[i].setSelected(true);
		AssignBtn[i] = new MyButton("Assign", "Click to assign selected Shifts line name to this SEGY file");
		AssignBtn[i].addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(java.awt.event.ActionEvent e) {
			AssignBtn_actionPerformed(indx);
		    }
		});
		File f = (File)SegyFiles.get(i);
		SegyFile[i] = new MyTextField(f.getPath());
		SegyFile[i].setEditable(false);
		LineName[i] = new MyTextField("");
		LineName[i].setEditable(false);
	    }
	    setLayout(null);
	    // Rows are 30 pixels apart below a 30-pixel header row, so three files give a preferred
	    // height of 120 and the outer scroll pane scrolls once there are too many rows.
	    this.setPreferredSize(new Dimension(571, 30+nfiles*30));
	    addComponent(this, new JLabel("Segy File"), 120, 5, 200, 20);
	    addComponent(this, new JLabel("Shift Line name"), 375, 5, 150, 20);
	    int Y = 30;
	    for(int i=0; i<nfiles; i++){
		addComponent(this, ImportChk[i], 5, Y, 25, 25);
		addComponent(this, AssignBtn[i], 35, Y, 80, 25);
		addComponent(this, SegyFile[i], 120, Y, 250, 25);
		addComponent(this, LineName[i], 375, Y, 150, 25);
		Y += 30;
	    }
	}
	private void addComponent(Container container, Component c, int x, int y, int width, int height) {
	    c.setBounds(x, y, width, height);
	    container.add(c);

	}
	private void AssignBtn_actionPerformed(int indx){
	    // The list index matches the SegpNames index, since ScanLineNames fills both in the same
	    // order.
	    int lndx = SurveyLineNames.getSelectedIndex();
	    if(lndx == -1)JOptionPane.showMessageDialog(this,"Please select a line from the Shifts linename list",
		"ImportXyShiftsDlg", JOptionPane.INFORMATION_MESSAGE);
	    else {
		LineName[indx].setText((String)SegpNames.get(lndx));
		LineNum[indx] = lndx;
	    }
	}

	/**
	 * Only checked rows are matched. The SEGY path loses its directory and its last extension, so
	 * "/data/L101.sgy" becomes "L101", which is compared case-sensitively with each line name; if
	 * a name is listed twice, the last match wins.
	 */
	private void MatchLineNames(){

	    for(int i=0; i<ImportChk.length; i++){
		if(ImportChk[i].isSelected()){
		    String SegyName = SegyFile[i].getText();
		    SegyName = SegyName.substring(SegyName.lastIndexOf(File.separatorChar)+1);
		    if(SegyName.lastIndexOf('.') >= 0) SegyName = SegyName.substring(0, SegyName.lastIndexOf('.'));
		    for(int j=0; j<SurveyLineNames.getModel().getSize(); j++){
			String SegpName = (String)SegpNames.get(j);
			if(SegyName.equals(SegpName)){
			    LineName[i].setText(SegpName);
			    LineNum[i] = j;
			}
		    }
		}
	    }
	}
    }
    /**
     * Import runs the whole import and leaves the dialog open; Cancel only hides it, which ends
     * the modal wait in the constructor.
     */
    private void Btn_actionPerformed(java.awt.event.ActionEvent e, boolean go) {
	if(go)ImportShifts();
	else
	    setVisible(false);
    }
    private void BtHelp_actionPerformed(java.awt.event.ActionEvent e) {
	new MyUrl("obvalix", "edit", "shifts");
    }

    void FileBtn_actionPerformed(java.awt.event.ActionEvent ev) {

	MyFileChooser chooser = new MyFileChooser(MyDirs.GetDirectory(MyDirectories.IMPORT_DIR),
	    0, 0, "Select XY shift file", false);
	chooser.AddFilter(new String[]{"txt", "shifts", "XYs"}, "Shift files  (*.txt, *.shifts, *.xys)", true);
	ImportFile = chooser.GetSelectedFile(this);
	// A null result means the chooser was dismissed, and the previous file and list are left
	// unchanged.
	if(ImportFile == null) return;
	ImportFile = chooser.getSelectedFile();
	SurveyFile.setText(ImportFile.getPath());
	// The chosen folder is saved so the next chooser opens in the same place.
	MyDirs.SetDirectory(chooser.getCurrentDirectory(), MyDirectories.IMPORT_DIR);
	try{
	    ScanLineNames();
	}
	catch (IOException e){}
    }

/** Scan selected file to make list of lines designated by first variable in each record */
    void ScanLineNames() throws IOException {

	MyBufferedReader ImportBuffer = new MyBufferedReader(new FileReader(ImportFile));
	String Current = "", sp1 = "", sp2 = "", str;
	Vector ListNames = new Vector();
	SegpNames = new Vector();
	LineNumbers = new Vector();
	int lnum = 0;
	String delim;
	if(SurveyFileFormat.getSelectedIndex() == 1)delim = ",";
	else if(SurveyFileFormat.getSelectedIndex() == 2)delim = "|";
	else delim = " ";
	while((str = ImportBuffer.readLine()) != null){
	    lnum++;
	    StringTokenizer token = new StringTokenizer(str, delim);
	    try{
		String lname = token.nextToken();
		if(!lname.equals(Current)){
		    if(Current != ""){
			SegpNames.add(new String(Current));
			ListNames.add(new String(Current + " Sps " + sp1 + "-" + sp2));
		    }
		    // lnum is 1-based, so this is the line where the new run starts, matching the skip
		    // count in ReadFile.
		    LineNumbers.add(new Integer(lnum));
		    Current = lname;
		    sp1 = token.nextToken();
		    if(delim == "|")sp1 = token.nextToken();
		    sp2 = sp1;
		}
		else {
		    // For a record that continues the current run, only the end of the shotpoint range
		    // moves.
		    sp2 = token.nextToken();
		    if(delim == "|")sp2 = token.nextToken();
		}
	    }
	    catch (NoSuchElementException e){}
	}
	// The loop adds a run only when the next run begins, so the last run is added here.
	SegpNames.add(new String(Current));
	ListNames.add(new String(Current + " Sps " + sp1 + "-" + sp2));

	LineNumbers.add(new Integer(lnum+1));
	SurveyLineNames.setListData(ListNames);
	// Once the list is refreshed, file rows whose names match a line are assigned to it
	// automatically.
	FileListDlg.MatchLineNames();
    }
}
