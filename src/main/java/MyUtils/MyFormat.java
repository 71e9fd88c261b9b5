/*
 * Parses one printf-style pattern once and then renders single values through it, returning
 * prefix, padded value and suffix. The format overloads route by conversion character: integers
 * widen to long, floats to double, doubles under an integer conversion are rounded, and 's' prints
 * numbers as Java text. Digits come from String.format, or from FormatG for g and G, and Pad alone
 * applies width, '-' and '0'.
 */
package MyUtils;

public class MyFormat
{//---- printf-style formatting of one value: text %[flags][width][.precision]conversion text ----
    private String Prefix = "";
    private String Suffix = "";
    private String Flags = "";
    private int Width = 0;
    private int Precision = -1;
    private char Conversion = 's';

    public MyFormat(String pattern)
    {
        int i = pattern.indexOf('%');
        if (i < 0) { Prefix = pattern; return; }
        Prefix = pattern.substring(0, i++);
        while (i < pattern.length() && "-+ 0#".indexOf(pattern.charAt(i)) >= 0) Flags += pattern.charAt(i++);
        int start = i;
        while (i < pattern.length() && Character.isDigit(pattern.charAt(i))) i++;
        // Flags are read before digits, so in "%08d" the 0 is a flag and 8 is the width.
        if (i > start) Width = Integer.parseInt(pattern.substring(start, i));
        if (i < pattern.length() && pattern.charAt(i) == '.')
        {
            start = ++i;
            while (i < pattern.length() && Character.isDigit(pattern.charAt(i))) i++;
            Precision = i > start ? Integer.parseInt(pattern.substring(start, i)) : 0;
        }
        if (i < pattern.length()) Conversion = pattern.charAt(i++);
        Suffix = pattern.substring(i);
    }

    public String format(byte x)   { return format((long) x); }
    public String format(short x)  { return format((long) x); }
    public String format(int x)    { return format((long) x); }
    /**
     * With 's' a float prints as float text, so 0.1f shows "0.1" rather than its widened double
     * digits.
     */
    public String format(float x)  { return Conversion == 's' ? format(String.valueOf(x)) : format((double) x); }

    public String format(long x)
    {
        if (Conversion == 'c') return Pad(String.valueOf((char) x));
        if ("feEgG".indexOf(Conversion) >= 0) return format((double) x);
        return Pad(FormatNumber(x));
    }

    public String format(double x)
    {
        if (Conversion == 's') return format(String.valueOf(x));
        // Integer conversions round first, so 2.5 under %d prints 3.
        if ("feEgG".indexOf(Conversion) < 0) return format(Math.round(x));
        if (Conversion == 'g' || Conversion == 'G') return Pad(FormatG(x));
        return Pad(FormatNumber(x));
    }

    public String format(String s)
    {
        if (Precision >= 0 && s.length() > Precision) s = s.substring(0, Precision);
        return Pad(s);
    }

    private String FormatNumber(Object x)
    {
        // Width and the '-' and '0' flags are left out because Pad applies them; other flags go to
        // String.format.
        String f = "%" + Flags.replace("-", "").replace("0", "");
        if (x instanceof Double) f += "." + (Precision < 0 ? 6 : Precision) + (Conversion == 'E' ? 'E' : Conversion);
        else f += Conversion == 'x' || Conversion == 'X' || Conversion == 'o' ? Conversion : 'd';
        return String.format(f, x);
    }

    private String FormatG(double x)
    {   // C's %g: precision is significant digits; trailing zeros are dropped
        int p = Precision < 0 ? 6 : Math.max(Precision, 1);
        if (x == 0 || Double.isNaN(x) || Double.isInfinite(x)) return String.valueOf(x == 0 ? "0" : x);
        String e = String.format("%." + (p - 1) + "e", x);
        int exp = Integer.parseInt(e.substring(e.indexOf('e') + 1));
        // With precision 6, 0.0001234 has exponent -4 and gets 9 decimals, 0.000123400, trimmed to
        // 0.0001234; 1234567 has exponent 6 and stays 1.23457e+06.
        String s = exp < -4 || exp >= p ? e : String.format("%." + (p - 1 - exp) + "f", x);
        if (Flags.indexOf('#') >= 0) return s;
        int end = s.indexOf('e') < 0 ? s.length() : s.indexOf('e');
        String mant = s.substring(0, end);
        // Only a mantissa with a point is trimmed, so 100.000 becomes 100 while a plain 100 keeps
        // its zeros.
        if (mant.indexOf('.') >= 0) mant = mant.replaceAll("0+$", "").replaceAll("\\.$", "");
        return mant + s.substring(end);
    }

    private String Pad(String s)
    {
        StringBuilder b = new StringBuilder();
        boolean left = Flags.indexOf('-') >= 0;
        boolean zeros = Flags.indexOf('0') >= 0 && !left && Conversion != 's' && Conversion != 'c';
        int n = Width - s.length();
        if (zeros && n > 0)
        {
            // The sign stays ahead of the zeros: -42 under %05d gives -0042.
            int sign = s.startsWith("-") || s.startsWith("+") || s.startsWith(" ") ? 1 : 0;
            s = s.substring(0, sign) + "0".repeat(n) + s.substring(sign);
        }
        else if (n > 0 && !left) b.append(" ".repeat(n));
        b.append(s);
        if (n > 0 && left && !zeros) b.append(" ".repeat(n));
        return Prefix + b + Suffix;
    }
}
