package QuaveLix;

import MyUtils.MyProgressMonitor;

import Segy.SegyOutput;
import Segy.Segy_2;

import java.awt.Container;

import javax.swing.JOptionPane;

/**
 * QuaveLix performs different operations on the traces of the given J_Segy
 */
public class QuaveLix_2 {
    public static final int SHORT_INT   = 0;
    public static final int LONG_INT    = 1;
    public static final int IBM_FLOAT   = 2;
    public static final int IEEE_FLOAT  = 3;
    public static final int SINGLE_BYTE = 4;
    public static final int EBCDIC	= 5;
    public static final int ASCII	= 6;
    public static final int SEISX	= 7;

    public static final int EBCHEAD=0;     // Ebcdic header
    public static final int BINARY=1;      // Binary header
    public static final int TRACE=2;       // Trace header
    public static final int SAMPLES=3;     // Samples



    private SegyOutput SegyOut;                // J_Segy.SegyOutput
    private MyProgressMonitor ProgMon;            // Progress monitor to display busy bar while running operations
    private int InputFormatCode;		// J_Segy Format code
    private int OutputFormatCode;
    private byte[] Buffer;
    private float[] inbuff;
    private int ntr;
    private Segy_2 SegyIn;                // SegySource
    private int nbar;
    private int trace;

    private Container MyParent;                    // Parent of this class


    /**
     * Set up the input and output segy and the progress monitor
     * @param parent parent container for dialogs
     * @param segyin the input segy
     * @param segyout the output segy
     * @param pm progress monitor
     */
    public QuaveLix_2(Container parent, Segy_2 segyin, SegyOutput segyout, MyProgressMonitor pm)
    {
        MyParent=parent;
        SegyIn=segyin;
        SegyOut=segyout;

        trace=SegyIn.GetTrace();

        ProgMon=pm;
        nbar=ProgMon.GetNumBars()-1;
        InputFormatCode = SegyIn.FormatCode();
        inbuff = new float[SegyIn.SamplesPerTrace()];

        ntr=SegyIn.NumberOfTraces();

// Force the output file to be the full length of the expected number of bytes

        SegyOut.SetNumberOfTraces(ntr);
        long flen = (long)ntr * SegyIn.BytesPerTrace();
        flen += 3600L;
        SegyOut.SetSgyFileLength(flen);

        ProgMon.SetIndeterminate(nbar, false);
        ProgMon.ShowBar(nbar, true);
        ProgMon.setVisible(true);
        ProgMon.SetRange(nbar, 1, ntr);
    }


	/** Scale each trace of the Segy by its own scalar
	 *  Write out results
	 *
	 * @param Scalar value of scalars to apply, one per trace
	 * @return false if aborted otherwise true (all done)
	 */
	public boolean AmpScaleSegy(float Scalar[])
	{
		OutputFormatCode=SegyOut.FormatCode();
                                             
		//Set new BytesPerTrace and file length
		int bps=4;
		if (OutputFormatCode == SHORT_INT) bps = 2;
		if (OutputFormatCode == SINGLE_BYTE) bps = 1;

		SegyOut.SetBytesPerTrace(SegyOut.SamplesPerTrace()*bps+240);
		long flen = (long)ntr*SegyOut.BytesPerTrace();
		flen += 3600;
		SegyOut.SetSgyFileLength(flen);

		// Write the ebcdic and binary headers first
		WriteEbcdicBinaryHeader();

		// read/write the traces
		for(int i=0; i<ntr; i++)
		{
		    SegyIn.SetTrace(i+1);                  
		    SegyOut.SetTrace(i+1);
		    
		    SegyIn.ReadTrace(SegyIn.GetTrace());
		    SegyOut.CreateTraceBuffer(SegyIn.GetTraceBuffer());
		    SegyOut.WriteTraceUnsignedShort(115, SegyOut.SamplesPerTrace());
		    SegyOut.WriteTraceShort(117, (short)SegyOut.SampleRate());
                                          
		    SegyIn.ReadTraceSamples(inbuff, InputFormatCode);
		    for(int smp=0; smp<inbuff.length; smp++) {
				inbuff[smp] = Scalar[i]*inbuff[smp];
			}
				
   		    SegyOut.WriteTraceSamples(inbuff, OutputFormatCode);
		    SegyOut.WriteTrace(SegyOut.GetTrace());

			// Update the progress bar
		    if (SegyOut.GetTrace()%100 == 0){             
				ProgMon.SetString(nbar, new String("Writing scaled trace "+SegyOut.GetTrace()));
				ProgMon.SetValue(nbar, SegyOut.GetTrace());
		    }
		   
		 
		    if (ProgMon.IsCancelled()){

			  	ProgMon.setVisible(false);
				SegyOut.SegyClose();
				return(false);                  
		    }
		}   
	  // Reset the input trace position
		SegyIn.SetTrace(trace);
		ProgMon.ShowBar(nbar, false);
		return(true); 
		                                       
	}

