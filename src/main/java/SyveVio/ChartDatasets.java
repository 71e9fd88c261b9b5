/*
 * Converts a list of series infos into an XY dataset for JFreeChart.
 */
package SyveVio;

import java.util.ArrayList;

import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class ChartDatasets	
{
	//Return all the data in info as XY series collection
	protected static XYSeriesCollection GetXYSeriesDataset(ArrayList Infos, double XaxisStart)
	{	XYSeriesCollection dataset = new XYSeriesCollection();
		for (int i = 0; i < Infos.size(); i++)
		{	ChartSeriesInfo csi = (ChartSeriesInfo)Infos.get(i);
			String SeriesName = csi.GetSeriesName();
			XYSeries series = new XYSeries(SeriesName, false, false);
			double xaxis = XaxisStart;
			double [] values = csi.GetValues();
			for  (int j = 0; j < values.length; j++)
			{	series.add(xaxis++, values[j]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}

}
