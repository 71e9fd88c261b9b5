/*
 * Holds one polygon loaded from a file, or handed in as arrays or Vectors, with its colour, name
 * and bounding box, and draws it onto a Graphics2D. ReadPolygonFile picks one of four text parsers
 * by format number; each fills two Vectors of Float x and y values, which AddPolygon copies into
 * the X and Y arrays. MakeMapCoordinates must run after AddPolygon and before DrawPolygonLayer,
 * because drawing uses MapX and MapY, which only that method creates. When Annotate is set, the
 * first four vertices are also kept and printed beside the drawn corners.
 */
package CalvoFen;

import MyUtils.MyBufferedReader;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.JOptionPane;

// A PolygonLayer is a single file worth of polygon data
public class PolygonLayer implements Serializable
{
  /**
   * Number of vertices in X and Y; drawing, map conversion and GetPolygon loop up to this count.
   */
  private int Count;
  /**
   * MinX and MinY start high, so the first vertex replaces them; MaxX and MaxY start at 0.
   */
  protected float MinX = 1000000000;
  protected float MaxX;
  protected float MinY = 1000000000;
  protected float MaxY;
  protected float X[], Y[];     // Original survey coordinates
  protected float AnnotX[], AnnotY[];     // Annotation survey coordinates
  protected int MapX[], MapY[]; // Pixmap coordinates on screen
  private File PolygonFile;
  private String LayerName;
  private Color Colour;
  private int Width;
  public boolean Show = false;
  /**
   * Fixed at construction; when true, AddPolygon needs at least four points and DrawPolygonLayer
   * labels four corners.
   */
  private boolean Annotate;

  public PolygonLayer(boolean annot)
  {
    Annotate = annot;
  }


