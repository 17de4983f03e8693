package com.valronor.edit.common.client.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.activation.DataHandler;

/**
 * Wrapper to get ZIP file.
 */
public class ZipUtilities
{
    /** Default size of buffer used for streams. */
    public static final int  DEFAULT_BUFFER_SIZE = 32000;

    // Current buffer size.
    protected static int c_bufferSize = DEFAULT_BUFFER_SIZE;

    /**
     * Constructor is invalid for utility class.
     */
    private ZipUtilities()
    {
    }

    /**
     * Set default buffer size for data stream buffers.
     *
     * @param size
     * The new buffer size. If this value is 0 or less, then it is ignored.
     */
    public static void setDefaultBufferSize(int size)
    {
        // Non-positive sizes are rejected because GZIPInputStream throws IllegalArgumentException
        // for a size of 0 or less, and ByteArrayOutputStream throws it for a negative one. The
        // value is static, so a change applies to every later call in the class.
        if (size > 0)
        {
            c_bufferSize = size;
        }
    }

    /**
     * Return currently set default buffer size.
     *
     * @return The default buffer size used for buffered streams.
     */
    public static final int getDefaultBufferSize()
    {
        return c_bufferSize;
    }

    /**
     * Return the content of an input reader and return bytes.
     *
     * @param source
     * The input file data stream.
     * @return The completely expanded file.
     * @throws IOException
     * Thrown if unable to use GZIP streams to decompress data.
     */
    public static byte[] readGZIPBytes(byte[] source)
    throws IOException
    {
        ByteArrayInputStream byteArrayInputStream  = null;
        GZIPInputStream      gzip                  = null;
        ByteArrayOutputStream bytes                = null;

        try
        {
            byteArrayInputStream  = new ByteArrayInputStream(source);
            // The constructor reads the gzip header, so non-gzip input throws ZipException here.
            // At that point bytes is still null, the cleanup below skips it, and the return is
            // never reached.
            gzip = new GZIPInputStream(byteArrayInputStream, c_bufferSize);
            bytes = new ByteArrayOutputStream(c_bufferSize);

            // Read the intermediate file.

            int bytesRead = 0;
            byte[] buf = new byte[c_bufferSize];
            // read returns -1 at the end of the compressed data, which ends the loop.
            while ((bytesRead = gzip.read(buf)) > 0)
            {
                bytes.write(buf, 0, bytesRead);
            }
        }
        finally
        {
            // Cleanup.
            if (bytes != null)
            {
                // Closing a ByteArrayOutputStream has no effect, so toByteArray after this block
                // still returns the data. Closing gzip also closes byteArrayInputStream.
                bytes.flush();
                bytes.close();
            }

            if (gzip != null)
            {
                gzip.close();
            }
        }

        // Return expanded contents of file.
        return bytes.toByteArray();
    }

