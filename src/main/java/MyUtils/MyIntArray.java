/*
 * Stores a fixed-length sequence of ints, either in a plain int array or, when UseArray is off,
 * through the inherited Handler; each Put and Get picks its path from UseArray. AddArray and
 * TruncateArray resize whichever store is in use and then correct the shared Size field.
 * Interpolate fills runs of zero entries with straight lines between their non-zero neighbours and
 * extends both ends by extrapolation. It reports bad input in a dialog rather than by throwing.
 */
package MyUtils;

import java.io.File;
import java.util.Arrays;

import javax.swing.JOptionPane;

public class MyIntArray extends MyArray
	{
	/**
	 * Backing store used only when UseArray is set; it stays null when the data goes through
	 * Handler.
	 */
	private int [] IntArray;

	// Default is to create array in file unless uses arrays is on, in which case create in memory
	public MyIntArray (int size, File dir)
		{
		super (size, Integer.BYTES);
		if (UseArray)
			IntArray = new int[Size];
		else
			CreateFile (dir);
		}
		
	// Create array in RAM or file	
	public MyIntArray (int size, File dir, boolean array)
		{
		super (size, Integer.BYTES, array);
		if (UseArray)
			IntArray = new int[Size];
		else
			CreateFile (dir);
		}
	// Construct int MyArray from an ArrayList of integers		
	public MyIntArray (MyArrayList list, File dir)
		{
		super (list.size(), Integer.BYTES);
		if (UseArray)
			IntArray = new int[Size];
		else
			CreateFile (dir);
		// Values are copied with Put, so they land in whichever store the constructor just chose.
		for (int i = 0; i < Size; i++)
			Put (list.GetInt (i), i);
		}	
	public void Put (int i, int indx)
		{
		if (UseArray)
			IntArray[indx] = i;
		else
			Handler.PutInt (i, indx);
		}
	public int Get (int indx)
		{
		if (UseArray)
			return IntArray [indx];
		else
			return Handler.GetInt (indx);
		}
	public int [] ToArray ()
		{
		// In memory, the internal array itself is returned, so any writes by the caller change
		// this object; the other path builds a fresh copy.
		if (UseArray)
			return IntArray;
		else
			{
			int [] ia;
			ia = new int [Size];
			for (int i = 0; i < Size; i++)
				ia [i] = Get (i);
			return ia;
			}
		}
	public void AddArray (MyIntArray mia)
		{
		if (UseArray)
			IntArray = Add (IntArray, mia);
		else
			{
			// Flush runs before SetupHandler is given the new length. Each appended value is
			// written at Size, which advances once per element, so Size ends at the combined
			// length.
			Flush ();
			SetupHandler (Size + mia.GetSize());
			for (int i = 0; i < mia.GetSize(); i++)
				Put (mia.Get(i), Size++);
			}
		}
	public void TruncateArray (int len)
		{
		if (UseArray)
			IntArray = Truncate (IntArray, len);
		else
			{
			Flush ();
			SetupHandler (len);
			}
		// Size is updated for both paths only after the store has been cut, because Truncate
		// copies from the array at its old length.
		Size = len;
		}
	public int GetMin ()
		{
		// An empty array returns Integer.MAX_VALUE unchanged, just as GetMax returns
		// Integer.MIN_VALUE.
		int min = Integer.MAX_VALUE;
		for (int i = 0; i < GetSize(); i++)
			min = Math.min (min, Get(i));
		return min;
		}
	public int GetMax ()
		{
		int max = Integer.MIN_VALUE;
		for (int i = 0; i < GetSize(); i++)
			max = Math.max (max, Get(i));
		return max;
		}
	public void Fill (int f)
		{
		for (int i = 0; i < Size; i++)
			Put (f, i);
		Flush ();
		}	
	/**
	 * Besides building the joined array, this helper advances Size by the length of mia, which
	 * AddArray relies on.
	 */
	private int [] Add (int [] source, MyIntArray mia)
		{
		int [] dest = new int [Size + mia.GetSize()];
		for (int i = 0; i < Size; i++)
			dest [i] = source [i];
		for (int i = 0; i < mia.GetSize(); i++)
			dest [Size++] = mia.Get(i);
		return dest;
		}	
	private int [] Truncate (int [] source, int len)
		{
		return Arrays.copyOf (source, len);
		}
	// Interpolate zeros to length of table		
	public void Interpolate (boolean smoother)
		{
		// Zero entries count as gaps. For example, with 0,2,0,0,8,0, FirstLive is 1 and LastLive
		// is 4. The gap gets slope (8-2)/(4-1)=2, giving 4 and 6. The leading slot is extrapolated
		// back as 2-2=0, and the trailing slot forward as 8+2=10.
		int e = 1;
		int i;
		int s = 0;
		int FirstLive = 0;
		int LastLive = 0;
		int Fval = 0;
		int Inc = 1;
		boolean Extrap = false;
		// Find first non-zero
		while (Get(s) == 0)
			{
			Extrap = true;			
			s++;
			e++;
			if (s == GetSize())
				{
				JOptionPane.showMessageDialog (null, "No non-zero values for interpolation", "Error", JOptionPane.ERROR_MESSAGE);
				return;
				}
			}
		FirstLive = s;
		for (e = GetSize() - 1; Get (e) == 0; e--);
		LastLive = e;
		if (LastLive == FirstLive)
			{
			JOptionPane.showMessageDialog (null, "Need minimum of 2 non-zero values for interpolation", "Error", JOptionPane.ERROR_MESSAGE);
			return;
			}
		// Find next non-zero
		for (e = s + 1; Get (e) == 0; e++)
			;
		// Go through array 
		int n;
		while (e <= LastLive)
			{
			// Integer division truncates the slope: going from 1 to 2 over three positions steps
			// by 0, so the gap is filled with the start value.
			Inc = (Get (e) - Get (s)) / (e - s);
			if (e - s > 1)
				{
				Fval = Get (s) + Inc;
				s++;
				for (; s < e; s++)
					{
					Put (Fval, s);
					Fval += Inc;
					}
				}
			s = e;
			// The scan for the next non-zero stops at LastLive, so e passes LastLive only after
			// the last segment has been filled.
			if (++e < LastLive)
				{
				while (Get (e) == 0 && e < LastLive) e++;
				}
			}
		// If start values were calculated by extrapolation, re-do taking smoother approach
		int smooth = 1;
		int SumPts = 0;
		if (FirstLive > 0)
			{
			// The smoothing window is a tenth of the array, and at least 1; averaging the first
			// smooth differences sets the backward slope.
			if (smoother)
				smooth = Math.max (1, GetSize()/10);
			// When there are too few live points for the window, Inc keeps the slope of the last
			// interpolated segment.
			if (LastLive - FirstLive > smooth)
				{
				for (int n2 = FirstLive; n2 < FirstLive + smooth; n2++)
					SumPts += (Get (n2+1)  - Get (n2));
				Inc = SumPts / smooth;
				}
			Fval = Get (FirstLive) - Inc;		
			for (i = FirstLive - 1; i >= 0; i--)
				{
				Put (Fval, i);
				Fval = Fval - Inc;
				}
			}
		if (LastLive > 0)
			{
			smooth = 1;
			SumPts = 0;
			if (smoother)
				smooth = Math.max (1, GetSize()/10);
			if (LastLive - FirstLive > smooth)
				{
				for (n = LastLive; n > LastLive - smooth; n--)
					SumPts += (Get (n)  - Get (n-1));
				Inc = SumPts / smooth;
				}
			Fval = Get (LastLive);
			for (i = LastLive + 1; i < GetSize(); i++)
				{
				Fval += Inc;
				Put (Fval, i);
				}
			}
		}
	}
