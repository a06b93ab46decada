package com.eg.main;

import static org.junit.Assert.assertEquals;

import com.eg.app.AppInfo;

import java.awt.Dimension;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class StartReopensLastProjectTest
{
  @Test
  public void startOpensTheProjectExitRemembered() throws Exception
  {
    // The path is absolute so it matches the pathname the project reports.
    File project = new File("projects/Last.xml").getAbsoluteFile();
    File options = new File("data/project.dat");
    Files.write(project.toPath(), ("<sites description=\"last one\" loops=\"0\" row_delay=\"1\" "
        + "set_delay=\"2\" auto_start=\"false\" ></sites>").getBytes());
    // the project options as Exit leaves them: line 4 is the last project
    Files.write(options.toPath(), ("true\nprojects\nlogs\n" + project.getPath() + "\n").getBytes());
    new File("data/state.dat").delete(); // a fresh trial: no nag countdown
    // the general options as a moved and resized window leaves them
    File general = new File("data/options.dat");
    // The fourth and fifth values, 600 and 420, are the window size checked below.
    Files.write(general.toPath(), "kunststoff\n10\n20\n600\n420\n0.2\n0.8\nfalse\n15\nfalse\n".getBytes());
    // The files are removed afterwards so later starts do not reopen this project or reuse this
    // window size.
    try
    {
      AppFrame frame = RunningApp.start();
      assertEquals("MonitorWeb v2.0 - Last.xml", frame.getTitle());
      assertEquals(project.getPath(), AppInfo.getProject().getPathname());
      assertEquals("last one", AppInfo.getProject().getModel().getDescription());
      assertEquals(new Dimension(600, 420), frame.getSize());
    }
    finally
    {
      project.delete();
      options.delete();
      general.delete();
    }
  }
}
