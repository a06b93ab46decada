package com.eg.main;

import java.util.Hashtable;

public final class ActionFactory 
{  
  /**
   *  Cache of already created actions, keyed by action name.
   */
  private Hashtable actionsList;


  /**
   *  Package prefix prepended to action names when loading their classes.
   */
  private String actionPath;


  /**
   *  Creates a new instance of ActionFactory
   *
   *@param  actionPath  Package prefix of the action classes.
   */
  public ActionFactory(String actionPath)
  {
    this.actionPath = actionPath;
    actionsList = new Hashtable();
  }


  /**
   *  Returns an action instance corresponding to the specified key.
   *  Since the keys are mapped to the hashtable they are unique and
   *  instances of actions are reused.
   *  <p>
   *  In the case specifying non-existing action, the returned value
   *  will be null and the stack trace will be printed.
   *
   *@param  key   Key
   *@return       Value
   */
  public CommandAdapter get(String key)
  {
    CommandAdapter retVal = (CommandAdapter)actionsList.get(key);
    if (retVal == null)
    {
      try
      {
        // The key is appended to actionPath to form a fully qualified class name. That class needs
        // a public no-argument constructor and must extend CommandAdapter.
        retVal = (CommandAdapter)Class.forName(actionPath + key)
            .getConstructor().newInstance();
        actionsList.put(key, retVal);
      }
      catch (Exception e)
      {
        // Failures are not cached, so every later call with the same key retries the class lookup
        // and returns null again.
        e.printStackTrace();
      }
    }
    return retVal;
  }
}
