/*
 * Gives byte-level read and write access to a SEG-Y file through one FileChannel, with three
 * in-memory buffers: the 3200-byte textual header at file offset 0, the 400-byte binary header at
 * 3200, and one trace of Bpt bytes at a time starting at 3600. Callers first load a buffer with
 * ReadEbcdicHeader, ReadBinaryHeader, ReadTrace or a Create method. They then get or set fields by
 * byte offset within that buffer and write it back with the matching Write method; the accessors
 * assume the buffer already exists. The binary-header and trace buffers use the byte order chosen
 * by HighByte, and float fields can be converted between IBM System/360 and IEEE 754 on the way in
 * or out.
 */
package Segy;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;

import javax.swing.JOptionPane;

public class SegyHandler
{
	/**
	 * Format codes taken by the Read/Write...Value and ...Samples methods; EBCDIC and ASCII reach
	 * only the default branches there, and SEISX is resolved per offset by GetSeisxFormat in the
	 * trace value methods only.
	 */
	public static final int SHORT_INT   = 0;
	public static final int LONG_INT    = 1;
	public static final int IBM_FLOAT   = 2;
	public static final int IEEE_FLOAT  = 3;
	public static final int SINGLE_BYTE = 4;
	public static final int EBCDIC      = 5;
	public static final int ASCII       = 6;
	public static final int SEISX       = 7;
	/**
	 * A second group of codes whose numeric values overlap the format codes above; no method in
	 * this class switches on them.
	 */
	public static final int EBCHEAD     = 0;
	public static final int BINARY      = 1;
	public static final int TRACE       = 2;
	public static final int SAMPLES     = 3;
	
	// Variables
	private int Bpt;
	/**
	 * Ntr bounds the trace numbers accepted by ReadTrace and WriteTrace (1 to Ntr); Bpt, just
	 * above, is the whole length of one trace (its 240-byte header plus samples), and it sets both
	 * the trace buffer size and the stride between traces in the file.
	 */
	private int Ntr;
	/**
	 * True selects big-endian and false little-endian for the binary-header and trace buffers; the
	 * EBCDIC buffer is only accessed as bytes.
	 */
	private final boolean HighByte;
	private ByteBuffer BinaryBuffer;
	private ByteBuffer EbcdicBuffer;
	private ByteBuffer TraceBuffer;
	/**
	 * Set to 0 here and never changed; ReadTrace compares the requested trace number against it
	 * before reading.
	 */
	private final int CurrentTrace;
	/**
	 * Every read and write passes an absolute file position, so the channel's own position is
	 * neither used nor moved.
	 */
	private final FileChannel Fchnl;
	
	// Constructor
	protected SegyHandler(RandomAccessFile raf,int bpt,int ntr,boolean hb)
	{
		// Buffers start null and are filled lazily by the Read methods or replaced by the Create
		// methods.
		Fchnl = raf.getChannel();
		Bpt = bpt;
		Ntr = ntr;
		HighByte = hb;
		TraceBuffer = null;
		EbcdicBuffer = null;
		BinaryBuffer = null;
		CurrentTrace = 0;
	}
	
	// Sets the number of bytes per trace for this SegY file
	protected void SetBytesPerTrace(int bpt)
	{
		// Takes effect on the next ReadTrace or WriteTrace: it changes the stride used to locate
		// traces, and ReadTrace allocates a new buffer when the current one is smaller.
		Bpt = bpt;
	}
	
	protected void SetNumberOfTraces(int ntr)
	{
		Ntr = ntr;
	}
	
	// Sets the byte order of the binary header and trace buffers, loading them first if needed
	protected void ChangeByteOrder(boolean highbyte)
	{
		// Both buffers are loaded first so there is something to reorder; loading the trace reads
		// trace 1, which needs Ntr of at least 1. Changing the order only affects how later
		// multi-byte gets and puts interpret bytes; stored bytes are not swapped, and HighByte is
		// left as it was.
		if(BinaryBuffer==null)
			ReadBinaryHeader();
		SetHighByteOrder(highbyte,BinaryBuffer);
		
		if(TraceBuffer==null)
			ReadTrace(1);		
		SetHighByteOrder(highbyte,TraceBuffer);
	}

