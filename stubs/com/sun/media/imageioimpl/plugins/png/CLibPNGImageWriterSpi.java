// Stands in for JAI Image I/O's com.sun.media.imageioimpl.plugins.png.CLibPNGImageWriterSpi (not served by any
// registry): an ImageWriterSpi that hands on to the JDK's own PNG writer, so that registering it
// and asking ImageIO.getImageWritersByFormatName("PNG") gives a working PNG ImageWriter.
package com.sun.media.imageioimpl.plugins.png;

import com.sun.media.imageioimpl.plugins.JdkImageWriterSpi;

public class CLibPNGImageWriterSpi extends JdkImageWriterSpi
{//---- PNG writer provider handing on to the JDK's PNG ImageWriterSpi ----
    public CLibPNGImageWriterSpi()
    {
        super("PNG", false);
    }
}
