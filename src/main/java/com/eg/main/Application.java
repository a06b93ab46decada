package com.eg.main;

import com.eg.app.AppInfo;
import com.eg.app.AppOptions;
import com.eg.app.ProjOptions;
import com.eg.main.options.OptionsDialog;
import com.eg.main.options.OptionsInfo;
import com.eg.main.options.ThemeOptions;
import com.eg.main.reg.RegManager;
import com.eg.utils.Debug;
import com.eg.utils.Resource;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;

/**
 *  Main application class, will hold a reference to the main frame.
 */
public final class Application
{

  /**
   *  Application home directory path, extracted from user.dir system property value.
   */
  public final static String HOME = System.getProperty("user.dir") +
      System.getProperty("file.separator");

  /**
   *  Themes root directory path, related to the HOME directory.
   */
  public final static String THEMES_LOC = "data" +
      System.getProperty("file.separator") +
      "themes" + System.getProperty("file.separator");

  /**
   *  Options file index constant for the general options file.
   *
   *@see      #OPT_PROJECT
   */
  public final static int OPT_GENERAL = 0;

  /**
   *  Options file index constant for the project options file.
   *
   *@see      #OPT_GENERAL
   */
  public final static int OPT_PROJECT = 1;

  /**
   *  Cached instance of this application to prevent future allocations.
   */
  private static Application instance = null;

  /**
   *  Resource bundle of the application.
   */
  private static Resource resource =
      new Resource("resources.application");

  /**
   *  General application options.
   */
  private final static AppOptions opt_general = new AppOptions();

  /**
   *  Project related options.
   */
  private final static ProjOptions opt_project = new ProjOptions();

  /**
   *  Default smallest allowed window width for applications.
   */
  public final static int DEFAULT_WIDTH_0 = 640;

  /**
   *  Default smallest allowed window height for applications.
   */
  public final static int DEFAULT_HEIGHT_0 = 480;

  /**
   *  Default smaller window width for applications.
   */
  public final static int DEFAULT_WIDTH_1 = 800;

  /**
   *  Default smaller window height for applications.
   */
  public final static int DEFAULT_HEIGHT_1 = 600;

  /**
   *  Default largest allowed window width for applications.
   */
  public final static int DEFAULT_WIDTH_2 = 1024;

  /**
   *  Default largest allowed window height for applications.
   */
  public final static int DEFAULT_HEIGHT_2 = 768;

  /**
   *  Main undo manager instance
   */
  private UndoManager undoMngr = new UndoManager();

  /**
   *  Registration manager instance.
   */
  private RegManager regManager = new RegManager();

