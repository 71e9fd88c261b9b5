package Segy;

import MyUtils.Xys;

import ObvaLix.SegyInfo;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileLock;
import java.util.Arrays;

import javax.swing.JOptionPane;

/*
 * Segy:  Class for segy files
 *
 * Includes methods for reading and writing format code, samples/trace, samples rate number of traces and number of bytes per tace.
 *
*/
public class  Segy_2 {
	public static final int SHORT_INT	= 0;
	public static final int LONG_INT	= 1;
	public static final int IBM_FLOAT	= 2;
	public static final int IEEE_FLOAT	= 3;
	public static final int SINGLE_BYTE	= 4;
	public static final int EBCDIC		= 5;
	public static final int ASCII		= 6;
	public static final int SEISX		= 7;
	
	public static final int EBCHEAD 	= 0;
	public static final int BINARY 	 	= 1;
	public static final int TRACE 	 	= 2;
	public static final int SAMPLES	 	= 3;
	public static final int TABLE		= 4;

	private String    FileName;
	private boolean   SeisxFlag;
	private boolean	  ReadOnly;
	private boolean   Valid;
	private int		  Trace;
	private String    InvalidFile;

	
	private RandomAccessFile   	sgyfile;
	
	private SegyHandler			Shandler;
	private int		     	 	TraceBytes;
	private int				  	Ntraces;
	private short		 	 	Fcode;
	private boolean   	 	HighByte;
	private int		     	 	Nsamps;
	private short		 	 	Srate;
	
	private final boolean			Silent;
	private SegyInfo  	 	Info;
	private final FileLock		 	Lock;
	
	/**
	 * Opens no file. Every field keeps its default until the setters or CreateSgyFile and
	 * CreateSegyHandler are called.
	 */
	public Segy_2() 
	{
		Silent = false;
		Shandler = null;
		Lock = null;
	}
	
	public Segy_2(File f, boolean hndlr)
	{
		 Silent = false;
		 InitializeSegy(f, hndlr);
		 Lock = null;

	}
	
	public Segy_2(String f, boolean hndlr)
	{
		 Silent = false;
		 InitializeSegy(new File(f), hndlr);
		 Lock = null;
	}
	
	
	public Segy_2(File f, boolean hndlr, boolean silent)
	{
		Silent = silent;
		InitializeSegy(f, hndlr);
	 	Lock = null;
	}
	
	private void InitializeSegy(File f, boolean hndlr)
	{
		Valid = true;
		InvalidFile = null;
		sgyfile = null;
		
		if (!OpenFile(f))
		{
			Valid = false;
			return;
		}
		
		FileName = f.getAbsolutePath();
		short[] BinHead = new short[200];
		HighByte = true;
		
		 //read in binary header (shorts)
		if (!ReadSegyShort(BinHead, 3200))
		{
			 Valid = false;
			 return;
		}
		
		 //get format code and set byte order if necessary
		if (!GetFormatCode(BinHead, hndlr))
		{
			//format code is messed up.  Assume the file is synthetic so we can open and write to it.
			Nsamps = 1000;
			Srate = 2;
			Ntraces = 1;
			Fcode = 2;
			TraceBytes = Nsamps * 4 + 240;
		}
		else
		{
			// This second read is needed because the first one always used high byte order, and
			// GetFormatCode may have just switched to low byte order. The binary header must be
			// re-read so that every short, the sample rate included, is swapped the same way.
			if (!ReadSegyShort(BinHead, 3200))
			{
				Valid = false;
				return;
			}
			GetNumberOfSamples();
			GetSrate(BinHead);
			// The order here matters. GetNtraces and CheckCode5 compare Fcode against the file's
			// own codes (3, 5, 8) and use Nsamps. So they must run after GetNumberOfSamples and
			// before SetFormatCode replaces Fcode with an internal constant.
			GetNtraces();  //need to call after setting byte order
			Trace = 1;     //current trace is the first trace
			SeisxFlag = isSeisx();  //check for SEISX format
			// From here on, Fcode holds one of the internal constants (SHORT_INT..SINGLE_BYTE),
			// not the code stored in the file. FormatCode, GetBytesPerSample and
			// SetSamplesPerTrace all expect the internal value.
			SetFormatCode();		//adjust format code
		}

		//create segy handler for this file
		if (hndlr)
			Shandler = new SegyHandler(sgyfile, TraceBytes, Ntraces, HighByte);
		else
			Shandler = null;
	
		//initialize Info object.  It holds info for export of segy to ascii text
		Info = new SegyInfo();
	
	}
	
	//
	//	Opens requested file.
	//  Returns file as read/write if possible.  Otherwise opens read only
	//	
	private boolean OpenFile(File f)
	{
		try
		{
			// The 3200-byte text header and the 400-byte binary header take 3600 bytes, so a file
			// needs at least one byte more.
			if (f.length() <= 3600)
			{
				InvalidFile = "File length only " + f.length() + " bytes";
				return false;
			}	
			
			if (!f.canRead())
			{
				InvalidFile = "Can't read file";
				return false;
			}
				
			if (f.canWrite())
			{
				ReadOnly = false;
				sgyfile = new RandomAccessFile(f, "rw");
				return true;			
			}
			
			ReadOnly = true;
			sgyfile = new RandomAccessFile(f, "r");
	
			return true;
		}
		catch(IOException e)
		{
				System.out.println("IoException.  " + e.getMessage());
				try
				{
					sgyfile = new RandomAccessFile(f, "r");
					if (sgyfile == null)
						return true;
					else
					{
						ReadOnly = true;
						return true;
					}
				}
				catch(IOException e2)
				{
					System.out.println("IoException when opening read-only file  " + e2.getMessage());
					InvalidFile = "Error opening read only file";
					return false;
				}
		}
	}
		
	//
	//	Gets number of samples per trace
	//  If number of samples = 0, gets number of samples per trace original
	//
	private void GetNumberOfSamples()
	{
		// Bytes 3220-3221 hold samples per trace and 3222-3223 the original count. Both are read
		// unsigned, 0 to 65535. Example: bytes 03 E8 give 1000. If the read fails, the buffer
		// stays zero and Nsamps ends up 0.
		Nsamps = 0;
		byte[] buff = new byte[4];
		
		try
		{
			sgyfile.seek(3220);
			sgyfile.readFully(buff);
		}
		catch(IOException e) { }
		
		//if current byte order is low byte, swap the bytes
		if (!HighByte)
		{
			byte tmp = buff[1];
			buff[1] = buff[0];
			buff[0] = tmp;
			
			tmp = buff[3];
			buff[3] = buff[2];
			buff[2] = tmp;
		}
		int firstByte = (0xff & buff[0]);
		int secondByte = (0xff &buff[1]);
		Nsamps = (firstByte << 8) | 
		 	     (secondByte); 
		
		if (Nsamps == 0)
		{
			firstByte = (0xff & buff[2]);
			secondByte = (0xff &buff[3]);
			Nsamps = (firstByte << 8) | 
	 	             (secondByte);
		}
	}
	
	//
	//	Converts the external (file) format code to the internal format code.
	//
	private void SetFormatCode()
	{
		
		switch(Fcode)
		{
			case    1:
				if (GetSeisxFlag() != 0x5a && GetSeisxFlag() != 0x5b)
					Fcode = IBM_FLOAT;
				else
					Fcode = IEEE_FLOAT;
				break;
				
			case 2:
				Fcode = LONG_INT;
				break;
				
			case 3:
				Fcode = SHORT_INT;
				break;
				
			case 5:
				if (CheckCode5())
					Fcode = SINGLE_BYTE;
				else
					Fcode = IEEE_FLOAT;
				break;
				
			case 6:
				if (GetSeisxFlag() != 0x5a && GetSeisxFlag() != 0x5b)
					Fcode = IEEE_FLOAT;
				else
					Fcode = IBM_FLOAT;
				break;
				
			case 8:
				Fcode = SINGLE_BYTE;
				break;
				
			default:
				Fcode = IBM_FLOAT;
		}
	}
	
