/*
 * Applies one binary-header edit, chosen by the label string, to every Segy_2 file in the list.
 * The constructor copies the format, byte offset and value from the Edit once. It then opens each
 * file in turn, skips read-only ones after a prompt, and passes the rest to EditHeader. EditHeader
 * fetches the file's History, lets the matching operation record itself and write, and then stores
 * the History back. Format is shared across the loop: once a SEISX format is replaced from the
 * first file, later files reuse that value.
 */
package ObvaLix;

import MyUtils.MyVector;

import Segy.Segy_2;

import MeldeBex.MeldeBex_2;

import java.io.File;

import javax.swing.JOptionPane;

public class EditBinaryHeader
{
    //edit value description
    public static final int SHORT_INT	= 0;		//	16 bit Short integer
    public static final int LONG_INT	= 1;		//	32 bit Long integer
    public static final int IBM_FLOAT	= 2;		//	IBM floating point
    public static final int IEEE_FLOAT	= 3;		//	IEEE floating point
    public static final int SINGLE_BYTE	= 4;		//	Signed Single byte
    public static final int EBCDIC		= 5;		//	convert ascii to ebcdic
    public static final int ASCII		= 6;		//	write ascii (convert ebcdic then write)
    public static final int SEISX		= 7;		//  SEISX boolean
  
    //edit type
    public static final int EBCHEAD	= 0;
    public static final int BINARY		= 1;
    public static final int TRACE		= 2;
    public static final int SAMPLES	= 3;
    public static final int BLANK		= 4;
    
    public static final int NO_UNDO = 0;

    private final Edit TheEdit;
    private final ObvaLix_2 MyParent;
    private EditPanel EditBox;
    private final MeldeBex_2 defaults;
    private final boolean EditFlag;
    private final boolean AllowUndo;

    private final MyVector SegyFiles;
    private final HistoryCollection Histories;

    private final String Label;

    private int Format;
    private final int EditByte;
    
    private final double EditValue;

    public EditBinaryHeader(Edit edit, ObvaLix_2 parent,
    					    MyVector files,
    					    HistoryCollection histories,
    					    boolean undo,
    					    MeldeBex_2 dflts,
    					    boolean flag, String label)
	{
    	this.TheEdit = edit;
    	this.MyParent = parent;
    	this.EditBox = MyParent.GetEditBox();
    	this.defaults = dflts;
    	this.EditFlag = flag;
    	this.AllowUndo = undo;
    	this.SegyFiles = files;
    	this.Histories = histories;
    	this.Label = label;
	
    	this.Format = TheEdit.GetFormat();
    	this.EditByte = TheEdit.GetEditByte();
    	this.EditValue = TheEdit.GetEditValue();
    	
	    // The EPSG code is asked for once, before any file is opened, so every file gets the same
	    // code; a returned 0 ends the edit with no file touched.
	    if ( Label.equals("Epsg code...") )
	    {
	    	EpsgDlg epdlg = new EpsgDlg(MyParent);
	    	TheEdit.SetFormat2(epdlg.GetEpsgCode());
	    	epdlg.dispose();
	    	if ( TheEdit.GetFormat2() == 0 )
	    		return;
	    }
	
	    for (int i = 0; i<SegyFiles.size(); ++i)
	    {
		    Segy_2 segy = new Segy_2((File)SegyFiles.get(i),true);
		
		    // check if file is read-only
		    if (segy.IsReadOnly())
		    {
		    	// The file is closed before the prompt, so a skipped file is never left open.
		    	segy.SegyClose();
		    	Object[] options = {"Continue", "Cancel"};
		    	int opt = JOptionPane.showOptionDialog(MyParent,"File  " + segy.GetFilePath() + "" +
			    		  " is read-only." +"\n" + "Skip this file and continue or cancel edit operation.",
			    		  	  "Warning", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null,
						      options, options[0]);
			    // With options {Continue, Cancel}, picking Cancel returns index 1, which equals
			    // NO_OPTION, so the remaining files are left alone; files already edited keep
			    // their changes. Closing the dialog returns CLOSED_OPTION (-1), which counts as
			    // Continue.
			    if (opt == JOptionPane.NO_OPTION)
			        return;
		    }
		    else
		    {
			    EditHeader(segy);
			    // The edit flag is written after the header edit and before the close, so both
			    // changes reach the file together.
			    if ( EditFlag )
			    	segy.SetEditFlag(defaults.GetTextHeaderFormat());
			    
	    	    segy.SegyClose();
		    }
	    }
    }
	
