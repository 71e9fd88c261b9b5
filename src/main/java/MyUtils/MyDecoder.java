/*
 * Integer codes for sample formats and header kinds, with lookups both ways between each code and
 * its constant name and a readable bit-width label for the numeric formats. The two code sets
 * overlap (both start at 0), so a caller must know which set an int belongs to before converting
 * it.
 */
package MyUtils;

public class MyDecoder {

  static public final int SHORT_INT   = 0;
  static public final int LONG_INT    = 1;
  static public final int IBM_FLOAT   = 2;
  static public final int IEEE_FLOAT  = 3;
  static public final int SINGLE_BYTE = 4;
  static public final int EBCDIC      = 5;
  static public final int ASCII       = 6;
  static public final int SEISX       = 7;

  /**
   * The header codes restart at 0, so EBCHEAD equals SHORT_INT and SAMPLES equals IBM_FLOAT; only
   * the method chosen tells them apart.
   */
  static public final int EBCHEAD     = 0;
  static public final int BINARY      = 1;
  static public final int TRACE       = 2;
  static public final int SAMPLES     = 3;

  /**
   * Returns the constant's own name, so its output round-trips through StringToFormat. A code with
   * no branch, including SEISX, gives an empty string.
   */
  public static String FormatToString(int val) {
    if(val == SINGLE_BYTE) return "SINGLE_BYTE";
    else if(val == SHORT_INT) return "SHORT_INT";
    else if(val == LONG_INT) return "LONG_INT";
    else if(val == IBM_FLOAT) return "IBM_FLOAT";
    else if(val == IEEE_FLOAT) return "IEEE_FLOAT";
    else if(val == ASCII) return "ASCII";
    else if(val == EBCDIC) return "EBCDIC";
    else return "";
  }

  public static String HeaderToString(int val) {
    if(val == EBCHEAD) return "EBCHEAD";
    else if(val == BINARY) return "BINARY";
    else if(val == TRACE) return "TRACE";
    else if(val == SAMPLES) return "SAMPLES";
    else return "";
  }

  /**
   * Only the numeric formats get a label such as "32 bit integer" for LONG_INT. ASCII, EBCDIC and
   * unknown codes fall through to an empty string.
   */
  public static String FormatToNicerString(int val) {
    if(val == SINGLE_BYTE) return "8 bit integer";
    else if(val == SHORT_INT) return "16 bit integer";
    else if(val == LONG_INT) return "32 bit integer";
    else if(val == IBM_FLOAT) return "IBM floating point";
    else if(val == IEEE_FLOAT) return "IEEE floating point";
    else return "";
  }

  /**
   * Matching is exact and case-sensitive: "ibm_float" returns -1, not IBM_FLOAT. A null str throws
   * NullPointerException because equals is called on it.
   */
  public static int StringToFormat(String str) {
    if(str.equals("SINGLE_BYTE")) return SINGLE_BYTE;
    else if(str.equals("SHORT_INT")) return SHORT_INT;
    else if(str.equals("LONG_INT")) return LONG_INT;
    else if(str.equals("IBM_FLOAT")) return IBM_FLOAT;
    else if(str.equals("IEEE_FLOAT")) return IEEE_FLOAT;
    else if(str.equals("EBCDIC")) return EBCDIC;
    else if(str.equals("ASCII")) return ASCII;
    else return -1;
  }

  /**
   * Returns -1 for any name that is not one of the four header constants, and likewise throws on
   * null.
   */
  public static int StringToHeader(String str) {
    if(str.equals("EBCHEAD")) return EBCHEAD;
    else if(str.equals("BINARY")) return BINARY;
    else if(str.equals("TRACE")) return TRACE;
    else if(str.equals("SAMPLES")) return SAMPLES;
    else return -1;
  }
}
