/*
 * Holds the settings that control how trace records are drawn: display mode, colours, trace
 * spacing, time scale, amplitude scaling windows, annotation byte positions and formats, stripes
 * and timelines. Both record-based constructors store a MeldeBex_2 defaults object first and then
 * call SetParameters, which reads most starting values from it and sizes the scaling window from
 * the Segy_2 record; Seisx records get fixed byte and format overrides. The copy constructor
 * clones every setting but gets its own fresh defaults object. NewSegy should be called whenever a
 * different record is loaded so the scaling window fits that record, and it raises the Updated
 * flag. UpdateDefaults writes a subset of the current settings back into the defaults object.
 */
package TordeZa;

import Segy.Segy_2;

import MeldeBex.MeldeBex_2;

public class TraceDisplayParameters {
//----------------------------------------------------------------------
// DATA FORMATS
//
    public final static int SHORT_INT  = 0;
    public final static int LONG_INT   = 1;
    public final static int IBM_FLOAT  = 2;
    public final static int IEEE_FLOAT = 3;
    public final static int SINGLE_BYTE= 4;
    public final static int EBCDIC     = 5;
    public final static int ASCII      = 6;
    public final static int SEISX      = 7;

//-----------------------------------------------------------------
// TRACE DISPLAY CONTROLS
//
    public final static int EBCHEAD    = 0;
    public final static int BINARY     = 1;
    public final static int TRACE      = 2;
    public final static int SAMPLES    = 3;
    public final static int BLANK      = 4;

    public final static int R2L        = 0;
    public final static int L2R        = 1;

//-----------------------------------------------------------------
// VARIABLE DENSITY DISPLAY CONTROLS
//
    public final static int PEAK       = 0;
    public final static int FIXED      = 1;

    public final static int GREY_SCALE = 0;
    public final static int RED_TO_BLUE= 1;
    public final static int BLUE_TO_RED= 2;
    public final static int RAINBOW    = 3;
    public final static int REVERSE_RAINBOW= 4;
    public final static int BLACK_TO_RED   = 5;
    public final static int RED_TO_BLACK   = 6;

//-----------------------------------------------------------------
// VARIABLE AREA DISPLAY CONTROLS
//
    public final static int GRAY_VA    = 0;
	public final static int BLACK_VA   = 1;

//-----------------------------------------------------------------
// IMAGE ANNOTATION
//
	public final static int IMAGE_ANNOTATION_TRACE  = 0;
	public final static int IMAGE_ANNOTATION_FIRST  = 1;
	public final static int IMAGE_ANNOTATION_SECOND = 2;

//------------------------------------------------------------------
	private boolean ScaleWindows;
	private int     TraceDisplayMode;
	private int     VariableDensityColour;
    private int     VariableAreaColour;
	private int     TracesPerInch;
	private int     Decimation;
	private int     Excursion;
    /**
     * The window bounds use the same units as SamplesPerTrace() * SampleRate() / 1000, so the end
     * can be compared and clamped against a record's length.
     */
    private int     ScaleWinStart;
	private int     ScaleWinEnd;
	private float   FixedScale;
	private int     Annot1Byte;
    private int     Annot1Format;
    private int     Annot2Byte;
    private int     Annot2Format;
    private int     AnnotInc;

	private int		ImageAnnotationType;
	private int		ImageAnnotationIncrement;
	private int		ImageAnnotationMultiple;

	private int     InlineByte;
	private int     XlineByte;
	private int     InlineFormat;
	private int     XlineFormat;
	private float	InchesPerSecond;

    /**
     * True when the defaults report direction 0 (R2L); UpdateDefaults maps it back the same way.
     */
    private boolean RightToLeft;
    private boolean NormalPolarity;
	private boolean DisplayInlines;

	private int     StripeLen;
	private int     StripeStep;
    private boolean BlankStripes;
    private int     Resolution;
	/**
	 * False after construction from a record, set by NewSegy, and cleared only through SetUpdated.
	 */
	private boolean Updated;
	private boolean TraceScaling;
	private boolean AgcScaling;

	private float ScaleFactor;
	private double SpScalar;	  // Scale sp increments to trace increments
	private float Multiplier;
	private int   AmpStart;
	private int   AmpEnd;
	private float UserScalar;
	private int   ScaleType;
	private int   PraType; 
	private boolean ComputedScalar;
	private boolean Is3D;
	private boolean Clip;
	private boolean Replace;
	private boolean ConstantWindow;
	private boolean TimeLine1000;
	private boolean TimeLine500;
	private boolean TimeLine200;
	private boolean TimeLine100;
	private boolean TimeLine50;
	private boolean TimeLine10;
	private boolean TimeLine5;
	private boolean TraceLines;

