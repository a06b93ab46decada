/*
 * Switches themes through the Options dialog's Theme tab on the running program. It checks both
 * the installed look and feel and the THEME value saved in the options file. Choosing entry 3
 * installs SkinLookAndFeel with plainthemepack.zip, and entry 0 returns to Metal. The tab's
 * description, read before choosing, tells which theme was current. Pressing OK with nothing
 * selected must close the dialog and keep the theme.
 */
package com.eg.main.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eg.app.AppOptions;
import com.eg.main.AppFrame;
import com.eg.main.RunningApp;
import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

import java.io.File;

import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.AfterClass;
import org.junit.Test;

public class ThemeSwitchTest
{
  @AfterClass
  public static void restoreDefaults()
  {
    // Deleted so later test classes start with the default theme.
    new File("data/options.dat").delete();
  }

  /** Chooses the theme in the Theme tab and presses OK; returns the tab's description first. */
  private static String choose(AppFrame frame, final int index) throws Exception
  {
    JTabbedPane tabs = OptionsDialogSavesOptionsTest.openOptions(frame);
    ThemeOptions theme = (ThemeOptions)tabs.getComponentAt(2);
    final JList list = RunningApp.find(theme, JList.class, null);
    // Read before the selection changes, so it describes the theme in effect when the tab opened.
    String shown = RunningApp.find(theme, JTextArea.class, null).getText();
    RunningApp.onEdt(new Runnable()
      {
        public void run()
        {
          list.setSelectedIndex(index);
        }
      });
    OptionsDialogSavesOptionsTest.press(tabs, "OK");
    return shown;
  }

  @Test
  public void aChosenThemeSwitchesTheLookAndIsKept() throws Exception
  {
    AppFrame frame = RunningApp.start();
    // At start the default Metal theme is current, so its description is shown.
    assertEquals("The default look of MonitorWeb: Metal with soft gradients.", choose(frame, 3));
    assertTrue(UIManager.getLookAndFeel() instanceof SkinLookAndFeel);
    assertEquals("plainthemepack.zip", ThemeOptions.getCurrentTheme());
    assertEquals("plainthemepack.zip", new AppOptions().getStr(AppOptions.THEME));

    // the tab opens on the current theme's own description
    assertTrue(choose(frame, 0).startsWith("A SkinLF theme pack"));
    assertTrue(UIManager.getLookAndFeel() instanceof MetalLookAndFeel);
    assertEquals("metal", new AppOptions().getStr(AppOptions.THEME));

    // OK with no theme selected in the list closes the dialog and keeps the theme
    JTabbedPane tabs = OptionsDialogSavesOptionsTest.openOptions(frame);
    final JList list = RunningApp.find((ThemeOptions)tabs.getComponentAt(2), JList.class, null);
    RunningApp.onEdt(new Runnable()
      {
        public void run()
        {
          list.clearSelection();
        }
      });
    OptionsDialogSavesOptionsTest.press(tabs, "OK");
    // The tabs stop showing once their dialog has closed.
    assertFalse(tabs.isShowing());
    assertEquals("metal", new AppOptions().getStr(AppOptions.THEME));
  }
}
