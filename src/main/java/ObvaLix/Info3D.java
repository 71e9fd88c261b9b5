/*
 * Stores two integer min/max pairs, each set as a pair and read back one bound at a time.
 */
package ObvaLix;

/** class to save inline/xline ranges */
public class Info3D {

    /**
     * Each bound reads 0 until its pair's setter runs.
     */
    private int MinInline = 0, MaxInline = 0, MinXline = 0, MaxXline = 0;

    public Info3D(){};

    /**
     * Both values are stored as given, without checking their order.
     */
    public void SetMinMaxInline (int mini, int maxi){
	MinInline = mini;
	MaxInline = maxi;
    }
    public void SetMinMaxXline (int minx, int maxx){
	MinXline = minx;
	MaxXline = maxx;
    }
    public int GetMinInline (){return MinInline;}
    public int GetMaxInline (){return MaxInline;}
    public int GetMinXline (){return MinXline;}
    public int GetMaxXline (){return MaxXline;}

} // end of class Info3D