	//
	//	Gets format code from binary header.
	//  If the format code is not within 1 thru 255, tries the low byte order,
	//	and if the swapped code is within 1 thru 10, sets low byte order.
	//	Otherwise the format code is invalid.
	//	
	private boolean GetFormatCode(short[] BinHead,  boolean hndlr)
	{
		//get format code
		Fcode = BinHead[12];
		if (Fcode < 1 || Fcode > 255)
		{
			//try low byte order
			Fcode = ByteSwap2(Fcode);
			// After the swap, only codes 1 through 10 are accepted. A zero code stays zero when
			// swapped, so it is rejected.
			if (Fcode <= 0 || Fcode > 10)
			{
				InvalidFile = "Invalid format code of " + Fcode;
				return false;
			}
			else
			{
				HighByte = false;
			}
		}	
		return true;
	}
	//
	//	Gets number of samples per trace
	//	If number of samples = 0, gets number of samples per trace original
	//
	private void GetNsamps(short[] BinHead)
	{
		Nsamps = BinHead[10];
		if (Nsamps == 0)
			Nsamps = BinHead[11];
	}
	
	//
	//	Gets sample rate
	//	If sample rate = 0, gets original sample rate
	//	
	private void GetSrate(short[] BinHead)
	{
		Srate = BinHead[8];
		if (Srate == 0)
			Srate = BinHead[9];
	}
	
	//
	//	Gets number of traces in file by dividing file size (less the 3600 byte headers) by number of bytes per trace
	//	
	private void GetNtraces()
	{
		int sampsize = 4;
		long fsize = 0;
		if (Fcode == 3)
			sampsize = 2;
		else if (Fcode == 5 && CheckCode5())
			sampsize = 1;
		else if (Fcode == 8)
			sampsize = 1;
		
		try
		{
			fsize = sgyfile.length();
		}
		catch(IOException e) { }
		
		TraceBytes = Nsamps * sampsize + 240;
		Ntraces = (int)((fsize - 3600)/TraceBytes);
	}
	
	//
	// Gets length of file and checks to see if it is a multiple of (#samples * 1) + trace header OR of (#samples * 4) + trace header.
	//  Returns true for single byte samples and false for Ieee float samples
	private boolean CheckCode5()
	{
		// Both layouts are tried against the data length after the 3600 header bytes. Example with
		// 1000 samples: IEEE traces are 4240 bytes and single-byte traces are 1240 bytes. If the
		// length fits both, the 4-byte test comes first and wins.
		boolean SingleByte = true;
		boolean neither = true;
		long len  = 0;
		try
		{
			len = sgyfile.length() - 3600;
		}
		catch(IOException e) { }
		
		long ntr = len/(Nsamps * 4 + 240);
		if (ntr * (Nsamps * 4 + 240) == len)
		{
			SingleByte = false;
			neither = false;
		}
		else
		{
			ntr = len/(Nsamps + 240);
			if (ntr * (Nsamps + 240) == len)
			{
				SingleByte = true;
				neither = false;
			}
		}
		
		// When neither layout fits, the method still returns true (single byte) but marks the file
		// invalid. For code 5 this method runs from both GetNtraces and SetFormatCode, so the
		// warning is shown twice.
		if (neither )
		{
			if (!Silent)
				JOptionPane.showMessageDialog(null, "Format code 5 denotes either single byte (CSEG) or IEEE float (SEG) sample format.\n" +
					              "Neither seems to be the case with this file\n", "Format code error", JOptionPane.WARNING_MESSAGE);
			else
				System.out.println("File " + FileName + " Format code 5 denotes either single byte (CSEG) or IEEE float (SEG) sample format.\n" +
					              "Neither seems to be the case with this file");

			InvalidFile = "Invalid format code 5. Data is neither 8 bit integer nor IEEE float";
			Valid = false;
		}
		
		return SingleByte;
				
	}

	//
	//	Checks byte location 3599 to see if its value is between 0x5a and 0x5c.
	//	"Z", "[" and "\"
	//	
	private boolean isSeisx()
	{
		byte flag = 0;
		try
		{
			sgyfile.seek(3598);
			flag = sgyfile.readByte();
			return (flag == 0x5a || flag == 0x5b || flag == 0x5c);
		}
		catch(IOException e) { return false; }
	}
	

		
	//
	//	Reads array of shorts from file at given offset
	//	
	private boolean ReadSegyShort(short[] ShortArray, int Offset)
	{
		// DataInputStream reads big-endian; shorts are swapped afterwards when the file is low
		// byte order.
		short sval = 0;
		byte[] readbuff = new byte[ShortArray.length * 2];
		
		try
		{
			sgyfile.seek(Offset);
			sgyfile.readFully(readbuff);
			DataInputStream  buff = new DataInputStream(new ByteArrayInputStream(readbuff));
			for (int i = 0; i < ShortArray.length; i++)
			{
				sval = buff.readShort();
				if (!HighByte)
					sval = ByteSwap2(sval);
				ShortArray[i] = sval;
			}
		}
		catch(IOException e)
		{
			System.out.println("ReadSegyShort:  File:  " + FileName +  "   Exception " + e.getMessage());
			try
			{
				sgyfile.close();
			}
			catch ( IOException ce)
			{
				System.out.println("Failed to close file " + FileName);
			}
			
			InvalidFile = "Can't read binary header";
			return false;
		}
		
		return true;
	}
		

	//
	//	byte swap of short for changing endian-ness
	//	
	private short ByteSwap2(short value)
	{
	    int b1 = value & 0xff;
	    int b2 = (value >> 8) & 0xff;
	
	    return (short) (b1 << 8 | b2 << 0);
	}
	
	//
	//	byte swap of int for changing endian-ness
	//	
	private int ByteSwap4(int value)
	{
	    int b1 = (value >> 0) & 0xff;
	    int b2 = (value >> 8) & 0xff;
	    int b3 = (value >> 16) & 0xff;
	    int b4 = (value >> 24) & 0xff;
	    return b1 << 24 | b2 << 16 | b3 << 8 | b4 << 0;
	}
	
	//
	//	Converts IBM float to IEEE float
	//	
	private static float Ibm2Ieee(float fval) 
	{
		int flag = 0;
	  	int ival = Float.floatToIntBits(fval);
	  	flag = ival & 0x80000000;
	  	int exp = (ival & 0x7f000000) >> 24;
	  	exp = (exp - 64) << 2;
	  	int mantissa = ival & 0x00ffffff;
	
	  	if (mantissa != 0) 
	  	{
	  		while ((mantissa & 0x00800000) == 0) 
	  		{
	  			--exp;
	  			mantissa <<= 1;
	  		}
	  	  	mantissa &= 0x007fffff;
	  	  	exp += 126;  //bias
	
	  	  	if (flag != 0) mantissa |= 0x80000000;
	  	  	mantissa |= (exp << 23);
		}
	  	return Float.intBitsToFloat(mantissa);
	}
	
