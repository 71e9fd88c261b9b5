/*
 * Renders parts of a SEG-Y file held by a Segy_2 object as fixed-width text for screen display.
 * DisplayToScreen picks a buffer size from the view (3200-byte text header, 400-byte binary
 * header, 240-byte trace header, or trace samples) and reads it through ReadSegy in the requested
 * numeric or text format. It then hands the buffer to a FormatDisplay overload that lays out
 * values in rows labelled by starting byte or sample number. The formatters read the View, Counter
 * and Fdiv fields that DisplayToScreen sets, so they depend on it running first. The static
 * Ebc2Asc and Asc2Ebc translate bytes in place through paired lookup tables and read the static
 * SeisxFlag, so the most recently constructed display decides their range for every caller.
 */
package ObvaLix;

import MyUtils.MyFormat;

import Segy.Segy_2;

public class SegyDisplay
{
  /**
   * Format codes accepted by DisplayToScreen; SEISX selects the mixed integer/float layouts below
   * instead of one uniform type.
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
   * View codes; the SEISX formatters pass the literals 1 and 2 to ReadSegy, matching BINARY and
   * TRACE.
   */
  public final static int EBCHEAD = 0;
  public final static int BINARY = 1;
  public final static int TRACE = 2;
  public final static int SAMPLES = 3;

  private Segy_2 segy;
  /**
   * Set on each DisplayToScreen call and read by the formatters; Format may be rewritten from
   * SEISX before use.
   */
  private int View, Format;
  /**
   * Label printed before the first row, naming bytes for headers and samples for trace data.
   */
  private String Counter;
  /**
   * Bytes per displayed unit; every row covers 20 bytes, so row labels advance by 20/Fdiv.
   */
  private int Fdiv;
  /**
   * Static, so shared by all instances and by the static translation methods; false until a
   * display is constructed.
   */
  private static boolean SeisxFlag;

  /**
   * Defaults to the trace header in long integers, with byte labelling and a unit of one byte.
   */
  public SegyDisplay(Segy_2 sgy)
    {
    segy = sgy;
    View = TRACE;
    Format = LONG_INT;
    Counter = "  Byte  1";  //depends on view of trace headers or data
    SeisxFlag = segy.IsSeisx();
    Fdiv = 1;
    }

