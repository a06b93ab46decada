/*
 * Closes the current project, first offering to save it if it has unsaved changes. Saving is
 * handed to the A_SAVEFILE action from the frame's action factory, and closing to
 * Project.closeProject(). The outcome goes to the message area or an error dialog, and the frame
 * title is then reset from whatever filename the project still reports.
 */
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
 * A class that closes any open files.
 *
 */

public final class CloseFile extends CommandAdapter {

	/**
	 * Sole Constructor: Perform basic initialisations by setting this
	 * action as <i>"disabled"</i>.
	 */

    public CloseFile() {

		super();
        // Starts disabled; ProjectChangeHandler enables the A_CLOSEFILE action when it receives a
        // NEW_LOADED change.
        setEnabled(false);

    }

    /**
	 * Performs the action.
	 */

    public void execute() {

		final Project project = AppInfo.getProject();
        final Resource resource = Application.getResource();

        // The name is read before closing, so the log message can still name the file even if
        // closing clears it.
        final String filename = project.getFilename();
		// A null filename means no project has been created or loaded, so there is nothing to
		// close and no prompt is shown.
		if (filename == null) return;

        if (project.hasChanged()) {
            final int status = JOptionPane.showConfirmDialog(
                AppFrame.getInstance(),
                resource.getString("CloseDialog.save_before_quitting"),
                resource.getString("CloseDialog.save_title"),
                JOptionPane.YES_NO_OPTION);
            // Only YES saves. NO or dismissing the dialog falls through and closes without saving,
            // so the changes are discarded. The save's result is not checked before closing.
            if (status == JOptionPane.YES_OPTION)
                AppFrame.getInstance().getActionFactory().
                    get(ActionNames.A_SAVEFILE).execute();
        }

		final String exception = project.closeProject();
		if (exception != null)
        	JOptionPane.showMessageDialog(AppFrame.getInstance(), exception,
			    resource.getString("CloseDialog.error_title"),
                JOptionPane.ERROR_MESSAGE);
        else AppFrame.getInstance().appendMessage(
			resource.getString("Messages.closed_file") + filename);

        // The filename is read again after closing. Null gives the "no project" title; otherwise
        // the remaining filename is shown.
        if (project.getFilename() == null)
        	AppFrame.getInstance().setTitle(resource.getString(
				"Frame.no_project"));
        else AppFrame.getInstance().setTitle(project.getFilename());

	}

}
