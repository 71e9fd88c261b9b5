/*
 * Gives random access to a file laid out as a 3200-byte block, then a 400-byte block, then Ntraces
 * records that each hold a 240-byte trace header followed by TraceBytes-240 sample bytes. Both
 * header blocks, plus a window of up to 10000 records, are kept in memory. Every trace-level Get
 * or Put first calls GetNewTraceBuffer, which writes the window back if it was edited and then
 * reloads the window that holds the requested trace. Puts mark their region dirty, and Close must
 * be called to write dirty regions to the channel. Floats can be converted between IBM hexadecimal
 * and IEEE form as they are read or written.
 */
package LorveRo;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.nio.channels.FileChannel;

public class MyBufferedFileHandler {

    /**
     * Selectors for the header argument. In the block-level methods, EBCHEAD picks the 3200-byte
     * block and any other value picks the 400-byte block. In the trace-level methods, TRACE picks
     * the 240-byte header and any other value picks the samples.
     */
    public static final int EBCHEAD=0;
    public static final int BINARY=1;
    public static final int TRACE=2;
    public static final int SAMPLES=3;

    /**
     * True selects big-endian order for the 400-byte block, the trace headers and the samples;
     * false selects little-endian.
     */
    private boolean HighByte;

    /**
     * Every read and write goes through this single channel, so each access sets its position
     * explicitly.
     */
    private FileChannel Fchnl;

    /**
     * In-memory copy of the 3200-byte block; it never gets SetByteOrder, so its multi-byte reads
     * and writes use ByteBuffer's default big-endian order.
     */
    private ByteBuffer EbcdicBuffer;
    private ByteBuffer BinaryBuffer;
    /**
     * TraceBuffer holds the 240-byte headers of the windowed traces packed back to back, and
     * SampleBuffer holds their sample sections packed the same way.
     */
    private ByteBuffer TraceBuffer;
    private ByteBuffer SampleBuffer;

    /**
     * TraceBytes is the full record size including its 240-byte header; SampleBytes is the part
     * after the header, for example 4000 when TraceBytes is 4240.
     */
    private int TraceBytes;
    private int SampleBytes;
    private int Ntraces;
    /**
     * BufferSize is the width of the first window and also the step used to move it.
     */
    private int BufferSize;
    /**
     * Start and End are the 1-based trace numbers of the first and last record currently held in
     * memory.
     */
    private int Start;
    private int End;

    /**
     * Dirty flags: Put methods set them, and they are cleared only after a write-back of that
     * region finishes without an exception.
     */
    private boolean TouchedEbcdic;
    private boolean TouchedBinary;
    private boolean TouchedTraces;

    /**
     * All three regions are read here, so the getters work as soon as construction returns.
     */
    public MyBufferedFileHandler(
        RandomAccessFile raf,
        int ntr,
        int tb,
        boolean hb)
    {

        HighByte = hb;

        Fchnl = raf.getChannel();

        Ntraces = ntr;
        TraceBytes = tb;
        SampleBytes = TraceBytes - 240;

        Start = 1;
        // For example, with 25000 traces the first window is 1..10000 and BufferSize is 10000;
        // with 300 traces the window is 1..300 and BufferSize is 300.
        End = Math.min(Ntraces, 10000);
        BufferSize = End-Start+1;

        TouchedEbcdic = false;
        TouchedBinary = false;
        TouchedTraces = false;

        // Null tells FillTraceBuffers to allocate; later fills reuse the same buffers.
        TraceBuffer = null;
        SampleBuffer = null;

        FillEbcdicBuffer();
        FillBinaryBuffer();
        FillTraceBuffers();

    }

    /**
     * Pending edits are written out before the block is reread, so they are not lost.
     */
    private void FillEbcdicBuffer() {

        try {

            if(TouchedEbcdic) WriteEbcdicBuffer();
            EbcdicBuffer = ByteBuffer.allocate(3200);
            Fchnl.position(0);
            Fchnl.read(EbcdicBuffer);
            // flip sets the limit to the number of bytes actually read, so a short file gives a
            // shorter buffer and indexed access past that limit throws.
            EbcdicBuffer.flip();
        } catch(IOException ioe) {
            // I/O errors are only printed; the buffer keeps whatever was read before the failure.
            System.out.println("Error reading EBCDIC header in MyBufferedFilehandler\n\n" + ioe.getMessage());
        }

    }

