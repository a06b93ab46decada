package com.eg.main;

import com.eg.main.options.OptionsTab;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 *  Base module implementation with empty defaults.
 */
public abstract class AbstractModule
    implements Module
{
    /**
     *  Name of the module
     */
    private String moduleName = null;


    /**
     *  Default constructor not allowed.
     */
    private AbstractModule()
    {
    }


    /**
     *  Constructor for the AbstractModule object
     *
     *@param  moduleName  Name of the module this module represents.
     */
    public AbstractModule( String moduleName )
    {
        // The name is the only state this base class keeps; getName returns it unchanged, so a
        // null passed here comes back as null.
        this.moduleName = moduleName;
    }


    /**
     *  Returns the ID of this module.
     *
     *@return    The name value
     */
    public String getName()
    {
        return moduleName;
    }


    /**
     *  Returns the display name for the module.
     *
     *@return    The displayName value
     *@see       Module#getDisplayName()
     */
    public String getDisplayName()
    {
        // This and the other getters below return null until a subclass overrides them, so callers
        // must handle null for every one of them.
        return null;
    }


    /**
     *  Returnts the display tooltip text for the module.
     *
     *@return    The displayTootip value
     *@see       Module#getDisplayTooltip()
     */
    public String getDisplayTooltip()
    {
        return null;
    }


    /**
     *  Gets the subjectHelpUrl attribute of the AbstractModule object
     *
     *@return    The subjectHelpUrl value
     */
    public String getSubjectHelpUrl()
    {
        return null;
    }


    /**
     *  Returns the options tab panel instance with options related
     *  to this module.
     *
     *@return    The optionsPanel value
     *@see       Module#getOptionsPanel()
     */
    public OptionsTab getOptionsPanel()
    {
        return null;
    }


    /**
     *  Returns the JMenu instance or null if no menu should
     *  be inserted into main menu bar.
     *
     *@return    The menu value
     */
    public JMenu getMenu()
    {
        // Null means no module menu is inserted into the main menu bar.
        return null;
    }


    /**
     *  Returns the main content panel to be inserted into content view
     *  by this module.
     *
     *@return    The mainPanel value
     *@see       Module#getMainPanel()
     */
    public JComponent getMainPanel()
    {
        return null;
    }


    /**
     *  Returns the navigation panel to be inserted into content view
     *  by this module.
     *
     *@return    The navigatorPanel value
     *@see       Module#getNavigatorPanel()
     */
    public JComponent getNavigatorPanel()
    {
        return null;
    }


    /**
     *  Returns the or'ed integer of all areas in the view that
     *  are visible and enabled. By default all four areas are enabled.
     *
     *@return    The enabledAreas value
     *@see       Module#getEnabledAreas()
     */
    public int getEnabledAreas()
    {
        // The flags are added rather than or'ed. The sum equals the or'ed value only while the
        // four AppFrame constants are distinct single bits. An override that drops an area should
        // clear that bit rather than subtract it.
        int retVal = AppFrame.TOOLBAR_VIEW;
        retVal += AppFrame.STATUSBAR_VIEW;
        retVal += AppFrame.NAVIGATOR_VIEW;
        retVal += AppFrame.MESSAGES_VIEW;
        return retVal;
    }


    /**
     *  Called when the module needs to update its ui.
     *
     *@see    Module#updateComponentTreeUI()
     */
    public void updateComponentTreeUI()
    {
    }


    /**
     *  Adds custom menus to the menu bar. The custom menus are
     *  to be added after the menu added with getMenu().
     *
     *@param  menuBar  The menubar to which custom menus should be added.
     */
    public void addCustomMenus( JMenuBar menuBar )
    {
    }


    /**
     *  Adds custom toolbars unto which custom toolbar buttons can be added.
     *
     *@param  toolbarPanel  The panel that holds the individual toolbars.
     */
    public void addCustomToolBars( JPanel toolbarPanel )
    {
    }


    /**
     *  Adds menu items to the generic menu from getMenu().
     *
     *@param  menu  The menu to get items added.
     */
    public void addMenuItems( JMenu menu )
    {
    }


    /**
     *  Adds toolbar items to the generic toolbar.
     *
     *@param  toolbar  The toolbar to get buttonsadded.
     */
    public void addToolBarItems( JToolBar toolbar )
    {
    }


    /**
     *  Called before a module is to be activated or deactivated.
     *
     *@param  pActive  True if activated.
     */
    public void activate( boolean pActive )
    {
    }
}
