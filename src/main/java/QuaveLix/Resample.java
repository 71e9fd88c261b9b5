package QuaveLix;

/**
 * Changes the sample rate of trace samples by band-limited (windowed sinc) interpolation.
 * When the output sample rate is coarser than the input the sinc is scaled down so that
 * everything above the output Nyquist frequency is removed before decimating (no aliasing).
 */
public class Resample
{//---- windowed sinc interpolator from one sample rate to another ----
    private static final int HALF = 32;   // kernel half length, in samples of the coarser rate

    private final int InRate;       // input sample rate (usec)
    private final int OutRate;      // output sample rate (usec)
    private final int Nphase;       // number of distinct output positions between two input samples
    private final int Half;         // kernel half length in input samples
    private final float[][] Weights; // [phase][2*Half] interpolation weights

    /**
     * Build the interpolation weights
     * @param inputRate input sample rate in microseconds
     * @param outputRate output sample rate in microseconds
     */
    public Resample(int inputRate, int outputRate)
    {
        InRate = inputRate;
        OutRate = outputRate;
        double step = (double)OutRate / InRate;    // input samples per output sample

        // cutoff as a fraction of the input Nyquist; when decimating, put the end of the
        // Blackman transition band (about 5.5 / taps wide) on the output Nyquist
        double fc = 1.0;
        Half = (int)Math.ceil(HALF * Math.max(1.0, step));
        if(step > 1.0)
            fc = (1.0 - 2.75 / HALF) / step;

        // output sample j lies at input sample j*OutRate/InRate, whose fraction takes Nphase values
        Nphase = InRate / Gcd(InRate, OutRate);
        Weights = new float[Nphase][2 * Half];
        for(int p = 0; p < Nphase; p++) {
            double frac = (double)p / Nphase;
            double sum = 0;
            for(int i = 0; i < 2 * Half; i++) {
                double x = frac + Half - 1 - i;            // distance from tap to output position
                double y = fc * x;
                double sinc = (y == 0.0) ? 1.0 : Math.sin(Math.PI * y) / (Math.PI * y);
                double a = Math.PI * x / Half;
                double win = 0.42 + 0.5 * Math.cos(a) + 0.08 * Math.cos(2 * a);
                double w = fc * sinc * win;
                Weights[p][i] = (float)w;
                sum += w;
            }
            for(int i = 0; i < 2 * Half; i++)      // unit gain at zero frequency
                Weights[p][i] /= sum;
        }
    }

    /**
     * Resample one trace
     * @param in input samples at the input sample rate
     * @param out filled with the samples at the output sample rate (its length sets how many)
     */
    public void ResampleTrace(float[] in, float[] out)
    {
        for(int j = 0; j < out.length; j++) {
            long pos = (long)j * OutRate;
            int base = (int)(pos / InRate);                    // input sample at or before output sample
            int phase = (int)((pos % InRate) * Nphase / InRate);
            float[] w = Weights[phase];
            int k0 = base - Half + 1;
            int i0 = Math.max(0, -k0);                          // samples outside the trace count as zero
            int i1 = Math.min(2 * Half, in.length - k0);
            double val = 0;
            for(int i = i0; i < i1; i++)
                val += w[i] * in[k0 + i];
            out[j] = (float)val;
        }
    }

    private static int Gcd(int a, int b)
    {
        while(b != 0) {
            int t = a % b;
            a = b;
            b = t;
        }
        return a;
    }
}
