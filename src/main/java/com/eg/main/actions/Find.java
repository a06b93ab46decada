package com.eg.main.actions;

import com.eg.main.CommandAdapter;

/**
 * A class that implements the "Find" action.
 *
 */

public final class Find extends CommandAdapter {

	/**
	 * Sole Constructor: Perform basic initialisations by setting this
	 * action as <i>"enabled"</i>.
	 */

	public Find() {

		super();
		// Enabled even though execute() does nothing, so choosing it has no effect.
		setEnabled(true);

	}

	/**
	 * Performs the action; currently does nothing.
	 */

	public void execute() {}

}
