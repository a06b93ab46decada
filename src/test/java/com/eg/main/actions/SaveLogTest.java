/*
 * Appends a unique line to the main frame's messages and runs SaveLog. It then scans the logs
 * directory for files whose text ends with that line. Exactly one such file, ending in .txt, must
 * exist, and the message area must be empty. ClearLog must also leave the area empty.
 */
package com.eg.main.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eg.main.AppFrame;
import com.eg.main.RunningApp;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SaveLogTest
{
  @Test
  public void saveLogWritesTheMessagesToLogsAndClearsThem() throws Exception
  {
    final AppFrame frame = RunningApp.start();
    // nanoTime makes the marker unique, so files saved by earlier runs cannot match.
    final String marker = "log marker " + System.nanoTime();
    // Append and save run in one event-thread task, so the save always sees the marker.
    RunningApp.onEdt(new Runnable()
      {
        public void run()
        {
          frame.appendMessage(marker);
          frame.getActionFactory().get("actions.SaveLog").execute();
        }
      });
    List<String> written = new ArrayList<String>();
    for (File f : new File("logs").listFiles())
    {
      // Each saved message ends up after a ": " prefix and ends with a newline, and the marker is
      // the last message.
      if (new String(Files.readAllBytes(f.toPath())).endsWith(": " + marker + "\n"))
      {
        written.add(f.getName());
      }
    }
    assertEquals(1, written.size());
    assertTrue(written.get(0).endsWith(".txt"));
    assertEquals("", frame.getMessageArea().getText());

    RunningApp.onEdt(new Runnable()
      {
        public void run()
        {
          frame.appendMessage("another");
          frame.getActionFactory().get("actions.ClearLog").execute();
        }
      });
    assertEquals("", frame.getMessageArea().getText());
  }
}