    private void FillBinaryBuffer() {

        try {

            if(TouchedBinary) WriteBinaryBuffer();
            BinaryBuffer = ByteBuffer.allocate(400);
            // The order must be set before any as...Buffer view is made from this buffer, because
            // a view takes the order the buffer has when the view is created.
            SetByteOrder(BinaryBuffer);
            Fchnl.position(3200);
            Fchnl.read(BinaryBuffer);
            BinaryBuffer.flip();
            
        } catch(IOException ioe) {
            System.out.println("Error reading binary header in MyBufferedFilehandler\n\n" + ioe.getMessage());
        }

    }

    /**
     * Moves the window in whole BufferSize steps until it contains trace. With 25000 traces, a
     * request for trace 23000 goes 1..10000, then 10001..20000, then 20001..25000; a later request
     * for trace 5 goes back to 10001..20000 and then to 1..10000. Each step holds at most
     * BufferSize traces, so the first allocation always fits. The loops end only for 1 <= trace <=
     * Ntraces, because End is capped at Ntraces and Start at 1.
     */
    private void GetNewTraceBuffer(int trace) {

        if(trace < Start || trace > End) {

            // The write-back must happen before Start and End change, because WriteTraceBuffers
            // uses them for the file position and the record count of the data now held.
            if(TouchedTraces) WriteTraceBuffers();

            if(trace > End) {

                while(trace > End) {
                    Start = End + 1;
                    End = Math.min(Ntraces, End + BufferSize);
                }
            }            
            else {

                while(trace < Start) {
                    End = Start - 1;
                    Start = Math.max(1, Start - BufferSize);
                }
            }

            FillTraceBuffers();
        }
    }

    private void FillTraceBuffers() {

        try {

            // For a final partial window, ntr can be smaller than the buffers' capacity, so reused
            // buffers are cleared and their limit is cut to exactly ntr records.
            int ntr = End-Start+1;

            if(TraceBuffer == null) {
                TraceBuffer = ByteBuffer.allocate(ntr*240);
            }
            else {
                TraceBuffer.clear();
                TraceBuffer.limit(ntr*240);
            }
            SetByteOrder(TraceBuffer);

            if(SampleBuffer == null) {
                SampleBuffer = ByteBuffer.allocate(ntr*SampleBytes);
            }
            else {
                SampleBuffer.clear();
                SampleBuffer.limit(ntr*SampleBytes);
            }
            SetByteOrder(SampleBuffer);

            // Record k starts at 3600+(k-1)*TraceBytes; with TraceBytes 4240 and Start 10001 that
            // is 42403600. The 1L keeps the product in long arithmetic so it cannot overflow int.
            Fchnl.position(3600 + (Start-1L)*TraceBytes);
            ByteBuffer tbuff = ByteBuffer.allocate(240);
            ByteBuffer sbuff = ByteBuffer.allocate(SampleBytes);

            // Each record is read as its header and then its samples, which splits the interleaved
            // file data into the two packed buffers. Each temporary buffer is flipped so that only
            // the bytes read are copied, then cleared for the next record.
            for(int i=0; i<ntr; ++i) {

                Fchnl.read(tbuff);
                tbuff.flip();
                TraceBuffer.put(tbuff);
                tbuff.clear();
                Fchnl.read(sbuff);
                sbuff.flip();
                SampleBuffer.put(sbuff);
                sbuff.clear();
            }

            // After flip, position is 0 and the limit marks the bytes copied, ready for indexed
            // access.
            TraceBuffer.flip();
            SampleBuffer.flip();

        } catch(IOException ioe) {
            System.out.println("Error reading trace headers or samples in MyBufferedFilehandler\n\n" + ioe.getMessage());
        }
    }

    private void WriteEbcdicBuffer() {

        try {

            Fchnl.position(0);
            // rewind writes from byte 0 up to the limit set when the block was read; clear then
            // restores the full 3200-byte limit.
            EbcdicBuffer.rewind();
            Fchnl.write(EbcdicBuffer);
            EbcdicBuffer.clear();           
            TouchedEbcdic = false;
        } catch(IOException ioe) {
            System.out.println("Error writing EBCDIC header in MyBufferedFilehandler\n\n" + ioe.getMessage());
        }

    }

