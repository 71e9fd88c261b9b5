package ObvaLix;

import java.io.File;

public class Cube3D
{//---- small 3D SEG-Y files for the 3D and trace operation tests ----
    public static final int IL0 = 100, XL0 = 200;

    // ninl inlines of nxl xlines, 50 samples of 2 ms IBM; live flag 29-30, inline 17-20, xline 21-24,
    // X 81-84 (500000 + 25 per xline), Y 85-88 (6000000 + 25 per inline); skipXl (if > 0) is left out of every inline
    public static File Write(File f, int ninl, int nxl, int skipXl) throws Exception
    {
        // With an xline skipped, each inline holds nxl - 1 traces.
        int n = skipXl > 0 ? nxl - 1 : nxl;
        return TestSegy.Write(f, ninl * n, 50, 2000, TestSegy.IBM, (t, th) -> {
            int i = (t - 1) / n, x = (t - 1) % n;
            // Xlines at or past the skipped one move up by one. For nxl 5 and skipXl 202, the
            // written xlines are 200, 201, 203, 204.
            if (skipXl > 0 && XL0 + x >= skipXl) x++;
            // Offsets are 0-based: 28 is bytes 29-30, 16 is bytes 17-20.
            th.putShort(28, (short) 1).putInt(16, IL0 + i).putInt(20, XL0 + x)
              .putInt(80, 500000 + 25 * x).putInt(84, 6000000 + 25 * i); },
            (t, s) -> 1000 * Math.sin(2 * Math.PI * 10 * s * 0.002) * (1 + (t % 7)));
    }

    // sample s (0-based) of trace t of an IBM float file of nsamps samples per trace
    public static float Ibm(File f, int t, int s, int nsamps) throws Exception
    {
        // Each trace takes 240 header bytes plus 4 per sample, after the 3600-byte file header.
        return TestSegy.IbmToIeee(TestSegy.Bytes(f).getInt(3600 + (t - 1) * (240 + 4 * nsamps) + 240 + 4 * s));
    }
}
