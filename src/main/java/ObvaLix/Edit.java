package ObvaLix;

import MyUtils.MyVector;

import Segy.Segy_2;

import MeldeBex.MeldeBex_2;

/**
 * <p>Title: ObvaLix </p>
 * <p>Description: Encode parameters for editing SEG-Y files
* <br>EBCDIC, BINARY, TRACE, SAMPLES, BLANK View</p>
 */

public class Edit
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

    private int EditByte;
    private double EditValue;
    private int StartTrace;
    private int EndTrace;
    private int CurrentTrace;
    private int CopyByte;
    private double Scalar;
    private float Bias;
    private int StartTime;
    private int EndTime;
    private String AtsStr;

    private int View;
    private int Format;
    private int Format2;
    private float Search, Replace;
    private int RepOption;
    private MeldeBex_2 defaults;

/**
 * Constructor
 * @param segy the Segy file
 * @param view the view
 * @param format data format
 * @param parent ObvaLix
 * @param editbyte the edit byte cursor
 * @param dflts MeldeBex
 */

    public Edit(Segy_2 segy, int view, int format, ObvaLix_2 parent, int editbyte,
        MeldeBex_2 dflts)
    {
        View = view;
        Format = format;
        EditByte = editbyte;
        StartTrace = (int)1;
        EndTrace = segy.NumberOfTraces();
        CopyByte = 17;
        Scalar = 1;
        Bias = 0;
        defaults = dflts;
        GetEditValue(segy);//get default edit value
    }

    protected void SetDefaults(MeldeBex_2 dflts)
    {
        this.defaults = dflts;
    }

/**
 * Show EditTraceHeader dialog
 * @param parent ObvaLix
 * @param files MyVector Array of open file names
 * @param histories HistoryCollection for Undos
 * @param flag passed on to the dialog
 * @param dflts MeldeBex
 * @param undo allowundo boolean
 * @param label passed on to the dialog
 */

    public void EditTraceCommand(ObvaLix_2 parent, MyVector files, HistoryCollection histories,boolean undo,
        MeldeBex_2 dflts, boolean flag, String label)
    {
        new EditTraceHeader(this, parent, files, histories, undo, dflts, flag, label);
    }

/**
 * Show EditBinaryHeader dialog
 * @param parent ObvaLix
 * @param files MyVector Array of open file names
 * @param histories HistoryCollection for Undos
 * @param flag passed on to the dialog
 * @param dflts MeldeBex
 * @param undo allowundo boolean
 * @param label passed on to the dialog
 */

    public void EditBinaryHeaderCommand(ObvaLix_2 parent, MyVector files, HistoryCollection histories,boolean undo,
        MeldeBex_2 dflts, boolean flag, String label)
    {
        new EditBinaryHeader(this, parent, files, histories, true, dflts, flag, label);
    }

/**
 * Show EditEbcdicHeader dialog
 * @param parent ObvaLix
 * @param files MyVector Array of open file names
 * @param histories HistoryCollection for Undos
 * @param flag passed on to the dialog
 * @param dflts MeldeBex
 * @param undo allowundo boolean
 * @param label passed on to the dialog
 */

    public void EditEbcdicCommand(ObvaLix_2 parent, MyVector files, HistoryCollection histories,boolean undo,
        MeldeBex_2 dflts, boolean flag, String label)
    {
        new EditEbcdicHeader(this, parent, files, histories, true, dflts, flag, label);
    }

/**
 * Show EditSampleValues dialog
 * @param parent ObvaLix
 * @param segy the Segy file
 * @param button the operation to perform
 * @param hist History for Undos
 */

    public void EditSamplesCommand(ObvaLix_2 parent, Segy_2 segy, String button, History hist)
    {
        new EditSampleValues(this, parent, segy, button, hist);
    }

