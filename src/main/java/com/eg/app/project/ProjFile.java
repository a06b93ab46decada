package com.eg.app.project;

import java.io.File;

/**
 * <p>ProjFile</p>
 * <p>Description: Extends File class only to override toString() so that JTree displays just the file name.</p>
 */

public class ProjFile extends File  {


  // CONSTRUCTORS
    public ProjFile (String name1, String name2) {
        super(name1,name2);
    }

    public String toString() {
        return getName();
    }
}
