/*
 * Stores a fixed-length sequence of doubles, 8 bytes each, either in an in-memory array or through
 * a file-backed Handler created in a directory, chosen by the superclass's UseArray flag. Every
 * accessor branches on that flag. Appending and truncating rebuild storage and reset Size, which
 * changes the valid index range for later Put and Get calls.
 */
package MyUtils;

import java.io.File;
import java.util.Arrays;

public class MyDoubleArray extends MyArray {
  private double[] DoubleArray;

  public MyDoubleArray(int size, File dir) {
    super(size, 8);
    if(UseArray) {
      DoubleArray = new double[Size];
    }
    else {
      CreateFile(dir);
    }
  }

  public MyDoubleArray(int size, File dir, boolean array) {
    super(size, 8, array);
    if(UseArray) {
      DoubleArray = new double[Size];
    }
    else {
      CreateFile(dir);
    }
  }

  public void Put(double f, int indx) {
    if(UseArray) DoubleArray[indx] = f;
    else Handler.PutDouble(f, indx);
  }

  public void Put(float f, int indx) {
    if(UseArray) DoubleArray[indx] = f;
    else Handler.PutDouble(f, indx);
  }

  public double Get(int indx) {
    if(UseArray) return DoubleArray[indx];
    else return Handler.GetDouble(indx);
  }

  public double[] ToArray() {
    // In memory mode the live backing array is returned, so writes to it change this object; file
    // mode builds a fresh array.
    if(UseArray) return DoubleArray;
    double[] fa = new double[Size];
    for(int i = 0; i < Size; i++) fa[i] = Get(i);
    return fa;
   }

  public void AddArray(MyDoubleArray mda) {
    if(UseArray) {
      DoubleArray = Add(DoubleArray, mda);
    }
    else {
      Flush();
      SetupHandler(Size + mda.GetSize());
      // Size grows by one per element, so each value lands at the next free index: a size of 3
      // plus 2 more values writes indices 3 and 4.
      for(int i = 0; i < mda.GetSize(); i++) Put(mda.Get(i), Size++);
    }
  }

  public void TruncateArray(int len) {
    if(UseArray) {
      DoubleArray = Truncate(DoubleArray, len);
    }
    else {
      Flush();
      SetupHandler(len);
    }
    Size = len;
  }

  public double GetMin() {
    double min = Double.MAX_VALUE;
    for(int i = 0; i < GetSize(); i++) min = Math.min(min, Get(i));
    return min;
  }

  public double GetMax() {
    double max = -Double.MAX_VALUE;
    for(int i = 0; i < GetSize(); i++) max = Math.max(max, Get(i));
    return max;
  }

  private double[] Add(double[] source, MyDoubleArray mda) {
    double[] dest = new double[Size + mda.GetSize()];
    for(int i = 0; i < Size; i++) dest[i] = source[i];
    for(int i = 0; i < mda.GetSize(); i++) dest[Size++] = mda.Get(i);
    return dest;
  }

  private double[] Truncate(double[] source, int len) {
    return Arrays.copyOf(source, len);
  }
}
