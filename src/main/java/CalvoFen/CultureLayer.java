/*
 * Loads a culture overlay (polylines plus text labels) from one of two text formats, keeps the
 * layer's bounding extents, and draws it onto a map. ReadCultureFile picks a file, checks its
 * first line and hands off to one of two readers. Both readers collect points into vectors and
 * pass finished pieces to AddCultureLine and AddCultureText. The inner-class constructors write
 * straight into the layer's MinX..MaxY fields, so every added point or label widens the extents.
 * MakeMapCoordinates must run before DrawCultureLayer, because drawing reads the integer MapX/MapY
 * arrays it fills. AnnotatePolygonCorner sets a flag that switches the whole layer's labels to
 * corner layout.
 */
package CalvoFen;

import MyUtils.MyBufferedReader;
import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyFormat;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * CultureLayer represents a single layer of culture information.
 * We store separate data for lines and annotation.
 *
 * This code reads two culture file formats: Landmark Metafiles
 * or Photon ASCII files. We store these to the same internal format.
 */
public class CultureLayer implements Serializable
{
	private int Count;
	/**
	 * Extents in world units, widened by every polyline point and text anchor. MinX/MinY are
	 * seeded at 1.0e9 by the constructor, while MaxX/MaxY start at the default 0, so the maxima
	 * never fall below 0.
	 */
	protected float MinX,MaxX,MinY,MaxY;
	private File CultFile;
	private String LayerName;
	private Vector CulturePolyLines;
	private Vector CultureAnnotation;
	public boolean Show;
	/**
	 * Transient, so these two come back null after deserialization; file import and the error
	 * dialogs rely on them being set by the constructor.
	 */
	private transient JFrame MyParent;
	private transient MyDirectories MyDirs;
	/**
	 * Once true, DrawCultureLayer treats every label of this layer as a corner label, using Row
	 * and Right offsets instead of centring.
	 */
	private boolean Corners;
	
	public CultureLayer(JFrame parent,MyDirectories dirs)
	{
		MyParent = parent;
		MyDirs = dirs;
		// Seeded high so the first coordinate read replaces them.
		MinX = 1.0e9f;
		MinY = 1.0e9f;
		Show = false;
		CulturePolyLines = null;
		CultureAnnotation = null;
		Show = true;
		Corners = false;
	}
	
	/**
	 * Returns false if the chooser is cancelled, the file is empty or unreadable, or the header
	 * matches neither format; otherwise it returns the chosen reader's result. This first reader
	 * only peeks at line one, and the chosen reader reopens the file from the start.
	 */
	public boolean ReadCultureFile(Component parent)
	{
		String str;
		MyFileChooser chooser = new MyFileChooser(MyDirs.GetDirectory(MyDirectories.IMPORT_DIR),
		0,0,"Select culture file",false);
		chooser.AddFilter("asc","Landmark Metafiles  (*.asc)",true);
		chooser.AddFilter("pha","Photon ASCII culture files (*.pha)",false);
		chooser.SetFileFilter();
		CultFile = chooser.GetSelectedFile(parent);
		if(CultFile == null)return(false);
		LayerName = CultFile.getName();
		// Remembers the folder so the next import opens there.
		MyDirs.SetDirectory(chooser.getCurrentDirectory(),MyDirectories.IMPORT_DIR);
        
		// Now figure out what type of file we have
		boolean result = false;
		str = null;
		try
		{
			MyBufferedReader ImportBuffer = new MyBufferedReader((new FileReader(CultFile)));
			str = ImportBuffer.readLine();
			// readLine gives null on an empty file, which is reported here; the check at 85 then
			// returns false.
			if(str == null)
			{
                str = "Cannot read file "+LayerName;
                JOptionPane.showMessageDialog(MyParent, str,"Error",JOptionPane.ERROR_MESSAGE);
			}
		}
		catch(IOException ex) {}
		if(str == null)return(false);
		// The format is chosen only by the prefix of the first line.
		if(str.startsWith("METAFILE"))// Landmark header line
		{
			result = ReadLandmarkMetafile();
		}
		else if(str.startsWith("# Photon ")|| str.startsWith("# <Zokero"))
		{
			result = ReadPhotonAsciiFile();
		}	
		else
		{
            str = "File "+LayerName+" is neither Landmark Metafile nor Photon ASCII";
            JOptionPane.showMessageDialog(MyParent, str,"Error",JOptionPane.ERROR_MESSAGE);
		}
		return(result);
	}
	
