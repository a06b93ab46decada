/*
 * Runs the projects screen as an application module. It owns a scroll-wrapped NavigatorPanel, a
 * StatusPanel as its main panel, an activation command, and a SitesChecker over the current
 * project's model. On project changes it reloads the navigator tree, resets the status panel,
 * swaps the checker's model or stops the checker, and autostarts monitoring on load. On checker
 * events it forwards each site result to the results module, clears results on init, and toggles
 * the configure module's actions. Other modules are looked up by name through the frame's module
 * factory.
 */
package com.eg.app.project;

import com.eg.app.AppInfo;
import com.eg.app.SiteCheckResultsInfo;
import com.eg.app.SiteInfo;
import com.eg.app.SitesCheckListener;
import com.eg.app.SitesChecker;
import com.eg.app.SitesModel;
import com.eg.app.SitesProject;
import com.eg.app.configure.ConfigureModule;
import com.eg.app.results.ResultsModule;
import com.eg.main.AbstractModule;
import com.eg.main.AppFrame;
import com.eg.main.CommandAdapter;
import com.eg.main.Project;
import com.eg.main.ProjectChangeListener;
import com.eg.utils.Debug;
import com.eg.utils.Resource;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * <p>ProjectModule</p>
 * <p>Description: Application module to manage projects.</p>
 */

