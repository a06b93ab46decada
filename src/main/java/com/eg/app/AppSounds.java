package com.eg.app;

import com.eg.utils.Sounds;

/** The Sounds class for the application. The constructor sets the path and
  * the file name of the sound data file, and also the maximum number of sound entries. The
  * array index values may be used by main application classes.
  *
  */
public final class AppSounds extends Sounds {

  /** Number of streamed sounds. */
  public static final int MAX_SOUNDS = 0;


  
  /**
   * Package-private, so only classes in this package create it. MAX_SOUNDS, which is zero here,
   * sets the count.
   */
  AppSounds() {
    super( "data/sounds", "data/sounds.dat", MAX_SOUNDS);
  }
  
  
}
