// Stands in for JAI Image I/O's com.sun.media.imageioimpl.plugins.tiff.TIFFImageWriterSpi (not served by any
// registry): an ImageWriterSpi that hands on to the JDK's own TIFF writer, so that registering it
// and asking ImageIO.getImageWritersByFormatName("TIFF") gives a working TIFF ImageWriter
// (wrapped in the JPEG stub's JpegRgbWriter, since the JDK can't JPEG-compress images with alpha).
package com.sun.media.imageioimpl.plugins.tiff;

import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.spi.ServiceRegistry;

import com.sun.media.imageioimpl.plugins.jpeg.CLibJPEGImageWriterSpi;

public class TIFFImageWriterSpi extends ImageWriterSpi
{//---- TIFF writer provider handing on to the JDK's TIFF ImageWriterSpi ----

    private final ImageWriterSpi JdkSpi;

    public TIFFImageWriterSpi()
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
                    if (name.equalsIgnoreCase("TIFF"))
                        return spi;
        }
        throw new IllegalStateException("The JDK has no TIFF ImageWriter");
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
        return new CLibJPEGImageWriterSpi.JpegRgbWriter(this, JdkSpi.createWriterInstance(extension), false);
    }

    @Override
    public String getDescription(Locale locale)
    {
        return JdkSpi.getDescription(locale);
    }
}