	//
	//	Converts IEEE float to IBM float
	//	
	private static float Ieee2Ibm(float fval)
	{
		int exp = 0;
		int in = Float.floatToIntBits(fval);
		
		
		if (in == 0)
			return (float)in;
		
		exp = ((in & 0x7f800000) >> 23);
		exp = exp - 126;  //removing bias
	
		int mantissa = in & 0x007fffff;
	    // The fraction is shifted right once before the loop and left once after it. This leaves
	    // room for the implicit leading bit once it is made explicit.
	    mantissa = (mantissa | 0x00800000) >> 1;
		while((exp & 0x00000003) != 0x00000000)
		{
			exp++;
			mantissa = mantissa >> 1;
		}
		
		mantissa= mantissa << 1;	//put in actual bits
		exp = exp >> 2;
		exp = exp + 64;
	 	if ((in & 0x80000000) != 0)
	 		exp = exp | 0x80;
	
		mantissa = mantissa | (exp << 24);
		return Float.intBitsToFloat(mantissa);
	}
		
	//
	//	Convert string to ASCII characters equivalent of given EBCDIC string.
	//	
	public static void Ebc2Asc(byte[] ebcstr)
	{
		// The ebcdic and ascii tables are parallel by index. Each byte is converted in place by
		// linear search, and any byte not found becomes a space.
		byte ebcdic[] = 
		{
			(byte)0x40,(byte)0x4b,(byte)0x4c,(byte)0x4d,(byte)0x4e,(byte)0x50,(byte)0x5a,(byte)0x5b,(byte)0x5c,(byte)0x5d,(byte)0x5e,(byte)0x60,(byte)0x61,(byte)0x6b,
			(byte)0x6c,(byte)0x6d,(byte)0x6e,(byte)0x6f,(byte)0x79,(byte)0x7a,(byte)0x7b,(byte)0x7c,(byte)0x7d,(byte)0x7e,(byte)0x7f,(byte)0x81,(byte)0x82,(byte)0x83,
			(byte)0x84,(byte)0x85,(byte)0x86,(byte)0x87,(byte)0x88,(byte)0x89,(byte)0x91,(byte)0x92,(byte)0x93,(byte)0x94,(byte)0x95,(byte)0x96,(byte)0x97,(byte)0x98,
			(byte)0x99,(byte)0xa2,(byte)0xa3,(byte)0xa4,(byte)0xa5,(byte)0xa6,(byte)0xa7,(byte)0xa8,(byte)0xa9,(byte)0xc0,(byte)0xc1,(byte)0xc2,(byte)0xc3,(byte)0xc4,
			(byte)0xc5,(byte)0xc6,(byte)0xc7,(byte)0xc8,(byte)0xc9,(byte)0xd0,(byte)0xd1,(byte)0xd2,(byte)0xd3,(byte)0xd4,(byte)0xd5,(byte)0xd6,(byte)0xd7,(byte)0xd8,
			(byte)0xd9,(byte)0xe0,(byte)0xe2,(byte)0xe3,(byte)0xe4,(byte)0xe5,(byte)0xe6,(byte)0xe7,(byte)0xe8,(byte)0xe9,(byte)0xf0,(byte)0xf1,(byte)0xf2,(byte)0xf3,
			(byte)0xf4,(byte)0xf5,(byte)0xf6,(byte)0xf7,(byte)0xf8,(byte)0xf9,(byte)0xfa,(byte)0x0d,(byte)0x15
		};
		
		byte ascii[] =
		{
			(byte)0x20, (byte)0x2e, (byte)0x3c, (byte)0x28,(byte)0x2b, (byte)0x26, (byte)0x21, (byte)0x24,
			(byte)0x2a, (byte)0x29, (byte)0x3b, (byte)0x2d, (byte)0x2f, (byte)0x2c, (byte)0x25, (byte)0x5f,
			(byte)0x3e, (byte)0x3f, (byte)0x27, (byte)0x3a, (byte)0x23, (byte)0x40, (byte)0x2c, (byte)0x3d,
			(byte)0x22, (byte)0x61, (byte)0x62, (byte)0x63, (byte)0x64, (byte)0x65, (byte)0x66, (byte)0x67,
			(byte)0x68, (byte)0x69, (byte)0x6a, (byte)0x6b, (byte)0x6c, (byte)0x6d, (byte)0x6e, (byte)0x6f,
			(byte)0x70, (byte)0x71, (byte)0x72, (byte)0x73, (byte)0x74, (byte)0x75, (byte)0x76, (byte)0x77,
			(byte)0x78, (byte)0x79, (byte)0x7a, (byte)0x7b, (byte)0x41, (byte)0x42, (byte)0x43, (byte)0x44,
			(byte)0x45, (byte)0x46, (byte)0x47, (byte)0x48, (byte)0x49, (byte)0x7c, (byte)0x4a, (byte)0x4b,
			(byte)0x4c, (byte)0x4d, (byte)0x4e, (byte)0x4f, (byte)0x50, (byte)0x51, (byte)0x52, (byte)0x5c,
			(byte)0x53, (byte)0x54, (byte)0x55, (byte)0x56, (byte)0x57, (byte)0x58, (byte)0x59, (byte)0x5a,
			(byte)0x30, (byte)0x31, (byte)0x32, (byte)0x33, (byte)0x34, (byte)0x35, (byte)0x36, (byte)0x37,
			(byte)0x38, (byte)0x39, (byte)0x7c, (byte)0x0d, (byte)0x0a
		};
		
		int i = 0;
		int j = 0;
		int len = ebcstr.length;
		
		for (i = 0; i < len; i++)
		{
			for (j = 0; j < ebcdic.length; j++)
			{		
				if (ebcstr[i] == ebcdic[j])
				{
					ebcstr[i] = ascii[j];
					break;
				}
			}
			
			if (j == ebcdic.length)
				ebcstr[i] = ascii[0];		//put in space if not found	
		}
	}