    private void WriteBinaryBuffer() {

        try {

            Fchnl.position(3200);
            // Same pattern as the 3200-byte block: the whole 400-byte copy goes back at file
            // offset 3200.
            BinaryBuffer.rewind();
            Fchnl.write(BinaryBuffer);
            BinaryBuffer.clear();
            TouchedBinary = false;
            
        } catch(IOException ioe) {
            System.out.println("Error writing binary header in MyBufferedFilehandler\n\n" + ioe.getMessage());
        }

    }

    private void WriteTraceBuffers() {

        try {

            // The window's first record goes back to the same file position it was read from,
            // because Start has not been changed yet.
            Fchnl.position(3600 + (Start-1L)*TraceBytes);

            // Each packed buffer is sliced per record with position and limit pairs, so record 2
            // uses header bytes 240..479 and sample bytes SampleBytes..2*SampleBytes-1. Writing
            // the header and then the samples restores the file's interleaved layout.
            int tmark=0;
            int smark=0;
            int tlimit=240;
            int slimit=SampleBytes;

            // write back header and samples of each buffered trace in file order
            for(int i=0; i<End-Start+1; ++i) {

                TraceBuffer.position(tmark);
                TraceBuffer.limit(tlimit);
                Fchnl.write(TraceBuffer);

                SampleBuffer.position(smark);
                SampleBuffer.limit(slimit);
                Fchnl.write(SampleBuffer);

                tmark += 240;
                tlimit += 240;
                smark += SampleBytes;
                slimit += SampleBytes;
            }
            

            // Clearing drops the per-record limits left by the loop.
            TraceBuffer.clear();
            SampleBuffer.clear();

            // An exception skips this line, so the window stays marked dirty.
            TouchedTraces = false;

        } catch(IOException ioe) {
            System.out.println("Error writing trace headers or samples in MyBufferedFilehandler\n\n" + ioe.getMessage());
        }
        
    }
    
    private void SetByteOrder(ByteBuffer ByteBuff) {

        if(HighByte) ByteBuff.order(ByteOrder.BIG_ENDIAN);
        else ByteBuff.order(ByteOrder.LITTLE_ENDIAN);
        
    }

    /**
     * Offsets into the two header blocks are 1-based byte positions, hence offset-1. An absolute
     * get leaves the buffer position unchanged.
     */
    public byte GetByte(int header, int offset) {

        if(header == EBCHEAD)
            return EbcdicBuffer.get(offset-1);
        else
            return BinaryBuffer.get(offset-1);
    }

    /**
     * The index is computed after GetNewTraceBuffer because that call may change Start. For a
     * trace header, offset is the 1-based byte: Start 10001, trace 10003 and offset 9 give 2*240+8
     * = 488. For samples, offset is a 0-based byte index into that trace's sample section.
     */
    public byte GetByte(int header, int trace, int offset) {

        GetNewTraceBuffer(trace);
        if(header == TRACE)
            return TraceBuffer.get((trace-Start)*240 + offset-1);
        else
            return SampleBuffer.get((trace-Start)*SampleBytes + offset);
    }

    /**
     * The relative get copies bytes.length bytes starting at the offset and moves the buffer
     * position; later calls set the position again before using it.
     */
    public void GetBytes(byte[] bytes, int header, int offset) {

        if(header == EBCHEAD)
        {
            EbcdicBuffer.position(offset-1);
            EbcdicBuffer.get(bytes);
        }
        else {
            BinaryBuffer.position(offset-1);
            BinaryBuffer.get(bytes);
        }
    }

    public void GetBytes(byte[] bytes, int header, int trace, int offset) {

        GetNewTraceBuffer(trace);
        if(header == TRACE)
        {
            TraceBuffer.position((trace-Start)*240 + offset-1);
            TraceBuffer.get(bytes);
        }
        else {
            SampleBuffer.position((trace-Start)*SampleBytes + offset);
            SampleBuffer.get(bytes);
        }
    }

    public short GetShort(int header, int offset) {

        if(header == EBCHEAD)
            return EbcdicBuffer.getShort(offset-1);
        else
            return BinaryBuffer.getShort(offset-1);
    }

    /**
     * For samples, offset is a 0-based sample index scaled by 2 bytes: with SampleBytes 4000,
     * trace Start+1 and offset 10, the read starts at 4000+20 = 4020.
     */
    public short GetShort(int header, int trace, int offset) {

        GetNewTraceBuffer(trace);
        if(header == TRACE)
            return TraceBuffer.getShort((trace-Start)*240 + offset-1);
        else
            return SampleBuffer.getShort((trace-Start)*SampleBytes + offset*2);
    }

