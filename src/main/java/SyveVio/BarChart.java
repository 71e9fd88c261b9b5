/*
 * Builds a vertical XY bar chart in a ChartPanel from the series stored by the BasicChart base:
 * the constructor turns those series into a dataset, makes the chart from it and keeps the panel,
 * which GetChart returns.
 */
package SyveVio;

import java.util.ArrayList;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.data.xy.IntervalXYDataset;

public class BarChart extends BasicChart 
{	public BarChart(String name, String yname, String xname, ArrayList infos, int startx)
	{	super(name, yname, xname, infos, startx);
		IntervalXYDataset dataset = ChartDatasets.GetXYSeriesDataset(Infos, XaxisStart);
		// CreateBarChart reads the static chart and axis names, so it relies on super having set
		// them just above.
		JFreeChart chart = CreateBarChart(dataset);
		ThePanel = new ChartPanel(chart);
		ThePanel.setMouseWheelEnabled(true);  
	}

	//Create bar chart
	private static JFreeChart CreateBarChart(IntervalXYDataset dataset) 
	{	JFreeChart chart = ChartFactory.createXYBarChart(ChartName, XaxisName, 
			false, YaxisName, dataset, PlotOrientation.VERTICAL, true, false, false);
	 	XYPlot plot = (XYPlot) chart.getPlot();
	    plot.setRangePannable(true);	
	    XYBarRenderer renderer = (XYBarRenderer) plot.getRenderer();
        renderer.setDrawBarOutline(false);
        return chart;
	}
}
