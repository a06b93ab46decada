/*
 * Saves a project with two sites and every SiteInfo field filled in, then opens it in a fresh
 * SitesProject and compares what comes back. Text fields carry quotes, ampersands, angle brackets
 * and a line break, which the XML has to escape and restore, and each boolean field is true in one
 * site and false in the other, so swapped or lost fields show up.
 */
package com.eg.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SitesModelXmlTest
{
  /**
   * Every getter in a fixed order, so one assertEquals compares whole sites and its failure
   * message shows which value differs.
   */
  private static List<Object> fields(SiteInfo s)
  {
    return Arrays.<Object>asList(s.getNum(), s.getUrl(), s.getMethod(), s.getSiteDelay(),
        s.getLaunchCMD(), s.getNotify(), s.getSender(), s.getSmtpHost(), s.getLogSummary(),
        s.getLogHead(), s.getLogBody(), s.getStopRetrying(), s.getAbortAll(), s.getTestSizeOp(),
        s.getTestSize(), s.getTestHashCode(), s.getEnableCache(), s.getUseCookies(),
        s.getSaveCookies(), s.getRepeatCount(), s.getResTimeLimit(), s.getPostData(),
        s.getSearchPattern());
  }

  @Test
  public void saveAndOpenKeepEveryFieldOfEverySite() throws Exception
  {
    SitesProject project = new SitesProject();
    project.newProject();
    SitesModel model = project.getModel();
    // Quotes, an ampersand and angle brackets test the escaping of the sites element's attribute.
    String description = "Shop \"A\" & <B> sites";
    // The asserts below read the next four arguments back as loop count 5, row delay 250, set
    // delay 90000 and auto start true.
    model.resetModel(description, 5, 250, 90000, true, false);
    // each boolean is true in one site and false in the other
    SiteInfo post = new SiteInfo(0, "http://127.0.0.1:8080/p?a=1&b=\"2\"", "POST", 1500,
        "notify.sh \"%1\" <%2> & %3", "ops@example.com", "mw@example.com", "127.0.0.1",
        true, false, true, false, true, 3, 2048, 123456, 2, false, true, 4, 700,
        "user=a&pass=<b>", "<title>OK & \"ready\"</title>\nline two");
    SiteInfo get = new SiteInfo(1, "https://127.0.0.1/x", "GET", 20, "run", "a@b.c", "d@e.f",
        "smtp.local", false, true, false, true, false, 1, 10, -77, 1, true, false, 9, 3000,
        "", "Welcome");
    model.putSiteInfo(0, post);
    model.putSiteInfo(1, get);

    File file = new File("projects/XmlRoundTrip.xml");
    // saveProjectAs and loadProject return null when they succeed.
    assertNull(project.saveProjectAs(file));

    SitesProject opened = new SitesProject();
    try
    {
      assertNull(opened.loadProject(file));
    }
    finally
    {
      // The file is removed even when loading fails, so reruns start without it.
      file.delete();
    }
    SitesModel read = opened.getModel();
    assertEquals(description, read.getDescription());
    assertEquals(5, read.getLoopCount());
    assertEquals(250, read.getRowDelay());
    assertEquals(90000, read.getSetDelay());
    assertEquals(true, read.getAutoStart());
    assertEquals(2, read.getNumSites());
    assertEquals(fields(post), fields(read.getSiteInfo(0)));
    assertEquals(fields(get), fields(read.getSiteInfo(1)));
  }
}
