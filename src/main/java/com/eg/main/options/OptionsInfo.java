package com.eg.main.options;

/**
 * OptionsInfo is an interface that supplies the options model with basic
 * information about an Application's options, which are stored as key/value
 * pairs.
 * 
 * 
 */
public interface OptionsInfo {
  /** No display */
  public static final int NONE = 0;
  /** View only. Disabled edit. Label used as Key for 'key/value' pair. */
  public static final int VIEW_ONLY = 1;
  /** Text edit of key. Value is text. */
  public static final int TEXT_EDIT = 2;
  /** Integer edit of key. Value is in range. */
  public static final int INT_EDIT = 4;
  /** Boolean edit of key. Value is either 'true' or 'false'. */
  public static final int BOOL_EDIT = 8;

  /**
   * Path to a properties resource file.
   * 
   * @return Properties resource file with path
   */
  public String getResLoc();

  /**
   * Tag into a properties resource file.
   * 
   * @return Array of properties resource file tags in Options file
   */
  public String[] getResourceTags();

  /**
   * Retrieve the flags that form this interface's Options mask.
   * 
   * @return Array of flags from static NONE to BOOL_EDIT
   */
  public int[] getOptionFlags();

  /**
   * Minimum values for all editable integer options.
   * 
   * @return Array of 'long' min values
   */
  public long[] getMinValues();

  /**
   * Maximum values for all editable integer options.
   * 
   * @return Array of 'long' max values
   */
  public long[] getMaxValues();

  /**
   * Retrieve options value christened by a resource string tag or return null.
   * 
   * @param tag
   *                Resource tag of value to return
   * @return String containing the value; else null if tag is invalid
   */
  public String getStr(int tag);

  /**
   * Retrieve integer value associated with tag.
   * 
   * @param tag
   *                Resource tag of value to return
   * @return int containing the value; else 0 if value is not present
   */
  public int getInt(int tag);

  /**
   * Retrieve long integer value associated with tag.
   * 
   * @param tag
   *                Resource tag of value to return
   * @return long integer containing the value; else 0 if value is not present
   */
  public long getLong(int tag);

  /**
   * Associate a tag christened with value.
   * 
   * @param tag
   *                Resource tag to place entry for
   * @param value
   *                String to place into Options
   * @return True if effort was successful.
   */
  public boolean setStr(int tag, String value);

  /**
   * Associate a tag christened with an integer value.
   * 
   * @param tag
   *                Resource tag to place entry for
   * @param value
   *                Integer to place into Options
   * @return True if effort was successful.
   */
  public boolean setInt(int tag, int value);

  /**
   * Save Options.
   * 
   * @param warnUser
   *                False to save quietly, else True to warn user on failure.
   * @return True if the options where saved.
   */
  public boolean save(boolean warnUser);
}
