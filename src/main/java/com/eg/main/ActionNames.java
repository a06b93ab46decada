package com.eg.main;

/**
 *  Action keys interface, defines all allowed actions in the application.
 *  The class of an action related to this key name should be the same
 *  as the value.
 */
public interface ActionNames 
{

  /**
   *  Creates a new empty file
   */
  public static final String A_NEWFILE = "actions.NewFile";


  /**
   * Each value, prefixed with the path given to ActionFactory, must name a CommandAdapter class.
   * Values also serve as cache keys, so two constants must never share a value. Renaming an action
   * class means changing its constant here.
   */
  public static final String A_OPENFILE = "actions.OpenFile";


  public static final String A_CLOSEFILE = "actions.CloseFile";


  public static final String A_SAVEFILE = "actions.SaveFile";


  public static final String A_SAVEASFILE = "actions.SaveAsFile";


  public static final String A_RENAMEFILE = "actions.RenameFile";


  public static final String A_DELETEFILE = "actions.DeleteFile";


  public static final String A_PRINTPREVIEW = "actions.PrintPreview";


  public static final String A_PRINTFILE = "actions.PrintFile";


  public static final String A_EXIT = "actions.Exit";


  public static final String A_UNDO = "actions.Undo";


  public final static String A_REDO = "actions.Redo";


  public final static String A_FIND = "actions.Find";


  public final static String A_FINDNEXT = "actions.FindNext";


  public final static String A_REPLACE = "actions.Replace";


  public final static String A_VIEWTOOLBAR = "actions.ViewToolbar";


  public final static String A_VIEWSTATUSBAR = "actions.ViewStatusbar";


  public final static String A_VIEWNAVIGATOR = "actions.ViewNavigator";


  public final static String A_VIEWMESSAGES = "actions.ViewMessages";


  public final static String A_REFRESHVIEW = "actions.RefreshView";


  public final static String A_VIEWFULLSCREEN = "actions.ViewFullscreen";


  public final static String A_OPTIONS = "actions.Options";


  /**
   *  Saves the text from the log view into a file
   */
  public final static String A_SAVELOG = "actions.SaveLog";


  /**
   *  Deletes all text from the log view
   */
  public final static String A_CLEARLOG = "actions.ClearLog";


  public final static String A_HELP = "actions.Help";


  public final static String A_SUBJECTHELP = "actions.SubjectHelp";


  public final static String A_ABOUT = "actions.About";


  public final static String A_REGISTER = "actions.Register";
}
