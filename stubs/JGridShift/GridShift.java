// Stands in for the GridShift class of the JGridShift library as MyUtils.Xys uses it (that package
// name is not served): jgridshift-core's au.com.objectix.jgridshift.GridShift, plus the
// positive-west degree members Xys calls that this version lacks.
package JGridShift;

public class GridShift extends au.com.objectix.jgridshift.GridShift
{//---- one point to shift through an NTv2 grid (lat/long in seconds inside) ----

    public void setLonPositiveWestDegrees(double deg)
    {
        setLonPositiveWestSeconds(deg * 3600.0);
    }

    public double getShiftedLonPositiveWestDegrees()
    {
        return getShiftedLonPositiveWestSeconds() / 3600.0;
    }
}