  /**
   * Returns the chosen region as display text, or an error string when the format code matches no
   * case.
   */
  public String DisplayToScreen(int view, int format)
    {
    int BuffSize = 0;
    View = view;
    Format = format;
 
    // A view outside 0–3 leaves BuffSize at 0, giving empty buffers.
    switch(View)
      {
      case EBCHEAD :
        BuffSize = 3200;
        break;
      case BINARY :
        BuffSize = 400;
        break;
      case TRACE :
        BuffSize = 240;
        break;
      case SAMPLES :
        // Samples exclude the 240-byte trace header from the trace length; as the last case it
        // needs no break.
        BuffSize = segy.BytesPerTrace() - 240;
      }
    // SEISX has special layouts only for the binary and trace headers; the text header falls back
    // to EBCDIC and samples to the file's own format code, which must then be one of the format
    // constants to avoid the error string.
    if(View==EBCHEAD && Format==SEISX)
      Format = EBCDIC;
    else if(View==SAMPLES && Format==SEISX)
      Format = segy.FormatCode();
    // Example: IEEE samples give Fdiv 4, so rows of five floats are labelled 1, 6, 11; for header
    // views Fdiv is 1 and labels run 1, 21, 41.
    if(View==SAMPLES)
      {
      if(Format==SHORT_INT)
        Fdiv = 2;
      else if(Format==SINGLE_BYTE)
        Fdiv = 1;
      else
        Fdiv = 4;
      Counter = "Sample  1";
      }
    else
      {
      Fdiv = 1;
      Counter = "  Byte  1";
      }
    switch (Format)
      {
      case SHORT_INT:
        {
        short sbuff[] = new short[BuffSize/2];
        segy.ReadSegy(View, sbuff);
        return(FormatDisplay(sbuff));
        }
      case LONG_INT:
        {
        int lbuff[] = new int[BuffSize/4];
        segy.ReadSegy(View, lbuff);
        return(FormatDisplay(lbuff));
        }
      case IBM_FLOAT:
        {
        float ibbuff[] = new float[BuffSize/4];
        // The boolean selects IBM decoding (true) or IEEE decoding (false) of the same 4-byte
        // words.
        segy.ReadSegy(View, true, ibbuff);
        return(FormatDisplay(ibbuff));
        }
      case IEEE_FLOAT:
        {
        float iebuff[] = new float[BuffSize/4];
        segy.ReadSegy(View, false, iebuff);
        return(FormatDisplay(iebuff));
        }
      case SINGLE_BYTE:
        {
        byte bbuff[] = new byte[BuffSize];
        segy.ReadSegy(View, bbuff);
        return(FormatDisplay(bbuff));
        }
      case EBCDIC:
      // Both text formats read raw bytes; Format is passed on so only EBCDIC gets translated.
      case ASCII:
        {
        byte edbuff[] = new byte[BuffSize];
        segy.ReadSegy(View, edbuff);
        return(FormatDisplay(edbuff, Format));
        }
      case SEISX:
        {
        // Only BINARY and TRACE can reach here, because EBCHEAD and SAMPLES were remapped above;
        // TRACE and any other view get the trace layout.
        if(View==BINARY)
          return(FormatSeisxBinaryDisplay());
        else
          return(FormatSeisxTraceDisplay());
        }
      }
    // Reached only when Format is outside 0–7, for example an unrecognised file format code in the
    // samples view.
    return(new String("\n\n\n\nError reading header"));
    }

  /**
   * Ten 7-wide shorts per 20-byte row; the capacity estimate allows about 80 characters per row.
   */
  private String FormatDisplay(short[] buff)
    {
    int i;
    MyFormat rowFmt = new MyFormat("%9d");
    MyFormat valueFmt = new MyFormat("%7d");
    float len = (buff.length / 10.0f) * 80.0f;
    StringBuffer sb = new StringBuffer((int)len);
    int field = 0;
    int nf;
    int row = 1;

    sb.append(Counter);
    sb.append(":");

    for(i=0; i<buff.length; i++)
      {
      // Binary-header shorts 10 and 11 (bytes 21–24) and trace-header short 57 (bytes 115–116) are
      // shown unsigned: a stored -1 is masked to 0xFFFF and prints as 65535.
      if((View==BINARY && (i==10 || i==11)) ||
         (View==TRACE && i==57))
        {
        int uss = (int)(buff[i] & 0x0000FFFF);
        sb.append(valueFmt.format(uss));
        }
      else
        sb.append(valueFmt.format(buff[i]));
      field++;
      if(field==10)
        {
        sb.append("\n");
        // Shorts in the samples view use Fdiv 2, so labels run 1, 11, 21; in header views they run
        // 1, 21, 41.
        row += 20/Fdiv;
        // No label follows the final full row, so the text does not end with a dangling label.
        if(i+1 < buff.length)
          {
          sb.append(rowFmt.format(row));
          sb.append(":");
          }
        field = 0;
        }
      }
    // Pads a partial last row with 7-space blanks; a buffer ending exactly on a row boundary still
    // gets ten blanks, giving an empty line.
    if(field < 10)
      {
      nf = 10-field;
      for(i=0; i<nf; i++)
        sb.append("       ");
      sb.append("\n");
      }
    sb.append("\n");
    return sb.toString();
    }

