/*
 * Holds a set of points as parallel easting/northing arrays (X, Y) and latitude/longitude arrays
 * (Lat, Lon), all sized by Length, and converts between them with transverse Mercator series for
 * one of the ellipsoid indices and one of 120 zone indices (0–59 north, 60–119 south). Each
 * constructor fills only one pair of arrays; the other pair is allocated lazily by the conversion
 * or setter that first writes it, and conversions overwrite their target arrays in place. Lat/Lon
 * can also be rewritten between decimal degrees and a packed DD.MMSSss form. Datum shifts act on
 * Lat/Lon through an NTv2 grid file (JGridShift) or NADCON files (GeoTools), and the loaded grid
 * or transform is kept on the instance for later calls. Static helpers build zone and ellipsoid
 * lists, WKT strings and DMS parsing.
 */
package MyUtils;

import JGridShift.GridShift;
import JGridShift.GridShiftFile;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.JOptionPane;

import org.geotools.referencing.operation.transform.NADCONTransform;
import org.opengis.referencing.operation.TransformException;

/**
 *
 * This class holds UTM and/or Lat/Long data.
 */
public class Xys {

    /**
     * Eastings in the UTM frame, with the 500000 false easting included; allocated with Length
     * entries by InitializeXYs.
     */
    private MyDoubleArray X;
    /**
     * Northings, including the 10000000 false northing for points south of the equator.
     */
    private MyDoubleArray Y;
    /**
     * Latitudes in degrees, either decimal or packed DD.MMSSss, depending on which conversion ran
     * last.
     */
    private MyDoubleArray Lat;
    /**
     * Longitudes in degrees, negative west, in the same decimal or packed form as Lat.
     */
    private MyDoubleArray Lon;
    /**
     * Point count shared by all four arrays; every loop over X, Y, Lat and Lon except the DMS
     * conversions uses it as the bound.
     */
    private int Length;
    /**
     * NTv2 grid loaded by StartGridShift or the first NadShift call, then reused by later NadShift
     * calls.
     */
    private GridShiftFile Gsf;
    /**
     * Directory passed to every MyDoubleArray this instance creates; null when the constructor
     * without a directory was used.
     */
    private final File TempArrayDir;
    /**
     * NADCON transform built on the first NadConShift call and reused until CloseNadCon clears it.
     */
    private NADCONTransform NadXfrm;
    /**
     * Latitude shift in arc seconds of the last point NadShift processed, not of every point.
     */
    private double LatShift;
    private double LonShift;
    private double LatAccuracy;
    /**
     * Longitude accuracy in metres for the last shifted point, or 0 when the grid reports none.
     */
    private double LonAccuracy;

    /**
     * Central meridian per zone index, shared by all instances; index i and i+60 hold the same
     * meridian, the north and south variants of one zone.
     */
    private static double[] Cmrds;

    /**
     * A global list of ellipsoid or semi-major axis constants. The indices of this array
     * correspond to the entries of GetEllipsoidStrings().
     */
    private static final double[] EquatorialRadius = {6377563.396,   // Airy 1830
                                                      6377397.155,   // Bessel 1841
                                                      6378206.4,     // Clarke 1866
                                                      6378249.145,   // Clarke 1880
                                                      6377276.345,   // Everest 1830
                                                      6378166.0,     // Fischer 1960
                                                      6378150.0,     // Fischer 1968
                                                      6378160.0,     // G R S 1967
                                                      6378140.0,     // G R S 1975
                                                      6378137.0,     // G R S 1980
                                                      6378270.0,     // Hough 1956
                                                      6378245.0,     // Krasovsky 1940
                                                      6378160.0,     // South American 1969
                                                      6378165.0,     // W G S 1960
                                                      6378145.0,     // W G S 1966
                                                      6378135.0,     // W G S 1972
                                                      6378137.0};    // W G S 1984

    /**
     * A global list of flattening factors. The indices of this array
     * correspond to the entries of GetEllipsoidStrings().
     */
    private static final double[] Flattening = {299.3249646,         // Airy 1830
                                                299.1528128,         // Bessel 1841
                                                294.9786982,         // Clarke 1866
                                                293.465,             // Clarke 1880
                                                300.8017,            // Everest 1830
                                                298.3,               // Fischer 1960
                                                298.3,               // Fischer 1968
                                                298.247167427,       // G R S 1967
                                                298.257,             // G R S 1975
                                                298.257222101,       // G R S 1980
                                                297.0,               // Hough 1956
                                                298.3,               // Krasovsky 1940
                                                298.25,              // South American 1969
                                                298.3,               // W G S 1960
                                                298.25,              // W G S 1966
                                                298.26,              // W G S 1972
                                                298.257223563};      // W G S 1984


    /**
     * Stores the temp directory before Constructor1 runs, because InitializeXYs passes it to the
     * new arrays.
     */
    public Xys(int npts, File dir){
        TempArrayDir = dir;

        Constructor1(npts);
    }

    public Xys(int npts){
        TempArrayDir = null;

        Constructor1(npts);
    }

    /**
     * Allocates empty X/Y of npts entries and leaves Lat/Lon unallocated. Clearing the static
     * Cmrds only forces InitializeCmrds to rebuild the same 120 values on next use.
     */
    private void Constructor1(int npts){
        Length = npts;
        InitializeXYs();

        Cmrds = null;
        Lat = null;
        Lon = null;
        Gsf = null;
        NadXfrm = null;
    }


