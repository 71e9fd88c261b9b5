/*
 * Shows a modal dialog for choosing between a line, area or bar chart. The constructor lays out
 * the controls, then opens the dialog and blocks until Display, Cancel or closing the window hides
 * it; the caller then reads WasCancelled and GetChartType. The Cancelled flag is the state that
 * the buttons and the caller share.
 */
package SyveVio;

import MyUtils.MyButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class SelectChartDlg extends JDialog
{	//Chart types (line, area, bar)
	public static final int LINE = 0;
	public static final int AREA = 1;
	public static final int BAR = 2;
	
	private JRadioButton RbLineChart, RbAreaChart, RbBarChart;
	private JLabel LineLabel, AreaLabel, BarLabel;
	private MyButton BtOk, BtHelp, BtCancel;
	private JPanel contentPane;
	/**
	 * True unless Display was pressed; it starts true, so closing the window without using a
	 * button also counts as cancelled.
	 */
	private boolean Cancelled;

	public SelectChartDlg(JComponent w)
	{	initializeComponent();
		Cancelled = true;
		setLocationRelativeTo(w);
		setModal(true);
		pack();
		// Because the dialog is modal, this call returns only after the dialog is hidden, so the
		// constructor itself waits for the user's choice.
		setVisible(true);
	}

	private void initializeComponent() 
	{	//Create components
		// Line starts selected, and the group lets only one of the three buttons be on at a time.
		RbLineChart = new JRadioButton("Line chart", true);
		RbAreaChart = new JRadioButton("Area chart");
		RbBarChart = new JRadioButton("Bar chart");
		ButtonGroup bg = new ButtonGroup();
		bg.add(RbLineChart);
		bg.add(RbAreaChart);
		bg.add(RbBarChart);
		// The icons are read as resources relative to this class's package.
		try
		{	LineLabel = new JLabel(new ImageIcon(ImageIO.read
					(getClass().getResourceAsStream("images/linechart.png"))));
			AreaLabel = new JLabel(new ImageIcon(ImageIO.read
					(getClass().getResourceAsStream("images/areachart.png"))));
			BarLabel = new JLabel(new ImageIcon(ImageIO.read
					(getClass().getResourceAsStream("images/barchart.png"))));
		}
		catch(IOException e1) {}
		BtOk = new MyButton("Display", "Display chart of higlighted row data");
		BtHelp = new MyButton("Help");
		BtCancel = new MyButton("Cancel","Dismiss this dialog without creating chart");
		
		//Set up listeners for objects on panel
		BtOk.addActionListener(new ActionListener() 
		{	public void actionPerformed(ActionEvent e) 
			{ Bt_actionPerformed(e,false);
			}
		});

		BtHelp.addActionListener(new ActionListener() 
		{	public void actionPerformed(ActionEvent e) 
			{ BtHelp_actionPerformed(e); 
			}
		});
			
		BtCancel.addActionListener(new ActionListener() 
		{	public void actionPerformed(ActionEvent e) 
			{ Bt_actionPerformed(e,true); 
			}
		});  

		//Place components in own panel
		contentPane = (JPanel)this.getContentPane();
		// With no layout manager, each component sits at the fixed bounds passed to addComponent,
		// so moving one means changing its numbers there.
		contentPane.setLayout(null);
		addComponent(contentPane, RbLineChart, 20,20,100,20);
		addComponent(contentPane, RbAreaChart, 20,60,100,20);
		addComponent(contentPane, RbBarChart, 20,100,100,20);
		addComponent(contentPane, LineLabel, 150,15,48,30);
		addComponent(contentPane, AreaLabel, 150,55,48,30);
		addComponent(contentPane, BarLabel, 150,95,48,30);
		addComponent(contentPane, BtOk,20,195,93,36);
		addComponent(contentPane,BtHelp,157,195,93,36);
		addComponent(contentPane,BtCancel,305,195,93,36);

		//Various settings for the dialog
		setTitle("Select chart type");
		// The preferred size is what pack uses, since the null layout gives the content no size of
		// its own.
		setPreferredSize(new Dimension(408, 271));
	}
	
	//Routine to add a component using absolute position and size
	private void addComponent(Container container,Component c,int x,int y,int width,int height)
	{	c.setBounds(x,y,width,height);
		container.add(c);
	}

	//User has pressed Display or Cancel
	private void Bt_actionPerformed(ActionEvent e, boolean cancelled) 
	{	Cancelled = cancelled;
		setVisible(false);
	}

	private void BtHelp_actionPerformed(ActionEvent e) 
	{
	}
	
	//Indicate whether dialog was cancelled
	public boolean WasCancelled()
	{	return Cancelled;
	}
	
	//Retrieve chart type selected
	public int GetChartType()
	{	if (RbLineChart.isSelected()) return LINE;
		else if (RbAreaChart.isSelected()) return AREA;
		else if (RbBarChart.isSelected()) return BAR;
		else return LINE;
	}
}