  /**
   * Twenty 4-wide bytes per row; Java bytes are signed, so values print from -128 to 127.
   */
  private String FormatDisplay(byte[] buff)
    {
    int i;
    MyFormat rowFmt = new MyFormat("%9d");
    MyFormat valueFmt = new MyFormat("%4d");
    float len = (buff.length / 10.0f) * 80.0f;
    StringBuffer sb = new StringBuffer((int)len);
    int field = 0;
    int nf;
    int row = 1;

    sb.append(Counter);
    sb.append(":");

    for(i=0; i<buff.length; i++)
      {
      sb.append(valueFmt.format(buff[i]));
      field++;
      if(field==20)
        {
        sb.append("\n");
        row += 20/Fdiv;
        if(i+1 < buff.length)
          {
          sb.append(rowFmt.format(row));
          sb.append(":");
          }
        field = 0;
        }
      }
    // Padding here counts toward ten columns, so only a final row of fewer than ten values is
    // padded.
    if(field < 10)
      {
      nf = 10-field;
      for(i=0; i<nf; i++)
        sb.append("    ");
      sb.append("\n");
      }
    sb.append("\n");
    return sb.toString();
    }

  /**
   * Five 14-wide integers per 20-byte row, giving labels 1, 21, 41 for headers or 1, 6, 11 for
   * 4-byte samples.
   */
  private String FormatDisplay(int[] buff)
    {
    int i;
    MyFormat rowFmt = new MyFormat("%9d");
    MyFormat valueFmt = new MyFormat("%14d");
    float len = (buff.length / 5.0f) * 80.0f;
    StringBuffer sb = new StringBuffer((int)len);
    int field = 0;
    int nf;
    int row = 1;

    sb.append(Counter);
    sb.append(":");

    for(i=0; i<buff.length; i++)
      {
      sb.append(valueFmt.format(buff[i]));
      field++;
      if(field==5)
        {
        sb.append("\n");
        row += 20/Fdiv;
        if(i+1 < buff.length)
          {
          sb.append(rowFmt.format(row));
          sb.append(":");
          }
        field = 0;
        }
      }
    if(field < 5)
      {
      nf = 5-field;
      for(i=0; i<nf; i++)
        sb.append("              ");
      sb.append("\n");
      }
    sb.append("\n");
    return sb.toString();
    }

  /**
   * Same five-per-row layout as the integer formatter, with three decimals.
   */
  private String FormatDisplay(float[] buff)
    {
    int i;
    MyFormat rowFmt = new MyFormat("%9d");
    MyFormat valueFmt = new MyFormat("%14.3f");
    float len = (buff.length / 5.0f) * 80.0f;
    StringBuffer sb = new StringBuffer((int)len);
    int field = 0;
    int nf;
    int row = 1;
    float f;

    sb.append(Counter);
    sb.append(":");

    for(i=0; i<buff.length; i++)
      {
      f = buff[i];
      // Infinite and NaN values print as a fixed 14-character NAN so the columns stay aligned.
      if(Float.isInfinite(f) || Float.isNaN(f))
        sb.append("           NAN");
      else
        sb.append(valueFmt.format(f));
      field++;
      if(field==5)
        {
        sb.append("\n");
        row += 20/Fdiv;
        if(i+1 < buff.length)
          {
          sb.append(rowFmt.format(row));
          sb.append(":");
          }
        field = 0;
        }
      }
    if(field < 5)
      {
      nf = 5-field;
      for(i=0; i<nf; i++)
        sb.append("              ");
      sb.append("\n");
      }
    sb.append("\n");
    return sb.toString();
    }

  /**
   * Expects a buffer of at least 3200 bytes, since it always walks 40 lines of 80 characters.
   */
  private String FormatDisplay(byte[] buff, int Format)
    {
    int i;
    String SegyView = "";

    // Translation is done in place, so the caller's buffer holds ASCII afterwards.
    if(Format==EBCDIC)
      Ebc2Asc(buff);

    for(i=0; i<3200; i+=80)
      {
      // Builds each line with the platform's default charset.
      String s = new String(buff, i, 80);
      SegyView = SegyView + s;
      SegyView = SegyView + "\n";
      }
    return(SegyView);
    }

