package com.eg.main.options;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Display an Options panel with the default rendering and editing used by
 * DefaultOptionsModel.
 * 
 * 
 */
public class DefaultOptions extends AbstractOption {

  /**
   * Construct options panel using DefaultOptionsModel.
   * 
   * @param tabLabel
   *                Tab label text.
   * @param infoData
   *                Access Options key/value pairs.
   */
  public DefaultOptions(String tabLabel, OptionsInfo infoData) {
    super();
    this.tabLabel = tabLabel;
    /*
     * Use a single implementing class
     */
    initGUI(new DefaultOptionsModel(infoData));
  }

  /**
   * Retrieve tab label text.
   */
  public String getTabLabel() {
    return tabLabel;
  }

  /**
   * Return value of changed flag or else false by default.
   */
  public boolean hasChanged() {
    // Reports no change if the table is not built yet.
    if (defTable == null)
      return false;
    else
      return ((DefaultOptionsModel) defTable.getModel()).hasChanged();
  }

  /**
   * Push new data back into Options key/value pairs
   */
  public void apply() {
    // Saves only when the model reports edits, then clears its flag.
    if (hasChanged()) {
      ((DefaultOptionsModel) defTable.getModel()).saveAll();
      ((DefaultOptionsModel) defTable.getModel()).setChanged(false);
    }
  }

  /* Tab label */
  public String tabLabel = null;
  /* Table in this dialog tab */
  public JTable defTable = null;

  /**
   * Initialize GUI
   * 
   * @param defModel
   *                Table model for the options table
   */
  private void initGUI(DefaultOptionsModel defModel) {
    setLayout(new BorderLayout());
    // hasChanged and apply cast the table model back to DefaultOptionsModel, so the model must
    // stay that type.
    defTable = new JTable(defModel);
    add(new JScrollPane(defTable), BorderLayout.CENTER);
  }
}
