package TordeZa;

import MyUtils.MyArrayList;
import MyUtils.MyDirectories;
import MyUtils.MyFormat;
import MyUtils.MyProgressMonitor;

import Segy.SegyPeakRmsAvg;
import Segy.Segy_2;

import QuaveLix.TraceScalars;

import com.itextpdf.text.Document;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.sun.media.imageioimpl.plugins.jpeg.CLibJPEGImageWriterSpi;
import com.sun.media.imageioimpl.plugins.png.CLibPNGImageWriterSpi;
import com.sun.media.imageioimpl.plugins.tiff.TIFFImageWriterSpi;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.spi.IIORegistry;
import javax.imageio.stream.FileImageOutputStream;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class MyImageFileWriter
{

  public static final int EBCHEAD=0, TRACE=2;
  /**
   * Sample and header value format codes; GetFormatString turns them into the labels printed in
   * the title block, both for the annotation formats and for segy.FormatCode().
   */
  public static final int SHORT_INT=0,
                          LONG_INT=1,
                          IBM_FLOAT=2,
                          IEEE_FLOAT=3,
                          SINGLE_BYTE=4;
  /**
   * Display modes: WG_VD and VD_ONLY select a four-byte ABGR image and colour-density fills, and
   * every other mode uses a gray image and DrawTrace; WG_ONLY skips the area fill, while VA_ONLY
   * and VD_ONLY skip the black outline.
   */
  public static final int WG_VA=0,
                          VA_ONLY=1,
                          WG_VD=2,
                          VD_ONLY=3,
                          WG_ONLY=4;
  /**
   * In DrawTrace, GRAY_VA fills the right-hand lobes in gray and any other value fills them in
   * black.
   */
  public static final int GRAY_VA=0, BLACK_VA=1;
                          
  /**
   * Besides being read, these parameters are changed by the plot methods, which clamp the scale
   * window end to the trace length.
   */
  private TraceDisplayParameters DisplayParms;
  /**
   * PixelInch is the output resolution in pixels per inch. DataHeight keeps the image height
   * before the 20-inch minimum is applied, so the bottom trace numbers and trace lines stay just
   * below the data.
   */
  private int PixelInch, DisplayWidth, DisplayHeight, DataHeight;
  /**
   * Vertices of the trace being drawn, in PixelScalar units; GetTracePixels rebuilds them for each
   * trace and DrawTrace, DrawVariableDensityTrace and DrawBlankStripes read them.
   */
  private int[] TracePixelsX, TracePixelsY;
  /**
   * Xorigin is the x of the first trace in PixelScalar units. TitleWidth is eight inches of pixels
   * when a title block is drawn, otherwise zero.
   */
  private int Xorigin, Yorigin, TitleWidth;
  /**
   * Pixel spacing between traces and between samples. After plot setup both are multiplied by
   * PixelScalar, and PlotTraces makes TraceStep negative for right-to-left plots.
   */
  private float TraceStep, TimeStep;
  private Font AnnotFont;

  /**
   * FontScalar scales fonts and logos with resolution using integer division, so 300 pixels per
   * inch gives 4 and 150 gives 2.
   */
  private int PixelScalar, FontScalar;

  /**
   * One-based trace numbers in plot order. GetDisplayTraces sets this to null when a line holds
   * only dead traces.
   */
  protected int [] DisplayTraces;

  private String Format;
  /**
   * One tenth of an inch in pixels, truncated; it is used as a small margin when placing lines and
   * text.
   */
  private int tenth;
  /**
   * Ebcdic makes DrawTitleBlock translate the 3200-byte text header through Ebc2Asc before
   * printing it.
   */
  private boolean TitleBlock, Ebcdic;

  /**
   * These hold the same numbers, 0 to 3, that GetDisplayTraces and GetAnnotType test as display
   * types, although those methods compare against literal values.
   */
  public static final int Trace=0, Shotpoint=1, Inline=2, Xline=3;
  
  private MyDirectories MyDirs;
  private String Licensee;

  /**
   * The constructor loads these images and waits for them to finish, so DrawTitleBlock can read
   * their sizes.
   */
  private Image Logo, ItsLogo;

  private BufferedImage ImageBuffer;

  private JFrame MyParent;
  /**
   * Index of the last progress bar, which shows per-image progress. Bar 0 tracks lines in
   * Create3DPlot.
   */
  private int nbar=0;
  /**
   * When the annotation type is 0, DrawTraceAnnot labels the first trace and every AnnotInc-th
   * display position.
   */
  private int AnnotInc;
  private MyProgressMonitor ProgMon;
  private int TraceDisplayMode;
  private int VariableDensityColour;
  /**
   * Absolute size of the largest allowed deflection in PixelScalar units; GetVdColour divides each
   * deflection by it to pick a colour.
   */
  private float MaxTracePixels;
  private VdColours VdcBars;
  /**
   * Created on the first write and then reused, so Create3DPlot puts every line into one output
   * file.
   */
  private ExportFiles Exporter;
  /**
   * OmitDeadTraces trims dead traces from the start and end of inline and crossline selections.
   * PlotTraces sets Stripe again on every call.
   */
  private boolean OmitDeadTraces, Stripe;
  /**
   * For compressed TIFF, a negative value selects PackBits and any other value is used as the JPEG
   * quality.
   */
  private float CompLevel;


     /**
      * Stores the options and derives sizes from the resolution. For example, 300 pixels per inch
      * gives FontScalar 4, tenth 30, a 48-point annotation font and a title block 2400 pixels
      * wide. It then loads two logo images from the jar directory and blocks until MediaTracker
      * reports them loaded. An interrupt during that wait is ignored, so a logo may still be
      * incomplete.
      */
     public MyImageFileWriter(String format, float comp,
                              TraceDisplayParameters parms,
                              boolean tb, boolean eb,
                              boolean sdt, MyDirectories dirs,
                              JFrame frame, String licensee)
     {
         TitleBlock=tb;
         Ebcdic=eb;
         OmitDeadTraces=sdt;
         MyParent=frame;
         MyDirs=dirs;
         Format=format;
         Exporter=null;
         CompLevel=comp;

         Licensee=licensee;

         DisplayParms=parms;
         PixelInch=DisplayParms.GetResolution();
         
         TraceDisplayMode=DisplayParms.GetTraceDisplayMode();
         VariableDensityColour=DisplayParms.GetVariableDensityColour();

         // Integer division, so a resolution below 72 gives 0 and makes the fonts and logos
         // zero-sized.
         FontScalar=PixelInch/72; // Assumes 72 pixel Font size; //
         tenth=PixelInch/10;

         AnnotFont=new Font("sansserif", Font.PLAIN, 12*FontScalar);
         // Trace coordinates are stored times 100 and drawn through a 0.01 scale, which keeps
         // spacings such as 7.5 pixels per trace from drifting when cast to int.
         PixelScalar=100;

         if(TitleBlock)
           TitleWidth=PixelInch*8;
         else
           TitleWidth=0;

         String JarPath=MyDirs.GetDirectoryPath(MyDirectories.JAR_DIR);
         String LogoPath=new String(JarPath+File.separator+"logo.gif");
         Logo=Toolkit.getDefaultToolkit().createImage(LogoPath);

         LogoPath=new
           String(JarPath+File.separator+"itslogo.gif");
         ItsLogo=Toolkit.getDefaultToolkit().createImage(LogoPath);

         // MediaTracker needs a component to observe, so the parent frame is passed in.
         MediaTracker tracker=new MediaTracker(frame);
         tracker.addImage(Logo, 0);
         tracker.addImage(ItsLogo,1);

         try
         {
           tracker.waitForID(0);
           tracker.waitForID(1);
         }
         catch(InterruptedException ie) { }
     }
     /**
      * Builds and exports one image for Range. It sets up progress, selects traces, sizes and
      * clears the buffer, plots, optionally adds the title block, writes the file and closes it.
      * It returns false when the buffer cannot be allocated or the user cancels, and closes segy
      * only on success.
      */
     protected boolean CreatePlot(Segy_2 segy, String SegyPath,
                                  String ImagePath, ImageFileRange
                                  Range, MyProgressMonitor pm)
     {

        ProgMon=pm;
        nbar=ProgMon.GetNumBars()-1;
        ProgMon.SetIndeterminate(nbar, true);
        ProgMon.ShowBar(nbar, true);
        ProgMon.setVisible(true);
        ProgMon.SetString(nbar, "Write image file");

        GetDisplayTraces(segy, Range);

        // Scale window might not fall inside trace duration //
        int rlen=(segy.SamplesPerTrace()*segy.SampleRate())/1000;

        // The scale window is in milliseconds. For example, 2001 samples at 2000 µs gives rlen =
        // 4002 ms, and a window end beyond that is pulled back.
        if(DisplayParms.GetScaleWinEnd() > rlen)
          DisplayParms.SetScaleWinEnd(rlen);

        //DisplayHeight determined by len of trace in inches plus 2 inches for margins //
        //          and height dependent on max of sampleRate and incr between samples //
        //          Must be at least 20 inches high (room for annots and refrernces)   //

        int Ntraces=DisplayTraces.length;
        // Pixels per sample are inches per second times resolution, divided by samples per second.
        // For example, 5 in/s at 300 dpi with a 2000 µs rate gives 1500 / 500 = 3 pixels.
        TimeStep=(DisplayParms.GetInchesPerSecond()*PixelInch)/(1000000/segy.SampleRate());
        // Example: 300 dpi at 20 traces per inch gives 15 pixels per trace.
        TraceStep=(float)PixelInch/DisplayParms.GetTracesPerInch();

        // Traces plus three inches of margin plus the title block. For example, 200 traces × 15 +
        // 900 + 2400 = 6300 pixels.
        DisplayWidth=(int)(Ntraces*TraceStep+(PixelInch*3)+TitleWidth);
        // The sample count is raised to at least 100 ms of samples, and two inches of margin are
        // added. For example, 2001 samples × 3 + 600 = 6603, which already exceeds the 6000-pixel
        // minimum at 300 dpi.
        DisplayHeight=(int)(Math.max(segy.SamplesPerTrace(), (100*segy.SampleRate())/1000)*TimeStep+(PixelInch*2));

        DataHeight=DisplayHeight; // True height of data only //

        DisplayHeight=Math.max(DisplayHeight, PixelInch*20);

        // Converts to PixelScalar units, so 15 becomes 1500 and 3 becomes 300.
        TraceStep=TraceStep*(float)PixelScalar;
        TimeStep=TimeStep*(float)PixelScalar;
        
        // Excursion is measured in trace spacings. The absolute value keeps GetVdColour's ratio
        // non-negative.
        MaxTracePixels=TraceStep*DisplayParms.GetExcursion();
        MaxTracePixels=Math.abs(MaxTracePixels);
        
        try
        {
          // Colour-density modes need ABGR. Other modes use a gray buffer at one byte per pixel
          // instead of four.
          if(TraceDisplayMode==MyImageFileWriter.WG_VD ||
             TraceDisplayMode==MyImageFileWriter.VD_ONLY)
            ImageBuffer=new BufferedImage(DisplayWidth,
                                          DisplayHeight,
                                          BufferedImage.TYPE_4BYTE_ABGR);
          else
            ImageBuffer=new BufferedImage(DisplayWidth,
                                          DisplayHeight,
                                          BufferedImage.TYPE_BYTE_GRAY);
        }
        catch(OutOfMemoryError oome)
        {
          // Allocation failure is reported to the user and nothing is written.
          String error=".\n\n"+"Not enough available RAM to create "+
                              "graphics BufferedImage.\n"+
                              "Break display into smaller segments or, "+
                              "select wiggle VA instead of Wiggle VD";

          JOptionPane.showMessageDialog(MyParent, oome.toString()+error,
                                       "MyImageFileWriter",
                                        JOptionPane.ERROR_MESSAGE);
          return false;
        }


        // A new BufferedImage starts zeroed, which is black for the gray type and transparent for
        // ABGR, so it is cleared to white first.
        Graphics2D gbuff=ImageBuffer.createGraphics();
        gbuff.setBackground(Color.white);
        gbuff.clearRect(0, 0, DisplayWidth, DisplayHeight);
        gbuff.dispose();

        // PlotTraces returns false only when the progress monitor was cancelled.
        if(!PlotTraces(segy, Range, false))
        {
          JOptionPane.showMessageDialog(MyParent, "Trace display halted by user",
                                       "MyImageFileWriter", JOptionPane.ERROR_MESSAGE);
          return false;                               
        }


        // Drawn after the traces so the panel's boxes overlay the right-hand strip.
        if(TitleBlock)
          DrawTitleBlock(SegyPath, segy);

        // PlotTraces switched this bar to determinate per-trace progress; this puts it back for
        // the write phase.
        ProgMon.SetIndeterminate(nbar, true);
        ProgMon.ShowBar(nbar, true);
        ProgMon.SetString(nbar, "Write image file");

        if(Exporter==null)
          Exporter=new ExportFiles(ImagePath);

        Exporter.Write(ImageBuffer);
        // Close finishes the file and asks the desktop to open it.
        ImageBuffer.flush();
        Exporter.Close();

        ProgMon.setVisible(false);
        // Closes the seismic file, so the same Segy_2 cannot be read again after a successful
        // plot.
        segy.SegyClose();
        return true;
     }
     /**
      * Plots each line number from the range's first to last value, stepping by its increment. For
      * each line it selects the line's traces, sizes the width to them, plots, and writes the
      * image as another page or frame through the shared exporter. The title block appears on the
      * first written image only, after which TitleBlock and TitleWidth are cleared on this object.
      * Lines without live traces are skipped. It returns false on allocation failure or
      * cancellation.
      */
     protected boolean Create3DPlot(Segy_2 segy, String SegyPath,
                                    String ImagePath, ImageFileRange Range,
                                    MyProgressMonitor pm)
     {

          ProgMon=pm;
          nbar=ProgMon.GetNumBars()-1;
          // Bar 0 is determinate here because it tracks line numbers, and PlotTraces leaves it
          // alone when called with inxln true.
          ProgMon.SetIndeterminate(nbar, false);
          ProgMon.ShowBar(nbar, true);
          ProgMon.setVisible(true);
          
          // Scale window might not fall inside trace duration //
          int rlen=(segy.SamplesPerTrace()*segy.SampleRate())/1000;

          if(DisplayParms.GetScaleWinEnd() > rlen)
            DisplayParms.SetScaleWinEnd(rlen);

          //DisplayHeight determined by len of trace in inches plus 2 inches for margins //
          //          and height dependent on max of sampleRate and incr between samples //
          //          Must be at least 20 inches high (room for annots and refrernces)   //

          // This stuff is constant for all lines

          TimeStep=(DisplayParms.GetInchesPerSecond()*PixelInch)/(1000000/segy.SampleRate());
          // The unscaled step is kept because PlotTraces negates TraceStep for right-to-left
          // plots. Rebuilding TraceStep from this value for every line stops the sign and scale
          // from compounding.
          float UnScaledTraceStep=(float)PixelInch/DisplayParms.GetTracesPerInch();
          TraceStep=UnScaledTraceStep;
          
          DisplayHeight=(int)(Math.max(segy.SamplesPerTrace(),
                                      (100*segy.SampleRate())/1000)*
                                      TimeStep+(PixelInch*2));

          // Height depends only on trace length, so it is computed once for every line.
          DataHeight=DisplayHeight; // True height of data only //

          DisplayHeight=Math.max(DisplayHeight, PixelInch*20);

          TraceStep=TraceStep*(float)PixelScalar;
          TimeStep=TimeStep*(float)PixelScalar;

          MaxTracePixels=TraceStep*DisplayParms.GetExcursion();
          MaxTracePixels=Math.abs(MaxTracePixels);
          
          // The range's trace fields carry line numbers here, and its display type (2 inline, 3
          // crossline) says which header to match.
          int FirstLine=Range.GetFirstTrace();
          int LastLine=Range.GetLastTrace();
          int LineInc=Range.GetTraceInc();
          int LineType=Range.GetDisplayType();
          
          ProgMon.SetRange(0, FirstLine, LastLine);

          // LineInc must be positive for the loop to end.
          for(int i=FirstLine;i<=LastLine;i+=LineInc)
          {  
            // One-line range: first equals last equals i, so GetDisplayTraces collects the traces
            // whose line header equals i.
            ImageFileRange OneLine=new ImageFileRange(segy.GetFilePath());
            OneLine.SetFirstTrace(i);
            OneLine.SetLastTrace(i);
            OneLine.SetDisplayType(LineType);
 
            GetDisplayTraces(segy, OneLine);
            
            String pmstr="Write inline "+i+" to image file";
            
            if(OneLine.GetDisplayType()==3)
              pmstr="Write inline "+i+" to image file";
            
            ProgMon.SetString(nbar, pmstr);
            ProgMon.SetValue(0, i);
            
            // Restores the scaled, positive step before PlotTraces possibly negates it again.
            TraceStep=UnScaledTraceStep*(float)PixelScalar;
           
            // DisplayTraces is null when dead traces are omitted and every trace of this line is
            // dead.
            if(DisplayTraces!=null) // Null allowed if user opted not to incl dead tr
            {
              int Ntraces=DisplayTraces.length;
              // Width comes from this line's trace count, so images of different lines can differ
              // in width.
              DisplayWidth=(int)(Ntraces*UnScaledTraceStep+(PixelInch*3)+TitleWidth);

              try
              {
                if(TraceDisplayMode==MyImageFileWriter.WG_VD ||
                   TraceDisplayMode==MyImageFileWriter.VD_ONLY)
                  ImageBuffer=new BufferedImage(DisplayWidth,
                                                DisplayHeight,
                                                BufferedImage.TYPE_4BYTE_ABGR);
                else
                  ImageBuffer=new BufferedImage(DisplayWidth,
                                                DisplayHeight,
                                                BufferedImage.TYPE_BYTE_GRAY);

              }
              catch(OutOfMemoryError oome)
              {
                String error=".\n\n"+"Not enough available RAM to create "+
                                    "graphics BufferedImage.\n"+
                                    "Break display into smaller segments or, "+
                                    "select wiggle VA instead of Wiggle VD";

                JOptionPane.showMessageDialog(MyParent, oome.toString()+error,
                                             "MyImageFileWriter",
                                              JOptionPane.ERROR_MESSAGE);
                return false;
              }

              Graphics2D gbuff=ImageBuffer.createGraphics();
              gbuff.setBackground(Color.white);
              gbuff.clearRect(0, 0, DisplayWidth, DisplayHeight);
              gbuff.dispose();
              
              // Cancellation returns at once without the message CreatePlot shows.
              if(!PlotTraces(segy, OneLine, true))
                return false;
              
              if(TitleBlock)
              {
                DrawTitleBlock(SegyPath, segy);
                // Clearing TitleWidth also makes later lines' images narrower and moves the
                // right-hand annotations to the image edge.
                TitleBlock=false; // Just print title block at top of first page
                TitleWidth=0;     // No need to display blank block if subsequent pgs
              }

              // Created on the first line that has traces; later Write calls append to the same
              // file.
              if(Exporter==null)
                Exporter=new ExportFiles(ImagePath);

              Exporter.Write(ImageBuffer);
              ImageBuffer.flush();

            } // end if(DisplayTraces!=null)

          }
          
          // Exporter stays null when no line produced traces, and then no file is closed or
          // opened.
          if(Exporter!=null)
            Exporter.Close();
          
          ProgMon.setVisible(false);
          segy.SegyClose();
          return true;
     }
     /**
      * Fills DisplayTraces with one-based trace numbers according to the display type. Type 0 is
      * the arithmetic list First..Last by Incr. Type 1 takes every trace whose first annotation
      * header value lies within [First, Last]. Types 2 and 3 take traces whose line header
      * (annotation byte 1 for inline, byte 2 for crossline) equals First, optionally trimming dead
      * traces. Types 1 to 3 read every trace header in the file. Any other type leaves
      * DisplayTraces unchanged.
      */
     private void GetDisplayTraces(Segy_2 segy, ImageFileRange Range)
     {
        int i, n, ntr;

        int First=Range.GetFirstTrace();
        int Last=Range.GetLastTrace();
        int Incr=Range.GetTraceInc();
        int Type=Range.GetDisplayType();

        // Header byte position and value format used to match lines or ranges.
        int bloc=DisplayParms.GetAnnotByte(1);
        int fmt=DisplayParms.GetAnnotFormat(1);
        
        if(Type==3) // Crossline
          bloc=DisplayParms.GetAnnotByte(2);
 
        int [] plotids=null;

        // Example: First=100, Last=120, Incr=5 gives (20/5)+1 = 5 ids: 100, 105, 110, 115, 120.
        // First is advanced inside this loop, but type 1, the only branch that uses First later,
        // skips this block.
        if(Type!=1)
        {  
          plotids=new int[((Last-First)/Incr)+1];

          for(i=0;i<plotids.length;i++)
          {
            plotids[i]=First;
            First+=Incr;
          }
        }

        if(Type==0)
        {
          DisplayTraces=new int[plotids.length];
          System.arraycopy(plotids, 0, DisplayTraces, 0, plotids.length);
        }
        else if(Type==1) // Range inclusive
        {
          // Lets a type-1 range be given in either order. For example, 300..200 becomes 200..300.
          if(First>Last)
          {
            int temp=Last;
            Last=First;
            First=temp;
          }
          
          ntr=segy.NumberOfTraces();

          double [] fbuff=new double[ntr];

          // Trace numbers are one-based, so file index i is read as trace i+1.
          for(i=0;i<ntr;i++)
          {
            segy.ReadTrace(i+1);
            fbuff[i]=segy.ReadTraceValue(bloc, fmt);
          }

          // Sized for every trace, then trimmed to the n matches.
          int [] temp=new int[fbuff.length];
          n=0;

          for(i=0;i<fbuff.length;i++)
          {
            if(fbuff[i]>=First && fbuff[i]<=Last)
              temp[n++]=i+1;
          }

          DisplayTraces=new int[n];
          System.arraycopy(temp, 0, DisplayTraces, 0, n);

        } // end if(Type==1)
        else if(Type==2 || Type==3) // Display type = inline or crossline
        {
          // For types 2 and 3 the single wanted line number is First.
          int LineNo=plotids[0];
          ntr=segy.NumberOfTraces();
          MyArrayList Traces=new MyArrayList();
          MyArrayList Flags=new MyArrayList();

          for(i=0;i<ntr;i++)
          {
           segy.ReadTrace(i+1);
           double lnum=segy.ReadTraceValue(bloc, fmt);
           // Bytes 29–30 of a SEG-Y trace header hold the trace identification code; code 2 marks
           // a dead trace.
           short flag=segy.ReadTraceShort(29);
           if(lnum==LineNo)
           {
             Traces.Add(i+1);
             // Flags are stored only for matching traces, so Flags and Traces stay index-aligned.
             if(OmitDeadTraces)
               Flags.Add(flag);
           }
          }
          // Check for dead traces at start and end

          if(OmitDeadTraces)
          {
            n=0;
            short flag;
    
            // Skips leading dead traces. For example, flags [2,2,1,1,2] give first = 2.
            while(n<Flags.size() && Flags.GetShort(n)==2)
              n++;

            if(n>=Flags.size())
            {
              // Also reached when no trace matched the line, since both cases leave no live trace.
              DisplayTraces=null; // Caller displays warning //
              return;
            }

            int first=n;

            n=Flags.size()-1;

            // Scans back past trailing dead traces. With [2,2,1,1,2], n goes 4→3, reads 1 at index
            // 3 and stops with n = 2, so last = 3. The loop stops because a live trace exists at
            // or after first.
            do
            {
              flag=Flags.GetShort(n--);
            }while(flag==2);

            int last=n+1;

            // Keeps positions first..last, so for the example above traces at positions 2 and 3.
            // Dead traces between the first and last live ones are kept.
            DisplayTraces=new int[(last-first)+1];

            for(int j=0;j<DisplayTraces.length;j++)
              DisplayTraces[j]=Traces.GetInt(first++);
          }
          else // Just use all the traces
          {
            // Without trimming, every matching trace is plotted, dead ones included.
            DisplayTraces=new int[Traces.size()];

            for(n=0;n<Traces.size();n++)
             DisplayTraces[n]=Traces.GetInt(n);
          }

        } // end if(Type==2 || Type==3)

    }
    /**
     * Plots every trace in DisplayTraces into ImageBuffer, then overlays the timing lines and
     * annotations. It first sets the amplitude scalar, plot direction, stripe settings and
     * optional per-trace scaling. Each trace is then read, scaled, striped, turned into a polygon
     * and drawn at TraceXorg. inxln is true when called per line from Create3DPlot, which
     * suppresses per-trace progress updates. It returns false only when the progress monitor is
     * cancelled, and it negates the shared TraceStep for right-to-left plots.
     */
    private boolean PlotTraces(Segy_2 segy, ImageFileRange Range, boolean inxln)
    {
          float SampleScalar;

          if(DisplayParms.GetScaleWindows())
          {
            // The window is converted from ms to samples as ms × 1000 / rate µs. For example,
            // 500–1500 ms at 2000 µs gives start 250 and length 500 samples.
            SegyPeakRmsAvg pra=new SegyPeakRmsAvg(segy, DisplayTraces, 
                                                  ((DisplayParms.GetScaleWinStart()*1000)/segy.SampleRate()), 
                                                  (((DisplayParms.GetScaleWinEnd()-
                                                     DisplayParms.GetScaleWinStart())*1000)/segy.SampleRate()), 
                                                   false);
            // A sample equal to the window peak deflects by exactly excursion × trace spacing. For
            // example, 1500 × 2 / 4000 = 0.75, so a 4000 peak maps to 3000 units, i.e. 30 pixels.
            SampleScalar=(TraceStep*DisplayParms.GetExcursion()/pra.GetPeak());
          }
          else
            SampleScalar=(TraceStep*DisplayParms.GetExcursion()/DisplayParms.GetFixedScale());

          // Negating the scalar sends positive samples to the left, which also swaps which lobes
          // DrawTrace fills.
          if(!DisplayParms.GetNormalPolarity())
            SampleScalar*=-1;

          if(DisplayParms.GetRightToLeft())
          {
            TraceStep*=-1;
            // Right-to-left starts near the right edge. For example, (6300 − (600 + 2400)) × 100 =
            // 330000 units, and traces then step left.
            Xorigin=(DisplayWidth-(PixelInch*2+TitleWidth))*PixelScalar;
          }
          else
            Xorigin=PixelInch*PixelScalar;

          Yorigin=PixelInch;

          // Used by DrawTraceAnnot when the annotation type is 0.
          AnnotInc=DisplayParms.GetImageAnnotationIncrement();

          int TraceXorg=Xorigin;

          Stripe=false;
          int StripeStart=0, StripeLen=0, StripeStep=0, StripeStart2=0;
            
          if(DisplayParms.GetStripeLen()!=0)
          {  
            Stripe=true;
            // Stripe length and step are converted from ms to samples. For example, 100 ms at 4000
            // µs gives 25 samples.
            StripeLen=(DisplayParms.GetStripeLen()*1000)/segy.SampleRate();
            StripeStep=(DisplayParms.GetStripeStep()*1000)/segy.SampleRate();
          }  
             
          TraceScalars ts=null;
          float [] Scalars=null;
          
          // AGC scaling later replaces each trace's samples through TraceScalars. Otherwise each
          // trace is multiplied by its own entry of Scalars, which are computed from TraceScalars
          // over the first to last display trace or filled with one user value.
          if(DisplayParms.GetTraceScaling())
          {
            if(DisplayParms.GetAgcScaling())
              ts=new TraceScalars(DisplayParms.GetAmpStart(), 
                                  DisplayParms.GetScaleFactor());
            else
            {  
              int str=DisplayTraces[0];
              int ltr=DisplayTraces[DisplayTraces.length-1];
                               
              ts=new TraceScalars(DisplayParms.GetScaleFactor(),
                                  DisplayParms.GetMultiplier(), 
                                  DisplayParms.GetPraType(),
                                  DisplayParms.GetAmpStart(),
                                  DisplayParms.GetAmpEnd());

              if(DisplayParms.GetComputedScalar())
              {
             
                if(DisplayParms.GetScaleType()==2)
                  Scalars=ts.GetScalars(segy, false, str, ltr);
                else
                  Scalars=ts.GetScalars(segy, true, str, ltr);

              }
              else
              {
                // Scalars is indexed by display position i in the loop below.
                Scalars=new float[DisplayTraces.length];
                Arrays.fill(Scalars, DisplayParms.GetUserScalar());
              }
            }
          }
          
          // Reused for every trace, although AGC scaling may swap in the array it returns.
          float [] SampBuff=new float[segy.SamplesPerTrace()];

          if(!inxln)
          {
            ProgMon.SetIndeterminate(nbar, false);
            ProgMon.ShowBar(nbar, true);
            ProgMon.SetRange(nbar, 1, DisplayTraces.length);
          }
          
          Color [] PeakColours=null, TroughColours=null;
  
          // Colour bars are fetched once per plot and shared by every trace.
          if(TraceDisplayMode==MyImageFileWriter.WG_VD ||
             TraceDisplayMode==MyImageFileWriter.VD_ONLY)
          {
              if(VdcBars==null)
                VdcBars=new VdColours();

              PeakColours=VdcBars.GetPeakColourBar(VariableDensityColour);
              TroughColours=VdcBars.GetTroughColourBar(VariableDensityColour);
          }
          
          for(int i=0;i<DisplayTraces.length;i++)
          {
            segy.ReadTrace(DisplayTraces[i]);
            // The header is read first, then the samples are decoded in the file's own sample
            // format.
            segy.ReadTraceSamples(SampBuff, segy.FormatCode());
            
            if(ts!=null)
            {
              if(DisplayParms.GetAgcScaling())
                SampBuff=ts.GetAgcSamples(SampBuff);
              else
              {
                for(int smp=0;smp<SampBuff.length;smp++)
                  SampBuff[smp]*=Scalars[i];
              }
            }  
            if(Stripe)
            {  
              // Zeroes alternating blocks of StripeLen samples, starting StripeStart samples in
              // and shifting by StripeStep for each trace, so blanked bands run diagonally across
              // the section. Once the start passes StripeLen it wraps to −StripeLen, and Math.max
              // clips the negative part. For example, with length 25 and step 5, trace 0 zeroes
              // from 0, 50, … and trace 1 from 5, 55, ….
              if(StripeStart>StripeLen)
                StripeStart=StripeLen*-1;

              for(StripeStart2=StripeStart;
                  StripeLen>0 && StripeStart2<SampBuff.length; 
                  StripeStart2+=StripeLen*2) // *2 giving spacing between each region
                                             // of black.
                Arrays.fill(SampBuff, Math.max(0, StripeStart2), 
                                      Math.min(SampBuff.length-1, StripeStart2+StripeLen), 
                                      0);

              StripeStart+=StripeStep;  
            } 

            // Zeroed samples become vertices on the trace origin, which DrawBlankStripes uses to
            // leave those spans unoutlined.
            GetTracePixels(segy.SamplesPerTrace(), SampBuff, TraceXorg, SampleScalar);

            if(TraceDisplayMode!=MyImageFileWriter.WG_VD &&
               TraceDisplayMode!=MyImageFileWriter.VD_ONLY)
              DrawTrace(TraceXorg);
            else
              DrawVariableDensityTrace(TraceXorg, PeakColours, TroughColours);
            
            // The int cast truncates at most one scaled unit, i.e. 1/100 pixel, per trace.
            TraceXorg=(int)(TraceXorg+TraceStep);

            // Updates the text and value only on traces 0, 100, 200 and so on, while cancellation
            // is checked on every trace.
            if(!inxln && i%100==0)
            {
              ProgMon.SetString(nbar, new String("Exporting trace "+(i+1)));
              ProgMon.SetValue(nbar, i+1);
            }

            if(ProgMon.IsCancelled())
            {
                ProgMon.setVisible(false);
                return false;
            }
          }

          // Time lines drawn here so that they lay over wiggles //
          // Timing lines in millisecs, sample rate in microsecs //

          if(DisplayParms.GetTimeLine(5))
          {
            // Finer lines give way to coarser overlapping choices: 5 ms replaces 10, 50 replaces
            // 100, 100 replaces 200, 500 and 1000, and 500 replaces 1000. The sample rate is
            // passed in whole milliseconds.
            DrawTimingLines(segy.SamplesPerTrace(), segy.SampleRate()/1000, 5);
            DrawTlineAnnot(segy.SamplesPerTrace(), segy.SampleRate()/1000, 100);
          }
          if(DisplayParms.GetTimeLine(10) && !DisplayParms.GetTimeLine(5))
          {
            DrawTimingLines(segy.SamplesPerTrace(), segy.SampleRate()/1000, 10);
            DrawTlineAnnot(segy.SamplesPerTrace(), segy.SampleRate()/1000, 100);
          }
          if(DisplayParms.GetTimeLine(50))
          {
            DrawTimingLines(segy.SamplesPerTrace(), segy.SampleRate()/1000, 50);
            DrawTlineAnnot(segy.SamplesPerTrace(), segy.SampleRate()/1000, 100);
          }
          if(DisplayParms.GetTimeLine(100) && !DisplayParms.GetTimeLine(50))
          {
            DrawTimingLines(segy.SamplesPerTrace(), segy.SampleRate()/1000, 100);
            DrawTlineAnnot(segy.SamplesPerTrace(), segy.SampleRate()/1000, 100);
          }
          if(DisplayParms.GetTimeLine(200) && !DisplayParms.GetTimeLine(100))
          {
            DrawTimingLines(segy.SamplesPerTrace(), segy.SampleRate()/1000, 200);
            DrawTlineAnnot(segy.SamplesPerTrace(), segy.SampleRate()/1000, 200);
          }
          if(DisplayParms.GetTimeLine(500) && !DisplayParms.GetTimeLine(100))
          {
            DrawTimingLines(segy.SamplesPerTrace(), segy.SampleRate()/1000, 500);
            DrawTlineAnnot(segy.SamplesPerTrace(), segy.SampleRate()/1000, 500);
          }
          if(DisplayParms.GetTimeLine(1000) && !DisplayParms.GetTimeLine(100) &&
                                               !DisplayParms.GetTimeLine(500))
          {
            DrawTimingLines(segy.SamplesPerTrace(), segy.SampleRate()/1000, 1000);
            DrawTlineAnnot(segy.SamplesPerTrace(), segy.SampleRate()/1000, 1000);
          }

          // Trace lines drawn by DrawTraceAnnot()
          
          // Top and bottom annotations are drawn here so that they lay
          // over wiggle annotations

          DrawTraceAnnot(segy, Xorigin, Range);
  
         return true;

     }
     /**
      * Turns one trace's samples into a polyline in PixelScalar units. x is Xorg plus sample ×
      * scalar, and y starts one inch down and moves TimeStep per sample. Whenever the deflection
      * changes sign between samples, an extra vertex is inserted on the origin line at the
      * interpolated crossing time. Every lobe therefore begins and ends on x = Xorg, which the
      * fill and stripe routines rely on to split lobes. The first and last vertices also lie on
      * the origin.
      */
     private void GetTracePixels(int nsamps, float [] SampleBuff, int Xorg, float SampleScalar)
     {
       int indx=0, Yorg=0;
       int [] tpixX=new int[nsamps*2];
       int [] tpixY=new int[nsamps*2];

       tpixX[0]=Xorg;
       tpixY[0]=PixelInch*PixelScalar;
       indx=1;
       // Peak tracks the sign of the current lobe. A zero sample sets it false, so a later
       // positive sample opens a new lobe with a crossing vertex.
       boolean Peak=SampleBuff[0]>0;
       // The first vertex is the origin at one inch; sample 0 sits one TimeStep below it.
       Yorg=(PixelInch*PixelScalar)+(int)TimeStep;

       for(int i=0;i<nsamps;i++)
       {
          int sval=(int)(SampleBuff[i]*SampleScalar);  

          if((Peak && sval>=0) || (!Peak && sval<=0))
          {
            tpixX[indx]=Xorg+sval;
            tpixY[indx]=Yorg;
            Yorg=(int)(Yorg+TimeStep);
            indx++;
            if(sval==0)
              Peak=false;
          }
          else if((Peak && sval<0) || (!Peak && sval>0))
          {
            indx++;
            tpixX[indx]=Xorg+sval;
            tpixY[indx]=Yorg;

            // Find time of trough/crest
            float fx2=tpixX[indx-2];
            // Linear interpolation of the zero crossing. With previous offset +30, new offset −10
            // and TimeStep 300, the crossing is 300 × 10 / 40 = 75 units above the new sample.
            // Signs differ in this branch, so neither divisor can be zero.
            float fx1=tpixX[indx];
            float fx3=Xorg-tpixX[indx];

            // The skipped slot from the earlier indx++ receives the crossing vertex.
            tpixX[indx-1]=Xorg;
            tpixY[indx-1]=(int)(Yorg-(TimeStep/((fx2-fx1)/fx3)));

            Yorg=(int)(Yorg+TimeStep);
            indx++;
            if(Peak)
              Peak=false;
            else
              Peak=true;
          }
       }

       // Closing vertex on the origin one step below the last sample, so the final lobe returns to
       // zero.
       tpixX[indx]=Xorg;
       tpixY[indx++]=Yorg;

       // Trims to the vertices actually used.
       TracePixelsX=new int[indx];
       TracePixelsY=new int[indx];

       System.arraycopy(tpixX, 0, TracePixelsX, 0, indx);
       System.arraycopy(tpixY, 0, TracePixelsY, 0, indx);

     }
     /**
      * Draws a trace for the wiggle and variable-area modes. Every mode except WG_ONLY fills the
      * lobes lying right of the origin: a vertex right of Xorg opens a lobe, and the next vertex
      * at or left of it closes the lobe and fills vertices tpx1..tpx2. Left lobes only advance
      * tpx1. Afterwards the outline is drawn, either in full or broken by DrawBlankStripes. For
      * example, offsets [0,5,8,0,−3,0] fill vertices 0–3 and skip the rest.
      */
     private void DrawTrace(int Xorg)
     {   
         int npts, tpx1, tpx2;
         
         int [] xpoint=new int[TracePixelsX.length];
         int [] ypoint=new int[TracePixelsY.length];

         boolean peak=false;
         
         Graphics2D gbuff=ImageBuffer.createGraphics();
         gbuff.setBackground(Color.white);
         // Maps PixelScalar units back to pixels.
         gbuff.scale(1.0F/ (float) PixelScalar, 1.0F/ (float) PixelScalar);
         
         gbuff.setPaint(Color.black);

         
         if(TraceDisplayMode!=MyImageFileWriter.WG_ONLY)
         {
           tpx1=0;
           tpx2=1;

           if(DisplayParms.GetVariableAreaColour()==MyImageFileWriter.GRAY_VA)
             gbuff.setPaint(Color.gray);
           else
             gbuff.setPaint(Color.black);

           while(tpx2<TracePixelsX.length)
           {
             if(TracePixelsX[tpx2]<=Xorg)
             {
                if(peak) // Not the first peak, or some residual drift to the left    
                {
                  npts=(tpx2-tpx1)+1;
                  System.arraycopy(TracePixelsX, tpx1, xpoint, 0, npts);
                  System.arraycopy(TracePixelsY, tpx1, ypoint, 0, npts);

                 // The polygon closes from the crossing vertex back to the vertex where the lobe
                 // began, both on the origin.
                 gbuff.fillPolygon(xpoint, ypoint, npts);
               
                  peak=false;
                  tpx1=tpx2;
                }
                else // Just drifting to the left   
                  tpx1++;

                tpx2++;
             }
             else if(TracePixelsX[tpx2]>=Xorg)
             {
               peak=true;
               tpx2++;
             }
           }

           if(peak) // Close final fill
           {
             npts=(tpx2-tpx1)+1;
             System.arraycopy(TracePixelsX, tpx1, xpoint, 0, npts);
             System.arraycopy(TracePixelsY, tpx1, ypoint, 0, npts);
             gbuff.fillPolygon(xpoint, ypoint, npts);
             tpx2++;
           }

         } // End fill
         
         // With blank stripes on, the outline is drawn piecewise so zeroed spans show no line.
         // Otherwise every mode except VA_ONLY draws the full outline.
         if(Stripe && DisplayParms.GetBlankStripes())
           DrawBlankStripes(gbuff, Xorg);
         else if(TraceDisplayMode!=MyImageFileWriter.VA_ONLY) 
         {
           // Outline
           gbuff.setColor(Color.black);
           gbuff.drawPolyline(TracePixelsX, TracePixelsY, TracePixelsX.length);
          }
         
         gbuff.dispose();

     }
     /**
      * Fills each lobe in variable-density colours. For each run of vertices between two vertices
      * on the origin, every sample step is filled as a quadrilateral from the curve to the origin
      * line. Its colour comes from the deflection at the step's first vertex, and a null colour
      * leaves the step white. For example, offsets [0,5,8,0] give three strips coloured for
      * deflections 0, 5 and 8. The black outline follows, except in VD_ONLY.
      */
     private void DrawVariableDensityTrace(int Xorg, Color [] PeakColours, Color [] TroughColours)
     {
         int npts, tpx1, tpx2, i;
         Color FillColour;
         int [] xpoint=new int[TracePixelsX.length];
         int [] ypoint=new int[TracePixelsY.length];
         
         int [] vdensx=new int[4];
         int [] vdensy=new int[4];

         Graphics2D gbuff=ImageBuffer.createGraphics();
         
         gbuff.setBackground(Color.white);
         gbuff.scale(1.0F/ (float) PixelScalar, 1.0F/ (float) PixelScalar);

         tpx1=0;
         tpx2=1;

         while(tpx2<TracePixelsX.length)
         {	
           // Vertices on the origin separate lobes and are skipped.
           if(TracePixelsX[tpx2]==Xorg)
           {
             tpx2++;
             continue;
           }

           // Starts the lobe at the preceding origin vertex so the first strip begins on the zero
           // line.
           tpx1=tpx2-1;

           // Advances to the origin vertex that ends this lobe, or to the end of the array.
           while(TracePixelsX[tpx2]!=Xorg)
           {
             tpx2++;

             if(tpx2>=TracePixelsX.length)
               break;
           }

           npts=(tpx2-tpx1)+1;
           System.arraycopy(TracePixelsX, tpx1, xpoint, 0, npts);
           System.arraycopy(TracePixelsY, tpx1, ypoint, 0, npts);

           // Fill each sample step between the trace and its origin line
           for(i=0;i<npts-1;i++)
           {
             FillColour=GetVdColour(xpoint[i]-Xorg, PeakColours, TroughColours);

             if(FillColour!=null)
             {
               gbuff.setColor(FillColour);

               vdensx[0]=xpoint[i]; 
               vdensy[0]=ypoint[i];

               vdensx[1]=xpoint[i+1]; 
               vdensy[1]=ypoint[i+1];

               vdensx[2]=Xorg; 
               vdensy[2]=ypoint[i+1];

               vdensx[3]=Xorg; 
               vdensy[3]=ypoint[i];
               
               gbuff.fillPolygon(vdensx, vdensy, 4);
             }
           }
           
           tpx1=tpx2;
           tpx2++;
         }
         // Outline 
         if(Stripe && DisplayParms.GetBlankStripes())
           DrawBlankStripes(gbuff, Xorg);
         else if(TraceDisplayMode!=MyImageFileWriter.VD_ONLY)
         {  
           gbuff.setColor(Color.black);
           gbuff.drawPolyline(TracePixelsX, TracePixelsY, TracePixelsX.length);
         }  
           
         gbuff.dispose();

     }
     /**
      * Draws the outline only for lobes, never along the origin. It walks consecutive vertex
      * pairs: off-origin vertices are collected, and when the next vertex is on the origin the
      * collected run is drawn and a new run starts there. Pairs of origin vertices, such as those
      * of zeroed stripe samples, are skipped, so blanked spans stay empty.
      */
     private void DrawBlankStripes(Graphics2D gbuff, int Xorg)
     {
           int [] xpoint=new int[TracePixelsX.length];
           int [] ypoint=new int[TracePixelsY.length];

           gbuff.setPaint(Color.black);
           
           int tpx1=0, tpx2=1, tpx3=2;

           int indx=0;
           xpoint[indx]=TracePixelsX[0];
           ypoint[indx++]=TracePixelsY[0];

           while(tpx3<TracePixelsX.length)
           {
             // Origin followed by a deflected vertex: a lobe starts, so the run restarts at this
             // origin vertex.
             if(TracePixelsX[tpx2]==Xorg && TracePixelsX[tpx3]!=Xorg) // n/n+1
             {
               tpx1=tpx2;
               tpx2=tpx3;
               tpx3++;
               indx=0;

               xpoint[indx]=TracePixelsX[tpx1];
               ypoint[indx++]=TracePixelsY[tpx1];

             }
             else if(TracePixelsX[tpx2]==Xorg && TracePixelsX[tpx3]==Xorg) // n/n+1
             {
               tpx2++; tpx3++;
             }
             else if(TracePixelsX[tpx2]!=Xorg && TracePixelsX[tpx3]!=Xorg) // not started
             {
               xpoint[indx]=TracePixelsX[tpx2];
               ypoint[indx++]=TracePixelsY[tpx2];
               tpx2++; tpx3++;
             }
             else if(TracePixelsX[tpx2]!=Xorg && TracePixelsX[tpx3]==Xorg) // n/n+1
             {
               xpoint[indx]=TracePixelsX[tpx2];
               ypoint[indx++]=TracePixelsY[tpx2];
               xpoint[indx]=TracePixelsX[tpx3];
               ypoint[indx++]=TracePixelsY[tpx3];
               gbuff.drawPolyline(xpoint, ypoint, indx);
               tpx1=tpx3++;
               tpx2=tpx3++;
               indx=0;
               xpoint[indx]=TracePixelsX[tpx1];
               ypoint[indx++]=TracePixelsY[tpx1];
             }
          }
    }  
     /**
      * Chooses the peak bar for non-negative deflections and the trough bar for negative ones,
      * with the index round(|d| / MaxTracePixels × bar length) clamped to the bar. For example,
      * with a 16-entry bar and MaxTracePixels 3000, −900 gives 4.8 → 5 in the trough bar, and 4000
      * gives 21.3, clamped to 15. The entry may be null, which the caller leaves unfilled.
      */
     private Color GetVdColour(int sval, Color [] PeakColours, Color [] TroughColours)
     {
        int cindx;
        Color [] FillColours;

        if(sval>=0)
          FillColours=PeakColours;
        else
        {
          FillColours=TroughColours;
          sval*=-1; 
        }
 
        float f=((float)sval/MaxTracePixels)*(float)FillColours.length;
        
        cindx=Math.min(Math.round(f), FillColours.length-1);
     
        cindx=Math.max(cindx, 0);

        return FillColours[cindx];
     }

     /**
      * Draws horizontal timing lines every inc ms, from 0.9 inch in on the left to the right
      * margin, in PixelScalar units. The step in samples is inc / srate, times TimeStep. For
      * example, 100 ms at 2 ms with TimeStep 300 gives 15000 units, i.e. 150 pixels. Steps are
      * rounded in 1/100-pixel units, so accumulated error stays tiny.
      */
     private void DrawTimingLines(int nsamps, int srate, int inc)
     {  
        int step, y1, y2, Xright, Xleft;

        Xright=(DisplayWidth-TitleWidth)-((PixelInch*2)-tenth); 
        Xright*=PixelScalar;
        Xleft=PixelInch-tenth;
        Xleft*=PixelScalar;

        y1=y2=PixelInch*PixelScalar;

        float fstep=((float)inc/(float)srate)*TimeStep;

        fstep=Math.round(fstep);

        step=(int)fstep;

        Graphics2D gbuff=ImageBuffer.createGraphics();
        gbuff.setBackground(Color.white);

        gbuff.scale(1.0F/ (float) PixelScalar, 1.0F/ (float) PixelScalar);

        // Lines of 50 ms and coarser are black and two pixels wide after scaling; 5 and 10 ms
        // lines are gray and one pixel wide.
        if(inc==1000 || inc==500 || inc==200 || inc==100 || inc==50 )
        {
          gbuff.setPaint(Color.black);
          gbuff.setStroke(new BasicStroke(2*PixelScalar));
        }
        else
        {
          gbuff.setPaint(Color.gray);
          gbuff.setStroke(new BasicStroke(1*PixelScalar));
        }
    	
        gbuff.drawLine(Xright, y1, Xleft, y2);

        // Draws one line per inc ms through the trace length, the last line included when it falls
        // exactly on the end time.
        for(int i=inc;i<=nsamps*srate;i+=inc)
        {
           y2+=step;
           gbuff.drawLine(Xright, y2, Xleft, y2);
        }

        gbuff.dispose();

     }
     /**
      * Writes time labels in milliseconds beside the timing lines, at half an inch from the left
      * edge and near the right margin. This method works in plain pixels, so TimeStep is divided
      * back by PixelScalar. Each label's baseline sits on its line's y, which puts the text just
      * above the line. For example, tln 100 at 2 ms and 3 pixels per sample gives labels every 150
      * pixels.
      */
     private void DrawTlineAnnot(int nsamps, int srate, int tln)
     {  
        int step, y2, Xright, Xleft;

        Xright=(DisplayWidth-TitleWidth)-((PixelInch*2)-(tenth*2)); 
        Xleft=PixelInch/2;

        y2=PixelInch;

        float fstep=((float)tln/(float)srate)*(TimeStep/PixelScalar);

        fstep=Math.round(fstep);

        // Rounded to whole pixels, while the lines themselves are stepped in 1/100-pixel units.
        step=(int)fstep;

        Graphics2D gbuff=ImageBuffer.createGraphics();

        gbuff.setFont(AnnotFont);
        gbuff.scale(1.0, 1.0);
        gbuff.setPaint(Color.black);
        gbuff.setBackground(Color.white);
        gbuff.setPaint(Color.black);
        gbuff.drawString("0", Xleft, y2);
        gbuff.drawString("0", Xright, y2);

        for(int i=tln;i<=nsamps*srate;i+=tln)
        {
           y2+=step;
           gbuff.drawString(String.valueOf(i), Xleft, y2);
           gbuff.drawString(String.valueOf(i), Xright, y2);
        }

        gbuff.dispose();

     }
     /**
      * Draws a vertical line at a trace origin given in PixelScalar units, from 0.9 inch below the
      * top to 0.9 inch above the bottom of the data area.
      */
     private void DrawTraceLines(int Xorg)
     {
        Graphics2D gbuff=ImageBuffer.createGraphics();

        int Ytop=(PixelInch-tenth)*PixelScalar; 
        int Ybot=(DataHeight-(PixelInch-tenth))*PixelScalar; 
        
        gbuff.setBackground(Color.white);
        gbuff.scale(1.0F/ (float) PixelScalar, 1.0F/ (float) PixelScalar);
        gbuff.setPaint(Color.black);
        gbuff.drawLine(Xorg,  Ytop, Xorg, Ybot);
        gbuff.dispose();
     }
     /**
      * Writes the trace number below the data and both header annotation values in two rows above
      * it, centred on each selected trace. Positions are in plain pixels, starting from Xorig.
      * With annotation type 0, the first trace and every AnnotInc-th position are labelled. Types
      * 1 and 2 label traces whose scaled first value or second value is an exact multiple. Row
      * captions are then written at the right, left of the title block.
      */
     private void DrawTraceAnnot(Segy_2 segy, int Xorig, ImageFileRange Range)
     {
       int Ann1Y, Ann2Y, TnumY, TextOrg;
       String s;

       int Xorg=Xorig/PixelScalar;
       // May be negative for right-to-left plots, in which case labels move left.
       float Step=TraceStep/PixelScalar;
       
       Graphics2D topbuff=ImageBuffer.createGraphics();

       topbuff.setFont(AnnotFont);

       FontMetrics fm=topbuff.getFontMetrics(AnnotFont);
       // Rows are 1.5 line heights apart: row 2 sits that far above the one-inch data top and row
       // 1 one more row above it. The trace-number row sits inside the bottom margin of the data
       // area.
       int yspace=(int)(fm.getHeight()*1.5);

       TnumY=DataHeight-(PixelInch-yspace);
       Ann2Y=PixelInch-yspace;
       Ann1Y=Ann2Y-yspace;

       topbuff.setBackground(Color.white);
       topbuff.setPaint(Color.black);

       int multiple=DisplayParms.GetImageAnnotationMultiple();
       int type=DisplayParms.GetImageAnnotationType();

       MyFormat fmt=new MyFormat("%g");

       double Annot1, Annot2;

       for(int i=0;i<DisplayTraces.length;i++)
       {
         if(type!=0) // Annotate traces whose shot (1) or CMP (2) value is a multiple
         {
           segy.ReadTrace(DisplayTraces[i]);
           Annot1=
             segy.ReadTraceValue(DisplayParms.GetAnnotByte(1),
                                 DisplayParms.GetAnnotFormat(1));
           Annot2=
             segy.ReadTraceValue(DisplayParms.GetAnnotByte(2),
                                 DisplayParms.GetAnnotFormat(2));

           // Scaled before both the multiple test and the printed value.
           Annot1*=DisplayParms.GetSpScalar();

           // Remainder on doubles. A multiple of 0 gives NaN, so no trace is labelled in that
           // case.
           if( (type==1 && Annot1%multiple==0) ||
               (type==2 && Annot2%multiple==0) )
           {
             s=String.valueOf(DisplayTraces[i]);
             TextOrg=Xorg-fm.stringWidth(s)/2;

             topbuff.drawString(s, TextOrg, TnumY);

             // For a type-1 range display, the printed first value is divided by the range
             // increment.
             if(Range.GetDisplayType()==1)
               Annot1/=Range.GetTraceInc();

             s=fmt.format(Annot1);
             TextOrg=Xorg-fm.stringWidth(s)/2;
             topbuff.drawString(s, TextOrg, Ann1Y);

             s=fmt.format(Annot2);
             TextOrg=Xorg-fm.stringWidth(s)/2;
             topbuff.drawString(s, TextOrg, Ann2Y);

             if(DisplayParms.GetTraceLines())
               DrawTraceLines(Xorg*PixelScalar);
           }
         }
         else if(i==0 || i%AnnotInc==0)
         {
           segy.ReadTrace(DisplayTraces[i]);

           Annot1=segy.ReadTraceValue(DisplayParms.GetAnnotByte(1), 
                                    DisplayParms.GetAnnotFormat(1));
           Annot2=segy.ReadTraceValue(DisplayParms.GetAnnotByte(2), 
                                    DisplayParms.GetAnnotFormat(2));
                                    
           Annot1*=DisplayParms.GetSpScalar();

           s=String.valueOf(DisplayTraces[i]);
           TextOrg=Xorg-fm.stringWidth(s)/2;
           topbuff.drawString(s, TextOrg, TnumY);

           if(Range.GetDisplayType()==1)
             Annot1/=Range.GetTraceInc();

           s=fmt.format(Annot1);
           TextOrg=Xorg-fm.stringWidth(s)/2;
           topbuff.drawString(s, TextOrg, Ann1Y);

           s=fmt.format(Annot2);
           TextOrg=Xorg-fm.stringWidth(s)/2;
           topbuff.drawString(s, TextOrg, Ann2Y);

           if(DisplayParms.GetTraceLines())
             DrawTraceLines(Xorg*PixelScalar);

         }
       
         Xorg=(int)(Xorg+Step);
       }

       // Print top and bottom annotations on each page of multiple page plot

       String annot=GetAnnotType(DisplayParms.GetAnnotByte(1), Range.GetDisplayType());

       // For inline or crossline displays the rows are captioned Inline and Xline. Otherwise only
       // row 2 gets a caption, taken from the second annotation byte.
       if(annot.equals("Inline") || annot.equals("Xline"))
       {
          annot="Inline";
          topbuff.drawString(annot, (DisplayWidth-TitleWidth)-
                            (PixelInch+PixelInch/2), Ann1Y);
          annot="Xline";
       }
       else
          annot=GetAnnotType(DisplayParms.GetAnnotByte(2), Range.GetDisplayType());

       topbuff.drawString(annot, (DisplayWidth-TitleWidth)-
                         (PixelInch+PixelInch/2), Ann2Y);

       topbuff.dispose();
     }
     /**
      * For trace-list and range displays (types 0 and 1), maps annotation byte 17 or 21, the SEG-Y
      * energy-source-point and CDP header positions, to captions, and any other byte to its
      * position. Types 2 and 3 give Inline or Xline whatever the byte. Any other type returns
      * null.
      */
     private String GetAnnotType(int AnnotByte, int DisplayType)
     {
       String type=null;

       if(DisplayType==0 || DisplayType==1)
       {  
         if(AnnotByte==17)
           type=new String("Shotpoint number");
         else if(AnnotByte==21)
           type="CDP number";
         else
           type="Byte position "+AnnotByte;
       }
       else if(DisplayType==2)
         type=new String("Inline");
       else if(DisplayType==3)
         type=new String("Xline");


       return type;
     }
     /**
      * Draws the title panel in the right-hand TitleWidth strip in plain pixels. The panel has a
      * four-inch header box, a four-inch parameter box and a box for the rest of the height. The
      * header box holds the top logo, title, creator and current date, and the wrapped file path.
      * The parameter box lists the display settings and, for colour modes, the colour bar. The
      * last box holds the 3200-byte text header as 40 lines of 80 characters, with the second logo
      * at the bottom.
      */
     private void DrawTitleBlock(String SegyPath, Segy_2 segy)
     {
        String path, str;
        FontMetrics fm;
        int w, h, subs, sublen, startx, endx;
            
        Graphics2D gbuff=ImageBuffer.createGraphics();

        int X0=DisplayWidth-TitleWidth;
        int Y0=0;
        int X1=X0, Y1=Y0;
        
        gbuff.setBackground(Color.white);
        gbuff.setPaint(Color.black);
        gbuff.setStroke(new BasicStroke(4));

        gbuff.drawRect(X1, Y1, TitleWidth, PixelInch*4);
        Y1+=PixelInch*4;
        gbuff.drawRect(X1, Y1, TitleWidth, PixelInch*4);
        Y1+=PixelInch*4;
        // Two boxes start at eight inches: one stops 1.2 inches short of the bottom and one runs
        // to the bottom, leaving a strip for the second logo drawn 1.1 inches above the bottom
        // edge.
        gbuff.drawRect(X1, Y1, TitleWidth, DisplayHeight-(PixelInch*9)-tenth*2);
        gbuff.drawRect(X1, Y1, TitleWidth, DisplayHeight-(PixelInch*8));

        int CentreX=X1+TitleWidth/2;

        gbuff.setStroke(new BasicStroke(1));

        // The constructor waited for loading, so the sizes are known; they are scaled by
        // FontScalar like the fonts.
        h=Logo.getHeight(null);
        w=Logo.getWidth(null);
        h*=FontScalar;
        w*=FontScalar;

        gbuff.drawImage(Logo, CentreX-w/2, Y0+tenth, w, h, null);

        h=this.ItsLogo.getHeight(null);
        w=this.ItsLogo.getWidth(null);
        h*=FontScalar;
        w*=FontScalar;

        gbuff.drawImage(this.ItsLogo, CentreX-w/2, DisplayHeight-PixelInch-tenth, w, h, null);

        // Y0 still at 0 (top left corner of image)

        h=Logo.getHeight(null);
        h*=FontScalar;
        // Text starts half an inch below the top logo.
        Y1=Y0+h+tenth*5;

        gbuff.setFont(new Font("Serif", Font.PLAIN, 22*FontScalar));
        fm=gbuff.getFontMetrics(gbuff.getFont());

        str=new String("SEGY Display");
        w=fm.stringWidth(str);

        gbuff.drawString(str, CentreX-w/2, Y1);

        gbuff.setFont(new Font("Serif", Font.PLAIN, 15*FontScalar));
        fm=gbuff.getFontMetrics(gbuff.getFont());

        h=fm.getHeight();
        Y1+=h;
        str=new String("Created by "+Licensee+" using ObvaLix");
        w=fm.stringWidth(str);

        gbuff.drawString(str, CentreX-w/2, Y1);
        Y1+=h;

        SimpleDateFormat formatter = new SimpleDateFormat ("MMMM dd, yyyy, 'at' hh:mm a");
        Date currentTime_1 = new Date();
        String DateString = formatter.format(currentTime_1);

        w=fm.stringWidth(DateString);
        gbuff.drawString(DateString, CentreX-w/2, Y1);

        Y1+=h*2;

        path=new String("SEGY File "+SegyPath);
        
        h=fm.getHeight();
        w=fm.stringWidth(path);

        // Some files will have too C:\\SegyFiles\\etc to fit in one line of the block
        // so break the string into as many lines as necessary. 
        // Calculate number of sublines and chars per sub-line

        subs=(int)Math.max(1, Math.ceil((float)w/(float)TitleWidth));
        // Splits by character count, not width. For example, a 120-character path measuring 3000
        // pixels in a 2400-pixel block gives subs = 2 and 60 characters per line.
        sublen=Math.round((float)path.length()/(float)subs);

        startx=0;
        endx=sublen;

        String subpath;
        
        for(int i=0;i<subs;i++)
        {  
          // Math.min stops the last line at the path's end.
          subpath=path.substring(startx, Math.min(endx, path.length()));
          w=fm.stringWidth(subpath);
          gbuff.drawString(subpath, CentreX-w/2, Y1);
          Y1+=h;
          startx+=sublen;
          endx+=sublen;
        }

        // Jumps to the top of the second box for the parameter listing.
        Y1=Y0+(PixelInch*4);
        X1=X0;
        Y1+=PixelInch/2;
        gbuff.setFont(new Font("Serif", Font.PLAIN, 18*FontScalar));
        fm=gbuff.getFontMetrics(gbuff.getFont());
        h=fm.getHeight();

        str=new String("Display Parameters");
        w=fm.stringWidth(str);

        gbuff.drawString(str, CentreX-w/2, Y1);

        str=new String("Traces Per Inch: "+DisplayParms.GetTracesPerInch());
        
        gbuff.setFont(new Font("Serif", Font.PLAIN, 15*FontScalar)); // Revert to smaller font//
        fm=gbuff.getFontMetrics(gbuff.getFont());
        h=fm.getHeight();

        X1+=PixelInch/2;
        Y1+=h*2;
        gbuff.drawString(str, X1, Y1);

        str=new String("Inches Per Second: "+DisplayParms.GetInchesPerSecond());
        Y1+=h;
        gbuff.drawString(str, X1, Y1);

        if(DisplayParms.GetNormalPolarity())
          str=new String("Polarity:  Normal");
        else
          str=new String("Polarity:  Reverse");

        Y1+=h;
        gbuff.drawString(str, X1, Y1);
        

        str=new String("Top Annotation Byte: "+DisplayParms.GetAnnotByte(1));
        Y1+=h;
        gbuff.drawString(str, X1, Y1);

        str=new String("Top Annotation Format: "+GetFormatString(DisplayParms.GetAnnotFormat(1)));
        Y1+=h;
        gbuff.drawString(str, X1, Y1);

        str=new String("Second Annotation Byte: "+DisplayParms.GetAnnotByte(2));
        Y1+=h;
        gbuff.drawString(str, X1, Y1);

        str=new String("Second Annotation Format: "+GetFormatString(DisplayParms.GetAnnotFormat(2)));
        Y1+=h;
        gbuff.drawString(str, X1, Y1);

        str=new String("Sample Format: "+GetFormatString(segy.FormatCode()));
        Y1+=h;
        gbuff.drawString(str, X1, Y1);

        Color current=gbuff.getColor();
        
        if(TraceDisplayMode==MyImageFileWriter.WG_VD ||
           TraceDisplayMode==MyImageFileWriter.VD_ONLY)
        {
          // Each colour is a 30-pixel square whatever the resolution. The trough caption is placed
          // at the bar's left end, and the peak caption is right-aligned to its end.
          int bsize=30;

          if(VdcBars==null)
            VdcBars=new VdColours();

          Color [] ColourBar=VdcBars.GetColourBar(VariableDensityColour);
          Y1+=(h*3);
          gbuff.drawString("Maximum Trough", X1, Y1);
          w=fm.stringWidth("Maximum Peak");
          gbuff.drawString("Maximum Peak", X1+(ColourBar.length*bsize-w), Y1);
          Y1+=h;

          for(int i=0;i<ColourBar.length;i++)
          {
            Color fill=ColourBar[i];
            // Bar entries without a colour are shown white, matching the unfilled strips in the
            // traces.
            if(fill==null)
              fill=new Color(255, 255, 255);
            gbuff.setColor(fill);
            gbuff.fillRect(X1+(i*bsize), Y1, bsize, bsize);
          }
          gbuff.setColor(current);
        }


        Y1=Y0+(PixelInch*8)+PixelInch/2;
        gbuff.setFont(new Font("Serif", Font.PLAIN, 18*FontScalar));
        fm=gbuff.getFontMetrics(gbuff.getFont());
        h=fm.getHeight();

        str=new String("EBCDIC Header");
        w=fm.stringWidth(str);

        gbuff.drawString(str, CentreX-w/2, Y1);

        byte [] edbuff=new byte[3200];

        // Reads the first 3200 bytes of the file, the text header.
        segy.ReadSegy(0, edbuff);
        
        // Translation happens in place; without it the raw bytes are decoded with the platform's
        // default charset.
        if(Ebcdic)
          Ebc2Asc(edbuff, segy.IsSeisx());
        
        Y1+=h*2;
        gbuff.setFont(new Font("Serif", Font.PLAIN, 12*FontScalar));
        fm=gbuff.getFontMetrics(gbuff.getFont());
        h=fm.getHeight();

        // 40 rows of 80 characters
        for(int i=0;i<3200;i+=80)
        {
          str=new String(edbuff, i, 80);

          gbuff.drawString(str, X1, Y1);
          Y1+=h;
        }

        gbuff.dispose();
    }
    /**
     * Returns null for codes outside the five constants, which the title block then prints as
     * "null".
     */
    private String GetFormatString(int code)
    {
   
      String str=null;
            switch(code)
            {
                case SHORT_INT:
                  str=new String("16 bit Integer");
                  break;
                case LONG_INT:
                  str=new String("32 Bit Integer"); 
                  break;
                case IBM_FLOAT:
                  str=new String("IBM Floating Point"); 
                  break;
                case IEEE_FLOAT:
                  str=new String("IEEE Floating Point");
                  break;
                case SINGLE_BYTE:
                  str=new String("8 Bit Integer");
                  break;
                default:
                  break;
            }

    return str;
    }
    /**
     * Translates bytes in place through two tables paired by index. Each byte is searched for
     * linearly in the first table and replaced by the entry at the same index in the second. When
     * no entry matches, the byte becomes ascii[0].
     */
    private void Ebc2Asc(byte [] ebcstr, boolean seisx)
    {
       final byte [] ebcdic={64,  75,  76,  77, 78,  80,  90,  91,  92,  93,  94,  96,  97, 107, 108, 109,
                110, 111, 121, 122, 123, 124, 125, 126, 127, -127, -126, -125, -124, -123, -122, -121,
                -120, -119, -111, -110, -109, -108, -107, -106, -105, -104, -103, -94, -93, -92, -91, -90,
                -89, -88, -87, -64, -63, -62, -61, -60, -59, -58, -57, -56, -55, -48, -47, -46, -45, -44,
                -43, -42, -41, -40, -39, -32, -30, -29, -28, -27, -26, -25, -24, -23, -16, -15, -14, -13,
                -12, -11, -10, -9, -8, -7, -6, 13, 21};

       final byte [] ascii={32, 46, 60, 40, 43, 38, 33, 36, 42, 41, 59, 45, 47, 44, 37, 95,
                62, 63, 39, 58, 35, 64, 44, 61, 34, 97, 98, 99, 100, 101, 102, 103,
                104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119,
                120, 121, 122, 123, 65, 66, 67, 68, 69, 70, 71, 72, 73, 124, 74, 75,
                76, 77, 78, 79, 80, 81, 82, 92, 83, 84, 85, 86, 87, 88, 89, 90,
                48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 124, 13, 10};

       int i=0, j=0;

       int len=ebcstr.length;
       
       // Seisx files leave the last 81 bytes untranslated
       
       if(seisx)
         len-=81;
       
       for(i=0;i<len;i++)
       {
         for(j=0;j<ebcdic.length;j++)
         {
           if(ebcstr[i]==ebcdic[j])
           {
             ebcstr[i]=ascii[j];
             break;
           }
         }
         // Bad translation codes to space
         if(j==ebcdic.length)
           ebcstr[i]=ascii[0];
       }
    }
    /**
     * Holds a single writer chosen from Format when the exporter is created, and routes Write and
     * Close to it. Writers are created for "tiflossy" and "tiflossless" (compressed TIFF), "tif",
     * "jpg", "png" and "pdf", while Write and Close send any format starting with "tif" to the
     * TIFF writer. An unrecognised Format leaves every writer null.
     */
    private class ExportFiles
    {
      private TiffWriter Tiffer;
      private JpegWriter Jpger;
      private PngWriter Pnger;
      private MyPdfWriter Pdfer;

      private ExportFiles(String ImagePath)
      {
          if(Format=="tiflossy" || Format=="tiflossless")
            Tiffer=new TiffWriter(ImagePath, true);
          else if(Format=="tif")
            Tiffer=new TiffWriter(ImagePath, false);
          else if(Format=="jpg")
            Jpger=new JpegWriter(ImagePath);
          else if(Format=="png")
            Pnger=new PngWriter(ImagePath);
          else if(Format=="pdf")
            Pdfer=new MyPdfWriter(ImagePath);
      }

      private void Write(BufferedImage ImageBuffer)
      {
          if(Format.startsWith("tif"))
            Tiffer.Write(ImageBuffer);
          else if(Format=="jpg")
            Jpger.Write(ImageBuffer);
          else if(Format=="png")
            Pnger.Write(ImageBuffer);
          else if(Format=="pdf")
            Pdfer.Write(ImageBuffer);
       }
       private void Close()
       {
         if(Format.startsWith("tif"))
           Tiffer.Close();
         else if(Format=="jpg")
           Jpger.Close();
         else if(Format=="png")
           Pnger.Close();
         else if(Format=="pdf")
           Pdfer.Close();
       }
    }
    /**
     * Writes one or more images as pages of one TIFF file through ImageIO, after registering the
     * TIFF writer plug-in.
     */
    private class TiffWriter
    {
        private FileImageOutputStream TiffOpStream;
        private ImageWriter writer;
        private ImageWriteParam writeParam;
        private File TiffFile;
        private boolean Compressed;
        
        /**
         * Deletes any existing file, opens a stream and takes the first TIFF writer ImageIO
         * offers. When compression is on, a negative CompLevel selects PackBits and any other
         * value selects JPEG compression at that quality. An IOException is ignored and leaves the
         * stream and writer unset.
         */
        private TiffWriter(String path, boolean comp)
        {
          IIORegistry registry=IIORegistry.getDefaultInstance();
          registry.registerServiceProvider(new TIFFImageWriterSpi());

          Compressed=comp;

          try
          {
            TiffFile=new File(path);
            if(TiffFile.exists())
              TiffFile.delete();
            TiffOpStream=new FileImageOutputStream(TiffFile);
            Iterator<ImageWriter> imageWriters = 
              ImageIO.getImageWritersByFormatName("TIFF");
  
            writer = imageWriters.next();
            writer.setOutput(TiffOpStream);
            writeParam = writer.getDefaultWriteParam();
            
            writeParam.setTilingMode(ImageWriteParam.MODE_DEFAULT);
            
            if(Compressed)
            {
              writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
              
              if(CompLevel<0.0)
              { 
                writeParam.setCompressionType("PackBits");
                writeParam.setCompressionQuality(0.2F);
              }
              else
              { 
                writeParam.setCompressionType("JPEG");
                writeParam.setCompressionQuality(CompLevel);
              }
            }
            
          }
          catch(IOException ioe)
          {
          }
        }
        private void Write(BufferedImage ImageBuffer)
        { 
           IIOImage iioImage = new IIOImage(ImageBuffer, null, null);
  
           try
           {
            // An empty file means no page has been written yet, so the write sequence is prepared
            // only once. Later images are appended as extra pages.
            if(TiffFile.length()==0)
              writer.prepareWriteSequence(null);
            writer.writeToSequence(iioImage, writeParam);
           }
           catch(IOException ioe)
           {
           }

        }
        /**
         * Closes the stream, then asks the desktop to open the file with its default application.
         * Failures in either step are ignored.
         */
        private void Close()
        {
          try
          {
            TiffOpStream.close();
          }
          catch(IOException ioe)
          {
          }
          
          Desktop dt=Desktop.getDesktop();
          
          try
          {
            dt.open(TiffFile);
          }
          catch(Exception ioe) { }
        }
    }
    private class JpegWriter
    {
        private FileImageOutputStream JpegOpStream;
        private ImageWriter writer;
        private ImageWriteParam writeParam;
        private File JpegFile;

        /**
         * Same setup as the TIFF writer, using the JPEG writer plug-in and default write
         * parameters.
         */
        private JpegWriter(String path)
        {
          IIORegistry registry=IIORegistry.getDefaultInstance();
          registry.registerServiceProvider(new CLibJPEGImageWriterSpi());

          try
          {
            JpegFile=new File(path);
            if(JpegFile.exists())
              JpegFile.delete();
            JpegOpStream=new FileImageOutputStream(JpegFile);
            Iterator<ImageWriter> imageWriters = 
              ImageIO.getImageWritersByFormatName("JPEG");
  
            writer = imageWriters.next();

            writer.setOutput(JpegOpStream);
                                                  
            writeParam = writer.getDefaultWriteParam();
          }
          catch(IOException ioe)
          {
          }
        }
        private void Write(BufferedImage ImageBuffer)
        {
           IIOImage iioImage = new IIOImage(ImageBuffer, null, null);
  
           try
           {
            // The first image is written normally. Later images are written only if the writer
            // supports sequences and are otherwise left out.
            if(JpegFile.length()==0)
              writer.write(iioImage);
            else if(writer.canWriteSequence())
              writer.writeToSequence(iioImage, writeParam);
           }
           catch(IOException ioe)
           {
           }

        }
        private void Close()
        {
          try
          {
            JpegOpStream.close(); 
          }
          catch(IOException ioe)
          {
          }
          
          Desktop dt=Desktop.getDesktop();
          
          try
          {
            dt.open(JpegFile);
          }
          catch(Exception ioe) { }
        
        }
    }
    private class PngWriter
    {
        private FileImageOutputStream PngOpStream;
        private ImageWriter writer;
        private ImageWriteParam writeParam;
        private File PngFile;

        /**
         * Same setup as the JPEG writer, using the PNG writer plug-in.
         */
        private PngWriter(String path)
        {
          IIORegistry registry=IIORegistry.getDefaultInstance();
          registry.registerServiceProvider(new CLibPNGImageWriterSpi());
          
          try
          {
            PngFile=new File(path);
            if(PngFile.exists())
              PngFile.delete();
            PngOpStream=new FileImageOutputStream(PngFile);
            Iterator<ImageWriter> imageWriters = 
              ImageIO.getImageWritersByFormatName("PNG");
  
            writer = imageWriters.next();

            writer.setOutput(PngOpStream);
            writeParam = writer.getDefaultWriteParam();
          }
          catch(IOException ioe)
          {
          }
        }
        private void Write(BufferedImage ImageBuffer)
        {
           IIOImage iioImage = new IIOImage(ImageBuffer, null, null);
  
           try
           {
            // Same rule as the JPEG writer: later images are written only when the writer supports
            // sequences.
            if(PngFile.length()==0)
              writer.write(iioImage);
            else if(writer.canWriteSequence())
              writer.writeToSequence(iioImage, writeParam);
           }
           catch(IOException ioe)
           {
           }

        }
        private void Close()
        {
          try
          {
            PngOpStream.close();
          }
          catch(IOException ioe)
          {
          }
          
          Desktop dt=Desktop.getDesktop();
          
          try
          {
            dt.open(PngFile);
          }
          catch(Exception ioe) { }
        
        }
    }
    private class MyPdfWriter
    {
       private File PdfFile;
       private Document document;
       private PdfWriter writer;
       
       /**
        * Opens an iText document on a new or truncated file. Exceptions are printed and leave the
        * document unset.
        */
       private MyPdfWriter(String path)
       {
          try
          {
            PdfFile=new File(path);
        
            FileOutputStream PdfStream=new FileOutputStream(PdfFile, false);

            document = new Document();

            writer = PdfWriter.getInstance(document, PdfStream);
            writer.open();

            document.open();
          }
          catch(Exception it)
          {
            it.printStackTrace();
          }
       }
       private void Write(BufferedImage ImageBuffer)
       {
          try
          {
            // Page size in points is pixels × 72 / resolution. For example, 6300 × 6603 pixels at
            // 300 dpi gives 1512 × 1584.72 points.
            document.setPageSize(new Rectangle(ImageBuffer.getWidth()*72f/PixelInch,
                                               ImageBuffer.getHeight()*72f/PixelInch));
                                                                 
            com.itextpdf.text.Image image=com.itextpdf.text.Image.getInstance(writer, ImageBuffer, 1.0F);

            // The image is scaled to fit the page size set above.
            image.scaleToFit(document.getPageSize());
            
            // A file that already holds data has had a page written, so later images start a new
            // page.
            if(PdfFile.length()!=0)
              document.newPage();
            
            document.add(image);

          }
          catch(Exception it)
          {
            it.printStackTrace();
          }
        }
        private void Close()
        {
          try
          {
            // The document is closed before the writer, and the finished file is then opened on
            // the desktop.
            document.close();
            writer.close();
            
            Desktop dt=Desktop.getDesktop();

            dt.open(PdfFile);
          }
          catch(Exception ex)
          {
            ex.printStackTrace();
          }
        }
    }
}
