package com.eg.main;

import com.eg.io.GeneralFileFilter;
import com.eg.utils.Debug;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 *  Default project implementation.
 */
public class DefaultProject implements Project
{
  /**
   *  Path holder.
   */
  private String currentPath = null;

  /**
   *  Filename holder.
   */
  private String currentName = null;

  /**
   *  Flag that indicates if the project has changed since last save.
   */
  private boolean hasChanged = false;

  /**
   *  All project change listeners must be stored in this vector.
   */
  Vector changeListeners = new Vector();


  /**
   *  Returns the accepted project file filter, accepting "prj" files.
   *
   *@return    File filter instance.
   */
  public GeneralFileFilter getFileFilter()
  {
    return new GeneralFileFilter( "prj", "Project Files" );
  }


  /**
   *  Returns true if the currently opened file has changed since it
   *  was loaded or last saved. Always false if no project is open.
   *
   *@return    True project has changed.
   */
  public boolean hasChanged()
  {
    // A project counts as open when either name or path is set. With both null it is never
    // reported as changed, whatever the flag holds.
    if (currentName == null && currentPath == null)
    {
      return false;
    }
    else
    {
      return hasChanged;
    }
  }


  /**
   *  Returns the pathname of the current open projec, or null if no project
   *  has been opened.
   *
   *@return    The project pathname.
   */
  public String getPathname()
  {
    return currentPath;
  }


  /**
   *  Returns the filename of the current open projec, or null if no project
   *  has been opened.
   *
   *@return    The project filename.
   */
  public String getFilename()
  {
    return currentName;
  }


  /**
   *  Registers a project change listener. When any action
   *  occurs the listener should be notified.
   *
   *@param  listener  Project change listener.
   */
  public void registerChangeListener(ProjectChangeListener listener)
  {
    changeListeners.addElement( listener );
  }


  /**
   *  Deregisters a project change listener. When any action
   *  occurs the listener should not be notified.
   *
   *@param  listener  Project change listener.
   */
  public void deregisterChangeListener(ProjectChangeListener listener)
  {
    changeListeners.removeElement( listener );
  }


  /**
   *  Notifies this project instance that changes were done to
   *  the file content.
   *
   *@param  changed  If true then a content change was done.
   */
  public void setChanged(boolean changed)
  {
    //only change things if project is loaded
    if( currentName != null || currentPath != null )
    {
      // Calls made while no project is open neither set the flag nor notify listeners.
      hasChanged = changed;
      dispatchChange( ProjectChangeListener.DATA_CHANGED );
    }
  }


  /**
   *  Creates new project using default name and path.
   *
   *@return    Null cast error message if the save/work was successful.
   */
  public String newProject()
  {
    return newProject( Project.DEFAULT_PATHNAME, Project.DEFAULT_FILENAME );
  }


  /**
   *  Creates new project with the given parameters.
   *
   *@param  pathname  Pathname of new project.
   *@param  filename  Filename of new projet.
   *@return           Null cast error message if the save/work was successful.
   */
  public String newProject(String pathname, String filename)
  {
    currentPath = pathname;
    currentName = filename;
    Debug.message( this, "Setting project path: " + currentPath );
    Debug.message( this, "Setting project name: " + currentName );
    // A new project starts as changed because it has never been saved; a loaded one starts
    // unchanged.
    hasChanged = true;
    dispatchChange( ProjectChangeListener.NEW_LOADED );
    return null;
  }


  /**
   *  Loads a project from the given file reference.
   *
   *@param  file  File reference to load from.
   *@return       Null cast error message if the save/work was successful.
   */
  public String loadProject(File file)
  {
    // A relative file is resolved against the working directory, so currentPath is always absolute
    // after loading.
    if( !file.isAbsolute() )
    {
      file = file.getAbsoluteFile();
    }
    currentPath = file.getPath();
    currentName = file.getName();
    Debug.message( this, "Setting project path: " + currentPath );
    Debug.message( this, "Setting project name: " + currentName );
    hasChanged = false;
    dispatchChange( ProjectChangeListener.NEW_LOADED );
    return null;
  }


