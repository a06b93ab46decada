/*
 * Builds and runs the application's single main window. The constructor works in a fixed order:
 * actions, then layout, then a default view mask, then one tab per module, then menus, popup and
 * toolbar. Each later step reads what the earlier ones made. Which views are shown is one bit mask
 * kept in the general options under ACTIVE_VIEWS. setActiveViews applies that mask to the toolbar,
 * status bar, message pane and the active module's navigator, then resetContentViewAreas places
 * the split dividers from stored fractions. Selecting a tab activates its module, which limits the
 * view actions to that module's enabled areas. A shared property listener writes divider moves
 * back to the options as fractions, and it is detached while the dividers are moved by code.
 */
package com.eg.main;

import com.eg.app.AppInfo;
import com.eg.app.AppOptions;
import com.eg.main.actions.Redo;
import com.eg.main.actions.Undo;
import com.eg.swing.JButtonNoFocus;
import com.eg.utils.Debug;
import com.eg.utils.Resource;
import com.eg.utils.StatusBar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultEditorKit;

/**
 * Main window that allows one instance only: the constructor throws if the static instance is
 * already set. It is the hub through which modules, actions and view state are reached.
 */
public final class AppFrame extends JFrame implements ActionNames
{
    /**
     * Bit flags for the parts of the window, ORed together into the mask stored under
     * ACTIVE_VIEWS; for example TOOLBAR_VIEW | MESSAGES_VIEW is 1 | 8 = 9.
     */
    public final static int TOOLBAR_VIEW = 1 << 0;
    public final static int STATUSBAR_VIEW = 1 << 1;
    public final static int NAVIGATOR_VIEW = 1 << 2;
    public final static int MESSAGES_VIEW = 1 << 3;
    public final static int HTML_EDIT_VIEW = 1 << 4;
    /**
     * 0xFF sets the five flags above plus three bits that no flag here uses.
     */
    public final static int ALL_VIEW = 0xFF;


    /**
     * Must match the property name a JSplitPane fires when its divider moves;
     * SplitPaneChangeListener compares event names against it.
     */
    public final static String DIVIDER_LOC = "dividerLocation";
    /**
     * Divider width in pixels while the view on that side is shown; resetContentViewAreas sets it
     * to 0 to hide a divider.
     */
    public final static int DIVIDER_SIZE = 3;
    /**
     * Indexes 0 to 3 line up with the four labels added to the status bar in initGUI, in the order
     * they are added.
     */
    public final static int STATUS_MAIN  = 0;
    public final static int STATUS_INFO  = 1;
    public final static int STATUS_PROGRESS = 2;
    public final static int STATUS_MODE  = 3;

    /**
     * Pixel allowances taken off the stored window size in initGUI; a stored 800 by 600 window
     * gives a content size of 792 by 480.
     */
    public final static int CPW = 8;
    public final static int CPH = 120;

    /**
     * Set by the constructor before any initialization runs, so code called during construction
     * can already reach the frame through getInstance.
     */
    private static AppFrame instance = null;

    /**
     * Returns null until the constructor has started.
     */
    public static AppFrame getInstance() { return instance; }

    /**
     * Vertical split with the module tabs on top and the message pane at the bottom;
     * resetContentViewAreas resizes it or collapses it.
     */
    JSplitPane northSouthSplitPane = new JSplitPane();
    private JTabbedPane tabArea = new JTabbedPane();
    /**
     * One listener object serves every split pane, so removeSplitPaneListeners can detach exactly
     * what addSplitPaneListeners attached.
     */
    SplitPaneChangeListener propListener = new SplitPaneChangeListener();

    private StatusBar statusBar = new StatusBar(640, 20);

    /**
     * Scroll pane for the message log; its visibility follows MESSAGES_VIEW.
     */
    private JScrollPane areaMessages = new JScrollPane();
    private JTextArea textMessages = new JTextArea();
    /**
     * Holds the main toolbar and any module toolbars, so TOOLBAR_VIEW hides them all together.
     */
    private JPanel toolBarPanel = new JPanel();
    private JToolBar toolBar = new JToolBar();
    private JMenuBar menuBar;

    private JMenu menuFile;
    private JMenu menuEdit;
    private JMenu menuView;
    private JMenu menuTools;
    private JMenu menuHelp;
    private JPopupMenu popupMenu;
    private PopupListener popupListener;

    /**
     * These stay null until initMenuBar runs. getDisabledActiveViewActions skips null items, which
     * matters because loadModules activates the first module before the menu bar exists.
     */
    private JCheckBoxMenuItem menuItemToolbar = null;
    private JCheckBoxMenuItem menuItemStatusbar = null;
    private JCheckBoxMenuItem menuItemNavigator = null;
    private JCheckBoxMenuItem menuItemMessages = null;
    /**
     * Null until the first activateModule call; it holds the name exactly as it was passed in.
     */
    private String activeModuleName = null;
    private final Application app = Application.getInstance();

    /**
     * Actions and modules are fetched by name every time they are needed. Values set on an action
     * in initActions are later seen through a fresh get call for menus and toolbars.
     */
    final ActionFactory actionFactory = new ActionFactory("com.eg.main.");
    private final ModuleFactory moduleFactory = new ModuleFactory("com.eg.app.");
    private final Resource resource = new Resource("resources.frame");


    public Resource getResource() { return resource; }

    public Undo getUndoAction() { return (Undo) actionFactory.get(A_UNDO); }
    public Redo getRedoAction() { return (Redo) actionFactory.get(A_REDO); }


    /**
     * Reads the mask from the options on every call; the frame keeps no copy of its own, so a
     * setInt elsewhere takes effect here at once.
     */
    public int getActiveViews() 
    {
        return app.getOptions(Application.OPT_GENERAL).getInt(AppOptions.ACTIVE_VIEWS);
    }

