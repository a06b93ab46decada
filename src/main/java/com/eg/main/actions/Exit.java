package com.eg.main.actions;

import com.eg.app.AppInfo;
import com.eg.app.AppOptions;
import com.eg.app.ProjOptions;
import com.eg.main.ActionNames;
import com.eg.main.AppFrame;
import com.eg.main.Application;
import com.eg.main.CommandAdapter;
import com.eg.main.Project;
import com.eg.utils.Resource;

import javax.swing.JOptionPane;

/**
 * Responsible for quitting the program gracefully.
 *
 */

public final class Exit extends CommandAdapter {

	/**
	 * Sole Constructor: Perform basic initialisations by setting this
	 * action as <i>"enabled"</i>.
	 */

	public Exit() {

		super();
		setEnabled(true);

	}

	/**
	 * Actually executes the action, kept in a separate
	 * <code>execute()</code> method for convenience sake.  If the project
	 * has changed, offer the user a chance to save it before quitting.
	 */

	public void execute() {

		final Project project = AppInfo.getProject();
        final Resource resource = Application.getResource();
        // Application options
        final AppOptions options = (AppOptions)Application.
				getOptions(Application.OPT_GENERAL);
        // Project options
        final ProjOptions projOptions = (ProjOptions)Application.
				getOptions(Application.OPT_PROJECT);

		// The log auto-save below runs before any prompt, so it happens even if the user then
		// cancels the exit.
		final AppFrame frame = AppFrame.getInstance();

		// Save the log first if the option for it is on
		if (options.getBool(AppOptions.AUTO_SAVE_LOG))
			frame.getActionFactory().get(ActionNames.A_SAVELOG).execute();

        // It is possible for the user to choose not to save any unsaved
        // data on exiting the program.  Unsaved data will be lost.

		if (project.getFilename() != null) {
			// Store the name & path of the current file for the next startup
			projOptions.setStr(ProjOptions.LAST_PROJECT, project.getPathname());
			// LAST_PROJECT is written and saved before the prompt, so it is kept even when the
			// exit is cancelled.
			projOptions.save();
            // Check if data has changed since the file has been loaded...
			if (project.hasChanged()) {
				int status = JOptionPane.showConfirmDialog(AppFrame.
					getInstance(), resource.getString("ExitDialog." +
					"save_before_quitting"), resource.getString("ExitDialog" +
					".save_title"), JOptionPane.YES_NO_CANCEL_OPTION);
				// Cancel, or closing the prompt, aborts the whole exit and leaves the project
				// open.
				if (status == JOptionPane.CANCEL_OPTION ||
					status == JOptionPane.CLOSED_OPTION) return;
				// closeProject still runs after a save. If it fails, the error is only reported
				// and the program exits regardless.
				if (status == JOptionPane.YES_OPTION)
					frame.getActionFactory().get(ActionNames.A_SAVEFILE).
						execute();
			}
			// and if a file has been loaded...
			final String exception = project.closeProject();
			if (exception != null)
				JOptionPane.showMessageDialog(AppFrame.getInstance(), exception,
					resource.getString("ExitDialog.error_title"),
					JOptionPane.ERROR_MESSAGE);
		}
		// Always ends the VM with status 0, including after a reported close error.
		System.exit(0);

	}

}
