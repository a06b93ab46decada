/*
 * Opens a project file in place of the current one. A loaded project is first offered for saving
 * through A_SAVEFILE if changed, then closed. The file then comes from a path preselected on
 * Application or from a file chooser in the projects folder, and Project.loadProject() reads it.
 * Because closing happens before the file is chosen, cancelling the chooser still leaves the
 * previous project closed. The frame title always ends up reflecting the state after these steps.
 */
package com.eg.main.actions;

import com.eg.app.AppInfo;
import com.eg.app.ProjOptions;
import com.eg.main.ActionNames;
import com.eg.main.AppFrame;
import com.eg.main.Application;
import com.eg.main.CommandAdapter;
import com.eg.main.Project;
import com.eg.utils.Resource;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Selects and opens a specific project from the underlying file system.
 *
 */

public final class OpenFile extends CommandAdapter {

	/**
	 * Sole Constructor: Perform basic initialisations by setting the
	 * enabled attribute to <i>true</i>, if a project is available,
	 * otherwise, to <i>false</i>.
	 */

	public OpenFile() {

		super();
		// Enabled only if a project object exists when the action is built; this is not
		// re-evaluated later.
		if (AppInfo.getProject() != null)
			setEnabled(true);
		else setEnabled(false);

	}

	/**
     * Performs the action.
	 */

	public void execute() {

        final Application application = Application.getInstance();
		final Project project = AppInfo.getProject();
		// Project options
		final ProjOptions options = (ProjOptions)Application.
				getOptions(Application.OPT_PROJECT);
        final Resource resource = Application.getResource();

		String pathname = application.getSelectedPath();
		// The preselected path is cleared as soon as it is read, so it applies to this invocation
		// only.
		application.setSelectedPath(null);

		File file = null;
		// The old project is closed before a new file is picked. Any outcome of the chooser
		// therefore starts from a closed project.
		if (project.getFilename() != null) {
			if (project.hasChanged()) {
				final int status = JOptionPane.showConfirmDialog(
					AppFrame.getInstance(), resource.getString(
					"CloseDialog.save_before_quitting"), resource.getString(
					"CloseDialog.save_title"), JOptionPane.YES_NO_OPTION);
				if (status == JOptionPane.YES_OPTION)
					AppFrame.getInstance().getActionFactory().
						get(ActionNames.A_SAVEFILE).execute();
			}
			// Unlike CloseFile, any error message returned by closeProject() is ignored here.
			project.closeProject();
		}

		if (pathname != null) {
			file = new File(pathname);
		}
		else {
        	final JFileChooser fileChooser = new JFileChooser(options.
				getStr(ProjOptions.PROJECTS_PATH));
			// Should show the filenames of only that type
			fileChooser.addChoosableFileFilter(project.getFileFilter());
            // Single selection only!
        	int status = fileChooser.showOpenDialog(AppFrame.getInstance());
			// Cancel or error from the chooser leaves file null, so no load is attempted.
			if (status == JFileChooser.APPROVE_OPTION)
                file = fileChooser.getSelectedFile();
		}

        if (file != null) {

        	// Returns an error message, or null on success. Per the Project contract, a successful
        	// load notifies ProjectChangeListeners such as ProjectChangeHandler.
        	final String exception = project.loadProject(file);
			if (exception != null)
            	JOptionPane.showMessageDialog(AppFrame.getInstance(), exception,
                    resource.getString("OpenDialog.error_title"),
                    JOptionPane.ERROR_MESSAGE);
            else AppFrame.getInstance().appendMessage(resource.getString(
					"Messages.open_file") + file.getName());

        }

            // This runs even when no file was loaded, so after a cancelled chooser the title shows
            // whatever state the earlier close left.
            if (project.getFilename() == null)
                AppFrame.getInstance().setTitle(resource.getString(
					"Frame.no_project"));
            else AppFrame.getInstance().setTitle(project.getFilename());

		// Local references are released before asking for garbage collection.
		file = null;
        pathname = null;
		System.gc();

    }

}
