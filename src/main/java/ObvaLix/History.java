/*
 * Keeps an undo log for edits to a SEG-Y dataset accessed through Segy_2. Each recorded edit adds
 * a text label to Operations. It also appends a raw byte snapshot of one section to the end of
 * HistoryFile: the 3200-byte EBCDIC header, the 400-byte binary header, every 240-byte trace
 * header, or the sample bytes of a trace range. The snapshot's start offset goes in SeekPt and its
 * trace range in StartTrace and EndTrace. RestoreHeaders reads snapshots back by those offsets,
 * writes them into the Segy_2 object, then drops the restored entry and every later one. Long
 * saves and restores show a cancellable progress bar, and cancellation or trace-level I/O failure
 * is reported through the shared Cancelled flag.
 */
package ObvaLix;

import MyUtils.MyArrays;
import MyUtils.MyProgressMonitor;

import Segy.Segy_2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class History{

   private String FileName;
   /**
    * Labels of recorded edits, oldest first. The prefix of each label ("Ebcdic", "Binary", "Trace
    * Header:", "Sample Data:") is what RestoreHeaders uses to pick a restore path, so new labels
    * must keep one of these prefixes.
    */
   private Vector Operations;
   /**
    * First trace of each snapshot, 1-based. Only RestoreDataSamples reads StartTrace and EndTrace;
    * header entries just hold 1 and 1, or 1 and the trace count.
    */
   private Vector StartTrace;
   /**
    * Last trace of each snapshot, inclusive, so start 10 and end 12 covers three traces.
    */
   private Vector EndTrace;
   /**
    * Byte offset in HistoryFile where each snapshot begins. It is the file length just before that
    * snapshot was appended.
    */
   private Vector SeekPt;
   /**
    * Snapshot store that is only ever appended to. Dropping entries never shrinks it, so the bytes
    * of dropped snapshots stay and new ones are written after them.
    */
   private File HistoryFile;
   /**
    * When false the vectors are never created. Every Add method returns before using them, while
    * the getters and RestoreHeaders need it to be true.
    */
   private boolean AllowUndo;
   /**
    * The values 0 to 3 match the section codes passed to ReadSegy and WriteSegy below: 0 for
    * EBCDIC, 1 for the binary header, 2 for trace headers, 3 for samples.
    */
   public static final int EBCHEAD = 0;
   public static final int BINARY  = 1;
   public static final int TRACE   = 2;
   public static final int SAMPLES = 3;

   /**
    * A progress bar appears only when more than this many traces are processed. For example, 60000
    * traces show a bar updated every 100 traces, while exactly 50000 show none.
    */
   private static final int BigFile = 50000;
   /**
    * Reassigned at the start of every trace or sample save and restore; it stays null when no bar
    * is needed.
    */
   private MyProgressMonitor ProgMon;
   private JFrame MyParent;
   /**
    * Set when a trace or sample save or restore is cancelled or hits an I/O error. It is cleared
    * at the start of each trace or sample Add call; header-only paths leave it alone.
    */
   private boolean Cancelled;

   public History(JFrame parent, File history,String fname,boolean undo){

      MyParent = parent;
      HistoryFile = history;
      FileName = fname;
      AllowUndo = undo;
      ProgMon = null;
      Cancelled = false;

      // The vectors exist only here, which is why every path that touches them first checks
      // AllowUndo.
      if(AllowUndo){
         Operations = new Vector();
         // Entry 0 stands for the unedited file and has no snapshot. So Operations always holds
         // one more entry than SeekPt, and label i+1 pairs with snapshot i.
         Operations.add("Original");
         SeekPt = new Vector();
         StartTrace = new Vector();
         EndTrace = new Vector();
      }
   }

   /**
    * The header bytes come from the caller and are written at whatever length they have, while
    * RestoreEbcdicHeader reads back exactly 3200 bytes.
    */
   protected void AddEbcdicOperation(String button,byte[] header){

      if(!AllowUndo)return;

      Operations.add("Ebcdic Header_"  + button);

      long offset = SaveEbcdicHeader(header);
      SeekPt.add(new Long(offset));
      // Header entries carry 1 and 1 as their trace range, which no restore path reads.
      StartTrace.add(new Integer(1));
      EndTrace.add(new Integer(1));
   }

   /**
    * Reads the current 400-byte binary header from segy itself and appends it as the snapshot.
    */
   protected void AddBinaryOperation(String button,Segy_2 segy){

      if(!AllowUndo)return;

      Operations.add("Binary Header_"  + button);

      long offset = SaveBinaryHeader(segy);
      SeekPt.add(new Long(offset));
      StartTrace.add(new Integer(1));
      EndTrace.add(new Integer(1));
   }

   /**
    * Same as above, but the label also names the edited byte position.
    */
   protected void AddBinaryOperation(String button,Segy_2 segy,int EditByte){

      if(!AllowUndo)return;

      Operations.add("Binary Header_"  + button + " byte " + EditByte);

      long offset = SaveBinaryHeader(segy);
      SeekPt.add(new Long(offset));
      StartTrace.add(new Integer(1));
      EndTrace.add(new Integer(1));
   }

   /**
    * Snapshots all trace headers before adding the entry.
    */
   protected void AddOperation(String button,Segy_2 segy,String range){

      Cancelled = false;
      if(!AllowUndo)return;

      // The range text is appended with no separator, so callers must supply their own leading
      // space or punctuation.
      if(range != null)button += range;
      Operations.add("Trace Header: " + button);
      long offset = SaveTraceHeaders(segy);
      // On cancel the label just added is removed so Operations and SeekPt stay aligned. The
      // partly written bytes stay in the file.
      if(Cancelled){
         Operations.remove(Operations.size() - 1);
         return;
      }
      SeekPt.add(new Long(offset));
      StartTrace.add(new Integer(1));
      EndTrace.add(new Integer(1));

      // For the Seisx PRA button, a second entry holding the binary header is appended right after
      // the trace header entry, so one action yields two undo entries.
      if(button == "Seisx PRA"){
         Operations.add("Binary Header_"  + button);
         offset = SaveBinaryHeader(segy);
         SeekPt.add(new Long(offset));
         StartTrace.add(new Integer(1));
         EndTrace.add(new Integer(1));
      }
   }

   /**
    * byte1 is the header byte position the edit touched. An unmatched button leaves the label
    * empty apart from the range, and RestoreHeaders then falls back to treating it as a trace
    * header entry.
    */
   protected void AddOperation(String button,Segy_2 segy,int byte1,String range){

      Cancelled = false;
      if(!AllowUndo)return;

      String operation = "";
      if(button == "Clear")
         operation = "Trace Header: Clear byte " + byte1;
      else if(button == "Interp")
         operation = "Trace Header: Interpolate byte " + byte1;
      else if(button == "Import User")
         operation = "Trace Header: Import user values to byte " + byte1;
      else if(button == "CdpFill")
         operation = "Trace Header: Write sequential CDPs in byte 21";
      else if(button == "Search and Replace ")
         operation = "Trace Header: Search and replace byte " + byte1;
      if(range != null)operation += range;
      Operations.add(operation);
      long offset = SaveTraceHeaders(segy);
      if(Cancelled){
         Operations.remove(Operations.size() - 1);
         return;
      }
      SeekPt.add(new Long(offset));
      StartTrace.add(new Integer(1));
      // Records the trace count at save time, but RestoreTraceHeaders uses the count at restore
      // time instead.
      EndTrace.add(new Integer(segy.NumberOfTraces()));
   }

   /**
    * For "Copy to", byte2 is the source and byte1 the target. For "UTMs", the two values are the
    * old and new central meridians rather than byte positions.
    */
   protected void AddOperation(String button,Segy_2 segy,int byte1,int byte2,String range){

      Cancelled = false;
      if(!AllowUndo)return;

      String operation = "";
      if(button == "UTMs")
         operation = "Trace Header: Convert UTMs from central meridian " + byte1 + " to " + byte2;
      else if(button == "Copy to")
         operation = "Trace Header: Copy from byte " + byte2 + " to byte " + byte1;
      else if(button == "3D Ln/Xln")
         operation = "Trace Header: Insert Inline in byte " + byte1 + " Xline in byte " + byte2;
      else if(button == "Overwrite")
         operation = "Trace Header: Overwrite byte " + byte1 + " trace " + byte2;
      if(range != null)operation += range;
      Operations.add(operation);
      long offset = SaveTraceHeaders(segy);
      if(Cancelled){
         Operations.remove(Operations.size() - 1);
         return;
      }
      SeekPt.add(new Long(offset));
      StartTrace.add(new Integer(1));
      EndTrace.add(new Integer(segy.NumberOfTraces()));
   }

   /**
    * For HeaderOperations, byte1 picks the arithmetic (0 add, 1 subtract, 2 multiply, 3 divide)
    * and byte2 and byte3 are the operand bytes. For Reformat, byte1 is the field and byte2 and
    * byte3 are the source and target format codes 0 to 4. Any other code leaves that part of the
    * label blank.
    */
   protected void AddOperation(String button,Segy_2 segy,int byte1,int byte2,int byte3,String range){

      Cancelled = false;
      if(!AllowUndo)return;

      String operation = "";
      String form1 = "";
      String form2 = "";
      if(button == "HeaderOperations"){
         switch(byte1){
            case 0:
               operation = "Trace Header: Add contents of byte  " + byte2 + " to contents of byte " + byte3;
               break;
            case 1:
               operation = "Trace Header: Subtract contents of byte  " + byte2 + " from contents of byte " + byte3;
               break;
            case 2:
               operation = "Trace Header: Multiply contents of byte  " + byte2 + " by contents of byte " + byte3;
               break;
            case 3:
               operation = "Trace Header: Divide contents of byte  " + byte2 + " into contents of byte " + byte3;
               break;
            default:
               break;
         }
      }

      // Example: byte1=181, byte2=2, byte3=3 gives "Trace Header: Reformat byte 181 from IBM float
      // to IEEE float".
      if(button == "Reformat"){
         switch(byte2){
            case 0:
               form1 = " from 16 bit integer ";
               break;
               
            case 1:
               form1 = " from 32 bit integer ";
               break;
               
            case 2:
               form1 = " from IBM float ";
               break;
               
            case 3:
               form1 = " from IEEE float ";
               break;
               
            case 4:
               form1 = " from 8 bit integer ";
               break;
            default:
               break;
          }
          switch(byte3){
            case 0:
               form2 = "to 16 bit integer";
               break;
               
            case 1:
               form2 = "to 32 bit integer";
               break;
               
            case 2:
               form2 = "to IBM float";
               break;
               
            case 3:
               form2 = "to IEEE float";
               break;
               
            case 4:
               form2 = "to 8 bit integer";
               break;
            default:
               break;
          }
          operation = "Trace Header: Reformat byte " + byte1 + form1 + form2;
      }
      if(range != null)operation += range;
      Operations.add(operation);
      long offset = SaveTraceHeaders(segy);
      if(Cancelled){
         Operations.remove(Operations.size() - 1);
         return;
      }
      SeekPt.add(new Long(offset));
      StartTrace.add(new Integer(1));
      EndTrace.add(new Integer(segy.NumberOfTraces()));
   }

   /**
    * flt1 is printed with Java's default double formatting, so a scale of 2 appears as "2.0".
    */
   protected void AddOperation(String button,Segy_2 segy,int byte1,double flt1,String range){

      Cancelled = false;
      if(!AllowUndo)return;

      String operation = "";
      if(button == "Scale by")
         operation = "Trace Header: Scale byte " + byte1 + " by " + flt1;
      else if(button == "Bias by")
         operation = "Trace Header: Bias byte " + byte1 + " by " + flt1;
      if(range != null)operation += range;
      Operations.add(operation);
      long offset = SaveTraceHeaders(segy);
      if(Cancelled){
         Operations.remove(Operations.size() - 1);
         return;
      }
      SeekPt.add(new Long(offset));
      StartTrace.add(new Integer(1));
      EndTrace.add(new Integer(segy.NumberOfTraces()));
   }

   /**
    * Snapshots only the sample bytes of traces start to end inclusive, not their headers. The
    * range is stored so the restore writes back to the same traces.
    */
   protected void AddSampleOperation(String button,Segy_2 segy,int start,int end){

      Cancelled = false;
      if(!AllowUndo)return;

      String operation = "";
      if(button == "Kill Traces")
         operation = "Sample Data: Kill traces  " + start + " to " + end;
      else if(button == "Fix Samples")
         operation = "Sample Data: Fix bad samples for traces  " + start + " to " + end;
      Operations.add(operation);
      long offset = SaveDataSamples(segy,start,end);
      if(Cancelled){
         Operations.remove(Operations.size() - 1);
         return;
      }
      SeekPt.add(new Long(offset));
      StartTrace.add(new Integer(start));
      EndTrace.add(new Integer(end));
   }

   /**
    * samp appears only in the label; the snapshot still covers whole traces from start to end. For
    * example, start=end=12 saves the samples of trace 12 alone.
    */
   protected void AddSampleOperation(String button,Segy_2 segy,int start,int end,int samp){

      Cancelled = false;
      if(!AllowUndo)return;

      String operation = "";
      if(button == "Overwrite")
         operation = "Sample Data: Overwrite data sample  " + samp + " for trace " + start;
      else if(button == "Interp Samp")
         operation = "Sample Data: Interpolate adjacent samples for sample  " + samp + " for trace " + start;
      Operations.add(operation);
      long offset = SaveDataSamples(segy,start,end);
      if(Cancelled){
         Operations.remove(Operations.size() - 1);
         return;
      }
      SeekPt.add(new Long(offset));
      StartTrace.add(new Integer(start));
      EndTrace.add(new Integer(end));
   }

   /**
    * indx is the number of Operations entries to keep. Example: with [Original, A, B, C] and three
    * snapshots, RemoveOperations(2) leaves [Original, A] and one snapshot.
    */
   private void RemoveOperations(int indx){

      if(!AllowUndo)return;
      Operations.setSize(indx);
      SeekPt.setSize(indx - 1);
      StartTrace.setSize(indx - 1);
      EndTrace.setSize(indx - 1);
   }

   /**
    * Returns the labels in recording order, with "Original" first.
    */
   protected String[] GetOperations(){

      String[] opers = new String[Operations.size()];
      return (String[])Operations.toArray(opers);
   }

   /**
    * Returns the live vector itself, so changes made by the caller alter the history.
    */
   protected Vector GetOperationsVector(){

      return Operations;
   }

   protected String GetFileName(){

      return FileName;
   }

   /**
    * The count includes "Original", so the number of undoable entries is one less.
    */
   protected int GetCount(){

      return Operations.size();
   }

   /**
    * indx is a snapshot index, so the entry being undone is label indx+1. An empty history does
    * nothing.
    */
   protected void RestoreHeaders(Segy_2 segy,int indx){

      if(SeekPt.size() == 0)return;

      int header = TRACE;
      String oper = (String)Operations.get(indx + 1);
      if(indx == 0){
         oper = (String)Operations.get(indx + 1);
         if(oper.startsWith("Ebcdic"))
            header = EBCHEAD;
         else if(oper.startsWith("Binary"))
            header = BINARY;
         else if(oper.startsWith("Sample Data:"))
            header = SAMPLES;
         else if(oper.startsWith("Trace Header:"))
            header = TRACE;
      }else if(oper.startsWith("Ebcdic"))
         header = EBCHEAD;
      else if(oper.startsWith("Binary"))
         header = BINARY;
      else if(oper.startsWith("Sample Data:"))
         header = SAMPLES;
      else if(oper.startsWith("Trace Header:"))
         header = TRACE;

      // After restoring its own snapshot, each branch scans the later entries. It restores the
      // earliest later snapshot of each other header kind and every later sample snapshot, in
      // recording order. Later entries of the same header kind as the one undone are skipped.
      boolean Eb,Tr,Bin;

      if(header == TRACE){
         RestoreTraceHeaders(segy,indx);

         if(oper.compareTo("Seisx PRA") == 0){
            indx++;
            RestoreBinaryHeader(segy,indx);
         }

         Eb = false;
         Bin = false;
         // i indexes Operations, so i - 1 is the matching snapshot index.
         for(int i = indx + 1;i < Operations.size();i++){
            oper = (String)Operations.get(i);
            if(!Eb && oper.startsWith("Ebcdic")){
               RestoreEbcdicHeader(segy,i - 1);
               Eb = true;
            }else if(!Bin && oper.startsWith("Binary")){
               RestoreBinaryHeader(segy,i - 1);
               Bin = true;
            }else if(oper.startsWith("Sample Data:"))
               RestoreDataSamples(segy,i - 1);
         }
      }else if(header == BINARY){
         RestoreBinaryHeader(segy,indx);
         Tr = false;
         Eb = false;
         for(int i = indx + 1;i < Operations.size();i++){
            oper = (String)Operations.get(i);
            if(!Tr && oper.startsWith("Trace Header:")){
               RestoreTraceHeaders(segy,i - 1);
               
               if(oper.compareTo("Seisx PRA") == 0){
                  indx++;
                  RestoreBinaryHeader(segy,indx);
               }

               Tr = true;
            }else if(!Eb && oper.startsWith("Ebcdic")){
               RestoreEbcdicHeader(segy,i - 1);
               Eb = true;
            }else if(oper.startsWith("Sample Data:")){
               RestoreDataSamples(segy,i - 1);
            }
          }
      }else if(header == EBCHEAD){
         RestoreEbcdicHeader(segy,indx);
         Tr = false;
         Bin = false;
         for(int i = indx + 1;i < Operations.size();i++){
            oper = (String)Operations.get(i);
            if(!Tr && oper.startsWith("Trace Header:")){
               RestoreTraceHeaders(segy,i - 1);
               if(oper.compareTo("Seisx PRA") == 0){
                  indx++;
                  RestoreBinaryHeader(segy,indx);
               }
               Tr = true;
            }else if(!Bin && oper.startsWith("Binary")){
               RestoreBinaryHeader(segy,i - 1);
               Bin = true;
            }else if(oper.startsWith("Sample Data:")){
               RestoreDataSamples(segy,i - 1);
            }
          }
      }else if(header == SAMPLES){
         RestoreDataSamples(segy,indx);
         Tr = false;
         Eb = false;
         Bin = false;
         for(int i = indx + 1;i < Operations.size();i++){
            oper = (String)Operations.get(i);
            if(!Tr && oper.startsWith("Trace Header:")){
               RestoreTraceHeaders(segy,i - 1);
               if(oper.compareTo("Seisx PRA") == 0){
                  indx++;
                  RestoreBinaryHeader(segy,indx);
               }
               Tr = true;
            }else if(!Eb && oper.startsWith("Ebcdic")){
               RestoreEbcdicHeader(segy,i - 1);
               Eb = true;
            }else if(!Bin && oper.startsWith("Binary")){
               RestoreBinaryHeader(segy,i - 1);
               Bin = true;
            }else if(oper.startsWith("Sample Data:")){
               RestoreDataSamples(segy,i - 1);
            }
          }
      }
      // Drops the restored entry and all later ones. For example, undoing indx=1 keeps "Original"
      // and the first edit only.
      RemoveOperations(indx + 1);
   }

   /**
    * Reads 240 bytes per trace in order, from trace 1 to the current trace count. This assumes the
    * count has not changed since the snapshot was saved.
    */
   private void RestoreTraceHeaders(Segy_2 segy,int indx){

      long seekpt = ((Long)SeekPt.get(indx)).longValue();
      byte tbuff[] = new byte[240];
      int ct = segy.GetTrace();
      RandomAccessFile histfile = null;

      try{
         histfile = new RandomAccessFile(HistoryFile,"r");
         histfile.seek(seekpt);
         int ntr = segy.NumberOfTraces();
         boolean bigfile = ntr > BigFile;
         ProgMon = null;
         if(bigfile){
            ProgMon = new MyProgressMonitor(MyParent,1,"Restore trace headers");
            ProgMon.ShowBar(0,true);
            ProgMon.SetRange(0,1,ntr);
            ProgMon.SetString(0,"Restoring trace headers");
            ProgMon.setVisible(true);
         }
         for(int i = 0;i < ntr;i++){
            histfile.read(tbuff);
            segy.SetTrace(i + 1);
            segy.WriteSegy(2,tbuff);
            if(bigfile && (i % 100) == 0 && ProgMon != null)ProgMon.SetValue(0,i + 1);
            // A cancel returns with the earlier traces already rewritten and Cancelled set.
            if(ProgMon != null && ProgMon.IsCancelled()){
               JOptionPane.showMessageDialog(MyParent,"Trace header restore halted by user.","History",JOptionPane.INFORMATION_MESSAGE);
               histfile.close();
               Cancelled = true;
               ProgMon.setVisible(false);
               return;
            }
         }

         histfile.close();
         if(ProgMon != null)ProgMon.setVisible(false);
         // The trace pointer is put back and the handler flushed only when the loop finishes.
         segy.SetTrace(ct);
         segy.FlushHandler();
      }catch(IOException e){
         JOptionPane.showMessageDialog(MyParent,e,"Error",JOptionPane.ERROR_MESSAGE);
         if(ProgMon != null)ProgMon.setVisible(false);
         Cancelled = true;
         return;
       }
   }

   /**
    * Appends 240 bytes per trace, so 1000 traces take 240000 bytes. On cancel or error it returns
    * 0 with Cancelled set. Callers test Cancelled rather than the result, since 0 is also the
    * valid offset of the first snapshot.
    */
   private long SaveTraceHeaders(Segy_2 segy){

      byte tbuff[] = new byte[240];
      long indx = 0;
      int ct = segy.GetTrace();

      try{

         int ntr = segy.NumberOfTraces();
         boolean bigfile = ntr > BigFile;
         ProgMon = null;
         if(bigfile){
            ProgMon = new MyProgressMonitor(MyParent,1,"Save trace headers");
            ProgMon.ShowBar(0,true);
            ProgMon.SetRange(0,1,segy.NumberOfTraces());
            ProgMon.SetString(0,"Saving trace headers");
            ProgMon.setVisible(true);
         }

         RandomAccessFile histfile = new RandomAccessFile(HistoryFile,"rw");
         // Starting at the current end keeps every earlier snapshot intact at its recorded offset.
         indx = histfile.length();
         histfile.seek(indx);

         for(int i = 0;i < segy.NumberOfTraces();i++){
            segy.SetTrace(i + 1);
            segy.ReadSegy(2,tbuff);
            histfile.write(tbuff);
            if(bigfile && (i % 100) == 0 && ProgMon != null)ProgMon.SetValue(0,i + 1);
            if(ProgMon != null && ProgMon.IsCancelled()){
               JOptionPane.showMessageDialog(MyParent,"Trace header save halted by user.","History",JOptionPane.INFORMATION_MESSAGE);
               histfile.close();
               Cancelled = true;
               ProgMon.setVisible(false);
               return 0;
            }
         }

         histfile.close();
         if(ProgMon != null)ProgMon.setVisible(false);
       }catch(IOException e){
         JOptionPane.showMessageDialog(MyParent,e,"Error",JOptionPane.ERROR_MESSAGE);
         if(ProgMon != null)ProgMon.setVisible(false);
         Cancelled = true;
         return 0;
      }
      // Restores the trace pointer that the loop moved.
      segy.SetTrace(ct);
      return indx;
   }

   /**
    * Each trace's sample block is BytesPerTrace minus the 240-byte header. It must have the same
    * size as when saved, or the reads fall out of step with the snapshot.
    */
   private void RestoreDataSamples(Segy_2 segy,int indx){

      long seekpt = ((Long)SeekPt.get(indx)).longValue();
      int start = ((Integer)StartTrace.get(indx)).intValue();
      int end = ((Integer)EndTrace.get(indx)).intValue();
      byte sbuff[] = new byte[segy.BytesPerTrace() - 240];
      int ct = segy.GetTrace();
      RandomAccessFile histfile = null;

      try{
         histfile = new RandomAccessFile(HistoryFile,"r");
         histfile.seek(seekpt);
         int ntr = (end - start + 1);
         boolean bigfile = ntr > BigFile;
         ProgMon = null;
         if(bigfile){
            ProgMon = new MyProgressMonitor(MyParent,1,"Restore data samples");
            ProgMon.ShowBar(0,true);
            ProgMon.SetRange(0,1,ntr);
            ProgMon.SetString(0,"Restoring data samples");
            ProgMon.setVisible(true);
         }
         for(int i = start;i <= end;i++){
            histfile.read(sbuff);
            segy.SetTrace(i);
            segy.WriteSegy(3,sbuff);
            if(bigfile && (i % 100) == 0 && ProgMon != null)ProgMon.SetValue(0,i + 1);
            if(ProgMon != null && ProgMon.IsCancelled()){
               JOptionPane.showMessageDialog(MyParent,"Data samples restore halted by user.","History",JOptionPane.INFORMATION_MESSAGE);
               histfile.close();
               Cancelled = true;
               ProgMon.setVisible(false);
               return;
            }
            // mark the trace dead (2) when no live samples remain, live (1) otherwise
            short flag = 1;
            if(MyArrays.LiveValueCount(sbuff) == 0)flag = 2;
            // The flag is stored as a short at header position 29 of trace i, after the samples
            // themselves are written.
            segy.ReadTrace(i);
            segy.WriteTraceShort(29,flag);
            segy.WriteTrace(i);
         }

         histfile.close();
         if(ProgMon != null)ProgMon.setVisible(false);
         segy.SetTrace(ct);
         segy.FlushHandler();
      }catch(IOException e){
         JOptionPane.showMessageDialog(MyParent,e,"Error",JOptionPane.ERROR_MESSAGE);
         if(ProgMon != null)ProgMon.setVisible(false);
         Cancelled = true;
         return;
      }
   }

   /**
    * Appends one sample block per trace from start to end. Start 10 and end 12 write three blocks
    * of BytesPerTrace - 240 bytes each.
    */
   private long SaveDataSamples(Segy_2 segy,int start,int end){

      byte sbuff[] = new byte[segy.BytesPerTrace() - 240];
      long indx = 0;
      int ct = segy.GetTrace();

      try{

         int ntr = (end - start + 1);
         boolean bigfile = ntr > BigFile;
         ProgMon = null;
         if(bigfile){
            ProgMon = new MyProgressMonitor(MyParent,1,"Save data samples");
            ProgMon.ShowBar(0,true);
            ProgMon.SetRange(0,1,ntr);
            ProgMon.SetString(0,"Saving data samples");
            ProgMon.setVisible(true);
         }

         RandomAccessFile histfile = new RandomAccessFile(HistoryFile,"rw");
         indx = histfile.length();
         // Appending at the end keeps earlier snapshot offsets valid.
         histfile.seek(indx);

         for(int i = start;i <= end;i++){
            segy.SetTrace(i);
            segy.ReadSegy(3,sbuff);
            histfile.write(sbuff);
            if(bigfile && (i % 100) == 0 && ProgMon != null)ProgMon.SetValue(0,i + 1);
            if(ProgMon != null && ProgMon.IsCancelled()){
               JOptionPane.showMessageDialog(MyParent,"Data samples save halted by user.","History",JOptionPane.INFORMATION_MESSAGE);
               histfile.close();
               Cancelled = true;
               ProgMon.setVisible(false);
               return 0;
            }
         }

         histfile.close();
         if(ProgMon != null)ProgMon.setVisible(false);
       }catch(IOException e){
         JOptionPane.showMessageDialog(MyParent,e,"Error",JOptionPane.ERROR_MESSAGE);
         if(ProgMon != null)ProgMon.setVisible(false);
         Cancelled = true;
         return 0;
      }
      // Restores the trace pointer moved by the loop.
      segy.SetTrace(ct);
      return indx;
   }

   /**
    * Reads 3200 bytes at the stored offset. On an I/O error it shows a dialog and leaves segy
    * unchanged without setting Cancelled.
    */
   private void RestoreEbcdicHeader(Segy_2 segy,int indx){

      long seekpt = ((Long)SeekPt.get(indx)).longValue();
      byte tbuff[] = new byte[3200];
      RandomAccessFile histfile;

      try{
         histfile = new RandomAccessFile(HistoryFile,"r");
         histfile.seek(seekpt);
         histfile.read(tbuff);
         histfile.close();
      }catch(IOException e){
         JOptionPane.showMessageDialog(MyParent,e,"Error",JOptionPane.ERROR_MESSAGE);
         return;
      }

      segy.WriteSegy(0,tbuff);
      segy.FlushHandler();
   }

   /**
    * Returns the offset where the header was appended, or 0 after an error dialog.
    */
   private long SaveEbcdicHeader(byte[] header){

      long indx = 0;
      try{
         RandomAccessFile histfile = new RandomAccessFile(HistoryFile,"rw");
         indx = histfile.length();
         histfile.seek(indx);
         histfile.write(header);
         histfile.close();
       }catch(IOException e){
         JOptionPane.showMessageDialog(MyParent,e,"Error",JOptionPane.ERROR_MESSAGE);
         return 0;
      }
      return indx;
   }

   /**
    * Reads the 400-byte binary header snapshot and writes it back through section code 1.
    */
   private void RestoreBinaryHeader(Segy_2 segy,int indx){

      long seekpt = ((Long)SeekPt.get(indx)).longValue();
      byte tbuff[] = new byte[400];
      RandomAccessFile histfile;

      try{
         histfile = new RandomAccessFile(HistoryFile,"r");
         histfile.seek(seekpt);
         histfile.read(tbuff);
         histfile.close();
      }catch(IOException e){
         JOptionPane.showMessageDialog(MyParent,e,"Error",JOptionPane.ERROR_MESSAGE);
         return;
      }

      segy.WriteSegy(1,tbuff);
      segy.FlushHandler();
   }

   /**
    * The header is read from segy before the file is opened, so a failed open still leaves segy
    * untouched.
    */
   private long SaveBinaryHeader(Segy_2 segy){

      byte[] buff = new byte[400];
      segy.ReadSegy(1,buff);

      long indx = 0;
      try{
         RandomAccessFile histfile = new RandomAccessFile(HistoryFile,"rw");
         indx = histfile.length();
         histfile.seek(indx);
         histfile.write(buff);
         histfile.close();
       }catch(IOException e){
         JOptionPane.showMessageDialog(MyParent,e,"Error",JOptionPane.ERROR_MESSAGE);
         return 0;
      }
      return indx;
   }

   /**
    * Only meaningful after a trace or sample Add call or a restore, since header-only operations
    * never change the flag.
    */
   public boolean IsCancelled(){

      return Cancelled;
   }
}
