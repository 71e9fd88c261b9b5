/*
 * Draws a numeric table cell as a horizontal bar on a label that is reused for every cell.
 * Negative values are drawn in red to the left of the zero point and other values in blue to the
 * right. SetMinMax must be called before rendering, because each call builds a new icon scaled to
 * the stored range and the column width.
 */
package MyUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class MyBarChartRenderer extends JLabel implements TableCellRenderer 
{
	double MinValue, MaxValue;

	public void SetMinMax(double min, double max)
	{
		MinValue = min;
		MaxValue = max;
	}

	public Component getTableCellRendererComponent(JTable iTable, Object iValue, boolean iIsSelected, boolean iHasFocus, int iRow, int iColumn)
	{
		final double Value = ((Number)iValue).doubleValue();
		final int ColumnWidth = iTable.getColumnModel().getColumn(iColumn).getWidth();
		final int RowHeight = iTable.getRowHeight(iRow);

		Color colour = (Value<0.0) ? Color.RED : Color.BLUE;

		BarChartIcon lIcon = new BarChartIcon(ColumnWidth,RowHeight,2,MinValue,MaxValue,Value,0,colour);
		setIcon(lIcon);
		return this;
	}

	private class BarChartIcon implements Icon 
	{
		private final int Offset;
		private final int MaxWidth;
		private final int Height;
		private final int Width;

		private final double Min;
		private final double Max;
		private final double Value;
		private final double Zero;


		private final Color FillColor;

		public BarChartIcon(int iWidth,int iHeight,int iOffset,double iMin,double iMax,double iValue,double iZero,Color iFillColor) 
		{
			MaxWidth = iWidth;
			Height = iHeight;
			Min = iMin;
			Max = iMax;
			Value = iValue;
			Offset = iOffset;
			Zero = iZero;
			// For value 5 in the range -10..10 with width 100, this is (5+10)/20*100 = 75; any
			// value at or below Zero is clamped to Zero and gives 50.
			Width = (int) ((Math.max(iValue-iZero,iZero)-iMin)/(iMax-iMin)*iWidth);
			FillColor = iFillColor;
		}

		public int getIconHeight() 
		{
			return Height;
		}

		public int getIconWidth() 
		{
			return Width;
		}

		public void paintIcon(Component Comp, Graphics Graphics, int x, int y) 
		{
			final double VirtualWidth = (Max - Min);

			// With range -10..10, width 100 and offset 2, ZeroX is 48. A value of 5 then gives
			// BarWidth 5/20*96 = 24, so the bar spans 50 to 74.
			final int ZeroX = (int) ((Zero-Min)/VirtualWidth*MaxWidth - Offset);
			final int BarWidth = (int) Math.abs((Value-Zero)/VirtualWidth*(MaxWidth-2*Offset));

			Graphics.setColor(FillColor);
			int X = ZeroX + Offset;
			int Y = y + Offset;
			int iconWidth = BarWidth - Offset;
			int iconHeight = getIconHeight() - 2 * Offset;
			
			if (Value>Zero)
			{
				Graphics.fillRect(X, Y, BarWidth, iconHeight);
				Graphics.drawRect(X, Y, BarWidth, iconHeight);
			}
			else
			{
			    // Negative bars end at ZeroX and are Offset narrower, so -5 gives a 22-pixel bar
			    // from 26 to 48.
			    X = ZeroX - iconWidth;
				Graphics.fillRect(X, Y, iconWidth, iconHeight);
				Graphics.drawRect(X, Y, iconWidth, iconHeight);
			}
		}
	}
}
