/*
 * Opens Configure from the Tools menu of a freshly started program whose project has no sites, and
 * checks that the Add-site dialog appears once and not again after Cancel. The menu item is found
 * by the action it carries, and it is clicked from the event thread so the test thread can wait
 * for the modal dialog. Configure must then be the active module, on tab 1.
 */
package com.eg.app.configure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.eg.app.AppInfo;
import com.eg.main.AppFrame;
import com.eg.main.RunningApp;

import java.awt.Window;
import java.io.File;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Configure opened from the Tools menu on a project with no sites offers the Add-site dialog once. */
public class ConfigureActivatesOnceTest
{
  @Test
  public void toolsMenuConfigureOffersAddSiteOnceOnAnEmptyProject() throws Exception
  {
    // Removing data/project.dat starts the program with default project options, in which
    // auto-config is on.
    new File("data/project.dat").delete(); // auto-config on by default
    AppFrame frame = RunningApp.start();
    ConfigureModule module = (ConfigureModule)frame.getModuleFactory().get(ConfigureModule.NAME);
    assertEquals(0, AppInfo.getProject().getModel().getNumSites());

    JMenuItem configure = null;
    for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++) {
      JMenu menu = frame.getJMenuBar().getMenu(m);
      for (int i = 0; menu.getText().equals("Tools") && i < menu.getItemCount(); i++) {
        // Only the Tools menu is searched, for the item bound to the module's own activate action,
        // whatever its label.
        if (menu.getItem(i) != null && menu.getItem(i).getAction() == module.activateStatus) {
          configure = menu.getItem(i);
        }
      }
    }
    final JMenuItem item = configure;
    // doClick goes through invokeLater because the dialog it opens is modal and would block the
    // test thread.
    SwingUtilities.invokeLater(() -> item.doClick());
    SiteRecordDialog offered = RunningApp.waitFor(SiteRecordDialog.class);
    ConfigureSitesTest.close(offered, "Cancel");

    for (Window w : Window.getWindows()) {
      assertFalse("Add-site dialog shown again", w instanceof SiteRecordDialog && w.isShowing());
    }
    assertSame(module, frame.getActiveModule());
    // Tab index 1 is the Configure tab that the menu item selected.
    assertEquals(1, RunningApp.find(frame, JTabbedPane.class, null).getSelectedIndex());
  }
}
