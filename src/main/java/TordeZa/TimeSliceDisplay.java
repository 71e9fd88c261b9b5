/*
 * Shows horizontal time slices through a 3D seismic volume in a window, one slice at a time, with
 * the mouse position, the nearest inline and crossline, a colour bar and buttons to step, zoom,
 * rescale, recolour, annotate and export. The outer frame holds the shared state: the bin list,
 * the slice sample indices, the current slice index, the zoom factor and the shared display
 * parameters. Each change of that state goes through Redraw, which builds a fresh inner
 * DisplayArea panel for the current slice and puts it in the scroll pane. DisplayArea maps bin map
 * coordinates to pixels, paints colour-coded cells, blurs them, overlays grid lines and line
 * numbers, and inverts the same mapping to report coordinates under the mouse.
 */
package TordeZa;

import MyUtils.MyButton;

import Segy.Segy_2;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public class TimeSliceDisplay extends JFrame implements ComponentListener
{
	private JPanel JpNorth;
	private JDialog MyParent;
	private TimeSliceDisplayParms Parms;
	/**
	 * Sample interval in whole milliseconds, truncated from the file's rate; multiplied by a
	 * slice's sample index to label its time.
	 */
	private int Srate;
	/**
	 * Bin3D entries; each cell of a slice is one bin, and the same list is searched for the bin
	 * nearest the mouse.
	 */
	private ArrayList Bins;
	/**
	 * Bin3D entries read in pairs, each pair being the two ends of one annotation line.
	 */
	private ArrayList AnnotBins;
	/**
	 * Sample index of each slice; SliceIndx selects the one on show, so it stays in 0..length-1.
	 */
	private int [] SliceSamples;
	private JLabel LbTime, LbX, LbY;
	private JLabel LbInline, LbXline;
	private JPanel JpColourBar;
	private JScrollPane Scroller;
	private int SliceIndx;
	private Segy_2 Segy3D;
	private DisplayArea Tslice;
	/**
	 * Magnification factor, starting at 1 and only doubled or halved, so it stays a power of two
	 * no smaller than 1.
	 */
	private int Zoom;
	
	
	public TimeSliceDisplay(JDialog parent,TimeSliceDisplayParms parms, 
							Segy_2 segy, ArrayList bins, int[] samples, ArrayList annotbins)
	{
		MyParent = parent;
		Parms = parms;
		Segy3D = segy;
		Srate = (int) Segy3D.SampleRateInMilliSeconds();
		Bins = bins;
		SliceSamples = samples;
		AnnotBins = annotbins;
		SliceIndx = 0;
		Tslice = null;
		Zoom = 1;
		// Initialize must run first: DisplayArea sizes itself from the scroll pane's viewport,
		// which does not exist until Initialize creates it. Tslice stays null until then so resize
		// events fired during setup skip Redraw.
		Initialize();
		Tslice = new DisplayArea(this,SliceIndx);
		Scroller.setViewportView(Tslice);
		setVisible(true);	
		setLocationRelativeTo(parent);
	}
	
	private void Initialize()
	{
		MyButton BtNext, BtPrevious, BtFirst, BtLast, BtClose;
		MyButton BtAnnotation, BtColours, BtScale, BtZoom, BtExport, BtUnZoom;
		JLabel LbMaxTrough, LbMaxPeak;

		setSize(new Dimension(1064, 830));
		this.setLayout(new BorderLayout());
		// create header panel
		JpNorth = new JPanel();
		JpNorth.setBorder(BorderFactory.createEtchedBorder());
		JpNorth.setPreferredSize(new Dimension(getWidth(), 70));
		JpNorth.setLayout(null);
		// create footer panel
		JPanel JpSouth = new JPanel();
		JpSouth.setBorder(BorderFactory.createEtchedBorder());
		JpSouth.setPreferredSize(new Dimension(getWidth(),100));
		JpSouth.setLayout(null);
		// create east panel
		JPanel JpEast = new JPanel();
		JpEast.setBorder(BorderFactory.createEtchedBorder());
		JpEast.setPreferredSize(new Dimension(10,getHeight()));
		// create west panel
		JPanel JpWest = new JPanel();
		JpWest.setBorder(BorderFactory.createEtchedBorder());
		JpWest.setPreferredSize(new Dimension(10,getHeight()));
		
		this.add("North",JpNorth);
		this.add("South",JpSouth);
		this.add("East",JpEast);
		this.add("West",JpWest);
		Scroller = new JScrollPane();
		Scroller.getVerticalScrollBar().setUnitIncrement(200);
		this.add("Center",Scroller);
		// Sample index times interval gives the slice time, e.g. sample 250 at 4 ms shows "Time
		// 1000".
		LbTime = new JLabel("Time " +SliceSamples[SliceIndx] *Srate);
		LbTime.setFont(new Font("Serif",Font.PLAIN,30));
		
		LbX = new JLabel("X = ");
		LbY = new JLabel("Y = ");
		LbX.setFont(new Font("Serif",Font.PLAIN,16));
		LbY.setFont(new Font("Serif",Font.PLAIN,16));
		LbInline = new JLabel("Inline = ");
		LbXline = new JLabel("Xline = ");
		LbInline.setFont(new Font("Serif",Font.PLAIN,16));
		LbXline.setFont(new Font("Serif",Font.PLAIN,16));

		VdColours bar = new VdColours();
		JpColourBar = bar.GetColourBar(Parms.TimeSliceColour,20);
		
		LbMaxTrough = new JLabel("Maximum trough");
		LbMaxPeak = new JLabel("Maximum peak");

		BtNext = new MyButton("Next",new ImageIcon(TimeSliceDisplay.class.getResource("images/next.gif")),
									"Display next time slice");
		BtNext.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e){ChangeSlice_actionPerformed(e,"next"); }
		});
		BtPrevious = new MyButton("Previous",new ImageIcon(TimeSliceDisplay.class.getResource("images/previous.gif")),
									"Display previous time slice");
		BtPrevious.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e){ChangeSlice_actionPerformed(e,"previous"); }
		});
		BtFirst = new MyButton("First",new ImageIcon(TimeSliceDisplay.class.getResource("images/first.gif")),
									"Display first time slice");
		BtFirst.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e){ChangeSlice_actionPerformed(e,"first"); }
		});
		BtLast = new MyButton("Last",new ImageIcon(TimeSliceDisplay.class.getResource("images/last.gif")),
									"Display last time slice");
		BtLast.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e){ChangeSlice_actionPerformed(e,"last");	}
		});
		
		BtClose = new MyButton("Close","Close this window");
		BtClose.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e){BtClose_actionPerformed(e);	}
		});
		
		BtAnnotation = new MyButton("Annotation","Change Annotation");
		BtAnnotation.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e){	BtAnnotation_actionPerformed(e); }
		});
		
		BtColours = new MyButton("Colours","Change colour bar");
		BtColours.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e){BtColours_actionPerformed(e); }
		});
		BtScale = new MyButton("Scaling","Change Sample Scaling");
		BtScale.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e){BtScale_actionPerformed(e); }
		});
		BtZoom = new MyButton("Zoom","Zoom in");
		BtZoom.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e){	BtZoom_actionPerformed(e);	}
		});
		BtUnZoom = new MyButton("UnZoom","Zoom out");
		BtUnZoom.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e){	BtUnZoom_actionPerformed(e);	}
		});
		BtExport = new MyButton("Export","Export to multi-page TIFF or PDF file");
		BtExport.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e){	BtExport_actionPerformed(e); }
		});
	
		
		// add north header compnents
		setTitle(Segy3D.GetFilePath());
		addComponent(JpNorth,LbTime,15,15,200,40);
		addComponent(JpNorth,LbX,220,5,130,30);
		addComponent(JpNorth,LbY,220,35,130,30);
		addComponent(JpNorth,LbInline,370,5,100,30);
		addComponent(JpNorth,LbXline,370,35,100,30);
		addComponent(JpNorth,JpColourBar,650,25,350,10);
		addComponent(JpNorth,LbMaxTrough,650,40,150,24);
		addComponent(JpNorth,LbMaxPeak,910,40,150,24);
		// add south footer compnents
		addComponent(JpSouth,BtNext,20,25,100,50);
		addComponent(JpSouth,BtPrevious,125,25,100,50);
		addComponent(JpSouth,BtFirst,230,25,100,50);
		addComponent(JpSouth,BtLast,335,25,100,50);
		addComponent(JpSouth,BtAnnotation,440,30,80,40);
		addComponent(JpSouth,BtScale,530,30,80,40);
		addComponent(JpSouth,BtColours,620,30,80,40);
		addComponent(JpSouth,BtZoom,710,30,80,40);
		addComponent(JpSouth,BtUnZoom,800,30,80,40);
		addComponent(JpSouth,BtExport,890,30,80,40);
		addComponent(JpSouth,BtClose,980,30,80,40);
		
		// Registered last, so any resize redraws the slice at the new viewport size once a display
		// area exists.
		addComponentListener(this);
	}
	private void addComponent(Container container,Component c, int x, int y,int width, int height)
	{
		c.setBounds(x, y, width, height);
		container.add(c);
	}
	protected void processWindowEvent(WindowEvent e)
	{
		super.processWindowEvent(e);
		// Closing only hides the frame; the object and its state stay alive.
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
			setVisible(false);

	}
	private void Redraw()
	{
		LbTime.setText("Time " + SliceSamples[SliceIndx] *Srate);
		// A new panel is built rather than repainting the old one, so the new slice index, zoom
		// and current Parms scale and colours are picked up in its constructor.
		Tslice = new DisplayArea(this,SliceIndx);
		Scroller.setViewportView(Tslice);
		JScrollBar sbh = Scroller.getHorizontalScrollBar();
		JScrollBar sbv = Scroller.getVerticalScrollBar();
		Rectangle bounds = Scroller.getViewport().getViewRect();
		// Moves each scroll bar to half its spare range so a zoomed view opens centred, e.g. a
		// maximum of 1600 with an 800-pixel view gives 400.
		sbh.setValue((sbh.getMaximum() -bounds.width)/2);
		sbv.setValue((sbv.getMaximum() -bounds.height)/2);
		validate();
	}
	private void BtClose_actionPerformed(ActionEvent e)
	{
		setVisible(false);
	}
	private void BtAnnotation_actionPerformed(ActionEvent e)
	{
		TsliceAnnotationDlg tsad = new TsliceAnnotationDlg(this,Parms);
		// The flag is read as soon as the dialog has been constructed; only when it is set are the
		// annotation pairs rebuilt from Parms and the bins.
		if (tsad.NewAnnotation == true)
		{
			TimeSliceAnnotation Tannot = new TimeSliceAnnotation(Parms,Bins);
			AnnotBins = Tannot.GetAnnotationBins();
			Redraw();
		}
	}
	private void BtColours_actionPerformed(ActionEvent e)
	{
		VdColours bar = new VdColours();
		VdColourDlg vcd = new VdColourDlg(this,Parms.TimeSliceColour);
		// The chosen bar is written back into the shared Parms, which the next DisplayArea reads
		// for its peak and trough colours, so Redraw must follow.
		Parms.TimeSliceColour = vcd.GetSelectedColourBar();
		JpColourBar.setVisible(false);
		// The header uses absolute positions, so the old bar is removed and its replacement put at
		// the same bounds.
		JpNorth.remove(JpColourBar);
		JpColourBar = bar.GetColourBar(Parms.TimeSliceColour,10);
		addComponent(JpNorth,JpColourBar,650,25,350,10);
		JpColourBar.setVisible(true);
		JpNorth.validate();
		Redraw();
		
	}
	private void BtScale_actionPerformed(ActionEvent e)
	{
		TsliceScaleDlg tsd = new TsliceScaleDlg(this,Parms);
		if (tsd.ReDraw() == true)
			Redraw();
	}
	private void BtZoom_actionPerformed(ActionEvent e)
	{
		Zoom *= 2;
		Redraw();
	}
	private void BtUnZoom_actionPerformed(ActionEvent e)
	{
			if (Zoom > 1)
			{
				// Halving stops at 1, so the view is never smaller than the viewport.
				Zoom /= 2;
				Redraw();
			}
	}
	private void BtExport_actionPerformed(ActionEvent e)
	{
		// Passes the whole slice list, not just the slice on show.
		new TimeSliceExportDlg(MyParent,Parms,Bins,AnnotBins,SliceSamples,Segy3D);
	}
	private void ChangeSlice_actionPerformed(ActionEvent e,String lbl)
	{
		// Next stops at the last index and previous at 0; first and last jump to the ends. Redraw
		// runs even when the index does not change.
		if (lbl.equals("next") && SliceIndx < SliceSamples.length -1)
			SliceIndx++;
		else if (lbl.equals("previous") && SliceIndx != 0)
			SliceIndx--;
		else if (lbl.equals("first")) 
			SliceIndx = 0;
		else if (lbl.equals("last")) 
			SliceIndx = SliceSamples.length -1;
		Redraw();
	}
	public void componentResized(ComponentEvent e)
	{
		if (Tslice != null)
		Redraw();
	}
	public void componentHidden(ComponentEvent e){}
	public void componentShown(ComponentEvent e){}
	public void componentMoved(ComponentEvent e){}
	/************************************************************************
	* Class DisplayArea 													*
	************************************************************************/	
	private class DisplayArea extends JPanel implements MouseListener,MouseMotionListener
	{
		/**
		 * Map extents of the survey, copied from Parms when the panel is built.
		 */
		private float MinX, MaxX;
		private float MinY, MaxY;
		/**
		 * Pixels per map unit, the same for X and Y so cells are not stretched.
		 */
		private float PixelsPerMetre;
		private float ExtentX, ExtentY;
		private float CentralX, CentralY;
		/**
		 * Map position of the panel's top-left pixel; Yorg is stored negated so screen y comes out
		 * as -(y + Yorg).
		 */
		private float Xorg, Yorg;
		private int Width, Height;
		private int Indx;
		private float SampScalar;
		private JFrame Parent;
		private Color[] PeakColours, TroughColours;

		
		/**
		 * Works out the map-to-pixel mapping and the amplitude-to-colour scale for one slice. The
		 * panel is as large as the viewport times Zoom, so zooming makes it overflow and the
		 * scroll bars appear.
		 */
		public DisplayArea(JFrame parent, int indx)
		{
			Parent = parent;
			Dimension dim = Scroller.getViewport().getExtentSize();
			Width = (int) dim.getWidth() *Zoom;
			Height = (int) dim.getHeight() *Zoom;
			setPreferredSize(new Dimension(Width,Height));
			Indx = indx;
			MinX = Parms.MinX;
			MaxX = Parms.MaxX;
			MinY = Parms.MinY;
			MaxY = Parms.MaxY;		
			ExtentX = MaxX -MinX;
			ExtentY = MaxY -MinY;
			// Pads each extent by a third and then makes both equal to the larger one, so the
			// survey fits with a margin at a single square scale; e.g. 3000 by 1500 becomes 4000
			// by 2000, then 4000 by 4000.
			float xbuff = ExtentX/3.0f;
			float ybuff = ExtentY/3.0f;
			ExtentX += xbuff;
			ExtentY += ybuff;
			ExtentX = Math.max(ExtentX, ExtentY);
			ExtentY = ExtentX;
			float x = (float)Width/ExtentX;
			float y = (float)Height/ExtentY;
			// The smaller ratio keeps the whole padded area inside the panel; e.g. 800 by 600
			// pixels over 4000 units gives min(0.2, 0.15) = 0.15.
			PixelsPerMetre = Math.min(x, y);
			CentralX =  MinX +(MaxX -MinX)/2.0f;
			CentralY =  MinY +(MaxY -MinY)/2.0f;
			// Puts the survey centre at the panel centre: with centre 1500, 750 and 800 by 600
			// pixels at 0.15, Xorg = 1500 - 400/0.15 = -1166.67 and Yorg = -(750 + 300/0.15) =
			// -2750.
			Xorg = (CentralX -Width/2/PixelsPerMetre);		
			Yorg = ((CentralY +Height/2/PixelsPerMetre) *-1.0f);
			VdColours Bars = new VdColours();
			PeakColours = Bars.GetPeakColourBar(Parms.TimeSliceColour);
			TroughColours = Bars.GetTroughColourBar(Parms.TimeSliceColour);
			// scale type 1 is a fixed amplitude scale
			if (Parms.ScaleType == TimeSliceDisplayParms.FIXED)
				SampScalar = (PeakColours.length) /Parms.FixedScale;
			else
				SampScalar = (PeakColours.length) / (Parms.MaxSamp * Parms.ScalePercentage);

			this.addMouseListener(this);
			this.addMouseMotionListener(this);					
		}
		///////////////////////////////////////////////////////////////////////////
		// Public method to draw the image.
		///////////////////////////////////////////////////////////////////////////
		public void paintComponent(Graphics g)
		{
			super.paintComponent(g);	
			// Size and scale are worked out again at paint time from the current viewport, so
			// resizes are followed, but the padded extents from the constructor are kept.
			Dimension dim = Scroller.getViewport().getExtentSize();
			Width = (int) dim.getWidth() *Zoom;
			Height = (int) dim.getHeight() *Zoom;
			setPreferredSize(new Dimension(Width,Height));
			// image buffer parameters
			int scaleType = BufferedImage.TYPE_INT_RGB;
			BufferedImage ImageBuffer = new BufferedImage(Width, Height,scaleType);
			// get the drawing context
			Graphics2D g2d = ImageBuffer.createGraphics();
			g2d.setBackground(Color.white);
			g2d.clearRect(0, 0, Width, Height);
			g2d.setPaintMode();
			g2d.setStroke(new BasicStroke(1.0f));
			g2d.setColor(Color.black);
			float x = (float)Width/ExtentX;
			float y = (float)Height/ExtentY;
			PixelsPerMetre = Math.min(x, y);
			CentralX =  MinX +(MaxX -MinX)/2.0f;
			CentralY =  MinY +(MaxY -MinY)/2.0f;
			Xorg = (CentralX -Width/2/PixelsPerMetre);		
			Yorg = ((CentralY +Height/2/PixelsPerMetre) *-1.0f);
			// Drawing from here on is in map units; the scale turns them into pixels.
			g2d.scale(PixelsPerMetre,PixelsPerMetre);
			DrawSlice(g2d);
			// A 5 by 5 box average: 25 weights of 0.04 sum to 1.0, so each pixel becomes the mean
			// of its neighbourhood and overall brightness is kept. EDGE_NO_OP leaves the outer two
			// pixels unfiltered.
			float[] blur5x5 = {
				0.04f, 0.04f, 0.04f, 0.04f, 0.04f,
				0.04f, 0.04f, 0.04f, 0.04f, 0.04f,
				0.04f, 0.04f, 0.04f, 0.04f, 0.04f, 
				0.04f, 0.04f, 0.04f, 0.04f, 0.04f,
				0.04f, 0.04f, 0.04f, 0.04f, 0.04f 
			};	
			new Kernel(3, 3, new float[]{
			 		0.0625f,0.125f, 0.0625f, 0.125f,0.25f, 0.125f,	0.0625f,0.125f, 0.0625f});
			// 	blur   
			ConvolveOp op = new ConvolveOp(new Kernel(5, 5, blur5x5), ConvolveOp.EDGE_NO_OP, null);
			BufferedImage BlurredImage = op.filter(ImageBuffer,null);
			Graphics2D g2db = BlurredImage.createGraphics();
			g2db.setStroke(new BasicStroke(1.0f));
			g2db.setColor(Color.black);
			g2db.scale(PixelsPerMetre,PixelsPerMetre);
			// Annotation goes onto the blurred copy, so grid lines and numbers stay sharp.
			DrawAnnotation(g2db);
			Graphics2D gbuff = (Graphics2D) g;
			gbuff.setRenderingHint(RenderingHints.KEY_INTERPOLATION, 
                               RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			gbuff.drawImage(BlurredImage,null, 0, 0);
			gbuff.dispose();
		}
		
		
		/**
		 * Paints each bin as a filled cell one inline spacing by one crossline spacing, centred on
		 * the bin, coloured by the current slice's sample. Spacings are truncated to whole map
		 * units.
		 */
		private void DrawSlice(Graphics2D g2d)
		{
			int SpInline = (int)Parms.InlineSpacing;
			int SpXline = (int)Parms.XlineSpacing;
			for (int i=0; i< Bins.size(); i++)
			{
				Bin3D bin = (Bin3D) Bins.get(i);
				float x = bin.GetX();
				float y = bin.GetY();
				float samp = bin.GetSample(Indx);
				Color[] FillColours;
				// Sign picks the palette: zero and positive samples use peak colours, negative
				// ones use trough colours by magnitude.
				if (samp >= 0.0f)
					FillColours = PeakColours;
				else
				{
					FillColours = TroughColours;
					samp *= -1.0f;
				}
				// The index is clamped to the palette; e.g. with 64 colours and a scalar of 0.064,
				// a sample of 500 maps to slot 32 and 2000 clips to 63.
				int cindx = (int) Math.min (samp * SampScalar, FillColours.length -1);
				cindx = (int) Math.max(cindx,0);
				g2d.setColor(FillColours[cindx]);
				// Azimuths within these ranges put the inline spacing along X; the rest swap the
				// cell's width and height.
				if ((Parms.InlineAzimuth >= 135.0f && Parms.InlineAzimuth <= 225.0f) ||
		    			(Parms.InlineAzimuth >= 316.0f && Parms.InlineAzimuth <= 360.0f) || 
		    			(Parms.InlineAzimuth >= 0.0f && Parms.InlineAzimuth <= 45.0f))
		    	{	// grid is oriented North/South
		    		float fx = x -Xorg -SpInline/2;
		    		// Negation flips map Y, which grows north, into screen Y, which grows down;
		    		// with Yorg -2750, a bin at y 750 lands at 2000 units, 300 pixels at scale
		    		// 0.15.
		    		float fy = ((y +Yorg +SpXline/2) *-1.0f);
		    		g2d.fillRect((int)fx,(int)fy,SpInline,SpXline);
		    	}
		    	else
		    	{	// grid is oriented East/West
		    		float fx = x -Xorg -SpXline/2;
		    		float fy = ((y +Yorg +SpInline/2) *-1.0f);
		    		g2d.fillRect((int)fx,(int)fy,SpXline,SpInline);
		    	}
			}
		}

		private void DrawAnnotation(Graphics g2d)
		{
			int x1, y1, Lnum, x2, y2;
		
			g2d.setColor(Color.black);
			// Steps by two because each line is stored as a start bin followed by an end bin.
			for (int i = 0; i< AnnotBins.size(); i+=2)
			{
				Bin3D bin = (Bin3D) AnnotBins.get(i);
				x1 = (int)bin.GetX();
				y1 = (int)bin.GetY();
			
				bin = (Bin3D) AnnotBins.get(i+1);
				x2 = (int)bin.GetX();
				y2 = (int)bin.GetY();
			
				if (Parms.GridLines == true)
					g2d.drawLine((int)(x1 -Xorg),(int) ((y1 +Yorg) *-1.0f),
					(int)(x2 -Xorg),(int) ((y2 +Yorg) *-1.0f));
				
				// The end bin's trace number picks the label: 1 gives its inline number, anything
				// else its crossline number.
				if  (bin.GetTraceNum() == 1)
					Lnum = bin.GetInline();
				else
					Lnum = bin.GetXline();
				AnnotateLine(g2d,Lnum, x1,y1, x2,y2);
			
			}
		}
		private void AnnotateLine(Graphics g2d,int Lnum,int x1,int y1,int x2,int y2)
		{
			Font OldFont = g2d.getFont();
			// Font size is in map units, divided by the scale so the text shows at about 12
			// pixels; e.g. at 0.15 it is 80 units.
			g2d.setFont(new java.awt.Font("Monospaced", Font.PLAIN, (int)(12.0f/PixelsPerMetre)));
			FontMetrics fm = g2d.getFontMetrics(g2d.getFont());
			String Lname = String.valueOf(Lnum);
			int w = fm.stringWidth(Lname)/2;
			int h = fm.getHeight();
			// A zero angle, so the derived font draws unrotated text.
			double TextAngle = java.lang.Math.toRadians(0.0f);
			Font ThisFont = g2d.getFont();
			Font rotf = ThisFont.deriveFont(AffineTransform.getRotateInstance(TextAngle));
			g2d.setFont(rotf);
			// Both ends get the number, centred on the end by half its width; the label at the
			// higher end is lifted a quarter of the text height above it and the one at the lower
			// end dropped a full height below it, so neither overlaps the line.
			if ( y2 > y1)
			{
				h = fm.getHeight();
				g2d.drawString(Lname,(int)(x2 -Xorg -w),((int)((y2 +Yorg +h/4) *-1.0f)));
				g2d.drawString(Lname,(int)(x1 -Xorg -w),((int)((y1 +Yorg -h) *-1.0f)));
			}
			else
			{
				// With the end points the other way round, a negative height flips both offsets so
				// labels still sit outside the line.
				h = fm.getHeight() *-1;
				g2d.drawString(Lname,(int)(x2 -Xorg -w),(int) ((y2 +Yorg +h) *-1.0f));
				g2d.drawString(Lname,(int)(x1 -Xorg -w),(int)((y1 +Yorg -h/4) *-1.0f));
			}
			// The caller's font is put back so later text is not affected.
			g2d.setFont(OldFont);
		}
		public void mouseClicked(MouseEvent evt){}
		public void mouseEntered(MouseEvent evt){}
		public void mouseExited(MouseEvent evt){}
		public void mouseMoved(MouseEvent evt)
		{
		   float x =  evt.getX();
		   float y =  evt.getY();
		   // Inverse of the drawing mapping; with the numbers above, pixel (400, 300) gives
		   // 400/0.15 - 1166.67 = 1500 and -300/0.15 + 2750 = 750, the survey centre.
		   x = x/PixelsPerMetre + Xorg;
		   y = (y *-1.0f)/PixelsPerMetre - Yorg;
		   LbX.setText("X = " + x);
		   LbY.setText("Y = " + y);
		   String [] closest = GetClosestBin(x,y);
		   LbInline.setText(closest[0]);
		   LbXline.setText(closest[1]);
		}
		public void mouseDragged(MouseEvent evt){}
		public void mouseReleased(MouseEvent evt){}
		public void mousePressed(MouseEvent evt){}
		
		/**
		 * Linear scan of all bins for the smallest squared distance. Starting at 1.0e08 means only
		 * bins within 10,000 units can match; if none do, or there are no bins, both numbers read
		 * 0.
		 */
		private String[] GetClosestBin(float x, float y)
		{
			float dist, Tx, Ty;
			float closest = (float) 1.0e08;
			String [] text = new String [2];
			int inline=0, xline=0;
			for (int i = 0 ; i < Bins.size(); i++)
			{
				Bin3D bin = (Bin3D) Bins.get(i);
				Tx = bin.GetX();
				Ty = bin.GetY();
				dist = (float) (Math.pow((Tx -x),2) + Math.pow((Ty -y),2));
				if (dist < closest)
				{
					closest = dist;
					inline = bin.GetInline();
					xline = bin.GetXline();
				}
			}
			text[0] = new String("Inline = " + inline);
			text[1] = new String("Xline = " + xline);
			return(text);
		}
		/**
		 * Builds a 720-pixel strip of six 120-pixel gradients from red through orange, yellow,
		 * green and blue to indigo and violet, then samples 360 colours along its middle row.
		 */
		private Color[] GetRainbow(boolean peak)
		{
			Color RED = Color.red;
			Color GREEN = Color.green;
			Color BLUE = Color.blue;
			Color WHITE = Color.white;
			Color BLACK = Color.black;
			Color YELLOW = Color.yellow;
			Color ORANGE = Color.orange;
			Color INDIGO = new Color(75, 0, 130);	// indigo
			Color VIOLET = new Color(159, 0, 255);	// violet
			int scaleType = BufferedImage.TYPE_INT_RGB;
			BufferedImage ImageBuffer = new BufferedImage(720, 20,scaleType);
			// draw on the new image
			Graphics2D g2d = ImageBuffer.createGraphics();
			// Gradient 1
			GradientPaint gp1 = new GradientPaint(0.0f, 10.0f, RED, 120.0f, 10.0f, ORANGE, false);
			g2d.setPaint(gp1);
			// Each rectangle reaches past its segment, but the following fill paints over the
			// overflow, so the fills must stay in this order.
			g2d.fillRect(0, 0, 120, 20);
			// Gradient 2
			gp1 = new GradientPaint(120.0f, 10.0f, ORANGE, 240.0f, 10.0f, YELLOW, false);
			g2d.setPaint(gp1);
			g2d.fillRect(120, 0, 240, 20);
			// Gradient 3
			gp1 = new GradientPaint(240.0f, 10.0f, YELLOW, 360.0f, 10.0f, GREEN, false);
			g2d.setPaint(gp1);
			g2d.fillRect(240, 0, 360, 20);
			// Gradient 4
			gp1 = new GradientPaint(360.0f, 10.0f, GREEN, 480.0f, 10.0f, BLUE, false);
			g2d.setPaint(gp1);
			g2d.fillRect(360, 0, 480, 20);
			// Gradient 5
			gp1 = new GradientPaint(480.0f, 10.0f, BLUE, 600.0f, 10.0f, INDIGO, false);
			g2d.setPaint(gp1);
			g2d.fillRect(480, 0, 600, 20);
			// Gradient 6
			gp1 = new GradientPaint(600.0f, 10.0f, INDIGO, 720.0f, 10.0f, VIOLET, false);
			g2d.setPaint(gp1);
			g2d.fillRect(600, 0, 720, 20);
			// create a buffer to hold the colours
			Color[] Rainbow = new Color[360];
			int n=0;
			// Peaks take the right half, green to violet, in order; troughs take the left half
			// backwards, so both start near green at zero amplitude.
			if (peak == true)
			{	for (int i=360; i<720; i++)
					Rainbow[n++] = new Color(ImageBuffer.getRGB(i,10));
			}
			else
			{	for (int i=359; i>= 0; i--)
					Rainbow[n++] = new Color(ImageBuffer.getRGB(i,10));
			}
			return(  Rainbow);
		}
	}	
}