/**
 * Get editvalue from byte location for current trace
 * @param segy the Segy file
 */

    public void GetEditValue(Segy_2 segy)
    {
        if(Format == SEISX)
            Format = this.SetSeisxFormat(segy.FormatCode());
        EditValue = segy.ReadSegyValue(View,Format,EditByte,segy.GetTrace()); //default
    }


    public void SetEditValue(double v)
    {
        EditValue = v;
    }

    public double GetEditValue()
    {
        return EditValue;
    }

    public void SetEditByte(int i)
    {
        EditByte = i;
    }

    public int GetEditByte()
    {
        return EditByte;
    }

    public void SetFormat(int f)
    {
        Format = f;
    }

    public int GetFormat()
    {
        return Format;
    }

    public int GetFormat2()
    {
        return Format2;
    }

    public void SetFormat2(int f2)
    {
        Format2 = f2;
    }

    public void SetStartTrace(int t)
    {
        StartTrace = (int)t;
    }

    public int GetStartTrace()
    {
        return StartTrace;
    }

    public void SetEndTrace(int t)
    {
        EndTrace = t;
    }

    public int GetEndTrace()
    {
        return EndTrace;
    }

    public void SetCurrentTrace(int c)
    {
        CurrentTrace = c;
    }

    public int GetCurrentTrace()
    {
        return CurrentTrace;
    }

    public int GetStartTime()
    {
        return StartTime;
    }

    public void SetStartTime(int t)
    {
        StartTime = t;
    }

    public int GetEndTime()
    {
        return EndTime;
    }

    public void SetEndTime(int t)
    {
        EndTime = t;
    }

    public void SetCopyByte(int cb)
    {
        CopyByte = cb;
    }

    public int GetCopyByte()
    {
        return CopyByte;
    }

    public void SetScalar(double s)
    {
        Scalar = s;
    }

    public double GetScalar()
    {
        return Scalar;
    }

    public void SetBias(float b)
    {
        Bias = b;
    }

    public float GetBias()
    {
        return Bias;
    }

    public int GetRepOption()
    {
        return RepOption;
    }

    public void SetRepOption(int r)
    {
        RepOption = r;
    }

    public void SetSearch(float s)
    {
        Search = s;
    }

    public float GetSearch()
    {
        return Search;
    }

    public void SetReplace(float r)
    {
        Replace = r;
    }

    public Float GetReplace()
    {
        return Replace;
    }

    public void SetAtsStr(String s)
    {
        AtsStr = s;
    }

    public String GetAtsStr()
    {
        return AtsStr;
    }

    public void SetView(int v)
    {
        View = v;
    }

    public int GetView()
    {
        return View;
    }

/**
 * Duplicate original Edit object parameters
 * @param edit original Edit object
 */

    public void CloneParameters(Edit edit)
    {
        EditByte = edit.EditByte;
        CopyByte = edit.CopyByte;
        Scalar = edit.Scalar;
        Bias = edit.Bias;
        AtsStr = edit.AtsStr;

        View = edit.View;
        Format = edit.Format;
        Format2 = edit.Format2;
        Search = edit.Search;
        Replace = edit.Replace;
        RepOption = edit.RepOption;
    }

/**
 * Work out the data format to use for a SEISX file
 * @param fcode the format code
 * @return the format for the current view and edit byte
 */

    protected int SetSeisxFormat(int fcode)
    {
        int fmt = SHORT_INT;

        if(View == BINARY)
        {
            if(EditByte < 101)
                fmt = SHORT_INT;
            else if(EditByte > 100 && EditByte < 121)
                fmt = IEEE_FLOAT;
            else if(EditByte > 120 && EditByte < 201)
                fmt = SHORT_INT;
            else if(EditByte > 200 && EditByte < 301)
                fmt = LONG_INT;
            else if(EditByte > 300 && EditByte < 321)
                fmt = ASCII;
            else if(EditByte > 320 && EditByte < 398)
                fmt = LONG_INT;
            else if(EditByte == 398)
                fmt = SHORT_INT;
        }
        else if(View == TRACE)
        {
            if(EditByte == 17 ||EditByte == 81 || EditByte == 85 ||
                EditByte == 161 || EditByte == 165 ||EditByte == 169)
                fmt = IEEE_FLOAT;
            else
                fmt = LONG_INT;
        }
        else if(View == SAMPLES)
        {
            if(fcode == 1 || fcode == 6)
                fmt = IEEE_FLOAT;
            else
                fmt = SHORT_INT;
        }
        return fmt;
    }
}
