package com.eg.utils;

/**
 * Static-only. The private constructor throws, so no instance can be made, even reflectively.
 */
public final class Debug
{
  //**************************************************************************
  // PRIVATE
  //**************************************************************************

  private Debug() throws Exception
  { throw new Exception("Error in using debug class!");
  }

  //**************************************************************************
  // INTERFACE
  //**************************************************************************

  /**
   * Return debugState.
   */
  public static boolean enabled()
  { return debugState;
  }

  /**
   * Sets debugState.
   */
  public static void setEnabled(boolean state)
  { debugState = state;
  }

  /**
   * Prints a message to standard out.
   */
  public static void message(String msg)
  { if(debugState == false)
      return;

    // A null owner prints the message without a class-name prefix.
    message(null, msg);
  }

  /**
   * Prints a message to standard out. owner is the object firing the
   * message; its class name is printed before the message.
   */
  public static synchronized void message(Object owner, String msg)
  { if(debugState == false)
      return;

    // One shared buffer is reused for every message and cleared first. synchronized keeps
    // concurrent callers from mixing their text.
    Debug.msg.setLength(0);

    if(owner != null)
      Debug.msg.append(owner.getClass().getName()).append(": ").append(msg);
    else
      Debug.msg.append(msg);

    System.out.println(Debug.msg.toString());
  }

  //**************************************************************************
  // VARIABLES
  //**************************************************************************

  private static boolean debugState = false;
  private static final StringBuffer msg = new StringBuffer();
}
