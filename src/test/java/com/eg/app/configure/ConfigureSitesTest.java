/*
 * Drives the Configure tab of a started program through its buttons, table and dialogs, as a user
 * would, and checks what lands in the shared project model. A local HTTP server answers every path
 * with one page and counts hits for the Test URL check. Tests share one program and one project,
 * so each reads getNumSites() first and works on rows past that point. Dialog fields are private
 * and are reached by reflection; clicks and text changes go through the event thread, and settle()
 * waits until the table shows the model's sites again.
 */
package com.eg.app.configure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eg.app.AppInfo;
import com.eg.app.ProjOptions;
import com.eg.app.SiteInfo;
import com.eg.app.SitesModel;
import com.eg.main.AppFrame;
import com.eg.main.Application;
import com.eg.main.RunningApp;
import com.eg.swing.TextDialog;
import com.eg.swing.html.HtmlDialog;
import com.eg.utils.Resource;
import com.sun.net.httpserver.HttpServer;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Configure tab's jobs, driven through its actions and dialogs in a started program. */
public class ConfigureSitesTest
{
  static AppFrame frame;
  static ConfigureModule module;
  static Resource res;
  static HttpServer server;
  static String base;
  /**
   * Counts requests so the Test URL button can be shown to check the site exactly once.
   */
  static final AtomicInteger hits = new AtomicInteger();

