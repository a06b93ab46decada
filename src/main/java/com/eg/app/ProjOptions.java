package com.eg.app;

import com.eg.main.options.OptionsInfo;
import com.eg.utils.ListFile;

/** The project Options class for the application. The constructor sets the path and
  * the file name of the options data file, and also the maximum number of options entries. The
  * array index values may be used by main application classes and act as pointers to
  * the option data stored within the instance.
  *
  */
public final class ProjOptions extends ListFile implements OptionsInfo {

///////////////////////////////////////////////////////////
// ---- DATA ----

  /** List index value for accessing getInt(I) method. */
  public static final int OPEN_ALL_FOLDERS = 0;
  /** List index value for accessing getInt(I) method. */
  public static final int PROJECTS_PATH = 1;
  /** List index value for accessing getInt(I) method. */
  public static final int LOGS_PATH = 2;
  /** List index value for accessing getInt(I) method. */
  public static final int LAST_PROJECT = 3;

  /** List index value for accessing getInt(I) method. */
  public static final int ENABLE_AUTO_CONFIG = 4;

  /** List index value for accessing getInt(I) method. */
  public static final int DELAY_BETWEEN_SITES = 5;
  /** List index value for accessing getInt(I) method. */
  public static final int DELAY_BETWEEN_SETS = 6;

  /** List index value for accessing getInt(I) method. */
  public static final int COLOR_RESULTS = 7;

  /** Number of options. */
  public static final int MAX_OPTIONS = 8;
  //////////////////////////////////////////////////



///////////////////////////////////////////////////////////
// ---- CONSTRUCTORS ----

  /** Constructs an instance of the ProjOptions class.
    * This constructor defines the file name of the options and the maximum
    * number of options entries, and sets the option defaults.
    */
  public ProjOptions() {
    // Uses a separate file from AppOptions. MAX_OPTIONS must match the eight index constants and
    // the length of every array below.
    super( "data/project.dat", MAX_OPTIONS);

    // Defaults are positional by index constant. LAST_PROJECT starts as an empty string. The two
    // delays start at 1000 and 60000, in the units the delay bounds below are written in.
    setDefaults( new String[] {
      "true", // OPEN_ALL_FOLDERS (index 0)

      "projects", // PROJECTS_PATH (index 1)
      "logs", // LOGS_PATH (index 2)
      "", // LAST_PROJECT (index 3)

      "true", // ENABLE_AUTO_CONFIG (index 4)

      "1000", // DELAY_BETWEEN_SITES (index 5)
      "60000", // DELAY_BETWEEN_SETS (index 6)

      "true", // COLOR_RESULTS (index 7)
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
      "OpenFolders",
      "ProjectsPath",
      "LogsPath",
      "OptProj",

      "AutoConfig",

      "SitesDelay",
      "SetsDelay",

      "ColResult",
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
      BOOL_EDIT, // OPEN_ALL_FOLDERS

      TEXT_EDIT, // PROJECTS_PATH
      TEXT_EDIT, // LOGS_PATH
      VIEW_ONLY, // LAST_PROJECT
      BOOL_EDIT, // ENABLE_AUTO_CONFIG
      INT_EDIT, // DELAY_BETWEEN_SITES
      INT_EDIT, // DELAY_BETWEEN_SETS
      BOOL_EDIT, // COLOR_RESULTS
    };
  }

  /** Get a long array which defines the minimum values of
   *  each option (see the OptionsInfo interface class). Entries
   *  must appear in the order of the option index values.
   */
  public long [] getMinValues() {
    // All minimums are zero. Only the two delay entries get a non-zero maximum below.
    return new long [] {
      0, // OPEN_ALL_FOLDERS
      0, // PROJECTS_PATH
      0, // LOGS_PATH
      0, // LAST_PROJECT
      0, // ENABLE_AUTO_CONFIG
      0, // DELAY_BETWEEN_SITES
      0, // DELAY_BETWEEN_SETS
      0, // COLOR_RESULTS
    };
  }

  /** Get a long array which defines the maximum values of
   *  each option (see the OptionsInfo interface class). Entries
   *  must appear in the order of the option index values.
   */
  public long [] getMaxValues() {
    // The delay maximum is 1000 * 60 * 60 * 24 * 364 = 31,449,600,000, which is 364 days in
    // milliseconds. The cast makes the first factor a long, so the product is computed in long; it
    // is larger than the int maximum of about 2.1 billion.
    return new long [] {
      0, // OPEN_ALL_FOLDERS
      0, // PROJECTS_PATH
      0, // LOGS_PATH
      0, // LAST_PROJECT
      0, // ENABLE_AUTO_CONFIG
      ((long)1000 * 60 * 60 * 24 * 364), // DELAY_BETWEEN_SITES
      ((long)1000 * 60 * 60 * 24 * 364), // DELAY_BETWEEN_SETS
      0, // COLOR_RESULTS
    };
  }

///////////////////////////////////////////////////////////
// ---- METHODS ----

  /** Saves the options; nothing is applied here.
   */
  public boolean save( boolean apply) {
    // The apply flag is ignored, so unlike AppOptions every call, including an apply, writes the
    // options.
    return( super.save());
  }
}
