/*
 * Computes amplitude statistics over a window of samples (StartSamp, Length) in seismic traces:
 * per-trace peak, RMS and mean of the non-zero absolute samples, plus file-wide extremes and where
 * they occur. Constructors that take a Segy_2 read their traces at once through GetPeakRmsAvg,
 * which loads each trace into a buffer and hands it to GetTracePeakRmsAvg. The other constructors
 * only prepare state, and the caller then feeds traces to GetTracePeakRmsAvg. All paths add into
 * shared running fields that the getters return or divide by LiveTraces. GetPercentPeak rereads
 * the traces to build a cached amplitude histogram.
 */
package Segy;

import java.util.Arrays;

public class SegyPeakRmsAvg {
    
    /**
     * FileRms and FileAvg are sums of per-trace RMS and mean over live traces, divided by
     * LiveTraces only in the getters; MaxAmp is the largest absolute sample, and FileMaxNegSample
     * and FileMaxPosSample are the signed extremes.
     */
    private float FilePeak, FileRms, FileAvg, MaxAmp, FileMaxNegSample, FileMaxPosSample;
    /**
     * The sample fields hold zero-based buffer indices that already include the StartSamp offset.
     */
    private int MaxAmpTrace, MaxAmpSample, MaxNegAmpTrace, MaxPosAmpTrace, MaxNegAmpSample, MaxPosAmpSample;
    private float [] PeakArray, RmsArray, AvgArray;
    /**
     * AmpRanges is the histogram cached by GetPercentPeak and stays null until its first call;
     * TraceList is set only by the list constructors and then decides which traces GetPercentPeak
     * rereads.
     */
    private int[] AmpRanges, TraceList;
    private long TotalSamples;
    private float AmpStep;
    private Segy_2 segy;
    /**
     * StartTrace is the trace number that maps to array index 0; LiveTraces counts traces with at
     * least one non-zero sample in the window.
     */
    private int StartTrace, EndTrace, StartSamp, Length, LiveTraces;
    /**
     * When false, no per-trace arrays exist, so the array getters return null and GetTracePeak,
     * GetTraceFlag and the like throw NullPointerException.
     */
    private final boolean CreateArrays;
    
    public SegyPeakRmsAvg(Segy_2 sgyin, int strace, int etrace, int start, int length){
        segy = sgyin;
        StartTrace = strace;
        EndTrace = etrace;
        Initialize(start, length);
        // CreateArrays must be set before GetPeakRmsAvg runs, because it decides whether the
        // per-trace arrays are allocated.
        CreateArrays = true;
        GetPeakRmsAvg();
    }
    
    public SegyPeakRmsAvg(Segy_2 sgyin, int strace, int etrace, int start, int length, 
            boolean arrays){
        segy = sgyin;
        StartTrace = strace;
        EndTrace = etrace;
        Initialize(start, length);
        CreateArrays = arrays;
        GetPeakRmsAvg();
    }
    
    /**
     * TraceNumbers must hold at least one entry, since its first element is read as the starting
     * trace.
     */
    public SegyPeakRmsAvg(Segy_2 sgyin, int [] TraceNumbers, int start, int length){
        segy = sgyin;
        Initialize(start, length);
        CreateArrays = true;
        GetPeakRmsAvg(TraceNumbers);
    }
    
    public SegyPeakRmsAvg(Segy_2 sgyin, int [] TraceNumbers, int start, int length, 
            boolean arrays){
        segy = sgyin;
        Initialize(start, length);
        CreateArrays = arrays;
        GetPeakRmsAvg(TraceNumbers);
    }

    /**
     * Nothing is read here: the caller passes traces numbered strace to etrace to
     * GetTracePeakRmsAvg, so that trace - StartTrace stays a valid array index.
     */
    public SegyPeakRmsAvg(int strace, int etrace, int start, int length){
        Initialize(start, length);
        StartTrace = strace;
        EndTrace = etrace;
        CreateArrays = true;
        PeakArray = new float[EndTrace - StartTrace + 1];
        RmsArray = new float[PeakArray.length];
        AvgArray = new float[PeakArray.length];
        LiveTraces = 0;
    }
    
    public SegyPeakRmsAvg(int strace, int etrace, int start, int length, boolean arrays){
        Initialize(start, length);
        StartTrace = strace;
        EndTrace = etrace;
        CreateArrays = arrays;
        if(CreateArrays){
            PeakArray = new float[EndTrace - StartTrace + 1];
            RmsArray = new float[PeakArray.length];
            AvgArray = new float[PeakArray.length];
        }
        LiveTraces = 0;
    }
    
