package com.eg.app.project;

import java.io.File;

/**
 * <p>ProjFile</p>
 * <p>Description: Extends File class only to override toString() so that JTree displays just the file name.</p>
 */

public class ProjFile extends File  {


  // CONSTRUCTORS
    public ProjFile (String parent, String child) {
        super(parent,child);
    }

    /**
     * JTree renders nodes through toString, so only the name shows, not the full path.
     */
    public String toString() {
        return getName();
    }
}
