package com.eg.main.actions;

import com.eg.main.AppFrame;
import com.eg.main.CommandAdapter;

/**
 * Actions.ViewStatusbar
 * 
 * Toggle active visibility of statusbar.
 * 
 * 
 */
public final class ViewStatusbar extends CommandAdapter {
  /**
   * Construct statusbar toggle command with shared state
   */
  public ViewStatusbar() {
    super();
    setEnabled(true);
  }

  /**
   * ViewStatusbar command main
   * 
   * Set active visibility of the statusbar.
   */
  public void execute() {
    // Toggles rather than sets, so each run flips the statusbar between shown and hidden.
    AppFrame.getInstance().toggleActiveViews(AppFrame.STATUSBAR_VIEW);
  }
}