    /**
     * Resets the running totals; the extremes start at sentinel values that the first qualifying
     * sample replaces, and their locations default to 1.
     */
    private void Initialize(int start, int length){
        StartSamp = start;
        Length = length;
        FilePeak = 0.0f;
        FileRms = 0.0f;
        FileAvg = 0.0f;
        AmpRanges = null;
        FileMaxNegSample = Float.MAX_VALUE;
        FileMaxPosSample = Float.MIN_VALUE;
        MaxAmp = Float.MIN_VALUE;
        MaxAmpTrace = 1;
        MaxAmpSample = 1;
        MaxNegAmpTrace = 1;
        MaxPosAmpTrace = 1;
        MaxNegAmpSample = 1;
        MaxPosAmpSample = 1;
    }
    
    public float GetPeak(){
        return MaxAmp;
    }
    
    /**
     * Returns the mean of the per-trace RMS values, not the RMS of all samples: live traces with
     * RMS 2 and 4 plus one dead trace give 6 / 2 = 3. An infinite or NaN sum is returned
     * undivided.
     */
    public float GetRms(){
        if(!Float.isInfinite(FileRms) && !Float.isNaN(FileRms))
            return FileRms / LiveTraces;
        else
            return FileRms;
    }
    
    public float GetAvg(){
        if(!Float.isInfinite(FileAvg) && !Float.isNaN(FileAvg))
            return FileAvg / LiveTraces;
        else
            return FileAvg;
    }
    
    public float GetMaxNegAmp(){
        return  FileMaxNegSample;
    }
    
    public float GetMaxPosAmp(){
        return  FileMaxPosSample;
    }
    
    public int GetMaxNegAmpTrace(){
        return MaxNegAmpTrace;
    }
    
    public int GetMaxPosAmpTrace(){
        return MaxPosAmpTrace;
    }
    
    /**
     * Adds 1 to turn the stored zero-based index into a one-based sample number, whereas
     * GetMaxAmpSample returns its index unchanged.
     */
    public int GetMaxNegAmpSample(){
        return MaxNegAmpSample + 1;
    }
    
    public int GetMaxPosAmpSample(){
        return MaxPosAmpSample + 1;
    }
    
    public float GetTracePeak(int indx){
        return PeakArray[indx];
    }
    
    public float GetTraceRms(int indx){
        return RmsArray[indx];
    }
    
    public float GetTraceAvg(int indx){
        return AvgArray[indx];
    }

    public float [] GetPeakArray(){
        return PeakArray;
    }
    
    public float [] GetRmsArray(){
        return RmsArray;
    }
    
    public float [] GetAvgArray(){
        return AvgArray;
    }
    
    /**
     * Sorts absolute samples into 3000 bins of width maxamp/3000 and returns the lower edge of the
     * first bin where the cumulative share passes percent. The histogram is built only on the
     * first call, so later calls reuse it even if they pass a different maxamp or segy.
     */
    public float GetPercentPeak(Segy_2 segy, float percent, float maxamp){
        int nsteps = 3000;
        if(maxamp == 0.0f)
            maxamp = GetPeak();
        if(AmpRanges == null){
            // Needs nsteps + 1 bins because a sample exactly equal to maxamp maps to index nsteps.
            AmpRanges = new int[nsteps + 1];
            Arrays.fill(AmpRanges, 0);
            AmpStep = maxamp / (float)nsteps;
            TotalSamples = 0L;
            float [] buff = new float[segy.SamplesPerTrace()];
            // Reads whole traces (every SamplesPerTrace sample), not just the StartSamp/Length
            // window, taking them from TraceList if set and otherwise from StartTrace to EndTrace.
            for(int i = 0; i < (TraceList == null ? EndTrace - StartTrace + 1 : TraceList.length); i++){
                segy.ReadTrace(TraceList == null ? StartTrace + i : TraceList[i]);
                segy.ReadTraceSamples(buff, segy.FormatCode());
                for(int j = 0; j < buff.length; j++){
                    float samp = Math.abs(buff[j]);
                    // Samples above maxamp are counted here but go into no bin, so they lower
                    // every cumulative percentage.
                    TotalSamples++;
                    if(samp <= maxamp)
                        AmpRanges[(int)(samp / AmpStep)]++;
                }
            }
        }
        float cummulative = 0.0f;
        float PeakPercent = maxamp;
        // With maxamp 30 the step is 0.01; if the running total first passes 99 percent at bin
        // 2500, the result is 25.0. If it never passes, maxamp is returned.
        for(int i = 0; i < AmpRanges.length; i++){
            if(AmpRanges[i] > 0){
                cummulative += (float)AmpRanges[i];
                if(cummulative / TotalSamples * 100.0f > percent){
                    PeakPercent = AmpStep * i;
                    break;
                }
            }
        }
        return PeakPercent;
    }
    
    /**
     * A zero peak means the trace had no non-zero sample in the window (or was never fed in),
     * flagged 2; a live trace is flagged 1.
     */
    public float GetTraceFlag(int indx){
        if(PeakArray[indx] == 0.0f)
            return 2.0f;
        else
            return 1.0f;
    }
    