	//
	//	Convert string to EBCDIC characters equivalent of given ASCII string.
	//	
	public static void Asc2Ebc(byte[] Ascstr)
	{
		int i, len, j;
		
		byte ebcdic[] = 
		{
			(byte)0x40,(byte)0x4b,(byte)0x4c,(byte)0x4d,(byte)0x4e,(byte)0x50,(byte)0x5a,(byte)0x5b,(byte)0x5c,(byte)0x5d,(byte)0x5e,(byte)0x60,(byte)0x61,(byte)0x6b,
			(byte)0x6c,(byte)0x6d,(byte)0x6e,(byte)0x6f,(byte)0x79,(byte)0x7a,(byte)0x7b,(byte)0x7c,(byte)0x7d,(byte)0x7e,(byte)0x7f,(byte)0x81,(byte)0x82,(byte)0x83,
			(byte)0x84,(byte)0x85,(byte)0x86,(byte)0x87,(byte)0x88,(byte)0x89,(byte)0x91,(byte)0x92,(byte)0x93,(byte)0x94,(byte)0x95,(byte)0x96,(byte)0x97,(byte)0x98,
			(byte)0x99,(byte)0xa2,(byte)0xa3,(byte)0xa4,(byte)0xa5,(byte)0xa6,(byte)0xa7,(byte)0xa8,(byte)0xa9,(byte)0xc0,(byte)0xc1,(byte)0xc2,(byte)0xc3,(byte)0xc4,
			(byte)0xc5,(byte)0xc6,(byte)0xc7,(byte)0xc8,(byte)0xc9,(byte)0xd0,(byte)0xd1,(byte)0xd2,(byte)0xd3,(byte)0xd4,(byte)0xd5,(byte)0xd6,(byte)0xd7,(byte)0xd8,
			(byte)0xd9,(byte)0xe0,(byte)0xe2,(byte)0xe3,(byte)0xe4,(byte)0xe5,(byte)0xe6,(byte)0xe7,(byte)0xe8,(byte)0xe9,(byte)0xf0,(byte)0xf1,(byte)0xf2,(byte)0xf3,
			(byte)0xf4,(byte)0xf5,(byte)0xf6,(byte)0xf7,(byte)0xf8,(byte)0xf9,(byte)0xfa,(byte)0x0d,(byte)0x15
		};
			
			
		byte ascii[] =
		{
			(byte)0x20, (byte)0x2e, (byte)0x3c, (byte)0x28,(byte)0x2b, (byte)0x26, (byte)0x21, (byte)0x24,
			(byte)0x2a, (byte)0x29, (byte)0x3b, (byte)0x2d, (byte)0x2f, (byte)0x2c, (byte)0x25, (byte)0x5f,
			(byte)0x3e, (byte)0x3f, (byte)0x27, (byte)0x3a, (byte)0x23, (byte)0x40, (byte)0x2c, (byte)0x3d,
			(byte)0x22, (byte)0x61, (byte)0x62, (byte)0x63, (byte)0x64, (byte)0x65, (byte)0x66, (byte)0x67,
			(byte)0x68, (byte)0x69, (byte)0x6a, (byte)0x6b, (byte)0x6c, (byte)0x6d, (byte)0x6e, (byte)0x6f,
			(byte)0x70, (byte)0x71, (byte)0x72, (byte)0x73, (byte)0x74, (byte)0x75, (byte)0x76, (byte)0x77,
			(byte)0x78, (byte)0x79, (byte)0x7a, (byte)0x7b, (byte)0x41, (byte)0x42, (byte)0x43, (byte)0x44,
			(byte)0x45, (byte)0x46, (byte)0x47, (byte)0x48, (byte)0x49, (byte)0x7c, (byte)0x4a, (byte)0x4b,
			(byte)0x4c, (byte)0x4d, (byte)0x4e, (byte)0x4f, (byte)0x50, (byte)0x51, (byte)0x52, (byte)0x5c,
			(byte)0x53, (byte)0x54, (byte)0x55, (byte)0x56, (byte)0x57, (byte)0x58, (byte)0x59, (byte)0x5a,
			(byte)0x30, (byte)0x31, (byte)0x32, (byte)0x33, (byte)0x34, (byte)0x35, (byte)0x36, (byte)0x37,
			(byte)0x38, (byte)0x39, (byte)0x7c, (byte)0x0d
		};
		
		len = Ascstr.length;
		// Only the ascii table's entries are searched. Where an ASCII byte appears more than once,
		// the first index wins.
		for (i = 0; i < len; i++)
		{
			for (j = 0; j < ascii.length; j++)
			{
				
				if (Ascstr[i] == ascii[j])
				{
					Ascstr[i] = ebcdic[j];
					break;
				}
			}
			
			if (j == ascii.length)
				Ascstr[i] = ebcdic[0];		//put in space if not found	
		}
	}
	
	//
	//	Returns format code
	//	
	public int FormatCode()
	{
		return Fcode;
	}
	
	//
	//	Returns number of bytes per trace (samples*bytes per sample + 240)
	//	
	public int BytesPerTrace()
	{
		return TraceBytes;
	}
	//
	//	Returns number of samples per trace
	//	
	public int SamplesPerTrace()
	{
		return Nsamps;
	}
	
	//
	//	Returns sample rate in microseconds
	//	
	public int SampleRate()
	{
		return Srate;
	}
	
	//
	//	Returns sample rate in milliseconds
	//	
	public float SampleRateInMilliSeconds()
	{
		float Fsrate = Srate;
		return Fsrate / 1000.0f;
	}
	
	//
	//	Returns sample rate in seconds
	//	
	public float SampleRateInSeconds()
	{
		float Fsrate = Srate;
		return Fsrate / 1000000.0f;
	}
	
	//
	//	True is high order byte of shorts or longs of file are most significant byte
	//	
	public boolean HighByteOrder()
	{
		return HighByte;
	}
	
	//
	//	Returns number of traces in file.
	//	
	public int NumberOfTraces()
	{
		return Ntraces;
	}
	
	//
	//	Returns total sample time of file in milliseconds
	//	
	public int RecordLength()
	{
		// Integer arithmetic truncates. Example: 1000 samples at 2000 µs give 2000 ms.
		return Nsamps * Srate / 1000;
	}
	
	//
	//	Sets bytes per trace to new value
	//	
	public void SetBytesPerTrace(int nb)
	{
		TraceBytes = nb;
		if (Shandler != null)
			Shandler.SetBytesPerTrace(nb);
	}

	//
	//	Sets sample rate to new value
	//
	public void SetSampleRate(int sr)
	{
		// Values outside the short range are truncated.
		Srate = (short)sr;
	}
	
	//
	//	Sets number of traces to new value
	//	
	public void SetNumberOfTraces(int ntr)
	{
		Ntraces = ntr;
		if (Shandler != null)
			Shandler.SetNumberOfTraces(ntr);
	}

	
	//
	//	sets Fcode to fc
	//	
	public void SetFormatCode(int fc)
	{
		Fcode = (short)fc;
	}
	
	//
	//	Returns number of bytes per sample based on format code
	//	
	public int GetBytesPerSample()
	{
		// LONG_INT, IBM_FLOAT and IEEE_FLOAT all take 4 bytes.
		if (Fcode == SINGLE_BYTE)
			return 1;
		else if (Fcode == SHORT_INT)
			return 2;
		else
			return 4;
	}
	
	//
	//	True if segy file is "seisx"
	//	
	public boolean IsSeisx()
	{
		return SeisxFlag;
	}
	
	//
	//	Sets SeisxFlag to input value
	//	
	public void SetSeisxFlag(boolean f)
	{
		SeisxFlag = f;
	}
	//
	//	True is file is read-only
	//	
	public boolean IsReadOnly()
	{
		return ReadOnly;
	}
	//
	//	Sets read only flag to input value
	//	
	public void SetReadOnly(boolean ro)
	{
		ReadOnly = ro;
	}

	//
	//	Returns flag indicating if file is valid
	//	Error message can be obtained by calling GetInvalidFile()
	//	
	public boolean IsValid()
	{
		return Valid;
	}
	
	//
	//  sets Valid flag to input value.
	//	
	public void SetValid(boolean v)
	{
		Valid = v;
	}
	
	//
	//	If file is invalid, returns reason.
	//	
	public String GetInvalidFile()
	{
		return InvalidFile;
	}

	//
	//	Sets InvalidFile to iv.
	//	
	public void SetInvalidFile(String iv)
	{
		InvalidFile = iv;
	}

	//
	//  Returns current trace number.
	//	
	public int GetTrace()
	{
		return Trace;
	}

	//
	//	Sets Trace to new value without actually reading file.
	//	
	public void SetTrace(int t)
	{
		Trace = t;
	}
	
	//
	//	Sets byte order of file.
	//	If high byte order (hb == true), high order byte (left most byte) of shorts and ints is most significant.
	//	If low byte order, low order byte (rightmost byte) is most siginicant.
	//	Also changes the byte order of the segy handler, if there is one.
	//	
	public void SetHighByteOrder(boolean hb)
	{
		// This changes only how bytes are interpreted from now on; the file is not rewritten.
		HighByte = hb;
		if (Shandler != null)
			Shandler.ChangeByteOrder(hb);
		
	}
	
