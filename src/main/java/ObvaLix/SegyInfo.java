/*
 * Plain mutable holder for inline and crossline number ranges with their steps, and X/Y coordinate
 * bounds; ranges and bounds start at zero, steps at one.
 */
package ObvaLix;

// class to store coordinate information in

public class SegyInfo
 {

   public int MinInline = 0;
   public int MaxInline = 0;
   public int MinXline = 0;
   public int MaxXline = 0;
   public float MinX;
   public float MinY;
   public float MaxX;
   public float MaxY;
   public int InlineStep = 1;
   public int XlineStep = 1;

   public SegyInfo()
    {
      MinX = 0.0f;
      MinY = 0.0f;
      MaxX = 0.0f;
      MaxY = 0.0f;
    }

 }