	/**
	 * Never null once a constructor finishes, so UpdateDefaults and SetParameters can call it
	 * without checks.
	 */
	private MeldeBex_2 Defaults;

//------------------------------------------------------------------
public TraceDisplayParameters(Segy_2 Record, MeldeBex_2 Def) {
	Defaults = Def;
	if (Defaults == null)
		Defaults = new MeldeBex_2();
	SetParameters(Record);
}

//------------------------------------------------------------------
public TraceDisplayParameters(Segy_2 Record) {
	Defaults = new MeldeBex_2();
	SetParameters(Record);
}

//-----------------------------------------------------------------
private void SetParameters(Segy_2 Record) {		
	Updated = false;
	DisplayInlines = true;		
    VariableDensityColour = Defaults.GetVariableDensityColour();
    VariableAreaColour = GRAY_VA;
    TraceDisplayMode = Defaults.GetTraceDisplayMode();
	TracesPerInch    = Defaults.GetDisplayTraceSpacing();
	InchesPerSecond  = Defaults.GetDisplayTimeScale();
    Decimation       = 1;
	Excursion        = 3;
	ScaleWindows     = (Defaults.GetDisplayScaleType() == 0);
	ScaleWinStart    = 0;
	// The window starts out covering the whole record: with 1500 samples and a rate of 2000 the
	// end is 1500 * 2000 / 1000 = 3000.
	ScaleWinEnd      = (Record.SamplesPerTrace() * Record.SampleRate()) / 1000;
	FixedScale       = Defaults.GetDisplayConstantScalar();
	Annot1Byte       = Defaults.GetSpByte();
	Annot1Format     = Defaults.GetSpFormat();
	Annot2Byte       = Defaults.GetCdpByte();
	Annot2Format     = Defaults.GetCdpFormat();
	AnnotInc         = Defaults.GetDisplayAnnotIncrement();
	ImageAnnotationType = IMAGE_ANNOTATION_TRACE;  // use trace number to annotate image
	ImageAnnotationIncrement = 10;  // annotate every 10th trace
	ImageAnnotationMultiple = 10;
	InlineByte	     = Defaults.GetInlineByte();
	InlineFormat     = Defaults.GetInlineFormat();
	XlineByte        = Defaults.GetXlineByte();
	XlineFormat      = Defaults.GetXlineFormat();
	// For a Seisx record that is not 3D, only the first annotation's format and the second
	// annotation's byte change; for a 3D one, the inline and crossline bytes and formats are fixed
	// and both annotation bytes are set to those same two positions, so annotations follow inline
	// and crossline. Annot2Format is never overridden here.
	if (Record.IsSeisx()) {
		if (!Record.Seisx3D()) {
			Annot1Format = 3;
            Annot2Byte = 21;
		} else {				
			InlineByte       = 9;
            InlineFormat     = 1;
            XlineByte        = 13;
            XlineFormat      = 1;
            Annot1Format     = 1;
            Annot1Byte       = 9;
            Annot2Byte       = 13;
        }
    }
	RightToLeft      = (Defaults.GetDisplayDirection() == 0);
    NormalPolarity   = true;

    // Zero stripe length and step with BlankStripes false start with no striping; Resolution is
    // not assigned here and stays at the field default of 0.
    StripeLen        = 0;
    StripeStep       = 0;
	BlankStripes     = false;

	TraceScaling     = false;
	AgcScaling       = false;
	// Starts at 32768 - 1024 = 31744.
	ScaleFactor      = 32768.0f - 1024;
	SpScalar         = 1.0;
	Multiplier		 = 10.0f;
	UserScalar		 = 1.0f;
	AmpStart		 = 0;
	AmpEnd			 = 0;
	ScaleType		 = 0;
	PraType			 = 0;
	ComputedScalar	 = true;
	Is3D			 = false;
	Clip			 = false;
	Replace			 = true;
	ConstantWindow   = true;
	// Only the 1000, 500 and 100 timelines start switched on.
	TimeLine1000     = true;
	TimeLine500      = true;
	TimeLine200      = false;
	TimeLine100      = true;
	TimeLine50       = false;
	TimeLine10       = false;
	TimeLine5        = false;
	TraceLines       = true;
}

//-----------------------------------------------------------------
public TraceDisplayParameters(TraceDisplayParameters dparms) {
	ScaleWindows      = dparms.ScaleWindows;
	TraceDisplayMode  = dparms.TraceDisplayMode;
	VariableDensityColour = dparms.VariableDensityColour;
	VariableAreaColour = dparms.VariableAreaColour;
	TracesPerInch     = dparms.TracesPerInch;
	Decimation        = dparms.Decimation;
	Excursion         = dparms.Excursion;
	ScaleWinStart     = dparms.ScaleWinStart;
	ScaleWinEnd       = dparms.ScaleWinEnd;
	FixedScale        = dparms.FixedScale;
	Annot1Byte        = dparms.Annot1Byte;
	Annot1Format      = dparms.Annot1Format;
	Annot2Byte        = dparms.Annot2Byte;
	Annot2Format      = dparms.Annot2Format;
	AnnotInc          = dparms.AnnotInc;
	ImageAnnotationType = dparms.ImageAnnotationType;
	ImageAnnotationIncrement = dparms.ImageAnnotationIncrement;
	ImageAnnotationMultiple  = dparms.ImageAnnotationMultiple;
	InlineByte	      = dparms.InlineByte;
	XlineByte         = dparms.XlineByte;
	InlineFormat      = dparms.InlineFormat;
	XlineFormat       = dparms.XlineFormat;
	InchesPerSecond   = dparms.InchesPerSecond;
    RightToLeft       = dparms.RightToLeft;
    NormalPolarity    = dparms.NormalPolarity;
    DisplayInlines    = dparms.DisplayInlines;
    StripeLen         = dparms.StripeLen;
    StripeStep        = dparms.StripeStep;
    BlankStripes      = dparms.BlankStripes;
    Resolution        = dparms.Resolution;
	Updated           = dparms.Updated;
	TraceScaling      = dparms.TraceScaling;
	AgcScaling        = dparms.AgcScaling;
	ScaleFactor       = dparms.ScaleFactor;
	SpScalar          = dparms.SpScalar;
	Multiplier        = dparms.Multiplier;
	AmpStart          = dparms.AmpStart;
	AmpEnd            = dparms.AmpEnd;
	UserScalar        = dparms.UserScalar;
	ScaleType         = dparms.ScaleType;
	PraType			  = dparms.PraType;
	ComputedScalar    = dparms.ComputedScalar;
	Is3D              = dparms.Is3D;
	Clip              = dparms.Clip;
	Replace           = dparms.Replace;
	ConstantWindow    = dparms.ConstantWindow;
	TimeLine1000      = dparms.TimeLine1000;
	TimeLine500       = dparms.TimeLine500;
	TimeLine200       = dparms.TimeLine200;
	TimeLine100       = dparms.TimeLine100;
	TimeLine50        = dparms.TimeLine50;
	TimeLine10        = dparms.TimeLine10;
	TimeLine5         = dparms.TimeLine5;
	TraceLines        = dparms.TraceLines;
	// The source's defaults object is not shared: UpdateDefaults on a copy writes into this new
	// object, not into the one the source was built with.
	Defaults		  = new MeldeBex_2();
}

//-----------------------------------------------------------------
public void NewSegy(Segy_2 Record) {
	if (ScaleWindows) {
		// With a constant window the user's bounds are kept but limited to the new record's
		// length; for example start 3500 and end 4000 against a record length of 3000 become 0 and
		// 3000.
		if (ConstantWindow) {
			// A start past the end of the record cannot be clamped sensibly, so it falls back to 0
			// rather than to the record length.
			if (ScaleWinStart > (Record.SamplesPerTrace() * Record.SampleRate())/1000)
				ScaleWinStart = 0;
			ScaleWinEnd = Math.min(ScaleWinEnd, (Record.SamplesPerTrace() * Record.SampleRate())/1000);
		} else {
			// Without a constant window every new record gets a full-length window again, matching
			// the starting value from SetParameters.
			ScaleWinStart = 0;
			ScaleWinEnd = (Record.SamplesPerTrace() * Record.SampleRate())/1000;
		}
	}
	Updated = true;
}

//-----------------------------------------------------------------
public void UpdateDefaults() {
	Defaults.SetTraceDisplayMode(TraceDisplayMode);
	Defaults.SetDisplayTraceSpacing(TracesPerInch);
	Defaults.SetDisplayTimeScale(InchesPerSecond);
	// Scale type 0 means windowed scaling and 1 means otherwise, the inverse of the test in
	// SetParameters.
	if (ScaleWindows)
		Defaults.SetDisplayScaleType(0);
	else
		Defaults.SetDisplayScaleType(1);
	Defaults.SetDisplayConstantScalar(FixedScale);
	Defaults.SetDisplayAnnotIncrement(AnnotInc);
	Defaults.SetInlineByte(InlineByte);
	Defaults.SetInlineFormat(InlineFormat);
	Defaults.SetXlineByte(XlineByte);
	Defaults.SetXlineFormat(XlineFormat);
	// Writes R2L (0) for right-to-left, so SetParameters turns it back into RightToLeft = true.
	if (RightToLeft)
		Defaults.SetDisplayDirection(R2L);
	else
		Defaults.SetDisplayDirection(L2R);
}

//---------------------------------------------------------------------------------
// Accessors
//
	public boolean GetScaleWindows() {
		return ScaleWindows;
	}
	public void SetScaleWindows(boolean s) {
		ScaleWindows = s;
	}

