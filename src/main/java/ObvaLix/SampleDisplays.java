/*
 * Builds a window that summarises the amplitudes of a Segy_2 file over a chosen trace and time
 * window. It shows either a 101-bin histogram of sample values or a per-trace graph of values
 * taken from SegyPeakRmsAvg. The Display button, which the constructor clicks once, reads the
 * range boxes, computes HistoBins and PercentBins or GraphBins together with MaxAmp, fills the
 * summary labels and repaints. GraphDisplay then draws whichever array matches the selected radio
 * button, and its mouse handler reads the same arrays back to report the value under the pointer.
 * Replot swaps in another file and recomputes with the current selection, and the outer frame's
 * fields carry the shared state between computing, drawing and the controls.
 */
package ObvaLix;

import MyUtils.MyButton;
import MyUtils.MyTextField;
import MyUtils.MyUrl;

import Segy.SegyPeakRmsAvg;
import Segy.Segy_2;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

//=========================================================
//  All possible data displays
//=========================================================
public class SampleDisplays extends JFrame
{
    /**
     * Number of histogram bins. CreateHistogram and GetPercentAmp use the literal 101 and indices
     * 0..100 instead of this constant, so changing it alone does not resize the histogram.
     */
    public static final int Nbins = 101;               // Histogram bins
    /**
     * Selectors passed to CreateGraph to choose which per-trace array from SegyPeakRmsAvg becomes
     * GraphBins.
     */
    public static final int PEAK = 0;
    public static final int AVG  = 1;
    public static final int RMS  = 2;
    /**
     * Sample format codes compared with Segy_2.FormatCode(). Only IBM_FLOAT and IEEE_FLOAT are
     * acted on here: they show the float choice buttons and decide the temporary format override
     * during a computation.
     */
    public static final int SHORT_INT  = 0;
    public static final int LONG_INT   = 1;
    public static final int IBM_FLOAT  = 2;
    public static final int IEEE_FLOAT = 3;
    public static final int SINGLE_BYTE= 4;
    public static final int EBCDIC     = 5;
    public static final int ASCII      = 6;
    public static final int SEISX      = 7;
    public static final int EBCHEAD    = 0;
    public static final int BINARY     = 1;
    public static final int TRACE      = 2;
    public static final int SAMPLES    = 3;
    public static final int BLANK      = 4;

    /**
     * The file being summarised. Replot replaces it and closes the previous one when a different
     * object is passed.
     */
    private Segy_2    segy;
    private TheGui GuiPanel;
    private GraphDisplay DispPanel;

    /**
     * Histogram range: CreateHistogram sets MinAmp to -MaxAmp and AmpStep to a hundredth of that
     * span, so bin k starts at MinAmp + k*AmpStep. Graph mode reuses MaxAmp as the top of its
     * vertical axis.
     */
    float MinAmp, MaxAmp, AmpStep;      // Amplitude info
    /**
     * Largest bin count plus 2%, used as the histogram's vertical scale so the tallest bin stays
     * just below the top edge.
     */
    int MaxCount;                       // Max amplitude count in bins
    /**
     * Sample count per bin, accumulated over every trace in the range. While null, histogram mode
     * draws nothing.
     */
    private int[] HistoBins;
    /**
     * Cumulative percentage centred on bin 50, read by GetPercentAmp and by the pointer readout.
     */
    private float[] PercentBins;
    /**
     * One value per point of the selected graph type. While null, graph mode draws nothing.
     */
    private float[] GraphBins;

    /**
     * File-wide RMS and average from SegyPeakRmsAvg; they appear only in the summary labels.
     */
    private float FileRms, FileAvg;
    private ObvaLix_2 MyParent;
    /**
     * Trace and 1-based sample of the largest amplitude, passed to the parent's sample view by the
     * Show button.
     */
    private int MaxAmpTrace, MaxAmpSamp;
    /**
     * When false, histogram mode keeps the pointer amplitude label hidden. It is set from the
     * constructor's display argument.
     */
    private boolean ShowHist;

    /**
     * Display value 9 builds the window without showing it; start and end seed the trace boxes.
     */
    public SampleDisplays(ObvaLix_2 parent, Segy_2 sgy, int display, int start, int end) {
        MyParent = parent;
        segy = sgy;
        setTitle("Amplitude displays");
        setSize(new Dimension(809,877));
        JPanel MainPanel = new JPanel();        
        MainPanel.setLayout(new BorderLayout());
        MainPanel.setSize(new Dimension(809,877));

        // Painting reads GuiPanel's buttons, so this panel must not be painted before GuiPanel is
        // assigned below. The frame is only made visible after that assignment.
        DispPanel = new GraphDisplay();
        MainPanel.add("North",DispPanel);              // Histogram display area
        GuiPanel = new TheGui(start, end);
        GraphBins = null;
        HistoBins = null;
        PercentBins = null;
        
        MaxAmpTrace = 1;
        MaxAmpSamp  = 0;

        MainPanel.add("South",GuiPanel);
        // Preferred size comes from the frame size set above, 809x877 less 20 and 25 pixels. The
        // scroll pane therefore shows scroll bars only when the frame is shrunk below roughly that
        // size.
        MainPanel.setPreferredSize (new Dimension (getWidth () - 20, getHeight () - 25));
        JScrollPane scroller = new JScrollPane (MainPanel);
        getContentPane().add(scroller);
        setLocationRelativeTo (MyParent);
        // Value 9 keeps both the frame and the histogram pointer amplitude hidden. The histogram
        // is still computed by the click below, so GetPercentAmp has data to work from.
        if(display == 9) {
            ShowHist = false;
        } else {
            ShowHist = true;
            setVisible(true);
        }
        // Simulated Display press: this runs Btn_actionPerformed with ok true, so the default
        // Histogram selection is computed before the constructor returns.
        GuiPanel.DisplayBtn.doClick();

    }

