package QuaveLix;

import Segy.SegyPeakRmsAvg;
import Segy.Segy_2;

import ObvaLix.WorkingSet;

import java.util.Arrays;
import java.util.Vector;

/**TraceScalars is an object to handle AGC windows, scale factors and all the calculations for
 * peak, rms and average values for trace ranges.
*/
public class TraceScalars
{
	private float ScaleFactor;
	private float Multiplier;
	private int WinStart;
	private int WinLen;
	private int ScalarType;

/** Construct the scalar parameters: scale factor, multiplier, scalar type
 *  (0 = peak, 1 = rms, otherwise average) and the time window
 */

	public TraceScalars(float ScaleFactor, float Mult, int ScalarType, int WinStart, int WinLen)
	{
		this.ScaleFactor=ScaleFactor;
		this.Multiplier=Mult;
		this.WinStart=WinStart;
		this.WinLen=WinLen;
		this.ScalarType=ScalarType;
    }
        
        /** Construct the parameters for AGC, WinLen is the gate length in samples */
        public TraceScalars(int WinLen, float ScaleFactor)
        {
            // The gate is split into WinLen samples each side of the centre, so a gate of 100
            // gives WinLen 50 and a 101-sample window.
            this.WinLen=WinLen/2;
            this.ScaleFactor=ScaleFactor;
        }

	public float[] GetHistScalars(Segy_2 Segy, float Percentage, int MultTraceStart, int MultTraceEnd)
	{
		int ntr=MultTraceEnd-MultTraceStart+1;
		float Scalars[]= new float[ntr];

		int sr = Segy.SampleRate()/1000;
		int Start = WinStart;
		int Length = Math.min(WinLen, Segy.RecordLength());
		Length = (Length-Start)/sr;

		Start=Start/sr;
		float ThisPra = 0.0f;
		return(Scalars);
	}

/** Calculate peak/rms/avg values for the traces bracketed by
 *  MultTraceStart/End
 *
 * @return scalar(s) for each trace requested, if SingleScalar, one calc over the whole range applied to every trace
*/
	public float[] GetScalars(Segy_2 Segy, boolean SingleScalar, int MultTraceStart, int MultTraceEnd)
	{
		int ntr=MultTraceEnd-MultTraceStart+1;
		float Scalars[]= new float[ntr];

		int sr = Segy.SampleRate()/1000;
		int Start = WinStart;
		// WinLen acts as the window end: it is clipped to the record length, then Start is
		// subtracted. With WinStart 200, WinLen 1000 and sr 4, Start becomes 50 and Length becomes
		// 200 samples.
		int Length = Math.min(WinLen, Segy.RecordLength());
		Length = (Length-Start)/sr;

		Start=Start/sr;
		float ThisPra = 0.0f;
		SegyPeakRmsAvg pra = new SegyPeakRmsAvg(Segy, MultTraceStart, MultTraceEnd, Start, Length);

		if (SingleScalar)
		{
			if (ScalarType==0)
				ThisPra = pra.GetPeak();
			else if (ScalarType==1)
				ThisPra = pra.GetRms();
			else
				ThisPra = pra.GetAvg();

		float Scalar = ScaleFactor/(ThisPra*Multiplier);
		Arrays.fill(Scalars, Scalar);
		}
		else
		{
			if (ScalarType==0)
				Scalars = pra.GetPeakArray();
			else if (ScalarType==1)
				Scalars = pra.GetRmsArray();
			else
				Scalars = pra.GetAvgArray();
			for (int k=0; k<ntr; k++)
			   if (Scalars[k]!=0.0) Scalars[k] = ScaleFactor/(Scalars[k]*Multiplier);
		}

		return Scalars;
	}

/** Calculate a single scalar from the traces for each segy in the SegySet provided.
 */
	public float GetScalar(Vector ScaleSet)
	{
		int n=0;
		float AllPra=0.0f;

		for (int i=0; i<ScaleSet.size(); i++)
		{
			// Start and Length are reset for each file because each file's sample rate and record
			// length can differ.
			int Start = this.WinStart;
			int Length = this.WinLen;

			WorkingSet set = (WorkingSet)ScaleSet.get(i);
			if (set.GetSelected())
			{
				Segy_2 segy = new Segy_2(set.GetFile(), true);
				int sr = segy.SampleRate()/1000;

				if(Length>segy.RecordLength())Length=segy.RecordLength();
				Length =(Length-Start)/sr;
				Start=Start/sr;
				SegyPeakRmsAvg pra = new SegyPeakRmsAvg(segy, 1,segy.NumberOfTraces(), Start, Length);
				segy.SegyClose();
				if (this.ScalarType==0)
					AllPra+=pra.GetPeak();
				else if (this.ScalarType==1)
					AllPra+= pra.GetRms();
				else
					AllPra+= pra.GetAvg();

				n++;
			}
		}

		AllPra=AllPra/(float)n;
		return ScaleFactor/(AllPra*Multiplier);
	}

	/**
	 * Amplitude scaling/agc-ing
	 *
	 * @param buff trace samples
	 * @return the samples scaled by the rms of a sliding window around each sample
	 */
	public float[] GetAgcSamples(float buff[])
	{
		// Each output sample is scaled by ScaleFactor over the rms of a window of up to 2*WinLen+1
		// samples centred on it. buff must hold at least 2*WinLen+1 samples, or the left-edge loop
		// reads past the end.
		float Samples[]=new float[buff.length];

  // Calculate the rms value of the first gate
  // the first gate contains all the samples between 0 and WinLen inclusive
		float sum=0.0f;
		for(int i=0; i<WinLen+1; i++)
		{
			float val=buff[i];
			sum+= (val*val);
		}
		int nvals = WinLen+1;
		float rms = sum/(float)nvals;
		// A zero rms gives a zero output sample instead of a division by zero.
		Samples[0]=(rms<=0)?0f:(buff[0]*(ScaleFactor/(float)Math.sqrt(rms)));

		// Do the left edge of the record
		for(int i=1; i<=WinLen; i++)
		{
			float val = buff[i+WinLen];
			sum+= (val*val);
			nvals++;
			rms=sum/(float)nvals;
			Samples[i]=(rms<=0)?0f:(buff[i]*(ScaleFactor/(float)Math.sqrt(rms)));
		}

// Do all the samples that aren't near either of the edges of the record
		for(int i=WinLen+1; i<=buff.length-1-WinLen; i++)
		{
			float val=buff[i+WinLen];
			sum+=(val*val);
			val=buff[i-WinLen-1];
			sum-=(val*val);
			rms=sum/(float)nvals;
			Samples[i]=(rms<=0)?0f:(buff[i]*(ScaleFactor/(float)Math.sqrt(rms)));
		}

	   // Do the samples near the total number of samples
		for(int i=buff.length-WinLen; i<=buff.length-1; i++)
		{
			float val=buff[i-WinLen-1];
			sum-=(val*val);
			nvals--;
			rms=sum/(float)nvals;
			Samples[i]=(rms<=0)?0f:(buff[i]*(ScaleFactor/(float)Math.sqrt(rms)));
		}
		return(Samples);
	}
}
