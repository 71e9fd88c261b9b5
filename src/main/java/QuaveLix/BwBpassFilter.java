package QuaveLix;

import MyUtils.MyArrays;

public class BwBpassFilter {

	private float fstoplo;			/* lower stop freq */
	private float fpasslo;			/* lower pass freq */
	private float fpasshi;			/* upper pass freq */
	private float fstophi;			/* upper stop freq */
	private float astoplo;			/* stop-band amp */
	private float apasslo;			/* pass-band amp */	
	private float apasshi;			/* pass-band amp */
	private float astophi;			/* stop-band amp */	
	
	private final int npoleslo;		/* Low frequency filter number of poles */
	private final int npoleshi;		/* high frequency # of poles */
	private final float f3dblo;		/* freq of -3db on low side of band */
	private final float f3dbhi;		/* frequency of -3db on high side of band */
	
	private final float dt;			/* sample interval */
	private final float nyq;		/* Nyquist freq */
	
	public BwBpassFilter(int srate, float LowCut, float LowPass, float HighPass, float HighCut)
	{
		dt = (float)srate/1000000;
		nyq = (float)1/(2*dt);
		
		fstoplo = LowCut;
		fpasslo = LowPass;
		fpasshi = HighPass;
		fstophi = HighCut;
		astoplo = (float).05;
		apasslo = (float).95;
		apasshi = (float).95;
		astophi = (float).05;
		
		/* normalize frequencies by the sample interval */
		fstoplo *= dt;
		fpasslo *= dt;
		fstophi *= dt;
		fpasshi *= dt;
		
		astoplo = (float)Math.sqrt(astoplo);
		apasslo = (float)Math.sqrt(apasslo);
		astophi = (float)Math.sqrt(astophi);
		apasshi = (float)Math.sqrt(apasshi);

		int []iparms = new int[1];
		float []fparms = new float[1];
		bfdesign (fpasslo, apasslo, fstoplo, astoplo, iparms, fparms);
		npoleslo = iparms[0];
		f3dblo = fparms[0];
		
		bfdesign (fpasshi, apasshi, fstophi, astophi, iparms, fparms);
		npoleshi = iparms[0];
		f3dbhi = fparms[0];
		
	}

	public void BandpassTrace(float[] inbuff, float[] outbuff)
	{
		
		bflowpass(npoleshi, f3dbhi, inbuff.length, inbuff, outbuff);
		MyArrays.FlipArray(outbuff);	
		bflowpass(npoleshi, f3dbhi, inbuff.length, outbuff, outbuff);
		MyArrays.FlipArray(outbuff);
		
		bfhighpass(npoleslo, f3dblo, inbuff.length, outbuff, outbuff);
		MyArrays.FlipArray(outbuff);	
		bfhighpass(npoleslo, f3dblo, inbuff.length, outbuff, outbuff);
		MyArrays.FlipArray(outbuff);
		
	}

	
	private void bfdesign(float fpass, float apass, float fstop, float astop, int []npoles, float []f3db)
	{
		float wpass;		/* pass-band frequency */
		float wstop;		/* stop-band frequency */
		float fnpoles;
		float w3db;		/* prewarped 3dB frequency */

		wpass = (float) (2.0*Math.tan(fpass*Math.PI));
		wstop = (float) (2.0*Math.tan(fstop*Math.PI));

		if (fstop>fpass) {
	    /* low pass filter design */
	 	   fnpoles = (float) (Math.log((1.0/(apass*apass)-1.0) / (1.0/(astop*astop)-1.0))
		        	   / Math.log(Math.pow(wpass/wstop, 2)));
		      w3db = (float) (wpass/Math.pow((1.0f/(apass*apass))-1.0f, 0.5f/fnpoles));
		    } else {
			    /* high pass filter */
		  fnpoles = (float) (Math.log((1.0/(apass*apass)-1.0) / (1.0/(astop*astop)-1.0))
		           / Math.log(Math.pow(wstop/wpass, 2)));
		 w3db = (float) (wpass*Math.pow((1.0f/(apass*apass))-1.0f, 0.5f/fnpoles));
		    }

		    npoles[0] = 1+(int) fnpoles;
		            f3db[0] = (float) (Math.atan(0.5*w3db)/Math.PI);
		   }

