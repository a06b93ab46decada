package com.eg.main.actions;

import com.eg.main.CommandAdapter;

/**
 * A class that implements the "Find Next" action.
 *
 */

public final class FindNext extends CommandAdapter {

	/**
	 * Sole Constructor: Perform basic initialisations by setting this
	 * action as <i>"disabled"</i>.
	 */

	public FindNext() {

		super();
		// Starts disabled, and nothing in this class ever enables it.
		setEnabled(false);

	}

	/**
	 * Performs the action; currently does nothing.
	 */

	public void execute() {}

}
