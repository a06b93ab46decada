/*
 * A JToggleButton that never takes keyboard focus. Each constructor passes its arguments to
 * JToggleButton and then turns off focus requests on click, and isFocusable always returns false,
 * so the button is skipped in focus traversal.
 */
package com.eg.swing;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * This class is used to create a toggle button without focus.
 */
public final class JToggleButtonNoFocus extends JToggleButton
{
  /**
   * Constructors.
   */
  public JToggleButtonNoFocus()
  { super();
    setRequestFocusEnabled(false);
  }

  public JToggleButtonNoFocus(Action a)
  { super(a);
    setRequestFocusEnabled(false);
  }

  public JToggleButtonNoFocus(Icon icon)
  { super(icon);
    setRequestFocusEnabled(false);
  }

  public JToggleButtonNoFocus(String text)
  { super(text);
    setRequestFocusEnabled(false);
  }

  public JToggleButtonNoFocus(String text, Icon icon)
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
