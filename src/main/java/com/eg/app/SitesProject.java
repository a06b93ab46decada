package com.eg.app;

import com.eg.io.GeneralFileFilter;
import com.eg.main.AppFrame;
import com.eg.main.Application;
import com.eg.main.DefaultProject;
import com.eg.utils.Debug;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Observable;
import java.util.Observer;

/**
 * Implementation of DefaultProject to manage all the operations that are valid for projects
 * in the Monitor application including implementation of the following:
 *
 * newProject
 * loadProject
 * closeProject
 * saveProject
 * saveProjectAs
 * deleteProject
 * renameProject
 * printProject
 */
public class SitesProject extends DefaultProject implements Observer
{
//- Constants --------------------------------------------------------------
  public static final String DEFAULT_NAME="Project"; //Base name for new projects
  public static final String DEFAULT_EXT=".xml"; //Extension for all project files in this app

//- Behaviour Methods ------------------------------------------------------
  /**
   * Specific implementation to return the file filter for this object instance.
   */
  public GeneralFileFilter getFileFilter()
  {
    return new GeneralFileFilter("xml", "Monitor Web Project Files");
  }
  /**
   * Returns the current model instance.
   */
  public SitesModel getModel()
  {
    return model;
  }

  /**
   * Specific implementation of Project.newProject() to handle the creation
   * of a new Resource for the application in memory, without displaying the
   * project dialog.
   *
   * @return String with a null if successfully ran, or an error message.
   */
  public String newProject()
  {
    return newProject(false);
  }

  /**
   * Creates a new project with a generated, not yet used file name.
   *
   * @param showGui boolean flag indicating that the specialized project dialog
   *        should be displayed to edit the project name and settings.
   *
   * @return String with a null if successfully ran, or an error message.
   */
  public String newProject(boolean showGui)
  {
    // Runs first, so the current model is dropped even if creation later fails or is cancelled.
    closeProject(); //Free memory
    int c=1;

    ProjOptions projOpt=(ProjOptions)Application.getInstance().getOptions(Application.OPT_PROJECT);

    String homePath=Application.HOME;

    // Project files live under Application.HOME plus the configured projects path.
    String projPath=homePath+projOpt.getStr(ProjOptions.PROJECTS_PATH) +
                    System.getProperty("file.separator");
    Debug.message(this, "Using project path: " + projPath);
    String fileName=null;
    do
    { //Calculate a correct number that is otherwise not being used
      // The names tried are Project1.xml up to Project100.xml; when all exist an error is
      // returned.
      if (c>100)
      {
        return "ERROR: Failed to create a new project file!";
      }
      fileName=DEFAULT_NAME + (c++);
      fileName+=DEFAULT_EXT;
      Debug.message(this, "Checking new possible name: " + fileName);
    } while ((new File(projPath + fileName)).exists());

    ProjOptions appOpt=(ProjOptions)Application.getInstance().getOptions(Application.OPT_PROJECT);
    long rowDelay=appOpt.getLong(ProjOptions.DELAY_BETWEEN_SITES);
    long setDelay=appOpt.getLong(ProjOptions.DELAY_BETWEEN_SETS);

    // The new model stays local until the dialog is accepted, so a cancel leaves no model open.
    SitesModel tempModel=new SitesModel(null, rowDelay, setDelay);

    if (showGui) {
      ProjectInfoDialog projDialog=new ProjectInfoDialog(AppFrame.getInstance(), true, 
                                                         fileName, tempModel, true);
      projDialog.show(); //This call blocks until the dialog is closed
      fileName=projDialog.getProjectName();

      // An empty name is read as cancel; the previous project was already closed above.
      if (fileName.length()==0)
      { //User most likely pressed cancel
        projDialog=null;
        System.gc();
        return Application.getResource().getString("NoProjectOpen.warning");
      }
      projDialog=null;
    }

    //Now own reference the model
    model=tempModel; //Assign proper model
    // Registering here makes every model change flag the project as changed.
    model.addObserver(this);
    tempModel=null;
    System.gc();

    // No file is written here; only the path and name are recorded.
    super.newProject(projPath + fileName, fileName); //Sets pathname
    return null;
  }

  /**
   * Loads the XML encoded project data from a file and passes it to a new
   * SitesModel for parsing.
   *
   * @param target Pointer points to the name/pathname of this existing project.
   * @return String with a null if successfully ran, or an error message.
   */
  public String loadProject(File target)
  {
    String errMsg=null;
    try
    {
      // A missing or zero-length file gives an error without calling super.loadProject.
      if (target!=null && target.exists() && target.length()>0)
      {
        String line=null;
        StringBuffer buf=new StringBuffer(500);
        //Load XML data and pass on to the Model for parsing
        try (BufferedReader br=new BufferedReader(new FileReader(target)))
        {
          // readLine drops line breaks, so lines are joined with nothing between them.
          while ((line=br.readLine())!=null) { buf.append(line); }
        }
        ProjOptions projOpt=(ProjOptions)Application.getInstance().getOptions(Application.OPT_PROJECT);
        long rowDelay=projOpt.getLong(ProjOptions.DELAY_BETWEEN_SITES);
        long setDelay=projOpt.getLong(ProjOptions.DELAY_BETWEEN_SETS);
        // Parse errors are handled inside SitesModel, so malformed XML still yields a model and no
        // error here. A read failure leaves the previous model in place.
        model=new SitesModel(buf.toString().trim(), rowDelay, setDelay);
        model.addObserver(this);
        line=null;
        System.gc();
      }
      else
      {
        errMsg="ERROR: Invalid or empty project file";
      }
    }
    catch (Exception e)
    {
      errMsg="ERROR: While loading and parsing project file";
      e.printStackTrace();
    }

    if (errMsg==null) { super.loadProject(target); }
    return errMsg;
  }


