/*
 * Copies the traces of an input SEG-Y file into a new or appended output file. Optionally it
 * selects and reorders traces, shifts and trims the time window, converts sample format and byte
 * order, clips, scales, reverses polarity, kills traces, or flips sample order. The constructor
 * copies the input geometry and sizes the file. The setters tune the copy. CopySegy then writes
 * the text and binary headers (unless appending) and streams each chosen trace through one header
 * buffer and a pair of sample arrays. DecodeTraceRange and GetRange turn a typed range string into
 * the trace list CopySegy takes, and CheckRange screens it.
 */
package Segy;

import MyUtils.MyArrays;
import MyUtils.MyIntArray;
import MyUtils.MyProgressMonitor;

import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class SegyOutput extends Segy_2
	{
	/**
	 * StartTime and EndTime are in milliseconds and may be set before CopySegy; a negative
	 * StartTime pads the top of each output trace with zeros. StartTrace and EndTrace are
	 * overwritten by CopySegy and bound the peak-amplitude scan.
	 */
	public int StartTime,EndTime,StartTrace,EndTrace;
	private final Segy_2 SegyIn;
	private final boolean Append,AramSwap;
	private final Container MyParent;
	MyProgressMonitor ProgMon;
	/**
	 * ConfirmScale holds the answer to the scaling dialog; -99 means not yet asked, so the dialog
	 * is shown at most once while the answer is kept.
	 */
	private int ConfirmScale,EbcdicFormat,TracePad,StartIn,StartOut;
	private float Clip,Scalar;
	private short IeeeFloatCode,SingleByteCode;
	private boolean EditFlag,FlipSamples;
	
	/**
	 * Geometry is copied from the input only for a new file; when appending, the values already
	 * known to this object for the existing file are kept.
	 */
	public SegyOutput(Container parent,File f,Segy_2 sgyin,boolean append,boolean aram)
		{
		super(f,false);
		MyParent=parent;
		SegyIn=sgyin;
		Append=append;		// Append to existing file
		AramSwap=aram;		// Leave Aramco four-byte trace header fields unswapped
		EditFlag=false;		// Don't write edit flag to text header unless told
		EbcdicFormat=5;
		Clip=0;				// Don't clip output trace amplitudes by default
		ConfirmScale=-99;	// Ask before scaling samples to the output integer range
		IOException e=CreateSgyFile(f);
		if (e!=null)
			{
			JOptionPane.showMessageDialog(null,e.getMessage(),"File Write Error",JOptionPane.ERROR_MESSAGE);
			return;
			}
		SetFileName(f.getName());
		if (!Append)
			{
			SetNumberOfTraces(SegyIn.NumberOfTraces());
			SetFormatCode(SegyIn.FormatCode());
			SetBytesPerTrace(SegyIn.BytesPerTrace());
			SetHighByteOrder(SegyIn.HighByteOrder());
			SetSamplesPerTrace(SegyIn.SamplesPerTrace());
			SetSampleRate(SegyIn.SampleRate());
			SetSeisxFlag(SegyIn.IsSeisx());
			}
		SetReadOnly(false);
		StartTrace=1;
		EndTrace=NumberOfTraces();
		StartTime=0;
		// SampleRate is divided by 1000 to give milliseconds, e.g. 1000 samples at 4000 gives 4000
		// ms.
		EndTime=SamplesPerTrace() * SampleRate()/1000;	// End time in ms
		long flen=(long)NumberOfTraces() * (long)BytesPerTrace();
		// 3600 bytes cover the SEG-Y 3200-byte text header plus the 400-byte binary header that
		// precede the traces.
		flen+=3600;
		SetSgyFileLength(flen);
		IeeeFloatCode=6;
		SingleByteCode=5;
		FlipSamples=false;
		CreateSegyHandler();
		}
		
	public void SetClip(float clip)
		{
		Clip=clip;
		}
	
	public void WriteEditFlag(int fmt)
		{
		EditFlag=true;
		EbcdicFormat=fmt;
		}

	public void FlipSamples()	// call to reverse sample order
		{
		FlipSamples=true;
		}

	public void OutputFormatCodes(int ieee,int single)
		{
		IeeeFloatCode=(short)ieee;
		SingleByteCode=(short)single;
		}
	
	/**
	 * Codes 0 to 4 are remapped and any other code is returned unchanged. For a Seisx file, codes
	 * 2 and 3 swap between 1 and 6 depending on whether the Seisx flag is 92; otherwise code 3
	 * uses the IEEE code set through OutputFormatCodes.
	 */
	public short GetOutputFormat()	// Maps the internal format code to the binary header format code
		{
		short n=(short)FormatCode();
		switch (n)
			{
			case 0:
				n=3;
				break;
			case 1:
				n=2;
				break;
			case 2:
				if (IsSeisx())
					{
					if (GetSeisxFlag()!=92) n=6;
					else n=1;
					}
				else n=1;
				break;
			case 3:
				if (IsSeisx())
					{
					if (GetSeisxFlag()!=92) n=1;
					else n=6;
					}
				else n=IeeeFloatCode;
				break;
			case 4:
				n=SingleByteCode;
				break;
			}
		return n;
		}
		
	public void WriteFormatCode()
		{
		// The header is read first so that only the format field changes when it is written back.
		ReadBinaryHeader();
		WriteBinaryShort(25,GetOutputFormat());
		WriteBinaryHeader();
		}
	
	public boolean CopySegy(MyIntArray Range,boolean Rpol,boolean Pad,MyProgressMonitor pm)
		{
		ProgMon=pm;
		int nbar=ProgMon.GetNumBars()-1;
		int ntr;
		if (Range==null) ntr=SegyIn.NumberOfTraces();
		else ntr=Range.GetSize();

		// Appending starts writing after the existing traces and grows the trace count by the
		// number being added.
		if (Append)
			{
			SetTrace(NumberOfTraces()+1);
			SetNumberOfTraces(NumberOfTraces()+ntr);
			}
		else
			{
			SetNumberOfTraces(ntr);
			SetTrace(1);
			}
		// Zero entries mark gap traces, so the scan skips them from each end. The two ends are
		// swapped when the list runs backwards so that the peak loop can count upward.
		if (Range!=null)	// First and last nonzero traces in the range, used for the peak scan
			{
			StartTrace=0;
			EndTrace=0;
			int t=0;
			while (StartTrace==0) StartTrace=Range.Get(t++);
			t=Range.GetSize()-1;
			while (EndTrace==0) EndTrace=Range.Get(t--);
			if (StartTrace > EndTrace)
				{
				int tmp=StartTrace;
				StartTrace=EndTrace;
				EndTrace=tmp;
				}
			}
		else
			{
			StartTrace=1;
			EndTrace=ntr;
			}

		long flen=(long)ntr * (long)BytesPerTrace();
		int TracePad=0;
		if (Append)
			{
			flen=GetSgyFileLength();
			// TracePad is the number of traces already in the file, derived from its length, and
			// it offsets every appended trace number.
			TracePad=(int)((flen-3600)/(long)BytesPerTrace());	// Start next file where previous file left off
			}
		else flen+=3600;
		SetSgyFileLength(flen);
		CreateSegyHandler();
		if (!Append)
			{
			SegyIn.ReadEbcdicHeader();
			CreateEbcdicBuffer(SegyIn.GetEbcdicBuffer());
			WriteEbcdicHeader();
			if (EditFlag) SetEditFlag(EbcdicFormat);
			SegyIn.ReadBinaryHeader();
			CreateBinaryBuffer(SegyIn.GetBinaryBuffer());
			// Byte swapping happens in place on a copy of the 400-byte header before the sample
			// rate, sample count and format fields are written in output order.
			if (HighByteOrder() != SegyIn.HighByteOrder())
				{
				byte[] Buffer=new byte[400];
				ReadBinaryBytes(1,Buffer);
				if (SegyIn.IsSeisx()) SwapSeisxBinaryHeader(Buffer);
				else SwapBinaryHeader(Buffer);
				WriteBinaryBytes(1,Buffer);
				}
			WriteBinaryShort(17,(short)SampleRate());
			WriteBinaryShort(19,(short)SampleRate());
			WriteBinaryShort(21,(short)SamplesPerTrace());
			WriteBinaryShort(23,(short)SamplesPerTrace());
			WriteBinaryShort(25,GetOutputFormat());
			WriteBinaryHeader();
			}
		int trace=SegyIn.GetTrace();
		byte[] Buffer=new byte[240];		// Trace header buffer
		float[] inbuff=new float[SegyIn.SamplesPerTrace()];	// holds input samples
		float[] outbuff=new float[SamplesPerTrace()];  // holds output samples
		int StartIn=0;
		int StartOut=0;
		// The time window is converted from ms to sample offsets. With an input rate of 4000,
		// StartTime 100 gives StartIn 25. With an output rate of 2000, StartTime -40 gives
		// StartOut 20 leading zeros.
		if (SamplesPerTrace() != SegyIn.SamplesPerTrace() || StartTime!=0)	// Changing sample count or start time
			{
			if (StartTime>=0)
				{
				StartIn=StartTime;
				StartOut=0;
				}
			else if (StartTime < 0)
				{
				StartIn=0;
				StartOut=StartTime * -1;
				}
			int EndIn=SegyIn.SamplesPerTrace() * SegyIn.SampleRate()/1000;	// In Ms
			if (EndTime<EndIn) EndIn=EndTime;
			if (StartIn > 0) StartIn=StartIn * 1000/SegyIn.SampleRate();	// Input samples
			if (StartOut > 0) StartOut=StartOut * 1000/SampleRate();		// Output samples
			EndIn=EndIn * 1000/SegyIn.SampleRate();							// Input samples
			}
		Scalar=0;												// No scaling unless confirmed
		// Scaling is offered only when narrowing to an integer format. If the peak is outside the
		// target range or very small, it is mapped to full scale; e.g. a peak of 65534 gives
		// Scalar 0.5.
		if (FormatCode()==SHORT_INT && SegyIn.FormatCode()!=SHORT_INT)			// Output is 16 bit integer, input is not
			{
			if (ConfirmScale==-99) ConfirmScale=JOptionPane.showConfirmDialog(MyParent,"Scale samples to 16 bit range?","Segy Export",JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.WARNING_MESSAGE);
			if (ConfirmScale==JOptionPane.YES_OPTION)
				{
				float peak=GetPeakAmplitude(SegyIn);
				if (peak>32767 ||peak<127) Scalar=32767/peak;
				ProgMon.ShowBar(nbar,false);
				}
			}
		else if (FormatCode()==SINGLE_BYTE && SegyIn.FormatCode()!=SINGLE_BYTE)	// Output is single byte, input is not
			{
			if (ConfirmScale==-99) ConfirmScale=JOptionPane.showConfirmDialog(MyParent,"Scale samples to 8 bit range?","Segy Export",JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.WARNING_MESSAGE);
			if (ConfirmScale==JOptionPane.YES_OPTION)
				{
				float peak=GetPeakAmplitude(SegyIn);
				if (peak>127 ||peak<50) Scalar=127/peak;
				ProgMon.ShowBar(nbar,false);
				}
			}
		// Reading trace 1 loads a header into the trace buffer, so gap traces written later carry
		// a valid header.
		if (Pad)
			{
			SegyIn.SetTrace(1);
			SegyIn.ReadTrace(SegyIn.GetTrace());
			CreateTraceBuffer(SegyIn.GetTraceBuffer());
			ReadTraceBytes(1,Buffer);	// Trace header buffer
			if (HighByteOrder() != SegyIn.HighByteOrder())
				{
				if (SegyIn.IsSeisx()) SwapSeisxTraceHeader(Buffer);
				else SwapTraceHeader(Buffer);
				}
			WriteTraceBytes(1,Buffer);
			}
		int InputFormatCode=SegyIn.FormatCode();
		int OutputFormatCode=FormatCode();
		boolean Kill=false;
		ProgMon.SetIndeterminate(nbar,false);
		ProgMon.SetString(nbar,"Write traces");
		ProgMon.SetRange(nbar,1,ntr);
		ProgMon.ShowBar(nbar,true);
		ProgMon.setVisible(true);
		short nsamps=(short)SamplesPerTrace();
		// Each range entry drives one output trace. A positive entry copies that input trace. A
		// negative entry copies the trace with the same absolute number but marks it dead and
		// zeroes its samples. A zero entry is a gap.
		for (int i=0;i<ntr;++i)
			{
			Kill=false;
			if (Range==null) SegyIn.SetTrace(i+1);
			else SegyIn.SetTrace(Range.Get(i));
			if (SegyIn.GetTrace()!=0)
				{
				SetTrace(i+1);
				if (Append) SetTrace(GetTrace()+TracePad);
				if (SegyIn.GetTrace() < 0)
					{
					Kill=true;
					SegyIn.SetTrace(SegyIn.GetTrace() * -1);
					}
				SegyIn.ReadTrace(SegyIn.GetTrace());
				CreateTraceBuffer(SegyIn.GetTraceBuffer());
				if (HighByteOrder() != SegyIn.HighByteOrder())
					{
					ReadTraceBytes(1,Buffer);	// Trace header buffer
					if (SegyIn.IsSeisx()) SwapSeisxTraceHeader(Buffer);
					else SwapTraceHeader(Buffer);
					WriteTraceBytes(1,Buffer);
					}
				// Header byte 115 holds the sample count and must match the output length when it
				// differs from the input.
				if (SamplesPerTrace() != SegyIn.SamplesPerTrace()) WriteTraceShort(115,nsamps);
				// Trace identification code 2 marks a dead trace in SEG-Y.
				if (Kill) WriteTraceShort(29,(short)2);	// Mark output trace as dead
				SegyIn.ReadTraceSamples(inbuff,InputFormatCode);
				// Zeroing is needed only when the window changes, because otherwise the copy below
				// fills the whole output array.
				if (SamplesPerTrace() != SegyIn.SamplesPerTrace() || StartTime!=0) Arrays.fill(outbuff,(float)0);
				// The copy length is the smaller of the input samples left after StartIn and the
				// output room after StartOut, floored at zero so that a window past the data
				// copies nothing.
				System.arraycopy(inbuff,StartIn,outbuff,StartOut,Math.max(0,Math.min(inbuff.length-StartIn,outbuff.length-StartOut)));
				// The order is clip, then scale, then polarity reversal, then kill, then flip, so
				// clipping acts on input amplitudes and flipping acts on the final samples.
				if (Clip != 0.0) outbuff=MyArrays.ClipValues(outbuff,Clip);
				if (Scalar != 0) outbuff=MyArrays.ScaleValues(outbuff,Scalar);
				if (Rpol) outbuff=MyArrays.ScaleValues(outbuff,-1F);
				if (Kill) Arrays.fill(outbuff,(float)0);
				if (FlipSamples) outbuff=MyArrays.FlipArray(outbuff);
				}
			else if (Pad) Arrays.fill(outbuff,(float)0);
			WriteTraceSamples(outbuff,OutputFormatCode);
			WriteTrace(GetTrace());
			if (GetTrace()%100 ==0)
				{
				ProgMon.SetString(nbar,new String("Exporting trace "+ GetTrace()));
				ProgMon.SetValue(nbar,GetTrace());
				}
			// On cancellation the method returns before the input trace position is restored.
			if (ProgMon.IsCancelled()) return false;
			SetTrace(GetTrace()+1);
			}
		SegyIn.SetTrace(trace);
		return true;
		}

	void SwapBinaryHeader(byte[] buff)		// Not seisx
		{
		ByteSwap2(buff,12,400);
		}

	void SwapSeisxBinaryHeader(byte[] buff)
		{
		ByteSwap2(buff,12,100);
		ByteSwap4(buff,100,300);
		ByteSwap4(buff,320,396);
		}

	/**
	 * Swaps each 4-byte and 2-byte field of a standard 240-byte trace header. With AramSwap set,
	 * bytes 184-204 and 208-224 keep their input order.
	 */
	void SwapTraceHeader(byte[] buff)	// Not seisx
		{
		ByteSwap4(buff,0,28);
		ByteSwap2(buff,28,36);
		ByteSwap4(buff,36,68);
		ByteSwap2(buff,68,72);
		ByteSwap4(buff,72,88);
		ByteSwap2(buff,88,180);
		ByteSwap4(buff,180,184);
		if (!AramSwap)
			{
			ByteSwap4(buff,184,204);	// Left unswapped for Aramco headers
			ByteSwap4(buff,208,224);
			}
		ByteSwap2(buff,204,208);
		ByteSwap2(buff,224,240);
		}

	/**
	 * The Seisx layout uses different field widths; bytes 204-210 and 220-230 are left as they
	 * are.
	 */
	void SwapSeisxTraceHeader(byte[] buff)	// Seisx
		{
		ByteSwap4(buff,0,28);
		ByteSwap2(buff,28,36);
		ByteSwap4(buff,36,68);
		ByteSwap2(buff,68,72);
		ByteSwap4(buff,72,96);
		ByteSwap2(buff,96,160);
		ByteSwap4(buff,160,176);
		ByteSwap2(buff,176,180);
		ByteSwap4(buff,180,200);
		ByteSwap2(buff,200,204);
		ByteSwap2(buff,210,220);
		ByteSwap2(buff,230,240);
		}
		
	/**
	 * Swaps each adjacent byte pair from startbyte up to, but not including, endbyte.
	 */
	void ByteSwap2(byte[] buff,int startbyte,int endbyte)
		{
		int i=startbyte;
		int j=i+1;
		byte tmp;
		while (i<endbyte)
			{
			tmp=buff[i];
			buff[i]=buff[j];
			buff[j]=tmp;
			i+=2;
			j+=2;
			}
		}
		
	/**
	 * Reverses each 4-byte group: bytes a b c d become d c b a, with j stepping from i+1 to i+3
	 * and back to i+2.
	 */
	void ByteSwap4(byte[] buff,int startbyte,int endbyte)
		{
		int i,j;
		byte tmp1,tmp2;
		for (i=startbyte;i<endbyte;i+=4)
			{
			j=i+1;
			tmp1=buff[i];
			tmp2=buff[j];
			buff[j]=buff[++j];
			buff[i]=buff[++j];
			buff[j]=tmp1;
			buff[--j]=tmp2;
			}
		}
		
	public void SetConfirmScale(int cf)
		{
		ConfirmScale=cf;
		}
		
	public int GetConfirmScale()
		{
		return ConfirmScale;
		}
	
	/**
	 * Comma-separated ranges are joined in order. For example, with 500 input traces, "1-3,END"
	 * becomes 1, 2, 3, 500.
	 */
	public MyIntArray DecodeTraceRange(String buff,File dir)	// Decode what is in TraceRangeBox
		{														
		MyIntArray Range=null;
		buff=buff.toUpperCase();							// Convert to upper case
		buff=buff.replaceAll("END",String.valueOf(SegyIn.NumberOfTraces()));	// Replace END with last trace
		int indx=buff.indexOf(',');
		String str=buff;
		if (indx==-1) Range=GetRange(str,dir);						// If no commas, assume only one range
		else
			{
			String[] tokens=str.split(",");							// Decode multiple ranges separated by commas
			for (int i=0;i < tokens.length;i++)
				{
				if (Range==null) Range=GetRange(tokens[i],dir);		// If first time, create MyIntArray
				else												// If not first, get this range and add to total range
					{
					MyIntArray SubRange=GetRange(tokens[i],dir);
					Range.AddArray(SubRange);
					SubRange.Close();
					}
				}
			}
		Range.Flush();
		return Range;
		}

	/**
	 * The syntax is start, optional R and a repeat count, optional -end, and optional * and an
	 * increment. For example, "1R2-9*4" gives 1,1,5,5,9,9 and "7R3" gives 7,7,7.
	 */
	private MyIntArray GetRange(String buff,File dir)	// Returns range specified by the string
		{												// Can be single trace, sequence of traces, r and/or increment
		String b,str;
		int i,v,n,tr,end,start,indx;
		int incr=1;
		int repeat;
		indx=buff.indexOf('R');
		if (indx==-1) repeat=1;
		else										// This is a range of repeated traces
			{
			b=buff;
			// The repeat count is read from the text between R and the dash, so R must come before
			// the dash.
			if (b.indexOf('-') != -1) b=b.substring(0,b.indexOf('-')).trim();
			repeat=Integer.parseInt(b.substring(indx+1));
			b=buff.substring(0,indx);
			if (buff.indexOf('-') != -1) b=b + buff.substring(buff.indexOf('-'));
			buff=b;
			}
		indx=buff.indexOf('*');
		if (indx!=-1)
			{
			incr=Integer.parseInt(buff.substring(indx+1));
			buff=buff.substring(0,indx);
			}
		indx=buff.indexOf('-');
		MyIntArray Range;
		if (indx==-1)
			{
			Range=new MyIntArray(repeat,dir);
			v=Integer.parseInt(buff);
			for (i=0;i<repeat;++i) Range.Put(v,i);
			Range.Flush();
			return Range;
			}
		str=buff.substring(0,indx);
		start=Integer.parseInt(str);
		str=buff.substring(indx+1);
		end=Integer.parseInt(str);
		n=0;
		// A descending range negates the increment. For example, "10-1*3" sizes the array as
		// ((1-10)/-3+1)=4 and gives 10,7,4,1.
		if (end<start)
			{
			incr *= -1;
			Range=new MyIntArray(((end-start)/incr+1)*repeat,dir);
			for (tr=start;tr>=end;tr+=incr)
				for (int r=0;r<repeat;++r) Range.Put(tr,n++);
			}
		else
			{
			Range=new MyIntArray(((end-start)/incr+1)*repeat,dir);
			for (tr=start;tr<=end;tr+=incr)
				for (int r=0;r<repeat;++r) Range.Put(tr,n++);
			}
		Range.Flush();
		return Range;
		}
		
	public boolean CheckRange(MyIntArray Range,JDialog dlg,String path)
		{
		// Only the largest entry is checked against the input trace count.
		if (Range.GetMax()>SegyIn.NumberOfTraces())
			{
			JOptionPane.showMessageDialog(dlg,new String("Trace "+ Range.GetMax() +" does not exist on input SEGY file " + path),"ExportSegy",JOptionPane.INFORMATION_MESSAGE);
			return false;
			}
		return true;
		}

	/**
	 * Reads every trace from StartTrace to EndTrace inclusive, including traces the range skips,
	 * and keeps the largest absolute sample.
	 */
	private float GetPeakAmplitude(Segy_2 segy)	// Returns peak absolute amplitude over StartTrace..EndTrace
		{
		float peak=0;
		float[] buff=new float[segy.SamplesPerTrace()];
		int fc=segy.FormatCode();
		for (int i=StartTrace;i<=EndTrace;++i)
			{
			segy.ReadTrace(i);
			segy.ReadTraceSamples(buff,fc);
			for (int j=0;j<buff.length;++j) peak=Math.max(Math.abs(buff[j]),peak);
			}
		return peak;
		}

	}
