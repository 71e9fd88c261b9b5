/*
 * Builds a pannable XY area chart with mouse-wheel zoom. The base constructor takes the names, the
 * series list and the first x value. A dataset is then built from Infos and XaxisStart, and the
 * finished chart is wrapped in ThePanel.
 */
package SyveVio;

import java.util.ArrayList;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;

public class AreaChart extends BasicChart 
{	public AreaChart(String name, String yname, String xname, ArrayList infos, int startx)
	{	super(name, yname, xname, infos, startx);
		XYDataset dataset = ChartDatasets.GetXYSeriesDataset(Infos, XaxisStart);
		JFreeChart chart = CreateAreaChart(dataset);
		ThePanel = new ChartPanel(chart);
		ThePanel.setMouseWheelEnabled(true);  
	}

	//Create area chart
	private static JFreeChart CreateAreaChart(XYDataset dataset) 
	{	JFreeChart chart = ChartFactory.createXYAreaChart(ChartName, XaxisName, 
			YaxisName, dataset, PlotOrientation.VERTICAL, true, false, false);
	 	// The static method reads ChartName, XaxisName and YaxisName as they stand when it runs.
	 	// The chart keeps the legend and has no tooltips or URLs.
	 	XYPlot plot = (XYPlot) chart.getPlot();
	    plot.setRangePannable(true);	
	    plot.setForegroundAlpha(0.65f);		//see-through so series behind stay visible
        return chart;
	}
}
