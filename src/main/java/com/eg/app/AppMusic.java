package com.eg.app;

import com.eg.utils.Music;

/** The Music class for the application. The constructor sets the path and
  * the file name of the music data file, and also the maximum number of music entries. The
  * array index values may be used by main application classes.
  *
  */
public final class AppMusic extends Music {

  /** Number of streamed music entries. */
  public static final int MAX_MUSIC = 0;



  /** Constructs an instance of the AppMusic class which will be created at startup.
    * This constructor defines the directory and the stream file name.
    */
  AppMusic() {
    // The count comes from MAX_MUSIC, which is zero here. Index constants added for music entries
    // must stay below this count.
    super( "data/music", "data/music.dat", MAX_MUSIC);
  }
}