    public Xys(float[] x, float[] y, File dir){
        TempArrayDir = dir;

        Constructor2(x, y);
    }

    public Xys(float[] x, float[] y){
        TempArrayDir = null;

        Constructor2(x, y);
    }

    /**
     * Length comes from x alone, so y must have at least as many entries. Each float is widened to
     * double before storing, and both arrays are flushed after the bulk fill.
     */
    private void Constructor2(float[] x, float[] y){
        Length = x.length;
        InitializeXYs();

        for(int i = 0; i < Length; i++){
            X.Put((double)x[i], i);
            Y.Put((double)y[i], i);
        }
        
        X.Flush();
        Y.Flush();

        Cmrds = null;
        Lat = null;
        Lon = null;
        Gsf = null;
    }


    public Xys(double[] lat, double[] lon, File dir){
        TempArrayDir = dir;

        Constructor3(lat, lon);
    }

    public Xys(double[] lat, double[] lon){
        TempArrayDir = null;

        Constructor3(lat, lon);
    }

    /**
     * Fills only Lat/Lon; X and Y stay null until FromLatLonToUtms calls InitializeXYs. Length
     * comes from lat, so lon must be at least as long.
     */
    private void Constructor3(double[] lat, double[] lon){
        Length = lat.length;
        InitializeLatLons();

        for(int i = 0; i < Length; i++){
            Lat.Put(lat[i], i);
            Lon.Put(lon[i], i);
        }

        Lat.Flush();
        Lon.Flush();

        Cmrds = null;
        X = null;
        Y = null;
        Gsf = null;
    }

        
    /**
     * Re-projects every point by going UTM to lat/lon in the old zone and back to UTM in the new
     * zone, overwriting both Lat/Lon and X/Y. Zone arguments are Cmrds indices, and it returns
     * true in every case.
     */
    public boolean ChangeUtmZone(int oldcm, int newcm, int Ellipsoid){
        InitializeLatLons();
        InitializeCmrds();

        UtmToLatLon(oldcm, Ellipsoid);
        LatLonToUtm(newcm, Ellipsoid);

        return true;
    }


    /**
     * Maps a central meridian in degrees to its zone index, then converts; see GetCmrdIndex for
     * how the meridian is matched.
     */
    public boolean FromLatLonToUtms(double cmer, boolean Dms, int Ellipsoid){
        int cmdx = GetCmrdIndex(cmer);
        return FromLatLonToUtms(cmdx, Dms, Ellipsoid);
    }

