/*
 * Collects trace-display settings and image-file choices, then writes trace display images from
 * SEGY files. There are two modes. One mode handles a single SEGY path: it adds a Plot Range tab
 * and runs WriteImageThread. The other handles a Vector of WorkingSet entries and opens
 * MultiImageFileExportDlg, whose MultImageThread writes one image per selected row. In both modes,
 * DisplayParametersUpdate copies the panel settings into the shared TraceDisplayParameters before
 * a writer thread starts, and the worker threads create the shared ProgMon. The dialog is modal
 * and made visible inside InitializeComponent, so each constructor returns only after the dialog
 * closes.
 */
package TordeZa;

import MyUtils.MyButton;
import MyUtils.MyComboBox;
import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyProgressMonitor;
import MyUtils.MyTextField;
import MyUtils.MyUrl;

import Segy.Segy_2;

import ObvaLix.WorkingSet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.filechooser.FileFilter;

/** Parameters dialog for creating trace display image files */

public class ImageFileDlg extends javax.swing.JDialog {

	// constants
	public final static int Trace = 0;
	/**
	 * Trace through Xline are plot range type codes, compared against JpPlotRange.GetDisplayType()
	 * and passed to ImageFileRange.SetDisplayType.
	 */
	public final static int Shotpoint = 1;
	public final static int Inline = 2;
	public final static int Xline = 3;
	public final static int WG_VA = 0;
	public final static int VA_ONLY = 1;
	public final static int WG_VD = 2;
	public final static int VD_ONLY = 3;
	public final static int WG_ONLY = 4;
	public final static int GRAY_VA = 0;
	public final static int BLACK_VA = 1;

	// components

	protected MyButton OkBtn;
	protected MyButton HelpBtn;
	protected MyButton CancelBtn;
	protected JLabel ImageFormatLabel;
	protected MyComboBox ImageFormatLst;
	protected JLabel CompressionLabel;
	protected JSlider CompressionSlider;
	protected JLabel PathLabel;
	protected MyButton BrowseBtn;
	protected MyTextField Path;
	/**
	 * Set only by the single-file constructor and null in all-files mode. WriteImageThread reads
	 * it to open the SEGY file.
	 */
	private String SegyPath;
	private TraceDisplayParameters Parms;     //  trace display parameters
	private JFrame Parent;
	/**
	 * Filled by Browse and by OK. WriteImageThread reads it as the output file, and in all-files
	 * mode it is the base directory.
	 */
	private String ImagePath;
	protected boolean AllFiles;          //  set to true for all files
	/**
	 * Holds WorkingSet items. It is set only by the all-files constructor.
	 */
	private Vector SegyFiles;            //  working sets of segy files
	private MyDirectories MyDirs;       //  preferred directories
	private JLabel ResLabel;
	private MyComboBox ResolutionList;
	private String Licensee;
	private MyProgressMonitor ProgMon;

	/**
	 * JpPlotRange stays null in all-files mode, so a null value is what DisplayParametersUpdate
	 * uses to tell the modes apart.
	 */
	private PlotParmsPanel JpPlotParms;
	private AnnotationPanel JpAnnotation;
	private DisplayOptionsPanel JpDisplayOptions;
	private PlotRangePanel JpPlotRange;
	private JTabbedPane TabPane;

	/**
	 * Formats2D order matches the ImgExt array in Btn_actionPerformed by index. The three
	 * Formats3D entries line up with indexes 0 to 2 of that array, which are the TIFF extensions.
	 */
	private String[] Formats2D;
	private String[] Formats3D;

	private float SpScalar;

	// constructor for one image
	public ImageFileDlg(String sgypath, TraceDisplayParameters parms, JFrame parent,
			MyDirectories dirs, String licensee) {
		super();
		SegyPath = sgypath;
		// InitializeComponent ends with setVisible(true) on a modal dialog, so this call blocks
		// until the dialog is hidden.
		InitializeComponent(parms, parent, dirs, licensee, false);
	}

	// constructor for all images
	public ImageFileDlg(Vector segyfiles, TraceDisplayParameters parms, JFrame parent,
			MyDirectories dirs, String licensee) {
		super();
		SegyFiles = segyfiles;
		InitializeComponent(parms, parent, dirs, licensee, true);
	}

