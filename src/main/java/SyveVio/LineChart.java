/*
 * Builds a pannable XY line chart with mouse-wheel zoom. The dataset is built from the inherited
 * Infos and XaxisStart, and the chart is wrapped in ThePanel, as the area chart is.
 */
package SyveVio;

import java.util.ArrayList;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;

public class LineChart extends BasicChart 
{	public LineChart(String name, String yname, String xname, ArrayList infos, int startx)
	{	super(name, yname, xname, infos, startx);
		XYDataset dataset = ChartDatasets.GetXYSeriesDataset(Infos, XaxisStart);
		JFreeChart chart = CreateLineChart(dataset);
		ThePanel = new ChartPanel(chart);
		ThePanel.setMouseWheelEnabled(true);  
	}

	//Create line chart
	private static JFreeChart CreateLineChart(XYDataset dataset) 
	{	JFreeChart chart = ChartFactory.createXYLineChart(ChartName, XaxisName, 
			YaxisName, dataset, PlotOrientation.VERTICAL, true, false, false);
	 	// Title and axis names come from static fields read at call time. The legend is shown,
	 	// with no tooltips or URLs, and only the range axis is made pannable.
	 	XYPlot plot = (XYPlot) chart.getPlot();
	    plot.setRangePannable(true);	
        return chart;
	}
}
