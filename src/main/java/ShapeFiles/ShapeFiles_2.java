package ShapeFiles;

import LorveRo.LorveRo_2;

import MyUtils.Xys;

import com.linuxense.javadbf.DBFException;
import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFWriter;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;

/**
 * Writes a single-polygon shapefile set (.shp, .shx, .dbf, .prj) for a survey outline. Each write
 * refills MinX..MaxY and Points, so one instance must not write two sets at once.
 */
public class ShapeFiles_2 {
    /**
     * Shape type codes from the shapefile format. Only POLYGON is written.
     */
    public static final int POINTS = 1;
    public static final int POLYLINE = 3;
    public static final int POLYGON = 5;
    //----------------------------------------------------
    private double MinX;
    private double MaxX;
    private double MinY;
    private double MaxY;
    private Point2D.Double[] Points;
    //----------------------------------------------------
    public ShapeFiles_2(){
    }
    //====================================================
    //-----------------------------------------------------
    // Public routine to create a 
    // shape file consisting of survey polygon
    //
    //  xys     = MyUtils.Xys() object holding lat/lon's
    //  fname   = pathnme of .shp file, other files have
    //            the same pathname but differing
    //            extensions : .shx, .dbf, .prj
    //  source  = description of source file - e.g. segy
    //  survey  = description of survey - 3d - poly outline
    //  wkt     = text description of projection 
    //            for datum shifts
    //  inlxln  = first/last inline and first/last crossline
    //-----------------------------------------------------
    public void WritePolygonShapeFile(Xys xys, String fname, String source, String survey,
                                      String wkt, int [] inlxln
                                     ){
    

           MinX = xys.GetDoubleMinX();
           MaxX = xys.GetDoubleMaxX();
           MinY = xys.GetDoubleMinY();
           MaxY = xys.GetDoubleMaxY();
           GetPolygonArray(xys);
           //-----------------------------------------------------
           // The size of the polygon file =
           //    Header + Record Header + Shape type, bounding box,
           //    parts, points and part index + (x,y) pairs
           //           100 +      8     + 48 + (16 X the number of points)
           //----------------------------------------------------------
           int flen = 156 + 16 * xys.GetLength();
           RandomAccessFile raf = null;
           LorveRo_2 shp = null;
           LorveRo_2 shx = null;
           try{
              raf = new RandomAccessFile(fname,"rw");
              // Mode "rw" keeps an existing file's bytes, so the length is set explicitly to drop
              // anything past flen.
              raf.setLength(flen);
              shp = new LorveRo_2(raf,512);
           /*--------------------------------------*/
              WriteHeader(shp,flen);
           /*--------------------------------------*/
              WritePolygonRecord(shp,flen,xys);
              shp.Close();
              raf.close();
           /*--------------------------------------*/
           //-----------------------------------------
           // add index file with extension .shx
           // replaces that fof the SHP file
           // (8bytes to index number and content length)
           //-----------------------------------------
              fname = fname.replaceAll("\\.shp(?!.*\\.shp)",".shx"); 
              raf = new RandomAccessFile(fname,"rw");
              raf.setLength(108); // 100 + (8 * 1 record)
              shx  = new LorveRo_2(raf,512);
           /*--------------------------------------*/
              WriteIndexFile(shx,flen);
              shx.Close();
              raf.close();
           /*--------------------------------------*/
           }
           catch(IOException e){}

           //-----------------------------------------
           // add attribute file with extension .dbf
           // replaces that fof the SHP file
           //-----------------------------------------
           fname = fname.replaceAll("\\.shx(?!.*\\.shx)",".dbf");
           try{
              WriteOutlineDbfFile(fname,"Polygon",source,survey,inlxln);
           }
           catch(DBFException e){
           }
           catch(IOException e){
           }  
           //----------------------------------------
           // add projection file.
           // replaces that fof the DBF file
           //-----------------------------------------
           fname = fname.replaceAll("\\.dbf(?!.*\\.dbf)","."+"prj");
           WritePrjFile(wkt,fname);
    }


//=======================================================
//  Private routines
//========================================================
//------------------------------------------------
// Copy the points from the MyUtils.Xys object
// into the polygon list, reversing their order
// where required
//------------------------------------------------

