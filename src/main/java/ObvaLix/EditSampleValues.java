/*
 * Applies one sample-level edit (kill traces, despike, interpolate one sample, or overwrite one
 * sample) to a SEG-Y file on a SwingWorker while a progress monitor shows completion. The
 * constructor copies the value, byte, format and trace range from the Edit object and opens a
 * separate Segy_2 for the same file. It then starts the task. The task records the operation in
 * the supplied History before writing, closes its file when it finishes or is cancelled, and
 * reloads the parent's current file on success.
 */
package ObvaLix;

import MyUtils.MyArrays;
import MyUtils.MyUncaughtExceptionHandler;

import Segy.Segy_2;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.concurrent.CancellationException;

import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

public class EditSampleValues
{
	public static final int SHORT_INT = 0;
	public static final int LONG_INT = 1;
	public static final int IBM_FLOAT = 2;
	public static final int IEEE_FLOAT = 3;
	public static final int SINGLE_BYTE = 4;
	public static final int EBCDIC = 5;
	public static final int ASCII = 6;
	public static final int SEISX = 7;

	public static final int EBCHEAD = 0;
	public static final int BINARY = 1;
	public static final int TRACE = 2;
	public static final int SAMPLES = 3;
	public static final int BLANK = 4;

	public static final int NO_UNDO = 0;

	private final ObvaLix_2 MyParent;
	private ProgressMonitor ProgMn;
	private final double EditValue;
	private final int EditByte;
	private final int Format;
	int StartTrace;
	int EndTrace;

	public EditSampleValues(Edit edit, ObvaLix_2 parent, Segy_2 segy, String button, History hist)
	{
		MyParent = parent;
		EditValue = edit.GetEditValue();
		EditByte = edit.GetEditByte();
		Format = edit.GetFormat();
		StartTrace = edit.GetStartTrace();
		EndTrace = edit.GetEndTrace();
		
		// The monitor's range 0 to 100 matches the percentage the task reports through
		// setProgress.
		ProgMn = new ProgressMonitor(MyParent, "Edit Samples", null, 0, 100);
		// the task edits through its own Segy_2 of the file, as the window goes on reading the current one meanwhile
		Segy_2 own = new Segy_2(segy.GetFilePath(), true);
		own.SetHighByteOrder(segy.HighByteOrder());
		own.SetTrace(segy.GetTrace());
		final SamplesEditTask task = new SamplesEditTask(own, button, hist);
		// The cancel check runs on every property change, so a cancel click takes effect at the
		// next progress event as well as at the loop's own check.
		task.addPropertyChangeListener(new PropertyChangeListener()
		{
			@Override
			public void propertyChange(PropertyChangeEvent evt)
			{
				if(ProgMn.isCanceled())
	            	task.cancel(true);
				if("progress".equals(evt.getPropertyName()))
					ProgMn.setProgress((Integer)evt.getNewValue());
			}
		});
		task.execute();
	}

	private class SamplesEditTask extends SwingWorker<Void, Integer>
	{
	    private int Count;
	    private int NumTraces;
	    private Segy_2 TheSegy;
	    private History Hist;
	    private String Label;
	    
	    private SamplesEditTask(Segy_2 segy, String button, History hist)
	    {
	    	TheSegy = segy;
	    	Hist = hist;
	    	Label = button;
	    	// Inclusive range: traces 10 to 19 give 10.
	    	NumTraces = EndTrace - StartTrace + 1;
	    }

