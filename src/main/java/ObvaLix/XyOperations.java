/*
 * Dispatches XY coordinate operations on a list of SEG-Y files. The constructor shows a chooser
 * dialog, and if it is confirmed, opens the first file only to read its SeisX flag and then closes
 * it. It then opens whichever operation dialog matches the selected radio button and passes on the
 * caller's arguments together with that flag. All the work happens inside the constructor.
 */
package ObvaLix;

import Segy.Segy_2;

import MeldeBex.MeldeBex_2;

import java.io.File;
import java.util.Vector;

public class XyOperations 
{   
    /**
     * The data-format codes run from 0 to 7 and the section codes below run from 0 to 4, so the
     * two groups overlap and must not be mixed.
     */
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
    
    private Segy_2 PreviewSegy;
    
    public XyOperations( ObvaLix_2 parent, Vector files, boolean flag, HistoryCollection hists, boolean undo, MeldeBex_2 dflts ) 
    {
        XysDlg xysdlg = new XysDlg(parent.GetFrame());
        
        if( xysdlg.Ok )
        {
            // Only the first file is inspected, and its SeisX result is applied to every file
            // handed to the chosen dialog.
            PreviewSegy = new Segy_2((File)files.get(0), true);
            boolean sx = PreviewSegy.IsSeisx(); 
            PreviewSegy.SegyClose();
            
            if( xysdlg.RbCopyXys.isSelected() )
            {
                new XyCopyDlg( parent, files, hists, flag, sx, undo, dflts );
            }
            else if( xysdlg.RbUtmConvert.isSelected() )
            {
                new UtmDlg( parent, files, hists, flag, sx, undo, dflts );
            }
            else if( xysdlg.RbXyShifts.isSelected() )
            {
                new XyShiftsDlg( parent, files, hists, flag, sx, undo, dflts );
            }
            else if( xysdlg.Rb3DXys.isSelected() )
            {
                // The 3D dialog receives a newly opened Segy_2 for the first file instead of the
                // whole file list.
                new Write3DXysDlg( parent, new Segy_2((File)files.get(0), true), hists, flag, sx, undo, dflts );
            }
            else if( xysdlg.RbStatePlane.isSelected() )
            {
                new StatePlaneConversions( parent, files, hists, flag, sx, undo, dflts );
            }
            else    // NAD27 & NAD83 conversion dialog
            {
                // Any selection other than the five checked above ends up here. The boolean
                // argument tells the NAD dialog whether the NAD27/NAD83 conversion button was the
                // one selected.
                new SegyNadDlg( parent, files, hists, flag, sx, undo, dflts, xysdlg.RbNad2783Convert.isSelected() );
            }
        }
    }
}