    private void EditHeader(Segy_2 segy)
    {        
    	// A label that matches no branch writes nothing, but the History is still added back at
    	// the end.
    	History hist = Histories.GetHistory(segy.GetFilePath(), AllowUndo);
	    
	    if ( Label.equals("Overwrite") )
	        Overwrite(segy, hist);
	    else if ( Label.equals("SeisX Line/Descrpt") )
	        EditSxLineDescr(segy, hist);
	    else if ( Label.equals("SeisX 3.x -> 4.x") ||
	    		  Label.equals("SeisX 4.x -> 3.x")     )
	        SeisxVersions(segy,Label,hist);
	    else if ( Label.equals("Set Ats") )
	        SetAts(segy,hist);
	    else if ( Label.equals("Epsg code...") )
	        EpsgCode(segy,hist);
	    else if ( Label.equals("LineId...") )
	        EditLineId(segy,hist);
	
		Histories.AddHistory(hist);
	}
	
	private void Overwrite(Segy_2 segy, History hist)
	{
		// SEISX is not a storable format, so it is swapped for the format derived from this file's
		// format code before writing.
		if ( Format == SEISX )
		    Format = TheEdit.SetSeisxFormat(segy.FormatCode());
		
		hist.AddBinaryOperation("Overwrite",segy,EditByte);
		// bytes 21 and 23 hold the samples per trace
		if ( EditByte == 21 || EditByte == 23 )
		{
			// For example, an EditValue of 1500.0 writes the unsigned short 1500; the cast
			// truncates, so 1500.9 also gives 1500. SetSamplesPerTrace keeps the in-memory count
			// in line with the new header value.
			segy.WriteBinaryUnsignedShort(EditByte,(int)EditValue);
			segy.SetSamplesPerTrace((int)EditValue);
		}
		else
			segy.WriteSegyValue(EditValue, BINARY, Format, 
						   		EditByte, segy.GetTrace());
		segy.FlushHandler();
	}
	
	private void SeisxVersions(Segy_2 segy, String button, History hist)
	{
    	// Non-SeisX files are skipped before any history entry is made.
    	if ( !segy.IsSeisx() )
    		return;

        byte[] flag = new byte[1];
        hist.AddBinaryOperation(button,segy);
        if ( button.equals("SeisX 3.x -> 4.x") )
        {
           	flag[0] = 0x5c;
            segy.WriteSeisxFlag(flag);
        }
        else
        {
           	flag[0] = (byte)0x5b;
            segy.WriteSeisxFlag(flag);
        }
		segy.FlushHandler();
	}
	
	private void SetAts(Segy_2 segy, History hist)
	{
		// The special string "Clear ATS" zeroes the field; any other string is written as text
		// starting at binary offset 77.
		if ( TheEdit.GetAtsStr().equals("Clear ATS") )
			ClearAts(segy,hist);
		else
		{
	        MyParent.SetWaitCursor();
	        hist.AddBinaryOperation("Set ATS Flag",segy);
			segy.WriteString(TheEdit.GetAtsStr(), BINARY, 77);
			segy.FlushHandler();
		    MyParent.ResetCursor();
		}
	}

	private void ClearAts(Segy_2 segy, History hist)
	{
        hist.AddBinaryOperation("Clear ATS Flag",segy);

		// The header is read into memory, four shorts at 77, 79, 81 and 83 (bytes 77–84) are
		// zeroed, and the whole header is written back.
		short zeros = (short)0;
		segy.ReadBinaryHeader();
		segy.WriteBinaryShort(77,zeros);
        segy.WriteBinaryShort(79,zeros);
        segy.WriteBinaryShort(81,zeros);
        segy.WriteBinaryShort(83,zeros);
		segy.WriteBinaryHeader();
	}

