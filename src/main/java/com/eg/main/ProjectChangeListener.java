package com.eg.main;

/**
 * Interface to be implemented by all of the graphical user interface
 * elements which may be interested in changes in the basic project
 * being modelled and manipulated by the program
 *
 */

public interface ProjectChangeListener {

	/**
	 * This gets called to alert Listeners when a previously "new" project
	 * has been loaded, so that the appropriate updates can be made.
	 */

	public static final int NEW_LOADED = 1;

	/**
	 * This gets called to alert Listeners when a previously existing
	 * project has been modified and saved, so that the appropriate
	 * updates can be made.
	 */

	public static final int CURRENT_SAVED = 2;

	/**
	 * This gets called when the scope of the project changes; the previous
	 * project has been closed.
	 */

	public static final int CURRENT_CLOSED = 4;

	/**
	 * This gets called to alert Listeners when a (possibly) previously
	 * existing project has been deleted.
	 */

	public static final int A_PROJECT_DELETED = 8;

	/**
	 * This gets called to alert Listeners when a (possibly) previously
	 * existing project has been renamed.
	 */

	public static final int NAME_CHANGED = 16;

	/**
	 * This gets called to alert Listeners when some data fields or some
	 * "property" of the current project have been modified, so that the
	 * appropriate updates can be made.
	 */

	public static final int DATA_CHANGED = 32;

	/*
	 * Methods required by the interface
	 */

	/**
	 * @param project the object that has changed
	 * @param change the property of the project that has changed
	 */

	public void projectChanged(final Project project, final int change);

}
