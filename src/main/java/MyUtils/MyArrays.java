/*
 * Static helpers for primitive, String and Object arrays: min/max, growing, copying, reversing,
 * counting non-zero entries and checking constant steps. There are also float sample-cleanup
 * routines. DeSpikeSamples replaces or interpolates out-of-range samples through InterpolateSpike.
 * Interpolate treats zeros as gaps, fills them linearly between non-zero values and extrapolates
 * the ends. Most methods change the passed array in place; the IncreaseArrayLength and CopyArray
 * methods return new arrays.
 */
package MyUtils;

import javax.swing.JOptionPane;

public class MyArrays 
{
	public static short GetMax(short[] buff)
	{
		// The array must have at least one element, because index 0 seeds the result; the same
		// holds for every GetMin and GetMax.
		short Max = buff[0];
		for(int i=1; i<buff.length; i++)
		{
			Max = (short)Math.max(Max, buff[i]);
		}
		return Max;
	}

	public static short GetMin(short[] buff)
	{
		short Min = buff[0];
		for(int i=1; i<buff.length; i++)
		{
			Min = (short)Math.min(Min, buff[i]);
		}
		return Min;
	}

	public static int GetMax(int[] buff)
	{
		int Max = buff[0];
		for(int i=1; i<buff.length; i++)
		{
			Max = Math.max(Max, buff[i]);
		}
		return Max;
	}

	public static int GetMin(int[] buff)
	{
		int Min = buff[0];
		for(int i=1; i<buff.length; i++)
		{
			Min = Math.min(Min, buff[i]);
		}
		return Min;
	}

	public static float GetMax(float[] buff)
	{
		// With floats, Math.max returns NaN if any element is NaN, so one NaN makes the result
		// NaN.
		float Max = buff[0];
		for(int i=1; i<buff.length; i++)
		{
			Max = Math.max(Max, buff[i]);
		}
		return Max;
	}

	public static float GetMin(float[] buff)
	{
		float Min = buff[0];
		for(int i=1; i<buff.length; i++)
		{
			Min = Math.min(Min, buff[i]);
		}
		return Min;
	}

	public static double GetMax(double[] buff)
	{
		double Max = buff[0];
		for(int i=1; i<buff.length; i++)
		{
			Max = Math.max(Max, buff[i]);
		}
		return Max;
	}

	public static double GetMin(double[] buff)
	{
		double Min = buff[0];
		for(int i=1; i<buff.length; i++)
		{
			Min = Math.min(Min, buff[i]);
		}
		return Min;
	}

	public static String[] IncreaseArrayLength(String[] source, int add)
	{
		// The added slots keep the default value (null or zero), and add must not make the new
		// length smaller than source.length, or arraycopy throws.
		String[] dest = new String[source.length + add];
		System.arraycopy(source, 0, dest, 0, source.length);
		return dest;
	}

	public static Object[] IncreaseArrayLength(Object[] source, int add)
	{
		Object[] dest = new Object[source.length + add];
		System.arraycopy(source, 0, dest, 0, source.length);
		return dest;
	}

	public static byte[] IncreaseArrayLength(byte[] source, int add)
	{
		byte[] dest = new byte[source.length + add];
		System.arraycopy(source, 0, dest, 0, source.length);
		return dest;
	}

	public static short[] IncreaseArrayLength(short[] source, int add)
	{
		short[] dest = new short[source.length + add];
		System.arraycopy(source, 0, dest, 0, source.length);
		return dest;
	}

	public static int[] IncreaseArrayLength(int[] source, int add)
	{
		int[] dest = new int[source.length + add];
		System.arraycopy(source, 0, dest, 0, source.length);
		return dest;
	}

	public static float[] IncreaseArrayLength(float[] source, int add)
	{
		float[] dest = new float[source.length + add];
		System.arraycopy(source, 0, dest, 0, source.length);
		return dest;
	}

	public static double[] IncreaseArrayLength(double[] source, int add)
	{
		double[] dest = new double[source.length + add];
		System.arraycopy(source, 0, dest, 0, source.length);
		return dest;
	}

