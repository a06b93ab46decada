package com.eg.main;

import com.eg.utils.Resource;
import com.eg.utils.StatusBar;

import javax.swing.JLabel;

/**
 * Main (internal to the program only) project change event listener.
 * It is responsible for responding to changes in project state
 * (initial load, after a "save", after a "close", and data changes)
 * by enabling or disabling the relevant actions and updating the
 * status bar.
 *
 */

public class ProjectChangeHandler implements ProjectChangeListener {

	/**
	 * Sole Constructor: just call the "registerChangeListener()" method to
	 * register as a ProjectChangeListener in the Project "project".
	 *
	 * @param project the object to be registered against
	 */

	public ProjectChangeHandler(Project project) {

		// Registering is the constructor's only job. The handler keeps no project reference of its
		// own and uses the one passed to each callback.
		project.registerChangeListener(this);

	}

    /**
     * Enables or disables actions identified by the value of "change",
     * and updates the status bar's modification mode.
     *
     * @param project the object that has changed
     * @param change the property of the object that has changed
     */

    public void projectChanged(Project project, int change) {

		// "change" is a bit mask, so several blocks below can run in one call. For example,
		// NEW_LOADED | DATA_CHANGED = 1 | 32 = 33 runs both the first and the third block.
		final Resource resource = Application.getResource();
		final ActionFactory actionFactory = AppFrame.getInstance().
                                            getActionFactory();
		// We may do some reuse...
		CommandAdapter tempAction = null;

		// Is this a _new_ project?  Enable printing, "save as" and closing.
		if ((change & NEW_LOADED) != 0) {
			// Enable as required...
			tempAction = actionFactory.
				get(ActionNames.A_PRINTFILE);
			// Every lookup is null-checked, so an action missing from the factory is skipped
			// rather than stopping the rest of the update.
			if (tempAction != null)
				tempAction.setEnabled(true);
			tempAction = actionFactory.
				get(ActionNames.A_PRINTPREVIEW);
			if (tempAction != null)
				tempAction.setEnabled(true);
			tempAction = actionFactory.
				get(ActionNames.A_SAVEASFILE);
			if (tempAction != null)
				tempAction.setEnabled(true);
			tempAction = actionFactory.
				get(ActionNames.A_CLOSEFILE);
			if (tempAction != null)
				tempAction.setEnabled(true);
		}

		// Has the project just been closed?  Disable saving.
		if ((change & CURRENT_CLOSED) != 0) {
			// Disable as required...
			tempAction = actionFactory.
				get(ActionNames.A_SAVEFILE);
			if (tempAction != null)
				tempAction.setEnabled(false);
			tempAction = actionFactory.
				get(ActionNames.A_SAVEASFILE);
			if (tempAction != null)
				tempAction.setEnabled(false);
		}

		// Has the project just been saved, or has its data changed?
		if (((change & CURRENT_SAVED) != 0) || ((change & DATA_CHANGED) != 0)) {
			// Save follows hasChanged() rather than which bit arrived. A CURRENT_SAVED event
			// therefore leaves save disabled once the project reports no changes.
			if (project.hasChanged()) {
				// Enable as required...
				tempAction = actionFactory.
					get(ActionNames.A_SAVEFILE);
				if (tempAction != null)
					tempAction.setEnabled(true);
			}
			else {
				// Disable as required...
				tempAction = actionFactory.
					get(ActionNames.A_SAVEFILE);
				if (tempAction != null)
					tempAction.setEnabled(false);
			}
		}

		// The mode label is refreshed on every event, including A_PROJECT_DELETED and
		// NAME_CHANGED, which have no block of their own. The slot at STATUS_MODE must hold a
		// JLabel, or the cast fails.
		final StatusBar statusBar = AppFrame.getInstance().getStatusBar();
        // Index 3 of the status bar holds the modification mode label
		if (project.hasChanged())
			((JLabel)statusBar.getByIndex(AppFrame.STATUS_MODE)).
				setText(resource.getString("Statusbar.mode_modified"));
		else ((JLabel)statusBar.getByIndex(AppFrame.STATUS_MODE)).
				setText(resource.getString("Statusbar.mode_unchanged"));

	}

}