  /**
   * Releases the current data model and closes the project in the base class.
   *
   * @return String result of the base class closeProject().
   */
  public String closeProject()
  {
    // Once this is null, update() ignores later model events.
    model=null;
    return super.closeProject();
  }

  /**
   * Saves this models state under the current project file name.
   *
   * @return String with an null if successfull, or a String with an error message.
   */
  public String saveProject()
  { //QUESTION: If there's no name, maybe this call should return to SaveAs?
    File f=null;
    String errMsg=null;
    if (getPathname()==null)
    {
      errMsg="ERROR: No project file name defined!";
    }
    else
    {
      f=new File(getPathname());
      errMsg=saveProjectFile(f);
      f=null;
      System.gc();
    }
    // Base-class state is updated only after the file was written.
    if (errMsg==null) { super.saveProject(); } //Update name and flags
    return errMsg;
  }

  /**
   * Snapshots this models state to a specified named file.
   *
   * @param f Pointer points to the name/pathname of this existing or new file.
   * @return String with a null if successfully ran, or an error message.
   */
  public String saveProjectAs(File f)
  {
    String errMsg=saveProjectFile(f);
    if (errMsg==null) { super.saveProjectAs(f); }
    return errMsg;
  }

  /**
   * Deletes the specified project from disk.
   *
   * @return String with a null if successfully ran, or an error message.
   */
  public String deleteProject(File f)
  {
    String errMsg=null;
    try
    {
      // A failed delete returns at once and skips super.deleteProject.
      if (!f.delete()) { return "ERROR: Failed to delete " + f.getPath(); }
      // Path strings are compared exactly, so a relative path does not match an absolute pathname.
      if (getPathname()!=null && getPathname().equals(f.getPath()))
      { //If the file being deleted is the currently open one, close it
        closeProject();
      }
    }
    catch (Exception e)
    {
      errMsg="ERROR: Failed to delete " + f.getPath();
      e.printStackTrace();
    }
    if (errMsg==null) { super.deleteProject(f); }
    return errMsg;
  }

  /**
   * Renames the original project file to the newly requested name.
   *
   * @param file File object of the file to be renamed.
   * @param newName String representing the new name of the file.
   */
  public String renameProject(File file, String newName)
  {
    try
    { //Make sure we have the absolute value of the fie name passed
      // Made absolute so getParent() is not null for a bare file name.
      if (!file.isAbsolute()) { file=file.getAbsoluteFile(); }

      File newFile=new File(file.getParent() + File.separatorChar + newName);
      Debug.message(this, "Renaming " + file.getName() + " to " + newFile);
      // On failure the base-class name and flags stay unchanged.
      if (!file.renameTo(newFile)) { return "ERROR: Failed to rename " + file.getPath(); }
      newFile=null;
      System.gc();
    }
    catch (Exception e) 
    { 
      return e.toString();
    }
    return super.renameProject(file, newName); //Change project name and flags
  }

  /**
   * Specific implementation of base class to send the model's contents to be printed.
   *
   * @param printSaved boolean Flag to indicate whether to print the saved
   *        (disk based) copy (false), or the current state implemented in the
   *        object (true).
   * @return String with a null if successfully ran, or an error message.
   */
  public String printProject(boolean printSaved)
  {
    return super.printProject(printSaved);
  }

//- Callback/Observable Methods --------------------------------------------
  /**
   * Callback method to detect changes in the model and flag the project as changed.
   *
   * @param observed Object that was updated/changed.
   * @param arg Object pointing to the appropriate data changed, null may be
   *        treated as a generic event.
   */
  public void update(Observable observed, Object arg)
  {
    Debug.message(this, "SitesProject: Model update/changed called");
    // Guards against events arriving after closeProject released the model.
    if (model!=null) { super.setChanged(true); }
  }

//- Misc Methods -----------------------------------------------------------
  /**
   * Writes the model's XML to the given file.
   *
   * @return String with a null if successfully ran, or an error message.
   */
  private String saveProjectFile(File f)
  {
    String errMsg=null;
    if (model==null)
    {
      errMsg="ERROR: No data to save!";
    }
    else
    {
      // FileWriter replaces any existing content; exceptions thrown by toXML are caught here too.
      try (BufferedWriter bw=new BufferedWriter(new FileWriter(f)))
      {
        bw.write(model.toXML());
        System.gc();
      }
      catch (Exception e)
      {
        errMsg="ERROR: Failed while trying to save " + f.getPath();
        e.printStackTrace();
      }
    }
    return errMsg;
  }

//- Member Variables -------------------------------------------------------
  SitesModel model=null;
}
