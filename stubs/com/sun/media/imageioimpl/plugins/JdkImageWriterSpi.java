// Not a JAI class: the common part of the stand-ins for JAI Image I/O's writer providers (TIFFImageWriterSpi,
// CLibPNGImageWriterSpi, CLibJPEGImageWriterSpi; JAI is not served by any registry). It hands on to the JDK's own
// writer of the format, and comes before it once registered. Since Java 11 the JDK's JPEG encoder refuses images
// with alpha (MyImageFileWriter draws into TYPE_4BYTE_ABGR), so where JPEG encoding is asked the writer handed
// out (JpegRgbWriter) draws such images onto white RGB first and passes the rest on.
package com.sun.media.imageioimpl.plugins;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.spi.ServiceRegistry;

public class JdkImageWriterSpi extends ImageWriterSpi
{//---- writer provider handing on to the JDK's ImageWriterSpi of a format ----

    private final ImageWriterSpi JdkSpi;
    private final boolean Jpeg;     // the format itself is JPEG (else only JPEG compression is)

    protected JdkImageWriterSpi(String format, boolean jpeg)
    {
        JdkSpi = FindJdkSpi(format);
        Jpeg = jpeg;
        vendorName = JdkSpi.getVendorName();
        version = JdkSpi.getVersion();
        names = JdkSpi.getFormatNames();
        suffixes = JdkSpi.getFileSuffixes();
        MIMETypes = JdkSpi.getMIMETypes();
        pluginClassName = JdkSpi.getPluginClassName();
        outputTypes = JdkSpi.getOutputTypes();
        readerSpiNames = JdkSpi.getImageReaderSpiNames();
    }

    private ImageWriterSpi FindJdkSpi(String format)
    {
        Iterator<ImageWriterSpi> it = IIORegistry.getDefaultInstance().getServiceProviders(ImageWriterSpi.class, true);
        while (it.hasNext())
        {
            ImageWriterSpi spi = it.next();
            if (!(spi instanceof JdkImageWriterSpi))
                for (String name : spi.getFormatNames())
                    if (name.equalsIgnoreCase(format))
                        return spi;
        }
        throw new IllegalStateException("The JDK has no " + format + " ImageWriter");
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
        return new JpegRgbWriter(this, JdkSpi.createWriterInstance(extension), Jpeg);
    }

    @Override
    public String getDescription(Locale locale)
    {
        return JdkSpi.getDescription(locale);
    }

    public static class JpegRgbWriter extends ImageWriter
    {//---- hands on to a JDK writer; JPEG-encoded images with alpha go as white-backed RGB ----

        private final ImageWriter Writer;
        private final boolean Jpeg; // true: always JPEG; false: only when JPEG compression is asked

        public JpegRgbWriter(ImageWriterSpi spi, ImageWriter writer, boolean jpeg)
        {
            super(spi);
            Writer = writer;
            Jpeg = jpeg;
        }

        @Override
        public void setOutput(Object output)
        {
            super.setOutput(output);
            Writer.setOutput(output);
        }

        @Override
        public ImageWriteParam getDefaultWriteParam()
        {
            return Writer.getDefaultWriteParam();
        }

        @Override
        public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param)
        {
            return Writer.getDefaultStreamMetadata(param);
        }

        @Override
        public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier type, ImageWriteParam param)
        {
            return Writer.getDefaultImageMetadata(type, param);
        }

        @Override
        public IIOMetadata convertStreamMetadata(IIOMetadata data, ImageWriteParam param)
        {
            return Writer.convertStreamMetadata(data, param);
        }

        @Override
        public IIOMetadata convertImageMetadata(IIOMetadata data, ImageTypeSpecifier type, ImageWriteParam param)
        {
            return Writer.convertImageMetadata(data, type, param);
        }

        @Override
        public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException
        {
            Writer.write(streamMetadata, Rgb(image, param), param);
        }

        @Override
        public boolean canWriteSequence()
        {
            return Writer.canWriteSequence();
        }

        @Override
        public void prepareWriteSequence(IIOMetadata streamMetadata) throws IOException
        {
            Writer.prepareWriteSequence(streamMetadata);
        }

        @Override
        public void writeToSequence(IIOImage image, ImageWriteParam param) throws IOException
        {
            Writer.writeToSequence(Rgb(image, param), param);
        }

        @Override
        public void endWriteSequence() throws IOException
        {
            Writer.endWriteSequence();
        }

        @Override
        public void dispose()
        {
            Writer.dispose();
        }

        private IIOImage Rgb(IIOImage image, ImageWriteParam param)
        {
            RenderedImage img = image.getRenderedImage();
            boolean jpeg = Jpeg || (param != null && param.getCompressionMode() == ImageWriteParam.MODE_EXPLICIT
                                    && "JPEG".equals(param.getCompressionType()));
            if (img == null || !jpeg || !img.getColorModel().hasAlpha())
                return image;
            BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = rgb.createGraphics();
            g.setColor(Color.white);
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            g.drawRenderedImage(img, new AffineTransform());
            g.dispose();
            return new IIOImage(rgb, image.getThumbnails(), image.getMetadata());
        }
    }
}
