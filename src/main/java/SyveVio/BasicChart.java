/*
 * Holds the titles, series list and x start shared by the chart types; subclasses fill ThePanel,
 * and the three names are static, so each new chart replaces them for all.
 */
package SyveVio;

import java.util.ArrayList;

import org.jfree.chart.ChartPanel;

public class BasicChart 
{	protected ChartPanel ThePanel;
	protected static String ChartName, YaxisName, XaxisName;
	protected ArrayList Infos;
	protected int NSeries;
	protected double XaxisStart;
	
	public BasicChart(String name, String yname, String xname, ArrayList infos, int startx)
	{	ChartName = name;
		YaxisName = yname;
		XaxisName = xname;
		Infos = infos;
		XaxisStart = startx;
		NSeries = Infos.size();
	}
	
	protected ChartPanel GetChart() 
	{	return ThePanel;
	}
	
}