	// ====================================================================
	// Read/Write segy file headers, traces and data
	// ====================================================================
	// Read EBCDIC header from file
	protected void ReadEbcdicHeader()
	{
		// Reads only once, so later calls keep the loaded buffer and any edits made with
		// WriteEbcdicBytes. After the read, flip sets the limit to the number of bytes actually
		// read.
		if(EbcdicBuffer==null)
		{
			EbcdicBuffer = ByteBuffer.allocate(3200);
			try
			{
				EbcdicBuffer = ByteBuffer.allocate(3200);
				Fchnl.read(EbcdicBuffer,0);
				EbcdicBuffer.flip();
			}
			catch(IOException e)
			{
			}
		}
	}
	
	protected void WriteEbcdicHeader()
	{
		try
		{
			// Rewinding writes the whole buffer, from 0 to its limit, at file offset 0, whatever
			// position ReadEbcdicBytes or WriteEbcdicBytes left behind; clear then resets the
			// position to 0 and the limit to 3200.
			EbcdicBuffer.position(0);
			Fchnl.write(EbcdicBuffer,0);
			EbcdicBuffer.clear();
		}
		catch(IOException e)
		{
			JOptionPane.showMessageDialog(null,"Error writing EBCDIC header","MyTraceHandler",JOptionPane.ERROR_MESSAGE);
			
		}
	}
	
	protected void CreateEbcdicBuffer(ByteBuffer ba)
	{
		// Copies ba from index 0 to its limit. More than 3200 bytes there makes put throw
		// BufferOverflowException; fewer leaves a buffer whose limit after flip is the copied
		// length.
		EbcdicBuffer = ByteBuffer.allocate(3200);
		ba.position(0);
		EbcdicBuffer.put(ba);
		EbcdicBuffer.flip();
	}
	
	protected ByteBuffer GetEbcdicBuffer()
	{
		return EbcdicBuffer;
	}
	
	protected void ReadEbcdicBytes(int Offset,byte buff[])
	{
		// Moves the buffer position, which WriteEbcdicHeader undoes by rewinding; Offset plus
		// buff.length must stay within the limit or get throws BufferUnderflowException.
		EbcdicBuffer.position(Offset);
		EbcdicBuffer.get(buff);
	}
	
	protected void WriteEbcdicBytes(int Offset,byte buff[])
	{
		EbcdicBuffer.position(Offset);
		EbcdicBuffer.put(buff);
	}
	
	protected void ReadBinaryHeader()
	{
		// Same read-once pattern as the EBCDIC header; the byte order is set before any field is
		// read because getShort, getInt and getFloat depend on it.
		if(BinaryBuffer==null)
		{
			try
			{
				BinaryBuffer = ByteBuffer.allocate(400);
				SetHighByteOrder(HighByte,BinaryBuffer);
				Fchnl.read(BinaryBuffer,3200);
				BinaryBuffer.flip();
			}
			catch(IOException e)
			{
			}
		}
	}

	protected void WriteBinaryHeader()
	{
		try
		{
			// Writes from position 0 to the limit at file offset 3200, right after the textual
			// header.
			BinaryBuffer.position(0);
			Fchnl.write(BinaryBuffer,3200);
			BinaryBuffer.clear();
		}
		catch(IOException e)
		{
			JOptionPane.showMessageDialog(null,"Error writing binary header","MyTraceHandler",JOptionPane.ERROR_MESSAGE);
			
		}
	}
	
	protected ByteBuffer GetBinaryBuffer()
	{
		return BinaryBuffer;
	}
	