  /**
   * Reads the 400-byte binary header four times, as bytes, shorts, ints and IEEE floats, then for
   * each 20-byte row picks the view that suits that row's fields.
   */
  private String FormatSeisxBinaryDisplay()
    {
    int i, j;
    MyFormat f1 = new MyFormat("%9d");
    MyFormat f2 = new MyFormat("%7d");
    MyFormat f3 = new MyFormat("%14d");
    MyFormat f4 = new MyFormat("%14.3f");
    MyFormat f5 = new MyFormat("%c");
    byte[] lname = new byte[400];
    short[] sbuff = new short[200];
    int[] lbuff = new int[100];
    float[] iebuff = new float[100];
    segy.ReadSegy(1, lname);
    segy.ReadSegy(1, sbuff);
    segy.ReadSegy(1, lbuff);
    segy.ReadSegy(1, false, iebuff);
    StringBuffer sb = new StringBuffer(1600);
    //first do the text id and short values, bytes 1 - 20
    sb.append("  Byte  1:");
    // The first 12 bytes are shown as trimmed text padded to 42 characters, the width of six
    // 7-wide short columns, so the shorts 6–9 (bytes 13–20) line up with the rows below.
    String lid = new String(lname, 0, 12);
    lid = lid.trim();
    int blank = 42 - lid.length();
    for(i=0; i<blank; i++)
      lid += ' ';
    sb.append(lid);
    for(j=6; j<10; j++)
      sb.append(f2.format(sbuff[j]));
    sb.append("\n");
    //next the remainder of the bytes through 300
    for(i=1; i<5; i++)
      {
      if(i==0)
        sb.append(Counter);
      else
        sb.append(f1.format(i*20+1));
      sb.append(":");
      for(j=0; j<10; j++)
        sb.append(f2.format(sbuff[i*10+j]));
      sb.append("\n");
      }
    // Row 101: floats 25–29, bytes 101–120.
    for(i=5; i<6; i++)
      {
      sb.append(f1.format(i*20+1));
      for(j=25; j<30; j++)
        sb.append(f4.format(iebuff[j]));
      sb.append("\n");
      }
    // Rows 121 and 141 as shorts 60–79.
    for(i=6; i<8; i++)
      {
      sb.append(f1.format(i*20+1));
      sb.append(":");
      for(j=0; j<10; j++)
        sb.append(f2.format(sbuff[i*10+j]));
      sb.append("\n");
      }
    // Row 161 mixes two integers (bytes 161–168) with three floats (bytes 169–180), using the
    // shared index i*5+j across both views.
    for(i=8; i<9; i++)
      {
      sb.append(f1.format(i*20+1));
      sb.append(":");
      sb.append(f3.format(lbuff[i*5]));
      sb.append(f3.format(lbuff[i*5+1]));
      for(j=2; j<5; j++)
        sb.append(f4.format(iebuff[i*5+j]));
      sb.append("\n");
      }
    // Row 181: floats 45–49, bytes 181–200.
    for(i=9; i<10; i++)
      {
      sb.append(f1.format(i*20+1));
      sb.append(":");
      for(j=0; j<5; j++)
        sb.append(f4.format(iebuff[i*5+j]));
      sb.append("\n");
      }
    // Rows 201–281 as integers 50–74.
    for(i=10; i<15; i++)
      {
      sb.append(f1.format(i*20+1));
      sb.append(":");
      for(j=0; j<5; j++)
        sb.append(f3.format(lbuff[i*5+j]));
      sb.append("\n");
      }
    //next the text header starting at byte 301
    sb.append("      301:");
    // 31 text bytes from offset 300, trimmed and padded to 70 characters, the width of five
    // 14-wide columns.
    String s = new String(lname, 300, 31);
    s = s.trim();
    blank = 70 - s.length();
    for(i=0; i<blank; i++)
      s += ' ';
    sb.append(s);
    sb.append("\n");
    //next the blank 321 - 340
    sb.append("      321:");
    for(i=0; i<70; i++)
      sb.append(" ");
    sb.append("\n");
    //finally the remaining integer values
    for(i=17; i<20; i++)
      {
      sb.append(f1.format(i*20+1));
      sb.append(":");
      for(j=0; j<5; j++)
        sb.append(f3.format(lbuff[i*5+j]));
      sb.append("\n");
      }
    return sb.toString();
    }