    /**
     * Returns the amplitude below which the given percentage of samples lies, using PercentBins
     * from the last histogram. It steps down from bin 100 by AmpStep while percent is below that
     * bin's value, stops at bin 50, and adds one step back. Example: MaxAmp 50, AmpStep 1,
     * PercentBins[100]=100, [99]=98, [98]=95. For 96 it steps at bins 100 and 99, stops at 98 with
     * mxamp 48, and returns 49.
     */
    public float GetPercentAmp(float percent) {
        // A percentage of 100 or more returns the top of the range directly.
        if(percent >= 100.0f) return MaxAmp;
        float mxamp = MaxAmp;
        for(int i = 100; i > 50 && (percent < PercentBins[i]) ; i--) {
            mxamp -= AmpStep;
        }

        return mxamp + AmpStep;
    }
    //------------------------------------------------------
    //  Sub class for hisogram display
    //------------------------------------------------------
    private class GraphDisplay extends JPanel implements MouseMotionListener {
        /**
         * Pixels per bin or point and per amplitude unit, as set by the last plot. mouseMoved
         * computes its own scale from the panel width instead.
         */
        float Xscale;
        float Yscale;

        private GraphDisplay() {
            setPreferredSize(new Dimension(809,300));
            setBorder(BorderFactory.createLoweredBevelBorder());
            // The press and release handlers are empty; only pointer motion is used.
            addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
            } // mousePressed()
            public void mouseReleased(MouseEvent evt) {
            } // mouseReleased()
            });                 // mouseAdapter()
            this.addMouseMotionListener(this);

        }           // Constructor

      /**
       * Draws only when the array for the selected mode exists; otherwise the panel is just
       * cleared. That happens before the first computation, or when Replot has cleared the arrays
       * and the following range check failed.
       */
      public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D)g;

        g2d.setBackground(Color.white);
        g2d.setPaint(Color.blue);
        Font font = new Font("SansSerif", Font.PLAIN, 10);
        g2d.setFont(font);

        g2d.clearRect(0,0,getWidth(),getHeight());

        // The title is refreshed on every paint, so it follows the file most recently passed to
        // Replot.
        SampleDisplays.this.setTitle(segy.GetFilePath());
        if(GuiPanel.HistogramBtn.isSelected() && HistoBins != null ||
           !GuiPanel.HistogramBtn.isSelected() && GraphBins != null) {

            g2d.setStroke(new BasicStroke(4.0f));
            g2d.drawRect(0,0,getWidth(), getHeight());
            g2d.setStroke(new BasicStroke(1.0f));

            if(GuiPanel.HistogramBtn.isSelected()) {
                PlotHistogram(g2d);

            } else {
                PlotGraph(g2d);
            }
        } // if(HistBins != null)

        g2d.dispose();

    }           //paintComponent()
      //--------------------------------------------------
      // calculate position in data and display user info
      //--------------------------------------------------
      public void mouseMoved(MouseEvent evt) {
          int X = evt.getX() - 70;
          int trace = 1;
          int width = getWidth() - 120;
          float amp,scale;
          if(GuiPanel.HistogramBtn.isSelected())
          {


              X = Math.max(X,0);                              // Make sure in range
              X = Math.min(X,width);
              // Example: with a 689-pixel plot, MaxAmp 50 and X 344, amp is -50 + 344*100/689,
              // about -0.07, and bin is (int)(344/689*100) = 49. X at the right edge gives bin
              // 100, so the index stays within 0..100.
              scale = (MaxAmp - MinAmp)/(float)width;         // scalling factor
              amp = MinAmp + (float)X * scale;                // Current amplitude at mouse
              int bin = (int)((float)X/width * 100.0f);       // Current bin position
              // The cumulative percentage for that bin goes to the Percent label.
              if(HistoBins != null)
                  GuiPanel.Percent.setText(String.valueOf(PercentBins[bin]));
          } else {
              X = Math.max(X,0);                              // Make sure in range
              X = Math.min(X,width);                          // Make sure in range
              if(GraphBins == null) return;
              int ntr = GraphBins.length;
              float scl = (float)X / width;                   // scalling factor
              // The graph puts its first value at the right, so the index is reversed. With 200
              // values, X 0 gives 200 and X at the right edge gives 0, which the next line raises
              // to 1. The reported number is the 1-based position in GraphBins, not a file trace
              // number.
              trace = ntr - (int)(ntr*scl);
              trace = Math.max(trace, 1);
              amp = GraphBins[trace-1];
          }
          
          // In histogram mode trace stays 1; CreateHistogram hides its label there.
          GuiPanel.Current.setText(String.valueOf(amp));
          GuiPanel.CurTrace.setText(String.valueOf(trace));
      }       // method mouseMoved()

      public void mouseDragged(MouseEvent e) {

      }
      //-------------------------------------------------------
      // Plot amplitude histogram
      //-------------------------------------------------------
      private void PlotHistogram(Graphics2D g2d) {
          int nvals = HistoBins.length;                       // Number of bins
          int[] Xpts = new int[nvals];
          int[] Ypts = new int[nvals];

          int OuterWidth = getWidth();                    // Dimentions of outer plot
          int OuterHeight = getHeight();

          int InnerWidth = getWidth() - 120;              // Dimentions of Inner plot
          int InnerHeight = getHeight() - 100;
         
          int BaseY = InnerHeight + 50;
          int TopY = 50;
          int LeftX = 70;
          int RightX = LeftX + InnerWidth;

          g2d.setStroke(new BasicStroke(2.0f));
          g2d.drawRect(LeftX,TopY,InnerWidth,InnerHeight);
          g2d.setStroke(new BasicStroke(1.0f));

          // Each bin gets InnerWidth/101 pixels, and bin i is placed at its right edge,
          // (i+1)*Xscale. Example: InnerWidth 689 gives about 6.82 pixels, so bin 0 sits at x 76
          // and bin 100 at 759, on the right axis.
          Xscale = (float)InnerWidth/nvals;
          Yscale = (float)InnerHeight/MaxCount;
          
          Xpts[0] = LeftX;
          Ypts[0] = BaseY;
          
          int i;
          for(i = 0; i < nvals; i++) {
              // Counts are inverted for screen space: a bin equal to MaxCount lands on TopY and an
              // empty bin on BaseY.
              Ypts[i] = (int)((MaxCount-HistoBins[i]) * Yscale) + TopY;
              Xpts[i] = (int)((i+1) * Xscale) + LeftX;
          }

          g2d.setPaint(Color.yellow);
          // fillPolygon closes the shape from the last point back to the first, which gives the
          // yellow area under the red outline drawn next.
          g2d.fillPolygon(Xpts,Ypts,nvals);

          g2d.setPaint(Color.red);
          g2d.drawPolyline(Xpts,Ypts,nvals);

          g2d.setPaint(Color.blue);
          // Lines at the edges, the centre and the quarters line up with the MinAmp, MinAmp/2, 0,
          // MaxAmp/2 and MaxAmp labels below.
          g2d.drawLine(LeftX,   TopY, LeftX ,   BaseY+10);                  // Left vertical axis
          g2d.drawLine(RightX,  TopY, RightX,   BaseY+10);                  // Right vertical axis
          g2d.drawLine(InnerWidth/2+LeftX,  TopY, InnerWidth/2+LeftX,   BaseY+10);
          g2d.drawLine(InnerWidth/4+LeftX,  TopY, InnerWidth/4+LeftX,   BaseY+10);
          g2d.drawLine(RightX-InnerWidth/4, TopY, RightX-InnerWidth/4,   BaseY+10);

          int w,h;
          FontMetrics fm = g2d.getFontMetrics(g2d.getFont());
          h = fm.getHeight();                         // Get font height

          // ---- horizontal axis labels ------
          String s = "Amplitudes";                // Horizontal axis label
          w = fm.stringWidth(s);
          g2d.drawString(s, InnerWidth/2 + LeftX - w/2, BaseY+45);


          s = String.valueOf(MinAmp);
          w = fm.stringWidth(s);
          g2d.drawString(s, LeftX - w/2, BaseY+30);
          
          s = String.valueOf(MaxAmp);
          w = fm.stringWidth(s);
          g2d.drawString(s, RightX - w/2, BaseY+30);

          // The centre label is a literal 0 because CreateHistogram sets MinAmp to -MaxAmp.
          s = "0";                         // Center amplitude
          w = fm.stringWidth(s);
          g2d.drawString(s, InnerWidth/2 + LeftX - w/2, BaseY+30);

          s = String.valueOf(MinAmp/2);    // Center of min amplitude / 2
          w = fm.stringWidth(s);
          g2d.drawString(s, InnerWidth/4 + LeftX - w/2, BaseY+30);

          s = String.valueOf(MaxAmp/2);                     // center of max amplitude / 2
          w = fm.stringWidth(s);
          g2d.drawString(s, RightX - InnerWidth/4 - w/2, BaseY+30);
          
          //---- Vertical axis labels ------
          s = "Sample count";
          w = fm.stringWidth(s);
          g2d.drawString(s,     10, TopY - h);
          g2d.drawLine(LeftX-10,TopY,RightX,TopY);
          g2d.drawLine(LeftX-10,TopY + InnerHeight/2,RightX,TopY + InnerHeight/2);
          g2d.drawLine(LeftX-10,BaseY,RightX,BaseY);
 
          // MaxCount already includes the 2% headroom, so the top label is slightly above the
          // largest real bin.
          s = String.valueOf(MaxCount);                  // Max count
          w = fm.stringWidth(s);
          g2d.drawString(s,LeftX - w - 10, TopY + h/4);

          s = String.valueOf(MaxCount/2);                 // Mid value
          w = fm.stringWidth(s);
          g2d.drawString(s, LeftX - w - 10, (TopY + InnerHeight/2) + h/4 );
          s = String.valueOf("0");         // Zero count
          w = fm.stringWidth(s);
          g2d.drawString(s, LeftX - w - 10, (BaseY) + h/4);

          // The pointer amplitude is shown here only when the window was built with a display
          // value other than 9.
          GuiPanel.Current.setVisible(ShowHist);
      }
      //-------------------------------------------------------
      // Plot trace peak peak amplitude
      //-------------------------------------------------------
      private void PlotGraph(Graphics2D g2d) {
          float point;
          int OuterWidth = getWidth();
          int OuterHeight = getHeight();

          int InnerWidth = getWidth() - 120;
          int InnerHeight = getHeight() - 100;
          
          int StartTrace = Integer.parseInt(GuiPanel.StartTraceBox.getText());
          int EndTrace   = Integer.parseInt(GuiPanel.EndTraceBox.getText());
         
          int BaseY = InnerHeight + 50;
          int TopY = 50;
          int LeftX = 70;
          int RightX = LeftX + InnerWidth;
          int i;

          g2d.setStroke(new BasicStroke(2.0f));
          g2d.drawRect(LeftX,TopY,InnerWidth,InnerHeight);
          g2d.setStroke(new BasicStroke(1.0f));

          int nvals = GraphBins.length;
          int step = 1;
          // When there are more values than pixels, only every step-th value is drawn. Example:
          // 2000 values over 689 pixels give step 2 and 1000 points. Integer division keeps step
          // at 1 for any count below twice the width.
          if(nvals > InnerWidth) {
            step = GraphBins.length/InnerWidth;
            nvals = nvals/step;
          }
          // Two extra slots hold the base-line corners that close the filled area.
          int[] Xpts = new int[nvals+2];
          int[] Ypts = new int[nvals+2];

          // Spreads nvals points across the full width, the first at RightX and the last at LeftX.
          Xscale = (float)InnerWidth/(nvals-1);
          Yscale = (float)InnerHeight/MaxAmp;
          
          // The first corner sits on the base line at the right edge, under the first value.
          Xpts[0] = RightX;
          Ypts[0] = BaseY;
          
          
          for(i = 0; i < nvals; i++) {
            // Values above MaxAmp are clipped to the top of the frame.
            point = Math.min(MaxAmp, GraphBins[i*step]);
              
            Ypts[i+1] = (int)((MaxAmp-point) * Yscale) + TopY;
              // Index 0 is drawn at RightX and index nvals-1 at LeftX, so the order runs right to
              // left.
              Xpts[i+1] = (int)((nvals-1-i) * Xscale) + LeftX;
          }

          // The final corner drops from the last value's x to the base line, so the polygon
          // encloses the area between the profile and the base.
          Xpts[nvals+1] = Xpts[nvals];
          Ypts[nvals+1] = BaseY;

          g2d.setPaint(Color.yellow);
          g2d.fillPolygon(Xpts,Ypts,nvals+2);

          g2d.setPaint(Color.red);
          g2d.drawPolyline(Xpts,Ypts,nvals+2);

          g2d.setPaint(Color.blue);
          g2d.drawLine(LeftX,   TopY, LeftX ,   BaseY+10);                  // Left vertical axis
          g2d.drawLine(RightX,  TopY, RightX,   BaseY+10);                  // Right vertical axis
          // Lines at the middle and the quarters of the drawn points; the labels below are placed
          // at the same positions.
          g2d.drawLine((int)((nvals/2)*Xscale)+LeftX,    TopY, (int)((nvals/2)*Xscale)+LeftX,    BaseY+10);
          g2d.drawLine((int)((nvals*.75)*Xscale)+LeftX,  TopY, (int)((nvals*.75)*Xscale)+LeftX,  BaseY+10);
          g2d.drawLine((int)((nvals*.25)*Xscale)+LeftX,  TopY, (int)((nvals*.25)*Xscale)+LeftX,  BaseY+10);

          int w,h;
          FontMetrics fm = g2d.getFontMetrics(g2d.getFont());
          h = fm.getHeight();                         // Get font height

          // ---- horizontal axis labels ------
          String s = "Traces";                // Horizontal axis label
          w = fm.stringWidth(s);
          g2d.drawString(s, InnerWidth/2 + LeftX - w/2, BaseY+45);

          // Because the x axis is reversed, EndTrace labels the left edge and StartTrace the
          // right.
          s = String.valueOf(EndTrace);
          w = fm.stringWidth(s);
          g2d.drawString(s, LeftX - w/2, BaseY+30);

          s = String.valueOf(StartTrace);
          w = fm.stringWidth(s);
          g2d.drawString(s, RightX - w/2, BaseY+30);

          // The middle labels are trace numbers at fractions of the range; for traces 1 to 200
          // they are 101, 151 and 51. The 75% number goes at the 25% x position and the 25% number
          // at the 75% position, to match the reversed axis.
          int nv = EndTrace - StartTrace + 1;
          int trnum = (int)(nv *.500 + StartTrace);    // Center
          s = String.valueOf(trnum);
          w = fm.stringWidth(s);
          g2d.drawString(s, (nvals/2)*Xscale + LeftX - w/2, BaseY+30);

          trnum = (int)(nv *.750 + StartTrace);
          s = String.valueOf(trnum);
          w = fm.stringWidth(s);
          g2d.drawString(s, (int)(nvals*.25*Xscale) + LeftX - w/2, BaseY+30);

          trnum = (int)(nv *.250 + StartTrace);
          s = String.valueOf(trnum);
          w = fm.stringWidth(s);
          g2d.drawString(s, (int)(nvals*.75*Xscale) + LeftX - w/2, BaseY+30);

          //---- Vertical axis labels ------
          if(GuiPanel.PeakGraphBtn.isSelected()) {
              s = "Peak sample values";
          } else if(GuiPanel.AvgGraphBtn.isSelected()) {
              s = "Average sample values";
          }else {
              s = "RMS sample values";
          }
          
          w = fm.stringWidth(s);
          g2d.drawString(s,     10, TopY - h);
          g2d.drawLine(LeftX-5,TopY, RightX,TopY);
          g2d.drawLine(LeftX-5,TopY + InnerHeight/2,RightX,TopY + InnerHeight/2);
          g2d.drawLine(LeftX-5,BaseY,RightX,BaseY);
 
          // Labels give MaxAmp at the top, half of it at the middle line and zero at the base.
          s = String.valueOf(MaxAmp);                  // Amplitude
          w = fm.stringWidth(s);
          g2d.drawString(s,LeftX - w - 5, TopY + h/4);

          s = String.valueOf(MaxAmp/2);                 // Mid value
          w = fm.stringWidth(s);
          g2d.drawString(s, LeftX - w - 5, (TopY + InnerHeight/2) + h/4 );
          s = String.valueOf("0");                  // Zero amplitude
          w = fm.stringWidth(s);
          g2d.drawString(s, LeftX - w - 5, (BaseY) + h/4);

          // In graph mode the pointer amplitude and trace labels are shown whatever ShowHist says.
          GuiPanel.Current.setVisible(true);
          GuiPanel.CurTrace.setVisible(true);
      }

  } // class GraphDisplay
