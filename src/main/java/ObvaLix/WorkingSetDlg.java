/*
 * Shows the files of a SEG-Y working set in a table, one row per file, where column 0 is an
 * editable selected flag and the other columns are read once from each file's headers when the
 * window is built. The buttons and checkbox edits change the model, and every UPDATE event on
 * column 0 goes through the model listener to SelectedChanged, which reports the row to the parent
 * and opens the file when it is flagged. Highlighting a row also opens it unless it is flagged
 * unselected. The parent reads the state back through UpdateWorkingSetVector and GetFileIndex, and
 * all row numbers passed to it are model rows in table order.
 */
package ObvaLix;

import MyUtils.MyButton;

import Segy.Segy_2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Frame, not a modal dialog, that owns the working-set table and calls back into the ObvaLix_2
 * that created it.
 */
public class WorkingSetDlg extends JFrame {

	/**
	 * Codes compared with Segy_2.FormatCode(); the switch in initializeComponent gives labels only
	 * to the first five.
	 */
	public final static int SHORT_INT  = 0;
	public final static int LONG_INT   = 1;
	public final static int IBM_FLOAT  = 2;
	public final static int IEEE_FLOAT = 3;
	public final static int SINGLE_BYTE = 4;
	public final static int EBCDIC     = 5;
	public final static int ASCII      = 6;
	public final static int SEISX      = 7;
	
	
	/**
	 * Row data: column 0 is a Boolean flag, column 1 the file object from WorkingSet.GetFile(),
	 * the rest are read-only header figures.
	 */
	private CustomModel model;
	private JTable WorkingSetTbl;
	/**
	 * Receives SyncWorkingSet, OpenNewFile and EditWorkingSet calls, each indexed by model row.
	 */
	private ObvaLix_2 MyParent;
	private JLabel SegyCount;
	private JLabel SelectedCount;
	
	public WorkingSetDlg(ObvaLix_2 parent, Vector fnames) {
		super();
		MyParent = parent;
		initializeComponent(fnames);
		// Runs after initializeComponent because the frame only gets its 850x450 size there, and
		// centring needs that size.
		this.setLocationRelativeTo(MyParent);
	}