	void bfhighpass(int npoles, float f3db, int n,
	    float[] p, float[] q)
	{
	    int j;		/* counters */
	    int jpair;		/* loop counters */
	    float w;		/* high-pass band-edge */
	    float a,b,b1,b2;	/* temporary storage */
	    float pj=0.0f,pjm1=0.0f,pjm2;	/* temporary storage */
	    float qjm1=0.0f,qjm2=0.0f;	/* temporary storage */

	    /* prewarp band-edge frequency */
	    w = (float) (2.0*Math.tan(Math.PI*Math.abs(f3db)));

	    if (npoles%2 != 0) { /* odd npoles */
		/* band edge correction factor */
		b = w+2.0f;
		a = 2.0f/b;
		b1 = (w-2.0f)/b;

		/* compute first-order high-pass filter */
		for (j=0; j<n; j++) {
		    pjm1 = pj;
		    pj = p[j];
		    q[j] = a*(pj-pjm1)-b1*qjm1;
		    qjm1 = q[j];
		}
	    } else { /* even npoles */
		/* copy input to output */
		for (j=0; j<n; j++)
		    q[j] = p[j];
	    }

	    /* compute 2nd-order high-pass filters */
	    for (jpair=0; jpair<npoles/2; jpair++) {
		/* second order band-edge correction factor */
		b = (float) (4.0+4.0*w*Math.sin(
		    (float)(Math.PI*(2*jpair+1)/(2*npoles)))+w*w);
		a = 4.0f/b;
		b1 = (2.0f*w*w-8.0f)/b;
		b2 = (float) ((4.0-4.0*w*Math.sin(
		    (float)(Math.PI*(2*jpair+1)/(2*npoles)))+w*w)/b);

		/* each section starts from zero state */
		pjm1 = 0.0f;
		pj = 0.0f;
		qjm2 = 0.0f;
		qjm1 = 0.0f;

		/* compute 2nd-order high-pass filter */
		for (j=0; j<n; j++) {
		    pjm2 = pjm1;
		    pjm1 = pj;
		    pj = q[j];
		    q[j] = a*(pj-2.0f*pjm1+pjm2)-b1*qjm1-b2*qjm2;
		    qjm2 = qjm1;
		    qjm1 = q[j];
		}
	    }
	}

	void bflowpass(int npoles, float f3db, int n, float[] p, float[] q)
	{
	    int j;		/* counters */
	    int jpair;		/* loop counters */
	    float w;		/* low-pass band-edge */
	    float a,b,b1,b2;	/* temporary storage */
	    float pj=0.0f,pjm1=0.0f,pjm2;	/* temporary storage */
	    float qjm1=0.0f,qjm2=0.0f;	/* temporary storage */


	    /* prewarp band-edge frequency */
	    w = 2.0f*(float)Math.tan(Math.PI*Math.abs(f3db));

	    if (npoles%2 != 0) { /* odd npoles */
		/* band edge correction factor */
		b = w+2.0f;
		a = w/b;
		b1 = (w-2.0f)/b;

		/* compute first-order low-pass filter */
		for (j=0; j<n; j++) {
		    pjm1 = pj;
		    pj = p[j];
		    q[j] = a*(pj+pjm1)-b1*qjm1;
		    qjm1 = q[j];
		}
	    } else { /* even npoles */
		/* copy input to output */
		for (j=0; j<n; j++)
		    q[j] = p[j];
	    }

	    /* compute 2nd-order low-pass filters */
	    for (jpair=0; jpair<npoles/2; jpair++) {
		/* second order band-edge correction factor */
		b = (float)(4.0+4.0*w*Math.sin((float)(Math.PI*(2*jpair+1)/(2*npoles)))+w*w);
		a = w*w/b;
		b1 = (2.0f*w*w-8.0f)/b;
		b2 = (float)((4.0-4.0*w*Math.sin((float)(Math.PI*(2*jpair+1)/(2*npoles)))+w*w)/b);

		/* each section starts from zero state */
		pjm1 = 0.0f;
		pj = 0.0f;
		qjm2 = 0.0f;
		qjm1 = 0.0f;

		/* compute 2nd-order low-pass filter */
		for (j=0; j<n; j++) {
		    pjm2 = pjm1;
		    pjm1 = pj;
		    pj = q[j];
		    q[j] = a*(pj+2.0f*pjm1+pjm2)-b1*qjm1-b2*qjm2;
		    qjm2 = qjm1;
		    qjm1 = q[j];
		}
	    }
	}

	
	
	
}