	public int GetTraceDisplayMode() {
		return TraceDisplayMode;
	}
	public void SetTraceDisplayMode(int t) {
		TraceDisplayMode = t;
	}

	public int GetVariableDensityColour() {
		return VariableDensityColour;
	}
	public void SetVariableDensityColour(int c) {
		VariableDensityColour = c;
	}

    public int GetVariableAreaColour() {
        return VariableAreaColour;
    }
    public void SetVariableAreaColour(int c) {
        VariableAreaColour = c;
    }

	public int GetTracesPerInch() {
        return TracesPerInch;
    }
	public void SetTracesPerInch(int tpi) {
		TracesPerInch = tpi;
	}

    public int GetDecimation() {
        return Decimation;
    }
	public void SetDecimation(int d) {
		Decimation = d;
	}

	public int GetExcursion() {
        return Excursion;
    }
	public void SetExcursion(int e) {
		Excursion = e;
	}

    public int GetScaleWinStart() {
        return ScaleWinStart;
    }
	public void SetScaleWinStart(int s) {
		ScaleWinStart = s;
	}

    public int GetScaleWinEnd() {
        return ScaleWinEnd;
    }
	public void SetScaleWinEnd(int e) {
		ScaleWinEnd = e;
	}

	public float GetFixedScale() {
        return FixedScale;
    }
	public void SetFixedScale(float f) {
		FixedScale = f;
	}

