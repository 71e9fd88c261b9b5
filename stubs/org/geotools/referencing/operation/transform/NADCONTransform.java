// Stands in for GeoTools' org.geotools.referencing.operation.transform.NADCONTransform (no registry
// serves GeoTools): the NAD27 -> NAD83 NADCON shift MyUtils.Xys.NadConShift calls, written out here
// since Apache SIS only reads NADCON grids through its own operation framework.
// Reads the binary NADCON grids (.las latitude shifts, .los longitude shifts, arc-seconds): a header
// record (56-char ident, 8-char program name, then NC, NR, NZ ints and XMIN, DX, YMIN, DY, ANGLE
// floats, little-endian), then one record per row from the south, each (NC+1)*4 bytes: a 4-byte row
// number and NC floats from the west. XMIN is in degrees east (negative in North America).
// Points are 2-D (longitude, latitude) in degrees, longitude negative west, as in GeoTools.
// Sign convention (as in NADCON and PROJ): .los shifts are positive west, so
//   NAD83 long = NAD27 long - los/3600,  NAD83 lat = NAD27 lat + las/3600
// (at Meades Ranch, Kansas, los is about +1.24": NAD83 lies 1.24" further west).
// The inverse iterates the forward shift. A point outside the grid gives a TransformException.
package org.geotools.referencing.operation.transform;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.opengis.referencing.operation.TransformException;
import org.opengis.util.FactoryException;

public class NADCONTransform
{//---- NAD27 <-> NAD83 by bilinear interpolation in NADCON .las/.los grids ----

    private static final double TOLERANCE = 1.0E-10; // degrees, inverse iteration
    private static final int MAX_ITERATIONS = 10;

    private int Nc, Nr;
    private double Xmin, Dx, Ymin, Dy;
    private float[] LatShifts, LonShifts; // arc-seconds, row by row from the south-west corner

    public NADCONTransform(String latGridPath, String lonGridPath) throws FactoryException
    {
        try
        {
            LatShifts = ReadGrid(latGridPath);
            LonShifts = ReadGrid(lonGridPath);
        }
        catch (IOException e)
        {
            throw new FactoryException("Can't read NADCON grid files " + latGridPath + ", " + lonGridPath, e);
        }
    }

    public void transform(double[] srcPts, int srcOff, double[] dstPts, int dstOff, int numPts) throws TransformException
    {
        double[] shift = new double[2];
        for (int i = 0; i < numPts; ++i)
        {
            double x = srcPts[srcOff + 2*i];
            double y = srcPts[srcOff + 2*i + 1];
            GetShift(x, y, shift);
            dstPts[dstOff + 2*i] = x - shift[0] / 3600.0;
            dstPts[dstOff + 2*i + 1] = y + shift[1] / 3600.0;
        }
    }

    public void inverseTransform(double[] srcPts, int srcOff, double[] dstPts, int dstOff, int numPts) throws TransformException
    {
        double[] shift = new double[2];
        for (int i = 0; i < numPts; ++i)
        {
            double x83 = srcPts[srcOff + 2*i];
            double y83 = srcPts[srcOff + 2*i + 1];
            double x = x83, y = y83;
            for (int n = 0; n < MAX_ITERATIONS; ++n)
            {
                GetShift(x, y, shift);
                double nx = x83 + shift[0] / 3600.0;
                double ny = y83 - shift[1] / 3600.0;
                boolean done = Math.abs(nx - x) < TOLERANCE && Math.abs(ny - y) < TOLERANCE;
                x = nx;
                y = ny;
                if (done)
                    break;
            }
            dstPts[dstOff + 2*i] = x;
            dstPts[dstOff + 2*i + 1] = y;
        }
    }

    private void GetShift(double x, double y, double[] shift) throws TransformException
    {
        double gx = (x - Xmin) / Dx;
        double gy = (y - Ymin) / Dy;
        if (!(gx >= 0 && gy >= 0 && gx <= Nc - 1 && gy <= Nr - 1))
            throw new TransformException("Point (" + x + ", " + y + ") is outside the NADCON grid");
        int c = Math.min((int) gx, Nc - 2);
        int r = Math.min((int) gy, Nr - 2);
        double fx = gx - c, fy = gy - r;
        shift[0] = Interpolate(LonShifts, c, r, fx, fy);
        shift[1] = Interpolate(LatShifts, c, r, fx, fy);
    }

    private double Interpolate(float[] g, int c, int r, double fx, double fy)
    {
        int k = r * Nc + c;
        return (1 - fy) * ((1 - fx) * g[k] + fx * g[k + 1])
             + fy * ((1 - fx) * g[k + Nc] + fx * g[k + Nc + 1]);
    }

    private float[] ReadGrid(String path) throws IOException
    {
        ByteBuffer buf = ByteBuffer.wrap(Files.readAllBytes(Paths.get(path))).order(ByteOrder.LITTLE_ENDIAN);
        buf.position(64); // 56-char ident + 8-char program name
        Nc = buf.getInt();
        Nr = buf.getInt();
        buf.getInt();     // NZ
        Xmin = buf.getFloat();
        Dx = buf.getFloat();
        Ymin = buf.getFloat();
        Dy = buf.getFloat();
        int reclen = (Nc + 1) * 4;
        float[] grid = new float[Nc * Nr];
        for (int r = 0; r < Nr; ++r)
        {
            buf.position((r + 1) * reclen + 4);
            for (int c = 0; c < Nc; ++c)
                grid[r * Nc + c] = buf.getFloat();
        }
        return grid;
    }
}
