// Stands in for JAI Image I/O's com.sun.media.imageioimpl.plugins.tiff.TIFFImageWriterSpi (not served by any
// registry): an ImageWriterSpi that hands on to the JDK's own TIFF writer, so that registering it
// and asking ImageIO.getImageWritersByFormatName("TIFF") gives a working TIFF ImageWriter (JPEG-compressed images with alpha written as RGB).
package com.sun.media.imageioimpl.plugins.tiff;

import com.sun.media.imageioimpl.plugins.JdkImageWriterSpi;

public class TIFFImageWriterSpi extends JdkImageWriterSpi
{//---- TIFF writer provider handing on to the JDK's TIFF ImageWriterSpi ----
    public TIFFImageWriterSpi()
    {
        super("TIFF", false);
    }
}