	/** Apply a sliding window AGC to each trace of the Segy
	 *  Write out results
	 *
	 *  @param GateLength = length of the AGC gate in milliseconds.
	 *  @param ScaleFactor = float value of the scale parameter.
	 *  @return false if aborted otherwise true (all done)
	 */
	public boolean AgcScaleSegy(int GateLength, float ScaleFactor)
	{
		OutputFormatCode=SegyOut.FormatCode();

		//Set new BytesPerTrace and file length
		int bps=4;
		if (OutputFormatCode == SHORT_INT) bps = 2;
		if (OutputFormatCode == SINGLE_BYTE) bps = 1;

		SegyOut.SetBytesPerTrace(SegyOut.SamplesPerTrace()*bps+240);
		long flen = (long)ntr*SegyOut.BytesPerTrace();
		flen += 3600;
		SegyOut.SetSgyFileLength(flen);

		// Write the ebcdic and binary headers first
		WriteEbcdicBinaryHeader();

		GateLength=GateLength*1000/SegyOut.SampleRate();  // gate length in samples
		
				
		TraceScalars tscalars = new TraceScalars(GateLength, ScaleFactor);



		// read/write the traces
		for(int i=0; i<ntr; i++)
		{
		    SegyIn.SetTrace(i+1);
		    SegyOut.SetTrace(i+1);

		    SegyIn.ReadTrace(SegyIn.GetTrace());
		    SegyOut.CreateTraceBuffer(SegyIn.GetTraceBuffer());
		    SegyOut.WriteTraceUnsignedShort(115, SegyOut.SamplesPerTrace());
		    SegyOut.WriteTraceShort(117, (short)SegyOut.SampleRate());
		
		    SegyIn.ReadTraceSamples(inbuff, InputFormatCode);
		    inbuff=tscalars.GetAgcSamples(inbuff);
		    SegyOut.WriteTraceSamples(inbuff, OutputFormatCode);
		    SegyOut.WriteTrace(SegyOut.GetTrace());

			// Update the progress bar
		    if (SegyOut.GetTrace()%100 == 0)
		    {
				ProgMon.SetString(nbar, new String("Writing scaled trace "+SegyOut.GetTrace()));
				ProgMon.SetValue(nbar, SegyOut.GetTrace());
		    }
		    if (ProgMon.IsCancelled())
		    {
			ProgMon.setVisible(false);
			SegyOut.SegyClose();
			return(false);
		    }
		}
	  // Reset the input trace position
		SegyIn.SetTrace(trace);
		ProgMon.ShowBar(nbar, false);
		return(true);

	}

	/** Resample the Segy
	 *  Write out results
	 *
	 * @param OutputSrate = the new sample rate in usec
	 * Get the resampling factor by dividing the input sample rate by the
	 * output sample rate.
	 *
	 * The output number of samples per trace can now be calculated.
	 *
	 * Set the new sample rate and number of samples per trace
	 *
	 * Return is false if user aborted or the sample rate is unchanged,
	 * return true if operation completed
	 */

	public boolean ResampleSegy(int OutputSrate)
	{

		if (OutputSrate==SegyOut.SampleRate())
		{
			JOptionPane.showMessageDialog(MyParent, "Input and output sample rate are the same,\nSample rate will not be changed", "Resample SEGY", JOptionPane.ERROR_MESSAGE);    
			return(false);
		}

		Resample Resamp = new Resample(SegyOut.SampleRate(), OutputSrate);
		float ResFactor=(float)SegyOut.SampleRate()/(float)OutputSrate;

		SegyOut.SetSampleRate(OutputSrate); 
		SegyOut.SetSamplesPerTrace((int)(SegyOut.SamplesPerTrace()*ResFactor));
		OutputFormatCode = SegyOut.FormatCode(); 
		 
		                                 
		//Set new BytesPerTrace and file length      
		int bps=4;
		if (OutputFormatCode == SHORT_INT) bps = 2;
		if (OutputFormatCode == SINGLE_BYTE) bps = 1; 
		 
			                                                             
		SegyOut.SetBytesPerTrace(SegyOut.SamplesPerTrace()*bps+240);
		long flen = (long)ntr*SegyOut.BytesPerTrace();
		flen += 3600;         
		SegyOut.SetSgyFileLength(flen);
		                   
		// Write the ebcdic and binary headers first            
		WriteEbcdicBinaryHeader();      
			            
		float outbuff[]=new float[SegyOut.SamplesPerTrace()];

			// read/write the traces
		for(int i=0; i<ntr; i++)
		  {
		    SegyIn.SetTrace(i+1);
		    SegyOut.SetTrace(i+1);
                                                               
		    SegyIn.ReadTrace(SegyIn.GetTrace());
		    SegyOut.CreateTraceBuffer(SegyIn.GetTraceBuffer());
		    SegyOut.WriteTraceUnsignedShort(115, SegyOut.SamplesPerTrace());
		    SegyOut.WriteTraceShort(117, (short)SegyOut.SampleRate());

		    SegyIn.ReadTraceSamples(inbuff, InputFormatCode);
		    Resamp.ResampleTrace(inbuff, outbuff);
		    SegyOut.WriteTraceSamples(outbuff, OutputFormatCode);
		    SegyOut.WriteTrace(SegyOut.GetTrace());
             
			// Update the progress bar
		    if (SegyOut.GetTrace()%100 == 0)
			{
				ProgMon.SetString(nbar, new String("Writing resampled trace "+SegyOut.GetTrace()));
				ProgMon.SetValue(nbar, SegyOut.GetTrace());
			}
		    if (ProgMon.IsCancelled())
			{
			ProgMon.setVisible(false);
			SegyOut.SegyClose();
			return(false);
			}
		}
			// Reset the input trace position
		SegyIn.SetTrace(trace);
		ProgMon.ShowBar(nbar, false);
		return(true);
	}




