/*
 * Modal dialog that chooses how trace amplitudes are scaled and writes the choice into a shared
 * TraceDisplayParameters object. One of three exclusive modes is picked. The first is a constant
 * scalar typed by the user. The second is a scalar derived from a percentile amplitude of a
 * histogram over all traces of the SEG-Y data. The third is a computed-scalar setting made of
 * scale factor, multiplier, time window, amplitude type and trace scope. The constructor shows the
 * dialog modally, so it returns only after Scale, Cancel or the window close. The caller then
 * checks IsCancelled.
 */
package QuaveLix;

import MyUtils.MyButton;
import MyUtils.MyTextField;

import ObvaLix.SampleDisplays;

import TordeZa.TraceDisplay;
import TordeZa.TraceDisplayParameters;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class TdAmpScalingDlg extends JDialog 
{

	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JLabel jLabel9;
	private JLabel jLabel10;
	private JLabel jLabel11;
	private JLabel jLabel12;
	
	/**
	 * These three mode buttons share one ButtonGroup, so selecting one clears the others, and the
	 * computed mode starts selected.
	 */
	private JRadioButton RbUserScalar;
	private JRadioButton RbComputedScalar;
	private JRadioButton RbHistScalar;
	private MyTextField TfHistScaleFactor;
	private MyTextField TfHistPercentage;

	private JRadioButton RbPeak;
	private JRadioButton RbRms;
	private JRadioButton RbAvg;
	
	/**
	 * These buttons set the scope of the amplitude measure in computed mode and are mapped to
	 * ScaleType codes in BtScale_actionPerformed.
	 */
	private JRadioButton RbTrace;
	private JRadioButton RbFile;
	private JRadioButton RbPanel;
	
	private MyTextField TfStart;
	private MyTextField TfEnd;
	private MyTextField TfMultiplier;

	private MyTextField TfUserScalar;
	private MyTextField TfScaleFactor;

	private MyButton BtScale;
	private MyButton BtHistogram;
	private MyButton BtCancel;
	
	private JPanel contentPane;

	private JFrame		MyParent	= null;
	private Segy.Segy_2				segy		= null;
	


	private int	StartTrace;
	private int	EndTrace;

	//  Pointer to TraceDisplay Parameters
	protected TraceDisplayParameters DisplayParms = null;

	//  Flag to denote when Scale command is "Cancelled"
	private boolean Cancelled;

	/**
	 * sgy must be non-null, because its record length fills the default End field and its trace
	 * count sets the histogram's trace range.
	 */
	public TdAmpScalingDlg ( TraceDisplay parent, Segy.Segy_2 sgy, TraceDisplayParameters parms)
	{
		MyParent	= parent;
		segy		= sgy;
		DisplayParms	= parms;

		jLabel1			= new JLabel	( "Compute Scalar over Scale Window" );
		jLabel2			= new JLabel	( "Start ( ms. )" );
		jLabel3			= new JLabel	( "End ( ms. )" );
		jLabel5			= new JLabel	( "divided by" );
		jLabel6			= new JLabel	( "multiplied by" );
		jLabel7			= new JLabel	( "{" ); //  Large Curly Brace Symbol
		jLabel8			= new JLabel	( "}" );
		jLabel9			= new JLabel    ( "Determine Peak / RMS / Average amplitude from " );
		jLabel11		= new JLabel	( "divided by" );
		jLabel12		= new JLabel	( "percent of histogram values" );

		RbUserScalar	= new JRadioButton	( "Scale each data sample by", false );
		RbComputedScalar= new JRadioButton	( "Scale each data sample by", true );
		RbHistScalar	= new JRadioButton	( "Scale each data sample by", false );
		
		TfHistScaleFactor			= new MyTextField( "31744" );
		TfHistPercentage		= new MyTextField( "99" );
		
		RbPeak			= new JRadioButton	( "Peak Amplitude", true );
		RbRms			= new JRadioButton	( "RMS Amplitude" );
		RbAvg			= new JRadioButton	( "Average Amplitude" );
		ButtonGroup bg3		= new ButtonGroup();
		bg3.add(RbUserScalar);
		bg3.add(RbComputedScalar);
		bg3.add(RbHistScalar);
		ButtonGroup bg1		= new ButtonGroup();
		bg1.add(RbPeak);
		bg1.add(RbRms);
		bg1.add(RbAvg);
		
		RbTrace			= new JRadioButton	( "Each trace" );
		RbFile			= new JRadioButton	( "All traces in SEGY file" );
		RbPanel			= new JRadioButton	( "Displayed traces only", true );
		ButtonGroup bg2		= new ButtonGroup();
		bg2.add(RbTrace);
		bg2.add(RbFile);
		bg2.add(RbPanel);
		
		TfStart	        = new MyTextField( "0" );
		// The End of the scale window defaults to segy.RecordLength(), paired with a Start of 0.
		TfEnd	        = new MyTextField( String.valueOf(segy.RecordLength()));
		
		// This field starts empty, so choosing the user-scalar mode without typing a value makes
		// Float.parseFloat throw NumberFormatException when Scale is pressed.
		TfUserScalar	= new MyTextField( "" );
		TfScaleFactor	= new MyTextField( "31744" );
		TfMultiplier	= new MyTextField( "10" );
		
		BtScale	    = new MyButton	( "Scale" );
		BtCancel    = new MyButton	( "Cancel" );
		BtHistogram    = new MyButton	( "Histogram" );
		BtHistogram.setVisible(false);

		contentPane	= ( JPanel ) getContentPane();

		// The brace labels use a 72-point font so that each one spans the three stacked Peak, RMS
		// and Average buttons it encloses.
		jLabel7.setFont ( new Font ( "Monospaced", 0, 72 ) );
		jLabel8.setFont ( new Font ( "Monospaced", 0, 72 ) );

		BtScale.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { BtScale_actionPerformed(e); }
		});
		
		BtHistogram.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { BtHistogram_actionPerformed(e); }
		});

		BtCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { BtCancel_actionPerformed(e); }
		});

		contentPane.setLayout( null );
		addComponent ( contentPane, jLabel1, 265,  31, 233, 22 );
		addComponent ( contentPane, jLabel2, 206,  68, 100, 18 );
		addComponent ( contentPane, jLabel3, 380,  68, 100, 18 );
		addComponent ( contentPane, TfStart,202,  93, 100, 22 );
		addComponent ( contentPane, TfEnd,	376,  92, 100, 22 );
		//  Radio buttons for choosing mode
		//  Constant scalar, computed elsewhere or within this wizard
		addComponent ( contentPane, RbUserScalar,		40, 155, 188, 18 );	//  All in one group
		addComponent ( contentPane, TfUserScalar,		236, 155, 60, 22 );
		addComponent ( contentPane, RbHistScalar,		40, 210, 188, 18 );	//  All in one group
		addComponent ( contentPane, TfHistScaleFactor,		236, 210, 60, 22 );
		//	user scale factor: [ 31744 ] divided by [ 99]% of histogram
		addComponent ( contentPane, jLabel11,   320, 210, 110, 18 );
		addComponent ( contentPane, TfHistPercentage,	410, 210, 60, 22 );
		addComponent ( contentPane, jLabel12,   490, 210, 280, 22 );
		addComponent ( contentPane, RbComputedScalar,   40, 275, 188, 18  );	//  All in one group
		addComponent ( contentPane, TfScaleFactor,		236, 275, 60, 22 );
		//	computed scalar: [ 31744	] divided by {		 [peak]
		//																				[ rms  ] * [ 10 ]
		//																				[ avg	  ]  }
		addComponent ( contentPane, jLabel5,   320, 275, 110, 18 );		//	divided by
		addComponent ( contentPane, jLabel7, 385,232,66,103  );
		addComponent ( contentPane, RbPeak,  427,255, 150,24 );
		addComponent ( contentPane, RbRms,   427,276, 150,23 );
		addComponent ( contentPane, RbAvg,   427,298, 150,24 );
		addComponent ( contentPane, jLabel6, 600,273, 100,30 );			//	multiplied by
		addComponent ( contentPane, TfMultiplier, 697,275, 53,22 );
		addComponent ( contentPane, jLabel8, 756,232,66,103  );
		addComponent ( contentPane, jLabel9,45,366,318,18);	//  Determine Peak / RMS / Average amplitude from
		  //  Choices (properties) applied to:
		  addComponent ( contentPane, RbTrace, 371,343,226,24);
		  addComponent ( contentPane, RbFile,  371,366,226,24);
		  addComponent ( contentPane, RbPanel, 371,389,226,24);
		//  Action Buttons
		addComponent ( contentPane, BtScale, 61,476,154,48  );
		addComponent ( contentPane, BtHistogram, 330,476,154,48);
		addComponent ( contentPane, BtCancel, 600,476,154,48);

		//  Set up main frame

		setTitle("Amplitude Scaling ");
		setSize(new Dimension(800, 600));
		setLocationRelativeTo(MyParent);
		// Modality is set before showing, so the constructor blocks at setVisible(true) until a
		// handler hides the dialog.
		setModal(true);
		setVisible(true);
	}

	private void addComponent	( Container container, Component c, int x, int y, int width, int height)
	{
		c.setBounds ( x, y, width, height );
		container.add(c);
	}


	protected void processWindowEvent(WindowEvent e)
	{

		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
		{
			DisplayParms.SetTraceScaling	( false);
			setVisible(false);
			Cancelled = true;
		}
	}


	private void BtScale_actionPerformed(ActionEvent e)
	{
		// Trace scaling is switched on and AGC off before any field is parsed. A parse failure in
		// a later branch therefore leaves these two flags changed while the dialog stays open.
		DisplayParms.SetTraceScaling	( true );
		DisplayParms.SetAgcScaling		( false );
		if ( RbUserScalar.isSelected())
		{
			DisplayParms.SetUserScalar ( Float.parseFloat( TfUserScalar.getText() ) );
			DisplayParms.SetComputedScalar ( false );
		}
		else if ( RbHistScalar.isSelected())
		{
			float percent = Float.parseFloat ( TfHistPercentage.getText() );
			float histsf = Float.parseFloat ( TfHistScaleFactor.getText() );
			// The histogram is built over traces 1 through NumberOfTraces, so it covers the whole
			// file regardless of the scope buttons.
			SampleDisplays hist = new SampleDisplays( null, segy, 
				9, 1, segy.NumberOfTraces());
			float PercentAmp = hist.GetPercentAmp( percent );
			// For example, a factor of 31744 and a GetPercentAmp result of 1000 give a user scalar
			// of 31.744. A percentile amplitude of 0 yields Infinity or NaN under float division
			// rather than an exception.
			DisplayParms.SetUserScalar ( histsf / PercentAmp );
			DisplayParms.SetComputedScalar ( false );
		}
		else
		{
			// Only this branch stores the factor, multiplier and Start/End window. The user and
			// histogram modes leave those parameters as they were.
			DisplayParms.SetComputedScalar	( true );
			DisplayParms.SetScaleFactor		( Float.parseFloat( TfScaleFactor.getText() ) );
			DisplayParms.SetMultiplier		( Float.parseFloat( TfMultiplier.getText() ) );
			DisplayParms.SetAmpStart 		( Integer.parseInt( TfStart.getText() ) );
			DisplayParms.SetAmpEnd 			( Integer.parseInt( TfEnd.getText() ) );
			// Amplitude type codes are Peak 0, RMS 1 and Average 2, with Average taken as the
			// fall-through case.
			if ( RbPeak.isSelected() )
			{
				DisplayParms.SetPraType	( 0 );
			}
			else if ( RbRms.isSelected() )
			{
				DisplayParms.SetPraType	( 1 );
			}
			else
			{
				DisplayParms.SetPraType	( 2 );
			}
			// Scope codes do not follow the on-screen order: all traces in the file is 0,
			// displayed traces is 1, and each trace is 2 as the fall-through case.
			if ( RbFile.isSelected() )
			{
				DisplayParms.SetScaleType ( 0 );
			}
			else if ( RbPanel.isSelected() )
			{
				DisplayParms.SetScaleType ( 1 );
			}
			else
			{
				DisplayParms.SetScaleType ( 2 );
			}
		}
	
		setVisible(false);
		Cancelled = false;
	}
	
	/**
	 * This handler opens a SampleDisplays window over every trace of the file, while the dialog
	 * stays open and no parameters change.
	 */
	private void BtHistogram_actionPerformed(ActionEvent e)
	{
		//  Just hardwire this option
		SampleDisplays hist = new SampleDisplays( null, segy,
			1, 1, segy.NumberOfTraces() );

		hist.setVisible ( true );							
	}

	/**
	 * Cancel and the window close perform the same three steps, so either way IsCancelled returns
	 * true and trace scaling is off.
	 */
	private void BtCancel_actionPerformed(ActionEvent e)
	{
		
		DisplayParms.SetTraceScaling	( false );
		setVisible(false);
		Cancelled = true;
	}


	public TordeZa.TraceDisplayParameters GetDisplayParms()
	{
		return DisplayParms;
	}

	public boolean IsCancelled()
	{
		return Cancelled;
	}


}
