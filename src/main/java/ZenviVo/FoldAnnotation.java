/*
 * Computes map positions for the inline and xline annotation ticks of a fold display by fitting a
 * linear grid to the survey bins. GetAnnotationBins needs a non-empty bin list in which the bins
 * of each inline are consecutive. From it, the method picks three reference bins, derives the
 * inline and xline step sizes and the X/Y offset per step, and places two end ticks for every
 * annotated inline and xline. It returns the positions as new FoldBin objects and merges their
 * extent into the min/max fields of the shared FoldDisplayParms. SetMinMax updates the extent
 * fields as each tick is placed.
 */
package ZenviVo;

import java.util.ArrayList;

public class FoldAnnotation {
    
    FoldDisplayParms Parms;
    
    /**
     * Map coordinates of the three reference bins: points 1 and 2 share an inline, and point 3 is
     * the bin the backward search settles on, one whose xline matches point 2 when one is found.
     */
    private float X1, X2, X3;
    private float Y1, Y2, Y3;

    private int Inline1, Inline2, Inline3;
    private int Xline1, Xline2, Xline3;
    
    private ArrayList Bins;
    
    /**
     * Extent of the generated annotation positions only.
     */
    private float MinX, MaxX, MinY, MaxY;
    
    public FoldAnnotation(FoldDisplayParms parms, ArrayList bins) {
        
        Parms = parms;
        Bins = bins;     
    }
    
