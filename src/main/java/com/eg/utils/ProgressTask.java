package com.eg.utils;

/**
 * A task whose progress a ProgressDialog shows.
 */
public interface ProgressTask
{
  /**
   * Current progress, in percent.
   */
  public int getCurrent();

  /**
   * True once the task has finished.
   */
  public boolean done();
}
