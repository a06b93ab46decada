package com.eg.main;

import static org.junit.Assert.assertEquals;

import com.eg.app.AppInfo;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class StartReopensLastProjectTest
{
  @Test
  public void startOpensTheProjectExitRemembered() throws Exception
  {
    File project = new File("projects/Last.xml").getAbsoluteFile();
    File options = new File("data/project.dat");
    Files.write(project.toPath(), ("<sites description=\"last one\" loops=\"0\" row_delay=\"1\" "
        + "set_delay=\"2\" auto_start=\"false\" ></sites>").getBytes());
    // the project options as Exit leaves them: line 4 is the last project
    Files.write(options.toPath(), ("true\nprojects\nlogs\n" + project.getPath() + "\n").getBytes());
    new File("data/state.dat").delete(); // a fresh trial: no nag countdown
    try
    {
      AppFrame frame = RunningApp.start();
      assertEquals("MonitorWeb v2.0 - Last.xml", frame.getTitle());
      assertEquals(project.getPath(), AppInfo.getProject().getPathname());
      assertEquals("last one", AppInfo.getProject().getModel().getDescription());
    }
    finally
    {
      project.delete();
      options.delete();
    }
  }
}
