/*
 * Shows the projects folder as a Swing tree and offers a right-click menu chosen by the kind of
 * node clicked. The constructor builds the tree over a ProjectsTreeModel rooted at the configured
 * projects directory, then builds three popup menus and attaches a mouse listener to the tree. On
 * a popup trigger the listener selects the clicked row, records its path in the panel and in the
 * application, and shows the file, directory or root menu. A plain press elsewhere clears the
 * application's selection, and each refresh item reloads the tree on the Swing event thread.
 */
package com.eg.app.project;

import com.eg.app.ProjOptions;
import com.eg.app.SitesProject;
import com.eg.main.ActionFactory;
import com.eg.main.ActionNames;
import com.eg.main.AppFrame;
import com.eg.main.Application;
import com.eg.main.CommandAdapter;
import com.eg.main.Module;
import com.eg.utils.Debug;
import com.eg.utils.Resource;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * <p>NavigatorPanel</p>
 * <p>Description: Panel that holds Tree with projects to be monitored.</p>
 */

public class NavigatorPanel extends JPanel {

    /**
     * The cast assumes a ProjectModule is passed in. initGUI must run first because the popup
     * listener is attached to the tree it creates.
     */
    public NavigatorPanel(Module m) {
        parent = (ProjectModule)m;
        initGUI();
        initPopupMenu();
    }

// VISIBLE METHODS

    public void reloadTree() {
        // Queues the reload on the Swing event thread, so the tree's listeners get the
        // structure-changed event there whichever thread calls this. The call returns before the
        // tree is refreshed.
        SwingUtilities.invokeLater(new Runnable() {
             public void run() {
                 ProjectsTreeModel model = (ProjectsTreeModel)projectTree.getModel();
                 model.reload();
             }
        });
    }

// PRIVATE METHODS

    /**
    Builds TreeModel - root node of the tree.
    */
    private ProjectsTreeModel buildTreeModel() {
        // The projects folder is a path relative to the application home, read from the project
        // options. The File constructor behind ProjFile joins the two with the platform separator.
        String dir = Application.getOptions(Application.OPT_PROJECT).getStr(ProjOptions.PROJECTS_PATH);
        Debug.message(this,"Projects Path: " + Application.HOME + dir);

        return new ProjectsTreeModel(new ProjFile(Application.HOME,dir),SitesProject.DEFAULT_EXT);
    }

    private void initGUI() {
        setLayout(new BorderLayout());

        projectTree = new JTree(buildTreeModel());

        // The tree gets no scroll pane here, because ProjectModule wraps the whole panel in one.
        add(projectTree);
    }

    private void initPopupMenu() {
        Application appl = Application.getInstance();
        AppFrame       frame  = AppFrame.getInstance();
        ActionFactory  af     = frame.getActionFactory();

        Resource res = frame.getResource();

        // setAction lets the open action's own properties configure this item. The other items
        // keep the text and icon given here and only add their action as a listener.
        JMenuItem openItem = new JMenuItem(res.getString("OpenFile.name"),appl.createImageIcon("icons/Open24.gif"));
        openItem.setAction(af.get(ActionNames.A_OPENFILE));

        JMenuItem renItem = new JMenuItem(res.getString("RenameFile.name"),appl.createImageIcon("icons/Blank.gif"));
        renItem.addActionListener(af.get(ActionNames.A_RENAMEFILE));

        JMenuItem delItem = new JMenuItem(res.getString("DeleteFile.name"),appl.createImageIcon("icons/Delete24.gif"));
        delItem.addActionListener(af.get(ActionNames.A_DELETEFILE));
        // Each menu gets its own refresh item because a Swing component can sit in only one
        // container, so adding one item to a second menu would move it out of the first. All three
        // share refreshAction, which its field initializer has already created before the
        // constructor calls this method.
        JMenuItem refreshItem1 = new JMenuItem(res.getString("RefreshList.name"),appl.createImageIcon("icons/Blank.gif"));
        refreshItem1.addActionListener(refreshAction);

        JMenuItem renDirItem = new JMenuItem(res.getString("RenameFile.name"),appl.createImageIcon("icons/Blank.gif"));
        renDirItem.addActionListener(af.get(ActionNames.A_RENAMEFILE));
        JMenuItem refreshItem2 = new JMenuItem(res.getString("RefreshList.name"),appl.createImageIcon("icons/Blank.gif"));
        refreshItem2.addActionListener(refreshAction);
        JMenuItem refreshItem3 = new JMenuItem(res.getString("RefreshList.name"),appl.createImageIcon("icons/Blank.gif"));
        refreshItem3.addActionListener(refreshAction);

        filePopupMenu = new JPopupMenu();
        filePopupMenu.add(openItem);
        filePopupMenu.add(renItem);
        filePopupMenu.add(delItem);
        filePopupMenu.addSeparator();
        filePopupMenu.add(refreshItem1);

        dirPopupMenu = new JPopupMenu();
        dirPopupMenu.add(renDirItem);
        dirPopupMenu.addSeparator();
        dirPopupMenu.add(refreshItem2);

        rootPopupMenu = new JPopupMenu();
        rootPopupMenu.add(refreshItem3);

        popupListener = new PopupListener(this);
        projectTree.addMouseListener(popupListener);
    }


// --------------------------------------------------------------------
//                          INNER CLASSES
// --------------------------------------------------------------------

