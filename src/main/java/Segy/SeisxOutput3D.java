/*
 * Writes a 3D SEG-Y style output file from a Segy_2 input, together with a binary ".indx" file
 * next to it. The constructor creates both files and sets the output format, sample rate and trace
 * sizes. SetGeometry and SetDescr_Lname fill the fields that WriteSeisxFile and the trace headers
 * read later. WriteSeisxFile writes the text and binary headers and sets Scalar, the format codes,
 * nsamps and pra. WriteSeisxTrace depends on those, so WriteSeisxFile must run before it;
 * CloseSeisxFile then writes geometry and statistics into the binary header, and WriteIndxFile
 * writes and closes the index.
 */
package Segy;

import MyUtils.MyArrayList;
import MyUtils.MyArrays;
import MyUtils.MyProgressMonitor;

import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

import javax.swing.JOptionPane;

public class SeisxOutput3D extends SeisxOutput {

	public int InlineStart;
	public int XlineStart;
	public int InlineEnd;
	public int XlineEnd;
	public float InlineDeltaX;
	public float XlineDeltaX;
	public float InlineDeltaY;
	public float XlineDeltaY;
	public float Xorigin;
	public float Yorigin;
	public RandomAccessFile IndxFile;
	
	private String FileName;
	private Container MyParent;
	private MyProgressMonitor ProgMon;
	private int Rotation;
	private float Scalar;
	private boolean swap;
	private SegyPeakRmsAvg pra;
	private short nsamps;
	private int InlineInc;
	private int XlineInc;
	private int FmtCodeIn;
	private int FmtCodeOut;

	/**
	 * On a failure in either file creation it shows an error dialog and returns early, leaving the
	 * format, sample and trace settings unset.
	 */
	public SeisxOutput3D(Container parent, Segy_2 sgyin, File output, int format, int reclen, 
			boolean highbyte, int ntr, boolean sx4){

		MyParent = parent;
		Sx4 = sx4;
		SegyIn = sgyin;
		Rotation = 5;

        IOException e = CreateSgyFile(output);
        if(e != null){
        	JOptionPane.showMessageDialog(MyParent, e.getMessage(),
        			"File Write Error", JOptionPane.ERROR_MESSAGE);
        	return;
        }

        //create index file next to the output file
        String IndxName = output.getPath();
        if(IndxName.lastIndexOf('.') >= 0)IndxName = IndxName.substring(0, IndxName.lastIndexOf('.'));
        IndxName = IndxName + ".indx";
        try{
        	IndxFile = new RandomAccessFile(IndxName,"rw");
        }catch(IOException ei){
        	JOptionPane.showMessageDialog(MyParent, ei.getMessage(),
        			"File Write Error", JOptionPane.ERROR_MESSAGE);
        	return;
        }

		SetFormatCode(format);
        SetNumberOfTraces(ntr);
		SetHighByteOrder(highbyte);
		SetSampleRate(SegyIn.SampleRate());
		// reclen is multiplied by 1000 before dividing by the input sample rate; for example,
		// reclen 4000 at rate 2000 gives 2000 samples.
		SetSamplesPerTrace((reclen * 1000) / SampleRate());
		// Bytes per sample are 1 for format 4, 2 for format 0 and 4 otherwise, plus a 240-byte
		// trace header; 2000 samples at format 0 give 4240 bytes.
		int bps = 4;
		if(format == 4)bps = 1;
		else if(format == 0)bps = 2;
		SetBytesPerTrace(SamplesPerTrace() * bps + 240);
		SetSeisxFlag(true);
		SetReadOnly(false);
        SetTrace(1);
        StartTrace = 1;
        EndTrace = ntr;
		StartTime = 0;
		EndTime = reclen;
		FileName = output.getName();

	}
	
	public void SetGeometry(
			int instart, int inend, int xstart, int xend,
			float xorg, float yorg,
			float inxspace, float inyspace,
			float xxspace, float xyspace,
			int inlninc, int xlninc){
		InlineStart = instart;
		XlineStart = xstart;
		InlineEnd = inend;
		XlineEnd = xend;
		Xorigin = xorg;
		Yorigin = yorg;
		InlineDeltaX = inxspace;
		XlineDeltaX = xxspace;
		InlineDeltaY = inyspace;
		XlineDeltaY = xyspace;
		InlineInc = inlninc;
		XlineInc = xlninc;
	}
	
	public void SetDescr_Lname(String descr, String lname){
		LineName = lname;
		Description = descr;
		String blank = "                                                                                 ";
		// Pads with blanks and then cuts to exactly 81 characters, so longer descriptions are
		// truncated.
		Description = (Description + blank).substring(0, 81);	
	}
	
