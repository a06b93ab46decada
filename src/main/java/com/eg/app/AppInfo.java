package com.eg.app;

/**
 *
 * Application wide information, e.g. version strings.
 *
 */
public final class AppInfo {

  /** The manager for all sites projects. */
  public static SitesProject getProject() { return project; }

  /** The version and name of the monitor web application.
   */
  public static final String APP_NAME = "MonitorWeb v2.0";
  /** This list contains all modules available in the application, given
   *  by their class names.
   */
  public static final String[] MODULES = {
    "project.ProjectModule",
    "configure.ConfigureModule",
    "results.ResultsModule",
  };


  /** Holds the project and manages it. */
  private static final SitesProject project = new SitesProject();
}
