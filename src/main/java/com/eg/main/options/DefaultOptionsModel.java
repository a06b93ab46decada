/*
 * Builds a two-column name/value table model from an OptionsInfo, keeping only options whose flag
 * is not NONE. Each kept row records its flag, its position in the OptionsInfo arrays and a
 * display name and value copied at construction. Edits go through setValueAt, which checks the
 * value against the row's flag, stores it locally and sets the changed flag. Nothing reaches
 * OptionsInfo until saveAll, which writes every row back and then saves.
 */
package com.eg.main.options;

import com.eg.main.Application;
import com.eg.utils.Debug;
import com.eg.utils.Resource;

import javax.swing.table.AbstractTableModel;

/**
 * DefaultOptionsModel is a TableModel for displaying Options data. It is
 * constructed from an OptionsInfo view of the options.
 * 
 * 
 */
public class DefaultOptionsModel extends AbstractTableModel {
  static public final String TRUE = "true";
  static public final String FALSE = "false";

  /**
   * Set by every setValueAt call; cleared only by saveAll or setChanged(false).
   */
  private boolean changed = false;
  private int[] flags = null;
  private String columnNames[] = null;
  private OptionsInfo infoData;
  /**
   * Maps a table row to its index in the OptionsInfo arrays. For example, flags {VIEW_ONLY, NONE,
   * INT_EDIT} give two rows with data_index {0, 2}.
   */
  private int[] data_index = null;
  private String data_value[][] = null;
  private Resource resource = null;

  /**
   * Construct table model using the option flags to decide which options are
   * shown and whether they are editable.
   * 
   * @param infoData
   *                View of key value pairs
   */
  public DefaultOptionsModel(OptionsInfo infoData) {
    super();
    this.infoData = infoData;
    resource = new Resource(infoData.getResLoc());

    columnNames = new String[2];
    /* Reuse the Frame resource for column names */
    columnNames[0] = Application.getResource().getString("NameHeader");
    columnNames[1] = Application.getResource().getString("ValueHeader");

    // optionFlags must be at least as long as resourceTags, because the loop below walks
    // resourceTags and indexes optionFlags with the same index.
    int[] optionFlags = infoData.getOptionFlags();

    /* Count actual flagged preferences */
    int numOpts = 0;
    for (int jj = 0; jj < optionFlags.length; jj++) {
      if (optionFlags[jj] != OptionsInfo.NONE)
        ++numOpts;
    }

    flags = new int[numOpts];
    data_index = new int[numOpts];
    data_value = new String[numOpts][2];

    String[] resourceTags = infoData.getResourceTags();

    int partial = 0;
    for (int jj = 0; jj < resourceTags.length; jj++) {
      if (optionFlags[jj] != OptionsInfo.NONE) {
        flags[partial] = optionFlags[jj];

        data_index[partial] = jj;

        data_value[partial][0] = resource
            .getString(resourceTags[jj] + ".name");
        Debug.message(this, resourceTags[jj] + ".name="
            + data_value[partial][0]);

        // Boolean options are stored as exactly TRUE or FALSE. Any stored text other than a
        // case-insensitive "true", including null, becomes FALSE.
        if (optionFlags[jj] == OptionsInfo.BOOL_EDIT) {
          if (TRUE.equalsIgnoreCase(infoData.getStr(jj)))
            data_value[partial][1] = TRUE;
          else
            data_value[partial][1] = FALSE;
        } else {
          data_value[partial][1] = infoData.getStr(jj);
        }
        ++partial;
      }
    }

    /* No changes yet */
    changed = false;
  }

  /**
   * Has data changed since last save.
   * 
   * @return True if changes have been made since last save.
   */
  public boolean hasChanged() {
    return changed;
  }

  public int getColumnCount() {
    return columnNames.length;
  }

  public int getRowCount() {
    return data_index.length;
  }

  public String getColumnName(int col) {
    return columnNames[col];
  }

