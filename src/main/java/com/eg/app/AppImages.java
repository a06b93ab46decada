package com.eg.app;

import com.eg.main.AppFrame;
import com.eg.utils.Images;


/**
 * The Images class for the application. The constructor sets the path and
 * the file name of the images data file, and also the maximum number of images. The
 * array index values may be used by main application classes and act as pointers to
 * the image data stored within the instance.
 */
public final class AppImages extends Images {

///////////////////////////////////////////////////////////
// ---- DATA ----

  /** Number of streamed images. */
  public static final int MAX_IMAGES = 0;



///////////////////////////////////////////////////////////
// ---- CONSTRUCTORS ----

  /**
   * Constructs an instance of the AppImages class which will be created at startup.
   * This constructor defines the directory and the stream file name.
   */
  AppImages() {
    // The count passed to the superclass is MAX_IMAGES, which is zero here. Any image index
    // constants added to this class must stay below it.
    super( "data/images", "data/images.dat", AppFrame.getInstance(), false, false, MAX_IMAGES);
  }


}
