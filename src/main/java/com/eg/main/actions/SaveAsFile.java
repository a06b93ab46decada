package com.eg.main.actions;

import com.eg.app.AppInfo;
import com.eg.main.AppFrame;
import com.eg.main.Application;
import com.eg.main.CommandAdapter;
import com.eg.main.Project;
import com.eg.utils.Resource;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Saves the current project (with a different name) to the file system.
 *
 */

public final class SaveAsFile extends CommandAdapter {

	/**
	 * Sole Constructor: Perform basic initialisations by setting this
	 * action as <i>"disabled"</i>.
	 */

    public SaveAsFile() {

		super();
        setEnabled(false);

    }

	/**
	 * Performs the action; the file chooser starts with the current
	 * project's path selected.
	 */

    public void execute() {

        final Project project = AppInfo.getProject();

		// Without a loaded project this does nothing, and no chooser is shown.
		if (project.getFilename() != null) {
            // No start directory is given here because setSelectedFile below places the chooser in
            // the current project's folder.
            final JFileChooser fileChooser = new JFileChooser();
			// Should show the filenames of only that type
			fileChooser.addChoosableFileFilter(project.getFileFilter());
            fileChooser.setSelectedFile(new File(project.getPathname()));
            if (fileChooser.showSaveDialog(AppFrame.getInstance()) ==
    		    JFileChooser.APPROVE_OPTION) {

				final Resource resource = Application.getResource();
				// The log message reads getFilename() after the call, so on success it shows the
				// new name.
				final String exception = project.saveProjectAs(fileChooser.
					getSelectedFile());
				if (exception != null)
					JOptionPane.showMessageDialog(AppFrame.getInstance(),
						exception, resource.getString("SaveAsDialog." +
						"error_title"), JOptionPane.ERROR_MESSAGE);
				else AppFrame.getInstance().appendMessage(
					resource.getString("Messages.save_file") +
					project.getFilename());

                // The title follows the project's filename after the save, falling back to "no
                // project" when that is null.
                if (project.getFilename() == null)
                	AppFrame.getInstance().setTitle(resource.getString(
						"Frame.no_project"));
                else AppFrame.getInstance().setTitle(project.getFilename());

            }
            System.gc();
        }

    }

}