    static class PopupListener extends MouseAdapter {
        private final NavigatorPanel panel;

        PopupListener(NavigatorPanel panel) {
            this.panel = panel;
        }

        /**
         * Both press and release are checked because platforms differ on which of the two reports
         * isPopupTrigger.
         */
        public void mousePressed(MouseEvent evt) {
            maybeShowPopup(evt);
        }

        public void mouseReleased(MouseEvent evt) {
            maybeShowPopup(evt);
        }

        private void maybeShowPopup(MouseEvent evt) {
            if (evt.isPopupTrigger()) {
                TreePath path = panel.projectTree.getPathForLocation(evt.getX(),evt.getY());
                if (path != null) {
                    ProjFile f = (ProjFile)path.getLastPathComponent ();
                    panel.selectedPath = f.getPath();

                    // The root is found by identity with the model's root object. It gets only the
                    // refresh menu and clears the application's selected path, so file actions see
                    // no selection. A trigger over empty space gives a null path and shows no
                    // menu.
                    if (f != panel.projectTree.getModel().getRoot()) { // process files and subdirs
                        // Selecting the row makes the highlight match the menu shown. A node that
                        // is neither file nor directory, for example one removed from disk since
                        // it was listed, is selected but shows no menu and leaves the
                        // application's selected path unchanged.
                        panel.projectTree.getSelectionModel().setSelectionPath(path);
                        if (f.isFile() ) {
                            Application.getInstance().setSelectedPath(panel.selectedPath);
                            panel.filePopupMenu.show(evt.getComponent(),evt.getX(),evt.getY());
                        }
                        else if (f.isDirectory () ) {
                            Application.getInstance().setSelectedPath(panel.selectedPath);
                            panel.dirPopupMenu.show(evt.getComponent(),evt.getX(),evt.getY());
                        }
                    }
                    else {
                        Application.getInstance().setSelectedPath(null);
                        panel.rootPopupMenu.show(evt.getComponent(),evt.getX(),evt.getY());
                    }
                }
            }
            else if (evt.getID() == MouseEvent.MOUSE_PRESSED) {
                // nothing selected on the navigator panel
                Application.getInstance().setSelectedPath(null);
            }
        }
    }


    /**
     * Bound to every refresh item, it is enabled from construction and just asks the panel to
     * reload.
     */
    public static final class RefreshAction extends CommandAdapter {
        private final NavigatorPanel panel;

        public RefreshAction(NavigatorPanel panel) {
            this.panel = panel;
            setEnabled(true);
        }

        public void execute() {
            panel.reloadTree();
        }
    }

// --------------------------------------------------------------------
//                          PRIVATE VARIABLES
// --------------------------------------------------------------------

    private ProjectModule      parent = null;
    private JTree              projectTree = null;

    /**
     * The root menu offers refresh, the directory menu rename and refresh, and the file menu open,
     * rename, delete and refresh.
     */
    private JPopupMenu         rootPopupMenu = null;
    private JPopupMenu         dirPopupMenu = null;
    private JPopupMenu         filePopupMenu = null;
    private PopupListener      popupListener;

    private RefreshAction      refreshAction = new RefreshAction(this);

    private String             selectedPath = null;  // holds absolute full path to either file, dir, root or null (no selection)
}