	public static int LiveValueCount(byte[] source)
	{
		int count = 0;
		for(int i=0; i<source.length; i++)
		{
			// Only exact zeros are skipped, so every non-zero value counts, including negative
			// ones.
			if(source[i] != 0)
				count++;
		}
		return count;
	}

	public static int LiveValueCount(short[] source)
	{
		int count = 0;
		for(int i=0; i<source.length; i++)
		{
			if(source[i] != 0)
				count++;
		}
		return count;
	}

	public static int LiveValueCount(int[] source)
	{
		int count = 0;
		for(int i=0; i<source.length; i++)
		{
			if(source[i] != 0)
				count++;
		}
		return count;
	}

	public static int LiveValueCount(float[] source)
	{
		int count = 0;
		for(int i=0; i<source.length; i++)
		{
			// Negative zero compares equal to 0.0f and is not counted, while NaN compares unequal
			// and is counted.
			if(source[i] != 0.0f)
				count++;
		}
		return count;
	}

	public static int LiveValueCount(double[] source)
	{
		int count = 0;
		for(int i=0; i<source.length; i++)
		{
			if(source[i] != 0.0)
				count++;
		}
		return count;
	}

	public static Object[] CopyArray(Object[] source)
	{
		// Element references are copied, not the objects they point to.
		Object[] dest = new Object[source.length];
		System.arraycopy(source, 0, dest, 0, source.length);
		return dest;
	}

	public static String[] CopyArray(String[] source)
	{
		String[] dest = new String[source.length];
		System.arraycopy(source, 0, dest, 0, source.length);
		return dest;
	}

	public static short[] CopyArray(short[] source)
	{
		short[] dest = new short[source.length];
		System.arraycopy(source, 0, dest, 0, source.length);
		return dest;
	}

	public static int[] CopyArray(int[] source)
	{
		int[] dest = new int[source.length];
		System.arraycopy(source, 0, dest, 0, source.length);
		return dest;
	}

	public static float[] CopyArray(float[] source)
	{
		float[] dest = new float[source.length];
		System.arraycopy(source, 0, dest, 0, source.length);
		return dest;
	}

	public static double[] CopyArray(double[] source)
	{
		double[] dest = new double[source.length];
		System.arraycopy(source, 0, dest, 0, source.length);
		return dest;
	}

	public static int ContainsString(String[] array, String str)
	{
		// Returns the first matching index; elements must be non-null because equals is called on
		// each one.
		for(int i=0; i<array.length; i++)
			if(array[i].equals(str))
				return i;

		return -1;
	}

	public static void FlipArray(Object[] source)
	{
		int len = source.length;
		// Swaps mirrored pairs up to the midpoint, so for an odd length the middle element stays
		// in place.
		for(int i=0; i<len/2; i++)
		{
			Object tmp = source[i];
			source[i] = source[len-1-i];
			source[len-1-i] = tmp;
		}
	}

	public static void FlipArray(byte[] source)
	{
		int len = source.length;
		for(int i=0; i<len/2; i++)
		{
			byte tmp = source[i];
			source[i] = source[len-1-i];
			source[len-1-i] = tmp;
		}
	}

	public static void FlipArray(short[] source)
	{
		int len = source.length;
		for(int i=0; i<len/2; i++)
		{
			short tmp = source[i];
			source[i] = source[len-1-i];
			source[len-1-i] = tmp;
		}
	}

	public static void FlipArray(int[] source)
	{
		int len = source.length;
		for(int i=0; i<len/2; i++)
		{
			int tmp = source[i];
			source[i] = source[len-1-i];
			source[len-1-i] = tmp;
		}
	}

	public static float[] FlipArray(float[] source)
	{
		int len = source.length;
		for(int i=0; i<len/2; i++)
		{
			float tmp = source[i];
			source[i] = source[len-1-i];
			source[len-1-i] = tmp;
		}
		// Returns the same array it reversed, which allows chained calls.
		return source;
	}

	public static void FlipArray(double[] source)
	{
		int len = source.length;
		for(int i=0; i<len/2; i++)
		{
			double tmp = source[i];
			source[i] = source[len-1-i];
			source[len-1-i] = tmp;
		}
	}

