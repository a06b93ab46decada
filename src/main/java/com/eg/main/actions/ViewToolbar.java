package com.eg.main.actions;

import com.eg.main.AppFrame;
import com.eg.main.CommandAdapter;

/**
 * Actions.ViewToolbar
 * 
 * Toggle active visibility of toolbar.
 * 
 * 
 */
public final class ViewToolbar extends CommandAdapter {
  /**
   * Construct toolbar toggle command with shared state.
   */
  public ViewToolbar() {
    super();
    setEnabled(true);
  }

  /**
   * ViewToolbar command main
   * 
   * Set active visibility of the toolbar
   */
  public void execute() {
    // Toggles rather than sets, so each run flips the toolbar between shown and hidden.
    AppFrame.getInstance().toggleActiveViews(AppFrame.TOOLBAR_VIEW);
  }
}
