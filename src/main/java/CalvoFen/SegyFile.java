package CalvoFen;

import MyUtils.MyArrayList;
import MyUtils.MyFloatArray;
import MyUtils.MyIntArray;
import MyUtils.MyShortArray;

import Segy.Segy_2;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.io.Serializable;

import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

/**
 * SegyFile.java holds all of the information required to map 
 * a 3D or 2D segy file.
 */

public class SegyFile implements Serializable
	{
	public static final int SHORT_INT = 0;
	public static final int LONG_INT = 1;
	public static final int IBM_FLOAT = 2;
	public static final int IEEE_FLOAT = 3;

	public static final int SINGLE_BYTE = 4;
	public static final int EBCDIC = 5;
	public static final int ASCII = 6;

	public static final int SEISX = 7;

	public static final int EBCHEAD = 0;
	public static final int BINARY = 1;
	public static final int TRACE = 2;
	public static final int SAMPLES = 3;
	public static final int BLANK = 4;

	/** 3D plot display codes*/
	public static final int PlotInlines = 0;
	public static final int PlotOutline = 1;
	public static final int PlotOuterColourBins = 2;
	public static final int PlotColourBins = 3;

	private MyFloatArray X;
	private MyFloatArray Y;
	private MyIntArray MapX;
	private MyIntArray MapY;
	private MyFloatArray SP;
	private MyFloatArray Xline;

	//the following arrays hold coords of live bins for colour coding
	private MyFloatArray LiveX;
	private MyFloatArray LiveY;
	private MyIntArray LiveMapX;
	private MyIntArray LiveMapY;
	private MyIntArray ColourFlags;

	private File ArrayPath;

	private int Count;
	private int LiveCount;
       
	private Color DeadColour;
	private Color LiveColour; //includes 2d line colour

	protected int SpByte;
	protected int Xbyte;
	protected int Ybyte;
	protected int SpFormat;
	protected int XyFormat;

	/** used for 3D segy only... */
	protected int InlineByte;
	protected int XlineByte;
	protected int InlXlnFormat;

	protected float MinX=(float)1e9;
	protected float MaxX;
	protected float MinY=(float)1e9;
	protected float MaxY;

	private String Path;
	private String Lname;
       
	protected float SpDivisor;
	protected float XyScalar;
	private int Bias;
	private int Incr;
       
	private double LineAngle;

	public boolean Is3D; 
	public boolean Segp1; 

	//flag to tell CalvoFen whether or not to show the file
	public boolean Show;

	protected boolean SegyOk;

	private int Plot3D;

	private String LnFontName;
	private String SpFontName;
	private int LnFontStyle;
	private int SpFontStyle;
	private int LnFontSize;
	private int SpFontSize;	 


	public SegyFile(Segy_2 MapSegy, CalvoFenSettingsDlg QmDlg, int bias, int incr, File dir)
		{
		Bias = bias;
		Incr = incr;
		LiveColour = QmDlg.GetColour(); //2D line colour
		DeadColour = LiveColour;	//same as 2d line colour
		SpByte  = QmDlg.SpByte;
		Xbyte   = QmDlg.Xbyte;
		Ybyte        = QmDlg.Ybyte;
		SpFormat  = QmDlg.SpFormat;
		XyFormat  = QmDlg.XyFormat;
		SpDivisor = QmDlg.SpDivisor;
		XyScalar  = QmDlg.XyScalar;
		Show=true;
		Path = MapSegy.GetFilePath(); 
		// With no separator in the path, lastIndexOf returns -1 and the whole path becomes the
		// line name.
		Lname = Path.substring(Path.lastIndexOf(File.separator) + 1);	
		Is3D=false;

		ArrayPath=dir;
		NullArrays();

		SegyOk = Add2dSegy(MapSegy);
		SetLnFont("Lucida Sans",0,10);
		SetSpFont("Lucida Sans",0,8);

		}


	/**
	 * Constructor to deal with 3D sparse trace segy files
	 */
	public SegyFile(Segy_2 MapSegy, CalvoFen3DSettingsDlg QmDlg, File dir, ProgressMonitor pm)
		{
		Show=true;
		DeadColour = QmDlg.GetDeadColour(); 
		LiveColour = QmDlg.GetLiveColour(); 
		Path = MapSegy.GetFilePath();
		// The dialog text must be numeric or parseInt throws NumberFormatException.
		Xbyte = Integer.parseInt(QmDlg.XbyteBox.getText());
		Ybyte = Integer.parseInt(QmDlg.YbyteBox.getText());
		XyFormat = QmDlg.XyFormatLst.getSelectedIndex();
		InlineByte  = Integer.parseInt(QmDlg.InlineByteBox.getText());
		XlineByte   = Integer.parseInt(QmDlg.XlineByteBox.getText());
		InlXlnFormat  = QmDlg.InlineFormatLst.getSelectedIndex();
		XyScalar = Float.parseFloat(QmDlg.XyScalarBox.getText());
		Lname = new File(Path).getName();
		Is3D=true;
		Plot3D = QmDlg.GetPlotType();
		ArrayPath = dir;
		NullArrays();
		SegyOk = Add3dSegy(MapSegy, QmDlg, pm);
		}

	private boolean Add2dSegy(Segy_2 MapSegy)
		{
		int ntr=MapSegy.NumberOfTraces();
		MyFloatArray SgyX = new MyFloatArray(ntr, ArrayPath);
		MyFloatArray SgyY = new MyFloatArray(ntr, ArrayPath);
		MyFloatArray SgySp= new MyFloatArray(ntr, ArrayPath);
		int i;

		for (i=0; i<ntr; i++)
			{
			MapSegy.ReadTrace(i+1);
			SgyX.Put((float)MapSegy.ReadTraceValue(Xbyte, XyFormat), i);
			SgyY.Put((float)MapSegy.ReadTraceValue(Ybyte,XyFormat), i);
			SgySp.Put((float)MapSegy.ReadTraceValue(SpByte,SpFormat), i);
			}
		MapSegy.SegyClose();
		SgyX.Flush();
		SgyY.Flush();
		SgySp.Flush();


		//discard points with approximate duplicated shotpoints
		//NB need shotpoints not to be equal to zero as we
		//sometimes call SegyFile.GetSP( ) for segy files which are not in view
		//these will turn up with shotpoint=zero if we destroy them...
		int n=1;
		// Shotpoints are divided by SpDivisor and truncated to int before comparing, so near-equal
		// values merge; with SpDivisor 10, raw values 1001, 1005 and 1010 become 100, 100 and 101,
		// and only 100 and 101 are kept.
		int curr=(int)(SgySp.Get(0)/SpDivisor);
		SgySp.Put(curr,0);
		int j;
		for(j=1;j<SgySp.GetSize();j++)
			{
			int sp=(int)(SgySp.Get(j)/SpDivisor);
			// A trace is compared only with the last kept shotpoint, so a value that comes back
			// after a different one is kept again; zero marks a dropped trace for the copy loop
			// below.
			if(sp==curr || sp==0)
				SgySp.Put(0,j);
			else
				{
				curr=sp;
				SgySp.Put(sp,j);
				n++;
				}
			}
		SgySp.Flush();

		SP=new MyFloatArray(n, ArrayPath);
		X=new MyFloatArray(n, ArrayPath);
		Y=new MyFloatArray(n, ArrayPath);
		j=0;
		// Only traces with a nonzero shotpoint are copied, keeping X, Y and SP aligned index by
		// index with XyScalar applied to the coordinates.
		for(i=0;i<SgySp.GetSize();i++)
			{
			if(SgySp.Get(i)!=0)
				{
				SP.Put(SgySp.Get(i),j);
				X.Put(SgyX.Get(i)*XyScalar,j);
				Y.Put(SgyY.Get(i)*XyScalar,j++);
				}
			}

		SgySp.Close();
		SgyX.Close();
		SgyY.Close();
		SP.Flush();
		X.Flush();
		Y.Flush();

		SetLineAttributes();
		Count=X.GetSize();

		return true;
		}

	/** Builds the arrays for a 3D segy file.
	 * The inline of each stored trace goes in SP and its xline in Xline.
	 * A dense file is read at the ends of each inline only; otherwise
	 * the file is scanned for the first and last trace of each inline.
	 */
	private boolean Add3dSegy(Segy_2 segy, CalvoFen3DSettingsDlg dlg, ProgressMonitor ProgMon)
		{
		MyShortArray flags=null;

		MyArrayList traces=new MyArrayList(); 
		int Ntraces=segy.NumberOfTraces();

		/**
		 * Read the first and last inline and xline
		 * to test whether the file is dense
		 */
		segy.ReadTrace(1);
		int FirstInline=(int)segy.ReadTraceValue(InlineByte, InlXlnFormat);
		int FirstXline=(int)segy.ReadTraceValue(XlineByte, InlXlnFormat);

		segy.ReadTrace(Ntraces);
		int LastInline=(int)segy.ReadTraceValue(InlineByte, InlXlnFormat);
		int LastXline=(int)segy.ReadTraceValue(XlineByte, InlXlnFormat);

		int NumInlines = LastInline - FirstInline + 1;
		int NumXlines = LastXline - FirstXline + 1;

		ProgMon.setProgress(0);

		int i;
		int tr;

		// The file counts as dense when inlines and xlines both step by one with no gaps; inlines
		// 100 to 199 and xlines 1 to 50 give 100 * 50 = 5000 traces. Colour bin modes never take
		// this path because they need every trace's flag.
		if(NumInlines * NumXlines == Ntraces && Plot3D!=PlotColourBins && Plot3D!=PlotOuterColourBins)
			{

			/**
			 * Read only the inline ends of dense segy
			 * to decide x and y coords and get SP = inline
			 * and Xline = xline 
			 */
			for(i=0;i<NumInlines;i++)
				{
				// Trace numbers are 1-based. Each inline adds its first and last trace, so index
				// 2k holds the first trace of inline k and 2k+1 its last; Draw3DSeismic and
				// Add3dSegyFlags depend on this pairing.
				traces.Add(i*NumXlines+1);
				traces.Add(i*NumXlines+NumXlines);
				}
			ProgMon.setNote("Read XYs from trace headers");

			X=new MyFloatArray(traces.size(), ArrayPath);
			Y=new MyFloatArray(traces.size(), ArrayPath);
			SP=new MyFloatArray(traces.size(), ArrayPath);
			Xline=new MyFloatArray(traces.size(), ArrayPath);

			float f;
			float[] buff=new float[1];
			int ntr=X.GetSize();

			for(i=0;i<ntr;i++)
				{
				if(ProgMon.isCanceled())return false;
				tr=traces.GetInt(i);
				segy.ReadTrace(tr);
				f=((float)segy.ReadTraceValue(Xbyte, XyFormat) * XyScalar);
				// A zero coordinate, inline or xline is taken to mean the wrong header byte or
				// format was chosen, so the whole load is abandoned.
				if(f==0)
					{
					JOptionPane.showMessageDialog(null, new String("Found X coordinate of zero at trace "+tr+"\nCheck settings and try again"), "SegyFile", JOptionPane.ERROR_MESSAGE);
					return false;
					}
				X.Put(f,i);

				f=((float)segy.ReadTraceValue(Ybyte,XyFormat) * XyScalar);
				if(f==0)
					{
					JOptionPane.showMessageDialog(null, new String("Found Y coordinate of zero at trace "+tr+"\nCheck settings and try again"), "SegyFile", JOptionPane.ERROR_MESSAGE);
					return false;
					}
				Y.Put(f,i);

				f=(float)segy.ReadTraceValue(InlineByte,InlXlnFormat);
				if(f==0)
					{
					JOptionPane.showMessageDialog(null, new String("Found inline value of zero at trace "+tr+"\nCheck settings and try again"), "SegyFile", JOptionPane.ERROR_MESSAGE);
					return false;
					}
				SP.Put(f,i);

				f=(float)segy.ReadTraceValue(XlineByte,InlXlnFormat);
				if(f==0)
					{
					JOptionPane.showMessageDialog(null, new String("Found xline value of zero at trace "+tr+"\nCheck settings and try again"), "SegyFile", JOptionPane.ERROR_MESSAGE);
					return false;
					}
				Xline.Put(f,i);

				ProgMon.setProgress((int)((i*100L)/ntr));
				if(ProgMon.isCanceled())return false;
				} 

			X.Flush();
			Y.Flush();
			SP.Flush();
			Xline.Flush();

			}
		else
			{
			MyArrayList inlines=new MyArrayList(); 
			MyArrayList xlines=new MyArrayList(); 
			MyArrayList xcoords=new MyArrayList(); 
			MyArrayList ycoords=new MyArrayList(); 

			float inline1=(float)0.0;
			float inline2=(float)0.0;

			if(Plot3D==PlotColourBins || Plot3D==PlotOuterColourBins)flags=new MyShortArray(Ntraces, ArrayPath);

			ProgMon.setNote("Get first and last xline for each inline");
			ProgMon.setMinimum(1);
			ProgMon.setMaximum(segy.NumberOfTraces());

			segy.ReadTrace(1);
			inline1=(float)segy.ReadTraceValue(InlineByte, InlXlnFormat);
			if(CheckForZero(inline1,1))return false;
			inlines.Add(inline1);
			xlines.Add((float)segy.ReadTraceValue(XlineByte, InlXlnFormat));
			xcoords.Add((float)segy.ReadTraceValue(Xbyte, XyFormat)*XyScalar);
			ycoords.Add((float)segy.ReadTraceValue(Ybyte, XyFormat)*XyScalar);
			traces.Add(1);

			/**
			 * skip ahead through the traces until the inline changes 
			 */

			//used by the inline counting routine
			int curr=1;
			int prev=1;
			// The scan samples every 12th trace and only steps trace by trace once the inline has
			// changed, so each inline costs about its length / 12 reads plus one short walk.
			int skip=12;
			while(curr<=Ntraces)
				{
				/* keeps last "curr" in memory for checking for inlines*/
				prev=curr;
				if(curr+skip<=Ntraces)curr+=skip;
				else curr=Ntraces;	

				if(ProgMon.isCanceled())return false;

				segy.ReadTrace(curr);
				inline2=(float)segy.ReadTraceValue(InlineByte, InlXlnFormat);
				if(CheckForZero(inline2,curr))return false;

				//test for a new inline
				if(inline2!=inline1)
					{
					//we have a new inline - so step back to the previous
					//sampled trace and read on until see next inline
					curr=prev;
					inline2=inline1;

					while(inline2==inline1)
						{
						curr++;
						segy.ReadTrace(curr);
						inline2=(float)segy.ReadTraceValue(InlineByte, InlXlnFormat);
						if(CheckForZero(inline2,curr))
							{
							//dangerous...really should delete arrays
							return false;
							}
						}

					// The end of the old inline and the start of the new one are stored together,
					// keeping the first/last pairs in order.
					inlines.Add(inline1);
					segy.ReadTrace(curr-1);
					xlines.Add((float)segy.ReadTraceValue(XlineByte, InlXlnFormat));
					xcoords.Add((float)segy.ReadTraceValue(Xbyte, XyFormat)*XyScalar);
					ycoords.Add((float)segy.ReadTraceValue(Ybyte, XyFormat)*XyScalar);
					traces.Add(curr-1);

					inlines.Add(inline2);
					segy.ReadTrace(curr);
					xlines.Add((float)segy.ReadTraceValue(XlineByte, InlXlnFormat));
					xcoords.Add((float)segy.ReadTraceValue(Xbyte, XyFormat)*XyScalar);
					ycoords.Add((float)segy.ReadTraceValue(Ybyte, XyFormat)*XyScalar);
					traces.Add(curr);

					inline1=inline2;
					}

				// Once the final trace has been sampled, stepping past Ntraces ends the loop.
				if(curr==Ntraces)curr++;
				ProgMon.setProgress((int)((curr*100L)/Ntraces));
				if(ProgMon.isCanceled())return false;
				} 

			// The last inline's end is always the final trace, which closes the last pair begun at
			// trace 1 or at the last boundary.
			inlines.Add(inline2);
			segy.ReadTrace(Ntraces);
			xlines.Add((float)segy.ReadTraceValue(XlineByte, InlXlnFormat));
			xcoords.Add((float)segy.ReadTraceValue(Xbyte, XyFormat)*XyScalar);
			ycoords.Add((float)segy.ReadTraceValue(Ybyte, XyFormat)*XyScalar);
			traces.Add(Ntraces);


			X=new MyFloatArray(inlines.size(), ArrayPath);
			Y=new MyFloatArray(inlines.size(), ArrayPath);
			SP=new MyFloatArray(inlines.size(), ArrayPath);
			Xline=new MyFloatArray(inlines.size(), ArrayPath);

			for(int n=0;n<inlines.size();n++)
				{
				SP.Put(inlines.GetFloat(n),n);
				Xline.Put(xlines.GetFloat(n),n);
				X.Put(xcoords.GetFloat(n),n);
				Y.Put(ycoords.GetFloat(n),n);
				}

			X.Flush();
			Y.Flush();
			SP.Flush();
			Xline.Flush();

			if(Plot3D==PlotColourBins || Plot3D==PlotOuterColourBins)
				{
				//Store live bins by flag in the Live arrays.
				Add3dSegyFlags(segy,traces, ProgMon);
				}

			}

		SetLineAttributes();
		Count=X.GetSize();

		return true;

		}



	private boolean CheckForZero(float inline, int curr)
		{
		if(inline==0)
			{
			JOptionPane.showMessageDialog(null, new String("Found inline value of zero at trace "+curr+"\nCheck settings and try again"), "SegyFile", JOptionPane.ERROR_MESSAGE);
			return true;
			}
		return false;
		}

	/**
	 * Reads the trace flags along each inline, between the first and
	 * last trace pairs in traces, and stores the bins where the flag
	 * changes in LiveX, LiveY and ColourFlags.
	 */
	private void Add3dSegyFlags(Segy_2 segy, MyArrayList traces, ProgressMonitor ProgMon)
		{
		MyArrayList FlagBins=new MyArrayList();

		int ntr= traces.size();

		ProgMon.setProgress(0);
		ProgMon.setNote("Read trace flags from headers");
		ProgMon.setMinimum(0);
		ProgMon.setMaximum(ntr);

		// traces holds first/last pairs, so i steps by two and reads i and i+1.
		for(int i=0;i<ntr;i+=2)
			{

			//find the flag bins from this FIRST to LAST trace
			if(Plot3D==PlotOuterColourBins)
				{
				GetOuterInlineFlagBins(FlagBins, segy, traces.GetInt(i), traces.GetInt(i+1));
				}
			else
				{
				GetInlineFlagBins(FlagBins, segy, traces.GetInt(i), traces.GetInt(i+1));
				}
			ProgMon.setProgress(i);
			}

		LiveX = new MyFloatArray(FlagBins.size(), ArrayPath);
		LiveY = new MyFloatArray(FlagBins.size(), ArrayPath);
		ColourFlags = new MyIntArray(LiveX.GetSize(), ArrayPath);
		FlagBin fb; 

		// The last bin of every inline has a flag of 11 or more, so Draw3DSeismic never joins one
		// inline to the next and never reads beyond the last entry.
		for(int i=0;i<LiveX.GetSize();i++)
			{
			fb=(FlagBin)FlagBins.get(i);
			LiveX.Put(fb.Fx, i);
			LiveY.Put(fb.Fy, i);
			ColourFlags.Put(fb.Flag,i);
			}

		LiveX.Flush();
		LiveY.Flush();
		LiveCount = LiveX.GetSize();
		}

	/**
	 * Find the outer flag bins of an inline: the first trace,
	 * the trace where the flag first changes, the first trace of
	 * the last run of equal flags, and the last trace.
	 */
	private void GetOuterInlineFlagBins(MyArrayList FlagBins, Segy_2 segy, int first, int last)
		{
		int flag1, flag2;
		float x,y;
		segy.ReadTrace(first); 
		flag1=segy.ReadTraceShort(29); 
		x=(float)segy.ReadTraceValue(Xbyte, XyFormat)*XyScalar;
		y=(float)segy.ReadTraceValue(Ybyte, XyFormat)*XyScalar;
		FlagBins.add(new FlagBin(x,y, flag1));

		//step along the inline until the flag changes
		for(flag2=flag1;first<last && flag2==flag1;flag2=segy.ReadTraceShort(29))
			{
			first++;
			segy.ReadTrace(first); 
			}	
		int found=first;

		if(first<last)
			{
			//record the bin where the flag changes
			segy.ReadTrace(first); 
			x=(float)segy.ReadTraceValue(Xbyte, XyFormat)*XyScalar;
			y=(float)segy.ReadTraceValue(Ybyte, XyFormat)*XyScalar;
			FlagBins.add(new FlagBin(x,y,flag2));

			//look backwards from the end of the inline
			//for the start of its last run of flags
			segy.ReadTrace(last); 
			flag1 = segy.ReadTraceShort(29); 
			flag2 = flag1;
			// Walking back from last stops on the first trace whose flag differs from the end
			// flag, but never at or before found, so the change bin is not stored twice.
			for(first=last;first>found && flag2==flag1;flag2=segy.ReadTraceShort(29))
				{
				first--;
				segy.ReadTrace(first); 
				}
			//record the bin at the beginning of the last run
			if(first>found)
				{
				// One step forward gives the first trace of the final run of flags.
				first++;
				segy.ReadTrace(first); 
				x=(float)segy.ReadTraceValue(Xbyte, XyFormat)*XyScalar;
				y=(float)segy.ReadTraceValue(Ybyte, XyFormat)*XyScalar;
				FlagBins.add(new FlagBin(x,y,flag1));
				}
			}

		//go to the end of the inline to get its flag 
		//and scale it by 11, to no less than 11, so no segment is drawn on to the next inline
		segy.ReadTrace(last); 
		flag2=segy.ReadTraceShort(29);
		x=(float)segy.ReadTraceValue(Xbyte, XyFormat)*XyScalar;
		y=(float)segy.ReadTraceValue(Ybyte, XyFormat)*XyScalar;
		// Scaling marks the inline end: a flag of 1 becomes 11 and 2 becomes 22, while 0 or a
		// negative flag becomes 11, so every end flag is at least 11.
		FlagBins.add(new FlagBin(x,y,Math.max(flag2*11, 11)));
		}

	private void GetInlineFlagBins(MyArrayList FlagBins, Segy_2 segy, int first, int last)
		{
		int flag1, flag2;
		float x,y;

		segy.ReadTrace(first); 
		flag1=segy.ReadTraceShort(29); 
		x=(float)segy.ReadTraceValue(Xbyte, XyFormat)*XyScalar;
		y=(float)segy.ReadTraceValue(Ybyte, XyFormat)*XyScalar;
		FlagBins.add(new FlagBin(x,y, flag1));

		// Every flag change along the inline adds a bin, so each segment drawn later keeps one
		// flag.
		for(first++;first<last;first++)
			{
			segy.ReadTrace(first);
			flag2 = segy.ReadTraceShort(29); 
			if(flag2!=flag1)
				{
				x=(float)segy.ReadTraceValue(Xbyte, XyFormat)*XyScalar;
				y=(float)segy.ReadTraceValue(Ybyte, XyFormat)*XyScalar;
				flag1=flag2;
				FlagBins.add(new FlagBin(x,y, flag1));
				}
			}

		segy.ReadTrace(last); 
		flag2 = segy.ReadTraceShort(29); 
		x=(float)segy.ReadTraceValue(Xbyte, XyFormat)*XyScalar;
		y=(float)segy.ReadTraceValue(Ybyte, XyFormat)*XyScalar;
		// As in GetOuterInlineFlagBins, the end flag is raised to at least 11 so no segment is
		// drawn from it.
		FlagBins.add(new FlagBin(x,y, Math.max(flag2*11, 11)));

		}


	/**
	 * Constructor for Segp1 file
	 */
	public SegyFile(String path, String lname)
		{
		Show=true;
		Path = path;
		Lname=lname;
		Is3D=false;
		Segp1=true;
		}

	public void AddSegp1File(float[] xcoord,float[] ycoord, float[] sp)
		{
		X=new MyFloatArray(xcoord.length, ArrayPath);
		Y=new MyFloatArray(xcoord.length, ArrayPath);
		SP=new MyFloatArray(xcoord.length, ArrayPath);

		for(int i=0;i<xcoord.length;i++)
			{
			X.Put(xcoord[i],i);
			Y.Put(ycoord[i],i);
			SP.Put(sp[i],i);
			}

		X.Flush();
		Y.Flush();
		SP.Flush();
		SetLineAttributes();
		}


	private void SetLineAttributes()
		{
		Count=X.GetSize();

		//find max and min XY coords for auto bias/scale on display
		int i;
		// MinX and MinY start at 1e9 so the first coordinate replaces them.
		for(i=0;i<Count;i++)
			{
			MinX = Math.min(X.Get(i),MinX);
			MinY = Math.min(Y.Get(i),MinY);

			MaxX = Math.max(X.Get(i),MaxX);
			MaxY = Math.max(Y.Get(i),MaxY);
			}

		// X and Y must hold at least one point here or Get(0) and Get(Count-1) fail.
		double EastX = X.Get(0);
		double EastY = Y.Get(0);
		double LastX = X.Get(Count-1);
		double LastY = Y.Get(Count-1);
		double WestX, WestY;


		//west to east
		if(EastX<LastX)
			{
			WestX=EastX;
			EastX=LastX;
			WestY=EastY;
			EastY=LastY;
			}
		else
			{
			WestX=LastX;
			WestY=LastY;
			}

		//atan2 is set for angle from north rotating round 360deg
		LineAngle = Math.atan2(EastX-WestX, EastY-WestY);
		}

	public int GetCount()
		{
		return Count;
		}

	public String GetLineName()
		{
		return Lname;
		} 

	public float GetSp(int indx)
		{
		return SP.Get(indx);
		}

	public float GetX(int indx)
		{
		return X.Get(indx);
		}

	public float GetY(int indx)
		{
		return Y.Get(indx);
		}

	public float GetXline(int indx)
		{
		return Xline.Get(indx);
		}

	public String GetPath()
		{
		// Segp1 entries are told apart by their line name as well as the path.
		if(Segp1)return Path+" line "+Lname;
		return Path;
		}

	public Color GetColour() { return LiveColour; }
	public void SetColour(Color colour) { LiveColour=colour; }

	public Color GetDeadColour() { return DeadColour; }
	public void SetDeadColour(Color colour) { DeadColour=colour; }

	public Color GetLiveColour() { return LiveColour; }
	public void SetLiveColour(Color colour) { LiveColour=colour; }


	/** Return whether or not we expect this to have a colour bin MAP */
	public boolean ColourCodeBins()
		{
		return (Plot3D==PlotColourBins || Plot3D==PlotOuterColourBins);
		}


	protected void SetLnFont(String name, int style, int size) 
		{
		LnFontName = name;
		LnFontStyle = style; 
		LnFontSize = size;
		}
	protected void SetSpFont(String name, int style, int size) 
		{ 
		SpFontName = name;
		SpFontStyle = style; 
		SpFontSize = size;
		}


	public void MakeMapCoordinates(float Xbias, float Ybias)
		{
		MapX = new MyIntArray(Count, ArrayPath);
		MapY = new MyIntArray(Count, ArrayPath);
		// Plot3D values 3 and 2 are PlotColourBins and PlotOuterColourBins, the only modes that
		// build LiveX and LiveY.
		if(Plot3D==3 || Plot3D==2)
			{
			LiveMapX = new MyIntArray(LiveCount, ArrayPath);
			LiveMapY = new MyIntArray(LiveCount, ArrayPath);
			}

		int i;
		for(i=0; i<Count; i++)
			{
			MapX.Put((int)(X.Get(i)-Xbias),i);
			// Map Y is negated because screen y grows downward; Y = 500 with Ybias = -400 gives
			// -100.
			MapY.Put((int)((Y.Get(i)+Ybias)*-1),i);
			}
		MapX.Flush();
		MapY.Flush();

		if(Plot3D==3 || Plot3D==2)
			{
			for(i=0; i<LiveCount; i++)
				{
				LiveMapX.Put((int)(LiveX.Get(i)-Xbias),i);
				LiveMapY.Put((int)((LiveY.Get(i)+Ybias)*-1),i);
				}
			LiveMapX.Flush();
			LiveMapY.Flush();
			}

		}

	public double GetLineAzimuth()
		{
		return LineAngle;
		}

	protected void Draw3DSeismic(Graphics2D g2d)
		{
		int n;

		if(Plot3D==PlotColourBins || Plot3D==PlotOuterColourBins) g2d.setColor(DeadColour);
		else g2d.setColor(LiveColour);

		Polygon outline = new Polygon();
		// Even indices hold the first trace of each inline and are visited forward, then odd
		// indices hold the last traces and are visited backward; with Count 6 the points go 0, 2,
		// 4, 5, 3, 1.
		for(n=0;n<GetCount();n+=2)
			{
			outline.addPoint(MapX.Get(n), MapY.Get(n));
			}
		for(n=GetCount()-1;n>0;n-=2)
			{
			outline.addPoint(MapX.Get(n), MapY.Get(n));
			}
		g2d.drawPolygon(outline);

		int[] x3d=new int[2];
		int[] y3d=new int[2];
		if(Plot3D==PlotInlines)
			{
			for(n=2;n<GetCount()-2;n+=2)
				{
				//draw each inline from its first to its last trace,
				//skipping the first and last inlines already in the outline
				x3d[0]=MapX.Get(n);
				y3d[0]=MapY.Get(n);
				x3d[1]=MapX.Get(n+1);
				y3d[1]=MapY.Get(n+1);
				g2d.drawPolyline(x3d, y3d,2);
				}
			}
		else if(Plot3D==PlotColourBins || Plot3D==PlotOuterColourBins)
			{
			//flags of 11 or more mark the end of an inline so draw no segment from them
			//flags of 1 or 11 use the Live colour, others the Dead colour
			for(n=0;n<LiveX.GetSize();n++)
				{

				// Only flags below 11 start a segment to the next bin, so n + 1 always lies inside
				// the same inline.
				if(ColourFlags.Get(n)<11)
					{

					if(ColourFlags.Get(n)==1 || ColourFlags.Get(n)==11)g2d.setColor(LiveColour);
					else g2d.setColor(DeadColour);

					x3d[0]=LiveMapX.Get(n);
					y3d[0]=LiveMapY.Get(n);
					x3d[1]=LiveMapX.Get(n+1);
					y3d[1]=LiveMapY.Get(n+1);
					g2d.drawPolyline(x3d, y3d,2);
					}
				}
			}
		}

	/** 
	 * Draw the 2d segy file onto the graphics context.
	 */
	protected void Draw2DSeismic(Graphics2D g2d, float PixelsPerMetre, boolean AnnotSp, boolean AnnotLn, int incr, int bias)
		{
		g2d.setColor(LiveColour);
		// Incr and Bias are replaced on every draw and are used by AnnotateShotpoints.
		Incr = incr;
		Bias = bias;
		// put the values of the map coords in the int arrays for plotting
		int[]mx = MapX.ToArray();
		int[]my = MapY.ToArray();
		g2d.drawPolyline(mx, my, GetCount());

		if(AnnotSp)AnnotateShotpoints(g2d, PixelsPerMetre);

		if(AnnotLn)AnnotateLinename(g2d, PixelsPerMetre);

		}

	private void AnnotateLinename(Graphics2D g2d, float PixelsPerMetre)
		{
		double TextAngle = Math.toRadians(90.0);
		double angle = GetLineAzimuth(); 
		// Font size is divided by PixelsPerMetre, so text keeps a fixed size on screen; size 10 at
		// 0.5 pixels per metre gives 20.
		int TextSize = (int)(LnFontSize / PixelsPerMetre);
		g2d.setFont(new Font(LnFontName, LnFontStyle, TextSize));
		FontMetrics fm = g2d.getFontMetrics(g2d.getFont());

		//line name
		String lname = GetLineName();
		int w = fm.stringWidth(lname);

		//draw rotated text
		//angle works for string in direction of rectangle which is +90degrees
		//as measured by atan2 in LineAngle (ie atan2 rotates around positive y axis)

		int eastx, easty, westx, westy;
		if(MapX.Get(0)<MapX.Get(GetCount()-1))
			{
			eastx=MapX.Get(GetCount()-1);	
			easty=MapY.Get(GetCount()-1);	
			westx=MapX.Get(0);	
			westy=MapY.Get(0);	
			}
		else
			{
			westx=MapX.Get(GetCount()-1);	
			westy=MapY.Get(GetCount()-1);	
			eastx=MapX.Get(0);	
			easty=MapY.Get(0);	
			}

		//first do line name at eastern end 
		w /= 10;
		eastx = (int)(eastx + w * Math.cos(angle-TextAngle));
		easty = (int)(easty + w * Math.sin(angle-TextAngle));

		Font oldFont = g2d.getFont();
		Font rotf = oldFont.deriveFont(AffineTransform.getRotateInstance(angle-TextAngle));
		g2d.setFont(rotf);
		g2d.drawString(lname, eastx, easty);
		g2d.setFont(oldFont);

		//western end
		w = fm.stringWidth(lname);
		westx = (int)(westx - w * Math.cos(angle-TextAngle));
		westy = (int)(westy - w * Math.sin(angle-TextAngle));
		oldFont = g2d.getFont();
		rotf = oldFont.deriveFont(AffineTransform.getRotateInstance(angle-TextAngle));
		g2d.setFont(rotf);
		g2d.drawString(lname, westx, westy);
		g2d.setFont(oldFont);

		}

	private void AnnotateShotpoints(Graphics2D g2d, float PixelsPerMetre)
		{
		double TextAngle = Math.toRadians(90.0);
		double angle = GetLineAzimuth(); 

		int TextSize = (int)(SpFontSize / PixelsPerMetre);
		g2d.setFont(new Font(SpFontName, SpFontStyle, TextSize));
		FontMetrics fm = g2d.getFontMetrics(g2d.getFont());

		int n;
		for(n=0;n<GetCount();n++)
			{

			// A shotpoint is labelled when SP - Bias is a multiple of Incr; with Bias 1 and Incr
			// 10, shotpoints 11, 21 and 31 are labelled. An Incr of zero gives NaN and no labels.
			if((Math.IEEEremainder((SP.Get(n)-Bias), Incr))==0)	
				{
				//draw an unfilled square or circle at each point
				int x = MapX.Get(n);
				int y = MapY.Get(n);
				int h = fm.getHeight()/2;

				if(Segp1)g2d.drawRect(x-h/2, y-h/2, h, h);
				else g2d.drawOval(x-h/2, y-h/2, h, h);

				//draw shot number with space at start as pos/neg rotation is different
				double rot = angle;
				// Azimuths past 90 degrees get a further half turn so the label is turned round.
				if(rot>TextAngle)rot+=Math.toRadians(180.0);

				Font oldFont = g2d.getFont();
				Font rotf = oldFont.deriveFont(AffineTransform.getRotateInstance(rot));
				g2d.setFont(rotf);
				g2d.drawString(new String(" "+String.valueOf(SP.Get(n))), x, y);
				g2d.setFont(oldFont);

				}
			}

		}

	/** Class to store live bins and optional flags  */
	private class FlagBin
		{
		private float Fx; //local use only - map coords are in LiveMapX and LiveMapY
		private float Fy; 
		private int Flag;	
	
		private FlagBin(float x, float y, int flag)
			{
			Fx=x;
			Fy=y;
			Flag = flag;	
			}

		}

	private void NullArrays()
		{
		X=null;
		Y=null;
		SP=null;
		Xline=null;
		MapX=null;
		MapY=null;
		LiveX=null;
		LiveY=null;
		LiveMapX=null;
		LiveMapY=null;
		ColourFlags=null;
		}

	/**
	 * Arrays that a mode never builds stay null from NullArrays, so each one is checked before it
	 * is closed.
	 */
	public void CloseArrays()
		{
		if(X!=null)X.Close();
		if(Y!=null)Y.Close();
		if(SP!=null)SP.Close();
		if(Xline!=null)Xline.Close();
		if(MapX!=null)MapX.Close();
		if(MapY!=null)MapY.Close();
		if(LiveMapX!=null)LiveMapX.Close();
		if(LiveMapY!=null)LiveMapY.Close();
		if(LiveX!=null)LiveX.Close();
		if(LiveY!=null)LiveY.Close();
		if(ColourFlags!=null)ColourFlags.Close();

		}


	}
