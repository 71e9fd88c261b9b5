package ZenviVo;

/**
 * Holds six values fixed in the constructor; with no setters, an instance never changes afterward,
 * and the protected getters let only this package and subclasses read them.
 */
public class FoldBin {

    private int TraceNum;
    private int Inline;
    private int Xline;
    private float BinX;
    private float BinY;
    private int Fold;

    /**
     * Stores each argument in its field as given, with no range checks.
     */
    public FoldBin(int tnum, int inln, int xln, float x, float y, int fold) {

        TraceNum = tnum;
        Inline = inln;
        Xline = xln;
        BinX = x;
        BinY = y;
        Fold = fold;
    }

    protected int GetTraceNum() {
        return TraceNum;
    }

    protected int GetInline() {
        return Inline;
    }

    protected int GetXline() {
        return Xline;
    }

    protected float GetBinX() {
        return BinX;
    }

    protected float GetBinY() {
        return BinY;
    }

    protected int GetFold() {
        return Fold;
    }

}
