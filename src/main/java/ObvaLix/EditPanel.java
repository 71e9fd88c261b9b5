/*
 * Builds the Swing edit area of the tool as four stacked sub-panels: text (EBCDIC) header, binary
 * header, trace headers and sample values. View picks which one is visible. When a file is loaded
 * the parent calls NewSegy, which fills the range boxes, then calls Refresh to format the current
 * edit value and ChangeView to show one sub-panel. Every command button and every edit-byte text
 * box reports back to the parent through EditButtonPushed or EditByteChanged. The parent then
 * calls GetEditParams or GetEditByte to read the visible panel's boxes into an Edit object. In
 * sample view a sample number is converted to a byte position using BytesPerSample, which Refresh
 * sets.
 */
package ObvaLix;

import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyFormat;
import MyUtils.MyTextField;
import MyUtils.MyUrl;

import Segy.Segy_2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/* EditPanel class for building edit panels in obvalix.
 */

public class EditPanel extends JPanel {

	/**
	 * Format codes compared against edit.GetFormat() in Refresh. Only SHORT_INT (2 bytes),
	 * SINGLE_BYTE (1 byte) and the two float codes change behaviour here. Every other code counts
	 * as 4 bytes per sample and is shown as an integer.
	 */
	public final static int 
	SHORT_INT = 0,
	LONG_INT = 1,
	IBM_FLOAT = 2,
	IEEE_FLOAT = 3,
	SINGLE_BYTE = 4,
	EBCDIC = 5,
	ASCII = 6,
	SEISX = 7;
	
	/**
	 * View codes stored in View and switched on by ChangeView. BLANK matches no case, so it leaves
	 * all four sub-panels hidden and the header label unchanged.
	 */
	public final static int
	EBCHEAD = 0,
	BINARY = 1,
	TRACE = 2,
	SAMPLES = 3,		
	BLANK = 4;		

	public Dimension ButtonSize;
	protected final EditEbcdicPanel EbcdicPanel;
	protected final EditBinaryPanel BinaryPanel;
	protected final EditTracePanel TracePanel;
	protected final EditSamplePanel SamplePanel;
	private JLabel AtsLabel;
	private MyTextField AtsBox;
	private MyButton AtsBtn;
	private final Font SansSerif10;
	private Font Serif12;
	private Font Courier12;

	/**
	 * Receives every button command and edit-byte change, and is queried by Refresh for the
	 * current file and trace number.
	 */
	private final ObvaLix_2 MyParent;

	/**
	 * Active sub-panel code. Refresh, GetEditParams, GetEditByte, SetEditByte and the help button
	 * all route by it, so it must be set before those are called.
	 */
	private int View;
	private final JPanel JpHeader;
	private final JLabel LbHeader;
	private final MyButton BtHelp;
	private final JPanel JpEdPanel;

	/**
	 * Refresh sets this to 2, 1 or 4. It stays 0 until Refresh has run, and SetEditByte divides by
	 * it in sample view.
	 */
	private int BytesPerSample; 		// used to get editbyte position for sample edits
	private final Color ContentColor;
	boolean Devon;
	boolean Encana;