	protected void CreateBinaryBuffer(ByteBuffer ba)
	{
		BinaryBuffer = ByteBuffer.allocate(400);
		ba.position(0);
		// The order is applied to the new buffer for later field access; the copied bytes
		// themselves are not changed.
		SetHighByteOrder(HighByte,BinaryBuffer);
		BinaryBuffer.put(ba);
		BinaryBuffer.flip();
	}
	
	protected byte ReadBinaryByte(int Offset)
	{
		// Absolute get and put by index leave the buffer position untouched, unlike the bulk
		// methods below.
		return BinaryBuffer.get(Offset);
	}
	
	protected short ReadBinaryShort(int Offset)
	{
		return BinaryBuffer.getShort(Offset);
	}
	
	protected int ReadBinaryUnsignedShort(int Offset)
	{
		// Reads 16 bits as signed, then masks them: stored bytes FF FF give -1 as a short and
		// 65535 after the mask.
		return (BinaryBuffer.getShort(Offset) & 0xffff);
	}
	
	protected int ReadBinaryInt(int Offset)
	{
		return BinaryBuffer.getInt(Offset);
	}
	
	protected float ReadBinaryFloat(int Offset,boolean ibm)
	{
		// With ibm set, the four bytes hold an IBM float; getFloat only carries the raw bits, and
		// Ibm2Ieee reinterprets them.
		float f = BinaryBuffer.getFloat(Offset);
		if(ibm) f = Ibm2Ieee(f);
		return f;
	}
	
	protected void WriteBinaryByte(int Offset,byte value)
	{
		BinaryBuffer.put(Offset, value);
	}
	
	protected void WriteBinaryShort(int Offset,short value)
	{
		BinaryBuffer.putShort(Offset,value);
	}
	
	protected void WriteBinaryUnsignedShort(int Offset,int value)
	{
		// Values above 32767 are kept through their low 16 bits: 40000 is stored as the short
		// -25536, and ReadBinaryUnsignedShort returns 40000 again.
		BinaryBuffer.putShort(Offset,(short)(value & 0xffff));
	}
	
	protected void WriteBinaryInt(int Offset,int value)
	{
		BinaryBuffer.putInt(Offset,value);
	}
	
	protected void WriteBinaryFloat(int Offset,float value,boolean ibm)
	{
		// Converts to IBM bit layout first; putFloat then stores those bits unchanged in the
		// buffer's byte order.
		if(ibm) value = Ieee2Ibm(value);
		BinaryBuffer.putFloat(Offset, value);
	}
	
	protected void ReadBinaryBytes(int Offset,byte buff[])
	{
		BinaryBuffer.position(Offset);
		BinaryBuffer.get(buff);
	}
	
	@SuppressWarnings("static-access")
	protected void ReadBinaryShorts(int Offset,short buff[])
	{
		// asShortBuffer starts its view at the byte buffer's current position and keeps its byte
		// order, so the position must be set first; buff.length shorts are read.
		BinaryBuffer.position(Offset);
		ShortBuffer Buff = BinaryBuffer.asShortBuffer();
		Buff.get(buff);
	}
	
	protected void ReadBinaryInts(int Offset,int buff[])
	{
		BinaryBuffer.position(Offset);
		IntBuffer Buff = BinaryBuffer.asIntBuffer();
		Buff.get(buff);
	}
	
	protected void ReadBinaryFloats(int Offset,float buff[],boolean ibm)
	{
		BinaryBuffer.position(Offset);
		FloatBuffer Buff = BinaryBuffer.asFloatBuffer();
		Buff.get(buff);
		// Ibm2Ieee(float[]) converts the caller's array in place, so the converted values reach
		// the caller even though the returned reference is dropped.
		if(ibm) buff = Ibm2Ieee(buff);
	}
	
	protected void WriteBinaryBytes(int Offset,byte buff[])
	{
		BinaryBuffer.position(Offset);
		BinaryBuffer.put(buff);
	}
	
