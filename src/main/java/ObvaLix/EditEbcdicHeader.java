/*
 * Applies text-header edits, chosen by the label, to Segy_2 files. The constructor opens the first
 * file and branches. It can start a line-name dialog, splice dialog fields into the displayed
 * text, write the displayed text to the first file, or open a multi-file dialog that calls back
 * into EbcdicMultiFileInsert. Otherwise it loops over every file. Each path saves the current 3200
 * header bytes into a History before changing them, and the current file is reloaded afterwards.
 */
package ObvaLix;

import MyUtils.MyVector;

import Segy.Segy_2;

import MeldeBex.MeldeBex_2;

import java.io.File;
import java.util.Arrays;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public class EditEbcdicHeader
{
	//edit value description
    public static final int SHORT_INT	= 0;		//	16 bit Short integer
    public static final int LONG_INT	= 1;		//	32 bit Long integer
    public static final int IBM_FLOAT	= 2;		//	IBM floating point
    public static final int IEEE_FLOAT	= 3;		//	IEEE floating point
    public static final int SINGLE_BYTE	= 4;		//	Signed Single byte
    public static final int EBCDIC	= 5;			//	convert ascii to ebcdic
    public static final int ASCII	= 6;			//	write ascii (convert ebcdic then write)
    public static final int SEISX	= 7;			//  SEISX boolean

	//edit type
    public static final int EBCHEAD	= 0;
    public static final int BINARY	= 1;
    public static final int TRACE	= 2;
    public static final int SAMPLES	= 3;
    public static final int BLANK	= 4;
    
    public static final int NO_UNDO = 0;
    
    protected final ObvaLix_2 MyParent;
    private final Edit TheEdit;
    private final MeldeBex_2 defaults;
    private final boolean EditFlag;
    private final boolean AllowUndo;
	private final MyVector SegyFiles;
	private final HistoryCollection Histories;
	private final String Label;
	private final int Format;

	private EditPanel EditBox;

	public EditEbcdicHeader(	Edit edit, ObvaLix_2 parent,
	    						MyVector files,
	    						HistoryCollection histories,
	    						boolean undo,
	    						MeldeBex_2 dflts,
	    						boolean flag, String label)
	{
		this.TheEdit = edit;
		MyParent = parent;
		EditBox = MyParent.GetEditBox();
		this.defaults = dflts;
		this.EditFlag = flag;
		this.AllowUndo = undo;
		this.SegyFiles = files;
		this.Histories = histories;
		this.Label = label;
		
		Format = TheEdit.GetFormat();
		
		Segy_2 segy = new Segy_2((File)SegyFiles.get(0),true);
	
		if(Label.equals("Insert Linenames"))
            new InsertLnamesInEbheadDlg(MyParent, SegyFiles, Histories,
                                        MyParent.GetAllowUndo(), defaults);
		else if ( Label.equals("Write Encana") )
		{
			String str = MyParent.GetDisplay();
			EncanaEbcdicDlg dlg = new EncanaEbcdicDlg(MyParent, str);
			dlg.setVisible(true);
			if (dlg.Write)
			{
				// Characters 0–84 of the display are kept, Reference and Lname are appended, and
				// then everything from 114 on is added. The display must therefore be at least 114
				// characters long.
				String d2 = str.substring(0,85);
				d2 += dlg.Reference;
				d2 += dlg.Lname;
				d2 += str.substring(114);						// keep previous
				History hist = Histories.GetHistory(segy.GetFilePath(), 
                                              			MyParent.GetAllowUndo());
				String lb;
				// The label passed on decides whether EditEbcdic converts the text to EBCDIC
				// before writing.
				if ( TheEdit.GetFormat() == EBCDIC )
					lb = "Write EBCDIC";
				else
					lb = "Write ASCII";
				EditEbcdic(segy,lb,d2,new SegyDisplay(segy),hist);
				Histories.AddHistory(hist);
			    if ( EditFlag )
			    	segy.SetEditFlag(defaults.GetTextHeaderFormat());
			}
			dlg.dispose();
		}
		else if ( label.equals("Write EBCDIC") ||
				  label.equals("Write ASCII") )
		{
			String str = MyParent.GetDisplay();
			History hist = Histories.GetHistory(segy.GetFilePath(), 
                                          MyParent.GetAllowUndo());
			EditEbcdic(segy,Label,str,new SegyDisplay(segy),hist);
			Histories.AddHistory(hist);
		    if ( EditFlag )
		    	segy.SetEditFlag(defaults.GetTextHeaderFormat());
		}
		else if ( Label.equals("Multi-File Edit") )
			new MultiFileEbEditDlg(this);		 
		else
		{
			for(int i = 0; i < SegyFiles.size(); ++i)
			{
			    segy = new Segy_2((File)SegyFiles.get(i),true);

		        // check if file is read-only
		        if (segy.IsReadOnly())
		        {
		    	    segy.SegyClose();
		            	
		    	    Object[] options = {"Continue", "Cancel"};
		    	    // Cancel returns NO_OPTION (1) and stops the loop; closing the dialog counts
		    	    // as Continue.
		    	    int opt = JOptionPane.showOptionDialog(MyParent,
					    "File  " + segy.GetFilePath() + ""
					        + " is read-only." +"\n"
					        + "Skip this file and continue or cancel edit "
					        + "operation.",
					    "Warning", JOptionPane.DEFAULT_OPTION,
						JOptionPane.WARNING_MESSAGE, null,
						options, options[0]);

			        if (opt == JOptionPane.NO_OPTION)
			            return;
		        }
		        else
		        {
	                {
	        			SegyDisplay disp = new SegyDisplay(segy);
			            History hist = Histories.GetHistory(segy.GetFilePath(),
                    									MyParent.GetAllowUndo());
						// The edit parameters are refreshed from the panel for each file, and the
						// text is rendered from that file's own header, so each file is rewritten
						// from its own content.
						EditBox.GetEditParams(TheEdit);
				        EditEbcdic(segy, label,
                           disp.DisplayToScreen(0,TheEdit.GetFormat()), 
                           disp, hist);
				        Histories.AddHistory(hist);
	                }
	                // For "Set Edit Flag" and "Clear Edit Flag" the flag has already been handled
	                // in EditEbcdic; setting it again here would undo a clear.
	                if ( EditFlag && !Label.endsWith("Edit Flag") )
                        segy.SetEditFlag(defaults.GetTextHeaderFormat());
				    segy.SegyClose();
	            }
	        }
		}
		
		MyParent.ReloadCurrentFile();
	}
	
	private void EditEbcdic(Segy_2 segy, String label, String s, SegyDisplay disp, 
                            History hist)
    {
        byte[] UndoEbcdic = new byte[3200];
    
        // The header as it was before the edit is captured and handed to the History ahead of any
        // write.
        segy.ReadSegy(0,UndoEbcdic);
		hist.AddEbcdicOperation(label,UndoEbcdic);

		if (label.equals("Set Edit Flag"))
        {
            segy.SetEditFlag(defaults.GetTextHeaderFormat()); 
        }
        else if (label.equals("Clear Edit Flag"))
        {
            segy.ClearEditFlag(defaults.GetTextHeaderFormat());
        }
    	else
    	{
    		byte[] ebhead = new byte[3200];
    		int i, j;

            // StringTokenizer treats each separator character as a delimiter and skips empty
            // tokens. Blank lines therefore vanish, and later lines move up a row.
            StringTokenizer st
                = new StringTokenizer(s,System.getProperty("line.separator"));
            // At most 40 lines are used. If fewer are given, the rows left over stay zero bytes.
            for (j = 0; st.hasMoreTokens() && j < 40; j += 1)
            {
                String str = st.nextToken();
                byte[] bbuff = str.getBytes();
                byte[] buff = new byte[80];
                byte blnk = ' ';
                Arrays.fill (buff,blnk);
                // Each line is padded with spaces or cut to 80 bytes; "ABC" becomes ABC plus 77
                // spaces at offset j*80. getBytes uses the platform default charset.
                System.arraycopy (bbuff,0,buff,0,java.lang.Math.min(80, bbuff.length));
                System.arraycopy (buff,0,ebhead,j*80,buff.length);
                if(buff.length < 80)
                {
                    int m = j*80+buff.length;
                    for(i = m; i<(j+1)*80; ++i)
                        ebhead[i] = (byte)' ';
                }
            }
            if ( label.equals("Write EBCDIC") )
                SegyDisplay.Asc2Ebc(ebhead);
            segy.WriteSegy(0,ebhead);
    	}
	    segy.FlushHandler();
    }

	public void EbcdicMultiFileInsert(String[] InsertString, int InsertRow,
										int InsertCol, String label)
	{
		byte[] ebhd = new byte[3200];
		
		for (int i = 0; i < SegyFiles.size(); ++i)
		{
			// The row restarts for each file, so every file gets the same placement.
			int row = InsertRow;
			Segy_2 segy = new Segy_2((File)SegyFiles.get(i),true);

	        // check if file is read-only
	        if (segy.IsReadOnly())
	        {
	    	    segy.SegyClose();
	            	
	    	    Object[] options = {"Continue", "Cancel"};
	    	    int opt = JOptionPane.showOptionDialog(MyParent,
				    "File  " + segy.GetFilePath() + ""
				        + " is read-only." +"\n"
				        + "Skip this file and continue or cancel edit "
				        + "operation.",
				    "Warning", JOptionPane.DEFAULT_OPTION,
					JOptionPane.WARNING_MESSAGE, null,
					options, options[0]);

		        if (opt == JOptionPane.NO_OPTION)
		            return;
	        }
	        else
	        {
				segy.ReadSegy(0,ebhd);
				History hist = Histories.GetHistory(segy.GetFilePath(),
        							MyParent.GetAllowUndo());
				hist.AddEbcdicOperation(label,ebhd);
			
				for ( int j = 0; j < InsertString.length; ++j)
				{
					String str = InsertString[j];
					byte[] bstr = str.getBytes();
					if ( Format == EBCDIC )
						Segy_2.Asc2Ebc(bstr);
					// Each string overwrites only its own bytes and leaves the rest of the row
					// alone. With InsertRow 2 and InsertCol 10, the first string lands at 170 and
					// the second at 250. A string longer than 80 minus InsertCol runs on into the
					// next row.
					System.arraycopy(bstr,0,ebhd,row*80+InsertCol,bstr.length);
					++row;
				}
				segy.WriteSegy(0,ebhd);
				segy.SegyClose();
				Histories.AddHistory(hist);
			}
 		}
 		// The reload runs once, after all files are written, so the display reflects the new
 		// header.
 		MyParent.ReloadCurrentFile();
	}
}
