package com.eg.main.actions;

import com.eg.app.AppInfo;
import com.eg.main.ActionNames;
import com.eg.main.AppFrame;
import com.eg.main.Application;
import com.eg.main.CommandAdapter;
import com.eg.main.Project;
import com.eg.utils.Resource;

import javax.swing.JOptionPane;

/**
 * Actions.SaveFile
 * 
 * Save an existing file.
 * 
 * 
 */
public final class SaveFile extends CommandAdapter {
  /**
   * Construct save command with shared state
   */
  public SaveFile() {
    super();
    // Starts disabled, so the command cannot run until something enables it.
    setEnabled(false);
  }

  /**
   * SaveFile command main
   * 
   * This does not query user for filename.
   */
  public void execute() {
    // When the project has no filename at all, this command does nothing.
    Project myProject = AppInfo.getProject();

    /*
     * Check if the file has already been named
     */
    if (myProject.getFilename() != null) {
      /*
       * If the file has not been named by the user, use SaveAs instead. Note:
       * comparison of String references is desired in unnamed filecase.
       */
      if (myProject.getFilename() == Project.DEFAULT_FILENAME) {
        // The filename is compared by reference, so only the DEFAULT_FILENAME instance itself
        // counts as unnamed. That case goes to Save As, because this command never asks for a
        // name.
        AppFrame.getInstance().getActionFactory().get(ActionNames.A_SAVEASFILE)
            .execute();
      }

      else {
        Resource resource = Application.getResource();

        /*
         * Save the file and report it in the message area
         */
        String errmsg;
        // saveProject returns null on success and an error message otherwise.
        if ((errmsg = myProject.saveProject()) != null) {
          JOptionPane.showMessageDialog(AppFrame.getInstance(), errmsg,
                              resource.getString("SaveDialog.error_title"),
                              JOptionPane.ERROR_MESSAGE);
        }

        else {
          AppFrame
              .getInstance()
              .appendMessage(
                             resource.getString("Messages.save_file")
                                 + myProject.getFilename());
        }
      }
    }
  }
}
