package com.eg.io;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Saves and loads gzip-compressed serialized objects under a base path.
 */
public class EncodeSerialObject
{
       
    public EncodeSerialObject( String strPath )
    //ensures the path ends with a separator
    {
        // A null or empty path leaves strPath empty, so file names resolve against the working
        // directory.
        if ((strPath != null) && (strPath.length() > 0) )
        {
            this.strPath = strPath;

            // Either separator is accepted; otherwise '/' is added, for example "data" becomes
            // "data/".
            if (this.strPath.charAt(this.strPath.length()-1) != '/' &&
                this.strPath.charAt(this.strPath.length()-1) != '\\' )
                this.strPath = this.strPath + "/";
        }
    }

    
    public Object loadObj( String filename )
    //returns the object stored in this file, null if loading fails
    {
        Object objTmp = null;

        //the file stream is closed even when the file is corrupt or a class is missing
        try ( FileInputStream fi = new FileInputStream( strPath + filename ) )
        {
            GZIPInputStream bi = new GZIPInputStream(fi);
            ObjectInputStream dis = new ObjectInputStream(bi);
            objTmp = dis.readObject();
            dis.close();
            bi = null;
            dis = null;
            //cleanup
            System.gc();
        }
        catch(Exception e)
        {
            System.out.println("ERROR: loadObj failed on: " + strPath + filename);
            e.printStackTrace();
        }
        return objTmp;
    }//end method


    /**
     * Only IOException is caught; a runtime exception from writeObject reaches the caller.
     */
    public void saveObj( String filename, Object obj2Store )
    //saves this object to this filename
    //only reports error if failure
    {
        //the file stream is closed even when the object fails to serialize
        try (FileOutputStream f = new FileOutputStream(strPath + filename))
        {
            GZIPOutputStream bz = new GZIPOutputStream(f);
            ObjectOutputStream dos = new ObjectOutputStream(bz);
            dos.writeObject(obj2Store);
            dos.flush();
            // Closing writes the gzip trailer; without it the file could not be read back by
            // loadObj.
            dos.close();
        }
        catch (IOException e)
        {
            System.out.println("ERROR: saveObj failed on: " + strPath + filename);
            e.printStackTrace();
        }
    }
        
    private String strPath = "";

}
