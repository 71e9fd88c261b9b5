package TordeZa;

public class ImageFileRange {
    // Bin types
    public static final int Trace = 0;
    public static final int Shotpoint = 1;
    public static final int Inline = 2;
    public static final int Xline = 3;
    // Private class data
    private String SegyPath;    // Path of SEGY file
    private int FirstTrace;     // First trace
    private int LastTrace;      // Last trace
    private int TraceInc;       // Trace increment
    private int DisplayType;    // Trace, shotpoint, Inline , Xline
/////////////////////////////////////////////////////////////////////////////////
// Constructor stores the SEGY path and sets the default trace range
/////////////////////////////////////////////////////////////////////////////////
    public ImageFileRange(String path) {
        SegyPath = path;
        FirstTrace = 1;
        LastTrace = 0;
        TraceInc = 1;
        DisplayType = 0;
    }
/////////////////////////////////////////////////////////////////////////////////
// Getters and settgers for the protected class data
/////////////////////////////////////////////////////////////////////////////////
    protected void SetFirstTrace(int trace){FirstTrace = trace;}
    protected void SetLastTrace(int trace){LastTrace = trace;}
    protected void SetTraceInc(int inc){TraceInc = inc;}
    protected void SetDisplayType(int type){DisplayType = type;}
    // get
    protected String GetPath(){return SegyPath;}
    protected int GetFirstTrace(){return FirstTrace;}
    protected int GetLastTrace(){return LastTrace;}
    protected int GetTraceInc(){return TraceInc;}
    protected int GetDisplayType(){ return DisplayType;}
}
