/*
 * A background thread reads one numeric value per trace from a file and puts each value on a
 * blocking queue for another thread to take. The constructor opens the file and stores the value
 * format, byte order, trace range, starting byte offset and stride. run then loops over the range,
 * reading at the current offset and stepping the offset forward by the stride after each read.
 * Little-endian values are byte-swapped, and IBM floats are converted to IEEE floats before they
 * are queued.
 */
package LorveRo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.ArrayBlockingQueue;

import javax.swing.JOptionPane;

public class MyFileReader extends Thread {
    
    public static final int SHORT_INT = 0;
    public static final int LONG_INT = 1;
    public static final int IBM_FLOAT = 2;
    public static final int IEEE_FLOAT = 3;
    
    /**
     * Static, so every instance shares the stride most recently set by any constructor.
     */
    private static int BytesPerTrace;
    private RandomAccessFile Raf;
    boolean HighByte;
    private final ArrayBlockingQueue ReadQueue;
    private final int Start;
    private final int End;
    private int Format;
    private long Offset;
    
    public MyFileReader(String path, int bpt, boolean hb,
            ArrayBlockingQueue que, int s, int e, int fmt,
            long offset) {
        
        File f = new File(path);
        String mode = "rw";
        // Falls back to read-only mode when the file cannot be written.
        if ( !f.canWrite() ) mode = "r";
        try {Raf = new RandomAccessFile(f, mode);}
        catch ( IOException ioe ) {
            JOptionPane.showMessageDialog(null,
                    "Error opening file " + path, "TraceHeaderReader",
                    JOptionPane.ERROR_MESSAGE);
        }
        BytesPerTrace = bpt;
        HighByte = hb;
        ReadQueue = que;
        Start = s;
        End = e;
        Format = fmt;
        Offset = offset;
    }
    
    @Override
    public void run() {
        
        try {
            float ibmvalue;
            float fvalue;
            short svalue;
            int ivalue;
            // Start and End are both inclusive, so End - Start + 1 values are read, and none if
            // End < Start.
            for ( int i = Start; i <= End; ++i ) {
                // A seek is needed on every pass because a read moves the pointer only by the
                // value's size, not by the full stride.
                Raf.seek(Offset);
                switch( Format ) {
                    case SHORT_INT:
                        svalue = Raf.readShort();
                        // RandomAccessFile reads big-endian, so the bytes are swapped when
                        // HighByte is false.
                        if ( !HighByte ) svalue = swap2(svalue);
                        // put blocks while the queue is full, so reading keeps pace with the
                        // consumer.
                        ReadQueue.put(svalue);
                        break;
                    case LONG_INT:
                        ivalue = Raf.readInt();
                        if ( !HighByte ) ivalue = swap4(ivalue);
                        ReadQueue.put(ivalue);
                        break;
                    case IBM_FLOAT:
                        ibmvalue = Raf.readFloat();
                        if ( !HighByte ) ibmvalue = Float.intBitsToFloat(swap4(Float.floatToRawIntBits(ibmvalue)));
                        ibmvalue = Ibm2Ieee(ibmvalue);
                        ReadQueue.put(ibmvalue);
                        break;
                    case IEEE_FLOAT:
                        fvalue = Raf.readFloat();
                        if ( !HighByte ) fvalue = Float.intBitsToFloat(swap4(Float.floatToRawIntBits(fvalue)));
                        ReadQueue.put(fvalue);
                }
                Offset += BytesPerTrace;
            }
            Raf.close();
        } catch (IOException ioe) {System.out.println(ioe.getMessage());
        } catch ( InterruptedException ioe ) {System.out.println(ioe.getMessage());}

    }
    
    // Byte swapping for little-endian data.
    private short swap2( short value ) {

        // Example: 0x1234 gives b1 = 0x34 and b2 = 0x12, so the result is 0x3412.
        int b1 = value & 0xff;
        int b2 = (value >>  8) & 0xff;

        return (short) (b1 <<  8 | b2 << 0);
    }

    private int swap4( int value ) {

        int b1 =  value >>  0 & 0xff;
        int b2 =  value >>  8 & 0xff;
        int b3 =  value >> 16 & 0xff;
        int b4 =  value >> 24 & 0xff;

        return b1 << 24 | b2 << 16 | b3 << 8 | b4 << 0;
    }
    
    protected float Ibm2Ieee(float flt ) {
        
        int ival;
        int exp;
        int mantissa;
        int flag = 0;

            ival = Float.floatToIntBits(flt);
            flag = ival & 0x80000000;
            // The IBM exponent is base 16 with an excess of 64, and multiplying by 4 makes it a
            // base-2 exponent. For example, 0x41100000 gives (65 - 64) << 2 = 4.
            exp = (ival & 0x7f000000) >> 24;
            exp = (exp - 64) << 2;
            mantissa = ival & 0x00ffffff;
            if ( mantissa != 0 ) {
                // The loop shifts the mantissa left until bit 23 is set, lowering the exponent
                // once per shift. In the example, three shifts give exp 1 and mantissa 0x800000.
                while ( (mantissa & 0x00800000) == 0 ) {
                    --exp;
                    mantissa <<= 1;
                }
                mantissa &= 0x007fffff;
                // The implicit leading bit is dropped, and the bias is 126 because the IBM
                // fraction is below one. The example gives 127 << 23, which is 1.0f.
                exp += 126;
                if ( flag != 0 ) mantissa |= 0x80000000;
                mantissa |= (exp << 23);
            }
            // A zero mantissa returns +0.0 whatever the sign and exponent were.
            return Float.intBitsToFloat(mantissa);
    }
}
