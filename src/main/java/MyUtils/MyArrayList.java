/*
 * Wraps a raw ArrayList so that numbers and strings go in through typed Add and Set overloads,
 * which box primitives, and come back out through Get methods that cast and unbox them. An element
 * read as a different type from the one it was stored as throws ClassCastException, and a null
 * element throws NullPointerException when unboxed. Each array getter walks the whole list with
 * the matching single-element getter, so the list must hold only that one type.
 */
package MyUtils;

import java.util.ArrayList;

public class MyArrayList extends ArrayList
{
	public MyArrayList() 
	{super();}

	public MyArrayList(int size)
	{super(size);}

	public void Add(byte i)
	{add(Byte.valueOf(i));}

	public void Add(short i)
	{add(Short.valueOf(i));}

	public void Add(int i)
	{add(Integer.valueOf(i));}

	public void Add(float i)
	{add(Float.valueOf(i));}

	public void Add(double i)
	{add(Double.valueOf(i));}

	public void Add(String s)
	{add((Object)s);}

	public void Set(int indx, byte b)
	{set(indx, Byte.valueOf(b));}

	public void Set(int indx, short i)
	{set(indx, Short.valueOf(i));}

	public void Set(int indx, int i)
	{set(indx, Integer.valueOf(i));}

	public void Set(int indx, String s)
	{set(indx, s);}

	public void Set(int indx, float i)
	{set(indx, Float.valueOf(i));}

	public void Set(int indx, double i)
	{set(indx, Double.valueOf(i));}

	public Object Get(int i)
	{return get(i);}

	/**
	 * A stored byte is widened with its sign, so -1 comes back as short -1, and GetByteArray
	 * narrows it back to a byte.
	 */
	public short GetByte(int i)
	{
		Byte bv = (Byte)get(i);
		return (short)bv.byteValue();
	}

	public short GetShort(int i)
	{
		Short sv = (Short)get(i);
		return sv.shortValue();
	}

	public int GetInt(int i)
	{
		Integer iv = (Integer)get(i);
		return iv.intValue();
	}

	public float GetFloat(int i)
	{
		Float fv = (Float)get(i);
		return fv.floatValue();
	}

	public double GetDouble(int i)
	{
		Double dv = (Double)get(i);
		return dv.doubleValue();
	}

	public String GetString(int i)
	{
		String s = (String)get(i);
		return s;
	}

	public byte[] GetByteArray()
	{
		byte[] array = new byte[size()];
		for(int i=0; i<array.length; i++)
		{
			array[i] = (byte)GetByte(i);
		}
		return array;
	}

	public short[] GetShortArray()
	{
		short[] array = new short[size()];
		for(int i=0; i<array.length; i++)
		{
			array[i] = GetShort(i);
		}
		return array;
	}

	public int[] GetIntArray()
	{
		int[] array = new int[size()];
		for(int i=0; i<array.length; i++)
		{
			array[i] = GetInt(i);
		}
		return array;
	}

	public float[] GetFloatArray()
	{
		float[] array = new float[size()];
		for(int i=0; i<array.length; i++)
		{
			array[i] = GetFloat(i);
		}
		return array;
	}

	public double[] GetDoubleArray()
	{
		double[] array = new double[size()];
		for(int i=0; i<array.length; i++)
		{
			array[i] = GetDouble(i);
		}
		return array;
	}

	public String[] GetStringArray()
	{
		String[] array = new String[size()];
		// The array is sized to size(), so toArray fills it in place; an element that is not a
		// String throws ArrayStoreException.
		array = (String[])toArray(array);
		return array;
	}

}
