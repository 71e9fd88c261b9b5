// Stands in for JAI Image I/O's com.sun.media.imageioimpl.plugins.jpeg.CLibJPEGImageWriterSpi (not served by any
// registry): an ImageWriterSpi that hands on to the JDK's own JPEG writer, so that registering it
// and asking ImageIO.getImageWritersByFormatName("JPEG") gives a working JPEG ImageWriter.
// Since Java 11 the JDK's JPEG encoder refuses images with alpha (MyImageFileWriter draws into
// TYPE_4BYTE_ABGR), so the writer handed out (JpegRgbWriter, also used by the TIFF stub for
// JPEG-compressed TIFF) draws such images onto white RGB first and passes the rest on.
package com.sun.media.imageioimpl.plugins.jpeg;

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

public class CLibJPEGImageWriterSpi extends ImageWriterSpi
{//---- JPEG writer provider handing on to the JDK's JPEG ImageWriterSpi ----

    private final ImageWriterSpi JdkSpi;

    public CLibJPEGImageWriterSpi()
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
                    if (name.equalsIgnoreCase("JPEG"))
                        return spi;
        }
        throw new IllegalStateException("The JDK has no JPEG ImageWriter");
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
        return new JpegRgbWriter(this, JdkSpi.createWriterInstance(extension), true);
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
