package com.eg.main.reg;

import com.eg.main.AppFrame;
import com.eg.main.Application;

import java.security.MessageDigest;
import java.util.Date;

//-------------------------------------------------------------------------
// Registration manager: the stored registration and the trial period
public final class RegManager
{
	//---------------------------------------------------------------------------
	// CONSTANTS
	public static final int  TRIAL_DAYS = 30;
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms. The L suffixes make the product a long.
	 */
	public static final long DAY_MSEC   = 24L * 60L * 60L * 1000L;

	//---------------------------------------------------------------------------
	// INSTANCE VARIABLES
	private RegInfoFile  m_regFile  = new RegInfoFile();


	//---------------------------------------------------------------------------
	// Public methods
	/**
	*  The registration file (data/state.dat)
	*/
	public RegInfoFile getRegFile()
	{
		return m_regFile;
	}

	/**
	*  True only when the stored code is the one of the stored name
	*/
	public boolean isRegistered()
	{
		String name = m_regFile.getStr(RegInfoFile.REG_NAME);
		long code = m_regFile.getLong(RegInfoFile.REG_CODE);
		// A code of 0 or below never counts, so the -1 that codeOf returns on failure cannot
		// match. A missing name fails too.
		return code > 0 && name != null && code == codeOf(name);
	}

	/**
	*  Whole days since the program was installed
	*/
	public int getDaysSinceInstall()
	{
		// Integer division drops part days: 47 hours after install is 1 day. A clock set before
		// the install time gives a negative count.
		return (int)((new Date().getTime() - m_regFile.getLong(RegInfoFile.REG_INSTALL)) / DAY_MSEC);
	}

	/**
	*  Days left of the trial: 0 the last day, negative once it has expired
	*/
	public int getDaysBeforeExpire()
	{
		// With 30 trial days, day 30 gives 0 and day 31 gives -1, the first value isExpired treats
		// as expired.
		return TRIAL_DAYS - getDaysSinceInstall();
	}

	/**
	*  True when not registered and past the trial
	*/
	public boolean isExpired()
	{
		return !isRegistered() && getDaysBeforeExpire() < 0;
	}

	/**
	*  Description of the licence type
	*/
	public String getLicenseTypeDesc()
	{
		return Application.getResource().getString("RegManager.license_type");
	}

	/**
	*  Shows the modal registration dialog, true if OK was pressed
	*/
	public boolean showRegDialog(boolean useTimeout)
	{
		RegDialog dlg = new RegDialog(AppFrame.getInstance(), true, this, useTimeout);
		dlg.setVisible(true);
		return dlg.valuePressed();
	}

	//---------------------------------------------------------------------------
	// Private methods
	// the code that belongs to a name, or -1 if it cannot be worked out
	private long codeOf(String name)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(
				("MonitorWeb v2.0:" + name.trim().toUpperCase()).getBytes("UTF-8"));
			long code = 0;
			// Only the first 6 digest bytes are used. This gives 48 bits, 0 to 2^48 - 1, so the
			// code is never negative.
			for (int i = 0; i < 6; i++)
				code = (code << 8) | (digest[i] & 0xff);
			return code;
		}
		catch (Exception e)
		{
			// Any failure gives -1, which isRegistered never accepts.
			return -1;
		}
	}
}
