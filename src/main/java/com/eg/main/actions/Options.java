package com.eg.main.actions;

import com.eg.main.AppFrame;
import com.eg.main.CommandAdapter;
import com.eg.main.options.OptionsDialog;

/**
 * Presents a dialog box to select options for the entire application.
 *
 */

public final class Options extends CommandAdapter {

    /**
	 * Sole Constructor: Perform basic initialisations by setting this
	 * action as <i>"enabled"</i>.
	 */

	public Options() {

		super();
		setEnabled(true);

    }

	/**
	 * Actually executes the action, kept in a separate
	 * <code>execute()</code> method for convenience sake.
	 *
	 */

	public void execute() {

		// Modal (true), so setVisible blocks until the dialog closes, and gc runs only after that.
		new OptionsDialog(AppFrame.getInstance(), true).setVisible(true);
		System.gc();

	}

}
