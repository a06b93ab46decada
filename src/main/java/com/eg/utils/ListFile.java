package com.eg.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Vector;

/**
 * ListFile class.
 */
public class ListFile extends Vector
{
	//**************************************************************************
	// CONSTRUCTOR
	//**************************************************************************

	/**
	 * ListFile constructor.
     * @param path- The path of the file
     * @param col - The initial capacity of the list
	 */
    public ListFile(String path, int col)
	{ super(col);

	  // A null path gives an empty list that save() never writes.
	  if(path != null)
      { this.load(path);
        // The path is kept even when the file is missing, so save() can create the file.
        this.listFilePath = path;
      }
	}

	//**************************************************************************
	// INTERFACE
	//**************************************************************************

    /**
     * Get a string from the ListFile.
     * @param index - The index of the string to retrieve
     */
    public String getStr(int index)
    { String string = null;

      // Out-of-range indexes give null.
      if(index >= 0 && index < this.size())
        string = (String)elementAt(index);

      return string;
    }

    /**
     * Get a boolean from the ListFile.
     * @param index - The index of the string to retrieve
     */
    public boolean getBool(int index)
    { boolean ret = false;

      // Only "true" in any letter case is true. Other text or a bad index gives false.
      if(index >= 0 && index < this.size() && "true".equalsIgnoreCase((String)elementAt(index)))
        ret = true;

      return ret;
    }

    /**
     * Get a int from the ListFile.
     * @param index - The index of the int to retrieve
     */
    public int getInt(int index)
    { int val = 0;

      // A bad index, a null value or unparsable text all give 0, which cannot be told apart from a
      // stored "0". For example, "12 " gives 0.
      try
      { val = Integer.parseInt(getStr(index));

      }catch(Exception ex)
      { val = 0;
      }

      return val;
    }

    /**
     * Get a long from the ListFile.
     * @param index - The index of the long to retrieve
     */
    public long getLong(int index)
    { long val = 0l;

      try
      { val = Long.parseLong(getStr(index));

      }catch(Exception ex)
      { val = 0l;
      }

      return val;
    }

    /**
     * Get a double from the ListFile.
     * @param index - The index of the double to retrieve
     */
    public double getDouble(int index)
    { double val = 0.0d;

      try
      { val = Double.parseDouble(getStr(index));

      }catch(Exception ex)
      { val = 0d;
      }

      return val;
    }

    /**
     * Find an item and return its index
     * @param columnVal - The value to search for
     */
    public int find(String columnVal)
    { int ret = -1;

      // The match ignores case and stops at the first hit, returning -1 if none is found.
      // columnVal must not be null.
      for(int i = 0; i < this.size() && ret == -1; i++)
      { if(columnVal.compareToIgnoreCase(this.getStr(i)) == 0)
          ret = i;
      }

      return ret;
    }

    /**
     * Set a value in the ListFile.
     * @param index - The id of the string to set
     * @param value- The value to set
     */
    public boolean setStr(int index, String value)
    { boolean ret = false;

      // Only replaces an existing entry and never appends, so an index past the end returns false.
      if(index >= 0 && index < this.size())
      { this.setElementAt(value, index);
        ret = true;
      }

      return ret;
    }

    /**
     * Set a value in the ListFile.
     * @param index - The id of the integer to set
     * @param value- The value to set
     */
    public boolean setInt(int index, int value)
    { return this.setStr(index, Integer.toString(value));
    }

    /**
     * Set a value in the ListFile.
     * @param index - The id of the long to set
     * @param value- The value to set
     */
    public boolean setLong(int index, long value)
    { return this.setStr(index, Long.toString(value));
    }

    /**
     * Set a value in the ListFile.
     * @param index - The id of the double to set
     * @param value- The value to set
     */
    public boolean setDouble(int index, double value)
    { return this.setStr(index, Double.toString(value));
    }

    /**
     * Set defaults.
     * @param defaults - The string array containing the defaults
     */
    public void setDefaults(String[] defaults)
    { for(int i = this.size(); i < defaults.length; i++)
        this.add(defaults[i]);
    }

    /**
     * Loads a ListFile from a path.
     * @param path - The path of the file
     */
     public boolean load(String path)
     { boolean ret = false;
       try
       { File listFile = new File(path);
         // A missing file returns false and leaves the list unchanged.
         if(listFile != null && listFile.exists() == true)
         { String line;
           boolean addToList = true;

           BufferedReader br = new BufferedReader(new FileReader(listFile));

           try
           { while((line = br.readLine()) != null)
             { addToList = true;
               // Only lines starting with '#' are skipped. Empty lines are kept as empty entries.
               if(line.length() > 0 && line.charAt(0) == '#')
               { addToList = false;
               }

               if(addToList == true)
                 this.add(line);
             }
           } finally
           { br.close();
           }
           br = null;

           ret = true;
         }
         listFile = null;
         System.gc();
       }catch(Exception ex)
       { ex.printStackTrace();
       }

       return ret;
     }

    /**
     * Saves a ListFile to its path.
     */
     public boolean save()
     { boolean ret = false;

       if(listFilePath == null)
         return ret;

       try
       { String line = "\n";
         // Overwrites the whole file, one element per line. The '#' lines skipped by load are not
         // written back, and a null element is written as "null".
         BufferedWriter bw = new BufferedWriter(new FileWriter(listFilePath));
         try
         { for(int i = 0; i < this.size(); i++)
           { line = (String)this.elementAt(i) + '\n';
             bw.write(line);
           }
         } finally
         { bw.close();
         }
         bw = null;
         line = null;

         ret = true;
       }catch(Exception ex)
       { ex.printStackTrace();
       }

       return ret;
     }

	//**************************************************************************
	// VARIABLES
	//**************************************************************************

    private String listFilePath = null;
}
