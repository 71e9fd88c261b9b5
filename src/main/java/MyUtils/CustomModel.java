/*
 * Table model that starts with the given columns (and optionally rows) and allows editing only in
 * a chosen set of column indices. It reports each column's type from the cell in the first row.
 * The editable indices are kept sorted so that isCellEditable can binary-search them.
 */
package MyUtils;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class CustomModel extends DefaultTableModel
{
    int[] EditableColumns;

    public CustomModel(Object[] ColumnNames, int[] EdCols)
    {
        super(ColumnNames, 0);
        SetEditableColumns(EdCols);
    }

    public CustomModel(Vector ColumnNames, int[] EdCols)
    {
        super(ColumnNames, 0);
        SetEditableColumns(EdCols);
    }

    public CustomModel(Vector TableData, Object[] ColumnNames, int[] EdCols)
    {
        super(TableData, convertToVector(ColumnNames));
        SetEditableColumns(EdCols);
   }

    protected void SetEditableColumns(int[] EdCols)
    {
        if (EdCols == null)
        {
            // The single -1 matches no real column index, so a null list makes every cell
            // read-only.
            EditableColumns = new int[1];
            EditableColumns[0] = -1;
        }
        
        else 
        {
            EditableColumns = MyArrays.CopyArray(EdCols);
            // binarySearch below needs sorted input, so for example {3,1} becomes {1,3}.
            Arrays.sort(EditableColumns);
        }
    }

    public Class getColumnClass(int col)
    {
        // Row 0 decides the class for the whole column, and with no rows or a null cell there
        // Object is reported, so an Integer in row 0 yields Integer.class.
        if (dataVector.isEmpty())
            return Object.class;
        Vector v = (Vector)dataVector.elementAt(0);
        Object cell = v.elementAt(col);
        return cell == null ? Object.class : cell.getClass();
    }

    public boolean isCellEditable(int row, int col)
    {   
        // The row is ignored and editability depends only on the column, so with {1,3} column 3 is
        // editable and column 2 is not.
        return Arrays.binarySearch(EditableColumns,col)>=0;
    }
}