    /**
     * Reads only from the 400-byte block. The view starts at the buffer position and uses its byte
     * order, and limiting it to the array length makes get take exactly shorts.length values, or
     * throw if fewer remain.
     */
    public void GetShorts(short[] shorts, int offset) {

        BinaryBuffer.position(offset-1);
        ShortBuffer buff = BinaryBuffer.asShortBuffer();
        buff.limit(shorts.length);
        buff.get(shorts);
    }

    /**
     * Same view technique as the block-level version, positioned inside the windowed trace; sample
     * offsets are scaled by 2 bytes.
     */
    public void GetShorts(short[] shorts, int header, int trace, int offset) {

        GetNewTraceBuffer(trace);
        if(header == TRACE)
        {
            TraceBuffer.position((trace-Start)*240 + offset-1);
            ShortBuffer buff = TraceBuffer.asShortBuffer();
            buff.limit(shorts.length);
            buff.get(shorts);
        }
        else {
            SampleBuffer.position((trace-Start)*SampleBytes + offset*2);
            ShortBuffer buff = SampleBuffer.asShortBuffer();
            buff.limit(shorts.length);
            buff.get(shorts);
        }
    }

    public int GetInt(int header, int offset) {

        if(header == EBCHEAD)
            return EbcdicBuffer.getInt(offset-1);
        else
            return BinaryBuffer.getInt(offset-1);
    }

    /**
     * For samples, offset is a 0-based 4-byte element index, so offset 10 lands 40 bytes into that
     * trace's samples.
     */
    public int GetInt(int header, int trace, int offset) {

        GetNewTraceBuffer(trace);
        if(header == TRACE)
            return TraceBuffer.getInt((trace-Start)*240 + offset-1);
        else
            return SampleBuffer.getInt((trace-Start)*SampleBytes + offset*4);
    }

    public void GetInts(int[] ints, int offset) {

        BinaryBuffer.position(offset-1);
        IntBuffer buff = BinaryBuffer.asIntBuffer();
        buff.limit(ints.length);
        buff.get(ints);
    }

    public void GetInts(int[] ints, int header, int trace, int offset) {

        GetNewTraceBuffer(trace);
        if(header == TRACE)
        {
            TraceBuffer.position((trace-Start)*240 + offset-1);
            IntBuffer buff = TraceBuffer.asIntBuffer();
            buff.limit(ints.length);
            buff.get(ints);
        }
        else {
            SampleBuffer.position((trace-Start)*SampleBytes + offset*4);
            IntBuffer buff = SampleBuffer.asIntBuffer();
            buff.limit(ints.length);
            buff.get(ints);
        }
    }

    public long GetLong(int header, int offset) {

        if(header == EBCHEAD)
            return EbcdicBuffer.getLong(offset-1);
        else
            return BinaryBuffer.getLong(offset-1);
    }

    /**
     * For samples, offset is a 0-based 8-byte element index.
     */
    public long GetLong(int header, int trace, int offset) {

        GetNewTraceBuffer(trace);
        if(header == TRACE)
            return TraceBuffer.getLong((trace-Start)*240 + offset-1);
        else
            return SampleBuffer.getLong((trace-Start)*SampleBytes + offset*8);
    }

    public void GetLongs(long[] longs, int offset) {

        BinaryBuffer.position(offset-1);
        LongBuffer buff = BinaryBuffer.asLongBuffer();
        buff.limit(longs.length);
        buff.get(longs);
    }

    public void GetLongs(long[] longs, int header, int trace, int offset) {

        GetNewTraceBuffer(trace);
        if(header == TRACE)
        {
            TraceBuffer.position((trace-Start)*240 + offset-1);
            LongBuffer buff = TraceBuffer.asLongBuffer();
            buff.limit(longs.length);
            buff.get(longs);
        }
        else {
            SampleBuffer.position((trace-Start)*SampleBytes + offset*8);
            LongBuffer buff = SampleBuffer.asLongBuffer();
            buff.limit(longs.length);
            buff.get(longs);
        }
    }

