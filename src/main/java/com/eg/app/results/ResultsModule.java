/*
 * Shows one table row per site of the current project, with counts of successful and failed
 * checks, the latest timing and size figures, and the last cached pass and fail result for each
 * site. Check results come in through updateRow, and rows are cleared through resetSites or
 * resetRow. The whole table is rebuilt by resetTableContents whenever the project reports a data
 * change, a load or a close. Four parallel arrays (goodHits, badHits, goodData, badData) are
 * indexed by the zero-based table row and sized from the project's site count in
 * resetAndClearTable. Table model writes lock on tableModel, structural changes run on the Swing
 * event dispatch thread, and updateActions recomputes which commands are enabled after each
 * change.
 */
package com.eg.app.results;

import com.eg.app.AppInfo;
import com.eg.app.ProjOptions;
import com.eg.app.SiteCheckResultsInfo;
import com.eg.app.SiteInfo;
import com.eg.app.SitesModel;
import com.eg.app.project.ProjectModule;
import com.eg.io.GeneralFileFilter;
import com.eg.io.TempFile;
import com.eg.main.AbstractModule;
import com.eg.main.AppFrame;
import com.eg.main.Application;
import com.eg.main.CommandAdapter;
import com.eg.main.Project;
import com.eg.main.ProjectChangeListener;
import com.eg.main.options.OptionsTab;
import com.eg.swing.JButtonNoFocus;
import com.eg.swing.TextDialog;
import com.eg.utils.Debug;
import com.eg.utils.Resource;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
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

/**
 * Registers itself with the project in the constructor, so project open, close and data-change
 * notifications reach projectChanged and rebuild the table.
 */
public class ResultsModule extends AbstractModule implements ProjectChangeListener {
  /**
   * Key under which the module is activated through AppFrame.activateModule, as ActivateStatus
   * does.
   */
  public static final String NAME = "results.ResultsModule";

  /**
   * Always enabled. It passes -1 to the project module's sites checker, the same value that
   * resetSites in this class treats as "all rows"; it does not touch this module's arrays itself.
   */
  public final class ResetStatsAction extends CommandAdapter {
    public ResetStatsAction() {
      setEnabled(true);
    }

    public void execute() {
      ProjectModule pm =
          (ProjectModule) AppFrame.getInstance().getModuleFactory().get(ProjectModule.NAME);
      pm.getSitesChecker().resetSites( -1);
    }
  }

  /**
   * Starts disabled; updateActions enables it only while a table row is selected. Execute passes
   * the selected row index to the sites checker and does nothing when the selection is -1.
   */
  public final class ClearStatsAction extends CommandAdapter {
    public ClearStatsAction() {
      setEnabled(false);
    }

    public void execute() {
      int row = resTable.getSelectedRow();
      if (row >= 0) {
        ProjectModule pm =
            (ProjectModule) AppFrame.getInstance().getModuleFactory().get(ProjectModule.NAME);
        pm.getSitesChecker().resetSites(row);
      }
    }
  }

  /**
   * Shows the toString text of the last cached successful result for the selected row in a
   * TextDialog. An entry exists only if the site's cache flags included CACHE_PASS when that
   * result arrived.
   */
  public final class ViewLastGoodAction extends CommandAdapter {
    public ViewLastGoodAction() {
      setEnabled(false);
    }

    public void execute() {
      int row = resTable.getSelectedRow();
      if (row >= 0 && goodData[row] != null) {
        new TextDialog(AppFrame.getInstance(),
                       resource.getString("ViewLastGood.long_desc"),
                       resource.getString("ViewDialog.done"), true,
                       goodData[row].toString());
      }
    }
  }

  /**
   * Saves the raw response bytes of the last cached successful result to a file picked in a save
   * dialog that opens in Application.HOME + "temp". Both this guard and updateActions exclude
   * zero-length data, so an empty file is never offered.
   */
  public final class ExpLastGoodAction extends CommandAdapter {
    public ExpLastGoodAction() {
      setEnabled(false);
    }

    public void execute() {
      int row = resTable.getSelectedRow();
      if (row >= 0 && goodData[row] != null &&
          goodData[row].getResponseDataLen() != 0) {
        JFileChooser chooser = new JFileChooser(Application.HOME + "temp");
        GeneralFileFilter docFilter = new GeneralFileFilter(new String[] {
            "html", "htm"}, "Html Files");
        GeneralFileFilter imgFilter = new GeneralFileFilter(new String[] {
            "gif", "jpg", "jpeg", "png", "tif", "tiff", "bmp"}, "Images");
        // The html and image filters only narrow what the dialog lists; the chosen path is written
        // exactly as given, with no extension added.
        chooser.addChoosableFileFilter(imgFilter);
        chooser.addChoosableFileFilter(docFilter);
        chooser.setDialogTitle(resource.getString("ExpLastGood.long_desc"));
        if (chooser.showSaveDialog(AppFrame.getInstance()) ==
            JFileChooser.APPROVE_OPTION) {
          TempFile.writeBinary(chooser.getSelectedFile().getAbsolutePath(),
                               goodData[row].getResponseData(), false);
        }
      }
    }
  }