//============================================================
//  Gui area
//============================================================
private class TheGui extends JPanel {             // The gui
    JLabel label_1;
    MyTextField StartTraceBox;
    JLabel label_2;
    MyTextField EndTraceBox;
    JLabel label_3;
    MyTextField StartTimeBox;
    JLabel label_4;
    MyTextField EndTimeBox;
    JLabel MaxSampleLbl, MinSampleLbl;
    JLabel Current, CurrentAmpLbl;
    JLabel CurTrace, CurTraceLbl;
    JLabel Percent, PercentLbl, PercentLbl2, label_14, label_16;
    MyTextField MaxSampleValueBox;
    ButtonGroup cbg;
    /**
     * The four display buttons share one ButtonGroup, with Histogram preselected, so exactly one
     * is selected at a time.
     */
    JRadioButton HistogramBtn, PeakGraphBtn,RmsGraphBtn, AvgGraphBtn;
    MyButton DisplayBtn, HelpBtn, CancelBtn, ShowBtn;
    JRadioButton IbmBtn, IeeeBtn;
    JLabel FltPtLbl;
    JLabel FileRmsLbl, FileAvgLbl;

//-----------------------------------------
//  Panel constructor - builds the controls
//-----------------------------------------
    public TheGui(int start, int end) {
        // SampleDisplaysLayout positions the components added below.
        SampleDisplaysLayout customLayout = new SampleDisplaysLayout();
        setFont (new Font ("Helvetica", Font.PLAIN,12));
        setLayout(customLayout);            // Use custom layout

        label_1 = new JLabel("Traces");
        add(label_1);
        StartTraceBox = new MyTextField(String.valueOf(start));
        add(StartTraceBox);
        label_2 = new JLabel("To");
        add(label_2);
        EndTraceBox = new MyTextField(String.valueOf(end));
        add(EndTraceBox);

        label_3 = new JLabel("Time Window");
        add(label_3);
        StartTimeBox = new MyTextField("0");
        add(StartTimeBox);
        label_4 = new JLabel("To");
        add(label_4);
        // The end time defaults to the file's record length. The compute methods turn both time
        // boxes into sample indices as value*1000/SampleRate; for example, 2000 with a rate of
        // 4000 gives sample 500.
        EndTimeBox = new MyTextField(String.valueOf(segy.RecordLength()));
        add(EndTimeBox);

        MaxSampleLbl = new JLabel("");
        add(MaxSampleLbl);
        MinSampleLbl = new JLabel("");
        add(MinSampleLbl);

        label_14 = new JLabel("Maximum value for display");
        add(label_14);
        label_16 = new JLabel("Zero for no clip");
        add(label_16);

        MaxSampleValueBox = new MyTextField("0");
        add(MaxSampleValueBox);

        // -------------------  Button group for data displays ------------
        cbg = new ButtonGroup();

        HistogramBtn = new JRadioButton("Histogram",false);
        // Histogram is the default, so the constructor's simulated Display click builds a
        // histogram.
        HistogramBtn.setSelected(true);
        cbg.add(HistogramBtn);
        add(HistogramBtn);

        PeakGraphBtn = new JRadioButton("Graph peak amplitudes", false);
        cbg.add(PeakGraphBtn);
        add(PeakGraphBtn);

        RmsGraphBtn = new JRadioButton("Graph RMS amplitudes", false);
        cbg.add(RmsGraphBtn);
        add(RmsGraphBtn);

        AvgGraphBtn = new JRadioButton("Graph average amplitudes", false);
        cbg.add(AvgGraphBtn);
        add(AvgGraphBtn);

        DisplayBtn = new MyButton("Display");
        add(DisplayBtn);
        // Display and Cancel share one handler, and the boolean tells them apart.
        DisplayBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Btn_actionPerformed(e, true);
            }
        });

        CancelBtn = new MyButton("Cancel");
        add(CancelBtn);
        CancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Btn_actionPerformed(e, false);
            }
        });

        CurrentAmpLbl = new JLabel("");
        add(CurrentAmpLbl);
        Current = new JLabel("");
        add(Current);
        // Hidden until a plot method decides whether it should show.
        Current.setVisible(false);

        CurTraceLbl = new JLabel("");
        add(CurTraceLbl);
        CurTrace = new JLabel("");
        add(CurTrace);
        CurTrace.setVisible(false);

        FltPtLbl = new JLabel("Read data samples as "); // If floating point
        add(FltPtLbl);
        // IBM and IEEE are mutually exclusive. ShowFltPtBtns selects the one matching the file's
        // format code, and hides both for other formats.
        IbmBtn  = new JRadioButton("IBM float", true);
        IeeeBtn = new JRadioButton("IEEE float");
        ButtonGroup bg = new ButtonGroup();
        bg.add(IbmBtn);
        bg.add(IeeeBtn);
        add(IbmBtn);
        add(IeeeBtn);

        ShowBtn = new MyButton("Show");
        // Opens the parent's sample view at the largest amplitude found by the last computation.
        // The compute methods make this button visible only when a parent exists.
        ShowBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MyParent.ShowSampleView(MaxAmpSamp, MaxAmpTrace);
            }
        });
        add(ShowBtn);
        ShowBtn.setVisible(false);

        // Labels used only by the histogram: CreateHistogram shows them and CreateGraph hides
        // them.
        PercentLbl = new JLabel("Percentage of samples at or less than");
        PercentLbl.setVisible(false);
        add(PercentLbl);
        PercentLbl2 = new JLabel("this ( absolute ) amplitude");
        PercentLbl2.setVisible(false);
        add(PercentLbl2);

        Percent = new JLabel("");
        Percent.setVisible(false);
        add(Percent);

        FileRmsLbl = new JLabel();
        add(FileRmsLbl);
        FileAvgLbl = new JLabel();
        add(FileAvgLbl);

        HelpBtn = new MyButton("Help");
        add(HelpBtn);
        HelpBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                HelpBtn_actionPerformed(e);
            }
        });


        // Sets the float choice for the file passed to the frame.
        ShowFltPtBtns(segy);

        setSize(getPreferredSize());
        // Listener on the enclosing frame; hides this panel
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                setVisible(false);
            }
        });

    } // constructor()
    //------------------------------------
    // Set up display for new segy
    //------------------------------------
    private void NewSegy(int start, int end) {
          StartTraceBox.setText(String.valueOf(start));
          EndTraceBox.setText(String.valueOf(end));
          EndTimeBox.setText(String.valueOf(segy.RecordLength()));
          ShowFltPtBtns(segy);
    }
    //------------------------------------
    // Show float point button if required
    //------------------------------------
    private void ShowFltPtBtns(Segy_2 segy) {
        boolean FltPt = false;
        if(segy.FormatCode() == IBM_FLOAT) {
            FltPt = true;
            IbmBtn.setSelected(true);
        } else if(segy.FormatCode() == IEEE_FLOAT) {
            FltPt = true;
            IeeeBtn.setSelected(true);

        }
        FltPtLbl.setVisible(FltPt);
        IbmBtn.setVisible(FltPt);
        IeeeBtn.setVisible(FltPt);
    }
}           //class TheGui

    /**
     * Disposes the frame after default close handling; Cancel reaches the same CleanUp.
     */
    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        if(e.getID() == WindowEvent.WINDOW_CLOSING) CleanUp();
    }

    protected void CleanUp() {
        setVisible(false);
        dispose();
    }

