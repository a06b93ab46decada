/*
 * Drives monitoring runs end to end against an in-process HTTP server on a free local port that
 * records every request it receives. The test object is itself the SitesCheckListener handed to
 * each SitesChecker, so the results and states lists fill in as a run reports, while the test
 * thread polls them through waitUntil. The first test goes through the started program's Project
 * tab, its message area and the results table; the others build a SitesChecker from XML made by
 * the helpers and mostly use run(), which returns once STATE_OFF has been reported.
 */
package com.eg.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eg.app.project.ProjectModule;
import com.eg.main.AppFrame;
import com.eg.main.RunningApp;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.mail.internet.MimeMessage;
import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Monitoring: the run as the Project tab starts it, then the rules of SitesChecker. */
public class SitesCheckerTest implements SitesCheckListener
{
  /**
   * Started once for the class; the first test loads a project into it and reads its message area
   * and results table.
   */
  static AppFrame frame;
  static HttpServer server;
  static String base;
  /** "METHOD path body cookie" of each request the server got. */
  static final List<String> requests = new Vector<String>();

  /**
   * JUnit makes a new instance for each test, so this and states start empty; the static requests
   * list is cleared by clear() instead.
   */
  final List<SiteCheckResultsInfo> results = new Vector<SiteCheckResultsInfo>();
  /**
   * State codes in the order they were reported; tests look up the positions of STATE_OFF,
   * STATE_PAUSED and STATE_INIT.
   */
  final List<Integer> states = new Vector<Integer>();