		@Override
		public Void doInBackground() throws Exception
		{
			// Each trace in the range gets all-zero samples written in the file's own format code,
			// and the short at header byte 29 is set to 2 before the trace is written back.
			if(Label.equals("Kill Traces"))
			{
				Count = 0;
				Hist.AddSampleOperation("Kill Traces", TheSegy, StartTrace, EndTrace);
				float samps[] = new float[TheSegy.SamplesPerTrace()];
				Arrays.fill(samps, 0.0f);
				short flag = (short)2;
				for(int i = StartTrace; i <= EndTrace; ++i)
				{
		            if(ProgMn.isCanceled())
		            {
		                TheSegy.SegyClose();
		                cancel(true);
		                return null;
		            }
					TheSegy.ReadTrace(i);
					TheSegy.WriteTraceSamples(samps, TheSegy.FormatCode());
					TheSegy.WriteTraceShort(29, flag);
					TheSegy.WriteTrace(i);
					++Count;
	                // Uses a long product so Count * 100 cannot overflow; for example, 50 of 200
	                // traces gives 5000 / 200 = 25 percent.
	                setProgress((int)(Count * 100L / NumTraces));
				}
			}
			else if(Label.equals("Fix Samples"))
			{
				// Nothing is recorded or written unless the dialog is confirmed.
				FixSpikesDlg dlg = new FixSpikesDlg(MyParent.GetFrame());
				if(dlg.Ok)
				{
					Count = 0;
					Hist.AddSampleOperation("Fix Samples", TheSegy, StartTrace, EndTrace);
					float samps[] = new float[TheSegy.SamplesPerTrace()];
					float Threshold = dlg.GetThreshold();
					float Replace = dlg.GetReplace();
					for(int i = StartTrace; i <= EndTrace; i++)
					{
			            if(ProgMn.isCanceled())
			            {
			                TheSegy.SegyClose();
			                cancel(true);
			                return null;
			            }
						TheSegy.ReadTrace(i);
						TheSegy.ReadTraceSamples(samps, TheSegy.FormatCode());
						// A trace is written back only when DeSpikeSamples reports that it changed
						// something, but every trace counts toward progress.
						if(MyArrays.DeSpikeSamples(samps, Threshold, Replace))
						{
							TheSegy.WriteTraceSamples(samps, TheSegy.FormatCode());
							TheSegy.WriteTrace(i);
						}
						++Count;
		                setProgress((int)(Count * 100L / NumTraces));
					}
				}
			}
			else if(Label.equals("Interp Samp"))
			{
				// Converts the 1-based byte position to a 1-based sample number; with 4 bytes per
				// sample, byte 9 gives (8 / 4) + 1 = 3.
				int samp = ((EditByte - 1) / TheSegy.GetBytesPerSample() + 1);
				Hist.AddSampleOperation("Interp Samp", TheSegy, StartTrace, EndTrace, samp);
				// Reads the samples one sample width before and after the edit byte in the current
				// trace only, even though the history records the whole trace range.
				double left = TheSegy.ReadSegyValue(3, Format, EditByte - TheSegy.GetBytesPerSample(), TheSegy.GetTrace());
				double right = TheSegy.ReadSegyValue(3, Format, EditByte + TheSegy.GetBytesPerSample(), TheSegy.GetTrace());
				// Midpoint of the two neighbours: left 10 and right 4 give 4 + (10 - 4) / 2 = 7.
				double interp = right + (left - right) / 2.d;
				TheSegy.WriteSegyValue(interp, 3, Format, EditByte, TheSegy.GetTrace());
				TheSegy.FlushHandler();
			}
			else if(Label.equals("Overwrite"))
			{
				int samp = ((EditByte - 1) / TheSegy.GetBytesPerSample() + 1);
				Hist.AddSampleOperation("Overwrite", TheSegy, StartTrace, EndTrace, samp);
				// Writes the value only at the edit byte of the current trace, then flushes so the
				// parent's reload reads it from disk.
				TheSegy.WriteSegyValue(EditValue, 3, Format, EditByte, TheSegy.GetTrace());
				TheSegy.FlushHandler();
			}
			return null;
		}

		@Override
		public void done()
		{
			// get() rethrows any exception from the background work, or a CancellationException if
			// the task was cancelled, so the success path only runs after a clean finish. On
			// cancellation the file was already closed inside the loop, and only a message is
			// shown.
			try
			{
				get();
				TheSegy.SegyClose();
				ProgMn.close();
				MyParent.ReloadCurrentFile();
				JOptionPane.showMessageDialog(MyParent, "Samples edit operation complete", "Samples edit", JOptionPane.INFORMATION_MESSAGE);
			}
			catch(CancellationException ie)
			{
				JOptionPane.showMessageDialog(MyParent, "Samples edit operation cancelled", "Samples edit", JOptionPane.INFORMATION_MESSAGE);
			}
			catch(Exception ex)
			{
				MyUncaughtExceptionHandler mue = new MyUncaughtExceptionHandler();
				mue.showException(Thread.currentThread(), ex);
			}
		}
	}
}