	private void EpsgCode(Segy_2 segy, History hist)
	{
		// The panel display and the file both take the code chosen in the constructor.
		EditBox.SetEpsgCode(TheEdit.GetFormat2());
		hist.AddBinaryOperation("Set EPSG code",segy);
		segy.SetEpsgCode(TheEdit.GetFormat2());
		segy.FlushHandler();
	}

	private void EditLineId(Segy_2 segy, History hist)
	{
    	LineIdDlg lid = new LineIdDlg(MyParent,segy.GetDevonLineId());
    	
    	boolean Lname = lid.Lname;
    	boolean Fname = lid.Fname;
    	boolean Fdot = lid.Fdot;
    	int Offset = lid.GetOffset();
    	int Size = lid.GetSize();
    	String LineId = null;
    	if ( lid.Enter )
    		LineId = lid.GetLineId();
    	
    	// The sources are checked in a fixed order: header bytes at Offset/Size, then the first
    	// Size characters of the file name, then the file name up to its first dot. Only if none
    	// is chosen does the typed id from Enter remain.
    	if ( Lname )
    		LineId = segy.ReadString(BINARY, Offset, Size);
    	else if ( Fname )
    	{
    		LineId = segy.GetFileName();
    		LineId = LineId.substring(0,Math.min(Size,LineId.length()));
    	}
    	else if ( Fdot )
    	{
    		LineId = segy.GetFileName();
    		if ( LineId.indexOf('.') != -1 )
    			LineId = LineId.substring(0,LineId.indexOf('.'));
    	}		
		if ( LineId != null )
		{
			// The id is padded and then cut to exactly 12 characters; "L1" becomes "L1" plus 10
			// spaces, and a 15-character id loses its last 3.
			LineId = LineId.concat("             ");
			LineId = LineId.substring(0,12);
		}
		hist.AddBinaryOperation("Edit Line Id",segy);
		segy.WriteString(LineId, BINARY, 1);
		EditBox.RefreshLineId(LineId);
		
		if ( EditFlag )
	    	segy.SetEditFlag(defaults.GetTextHeaderFormat());
    	
	}
	
	private void EditSxLineDescr(Segy_2 segy, History hist)
	{
		if ( EditBox.BatchMode(1) )
			JOptionPane.showMessageDialog(MyParent,
                    "This operation will only be performed on the current file.",
                    "No batch option", JOptionPane.INFORMATION_MESSAGE);

		// Look up Description / Line Name Tags
		String Description = segy.ReadString(EBCHEAD, 3120, 80);
		// indexOf(0) looks for the NUL character, so padding after the first NUL is dropped before
		// the dialog shows the text.
		if ( Description.indexOf(0) != -1 )
			Description = Description.substring(0,Description.indexOf(0));

		String LineName = segy.ReadString(BINARY,301,20);
		if ( LineName.indexOf(0) != -1 )
			LineName = LineName.substring(0,LineName.indexOf(0));

		SeisxLineDescr sxlndes = 
			new SeisxLineDescr(MyParent, Description, LineName);
		
		// The history entry is made even when the dialog reports no change.
		hist.AddBinaryOperation("Edit SeisX Line / Description",segy);
		if ( sxlndes.Change )
		{
			// The changes go through a second Segy_2 opened on the same path, and only the checked
			// fields are written.
			Segy_2 segyout = new Segy_2(segy.GetFilePath(),true);            
			if( sxlndes.CkDescription.isSelected() )
				segyout.WriteString(sxlndes.Description, 
		                			EBCHEAD, 3120);
			if( sxlndes.CkLineName.isSelected() )
				segyout.WriteSxLname(sxlndes.LineName);
			segyout.CloseSegy();
		}
	}
}
