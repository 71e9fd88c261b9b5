/*
 * Lets the user export a square bin-fold map of a 3D survey to a TIFF or PDF file, choosing the
 * size in inches or centimetres and the output path. Pressing Export starts a background thread
 * that reads the size fields, fits the padded survey extent into a square image, and paints one
 * coloured cell per bin. It then adds grid lines with line numbers, a title, the SEG-Y file path
 * and a colour bar before handing the image to a TIFF or PDF writer. The writer then opens the
 * result in the desktop's default viewer. The dialog's widgets, fold parameters and bin lists are
 * shared state that the thread reads while it runs.
 */
package ZenviVo;

import MyUtils.MyButton;
import MyUtils.MyFileFilter;
import MyUtils.MyProgressMonitor;
import MyUtils.MyTextField;

import Segy.Segy_2;

import TordeZa.VdColours;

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

public class FoldDisplayExportDlg extends JDialog
{
	private FoldDisplayParms Parms;
	private ArrayList Bins;
	private ArrayList AnnotBins;
	private int Srate;
	
    private MyTextField TfWidth;
    private MyTextField TfHeight;   
    private MyTextField TfOutput;
    private JRadioButton RbInches; 
    private JRadioButton RbCentimetres;
    private JRadioButton RbTiff;
    private JRadioButton RbPdf;
    private Segy_2 Segy3D;

	/**
	 * bins holds the FoldBin cells to paint; annotbins holds FoldBin endpoints read in consecutive
	 * pairs, one pair per annotated line.
	 */
	public FoldDisplayExportDlg(JDialog parent, FoldDisplayParms parms, ArrayList bins, ArrayList annotbins, Segy_2 segy)
	{
		
		Parms = parms;
		Bins = bins;
		AnnotBins = annotbins;
		Segy3D = segy;
		Srate = (int)Segy3D.SampleRateInMilliSeconds();
		
		Initialize();
		setLocationRelativeTo(parent);
		setVisible(true);	
			
	}
	
