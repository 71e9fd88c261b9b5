/*
 * Builds SEG-Y files byte by byte in a big-endian ByteBuffer: a 3200-byte text header, a 400-byte
 * binary header, then each trace's 240-byte header and its samples. Header and Samples callbacks
 * let each test set header words and sample values for each trace. The remaining methods read
 * values back straight from the written bytes, including an IBM float encoder and decoder.
 */
package ObvaLix;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import Segy.Segy_2;

public class TestSegy
{//--- writes small SEG-Y files for the tests and reads values back from the written bytes ---
    public interface Samples { double Value(int trace, int sample); }
    public interface Header { void Set(int trace, ByteBuffer th); }

    /**
     * These are the SEG-Y binary header sample format codes.
     */
    public static final int IBM = 1, INT32 = 2, INT16 = 3, IEEE = 5, BYTE8 = 8;

    // 2D line: SP*1000 in bytes 17-20, CDP 21-24, X 81-84, Y 85-88 (the program's default bytes)
    public static final Header LINE2D = (t, th) -> {
        // Offsets are 0-based; trace 1 gets SP 101000, CDP 1001, X 500025, Y 6000010.
        th.putInt(16, (100 + t) * 1000); th.putInt(20, 1000 + t);
        th.putInt(80, 500000 + 25 * t); th.putInt(84, 6000000 + 10 * t); };

    /**
     * A 10 Hz sine of amplitude 1000 at a 2 ms sample interval, with its phase shifted by the
     * trace number in radians.
     */
    public static final Samples SINE = (t, s) -> 1000 * Math.sin(2 * Math.PI * 10 * s * 0.002 + t);

    public static File Write(File f, int ntraces, int nsamps, int srateUs, int fcode, Header h, Samples s) throws Exception
    {
        // 2 bytes per sample for INT16, 1 for BYTE8, and 4 for IBM, INT32 and IEEE.
        int size = fcode == INT16 ? 2 : fcode == BYTE8 ? 1 : 4;
        // For example, 5 IBM traces of 50 samples take 3600 + 5 * (240 + 200) = 5800 bytes.
        ByteBuffer b = ByteBuffer.allocate(3600 + ntraces * (240 + nsamps * size));
        StringBuilder ebc = new StringBuilder();
        for (int c = 1; c <= 40; c++)
            ebc.append(String.format("%-80s", String.format("C%2d TEST LINE %s CARD %d", c, f.getName(), c)));
        byte[] eb = ebc.toString().getBytes("US-ASCII");
        // The ASCII bytes are converted to EBCDIC in place before they are copied into the buffer.
        Segy_2.Asc2Ebc(eb);
        b.put(eb);
        // Offsets 3216, 3220 and 3224 are SEG-Y bytes 3217, 3221 and 3225: sample interval,
        // samples per trace and format code. Absolute puts leave the position unmoved, hence the
        // seek to 3600.
        b.putShort(3216, (short) srateUs).putShort(3220, (short) nsamps).putShort(3224, (short) fcode);
        b.position(3600);
        for (int t = 1; t <= ntraces; t++)
        {
            ByteBuffer th = ByteBuffer.allocate(240);
            // Offset 0 is the trace sequence number and offsets 114 and 116 hold the sample count
            // and interval; the callback runs afterwards, so it may overwrite them.
            th.putInt(0, t).putShort(114, (short) nsamps).putShort(116, (short) srateUs);
            if (h != null) h.Set(t, th);
            b.put(th.array());
            for (int i = 0; i < nsamps; i++)
            {
                // A null Samples writes zeros.
                double v = s == null ? 0 : s.Value(t, i);
                if (fcode == IBM) b.putInt(IeeeToIbm((float) v));
                else if (fcode == INT32) b.putInt((int) Math.round(v));
                else if (fcode == INT16) b.putShort((short) Math.round(v));
                else if (fcode == BYTE8) b.put((byte) Math.round(v));
                else b.putFloat((float) v);
            }
        }
        Files.write(f.toPath(), b.array());
        return f;
    }

    public static File Line2D(File f, int ntraces) throws Exception
    {
        return Write(f, ntraces, 50, 2000, IBM, LINE2D, SINE);
    }

    static int IeeeToIbm(float v)
    {
        // Zero needs its own case because the normalising loop below would never end for it.
        if (v == 0) return 0;
        int sign = v < 0 ? 0x80000000 : 0;
        double a = Math.abs(v);
        int exp = 64;
        // The loops bring a into [1/16, 1) with a base-16 exponent biased by 64; 1.0 becomes a =
        // 0.0625, exp 65, m = 0x100000, giving 0x41100000.
        while (a >= 1) { a /= 16; exp++; }
        while (a < 1.0 / 16) { a *= 16; exp--; }
        int m = (int) Math.round(a * 0x1000000);
        // Rounding a value just under 1 can give m = 2^24, so one hex digit is shifted out and the
        // exponent is raised.
        if (m == 0x1000000) { m >>= 4; exp++; }
        return sign | (exp << 24) | m;
    }

    static float IbmToIeee(int i)
    {
        if (i == 0) return 0;
        // The low 24 bits are the fraction, bits 24-30 the exponent biased by 64, and bit 31 the
        // sign, which is tested by i < 0.
        double m = (i & 0xffffff) / (double) 0x1000000;
        float v = (float) (m * Math.pow(16, ((i >> 24) & 0x7f) - 64));
        return i < 0 ? -v : v;
    }

    public static ByteBuffer Bytes(File f) throws Exception
    {
        return ByteBuffer.wrap(Files.readAllBytes(f.toPath()));
    }

    // value of a 4-byte integer at a 1-based byte of the trace header of trace t
    public static int TraceInt(File f, int t, int nsamps, int sampleSize, int byte1) throws Exception
    {
        try (RandomAccessFile r = new RandomAccessFile(f, "r"))
        {
            // For trace 2, 50 four-byte samples and byte 21, the seek goes to 3600 + 440 + 20 =
            // 4060; long arithmetic keeps large files in range.
            r.seek(3600L + (t - 1L) * (240 + nsamps * sampleSize) + byte1 - 1);
            return r.readInt();
        }
    }

    public static String Ebcdic(File f) throws Exception
    {
        byte[] eb = new byte[3200];
        // Only the first 3200 bytes, the text header, are decoded.
        System.arraycopy(Files.readAllBytes(f.toPath()), 0, eb, 0, 3200);
        Segy_2.Ebc2Asc(eb);
        return new String(eb, "US-ASCII");
    }
}
