package TordeZa;

import MyUtils.MyButton;
import MyUtils.MyFileFilter;
import MyUtils.MyProgressMonitor;
import MyUtils.MyTextField;

import Segy.Segy_2;

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.sun.media.imageioimpl.plugins.tiff.TIFFImageWriterSpi;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.spi.IIORegistry;
import javax.imageio.stream.FileImageOutputStream;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 *
 * Get parameters for exporting time slice images - size, format and output
 * directory.
 *
 */
public class TimeSliceExportDlg extends JDialog {

	/**
	 * Parameters tor time slice live display
	 */
	private TimeSliceDisplayParms Parms;
	/**
	 * Seismic trace bins for time slice
	 */
	private ArrayList Bins;
	/**
	 * Bins for line annotation
	 */
	private ArrayList AnnotBins;
	/**
	 * Array of sample indices that are to to be exported
	 */
	private int SliceSamples[];
	/**
	 * Sample rate (milliseconds)
	 */
	private int Srate;
	/**
	 * Width of one exported time slice image
	 */
	private MyTextField TfWidth;
	/**
	 * Height of one exported time slice image
	 */
	private MyTextField TfHeight;
	/**
	 * Output file
	 */
	private MyTextField TfOutput;
	/**
	 * Image size is in inches
	 */
	private JRadioButton RbInches;
	/**
	 * Image size is in centimetres
	 */
	private JRadioButton RbCentimetres;
	/**
	 * Export as multipage TIFF file
	 */
	private JRadioButton RbTiff;
	/**
	 * Export as multipage PDF file
	 */
	private JRadioButton RbPdf;
	/**
	 * The 3D seismic dataset object
	 */
	private Segy_2 Segy3D;

	/**
	 *
	 * Ctor for time slice export parameters
	 *
	 * @param parent Parent dialog
	 * @param parms Aspects of time slice image
	 * @param bins SEGY traces for analysis
	 * @param annotbins SEGY traces for annotation
	 * @param slices time slice samples that will be exported as images
	 * @param segy SEGY 3D model
	 *
	 */
	public TimeSliceExportDlg(JDialog parent, TimeSliceDisplayParms parms,
			ArrayList bins, ArrayList annotbins, int slices[], Segy_2 segy) {

		this.Parms = parms;
		this.Bins = bins;
		this.AnnotBins = annotbins;
		this.SliceSamples = slices;
		this.Segy3D = segy;
		// The sample rate is truncated to whole milliseconds. All slice times in titles and
		// progress text are multiples of it.
		this.Srate = (int) this.Segy3D.SampleRateInMilliSeconds();

		// Components must exist before the dialog is shown. The constructor does not return until
		// setVisible(true) has been called.
		this.Initialize();
		this.setLocationRelativeTo(parent);
		this.setVisible(true);
	}