	/**
	 * Builds the tabs and the image-file controls, places everything with absolute bounds, and
	 * then shows the modal dialog. The slider runs from 0 to 100, starts at 50 and is inverted.
	 * The editable resolution list starts at index 2, which is "144". The default output in single
	 * mode replaces the extension: "/data/l1.sgy" becomes "/data/l1.tiff". In all-files mode it is
	 * the first working set's directory, so an empty SegyFiles vector throws.
	 */
	private void InitializeComponent(TraceDisplayParameters parms, JFrame parent,
			MyDirectories dirs, String licensee, boolean all) {
		Parent = parent;
		MyDirs = dirs;
		Licensee = licensee;
		AllFiles = all;
		setModal(true);

		Parms = parms;

		// dialog layout
		getContentPane().setLayout(null);
		setSize(new Dimension(650, 780));

		JPanel JpBottom = new JPanel();
		JpBottom.setLayout(null);
		JPanel JpTop = new JPanel();
		JpTop.setLayout(null);

		// plot parameters tab components
		JpPlotParms = new PlotParmsPanel(this, Parms);

		// annotation tab components
		JpAnnotation = new AnnotationPanel(Parms);

		// display options components
		JpDisplayOptions = new DisplayOptionsPanel();

		// plot range tab components
		JpPlotRange = null;

		// tabbed pane
		TabPane = new JTabbedPane();
		TabPane.add("Plot Parameters", JpPlotParms);
		TabPane.add("Annotation", JpAnnotation);
		TabPane.add("DisplayOptions", JpDisplayOptions);

		// image file parameters components
		ImageFormatLabel = new JLabel("Image file format");
		Formats2D = new String[] {"TIFF Compressed (Lossy)", "TIFF Compressed (Lossless)", "TIFF Uncompressed",
				"JPEG", "PDF", "PNG"};
		Formats3D = new String[] {"Multi-page TIFF Compressed (Lossy)",
				"Multi-page TIFF Compressed (Lossless)", "Multi-page TIFF Uncompressed"};
		ImageFormatLst = new MyComboBox(Formats2D, 0);
		ImageFormatLst.setPreferredSize(new Dimension(150, 25));
		ImageFormatLst.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				FormatLst_actionPerformed(e);
			}
		});

		CompressionLabel = new JLabel("Compression Level From Least to Most");
		CompressionSlider = new JSlider(0, 100, 50);
		CompressionSlider.setInverted(true);

		ResLabel = new JLabel("Resolution pixels / inch");
		String[] res = {"72", "100", "144", "150", "200", "300"};
		ResolutionList = new MyComboBox(res, 2);
		ResolutionList.setEditable(true);

		if (AllFiles)
			PathLabel = new JLabel("Output Path");
		else {
			PathLabel = new JLabel("Output File");
			JpPlotRange = new PlotRangePanel(this, Parms, SegyPath);
			TabPane.add("Plot Range", JpPlotRange);
		}
		BrowseBtn = new MyButton("Browse");
		BrowseBtn.setPreferredSize(new Dimension(80, 30));
		BrowseBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				BrowseBtn_actionPerformed(e);
			}
		});
		String path = new String();
		if (AllFiles) {
			WorkingSet set = (WorkingSet) SegyFiles.get(0);
			File f = set.GetFile();
			path = f.getPath();
			path = path.substring(0, path.lastIndexOf(File.separator));
		} else {
			path = SegyPath;
			if (path.lastIndexOf('.') >= 0) path = path.substring(0, path.lastIndexOf('.'));
			path = path.concat(".tiff");
		}
		Path = new MyTextField(path);

		// button components

		OkBtn = new MyButton("OK");
		OkBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				Btn_actionPerformed(e, true);
			}
		});
		CancelBtn = new MyButton("Cancel");
		CancelBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				Btn_actionPerformed(e, false);
			}
		});
		HelpBtn = new MyButton("Help");
		HelpBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				HelpBtn_actionPerformed(e);
			}
		});

		// set coords
		addComponent(JpBottom, ImageFormatLabel, 8, 10, 132, 24);
		addComponent(JpBottom, ImageFormatLst, 184, 10, 252, 24);
		addComponent(JpBottom, CompressionLabel, 8, 50, 260, 24);
		addComponent(JpBottom, CompressionSlider, 268, 52, 200, 24);
		addComponent(JpBottom, ResLabel, 8, 90, 152, 24);
		addComponent(JpBottom, ResolutionList, 184, 90, 80, 24);
		addComponent(JpBottom, PathLabel, 8, 140, 122, 24);
		addComponent(JpBottom, BrowseBtn, 102, 140, 80, 24);
		addComponent(JpBottom, Path, 184, 140, 382, 24);

		addComponent(JpBottom, OkBtn, 16, 190, 90, 38);
		addComponent(JpBottom, CancelBtn, 500, 190, 90, 38);
		addComponent(JpBottom, HelpBtn, 258, 190, 90, 38);
		addComponent(JpTop, TabPane, 0, 0, 650, 450);

		addComponent(getContentPane(), JpTop, 0, 0, 650, 480);
		addComponent(getContentPane(), JpBottom, 0, 480, 650, 300);

		setLocationRelativeTo(Parent);
		setVisible(true);
	}

	/**
	 * The null layouts need explicit bounds on each component before it is added.
	 */
	private void addComponent(Container container, Component c, int x, int y, int width, int height) {
		c.setBounds(x, y, width, height);
		container.add(c);
	}

	/**
	 * Only index 0, lossy TIFF, shows the compression controls. WriteImageThread also reads the
	 * slider only for index 0.
	 */
	private void FormatLst_actionPerformed(ActionEvent e) {
		int indx = ImageFormatLst.getSelectedIndex();
		boolean comp = indx == 0;                    // format is TIFF compressed
		CompressionLabel.setVisible(comp);
		CompressionSlider.setVisible(comp);
	}

	/**
	 * OK in all-files mode opens the per-file export dialog, and the final setVisible(false) hides
	 * this dialog once that modal dialog closes. OK in single mode validates the input, confirms
	 * the range, updates Parms and starts the writer. A failed check returns early and keeps the
	 * dialog open.
	 */
	private void Btn_actionPerformed(ActionEvent e, boolean ok) {

		if (ok) {
			ImagePath = Path.getText();
			int indx = ImageFormatLst.getSelectedIndex();
			// Indexed by the selected format position. For example, index 3 (JPEG) gives "jpg".
			String[] ImgExt = {"tiflossy", "tiflossless", "tif", "jpg", "pdf", "png"};
			if (AllFiles) {
				MultiImageFileExportDlg MultiExDlg = new MultiImageFileExportDlg(ImagePath, ImgExt[indx]);
				MultiExDlg.setLocationRelativeTo(Parent);
				MultiExDlg.setVisible(true);
			} else {
				if (ImagePath == null || ImagePath.trim().length() == 0) {
					JOptionPane.showMessageDialog(this, "Output image file not assigned ",
							"ImageFileParmsDlg", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// Builds the confirmation text from the range type. For example, Shotpoint gives
				// "Plotting shotpoints " followed by start - end by increment, and any type not
				// matched falls back to "traces".
				int rngtype = JpPlotRange.GetDisplayType();
				String rnge = JpPlotRange.GetStart() + " - " + JpPlotRange.GetEnd() + " by "
						+ JpPlotRange.GetIncrement();
				String plot = "Plotting traces " + rnge;
				if (rngtype == Shotpoint)
					plot = "Plotting shotpoints " + rnge;
				else if (rngtype == Inline)
					plot = "Plotting 3D inlines " + rnge;
				else if (rngtype == Xline)
					plot = "Plotting 3D xlines " + rnge;
				if (JOptionPane.showConfirmDialog(this,
						plot + "\nIf this is not correct click No and select the Plot Range tab.",
						"ImageFileDlg", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
					// Answering No leaves the dialog open with the Plot Range tab selected so the
					// user can correct the range.
					TabPane.setSelectedIndex(TabPane.indexOfTab("Plot Range"));
					return;
				}
				// In the 2D list, indexes above 2 are JPEG, PDF and PNG. These formats are refused
				// for inline and xline plots.
				if (((rngtype == Inline) || (rngtype == Xline)) && (indx > 2)) {
					JOptionPane.showMessageDialog(this,
							"3D inlines and Xlines must be exported in TIFF or TIFF compressed format ",
							"ImageFileParmsDlg", JOptionPane.ERROR_MESSAGE);
					return;
				}

				// Must run before the thread starts, because the writer reads Parms.
				DisplayParametersUpdate();
				// The thread later disposes this dialog after writing finishes. Hiding it here
				// returns control to the code that opened it.
				new WriteImageThread(this, ImgExt[indx]).start();
				setVisible(false);
			}
		}
		setVisible(false);
	}              // end Btn_actionPerformed


	private void HelpBtn_actionPerformed(ActionEvent e) {
		new MyUrl("obvalix", "oper", "tiff_file");
	}

	/**
	 * Single mode picks a file, offering TIFF as the default filter. Directory mode picks a folder
	 * and also stores it as the preferred image directory. A null path (cancel) leaves the text
	 * field unchanged.
	 */
	private void BrowseBtn_actionPerformed(ActionEvent e) {
		if (!AllFiles) {
			MyFileChooser chooser = new MyFileChooser(MyDirs.GetDirectory(MyDirectories.IMAGE_DIR), 1,
					0, "Assign output image file", false);
			chooser.AddFilter(new String[] {"tif", "tiff"}, "TIFF Files  (*.tif *.tiff)", true);
			chooser.AddFilter(new String[] {"jpg", "jpeg"}, "JPEG Files  (*.jpg)", false);
			chooser.AddFilter("pdf", "PDF Files  (*.pdf)", false);
			chooser.AddFilter("png", "PNG Files  (*.png)", false);
			chooser.SetFileFilter();

			ImagePath = chooser.GetSelectedPath(this);
			if (ImagePath == null)return;

			// append file extension if user not provided one
			String tmpname = ImagePath.substring(ImagePath.lastIndexOf(File.separator)+1);
			// Only the part after the last separator is tested, so a dot in a directory name does
			// not count. For example, "out/plot" with the JPEG filter becomes "out/plot.jpg".
			if (tmpname.indexOf('.') < 0) {
				FileFilter f = chooser.getFileFilter();
				String s = f.getDescription();
				if (s.startsWith("TIFF"))
					ImagePath = ImagePath.concat(".tif");
				if (s.startsWith("PDF"))
					ImagePath = ImagePath.concat(".pdf");
				if (s.startsWith("JPEG"))
					ImagePath = ImagePath.concat(".jpg");
				if (s.startsWith("PNG"))
					ImagePath = ImagePath.concat(".png");
			}
		} else {
				MyFileChooser chooser = new MyFileChooser(MyDirs.GetDirectory(MyDirectories.IMAGE_DIR), 1,
						1, "Assign directory to hold output image files", false);

				ImagePath = chooser.GetSelectedPath(this);
				if (ImagePath == null)return;
				MyDirs.SetDirectory(chooser.getCurrentDirectory(), MyDirectories.IMAGE_DIR);
		}
		Path.setText(ImagePath);
	}

	/**
	 * Inline switches the list to multi-page TIFF formats, and every other type restores the 2D
	 * list. Either way the selection resets to index 0, which updates the compression controls
	 * through FormatLst_actionPerformed only if MyComboBox fires an action event.
	 */
	protected void ChangeFormatList(int disp) {
		if (disp == Inline)
			ImageFormatLst.ReplaceList(Formats3D, 0);
		else
			ImageFormatLst.ReplaceList(Formats2D, 0);
	}


	   // redirect requests for annotation format info to the annotation panel
	protected int GetCdpByte() {
		return JpAnnotation.GetCdpByte();
	}

	protected int GetCdpFormat() {
		return JpAnnotation.GetCdpFormat();
	}

	protected int GetSpByte() {
		return JpAnnotation.GetSpByte();
	}

	protected int GetSpFormat() {
		return JpAnnotation.GetSpFormat();
	}

	protected int GetInlineByte() {
		return JpAnnotation.GetInlineByte();
	}

	protected int GetXlineByte() {
		return JpAnnotation.GetXlineByte();
	}

	protected int GetInlineFormat() {
		return JpAnnotation.GetInlineFormat();
	}


	// put plotting parameters into TraceDisplayParameters object
	protected void DisplayParametersUpdate() {

		// This stays 0 (Trace) in all-files mode because there is no plot range panel to ask.
		int rngtype;                         //  image plot range type, if any

		Parms.SetVariableAreaColour(JpPlotParms.GetVaColour());
		Parms.SetTraceDisplayMode(JpPlotParms.GetPlotMode());
		Parms.SetVariableDensityColour(JpPlotParms.GetVariableDensityColour());
		Parms.SetTracesPerInch(JpPlotParms.GetTracesPerInch());
		Parms.SetInchesPerSecond(JpPlotParms.GetInchesPerSecond());

		// In all-files mode the annotation increment is fixed at 10, and the type, multiple and
		// scalar keep whatever Parms already held.
		if (JpPlotRange == null) {
			Parms.SetImageAnnotationIncrement(10);
		} else {
			Parms.SetImageAnnotationIncrement(JpAnnotation.GetAnnotationIncrement());
			Parms.SetImageAnnotationType(JpAnnotation.GetAnnotationType());
			Parms.SetImageAnnotationMultiple(JpAnnotation.GetAnnotationMultiple());
			Parms.SetSpScalar(JpAnnotation.GetSpScalar());
		}

		Parms.SetExcursion(JpPlotParms.GetTraceExcursion());
		// Either a windowed scale (start and end) or a fixed scale is written. The unused settings
		// are left untouched.
		if (JpPlotParms.ScaleWindows()) {
			Parms.SetScaleWindows(true);
			Parms.SetScaleWinStart(JpPlotParms.GetScaleWindStart());
			Parms.SetScaleWinEnd(JpPlotParms.GetScaleWindEnd());
		}
		else {
			Parms.SetScaleWindows(false);
			Parms.SetFixedScale(JpPlotParms.GetFixedScale());
		}

		Parms.SetNormalPolarity(JpPlotParms.NormalPolarity());
		Parms.SetRightToLeft(JpPlotParms.RightToLeft());

		// The list is editable, so a typed non-integer such as "150dpi" makes parseInt throw
		// NumberFormatException.
		Parms.SetResolution(Integer.parseInt((String)ResolutionList.getSelectedItem()));

		// Stripe values are written only when striping is chosen. Otherwise the earlier stripe
		// values stay in Parms.
		if (JpDisplayOptions.StripePlot()) {
			Parms.SetStripeLen(JpDisplayOptions.GetStripeLen());
			Parms.SetStripeStep(JpDisplayOptions.GetStripeStep());
			Parms.SetBlankStripes(JpDisplayOptions.BlankStripes());
		}

		// The checkbox array is read by position: elements 0 to 6 map to the intervals 1000, 500,
		// 200, 100, 50, 10 and 5, so it must hold at least seven entries.
		boolean[] tlines = JpPlotParms.GetTimingLines();
		Parms.SetTimeLine(1000, tlines[0]);
		Parms.SetTimeLine(500, tlines[1]);
		Parms.SetTimeLine(200, tlines[2]);
		Parms.SetTimeLine(100, tlines[3]);
		Parms.SetTimeLine(50, tlines[4]);
		Parms.SetTimeLine(10, tlines[5]);
		Parms.SetTimeLine(5, tlines[6]);
		Parms.SetTraceLines(JpPlotParms.TraceLines());

		rngtype = 0;
		if (!AllFiles)
			rngtype = JpPlotRange.GetDisplayType();

	   // pass annotation header byte and format args according to plot range type
	   if ((rngtype == Inline) || (rngtype == Xline)) {
		   // Slot 1 takes the inline header byte and slot 2 the crossline byte. For other range
		   // types, slot 1 takes the shotpoint byte and slot 2 the CDP byte.
		   Parms.SetAnnotByte(1, JpAnnotation.GetInlineByte());
		   Parms.SetAnnotByte(2, JpAnnotation.GetXlineByte());
		   Parms.SetAnnotFormat(1, JpAnnotation.GetInlineFormat());
		   Parms.SetAnnotFormat(2, JpAnnotation.GetInlineFormat());
		} else {
		   Parms.SetAnnotByte(1, JpAnnotation.GetSpByte());
		   Parms.SetAnnotByte(2, JpAnnotation.GetCdpByte());
		   Parms.SetAnnotFormat(1, JpAnnotation.GetSpFormat());
		   Parms.SetAnnotFormat(2, JpAnnotation.GetCdpFormat());
		}
		Parms.SetAnnotInc(JpAnnotation.GetAnnotationIncrement());

		// Marks Parms as changed so its readers can tell new settings were applied.
		Parms.SetUpdated(true);
	}


	// separate thread to write image file
	private class WriteImageThread extends Thread {

		private String ImgExt;                        // image file format extension
		private JDialog MyParent;
		private float CompLevel;

		/**
		 * Reads the Swing controls on the constructing thread, before start. For lossy TIFF, a
		 * slider value of 50 gives CompLevel 0.5. Every other format gets -1.
		 */
		private WriteImageThread(JDialog parent, String imgext) {
			super();
			MyParent = parent;
			ImgExt = imgext;
			if (ImageFormatLst.getSelectedIndex() == 0) {
				CompLevel = CompressionSlider.getValue();
				CompLevel = (float) (CompLevel / 100.0);
			}
			else
				CompLevel = -1;
		}

		/**
		 * Builds the range from the panel, flooring the start and rounding the end: 10.7 to 20.5
		 * becomes 10 to 21. Inline and Xline types go to Create3DPlot and all others to
		 * CreatePlot. A false return is reported as a user halt. Finally the progress monitor is
		 * hidden and the outer dialog is disposed.
		 */
		public void run() {
			boolean ret;
			ImageFileRange Range = new ImageFileRange(SegyPath);
			int nval = (int)Math.floor(JpPlotRange.GetStart());
			Range.SetFirstTrace(nval);
			nval = Math.round(JpPlotRange.GetEnd());
			Range.SetLastTrace(nval);
			Range.SetTraceInc(JpPlotRange.GetIncrement());
			Range.SetDisplayType(JpPlotRange.GetDisplayType());

			ProgMon = new MyProgressMonitor(MyParent, 1, "Write trace display image file");

			MyImageFileWriter ImgWriter = new MyImageFileWriter(ImgExt, CompLevel, Parms,
					JpDisplayOptions.DrawTitleBlock(), JpDisplayOptions.EbcdicFormat(), JpPlotRange.ShowDeadTraces(),
					MyDirs, Parent, Licensee);

			Segy_2 segy = new Segy_2(new File(SegyPath), true);
			int ptype = JpPlotRange.GetDisplayType();
			if ((ptype == Inline) || (ptype == Xline))
				ret = ImgWriter.Create3DPlot(segy, SegyPath, ImagePath, Range, ProgMon);
			else
				ret = ImgWriter.CreatePlot(segy, SegyPath, ImagePath, Range, ProgMon);
			if (!ret)
				JOptionPane.showMessageDialog(MyParent,
						"Write trace display image file halted by user.",
						"ImageFiledlg", JOptionPane.INFORMATION_MESSAGE);
			else
				JOptionPane.showMessageDialog(Parent,
						"Trace display image file complete.", "ImageFileDlg",
						JOptionPane.INFORMATION_MESSAGE);
			ProgMon.setVisible(false);
			MyParent.setVisible(false);
			MyParent.dispose();
		}
	}


	/**
	 * Lists every working set with a checkbox, its read-only SEGY path and an editable output
	 * path, and writes the selected rows on a background thread.
	 */
	private class MultiImageFileExportDlg extends JDialog {

		// components

		private JScrollPane scrollpane;
		private FilesPanel DlgPanel;
		private String ImgExt;

		private MultiImageFileExportDlg(String BasePath, String Ext) {
			super();

			// change to non-compressed if compressed selected
			if (Ext.equals("tiflossy") || Ext.equals("tiflossless"))
				Ext = "tif";
			ImgExt = Ext;
			// dialog parameters
			setSize(new Dimension(560, 300));
			Container pane = getContentPane();
			setTitle("Create Image Files");
			setModal(true);
			pane.setLayout(new BorderLayout());

			JLabel TopLabel = new JLabel("Export      SEGY File                                          Image File ");
			pane.add("North", TopLabel);

			DlgPanel = new FilesPanel(BasePath, ImgExt);
			scrollpane = new JScrollPane(DlgPanel);
			pane.add("Center", scrollpane);

			JPanel Bottom = new JPanel();
			Bottom.setLayout(new BorderLayout());
			Bottom.setPreferredSize(new Dimension(650, 60));

			// OK button
			MyButton OkBtn = new MyButton("OK");
			OkBtn.setPreferredSize(new Dimension(120, 40));
			OkBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					Btn_actionPerformed(e, true);
				}
			});
			Bottom.add("West", OkBtn);

			// cancel button
			MyButton CancelBtn = new MyButton("Cancel");
			CancelBtn.setPreferredSize(new Dimension(120, 40));
			CancelBtn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					Btn_actionPerformed(e, false);
				}
			});
			Bottom.add("East", CancelBtn);

			pane.add("South", Bottom);
		}                 // end of MultiImageFileExportDlg constructor


		// respond to OK or Cancel. n.b. extensions have already been added
		private void Btn_actionPerformed(ActionEvent e, boolean ok) {

			if (ok) {
				DisplayParametersUpdate();
				 // CheckForDupNames returns true when duplicates exist, so the thread starts only
				 // when the selected output names are distinct.
				 if (!DlgPanel.CheckForDupNames()) {
					new MultImageThread(this).start();
					setVisible(false);
				}
				else {
					JOptionPane.showMessageDialog(DlgPanel,
							"Duplicate output filenames in list.\nCheck and modify names", "ImageFileDlg",
							JOptionPane.INFORMATION_MESSAGE);
				}
			} else
				setVisible(false);
		}                                  // end of Btn_actionPerformed


		// separate thread to write multiple image files
		private class MultImageThread extends Thread {

			int fn = 0;
			/**
			 * Field initialisers run at construction, so the file count is fixed when the thread
			 * is created.
			 */
			int nfiles = DlgPanel.Export.length;           // number of SEGY files to export
			JDialog MyParent;
			float CompLevel;

			public MultImageThread(JDialog parent) {
				super();
				MyParent = parent;
				// The slider is read for every format here. For example, a value of 30 gives 0.3.
				CompLevel = CompressionSlider.getValue();
				CompLevel = (float) (CompLevel / 100.0);
			}


			public void run() {

				// With more than one file, bar 0 runs from 0 to nfiles and advances once per row,
				// including rows that are not selected.
				if (nfiles > 1) {
					ProgMon = new MyProgressMonitor(MyParent, 2,
							"Write trace display image files");
					ProgMon.SetRange(0, 0, nfiles);
					ProgMon.ShowBar(0, true);
					ProgMon.setVisible(true);
				} else
					ProgMon = new MyProgressMonitor(MyParent, 1,
							"Write trace display image files");

				for (int i = 0; i < nfiles; i++) {         // loop over SEGY files

					if (nfiles > 1) {
						ProgMon.SetString(0, new String(DlgPanel.ImagePath[i].getText()));
						ProgMon.SetValue(0, i+1);
					}

					// Only checked rows are written, each over the whole file: traces 1 to
					// NumberOfTraces with step 1, using the Trace type.
					if (DlgPanel.Export[i].isSelected()) {
						MyImageFileWriter ImgWriter = new MyImageFileWriter(ImgExt, CompLevel, Parms,
								JpDisplayOptions.DrawTitleBlock(), JpDisplayOptions.EbcdicFormat(), true,
								MyDirs, Parent, Licensee);

						String path = DlgPanel.SegyPath[i].getText();
						Segy_2 segy = new Segy_2(new File(path), true);
						ImageFileRange Range = new ImageFileRange(path);
						Range.SetFirstTrace(1);
						Range.SetLastTrace(segy.NumberOfTraces());
						Range.SetTraceInc(1);
						Range.SetDisplayType(Trace);

						boolean ret = ImgWriter.CreatePlot(segy, path,
								 DlgPanel.ImagePath[i].getText(), Range, ProgMon);
						// A halt is reported for that file only, and the loop continues with the
						// next row.
						if (!ret)
							JOptionPane.showMessageDialog(MyParent,
									"Write trace display image file halted by user.",
									"ImageFiledlg", JOptionPane.INFORMATION_MESSAGE);
					}
				}
				// The completion message appears after the loop, even if some files were halted.
				ProgMon.setVisible(false);
				JOptionPane.showMessageDialog(Parent,
						"Trace display image file complete.", "ImageFileDlg",
						JOptionPane.INFORMATION_MESSAGE);
				MyParent.setVisible(false);
				MyParent.dispose();
			}
		}       // end of MultImageThread


		// panel containing list of files
		private class FilesPanel extends JPanel {

			// components
			protected JCheckBox[] Export;                     // flag to export file
			protected MyTextField[] SegyPath;                   // input segy path
			protected MyTextField[] ImagePath;                  // output image path

			/**
			 * Each default output is BasePath, the separator, the SEGY name cut after its last
			 * dot, and then ext. For example, "/out" and "l1.sgy" with "tif" give "/out/l1.tif".
			 */
			private FilesPanel(String BasePath, String ImgExt) {
				super();

				String ext = ImgExt;
				if (ext.equals("tifcomp"))
					ext = "tif";

				int nfiles = SegyFiles.size();
				Export = new JCheckBox[nfiles];
				SegyPath = new MyTextField[nfiles];
				ImagePath = new MyTextField[nfiles];

				for (int i = 0; i < nfiles; i++) {
					WorkingSet set = (WorkingSet) SegyFiles.get(i);
					File f = set.GetFile();
					String fname = f.getPath();
					Export[i] = new JCheckBox();
					Export[i].setPreferredSize(new Dimension(25, 25));
					Export[i].setSelected(set.GetSelected());

					SegyPath[i] = new MyTextField(fname);
					SegyPath[i].setEditable(false);
					SegyPath[i].setPreferredSize(new Dimension(220, 25));

					fname = BasePath;
					fname = fname + File.separator + f.getName();
					fname = fname.substring(0, fname.lastIndexOf('.') + 1);
					fname = fname + ext;

					ImagePath[i] = new MyTextField(fname);
					ImagePath[i].setEditable(true);
					ImagePath[i].setPreferredSize(new Dimension(220, 25));
				}
				setLayout(null);
				// The height is 10 plus 25 pixels per row, which lets the scroll pane scroll a
				// long list.
				setPreferredSize(new Dimension(535, 10 + nfiles * 25));

				int Y = 5;
				for (int i = 0; i < nfiles; i++) {
					addComponent(this, Export[i], 2, Y, 20, 20);
					addComponent(this, SegyPath[i], 30, Y, 250, 20);
					addComponent(this, ImagePath[i], 285, Y, 250, 20);
					Y += 25;
				}
			}         // end of FilesPanel constructor


			private void addComponent(Container container, Component c, int x, int y, int width, int height) {
				c.setBounds(x, y, width, height);
				container.add(c);
			}

			// check for duplicate output file path names
			private boolean CheckForDupNames() {
				// Only checked rows are collected, and the names are compared as exact strings.
				// For example, "a.tif", "b.tif", "a.tif" finds a match for index 0 at index 2 and
				// returns true. With zero or one checked row the loop does not run, so the result
				// is false.
				Vector fnames = new Vector();
				for (int i = 0; i < Export.length; i++) {
					if (Export[i].isSelected())
						fnames.add(new String(ImagePath[i].getText()));
				}
				int index;
				for (int i = 0; i < (fnames.size() - 1); i++) {
					Object fname = fnames.get(i);
					index = fnames.indexOf(fname, i+1);
					if (index != -1)
						return true;
				}
				return false;
			}
		}                                  // end of FilesPanel definition

	}           // end of MultiImageFileExportDlg

}                                          // end of ImageFileDlg
