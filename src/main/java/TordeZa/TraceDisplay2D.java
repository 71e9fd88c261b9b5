/*
 * Shows a seismic file's traces in a scrollable 2D window and reacts to menu and button commands.
 * Every redraw goes through ReDisplay(sgy, first, last), which reopens the file, sets the
 * inclusive trace range, thins it by the decimation step, rebuilds the window when needed and
 * sizes the scrollbars. The amplitude and AGC commands open a second TraceDisplay2D with scaled
 * copies of the parameters. SbPos carries a starting scroll position into the next window build
 * and is then reset to zero.
 */
package TordeZa;

import MyUtils.MyDirectories;
import MyUtils.MyUrl;

import Segy.Segy_2;

import ObvaLix.SampleDisplays;

import QuaveLix.TdAgcScalingDlg;
import QuaveLix.TdAmpScalingDlg;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JComponent;

public class TraceDisplay2D extends TraceDisplay

{
/**
 * Inclusive range of trace numbers that the current display covers.
 */
protected int FirstTrace, LastTrace;
/**
 * Last scaled display opened from this one; every full redisplay clears it.
 */
private TraceDisplay2D ScaledDisp;
/**
 * Start position given to the next TraceDisplayWindow that gets built.
 */
private int SbPos = 0;
/**
 * Kept so that scaled child displays get the same working set.
 */
private Vector WorkingSet;

public TraceDisplay2D ( JComponent parent, TraceDisplayParameters parms, MyDirectories dirs, String licensee, Vector wkset )
    {
    super( parent, parms, dirs, licensee, wkset );
    WorkingSet = wkset;
    }

/**
 * Picks the action by its command string; an unknown command does nothing.
 */
public void actionPerformed( ActionEvent e )
    {
    String action = e.getActionCommand();
    if ( action == "Exit" )
        {
        CleanUp();
        }

    else if ( action == "parms" )
        {
        TraceDisplayParmsDlg ParmsDlg = new TraceDisplayParmsDlg( DisplayParms, this, false, this );
        ParmsDlg.setVisible( true );
        }

    else if ( action == "Redraw" )
        ReDisplay( segy );

    else if ( action == "Export" )
        WriteImageFile();

    else if ( action == "Histogram" )
        {
        SampleDisplays hist = new SampleDisplays ( null, segy, 1, 1, segy.NumberOfTraces() );
        hist.setVisible( true );
        }

    else if ( action == "AmpScale" )
        {
        // Works on a copy with 3D turned off, so this display's own parameters stay unchanged.
        TraceDisplayParameters ScaledDispParms = new TraceDisplayParameters ( DisplayParms );
        ScaledDispParms.SetIs3D( false );
        TdAmpScalingDlg tasdlg = new TdAmpScalingDlg( this, segy, ScaledDispParms );
        if ( !tasdlg.IsCancelled() )
            {
            Point loc = this.getLocation();
            loc.translate( 100, 100 );
            // The scaled view opens at the trace scroller's current value.
            ScaledDisp = new TraceDisplay2D( DisplayWindow, tasdlg.GetDisplayParms(), MyDirs, Licensee, WorkingSet );
            ScaledDisp.ReDisplay( segy, TraceScroller.getValue() );
            }
        tasdlg.dispose();
        }

    else if ( action == "AgcScale" )
        {
        TraceDisplayParameters ScaledDispParms = new TraceDisplayParameters ( DisplayParms );
        ScaledDispParms.SetIs3D( false );
        TdAgcScalingDlg tasdlg = new TdAgcScalingDlg( this, ScaledDispParms );
        if ( !tasdlg.IsCancelled() )
            {
            Point loc = this.getLocation();
            loc.translate( 100, 100 );
            ScaledDisp = new TraceDisplay2D( DisplayWindow, tasdlg.GetDisplayParms(), MyDirs, Licensee, WorkingSet );
            ScaledDisp.ReDisplay( segy, TraceScroller.getValue() );
            }
        tasdlg.dispose();
        }

    else if ( action == "help" )
        new MyUrl( "obvalix","oper","disp2d" );

    }


protected void GetDisplayTraces()

    {
    // Array size is (LastTrace-FirstTrace)/decimation + 1; for traces 1 to 10 with decimation 3
    // that gives 4 slots, holding 1, 4, 7 and 10.
    DisplayTraces = new int[ ( ( LastTrace-FirstTrace ) / DisplayParms.GetDecimation() ) + 1 ];
    int n = 0;
    for ( int i=FirstTrace; i<=LastTrace; i+=DisplayParms.GetDecimation() )
        DisplayTraces[n++] = i;
    }


protected void ValidLastTrace ()

