/*
 * Presents a directory on disk as a Swing tree model whose nodes are ProjFile objects. Directories
 * and files ending in the project extension become nodes, and other files are hidden. Nothing is
 * cached: every count, child or index query lists the directory again, walks the entries in the
 * order list() returns, and numbers only the kept ones from zero. reload tells registered
 * listeners that everything under the root changed.
 */
package com.eg.app.project;

import com.eg.utils.Debug;

import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class ProjectsTreeModel implements TreeModel {
  /**
   * Used when no extension is given. Matching is a plain endsWith test on the name, so it is
   * case-sensitive.
   */
  static public final String DEFAULT_PROJ_EXT = ".prj";
  static public final String DEFAULT_PROJECTS = "projects";

  private Vector m_treeModelListeners = new Vector();
  private ProjFile m_rootFile;
  private String   m_projExt = DEFAULT_PROJ_EXT;

  public ProjectsTreeModel() {
    // The default root is a projects folder directly under the working directory.
    String root = System.getProperty("user.dir") + System.getProperty("file.separator");
    m_rootFile = new ProjFile(root,DEFAULT_PROJECTS);
  }

  public ProjectsTreeModel(ProjFile root, String ext) {
    m_rootFile = root;
    if (ext != null) m_projExt = ext;
  }

// Public methods


  public void reload() {
    fireTreeStructureChanged(m_rootFile);
  }


// TreeModel interface implementation

  public Object getRoot() {
    return  m_rootFile;
  }

  public boolean isLeaf(Object node) {
    // Only regular files are leaves, so an empty directory still shows as expandable.
    return ( ((ProjFile)node).isFile()) ;
  }

  /**
   * Example: if list() returns a.prj, notes.txt and sub (a directory), a.prj is child 0, notes.txt
   * is skipped and sub is child 1. Index 2 or any negative index returns null.
   */
  public Object getChild(Object parent, int index) {
    int curIndex = -1;
    ProjFile dir = (ProjFile)parent;
    if (!dir.isDirectory()) {
      return null;
    }
    String[] children = dir.list();
    // list() gives null when the directory cannot be read, and that is treated as having no
    // children.
    if (children == null) {
      return null;
    }
    String pathString = dir.getPath();

    // count only directories and project files
    for (int i = 0; i < children.length; i++) {
      ProjFile childFile =  new ProjFile(pathString, children[i]);
      if ( childFile.isFile() ) {
        if ( children[i].endsWith(m_projExt) ) {
          curIndex++; // Note: 0-based!!!
          if (curIndex == index) return childFile;
        }
      }
      else if ( childFile.isDirectory() ) {
        curIndex++;
        if (curIndex == index) return childFile;
      }
    }
    return null;
  }

  public int getChildCount(Object parent) {
    int count = 0;
    ProjFile dir = (ProjFile)parent;
    // Uses the same filter and order as getChild and getIndexOfChild, so the three agree while the
    // directory is unchanged. A non-directory counts 0.
    if (dir.isDirectory()) {
      String[] children = dir.list();
      if (children == null) {
        return count;
      }
      String pathString = dir.getPath();

      // count only directories and project files
      for (int i = 0; i < children.length; i++) {
        ProjFile childFile =  new ProjFile(pathString, children[i]);
        if ( childFile.isFile() ) {
          if ( children[i].endsWith(m_projExt) ) count++;
        }
        else if ( childFile.isDirectory() ) {
          count++;
        }
      }
    }
    return count;
  }

  public int getIndexOfChild(Object parent, Object child) {
    int count = -1;
    ProjFile dir = (ProjFile)parent;
    ProjFile searchFile = (ProjFile)child;
    String[] children = dir.list();
    if (children == null) {
      return -1;
    }
    String pathString = dir.getPath();
    // Matching is by name alone within the parent. A hidden or missing child gives -1.
    String searchString = searchFile.getName();
    // count only directories and project files
    for (int i = 0; i < children.length; i++) {
      ProjFile childFile =  new ProjFile(pathString, children[i]);
      if ( childFile.isFile() ) {
        if ( children[i].endsWith(m_projExt) ) {
          count++; // Note: 0-based!!!
          if (searchString.equals(children[i])) return count;
        }
      }
      else if ( childFile.isDirectory() ) {
        count++;
        if (searchString.equals(children[i])) return count;
      }
    }
    // if not found
    return -1;
  }

// Editing of node values is not supported, the change is only logged
  public void valueForPathChanged(TreePath path, Object newValue) {
    Debug.message(this, "value changed: " + path + " --> " + newValue);
  }

// --------------------------------------------------------------------

  protected void fireTreeStructureChanged(ProjFile file) {
    // The event path holds only the given node, so firing it for the root covers the whole tree.
    int count = m_treeModelListeners.size();

    TreeModelEvent e = new TreeModelEvent(this, new Object[] { file });
    for (int i = 0; i < count; i++) {
      TreeModelListener tml = (TreeModelListener)m_treeModelListeners.elementAt(i);
      tml.treeStructureChanged(e);
    }
  }

  public void addTreeModelListener(TreeModelListener l) {
    m_treeModelListeners.addElement(l);
  }

  public void removeTreeModelListener(TreeModelListener l) {
    m_treeModelListeners.removeElement(l);
  }
}
