package com.valronor.edit.common.client.util;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

/**
 * Represents a text file, providing its name and contents and routines to
 * read the contents from the file system.
 *
 */
public class SimpleTextFile
{
    //  file name (with path in front of it)
    private String m_filename;

    //  file text contents
    private String m_text;

    //  exception received during processing
    private Throwable m_exception;

    /**
     * Construct the text file object and read the file from the file system.
     * @param  filename  name of file (with path in front of it)
     */
    public SimpleTextFile(String filename)
    {
        //  read file
        readFile(filename);
    }

    /**
     * Construct object just like the read version except using this version
     * writes the contents of the file.
     * @param  filename  the file's path
     * @param  contents  the contents of the file
     */
    public SimpleTextFile(String filename, String contents)
    {
        //  write file
        writeFile(filename, contents);
    }

    /**
     * Returns the name of the file that is represented by this object.
     */
    public String getFilename()
    {
        return this.m_filename;
    }

    /**
     * Returns the text contents of the file represented by this object.
     */
    public String getText()
    {
        return this.m_text;
    }

    /**
     * If an exception was thrown during the reading/writing of the file, then
     * this method will return a non-null value of the exception.
     */
    public Throwable getExceptionThrown()
    {
        return this.m_exception;
    }

    /**
     * Sets the name of the file that is represented by this object.
     */
    protected void setFilename(String filename)
    {
        this.m_filename = filename;
    }

    /**
     * Sets the text contents of the file represented by this object.
     */
    protected void setText(String text)
    {
        this.m_text = text;
    }

    /**
     * Sets the exception thrown during the processing of the file.
     */
    protected void setExceptionThrown(Throwable exception)
    {
        this.m_exception = exception;
    }

    /**
     * Do the work of reading the file into this object.
     */
    protected void readFile(String filename)
    {
        try {
            // The name is set first so it is available even when opening the file fails.
            setFilename(filename);

            //  read file from file system
            BufferedReader in = new BufferedReader(new FileReader(new File(filename)));
            StringBuffer buf = new StringBuffer();

            try {
                int thisChar;
                // FileReader decodes with the platform default charset.
                while ((thisChar = in.read()) != -1)  {
                    //  print the characters to the buffer
                    buf.append((char) thisChar);
                }
            }
            catch (IOException e) {
                //  test if some text was already read - if so, ignore thrown
                //  exception
                if (buf.length() == 0) {
                    // If some text was read, the failure is ignored and the partial text is kept.
                    // It is recorded only when nothing was read.
                    setExceptionThrown(e);
                }
            }
            finally {
                // If close throws, the outer catch records it and setText is skipped, leaving the
                // text null.
                in.close();
            }

            //  set the file text
            setText(buf.toString());
        }
        catch (Exception e) {
            // Failures are recorded, not thrown. Callers must check getExceptionThrown, and a
            // missing file leaves the text null.
            setExceptionThrown(e);
        }
    }

    /**
     * Do the work of writing this object's data to the file system.
     */
    protected void writeFile(String filename, String contents)
    {
        try {
            // Name and text are set before writing, so getText returns the contents even when the
            // write fails.
            setFilename(filename);

            //  set the file contents
            setText(contents);

            //  write file to file system
            BufferedWriter out = new BufferedWriter(new FileWriter(new File(filename)));

            try {
                out.write(contents);
                out.close();
            }
            catch (IOException e) {
                //  map exception here
                setExceptionThrown(new IOException("Unable to write file "  +
                    filename + ": " + e.getClass().getName() + "-" + e.getMessage()));
            }
            finally {
                out.close();
            }
        }
        catch (Exception e) {
            setExceptionThrown(e);
        }
    }

    /**
     * Returns the byte array of data in the given input stream.
     *
     * @param  input  data
     *
     * @return  byte array
     */
    public static byte[] getFileBytes(InputStream input)
        throws IOException
    {
        // Null input gives an empty array, not an exception. The input stream is not closed here;
        // the caller owns it.
        if (input == null)
            return new byte[]{};

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BufferedOutputStream bos = new BufferedOutputStream(baos);

        byte[] buffer = new byte[2048];
        int bytesRead;

        while ((bytesRead = input.read(buffer)) != -1)
        {
            bos.write(buffer, 0, bytesRead);
        }

        bos.flush();
        // Closing flushes the buffered stream into baos before its bytes are taken.
        bos.close();

        return baos.toByteArray();
    }
}
