package com.eg.main.actions;

import com.eg.main.Application;
import com.eg.main.CommandAdapter;

/**
 * A class that shows the registration dialog.
 *
 */

public final class Register extends CommandAdapter {

	/**
	 * Sole Constructor: Perform basic initialisations by setting this
	 * action as <i>"enabled"</i>.
	 */

	public Register() {

		super();
		setEnabled(true);

	}

	/**
	 * Performs the action.
	 */

	public void execute() {

		// Passes false to showRegDialog; what that flag does is up to the registration manager.
		Application.getInstance().getRegManager().showRegDialog(false);

	}

}
