/*
 * Applies one chosen edit to SEG-Y trace header values across one or more files. The constructor
 * copies the edit parameters from an Edit object and then runs EditTraces. EditTraces checks the
 * trace range and then either passes control to a dedicated dialog or gathers any extra input and
 * starts a SwingWorker. The worker opens each file in turn and dispatches on the same label to a
 * per-operation method. That method registers a History entry and rewrites header values trace by
 * trace, reporting to a ProgressMonitor whose cancel flag is polled in the per-trace loops.
 * StartTrace, EndTrace and Format are mutable fields shared with the worker and adjusted per file.
 */
package ObvaLix;

import MyUtils.MyArrays;
import MyUtils.MyDirectories;
import MyUtils.MyUncaughtExceptionHandler;
import MyUtils.MyVector;

import Segy.SegyPeakRmsAvg;
import Segy.Segy_2;

import MeldeBex.MeldeBex_2;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.CancellationException;

import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

/**
 * All work starts from the constructor, so creating an instance runs the edit; the object holds
 * state only for that one run.
 */
public class EditTraceHeader
{
   // Edit parent classes and objects
   private final Edit              TheEdit;
   /**
    * Owner of every dialog, and the source of the edit box, directories, undo setting and the file
    * reload after a successful run.
    */
   private final ObvaLix_2        MyParent;

   private       EditPanel         EditBox;

   // Default definitions etc
   private final MeldeBex_2 defaults;

   // Flags
   private final boolean           EditFlag, AllowUndo;

   // Header edit data objects
   private final MyVector          SegyFiles;
   private final HistoryCollection Histories;

   // Edit parameters
   private final String            Label;
   private final int               Nfiles;
   /**
    * StartTrace and EndTrace are rewritten for each file by GetSegyNtr, and Overwrite can replace
    * Format, so these values change during the worker run.
    */
   private       int               Format, StartTrace, EndTrace, CurrentTrace;
   /**
    * Created only on the worker path; labels handled by a dedicated dialog never set it.
    */
   private       ProgressMonitor   ProgMn;
   private final int               EditByte, CopyByte;
   private final double            Scalar;
   private final float             Bias;
   /**
    * Taken from the first selected file only and passed on to the dialogs that need it.
    */
   private       boolean           SeisxFlag;
   private final double            EditValue;

   private MyDirectories           MyDirs;

   // Constants
   public static final int         SHORT_INT  = 0, LONG_INT  = 1,
                                   IBM_FLOAT  = 2, IEEE_FLOAT= 3,
                                   SINGLE_BYTE= 4, EBCDIC    = 5,
                                   ASCII      = 6, SEISX     = 7;

   // Segy file areas
   public static final int        EBCHEAD   = 0, BINARY   = 1, TRACE      = 2,
                                  SAMPLES   = 3, BLANK    = 4;

   public static final int        NO_UNDO    = 0;


   public EditTraceHeader(Edit Edit, ObvaLix_2 Parent, MyVector Segys,
                          HistoryCollection Hists, boolean UndoFlag,
                          MeldeBex_2 dflts, boolean EditMode, String OpLabel)
   {
      TheEdit    = Edit;
      MyParent   = Parent;
      EditBox    = MyParent.GetEditBox();
      MyDirs     = MyParent.GetMyDirectories();
      defaults   = dflts;
      EditFlag   = EditMode;

      AllowUndo  = UndoFlag;
      SegyFiles  = Segys;
      Histories  = Hists;
      Label      = OpLabel;

      // GetSegyNtr uses this count to decide whether the main-window trace range applies (one
      // file) or whole files are edited (several).
      Nfiles     = SegyFiles.size();

      Format     = Edit.GetFormat();

      StartTrace = Edit.GetStartTrace();
      EndTrace   = Edit.GetEndTrace();
      EditByte   = Edit.GetEditByte();
      Scalar     = Edit.GetScalar();
      CopyByte   = Edit.GetCopyByte();
      Bias       = Edit.GetBias();
      EditValue  = Edit.GetEditValue();

      // Runs last because EditTraces reads every field assigned above.
      EditTraces();
   }

