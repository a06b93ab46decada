package com.eg.app.configure;

import com.eg.app.AppInfo;
import com.eg.app.ProjOptions;
import com.eg.app.SiteInfo;
import com.eg.app.SitesModel;
import com.eg.main.AbstractModule;
import com.eg.main.AppFrame;
import com.eg.main.Application;
import com.eg.main.CommandAdapter;
import com.eg.main.Project;
import com.eg.main.ProjectChangeListener;
import com.eg.main.options.OptionsTab;
import com.eg.swing.JButtonNoFocus;
import com.eg.utils.Debug;
import com.eg.utils.Resource;

import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class ConfigureModule extends AbstractModule
    implements ProjectChangeListener
{
    
    public static final String NAME = "configure.ConfigureModule";
    
    // -------------------------- INNER CLASSES (Activate, Add, Edit, Delete) --------------------------
    
    /**
        Column indices of the URL table.
        Used as indices for "columnNames" and the table's column model.
    */
    static final int TABLE_COLNUM = 0;
    static final int TABLE_URL = 1;
    static final int TABLE_METHOD = 2;
    static final int TABLE_REPEAT_COUNT = 3;
    static final int TABLE_ENABLE_CACHE = 4;
    static final int TABLE_USE_COOKIES = 5;
    static final int TABLE_LOAD_COOKIES = 6;
    static final int TABLE_POST_DATA = 7;
    static final int TABLE_SEARCH_PATTERN = 8;
    static final int TABLE_TIMEOUT_VALUE = 9;
    static final int TABLE_TEST_RESPONSE = 10;
    static final int TABLE_SITE_DELAY = 11;
    /**
     * The TABLE_* values are column positions in the order columnNames is built, from 0 to 12. A
     * new column needs a constant here, a name in the constructor and one more entry in BLANK_ROW,
     * which holds 13 cells.
     */
    static final int TABLE_FAILURE_ACTION = 12;
    
    /**
     Blank row ready for insertion into table.
    */
    public static final String[]  BLANK_ROW = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
    
    /**
     Implementation of button to activate the configure module.
    */
    public static final class ActivateStatus extends CommandAdapter {
        private final ConfigureModule module;
        public ActivateStatus(ConfigureModule module) {
            this.module = module;
            setEnabled(true);
        }
        public void execute() {
            AppFrame.getInstance().activateModule(ConfigureModule.NAME);
        }
    } // ActivateStatus
    
    
    /**
     Implementation of button to add a new URL to the table.
    */
    public static final class AddUrlAction extends CommandAdapter {
        private final ConfigureModule module;
        public AddUrlAction(ConfigureModule module) {
            this.module = module;
            setEnabled(true);
        }
        public void execute() {
            SiteRecordDialog     siteRecordDialog;
            SiteInfo             siteInfo = null;
            int                  numRows;
            
            // The new record goes at the index equal to the current row count, so it is appended
            // after the last row. This assumes the table mirrors the project model row for row.
            numRows = module.urlTable.getModel().getRowCount();
            SitesModel  dataModel = AppInfo.getProject().getModel();
            if (dataModel == null) {
                System.out.println("ERROR: Project (data model) is missing");
            } else {
                // getSelectedInfo is read right after setVisible, so this relies on the dialog
                // blocking until it is closed.
                siteRecordDialog = new SiteRecordDialog(AppFrame.getInstance(), true, numRows);
                siteRecordDialog.setVisible(true);
                    
                // check returned SiteInfo
                siteInfo = siteRecordDialog.getSelectedInfo();
                // A null result leaves the model untouched.
                if (siteInfo != null) {
                    dataModel.putSiteInfo(numRows, siteInfo);
                }
            }
        } // execute
    } // AddUrlAction
    
    /**
     Implementation of button to edit an existing URL record in the table.
    */
    public static final class EditUrlAction extends CommandAdapter {
        private final ConfigureModule module;
        public EditUrlAction(ConfigureModule module) {
            this.module = module;
            // Starts disabled; updateActions turns it on once a row is selected.
            setEnabled(false);
        }
        public void execute() {
            SiteRecordDialog     siteRecordDialog;
            SiteInfo             siteInfo;
            SiteInfo             oldInfo;
            int                  selected_row;
            
            // getSelectedRow returns -1 when nothing is selected, which makes the command a no-op.
            selected_row = module.urlTable.getSelectedRow();
            if (selected_row >= 0) {
                SitesModel  dataModel = AppInfo.getProject().getModel();
                oldInfo = dataModel.getSiteInfo(selected_row);
                if (dataModel == null) {
                    System.out.println("ERROR: Project (data model) is missing");
                } else {
                    siteRecordDialog = new SiteRecordDialog(AppFrame.getInstance(), true, oldInfo, selected_row);
                    siteRecordDialog.setVisible(true);
                        
                    // check returned SiteInfo
                    siteInfo = siteRecordDialog.getSelectedInfo();
                    if (siteInfo != null) {
                        // The edited record replaces the one at the same index, so the row keeps
                        // its position.
                        dataModel.putSiteInfo(selected_row, siteInfo);
                    }
                }
            }
        } // execute
    } // EditUrlAction
    
    /**
     Implementation of button to delete an existing URL in the table.
    */
    public static final class DeleteUrlAction extends CommandAdapter {
        private final ConfigureModule module;
        public DeleteUrlAction(ConfigureModule module) {
            this.module = module;
            setEnabled(false);
        }
        public void execute() {
            int                  selected_row;
            
            SitesModel   dataModel = AppInfo.getProject().getModel();
            selected_row = module.urlTable.getSelectedRow();
            // Without a selection (-1) nothing is removed.
            if (selected_row >= 0) {
                dataModel.removeSiteInfo(selected_row);
            }
        } // execute
    } // DeleteUrlAction
    
    /**
     Implementation of button to move a row up in the table.
    */
    public static final class MoveUpAction extends CommandAdapter {
        private final ConfigureModule module;
        public MoveUpAction(ConfigureModule module) {
            this.module = module;
            setEnabled(false);
        }
        public void execute() {
            int                  selected_row;
            
            SitesModel   dataModel = AppInfo.getProject().getModel();
            selected_row = module.urlTable.getSelectedRow();
            // The selection moves before the swap. reloadTable restores whichever row is selected
            // when it runs, so the highlight follows the moved record.
            module.setSelectedRow(selected_row-1);
            // Row 0 has no row above it and is not swapped.
            if (selected_row >= 1) {
                dataModel.swapSiteInfos(selected_row - 1, selected_row);
            }
        } // execute
    } // MoveUpAction
    
    /**
    Implementation of button to move a row down in the table.
        */
    public static final class MoveDownAction extends CommandAdapter {
        private final ConfigureModule module;
        public MoveDownAction(ConfigureModule module) {
            this.module = module;
            setEnabled(false);
        }
        public void execute() {
            int                  selected_row;
            
            SitesModel   dataModel = AppInfo.getProject().getModel();
            selected_row = module.urlTable.getSelectedRow();
            // The selection moves first for the same reason as in MoveUpAction.
            module.setSelectedRow(selected_row+1);
            // Only the lower bound is checked here. updateActions disables this action when the
            // last row is selected, so the row below exists.
            if (selected_row >= 0) {
                dataModel.swapSiteInfos(selected_row, selected_row + 1);
            }
        } // execute
    } // MoveDownAction
    
    // ------------------------------ ACTION FIELDS and METHODS ------------------------------
    /**
        Action for activating configure module from the menu.
    */
    CommandAdapter            activateStatus = null;
    
    /**
        Action for adding a URL to start testing.
    */
    private AddUrlAction             addUrlAction = new AddUrlAction(this);
    
    /**
     Action for editing an existing URL record.
    */
    EditUrlAction             editUrlAction = new EditUrlAction(this);

    /**
     Action for deleting an existing URL.
    */
    private DeleteUrlAction        deleteUrlAction = new DeleteUrlAction(this);

    /**
     Action for moving a URL record up.
    */
    private MoveUpAction          moveUpAction = new MoveUpAction(this);
    
    /**
     Action for moving a URL record down.
    */
    private MoveDownAction        moveDownAction = new MoveDownAction(this);
    
    
    // ------------------------------ GLOBAL FIELDS ------------------------------
    
    /**
     Column names.
    */
    private String[]                columnNames = null;

    /**
     The main panel that this module displays.
    */
    private JComponent             mainPanel = new JPanel();
    
    /**
     Table listing URLs to test.
    */
    JTable                    urlTable = null;
    
    /**
     Data Model for web sites to test
    */
    private DefaultTableModel       tableModel = null;
    
    /**
     Popup (right-click) menu.
    */
    private JPopupMenu               tablePopupMenu = null;
    private PopupListener            popupListener;
    
    /**
     Resource stuff.
    */
    final Resource     resource = new Resource("resources.configure");
    
    /**
     Is this module currently active?
    */
    private boolean                  isActive = false;
    /**
     Have any actions been disabled?
    */
    boolean                  actionsDisabled = false;
    
    /**
     Have test parameters changed since user last pressed apply?
    */
    private boolean                  hasChanged = false;
    
    /**
     Configure menu.
    */
    private JMenu                    configureMenu;
    
    /**
     Configure toolbar.
    */
    private JToolBar                 configureToolbar;
    
    // --- Needed Companion Objects ---
    
    /**
     Project options.
    */
    ProjOptions              projOpt = null;
    
    
    // ------------------------------ CONSTRUCTOR INITIALIZATION ------------------------------
    
    public ConfigureModule() {
        // The table is built from columnNames in initGUI, so the names must be set before that
        // call.
        super(NAME);
        
        // Initialize table
        columnNames = new String[] {
            resource.getString("Table.Num"),
            resource.getString("Table.URL"),
            resource.getString("Table.Method"),
            resource.getString("Table.RepeatCount"),
            resource.getString("Table.EnableCache"), 
            resource.getString("Table.UseCookies"),  
            resource.getString("Table.GetCookies"), 
            resource.getString("Table.PostData"),            
            resource.getString("Table.SearchPattern"),   
            resource.getString("Table.Timeout"),  
            resource.getString("Table.TestResponse"), 
            resource.getString("Table.Delay"),   
            resource.getString("Table.FailureAction")
        };
        
        // Initialize GUI and models
        activateStatus = new ActivateStatus(this);
        // The mnemonic char is boxed as an Integer key code.
        activateStatus.setValues(resource.getString("Configure.name"),
            new Integer(resource.getChar("Configure.mnemonic")),
            resource.getString("Configure.short_desc"),
            resource.getString("Configure.long_desc"),
            null,
            null);
        
        // Get object instances
        projOpt = (ProjOptions)Application.getOptions(Application.OPT_PROJECT);
        
        // Order matters. updateActions reads urlTable, so initGUI must run before it.
        // initPopupMenu attaches its listener to urlTable, so it must also come after initGUI.
        initActions();
        initGUI();
        updateActions();
        initPopupMenu();
        
        //- Register for Change Events in the Project
        AppInfo.getProject().registerChangeListener(this);
        
        
    } // constructor
    
    
    // ------------------------------ IMPLEMET MODULE INTERFACE ------------------------------
    
    /**
    Return the module name formatted for display (to be used in
    dialogs, menus, buttons, etc).
    */
    public String getDisplayName() {
        return resource.getString("Configure.name");
    }
    
    
    /**
    Return module description formatted for tooltip display.
    */
    public String getDisplayTooltip() {
        return resource.getString("Configure.long_desc");
    }
    
    /**
     Return a URL that points to HTML doc for this Module
    */
    public String getSubjectHelpUrl() {
        // The path depends on the working directory at the time of the call, not on where the
        // classes were loaded from.
        StringBuffer strb = new StringBuffer();
        strb.append( "file:///" );
        strb.append( System.getProperty("user.dir") );
        strb.append( "/docs/configure.html" );
        return strb.toString();
    }
    
    /**
    Return the options panel for this module. If there is no options
    panel then this method must return null, not an empty JPanel
    object.
    */
    public OptionsTab getOptionsPanel() {
        // This module has no options tab.
        return null;
    }
    
    /**
    Return the main panel for this module. If there is no main panel
    then this method must return null, not an empty JPanel object.
    */
    public JComponent getMainPanel() {
        return mainPanel;
    }

    /**
    Return mask specifying which system GUI locations
    are used by this module (e.g. menu bar, tool bar, etc).
    */
    public int getEnabledAreas() {
        // Bit flags combined with OR.
        return (AppFrame.TOOLBAR_VIEW | AppFrame.STATUSBAR_VIEW | AppFrame.MESSAGES_VIEW);
    }

    /**
    Return the module-specific resources.
    */
    public Resource getResource() {
        return resource;
    }
    
    
    /**
    Cause the actions for this module to be enabled.
    */
    public void enableActions() {
        // Clears the flag and recomputes each action from the data model and the selection, so not
        // every action ends up enabled.
        actionsDisabled = false;
        updateActions();
    }
    
    /**
    Cause the actions for this module to be disabled. This affects
    all menu item and buttons used to access actions for this module.
    */
    public void disableActions() {
        // The flag is set first so that updateActions, which runs on every selection change,
        // returns early and leaves these actions off. activateStatus is not affected.
        actionsDisabled = true;
        addUrlAction.setEnabled(false);
        editUrlAction.setEnabled(false);
        deleteUrlAction.setEnabled(false);
        moveUpAction.setEnabled(false);
        moveDownAction.setEnabled(false);
    }
    
    
    
    /**
     Add custom menus you want to install in the menubar.
     */
    public void addCustomMenus(JMenuBar menubar) {
        // The menu stays hidden until activate(true).
        menubar.add(configureMenu);
    }
    
    /**
    Add this module's toolbar to the given toolbar panel.
    */
    public void addCustomToolBars(JPanel toolbar_panel) {
        toolbar_panel.add(configureToolbar);
    }

    /**
        Add the menu item that activates this module to the parent menu.
    */
    public void addMenuItems(JMenu parentMenu) {
        AppFrame.getInstance().addMenuItem(parentMenu, activateStatus);
    }
    
    /**
    Called when the module is activated or deactivated; shows or
    hides the module's menu and toolbar.
    */
    public void activate(boolean active_flag) {
        
        isActive = active_flag;
        if (isActive) {
            Debug.message(this, " activated");
            // While the module is active, its own activating menu item is disabled.
            activateStatus.setEnabled(false);
            updateStatusBar();
            configureMenu.setVisible(true);
            configureToolbar.setVisible(true);
            
            // Preferences
            if (projOpt.getBool(ProjOptions.ENABLE_AUTO_CONFIG)) {
                SitesModel dataModel = AppInfo.getProject().getModel();
                if ((dataModel != null) && (dataModel.getNumSites() == 0)) {
                    addUrlAction.execute();
                }
            }
            mainPanel.repaint();
            
        } else {
            Debug.message(this, " deactivated");
            
            activateStatus.setEnabled(true);
            configureMenu.setVisible(false);
            configureToolbar.setVisible(false);
            
        }
        
    } // activate()
    
    // ------------------------------ implement DataModel Change Listener ------------------------------
    
    /**
     * Sets the "has changed" flag and marks the project as changed.
     @param has_changed boolean flag get or clear the flag
    */
    public void setChanged(boolean has_changed) {
        hasChanged = has_changed;
        AppInfo.getProject().setChanged(true);
    }
    
    
    /**
    Implement the ProjectChangeListener interface.
    */
    public void projectChanged(Project project, int projectEvent) {

        if( ((projectEvent & DATA_CHANGED) != 0) ||
            ((projectEvent & NEW_LOADED) != 0) ||
            ((projectEvent & NAME_CHANGED) != 0) ||
            ((projectEvent & CURRENT_CLOSED) != 0)
        ) {
            //- GUI table updates must be serialized on the AWT event dispatching thread
            Debug.message(this, "Configure Module detected project change");
            Runnable runnable = new Runnable() {
                public void run() {
                    reloadTable(AppInfo.getProject().getModel());
                    updateActions();
                }
            };
            SwingUtilities.invokeLater(runnable);
        }

    }
    
    
    // ================================ HELPER METHODS ================================
    
    private void updateStatusBar() {
        // The cast assumes the STATUS_INFO slot holds a JLabel.
        JLabel label = (JLabel)AppFrame.getInstance().getStatusBar().getByIndex(AppFrame.STATUS_INFO);
        label.setText(resource.getString("Statusbar.info_default"));
    }
    
    
    /**
    * Initialize GUI objects.
    */
    private void initGUI() {
        
        
        //- Initialize menus and toolbar
        initMenuBar();
        initToolbar();
        
        //- Create table with default data model
        urlTable = new JTable(createTableModel());
        
        // Column reordering is off so that view column positions stay equal to the TABLE_* indices
        // used below and in insertRow.
        urlTable.getTableHeader().setReorderingAllowed(false);
        urlTable.setRowSelectionAllowed(true);
        // With auto-resize off, the preferred widths below are kept and the scroll pane shows a
        // horizontal scroll bar when the columns are wider than the view.
        urlTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // The actions work on getSelectedRow only, so a single row is the most that can be
        // selected.
        urlTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); // Allow single selections only
        urlTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Keeps the enabled state of Edit, Delete and Move in step with the selection.
                updateActions();
            }
        });
        urlTable.addMouseListener(new TableDoubleClickListener(this));
        TableColumn col;
        
        // Size setting for column 0 (TABLE_COLNUM)
        col = urlTable.getColumnModel().getColumn(TABLE_COLNUM);
        col.setMinWidth(25);
        col.setMaxWidth(100);
        col.setPreferredWidth(50);
        
        // Size setting for column 1 (TABLE_URL)
        col = urlTable.getColumnModel().getColumn(TABLE_URL);
        col.setMinWidth(100);
        col.setMaxWidth(800);
        col.setPreferredWidth(250);
        
        // Size setting for column 2 (TABLE_METHOD)
        col = urlTable.getColumnModel().getColumn(TABLE_METHOD);
        col.setMinWidth(25);
        col.setMaxWidth(100);
        col.setPreferredWidth(50);
        
        // Size setting for column 3 (TABLE_REPEAT_COUNT)
        col = urlTable.getColumnModel().getColumn(TABLE_REPEAT_COUNT);
        col.setMinWidth(50);
        col.setMaxWidth(200);
        col.setPreferredWidth(90);
        
        // Size setting for column 4 (TABLE_ENABLE_CACHE)
        col = urlTable.getColumnModel().getColumn(TABLE_ENABLE_CACHE);
        col.setMinWidth(50);
        col.setMaxWidth(200);
        col.setPreferredWidth(90);
        
        // Size setting for column 5 (TABLE_USE_COOKIES)
        col = urlTable.getColumnModel().getColumn(TABLE_USE_COOKIES);
        col.setMinWidth(50);
        col.setMaxWidth(200);
        col.setPreferredWidth(80);
        
        // Size setting for column 6 (TABLE_LOAD_COOKIES)
        col = urlTable.getColumnModel().getColumn(TABLE_LOAD_COOKIES);
        col.setMinWidth(50);
        col.setMaxWidth(200);
        col.setPreferredWidth(80);
        
        // Size setting for column 7 (TABLE_POST_DATA)
        col = urlTable.getColumnModel().getColumn(TABLE_POST_DATA);
        col.setMinWidth(50);
        col.setMaxWidth(1200);
        col.setPreferredWidth(90);
        
        // Size setting for column 8 (TABLE_SEARCH_PATTERN)
        col = urlTable.getColumnModel().getColumn(TABLE_SEARCH_PATTERN);
        col.setMinWidth(50);
        col.setMaxWidth(1200);
        col.setPreferredWidth(90);
        
        // Size setting for column 9 (TABLE_TIMEOUT_VALUE)
        col = urlTable.getColumnModel().getColumn(TABLE_TIMEOUT_VALUE);
        col.setMinWidth(50);
        col.setMaxWidth(200);
        col.setPreferredWidth(80);
        
        // Size setting for column 10 (TABLE_TEST_RESPONSE)
        col = urlTable.getColumnModel().getColumn(TABLE_TEST_RESPONSE);
        col.setMinWidth(50);
        col.setMaxWidth(200);
        col.setPreferredWidth(100);
        
        // Size setting for column 11 (TABLE_SITE_DELAY)
        col = urlTable.getColumnModel().getColumn(TABLE_SITE_DELAY);
        col.setMinWidth(40);
        col.setMaxWidth(180);
        col.setPreferredWidth(90);
        
        // Size setting for column 12 (TABLE_FAILURE_ACTION)
        col = urlTable.getColumnModel().getColumn(TABLE_FAILURE_ACTION);
        // The preferred widths add up to 1640 pixels: 50+250+50+90+90+80+80+90+90+80+100+90+500.
        // This column takes the most room.
        col.setMinWidth(100);
        col.setMaxWidth(700);
        col.setPreferredWidth(500);
        
                
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(new JScrollPane(urlTable), BorderLayout.CENTER);
    } // initGUI
    
    /**
     * Initialize all actions.
    */
    private void initActions() {
        Application instance = Application.getInstance();
        AppFrame appFrame = AppFrame.getInstance();
        
        // Ctrl+A, Ctrl+E, Ctrl+U and Ctrl+D are bound below. Delete gets no accelerator.
        appFrame.initAction(addUrlAction,
            resource,
            "AddUrl.name",
            "AddUrl.mnemonic",
            "AddUrl.short_desc",
            "AddUrl.long_desc",
            KeyStroke.getKeyStroke('A', Event.CTRL_MASK),
            instance.createImageIcon("icons/NewRow.gif"));
        appFrame.initAction(editUrlAction,
            resource,
            "EditUrl.name",
            "EditUrl.mnemonic",
            "EditUrl.short_desc",
            "EditUrl.long_desc",
            KeyStroke.getKeyStroke('E', Event.CTRL_MASK),
            instance.createImageIcon("icons/Row.gif"));
        appFrame.initAction(deleteUrlAction,
            resource,
            "DelUrl.name",
            "DelUrl.mnemonic",
            "DelUrl.short_desc",
            "DelUrl.long_desc",
            null,
            instance.createImageIcon("icons/DeleteRow.gif"));
        appFrame.initAction(moveUpAction,
            resource,
            "MoveUp.name",
            "MoveUp.mnemonic",
            "MoveUp.short_desc",
            "MoveUp.long_desc",
            KeyStroke.getKeyStroke('U', Event.CTRL_MASK),
            instance.createImageIcon("icons/Up.gif"));
        appFrame.initAction(moveDownAction,
            resource,
            "MoveDown.name",
            "MoveDown.mnemonic",
            "MoveDown.short_desc",
            "MoveDown.long_desc",
            KeyStroke.getKeyStroke('D', Event.CTRL_MASK),
            instance.createImageIcon("icons/Down.gif"));
        
    } // initActions
    
    
    /**
     * Update the status of all actions based on the data model and the selected row.
    */
    private void updateActions() {
        
        // While the module's actions are disabled, selection changes must not turn any of them
        // back on.
        if (actionsDisabled == true) {
            return;
        }
        
        int selectedRow = urlTable.getSelectedRow();
        
        SitesModel dataModel = AppInfo.getProject().getModel();
        // With no project model even Add is disabled.
        if (dataModel == null) {
            addUrlAction.setEnabled(false);
            editUrlAction.setEnabled(false);
            deleteUrlAction.setEnabled(false);
            moveUpAction.setEnabled(false);
            moveDownAction.setEnabled(false);
        } else {    // datamodel not null
            addUrlAction.setEnabled(true);
            
            if (selectedRow == -1) {
                editUrlAction.setEnabled(false);
                deleteUrlAction.setEnabled(false);
                moveUpAction.setEnabled(false);
                moveDownAction.setEnabled(false);
            } else {
                editUrlAction.setEnabled(true);
                deleteUrlAction.setEnabled(true);
                if (selectedRow >= 1) {
                    moveUpAction.setEnabled(true);
                } else {
                    moveUpAction.setEnabled(false);
                }
                // A row below must exist, e.g. with 3 rows and row 2 selected, 3 < 3 fails and
                // Move Down is disabled. The count comes from the table model, not the project
                // model.
                if ((selectedRow >= 0) && ((selectedRow + 1) < tableModel.getRowCount())) {
                    moveDownAction.setEnabled(true);
                } else {
                    moveDownAction.setEnabled(false);
                }
            }
        }
        
    } // updateActions()
 


    /**
    Init main menubar and context menu
     */
    private void initMenuBar() {
        // Create menu
        configureMenu = new JMenu(resource.getString("Menu.name"));
        configureMenu.setVisible(false); // invisible unless activated
        
        // Create menu-items
        JMenuItem    addUrl = new JMenuItem(addUrlAction);
        // The menu, toolbar and popup share the same action objects, so enabling or disabling one
        // action updates all three places.
        JMenuItem    editUrl = new JMenuItem(editUrlAction);
        JMenuItem    deleteUrl = new JMenuItem(deleteUrlAction);
        JMenuItem    moveUp = new JMenuItem(moveUpAction);
        JMenuItem    moveDown = new JMenuItem(moveDownAction);
        
        configureMenu.add(addUrl);
        configureMenu.add(editUrl);
        configureMenu.add(deleteUrl);
        configureMenu.add(moveUp);
        configureMenu.add(moveDown);
        
        
    } // initMenuBar()
    
    /**
     * Create toolbar with all buttons for this module.
    */
    private void initToolbar() {
        configureToolbar = new JToolBar(JToolBar.HORIZONTAL);
        configureToolbar.setFloatable(false);
        configureToolbar.setVisible(false); // invisible unless activated
        
        JButtonNoFocus addUrl = new JButtonNoFocus(addUrlAction);
        JButtonNoFocus editUrl = new JButtonNoFocus(editUrlAction);
        JButtonNoFocus deleteUrl = new JButtonNoFocus(deleteUrlAction);
        JButtonNoFocus moveUp = new JButtonNoFocus(moveUpAction);
        JButtonNoFocus moveDown = new JButtonNoFocus(moveDownAction);
        
        configureToolbar.add(addUrl);
        configureToolbar.add(editUrl);
        configureToolbar.add(deleteUrl);
        configureToolbar.add(moveUp);
        configureToolbar.add(moveDown);
    } // initToolbar()

    /**
     Configure right-click popup menu for table.
    */
    private void initPopupMenu() {
        tablePopupMenu = new JPopupMenu();
        JMenuItem    addUrl = new JMenuItem(addUrlAction);
        JMenuItem    editUrl = new JMenuItem(editUrlAction);
        JMenuItem    deleteUrl = new JMenuItem(deleteUrlAction);
        JMenuItem    moveUp = new JMenuItem(moveUpAction);
        JMenuItem    moveDown = new JMenuItem(moveDownAction);
        
        tablePopupMenu.add(addUrl);
        tablePopupMenu.add(editUrl);
        tablePopupMenu.add(deleteUrl);
        tablePopupMenu.add(moveUp);
        tablePopupMenu.add(moveDown);
        popupListener = new PopupListener(this);
        // urlTable is created in initGUI, which must have run before this.
        urlTable.addMouseListener(popupListener);
    } // initPopupMenu
    
    // ======================== Table Model ========================
    
    /**
        Create the Data Model for WebSites.
        Note that the table must be populated dynamically.
    */
    private DefaultTableModel createTableModel() {
        // The model starts with 0 rows and is kept in tableModel for insertRow and clearAll.
        tableModel = new NonEditableTableModel(this, columnNames, 0);
        return tableModel;
    } // createTableModel
    
    
    /**
        Insert a row into the table based on the specified row number
        and the specified data in the table.
        @param row_index the row number (row_num=0 corresponds to the top row).
     @param siteInfo information about the site and how to test it.
        @return boolean true if the row was inserted successfully.
    */
    private boolean insertRow(int row_index, SiteInfo siteInfo) {
        boolean      success = false;
        
        
        // Locks the same object as clearAll, so inserting and clearing rows never interleave.
        synchronized(tableModel) {
            // A blank row is inserted first and then filled cell by cell. If any step throws, the
            // catch removes it again so no half-filled row is left.
            tableModel.insertRow(row_index, BLANK_ROW);
            try {   //- DefaultTableModel uses Vectors which can throw an exception
                Object cellValue = null;
                String text = "";
                
                
                
                // The number column is 1-based: row index 0 shows 1.
                cellValue = new Integer(row_index + 1);
                tableModel.setValueAt(cellValue, row_index, TABLE_COLNUM);
                
                //- URL
                cellValue = siteInfo.getUrl();
                tableModel.setValueAt(cellValue, row_index, TABLE_URL);
                
                //- method
                cellValue = siteInfo.getMethod();
                tableModel.setValueAt(cellValue, row_index, TABLE_METHOD);
                
                //- repeat count
                if (siteInfo.getRepeatCount() == 0) {
                    tableModel.setValueAt("Forever", row_index, TABLE_REPEAT_COUNT);
                } else {
                    cellValue = new Integer(siteInfo.getRepeatCount());
                    tableModel.setValueAt(cellValue, row_index, TABLE_REPEAT_COUNT);
                }
                
                
                //- cache enabled
                switch (siteInfo.getEnableCache() ) {
                    case SitesModel.CACHE_NONE: cellValue = resource.getString("CacheNone"); break;
                    case SitesModel.CACHE_PASS: cellValue = resource.getString("CachePass"); break;
                    case SitesModel.CACHE_FAIL: cellValue = resource.getString("CacheFail"); break;
                    // Any value other than the three named constants is shown as CacheBoth.
                    default: cellValue= resource.getString("CacheBoth"); break;
                }
                tableModel.setValueAt(cellValue, row_index, TABLE_ENABLE_CACHE);
                
                //- useCookies
                cellValue = new Boolean(siteInfo.getUseCookies());
                tableModel.setValueAt(cellValue, row_index, TABLE_USE_COOKIES);
                
                //- saveCookies
                cellValue = new Boolean(siteInfo.getSaveCookies());
                tableModel.setValueAt(cellValue, row_index, TABLE_LOAD_COOKIES);
                
                //- PostData
                cellValue = siteInfo.getPostData();
                tableModel.setValueAt(cellValue, row_index, TABLE_POST_DATA);
                
                //- Search Pattern
                cellValue = siteInfo.getSearchPattern();
                tableModel.setValueAt(cellValue, row_index, TABLE_SEARCH_PATTERN);
                
                //- timeout
                // resTimeLimit
                cellValue = new Integer(siteInfo.getResTimeLimit());
                tableModel.setValueAt(cellValue, row_index, TABLE_TIMEOUT_VALUE);
                
                //- Test Response
                int minTestSize = siteInfo.getTestSize();

                // A negative size shows "NA". Otherwise the cell is the TEST_SIZE_OP entry for
                // getTestSizeOp() followed by the size, e.g. an entry ">" with size 1024 gives
                // ">1024". An op index outside the array throws and lands in the catch.
                if (minTestSize >= 0) {
                    cellValue = SitesModel.TEST_SIZE_OP[siteInfo.getTestSizeOp()] + minTestSize;
                } else {
                    cellValue = "NA";   // not applicable
                }
                tableModel.setValueAt(cellValue, row_index, TABLE_TEST_RESPONSE);
                
                //- site delay
                cellValue = new Long(siteInfo.getSiteDelay());
                tableModel.setValueAt(cellValue, row_index, TABLE_SITE_DELAY);
                
                //- Failure action
                if (siteInfo.getNotify().length() > 0) {
                    text = "Notify:" + siteInfo.getNotify();
                }
                if (siteInfo.getLogSummary()) {
                    text += " LogSummary";
                }
                if (siteInfo.getLogHead()) {
                    text += " LogHeading";
                }
                if (siteInfo.getLogBody()) {
                    text += " LogBody";
                }
                if (siteInfo.getStopRetrying()) {
                    text += " StopRetrying";
                }
                if (siteInfo.getAbortAll()) {
                    text += " AbortAll";
                }
                tableModel.setValueAt(text, row_index, TABLE_FAILURE_ACTION);
                
                //- Done
                success = true;
            }
            catch (Exception e) {
                // On failure the blank row is removed and false is returned, which ends the loop
                // in reloadTable.
                System.out.println("ERROR: Failed to insert row " + row_index +
                    " into table...");
                e.printStackTrace();
                tableModel.removeRow(row_index);
                success = false;
            }
        }
        
        return success;
    } // insertRow
    
    
    /**
        (Re-)load the data table with a complete list of sites.
        @param sitesModel the data model that specifies all sites to test.
    */
    private void reloadTable(SitesModel sitesModel) {
        // The selection is read before clearAll removes every row, which drops it.
        int selectedRow = urlTable.getSelectedRow();
        
        
        // Now, load the table
        this.clearAll();
        if (sitesModel != null) {
            boolean      success = true;  // assume true until proven otherwise
            SiteInfo     siteInfo = null;
            int          loc = 0;
            
            // Loading stops at the first row that fails to insert, so later sites are not shown.
            while ((loc < sitesModel.getNumSites()) && success) {
                Debug.message(this, "Inserting table row " + loc);
                siteInfo = sitesModel.getSiteInfo(loc);
                // Inserts at loc, then advances it.
                success = insertRow(loc++, siteInfo); // insertRow is already synchronized
            }
            // The old index is restored only if it still exists, e.g. with row 4 of 5 selected and
            // one site removed, 4 < 4 fails and nothing is selected.
            if ((selectedRow >= 0) && (selectedRow < sitesModel.getNumSites())) {
                Debug.message(this, "Setting selected row " + selectedRow);
                setSelectedRow(selectedRow);
            }
        }
        
    } // reloadTable
    
    /** Clear all rows in the current table
     */
    public void clearAll() {
        // Count and remove the rows while holding the model lock, so another
        // thread cannot change the table in between
        synchronized (tableModel) {
            int loc = tableModel.getRowCount();
            while (loc > 0) {
                // Rows are removed from the last one down, e.g. with 3 rows: 2, then 1, then 0.
                Debug.message(this, "Removing table row " + (--loc));
                tableModel.removeRow(loc);
            }
        }
    }
    
    
    /**
        Select a table row given the row number.
        @param row the specified row to select.
    */
    public void setSelectedRow(int row) {
        ListSelectionModel pageTableSelectionModel = urlTable.getSelectionModel();
        
        pageTableSelectionModel.removeSelectionInterval(0, urlTable.getRowCount() - 1);
        // The selection change fires the table's selection listener, so updateActions runs after
        // this.
        pageTableSelectionModel.setSelectionInterval(row, row);
    }
    
    
    
    // ================================ INNER CLASSES ================================
    
    
    /**
     * Listens for mouse clicks in the URL table to display the context
     * menu. Also selects the row that is right-clicked.
    */
    static class PopupListener extends MouseAdapter {
        private final ConfigureModule module;
        PopupListener(ConfigureModule module) {
            this.module = module;
        }
        
        /**
         * Both press and release are checked because isPopupTrigger is true on press on some
         * platforms and on release on others.
         */
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                int row = module.urlTable.rowAtPoint(e.getPoint());
                // A click below the last row shows no menu.
                if (row != -1) {                    
                    // The clicked row is selected first so the popup's actions act on it rather
                    // than on the earlier selection.
                    module.setSelectedRow(row);
                    module.tablePopupMenu.show(e.getComponent(),
                                            e.getX(), e.getY());
                }
            }
        }
    }
    
} // ConfigureModule
