package com.eg.main.actions;

import com.eg.main.AppFrame;
import com.eg.main.Application;
import com.eg.main.CommandAdapter;
import com.eg.utils.Resource;

import javax.swing.Action;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * Action: Undo command
 * 
 * 
 */
public final class Undo extends CommandAdapter {

  /**
   * Undo Manager.
   */
  private UndoManager undoMngr = null;

  /**
   * Create Undo command sharing state.
   */
  public Undo() {
    super();
    // Starts disabled; updateUndoState enables it once the manager can undo.
    setEnabled(false);

    /* Delegate */
    undoMngr = Application.getInstance().getUndoManager();
  }

  /**
   * Undo execution does the undo and update related GUI objects.
   */
  public void execute() {
    try {
      // A failed undo is printed, and the undo and redo states are refreshed anyway.
      undoMngr.undo();
    } catch (CannotUndoException cexc) {
      cexc.printStackTrace();
    }
    
    updateUndoState();
    // Undoing makes a redo available, so the redo action is refreshed too.
    AppFrame.getInstance().getRedoAction().updateRedoState();
  }

  /**
   * Update enabled state and name according to operation state.
   */
  public void updateUndoState() {
	  // Uses the manager's presentation name when undo is possible, otherwise the plain resource
	  // label.
	  if (undoMngr.canUndo()) {
		  setEnabled(true);
		  putValue(Action.NAME, undoMngr.getUndoPresentationName());
	  }
	  else {
		  setEnabled(false);
		  putValue(Action.NAME, resource.getString("Undo.name"));
	  }
  }

  /* Retrieve a reference to the Resource Bundle. */
  private final Resource resource = new Resource(
      "resources.frame");
}
