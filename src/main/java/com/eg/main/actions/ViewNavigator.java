package com.eg.main.actions;

import com.eg.main.AppFrame;
import com.eg.main.CommandAdapter;

/**
 * Actions.ViewNavigator
 * 
 * Toggle active visibility of navigator panel.
 * 
 * 
 */
public final class ViewNavigator extends CommandAdapter {
  /**
   * Construct navigator toggle command with shared state
   */
  public ViewNavigator() {
    super();
    setEnabled(true);
  }

  /**
   * ViewNavigator command main
   * 
   * Set active visibility of the navigator panel.
   */
  public void execute() {
    // Toggles rather than sets, so each run flips the navigator between shown and hidden.
    AppFrame.getInstance().toggleActiveViews(AppFrame.NAVIGATOR_VIEW);
  }
}
