/*
 * Shows a fold map in a window: each bin in Bins is filled with a colour chosen from its fold, and
 * each pair of entries in AnnotBins becomes a grid line labelled with an inline or xline number.
 * The frame owns the shared state, namely the parameter object, both bin lists and the zoom
 * factor, and the inner DisplayArea reads it when built and on every paint. Annotation, colour,
 * zoom and resize changes all end in Redraw, which replaces the DisplayArea so its scale and
 * colours are worked out again. Moving the mouse over the map converts the pointer to map
 * coordinates and shows the nearest bin's inline, xline and fold.
 */
package ZenviVo;

import MyUtils.MyButton;

import Segy.Segy_2;

import TordeZa.VdColourDlg;
import TordeZa.VdColours;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

// define class to display the fold map (and annotation bins)
public class FoldMapDisplay extends JFrame implements ComponentListener
{
    // general variables
    private JPanel        JpNorth;
    private JDialog       MyParent;
    /**
     * Shared with the annotation and export dialogs, which read it and may change it in place.
     */
    private FoldDisplayParms      Parms;
    private int    Srate;
    private ArrayList     Bins;
    /**
     * Pairs of start and end bins, one pair per annotated line, so the list size is expected to be
     * even.
     */
    private ArrayList     AnnotBins;
    private JLabel        LbTime;
    private JLabel        LbX;
    private JLabel        LbY;
    private JLabel        LbInline;
    private JLabel        LbXline;
    private JLabel        LbFold;
    private JPanel        JpColourBar;
    private JScrollPane   Scroller;
    private Segy_2  Segy3D;
    private DisplayArea FoldMap;
    /**
     * Multiplier on the drawing size relative to the visible viewport; doubled by Zoom and halved,
     * down to 1, by UnZoom.
     */
    private int           Zoom;

    public FoldMapDisplay(JDialog parent, FoldDisplayParms parms, Segy_2 segy, ArrayList bins, ArrayList annotbins)
    {
        MyParent  = parent;
        Parms = parms;
        Segy3D = segy;
        Srate  = (int)Segy3D.SampleRateInMilliSeconds();
        Bins = bins;
        AnnotBins = annotbins;
        // Kept null until the first DisplayArea exists, so componentResized skips Redraw while the
        // frame is still being built.
        FoldMap = null;

        Zoom = 1;
        
        Initialize();
        
        // draw the fold map
        FoldMap = new DisplayArea(this);    
        Scroller.setViewportView(FoldMap);
                
        setVisible(true);
    
        setLocationRelativeTo(parent);
    }

