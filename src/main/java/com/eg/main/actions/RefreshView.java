package com.eg.main.actions;

import com.eg.main.AppFrame;
import com.eg.main.CommandAdapter;

/**
 * The action class to encapsulate the "refresh" command to "force" a
 * repaint of the main Frame.
 *
 */

public final class RefreshView extends CommandAdapter {

	/**
	 * Sole Constructor: Perform basic initialisations by setting this
	 * action as <i>"enabled"</i>.
	 */

	public RefreshView() {

		super();
		setEnabled(true);

	}

	/**
	 * Performs the action.
	 */

	public void execute() {

		// repaint() only queues a repaint; it does not revalidate or rebuild the layout.
		AppFrame.getInstance().repaint();

	}

}
