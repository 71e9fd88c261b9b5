/*
 * Exports a seismic file read through a Segy_2 source into a new Seisx or Insight SEG-Y file,
 * optionally changing sample format and byte order, and clipping and scaling samples. The export
 * constructor creates the output file and copies trace count, byte order, samples and sample rate
 * from the source. SetSp, SetXy and SetScaleWin supply header positions and the statistics window,
 * and should be called before WriteSeisxFile. WriteSeisxFile copies the text and binary headers
 * and streams every trace through clip, scale and statistics gathering into the output. It then
 * writes the collected peak, average and rms into the binary header, using the shared pra field.
 */
package Segy;

import MyUtils.MyArrays;
import MyUtils.MyProgressMonitor;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.JOptionPane;

public class SeisxOutput extends Segy_2
{
    /**
     * Milliseconds; the export constructor sets 0 through the full trace length, and the span
     * sizes the peak search behind the scaling prompt.
     */
    public int StartTime, EndTime;
    /**
     * 1-based range for that peak search only; the export loop still writes every trace.
     */
    public int StartTrace, EndTrace;
    public Segy_2 SegyIn;
    public int ScaleWinStart, ScaleWinEnd;
    public String Process, Description, LineName;
    /**
     * Zero disables clipping.
     */
    public float Clip;
    public boolean Sx4;       // is this export file Sx4 or Insight
    /**
     * Filled by the trace loop and read by both Seisx header writers, so it must be built before
     * either runs.
     */
    public SegyPeakRmsAvg pra;
    private MyProgressMonitor ProgMon;
    /**
     * Zero until SetSp and SetXy are called.
     */
    private int SpByte, SpFormat, Xbyte, Ybyte, XyFormat;
    private float SpDivisor, XyScalar;
    private Component MyParent;

    /**
     * Builds an output with no file; only the export constructor opens one.
     */
    public SeisxOutput()
    {
        super();
    }

