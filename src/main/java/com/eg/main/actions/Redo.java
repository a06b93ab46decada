package com.eg.main.actions;

import com.eg.main.AppFrame;
import com.eg.main.Application;
import com.eg.main.CommandAdapter;
import com.eg.utils.Resource;

import javax.swing.Action;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.UndoManager;

/**
 * The UndoableAction that implements "Redo".
 *
 */

public final class Redo extends CommandAdapter {

    private UndoManager undoMngr = null;
    /**
     * The labels come from "resources.frame", not from the shared Application resource used by the
     * other actions.
     */
    private final Resource resource = new Resource("resources.frame");

	/**
	 * Sole Constructor: Perform basic initialisations by setting this
	 * action as <i>"disabled"</i>.
	 */

    public Redo() {

		super();
        setEnabled(false);
        // Shares the application's single UndoManager with the undo action, so both actions'
        // states depend on it.
        undoMngr = Application.getInstance().getUndoManager();

    }

	/**
	 * Performs the action.  If redo is not possible, the failure is
     * reported; in either case the redo and undo states are updated.
     */

    public void execute() {

        try {
            undoMngr.redo();
        } catch (CannotRedoException re) {
            System.out.println("Unable to redo: " + re);
            re.printStackTrace();
        }
        // Both states are refreshed even after a failed redo, because a redo changes what can be
        // undone.
        updateRedoState();
        AppFrame.getInstance().getUndoAction().updateUndoState();

    }

    /**
	 * Updates the enabled state and name of this action from the undo manager.
     */

    public void updateRedoState() {

        if (undoMngr.canRedo()) {
            setEnabled(true);
            putValue(Action.NAME, undoMngr.getRedoPresentationName());
        } else {
            setEnabled(false);
            // When nothing can be redone, the name falls back to the plain label.
            putValue(Action.NAME, resource.getString("Redo.name"));
        }

    }

}
