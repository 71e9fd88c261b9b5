/*
 * Builds a fixed-layout Swing panel where the user picks how to select the traces to plot from the
 * file at SegyPath: by sequential trace, shotpoint, 3D inline or crossline. The user also types a
 * start, end and increment. The constructor opens the file once and fills the boxes with 1 to the
 * trace count. Each radio button's listener refills the boxes, reading header values through
 * GetStartEndValues with byte positions and formats supplied by the parent dialog. It also asks
 * the parent to change its format list. The parent reads the choices back through the protected
 * getters.
 */
package TordeZa;

import MyUtils.MyTextField;

import Segy.Segy_2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PlotRangePanel extends JPanel {

	
	/**
	 * Display modes; GetDisplayType returns one of these, and the listeners pass them to the
	 * parent's ChangeFormatList.
	 */
	public static final int Trace=0, Shotpoint=1,Inline=2,Xline=3;
	public static final int EBCHEAD=0, TRACE=2;
	public static final int SHORT_INT=0, LONG_INT=1, IBM_FLOAT=2, IEEE_FLOAT=3, SINGLE_BYTE=4;
	

	private JLabel LbTop,LbPlot,LbStart,LbEnd,IncrLabel;
	private JRadioButton TraceBtn,ShotpointBtn,InlineBtn,XlineBtn;
	private MyTextField StartBox,EndBox,IncrBox;
	
	private Segy_2 segy;

	private JCheckBox CkShowDeadTraces;
	/**
	 * Header range last found by GetStartEndValues; both stay 0 until a shotpoint, inline or
	 * crossline button is first chosen.
	 */
	private int Start,End;
	private int Ntraces;
	private int SpScalar;
	/**
	 * Dialog that supplies header byte positions and formats and receives format-list changes.
	 */
	private ImageFileDlg MyParent;
	

	public PlotRangePanel(ImageFileDlg parent,TraceDisplayParameters Parms,String SegyPath)
	{
		MyParent=parent;
		setSize(new Dimension(650,450));
		setBorder(BorderFactory.createEtchedBorder());
		// With no layout manager, every child is placed by addComponent with fixed bounds, so
		// moving a widget means editing its coordinates.
		setLayout(null);
        segy=new Segy_2(new File(SegyPath),true);
		Ntraces=segy.NumberOfTraces();
		SpScalar=1000;
		if(segy.IsSeisx())
			SpScalar=1;
		
		
		LbTop=new JLabel("Define range to plot");
		LbPlot=new JLabel("Plot traces by");
		LbStart=new JLabel("Start");
		LbEnd=new JLabel("End");
		IncrLabel=new JLabel("Increment");
		TraceBtn =new JRadioButton("Sequential Trace Range");
		// Trace range is the initial mode, matching the 1 to Ntraces defaults put in the boxes
		// below.
		TraceBtn.setSelected(true);
		AddRadioListener(TraceBtn,Trace);
		ShotpointBtn =new JRadioButton("Shotpoint Range");
		AddRadioListener(ShotpointBtn,Shotpoint);
		InlineBtn =new JRadioButton("3D inline Range");
		AddRadioListener(InlineBtn,Inline);
		XlineBtn =new JRadioButton("3D Xline Range");
		AddRadioListener(XlineBtn,Xline);
		// The group lets only one button be selected at a time, and with TraceBtn preselected
		// exactly one is, which GetDisplayType depends on.
		ButtonGroup bg=new ButtonGroup();
		bg.add(TraceBtn);
		bg.add(ShotpointBtn);
		bg.add(InlineBtn);
		bg.add(XlineBtn);
		
		StartBox=new MyTextField("1");
		StartBox.setPreferredSize(new Dimension(80,25));
		EndBox=new MyTextField(String.valueOf(Ntraces));
		EndBox.setPreferredSize(new Dimension(80,25));
		IncrBox=new MyTextField("1");
		IncrBox.setPreferredSize(new Dimension(80,25));
		
        String [] formats={"16 Bit integer","32 bit integer","IBM float","IEEE float"};

		CkShowDeadTraces=new JCheckBox("Omit leading and trailing dead traces for 3D displays",false);		

		JLabel LbWarning=new JLabel("NOTE: Live / Dead flags must be present in trace headers if selecting above option");
		
		addComponent(this,LbTop,215,5,165,18);	
		addComponent(this,LbPlot,11,80,110,18);		 	
		addComponent(this,LbStart,323,55,60,18);
		addComponent(this,LbEnd,416,55,60,18);
		addComponent(this,IncrLabel,521,55,79,18);
		addComponent(this,TraceBtn,125,35,202,24);
		addComponent(this,ShotpointBtn,125,65,130,24);
		addComponent(this,InlineBtn,125,95,156,24);
		addComponent(this,XlineBtn,125,125,200,24);
		addComponent(this,StartBox,294,80,100,22);
		addComponent(this,EndBox,398,80,100,22);
		addComponent(this,IncrBox,502,80,100,22);
       	addComponent(this,CkShowDeadTraces,25,315,620,25);
       	addComponent(this,LbWarning,25,350,620,25);
	}

	private void AddRadioListener(JRadioButton but,int type)
	{
		final int DispType=type;

		but.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{	
				// Boxes are first reset to the previous header range and increment 1; the branch
				// for the chosen mode then overwrites what applies to it.
				StartBox.setText(String.valueOf(Start));
				EndBox.setText(String.valueOf(End));
				IncrBox.setText("1");
				IncrLabel.setText("Increment");
				if(DispType==Trace)
				{
					StartBox.setText("1");
					EndBox.setText(String.valueOf(Ntraces));
					MyParent.ChangeFormatList(Trace);
				}
				else if(DispType==Shotpoint)
				{
					GetStartEndValues(Shotpoint);
					StartBox.setText(String.valueOf(Start));
					EndBox.setText(String.valueOf(End));
					// Only shotpoint mode relabels the third box as a divisor; every other mode
					// gets Increment back from the reset above.
					IncrLabel.setText("Sp Divisor");
					MyParent.ChangeFormatList(Shotpoint);
				}
				else if(DispType==Inline)
				{
					GetStartEndValues(Inline);
					StartBox.setText(String.valueOf(Start));
					EndBox.setText(String.valueOf(End));
					MyParent.ChangeFormatList(Inline);
				}
				else if(DispType==Xline)
				{
					GetStartEndValues(Xline);
					StartBox.setText(String.valueOf(Start));
					EndBox.setText(String.valueOf(End));
					MyParent.ChangeFormatList(Inline);
				}
				
			}
		});
	}
	
	private void addComponent(Container container, Component c, int x, int y,
			int width, int height)
	{
		c.setBounds(x,y,width,height);
		container.add(c);
	}

	private void GetStartEndValues(int disptype)
	{
		// Shotpoint byte and format are the default; inline and crossline modes replace the byte
		// position.
		int bloc=MyParent.GetSpByte();
		int fmt=MyParent.GetSpFormat();
		
		if (disptype==Inline)
		{
			bloc=MyParent.GetInlineByte();
			fmt=MyParent.GetInlineFormat();
		}
		else if (disptype==Xline)
		{
			bloc=MyParent.GetXlineByte();
			fmt=MyParent.GetInlineFormat();
		}
		// Only the first and the last trace are read, so for a file not ordered by this key the
		// range is just those two traces' values.
		double fbuff=segy.ReadSegyValue(TRACE,fmt, bloc,1);
		
		// Start is floored and End rounded: header values 101.6 and 200.4 give 101 and 200.
		Start= (int) Math.floor(fbuff); 
		fbuff=segy.ReadSegyValue(TRACE,fmt,bloc,Ntraces);
		End= (int) Math.round(fbuff);
	}

	protected int GetDisplayType()
	{
		// Returns Xline whenever none of the first three buttons is selected.
		if(TraceBtn.isSelected())
			return Trace;
		else if(ShotpointBtn.isSelected())
			return Shotpoint;
		else if(InlineBtn.isSelected())
			return Inline;
		else
			return Xline;
	}
	
	protected float GetStart()
	{
		// Float.parseFloat throws NumberFormatException if the box holds non-numeric text.
		return Float.parseFloat(StartBox.getText());
	}
	
	protected float GetEnd()
	{
		return Float.parseFloat(EndBox.getText());
	}
	
	protected int GetIncrement()
	{
		// Parsed as an integer, so text such as 2.5 throws NumberFormatException.
		return Integer.parseInt(IncrBox.getText());
	}
	
	protected boolean ShowDeadTraces()
	{
		// True when the omit-leading-and-trailing-dead-traces box is ticked.
		return CkShowDeadTraces.isSelected();
	}

}