  public Object getValueAt(int row, int col) {
    Object retVal;

    Resource resource = Application.getResource();

    if (col == 0) {
      // The name cell gets a type suffix from the row's flag. Any flag other than VIEW_ONLY,
      // INT_EDIT or TEXT_EDIT falls to the boolean suffix.
      if (flags[row] == OptionsInfo.VIEW_ONLY)
        retVal = data_value[row][col] + "  " + resource.getString("OptRO");
      else if (flags[row] == OptionsInfo.INT_EDIT)
        retVal = data_value[row][col] + "  " + resource.getString("OptINT");
      else if (flags[row] == OptionsInfo.TEXT_EDIT)
        retVal = data_value[row][col] + "  " + resource.getString("OptTEXT");
      else
        retVal = data_value[row][col] + "  " + resource.getString("OptBOOL");
    } else {
      retVal = data_value[row][col];
    }
    return retVal;
  }

  public Class getColumnClass(int col) {
    // Takes the class of the value in row 0, which is a String in both columns.
    return getValueAt(0, col).getClass();
  }

  /**
   * Set Options change status, useful for discarding all changes made.
   * 
   * @param changed
   *                State of changed data.
   */
  public void setChanged(boolean changed) {
    this.changed = changed;
  }

  /**
   * Only the value column can be edited, and only on rows that are not VIEW_ONLY. NONE rows were
   * already left out when the model was built.
   */
  public boolean isCellEditable(int row, int col) {
    if (col < 1)
      return false;
    else if (flags[row] != OptionsInfo.NONE && flags[row] != OptionsInfo.VIEW_ONLY)
      return true;
    else
      return false;
  }

  public void setValueAt(Object aValue, int row, int col) {
    // The flag is set before any checking, so even a value that is rejected below marks the model
    // changed.
    changed = true;

    Object value = aValue;
    if (Debug.enabled()) {
      System.out.println("Setting value at " + row + "," + col + " to " + value
          + " (an instance of " + value.getClass() + ")");
    }

    if (value instanceof String) {
      long val = 0;
      // Integer input is clamped to the option's range. With min 1 and max 10, "25" becomes "10"
      // and "0" becomes "1". Text that does not parse falls back to the last saved value from
      // infoData, not to the last edit.
      if (flags[row] == OptionsInfo.INT_EDIT) {
        try {
          val = Long.parseLong((String) value);

          if (val < infoData.getMinValues()[data_index[row]])
            val = infoData.getMinValues()[data_index[row]];
          else if (val > infoData.getMaxValues()[data_index[row]]) {
            val = infoData.getMaxValues()[data_index[row]];
          }

          value = Long.toString(val);

        } catch (Exception ex) {
          System.out.println("ERROR: " + ex.toString());
          System.out.println("Using previous value...");
          value = Long.toString(infoData.getLong(data_index[row]));
        }
      } else if (flags[row] == OptionsInfo.BOOL_EDIT) {
        // Any text other than true or false, in any case, is stored as FALSE.
        if (!((String) value).equalsIgnoreCase(FALSE)
            && !((String) value).equalsIgnoreCase(TRUE)) {
          value = FALSE;
        }
      } // else can take anything
      data_value[row][col] = (String) value;
      fireTableCellUpdated(row, col);
    } else {
      System.out.println("ERROR Setting value at " + row + "," + col + " to "
          + value + " (an instance of " + value.getClass() + ")");
    }
  }

  /**
   * Save changed values into key/value.
   */
  public void saveAll() {
    // Writes back every row, not only the edited ones. It then saves with warnUser true so the
    // user hears about a failure.
    if (changed) {
      for (int ii = 0; ii < data_index.length; ii++)
        infoData.setStr(data_index[ii], data_value[ii][1]);

      /* Save options */
      infoData.save(true);

      /* Reset change flag */
      changed = false;
    }
  }
}