	// Read a Landmark culture file.
	// These are a mish-mash of POLYGON, LINE, TEXT and random X, Y data.
	private boolean ReadLandmarkMetafile()
	{
		String delim = ",";
		String str;
		float size = 0;
		int width = 0;
		String colour = "BLACK",TextString;
		float TextX=0,TextY=0,angle;
		Vector x = null,y = null;
		try
		{
			MyBufferedReader ImportBuffer = new MyBufferedReader((new FileReader(CultFile)));
			// Works as a small state machine: a LINE or POLYGON record sets the style for the XY
			// records that follow, and each LINE, POLYGON or TEXT record first flushes any pending
			// polyline under the old style. Unparseable numbers or short records throw runtime
			// exceptions that are not caught here.
			while((str = ImportBuffer.readLine()) != null)
			{
				if(str.startsWith("LINE,"))
				{
					if(x != null)
					{
						AddCultureLine(x,y,colour,width);
						x = null;
						y = null;
					}
					String[]tokens = str.split(",");
					// Width comes from field 4 and colour from field 5. The colour is cut at its
					// first space, so "BLUE dashed" becomes "BLUE".
					width = Integer.parseInt(tokens[4].trim());
					colour = tokens[5].trim();
					if(colour.indexOf(' ') != -1)
					{
						colour = colour.substring(0,colour.indexOf(' '));
					}
					continue;
				}	
				if(str.startsWith("POLYGON,"))
				{
					if(x != null)
					{
						AddCultureLine(x,y,colour,width);
						x = null;
						y = null;
					}
					// Polygons are always drawn with width 1 and take their colour from field 1.
					width = 1;
					String[]tokens = str.split(",");
					colour = tokens[1].trim();
					if(colour.indexOf(' ') != -1)
					{
						colour = colour.substring(0,colour.indexOf(' '));
					}
					continue;
				}
				if(str.startsWith("XY"))
				{
					if(x == null)
					{
						x = new Vector();
						y = new Vector();
					}
					String[]tokens = str.split(",");
					// Two tokens means the X value is fused to the prefix, as in "XY123.5,456.0":
					// dropping the first two characters leaves "123.5". The separated form
					// "XY,123.5,456.0" uses tokens 1 and 2.
					if(tokens.length == 2)
					{
						tokens[0] = tokens[0].substring(2);
						x.add(new Float(tokens[0].trim()));
						y.add(new Float(tokens[1].trim()));
					}
					else
					{
						x.add(new Float(tokens[1].trim()));
						y.add(new Float(tokens[2].trim()));
					}
					continue;
				}
				if(str.startsWith("TEXT"))
				{
					if(x != null)
					{
						AddCultureLine(x,y,colour,width);
						x = null;
						y = null;
					}
					String[]tokens = str.split(",");
					TextString = tokens[1];
					// Quote marks become spaces, and the trim then removes them at the ends, so
					// "'Well A'" gives "Well A".
					TextString = TextString.replace('\'',' ');
					TextString = TextString.trim();
					TextX = Float.parseFloat(tokens[2].trim());
					TextY = Float.parseFloat(tokens[3].trim());
					size = Float.parseFloat(tokens[4].trim());
					// Angle comes from field 6 and colour from field 10; the size in field 4 is
					// parsed but not passed on.
					angle = Float.parseFloat(tokens[6].trim());
					colour = tokens[10].trim();
					if(colour.indexOf(' ') != -1)
					{
						colour = colour.substring(0,colour.indexOf(' '));
					}
					AddCultureText(TextX,TextY,TextString,colour,angle);
				}
			}
			// Flushes a polyline still open when the file ends.
			if(x != null)
			{
				AddCultureLine(x,y,colour,width);
			}
			return(true);
		}
		catch(IOException ex)
		{
			JOptionPane.showMessageDialog(MyParent,
    			"Error reading Landmark culture file","Error",JOptionPane.ERROR_MESSAGE);
			return(false);
		}			
	}
	
