package com.eg.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Date;

/**
 * Static helpers for files under basepath plus "temp"; failures print a stack trace and return
 * null, or false for delete.
 */
public class TempFile
{

    //constants
    public static final String DEFAULT_PREFIX = "a";
    /**
     * Chunk size, in chars or bytes, for each read.
     */
    public static final int READ_BUFFER_SIZE = 32768; 

    //time in the last unique filename, raised by one when the clock has not moved on
    private static long m_lastTime = 0;

    //constructor (private to prevent instantiation of class)
    private TempFile() {}


    //filename methods
    public static String getUniqueFilename()
    {
        return getUniqueFilename(DEFAULT_PREFIX);
    }
    public static synchronized String getUniqueFilename(String filePrefix)
    {
        if (filePrefix == null)
            filePrefix = DEFAULT_PREFIX;
        // Names strictly increase within this process even when two calls fall in the same
        // millisecond or the clock goes back. Example: two calls at time 1000 give "a1000.tmp"
        // then "a1001.tmp".
        m_lastTime = Math.max(new Date().getTime(), m_lastTime + 1);
		return filePrefix + Long.toString(
			m_lastTime) + 
			".tmp";
    }

    public static String getUniqueFilepath()
    {
        return getUniqueFilepath(null, null);
    }
    public static String getUniqueFilepath(String basepath, String filePrefix)
    {
        // A given basepath must end with a separator. The "temp" directory is not created here, so
        // writes fail and return null if it is missing.
        if (basepath == null)
            basepath = System.getProperty("user.dir") + System.getProperty("file.separator");

		return basepath + "temp" + System.getProperty("file.separator") + getUniqueFilename(filePrefix);
    }
    
    
    //write methods
    public static String createAndWrite(String content)
    {
        return createAndWrite(null, DEFAULT_PREFIX, content);
    }
    public static String createAndWrite(String basepath, String filePrefix, String content)
    {
        return write(getUniqueFilepath(basepath, filePrefix), content, false);
    }
    /**
     * Always writes a new uniquely named file.
     */
    public static String write(String filechars)
    {
       return write(null, filechars, false);
    }
    public static String writeBinary(byte[] filebytes)
    {
        return writeBinary(null, filebytes, false);
    }
    /**
     * With a null filepath a new unique path is used. Returns the path written, or null on
     * failure; append true adds to the end of an existing file.
     */
    public static String write(String filepath, String filechars, boolean append)
    //write to this file
    {
        
        //use a unique filepath if none given
        if (filepath == null)
            filepath = getUniqueFilepath();
		//create writer for file, closed even when the write fails
		try (FileWriter fileOut = new FileWriter(filepath, append))
		{

			//write data
			fileOut.write(filechars);
	        
		}
		catch(Exception e)
		{
	        e.printStackTrace();
            filepath = null;
		}

		//cleanup
		System.gc();
		return filepath;
	}

    public static String writeBinary(String filepath, byte[] filebytes, boolean append)
    //write to this file
    {

        //use a unique filepath if none given
        if (filepath == null)
            filepath = getUniqueFilepath();

        //create output, closed even when the write fails
        try (FileOutputStream fb = new FileOutputStream(filepath, append))
		{

    		//write contents of bytes
    		fb.write(filebytes);
    
        }
		catch (Exception e)
		{
			e.printStackTrace();
            filepath = null;
		}
		//cleanup
		System.gc();
        return filepath;
    }


    //read methods
    public static String read(String filepath)
    //read entire contents of file at this location
    {

        //safeguard against null filepath
        if (filepath == null)
            return null;
        
		//string for assimilation of characters
		String resultchars = "";

		//initialize the reader, closed even when the read fails
		try (FileReader fileInput = new FileReader(filepath)) {

			//initialize the input buffer and receiver
			char[] charBuffer = new char[READ_BUFFER_SIZE];
			// The loop stops at the first read that returns 0 or -1. An empty file gives "", and a
			// missing or unreadable file gives null.
			int charsRead = 0;

            //loop from start of file until end of file
			do
            {

                //read as many chars as possible, then refresh buffer
                charsRead = fileInput.read(charBuffer, 0, READ_BUFFER_SIZE);

                //react only if valid information
                if (charsRead > 0)
                {
                    resultchars += new String(charBuffer, 0, charsRead);
                }

            
            } while (charsRead > 0);

			//cleanup
			charBuffer = null;
            
		} catch(Exception e) {
			
            e.printStackTrace();
            resultchars = null;
            
		}


		//cleanup
		System.gc();
		return resultchars;
	}

    /**
     * An empty file never allocates the buffer, so it returns null just like a failed read.
     */
    public static byte[] readBinary(String filepath)
    //read entire contents of file at this location
    {

        //safeguard against null filepath
        if (filepath == null)
            return null;
        
		//buffer for assimilation of bytes
		DynamicByteBuffer bytebuffer = new DynamicByteBuffer();

		//initialize the stream, closed even when the read fails
		try (FileInputStream fileInput = new FileInputStream(filepath)) {

			//initialize the input buffer and receiver
			byte[] byteBuffer = new byte[READ_BUFFER_SIZE];
			int bytesRead = 0;

            //loop from start of file until end of file
			do
            {

                //read as many bytes as possible, then refresh buffer
                bytesRead = fileInput.read(byteBuffer, 0, READ_BUFFER_SIZE);

                //react only if valid information
                if (bytesRead > 0)
                    bytebuffer.append(byteBuffer, 0, bytesRead);

            
            } while (bytesRead > 0);

			//cleanup
			byteBuffer = null;
            
		} catch(Exception e) {
			
            e.printStackTrace();
            return null;
            
		}


		//cleanup
		System.gc();
		return bytebuffer.array();
	}


    //cleanup methods
    public static boolean delete(String filepath)
    {
        // A null filepath throws inside the try and returns false, as does a missing file.
        boolean deleted = false;
		try
		{
			deleted = new File(filepath).delete();
		}
		catch(Exception e)
		{
            System.out.println("Failed to cleanup temp file: " + filepath);
            e.printStackTrace();
		}

        return deleted;
    }



    
}
