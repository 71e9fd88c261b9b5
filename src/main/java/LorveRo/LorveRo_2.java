/*
 * Reads and writes arrays and single values of primitive types at byte offsets in a
 * RandomAccessFile, and can convert between IBM hexadecimal and IEEE floats. The array Get and Put
 * methods share one reusable ByteBuffer whose byte order follows HighByte. ReadBuff fills that
 * buffer from the file's channel at an offset and flips it so a typed view can drain it; the Put
 * methods fill it and WriteBuff flips and writes it. Only the two-argument constructor sets up the
 * channel and buffer that the array methods use. The single-value methods seek the
 * RandomAccessFile itself, so they always read and write big-endian whatever HighByte says.
 */
package LorveRo;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

public class LorveRo_2 {
    
    private boolean HighByte;
    private RandomAccessFile Raf;
    private FileChannel Fchnl;
    private ByteBuffer ByteBuff;
    /**
     * Capacity of ByteBuff; the byte length of each array passed to Get or Put has to fit in this
     * many bytes.
     */
    private int BuffSize;
    
    public LorveRo_2() {}
    
    public LorveRo_2(RandomAccessFile TheFile) {
        
        HighByte = true;
        Raf = TheFile;
    }
    
    public LorveRo_2(RandomAccessFile TheFile, int bsize) {
        
        HighByte = true;
        Raf = TheFile;
        // Never below 3200 bytes, so a request for 1000 still gets a 3200-byte buffer.
        BuffSize = Math.max(3200, bsize);
        Fchnl = Raf.getChannel();
        ByteBuff = AllocateByteBuffer(BuffSize);
    }
    
    public int GetBuffSize() {
        return BuffSize;
    }
    
    public void Get( byte[] buff, long offset ) {
        
        ReadBuff(offset, buff.length);
        ByteBuff.get(buff);
    }
    
    public void Get( char[] buff, long offset ) {
        
        ReadBuff(offset, buff.length * 2);
        // Each typed view takes the byte order set on ByteBuff, so HighByte decides how bytes are
        // assembled into values, and the view starts at the flipped buffer's position 0.
        ByteBuff.asCharBuffer().get(buff);
    }
    
    public void Get( short[] buff, long offset ) {
        
        ReadBuff(offset, buff.length * 2);
        ByteBuff.asShortBuffer().get(buff);
    }
    
    public void Get( int[] buff, long offset ) {
        
        ReadBuff(offset, buff.length * 4);
        ByteBuff.asIntBuffer().get(buff);
    }
    
    public void Get( long[] buff, long offset ) {
        
        ReadBuff(offset, buff.length * 8);
        ByteBuff.asLongBuffer().get(buff);
    }
    
    public void Get( float[] buff, long offset, boolean ibm ) {
        
        ReadBuff(offset, buff.length * 4);
        ByteBuff.asFloatBuffer().get(buff);
        // The bits read as IEEE floats are reinterpreted in place as IBM floats, so buff holds the
        // converted values on return.
        if ( ibm ) Ibm2Ieee(buff);
    }
    
    public void Get( double[] buff, long offset ) {
        
        ReadBuff(offset, buff.length * 8);
        ByteBuff.asDoubleBuffer().get(buff);
    }
    
    public void Put( byte[] buff, long offset ) {
        
        // clear puts the position back to 0 so filling starts at the buffer's start; WriteBuff
        // then writes only the buff.length bytes put.
        ByteBuff.clear();
        ByteBuff.put(buff);
        WriteBuff(ByteBuff, offset);
    }
    
    public void Put( char[] buff, long offset ) {
        
        ByteBuff.clear();
        for ( int i = 0; i < buff.length; ++i ) ByteBuff.putChar(buff[i]);
        WriteBuff(ByteBuff, offset);
    }

    public void Put( short[] buff, long offset ) {
        
        ByteBuff.clear();
        for ( int i = 0; i < buff.length; ++i ) ByteBuff.putShort(buff[i]);
        WriteBuff(ByteBuff, offset);
    }

