package com.eg.main;

import com.eg.main.actions.Exit;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AppFrameClosure2 extends WindowAdapter
{
  AppFrameClosure2(AppFrame appFrame)
  {
    super();
    this.appFrame = appFrame;
  }


  public void windowClosing(WindowEvent e)
  {
    Exit exitCommand = (Exit)appFrame.actionFactory.get(ActionNames.A_EXIT);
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
