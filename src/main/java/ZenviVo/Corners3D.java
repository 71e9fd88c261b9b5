/*
 * Finds the four corner traces of a 3D trace volume and the ground distance between adjacent
 * inlines and between adjacent xlines, all from trace header values read through Segy_2. The
 * constructor does all the work: it scans forward for the first inline that spans enough xlines,
 * scans backward for the matching last-inline trace, and derives the fourth corner. The getters
 * then return the filled arrays.
 */
package ZenviVo;

import Segy.Segy_2;

import MeldeBex.MeldeBex_2;

public class Corners3D 
{
    private Segy_2 Segy3D;
    private MeldeBex_2 Defaults;
    /**
     * Corner slots: 0 is first inline and first xline, 1 is first inline and last xline, 2 is last
     * inline and first xline, 3 is last inline and last xline.
     */
    private int [] Inline=new int[4];
    private int [] Xline=new int[4];
    private float [] X=new float[4];
    private float [] Y=new float[4];
    private float InlineSpacing,XlineSpacing;

    public Corners3D(Segy_2 Segy3D,int nxlines,int InlineStep,int XlineStep,
	    int InlineByte,int XlineByte,int InXlnFormat,int XByte,int YByte,int XyFormat)
    {
	boolean first=false,last=false;
	int t=1;
	while(!first && t<Segy3D.NumberOfTraces())
	{
	    Segy3D.ReadTrace(t++);
	    Inline[0]=(int)Segy3D.ReadTraceValue(InlineByte,InXlnFormat);
	    Xline[0]=(int)Segy3D.ReadTraceValue(XlineByte,InXlnFormat);
	    X[0]=(int)Segy3D.ReadTraceValue(XByte,XyFormat);
	    Y[0]=(int)Segy3D.ReadTraceValue(YByte,XyFormat);

	    do
	    {
		Xline[1]=(int)Segy3D.ReadTraceValue(XlineByte,InXlnFormat);
		X[1]=(int)Segy3D.ReadTraceValue(XByte,XyFormat);
		Y[1]=(int)Segy3D.ReadTraceValue(YByte,XyFormat);
		if(t>Segy3D.NumberOfTraces())
		    break;
		Segy3D.ReadTrace(t++);

		Inline[1]=(int)Segy3D.ReadTraceValue(InlineByte,InXlnFormat);
	    }
	    while(Inline[1]==Inline[0]);
	    // Steps back one trace so that the next outer pass starts on the first trace of the new
	    // inline.
	    t--;

	    // An inline counts as full only if its xline span exceeds nxlines/4. Otherwise the outer
	    // loop tries the next inline.
	    if(Xline[1]-Xline[0]>nxlines/4)
	    {
		Inline[1]=Inline[0];
		first=true;
	    }
	}

	t=Segy3D.NumberOfTraces();

	do
	{
	    Segy3D.ReadTrace(t--);
	    Inline[3]=(int)Segy3D.ReadTraceValue(InlineByte,InXlnFormat);
	    Xline[3]=(int)Segy3D.ReadTraceValue(XlineByte,InXlnFormat);
	    X[3]=(int)Segy3D.ReadTraceValue(XByte,XyFormat);
	    Y[3]=(int)Segy3D.ReadTraceValue(YByte,XyFormat);
	}
	while(t>0 && Xline[3]!=Xline[1]);

	// Corner 2 completes a parallelogram: it is corner 3 minus the vector from corner 0 to corner
	// 1.
	X[2]=X[3]-(X[1]-X[0]); // last inline, first xline
	Y[2]=Y[3]+(Y[0]-Y[1]);
	Inline[2]=Inline[3];
	Xline[2]=Xline[0];

	// Integer division counts the steps. For example, inlines 100 to 200 with step 2 give 50
	// intervals, so a distance of 1250 gives a spacing of 25.
	InlineSpacing=(float)Math.hypot(X[3]-X[1],Y[3]-Y[1])/
	    ((Inline[3]-Inline[0])/InlineStep);
	XlineSpacing=(float)Math.hypot(X[1]-X[0],Y[1]-Y[0])/
	    ((Xline[1]-Xline[0])/XlineStep);
    }

    public int [] GetInlines() {return Inline;}
    public int [] GetXlines() {return Xline;}
    public float [] GetXs() {return X;}
    public float [] GetYs() {return Y;}
    public float GetInlineSpacing() {return InlineSpacing;}
    public float GetXlineSpacing() {return XlineSpacing;}
}