	/**
	 * An index of 1 selects the first annotation; any other value, including 0 or 3, selects the
	 * second.
	 */
	public int GetAnnotByte(int i) {
		if (i == 1)
			return Annot1Byte;
		else
			return Annot2Byte;
	}
	/**
	 * Same index rule as GetAnnotByte: 1 writes the first annotation byte, anything else writes
	 * the second.
	 */
	public void SetAnnotByte(int i, int b) {
		if (i == 1)
			Annot1Byte = b;
		else
			Annot2Byte = b;
	}

	/**
	 * Same index rule: 1 reads the first annotation format, any other value reads the second.
	 */
	public int GetAnnotFormat(int i) {
		if (i == 1)
			return Annot1Format;
		else
			return Annot2Format;
	}
	/**
	 * Same index rule: 1 writes the first annotation format, any other value writes the second.
	 */
	public void SetAnnotFormat(int i, int b) {
		if (i == 1)
			Annot1Format = b;
		else
			Annot2Format = b;
	}

	public int GetAnnotInc() {
		return AnnotInc;
	}
	public void SetAnnotInc(int a) {
		AnnotInc = a;
	}

	public int GetImageAnnotationType() {
		return ImageAnnotationType;
	}
	public void SetImageAnnotationType(int i) {
		ImageAnnotationType = i;
	}

	public int GetImageAnnotationIncrement() {
		return ImageAnnotationIncrement;
	}
	public void SetImageAnnotationIncrement(int i) {
		ImageAnnotationIncrement = i;
	}

	public int GetImageAnnotationMultiple() {
		return ImageAnnotationMultiple;
	}
	public void SetImageAnnotationMultiple(int m) {
		ImageAnnotationMultiple = m;
	}

	public int GetInlineByte() {
		return InlineByte;
	}
	public void SetInlineByte(int ib) {
		InlineByte = ib;
	}

	public int GetXlineByte() {
		return XlineByte;
	}
	public void SetXlineByte(int xb) {
		XlineByte = xb;
	}

	public int GetInlineFormat() {
		return InlineFormat;
	}
	public void SetInlineFormat(int ilf) {
		InlineFormat = ilf;
	}

	public int GetXlineFormat() {
		return XlineFormat;
	}
	public void SetXlineFormat(int xlf) {
		XlineFormat = xlf;
	}

	public float GetInchesPerSecond() {
		return InchesPerSecond;
	}
	public void SetInchesPerSecond(float ips) {
		InchesPerSecond = ips;
	}

    public boolean GetRightToLeft() {
        return RightToLeft;
    }
	public void SetRightToLeft(boolean r2l) {
		RightToLeft = r2l;
	}

