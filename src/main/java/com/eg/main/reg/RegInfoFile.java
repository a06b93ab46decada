package com.eg.main.reg;

import com.eg.main.Application;
import com.eg.utils.ListFile;

import java.util.Date;

//-------------------------------------------------------------------------
// Derived Object Class for State File
public class RegInfoFile extends ListFile
{
	/**
	 * The path is relative to Application.HOME, for example data/state.dat where the separator is
	 * "/".
	 */
	public static final String REGINFO_FILE = "data" + System.getProperty("file.separator") + "state.dat";
	public static final String BLANK_FIELD  = "0";
	
	/**
	 * Row indexes within the file; MAX_ROWS is the row count, one more than the last index.
	 */
	public static final int REG_INSTALL = 0;
	public static final int REG_CODE    = 1;
	public static final int REG_DATE    = 2;
	public static final int REG_NAME    = 3;
	public static final int MAX_ROWS    = 4;


	// ctor
	public RegInfoFile()
	{
		super( Application.HOME+REGINFO_FILE, MAX_ROWS );

		// if the install date is blank or there is not four lines of data
		// we may have been created recently, and need to initialize
		// our properties and save
		if ( getLong(REG_INSTALL) == 0 || super.size() < MAX_ROWS )
			initialize();
	}
	
	// overrided load
	public boolean load()
	{
		// Returns the result of the load itself, even when the rows are reset afterwards.
		boolean ret = super.load(Application.HOME+REGINFO_FILE);
		if ( getLong(REG_INSTALL) == 0 || super.size() < MAX_ROWS )
			initialize();
		return ret;
	}

	// private methods
	private void initialize()
	{
		// Pads missing rows so the set calls below have an index to write. It then resets all four
		// fields, including any existing code and name, stamps the install time and saves.
		while( super.size() < MAX_ROWS )
			super.add(BLANK_FIELD);
		setLong( REG_INSTALL, new Date().getTime() );
		setLong( REG_CODE,  0L );
		setLong( REG_DATE,  0L );
		setStr(  REG_NAME,  "" );
		super.save();
	}
}
