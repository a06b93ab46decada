/*
 * Handles the main window's close request by running the Exit action from the frame's action
 * factory, or by ending the VM directly when that action is unavailable.
 */
package com.eg.main;

import com.eg.main.actions.Exit;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AppFrameCloseListener extends WindowAdapter
{
  AppFrameCloseListener(AppFrame appFrame)
  {
    super();
    this.appFrame = appFrame;
  }


  public void windowClosing(WindowEvent e)
  {
    Exit exitCommand = (Exit)appFrame.actionFactory.get(ActionNames.A_EXIT);
    // The factory returns null when the action class can't be loaded or built, so this fallback
    // still lets the window close.
    if (exitCommand != null)
    {
      exitCommand.execute();
    }
    else
    {
      System.exit(0);
    }
  }


  private final AppFrame appFrame;
}