    public StatusBar getStatusBar() { return statusBar; }

    /**
     * Each tab component is the JPanel built in loadModules, so the cast holds. The result is null
     * when no tab is selected.
     */
    public JPanel getContentArea()
    {
        return (JPanel) tabArea.getSelectedComponent();
    }

    public JTextArea getMessageArea() {
        return textMessages;
    }

    /**
     * Created on first use and then shared, so every component it is attached to opens the same
     * popup menu.
     */
    public MouseListener getPopupListener() 
    {
        if (popupListener == null)
            popupListener = new PopupListener(this);

        return popupListener;
    }

    /**
     * Returns null before any module has been activated.
     */
    public Module getActiveModule() {
        if (activeModuleName != null)
            return moduleFactory.get(activeModuleName);
        else
            return null;
    }

    public ActionFactory getActionFactory() { return actionFactory; }
    public ModuleFactory getModuleFactory() { return moduleFactory; }

    /**
     * Always starts with a fixed product prefix. A non-null title is appended after " - ", and a
     * null title leaves the prefix alone.
     */
    public void setTitle(String title) 
    {
        String prefix = "MonitorWeb v2.0";

        if (title != null) {
            prefix += (" - " + title);
        }

        super.setTitle(prefix);
    }


    /**
     * The order of steps matters. loadModules activates the first module, which calls
     * setActiveViews and resetContentViewAreas; those need the view actions from initActions and
     * the split panes and tab area from initGUI. The menu check boxes are built after the mask is
     * written, so they show it.
     */
    public AppFrame() throws Exception {
        if (instance != null)
            throw new Exception("Only one main frame per application allowed!");

        instance = this;

        Image img = Application.getInstance()
            .createImageIcon("icons/Logo.gif").getImage();

        this.setIconImage(img);

        Debug.message(this, "Initializing action handlers");
        initActions();

        Debug.message(this, "Initializing GUI");
        initGUI();

        // This overwrites any stored mask on each start with 2 + 1 + 8 + 4 = 15. HTML_EDIT_VIEW is
        // left out here; activateModule adds it.
        app.getOptions(Application.OPT_GENERAL).setInt(AppOptions.ACTIVE_VIEWS, STATUSBAR_VIEW + TOOLBAR_VIEW +
                                 MESSAGES_VIEW + NAVIGATOR_VIEW);

        Debug.message(this, "Loading modules");
        loadModules();

        Debug.message(this, "Initializing menu bar");
        initMenuBar();

        Debug.message(this, "Initializing popup menu");
        initPopupMenu();

        Debug.message(this, "Initializing tool bar");
        initToolBar();

        // The right-click popup is wired only to the message text area here.
        textMessages.addMouseListener(getPopupListener());

        // Registered after loadModules, so adding the tabs and selecting the first one during
        // loading do not fire it. The selected index maps back into AppInfo.MODULES because the
        // tabs were added in that order.
        tabArea.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                activateModule(AppInfo.MODULES[tabArea.getSelectedIndex()]);
            }
        });
    }


    /**
     * Fetches the named action from the factory, fills it from four resource keys plus a shortcut
     * and icon, and returns it. The mnemonic character is boxed as an Integer key code.
     */
    public CommandAdapter initAction(String name, Resource res, 
                               String nameKey, String mnemonicKey, 
                               String shortDescKey, String longDescKey,
                               KeyStroke shortCutKeyStroke,
                               ImageIcon image) {
        CommandAdapter action = actionFactory.get(name);

        action.setValues(res.getString(nameKey), new Integer(res.getChar(mnemonicKey)),
                         res.getString(shortDescKey), res.getString(longDescKey),
                         shortCutKeyStroke, image);
        return action;
    }


    /**
     * Same as the other overload, but for an action object the caller already has.
     */
    public void initAction(CommandAdapter action, Resource res, String nameKey,
                           String mnemonicKey, String shortDescKey, 
                           String longDescKey, KeyStroke shortCutKeyStroke,
                           ImageIcon image) {

        action.setValues(res.getString(nameKey), new Integer(res.getChar(mnemonicKey)),
                         res.getString(shortDescKey), res.getString(longDescKey),
                         shortCutKeyStroke, image);

    }


    /**
     * The accelerator is copied from the action onto the item explicitly. Actions without one,
     * such as those given null in initActions, get no shortcut.
     */
    public JMenuItem addMenuItem(JMenu menu, Action a) {
        JMenuItem mi = menu.add(a);

        mi.setHorizontalAlignment(JMenuItem.LEFT);

        KeyStroke stroke = (KeyStroke) a.getValue(Action.ACCELERATOR_KEY);

        if (stroke != null)
            mi.setAccelerator(stroke);

        return mi;
    }


    /**
     * Builds the check box item itself rather than through menu.add, so the caller gets a
     * JCheckBoxMenuItem whose state it can set and read.
     */
    public JCheckBoxMenuItem addCheckboxMenuItem(JMenu menu, Action a) {
        JCheckBoxMenuItem mi = new JCheckBoxMenuItem(a);
        menu.add(mi);

        mi.setHorizontalAlignment(JCheckBoxMenuItem.LEFT);

        KeyStroke stroke = (KeyStroke) a.getValue(Action.ACCELERATOR_KEY);

        if (stroke != null)
            mi.setAccelerator(stroke);

        return mi;
    }


    /**
     * Prefixes each line with the current date and time in the default locale's short format,
     * giving "<date time>: <message>" and a newline, appended at the end of the log.
     */
    public void appendMessage(String message) 
    {
        String time = DateFormat.getInstance().format(new Date());

        StringBuffer sbuf = new StringBuffer(time);
        sbuf.append(": ").append(message).append("\n");  

        textMessages.append(sbuf.toString());
    }

   
    /**
     * XOR flips only the given bits. With active views 15 and views 8, the result is 7: messages
     * are hidden and the rest stay as they were.
     */
    public void toggleActiveViews(int views) {
        int aViews = getActiveViews(); 

        aViews ^= views;

        setActiveViews(aViews);
    }


    /**
     * Applies each flag to its component, then stores the mask and repositions the dividers. The
     * navigator flag reaches only the active module's navigator, if it has one.
     */
    public void setActiveViews(int views) {
        toolBarPanel.setVisible((views & TOOLBAR_VIEW) != 0);
        statusBar.setVisible((views & STATUSBAR_VIEW) != 0);
        areaMessages.setVisible((views & MESSAGES_VIEW) != 0);
        
        // Looks up the module named by activeModuleName; activateModule sets that name before
        // calling here.
        Module m = moduleFactory.get(activeModuleName);

        if (m != null) {
            JComponent c = m.getNavigatorPanel();

            if (c != null) {
                c.setVisible((views & NAVIGATOR_VIEW) != 0);
            }
        }

        // Active views belong to app frame so store them there
        app.getOptions(Application.OPT_GENERAL).setInt(AppOptions.ACTIVE_VIEWS, views);

        // Reset the divider sizes
        resetContentViewAreas();
    }


    /**
     * Does nothing and returns null when the name equals the active one; that check is
     * case-sensitive. The tab search below ignores case, and a name with no match leaves idx at
     * -1, which clears the tab selection.
     */
    public Module activateModule(String moduleName) 
    {
        Module m = null;

        if (!moduleName.equals(activeModuleName)) {    
            int idx = -1;

            // Stops at the first matching entry.
            for (int i = 0; idx == -1 && i < AppInfo.MODULES.length; i++) {
                if (moduleName.equalsIgnoreCase(AppInfo.MODULES[i]))
                    idx = i;
            }

            // disable the old active module
            if (activeModuleName != null)
                moduleFactory.get(activeModuleName).activate(false);

            // enable new active module
            m = moduleFactory.get(moduleName);

            // keep disabled active views from old module
            int disable = getDisabledActiveViewActions();

            // setup enabled view groups for new module
            enableActiveViewActions(m.getEnabledAreas());

            // Set before the tab is selected. setSelectedIndex fires the tab listener, which calls
            // back in with the same name and returns at once.
            activeModuleName = moduleName;
            tabArea.setSelectedIndex(idx);

            // update active views
            int views = getActiveViews() | disable | HTML_EDIT_VIEW;

            // Views that are checked but were disabled by the previous module are ORed back in,
            // then the mask is cut to what this module supports. For example, active 15 | 0 | 16 =
            // 31 against enabled areas 1+2+8+16 = 27 gives 27, so the navigator is hidden.
            setActiveViews(m.getEnabledAreas() & views);

            // The undo history is purged on every module switch.
            app.purgeUndos();

            // activate new module
            m.activate(true);
        }

        // Returns the newly active module, or null when nothing changed.
        return m;
    }

    
    /**
     * Turns the stored split fractions into pixel positions for the current content size; a height
     * of 500 with NORTH_SOUTH_SPLIT 0.75 places the top divider at 375. Assumes the selected tab's
     * first child is its horizontal split, as built in loadModules.
     */
    public void resetContentViewAreas() {
        AppOptions ao = (AppOptions) app.getOptions(Application.OPT_GENERAL);

        // Storage for getting divider locations if needed
        int lsLoc = (int) (getContentPane().getHeight() * ao.getDouble(AppOptions.NORTH_SOUTH_SPLIT));
        int ehLoc = (int) (getContentPane().getWidth() * ao.getDouble(AppOptions.EAST_WEST_SPLIT));

        // Active views for this app frame
        int activeViews = getActiveViews();

        // Eliminate divider listeners while positions are shifting
        JSplitPane ehSplitPane = (JSplitPane) getContentArea().getComponent(0);
        
        // Detached first so the divider moves made below are not written back to the options by
        // SplitPaneChangeListener.
        removeSplitPaneListeners(ehSplitPane);

        // Revalidate the whole pane if resets are being pushed through
        getContentPane().validate();

        // Handle the status/message window - not orientable but off/on
        if ((activeViews & MESSAGES_VIEW) != 0) {
            // When the message pane is shown, the divider is restored to its stored position and
            // can be dragged.
            northSouthSplitPane.setEnabled(true);
            northSouthSplitPane.setDividerSize(DIVIDER_SIZE);
            northSouthSplitPane.setDividerLocation(lsLoc);
        } else {
            // When the message pane is hidden, the divider gets no width, sits at the bottom, and
            // is disabled so it cannot be dragged back open.
            northSouthSplitPane.setDividerSize(0);
            northSouthSplitPane.setDividerLocation(1.0);
            northSouthSplitPane.setEnabled(false);
        }

        // Allocate all weight to top split pane if possible
        northSouthSplitPane.setResizeWeight(1.0);

        // Handle the top content area - not orientable but off/on
        if ((activeViews & NAVIGATOR_VIEW) != 0) {
            // When the navigator is shown, its divider returns to the stored east/west position.
            ehSplitPane.setEnabled(true);
            ehSplitPane.setDividerSize(DIVIDER_SIZE);
            ehSplitPane.setDividerLocation(ehLoc);
        } else {
            // When the navigator is hidden, the divider sits at 0 so the main panel takes the
            // whole width.
            ehSplitPane.setDividerSize(0);
            ehSplitPane.setDividerLocation(0);
            ehSplitPane.setEnabled(false);
        }

        // With weight 0, extra width on resize goes to the right-hand main panel and the navigator
        // keeps its width.
        ehSplitPane.setResizeWeight(0.0);
        // Reattached only after every position above is set, so later moves by the user are saved.
        addSplitPaneListeners(ehSplitPane);
    }
   
    
    /**
     * Adds the shared propListener to the vertical split and to the given module split.
     */
    public void addSplitPaneListeners(JSplitPane ehSplitPane) 
    {
        northSouthSplitPane.addPropertyChangeListener(propListener);
        ehSplitPane.addPropertyChangeListener(propListener);
    }
     

    /**
     * Must be given the same split pane that was passed to addSplitPaneListeners, or that pane
     * keeps its listener.
     */
    public void removeSplitPaneListeners(JSplitPane ehSplitPane) 
    {
        northSouthSplitPane.removePropertyChangeListener(propListener);
        ehSplitPane.removePropertyChangeListener(propListener);
    }


    /**
     * For each module in AppInfo.MODULES order, adds a tab holding a horizontal split with the
     * main panel on the right and the navigator, if any, on the left. Then it activates the first
     * module.
     */
    private void loadModules() {
        for (int i = 0; i < AppInfo.MODULES.length; i++) {
            if (Debug.enabled())
                Debug.message(this, "Loading module: " + "com.eg.app." + AppInfo.MODULES[i]);
            Module m = moduleFactory.get(AppInfo.MODULES[i]);

            JPanel module = new JPanel(new BorderLayout());
            // A zero minimum size lets the enclosing split panes shrink this tab fully.
            module.setMinimumSize(new Dimension(0,0));

            tabArea.addTab(m.getDisplayName(), null,
                           module,
                           m.getDisplayTooltip());

            JSplitPane split = new JSplitPane();
            split.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
            module.add(split, BorderLayout.CENTER);
            // "right" and "left" are the JSplitPane constraint values for its two sides.
            split.add(m.getMainPanel(), "right");

            // account for navigatorless modules
            JComponent nav = m.getNavigatorPanel();

            if (nav != null) split.add(nav, "left");
        }

        // With an empty module list no module is activated and activeModuleName stays null.
        if (AppInfo.MODULES.length > 0) {
            activateModule(AppInfo.MODULES[0]);
        }
    }

  
    /**
     * Enables each of the four view actions only if its bit is set in the given mask; all other
     * bits are ignored.
     */
    private void enableActiveViewActions(int activeViews) 
    {
        CommandAdapter action = null;

        action = actionFactory.get(A_VIEWTOOLBAR);
        action.setEnabled((activeViews & TOOLBAR_VIEW) != 0);

        action = actionFactory.get(A_VIEWSTATUSBAR);
        action.setEnabled((activeViews & STATUSBAR_VIEW) != 0);

        action = actionFactory.get(A_VIEWNAVIGATOR);
        action.setEnabled((activeViews & NAVIGATOR_VIEW) != 0);

        action = actionFactory.get(A_VIEWMESSAGES);
        action.setEnabled((activeViews & MESSAGES_VIEW) != 0);
    }


    /**
     * Builds a mask of the views whose menu box is checked but whose action is currently disabled.
     * Before initMenuBar every item is null, so the result is 0.
     */
    private int getDisabledActiveViewActions() 
    {
        int disabled = 0;
        CommandAdapter action = null;

        if (menuItemToolbar != null) {
            action = actionFactory.get(A_VIEWTOOLBAR);

            if (menuItemToolbar.getState() && !action.isEnabled())
                disabled |= TOOLBAR_VIEW;
        }

        if (menuItemStatusbar != null) {
            action = actionFactory.get(A_VIEWSTATUSBAR);

            if (menuItemStatusbar.getState() && !action.isEnabled())
                disabled |= STATUSBAR_VIEW;
        }

        if (menuItemNavigator != null) {
            action = actionFactory.get(A_VIEWNAVIGATOR);

            if (menuItemNavigator.getState() && !action.isEnabled())
                disabled |= NAVIGATOR_VIEW;
        }

        if (menuItemMessages != null) {
            action = actionFactory.get(A_VIEWMESSAGES);

            if (menuItemMessages.getState() && !action.isEnabled())
                disabled |= MESSAGES_VIEW;
        }
        
        return disabled;
    }


    /**
     * Labels come from resource keys named after the action (".name", ".mnemonic", ".short_desc",
     * ".long_desc"). One blank icon is shared by several entries, and the four view toggles get
     * neither an icon nor a shortcut.
     */
    private void initActions() 
    {
        Resource resource = getResource();

        ImageIcon image = app.createImageIcon("icons/Blank.gif");

        initAction(A_NEWFILE, resource, "NewFile.name", "NewFile.mnemonic",
                   "NewFile.short_desc", "NewFile.long_desc",
                   KeyStroke.getKeyStroke(KeyEvent.VK_N, Event.CTRL_MASK),
                   app.createImageIcon("icons/New24.gif"));

        initAction(A_OPENFILE, resource, "OpenFile.name", "OpenFile.mnemonic",
                   "OpenFile.short_desc", "OpenFile.long_desc",
                   KeyStroke.getKeyStroke(KeyEvent.VK_O, Event.CTRL_MASK),
                   app.createImageIcon("icons/Open24.gif"));

        initAction(A_CLOSEFILE, resource, "CloseFile.name", "CloseFile.mnemonic",
                   "CloseFile.short_desc", "CloseFile.long_desc",
                   null, image);

        initAction(A_SAVEFILE, resource, "SaveFile.name", "SaveFile.mnemonic",
                   "SaveFile.short_desc", "SaveFile.long_desc",
                   KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK),
                   app.createImageIcon("icons/Save24.gif"));

        initAction(A_SAVEASFILE, resource, "SaveAsFile.name", "SaveAsFile.mnemonic",
                   "SaveAsFile.short_desc", "SaveAsFile.long_desc",
                   null, app.createImageIcon("icons/SaveAs24.gif"));

        initAction(A_RENAMEFILE, resource, "RenameFile.name", "RenameFile.mnemonic",
                   "RenameFile.short_desc", "RenameFile.long_desc",
                   null, image);

        initAction(A_DELETEFILE, resource, "DeleteFile.name", "DeleteFile.mnemonic",
                   "DeleteFile.short_desc", "DeleteFile.long_desc",
                   null, app.createImageIcon("icons/Delete24.gif"));

        initAction(A_PRINTPREVIEW, resource, "PrintPreview.name", "PrintPreview.mnemonic",
                   "PrintPreview.short_desc", "PrintPreview.long_desc",
                   null, app.createImageIcon("icons/PrintPreview24.gif"));

        initAction(A_PRINTFILE, resource, "PrintFile.name", "PrintFile.mnemonic",
                   "PrintFile.short_desc", "PrintFile.long_desc",
                   null, app.createImageIcon("icons/Print24.gif"));

        initAction(A_EXIT, resource, "Exit.name", "Exit.mnemonic",
                   "Exit.short_desc", "Exit.long_desc",
                   null, image);

        initAction(A_UNDO, resource, "Undo.name", "Undo.mnemonic",
                   "Undo.short_desc", "Undo.long_desc",
                   KeyStroke.getKeyStroke(KeyEvent.VK_Z, Event.CTRL_MASK),
                   app.createImageIcon("icons/Undo24.gif"));

        initAction(A_REDO, resource, "Redo.name", "Redo.mnemonic",
                   "Redo.short_desc", "Redo.long_desc",
                   KeyStroke.getKeyStroke(KeyEvent.VK_Y, Event.CTRL_MASK),
                   app.createImageIcon("icons/Redo24.gif"));

        initAction(A_VIEWTOOLBAR, resource, "ViewToolbar.name", "ViewToolbar.mnemonic",
                   "ViewToolbar.short_desc", "ViewToolbar.long_desc",
                   null, null);

        initAction(A_VIEWSTATUSBAR, resource, "ViewStatusbar.name", "ViewStatusbar.mnemonic",
                   "ViewStatusbar.short_desc", "ViewStatusbar.long_desc",
                   null, null);

        initAction(A_VIEWNAVIGATOR, resource, "ViewNavigator.name", "ViewNavigator.mnemonic",
                   "ViewNavigator.short_desc", "ViewNavigator.long_desc",
                   null, null);

        initAction(A_VIEWMESSAGES, resource, "ViewMessages.name", "ViewMessages.mnemonic",
                   "ViewMessages.short_desc", "ViewMessages.long_desc",
                   null, null);

        // F5 with no modifier refreshes; F11 with no modifier is used below for full screen.
        initAction(A_REFRESHVIEW, resource, "RefreshView.name", "RefreshView.mnemonic",
                   "RefreshView.short_desc", "RefreshView.long_desc",
                   KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), null);

        initAction(A_VIEWFULLSCREEN, resource, "ViewFullscreen.name", "ViewFullscreen.mnemonic",
                   "ViewFullscreen.short_desc", "ViewFullscreen.long_desc",
                   KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0), null);

        initAction(A_OPTIONS, resource, "Options.name", "Options.mnemonic",
                   "Options.short_desc", "Options.long_desc",
                   null, null);

        initAction(A_SAVELOG, resource, "SaveLog.name", "SaveLog.mnemonic",
                   "SaveLog.short_desc", "SaveLog.long_desc",
                   null, null);

        initAction(A_CLEARLOG, resource, "ClearLog.name", "ClearLog.mnemonic",
                   "ClearLog.short_desc", "ClearLog.long_desc",
                   null, null);

        // Help is bound to Shift+F1, while plain F1 goes to subject help below.
        initAction(A_HELP, resource, "Help.name", "Help.mnemonic",
                   "Help.short_desc", "Help.long_desc",
                   KeyStroke.getKeyStroke(KeyEvent.VK_F1, Event.SHIFT_MASK),
                   app.createImageIcon("icons/Help24.gif"));

        initAction(A_SUBJECTHELP, resource, "SubjectHelp.name", "SubjectHelp.mnemonic",
                   "SubjectHelp.short_desc", "SubjectHelp.long_desc",
                   KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), image);

        initAction(A_REGISTER, resource, "Register.name", "Register.mnemonic",
                   "Register.short_desc", "Register.long_desc",
                   null, image);

        initAction(A_ABOUT, resource, "About.name", "About.mnemonic",
                   "About.short_desc", "About.long_desc",
                   null, app.createImageIcon("icons/About24.gif"));
    }


    /**
     * New DefaultEditorKit cut, copy and paste actions act on whichever text component has focus,
     * so one popup serves any component the listener is attached to.
     */
    private void initPopupMenu() 
    {
        Resource resource = getResource();

        popupMenu = new JPopupMenu();

        JMenuItem menuEditCut =  new JMenuItem(new DefaultEditorKit.CutAction());
        menuEditCut.setText(resource.getString("Cut.name"));
        menuEditCut.setIcon(app.createImageIcon("icons/Cut24.gif"));
        popupMenu.add(menuEditCut);

        JMenuItem menuEditCopy = new JMenuItem(new DefaultEditorKit.CopyAction());
        menuEditCopy.setText(resource.getString("Copy.name"));
        menuEditCopy.setIcon(app.createImageIcon("icons/Copy24.gif"));
        popupMenu.add(menuEditCopy);

        JMenuItem menuEditPaste =  new JMenuItem(new DefaultEditorKit.PasteAction());
        menuEditPaste.setText(resource.getString("Paste.name"));
        menuEditPaste.setIcon(app.createImageIcon("icons/Paste24.gif"));
        popupMenu.add(menuEditPaste);
    }
    
    
    /**
     * Builds the menus from factory actions and resource labels, lets each module add items and
     * menus, then installs the bar on the frame.
     */
    private void initMenuBar() 
    {
        Resource resource = getResource();
        Hashtable commands = null;
        menuBar = new JMenuBar();

        // file menu
        menuFile = new JMenu(resource.getString("FileMenu.label"));
        menuFile.setMnemonic(resource.getChar("FileMenu.mnemonic"));

        addMenuItem(menuFile, actionFactory.get(A_NEWFILE));
        addMenuItem(menuFile, actionFactory.get(A_OPENFILE));
        addMenuItem(menuFile, actionFactory.get(A_CLOSEFILE));
        menuFile.addSeparator();
        addMenuItem(menuFile, actionFactory.get(A_SAVEFILE));
        addMenuItem(menuFile, actionFactory.get(A_SAVEASFILE));
        menuFile.addSeparator();
        addMenuItem(menuFile, actionFactory.get(A_RENAMEFILE));
        addMenuItem(menuFile, actionFactory.get(A_DELETEFILE));
        menuFile.addSeparator();
        addMenuItem(menuFile, actionFactory.get(A_EXIT));

        // edit menu
        menuEdit = new JMenu(resource.getString("EditMenu.label"));
        menuEdit.setMnemonic(resource.getChar("EditMenu.mnemonic"));

        addMenuItem(menuEdit, actionFactory.get(A_UNDO));
        addMenuItem(menuEdit, actionFactory.get(A_REDO));
        menuEdit.addSeparator();

        JMenuItem menuEditCut = new JMenuItem(new DefaultEditorKit.CutAction());
        menuEditCut.setText(resource.getString("Cut.name"));
        // The resource character is used directly as the key code, with Ctrl; for 'X' that is 88,
        // the same value as VK_X.
        menuEditCut.setAccelerator(KeyStroke.getKeyStroke(resource.getChar("Cut.mnemonic"),
                                                          Event.CTRL_MASK, false));
        menuEditCut.setIcon(app.createImageIcon("icons/Cut24.gif"));
        menuEdit.add(menuEditCut);

        JMenuItem menuEditCopy = new JMenuItem(new DefaultEditorKit.CopyAction());
        menuEditCopy.setText(resource.getString("Copy.name"));
        menuEditCopy.setAccelerator(KeyStroke.getKeyStroke(resource.getChar("Copy.mnemonic"),
                                                           Event.CTRL_MASK, false));
        menuEditCopy.setIcon(app.createImageIcon("icons/Copy24.gif"));
        menuEdit.add(menuEditCopy);

        JMenuItem menuEditPaste = new JMenuItem(new DefaultEditorKit.PasteAction());
        menuEditPaste.setText(resource.getString("Paste.name"));
        menuEditPaste.setAccelerator(KeyStroke.getKeyStroke(resource.getChar("Paste.mnemonic"),
                                                            Event.CTRL_MASK, false));
        menuEditPaste.setIcon(app.createImageIcon("icons/Paste24.gif"));
        menuEdit.add(menuEditPaste);

        // add items from text message cursor actions
        menuEdit.addSeparator();

        // Indexes the text area's own editor actions by name so the select actions below can be
        // found through the DefaultEditorKit name constants.
        commands = new Hashtable();
        Action cursorActions[] = textMessages.getActions();

        for (int i = 0; i < cursorActions.length; i++) {
            Action a = cursorActions[i];
            commands.put(a.getValue(Action.NAME), a);
        }

        // These actions come from the message area's editor kit and apply to the focused text
        // component.
        JMenuItem menuSelectAll = new JMenuItem((Action) commands.get(DefaultEditorKit.selectAllAction));
        menuSelectAll.setText(resource.getString("SelectAll.name"));
        menuSelectAll.setAccelerator(KeyStroke.getKeyStroke(resource.getChar("SelectAll.mnemonic"),
                                                            Event.CTRL_MASK, false));
        menuEdit.add(menuSelectAll);

        JMenuItem menuSelectPara = new JMenuItem((Action) commands.get(DefaultEditorKit.selectParagraphAction));
        menuSelectPara.setText(resource.getString("SelectPara.name"));
        menuEdit.add(menuSelectPara);

        JMenuItem menuSelectLine = new JMenuItem((Action) commands.get(DefaultEditorKit.selectLineAction));
        menuSelectLine.setText(resource.getString("SelectLine.name"));
        menuEdit.add(menuSelectLine);
        
        JMenuItem menuSelectWord = new JMenuItem((Action) commands.get(DefaultEditorKit.selectWordAction));
        menuSelectWord.setText(resource.getString("SelectWord.name"));
        menuEdit.add(menuSelectWord);

        // view menu
        menuView = new JMenu(resource.getString("ViewMenu.label"));
        menuView.setMnemonic(resource.getChar("ViewMenu.mnemonic"));

        // Read after the constructor has stored 15, so all four view boxes start checked.
        int roViews = app.getOptions(Application.OPT_GENERAL).getInt(AppOptions.ACTIVE_VIEWS);

        boolean enabled = 0 != (roViews & TOOLBAR_VIEW);
        menuItemToolbar = addCheckboxMenuItem(menuView,
                                              actionFactory.get(A_VIEWTOOLBAR));
        // The check state is set from the mask rather than taken from the action.
        menuItemToolbar.setState(enabled);

        enabled = 0 != (roViews & STATUSBAR_VIEW);
        menuItemStatusbar = addCheckboxMenuItem(menuView,
                                                actionFactory.get(A_VIEWSTATUSBAR));
        menuItemStatusbar.setState(enabled);

        enabled = 0 != (roViews & NAVIGATOR_VIEW);
        menuItemNavigator = addCheckboxMenuItem(menuView,
                                                actionFactory.get(A_VIEWNAVIGATOR));
        menuItemNavigator.setState(enabled);
        
        enabled = 0 != (roViews & MESSAGES_VIEW);
        menuItemMessages = addCheckboxMenuItem(menuView,
                                               actionFactory.get(A_VIEWMESSAGES));
        menuItemMessages.setState(enabled);
        menuView.addSeparator();

        addMenuItem(menuView, actionFactory.get(A_REFRESHVIEW));

        menuView.addSeparator();
        addMenuItem(menuView, actionFactory.get(A_VIEWFULLSCREEN));
        
        // tools menu
        menuTools = new JMenu(resource.getString("ToolsMenu.label"));
        menuTools.setMnemonic(resource.getChar("ToolsMenu.mnemonic"));

        addMenuItem(menuTools, actionFactory.get(A_OPTIONS));
        menuTools.addSeparator();
        addMenuItem(menuTools, actionFactory.get(A_SAVELOG));
        addMenuItem(menuTools, actionFactory.get(A_CLEARLOG));
        menuTools.addSeparator();

        // Each module may append items to Tools after the built-in entries.
        for (int i = 0; i < AppInfo.MODULES.length; i++) {
            Module mod = moduleFactory.get(AppInfo.MODULES[i]);

            // allow modules to add a menu item if they need to
            // This should be done after all known items have
            // been added to allow modules to place items
            // most logically
            mod.addMenuItems(menuTools);
        }

        // help menu
        menuHelp = new JMenu(resource.getString("HelpMenu.label"));
        menuHelp.setMnemonic(resource.getChar("HelpMenu.mnemonic"));

        addMenuItem(menuHelp, actionFactory.get(A_HELP));
        addMenuItem(menuHelp, actionFactory.get(A_SUBJECTHELP));
        menuHelp.addSeparator();
        addMenuItem(menuHelp, actionFactory.get(A_REGISTER));
        menuHelp.addSeparator();
        addMenuItem(menuHelp, actionFactory.get(A_ABOUT));

        // add in the rest to main menu bar - hard-coded view order
        menuBar.add(menuFile);
        // Menu order is File, Edit, each module's custom menus, View, Tools, each module's own
        // menu, then Help.
        menuBar.add(menuEdit);

        for (int i = 0; i < AppInfo.MODULES.length; i++) {
            Module m = moduleFactory.get(AppInfo.MODULES[i]);

            m.addCustomMenus(menuBar);
        }

        menuBar.add(menuView);
        menuBar.add(menuTools);

        JMenu menu = null;

        for (int i = 0; i < AppInfo.MODULES.length; i++) {
            Module m = moduleFactory.get(AppInfo.MODULES[i]);

            // A module with no menu returns null and adds nothing here.
            menu = m.getMenu();

            if (menu != null) {
                menuBar.add(menu);
            }
        }

        menuBar.add(menuHelp);

        // set menu bar for this frame
        setJMenuBar(menuBar);
    }


    /**
     * Adds New and Open from the factory, then cut, copy and paste buttons, then module buttons
     * and module toolbars.
     */
    private void initToolBar() 
    {
        Resource resource = getResource();

        toolBar.add(actionFactory.get(A_NEWFILE));
        toolBar.add(actionFactory.get(A_OPENFILE));
        toolBar.addSeparator();

        // JButtonNoFocus is used for the edit buttons, and the DefaultEditorKit actions act on the
        // focused text component.
        JButtonNoFocus buttonEditCut = new JButtonNoFocus(new DefaultEditorKit.CutAction());
        buttonEditCut.setIcon(app.createImageIcon("icons/Cut24.gif"));
        // Clearing the text leaves an icon-only button, with the long description kept as its
        // tooltip.
        buttonEditCut.setText(null);
        buttonEditCut.setToolTipText(resource.getString("Cut.long_desc"));
        toolBar.add(buttonEditCut);

        JButtonNoFocus buttonEditCopy = new JButtonNoFocus(new DefaultEditorKit.CopyAction());
        buttonEditCopy.setIcon(app.createImageIcon("icons/Copy24.gif"));
        buttonEditCopy.setText(null);
        buttonEditCopy.setToolTipText(resource.getString("Copy.long_desc"));
        toolBar.add(buttonEditCopy);

        JButtonNoFocus buttonEditPaste = new JButtonNoFocus(new  DefaultEditorKit.PasteAction());
        buttonEditPaste.setIcon(app.createImageIcon("icons/Paste24.gif"));
        buttonEditPaste.setText(null);
        buttonEditPaste.setToolTipText(resource.getString("Paste.long_desc"));
        toolBar.add(buttonEditPaste);

        // Module buttons go after the built-in ones on the same toolbar.
        for (int i = 0; i < AppInfo.MODULES.length; i++) {
            Module m = moduleFactory.get(AppInfo.MODULES[i]);

            // allow modules to add a tool bar button if they need to
            // This should be done after all known items have
            // been added to allow modules to place items
            // most logically
            m.addToolBarItems(toolBar);
        }

        // set up the tool bar
        toolBar.setBorderPainted(true);
        // A toolbar that cannot float stays inside toolBarPanel, so hiding the panel hides it.
        toolBar.setFloatable(false);
        toolBarPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        toolBarPanel.add(toolBar);

        // let modules add their own tool bars on the sides here
        for (int i = 0; i < AppInfo.MODULES.length; i++) {
            // Module toolbars are added to the panel beside the main toolbar, in module order.
            Module m = moduleFactory.get(AppInfo.MODULES[i]);
            m.addCustomToolBars(toolBarPanel);
        }

        // Fills the north slot left empty by initGUI.
        getContentPane().add(toolBarPanel, BorderLayout.NORTH);
    }


    /**
     * Lays out the content pane with the vertical split in the center and the status bar in the
     * south; the toolbar is added to the north later. Closing the window does nothing by default,
     * so the added window listener decides what happens on close.
     */
    private void initGUI() {
        setTitle(getResource().getString("Frame.title"));
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        addWindowListener(new AppFrameCloseListener(this));

        getContentPane().setLayout(new BorderLayout());

        textMessages.setEditable(false);
        areaMessages.getViewport().add(textMessages);
        AppOptions ao = (AppOptions) app.getOptions(Application.OPT_GENERAL);

        // CPW is the ok button and gap between pane and sides
        int frameWidth = ao.getInt(AppOptions.WINDOW_WIDTH) - CPW;

        // CPH is the approx height of menu bar, tool bar, status bar, etc.
        int frameHeight = ao.getInt(AppOptions.WINDOW_HEIGHT) - CPH;

        Dimension frameSize = new Dimension(frameWidth, frameHeight);
        Dimension zeroDim = new Dimension(0, 0);

        // Sizes the content pane and the split pane from the stored window size minus the CPW and
        // CPH allowances.
        getContentPane().setSize(frameSize);
        northSouthSplitPane.setPreferredSize(frameSize);
        northSouthSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        getContentPane().add(northSouthSplitPane, BorderLayout.CENTER);
        // Zero minimum sizes let the vertical divider collapse either side fully.
        tabArea.setMinimumSize(zeroDim);
        northSouthSplitPane.add(tabArea, "top");
        areaMessages.setMinimumSize(zeroDim);

        northSouthSplitPane.add(areaMessages, "bottom");

        // Four labels with weights .4, .2, .2 and .2 that add up to 1.0; only the first has text
        // to start with.
        statusBar.addComponent(new JLabel(getResource().getString("Statusbar.f1forhelp")),
                               .4, GridBagConstraints.WEST);

        statusBar.addComponent(new JLabel(""), .2, GridBagConstraints.WEST);
        statusBar.addComponent(new JLabel(""), .2, GridBagConstraints.WEST);
        statusBar.addComponent(new JLabel(""), .2, GridBagConstraints.WEST);
        getContentPane().add(statusBar, BorderLayout.SOUTH);
    }


    /**
     * Saves a divider position as a fraction of the content pane's size. A vertical divider at 375
     * in a 500-pixel-high pane stores 0.75 under NORTH_SOUTH_SPLIT; a horizontal divider uses the
     * width and EAST_WEST_SPLIT.
     */
    private class SplitPaneChangeListener implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent evt) {

            if (DIVIDER_LOC.equals(evt.getPropertyName())) {

                AppOptions ao = (AppOptions) app.getOptions(Application.OPT_GENERAL);
                JSplitPane eventSource = (JSplitPane) evt.getSource();

                int orientation = 0;
                int newValue = 0;
                double newDim = 0.0;

                try {
                    // The new location arrives boxed as an Integer; any other type throws and is
                    // caught below.
                    newValue = ((Integer) evt.getNewValue()).intValue();
                    orientation = eventSource.getOrientation();

                    if (orientation == JSplitPane.VERTICAL_SPLIT) {

                        newDim = ((double) newValue) / ((double) getContentPane().getHeight());
                 
                        if ((getActiveViews() & AppFrame.MESSAGES_VIEW) != 0) {                         
                            // Positions of 0 or 1, such as the collapsed navigator at 0, are not
                            // stored, and nothing is stored while the matching view is hidden.
                            if (newValue > 1) {
                                ao.setDouble(AppOptions.NORTH_SOUTH_SPLIT, newDim);
                                Debug.message(this, "Set North/South Split to " + newDim);
                            }
                        }
                    }
                    else {

                        newDim = ((double) newValue) / ((double) getContentPane().getWidth());

                        if ((getActiveViews() & AppFrame.NAVIGATOR_VIEW) != 0) {
                            if (newValue > 1) {
                                ao.setDouble(AppOptions.EAST_WEST_SPLIT, newDim);
                                Debug.message(this, "Set East/West Split to " + newDim);   
                            }
                        }
                    }

                    // Saves the options on every divider-location event, even when no value was
                    // changed above.
                    ao.save();
                }
                catch (Exception e) {
                    // A failure is printed and the event is dropped, so that divider position is
                    // not saved.
                    e.printStackTrace();
                }
            }
        }
    }
       

    /**
     * Opens the frame's popup menu on a popup-trigger mouse event. Platforms fire that trigger on
     * press or on release, so both events are checked. It reads the frame's popupMenu field, which
     * initPopupMenu fills during construction.
     */
    static class PopupListener extends MouseAdapter
    {
        private final AppFrame ui;

        PopupListener(AppFrame ui) { this.ui = ui; }

        public void mousePressed(MouseEvent e) { maybeShowPopup(e); }

        public void mouseReleased(MouseEvent e) { maybeShowPopup(e); }

        private void maybeShowPopup(MouseEvent e) 
        {
            if (e.isPopupTrigger()) {
                // The menu opens at the click position within the component that received the
                // event.
                ui.popupMenu.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }
}
