package com.eg.app.results;

import com.eg.app.AppInfo;
import com.eg.app.project.ProjectModule;
import com.eg.main.AppFrame;
import com.eg.main.RunningApp;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JTable;

/**
 *  Test helper: the program started as main does, its Results table, and
 *  pages served from 127.0.0.1 that a project's sites check for "Welcome".
 */
final class MonitoredSites
{
  static HttpServer server;
  static AppFrame frame;
  static JTable table;

  /**
   *  Starts the server (/good has the pattern, /bad lacks it, /flipN has it
   *  on odd requests only) and the program, on a fresh trial.
   */
  static void start() throws Exception
  {
    // The count is kept per path, so each /flipN starts on a good answer independently of the
    // others.
    final Map<String, Integer> hits = new HashMap<String, Integer>();
    // Port 0 lets the system choose a free port; open reads it back for the site URLs.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      String path = ex.getRequestURI().getPath();
      // The first request to a path gives n = 1 (good), the second n = 2 (bad), the third n = 3
      // (good).
      int n = hits.merge(path, 1, Integer::sum);
      byte[] body = page(path.startsWith("/good") || (path.startsWith("/flip") && n % 2 == 1));
      ex.sendResponseHeaders(200, body.length);
      ex.getResponseBody().write(body);
      ex.close();
    });
    server.start();
    // Without state.dat the trial starts afresh; without project.dat no last project is reopened.
    new File("data/state.dat").delete();
    new File("data/project.dat").delete();
    frame = RunningApp.start();
    ResultsModule results = (ResultsModule)frame.getModuleFactory().get(ResultsModule.NAME);
    table = RunningApp.find(results.getMainPanel(), JTable.class, null);
    // Swing components are only changed on the event thread, so the module is activated there.
    RunningApp.onEdt(() -> frame.activateModule(ResultsModule.NAME));
  }

  static byte[] page(boolean good)
  {
    return (good ? "<html>Welcome</html>" : "<html>Closed</html>").getBytes();
  }

  /**
   *  Opens a project whose sites are given as path, enable_cache pairs,
   *  checked loops times (0: forever) with setDelay ms between sets.
   */
  static void open(int loops, long setDelay, Object... sites) throws Exception
  {
    // The search pattern is written Base64-encoded into the project file.
    String pattern = Base64.getEncoder().encodeToString("HAS_NO=Welcome".getBytes());
    StringBuilder xml = new StringBuilder("<sites description=\"t\" loops=\"" + loops +
        "\" row_delay=\"25\" set_delay=\"" + setDelay + "\" >");
    // Sites come in path, enable_cache pairs; num is i / 2, which is the row index. An odd-length
    // list fails at sites[i + 1].
    for (int i = 0; i < sites.length; i += 2)
    {
      xml.append("<site num=\"" + i / 2 + "\" url=\"http://127.0.0.1:" + server.getAddress().getPort() +
          sites[i] + "\" method=\"GET\" enable_cache=\"" + sites[i + 1] + "\" ><search_pattern>" +
          pattern + "</search_pattern></site>");
    }
    final File f = File.createTempFile("results", ".xml");
    f.deleteOnExit();
    FileWriter w = new FileWriter(f);
    w.write(xml.append("</sites>").toString());
    w.close();
    // Loading runs on the event thread and returns before the Results table has its rows.
    RunningApp.onEdt(() -> AppInfo.getProject().loadProject(f));
    // ProjectModule hears of the new project before ResultsModule does
    waitUntil(() -> table.getRowCount() == sites.length / 2);
  }

  static ProjectModule project()
  {
    return (ProjectModule)frame.getModuleFactory().get(ProjectModule.NAME);
  }

  static void waitUntil(BooleanSupplier condition) throws InterruptedException
  {
    // Polls every 50 ms and gives up after about 400 tries, roughly 20 seconds.
    for (int i = 0; !condition.getAsBoolean(); i++)
    {
      if (i > 400)
      {
        throw new AssertionError("Timed out");
      }
      Thread.sleep(50);
    }
  }

  static String cell(int row, int col)
  {
    // An empty cell reads as "null".
    return String.valueOf(table.getValueAt(row, col));
  }

  /** Good plus failed checks counted in the row. */
  static int checks(int row)
  {
    // Columns 2 and 3 hold the good and failed counts; a non-numeric cell makes parseInt throw.
    return Integer.parseInt(cell(row, 2)) + Integer.parseInt(cell(row, 3));
  }

  static void select(final int row) throws Exception
  {
    RunningApp.onEdt(() -> table.setRowSelectionInterval(row, row));
  }

  static AbstractButton button(String text)
  {
    // Returns the first button with exactly this text anywhere in the frame, or null if there is
    // none.
    return RunningApp.find(frame, AbstractButton.class, text);
  }
}
