/*
 * Renames a project file. The source path is either preselected on Application or picked with a
 * file chooser in the projects folder. The new name is read from an input dialog pre-filled with
 * the current file name and passed to Project.renameProject(). The outcome is shown as an error
 * dialog or a log message, and the title is adjusted only in the cases checked at the end.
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
 * Selects and Renames a specific project from the underlying file system.
 *
 */

public final class RenameFile extends CommandAdapter {

	/**
	 * Sole Constructor: Perform basic initialisations by setting the
	 * enabled attribute to <i>true</i>, if a project is available,
	 * otherwise, to <i>false</i>.
	 */

    public RenameFile() {

		super();
		// Enabled only if a project exists when the action is constructed.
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
        // The preselected path is cleared immediately, so the next invocation does not rename the
        // same file again by accident.
        application.setSelectedPath(null);

		// The chooser is only shown when no path was preselected.
		if (pathname == null) {
        	final JFileChooser fileChooser = new JFileChooser(options.
                getStr(ProjOptions.PROJECTS_PATH));
			// Should show the filenames of only that type
			fileChooser.addChoosableFileFilter(project.getFileFilter());
        	int status = fileChooser.showDialog(AppFrame.getInstance(),
				resource.getString("RenameDialog.source_title"));
        	// Any result other than APPROVE_OPTION leaves pathname null, and the whole rename is
        	// skipped.
        	if (status == JFileChooser.APPROVE_OPTION)
				pathname = fileChooser.getSelectedFile().getPath();
		}

        if (pathname != null) {
			File file = new File(pathname);
			// JOptionPane returns null when the dialog is cancelled. The current name is offered
			// as the default value.
			final String newName = (String)JOptionPane.showInputDialog(
				AppFrame.getInstance(),
				resource.getString("RenameDialog.rename_get_value") +
				pathname, resource.getString("RenameDialog.rename_title"),
				JOptionPane.PLAIN_MESSAGE, null, null, file.getName());
        	// A cancelled dialog (null) or an empty name skips the rename entirely, including the
        	// title update.
        	if ((newName != null) && (newName.length() > 0)) {
            	final String exception = project.renameProject(file, newName);
		    	if (exception != null)
            		JOptionPane.showMessageDialog(AppFrame.getInstance(),
						exception, resource.getString(
						"RenameDialog.error_title"), JOptionPane.ERROR_MESSAGE);
            	else AppFrame.getInstance().appendMessage(
					resource.getString("Messages.renamed_file") + pathname +
					" as " + newName);

	            // Null filename gives the "no project" title. Otherwise the title becomes newName
	            // only if it equals the project's current filename ignoring case: "b.prj" against
	            // "B.PRJ" retitles, while "b.prj" against "a.prj" leaves the title alone.
	            if (project.getFilename() == null)
                AppFrame.getInstance().setTitle(resource.getString(
					"Frame.no_project"));
            else if (newName.equalsIgnoreCase(project.getFilename()))
                AppFrame.getInstance().setTitle(newName);

			}

			// This runs whether or not a rename was attempted, as long as a source path was
			// chosen.
			file = null;
			System.gc();
		}

	}

}
