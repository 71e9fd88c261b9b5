/*
 * Builds annotation end points for a time-slice display by fitting a linear mapping from
 * inline/xline numbers to X/Y, using the data bins. GetAnnotationBins picks three reference bins
 * from the bin list and measures the line-number steps between neighbouring bins. From these it
 * derives the X/Y change per inline step and per xline step, then extrapolates both ends of each
 * annotated inline and xline. SetMinMax collects the extent of those points, which is then merged
 * into the shared display parameters.
 */
package TordeZa;

import java.util.ArrayList;

public class TimeSliceAnnotation {
	TimeSliceDisplayParms Parms;
	/**
	 * Reference points: 1 and 2 lie on the same inline, and 3 shares point 2's xline.
	 */
	private float X1,X2,X3,Y1,Y2,Y3;
	private int Inline1,Inline2,Inline3,Xline1,Xline2,Xline3;
	private ArrayList Bins;
	private float MinX,MaxX,MinY,MaxY;
	
	public TimeSliceAnnotation(TimeSliceDisplayParms parms, ArrayList bins)
	{
		Parms=parms;
		Bins=bins;		
	}
	
	protected ArrayList GetAnnotationBins()
	{
		ArrayList AnnotBins=new ArrayList();
		int nxlines=Parms.EndXline-Parms.StartXline+1;
		Inline1=Inline2=Inline3=Xline1=Xline2=Xline3=0;
		X1=Y1=X2=X3=Y2=Y3=0; 
		boolean first=false;
		int n=0;
		// Walks the bins inline by inline, with point 1 as an inline's first bin and point 2 as
		// its last. The first inline spanning more than a quarter of the xline range is accepted;
		// xlines 100..499 give nxlines 400, so the span must exceed 100.
		Bin3D bin=(Bin3D)Bins.get(n++);
		while(!first && n<Bins.size())
		{			
			Inline1=bin.GetInline();
			Xline1=bin.GetXline();
			X1=bin.GetX(); Y1=bin.GetY();
			do
			{
				// Point 2 is read before advancing, so it ends as the inline's last bin while bin
				// moves to the next inline's first bin, where the next outer pass starts.
				Xline2=bin.GetXline(); X2=bin.GetX(); Y2=bin.GetY();
				if(n>=Bins.size())
					break;
				bin=(Bin3D)Bins.get(n++);
				Inline2=bin.GetInline();
			} while(Inline2==Inline1);
			if((Xline2-Xline1)>(nxlines/4))
			{
				Inline2=Inline1;
				first=true;
			}
		}
		
		// Scans back from the last bin for the first one on point 2's xline; index 0 is never
		// examined.
		n=Bins.size()-1;
		boolean last=false;
		do
		{			
			bin=(Bin3D)Bins.get(n--);
			Inline3=bin.GetInline();
			Xline3=bin.GetXline();
			X3=bin.GetX(); Y3=bin.GetY();			
		}while(n>0 && Xline3!=Xline2);
		 
		int InlineStep=0;
		int XlineStep=0;
		n=0;
		bin=(Bin3D)Bins.get(n++);
		// XlineStep is the xline gap between the first two bins on one inline; InlineStep is the
		// gap from that inline to the next one in the list.
		int in1,x1;
		//Find linestep
		do
		{
			in1=bin.GetInline();
	    	x1=bin.GetXline();
			bin=(Bin3D)Bins.get(n++);
			if(bin.GetInline()==in1)
				XlineStep=bin.GetXline()-x1;			
		}while(XlineStep==0);
		while(bin.GetInline()==in1)
			bin=(Bin3D)Bins.get(n++);
		InlineStep=bin.GetInline()-in1;
		
		float InlineDeltaX,InlineDeltaY;
		float XlineDeltaX,XlineDeltaY;
		InlineDeltaX=InlineDeltaY=XlineDeltaX=XlineDeltaY=0;
		// Minima start at 1e9 and maxima at 0, so the maxima stay at least 0.
		MinX=1000000000;
		MaxX=MaxY=0;
		MinY=1000000000;
		
		// Per-step deltas come from a pair sharing an inline (xline direction) or sharing an xline
		// (inline direction), with integer division counting the steps. For example, Xline1 100,
		// Xline2 300 and XlineStep 2 give -100 steps, and an X1-X2 of -500 then gives 5 per xline
		// step.
		if(Inline1==Inline2)
		{
			XlineDeltaX=(X1-X2)/((Xline1-Xline2)/XlineStep);
			XlineDeltaY=(Y1-Y2)/((Xline1-Xline2)/XlineStep);
		}
		else if(Inline1==Inline3)
		{
			XlineDeltaX=(X1-X3)/((Xline1-Xline3)/XlineStep);
			XlineDeltaY=(Y1-Y3)/((Xline1-Xline3)/XlineStep);
		}
		else if (Inline2==Inline3)
		{
			XlineDeltaX=(X2-X3)/((Xline2-Xline3)/XlineStep);
			XlineDeltaY=(Y2-Y3)/((Xline2-Xline3)/XlineStep);
		}
		
		if(Xline1==Xline2)
		{
			InlineDeltaX=(X1-X2)/((Inline1-Inline2)/InlineStep);
			InlineDeltaY=(Y1-Y2)/((Inline1-Inline2)/InlineStep);
		}
		else if(Xline1==Xline3)
		{
			InlineDeltaX=(X1-X3)/((Inline1-Inline3)/InlineStep);
			InlineDeltaY=(Y1-Y3)/((Inline1-Inline3)/InlineStep);
		}
		else if (Xline2==Xline3)
		{
			InlineDeltaX=(X2-X3)/((Inline2-Inline3)/InlineStep);
			InlineDeltaY=(Y2-Y3)/((Inline2-Inline3)/InlineStep);
		}
		
		// Each line is lengthened beyond the annotated range by a tenth of the crossing range:
		// xlines 100..300 give 201/10 = 20 extra xlines at each end.
		int InlineExtension=(Parms.XlineAnnotEnd-Parms.XlineAnnotStart+1)/10;
		int XlineExtension=(Parms.InlineAnnotEnd-Parms.InlineAnnotStart+1)/10;
		
		int AnnotInlineStart,AnnotXlineStart, nInlns,nXlns;
		float Xorigin1,Yorigin1,Xorigin2,Yorigin2;
		// The InlineAnnotInc>0 test skips the loop when no increment is set. Each inline gets two
		// end points, stored with the unextended xline numbers but the extended coordinates.
		for (int i=Parms.InlineAnnotStart;Parms.InlineAnnotInc>0 && i<=Parms.InlineAnnotEnd;i+=Parms.InlineAnnotInc)
		{
			AnnotInlineStart=i;
			AnnotXlineStart=Parms.XlineAnnotStart-InlineExtension;
			// The position is point 1 plus whole steps in each direction, with step counts rounded
			// toward zero.
			nInlns=(AnnotInlineStart-Inline1)/InlineStep;
			nXlns=(AnnotXlineStart-Xline1)/XlineStep;
			Xorigin1=X1+nInlns*InlineDeltaX;
			Yorigin1=Y1+nInlns*InlineDeltaY;
			Xorigin1+=(nXlns*XlineDeltaX);
			Yorigin1+=(nXlns*XlineDeltaY);
			AnnotBins.add(new Bin3D(1,i,Parms.XlineAnnotStart,Xorigin1,Yorigin1,0));
			SetMinMax( Xorigin1, Yorigin1);
			
			AnnotXlineStart=Parms.XlineAnnotEnd+InlineExtension;
			nInlns=(AnnotInlineStart-Inline1)/InlineStep;
			nXlns=(AnnotXlineStart-Xline1)/XlineStep;
			Xorigin2=X1+nInlns*InlineDeltaX;
			Yorigin2=Y1+nInlns*InlineDeltaY;
			Xorigin2+=(nXlns*XlineDeltaX);
			Yorigin2+=(nXlns*XlineDeltaY);
			AnnotBins.add(new Bin3D(1,i,Parms.XlineAnnotEnd,Xorigin2,Yorigin2,0));
			SetMinMax( Xorigin2, Yorigin2);
		}
		// Xline annotations mirror the inline ones, marked 2 instead of 1 and extended along the
		// inline direction.
		for (int i=Parms.XlineAnnotStart;Parms.XlineAnnotInc>0 && i<=Parms.XlineAnnotEnd;i+=Parms.XlineAnnotInc)
		{
		    AnnotXlineStart=i;
		    AnnotInlineStart=Parms.InlineAnnotStart-XlineExtension;
			nInlns=(AnnotInlineStart-Inline1)/InlineStep;
			nXlns=(AnnotXlineStart-Xline1)/XlineStep;
			Xorigin1=X1+nInlns*InlineDeltaX;
			Yorigin1=Y1+nInlns*InlineDeltaY;
			Xorigin1+=(nXlns*XlineDeltaX);
			Yorigin1+=(nXlns*XlineDeltaY);
			AnnotBins.add(new Bin3D(2,Parms.InlineAnnotStart,i,Xorigin1,Yorigin1,0));
			SetMinMax( Xorigin1, Yorigin1);
	
			AnnotInlineStart=Parms.InlineAnnotEnd+XlineExtension;
			nInlns=(AnnotInlineStart-Inline1)/InlineStep;
			nXlns=(AnnotXlineStart-Xline1)/XlineStep;
			Xorigin2=X1+nInlns*InlineDeltaX;
			Yorigin2=Y1+nInlns*InlineDeltaY;
			Xorigin2+=(nXlns*XlineDeltaX);
			Yorigin2+=(nXlns*XlineDeltaY);
			AnnotBins.add(new Bin3D(2,Parms.InlineAnnotEnd,i,Xorigin2,Yorigin2,0));
			SetMinMax( Xorigin2, Yorigin2);
	   }


		
		// Only widens the display extent held in Parms, never shrinks it.
		Parms.MinX=Math.min(Parms.MinX,MinX);
		Parms.MaxX=Math.max(Parms.MaxX,MaxX);
		Parms.MinY=Math.min(Parms.MinY,MinY);
		Parms.MaxY=Math.max(Parms.MaxY,MaxY);

		return AnnotBins;
	}
	/**
	 * Folds one point into this call's extent.
	 */
	private void SetMinMax(float x,float y)
	{
		MaxX=Math.max(MaxX,x);
		MinX=Math.min(MinX,x);
		MaxY=Math.max(MaxY,y);
		MinY=Math.min(MinY,y);	
	}
	

}
