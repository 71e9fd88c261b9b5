/*
 * Checks that SyveVio_2.CreateChart builds the chart type it is given. Chart passes a double
 * series and a float series and an x start of 10, then asserts the title, the renderer class, the
 * series names and sample values. The two tests differ only in the type constant and the renderer
 * they expect.
 */
package SyveVio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.junit.jupiter.api.Test;

class SyveVioTest
{
    static XYPlot Chart(int type, Class<?> renderer)
    {
        ArrayList<ChartSeriesInfo> infos = new ArrayList<>();
        infos.add(new ChartSeriesInfo("Peak", new double[] {5, 7, 9}));
        infos.add(new ChartSeriesInfo("Rms", new float[] {1, 2, 3}));
        ChartPanel panel = new SyveVio_2(null, type).CreateChart("Amplitudes", "Value", "Trace", infos, 10);
        XYPlot plot = panel.getChart().getXYPlot();
        assertEquals("Amplitudes", panel.getChart().getTitle().getText());
        assertInstanceOf(renderer, plot.getRenderer());
        XYDataset data = plot.getDataset();
        assertEquals(2, data.getSeriesCount());
        assertEquals("Peak", data.getSeriesKey(0));
        // The first X of a series equals the last argument given to CreateChart, 10, rather than
        // 0.
        assertEquals(10, data.getXValue(0, 0));
        assertEquals(9, data.getYValue(0, 2));
        // The float series gives back the same value, 3, as a double.
        assertEquals(3, data.getYValue(1, 2));
        return plot;
    }

    @Test void LineChartHoldsBothSeries()
    {
        Chart(SyveVio_2.LINE, XYLineAndShapeRenderer.class);
    }

    @Test void AreaChartHoldsBothSeries()
    {
        Chart(SyveVio_2.AREA, XYAreaRenderer.class);
    }
}