  @BeforeClass
  public static void startProgramAndServer() throws Exception
  {
    frame = RunningApp.start();
    // Port 0 lets the system pick a free port; base is built only after start(), from the address
    // the server reports.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      String path = ex.getRequestURI().getPath();
      // A GET has an empty body and a request with no Cookie header gives "null", so a plain check
      // is logged as "GET /ok  null", with two spaces.
      requests.add(ex.getRequestMethod() + " " + path + " " + new String(ex.getRequestBody().readAllBytes())
                   + " " + ex.getRequestHeaders().getFirst("Cookie"));
      // The 700 ms pause goes past the 300 ms res_time_limit of one site and keeps a run busy long
      // enough to be stopped mid-request.
      if (path.equals("/slow")) {
        try { Thread.sleep(700); } catch (InterruptedException e) { }
      }
      if (path.equals("/cookie")) {
        ex.getResponseHeaders().add("Set-Cookie", "sid=42; Path=/");
      }
      // Both bodies contain "Welcome" and only /err contains "Error"; "Welcome page" is 12 bytes,
      // the size the size tests are built around.
      byte[] out = (path.equals("/err") ? "Welcome Error" : "Welcome page").getBytes();
      ex.sendResponseHeaders(200, out.length);
      try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    });
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort();
  }

  @AfterClass
  public static void stopServer()
  {
    server.stop(0);
  }

  @Before
  public void clear()
  {
    requests.clear();
  }

  // --- the job: open a project, press Start on the Project tab; auto start

  @Test
  public void startOnTheProjectTabChecksEachSiteAndShowsTheResults() throws Exception
  {
    ProjectModule pm = (ProjectModule)frame.getModuleFactory().get(ProjectModule.NAME);
    File file = new File("projects/Monitor.xml");
    // Search patterns name failure conditions: HAS_NO=Welcome passes on "Welcome page", and
    // HAS=Error fails on "Welcome Error".
    String sites = site(0, "/ok", pattern("HAS_NO=Welcome")) + site(1, "/err", pattern("HAS=Error"));
    Files.writeString(file.toPath(), sitesXml("1", sites));
    // loadProject reports an error as its return value; null means the project was read.
    assertEquals(null, AppInfo.getProject().loadProject(file));
    final JButton start = RunningApp.find(pm.getMainPanel(), JButton.class, "Start");
    waitUntil(() -> start.isEnabled());

    // Baseline of stops(), so the test can wait for exactly one more "Monitoring stopped" in the
    // message area.
    final int runs = stops();
    RunningApp.click(pm.getMainPanel(), "Start");
    waitUntil(() -> stops() == runs + 1);
    // The message numbers sites from one: the site with num 1 is reported as "Site 2".
    assertTrue(messages().contains("Site 2 failed: Page has: Error"));
    assertTrue(requests.contains("GET /ok  null") && requests.contains("GET /err  null"));
    // The results module is fetched by name; its table holds one row per site, with the good count
    // in column 2 and failures in column 3.
    JTable table = RunningApp.find(frame.getModuleFactory().get("results.ResultsModule").getMainPanel(),
                                   JTable.class, null);
    assertEquals("1", table.getValueAt(0, 2)); // good
    assertEquals("1", table.getValueAt(1, 3)); // failures
    // The run is fully over only once the status shows OFF and Start is enabled again; reloading
    // earlier could overlap the finishing run.
    waitUntil(() -> RunningApp.labels(pm.getMainPanel()).contains("OFF") && start.isEnabled());

    // a project saved with auto start starts by itself when opened
    requests.clear();
    // Only the auto_start flag changes, so loading alone must start a run; one loop over two sites
    // gives exactly two requests.
    Files.writeString(file.toPath(), sitesXml("1", sites).replace("auto_start=\"false\"", "auto_start=\"true\""));
    AppInfo.getProject().loadProject(file);
    waitUntil(() -> stops() == runs + 2);
    assertEquals(2, requests.size());
  }

  // --- the rules the job rests on

  @Test
  public void eachFailureTestFailsTheCheck() throws Exception
  {
    // Binds a free port and closes it at once, so connecting to downPort is refused for site 11.
    ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
    int downPort = closed.getLocalPort();
    closed.close();
    // The expected hash is the hashCode of a ByteBuffer over the page bytes: site 6 expects it and
    // passes, site 5 expects 1 and fails.
    int okHash = ByteBuffer.wrap("Welcome page".getBytes()).hashCode(); // the page is 12 bytes
    // test_size_op names the comparison that fails the check against the 12-byte page: 12<100,
    // 12>5, 12=12 and 12!=13 all fail, while site 4 (12!=12) passes.
    run(sitesXml("1",
        site(0, "/ok", "test_size_op=\"0\" test_size=\"100\"")   // fails when size < 100
        + site(1, "/ok", "test_size_op=\"1\" test_size=\"5\"")   // >
        + site(2, "/ok", "test_size_op=\"2\" test_size=\"12\"")  // =
        + site(3, "/ok", "test_size_op=\"3\" test_size=\"13\"")  // !=
        + site(4, "/ok", "test_size_op=\"3\" test_size=\"12\"")
        + site(5, "/ok", "hash_code=\"1\"")
        + site(6, "/ok", "hash_code=\"" + okHash + "\"")
        + site(7, "/err", pattern("HAS=Error"))
        + site(8, "/ok", pattern("HAS_NO=Missing"))
        + site(9, "/ok", pattern("HAS=Error&HAS_NO=Welcome"))
        + site(10, "/slow", "res_time_limit=\"300\"")
        + site(11, "/ok", "").replace(base, "http://127.0.0.1:" + downPort)));

    boolean[] success = new boolean[results.size()];
    for (int i = 0; i < success.length; i++) {
      success[i] = results.get(i).getSuccess();
    }
    // Only sites 4, 6 and 9 pass; site 9 passes because its page has no "Error" and does have
    // "Welcome".
    assertArrayEquals(new boolean[] {false, false, false, false, true, false, true, false, false, true, false, false},
                      success);
    assertEquals("Response size 12 is <100", results.get(0).getNote());
    assertEquals("Hash code " + okHash + "  expected 1", results.get(5).getNote());
    assertEquals("Page has: Error", results.get(7).getNote());
    assertEquals("Page has no: Missing", results.get(8).getNote());
    assertEquals("Response time limit exceeded", results.get(10).getNote());
    // A refused connection gives a response time of -1 and a note with the connection error text.
    assertEquals(-1, results.get(11).getResponseTime());
    assertTrue(results.get(11).getNote().contains("Connection refused"));
  }

  @Test
  public void postDataIsSentAndCookiesAreSentBackAcrossTheSites() throws Exception
  {
    // Site 1 stores sid=42 from its response, site 2 sends it back, and site 3 sends nothing
    // because use_cookies is false.
    String cookies = "use_cookies=\"true\" save_cookies=\"true\"";
    run(sitesXml("1",
        site(0, "/post", "method=\"POST\"><postdata>" + b64("user=a&pw=b") + "</postdata")
        + site(1, "/cookie", cookies)
        + site(2, "/cookie", cookies)
        + site(3, "/cookie", "use_cookies=\"false\"")));

    assertEquals("POST /post user=a&pw=b null", requests.get(0));
    assertEquals("GET /cookie  null", requests.get(1));
    assertEquals("GET /cookie  sid=42", requests.get(2));
    assertEquals("GET /cookie  null", requests.get(3));
    assertTrue(results.get(2).toString(true, false, false).contains("Cookies sent: sid=42"));
  }

  @Test
  public void firstFailureOfAStreakWritesLogsSendsTheAlertAndLaunchesTheCommand() throws Exception
  {
    // Old Site* logs are removed first so the count of log files below covers only this run.
    File logs = new File("logs");
    for (File f : logs.listFiles((d, n) -> n.startsWith("Site"))) {
      f.delete();
    }
    File launched = Files.createTempDirectory("launched").toFile();
    GreenMail mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
    mail.start();
    try {
      String err = pattern("HAS=Error");
      run(sitesXml("2",
          site(0, "/err", "log_summary=\"true\"" + err)
          + site(1, "/err", "log_body=\"true\"" + err)
          + site(2, "/err", "log_summary=\"true\" log_head=\"true\" log_body=\"true\" notify=\"ops@example.com\""
                 + " sender=\"mon@example.com\" smtp_host=\"127.0.0.1:" + mail.getSmtp().getPort() + "\""
                 + " launch_cmd=\"cp %2 %3 " + launched + "\"" + err)
          + site(3, "/err", "launch_cmd=\"touch " + launched + "/%1\"" + err)));

      // Two loops over four failing sites give 8 results; the first four belong to the first loop
      // and name the log files.
      assertEquals(8, results.size());
      // Log files are named after the one-based site number and the result date in milliseconds,
      // e.g. "Site1_" plus getDate().getTime().
      String t1 = "Site1_" + results.get(0).getDate().getTime();
      String t2 = "Site2_" + results.get(1).getDate().getTime();
      String t3 = "Site3_" + results.get(2).getDate().getTime();
      String t4 = "Site4_" + results.get(3).getDate().getTime();
      // Only the first failure of a streak writes logs, so the second loop adds nothing: site 1's
      // .txt, site 2's .dat and site 3's .txt and .dat make four.
      assertEquals(4, logs.list((d, n) -> n.startsWith("Site")).length); // once per streak, not per loop
      String summary = Files.readString(new File(logs, t1 + ".txt").toPath());
      // log_summary writes a .txt that starts with "FAILURE SUMMARY", log_head adds "RESPONSE
      // HEADER" to it, and log_body writes the page body to a .dat.
      assertTrue(summary.startsWith("FAILURE SUMMARY") && summary.contains("Details: Page has: Error"));
      assertFalse(summary.contains("RESPONSE HEADER"));
      assertFalse(new File(logs, t1 + ".dat").exists());
      assertFalse(new File(logs, t2 + ".txt").exists());
      assertEquals("Welcome Error", Files.readString(new File(logs, t2 + ".dat").toPath()));
      String full = Files.readString(new File(logs, t3 + ".txt").toPath());
      assertTrue(full.startsWith("FAILURE SUMMARY") && full.contains("RESPONSE HEADER"));
      assertEquals("Welcome Error", Files.readString(new File(logs, t3 + ".dat").toPath()));

      // Only site 3 has a notify address, and it fails once per streak, so exactly one mail
      // arrives; its subject uses the one-based number.
      assertTrue(mail.waitForIncomingEmail(5000, 1));
      MimeMessage[] received = mail.getReceivedMessages();
      assertEquals(1, received.length);
      assertEquals("MonitorWeb: site 3 failed", received[0].getSubject());
      assertEquals("ops@example.com", received[0].getAllRecipients()[0].toString());
      assertTrue(received[0].getContent().toString().contains("URL: " + base + "/err"));

      // The commands run on their own, so the test polls: %2 and %3 are the two log files site 3
      // copies, and %1 is the log base name that site 4 touches.
      waitUntil(() -> new File(launched, t3 + ".txt").exists() && new File(launched, t3 + ".dat").exists()
                && new File(launched, t4).exists());
    }
    finally {
      mail.stop();
    }
  }

  @Test
  public void theRunEndsByLoopCountRepeatCountStopRetryingAndAbortAll() throws Exception
  {
    // The four results end with site 2: site 0 (repeat_count 1) and site 1 (stopped after its
    // failure) are checked in the first loop only, so the second loop checks only site 2.
    run(sitesXml("2",
        site(0, "/ok", "repeat_count=\"1\"")
        + site(1, "/err", "stop_retrying=\"true\"" + pattern("HAS=Error"))
        + site(2, "/ok", "")));
    assertEquals(4, results.size());
    assertEquals(2, results.get(3).getSiteInfo().getNum());
    assertEquals(Integer.valueOf(STATE_OFF), states.get(states.size() - 1));

    results.clear();
    // Loop count "0" never ends on its own, so the single result shows abort_all ending the whole
    // run at the first failure.
    run(sitesXml("0", site(0, "/err", "abort_all=\"true\"" + pattern("HAS=Error")) + site(1, "/ok", "")));
    assertEquals(1, results.size());
  }

  @Test
  public void pauseHoldsTheRunStartResumesItAndStopEndsIt() throws Exception
  {
    // An endless run of one site, so only pause and stop can hold or end it.
    SitesChecker checker = new SitesChecker(new SitesModel(sitesXml("0", site(0, "/ok", "")), 0, 0), this);
    assertTrue(checker.start());
    waitUntil(() -> results.size() > 0);
    assertTrue(checker.pause());
    waitUntil(() -> states.contains(STATE_PAUSED));
    // No result may arrive while paused; 500 ms gives the checker time to report one if it had not
    // held.
    int held = results.size();
    Thread.sleep(500);
    assertEquals(held, results.size());

    assertTrue(checker.start());
    waitUntil(() -> results.size() > held);
    // Start on a paused checker resumes it: the state reported right after PAUSED is ON.
    assertEquals(Integer.valueOf(STATE_ON), states.get(states.indexOf(STATE_PAUSED) + 1));

    checker.stop();
    waitUntil(() -> states.contains(STATE_OFF));
    assertFalse(checker.isRunning());
  }

  @Test
  public void stopThenStartAtOnceEndsTheOldRunBeforeTheNewOneBegins() throws Exception
  {
    // The /slow page keeps the first run inside a request when stop is called.
    SitesChecker checker = new SitesChecker(new SitesModel(sitesXml("0", site(0, "/slow", "")), 0, 0), this);
    assertTrue(checker.start());
    waitUntil(() -> requests.size() > 0); // the run waits for the slow page
    checker.stop();
    assertTrue(checker.start());
    // A STATE_INIT past index 0 means a second run has begun; the assertion then requires the
    // first run's OFF to come before it.
    waitUntil(() -> states.lastIndexOf(STATE_INIT) > 0);
    assertTrue(states.toString(), states.indexOf(STATE_OFF) >= 0 && states.indexOf(STATE_OFF) < states.lastIndexOf(STATE_INIT));
    checker.stop();
    waitUntil(() -> !checker.isRunning());
  }

  // --- helpers

  private void run(String xml) throws Exception
  {
    // Clearing states makes the wait below see only this run's OFF; results are kept, so a caller
    // running twice clears them itself.
    states.clear();
    assertTrue(new SitesChecker(new SitesModel(xml, 0, 0), this).start());
    waitUntil(() -> states.contains(STATE_OFF));
  }

  private static String sitesXml(String loops, String sites)
  {
    // Zero row and set delays keep runs short, and auto_start is false unless a test replaces it.
    return "<sites description=\"test\" loops=\"" + loops + "\" row_delay=\"0\" set_delay=\"0\" auto_start=\"false\">"
           + sites + "</sites>";
  }

  /** A site of the test server; attrs may close the tag and add children. */
  private static String site(int num, String path, String attrs)
  {
    // attrs may end with an open child such as "><search_pattern>...</search_pattern", which the
    // closing "></site>" completes.
    return "<site num=\"" + num + "\" url=\"" + base + path + "\" "
           + (attrs.contains("method=") ? "" : "method=\"GET\" ") + attrs + "></site>";
  }

  private static String pattern(String searchPattern)
  {
    // The project XML stores search patterns, like post data, Base64-encoded.
    return "><search_pattern>" + b64(searchPattern) + "</search_pattern";
  }

  private static String b64(String s)
  {
    return Base64.getEncoder().encodeToString(s.getBytes());
  }

  private static String messages()
  {
    return frame.getMessageArea().getText();
  }

  private static int stops()
  {
    // A limit of -1 keeps trailing empty strings, so the length is the count of "Monitoring
    // stopped" plus one; text ending with one stop splits into 2.
    return messages().split("Monitoring stopped", -1).length;
  }

  private static void waitUntil(BooleanSupplier done) throws InterruptedException
  {
    // Polls every 100 ms for up to about 30 seconds, then checks once more so a failure is
    // reported as "timed out".
    for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
      Thread.sleep(100);
    }
    assertTrue("timed out", done.getAsBoolean());
  }

  /**
   * Listener callbacks only record what the checker reports; the other two are not needed by these
   * tests.
   */
  public void siteCheckResults(SiteCheckResultsInfo info) { results.add(info); }

  public void checkerStateChanged(int newState, long stateDuration) { states.add(newState); }

  public void newSiteBeingChecked(SiteInfo siteFrom, SiteInfo siteTo, long milliseconds) { }

  public void resetSites(int siteCount) { }
}