	public boolean WriteSeisxFile(int ntr){

		//***** diff order and diff coord sys*****
		boolean swap = false;
		if(HighByteOrder() != SegyIn.HighByteOrder())
			swap=true;

		//resize files ntr X trBytes + TextBytes
		SetSgyFileLength((long)ntr * BytesPerTrace() + 3600l);
		SetNumberOfTraces(ntr);
		CreateSegyHandler();

		//write out Ebcdic Header 3200bytes
		//save file format info and get ehead file ready to write out
		FmtCodeOut = FormatCode();
		FmtCodeIn = SegyIn.FormatCode();
		// The text header starts as a copy of the input's, with the description written over it
		// from byte 3120.
		SegyIn.ReadEbcdicHeader();
		CreateEbcdicBuffer(SegyIn.GetEbcdicBuffer());
		WriteEbcdicBytes(3120, Description.getBytes());
		WriteEbcdicHeader();

		//write out key of bhead into Seisx binary buffer
		SegyIn.ReadBinaryHeader();
		// The binary header also starts as a copy of the input's, so any field not rewritten below
		// keeps the input value.
		CreateBinaryBuffer(SegyIn.GetBinaryBuffer());

		//***** diff order and diff coord sys*****
		if(HighByteOrder() != SegyIn.HighByteOrder()){
			byte[] Buffer = new byte[400];
			ReadBinaryBytes(1, Buffer);
			SwapSeisxBinaryHeader(Buffer);
			WriteBinaryBytes(1, Buffer);
		}

		//set format
		short n = (short)FormatCode();
		// Maps the output format code to the value stored at byte 25, and the mapping depends on
		// Sx4. For example, 0 becomes 3 and 4 becomes 5; 3 becomes 6 with Sx4 and 1 without, while
		// 2 becomes 1 with Sx4 and 6 without. Any other code is written unchanged.
		if(n == 0)n = 3;
		else if(n == 4)n = 5;
		else if((n == 3) && Sx4)n = 6;
		else if((n == 2) && Sx4)n = 1;
		else if((n == 3) && !Sx4)n = 1;
		else if((n == 2) && !Sx4)n = 6;
		WriteBinaryShort(25, n);

		//set samples per trace (2)
		n = (short)SamplesPerTrace();
		WriteBinaryUnsignedShort(21, SamplesPerTrace());
		//set extended samples per recl (0/2)
		WriteBinaryUnsignedShort(23, SamplesPerTrace());

		//write out new binary header
		WriteBinaryHeader();

		//***** scaling *****
		//windows for segy traces

		//convert from ms to samples
		int trace = 1;
        // Converts the time window from ms to input samples; for example, EndTime 4000, StartTime
        // 0 and rate 4000 give 1000 samples.
        int Length = ((EndTime - StartTime) * 1000) / SegyIn.SampleRate();
    	int StartIn = 0;
    	//Peak and RMS amplitude of Segy file for scaling sample values or just seisx header
    	ScaleWinEnd = Math.min(ScaleWinEnd, EndTime);
    	// Zero means no scaling in WriteSeisxTrace; it stays zero if the user answers No or
    	// Cancel, or if the peak is already inside the accepted band.
    	Scalar = 0.0f;
    	if((FormatCode() == SHORT_INT) && (SegyIn.FormatCode() != SHORT_INT)){
       		int opt = JOptionPane.showConfirmDialog(MyParent, 
       				 "Scale samples to 16 bit range?", "Seisx3D Export", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
    		if(opt == JOptionPane.YES_OPTION){
    			SegyPeakRmsAvg pra = new SegyPeakRmsAvg(SegyIn, StartTrace, EndTrace, StartIn, Length);
    			float peak = pra.GetPeak();
    			// Scales only when the peak is above 32767 or below 127; for example, a peak of
    			// 65534 gives 0.5.
    			if((peak > Short.MAX_VALUE) || (peak < 127.0f))Scalar = Short.MAX_VALUE / peak; 
    		}		
    	}else if((FormatCode() == SINGLE_BYTE) && (SegyIn.FormatCode() != SINGLE_BYTE)){
       		int opt = JOptionPane.showConfirmDialog(MyParent, 
      				 "Scale samples to 8 bit range?", "Segy Export", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
    		if(opt == JOptionPane.YES_OPTION){
    			SegyPeakRmsAvg pra = new SegyPeakRmsAvg(SegyIn, StartTrace, EndTrace, StartIn, Length);
    			float peak = pra.GetPeak();
    			// Same rule for 8 bits; for example, a peak of 254 gives 0.5 and a peak of 100
    			// leaves the scalar at zero.
    			if((peak > Byte.MAX_VALUE) || (peak < 50.0f))Scalar = (float)Byte.MAX_VALUE / peak; 
    		}	
    	}
    	// This field collects per-trace statistics over output traces 1 to ntr, with the window
    	// converted from ms to samples; for example, ScaleWinStart 500 at rate 2000 starts at
    	// sample 250. The local pra objects above only supply the peak.
    	pra = new SegyPeakRmsAvg(1, ntr, 
    			ScaleWinStart * 1000 / SampleRate(), (ScaleWinEnd - ScaleWinStart) * 1000 / SampleRate());
		nsamps = (short)SamplesPerTrace();
		return true;
	}

	/**
	 * trace is the input trace number, or -1 to write an all-zero trace, and indx is the output
	 * trace position. The header bytes start from the input trace's header, and selected fields
	 * are then overwritten.
	 */
	public boolean WriteSeisxTrace(int trace, int indx, int Inline, int Xline){
		
    	byte[] Buffer = new byte[240];
    	float[] inbuff = new float[SegyIn.SamplesPerTrace()];
    	float[] outbuff = new float[SamplesPerTrace()];
    	ScaleWinEnd = Math.min(ScaleWinEnd, EndTime);

    	//choose output trace number and position to trace file
    	SetTrace(indx);

    	if(trace != -1){

        	//read trace buffer from segy trace position
        	SegyIn.SetTrace(trace);
        	SegyIn.ReadTrace(SegyIn.GetTrace());
			CreateTraceBuffer(SegyIn.GetTraceBuffer());
			
			//***** diff order and diff coord sys*****
			if(HighByteOrder() != SegyIn.HighByteOrder()){
	        	ReadTraceBytes(1, Buffer);
	        	SwapSeisxTraceHeader(Buffer);
	        	WriteTraceBytes(1, Buffer);
			}

        	//get samples from trace position
        	SegyIn.ReadTraceSamples(inbuff, FmtCodeIn);

        	//***** scaling *****
        	//scale trace
        	if(outbuff.length > inbuff.length)Arrays.fill(outbuff, 0.0f);
        	System.arraycopy(inbuff, 0, outbuff, 0, Math.min(inbuff.length, outbuff.length));
        	if(Clip != 0.0)outbuff = MyArrays.ClipValues(outbuff, Clip);
        	if(Scalar != 0.0f)outbuff = MyArrays.ScaleValues(outbuff, Scalar);

    	} else Arrays.fill(outbuff, 0.0f);

    	//get peak and rms and write out header and trace
    	pra.GetTracePeakRmsAvg(outbuff, GetTrace());
		WriteSeisx3dTraceHeader(Inline, Xline, GetTrace()-1);
		WriteTraceSamples(outbuff, FmtCodeOut);
		WriteTrace(GetTrace());

		return true;
	}

	public boolean CloseSeisxFile(int ntr, int Cntl1, int Cntl2, int Cntl3){

		// Resizes again, so ntr here decides the final trace count; it returns false if the resize
		// fails and then writes no header.
		IOException e = SetSgyFileLength((long)ntr * BytesPerTrace() + 3600l);
		if(e != null)return false;
				
		//write seisx 3D geometry and statistics into the binary header
		WriteSeisx3dBinaryHeader(Cntl1, Cntl2, Cntl3);
		return true;
		
	}
	
	/**
	 * Chooses one of eight codes from whichever crossline component is larger and from the signs
	 * of the deltas. When both components have equal size, the y-axis branch is used. For example,
	 * XlineDeltaX 25, XlineDeltaY 0 and InlineDeltaY -25 give 0.
	 */
	private int GetRotation(){
		int rot = 5;
		//set rotation variable
		//note y direction starts from top
		if(Math.abs(XlineDeltaX) > Math.abs(XlineDeltaY)){
			//camera direction is along x axis
			if((XlineDeltaX >= 0.0) && (InlineDeltaY <= 0.0))rot = 0;//am
			else if((XlineDeltaX <= 0.0) && (InlineDeltaY <= 0.0))rot = 1;//mm
			else if((XlineDeltaX >= 0.0) && (InlineDeltaY >= 0.0))rot = 2;//ap
			else if((XlineDeltaX <= 0.0) && (InlineDeltaY >= 0.0))rot = 3;//mp
		}else{
			//camera direction is along y axis
			if((XlineDeltaY <= 0.0) && (InlineDeltaX >= 0.0))rot = 4;//ma
			else if((XlineDeltaY <= 0.0) && (InlineDeltaX <= 0.0))rot = 5;//mm
			else if((XlineDeltaY >= 0.0) && (InlineDeltaX >= 0.0))rot = 6;//pa
			else if((XlineDeltaY >= 0.0) && (InlineDeltaX <= 0.0))rot = 7;//pm
		}
			
		return rot;
	}

	private void WriteSeisx3dTraceHeader(int Inline, int Xline, int trace){

		// Each line number is turned into a step count from its start and then multiplied by the
		// spacing. For example, Xorigin 1000, InlineStart 100, InlineInc 2 and Inline 110 give 5
		// steps; with InlineDeltaX 25 and the crossline at its start, X is 1125.
		float X = Xorigin + InlineDeltaX * (((float)Inline - InlineStart)/InlineInc) 
			+ XlineDeltaX * (((float)Xline - XlineStart)/XlineInc);

		float Y = Yorigin + InlineDeltaY * (((float)Inline - InlineStart)/InlineInc) 
			+ XlineDeltaY * (((float)Xline - XlineStart)/XlineInc);

		pra.GetTracePeak(trace);
		pra.GetTraceAvg(trace);
		pra.GetTraceRms(trace);
		
		WriteTraceInt(1, trace + 1);
        WriteTraceInt(9, Inline);
        WriteTraceInt(13, Xline);
        WriteTraceFloat(81, X, false);
        WriteTraceFloat(85, Y, false);
        WriteTraceShort(115, nsamps);
        //write peak, avg and rms
        WriteTraceFloat(161, pra.GetTracePeak(trace), false);
        WriteTraceFloat(165, pra.GetTraceAvg(trace), false);
        WriteTraceFloat(169, pra.GetTraceRms(trace), false);

	}

	/**
	 * Rereads the binary header written earlier and overwrites the window, statistics, line
	 * ranges, record length, axis order, rotation and control values. Byte 393 is written twice,
	 * so it ends up holding geom (3).
	 */
	private void WriteSeisx3dBinaryHeader(int Cntl1, int Cntl2, int Cntl3){
		int geom = 3;
		int axis1 = 1;
		int axis2 = 2;
		int axis3 = 3;
		
		// The window times are multiplied by 1000 before storage.
		float start = ScaleWinStart * 1000.0f;
		float end = ScaleWinEnd * 1000.0f;

		//write out Binary Header in compliance with seisx
		ReadBinaryHeader();
		
		WriteBinaryFloat(101, start, false);
		WriteBinaryFloat(105, end, false);
		WriteBinaryFloat(109, pra.GetPeak(), false);
		WriteBinaryFloat(113, pra.GetAvg(), false);
		WriteBinaryFloat(117, pra.GetRms(), false);
		WriteBinaryInt(201, XlineStart);
		WriteBinaryInt(205, InlineStart);
		WriteBinaryInt(209, 0);
		WriteBinaryInt(213, XlineEnd);
		WriteBinaryInt(217, InlineEnd);
		WriteBinaryInt(221, SamplesPerTrace() * SampleRate());
		WriteBinaryInt(225, axis1);
		WriteBinaryInt(229, axis2);
		WriteBinaryInt(233, axis3);
        WriteBinaryInt(353, GetRotation());
        WriteBinaryInt(357, Cntl1);
        WriteBinaryInt(361, Cntl2);
        WriteBinaryInt(365, Cntl3);
        WriteBinaryInt(389, 0);
        WriteBinaryInt(393, 0);
        WriteBinaryInt(397, 0);
        WriteBinaryInt(393, geom);

        //write format marker to byte 399: 91, or 92 for Sx4
        byte b = (byte)91;
        if(Sx4)b = (byte)92;
        WriteBinaryByte(399, b);
        //write line name, zero padded to 31 bytes
        byte[] buff = new byte[31];
        b = 0;
        Arrays.fill(buff, b);
        // Names longer than 31 bytes are truncated, and shorter ones are followed by zeros.
        byte[] buff2 = LineName.getBytes();
        System.arraycopy(buff2, 0, buff, 0, Math.min(31, buff2.length));
        WriteBinaryBytes(301, buff);
        
		//finally write out new header
		WriteBinaryHeader();

	}

	/**
	 * Each entry is four ints in RandomAccessFile's big-endian order, 16 bytes, taken from the
	 * same index of all four lists; a text tag and six ints follow. setLength removes bytes left
	 * over from a longer earlier file.
	 */
	public void WriteIndxFile(MyArrayList StartTrace, 
			MyArrayList Inlines, MyArrayList Xlines, MyArrayList Traces){
		
		try{
		IndxFile.seek(0);
		for(int i=0; i<StartTrace.size() ; i++){
			IndxFile.writeInt(StartTrace.GetInt(i));
			IndxFile.writeInt(Inlines.GetInt(i));
			IndxFile.writeInt(Xlines.GetInt(i));
			IndxFile.writeInt(Traces.GetInt(i));
		}
		String s = "PHOTON INDEX V3.01.00  ";
		byte[] Pha = s.getBytes();
		IndxFile.write(Pha);
		IndxFile.writeInt(1);
		IndxFile.writeInt(1);
		IndxFile.writeInt(2000);
		IndxFile.writeInt(0);
		IndxFile.writeInt(0);
		IndxFile.writeInt(0);
		IndxFile.setLength(IndxFile.getFilePointer());
		IndxFile.close();
		}catch(IOException e){}
	}
	
}
