package com.eg.io;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class NoHeaderOutputStream
    extends ObjectOutputStream
/**
* <p>Use this wrapper when you need to "append" an existing file that was created with an object output stream.
* <p>Otherwise, appended header might cause problems reading other file records.
*/
{
	// Does not write the header at the start of this object output stream
	
	public NoHeaderOutputStream(OutputStream out) throws IOException
	{
		super(out);
	}
	
	/**
	 * Skipping the header lets objects appended to a file that already starts with one be read by
	 * the single ObjectInputStream that read that first header.
	 */
	protected void writeStreamHeader( ) throws IOException
	{
		return;
	}

}
