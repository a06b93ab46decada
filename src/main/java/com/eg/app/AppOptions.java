package com.eg.app;

import com.eg.main.AppFrame;
import com.eg.main.options.OptionsInfo;
import com.eg.utils.ListFile;

/** The Options class for the application. The constructor sets the path and
  * the file name of the options data file, and also the maximum number of options entries. The
  * array index values may be used by main application classes and act as pointers to
  * the option data stored within the instance.
  *
  */
public final class AppOptions extends ListFile implements OptionsInfo {

///////////////////////////////////////////////////////////
// ---- DATA ----

  /** List index value for accessing getInt(I) method. */
  public static final int THEME = 0;

  /** List index value for accessing getInt(I) method. */
  public static final int WINDOW_X = 1; // 0-1024
  /** List index value for accessing getInt(I) method. */
  public static final int WINDOW_Y = 2; // 0-1024
  /** List index value for accessing getInt(I) method. */
  public static final int WINDOW_WIDTH = 3; // 100-2048
  /** List index value for accessing getInt(I) method. */
  public static final int WINDOW_HEIGHT = 4; // 50-2048

  /** List index value for accessing getInt(I) method. */
  public static final int EAST_WEST_SPLIT = 5; // split proportion
  /** List index value for accessing getInt(I) method. */
  public static final int NORTH_SOUTH_SPLIT = 6; // split proportion

  /** List index value for accessing getInt(I) method. */
  public static final int START_MINIMIZED = 7; // true/false

  /** List index value for accessing getInt(I) method.  */
  public static final int ACTIVE_VIEWS = 8; // A bit field of the active views.

  /** List index value for accessing getInt(I) method. */
  public static final int AUTO_SAVE_LOG = 9; // true/false

  /** Number of options. */
  public static final int MAX_OPTIONS = 10;
  //////////////////////////////////////////////////


  
///////////////////////////////////////////////////////////
// ---- CONSTRUCTORS ----

  /** Constructs an instance of the AppOptions class which will be created at startup.
    * This constructor defines the file name of the options and the maximum
    * number of options entries, and sets the option defaults.
    */
  public AppOptions() {
    // MAX_OPTIONS must equal the number of index constants above. Every array returned below has
    // exactly that many entries, one per index.
    super( "data/options.dat", MAX_OPTIONS);

    // Defaults are positional: entry N is the default for the option whose index constant is N.
    // Adding an option means appending here, to the resource tags, to the flags and to both bound
    // arrays, in the same place in each.
    setDefaults( new String[] {
      "kunststoff", // THEME (index 0)

      // Below are window dimensions
      "0", // WINDOW_X (index 1)
      "0", // WINDOW_Y (index 2)
      "0", // WINDOW_WIDTH (index 3)
      "0", // WINDOW_HEIGHT (index 4)
      "0.2", // EAST_WEST_SPLIT (index 5)
      "0.8", // NORTH_SOUTH_SPLIT (index 6)

      "false", // START_MINIMIZED (index 7)

      "15", // ACTIVE_VIEWS (index 8)

      "false", // AUTO_SAVE_LOG (index 9)
    });
  }
  
  ////////////////////////////////////////////////////////////
  //  Implement these methods for application-specific Options
  ////////////////////////////////////////////////////////////
  /** Returns the location of the resource bundle holding the
   *  option labels.
   */
  public String getResLoc() {
    return "resources.application";
  }

  /** Returns the resource tags of the options, in the order of the
   *  option index values.
   */
  public String [] getResourceTags() {
    // Note: this order should be identical to the order
    // in the setDefaults method of this class.
    return new String [] {
      "OptTheme",
      "OptX", "OptY", "OptW", "OptH", "OptEW", "OptNS",
      "StartMin",
      "ActViews",
      "AutoSaveLog",
    };
  }

  /** Get an integer array which defines the valid input types for each
   *  option (see the OptionsInfo interface class). Entries must appear
   *  in the order of the option index values.
   */
  public int [] getOptionFlags() {
    // Note: this order should be identical to the order
    // in the getResourceTags method of this class.
    return new int [] {
      VIEW_ONLY, // THEME

      INT_EDIT, // WINDOW_X
      INT_EDIT, // WINDOW_Y

      INT_EDIT, // WINDOW_WIDTH
      INT_EDIT, // WINDOW_HEIGHT

      VIEW_ONLY, // EAST_WEST_SPLIT
      VIEW_ONLY, // NORTH_SOUTH_SPLIT

      BOOL_EDIT, // START_MINIMIZED

      NONE, // ACTIVE_VIEWS

      BOOL_EDIT, // AUTO_SAVE_LOG
    };
  }

  /** Get a long array which defines the minimum values of
   *  each option (see the OptionsInfo interface class). Entries
   *  must appear in the order of the option index values.
   */
  public long [] getMinValues() {
    // Non-zero bounds appear only beside INT_EDIT entries. X and Y run from 0 to 1024, width from
    // 100 to 2048 and height from 50 to 2048, matching the ranges noted on the index constants.
    return new long [] {
      0, // THEME

      0, // WINDOW_X
      0, // WINDOW_Y

      100, // WINDOW_WIDTH
      50, // WINDOW_HEIGHT

      0, // EAST_WEST_SPLIT
      0, // NORTH_SOUTH_SPLIT

      0, // START_MINIMIZED

      0, // ACTIVE_VIEWS

      0, // AUTO_SAVE_LOG
    };
  }

  /** Get a long array which defines the maximum values of
   *  each option (see the OptionsInfo interface class). Entries
   *  must appear in the order of the option index values.
   */
  public long [] getMaxValues() {
    // Maximums pair with the minimums above by index. A zero maximum appears beside every entry
    // that is not INT_EDIT.
    return new long [] {
      0, // THEME

      1024, // WINDOW_X
      1024, // WINDOW_Y

      2048, // WINDOW_WIDTH
      2048, // WINDOW_HEIGHT

      0, // EAST_WEST_SPLIT
      0, // NORTH_SOUTH_SPLIT

      0, // START_MINIMIZED

      0, // ACTIVE_VIEWS

      0, // AUTO_SAVE_LOG
    };
  }

///////////////////////////////////////////////////////////
// ---- METHODS ----

  /** Implement this method in order to apply your options
   *  at the time of user button click
   */
  public boolean save(boolean apply) {

    // the 2 lines below set the actual size and location of the main frame
    if( apply) {

      // With apply set, the stored width, height, x and y are pushed onto the live main frame.
      // True is returned without writing the options file.
      AppFrame.getInstance().setSize( getInt( WINDOW_WIDTH), getInt( WINDOW_HEIGHT));
      AppFrame.getInstance().setLocation( getInt( WINDOW_X), getInt( WINDOW_Y));

      // applying does not save the data
      return true;
    }
    // Only a call with apply false writes the options, and the superclass result is returned
    // unchanged.
    return super.save();
  }
}