	// Read a Photon ASCII culture file. Polyline records become CulturePolyLines,
	// Text records become CultureText; everything else is ignored.
	private boolean ReadPhotonAsciiFile()
	{
		String delim = " ";
		String str;
		float size = 0;
		int width = 0;
		String colour = "BLACK",TextString;
		float TextX=0,TextY=0;
		Vector x = null,y = null;
		int npts;
		try
		{
			MyBufferedReader ImportBuffer = new MyBufferedReader((new FileReader(CultFile)));
			while((str = ImportBuffer.readLine()) != null)
			{
				// A Polyline header gives the colour (token 1, quotes stripped) and width (token
				// 2). It is followed by a line with the point count, then that many "x y" lines,
				// all consumed here. For example, Polyline "RED" 2, then 3, then three point
				// lines.
				if(str.startsWith("Polyline"))
				{
					// close off previous polyline
					if(x != null)
					{
						AddCultureLine(x,y,colour,width);
						x = null;
						y = null;
					}
					String[]tokens = str.split("\\s+");
					colour = tokens[1];
					colour = colour.replace('"',' ');
					colour = colour.trim();
					width = Integer.parseInt(tokens[2]);
					str = ImportBuffer.readLine();
					npts = Integer.parseInt(str.trim());
					x = new Vector();
					y = new Vector();
					for(int i=0;i<npts;i++)
					{
						str = ImportBuffer.readLine();
						// Trimming before the split stops an indented point line from producing an
						// empty first token.
						tokens = str.trim().split("\\s+");
						x.add(new Float(tokens[0]));
						y.add(new Float(tokens[1]));
					}
					continue;
				}
				else if(str.startsWith("Text"))
				{
					// close off previous polyline
					if(x != null)
					{
						AddCultureLine(x,y,colour,width);
						x = null;
						y = null;
					}
					// Token 1 is the colour, tokens 2 and 3 the position, token 4 the size, and
					// tokens 6 onward are joined with single spaces into the label. For example,
					// Text "BLUE" 100 200 10 x "Well A" gives tokens "Well and A", which join to
					// "Well A" once the quotes are stripped. Repeated spaces inside a label
					// collapse to one.
					String[]tokens = str.split("\\s+");
					colour = tokens[1];
					colour = colour.replace('"',' ');
					colour = colour.trim();
					TextX = Float.parseFloat(tokens[2]);
					TextY = Float.parseFloat(tokens[3]);
					size = Float.parseFloat(tokens[4]);
                    // Photon text always gets angle 0.
                    float angle = 0;
					TextString = tokens[6];
					for(int i=7;i<tokens.length;i++)
					{
						TextString += " ";
						TextString += tokens[i];
					}
					TextString = TextString.replace('"',' ');
					TextString = TextString.trim();
					AddCultureText(TextX,TextY,TextString,colour,angle);
                }
			}
            if(x != null)
            {
                AddCultureLine(x,y,colour,width);
            }
			return(true);
		}
		catch(IOException ex)
		{
			JOptionPane.showMessageDialog(MyParent,
			"Error reading Photon ASCII culture file","Error",JOptionPane.ERROR_MESSAGE);
			return(false);
		}			
	}
	
	// Set up a vector of CultureLines. Create the CultureLine object
	// and add it to the Vector.
	public void AddCultureLine(Vector x,Vector y,String colour,int width)
	{
		// The vector is created lazily, so null means the layer has no lines; the map and draw
		// code check for this.
		if(CulturePolyLines == null)
		{
			CulturePolyLines = new Vector();
		}
		// Building the polyline also widens the layer extents. y must hold at least as many
		// entries as x, because both arrays are sized from x.
		CulturePolyLine poly = new CulturePolyLine(x,y,colour,width);
		CulturePolyLines.add(poly);
	}
	
	// Add a CultureText to the Vector.
    // Used by both file readers; text gets the default font.
	public void AddCultureText(float x,float y,String annot,String colour,float angle)
	{
		// Lazily created; a null vector means no labels.
		if(CultureAnnotation == null)
		{
			CultureAnnotation = new Vector();
		}
		CultureText text = new CultureText(x,y,annot,colour,angle);
		CultureAnnotation.add(text);
	}
   // Add a CultureText with an explicit font.
	public void AddCultureText(float x,float y,String annot,String colour,float angle,Font f)
	{
		if(CultureAnnotation == null)
		{
			CultureAnnotation = new Vector();
		}
		CultureText text = new CultureText(x,y,annot,colour,angle,f);
		CultureAnnotation.add(text);
	}
	