    public void Put( int[] buff, long offset ) {
        
        ByteBuff.clear();
        for ( int i = 0; i < buff.length; ++i )
            ByteBuff.putInt(buff[i]);
        WriteBuff(ByteBuff, offset);
    }

    public void Put( long[] buff, long offset ) {
        
        ByteBuff.clear();
        for ( int i = 0; i < buff.length; ++i )
            ByteBuff.putLong(buff[i]);
        WriteBuff(ByteBuff, offset);
    }

    public void Put( float[] buff, long offset, boolean ibm ) {
        
        // Converting a copy leaves the caller's array unchanged.
        if ( ibm ) { buff = buff.clone(); Ieee2Ibm(buff); }
        ByteBuff.clear();
        for ( int i = 0; i < buff.length; ++i ) ByteBuff.putFloat(buff[i]);
        WriteBuff(ByteBuff, offset);
    }

    public void Put( double[] buff, long offset ) {
        
        ByteBuff.clear();
        for ( int i = 0; i < buff.length; ++i )
            ByteBuff.putDouble(buff[i]);
        WriteBuff(ByteBuff, offset);
    }
    
    private ByteBuffer AllocateByteBuffer(int len) {
        
        // Also assigns the field, so the returned buffer and ByteBuff are the same object.
        ByteBuff = ByteBuffer.allocate(len);
        SetByteOrder(ByteBuff);
        return ByteBuff;
    }
    
    private void ReadBuff(long offset, int len) {
        
        try {
            ByteBuff.clear();
            // The limit caps the read at len bytes even though the buffer may be larger.
            ByteBuff.limit(len);
            // Positional read that does not move the channel's position; near the end of the file
            // it may get fewer than len bytes, and the flip sets the limit to what was read. An
            // IOException is printed and swallowed.
            Fchnl.read(ByteBuff, offset);
            ByteBuff.flip();
        }
        catch (IOException ioe) {System.out.println(ioe.getMessage());}
    }
    
    private void WriteBuff(ByteBuffer ByteBuff, long offset) {
        
        try {
            // flip turns the filled length into the limit so only the bytes put go out; clear
            // afterwards readies the buffer for the next Put.
            ByteBuff.flip();
            Fchnl.write(ByteBuff, offset);
            ByteBuff.clear();
        }
        catch (IOException ioe) {System.out.println(ioe.getMessage());}
    }
    
    /**
     * Changes the order of the shared buffer for every later array Get and Put; the single-value
     * methods are not affected.
     */
    public void HighByteOrder(boolean hb) {
        HighByte = hb;
        SetByteOrder(ByteBuff);
    }
    
    private void SetByteOrder(ByteBuffer ByteBuff ) {
        if (HighByte)
            ByteBuff.order(ByteOrder.BIG_ENDIAN);
        else
            ByteBuff.order(ByteOrder.LITTLE_ENDIAN);
    }
    
    /**
     * Does nothing; each Put already writes straight to the channel.
     */
    public void Flush() {}
    
    public void Close() {
        try { Fchnl.close(); } catch (Exception e ) {e.printStackTrace();}
    }
    
    public short GetShort( int indx ) {

        short val = 0;
        try {
            // indx counts elements from the start of the file, not bytes: indx 10 seeks to byte
            // 20. The long cast keeps the product from overflowing int.
            Raf.seek((long)indx*2);
            val = Raf.readShort();
        } catch ( IOException ioe ) {System.out.println(ioe.getMessage());}
        // An IOException leaves val at 0, so a failed read returns the same thing as a stored
        // zero.
        return val;
    }

    public int GetInt( int indx ) {

        int val = 0;
        try {
            Raf.seek((long)indx*4);
            val = Raf.readInt();
        } catch ( IOException ioe ) {System.out.println(ioe.getMessage());}
        return val;
    }

    public float GetFloat( int indx ) {

        float val = 0;
        try {
            Raf.seek((long)indx*4);
            val = Raf.readFloat();
        } catch ( IOException ioe ) {System.out.println(ioe.getMessage());}
        return val;
    }

    public double GetDouble( int indx ) {

        double val = 0;
        try {
            Raf.seek((long)indx*8);
            val = Raf.readDouble();
        } catch ( IOException ioe ) {System.out.println(ioe.getMessage());}
        return val;
    }

