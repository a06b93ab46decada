package com.eg.main;

import java.util.Hashtable;

public final class ModuleFactory 
{  
  /**
   *  Cache of already created modules, keyed by module name.
   */
  private Hashtable modulesList;


  /**
   *  Package prefix prepended to module names when loading their classes.
   */
  private String modulePath;


  /**
   *  Creates a new instance of ModuleFactory
   *
   *@param  modulePath  Package prefix of the module classes.
   */
  public ModuleFactory(String modulePath)
  {
    this.modulePath = modulePath;
    modulesList = new Hashtable();
  }


  /**
   *  Returns a module instance corresponding to the specified key.
   *  Since the keys are mapped to the hashtable they are unique and
   *  instances of modules are reused.
   *  <p>
   *  In the case specifying non-existing module, the returned value
   *  will be null and a message will be written to the system out.
   *
   *@param  key   Key
   *@return       Value
   */
  public Module get(String key)
  {
    Module module = (Module)modulesList.get(key);
    if (module == null)
    {
      try
      {
        // The key is appended to modulePath to form a fully qualified class name. That class needs
        // a public no-argument constructor and must implement Module.
        module = (Module)Class.forName(modulePath + key).
            getConstructor().newInstance();
        modulesList.put(key, module);
      }
      catch (Exception e)
      {
        // Failures are not cached, so each later call for the same key retries loading, prints
        // again and returns null.
        System.out.println("Error occurred loading module: " + key);
        e.printStackTrace();
      }
    }
    return module;
  }
}