	//
	//	Sets number of samples per trace to nsmps.
	//	Also sets total bytes per trace to maintain consistency
	//	
	public void SetSamplesPerTrace(int nsmps)
	{
		Nsamps = nsmps;
		if (Fcode == SHORT_INT)
			TraceBytes = 240 + Nsamps * 2;
		else if (Fcode == SINGLE_BYTE)
			TraceBytes = 240 + Nsamps;
		else
			TraceBytes = 240 + Nsamps *4;
	}
	
	//
	//	Sets record length by setting number of samples to length/sample rate.
	//	Record length must be in milliseconds.
	//	
	public void SetRecordLength(int length)
	{
		SetSamplesPerTrace((int)(length/this.SampleRateInMilliSeconds()));
	}
	
	//
	//	Gets SEISX format flag.
	//	
	public  byte GetSeisxFlag()
    {
		byte flag = 0;
		try
		{
			sgyfile.seek(3598);
			flag = sgyfile.readByte();
		}
		catch(IOException e) { return 0;}
		// Any byte outside 0x5a-0x5c returns 0. Bytes of 0x80 and above are negative in Java and
		// also become 0.
		if (flag < 0x5a || flag  > 0x5c)
			flag = 0;
		return flag;
    }
	
	
	public boolean Seisx3D()
	{
		int geom3d = 0;
		Shandler.ReadBinaryHeader();
		// This call and GetEpsgCode pass 0-based offsets straight to the handler. The public
		// wrappers below subtract 1 from 1-based offsets.
		geom3d = Shandler.ReadBinaryInt(392);
		
		return (geom3d == 3);
		
	}
	
	//
	//	Method to read a buffer of shorts from either the binary or trace header.
	//	
	public  void ReadSegy(int view, short[] buff)
    {
    	if (view == 1)
    	{
    		Shandler.ReadBinaryHeader();
    		Shandler.ReadBinaryShorts(0,buff);
    	}
    	else if (view == 2)
    	{
    		Shandler.ReadTrace(Trace);
    		Shandler.ReadTraceShorts(0,buff);
    	}
    	else if (view == 3)
    	{
    		Shandler.ReadTrace(Trace);
    		Shandler.ReadTraceShorts(240,buff);
    	}
    }
    
	
	//
	//	Method to read a buffer of ints from either the binary or trace header.
	//	
    public  void ReadSegy(int view, int[] buff)
    {
    	if (view == 1)
    	{
    		Shandler.ReadBinaryHeader();
    		Shandler.ReadBinaryInts(0,buff);
    	}
    	else if (view == 2)
    	{  	 //trace header
    		Shandler.ReadTrace(Trace);
    		Shandler.ReadTraceInts(0,buff);
    	}
    	else if (view == 3)
    	{	//trace data
    		Shandler.ReadTrace(Trace);
    		Shandler.ReadTraceInts(240,buff);
    	}  		
    }
    
    public  void ReadSegy(int view, boolean ibm, float[] buff)
    {
    	if (view == 1)
    	{
    		Shandler.ReadBinaryHeader();
    		Shandler.ReadBinaryFloats(0,buff, ibm);
    	}
    	else if (view == 2)
    	{
    		Shandler.ReadTrace(Trace);
    		Shandler.ReadTraceFloats(0,buff, ibm);
    	}
    	else if (view == 3)
    	{
    		Shandler.ReadTrace(Trace);
    		Shandler.ReadTraceFloats(240,buff, ibm);
    	}
    }
    
	//
	//	Method to read a buffer of bytes from either the ebcdic header, binary header or trace header.
	//	
    public  void ReadSegy(int view, byte[] buff)
    {
    	if (view == 0)
    	{
    		Shandler.ReadEbcdicHeader();
    		Shandler.ReadEbcdicBytes(0, buff);
    	}
    	else if (view == 1)
    	{
    		Shandler.ReadBinaryHeader();
    		Shandler.ReadBinaryBytes(0,buff);
    	}
    	else if (view == 2)
    	{
    		Shandler.ReadTrace(Trace);
    		Shandler.ReadTraceBytes(0,buff);
    	}
    	else if (view == 3)
    	{
    		Shandler.ReadTrace(Trace);
    		Shandler.ReadTraceBytes(240, buff);
    	}
    }
    
    //
	//	Method to write Seisx format flag to the binary header, adjusting the format code if needed
	//	
    public void WriteSeisxFlag(byte[] flag)
    {
    	int Offset = 24;   //format code offset in binary header
    	
		Shandler.ReadBinaryHeader();

		//format code needs to change
		if (Fcode == IEEE_FLOAT)
		{	
			if (flag[0] == 0x5b)  //change to format code 1
			{
				short code = 1;
				Shandler.WriteBinaryShort(Offset, code);
			}
			else if (flag[0] == 0x5c)	//change to format code 6
			{
				short code = 0x6;
				Shandler.WriteBinaryShort(Offset, code);
			}
					
		}
		else if (Fcode == IBM_FLOAT)
		{
			if (flag[0] == 0x5b)	//change to format code 6
			{
				short code = 0x6;
				Shandler.WriteBinaryShort(Offset, code);
			}
			else if (flag[0] == 0x5c)	//change to format code 1
			{
				short code = 1;
				Shandler.WriteBinaryShort(Offset, code);
			}
		}	
		
		// Binary-header offset 398 is file byte 3598, the same byte that isSeisx and GetSeisxFlag
		// read. Only flag[0] decides the format code.
		Offset = 398;
		Shandler.WriteBinaryBytes(Offset, flag);
		Shandler.WriteBinaryHeader();
    }
    
	//
	//	Method to write a buffer of bytes to either the ebcdic header, binary header or trace header.
	//	
    public  void WriteSegy(int view, byte[] buff)
    {
    	// Each header is read before the partial write, so bytes outside buff keep their file
    	// values.
    	long Offset = 0;
    	if (view == 0)	//ebcdic header
    	{
    		Shandler.ReadEbcdicHeader();
    		Shandler.WriteEbcdicBytes(0,buff);
    		Shandler.WriteEbcdicHeader();
    	}
    	else if (view == 1)	//binary header
    	{
    		Shandler.ReadBinaryHeader();
    		Shandler.WriteBinaryBytes(0,buff);
    		Shandler.WriteBinaryHeader();
    	}
    	else if (view == 2)	//trace header
    	{
    		Shandler.ReadTrace(Trace);
    		Shandler.WriteTraceBytes(0,buff);
    		Shandler.WriteTrace(Trace);
    	}
    	else if (view == 3)	//trace data
    	{
    		Shandler.ReadTrace(Trace);
    		Shandler.WriteTraceBytes(240,buff);
    		Shandler.WriteTrace(Trace);
    	}
    }
    
    //
	//	Method to read a value of type format from either the binary header or from a trace.
	//  The value is read from Offset bytes into either the binary header or trace.
	//	Note that unlike ReadSegy and WriteSegy that accept byte arrays, the offset is relative to 1.  
	//	Thus offset == 3 points to 3rd byte of header or trace.
	//	
    public  double ReadSegyValue(int view, int format, int offset, int trace)
    {
    	// Views follow EBCHEAD..TABLE. TABLE (4) reads the trace header like TRACE, and view 3
    	// adds the 240-byte trace header. The trace argument is used, not the current Trace.
    	offset--;  //convert offset to zero ref.
    	double dval = 0.0;
    	
    	if (view == 1)
    	{
    		Shandler.ReadBinaryHeader();
    		dval = Shandler.ReadBinaryValue(offset,format);
    	}
    	else if (view == 2 || view == 4)
    	{
    		Shandler.ReadTrace(trace);
    		dval = Shandler.ReadTraceValue(offset,format);
    	}
    	else if (view == 3)
    	{
    		Shandler.ReadTrace(trace);
    		dval = Shandler.ReadTraceValue(offset + 240,format);
    	}
    	
    	return dval;
    }
    