//-------------------------------------------------
//  Assign new file to segy
//-------------------------------------------------
    public void Replot(Segy_2 sgy) {
        Replot(sgy, 1, sgy.NumberOfTraces());
    }

    /**
     * Switches to the given file and recomputes with the currently selected display. The old file
     * is closed only when a different object is passed, so replotting the same object keeps it
     * open. Both arrays are cleared first, so nothing from the previous file is drawn if the new
     * range check fails.
     */
    public void Replot(Segy_2 sgy, int start, int end) {
        if(segy != sgy) segy.SegyClose();               // new file?
        segy = sgy;                                     // New file to plot
        GuiPanel.NewSegy(start, end);                   // Set defaults...
        GraphBins = null;
        HistoBins = null;
        GuiPanel.ShowFltPtBtns(segy);
        // Create proper histogram or graph depending on button setting
        if(GuiPanel.HistogramBtn.isSelected()) CreateHistogram();
        else if (GuiPanel.PeakGraphBtn.isSelected()) CreateGraph(PEAK);
        else if (GuiPanel.AvgGraphBtn.isSelected()) CreateGraph(AVG);
        else if (GuiPanel.RmsGraphBtn.isSelected()) CreateGraph(RMS);

        toFront();                                      // In case it iconified
    }
//-------------------------------------------------------
//  BUTTON ACTION
//  'ok' is true for Display button, false for Cancel

    private void Btn_actionPerformed(ActionEvent e, boolean ok) {

        if(ok) {
            int fcode = segy.FormatCode();
            if(GuiPanel.FltPtLbl.isVisible()) {
                if(GuiPanel.IbmBtn.isSelected()) 
                    segy.SetFormatCode(IBM_FLOAT);
                else segy.SetFormatCode(IEEE_FLOAT);
            }
           
            if(GuiPanel.HistogramBtn.isSelected()) CreateHistogram();
            else if (GuiPanel.PeakGraphBtn.isSelected()) CreateGraph(PEAK);
            else if (GuiPanel.AvgGraphBtn.isSelected()) CreateGraph(AVG);
            else if (GuiPanel.RmsGraphBtn.isSelected()) CreateGraph(RMS);
            // Puts back the format code saved before the computation.
            segy.SetFormatCode(fcode);

        } else {
            CleanUp();
        }

    }