    /**
     * The four raw bytes are read as a float. When ibm is set, the bit pattern goes through a
     * one-element array, because Ibm2Ieee works on arrays.
     */
    public float GetFloat(int header, int offset, boolean ibm) {

        float[] flt = new float[1];

        if(header == EBCHEAD)
            flt[0] = EbcdicBuffer.getFloat(offset-1);
        else
            flt[0] = BinaryBuffer.getFloat(offset-1);

        if(ibm) Ibm2Ieee(flt);

        return flt[0];
    }

    public float GetFloat(int header, int trace, int offset, boolean ibm) {

        GetNewTraceBuffer(trace);
        float[] flt = new float[1];
        if(header == TRACE)
            flt[0] = TraceBuffer.getFloat((trace-Start)*240 + offset-1);
        else
            flt[0] = SampleBuffer.getFloat((trace-Start)*SampleBytes + offset*4);

        if(ibm) Ibm2Ieee(flt);

        return flt[0];
    }

    /**
     * Conversion happens in place in the caller's array, after the read.
     */
    public void GetFloats(float[] floats, int offset, boolean ibm) {

        BinaryBuffer.position(offset-1);
        FloatBuffer buff = BinaryBuffer.asFloatBuffer();
        buff.limit(floats.length);
        buff.get(floats);

        if(ibm) Ibm2Ieee(floats);
    }
    
    /**
     * Sample offsets are 4-byte element indices; any IBM conversion is applied to the caller's
     * array after the read.
     */
    public void GetFloats(float[] floats, int header, int trace, int offset, boolean ibm) {

        GetNewTraceBuffer(trace);
        if(header == TRACE)
        {
            TraceBuffer.position((trace-Start)*240 + offset-1);
            FloatBuffer buff = TraceBuffer.asFloatBuffer();
            buff.limit(floats.length);
            buff.get(floats);
        }
        else {
            SampleBuffer.position((trace-Start)*SampleBytes + offset*4);
            FloatBuffer buff = SampleBuffer.asFloatBuffer();
            buff.limit(floats.length);
            buff.get(floats);
        }

        if(ibm) Ibm2Ieee(floats);        
    }

    public double GetDouble(int header, int offset) {

        if(header == EBCHEAD)
            return EbcdicBuffer.getDouble(offset-1);
        else
            return BinaryBuffer.getDouble(offset-1);
    }

    public double GetDouble(int header, int trace, int offset) {

        GetNewTraceBuffer(trace);
        if(header == TRACE)
            return TraceBuffer.getDouble((trace-Start)*240 + offset-1);
        else
            return SampleBuffer.getDouble((trace-Start)*SampleBytes + offset*8);
    }

    public void GetDoubles(double[] doubles, int offset) {

        BinaryBuffer.position(offset-1);
        DoubleBuffer buff = BinaryBuffer.asDoubleBuffer();
        buff.limit(doubles.length);
        buff.get(doubles);
    }

    public void GetDoubles(double[] doubles, int header, int trace, int offset) {

        GetNewTraceBuffer(trace);
        if(header == TRACE)
        {
            TraceBuffer.position((trace-Start)*240 + offset-1);
            DoubleBuffer buff = TraceBuffer.asDoubleBuffer();
            buff.limit(doubles.length);
            buff.get(doubles);
        }
        else {
            SampleBuffer.position((trace-Start)*SampleBytes + offset*8);
            DoubleBuffer buff = SampleBuffer.asDoubleBuffer();
            buff.limit(doubles.length);
            buff.get(doubles);
        }
    }

    /**
     * Header writes set the matching dirty flag so that Close writes the block back.
     */
    public void PutByte(byte b, int header, int offset) {

        if(header == EBCHEAD)
        {
            EbcdicBuffer.position(offset-1);
            EbcdicBuffer.put(b);
            TouchedEbcdic = true;
        }
        else {
            BinaryBuffer.position(offset-1);
            BinaryBuffer.put(b);
            TouchedBinary = true;
        }
    }

    /**
     * GetNewTraceBuffer runs first so the byte lands in the window that contains trace. A single
     * flag covers both headers and samples, so any edit rewrites the whole window.
     */
    public void PutByte(byte b, int header, int trace, int offset) {

        GetNewTraceBuffer(trace);
        if(header == TRACE)
        {
            TraceBuffer.position((trace-Start)*240 + offset-1);
            TraceBuffer.put(b);            
        }
        else {
            SampleBuffer.position((trace-Start)*SampleBytes + offset);
            SampleBuffer.put(b);            
        }
        TouchedTraces = true;
    }