	// Set up text for annotating polygon corners.
	// Upper indicates greater than mid polygon and drawn above
	// corner, right=true draws text to right of corner (for left hand corners).
	// Row indicates which level of text for the corner (-4..-1 above, 1..4 below).
	public void AddCultureText(float x,float y,String annot,String colour,float angle,Font f,boolean upper,boolean right,int row)
	{
		if(CultureAnnotation == null)
		{
			CultureAnnotation = new Vector();
		}
		// Row is a multiplier of the font height applied at draw time, not a pixel offset.
		CultureText text = new CultureText(x,y,annot,colour,angle,f,upper,right,row);
		CultureAnnotation.add(text);
	}
	
	// Construct four lines of text for polygon corner.
	// All text is in same font and colour.
	public void AnnotatePolygonCorner(int inline,int xline,
	float x,float y,boolean upper,boolean right,Font tf,String colour)
	{
		// Positions are shown to two decimals, e.g. 1234.5 becomes "X = 1234.50".
		MyFormat fmt = new MyFormat("%.2f");
		String annot1 = "Inline = "+inline;
		String annot2 = "Xline = "+xline;
		String annot3 = "X = "+fmt.format(x);
		String annot4 = "Y = "+fmt.format(y);
		// Rows -4..-1 stack the four lines above the corner with "Inline" on top; rows 1..4 stack
		// them below in the same order.
		if(upper)
		{
			AddCultureText(x,y,annot1,colour,0,tf,upper,right,-4);
			AddCultureText(x,y,annot2,colour,0,tf,upper,right,-3);
			AddCultureText(x,y,annot3,colour,0,tf,upper,right,-2);
			AddCultureText(x,y,annot4,colour,0,tf,upper,right,-1);
		}
		else
		{
			AddCultureText(x,y,annot1,colour,0,tf,upper,right,1);
			AddCultureText(x,y,annot2,colour,0,tf,upper,right,2);
			AddCultureText(x,y,annot3,colour,0,tf,upper,right,3);
			AddCultureText(x,y,annot4,colour,0,tf,upper,right,4);
		}
		// This switches the draw mode for every label in the layer, including labels added
		// earlier.
		Corners = true;
	}

	// CulturePolyLine is an object that stores a list of X, Y points
	// as well as colour and line thickness.
	// It must be instantiated within this class (an "inner class").
	private class CulturePolyLine implements Serializable
	{
		/**
		 * World coordinates; MapX/MapY stay null until MakeMapCoordinates fills them.
		 */
		private float[] X,Y;
		protected int[] MapX,MapY;
		private Color Colour;
		private int Width;
		private int Count;
		
		/**
		 * As a non-static inner class, this constructor updates the enclosing layer's extrema
		 * directly.
		 */
		public CulturePolyLine(Vector x,Vector y,String colour,int width)
		{
			X = new float[x.size()];
			Y = new float[x.size()];
			Width = width;
			Colour = GetColour(colour);
			
			// Make up real coordinates vectors, and find extrema			
			for(int i=0;i<X.length;i++)
			{
				X[i] = ((Float)x.get(i)).floatValue();
				Y[i] = ((Float)y.get(i)).floatValue();
				MinX = Math.min(X[i],MinX);
				MinY = Math.min(Y[i],MinY);
				MaxX = Math.max(X[i],MaxX);
				MaxY = Math.max(Y[i],MaxY);
			}
			Count = X.length;
		}
	}
	
	// CultureText is an object that stores a single X, Y point with a text
	// string, colour and angle.
	// It must be instantiated within this class (an "inner class").
	private class CultureText implements Serializable
	{
		/**
		 * Single-element arrays give labels the same coordinate layout as polylines.
		 */
		protected float[] X,Y;
		protected int[] MapX,MapY;
		private Color Colour;
		private float Angle;
		private Font Tfont;
		private String TextString;
		protected boolean Upper,Right;
		protected int Row;
		
