package com.eg.main;

import com.eg.main.options.OptionsTab;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 *  Basic module interface for the main application. A module
 *  can have its own menu or menu items and will specify the main content
 *  panel inserted into the content panel of the application
 *  frame, as well as its navigation panel.
 */
public interface Module
{
  /**
   *  Returns the ID of this module.
   *
   *@return    The name value
   */
  public String getName();


  /**
   *  Returns the display name for the module.
   *
   *@return    The displayName value
   */
  public String getDisplayName();


  /**
   *  Returnts the display tooltip text for the module.
   *
   *@return    The displayTootip value
   */
  public String getDisplayTooltip();


  /**
   *  Returns the subject help url for the module.
   *
   *@return    The subjectHelpUrl.
   */
  public String getSubjectHelpUrl();


  /**
   *  Returns the options tab panel instance with options related
   *  to this module.
   *
   *@return    The optionsPanel instance.
   */
  public OptionsTab getOptionsPanel();


  /**
   *  Returns the JMenu instance or null if no menu should
   *  be inserted into main menu bar.
   *
   *@return    The menu value
   */
  public JMenu getMenu();


  /**
   *  Returns the main content panel to be inserted into content view
   *  by this module.
   *
   *@return    The mainPanel value
   */
  public JComponent getMainPanel();


  /**
   *  Returns the navigation panel to be inserted into content view
   *  by this module.
   *
   *@return    The navigatorPanel value
   */
  public JComponent getNavigatorPanel();


  /**
   *  Returns the or'ed integer of all areas in the view that
   *  are visible and active.
   *
   *@return    The activeAreas value
   */
  public int getEnabledAreas();


  /**
   *  Called when the module needs to update its ui.
   */
  public void updateComponentTreeUI();


  /**
   *  Adds custom menus to the menu bar. The custom menus are
   *  to be added after the menu added with getMenu().
   *
   *@param  menuBar  The menubar to which custom menus should be added.
   */
  public void addCustomMenus( JMenuBar menuBar );


  /**
   *  Adds custom toolbars unto which custom toolbar buttons can be added.
   *
   *@param  toolbarPanel  The panel that holds the individual toolbars.
   */
  public void addCustomToolBars( JPanel toolbarPanel );


  /**
   *  Adds menu items to the generic menu from getMenu().
   *
   *@param  menu  The menu to get items added.
   */
  public void addMenuItems( JMenu menu );


  /**
   *  Adds toolbar items to the generic toolbar.
   *
   *@param  toolbar  The toolbar to get buttonsadded.
   */
  public void addToolBarItems( JToolBar toolbar );


  /**
   *  Called before a module is to be activated or deactivated.
   *
   *@param  pActive  True if activated.
   */
  public void activate( boolean pActive );
}
