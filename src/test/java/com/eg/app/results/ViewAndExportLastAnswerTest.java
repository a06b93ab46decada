/*
 * Checks the View and Export buttons for a good site and a bad site that keep both last answers
 * (enable_cache 3). View opens a text dialog with a summary, the response header and the page
 * body. Export writes the page body to the file chosen in a dialog that opens in the temp folder,
 * with Html and image filters.
 */
package com.eg.app.results;

import static com.eg.app.results.MonitoredSites.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eg.main.RunningApp;
import com.eg.swing.TextDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileFilter;

import org.junit.BeforeClass;
import org.junit.Test;

public class ViewAndExportLastAnswerTest
{
  /**
   * Runs one set over both sites, once for the whole class, so both tests read the same kept
   * answers.
   */
  @BeforeClass
  public static void checkAGoodAndABadSite() throws Exception
  {
    start();
    open(1, 25, "/good", 3, "/bad", 3);
    RunningApp.click(frame, "Start");
    waitUntil(() -> checks(0) == 1 && checks(1) == 1);
  }

  @Test
  public void viewShowsSummaryHeaderAndBodyOfTheLastAnswer() throws Exception
  {
    String[][] cases = {
        {"View Last Good", "Last good answer of the site", "SITE SUMMARY"},
        {"View Last Bad", "Last bad answer of the site", "FAILURE SUMMARY"}};
    for (int row = 0; row < 2; row++)
    {
      select(row);
      RunningApp.click(frame, cases[row][0]);
      TextDialog dialog = RunningApp.waitFor(TextDialog.class);
      String text = RunningApp.find(dialog, JTextArea.class, null).getText();
      assertEquals(cases[row][1], dialog.getTitle());
      assertTrue(text, text.startsWith(cases[row][2]));
      // The header part must list a Content-length equal to the served page's size; (?s) lets .*
      // cross line ends.
      assertTrue(text, text.matches("(?s).*RESPONSE HEADER\n\n.*Content-length: " + page(row == 0).length + "\n.*"));
      assertTrue(text, text.endsWith("RESPONSE DATA\n\n" + new String(page(row == 0))));
      RunningApp.click(dialog, "Close");
      waitUntil(() -> !dialog.isShowing());
    }
  }

  @Test
  public void exportWritesTheLastAnswerToTheFileChosenInTemp() throws Exception
  {
    String[] buttons = {"Export Last Good...", "Export Last Bad..."};
    for (int row = 0; row < 2; row++)
    {
      select(row);
      RunningApp.click(frame, buttons[row]);
      // The export chooser shows inside a JDialog, so it is found in the first showing dialog.
      JFileChooser chooser = RunningApp.find(RunningApp.waitFor(JDialog.class), JFileChooser.class, null);
      assertEquals(new File("temp").getCanonicalFile(), chooser.getCurrentDirectory().getCanonicalFile());
      List<String> filters = new ArrayList<String>();
      for (FileFilter f : chooser.getChoosableFileFilters())
      {
        filters.add(f.getDescription());
      }
      assertTrue(filters.toString(), filters.contains("Html Files") && filters.contains("Images"));

      File out = new File("temp/answer" + row + ".html").getAbsoluteFile();
      out.delete();
      RunningApp.onEdt(() -> {
        chooser.setSelectedFile(out);
        chooser.approveSelection();
      });
      // Waits until the file has the expected page's size, since the write ends after the chooser
      // closes; answer0.html belongs to row 0, the good site.
      waitUntil(() -> out.length() == page(out.getName().equals("answer0.html")).length);
      assertArrayEquals(page(row == 0), Files.readAllBytes(out.toPath()));
      out.delete();
    }
  }
}