  /**
   * Reads the 240-byte trace header as 60 integers and 60 IEEE floats and prints twelve 20-byte
   * rows, choosing per field which view to show.
   */
  private String FormatSeisxTraceDisplay()
    {
    int i, j;
    MyFormat f1 = new MyFormat("%9d");
    MyFormat f3 = new MyFormat("%14d");
    MyFormat f4 = new MyFormat("%14.3f");
    int[] lbuff = new int[60];
    float[] iebuff = new float[60];
    segy.ReadSegy(2, lbuff);
    segy.ReadSegy(2, false, iebuff);
    StringBuffer sb = new StringBuffer(960);
    // Only row 1 runs, labelled by Counter: integers 0–3 (bytes 1–16) then float 4 (bytes 17–20).
    for(i=0; i<1; i++)
      {
      if(i==0)
        sb.append(Counter);
      else
        sb.append(f1.format(i*20+1));
      sb.append(":");
      for(j=0; j<4; j++)
        sb.append(f3.format(lbuff[j]));
      sb.append(f4.format(iebuff[4]));
      sb.append("\n");
      }
    for(i=1; i<4; i++)
      {
      sb.append(f1.format(i*20+1));
      sb.append(":");
      for(j=0; j<5; j++)
        sb.append(f3.format(lbuff[i*5+j]));
      sb.append("\n");
      }
    // Row 81: floats 20–21 (bytes 81–88) then integers 22–24 (bytes 89–100).
    for(i=4; i<5; i++)
      {
      sb.append(f1.format(i*20+1));
      sb.append(":");
      for(j=20; j<22; j++)
        sb.append(f4.format(iebuff[j]));
      for(j=22; j<25; j++)
        sb.append(f3.format(lbuff[j]));
      sb.append("\n");
      }
    for(i=5; i<8; i++)
      {
      sb.append(f1.format(i*20+1));
      sb.append(":");
      for(j=0; j<5; j++)
        sb.append(f3.format(lbuff[i*5+j]));
      sb.append("\n");
      }
    // Row 161: floats 40–42 (bytes 161–172) then integers 43–44 (bytes 173–180).
    for(i=8; i<9; i++)
      {
      sb.append(f1.format(i*20+1));
      sb.append(":");
      for(j=40; j<43; j++)
        sb.append(f4.format(iebuff[j]));
      for(j=43; j<45; j++)
        sb.append(f3.format(lbuff[j]));
      sb.append("\n");
      }
    for(i=9; i<12; i++)
      {
      sb.append(f1.format(i*20+1));
      sb.append(":");
      for(j=0; j<5; j++)
        sb.append(f3.format(lbuff[i*5+j]));
      sb.append("\n");
      }
    return sb.toString();
    }