	/**
	 * Builds the four sub-panels, places them under a 20-pixel header strip holding the title
	 * label and Help button, and starts in TRACE view.
	 */
	protected EditPanel(ObvaLix_2 sgytool) {

		//initialize
		MyParent = sgytool;
		// These two fields must be assigned before the sub-panels are constructed below. Their
		// constructors read SansSerif10 and ContentColor through the enclosing instance and would
		// get null if the order were swapped.
		SansSerif10 = new Font("SansSerif", Font.PLAIN, 10);
		ContentColor = new Color(51, 0, 255);

		EbcdicPanel = new EditEbcdicPanel();
		BinaryPanel = new EditBinaryPanel();
		TracePanel = new EditTracePanel();
		SamplePanel = new EditSamplePanel();

		// Preferred widths follow the parent's width at construction time. Heights are fixed at 20
		// for the header plus 240 for the edit area, inside a 260 total.
		int width = MyParent.getWidth();

		this.setPreferredSize(new Dimension(width, 260));
		this.setBorder(BorderFactory.createEtchedBorder());
		this.setLayout(new BorderLayout());

		JpEdPanel = new JPanel();	//for all other edit panels
		JpEdPanel.setPreferredSize(new Dimension(width, 240));

		JpHeader = new JPanel();
		// Null layout lets the setBounds calls in addComponent fix the label and button positions.
		JpHeader.setLayout(null);
		JpHeader.setPreferredSize(new Dimension(width, 20));
		LbHeader = new JLabel("Edit Trace Headers In Selected File(s)");
		addComponent(JpHeader, LbHeader, 250, 0, 300, 20);

		BtHelp = new MyButton("Help");
		addComponent(JpHeader, BtHelp, 150, 0, 80, 20); 
		BtHelp.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				BtHelp_actionPerformed(e);
			}
		});

		// All four sub-panels share one panel with the default flow layout. Only their visibility
		// decides which one appears, because flow layout skips invisible components.
		JpEdPanel.add(EbcdicPanel);
		JpEdPanel.add(SamplePanel);
		JpEdPanel.add(BinaryPanel);
		JpEdPanel.add(TracePanel);
		
		this.add(JpHeader, BorderLayout.NORTH);
		this.add(JpEdPanel, BorderLayout.SOUTH);

		// Initial state matches ChangeView(TRACE), except that TraceEditBox's validate is not run
		// here.
		View = TRACE;
		EbcdicPanel.setVisible(false); 
		BinaryPanel.setVisible(false); 
		SamplePanel.setVisible(false); 
		TracePanel.setVisible(true);
	}

	/**
	 * Maps the current view to a help-page anchor. TRACE, and any other view, fall back to
	 * "overview".
	 */
	private void BtHelp_actionPerformed(ActionEvent e) {
		String anchor = "overview";
		if(View == BINARY) anchor = "binary";
		else if(View == EBCHEAD) anchor = "ebcdic";
		else if(View == SAMPLES) anchor = "samples";
		// open help page at the section for the current view
		new MyUrl("obvalix","edit",anchor);
	}

	/**
	 * Every button made here is wired through AddListener, so its action command reaches
	 * MyParent.EditButtonPushed with no extra code.
	 */
	private MyButton BuildButton(String label, String tooltip) {

		MyButton button = new MyButton(label, tooltip, 53, 25);
		button.setMargin(new Insets(7, 7, 2, 2));
		AddListener(button);
		return button;
	}

	private MyTextField BuildTextBox(String text, String tooltip) {

		MyTextField Box = new MyTextField(text, 53, 25);	
		Box.setToolTipText(tooltip);	
		return Box;
	}

	private void HideAllComponents() {
		EbcdicPanel.setVisible(false); 
		BinaryPanel.setVisible(false); 
		TracePanel.setVisible(false); 
		SamplePanel.setVisible(false); 
	}

	/**
	 * Passes the flag straight to each sub-panel's Disable. true enables the controls and false
	 * disables them. The edit-byte and contents boxes and their labels stay enabled either way;
	 * the contents box only becomes read-only.
	 */
	protected void DisablePanel(boolean disable) {
		TracePanel.Disable(disable);
		BinaryPanel.Disable(disable);
		SamplePanel.Disable(disable);
		EbcdicPanel.Disable(disable);
	}

	/**
	 * Records the view, hides all four sub-panels, then shows and titles the one requested. sx
	 * matters only for BINARY, where it controls the SeisX buttons and the batch radio buttons.
	 */
	protected void ChangeView(int view, boolean sx) {	//set View, clear and display boxes
		this.View = view;
		HideAllComponents();
		switch (view) {

		case EBCHEAD: 
			EbcHeadBox();
			break;
		case BINARY: 
			BinaryEditBox(sx);
			break;
		case TRACE: 
			TraceEditBox();			
			break;
		case SAMPLES: 
			SamplesEditBox();
			break;
		default: break;    		
		}
	}

	/**
	 * Resets the boxes for a newly loaded file. The trace range becomes 1 to the file's trace
	 * count, and the sample range becomes 1 to 1 until Refresh overwrites it in sample view. View
	 * is set before Refresh because Refresh writes the formatted value into the panel chosen by
	 * View. Refresh runs before ChangeView so the panel shows already filled in.
	 */
	protected void NewSegy(Segy_2 segy, Edit edit, int view, boolean allowundo) {

		int ntraces = segy.NumberOfTraces();
		segy.ReadString(1, 77, 6);
		boolean sx = segy.IsSeisx();
		String lineid = segy.GetDevonLineId();
		this.View = view; 

		if(!allowundo) this.DisallowUndo();
		RefreshLineId(lineid);
		TracePanel.StartBox.setText("1");
		TracePanel.EndBox.setText(String.valueOf(ntraces));
		SamplePanel.StartBox.setText("1"); 
		SamplePanel.EndBox.setText("1");

		// SeisX-only binary controls are shown or hidden to match the file, and the EPSG box is
		// filled from the file.
		if (View == BINARY) {
			BinaryPanel.SxLineDescBtn.setVisible(sx);
			BinaryPanel.Seisx4Btn.setVisible(sx); 
			BinaryPanel.Seisx3Btn.setVisible(sx); 
			BinaryPanel.EpsgBox.setVisible(sx);
			BinaryPanel.EpsgBtn.setVisible(sx);
			this.SetEpsgCode(segy.GetEpsgCode());
		}
		this.Refresh(edit); // setContentsBox
		this.ChangeView(view, sx);
	}
	 
	/**
	 * Derives BytesPerSample from the edit format, then formats the edit value for the contents
	 * box of the active view. Floats show three decimals, for example 12.34567 becomes "12.346".
	 * Other values are cast to int, so 7.9 shows as "7".
	 */
	protected void Refresh(Edit edit) { // segy and edit objects

		// for sample edits the sample number is not equal to the byte position

		if (edit.GetFormat() == SHORT_INT) BytesPerSample = 2;
		else if (edit.GetFormat() == SINGLE_BYTE) BytesPerSample = 1;
		else BytesPerSample = 4;

		// Stays empty only if no branch below assigns it, which cannot happen. Every path formats
		// something.
		String s = "";

		if(edit.GetFormat() == IEEE_FLOAT || edit.GetFormat() == IBM_FLOAT) 
			s = new MyFormat("%.3f").format(edit.GetEditValue());

		else {

			// convert to unsigned short
			if (View == BINARY && 
					(edit.GetFormat() == SHORT_INT &&
							(edit.GetEditByte() == 21 || edit.GetEditByte() == 23)
							)) {

				// Binary bytes 21 and 23 hold 2-byte short values that are shown unsigned. A value
				// that arrives as -25536 is cast to short and masked with 0xffff, giving 40000.
				short ss = (short) edit.GetEditValue();
				int uss = ss & 0xffff;
				s = new MyFormat("%d").format(uss);

			} else if (View == TRACE && 
					(edit.GetFormat() == SHORT_INT && edit.GetEditByte() == 115) // ns
					) {

				// Trace byte 115 gets the same unsigned treatment. A stored 0xFFFF that reads as
				// -1 displays as 65535.
				short ss = (short) edit.GetEditValue();
				int uss = ss & 0xffff;		
				s = new MyFormat("%d").format(uss);

			} else s = new MyFormat("%d").format((int) edit.GetEditValue());
		}

		if (View == BINARY) {
			BinaryPanel.ContentsBox.setText(s);
			// The EPSG box is refreshed from the parent's current file only when that file is
			// SeisX.
			if(MyParent.GetCurrentSegy().IsSeisx())	BinaryPanel.EpsgBox.setText(String.valueOf(MyParent.GetCurrentSegy().GetEpsgCode()));
		}

		else if (View == TRACE) TracePanel.ContentsBox.setText(s);

		else if (View == SAMPLES) {			
			SamplePanel.ContentsBox.setText(s);
			// In sample view the kill/fix trace range is reset to the single current trace. For
			// example, trace 42 puts "42" in both boxes.
			s = new MyFormat("%d").format(MyParent.GetCurrentTrace());
			SamplePanel.StartBox.setText(s);
			SamplePanel.EndBox.setText(s);
		}
	}
	
	/**
	 * Fills the binary panel's line-id box, which stays hidden while BinaryEditBox has it hidden.
	 */
	protected void RefreshLineId(String lineid) {
		BinaryPanel.LineIdBox.setText(lineid);
	}
	
	protected void SetEpsgCode(int epsg) {
		BinaryPanel.EpsgBox.setText(String.valueOf(epsg));
	}

	/*
	 * change parameters to appropriate units and pass to edit object
	 */
	protected void GetEditParams(Edit edit) {
		
		if (View == BINARY) {
			edit.SetEditByte(Integer.parseInt(BinaryPanel.EditByteBox.getText()));
			edit.SetEditValue(Double.parseDouble(BinaryPanel.ContentsBox.getText()));
			// The ATS combo's selected label string is passed as-is, for example "ATS2.1" or
			// "Clear ATS".
			edit.SetAtsStr((String)BinaryPanel.CbAts.getSelectedItem());
		}
		else if (View == TRACE) {
			edit.SetEditByte(Integer.parseInt(TracePanel.EditByteBox.getText()));
			edit.SetEditValue(Double.parseDouble(TracePanel.ContentsBox.getText()));
			edit.SetStartTrace(Integer.parseInt(TracePanel.StartBox.getText()));
			edit.SetEndTrace(Integer.parseInt(TracePanel.EndBox.getText()));
			edit.SetCopyByte(Integer.parseInt(TracePanel.CopyBox.getText()));
			edit.SetScalar(Double.parseDouble(TracePanel.ScaleBox.getText()));
			// Bias is parsed as a float even though scale is parsed as a double.
			edit.SetBias(Float.parseFloat(TracePanel.BiasBox.getText()));
		}
		else if (View == SAMPLES) {
			// The sample box holds a 1-based sample number that is turned into a 1-based byte
			// position. Sample 5 in a 4-byte format gives (5-1)*4+1 = 17. With 2-byte shorts it
			// gives 9.
			int b = Integer.parseInt(SamplePanel.EditByteBox.getText());
			b = (b -1) * BytesPerSample + 1;
			edit.SetEditByte(b);
			edit.SetEditValue(Double.parseDouble(SamplePanel.ContentsBox.getText()));
			edit.SetStartTrace(Integer.parseInt(SamplePanel.StartBox.getText()));
			edit.SetEndTrace(Integer.parseInt(SamplePanel.EndBox.getText()));
		}
	}

	/**
	 * Both getters read the trace panel's range boxes whatever the current view is.
	 */
	protected int GetStartTrace()	{ return Integer.parseInt(TracePanel.StartBox.getText());	}
	protected int GetEndTrace()		{ return Integer.parseInt(TracePanel.EndBox.getText());	}

	/**
	 * Shows the binary panel with the line-id, ATS and EPSG controls hidden. The SeisX conversion
	 * buttons and the batch choice appear only when sx is true.
	 */
	private void BinaryEditBox(boolean sx) {
		
		BinaryPanel.SxLineDescBtn.setVisible(sx);
		BinaryPanel.Seisx4Btn.setVisible(sx);
		BinaryPanel.Seisx3Btn.setVisible(sx);
		boolean vis = false;

		BinaryPanel.LineIdBox.setVisible(vis);
		BinaryPanel.LineIdBtn.setVisible(vis);
		BinaryPanel.CbAts.setVisible(vis);
		BinaryPanel.AtsBtn.setVisible(vis);
		BinaryPanel.EpsgBox.setVisible(vis);
		BinaryPanel.EpsgBtn.setVisible(vis);

		LbHeader.setText("Edit Binary Header In Selected File(s)");
		BinaryPanel.setVisible(true);
		
		// vis is always false at this point, so the batch label and radio buttons simply follow
		// sx.
		if(vis || sx) vis = true;
		else vis = false;
		BinaryPanel.BatchLabel.setVisible(vis);
		BinaryPanel.CurrentFileBtn.setVisible(vis);
		BinaryPanel.AllFilesBtn.setVisible(vis);
		// validate re-runs layout so the changed visibility takes effect.
		this.validate();
	}

	private void TraceEditBox() {
		LbHeader.setText("Edit Trace Headers In Selected File(s)");
		TracePanel.setVisible(true);
		this.validate();
	}

	private void SamplesEditBox() {

		LbHeader.setText("Edit Sample Values This File Only");
		SamplePanel.setVisible(true);
		this.validate();
	}

	private void EbcHeadBox() {
		
		LbHeader.setText("Edit EBCDIC Header In Selected File(s)");		
		EbcdicPanel.setVisible(true);
		this.validate();
	}

	/**
	 * Returns the edit byte of the active view, or 1 for views without one. In sample view the
	 * sample number is converted as in GetEditParams: sample 3 with 2 bytes per sample gives byte
	 * 5. Non-numeric text throws NumberFormatException.
	 */
	protected int GetEditByte() {

		String s = "1";
		if (View == BINARY) s = BinaryPanel.EditByteBox.getText();
		else if (View == TRACE) s = TracePanel.EditByteBox.getText();
		else if (View == SAMPLES) {
			s = SamplePanel.EditByteBox.getText();
			int bytepos = Integer.parseInt(s);		
			bytepos = (bytepos - 1) * BytesPerSample + 1;
			s = String.valueOf(bytepos);
		}
		return Integer.parseInt(s);
	}

	/**
	 * Inverse of GetEditByte. Integer division makes any byte inside a sample map to that sample.
	 * With 4 bytes per sample, both 17 and 18 give (16/4)+1 = 5 and (17/4)+1 = 5. Other views
	 * ignore the call.
	 */
	protected void SetEditByte(int b) {
		
		// for sample edits, convert byte position to sample number
		
		if (View == BINARY) BinaryPanel.EditByteBox.setText(String.valueOf(b));
		else if (View == TRACE) TracePanel.EditByteBox.setText(String.valueOf(b));
		else if (View == SAMPLES){
			b = (b - 1) / BytesPerSample + 1;
			SamplePanel.EditByteBox.setText(String.valueOf(b));
		}
	}

	/**
	 * The parameter shadows the View field. TRACE reads the trace panel's "All selected files"
	 * radio, and any other value reads the binary panel's.
	 */
	protected boolean BatchMode(int View) {
		
		if(View == TRACE) return TracePanel.AllFilesBtn.isSelected();
		else return BinaryPanel.AllFilesBtn.isSelected();
	}
	
	/**
	 * True when the text-header panel's "All selected files" radio is chosen.
	 */
	protected boolean EbcdicBatchMode() {
		return EbcdicPanel.BatchEbcdicBtn.isSelected();
	}

	/**
	 * Sends the button's action command to ButtonPushed_actionPerformed, which forwards it to the
	 * parent.
	 */
	private void AddListener(JButton but) {
		but.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ButtonPushed_actionPerformed(e);
			}
		});
	}
	/**
	 * Unchecks and disables the Allow Undo check boxes and disables the undo buttons on the trace,
	 * text-header and binary panels. The sample panel's undo controls are left as they are.
	 */
	public void DisallowUndo() {

		TracePanel.AllowUndo.setSelected(false);
		TracePanel.AllowUndo.setEnabled(false);
		TracePanel.UndoBtn.setEnabled(false);
		TracePanel.UndoAllBtn.setEnabled(false);
		TracePanel.UndoLabel.setEnabled(false);
		
		EbcdicPanel.AllowEbcdicUndoBtn.setSelected(false);
		EbcdicPanel.AllowEbcdicUndoBtn.setEnabled(false);
		EbcdicPanel.UndoEbcdicBtn.setEnabled(false);
		EbcdicPanel.UndoAllEbcdicBtn.setEnabled(false);
		
		BinaryPanel.AllowUndo.setSelected(false);
		BinaryPanel.AllowUndo.setEnabled(false);
		BinaryPanel.UndoBtn.setEnabled(false);
		BinaryPanel.UndoAllBtn.setEnabled(false);
		
	}

	/**
	 * The action command string is all the parent receives to tell which button was pushed.
	 */
	private void ButtonPushed_actionPerformed(ActionEvent e) {
		String arg = e.getActionCommand();
		MyParent.EditButtonPushed(arg);
	} 

	/**
	 * Positions by absolute bounds, so it relies on the container having a null layout. Every call
	 * in this class passes such a panel.
	 */
	private void addComponent(Container container, Component c, int x, int y, int width, int height) {

		c.setBounds(x, y, width, height);
		container.add(c);
	}	

	/**
	 * Text-header controls. On the left are write-as-EBCDIC/ASCII buttons, a
	 * current-file/all-files choice read through EbcdicBatchMode, and edit-flag buttons. On the
	 * right are undo controls and the multi-file and line-name insert buttons. All buttons report
	 * through AddListener.
	 */
	protected class EditEbcdicPanel extends JPanel {
		private JPanel JpWest;
		private JPanel JpEast;
		private JPanel JpTop;
		private JPanel JpMiddle;
		private JPanel JpBottom;
		private JPanel JpSouth;
		private JPanel JpNorth;
	
		private JLabel editHeaderAsTextSaveAsEBCDIC;
		private MyButton WriteEbcdicBtn;
		private MyButton WriteAsciiBtn;
		private MyButton BtSetEditFlag;
		private MyButton BtClearEditFlag;
		private JRadioButton CurrentEbcdicBtn;
		private JRadioButton BatchEbcdicBtn;
		private MyButton MultiFileEditBtn;
		private MyButton BtInsertLnames;
		private JLabel performWriteOperationOn;
		private JCheckBox AllowEbcdicUndoBtn;
		private MyButton UndoEbcdicBtn;
		private MyButton UndoAllEbcdicBtn;
		private MyButton BtSaveHistory;
		
		protected EditEbcdicPanel() {		//constructor
			initComponents();
		}
	
		private void initComponents() {		
	
			editHeaderAsTextSaveAsEBCDIC = new JLabel("Edit header as text. Save as EBCDIC or ASCII");
			editHeaderAsTextSaveAsEBCDIC.setFont(Serif12);	
	
			WriteEbcdicBtn = new MyButton("Write EBCDIC", "Write header to file in EBCDIC");
			AddListener(WriteEbcdicBtn);
		
			WriteAsciiBtn = new MyButton("Write ASCII", "Write header to file in ASCII");
			AddListener(WriteAsciiBtn);
	
			performWriteOperationOn = new JLabel("Perform these operations on");
			performWriteOperationOn.setFont(SansSerif10);
			
			CurrentEbcdicBtn = new JRadioButton("Current file only");
			CurrentEbcdicBtn.setSelected(true);		//default state
			CurrentEbcdicBtn.setFont(SansSerif10);
	
			BatchEbcdicBtn = new JRadioButton("All selected files");
			BatchEbcdicBtn.setFont(SansSerif10);
			// The group makes the two radio buttons mutually exclusive, with the current-file
			// option preselected.
			ButtonGroup BatchGroup = new ButtonGroup();
			BatchGroup.add(CurrentEbcdicBtn);
			BatchGroup.add(BatchEbcdicBtn);
			
			MultiFileEditBtn = new MyButton("Multi-File Edit", "Insert text into all selected files");
			BtInsertLnames = new MyButton("Insert Linenames", "Insert linenames from text file into EBCDIC header for all selected files");
			AddListener(MultiFileEditBtn);
			AddListener(BtInsertLnames);
	
			AllowEbcdicUndoBtn = new JCheckBox("Allow Undo");
			AllowEbcdicUndoBtn.setSelected(true);	
			// Checking or unchecking Allow Undo enables or disables the two undo buttons to match.
			// Save History is not affected.
			AllowEbcdicUndoBtn.addActionListener(new ActionListener() {
			    public void actionPerformed(ActionEvent e) {
	        		AllowUndo_actionPerformed(e, AllowEbcdicUndoBtn.isSelected());
			    }
			});
			
			UndoEbcdicBtn = new MyButton("Undo", "Undo Ebcdic edits");
			AddListener(UndoEbcdicBtn);
			
			UndoAllEbcdicBtn = new MyButton("Undo All", "Discard all edits for all selected files");
			AddListener(UndoAllEbcdicBtn);
	
			BtSaveHistory = new MyButton("Save History", "Save Undo History to file or EBCDIC header");
			AddListener(BtSaveHistory);

			BtSetEditFlag = new MyButton("Set Edit Flag", "Set edited flag in bytes 3121-3124");
			AddListener(BtSetEditFlag);
	
			BtClearEditFlag = new MyButton("Clear Edit Flag", "Clear edited flag in bytes 3121-3124");
			AddListener(BtClearEditFlag);

			this.setLayout(new BorderLayout());
			// Preferred widths add up: the 400-wide left side plus the 390-wide right side equals
			// 790.
			this.setPreferredSize(new Dimension(790, 240));			//whole panel
	
			JpWest = new JPanel();		// left side
			JpWest.setLayout(new BorderLayout());
			JpWest.setPreferredSize(new Dimension(400, 240));
			JpWest.setBorder(BorderFactory.createEtchedBorder());		
	
			JpNorth = new JPanel(); 	
			JpNorth.setLayout(null);
			JpNorth.setPreferredSize(new Dimension(400, 100));		
	
			JpMiddle = new JPanel(); 	
			JpMiddle.setLayout(null);
			JpMiddle.setPreferredSize(new Dimension(400, 80));		
	
			JpSouth = new JPanel(); 	
			JpSouth.setLayout(null);
			JpSouth.setPreferredSize(new Dimension(400, 60));
			JpSouth.setBorder(BorderFactory.createEtchedBorder());	
	
			JpEast = new JPanel();		// Right side
			JpEast.setLayout(new BorderLayout());
			JpEast.setPreferredSize(new Dimension(390, 240));
			JpEast.setBorder(BorderFactory.createEtchedBorder());		
	
			JpTop = new JPanel(); 	
			JpTop.setLayout(null);
			JpTop.setPreferredSize(new Dimension(390, 120));
			JpTop.setBorder(BorderFactory.createEtchedBorder());		
	
			JpBottom = new JPanel(); 	
			JpBottom.setLayout(null);
			JpBottom.setPreferredSize(new Dimension(390, 120));	
			JpBottom.setBorder(BorderFactory.createEtchedBorder());					
		
			addComponent(JpNorth, editHeaderAsTextSaveAsEBCDIC, 20, 10, 320, 25);
			addComponent(JpNorth, WriteEbcdicBtn, 20, 50, 120, 35);
			addComponent(JpNorth, WriteAsciiBtn, 160, 50, 120, 35);
			
			addComponent(JpMiddle, performWriteOperationOn, 20, 30, 200, 20);
			addComponent(JpMiddle, CurrentEbcdicBtn, 210, 15, 200, 20);
			addComponent(JpMiddle, BatchEbcdicBtn, 210, 45, 200, 20);
	
			addComponent(JpSouth, BtSetEditFlag, 30, 10, 120, 35);
			addComponent(JpSouth, BtClearEditFlag, 250, 10, 120, 35);
			
			addComponent(JpTop, AllowEbcdicUndoBtn, 130, 10, 160,	25);
			addComponent(JpTop, UndoEbcdicBtn, 30, 50, 90, 35);
			addComponent(JpTop, UndoAllEbcdicBtn, 140, 50, 90, 35);
			addComponent(JpTop, BtSaveHistory, 240, 50, 90, 35);
			
			addComponent(JpBottom, MultiFileEditBtn, 250, 20, 120, 35);
			addComponent(JpBottom, BtInsertLnames, 30, 20, 120, 35);

			JpEast.add(JpTop, BorderLayout.NORTH);
			JpEast.add(JpBottom, BorderLayout.SOUTH);
				
			JpWest.add(JpNorth, BorderLayout.NORTH);
			JpWest.add(JpMiddle, BorderLayout.CENTER);
			JpWest.add(JpSouth, BorderLayout.SOUTH);
			
			this.add(JpWest, BorderLayout.WEST);			
			this.add(JpEast, BorderLayout.EAST);
		}
		
		private void AllowUndo_actionPerformed(ActionEvent e, boolean selected) {
			UndoEbcdicBtn.setEnabled(selected);	
			UndoAllEbcdicBtn.setEnabled(selected);
		}

		/**
		 * As in the outer DisablePanel, true enables every control listed.
		 */
		private void Disable(boolean disable) {
			
			editHeaderAsTextSaveAsEBCDIC.setEnabled(disable);
			WriteEbcdicBtn.setEnabled(disable);	
			WriteAsciiBtn.setEnabled(disable);	
			CurrentEbcdicBtn.setEnabled(disable);
			BatchEbcdicBtn.setEnabled(disable);

			MultiFileEditBtn.setEnabled(disable);
			BtInsertLnames.setEnabled(disable);
			performWriteOperationOn.setEnabled(disable);
			AllowEbcdicUndoBtn.setEnabled(disable);
			BtSetEditFlag.setEnabled(disable);
			BtClearEditFlag.setEnabled(disable);

			BtSaveHistory.setEnabled(disable);
			UndoEbcdicBtn.setEnabled(disable);		
			UndoAllEbcdicBtn.setEnabled(disable);
		}
	}
	
	/**
	 * Binary-header controls: edit byte and contents with Overwrite, ATS/EPSG/line-id setters,
	 * SeisX version buttons, a current-file/all-files choice read by BatchMode, and undo controls.
	 * It listens to its own edit-byte box so the parent can reload the contents whenever the byte
	 * changes.
	 */
	protected class EditBinaryPanel extends JPanel implements DocumentListener {
		
		private JPanel JpWest;
		private JPanel JpEast;
		private JPanel JpTop;
		private JPanel JpBottom;
		private JLabel BatchLabel;
		private JLabel EditByteLabel;
		private JLabel ContentsLabel;
		private JRadioButton CurrentFileBtn;
		private JRadioButton AllFilesBtn;
		private MyTextField EditByteBox;
		private MyTextField ContentsBox;
		private MyTextField EpsgBox;
		private MyTextField LineIdBox;
		private MyButton OverwriteBtn;
		private MyButton AtsBtn;
		private MyComboBox CbAts;
		private MyButton EpsgBtn;
		private MyButton LineIdBtn;
		private MyButton SxLineDescBtn;
		private MyButton Seisx4Btn;
		private MyButton Seisx3Btn;
		private MyButton UndoBtn;
		private MyButton UndoAllBtn;
		private MyButton BtSaveHistory;
		private ButtonGroup btnGroup1;
		protected JCheckBox AllowUndo;
		
		protected EditBinaryPanel() {		//constructor
			this.initializeComponent();
		}

		private void initializeComponent() {

			BatchLabel = new JLabel();
			EditByteLabel = new JLabel();
			ContentsLabel = new JLabel();
			CurrentFileBtn = new JRadioButton();
			AllFilesBtn = new JRadioButton();
			// The edit byte starts at 17.
			EditByteBox = new MyTextField("17");
			ContentsBox = new MyTextField();
			ContentsBox.setForeground(ContentColor);
			
			// The combo starts at index 0, "Clear ATS". GetEditParams passes the selected label
			// text to the Edit object.
			String[] Ats = {"Clear ATS", "ATS1.0", "ATS1.1", "ATS2.0", "ATS2.1", "ATS2.2",  
				"ATS2.3", "ATS2.5", "ATS2.6", "ATS3.1", "ATS4.1", "GEODETIC", "MTS1.0", "STS1.0", 
				"STS2.5"};
			// Index 0 selects "Clear ATS" as the starting item.
			CbAts = new MyComboBox(Ats, 0);

			EpsgBox = new MyTextField();
			LineIdBox = new MyTextField();

			OverwriteBtn = BuildButton("Overwrite", "write value of contents into binary header at edit byte position");	
			AtsBtn = BuildButton("Set Ats", "Set ATS flag");
			EpsgBtn = BuildButton("Epsg code...", "Write Epsg code in binary header(s)");			
			LineIdBtn = BuildButton("LineId...", "Edit SeisLine Id");			

			SxLineDescBtn = BuildButton("SeisX Line/Descrpt", "Edit SeisX linename or description");
			Seisx3Btn = BuildButton("SeisX 4.x -> 3.x", "Convert SeisX version 4.0 file to version 3.X");
			Seisx4Btn = BuildButton("SeisX 3.x -> 4.x", "Convert SeisX version 3.X file to version 4.0");

			UndoBtn = BuildButton("Undo", "Undo binary header edits");
			UndoAllBtn = BuildButton("Undo All",	"Discard all edits for all selected files");
			BtSaveHistory = BuildButton("Save History", "Save Undo History to file or EBCDIC header");

			this.btnGroup1 = new ButtonGroup();

			// BatchLabel
			BatchLabel.setText("Edits will be applied to");
			// EditByteLabel
			EditByteLabel.setText("Edit Byte");
			// ContentsLabel
			ContentsLabel.setText("Contents");
			// CurrentFileBtn
			CurrentFileBtn.setText("Current file only");
			CurrentFileBtn.setSelected(true);
			// AllFilesBtn
			AllFilesBtn.setText("All selected files");
			// AllowUndo
			AllowUndo = new JCheckBox("Allow undo", true);
			AllowUndo.addActionListener(new ActionListener() {
			    public void actionPerformed(ActionEvent e) {
			    	AllowUndo_actionPerformed(e, AllowUndo.isSelected());
			    }
			});

			EditByteLabel.setFont(SansSerif10);
			ContentsLabel.setFont(SansSerif10);
			// Registered here so each keystroke in the edit-byte box runs the insert/remove
			// callbacks below.
			EditByteBox.getDocument().addDocumentListener(this);
			BatchLabel.setFont(SansSerif10);
			CurrentFileBtn.setFont(SansSerif10);
			AllFilesBtn.setFont(SansSerif10);

			this.setPreferredSize(new Dimension(790, 240));
			this.setLayout(new BorderLayout());
	
			JpWest = new JPanel();		// left side
			JpWest.setLayout(null);
			JpWest.setPreferredSize(new Dimension(400, 240));
			JpWest.setBorder(BorderFactory.createEtchedBorder());		
	
			JpEast = new JPanel();		// Right side
			JpEast.setLayout(new BorderLayout());
			JpEast.setPreferredSize(new Dimension(390, 240));
			JpEast.setBorder(BorderFactory.createEtchedBorder());		
	
			JpTop = new JPanel(); 	
			JpTop.setLayout(null);
			JpTop.setPreferredSize(new Dimension(390, 120));
			JpTop.setBorder(BorderFactory.createEtchedBorder());		
	
			JpBottom = new JPanel(); 	
			JpBottom.setLayout(null);
			JpBottom.setPreferredSize(new Dimension(390, 120));	
			JpBottom.setBorder(BorderFactory.createEtchedBorder());					
		
			addComponent(JpWest, AtsBtn, 20, 130, 120, 25);
			addComponent(JpWest, EpsgBtn, 20, 160, 120, 25);
			addComponent(JpWest, LineIdBtn, 20, 190, 120, 25);
			
			addComponent(JpWest, CbAts, 150, 130, 100, 25);
			addComponent(JpWest, EpsgBox, 150, 160, 60, 25);
			addComponent(JpWest, LineIdBox, 150, 190, 100, 25);
			
			addComponent(JpWest, SxLineDescBtn, 20, 20, 120, 25);
			addComponent(JpWest, Seisx4Btn, 20, 50, 120, 25);
			addComponent(JpWest, Seisx3Btn, 20, 80, 120, 25);
	
			addComponent(JpWest, BatchLabel, 250, 30, 143, 18);
			addComponent(JpWest, CurrentFileBtn, 250, 50, 131, 20);
			addComponent(JpWest, AllFilesBtn, 250, 70, 131, 20);
	
			addComponent(JpTop, EditByteLabel, 121, 5, 60, 18);
			addComponent(JpTop, ContentsLabel, 194, 4, 60, 18);
			addComponent(JpTop, EditByteBox, 118, 30, 53, 25);
			addComponent(JpTop, ContentsBox, 191, 30, 78, 25);
			addComponent(JpTop, OverwriteBtn, 118, 63, 160, 30);
	
			addComponent(JpBottom, AllowUndo, 131, 20, 150, 25);
			addComponent(JpBottom, UndoBtn, 20, 55, 100, 35);
			addComponent(JpBottom, UndoAllBtn, 140, 55, 100, 35);
			addComponent(JpBottom, BtSaveHistory, 260, 55, 100, 35);
	
			JpEast.add(JpTop, BorderLayout.NORTH);
			JpEast.add(JpBottom, BorderLayout.SOUTH);
				
			this.add(JpWest, BorderLayout.WEST);
			this.add(JpEast, BorderLayout.EAST);
	
			// Grouping the radio buttons here makes them exclusive. CurrentFileBtn was already
			// preselected above.
			this.btnGroup1.add(CurrentFileBtn);	
			this.btnGroup1.add(AllFilesBtn); 
		}
		
		/**
		 * true enables the controls. The labels and both value boxes are always enabled, and only
		 * the contents box's editability follows the flag.
		 */
		private void Disable(boolean disable) {
			
			CbAts.setEnabled(disable);
			AtsBtn.setEnabled(disable);
			SxLineDescBtn.setEnabled(disable);
			OverwriteBtn.setEnabled(disable);
			Seisx4Btn.setEnabled(disable);
			Seisx3Btn.setEnabled(disable);
			BatchLabel.setEnabled(true);//labels;
			CurrentFileBtn.setEnabled(disable);
			AllFilesBtn.setEnabled(disable);
			LineIdBox.setEnabled(disable);
			LineIdBtn.setEnabled(disable);

			BtSaveHistory.setEnabled(disable);
			EditByteLabel.setEnabled(true);
			ContentsLabel.setEnabled(true);
			EditByteBox.setEnabled(true);
			ContentsBox.setEnabled(true);
			ContentsBox.setEditable(disable);
			EpsgBox.setEnabled(disable);
			EpsgBtn.setEnabled(disable);
			UndoBtn.setEnabled(disable);		
			UndoAllBtn.setEnabled(disable);
			AllowUndo.setEnabled(disable);
		} 
		
		// whenever something is typed into the EditByte field  
		
		@Override
		public void insertUpdate(DocumentEvent e) {
			
			// Fires during the document change itself. Swing forbids mutating the same document
			// inside this notification, so EditByteChanged must not write into EditByteBox
			// synchronously. Empty text is skipped, so clearing the box does not notify the
			// parent.
			String str = EditByteBox.getText();
			if(str.length() > 0) MyParent.EditByteChanged();
		}
		@Override
		public void removeUpdate(DocumentEvent e) {
			
			String str = EditByteBox.getText();
			if(str.length() > 0) MyParent.EditByteChanged();
		}
		@Override
		public void changedUpdate(DocumentEvent e) {
			
			String str = EditByteBox.getText();
			if(str.length() > 0) MyParent.EditByteChanged();
		}
		
		/**
		 * Keeps the two undo buttons in step with the Allow undo check box.
		 */
		private void AllowUndo_actionPerformed(ActionEvent e, boolean selected) {
			UndoBtn.setEnabled(selected);	
			UndoAllBtn.setEnabled(selected);
		}
	}

	/**
	 * Trace-header controls. The left side is a grid of operation buttons plus copy/scale/bias
	 * value boxes. The right side is a three-row grid: edit byte and contents with Overwrite, then
	 * the trace range and batch choice, then undo. Edit-byte typing is reported to the parent
	 * through the DocumentListener callbacks.
	 */
	protected class EditTracePanel extends JPanel implements DocumentListener {

		private JPanel JpEast;
		private JPanel JpWest;
		private JPanel JpTop;
		private JPanel JpMiddle;
		private JPanel JpBottom;
		private MyButton X1000Btn;
		private MyButton XysBtn;
		private MyButton ClearBtn;
		private MyButton InterpBtn;
		private MyButton ReformatBtn;
		private MyButton	Insert3DBtn;
		private MyButton InsertNsampsBtn;
		private MyButton BackupItemsBtn;
		private MyButton ImportXysBtn;
		private MyButton ImportUserBtn;
		private MyButton SeisxPraBtn;
		private MyButton ImportXyShiftsBtn;
		private MyButton ImportTidalCorrectionsBtn;
		private MyButton CdpFillBtn;
		private MyButton ReplaceBtn;
		private JLabel StartLabel;
		private JLabel EndLabel;
		private JLabel BatchLabel;
		private JLabel UndoLabel;
		private JRadioButton CurrentFileBtn;
		private JRadioButton AllFilesBtn;
		private MyButton CopyBtn;
		private MyButton ScaleBtn;
		private MyButton BiasBtn;
		private MyButton HeadOpsBtn;
		private MyTextField CopyBox;//CopyByte
		private MyTextField ScaleBox;
		private MyTextField BiasBox;
		private JLabel EditByteLabel;
		private JLabel ContentsLabel;
		private MyButton UndoBtn;
		private MyButton UndoAllBtn;
		private MyButton BtSaveHistory;
		private MyTextField EditByteBox;
		private MyTextField ContentsBox;
		private MyButton OverwriteBtn;
		private MyButton TraceFlagBtn;
		protected MyTextField StartBox;
		protected MyTextField EndBox;
		protected JCheckBox AllowUndo;

		protected EditTracePanel() {		//constructor
			initComponents();
		}
	
		private void initComponents() {
	
			X1000Btn = BuildButton("Scale SPs * 1000", "Scale Shotpoints by 1000 and interpolate");
			XysBtn = BuildButton("XY Operations", "XY Coordinate operations");
			ClearBtn = BuildButton("Zero Edit Byte", "Zero this byte position for selected trace range");
			InterpBtn = BuildButton("Interpolate", "Interpolate non-zero values for selected trace range");
			ReformatBtn = BuildButton("Reformat", "Change format of this byte position");
			CopyBtn = BuildButton("Copy to", "Copy from Edit Byte position to this byte position");
			ScaleBtn = BuildButton("Scale by", "Scale all traces at edit byte position by scale value");
			BiasBtn = BuildButton("Bias by", "Add bias value to all traces at edit byte position");
			HeadOpsBtn = BuildButton("Header Operations", "Perform arithmetic operations on header values");
			Insert3DBtn = BuildButton("3D Inline/Xline", "Insert 3D Line and Xline numbers");  
			InsertNsampsBtn = BuildButton("Write Nsamps/Srate", "Write number of samples and sample rate from binary header in trace headers");  
			BackupItemsBtn = BuildButton("Header Backup", "Save SP, CDP, X, Y to alternate byte locations"); 
			ImportXysBtn = BuildButton("Import XYs", "Import XY coordinates from file");
			ImportUserBtn = BuildButton("Import User Data", "Import User values from file");
			SeisxPraBtn	= BuildButton("Set SeisX PRA", "Recalculate SeisX Peak, RMS, Average and rewrite headers");
			ImportXyShiftsBtn = BuildButton("Import XY Shifts", "Import X Y shift values from file");
			ImportTidalCorrectionsBtn = BuildButton("Import Tidal Shifts", "Import tidal depth values from file and convert to static shifts");  
			CdpFillBtn = BuildButton("Assign CDP Nos.", "Write sequential CDP number starting at 1 in byte 21");
			ReplaceBtn = BuildButton("Search & Replace", "Replace all header values matching search criteria");
			UndoBtn = BuildButton("Undo", "Undo trace header edits");
			UndoAllBtn = BuildButton("Undo All", "Discard all edits for all selected files");
			BtSaveHistory = BuildButton("Save History", "Save Undo History to file or EBCDIC header");
			OverwriteBtn = BuildButton("Overwrite", "Overwrite value at this byte postion for this trace only");
			TraceFlagBtn = BuildButton("Set Trace Flags", "Set Live / Dead trace flags");  
			
			StartBox = BuildTextBox("1", "Start of trace range to edit");
			StartBox.setHorizontalAlignment(4); //alignment right;
			EndBox = BuildTextBox("1", "End of trace range to edit");
			EndBox.setHorizontalAlignment(4); //alignment right;
			// Defaults are 17 for the copy target, 1 for scale and 0 for bias, so scale and bias
			// start as no-change values.
			CopyBox = BuildTextBox("17", "Copy from edit byte to this byte position");
			ScaleBox = BuildTextBox("1", "Multiply values at Edit byte by this value");
			BiasBox = BuildTextBox("0", "Add this value to value at edit byte position");
			EditByteBox = BuildTextBox("17", "Byte position to be edited");
			EditByteBox.getDocument().addDocumentListener(this);

			ContentsBox = BuildTextBox("", "Contents of Edit byte in current format");
			ContentsBox.setForeground(ContentColor);
			StartLabel = new JLabel("Start Trace");
			StartLabel.setFont(SansSerif10);
			EndLabel = new JLabel("End Trace");
			EndLabel.setFont(SansSerif10);
			EditByteLabel = new JLabel("Edit Byte");
			EditByteLabel.setFont(SansSerif10);
			ContentsLabel = new JLabel("Contents");
			ContentsLabel.setFont(SansSerif10);
				  
			AllowUndo = new JCheckBox("Allow Undo", true);
			AllowUndo.addActionListener(new ActionListener() {
			    public void actionPerformed(ActionEvent e) {
	        		AllowUndo_actionPerformed(e, AllowUndo.isSelected());
			    }
			});
			UndoLabel = new JLabel("Undo");
			BatchLabel = new JLabel("Perform Operations On:");
			BatchLabel.setFont(SansSerif10);
			CurrentFileBtn = new JRadioButton("Current file only");
			CurrentFileBtn.setFont(SansSerif10);
			// Both radio buttons share one listener that enables the start/end range boxes only
			// while "Current file only" is selected.
			AddRadioListener(CurrentFileBtn);
			CurrentFileBtn.setSelected(true);		//default state
			AllFilesBtn = new JRadioButton("All selected files");
			AllFilesBtn.setFont(SansSerif10);
			AddRadioListener(AllFilesBtn);
			ButtonGroup BatchGroup = new ButtonGroup();
			BatchGroup.add(CurrentFileBtn);
			BatchGroup.add(AllFilesBtn);		
	
			this.setLayout(new BorderLayout());
			this.setPreferredSize(new Dimension(790, 240));		// whole panel			
	
			JpWest = new JPanel();
			JpWest.setLayout(null);
			JpWest.setPreferredSize(new Dimension(475, 240));
			JpWest.setBorder(BorderFactory.createEtchedBorder());		
	
			JpEast = new JPanel();
			// Three rows of equal height split the 240-pixel east side among the top, middle and
			// bottom panels, so those panels need no preferred sizes.
			JpEast.setLayout(new GridLayout(3, 1, 2, 2)); 		
			JpEast.setPreferredSize(new Dimension(315, 240));
			JpEast.setBorder(BorderFactory.createEtchedBorder());		
	
			JpTop = new JPanel(); 
			JpTop.setLayout(null);		
			JpTop.setBorder(BorderFactory.createEtchedBorder());		
	
			JpMiddle = new JPanel(); 	
			JpMiddle.setLayout(null);
			JpMiddle.setBorder(BorderFactory.createEtchedBorder());		
	
			JpBottom = new JPanel(); 	
			JpBottom.setLayout(null);
			JpBottom.setBorder(BorderFactory.createEtchedBorder());
			
			// JpWest
			addComponent(JpWest, X1000Btn, 1, 10, 120, 25);
			addComponent(JpWest, X1000Btn, 1, 10, 120, 25);
			addComponent(JpWest, XysBtn, 1, 37, 120, 25);  
			addComponent(JpWest, ClearBtn, 1, 63, 120, 25);
			addComponent(JpWest, InterpBtn, 1, 89, 120, 25);
			addComponent(JpWest, ReformatBtn, 1, 115, 120, 25);
			addComponent(JpWest, Insert3DBtn, 1, 141, 120, 25);
			addComponent(JpWest, InsertNsampsBtn, 1, 167, 120, 25);
			addComponent(JpWest, BackupItemsBtn, 1, 193, 120, 25);

			addComponent(JpWest, ImportXysBtn, 125, 11, 120, 25);
			addComponent(JpWest, ImportUserBtn, 125, 37, 120, 25);
			addComponent(JpWest, SeisxPraBtn, 125, 63, 120, 25);
			addComponent(JpWest, CdpFillBtn, 125, 89, 120, 25);	
			addComponent(JpWest, ReplaceBtn, 125, 115, 120, 25);
			addComponent(JpWest, TraceFlagBtn, 125, 141, 120, 25);
			addComponent(JpWest, ImportXyShiftsBtn, 125, 167, 120, 25);
			addComponent(JpWest, ImportTidalCorrectionsBtn, 125, 193, 120, 25);

			addComponent(JpWest, CopyBtn, 250, 11, 120, 25);
			addComponent(JpWest, ScaleBtn, 250, 37, 120, 25);
			addComponent(JpWest, BiasBtn, 250, 63, 120, 25);
			addComponent(JpWest, HeadOpsBtn, 250, 89, 120, 25);
			addComponent(JpWest, CopyBox, 380, 11, 70, 25);
			addComponent(JpWest, ScaleBox, 380, 37, 70, 25);
			addComponent(JpWest, BiasBox, 380, 63, 70, 25);
					
			// JpTop
			addComponent(JpTop, EditByteLabel, 140,	1, 50, 20); 
			addComponent(JpTop, ContentsLabel, 210, 1, 50, 20);
			addComponent(JpTop, EditByteBox, 140, 20, 50, 25);
			addComponent(JpTop, ContentsBox, 210, 20,	80, 25);
			addComponent(JpTop, OverwriteBtn, 5, 18, 120, 30);		
	
			// JpMiddle 
			addComponent(JpMiddle, BatchLabel, 80, 1, 120, 20);
			addComponent(JpMiddle, StartLabel, 140,	21, 60, 20);						
			addComponent(JpMiddle, EndLabel, 210, 21, 60, 20);						
			addComponent(JpMiddle, StartBox, 140, 45, 60, 25);
			addComponent(JpMiddle, EndBox, 210, 45, 60, 25);
			addComponent(JpMiddle, CurrentFileBtn, 10, 35, 120, 20);
			addComponent(JpMiddle, AllFilesBtn, 10, 55, 120, 20);
	
			// JpBottom
			addComponent(JpBottom, AllowUndo, 100, 10, 150, 25);
			addComponent(JpBottom, UndoBtn, 5, 40, 90, 25);
			addComponent(JpBottom, UndoAllBtn, 110, 40, 90, 25);
			addComponent(JpBottom, BtSaveHistory, 215, 40, 90, 25);
	
			JpEast.add(JpTop);
			JpEast.add(JpMiddle);
			JpEast.add(JpBottom);
				
			// The string constraints "East" and "West" are the same values as BorderLayout.EAST
			// and BorderLayout.WEST.
			this.add("East", JpEast);
			this.add("West", JpWest);
		}
		
		/**
		 * true enables the controls. The edit-byte and contents boxes and their labels stay
		 * enabled, and only the contents box's editability follows the flag.
		 */
		private void Disable(boolean disable) {
			
			X1000Btn.setEnabled(disable);
			XysBtn.setEnabled(disable);	
			ClearBtn.setEnabled(disable);	
			InterpBtn.setEnabled(disable);	
			ReformatBtn.setEnabled(disable);	

			Insert3DBtn.setEnabled(disable);	  
			InsertNsampsBtn.setEnabled(disable);	  
			BackupItemsBtn.setEnabled(disable);

			ImportXysBtn.setEnabled(disable);	
			ImportUserBtn.setEnabled(disable);
			ImportXyShiftsBtn.setEnabled(disable);
			SeisxPraBtn.setEnabled(disable);
			CdpFillBtn.setEnabled(disable);
			ReplaceBtn.setEnabled(disable);
			ImportTidalCorrectionsBtn.setEnabled(disable);
			StartLabel.setEnabled(disable);
			EndLabel.setEnabled(disable);
			CurrentFileBtn.setEnabled(disable);
			AllFilesBtn.setEnabled(disable);
			AllowUndo.setEnabled(disable);
			CopyBtn.setEnabled(disable);
			TraceFlagBtn.setEnabled(disable);
			ScaleBtn.setEnabled(disable);
			BiasBtn.setEnabled(disable);
			HeadOpsBtn.setEnabled(disable);
			CopyBox.setEnabled(disable);
			ScaleBox.setEnabled(disable);
			BiasBox.setEnabled(disable);
			EditByteLabel.setEnabled(true);
			ContentsLabel.setEnabled(true);
			UndoBtn.setEnabled(disable);		
			UndoAllBtn.setEnabled(disable);
			UndoLabel.setEnabled(disable);
			OverwriteBtn.setEnabled(disable);
			ContentsBox.setEnabled(true);
			ContentsBox.setEditable(disable);
			EditByteBox.setEnabled(true);
			BtSaveHistory.setEnabled(disable);
		}
		// whenever something is typed into the EditByte field  
		
		@Override
		public void insertUpdate(DocumentEvent e) {
			
			// Same callback as in the binary panel. Empty text is ignored, and the parent must not
			// write into this box from inside the notification.
			String str = EditByteBox.getText();
			if(str.length() > 0) MyParent.EditByteChanged();
		}
		@Override
		public void removeUpdate(DocumentEvent e) {
			
			String str = EditByteBox.getText();
			if(str.length() > 0) MyParent.EditByteChanged();
		}
		@Override
		public void changedUpdate(DocumentEvent e) {
			
			String str = EditByteBox.getText();
			if(str.length() > 0) MyParent.EditByteChanged();
		}
		
		/**
		 * Keeps the two undo buttons in step with the Allow Undo check box.
		 */
		private void AllowUndo_actionPerformed(ActionEvent e, boolean selected) {
			UndoBtn.setEnabled(selected);	
			UndoAllBtn.setEnabled(selected);
		}
		
		/**
		 * Reads CurrentFileBtn's state rather than the clicked button's. Choosing "All selected
		 * files" disables the start/end boxes, and choosing the current file enables them again.
		 */
		private void AddRadioListener (JRadioButton but){
			but.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
	        		StartBox.setEnabled(CurrentFileBtn.isSelected());
	        		EndBox.setEnabled(CurrentFileBtn.isSelected());
				}
			});  
		}
	}
	
	/**
	 * Sample-value controls. The edit box here holds a sample number, not a byte position; the
	 * outer class converts it with BytesPerSample. The start/end boxes give the trace range for
	 * kill and fix, and Refresh resets them to the current trace.
	 */
	protected class EditSamplePanel extends JPanel implements DocumentListener {		
		private JPanel JpWest;
		private JPanel JpEast;
		private JPanel JpTop;
		private JPanel JpBottom;
		private MyButton KillTraceBtn;
		private MyButton FixSamplesBtn;
		private MyTextField StartBox;
		private MyTextField EndBox;
		private MyTextField EditByteBox;
		private MyTextField ContentsBox;
		private MyButton OverwriteBtn;
		private MyButton BtInterpolate;
		private MyButton UndoBtn;
		private MyButton UndoAllBtn;
		private MyButton BtSaveHistory;
		private JCheckBox AllowUndo;
		private JLabel EditByteLabel;
		private JLabel ContentsLabel;
		private JLabel LbTraceRange;
	
		protected EditSamplePanel() {		//constructor		
	
			initComponents ();
		}
	
		private void initComponents() {
			
			KillTraceBtn = new MyButton("Kill Traces", "Zero all traces in range");
			AddListener(KillTraceBtn);
	
			FixSamplesBtn = new MyButton("Fix Samples", "Replace sample values over a set threshold or with value of NAN");
			AddListener(FixSamplesBtn);
	
			// Both range boxes start at 1. Refresh replaces them with the current trace number
			// once sample view is refreshed.
			StartBox = new MyTextField("1");	
			StartBox.setToolTipText("Start trace in range to zero");
			EndBox = new MyTextField("1");		
			EndBox.setToolTipText("End trace in range to zero");
	
			EditByteLabel = new JLabel("Edit Sample");
			EditByteLabel.setFont(SansSerif10);
			LbTraceRange = new JLabel("Trace range for trace kill or sample fix");
			LbTraceRange.setFont(SansSerif10);
	
			ContentsLabel = new JLabel("Contents");
			ContentsLabel.setFont(SansSerif10);
			// The sample number starts at 5. In a 4-byte format GetEditByte turns that into byte
			// position 17.
			EditByteBox = BuildTextBox("5", "Sample number to be edited");
			EditByteBox.getDocument().addDocumentListener(this);
	
			ContentsBox = BuildTextBox("", ""); 
			ContentsBox.setForeground(ContentColor);
			
			OverwriteBtn = BuildButton("Overwrite", "Overwrite value at this sample postion, this trace only");	  
			BtInterpolate = BuildButton("Interp Samp", "Interpolate this sample from two adjacent samples, this trace only");
			UndoBtn = BuildButton("Undo", "Undo binary header edits");
			UndoAllBtn = BuildButton("Undo All", "Discard all edits for all selected files");
			BtSaveHistory = BuildButton("Save History", "Save Undo History to file or EBCDIC header");
	
			AllowUndo = new JCheckBox("Allow undo", true);
			AllowUndo.addActionListener(new ActionListener() {
			    public void actionPerformed(ActionEvent e) {
			    	AllowUndo_actionPerformed(e, AllowUndo.isSelected());
			    }
			});
			
			this.setLayout(new BorderLayout());
			this.setPreferredSize(new Dimension(790, 240));
	
			JpWest = new JPanel();
			JpWest.setLayout(null);
			JpWest.setPreferredSize(new Dimension(430, 240));
			JpWest.setBorder(BorderFactory.createEtchedBorder());
	
			JpEast = new JPanel();
			JpEast.setLayout(new BorderLayout());
			JpEast.setPreferredSize(new Dimension(380, 240));
			JpEast.setBorder(BorderFactory.createEtchedBorder());
	
			JpTop = new JPanel(); 
			JpTop.setLayout(null);		
			JpTop.setPreferredSize(new Dimension(380, 120));
			JpTop.setBorder(BorderFactory.createEtchedBorder());		
	
			JpBottom = new JPanel(); 	
			JpBottom.setLayout(null);
			JpBottom.setPreferredSize(new Dimension(380, 120));	
			JpBottom.setBorder(BorderFactory.createEtchedBorder());					
	
			addComponent(JpWest, KillTraceBtn, 20, 30, 120, 30);
			addComponent(JpWest, FixSamplesBtn, 20, 80, 120, 30);
			addComponent(JpWest, LbTraceRange, 160, 30, 200, 20);
			addComponent(JpWest, StartBox, 160, 60, 80, 20);
			addComponent(JpWest, EndBox, 250, 60, 80, 20);
	
			addComponent(JpTop, EditByteLabel, 80, 10, 60, 25); 
			addComponent(JpTop, ContentsLabel, 140, 10, 80, 25);
			addComponent(JpTop, EditByteBox, 80, 40, 60, 25);
			addComponent(JpTop, ContentsBox, 140, 40, 80, 25);
			addComponent(JpTop, OverwriteBtn, 80, 80, 100, 30);
			addComponent(JpTop, BtInterpolate, 210, 80, 100,30);
		
			addComponent(JpBottom, AllowUndo, 131, 20, 150, 25);
			addComponent(JpBottom, UndoBtn, 20, 55, 100, 35);
			addComponent(JpBottom, UndoAllBtn, 140, 55, 100, 35);
			addComponent(JpBottom, BtSaveHistory, 260, 55, 100, 35); 
	
			JpEast.add(JpTop, BorderLayout.NORTH);
			JpEast.add(JpBottom, BorderLayout.SOUTH); 
				
			this.add(JpWest, BorderLayout.WEST); 	
			this.add(JpEast, BorderLayout.EAST);	
		}
		
		/**
		 * true enables the controls. The edit and contents boxes and their labels stay enabled,
		 * and only the contents box's editability follows the flag.
		 */
		private void Disable(boolean disable) {
			
			KillTraceBtn.setEnabled(disable);
			FixSamplesBtn.setEnabled(disable);
			StartBox.setEnabled(disable);
			EndBox.setEnabled(disable);
			OverwriteBtn.setEnabled(disable);
			BtInterpolate.setEnabled(disable);
			EditByteLabel.setEnabled(true);
			ContentsLabel.setEnabled(true);
			EditByteBox.setEnabled(true);
			ContentsBox.setEnabled(true);
			ContentsBox.setEditable(disable);
			UndoBtn.setEnabled(disable);		
			UndoAllBtn.setEnabled(disable);
			AllowUndo.setEnabled(disable);
			BtSaveHistory.setEnabled(disable);
		}
		/**
		 * Keeps the two undo buttons in step with the Allow undo check box.
		 */
		private void AllowUndo_actionPerformed(ActionEvent e, boolean selected) {
			UndoBtn.setEnabled(selected);	
			UndoAllBtn.setEnabled(selected);
		}
		
		// whenever something is typed into the EditByte field  
		
		@Override
		public void insertUpdate(DocumentEvent e) {
			
			// Any non-empty sample number, even one not yet parsed, triggers the parent's refresh.
			// Empty text is ignored.
			String str = EditByteBox.getText();
			if(str.length() > 0) MyParent.EditByteChanged();
		}
		@Override
		public void removeUpdate(DocumentEvent e) {
			
			String str = EditByteBox.getText();
			if(str.length() > 0) MyParent.EditByteChanged();
		}
		@Override
		public void changedUpdate(DocumentEvent e) {
			
			String str = EditByteBox.getText();
			if(str.length() > 0) MyParent.EditByteChanged();
		}
	}
}
