// Stands in for JAI Image I/O's com.sun.media.imageioimpl.plugins.jpeg.CLibJPEGImageWriterSpi (not served by any
// registry): an ImageWriterSpi that hands on to the JDK's own JPEG writer, so that registering it
// and asking ImageIO.getImageWritersByFormatName("JPEG") gives a working JPEG ImageWriter (images with alpha written as white-backed RGB).
package com.sun.media.imageioimpl.plugins.jpeg;

import com.sun.media.imageioimpl.plugins.JdkImageWriterSpi;

public class CLibJPEGImageWriterSpi extends JdkImageWriterSpi
{//---- JPEG writer provider handing on to the JDK's JPEG ImageWriterSpi ----
    public CLibJPEGImageWriterSpi()
    {
        super("JPEG", true);
    }
}