  /**
   *  Constructs an application with the given parameters.
   *  <p>
   *  Frame size and
   *  location and default project name and directory will be read
   *  from one of two (for different levels of generaility) properties files.
   *  <p>
   *  NOTE! this should be the only instance in which the application
   *  instance will be created. An exception will be thrown if more than
   *  one instance is created.
   *
   *@exception  Exception  If there was more than one instance created.
   */
  public Application() throws Exception
  {
    // The instance is set before the rest of construction runs. The splash runnables and
    // getInstance therefore see this object while it is still being built, and the field stays set
    // if a later step throws.
    if (instance != null)
    {
      throw new Exception( "Only one application instance per VM allowed!" );
    }
    instance = this;

    //create splash screen
    createSplashScreen();
    // The splash window was created synchronously just above, so this queued show always finds it.
    SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          Application.getInstance().showSplashScreen();
        }
      });

    //setting theme and look and feel (general option 0)
    String theme = opt_general.getStr(AppOptions.THEME);
    // A missing or empty theme option falls back to the default. Both branches apply a theme
    // before the main frame is created.
    if (theme == null || theme.length() == 0)
    {
      if( Debug.enabled() )
      {
        Debug.message( this, "Using default theme" );
      }
      theme = "kunststoff";
      ThemeOptions.setCurrentTheme( theme );
    }
    else
    {
      if( Debug.enabled() )
      {
        Debug.message( this, "Setting theme to " + theme );
      }
      ThemeOptions.setCurrentTheme( theme );
    }
    Debug.message( this, "Theme set aok" );


    Debug.message( this, "Creating main frame" );
    //create application frame and set initial attributes
    //general options 1..4 hold window x, y, width and height
    Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
    int x = opt_general.getInt(AppOptions.WINDOW_X);
    int y = opt_general.getInt(AppOptions.WINDOW_Y);
    int h = opt_general.getInt(AppOptions.WINDOW_HEIGHT);
    // A stored bound outside the current screen triggers the defaults below. This covers an origin
    // off screen, or a width or height that is zero, negative or larger than the screen.
    int w = opt_general.getInt(AppOptions.WINDOW_WIDTH);

    //use default on file error
    if (x < 0 || x >= screenDimension.width ||
        y < 0 || y >= screenDimension.height ||
        w <= 0 || w > screenDimension.width ||
        h <= 0 || h > screenDimension.height)
    {
      if( Debug.enabled() )
      {
        Debug.message( this, "Using default window size & location" );
      }
      //get largest possible size based on the default values
      Dimension size = null;
      Dimension sizeAvail = Toolkit.getDefaultToolkit().getScreenSize();
      // Picks the largest default size strictly smaller than the screen in both dimensions.
      // Because the comparisons are strict, a 1024x768 screen gets 800x600.
      if (sizeAvail.width > Application.DEFAULT_WIDTH_2 &&
          sizeAvail.height > Application.DEFAULT_HEIGHT_2)
      {
        size = new Dimension(Application.DEFAULT_WIDTH_2, Application.DEFAULT_HEIGHT_2);
      }
      else
      {
        if (sizeAvail.width > Application.DEFAULT_WIDTH_1 &&
            sizeAvail.height > Application.DEFAULT_HEIGHT_1)
        {
          size = new Dimension(Application.DEFAULT_WIDTH_1, Application.DEFAULT_HEIGHT_1);
        }
        else
        {
          size = new Dimension(Application.DEFAULT_WIDTH_0, Application.DEFAULT_HEIGHT_0);
        }
      }
      //make sure the screen coordinates are proper
      w = size.width > screenDimension.width ? screenDimension.width : size.width;
      h = size.height > screenDimension.height ? screenDimension.height : size.height;
      // Centres the chosen default size, not the clamped w and h. For example, a 1280x1024 screen
      // with 1024x768 gives x = 128 and y = 128.
      x = (screenDimension.width - size.width) / 2;
      y = (screenDimension.height - size.height) / 2;

      opt_general.setInt(AppOptions.WINDOW_X,x);
      opt_general.setInt(AppOptions.WINDOW_Y,y);
      opt_general.setInt(AppOptions.WINDOW_WIDTH,w);
      opt_general.setInt(AppOptions.WINDOW_HEIGHT,h);
      // Writing the defaults back means the next start reads valid bounds and skips this branch.
      opt_general.save();
    }

    AppFrame frm = new AppFrame();
    Debug.message( this, "Frame created now initializing" );
    if( Debug.enabled() )
    {
      Debug.message( this, "Setting window X:" + x + " Y:" + y +
                     " W:" + w + " H:" + h );
    }
    //set location
    frm.setLocation(x, y);

    //setting project change listeners
    new ProjectChangeHandler( AppInfo.getProject() );

    frm.appendMessage( resource.getString("Messages.start") );

    //loading last project or creating new one
    boolean needNewProject = false;

    //project option 3 holds the last project path
    String lastProjPathname = opt_project.getStr(ProjOptions.LAST_PROJECT);
    if( lastProjPathname != null && lastProjPathname.length()>0 )
    {
      Debug.message( this, "Loading previous project: " + lastProjPathname );
      File lastProjFile = new File( lastProjPathname );
      // loadProject returns null on success and a message on failure. On failure the remembered
      // path is cleared and saved, so the same project is not retried at the next start, and a new
      // project is created instead.
      String error = AppInfo.getProject().loadProject( lastProjFile );
      if( error != null )
      {
        opt_project.setStr(ProjOptions.LAST_PROJECT, "");
        opt_project.save();
        needNewProject = true;
      }
      else
        AppFrame.getInstance().appendMessage( resource.getString("Messages.open_file") +
            lastProjPathname );
      error = null;
      System.gc();
    }
    else
      needNewProject = true;

    //creating new project
    if( needNewProject )
    {
      AppInfo.getProject().newProject();
      frm.appendMessage( resource.getString("Messages.new_project") +
                         AppInfo.getProject().getFilename() );
    }

    //updating title
    AppFrame.getInstance().setTitle( AppInfo.getProject().getFilename() );

    // pack lays out the components first, then setSize replaces the packed size with the stored or
    // default one. Content view areas are reset only after the final size is set.
    frm.pack();
    frm.setSize(w, h);
    frm.resetContentViewAreas();
    if (opt_general.getBool(AppOptions.START_MINIMIZED))
    {
      frm.setExtendedState(JFrame.ICONIFIED);
    }
    frm.setVisible(true);

    // Attached after the initial placement. From here on every move or resize writes the window
    // bounds back to the general options file.
    frm.addComponentListener(new FrameChangeListener(this));
    frm.addWindowStateListener(new WindowChangeListener());

    // Queued after the show request from the start of the constructor, and the event queue keeps
    // that order, so hiding always follows showing.
    SwingUtilities.invokeLater( new Runnable()
      {
        public void run()
        {
          Application.getInstance().hideSplashScreen();
        }
      });

    if (!regManager.isRegistered())
    {
      regManager.showRegDialog(true);
    }
  }


  /**
   *  Returns the related resource of this application.
   *
   *@return    The resource value
   */
  public static Resource getResource()
  {
    return resource;
  }


  /**
   *  Returns the options object with the specified index.
   *
   *@param  whichone  Index of the object.
   *@return           The options value
   *@see              #OPT_GENERAL
   *@see              #OPT_PROJECT
   */
  public static OptionsInfo getOptions(int whichone)
  {
    // Any index other than OPT_PROJECT, including out-of-range values, returns the general
    // options.
    switch (whichone)
    {
      case OPT_PROJECT: return opt_project;
      default: //same as case 0
        return opt_general;
    }
  }


  /**
   *  Returns a cached reference to the only main application instance.
   *
   *@return    Value of the only application instance.
   */
  public static Application getInstance()
  {
    return instance;
  }


  /**
   *  Returns the main frame of this application.
   *
   *@return    Value of the static AppFrame instance.
   */
  public JFrame getFrame()
  {
    return AppFrame.getInstance();
  }


  /**
   *  Returns the main and only undo manager for the entire application.
   *
   *@return    Value of the main undo manager instance.
   */
  public UndoManager getUndoManager()
  {
    return undoMngr;
  }


  /**
   *  Disposes of all undos in the underlying undo manager.
   */
  public void purgeUndos()
  {
    // After the edits are discarded, the undo and redo actions are refreshed so they reflect the
    // emptied history.
    if (undoMngr != null)
    {
      undoMngr.discardAllEdits();
      AppFrame.getInstance().getUndoAction().updateUndoState();
      AppFrame.getInstance().getRedoAction().updateRedoState();
    }
  }


  /**
   *  Returns a new undoable edit listener instance to be associated
   *  with undoable edit producing components.
   *
   *@return    A new instance of an undoable edit listener.
   */
  public UndoableEditListener getUndoListener()
  {
    return new AppUndoableEditListener();
  }


  /**
   *  Returns the last selected path from any file chooser dialog.
   *  If no path has been set, then the return value will be null.
   *
   *@return    The selectedPath value
   */
  public String getSelectedPath()
  {
    return selectedPath;
  }


  /**
   *  Returns a cached instance of a register manager.
   *
   *@return    The regManager value
   */
  public RegManager getRegManager()
  {
    return regManager;
  }


  /**
   *  Updates the component tree ui for the application.
   */
  public void initComponentTreeUI()
  {
    // Does nothing until the main frame exists.
    if (AppFrame.getInstance() == null)
    {
      return;
    }

    SwingUtilities.updateComponentTreeUI(AppFrame.getInstance());

    //update ui for submenus ads well
    ModuleFactory moduleFactory = AppFrame.getInstance().getModuleFactory();
    Module module = null;
    // The factory creates any module not yet loaded. A module that fails to load comes back as
    // null and is skipped.
    for (int i = 0; i < AppInfo.MODULES.length; i++)
    {
      module = moduleFactory.get(AppInfo.MODULES[i]);
      if (module != null)
      {
        module.updateComponentTreeUI();
      }
    }

    AppFrame.getInstance().resetContentViewAreas();
    OptionsDialog.updateComponentTreeUI();
  }


  /**
   *  Creates an ImageIcon from a file contained in the application
   *  jar archive.
   *
   *@param  name  Name of the file
   *@return       Value of the ImageIcon.
   */
  public ImageIcon createImageIcon(String name)
  {
    // The leading slash makes the path absolute on the class path instead of relative to this
    // class's package.
    String path = "/resources/images/" + name;
    return new ImageIcon(getClass().getResource(path));
  }

  private JWindow splashScreen = null;
  private JLabel splashLabel = null;

  private void createSplashScreen()
  {
    ImageIcon ii = createImageIcon("Splash.jpg");
    splashLabel = new JLabel(ii);
    splashScreen = new JWindow();
    splashScreen.getContentPane().add(splashLabel);
    splashScreen.pack();

    Dimension screenSize =
      Toolkit.getDefaultToolkit().getScreenSize();
    // Centres the packed splash window on the screen.
    splashScreen.setLocation(screenSize.width/2 - splashScreen.getSize().width/2,
                             screenSize.height/2 - splashScreen.getSize().height/2);
  }

  public void showSplashScreen()
  {
    splashScreen.show();
  }

  public void hideSplashScreen()
  {
    // References are dropped so the splash image can be collected. showSplashScreen cannot be used
    // after this.
    splashScreen.setVisible(false);
    splashScreen = null;
    splashLabel = null;
  }


  /**
   * Main program entry.
   *
   * @param args Command line arguments.
   */
  public static void main(String [] args)
  {
    try
    {
      // -lang takes the next argument as language_country, so "de_AT" gives language "de" and
      // country "AT". A value without an underscore is ignored, as is any unrecognised argument.
      for( int i=0; i<args.length; i++ )
      {
        if( args[i].equals( "-debug" ) )
        {
          Debug.setEnabled( true );
        }
        else if( args[i].equals( "-lang" ) && (i+1)<args.length )
        {
          i++;
          if( args[i].indexOf('_')>-1 )
          {
            String language = args[i].substring( 0, args[i].indexOf('_') );
            String country = args[i].substring( args[i].indexOf('_')+1, args[i].length() );
            if( language != null && country != null )
            {
              Debug.message( null, "Setting locale language=" + language + " country=" + country );
              Resource.setLocale( language, country );
              // The bundle is recreated because the static one was created during class
              // initialisation, before the locale was set.
              resource = new Resource( "resources.application" );
            }
          }
        }
      }

      new Application();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }


  /**
   *  Undoable edit listener feeding the main undo manager.
   */
  private class AppUndoableEditListener implements UndoableEditListener
  {
    /**
     *  Adds the new edit to the undo manager whenever an edit happens.
     *
     *@param  evt
     */
    public synchronized void undoableEditHappened(UndoableEditEvent evt)
    {
      // The synchronized modifier locks only this listener object. getUndoListener returns a new
      // one per call, so edits arriving through different listeners are not serialised against
      // each other.
      undoMngr.addEdit(evt.getEdit());
      AppFrame.getInstance().getUndoAction().updateUndoState();
      AppFrame.getInstance().getRedoAction().updateRedoState();
    }
  }


  /**
   *  Sets the last selected path from any file chooser dialog.
   *
   *@param  aSelectedPath  The new selectedPath value
   */
  public void setSelectedPath(String aSelectedPath)
  {
    selectedPath = aSelectedPath;
  }



  /**
   *  Change listener which is invoked when the state of the main
   *  window changes.
   */
  private class WindowChangeListener implements WindowStateListener
  {
    /**
     *  Called when a window has changed state. i.e. maximized
     *  or restored.
     *
     *@param  e  Window event.
     */
    public void windowStateChanged(WindowEvent e)
    {
      AppFrame.getInstance().resetContentViewAreas();
    }
  }


  /**
   *  Internal class to handle the behaviour of the main window.
   *  Whenever the window is moved or resized, this listener
   *  will be invoked.
   */
  private static class FrameChangeListener
      extends ComponentAdapter
  {
    /**
     *  Application reference.
     */
    private final Application application;


    /**
     *  Constructs this listener and stores the application reference.
     *
     *@param  application  Application reference value.
     */
    private FrameChangeListener(Application application)
    {
      this.application = application;
    }


    /**
     *  Reacts on main window event when the window was resized.
     *  The request is forwarded to the <code>resaveSettings</code> method.
     *
     *@param  event  Component event reference.
     *@see           #resaveSettings(ComponentEvent)
     */
    public void componentResized(ComponentEvent event)
    {
      resaveSettings(event);
    }


    /**
     *  Reacts on main window event when the window was moved.
     *  The request is forwarded to the <code>resaveSettings</code> method.
     *
     *@param  evt  Component event reference.
     *@see         #resaveSettings(ComponentEvent)
     */
    public void componentMoved(ComponentEvent evt)
    {
      resaveSettings(evt);
    }


    /**
     *  Resaves the options associated with the state of the main window.
     *  It obtains the options from the related options file and updates
     *  the applicable values of it. The updated information is then saved
     *  into the options file.
     *
     *@param  event  Component event reference.
     */
    private void resaveSettings(ComponentEvent event)
    {
      // The cast holds because OPT_GENERAL always maps to the AppOptions instance.
      AppOptions options = (AppOptions)Application.getOptions(OPT_GENERAL);
      //frame has been moved or resized
      int x = event.getComponent().getX();
      int y = event.getComponent().getY();
      int w = event.getComponent().getWidth();
      int h = event.getComponent().getHeight();
      //ignore invalid sizes and positions
      if( w <= 0 || h <= 0 || x < 0 || y < 0 )
      {
        // Bounds with an empty size or a negative origin are not saved, matching the startup check
        // that would reject them. A window moved partly past the left or top edge keeps its last
        // stored position.
        return;
      }
      if( Debug.enabled() )
      {
        Debug.message(this, "Set X to " + x);
        Debug.message(this, "Set Y to " + y);
        Debug.message(this, "Set Width to " + w);
        Debug.message(this, "Set Height to " + h);
      }
      options.setInt(AppOptions.WINDOW_X, x);
      options.setInt(AppOptions.WINDOW_Y, y);
      options.setInt(AppOptions.WINDOW_WIDTH, w);
      options.setInt(AppOptions.WINDOW_HEIGHT, h );
      options.save();

      AppFrame.getInstance().resetContentViewAreas();
    }
  }


  /**
   *  Last selected path from any file chooser dialog.
   */
  private String selectedPath = null;
}
