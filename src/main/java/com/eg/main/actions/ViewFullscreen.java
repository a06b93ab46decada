package com.eg.main.actions;

import com.eg.main.AppFrame;
import com.eg.main.CommandAdapter;

import java.awt.Frame;

/**
 * Actions.ViewFullscreen
 * 
 * Maximize GUI window.
 * 
 * 
 */
public final class ViewFullscreen extends CommandAdapter {
  /**
   * Construct fullscreen command with shared state
   */
  public ViewFullscreen() {
    super();
    setEnabled(true);
  }

  /**
   * ViewFullscreen command main
   * 
   * Maximize GUI window.
   */
  public void execute() {
    // Sets rather than toggles, so running it again keeps the window maximized.
    AppFrame.getInstance().setExtendedState(Frame.MAXIMIZED_BOTH);
  }
}