  /**
   *  Closes the currently opened project.
   *
   *@return    Null cast error message if the save/work was successful.
   */
  public String closeProject()
  {
    // Closing with nothing open sends no event, so repeated closes notify only once.
    if( currentName != null || currentPath != null )
    {
      currentPath = null;
      currentName = null;
      Debug.message( this, "Setting project path: null" );
      Debug.message( this, "Setting project name: null" );
      hasChanged = false;
      dispatchChange( ProjectChangeListener.CURRENT_CLOSED );
    }
    return null;
  }


  /**
   *  Saves the currently opened project to disk.
   *
   *@return    Null cast error message if the save/work was successful.
   */
  public String saveProject()
  {
    // Unlike setChanged, this dispatches even when no project is open.
    hasChanged = false;
    dispatchChange( ProjectChangeListener.CURRENT_SAVED );
    return null;
  }


  /**
   *  Saves the currently opened project as another file using the given
   *  absolute file path reference.
   *
   *@param  afile  Absolute file pathname reference to save as.
   *@return        Null cast error message if the save/work was successful.
   */
  public String saveProjectAs(File afile)
  {
    if( !afile.isAbsolute() )
    {
      afile = afile.getAbsoluteFile();
    }
    currentPath = afile.getPath();
    currentName = afile.getName();
    Debug.message( this, "Setting project path: " + currentPath );
    Debug.message( this, "Setting project name: " + currentName );
    hasChanged = false;
    // Both flags arrive in one value, so listeners must test bits rather than compare for
    // equality.
    dispatchChange( ProjectChangeListener.CURRENT_SAVED | ProjectChangeListener.NAME_CHANGED );
    return null;
  }


  /**
   *  Notifies listeners that the project was deleted.
   *
   *@param  afile  Reference to the project file.
   *@return        Null cast error message if the save/work was successful.
   */
  public String deleteProject(File afile)
  {
    // Only notifies listeners. The current name and path stay set even when afile is the open
    // project.
    dispatchChange( ProjectChangeListener.A_PROJECT_DELETED );
    return null;
  }


  /**
   *  Renames the currently open project to another name using
   *  the given filename parameter. The current project filename
   *  is changed to the new filename, while its content remains
   *  the same.
   *
   *@param  afile     Reference to the existing file.
   *@param  filename  Filename of the new file.
   *@return           Null castr error message if the action was successful.
   */
  public String renameProject( File afile, String filename )
  {
    //needing to check if we are talking about the same files
    if( currentName != null )
    {
      // Only the file name is compared, ignoring case, so a same-named file in another directory
      // is also treated as the current project.
      if( currentName.equalsIgnoreCase(afile.getName()) )
      {
        Debug.message( this, "Changed current project filename" );
        currentName = filename;
        currentPath = new File( afile.getParent(), filename ).getPath();
      }
      else
      {
        Debug.message( this, "Changed different project filename than current" );
      }
    }
    // NAME_CHANGED is sent even when a different file was renamed or no project is open.
    dispatchChange( ProjectChangeListener.NAME_CHANGED );
    return null;
  }


  /**
   *  Prints the current project.
   *
   *@param  printDialog  If true the print dialog is used.
   *@return              Null castr error message if the action was successful.
   */
  public String printProject( boolean printDialog )
  {
    // With false nothing is printed and null is still returned.
    if( printDialog )
    {
      PrintDialog.print();
    }

    return null;
  }


  /**
   *  Dispatches the project change in a separate thread, so the
   *  event dispatching does not block the current thread.
   *
   *@param  change  Type of change that occured.
   */
  public void dispatchChange( final int change )
  {
    // Each change starts its own thread, so listeners run off the caller's thread and two quick
    // changes may arrive in either order. Swing work in a listener must be handed to the event
    // dispatch thread.
    new Thread()
    {
      public void run()
      {
        ProjectChangeListener nextListener = null;
        // Iterating a clone lets listeners register or deregister during delivery without
        // disturbing this pass.
        for( Enumeration e=((Vector)changeListeners.clone()).elements(); e.hasMoreElements(); )
        {
          nextListener = (ProjectChangeListener)e.nextElement();
          nextListener.projectChanged( DefaultProject.this, change);
        }
      }
    }.start();
  }
}
