package com.eg.utils;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class is used as a resource bundle. The language file is specified by the
 * resourceFile string.
 */
public final class Resource
{
  //**************************************************************************
  // CONSTRUCTOR
  //**************************************************************************

  /**
   * Create a resource.
   */
  public Resource(String resourceFile)
  { this.resourceFile = resourceFile;
    // The static locale is read only here, so setLocale affects only Resources created later. A
    // missing bundle throws from this constructor.
    if(locale != null)
      bundle = ResourceBundle.getBundle(resourceFile, locale);
    else
      bundle = ResourceBundle.getBundle(resourceFile);
  }

  //**************************************************************************
  // INTERFACE
  //**************************************************************************

  /**
   * Returns bundle.
   */
  public ResourceBundle getResourceBundle()
  { return bundle;
  }

  /**
   * Get a character.
   */
  public char getChar(String key)
  { char ret = ' ';
    // A missing key yields the placeholder text, so this returns 'C', not ' '. A space comes back
    // only from an empty value.
    String s = getString(key);
    if(s != null && s.length() > 0)
      ret = s.charAt(0);

    return ret;
  }

  /**
   * Get a string.
   */
  public String getString(String key)
  { String s = null;
    // Never returns null. A missing key is logged and replaced by a placeholder that ends in two
    // spaces.
    try
    { s = getResourceBundle().getString(key);
    }catch(MissingResourceException e)
    { System.out.println("java.util.MissingResourceException: Couldn't find value for: " + key);
    }

    if(s == null)
      s = "Could not find resource: " + key + "  ";

    return s;
  }

  /**
   * Set the locale of the resource. This must be called before a Resource is created,
   * if you want to get the strings out of a different locale specific bundle.
   */
  public static void setLocale(Locale newLocale)
  { locale = newLocale;
  }

  /**
   * Set the locale of the resource. This must be called before a Resource is created,
   * if you want to get the strings out of a different locale specific bundle.
   */
  public static void setLocale(String languageCode, String countryCode)
  { if(languageCode != null && countryCode != null)
      locale = new Locale(languageCode, countryCode);
  }

  //**************************************************************************
  // VARIABLES
  //**************************************************************************

  private static Locale locale = null;

  private String resourceFile = null;
  private ResourceBundle bundle = null;
}