  /**
   * Same as ViewLastGoodAction, but reads badData, which is filled only when the site's cache
   * flags include CACHE_FAIL.
   */
  public final class ViewLastBadAction extends CommandAdapter {
    public ViewLastBadAction() {
      setEnabled(false);
    }

    public void execute() {
      int row = resTable.getSelectedRow();
      if (row >= 0 && badData[row] != null) {
        new TextDialog(AppFrame.getInstance(),
                       resource.getString("ViewLastBad.long_desc"),
                       resource.getString("ViewDialog.done"), true,
                       badData[row].toString());
      }
    }
  }

  /**
   * Same as ExpLastGoodAction, but writes the response bytes of the last cached failed result.
   */
  public final class ExpLastBadAction extends CommandAdapter {
    public ExpLastBadAction() {
      setEnabled(false);
    }

    public void execute() {
      int row = resTable.getSelectedRow();
      if (row >= 0 && badData[row] != null &&
          badData[row].getResponseDataLen() != 0) {
        JFileChooser chooser = new JFileChooser(Application.HOME + "temp");
        GeneralFileFilter docFilter = new GeneralFileFilter(new String[] {
            "html", "htm"}, "Html Files");
        GeneralFileFilter imgFilter = new GeneralFileFilter(new String[] {
            "gif", "jpg", "jpeg", "png", "tif", "tiff", "bmp"}, "Images");
        chooser.addChoosableFileFilter(imgFilter);
        chooser.addChoosableFileFilter(docFilter);
        chooser.setDialogTitle(resource.getString("ExpLastBad.long_desc"));
        if (chooser.showSaveDialog(AppFrame.getInstance()) ==
            JFileChooser.APPROVE_OPTION) {
          TempFile.writeBinary(chooser.getSelectedFile().getAbsolutePath(),
                               badData[row].getResponseData(), false);
        }
      }
    }
  }

  /**
   * Brings this module to the front. activate(true) disables it and activate(false) enables it
   * again, so the command is available only while another module is shown.
   */
  public final class ActivateStatus extends CommandAdapter {
    public ActivateStatus() {
      setEnabled(true);
    }

    public void execute() {
      AppFrame.getInstance().activateModule(ResultsModule.NAME);
    }
  }

  /**
   * Built in the constructor with the module's display name, mnemonic and descriptions;
   * addMenuItems places it in a parent menu supplied by the frame.
   */
  CommandAdapter activateStatus = null;

  private JComponent mainPanel = new JPanel();

  /**
   * Supplies every visible string, mnemonic and description key used below, including the unit
   * suffixes written into the table cells.
   */
  private final Resource resource = new Resource("resources.results");

  /**
   * Read by updateRow for the COLOR_RESULTS setting; it is assigned only after the GUI is built in
   * the constructor.
   */
  private ProjOptions projOpt = null;

  /**
   * One instance per command is shared by the menu, the toolbar and the popup, so a single
   * setEnabled call updates all three places at once.
   */
  private ResetStatsAction resetStatsAction = new ResetStatsAction();
  private ClearStatsAction clearStatsAction = new ClearStatsAction();
  private ViewLastGoodAction viewLastGoodAction = new ViewLastGoodAction();
  private ExpLastGoodAction expLastGoodAction = new ExpLastGoodAction();
  private ViewLastBadAction viewLastBadAction = new ViewLastBadAction();
  private ExpLastBadAction expLastBadAction = new ExpLastBadAction();

  private JMenu resultsMenu;
  private JToolBar resultsToolbar;

  private JPopupMenu tablePopupMenu = null;
  private PopupListener popupListener;

  private JTable resTable = null;
  private DefaultTableModel tableModel = null;
  private boolean isActive = false;

  private boolean hasChanged = false;

  /**
   * Per-row success and failure counters. They and the two data arrays below are replaced together
   * in resetAndClearTable and zeroed in resetSites.
   */
  private int[] goodHits;
  private int[] badHits;
  /**
   * Most recent cached pass and fail results per row. An entry is null when nothing has been
   * cached yet or after the row was reset.
   */
  private SiteCheckResultsInfo[] goodData;
  private SiteCheckResultsInfo[] badData;

  /**
   * Nine empty cells, one per table column. insertRow inserts this placeholder and then resetRow
   * overwrites it with real values.
   */
  public static final String[] BLANK_ROW = {"", "", "", "", "", "", "", "", ""};

