package com.eg.main.options;

import javax.swing.JPanel;

/**
 * AbstractOption - provides core services for panels in the Options system.
 * hasChanged() needs to be overridden if methods used to set data can leave the
 * data unchanged, for example, user makes changes in a JTextField then backs
 * the edits out.
 * 
 */

public abstract class AbstractOption extends JPanel implements OptionsTab {
  /**
   * Get text for JTabbedPane tab name.
   * 
   * @return Text for JTabbedPane tab name.
   */
  public abstract String getTabLabel();

  /**
   * Check if data has changed. Override if neccessary.
   * 
   * @return True if data has changed.
   */
  public boolean hasChanged() {
    // Reports no change by default, so OptionsDialog never calls apply() on a subclass that keeps
    // this default.
    return false;
  }

  /**
   * Save changed data.
   */
  public abstract void apply();

}
