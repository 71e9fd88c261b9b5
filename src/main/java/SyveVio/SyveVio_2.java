/*
 * Builds a line, area or bar chart panel for a type fixed at construction, either picked in a
 * selection dialog or passed in. CreateChart stores the panel it builds, and SetSeriesColour and
 * ReversePlot then change that stored panel's XY plot, so CreateChart must run first.
 */
package SyveVio;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JColorChooser;
import javax.swing.JComponent;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.AbstractRenderer;

public class SyveVio_2
{	//Chart types (line, area, bar)
	public static final int LINE = 0;
	public static final int AREA = 1;
	public static final int BAR = 2;
	
	private int ChartType;
	private ChartPanel ThePanel;
	private JComponent MyParent;
	
	public SyveVio_2(JComponent parent)
	{	MyParent = parent;
		SelectChartDlg scd = new SelectChartDlg(MyParent);
		// A cancelled dialog leaves type -1, which matches none of the three types, so CreateChart
		// then builds nothing.
		if (scd.WasCancelled()) { ChartType = -1; return; }
		ChartType = scd.GetChartType();
	}
	
	public SyveVio_2(JComponent parent, int type)
	{	MyParent = parent;
		ChartType = type;
	}
	
	//Methods here to create chart - return chart panel
	public ChartPanel CreateChart(String name, String yname, String xname, 
						ArrayList infos, int startx)
	{	if (ChartType == LINE)
		{	LineChart TheChart = new LineChart(name, yname, xname, infos, startx);
			ThePanel = TheChart.GetChart();
		}
		else if (ChartType == AREA)
		{	AreaChart TheChart = new AreaChart(name, yname, xname, infos, startx);
			ThePanel = TheChart.GetChart();
		}
		else if (ChartType == BAR)
		{	BarChart TheChart = new BarChart(name, yname, xname, infos, startx);
			ThePanel = TheChart.GetChart();
		}
		// For an unmatched type this returns the panel kept from an earlier call, or null if none.
		return ThePanel;
	}
	
	//Set colour of a series
	public void SetSeriesColour(int index)
	{	JFreeChart chart = ThePanel.getChart();
	    XYPlot plot = (XYPlot) chart.getPlot();
	    AbstractRenderer renderer = (AbstractRenderer)plot.getRenderer();
	    Color colour = (Color)renderer.getSeriesPaint(index);
	    colour = JColorChooser.showDialog(MyParent, "Choose  colour", colour);
	    // The chooser returns null when cancelled, so the series keeps its current paint.
	    if (colour != null) renderer.setSeriesPaint(index, colour);
	}
	
	public void ReversePlot(boolean reverse)
	{	JFreeChart chart = ThePanel.getChart();
	    XYPlot plot = (XYPlot) chart.getPlot();
	    ValueAxis domainAxis = plot.getDomainAxis(); 
	    // Passing true draws the x axis from right to left.
	    domainAxis.setInverted(reverse);
	}
}