  /**
   * Translates in place by linear search of two parallel tables: a byte equal to ebcdic[j] becomes
   * ascii[j].
   */
  public static void Ebc2Asc( byte[] ebcstr)
    {
    byte ebcdic[] = {(byte)0x40, (byte)0x4b, (byte)0x4c, (byte)0x4d,
                     (byte)0x4e, (byte)0x50, (byte)0x5a, (byte)0x5b,
                     (byte)0x5c, (byte)0x5d, (byte)0x5e, (byte)0x60,
                     (byte)0x61, (byte)0x6b, (byte)0x6c, (byte)0x6d,
                     (byte)0x6e, (byte)0x6f, (byte)0x79, (byte)0x7a,
                     (byte)0x7b, (byte)0x7c, (byte)0x7d, (byte)0x7e,
                     (byte)0x7f, (byte)0x81, (byte)0x82, (byte)0x83,
                     (byte)0x84, (byte)0x85, (byte)0x86, (byte)0x87,
                     (byte)0x88, (byte)0x89, (byte)0x91, (byte)0x92,
                     (byte)0x93, (byte)0x94, (byte)0x95, (byte)0x96,
                     (byte)0x97, (byte)0x98, (byte)0x99, (byte)0xa2,
                     (byte)0xa3, (byte)0xa4, (byte)0xa5, (byte)0xa6,
                     (byte)0xa7, (byte)0xa8, (byte)0xa9, (byte)0xc0,
                     (byte)0xc1, (byte)0xc2, (byte)0xc3, (byte)0xc4,
                     (byte)0xc5, (byte)0xc6, (byte)0xc7, (byte)0xc8,
                     (byte)0xc9, (byte)0xd0, (byte)0xd1, (byte)0xd2,
                     (byte)0xd3, (byte)0xd4, (byte)0xd5, (byte)0xd6,
                     (byte)0xd7, (byte)0xd8, (byte)0xd9, (byte)0xe0,
                     (byte)0xe2, (byte)0xe3, (byte)0xe4, (byte)0xe5,
                     (byte)0xe6, (byte)0xe7, (byte)0xe8, (byte)0xe9,
                     (byte)0xf0, (byte)0xf1, (byte)0xf2, (byte)0xf3,
                     (byte)0xf4, (byte)0xf5, (byte)0xf6, (byte)0xf7,
                     (byte)0xf8, (byte)0xf9, (byte)0x0d, (byte)0x15};
    byte ascii[] = {0x20, 0x2e, 0x3c, 0x28, 0x2b, 0x26, 0x21, 0x24,     //ASCII equivalents of the ebcdic codes above
                    0x2a, 0x29, 0x3b, 0x2d, 0x2f, 0x2c, 0x25, 0x5f,
                    0x3e, 0x3f, 0x27, 0x3a, 0x23, 0x40, 0x2c, 0x3d,
                    0x22, 0x61, 0x62, 0x63, 0x64, 0x65, 0x66, 0x67,
                    0x68, 0x69, 0x6a, 0x6b, 0x6c, 0x6d, 0x6e, 0x6f,
                    0x70, 0x71, 0x72, 0x73, 0x74, 0x75, 0x76, 0x77,
                    0x78, 0x79, 0x7a, 0x7b, 0x41, 0x42, 0x43, 0x44,
                    0x45, 0x46, 0x47, 0x48, 0x49, 0x7c, 0x4a, 0x4b,
                    0x4c, 0x4d, 0x4e, 0x4f, 0x50, 0x51, 0x52, 0x5c,
                    0x53, 0x54, 0x55, 0x56, 0x57, 0x58, 0x59, 0x5a,
                    0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37,
                    0x38, 0x39, 0x7c, 0x0d, 0x0a};

    int i = 0;
    int j = 0;
    int len = ebcstr.length;

    // With SeisxFlag set, the last 81 bytes stay untranslated whatever the length: 3200 bytes
    // translate only 3119.
    if(SeisxFlag)
      len -= 81;
    for(i=0; i<len; i++)
      {
      for(j=0; j<ebcdic.length; j++)
        {
        if(ebcstr[i]==ebcdic[j])
          {
          ebcstr[i] = ascii[j];
          break;
          }
        }
      // The inner loop ran to the end without a match, so the byte becomes the first table entry.
      if(j==ebcdic.length)
        ebcstr[i] = ascii[0];
      }
    }

