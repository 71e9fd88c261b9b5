/*
 * Exports a SEG-Y file with every trace resized to one fixed sample count, all of it done in the
 * constructor. It asks for an output file, copies the textual and binary headers, then walks the
 * traces of the input file one by one. For each trace it reads the header, takes that trace's own
 * sample count from bytes 114-115, rewrites that field to the file-wide samples per trace, and
 * writes the samples zero-padded or cut to that length.
 */
package ObvaLix;

import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;

import Segy.SegyOutput;
import Segy.Segy_2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class FixedSamplesSegy
{
  public static final int SHORT_INT  =0;   /*  2 byte, twos complement integer */
  public static final int LONG_INT   =1;   /*  4 byte, twos complement integer */
  public static final int IBM_FLOAT  =2;   /*  4 byte IBM floating-point       */
  public static final int IEEE_FLOAT =3;   /*  4 byte IEEE floating-point      */
  public static final int SINGLE_BYTE=4;   /*  1 signed byte, 2's complement   */
  public static final int EBCDIC     =5;   /*  4 bytes, Compressed EBCDIC      */
  public static final int ASCII      =6;   /*  4 bytes, ASCII integer          */
  public static final int SEISX      =7;   /*  2 bytes, SEISX "X-Integer"      */
  
  public static final int   EBCHEAD = 0;        //  3200 bytes
  public static final int   BINARY  = 1;        // the binary header
  public static final int   TRACE   = 2;        // the trace header
  public static final int   SAMPLES = 3;        // a tr of samples
  public static final int   BLANK   = 4;        // unwanted header
  
  Segy_2  SegyIn;
  SegyOutput SegyOut;
  
  File    Output;
  /**
   * Bytes per sample, set from the input format code before any trace buffer is sized.
   */
  int     SampSize;
  int     Nsamps;
  int     Srate;
  byte[]  Buffer;
  
  public FixedSamplesSegy( Segy_2 sgy, MyDirectories dirs)
  {
    
    MyFileChooser chooser = new MyFileChooser( dirs.GetDirectory( 2), 
        JFileChooser.SAVE_DIALOG, 
        JFileChooser.FILES_ONLY,
        "Save export file", 
        false);
    
    chooser.AddFilter( "sgy", "SEGY file  (*.sgy)", true);
    
    chooser.setApproveButtonText( "Export SEGY");
    chooser.setApproveButtonToolTipText( "Export SEGY to selected file");
    
    File ExportFile = chooser.GetSelectedFile( null);
    
    if( ExportFile == null)
      return ;
    
    String tmpath = ExportFile.getPath();
    String tmpname = ExportFile.getName();
    
    // Only a name with no extension gets ".sgy", and only while the SEGY filter is selected.
    if( tmpname.indexOf('.') < 0)
    {
      FileFilter f = chooser.getFileFilter();
      String s = f.getDescription();
      
      if( s.startsWith("SEGY"))  tmpath = tmpath.concat(".sgy");
    }
    Output = new File(tmpath);
    
    // canRead serves as the existence check; choosing Cancel or closing the dialog leaves the file
    // untouched.
    if( Output.canRead()) 
    {
      Object[] options = {"Overwrite", "Cancel"};
      int opt = JOptionPane.showOptionDialog( null, "Output File Already Exists", "Warning",
          JOptionPane.DEFAULT_OPTION,
          JOptionPane.WARNING_MESSAGE,
          null,
          options,options[0]);
      // anything other than "Overwrite" (index 0) cancels
      if( opt != 0)
        return;
    }
    SegyIn = sgy;
    
    SampSize = SegyIn.FormatCode();
    // Maps the format code to bytes per sample, e.g. IBM_FLOAT (2) gives 4.
    if( SampSize == SINGLE_BYTE) SampSize = 1;
    else
      if( SampSize == SHORT_INT) SampSize = 2;
      else SampSize = 4;
    
    SegyOut = new SegyOutput( null, Output, SegyIn, false, false);   
    
    Buffer = new byte[ 3200];
    SegyIn.ReadSegy( EBCHEAD, Buffer);
    SegyOut.WriteSegy( EBCHEAD, Buffer);
    byte[] BinBuffer = new byte[400];
    SegyIn.ReadSegy( BINARY, BinBuffer);
    SegyOut.WriteSegy( BINARY, BinBuffer);
    
    // The headers go through SegyOut and are flushed before the loop writes straight to its file
    // from byte 3600 (3200 + 400).
    SegyOut.FlushHandler();
    try
    {
      RandomAccessFile input  = SegyIn.GetSgyFile();
      RandomAccessFile output = SegyOut.GetSgyFile();
      
      byte[] tbuff = new byte[ 240];
      // Holds one output trace, e.g. 1000 samples × 4 bytes = 4000 bytes, reused for every trace.
      byte[] sbuff = new byte[ SegyIn.SamplesPerTrace() * SampSize];
      
      input.seek(3600);
      output.seek(3600);
      
      // Runs until the input pointer reaches the end of the file, so each pass consumes one
      // 240-byte header plus that trace's own samples.
      for( int i = 0; input.getFilePointer() < input.length(); i++)
      {
        input.readFully( tbuff);
        
        // Trace numbers in the output start at 1.
        SegyOut.SetTrace( i+1);  // set the trace in the output file 
        
        // number of samples in this trace, from the trace header
        ByteBuffer header = ByteBuffer.wrap( tbuff);
        // ByteBuffer reads big-endian, the byte order SEG-Y uses.
        short varsamps = header.getShort( 114);
        
        byte[] vsamps = new byte[ varsamps * SampSize];
        
        // the output trace always holds the fixed number of samples
        header.putShort( 114, (short) SegyIn.SamplesPerTrace());
       
        output.write( tbuff);
        
        input.readFully( vsamps);
        
        // Clearing first makes a short trace end in zeros: 800 samples of 4 bytes fill 3200 of
        // 4000 bytes; a 1200-sample trace is cut to its first 4000 bytes.
        Arrays.fill( sbuff, (byte)0);
        
        System.arraycopy( vsamps, 0, sbuff, 0, Math.min( vsamps.length, sbuff.length));
                
        output.write( sbuff);
      } 
      input.close();
      output.close();
    }
    catch( IOException e)
    {
      System.out.println( "export failed: " + e.getMessage());
      // A failed export removes the partly written output file.
      Output.delete();
      return;
    } 
    
    System.out.println("done");
    
  }
}