	/**
	 * Uses a null layout, so every widget is placed at fixed pixel bounds through addComponent;
	 * moving one means editing its coordinates by hand.
	 */
	private void Initialize()
	{
		setSize(new Dimension(600, 420));
		
        JLabel sizeHeaderLabel = new JLabel("Enter size for fold display");              
        JLabel unitsLabel = new JLabel("Size in");
        RbInches = new JRadioButton("Inches", true);
        RbCentimetres = new JRadioButton("Centimetres");
        ButtonGroup unitsGroup = new ButtonGroup();
        unitsGroup.add(RbInches);
        unitsGroup.add(RbCentimetres);
        
        JLabel widthLabel = new JLabel("Width");
        JLabel heightLabel = new JLabel("Height");
        TfWidth =  new MyTextField("12"); // inches               
        TfHeight =  new MyTextField("12"); // inches
        
        RbTiff = new JRadioButton("Export as TIFF file", true);
        RbPdf = new JRadioButton("Export as PDF file");
        ButtonGroup formatGroup = new ButtonGroup();
        formatGroup.add(RbTiff);
        formatGroup.add(RbPdf);
        
        JLabel outputFileLabel = new JLabel("Output File");
        MyButton BtBrowse = new MyButton ("Browse", "Browse for export file");
        BtBrowse.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				BtBrowse_actionPerformed(e);
			}
		});
        TfOutput =  new MyTextField();
        
        MyButton BtExport = new MyButton ("Export", "Export fold display to file");
        BtExport.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				BtExport_actionPerformed(e);
			}
		});
        
        MyButton BtCancel = new MyButton ("Close", "Close this dialog");
        BtCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				BtCancel_actionPerformed(e);
			}
		});
                               
        JPanel contentPane = (JPanel) getContentPane();
        contentPane.setLayout(null);       
                
        addComponent(contentPane, sizeHeaderLabel, 10, 10, 550, 20);
        addComponent(contentPane, unitsLabel, 10, 40, 90, 20);
        addComponent(contentPane, RbInches, 100, 40, 150, 20);
        addComponent(contentPane, RbCentimetres, 250, 40, 150, 20);         
        addComponent(contentPane, widthLabel, 10, 80, 100, 25);
        addComponent(contentPane, heightLabel, 10, 110, 100, 25);
        addComponent(contentPane, TfWidth, 120, 80, 100, 25);
        addComponent(contentPane, TfHeight, 120, 110, 100, 25);
        addComponent(contentPane, RbTiff, 10, 190, 500, 25);
        addComponent(contentPane, RbPdf, 10, 220, 500, 25);
              
        addComponent(contentPane, outputFileLabel, 150, 260, 200, 20);
        addComponent(contentPane, BtBrowse, 10, 290, 100, 40);
        addComponent(contentPane, TfOutput, 120, 290, 500, 25);
        addComponent(contentPane, BtExport, 10, 340, 100, 40);
        addComponent(contentPane, BtCancel, 490, 340, 100, 40);
	}
	
   	private void addComponent(Container container, Component c, int x, int y, int width, int height)
	{
		c.setBounds(x,y,width,height);
		container.add(c);
	}
	
   	/**
   	 * Closing the window only hides the dialog, the same as the Close button, rather than
   	 * disposing it.
   	 */
   	protected void processWindowEvent(WindowEvent e)
	{
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
		{
			setVisible(false);
		}
	}
   	
   	/**
   	 * The preselected filter follows the format radio button, but the chosen path is copied into
   	 * the text field exactly as picked.
   	 */
   	private void BtBrowse_actionPerformed(ActionEvent e)
   	{
   		JFileChooser chooser = new JFileChooser(new File(System.getProperty("user.dir")));
		MyFileFilter tiffilter = new MyFileFilter(new String[]{"tif"},"TIFF file,  (*.tif)");
		MyFileFilter pdffilter = new MyFileFilter(new String[]{"pdf"},"PDF file,  (*.pdf)");		
		chooser.addChoosableFileFilter(tiffilter);
		chooser.addChoosableFileFilter(pdffilter);
		if(RbTiff.isSelected())      		
			chooser.setFileFilter(tiffilter);			
		else
			chooser.setFileFilter(pdffilter);			
		
		if (chooser.showSaveDialog(this)==JFileChooser.APPROVE_OPTION)
		{
			TfOutput.setText(chooser.getSelectedFile().getPath());						
		}
   	}
   	
   	/**
   	 * Each press starts a fresh thread, so drawing and file writing happen off the Swing event
   	 * thread and the dialog stays responsive.
   	 */
   	private void BtExport_actionPerformed(ActionEvent e)
    {
    	FoldDisplayPlot thread = new FoldDisplayPlot(this);

		thread.start();
    } 	
	  	
	private void BtCancel_actionPerformed(ActionEvent e)
    {
    	setVisible(false);		
    }
	
	private class FoldDisplayPlot extends Thread
	{
		private JDialog MyParent;
		
		/**
		 * Xorg and Yorg are the map coordinates in metres of the image's left and top edges, with
		 * Yorg stored negated so that the screen y of a map y is -(y + Yorg).
		 */
		private float Xorg;
		private float Yorg;
		private Color [] FoldColours;   
		private float FoldScalar;
		private float PixelsPerMetre;
		private int PixelInch;
		private int WidthInPixels;
		private int HeightInPixels;
		private MyProgressMonitor ProgMon;
		private VdColours Bars;
		private float SampScalar;
		
	    private FoldDisplayPlot(JDialog parent)
	    {
			MyParent = parent;
	    }

		public void run()
		{
			float cm2in = 0.393701F;
		   
			int Width;
			int Height;
			try
			{
				Width = Integer.parseInt(TfWidth.getText());
				Height = Integer.parseInt(TfHeight.getText());
			}
			catch(NumberFormatException e)
			{
				JOptionPane.showMessageDialog(MyParent, "Width and height must be whole numbers");
				return;
			}
			// The image is always square: the smaller entry sets the side, so 12 x 10 becomes 10 x
			// 10.
			Width = Math.min(Width, Height);
			Height = Width;
			float WidthInInches = Width;
			
			if(RbCentimetres.isSelected())
			{
				// A centimetre width is converted to inches, so 30 cm becomes about 11.81 in and
				// about 1701 pixels.
				WidthInInches = Width*cm2in;
				Height = (int)(Height*cm2in);
			}
			
			// 144 pixels per inch; a 12-inch width gives 12*144 = 1728 pixels.
			PixelInch = 72*2;
		   	WidthInPixels = Math.round(WidthInInches*PixelInch);
		   	HeightInPixels =  WidthInPixels;
			
			// Calculate origin for map
			float ExtentX = Parms.MaxX-Parms.MinX;
			float ExtentY = Parms.MaxY-Parms.MinY;
			// Pads each extent by a third so the annotation outside the bins still fits. For
			// example, 3000 by 1500 metres becomes 4000 by 2000, then a 4000-metre square; at 1728
			// pixels that is 0.432 pixels per metre.
			ExtentX += ExtentX/3;
			ExtentY += ExtentY/3;
			ExtentX = Math.max(ExtentX, ExtentY);  // make square
			ExtentY = ExtentX;
			
			PixelsPerMetre = WidthInPixels/ExtentX;
			
			float CentralX = Parms.MinX + (Parms.MaxX-Parms.MinX)/2;
		    float CentralY = Parms.MinY + (Parms.MaxY-Parms.MinY)/2;

			// Centres the survey: the origin lies half the image, converted to metres, left of and
			// above the survey midpoint.
			Xorg = CentralX-((WidthInPixels/2)/PixelsPerMetre);
		    Yorg = -1*(CentralY+((HeightInPixels/2)/PixelsPerMetre));
			
			Bars = new VdColours();		    	
	   		FoldColours = VdColours.GetColours(Parms.FoldDisplayColour);
	    	// Scales a fold value to an index into the colour table; DrawFoldMap clamps the index
	    	// to the table's bounds.
	    	FoldScalar = FoldColours.length/Parms.MaxFold;
	    	
	    	BufferedImage ImageBuffer = new BufferedImage(WidthInPixels, HeightInPixels, BufferedImage.TYPE_INT_RGB);

	    	Graphics2D g2d = ImageBuffer.createGraphics();	  		
	  		g2d.setBackground(Color.white);
	  		g2d.clearRect(0, 0, WidthInPixels, HeightInPixels);  
	  		g2d.setStroke(new BasicStroke(1.0f));
	  		g2d.setColor(Color.black);  
	  		
	  		// From here until DrawTopAnnotation undoes it, one user-space unit is one metre, so
	  		// cells and lines are drawn in map units.
	  		g2d.scale(PixelsPerMetre, PixelsPerMetre);
	  		
	    	// DrawFoldMap creates ProgMon, so it must run before the cancel check below.
	    	// Cancelling returns before ExportFiles is created, so no output file is touched.
	    	DrawFoldMap(g2d);
	    	if(ProgMon.IsCancelled())
	    	{
	    		g2d.dispose();
	    		ProgMon.setVisible(false);
	    		return;
	    	}
	    	ExportFiles Exporter = new ExportFiles();
	    	DrawAnnotation(g2d);
	    	DrawTopAnnotation(g2d);
	    	
	    	Exporter.Write(ImageBuffer);
	  		
	  		g2d.dispose(); 
	  		Exporter.Close();
	  		ProgMon.setVisible(false);	 		
		}
				
		/**
		 * Paints each bin as a filled rectangle centred on its coordinates. It stops early when
		 * the progress monitor is cancelled or the thread is interrupted.
		 */
		private void DrawFoldMap(Graphics2D g2d)
   		{
			ProgMon = new MyProgressMonitor(MyParent, 1, "Export Fold Display to file ");
			ProgMon.SetRange(0, 0, Bins.size());
			ProgMon.ShowBar(0, true); 
			ProgMon.setVisible(true);
			
			for (int i = 0; i < Bins.size(); i++ )
	   		{
	   			FoldBin bin = (FoldBin)Bins.get(i);
	   			float x = bin.GetBinX();
	   			float y = bin.GetBinY(); 
	   			int tnum = bin.GetTraceNum();
	   			float fold = bin.GetFold(); 
	   			
	   			// For example, if fold*FoldScalar is 70.4 with a 64-entry table, the index is
	   			// clamped to 63; a negative product becomes 0.
	   			int cindx = (int)Math.min((fold*FoldScalar), FoldColours.length-1);   			 			
	   			cindx = Math.max(cindx, 0);  
	   			
	   			g2d.setColor(FoldColours[cindx]);
	   			
	   			// The inline azimuth decides the rectangle's orientation. Within these ranges the
	   			// cell is InlineSpacing wide and XlineSpacing tall; otherwise the two are swapped.
	   			if((Parms.InlineAzimuth >= 135.0 && Parms.InlineAzimuth <= 225.0) ||
	   			    (Parms.InlineAzimuth >= 316.0  && Parms.InlineAzimuth <= 360.0) ||
	   				(Parms.InlineAzimuth >= 0.0 && Parms.InlineAzimuth <= 45.0))
	   			{	
	   				// Subtracting half the spacing centres the cell on the bin. For example, x =
	   				// 500 with Xorg 0 and spacing 25 gives 487.5, truncated to 487, with a width
	   				// of 25.
	   				float fx = x-Xorg - Parms.InlineSpacing/2;					
					float fy = -1.0f * (y + Yorg + Parms.XlineSpacing/2);
					g2d.fillRect((int)fx, (int)fy, Math.round(Parms.InlineSpacing), Math.round(Parms.XlineSpacing));					
	   			}
	   			else
	   			{
	   				float fx = x-Xorg - Parms.XlineSpacing/2;					
					float fy =  -1.0f * (y + Yorg + Parms.InlineSpacing/2);
					g2d.fillRect((int)fx, (int)fy, Math.round(Parms.XlineSpacing), Math.round(Parms.InlineSpacing));					
	   			}
	   							
				// The progress bar is updated only on trace numbers that are multiples of 1000,
				// which keeps the updates infrequent.
				if(tnum%1000==0)
				{
					ProgMon.SetString(0, new String("Exporting trace "+tnum));
		   			ProgMon.SetValue(0, tnum);
				}	
		   		
		   		// cancel operation
				if(ProgMon.IsCancelled())
					Thread.currentThread().interrupt(); 
		   		
				 // terminate thread externally
				if(Thread.currentThread().isInterrupted())
					return;		
	   		}			
   		}	
		
		/**
		 * Reads AnnotBins two at a time as the endpoints of one line, so the list needs an even
		 * length. The grid line is optional, but the end labels are always drawn.
		 */
		private void DrawAnnotation(Graphics2D g2d)
   		{   	
			g2d.setColor(Color.black);
			
	    	// annotation
    		for(int i = 0; i < AnnotBins.size(); i+=2)
    		{
    			FoldBin bin = (FoldBin)AnnotBins.get(i);
    			int x1 = (int)bin.GetBinX();
    			int y1 = (int)bin.GetBinY();

    			bin = (FoldBin)AnnotBins.get(i+1);
    			int x2 = (int)bin.GetBinX();
    			int y2 = (int)bin.GetBinY();

    			if(Parms.GridLines)			
	    			g2d.drawLine((int)(x1-Xorg), (int)(-1*(y1 + Yorg)), (int)(x2-Xorg), (int)(-1*(y2+Yorg)));
    			
    			int Lnum;
    			// The second endpoint's trace number picks the label: 1 means it carries the
    			// inline number, anything else the crossline number.
    			if(bin.GetTraceNum()==1)
    				Lnum = bin.GetInline(); 
    			else
    				Lnum = bin.GetXline(); 

 				AnnotateLine(g2d, Lnum, x1, y1, x2, y2);	    			
    		}    		
   		}	
		
		private void AnnotateLine(Graphics2D g2d, int Lnum, int x1, int y1, int x2, int y2)
		{
			Font OldFont = g2d.getFont();
			
			// The size is given in metres so that it renders at about 12 pixels under the current
			// scale; at 0.432 pixels per metre it is about 27 metres.
			g2d.setFont(new Font("Monospaced", Font.PLAIN, (int)(12.0F/PixelsPerMetre)));
			FontMetrics fm = g2d.getFontMetrics(g2d.getFont());
			String Lname = String.valueOf(Lnum);
			int w = fm.stringWidth(Lname)/2;
			int h = fm.getHeight();
   			 			
			double TextAngle = Math.toRadians(0);
			Font ThisFont = g2d.getFont();
			// A rotation of zero radians leaves the text unrotated; the derived font keeps a hook
			// for an angle.
			Font rotf = ThisFont.deriveFont(AffineTransform.getRotateInstance(TextAngle));			
			g2d.setFont(rotf); 
			
			// The sign of h depends on the line's direction, so each label sits one text height
			// beyond its own end of the line rather than on top of it.
			if(y2 > y1)
				h = fm.getHeight();
			else
				h = fm.getHeight()*-1;			
 			
			g2d.drawString(Lname, (int)(x2 - Xorg - w), (int)(-1*(y2+Yorg+h))); 	
			g2d.drawString(Lname, (int)(x1 - Xorg - w), (int)(-1*(y1+Yorg-h))); 	
			g2d.setFont(OldFont); 
		}

		/**
		 * Undoes the metre scale so the title, file path and colour bar are drawn in pixels. It
		 * therefore has to run after DrawFoldMap and DrawAnnotation.
		 */
		private void DrawTopAnnotation(Graphics2D g2d)
   		{   		
			g2d.scale(1.0f/PixelsPerMetre, 1.0f/PixelsPerMetre);
			g2d.setStroke(new BasicStroke(1.0f));
	  		g2d.setColor(Color.black); 
	  		Font OldFont = g2d.getFont();
			g2d.setFont(new Font("Serif", Font.PLAIN, 24));
			String title = new String("3D Gather Fold ");			
			FontMetrics fm = g2d.getFontMetrics(g2d.getFont());
			int w = fm.stringWidth(title);
			int h = fm.getHeight();
			g2d.drawString(title, WidthInPixels/2 - w/2, h);			
			
			g2d.setFont(new Font("Serif", Font.PLAIN, 18)); 
			fm = g2d.getFontMetrics(g2d.getFont());
			w = fm.stringWidth(Segy3D.GetFilePath());
			int h2 = fm.getHeight();			
			// The path's baseline sits two path-line heights plus two title heights from the top,
			// which leaves a gap below the title.
			g2d.drawString(Segy3D.GetFilePath(), WidthInPixels/2 - w/2, h2*2 + h*2);

			DrawColourBar(g2d, WidthInPixels/2, HeightInPixels);
			g2d.setFont(OldFont); 
   		}	
		
		/**
		 * Draws a row of 10-pixel swatches centred on x, with their top 80 pixels above y. For
		 * example, 64 colours make a 640-pixel bar starting at x - 320.
		 */
		private void DrawColourBar(Graphics2D g2d, int x, int y)
   		{   			  	
	  		Color [] colours;
	  		
			colours = Bars.GetColourBar(Parms.FoldDisplayColour);		
			int w = 10;
			int h = 10;
			int ln = colours.length*w;			
			
			for(int i = 0; i < colours.length; i++)
	   		{
	   			g2d.setColor(colours[i]);
	   			g2d.fillRect(x - ln/2 + w*i, y-80, w, h);	   			
	   		}
			
			String trough = new String("Minimum Fold");	
			String peak =  new String("Maximum Fold");	
			Font OldFont = g2d.getFont();
			g2d.setFont(new Font("Serif", Font.PLAIN, 12)); 
			FontMetrics fm = g2d.getFontMetrics(g2d.getFont());		
			int lw = fm.stringWidth(peak);
						
			g2d.setColor(Color.black); 
			g2d.drawString(trough, x - ln/2, y-80 + h*3);
			// Right-aligns the maximum label with the bar's right end; the minimum label starts at
			// the bar's left end, 30 pixels below the swatch tops.
			g2d.drawString(peak, x - ln/2 + w*colours.length - lw, y-80 + h*3);
   		}
				
		/**
		 * Opens the file when constructed and routes Write and Close to whichever writer matches
		 * the format radio button at the moment of each call.
		 */
		private class ExportFiles
		{
			private TiffWriter Tiffer;
			private MyPdfWriter Pdfer;
				
			private ExportFiles()
			{	
				if(RbTiff.isSelected())				
					Tiffer = new TiffWriter(TfOutput.getText()); 				
				else if(RbPdf.isSelected())
					Pdfer = new MyPdfWriter(TfOutput.getText(), WidthInPixels*72/PixelInch, HeightInPixels*72/PixelInch);						
			}
		
			private void Write(BufferedImage ImageBuffer)
			{
				if(RbTiff.isSelected())
					Tiffer.Write(ImageBuffer);								
				else if(RbPdf.isSelected())
					Pdfer.Write(ImageBuffer);		
			}
			
			private void Close()
			{
				if(RbTiff.isSelected())
					Tiffer.Close();								
				else if(RbPdf.isSelected())
					Pdfer.Close();	
			}
		}
		
		private class TiffWriter
		{
			private FileImageOutputStream TiffOpStream; 
			private ImageWriter writer;
			private ImageWriteParam writeParam;
			private File TiffFile;
					
			/**
			 * Registering the TIFF service provider lets ImageIO find a TIFF writer by format
			 * name. Any existing file is deleted so the first Write sees an empty file.
			 */
			private TiffWriter(String path)
			{ 
				// register the TIFF writer and open a stream to the output file
				IIORegistry registry = IIORegistry.getDefaultInstance();
				registry.registerServiceProvider(new TIFFImageWriterSpi());

					try
					{
						TiffFile = new File(path); 
						if(TiffFile.exists())
							TiffFile.delete();
						
						TiffOpStream = new FileImageOutputStream( TiffFile);
						Iterator<ImageWriter> imageWriters = ImageIO.getImageWritersByFormatName("TIFF");
						writer = (ImageWriter)imageWriters.next();
						writer.setOutput(TiffOpStream);
						writeParam = writer.getDefaultWriteParam();
						writeParam.setTilingMode(ImageWriteParam.MODE_DEFAULT);		
					}
					catch(IOException e)
					{
						// On failure the writer stays null, so Write does nothing. Close still
						// runs on a stream that may have opened.
						JOptionPane.showMessageDialog(MyParent, "Unable to open output file " + path);
					}
			}
						
			private void Write(BufferedImage ImageBuffer)
			{
				if(writer == null)
					return;
				IIOImage iioImage = new IIOImage(ImageBuffer, null, null);
				try 
				{
					// An empty file takes a plain write; once data exists, later images are
					// appended as further pages of the sequence.
					if(TiffFile.length() == 0) 
						writer.write(iioImage);
					else 
						writer.writeToSequence(iioImage, writeParam);							
				}
				catch(IOException e){}
			}
			
			/**
			 * Closes the stream before opening the file in the desktop's default application, so
			 * the viewer sees the complete file. Errors from either step are ignored.
			 */
			private void Close()
			{
				if(TiffOpStream == null)
					return;
				try
				{
					TiffOpStream.close();  //clean up
				}
				catch(IOException e){}
				
				Desktop dt = Desktop.getDesktop(); //get the desktop class
				try  
				{
					dt.open(TiffFile); //open file with the default application
				}
				catch(Exception e){}	
			}
		}

		private class MyPdfWriter
		{
			private File PdfFile;
			private FileOutputStream PdfStream;
			private Document document;  
			private PdfWriter writer;

			/**
			 * The page rectangle is given in points. The PdfWriter is bound to the document before
			 * the document is opened, as iText requires for content to be written.
			 */
			private MyPdfWriter(String path, int width, int height)
			{
				try
				{					
					PdfFile = new File(path);
					FileOutputStream PdfStream = new FileOutputStream(PdfFile, false);
					Rectangle pagesize = new Rectangle(width, height); //width, height
					document = new Document(pagesize);
					writer = PdfWriter.getInstance(document, PdfStream);
					writer.open();
					document.open();	
					
				} 
				catch (Exception ex) 
				{
				    ex.printStackTrace();
				    JOptionPane.showMessageDialog(MyParent, "Unable to open output file " + path);
				}
			}
			
			private void Write(BufferedImage ImageBuffer) 
			{
				try
				{					
					Image image = Image.getInstance(writer, ImageBuffer, (float)1.0);
					// Scales the image to fit the page while keeping its proportions, so a
					// 1728-pixel image fills an 864-point page.
					image.scaleToFit(document.getPageSize());
				
					if(PdfFile.length() == 0) 
						document.newPage();
					
					document.add(image);
					
				} 
				catch (Exception ex) 
				{
				    ex.printStackTrace();
				}
			}
			
			/**
			 * Closing the document first flushes its content to the stream; only then is the file
			 * handed to the desktop viewer. Any failure is printed rather than shown to the user.
			 */
			private void Close() 
			{
				try 
				{
				    document.close();
				    writer.close();		
				    Desktop dt = Desktop.getDesktop(); //get the desktop class
					dt.open(PdfFile); 
				} 
				catch (Exception e) 
				{
				    e.printStackTrace();
				}
			}
		}

	}/// FoldDisplayPlot thread
	
}
