package com.eg.main;

import com.eg.io.GeneralFileFilter;

import java.io.File;

/**
 * Interface to be implemented by all projects.
 * 
 */

public interface Project {

	/**
	 * @return custom file filter, used in load/save/delete dialogs.
	 *         May return null for "accept all"
	 */

	GeneralFileFilter getFileFilter();

	/**
	 * @return whether or not the project has changed.  This should be used
	 *         before deleting or renaming a project, to make sure it is
	 *         saved before doing so.
	 */

	boolean hasChanged();

	/**
	 * @return complete name-and-path of the project, only if it has been
	 *         initialised previously by calling "newProject()", or
	 *         "loadProject(filename)", otherwise, it returns null.
	 */

	String getPathname();

	/**
	 * @return name only (no path) of the project, only if it has been
	 *         initialised previously by calling "newProject()", or
	 *         "loadProject(filename)", otherwise, it returns null.
	 */

	String getFilename();

	/**
	 * Registers "listener" only if it isn't already registered.
	 *
	 * @param listener the listener to be added
	 */

	void registerChangeListener(ProjectChangeListener listener);

	/**
	 * Deregisters "listener" only if previously registered.
	 *
	 * @param listener the listener to be removed
	 */

	void deregisterChangeListener(ProjectChangeListener listener);

	/**
	 * Alerts the system to the fact that the project has changed.
	 *
	 * @param status whether or not the project has changed
	 */

	void setChanged(boolean status);

	// Methods for handling the project file

	/**
	 * Creates a new (unsaved) project.  This is available to be called
	 * by third-party software willing to implement project handling
	 * functionality.
	 *
	 * @return the string of a proper Exception/Error descriptive message
	 *         (if any), or else null
	 */

	String newProject();

	/**
	 * Loads an existing project "file" and notifies all ProjectChangeListener's 
	 * of the fact by calling method projectChanged(this).  This is available to
	 * be called by third-party software willing to implement project
	 * handling functionality.
	 *
	 * @param file the file to be loaded
	 * @return the string of a proper Exception/Error descriptive message
	 *         (if any), or else null
	 */

	String loadProject(File file);

	/**
	 * Closes (without saving) the currently loaded project and notifies all
	 * ProjectChangeListener's of the fact by calling method projectChanged(this).
	 * This is available to be called by third-party software willing to
	 * implement project handling functionality.
	 *
	 * @return the string of a proper Exception/Error descriptive message
	 *         (if any), or else null
	 */

	String closeProject();

	/**
	 * Saves the currently loaded project to its underlying "file" and notifies all
	 * ProjectChangeListener's of the fact by calling method projectChanged(this).
	 * This is available to be called by third-party software willing to
	 * implement project handling functionality.
	 *
	 * @return the string of a proper Exception/Error descriptive message
	 *         (if any), or else null
	 */

	String saveProject();

	/**
	 * Saves the currently loaded project as "file" (and updates the underlying
	 * "file" reference) and notifies all ProjectChangeListener's of the fact 
	 * by calling method projectChanged(this).  This is available to be called
	 * by third-party software willing to implement project handling functionality.
	 *
	 * @param file the file location to save the project to
	 * @return the string of a proper Exception/Error descriptive message
     *         (if any), or else null
	 */

	String saveProjectAs(File file);

	/**
	 * Deletes project "file" and notifies all ProjectChangeListener's of the
	 * fact by calling method projectChanged(this).  This is available to
	 * be called by third-party software willing to implement project
	 * handling functionality.
	 *
	 * @param file the file to be deleted
	 * @return the string of a proper Exception/Error descriptive message
	 *         (if any), or else null
	 */

	String deleteProject(File file);

	/**
	 * Renames project "file" and notifies all ProjectChangeListener's of the
	 * fact by calling method projectChanged(this).  This is available to
	 * be called by third-party software willing to implement project
	 * handling functionality.
	 *
	 * @param file the file to be renamed (moved/replaced)
	 * @param newName the file's new name
	 * @return the string of a proper Exception/Error descriptive message
	 *         (if any), or else null
	 */

	String renameProject(File file, String newName);

	/**
	 * Prints the current document and notifies all ProjectChangeListener's
	 * of the fact by calling method projectChanged(this).  Printing can be
	 * done either to a printer-friendly format, or to another format according
	 * to the application's requirements.  This is available to be called by
	 * third-party software willing to implement project handling functionality.
	 *
	 * @param preview "true" if preview is wanted
	 * @return the string of a proper Exception/Error descriptive message
	 *         (if any), or else null
	 */

	String printProject(boolean preview);

	// Other data fields & constants

	// The defaults that should be used when unspecified
	String DEFAULT_FILENAME = "unnamed.prj"; // Default project name
	/**
	 * Interface fields are implicitly static and final, so this value is computed once, when the
	 * interface is first initialised. The concatenation adds no separator between HOME and
	 * "projects", so HOME must end with one. For example, a HOME of "/opt/app/" with "/" as
	 * file.separator gives "/opt/app/projects/unnamed.prj". A HOME without the trailing separator
	 * would give "/opt/appprojects/unnamed.prj". Changing DEFAULT_FILENAME changes this path as
	 * well.
	 */
	String DEFAULT_PATHNAME = Application.HOME + "projects" + 
        System.getProperty("file.separator") + DEFAULT_FILENAME;

}