public class ProjectModule
        extends AbstractModule
        implements ProjectChangeListener, SitesCheckListener {

    /**
     * The frame's module factory and activateModule find this module under this key.
     */
    public static final String NAME = "project.ProjectModule";

// CONSTRUCTORS

    public ProjectModule() {
        super(NAME);

        // Panels are built first so the change listener registered below always finds mainPanel
        // and navPanel in place.
        initGUI();

        activateProject = new ActivateProject(this);
        activateProject.setValues(
                resource.getString("Project.name"),
                new Integer(resource.getChar("Project.mnemonic")),
                resource.getString("Project.short_desc"),
                resource.getString("Project.long_desc"),
                null,null);

        AppInfo.getProject().registerChangeListener(this);

        // The checker starts bound to the model of the project that is current at construction.
        // projectChanged later hands it the model of each loaded, closed or changed project.
        sitesChecker = new SitesChecker(AppInfo.getProject().getModel(),this);
    }

// VISIBLE METHODS

    public Resource getResource() {return resource;}

    public SitesChecker getSitesChecker() {return sitesChecker;}

    public String getDisplayName() {
        return resource.getString("Project.name");
    }

    public JComponent getNavigatorPanel() {
        return navPanel;
    }

    public String getDisplayTooltip() {
        return resource.getString("Project.long_desc");
    }

    public String getSubjectHelpUrl() {
        return "file:///" + System.getProperty("user.dir") + "/docs/project.html";
    }


    public JComponent getMainPanel() {
        return mainPanel;
    }

    public int getEnabledAreas() {
        return AppFrame.TOOLBAR_VIEW | AppFrame.STATUSBAR_VIEW | AppFrame.NAVIGATOR_VIEW | AppFrame.MESSAGES_VIEW;
    }

    public void addCustomMenus(JMenuBar menubar) {
        ((StatusPanel)mainPanel).addCustomMenus(menubar);
    }

    public void addCustomToolBars(JPanel toolpanel) {
        ((StatusPanel)mainPanel).addCustomToolBars(toolpanel);
    }

    public void addMenuItems(JMenu menu) {
        AppFrame frame = AppFrame.getInstance();
        frame.addMenuItem(menu, activateProject);
    }


    /**
     * While active, the activate command is disabled so the menu cannot re-activate the module
     * already shown. It is re-enabled when the module is deactivated. Activation also resets the
     * status bar info text.
     */
    public void activate(boolean active) {
        isActive = active;
        ((StatusPanel)mainPanel).activate(isActive);
        if (active) {
            Debug.message(this," activated");
            activateProject.setEnabled(false);
            updateStatusBar();

            mainPanel.repaint();
        }
        else {
            Debug.message(this," deactivated");
            activateProject.setEnabled(true);
        }
    }

    /***
     * Resets the site rows in the results module to the given number of sites.
     */
    public void resetSites(int size) {
        // The results module is fetched by name and cast, so it must be registered under
        // ResultsModule.NAME.
        ResultsModule rm = (ResultsModule)AppFrame.getInstance().getModuleFactory().get(ResultsModule.NAME);
        rm.resetSites(size);
    }


// INTERFACE IMPLEMENTATION
    /** ProjectChangeListener interface */

    public void projectChanged(Project project, int what) {
        // what is a bit set, so one event can run several branches below in order. For
        // CURRENT_CLOSED the checker is shut down first if it is running, then the last branch
        // resets the status panel and gives the checker the project's model.
        if ((what & CURRENT_CLOSED) != 0) {
            if (sitesChecker.isRunning()) {
                Debug.message(this,"Attempting engine shutdown");
                sitesChecker.shutdown();
            }
        }

        // Renames, saves and deletions change the files on disk, so the navigator tree is read
        // again.
        if ( ((what & NAME_CHANGED) != 0) ||
             ((what & CURRENT_SAVED) != 0) ||
             ((what & A_PROJECT_DELETED) != 0) ) {
            Debug.message(this,"Project Module detected projects change");
            // navPanel is the scroll pane from initGUI, and the NavigatorPanel is the first
            // component of its viewport.
            if (navPanel != null) {
                ((NavigatorPanel)((JScrollPane)navPanel).getViewport().getComponent(0)).reloadTree();
            }
            else Debug.message(this,"No navigator panel to update?");
        }

        // Example: what = NAME_CHANGED | CURRENT_SAVED reloads the tree above, resets the status
        // panel here, and leaves the checker's model alone.
        if ((what & NAME_CHANGED) != 0) {
            Debug.message(this,"Project Module detected project name change");
            ((StatusPanel)mainPanel).resetInformation();
        }

        if (((what & NEW_LOADED) != 0) ||
            ((what & CURRENT_CLOSED) != 0) ||
            ((what & DATA_CHANGED) != 0) ){
            Debug.message(this,"Project Module detected project content change");

            ((StatusPanel)mainPanel).resetInformation();

            SitesModel model = ((SitesProject)project).getModel();

            // update checker with new model, number of sites
            sitesChecker.updateModel(model);

            // Monitoring autostarts only on a fresh load whose model asks for it, never on a close
            // or a data change.
            if ((what & NEW_LOADED) != 0) {
                if (model.getAutoStart()) {
                    ((StatusPanel)mainPanel).startMonitoring();
                }
            }
        }
    }

    /** SitesCheckListener interface */

    public void siteCheckResults(SiteCheckResultsInfo res) {
        ResultsModule rm = (ResultsModule)AppFrame.getInstance().getModuleFactory().get(ResultsModule.NAME);
        // Rows in the results table are addressed by the site's number from its SiteInfo.
        rm.updateRow(res.getSiteInfo().getNum(),res);
    }


    public void checkerStateChanged(int state, long stateDuration) {
        AppFrame frame = AppFrame.getInstance();

        // STATE_INIT only clears the results table and skips the status panel. Every other state
        // reaches updateState, and ON disables while OFF enables the configure module's actions.
        if (state == STATE_INIT) {
            ResultsModule rm = (ResultsModule)AppFrame.getInstance().getModuleFactory().get(ResultsModule.NAME);
            rm.resetTableContents();
        }
        else {
            if (state == STATE_ON) {
                ConfigureModule cm = (ConfigureModule)frame.getModuleFactory().get(ConfigureModule.NAME);
                cm.disableActions();
            }
            else if (state == STATE_OFF) {
                ConfigureModule cm = (ConfigureModule)frame.getModuleFactory().get(ConfigureModule.NAME);
                cm.enableActions();
            }
            ((StatusPanel)mainPanel).updateState(state,stateDuration);
        }

    }

    public void newSiteBeingChecked(SiteInfo oldInfo, SiteInfo newInfo, long milliseconds) {
        // Either info may be null, and a null side is skipped. The old site feeds the current-site
        // display and the new one the next-site display, both with the same millisecond value.
        if (oldInfo != null) ((StatusPanel)mainPanel).updateCurrentSite(oldInfo,milliseconds);
        if (newInfo != null) ((StatusPanel)mainPanel).updateNextSite(newInfo,milliseconds);
    }

// PRIVATE METHODS

    private void updateStatusBar() {
        AppFrame frame = AppFrame.getInstance();
        JLabel infoLabel = (JLabel)frame.getStatusBar().getByIndex(AppFrame.STATUS_INFO);
        infoLabel.setText(resource.getString("Statusbar.info_default"));
    }


    private void initGUI() {
        // The navigator is wrapped in a JScrollPane here, and projectChanged relies on this when
        // it unwraps the NavigatorPanel.
        navPanel = new JScrollPane(new NavigatorPanel(this));
        mainPanel = new StatusPanel(this);
    }

// --------------------------------------------------------------------
//                          INNER CLASSES
// --------------------------------------------------------------------

    public static final class ActivateProject extends CommandAdapter {
        private final ProjectModule projectModule;

        public ActivateProject(ProjectModule m) {
            projectModule = m;
            setEnabled(true);
        }

        public void execute() {
            AppFrame frame = AppFrame.getInstance();
            frame.activateModule(ProjectModule.NAME);
        }
    }


// --------------------------------------------------------------------
//                          PRIVATE VARIABLES
// --------------------------------------------------------------------

    private SitesChecker sitesChecker = null;

    private final Resource resource = new Resource("resources.project");

    private  CommandAdapter activateProject = null;

    private JComponent      mainPanel = null;
    private JComponent      navPanel = null;

    private boolean isActive = false;
    private boolean hasChanged = false;

}