	public static int CheckConstantIncrement(byte[] source)
	{
		// Needs at least two elements. The result is the index of the first element whose step
		// from its predecessor differs from the first step; for {1,3,5,8} the step is 2 and 8-5=3,
		// so the result is 3. It returns -1 when every step matches.
		int inc = source[1] - source[0];
		for(int i=1; i<source.length-1; i++)
		{
			if(source[i+1]-source[i] != inc)
				return i+1;
		}
		return -1;
	}

	public static int CheckConstantIncrement(short[] source)
	{
		int inc = source[1] - source[0];
		for(int i=1; i<source.length-1; i++)
		{
			if(source[i+1]-source[i] != inc)
				return i+1;
		}
		return -1;
	}

	public static int CheckConstantIncrement(int[] source)
	{
		int inc = source[1] - source[0];
		for(int i=1; i<source.length-1; i++)
		{
			if(source[i+1]-source[i] != inc)
				return i+1;
		}
		return -1;
	}

	public static int CheckConstantIncrement(long[] source)
	{
		long inc = source[1] - source[0];
		for(int i=1; i<source.length-1; i++)
		{
			if(source[i+1]-source[i] != inc)
				return i+1;
		}
		return -1;
	}

	public static int CheckConstantIncrement(float[] source)
	{
		// Floating-point steps are compared exactly, so rounding differences count as a break.
		float inc = source[1] - source[0];
		for(int i=1; i<source.length-1; i++)
		{
			if(source[i+1]-source[i] != inc)
				return i+1;
		}
		return -1;
	}

	public static int CheckConstantIncrement(double[] source)
	{
		double inc = source[1] - source[0];
		for(int i=1; i<source.length-1; i++)
		{
			if(source[i+1]-source[i] != inc)
				return i+1;
		}
		return -1;
	}

	public static float[] ClipValues(float[] buff, float Clip)
	{
		for(int i = 0; i < buff.length; i++)
		{
			float abs = (float)Math.abs(buff[i]);
			// Scaling by Clip/abs keeps the sign and sets the magnitude to Clip; -7 with Clip 5
			// becomes -5.
			if(abs > Clip)
				buff[i] *= Clip / abs;
		}

		return buff;
	}

	public static float[] ScaleValues(float[] buff, float Scalar)
	{
		for(int i = 0; i < buff.length; i++)
		{
			buff[i] *= Scalar;
		}
		return buff;
	}

	public static boolean DeSpikeSamples(float samps[], float Threshold, float Replace)
	{
		boolean         spike   = false;
		// Passing exactly this Replace value selects interpolation instead of a fixed replacement.
		boolean         Interp  = Replace == -9.8765434E8f;

		// The scan runs left to right, so a repaired sample becomes the prev value used for the
		// spike that follows it.
		for(int j = 0; j < samps.length; j++)
			if(Math.abs(samps[j]) > Threshold || IsNan(samps[j]))
			{
				if(Interp)
					InterpolateSpike(samps, j, Threshold);
				else
					samps[j] = Replace;
				spike = true;
			}
		return spike;
	}

	public static void InterpolateSpike(float samps[], int indx, float Threshold)
	{
		// A first-position spike has no earlier neighbor, so it is set to zero; a last-position
		// spike copies its predecessor.
		if(indx == 0)
		{
			samps[indx] = 0.0F;
			return;
		}
		if(indx == samps.length - 1)
		{
			samps[indx] = samps[indx - 1];
			return;
		}
		float   prev = samps[indx - 1];
		int             n;
		// Skips further spikes to find the next good sample to the right.
		for(n = indx + 1; n < samps.length && (Math.abs(samps[n]) > Threshold || IsNan(samps[n])); n++) ;

		float   next = n == samps.length ? prev : samps[n];
		// This is the midpoint of prev and next, for example prev 2 and next 6 give 4; when no
		// good sample follows, next equals prev and the spike takes prev.
		samps[indx] = prev - (prev - next) / 2.0F;
	}

	private static boolean IsNan(float samp)
	{
		// Infinite values count here as well as NaN, so both are treated as spikes.
		if(Float.isInfinite(samp) || Float.isNaN(samp))
			return true;
		else
			return false;
	}

