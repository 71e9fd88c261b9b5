package SyveVio;

import MyUtils.MyArrays;

import java.awt.Color;

//Store information about a series to be plotted on a chart

public class ChartSeriesInfo 
{	private double [] Values;
	private double MinValue, MaxValue;
	private String SeriesName;
	private Color SeriesColour;
	
	//Constructor
	//n is expected number of samples
	public ChartSeriesInfo(String name, int n)
	{	SeriesName = name;
		Values = new double[n];
		//Arbitrary "big" and "little" as MinValue and MaxValue updated a values added
		MinValue =  100000000;
		MaxValue = -100000000;
	}
	
	//Constructor creating myself from given data
	public ChartSeriesInfo(String name, double [] values)
	{	SeriesName = name;
		Values = values;
		GetMinMaxValues();
	}
	
	//Constructor creating myself from given data
	public ChartSeriesInfo(String name, float [] values)
	{	SeriesName = name;
		Values = new double[values.length];
		for (int i = 0; i < values.length; i++) Values[i] = values[i];
		GetMinMaxValues();
	}
	
	//Set min and max values
	private void GetMinMaxValues()
	{	MinValue = MyArrays.GetMin(Values);
		MaxValue = MyArrays.GetMax(Values);
	}
	
	//Add a value to list of values
	//Return true/false as to whether value added
	public boolean AddValue(short value, int index)
	{	if (index < Values.length)
		{	Values[index] = value;
			MinValue = Math.min(MinValue, (double)Values[index]);
			MaxValue = Math.max(MaxValue, (double)Values[index]);
			return true;
		}
		else return false;
	}
	
	//Add a value to list of values
	//Return true/false as to whether value added
	public boolean AddValue(int value, int index)
	{	if (index < Values.length)
		{	Values[index] = value;
			MinValue = Math.min(MinValue, (double)Values[index]);
			MaxValue = Math.max(MaxValue, (double)Values[index]);
			return true;
		}
		else return false;
	}
		
	//Add a value to list of values
	//Return true/false as to whether value added
	public boolean AddValue(long value, int index)
	{	if (index < Values.length)
		{	Values[index] = value;
			MinValue = Math.min(MinValue, (double)Values[index]);
			MaxValue = Math.max(MaxValue, (double)Values[index]);
			return true;
		}
		else return false;
	}	
	
	//Add a value to list of values
	//Return true/false as to whether value added
	public boolean AddValue(float value, int index)
	{	if (index < Values.length)
		{	Values[index] = value;
			MinValue = Math.min(MinValue, (double)Values[index]);
			MaxValue = Math.max(MaxValue, (double)Values[index]);
			return true;
		}
		else return false;
	}	
	
	//Add a value to list of values
	//Return true/false as to whether value added
	public boolean AddValue(double value, int index)
	{	if (index < Values.length)
		{	Values[index] = value;
			MinValue = Math.min(MinValue, Values[index]);
			MaxValue = Math.max(MaxValue, Values[index]);
			return true;
		}
		else return false;
	}
	
	public void SetSeriesColour(Color c)
	{	SeriesColour = c;
	}
	
	public Color GetSeriesColour()
	{	return SeriesColour;
	}
	
	public	double[] GetValues() 
	{	return Values;
	}
	
	public String GetSeriesName()
	{	return SeriesName;
	}

	public double GetMinValue() 
	{	return MinValue;
	}

	public double GetMaxValue() 
	{	return MaxValue;
	}	
}
