/*
 * Holds the settings a fold map display reads: trace-header byte positions and formats taken from
 * MeldeBex_2, the inline and xline ranges, bin spacing, map and fold extents, and display choices
 * such as the colour bar, annotation steps and grid lines. The constructor fills the header and
 * range fields and sets defaults. SetMinMaxXy, SetMinMaxFold and SetSpacing fill the extent and
 * spacing fields, which stay zero until they run. The fields are protected, so classes in the
 * package read and change them in place, and any change is seen by everything holding the same
 * object.
 */
package ZenviVo;

import MeldeBex.MeldeBex_2;

public class FoldDisplayParms
{
    // define xy format values
    public static final int SHORT_INT = 0;
    /**
     * Codes for the X/Y header value format, starting at zero with SHORT_INT on the line above.
     */
    public static final int LONG_INT   = 1;
    public static final int IBM_FLOAT  = 2;
    public static final int IEEE_FLOAT = 3;
    public static final int SINGLE_BYTE = 4;
    public static final int EBCDIC     = 5;
    public static final int ASCII      = 6;
    public static final int SEISX      = 7;
    
    // define inline/xline annotation reading values
    public static final int EBCHEAD = 0;
    /**
     * Codes for where inline and xline annotation values are read from, starting at zero with
     * EBCHEAD.
     */
    public static final int BINARY = 1;
    public static final int TRACE = 2;
    public static final int SAMPLES = 3;
    public static final int BLANK = 4;
    
    // define inline/xline annotation format values
    public static final int R2L        = 0;
    public static final int L2R        = 1;
    
    // define autoscale values
    public static final int PEAK        = 0;
    public static final int FIXED       = 1;

    // define colour bar values
    public static final int GREY_SCALE      = 0;
    /**
     * Colour bar codes, starting at zero with GREY_SCALE; FoldDisplayColour holds one of them and
     * the display passes it to VdColours.
     */
    public static final int RED_TO_BLUE     = 1;
    public static final int BLUE_TO_RED     = 2;
    public static final int RAINBOW         = 3;
    public static final int REVERSE_RAINBOW = 4;
    public static final int BLACK_TO_RED     = 5;
    public static final int RED_TO_BLACK     = 6;

    // define value annot positions
    public static final int GRAY_VA = 0;
    public static final int BLACK_VA = 1;
    
    /**
     * Line range given to the constructor; the annotation start and end begin as copies of it.
     */
    protected int     StartInline;
    protected int     EndInline;
    protected int     StartXline;
    protected int     EndXline;
    protected int     InlineByte;
    protected int     XlineByte;
    protected float InlineSpacing;
    protected float XlineSpacing;
    protected int     InlineXlineFormat;
    /**
     * Header byte positions of the X and Y coordinates; XyFormat and XyScalar are both taken from
     * the X settings of defs and held once for the pair.
     */
    protected int     XByte;
    protected int     YByte;
    protected int     XyFormat;
    protected float XyScalar;
    /**
     * Map extent in bin coordinate units, read directly by the display to size and centre the
     * drawing.
     */
    protected float MinX;
    protected float MaxX;
    protected float MinY;
    protected float MaxY;
    /**
     * Fold range; the display divides its colour count by MaxFold to map fold values onto colours.
     */
    protected float MinFold;
    protected float MaxFold;

    // display parameters
    protected int     FoldDisplayColour;
    /**
     * Step between annotated lines, chosen from the line count in the constructor.
     */
    protected int     InlineAnnotInc;
    protected int     XlineAnnotInc;
    protected int     InlineAnnotStart;
    protected int     InlineAnnotEnd;
    protected int     XlineAnnotStart;
    protected int     XlineAnnotEnd;
    /**
     * When false the display still writes line numbers but draws no grid lines.
     */
    protected boolean GridLines;
    protected int     ScaleType;
    protected float ScalePercentage;
    protected float FixedScale;
    /**
     * Not assigned in this class, so it stays 0.0 unless other code in the package sets it.
     */
    protected double InlineAzimuth; // bearing of the inlines (clockwise from N)
    
    /**
     * Takes header settings from defs and the line range from the arguments; spacing, extents,
     * fold range and scaling fields are left at zero.
     */
    public FoldDisplayParms(MeldeBex_2 defs, int inlnstart, int inlnend, int xlnstart, int xlnend)
    {
        InlineByte = defs.GetInlineByte();
        XlineByte  = defs.GetXlineByte();
        InlineXlineFormat = defs.GetInlineFormat();
        XByte       = defs.GetXByte();
        YByte       = defs.GetYByte();
        XyFormat    = defs.GetXFormat();
        XyScalar    = defs.GetMapXyScalar();
        
        StartInline = inlnstart;
        EndInline  = inlnend;
        StartXline = xlnstart;
        EndXline   = xlnend;
        
        InlineAnnotStart = StartInline;
        InlineAnnotEnd   = EndInline;
        XlineAnnotStart  = StartXline;
        XlineAnnotEnd    = EndXline;

        // Line count includes both ends; inlines 1 to 250 give 250 lines, above 200, so every
        // 100th line is annotated, while 1 to 200 gives exactly 200 and a step of 10.
        if(EndInline-StartInline+1 > 200)
            InlineAnnotInc = 100;
        else
            InlineAnnotInc = 10;
        
        if(EndXline-StartXline+1 > 200)
            XlineAnnotInc = 100;
        else
            XlineAnnotInc = 10;
        
        GridLines = true;
        
        // Grid lines and the rainbow colour bar are the defaults until the annotation and colour
        // dialogs change them.
        FoldDisplayColour = RAINBOW;
    }

     protected void SetMinMaxXy(float minx, float maxx, float miny, float maxy)
     {
         MinX = minx;
         MaxX = maxx;
         MinY = miny;
         MaxY = maxy;
     }
     
     /**
      * Fold counts arrive as ints but are kept as floats, so later division by MaxFold is floating
      * point.
      */
     protected void SetMinMaxFold(int minfold, int maxfold)
     {
         MinFold = minfold;
         MaxFold = maxfold;
     }

     /**
      * Spacings are the bin sizes along inlines and xlines; the display truncates them to whole
      * units when filling bins.
      */
     protected void SetSpacing(float inlnsp, float xlnsp)
     {
         InlineSpacing = inlnsp;
         XlineSpacing  = xlnsp;
     }
}
