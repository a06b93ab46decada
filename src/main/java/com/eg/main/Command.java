package com.eg.main;

/**
 *  Interface used for all Menu and toolbar commands in the application.
 */
public interface Command
{
  /**
   *  Executes action associated with the command
   */
  public void execute();
}
