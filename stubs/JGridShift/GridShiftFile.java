// Stands in for the GridShiftFile class of the JGridShift library as MyUtils.Xys uses it (that
// package name is not served): jgridshift-core's au.com.objectix.jgridshift.GridShiftFile as it is
// (loadGridShiftFile, gridShiftForward/Reverse, unload).
package JGridShift;

public class GridShiftFile extends au.com.objectix.jgridshift.GridShiftFile
{//---- an NTv2 (.gsb) grid shift file ----
}
