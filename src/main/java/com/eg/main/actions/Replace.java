package com.eg.main.actions;

import com.eg.main.CommandAdapter;

/**
 * A class that implements the "Replace" action.
 *
 */

public final class Replace extends CommandAdapter {

	/**
	 * Sole Constructor: Perform basic initialisations by setting this
	 * action as <i>"enabled"</i>.
	 */

	public Replace() {

		// Enabled even though execute() does nothing, so choosing it has no effect.
		super();
		setEnabled(true);

	}

	/**
	 * Performs the action; currently does nothing.
     */

	public void execute() {}

}
