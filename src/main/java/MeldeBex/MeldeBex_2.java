package MeldeBex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

public class MeldeBex_2 {
    
    public final static int SHORT_INT  =0;
    public final static int LONG_INT   =1;
    public final static int IBM_FLOAT  =2;
    public final static int IEEE_FLOAT =3;
    public final static int SINGLE_BYTE=4;
    public final static int EBCDIC     =5;
    public final static int ASCII      =6;
    public final static int SEISX      =7;
    public final static int DEFAULTS   =8;
    
    public final static int EBCHEAD =0;
    public final static int BINARY  =1;
    public final static int TRACE   =2;
    public final static int SAMPLES =3;
    public final static int BLANK   =4;

    //Trace direction
    public final static int R2L =0;
    public final static int L2R =1;
    
    //ScaleType
    public final static int PEAK=0;
    public final static int FIXED=1;
    
    //Trace Display modes 
    public final static int WG_VA=0;
    public static final int VA_ONLY=1;
    public static final int WG_VD=2;
    public static final int VD_ONLY=3;
    public static final int WG_ONLY=4;
    
    //Time slice colour scale
    public final static int GREY_SCALE=0;
    public static final int RED_TO_BLUE=1;
    public static final int BLUE_TO_RED=2;
    public static final int RAINBOW=3;
    public static final int REVERSE_RAINBOW=4;
    public static final int BLACK_TO_RED=5;
    public static final int RED_TO_BLACK=6;
    
    private int IeeeFloatCode;
    private int SingleByteCode;
    private int SpByte;
    private int SpFormat;
    private int SpScalar;
    private int CdpByte;
    private int CdpFormat;
    private int XByte;
    private int XFormat;
    private int YByte;
    private int YFormat;
    private int TextHeaderFormat;
    private boolean EditFlag;
    private int TraceDisplayMode;
    private int VariableDensityColour;
    private int TimeSliceColour;
    private int DisplayTraceSpacing;
    private float DisplayTimeScale;
    private int DisplayAnnotIncrement;
    private int DisplayDirection;
    private int DisplayScaleType;
    private float DisplayConstantScalar;
    private int InlineAnnotationIncrement;
    private int XlineAnnotationIncrement;
    private boolean GridLines;
    private int TimeSliceScaleType;
    private float TimeSliceFixedScale;
    private int InlineFormat;
    private int InlineByte;
    private int XlineFormat;
    private int XlineByte;
    private float MapXyScalar;
    private boolean MapAnnotLine;
    private boolean MapAnnotSp;
    private int GraphPlotDirection;
    private String JarDir;
    private String StartDir;
    private String ConfigDir;
    private String ImportDir;
    private String ExportDir;
    private String Segy2dDir;
    private String Seisx2dDir;
    private String Segy3dDir;
    private String Seisx3dDir;
    private String ImageDir;
    private String ScalingDir;
    private String AgcDir;
    private String ResampDir;
    private String BpassDir;
    private String VdColourFileDir;
    private String HugeArrayDir;
    
    
    public MeldeBex_2(){
        PopulateFields();
        
    }
    
    public MeldeBex_2(File defaults){
        PopulateFields();
        ImportDefaultsFile(defaults);
    }
    
