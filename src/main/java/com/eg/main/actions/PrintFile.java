package com.eg.main.actions;

import com.eg.app.AppInfo;
import com.eg.main.AppFrame;
import com.eg.main.Application;
import com.eg.main.CommandAdapter;
import com.eg.utils.Resource;

import javax.swing.JOptionPane;

/**
 * A class that sends output to the printer.
 *
 */

public final class PrintFile extends CommandAdapter {

	/**
	 * Sole Constructor: Perform basic initialisations by setting this
	 * action as <i>"disabled"</i>.
	 */

	public PrintFile() {

		super();
		setEnabled(false);

	}

	/**
	 * Performs the action.
	 */

	public void execute() {

		// Expects a project to exist, since getProject() is not checked. A null result means
		// success and nothing is shown.
		final String exception = AppInfo.getProject().printProject(false);

		if (exception != null) {
			final Resource resource = Application.getResource();
			JOptionPane.showMessageDialog(AppFrame.getInstance(), exception,
				resource.getString("PrintDialog.error_title"),
				JOptionPane.ERROR_MESSAGE);
		}

	}

}
