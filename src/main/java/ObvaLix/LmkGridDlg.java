/*
 * Builds a dialog that works out the four corner bins of a rectangular inline/xline grid and their
 * X,Y map coordinates for a SEG-Y volume. It does this from the volume and three control points
 * the user supplies. The user sets the inline/xline range and header byte positions, then fills
 * three control points by hand or from the current trace with Auto-Fill. Check parses the fields
 * into shared fields, derives the fourth point and the bin spacings, and enables Calculate.
 * Calculate turns those values into four LmkCorner objects, labels them Upper/Lower Right/Left,
 * draws them as a map layer and writes the range back to the volume info and the saved defaults.
 * Only after that are the rotate and Save buttons enabled. The inner layout places each component
 * by its index in the content pane, so the order of add calls in InitializeDlg is part of the
 * layout.
 */
package ObvaLix;

import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyFormat;
import MyUtils.MyTextField;
import MyUtils.MyUrl;
import MyUtils.Xys;

import CalvoFen.CultureLayer;
import CalvoFen.QdMap;
import CalvoFen.SegyFile;

import Segy.SegyPeakRmsAvg;
import Segy.Segy_2;

import MeldeBex.MeldeBex_2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class LmkGridDlg extends JDialog implements ActionListener
{
	/**
	 * Format codes; SHORT_INT through IEEE_FLOAT have the values 0 to 3, which are also the
	 * indices of the four entries in the format combo lists built in InitializeDlg.
	 */
	public final static int SHORT_INT = 0;
	public final static int LONG_INT = 1;
	public final static int IBM_FLOAT = 2;
	public final static int IEEE_FLOAT = 3;
	public final static int SINGLE_BYTE = 4;

	public final static int EBCHEAD = 0;
	public final static int BINARY = 1;
	public final static int TRACE = 2;
	public final static int SAMPLES = 3;

	private JLabel label_1;
	private JLabel label_2;
	private JLabel label_4;
	private JLabel label_5;
	private MyTextField TfInlineStart;
	private MyTextField TfInlineEnd;
	private MyTextField TfXlineStart;
	private MyTextField TfXlineEnd;
	private JLabel label_6;
	private JLabel label_7;
	private JLabel label_8;
	private MyTextField TfInlineByte;
	private MyTextField TfXlineByte;
	private MyComboBox InlineFormatList;
	private JLabel label_9;
	private JLabel label_10;
	private JLabel label_11;
	private JLabel label_13;
	private JLabel label_19;
	private JLabel label_20;
	private JLabel label_21;
	private JLabel label_22;
	private JLabel label_First;
	private JLabel label_24;
	private JLabel label_25;
	private JLabel label_26;
	private MyTextField Inline1;
	private MyTextField Inline2;
	private MyTextField Inline3;
	private MyTextField Inline4;
	private JLabel label_23;
	private JLabel label_27;
	private JLabel label_28;
	private JLabel label_29;
	private MyTextField Xline1;
	private MyTextField Xline2;
	private MyTextField Xline3;
	private MyTextField Xline4;
	private MyTextField Xcoord4;
	private MyTextField Xcoord2;
	private MyTextField Xcoord3;
	private MyTextField Xcoord1;
	private MyTextField Ycoord1;
	private MyTextField Ycoord2;
	private MyTextField Ycoord3;
	private MyTextField Ycoord4;
	private MyButton AutoFillAllBtn;
	private MyButton AutoFill1Btn;
	private MyButton AutoFill2Btn;
	private MyButton AutoFill3Btn;
	private JLabel label_30;
	private JLabel label_31;
	private JLabel label_32;
	private JLabel label_33;
	private JLabel label_34;
	private JLabel label_35;
	private MyTextField XbytePosition;
	private MyTextField YbytePosition;
	private JLabel label_36;
	private MyComboBox XyFormatList;
	private JLabel label_37;
	private JLabel label_38;
	private MyTextField InlineSpacing;
	private MyTextField XlineSpacing;
	private MyButton CheckBtn;
	private JLabel label_39;
	private MyButton GridCornersBtn;
	private MyButton RotLeftBtn;
	private MyButton RotRightBtn;
	private MyButton SaveBtn;
	private MyButton HelpBtn;
	private MyButton CancelBtn;
	private JLabel label_40;
	private JLabel label_41;
	private JLabel label_42;
	private JLabel label_43;
	private JLabel label_44;
	private JLabel label_45;
	private JLabel label_46;
	private JLabel label_47;
	private JLabel label_48;
	private JLabel label_49;
	private MyTextField TfInlineInc;
	private MyTextField TfXlineInc;
	private MyTextField XyScalar;
	protected Segy_2 SegyIn;
	protected File Output;

	/**
	 * Grid range and increments in line numbers. They are filled either from the text fields or by
	 * GetMinMaxInlineXline, then copied into Info by UpdateSegyInfo.
	 */
	protected int InlineStart;
	protected int InlineEnd;
	protected int XlineStart;
	protected int XlineEnd;
	protected int InlineInc;
	protected int XlineInc;
	/**
	 * Line numbers of the four control points: 1 is first inline/first xline, 2 is first
	 * inline/last xline, 4 is last inline/last xline. Point 3 (last inline/first xline) is derived
	 * by CheckBtnPressed as Inln4 and Xln1.
	 */
	private int Inln1;
	private int Inln2;
	private int Inln3;
	private int Inln4;
	private int Xln1;
	private int Xln2;
	private int Xln3;
	private int Xln4;
	/**
	 * Map coordinates of the same four points; X3 and Y3 are computed, the others are parsed from
	 * the dialog by CheckBtnPressed and later read by GetGridCorners.
	 */
	private double X1;
	private double Y1;
	private double X2;
	private double Y2;
	private double X3;
	private double Y3;
	private double X4;
	private double Y4;
	/**
	 * Distance in coordinate units between adjacent inlines and between adjacent xlines, shown in
	 * the spacing fields after Check.
	 */
	private double InlnStep;
	private double XlnStep;
	protected ObvaLix_2 MyParent;
	MeldeBex_2 defaults;
	private MyDirectories MyDirs;
	private QdMap MyMap;
	/**
	 * Null until Calculate runs. Indices 0 to 3 then hold (first,first), (first,last),
	 * (last,first) and (last,last) inline/xline, the order that DrawMapGrid, RotateCorners and the
	 * Save handler rely on.
	 */
	private LmkCorner LmkCorners[];
	/**
	 * Map layer currently drawn for the grid; null until the first draw, after which each redraw
	 * deletes the old layer by VolumeName before adding a new one.
	 */
	private CultureLayer MapGrid;
	/**
	 * Volume summary read once in the constructor; zero values in it are shown as empty fields,
	 * and UpdateSegyInfo overwrites it after Calculate.
	 */
	private SegyInfo Info;
	private String VolumeName;

	public LmkGridDlg(Segy_2 sgy, ObvaLix_2 parent, MyDirectories dirs, MeldeBex_2 dflts, QdMap map)
	{
		super(parent);

		// save Segy file pointer and bring up dialog

		MyParent = parent;
		defaults = dflts;
		MyDirs = dirs;
		SegyIn = sgy;
		MyMap = map;
		Info = SegyIn.GetSegyInfo();
		LmkCorners = null;

		// Layer name derived from the volume path, so redrawing replaces this volume's grid layer
		// rather than adding another one.
		VolumeName = SegyIn.GetFilePath() + "_Landmark_Grid";

		// Every component must exist before the dialog is shown, because the layout fetches
		// components by index.
		InitializeDlg();

		// Non-modal so the user can keep scrolling the main window to the trace that Auto-Fill
		// reads.
		setModal(false);
		setLocationRelativeTo(MyParent);
		this.setVisible(true);
	}

	private void InitializeDlg()
	{
		LmkGridLayout CustomLayout = new LmkGridLayout();
		getContentPane().setFont(new Font("Helvetica", Font.PLAIN, 12));
		getContentPane().setLayout(CustomLayout);

		label_1 = new JLabel("First");
		getContentPane().add(label_1);

		label_2 = new JLabel("Last");
		getContentPane().add(label_2);

		label_4 = new JLabel("InLines");
		getContentPane().add(label_4);

		label_5 = new JLabel("Xlines");
		getContentPane().add(label_5);

		// A zero in the volume info means no value. The field is left blank, so Check or Calculate
		// offers the file's min/max instead.
		if (Info.MinInline == 0)
		{
			TfInlineStart = new MyTextField("");
		}
		else
		{
			TfInlineStart = new MyTextField(String.valueOf(Info.MinInline));
		}
		getContentPane().add(TfInlineStart);

		if (Info.MaxInline == 0)
		{
			TfInlineEnd = new MyTextField("");
		}
		else
		{
			TfInlineEnd = new MyTextField(String.valueOf(Info.MaxInline));
		}
		getContentPane().add(TfInlineEnd);

		if (Info.MinXline == 0)
		{
			TfXlineStart = new MyTextField("");
		}
		else
		{
			TfXlineStart = new MyTextField(String.valueOf(Info.MinXline));
		}
		getContentPane().add(TfXlineStart);

		if (Info.MaxXline == 0)
		{
			TfXlineEnd = new MyTextField("");
		}
		else
		{
			TfXlineEnd = new MyTextField(String.valueOf(Info.MaxXline));
		}
		getContentPane().add(TfXlineEnd);

		label_6 = new JLabel("Byte Position");
		getContentPane().add(label_6);

		label_7 = new JLabel("Inline");
		getContentPane().add(label_7);

		label_8 = new JLabel("Xline");
		getContentPane().add(label_8);

		// Header byte positions and formats start from the saved defaults, which UpdateDefaults
		// rewrites after a successful Calculate.
		TfInlineByte = new MyTextField(String.valueOf(defaults.GetInlineByte()));
		getContentPane().add(TfInlineByte);

		TfXlineByte = new MyTextField(String.valueOf(defaults.GetXlineByte()));
		getContentPane().add(TfXlineByte);

		// The index order of these names equals SHORT_INT to IEEE_FLOAT, and the selected index is
		// what ReadXys and ReadTraceValue receive as the format.
		String[] formats =
		{ "16 bit integer", "32 bit integer", "IBM float", "IEEE float" };

		InlineFormatList = new MyComboBox(formats, defaults.GetInlineFormat());
		getContentPane().add(InlineFormatList);

		label_9 = new JLabel("Inline / Xline format");
		getContentPane().add(label_9);

		label_19 = new JLabel(
				"________________________________________________________________________________________________________________________________");
		getContentPane().add(label_19);

		label_20 = new JLabel(
				"Control points can be inside or outside export block. 3 points must form an L shape");
		getContentPane().add(label_20);

		label_21 = new JLabel(
				"with last xline of last inline equal to last xline of first inline");
		getContentPane().add(label_21);

		label_22 = new JLabel("Inline              Xline             X                Y ");
		getContentPane().add(label_22);

		label_First = new JLabel("First");
		getContentPane().add(label_First);

		label_24 = new JLabel("First");
		getContentPane().add(label_24);

		label_25 = new JLabel("Last");
		getContentPane().add(label_25);

		label_26 = new JLabel("Last");
		getContentPane().add(label_26);

		Inline1 = new MyTextField("");
		getContentPane().add(Inline1);

		Inline2 = new MyTextField("");
		getContentPane().add(Inline2);

		Inline3 = new MyTextField("");
		// Row 3 (last inline, first xline) is read-only because CheckBtnPressed computes it from
		// rows 1, 2 and 4; the same holds for Xline3, Xcoord3 and Ycoord3.
		Inline3.setEditable(false);
		getContentPane().add(Inline3);

		Inline4 = new MyTextField("");
		getContentPane().add(Inline4);

		label_23 = new JLabel("First");
		getContentPane().add(label_23);

		label_27 = new JLabel("Last");
		getContentPane().add(label_27);

		label_28 = new JLabel("First");
		getContentPane().add(label_28);

		label_29 = new JLabel("Last");
		getContentPane().add(label_29);

		Xline1 = new MyTextField("");
		getContentPane().add(Xline1);

		Xline2 = new MyTextField("");
		getContentPane().add(Xline2);

		Xline3 = new MyTextField("");
		Xline3.setEditable(false);
		getContentPane().add(Xline3);

		Xline4 = new MyTextField("");
		getContentPane().add(Xline4);

		// Xcoord4 is added before Xcoord2, Xcoord3 and Xcoord1. Layout indices 35 to 38 follow
		// this exact order, so reordering these adds would put the boxes in the wrong rows.
		Xcoord4 = new MyTextField("");
		getContentPane().add(Xcoord4);

		Xcoord2 = new MyTextField("");
		getContentPane().add(Xcoord2);

		Xcoord3 = new MyTextField("");
		Xcoord3.setEditable(false);
		getContentPane().add(Xcoord3);

		Xcoord1 = new MyTextField("");
		getContentPane().add(Xcoord1);

		Ycoord1 = new MyTextField("");
		getContentPane().add(Ycoord1);

		Ycoord2 = new MyTextField("");
		getContentPane().add(Ycoord2);

		Ycoord3 = new MyTextField("");
		Ycoord3.setEditable(false);
		getContentPane().add(Ycoord3);

		Ycoord4 = new MyTextField("");
		getContentPane().add(Ycoord4);

		// Auto-Fill buttons go through actionPerformed with the commands 1, 2 and 3. Command 3
		// fills the fourth row, since row 3 is derived.
		AutoFill1Btn = new MyButton("Auto-Fill");
		AutoFill1Btn.setActionCommand("1");
		AutoFill1Btn.addActionListener(this);
		getContentPane().add(AutoFill1Btn);

		AutoFill2Btn = new MyButton("Auto-Fill");
		AutoFill2Btn.setActionCommand("2");
		AutoFill2Btn.addActionListener(this);
		getContentPane().add(AutoFill2Btn);

		AutoFill3Btn = new MyButton("Auto-Fill");
		AutoFill3Btn.setActionCommand("3");
		AutoFill3Btn.addActionListener(this);
		getContentPane().add(AutoFill3Btn);

		label_30 = new JLabel("Scroll main window");
		getContentPane().add(label_30);

		label_31 = new JLabel("to desired trace and");
		getContentPane().add(label_31);

		label_32 = new JLabel("click on appropriate");
		getContentPane().add(label_32);

		label_33 = new JLabel("Auto-Fill button");
		getContentPane().add(label_33);

		label_34 = new JLabel("X");
		getContentPane().add(label_34);

		label_35 = new JLabel("Y");
		getContentPane().add(label_35);

		XbytePosition = new MyTextField(String.valueOf(defaults.GetXByte()));
		getContentPane().add(XbytePosition);

		YbytePosition = new MyTextField(String.valueOf(defaults.GetYByte()));
		getContentPane().add(YbytePosition);

		label_36 = new JLabel("X / Y format");
		getContentPane().add(label_36);

		XyFormatList = new MyComboBox(formats, defaults.GetXFormat());
		getContentPane().add(XyFormatList);

		label_37 = new JLabel("Inline spacing");
		getContentPane().add(label_37);

		label_38 = new JLabel("Xline spacing");
		getContentPane().add(label_38);

		InlineSpacing = new MyTextField("");
		getContentPane().add(InlineSpacing);

		XlineSpacing = new MyTextField("");
		getContentPane().add(XlineSpacing);

		// Check shares the dialog's own listener with the Auto-Fill buttons; actionPerformed tells
		// them apart by the command string.
		CheckBtn = new MyButton("Check");
		getContentPane().add(CheckBtn);
		CheckBtn.setActionCommand("Check");
		CheckBtn.addActionListener(this);

		label_39 = new JLabel(
				"________________________________________________________________________________________________________________________________");
		getContentPane().add(label_39);

		GridCornersBtn = new MyButton("Calculate");
		GridCornersBtn.setToolTipText("Calculate Landmark 3D Master Grid corners");
		// Calculate stays disabled until CheckBtnPressed has parsed the control points, because
		// GetGridCorners reads the fields that method sets.
		GridCornersBtn.setEnabled(false);
		GridCornersBtn.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				Btn_actionPerformed(e, true);
			}
		});

		getContentPane().add(GridCornersBtn);

		CancelBtn = new MyButton("Cancel");
		getContentPane().add(CancelBtn);
		CancelBtn.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				Btn_actionPerformed(e, false);
			}
		});

		label_40 = new JLabel("Enter 3 control points for calculating inline / xline spacing and X Y coordinates");
		getContentPane().add(label_40);

		label_41 = new JLabel("for bins not in SEGY file");
		getContentPane().add(label_41);

		label_42 = new JLabel("Use Auto-Fill or cut and paste from main window using Ctrl C and Ctrl V");
		getContentPane().add(label_42);

		label_43 = new JLabel("If blank, First and Last Inline and Xline will be set to the minimum and maximum");
		getContentPane().add(label_43);

		label_44 = new JLabel("inline and xline in the SEGY file");
		getContentPane().add(label_44);

		label_45 = new JLabel("X/Y Scalar");
		getContentPane().add(label_45);

		XyScalar = new MyTextField("1.0");
		getContentPane().add(XyScalar);

		try
		{
			// If the icon resource cannot be loaded, a text arrow button is used; either way the
			// text is then set to Upper Right.
			RotRightBtn = new MyButton(new ImageIcon(TopToolBar.class.getResource("images/rotright.gif")));
		}
		catch (Exception e)
		{
			RotRightBtn = new MyButton("--->");
		}
		RotRightBtn.setText("Upper Right");
		RotRightBtn.setToolTipText("Rotate Upper Right label of Master Grid clockwise");
		// The rotate buttons act on LmkCorners, so they stay disabled until Calculate has built
		// it.
		RotRightBtn.setEnabled(false);
		RotRightBtn.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				RotBtn_actionPerformed(e, true);
			}
		});

		getContentPane().add(RotRightBtn);

		try
		{
			RotLeftBtn = new MyButton(new ImageIcon(TopToolBar.class.getResource("images/rotleft.gif")));
		}
		catch (Exception e)
		{

			RotLeftBtn = new MyButton("<---");
		}
		RotLeftBtn.setText("Upper Right");
		RotLeftBtn.setToolTipText("Rotate Upper Right label of Master Grid counter-clockwise");
		RotLeftBtn.setEnabled(false);
		RotLeftBtn.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				RotBtn_actionPerformed(e, false);
			}
		});

		getContentPane().add(RotLeftBtn);

		SaveBtn = new MyButton("Save");
		SaveBtn.setToolTipText("Save Landmark 3D Master Grid corners to ASCII file");
		// Save writes LmkCorners and is enabled only by Calculate, so the array is never null when
		// this handler runs.
		SaveBtn.setEnabled(false);
		SaveBtn.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				SaveBtn_actionPerformed(e);
			}
		});

		getContentPane().add(SaveBtn);

		label_46 = new JLabel("Inlines = Lines");
		getContentPane().add(label_46);

		label_47 = new JLabel("Xlines = Traces");
		getContentPane().add(label_47);

		HelpBtn = new MyButton("Help");
		getContentPane().add(HelpBtn);
		HelpBtn.addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				HelpBtn_actionPerformed(e);
			}
		});

		label_49 = new JLabel("Increment");
		getContentPane().add(label_49);

		// Zero increments are shown blank. A blank increment makes Check fail its parse when the
		// range fields are filled, since only that branch reads the increment fields.
		if (Info.InlineStep == 0)
		{
			TfInlineInc = new MyTextField("");
		}
		else
		{
			TfInlineInc = new MyTextField(String.valueOf(Info.InlineStep));
		}
		getContentPane().add(TfInlineInc);

		if (Info.XlineStep == 0)
		{
			TfXlineInc = new MyTextField("");
		}
		else
		{
			TfXlineInc = new MyTextField(String.valueOf(Info.XlineStep));
		}
		getContentPane().add(TfXlineInc);

		setSize(getPreferredSize());
		setTitle("Define Landmark Master Grid corner points");
	}

	/**
	 * Handles Calculate (calc true) and Cancel (calc false). For Calculate it resolves the range
	 * the same way as CheckBtnPressed but does not re-read the increment fields. It therefore uses
	 * whatever InlineInc and XlineInc Check or GetMinMaxInlineXline last set. Cancel only hides
	 * the dialog.
	 */
	private void Btn_actionPerformed(java.awt.event.ActionEvent e, boolean calc)
	{
		int ret;

		if (calc)
		{
			if (TfInlineStart.IsEmpty() || TfInlineEnd.IsEmpty() || TfXlineStart.IsEmpty() || TfXlineEnd.IsEmpty())
			{
				ret = JOptionPane.showConfirmDialog(null, "Missing start or end Inline or Xline\n"
						+ "Use Min / Max from file?", "Error", JOptionPane.YES_NO_OPTION);

				if (ret == JOptionPane.NO_OPTION)
				{
					return;
				}
				else
				{
					// Fills the range and both increments from the file and writes them into the
					// fields.
					GetMinMaxInlineXline();
				}
			}
			else
			{
				// use inline/xline values entered by user
				InlineStart = Integer.parseInt(TfInlineStart.getText());
				InlineEnd = Integer.parseInt(TfInlineEnd.getText());
				XlineStart = Integer.parseInt(TfXlineStart.getText());
				XlineEnd = Integer.parseInt(TfXlineEnd.getText());
			}
			// use user selected control points to calculate Landmark grid corners

			LmkCorners = GetGridCorners();

			// Labels must be assigned before drawing, because DrawMapGrid writes each corner's
			// Upper/Right text; newly built corners start with both flags false.
			LabelCorners();

			DrawMapGrid();

			RotRightBtn.setEnabled(true);
			RotLeftBtn.setEnabled(true);
			SaveBtn.setEnabled(true);

			// Writes the range back so the volume info and the main window's working set reflect
			// it, then stores the byte settings for the next dialog.
			UpdateSegyInfo();
			UpdateDefaults();
		}
		else
		{
			setVisible(false);
		}
	}

	private void UpdateSegyInfo()
	{
		// Copies the range and increments into the shared info object, stores it on the volume and
		// asks the parent to refresh its working-set entry for that volume.
		Info.MinInline = InlineStart;
		Info.MaxInline = InlineEnd;
		Info.MinXline = XlineStart;
		Info.MaxXline = XlineEnd;
		Info.InlineStep = InlineInc;
		Info.XlineStep = XlineInc;

		SegyIn.SetSegyInfo(Info);
		MyParent.UpdateWorkingSetSegyInfo(SegyIn);
	}

	private void UpdateDefaults()
	{
		// Inline and xline share one format selection, and X and Y share another, so each pair is
		// saved with the same index; the byte fields are parsed as integers.
		defaults.SetInlineByte(Integer.parseInt(TfInlineByte.getText()));
		defaults.SetXlineByte(Integer.parseInt(TfXlineByte.getText()));
		defaults.SetInlineFormat(InlineFormatList.getSelectedIndex());
		defaults.SetXlineFormat(InlineFormatList.getSelectedIndex());
		defaults.SetXFormat(XyFormatList.getSelectedIndex());
		defaults.SetYFormat(XyFormatList.getSelectedIndex());
		defaults.SetXByte(Integer.parseInt(XbytePosition.getText()));
		defaults.SetYByte(Integer.parseInt(YbytePosition.getText()));
	}

	private void RotBtn_actionPerformed(java.awt.event.ActionEvent e, boolean clockwise)
	{
		// The two rotate buttons differ only in direction; RotateCorners redraws the map itself.
		RotateCorners(clockwise);
	}

	private void SaveBtn_actionPerformed(java.awt.event.ActionEvent e)
	{
		// Asks for a .txt output file in the remembered export directory, writes the four corners
		// followed by the peak amplitudes of the whole volume, and confirms. An IOException
		// returns without any message.
		MyFileChooser chooser = new MyFileChooser(MyDirs.GetDirectory(MyDirectories.EXPORT_DIR), 1, 0,
				"Save Landmark 3D Mapgrid corners", false);
		chooser.AddFilter("txt", "txt file  (*.txt)", true);
		chooser.setApproveButtonText("Export Corners");
		chooser.setApproveButtonToolTipText("Export 3D Mapgrid corners to selected file");
		File ExportFile = chooser.GetSelectedFile(this);

		// Cancelling the chooser returns before the remembered export directory is changed.
		if (ExportFile == null)
			return;

		MyDirs.SetDirectory(chooser.getCurrentDirectory(), MyDirectories.EXPORT_DIR);
		String upper = "Upper ";
		String right = "Right";
		// Both formats left-align values in 12-character columns so each row lines up under the
		// header.
		MyFormat fmtd = new MyFormat("%-12d");
		MyFormat fmtf = new MyFormat("%-12.1f");

		try
		{
			PrintWriter out = new PrintWriter(new FileWriter(ExportFile, false));
			out.println("            Landmark Mapgrid Corners for 3D volume " + SegyIn.GetFilePath() + "\n");
			out.println("Inline      Xline          X           Y           Corner\n");

			// Corners are written in array order 0 to 3, and each name comes from the current
			// label flags, so rotating before saving changes the names written.
			for (int i = 0; i < 4; i++)
			{
				upper = "Upper ";
				if (!LmkCorners[i].Upper)
					upper = "Lower ";
				right = "Right";
				if (!LmkCorners[i].Right)
					right = "Left";
				out.println(fmtd.format(LmkCorners[i].Inline) + fmtd.format(LmkCorners[i].Xline)
						+ fmtf.format(LmkCorners[i].X) + fmtf.format(LmkCorners[i].Y) + upper + right);
			}

			// Scans every trace from 1 to NumberOfTraces and every sample to find the largest
			// negative and positive amplitudes, which are reported after the corner table.
			SegyPeakRmsAvg pra = new SegyPeakRmsAvg(SegyIn, 1, SegyIn.NumberOfTraces(), 0,
					SegyIn.SamplesPerTrace(), false);
			out.println();
			out.println("Maximum negative amplitude " + fmtf.format(pra.GetMaxNegAmp()) + "     at trace "
					+ fmtd.format(pra.GetMaxNegAmpTrace()) + "   sample  "
					+ fmtd.format(pra.GetMaxNegAmpSample()));
			out.println("Maximum positive amplitude " + fmtf.format(pra.GetMaxPosAmp()) + "     at trace "
					+ fmtd.format(pra.GetMaxPosAmpTrace()) + "   sample  "
					+ fmtd.format(pra.GetMaxPosAmpSample()));

			out.flush();
			out.close();
			JOptionPane.showMessageDialog(this, "Export complete", "3D Report", JOptionPane.INFORMATION_MESSAGE);
		}
		catch (IOException e1)
		{
			return;
		}
	}

	public void actionPerformed(java.awt.event.ActionEvent e)
	{
		// Commands are compared with ==. This matches because each button was given the same
		// string literal used here. Any other command goes to FillAutoBox, which ignores values
		// other than 1, 2 and 3.
		if (e.getActionCommand() == "Check")
		{
			CheckBtnPressed();
		}
		else
		{
			FillAutoBox(e.getActionCommand());
		}
	}

	private void HelpBtn_actionPerformed(java.awt.event.ActionEvent e)
	{
		// Opens the help page for this dialog.
		new MyUrl("obvalix", "oper", "lmkgrid");
	}

	/************************************************************************************************
	 * When the "Auto-Fill" button is clicked, the inline, xline and X,Y values of the selected
	 * trace are placed in the appropriate text fields.
	 ************************************************************************************************/

	public void FillAutoBox(String btn)
	{
		// Reads line numbers and coordinates from the trace currently shown in the main window.
		Xys inxln, xy;
		float x, y, xyscale;

		// Start and end trace are both the current trace, so each Xys holds one pair at index 0: X
		// is the inline and Y is the xline.
		inxln = SegyIn.ReadXys(InlineFormatList.getSelectedIndex(), Integer.parseInt(TfInlineByte.getText()), Integer
				.parseInt(TfXlineByte.getText()), SegyIn.GetTrace(), SegyIn.GetTrace());

		// read X,Y coordinates and scale them by the X/Y scalar

		xy = SegyIn.ReadXys(XyFormatList.getSelectedIndex(), Integer.parseInt(XbytePosition.getText()), Integer
				.parseInt(YbytePosition.getText()), SegyIn.GetTrace(), SegyIn.GetTrace());
		// Raw header coordinates are multiplied by the scalar before display. For example, a
		// stored X of 123456 with scalar 0.01 gives 1234.56, shown as 1234 after the int cast.
		xyscale = Float.parseFloat(XyScalar.getText());

		x = xy.GetX(0) * xyscale;
		y = xy.GetY(0) * xyscale;

		if (btn == "1")
		{
			Inline1.setText(String.valueOf((int) inxln.GetX(0)));
			Xline1.setText(String.valueOf((int) inxln.GetY(0)));
			Xcoord1.setText(String.valueOf((int) x));
			Ycoord1.setText(String.valueOf((int) y));
		}
		else if (btn == "2")
		{
			Inline2.setText(String.valueOf((int) inxln.GetX(0)));
			Xline2.setText(String.valueOf((int) inxln.GetY(0)));
			Xcoord2.setText(String.valueOf((int) x));
			Ycoord2.setText(String.valueOf((int) y));
		}
		else if (btn == "3")
		{
			// Button 3 targets row 4, the last inline and last xline, because row 3 is computed by
			// Check.
			Inline4.setText(String.valueOf((int) inxln.GetX(0)));
			Xline4.setText(String.valueOf((int) inxln.GetY(0)));
			Xcoord4.setText(String.valueOf((int) x));
			Ycoord4.setText(String.valueOf((int) y));
		}
	}

	/**********************************************************************************************
	 * When the "Check" button is clicked, the inline and xline range is set, the user selected
	 * points and X,Y values are checked for errors, and the fourth control point and the inline
	 * and xline spacing are calculated.
	 **********************************************************************************************/

	public void CheckBtnPressed()
	{
		int ret;

		// Blank range fields offer the file's min/max. Any answer other than No, including closing
		// the prompt, reads them from the file.
		if (TfInlineStart.IsEmpty() || TfInlineEnd.IsEmpty() || TfXlineStart.IsEmpty() || TfXlineEnd.IsEmpty())
		{
			ret = JOptionPane.showConfirmDialog(null, "Missing start or end Inline or Xline\n"
					+ "Use Min / Max from file?", "Error", JOptionPane.YES_NO_OPTION);

			if (ret == JOptionPane.NO_OPTION)
			{
				return;
			}
			else
			{
				GetMinMaxInlineXline();
			}
		}
		else
		{
			// use inline/xline values entered by user
			InlineStart = Integer.parseInt(TfInlineStart.getText());
			InlineEnd = Integer.parseInt(TfInlineEnd.getText());
			XlineStart = Integer.parseInt(TfXlineStart.getText());
			XlineEnd = Integer.parseInt(TfXlineEnd.getText());
			try
			{
				// Increments are parsed only in this branch; in the other branch
				// GetMinMaxInlineXline sets them.
				InlineInc = Integer.parseInt(TfInlineInc.getText());
				XlineInc = Integer.parseInt(TfXlineInc.getText());
			}
			catch (NumberFormatException e)
			{
				JOptionPane.showMessageDialog(null, "Error in Inline or Xline increment", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}

		try
		{
			// First check inline and xline values

			Inln1 = Integer.parseInt(Inline1.getText());
			Inln2 = Integer.parseInt(Inline2.getText());
			Inln4 = Integer.parseInt(Inline4.getText());
			// Point 3 completes the L shape: it takes the last inline from point 4 and the first
			// xline from point 1.
			Inln3 = Inln4;

			Xln1 = Integer.parseInt(Xline1.getText());
			Xln2 = Integer.parseInt(Xline2.getText());
			Xln4 = Integer.parseInt(Xline4.getText());
			Xln3 = Xln1;
		}
		catch (NumberFormatException e)
		{
			JOptionPane.showMessageDialog(null, "Error in Inline or Xline", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Now check X, Y values

		try
		{
			X1 = Double.parseDouble(Xcoord1.getText());
			Y1 = Double.parseDouble(Ycoord1.getText());
			X2 = Double.parseDouble(Xcoord2.getText());
			Y2 = Double.parseDouble(Ycoord2.getText());
			X4 = Double.parseDouble(Xcoord4.getText());
			Y4 = Double.parseDouble(Ycoord4.getText());
		}
		catch (NumberFormatException e)
		{
			JOptionPane.showMessageDialog(null, "Error in X or Y coordinates", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Point 3 is point 4 shifted back by the vector from point 1 to point 2, completing a
		// parallelogram. With P1 (1000,2000), P2 (1500,2000) and P4 (1500,3000), X3 is 1500 - 500
		// = 1000 and Y3 is 3000 + 0 = 3000.
		X3 = X4 - (X2 - X1);
		Y3 = Y4 + (Y1 - Y2);

		// find inline and xline step values in coordinate units

		if (InlineInc == 0 || XlineInc == 0)
		{
			JOptionPane.showMessageDialog(null, "Inline or Xline increment is zero", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Each step is the length of one edge divided by the number of line intervals along it,
		// counted with integer division. Example: if P2 to P4 is 1000 units, Inln4 - Inln1 is 100
		// and InlineInc is 2, there are 50 intervals and the inline spacing is 20. A zero interval
		// count is widened to double, giving Infinity or NaN rather than an exception. The
		// zero-increment check must run before these lines, because an int division by zero would
		// throw.
		InlnStep = Math.sqrt(Math.pow((X4 - X2), 2) + Math.pow((Y4 - Y2), 2)) / ((Inln4 - Inln1) / InlineInc);
		XlnStep = Math.sqrt(Math.pow((X2 - X1), 2) + Math.pow((Y2 - Y1), 2)) / ((Xln2 - Xln1) / XlineInc);

		Inline3.setText(String.valueOf(Inln3));
		Xline3.setText(String.valueOf(Xln3));
		// Point 3 is shown truncated to int, but X3 and Y3 keep full precision for GetGridCorners.
		Xcoord3.setText(String.valueOf((int) X3));
		Ycoord3.setText(String.valueOf((int) Y3));

		InlineSpacing.setText(String.valueOf(InlnStep));
		InlineSpacing.setCaretPosition(0);
		XlineSpacing.setText(String.valueOf(XlnStep));
		XlineSpacing.setCaretPosition(0);

		// Calculate is enabled only now that every control point field has been set.
		GridCornersBtn.setEnabled(true);
	}

	/**********************************************************************************
	 * This method finds the first and last inlines and xlines in the map for the
	 * selected 3D volume and sets the import box text values.
	 **********************************************************************************/
	private void GetMinMaxInlineXline()
	{
		int xbyte, prevxln, xln, fmt;
		float inln1, inln2;

		// Uses the xline byte position and the inline/xline format from the dialog, not the saved
		// defaults.
		xbyte = Integer.parseInt(TfXlineByte.getText());
		fmt = InlineFormatList.getSelectedIndex();
		prevxln = 0;

		// read first 100 traces and set xline increment

		for (int i = 0; i < 100; i++)
		{
			// Traces are numbered from 1. XlineInc becomes the last positive step between
			// consecutive traces among the first 100; for example, xlines 10, 12, 14 give 2.
			// Drops, such as a reset at a new inline, are ignored. If no step is positive,
			// XlineInc keeps its earlier value.
			SegyIn.ReadTrace(i + 1);
			xln = (int) SegyIn.ReadTraceValue(xbyte, fmt);
			if (i > 0)
			{
				if (xln > prevxln)
				{
					XlineInc = xln - prevxln;
				}
			}
			prevxln = xln;
		}

		// The extents come from the map's record for this volume. GetSp supplies the value used as
		// the inline, and every entry is scanned for min and max.
		SegyFile sf = MyMap.Get3dVolume(SegyIn.GetFilePath());

		InlineStart = (int) sf.GetSp(0);
		InlineEnd = (int) sf.GetSp(0);
		XlineStart = (int) sf.GetXline(0);
		XlineEnd = (int) sf.GetXline(0);

		for (int i = 1; i < sf.GetCount(); i++)
		{
			InlineStart = (int) Math.min(InlineStart, sf.GetSp(i));
			InlineEnd = (int) Math.max(InlineEnd, sf.GetSp(i));
			XlineStart = (int) Math.min(XlineStart, sf.GetXline(i));
			XlineEnd = (int) Math.max(XlineEnd, sf.GetXline(i));
		}

		// set inline increment

		inln1 = sf.GetSp(0);
		// InlineInc is the difference between entries 0 and 2 of that record, truncated to int.
		inln2 = sf.GetSp(2);
		InlineInc = (int) (inln2 - inln1);

		// Writing the values back into the fields means later clicks take the user-entered branch
		// with these numbers.
		TfInlineStart.setText(String.valueOf(InlineStart));
		TfInlineEnd.setText(String.valueOf(InlineEnd));
		TfXlineStart.setText(String.valueOf(XlineStart));
		TfXlineEnd.setText(String.valueOf(XlineEnd));
		TfInlineInc.setText(String.valueOf(InlineInc));
		TfXlineInc.setText(String.valueOf(XlineInc));
	}

	/**********************************************************************************
	 * This method calculates the X, Y coordinates of the LmkMapGrid rectangle corners
	 **********************************************************************************/
	private LmkCorner[] GetGridCorners()
	{
		LmkCorner LmkCorners[];

		// The local array shadows the field; the caller assigns the returned array to the field.
		LmkCorners = new LmkCorner[4];

		// If the control points lie on the corners of the inline/xline range they are used directly,
		// otherwise corners are extrapolated out to the inline/xline range

		if (Inln1 == InlineStart && Inln3 == InlineEnd && Xln1 == XlineStart && Xln2 == XlineEnd)
		{
			// Direct case: when the control points already lie on the range corners, they become
			// the corners unchanged, in the fixed index order the rest of the class uses.
			LmkCorners[0] = new LmkCorner(InlineStart, XlineStart, X1, Y1);
			LmkCorners[1] = new LmkCorner(InlineStart, XlineEnd, X2, Y2);
			LmkCorners[2] = new LmkCorner(InlineEnd, XlineStart, X3, Y3);
			LmkCorners[3] = new LmkCorner(InlineEnd, XlineEnd, X4, Y4);
		}
		else
		{
			// Extrapolated case: the vector per inline step runs from point 1 to point 3, and the
			// vector per xline step from point 1 to point 2, each divided by its integer number of
			// steps. A zero count gives an infinite or NaN float spacing.
			int nInlns = (Inln3 - Inln1) / InlineInc;
			int nXlns = (Xln2 - Xln1) / XlineInc;
			float InlineXSpacing = (float) ((X3 - X1) / nInlns);
			float InlineYSpacing = (float) ((Y3 - Y1) / nInlns);
			float XlineXSpacing = (float) ((X2 - X1) / nXlns);
			float XlineYSpacing = (float) ((Y2 - Y1) / nXlns);
			// The origin is point 1 moved by the number of increments from Inln1 to InlineStart,
			// using int division that truncates toward zero. Example: P1 at inline 100 with Y
			// 2000, P3 at inline 200 with Y 3000 and InlineInc 2 give 50 steps and an
			// InlineYSpacing of 20. For InlineStart 90 the offset is (90 - 100) / 2 = -5 steps, so
			// Yorigin is 2000 - 100 = 1900.
			float Xorigin = (float) (X1 + ((InlineStart - Inln1) / InlineInc) * InlineXSpacing);
			float Yorigin = (float) (Y1 + ((InlineStart - Inln1) / InlineInc) * InlineYSpacing);

			// The xline offset to XlineStart is applied separately, in the same way.
			Xorigin += ((XlineStart - Xln1) / XlineInc) * XlineXSpacing;
			Yorigin += ((XlineStart - Xln1) / XlineInc) * XlineYSpacing;

			LmkCorners[0] = new LmkCorner(InlineStart, XlineStart, Xorigin, Yorigin);

			// Each further corner is the origin plus whole-step offsets along both vectors. For
			// this corner the inline term is zero because it stays on InlineStart.
			float X = Xorigin + ((InlineXSpacing * ((InlineStart - InlineStart) / InlineInc) + XlineXSpacing
					* ((XlineEnd - XlineStart) / XlineInc)));
			float Y = Yorigin + ((InlineYSpacing * ((InlineStart - InlineStart) / InlineInc) + XlineYSpacing
					* ((XlineEnd - XlineStart) / XlineInc)));
			LmkCorners[1] = new LmkCorner(InlineStart, XlineEnd, X, Y);

			// This corner moves only along the inline vector, since its xline term is zero.
			X = Xorigin + ((InlineXSpacing * ((InlineEnd - InlineStart) / InlineInc) + XlineXSpacing
					* ((XlineStart - XlineStart) / XlineInc)));
			Y = Yorigin + ((InlineYSpacing * ((InlineEnd - InlineStart) / InlineInc) + XlineYSpacing
					* ((XlineStart - XlineStart) / XlineInc)));
			LmkCorners[2] = new LmkCorner(InlineEnd, XlineStart, X, Y);

			// The last corner combines both full offsets from the origin.
			X = Xorigin + ((InlineXSpacing * ((InlineEnd - InlineStart) / InlineInc) + XlineXSpacing
					* ((XlineEnd - XlineStart) / XlineInc)));
			Y = Yorigin + ((InlineYSpacing * ((InlineEnd - InlineStart) / InlineInc) + XlineYSpacing
					* ((XlineEnd - XlineStart) / XlineInc)));
			LmkCorners[3] = new LmkCorner(InlineEnd, XlineEnd, X, Y);
		}

		return LmkCorners;
	}

	/**********************************************************************************
	 * This method plots the rectangle in the Map viewer and labels each corner as
	 * Upper/Lower Right/Left.
	 **********************************************************************************/
	private void DrawMapGrid()
	{
		int yshift;
		float height, midpt;
		Vector x = new Vector(5);
		Vector y = new Vector(5);

		// Vertices go 0, 1, 3, 2 and back to 0, tracing the perimeter (first,first), (first,last),
		// (last,last), (last,first). Indices 1 and 2 are opposite corners, so taking the array in
		// plain order would draw a crossed outline.
		x.add(new Float(LmkCorners[0].X));
		y.add(new Float(LmkCorners[0].Y));
		x.add(new Float(LmkCorners[1].X));
		y.add(new Float(LmkCorners[1].Y));
		x.add(new Float(LmkCorners[3].X));
		y.add(new Float(LmkCorners[3].Y));
		x.add(new Float(LmkCorners[2].X));
		y.add(new Float(LmkCorners[2].Y));
		x.add(new Float(LmkCorners[0].X));
		y.add(new Float(LmkCorners[0].Y));

		// Any earlier layer for this volume is removed first, so Calculate and each rotation
		// replace the drawing instead of stacking layers.
		if (MapGrid != null)
		{
			MyMap.DeleteLayer(VolumeName);
		}
		MapGrid = new CultureLayer(MyParent, MyDirs);
		MapGrid.SetLayerName(VolumeName);
		MapGrid.AddCultureLine(x, y, "RED", 2);

		// Labels are pushed 5% of the grid height away from its vertical middle, which moves them
		// off the outline. Example: Y from 1000 to 3000 gives a height of 2000, a yshift of 100
		// and a midpt of 2000, so a corner at Y 3000 is labelled at 3100.
		height = MapGrid.GetMaxY() - MapGrid.GetMinY();
		yshift = (int) (height * .05);
		midpt = MapGrid.GetMinY() + height / 2.0f;

		for (int i = 0; i < LmkCorners.length; i++)
		{
			float txty = LmkCorners[i].Y;
			String label;

			if (LmkCorners[i].Upper)
				label = "Upper ";
			else
				label = "Lower ";

			if (LmkCorners[i].Right)
				label = label + "Right";
			else
				label = label + "Left";

			if (LmkCorners[i].Y > midpt)
			{
				txty = txty + yshift;
			}
			else
			{
				txty = txty - yshift;
			}

			// Text is placed at the corner's own X; only Y is offset.
			MapGrid.AddCultureText(LmkCorners[i].X, txty, label, "BLUE", 0.0f);
		}

		MyMap.AddCultureLayer(MapGrid, true);
	}

	/****************************************************************
	 * This method rotates corner labels clockwise or counter-clock.
	 ****************************************************************/
	private void RotateCorners(boolean clockwise)
	{
		// Moves every Upper/Right label one step along the perimeter order 0, 1, 3, 2 used by
		// DrawMapGrid, while coordinates and line numbers stay with their corners. This branch
		// copies 2 into 0, 3 into 2 and 1 into 3, then the saved flags of 0 into 1, so the label
		// on corner 0 moves to corner 1.
		boolean upper = LmkCorners[0].Upper;
		boolean right = LmkCorners[0].Right;

		if (clockwise)
		{
			LmkCorners[0].Upper = LmkCorners[2].Upper;
			LmkCorners[0].Right = LmkCorners[2].Right;
			LmkCorners[2].Upper = LmkCorners[3].Upper;
			LmkCorners[2].Right = LmkCorners[3].Right;
			LmkCorners[3].Upper = LmkCorners[1].Upper;
			LmkCorners[3].Right = LmkCorners[1].Right;
			LmkCorners[1].Upper = upper;
			LmkCorners[1].Right = right;
		}
		else
		{
			// The other direction reverses that cycle, so the label on corner 0 moves to corner 2.
			LmkCorners[0].Upper = LmkCorners[1].Upper;
			LmkCorners[0].Right = LmkCorners[1].Right;
			LmkCorners[1].Upper = LmkCorners[3].Upper;
			LmkCorners[1].Right = LmkCorners[3].Right;
			LmkCorners[3].Upper = LmkCorners[2].Upper;
			LmkCorners[3].Right = LmkCorners[2].Right;
			LmkCorners[2].Upper = upper;
			LmkCorners[2].Right = right;
		}
		// Redraw so the map labels match the new flags.
		DrawMapGrid();
	}

	/***********************************************************
	 * This method initially places the labels on the corners.
	 ***********************************************************/
	private void LabelCorners()
	{
		// select upper points

		float max = 0.0f;
		int indx1 = 0;
		int indx2 = 0;

		// The first pass picks the corner with the largest Y. Because max starts at 0, only a
		// positive Y can be picked; otherwise the index stays 0. Ties keep the earlier index.
		// Flags are only ever set true here, so this must run on freshly built corners.
		for (int i = 0; i < LmkCorners.length; i++)
		{
			if (LmkCorners[i].Y > max)
			{
				max = LmkCorners[i].Y;
				indx1 = i;
			}
		}
		LmkCorners[indx1].SetUpper(true);

		max = 0.0f;
		// The second pass picks the next-largest Y, excluding the first pick, so the two highest
		// corners become Upper. Example: Ys 1900, 1900, 3100, 3100 with Xs 1000, 1500, 1000, 1500
		// pick index 2, then index 3; index 3 has the larger X and becomes Upper Right.
		for (int i = 0; i < LmkCorners.length; i++)
		{
			if (i != indx1 && LmkCorners[i].Y > max)
			{
				max = LmkCorners[i].Y;
				indx2 = i;
			}
		}
		LmkCorners[indx2].SetUpper(true);

		// select right point

		if (LmkCorners[indx1].X > LmkCorners[indx2].X)
		{
			LmkCorners[indx1].SetRight(true);
		}
		else
		{
			LmkCorners[indx2].SetRight(true);
		}

		// Among the two remaining lower corners, the one with the larger X becomes Right; indx1 is
		// reused for it. With the example above, index 1 becomes Lower Right and index 0 stays
		// Lower Left. The same zero start means only a positive X can be picked.
		max = 0.0f;
		for (int i = 0; i < LmkCorners.length; i++)
		{
			if (i != indx1 && i != indx2 && LmkCorners[i].X > max)
			{
				max = LmkCorners[i].X;
				indx1 = i;
			}
		}
		LmkCorners[indx1].SetRight(true);
	}

	/**
	 * Holds one grid corner: its inline and xline numbers, map coordinates stored as float, and
	 * the two label flags that LabelCorners sets and RotateCorners cycles. Both flags start false,
	 * and the outer class reads and writes the fields directly.
	 */
	private class LmkCorner
	{
		private int Inline;
		private int Xline;
		private float X;
		private float Y;
		private boolean Upper;
		private boolean Right;

		private LmkCorner(int inline, int xline, double x, double y)
		{
			Inline = inline;
			Xline = xline;
			X = (float) x;
			Y = (float) y;
			Upper = false;
			Right = false;
		}

		private void SetUpper(boolean upper)
		{
			Upper = upper;
		}

		private void SetRight(boolean right)
		{
			Right = right;
		}

		private boolean GetUpper()
		{
			return Upper;
		}

		private boolean GetRight()
		{
			return Right;
		}

	}

	/**
	 * Absolute layout for the dialog, with a fixed preferred size and hand-placed bounds for each
	 * component, looked up by its index in the content pane. The add and remove methods do nothing
	 * because nothing is tracked by name. Inserting or reordering an add call in InitializeDlg
	 * shifts every later index.
	 */
	private class LmkGridLayout implements LayoutManager
	{
		public LmkGridLayout()
		{
			super();
		}

		public void addLayoutComponent(String name, Component comp)
		{
		}

		public void removeLayoutComponent(Component comp)
		{
		}

		public Dimension preferredLayoutSize(Container parent)
		{
			Dimension dim = new Dimension(0, 0);
			Insets insets = parent.getInsets();

			// The preferred size is a fixed 642 by 700 pixels plus the border insets;
			// InitializeDlg sizes the dialog to it.
			dim.width = 642 + insets.left + insets.right;
			dim.height = 700 + insets.top + insets.bottom;

			return dim;
		}

		public Dimension minimumLayoutSize(Container parent)
		{
			Dimension dim = new Dimension(0, 0);

			return dim;
		}

		public void layoutContainer(Container parent)
		{
			// Every position is the inset plus a fixed pixel offset. Hidden components are skipped
			// and keep whatever bounds they had.
			Insets insets = parent.getInsets();
			Component c;

			// label_1
			c = parent.getComponent(0);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 64, insets.top + 8, 48, 24);
			}

			// label_2
			c = parent.getComponent(1);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 120, insets.top + 8, 40, 24);
			}

			// label_4
			c = parent.getComponent(2);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 16, insets.top + 32, 48, 24);
			}

			// label_5
			c = parent.getComponent(3);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 16, insets.top + 56, 48, 24);
			}

			// TfInlineStart
			c = parent.getComponent(4);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 64, insets.top + 32, 56, 24);
			}

			// TfInlineEnd
			c = parent.getComponent(5);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 120, insets.top + 32, 48, 24);
			}

			// TfXlineStart
			c = parent.getComponent(6);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 64, insets.top + 56, 56, 24);
			}

			// TfXlineEnd
			c = parent.getComponent(7);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 120, insets.top + 56, 48, 24);
			}

			// label_6
			c = parent.getComponent(8);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 334, insets.top + 8, 120, 24);
			}

			// label_7
			c = parent.getComponent(9);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 316, insets.top + 32, 48, 24);
			}

			// label_8
			c = parent.getComponent(10);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 316, insets.top + 56, 48, 24);
			}

			// TfInlineByte
			c = parent.getComponent(11);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 364, insets.top + 32, 48, 24);
			}

			// TfXlineByte
			c = parent.getComponent(12);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 364, insets.top + 56, 48, 24);
			}

			// InlineFormatList
			c = parent.getComponent(13);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 460, insets.top + 32, 112, 24);
			}

			// label_9
			c = parent.getComponent(14);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 452, insets.top + 8, 128, 24);
			}

			// label_20
			c = parent.getComponent(16);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 52, insets.top + 258, 600, 18);
			}

			// label_21
			c = parent.getComponent(17);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 52, insets.top + 278, 600, 18);
			}

			// label_22
			c = parent.getComponent(18);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 72, insets.top + 338, 388, 24);
			}

			// label_First
			c = parent.getComponent(19);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 24, insets.top + 362, 48, 24);
			}

			// label_24
			c = parent.getComponent(20);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 24, insets.top + 386, 48, 24);
			}

			// label_25
			c = parent.getComponent(21);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 24, insets.top + 410, 48, 24);
			}

			// label_26
			c = parent.getComponent(22);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 24, insets.top + 434, 48, 24);
			}

			// Inline1
			c = parent.getComponent(23);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 72, insets.top + 362, 48, 24);
			}

			// Inline2
			c = parent.getComponent(24);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 72, insets.top + 386, 48, 24);
			}

			// Inline3
			c = parent.getComponent(25);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 72, insets.top + 410, 48, 24);
			}

			// Inline4
			c = parent.getComponent(26);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 72, insets.top + 434, 48, 24);
			}

			// label_23
			c = parent.getComponent(27);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 128, insets.top + 362, 40, 24);
			}

			// label_27
			c = parent.getComponent(28);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 128, insets.top + 386, 40, 24);
			}

			// label_28
			c = parent.getComponent(29);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 128, insets.top + 410, 40, 24);
			}

			// label_29
			c = parent.getComponent(30);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 128, insets.top + 434, 40, 24);
			}

			// Xline1
			c = parent.getComponent(31);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 168, insets.top + 362, 40, 24);
			}

			// Xline2
			c = parent.getComponent(32);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 168, insets.top + 386, 40, 24);
			}

			// Xline3
			c = parent.getComponent(33);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 168, insets.top + 410, 40, 24);
			}

			// Xline4
			c = parent.getComponent(34);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 168, insets.top + 434, 40, 24);
			}

			// Xcoord4
			c = parent.getComponent(35);

			if (c.isVisible())
			{
				// Xcoord4 sits in the fourth row (top 434) even though it was added first of the X
				// boxes.
				c.setBounds(insets.left + 216, insets.top + 434, 82, 24);
			}

			// Xcoord2
			c = parent.getComponent(36);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 216, insets.top + 386, 82, 24);
			}

			// Xcoord3
			c = parent.getComponent(37);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 216, insets.top + 410, 82, 24);
			}

			// Xcoord1
			c = parent.getComponent(38);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 216, insets.top + 362, 82, 24);
			}

			// Ycoord1
			c = parent.getComponent(39);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 298, insets.top + 362, 82, 24);
			}

			// Ycoord2
			c = parent.getComponent(40);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 298, insets.top + 386, 82, 24);
			}

			// Ycoord3
			c = parent.getComponent(41);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 298, insets.top + 410, 82, 24);
			}

			// Ycoord4
			c = parent.getComponent(42);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 298, insets.top + 434, 82, 24);
			}

			// AutoFill1Btn
			c = parent.getComponent(43);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 385, insets.top + 362, 88, 24);
			}

			// AutoFill2Btn
			c = parent.getComponent(44);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 385, insets.top + 386, 88, 24);
			}

			// AutoFill3Btn
			c = parent.getComponent(45);

			if (c.isVisible())
			{
				// The third Auto-Fill button lines up with row 4 at top 434, leaving row 3 without
				// a button.
				c.setBounds(insets.left + 385, insets.top + 434, 88, 24);
			}

			// label_30
			c = parent.getComponent(46);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 478, insets.top + 362, 184, 16);
			}

			// label_31
			c = parent.getComponent(47);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 478, insets.top + 382, 184, 16);
			}

			// label_32
			c = parent.getComponent(48);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 478, insets.top + 402, 184, 16);
			}

			// label_33
			c = parent.getComponent(49);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 478, insets.top + 422, 184, 16);
			}

			// label_34
			c = parent.getComponent(50);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 316, insets.top + 80, 24, 24);
			}

			// label_35
			c = parent.getComponent(51);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 316, insets.top + 104, 24, 24);
			}

			// XbytePosition
			c = parent.getComponent(52);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 364, insets.top + 80, 48, 24);
			}

			// YbytePosition
			c = parent.getComponent(53);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 364, insets.top + 104, 48, 24);
			}

			// label_36
			c = parent.getComponent(54);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 460, insets.top + 56, 92, 24);
			}

			// XyFormatList
			c = parent.getComponent(55);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 460, insets.top + 80, 112, 24);
			}

			// label_37
			c = parent.getComponent(56);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 72, insets.top + 466, 96, 24);
			}

			// label_38
			c = parent.getComponent(57);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 72, insets.top + 490, 96, 24);
			}

			// InlineSpacing
			c = parent.getComponent(58);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 168, insets.top + 466, 48, 24);
			}

			// XlineSpacing
			c = parent.getComponent(59);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 168, insets.top + 490, 48, 24);
			}

			// CheckBtn
			c = parent.getComponent(60);

			if (c.isVisible())
			{
				// The Check button is 32 pixels tall and spans both spacing rows, from top 474 to
				// 506.
				c.setBounds(insets.left + 224, insets.top + 474, 80, 32);
			}

			// label_39
			c = parent.getComponent(61);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 0, insets.top + 514, 640, 16);
			}

			// GridCornersBtn
			c = parent.getComponent(62);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 16, insets.top + 546, 104, 40);
			}

			// CancelBtn
			c = parent.getComponent(63);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 472, insets.top + 600, 112, 40);
			}

			// label_40
			c = parent.getComponent(64);

			if (c.isVisible())
			{
				// These help labels were added late but are placed above the control point rows,
				// so their on-screen order differs from their index order.
				c.setBounds(insets.left + 52, insets.top + 218, 600, 18);
			}

			// label_41
			c = parent.getComponent(65);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 52, insets.top + 238, 600, 18);
			}

			// label_42
			c = parent.getComponent(66);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 52, insets.top + 298, 600, 18);
			}

			// label_43
			c = parent.getComponent(67);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 52, insets.top + 162, 600, 18);
			}

			// label_44
			c = parent.getComponent(68);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 52, insets.top + 182, 600, 18);
			}

			// label_45
			c = parent.getComponent(69);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 460, insets.top + 104, 92, 24);
			}

			// XyScalar
			c = parent.getComponent(70);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 460, insets.top + 128, 112, 24);
			}

			// RotRightBtn
			c = parent.getComponent(71);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 186, insets.top + 546, 112, 40);
			}

			// RotLeftBtn
			c = parent.getComponent(72);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 306, insets.top + 546, 112, 40);
			}

			// SaveBtn
			c = parent.getComponent(73);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 16, insets.top + 600, 112, 40);
			}

			// label_46
			c = parent.getComponent(74);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 16, insets.top + 90, 108, 24);
			}

			// label_47
			c = parent.getComponent(75);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 16, insets.top + 114, 108, 24);
			}

			// HelpBtn
			c = parent.getComponent(76);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 244, insets.top + 600, 112, 40);
			}

			// label_49
			c = parent.getComponent(77);

			if (c.isVisible())
			{
				// The increment column was added last, so its components have the highest indices
				// while sitting in the top rows beside the range fields.
				c.setBounds(insets.left + 174, insets.top + 8, 88, 24);
			}

			// TfInlineInc
			c = parent.getComponent(78);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 170, insets.top + 32, 48, 24);
			}

			// TfXlineInc
			c = parent.getComponent(79);

			if (c.isVisible())
			{
				c.setBounds(insets.left + 170, insets.top + 56, 48, 24);
			}
		}
	}
}
