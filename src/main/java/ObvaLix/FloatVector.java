/*
 * Three parallel lists of boxed floats, appended together so that index n of each list holds one
 * triple. Size reports only the first list, and each Remove method acts on a single list, so
 * removing from one without the others shifts later triples out of alignment.
 */
package ObvaLix;

import java.util.Vector;

public class FloatVector
{
  private Vector F1;
  private Vector F2;
  private Vector F3;

public FloatVector()
{
  F1 = new Vector();
  F2 = new Vector();
  F3 = new Vector();
}

public FloatVector( int size)
{
  F1 = new Vector(size);
  F2 = new Vector(size);
  F3 = new Vector(size);
}

public void Add( float f1, float f2, float f3)
{
  F1.add( new Float( f1));
  F2.add( new Float( f2));
  F3.add( new Float( f3));
}

/**
 * Each int is widened to float, so values beyond 2^24 in magnitude may be rounded; for example,
 * 16777217 becomes 16777216.
 */
public void Add( int f1, int f2, int f3)
{
  float f = f1;
  F1.add( new Float( f));
  f = f2;
  F2.add( new Float( f));
  f = f3;
  F3.add( new Float( f));
}

public float GetF1( int n)
{
  return  ((Float)F1.get( n)).floatValue();
}

public float GetF2( int n)
{
  return  ((Float)F2.get( n)).floatValue();
}

public float GetF3( int n)
{
  return  ((Float)F3.get( n)).floatValue();
}

public int Size()
{
  return F1.size();
}

public void Trim()
{
  F1.trimToSize();
  F2.trimToSize();
  F3.trimToSize();
}

/**
 * An index at or above the size is ignored, but a negative index still throws.
 */
public void RemoveF1( int indx)
{
  if( F1.size() > indx)
    F1.remove( indx);
}

public void RemoveF2( int indx)
{
  if( F2.size() > indx)
    F2.remove( indx);
}

public void RemoveF3( int indx)
{
  if( F3.size() > indx)
    F3.remove( indx);
}

}