		// Default font
		public CultureText(float x,float y,String annot,String colour,float angle)
		{
			X = new float[1];
			Y = new float[1];
			X[0] = x;
			Y[0] = y;
			TextString = annot;
			// Each label's anchor point widens the layer extents just as a polyline point does.
			MinX = Math.min(X[0],MinX);
			MinY = Math.min(Y[0],MinY);
			MaxX = Math.max(X[0],MaxX);
			MaxY = Math.max(Y[0],MaxY);
			Colour = GetColour(colour);
			Angle = angle;
			// The default label font is SansSerif plain at size 10.
			Tfont = new Font("SansSerif", Font.PLAIN,10);
		}
	
		// Explicit font
		public CultureText(float x,float y,String annot,String colour,float angle,Font f)
		{
			X = new float[1];
			Y = new float[1];
			X[0] = x;
			Y[0] = y;
			TextString = annot;
			MinX = Math.min(X[0],MinX);
			MinY = Math.min(Y[0],MinY);
			MaxX = Math.max(X[0],MaxX);
			MaxY = Math.max(Y[0],MaxY);
			Colour = GetColour(colour);
			Angle = angle;
			Tfont = f;
		}
		
		// Polygon annotation format
		public CultureText(float x,float y,String annot,String colour,float angle,Font f,
		boolean upper,boolean right,int row)
		{
			X = new float[1];
			Y = new float[1];
			X[0] = x;
			Y[0] = y;
			TextString = annot;
			MinX = Math.min(X[0],MinX);
			MinY = Math.min(Y[0],MinY);
			MaxX = Math.max(X[0],MaxX);
			MaxY = Math.max(Y[0],MaxY);
			Colour = GetColour(colour);
			Angle = angle;
			Tfont = f;
			Upper = upper;
			Right = right;
			Row = row;
		}
		private void SetFont(Font f)
		{
			Tfont = f;
		}
	}

	/**
	 * Case-sensitive exact match on eight names, with LIGHTBLUE drawn as cyan. Any other string,
	 * e.g. "red" or "PURPLE", gives black.
	 */
	private Color GetColour(String colour)
	{
		if(colour.compareTo("BLACK") == 0)
		{
			return(Color.BLACK);
		}
		else if(colour.compareTo("RED") == 0)
		{
			return(Color.RED);
		}
		else if(colour.compareTo("BLUE") == 0)
		{
			return(Color.BLUE);
		}
		else if(colour.compareTo("GREEN") == 0)
		{
			return(Color.GREEN);
		}
		else if(colour.compareTo("YELLOW") == 0)
		{
			return(Color.YELLOW);
		}
		else if(colour.compareTo("LIGHTBLUE") == 0)
		{
			return(Color.CYAN);
		}
		else if(colour.compareTo("WHITE") == 0)
		{
			return(Color.WHITE);
		}
		else if(colour.compareTo("ORANGE") == 0)
		{
			return(Color.ORANGE);
		}
		return(Color.BLACK);
	}
	
	/**
	 * World to integer map coordinates: x minus Xbias, and y plus Ybias then negated, so larger Y
	 * lands higher on screen. For example, X=1050 with Xbias=1000 gives 50, and Y=200 with
	 * Ybias=-500 gives 300. The int cast drops fractions toward zero. Call again whenever the
	 * biases change.
	 */
	public void MakeMapCoordinates(float Xbias,float Ybias)
	{
		CulturePolyLine poly;
		CultureText annot;
		int i,j;
		
		// Get map coordinates of culture lines.
		if(CulturePolyLines != null)
		{
			for(j=0;j<CulturePolyLines.size();j++)
			{
				poly = (CulturePolyLine)CulturePolyLines.get(j);
				poly.MapX = new int[poly.Count];
				poly.MapY = new int[poly.Count];
				for(i=0;i<poly.Count;i++)
				{
					poly.MapX[i] = (int)(poly.X[i]-Xbias);
					poly.MapY[i] = (int)((poly.Y[i]+Ybias)*-1.0f);
				}
				CulturePolyLines.setElementAt(poly,j);
			}
		}
		
		// Get map coordinates of culture annotation text.
		if(CultureAnnotation != null)
		{
			for(j=0;j<CultureAnnotation.size();j++)
			{
				annot = (CultureText)CultureAnnotation.get(j);
				annot.MapX = new int[1];
				annot.MapY = new int[1];
				annot.MapX[0] = (int)(annot.X[0]-Xbias);
				annot.MapY[0] = (int)((annot.Y[0]+Ybias)*-1.0f);
				CultureAnnotation.setElementAt(annot,j);
			}
		}
	}
	
