/*
 * Writes a 3D SEG-Y file by copying traces, one at a time, from an existing Segy_2 input. The
 * constructor creates the file and takes its sizes from the input. SetGeometry and SetupSegy3D
 * must then be called before any CopyTrace; SetupSegy3D copies the textual and binary headers,
 * picks the format code and the optional amplitude scalar. CopyTrace copies each trace, swapping
 * header bytes when byte orders differ, and rewrites inline, crossline and coordinate headers for
 * padded traces. CloseSegyFile sets the final length from the number of traces actually written.
 */
package Segy;

import MyUtils.MyArrays;

import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.JOptionPane;

public class SegyOutput3D extends Segy_2 {

    public int StartTime;
    public int EndTime;
    public int StartTrace, EndTrace;
    private int InlineStart, XlineStart;
    private float InlineDeltaX, XlineDeltaX, InlineDeltaY, XlineDeltaY;
    private int InlineStep, XlineStep;
    private float Xorigin, Yorigin;
    private final Segy_2 SegyIn;
    private final Container MyParent;
    private float Scalar;
    private int InlineByte, XlineByte, Xbyte, Ybyte, LnXlnFormat, XyFormat;
    private boolean Rpol;
    private int FormatCode;
    private short  nsamps;
    private short IeeeFloatCode, SingleByteCode;
    
