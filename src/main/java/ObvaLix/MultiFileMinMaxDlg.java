package ObvaLix;

import MyUtils.MyButton;
import MyUtils.MyProgressMonitor;

import Segy.Segy_2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/** Class MultiFileMinMaxDlg
 *  Displays a table with a single row for each file in the current
 *  workingset. Each combination of byte location / format specified in 
 *  the "ByteFmts" list has 3 columns in the table: the byte location,
 *  the minimum value over the traces in the file, and the maximum value.
 *  
 *  Column Headers:
 *  Selected, File Name, Start Trace, End Trace, Byte Loc_1, Min_1, Max_1, .... Byte Loc_n, Min_n, Max_n
 *  
 *  The min / max values are obtained in response to the user clicking the "Min/Max" button. The
 *  values for each file, byte number combination, come from a separate thread. The Min/Max
 *  thread finds the minimum and maximum value in the byte-header for each trace for each combination
 *  of file / Byte location / Format code and then sets the appropriate table cells with these 
 *  values.
*/
public class MultiFileMinMaxDlg extends JDialog
{
    public static final int TRACE = 2;
    private JTable FilesTable;
    private DefaultTableModel model;
    private Vector WorkingSetFiles;
    private ArrayList ByteFmts;
    private int Counter;
    

    public MultiFileMinMaxDlg (ObvaLix_2 parent, Vector wsf, ArrayList bytefmts)
    {
        WorkingSetFiles = wsf;
        ByteFmts = bytefmts;
        initializeComponent();  
        setLocationRelativeTo (parent);
        setVisible (true);
    }
    
    private void initializeComponent()
    {
        /* Set up column headers */
        String []Header = new String [4+ByteFmts.size()*3];
        Header[0] = "Selected";
        Header[1] = "File Name";
        Header[2] = "Start Trace";
        Header[3] = "End Trace";
        int c=4;
        for (int i=0 ; i<ByteFmts.size() ; i++)
        {
            Header[c++] = "Byte Loc_"+(i+1);
            Header[c++] = "Min_"+(i+1);
            Header[c++] = "Max_"+(i+1);
        }

        JScrollPane jScrollPane1 = new JScrollPane();
        model = new DefaultTableModel (Header,0);
        FilesTable = new JTable(model)  // only selection and trace range columns are editable
        {
            public boolean isCellEditable(int r, int c){return ((c==0 || c==2 || c==3));}
            public Class getColumnClass(int c){return (c==2 || c==3) ? Integer.class : super.getColumnClass(c);}
        };
        FilesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);     

    /* Set up column headers and then populate group selection column */ 
        TableColumn col = FilesTable.getColumn("Selected");
        col.setCellRenderer (FilesTable.getDefaultRenderer(Boolean.class));
        col.setCellEditor(FilesTable.getDefaultEditor(Boolean.class));
        col.setPreferredWidth(50);

        col = FilesTable.getColumn("File Name");
        col.setPreferredWidth(150);
 
        col = FilesTable.getColumn("Start Trace");
        col.setPreferredWidth(100);
       
        col = FilesTable.getColumn("End Trace");
        col.setPreferredWidth(100);
        
        for (c=4 ; c<Header.length ; c++)
        {
            col = FilesTable.getColumn(Header[c]);
            col.setCellEditor(FilesTable.getDefaultEditor(String.class));
            col.setPreferredWidth(80);
        }
        for (int r=0 ; r<WorkingSetFiles.size() ; r++)
        {
            Object[] row = new Object[5+ByteFmts.size()*3];
            WorkingSet set = (WorkingSet)WorkingSetFiles.get(r);
            row[0] = new Boolean(set.GetSelected());
            File sgyfile = set.GetFile();
            String path = sgyfile.getName();    // short path
            row[1] = path;
            row[2] = new Integer(1);
            Segy_2 segy = new Segy_2 (sgyfile , true);
            row[3] = new Integer (segy.NumberOfTraces());

            // Set up byte position columns
            int []BytePos;
            c=4;
            for (int b=0 ; b<ByteFmts.size() ; b++)
            {
                BytePos = (int [])ByteFmts.get(b);
                row[c++] = BytePos[0] + " - " + (BytePos[0]+BytePos[2]);
                row[c++] = "";  // min val to be computed
                row[c++] = "";  // max val to be computed
            }
            
            model.addRow(row);
            segy.SegyClose();
        }

        jScrollPane1.setPreferredSize(new Dimension(876,280));
        jScrollPane1.setViewportView(FilesTable);

