/*
 * Tests the Options dialog end to end on the running program. It edits cells in the General and
 * Project tables, presses Apply and OK, and then rereads the saved options from new AppOptions and
 * ProjOptions objects. Bad entries must come out as follows: a non-boolean becomes "false", an
 * over-large number is held at its maximum, and a non-number reverts. Cancel must discard edits.
 * The second test uses the table model alone, with a hidden first option. ThemeSwitchTest reuses
 * openOptions and press.
 */
package com.eg.main.options;

import static org.junit.Assert.assertEquals;

import com.eg.app.AppOptions;
import com.eg.app.ProjOptions;
import com.eg.main.AppFrame;
import com.eg.main.RunningApp;
import com.eg.utils.ListFile;

import java.io.File;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Test;

public class OptionsDialogSavesOptionsTest
{
  /** Opens Tools > Options as the menu does and returns its tabs. */
  static JTabbedPane openOptions(final AppFrame frame) throws Exception
  {
    SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          frame.getActionFactory().get("actions.Options").execute();
        }
      });
    // The dialog is awaited first, then its JTabbedPane is searched for inside it.
    return RunningApp.find(RunningApp.waitFor(OptionsDialog.class), JTabbedPane.class, null);
  }

  /** Presses the dialog's button and waits for it to be handled. */
  static void press(JTabbedPane tabs, String button) throws Exception
  {
    RunningApp.click(SwingUtilities.getWindowAncestor(tabs), button);
    // The empty task is queued behind the click, so once it has run the button's handling has run
    // too.
    RunningApp.onEdt(new Runnable()
      {
        public void run()
        {
        }
      });
  }

  /** A hidden option ahead of an integer one, as the Options tabs can list them. */
  static class HiddenFirst extends ListFile implements OptionsInfo
  {
    HiddenFirst()
    {
      // A list of two values with no file behind it; defaults are 0.2 for the hidden option and
      // 650 for the integer one.
      super(null, 2);
      setDefaults(new String[] {"0.2", "650"});
    }
    public String getResLoc() { return "resources.application"; }
    public String[] getResourceTags() { return new String[] {"OptEW", "OptH"}; }
    /**
     * Flags and limits are per index: index 0 is not shown, and index 1 is an integer kept between
     * 50 and 2048.
     */
    public int[] getOptionFlags() { return new int[] {OptionsInfo.NONE, OptionsInfo.INT_EDIT}; }
    public long[] getMinValues() { return new long[] {0, 50}; }
    public long[] getMaxValues() { return new long[] {0, 2048}; }
    /**
     * Reports success without writing anything, so the model test touches no data file.
     */
    public boolean save(boolean warnUser) { return true; }
  }

  @AfterClass
  public static void restoreDefaults()
  {
    // Deleted so later test classes start from default options.
    new File("data/options.dat").delete();
    new File("data/project.dat").delete();
  }

  @Test
  public void editedOptionsAreSavedInDataAndUsed() throws Exception
  {
    AppFrame frame = RunningApp.start();
    JTabbedPane tabs = openOptions(frame);
    // Tab 0 holds the general options and tab 1 the project options; their tables are reached
    // through the package-visible defTable field.
    final JTable general = ((DefaultOptions)tabs.getComponentAt(0)).defTable;
    final JTable project = ((DefaultOptions)tabs.getComponentAt(1)).defTable;
    RunningApp.onEdt(new Runnable()
      {
        public void run()
        {
          general.setValueAt("700", 3, 1);     // window width
          general.setValueAt("yes", 8, 1);     // save the log on exit: not a boolean
          project.setValueAt("2500", 5, 1);    // delay between sites
          project.setValueAt("99999999999999", 6, 1); // past the maximum
          project.setValueAt("soon", 4, 1);    // auto config: not a boolean
        }
      });
    press(tabs, "Apply");
    // Apply resizes the frame at once, before OK.
    assertEquals(700, frame.getWidth());
    press(tabs, "OK");

    // New objects reread the data files, so these checks see only what was saved.
    AppOptions app = new AppOptions();
    assertEquals("700", app.getStr(AppOptions.WINDOW_WIDTH));
    assertEquals("false", app.getStr(AppOptions.AUTO_SAVE_LOG));
    ProjOptions proj = new ProjOptions();
    assertEquals("2500", proj.getStr(ProjOptions.DELAY_BETWEEN_SITES));
    // 1000 × 60 × 60 × 24 × 364 = 31,449,600,000 ms, that is 364 days, the maximum the oversized
    // entry was held to.
    assertEquals(Long.toString(1000L * 60 * 60 * 24 * 364), proj.getStr(ProjOptions.DELAY_BETWEEN_SETS));
    assertEquals("false", proj.getStr(ProjOptions.ENABLE_AUTO_CONFIG));

    tabs = openOptions(frame);
    final JTable again = ((DefaultOptions)tabs.getComponentAt(1)).defTable;
    // The reopened dialog shows the saved value, not the default.
    assertEquals("2500", again.getValueAt(5, 1));
    RunningApp.onEdt(new Runnable()
      {
        public void run()
        {
          again.setValueAt("4000", 5, 1);
          again.setValueAt("abc", 6, 1);       // not a number: the previous value stays
        }
      });
    assertEquals(Long.toString(1000L * 60 * 60 * 24 * 364), again.getValueAt(6, 1));
    press(tabs, "Cancel");
    // The file still holds 2500, so the 4000 typed before Cancel was not saved.
    assertEquals("2500", new ProjOptions().getStr(ProjOptions.DELAY_BETWEEN_SITES));
  }

  @Test
  public void anIntegerRowAfterAHiddenOptionKeepsToItsOwnLimitsAndValue()
  {
    // The hidden option is not listed, so model row 0 is the integer option.
    DefaultOptionsModel model = new DefaultOptionsModel(new HiddenFirst());
    // 700 lies within that option's 50 to 2048, so it is kept.
    model.setValueAt("700", 0, 1);
    assertEquals("700", model.getValueAt(0, 1));
    model.setValueAt("abc", 0, 1);       // not a number: its own saved value comes back
    assertEquals("650", model.getValueAt(0, 1));
  }
}
