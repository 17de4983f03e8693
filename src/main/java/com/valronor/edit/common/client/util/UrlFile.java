package com.valronor.edit.common.client.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Represents a file, providing its path and contents and the routines to
 * read the contents from the file system (using a internet-protocol url).
 *
 */
public class UrlFile
{
    private boolean m_goodFile;
    private String m_uri;
    private String m_text;

    /**
     * Nothing is read. The uri and text stay null and isGoodFile is false.
     */
    public UrlFile()
    {
        this.m_goodFile = false;
    }

    /**
     * Construct the file object and read the file from the its source location.
     * @param  uri  uri pointing to the resource
     */
    public UrlFile(String uri)
    {
        setUri(uri);
    }

    /**
     * Set URI resource on this object model and do the work of getting the file
     * contents from the source at this location.
     */
    public void setUri(String uri)
    {
        //  set and read file
        this.m_uri = uri;

        // A null uri skips reading, so the flag and text from an earlier read are kept.
        if (uri != null)
            readFile(uri);
    }

    /**
     * Set the contents of the file this object is reading.
     */
    protected void setText(String text)
    {
        this.m_text = text;
    }

    /**
     * Returns the URI of the resource.
     */
    public String getUri()
    {
        return this.m_uri;
    }

    /**
     * Returns the text contents of the resource.
     */
    public String getText()
    {
        return this.m_text;
    }

    /**
     * Returns whether the resource was read and has non-empty contents.
     */
    public boolean isGoodFile()
    {
        return this.m_goodFile;
    }

    /**
     * Do the work of reading the file into this object.
     */
    protected void readFile(String uri)
    {
        //	set flag to default of false (i.e. file does NOT exist), and drop any earlier text
        this.m_goodFile = false;
        // Reset before reading so a failed re-read cannot report old contents.
        setText(null);

        try {
            // The uri needs a scheme such as "file:" or "http:". A bare path throws
            // MalformedURLException, which is caught below.
            URL url = new URL(uri);

            //  get the input stream of data
            InputStream bis = url.openStream();
            byte[] buffer = new byte[10240];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            //  read data in from the source
            int readBytes = 0;
            try
            {
                readBytes = bis.read(buffer);
                while (readBytes != -1)
                {
                    bos.write(buffer, 0, readBytes);
                    readBytes = bis.read(buffer);
                }

                //  flush data to output stream
                bos.flush();
            }
            finally
            {
                //  close the input, also when reading fails
                bis.close();
            }

            //  pull out the byte array
            byte[] fileBytes = bos.toByteArray();

            //  change byte array to a string
            String text = new String(fileBytes);

            // An empty resource counts as not good, which makes DtdCatalog fall back to another
            // source.
            if (text.length() > 0)
            {
                setText(text);

                //  set flag to true (i.e. file exists)
                this.m_goodFile = true;
            }
        }

        catch (Exception e)
        {
            // Every failure is swallowed. isGoodFile is the only signal.
            this.m_goodFile = false;
        }
    }
}
