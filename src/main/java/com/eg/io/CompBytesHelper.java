package com.eg.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Serializes an object into a gzip file at strTemp plus the given name and reads the compressed
 * bytes back, or reverses that.
 */
public class CompBytesHelper
{

    public CompBytesHelper( String strTemp )
    {
        this.strTemp = strTemp;
    }

    /**
     * Returns the data field, so after a failure or an empty file it still holds the bytes from
     * the last successful call, or null.
     */
    public byte[] createData( Object obj2Store, String strTempName
                            )
    //returns the compressed bytes of the last successfully stored object, null if none
    {
        int nCount = 0;

        
        // The path is plain concatenation, so a directory in strTemp must end with a separator.
        StringBuffer sb = new StringBuffer ( strTemp + strTempName );

        //the file stream is closed even when the object fails to serialize
        try ( FileOutputStream f = new FileOutputStream( sb.toString() ) )
        {
            GZIPOutputStream bz = new GZIPOutputStream(f);
            ObjectOutputStream dos = new ObjectOutputStream( bz);

            dos.writeObject( obj2Store );
            dos.flush();
            // Closing the object stream finishes the gzip data and closes the file before its
            // length is measured; without it the bytes read would be incomplete.
            dos.close();


            File fTmp = new File(sb.toString());
            if ( fTmp.exists() )
            {
                nCount = (int)fTmp.length();
                if ( nCount > 0 )
                {
                    FileInputStream fi = new FileInputStream( fTmp );
                    data = new byte[nCount];
                    fi.read( data );
                    fi.close();
                }
            }

            //release object and input stream
            bz = null;
            dos = null;
            fTmp = null;

            //cleanup
            System.gc();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * A null inData throws inside the try and ends in a null result.
     */
    public Object restoreData(byte[] inData, String strTempName
                              )
    //returns null if error occurs
    {

        Object objTmp = null;

        StringBuffer sb = new StringBuffer ( strTemp + strTempName );

      try
        {
           // Any existing file with this name is overwritten.
           FileOutputStream f = new FileOutputStream(sb.toString());
             f.write(inData,0,inData.length);
               f.flush();
               f.close();
             //the file stream is closed even when the bytes or the class are wrong
             try (FileInputStream fz = new FileInputStream(sb.toString()))
             {
                 GZIPInputStream bz = new GZIPInputStream(fz);
                 ObjectInputStream dis = new ObjectInputStream(bz);
                 objTmp = dis.readObject();
                 dis.close();
             }
        }
        catch (Exception e)
        {
           e.printStackTrace();
      }
        return objTmp;
    }
    private String strTemp = "";
    private byte[] data;

}
