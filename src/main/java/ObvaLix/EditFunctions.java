/*
 * Routes the edit panel's button presses to header, trace-header, sample, undo and history actions
 * on SEG-Y files, either the current file or every selected working-set file. EditButtonPushed
 * records the current file, defaults and working set, then dispatches first on the button label
 * and otherwise on the selected view. Each edit path lazily creates the shared history collection,
 * builds the list of target files, and passes them to the Edit object. It then refreshes the panel
 * and the parent window. Undo paths replay a stored History on a background RestoreThread that
 * closes the file when it finishes.
 */
package ObvaLix;

import MyUtils.MyVector;

import Segy.Segy_2;

import MeldeBex.MeldeBex_2;

import java.io.File;
import java.util.Vector;

import javax.swing.JOptionPane;

public class EditFunctions
{
	/**
	 * Data-format codes; none of them is read within this class.
	 */
	public static final int SHORT_INT = 0;
	public static final int LONG_INT = 1;
	public static final int IBM_FLOAT = 2;
	public static final int IEEE_FLOAT = 3;
	public static final int SINGLE_BYTE = 4;
	public static final int EBCDIC = 5;
	public static final int ASCII = 6;
	public static final int SEISX = 7;

	/**
	 * View codes compared against edit.GetView() for dispatch and passed to EditBox.BatchMode; any
	 * view other than the first three falls through to sample editing.
	 */
	public static final int EBCHEAD = 0;
	public static final int BINARY = 1;
	public static final int TRACE = 2;
	public static final int SAMPLES = 3;
	public static final int BLANK = 4;

	public static final int NO_UNDO = 0;

	private boolean EditFlag;

	private ObvaLix_2 MyParent;
	private final Edit edit;
	private final EditPanel EditBox;
	/**
	 * Static, so every instance shares one collection; each constructor replaces it with the one
	 * passed in, and the edit methods create it on first use if it is still null.
	 */
	private static HistoryCollection Histories;
	private MeldeBex_2 defaults;
	private Segy_2 segy;
	private boolean EditFlagPreviouslySet;
    private Vector WorkingSetFiles;

	public EditFunctions(ObvaLix_2 parent, EditPanel ebox, Edit ed, HistoryCollection Hist)
	{
		MyParent = parent;
		edit = ed;
		EditBox = ebox;
		Histories = Hist;
	}

	/**
	 * The fields set here (defaults, working set, current file) must be in place before any
	 * private edit or undo method runs, because they all read them. The view and format are copied
	 * from the parent first so the dispatch below uses the current selection. For "Save History"
	 * in trace batch mode, indx becomes -1 before the dialog is built, so the dialog gets -1
	 * rather than the caller's index.
	 */
	protected void EditButtonPushed(String label, Segy_2 sgy, MeldeBex_2 defs, int indx, Vector wkset)
	{
		defaults = defs;
		WorkingSetFiles = wkset;
		segy = sgy;
		edit.SetView(MyParent.GetSelectedView());
		edit.SetFormat(MyParent.GetSelectedFormat());
		EditFlag = MyParent.GetEditFlag();

		if(label.equals("Undo"))
			EditUndo(label);
		else if(label.equals("Undo All"))
			RestoreAllFiles();
		else if(label.equals("Save History"))
		{
			if(EditBox.BatchMode(TRACE))
			{
				int val = JOptionPane.showConfirmDialog(MyParent, "This operation will be performed on all selected files.", "Hold your horses", JOptionPane.OK_CANCEL_OPTION);
				// Only an explicit Cancel aborts; closing the dialog returns CLOSED_OPTION, which
				// differs from CANCEL_OPTION, so the operation goes ahead.
				if(val == JOptionPane.CANCEL_OPTION)
					return;
				indx = -1;
			}
			new SaveHistoryDlg(MyParent, WorkingSetFiles, indx, defaults, Histories);
		}
		else
			if(edit.GetView() == EBCHEAD)
				EditEbcdicHeader(label);
			else if(edit.GetView() == BINARY)
				EditBinary(label);
			else if(edit.GetView() == TRACE)
				EditTrace(label);
			else
				EditSamples(label);

		// The edit methods already redraw; this extra redraw also covers the undo and history
		// branches, except in trace view.
		if(edit.GetView() != TRACE)
			MyParent.ShowSegy();
	}

	protected void SetEditFlag(boolean flag)
	{
		EditFlag = flag;
	}

