/*
 * Lets the user pick one polygon layer from the map in a modal dialog, then scans seismic data on
 * a background thread to report what falls inside that polygon. For each selected working-set file
 * on the map, a 2D line yields its first and last trace inside the polygon. A 3D volume yields a
 * per-inline list of trace numbers. The map's Segp1 lines yield their first and last shot points
 * with coordinates. All results go into one PolygonReportSummaryDlg, which is printed once every
 * file is scanned, and the trace range helpers hand their results back through the shared
 * TraceRange vector.
 */
package ObvaLix;

import MyUtils.MyDirectories;
import MyUtils.MyFocusListener;
import MyUtils.MyProgressMonitor;
import MyUtils.Xys;

import CalvoFen.PolygonLayer;
import CalvoFen.QdMap;
import CalvoFen.SegyFile;

import Segy.Segy_2;

import java.awt.Color;
import java.awt.Font;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class PolygonReportDlg extends JDialog
{

    public static final int SHORT_INT     = 0;
    public static final int LONG_INT      = 1;
    public static final int IBM_FLOAT     = 2;
    public static final int IEEE_FLOAT    = 3;
    public static final int SINGLE_BYTE   = 4;
    public static final int EBCDIC        = 5;
    public static final int ASCII         = 6;
    public  static final int SEISX        = 7;

    /**
     * Header-section selectors; TRACE is passed as the first argument of ReadSegyValue when inline
     * and coordinate values are read per trace.
     */
    public static final int   EBCHEAD      = 0;
    public static final int   BINARY       = 1;
    public static final int   TRACE     = 2;
    public static final int   SAMPLES      = 3;

    JLabel       label_1       = null;
    JComboBox    PolygonList   = null;

    JButton      ExportBtn     = null;
    JButton      CancelBtn     = null;

    /**
     * Polygon layers from the map, listed in the combo box in the same order, so the selected
     * combo index indexes this vector directly.
     */
    private Vector           Polygons;
    /**
     * Trace numbers found by the range helpers: positive 1-based numbers for traces inside the
     * polygon, and negative numbers for the outside traces lying between two inside ones.
     */
    private Vector           TraceRange;
    /**
     * Set from the selected layer just before the worker thread starts, and read by it for every
     * containment test.
     */
    private Polygon          Shape;
    /**
     * WorkingSet entries; only those marked selected are scanned.
     */
    private Vector           FileListBox;

    private  MyFocusListener focus;
    private  JFrame          MyParent;
    private  MyDirectories   MyDirs;
    private  String          PolyName;

    private QdMap            MyMap;


    public PolygonReportDlg(JFrame parent,  QdMap map, Vector seisxfiles, MyDirectories dirs)
               
    {
        MyParent = parent;
        MyMap = map;
        Polygons = MyMap.GetPolygonLayers();
        // When the map has no polygon layers the constructor stops here, so no controls are built
        // and the dialog is never shown.
        if (Polygons == null) return;
        FileListBox   = seisxfiles;
        focus         = new MyFocusListener();
        MyDirs        = dirs;

        PolygonReportDlgLayout customLayout = new PolygonReportDlgLayout();

        getContentPane().setFont(new Font("Helvetica", Font.PLAIN, 12));
        getContentPane().setLayout(customLayout);

        label_1            = new JLabel("Select polygon");
        getContentPane().add(label_1);

        PolygonList  = new  JComboBox();
        PolygonList.setBackground(Color.white);
        for (int i = 0; i < Polygons.size(); i++)
        {
           PolygonLayer poly = (PolygonLayer) Polygons.get(i);
           PolygonList.addItem(poly.GetLayerName());
        }
        // Preselects the first layer so Report has a selection to read.
        PolygonList.setSelectedIndex(0);

        getContentPane().add(PolygonList);

        ExportBtn = new JButton("Report");
        getContentPane().add(ExportBtn);
        ExportBtn.addActionListener(
              new ActionListener() {
                  public void actionPerformed(ActionEvent e)
                  {
                          Btn_actionPerformed(e, true);
                  }
              });

        CancelBtn = new JButton("Cancel");
        getContentPane().add(CancelBtn);
        CancelBtn.addActionListener(
              new ActionListener() {
                  public void actionPerformed(ActionEvent e)
                  {
                          Btn_actionPerformed(e, false);
                  }
              });
        setSize(getPreferredSize());
        setLocationRelativeTo(parent);

        setModal(true);
        // Because the dialog is modal, this call blocks until a button or the close box hides it.
        setVisible(true);
        addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent e){
                setVisible(false);
            }
        });
    }

    /**
     * Shared by both buttons: Report starts the background scan first, then either button hides
     * the dialog, which releases the blocked modal call in the constructor.
     */
    private void Btn_actionPerformed(ActionEvent e, boolean ok)
    {
       if (ok)
       {
           PolygonReport();
       }
       setVisible(false);
    }

    /**
     * Copies the selected polygon and its name into fields before starting the thread, so the
     * worker reads the values chosen when Report was pressed.
     */
    private void  PolygonReport()
    {
      PolygonLayer poly = (PolygonLayer) Polygons.get(PolygonList.getSelectedIndex());
      Shape = poly.GetPolygon();
      PolyName = poly.GetLayerName();
      new PolygonReportThread().start();
    }


    /**
     * Runs the whole scan outside the Swing event thread; its helpers fill TraceRange and test
     * points against Shape.
     */
    private class PolygonReportThread extends Thread
    {
        public void run()
        {
            int nfiles = FileListBox.size();
            File outfile = null;
            MyProgressMonitor ProgMon;
            // With more than one file the monitor is built with two bars and given a range based
            // on nfiles; otherwise it has a single bar.
            if (nfiles > 1)
            {
                ProgMon = new MyProgressMonitor(MyParent, 2,
                                 "Export SEGY files");
                ProgMon.SetRange(0,1,nfiles);
                ProgMon.ShowBar(0,true);
                ProgMon.setVisible(true);
            }
            else  ProgMon = new MyProgressMonitor(MyParent, 1,
                                 "Polygon Report");
            // One summary collects results for every file and is printed only after both loops
            // finish.
            PolygonReportSummaryDlg Summary = new  PolygonReportSummaryDlg(MyParent, PolyName, MyMap, MyDirs);
            for (int i = 0; i < nfiles; i++)
            {
                 WorkingSet set = (WorkingSet) FileListBox.get(i);
                 if (set.GetSelected())
                 {
                      String fname  = set.GetFile().getName();
                      boolean OnMap = MyMap.FileOnMap(fname);
                      boolean Is3D  = MyMap.FileIs3D(fname);
                      boolean IsSegp1 = MyMap.FileIsSegp1(fname);
                      if (OnMap)
                      {
                          // Plain 2D files come here and 3D files take the next branch; Segp1
                          // files are skipped in this loop and handled by the map's Segp1 list
                          // below.
                          if (!Is3D && !IsSegp1)
                          {
                               Segy_2 SegyIn = new Segy_2(set.GetFile(), true);
                               ProgMon.SetIndeterminate(0, true);
                               ProgMon.SetString(0, "Determine trace range in polygon");
                               ProgMon.setVisible(true);
                               ProgMon.ShowBar(0,true);
                               Get2DTraceRange(SegyIn);
                               if (TraceRange.size() > 0)
                               {
                                    // The first and last entries are positive in-polygon trace
                                    // numbers, because negatives are only inserted between two
                                    // positive ones; for example, 3,4,-5,-6,7 gives ftr 3 and ltr
                                    // 7.
                                    int ftr = ((Integer) TraceRange.firstElement()).intValue();
                                    int ltr = ((Integer) TraceRange.lastElement()).intValue();
                                    Summary.Add2D(SegyIn, fname, ftr, ltr);
                                    // Cleared here because Get2DTraceRange appends to the existing
                                    // vector rather than creating a new one.
                                    TraceRange.clear();
                                }
                                SegyIn.SegyClose();
                           }
                            else if (Is3D)
                            {
                                Segy_2 SegyIn = new Segy_2(set.GetFile(), true);
                                if (nfiles > 1)
                                {
                                    ProgMon.SetString(0, new String("Reading file " + fname));
                                    ProgMon.SetValue(0, i+1);
                                }
                                ProgMon.SetIndeterminate(0, true);
                                ProgMon.SetString(0, "Determine O/P trace range");
                                ProgMon.setVisible(true);
                                ProgMon.ShowBar(0,true);
                                Get3DTraceRange(SegyIn);
                                if (TraceRange.size() > 0)
                                {
                                    // For 3D the whole list, negatives included, is handed over,
                                    // since runs from different inlines sit side by side in it.
                                    Summary.Add3D(SegyIn, fname, TraceRange);
                                    TraceRange.clear();
                                }
                                SegyIn.SegyClose();
                           } // end of 2D/3D
                      } // end of If
                   } // end of Selected
              } // end SEGY file

              // Second pass over the map's own Segp1 lines, which does not consult the working-set
              // selection.
              int scount = MyMap.SegyFileCount();
              for (int i = 0; i < scount; i++)
              {
                   SegyFile sgy = MyMap.GetSegp1File(i);
                   if (sgy != null)
                   {
                       int count = sgy.GetCount();
                       // Zero marks a shot or coordinate not yet found.
                       float fshot = 0, lshot = 0, fx = 0, lx = 0, fy =0, ly = 0;
                       for (int j = 0; j < count; j++)
                       {
                            float x = sgy.GetX(j);
                            float y = sgy.GetY(j);
                            // Each in-polygon point overwrites the last values, while the first
                            // values are taken only while fshot is still zero.
                            if (Shape.contains(x, y))
                            {
                               lshot = sgy.GetSp(j);
                               lx    = x;
                               ly    = y;
                               if (fshot == 0)
                               {
                                    fshot = lshot;
                                    fx = x;
                                    fy = y;
                               }
                            }
                       }
                       // Lines with no point inside the polygon leave both shots at zero and are
                       // left out of the summary.
                       if (fshot == 0 || lshot == 0) continue;
                       Summary.AddSegp1(sgy.GetLineName(), fshot, lshot, fx, lx, fy, ly);
                    }
                } // end Segp1 file count
                // The monitor is hidden before the summary is printed.
                ProgMon.setVisible(false);
                Summary.PrintSummary();
            } // end run

            /**
             * Finds every trace of a 2D file whose scaled coordinate lies inside the polygon,
             * reading coordinates for traces 1 to NumberOfTraces in one call with the map's format
             * and byte positions for this file. Example: traces 3, 4 and 7 inside give 3, 4, -5,
             * -6, 7, with the gap traces 5 and 6 stored as negatives.
             */
            private void  Get2DTraceRange(Segy_2  SegyIn)
            {
                  if (TraceRange == null) TraceRange = new Vector();
                  String fname = SegyIn.GetFilePath();
                  // Only the bare file name is used as the key for the map's per-file settings.
                  fname = fname.substring(fname.lastIndexOf(File.separator)+1);
                  int fmt    = MyMap.GetXyFormat(fname);
                  int xbyte  = MyMap.GetXbyte(fname);
                  int ybyte  = MyMap.GetYbyte(fname);
                  Xys  xy =  SegyIn.ReadXys(fmt, xbyte, ybyte, 1, SegyIn.NumberOfTraces());
                  float XySclr = MyMap.GetXyScalar(fname);
                  for (int i = 0; i < SegyIn.NumberOfTraces(); i++)
                  {
                      // 1-based trace number, matching the read range that starts at trace 1.
                      int curr = i+1;
                      // Header coordinates are multiplied by the file's scalar before the
                      // containment test.
                      if (Shape.contains(xy.GetX(i)*XySclr, xy.GetY(i)*XySclr))
                      {
                          if (TraceRange.size() > 0)
                          {
                              int last = ((Integer) TraceRange.lastElement()).intValue();
                              while (++last < curr)  TraceRange.add(new Integer(last*-1));
                          }
                          TraceRange.add(new Integer(curr));
                      }
                  }
           } // end Get2DTraceRange


           /**
            * Reads the inline number and scaled X and Y of each trace, then splits the traces into
            * runs of equal consecutive inline numbers and checks each run separately, so gap
            * markers never span two inlines. Unlike the 2D helper, it starts a new vector on each
            * call.
            */
           private void  Get3DTraceRange(Segy_2  SegyIn)
           {
                     TraceRange = new Vector();

                     double[] Inlines = new double[SegyIn.NumberOfTraces()];
                     double X[] = new double[Inlines.length];
                     double Y[] = new double[Inlines.length];

                   String fname = SegyIn.GetFilePath();
                   fname = fname.substring(fname.lastIndexOf(File.separator)+1);
                   int xyfmt      = MyMap.GetXyFormat(fname);
                   int xbyte      = MyMap.GetXbyte(fname);
                   int ybyte      = MyMap.GetYbyte(fname);
                   int inxlfmt    = MyMap.GetInlXlnFormat(fname);
                   int inlbyte    = MyMap.GetInlineByte(fname);
                   int xlnbyte    = MyMap.GetXlineByte(fname);
                   float XySclr   = MyMap.GetXyScalar(fname);

                   for (int i = 0; i < Inlines.length; i++)
                   {
                           // Trace numbers passed to ReadSegyValue are 1-based, hence i+1.
                           Inlines[i] = SegyIn.ReadSegyValue(TRACE, inxlfmt, inlbyte, i+1);
                           X[i]       = SegyIn.ReadSegyValue(TRACE, xyfmt, xbyte, i+1) * XySclr;
                           Y[i]       = SegyIn.ReadSegyValue(TRACE, xyfmt, ybyte, i+1) * XySclr;
                   }

                   int first = 0, last = 0;
                   // Example with inlines 10,10,11: the first pass covers indices 0 to 1, then
                   // first and last move to 2. The second pass covers 2 to 2, after which last
                   // becomes 3 and the loop ends.
                   while (last < X.length)
                   {
                         // The int value of the run's first inline is compared with the raw
                         // doubles, so a run ends at the first value that differs.
                         int curr = (int) Inlines[first];
                         int i = first+1;
                         while (i < X.length && curr == Inlines[i]) i++;
                         last = i - 1;

                         Vector InPoly = CheckInline(X, Y, first, last);
                         if (InPoly.size() > 0)  TraceRange.addAll(InPoly);
                         last++;
                         first = last;
                      }
            } // end Get3DTraceRange

          /**
           * Checks indices first to last inclusive and returns 1-based trace numbers of points
           * inside the polygon, with negatives for the outside traces between two inside ones.
           * Here prev is the last 1-based number and curr the 0-based index, so ++prev <= curr
           * stops just before curr+1: with indices 2 and 5 inside, the result is 3, -4, -5, 6.
           */
          private  Vector CheckInline(double X[], double Y[], int first, int last)
          {
                  Vector InPoly = new Vector();
                  for (int i = first; i <=last; i++)
                  {
                      int curr = i;
                      if (Shape.contains(X[i], Y[i]))
                      {
                           if (InPoly.size() > 0)
                           {
                                int prev = ((Integer) InPoly.lastElement()).intValue();
                                while (++prev <= curr)  InPoly.add(new Integer(prev*-1));
                           }
                           InPoly.add(new Integer(curr+1));
                      }
                  }
                  return InPoly;
           } // end CheckInline
    }

}