	/**
	 * Opens every file in fnames to fill its row, so building the window costs one header read per
	 * file.
	 */
	private void initializeComponent(Vector fnames) {
		String format = "";
		// One array is reused for every row; DefaultTableModel.addRow copies it into a new row
		// vector, so later writes do not change earlier rows.
		Object [] RowData = new Object[8];
		String [] ColumnNames = {"Selected", "File Path", "Traces", "Size Mbytes",
				"Record len", "Sample rate", "Format","SeisX"};

		model = new CustomModel(ColumnNames);

		for (int i = 0; i < fnames.size(); i++) {
			WorkingSet set = (WorkingSet)fnames.get(i);
			Segy_2 segy = new Segy_2(set.GetFile(),false);
			switch(segy.FormatCode()) {	       

			case SHORT_INT:  format = "16 bit int";
			break;
			case LONG_INT:   format = "32 bit int";
			break;
			case IBM_FLOAT:  format = "IBM Float";
			break;
			case IEEE_FLOAT: format = "IEEE Float";
			break;
			case SINGLE_BYTE: format = "8 bit int";
			break;

			default:break;
			}

			RowData[0] = new Boolean(set.GetSelected());
			RowData[1] = (Object)set.GetFile();
			RowData[2] = new Integer(segy.NumberOfTraces());
			// Casting to long keeps the trace-bytes product from overflowing int; for example,
			// 1000 traces of 4240 bytes plus 3600 gives 4,243,600 bytes, shown as 4.2436.
			RowData[3] = new Float((float)(
					((long)segy.BytesPerTrace() * (long)segy.NumberOfTraces() + 3600L) 
					/(float)1000000.0));
			// Samples times rate divided by 1000; for example, 1001 samples at rate 4000 gives
			// 4004.0, and the rate column shows 4.0.
			RowData[4] = new Float(((float)segy.SamplesPerTrace()*segy.SampleRate())/(float)1000.0);
			RowData[5] = new Float((float)segy.SampleRate()/(float)1000.0);
			RowData[6] = format;
			RowData[7] = new Boolean(segy.IsSeisx());
			// The header values are already copied into RowData, so the file can be closed before
			// the row is added.
			segy.SegyClose();
			model.addRow(RowData);
		}
		Segy_2 segy = null;
		WorkingSetTbl = new JTable(model);
		WorkingSetTbl.setRowSelectionAllowed(true);
		WorkingSetTbl.setColumnSelectionAllowed(false);
		WorkingSetTbl.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Registered after the JTable exists, so the column widths below are measured from rows
		// that are already loaded.
		model.addTableModelListener(new MyTableModelListener(WorkingSetTbl));

		ListSelectionModel rowSM = WorkingSetTbl.getSelectionModel();
		rowSM.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				RowSelected(e);
			}
		});
		// Looks each column up by its header name, then pads the measured width by one twentieth;
		// for example, 200 px becomes 210.
		for (int c = 0; c < WorkingSetTbl.getColumnCount(); c++) {
			TableColumn col = WorkingSetTbl.getColumn(ColumnNames[c]);
			int cwidth = GetPreferredWidthForColumn(col);
			col.setPreferredWidth(cwidth + cwidth/20);
		}

		// Every button sends a fixed string literal to Btn_actionPerformed, which compares it by
		// reference.
		MyButton SelectAllBtn = new MyButton("Select All","Flag all files as selected");
		SelectAllBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Btn_actionPerformed(e,"SelectAll");
			}
		});
		MyButton UnSelectBtn = new MyButton("Unselect All","Flag all files as not selected");
		UnSelectBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Btn_actionPerformed(e,"UnSelect");
			}
		});
		MyButton SelectHighlightedBtn = new MyButton("Select Highlighted","Flag all highlighted files as selected");
		SelectHighlightedBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Btn_actionPerformed(e,"SelectHighlighted");
			}
		});
		MyButton UnSelectHighlightedBtn = new MyButton("Unselect Highlighted","Flag all highlighted files as not selected");
		UnSelectHighlightedBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Btn_actionPerformed(e,"UnSelectHighlighted");
			}
		});		
		MyButton RemoveUnselectedBtn = new MyButton("Remove Unselected","Remove all unselected files. Files are not deleted");
		RemoveUnselectedBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Btn_actionPerformed(e,"RemoveUnselected");
			}
		});
		MyButton RemoveAllBtn = new MyButton("Remove All","Remove all files from list. Files are not deleted");
		RemoveAllBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Btn_actionPerformed(e,"RemoveAll");
			}
		});
		MyButton HideBtn = new MyButton("Hide","Hide this dialog");
		HideBtn.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Btn_actionPerformed(e,"Hide");
			}
		});

		SegyCount = new JLabel();
		SelectedCount = new JLabel();
		// Must come after both labels are created, because it sets their text straight away.
		SetStatisticsLabels();

		this.setTitle("Working Set");
		this.setSize(new Dimension(850,450));
		JPanel contentPane = (JPanel)this.getContentPane();
		contentPane.setLayout(new BorderLayout());
		int width = this.getWidth();
		JScrollPane Scroller = new JScrollPane();
		Scroller.setPreferredSize(new Dimension(width,300));
		Scroller.setViewportView(WorkingSetTbl);
		JPanel Tpanel1 = new JPanel();
		Tpanel1.setLayout(new BorderLayout());
		Tpanel1.add(Scroller);
		JPanel Tpanel2 = new JPanel();
		Tpanel2.setPreferredSize(new Dimension(width, 110));
		// Null layout, so the labels and buttons below keep their absolute bounds, and the 110 px
		// preferred height is the strip BorderLayout gives them at the bottom.
		Tpanel2.setLayout(null);
		JPanel Tpanel3 = new JPanel();
		Tpanel3.setPreferredSize(new Dimension(width, 10));
		Tpanel3.setLayout(null);
		addComponent(Tpanel2, SegyCount, 367, 70, 450, 18);
		addComponent(Tpanel2, SelectedCount, 368, 90, 450, 18);
		addComponent(Tpanel2, SelectAllBtn, 18, 10, 150, 40);
		addComponent(Tpanel2, UnSelectBtn, 188, 10, 150, 40);
		addComponent(Tpanel2, SelectHighlightedBtn, 18,60, 150, 40);
		addComponent(Tpanel2, UnSelectHighlightedBtn, 188, 60, 150, 40);
		addComponent(Tpanel2, RemoveUnselectedBtn, 493, 10, 150, 40);
		addComponent(Tpanel2, RemoveAllBtn, 659, 10, 150, 40);
		addComponent(Tpanel2, HideBtn, 659, 60, 150, 40);
		contentPane.add(Tpanel3, BorderLayout.NORTH);
		contentPane.add(Tpanel1, BorderLayout.CENTER);
		contentPane.add(Tpanel2, BorderLayout.SOUTH);
		return;
	}


	/**
	 * Sets absolute bounds before adding, which only takes effect in a container with a null
	 * layout.
	 */
	private void addComponent(Container container,Component c,int x,int y,
			int width,int height) {  
		c.setBounds(x,y,width,height);
		container.add(c);
	}

	/**
	 * Widest preferred size over all data cells and the header, found by rendering each value; the
	 * column index is used as both model and view index, which holds while no column has been
	 * moved.
	 */
	private int GetPreferredWidthForColumn(TableColumn col) {
		int c = col.getModelIndex();
		int width = 0;
		int maxw = 0;

		// Get width of column data
		for (int r=0; r < WorkingSetTbl.getRowCount();r++) {
			TableCellRenderer rend = WorkingSetTbl.getCellRenderer(r,c);
			Component comp = rend.getTableCellRendererComponent(WorkingSetTbl,
					model.getValueAt(r,c), false,false,r,c);
			width =comp.getPreferredSize().width;
			maxw = ((width >maxw)? width:maxw);
		}
		// Get width of column header
		TableCellRenderer rend = col.getHeaderRenderer();
		// Columns without their own header renderer are measured with the table's String renderer.
		if (rend == null) 
			rend = WorkingSetTbl.getDefaultRenderer(String.class);
		Component comp = rend.getTableCellRendererComponent(WorkingSetTbl,
				col.getHeaderValue(),false, false,0,c);
		int headerwidth = comp.getPreferredSize().width;
		return ((headerwidth > maxw) ? headerwidth:maxw);
	}

	/**
	 * Model whose column types come from the first row's values, so the Boolean columns show as
	 * checkboxes.
	 */
	private class CustomModel extends DefaultTableModel {

		public CustomModel(Object [] ColumnNames) {
			super(ColumnNames,0); 
		}
		/**
		 * With no rows there is nothing to inspect, so every column reports Object.
		 */
		public Class getColumnClass(int col) {
			if (dataVector.isEmpty())
				return Object.class;
			Vector v = (Vector)dataVector.elementAt(0);
			return v.elementAt(col).getClass();
		}      

		/**
		 * Only the selected flag can be edited; the header columns are read-only.
		 */
		public boolean isCellEditable(int row,int col) {
			if (col == 0)
				return true;
			else
				return false;
		}
	} 
	
	/**
	 * The action strings are compared with ==, which matches only because every caller passes the
	 * same interned literal.
	 */
	private void Btn_actionPerformed(ActionEvent e,String   action) {
		
		if (action == "Hide") {
			this.setVisible(false);
			this.dispose();
			
		} else if (action == "RemoveAll") {
			// i never moves: row 0 is removed until the model is empty, and each DELETE event is
			// ignored by the model listener.
			int i = 0;
			while (i < model.getRowCount()) {
				model.removeRow(i);
			}
			MyParent.EditWorkingSet();
			
		} else if (action == "RemoveUnselected") {
			// visit each original row once; removed rows shift the rest up
			int i = 0;
			int count = model.getRowCount(); 
			// Example: flags F,T,F. Row 0 is removed, then the T row at 0 is kept and i becomes 1,
			// then the F row at 1 is removed, leaving one row after three passes.
			while (count > 0) {		
				Object flag = model.getValueAt(i,0);
				if (Boolean.FALSE.equals(flag))
					model.removeRow(i);
				else i++;
				count--;
			}
			MyParent.EditWorkingSet();
		} else if (action == "SelectAll") {
			// Each setValueAt fires a column 0 UPDATE, so SelectedChanged runs once for each row
			// and opens every row it sets to TRUE.
			for (int i = 0; i < model.getRowCount(); i++)
				model.setValueAt(Boolean.TRUE,i,0);
			MyParent.EditWorkingSet();
		} else if (action == "UnSelect") {
			for (int i = 0; i < model.getRowCount(); i++)
				model.setValueAt(Boolean.FALSE,i,0);
			MyParent.EditWorkingSet();
		} else if (action == "SelectHighlighted") {
			for (int i = 0; i < model.getRowCount(); i++)
				if (WorkingSetTbl.isRowSelected(i))
					model.setValueAt(Boolean.TRUE,i,0);
			MyParent.EditWorkingSet();
		} else if (action == "UnSelectHighlighted") {
			for (int i = 0; i < model.getRowCount(); i++)
				if (WorkingSetTbl.isRowSelected(i))
					model.setValueAt(Boolean.FALSE,i,0);
			MyParent.EditWorkingSet();
		}
		SetStatisticsLabels();
	}
	
	private void SelectedChanged(int row) {
		// Identity test against the Boolean.TRUE constant, which is the object the buttons store.
		boolean select = (model.getValueAt(row,0) == Boolean.TRUE);
		MyParent.SyncWorkingSet(row, select);
		if (select) {
			MyParent.OpenNewFile(row,true);
		}
		SetStatisticsLabels();
		
	}
	
	//================================ table model listener =============    
	private class MyTableModelListener implements TableModelListener {
		JTable table;

		MyTableModelListener(JTable table) {
			this.table = table;
		}

		/**
		 * Reacts only to UPDATE events on column 0 and uses only the first row of the event, which
		 * fits the single-cell events that setValueAt and checkbox edits produce.
		 */
		public void tableChanged(TableModelEvent e) {
			int firstRow = e.getFirstRow();
			int lastRow = e.getLastRow();
			int mColIndex = e.getColumn();

			if (e.getType() == TableModelEvent.UPDATE) {
				if (mColIndex == 0) {
					SelectedChanged(firstRow);
				}
			}
		}
	}
	//================================ list selection listener =======================
	private void RowSelected(ListSelectionEvent e) {
		// Skips intermediate events while a mouse drag is still changing the selection.
		if (e.getValueIsAdjusting()) return;

		ListSelectionModel lsm = (ListSelectionModel)e.getSource();
		int indx = lsm.getMinSelectionIndex();

		// The minimum index is -1 when nothing is selected, so this return comes before the index
		// is used.
		if (lsm.isSelectionEmpty()) return;
		// Opens the first highlighted row unless its flag equals FALSE.
		if (!Boolean.FALSE.equals(model.getValueAt(indx,0))) {
			MyParent.OpenNewFile(indx,true);
		}
	}

	/**
	 * Appends one new WorkingSet per row, in table order, without clearing wlist first.
	 */
	public void UpdateWorkingSetVector(Vector wlist) {
		for (int i = 0; i < model.getRowCount(); i++) {
			//find out selection status
			boolean selected;
			// Any flag that is not equal to FALSE counts as selected.
			if (Boolean.FALSE.equals(model.getValueAt(i,0)))
				selected = false;
			else
				selected = true;
			//create working set and add to vector
			Object f = model.getValueAt(i,1);
			File path = new File(f.toString());
			WorkingSet set = new WorkingSet(path);
			set.SetSelected(selected);
			wlist.add(set);			
		}
		return;
	}

	/**
	 * First row whose file path string exactly equals fpath, or -1 if no row matches.
	 */
	public int GetFileIndex(String fpath) {
		for (int i = 0; i < model.getRowCount(); i++) {
			Object f = model.getValueAt(i,1);
			String wpath = f.toString();
			if (fpath.equals(wpath))
				return i;
		}
		return -1;
	}

	public void HighlightCurrent(int indx) {
		// Fires the selection listener, so the row is opened unless it is flagged unselected; an
		// index outside the rows throws IllegalArgumentException.
		WorkingSetTbl.setRowSelectionInterval(indx,indx);
	}

	protected int GetSelectedRowCount() {
		int count = 0;
		for (int r= 0; r < model.getRowCount(); r++) {
			// Uses equals rather than identity, so a TRUE flag from any Boolean instance is
			// counted.
			if (WorkingSetTbl.getValueAt(r,0).equals(Boolean.TRUE))
				count++;
		}
		return count;
	}

	/**
	 * Called after every button action and every flag change, so both counts follow the model.
	 */
	private void SetStatisticsLabels() {
		SegyCount.setText(new String(model.getRowCount() + " SEGY files in Working Set"));
		SelectedCount.setText(new String(GetSelectedRowCount()+ " SEGY files Selected"));
	}
}
