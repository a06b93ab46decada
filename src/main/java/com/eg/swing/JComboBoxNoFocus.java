package com.eg.swing;

import javax.swing.JComboBox;

/**
 * This class is used to create a combo box without focus.
 */
public final class JComboBoxNoFocus extends JComboBox
{
  /**
   * Constructor.
   */
  public JComboBoxNoFocus()
  { super();
    // Clicks leave focus where it is, and isFocusable below keeps the box out of traversal.
    setRequestFocusEnabled(false);
  }

  /**
   * For focus.
   */
  public boolean isFocusable()
  { return false;
  }
}
