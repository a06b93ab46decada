package com.eg.app;

import com.eg.io.TempFile;
import com.eg.main.AppFrame;
import com.eg.main.Application;
import com.eg.net.EMailSender;
import com.eg.net.http.CookiesManager;
import com.eg.utils.Debug;
import com.eg.utils.Resource;

import java.net.URLDecoder;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Class that implements the site checking functionality.
 */
public class SitesChecker implements Runnable {
	/**
	 * Floor in milliseconds for the row and set delays; smaller model values are raised to it.
	 */
	public static final int MIN_DELAY = 25; // Minimum delay between site checks

	public static final int RESET_NONE = -2; // Reset internal status variables - none
	public static final int RESET_ALL = -1; // Reset internal status variables - all rows

	public static final String UTF8 = "UTF-8"; // UTF-8 encoding
	
	/**
	 * Constructor
	 */
	private SitesChecker() {
		// Intentionally blank
	}
	
	/**
	 * Constructor
	 * @param model Site model
	 * @param listener Monitor state listener
	 */
	public SitesChecker(SitesModel model, SitesCheckListener listener) {
		this.model = model;
		this.listener = listener;
		this.engine = new SiteCheckEngine();
	}
	
	/**
	 * Determine if monitor is running
	 * @return boolean True if running, otherwise false
	 */
	public boolean isRunning() {
		if (checker != null && checker.isAlive()) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Update the site model
	 * @param model Site model
	 */
	public void updateModel(SitesModel model) {
		if (isRunning()) {
			stop();
		}
		
		this.model = model;
	}
	
	/**
	 * Start monitoring
	 * @return boolean True if success, otherwise false
	 */
	public boolean start() {
		// An empty or missing model never starts a thread, so run can assume at least one row.
		if (model == null || model.getNumSites() <= 0) {
			Resource resource = Application.getResource();
			AppFrame.getInstance().appendMessage(resource.getString("Message.no_sites_error"));
			return false;
		}
		
		// Flags are cleared before the new thread starts so it never sees a stop or reset left
		// over from the previous run. If a thread is still alive, start only clears a pause.
		if (checker == null || !checker.isAlive()) {
			paused = false;
			stopped = false;
			reset_sites = RESET_NONE;
			checker = new Thread(this);
			checker.start();
		}
		else {
			if (paused) {
				paused = false;
			}
		}
		return true;
	}
	
	/**
	 * Pause monitoring
	 * @return boolean Current state - paused=true, running=false
	 */
	public boolean pause() {
		if (paused) {
			paused = false;
		}
		else {
			paused = true;
		}
		return paused;
	}
	
	/**
	 * Force monitoring to stop...interrupts thread
	 * @return boolean True on success, otherwise false
	 */
	public boolean shutdown() {
		// Force the thread to exit...normally should call stop()
		if (checker != null && checker.isAlive()) {
			// Interrupt wakes a sleeping delay or pause at once, so the thread exits without
			// waiting out the current second.
			checker.interrupt();
		}
		return stop();
	}	
	
	/**
	 * Stop monitoring by signaling thread to stop
	 * @return boolean True on success, otherwise false
	 */
	public boolean stop() {
		if (checker != null && checker.isAlive()) {
			paused = false;
			stopped = true;
			// Does not interrupt. The thread notices at its next check: after the current site
			// check returns, or within about one second while delaying. Clearing checker also
			// makes that thread exit if start replaces it first.
			checker = null;
		}
		return true;
	}
	
	/**
	 * Reset sites to start/stop alerts from being re-sent
	 * @param reset_sites If >= 0, the row to reset, if -1, reset all, if -2, no reset
	 */
	public void resetSites(int reset_sites) {
		// Reset requests go through the checker thread so the per-site arrays are only changed
		// there. With no thread alive, the listener is told directly.
		if (checker != null && checker.isAlive()) {
			this.reset_sites = reset_sites;
		}
		else {
			listener.resetSites(reset_sites);
		}
	}
	
	/**
	 * Implementation of the run method; a run started while a stopped one is still ending waits for it
	 */
	public synchronized void run() {
		int i = 0;
		SiteInfo siteInfo = null;
		SiteCheckResultsInfo resultsInfo = null;
		CookiesManager cookieManager = null;
		long lRowDelay = 0;
		long lSetDelay = 0;
		long loopCount = 0;
		long lRepeatCtr = 0;
		Resource resource = Application.getResource();
		AppFrame appFrame = AppFrame.getInstance();
		
		// Project options, output directory
		ProjOptions options = (ProjOptions)Application.getOptions(Application.OPT_PROJECT);
		String strOutputDir = options.getStr(ProjOptions.LOGS_PATH);
		// Log names are appended straight to this path, so it must end with a separator.
		if (!strOutputDir.endsWith(System.getProperty("file.separator"))) { 
			strOutputDir+=System.getProperty("file.separator"); 
		}

		// Check that the site model is valid
		if (model == null) {
			appFrame.appendMessage(resource.getString("Message.no_model_error"));
			return;
		}		
		
		appFrame.appendMessage(resource.getString("Message.started_mon"));
		if (listener != null) {
			// Listeners get INIT then ON, and OFF on every exit past the model check.
			listener.checkerStateChanged(SitesCheckListener.STATE_INIT, 0); // started
			listener.checkerStateChanged(SitesCheckListener.STATE_ON, 0); // running
		}
		
		try {
			// Iterate each row of sites
			m_rows = model.getNumSites();
			loopCount = model.getLoopCount();
			lRowDelay = model.getRowDelay();
			lSetDelay = model.getSetDelay();

			// Force minimum on rowDelay and setDelay values
			if (lRowDelay < MIN_DELAY) {
				lRowDelay = MIN_DELAY;
			}
			if (lSetDelay < MIN_DELAY) {
				lSetDelay = MIN_DELAY;
			}

			lRepeatCtr = model.getSiteInfo(i).getRepeatCount();

			cookieManager = new CookiesManager();
			
			// Initialize things
			bAlertSent = new boolean[m_rows];
			lTotalTimes = new long[m_rows];
			lTotalTurns = new long[m_rows];
			lLoopCount = new long[m_rows];
			for (int j=0; j<m_rows; j++) {
				bAlertSent[j] = false;
			}			
			for (int j=0; j<m_rows; j++) {
				lTotalTimes[j] = 0;
			}
			for (int j=0; j<m_rows; j++) {
				lTotalTurns[j] = 0;
			}			
			for (int j=0; j<m_rows; j++) {
				lLoopCount[j] = 0;
			}			
			
			while(true) {
				// Reset sites if requested
				// Do it on top because we could have been paused/queued
				if (reset_sites != RESET_NONE) {
					doResetSites();
				}
				
				// Get site info
				siteInfo = model.getSiteInfo(i);
				if (siteInfo == null) {
					appFrame.appendMessage(resource.getString("Message.bad_site_info") + " " + i);
					break;
				}

				if (listener != null) {
					long lAveTime = 0;
					if (lTotalTurns[i] >= 1) {
						// Average covers only checks that got a response, e.g. 900 ms over 3 timed
						// checks gives 300.
						lAveTime = lTotalTimes[i] / lTotalTurns[i];
					}
					listener.newSiteBeingChecked(siteInfo, null, lAveTime);
				}

				// See if the monitor is paused, if so wait until it is unpaused                
				if (paused) {
					doPause();
				}
								
				// See if the monitor is stopped
				if (stopped || checker != Thread.currentThread()) {
					// Every way out of the loop goes through InterruptedException, so the stopped
					// message and OFF state are always sent. A thread no longer held in checker
					// has been replaced or stopped.
					throw new InterruptedException();
				}
				
				// launch one site check
				resultsInfo = engine.checkSite(siteInfo, cookieManager);
				
				// update average response time (-1 means the check failed)
				if (resultsInfo.getResponseTime() != -1) {
					lTotalTimes[i] += resultsInfo.getResponseTime();
					lTotalTurns[i]++;
					resultsInfo.setAveResponseTime(lTotalTimes[i] / lTotalTurns[i]);
				}

				// log loop count
				lLoopCount[i]++;
				// Counts every check, failed or not, and is what the repeat limit below compares
				// against.
				resultsInfo.setLoopCount(lLoopCount[i]);
				
				// Check the result for expected data size and such
				if (resultsInfo.getResponseTime() == -1) {
					// failed to connect
					resultsInfo.setSuccess(false);
				}
				else {
					if (siteInfo.getResTimeLimit() > 0 && resultsInfo.getResponseTime() > siteInfo.getResTimeLimit()) {
						resultsInfo.setSuccess(false);
						resultsInfo.setNote(resource.getString("Message.time_exceeded"));
					}
				}
				// A negative test size turns the size check off. Op 0 fails when smaller, 1 when
				// larger, 2 when equal, and any other op when not equal.
				if (resultsInfo.getSuccess() && siteInfo.getTestSize() >= 0) {
					switch (siteInfo.getTestSizeOp()) {
					case 0:
						if (resultsInfo.getResponseDataLen() < siteInfo.getTestSize()) {
							resultsInfo.setSuccess(false);
						}
						break;
					case 1:
						if (resultsInfo.getResponseDataLen() > siteInfo.getTestSize()) {
							resultsInfo.setSuccess(false);
						}
						break;
					case 2:
						if (resultsInfo.getResponseDataLen() == siteInfo.getTestSize()) {
							resultsInfo.setSuccess(false);
						}
						break;
					default:
						if (resultsInfo.getResponseDataLen() != siteInfo.getTestSize()) {
							resultsInfo.setSuccess(false);
						}
						break;
					}
					if (!resultsInfo.getSuccess()) {
						resultsInfo.setNote(resource.getString("Message.response_size") + resultsInfo.getResponseDataLen() + " " + resource.getString("Message.is") + SitesModel.TEST_SIZE_OP[siteInfo.getTestSizeOp()] + siteInfo.getTestSize());
					}
				}
				// A test hash code of 0 turns the hash check off.
				if(resultsInfo.getSuccess() && siteInfo.getTestHashCode() != 0) {
					if (resultsInfo.getHashCode() != siteInfo.getTestHashCode()) {
						resultsInfo.setSuccess(false);
						resultsInfo.setNote(resource.getString("Message.hashcode") + resultsInfo.getHashCode() + "  " + resource.getString("Message.expected") + siteInfo.getTestHashCode());
					}
				}
				
				// site search pattern
				String strPattern = siteInfo.getSearchPattern();
				// The pattern is URL-encoded name=value pairs joined by '&', e.g. "a=x&b=y" gives
				// (a, x) then (b, y). A name equal to SEARCH_OP[0] fails the check when the value
				// is present; any other name fails it when the value is absent. The first failing
				// pair ends the scan.
				if (resultsInfo.getSuccess() && resultsInfo.getResponseData() != null && strPattern != null && strPattern.length() > 0) {
					boolean bDone = false;
					int nSearchIndex = 0;
					int nEqIndex = 0;
					int nAmpIndex = 0;
					String strName = null;
					String strValue = null;
	
					// Decodes the body with the platform default charset.
					String strData = new String(resultsInfo.getResponseData());
					
					while (strPattern.length() > 0 && !bDone) {
						try {
							nEqIndex = strPattern.indexOf("=");
							nAmpIndex = strPattern.indexOf("&");
							if (nAmpIndex == -1) {
								nAmpIndex = strPattern.length();
								bDone = true;
							}
							// A pair without '=' makes substring throw. The catch only ends the
							// scan, and the check keeps its current result.
							strName = URLDecoder.decode(strPattern.substring(0, nEqIndex), UTF8);
							strValue = URLDecoder.decode(strPattern.substring(nEqIndex+1, nAmpIndex), UTF8);
							
							if (strName.equals(SitesModel.SEARCH_OP[0])) {
								if (strData.indexOf(strValue) >= 0) {
									resultsInfo.setSuccess(false);
									resultsInfo.setNote(resource.getString("Message.HAS") + strValue);
									bDone = true;
								}
							}
							else {
								if (strData.indexOf(strValue) == -1) {
									resultsInfo.setSuccess(false);
									resultsInfo.setNote(resource.getString("Message.HAS_NO") + strValue);
									bDone = true;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							bDone = true;
						}
						
						if (!bDone) {
							strPattern = strPattern.substring(nAmpIndex+1, strPattern.length());
							nSearchIndex++;
						}
					}
				}
								
				// Report results
				if (!resultsInfo.getSuccess()) {
					// Side effects fire once per run of failures. The flag clears on the next
					// success or a reset.
					if (bAlertSent[i] == false) {
						if (resultsInfo.getNote() != null) {
							String siteText = resource.getString("Message.site_num") + (i + 1);
							appFrame.appendMessage(siteText + " " + resource.getString("Message.failed") + " " + resultsInfo.getNote());
						}
						
						// Save results to logs folder if specified
						if (!resultsInfo.getSuccess()) {
							saveToLogFile(siteInfo, i+1, strOutputDir, resultsInfo);
						}
						
						// Send alert if specified
						sendAlert(siteInfo, i+1, strOutputDir, resultsInfo);
						
						// Launch command if specified
						launchCommand(siteInfo, i+1, strOutputDir, resultsInfo);
						
						bAlertSent[i] = true;
					}
				}
				else {
					// Since it was successful, reset the sent alert boolean
					if (bAlertSent[i] == true) {
						bAlertSent[i] = false;
					}
				}
				
				// Update results data on GUI
				listener.siteCheckResults(resultsInfo);
				
				// See if we need to stop...typically when a failure occurs and sites_abort_all is set
				if (!resultsInfo.getSuccess() && siteInfo.getAbortAll()) {
					// A failing row with abort-all ends the whole monitor, not just this row.
					throw new InterruptedException();
				}
				
				// Advance to the next row
				i++;
				if (i >= m_rows) {
					i = 0;
					// A loop count of 0 or less means endless. A count of 3 ends after the third
					// full pass.
					if (loopCount > 0) {
						loopCount--;
						if (loopCount <= 0) {
							throw new InterruptedException();
						}
					}
				}
				
				// Skip rows that reached the max repeat count
				// Also handle not retrying if failed once and stop retrying option set
				int nSkipCount = 0;
				SiteInfo nextSiteInfo = model.getSiteInfo(i);
				lRepeatCtr = nextSiteInfo.getRepeatCount();
				// && binds tighter than ||. A row is skipped when its nonzero repeat count is used
				// up, or when it has alerted and stop-retrying is set. Wrapping to row 0 here does
				// not count a pass toward loopCount.
				while (lRepeatCtr != 0 && lRepeatCtr <= lLoopCount[i] || (bAlertSent[i] && nextSiteInfo.getStopRetrying())) {
					nSkipCount++;
					// Every row skipped means nothing is left to check, so the monitor ends.
					if (nSkipCount >= m_rows) {
						throw new InterruptedException();
					}
					
					i++;
					if (i >= m_rows) {
						i = 0;
					}
					nextSiteInfo = model.getSiteInfo(i);
					lRepeatCtr = nextSiteInfo.getRepeatCount();
				};
														
				if (listener != null) {
					long lAveTime = 0;
					if (lTotalTurns[i] >= 1) {
						lAveTime = lTotalTimes[i] / lTotalTurns[i];
					}
					listener.newSiteBeingChecked(null, model.getSiteInfo(i), lAveTime);
				}
				
				// Site delay comes from the row just checked, not the next one.
				doDelay(siteInfo.getSiteDelay(), SitesCheckListener.STATE_ADD_SITE_DELAY); // site delay				
								
				// i is 0 only after a full pass, so the set delay replaces the row delay there.
				if (i == 0) {
					doDelay(lSetDelay, SitesCheckListener.STATE_SET_DELAY); // set delay
				}
				else {
					doDelay(lRowDelay, SitesCheckListener.STATE_ROW_DELAY); // row delay
				}

				// See if the monitor is paused							
				if (paused) {
					doPause();
				}
				
				// See if the monitor is stopped
				if (stopped || checker != Thread.currentThread()) {
					throw new InterruptedException();
				}
			}
		} 
		catch (InterruptedException e) {
			// Intentionally do nothing
		}
		
		appFrame.appendMessage(resource.getString("Message.stopped_mon"));
		if (listener != null) {
			listener.checkerStateChanged(SitesCheckListener.STATE_OFF, 0); // stopped
		}
	}
	
	private void doResetSites() {
		// The reset index must be RESET_ALL or a valid row below m_rows.
		int reset_sites = this.reset_sites; // the GUI may change the field meanwhile
		if (reset_sites == RESET_ALL) {
			for (int j=0; j<m_rows; j++) {
				bAlertSent[j] = false;
			}		
			for (int j=0; j<m_rows; j++) {
				lTotalTimes[j] = 0;
			}		
			for (int j=0; j<m_rows; j++) {
				lTotalTurns[j] = 0;
			}		
			for (int j=0; j<m_rows; j++) {
				lLoopCount[j] = 0;
			}
		}
		else {
			bAlertSent[reset_sites] = false;
			lTotalTimes[reset_sites] = 0;
			lTotalTurns[reset_sites] = 0;
			lLoopCount[reset_sites] = 0;
		}
		listener.resetSites(reset_sites);
		this.reset_sites = RESET_NONE;
	}

	private void doPause() throws InterruptedException {
		boolean bPauseNotified = false;
		
		// Resets are still served while paused so the GUI sees them at once.
		while (paused) {
			if (!bPauseNotified) {
				if (listener != null) {
					listener.checkerStateChanged(SitesCheckListener.STATE_PAUSED, 0); // paused
				}
				bPauseNotified = true;
			}	
			
			// Reset sites - if requested
			if (reset_sites != RESET_NONE) {
				doResetSites();
			}					
			
			Thread.sleep(250);
		}

		if (bPauseNotified) {
			if (listener != null) {
				listener.checkerStateChanged(SitesCheckListener.STATE_ON, 0); // running
			}
			bPauseNotified = false;
		}
	}
	
	/**
	 * Sleeps in steps of at most one second so pause, stop and reset take effect within a second.
	 * For 2500 ms it sleeps 1000, 1000, 500 and reports 2, 1 and 0 seconds left.
	 */
	private void doDelay(long lRequestedDelay, int listenerEventNum) throws InterruptedException {
		// Wait for the requested delay in milliseconds, in 1 sec intervals
		long lMSecsToWait = 1000;
		long lRemainingDelay = lRequestedDelay;
		
		while (lRemainingDelay > 0) {
			if (lRemainingDelay <= lMSecsToWait) {
				lMSecsToWait = lRemainingDelay;
			}
			if (listener != null) {
				listener.checkerStateChanged(listenerEventNum, lRemainingDelay / 1000);
			}		

			// See if the monitor is paused
			if (paused) {
				doPause();
			}
			
			// See if the monitor is stopped
			if (stopped || checker != Thread.currentThread()) {
				throw new InterruptedException();
			}
			
			// Reset sites - if requested
			if (reset_sites != RESET_NONE) {
				doResetSites();
			}					
			
			Thread.sleep(lMSecsToWait);
			lRemainingDelay = lRemainingDelay - lMSecsToWait;
		}
	}
	
	/**
	 * Method to launch command if specified
	 * @param siteInfo Site parameters
	 * @param nSiteNum Site number
	 * @param destDir Directory where temporary file saved
	 * @param resultsInfo Site check results
	 */
	private void launchCommand(SiteInfo siteInfo, int nSiteNum, String destDir, SiteCheckResultsInfo resultsInfo) {
		String strLaunchCMD = siteInfo.getLaunchCMD();
		if (strLaunchCMD != null && strLaunchCMD.length() > 0) {			
			Resource resource = Application.getResource();
			String strErrorMessage = null;

			final String strFileName = "Site" + nSiteNum + "_" + resultsInfo.getDate().getTime();
			// replaceAll reads backslashes in a replacement as escapes. Doubling them here makes
			// the replaceAll calls below insert the path with single backslashes.
			final String strPathFileName = (destDir + strFileName).replaceAll("\\\\", "\\\\\\\\");

			// Replace tags with actual file names
			strLaunchCMD = strLaunchCMD.replaceAll("%1", strFileName).replaceAll("%2", strPathFileName + ".txt").replaceAll("%3", strPathFileName + ".dat");

			Debug.message(this, "Attempting to launch: " + strLaunchCMD);
			
			try {
				Runtime runtime = Runtime.getRuntime();
				runtime.exec(strLaunchCMD);
				if (runtime == null) {
					strErrorMessage = resource.getString("FailedToStartProcess.error");
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
				strErrorMessage = e.toString();
			}

			if (strErrorMessage != null) {
				final String strMessage = strErrorMessage;
				// This runs on the checker thread, so the dialog is handed to the Swing event
				// thread.
				SwingUtilities.invokeLater(
					new Runnable() {
					    public void run() {
						Resource resource = Application.getResource();
						JOptionPane.showMessageDialog(AppFrame.getInstance(), strMessage, resource.getString("FailedToLaunch.error"), JOptionPane.ERROR_MESSAGE);
					    }
					}
				);
			}
		}
	}
	
	/**
	 * Method to send email alert if specified
	 * @param siteInfo Site parameters
	 * @param nSiteNum Site number
	 * @param destDir Directory where temporary file saved
	 * @param resultsInfo Site check results
	 */
	private void sendAlert(SiteInfo siteInfo, int nSiteNum, String destDir, SiteCheckResultsInfo resultsInfo) {
			
		// determine if alert should be sent
		if (siteInfo.getNotify() != null && siteInfo.getNotify().length() > 0) {

			// build email
			Resource resource = Application.getResource();
			if (!EMailSender.send(siteInfo.getNotify(), siteInfo.getSender(), siteInfo.getSmtpHost(), 
					resource.getString("Email.title1") + nSiteNum + " " + resource.getString("Email.title2"), 
						resultsInfo.toString(true,false,false))) {

				SwingUtilities.invokeLater(
					    new Runnable() {
					      public void run() {
						JOptionPane.showMessageDialog(AppFrame.getInstance(),
										resource.getString("FailedToNotify.error") + nSiteNum,
										resource.getString("Error.title"),
										JOptionPane.ERROR_MESSAGE);
					      }
					    }
					);
			}
		}
	}

	/**
	 * Method to save results to log file if specified
	 * @param siteInfo Site parameters
	 * @param nSiteNum Site number
	 * @param destDir Directory where temporary file saved
	 * @param resultsInfo Site check results
	 */
	private void saveToLogFile(SiteInfo siteInfo, int nSiteNum, String destDir, SiteCheckResultsInfo resultsInfo) {
		
		// determine if logging should be done
		if (siteInfo.getLogSummary() || siteInfo.getLogHead() || siteInfo.getLogBody()) {

			// log file name
			String strFileName = "Site" + nSiteNum + "_" + resultsInfo.getDate().getTime() + ".txt";
			
			try {
				if (siteInfo.getLogSummary() || siteInfo.getLogHead()) {
					String strData = resultsInfo.toString(siteInfo.getLogSummary(), siteInfo.getLogHead(), false);
					TempFile.write(destDir + strFileName, strData, true);
				}
				if (siteInfo.getLogBody() && resultsInfo.getResponseData() != null) {
					// The name is reassigned so the failure message names the file that was being
					// written.
					strFileName = "Site" + nSiteNum + "_" + resultsInfo.getDate().getTime() + ".dat";
					TempFile.writeBinary(destDir + strFileName, resultsInfo.getResponseData(), true);
				}				
			}
			catch (Exception e) {
				AppFrame appFrame = AppFrame.getInstance();
				e.printStackTrace();
				appFrame.appendMessage(Application.getResource().getString("Message.failed_log") + destDir + strFileName);
			}							
		}
	}
	
	private int m_rows = 0;
	/**
	 * Per-site state, indexed by row. It is allocated in run and changed only on the checker
	 * thread.
	 */
	private boolean[] bAlertSent = null;
	
	// Parallel per-site arrays: total response times, number of timed checks, loop counts
	private long[] lTotalTimes = null;
	private long[] lTotalTurns = null;
	private long[] lLoopCount = null;

	/**
	 * Volatile because the GUI thread writes these and the checker thread polls them.
	 */
	private volatile boolean paused = false;
	private volatile boolean stopped = false;
	private volatile int reset_sites = RESET_NONE;

	private volatile Thread checker = null;
	
	private SitesModel model = null;
	private SitesCheckListener listener = null;
	private SiteCheckEngine engine = null;	
}