    public void PutBytes(byte[] b, int header, int offset) {

        if(header == EBCHEAD)
        {
            EbcdicBuffer.position(offset-1);
            EbcdicBuffer.put(b);
            TouchedEbcdic = true;
        }
        else {
            BinaryBuffer.position(offset-1);
            BinaryBuffer.put(b);
            TouchedBinary = true;
        }
    }

    public void PutBytes(byte[] b, int header, int trace, int offset) {

        GetNewTraceBuffer(trace);
        if(header == TRACE)
        {
            TraceBuffer.position((trace-Start)*240 + offset-1);
            TraceBuffer.put(b);
        }
        else {
            SampleBuffer.position((trace-Start)*SampleBytes + offset);
            SampleBuffer.put(b);
        }
        TouchedTraces = true;
    }

    public void PutShort(short b, int header, int offset) {

        if(header == EBCHEAD)
        {
            EbcdicBuffer.position(offset-1);
            EbcdicBuffer.putShort(b);
            TouchedEbcdic = true;
        }
        else {
            BinaryBuffer.position(offset-1);
            BinaryBuffer.putShort(b);
            TouchedBinary = true;
        }
    }

    public void PutShort(short b, int header, int trace, int offset) {

        GetNewTraceBuffer(trace);
        if(header == TRACE)
        {
            TraceBuffer.position((trace-Start)*240 + offset-1);
            TraceBuffer.putShort(b);
        }
        else {
            SampleBuffer.position((trace-Start)*SampleBytes + offset*2);
            SampleBuffer.putShort(b);
        }
        TouchedTraces = true;
    }

    /**
     * The header argument is not consulted: the values always go into the 400-byte block. The
     * view's put writes b.length values without moving BinaryBuffer's own position.
     */
    public void PutShorts(short[] b, int header, int offset) {

        BinaryBuffer.position(offset-1);
        ShortBuffer buff = BinaryBuffer.asShortBuffer();
        buff.put(b);
        TouchedBinary = true;
    }

    public void PutShorts(short[] b, int header, int trace, int offset) {

        GetNewTraceBuffer(trace);
        if(header == TRACE)
        {
            TraceBuffer.position((trace-Start)*240 + offset-1);
            ShortBuffer buff = TraceBuffer.asShortBuffer();
            buff.put(b);
        }
        else {
            SampleBuffer.position((trace-Start)*SampleBytes + offset*2);
            ShortBuffer buff = SampleBuffer.asShortBuffer();
            buff.put(b);
        }
        TouchedTraces = true;
    }

    public void PutInt(int b, int header, int offset) {

        if(header == EBCHEAD)
        {
            EbcdicBuffer.position(offset-1);
            EbcdicBuffer.putInt(b);
            TouchedEbcdic = true;
        }
        else {
            BinaryBuffer.position(offset-1);
            BinaryBuffer.putInt(b);
            TouchedBinary = true;
        }
    }

    public void PutInt(int b, int header, int trace, int offset) {

        GetNewTraceBuffer(trace);
        if(header == TRACE)
        {
            TraceBuffer.position((trace-Start)*240 + offset-1);
            TraceBuffer.putInt(b);
        }
        else {
            SampleBuffer.position((trace-Start)*SampleBytes + offset*4);
            SampleBuffer.putInt(b);
        }
        TouchedTraces = true;
    }

    public void PutInts(int[] b, int header, int offset) {

        BinaryBuffer.position(offset-1);
        IntBuffer buff = BinaryBuffer.asIntBuffer();
        buff.put(b);
        TouchedBinary = true;
    }

    public void PutInts(int[] b, int header, int trace, int offset) {

        GetNewTraceBuffer(trace);
        if(header == TRACE)
        {
            TraceBuffer.position((trace-Start)*240 + offset-1);
            IntBuffer buff = TraceBuffer.asIntBuffer();
            buff.put(b);
        }
        else {
            SampleBuffer.position((trace-Start)*SampleBytes + offset*4);
            IntBuffer buff = SampleBuffer.asIntBuffer();
            buff.put(b);
        }
        TouchedTraces = true;
    }

    public void PutLong(long b, int header, int offset) {

        if(header == EBCHEAD)
        {
            EbcdicBuffer.position(offset-1);
            EbcdicBuffer.putLong(b);
            TouchedEbcdic = true;
        }
        else {
            BinaryBuffer.position(offset-1);
            BinaryBuffer.putLong(b);
            TouchedBinary= true;
        }
    }