  // Module Constructor
  public ResultsModule() {
    // The order of steps matters. initActions must run first because the menu, toolbar and popup
    // items take their names and accelerators from the actions. initGUI creates resTable and
    // tableModel, which both updateActions and initPopupMenu use. At this point no row is
    // selected, so updateActions does not read the still-unallocated arrays.
    super(NAME);

    // Initialize local variables
    activateStatus = new ActivateStatus();
    // The mnemonic char from the resource is boxed as an Integer key code.
    activateStatus.setValues(resource.getString("Results.name"),
                             new Integer(resource.getChar("Results.mnemonic")),
                             resource.getString("Results.short_desc"),
                             resource.getString("Results.long_desc"), null,
                             null);

    initActions();

    // Setup the GUI
    initGUI();
    updateActions();
    initPopupMenu();

    // Must be set before any updateRow call. The constructor then registers for project changes on
    // the next line.
    projOpt = (ProjOptions) Application.getOptions(Application.OPT_PROJECT);

    // Register for project changes so the table can be reset
    AppInfo.getProject().registerChangeListener(this);
  } // end of Module Constructor

  // Custom Method: Change State of Module
  public void activate(boolean state) {
    // Shows the results menu and toolbar and resets the status bar text while active; on
    // deactivation it hides them and re-enables the activation command.
    isActive = state;

    if (isActive) {
      Debug.message(this, " activated");
      activateStatus.setEnabled(false);

      updateStatusBar();

      resultsMenu.setVisible(true);
      resultsToolbar.setVisible(true);

      mainPanel.repaint();

    }
    else {
      Debug.message(this, " deactivated");
      activateStatus.setEnabled(true);
      resultsMenu.setVisible(false);
      resultsToolbar.setVisible(false);
    }
  } // end of activate()

  // Default Value Retrieval Methods

  // Special: Name of Module

  /**
   * @return The display name of this module
   */
  public String getDisplayName() {
    return resource.getString("Results.name");
  }

  /**
   * @return The tool tip for this module's "content" in the tab.
   */
  public String getDisplayTooltip() {
    return resource.getString("Results.long_desc");
  }

  // Special: Help Information

  /**
   * @return The subject of the Help for this module.
   */
  public String getSubjectHelpUrl() {
    // The path is built from the process working directory (user.dir), so the help file is found
    // only if the app is started from its install folder.
    return "file:///" + System.getProperty("user.dir") + "/docs/results.html";
  }

  /**
   * @return The options panel for this module.
   * Typically shown when the Options command is selected.
   * Null by default.
   */
  public OptionsTab getOptionsPanel() {
    // No options tab is provided for this module.
    return null;
  }

  public javax.swing.JComponent getMainPanel() {
    return mainPanel;
  }

  /** Get the areas bitmask that should be enabled when this module is active. */
  public int getEnabledAreas() {
    // Flags are combined with bitwise OR; the frame shows the toolbar, status bar and message
    // areas while this module is active.
    return AppFrame.TOOLBAR_VIEW | AppFrame.STATUSBAR_VIEW | AppFrame.MESSAGES_VIEW;
  }

  /** Adds this module's custom menu to the menu bar. */
  public void addCustomMenus(JMenuBar menuBar) {
    // The menu was created hidden in initMenuBar, so adding it has no visible effect until
    // activate(true) runs.
    menuBar.add(resultsMenu);
  }

  public void addCustomToolBars(JPanel toolbarPanel) {
    toolbarPanel.add(resultsToolbar);
  }

  public void addMenuItems(JMenu parentMenu) {
    AppFrame.getInstance().addMenuItem(parentMenu, activateStatus);
  }