  /**
   * fmt 0 is CSV, 1 is the format with METAFILE header, 2 the one with Polyline records, 3 the
   * fixed-column format; any other value leaves ReadOk false and returns false with no message.
   */
  protected boolean ReadPolygonFile(String name, Color colour, int fmt)
  {
    PolygonFile = new File (name);
    Vector x = new Vector();
    Vector y = new Vector();
    MyBufferedReader ImportBuffer;

    try
    {
      // Only opening the file is guarded here; a NumberFormatException or an out-of-range token
      // index in the parsers reaches the caller.
      ImportBuffer = new MyBufferedReader (new FileReader (PolygonFile));
    }
    catch (IOException ex)
    {
      JOptionPane.showMessageDialog (null, "Error reading polygon file",
          "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }

    boolean ReadOk = false;

    switch(fmt)
    {
      case 0:
        ReadOk = ReadCsvPolygonFile(ImportBuffer, x, y);
        break;

      case 1:
        ReadOk = ReadLandmarkPolygonFile(ImportBuffer, x, y);
        break;

      case 2:
        ReadOk = ReadPhotonPolygonFile(ImportBuffer, x, y);
        break;

      case 3:
        ReadOk = ReadSegp1PolygonFile(ImportBuffer, x, y);
        break;
    }

    if (ReadOk)
    {
      // The layer name is the file's own name, without its directory.
      AddPolygon (x, y, PolygonFile.getName(), colour);
      Show = true;
      return true;
    }
    else
      return false;

  } // ReadPolygonFile



// Read in a CSV file with no headers
// e.g. 320509.407, 6450042.841
  private boolean ReadCsvPolygonFile(MyBufferedReader ImportBuffer, Vector x, Vector y)
  {
    String str;
    int ln = 1;       // Line number
    while ( (str = ImportBuffer.readLine()) != null)
    {
      // A line with no comma stops the whole read and nothing is added, since the Vectors are only
      // turned into a polygon on success.
      if (str.indexOf (',') == -1)
      {
          JOptionPane.showMessageDialog (null,
              new String("Error in csv polygon file line " + ln + "\nNo comma in line"),
              "Error", JOptionPane.ERROR_MESSAGE);
        return false;
      }
      String tokens[] = str.split(",");

      // Float parsing trims spaces, so "320509.407, 6450042.841" gives x=320509.407 and
      // y=6450042.841; tokens after the second are ignored.
      x.add (new Float(tokens[0]));
      y.add (new Float(tokens[1]));
      ln++;
    }

    return true;

  } // ReadCsvPolygonFile



// Sample...
////////////////////  Start  ///////////////
//METAFILE, LANDMARK ASCII GRID, 1.0
//LOCATION, 1
//VERSION, 32.4.0.153
//PRODUCED, 2017-03-23, 08:10:55
//PROJECTION, UTM, 10, M
//UNITS, METERS
//DATUM, , 6378160.000, 298.250, -8, 160, 176, 0, 0, 0
//LAYER, 10, POLYGONS
//SHAPELIST,"POLYGONS", FILLED
//LINE,00001,1,1
//XY,     320498.672    ,      6450052.728
//LINE,00002,1,1
//XY,     320478.611    ,      6450076.136
//XY,     320518.722    ,      6450072.808
//XY,     320527.703    ,      6450033.725
//XY,     320487.556    ,      6450037.081
//XY,     320498.672    ,      6450052.728
//LINE,00003,1,1
//XY,     320520.472    ,      6450052.042
//XY,     320541.675    ,      6450070.583
//XY,     320561.999    ,      6450032.641
//XY,     320540.744    ,      6450014.585
//XY,     320520.472    ,      6450052.042
//END
////////////////////  End  ///////////////
// Read in a Landmark polygon file
  private boolean ReadLandmarkPolygonFile(MyBufferedReader ImportBuffer, Vector x, Vector y)
  {
    String str = ImportBuffer.readLine();

    // The header test ignores case because the line is upper-cased first.
    str = str.toUpperCase();
    if (!str.startsWith ("METAFILE"))
    {
        JOptionPane.showMessageDialog (null,
            new String("Error in Landmark polygon file\nFirst line not \"METAFILE\""),
            "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }

    // Skips lines up to the first one starting LINE or POLYGON; the records before it are not
    // read.
    do
    {
      str = ImportBuffer.readLine();
      if (str != null)
        str = str.toUpperCase();
    } while (str != null && !str.startsWith("LINE") && !str.startsWith("POLYGON"));

    if (str == null)
    {
        JOptionPane.showMessageDialog (null,
            new String("Error in Landmark polygon file\nNo \"POLYGON\" record found"),
            "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }

    // The next XY record is the first vertex; other lines between are skipped.
    while ((str = ImportBuffer.readLine()) != null)
    {
      str = str.toUpperCase();
      if (str.startsWith("XY"))
        break;
    }

    if (str == null)
    {
        JOptionPane.showMessageDialog (null,
            new String("Error in Landmark polygon file\nNo \"XY\" record found"),
            "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }

    int ln = 1;
    // Fields are tag, x, y, so tokens[1] and tokens[2] hold the coordinates; the loop ends at the
    // first line not starting "XY", so only the first unbroken run of XY records is taken.
    do
    {
      str = str.toUpperCase();
      if (str.indexOf (',') == -1)
      {
          JOptionPane.showMessageDialog (null,
              new String("Error in Landmark polygon file line " + ln + "\nNo comma in line"),
              "Error", JOptionPane.ERROR_MESSAGE);
        return false;
      }
      String tokens[] = str.split(",");

      x.add (new Float(tokens[1]));
      y.add (new Float(tokens[2]));
      ln++;
    } while ( (str = ImportBuffer.readLine()) != null && str.startsWith("XY") );

    return true;

  } // ReadLandmarkPolygonFile



// Read in a Photon Systems ASCII polygon file
  private boolean ReadPhotonPolygonFile(MyBufferedReader ImportBuffer, Vector x, Vector y)
  {
    String str = ImportBuffer.readLine();

    // Either of the two header lines is accepted; the match is case-sensitive.
    if (!str.startsWith ("# Photon Systems ASCII")
        && !str.startsWith ("# <Zokero Culture Export Photon ASCII Compatible>"))
    {
        JOptionPane.showMessageDialog (null,
            new String("Error in Photon ASCII polygon file\nFirst line "
              + "doesn't start with \"# Photon Systems ASCII\""),
            "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }

    do
    {
      str = ImportBuffer.readLine();
    } while (str != null && !str.startsWith("Polyline"));

    if (str == null)
    {
        JOptionPane.showMessageDialog (null,
            new String("Error in Photon ASCII polygon file\nNo \"Polyline\" record found"),
            "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }

    str = ImportBuffer.readLine();

// Two types, counted vertices or "{" and "}" vertices

// {
// 0.000000 0.000000 0.000000
// 38.388000 259.825000 0.000000
// }
    if (str.compareTo("{") == 0)
    {
      str = ImportBuffer.readLine();
      do
      {
        // Each vertex line is split on runs of whitespace after trimming; the third value (z) is
        // not used.
        String tokens[] = str.trim().split("\\s+");
        x.add (new Float(tokens[0]));
        y.add (new Float(tokens[1]));

        str = ImportBuffer.readLine();
      } while (str != null && str.compareTo("}") != 0);
      return true;
    }
    else
    {

//  3 
//  0.000000 0.000000 0.000000
//  5.460000 250.631000 0.000000
//  32.760000 250.631000 0.000000
      int npts = Integer.parseInt (str.trim());

      for (int i = 0; i < npts; i++)
      {
        str = ImportBuffer.readLine();
        String tokens[] = str.trim().split("\\s+");

        x.add (new Float(tokens[0]));
        y.add (new Float(tokens[1]));
      }

      return true;
    }
  } // ReadPhotonPolygonFile



// Read in a SEGP1 polygon file
/*
H14UNPARTHSTR01UNK00U4230120150105                                                                       
S14UNP  00001 294931  5201442      590  590 0100       

S14UNP  00001 294930  5201443      590  590 0100       
S14UNP  00001 294930  5201442      591  590 0100       
S14UNP  00001 294924  5201451      592  590 0100       
S14UNP  00001 294923  5201462      593  590 0100       
...
S14UNP  00001 294966  5201600      616  590 0300       
S14UNP  00001 294964  5201576      619  590 0300       
S14UNP  00002 297720  5205694        1    1 0200       
S14UNP  00002 297719  5205672        2    2 0200       
S14UNP  00002 297717  5205651        3    3 0200       
S14UNP  00002 297712  5205631        5    5 0200       
S14UNP  00002 297710  5205611        7    7 0200       
S14UNP  00002 297708  5205592        9    9 0200       
S14UNP  00002 297705  5205573       12   12 0200       
S14UNP  00002 297702  5205556       15   15 0200       
S14UNP  00002 297699  5205540       18   18 0200       
S14UNP  00002 297696  5205524       21   21 0200       
S14UNP  00002 297694  5205509       23   23 0200       
S14UNP  00002 297692  5205495       25   25 0200       
S14UNP  00002 297690  5205481       27   27 0200       
S14UNP  00002 297689  5205469       28   28 0200       
*/
  private boolean ReadSegp1PolygonFile(MyBufferedReader ImportBuffer, Vector x, Vector y)
  {
    String str;
    // Returns true even when no vertex was read, so an empty file yields an empty polygon.
    while ( (str = ImportBuffer.readLine()) != null)
    {
      // The H line and the next nineteen lines are skipped, leaving str on the twentieth line
      // after the H line, which then goes through the length test below.
      if (str.startsWith ("H"))
      {
      // Skip forwards past header records
        for (int i = 0; i < 20 && str != null; i++)
          str = ImportBuffer.readLine();
        if (str == null)
          break;
      }

      // Lines under 60 characters, such as the blank line in the sample, are ignored.
      if (str.length() < 60)
        continue;

      // Fixed columns: characters 46 to 51 give the easting and 53 to 59 the northing; in the
      // sample that gives 297712 and 5205631.
      x.add (new Float(str.substring (46, 52)));  // e.g. 297712
      y.add (new Float(str.substring (53, 60)));  // e.g. 5205631
    }

    return true;

  } // ReadSegp1PolygonFile

  /**
   * Copies the given arrays, so later changes to px and py do not reach the layer; py must be at
   * least as long as px.
   */
  public void AddPolygon(float px[], float py[], String name, Color colour)
  {
    X = new float[px.length];
    Y = new float[px.length];
    Width = 5;
    Colour = colour;
    LayerName = name;
    System.arraycopy (px, 0, X, 0, X.length);
    System.arraycopy (py, 0, Y, 0, Y.length);

// Extract/annotate coordinates
    if (Annotate)
    {
      // The first four points become the annotated corners; with fewer than four points arraycopy
      // throws IndexOutOfBoundsException.
      AnnotX = new float[4];
      AnnotY = new float[4];
      System.arraycopy (px, 0, AnnotX, 0, 4);
      System.arraycopy (py, 0, AnnotY, 0, 4);
    }

    // The bounds grow from whatever MinX, MaxX, MinY and MaxY already hold, so a second AddPolygon
    // on the same layer widens rather than replaces them.
    for (int i = 0; i < X.length; i++)
    {
      MinX = Math.min (X[i], MinX);
      MinY = Math.min (Y[i], MinY);
      MaxX = Math.max (X[i], MaxX);
      MaxY = Math.max (Y[i], MaxY);
    }

    // Count is set only after the arrays are filled, and resets the count used by
    // MakeMapCoordinates and drawing.
    Count = X.length;   // # of points in polygon

    Show = true;

  } // AddPolygon



// Add polygon from Vectors of Float coordinates
  public void AddPolygon(Vector px, Vector py, String name, Color colour)
  {
    X = new float[px.size()];
    Y = new float[px.size()];
    Width = 5;
    Colour = colour;
    LayerName = name;

    for (int i = 0; i < X.length; i++)
    {
      // Each element must be a Float, as the parsers add; any other type throws
      // ClassCastException.
      X[i] = ((Float)px.get (i)).floatValue();
      Y[i] = ((Float)py.get (i)).floatValue();

      MinX = Math.min (X[i], MinX);
      MinY = Math.min (Y[i], MinY);
      MaxX = Math.max (X[i], MaxX);
      MaxY = Math.max (Y[i], MaxY);
    }

// Extract/annotate coordinates
    if (Annotate)
    {
      AnnotX = new float[4];
      AnnotY = new float[4];
      // Taken from the converted X and Y arrays, so this overload also needs at least four points
      // when annotating.
      System.arraycopy (X, 0, AnnotX, 0, 4);
      System.arraycopy (Y, 0, AnnotY, 0, 4);
    }

    Count = X.length;   // # of points in polygon

    Show = true;

  } // AddPolygon



  /**
   * Shifts survey coordinates by the biases and flips Y so north is up on screen; e.g. X=320509,
   * Xbias=320000 gives 509, and Y=6450042, Ybias=-6450100 gives -(6450042-6450100)=58.
   */
  public void MakeMapCoordinates(float Xbias, float Ybias)
  {
    MapX = new int[Count];
    MapY = new int[Count];

// Derive x, y pixmap coordinates 
    for (int i = 0; i < Count; i++)
    {
      // The cast drops the fraction, so map positions are whole units.
      MapX[i] = (int)(X[i] - Xbias);
      MapY[i] = (int)((Y[i] + Ybias) * -1F);
    }

  } // MakeMapCoordinates



  protected void DrawPolygonLayer(Graphics2D g2d, float PixelsPerMetre)
  {
    Font OldFont = g2d.getFont();

    // The stroke width is the 5-unit Width divided by PixelsPerMetre, e.g. 5/0.5 = 10, so the line
    // keeps about the same width on screen as scale changes.
    g2d.setStroke (new BasicStroke (Width/PixelsPerMetre));
    g2d.setColor (Colour);
    g2d.drawPolygon (MapX, MapY, Count);

// Print out survey coordinates at polygon corners
    if (Annotate)
    {
      double angle = Math.toRadians (90);
      // Font size is 10 divided by PixelsPerMetre, cut to an int; above 10 pixels per metre it
      // becomes 0.
      int size = (int)(10F/PixelsPerMetre);
      g2d.setFont (new Font ("SansSerif", Font.PLAIN, size));

      FontMetrics fm = g2d.getFontMetrics (g2d.getFont());
      // The width of a fixed sample string gives the offset for the left-hand labels, so any value
      // up to that length stays clear of the corner.
      int w = fm.stringWidth ("Inline = 999999");
      int h = fm.getHeight() + 5;

      for (int i = 0; i < 4; i++)
      {
        int textx = MapX[i];
        int texty = MapY[i];

// Print text from outside to inside
        if (i < 2)
          textx -= w;
        else
          textx += w/11;

        String str = "X=" + Float.toString (AnnotX[i]);
        g2d.drawString (str, textx, texty);

        // The Y label goes one text line plus 5 units below the X label.
        texty += h;
        str = "Y=" + Float.toString (AnnotY[i]);
        g2d.drawString (str, textx, texty);
      }

      // The old font is restored only on this branch, since the plain outline never changes the
      // font.
      g2d.setFont(OldFont);
    }

  } // DrawPolygonLayer



  public String GetLayerName()
  {
    return LayerName;
  }



  public int GetCount()
  {
    return Count;
  }



  /**
   * Built from the survey coordinates cut to ints, not from the screen coordinates, so it can be
   * tested against survey positions.
   */
  public Polygon GetPolygon()
  {
    Polygon poly = new Polygon();
    for (int i = 0; i < Count; i++)
    {
      int x = (int)X[i];
      int y = (int)Y[i];
      poly.addPoint (x, y);
    }
    return poly;
  } // GetPolygon



  /**
   * These bounds reflect every polygon added to this layer so far.
   */
  public float GetMinX()
  {
    return MinX;
  }



  public float GetMaxX()
  {
    return MaxX;
  }



  public float GetMinY()
  {
    return MinY;
  }



  public float GetMaxY()
  {
    return MaxY;
  }

} // PolygonLayer
