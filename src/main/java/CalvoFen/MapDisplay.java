/*
 * Shows seismic lines and 3D volumes, culture layers and polygon layers as a square map in a Swing
 * frame, with zooming, panning, shotpoint read-out, polygon digitising and PDF export. DrawMap or
 * DrawSeismic stores copies of the layer lists. ResetMap then fixes the scale, and
 * GetMapCoordinates has each layer recompute its coordinates relative to the current zoom origin
 * and sets Replot. The inner DisplayArea panel rebuilds its off-screen image only when Replot is
 * set; other paints just copy that image. The outer frame and the inner panel share the scale, the
 * origins, the layer lists and the fonts. Any change to the origin, scale or fonts must be
 * followed by GetMapCoordinates and a repaint.
 */
package CalvoFen;

import MyUtils.JFontChooser;
import MyUtils.MyDirectories;
import MyUtils.MyFileChooser;
import MyUtils.MyUrl;

import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

    /*
     *  MapDisplay
     */
    class MapDisplay  extends JFrame
            implements ComponentListener   //  Component listener for resize.
    {

        /*
         *  Variables
         */
        private JPanel MapPanel;
        /**
         * Scroll bars pan a zoomed view. Their range is the unzoomed panel size in pixels and
         * their value is the zoom box's top-left corner, so a pixel shift is turned into metres
         * with the unzoomed scale.
         */
        private JScrollBar HzScroller;
        private JScrollBar VrScroller;
        private TopToolBar TopBar;
        private BottomPanel Bottom;
        private DisplayArea Display;
        protected Rectangle2D Border;
        /**
         * Copies of the caller's layer lists, set in DrawMap and DrawSeismic. The seismic list
         * must be set before any paint, mouse move or remap; the culture and polygon lists may
         * stay null.
         */
        protected Vector SeismicMetres;
        protected Vector CultureMetres;
        protected Vector PolygonMetres;
        /**
         * Screen-pixel vertices of the polygon being digitised; null until the first left click of
         * a freehand drawing.
         */
        private Vector DrawnPolygon;
        /**
         * True from the start of a freehand polygon in DrawPolygon until it is closed or
         * abandoned. While set, mouse presses add vertices instead of zooming.
         */
        private boolean DrawingPolygon;
        private DrawPolygonDlg DrawPolyDlg;
        /**
         * Current map scale. UnZoomedPixelsPerMetre keeps the full-view scale, taken at
         * construction and after each resize.
         */
        private float PixelsPerMetre;
        private float UnZoomedPixelsPerMetre;
        /**
         * Set only while SetScrollBars moves the scroll bars, so the adjustment handlers ignore
         * the events those program-made changes fire.
         */
        private boolean ScrollBarsSet;
        /**
         * Origin of the full view in metres. Xorg is the easting of the left edge and Yorg the
         * negated northing of the top edge, because screen y grows downwards. The Zoom pair is the
         * origin of the current view.
         */
        private float Xorg, Yorg;
        private float ZoomXorg, ZoomYorg;
        /**
         * Side lengths in metres of the full view, made equal for a square area, and of the
         * current zoom box.
         */
        private float ExtentX, ExtentY;
        private float ZoomExtentX, ZoomExtentY;
        /**
         * Data bounds passed to the constructor and their mid-point, used to centre the first
         * view.
         */
        private float MinX, MinY, MaxX, MaxY;
        private float CentralX, CentralY;
        private QdMap MyParent;
        /**
         * Annotation increment and bias, handed unchanged to each 2D line when it draws.
         */
        protected int Incr, Bias;
        protected boolean AnnotLn;
        protected boolean AnnotSp;
        /**
         * Set by GetMapCoordinates so the next paint rebuilds the off-screen image; cleared once
         * that image has been drawn.
         */
        protected boolean Replot;
        private TopMenuBar MenuBar;
        private MyDirectories MyDirs;

        /**
         * Annotation font settings, read at each replot and passed to every 2D line. A change only
         * shows after a remap and repaint, which SetLnFont and SetSpFont in the panel do.
         */
        protected String LnFontName, SpFontName;
        protected int LnFontStyle, SpFontStyle;
        protected int LnFontSize, SpFontSize;
        private Color SegpColour;   // optional colour for display of SEG-P1 file

        /*
         *  Constructor
         */
        public MapDisplay( float minX, float minY, float maxX, float maxY, 
                boolean anln, boolean ansp, int inc, int bs, 
                QdMap parent, Point pt, MyDirectories dirs)
        {
            /*
             *  Classes for directories
             */
            MyDirs = dirs;

            /*
             *  Initialisations
             */
            Replot = false;
            // Display stays null until the DisplayArea is built further down; the scroll bar
            // listeners test for that.
            DrawingPolygon = false;
            DrawnPolygon = null;
            Display = null;
            AnnotLn = anln;
            AnnotSp = ansp;
            Incr = inc;
            Bias = bs;
            ScrollBarsSet = false;
            MyParent = parent;
            CultureMetres = null;
            MenuBar = new TopMenuBar(this, MyParent.IsClone);

            /*
             *  Text annotation font parameters
             */
            LnFontName = "Lucida Sans";
            SpFontName = "Lucida Sans";
            LnFontStyle = Font.PLAIN;
            SpFontStyle = Font.PLAIN;
            LnFontSize = 10;
            SpFontSize = 8;
            SegpColour = null;

            /*
             *  Setup frame
             */
            setJMenuBar(MenuBar);
            this.getContentPane().setLayout(new BorderLayout());
            setSize(new Dimension(700, 700));
            TopBar = new TopToolBar(this, MyParent.IsClone);
            this.getContentPane().add("North", TopBar);
            JPanel SouthPanel = new JPanel();
            SouthPanel.setLayout(new BorderLayout());
            this.getContentPane().add("South", SouthPanel);
            Bottom = new BottomPanel(this);
            SouthPanel.add("South", Bottom);
            HzScroller = new JScrollBar(JScrollBar.HORIZONTAL);
            HzScroller.addAdjustmentListener
                    (new AdjustmentListener()
            {
                @Override
                public void adjustmentValueChanged
                        ( AdjustmentEvent e)
                {
                    // Adjustment events fired before Display is assigned are dropped, since all
                    // panning is done by the display panel.
                    if(Display != null)
                    {
                        Display.HzScrollerMoved();
                    }
                }
            });
            SouthPanel.add("North", HzScroller);
            VrScroller = new JScrollBar(JScrollBar.VERTICAL);
            VrScroller.addAdjustmentListener
                    (new AdjustmentListener()
            {
                @Override
                public void adjustmentValueChanged
                        ( AdjustmentEvent e)
                {
                    if(Display != null)
                    {
                        Display.VrScrollerMoved();
                    }
                }
            });
            this.getContentPane().add("East", VrScroller);
            MapPanel = new JPanel();
            MapPanel.setLayout(new BorderLayout());
            // Gives the map panel an initial size of the frame minus the vertical scroll bar width
            // and 140 pixels. DisplayArea copies this size in its constructor, so it must be set
            // first.
            MapPanel.setSize(new Dimension(getWidth() - VrScroller.getWidth(),
                    getHeight() - 140));

            /*
             *  Display
             */
            Display = new DisplayArea();
            this.getContentPane().add("Center", MapPanel);

            /*
             *  Component listener to handle resize
             */
            addComponentListener(this);

            /*
             *  Get part of screen needed if multiple lines
             */
            MinX = minX;
            MinY = minY;
            MaxX = maxX;
            MaxY = maxY;
            // Worked example: data from 0 to 1000 m east and 0 to 500 m north gives extents of
            // 1000 and 500. Adding a fifth of each as a margin makes them 1200 and 600.
            ExtentX = MaxX - MinX;
            ExtentY = MaxY - MinY;
            float xbuff = ExtentX / 5;
            float ybuff = ExtentY / 5;
            ExtentX += xbuff;
            ExtentY += ybuff;
            // Using the larger side for both makes the area square. In the example both become
            // 1200 m, so the shorter data axis sits inside extra space.
            ExtentX = Math.max(ExtentX, ExtentY);
            ExtentY = ExtentX;  // to get square map area
            ZoomExtentX = ExtentX;
            ZoomExtentY = ExtentY;

            /*
             *  Pixels per metre and map origin
             */
            ResetMap();
            UnZoomedPixelsPerMetre = PixelsPerMetre;
            CentralX = MinX + (MaxX - MinX) / 2.0f;
            CentralY = MinY + (MaxY - MinY) / 2.0f;
            // Puts the data centre at the panel centre. The left edge lies half the panel width,
            // in metres, west of CentralX, and Yorg is the negated northing half the panel height
            // north of CentralY. Pixel row y then maps to northing -y / PixelsPerMetre - Yorg. The
            // half widths use integer division.
            Xorg = CentralX - (Display.ZbWidth / 2) / PixelsPerMetre;
            Yorg = -1.0f * (CentralY + (Display.ZbHeight / 2) / PixelsPerMetre);
            ZoomXorg = Xorg;
            ZoomYorg = Yorg;

            /*
             *  Title for a clone display
             */
            if (MyParent.IsClone)
            {
                setTitle("Clone of master QdMap display");
                // Moves the clone 100 pixels right and down from the given point so it does not
                // sit exactly over the master. The caller's Point object itself is moved.
                pt.translate(100, 100);
            }

            /*
             *  Position
             */
            setLocation(pt);

        }

        /********************
         *  Set Segp Colour
         */
        protected void SetSegpColour(Color sgpcol)
        {
            SegpColour = sgpcol;
        }

        /********************
         *  Choose font for line-or-shotpoint annotation
         */
        protected void ChooseFont(boolean ln)
        {
            // Seeds the chooser with the current settings for the chosen annotation type. The
            // values it returns after the dialog are passed to SetLnFont or SetSpFont, which store
            // them, remap and repaint.
            JFontChooser jfc = new JFontChooser();
            if (ln)
            {
                jfc.setSelectedFontFamily(LnFontName);
                jfc.setSelectedFontStyle(LnFontStyle);
                jfc.setSelectedFontSize(LnFontSize);
                jfc.showDialog(this);
                SetLnFont(jfc.getSelectedFontFamily(),
                        jfc.getSelectedFontStyle(),
                        jfc.getSelectedFontSize());
            }
            else
            {
                jfc.setSelectedFontFamily(SpFontName);
                jfc.setSelectedFontStyle(SpFontStyle);
                jfc.setSelectedFontSize(SpFontSize);
                jfc.showDialog(this);
                SetSpFont(jfc.getSelectedFontFamily(),
                        jfc.getSelectedFontStyle(),
                        jfc.getSelectedFontSize());
            }
        }

        /**********************
         *  Set Line annotation font
         */
        protected void SetLnFont(String name, int style, int size)
        {
            // Routed through the display panel so the new font is stored and the map is rebuilt
            // straight away.
            Display.SetLnFont(name, style, size);
        }

        /**********************
         *  Set Shotpoint annotation font
         */
        protected void SetSpFont(String name, int style, int size)
        {
            Display.SetSpFont(name, style, size);
        }

        public BufferedImage GetImageBuffer()
        {
            // Returns the panel's last off-screen image, which is null until the first replot has
            // run.
            return (Display.GetImageBuffer());
        }

        public float GetPixelsPerMetre()
        {
            return (PixelsPerMetre);
        }

        /******************
         *  Create the DisplayArea class for painting a map of seismic lines etc.
         ******************/
        private class DisplayArea extends JPanel
                implements   //  Listen for mouse events indicated for zoom purposes.

                MouseListener,
                MouseMotionListener,
                KeyListener
        {

            /**
             * Zoom box in panel pixels. ZbXorg and ZbYorg are where the drag began, ZbNwcX and
             * ZbNwcY are the box's top-left corner, and ZbWidth and ZbHeight are its size, signed
             * while dragging and made positive on release. Outside a zoom the box spans the panel
             * and ZbNwcX and ZbNwcY follow the scroll bars.
             */
            private int ZbXorg, ZbYorg, ZbNwcX, ZbNwcY;
            private int ZbWidth, ZbHeight;
            private boolean Zooming = false;
            private boolean Drawing;
            /**
             * Off-screen copy of the map, rebuilt only when Replot is set, so a plain repaint is a
             * single image copy.
             */
            private BufferedImage ImageBuffer;

            /*
             *  Display constructor
             */
            public DisplayArea()
            {
                /*
                 *  Set size
                 */
                setSize(MapPanel.getSize());

                /*
                 *  Initial window = panel size
                 */
                ZbXorg = 0;
                // The box starts out covering the whole panel. The scroll bar ranges are set to
                // the panel's pixel size, the unit SetScrollBars and the scroll handlers work in.
                ZbYorg = 0;
                ZbWidth = getWidth();
                ZbHeight = getHeight();
                HzScroller.setMinimum(0);
                HzScroller.setMaximum(ZbWidth);
                VrScroller.setMinimum(0);
                VrScroller.setMaximum(ZbHeight);

                /*
                 *  Mouse listeners for zooming
                 */
                addMouseListener(this);
                // Key events reach the panel only while it has focus, which DrawPolygon requests
                // when freehand drawing starts.
                addMouseMotionListener(this);

                /*
                 *  Keyboard listener for drawing polgon
                 */
                addKeyListener(this);

            }

            /******************
             *  Paint component
             *  Note - zooming and panning is done by mapping into a new viewport
             *         so that the offscreen buffered image is regenerated on paint
             *         requests.
             ******************/
            @Override
            public void paintComponent(Graphics g)
            {
                /*
                 *  Invoke parent paint handler
                 */
                super.paintComponent(g);

                /*
                 *  If replotting, ie either at start-up or zoom change
                 *  Draw to an off-screen buffer
                 */
                if(Replot)
                {
                    // The buffer is sized to the panel at replot time, so after a resize the next
                    // remap produces an image that fits.
                    int width = getWidth();
                    int height = getHeight();
                    ImageBuffer = new BufferedImage(width, height,
                            BufferedImage.TYPE_INT_RGB);
                    Graphics2D g2d = ImageBuffer.createGraphics();
                    g2d.setBackground(Color.white);
                    // clearRect always fills with the white background. The optional SEG-P1 colour
                    // becomes the current drawing colour for any layer that draws without setting
                    // its own.
                    if( SegpColour != null)
                    {
                        g2d.setColor(SegpColour);
                    }
                    g2d.clearRect(0, 0, width, height);
                    // Scroll bars appear only while the zoom box is narrower or shorter than the
                    // panel, that is after zooming in. After EndZoom the box matches the panel, so
                    // they hide.
                    HzScroller.setVisible(ZbWidth < width);
                    VrScroller.setVisible(ZbHeight < height);

                    /*
                     *  Scale
                     */
                    g2d.scale(PixelsPerMetre, PixelsPerMetre);

                    /*
                     *  Draw each seismic line
                     */
                    for (int i = 0; i < SeismicMetres.size(); i++)
                    {
                        // After the scale above, layers draw in metres relative to the zoom
                        // origin, using coordinates made in MakeMapCoordinates. Seismic is drawn
                        // first, then culture, then polygons, so later layers overlay earlier
                        // ones. Hidden layers are skipped.
                        SegyFile seisline = (SegyFile) SeismicMetres.get(i);
                        if (seisline.Show)   //  only if required
                        {
                            // Each line starts from the same 1-pixel stroke, whatever earlier
                            // drawing left set.
                            g2d.setStroke(new BasicStroke(1.0f));
                            if (seisline.Is3D)  //  draw 3d seismic
                            {
                                seisline.Draw3DSeismic(g2d);
                            }
                            else // a 2d seismic line
                            {
                                // Only 2D lines get the fonts and annotation settings; 3D volumes
                                // draw from the graphics context alone.
                                seisline.SetLnFont(LnFontName, LnFontStyle, LnFontSize);
                                seisline.SetSpFont(SpFontName, SpFontStyle, SpFontSize);
                                seisline.Draw2DSeismic(g2d, PixelsPerMetre,
                                        AnnotSp, AnnotLn, Incr, Bias);
                            }
                        }
                    }

                    /*
                     *  Draw any culture data
                     */
                    if ( CultureMetres != null)
                    {
                        for (int i = 0; i < CultureMetres.size(); i++)
                        {
                            CultureLayer cult = (CultureLayer) CultureMetres.get(i);
                            if (cult.Show)   //  only if required
                            {
                                cult.DrawCultureLayer(g2d);
                            }
                        }
                    }

                    /*
                     *  Draw any polygon data
                     */
                    if ( PolygonMetres != null)
                    {
                        for (int i = 0; i < PolygonMetres.size(); i++)
                        {
                            PolygonLayer poly = (PolygonLayer) PolygonMetres.get(i);
                            if (poly.Show)   //  only if required
                            {
                                // Polygon layers also get the scale, unlike culture layers.
                                poly.DrawPolygonLayer(g2d, PixelsPerMetre);
                            }
                        }
                    }

                    /*
                     *  Finish off
                     */
                    g2d.dispose();
                    // Clearing the flag means later repaints, such as when the window is
                    // uncovered, just copy the existing buffer.
                    Replot = false;

                }  // end if replot

                /*
                 *  Copy to screen
                 */
                Graphics2D gbuff = (Graphics2D) g;
                // The buffer is copied unscaled at the panel's top-left corner.
                gbuff.drawImage(ImageBuffer, null, 0, 0);
                gbuff.dispose();

            }



            /*
             *  Mouse Listener routines to take over zooming
             */
            @Override
            public void mouseClicked(MouseEvent evt)
            {
            }

            @Override
            public void mouseEntered(MouseEvent evt)
            {
            }

            @Override
            public void mouseExited(MouseEvent evt)
            {
            }

            @Override
            public void mouseMoved(MouseEvent evt)
            {
                // Converts the pointer from pixels to metres with the current scale and zoom
                // origin. At 0.5 pixels per metre with ZoomXorg 1000, pixel x 350 gives easting
                // 1700. With ZoomYorg -5000, pixel y 100 gives northing -200 + 5000 = 4800.
                float x = evt.getX();
                float y = evt.getY();
                x = (x / PixelsPerMetre) + ZoomXorg;
                y = (((-1.0f) * y) / PixelsPerMetre) - ZoomYorg;
                String s = GetClosestSp(x, y);
                // The text boxes are left unchanged when no shotpoint lies within search range of
                // the pointer.
                if (s != null)
                {
                    Bottom.LnSpBox.setText(s);
                    s = String.valueOf(x);
                    Bottom.XcoordBox.setText(s);
                    s = String.valueOf(y);
                    Bottom.YcoordBox.setText(s);
                }
            }

            @Override
            public void mouseDragged(MouseEvent evt)
            {
                // XOR drawing erases a rectangle when it is drawn a second time. The old box is
                // removed and the new one drawn without repainting the map. The box is drawn from
                // its top-left corner with positive sizes, whichever way the drag runs.
                if (Zooming && !DrawingPolygon)
                {
                    int x = evt.getX();
                    int y = evt.getY();
                    Graphics g = this.getGraphics();
                    g.setXORMode(this.getBackground());
                    g.drawRect(ZbNwcX, ZbNwcY, Math.abs(ZbWidth), Math.abs(ZbHeight));
                    ZbWidth = x - ZbXorg;
                    ZbHeight = y - ZbYorg;
                    ZbNwcX = Math.min(x, ZbXorg);
                    ZbNwcY = Math.min(y, ZbYorg);
                    g.drawRect(ZbNwcX, ZbNwcY, Math.abs(ZbWidth), Math.abs(ZbHeight));
                    g.dispose();
                }
            }

            @Override
            public void mouseReleased(MouseEvent evt)
            {

                // Erases the last rubber-band box and zooms. Zooming is cleared, so each StartZoom
                // allows a single zoom box.
                if (Zooming && !DrawingPolygon)
                {
                    Graphics g = this.getGraphics();
                    g.setXORMode(this.getBackground());
                    g.drawRect(ZbNwcX, ZbNwcY, Math.abs(ZbWidth), Math.abs(ZbHeight));
                    Zooming = false;
                    ZbWidth = Math.abs(ZbWidth);
                    ZbHeight = Math.abs(ZbHeight);
                    ZoomMap();
                    g.dispose();
                }
            }

            /*
             *  Mouse press
             */
            @Override
            public void mousePressed(MouseEvent evt)
            {
                // Freehand polygon digitising takes priority over zooming.
                if (DrawingPolygon)   //  left button adds next vertex, right button closes polygon
                {
                    if ((evt.getModifiers() &
                            InputEvent.BUTTON1_MASK) != 0)
                    {
                        /*
                         *  Draw to next position
                         */
                        Point pt = new Point(evt.getX(), evt.getY());
                        // The first left click only records a vertex. Each later click draws a
                        // 5-pixel-wide segment from the previous vertex straight onto the screen,
                        // not into the off-screen buffer.
                        if (DrawnPolygon == null)   //  first vertex
                        {
                            DrawnPolygon = new Vector();
                            DrawnPolygon.add(pt);
                        }
                        else   //  draw to next vertex
                        {
                            Graphics2D g = (Graphics2D) this.getGraphics();
                            g.setColor(DrawPolyDlg.SelectedColour);
                            g.setStroke(new BasicStroke(5.0f));
                            Point p = (Point) DrawnPolygon.get(DrawnPolygon.size() - 1);
                            g.drawLine((int) p.getX(), (int) p.getY(),
                                    (int) pt.getX(), (int) pt.getY());
                            DrawnPolygon.add(pt);
                            g.dispose();
                        }
                    }

                    else if ((evt.getModifiers() &
                            InputEvent.BUTTON3_MASK) != 0)
                    {


                        /*
                         *  Finish off last side
                         */
                        if (DrawnPolygon != null)
                        {
                            // A right click closes the outline back to the first vertex and ends
                            // drawing mode. If no vertex has been placed yet, it does nothing and
                            // drawing mode stays on.
                            Point p1 = (Point)
                                    DrawnPolygon.get(DrawnPolygon.size() - 1);
                            Point p2 = (Point) DrawnPolygon.get(0);
                            Graphics2D g = (Graphics2D) this.getGraphics();
                            g.setColor(DrawPolyDlg.SelectedColour);
                            g.setStroke(new BasicStroke(5.0f));
                            g.drawLine((int) p1.getX(), (int) p1.getY(),
                                    (int) p2.getX(), (int) p2.getY());
                            g.dispose();
                            DrawingPolygon = false;

                            /*
                             *  Make arrays
                             */
                            float[] x = new float[DrawnPolygon.size()];
                            float[] y = new float[x.length];
                            for (int i = 0; i < x.length; i++)
                            {
                                Point xy = (Point) DrawnPolygon.get(i);
                                x[i] = (float) xy.getX() / PixelsPerMetre + ZoomXorg;
                                y[i] = (((float) xy.getY()) * (-1.0f)) / PixelsPerMetre -
                                        ZoomYorg;

                            }
                            // Freehand polygons are made without annotation, whereas bounding
                            // boxes follow the dialog's Annotate choice. The parent takes the new
                            // layer.
                            PolygonLayer layer = new PolygonLayer(false);
                            layer.AddPolygon(x, y,
                                    DrawPolyDlg.PolygonName.getText(),
                                    DrawPolyDlg.SelectedColour);
                            MyParent.AddPolygonLayer(layer);
                        }
                    }
                }
                else if (Zooming)
                {
                    // In zoom mode a press anchors the box corner at zero size. A click without a
                    // drag therefore leaves a zero box, which ZoomMap ignores.
                    ZbXorg = evt.getX();
                    ZbYorg = evt.getY();
                    ZbWidth = 0;
                    ZbHeight = 0;
                }
            }

            /*
             *  Keyboard Listener to implement delete with backspace or esc
             */
            @Override
            public void keyPressed(KeyEvent evt)
            {
                // Escape, Backspace and Delete undo digitising while a freehand polygon is in
                // progress; other keys do nothing.
                if (DrawingPolygon)
                {
                    int kc = evt.getKeyCode();
                    if (kc == KeyEvent.VK_ESCAPE ||
                            kc == KeyEvent.VK_BACK_SPACE ||
                            kc == KeyEvent.VK_DELETE)
                    {
                        if (DrawnPolygon != null)
                        {
                            // With fewer than two vertices there is no segment to undo, so the
                            // drawing is abandoned and drawing mode ends.
                            if (DrawnPolygon.size() < 2)
                            {
                                DrawingPolygon = false;
                                DrawnPolygon = null;
                            }
                            else
                            {
                                // Otherwise the last segment is erased by redrawing it in XOR mode
                                // against white, with the colour and width it was drawn in, and
                                // its end vertex is dropped. Each press peels back one segment.
                                Point p1 = (Point)
                                        DrawnPolygon.get(DrawnPolygon.size() - 2);
                                Point p2 = (Point)
                                        DrawnPolygon.get(DrawnPolygon.size() - 1);
                                Graphics2D g = (Graphics2D) this.getGraphics();
                                g.setStroke(new BasicStroke(5.0f));
                                g.setBackground(Color.white);
                                g.setColor(DrawPolyDlg.SelectedColour);
                                g.setXORMode(g.getBackground());
                                g.drawLine((int) p1.getX(), (int) p1.getY(),
                                        (int) p2.getX(), (int) p2.getY());
                                g.dispose();
                                DrawnPolygon.remove(DrawnPolygon.size() - 1);
                            }
                        }
                    }
                }
            }

            @Override
            public void keyTyped(KeyEvent evt)
            {
            }

            @Override
            public void keyReleased(KeyEvent evt)
            {
            }

            /*
             *  Start zoom
             */
            protected void StartZoom()
            {
                // Only arms zooming; the box itself comes from the next press, drag and release.
                Zooming = true;
            }

            /*
             *  Terminate zoom
             */
            protected void EndZoom()
            {
                // Restores the full view: the box spans the panel again, and the zoom extents and
                // origin go back to the unzoomed ones. The scale is recomputed before the remap,
                // so coordinates and replot use the full-view scale.
                ZbXorg = 0;
                ZbYorg = 0;
                ZbNwcX = getWidth();
                ZbNwcY = getHeight();
                ZbWidth = ZbNwcX;
                ZbHeight = ZbNwcY;
                Zooming = false;
                ZoomExtentX = ExtentX;
                ZoomExtentY = ExtentY;
                ZoomXorg = Xorg;
                ZoomYorg = Yorg;
                SetScrollBars();
                ResetMap();
                GetMapCoordinates();
                repaint();

            }

            /*
             *  Zoom in to the selected box
             */
            public void ZoomMap()
            {
                // A zero-width or zero-height box, as left by a plain click, leaves the view
                // unchanged.
                if (ZbWidth == 0 || ZbHeight == 0)
                {
                    return;
                }
                // The origin moves by the box corner converted to metres at the old scale, so this
                // must happen before ResetMap changes PixelsPerMetre. At 0.5 pixels per metre, a
                // corner at pixel x 100 moves the origin 200 m east, and a 200-pixel-wide box
                // gives a 400 m extent.
                ZoomXorg += (ZbNwcX / PixelsPerMetre);
                // ZoomYorg is the negated top northing, so adding the box's top offset moves the
                // top edge south by that many metres.
                ZoomYorg += (ZbNwcY / PixelsPerMetre);
                ZoomExtentX = ZbWidth / PixelsPerMetre;
                ZoomExtentY = ZbHeight / PixelsPerMetre;
                // ResetMap fits the box to the panel while keeping its aspect ratio. A 600 by 500
                // panel and a 400 by 300 m box give min(1.5, 1.667) = 1.5 pixels per metre.
                SetScrollBars();
                ResetMap();
                GetMapCoordinates();
                repaint();
            }

            /*
             *  Set the scroll bars
             */
            private void SetScrollBars()
            {
                // The flag makes the scroll handlers ignore the events these calls fire, so
                // setting the bars does not also shift the view.
                ScrollBarsSet = true;
                HzScroller.setValue(ZbNwcX);
                HzScroller.setVisibleAmount(ZbWidth);
                HzScroller.setBlockIncrement(HzScroller.getVisibleAmount());
                // The unit increment is one percent of the visible amount by integer division, so
                // boxes under 100 pixels get an increment of zero.
                HzScroller.setUnitIncrement(HzScroller.getVisibleAmount() / 100);
                VrScroller.setValue(ZbNwcY);
                VrScroller.setVisibleAmount(ZbHeight);
                VrScroller.setBlockIncrement(VrScroller.getVisibleAmount());
                VrScroller.setUnitIncrement(VrScroller.getVisibleAmount() / 100);
                ScrollBarsSet = false;
            }

            /*
             *  Scrolling routines move image with scroll bar
             */
            private void HzScrollerMoved()
            {
                // Changes are applied only when a drag on the bar has finished, so the map is not
                // rebuilt for every intermediate position.
                if (!ScrollBarsSet && !HzScroller.getValueIsAdjusting())
                {
                    ScrollBarsSet = false;
                    int val = HzScroller.getValue();
                    if (ZbNwcX != val)
                    {
                        int shift = val - ZbNwcX;
                        ZbNwcX = val;
                        // The scroll range is in unzoomed pixels, so the shift is converted with
                        // the unzoomed scale. Moving 50 pixels at 0.5 pixels per metre shifts the
                        // view 100 m east.
                        ZoomXorg += (shift / UnZoomedPixelsPerMetre);
                        GetMapCoordinates();
                        repaint();
                    }
                }
            }

            /*
             *  Scrolling routines move image with scroll bar
             */
            private void VrScrollerMoved()
            {
                if (!ScrollBarsSet && !VrScroller.getValueIsAdjusting())
                {
                    ScrollBarsSet = false;
                    int val = VrScroller.getValue();
                    if (ZbNwcY != val)
                    {
                        int shift = val - ZbNwcY;
                        ZbNwcY = val;
                        // A positive shift adds to the negated top northing, which moves the view
                        // south.
                        ZoomYorg += (shift / UnZoomedPixelsPerMetre);
                        GetMapCoordinates();
                        repaint();
                    }
                }
            }

            /**********************
             *  Set Line annotation font
             */
            protected void SetLnFont(String name, int style, int size)
            {
                // Stores the settings in the outer fields that each replot reads, then remaps so
                // Replot forces the image to be rebuilt with the new font.
                LnFontName = name;
                LnFontStyle = style;
                LnFontSize = size;
                GetMapCoordinates();
                repaint();
            }

            /**********************
             *  Set Shotpoint annotation font
             */
            protected void SetSpFont(String name, int style, int size)
            {
                // Same as SetLnFont but for shotpoint annotation.
                SpFontName = name;
                SpFontStyle = style;
                SpFontSize = size;
                GetMapCoordinates();
                repaint();
            }

            /**********************
             *  Get map buffered image
             */
            protected BufferedImage GetImageBuffer()
            {
                return (ImageBuffer);
            }



        }  // end DisplayArea class

        /****************
         *  Create a clone
         ****************/
        protected void CreateClone()
        {
            MyParent.CreateClone();
        }

        /*****************
         *  Window resize handler
         *****************/
        @Override
        public void componentResized(ComponentEvent e)
        {
            // The scroll ranges follow the panel's new pixel size, and the view is reset to the
            // full extent at the new size.
            HzScroller.setMaximum(Display.getWidth());
            VrScroller.setMaximum(Display.getHeight());
            Display.EndZoom();
            // Taken after EndZoom has recomputed the full-view scale for the new size, so later
            // scroll shifts convert correctly.
            UnZoomedPixelsPerMetre = PixelsPerMetre;
        }

        /*
         *  Window hidden
         */
        @Override
        public void componentHidden(ComponentEvent e)
        {
        }

        /*
         *  Window shown
         */
        @Override
        public void componentShown(ComponentEvent e)
        {
        }

        /*
         *  Window moved
         */
        @Override
        public void componentMoved(ComponentEvent e)
        {
        }

        /***********************
         *  Instruct the MapDisplay Panel to start display zoom
         */
        protected void Zoom()
        {
            Display.StartZoom();
        }

        /***********************
         *  Return to full zoom
         */
        protected void UnZoom()
        {
            Display.EndZoom();
        }

        /****************
         *  SEG-P1 file
         ****************/
        protected void ReadSegp1File()
        {
            MyParent.ReadSegp1File();
        }

        /**********************
         *  Read culture file
         **********************/
        protected void ReadCultureFile()
        {
            MyParent.ReadCultureFile();
        }

        /***********************
         *  Import polygon file
         ***********************/
        protected void ImportPolygon()
        {
            MyParent.ImportPolygon();
        }

        /***********************
         *  Export polygon file
         ***********************/
        protected void ExportPolygon()
        {
            // The export dialog opens only when at least one polygon layer is held; otherwise an
            // error message is shown.
            if(PolygonMetres == null || PolygonMetres.size() == 0)
            {
                JOptionPane.showMessageDialog(this,
                        "No polygon layers to export",
                        "Error", JOptionPane.ERROR_MESSAGE);
            }
            else
            {
                new ExportPolygonDlg(this, PolygonMetres, MyDirs);
            }
        }

        /*********************
         *  User Annotate increment and bias request
         *********************/
        protected void NewAnnot()
        {
            // The dialog is given the current increment, bias and annotation switches to edit.
            new MapAnnotDlg(this, Incr, Bias, AnnotLn, AnnotSp);
        }

        /*********************
         *  User seismic line colour request
         *********************/
        protected void SetSeismicColour()
        {
            new SetSeismicColourDlg(this, SeismicMetres);
        }

        /**********************
         *  Drawn polygon
         *  draw = false for bounding box, true for freehand
         **********************/
        protected void DrawPolygon(boolean draw)
        {
            // Nothing happens unless the dialog leaves a colour selected. The panel is passed as
            // the dialog's owner.
            DrawPolyDlg = new DrawPolygonDlg(Display, draw);
            if (DrawPolyDlg.SelectedColour != null)
            {
                if (!draw)    //  bounding box
                {
                    // The bounding box uses the parent's data bounds, not this view's. Its five
                    // vertices run from the south-west corner via north-west, north-east and
                    // south-east, and the fifth repeats the first to close the ring.
                    float[] x = new float[5];
                    float[] y = new float[5];
                    float xbuff = 0.0f;
                    float ybuff = 0.0f;
                    if (DrawPolyDlg.Buffer())
                    {
                        // With the buffer option each side moves out by a tenth of the span. For
                        // bounds 0 to 1000 m east this gives x from -100 to 1100.
                        xbuff = (MyParent.MaxX - MyParent.MinX) / 10.0f;
                        ybuff = (MyParent.MaxY - MyParent.MinY) / 10.0f;
                    }
                    x[0] = MyParent.MinX - xbuff;
                    y[0] = MyParent.MinY - ybuff;
                    x[1] = MyParent.MinX - xbuff;
                    y[1] = MyParent.MaxY + ybuff;
                    x[2] = MyParent.MaxX + xbuff;
                    y[2] = MyParent.MaxY + ybuff;
                    x[3] = MyParent.MaxX + xbuff;
                    y[3] = MyParent.MinY - ybuff;
                    x[4] = MyParent.MinX - xbuff;
                    y[4] = MyParent.MinY - ybuff;
                    PolygonLayer layer = new PolygonLayer(DrawPolyDlg.Annotate());
                    layer.AddPolygon(x, y,
                            DrawPolyDlg.PolygonName.getText(),
                            DrawPolyDlg.SelectedColour);
                    MyParent.AddPolygonLayer(layer);
                }
                else      //  polygon draw
                {
                    // Freehand mode starts with no vertices. Focus goes to the panel so its key
                    // handler can undo segments.
                    DrawnPolygon = null;
                    DrawingPolygon = true;
                    Display.requestFocus();
                }
                // The dialog is disposed in both cases. Freehand drawing still reads its colour
                // and name fields when later clicks arrive.
                DrawPolyDlg.dispose();
            }

        }

        /******************
         *  Delete unwanted layers
         ******************/
        protected void DeleteLayer()
        {
            MyParent.DeleteLayer();
        }

        /*****************
         *  Recalculate map area parameters
         ******************/
        private void ResetMap()
        {
            // Takes the smaller of the two axis scales so the whole zoom extent fits the panel
            // both ways, leaving spare room on the other axis.
            float x = Display.getWidth() / ZoomExtentX;
            float y = Display.getHeight() / ZoomExtentY;
            PixelsPerMetre = Math.min(x, y);
        }

        /*****************
         *  Draw 2D or 3D seismic line
         ******************/
        public void DrawSeismic(Vector SegyLayers)
        {
            // Replaces only the seismic list, keeping the culture and polygon layers. It remaps
            // and repaints without recomputing the scale.
            SeismicMetres = new Vector(SegyLayers);
            GetMapCoordinates();
            repaint();
        }

        /*****************
         *  MapDisplay
         *  draw public method
         ******************/
        public void DrawMap(Vector SegyLayers, Vector CultureLayers, 
                Vector PolygonLayers)
        {

            /*
             *  Get the seismic array
             */
            SeismicMetres = new Vector(SegyLayers);

            /*
             *  If there is culture data keep it
             */
            if ( CultureLayers != null)
            {
                // A null argument keeps any culture layers already held; the same holds for
                // polygons below.
                CultureMetres = new Vector(CultureLayers);
            }

            /*
             *  If there is polygon data keep it
             */
            if ( PolygonLayers != null)
            {
                PolygonMetres = new Vector(PolygonLayers);
            }

            /*
             *  Recalculate Map Area per pixel data
             */
            ResetMap();

            /*
             *  Get the map coordinates from the metres ones
             */
            GetMapCoordinates();

            /*
             *  Refresh
             */
            Display.repaint();
            // The panel is placed in the frame and the frame shown here, so the window stays
            // hidden until the first DrawMap call.
            MapPanel.add("Center", Display);
            setVisible(true);

        }


        /***********************
         *  Help
         ************************/
        protected void ShowHelp()
        {
            // The help topic depends on whether the first seismic layer is 3D, so at least one
            // seismic layer must be held.
            String anchor = "map2d";
            SegyFile line = (SegyFile) SeismicMetres.get(0);
            if (line.Is3D)
            {
                anchor = "map3d";
            }
            new MyUrl("obvalix", "oper", anchor);
        }

        /**********************
         *  Show or hide layers
         **********************/
        public void ShowHideLayers()
        {
            new LayerVisibleDlg
                    (this, SeismicMetres, CultureMetres, PolygonMetres);
        }

        /*****************
         *  Get line and shotpoint position in external coordinates
         ****************/
        private void GetMapCoordinates()
        {

            /*
             *  Get the coordinates of each line
             */
            for (int i = 0; i < SeismicMetres.size(); i++)
            {
                // Each layer recomputes its coordinates relative to the current zoom origin;
                // setElementAt puts the same object back at its place.
                SegyFile line = (SegyFile) SeismicMetres.get(i);
                line.MakeMapCoordinates(ZoomXorg, ZoomYorg);
                SeismicMetres.setElementAt(line, i);
            }

            /*
             *  If culture data, make map coordinates
             */
            if ( CultureMetres != null)
            {
                for (int i = 0; i < CultureMetres.size(); i++)
                {
                    CultureLayer cult = (CultureLayer) CultureMetres.get(i);
                    cult.MakeMapCoordinates(ZoomXorg, ZoomYorg);
                    CultureMetres.setElementAt(cult, i);
                }
            }

            /*
             *  If polygon data, make map coordinates
             */
            if (PolygonMetres != null)
            {
                for (int i = 0; i < PolygonMetres.size(); i++)
                {
                    PolygonLayer poly = (PolygonLayer) PolygonMetres.get(i);
                    poly.MakeMapCoordinates(ZoomXorg, ZoomYorg);
                    PolygonMetres.setElementAt(poly, i);
                }
            }

            // Every remap forces a full rebuild of the off-screen image on the next paint.
            Replot = true;

        }

        /*****************
         *  Get closest shotpoint
         ****************/
        private String GetClosestSp(float x, float y)
        {
            /*
             *  Initialisations
             */
            float closest = 100000000.0f;   //  start with huge distance
            // Distances are compared squared, which keeps the order and avoids a square root. The
            // starting value of 100000000 means only shotpoints within 10,000 m can be chosen, and
            // on a tie the first one found is kept.
            String LnSp = "";
            int SpIndx = 0;
            SegyFile Ln = null;

            /*
             *  Searching through all lines
             */
            for (int i = 0; i < SeismicMetres.size(); i++)
            {
                SegyFile line = (SegyFile) SeismicMetres.get(i);

                for (int j = 0; j < line.GetCount(); j++)
                {

                    float dist = (float)
                            (Math.pow(line.GetX(j) - x, 2.0) +
                            Math.pow(line.GetY(j) - y, 2.0));

                    if (dist < closest)
                    {
                        closest = dist;
                        Ln = line;
                        SpIndx = j;
                    }

                }  // end for j
            }  // end for i

            /*
             *  For safety
             */
            if (Ln == null)   //  no shotpoint found
            {
                // Reached when no point lies in range, including when there are no seismic layers.
                return (null);
            }

            /*
             *  If 3D line
             */
            if (Ln.Is3D)
            {

                /*
                 *  Mouse posittion
                 */
                double xp = (double) x;
                double yp = (double) y;

                /*
                 *  First find the perpendicular distance over the ends of the 2 even lines
                 *  on either side (eg SpIndex = 125 gives 124 and 125, which are in fact
                 *  2 inlines)
                 */
                int first, last;
                // A 3D volume's points are taken in pairs, with an even index starting a pair and
                // the next odd index ending it. The nearest point and its partner form the segment
                // the pointer is measured against.
                if ( SpIndx % 2 == 0)   // even, correct order
                {
                    first = SpIndx;
                    last = SpIndx + 1;
                }
                else   //  odd
                {
                    first = SpIndx - 1;
                    last = SpIndx;
                }
                double x1 = (double) Ln.GetX(first);
                double y1 = (double) Ln.GetY(first);
                double x2 = (double) Ln.GetX(last);
                double y2 = (double) Ln.GetY(last);

                // Perpendicular distance from the pointer to the infinite line through the pair's
                // two ends.
                double lineDist = Line2D.ptLineDist(x1, y1, x2, y2, xp, yp);

                /*
                 *  Find perpendicular point distance to end and subtract from line length
                 */
                double pointDist = Math.sqrt(Math.pow(x2 - xp, 2.0) +
                        Math.pow(y2 - yp, 2.0));
                // By Pythagoras, this is the distance from the last end to the foot of the
                // perpendicular. The max with zero stops rounding from giving the square root a
                // small negative value.
                double alongDist = Math.sqrt(Math.max(0.0,
                        pointDist * pointDist - lineDist * lineDist));

                /*
                 *  Get length of line and ratio of alongDist
                 */
                double len = Math.sqrt(Math.pow(x2 - x1, 2.0) +
                        Math.pow(y2 - y1, 2.0));
                // Fraction of the segment measured back from its last end. With crosslines 100 at
                // first and 300 at last, a 1000 m segment and 250 m along, porp is 0.25, and xln =
                // 300 - 200 * 0.25 = 250, cut to an int.
                double porp = alongDist / len;

                /*
                 *  Xline ends
                 */
                int xln = (int) (Ln.GetXline(last) -
                        (Ln.GetXline(last) - Ln.GetXline(first)) * porp);

                /*
                 *  Make the return string
                 */
                LnSp = "3D volume:  " + Ln.GetLineName() +
                        "   Inline:  " + Ln.GetSp(SpIndx) +
                        "   Xline:  " + xln;
            }

            /*
             *  2D line
             */
            else
            {
                // For a 2D line the read-out is just the line name and the nearest shotpoint.
                LnSp = "Line:  " + Ln.GetLineName() +
                        "   Shotpoint:  " + Ln.GetSp(SpIndx);
            }

            return (LnSp);

        }  // end GetClosestSp

        /*****************
         *  Close or exit
         *  overridden here to handle exit
         ****************/
        @Override
        protected void processWindowEvent(WindowEvent e)
        {
            // Default window handling runs first; on closing, the parent's arrays are then
            // released and the frame disposed.
            super.processWindowEvent(e);
            if (e.getID() == WindowEvent.WINDOW_CLOSING)
            {
                CleanUp();
            }
        }

        /**********************
         *  End and clean up (called on close)
         **********************/
        protected void CleanUp()
        {
            // The parent closes its arrays before this frame is hidden and disposed.
            MyParent.CloseArrays();
            this.setVisible(false);
            this.dispose();
        }

        /*********************
         *  Write an Adobe PDF file
         *********************/
        protected void WritePdfFile()
        {

            /*
             *  Get the output PDF file
             */
            MyFileChooser chooser =
                    new MyFileChooser
                    (MyDirs.GetDirectory(MyDirectories.IMAGE_DIR),
                    1,
                    0,
                    "Assign output image file", false);
            // Only PDF files are offered in the image directory chooser.
            chooser.AddFilter(new String[]{"pdf"},
                    "PDF Files  (*.pdf)", false);
            chooser.SetFileFilter();

            String ImagePath = chooser.GetSelectedPath(this);
            if (ImagePath == null)
            {
                // A null path means no file was chosen, so nothing is written.
                return;
            }

            /*
             *  Make sure it has a pdf extension
             */
            String tmpname = ImagePath.substring
                    (ImagePath.lastIndexOf(File.separator) + 1);

            // Looks only at the name after the last separator, so a dot in a directory name does
            // not count. "map" becomes "map.pdf", but "map.v2" is kept as it is.
            if (tmpname.indexOf('.') < 0)   // no period, ie no extension
            {
                ImagePath = ImagePath.concat(".pdf");
            }

            /*
             *  Create a document using Itext
             */
            Document document = new Document(PageSize.LETTER.rotate());
            // The page is US Letter turned to landscape.
            try
            {
                FileOutputStream fos = new FileOutputStream(ImagePath);
                PdfWriter writer = PdfWriter.getInstance(document, fos);
                writer.open();
                document.open();

                // The last off-screen map image is embedded at quality 1.0.
                Image bfi = Display.GetImageBuffer();
                com.itextpdf.text.Image image =
                        com.itextpdf.text.Image.getInstance(writer, bfi, 1.0f);

                document.add(image);
                document.close();
                writer.close();
            }
            catch (Exception e)
            {
                // Any failure while writing is reported and the method returns, so the success
                // message below appears only when every step has completed.
                e.printStackTrace();
                JOptionPane.showMessageDialog(Display,
                        "PDF File could not be created", "WritePdfFile",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            JOptionPane.showMessageDialog(Display,
                    "PDF File created", "WritePdfFile",
                    JOptionPane.INFORMATION_MESSAGE);

        }  // end WritePdfFile

    }