    {
    // Lowers LastTrace until it sits on the decimation grid counted from trace 1; with LastTrace
    // 11 and decimation 3 it stops at 10.
    while ( ( LastTrace- 1 ) % DisplayParms.GetDecimation() != 0 )
        LastTrace--;
    }



// Re-write the current display with updated paramters. This just
// calls the inherited methods in the correct order.
//
public void UpdateDisplayParms( TraceDisplayParameters td )

    {
    DisplayParms = new TraceDisplayParameters( td );

    // Pushes the new copy to the inherited state before replotting, so the redraw uses it.
    SetDisplayParameters( DisplayParms );

    // Replot the display.
    //
    ReDisplay( GetSegy(), GetFirstDisplayedTrace(), GetLastDisplayedTrace() );

    }



// Update current display using set parameters.

public void ReDisplay( Segy_2 sgy )

    {
    // Shows every trace, from 1 to the file's trace count.
    ReDisplay( sgy, 1, sgy.NumberOfTraces() );
    }


// Display the input traces using set parameters.

public void ReDisplay( Segy_2 sgy, int first, int last )

    {
    // Opens a fresh reader on the same file path and copies the caller's sample format code
    // across.
    segy = new Segy_2( new File( sgy.GetFilePath() ), true );
    segy.SetFormatCode( sgy.FormatCode() );
    SampFmt = segy.FormatCode();


    // Store the current traceviewport position before changing the window
    // contents.
    //
    int tval = Scroller.getVerticalScrollBar().getValue();

    FirstTrace = first;
    LastTrace = last;
    ScaledDisp = null;

    setTitle( segy.GetFilePath() );

    // Update polarity labels if necessary.
    //
    if( DisplayParms.GetUpdated() )
        {
        if ( DisplayParms.GetNormalPolarity() )
            PolarityLabel.setText( "Normal Polarity" );
        else
            PolarityLabel.setText( "Reverse Polarity" );

        if( DisplayParms.GetRightToLeft() )
            DirectionLabel.setText( "Plotted right to left" );
        else
            DirectionLabel.setText( "Plotted left to right" );

	    SetBotByteLabels( DisplayParms.GetAnnotByte(1), DisplayParms.GetAnnotByte(2) );
        }

    // Must run before GetDisplayTraces so the array size and its loop use the aligned end trace.
    ValidLastTrace();
    RePlot = true;
    GetDisplayTraces();

    // (Re)Draw the display.
    //
    if ( DisplayWindow == null || DisplayParms.GetUpdated() )
        {
        DisplayWindow = new TraceDisplayWindow( SbPos );
        }

    // Set size of scrollbars.
    //
    if ( DisplayParms.GetRightToLeft() )
        {
        // Right-to-left plotting uses negative scroller values; for traces 1 to 10 with decimation
        // 3 the range becomes -4 to 0.
        TraceScroller.setMinimum( ( ( LastTrace - FirstTrace ) / DisplayParms.GetDecimation() + 1 ) * -1 );
        TraceScroller.setMaximum( Math.max( 0, FirstTrace * -1 ) );
        }
    else
        {
        TraceScroller.setMinimum( 0 );
        TraceScroller.setMaximum( DisplayTraces.length - 1 );
        }

    Scroller.setViewportView( DisplayWindow );
    Scroller.getVerticalScrollBar().setValue( tval );

    Annot1Label.setText( "Byte location " + DisplayParms.GetAnnotByte(1) );
    Annot2Label.setText( "Byte location " + DisplayParms.GetAnnotByte(2) );
    Annot3Label.setText( "Trace Number" );


    // Display the colourbar if required (display modes 2 and 3).
    //
    SbPos = 0;

    if( DisplayParms.GetTraceDisplayMode() == 2 ||
        DisplayParms.GetTraceDisplayMode() == 3 )
        {
        super.ShowColourBar( DisplayParms.GetVariableDensityColour() );
        }
    else
        super.HideColourBar();

    if ( !isVisible() )
        setVisible( true );
    toFront();

    DisplayParms.SetUpdated( false );

    }

public void ReDisplay( Segy_2 sgy, int sbpos )

    {
    // Set before the full redisplay so that a newly built window starts at this position.
    SbPos = sbpos;
    ReDisplay( sgy );
    }

public void ReDisplay()
    {
    ReDisplay( segy );
    }

}