    private void GetPolygonArray(Xys xys){
    
            // Points gets the same count as GetLength, which the record's point count also uses.
            Points = new Point2D.Double[xys.GetLength()];
            int indx = 0;
            // Finds the first point whose y exactly equals MaxY. If none matches, indx stays 0.
            for(int i=0; i < Points.length; i++){
               double y = xys.GetDoubleY(i);
               if(y == MaxY){
                  indx = i;
                  break;
               }
            }
            //------------------------------------------------
            // Check the direction the polygon is defined in:
            // the point following the most northerly point
            // (maxy) must lie to the east of it (clockwise),
            // otherwise the points are reversed
            //------------------------------------------------
            double x1 = xys.GetDoubleX(indx);
            // Wraps to point 0 when the northernmost point is last. Equal x values fall to the
            // reversing branch.
            double x2 = xys.GetDoubleX(indx + 1 < Points.length ? indx + 1 : 0);
            if(x2 > x1){
               for(int i=0; i < Points.length; i++){
                  double x = xys.GetDoubleX(i);
                  double y = xys.GetDoubleY(i);
                  Points[i] = new Point2D.Double(x, y);
               }
            }
            else{
               int n = 0;
               for(int i=Points.length-1; i >= 0; i--){
                  Points[n++] = new Point2D.Double(xys.GetDoubleX(i), xys.GetDoubleY(i));
               }
            }
    }
//============================================================
// Creates the main fixed size header for the .shp file
//-----------------------------------------------------------
// Filecode       int (big endian)       9994
// Zeroes            int[5]              0,0,0,0,0
// File Length       int (big endian)    flen/2 (bytes to words)
//------------------------------------------------------------
// Version           int (low endian)    1000
// Shape Type        int (low endian)    5          (Polygon)
// XMin, YMin, XMax, Ymax               double doubles
// Zmin, Zmax, Mmin, Mmax                
//=============================================================


    private void WriteHeader(LorveRo_2 shp, int len){

        // Bytes 0..27 are big-endian, while the version, type and bounding doubles from byte 28 on
        // are little-endian. The byte-order switch must therefore come between the two puts.
        shp.HighByteOrder(true);
        int [] ibuff = new int[7];   
        double myzero = 0.0;         // used for M and Z values
        ibuff[0] = 9994;        // filecode
        ibuff[1] = 0;           
        ibuff[2] = 0;
        ibuff[3] = 0;
        ibuff[4] = 0;
        ibuff[5] = 0;
        // Lengths are in 16-bit words: 236 bytes gives 118, and the 108-byte .shx gives 54.
        ibuff[6] = len/2;       // file length bytes to words
        shp.Put(ibuff,0L);
        shp.HighByteOrder(false);
        ibuff = new int[2];  // version and shape code (both 4 bytes)
        ibuff[0] = 1000; // version
        // Also used for the .shx header, which carries the same shape type and bounds.
        ibuff[1] = POLYGON; // shape type = polygon
        shp.Put(ibuff,28L);
        double [] dbuff = new double[8];
        dbuff[0] = MinX;
        dbuff[1] = MinY;
        dbuff[2] = MaxX;
        dbuff[3] = MaxY;
        // Z and M ranges are zero, since only x,y points are written.
        dbuff[4] = myzero;
        dbuff[5] = myzero;
        dbuff[6] = myzero;
        dbuff[7] = myzero;
        shp.Put(dbuff,36L);
    }
  //=================================================
  // Creates the single polygon record of the .shp file
  //------------------------------------------------------
  // record header starts at byte 100
  // Record Number    int (big endian) 1
  // Content Length   int (big endian) (flen-108)/2  (bytes to words)
  //
  // Shape Code       int (low endian) 5 = polygon shape
  // XMin,YMin,XMax,Ymax              double doubles
  // Parts            int  (low endian) 1
  // Coords           int  (low endian) number of points in poly
  // Part index       int  (low endian) 0
  // Points           double double pairs (16 * #points)
  //==================================================  
 
    private void WritePolygonRecord(LorveRo_2 shp, int flen, Xys xys){ 
 
        shp.HighByteOrder(true);
        int [] ibuff = new int[2];
        ibuff[0] = 1;  // record number 1 ==> 1st polygon
        // Content length excludes the 8-byte record header. For 5 points, (236-108)/2 = 64 words,
        // i.e. 48 + 80 bytes.
        ibuff[1] = (flen - 108)/2; // record size
        shp.Put(ibuff,100L);
        shp.HighByteOrder(false);
        ibuff = new int[1];
        ibuff[0] = POLYGON;
        shp.Put(ibuff,108L);
        //--------------------------------------------------
        double [] dbuff  = new double[4];
        dbuff[0] = MinX;
        dbuff[1] = MinY;
        dbuff[2] = MaxX;
        dbuff[3] = MaxY;
        // The bounding box fills bytes 112..143, so the part and point counts start at 144 and the
        // points at 156.
        shp.Put(dbuff,112L);
        //--------------------------------------------------
        ibuff = new int[3];
        ibuff[0] = 1; // number of parts 
        ibuff[1] = xys.GetLength(); // number of points
        ibuff[2] = 0; // first point of part 0
        shp.Put(ibuff,144L);
        //--------------------------------------------------
        int indx = 156;
 
        // Each point takes 16 bytes, so the last one ends exactly at flen.
        for(int i=0; i < Points.length; i++){
            dbuff = new double[2];
            dbuff[0] = Points[i].getX();
            dbuff[1] = Points[i].getY();
            shp.Put(dbuff,indx);
            indx += 16;
        }    
    }  
//=====================================================
// Called to create an index file pair for the
// individual shape (i.e. polygon, polyline, etc.) file.
// The size of the shx file is 100 for the header
// and 1 X 8 bytes (4 words) for each record - hence 
// the file size is 100 + (8 * 1) = 108 bytes for a
// one polygon file.
//=====================================================

