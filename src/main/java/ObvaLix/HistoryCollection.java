/*
 * Creates one scratch file for undo history and keeps a list of History objects, with at most one
 * entry per edited file name. The constructor runs CreateHistoryFile. That method opens a modal
 * HistoryFilePathDlg, creates an empty timestamped .tmp file in the chosen directory and reports
 * success through HistoryFileExists. GetHistory returns the stored History for a name, or a new
 * unstored one bound to the shared file. Callers store it with AddHistory, which replaces any
 * entry with the same name. DeleteFile removes the scratch file.
 */
package ObvaLix;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class HistoryCollection
{
    /**
     * Static, so every HistoryCollection shares the most recently created file; it is set to null
     * when creation fails.
     */
    private static File HistoryFileName;
    private Vector Histories;
    private JFrame MyParent;
    public boolean HistoryFileExists;

    public HistoryCollection(JFrame parent, String path)
    {
        MyParent = parent;
        HistoryFileExists = false;
        Histories = new Vector();
        HistoryFileExists = CreateHistoryFile(path);
    }
    
    private boolean CreateHistoryFile(String path)
    {
        // The dialog is modal and shown from its constructor, so this call returns only after the
        // dialog has been hidden or closed.
        HistoryFilePathDlg hfp = new HistoryFilePathDlg(MyParent, path);
        path = hfp.GetHistoryPath();
        SimpleDateFormat formatter = new SimpleDateFormat("MMddyyyy_hhmm");
        Date currentTime_1 = new Date();
        String fname = path + File.separator +"ObvaLix_History_"+formatter.format(currentTime_1)+".tmp";
        HistoryFileName = new File(fname);
        try
        {
            // Opening in rw mode creates the file if it is absent; it is closed at once because
            // only the file's existence is needed here.
            RandomAccessFile histfile = new RandomAccessFile(HistoryFileName, "rw");
            histfile.close();
        }
        catch(IOException e)
        {
            JOptionPane.showMessageDialog(MyParent, e, "Error", JOptionPane.ERROR_MESSAGE);
            HistoryFileName=null;
            return false;
        }
        if(!HistoryFileName.canWrite())
        {
            JOptionPane.showMessageDialog(null, "Error: Cannot create history file for this file. No undo possible", 
                                "Error", JOptionPane.ERROR_MESSAGE);
            HistoryFileName=null;
            return false;
        }
        return true;
    }
    
    /** Get the last History for filename fname.
     * An existing one is returned if it exists.
     * @param fname file.
     * @param undo undo available.
     * @return History an oject
     */
    protected History GetHistory(String fname, boolean undo)
    {
        int indx =-1;
        History hist= null;
        for(int i=0; i<Histories.size(); ++i)
        {
            hist=(History)Histories.get(i);
            if(fname.equals(hist.GetFileName()))
            {
                indx = i;
                break;
            }
        }
        if(indx==-1)
        {
            // The new History is returned but not added to Histories, so later lookups find it
            // only after the caller passes it to AddHistory.
            hist=new History(MyParent, HistoryFileName, fname, undo);
        }
        return hist;
    }

    protected History GetHistory(int indx)
    {
        History hist= (History)Histories.get(indx);
        return hist;
    }

    public int HistoryExists(String fname)
    {
        int indx = -1;
        for(int i=0; i<Histories.size(); ++i)
        {
            History hist=(History)Histories.get(i);
            if(fname.equals(hist.GetFileName()))
            {
                indx = i;
                break;
            }
        }
        return indx;
    }

    protected void AddHistory(History hist)
    {
        // Removing first keeps file names unique in the list and moves a re-added History to the
        // end.
        RemoveHistory(hist);
        Histories.add(hist);
    }

    protected void RemoveHistory(History hist)
    {
        String fname;
        int indx=-1;
        fname=hist.GetFileName();
        for(int i=0; i<Histories.size(); ++i)
        {
            History hist2=(History) Histories.get(i);
            if(hist2.GetFileName().equals(fname))
            {
                indx=i;
                Histories.remove(indx);
                break;
            }
        }
    }

    protected void DeleteFile()
    {
        if (!HistoryFileName.delete())
        {
            JOptionPane.showMessageDialog(null, "Error: Cannot delete history file for this file.\n"
                    + " Delete file "+HistoryFileName.getAbsolutePath()+" manually", "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }  
}