	public static float[] Interpolate(float[] fbuff, boolean smoother)
	{
		double[] buffer = new double[fbuff.length];
		for(int b = 0; b < fbuff.length; b++)
		{
			buffer[b] = (double)fbuff[b];
		}
		buffer = Interpolate(buffer, smoother);
		// When the double version cannot interpolate, the float input is returned unchanged.
		if(buffer == null)
			return fbuff;
		for(int b = 0; b < buffer.length; b++)
		{
			Double d = new Double(buffer[b]);
			fbuff[b] = d.floatValue();
		}
		return fbuff;
	}

	public static double[] Interpolate(double[] buffer, boolean smoother)
	{
		int     e = 1;
		int     s = 0;
		int FirstLive = 0, LastLive = 0;
		double	Fval, Inc =1.0;
		boolean Extrap = false;
		// Zero marks a gap; if every value is zero, an error dialog is shown and null is returned.
		while(buffer[s] == 0)		// leading zeros
		{
			Extrap = true;
			s++;
			e++;
			if(s == buffer.length)
			{
				JOptionPane.showMessageDialog(null, "No non-zero values for interpolation", "Error", JOptionPane.ERROR_MESSAGE);
				return null;
			}
		}
		FirstLive = s;
		// The scan needs no bound because buffer[FirstLive] is non-zero.
		for(e = buffer.length - 1; buffer[e] == 0; e--);		// trailing zeros
		LastLive = e;
		if(LastLive == FirstLive)
		{
			JOptionPane.showMessageDialog(null, "Need minimum of 2 non-zero values for interpolation", "Error", JOptionPane.ERROR_MESSAGE);
			return null;
		}

		// e lands on the next non-zero value, which is LastLive at the latest.
		for(e = s + 1; buffer[e] == 0; e++); 	// initial zero stretch
		while(e <= LastLive) 
		{
			// Each gap between live values s and e is filled on a straight line; with
			// {0,2,0,0,8,0}, s=1 and e=4 give Inc=2, so indices 2 and 3 become 4 and 6.
			Inc = (buffer[e] - buffer[s]) / (e - s);
			if (e - s > 1)
			{
				Fval = buffer[s] + Inc;
				for(s = s+1; s < e; s++)
				{
					buffer[s] = Fval;
					Fval += Inc;
				}
			}
			s = e;
			// Advancing stops at LastLive, which is non-zero; once e passes LastLive the loop
			// ends.
			if(++e < LastLive)
				while(e < LastLive && buffer[e] == 0)
					e++;
		}

		float SumPts, smooth;
		SumPts = 0.0f;
		smooth = 1.0f;
		if(FirstLive > 0)
		{
			if(smoother)
				smooth = Math.max(1, buffer.length / 10);
			// If the live span is not longer than smooth, Inc keeps the slope of the last
			// interpolated segment.
			if(LastLive - FirstLive > smooth) // 10% smooth to compute local slope
			{
				for(int n = FirstLive; n < FirstLive + smooth; n++) 
					SumPts += buffer[n+1] - buffer[n];
				Inc = SumPts / smooth;
			}
			// Leading zeros are filled backwards one step per index; in the example, Inc=2 turns
			// index 0 into 0.
			Fval = buffer[FirstLive] - Inc;
			for(int i = FirstLive - 1; i >= 0; i--) // fill in leading zeros
			{
				buffer[i] = Fval;
				Fval -= Inc;
			}
		}
		if(LastLive > 0 )
		{
			smooth = 1.0f;
			SumPts = 0.0f;
			if(smoother)
				smooth = Math.max(1, buffer.length / 10);
			if(LastLive - FirstLive > smooth) 
			{
				// The slope is averaged over the last smooth differences ending at LastLive.
				for(int n = LastLive; n > LastLive - smooth; n--) 
					SumPts += buffer[n] - buffer[n-1];
				Inc = SumPts / smooth;
			}
			Fval = buffer[LastLive];
			for(int i = LastLive + 1; i < buffer.length; i++) //fill in trailing zeros
			{
				// Each trailing value adds one more step; in the example index 5 becomes 10,
				// giving {0,2,4,6,8,10}.
				buffer[i] = Fval += Inc;
			}
		}

		return buffer;
	}

}