	/**
	 * Finds the current file's history by path and lets the user choose an operation to go back
	 * to. A result of -1 does nothing, and -99 only re-adds the history before returning. Index 0
	 * may clear the file's edit flag first; any other index re-adds the history first. The restore
	 * then runs on its own thread.
	 */
	private void EditUndo(String label)
	{
		if(Histories == null)
		{
			JOptionPane.showMessageDialog(MyParent, "No history for this file", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		String fname = segy.GetFilePath();
		int indx = Histories.HistoryExists(fname);
		if(indx == -1)
			JOptionPane.showMessageDialog(MyParent, "No history for this file", "Error", JOptionPane.ERROR_MESSAGE);
		else
		{
			History hist = Histories.GetHistory(indx);
			HistoryListDlg histdlg = new HistoryListDlg(fname, hist.GetOperationsVector(), MyParent);
			int OpIndx = histdlg.GetIndex();
			if(OpIndx == -99)
			{
				Histories.AddHistory(hist);
				return;
			}
			else if(OpIndx != -1)
			{
				if(OpIndx != 0)
				{
					Histories.AddHistory(hist);
				}
				else
				{
					if(EditFlag && !EditFlagPreviouslySet)
						segy.ClearEditFlag(defaults.GetTextHeaderFormat());
				}
				Thread rsthrd = RestoreHeaders(hist, segy, OpIndx);
				// Polls every millisecond until the restore thread has finished and closed the
				// file, so the reload below sees the restored headers rather than a partly written
				// file.
				while(rsthrd.isAlive())
					try
					{
						Thread.currentThread();
						Thread.sleep(1);
					}catch (InterruptedException e){}
				MyParent.ReloadCurrentFile();
				MyParent.RefreshCurrentByteTable();
			}
		}
	}

	/**
	 * Restores every selected working-set file by replaying its history from operation 0. A
	 * read-only file is closed and skipped if the user picks "Continue" (option 0) or closes the
	 * dialog. Picking "Cancel" (option 1) returns at once, so files later in the list are left
	 * untouched.
	 */
	private void RestoreAllFiles()
	{
		if(Histories == null)
		{
			JOptionPane.showMessageDialog(MyParent, "No history for this file", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		int val = JOptionPane.showConfirmDialog(MyParent, "This operation will restore all selected files to their original state.", "Hold your horses", JOptionPane.OK_CANCEL_OPTION);
		if(val == JOptionPane.CANCEL_OPTION)
			return;
	    for(int i = 0; i < WorkingSetFiles.size(); i++)
	    {
	    	WorkingSet set = (WorkingSet)WorkingSetFiles.get(i);
	    	if(set.GetSelected())
	    	{
	           	File BatchFile = set.GetFile();
	            // Each file gets its own Segy_2, and the restore thread started below closes it.
	            Segy_2 BatchSegy = new Segy_2(BatchFile, true);		//Batch mode
	            if(BatchSegy.IsReadOnly())
	            {
	            	BatchSegy.SegyClose();
		            Object[] options = { "Continue", "Cancel"};
		            int opt = JOptionPane.showOptionDialog(MyParent, "File  " + BatchSegy.GetFilePath() + " is read-only.\nSkip this file and continue or cancel undo operation.", "Warning", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
		            if(opt == 1)
		                return;
	            }
	            else
	            {
		            History hist = Histories.GetHistory(BatchSegy.GetFilePath(), MyParent.GetAllowUndo());
		            if(EditFlag && !set.EditFlagSet())
		            	BatchSegy.ClearEditFlag(defaults.GetTextHeaderFormat());
		            RestoreHeaders(hist, BatchSegy, 0);
	            }
	    	}
	    }
	    MyParent.ReloadCurrentFile();
	}
	
	/**
	 * Starts the restore without waiting; callers that need the result must join or poll the
	 * returned thread.
	 */
	private Thread RestoreHeaders(History hist, Segy_2 segy, int OpIndx)
	{
		RestoreThread rsthrd = new RestoreThread(MyParent, hist, segy, OpIndx);
		rsthrd.start();
		return rsthrd;
	}

	/**
	 * Replays the history's headers onto one file and then closes that file, so the caller must
	 * not use that Segy_2 afterwards.
	 */
	private class RestoreThread extends Thread
	{
        private String label;
        private final History hist;
        private final Segy_2 segy;
        private final int OpIndx;

        private RestoreThread(ObvaLix_2 parent, History h, Segy_2 sgy, int ndx)
        {
            hist = h;
            segy = sgy;
            OpIndx = ndx;
        }
        
        @Override
        public void run()
        {
            hist.RestoreHeaders(segy, OpIndx);
			segy.SegyClose();
        }
	}

	/**
	 * In EBCDIC batch mode, the three "Write" labels only show a notice and still run on the
	 * current file alone. Every other label asks for confirmation and then targets all selected
	 * files. "Multi-File Edit" and "Insert Linenames" always use the selected files, even outside
	 * batch mode.
	 */
	private void EditEbcdicHeader(String label)
	{
		if(EditBox.EbcdicBatchMode())
		{
			if(label.equals("Write Encana") || label.equals("Write EBCDIC") || label.equals("Write ASCII"))
				JOptionPane.showMessageDialog(MyParent, "This function is only performed on the current file.", label, JOptionPane.INFORMATION_MESSAGE);
			else
			{
				int val = JOptionPane.showConfirmDialog(MyParent, "This operation will be performed on all selected files.", "Hold your horses", JOptionPane.OK_CANCEL_OPTION);
				if(val == JOptionPane.CANCEL_OPTION)
					return;
			}
		}
	    // The undo choice is read from the binary panel's checkbox. If no history file exists when
	    // the collection is first created, undo is switched off in both the panel and the parent.
	    MyParent.SetAllowUndo(EditBox.BinaryPanel.AllowUndo.isSelected());
	    if(Histories == null)
	    {
	    	Histories = new HistoryCollection(MyParent, defaults.GetStartDir());
	    	if(!Histories.HistoryFileExists)
	    	{
				EditBox.DisallowUndo();
				MyParent.SetAllowUndo(false);
			}
	    }
	    MyVector files;
		if(label.equals("Multi-File Edit") || label.equals("Insert Linenames"))
	        files = GetSelectedWorkingSetFiles();
		else
	    {
	        if(EditBox.EbcdicBatchMode() && !label.equals("Write Encana") && !label.equals("Write EBCDIC") && !label.equals("Write ASCII"))
	        	files = GetSelectedWorkingSetFiles();
	        else
	        {
	        	files = new MyVector(1);
	        	files.add(new File(segy.GetFilePath()));
	        }
	    }
	    EditBox.GetEditParams(edit);
	    edit.EditEbcdicCommand(MyParent, files, Histories, MyParent.GetAllowUndo(), defaults, EditFlag, label);
	    edit.SetFormat(MyParent.GetSelectedFormat());
	    edit.GetEditValue(MyParent.GetCurrentSegy());
	    MyParent.ReloadCurrentFile();
	    EditBox.Refresh(edit);
	    MyParent.ShowSegy();
	}

	/**
	 * Unlike the EBCDIC path, the two current-file-only labels return after the notice in batch
	 * mode, so they do nothing then; outside batch mode they run on the current file.
	 */
	private void EditBinary(String label)
	{
		if(EditBox.BatchMode(BINARY))
		{
			if(label.equals("SeisX Line/Descrpt") || label.equals("LineId..."))
			{
				JOptionPane.showMessageDialog(MyParent, "This function is only performed on the current file.", label, JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			else
			{
				int val = JOptionPane.showConfirmDialog(MyParent, "This operation will be performed on all selected files.", "Hold your horses", JOptionPane.OK_CANCEL_OPTION);
				if(val == JOptionPane.CANCEL_OPTION)
					return;
			}
		}
	    MyParent.SetAllowUndo(EditBox.BinaryPanel.AllowUndo.isSelected());
	    if(Histories == null)
	    {
	    	Histories = new HistoryCollection(MyParent, defaults.GetStartDir());
	    	if(!Histories.HistoryFileExists)
	    	{
				EditBox.DisallowUndo();
				MyParent.SetAllowUndo(false);
			}
	    }
	    MyVector files;
		if(!EditBox.BatchMode(BINARY) || label.equals("SeisX Line/Descrpt") || label.equals("LineId..."))
	    {
	    	files = new MyVector(1);
	    	files.add(new File(segy.GetFilePath()));
	    }
	    else
	    {
	    	files = GetSelectedWorkingSetFiles();
	    		
	    }
	    EditBox.GetEditParams(edit);
	    edit.EditBinaryHeaderCommand(MyParent, files, Histories, MyParent.GetAllowUndo(), defaults, EditFlag, label);
	    // The reload comes before GetEditValue so the panel shows the value just written to disk.
	    MyParent.ReloadCurrentFile();
	    edit.SetFormat(MyParent.GetSelectedFormat());
	    edit.GetEditValue(MyParent.GetCurrentSegy());
	    EditBox.Refresh(edit);
	    MyParent.ShowSegy();
	}

	/**
	 * Sample edits always apply to the current file only, with no batch mode. The history is
	 * fetched before the confirmation, and the Edit object's sample command receives it. It is
	 * then stored back into the collection even though the command may still be running in the
	 * background.
	 */
	private void EditSamples(String label)
	{
	    MyParent.SetAllowUndo(EditBox.TracePanel.AllowUndo.isSelected());
	    if(Histories == null)
	    {
	    	Histories = new HistoryCollection(MyParent, defaults.GetStartDir());
	    	if(!Histories.HistoryFileExists)
	    	{
				EditBox.DisallowUndo();
				MyParent.SetAllowUndo(false);
			}
	    }
        History hist = null;
    	hist = Histories.GetHistory(segy.GetFilePath(), MyParent.GetAllowUndo());
	    // Only "Overwrite" asks this question, and answering No returns before any parameters are
	    // read or anything is written.
	    if (label.equals("Overwrite"))
	    	if(JOptionPane.showConfirmDialog(MyParent, "NOTE!!\n\nEdit Sample refers to Sample number, NOT byte position\n\nContinue?", "Hold your horses", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
	    		return;
	    EditBox.GetEditParams(edit);
	    edit.EditSamplesCommand(MyParent, segy, label, hist);
	    Histories.AddHistory(hist);
	    // Marks the file as edited in its text header when the edit-flag option is on.
	    if(EditFlag)
	    	segy.SetEditFlag(defaults.GetTextHeaderFormat());
	    edit.SetFormat(MyParent.GetSelectedFormat());
	    edit.GetEditValue(segy);
	    EditBox.Refresh(edit);
	    MyParent.ShowSegy();
	}

	/**
	 * Uses the selected working-set files in trace batch mode or for any label starting with
	 * "Import"; otherwise it uses just the current file. The current trace number is handed to the
	 * Edit object before the command so single-file edits hit the displayed trace.
	 */
	private void EditTrace(String label)
	{
	    if(EditBox.BatchMode(TRACE))
	    {
			int val = JOptionPane.showConfirmDialog(MyParent, "This operation will be performed on all selected files.", "Hold your horses", JOptionPane.OK_CANCEL_OPTION);
			if(val == JOptionPane.CANCEL_OPTION)
				return;
	    }
	    MyParent.SetAllowUndo(EditBox.TracePanel.AllowUndo.isSelected());
	    if(Histories == null)
	    {
	    	Histories = new HistoryCollection(MyParent, defaults.GetStartDir());
	    	if(!Histories.HistoryFileExists)
	    	{
				EditBox.DisallowUndo();
				MyParent.SetAllowUndo(false);
			}
	    }
	    MyVector files;
	    if(!EditBox.BatchMode(TRACE) && !label.startsWith("Import"))
	    {
	    	files = new MyVector(1);
	    	files.add(new File(segy.GetFilePath()));
	    }
	    else
	    	files = GetSelectedWorkingSetFiles();
	    EditBox.GetEditParams(edit);
	    edit.SetCurrentTrace(segy.GetTrace());
	    edit.EditTraceCommand(MyParent, files, Histories, MyParent.GetAllowUndo(), defaults, EditFlag, label);
	    edit.SetFormat(MyParent.GetSelectedFormat());
	    edit.GetEditValue(MyParent.GetCurrentSegy());
	    EditBox.Refresh(edit);
	    MyParent.ShowSegy();
	    MyParent.RefreshCurrentByteTable();
	}

	private int GetSelectedWorkingSetCount()
	{
		int num = 0;
	    for(int i = 0; i < WorkingSetFiles.size(); i++)
	    {
	    	WorkingSet set = (WorkingSet)WorkingSetFiles.get(i);
	    	if(set.GetSelected())
	    			++num;
	    }
		return num;
	}
	
	/**
	 * Counts first so the vector is created with the exact number of selected files; with none
	 * selected, it returns an empty vector.
	 */
	private MyVector GetSelectedWorkingSetFiles()
	{
		MyVector files = new MyVector(GetSelectedWorkingSetCount());
        for(int i = 0; i < WorkingSetFiles.size(); i++)
        {
        	WorkingSet set = (WorkingSet)WorkingSetFiles.get(i);
        	if(set.GetSelected())
               	files.add(set.GetFile());
        }
		return files;
    }
	
	/**
	 * Does nothing until a history collection has been created or passed in.
	 */
	protected void DeleteHistories()
	{
		if(Histories != null)
		        Histories.DeleteFile();
	}
}
