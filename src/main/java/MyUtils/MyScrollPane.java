/*
 * A scroll pane that shows a JTable beside a row header list of 1-based row numbers, with a
 * caption label in the upper left corner. The header's model takes its length from the table's row
 * count, so it follows the table. Clicking a number selects that whole row across every column,
 * shift-click sets the range between the header's anchor and lead, and dragging adds rows from
 * where the drag began. SetTable must run, directly or through the three-argument constructor,
 * before RemoveRow, AddToSelection or any header mouse event, since they use TheTable and Model.
 */
package MyUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

public class MyScrollPane extends JScrollPane
	{
	private JList RowHeader;
	private DefaultListModel Model;
	private JTable TheTable;
	/**
	 * Dragging is true from the first drag event until mouse release; AnchorRow holds the header
	 * row where that drag started.
	 */
	private boolean Dragging;
	private int ScrollPosV, ScrollPosH;
	private int AnchorRow;

	/**
	 * Leaves the table unset, so SetTable must follow before the pane is used.
	 */
	public MyScrollPane ()
		{
		RowHeader = null;
		TheTable = null;
		}

	public MyScrollPane (int width, int height)
		{
		setPreferredSize (new Dimension (width, height));
		RowHeader = null;
		TheTable = null;
		Dragging = false;
		}

	public MyScrollPane (JTable table, int width, int height, String caption)
		{
		SetTable (table, width, height, caption);
		}
	// Set the table 	
	public void SetTable (JTable table, int width, int height, String caption)
		{
		TheTable = table;
		setPreferredSize (new Dimension (width, height));
		JLabel corner = new JLabel (caption);
		setCorner (UPPER_LEFT_CORNER, corner);
		// Both size methods return the table's row count and each element is its own index, so the
		// header never stores rows; remove returns the index without changing anything.
		Model = new DefaultListModel ()
			{
			public int getSize () { return TheTable.getRowCount(); }
			public int size() { return TheTable.getRowCount(); }
			public Object getElementAt (int index) { return index; }
			public Object remove (int index) { return index; }
			};
		RowHeader = new JList (Model);
		RowHeader.setFixedCellWidth (50);
		// Matching the table's row height keeps each number level with its row.
		RowHeader.setFixedCellHeight (TheTable.getRowHeight ());
		RowHeader.setCellRenderer (new RowHeaderRenderer (TheTable));
		RowHeader.addMouseListener (new MouseHandler ());
		RowHeader.addMouseMotionListener (new MouseMotionHandler ());
		setRowHeaderView (RowHeader);
		setViewportView (TheTable);
		}
	
	// Remove last row from table
	public void RemoveRow ()
		{
		// The header length still comes from the table's row count; the repaint redraws it.
		Model.remove (TheTable.getRowCount()-1);
		repaint();
		}


	public void AddToSelection (int row, int col)
		{
		// Select from anchor row to row
		TheTable.addRowSelectionInterval (AnchorRow, row);
		TheTable.addColumnSelectionInterval (0, col);
		}	

	private class RowHeaderRenderer extends JLabel implements ListCellRenderer
		{
		RowHeaderRenderer (JTable table)
			{
			JTableHeader header = table.getTableHeader ();
			setOpaque (true);
			setBorder (UIManager.getBorder ("TableHeader.cellBorder"));
			setHorizontalAlignment (CENTER);
			setForeground (header.getForeground());
			setBackground (header.getBackground());
			setFont (header.getFont());
			}
		public Component getListCellRendererComponent (JList list,
				Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
			// A null value shows blank; otherwise index 0 shows "1".
			setText ((value == null) ? "" : String.valueOf (index + 1));
			return this;
			}
		}

	private class MouseHandler extends MouseAdapter
		{
		public void mousePressed (MouseEvent e)
			{
			// The row is the header's current selected index, not computed from the mouse point.
			int row = RowHeader.getSelectedIndex ();
			int  count =  TheTable.getColumnCount ();	
			// Add all columns to row selection
			if (count != 0)
				TheTable.addColumnSelectionInterval (0, count-1);
			// Get the table's selection model
			ListSelectionModel selection = TheTable.getSelectionModel();	
			if (e.isShiftDown ())
				{	
				// Anchor and lead come from the header list's own selection, not from the table.
				int anchor = RowHeader.getAnchorSelectionIndex();
				int lead = RowHeader.getLeadSelectionIndex();
				// If something selected
				if (anchor != -1)
					{
					// Get adjust flag
					boolean old = selection.getValueIsAdjusting();
					// Batching the changes sends listeners one final update; the old flag is
					// restored afterwards.
					selection.setValueIsAdjusting (true);
					boolean anchorSel = selection.isSelectedIndex (anchor);
					// The two steps leave anchor..lead matching the anchor's prior state: anchor 2
					// selected, lead 5 removes then re-adds 2..5, so they end selected; an
					// unselected anchor ends with 2..5 cleared.
					if (lead != -1)
						{
						if (anchorSel)
							selection.removeSelectionInterval (anchor, lead);
						else
							selection.addSelectionInterval (anchor, lead);
						}
					if (anchorSel)
						selection.addSelectionInterval (anchor, lead);
					else
						selection.removeSelectionInterval (anchor, lead);		
					selection.setValueIsAdjusting (old);
					}
				else
					selection.setSelectionInterval (row, row);
				}
			else
				selection.setSelectionInterval (row, row);
			}
		public void mouseReleased (MouseEvent e)
			{
			// Clearing the flag makes the next drag record a new anchor row.
			Dragging = false;
			}
		}

	private class MouseMotionHandler extends MouseMotionAdapter
		{
		public void mouseDragged (MouseEvent evt)
			{
			int row = RowHeader.getSelectedIndex ();
			if (!Dragging)
				{
				// On the first drag event only, the starting row becomes the anchor, so later
				// events extend from it.
				AnchorRow = row;
				ScrollPosH = getHorizontalScrollBar ().getValue ();
				AddToSelection (row, TheTable.getColumnCount()-1);
				Dragging = true;
				}
			AddToSelection (row, TheTable.getColumnCount()-1);
			}
		}
	}
