/*
 * Shows one inline or crossline of a 3D SEG-Y volume at a time, adding a scroll bar and a
 * line-number field to the inherited trace display toolbar. ReDisplay(Segy_2) reopens the file,
 * and GetNumlines builds per-trace inline and crossline tables plus lists of distinct line
 * numbers. SetScrollBars then maps the scroll range onto those lists. The scroll bar writes the
 * chosen line number into the text field, and DrawDisplay parses that field, has SetupDisplay
 * gather the matching one-based trace numbers into DisplayTraces, and installs a new trace window.
 * Typing a number moves the scroll bar to that number's index, and the scroll listener then draws.
 */
package TordeZa;

import MyUtils.MyArrayList;
import MyUtils.MyDirectories;
import MyUtils.MyIntArray;
import MyUtils.MyTextField;
import MyUtils.MyUrl;

import Segy.Segy_2;

import ObvaLix.SampleDisplays;

import QuaveLix.TdAgcScalingDlg;
import QuaveLix.TdAmpScalingDlg;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Date;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.JTextField;

public class TraceDisplay3D extends TraceDisplay

    {
    /**
     * Its value is an index into InlineNumbers or XlineNumbers, not a line number itself.
     */
    private JScrollBar Scroll3D;
    private final JLabel InlineLabel;
    /**
     * Holds the line number that DrawDisplay actually draws; Scroll3DChanged writes it and the key
     * listener reads it.
     */
    private final MyTextField LineNumberBox;
    /**
     * Line number of each trace, indexed by trace number minus one and filled by GetNumlines; both
     * stay null until the first ReDisplay(Segy_2).
     */
    private MyIntArray Inlines, Xlines;
    /**
     * Distinct line numbers in display order, so a scroll value of i selects InlineNumbers[i] or
     * XlineNumbers[i].
     */
    private int[] InlineNumbers, XlineNumbers;
    private int NumInlines, NumXlines;
    private int FirstInline, LastInline, MinXline, MaxXline;
    /**
     * The most recent scaled copy opened from the AmpScale or AgcScale actions.
     */
    private TraceDisplay3D ScaledDisp;
    private final MyDirectories MyDirs;
    private Vector WorkingSet;

    public TraceDisplay3D ( JComponent parent, TraceDisplayParameters parms,
                            MyDirectories dirs, String licensee, Vector wkset )

        {
        super( parent, parms, dirs, licensee, wkset );
        MyDirs = dirs;
        WorkingSet = wkset;
        Inlines = null;
        Xlines = null;
        InlineNumbers = null;
        XlineNumbers = null;
        DisplayParms.SetUpdated( false );

	    InlineLabel = new JLabel( "       Displayed Inline" );
		// Set default byte locations.
        DisplayParms.SetAnnotByte( 1, DisplayParms.GetInlineByte() );
		DisplayParms.SetAnnotByte( 2, DisplayParms.GetXlineByte() );
		DisplayParms.SetAnnotFormat( 1, DisplayParms.GetInlineFormat() );
		DisplayParms.SetAnnotFormat( 2, DisplayParms.GetXlineFormat() );
		SetBotByteLabels( DisplayParms.GetInlineByte(), DisplayParms.GetXlineByte() );

        ToolBar.add( InlineLabel );

        Scroll3D = new JScrollBar( JScrollBar.HORIZONTAL );
        Scroll3D.setPreferredSize( new Dimension( 200,25 ) );

        class SliderListener implements AdjustmentListener
            {
            public void adjustmentValueChanged ( AdjustmentEvent e )
                {
                Scroll3DChanged( Scroll3D.getValue() );
                }
            }

        // Every value change, whether from dragging, clicking or setValue, goes through
        // Scroll3DChanged.
        Scroll3D.addAdjustmentListener( new SliderListener() );
        ToolBar.add( Scroll3D );

        LineNumberBox = new MyTextField( "" );
        LineNumberBox.setPreferredSize( new Dimension( 40,25 ) );

        // Move to the typed line number whenever a key is released.
        //
        LineNumberBox.addKeyListener
            ( new KeyAdapter()
            {
            public void keyReleased( KeyEvent e )
                {
                JTextField textField = (JTextField) e.getSource();
                String text = textField.getText();

                try
                    {
                    // Runs after each key release, so partial or empty text that is not an integer
                    // is simply ignored until it parses.
                    LineNumberBoxChanged( Integer.parseInt( text ) );
                    }
                catch ( NumberFormatException ex )
                    {
                    }
                }
            public void keyTyped( KeyEvent e ) {}
            public void keyPressed( KeyEvent e ) {}
            } );

        ToolBar.add( LineNumberBox );

        }



    public void actionPerformed( ActionEvent e )
        {
        String action = e.getActionCommand();
        if ( action == "Exit" )
            {
            // The two tables are created together in GetNumlines, so checking Inlines covers
            // Xlines too.
            if ( Inlines != null )
                {
                Inlines.Flush();
                Xlines.Flush();
                Inlines.Close();
                Xlines.Close();
                }
            CleanUp();
            }

        else if ( action == "parms" )
            {
            TraceDisplayParmsDlg ParmsDlg = new TraceDisplayParmsDlg( DisplayParms, this, false, this );
            ParmsDlg.setVisible( true );
            }

        else if ( action == "Redraw" )
            {
            ReDisplay();
            }

        else if ( action == "Export" )
            WriteImageFile();

        else if ( action == "Histogram" )
            {
            // The histogram covers every trace in the file, from trace 1 to the last one, not just
            // the displayed line.
            SampleDisplays hist = new SampleDisplays ( null, segy, 1, 1, segy.NumberOfTraces() );
            hist.setVisible( true );
            }

        else if ( action == "AmpScale" )
            {
            // The scaled window gets its own copy of the parameters, so the dialog's choices never
            // alter this display.
            TraceDisplayParameters ScaledDispParms = new TraceDisplayParameters ( DisplayParms );
            ScaledDispParms.SetIs3D( true );
            TdAmpScalingDlg tasdlg = new TdAmpScalingDlg( this, segy, ScaledDispParms );
            if ( !tasdlg.IsCancelled() )
                {
                Point loc = this.getLocation();
                loc.translate(100, 100);
                // The new display rebuilds its line tables from the same file and then takes this
                // window's scroll position, so it opens on the same line.
                ScaledDisp = new TraceDisplay3D( DisplayWindow, tasdlg.GetDisplayParms(), MyDirs, Licensee, WorkingSet );
                ScaledDisp.ReDisplay( segy );
                ScaledDisp.Scroll3D.setValue( Scroll3D.getValue() );
                }
            tasdlg.dispose();
            }

        else if ( action == "AgcScale" )
            {
            TraceDisplayParameters ScaledDispParms = new TraceDisplayParameters ( DisplayParms );
            ScaledDispParms.SetIs3D( true );
            TdAgcScalingDlg tasdlg = new TdAgcScalingDlg( this, ScaledDispParms );
            if ( !tasdlg.IsCancelled() )
                {
                Point loc = this.getLocation();
                loc.translate( 100, 100 );
                ScaledDisp = new TraceDisplay3D( DisplayWindow, tasdlg.GetDisplayParms(), MyDirs, Licensee, WorkingSet );
                ScaledDisp.ReDisplay( segy );
                ScaledDisp.Scroll3D.setValue( Scroll3D.getValue() );
                }
            tasdlg.dispose();
            }

        else if ( action == "help" )
            new MyUrl( "obvalix","oper","disp3d" );

        }


    private void SetScrollBars()

        {
        Scroll3D.setUnitIncrement( 1 );
        Scroll3D.setBlockIncrement( 10 );

        if ( DisplayParms.GetDisplayInlines() )
            {
            // Inlines.Get(0) is the first trace's inline, which is also InlineNumbers[0] in both
            // branches of GetNumlines, so the text matches scroll value 0.
            LineNumberBox.setText( String.valueOf( Inlines.Get( 0 ) ) );
            Scroll3D.setMinimum( 0 );
            // A JScrollBar built this way has a visible extent of 10, and the highest reachable
            // value is maximum minus extent. Adding the block increment of 10 therefore makes the
            // last index NumInlines-1 reachable: with 3 inlines the maximum is 12 and the values
            // run 0 to 2.
            Scroll3D.setMaximum( NumInlines - 1 + Scroll3D.getBlockIncrement() );
            Scroll3D.setValue( 0 );
            }
        else
            {
            LineNumberBox.setText( String.valueOf( Xlines.Get( 0 ) ) );
            Scroll3D.setMinimum( 0 );
            Scroll3D.setMaximum( NumXlines - 1 + Scroll3D.getBlockIncrement() );
            Scroll3D.setValue( 0 );
            }

        }


    /**
     * LineNumber is a header value, not an index; traces whose value matches are collected in file
     * order.
     */
    private void SetupDisplay ( int LineNumber )

        {
        int ntr = segy.NumberOfTraces();
        int n = 0;
        int x = 1;
        MyArrayList traces = new MyArrayList();

        if ( DisplayParms.GetDisplayInlines() )
            {
            // Display the selected inline.
            //
            for ( int i=0; i<ntr; i++ )
                {
                if ( Inlines.Get( i ) == LineNumber )
                    traces.add( i+1 );
                }
            }
        else
            {
            // Display the selected crossline.
            //
            for ( int i=0; i<ntr; i++ )
                {
                if ( Xlines.Get( i ) == LineNumber )
                    traces.add( i+1 );
                }
            }

        if ( DisplayParms.GetDecimation() != 1 )
            {
            int[] decim = new int[ traces.size() ];
            int k=0;
            // Keeps every d-th matching trace, starting with the first: 10 traces with decimation
            // 3 keep list positions 0, 3, 6 and 9, so k ends at 4.
            for ( int i=0; i<traces.size(); i+=DisplayParms.GetDecimation() )
                {
                decim[k++] = traces.GetInt( i );
                }
            DisplayTraces = new int[ k ];
            System.arraycopy( decim, 0, DisplayTraces, 0, k );
            }
        else
            {
            DisplayTraces = traces.GetIntArray();
            }
        }


    /**
     * Fills Inlines and Xlines for every trace, and sets the distinct-number lists and counts that
     * SetScrollBars and Scroll3DChanged rely on.
     */
    private void GetNumlines()

        {
        int inlinebyte = DisplayParms.GetInlineByte();
        int xlinebyte = DisplayParms.GetXlineByte();
        int inlinefmt = DisplayParms.GetInlineFormat();
        int xlinefmt = DisplayParms.GetXlineFormat();
        int Ntraces = segy.NumberOfTraces();
        int n = 0;

        Inlines = new MyIntArray( Ntraces, MyDirs.GetDirectory( 14 ) );
        Xlines = new MyIntArray( Ntraces, MyDirs.GetDirectory( 14 ) );

        // First check if each inline contains the same number of crosslines
        // and each xline contains the same number of inlines. If so we don't
        // need to scan the entire dataset to set up the inline and crossline
        // tables.
        //
        segy.ReadTrace( 1 );
        FirstInline = (int)segy.ReadTraceValue( inlinebyte, inlinefmt );
        MinXline = (int)segy.ReadTraceValue( xlinebyte, xlinefmt );
        segy.ReadTrace( Ntraces );
        LastInline = (int)segy.ReadTraceValue( inlinebyte, inlinefmt );
        MaxXline = (int)segy.ReadTraceValue( xlinebyte, xlinefmt );
        // Math.abs and the signum steps below let line numbers run either upward or downward
        // between the first and last traces.
        NumInlines = Math.abs( LastInline - FirstInline ) + 1;
        NumXlines = Math.abs( MaxXline - MinXline ) + 1;

        // When the count matches a full grid, the traces are taken to be inline-major with
        // crosslines varying fastest. For example, inlines 100 to 102 and crosslines 10 to 14 give
        // 3 times 5 = 15 traces, and trace index 7 is assigned inline 101 and crossline 12 without
        // reading its header.
        if ( NumInlines * NumXlines == Ntraces )
            {
            int istep = Integer.signum( LastInline - FirstInline );
            int xstep = Integer.signum( MaxXline - MinXline );
            for ( int i=0; i<NumInlines; i++ )
                for ( int j=0; j<NumXlines; j++ )
                    {
                    Inlines.Put( FirstInline + i*istep, n );
                    Xlines.Put( MinXline + j*xstep, n++ );
                    }

            InlineNumbers = new int[ NumInlines ];
            XlineNumbers = new int[ NumXlines ];
            int k=0;
            for ( int i=0; i<NumInlines; i++ )
                InlineNumbers[k++] = FirstInline + i*istep;
            k=0;
            for ( int j=0; j<NumXlines; j++ )
                XlineNumbers[k++] = MinXline + j*xstep;
            }
        else
            {
            int t;
            int Iline, Xline;

            // Otherwise every trace header is read once, which costs one read per trace.
            for ( t=0; t<Ntraces; t++ )
                {
                segy.ReadTrace( t+1 );
                Iline = (int)segy.ReadTraceValue( inlinebyte, inlinefmt );
                Xline = (int)segy.ReadTraceValue( xlinebyte, xlinefmt );
                Inlines.Put( Iline, t );
                Xlines.Put( Xline, t );
                }

            // In this branch the inline limits come from the first and last traces, but the
            // crossline limits are the true minimum and maximum over all traces.
            FirstInline = Inlines.Get( 0 );
            LastInline = Inlines.Get( Ntraces-1 );
            MinXline = Xlines.GetMin();
            MaxXline = Xlines.GetMax();

            InlineNumbers = GetLineCount( Inlines );
            NumInlines = InlineNumbers.length;
            XlineNumbers = GetLineCount( Xlines );
            NumXlines = XlineNumbers.length;
            }

        }


    /**
     * Returns each value once, in the order it first appears in the table, so the scroll order
     * follows the trace order in the file.
     */
    private int[] GetLineCount ( MyIntArray lines )

        {
        int curr = 0;
        MyArrayList lnums = new MyArrayList();

        for ( int i=0; i<lines.GetSize(); i++ )
            {
            int line = lines.Get( i );
            if ( !lnums.contains( line ) )
                lnums.add( line );
            }

        return lnums.GetIntArray();
        }


    // Re-write the current display with updated paramters. This just
    // calls the inherited methods in the correct order.
    //
    public void UpdateDisplayParms( TraceDisplayParameters td )

        {
        DisplayParms = new TraceDisplayParameters( td );

        // Set up the display based on the new parameters.
        //
        SetDisplayParameters( DisplayParms );

        // Going through the full ReDisplay rebuilds the line tables and resets the scroll bar to
        // index 0, so changed inline or crossline byte locations and formats take effect.
        ReDisplay( GetSegy() );
        }



    private void Scroll3DChanged( int val )

        {
        if ( DisplayParms.GetDisplayInlines() )
            LineNumberBox.setText( String.valueOf( InlineNumbers[val] ) );
        else
            LineNumberBox.setText( String.valueOf( XlineNumbers[val] ) );

        // Nothing is drawn while the thumb is being dragged, or while the parameters are flagged
        // as updated; DrawDisplay clears that flag once it has refreshed the labels.
        if ( !Scroll3D.getValueIsAdjusting() && !DisplayParms.GetUpdated() )
            DrawDisplay();
        }


    private void LineNumberBoxChanged( int val )

        {
        // Setting the scroll value fires the adjustment listener, which does the drawing; a number
        // that is not in the list leaves the display unchanged.
        int[] numbers = DisplayParms.GetDisplayInlines() ? InlineNumbers : XlineNumbers;
        for ( int i=0; i<numbers.length; i++ )
            if ( numbers[i] == val )
                Scroll3D.setValue( i );
        }


    public void DrawDisplay()

        {
        Date startTime = new Date();

        // The polarity, direction and annotation labels are refreshed only once after a parameter
        // change, and then the flag is cleared.
        if ( DisplayParms.GetUpdated() )
            {
            // Update polarity labels if necessary.
            //
            if ( DisplayParms.GetNormalPolarity() )
                PolarityLabel.setText( "Normal Polarity" );
            else
                PolarityLabel.setText( "Reverse Polarity" );

            if ( DisplayParms.GetRightToLeft() )
                DirectionLabel.setText( "Plotted right to left" );
            else
                DirectionLabel.setText( "Plotted left to right" );

            SetBotByteLabels( DisplayParms.GetAnnotByte(1),
                DisplayParms.GetAnnotByte(2) );

            DisplayParms.SetUpdated( false );
            }

        // The line to draw always comes from the text field, which the scroll bar or the user has
        // just set.
        int inline = Integer.parseInt( LineNumberBox.getText() );
        SetupDisplay( inline );
 
        // An empty list means no trace carries that line number, so the current window is kept and
        // only an error is shown.
        if ( DisplayTraces.length == 0 )
            {
            JOptionPane.showMessageDialog( this,
                "Invalid inline or xline number entered",
                "Error", JOptionPane.ERROR_MESSAGE );
            return;
            }

        // Each draw builds a fresh trace window and replaces the scroller's previous view.
        DisplayWindow = new TraceDisplayWindow();
        Scroller.setViewportView ( DisplayWindow );

        Annot1Label.setText( "3D Inline" );
        Annot2Label.setText( "3D Xline" );
        Annot3Label.setText( "Trace Number" );

        if ( DisplayParms.GetDisplayInlines() )
            InlineLabel.setText( "Displayed Inline" );
        else
            InlineLabel.setText( "Displayed Xline" );

        if ( DisplayParms.GetRightToLeft() )
            {
            FirstTraceBox.setText( String.valueOf( DisplayTraces[0] ) );
            LastTraceBox.setText( String.valueOf( DisplayTraces[DisplayTraces.length-1] ) );
            }
        else
            {
            LastTraceBox.setText( String.valueOf( DisplayTraces[0] ) );
            FirstTraceBox.setText( String.valueOf( DisplayTraces[DisplayTraces.length-1] ) );
            }

        Date endTime = new Date();

        } 


    // Update current display using set parameters.
    //
    public void ReDisplay()
        {
        DrawDisplay();
        }


    // Update the display using input parameters.
    //
    public void ReDisplay( Segy_2 sgy, int first, int last )

        {
        // Reopens the file by its path but keeps the existing line tables and scroll position, so
        // the same line is redrawn.
        segy = new Segy_2( new File( sgy.GetFilePath() ), true );
        DrawDisplay();
        }



    // Update the display using input parameters.
    //
    public void ReDisplay( Segy_2 sgy )

        {
        segy = new Segy_2( new File( sgy.GetFilePath() ), true );
        SampFmt = segy.FormatCode();
        // The order matters: the tables must exist before SetScrollBars reads the counts and
        // Inlines.Get(0), and the field text it sets must exist before DrawDisplay parses it.
        GetNumlines();
        SetScrollBars();
        RePlot = true;

        setTitle( segy.GetFilePath() );
        DrawDisplay();

        // The first call shows the window, and later calls only bring it to the front.
        if ( !isVisible() )
            setVisible( true );
        toFront();
        }
    }