    private void Initialize() 
    {
        // Size is set first so the panel preferred sizes below can use the frame's width and
        // height.
        setSize(new Dimension(1064, 830));
        setLayout(new BorderLayout());
               
        // create north panel
        JpNorth = new JPanel();
        JpNorth.setBorder(BorderFactory.createEtchedBorder());
        JpNorth.setPreferredSize(new Dimension(this.getWidth(), 70));
        // North and south panels use no layout manager, so addComponent places each child at fixed
        // pixel bounds.
        JpNorth.setLayout(null);
        
        // create south panel
        JPanel JpSouth = new JPanel();
        JpSouth.setBorder(BorderFactory.createEtchedBorder());
        JpSouth.setPreferredSize(new Dimension(this.getWidth(), 100));
        JpSouth.setLayout(null);
        
         // create east panel 
        JPanel JpEast = new JPanel();
        JpEast.setBorder(BorderFactory.createEtchedBorder());
        JpEast.setPreferredSize(new Dimension(10, this.getHeight()));        
        
         // create west panel 
        JPanel JpWest = new JPanel();
        JpWest.setBorder(BorderFactory.createEtchedBorder());
        JpWest.setPreferredSize(new Dimension(10, this.getHeight()));        
        
        add("North",  JpNorth);    
        add("South",  JpSouth);    
        add("East",   JpEast);    
        add("West",   JpWest);    
        
        // create the scroller
        Scroller = new JScrollPane();
        // Large step so one click on the vertical scroll arrows moves a good part of a zoomed map.
        Scroller.getVerticalScrollBar().setUnitIncrement(200);
        add("Center", Scroller);
        
        // create north panel components
        LbTime = new JLabel("3D Gather Fold Display");
        LbX    = new JLabel("X = ");
        LbY    = new JLabel("Y = ");
        LbX.setFont(new Font("Serif", Font.PLAIN, 14));
        LbY.setFont(new Font("Serif", Font.PLAIN, 14));
        LbInline   = new JLabel("Inline = ");
        LbXline    = new JLabel("Xline = ");
        LbInline.setFont(new Font("Serif", Font.PLAIN, 14));
        LbXline.setFont(new Font("Serif", Font.PLAIN, 14));
        LbFold     = new JLabel("Fold = ");
        LbFold.setFont(new Font("Serif", Font.PLAIN, 14));

        // build the colour bar
        VdColours bar = new VdColours();
        // Kept in a field so the colour button can swap it for a new bar at the same position.
        JpColourBar = bar.GetColourBar(Parms.FoldDisplayColour, 20);
        
        JLabel LbMaxTrough = new JLabel("Minimum Fold");
        JLabel LbMaxPeak = new JLabel("Maximum Fold");

        // create the south panel components
        MyButton BtClose = new MyButton("Close", "Close this window");
        BtClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                BtClose_actionPerformed(e);
            }
        });

        MyButton BtAnnotation = new MyButton("Annotation", "Change Annotation");
        BtAnnotation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                BtAnnotation_actionPerformed(e);
            }
        });

        MyButton BtColours = new MyButton("Colours", "Change colour bar");
        BtColours.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                BtColours_actionPerformed(e);
            }
        });

        MyButton BtZoom = new MyButton("Zoom", "Zoom in");
        BtZoom.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                BtZoom_actionPerformed(e);
            }
        });

        MyButton BtUnZoom = new MyButton("UnZoom", "Zoom out");
        BtUnZoom.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                BtUnZoom_actionPerformed(e);
            }
        });

        MyButton BtExport = new MyButton("Export", "Export to multi-page TIFF or PDF file");
        BtExport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                BtExport_actionPerformed(e);
            }
        });

        this.setTitle(Segy3D.GetFilePath());
 
        // now lay out the components
        addComponent(JpNorth, LbTime, 15, 15, 200, 40);
        addComponent(JpNorth, LbX, 220, 5, 150, 30);
        addComponent(JpNorth, LbY, 220, 35, 150, 30);
        addComponent(JpNorth, LbInline, 371, 5, 120, 30);
        addComponent(JpNorth, LbXline, 371, 35, 120, 30);
        addComponent(JpNorth, LbFold, 492, 20, 120, 30);
        addComponent(JpNorth, JpColourBar, 650, 25, 350, 10);
        addComponent(JpNorth, LbMaxTrough, 650, 40, 150, 24);
        addComponent(JpNorth, LbMaxPeak, 910, 40, 150, 24);

        addComponent(JpSouth, BtAnnotation, 10, 30, 80, 40);
        addComponent(JpSouth, BtColours, 100, 30, 80, 40);
        addComponent(JpSouth, BtZoom, 190, 30, 80, 40);
        addComponent(JpSouth, BtUnZoom, 280, 30, 80, 40);
        addComponent(JpSouth, BtExport, 370, 30, 80, 40);
        addComponent(JpSouth, BtClose, 460, 30, 80, 40);
 
        addComponentListener(this);
    }
    
    /**
     * Sets absolute bounds before adding, which only takes effect in containers with a null layout
     * such as JpNorth and JpSouth.
     */
    private void addComponent(Container container,Component c,int x,int y,int width,int height) 
    {
        c.setBounds(x,y,width,height);
        container.add(c);
    }

    protected void processWindowEvent(WindowEvent e)
    {
        super.processWindowEvent(e);
        // Hides the frame on close, matching the Close button.
        if(e.getID() == WindowEvent.WINDOW_CLOSING)
            setVisible(false);
    }
    
    /**
     * A new DisplayArea recomputes scale, origin and colours from the current Parms, Zoom and
     * viewport size; the scroll bars are then set to half the scrollable range to aim at the
     * middle of the map. For example a maximum of 1600 with a visible width of 800 gives a value
     * of 400.
     */
    private void Redraw()
    {
        FoldMap = new DisplayArea(this);    
        Scroller.setViewportView(FoldMap);
     
        // get the scroll bars
        JScrollBar sbh = Scroller.getHorizontalScrollBar();
        JScrollBar sbv = Scroller.getVerticalScrollBar();
        
        // get the Viewport dimensions
        Rectangle bounds = Scroller.getViewport().getViewRect();
        
        sbh.setValue((sbh.getMaximum()-bounds.width)/2);
        sbv.setValue((sbv.getMaximum()-bounds.height)/2);

        validate();
    }
    
    private void BtClose_actionPerformed(java.awt.event.ActionEvent e) 
    {
        setVisible(false);
    }
    
    private void BtAnnotation_actionPerformed(java.awt.event.ActionEvent e) 
    {
        // get the new annotation parameters
        FoldAnnotDlg tsad = new FoldAnnotDlg(MyParent, Parms);

        // Annotation bins are rebuilt from the updated Parms and the full bin list only when the
        // dialog was not cancelled; otherwise the map is left as it was.
        if(!tsad.WasCancelled())
        {
            FoldAnnotation Fannot = new FoldAnnotation(Parms, Bins);
            AnnotBins = Fannot.GetAnnotationBins();
            Redraw();
        }
    }

    private void BtColours_actionPerformed(java.awt.event.ActionEvent e) 
    {
        VdColours bar = new VdColours();
        VdColourDlg vcd = new VdColourDlg(this, Parms.FoldDisplayColour);
        // Stored in Parms so the new DisplayArea built by Redraw and any later export use the same
        // colour bar.
        Parms.FoldDisplayColour = vcd.GetSelectedColourBar();
        
        // recreate the colour bar in the northern panel
        JpColourBar.setVisible(false);
        JpNorth.remove(JpColourBar);
        JpColourBar = bar.GetColourBar(Parms.FoldDisplayColour, 10);
        addComponent(JpNorth, JpColourBar, 650, 25, 350, 10);
        JpColourBar.setVisible(true);
        JpNorth.validate();
        
        // redraw the fold map
        Redraw();
    }

    private void BtZoom_actionPerformed(java.awt.event.ActionEvent e) 
    {
        // No upper limit; each press doubles the drawing width and height, so zoom 4 on an 800 by
        // 600 viewport gives a 3200 by 2400 panel.
        Zoom *= 2;
        Redraw();
    }

    private void BtUnZoom_actionPerformed(java.awt.event.ActionEvent e) 
    {
        // At zoom 1 the press does nothing, so the map never becomes smaller than the viewport.
        if(Zoom > 1)
        {
            Zoom /= 2;
            Redraw();
        }
    }

    private void BtExport_actionPerformed(java.awt.event.ActionEvent e) 
    {
        // Receives the current annotation bins, so an export matches what is on screen.
        new FoldDisplayExportDlg(MyParent, Parms, Bins, AnnotBins, Segy3D);
    }
    
    /**
     * Rebuilds the map so its size follows the new viewport.
     */
    public void componentResized(ComponentEvent e)
    {
        // when the frame is resized perform a redraw
        if(FoldMap != null)
            Redraw();
    }

    public void componentHidden(ComponentEvent e)
    {
    }

    public void componentShown(ComponentEvent e)
    {
    }

    public void componentMoved(ComponentEvent e)
    {
    }

    //***************************************************************
    //
    // define the display area as a private class of the main class
    //
    //***************************************************************
    private class DisplayArea extends JPanel implements MouseListener, MouseMotionListener
    {
        /**
         * Copy of the Parms extent; ExtentX and ExtentY hold the padded, square size used for
         * scaling.
         */
        private float       MinX;
        private float     MaxX;
        private float     MinY;
        private float     MaxY;
        private float     PixelsPerMetre; // image pixels that represent one metre
        private float     ExtentX;
        private float     ExtentY;
        private float     CentralX;
        private float     CentralY;
        /**
         * Map coordinate of the left edge, and the negated map coordinate of the top edge, of the
         * drawing.
         */
        private float     Xorg;
        private float     Yorg;
        private int       Width;
        private int       Height;
        /**
         * Colour count divided by MaxFold, so fold times this gives a colour index.
         */
        private float FoldScalar; // to scale the fold number into the range 0 - number of colours
        private JFrame    Parent;
        private Color[]   FoldColours;
        
        public DisplayArea(JFrame parent) 
        {                        
            Parent = parent;
            
            // get the drawing width and height based on the current extent height
            Dimension dim = Scroller.getViewport().getExtentSize();
            // Panel size is the visible viewport times Zoom, so at zoom 1 the map fits the window
            // without scrolling.
            Width  = (int)dim.getWidth()*Zoom;
            Height = (int)dim.getHeight()*Zoom;
            this.setPreferredSize(new Dimension(Width, Height));
            
            // read in the extents
            MinX = Parms.MinX;
            MaxX = Parms.MaxX;
            MinY = Parms.MinY;
            MaxY = Parms.MaxY;
            ExtentX = MaxX - MinX;
            ExtentY = MaxY - MinY;
            
            // add a buffer of a third of the extent - so we do not cut off anything
            float xbuff = ExtentX/3;
            float ybuff = ExtentY/3;
            ExtentX += xbuff;
            ExtentY += ybuff;
            
            // use the larger extent for both axes
            ExtentX = Math.max(ExtentX, ExtentY);
            ExtentY = ExtentX;

            // get the number of pixels per metre
            float x = Width/ExtentX;
            float y = Height/ExtentY;
            PixelsPerMetre = Math.min(x, y);
            
            // get the origins to centre the drawing
            CentralX = MinX + (MaxX - MinX)/2;
            CentralY = MinY + (MaxY - MinY)/2;
            // Origins place the map centre at the panel centre. Continuing the example, centre
            // (1500, 750) gives Xorg 1500 minus 500/0.15, about -1833, and Yorg -(750 + 300/0.15)
            // = -2750.
            Xorg = CentralX - (Width/2)/PixelsPerMetre;
            Yorg = (CentralY + (Height/2)/PixelsPerMetre)*-1;
            
            // get the fold colours
            new VdColours();
            FoldColours = VdColours.GetColours(Parms.FoldDisplayColour);
            // With 256 colours and a maximum fold of 40 this is 6.4, so fold 10 maps to index 64
            // and fold 40 to 256, which DrawFoldMap clamps to 255.
            FoldScalar = FoldColours.length/Parms.MaxFold;

            addMouseListener(this);
            addMouseMotionListener(this);
        }

        /**
         * Size, scale and origins are worked out again on every paint so a resize is followed; the
         * map is drawn into an off-screen image, scaled so one drawing unit is one map unit, then
         * copied to the panel in one step.
         */
        public void paintComponent(Graphics g) 
        {
            super.paintComponent(g);
            
            // get the drawing width and height based on the current extent height
            Dimension dim = Scroller.getViewport().getExtentSize();
            Width  = (int)dim.getWidth()*Zoom;
            Height = (int)dim.getHeight()*Zoom;
            this.setPreferredSize(new Dimension(Width, Height));

            // create an image to paint into
            BufferedImage ImageBuffer = new BufferedImage(Width, Height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g2d = ImageBuffer.createGraphics();

            // set the background
            g2d.setBackground(Color.white);
            g2d.clearRect(0, 0, Width, Height);
            g2d.setPaintMode(); 

            // set the line drawing width to 1 pixel wide
            g2d.setStroke(new BasicStroke(1f));
            g2d.setColor(Color.black);
            
            // get the number of pixels per metre (allow for when we resize the window)
            float x = Width/ExtentX;
            float y = Height/ExtentY;
            PixelsPerMetre = Math.min(x, y);
            
            // get the origins to centre the drawing
            CentralX = MinX + (MaxX - MinX)/2;
            CentralY = MinY + (MaxY - MinY)/2;
            Xorg = CentralX - (Width/2)/PixelsPerMetre;
            Yorg = (CentralY + (Height/2)/PixelsPerMetre)*-1;

            // scale the image to the panel size
            g2d.scale(PixelsPerMetre, PixelsPerMetre);
            
            // now draw the fold map
            DrawFoldMap(g2d);
            
            // draw the annotation bins
            DrawAnnotation(g2d);

            // paint the buffered image onto the screen
            g2d = (Graphics2D)g;
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g2d.drawImage(ImageBuffer, null, 0, 0);
            g2d.dispose();
        }
        
        private void DrawFoldMap(Graphics2D g2d)
        {
            // Spacings are truncated to whole units, and SpInline/2 is integer division, so a
            // spacing of 25 gives a half-width of 12.
            int SpInline = (int)Parms.InlineSpacing;
            int SpXline  = (int)Parms.XlineSpacing;
            
            for(int i=0; i<Bins.size(); i++)
            {
                FoldBin bin = (FoldBin)Bins.get(i);
                float x = bin.GetBinX();
                float y = bin.GetBinY();
                int fold = bin.GetFold();
                // Index is clamped to the colour table both ways, so folds above MaxFold take the
                // last colour and negative results take the first.
                int cindx = (int)Math.min(fold*FoldScalar, FoldColours.length-1);
                cindx = Math.max(cindx, 0);

                // get the colour of the bin
                g2d.setColor(FoldColours[cindx]);
                
                // draw the fold bin - adjusting to the inline and xline direction
                if((Parms.InlineAzimuth >= 135 && Parms.InlineAzimuth <= 225) ||
                   (Parms.InlineAzimuth >= 316 && Parms.InlineAzimuth <= 360) ||
                   (Parms.InlineAzimuth >= 0 && Parms.InlineAzimuth <= 45))
                {
                    // Rectangle is anchored at its top-left corner, half a spacing left of and
                    // above the bin centre; Y is negated because screen Y grows downward. With the
                    // example origin, a bin at (1500, 750) gives fx about 3333 and fy 2000, which
                    // at 0.15 scale is pixel (500, 300), the panel centre.
                    float fx = x - Xorg - SpInline/2;
                    float fy = ((y + Yorg + SpXline/2)*-1);
                    g2d.fillRect((int)fx, (int)fy, SpInline, SpXline);
                }
                else
                {
                    float fx = x - Xorg - SpXline/2;
                    float fy = ((y + Yorg + SpInline/2)*-1);
                    g2d.fillRect((int)fx, (int)fy, SpXline, SpInline);
                }
            }
        }
        
        // draw the inline and xline annotation bins
        private void DrawAnnotation(Graphics g2d)
        {
            // The two coordinates of each entry are truncated to whole units before being moved to
            // the drawing origin.
            g2d.setColor(Color.black);
            
            // draw the annotation bins
            // each start bin is followed by an end bin
            int x1, y1, x2, y2;
            FoldBin bin;
            int Lnum;
            
            // Steps two entries at a time, reading a start bin and its matching end bin.
            for(int i=0; i < AnnotBins.size(); i+=2)
            {
                bin = (FoldBin)AnnotBins.get(i);
                x1 = (int)bin.GetBinX();
                y1 = (int)bin.GetBinY();
                bin = (FoldBin)AnnotBins.get(i+1);
                x2 = (int)bin.GetBinX();
                y2 = (int)bin.GetBinY();

                // draw the line
                if(Parms.GridLines)
                    g2d.drawLine((int)(x1 - Xorg), (int)((y1 + Yorg)*-1), 
                             (int)(x2 - Xorg), (int)((y2 + Yorg)*-1));
                
                // annotate the inline or xline
                if(bin.GetTraceNum() == 1)
                    Lnum = bin.GetInline();
                else
                    Lnum = bin.GetXline();
                
                // Numbers are drawn whether or not grid lines are on.
                AnnotateLine(g2d, Lnum, x1, y1, x2, y2);
            }
        }
        
        private void AnnotateLine(Graphics g2d, int Lnum, int x1, int y1, int x2, int y2)
        {
            // set up the annotation font
            Font OldFont = g2d.getFont();
            // Size is divided by the scale so labels come out about 12 pixels high; at 0.15 pixels
            // per unit the font is 80 units.
            g2d.setFont(new Font("Monospaced", Font.PLAIN, (int)(12/PixelsPerMetre)));
            FontMetrics fm = g2d.getFontMetrics(g2d.getFont());
            String Lname = String.valueOf(Lnum);
            // Half the text width, used to centre each label over its line end.
            int w = fm.stringWidth(Lname)/2;
            int h = fm.getHeight();
            double TextAngle = java.lang.Math.toRadians(0.0);
 
            // when using derive font it is important to build from the original
            // font - we cannot keep changing the existing rotation
            Font ThisFont = g2d.getFont();
            Font rotf = ThisFont.deriveFont(AffineTransform.getRotateInstance(TextAngle));
            g2d.setFont(rotf);

            // annotate both ends of the line
            if(y2 > y1)
            {
                h = fm.getHeight();
                g2d.drawString(Lname, (int)(x2 - Xorg - w), (int)((y2 + Yorg + h/4)*-1));
                g2d.drawString(Lname, (int)(x1 - Xorg - w), (int)((y1 + Yorg - h)*-1));
            }
            else
            {
                 h = fm.getHeight()*-1;
                 g2d.drawString(Lname, (int)(x2 - Xorg - w), (int)((y2 + Yorg + h)*-1));
                 g2d.drawString(Lname, (int)(x1 - Xorg - w), (int)((y1 + Yorg - h/4)*-1));
            }                
            // Restores the font so later drawing is not affected by the annotation size.
            g2d.setFont(OldFont);
       }        
        
        // mouse listener methods
        public void mouseClicked(MouseEvent evt)
        {
        }

        public void mouseEntered(MouseEvent evt)
        {
        }

        public void mouseExited(MouseEvent evt)
        {
        }

       public void mouseMoved(MouseEvent evt)
        {
            // display the X,Y values in the panel
            float x = evt.getX();
            float y = evt.getY();
            // Inverse of the drawing transform: pixel 300 down at scale 0.15 and Yorg -2750 gives
            // -2000 + 2750 = 750, back to the map coordinate.
            x = x/PixelsPerMetre + Xorg;
            y = (y*-1)/PixelsPerMetre - Yorg;
            LbX.setText("X = " + x);
            LbY.setText("Y = " + y );
            
            // display the closest inline and xline numbers
            String[] closest = GetClosestBin(x, y);
            LbInline.setText(closest[0]);
            LbXline.setText(closest[1]);
            LbFold.setText(closest[2]);
        }

        public void mouseDragged(MouseEvent evt)
        {
        }

        public void mouseReleased(MouseEvent evt)
        {
        }

        public void mousePressed(MouseEvent evt)
        {
        }
        
        // get the bin closest to the mouse coordinates
        private String[] GetClosestBin(float x, float y)
        {
            // Threshold on squared distance, so it stands for a radius of 10000 map units.
            float closest = 100000000;
            String[] text = new String[3];
            int inline  = 0;
            int xline   = 0;
            int fold    = 0;
            
            for(int i=0; i < Bins.size(); i++)
            {
                FoldBin bin = (FoldBin)Bins.get(i);
                float dist = (float)(Math.pow(bin.GetBinX()-x, 2) + Math.pow(bin.GetBinY()-y, 2));
                if(dist < closest)
                {
                    closest = dist;
                    inline  = bin.GetInline();
                    xline   = bin.GetXline();
                    fold    = bin.GetFold();
                }
            }
            
            text[0] = new String("Inline = " + inline);
            text[1] = new String("Xline = " + xline);
            text[2] = new String("Fold = " + fold);
            
            return(text);
       }
    }
}