  @BeforeClass
  public static void start() throws Exception
  {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      hits.incrementAndGet();
      byte[] body = "<html>All systems OK</html>".getBytes();
      ex.sendResponseHeaders(200, body.length);
      ex.getResponseBody().write(body);
      ex.close();
    });
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    // Defaults again for the project options, before auto-config is switched off below.
    new File("data/project.dat").delete();
    frame = RunningApp.start();
    module = (ConfigureModule)frame.getModuleFactory().get(ConfigureModule.NAME);
    res = module.resource;
    // With auto-config off, activating Configure on an empty project opens no dialog that the
    // helpers would mistake for their own.
    module.projOpt.setStr(ProjOptions.ENABLE_AUTO_CONFIG, "false"); // no Add-site dialog of its own in these tests
    RunningApp.onEdt(() -> frame.activateModule(ConfigureModule.NAME));
  }

  @AfterClass
  public static void stop()
  {
    server.stop(0);
  }

  @Test
  public void addEditMoveAndDeleteSites() throws Exception
  {
    SitesModel model = AppInfo.getProject().getModel();
    int n = model.getNumSites();
    addSite(base + "a");
    addSite(base + "b");
    JTable table = module.urlTable;
    assertEquals(n + 2, table.getRowCount());
    // The first column shows the one-based number, so the row at index n+1 shows n+2.
    assertEquals(Arrays.asList(n + 2, base + "b", "GET", "Forever", "both", true, true, null, "", 0, "NA", 0L,
        " LogSummary LogHeading LogBody"), row(table, n + 1));

    select(n);
    Rectangle cell = table.getCellRect(n, 1, true);
    // clickCount 2 on the URL cell opens the edit dialog; it is posted later because that dialog
    // is modal.
    SwingUtilities.invokeLater(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0,
        cell.x + 2, cell.y + 2, 2, false)));
    SiteRecordDialog edit = RunningApp.waitFor(SiteRecordDialog.class);
    assertEquals(base + "a", text(edit, "urlTextField"));
    set(edit, "urlTextField", base + "c");
    close(edit, "OK");
    settle();
    assertEquals(base + "c", model.getSiteInfo(n).getUrl());

    select(n + 1);
    press("MoveUp.name");
    assertEquals(Arrays.asList(base + "b", base + "c"), urls(model, n));
    // The selection follows the moved site up to row n.
    assertEquals(n, table.getSelectedRow());
    press("MoveDown.name");
    assertEquals(Arrays.asList(base + "c", base + "b"), urls(model, n));

    select(n);
    press("DelUrl.name");
    assertEquals(n + 1, model.getNumSites());
    // Deleting renumbers the later sites, so the one left at index n now has num n.
    assertEquals(n, model.getSiteInfo(n).getNum());
    assertEquals(base + "b", table.getValueAt(n, ConfigureModule.TABLE_URL));
    assertTrue(model.toXML().contains("<site num=\"" + n + "\" url=\"" + base + "b\" method=\"GET\""));
  }

  @Test
  public void postDataAndSearchPatternsAreEncodedAndReadBack() throws Exception
  {
    int row = AppInfo.getProject().getModel().getNumSites();
    SiteRecordDialog d = open(frame, res.getString("AddUrl.name"), SiteRecordDialog.class);
    set(d, "urlTextField", base + "p");
    RunningApp.click(d, "Post");
    // Post and search-pattern rows are added through their own dialogs inside the site dialog; OK
    // with a blank key is refused first.
    PostRecordDialog post = open(d.postPanel, res.getString("AddPost.name"), PostRecordDialog.class);
    RunningApp.click(post, "OK");
    assertEquals(res.getString("PostRecordDialog.error_blank_key"), error());
    post(post, "user", "a&b c");
    post(open(d.postPanel, res.getString("AddPost.name"), PostRecordDialog.class), "lang", "en");
    post(open(d.postPanel, res.getString("AddPost.name"), PostRecordDialog.class), "gone", "x");
    // Rows are zero-based: row 2 is "gone" and is deleted, and row 1 is "lang", whose value is
    // then edited to "fr" with the key kept.
    RunningApp.onEdt(() -> d.postPanel.setSelectedRow(2));
    RunningApp.click(d.postPanel, res.getString("DelPost.name"));
    RunningApp.onEdt(() -> d.postPanel.setSelectedRow(1));
    post(open(d.postPanel, res.getString("EditPost.name"), PostRecordDialog.class), null, "fr");

    RunningApp.click(d, res.getString("SearchPattern.label"));
    PatternRecordDialog pattern = open(d.searchPatternPanel, res.getString("AddPattern.name"), PatternRecordDialog.class);
    RunningApp.click(pattern, "OK");
    assertEquals(res.getString("PatternRecordDialog.error_blank_value"), error());
    pattern(pattern, 1, "x=1 & y");
    pattern(open(d.searchPatternPanel, res.getString("AddPattern.name"), PatternRecordDialog.class), 0, "Error");
    close(d, "OK");

    SiteInfo info = AppInfo.getProject().getModel().getSiteInfo(row);
    // Pairs are stored URL-encoded and joined with "&": "a&b c" becomes "a%26b+c", and in the
    // patterns operator index 1 is HAS_NO and 0 is HAS.
    assertEquals("user=a%26b+c&lang=fr", info.getPostData());
    assertEquals("HAS_NO=x%3D1+%26+y&HAS=Error", info.getSearchPattern());

    File file = File.createTempFile("sites", ".xml");
    assertNull(AppInfo.getProject().saveProjectAs(file));
    String xml = new String(Files.readAllBytes(file.toPath()));
    // In the saved XML both strings are Base64 of that encoded form.
    assertTrue(xml.contains("<postdata>" + b64("user=a%26b+c&lang=fr") + "</postdata><search_pattern>"
        + b64("HAS_NO=x%3D1+%26+y&HAS=Error") + "</search_pattern>"));
    RunningApp.onEdt(() -> AppInfo.getProject().loadProject(file));
    file.delete();
    settle();
    select(row);
    SiteRecordDialog again = open(frame, res.getString("EditUrl.name"), SiteRecordDialog.class);
    // After reloading, the dialog tables decode the pairs back to the text that was typed.
    assertEquals(Arrays.asList("user", "a&b c", "lang", "fr"), cells(again.postPanel.m_postTable));
    assertEquals(Arrays.asList("HAS_NO", "x=1 & y", "HAS", "Error"), cells(again.searchPatternPanel.patternTable));
    close(again, "Cancel");
  }

  @Test
  public void siteDialogRefusesInvalidFields() throws Exception
  {
    int n = AppInfo.getProject().getModel().getNumSites();
    SiteRecordDialog d = open(frame, res.getString("AddUrl.name"), SiteRecordDialog.class);
    assertEquals(res.getString("SiteRecordDialog.invalid_url_error"), okError(d, "urlTextField", "http://"));
    set(d, "urlTextField", base);
    // An invalid delay is refused with a message that contains the NumberFormatException.
    assertTrue(okError(d, "siteDelayTextField", "abc").contains("NumberFormatException"));
    set(d, "siteDelayTextField", "0");
    // Clicking the option label turns its field on, so a blank command or address can be checked.
    RunningApp.click(d, res.getString("LaunchCMD.label"));
    assertEquals(res.getString("SiteRecordDialog.launchCMD_blank_error"), okError(d, "launchCMDTextField", ""));
    set(d, "launchCMDTextField", new File("data").getAbsolutePath() + " down");
    RunningApp.click(d, res.getString("Notify.label"));
    assertEquals(res.getString("SiteRecordDialog.notify_blank_error"), okError(d, "notifyTextField", ""));
    close(d, "Cancel");
    // Cancel after the refusals leaves the number of sites unchanged.
    assertEquals(n, AppInfo.getProject().getModel().getNumSites());
  }

  @Test
  public void aSiteDelayOfWeeksIsKeptInMilliseconds() throws Exception
  {
    SitesModel model = AppInfo.getProject().getModel();
    int row = model.getNumSites();
    SiteRecordDialog d = open(frame, res.getString("AddUrl.name"), SiteRecordDialog.class);
    set(d, "urlTextField", base + "w");
    set(d, "siteDelayTextField", "4");
    JComboBox<?> unit = field(d, "delayCombobox");
    RunningApp.onEdt(() -> unit.setSelectedIndex(5)); // weeks
    close(d, "OK");
    settle();
    // 4 × 7 × 86,400,000 = 2,419,200,000 ms, more than Integer.MAX_VALUE, so it must survive as a
    // long in the model and in the XML.
    long fourWeeks = 4L * 7 * 24 * 60 * 60 * 1000;
    assertEquals(fourWeeks, model.getSiteInfo(row).getSiteDelay());
    assertEquals(fourWeeks, new SitesModel(model.toXML(), 0, 0).getSiteInfo(row).getSiteDelay());

    // the dialog takes the delay back as it shows it, in milliseconds
    select(row);
    SiteRecordDialog again = open(frame, res.getString("EditUrl.name"), SiteRecordDialog.class);
    // OK on the unchanged dialog must close it and keep the same milliseconds.
    close(again, "OK");
    assertFalse(again.isShowing());
    assertEquals(fourWeeks, model.getSiteInfo(row).getSiteDelay());
  }

  @Test
  public void testUrlChecksTheSiteOnceAndHelpOpensTheSitesPage() throws Exception
  {
    SiteRecordDialog d = open(frame, res.getString("AddUrl.name"), SiteRecordDialog.class);
    set(d, "urlTextField", base + "t");
    int before = hits.get();
    TextDialog result = open(d, res.getString("SiteRecordDialog.test_url_button"), TextDialog.class);
    String text = RunningApp.find(result, JTextArea.class, null).getText();
    // Test URL requests the page once and shows the result, including the page body, in a
    // TextDialog.
    assertEquals(before + 1, hits.get());
    assertTrue(text, text.contains(Application.getResource().getString("SC.Results") + "success"));
    assertTrue(text, text.contains("All systems OK"));
    close(result, res.getString("TestURL.done"));
    // The check also fills the hash field from the page.
    assertNotEquals("0", text(d, "testHashCodeTextField"));

    File page = new File("docs/sites_info.html");
    // The help dialog loads docs/sites_info.html, so a small page is written when none exists.
    if (!page.exists()) {
      page.getParentFile().mkdirs();
      Files.write(page.toPath(), "<html><body>Sites</body></html>".getBytes());
    }
    Resource app = Application.getResource();
    HtmlDialog help = open(d, res.getString("SiteRecordDialog.help_button"), HtmlDialog.class);
    assertEquals(app.getString("SubjectHelpDialog.title"), help.getTitle());
    JTextPane pane = RunningApp.find(help, JTextPane.class, null);
    // The page loads on its own, so the test polls up to 5 s until the pane has a URL.
    for (int i = 0; i < 50 && pane.getPage() == null; i++) {
      Thread.sleep(100);
    }
    assertTrue(String.valueOf(pane.getPage()).endsWith("/docs/sites_info.html"));
    close(help, app.getString("SubjectHelpDialog.ok_button"));
    close(d, "Cancel");
  }

  @Test
  public void editingIsRefusedWhileMonitoringRuns() throws Exception
  {
    if (AppInfo.getProject().getModel().getNumSites() == 0) {
      addSite(base + "m");
    }
    RunningApp.click(frame, "Start");
    // Waits up to 10 s for the module to see the run and disable its actions.
    for (int i = 0; i < 100 && !module.actionsDisabled; i++) {
      Thread.sleep(100);
    }
    assertFalse(module.editUrlAction.isEnabled());
    JTable table = module.urlTable;
    SwingUtilities.invokeLater(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0,
        2, 2, 2, false)));
    // A double-click on the table while the run is going shows an error box instead of opening the
    // edit dialog.
    assertEquals(res.getString("SiteRecordDialog.edit_disabled"), error());
    RunningApp.click(frame, "Stop");
    // Stop must enable the actions again, or later tests could not edit.
    for (int i = 0; i < 100 && module.actionsDisabled; i++) {
      Thread.sleep(100);
    }
    assertFalse(module.actionsDisabled);
  }

  // ------------------------------ helpers ------------------------------

  static void addSite(String url) throws Exception
  {
    SiteRecordDialog d = open(frame, res.getString("AddUrl.name"), SiteRecordDialog.class);
    set(d, "urlTextField", url);
    close(d, "OK");
    settle();
  }

  static void post(PostRecordDialog d, String key, String value) throws Exception
  {
    // A null key leaves the key field as it is, for editing an existing row.
    if (key != null) {
      set(d, "m_keyTextField", key);
    }
    set(d, "m_valueTextField", value);
    close(d, "OK");
  }

  static void pattern(PatternRecordDialog d, int op, String value) throws Exception
  {
    JComboBox<?> ops = field(d, "m_operComboBox");
    RunningApp.onEdt(() -> ops.setSelectedIndex(op));
    set(d, "m_valueTextField", value);
    close(d, "OK");
  }

  /** Sets the field, presses OK and returns the error it shows. */
  static String okError(SiteRecordDialog d, String name, String value) throws Exception
  {
    set(d, name, value);
    RunningApp.click(d, "OK");
    return error();
  }

  /** Waits for a message box, closes it and returns its message. */
  static String error() throws Exception
  {
    // Polls for up to 10 s for a showing dialog that holds a JOptionPane, closes it with OK and
    // returns its message as text.
    for (int i = 0; i < 100; i++) {
      for (Window w : Window.getWindows()) {
        JOptionPane pane = w.isShowing() && w instanceof JDialog ? RunningApp.find((JDialog)w, JOptionPane.class, null) : null;
        if (pane != null) {
          close(w, "OK");
          return String.valueOf(pane.getMessage());
        }
      }
      Thread.sleep(100);
    }
    throw new AssertionError("No message showed");
  }

  static <T extends Window> T open(Container c, String button, Class<T> type) throws Exception
  {
    RunningApp.click(c, button);
    return RunningApp.waitFor(type);
  }

  static void close(Window w, String button) throws Exception
  {
    RunningApp.click(w, button);
    // Waits up to 5 s for the window to hide before flushing the event thread.
    for (int i = 0; i < 100 && w.isShowing(); i++) {
      Thread.sleep(50);
    }
    flush();
  }

  static void press(String nameKey) throws Exception
  {
    RunningApp.click(frame, res.getString(nameKey));
    flush();
    settle();
  }

  /** Waits until the table shows the sites of the model (projects send their changes from a thread). */
  static void settle() throws Exception
  {
    // Compares the table's URL column with the model's URLs from index 0 and gives up silently
    // after about 5 s.
    for (int i = 0; i < 100 && !shown().equals(urls(AppInfo.getProject().getModel(), 0)); i++) {
      Thread.sleep(50);
      flush();
    }
  }

  static List<Object> shown()
  {
    List<Object> values = new ArrayList<Object>();
    for (int r = 0; r < module.urlTable.getRowCount(); r++) {
      values.add(module.urlTable.getValueAt(r, ConfigureModule.TABLE_URL));
    }
    return values;
  }

  static void select(int row) throws Exception
  {
    RunningApp.onEdt(() -> module.setSelectedRow(row));
  }

  static void flush() throws Exception
  {
    // Two empty tasks through RunningApp.onEdt let event-thread work already queued run before the
    // test reads the table.
    RunningApp.onEdt(() -> { });
    RunningApp.onEdt(() -> { });
  }

  static void set(Object dialog, String name, String value) throws Exception
  {
    JTextField f = field(dialog, name);
    RunningApp.onEdt(() -> f.setText(value));
  }

  static String text(Object dialog, String name) throws Exception
  {
    return ((JTextField)field(dialog, name)).getText();
  }

  @SuppressWarnings("unchecked")
  static <T> T field(Object o, String name) throws Exception
  {
    // getDeclaredField looks only in the object's own class, so the field must be declared by that
    // dialog class; setAccessible opens private fields.
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return (T)f.get(o);
  }

  static List<Object> row(JTable t, int row)
  {
    List<Object> values = new ArrayList<Object>();
    for (int c = 0; c < t.getColumnCount(); c++) {
      values.add(t.getValueAt(row, c));
    }
    return values;
  }

  static List<Object> cells(JTable t)
  {
    // Row by row, left to right: a post table of two rows gives [user, a&b c, lang, fr].
    List<Object> values = new ArrayList<Object>();
    for (int r = 0; r < t.getRowCount(); r++) {
      values.addAll(row(t, r));
    }
    return values;
  }

  /**
   * URLs of the sites from index from up to the end of the model.
   */
  static List<Object> urls(SitesModel model, int from)
  {
    List<Object> values = new ArrayList<Object>();
    for (int s = from; s < model.getNumSites(); s++) {
      values.add(model.getSiteInfo(s).getUrl());
    }
    return values;
  }

  static String b64(String s)
  {
    return Base64.getEncoder().encodeToString(s.getBytes());
  }
}
