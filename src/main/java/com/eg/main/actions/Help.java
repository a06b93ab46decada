package com.eg.main.actions;

import com.eg.main.AppFrame;
import com.eg.main.Application;
import com.eg.main.CommandAdapter;
import com.eg.swing.html.HtmlDialog;
import com.eg.utils.Resource;

/**
 * A class that displays the help file in an HTML dialog.
 *
 */

public final class Help extends CommandAdapter {

	/**
	 * Sole Constructor: Perform basic initialisations by setting this
	 * action as <i>"enabled"</i>.
	 */

	public Help() {

		super();
		setEnabled(true);

	}

	/**
	 * Performs the action.
	 */

	public void execute() {

        final Resource resource = Application.getResource();

		// The help URL is built from the working directory, so help only opens when the program
		// runs from the folder that contains docs.
		new HtmlDialog(AppFrame.getInstance(), resource.
			getString("HelpDialog.title"), resource.getString("HelpDialog." +
			"ok_button"), false, "file:///" + System.getProperty("user.dir") +
			"/docs/index.html");

	}

}
