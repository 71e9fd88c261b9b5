/*
 * Checks MyFormat's C-style patterns, including a value of another type converted to what the
 * pattern asks, and MyFileFilter's matching of file names by extension.
 */
package MyUtils;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MyFormatTest
{
    @Test void PatternForms()
    {
        assertEquals("    12 ", new MyFormat("%6d ").format(12));
        // 1234.46 rounds to one decimal, 1234.5, right-aligned in 10 columns.
        assertEquals("    1234.5", new MyFormat("%10.1f").format(1234.46f));
        assertEquals("LINE-7    |", new MyFormat("%-10s|").format("LINE-7"));
        // A minus sign with no width adds no padding.
        assertEquals("42", new MyFormat("%-d").format(42));
        assertEquals("42   ", new MyFormat("%-5d").format((short) 42));
        assertEquals("07", new MyFormat("%02d").format((byte) 7));
        // The sign counts in the width, and the zeros go after it.
        assertEquals("-07", new MyFormat("%03d").format(-7));
        assertEquals("A", new MyFormat("%c").format(65));
        // %g drops trailing zeros and switches to an exponent for large values with six
        // significant digits, so 12345678 becomes 1.23457e+07.
        assertEquals("2", new MyFormat("%g").format(2.0f));
        assertEquals("0.5", new MyFormat("%g").format(0.5));
        assertEquals("1.23457e+07", new MyFormat("%g").format(12345678.0));
    }

    @Test void ValueOfAnotherTypeIsFormattedAsThePatternAsks()
    {
        // A double under %d is rounded, not truncated: 1234.6 gives 1235.
        assertEquals("  1235", new MyFormat("%6d").format(1234.6));
        assertEquals("    12.00", new MyFormat("%9.2f").format(12));
        assertEquals("3.5", new MyFormat("%s").format(3.5f));
    }

    @Test void FileFilterAcceptsExtensionsIgnoringCaseWildcardsAndDirectories(@TempDir Path dir)
    {
        MyFileFilter sgy = new MyFileFilter(new String[] {"sgy", "segy"}, "SEGY files");
        MyFileFilter pics = new MyFileFilter(new String[] {"yd*", "fy*"}, "WinPics files");
        assertTrue(sgy.accept(new File("LINE.SGY")));
        assertTrue(sgy.accept(new File("a.segy")));
        // Only the last extension counts, and a name that is only the extension has none.
        assertFalse(sgy.accept(new File("a.sgy.txt")));
        assertFalse(sgy.accept(new File("sgy")));
        // A trailing * matches any rest, in any case, so YD17 matches yd*.
        assertTrue(pics.accept(new File("x.YD17")));
        assertFalse(pics.accept(new File("x.sy")));
        // A directory is accepted whatever its name.
        assertTrue(sgy.accept(dir.toFile()));
    }
}
