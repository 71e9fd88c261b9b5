// Stands in for JAI Image I/O's com.sun.media.imageioimpl.plugins.png.CLibPNGImageWriterSpi (not served by any
// registry): an ImageWriterSpi that hands on to the JDK's own PNG writer, so that registering it
// and asking ImageIO.getImageWritersByFormatName("PNG") gives a working PNG ImageWriter.
package com.sun.media.imageioimpl.plugins.png;

import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.spi.ServiceRegistry;

public class CLibPNGImageWriterSpi extends ImageWriterSpi
{//---- PNG writer provider handing on to the JDK's PNG ImageWriterSpi ----

    private final ImageWriterSpi JdkSpi;

    public CLibPNGImageWriterSpi()
    {
        JdkSpi = FindJdkSpi();
        vendorName = JdkSpi.getVendorName();
        version = JdkSpi.getVersion();
        names = JdkSpi.getFormatNames();
        suffixes = JdkSpi.getFileSuffixes();
        MIMETypes = JdkSpi.getMIMETypes();
        pluginClassName = JdkSpi.getPluginClassName();
        outputTypes = JdkSpi.getOutputTypes();
        readerSpiNames = JdkSpi.getImageReaderSpiNames();
    }

    private ImageWriterSpi FindJdkSpi()
    {
        Iterator<ImageWriterSpi> it = IIORegistry.getDefaultInstance().getServiceProviders(ImageWriterSpi.class, true);
        while (it.hasNext())
        {
            ImageWriterSpi spi = it.next();
            if (!getClass().isInstance(spi))
                for (String name : spi.getFormatNames())
                    if (name.equalsIgnoreCase("PNG"))
                        return spi;
        }
        throw new IllegalStateException("The JDK has no PNG ImageWriter");
    }

    @Override
    public void onRegistration(ServiceRegistry registry, Class<?> category)
    {
        registry.setOrdering(ImageWriterSpi.class, this, JdkSpi); // come before the JDK writer, as JAI's did
    }

    @Override
    public boolean canEncodeImage(ImageTypeSpecifier type)
    {
        return JdkSpi.canEncodeImage(type);
    }

    @Override
    public ImageWriter createWriterInstance(Object extension) throws IOException
    {
        return JdkSpi.createWriterInstance(extension);
    }

    @Override
    public String getDescription(Locale locale)
    {
        return JdkSpi.getDescription(locale);
    }
}