	/** Bandpass the Segy
	 *  Write out results
	 *
	 * @param LowCut, LowPass, HighPass, HighCut = four filter points
	 *
	 * Return is false if user aborted
	 * return true if operation completed
	 */

	public boolean BandpassSegy(float LowCut, float LowPass, float HighPass, float HighCut)
	{

		OutputFormatCode = SegyOut.FormatCode();

		//Set new BytesPerTrace and file length
		int bps=4;
		if (OutputFormatCode == SHORT_INT) bps = 2;
		if (OutputFormatCode == SINGLE_BYTE) bps = 1;

		SegyOut.SetBytesPerTrace(SegyOut.SamplesPerTrace()*bps+240);
		long flen = (long)ntr*SegyOut.BytesPerTrace();
		flen += 3600;
		SegyOut.SetSgyFileLength(flen);

  // Create the bandpass filter
		BwBpassFilter Bpass = new BwBpassFilter(SegyOut.SampleRate(), LowCut, LowPass, HighPass, HighCut);
                         
		// Write the ebcdic and binary headers first
		WriteEbcdicBinaryHeader();      

		float outbuff[]=new float[SegyOut.SamplesPerTrace()];

			// read/write the traces
		for(int i=0; i<ntr; i++)
		  {
		    SegyIn.SetTrace(i+1);
		    SegyOut.SetTrace(i+1);

		    SegyIn.ReadTrace(SegyIn.GetTrace());
		    SegyOut.CreateTraceBuffer(SegyIn.GetTraceBuffer());
		    SegyOut.WriteTraceUnsignedShort(115, SegyOut.SamplesPerTrace());
		    SegyOut.WriteTraceShort(117, (short)SegyOut.SampleRate());

		    SegyIn.ReadTraceSamples(inbuff, InputFormatCode);
		    Bpass.BandpassTrace(inbuff, outbuff);
		    SegyOut.WriteTraceSamples(outbuff, OutputFormatCode);
		    SegyOut.WriteTrace(SegyOut.GetTrace());
         
			// Update the progress bar
		    if (SegyOut.GetTrace()%100 == 0)
			{
				ProgMon.SetString(nbar, new String("Writing resampled trace "+SegyOut.GetTrace()));
				ProgMon.SetValue(nbar, SegyOut.GetTrace());
			}
		    if (ProgMon.IsCancelled())
			{
			ProgMon.setVisible(false);
			SegyOut.SegyClose();
			return(false);
			}
		}
			// Reset the input trace position
		SegyIn.SetTrace(trace);
		ProgMon.ShowBar(nbar, false);
		return(true);
	}

          
/** Read the ebcdic and binary header from iputfile and 
* write to outputfle updating the sample rate and samples per trace
*/

  private void WriteEbcdicBinaryHeader()
  {           
     // Write the ebcdic header
	SegyIn.ReadEbcdicHeader();
	SegyOut.CreateEbcdicBuffer(SegyIn.GetEbcdicBuffer());
	SegyOut.WriteEbcdicHeader();

   // Write the binary header
	SegyIn.ReadBinaryHeader();
	SegyOut.CreateBinaryBuffer(SegyIn.GetBinaryBuffer());
	SegyOut.WriteBinaryShort(17, (short)SegyOut.SampleRate()); 
	SegyOut.WriteBinaryShort(19, (short)SegyOut.SampleRate());
	SegyOut.WriteBinaryUnsignedShort(21, SegyOut.SamplesPerTrace());
	SegyOut.WriteBinaryUnsignedShort(23, SegyOut.SamplesPerTrace());
	SegyOut.WriteFormatCode();
	SegyOut.WriteBinaryHeader();

  }
  
  
}