    public void PutLong(long b, int header, int trace, int offset) {

        GetNewTraceBuffer(trace);
        if(header == TRACE)
        {
            TraceBuffer.position((trace-Start)*240 + offset-1);
            TraceBuffer.putLong(b);
        }
        else {
            SampleBuffer.position((trace-Start)*SampleBytes + offset*8);
            SampleBuffer.putLong(b);
        }
        TouchedTraces = true;
    }

    public void PutLongs(long[] b, int header, int offset) {

        BinaryBuffer.position(offset-1);
        LongBuffer buff = BinaryBuffer.asLongBuffer();
        buff.put(b);
        TouchedBinary = true;
    }

    public void PutLongs(long[] b, int header, int trace, int offset) {

        GetNewTraceBuffer(trace);
        if(header == TRACE)
        {
            TraceBuffer.position((trace-Start)*240 + offset-1);
            LongBuffer buff = TraceBuffer.asLongBuffer();
            buff.put(b);
        }
        else {
            SampleBuffer.position((trace-Start)*SampleBytes + offset*8);
            LongBuffer buff = SampleBuffer.asLongBuffer();
            buff.put(b);
        }
        TouchedTraces = true;
    }

    /**
     * The IBM bit pattern is produced before storing, and putFloat then stores those bits
     * unchanged.
     */
    public void PutFloat(float b, int header, int offset, boolean ibm) {

        float[] buff = new float[1];
        buff[0] = b;
        
        if(ibm) Ieee2Ibm(buff);

        b = buff[0];

        if(header == EBCHEAD)
        {
            EbcdicBuffer.position(offset-1);
            EbcdicBuffer.putFloat(b);
            TouchedEbcdic = true;
        }
        else {
            BinaryBuffer.position(offset-1);
            BinaryBuffer.putFloat(b);
            TouchedBinary = true;
        }
    }

    public void PutFloat(float b, int header, int trace, int offset, boolean ibm) {

        GetNewTraceBuffer(trace);
        float[] buff = new float[1];
        buff[0] = b;

        if(ibm) Ieee2Ibm(buff);

        b = buff[0];

        if(header == TRACE)
        {
            TraceBuffer.position((trace-Start)*240 + offset-1);
            TraceBuffer.putFloat(b);
        }
        else {
            SampleBuffer.position((trace-Start)*SampleBytes + offset*4);
            SampleBuffer.putFloat(b);
        }
        TouchedTraces = true;
    }

    /**
     * The clone keeps the caller's array unchanged when ibm converts the values.
     */
    public void PutFloats(float[] b, int header, int offset, boolean ibm) {

        if(ibm) { b = b.clone(); Ieee2Ibm(b); }

        BinaryBuffer.position(offset-1);
        FloatBuffer buff = BinaryBuffer.asFloatBuffer();
        buff.put(b);
        TouchedBinary = true;
    }

    /**
     * The window is switched first and the clone is made after, so the caller's array is never
     * converted.
     */
    public void PutFloats(float[] b, int header, int trace, int offset, boolean ibm) {

        GetNewTraceBuffer(trace);

        if(ibm) { b = b.clone(); Ieee2Ibm(b); }

        if(header == TRACE)
        {
            TraceBuffer.position((trace-Start)*240 + offset-1);
            FloatBuffer buff = TraceBuffer.asFloatBuffer();
            buff.put(b);
        }
        else {
            SampleBuffer.position((trace-Start)*SampleBytes + offset*4);
            FloatBuffer buff = SampleBuffer.asFloatBuffer();
            buff.put(b);
        }
        TouchedTraces = true;
    }

    public void PutDouble(double b, int header, int offset) {

        if(header == EBCHEAD)
        {
            EbcdicBuffer.position(offset-1);
            EbcdicBuffer.putDouble(b);
            TouchedEbcdic = true;
        }
        else {
            BinaryBuffer.position(offset-1);
            BinaryBuffer.putDouble(b);
            TouchedBinary = true;
        }
    }

    public void PutDouble(double b, int header, int trace, int offset) {

        GetNewTraceBuffer(trace);
        if(header == TRACE)
        {
            TraceBuffer.position((trace-Start)*240 + offset-1);
            TraceBuffer.putDouble(b);
        }
        else {
            SampleBuffer.position((trace-Start)*SampleBytes + offset*8);
            SampleBuffer.putDouble(b);
        }
        TouchedTraces = true;
    }