    public SegyOutput3D(Container parent, File f, Segy_2 sgyin){
        super(f, false); //Output file
        MyParent = parent;
        SegyIn = sgyin;
        
        // If the file cannot be created, the error is shown and the constructor returns early, so
        // no sizes or default codes are set.
        IOException e = CreateSgyFile(f);
        if(e != null){
            JOptionPane.showMessageDialog(null, e.getMessage(), "File Write Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        //Set segy files parameters:        
        SetNumberOfTraces(SegyIn.NumberOfTraces());        
        SetFormatCode(SegyIn.FormatCode());
        SetBytesPerTrace(SegyIn.BytesPerTrace());
        SetHighByteOrder(SegyIn.HighByteOrder());
        SetSamplesPerTrace(SegyIn.SamplesPerTrace());
        SetSampleRate(SegyIn.SampleRate());
        SetSeisxFlag(SegyIn.IsSeisx());
        SetReadOnly(false);
        StartTrace = 1;
        EndTrace = NumberOfTraces();
        StartTime = 0;
        // For example, 1000 samples with a SampleRate of 4000 gives an EndTime of 4000.
        EndTime = SamplesPerTrace() * SampleRate() / 1000;
        // The length is computed in long so that large volumes do not overflow int; the 3600 extra
        // bytes are the 3200-byte textual header plus the 400-byte binary header that come before
        // the traces.
        long flen = (long)NumberOfTraces() * BytesPerTrace();
        flen += 3600;
        SetSgyFileLength(flen);
        //Default output format codes
        IeeeFloatCode = 6;
        SingleByteCode = 5;
    }

	/**
	 * Sets the codes written for internal formats 3 and 4 when not in Seisx mode; call it before
	 * SetupSegy3D, which reads them.
	 */
	public void OutputFormatCodes(int ieee, int single) {
		IeeeFloatCode = (short) ieee;
        SingleByteCode = (short) single;
	}

    /**
     * Only the start values and steps are stored; the end inline and crossline are accepted but
     * not kept.
     */
    public void SetGeometry(int instart, int inend, int xstart, int xend, float xorg, float yorg, 
            float inxspace, float inyspace, float xxspace, float xyspace, int inlnstep, int xlnstep){
        InlineStart = instart;
        XlineStart = xstart;
        Xorigin = xorg;
        Yorigin = yorg;
        InlineDeltaX = inxspace;
        XlineDeltaX = xxspace;
        InlineDeltaY = inyspace;
        XlineDeltaY = xyspace;
        InlineStep = inlnstep;
        XlineStep = xlnstep;
    }
    
    public void SetupSegy3D(boolean rpol, int inbyte, int xlnbyte, int xbyte, int ybyte, int lxfmt, int xyfmt, int ntr){
        InlineByte = inbyte;
        XlineByte = xlnbyte;
        Xbyte = xbyte;
        Ybyte = ybyte;
        LnXlnFormat = lxfmt;
        XyFormat = xyfmt;
        Rpol = rpol;
        SetNumberOfTraces(ntr);
        // The format code is cached so that every CopyTrace writes samples in the same format.
        FormatCode = FormatCode();
        SetTrace(1);
        StartTrace = 1;
        EndTrace = ntr;
        long flen = (long)ntr * BytesPerTrace();
        flen += 3600;
        SetSgyFileLength(flen);
        
//Copy ebcdic and binary headers from input file:
        //setup buffers:
        CreateSegyHandler();
        SegyIn.ReadEbcdicHeader();
        CreateEbcdicBuffer(SegyIn.GetEbcdicBuffer());
        WriteEbcdicHeader();
        SegyIn.ReadBinaryHeader();
        CreateBinaryBuffer(SegyIn.GetBinaryBuffer());
        // When byte orders differ, the copied 400-byte binary header is read back from byte 1,
        // swapped in place and rewritten.
        if(this.HighByteOrder() != SegyIn.HighByteOrder()){
            byte [] Buffer = new byte[400];
            ReadBinaryBytes(1, Buffer);
            if(SegyIn.IsSeisx())
                SwapSeisxBinaryHeader(Buffer);
            else
                SwapBinaryHeader(Buffer);
            WriteBinaryBytes(1, Buffer);
        }
        // Maps the internal format code to the code stored in the binary header: 0 becomes 3, 1
        // becomes 2, and 4 becomes SingleByteCode. For 2 and 3 the result depends on the Seisx
        // flag being 92. Any other value is written unchanged.
        short n = (short) FormatCode();
        switch (n)
        {
            case 0:  n = 3; break;
            case 1:  n = 2; break;
            case 2:  
                if(IsSeisx())
                    if(GetSeisxFlag() != 92)
                        n = 6;
                    else 
                        n = 1;
                else
                    n = 1;
                break;
            case 3:  
                if(IsSeisx())
                    if(GetSeisxFlag() != 92)
                        n = 1;
                    else 
                        n = 6;
                else
                    n = IeeeFloatCode;
                break;
            case 4:  n = SingleByteCode; break;
            default: break;
        }
        // Under the SEG-Y layout, header bytes 17 and 21 hold the sample interval and the sample
        // count, while 19 and 23 hold the field-recording copies of those values.
        this.WriteBinaryShort(17, (short)SampleRate());
        this.WriteBinaryShort(19, (short)SampleRate());
        this.WriteBinaryShort(21, (short)SamplesPerTrace());
        this.WriteBinaryShort(23, (short)SamplesPerTrace());
        this.WriteBinaryShort(25, n);    //format code
        this.WriteBinaryHeader();
        
//checks to see if we need to scale samples (useful to cut 32 bit range of input to 16 bit)
        SegyIn.GetTrace();
        // A Scalar of zero means the samples are not scaled; it changes only when the user answers
        // yes and the input peak falls outside the range.
        Scalar = 0.0f;
        if(FormatCode == SHORT_INT && SegyIn.FormatCode() != SHORT_INT){
            int opt = JOptionPane.showConfirmDialog(MyParent, "Scale samples to 16 bit range?", "Segy Export", 
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE );
            if(opt == JOptionPane.YES_OPTION){
                SegyPeakRmsAvg pra = new SegyPeakRmsAvg(SegyIn, StartTrace, EndTrace, 0, SegyIn.SamplesPerTrace());
                float peak = pra.GetPeak();
                // With a 16-bit target, a peak of 65534 gives a Scalar of 0.5, which shrinks the
                // samples to fit. A peak of 10 gives 3276.7, which stretches weak data. A peak
                // between 127 and 32767 leaves the samples unscaled.
                if(peak > 32767.0f || peak < 127.0f)
                    Scalar = 32767.0f / peak;
            }
        }
        else if(FormatCode == SINGLE_BYTE && SegyIn.FormatCode() != SINGLE_BYTE){
            int opt = JOptionPane.showConfirmDialog(MyParent, "Scale samples to 8 bit range?", "Segy Export", 
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE );
            if(opt == JOptionPane.YES_OPTION){
                SegyPeakRmsAvg pra = new SegyPeakRmsAvg(SegyIn, StartTrace, EndTrace, 0, SegyIn.SamplesPerTrace());
                float peak = pra.GetPeak();
                if(peak > 127.0f || peak < 50.0f)
                    Scalar = 127.0f / peak;
            }
        }
        
        nsamps = (short)SamplesPerTrace();
    }
    
    public boolean CopyTrace(int trace, int indx, int Inline, int Xline, boolean PaddedTrace, boolean DeadTrace){
        // The two buffers can differ in length when the output record is longer, so the copy stops
        // at the shorter length and the tail stays zero.
        float [] inbuff = new float[SegyIn.SamplesPerTrace()]; //input buffer
        float [] outbuff = new float[SamplesPerTrace()]; //output buffer (might need to pad final traces)
        byte  [] Buffer = new byte[240];
        
        // Positions this file at output slot indx before the input trace's buffer is copied in, so
        // the input header carries over.
        SetTrace(indx);
        SegyIn.ReadTrace(trace);
        CreateTraceBuffer(SegyIn.GetTraceBuffer());
        //Check byte order:
        if(this.HighByteOrder() != SegyIn.HighByteOrder()){
            this.ReadTraceBytes(1, Buffer);
            if(SegyIn.IsSeisx())
                SwapSeisxTraceHeader(Buffer);
            else
                SwapTraceHeader(Buffer);
            this.WriteTraceBytes(1, Buffer);
        }
        
        if(!DeadTrace){
            SegyIn.ReadTraceSamples(inbuff, SegyIn.FormatCode());
            if(RecordLength() > SegyIn.RecordLength())
                Arrays.fill(outbuff, 0.0f);
            System.arraycopy(inbuff, 0, outbuff, 0, Math.min(inbuff.length, outbuff.length));
            // Scaling comes before the polarity flip. For example, with Scalar 0.5 and Rpol set,
            // 200 becomes -100.
            if(Scalar != 0.0f)
                outbuff = MyArrays.ScaleValues(outbuff, Scalar);
            //Apply reverse polarity if requested
            if(Rpol)
                outbuff = MyArrays.ScaleValues(outbuff, -1.f);
        }
        else //DeadTrace
            Arrays.fill(outbuff, 0.0f);
        //if we end up padding the volume!!! 
        if(PaddedTrace)
            WriteTraceHeaderValues(Inline, Xline, DeadTrace);
        WriteTraceSamples(outbuff, FormatCode);
        WriteTrace(GetTrace());
        return true;
    }
    
    private void WriteTraceHeaderValues(int Inline, int Xline, boolean DeadTrace){

        // Each coordinate is the origin plus one step vector per inline and per crossline step.
        // For example, Xorigin 1000, InlineStart 100, InlineStep 2, InlineDeltaX 25 and Inline 104
        // give 2 steps, so 50 is added to X before the crossline term.
        float UtmX = Xorigin + (InlineDeltaX * (((float)Inline - InlineStart) / InlineStep)) +
                (XlineDeltaX * (((float)Xline - XlineStart) / XlineStep));
        float UtmY = Yorigin + (InlineDeltaY * (((float)Inline - InlineStart) / InlineStep)) +
                (XlineDeltaY * (((float)Xline - XlineStart) / XlineStep));
        
        //Write required header values
        WriteTraceValue(InlineByte, Inline, LnXlnFormat);
        WriteTraceValue(XlineByte, Xline, LnXlnFormat);
        WriteTraceValue(Xbyte, UtmX, XyFormat);
        WriteTraceValue(Ybyte, UtmY, XyFormat);
        // SEG-Y trace header byte 115 holds the sample count, and byte 29 holds the trace
        // identification code; code 2 marks a dead trace.
        WriteTraceShort(115, nsamps);
        if(DeadTrace){
            short flag = 2;
            WriteTraceShort(29, flag);
        }
    }
    
    public boolean CloseSegyFile(int ntr){
        // The length is recomputed from the traces actually written, ntr, which may differ from
        // the count given to SetupSegy3D. The method returns false only when setting the length
        // raised an IOException.
        IOException e = SetSgyFileLength((long)ntr * BytesPerTrace() + 3600);
        return !(e != null); 
    }

    /**
     * Swaps each 2-byte pair of the 400-byte binary header from offset 12 up to 400.
     */
    void SwapBinaryHeader(byte [] buff) {
        ByteSwap2(buff, 12, 400);
    }

    /**
     * The Seisx layout swaps 2-byte words up to offset 100 and 4-byte words in 100 to 300 and 320
     * to 396; the bytes in 300 to 320 and 396 to 400 are left as they are.
     */
    void SwapSeisxBinaryHeader(byte [] buff) {
        ByteSwap2(buff, 12, 100);
        ByteSwap4(buff, 100, 300);
        ByteSwap4(buff, 320, 396);
    }

    /**
     * Offsets are 0-based and end-exclusive. Ranges for 4-byte fields and 2-byte fields alternate,
     * and bytes 208 to 223 are not swapped.
     */
    void SwapTraceHeader(byte [] buff) {
        ByteSwap4(buff, 0, 28);
        ByteSwap2(buff, 28, 36);
        ByteSwap4(buff, 36, 68);
        ByteSwap2(buff, 68, 72);
        ByteSwap4(buff, 72, 88);
        ByteSwap2(buff, 88, 180);
        ByteSwap4(buff, 180, 204);
        ByteSwap2(buff, 204, 208);
        ByteSwap2(buff, 224, 240);
    }

    void SwapSeisxTraceHeader(byte [] buff) {
        ByteSwap4(buff, 0, 28);
        ByteSwap2(buff, 28, 36);
        ByteSwap4(buff, 36, 68);
        ByteSwap2(buff, 68, 72);
        ByteSwap4(buff, 72, 96);
        ByteSwap2(buff, 96, 160);
        ByteSwap4(buff, 160, 176);
        ByteSwap2(buff, 176, 180);
        ByteSwap4(buff, 180, 200);
        ByteSwap2(buff, 200, 204);
        ByteSwap2(buff, 210, 220);
        ByteSwap2(buff, 230, 240);
    }

    /**
     * Exchanges each adjacent byte pair in [startbyte, endbyte); the range length must be even or
     * the last swap reads past endbyte.
     */
    void ByteSwap2(byte [] buff, int startbyte, int endbyte) {
        for (int i=startbyte, j=i+1; i<endbyte; i+=2, j+=2) {
            byte tmp = buff[i];
            buff[i] = buff[j];
            buff[j] = tmp;
        }
    }

    /**
     * Reverses each 4-byte group in [startbyte, endbyte), so bytes A B C D become D C B A.
     */
    void ByteSwap4(byte [] buff, int startbyte, int endbyte) {
        for (int i=startbyte; i<endbyte; i+=4) {
            int j=i+1;
            byte tmp1 = buff[i];
            byte tmp2 = buff[j];
            // The left index is evaluated before ++j, so this stores byte i+2 into i+1, and the
            // next line stores byte i+3 into i. The saved bytes then fill i+3 and i+2.
            buff[j] = buff[++j];
            buff[i] = buff[++j];
            buff[j] = tmp1;
            --j;
            buff[j] = tmp2;
        }
    }
    
}