//------------------------------------------
//  Help button
//------------------------------------------

    private void HelpBtn_actionPerformed(ActionEvent e) {
        // Builds a MyUrl from three fixed strings; any effect of the Help button comes from
        // MyUrl's constructor.
        MyUrl url = new MyUrl("obvalix","oper","histogram");
    }
//===================================================
//  Plot amplitude for all traces
//===================================================
    private void CreateGraph(int type) {

        int StartTrace = Integer.parseInt(GuiPanel.StartTraceBox.getText());
        int EndTrace   = Integer.parseInt(GuiPanel.EndTraceBox.getText());
        // Trace numbers are 1-based and must lie within the file, with start not after end.
        if(StartTrace < 1 || EndTrace > segy.NumberOfTraces() ||
           StartTrace > EndTrace) {
            JOptionPane.showMessageDialog(null,"Error in start or end trace",
                "CreateHistogram",JOptionPane.ERROR_MESSAGE);
            return;
        }
        int Ntraces = EndTrace - StartTrace + 1;
        // Integer division truncates, so a time between two samples maps to the earlier sample.
        int StartSamp = Integer.parseInt(GuiPanel.StartTimeBox.getText()) * 1000 / segy.SampleRate();
        int EndSamp = Integer.parseInt(GuiPanel.EndTimeBox.getText()) * 1000 / segy.SampleRate();
        // EndSamp is exclusive: it may equal SamplesPerTrace, and the window must contain at least
        // one sample.
        if(StartSamp < 0 || EndSamp > segy.SamplesPerTrace() ||
           StartSamp >= EndSamp) {
            JOptionPane.showMessageDialog(null,"Error in start or end time",
                "CreateHistogram",JOptionPane.ERROR_MESSAGE);
            return;
        }
        int Nsamps = EndSamp - StartSamp;

        SegyPeakRmsAvg pra = new SegyPeakRmsAvg(segy, StartTrace, EndTrace, 
                                                StartSamp, Nsamps);
        if(type == PEAK) {
            GraphBins = pra.GetPeakArray();
        }
        else  if(type == RMS) {
            GraphBins = pra.GetRmsArray();
        }
        else if(type == AVG) {
            GraphBins = pra.GetAvgArray();
        }


        // MaxAmp becomes the top of the graph's vertical axis and the clip level for plotted
        // values.
        MaxAmp = pra.GetMaxAmp();
        FileRms = pra.GetRms();
        FileAvg = pra.GetAvg();
        GuiPanel.ShowBtn.setVisible(MyParent != null);      // Visible only when there is a parent view
        MaxAmpTrace = pra.GetMaxAmpTrace();
        MaxAmpSamp = pra.GetMaxAmpSample() + 1;     // Start from sample 1, not 0

        GuiPanel.MaxSampleLbl.setText( new String("Maximum Amplitude "+MaxAmp+
            "  At trace "+MaxAmpTrace+" Sample "+MaxAmpSamp));
        GuiPanel.FileRmsLbl.setText(new String("Mean RMS amplitude for file  "+FileRms));
        GuiPanel.FileAvgLbl.setText(new String("Mean average amplitude for file  "+FileAvg));

        GuiPanel.CurrentAmpLbl.setText("Amplitude at pointer ");
        GuiPanel.CurTraceLbl.setText("Trace at pointer ");
        GuiPanel.CurTraceLbl.setVisible(true);
        GuiPanel.CurTrace.setVisible(true);
        // The percentage readout belongs to the histogram only, so it is hidden in graph mode.
        GuiPanel.Percent.setVisible(false);
        GuiPanel.PercentLbl.setVisible(false);
        GuiPanel.PercentLbl2.setVisible(false);

        repaint();                              

    }
