/*
 * Holds a fixed-length float sequence, 4 bytes per entry, in either an in-memory array or a
 * file-backed Handler in a directory, chosen by the superclass's UseArray flag. Each operation
 * branches on that flag. Appending and truncating rebuild storage and set Size to the new length.
 */
package MyUtils;

import java.io.File;
import java.util.Arrays;

public class MyFloatArray extends MyArray {
  private float[] FloatArray;

  public MyFloatArray(int size, File dir) {
    super(size, 4);
    if(UseArray) FloatArray = new float[Size];
    else CreateFile(dir);
  }

  public MyFloatArray(int size, File dir, boolean array) {
    super(size, 4, array);
    if(UseArray) FloatArray = new float[Size];
    else CreateFile(dir);
  }

  public void Put(float f, int indx) {
    if(UseArray) FloatArray[indx] = f;
    else Handler.PutFloat(f, indx);
  }

  public float Get(int indx) {
    if(UseArray) return FloatArray[indx];
    else return Handler.GetFloat(indx);
  }

  public float[] ToArray() {
    // Returns the live backing array in memory mode, not a copy.
    if(UseArray) return FloatArray;
    float[] fa = new float[Size];
    for(int i = 0; i < Size; i++) fa[i] = Get(i);
    return fa;
  }

  public void AddArray(MyFloatArray mfa) {
    if(UseArray) {
      FloatArray = Add(FloatArray, mfa);
    }
    else {
      Flush();
      SetupHandler(Size + mfa.GetSize());
      for(int i = 0; i < mfa.GetSize(); i++) Put(mfa.Get(i), Size++);
    }
  }

  public void TruncateArray(int len) {
    if(UseArray) {
      FloatArray = Truncate(FloatArray, len);
    }
    else {
      Flush();
      SetupHandler(len);
    }
    Size = len;
  }

  public float GetMin() {
    // Starting at Float.MAX_VALUE means an empty array reports that value as its minimum; GetMax
    // likewise starts at -Float.MAX_VALUE.
    float min = Float.MAX_VALUE;
    for(int i = 0; i < GetSize(); i++) min = Math.min(min, Get(i));
    return min;
  }

  public float GetMax() {
    float max = -Float.MAX_VALUE;
    for(int i = 0; i < GetSize(); i++) max = Math.max(max, Get(i));
    return max;
  }

  private float[] Add(float[] source, MyFloatArray mia) {
    float[] dest = new float[Size + mia.GetSize()];
    for(int i = 0; i < Size; i++) dest[i] = source[i];
    // Size is advanced per appended value, so it already equals the combined length when AddArray
    // stores the result.
    for(int i = 0; i < mia.GetSize(); i++) dest[Size++] = mia.Get(i);
    return dest;
  }

  private float[] Truncate(float[] source, int len) {
    return Arrays.copyOf(source, len);
  }
}