    public float [] GetTraceFlags(){
        float [] Flags = new float[PeakArray.length];
        for(int i = 0; i < PeakArray.length; i++){
            if(PeakArray[i] == 0.0f)
                Flags[i] = 2.0f;
            else
                Flags[i] = 1.0f;
        }
        return Flags;
    }
    
    public float GetMaxAmp(){
        return MaxAmp;
    }
    
    public int GetMaxAmpTrace(){
        return MaxAmpTrace;
    }
    
    public int GetMaxAmpSample(){
        return MaxAmpSample;
    }
    
    private void GetPeakRmsAvg(){ //called by the trace range constructors
        LiveTraces = 0;
        if(CreateArrays){
            PeakArray = new float [EndTrace - StartTrace + 1];
            RmsArray = new float[PeakArray.length];
            AvgArray = new float[PeakArray.length];
        }
        float [] buff = new float[segy.SamplesPerTrace()];
        for(int t = StartTrace; t <= EndTrace; t++){
            segy.ReadTrace(t);
            segy.ReadTraceSamples(buff, segy.FormatCode());
            GetTracePeakRmsAvg(buff, t);
        }
    }
    
    private void GetPeakRmsAvg(int [] TraceNumbers){  //called by the trace list constructors
        LiveTraces = 0;
        StartTrace = TraceNumbers[0];
        TraceList = TraceNumbers;
        if(CreateArrays){
            PeakArray = new float[TraceNumbers.length];
            RmsArray = new float[PeakArray.length];
            AvgArray = new float[PeakArray.length];
        }
        float [] buff = new float[segy.SamplesPerTrace()];
        for(int i = 0; i < TraceNumbers.length; i++){
            segy.ReadTrace(TraceNumbers[i]);
            segy.ReadTraceSamples(buff, segy.FormatCode());
            // Shifting StartTrace makes trace - StartTrace equal the list position: for the list
            // {10, 14, 20} at i = 2, StartTrace becomes 18 and 20 maps to index 2.
            StartTrace = TraceNumbers[i] - i; //the arrays are indexed by place in the list
            GetTracePeakRmsAvg(buff, TraceNumbers[i]);
        }
    }
    
    /**
     * buff must hold at least StartSamp + Length samples. Strict comparisons keep the first sample
     * reaching each extreme, and the extremes use every sample, zeros included.
     */
    public void GetTracePeakRmsAvg(float [] buff, int trace){ //could be called by external apps
        float TraceRms = 0.0f, TraceMax = 0.0f, TraceAvg = 0.0f;
        int nlive = 0;
        for(int j = 0; j < Length; j++){
            float smp = buff[StartSamp + j];
            if(smp < FileMaxNegSample){
                FileMaxNegSample = smp;
                MaxNegAmpTrace = trace;
                MaxNegAmpSample = StartSamp + j;
            }
            if(smp > FileMaxPosSample){
                FileMaxPosSample = smp;
                MaxPosAmpTrace = trace;
                MaxPosAmpSample = StartSamp + j;
            }
            smp = Math.abs(smp);
            if(smp > MaxAmp){
                MaxAmp = smp;
                MaxAmpTrace = trace;
                MaxAmpSample = StartSamp + j;
            }
            // For the window {0, 3, -4}: nlive = 2, mean 3.5, RMS sqrt(12.5) ≈ 3.54, peak 4.
            if(smp != 0.0f){ //only non-zero samples count towards trace statistics
                TraceMax = Math.max(TraceMax, smp);
                TraceAvg += smp;
                TraceRms += (smp * smp);
                nlive++;
            }
        }
        // A trace with no non-zero samples keeps zero statistics and adds nothing to the totals or
        // to LiveTraces.
        if(nlive > 0){
            TraceAvg /= (float)nlive;
            TraceRms = (float)Math.sqrt(TraceRms / nlive);
            FileRms += TraceRms;
            FileAvg += TraceAvg;
            LiveTraces++;
        }
        if(CreateArrays){
            AvgArray[trace - StartTrace] = TraceAvg;
            RmsArray[trace - StartTrace] = TraceRms;
            PeakArray[trace - StartTrace] = TraceMax;
        }
        FilePeak = Math.max(FilePeak, TraceMax);
    }
    
    /**
     * Walks inward from both ends and outward from the middle at once, returning true at the first
     * non-zero sample it inspects; an empty array returns false.
     */
    public static boolean IsLive(float [] samps){
        for(int i = 0, j = samps.length - 1, k = samps.length / 2, n = samps.length / 2 + 1; 
                i < k && n < j; i++, j--, k--, n++){
            if(samps[i] != 0.0 || samps[j] != 0.0 || samps [k] != 0.0 || samps[n] != 0.0)
                return true;
        }
        return false;
    }
    
    /**
     * length is used as an exclusive end index, not a count, so the loop scales samps[start]
     * through samps[length - 1].
     */
    public void TraceScale(float [] samps, float scalar, int start, int length){
        for(int i = start; i < length; i++)
            samps[i] *= scalar;
    }

}
