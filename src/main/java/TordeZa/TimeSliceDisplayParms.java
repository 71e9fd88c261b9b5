/*
 * Holds the settings for a time-slice display. These are header byte positions and formats for
 * inline, crossline and X/Y values, line ranges and spacing, coordinate extents, the time window,
 * colour, annotation and scaling. The first constructor seeds them from a SEG-Y reader and a
 * defaults store, and the copy constructor duplicates another instance. SetSpacing and SetXys fill
 * in spacing and coordinates, and UpdateDefaults writes display preferences back to the defaults
 * store.
 */
package TordeZa;

import Segy.Segy_2;

import MeldeBex.MeldeBex_2;

public class TimeSliceDisplayParms {
	/**
	 * Format and header-section codes use the same numbers as PlotRangePanel's constants, for
	 * example TRACE is 2 in both.
	 */
	public static final int SHORT_INT=0, LONG_INT=1, IBM_FLOAT=2, IEEE_FLOAT=3, SINGLE_BYTE=4, EBCDIC=5,ASCII=6,SEISX=7;
	public static final int EBCHEAD=0, BINARY=1, TRACE=2, SAMPLES=3,BLANK=4;
	public static final int R2L=0, L2R=1;
	public static final int PEAK=0, FIXED=1;
	public static final int GREY_SCALE=0, RED_TO_BLUE=1, BLUE_TO_RED=2, RAINBOW=3, REVERSE_RAINBOW=4, BLACK_TO_RED=5,RED_TO_BLACK=6;
	public static final int GRAY_VA=0,BLACK_VA=1;

	
	
	protected int StartInline, EndInline,StartXline,EndXline;
	protected int  InlineByte, XlineByte; 	
	protected float InlineSpacing, XlineSpacing;
	protected int InlineXlineFormat;
	
	protected int XByte,YByte;
	protected int XyFormat;
	protected float XyScalar;
	protected float MinX,MaxX,MinY,MaxY,MaxSamp;
	
	protected String TimeSliceRange;
	protected int TimeSliceColour;
	protected int InlineAnnotInc, XlineAnnotInc,InlineAnnotStart, InlineAnnotEnd,XlineAnnotStart,XlineAnnotEnd;  
	
	protected boolean GridLines;
	protected int ScaleType;
	protected float ScalePercentage, FixedScale; 
	
	protected double InlineAzimuth;
	
	/**
	 * Byte positions, formats, colour, annotation increments, grid lines and scale type and fixed
	 * scale come from defaults; line ranges, spacing and annotation limits start at zero.
	 */
	public TimeSliceDisplayParms(Segy_2 segy, MeldeBex_2 defaults)		
	{
		StartInline=EndInline=StartXline=EndXline=0;
		InlineByte=defaults.GetInlineByte();
		XlineByte=defaults.GetXlineByte();
		InlineSpacing=XlineSpacing=0; 
		InlineXlineFormat=defaults.GetInlineFormat();
		XByte=defaults.GetXByte();
		YByte=defaults.GetYByte();
		XyFormat=defaults.GetXFormat();   //Both x and y are in this format
		// Minimums start at 1000000000 and maximums at 0 until SetXys supplies real extents.
		MinX=MinY=1000000000;
		MaxX=MaxY=MaxSamp=0;
		XyScalar=1;
		
		// The time window text runs from 0 to the record length, giving "0-4000" for a record
		// length of 4000.
		TimeSliceRange= new String("0-"+segy.RecordLength());
		TimeSliceColour=defaults.GetTimeSliceColour();
		
		InlineAnnotInc=defaults.GetInlineAnnotationIncrement();
		XlineAnnotInc=defaults.GetXlineAnnotationIncrement();
		GridLines=defaults.GetGridLines();  
		InlineAnnotStart=0;InlineAnnotEnd=0;XlineAnnotStart=0;XlineAnnotEnd=0;
		
		ScaleType=defaults.GetTimeSliceScaleType();
		// The scale percentage is fixed at 0.75 here and, unlike FixedScale, is neither read from
		// nor written back to defaults.
		ScalePercentage=.75f; 
		FixedScale=defaults.GetTimeSliceFixedScale();  
		
		InlineAzimuth=0;
	}
	
	/**
	 * Copies every field; all are primitives or an immutable String, so later changes to either
	 * object leave the other unchanged.
	 */
	public TimeSliceDisplayParms(TimeSliceDisplayParms parms)
	{
       	StartInline=parms.StartInline;
		EndInline=parms.EndInline;
		StartXline=parms.StartXline;
		EndXline=parms.EndXline;
		InlineByte=parms.InlineByte;
		XlineByte=parms.XlineByte; 	
		InlineSpacing=parms.InlineSpacing;
		XlineSpacing=parms.XlineSpacing; 
		InlineXlineFormat=parms.InlineXlineFormat;
		
		XByte=parms.XByte;
		YByte=parms.YByte;
		XyFormat=parms.XyFormat;
		MinX=parms.MinX;
		MaxX=parms.MaxX;
		MinY=parms.MinY;
		MaxY=parms.MaxY;
		MaxSamp=parms.MaxSamp;
		XyScalar=parms.XyScalar;
		
		TimeSliceRange=parms.TimeSliceRange;
		TimeSliceColour=parms.TimeSliceColour;
		
		InlineAnnotInc=parms.InlineAnnotInc;
		XlineAnnotInc=parms.XlineAnnotInc;
		InlineAnnotStart=parms.InlineAnnotStart;
		InlineAnnotEnd=parms.InlineAnnotEnd;
		XlineAnnotStart=parms.XlineAnnotStart;
		XlineAnnotEnd=parms.XlineAnnotEnd;
		
		GridLines=parms.GridLines;
		
		ScaleType=parms.ScaleType;
		ScalePercentage=parms.ScalePercentage; 
		FixedScale=parms.FixedScale;  
		
		InlineAzimuth=parms.InlineAzimuth;
	}
	
	public TimeSliceDisplayParms(int StartInline, int EndInline, int StartXline, int EndXline, int InlineByte,
								   int XlineByte, int InlineXlineFormat)
	{
		TimeSliceRange="0-0";
	}
	
	public void SetSpacing(float InlnSpacing, float XlnSpacing)
	{
		InlineSpacing=InlnSpacing; XlineSpacing=XlnSpacing;
	}
	
	/**
	 * Arguments run min x, min y, max x, max y, and the scalar replaces XyScalar as given.
	 */
	public void SetXys(int xbyte, int ybyte, int xyformat,float minx, float miny,float maxx,float maxy, float scalar)
	{
		XByte=xbyte;
		YByte=ybyte;
		XyFormat=xyformat;
		MinX=minx;
		MinY=miny;
		MaxX=maxx;
		MaxY=maxy;
		XyScalar=scalar;
	}
	
	/**
	 * Saves colour, annotation increments, grid lines, scale type and fixed scale; byte positions,
	 * formats and ScalePercentage are not written. Returns the same defaults object it received.
	 */
	public MeldeBex_2 UpdateDefaults(MeldeBex_2 defaults)
	{
		defaults.SetTimeSliceColour(TimeSliceColour);
		defaults.SetInlineAnnotationIncrement(InlineAnnotInc);
		defaults.SetXlineAnnotationIncrement(XlineAnnotInc);
	
		defaults.SetGridLines(GridLines);
		
		defaults.SetTimeSliceScaleType(ScaleType);
		defaults.SetTimeSliceFixedScale(FixedScale); 
		return defaults;
	}
}