    public void PutShort( Short sval, int indx ) {

        try {
            Raf.seek((long)indx*2);
            Raf.writeShort(sval.shortValue());
        } catch ( IOException ioe ) {System.out.println(ioe.getMessage());}
    }

    public void PutInt( int ival, int indx ) {

        try {
            Raf.seek((long)indx*4);
            Raf.writeInt(ival);
        } catch ( IOException ioe ) {System.out.println(ioe.getMessage());}
    }

    public void PutFloat( float fval, int indx ) {

        try {
            Raf.seek((long)indx*4);
            Raf.writeFloat(fval);
        } catch ( IOException ioe ) {System.out.println(ioe.getMessage());}
    }

    public void PutDouble( double dval, int indx ) {

        try {
            Raf.seek((long)indx*8);
            Raf.writeDouble(dval);
        } catch ( IOException ioe ) {System.out.println(ioe.getMessage());}
    }
    
    /**
     * Converts in place. An IBM single holds a sign bit, a 7-bit base-16 exponent biased by 64 and
     * a 24-bit fraction. The loop turns that exponent into a base-2 one, shifts the fraction until
     * bit 23 is set, drops that bit and rebiases. Example: 0x41100000 gives exp (65-64)<<2 = 4;
     * three shifts take 0x100000 to 0x800000 and exp to 1; 1+126 = 127 then yields 0x3F800000,
     * which is 1.0.
     */
    protected void Ibm2Ieee(float[] buff ) {
        
        int ival;
        int exp;
        int mantissa;
        int flag = 0;
        for ( int i = 0; i < buff.length; ++i ) {
            ival = Float.floatToIntBits(buff[i]);
            flag = ival & 0x80000000;
            exp = (ival & 0x7f000000) >> 24;
            exp = (exp - 64) << 2;
            mantissa = ival & 0x00ffffff;
            // A zero fraction leaves mantissa at 0, so the result is +0.0 whatever the sign and
            // exponent; the check also keeps the shift loop from running forever.
            if ( mantissa != 0 ) {
                while ( (mantissa & 0x00800000) == 0 ) {
                    --exp;
                    mantissa <<= 1;
                }
                mantissa &= 0x007fffff;
                // The bias is 126 rather than 127 because the IBM fraction is below 1, while the
                // IEEE significand with its hidden bit is at least 1.
                exp += 126;
                if ( flag != 0 ) mantissa |= 0x80000000;
                mantissa |= (exp << 23);
            }
            buff[i] = Float.intBitsToFloat(mantissa);
        }
    }
    
    /**
     * Inverse of Ibm2Ieee, in place. It restores the hidden bit and halves the fraction, then
     * shifts the fraction right while raising exp to a multiple of 4, so exp can become a base-16
     * exponent. Example: 1.0 = 0x3F800000 gives exp 127-126 = 1 and fraction 0x400000; three steps
     * reach exp 4 and 0x080000; the left shift gives 0x100000; 4/4+64 = 0x41 then yields
     * 0x41100000.
     */
    protected void Ieee2Ibm(float[] buff ) {
        
        int ival;
        int exp;
        int mantissa;
        for ( int i = 0; i < buff.length; ++i ) {
            ival = Float.floatToIntBits(buff[i]);
            // The all-zero pattern of +0.0 is left as is, since it also reads as zero in IBM form.
            if ( ival == 0 ) continue;
            exp = (ival & 0x7f800000) >> 23;
            exp -= 126;
            mantissa = ival & 0x007fffff;
            mantissa = (mantissa | 0x00800000) >> 1;
            while( (exp & 0x00000003) != 0 ) {
                ++exp;
                mantissa >>= 1;
            }
            mantissa <<= 1;
            exp >>= 2;
            exp += 64;
            // The sign goes into bit 7 of the exponent byte, which the shift below moves to bit
            // 31.
            if ( (ival & 0x80000000) != 0 )  exp |= 0x80;
            mantissa |= (exp << 24);
            buff[i] = Float.intBitsToFloat(mantissa);
        }
    }
}
