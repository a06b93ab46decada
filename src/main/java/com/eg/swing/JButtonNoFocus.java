/*
 * A JButton that stays out of keyboard focus. Each constructor passes its arguments to JButton and
 * then stops mouse clicks from requesting focus, and isFocusable always returns false, which keeps
 * the button out of focus traversal.
 */
package com.eg.swing;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * This class is used to create a button without focus.
 */
public final class JButtonNoFocus extends JButton
{
  /**
   * Constructors.
   */
  public JButtonNoFocus()
  { super();
    setRequestFocusEnabled(false);
  }

  public JButtonNoFocus(Action a)
  { super(a);
    setRequestFocusEnabled(false);
  }

  public JButtonNoFocus(Icon icon)
  { super(icon);
    setRequestFocusEnabled(false);
  }

  public JButtonNoFocus(String text)
  { super(text);
    setRequestFocusEnabled(false);
  }

  public JButtonNoFocus(String text, Icon icon)
  { super(text, icon);
    setRequestFocusEnabled(false);
  }

  /**
   * For focus.
   */
  public boolean isFocusable()
  { return false;
  }
}
