package com.eg.main.actions;

import com.eg.app.AppInfo;
import com.eg.main.AppFrame;
import com.eg.main.Application;
import com.eg.main.CommandAdapter;
import com.eg.utils.Resource;

import javax.swing.JOptionPane;

/**
 * Specific class that previews the task of printing.
 *
 */

public final class PrintPreview extends CommandAdapter {

	/**
	 * Sole Constructor: Perform basic initialisations by setting this
	 * action as <i>"disabled"</i>.
	 */

	public PrintPreview() {

		super();
		setEnabled(false);

	}

	/**
     * Performs the action.
     */

	public void execute() {

		// Expects a project to exist, since getProject() is not checked. Passing true requests a
		// preview rather than real printing.
		final String exception = AppInfo.getProject().printProject(true);

		if (exception != null) {
			final Resource resource = Application.getResource();
			JOptionPane.showMessageDialog(AppFrame.getInstance(), exception,
				resource.getString("PrintPreviewDialog.error_title"),
				JOptionPane.ERROR_MESSAGE);
		}

	}

}
