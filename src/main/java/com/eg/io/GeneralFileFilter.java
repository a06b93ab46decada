/*
 * Decides which files a Swing file chooser lists: every directory, plus files whose extension
 * matches one of m_exts without regard to case. A single extension is wrapped into a one-element
 * array, and getDescription hands back the text given to the constructor.
 */
package com.eg.io;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that accepts directories and the files
 * with one of the given extensions (given without the dot).
 */
public class GeneralFileFilter extends FileFilter
{
    private String[] m_exts;
    private String m_description;


    public GeneralFileFilter(String ext, String description)
    {
        this(new String[] { ext }, description);
    }

    public GeneralFileFilter(String[] exts, String description)
    {
        m_exts = exts;
        m_description = description;
    }


    public boolean accept(File file)
    {
        if (file.isDirectory())
            return true;

        // Only the text after the last dot counts, so "site.tar.gz" is tested as "gz", a name with
        // no dot is refused, and "name." yields an empty extension.
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0)
            return false;

        String ext = name.substring(dot + 1);
        for (int i = 0; i < m_exts.length; i++)
        {
            if (m_exts[i].equalsIgnoreCase(ext))
                return true;
        }
        return false;
    }

    public String getDescription()
    {
        return m_description;
    }
}
