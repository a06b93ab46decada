/*
 * Deletes a project file. The file comes from a path preselected on Application or, failing that,
 * from a file chooser opened in the configured projects folder. Project.deleteProject() does the
 * work, and its error string, or null on success, decides between an error dialog and a log
 * message. The title switches to "no project" only when the project no longer reports a filename.
 */
package com.eg.main.actions;

import com.eg.app.AppInfo;
import com.eg.app.ProjOptions;
import com.eg.main.AppFrame;
import com.eg.main.Application;
import com.eg.main.CommandAdapter;
import com.eg.main.Project;
import com.eg.utils.Resource;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Deletes the selected project from the underlying file system.
 *
 */

public final class DeleteFile extends CommandAdapter {

	/**
	 * Sole Constructor: Perform basic initialisations by setting the
	 * enabled attribute to <i>true</i>, if a project is available,
	 * otherwise, to <i>false</i>.
	 */

    public DeleteFile() {

		super();
		// Enabled state is fixed from whether a project exists at construction time; this
		// constructor does not recheck it later.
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
		// The preselected path is consumed by clearing it right away, so a later invocation falls
		// back to the chooser instead of reusing a stale path.
		application.setSelectedPath(null);

		File file = null;
		if (pathname != null) {
			file = new File(pathname);
		}
		else {
        	final JFileChooser fileChooser = new JFileChooser(options.
                getStr(ProjOptions.PROJECTS_PATH));
			// Should show the filenames of only that type
			fileChooser.addChoosableFileFilter(project.getFileFilter());
        	// If the dialog is cancelled, file stays null and nothing is deleted. No separate
        	// confirmation is asked before deleting.
        	if (fileChooser.showDialog(AppFrame.getInstance(), resource.getString(
            	"DeleteDialog.delete")) == JFileChooser.APPROVE_OPTION)
				file = fileChooser.getSelectedFile();
		}

        if (file != null) {

        	final String exception = project.deleteProject(file);
		    if (exception != null)
            	JOptionPane.showMessageDialog(AppFrame.getInstance(), exception,
                	resource.getString("DeleteDialog.error_title"),
                    JOptionPane.ERROR_MESSAGE);
            else AppFrame.getInstance().appendMessage(
				resource.getString("Messages.delete_file") + file.getName());

            // The title is touched only when no filename remains; otherwise the current title is
            // kept.
            if (project.getFilename() == null)
                AppFrame.getInstance().setTitle(resource.getString(
					"Frame.no_project"));

		}

		// Local references are dropped before the collection request.
		file = null;
		pathname = null;
		System.gc();

	}

}