    // Segy Export Constructor
    public SeisxOutput(Segy_2 sgyin, File output, String lname, String descr, boolean sx4, int OutputFormat, Component parent)
    {
        super();
        Sx4 = sx4;
        MyParent = parent;
        SegyIn = sgyin;
        // On failure an error dialog is shown and construction stops, leaving line name,
        // description, sizes and limits unset.
        IOException e = CreateSgyFile(output);
        if (e != null) {
            JOptionPane.showMessageDialog(null, e.getMessage(), "File Write Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        LineName = lname;
        Description = descr;
        String blank = "                                                                                 ";
        // Pads with spaces and keeps the first 81 characters, so the later text-header write
        // always covers the same span.
        this.Description = (this.Description + blank).substring(0, 81);
        SetNumberOfTraces(SegyIn.NumberOfTraces());
        SetHighByteOrder(SegyIn.HighByteOrder());
        SetSamplesPerTrace(SegyIn.SamplesPerTrace());
        SetSampleRate(SegyIn.SampleRate());
        SetFormatCode(OutputFormat);
        // Bytes per sample by output code: 4 gives 1, 0 gives 2, any other 4; e.g. 1000 samples in
        // code 0 make 1000*2+240 = 2240 bytes, 240 being the trace header.
        int bps = 4;
        if (OutputFormat == 4) bps = 1;
        else if (OutputFormat == 0) bps = 2;
        SetBytesPerTrace(SamplesPerTrace() * bps + 240);
        SetSeisxFlag(true);
        SetReadOnly(false);
        // Set start and end limits to defaults
        SetTrace(1);
        StartTrace = 1;
        EndTrace = NumberOfTraces();
        StartTime = 0;
        // E.g. 1000 samples at rate 2000 give an EndTime of 2000.
        EndTime = (SamplesPerTrace() * SampleRate()) / 1000;

    }

    /**
     * The shotpoint is divided by spdivisor, so a zero divisor gives an infinite or NaN shotpoint.
     */
    public void SetSp(int spbyte, int spformat, float spdivisor)
    {
        SpByte = spbyte;
        SpFormat = spformat;
        SpDivisor = spdivisor;
    }
    /**
     * xyscalar multiplies both raw coordinates.
     */
    public void SetXy(int xbyte, int ybyte, int xyformat, float xyscalar)
    {
        Xbyte = xbyte;
        Ybyte = ybyte;
        XyFormat = xyformat;
        XyScalar = xyscalar;
    }
    public void SetScaleWin(int start, int end, float clip)
    {
        ScaleWinStart = start; ScaleWinEnd = end;
        // An end of 0 selects the whole trace, the same length as EndTime.
        if (ScaleWinEnd == 0) ScaleWinEnd = (SamplesPerTrace() * SampleRate()) / 1000;
        Clip = clip;
    }
    
    public boolean WriteSeisxFile(MyProgressMonitor pm)
    {
        ProgMon = pm;
        // All progress here goes to the monitor's last bar.
        int nbar = ProgMon.GetNumBars() - 1;   // progress bar row
        // Set the file length
        SetSgyFileLength(3600 + (this.NumberOfTraces() * BytesPerTrace()));
        CreateSegyHandler();

        // Copy ebcdic and binary header sections from segy file
        SegyIn.ReadEbcdicHeader();
        CreateEbcdicBuffer(SegyIn.GetEbcdicBuffer());
        // Write the new description
        WriteEbcdicBytes(3120, this.Description.getBytes());
        WriteEbcdicHeader();
        SegyIn.ReadBinaryHeader();
        CreateBinaryBuffer(SegyIn.GetBinaryBuffer());
        // If byte order different from SegyIn
        if (this.HighByteOrder() != SegyIn.HighByteOrder()) {
            // The copied header is still in the source byte order, so it is reread, swapped in
            // place and written back before fields are set.
            byte[] Buffer = new byte[400];
            this.ReadBinaryBytes(1, Buffer);
            SwapSeisxBinaryHeader(Buffer);
            WriteBinaryBytes(1, Buffer);
        }
        
        // Map the output format code to the code stored in the binary header
        short n = (short)this.FormatCode();
        // 0 becomes 3 and 4 becomes 5; 2 and 3 map by Sx4 (Sx4: 3 to 6, 2 to 1; otherwise 3 to 1,
        // 2 to 6); other codes stay unchanged.
        if (n == 0) n = 3;
        else if (n == 4) n = 5;
        else if (n == 3 && Sx4) n = 6;
        else if (n == 2 && Sx4) n = 1;
        else if (n == 3 && !Sx4) n = 1;
        else if (n == 2 && !Sx4) n = 6;
        WriteBinaryShort(25, n);                         // format code
        WriteBinaryUnsignedShort(21, this.SamplesPerTrace());    // Samples per trace
        WriteBinaryUnsignedShort(23, this.SamplesPerTrace());    // ditto
        WriteBinaryHeader();

        int trace = 1;
        byte[] Buffer = new byte[240];
        float[] inbuff = new float[SegyIn.SamplesPerTrace()];


        int StartIn = 0;
        // Window length in samples, e.g. EndTime 2000, StartTime 0 and rate 2000 give 1000.
        int Length = ((EndTime-StartTime)*1000)/SegyIn.SampleRate();
        // Zero means no scaling; only a Yes answer plus a peak outside the test range sets it, so
        // No and Cancel both export unscaled.
        float Scalar = 0;

        if (this.FormatCode() == SHORT_INT && SegyIn.FormatCode() != SHORT_INT &&
                SegyIn.FormatCode() != 4) {
            // Do you want to scale?
            int opt = JOptionPane.showConfirmDialog(this.MyParent,
                    "Scale samples to 16 bit range?", "Segy Export", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            if (opt == JOptionPane.YES_OPTION) {
                ProgMon.SetIndeterminate(nbar, true);
                ProgMon.ShowBar(nbar, true);
                ProgMon.setVisible(true);
                ProgMon.SetString(nbar, "Get scalar for 16 bit samples");
                SegyPeakRmsAvg pra = new SegyPeakRmsAvg(SegyIn, StartTrace, EndTrace, StartIn, Length);
                float peak = pra.GetPeak();
                // A peak above 32767 or below 127 is mapped to full scale, e.g. a peak of 65534
                // gives 0.5; peaks in between are kept.
                if (peak > 32767 || peak < 127)
                    Scalar = 32767 / peak;
                ProgMon.ShowBar(nbar, false);
            }
        } else if (this.FormatCode() == SINGLE_BYTE && SegyIn.FormatCode() != SINGLE_BYTE) {
            // Do you want to scale?
            int opt = JOptionPane.showConfirmDialog(this.MyParent,
                    "Scale samples to 8 bit range?", "Segy Export", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            if (opt == JOptionPane.YES_OPTION) {
                ProgMon.SetIndeterminate(nbar, true);
                ProgMon.ShowBar(nbar, true);
                ProgMon.setVisible(true);
                ProgMon.SetString(nbar, "Get scalar for 8 bit samples");
                SegyPeakRmsAvg pra = new SegyPeakRmsAvg(SegyIn, StartTrace, EndTrace, StartIn, Length);
                float peak = pra.GetPeak();
                // Same rule for 8 bits: a peak of 254 gives 0.5, a peak of 25 gives 5.08.
                if (peak > 127 || peak < 50)
                    Scalar = 127 / peak;
                ProgMon.ShowBar(nbar, false);
            }
        }
        // Always create new peak, rms average values
        pra = new SegyPeakRmsAvg(1, this.NumberOfTraces(), ScaleWinStart*1000/SampleRate(), (ScaleWinEnd-ScaleWinStart)*1000/SampleRate());
        ProgMon.SetIndeterminate(nbar, false);
        ProgMon.ShowBar(nbar, true);
        ProgMon.setVisible(true);
        ProgMon.SetRange(nbar, 1, this.NumberOfTraces());
        for (int i = 0; i < this.NumberOfTraces(); i++) {
            float sp[] = new float[1], xy[] = new float[2];
            SegyIn.SetTrace(i+1);
            this.SetTrace(i+1);

            // Copy the trace header
            // Need to modifiy some fields

            // Read in the trace buffer
            SegyIn.ReadTrace(i+1);
           // The output trace starts as a copy of the input trace, header included; the swap and
           // WriteSeisxTraceHeader then change it.
           CreateTraceBuffer(SegyIn.GetTraceBuffer());
            // If byte order different from SegyIn
            if (this.HighByteOrder() != SegyIn.HighByteOrder()) {
                this.ReadTraceBytes(1, Buffer);
                this.SwapSeisxTraceHeader(Buffer);
                // Force a write otherwise only the unchanged values correct
                this.WriteTraceBytes(1, Buffer);
            }

            // Decoded in the source format; clipping runs before scaling, so the clip level
            // applies to source amplitudes.
            SegyIn.ReadTraceSamples(inbuff, SegyIn.FormatCode());
            // clip
            if (this.Clip != 0)
                inbuff = MyArrays.ClipValues(inbuff, Clip);
            // scale
            if (Scalar != 0)
               inbuff = MyArrays.ScaleValues(inbuff, Scalar);

            pra.GetTracePeakRmsAvg(inbuff, this.GetTrace());
            // Passes the 0-based index; the header writer stores index+1 as the trace count.
            this.WriteSeisxTraceHeader(i);
            this.WriteTraceSamples(inbuff, this.FormatCode());
            this.WriteTrace(i+1);
            if (this.GetTrace() % 100 == 0)  {
               this.ProgMon.SetString(nbar, new String("Exporting trace " + this.GetTrace()));
               this.ProgMon.SetValue(nbar, this.GetTrace());
            }
            // Cancel becomes a thread interrupt, so a cancel or an outside interrupt returns false
            // with only the traces written so far; the interrupt flag stays set for the caller.
            if (this.ProgMon.IsCancelled()) Thread.currentThread().interrupt();
            if (Thread.currentThread().isInterrupted()) {
                this.ProgMon.setVisible(false);
                return false;
            }

        }

        // Restores the source to trace 1.
        SegyIn.SetTrace(trace);
        // Written last because it needs statistics from all traces.
        this.WriteSeisxBinaryHeader();
        return true;
    }
    public void WriteEpsgCode(int code)
    {
        this.SetEpsgCode(code);
    }
     
    // Rewrite the Sp, X, and Y trace values from the trace header
    // plus the peak, rms, average from pra
  protected void WriteSeisxTraceHeader(int trace)
   {
      double Sp = 0.0;
      double X = 0.0, Y = 0.0;

      // Raw values come from the copied trace header; e.g. a shotpoint of 12340 with divisor 10
      // becomes 1234.0, and an X of 123456 with scalar 0.01 becomes 1234.56.
      Sp = ReadTraceValue(SpByte, SpFormat);
      X = ReadTraceValue(Xbyte, XyFormat);
      Y = ReadTraceValue(Ybyte, XyFormat);
      Sp /= SpDivisor;
      X *= XyScalar;
      Y *= XyScalar;

      this.WriteTraceValue(1, trace+1, 1);                // trace count
      this.WriteTraceValue(17, Sp, 3);                // shotpoint per sx
      this.WriteTraceValue(81, X, 3);                // easting
      this.WriteTraceValue(85, Y, 3);                // northing
      this.WriteTraceValue(161, pra.GetTracePeak(trace), 3);
      this.WriteTraceValue(165, pra.GetTraceAvg(trace), 3);
      this.WriteTraceValue(169, pra.GetTraceRms(trace), 3);
    }

    // scalar peak, rms, average values from pra
    protected void WriteSeisxBinaryHeader()
    {
        int geom = 2;
        int axis1 = 1, axis2 = 2, axis3 = 3;
        // Both limits are multiplied by 1000 before being stored as floats.
        float start = ScaleWinStart * 1000.0F, end = ScaleWinEnd * 1000.0F;
        this.ReadBinaryHeader();
        this.WriteBinaryFloat(101, start, false);                         // start window ms to scale max, rms, avg to 1.0
        this.WriteBinaryFloat(105, end, false);                         // end window ms to scale max, rms, avg to 1.0
        this.WriteBinaryFloat(109, pra.GetPeak(), false);
        this.WriteBinaryFloat(113, pra.GetAvg(), false);
        this.WriteBinaryFloat(117, pra.GetRms(), false);

        this.WriteBinaryInt(201, 0);               // data length
        this.WriteBinaryInt(205, 0);               // global scalar
        this.WriteBinaryInt(209, 0);               // global max
        this.WriteBinaryInt(213, this.NumberOfTraces());    // Traces in data
        // E.g. 1000 samples at rate 2000 give 2000000.
        this.WriteBinaryInt(221, this.SamplesPerTrace()*this.SampleRate());    // Trace length
        this.WriteBinaryInt(225, axis1);           // Axis 1 units always ms
        this.WriteBinaryInt(229, axis2);           // Axis 2 units always trace nbr
        this.WriteBinaryInt(233, axis3);           // Axis 3 units always seconds
        this.WriteBinaryInt(389, 0);               // Z correction
        this.WriteBinaryInt(393, 0);               // Z update
        this.WriteBinaryInt(397, 0);               // E correction
        this.WriteBinaryInt(393, geom);            // Geometry 2D
        byte b = 0x5b;
        if (Sx4)
            b = 0x5c;
        this.WriteBinaryByte( 399, b);          // Last Proc Flag
        byte buff[]= new byte[31];
        // The 31-byte line name field is zero-padded for short names and cut at 31 bytes for long
        // ones; b is also reset to 0.
        Arrays.fill(buff, b=0);
        byte[] buff2 = LineName.getBytes();
        System.arraycopy(buff2, 0, buff, 0, Math.min(31, buff2.length));

        this.WriteBinaryBytes(301, buff);          // Line Name
        this.WriteBinaryHeader();

    }
    /**
     * Offsets are 0-based with exclusive ends: 2-byte fields from 12 to 100 and 4-byte fields from
     * 100 to 300 and 320 to 396; bytes 0-11, 300-319 and 396-399 keep their order.
     */
    protected void SwapSeisxBinaryHeader(byte[] buff)
    {
        ByteSwap2(buff, 12, 100);
        ByteSwap4(buff, 100, 300);
        ByteSwap4(buff, 320, 396);
    }
    /**
     * Same offset rule; bytes 204-209 and 220-229 keep their order.
     */
    protected void SwapSeisxTraceHeader(byte[] buff)
    {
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
     * Swaps each adjacent pair while i is below endbyte, e.g. a b c d becomes b a d c; an odd span
     * would also touch the byte at endbyte.
     */
    private void ByteSwap2(byte[] buff, int startbyte, int endbyte)
    {
        int i = startbyte, j = i+1;
        byte tmp;
        while (i < endbyte) {
            tmp = buff[i];
            buff[i] = buff[j];
            buff[j] = tmp;
            i += 2;
            j += 2;
        }
    }
    /**
     * Reverses each 4-byte group: with a b c d, tmp1=a and tmp2=b, then positions get c, d, a, b
     * in turn, giving d c b a; the span should be a multiple of 4.
     */
    private void ByteSwap4(byte[] buff, int startbyte, int endbyte)
    {
        byte tmp1, tmp2;
        for (int i = startbyte, j; i < endbyte; i += 4) {
            j = i+1;
            tmp1 = buff[i];
            tmp2 = buff[j];
            buff[j] = buff[j+1];
            j += 2;
            buff[i] = buff[j];
            buff[j] = tmp1;
            buff[j-1] = tmp2;
        }
    }

}