    public boolean GetNormalPolarity() {
        return NormalPolarity;
    }
	public void SetNormalPolarity(boolean np) {
		NormalPolarity = np;
	}

    public boolean GetDisplayInlines() {
        return DisplayInlines;
    }
	public void SetDisplayInlines(boolean d) {
		DisplayInlines = d;
	}

	public int GetStripeLen() {
        return StripeLen;
    }
	public void SetStripeLen(int sl) {
		StripeLen = sl;
	}

	public int GetStripeStep() {
        return StripeStep;
    }
	public void SetStripeStep(int ss) {
		StripeStep = ss;
	}

	public boolean GetBlankStripes() {
        return BlankStripes;
    }
	public void SetBlankStripes(boolean bs) {
		BlankStripes = bs;
	}

	public int GetResolution() {
        return Resolution;
    }
	public void SetResolution(int r) {
		Resolution = r;
	}

	public boolean GetUpdated() {
        return Updated;
    }
	public void SetUpdated(boolean u) {
		Updated = u;
	}

	public boolean GetTraceScaling() {
		return TraceScaling;
	}
    public void SetTraceScaling(boolean ts) {
        TraceScaling = ts;
    }

	public boolean GetAgcScaling() {
		return AgcScaling;
	}
    public void SetAgcScaling(boolean as) {
        AgcScaling = as;
    }

	public float GetScaleFactor() {
        return ScaleFactor;
    }
	public void SetScaleFactor(float sf) {
		ScaleFactor = sf;
	}

	public double GetSpScalar() {
        return SpScalar;
    }
	public void SetSpScalar(double sp) {
		SpScalar = sp;
	}

	public float GetMultiplier() {
        return Multiplier;
    }
	public void SetMultiplier(float m) {
		Multiplier = m;
	}

	public int GetAmpStart() {
        return AmpStart;
    }
	public void SetAmpStart(int as) {
		AmpStart = as;
	}

	public int GetAmpEnd() {
        return AmpEnd;
    }
	public void SetAmpEnd(int ae) {
		AmpEnd = ae;
	}

	public float GetUserScalar() {
        return UserScalar;
    }
	public void SetUserScalar(float us) {
		UserScalar = us;
	}

	public int GetScaleType() {
        return ScaleType;
    }
	public void SetScaleType(int st) {
		ScaleType = st;
	}

	public int GetPraType() {
		return PraType;
	}
	public void SetPraType(int pra) {
		PraType = pra;
	}

	public boolean GetComputedScalar() {
        return ComputedScalar;
    }
	public void SetComputedScalar(boolean cs) {
		ComputedScalar = cs;
	}

	public boolean GetIs3D() {
        return Is3D;
    }
	public void SetIs3D(boolean is) {
		Is3D = is;
	}

	public boolean GetClip() {
        return Clip;
    }
	public void SetClip(boolean c) {
		Clip = c;
	}

	public boolean GetReplace() {
        return Replace;
    }
	public void SetReplace(boolean r) {
		Replace = r;
	}

	public boolean GetConstantWindow() {
        return ConstantWindow;
    }
	public void SetConstantWindow(boolean cw) {
		ConstantWindow = cw;
	}

	public boolean GetTraceLines() {
		return TraceLines;
	}
	public void SetTraceLines(boolean tl) {
		TraceLines = tl;
	}

	/**
	 * The argument is the timeline interval itself, one of 1000, 500, 200, 100, 50, 10 or 5, not
	 * an index.
	 */
	public boolean GetTimeLine(int i) {
		// An interval outside the listed ones falls through the switch and reports true.
		boolean tl = true;
		switch(i) {
		case 1000:
			tl = TimeLine1000;
			break;
		case 500:
			tl = TimeLine500;
			break;
		case 200:
			tl = TimeLine200;
			break;
		case 100:
			 tl = TimeLine100;
			 break;
		case 50:
			 tl = TimeLine50;
			 break;
		case 10:
			tl = TimeLine10;
			break;
		case 5:
			tl = TimeLine5;
			break;
		}
		return tl;
	}
	/**
	 * An interval outside the listed ones matches no case and changes nothing.
	 */
	public void SetTimeLine(int i, boolean tl) {
		switch(i) {
		case 1000:
			TimeLine1000 = tl;
			break;
		case 500:
			TimeLine500 = tl;
			break;
		case 200:
			TimeLine200 = tl;
			break;
		case 100:
		    TimeLine100 = tl;
		    break;
		case 50:
		    TimeLine50 = tl;
		    break;
		case 10:
			TimeLine10 = tl;
			break;
		case 5:
			TimeLine5 = tl;
			break;
		}
	}
}

//==================================================================