    /**
     * Retrieve contents of input string as a zip file.
     *
     * @param zipName
     * Name of the archive before zipping.
     * @param text
     * Text to be archived.
     * @return
     * Archive of input text.
     * @throws IOException
     * Thrown if unable to retrieve zip file.
     */
    public static byte[] createZipBytes(String zipName, String text)
    throws IOException
    {
        ByteArrayOutputStream byteArrayOutputStream = null;
        ZipOutputStream       zip         = null;
        ZipEntry              innerEntry  = null;

        try
        {
            // Create zip file and set its original filename
            byteArrayOutputStream = new ByteArrayOutputStream(text.length());
            zip = new ZipOutputStream(byteArrayOutputStream);
            innerEntry = new ZipEntry(zipName);
            zip.putNextEntry(innerEntry);

            // Get original content
            PrintStream innerStream = new PrintStream(zip);
            innerStream.print(text);
        }
        finally
        {
            // Cleanup.
            if (zip != null)
            {
                // closeEntry finishes the entry's compressed data, and close then writes the
                // central directory. The bytes in byteArrayOutputStream only form a complete
                // archive after close, which is why toByteArray is called after this block. If
                // text is null, text.length() throws before zip exists, and this block does
                // nothing.
                zip.closeEntry();
                zip.close();
            }
        }

        // Return just zipped file.
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Retrieve contents of array of input string as zip file.
     *
     * @param zipName
     * Name of the archive before zipping.
     * @param text
     * Text to be archived.
     * @return
     * Archive of input text.
     * @throws IOException
     * Thrown if unable to retrieve zip file.
     */
    public static byte[] createZipBytes(String zipName, String text[])
    throws IOException
    {
        // Only text[0] is tested. A null array or a null first element gives the IOException
        // below, an empty array throws ArrayIndexOutOfBoundsException here, and a null element at
        // a later index fails at getBytes.
        if ((text != null)  && (text[0] != null))
        {
            ByteArrayOutputStream byteArrayOutputStream  = null;
            ZipOutputStream       zip          = null;

            try
            {
                // Create zip file and set its original filename
                byteArrayOutputStream = new ByteArrayOutputStream(text[0].length() * text.length);

                // Parse zipName to find .suffix
                String prefix = null;
                String suffix = null;

                int pos = 0;
                // The name is split at its first dot only. Example: "report.tar.gz" gives entries
                // "report0.tar.gz", "report1.tar.gz", and so on. A name without a dot gives
                // "notes0", "notes1". A null zipName throws NullPointerException here.
                if ((pos = zipName.indexOf('.')) >= 0)
                {
                    prefix = zipName.substring(0, pos);
                    suffix = zipName.substring(pos + 1);
                }

                zip = new ZipOutputStream(byteArrayOutputStream);
                ZipEntry              innerEntry  = null;

                for (int i = 0; i < text.length; i++)
                {
                    // Build name for each zip.
                    if ((prefix != null) && (suffix != null))
                    {
                        // The extra 5 characters leave room for the dot and an index of up to four
                        // digits; StringBuffer grows if more are needed.
                        StringBuffer sb = new StringBuffer(prefix.length() + suffix.length() + 5);
                        sb.append(prefix);
                        sb.append(i);

                        sb.append('.');
                        sb.append(suffix);

                        innerEntry = new ZipEntry(sb.toString());
                    }
                    else
                    {
                        innerEntry = new ZipEntry(zipName + i);
                    }

                    // Get original content
                    String tmp = text[i];
                    // The size set on the entry must equal the number of bytes written, because
                    // ZipOutputStream checks it at closeEntry and throws ZipException on a
                    // mismatch. Here and in the write below, getBytes uses the platform default
                    // charset, so the two agree. Changing the encoding in one place means changing
                    // it in the other.
                    int size = tmp.getBytes().length;

                    // Build the zip for this element now.
                    innerEntry.setSize(size);
                    zip.putNextEntry(innerEntry);
                    zip.write(tmp.getBytes());
                    zip.flush();
                    zip.closeEntry();
                }
            }
            finally
            {
                // Cleanup.
                if (zip != null)
                {
                    zip.close();
                }
            }

            // Return just zipped file.
            return byteArrayOutputStream.toByteArray();
        }
        else
        {
            throw new IOException("Missing text items for zip creation");
        }
    }

    /**
     * Retrieve contents of array of input string as zip file.
     *
     * @param zipName
     * Default name of the archive to use if there are no filenames.
     * @param filenames
     * Array of filenames for each text element to be archived. If one is missing
     * then use a predetermined name.
     * @param data
     * Data items to be archived. Can be String or byte[].
     * @return
     * Archive of input text and binary.
     * @throws IOException
     * Thrown if unable to retrieve zip file.
     */
    public static byte[] createZipBytes(String zipName, String filenames[], Object[] data)
    throws IOException
    {
        // Only data[0] is tested. A null array or a null first item gives the IOException below,
        // and an empty array throws ArrayIndexOutOfBoundsException.
        if ((data != null)  && (data[0] != null))
        {
            ByteArrayOutputStream byteArrayOutputStream  = null;
            ZipOutputStream       zip          = null;

            try
            {
                // Determine how big we want the output stream to be as close as possible to the actual size.
                Object item = data[0];
                // 512 stays in use when the first item is a byte[] or any other type, since byte[]
                // is not an Object[]. Example: three byte[] items start the buffer at 3 * 512 =
                // 1536 bytes. This is only an initial capacity; the buffer grows as needed.
                int len       = 512;
                int numFilenames = (filenames != null) ? filenames.length : 0;

                if (item instanceof String)
                {
                    len = ((String)item).length();
                }
                else if (item instanceof Object[])
                {
                    len = ((Object[])item).length;
                }

                // Create zip file and set its original filename
                byteArrayOutputStream = new ByteArrayOutputStream(data.length * len);

                // Parse zipName to find .suffix to use to build default names if required.
                String prefix = null;
                String suffix = null;
                int pos = 0;

                // A null or empty zipName becomes "defaultAttachmentName", so generated entries
                // are "defaultAttachmentName0", "defaultAttachmentName1", and so on. A name with a
                // dot is split at its first dot, as in the String[] version.
                if ((zipName != null) && (zipName.length() > 0))
                {
                    if ((pos = zipName.indexOf('.')) >= 0)
                    {
                        prefix = zipName.substring(0, pos);
                        suffix = zipName.substring(pos + 1);
                    }
                }
                else
                {
                    zipName = "defaultAttachmentName";
                }

                zip = new ZipOutputStream(byteArrayOutputStream);
                ZipEntry innerEntry = null;

                for (int i = 0; i < data.length; i++)
                {
                    // Try to get filename from filenames array if available and use the
                    // defaults if not.
                    item = data[i];

                    // filenames may be null, shorter than data, or contain nulls; those items get
                    // generated names. Two entries with the same name, such as a given filename
                    // equal to a generated one, make putNextEntry throw ZipException.
                    if ((i < numFilenames) && (filenames[i] != null))
                    {
                        // We have a file name.
                        innerEntry = new ZipEntry(filenames[i]);
                    }
                    else
                    {
                        // Build name for each zip.
                        if ((prefix != null) && (suffix != null))
                        {
                            StringBuffer sb = new StringBuffer(prefix.length() + suffix.length() + 5);
                            sb.append(prefix);
                            sb.append(i);

                            sb.append('.');
                            sb.append(suffix);

                            innerEntry = new ZipEntry(sb.toString());
                        }
                        else
                        {
                            innerEntry = new ZipEntry(zipName + i);
                        }
                    }

                    // Try to handle different byte sources.
                    byte[] tmp = null;

                    // Only String and byte[] items are handled. Any other type, or a null item
                    // after the first, leaves tmp null, and tmp.length throws
                    // NullPointerException.
                    if (item instanceof String)
                    {
                        tmp = ((String)item).getBytes();
                    }
                    else if (item instanceof byte[])
                    {
                        tmp = (byte[])item;
                    }

                    // Determine length of bytes for the element and create the zip for it.
                    int size = tmp.length;
                    innerEntry.setSize(size);
                    zip.putNextEntry(innerEntry);
                    zip.write(tmp);
                    zip.flush();
                    zip.closeEntry();
                }
            }
            finally
            {
                // Cleanup.
                if (zip != null)
                {
                    zip.close();
                }
            }

            // Return just zipped file.
            return byteArrayOutputStream.toByteArray();
        }
        else
        {
            throw new IOException("Missing items for zip creation");
        }
    }

    /**
     * Create zip file with specified name and contents.
     *
     * @param zipName
     * Name of the archive before zipping.
     * @param text
     * Text to be archived.
     * @return
     * Archive of input text.
     * @throws IOException
     * Thrown if unable to retrieve zip file.
     */
    public static byte[] createZip(String zipName, String text)
    throws IOException
    {
        ByteArrayOutputStream byteArrayOutputStream  = null;
        ZipOutputStream       zip          = null;
        ZipEntry              innerEntry   = null;

        try
        {
            // Create zip file and set its original filename
            byteArrayOutputStream = new ByteArrayOutputStream(text.length());
            zip = new ZipOutputStream(byteArrayOutputStream);
            innerEntry = new ZipEntry(zipName);
            zip.putNextEntry(innerEntry);

            // Get original content
            PrintStream innerStream = new PrintStream(zip);
            innerStream.print(text);
        }
        finally
        {
            // Cleanup.
            if (zip != null)
            {
                // The archive is complete only after close writes the central directory, so the
                // result is read after this block.
                zip.closeEntry();
                zip.close();
            }
        }

        // Return just zipped file.
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Retrieve contents of array of input string as zip file.
     *
     * @param zipName
     * Name of the archive before zipping.
     * @param text
     * Text to be archived.
     * @return
     * Archive of input text.
     * @throws IOException
     * Thrown if unable to retrieve zip file.
     */
    public static byte[] createZip(String zipName, String text[])
    throws IOException
    {
        if ((text != null)  && (text[0] != null))
        {
            ByteArrayOutputStream byteArrayOutputStream  = null;
            ZipOutputStream       zip          = null;

            try
            {
                // Create zip file and set its original filename
                byteArrayOutputStream = new ByteArrayOutputStream(text[0].length() * text.length);

                // Parse zipName to find .suffix
                String prefix = null;
                String suffix = null;

                int pos = 0;
                if ((pos = zipName.indexOf('.')) >= 0)
                {
                    prefix = zipName.substring(0, pos);
                    suffix = zipName.substring(pos + 1);
                }

                zip = new ZipOutputStream(byteArrayOutputStream);
                ZipEntry              innerEntry  = null;

                for (int i = 0; i < text.length; i++)
                {
                    // Build name for each zip.
                    if ((prefix != null) && (suffix != null))
                    {
                        StringBuffer sb = new StringBuffer(prefix.length() + suffix.length() + 5);
                        sb.append(prefix);
                        sb.append(i);

                        sb.append('.');
                        sb.append(suffix);

                        innerEntry = new ZipEntry(sb.toString());
                    }
                    else
                    {
                        innerEntry = new ZipEntry(zipName + i);
                    }

                    // Get original content
                    String tmp = text[i];
                    // As in createZipBytes, the entry size and the written bytes both come from
                    // getBytes with the default charset and must stay equal, or closeEntry throws
                    // ZipException.
                    int size = tmp.getBytes().length;

                    // Build the zip for this element now.
                    innerEntry.setSize(size);
                    zip.putNextEntry(innerEntry);
                    zip.write(tmp.getBytes());
                    zip.flush();
                    zip.closeEntry();
                }
            }
            finally
            {
                // Cleanup.
                if (zip != null)
                {
                    zip.close();
                }
            }

            // Return just zipped file.
            return byteArrayOutputStream.toByteArray();
        }
        else
        {
        	throw new IOException("Missing text items for zip creation");
        }
    }

    /**
     * Retrieve contents of input string as a gzip file.
     *
     * @param text
     * Text to be archived.
     * @return
     * Archive of input text.
     * @throws IOException
     * Thrown if unable to retrieve zip file.
     */
    public static byte[] createGZipBytes(String text)
    throws IOException
    {
        ByteArrayOutputStream byteArrayOutputStream  = null;
        GZIPOutputStream      innerGZip    = null;

        try
        {
            // Create gzip stream and write the content
            byteArrayOutputStream = new ByteArrayOutputStream(text.length());
            innerGZip = new GZIPOutputStream(byteArrayOutputStream);
            // text is encoded with the platform default charset; the capacity given above counts
            // characters, not bytes, and is only a starting size.
            innerGZip.write(text.getBytes());            
        }
        finally
        {
            // Cleanup.
            if (innerGZip != null)
            {
                innerGZip.flush();
                // close finishes the deflater and writes the gzip trailer, so the bytes form a
                // valid gzip only after this call; toByteArray is called after it for that reason.
                innerGZip.close();
            }
        }

        // Return just zipped file.
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Retrieve contents of input bytes as a gzip file.
     *
     * @param bytes
     * Bytes to be archived.
     * @return
     * Archive of input bytes.
     * @throws IOException
     * Thrown if unable to retrieve zip file.
     */
    public static byte[] createGZipBytes(byte[] bytes)
    throws IOException
    {
        ByteArrayOutputStream byteArrayOutputStream  = null;
        GZIPOutputStream      innerGZip    = null;

        try
        {
            // Create gzip stream and write the content
            byteArrayOutputStream = new ByteArrayOutputStream(bytes.length);
            innerGZip = new GZIPOutputStream(byteArrayOutputStream);
            innerGZip.write(bytes);            
        }
        finally
        {
            // Cleanup.
            if (innerGZip != null)
            {
                innerGZip.flush();
                // The trailer is written by close, so the returned array is read only after this
                // block.
                innerGZip.close();
            }
        }

        // Return just zipped file.
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Generate a gzip file using specified text.
     *
     * @param text
     * Text for the zip file.
     * @return GZIPOutputStream
     * The closed stream the content was written to.
     * @throws IOException
     * Thrown if unable to write out the gzip file.
     */
    public static GZIPOutputStream createGZip(String text)
    throws IOException
    {
        ByteArrayOutputStream byteArrayOutputStream  = null;
        GZIPOutputStream      zip      = null;

        try
        {
            // Create gzip stream and write the content
            byteArrayOutputStream = new ByteArrayOutputStream(text.length());
            zip = new GZIPOutputStream(byteArrayOutputStream);
            zip.write(text.getBytes());
        }
        finally
        {
            if (zip != null)
            {
                zip.flush();
                zip.close();
            }
        }

        return zip;
    }

    /**
     * Add data to a gzipped byte array.
     *
     *
     * @param source
     * The input file data stream.
     * @param prepend
     * Data to add to the beginning of the gzip input data.
     * @param append
     * Data to add to the end of the gzip input data.
     * @return The new gzipped content.
     * @throws IOException
     * Thrown if unable to use GZIP streams to process data.
     */
    public static byte[] addToGZIP(byte[] source, byte[] prepend, byte[] append)
    throws IOException
    {
        ByteArrayInputStream  byteArrayInputStream  = null;
        GZIPInputStream       gzip                  = null;
        ByteArrayOutputStream bytes                 = null;
        GZIPOutputStream      newZip                = null;

        try
        {
            byteArrayInputStream  = new ByteArrayInputStream(source);
            gzip = new GZIPInputStream(byteArrayInputStream, c_bufferSize);
            bytes = new ByteArrayOutputStream(c_bufferSize);
            
            // Set up new zip stream.
            newZip = new GZIPOutputStream(bytes);
            
            // Add the prepend data
            if (prepend != null)
            {
            	newZip.write(prepend);
            }
            
            // Read the intermediate file - read in existing zip and add it to the new zip stream
            int bytesRead = 0;
            byte[] buf = new byte[c_bufferSize];
            
            while ((bytesRead = gzip.read(buf)) > 0)
            {
            	newZip.write(buf, 0, bytesRead);
            }
            
            // Add append data
            if (append != null)
            {
            	newZip.write(append);
            }
        }
        finally
        {
            // Cleanup.
            if (newZip != null)
            {
            	// newZip is closed before the return so that its trailer (CRC and length) is in
            	// bytes; reading bytes before this close would give a truncated gzip.
            	newZip.flush();
            	newZip.close();
            }
            
            if (gzip != null)
            {
                gzip.close();
            }
        }

        // Return contents of file as GZIP.
        return bytes.toByteArray();
    }    

    /**
     * Add data to a gzipped input stream.
     *
     *
     * @param source
     * The input file data stream.
     * @param prepend
     * Data to add to the beginning of the gzip input data.
     * @param append
     * Data to add to the end of the gzip input data.
     * @return The new gzipped content.
     * @throws IOException
     * Thrown if unable to use GZIP streams to process data.
     */
    public static byte[] addToGZIP(InputStream source, byte[] prepend, byte[] append)
    throws IOException
    {
        GZIPInputStream       gzip                  = null;
        ByteArrayOutputStream bytes                 = null;
        GZIPOutputStream      newZip                = null;

        try
        {
            // Closing gzip also closes the caller's source stream. If the constructor throws
            // because the data is not gzip, gzip stays null and source is left open for the
            // caller.
            gzip = new GZIPInputStream(source, c_bufferSize);
            bytes = new ByteArrayOutputStream(c_bufferSize);
            
            // Set up new zip stream.
            newZip = new GZIPOutputStream(bytes);
            
            // Add the prepend data
            if (prepend != null)
            {
            	newZip.write(prepend);
            }
            
            // Read the intermediate file
            int bytesRead = 0;
            byte[] buf = new byte[c_bufferSize];
            
            while ((bytesRead = gzip.read(buf)) > 0)
            {
            	newZip.write(buf, 0, bytesRead);
            }
            
            // Add append data
            if (append != null)
            {
            	newZip.write(append);
            }
        }
        finally
        {
            // Cleanup.
            if (newZip != null)
            {
            	newZip.flush();
            	newZip.close();
            }
            
            if (gzip != null)
            {
                gzip.close();
            }
        }

        // Return contents of file as GZIP.
        return bytes.toByteArray();
    }    
    
    /**
     * Return the context of the specified gzip stream.
     *
     * @param dh
     * Data handler referencing the gzip attachment.
     * @return Bytes representing file content.
     * @throws IOException
     * Thrown if unable to get and expand gzip stream.
     */
    public static byte[] readGZipAttachment(DataHandler dh)
    throws IOException
    {
        if (dh == null)
        {
            throw new IOException("Undefined input stream");
        }

        GZIPInputStream       gzip   = null;
        ByteArrayOutputStream bytes  = null;
        InputStream           source = null;

        try
        {
            int bytesRead = 0;
            byte[] buf = new byte[c_bufferSize];

            // Set up the zip stream.
            source = dh.getDataSource().getInputStream();
            gzip  = new GZIPInputStream(source,c_bufferSize);
            bytes = new ByteArrayOutputStream(c_bufferSize);

            while ((bytesRead = gzip.read(buf)) > 0)
            {
                // Store in a buffer.
                bytes.write(buf, 0, bytesRead);
            }
        }
        finally
        {
            // Cleanup open streams.
            if (bytes != null)
            {
                bytes.flush();
                bytes.close();
            }

            // When gzip exists, closing it also closes source. The else branch only runs when the
            // GZIPInputStream constructor failed, for example on data without a gzip header, and
            // it closes the attachment stream that would otherwise stay open.
            if (gzip != null)
            {
                gzip.close();
            }
            else if (source != null)
            {
                source.close();
            }
        }

        // Return the content, or an empty array if there was none.
        if (bytes.size() > 0)
        {
            // Return a byte array.
            return bytes.toByteArray();
        }
        else
        {
            return new byte[0];
        }
    }

    /**
     * Return the context of the specified zip stream.
     *
     * @param dh
     * Data handler referencing the zip attachment.
     * @return Bytes representing file content.
     * @throws IOException
     * Thrown if unable to get and expand zip stream.
     */
    public static byte[] readZipAttachment(DataHandler dh)
    throws IOException
    {
        if (dh == null)
        {
            throw new IOException("Undefined input stream");
        }

        ZipInputStream        zip           = null;
        ByteArrayOutputStream bytes         = null;

        try
        {
            // Set up the zip stream.
            zip  = new ZipInputStream(dh.getInputStream());
            // Every entry's content is copied into one buffer in archive order, so entry names and
            // boundaries are lost and directory entries add nothing. Input that does not begin
            // with a zip local header makes getNextEntry return null at once, and the method
            // returns an empty array.
            bytes = new ByteArrayOutputStream(c_bufferSize);

            // Copy the content of each entry into the output stream.
            while (zip.getNextEntry() != null)
            {
                int bytesRead = 0;
                byte[] buf = new byte[c_bufferSize];

                // Read from zip stream and write to new outstream.
                while ((bytesRead = zip.read(buf)) > 0)
                {
                    // Read into buffer.
                    bytes.write(buf, 0, bytesRead);
                }
            }
        }
        finally
        {
            // Cleanup open streams.
            if (bytes != null)
            {
                bytes.flush();
                bytes.close();
            }

            if (zip != null)
            {
                zip.close();
            }
        }

        // Return the content, or an empty array if there was none.
        if (bytes.size() > 0)
        {
            return bytes.toByteArray();
        }
        else
        {
            // Return an empty byte array.
            return new byte[0];
        }
    }
}
