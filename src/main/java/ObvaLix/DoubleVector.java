/*
 * Keeps three parallel lists of Double values: each entry holds a trace number and its x and y
 * coordinates, stored together by Add and read back by index. InterpInput builds a new instance on
 * an even grid of trace numbers. It places each stored entry in its grid slot and leaves the empty
 * slots for MyArrays.Interpolate to fill.
 */
package ObvaLix;

import MyUtils.MyArrays;

import java.util.Arrays;
import java.util.Vector;

/**
 * <p>Title: ObvaLix </p>
 * <p>Description: Collect i/p trace #s and x,y coordinates in 3 Vectors of Double</p>
 */

public class DoubleVector
{
    /**
     * Add keeps the three lists the same length, and Size reports only D1's length.
     */
    private Vector D1;
    private Vector D2;
    private Vector D3;

/**
 * Constructors
 */ 

    public DoubleVector()
    {
        D1 = new Vector();
        D2 = new Vector();
        D3 = new Vector();
    }

    public DoubleVector(int size)
    {
        D1 = new Vector(size);
        D2 = new Vector(size);
        D3 = new Vector(size);
    }

    public void Add(double f1, double f2, double f3)
    {
        D1.add(new Double(f1));
        D2.add(new Double(f2));
        D3.add(new Double(f3));
    }

    /**
     * This integer overload converts each value to double before storing it.
     */
    public void Add(int f1, int f2, int f3)
    {
        double f = (double)f1;
        D1.add(new Double(f));
        f = (double)f2;
        D2.add(new Double(f));
        f = (double)f3;
        D3.add(new Double(f));
    }

    public double GetD1(int n)
    {
        return (double)((Double)D1.get(n));
    }

    public double GetD2(int n)
    {
        return (double)((Double)D2.get(n));
    }

    public double GetD3(int n)
    {
        return (double)((Double)D3.get(n));
    }

    public int Size()
    {
        return D1.size();
    }

    public void Trim()
    {
        D1.trimToSize();
        D2.trimToSize();
        D3.trimToSize();
    }

    /**
     * Each Remove acts on one list only and does nothing when indx is at or beyond that list's
     * size.
     */
    public void RemoveD1(int indx)
    {
        if(D1.size() > indx)
            D1.remove(indx);
    }

    public void RemoveD2(int indx)
    {
        if(D2.size() > indx)
            D2.remove(indx);
    }

    public void RemoveD3(int indx)
    {
        if(D3.size() > indx)
            D3.remove(indx);
    }

/**
 * Take a subset of x,y input coords and interpolate x,y for intermediate values
 * @param fv - not used
 * @param spscalar - step between the kept trace numbers
 * @return the new i/p x,y coords
 */ 

    public DoubleVector InterpInput(DoubleVector fv, int spscalar)
    {
        // The first and last stored trace numbers set the range, so entries are expected in order
        // from start to end; the absolute values below let the range also run downward.
        int start = (int)this.GetD1(0);
        int end = (int)this.GetD1(this.Size()-1);
        int size = end - start;
        // Example: trace numbers 100, 110 and 130 with spscalar 10 give size 30/10 + 1 = 4 and
        // fill slots 0, 1 and 3, while slot 2 keeps the 0.0 set by the fills below until
        // interpolation.
        size = (Math.abs(size)/spscalar) + 1;
        double[] sps = new double[size];
        double[] x = new double[size];
        double[] y = new double[size];
        Arrays.fill(sps,0.0);
        Arrays.fill(x,0.0);
        Arrays.fill(y,0.0);
        double sp = (double)start;

        for(int i = 0; i < this.Size(); i++)
        {
            // A trace number that is not a whole number of steps from start is truncated into the
            // slot nearer start, and a later entry in the same slot overwrites an earlier one.
            int indx = ((int)this.GetD1(i) - start)/spscalar;
            indx = Math.abs(indx);
            sps[indx] = (double)this.GetD1(i);
            x[indx] = (double)this.GetD2(i);
            y[indx] = (double)this.GetD3(i);
        }

        MyArrays.Interpolate(sps, false);
        MyArrays.Interpolate(x, false);
        MyArrays.Interpolate(y, false);
        DoubleVector ndv = new DoubleVector(size);
        for(int i = 0; i < size; i++)
            ndv.Add(sps[i],x[i],y[i]);
        return ndv;
    }
}