	@SuppressWarnings("static-access")
	protected void WriteBinaryShorts(int Offset,short buff[])
	{
		BinaryBuffer.position(Offset);
		ShortBuffer Buff = BinaryBuffer.asShortBuffer();
		Buff.put(buff);
	}
	
	protected void WriteBinaryInts(int Offset,int buff[])
	{
		BinaryBuffer.position(Offset);
		IntBuffer Buff = BinaryBuffer.asIntBuffer();
		Buff.put(buff);
	}
	
	protected void WriteBinaryFloats(int Offset,float buff[],boolean ibm)
	{
		// The clone keeps the caller's array as IEEE values; only the copy is converted to IBM
		// bits before storing.
		if(ibm) buff = Ieee2Ibm(buff.clone());
		BinaryBuffer.position(Offset);
		FloatBuffer Buff = BinaryBuffer.asFloatBuffer();
		Buff.put(buff);
	}
	
	@SuppressWarnings("static-access")
	protected double ReadBinaryValue(int Offset,int Format)
	{
		// Unknown format codes, SEISX included, leave db at 0.
		double db = 0;
		int i;
		short s;
		float f;
		
		switch(Format)
		{
		case SHORT_INT:
			s = BinaryBuffer.getShort(Offset);
			db = (int)s;
			break;
		case LONG_INT:
			i = BinaryBuffer.getInt(Offset);
			db = i;
			break;
		case IBM_FLOAT:
			f = BinaryBuffer.getFloat(Offset);
			db = Ibm2Ieee(f);
			break;
		case IEEE_FLOAT:
			db = BinaryBuffer.getFloat(Offset);
			break;
		case SINGLE_BYTE:
			db = BinaryBuffer.get(Offset);
			break;
		default:
		}
		return db;
	}
	
	
	protected void WriteBinaryValue(int Offset,double db,int Format)
	{
		int i;
		short s;
		byte b;
		float f;
		
		switch(Format)
		{
		case SHORT_INT:
			// Narrowing keeps low bits: (short)70000.0 goes through int and stores 4464; (int)
			// clamps out-of-range doubles to the int range; (byte) keeps the low 8 bits.
			s = (short)db;
			BinaryBuffer.putShort(Offset, s);
			break;
		case LONG_INT:
			i = (int)db;
			BinaryBuffer.putInt(Offset, i);
			break;
		case IBM_FLOAT:
			float ibf = (float)db;
			ibf = Ieee2Ibm(ibf);
			BinaryBuffer.putFloat(Offset, ibf);
			break;
		case IEEE_FLOAT:
			f = (float)db;
			BinaryBuffer.putFloat(Offset, f);
			break;
		case SINGLE_BYTE:
			b = (byte)db;
			BinaryBuffer.put(Offset, b);
			break;
		default:
		}
	}
	