    //
    //	Method to write a value of type format to a location Offset bytes into either the binary header or a trace. 
    //	Note that unlike ReadSegy and WriteSegy that accept byte arrays, the offset is relative to 1.
    //	Thus offset == 3 points to 3rd byte and so on.
    //    
    public  void WriteSegyValue(double dval,int view, int format, int offset, int trace)
    {
    	// Unlike ReadSegyValue, view 4 writes nothing here.
    	offset--;
    	if (view == 1)
    	{
    		Shandler.ReadBinaryHeader();
    		Shandler.WriteBinaryValue(offset,dval,format);
    		Shandler.WriteBinaryHeader();
    	}
    	else if (view == 2)
    	{
    		Shandler.ReadTrace(trace);
    		Shandler.WriteTraceValue(offset,dval,format);
    		Shandler.WriteTrace(trace);
    	}
    	else if (view == 3)
    	{
    		Shandler.ReadTrace(trace);
    		Shandler.WriteTraceValue(offset + 240, dval,format);
    		Shandler.WriteTrace(trace);
    	}
    	
    }
    
    //
    //	Returns an object that contains X an Y values of headers from StartTrace to EndTrace.
    //	
    public Xys ReadXys(int format, int xoffset, int yoffset, int StartTrace, int EndTrace)
    {
    	// The trace range is inclusive and 1-based. For example, traces 5 to 9 give 5 entries. The
    	// x and y offsets are 1-based.
    	int ntr = EndTrace - StartTrace + 1;
    	Xys xy = new Xys(ntr);
    	
    	for (int i = 0; i < ntr; i++)
    	{
    		Shandler.ReadTrace(StartTrace);
    		double x = Shandler.ReadTraceValue(xoffset - 1, format);
    		double y = Shandler.ReadTraceValue(yoffset - 1, format);
    		xy.SetXY(x, y, i);
    		StartTrace++;
    	}
    	
    	return xy;
   	
    }
    
    //
    //	Method to write X and Y values to trace headers from StartTrace to EndTrace.
	//	
    public  void WriteXys(Xys xybuff,  int format, int xoff, int yoff, int StartTrace, int EndTrace)
    {
    	int ntr = EndTrace - StartTrace + 1;
    	
    	for (int i = 0; i < ntr; i++)
    	{
    		Shandler.ReadTrace(StartTrace);
    		Shandler.WriteTraceValue(xoff - 1, xybuff.GetX(i), format);
    		Shandler.WriteTraceValue(yoff - 1, xybuff.GetY(i), format);
    		Shandler.WriteTrace(StartTrace);
    		StartTrace++;
    	}
    }

    
    //
	//	Reads byte at specified offset of binary header.
	//	
    public  byte ReadBinaryByte(int EditByte)
    {
    	Shandler.ReadBinaryHeader();
    	return Shandler.ReadBinaryByte(EditByte - 1);
    }
    
    //
	//	Reads bytes at specified offset of binary header.
	//	
    public  void ReadBinaryBytes(int EditByte, byte[] buff)
    {
    	// Unlike the other binary readers, this does not re-read the binary header first. The
    	// caller must have called ReadBinaryHeader.
    	Shandler.ReadBinaryBytes(EditByte - 1, buff);
    }
    

    //
	//	Reads short at specified offset of binary header.
	//	
    public short ReadBinaryShort(int EditByte)
    {
     	Shandler.ReadBinaryHeader();
    	return Shandler.ReadBinaryShort(EditByte - 1);
    }

    //
	//	Reads int at specified offset of binary header.
	//	
    public  int ReadBinaryInt(int EditByte)
    {
    	Shandler.ReadBinaryHeader();
    	return Shandler.ReadBinaryInt(EditByte - 1);
   }

    //
	//	Reads float (4 byte) at specified offset of binary header.  ibm selects IBM or IEEE floating point format
	//	
    public  float ReadBinaryFloat(int EditByte, boolean ibm)
    {
     	Shandler.ReadBinaryHeader();
    	return Shandler.ReadBinaryFloat(EditByte - 1, ibm);   	
    }

    
    
    //
	//	Reads unsigned short at specified offset of binary header.
	//	
    public int ReadBinaryUnsignedShort(int EditByte)
    {
    	Shandler.ReadBinaryHeader();
    	return Shandler.ReadBinaryUnsignedShort(EditByte - 1);
    }
    
     public  void WriteBinaryUnsignedShort(int EditByte, int value)
    {
    	Shandler.ReadBinaryHeader();
    	Shandler.WriteBinaryUnsignedShort(EditByte - 1, value);
    	Shandler.WriteBinaryHeader();
    }

    //
	//	Reads value of binary header with specified format as double.
	//	
    public double ReadBinaryValue(int EditByte, int format)
    {
     	Shandler.ReadBinaryHeader();
    	return Shandler.ReadBinaryValue(EditByte - 1, format);  	
    }
    
   
    //
	//	Reads fbuff.length samples from given trace in the requested format.
	//	