  /**
   * Runs resetAndClearTable on the event dispatch thread. When called from another thread it uses
   * invokeAndWait, so the table is rebuilt before this method returns. If that throws, the stack
   * trace is printed and the rebuild is run once more directly on the calling thread.
   */
  public void resetTableContents() {
    try {
      if (SwingUtilities.isEventDispatchThread()) {
        resetAndClearTable();
      }
      else {
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            resetAndClearTable();
          }
        });
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      resetAndClearTable();
    }
    // Runs on the calling thread after the rebuild, so the enabled state matches the new arrays
    // and the restored selection.
    updateActions();
  }

  /** Sets the change flag. */
  public void setChanged(boolean hasChanged) {
    // The project is always marked changed with true, whatever the argument; setChanged(false)
    // still flags the project as changed.
    this.hasChanged = hasChanged;
    // Modify the project too, as it needs to know that something has changed.
    AppInfo.getProject().setChanged(true);
  } // end of setChanged()

  /**
   * Records one check result for a row. Preconditions: row is within both the arrays and the
   * table, and sciInfo and its site info are non-null. Column 1 (URL) is never written here. This
   * runs on the caller's thread; only the lock on tableModel is taken.
   */
  public boolean updateRow(int row, SiteCheckResultsInfo sciInfo) {
    boolean success = false;

    // Update the internal arrays...
    synchronized (tableModel) {
      // For example, a second success on row 3 turns goodHits[3] from 1 to 2, and column 2 then
      // shows "2".
      if (sciInfo.getSuccess()) {
        goodHits[row]++;

        // Caching depends on the site's cache bitmask. If only CACHE_FAIL is set, a success still
        // counts but goodData keeps its earlier entry, which may be null.
        if ((sciInfo.getSiteInfo().getEnableCache() & SitesModel.CACHE_PASS) != 0) {
          goodData[row] = sciInfo;
        }

        // When coloring is off the row is set to NORMAL_COLOR explicitly, which overwrites any
        // color left from an earlier result.
        if (projOpt.getBool(ProjOptions.COLOR_RESULTS)) {
          ResultsCellRenderer.setRowColor(row, ResultsCellRenderer.GOOD_COLOR);
        }
        else {
          ResultsCellRenderer.setRowColor(row, ResultsCellRenderer.NORMAL_COLOR);
        }
      }
      else {
        badHits[row]++;

        if ((sciInfo.getSiteInfo().getEnableCache() & SitesModel.CACHE_FAIL) != 0) {
          badData[row] = sciInfo;
        }

        if (projOpt.getBool(ProjOptions.COLOR_RESULTS)) {
          ResultsCellRenderer.setRowColor(row, ResultsCellRenderer.BAD_COLOR);
        }
        else {
          ResultsCellRenderer.setRowColor(row, ResultsCellRenderer.NORMAL_COLOR);
        }
      }

      // Update the table...
      try {
        // Column 0 holds the one-based row number, so row 0 displays 1.
        tableModel.setValueAt(new Integer(row + 1), row, 0);
        tableModel.setValueAt(Integer.toString(goodHits[row]), row, 2);
        tableModel.setValueAt(Integer.toString(badHits[row]), row, 3);
        tableModel.setValueAt(sciInfo.getDate().toString(), row, 4);

        // A negative response time puts the Field.NA text in both the response-time and average
        // columns; the average is not shown on its own.
        if (sciInfo.getResponseTime() < 0) {
          tableModel.setValueAt(resource.getString("Field.NA"), row, 5);
          tableModel.setValueAt(resource.getString("Field.NA"), row, 6);
        }
        else {
          // For example, a response time of 120 is written as "120 " followed by the Field.msec
          // string.
          tableModel.setValueAt(Long.toString(sciInfo.getResponseTime()) + " " +
                                resource.getString("Field.msec"), row, 5);
          tableModel.setValueAt(Long.toString(sciInfo.getAveResponseTime()) + " " +
                                resource.getString("Field.msec"), row, 6);
        }

        // Zero bytes shows the Field.None text instead of "0 bytes"; resetRow, by contrast, writes
        // "0 " plus the Field.bytes string.
        if (sciInfo.getResponseDataLen() == 0) {
          tableModel.setValueAt(resource.getString("Field.None"), row, 7);
        }
        else {
          tableModel.setValueAt(Integer.toString(sciInfo.getResponseDataLen()) + " " +
                                resource.getString("Field.bytes"), row, 7);
        }

        // A null note leaves the previous note in column 8 unchanged.
        if (sciInfo.getNote() != null)
          tableModel.setValueAt(sciInfo.getNote(), row, 8);

        success = true;
      }
      catch (Exception e) {
        // If a write fails, the counters and cached data have already been updated, so the arrays
        // can run ahead of the table and the method returns false.
        System.out.println("ERROR: Failed to update row " + row + " of table...");
        e.printStackTrace();
      }

    } // end synchronized()

    // Called after the lock is released; a new cached result can enable view or export for the
    // selected row.
    updateActions();
    System.gc();

    return success;
  } // end of updateRow()

  /**
   * Clears the whole selection range and then selects just the given row; row must be a valid
   * index. The selection change also fires the listener set up in initGUI.
   */
  public void setSelectedRow(int row) {
    ListSelectionModel sm = resTable.getSelectionModel();
    sm.removeSelectionInterval(0, resTable.getRowCount() - 1);
    sm.setSelectionInterval(row, row);
    updateActions();
  } // end of setSelectedRow()

  /**
   * With -1, zeroes the counters and drops cached data for every site in the project model, then
   * reloads the table on the event dispatch thread. Any other value clears just that row's entries
   * and its cells.
   */
  public void resetSites(final int row) {
    if (row == -1) {
      Debug.message(this, "Resetting stats for all sites");

      // With no model nothing is cleared, but updateActions below still runs.
      SitesModel model = AppInfo.getProject().getModel();
      if (model != null) {
        int numRows = model.getNumSites();
        // The loop runs to the model's current site count, so the arrays must be at least that
        // long. resetAndClearTable sizes them from the same count.
        for (int i = 0; i < numRows; i++) {
          goodHits[i] = 0;
          badHits[i] = 0;
          goodData[i] = null;
          badData[i] = null;
        }

        // reset all rows
        try {
          if (SwingUtilities.isEventDispatchThread()) {
            reloadTable(model);
          }
          else {
            // Blocks the caller until the reload finishes; an exception here is printed and
            // nothing is retried.
            SwingUtilities.invokeAndWait(new Runnable() {
              public void run() {
                reloadTable(model);
              }
            });
          }
        }
        catch (Exception e) {
          e.printStackTrace();
        }

      } // end if( model != null )

    } // end if()
    else {
      Debug.message(this, "Clearing stats for site " + row);

      // Update the internal arrays...
      goodHits[row] = 0;
      badHits[row] = 0;
      goodData[row] = null;
      badData[row] = null;

      // The public resetRow passes a null site, so the URL in column 1 is kept while the other
      // cells return to zero values.
      resetRow(row);
    } // end else-if()

    updateActions();
    System.gc();
  } // end of resetSites()

  /**
   * Clears one row's cells through the private overload, holding the tableModel lock on the event
   * dispatch thread. If invokeAndWait throws, the clear is tried again directly on the calling
   * thread without the lock, and that attempt decides the return value.
   */
  public boolean resetRow(final int row) {
    boolean success = true;
    try {
      if (SwingUtilities.isEventDispatchThread()) {
        synchronized (tableModel) {
          resetRow(row, null);
        }
      }
      else {
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            synchronized (tableModel) {
              resetRow(row, null);
            }
          }
        });
      }
    }
    catch (Exception e) {
      System.out.println("ERROR: Failed while resetting row " + row + " of table");
      e.printStackTrace();
      success = resetRow(row, null);
    }
    updateActions();
    return success;
  } // end of resetRow()

  /**
   * Attached to resTable by initPopupMenu. Both press and release are routed to maybeShowPopup.
   */
  class PopupListener extends MouseAdapter {
    // Pressing the right mouse button to active the popup menu is platform-specific behavior,
    // and thus we must check in mousePressed and mouseReleased for the popup trigger
    public void mousePressed(MouseEvent e) {
      maybeShowPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
      maybeShowPopup(e);
    }

    private void maybeShowPopup(MouseEvent e) {
      if (e.isPopupTrigger()) {
        // Right-mouse button pressed... trigger popup menu

        // Before we show it, check where the mouse was pressed and make that record selected.
        // This allows the user to be sure that the table knows which item is being selected so that
        // the following commands will work properly.
        Point p = e.getPoint();
        // rowAtPoint returns -1 when the click is below the last row. The selection is then left
        // as it was, and the menu acts on that selection.
        int row = resTable.rowAtPoint(p);

        if (row != -1) { // valid value?
          setSelectedRow(row);
        }

        // Coordinates are relative to the clicked component, so the menu opens at the pointer.
        tablePopupMenu.show(e.getComponent(), e.getX(), e.getY());

        return;
      }
    }
  }

  ////////////////////
  // Event Handling //
  ////////////////////

  private void selectedRowChanged(int row) {
    // Update commands appropriately...
    updateActions();
  }

  ////////////////////////
  // Project Management //
  ////////////////////////

  /** ProjectChangeListener interface. */
  public void projectChanged(Project proj, int flags) {
    // Reset the table when the project's sites change, or the project is opened or closed
    if ( (flags & DATA_CHANGED) != 0 || (flags & NEW_LOADED) != 0 || (flags & CURRENT_CLOSED) != 0) {
      // Any one of the three flags triggers a full rebuild; a notification with none of them set
      // leaves the table and arrays alone.
      Debug.message(this, "Results Module detected project change");
      resetTableContents();
    }
  }

  //////////////////////
  // GUI Construction //
  //////////////////////

  private void updateStatusBar() {
    // Assumes the status bar entry at STATUS_INFO is a JLabel; it is set back to the default text
    // each time the module is activated.
    JLabel label = (JLabel) AppFrame.getInstance().getStatusBar().
        getByIndex(AppFrame.STATUS_INFO);
    label.setText(resource.getString("Statusbar.info_default"));
  }

  /**
   * Builds the menu and toolbar, then the table. createTableModel also stores tableModel as a side
   * effect, so that field is non-null once this method returns.
   */
  private void initGUI() {
    initMenuBar();
    initToolbar();

    // Selected text table...
    resTable = new JTable(createTableModel());

    // With reordering off, view column i stays model column i, which the getColumn(i) width setup
    // below relies on.
    resTable.getTableHeader().setReorderingAllowed(false);

    // Dislay Options...
    resTable.setRowSelectionAllowed(true); // can select entire rows
    // Widths are taken as set below; when their total is wider than the view, the scroll pane
    // scrolls horizontally.
    resTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    // Allow only one row to be selected at a time. Make it explicit.
    resTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // Listen for changes to the row selections from this point
    resTable.getSelectionModel().addListSelectionListener(
        new ListSelectionListener() {
      // Fires for every selection change, including intermediate adjusting events; each one simply
      // recomputes the enabled actions.
      public void valueChanged(ListSelectionEvent e) {
        selectedRowChanged(resTable.getSelectedRow());
      }
    }
        );

    // Create an instance of our own cell renderer
    ResultsCellRenderer rcr = new ResultsCellRenderer();

    // One renderer instance is shared by all nine columns. Row colors are set and cleared through
    // static ResultsCellRenderer methods keyed by row index.
    TableColumn col = resTable.getColumnModel().getColumn(0);
    col.setMinWidth(25);
    col.setMaxWidth(100);
    col.setPreferredWidth(50);
    col.setCellRenderer(rcr); // Custom renderer is common to all cells

    // URL column: 250 pixels preferred, limited to 120 to 440.
    col = resTable.getColumnModel().getColumn(1);
    col.setMinWidth(120);
    col.setMaxWidth(440);
    col.setPreferredWidth(250);
    col.setCellRenderer(rcr);

    col = resTable.getColumnModel().getColumn(2);
    col.setMinWidth(30);
    col.setMaxWidth(100);
    col.setPreferredWidth(70);
    col.setCellRenderer(rcr);

    col = resTable.getColumnModel().getColumn(3);
    col.setMinWidth(30);
    col.setMaxWidth(100);
    col.setPreferredWidth(70);
    col.setCellRenderer(rcr);

    col = resTable.getColumnModel().getColumn(4);
    col.setMinWidth(70);
    col.setMaxWidth(300);
    col.setPreferredWidth(130);
    col.setCellRenderer(rcr);

    col = resTable.getColumnModel().getColumn(5);
    col.setMinWidth(50);
    col.setMaxWidth(200);
    col.setPreferredWidth(100);
    col.setCellRenderer(rcr);

    col = resTable.getColumnModel().getColumn(6);
    col.setMinWidth(50);
    col.setMaxWidth(200);
    col.setPreferredWidth(100);
    col.setCellRenderer(rcr);

    col = resTable.getColumnModel().getColumn(7);
    col.setMinWidth(50);
    col.setMaxWidth(200);
    col.setPreferredWidth(100);
    col.setCellRenderer(rcr);

    // The notes column is the widest, with 400 preferred and up to 800.
    col = resTable.getColumnModel().getColumn(8);
    col.setMinWidth(200);
    col.setMaxWidth(800);
    col.setPreferredWidth(400);
    col.setCellRenderer(rcr);

    mainPanel.setLayout(new BorderLayout());
    // The scroll pane shows the table header and scrolls both ways.
    mainPanel.add(new JScrollPane(resTable), BorderLayout.CENTER);
  } // end of initGUI()

  /**
   * Item text is overridden with the short descriptions. The items come in three groups: reset and
   * clear, then view and export of the last good result, then view and export of the last failure.
   */
  private void initMenuBar() {
    resultsMenu = new JMenu(resource.getString("Menu.name"));
    resultsMenu.setVisible(false);

    JMenuItem reset = new JMenuItem(resetStatsAction);
    reset.setText(resource.getString("ResetStats.short_desc"));

    JMenuItem clear = new JMenuItem(clearStatsAction);
    clear.setText(resource.getString("ClearStats.short_desc"));

    JMenuItem viewGood = new JMenuItem(viewLastGoodAction);
    viewGood.setText(resource.getString("ViewLastGood.short_desc"));

    JMenuItem expGood = new JMenuItem(expLastGoodAction);
    expGood.setText(resource.getString("ExpLastGood.short_desc"));

    JMenuItem viewBad = new JMenuItem(viewLastBadAction);
    viewBad.setText(resource.getString("ViewLastBad.short_desc"));

    JMenuItem expBad = new JMenuItem(expLastBadAction);
    expBad.setText(resource.getString("ExpLastBad.short_desc"));

    // Assemble the menu...
    resultsMenu.add(reset);
    resultsMenu.add(clear);
    resultsMenu.addSeparator();
    resultsMenu.add(viewGood);
    resultsMenu.add(expGood);
    resultsMenu.addSeparator();
    resultsMenu.add(viewBad);
    resultsMenu.add(expBad);
  } // end of initMenuBar()

  private void initToolbar() {
    // The toolbar is fixed in place and hidden until activate(true). Each button takes its label
    // and icon, if any, from the action it wraps.
    resultsToolbar = new JToolBar(JToolBar.HORIZONTAL);
    resultsToolbar.setFloatable(false);
    resultsToolbar.setVisible(false);

    JButtonNoFocus btnReset = new JButtonNoFocus(resetStatsAction);
    JButtonNoFocus btnClear = new JButtonNoFocus(clearStatsAction);
    JButtonNoFocus btnViewGood = new JButtonNoFocus(viewLastGoodAction);
    JButtonNoFocus btnExpGood = new JButtonNoFocus(expLastGoodAction);
    JButtonNoFocus btnViewBad = new JButtonNoFocus(viewLastBadAction);
    JButtonNoFocus btnExpBad = new JButtonNoFocus(expLastBadAction);

    // Insert the buttons in the results toolbar
    resultsToolbar.add(btnReset);
    resultsToolbar.add(btnClear);
    resultsToolbar.addSeparator();
    resultsToolbar.add(btnViewGood);
    resultsToolbar.add(btnExpGood);
    resultsToolbar.addSeparator();
    resultsToolbar.add(btnViewBad);
    resultsToolbar.add(btnExpBad);
  } // end of initToolbar()

  /**
   * Separate JMenuItem instances are needed because a Swing component can belong to only one
   * container. They reuse the same actions, so their enabled state follows the main menu.
   */
  private void initPopupMenu() {
    tablePopupMenu = new JPopupMenu();

    JMenuItem reset = new JMenuItem(resetStatsAction);
    reset.setText(resource.getString("ResetStats.short_desc"));

    JMenuItem clear = new JMenuItem(clearStatsAction);
    clear.setText(resource.getString("ClearStats.short_desc"));

    JMenuItem viewGood = new JMenuItem(viewLastGoodAction);
    viewGood.setText(resource.getString("ViewLastGood.short_desc"));

    JMenuItem expGood = new JMenuItem(expLastGoodAction);
    expGood.setText(resource.getString("ExpLastGood.short_desc"));

    JMenuItem viewBad = new JMenuItem(viewLastBadAction);
    viewBad.setText(resource.getString("ViewLastBad.short_desc"));

    JMenuItem expBad = new JMenuItem(expLastBadAction);
    expBad.setText(resource.getString("ExpLastBad.short_desc"));

    tablePopupMenu.add(reset);
    tablePopupMenu.add(clear);
    tablePopupMenu.addSeparator();
    tablePopupMenu.add(viewGood);
    tablePopupMenu.add(expGood);
    tablePopupMenu.addSeparator();
    tablePopupMenu.add(viewBad);
    tablePopupMenu.add(expBad);

    // Set up the popup listener on the table
    popupListener = new PopupListener();
    resTable.addMouseListener(popupListener);
  } // end of initPopupMenu()

  /**
   * The nine names are in a fixed order that updateRow and resetRow address by index: 0 number, 1
   * URL, 2 good, 3 failures, 4 date/time, 5 response time, 6 average, 7 bytes, 8 notes.
   */
  private DefaultTableModel createTableModel() {
    String[] colNames = {
        resource.getString("Table.Num"),
        resource.getString("Table.URL"),
        resource.getString("Table.Good"),
        resource.getString("Table.Failures"),
        resource.getString("Table.DateTime"),
        resource.getString("Table.RespTime"),
        resource.getString("Table.AveRespTime"),
        resource.getString("Table.RespBytes"),
        resource.getString("Table.Notes")
    };

    tableModel = new ResultsTableModel(this, colNames, 0);

    return tableModel;
  } // end of createTableModel()

  /**
   * Clears all renderer colors, then removes rows from last to first under the lock; with three
   * rows it removes 2, then 1, then 0.
   */
  private void clearAll() {
    ResultsCellRenderer.clearColors();
    synchronized (tableModel) {
      int row = tableModel.getRowCount();
      while (row > 0) {
        row--;
        Debug.message(this, "Removing table row " + row);
        tableModel.removeRow(row);
      }
    }
  }

  /**
   * Writes zero values into every column of an existing row. A null site leaves column 1 as it is.
   * It takes no lock itself, so callers hold tableModel. A bad row index is caught and reported as
   * false.
   */
  private boolean resetRow(int row, SiteInfo site) {
    Debug.message(this, "Clearing contents of table row " + row);

    boolean success = false;

    ResultsCellRenderer.clearRowColor(row);

    // Update the table...
    try {
      // Item Number
      tableModel.setValueAt(new Integer(row + 1), row, 0);

      // Information retrieved from site info...
      if (site != null) {
        tableModel.setValueAt(site.getUrl(), row, 1);
      }

      // It's known at this point that the table should be all zeroes...
      tableModel.setValueAt("0", row, 2);
      tableModel.setValueAt("0", row, 3);
      tableModel.setValueAt(resource.getString("Field.None"), row, 4);
      tableModel.setValueAt("0 " + resource.getString("Field.msec"), row, 5);
      tableModel.setValueAt("0 " + resource.getString("Field.msec"), row, 6);
      tableModel.setValueAt("0 " + resource.getString("Field.bytes"), row, 7);

      tableModel.setValueAt("", row, 8);

      success = true;
    }
    catch (Exception e) {
      System.out.println("ERROR: Failed to clear row " + row + " of table...");
      e.printStackTrace();
    }

    return success;
  } // end of resetRow()

  /**
   * Inserts the blank placeholder and fills it. If filling fails, the row is removed again so no
   * half-filled row stays behind; all of this runs under the lock.
   */
  private boolean insertRow(int row, SiteInfo site) {
    boolean success = false;
    synchronized (tableModel) {
      // Clear the row using the dummy row reference
      tableModel.insertRow(row, BLANK_ROW);
      success = resetRow(row, site);
      if (!success) {
        tableModel.removeRow(row);
      }
    } // end synchronized( tableModel )
    return success;
  }

  /**
   * Replaces all four arrays with new ones sized to the current site count, which drops all counts
   * and cached results, then reloads. With no model the arrays are left as they are and only the
   * table is emptied.
   */
  private void resetAndClearTable() {
    SitesModel model = AppInfo.getProject().getModel();
    if (model != null) {
      int rows = model.getNumSites();
      goodHits = new int[rows];
      badHits = new int[rows];
      goodData = new SiteCheckResultsInfo[rows];
      badData = new SiteCheckResultsInfo[rows];
      reloadTable(model);
    }
    else {
      // Just clear the table
      clearAll();
    }
  } // end of resetAndClearTable()

  /**
   * Remembers the selected row, empties the table, and inserts one row per site in model order.
   * The selection is restored only if that index still exists: a selected row 5 with a new 4-site
   * project ends with no selection.
   */
  private void reloadTable(SitesModel model) {
    Debug.message(this, "Reloading table contents");
    // Remember the selected row if it is valid (so that we can update it accordingly later if needed)
    int crtRow = resTable.getSelectedRow();

    // In any case, clear all contents of the table first...
    clearAll();

    if (model != null) {
      // Fill the table
      int row = 0;
      SiteInfo site = null;
      boolean success = true;
      // Filling stops at the first failed insert, so sites after that one get no row.
      while (row < model.getNumSites() && success) {
        Debug.message(this, "Inserting table row " + row);
        site = model.getSiteInfo(row);
        success = insertRow(row++, site);
      }

      if (crtRow >= 0 && crtRow < model.getNumSites()) {
        Debug.message(this, "Setting selected row " + crtRow);
        setSelectedRow(crtRow);
      }
    }
  } // end of reloadTable()

  /////////////////////////////
  // Command Action Handling //
  /////////////////////////////

  /** Initializes the command objects. */
  private void initActions() {
    // Initialize actions
    AppFrame frame = AppFrame.getInstance();

    // Initialize menu/toolbar actions
    frame.initAction(resetStatsAction, resource, "ResetStats.name", "ResetStats.mnemonic",
                     "ResetStats.short_desc", "ResetStats.long_desc",
                     KeyStroke.getKeyStroke(KeyEvent.VK_R,
                                            KeyEvent.CTRL_MASK), null);
    // Each action gets its name, mnemonic and descriptions from resource keys, plus a Ctrl
    // accelerator: R reset, C clear, G view good, E export good, F view bad, X export bad.
    frame.initAction(clearStatsAction, resource, "ClearStats.name", "ClearStats.mnemonic",
                     "ClearStats.short_desc", "ClearStats.long_desc",
                     KeyStroke.getKeyStroke(KeyEvent.VK_C,
                                            KeyEvent.CTRL_MASK), null);

    frame.initAction(viewLastGoodAction, resource, "ViewLastGood.name", "ViewLastGood.mnemonic",
                     "ViewLastGood.short_desc", "ViewLastGood.long_desc",
                     KeyStroke.getKeyStroke(KeyEvent.VK_G,
                                            KeyEvent.CTRL_MASK), null);
    frame.initAction(expLastGoodAction, resource, "ExpLastGood.name", "ExpLastGood.mnemonic",
                     "ExpLastGood.short_desc", "ExpLastGood.long_desc",
                     KeyStroke.getKeyStroke(KeyEvent.VK_E,
                                            KeyEvent.CTRL_MASK), null);

    frame.initAction(viewLastBadAction, resource, "ViewLastBad.name", "ViewLastBad.mnemonic",
                     "ViewLastBad.short_desc", "ViewLastBad.long_desc",
                     KeyStroke.getKeyStroke(KeyEvent.VK_F,
                                            KeyEvent.CTRL_MASK), null);
    frame.initAction(expLastBadAction, resource, "ExpLastBad.name", "ExpLastBad.mnemonic",
                     "ExpLastBad.short_desc", "ExpLastBad.long_desc",
                     KeyStroke.getKeyStroke(KeyEvent.VK_X,
                                            KeyEvent.CTRL_MASK), null);
  } // end of initActions()

  /** Updates the currently available commands based on the current selected row. */
  private void updateActions() {
    // The reset action is never touched here, so it stays enabled. Every other command is first
    // disabled and then re-enabled only as the selected row's data allows.
    int crtRow = resTable.getSelectedRow();

    // Check if any data is stored for this row
    // If any data is available, enable the commands that provide access to it.

    // Disable everything by default...
    clearStatsAction.setEnabled(false);
    viewLastGoodAction.setEnabled(false);
    expLastGoodAction.setEnabled(false);
    viewLastBadAction.setEnabled(false);
    expLastBadAction.setEnabled(false);

    // If there is a row selected, only keep what makes sense...
    if (crtRow >= 0) {
      clearStatsAction.setEnabled(true);

      // Some or all of the following:
      if (goodData[crtRow] != null) {
        viewLastGoodAction.setEnabled(true);
        if (goodData[crtRow].getResponseDataLen() != 0) {
          expLastGoodAction.setEnabled(true);
        }
      }

      if (badData[crtRow] != null) {
        viewLastBadAction.setEnabled(true);
        if (badData[crtRow].getResponseDataLen() != 0) {
          expLastBadAction.setEnabled(true);
        }
      }

    } // end if()

  } // end of updateActions()

}
