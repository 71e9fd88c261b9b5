/*
 * Uses the same dual storage as the int version but for short values: each Put and Get uses the
 * short array when UseArray is set and the inherited Handler otherwise. AddArray and TruncateArray
 * resize that store and reset the shared Size.
 */
package MyUtils;

import java.io.File;
import java.util.Arrays;

public class MyShortArray extends MyArray
	{
	private short [] ShortArray;
	
	public MyShortArray (int size, File dir)
		{
		super (size, Short.BYTES);
		if (UseArray)
			ShortArray = new short [Size];
		else
			CreateFile (dir);
		}	

	public MyShortArray (int size, File dir, boolean array)
		{
		super (size, Short.BYTES, array);
		if (UseArray)
			ShortArray = new short [Size];
		else
			CreateFile (dir);
		}
		
	public void Put (short f, int indx)
		{
		if (UseArray)
			ShortArray[indx] = f;
		else
			Handler.PutShort (f, indx);
		}	
	public short Get (int indx)
		{
		if (UseArray)
			return ShortArray [indx];
		else
			return Handler.GetShort (indx);
		}	
	/**
	 * In memory, the live internal array is returned; the other path builds a copy.
	 */
	public short [] ToArray ()
		{
		if (UseArray)
			return ShortArray;
		else
			{
			short [] sa = new short [Size];
			for (int i = 0; i < Size; i++)
				sa [i] = Get (i);
			return sa;
			}
		}	
	
	public void AddArray (MyShortArray msa)
		{
		if (UseArray)
			ShortArray = Add (ShortArray, msa);
		else
			{
			Flush ();
			SetupHandler (Size + msa.GetSize());
			// Put writes at Size and advances it, so Size ends at the combined length.
			for (int i = 0; i < msa.GetSize(); i++)
				Put (msa.Get(i), Size++);
			}
		}
	public void TruncateArray (int len)
		{
		if (UseArray)
			ShortArray = Truncate (ShortArray, len);
		else
			{
			Flush ();
			SetupHandler (len);
			}
		Size = len;
		}
	public short GetMin ()
		{
		// An empty array returns Short.MAX_VALUE; the cast back to short loses nothing, since both
		// inputs are shorts.
		short min = Short.MAX_VALUE;
		for (int i = 0; i < GetSize(); i++)
			min = (short) Math.min (min, Get(i));
		return min;
		}
	public short GetMax ()
		{
		short max = Short.MIN_VALUE;
		for (int i = 0; i < GetSize(); i++)
			max = (short) Math.max (max, Get(i));
		return max;
		}		
	/**
	 * As a side effect, this advances Size by the length of msa, which AddArray depends on.
	 */
	private short [] Add (short [] source, MyShortArray msa)
		{
		short [] dest = new short [Size + msa.GetSize()];
		for (int i = 0; i < Size; i++)
			dest [i] = source [i];
		for (int i = 0; i < msa.GetSize(); i++)
			dest [Size++] = msa.Get(i);
		return dest;
		}	
	private short [] Truncate (short [] source, int len)
		{
		return Arrays.copyOf (source, len);
		}
	}