        JPanel jPanel1 = new JPanel();
        MyButton BtMinMax = new MyButton ("Min/Max","Get minimum / maximum values for all byte locations for all selected files");
        MyButton BtClose = new MyButton ("Close","Close this dialog");
        JPanel jPanel2 = new JPanel();
        JLabel label1 = new JLabel("If necessary select / deselect rows and / or edit start end trace numbers");
        JLabel label2 = new JLabel("Then click \"Min/Max\" button to populate Min / Max cells in table");
        JPanel contentPane = (JPanel)getContentPane();
        
        contentPane.setLayout (null);
        jPanel2.setLayout (null);

        addComponent (jPanel2, label1, 200, 20, 600, 18);
        addComponent (jPanel2, label2, 200, 40, 600, 18);
        addComponent (jPanel2, BtMinMax, 22, 20, 117, 44);
        addComponent (jPanel2, BtClose, 760, 20, 117, 44);
        
        jPanel1.setLayout(new FlowLayout());
        jPanel1.add(jScrollPane1);
    
        addComponent (contentPane, jPanel1, 2, 2, 896, 300);
        addComponent (contentPane, jPanel2, 2, 303, 896, 97);

        setSize (new Dimension (900, 450));
        
        BtMinMax.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                BtMinMax_actionPerformed (e);
            }
        });

        BtClose.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                BtClose_actionPerformed (e);
            }
        });

    }
 
    private void addComponent (Container container, Component c, int x, int y, int width, int height) 
    {
        c.setBounds (x,y,width,height);
        container.add (c);
    } 

    private void BtMinMax_actionPerformed (ActionEvent e)
    {
        new StartMinMaxThread (this).start();
    }

private class StartMinMaxThread extends Thread
{
    private JDialog MyParent;

    private StartMinMaxThread (JDialog parent)
    {MyParent = parent;}

    @Override
    public void run()
    {
        GetMinMaxThread GMM;
        Counter = 0;
        MyProgressMonitor ProgMon = new MyProgressMonitor (MyParent, 1, "Get Min / Max");
        ProgMon.SetRange (0, 0, WorkingSetFiles.size()*ByteFmts.size());
        ProgMon.ShowBar(0, true);
        ProgMon.setVisible (true);
 
        // Outer loop for each file in WorkingSetFiles
        for (int r=0; r<WorkingSetFiles.size() ; r++)
        {
            if (model.getValueAt(r, 0).equals(Boolean.TRUE))
            {
                WorkingSet set = (WorkingSet)WorkingSetFiles.get(r);
                Integer ig = (Integer)model.getValueAt(r, 2);
                int start = ig.intValue();
                ig = (Integer)model.getValueAt(r, 3);
                int end = ig.intValue();
        
                // Inner loop for each byte location
                for (int b = 0; b<ByteFmts.size() ; b++)
                {
                    // Start thread to get min / max and set column cells
                    int [] ByteFmt = (int[])ByteFmts.get(b);
                    int byteloc = ByteFmt[0];
                    int format = ByteFmt[1];
                    GMM = new GetMinMaxThread(set.GetFile(), start, end, byteloc, format, r, 5+b*3);
                    GMM.start();
                    ProgMon.SetValue (0, Counter+1);
                    if (ProgMon.IsCancelled())
                    {Thread.currentThread().interrupt();}
                    if (isInterrupted())
                    {
                        JOptionPane.showMessageDialog(MyParent,
                                "Min / Max halted by user.", "MultiFileMinMaxDlg",
                                JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
                }
            }
        }
        ProgMon.setVisible(false);
    }
}

    private void BtClose_actionPerformed (ActionEvent e)
    {setVisible(false);}

private class GetMinMaxThread extends Thread
{
    int Start;
    int End;
    int ByteLoc;
    int Format;
    int row;
    int col;
    Segy_2 segy;

    private GetMinMaxThread (File f, int start, int end, int byteloc, int format, int r, int c)
    {
        segy = new Segy_2 (f, true);
        Start = start; End = end; ByteLoc = byteloc; Format = format; row = r; col = c;
    }

        
    @Override
    public void run()
    {
        int ntr = End-Start+1;
        double cur = segy.ReadSegyValue (TRACE, Format, ByteLoc, Start);
        double min = cur;
        double max = cur;

        Start++;
        while (Start <= End)
        {
            cur = segy.ReadSegyValue (TRACE, Format, ByteLoc, Start);
            min = Math.min(min, cur);
            max = Math.max (max, cur);
            Start++;
        }

        segy.SegyClose();
        final double Min = min, Max = max;  // the table is set on the event thread
        SwingUtilities.invokeLater(new Runnable() { public void run() {
            FilesTable.setValueAt (Min, row, col);
            FilesTable.setValueAt(Max, row, col+1); } });
        Counter++;
    }
}

}