//===================================================
//  Create a histogram of amplitude values
//===================================================
    private void CreateHistogram() {
        int counter, indx;

        int TotalSamps = 0;
        HistoBins = new int[101];       // Default histogram display
        int StartTrace = Integer.parseInt(GuiPanel.StartTraceBox.getText());
        int EndTrace = Integer.parseInt(GuiPanel.EndTraceBox.getText());
        if(StartTrace < 1 || EndTrace > segy.NumberOfTraces() ||
                StartTrace > EndTrace) {
            JOptionPane.showMessageDialog(null,"Error in start or end trace",
                    "CreateHistogram",JOptionPane.ERROR_MESSAGE);
            return;
        }
        int Ntraces = EndTrace - StartTrace + 1;
        int StartSamp = Integer.parseInt(GuiPanel.StartTimeBox.getText()) * 1000 / segy.SampleRate();
        int EndSamp = Integer.parseInt(GuiPanel.EndTimeBox.getText()) * 1000 / segy.SampleRate();

        if(StartSamp < 0 || EndSamp > segy.SamplesPerTrace() ||
           StartSamp >= EndSamp) {
            JOptionPane.showMessageDialog(null,"Error in start or end time",
                "CreateHistogram",JOptionPane.ERROR_MESSAGE);
            return;
        }
        int Nsamps = EndSamp - StartSamp;
        // Whole traces are read into this buffer, and only indices StartSamp to EndSamp-1 are
        // used.
        float[] tbuff = new float[segy.SamplesPerTrace()];
        MinAmp =  1.0e6f;
        MaxAmp = -1.0e6f;
        int MinSample, MaxSample;
        int MaxTrace = 1;
        int MinTrace = 1;
        MinSample = MaxSample = 1;
        indx = 0;

        SegyPeakRmsAvg pra = new SegyPeakRmsAvg(segy, StartTrace, EndTrace, 
                                                StartSamp, Nsamps);
        MaxAmp = pra.GetMaxAmp();
        MinAmp = MaxAmp * -1.0f;   // asume symetrical amplitude distribution
        FileRms = pra.GetRms();
        FileAvg = pra.GetAvg();
        GuiPanel.ShowBtn.setVisible(MyParent != null);      // Visible only when there is a parent view
        MaxAmpTrace = pra.GetMaxAmpTrace();
        MaxAmpSamp = pra.GetMaxAmpSample() + 1;     // Start from sample 1, not 0

        GuiPanel.MaxSampleLbl.setText("Maximum Amplitude "+MaxAmp+
            "  At trace "+MaxAmpTrace+" Sample "+MaxAmpSamp);
        GuiPanel.FileRmsLbl.setText("Mean RMS amplitude for file  "+FileRms);
        GuiPanel.FileAvgLbl.setText("Mean average amplitude for file  "+FileAvg);
        MinAmp = MaxAmp * -1.0f;
        // Example: MaxAmp 50 gives MinAmp -50 and AmpStep 1. Bin k then covers -50+k up to but not
        // including -49+k, and bin 100 takes values of exactly 50.
        AmpStep = (MaxAmp - MinAmp)/100.0f;
        float BinEnd = MinAmp + AmpStep;       // Next Bin end value
        counter = 0;
        MaxCount = 0;
        Arrays.fill(HistoBins, 0);
        for(int track = StartTrace; track <= EndTrace; track++){
            BinEnd = MinAmp + AmpStep;
            // Reads each trace with the file's current format code, which Btn_actionPerformed may
            // have replaced for this run.
            segy.ReadSamples(tbuff, segy.FormatCode(), track);
            // skip leading zeros
            int m;
            // Exact zeros before the first non-zero sample are left out of both the bins and
            // TotalSamps, while zeros after it are counted. A window that is all zeros contributes
            // nothing.
            for (m = StartSamp ; m < EndSamp && tbuff[m] == 0.0f; m++) {}
            
            if(m < EndSamp) {
                float[] TracesSort = new float[EndSamp - m];
                // TotalSamps also counts samples outside plus or minus MaxAmp, even though the
                // trimming below leaves them out of the bins.
                TotalSamps += TracesSort.length;
                System.arraycopy(tbuff, m, TracesSort, 0,TracesSort.length);
                // Sorting lets the bins be filled in a single ascending pass.
                Arrays.sort(TracesSort);
                int start = 0;
                int end = TracesSort.length - 1;
                while(TracesSort[start] < MinAmp) start++;
                while(TracesSort[end] > MaxAmp) end--;
                // The bin search restarts at bin 0 for every trace, while the counts carry over
                // from earlier traces.
                indx = 0;
                while(BinEnd < TracesSort[start]) {         // set bin to correct starting position - don't want to miss non-zero samples
                    BinEnd += AmpStep;
                    indx++;
                }
                // The counter starts from the bin's existing total, so counts from earlier traces
                // are kept.
                counter = HistoBins[indx];
                // Example with MinAmp -50, AmpStep 1 and sorted values -49.5, -49.2, -47.0: the
                // first two fall below BinEnd -49, giving bin 0 a count of 2. Then -47.0 stores
                // that count and moves BinEnd through -48, -47 and -46 with indx reaching 3. Bin 3
                // restarts at its old count plus one, which is stored after the loop.
                for(int n = start; n <= end; n++) {
                    if(TracesSort[n] < BinEnd) counter++;
                    else {
                        HistoBins[indx] = counter;
                        if(counter > MaxCount) MaxCount = counter;
                        // Advances to the bin that holds the current value. indx stops at 100, so
                        // all values at or above the last edge go to bin 100.
                        while(TracesSort[n] >= BinEnd && indx < 100) {
                            indx++;
                            BinEnd += AmpStep;          // Next bin end value
                        }
                        counter = HistoBins[indx] + 1;
                    }
                } // for(n
                // Stores the last open bin, which the loop never writes back itself.
                HistoBins[indx] = counter;
                if(counter > MaxCount) MaxCount = counter;
            }           // if m
        } // for track
        // create percentage
        PercentBins = new float[101];
        // PercentBins[50-i] and PercentBins[50+i] both hold the share of TotalSamps found in bins
        // 50-i through 50+i. Example: TotalSamps 1000 with bins 49, 50 and 51 holding 100 each
        // gives 10 at index 50 and 30 at indexes 49 and 51.
        int mid = 50;
        PercentBins[mid] = ((float)HistoBins[mid]/TotalSamps)*100.0f;
        for(int i = 1; i <= 50; i++) {
            float total = 0.0f;
            for(int n = mid-i; n <= mid+i; n++) {
                total += (float)HistoBins[n];
            }
            PercentBins[mid - i] = (total/TotalSamps)*100f;
            PercentBins[mid + i] = (total/TotalSamps)*100f;
        }

        // The end entries are set to 100 so that the full range reports all samples.
        PercentBins[0]   = 100.0f;
        PercentBins[100] = 100.0f;
        
        MaxCount = (int)(MaxCount + (MaxCount * 0.02)) ; // 2% larger than max count
        // The pointer amplitude label text is set here, but the value itself is shown only if
        // ShowHist allows it.
        GuiPanel.CurrentAmpLbl.setText("Amplitude at pointer ");
        GuiPanel.Percent.setVisible(true);
        GuiPanel.PercentLbl.setVisible(true);
        GuiPanel.PercentLbl2.setVisible(true);
        
        // mouseMoved reports no trace position in histogram mode, so its labels are hidden.
        GuiPanel.CurTraceLbl.setVisible(false);
        GuiPanel.CurTrace.setVisible(false);
        
        repaint();                              

    }           // end CreateHistogram()


}           // SampleDisplays Class