	// ====================================================================
	protected boolean ReadTrace(int trace)
	{
		if(trace!=CurrentTrace)
		{
			if(trace<1||trace>Ntr)
			{
				JOptionPane.showMessageDialog(null,"Attempt to read invalid trace "+trace,"MyTraceHandler",JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			// An existing buffer is reused when it is large enough; limit(Bpt) below makes a
			// larger buffer read just one trace.
			if(TraceBuffer==null||TraceBuffer.capacity()<Bpt)
			{
				TraceBuffer = ByteBuffer.allocate(Bpt);
				SetHighByteOrder(HighByte,TraceBuffer);
			}
			// Traces are numbered from 1 and follow 3600 header bytes, so with Bpt 1240, trace 3
			// starts at 3600+2*1240 = 6080. The long literal 1l makes the product long, so offsets
			// beyond the int range do not wrap.
			long offset = 3600+(trace-1l)*Bpt;
			
			try
			{
				TraceBuffer.clear();
				TraceBuffer.limit(Bpt);
				// After the read, flip sets the limit to the number of bytes actually read, so
				// reading near or past end of file leaves a short or empty buffer.
				Fchnl.read(TraceBuffer,offset);
				TraceBuffer.flip();
			}
			catch(IOException ioe)
			{
				JOptionPane.showMessageDialog(null,"Error reading trace number "+trace,"MyTraceHandler",JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}
	
	// ====================================================================
	protected boolean WriteTrace(int trace)
	{
		// Writes whatever TraceBuffer holds, from 0 to its limit, so it must first be loaded by
		// ReadTrace or set by CreateTraceBuffer.
		if(trace<1||trace>Ntr)
		{
			JOptionPane.showMessageDialog(null,"Attempt to write invalid trace number "+trace,"MyTraceHandler",JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		long offset = 3600+(trace-1l)*Bpt;
		TraceBuffer.position(0);
		try
		{
			Fchnl.write(TraceBuffer,offset);
			TraceBuffer.clear();
		}
		catch(IOException ioe)
		{
			JOptionPane.showMessageDialog(null,"Error writing trace "+trace,"MyTraceHandler",JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
	
	// ====================================================================
	protected void CreateTraceBuffer(byte ba[])
	{
		// Builds a buffer of exactly Bpt bytes, zero-padding shorter input and cutting longer
		// input: with Bpt 1240 and a 240-byte array, the header is copied and the remaining 1000
		// bytes are zero.
		byte dest[] = new byte[Bpt];
		Arrays.fill(dest,(byte)0);
		System.arraycopy(ba,0,dest,0,Math.min(ba.length,dest.length));
		// wrap backs the buffer with dest itself, so GetTraceBuffer later hands out this same
		// storage.
		TraceBuffer = ByteBuffer.wrap(dest);
		SetHighByteOrder(HighByte,TraceBuffer);
	}
	
	// ====================================================================
	protected byte[] GetTraceBuffer()
	{
		byte barray[];
		TraceBuffer.position(0);
		// array() returns the live backing array rather than a copy, so edits to it change the
		// buffer. Its length is the capacity, which can exceed Bpt when a larger buffer was kept.
		barray = TraceBuffer.array();
		return barray;
	}
	
	// ====================================================================
	protected byte ReadTraceByte(int Offset)
	{
		return TraceBuffer.get(Offset);
	}
	
	protected void WriteTraceByte(int Offset,byte value)
	{
		TraceBuffer.put(Offset,value);
	}
	
	// ====================================================================
	protected short ReadTraceShort(int Offset)
	{
		return TraceBuffer.getShort(Offset);
	}
	
	// ====================================================================
	protected int ReadTraceUnsignedShort(int Offset)
	{
		// Same masking as ReadBinaryUnsignedShort: bytes FF FF read as 65535.
		return (TraceBuffer.getShort(Offset)&0xffff);
	}
	
	// ====================================================================
	protected void WriteTraceShort(int Offset,short value)
	{
		TraceBuffer.putShort(Offset,value);
	}
	
	// ====================================================================
	protected void WriteTraceUnsignedShort(int Offset,int value)
	{
		// Values above 32767 are kept through their low 16 bits, mirroring ReadTraceUnsignedShort.
		TraceBuffer.putShort(Offset,(short)(value & 0xffff));
	}
	
	// ====================================================================
	protected int ReadTraceInt(int Offset)
	{
		return TraceBuffer.getInt(Offset);
	}
	
	// ====================================================================
	protected void WriteTraceInt(int Offset,int value)
	{
		TraceBuffer.putInt(Offset,value);
	}
	
	// ====================================================================
	protected float ReadTraceFloat(int Offset,boolean ibm)
	{
		float f = TraceBuffer.getFloat(Offset);
		if(ibm) f = Ibm2Ieee(f);
		return f;
	}
	
	// ====================================================================
	protected void WriteTraceFloat(int Offset,float value,boolean ibm)
	{
		if(ibm) value = Ieee2Ibm(value);
		TraceBuffer.putFloat(Offset,value);
	}
	
	// ====================================================================
	protected void ReadTraceBytes(int Offset,byte buff[])
	{
		TraceBuffer.position(Offset);
		TraceBuffer.get(buff);
	}
	
	// ====================================================================
	@SuppressWarnings("static-access")
	protected void ReadTraceShorts(int Offset,short buff[])
	{
		// The view begins at the current position and keeps the trace buffer's byte order, so the
		// position is set first.
		TraceBuffer.position(Offset);
		ShortBuffer Buff = TraceBuffer.asShortBuffer();
		Buff.get(buff);
	}
	
	// ====================================================================
	protected void ReadTraceInts(int Offset,int buff[])
	{
		TraceBuffer.position(Offset);
		IntBuffer Buff = TraceBuffer.asIntBuffer();
		Buff.get(buff);
	}
	
	// ====================================================================
	protected void ReadTraceFloats(int Offset,float buff[],boolean ibm)
	{
		TraceBuffer.position(Offset);
		FloatBuffer Buff = TraceBuffer.asFloatBuffer();
		Buff.get(buff);
		// Converts the caller's array in place, as in ReadBinaryFloats.
		if(ibm) buff = Ibm2Ieee(buff);
	}
	
	// ====================================================================
	protected void WriteTraceBytes(int Offset,byte buff[])
	{
		TraceBuffer.position(Offset);
		TraceBuffer.put(buff);
	}
	
	// ====================================================================
	@SuppressWarnings("static-access")
	protected void WriteTraceShorts(int Offset,short buff[])
	{
		TraceBuffer.position(Offset);
		ShortBuffer Buff = TraceBuffer.asShortBuffer();
		Buff.put(buff);
	}
	
	// ====================================================================
	protected void WriteTraceInts(int Offset,int buff[])
	{
		TraceBuffer.position(Offset);
		IntBuffer Buff = TraceBuffer.asIntBuffer();
		Buff.put(buff);
	}
	
	// ====================================================================
	protected void WriteTraceFloats(int Offset,float buff[],boolean ibm)
	{
		// Cloning leaves the caller's samples as IEEE values; only the copy is converted.
		if(ibm) buff = Ieee2Ibm(buff.clone());
		TraceBuffer.position(Offset);
		FloatBuffer Buff = TraceBuffer.asFloatBuffer();
		Buff.put(buff);
	}
	
	// ====================================================================
	protected double ReadTraceValue(int Offset,int Format)
	{
		double db = 0;
		int i;
		short s;
		float f;
		
		// SEISX is decided per field: offsets 16, 80, 84, 160, 164 and 168 are treated as IEEE
		// floats, and every other offset as a 32-bit int; offset 20, for example, is read as an
		// int.
		if(Format==SEISX) Format = GetSeisxFormat(Offset);
		
		switch(Format)
		{
		case SHORT_INT:
			s = TraceBuffer.getShort(Offset);
			db = (int)s;
			break;
		case LONG_INT:
			i = TraceBuffer.getInt(Offset);
			db = i;
			break;
		case IBM_FLOAT:
			f = TraceBuffer.getFloat(Offset);
			db = Ibm2Ieee(f);
			break;
		case IEEE_FLOAT:
			db = TraceBuffer.getFloat(Offset);
			break;
		case SINGLE_BYTE:
			db = TraceBuffer.get(Offset);
			break;
		default:
		}
		return db;
	}
	
	
	protected void WriteTraceValue(int Offset,double db,int Format)
	{
		int i;
		short s;
		byte b;
		float f;
		
		if(Format==SEISX) Format = GetSeisxFormat(Offset);
		
		switch(Format)
		{
		case SHORT_INT:
			s = (short)db;
			TraceBuffer.putShort(Offset, s);
			break;
		case LONG_INT:
			i = (int)db;
			TraceBuffer.putInt(Offset, i);
			break;
		case IBM_FLOAT:
			float ibf = (float)db;
			ibf = Ieee2Ibm(ibf);
			TraceBuffer.putFloat(Offset, ibf);
			break;
		case IEEE_FLOAT:
			f = (float)db;
			TraceBuffer.putFloat(Offset, f);
			break;
		case SINGLE_BYTE:
			b = (byte)db;
			TraceBuffer.put(Offset, b);
			break;
		default:
		}
	}
	
	protected void ReadTraceSamples(float buff[],int Format)
	{
		// Samples begin right after the 240-byte trace header, and each step advances by the
		// sample width: float sample i sits at 240+4i, short sample i at 240+2i. buff.length sets
		// how many samples are read, so it must fit within the trace.
		int Offset = 240;
		
		for(int i=0;i<buff.length;i++)
		{
			switch(Format)
			{
			case SHORT_INT:
				buff[i] = ReadTraceShort(Offset);
				Offset += 2;
				break;
			case LONG_INT:
				buff[i] = ReadTraceInt(Offset);
				Offset += 4;
				break;
			case IBM_FLOAT:
				buff[i] = ReadTraceFloat(Offset,true);
				Offset += 4;
				break;
			case IEEE_FLOAT:
				buff[i] = ReadTraceFloat(Offset,false);
				Offset += 4;
				break;
			case SINGLE_BYTE:
				buff[i] = ReadTraceByte(Offset++);
				break;
			default:
			}
			// Infinities become NaN, so NaN is the only non-finite value returned; with an unknown
			// format code buff[i] keeps its earlier value.
			if(Float.isInfinite(buff[i])||Float.isNaN(buff[i])){
				buff[i] = Float.NaN;
			}
		}
	}
	
	protected void WriteTraceSamples(float buff[],int Format)
	{
		int Offset = 240;
		
		for(int i=0;i<buff.length;i++)
		{
			switch(Format)
			{
			case SHORT_INT:
				// Float-to-short goes through int and truncates toward zero: 2.7 stores 2 and -2.7
				// stores -2.
				WriteTraceShort(Offset,(short)buff[i]);
				Offset += 2;
				break;
			case LONG_INT:
				WriteTraceInt(Offset,(int)buff[i]);
				Offset += 4;
				break;
			case IBM_FLOAT:
				WriteTraceFloat(Offset,buff[i],true);
				Offset += 4;
				break;
			case IEEE_FLOAT:
				WriteTraceFloat(Offset,buff[i],false);
				Offset += 4;
				break;
			case SINGLE_BYTE:
				WriteTraceByte(Offset++, (byte)buff[i]);
				break;
			default:
			}
		}
	}
	
	// ====================================================================
	// close file channel
	// ====================================================================
	public void Close()
	{
		try
		{
			// Closing the channel also closes the RandomAccessFile it came from; a failure is only
			// printed.
			Fchnl.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	// ====================================================================
	private void SetHighByteOrder(boolean highbyte,ByteBuffer buffer)
	{
		if(highbyte)
			buffer.order(ByteOrder.BIG_ENDIAN);
		else
			buffer.order(ByteOrder.LITTLE_ENDIAN);
	}
	
	// ====================================================================
	private int GetSeisxFormat(int Offset)
	{
		// Returns IEEE_FLOAT (3) for the listed offsets and LONG_INT (1) for all others.
		switch(Offset)
		{
		// float fields
			case 16:
			case 80:
			case 84:
			case 160:
			case 164:
			case 168: return 3;
		default: return 1;
		}
	}
	
	// ==========================================================================
	// IBM floating point format
	// ==========================================================================
	private static float Ibm2Ieee(float fval)
	{
		int flag=0;
		// An IBM float is a sign bit, a 7-bit base-16 exponent biased by 64 and a 24-bit fraction.
		// The exponent is multiplied by 4 to make it base 2, and the fraction is shifted left
		// until bit 23 is set, with each shift lowering the exponent. Bit 23 is then dropped as
		// IEEE's implicit one, and the exponent is rebiased by 126. Example: 0x41100000 gives exp
		// (65-64)*4 = 4; three shifts bring it to 1, and 1+126 = 127 yields 0x3F800000, which is
		// 1.0.
		int ival = Float.floatToIntBits(fval);
		flag = ival & 0x80000000;
		int exp = (ival & 0x7f000000) >> 24;
		exp -= 64;
		exp <<= 2;
		int mantissa = ival & 0x00ffffff;
		// A zero fraction returns bits 0, which is +0.0 whatever the sign and exponent were.
		if(mantissa != 0)
		{
			while((mantissa & 0x00800000) == 0)
			{
				exp--;
				mantissa <<= 1;
			}
			mantissa &= 0x007fffff;
			exp += 126;
			if(flag != 0) mantissa |= 0x80000000;
			mantissa |= exp << 23;
		}
		return Float.intBitsToFloat(mantissa);
	}
	
	private static float Ieee2Ibm(float fval)
	{
		// Reverse of Ibm2Ieee. The binary exponent, biased by 126, is raised to a multiple of 4
		// while the fraction (with its implicit one restored and halved) is shifted right to
		// match, then divided by 4 and biased by 64. Example: 1.0 (0x3F800000) gives exp 1 and
		// fraction 0x400000; three steps give exp 4 and 0x080000; the final shift gives 0x100000
		// and the exponent becomes 65, so the result is 0x41100000.
		int in = Float.floatToIntBits(fval);
		if(in == 0)
		{
			return in;
		}
		
		int exp = (in & 0x7f800000) >> 23;
		exp -= 126;
		int mantissa = (in & 0x007fffff);
		mantissa = (mantissa | 0x00800000) >> 1;
		while((exp & 0x3)!=0)
		{
			exp++;
			mantissa >>= 1;
		}
		mantissa <<= 1;
		exp >>= 2;
		exp += 64;
		if((in & 0x80000000)!= 0) exp |= 0x00000080;
		mantissa |= exp << 24;
		
		return Float.intBitsToFloat(mantissa);
	}
	
	private static float[] Ibm2Ieee(float fvals[])
	{
		int flag=0;
		// Same conversion as the scalar Ibm2Ieee, done in place; entries whose fraction is zero
		// keep their original bits.
		for(int i=0;i<fvals.length;i++)
		{
			int ival = Float.floatToIntBits(fvals[i]);
			flag = ival & 0x80000000;
			int exp = (ival & 0x7f000000) >> 24;
			exp -= 64;
			exp <<= 2;
			int mantissa = ival & 0x00ffffff;
			if(mantissa != 0)
			{
				while((mantissa & 0x00800000) == 0)
				{
					exp--;
					mantissa <<= 1;
				}
				mantissa &= 0x007fffff;
				exp += 126;
				if(flag != 0) mantissa |= 0x80000000;
				mantissa |= exp << 23;
				fvals[i] = Float.intBitsToFloat(mantissa);
			}
		}
		return fvals;
	}
	
	private static float[] Ieee2Ibm(float fvals[])
	{
		// Same conversion as the scalar Ieee2Ibm, done in place on the array passed in; entries
		// whose bits are all zero are left as they are.
		for(int i=0;i<fvals.length;i++)
		{
			int in = Float.floatToIntBits(fvals[i]);
			
			if(in != 0)
			{
				int exp = (in & 0x7f800000) >> 23;
				exp -= 126;
				int mantissa = (in & 0x007fffff);
				mantissa = (mantissa | 0x00800000) >> 1;
				while((exp & 0x3)!=0)
				{
					exp++;
					mantissa >>= 1;
				}
				mantissa <<= 1;
				exp >>= 2;
				exp += 64;
				if((in & 0x80000000)!= 0) exp |= 0x00000080;
				mantissa |= exp << 24;
				fvals[i] = Float.intBitsToFloat(mantissa);
			}
		}
		return fvals;
	}
}
