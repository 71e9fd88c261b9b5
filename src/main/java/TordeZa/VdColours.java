/*
 * Supplies diverging colour palettes for amplitude display. Each is a 35-entry Color array whose
 * middle entry, index 17, is the zero-amplitude colour, with trough colours below it and peak
 * colours above it. Static builders create seven built-in palettes, and GetColours picks one by
 * the numbered constants, falling back to grey scale. An instance keeps a list of palettes that
 * starts with the seven built-ins in constant order and can be extended or replaced at run time.
 * The peak and trough methods split a palette at its middle into two halves that both begin with
 * the zero colour, and GetColourBar(int,int) draws a palette as a row of swatches.
 */
package TordeZa;

import MyUtils.MyArrays;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

//-------------------------------------------------------------------------------------------------------------------------

public class VdColours implements Serializable
{

/**
 * Must match the constants 0 to 6, since the default list is seeded by looping from 0 up to this
 * count.
 */
public static final int NUMCOLOURS = 7;

public static final int GREY_SCALE    = 0;
public static final int RED_TO_BLUE   = 1;
public static final int BLUE_TO_RED   = 2;
public static final int RAINBOW       = 3;
public static final int REVERSE_RAINBOW = 4;
public static final int BLACK_TO_RED  = 5;
public static final int RED_TO_BLACK  = 6;


/**
 * Raw list of Color[] entries; index i below NUMCOLOURS holds the built-in palette with constant i
 * unless replaced, and later entries come from AddNewColourBar.
 */
private ArrayList ColourBars = null;        // list holding the colour bars

private File ColourBarsFile;                // colour bar file, currently unused

//-------------------------------------------------------------------------------------------------------------------------

public VdColours()
{
// The list is filled at construction, so ColourBarsExist returns true for a newly built instance.
CreateDefaultColourBarFile();
} 
//-------------------------------------------------------------------------------------------------------------------------

public boolean ColourBarsExist()
{
return(ColourBars != null);
}   
//-------------------------------------------------------------------------------------------------------------------------

public int GetNumberOfColourBars()
{
return(ColourBars.size());
} 
//-------------------------------------------------------------------------------------------------------------------------

public void CreateDefaultColourBarFile()
{
// Builds a new list, discarding any bars that were added or replaced before.
ColourBars = new ArrayList(NUMCOLOURS);   // create new list for colour bars

for(int i=0; i<NUMCOLOURS; i++)
   {
    ColourBars.add(GetColours(i));        // add default colours to the list
   } 
} 
//-------------------------------------------------------------------------------------------------------------------------

public Color[] GetColourBar(int colour)
{
// Returns the stored array itself, so a caller changing its entries changes the stored bar; an
// index outside the list throws IndexOutOfBoundsException.
return((Color[])ColourBars.get(colour)); 
} 
//-------------------------------------------------------------------------------------------------------------------------

public Color[] GetPeakColourBar(int colour)
{
Color[] Colours = (Color[])ColourBars.get(colour);

// For a 35-entry bar ncolours is 17, the zero-amplitude index.
int ncolours = (Colours.length/2);

Color[] PeakColours = new Color[ncolours + 1];                                // add the 0 value to each colour bar

// Copies indices 17 to 34, the zero colour first and then the rising peak colours, 18 entries in
// all. The bar needs an odd length: with 34 entries ncolours is still 17 and the copy would need
// index 34, so it throws.
System.arraycopy(Colours,ncolours,PeakColours,0,ncolours+1);
return(PeakColours);
} 
//-------------------------------------------------------------------------------------------------------------------------

public Color[] GetTroughColourBar(int colour)
{
Color[] Colours = (Color[])ColourBars.get(colour);

int ncolours = (Colours.length/2);

Color[] TroughColours = new Color[ncolours+1];                              // add the 0 value to each colour bar

int n = 0;
// Walks down from the middle to index 0, so the result starts with the zero colour and ends with
// the deepest trough colour; for 35 entries j runs from 17 to 0.
for(int j=ncolours; j>=0; j--)
   {
    TroughColours[n++] = Colours[j];
   }

return(TroughColours);          
} 
//-------------------------------------------------------------------------------------------------------------------------

public static Color[] GetColours(int colour)
{
Color[] Colours;

// Any other number, including the index of a bar added at run time, falls through to grey scale.
switch(colour)
      {
       case GREY_SCALE:
            Colours = GetGreyScale();
            break;

       case RED_TO_BLUE:
            Colours = GetRedToBlue();
            break;

       case BLUE_TO_RED:
            Colours = GetBlueToRed();
            break;

       case RAINBOW:
            Colours = GetRainbow();
            break;

       case REVERSE_RAINBOW:
            Colours = GetReverseRainbow();
            break;

       case BLACK_TO_RED:
            Colours = GetBlackToRed();
            break;

       case RED_TO_BLACK:
            Colours = GetRedToBlack();
            break;

       default:
            Colours = GetGreyScale();
      }

return(Colours);
} 
//-------------------------------------------------------------------------------------------------------------------------

public static Color[] GetPeakColours(int colour)
{
// Splits like GetPeakColourBar, but from a freshly built built-in palette on each call, so bars
// added to or replaced in an instance list never reach it.
Color[] Colours;

switch(colour)
      {
       case GREY_SCALE:
            Colours = GetGreyScale();
            break;

       case RED_TO_BLUE:
            Colours = GetRedToBlue();
            break;

       case BLUE_TO_RED:
            Colours = GetBlueToRed();
            break;

       case RAINBOW:
            Colours = GetRainbow();
            break;

       case REVERSE_RAINBOW:
            Colours = GetReverseRainbow();
            break;

       case BLACK_TO_RED:
            Colours = GetBlackToRed();
            break;

       case RED_TO_BLACK:
            Colours = GetRedToBlack();
            break;

       default:
            Colours = GetGreyScale();
      }


int ncolours = (Colours.length/2);

Color[] PeakColours = new Color[ncolours + 1];                                // add the 0 value to each colour bar

System.arraycopy(Colours,ncolours,PeakColours,0,ncolours+1);
return(PeakColours);
}    
//-------------------------------------------------------------------------------------------------------------------------

public static Color[] GetTroughColours(int colour)
{
// Mirrors GetTroughColourBar on a freshly built built-in palette, with the same unknown-number
// fallback to grey scale.
Color[] Colours;

switch(colour)
      {
       case GREY_SCALE:
            Colours = GetGreyScale();
            break;

       case RED_TO_BLUE:
            Colours = GetRedToBlue();
            break;

       case BLUE_TO_RED:
            Colours = GetBlueToRed();
            break;

       case RAINBOW:
            Colours = GetRainbow();
            break;

       case REVERSE_RAINBOW:
            Colours = GetReverseRainbow();
            break;

       case BLACK_TO_RED:
            Colours = GetBlackToRed();
            break;

       case RED_TO_BLACK:
            Colours = GetRedToBlack();
            break;

       default:
            Colours = GetGreyScale();
      }


int ncolours = (Colours.length/2);

Color[] TroughColours = new Color[ncolours+1];                              // add the 0 value to each colour bar

int n = 0;
for(int j=ncolours; j>=0; j--)
   {
    TroughColours[n++] = Colours[j];
   }

return(TroughColours);          
} 
//-------------------------------------------------------------------------------------------------------------------------

public static Color[] GetGreyScale()
{
// Layout: indices 0 to 16 are null, 17 is opaque white and 18 to 34 are black shades of rising
// alpha.
Color[] Colours = new Color[35];

for(int c=0; c<17; c++)
   {
    Colours[c] = null;                               // amplitudes less than minimum displayed with null colour
   }

Colours[17] = new Color(255,255,255,255);            // 0 amp
int i = 18;
// 255 / 15 gives 17 steps, with alpha 15, 30 and so on up to 255, which fill indices 18 to 34
// exactly.
for(int a=15; a<=255; a=a+15)                        // increase darkness to max for maximum peak
   {
    Colours[i++] = new Color(0,0,0,a);
   }

return(Colours);
} 
//-------------------------------------------------------------------------------------------------------------------------

public static Color[] GetRedToBlue()
{
Color[] Colours = new Color[35];

int i = 0;
// Alpha falls from 255 to 0 in steps of 15, giving 18 reds at indices 0 to 17, so the zero entry
// at 17 is fully transparent red.
for(int a=255; a>=0; a=a-15)
   {
    Colours[i++] = new Color(255,0,0,a);
   }

// Then 17 blues of rising alpha fill indices 18 to 34, giving 35 in total.
for(int a=15; a<=255; a=a+15)
   {
    Colours[i++] = new Color(0,0,255,a);
   }

return(Colours);
}
//-------------------------------------------------------------------------------------------------------------------------

public static Color[] GetBlueToRed()
{
Color[] Colours = GetRedToBlue();
// MyArrays.FlipArray is called for its effect on Colours, and that same array is what is returned.
MyArrays.FlipArray(Colours);

return(Colours);
}
//-------------------------------------------------------------------------------------------------------------------------

public static Color[] GetRainbow()
{
// Fixed entries run from purples at the trough end through blue, cyan, green and yellow to red at
// the peak end.
Color[] Colours = new Color[35];

// Full alpha, so every rainbow entry is opaque, unlike the grey and red-to-blue palettes.
int A = 255;

Colours[0]  = new Color(140,0,255,A);
Colours[1]  = new Color(150,0,255,A);
Colours[2]  = new Color(160,0,255,A);
Colours[3]  = new Color(170,0,255,A);
Colours[4]  = new Color(180,0,255,A);
Colours[5]  = new Color(150,0,255,A); 
Colours[6]  = new Color(120,0,255,A);
Colours[7]  = new Color(90,0,255,A);
Colours[8]  = new Color(60,0,255,A);
Colours[9]  = new Color(30,0,255,A);
Colours[10]  = new Color(0,0,255,A);
Colours[11]  = new Color(0,85,255,A);
Colours[12]  = new Color(0,170,255,A);
Colours[13]  = new Color(0,255,255,A);      // cyan
Colours[14]  = new Color(0,255,170,A);
Colours[15]  = new Color(0,255,85,A);
Colours[16]  = new Color(0,255,0,A);
Colours[17] = new Color(42,255,0,A);
Colours[18] = new Color(85,255,0,A);
Colours[19] = new Color(127,255,0,A);
Colours[20] = new Color(169,255,0,A); 
Colours[21] = new Color(212,255,0,A);
Colours[22] = new Color(255,255,0,A);
Colours[23] = new Color(255,235,0,A);
Colours[24] = new Color(255,214,0,A);
Colours[25] = new Color(255,193,0,A);
Colours[26] = new Color(255,172,0,A);
Colours[27] = new Color(255,150,0,A);
Colours[28] = new Color(255,129,0,A);
Colours[29] = new Color(255,108,0,A);
Colours[30] = new Color(255,86,0,A);
Colours[31] = new Color(255,65,0,A);
Colours[32] = new Color(255,43,0,A);
Colours[33] = new Color(255,21,0,A);
Colours[34] = new Color(255,0,0,A);      // red at max peak amplitude

return(Colours);
} 
//-------------------------------------------------------------------------------------------------------------------------

public static Color[] GetReverseRainbow()
{
Color[] Colours = GetRainbow();
MyArrays.FlipArray(Colours);

return(Colours);
} 
//-------------------------------------------------------------------------------------------------------------------------

public static Color[] GetBlackToRed()
{
// Opaque palette running from black at the deepest trough through greys to white at zero, then
// through yellows and oranges to red at the peak.
Color[] Colours = new Color[35];

int A = 255;

Colours[0]  = new Color(0,0,0,A);            // minimum amplitude
Colours[1]  = new Color(15,15,15,A);
Colours[2]  = new Color(30,30,30,A);
Colours[3]  = new Color(45,45,45,A);
Colours[4]  = new Color(60,60,60,A);
Colours[5]  = new Color(75,75,75,A);
Colours[6]  = new Color(90,90,90,A);
Colours[7]  = new Color(105,105,105,A);
Colours[8]  = new Color(120,120,120,A);
Colours[9]  = new Color(135,135,135,A);
Colours[10]  = new Color(150,150,150,A);
Colours[11]  = new Color(165,165,165,A);
Colours[12]  = new Color(180,180,180,A);
Colours[13]  = new Color(195,195,195,A);
Colours[14]  = new Color(210,210,210,A);
Colours[15]  = new Color(225,225,225,A);
Colours[16]  = new Color(240,240,240,A);
Colours[17]  = new Color(255,255,255,A);        // white at 0 amplitude 
Colours[18]  = new Color(255,255,225,A);
Colours[19] = new Color(255,255,193,A);
Colours[20] = new Color(255,255,160,A); 
Colours[21] = new Color(255,255,128,A);
Colours[22] = new Color(255,255,97,A);
Colours[23] = new Color(255,255,64,A);
Colours[24] = new Color(255,255,32,A);
Colours[25] = new Color(255,255,0,A);
Colours[26] = new Color(255,237,0,A);
Colours[27] = new Color(255,209,0,A);
Colours[28] = new Color(255,180,0,A);
Colours[29] = new Color(255,142,0,A);
Colours[30] = new Color(255,114,0,A);
Colours[31] = new Color(255,85,0,A);
Colours[32] = new Color(255,57,0,A);
Colours[33] = new Color(255,28,0,A);
Colours[34] = new Color(255,0,0,A);      // red at max peak amplitude

return(Colours);
} 
//-------------------------------------------------------------------------------------------------------------------------

public static Color[] GetRedToBlack()
{
// Same flip approach as GetBlueToRed, giving red at index 0 and black at index 34.
Color[] Colours = GetBlackToRed();
MyArrays.FlipArray(Colours);

return(Colours);
} 
//-------------------------------------------------------------------------------------------------------------------------

public void AddNewColourBar(Color[] colours)
{
// The new bar takes the index equal to GetNumberOfColourBars() before the call; only the instance
// methods can reach it, and the peak and trough split needs it to have an odd length.
ColourBars.add(colours);
}
//-------------------------------------------------------------------------------------------------------------------------

public void ReplaceColourBar(Color[] colours, int indx)
{
// indx must already exist in the list; otherwise ArrayList.set throws IndexOutOfBoundsException.
ColourBars.set(indx,colours);
} 
//-------------------------------------------------------------------------------------------------------------------------

public JPanel GetColourBar(int colour, int size)
{
Color[] Colours = GetColourBar(colour);

JPanel bar = new JPanel();
// With 35 colours at size 12 the panel is 420 by 12, and the one-row GridLayout gives each colour
// its own column.
bar.setSize(new Dimension(Colours.length*size,size));
bar.setLayout(new GridLayout(1,Colours.length));

for(int c=0; c<Colours.length; c++)
   {
    JPanel panel = new JPanel();
    panel.setPreferredSize(new Dimension(size,size));
    panel.setBorder(BorderFactory.createLineBorder(Color.black,1));
    // Null entries, such as grey-scale amplitudes below zero, take the bar's own background so
    // their cells look empty.
    if(Colours[c] != null) panel.setBackground(Colours[c]);
    else panel.setBackground(bar.getBackground());

    bar.add(panel);
   }

return(bar);
} 
//-------------------------------------------------------------------------------------------------------------------------

}

//=========================================================================================================================
