/*
 * Holds one 3D bin: its trace number, inline and crossline numbers, X and Y location, and an
 * optional array of sample values written and read one index at a time.
 */
package TordeZa;

public class Bin3D {
    private int TraceNum;   // Used or subseqeunt data loading
    private int Inline;     // Inline number
    private int Xline;      // Crossline number
    private float BinX;         // X location
    private float BinY;         // Y locations
    private float[] Samples;    // Data samples
/////////////////////////////////////////////////////////////////////////
// Constructor
/////////////////////////////////////////////////////////////////////////
    public Bin3D(int tnum, int inline, int xline, float x, float y, int nslice){
        TraceNum = tnum;
        Inline = inline;
        Xline = xline;
        BinX = x;
        BinY = y;
        // With nslice 0 no array is made, so SetSample and GetSample must not be called; otherwise
        // valid indices run from 0 to nslice-1.
        if(nslice == 0){Samples = null;}
        else Samples = new float[nslice];
    }
/////////////////////////////////////////////////////////////////////////
// Getters and setters
/////////////////////////////////////////////////////////////////////////
    protected int GetTraceNum(){return TraceNum;}
    protected int GetInline(){return Inline;}
    protected int GetXline(){return Xline;}
    protected float GetX(){return BinX;}
    protected float GetY(){return BinY;}
    protected void SetSample(int indx,float sample){Samples[indx] = sample;}
    protected float GetSample(int indx){return Samples[indx];}
}