	/**
	 * Initialize and display dialog
	 */
	private void Initialize() {

		this.setSize(new Dimension(600, 420));
		JLabel label_1 = new JLabel("Enter size for one time slice display");

		JLabel label_2 = new JLabel("Size in");
		this.RbInches = new JRadioButton("Inches", true);
		this.RbCentimetres = new JRadioButton("Centimetres");
		ButtonGroup bg = new ButtonGroup();
		bg.add(RbInches);
		bg.add(RbCentimetres);

		JLabel label_3 = new JLabel("Width");
		JLabel label_4 = new JLabel("Height");
		this.TfWidth = new MyTextField("12");
		this.TfHeight = new MyTextField("12");

		this.RbTiff = new JRadioButton("Export as multi-page TIFF file", true);
		this.RbPdf = new JRadioButton("Export as multi-page PDF file");
		ButtonGroup bg2 = new ButtonGroup();
		bg2.add(RbTiff);
		bg2.add(RbPdf);

		JLabel label_5 = new JLabel("Output File");
		MyButton BtBrowse = new MyButton("Browse", "Browse for export file");
		BtBrowse.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				BtBrowse_actionPerformed(e);
			}
		});
		this.TfOutput = new MyTextField();
		MyButton BtExport = new MyButton("Export", "Export time slices to file");
		BtExport.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				BtExport_actionPerformed(e);
			}
		});

	    MyButton BtCancel = new MyButton("Close", "Close this dialog");
	    BtCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				BtCancel_actionPerformed(e);
			}
	    });


        JPanel contentPane = (JPanel) getContentPane();
        // With no layout manager, every component relies on the fixed bounds given to addComponent
        // and on the 600 by 420 dialog size.
        contentPane.setLayout(null);

        addComponent(contentPane, label_1, 10, 10, 550, 20);
        addComponent(contentPane, label_2, 10, 40, 90, 20);
        addComponent(contentPane, this.RbInches, 100, 40, 150, 20);
        addComponent(contentPane, this.RbCentimetres, 250, 40, 150, 20);

		addComponent(contentPane, label_3, 10, 80, 100, 25);
		addComponent(contentPane, label_4, 10, 110, 100, 25);
		addComponent(contentPane, this.TfWidth, 120, 80, 100, 25);
		addComponent(contentPane, this.TfHeight, 120, 110, 100, 25);

		addComponent(contentPane, this.RbTiff, 10, 190, 500, 25);
		addComponent(contentPane, this.RbPdf, 10, 220, 500, 25);

		addComponent(contentPane, label_5, 150, 260, 200, 20);
		addComponent(contentPane, BtBrowse, 10, 290, 100, 40);
		addComponent(contentPane, this.TfOutput, 120, 290, 500, 25);

		addComponent(contentPane, BtExport, 10, 340, 100, 40);
	    addComponent(contentPane, BtCancel, 490, 340, 100, 40);


	}

	/**
	 *
	 * AddComponent method
	 *
	 * @param container Container to which this component is to be added
	 * @param c Component to be added
	 * @param x Horizontal ordinate.
	 * @param y Vertical ordinate.
	 * @param width Width
	 * @param height Height
	 *
	 */
	private void addComponent(Container container, Component c, int x, int y,
			int width, int height) {
		c.setBounds(x, y, width, height);
		container.add(c);
	}

	/**
	 * Event handler
	 */
	@Override
	protected void processWindowEvent(WindowEvent e) {

		super.processWindowEvent(e);
		// Closing only hides the dialog. The object and its entered values remain.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			this.setVisible(false);
		}
	}

	/**
	 * User has clicked on browse button. Get name and path of export.
	 *
	 * @param e Action event
	 */
	private void BtBrowse_actionPerformed(ActionEvent e) {

		JFileChooser chooser = new JFileChooser(new File(System
				.getProperty("user.dir")));
		MyFileFilter tiffilter = new MyFileFilter(new String[] { "tif" },
				"TIFF file,  (*.tif)");
		MyFileFilter pdffilter = new MyFileFilter(new String[] { "pdf" },
				"PDF file,  (*.pdf)");

		chooser.addChoosableFileFilter(tiffilter);
		chooser.addChoosableFileFilter(pdffilter);

		if (this.RbTiff.isSelected()) {
			chooser.setFileFilter(tiffilter);
		} else {
			chooser.setFileFilter(pdffilter);
		}

		int retval = chooser.showSaveDialog(this);
		if (retval != JFileChooser.APPROVE_OPTION) {
			return;
		}

		this.TfOutput.setText(chooser.getSelectedFile().getPath());
	}

	/**
	 * User has clicked on export button. Get all slices and save as images.
	 *
	 * @param e Action event
	 */
	private void BtExport_actionPerformed(ActionEvent e) {

		// Each click starts a separate export thread, so the dialog stays responsive while slices
		// are written.
		TimeSlicePlot Slice = new TimeSlicePlot(this);
		Slice.start();
	}

	/**
	 * User has clicked on cancel button. Hide this dialog.
	 *
	 * @param e Action event
	 */
	private void BtCancel_actionPerformed(ActionEvent e) {

		this.setVisible(false);
	}

	/**
	 * Displays time slice and saves image
	 */
	private class TimeSlicePlot extends Thread {

		/**
		 * Parent dialog
		 */
		private JDialog MyParent;
		/**
		 * Origin of the time slice plot in metres.
		 */
		private float Xorg, Yorg;
		/**
		 * Palette of colours for peak (positive) values
		 */
		private Color PeakColours[];
		/**
		 * Palette of colors for trough (negative) values
		 */
		private Color TroughColours[];
		/**
		 * Scale factor in pixels per metre.
		 */
		private float PixelsPerMetre;
		/**
		 * Number of pixels per inch
		 */
		private int PixelInch;
		/**
		 * Width of image in pixels
		 */
		private int WidthInPixels;
		/**
		 * Height of image in pixels
		 */
		private int HeightInPixels;
		/**
		 * Progress monitor for all images.
		 */
		private MyProgressMonitor ProgMon;
		/**
		 * Colours for the slice and for the colour bar at the bottom of the
		 * individual images.
		 */
		private VdColours Bars;
		/**
		 * Scale factor from sample amplitude to colour index.
		 */
		private float SampScalar;

		/**
		 * Ctor
		 *
		 * @param parent JDialog parent dialog
		 */
		private TimeSlicePlot(JDialog parent) {

			this.MyParent = parent;
		}

		/**
		 * Draws each time slice and writes it to the export file.
		 */
		@Override
		public void run() {

			// Width and height are in inches, or centimetres (1 inch = 2.54
			// centimetres)
			float cm2in = 0.393701f;
			float Width;
			float Height;
			try {
				Width = Float.parseFloat(TfWidth.getText());
				Height = Float.parseFloat(TfHeight.getText());
			} catch (NumberFormatException e) {
				JOptionPane.showMessageDialog(MyParent,
						"Width and height must be numbers.",
						"TimeSliceExportDlg", JOptionPane.ERROR_MESSAGE);
				return;
			}

			// Image is square
			Width = Math.min(Width, Height);
			Height = Width;

			if (TimeSliceExportDlg.this.RbCentimetres.isSelected()) {
				// For example, 30.48 cm * 0.393701 = 12 in.
				Width = Width * cm2in;
				Height = Height * cm2in;
			}

			// Calculate size of image in pixels
			PixelInch = 144;
			// At 144 pixels per inch, 12 in gives 1728 pixels.
			WidthInPixels = (int) (Width * PixelInch);
			HeightInPixels = WidthInPixels;

			// Calculate origin of plot in metres
			float ExtentX = Parms.MaxX - Parms.MinX;
			float ExtentY = Parms.MaxY - Parms.MinY;

			// Adjustment so activation region will not extend beyond pixel
			// extent
			ExtentX += ExtentX / 3;
			ExtentY += ExtentY / 3;
			ExtentX = Math.max(ExtentX, ExtentY);
			ExtentY = ExtentX;

			// Scal factor in pixels per metre
			PixelsPerMetre = (float) WidthInPixels / ExtentX;

			float CentralX = Parms.MinX + (Parms.MaxX - Parms.MinX) / 2;
			float CentralY = Parms.MinY + (Parms.MaxY - Parms.MinY) / 2;

			// Xorg and Yorg place the survey centre at the image centre. Yorg is negated because
			// drawing uses -(y + Yorg), which flips y so that larger y appears higher on the page.
			// y = CentralY plus half the image height in metres maps to pixel row 0.
			Xorg = CentralX - (WidthInPixels / 2) / PixelsPerMetre;
			Yorg = (CentralY + (HeightInPixels / 2) / PixelsPerMetre) * -1;

			// Get colour bars for peaks and troughs.
			Bars = new VdColours();
			PeakColours = Bars.GetPeakColourBar(Parms.TimeSliceColour);
			TroughColours = Bars.GetTroughColourBar(Parms.TimeSliceColour);

			// Sample values will be scaled according to the same criterion as
			// in the source 3D display
			if (Parms.ScaleType == 1) {
				// Colour index = |amplitude| * SampScalar. For example, with 64 colours and
				// FixedScale 1000 the scalar is 0.064, so amplitude 500 gives index 32 and 1000 or
				// more saturates at the last colour. Troughs use the same scalar, based on the
				// peak palette length.
				SampScalar = PeakColours.length / Parms.FixedScale;
			} else {
				SampScalar = PeakColours.length
						/ (Parms.MaxSamp * Parms.ScalePercentage);
			}

			// Start progress monitor for all images
			this.ProgMon = new MyProgressMonitor(MyParent, 1,
					"Export Timeslices to file ");
			this.ProgMon.SetRange(0, 0, SliceSamples.length);
			this.ProgMon.ShowBar(0, true);
			this.ProgMon.setVisible(true);

			// Create files to receive slices
			ExportFiles Exporter = new ExportFiles();
			// The file writer constructor interrupts this thread if the output file cannot be
			// created. This check stops the export before any slice is drawn.
			if (this.isInterrupted()) {
				this.ProgMon.setVisible(false);
				return;
			}

			// Draw a time slice
			for (int i = 0; i < SliceSamples.length; i++) {
				// This is the sample index times the sample rate in ms. For example, sample 250 at
				// 2 ms gives 500 ms.
				int SliceTime = SliceSamples[i] * Srate;

				// Create image buffer for full colour image
				BufferedImage ImageBuffer = new BufferedImage(WidthInPixels,
						HeightInPixels, BufferedImage.TYPE_INT_RGB);
				Graphics2D g2d = ImageBuffer.createGraphics();
				g2d.setBackground(Color.white);
				g2d.clearRect(0, 0, WidthInPixels, HeightInPixels);
				g2d.setStroke(new BasicStroke(1));
				g2d.setColor(Color.black);
				// From here on, drawing units are metres relative to Xorg and Yorg.
				g2d.scale(PixelsPerMetre, PixelsPerMetre);

				// Draw bins with samples at specified time
				this.DrawSlice(g2d, i);

				// Blur the image
				float Blur[] = { 0.04f, 0.04f, 0.04f, 0.04f, 0.04f, 0.04f,
						0.04f, 0.04f, 0.04f, 0.04f, 0.04f, 0.04f, 0.04f, 0.04f,
						0.04f, 0.04f, 0.04f, 0.04f, 0.04f, 0.04f, 0.04f, 0.04f,
						0.04f, 0.04f, 0.04f };

				Kernel blur = new Kernel(5, 5, Blur);
				ConvolveOp op = new ConvolveOp(blur, ConvolveOp.EDGE_NO_OP,
						null);
				// Annotation is drawn on the blurred copy so that lines and text stay sharp.
				BufferedImage BlurredImage = op.filter(ImageBuffer, null);
				Graphics2D g2db = BlurredImage.createGraphics();
				g2db.setStroke(new BasicStroke(1));
				g2db.setColor(Color.black);
				g2db.scale(PixelsPerMetre, PixelsPerMetre);

				// Draw page annotation and lines
				this.DrawAnnotation(g2db, i);
				this.DrawTopAnnotation(g2db, SliceTime);
				Exporter.Write(BlurredImage);
				g2d.dispose();

				this.ProgMon.SetString(0, new String("Exporting slice "
						+ SliceTime));
				this.ProgMon.SetValue(0, i + 1);

				// Cancelling is turned into an interrupt so that it takes the same exit path as a
				// failed file creation.
				if (this.ProgMon.IsCancelled()) {
					Thread.currentThread().interrupt();
				}
				if (this.isInterrupted()) {
					this.ProgMon.setVisible(false);
					JOptionPane.showMessageDialog(MyParent,
							"Time slice export halted by user.",
							"TimeSliceExportDlg", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
			}

			Exporter.Close();
			this.ProgMon.setVisible(false);

		}

		/**
		 *
		 * DrawSlice method
		 *
		 * @param g2d 2D graphics
		 * @param Indx Slice record number - an index.
		 *
		 */
		private void DrawSlice(Graphics2D g2d, int Indx) {

			for (int i = 0; i < Bins.size(); i++) {
				Bin3D bin = (Bin3D) Bins.get(i);
				float x = bin.GetX();
				float y = bin.GetY();
				// Indx is the slice's position in SliceSamples, not its sample number.
				float samp = bin.GetSample(Indx);
				int cindx;
				Color FillColours[];

				// Zero uses the peak palette. Negative samples are flipped so that the magnitude
				// indexes the trough palette.
				if (samp >= 0) {
					FillColours = PeakColours;
				} else {
					FillColours = TroughColours;
					samp *= -1;
				}

				// Select colour
				cindx = (int) Math.min(samp * SampScalar,
						FillColours.length - 1);
				cindx = Math.max(cindx, 0);
				g2d.setColor(FillColours[cindx]);

				// Trace rectangle depends on dataset orientation
				if ((Parms.InlineAzimuth >= 135 && Parms.InlineAzimuth <= 225)
						|| (Parms.InlineAzimuth >= 316 && Parms.InlineAzimuth <= 360)
						|| (Parms.InlineAzimuth >= 0 && Parms.InlineAzimuth <= 45)) {
					float fx = x - Xorg - (Parms.InlineSpacing / 2);
					float fy = ((y + Yorg + (Parms.XlineSpacing / 2)) * -1);
					g2d.fillRect((int) fx, (int) fy,
							Math.round(Parms.InlineSpacing),
							Math.round(Parms.XlineSpacing));
				} else {
					float fx = x - Xorg - (Parms.XlineSpacing / 2);
					float fy = ((y + Yorg + (Parms.InlineSpacing / 2)) * -1);
					g2d.fillRect((int) fx, (int) fy,
							Math.round(Parms.XlineSpacing),
							Math.round(Parms.InlineSpacing));
				}
			}
		}

		/**
		 *
		 * DrawAnotation method
		 *
		 * @param g2d 2D graphics
		 * @param indx Slice record number (index), currently unused.
		 *
		 */
		private void DrawAnnotation(Graphics2D g2d, int indx) {

			g2d.setColor(Color.black);

			int x1, x2, y1, y2, Lnum;

			// AnnotBins holds pairs: element i is one end of a line and i + 1 the other. An odd
			// count throws IndexOutOfBoundsException on the last pair.
			for (int i = 0; i < AnnotBins.size(); i += 2) {
				Bin3D bin = (Bin3D) AnnotBins.get(i);
				x1 = (int) bin.GetX();
				y1 = (int) bin.GetY();

				bin = (Bin3D) AnnotBins.get(i + 1);
				x2 = (int) bin.GetX();
				y2 = (int) bin.GetY();

				if (Parms.GridLines == true) {
					g2d.drawLine((int) (x1 - Xorg),
							(int) ((y1 + Yorg) * -1.0f), (int) (x2 - Xorg),
							(int) ((y2 + Yorg) * -1.0f));
				}

				// Label each line with its line number at both ends
				if (bin.GetTraceNum() == 1) {
					Lnum = bin.GetInline();
				} else {
					Lnum = bin.GetXline();
				}

				this.AnnotateLine(g2d, Lnum, x1, y1, x2, y2);
			}
		}

		/**
		 *
		 * AnnotateLine method
		 *
		 * @param g2d 2D graphics
		 * @param Lnum Line number to write at both ends of the line
		 * @param x1 Start of line (left end), x-component in device
		 *            coordinates.
		 * @param y1 Start of line (left end), y-component in device
		 *            coordinates.
		 * @param x2 End of line (right end), x-component in device coordinates.
		 * @param y2 End of line (right end), y-component in device coordinates.
		 *
		 */
		private void AnnotateLine(Graphics2D g2d, int Lnum, int x1, int y1,
				int x2, int y2) {

			// Old font is saved and restored to prevent side-effects
			Font OldFont = g2d.getFont();
			FontMetrics fm;
			int w, h;
			// The font size is given in metres because g2d is scaled to metres, so the text
			// renders at about 12 px. For example, at 0.432 px/m the size is (int) 27.78 = 27 m,
			// which is about 11.7 px. Once PixelsPerMetre exceeds 12, the cast makes the size 0.
			g2d.setFont(new Font("Monospaced", Font.PLAIN, (int) (12 / PixelsPerMetre)));
			fm = g2d.getFontMetrics(g2d.getFont());

			String Lname = String.valueOf(Lnum);
			w = fm.stringWidth(Lname) / 2;
			h = fm.getHeight();

			double TextAngle = java.lang.Math.toRadians(0.0);
			Font ThisFont = g2d.getFont();
			Font rotf = ThisFont.deriveFont(AffineTransform
					.getRotateInstance(TextAngle));
			g2d.setFont(rotf);

			// The sign of h moves each label past its end of the line, outward along y. The end
			// with the larger y gets its label above that end, and the other end's label goes
			// below. w is half the text width, which centres each label on its end point.
			if (y2 > y1) {
				h = fm.getHeight();
			} else {
				h = fm.getHeight() * -1;
			}

			g2d.drawString(Lname, (int) (x2 - Xorg - w),
					(int) ((y2 + Yorg + h) * -1));
			g2d.drawString(Lname, (int) (x1 - Xorg - w),
					(int) ((y1 + Yorg - h) * -1));

			g2d.setFont(OldFont);
		}

		/**
		 *
		 * DrawTopAnotation method
		 *
		 * @param g2d Graphics2D for drawing, scaled to metres on entry.
		 * @param SliceTime Integer time of slice in milliseconds.
		 *
		 */
		private void DrawTopAnnotation(Graphics2D g2d, int SliceTime) {

			// Page annotation is drawn in pixels
			FontMetrics fm;
			int w, h;

			// This undoes the metre scale so the page annotation and colour bar are placed in
			// pixels. g2d is left in pixel units afterwards.
			g2d.scale(1 / PixelsPerMetre, 1 / PixelsPerMetre);
			g2d.setStroke(new BasicStroke(1));
			g2d.setColor(Color.black);

			// Old font is saved and restored to prevent side-effects
			Font OldFont = g2d.getFont();
			g2d.setFont(new Font("Serif", Font.PLAIN, 24));
			String time = new String("Time " + SliceTime + " ms.");
			fm = g2d.getFontMetrics(g2d.getFont());
			w = fm.stringWidth(time);
			h = fm.getHeight();
			// The title baseline is one line height below the top edge.
			g2d.drawString(time, (WidthInPixels / 2) - w / 2, h); // time slice
																	// time
																	// title

			g2d.setFont(new Font("Serif", Font.PLAIN, 18));
			fm = g2d.getFontMetrics(g2d.getFont());
			int w2 = fm.stringWidth(Segy3D.GetFilePath());
			int h2 = fm.getHeight();
			// The baseline sits two title heights plus two path heights below the top.
			g2d.drawString(Segy3D.GetFilePath(), (WidthInPixels / 2) - w2 / 2,
					(h2 * 2) + h * 2); // segy file path

			// The colour bar top sits 80 px above the image bottom, and its labels are 30 px
			// lower.
			DrawColourBar(g2d, WidthInPixels / 2, HeightInPixels);
			g2d.setFont(OldFont);
		}

		/**
		 *
		 * DrawColourBar method Draws a colour bar centred on x, above the
		 * ordinate y. The colour are drawn from left to right, from negative
		 * to positive.
		 *
		 * @param g2d The graphics in which the colour bar is to be drawn
		 * @param x Colour bar midpoint, x ordinate in device coordinates.
		 * @param y Bottom of the image, y ordinate in device coordinates.
		 *
		 */
		private void DrawColourBar(Graphics2D g2d, int x, int y) {

			int w, h;
			Color colours[];
			colours = Bars.GetColourBar(Parms.TimeSliceColour);
			w = 10;
			h = 10;
			// Each colour takes 10 px. For example, 64 colours give a 640 px bar centred on x.
			int ln = colours.length * w;

			for (int i = 0; i < colours.length; i++) {
				g2d.setColor(colours[i]);
				g2d.fillRect(x - ln / 2 + (w * i), y - 80, w, h);
				// at least for now, colour intervals are equal
			}

			String trough = new String("Maximum Trough");
			String peak = new String("Maximum Peak");
			g2d.getFont();
			g2d.setFont(new Font("Serif", Font.PLAIN, 12));
			FontMetrics fm = g2d.getFontMetrics(g2d.getFont());
			int lw = fm.stringWidth(peak);
			g2d.setColor(Color.black);
			// The trough label starts at the left end of the bar, and the peak label ends at the
			// right end.
			g2d.drawString(trough, x - ln / 2, y - 80 + h * 3);
			g2d.drawString(peak, x - ln / 2 + w * colours.length - lw,
					y - 80 + h * 3);
		}

		/**
		 * Opens files for writing (one file for all time slices) and defines
		 * methods to add images to files.
		 */
		private class ExportFiles {

			/**
			 * Object for writing tiff files
			 */
			private TiffWriter Tiffer;
			/**
			 * Object for writing pdf files
			 */
			private MyPdfWriter Pdfer;

			/**
			 * Ctor creates a instance of the image writer.
			 *
			 */
			private ExportFiles() {
				if (RbTiff.isSelected()) {
					Tiffer = new TiffWriter(TfOutput.getText());
				} else if (RbPdf.isSelected()) {
					Pdfer = new MyPdfWriter(TfOutput.getText(),
							TimeSlicePlot.this.WidthInPixels * 72 / TimeSlicePlot.this.PixelInch,
							TimeSlicePlot.this.HeightInPixels * 72 / TimeSlicePlot.this.PixelInch);
				}
			}

			/**
			 * Method to add a new image to the output file.
			 *
			 * @param ImageBuffer BufferedImage that will be appended to the
			 *            output file.
			 */
			private void Write(BufferedImage ImageBuffer) {
				if (RbTiff.isSelected()) {
					Tiffer.Write(ImageBuffer);
				} else if (RbPdf.isSelected()) {
					Pdfer.Write(ImageBuffer);
				}
			}

			/**
			 * Close image writer, which fills the output file and renders it
			 * readable.
			 */
			private void Close() {
				if (RbTiff.isSelected()) {
					Tiffer.Close();
				} else if (RbPdf.isSelected()) {
					Pdfer.Close();
				}
			}
		}

		/**
		 * Writes the actual image file.
		 */
		private class TiffWriter {

			/**
			 * Output stream
			 */
			private FileImageOutputStream TiffOpStream;
			/**
			 * Object for writing the tiff file.
			 */
			private ImageWriter writer;
			/**
			 * Properties for tiff writer.
			 */
			private ImageWriteParam writeParam;
			/**
			 * The output TIFF file.
			 */
			private File TiffFile;

			/**
			 * Ctor creates TIF file writer for writing one time slice at a
			 * time.
			 *
			 * @param path String Path of the output file
			 */
			private TiffWriter(String path) {

				IIORegistry registry = IIORegistry.getDefaultInstance();
				// The TIFF writer provider must be registered before the lookup below, or
				// getImageWritersByFormatName("TIFF") may return an empty iterator and next()
				// throws NoSuchElementException. Each export registers it again.
				registry.registerServiceProvider(new TIFFImageWriterSpi());

				try {
					// If TIFF file exists, replace it
					TiffFile = new File(path);
					if (TiffFile.exists()) {
						// FileImageOutputStream does not truncate an existing file, so a shorter
						// new TIFF would keep the old file's trailing bytes. Deleting the file
						// first ensures only the new sequence is left.
						TiffFile.delete();
					}

					TiffOpStream = new FileImageOutputStream(TiffFile);
					Iterator<?> imageWriters = ImageIO
							.getImageWritersByFormatName("TIFF");
					writer = (ImageWriter) imageWriters.next();
					writer.setOutput(TiffOpStream);
					writeParam = writer.getDefaultWriteParam();
					writeParam.setTilingMode(ImageWriteParam.MODE_DEFAULT);
					// This must precede writeToSequence. Each write then adds one page, and
					// endWriteSequence completes the file.
					writer.prepareWriteSequence(null);
				} catch (IOException e) {
					JOptionPane.showMessageDialog(MyParent,
							"Unable to create TIFF file " + path + "\n"
									+ e.getMessage(), "TimeSliceExportDlg",
							JOptionPane.ERROR_MESSAGE);
					// The interrupt is seen by run(), which stops before drawing.
					TimeSlicePlot.this.interrupt();
				}
			}

			/**
			 * Add a new image to the sequence
			 *
			 * @param ImageBuffer Next image in sequence.
			 */
			private void Write(BufferedImage ImageBuffer) {
				IIOImage iioImage = new IIOImage(ImageBuffer, null, null);
				try {
					// A failed page write is ignored and the export continues with the next slice.
					writer.writeToSequence(iioImage, writeParam);
				} catch (IOException e) {
				}
			}

			/**
			 * Close the writer, which completes the tif file.
			 */
			private void Close() {
				try {
					writer.endWriteSequence();
					TiffOpStream.close();
				} catch (IOException e) {
				}

				// The finished file is opened in the desktop's default viewer. Failures, such as
				// having no associated application, are ignored.
				Desktop dt = Desktop.getDesktop();
				try {
					dt.open(TiffFile);
				} catch (Exception e) {
				}
			}
		}

		/**
		 * Writes a PDF file.
		 */
		private class MyPdfWriter {

			/**
			 * File object for displaying PDF file.
			 */
			private File PdfFile;
			/**
			 * Stream for writing the file.
			 */
			private FileOutputStream PdfStream;

			/**
			 * An iText document, opened for writing PDF image pages.
			 */
			private Document document;

			/**
			 * Object for writing PDF.
			 */
			private PdfWriter writer;

			/**
			 * Ctor
			 *
			 * @param path String containing the file path of the output PDF
			 *            file.
			 * @param Width integer, the width of the pages.
			 * @param Height integer, the height of the pages.
			 */
			private MyPdfWriter(String path, int Width, int Height) {
				try {
					PdfFile = new File(path);
					FileOutputStream PdfStream = new FileOutputStream(PdfFile,
							false);
					Rectangle pagesize = new Rectangle(Width, Height);
					document = new Document(pagesize);
					writer = PdfWriter.getInstance(document, PdfStream);
					// The writer and document must both be open before any image is added.
					writer.open();
					document.open();
				} catch (Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(MyParent,
							"Unable to create PDF file " + path + "\n"
									+ e.getMessage(), "TimeSliceExportDlg",
							JOptionPane.ERROR_MESSAGE);
					TimeSlicePlot.this.interrupt();
				}
			}

			/**
			 * Write a single image to the PDF file.
			 *
			 * @param ImageBuffer BufferedImage to be written to the PDF file.
			 */
			private void Write(BufferedImage ImageBuffer) {
				try {
					Image image;
					image = Image.getInstance(writer, ImageBuffer, 1.0f);
					// The image is scaled to fit the page, so a 1728 px image on an 864 pt page is
					// shown at 144 pixels per inch.
					image.scaleToFit(document.getPageSize());

					if (PdfFile.length() == 0) {
						document.newPage();
					}
					document.add(image);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			/**
			 * Close the PDF writer, render the file readable and display PDF
			 * file.
			 */
			private void Close() {
				try {
					// Closing the document completes the PDF. Only after that is the file opened
					// for display.
					document.close();
					writer.close();
					Desktop dt = Desktop.getDesktop();
					dt.open(PdfFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}
}