  /**
   * Reverse lookup over the same pairing; the first matching index wins, so a value appearing
   * twice in the ascii table uses its earliest pairing.
   */
  public static void Asc2Ebc( byte[] Ascstr)
    {
    byte ebcdic[] = {(byte)0x40, (byte)0x4b, (byte)0x4c, (byte)0x4d,
                     (byte)0x4e, (byte)0x50, (byte)0x5a, (byte)0x5b,
                     (byte)0x5c, (byte)0x5d, (byte)0x5e, (byte)0x60,
                     (byte)0x61, (byte)0x6b, (byte)0x6c, (byte)0x6d,
                     (byte)0x6e, (byte)0x6f, (byte)0x79, (byte)0x7a,
                     (byte)0x7b, (byte)0x7c, (byte)0x7d, (byte)0x7e,
                     (byte)0x7f, (byte)0x81, (byte)0x82, (byte)0x83,
                     (byte)0x84, (byte)0x85, (byte)0x86, (byte)0x87,
                     (byte)0x88, (byte)0x89, (byte)0x91, (byte)0x92,
                     (byte)0x93, (byte)0x94, (byte)0x95, (byte)0x96,
                     (byte)0x97, (byte)0x98, (byte)0x99, (byte)0xa2,
                     (byte)0xa3, (byte)0xa4, (byte)0xa5, (byte)0xa6,
                     (byte)0xa7, (byte)0xa8, (byte)0xa9, (byte)0xc0,
                     (byte)0xc1, (byte)0xc2, (byte)0xc3, (byte)0xc4,
                     (byte)0xc5, (byte)0xc6, (byte)0xc7, (byte)0xc8,
                     (byte)0xc9, (byte)0xd0, (byte)0xd1, (byte)0xd2,
                     (byte)0xd3, (byte)0xd4, (byte)0xd5, (byte)0xd6,
                     (byte)0xd7, (byte)0xd8, (byte)0xd9, (byte)0xe0,
                     (byte)0xe2, (byte)0xe3, (byte)0xe4, (byte)0xe5,
                     (byte)0xe6, (byte)0xe7, (byte)0xe8, (byte)0xe9,
                     (byte)0xf0, (byte)0xf1, (byte)0xf2, (byte)0xf3,
                     (byte)0xf4, (byte)0xf5, (byte)0xf6, (byte)0xf7,
                     (byte)0xf8, (byte)0xf9, (byte)0x0d};
    byte ascii[] = {0x20, 0x2e, 0x3c, 0x28, 0x2b, 0x26, 0x21, 0x24,     //ASCII equivalents of the ebcdic codes above
                    0x2a, 0x29, 0x3b, 0x2d, 0x2f, 0x2c, 0x25, 0x5f,
                    0x3e, 0x3f, 0x27, 0x3a, 0x23, 0x40, 0x2c, 0x3d,
                    0x22, 0x61, 0x62, 0x63, 0x64, 0x65, 0x66, 0x67,
                    0x68, 0x69, 0x6a, 0x6b, 0x6c, 0x6d, 0x6e, 0x6f,
                    0x70, 0x71, 0x72, 0x73, 0x74, 0x75, 0x76, 0x77,
                    0x78, 0x79, 0x7a, 0x7b, 0x41, 0x42, 0x43, 0x44,
                    0x45, 0x46, 0x47, 0x48, 0x49, 0x7c, 0x4a, 0x4b,
                    0x4c, 0x4d, 0x4e, 0x4f, 0x50, 0x51, 0x52, 0x5c,
                    0x53, 0x54, 0x55, 0x56, 0x57, 0x58, 0x59, 0x5a,
                    0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37,
                    0x38, 0x39, 0x0d};


    int j, i;
    int len = Ascstr.length;
    // Unlike Ebc2Asc, the 81-byte tail is kept only for a full 3200-byte header with SeisxFlag
    // set.
    if(len==3200 && SeisxFlag)
      len -= 81;
    for(i=0; i<len; i++)
      {
      for(j=0; j<ascii.length; j++)
        {
        if(Ascstr[i]==ascii[j])
          {
          Ascstr[i] = ebcdic[j];
          break;
          }
        }
      // Bytes missing from the ascii table become the first ebcdic entry.
      if(j==ascii.length)
        Ascstr[i] = ebcdic[0];
      }
    }
}
