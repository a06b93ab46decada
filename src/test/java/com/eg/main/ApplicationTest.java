/*
 * Checks that launching the program on a fresh trial shows the main window, with its title, three
 * tabs, File menu and start message. It also checks that the program shows a registration dialog
 * counting 30 trial days.
 */
package com.eg.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eg.main.reg.RegDialog;

import java.io.File;

import javax.swing.JTabbedPane;

import org.junit.Test;

public class ApplicationTest
{
  @Test
  public void startOpensTheMainWindowAndAsksForRegistration() throws Exception
  {
    new File("data/state.dat").delete();
    new File("data/project.dat").delete();
    // launch, unlike start, leaves the registration dialog open, so the test can read its labels
    // before pressing Cancel at the end.
    RunningApp.launch();

    RegDialog reg = RunningApp.waitFor(RegDialog.class);
    assertTrue(RunningApp.labels(reg).contains("Your trial has 30 days left."));

    AppFrame frame = AppFrame.getInstance();
    assertTrue(frame.isShowing());
    assertEquals("MonitorWeb v2.0 - Project1.xml", frame.getTitle());
    JTabbedPane tabs = RunningApp.find(frame, JTabbedPane.class, null);
    assertEquals("Project", tabs.getTitleAt(0));
    assertEquals("Configure", tabs.getTitleAt(1));
    assertEquals("Results", tabs.getTitleAt(2));
    assertEquals("File", frame.getJMenuBar().getMenu(0).getText());
    assertTrue(frame.getMessageArea().getText().contains("MonitorWeb started"));

    RunningApp.click(reg, "Cancel");
  }
}
