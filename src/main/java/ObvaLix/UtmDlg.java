/*
 * Lets the user pick a current and new UTM zone, an ellipsoid, the X and Y header byte positions
 * and a number format, then either previews the result on the first listed SEG-Y file or rewrites
 * the X and Y values of every listed file. Convert and Preview both copy the control values into
 * the public fields first, and the worker and the preview read them from there. Convert may ask
 * for a header scalar, then starts a SwingWorker that reads each trace's X and Y, optionally
 * scales them, passes them to Xys.ChangeUtmZone and writes them back, while feeding a
 * ProgressMonitor. When the worker finishes, the chosen bytes, format and scalar are stored in the
 * defaults and the parent reloads its current file.
 */
package ObvaLix;

import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyErrorList;
import MyUtils.MyFormat;
import MyUtils.MyTextField;
import MyUtils.MyUncaughtExceptionHandler;
import MyUtils.MyUrl;
import MyUtils.Xys;

import Segy.Segy_2;

import MeldeBex.MeldeBex_2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Vector;
import java.util.concurrent.CancellationException;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

public class UtmDlg extends JDialog 
{
	/**
	 * The first five codes follow the order of the CbFormat entries, so the selected index is
	 * passed directly as the format to ReadSegyValue and WriteSegyValue.
	 */
	public static final int SHORT_INT = 0;
	public static final int LONG_INT = 1;
	public static final int IBM_FLOAT = 2;
	public static final int IEEE_FLOAT = 3;
	public static final int SINGLE_BYTE = 4;
	public static final int EBCDIC = 5;
	public static final int ASCII = 6;
	public static final int SEISX = 7;

	/**
	 * TRACE is the section passed to ReadSegyValue; the literal 2 passed to WriteSegyValue has the
	 * same value.
	 */
	public static final int EBCHEAD = 0;
	public static final int BINARY = 1;
	public static final int TRACE = 2;
	public static final int SAMPLES = 3;
	public static final int BLANK = 4;

	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel LbFormat;

	private JLabel LbScalar;
	private JLabel LbScalar2;
	private MyTextField TfXbyte;
	private MyTextField TfYbyte;
	private MyTextField TfScalar;

	private JCheckBox CkRestoreUnits;

	private MyComboBox CbInputUtmZone;
	private MyComboBox CbOutputUtmZone;
	private MyComboBox CbEllipsoids;

	private MyComboBox CbFormat;
	private JRadioButton RbMetres, RbFeet;
	private ButtonGroup BtGrp;
	private MyButton BtConvert;
	private MyButton BtHelp;
	private MyButton BtClose;

	private MyButton BtPreview;

	private JPanel contentPane;

	/**
	 * OldCm and NewCm hold combo box indices; ChangeUtmZone receives these raw indices, while
	 * Xys.GetCmrd converts them only for the history record.
	 */
	public int OldCm;
	public int NewCm;
	public int Xbyte;
	public int Ybyte;
	public int Format;
	public int Ellipsoid;

	private MeldeBex_2 Defaults;

	private ProgressMonitor ProgMon;

	private HistoryCollection Histories;
	private Vector SegyFiles;

	private boolean AllowUndo;
	private boolean EditFlag;

	private ObvaLix_2 MyParent;

	/**
	 * flag sets EditFlag, sx forces the IEEE float format and undo sets AllowUndo. Every field is
	 * assigned before initializeComponent because that method reads Defaults.
	 */
	public UtmDlg(ObvaLix_2 parent, Vector files, HistoryCollection histories, boolean flag, boolean sx, boolean undo,
			MeldeBex_2 dflts)
	{
		MyParent = parent;
		SegyFiles = files;
		Histories = histories;
		AllowUndo = undo;
		Defaults = dflts;
		EditFlag = flag;
		OldCm = 0;
		NewCm = 0;
		Ellipsoid = 0;
		initializeComponent(sx);
		// MyParent must be non-null here. setVisible comes last, so the dialog is fully built
		// before it appears.
		setLocationRelativeTo(MyParent.GetBottomStatus());
		setVisible(true);
	}