   private void EditTraces()
   {      
      // This handle on the first file supplies the SeisX flag and, for the PRA dialog, the record
      // length; on the worker path it is closed before the worker starts.
      Segy_2 Segy = new Segy_2((File)SegyFiles.get(0), true);
      SeisxFlag = Segy.IsSeisx();

      // CheckTraceRanges only compares StartTrace with each file's trace count; an EndTrace past
      // the end is clamped later by GetSegyNtr.
      if(!CheckTraceRanges())
      {
         JOptionPane.showMessageDialog(MyParent, 
                                "One or more files does not contain the " +
                                "specified trace range\nCheck start end trace fields on main window",
                                "Trace Header Edit", JOptionPane.ERROR_MESSAGE);
         return;
      }

      // Labels handled wholly by a dialog return from their branch, so neither the progress
      // monitor nor the worker is created for them.
      if(Label.equals("XY Operations"))
      {
         new XyOperations(MyParent, SegyFiles, EditFlag, Histories,
                          MyParent.GetAllowUndo(), defaults);
         return;
      }

      else if(Label.equals("3D Inline/Xline"))
      {
         // If the user picks Cancel, index 1 equals JOptionPane.NO_OPTION and the insert is
         // abandoned; Continue (0) goes on to the dialog.
         if(EditBox.BatchMode(2))
         {
            int opt;
            Object[] options = {"Continue", "Cancel"};
            opt = JOptionPane.showOptionDialog(
                      MyParent, "All selected 3Ds must have same number of traces, " +
                      "inlines, and xlines.\n" +
                      "Continue or cancel inline/xline insert?",
                      "Warning", JOptionPane.DEFAULT_OPTION,
                      JOptionPane.WARNING_MESSAGE, null, options, options[0]);

            if(opt == JOptionPane.NO_OPTION)
               return;
         }

         new Insert3dDlg(MyParent, SegyFiles, Histories, EditFlag,
                          SeisxFlag, MyParent.GetAllowUndo(), defaults);
         return;
      }
      else if(Label.equals("Header Backup"))
      {
         new BackupItemsDlg(MyParent, defaults, EditFlag, SeisxFlag, SegyFiles,
                      Histories, MyParent.GetAllowUndo());
         return;
      }
      else if(Label.equals("Import XYs"))
      {
         new ImportSurveyDlg(MyParent, SegyFiles, Histories,
                         MyParent.GetAllowUndo(), MyDirs, defaults, EditFlag);

         return;
      }
      else if(Label.equals("Import User Data"))
      {
         new UserImportDlg(MyParent, SegyFiles, Histories,
                         MyParent.GetAllowUndo(), MyDirs, defaults, EditFlag);

         return;
      }
      else if(Label.equals("Set Trace Flags"))
      {
         new TraceFlagsDlg(MyParent, SegyFiles, Histories,
                    defaults.GetTextHeaderFormat(), EditFlag, MyParent.GetAllowUndo());
         return;
      }
      else if(Label.equals("Import XY Shifts"))
      {
         new ImportXyShiftsDlg(MyParent, SegyFiles, Histories,
                                MyParent.GetAllowUndo(), MyDirs, defaults, EditFlag);
         return;
      }
      else if(Label.equals("Import Tidal Shifts"))
      {
         new ImportTidalShiftsDlg(MyParent, Histories, MyParent.GetAllowUndo(), 
                                  MyDirs, defaults.GetTextHeaderFormat(), EditFlag);
         return;
      }
      else if(Label.equals("Header Operations"))
      {
         new HeaderOpsDlg(MyParent, SegyFiles, defaults, Histories, 
                          MyParent.GetAllowUndo(), EditFlag, EditByte, Format);
         return;
      }
      else
      { if(Label.equals("Reformat"))
        {
           // The strings are in ascending order, so Arrays.binarySearch works on this array and
           // returns indices 0 to 3, matching SHORT_INT to IEEE_FLOAT.
           Object[] options = {"16 Bit Integer", "32 Bit Integer", "IBM Float", "IEEE Float"};

           String s = (String)JOptionPane.showInputDialog(MyParent,
                                            "New Format",
                                            "Reformat",
                                            JOptionPane.PLAIN_MESSAGE, 
                                            null, options, options[1]);

           if(s == null)
              return;

           // For example, choosing "IBM Float" gives 2, which is IBM_FLOAT, and this is stored as
           // the target format for Reformat.
           int fmt = Arrays.binarySearch(options, s);

           if(fmt != -1)
              TheEdit.SetFormat2(fmt);
        }
        else if(Label.equals("Set SeisX PRA"))
        {
           // The start and end times typed in the dialog are parsed as integers and stored in
           // TheEdit, and SeisxPra reads them back for each file.
           SeisxPraDlg dlg = new SeisxPraDlg(MyParent, Segy.RecordLength());

           if(!dlg.Ok)
              return;

           TheEdit.SetStartTime(Integer.parseInt(dlg.StartTime.getText()));
           TheEdit.SetEndTime(Integer.parseInt(dlg.EndTime.getText()));
        }
        else if(Label.equals("Search & Replace"))
        {
           // The edit value is narrowed to float to serve as the dialog's starting value; the
           // chosen option, search and replace values go to TheEdit for Replace.
           float val = (float)EditValue;

           ReplaceDlg dlg = new ReplaceDlg(MyParent, val);

           if(!dlg.OK)
              return;

           TheEdit.SetRepOption(dlg.Option);
           TheEdit.SetSearch(dlg.Search);
           TheEdit.SetReplace(dlg.Replace);
        }

        // The worker reopens every file itself, so this first-file handle is released here.
        Segy.SegyClose();

        // The 0 to 100 range matches the percentages the worker passes to setProgress.
        ProgMn = new ProgressMonitor(MyParent, "Trace header edit", null, 0, 100);
        final TraceEditTask task = new TraceEditTask();

        task.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
               // Cancellation is also checked here on every property event, in addition to the
               // polling inside the worker loops.
               if(ProgMn.isCanceled())
                  task.cancel(true);

               if("progress".equals(evt.getPropertyName()))
                  ProgMn.setProgress((Integer)evt.getNewValue());
            }
        });

        task.execute();
      }
   }

   /**
    * Runs the edit off the Swing event thread; Count accumulates across all files so the progress
    * percentage covers the whole run.
    */
   class TraceEditTask extends SwingWorker<Void, Integer>
   {
      /**
       * NumTraces is the progress denominator, and SegyNtr is the number of traces in the current
       * file's edit range.
       */
      private int Count, NumTraces, SegyNtr;

      @Override
      public Void doInBackground() throws Exception
      {
         Segy_2 Segy;
         Count     = 0;
         // Only writable files are summed, because read-only files are skipped below and never
         // advance Count.
         NumTraces = GetNumTraces();

         int opt;

         for(int i=0; i<SegyFiles.size(); i++)
         {
            Segy = new Segy_2((File)SegyFiles.get(i), true);
            SegyNtr = GetSegyNtr(Segy);

            // For a read-only file, Continue skips only this file; Cancel stops the whole run.
            if(Segy.IsReadOnly())
            {
               Segy.SegyClose();
 
               Object[] options = {"Continue", "Cancel"};

               opt = JOptionPane.showOptionDialog(MyParent, "File " + " " + Segy.GetFilePath() +
                                          " is read-only.\nSkip this file and " +
                                          "continue or cancel edit operation.",
                                          "Warning", JOptionPane.DEFAULT_OPTION,
                                          JOptionPane.WARNING_MESSAGE, null, options, options[0]);

               if(opt == JOptionPane.NO_OPTION)
               {
                  // Returning after cancel(true) makes get() in done() throw
                  // CancellationException, which shows the cancelled message.
                  cancel(true);
                  return null;
               }
            }
            else
            {
               EditFile(Segy);

               // The per-operation methods call cancel on user abort, on History cancellation or
               // on failed interpolation, so this check stops the remaining files.
               if(isCancelled())
               {
                  Segy.SegyClose();
                  return null;
               }

               // Only files that were actually edited get the edit flag, written using the
               // configured text header format.
               if(EditFlag)
                  Segy.SetEditFlag(defaults.GetTextHeaderFormat());

               Segy.SegyClose();
            }
         }

         return null;
      }

      /**
       * For one file the range is clamped into 1 to the trace count; with 500 traces, start 10 and
       * end 900, EndTrace becomes 500 and the result is 491. With several files every file is
       * edited in full.
       */
      private int GetSegyNtr(Segy_2 sgy)
      {
         if(Nfiles == 1)
         {
            EndTrace   = Math.min(sgy.NumberOfTraces(), EndTrace);
            EndTrace   = Math.max(1, EndTrace);
            StartTrace = Math.min(sgy.NumberOfTraces(), StartTrace);
            StartTrace = Math.max(1, StartTrace);
         }
         else
         {
            StartTrace = 1;
            EndTrace = sgy.NumberOfTraces();
         }

         return EndTrace - StartTrace + 1;
      }

      /**
       * History is looked up by file path; it is handed back to the collection after the
       * operation, even when the operation cancelled or no label matched.
       */
      private void EditFile(Segy_2 Segy)
      {
         History hist = Histories.GetHistory(Segy.GetFilePath(), AllowUndo);

         if(Label.equals("Zero Edit Byte"))
            Clear(Segy, hist);

         else if(Label.equals("Interpolate"))
            Interp(Segy, hist);

         else if(Label.equals("Copy to"))
            CopyTo(Segy, hist);

         else if(Label.equals("Scale by"))
            ScaleBy(Segy, hist);

         else if(Label.equals("Bias by"))
            BiasBy(Segy, hist);

         else if(Label.equals("Scale SPs * 1000"))
            Spx1000(Segy, hist);

         else if(Label.equals("Reformat"))
            Reformat(Segy, hist);

         else if(Label.equals("Write Nsamps/Srate"))
            WriteNsampsSrate(Segy, hist);

         else if(Label.equals("Set SeisX PRA"))
            SeisxPra(Segy, hist);

         else if(Label.equals("Assign CDP Nos."))
            CdpFill(Segy, hist);

         else if(Label.equals("Search & Replace"))
            Replace(Segy, hist);

         else if(Label.equals("Overwrite"))
            Overwrite(Segy, hist);

         Histories.AddHistory(hist);
      }
      
      /**
       * Reads every value in the range, interpolates the whole array at once, and then writes it
       * back; only the write pass advances progress.
       */
      private void Interp(Segy_2 Segy, History hist)
      {
         boolean Smooth;
         double[] values = new double[SegyNtr];

         // The operation is registered with History before any write; if History reports
         // cancellation, nothing is written to the file.
         hist.AddOperation("Interp", Segy, EditByte, GetTraceRange(Segy));

         if(hist.IsCancelled())
         {
            cancel(true);
            return;
         }

         for(int i=0; i<SegyNtr; i++)
         {
            if(ProgMn.isCanceled())
            {
               Segy.SegyClose();
               cancel(true);
               return;
            }

            values[i] = Segy.ReadSegyValue(TRACE, Format, EditByte, StartTrace+i);
         }

         // Smoother interpolation for these header bytes
         Smooth   = EditByte==73 || EditByte==81 ||
                    EditByte==77 || EditByte==85;

         // Header bytes 73, 77, 81 and 85 use the smooth mode; a null result from Interpolate
         // cancels the whole run.
         values = MyArrays.Interpolate(values, Smooth);

         if(values == null)
         {
            cancel(true);
            return;
         }

         for(int i=0; i<SegyNtr; i++)
         {
            if(ProgMn.isCanceled())
            {
               Segy.SegyClose();
               cancel(true);
               return;
            }

            Segy.WriteSegyValue(values[i], TRACE, Format, EditByte, StartTrace+i);
            ++Count;
            // The long multiply avoids int overflow; for example, 50 of 200 traces gives 25
            // percent.
            setProgress((int)((Count * 100L) / NumTraces));
         }
      }
      
      /**
       * Each trace header is read, the edit byte is scaled in the chosen format, and the trace
       * header is written back.
       */
      private void ScaleBy(Segy_2 Segy, History hist)
      {
         hist.AddOperation("Scale by", Segy, EditByte, Scalar, GetTraceRange(Segy));

         if(hist.IsCancelled())
         {
            cancel(true);
            return;
         }

         for(int i=0; i<SegyNtr; i++)
         {
            if(ProgMn.isCanceled())
            {
               Segy.SegyClose();
               cancel(true);
               return;
            }

            Segy.ReadTrace(StartTrace+i);

            switch(Format)
            {
               case SHORT_INT:
                  short svalue = Segy.ReadTraceShort(EditByte);
                  // Integer formats are rounded before narrowing; for example, short 3 with Scalar
                  // 2.5 gives 7.5, which rounds to 8. A result outside the short range wraps in
                  // the cast.
                  Segy.WriteTraceShort(EditByte, (short)(int)Math.round(svalue*Scalar));
                  break;

               case LONG_INT:
                  int ivalue = Segy.ReadTraceInt(EditByte);
                  Segy.WriteTraceInt(EditByte, (int)Math.round(ivalue*Scalar));
                  break;

               case IBM_FLOAT:
                  // The boolean chooses IBM (true) or IEEE (false) float layout; float results are
                  // not rounded.
                  float fvalue = Segy.ReadTraceFloat(EditByte, true);
                  Segy.WriteTraceFloat(EditByte, (float)(fvalue*Scalar), true);
                  break;
                  
               case IEEE_FLOAT:
                  float ifvalue = Segy.ReadTraceFloat(EditByte, false);
                  Segy.WriteTraceFloat(EditByte, (float)(ifvalue*Scalar), false);
                  break;

               case SINGLE_BYTE:
                  byte bvalue = Segy.ReadTraceByte(EditByte);
                  Segy.WriteTraceByte(EditByte, (byte)(int)Math.round(bvalue*Scalar));
                  break;
            }

            // Formats outside the five cases (ASCII, EBCDIC, SEISX) leave the value unchanged, but
            // the trace is still written back and counted.
            Segy.WriteTrace(StartTrace+i);
            ++Count;
            setProgress((int)((Count * 100L) / NumTraces));
         }
      }

      /*
       * Convert shotpoint numbers to shotpoint x 1000 and interpolate.
       * If more than 2 live values then duplicate shotpoints are eliminated
       * and shpoints assumed in forward or reverse order.
       */
      private void Spx1000(Segy_2 Segy, History hist)
      {
         hist.AddOperation("SPx1000", Segy, GetTraceRange(Segy));

         if(hist.IsCancelled())
         {
            cancel(true);
            return;
         }

         // Values are read first so that duplicate shots can be cleared and gaps interpolated
         // across the whole range before anything is written.
         double[] values = new double[SegyNtr];

         for(int i=0; i<SegyNtr; i++)
         {
            if(ProgMn.isCanceled())
            {
               Segy.SegyClose();
               cancel(true);
               return;
            }

            values[i] = Segy.ReadSegyValue(TRACE, Format, EditByte, StartTrace+i);
         }

         // Try to catch and eliminate single repeated shotpoints
         if(MyArrays.LiveValueCount(values) > 2)
         {
            // Runs only with more than two non-zero values; a false result (a single distinct
            // shotpoint) cancels the run.
            if(!ZeroDupShots(values))
            {
               cancel(true);
               return;
            }
         }

         // Scaling comes before interpolation, so gaps are filled on the x1000 values; for
         // example, 101 becomes 101000.
         for(int i=0; i<values.length; i++)
            values[i] *= 1000.0;

         values = MyArrays.Interpolate(values, false);

         if(values == null)
         {
            cancel(true);
            return;
         }

         for(int i=0; i<SegyNtr; i++)
         {
            if(ProgMn.isCanceled())
            {
               Segy.SegyClose();
               cancel(true);
               return;
            }

            Segy.WriteSegyValue(values[i], TRACE, Format, EditByte, StartTrace+i);
            ++Count;
            setProgress((int)((Count * 100L) / NumTraces));
         }
      }

      /**
       * Adds Bias through the format-generic read and write, so the value passes through a double
       * whatever the stored format.
       */
      private void BiasBy(Segy_2 Segy, History hist)
      {
         // Time this operation
         hist.AddOperation("Bias by", Segy, EditByte, Bias, GetTraceRange(Segy));

         if(hist.IsCancelled())
         {
            cancel(true);
            return;
         }

         Date startTime = new Date();
         
         for(int i=0; i<SegyNtr; i++)
         {
            if(ProgMn.isCanceled())
            {
               Segy.SegyClose();
               cancel(true);
               return;
            }

            Segy.ReadTrace(StartTrace+i);
            double value = Segy.ReadTraceValue(EditByte, Format);
            Segy.WriteTraceValue(EditByte, value+Bias, Format);
            Segy.WriteTrace(StartTrace+i);
            
            ++Count;
            setProgress((int)((Count * 100L) / NumTraces));
         }
         
         Date endTime = new Date();
         // Prints the elapsed time in whole seconds to standard output; the integer division drops
         // any fraction.
         System.out.println((endTime.getTime() - startTime.getTime())/1000);
      }

      /**
       * RepOption 0 replaces values greater than Search, 1 less than, 2 equal and 3 not equal; for
       * example, option 0 with Search 10 turns 12 into Replace and leaves 8 alone.
       */
      private void Replace(Segy_2 Segy, History hist)
      {
         hist.AddOperation("Search and Replace ", Segy, EditByte,
                                                GetTraceRange(Segy));

         if(hist.IsCancelled())
         {
            cancel(true);
            return;
         }

         int RepOption      = TheEdit.GetRepOption();
         float Search       = TheEdit.GetSearch();
         float Replace      = TheEdit.GetReplace();

         for(int i=0; i<SegyNtr; i++)
         {
            if(ProgMn.isCanceled())
            {
               Segy.SegyClose();
               cancel(true);
               return;
            }
           
            Segy.ReadTrace(StartTrace+i);
            // The stored value is compared as a double against the float Search, and it is written
            // back for every trace whether or not it changed.
            double value = Segy.ReadTraceValue(EditByte, Format);

            switch(RepOption)
            {
               case 0:
                  if(value > Search)
                     value = Replace;
                  break;

               case 1:
                  if(value < Search)
                     value = Replace;
                  break;

               case 2:
                  if(value == Search)
                     value = Replace;
                  break;

               case 3:
                  if(value != Search)
                     value = Replace;
                  break;
            }

            Segy.WriteTraceValue(EditByte, value, Format);

            Segy.WriteTrace(StartTrace+i);
            ++Count;
            setProgress((int)((Count * 100L) / NumTraces));
         }
      }
      
      /**
       * Copies the value at EditByte into CopyByte in the same format, within each trace of the
       * range.
       */
      private void CopyTo(Segy_2 Segy, History hist)
      {
         hist.AddOperation("Copy to", Segy, CopyByte, EditByte, GetTraceRange(Segy));

         if(hist.IsCancelled())
         {
            cancel(true);
            return;
         }

         for (int i=0; i<SegyNtr; i++) 
         {
            if(ProgMn.isCanceled())
            {
               Segy.SegyClose();
               cancel(true);
               return;
            }

           Segy.ReadTrace(StartTrace+i);
           double value = Segy.ReadTraceValue(EditByte, Format);
           Segy.WriteTraceValue(CopyByte, value, Format);

           Segy.WriteTrace(StartTrace+i);
           ++Count;
           setProgress((int)((Count * 100L) / NumTraces));
         }
      }

      /**
       * Rewrites the same byte position from Format into the format picked in the dialog; for
       * example, a 32-bit integer 42 becomes IEEE float 42.0.
       */
      private void Reformat(Segy_2 Segy, History hist)
      {
         int newFormat = TheEdit.GetFormat2();

         hist.AddOperation("Reformat", Segy, EditByte, Format, newFormat, GetTraceRange(Segy));

         if(hist.IsCancelled())
         {
            cancel(true);
            return;
         }

         for(int i=0; i<SegyNtr; i++)
         {
            if(ProgMn.isCanceled())
            {
               Segy.SegyClose();
               cancel(true);
               return;
            }

            Segy.ReadTrace(StartTrace+i);
            double value = Segy.ReadTraceValue(EditByte, Format);
            Segy.WriteTraceValue(EditByte, value, newFormat);
            Segy.WriteTrace(StartTrace+i);
            ++Count;
            setProgress((int)((Count * 100L) / NumTraces));
         }
      }

      private void SeisxPra(Segy_2 Segy, History hist)
      {
         // A file not in SeisX format is reported and skipped, and the worker carries on with the
         // next file.
         if(!Segy.IsSeisx())
         {
            JOptionPane.showMessageDialog(MyParent, Segy.GetFilePath() + 
                                         " not in SeisX format. Continuing",
                                         "Seisx PRA", JOptionPane.INFORMATION_MESSAGE);
            return;
         }

         hist.AddOperation("Seisx PRA", Segy, GetTraceRange(Segy));

         if(hist.IsCancelled())
         {
            cancel(true);
            return;
         }

         // The times are turned into sample indices; for example, a start time of 100 with
         // SampleRate 4000 gives 25. The window length passed on is EndWind minus StartWind.
         int StartWind = TheEdit.GetStartTime()*1000/Segy.SampleRate();
         int EndWind   = TheEdit.GetEndTime()*1000/Segy.SampleRate();

         SegyPeakRmsAvg pra = new SegyPeakRmsAvg(Segy, 1, 
                    Segy.NumberOfTraces(), StartWind, EndWind - StartWind);

         // A second handle on the same path does the writing, while pra holds the results it took
         // from Segy; this method covers every trace, not only the main-window range.
         Segy_2 Segyout = new Segy_2(Segy.GetFilePath(), true);

         for(int i=0; i<Segy.NumberOfTraces(); i++)
         {
            if(ProgMn.isCanceled())
            {
               Segy.SegyClose();
               Segyout.SegyClose();
               cancel(true);
               return;
            }

            Segyout.ReadTrace(i+1);
            // Peak, average and rms go into the trace header as IEEE floats, and the trace flag as
            // a short.
            Segyout.WriteTraceFloat(161, pra.GetTracePeak(i),false);
            Segyout.WriteTraceFloat(165, pra.GetTraceAvg(i), false);
            Segyout.WriteTraceFloat(169, pra.GetTraceRms(i), false);
            Segyout.WriteTraceShort(29, (short)pra.GetTraceFlag(i));
            Segyout.WriteTrace(i+1);

            ++Count;
            setProgress((int)((Count * 100L) / NumTraces));
         }

         Segyout.ReadBinaryHeader();
         // The binary header gets the window times times 1000 and the overall peak, average and
         // rms; only Segyout is closed here, and Segy is closed by the caller.
         Segyout.WriteBinaryFloat(101,TheEdit.GetStartTime()*1000,false);
         Segyout.WriteBinaryFloat(105, TheEdit.GetEndTime()*1000, false);
         Segyout.WriteBinaryFloat(109, pra.GetPeak(), false);
         Segyout.WriteBinaryFloat(113, pra.GetAvg(), false);
         Segyout.WriteBinaryFloat(117, pra.GetRms(), false);
         Segyout.WriteBinaryHeader();
         Segyout.CloseSegy();
      }

      /**
       * Copies the file's own sample count and sample rate into every trace header, ignoring the
       * trace range and the edit byte.
       */
      private void WriteNsampsSrate(Segy_2 Segy, History hist)
      {
         short srate = (short)Segy.SampleRate();
         int nsamps  = Segy.SamplesPerTrace();

         hist.AddOperation("Insert Nsamps / Srate", Segy, GetTraceRange(Segy));

         if(hist.IsCancelled())
         {
            cancel(true);
            return;
         }

         for(int i=0; i<Segy.NumberOfTraces(); i++)
         {
            if(ProgMn.isCanceled())
            {
               Segy.SegyClose();
               cancel(true);
               return;
            }

            Segy.ReadTrace(i+1);
            // Written as an unsigned short, so sample counts up to 65535 fit.
            Segy.WriteTraceUnsignedShort(115, nsamps);
            Segy.WriteTraceShort(117, srate);
            Segy.WriteTrace(i+1);

            ++Count;
            setProgress((int)((Count * 100L) / NumTraces));
         }
      }
      
      /**
       * Writes zero in the current format directly, with no read, to every trace in the range.
       */
      private void Clear(Segy_2 Segy, History hist)
      {
         double value = 0.0;

         hist.AddOperation("Clear", Segy, EditByte, GetTraceRange(Segy));

         if(hist.IsCancelled())
         {
            cancel(true);
            return;
         }

         for(int i=0; i<SegyNtr; i++)
         {
            if(ProgMn.isCanceled())
            {
               Segy.SegyClose();
               cancel(true);
               return;
            }

            Segy.WriteSegyValue(value, TRACE, Format, EditByte, StartTrace+i);
            ++Count;
            setProgress((int)((Count * 100L) / NumTraces));
         }
      }

      /**
       * Numbers every trace in the file from 1 upward at byte 21 as an int, regardless of the
       * trace range or the edit byte.
       */
      private void CdpFill(Segy_2 Segy, History hist)
      {
         int ntrs = Segy.NumberOfTraces();

         hist.AddOperation("CdpFill", Segy, EditByte, GetTraceRange(Segy));

         if(hist.IsCancelled())
         {
            cancel(true);
            return;
         }

         for (int i=0; i<ntrs; i++) 
         {
            if(ProgMn.isCanceled())
            {
               Segy.SegyClose();
               cancel(true);
               return;
            }

            Segy.ReadTrace(i+1);
            Segy.WriteTraceInt(21, i+1);
            Segy.WriteTrace(i+1);

            ++Count;
            setProgress((int)((Count * 100L) / NumTraces));
         }
      }
      
      private void Overwrite(Segy_2 Segy, History hist)
      {
         // A SEISX format is resolved from the file's format code; the resolved value replaces the
         // Format field, so later files use it too.
         if(Format == SEISX)
            Format = TheEdit.SetSeisxFormat(Segy.FormatCode());

         hist.AddOperation("Overwrite", Segy, EditByte, TheEdit.GetCurrentTrace(), null);

         if(hist.IsCancelled())
         {
            cancel(true);
            return;
         }

         // Only the current trace is written and progress is not advanced; FlushHandler pushes the
         // write through before the file is closed.
         Segy.WriteSegyValue(EditValue, TRACE, Format, EditByte, TheEdit.GetCurrentTrace());
         Segy.FlushHandler();
      }

      /**
       * Runs on the event thread after doInBackground returns; get() rethrows cancellation or any
       * exception from the background work.
       */
      @Override
      public void done()
      {
         try
         {
            get();
            ProgMn.close();
            // The current file is reloaded only on success, so the display shows the new header
            // values.
            MyParent.ReloadCurrentFile();
            JOptionPane.showMessageDialog(MyParent, "Trace header edit operation complete",
                                          "Trace header edit",
                                          JOptionPane.INFORMATION_MESSAGE);
         }
         catch(CancellationException ie)
         {
            JOptionPane.showMessageDialog(MyParent, "Trace header edit operation cancelled",
                                          "Trace header edit",
                                          JOptionPane.INFORMATION_MESSAGE);
         }
         catch(Exception ex)
         {
            // Prints how far progress had reached when an exception occurred.
            System.out.println("Count = "+Count+"  NumTraces = "+NumTraces);           
            MyUncaughtExceptionHandler mue = new MyUncaughtExceptionHandler();
            mue.showException(Thread.currentThread(), ex);
         }
      }

      /**
       * Opens every file once before editing begins, so the progress denominator is known up
       * front.
       */
      private int GetNumTraces()
      {
         int ntr=0;
         Segy_2 tmpSegy;

         for(int i=0; i<SegyFiles.size(); i++)
         {
            tmpSegy = new Segy_2((File)SegyFiles.get(i), true);

            if(!tmpSegy.IsReadOnly())
               ntr += tmpSegy.NumberOfTraces();

            tmpSegy.SegyClose();
         }

         return ntr;
      }
   }

   /**
    * Fails if StartTrace is beyond the trace count of any selected file; for example, start 600
    * against a 500-trace file returns false.
    */
   private boolean CheckTraceRanges()
   {
      int ntr;
      Segy_2 sgy;

      for(int i=0; i<SegyFiles.size(); i++)
      {
         sgy = new Segy_2((File)SegyFiles.get(i), true);
         ntr = sgy.NumberOfTraces();
         sgy.SegyClose();

         if(StartTrace > ntr)
            return false;
      }

      return true;
   }

   /**
    * Gives a label only when the start is not 1 and the end is not the file's trace count;
    * otherwise it returns null, which is passed on to History.
    */
   private String GetTraceRange(Segy_2 Segy)
   {
      String range = null;

      if(StartTrace != 1 && EndTrace != Segy.NumberOfTraces())
         range = "  Traces " + StartTrace+" - "+EndTrace;

      return range;
   }

   /**
    * Works on the values in place and returns false only when a single distinct shotpoint is
    * found; zeros left behind are later filled by MyArrays.Interpolate in Spx1000.
    */
   private boolean ZeroDupShots(double[] buffer)
   {
      /*
       Try to catch and eliminate single repeated shotpoints.
       Method assumes shotpoints are in order - forward or reverse.
      */

      int bias=0;
   
      // First live single shotpoint
      int i, j;
      // Advances i to the first non-zero value.
      for(i=0; buffer[i]==0.0 && i<buffer.length; i++);
   
      j = i++;   // Note i++ here not just i
      double psp = buffer[j];   // First shotpoint
   
      // First shotpoint different to psp
      while((buffer[i]==psp || buffer[i]==0.0) && i<buffer.length)
      {
         if(++i == buffer.length)
            break;
      }
   
      // Single shotpoint ?
      if(i == buffer.length)
      {
         JOptionPane.showMessageDialog(MyParent, "Only one non-zero shotpoint in headers",
                            "Error", JOptionPane.ERROR_MESSAGE);
         return false;
      }
   
      // Forward or reverse shot order
      if(buffer[i] < psp)
         bias = 1;
   
      // Clear shotpoint repeats at start of block but leave 1st
      int n = 0;
      while(buffer[n]==psp && buffer[n+1] != 0)            // n+1 in case buffer[0] is first non-zero sp
         buffer[n++] = 0;
   
      // Do the same for the end of block
      int m = buffer.length-1;
      double lsp = buffer[m]; // Last non-zero shotpoint
   
      while(buffer[m]==lsp && buffer[m-1] != 0.0)
         buffer[m--] = 0;
   
      // Makes m an exclusive bound for the loop below.
      m++;
   
      // Eliminate first occurence of any repeated shotpoints and/or insert zeros if
      // shotpoints in forward order.
      for(i=n; i<m; i++)
      {
         if(buffer[i]==psp)
         {
            if(i==0 && bias==1)
               buffer[i] = 0;
            else
               buffer[i-bias] = 0;
         }
         else
            psp = buffer[i];
      }
   
      return true;
   }
}