	public boolean ReadSamples(float[] fbuff, int format, int trace)
	{
		// A buffer shorter than the trace is allowed; only one longer than Nsamps is refused. This
		// dialog is shown even when Silent is set.
		if (Nsamps < fbuff.length)
		{
			JOptionPane.showMessageDialog(null, "Number of samples in trace is less than buffer size", "Segy.ReadSamples", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		Shandler.ReadTrace(trace);
		Shandler.ReadTraceSamples(fbuff, format);
		return true;
	}   
	
    public double ReadSample(int format, int trace, int sample)
    {
    	// The sample number is 1-based, and the byte size per sample is derived from TraceBytes.
    	// Example: TraceBytes 4240 and 1000 samples give 4 bytes, so sample 3 is read at 240 + 8 =
    	// 248. Nsamps must be nonzero here.
    	sample = (sample - 1) * ((TraceBytes - 240)/Nsamps);
    	double buff = 0.0;
    	Shandler.ReadTrace(trace);
    	buff = Shandler.ReadTraceValue(sample + 240, format);
    	
    	// Infinite results are folded into NaN, so callers need to test only isNaN.
    	if (Double.isInfinite(buff)  || Double.isNaN(buff))
			buff = Double.NaN;
    	return buff;
    }
    
  
    
    //
	//	returns seisx description from ebcdic header
	//	
	public String GetSeisxDescription()
	{
		String Description = "";
		
		//check for SEISX flag
		if (isSeisx())
		{
			//get description
			Description = ReadString(0,3120,80);
			if (Description.indexOf((int)0) != -1)	//remove ending 0
				Description = Description.substring(0, Description.indexOf((int)0));
		}
		else if (!Silent)
			JOptionPane.showMessageDialog(null, new String("File " + FileName + " is not in SeisX format.\nCannot get description\nReturning blank string"), "Segy.GetSeisxLinename", JOptionPane.ERROR_MESSAGE);
		else
			System.out.println("File " + FileName + " is not in SeisX format.\nCannot get description\nReturning blank string");	
		
	

		return Description;
	}
	
	public String GetSeisxLineName()
	{
		String LineName = "";
		
		//check for SEISX flag
		if (isSeisx())
		{
			//get the name
			LineName = ReadString(1,301,20);
			if (LineName.indexOf((int)0)  != -1)
				LineName = LineName.substring(0,LineName.indexOf((int)0));
		}
		else if (!Silent)
			JOptionPane.showMessageDialog(null, new String("File " + FileName + " is not in SeisX format.\nCannot get internal line name\nReturning blank string"), "Segy.GetSeisxLinename", JOptionPane.ERROR_MESSAGE);
		else
			System.out.println("File " + FileName + " is not in SeisX format.\nCannot get internal line name\nReturning blank string");

		return LineName;
	}
	
	public String GetDevonLineId()
	{
		byte[] buff = new byte[12];
		
		Shandler.ReadBinaryHeader();
		Shandler.ReadBinaryBytes(0, buff);
		// Same printable-range filter as ReadString, applied to the first 12 binary-header bytes.
		for (int i = 0; i < buff.length; i++)
		{
			if (buff[i] < 0x20 || buff[i] > 0x7d)
				buff[i] = 0x20;
		}
		
		return new String(buff);
	}
	
	//
	//	Gets reference standard code from Binary header at offset 160
	//	
	public int GetEpsgCode()
	{
	
		Shandler.ReadBinaryHeader();
		return (int)Shandler.ReadBinaryInt(160);
	}
	
	public void SetEpsgCode(int code)
	{
	
		Shandler.ReadBinaryHeader();
		Shandler.WriteBinaryInt(160,code);
		Shandler.WriteBinaryHeader();
	}
	
	
    public String ReadString(int view, int offset, int size)
	{
		byte[] buff = new byte[size];
		
		if (view == 1)
		{
			Shandler.ReadBinaryHeader();
			Shandler.ReadBinaryBytes(offset - 1, buff);
		}
		else if (view == 0)
		{
			Shandler.ReadEbcdicHeader();
			Shandler.ReadEbcdicBytes(offset - 1, buff);
		}
		else
			return null;

		//clear any non printable characters
		for (int i = 0; i < buff.length; i++)
		{
			if (buff[i] < 0x20 || buff[i] > 0x7d)
				buff[i] = 0x20;
		}
		
		return new String(buff);
	}
    
    //
	//	Reads character string of length size bytes at offset from beginning of file header.
	//	view == 1 reads String from binary header, view == 0 from ebcdic header, otherwise returns null.
	//	If ebcdic is true, converts string from EBCDIC to ASCII
	//	
	public String ReadString(int view, int offset, int size, boolean ebcdic)
	{
		byte[] buff = new byte[size];
		
		if (view == 1)
		{
			Shandler.ReadBinaryHeader();
			Shandler.ReadBinaryBytes(offset - 1, buff);
		}
		else if (view == 0)
		{
			Shandler.ReadEbcdicHeader();
			Shandler.ReadEbcdicBytes(offset - 1, buff);
		}
		else
			return null;
		
		if (ebcdic)
			Ebc2Asc(buff);
	
		//clear any non printable characters
		for (int i = 0; i < buff.length; i++)
		{
			if (buff[i] < 0x20 || buff[i] > 0x7d)
				buff[i] = 0x20;
		}
		
		return new String(buff);
	}

	//
	//	Writes character string at offset from beginning of file header.
	//	view == 1 writes String to binary header,  otherwise to ebcdic header.
	//	Assumes string has already been converted to ebcdic if necessary.
	//	
	public void WriteString(String str, int view, int offset)
	{
		byte[] buff = new byte[str.length()];
		// Bytes come from the platform charset. Offset is 1-based, and any view other than 1 goes
		// to the EBCDIC header.
		buff = str.getBytes();
		
		if (view == 1) //binary header
		{
			Shandler.ReadBinaryHeader();
			Shandler.WriteBinaryBytes(offset - 1, buff);
			Shandler.WriteBinaryHeader();
		}
		else 		//ebcdic header
		{
			Shandler.ReadEbcdicHeader();
			Shandler.WriteEbcdicBytes(offset - 1, buff);
			Shandler.WriteEbcdicHeader();
		}
	}
	
	
	//
	//	Writes Line name (up to 31 bytes, zero padded) to seisx binary header
	//	
	public void WriteSxLname(String str)
	{
		long Offset = 3500;
		byte[] buff = new byte[31];
		byte b = 0;
        Arrays.fill(buff,b);

        byte[] buff2 = str.getBytes();
        // The name is capped at 31 bytes, and the rest of the field stays zero.
        int len = Math.min(31,str.length());
        for (int i = 0; i < len ; i++)
        	buff[i] = buff2[i];
		
		Shandler.ReadBinaryHeader();
		// The 0-based offset 300 matches GetSeisxLineName's 1-based 301.
		Shandler.WriteBinaryBytes(300, buff);
		Shandler.WriteBinaryHeader();
	}
	
	//
	//	Gets path of segy file
	//	
	public String GetFilePath()
	{
		return FileName;
	}
	
	//
	//	Gets file name with no path
	//	
	public String GetFileName()
	{
		return FileName.substring(FileName.lastIndexOf(File.separator) + 1);
	}
	
	//
	//	Sets name of given segy file.
	//	
	public void SetFileName(String fname)
	{
		FileName = fname;
	}
	
	//
	// checks Ebcdic header to see if "SGT" word is there.
	//	
	private boolean EditFlagSet()
	{
		byte[] flag = new byte[4];
		
		
		Shandler.ReadEbcdicHeader();
		Shandler.ReadEbcdicBytes(3120, flag);
		// The flag may be stored in ASCII or in EBCDIC. The second test converts the buffer in
		// place before comparing.
		String str = new String(flag);
		if (str.equals("SGT "))
			return true;
		else
		{
			//ebcdic string maybe
			Ebc2Asc(flag);
			str = new String(flag);
			return str.equals("SGT ");
		}
	}
	
	//
	//	Sets Sgt flag to ebcdic header
	//	
	public void  SetEditFlag(int fmt)
	{
		// Seisx files are never marked, because their description is read from the same EBCDIC
		// region.
		if (EditFlagSet() || SeisxFlag)
			return;  //flag is already set
		
		String flag = "SGT ";
		byte[] bflg = flag.getBytes();
		if (fmt == EBCDIC)
			Asc2Ebc(bflg);
		Shandler.ReadEbcdicHeader();
		Shandler.WriteEbcdicBytes(3120, bflg);
		Shandler.WriteEbcdicHeader();
	}
	
	//
	//	Clears edit flag from ebcdic header
	//	
	public void  ClearEditFlag(int fmt)
	{
		if (!EditFlagSet() || SeisxFlag)
			return;  //flag has already been cleared
		
		String flag = "    ";
		byte[] bflg = flag.getBytes();
		if (fmt == EBCDIC)
			Asc2Ebc(bflg);
		Shandler.ReadEbcdicHeader();
		Shandler.WriteEbcdicBytes(3120, bflg);
		Shandler.WriteEbcdicHeader();
	}
	
	//
	//	Gets minimum and maximum trace header values at byte position bpos over all traces
	//	
	public int[] GetMinMaxXline(int bpos, int fmt)
	{
		int[] xlines = new int[2];
		
		Shandler.ReadTrace(1);
		int min = (int)Shandler.ReadTraceValue(bpos - 1,fmt);
		int max = min;
		
		for (int t = 2; t <= NumberOfTraces(); t++)
		{
			Shandler.ReadTrace(t);
			int xline =  (int)Shandler.ReadTraceValue(bpos - 1, fmt);
			
			// This second read of the same trace-header value replaces the one just above. Traces
			// are counted 1 through NumberOfTraces.
			xline = (int)ReadSegyValue(TRACE, fmt, bpos, t);
			min = Math.min(min, xline);
			max = Math.max(max, xline);
		}
		
		xlines[0] = min;
		xlines[1] = max;
		
			
		return xlines;
	}
	

	public void FlushHandler()
	{
		
	}
	
	public SegyInfo GetSegyInfo()
	{
		return	Info;
	}
	
	public void SetSegyInfo(SegyInfo info)
	{
		Info = info;
		
	}

	
	public void SegyClose()
	{
		try
		{
			// Close errors are ignored, and calling this again is harmless.
			if (sgyfile != null)
				sgyfile.close();
		}
		catch(IOException e) { }
	}
	
	public void CloseSegy()
	{
		SegyClose();
	}
	
	public void ReadEbcdicHeader()
	{
		Shandler.ReadEbcdicHeader();
	}
		
	public void WriteEbcdicHeader()
	{
		Shandler.WriteEbcdicHeader();
	}
	
	public ByteBuffer GetEbcdicBuffer()
	{
		return Shandler.GetEbcdicBuffer();
	}
	
	public void CreateEbcdicBuffer(ByteBuffer ba)
	{
		
		Shandler.CreateEbcdicBuffer(ba);
	}
	
	public void  WriteEbcdicBytes(int Offset, byte[] buff)
	{
		Shandler.WriteEbcdicBytes(Offset - 1, buff);
	}
	
	public void ReadBinaryHeader()
	{
		Shandler.ReadBinaryHeader();
	}
	
	public void WriteBinaryHeader()
	{
		Shandler.WriteBinaryHeader();
	}
	
	public ByteBuffer GetBinaryBuffer()
	{
		return Shandler.GetBinaryBuffer();
	}
	
	public void CreateBinaryBuffer(ByteBuffer ba)
	{
		Shandler.CreateBinaryBuffer(ba);
	}
	
	public void WriteBinaryByte(int offset, byte value)
	{
		Shandler.WriteBinaryByte(offset - 1, value);
	}
	

	public void WriteBinaryShort(int offset, short value)
	{
		Shandler.WriteBinaryShort(offset - 1, value);
	}
	
	public void WriteBinaryInt(int offset, int value)
	{
		Shandler.WriteBinaryInt(offset - 1, value);
	}
	
	 public void WriteBinaryFloat(int offset, float value, boolean ibm)
	    {
		 Shandler.WriteBinaryFloat(offset - 1, value, ibm);     
	    }
	
	public void WriteBinaryBytes(int offset, byte[] buff)
	{
		Shandler.WriteBinaryBytes(offset - 1, buff);
	}
	
	public void ReadTrace(int tr)
	{
		Shandler.ReadTrace(tr);
	}
	
	public void WriteTrace(int tr)
	{
		Shandler.WriteTrace(tr);
	}
	
	public byte[] GetTraceBuffer()
	{
		return Shandler.GetTraceBuffer();
	}
	
	public void CreateTraceBuffer(byte[] ba)
	{
		Shandler.CreateTraceBuffer(ba);
	}
	
	public byte ReadTraceByte(int EditByte)
	{
		return Shandler.ReadTraceByte(EditByte - 1);
	}

	public void WriteTraceByte(int EditByte, byte value)
	{
		Shandler.WriteTraceByte(EditByte - 1, value);
		
	}
		
	public short ReadTraceShort(int EditByte)
	{
		return Shandler.ReadTraceShort(EditByte - 1);
	}
	
	 public int ReadTraceUnsignedShort(int EditByte)
	    {
	    	return Shandler.ReadTraceUnsignedShort(EditByte - 1);
	    }
	    
	 public void WriteTraceShort(int EditByte, short value)
    {
    	 Shandler.WriteTraceShort(EditByte - 1, value);
    }
    
	 public void WriteTraceUnsignedShort(int EditByte, int value)
    { 
    	 Shandler.WriteTraceUnsignedShort(EditByte - 1, value);
    }
    
	 public int ReadTraceInt(int EditByte)
    {
    	return Shandler.ReadTraceInt(EditByte - 1);
    }
    
    public void WriteTraceInt(int EditByte, int value)
    {
        Shandler.WriteTraceInt(EditByte - 1, value);
    }
    
    public float ReadTraceFloat(int EditByte, boolean ibm)
    {
    	return Shandler.ReadTraceFloat(EditByte - 1, ibm);
    }
    
    public void WriteTraceFloat(int EditByte, float value, boolean ibm)
    {
    	Shandler.WriteTraceFloat(EditByte - 1, value, ibm);
    }
    
    public void ReadTraceBytes(int EditByte, byte[] buff)
    {
    	Shandler.ReadTraceBytes(EditByte - 1, buff);
    }
    
    public void ReadTraceShorts(int EditByte, short[] buff)
    {
    	Shandler.ReadTraceShorts(EditByte - 1, buff);
    }
    
    public void ReadTraceInts(int EditByte, int[] buff)
    {
    	Shandler.ReadTraceInts(EditByte - 1, buff);
    }
    
    public void ReadTraceFloats(int EditByte, float[] buff, boolean ibm)
    {
    	Shandler.ReadTraceFloats(EditByte - 1, buff, ibm);
    }
    
    public void WriteTraceBytes(int EditByte, byte[] buff)
    {
    	Shandler.WriteTraceBytes(EditByte - 1, buff);
    }
    
    public void WriteTraceShorts(int EditByte, short[] buff)
    {
    	Shandler.WriteTraceShorts(EditByte - 1, buff);
    }
    
    public void WriteTraceInts(int EditByte, int[] buff)
    {
    	Shandler.WriteTraceInts(EditByte - 1, buff);
    }
    
    public void WriteTraceFloats(int EditByte, float[] buff, boolean ibm)
    {
        Shandler.WriteTraceFloats(EditByte - 1, buff, ibm);

    }
    
    public double ReadTraceValue(int EditByte, int Format)
    {
    	
    	return Shandler.ReadTraceValue(EditByte - 1, Format);

    }
    
    public void WriteTraceValue(int EditByte, double db, int Format)
    {
    	 Shandler.WriteTraceValue(EditByte - 1, db, Format);
    }
    
    public void ReadTraceSamples(float[] buff, int Format)
    {
    	Shandler.ReadTraceSamples(buff, Format);
    }
    
    public void WriteTraceSamples(float[] buff, int Format)
    {
    	Shandler.WriteTraceSamples(buff, Format);
    }
    
    public IOException SetSgyFileLength(long len)
    {
    	try
		{
			// Errors are returned rather than thrown, and null means success.
			sgyfile.setLength(len);
			return null;
		}
		catch(IOException e) { return e;}
    }
    
    public long GetSgyFileLength()
    {
    	try
		{
			// A read failure reports length 0.
			return sgyfile.length();
		}
		catch(IOException e) { return 0;}
    }
    
    public RandomAccessFile GetSgyFile()
    {
    	return sgyfile;
    }
    
    public IOException CreateSgyFile(File f)
    {
    	// Mode "rw" creates the file if it is absent. The previous sgyfile is replaced without
    	// being closed, so the handler must be rebuilt afterwards with CreateSegyHandler.
    	try
    	{
    		sgyfile = new RandomAccessFile(f, "rw");
    		return null;
    	}
    	catch(IOException e)
    	{
    		return e;
    	}
    }
    
    public void CreateSegyHandler()
    {
    	// The handler takes TraceBytes, Ntraces and HighByte as they are now, so set these first.
    	Shandler = new SegyHandler(sgyfile, TraceBytes, Ntraces, HighByte);
    }
}