	private void initializeComponent(boolean sx)
	{
		jLabel1 = new JLabel("Current UTM Zone");
		jLabel2 = new JLabel("New UTM Zone");
		jLabel3 = new JLabel("Ellipsoid");
		jLabel4 = new JLabel("X Byte");
		jLabel5 = new JLabel("Y Byte");
		jLabel6 = new JLabel("Trace header UTM coordinates are in ");
		LbFormat = new JLabel("Format");

		LbScalar = new JLabel("Scale XYs by ");
		LbScalar2 = new JLabel("( 1.0 = No Scaling )");

		TfXbyte = new MyTextField(String.valueOf(Defaults.GetXByte()));
		TfYbyte = new MyTextField(String.valueOf(Defaults.GetYByte()));
		TfScalar = new MyTextField("1.0");

		String[] Formats = new String[]
		{ "16 bit integer", "32 bit integer", "IBM float", "IEEE float", "8 bit integer" };

		CbFormat = new MyComboBox(Formats, Defaults.GetXFormat());

		// When sx is set, index 3 (IEEE float) overrides the stored default format.
		if (sx)
			CbFormat.setSelectedIndex(3);

		RbMetres = new JRadioButton("Metres", true);
		AddRadioListener(RbMetres);
		RbFeet = new JRadioButton("Feet");
		AddRadioListener(RbFeet);
		BtGrp = new ButtonGroup();
		BtGrp.add(RbMetres);
		BtGrp.add(RbFeet);

		BtConvert = new MyButton("Convert");
		BtClose = new MyButton("Close");

		contentPane = (JPanel) getContentPane();

		CbInputUtmZone = Xys.GetCmrdComboBox(10);
		CbOutputUtmZone = Xys.GetCmrdComboBox(11);

		CbEllipsoids = Xys.GetEllipsoidsComboBox(2);

		CkRestoreUnits = new JCheckBox("Restore original Units ( If applying scalar )", false);

		BtConvert.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				UserSelection(true);
			}
		});

		BtHelp = new MyButton("Help");

		BtHelp.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				BtHelp_actionPerformed(e);
			}
		});

		BtClose.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				UserSelection(false);
			}
		});

		BtPreview = new MyButton("Preview", "Check for valid UTM conversion without altering header values");
		BtPreview.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				BtPreview_actionPerformed(e);
			}
		});

		// With a null layout, each control sits at the absolute bounds set in addComponent, so
		// every bound must fit inside the fixed 653 x 537 dialog size.
		contentPane.setLayout(null);
		addComponent(contentPane, jLabel1, 265, 18, 118, 18);
		addComponent(contentPane, jLabel2, 264, 90, 99, 18);
		addComponent(contentPane, jLabel3, 269, 159, 119, 18);
		addComponent(contentPane, jLabel4, 45, 315, 60, 18);
		addComponent(contentPane, jLabel5, 45, 358, 60, 18);
		addComponent(contentPane, LbFormat, 208, 315, 60, 18);
		addComponent(contentPane, jLabel6, 45, 250, 250, 20);
		addComponent(contentPane, RbMetres, 300, 240, 200, 20);
		addComponent(contentPane, RbFeet, 300, 260, 200, 20);
		addComponent(contentPane, TfXbyte, 107, 315, 68, 22);
		addComponent(contentPane, TfYbyte, 104, 357, 70, 22);
		addComponent(contentPane, CbInputUtmZone, 132, 50, 387, 22);
		addComponent(contentPane, CbOutputUtmZone, 132, 120, 386, 22);
		addComponent(contentPane, CbEllipsoids, 154, 186, 320, 22);
		addComponent(contentPane, CbFormat, 265, 315, 160, 22);
		addComponent(contentPane, LbScalar, 208, 357, 120, 18);
		addComponent(contentPane, TfScalar, 300, 357, 60, 22);
		addComponent(contentPane, LbScalar2, 380, 357, 200, 18);
		addComponent(contentPane, CkRestoreUnits, 208, 400, 360, 22);
		addComponent(contentPane, BtConvert, 40, 459, 100, 40);
		addComponent(contentPane, BtPreview, 200, 459, 100, 40);
		addComponent(contentPane, BtHelp, 360, 459, 100, 40);
		addComponent(contentPane, BtClose, 520, 459, 100, 40);

		setTitle("Change UTM Zone");
		setSize(new Dimension(653, 537));
	}

	private void addComponent(Container container, Component c, int x, int y, int width, int height)
	{
		c.setBounds(x, y, width, height);
		container.add(c);
	}

	private void AddRadioListener(JRadioButton but)
	{
		// The scalar field and the restore checkbox are enabled only in metres mode; in feet mode
		// the scalar is fixed at 0.3048 by ConvertUtms and the preview.
		but.addActionListener(new ActionListener() // Switch between feet and
													// metres
		{
			public void actionPerformed(ActionEvent e)
			{
				TfScalar.setEnabled(RbMetres.isSelected());
				CkRestoreUnits.setEnabled(RbMetres.isSelected());
			}
		});
	}

	/**
	 * true comes from Convert and false from Close. The byte fields must hold integer text, or
	 * parseInt throws before any conversion starts.
	 */
	private void UserSelection(boolean select)
	{
		if (select)
		{
			OldCm = CbInputUtmZone.getSelectedIndex();
			NewCm = CbOutputUtmZone.getSelectedIndex();
			Ellipsoid = CbEllipsoids.getSelectedIndex();

			Xbyte = Integer.parseInt(TfXbyte.getText());
			Ybyte = Integer.parseInt(TfYbyte.getText());

			Format = CbFormat.getSelectedIndex();

			ConvertUtms();
		}
		else
			setVisible(false);
	}

	private void BtHelp_actionPerformed(ActionEvent e)
	{
		// Only the construction matters here; the instance is not kept.
		@SuppressWarnings("unused")
		MyUrl help = new MyUrl("obvalix", "edit", "utmconv");
	}

	private void BtPreview_actionPerformed(ActionEvent e)
	{
		// The same fields as Convert are captured, but only the first file is previewed, so
		// SegyFiles must not be empty.
		OldCm = CbInputUtmZone.getSelectedIndex();
		NewCm = CbOutputUtmZone.getSelectedIndex();
		Ellipsoid = CbEllipsoids.getSelectedIndex();
		Xbyte = Integer.parseInt(TfXbyte.getText());
		Ybyte = Integer.parseInt(TfYbyte.getText());
		Format = CbFormat.getSelectedIndex();
		Segy_2 PreviewSegy = new Segy_2((File) SegyFiles.get(0), true);
		PreviewUtmConversion(PreviewSegy, Defaults);
		PreviewSegy.SegyClose();
	}

	private void ConvertUtms()
	{
		// The 0 to 100 range matches the percentage that the worker passes to setProgress.
		ProgMon = new ProgressMonitor(MyParent, "Converting XYs to alternate UTM zone", null, 0, 100);
		double Scalar;

		// Feet input is converted to metres for the zone change, and ticking restore makes the
		// worker divide by 0.3048 afterwards. For example, 1000 ft becomes 304.8 m, is converted,
		// then returns to feet.
		if (RbFeet.isSelected())
		{
			Scalar = 0.3048;
			CkRestoreUnits.setSelected(true);
		}
		else
			Scalar = Double.parseDouble(TfScalar.getText());

		// Set up the convert task

		short HdrScalar = 1;
		boolean WriteScalar = false;

		// The header scalar dialog appears only when scaling is applied. Otherwise HdrScalar stays
		// 1 and is never written.
		if (Scalar != 1.0) // Get header scalar info
		{
			WriteXyScalarDlg dlg = new WriteXyScalarDlg(MyParent);

			WriteScalar = dlg.WriteScalar();

			if (WriteScalar)
				HdrScalar = dlg.GetScalar();
		}

		// The scalars are passed as final fields, so the background thread uses the values fixed
		// at launch.
		final UtmCvtTask task = new UtmCvtTask(Scalar, HdrScalar, WriteScalar);

		task.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				// A cancel on the monitor is seen at the next property change, and the trace loop
				// also checks it.
				if (ProgMon.isCanceled())
					task.cancel(true);

				if ("progress".equals(evt.getPropertyName()))
				{
					int Progress = ((Integer) evt.getNewValue()).intValue();
					ProgMon.setProgress(Progress);
				}
			}
		});

		// Now start the task

		task.execute();
	}

	// ====================================================================

	class UtmCvtTask extends SwingWorker<Void, Integer>
	{
		/**
		 * Count runs across all files and NumTraces totals the writable files, so the percentage
		 * covers the whole job rather than each file.
		 */
		private int Count, NumTraces;
		private final double Scalar;
		private final short HdrScalar;
		private final boolean WriteScalar;

		private UtmCvtTask(double scalar, short hscalar, boolean wscalar)
		{
			Scalar = scalar;
			HdrScalar = hscalar;
			WriteScalar = wscalar;
		}

		public Void doInBackground() throws Exception
		{
			Count = 0;
			Segy_2 segyin, segyout;
			History hist;

			// Read-only files are left out of the total, just as they are skipped in the loop
			// below, so the progress can still reach 100.
			NumTraces = GetNumTraces();

			// Zone indices must differ by exactly one. For example, 4 and 5 pass but 4 and 6 fail.
			// After cancel, done() also reports the operation as cancelled.
			if (java.lang.Math.abs(OldCm - NewCm) != 1)
			{
				JOptionPane.showMessageDialog(MyParent, "Cannot convert over more than one UTM zone (6 degrees)",
						"Error",
						JOptionPane.ERROR_MESSAGE);
				cancel(true);
				return null;
			}

			int oldcm = (int) Xys.GetCmrd(OldCm);
			int newcm = (int) Xys.GetCmrd(NewCm);

			for (int i = 0; i < SegyFiles.size(); i++)
			{
				segyin = new Segy_2((File) SegyFiles.get(i), true);
				if (segyin.IsReadOnly())
				{
					segyin.SegyClose();

					Object options[] =
					{ "Continue", "Cancel" };
					int opt = JOptionPane.showOptionDialog(MyParent, "File  " + segyin.GetFilePath()
							+ " is read-only.\n" +
							"Skip this file and continue or cancel edit operation.",
							"Warning",
							JOptionPane.DEFAULT_OPTION,
							JOptionPane.WARNING_MESSAGE,
							null,
							options,
							options[0]);

					// showOptionDialog returns the chosen option's index, and Cancel sits at index
					// 1, which equals NO_OPTION. Continue, or closing the prompt, moves on to the
					// next file.
					if (opt == JOptionPane.NO_OPTION)
					{
						cancel(true);
						return null;
					}
				}
				else
				{
					// A second handle on the same path receives the writes while segyin is read.
					// Both are closed after the last trace.
					segyout = new Segy_2(segyin.GetFilePath(), true);
					hist = null;

					// Save undo info here if required
					hist = Histories.GetHistory(segyin.GetFilePath(), AllowUndo);

					// The history is recorded before any value is written. If it reports a cancel,
					// this file is still unchanged.
					hist.AddOperation("UTMs", segyin, oldcm, newcm, null);

					if (hist.IsCancelled())
					{
						cancel(true);
						return null;
					}

					int ntr = segyin.NumberOfTraces();
					// One Xys point at index 0 is reused for every trace through SetXY.
					Xys xys = new Xys(1, new File(Defaults.GetHugeArrayDir()));

					for (int t = 0; t < ntr; t++)
					{
						// Once the task is cancelled, the loop still runs to ntr but does no
						// further reads or writes.
						if (!isCancelled())
						{
							double x = segyin.ReadSegyValue(TRACE, Format, Xbyte, t + 1);
							double y = segyin.ReadSegyValue(TRACE, Format, Ybyte, t + 1);

							xys.SetXY(x, y, 0);

							if (Scalar != 1.0)
								xys.ScaleXys(Scalar);

							xys.ChangeUtmZone(OldCm, NewCm, Ellipsoid);

							// Restoring divides by the same scalar. For example, with a scalar of
							// 0.5, X 2000 becomes 1000, is converted, then is doubled back.
							if (CkRestoreUnits.isSelected())
								xys.ScaleXys(1.0 / Scalar);

							segyout.WriteSegyValue(xys.GetX(0), 2, Format, Xbyte, t + 1);
							segyout.WriteSegyValue(xys.GetY(0), 2, Format, Ybyte, t + 1);

							if (ProgMon.isCanceled())
							{
								segyin.SegyClose();
								segyout.SegyClose();
								cancel(true);
								return null;
							}

							Count++;

							// The long multiply keeps Count*100 from overflowing: 50 of 200 traces
							// gives 25. NumTraces cannot be zero here, because a trace was
							// processed.
							setProgress((int) (Count * 100L / NumTraces));
						}
					}

					xys.CloseArrays();

					if (WriteScalar)
						WriteHeaderScalar(segyout, HdrScalar);

					if (EditFlag)
						segyout.SetEditFlag(Defaults.GetTextHeaderFormat());

					segyin.SegyClose();
					segyout.CloseSegy();

					// The history is added only after the file has been fully rewritten and
					// closed.
					Histories.AddHistory(hist);
				}
			}

			return null;
		}

		// Called when converting has finished. Updates the defaults and
		// reloads the current file to maintain consistency

		public void done() // Gets called when task complete
		{
			try
			{
				get();
				// get() rethrows what happened in the worker: cancel(true) gives a
				// CancellationException, and other failures go to the exception handler. The
				// defaults are updated only on success.
				UpdateDefaults();
				ProgMon.close();
				MyParent.ReloadCurrentFile();
				JOptionPane.showMessageDialog(MyParent, "UTM zone operation complete", "UTM zone convert",
						JOptionPane.INFORMATION_MESSAGE);
				setVisible(false);
			}
			catch (CancellationException ie)
			{
				JOptionPane.showMessageDialog(MyParent, "UTM zone operation cancelled", "UTM zone convert",
						JOptionPane.INFORMATION_MESSAGE);
			}
			catch (Exception ex)
			{
				MyUncaughtExceptionHandler mue = new MyUncaughtExceptionHandler();
				mue.showException(Thread.currentThread(), ex);
			}
		}

		/**
		 * Writes the scalar to byte 71 of every trace as format 0 (SHORT_INT, 16 bits).
		 */
		private void WriteHeaderScalar(Segy_2 segy, short scalar)
		{
			Segy_2 segyout = new Segy_2(segy.GetFilePath(), true);

			// Byte 71 holds the scalar applied to XY coordinates
			for (int t = 0; t < segy.NumberOfTraces(); t++)
				segyout.WriteSegyValue(scalar, 2, 0, 71, t + 1);

			segyout.SegyClose();
		}

		private int GetNumTraces()
		{
			// Opens every file once only to count traces, skipping read-only files.
			int ntr = 0;

			for (int i = 0; i < SegyFiles.size(); i++)
			{
				Segy_2 segy = new Segy_2((File) SegyFiles.get(i), true);

				if (!segy.IsReadOnly())
					ntr += segy.NumberOfTraces();

				segy.SegyClose();
			}

			return ntr;
		}

	} // for class UtmCvtTask

	// ***********************************************************

	protected void PreviewUtmConversion(Segy_2 PreviewSegy, MeldeBex_2 defaults)
	{
		// The same adjacency rule as Convert applies; on failure the preview shows nothing.
		if (java.lang.Math.abs(OldCm - NewCm) != 1)
		{
			JOptionPane.showMessageDialog(MyParent, "Cannot convert over more than one UTM zone (6 degrees)", "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		int oldcm = (int) Xys.GetCmrd(OldCm);
		int newcm = (int) Xys.GetCmrd(NewCm);

		String text = "UTM Conversion results for SEGY file " + PreviewSegy.GetFilePath() + "\n\n";
		text += "Trace    Current X   Current Y     New X      New Y\n\n";

		MyFormat i6 = new MyFormat("%6d ");
		MyFormat f12 = new MyFormat("%12.1f");
		// The scalar is chosen the same way as in ConvertUtms.
		double Scalar = RbFeet.isSelected() ? 0.3048 : Double.parseDouble(TfScalar.getText());
		Xys xys = new Xys(1, new File(defaults.GetHugeArrayDir()));

		// At most 100 traces are shown, so a large file still previews quickly.
		for (int t = 0; t < Math.min(100, PreviewSegy.NumberOfTraces()); t++)
		{
			double x = PreviewSegy.ReadSegyValue(TRACE, Format, Xbyte, t + 1);
			double y = PreviewSegy.ReadSegyValue(TRACE, Format, Ybyte, t + 1);

			xys.SetXY(x, y, 0);

			if (Scalar != 1.0)
				xys.ScaleXys(Scalar);

			xys.ChangeUtmZone(OldCm, NewCm, Ellipsoid);

			// Feet also forces the rescale, matching Convert, which ticks the restore box whenever
			// feet is selected.
			if (CkRestoreUnits.isSelected() || RbFeet.isSelected())
				xys.ScaleXys(1.0 / Scalar);

			// Each row shows the trace number in 6 characters, then the raw and converted X and Y,
			// each 12 wide with one decimal.
			text += i6.format(t + 1) + f12.format(x) + f12.format(y) + f12.format(xys.GetX(0)) + f12.format(xys.GetY(0))
					+ "\n";
		}

		xys.CloseArrays();
		@SuppressWarnings("unused")
		MyErrorList err = new MyErrorList("UTM conversion preview", text);
	}

	private void UpdateDefaults()
	{
		// The same format is stored for X and Y. The scalar text is stored even in feet mode,
		// where the field is disabled but keeps its last value.
		Defaults.SetXByte(Xbyte);
		Defaults.SetYByte(Ybyte);
		Defaults.SetXFormat(Format);
		Defaults.SetYFormat(Format);
		Defaults.SetMapXyScalar(Float.parseFloat(TfScalar.getText()));
	}

} // for class
