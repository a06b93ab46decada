package com.eg.main.actions;

import com.eg.main.AppFrame;
import com.eg.main.CommandAdapter;

/**
 * A class that is responsible for cleaning up the Project Message Area.
 *
 */

public final class ClearLog extends CommandAdapter {

	/**
	 * Sole Constructor: Perform basic initialisations by setting this
	 * action as <i>"enabled"</i>.
	 */

    public ClearLog() {

		super();
        setEnabled(true);

    }

    /**
	 * Performs the action.
     */

    public void execute() {

        // Clears the whole message area in one call; nothing is saved beforehand.
        AppFrame.getInstance().getMessageArea().setText(null);

    }

}
