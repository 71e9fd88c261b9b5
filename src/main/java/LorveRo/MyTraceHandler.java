/*
 * Reads and writes fixed-size trace records by 1-based trace number, through one RandomAccessFile
 * opened when the handler is built. Trace n starts at byte 3600 + (n-1) times BytesPerTrace.
 * Numbers outside 1..Ntr are refused with an error dialog. Failures are shown in Swing dialogs
 * rather than thrown, so callers have to check ReadTrace for a null return.
 */
package LorveRo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.JOptionPane;

public class MyTraceHandler {
    
    private int BytesPerTrace;
    private int Ntr;
    private RandomAccessFile Raf;
    private String FilePath;

    public MyTraceHandler(String path, int bpt, int ntr) {

        FilePath = path;
        File f = new File(path);
        InitializeHandler(new File(path), bpt, ntr);
    }

    public MyTraceHandler(File f, int bpt, int ntr) {

        FilePath = f.getAbsolutePath();
        InitializeHandler(f, bpt, ntr);
    }
    
    private void InitializeHandler(File f, int bpt, int ntr) {
        
        BytesPerTrace = bpt;
        Ntr = ntr;
        String mode = "rw";
        // A file that cannot be written, which includes one that does not exist, is opened
        // read-only; if opening fails, Raf stays null.
        if ( !f.canWrite() ) mode = "r";
        try {Raf = new RandomAccessFile(f, mode);}
        catch ( IOException ioe ) {
            JOptionPane.showMessageDialog(null,
                    "Error opening file " + FilePath, "MyTraceHandler",
                    JOptionPane.ERROR_MESSAGE);
        }
    }
    
    public byte[] ReadTrace(int trace) {

        if (trace < 1 || trace > Ntr) {
            JOptionPane.showMessageDialog(null,
                    "Attempt to read invalid trace " + trace, "MyTraceHandler",
                    JOptionPane.ERROR_MESSAGE);
            return null;
        }
        // The 1L makes the arithmetic long so large files don't overflow int: trace 3 with
        // 1240-byte traces starts at 3600 + 2*1240 = 6080.
        long offset = 3600 + (trace - 1L) * BytesPerTrace;
        byte[] Buffer = new byte[BytesPerTrace];
        try {
            Raf.seek(offset);
            Raf.readFully(Buffer);
        } catch (IOException ioe) {
            JOptionPane.showMessageDialog(null,
                    "Error reading trace number " + trace, "MyTraceHandler",
                    JOptionPane.ERROR_MESSAGE);
        }
        // After a read error the array is still returned, with nothing to mark the failure.
        return Buffer;
    }

    public void WriteTrace( byte[] Buffer, int trace) {
        
        if ( trace < 1 || trace > Ntr ) {
            JOptionPane.showMessageDialog(null,
                "Attempt to write invalid trace number " + trace,
                "MyTraceHandler", JOptionPane.ERROR_MESSAGE);
            return;
        }
        long offset = 3600 + (trace-1L)*BytesPerTrace;
        try {
            Raf.seek(offset);
            // Writes Buffer.length bytes from the trace's start, whatever BytesPerTrace is.
            Raf.write(Buffer);
        } catch ( IOException ioe ) {
            JOptionPane.showMessageDialog(null, "Error writing trace " + trace,
                "MyTraceHandler", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    public void Close() {
        try { Raf.close(); } catch ( IOException ioe ) {
            JOptionPane.showMessageDialog(null,
                "Error closing file " + FilePath, "MyTraceHandler",
                JOptionPane.ERROR_MESSAGE);
        }
    }
}
