/*
 * Creates a new project and retitles the frame. If a loaded project has unsaved changes, the user
 * is first offered the chance to save it through the A_SAVEFILE action. The result of newProject
 * is either logged with the new filename or shown as an error dialog.
 */
package com.eg.main.actions;

import com.eg.app.AppInfo;
import com.eg.app.SitesProject;
import com.eg.main.ActionNames;
import com.eg.main.AppFrame;
import com.eg.main.Application;
import com.eg.main.CommandAdapter;
import com.eg.utils.Resource;

import javax.swing.JOptionPane;

/**
 * A class that creates a new project.
 *
 */

public final class NewFile extends CommandAdapter {

	/**
	 * Sole Constructor: Perform basic initialisations by setting this
	 * action as <i>"enabled"</i>.
	 */

	public NewFile() {

		super();
		setEnabled(true);

	}

	/**
     * Performs the action.
     */

	public void execute() {

		final Resource resource = Application.getResource();

		// This is typed as SitesProject rather than Project because the newProject(boolean)
		// overload used below is not declared on the Project interface.
		final SitesProject project = AppInfo.getProject();
		// The save prompt appears only when a project is loaded and hasChanged() is true.
		if (project.getFilename() != null) {
            if (project.hasChanged()) {
                final int status = JOptionPane.showConfirmDialog(
                    AppFrame.getInstance(), resource.getString("NewDialog." +
                    "save_before_quitting"), resource.getString("NewDialog." +
                    "save_title"), JOptionPane.YES_NO_OPTION);
                // Answering NO, or closing the dialog, discards the unsaved changes. The save's
                // result is not checked before the new project is created.
                if (status == JOptionPane.YES_OPTION)
                    AppFrame.getInstance().getActionFactory().
                        get(ActionNames.A_SAVEFILE).execute();
            }
        }

		// Returns an error message, or null on success.
		final String exception = project.newProject(true);
        if (exception != null)
			JOptionPane.showMessageDialog(AppFrame.getInstance(), exception,
				resource.getString("NewDialog.error_title"),
                JOptionPane.ERROR_MESSAGE);
        else AppFrame.getInstance().appendMessage(resource.getString(
			"Messages.new_file") + project.getFilename());

        // The title follows the filename the project reports after creation, falling back to the
        // "no project" text when it is null.
        if (project.getFilename() == null)
            AppFrame.getInstance().setTitle(resource.getString(
				"Frame.no_project"));
        else AppFrame.getInstance().setTitle(project.getFilename());

	}

}