    private void PopulateFields(){
        IeeeFloatCode=ASCII;
        SingleByteCode=EBCDIC;
        SpByte=17;
        SpFormat=LONG_INT;
        SpScalar=1000;
        CdpByte=21;
        CdpFormat=LONG_INT;
        XByte=81;
        XFormat=LONG_INT;
        YByte=85;
        YFormat=LONG_INT;
        InlineByte=17;
        InlineFormat=LONG_INT;
        XlineByte=21;
        XlineFormat=LONG_INT;
        TextHeaderFormat=EBCDIC;
        EditFlag=false;
        TraceDisplayMode=WG_VA;
        VariableDensityColour=GREY_SCALE;
        TimeSliceColour=RAINBOW;
        DisplayTraceSpacing=12;
        DisplayTimeScale=7.5f;
        DisplayAnnotIncrement=10;
        DisplayDirection=R2L;
        DisplayScaleType=PEAK;
        DisplayConstantScalar=0x7fff;
        InlineAnnotationIncrement=10;
        XlineAnnotationIncrement=10;
        GridLines=true;
        TimeSliceScaleType=PEAK;
        TimeSliceFixedScale=0x7fff;
        MapXyScalar=1f;
        MapAnnotLine=true;
        MapAnnotSp=true;
        GraphPlotDirection=R2L;
        String UserDir=System.getProperty("user.dir");
        String HomeDir=System.getProperty("user.home");
        JarDir=UserDir;
        StartDir=HomeDir;
        ConfigDir=HomeDir;
        ImportDir=HomeDir;
        ExportDir=HomeDir;
        Segy2dDir=HomeDir;
        Seisx2dDir=HomeDir;
        Segy3dDir=HomeDir;
        Seisx3dDir=HomeDir;
        ImageDir=HomeDir;
        ScalingDir=HomeDir;
        AgcDir=HomeDir;
        ResampDir=HomeDir;
        BpassDir=HomeDir;
        HugeArrayDir=HomeDir;
        VdColourFileDir=HomeDir;
    }
     public void ImportDefaultsFile(File defaults){
        try {
            BufferedReader buff=new BufferedReader(new FileReader(defaults));
            String str=buff.readLine();
            while(str !=null){
                ParseLine(str);
                str=buff.readLine();
            }
            buff.close();
        }
        catch(IOException ioe){
            System.out.println("IO Error reading file "+defaults.getPath());
        }   
    }
    private void ParseLine(String str){
        if(str.startsWith("#")||str.startsWith(" "))return;  //comment line or line starting with a space
        if(str.indexOf('=')==-1)return; //no assignment on this line
        String [] tokens=str.split("="); //tokens[0] is the field name,tokens[1] is the value
        tokens[0]=tokens[0].trim();
        tokens[1]=DecodeString(tokens[1]);
        if(tokens[0].equals("IEEE_FLOAT_CODE")){
            IeeeFloatCode=Integer.parseInt(tokens[1]);
        }
        else if(tokens[0].equals("SINGLE_BYTE_CODE")){
            SingleByteCode=Integer.parseInt(tokens[1]);
        }
        else if(tokens[0].equals("SP_BYTE")){
            SpByte=Integer.parseInt(tokens[1]);
        }
        else if(tokens[0].equals("SP_FORMAT")){
            SpFormat=Integer.parseInt(tokens[1]);
        }
        else if(tokens[0].equals("SP_SCALAR")){
            SpScalar=Integer.parseInt(tokens[1]);
        }
        else if(tokens[0].equals("CDP_BYTE")){
            CdpByte=Integer.parseInt(tokens[1]);
        }
        else if(tokens[0].equals("CDP_FORMAT")){
            CdpFormat=Integer.parseInt(tokens[1]);
        }
        else if(tokens[0].equals("X_BYTE")){
            XByte=Integer.parseInt(tokens[1]);
        }
        else if(tokens[0].equals("X_FORMAT")){
            XFormat=Integer.parseInt(tokens[1]);
        }
        else if(tokens[0].equals("Y_BYTE")){
            YByte=Integer.parseInt(tokens[1]);
        }
        else if(tokens[0].equals("Y_FORMAT")){
            YFormat=Integer.parseInt(tokens[1]);
        }
        else if(tokens[0].equals("TEXT_HEADER_FORMAT")){
            TextHeaderFormat=Integer.parseInt(tokens[1]);
        }
        else if(tokens[0].equals("TRACE_DISPLAY_MODE")){
            TraceDisplayMode=Integer.parseInt(tokens[1]);
        }
        else if(tokens[0].equals("VARIABLE_DENSITY_COLOUR")){
            VariableDensityColour=Integer.parseInt(tokens[1]);
        }
        else if(tokens[0].equals("TIME_SLICE_COLOUR")){
            TimeSliceColour=Integer.parseInt(tokens[1]);
        }
        else if(tokens[0].equals("TIME_SLICE_INLINE_ANNOTATION_INCREMENT")){
            InlineAnnotationIncrement=Integer.parseInt(tokens[1]);
        }
        else if(tokens[0].equals("TIME_SLICE_XLINE_ANNOTATION_INCREMENT")){
            XlineAnnotationIncrement=Integer.parseInt(tokens[1]);
        }
        else if(tokens[0].equals("TIME_SLICE_GRID_LINES")){
            GridLines =(tokens[1].trim().toLowerCase().equals("true"));
        }
        else if(tokens[0].equals("TIME_SLICE_SCALE_TYPE")){
            TimeSliceScaleType=Integer.parseInt(tokens[1]);
        }
        else if(tokens[0].equals("TIME_SLICE_FIXED_SCALAR")){
            TimeSliceFixedScale=Float.parseFloat(tokens[1]);
        }
        else if(tokens[0].equals("DISPLAY_TRACE_SPACING")){
            DisplayTraceSpacing=Integer.parseInt(tokens[1]);
        }
        else if(tokens[0].equals("DISPLAY_TIME_SCALE")){
            DisplayTimeScale=Float.parseFloat(tokens[1]);
        }
        else if(tokens[0].equals("DISPLAY_ANNOT_INCREMENT")){
            DisplayAnnotIncrement=Integer.parseInt(tokens[1]);
        }
        else if(tokens[0].equals("DISPLAY_DIRECTION")){
            DisplayDirection=Integer.parseInt(tokens[1]);
        }
        else if(tokens[0].equals("DISPLAY_SCALE_TYPE")){
            DisplayScaleType=Integer.parseInt(tokens[1]);
        }
        else if(tokens[0].equals("DISPLAY_CONSTANT_SCALAR")){
            DisplayConstantScalar=Float.parseFloat(tokens[1]);
        }
        else if(tokens[0].equals("INLINE_FORMAT")){
            InlineFormat=Integer.parseInt(tokens[1]);
        }
        else if(tokens[0].equals("INLINE_BYTE")){
            InlineByte=Integer.parseInt(tokens[1]);
        }
        else if(tokens[0].equals("XLINE_FORMAT")){
            XlineFormat=Integer.parseInt(tokens[1]);
        }
        else if(tokens[0].equals("XLINE_BYTE")){
            XlineByte=Integer.parseInt(tokens[1]);
        }
        else if(tokens[0].equals("MAP_XY_SCALAR")){
            MapXyScalar=Float.parseFloat(tokens[1]);
        }
        else if(tokens[0].equals("MAP_ANNOT_LINE")){
            MapAnnotLine=(tokens[1].trim().toLowerCase().equals("true"));
        }
        else if(tokens[0].equals("MAP_ANNOT_SHOTPOINT")){
            MapAnnotSp=(tokens[1].trim().toLowerCase().equals("true"));
        }
        else if(tokens[0].equals("GRAPH_PLOT_DIRECTION")){
            GraphPlotDirection=Integer.parseInt(tokens[1]);
        }
        else if(tokens[0].equals("JAR_DIR")){
            JarDir=tokens[1];
        }
        else if(tokens[0].equals("START_DIR")){
            StartDir=tokens[1];
        }
        else if(tokens[0].equals("CONFIG_DIR")){
            ConfigDir=tokens[1];
        }
        else if(tokens[0].equals("IMPORT_DIR")){
            ImportDir=tokens[1];
        }
        else if(tokens[0].equals("EXPORT_DIR")){
            ExportDir=tokens[1];
        }
        else if(tokens[0].equals("SEGY_2D_DIR")){
            Segy2dDir=tokens[1];
        }
        else if(tokens[0].equals("SEISX_2D_DIR")){
            Seisx2dDir=tokens[1];
        }
        else if(tokens[0].equals("SEGY_3D_DIR")){
            Segy3dDir=tokens[1];
        }
        else if(tokens[0].equals("SEISX_3D_DIR")){
            Seisx3dDir=tokens[1];
        }
        else if(tokens[0].equals("IMAGE_DIR")){
            ImageDir=tokens[1];
        }
        else if(tokens[0].equals("SCALING_DIR")){
            ScalingDir=tokens[1];
        }
        else if(tokens[0].equals("AGC_DIR")){
            AgcDir=tokens[1];
        }
        else if(tokens[0].equals("RESAMP_DIR")){
            ResampDir=tokens[1];
        }
        else if(tokens[0].equals("BPASS_DIR")){
            BpassDir=tokens[1];
        }
        else if(tokens[0].equals("HUGE_ARRAY_DIR")){
            HugeArrayDir=tokens[1];
        }
        else if(tokens[0].equals("VD_COLOUR_FILE_DIR")){
            VdColourFileDir=tokens[1];
        }
        else if(tokens[0].equals("EDIT_FLAG")){
            EditFlag=tokens[1].equalsIgnoreCase("True");
        }
    }
    private String DecodeString(String str){
        str=str.trim(); //no spaces
        str=str.replace("EBCHEAD","0");
        str=str.replace("BINARY","1");
        str=str.replace("TRACE","2");
        str=str.replace("SAMPLES","3");
        str=str.replace("SHORT_INT","0");
        str=str.replace("LONG_INT","1");
        str=str.replace("IBM_FLOAT","2");
        str=str.replace("IEEE_FLOAT","3");
        str=str.replace("SINGLE_BYTE","4");
        str=str.replace("EBCDIC","5");
        str=str.replace("ASCII","6");
        str=str.replace("SEISX","7");
        str=str.replace("PEAK","0");
        str=str.replace("FIXED","1");
        str=str.replace("R2L","0");
        str=str.replace("L2R","1");
        return str;
    }
    public void PrintDefaults(PrintWriter out){
        out.println("#	Lines begining with # are comments");
        out.println("#	NOTE: If input file has SeisX code in binary header some defaults will be overridden");
        out.println("#  Formats =  SHORT_INT, LONG_INT, IBM_FLOAT, IEEE_FLOAT, SINGLE_BYTE, ASCII, EBCDIC");
        out.println("# DO NOT change field names. Use only above values for formats");
        out.println("# Field names must start in column 1");
        out.println("#  = sign must be present");
        out.println("");
        out.println("");
        out.println("");
        out.println("#	Default for sample format code in bytes 25-26 of the binary header. ");
        out.println("#	These parameters determine how the format code is interpreted when exporting to SEGY");
        out.println("#	CSEG (Canada) uses format code of 6 for IEEE_FLOAT samples and 5 for SINGLE_BYTE (8 bit integer)");
        out.println("#	SEG  uses format code of 5 for IEEE_FLOAT samples and 8 for SINGLE_BYTE (8 bit integer)");
        out.println("#	SeisX format files always use 6 for IEEE_FLOAT and 5 for SINGLE_BYTE ");
        out.println("");
        out.println("IEEE_FLOAT_CODE = "+IeeeFloatCode);
        out.println("SINGLE_BYTE_CODE = "+SingleByteCode);
        out.println("");
        out.println("SP_BYTE = "+SpByte);
        out.println("SP_FORMAT ="+DecodeFormats(SpFormat));
        out.println("#	SP_SCALAR is integer  1 , 1000 etc");
        out.println("SP_SCALAR = "+SpScalar);
        out.println("");
        out.println("CDP_BYTE = "+CdpByte);
        out.println("CDP_FORMAT = "+DecodeFormats(CdpFormat));
        out.println("X_BYTE = "+XByte);
        out.println("X_FORMAT = "+DecodeFormats(XFormat));
        out.println("Y_BYTE = "+YByte);
        out.println("Y_FORMAT = "+DecodeFormats(YFormat));
        out.println("");
        out.println("INLINE_BYTE = "+InlineByte);
        out.println("INLINE_FORMAT = "+DecodeFormats(InlineFormat));
        out.println("XLINE_BYTE = "+XlineByte);
        out.println("XLINE_FORMAT = "+DecodeFormats(XlineFormat));
        out.println("");
        out.println("TEXT_HEADER_FORMAT = "+DecodeFormats(TextHeaderFormat));
        out.println("");
        out.println("# TRACE_DISPLAY_MODE options =  WG_VA = 0, VA_ONLY = 1, WG_VD = 2, VD_ONLY = 3, WG_ONLY = 4");
        out.println("");
        out.println("TRACE_DISPLAY_MODE = "+TraceDisplayMode);
        out.println("VARIABLE_DENSITY_COLOUR = "+VariableDensityColour);
        out.println("DISPLAY_TRACE_SPACING = "+DisplayTraceSpacing);
        out.println("DISPLAY_TIME_SCALE = "+DisplayTimeScale);
        out.println("DISPLAY_ANNOT_INCREMENT = "+DisplayAnnotIncrement);
        out.println("#	DIRECTION = R2L  L2R");
        String[] str={"R2L","L2R"};
        out.println("DISPLAY_DIRECTION = "+str[DisplayDirection]);
        out.println("#	SCALE_TYPE = PEAK  FIXED");
        String[] str2={"PEAK","FIXED"};
        out.println("DISPLAY_SCALE_TYPE = "+str2[DisplayScaleType]);
        out.println("DISPLAY_CONSTANT_SCALAR = "+DisplayConstantScalar);
        out.println("");
        out.println("#  true or false");
        if(MapAnnotLine) out.println("MAP_ANNOT_LINE = true");
        else out.println("MAP_ANNOT_LINE = false");
        if(MapAnnotSp) out.println("MAP_ANNOT_SHOTPOINT = true");
        else out.println("MAP_ANNOT_SHOTPOINT = false");
        out.println("");
        out.println("TIME_SLICE_COLOUR = "+TimeSliceColour);
        out.println("TIME_SLICE_INLINE_ANNOTATION_INCREMENT = "+InlineAnnotationIncrement);
        out.println("TIME_SLICE_XLINE_ANNOTATION_INCREMENT = "+XlineAnnotationIncrement);
        out.println("TIME_SLICE_GRID_LINES = "+GridLines);
        out.println("TIME_SLICE_SCALE_TYPE = "+str2[TimeSliceScaleType]);
        out.println("TIME_SLICE_FIXED_SCALAR = "+TimeSliceFixedScale);
        out.println("");
        out.println("MAP_XY_SCALAR = "+MapXyScalar);
        out.println("GRAPH_PLOT_DIRECTION = "+str[GraphPlotDirection]);
        out.println("JAR_DIR = "+JarDir);
        out.println("START_DIR = "+StartDir);
        out.println("CONFIG_DIR = "+ConfigDir);
        out.println("IMPORT_DIR = "+ImportDir);
        out.println("EXPORT_DIR = "+ExportDir);
        out.println("SEGY_2D_DIR = "+Segy2dDir);
        out.println("SEISX_2D_DIR = "+Seisx2dDir);
        out.println("SEGY_3D_DIR = "+Segy3dDir);
        out.println("SEISX_3D_DIR = "+Seisx3dDir);
        out.println("IMAGE_DIR = "+ImageDir);
        out.println("SCALING_DIR = "+ScalingDir);
        out.println("AGC_DIR = "+AgcDir);
        out.println("RESAMP_DIR = "+ResampDir);
        out.println("BPASS_DIR = "+BpassDir);
        out.println("HUGE_ARRAY_DIR = "+HugeArrayDir);
        out.println("VD_COLOUR_FILE_DIR = "+VdColourFileDir);
        if(EditFlag)out.println("EDIT_FLAG = True");
        else out.println("EDIT_FLAG = False");
    }
    private String DecodeFormats(int fmt){
        switch (fmt){
            case SHORT_INT:    return "SHORT_INT";
            case LONG_INT:     return "LONG_INT";
            case IBM_FLOAT:    return "IBM_FLOAT";
            case IEEE_FLOAT:   return "IEEE_FLOAT";
            case SINGLE_BYTE:  return "SINGLE_BYTE";
            case EBCDIC:       return "EBCDIC";
            case ASCII:        return "ASCII";
            default:           return "LONG_INT";
            }
    }
    public int GetIeeeFloatCode(){return IeeeFloatCode;}
    public void SetIeeeFloatCode(int fc){IeeeFloatCode=fc;}
    public int GetSingleByteCode(){return SingleByteCode;}
    public void SetSingleByteCode(int sb){SingleByteCode=sb;}
    public int GetSpByte(){return SpByte;}
    public void SetSpByte(int spb){SpByte=spb;}
    public int GetSpFormat(){return SpFormat;}
    public void SetSpFormat(int spf){SpFormat=spf;}
    public int GetSpScalar(){return SpScalar;}
    public void SetSpScalar(int sps){SpScalar=sps;}
    public int GetCdpByte(){return CdpByte;}
    public void SetCdpByte(int cdpb){CdpByte=cdpb;}
    public int GetCdpFormat(){return CdpFormat;}
    public void SetCdpFormat(int cdpf){CdpFormat=cdpf;}
    public int GetXByte(){return XByte;}
    public void SetXByte(int xb){XByte=xb;}
    public int GetYByte(){return YByte;}
    public void SetYByte(int yb){YByte=yb;}
    public int GetXFormat(){return XFormat;}
    public void SetXFormat(int xf){XFormat=xf;}
    public int GetYFormat(){return YFormat;}
    public void SetYFormat(int yf){YFormat=yf;}
    public int GetTextHeaderFormat(){return TextHeaderFormat;}
    public void SetTextHeaderFormat(int thf){TextHeaderFormat = thf;}
    public boolean GetEditFlag(){return EditFlag;}
    public void SetEditFlag(boolean ef){EditFlag=ef;}
    public int GetTraceDisplayMode(){return TraceDisplayMode;}
    public void SetTraceDisplayMode(int tdm){TraceDisplayMode=tdm;}
    public int GetVariableDensityColour(){return VariableDensityColour;}
    public void SetVariableDensityColour(int vdc){VariableDensityColour=vdc;}
    public int GetTimeSliceColour(){return TimeSliceColour;}
    public void SetTimeSliceColour(int tsc){TimeSliceColour=tsc;}
    public int GetDisplayTraceSpacing(){return DisplayTraceSpacing;}
    public void SetDisplayTraceSpacing(int dts){DisplayTraceSpacing=dts;}
    public float GetDisplayTimeScale(){return DisplayTimeScale;}
    public void SetDisplayTimeScale(float dts){DisplayTimeScale=dts;}
    public int GetDisplayAnnotIncrement(){return DisplayAnnotIncrement;}
    public void SetDisplayAnnotIncrement(int da){DisplayAnnotIncrement=da;}
    public int GetDisplayDirection(){return DisplayDirection;}
    public void SetDisplayDirection(int dd){DisplayDirection=dd;}
    public int GetDisplayScaleType(){return DisplayScaleType;}
    public void SetDisplayScaleType(int dst){DisplayScaleType=dst;}
    public float GetDisplayConstantScalar(){return DisplayConstantScalar;}
    public void SetDisplayConstantScalar(float dcs){DisplayConstantScalar=dcs;}
    public int GetInlineAnnotationIncrement(){return InlineAnnotationIncrement;}
    public void SetInlineAnnotationIncrement(int iai){InlineAnnotationIncrement=iai;}
    public int GetXlineAnnotationIncrement(){return XlineAnnotationIncrement;}
    public void SetXlineAnnotationIncrement(int xai){XlineAnnotationIncrement=xai;}
    public boolean GetGridLines(){return GridLines;}
    public void SetGridLines(boolean gl){GridLines=gl;}
    public int GetTimeSliceScaleType(){return TimeSliceScaleType;}
    public void SetTimeSliceScaleType(int tst){TimeSliceScaleType=tst;}
    public float GetTimeSliceFixedScale(){return TimeSliceFixedScale;}
    public void SetTimeSliceFixedScale(float tsf){TimeSliceFixedScale=tsf;}
    public int GetInlineFormat(){return InlineFormat;}
    public void SetInlineFormat(int ilf){InlineFormat=ilf;}
    public int GetXlineFormat(){return XlineFormat;}
    public void SetXlineFormat(int xlf){XlineFormat=xlf;}
    public int GetInlineByte(){return InlineByte;}
    public void SetInlineByte(int ilb){InlineByte=ilb;}
    public int GetXlineByte(){return XlineByte;}
    public void SetXlineByte(int xlb){XlineByte=xlb;}
    public float GetMapXyScalar(){return MapXyScalar;}
    public void SetMapXyScalar(float mxy){MapXyScalar=mxy;}
    public boolean GetMapAnnotLine(){return MapAnnotLine;}
    public void SetMapAnnotLine(boolean mal){MapAnnotLine=mal;}
    public boolean GetMapAnnotSp(){return MapAnnotSp;}
    public void SetMapAnnotSp(boolean mas){MapAnnotSp=mas;}
    public int GetGraphPlotDirection(){return GraphPlotDirection;}
    public void SetGraphPlotDirection(int gpd){GraphPlotDirection=gpd;}
    public String GetJarDir(){return JarDir;}
    public void SetJarDir(String dir){JarDir=dir;}
    public String GetStartDir(){return StartDir;}
    public void SetStartDir(String dir){StartDir=dir;}
    public String GetConfigDir(){return ConfigDir;}
    public void SetConfigDir(String dir){ConfigDir=dir;}
    public String GetImportDir(){return ImportDir;}
    public void SetImportDir(String dir){ImportDir=dir;}
    public String GetExportDir(){return ExportDir;}
    public void SetExportDir(String dir){ExportDir=dir;}
    public String GetSegy2dDir(){return Segy2dDir;}
    public void SetSegy2dDir(String dir){Segy2dDir=dir;}
    public String GetSeisx2dDir(){return Seisx2dDir;}
    public void SetSeisx2dDir(String dir){Seisx2dDir=dir;}
    public String GetSegy3dDir(){return Segy3dDir;}
    public void SetSegy3dDir(String dir){Segy3dDir=dir;}
    public String GetSeisx3dDir(){return Seisx3dDir;}
    public void SetSeisx3dDir(String dir){Seisx3dDir=dir;}
    public String GetImageDir(){return ImageDir;}
    public void SetImageDir(String dir){ImageDir=dir;}
    public String GetScalingDir(){return ScalingDir;}
    public void SetScalingDir(String dir){ScalingDir=dir;}
    public String GetAgcDir(){return AgcDir;}
    public void SetAgcDir(String dir){AgcDir=dir;}
    public String GetResampDir(){return ResampDir;}
    public void SetResampDir(String dir){ResampDir=dir;}
    public String GetBpassDir(){return BpassDir;}
    public void SetBpassDir(String dir){BpassDir=dir;}
    public String GetVdColourFileDir(){return VdColourFileDir;}
    public void SetVdColourFileDir(String dir){VdColourFileDir=dir;}
    public String GetHugeArrayDir(){return HugeArrayDir;}
    public void SetHugeArrayDir(String dir){HugeArrayDir=dir;}
}