    public void PutDoubles(double[] b, int header, int offset) {

        BinaryBuffer.position(offset-1);
        DoubleBuffer buff = BinaryBuffer.asDoubleBuffer();
        buff.put(b);
        TouchedBinary = true;
    }

    public void PutDoubles(double[] b, int header, int trace, int offset) {

        GetNewTraceBuffer(trace);
        if(header == TRACE)
        {
            TraceBuffer.position((trace-Start)*240 + offset-1);
            DoubleBuffer buff = TraceBuffer.asDoubleBuffer();
            buff.put(b);
        }
        else {
            SampleBuffer.position((trace-Start)*SampleBytes + offset*8);
            DoubleBuffer buff = SampleBuffer.asDoubleBuffer();
            buff.put(b);
        }
        TouchedTraces = true;
    }

    /**
     * Writes back only the regions marked dirty. Without this call, edits to the header blocks and
     * the current window never reach the file. The channel is not closed here, so the
     * RandomAccessFile stays with the caller.
     */
    public void Close() {

        if(TouchedEbcdic) WriteEbcdicBuffer();
        if(TouchedBinary) WriteBinaryBuffer();
        if(TouchedTraces) WriteTraceBuffers();
    }

    // converts IBM hexadecimal floats (read as raw bits) to IEEE floats in place
    private void Ibm2Ieee(float[] buff) {

		int ival,flag;
		int exp, mantissa;

        flag = 0;
		for(int i = 0; i < buff.length; ++i) {

			// IBM layout: the sign is in bit 31, a 7-bit base-16 exponent is biased by 64, and the
			// fraction has 24 bits. Shifting (e-64) left by 2 turns a power of 16 into a power of
			// 2.
			ival = Float.floatToIntBits(buff[i]);
			flag=ival&0x80000000;
			exp = (ival&0x7f000000)>>24;
			exp=(exp-64)<<2;
			mantissa=ival&0x00ffffff;

			// A zero fraction gives all-zero bits, that is +0.0, whatever the sign and exponent
			// were.
			if(mantissa != 0) {

				// Shifting until bit 23 is set normalizes the fraction, and the exponent drops by
				// one per shift. The loop ends because the fraction is nonzero and fits in 24
				// bits.
				while((mantissa&0x00800000) == 0) {
					--exp;
					mantissa<<=1;
				}

				mantissa&=0x007fffff;
				// Example: 0x41100000 gives e 65 and exp 4; the fraction 0x100000 shifts three
				// times to 0x800000 with exp 1; the mask leaves 0, and adding 126 gives exp 127,
				// so the bits are 0x3F800000, which is 1.0f.
				exp+=126;
				if(flag != 0) mantissa |= 0x80000000;
				mantissa |= (exp<<23);
			}

			buff[i] = Float.intBitsToFloat(mantissa);
		}



	}

    // converts IEEE floats to IBM hexadecimal float bit patterns in place
    private void Ieee2Ibm(float[] buff) {

        int ival,exp,mantissa;

		 for(int i = 0; i < buff.length; ++i) {

			ival = Float.floatToIntBits(buff[i]);

			// All-zero bits are left as they are, because zero has the same pattern in both
			// formats.
			if(ival != 0) {

                // Example: 1.0f is 0x3F800000, which gives exp 1 and mantissa 0x400000. The loop
                // raises exp to 4 and shifts the mantissa to 0x080000. Shifting left by 1 gives
                // 0x100000, and 4>>2 plus 64 is 65, so the result is 0x41100000.
                exp = (ival&0x7f800000)>>23;
                exp -= 126;
                mantissa = ival&0x7fffff;
                mantissa = (mantissa|0x800000)>>1;

				// The exponent is raised to a multiple of 4 so it can become a base-16 exponent;
				// the fraction shifts right once per step, and low bits shifted out are dropped.
				while((exp&0x3) != 0) {
					++exp;
					mantissa>>=1;
				}

				mantissa<<=1;
				exp >>= 2;
				exp += 64;

				// The sign goes into bit 7 of the exponent byte, which becomes bit 31 after the
				// shift by 24.
				if((ival&0x80000000) != 0) exp|=0x80;

				mantissa|=(exp<<24);

				buff[i] = Float.intBitsToFloat(mantissa);
			}
		}

    }

}