    protected ArrayList GetAnnotationBins() {
        
        ArrayList AnnotBins = new ArrayList();
        
        int in1;
        int xl1;
        
        int n, nInlns, nXlns;
        
        int InlineStep, XlineStep;
        
        float InlineDeltaX, InlineDeltaY;
        float XlineDeltaX, XlineDeltaY;
        
        float Xorigin, Yorigin;
        
        FoldBin bin;
        
        boolean first, last;
        
        // Example: StartXline 1 and EndXline 100 give 100, so the search below wants an inline
        // whose xline span exceeds 25.
        int nxlines = Parms.EndXline - Parms.StartXline + 1;
        
        //--- Get points 1 and 2 at the first and last xline of the first
        //    inline that spans more than a quarter of the xlines
        
        Inline1 = 0; Inline2 = 0; Inline3 = 0;
        Xline1 = 0; Xline2 = 0; Xline3 = 0;
        
        X1 = 0.0f; X2 = X1; X3 = X1;
        Y1 = 0.0f; Y2 = Y1; Y3 = Y1;
                
        first = false;
        
        n = 0;
        
        // Bins.get(0) assumes at least one bin; n is left pointing at the next bin.
        bin = (FoldBin) Bins.get(n++);
        
        while(first == false && n < Bins.size()) {
            
            Inline1 = bin.GetInline();
            Xline1 = bin.GetXline();
            
            X1 = bin.GetBinX();
            Y1 = bin.GetBinY();

            // Walks to the end of the current inline's run. This leaves point 2 on the run's last
            // bin and bin on the first bin of the next inline, which becomes the next candidate
            // for point 1.
            do {
                Xline2 = bin.GetXline();
                X2 = bin.GetBinX();
                Y2 = bin.GetBinY();
                
                if(n >= Bins.size()) break;
                bin = (FoldBin) Bins.get(n++);            
                Inline2 = bin.GetInline();
            } while (Inline2 == Inline1);
            
            // Example: a run from xline 10 to 40 spans 30 > 25 and is accepted. Inline2 is reset
            // here because, after the run ends, it holds the next inline's number.
            if((Xline2 - Xline1) > (nxlines / 4)) {
                Inline2 = Inline1;
                first = true;
            }
        }
        
        //--- get point 3, searching back from the end for xline3 == xline2
        
        n = Bins.size() - 1;
        
        last = false;
        
        // Scans backward from the last bin until one with Xline2 is found or index 1 has been
        // read, so index 0 is not checked here.
        do {
            bin = (FoldBin) Bins.get(n--);
        
            Inline3 = bin.GetInline();
            Xline3 = bin.GetXline();
            
            X3 = bin.GetBinX();
            Y3 = bin.GetBinY();
            
        } while (n > 0 && Xline3 != Xline2);
        
        // Now get InlineStep and XlineStep
        
        InlineStep = 0; XlineStep = 0;
        
        n = 0;
        bin = (FoldBin) Bins.get(n++);
        
        // XlineStep is the xline gap between the first two consecutive bins that share an inline;
        // the loop continues until such a pair differs in xline.
        do {
            in1 = bin.GetInline();
            xl1 = bin.GetXline();

            bin = (FoldBin) Bins.get(n++);

            if(bin.GetInline() == in1) {
                XlineStep = bin.GetXline() - xl1;
            }
        } while (XlineStep == 0);
                
        // Skips the rest of that inline so the first bin of the next inline gives InlineStep; for
        // example, inlines 1000 then 1002 give 2.
        while(bin.GetInline() == in1) {
            bin = (FoldBin) Bins.get(n++);
        }
        
        InlineStep = bin.GetInline() - in1;
          
        //-- Now calculate the deltax and deltay for first in-line/xline
        
        InlineDeltaX = 0; InlineDeltaY = 0;
        XlineDeltaX = 0; XlineDeltaY = 0;
        
        // Starting values: any position lowers MinX and MinY below 1e9, while MaxX and MaxY never
        // drop below 0.
        MinX = 1.0e09f; MaxX = 0.0f;
        MinY = 1.0e09f; MaxY = 0.0f;
        
        // Offset per step along the xline direction, taken from whichever two reference points
        // share an inline. Example: X1 500, X2 800, xlines 10 and 40, step 1 gives (500 - 800) /
        // ((10 - 40) / 1) = 10 per xline. The step count uses integer division.
        if(Inline1 == Inline2) {
            XlineDeltaX = (X1 - X2) / ((Xline1 - Xline2) / XlineStep);
            XlineDeltaY = (Y1 - Y2) / ((Xline1 - Xline2) / XlineStep);
        } else if (Inline1 == Inline3) {
            XlineDeltaX = (X1 - X3) / ((Xline1 - Xline3) / XlineStep);
            XlineDeltaY = (Y1 - Y3) / ((Xline1 - Xline3 / XlineStep));          
        } else if (Inline2 == Inline3) {
            XlineDeltaX = (X2 - X3) / ((Xline2 - Xline3) / XlineStep);
            XlineDeltaY = (Y2 - Y3) / ((Xline2 - Xline3) / XlineStep);
        }
        
        // Same calculation for the inline direction, using the pair of points that share an xline;
        // if no pair matches, both deltas stay 0.
        if(Xline1 == Xline2) {
            InlineDeltaX = (X1 - X2) / ((Inline1 - Inline2) / InlineStep);
            InlineDeltaY = (Y1 - Y2) / ((Inline1 - Inline2) / InlineStep);
        } else if(Xline1 == Xline3) {
            InlineDeltaX = (X1 - X3) / ((Inline1 - Inline3) / InlineStep);
            InlineDeltaY = (Y1 - Y3) / ((Inline1 - Inline3) / InlineStep);
        } else if(Xline2 == Xline3){
            InlineDeltaX = (X2 - X3) / ((Inline2 - Inline3) / InlineStep);
            InlineDeltaY = (Y2 - Y3) / ((Inline2 - Inline3) / InlineStep);
        }
        
        //--- Now we ready to calculate the Inline/Xline grid annotations
        //    ALSO have to allow room on either side of the plot for axis annotations...
        //    extend each end by a tenth of the annotated range

        int InlineExtension = (Parms.XlineAnnotEnd - Parms.XlineAnnotStart +1) / 10; 
        // Example: an xline annotation range of 100 to 199 gives InlineExtension 100 / 10 = 10, so
        // inline ticks sit 10 xlines beyond each end; XlineExtension is derived the same way from
        // the inline range.
        int XlineExtension = (Parms.InlineAnnotEnd - Parms.InlineAnnotStart +1) / 10;
        
        //--- Start with inlines (include axis labels every X lines) (annotation ticks along top and bottom)
        
        for(int i = Parms.InlineAnnotStart; Parms.InlineAnnotInc > 0 && i <= Parms.InlineAnnotEnd; i = i + Parms.InlineAnnotInc) {
            
            // An increment of zero or less ends the loop at once rather than never advancing. Each
            // annotated inline gets two bins tagged 1, placed at the extended xline ends but
            // labelled with the unextended XlineAnnotStart and XlineAnnotEnd.
            int AnnotInlineStart = i;
            int AnnotXlineStart = Parms.XlineAnnotStart - InlineExtension;
                      
            // The position is point 1, plus whole inline steps times the inline delta, plus whole
            // xline steps times the xline delta; integer division truncates a target that falls
            // between steps.
            nInlns = (AnnotInlineStart - Inline1) / InlineStep;
            nXlns = (AnnotXlineStart - Xline1) / XlineStep;
            
            Xorigin = X1 + (nInlns * InlineDeltaX);
            Yorigin = Y1 + (nInlns * InlineDeltaY);

            Xorigin = Xorigin + (nXlns * XlineDeltaX);
            Yorigin = Yorigin + (nXlns * XlineDeltaY);
            
            AnnotBins.add(new FoldBin(1, i, Parms.XlineAnnotStart, Xorigin, Yorigin, 0));
            SetMinMax(Xorigin, Yorigin);
                        
            AnnotXlineStart = Parms.XlineAnnotEnd + InlineExtension;
                      
            nInlns = (AnnotInlineStart - Inline1) / InlineStep;
            nXlns = (AnnotXlineStart - Xline1) / XlineStep;
            
            float Xorigin2 = X1 + (nInlns * InlineDeltaX);
            float Yorigin2 = Y1 + (nInlns * InlineDeltaY);

            Xorigin2 = Xorigin2 + (nXlns * XlineDeltaX);
            Yorigin2 = Yorigin2 + (nXlns * XlineDeltaY);
            
            AnnotBins.add(new FoldBin(1, i, Parms.XlineAnnotEnd, Xorigin2, Yorigin2, 0));
            SetMinMax(Xorigin2, Yorigin2);
            
            
        }
        
        // Mirrors the inline loop: each annotated xline gets two bins tagged 2, placed at the
        // extended first and last inline and labelled with InlineAnnotStart and InlineAnnotEnd.
        for(int i = Parms.XlineAnnotStart; Parms.XlineAnnotInc > 0 && i <= Parms.XlineAnnotEnd; i = i + Parms.XlineAnnotInc) {
            
            int AnnotXlineStart = i;
            int AnnotInlineStart = Parms.InlineAnnotStart - XlineExtension;
                        
            nInlns = (AnnotInlineStart - Inline1) / InlineStep;
            nXlns = (AnnotXlineStart - Xline1) / XlineStep;
                        
            Xorigin = X1 + (nInlns * InlineDeltaX);
            Yorigin = Y1 + (nInlns * InlineDeltaY);

            Xorigin = Xorigin + (nXlns * XlineDeltaX);
            Yorigin = Yorigin + (nXlns * XlineDeltaY);

            AnnotBins.add(new FoldBin(2, Parms.InlineAnnotStart, i, Xorigin, Yorigin, 0));
            SetMinMax(Xorigin, Yorigin);

            AnnotInlineStart = Parms.InlineAnnotEnd + XlineExtension;
            
            nInlns = (AnnotInlineStart - Inline1) / InlineStep;
            nXlns = (AnnotXlineStart - Xline1) / XlineStep;

            float Xorigin2 = X1 + (nInlns * InlineDeltaX);
            float Yorigin2 = Y1 + (nInlns * InlineDeltaY);

            Xorigin2 = Xorigin2 + (nXlns * XlineDeltaX);
            Yorigin2 = Yorigin2 + (nXlns * XlineDeltaY);

            AnnotBins.add(new FoldBin(2, Parms.InlineAnnotEnd, i, Xorigin2, Yorigin2, 0));
            SetMinMax(Xorigin2, Yorigin2);
        }
        
        // Only widens the shared extents, so the plot area grows to include ticks that fall
        // outside the bins.
        Parms.MinX = Math.min(Parms.MinX, MinX);
        Parms.MaxX = Math.max(Parms.MaxX, MaxX);
        Parms.MinY = Math.min(Parms.MinY, MinY);
        Parms.MaxY = Math.max(Parms.MaxY, MaxY);
        
        return AnnotBins;
    }
    
    /**
     * Folds one generated position into this object's extent fields.
     */
    private void SetMinMax(float x, float y) {
        
         MaxX = Math.max(MaxX, x);
         MinX = Math.min(MinX, x);
         MaxY = Math.max(MaxY, y);
         MinY = Math.min(MinY, y);
    }
}