    /**
     * Lat must already hold points; an empty array shows a dialog and returns false. With Dms set,
     * Lat/Lon are first rewritten in place from packed DMS to decimal degrees, so the stored
     * values stay changed after the call.
     */
    public boolean FromLatLonToUtms(int cmer, boolean Dms, int Ellipsoid){ //requires arrays
        if(Lat.GetSize() == 0)
        {    
            JOptionPane.showMessageDialog(null, "No lat longs in array. Cannot convert to Utms", "Xys.FromLatLonToUtms", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        InitializeXYs();
        InitializeCmrds();

        if(Dms)
            FromDMS2DD();

        LatLonToUtm(cmer, Ellipsoid);
        return true;
    }


    public boolean FromUtmsToLatLon(double cmer, boolean Dms, int Ellipsoid){
        int cmdx = GetCmrdIndex(cmer);
        return FromUtmsToLatLon(cmdx, Dms, Ellipsoid);
    }

    /**
     * Reverse of FromLatLonToUtms: X must hold points, UTM is converted into Lat/Lon, and only
     * afterwards, with Dms set, the results are packed into DD.MMSSss form.
     */
    public boolean FromUtmsToLatLon(int cmer, boolean Dms, int Ellipsoid){ //requires arrays
        if(X.GetSize() == 0)
        {    
            JOptionPane.showMessageDialog(null, "No Utms in arrays. Cannot convert to Lat Lons", "Xys.FromUtmsToLatLon", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        InitializeLatLons();
        InitializeCmrds();

        UtmToLatLon(cmer, Ellipsoid);

        if(Dms)
            FromDD2DMS();

        return true;
    }

    
    /**
     * Returns a new float array, so values lose the precision the double storage holds.
     */
    public float[] GetX(){
        float[] fx = new float[Length];
        for(int i = 0; i < Length; i++)
            fx[i] = (float)X.Get(i);
        return fx;
    }

    public float[] GetY(){
        float[] fy = new float[Length];
        for(int i = 0; i < Length; i++)
            fy[i] = (float)Y.Get(i);
        return fy;
    }

    public double[] GetDoubleX(){
        return X.ToArray();
    }

    public double[] GetDoubleY(){
        return Y.ToArray();
    }


    public float GetX(int indx){
        return (float)X.Get(indx);
    }

    public float GetY(int indx){
        return (float)Y.Get(indx);
    }

    public double GetDoubleX(int indx){
        return X.Get(indx);
    }

    public double GetDoubleY(int indx){
        return Y.Get(indx);
    }

    public float GetMinX(){
        return (float)X.GetMin();
    }

    public float GetMaxX(){
        return (float)X.GetMax();
    }

    public float GetMinY(){
        return (float)Y.GetMin();
    }

    public float GetMaxY(){
        return (float)Y.GetMax();
    }

    public double GetDoubleMinX(){
        return X.GetMin();
    }

    public double GetDoubleMaxX(){
        return X.GetMax();
    }

    public double GetDoubleMinY(){
        return Y.GetMin();
    }

    public double GetDoubleMaxY(){
        return Y.GetMax();
    }
    
    
    /**
     * Nulling X makes InitializeXYs allocate fresh X and Y at the new Length instead of reusing
     * the old arrays. Lat/Lon are left as they were and may no longer match the new Length.
     */
    public void SetXY(float[] x, float[] y){
        Length = x.length;

        X = null;

        InitializeXYs();
        for(int i = 0; i < Length; i++){
            X.Put((double)x[i], i);
            Y.Put((double)y[i], i);
        }
        X.Flush();
        Y.Flush();
    }

    /**
     * Writes into existing arrays only; X/Y must already be allocated and indx must be inside
     * them.
     */
    public void SetXY(float x, float y, int indx){
        X.Put((double)x, indx);
        Y.Put((double)y, indx);
    }

    public void SetXY(double[] x, double[] y){
        
    }

    public void SetXY(double x, double y, int indx){
        X.Put(x, indx);
        Y.Put(y, indx);
    }


    public void ScaleXys(float scalar){
        double dscale = (double)scalar;
        ScaleXys(dscale, dscale);
    }

    public void ScaleXys(double scalar){
        ScaleXys(scalar, scalar);
    }

    /**
     * Multiplies every stored point in place, each axis by its own factor: (100, 50) with factors
     * 2 and 3 becomes (200, 150).
     */
    public void ScaleXys(double scalarx, double scalary){
        for(int i = 0; i < Length; i++){
            X.Put((X.Get(i)*scalarx), i);
            Y.Put((Y.Get(i)*scalary), i);
        }
    }


    public double[] GetLat(){
        return Lat.ToArray();
    }

    public double[] GetLon(){
        return Lon.ToArray();
    }

    public double GetLat(int indx){
        return Lat.Get(indx);
    }

    public double GetLon(int indx){
        return Lon.Get(indx);
    }


    public Xys GetLatLonFromUtm(int indx, double cmer, boolean Dms, int Ellipsoid){ //Converts a single point
        int cmdx = GetCmrdIndex(cmer);
        return GetLatLonFromUtm(indx, cmdx, Dms, Ellipsoid);
    }    

    /**
     * Copies one point into a separate one-point Xys and converts that, so this object's Lat/Lon
     * arrays are left untouched.
     */
    public Xys GetLatLonFromUtm(int indx, int cmer, boolean Dms, int Ellipsoid){ //Converts a single point
        Xys pt = new Xys(1);
        pt.SetXY(X.Get(indx), Y.Get(indx), 0);
        pt.FromUtmsToLatLon(cmer, Dms, Ellipsoid);
        return pt;
    }


    public void SetLatLon(double[] lat, double[] lon){
        
    }

    /**
     * Allocates Lat/Lon at the current Length on first use, so indx must be below Length.
     */
    public void SetLatLon(double lat, double lon, int indx){
        InitializeLatLons();
        Lat.Put(lat, indx);
        Lon.Put(lon, indx);
    }

    
    public int GetLength(){
        return Length;
    }


    /**
     * Splits decimal degrees into degrees, minutes and seconds; only the degree part keeps the
     * sign. For -45.5125: degrees -45, dd becomes -163845 seconds, minutes abs(-1845/60) = 30.75
     * truncated to 30, seconds 1845 - 1800 = 45.
     */
    public static double[] GetDms(double dd){
        double[] dms = new double[3];
        
        dms[0] = (int)dd;
        dd *= 3600;
        double min = Math.abs((dd - dms[0]*3600)/60);
        dms[1] = (int)min;
        dms[2] = Math.abs(dd - dms[0]*3600) - dms[1]*60;
        
        return dms;
    }


    /**
     * Splits the decimal text of a packed DD.MMSSss value at the point. For 45.3045 the result is
     * "45", "30", "45."; for 45.3 the fraction is padded to "3000", giving "45", "30", "00.".
     */
    public String[] ParseDms(double dms) {
        String s = String.valueOf(dms);
        String[] sdms = new String[3];
        sdms[0] = s.substring(0, s.indexOf('.'));
        s = s.substring(s.indexOf('.')+1);
        while(s.length() < 4)
            s += "0";
        sdms[1] = s.substring(0, 2);
        sdms[2] = s.substring(2, 4) + "." + s.substring(4);

        return sdms;
    }


    /**
     * Works on the magnitude and reapplies the sign of deg at the end. For (-73, 15, 12.34): 73 +
     * 0.25 + 0.003428 gives about -73.253428.
     */
    public static double GetDd(double deg, double min, double sec){
      double dd = Math.abs(deg);
      dd += min/60;
      dd += sec/3600;
      if(deg < 0) //preserve orientation of dms
        dd *= -1;
      return dd;
    }


    /**
     * Converts every entry in place; the loop is bounded by Lat's size, not Length. Running it
     * twice packs already packed values again.
     */
    public boolean FromDD2DMS(){

        if(Lat.GetSize() == 0)
        {    
            JOptionPane.showMessageDialog(null, "No LatLons in arrays. Cannot convert to DMS", "Xys.FromDD2DMS", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        for(int i = 0; i < Lat.GetSize(); i++){
            Lat.Put(Dd2Dms(Lat.Get(i)), i);
            Lon.Put(Dd2Dms(Lon.Get(i)), i);
        }

        return true;
    }


    /**
     * Inverse of FromDD2DMS and also applied in place, so it must only run on values that are in
     * packed form.
     */
    public boolean FromDMS2DD(){

        if(Lat.GetSize() == 0)
        {    
            JOptionPane.showMessageDialog(null, "No LatLons in arrays. Cannot convert to DMS", "Xys.FromDD2DMS", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        for(int i = 0; i < Lat.GetSize(); i++){
            Lat.Put(Dms2Dd(Lat.Get(i)), i);
            Lon.Put(Dms2Dd(Lon.Get(i)), i);
        }

        return true;
    }


    /**
     * Takes the 19 characters from offset 26. Within them: latitude degrees 0–1, minutes 2–3,
     * seconds in hundredths 4–7, N/S at 8, longitude degrees 9–11, minutes 12–13, seconds 14–17,
     * E/W last. Example "45304500N0731512345W" gives 45.5125 and -(73 + 15/60 + 12.34/3600).
     */
    public static double[] ParseSegp1LatLon(String segp){
        double[] dd = new double[2];

        String str = segp.substring(26, 45); //extract string
        boolean north = true;
        boolean west = true;
        boolean none = false;
        //latitude
        String dir = str.substring(8, 9);  //get direction
        if(dir.equals("N")){
            north = true;
            none = false;
        }else if(dir.equals("S")){
            north = false;
            none = false;
        }else{
            none = true;
        }

        //longitude
        if(str.endsWith("W")){
            west = true;
            none = false;
        }else if(str.endsWith("E")){
            west = false;
            none = false;
        }else{
            none = true;
        }

        if(none)
        {
            JOptionPane.showMessageDialog(null, "No hemishphere direction( N/S or E/W) in latitude or longitude. Cannot convert to DD", "Xys.FromDD2DMS", JOptionPane.INFORMATION_MESSAGE);
            return null;
        }

        double deg = Double.parseDouble(str.substring(0, 2));
        double min = Double.parseDouble(str.substring(2, 4));
        double sec = Double.parseDouble(str.substring(4, 8));
        // The four second digits hold hundredths, so "4500" becomes 45.00 seconds.
        sec *= .01;
        if(!north)
            deg *= -1;
        dd[0] = GetDd(deg, min, sec);

        deg = Double.parseDouble(str.substring(9, 12));
        min = Double.parseDouble(str.substring(12, 14));
        sec = Double.parseDouble(str.substring(14, 18));
        sec *= .01;
        // West is stored as negative; GetDd keeps the sign that deg carries.
        if(west)
            deg *= -1;
        dd[1] = GetDd(deg, min, sec);

        return dd;
    }


    public static MyComboBox GetCmrdComboBox(int indx){
        return new MyComboBox(350, 25, GetCmrdStrings(), indx);
    }

    public static MyComboBox GetNorthAmericanCmrdComboBox(int indx){
        return new MyComboBox(350, 25, GetNorthAmericanCmrdStrings(), indx);
    }

    public static MyComboBox GetEllipsoidsComboBox(int indx){
        return new MyComboBox(200, 25, GetEllipsoidStrings(), indx);
    }

    /**
     * Entry i is north zone i+1 and entry i+60 is the same zone south, matching Cmrds index order.
     * Zone 1 has central meridian -177 and covers -180 to -174.
     */
    public static String[] GetCmrdStrings(){
        String[] zones = new String[120];
        int merid = -180;
        for(int i = 0; i < 60; i++){
            zones[i] = "Zone " + (i+1) + " North. Cmrd " + (merid + 3) + ", " + merid + " to " + (merid + 6) + " degrees";
            zones[i + 60] = "Zone " + (i+1) + " South. Cmrd " + (merid + 3) + ", " + merid + " to " + (merid + 6) + " degrees";
            merid += 6;
        }
        return zones;    
    }

    /**
     * Only the first 22 north zones, ending with zone 22 (central meridian -51, -54 to -48); the
     * indices match Cmrds 0–21.
     */
    public static String[] GetNorthAmericanCmrdStrings(){
        String[] zones = new String[22];
        int merid = -180;
        for(int i = 0; i < 22; i++){
            zones[i] = "Zone " + (i+1) + " North. Cmrd " + (merid + 3) + ", " + merid + " to " + (merid + 6) + " degrees";
            merid += 6;
        }
        return zones;    
    }

    /**
     * The order matters: the position in this list is the Ellipsoid index used with
     * EquatorialRadius and Flattening everywhere in this class.
     */
    public static String[] GetEllipsoidStrings(){
        String[] ellipsoids = {"Airy 1830",
                               "Bessel 1841",
                               "Clarke 1866 (For NAD 27)",
                               "Clarke 1880",
                               "Everest 1830",
                               "Fischer 1960",
                               "Fischer 1968",
                               "GRS 1967",
                               "GRS 1975",
                               "GRS 1980 (For NAD 83)",
                               "Hough 1956",
                               "Krassovsky 1940",
                               "South American 1969",
                               "WGS 60",
                               "WGS 66",
                               "WGS 72",
                               "WGS 84"};
        return ellipsoids;
    }
    
    /**
     * Builds the shared table on first use, so this works before any conversion has run.
     */
    public static double GetCmrd(int i){
        InitializeCmrds();
        return Cmrds[i];
    }

    /**
     * Example: index 5 gives "6-North".
     */
    public static String GetUtmZone(int indx){
        String ns = "-North";
        if(indx >= 60)
            ns = "-South";
        return String.valueOf(indx + 1) + ns;
    }


    /**
     * Returns one of two fixed geographic definitions: NAD 27 on Clarke 1866 when nad27 is set,
     * otherwise NAD 83 on GRS 1980.
     */
    public static String GetGeoGcsWkt(boolean nad27){
        if(nad27)
            return "GEOGCS[\"GCS_North_American_1927\",DATUM[\"D_NORTH_AMERICAN_1927\",SPHEROID[\"Clarke_1866\",6378206.4,294.9786982]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.017453292519943295]]";
        else
            return "GEOGCS[\"GCS_North_American_1983\",DATUM[\"D_NORTH_AMERICAN_1983\",SPHEROID[\"GRS 1980\",6378137,298.257222101]],PRIMEM[\"Greenwich\",0],UNIT[\"degree\",0.0174532925199433]]";
    }


    /**
     * Builds a projected WKT from a zone index and ellipsoid index. Indices 60 and up become
     * hemisphere S with a 10000000 false northing. Ellipsoids 2 and 9 get NAD_1927/NAD_1983 names.
     * Example: zone 72, ellipse 9 gives "NAD_1983_UTM_Zone_13S" with central meridian -105.
     */
    public static String GetWkt(int zone, int ellipse){
        String Wkt = "PROJCS[";
        String Boilerplate1 = "PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]],PROJECTION[\"Transverse_Mercator\"],PARAMETER[\"False_Easting\",500000.0],PARAMETER[\"False_Northing\",";
        String Boilerplate2 = "],PARAMETER[\"Scale_Factor\",0.9996],PARAMETER[\"Latitude_Of_Origin\",0.0],UNIT[\"Meter\",1.0]]";

        String hemi = "N";
        if(zone >= 60){
            zone -= 60;
            hemi = "S";
        }
        String[] Ellipsoids = GetEllipsoidStrings();
        String str = "\"" + Ellipsoids[ellipse];

        if(ellipse == 2)
            str = "\"NAD_1927";
        else if (ellipse == 9)
            str = "\"NAD_1983";

        str = str + "_UTM_Zone_";
        str = str + String.valueOf(zone + 1);
        str = str + hemi;
        str = str + "\",GEOGCS[\"GCS_";
        Wkt = Wkt + str;

        if(ellipse == 2)
            str = "North American_1927";
        else if (ellipse == 9)
            str = "North American_1983";
        else
            str = Ellipsoids[ellipse];
        
        Wkt = Wkt + str;
        Wkt = Wkt + "\",DATUM[\"D_";
        Wkt = Wkt + str;
        Wkt = Wkt + "\",SPHEROID[\"";
        str = Ellipsoids[ellipse];
        // Strips a note in parentheses and the space before it: "Clarke 1866 (For NAD 27)" becomes
        // "Clarke 1866".
        int n = str.indexOf('(');
        if(n != -1)
            str = str.substring(0, n - 1);
        Wkt = Wkt + str;
        Wkt = Wkt + "\",";
        Wkt = Wkt + String.valueOf(EquatorialRadius[ellipse]);
        Wkt = Wkt + ",";
        Wkt = Wkt + String.valueOf(Flattening[ellipse]);
        Wkt = Wkt + "]],";

        Wkt = Wkt + Boilerplate1;
        String northing = "0.0";
        if(hemi.equals("S"))
            northing = "10000000.0";
        Wkt = Wkt + northing;
        Wkt = Wkt + "],PARAMETER[\"Central_Meridian\",";
        // zone has already had 60 subtracted for the south, but north and south entries of Cmrds
        // hold the same meridian, so the value is the same either way.
        Wkt = Wkt + String.valueOf(GetCmrd(zone));
        Wkt = Wkt + Boilerplate2;

        return Wkt;
    }


    /**
     * Adds a fixed offset to every point in place: (100, 50) shifted by (10, -5) becomes (110,
     * 45).
     */
    public void ShiftXys(double xshift, double yshift){
        for(int i = 0; i < Length; i++){
            X.Put(X.Get(i) + xshift, i);
            Y.Put(Y.Get(i) + yshift, i);
        }
    }


    public void StartGridShift(String path){
        Gsf = GetGridShiftFile(path);
    }

    /**
     * Looks for NTV2_0.GSB inside the given directory. If it is not there, the user picks a file
     * starting in the working directory, and cancelling returns null. An IOException is caught and
     * whatever Gsf holds at that moment is returned.
     */
    private GridShiftFile GetGridShiftFile(String Ntv2Path){
        Gsf = null;
        RandomAccessFile Ntv2File = null;
        try{
            File f = new File(Ntv2Path, "NTV2_0.GSB");
            if(f.exists())
                Ntv2File = new RandomAccessFile(f, "r");
            else{
                MyFileChooser chooser = new MyFileChooser(new File(System.getProperty("user.dir")),
                                                          0, 0,
                                                          "Browse for NTV2_0.GSB file",
                                                          false);
                chooser.AddFilter("GSB", "NTV2_0.GSB file (*.GSB)", true);
                f = chooser.GetSelectedFile(null);
                if(f == null)
                    return null;
                Ntv2File = new RandomAccessFile(f, "r");
            }

            Gsf = new GridShiftFile();
            Gsf.loadGridShiftFile(Ntv2File);
        }catch(IOException e){}

        return Gsf;
    }


    public void CloseGsf(){
        if(Gsf != null)
            try{
                Gsf.unload();
            }catch(IOException e){}
    }
        
        
    /**
     * Shifts every Lat/Lon in place through the NTv2 grid, loading it on first use. If a point
     * falls outside the grid, a dialog is shown and false is returned, and points before it are
     * left already shifted.
     */
    public boolean NadShift(String path, boolean forward){
        try{

            if(Gsf == null)
                Gsf = GetGridShiftFile(path);
            if(Gsf == null)
                return false;

            GridShift gs = new GridShift();

            for(int i = 0; i < Length; i++){
                // The grid library takes longitude as positive west, so a negative west longitude
                // is passed as its magnitude; the result is negated back at the Lon.Put below.
                gs.setLonPositiveWestDegrees(Math.abs(Lon.Get(i)));
                gs.setLatDegrees(Lat.Get(i));

                boolean withinGrid;

                if(forward)
                    withinGrid = Gsf.gridShiftForward(gs);
                else
                    withinGrid = Gsf.gridShiftReverse(gs);

                if(!withinGrid){
                    JOptionPane.showMessageDialog(null,
                                                  "Coordinates not within NTV2 grid",
                                                  "NAD83Conversion",
                                                  JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                
                // Reset for each point so that an accuracy the grid does not report reads as 0,
                // not as the previous point's value.
                LatAccuracy = 0;
                LonAccuracy = 0;
                
                Lat.Put(gs.getShiftedLatDegrees(), i);
                Lon.Put(gs.getShiftedLonPositiveWestDegrees()*-1, i);
                
                // Overwritten on every iteration, so after the loop the shift and accuracy fields
                // describe only the last point.
                LatShift = gs.getLatShiftSeconds();
                LonShift = gs.getLonShiftPositiveWestSeconds();
                if(gs.isLatAccuracyAvailable())
                    LatAccuracy = gs.getLatAccuracyMetres();
                if(gs.isLonAccuracyAvailable())
                    LonAccuracy = gs.getLonAccuracyMetres();
            }

            return true;    

        }catch(IOException e){}
        
        return false;
    }

    /**
     * The shift is held in arc seconds; dividing by 3600 gives degrees, so 1.8 seconds is 0.0005
     * degrees.
     */
    public double GetLatShift(boolean degrees){
        if(degrees)
            return LatShift/3600d;
        return LatShift;
    }

    public double GetLonShift(boolean degrees){
        if(degrees)
            return LonShift/3600d;
        return LonShift;
    }

    public double GetLatAccuracy(){
        return LatAccuracy;
    }

    public double GetLonAccuracy(){
        return LonAccuracy;
    }

    
    /**
     * Shifts all Lat/Lon in place with NADCON grid files in path, choosing the conus or alaska
     * pair. Because the transform is cached, path and alaska only take effect on the first call
     * after construction or CloseNadCon.
     */
    public boolean NadConShift(String path, boolean forward, boolean alaska){
        try{

            if(NadXfrm == null){
                String las = "conus.las";
                String los = "conus.los";
                if(alaska){
                    las = "alaska.las";
                    los = "alaska.los";
                }
                NadXfrm = new NADCONTransform(path + File.separator + las, path + File.separator + los);
            }

            // Packs the points as lon, lat, 0 triples, with longitude first, for the transform
            // call and the unpacking loop below.
            double[] latlons = new double[Length*3];
            
            int n = 0;
            for(int i = 0; i < Length*3; i += 3){
                latlons[i] = Lon.Get(n);
                latlons[i + 1] = Lat.Get(n++);
                latlons[i + 2] = 0;
            }

            if(forward)
                NadXfrm.transform(latlons, 0, latlons, 0, Length);
            else
                NadXfrm.inverseTransform(latlons, 0, latlons, 0, Length);

            n = 0;
            for(int i = 0; i < Length*3; i += 3){
                Lon.Put(latlons[i], n);
                Lat.Put(latlons[i + 1], n++);
            }
        
        
            return true;

        }catch(TransformException te){
            JOptionPane.showMessageDialog(null,
                                          "Coordinates not within NADCON grid",
                                          "NAD83Conversion",
                                          JOptionPane.ERROR_MESSAGE);
            return false;
                
                
        }catch(Exception e){
            JOptionPane.showMessageDialog(null,
                                          "Error in NADCON conversion\n" + e.getCause(),
                                          "NAD83Conversion",
                                          JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }    

    
    public void CloseNadCon(){
        NadXfrm = null;
    }


    /**
     * Converts every point from UTM into Lat/Lon on each call, then returns the initial
     * great-circle bearing from point indx-1 to indx, so indx must be at least 1. atan2 gives
     * -180..180, shifted to 0..360: -90 becomes 270.
     */
    public double GetXyBearing(int cmer, int elips, int indx){
        FromUtmsToLatLon(cmer, false, elips);
        
        double lat1 = Math.toRadians(GetLat(indx - 1));
        double lon1 = Math.toRadians(GetLon(indx - 1));
        double lat2 = Math.toRadians(GetLat(indx));
        double lon2 = Math.toRadians(GetLon(indx));
        double deltalon = lon2 - lon1;

        double bearing = Math.atan2(Math.sin(deltalon)*Math.cos(lat2),
                                    Math.cos(lat1)*Math.sin(lat2) - Math.sin(lat1)*Math.cos(lat2)*Math.cos(deltalon));

        bearing = Math.toDegrees(bearing);
        return (bearing + 360)%360;
    }


    /**
     * A positive meridian is negated before matching, so 105 and -105 both find -105. The first
     * match lies in 0–59, so the north index is always returned.
     */
    private static int GetCmrdIndex(double cmrd)
    { //cmrd should be negative for West
      //returns the first exact match, or 0 if none

        if(cmrd > 0)
          cmrd *= -1;

        InitializeCmrds();

        for(int i = 0; i < Cmrds.length; i++)
          if(Cmrds[i] == cmrd)
            return i;

        return 0;
    }

    
    /**
     * Inverse transverse Mercator as a series about footprint latitude phi1Rad. The Flattening
     * table holds inverse flattening, hence 1/Flattening, and e² = (2 - f)f is about 0.0066944 for
     * WGS 84. Cmrds must already be built, and callers call InitializeCmrds first.
     */
    private void UtmToLatLon(int cmdx, int Ellipsoid){

        double a = EquatorialRadius[Ellipsoid];
        double flat = 1d/Flattening[Ellipsoid];
        double eccSquared = (2d - flat)*flat;
        double k0 = 0.9996;
        double eccPrimeSquared = eccSquared/(1d - eccSquared);
        double e1 = (1d - Math.sqrt(1d - eccSquared))/(1d + Math.sqrt(1d - eccSquared));
        double Cmrd = Cmrds[cmdx];

        
        for(int i = 0; i < Length; i++){
            
            double UtmX = X.Get(i) - 500000d;
            double UtmY = Y.Get(i);
            // Zone indices 60 and up are southern, whose northings carry a 10000000 false northing
            // that must be removed before the series.
            if(cmdx >= 60)
                UtmY -= 10000000d;
            
            double M = UtmY/k0;
            double mu = M/(a*(1d - eccSquared/4 - 3*eccSquared*eccSquared/64
                            - 5*eccSquared*eccSquared*eccSquared/256));

            double phi1Rad = mu   + (3*e1/2 - 27*e1*e1*e1/32)*Math.sin(2*mu) 
                                + (21*e1*e1/16 - 55*e1*e1*e1*e1/32)*Math.sin(4*mu)
                                + (151*e1*e1*e1/96)*Math.sin(6*mu);

            double phi1 = Math.toDegrees(phi1Rad);

            double N1 = a/Math.sqrt(1d - eccSquared*Math.sin(phi1Rad)*Math.sin(phi1Rad));
            double T1 = Math.tan(phi1Rad)*Math.tan(phi1Rad);
            double C1 = eccPrimeSquared*Math.cos(phi1Rad)*Math.cos(phi1Rad);
            double R1 = a*(1d - eccSquared)/Math.pow(1d - eccSquared*Math.sin(phi1Rad)*Math.sin(phi1Rad), 1.5);
            double D1 = UtmX/(N1*k0);

          //Calculate latitude, in radians:
            double lat = phi1Rad - (N1*Math.tan(phi1Rad)/R1)*(D1*D1/2
                         - (5d + 3*T1 + 10*C1 - 4*C1*C1 - 9*eccPrimeSquared)*D1*D1*D1*D1/24
                         + (61d + 90*T1 + 298*C1 + 45*T1*T1 - 252*eccPrimeSquared + - 3*C1*C1)*D1*D1*D1*D1*D1*D1/720);

            lat = Math.toDegrees(lat);
            Lat.Put(lat, i);

          //Calculate longitude, in degrees, for zone center = 0:
            double lon = (D1 - (1 + 2*T1 + C1)*D1*D1*D1/6
                          + (5 - 2*C1 + 28*T1 - 3*C1*C1 + 8*eccPrimeSquared + 24*T1*T1)*D1*D1*D1*D1*D1/120)/Math.cos(phi1Rad);

            // The series gives the offset from the zone's central meridian, so it is added to the
            // meridian to get absolute longitude.
            lon = Cmrd + Math.toDegrees(lon);
            Lon.Put(lon, i);
          
        }
    }

    
    /**
     * Forward transverse Mercator with scale 0.9996 and false easting 500000. The zone is fixed by
     * cmdx, but the false northing is decided per point from the sign of its latitude.
     */
    private void LatLonToUtm(int cmdx, int Ellipsoid){

        double a = EquatorialRadius[Ellipsoid];
        double flat = 1d/Flattening[Ellipsoid];
        double eccSquared = (2d - flat)*flat;
        double k0 = 0.9996;
        double Cmrd = Cmrds[cmdx];
        double LongOriginRad = Math.toRadians(Cmrd);

        for(int i = 0; i < Length; i++){
            
          //Make sure the longitude is between -180.00 .. 179.9
            double LongTemp = (Lon.Get(i)+180)-(int)((Lon.Get(i)+180)/360)*360-180;

            double LatRad = Math.toRadians(Lat.Get(i));
            double LongRad = Math.toRadians(LongTemp);

            double eccPrimeSquared = eccSquared/(1d - eccSquared);

            double N = a/Math.sqrt(1d - eccSquared*Math.sin(LatRad)*Math.sin(LatRad));
            double T = Math.tan(LatRad)*Math.tan(LatRad);
            double C = eccPrimeSquared*Math.cos(LatRad)*Math.cos(LatRad);
            double A = Math.cos(LatRad)*(LongRad-LongOriginRad);

            double M = a*((1d - eccSquared/4 - 3*eccSquared*eccSquared/64
                         - 5*eccSquared*eccSquared*eccSquared/256)*LatRad
                         - (3*eccSquared/8 + 3*eccSquared*eccSquared/32
                         + 45*eccSquared*eccSquared*eccSquared/1024)*Math.sin(2*LatRad)
                      + (15*eccSquared*eccSquared/256 + 45*eccSquared*eccSquared*eccSquared/1024)*Math.sin(4*LatRad)
                      - (35*eccSquared*eccSquared*eccSquared/3072)*Math.sin(6*LatRad));

            double UtmX = k0*N*(A + (1d - T + C)*A*A*A/6
                         + (5d - 18*T + T*T + 72*C - 58*eccPrimeSquared)*A*A*A*A*A/120)
                         + 500000d;

            double UtmY = k0*(M + N*Math.tan(LatRad)*(A*A/2 + (5d - T + 9*C + 4*C*C)*A*A*A*A/24
                         + (61d - 58*T + T*T + 600*C - 330*eccPrimeSquared)*A*A*A*A*A*A/720));

            if(Lat.Get(i) < 0)
                UtmY += 10000000d;

            X.Put(UtmX, i);
            Y.Put(UtmY, i);
        }
    }


    /**
     * Packs decimal degrees as DD.MMSSss with seconds truncated to hundredths. For 45.5125:
     * minutes 0.5125*60 = 30.75 gives 30, seconds 0.75*60 = 45 gives 4500, and 45000000 + 300000 +
     * 4500 over 1000000 gives 45.3045.
     */
    private double Dd2Dms(double latlon){
      //Leading zeros are dropped
        int sign = 1;
        if (latlon < 0){
            sign = -1;
            latlon *= sign;
        }

        int degrees = (int)latlon;
        double flt1 = latlon - degrees;
        double flt2 = flt1*60d;
        int minutes = (int)flt2;
        flt1 = flt2 - minutes;
        flt2 = flt1*60d;
        // Hundredths of seconds are truncated, not rounded, by the int cast.
        int seconds = (int)(flt2*100d);

        degrees *= 1000000;
        minutes *= 10000;
        return (double)(degrees + minutes + seconds)/1000000d*sign;
    }


    /**
     * Unpacks DD.MMSSss into decimal degrees. For 45.3045, leaving floating rounding aside: dms
     * 45304500, seconds 4500 becomes 0.75 minutes, minutes (30 + 0.75)/60 = 0.5125, degrees 45,
     * giving 45.5125.
     */
    private double Dms2Dd(double latlon){
      //Leading zeros are dropped
        int sign = 1;
        if (latlon < 0){
            sign = -1;
            latlon *= -1;
        }

        int dms = (int)(latlon*1000000d);
        int isec = dms/10000*10000;
        double sec = (double)(dms - isec);
        sec = (sec/100)/60;
        int imin = isec/1000000*1000000;
        double min = (double)(isec - imin);
        min = ((min/10000)+sec)/60;
        imin /= 1000000;
        double deg = (double)imin;
        
        return (deg + min)*sign;
    }


    /**
     * Allocates Lat and Lon together at the current Length only if Lat is null, so existing arrays
     * are kept even if Length has changed since.
     */
    private void InitializeLatLons(){
        if(Lat == null){
            Lat = new MyDoubleArray(Length, TempArrayDir);
            Lon = new MyDoubleArray(Length, TempArrayDir);
        }
    }


    /**
     * Same lazy rule for X and Y, keyed on X; SetXY nulls X to force new arrays.
     */
    private void InitializeXYs(){
        if(X == null){
            X = new MyDoubleArray(Length, TempArrayDir);
            Y = new MyDoubleArray(Length, TempArrayDir);
        }
    }


    /**
     * Builds the 120 meridians once: -177 up to 177 in steps of 6, written at both i and i+60.
     */
    private static void InitializeCmrds(){
        if(Cmrds == null){
            double merid = -177;
            Cmrds = new double[120];
            for(int i = 0; i < 60; i++){
                Cmrds[i] = merid; //North
                Cmrds[i+60] = merid; //South
                merid += 6;
            }
        }
    }


    /**
     * Closes only the arrays that were allocated, since a given instance may never have created
     * one pair.
     */
    public void CloseArrays(){
        if(X != null)
            X.Close();
        if(Y != null)
            Y.Close();
        if(Lat != null)
            Lat.Close();
        if(Lon != null)
            Lon.Close();
    }


}
