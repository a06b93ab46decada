package com.eg.main.actions;

import com.eg.main.AppFrame;
import com.eg.main.CommandAdapter;

/**
 * Actions.ViewMessages
 * 
 * Toggle active visibility of message console.
 * 
 * 
 */
public final class ViewMessages extends CommandAdapter {
  /**
   * Construct message console toggle command with shared state
   */
  public ViewMessages() {
    super();
    setEnabled(true);
  }

  /**
   * ViewMessages command main
   * 
   * Set active visibility of the message console.
   */
  public void execute() {
    // Toggles rather than sets, so each run flips the message console between shown and hidden.
    AppFrame.getInstance().toggleActiveViews(AppFrame.MESSAGES_VIEW);
  }
}
