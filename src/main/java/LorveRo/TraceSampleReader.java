/*
 * Producer thread that reads, for traces Start through End (1-based, inclusive), each fixed-size
 * record minus its first 240 bytes, and queues each as a flipped ByteBuffer in HighByte order. The
 * blocking put waits while the queue is full, and the channel is closed after the last trace.
 */
package LorveRo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.concurrent.ArrayBlockingQueue;

import javax.swing.JOptionPane;

public class  TraceSampleReader extends Thread {
    
    private int BytesPerTrace;
    private int BuffSize;
    private RandomAccessFile Raf;
    boolean HighByte;
    private final ArrayBlockingQueue ReadQueue;
    private final int Start;
    private final int End;
    
    public TraceSampleReader( String path, int bpt, boolean hb, 
                        ArrayBlockingQueue que, int s, int e ) {
        
        File f = new File(path);
        String mode = "rw";
        // An unwritable or missing file is opened read-only; if opening fails, Raf stays null and
        // run does nothing.
        if ( !f.canWrite() ) mode = "r";
        try {Raf = new RandomAccessFile(f, mode);}
        catch ( IOException ioe ) {
            JOptionPane.showMessageDialog(null,
                "Error opening file " + path, "TraceHeaderReader",
                JOptionPane.ERROR_MESSAGE);
        }
        BytesPerTrace = bpt;
        // Bytes left after each record's 240-byte leading block; BytesPerTrace has to be at least
        // 240, or the allocation in run throws.
        BuffSize = BytesPerTrace - 240;
        HighByte = hb;
        ReadQueue = que;
        Start = s;
        End = e;
    }

    @Override
    public void run() {

        if ( Raf == null ) return;
        FileChannel Fchnl = Raf.getChannel();
        // Starts 240 bytes into trace Start's record: Start 1 with 1240-byte traces reads 1000
        // bytes at 3840, then 1000 more at 5080.
        long offset = 3600L + (Start - 1L) * BytesPerTrace + 240L;
        try {
            for ( int i = Start; i <= End; ++i ) {
                // A fresh buffer for each trace, since the consumer keeps the one it takes.
                ByteBuffer ByteBuff = ByteBuffer.allocate(BuffSize);
                SetByteOrder(ByteBuff);
                Fchnl.read(ByteBuff, offset);
                ByteBuff.flip();
                ReadQueue.put(ByteBuff);
                offset += BytesPerTrace;
            }
            Fchnl.close();
        } catch (IOException ioe) {System.out.println(ioe.getMessage());
        } catch ( InterruptedException ioe ) {System.out.println(ioe.getMessage());}
    }
    
    private void SetByteOrder(ByteBuffer ByteBuff ) {
        if (HighByte)
            ByteBuff.order(ByteOrder.BIG_ENDIAN);
        else
            ByteBuff.order(ByteOrder.LITTLE_ENDIAN);
    }
}
