package com.eg.main.actions;

import com.eg.main.ActionNames;
import com.eg.main.AppFrame;
import com.eg.main.Application;
import com.eg.main.CommandAdapter;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.text.DateFormat;
import java.util.Date;

/**
 * Action.SaveLog
 * 
 * Save Log file
 * 
 * Writes the message area to a log file named by date
 * 
 * 
 */
public final class SaveLog extends CommandAdapter {
  /**
   * SaveLog command constructor
   */
  public SaveLog() {
    super();
    setEnabled(true);
  }

  /**
   * Save all messages in message area to a log file, then clear them
   */
  public void execute() {
    // Application.HOME must end with a separator, because "logs" is appended to it directly.
    String logDir = Application.HOME + "logs" + System.getProperty("file.separator");
    // Slashes, backslashes, spaces and colons in the formatted date are replaced so the date can
    // be used as a file name.
    String sysDate = DateFormat.getInstance().format(new Date());
    sysDate = sysDate.replace('/', '-');
    sysDate = sysDate.replace('\\', '-');
    sysDate = sysDate.replace(' ', '_');
    sysDate = sysDate.replace(':', '.');
    String logFileName = logDir + sysDate + ".txt";

    // now dump log area to a file
    try {
      AppFrame appFrame = AppFrame.getInstance();
      // If the logs directory is missing, the exception is printed and the messages are kept.
      BufferedWriter out = new BufferedWriter(new FileWriter(logFileName));
      try {
        out.write(appFrame.getMessageArea().getText());
      } finally {
        out.close();
      }
      out = null;
      // now clear the message history
      appFrame.getActionFactory().get(ActionNames.A_CLEARLOG).execute();
    } catch (Exception e) {
      e.printStackTrace();
    }
    System.gc();
  }
}