	// Draw all layer polylines using line size and colour.
	// Line widths and font sizes are divided by the current transform scale.
	protected void DrawCultureLayer(Graphics2D g2d)
	{
		// The saved transform is restored after each label so rotations do not pile up. Only the X
		// scale is read, and stroke widths and font sizes are divided by it: width 2 at scale 0.5
		// becomes a 4-unit stroke, which shows as 2 pixels.
		AffineTransform save = g2d.getTransform();
		float scale = (float)save.getScaleX();
		if(CulturePolyLines != null)
		{
			for(int j=0;j<CulturePolyLines.size();j++)
			{
				CulturePolyLine poly = (CulturePolyLine)CulturePolyLines.get(j);
				g2d.setStroke(new BasicStroke((float)poly.Width/scale));
				g2d.setColor(poly.Colour);
				// Requires MakeMapCoordinates to have run; MapX/MapY are null until then.
				g2d.drawPolyline(poly.MapX,poly.MapY,poly.Count);
			}
		}
		if(CultureAnnotation != null)
		{
			for(int j=0;j<CultureAnnotation.size();j++)
			{
				CultureText annot = (CultureText)CultureAnnotation.get(j);
				if(!Corners)// mid-map annotation
				{
					g2d.setFont(annot.Tfont.deriveFont(annot.Tfont.getSize() / scale));
					FontMetrics fm = g2d.getFontMetrics();
					// Centres the label on its point: half its width to the left and a quarter of
					// its height down. For example, width 80 and height 16 shift it 40 left and 4
					// down.
					int w = fm.stringWidth(annot.TextString) / 2;
					int h = fm.getHeight() / 4;
					g2d.setColor(annot.Colour);
					// The angle is in degrees and turns the label about its own start point.
					g2d.rotate(Math.toRadians(annot.Angle),
					annot.MapX[0]-w,annot.MapY[0]+h);
					g2d.drawString(annot.TextString,annot.MapX[0]-w,annot.MapY[0]+h);
					g2d.setTransform(save);
				}
				else // corner annotation
				{
					g2d.setFont(annot.Tfont.deriveFont(annot.Tfont.getSize() / scale));
					FontMetrics fm = g2d.getFontMetrics();
					int w = fm.stringWidth(annot.TextString);
					int h = fm.getHeight();	
					g2d.setColor(annot.Colour);
					g2d.rotate(Math.toRadians(annot.Angle),
					annot.MapX[0]-w,annot.MapY[0]+h);
					if(annot.Right)
					{
						g2d.drawString(annot.TextString,annot.MapX[0],annot.MapY[0]+(h*annot.Row));
					}
					else
					{
						g2d.drawString(annot.TextString,annot.MapX[0]-w,annot.MapY[0]+(h*annot.Row));
					}
					g2d.setTransform(save);
					// Adjust the layer panel extrema to include text.
					MaxX = Math.max(MaxX,(annot.X[0]+w));
					MinX = Math.min(MinX,(annot.X[0]-w));
					MaxY = Math.max(MaxY,(annot.Y[0]+(h*annot.Row)));
					MinY = Math.min(MinY,(annot.Y[0]+(h*annot.Row)));
				}
			}
		}
	}
	
	public String GetLayerName()
	{
		return(LayerName);
	}
	
	public void SetLayerName(String name)
	{
		LayerName = name;
	}
	
	/**
	 * The extents include every point read plus any growth from drawn corner labels.
	 */
	public float GetMinX()
	{
		return(MinX);
	}
	public float GetMaxX()
	{
		return(MaxX);
	}
	public float GetMinY()
	{
		return(MinY);
	}
	public float GetMaxY()
	{
		return(MaxY);
	}
}
