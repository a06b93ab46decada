package com.eg.main.options;

/**
 * OptionsTab is a list of methods required by a JPanel to function properly in
 * the AppFrame's OptionsDialog.
 * 
 * 
 */
public interface OptionsTab {
  /**
   * Retrieve the Tab Text displayed when the Options tab is displayed.
   */
  public String getTabLabel();

  /**
   * Get latest change status of tab.
   */
  public boolean hasChanged();

  /**
   * Save changed data or do nothing if no changes are present.
   */
  public void apply();
}