    private void WriteIndexFile(LorveRo_2 shx, int flen){

       // The header is rewritten with the index file's own length of 108 bytes.
       WriteHeader(shx,108);
       shx.HighByteOrder(true);
       int [] ibuff = new int[2];  // offset to start of record and record length
       ibuff[0] = 50;         // offset = 50 words or 100 bytes from start
       // Must equal the content length in the .shp record header.
       ibuff[1] = (flen - 108)/2; // length of record in words      
       shx.Put(ibuff,100L);
    }

//==========================================================
// DBF dbase file has one for each shape file
// Creates the dbase file fname holding one record.
// The attributes include:
//       - FID
//       - shp type
//       - name of originating file
//       - 3-d survey name
//       - first and last inline numbers
//       - first and last crossline numbers
// The column info, followed by data, is then written
// to the file using the DBFWriter class
//===========================================================

    private void WriteOutlineDbfFile(String fname, String type, String source, 
                                     String survey, int [] inlxln)
    throws DBFException, IOException{
    
           // create the dbf headers and columns
           DBFField [] fields = new DBFField[8];
           // dBase field names are limited to 10 characters, and FIRST_INLN is at that limit.
           fields[0] = new DBFField();
           fields[0].setName("FID");
           fields[0].setDataType(DBFField.FIELD_TYPE_N);
           fields[0].setFieldLength(10);
           fields[1] = new DBFField();
           fields[1].setName("Shape");
           fields[1].setDataType(DBFField.FIELD_TYPE_C);
           fields[1].setFieldLength(10);
           fields[2] = new DBFField();
           fields[2].setName("SOURCE");
           fields[2].setDataType(DBFField.FIELD_TYPE_C);
           fields[2].setFieldLength(12);
           fields[3] = new DBFField();
           fields[3].setName("SURVEY");
           fields[3].setDataType(DBFField.FIELD_TYPE_C);
           fields[3].setFieldLength(20);
           fields[4] = new DBFField();
           fields[4].setName("FIRST_INLN");
           fields[4].setDataType(DBFField.FIELD_TYPE_N);
           fields[4].setFieldLength(10);
           fields[5] = new DBFField();
           fields[5].setName("LAST_INLN");
           fields[5].setDataType(DBFField.FIELD_TYPE_N);
           fields[5].setFieldLength(10);
           fields[6] = new DBFField();
           fields[6].setName("FIRST_XLN");
           fields[6].setDataType(DBFField.FIELD_TYPE_N);
           fields[6].setFieldLength(10);
           fields[7] = new DBFField();
           fields[7].setName("LAST_XLN");
           fields[7].setDataType(DBFField.FIELD_TYPE_N);
           fields[7].setFieldLength(10);

           DBFWriter writer = new DBFWriter();
           writer.setFields(fields);

           Object [] rowData = new Object[8];
           // There is a single record, so FID is always 1.
           rowData[0] = new Double(1);
           rowData[1] = type;
           rowData[2] = source;
           rowData[3] = survey;
           // inlxln must hold at least four values: first and last inline, then first and last
           // crossline.
           rowData[4] = new Double(inlxln[0]);
           rowData[5] = new Double(inlxln[1]);
           rowData[6] = new Double(inlxln[2]);
           rowData[7] = new Double(inlxln[3]);
           writer.addRecord(rowData);
           FileOutputStream fos = new FileOutputStream(fname);
           writer.write(fos);
           fos.close();
    }   

    private void WritePrjFile(String wkt, String fname){
       try{
          // Only opening the file can raise IOException here. PrintWriter hides later write
          // errors, which show only through checkError.
          PrintWriter out = new PrintWriter(new FileWriter(new File(fname)));
          out.println(wkt);
          out.flush();
       }
       catch(IOException e){
           return;
       }
    }
}
