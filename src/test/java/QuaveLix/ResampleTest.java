package QuaveLix;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ResampleTest
{
    // amplitude of frequency hz in samples from s0 to s0 + n of a trace sampled at dt seconds
    static double Amplitude(float[] v, double dt, double hz, int s0, int n)
    {
        double c = 0, q = 0;
        for (int i = s0; i < s0 + n; i++)
        {
            c += v[i] * Math.cos(2 * Math.PI * hz * i * dt);
            q += v[i] * Math.sin(2 * Math.PI * hz * i * dt);
        }
        // The 2 / n scale gives the sine amplitude when the window holds whole cycles. 300 samples
        // at 4 ms is 1.2 s, which is 24 cycles of 20 Hz and 60 of 50 Hz.
        return 2 * Math.hypot(c, q) / n;
    }

    @Test void TwoToFourMsRemovesAbove125HzInsteadOfFoldingIt()
    {
        // 20 Hz and 200 Hz at 2 ms; at 4 ms the 200 Hz would fold to 50 Hz
        float[] in = new float[1000], out = new float[500];
        for (int i = 0; i < in.length; i++)
            in[i] = (float) (Math.sin(2 * Math.PI * 20 * i * 0.002) + Math.sin(2 * Math.PI * 200 * i * 0.002 + 1));
        // The intervals are in microseconds, and 1000 samples at 2 ms become 500 at 4 ms. Nyquist
        // drops to 125 Hz, where 200 Hz would fold to 250 - 200 = 50 Hz.
        new Resample(2000, 4000).ResampleTrace(in, out);
        assertEquals(1, Amplitude(out, 0.004, 20, 100, 300), 0.01);
        assertEquals(0, Amplitude(out, 0.004, 50, 100, 300), 0.01);
    }
}
