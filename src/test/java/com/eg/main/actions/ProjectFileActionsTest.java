/*
 * Drives the project file actions of one started program through its action factory, dialogs,
 * navigator popup and window close. It then checks the title, project model, files in the projects
 * folder, message area and saved options that each action leaves. All tests share the frame and
 * project taken in startProgram, and each test first opens or creates its own project, so the
 * order the tests run in does not matter. Actions run on the event thread through invokeLater
 * while the test thread polls windows and state. forgetLastProject clears the remembered project,
 * the log option and the .xml files afterwards.
 */
package com.eg.main.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eg.app.AppInfo;
import com.eg.app.AppOptions;
import com.eg.app.ProjOptions;
import com.eg.app.ProjectInfoDialog;
import com.eg.app.SitesModel;
import com.eg.app.SitesProject;
import com.eg.main.AppFrame;
import com.eg.main.Application;
import com.eg.main.RunningApp;
import com.eg.utils.ListFile;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 *  The project file actions of a started program, as its menus, toolbar,
 *  navigator popup and close button run them.
 */
public class ProjectFileActionsTest
{
  private static AppFrame frame;
  private static SitesProject project;
  /**
   * The projects folder under the program's home, where these tests save, rename and delete .xml
   * files.
   */
  private static final File DIR = new File(Application.HOME + "projects");

  @BeforeClass
  public static void startProgram() throws Exception
  {
    new File("data/state.dat").delete(); // a fresh trial: no nag countdown
    frame = RunningApp.start();
    // Kept for all tests; every check below reads the open project through this same reference.
    project = AppInfo.getProject();
    // the registration dialog may still be closing
    eventually(new Callable<Boolean>()
      {
        public Boolean call()
        {
          // Done only when no JDialog is showing, so a later waitFor(JDialog) cannot pick up the
          // closing registration dialog.
          for (Window w : Window.getWindows())
          {
            if (w instanceof JDialog && w.isShowing())
            {
              return false;
            }
          }
          return true;
        }
      });
  }

  @AfterClass
  public static void forgetLastProject()
  {
    // later test classes start without a last project or the log option
    ((ListFile)Application.getOptions(Application.OPT_PROJECT)).setStr(ProjOptions.LAST_PROJECT, "");
    ((ListFile)Application.getOptions(Application.OPT_PROJECT)).save();
    ((ListFile)Application.getOptions(Application.OPT_GENERAL)).setStr(AppOptions.AUTO_SAVE_LOG, "false");
    ((ListFile)Application.getOptions(Application.OPT_GENERAL)).save();
    // Removes every .xml the tests left in the projects folder, whatever its name.
    for (File f : DIR.listFiles())
    {
      if (f.getName().endsWith(".xml"))
      {
        f.delete();
      }
    }
  }

  // ---- helpers ----

  private static void run(final String action)
  {
    // Runs the action on the event thread without waiting, because many actions open modal dialogs
    // that the test thread must then answer.
    SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          frame.getActionFactory().get(action).execute();
        }
      });
  }

  private static void eventually(Callable<Boolean> check) throws Exception
  {
    // Polls up to 100 times, 100 ms apart (about ten seconds), then asserts once more, so a check
    // that is still false fails the test.
    for (int i = 0; i < 100 && !check.call(); i++)
    {
      Thread.sleep(100);
    }
    assertTrue(check.call());
  }

  private static void titleIs(final String name) throws Exception
  {
    eventually(new Callable<Boolean>()
      {
        public Boolean call()
        {
          return frame.getTitle().equals("MonitorWeb v2.0 - " + name);
        }
      });
  }

  /** Presses the button of the next dialog, and waits until it is gone. */
  private static void answer(String button) throws Exception
  {
    final JDialog dialog = RunningApp.waitFor(JDialog.class);
    RunningApp.click(dialog, button);
    // Waiting until the dialog is gone keeps the next waitFor(JDialog) from finding this same
    // dialog.
    gone(dialog);
  }

  private static void gone(final Window w) throws Exception
  {
    eventually(new Callable<Boolean>()
      {
        public Boolean call()
        {
          return !w.isShowing();
        }
      });
  }

  /** Chooses the file in the next file chooser. */
  private static void choose(final File file) throws Exception
  {
    JDialog dialog = RunningApp.waitFor(JDialog.class);
    // The chooser sits inside the dialog that shows it.
    final JFileChooser chooser = RunningApp.find(dialog, JFileChooser.class, null);
    RunningApp.onEdt(new Runnable()
      {
        public void run()
        {
          // approveSelection after setSelectedFile closes the chooser as if the user had picked
          // the file and pressed the approve button.
          chooser.setSelectedFile(file);
          chooser.approveSelection();
        }
      });
    gone(dialog);
  }

  /** Types the new name in the rename question. */
  private static void rename(final String newName) throws Exception
  {
    JDialog dialog = RunningApp.waitFor(JDialog.class);
    // The first text field of the dialog takes the new name.
    final JTextField field = RunningApp.find(dialog, JTextField.class, null);
    RunningApp.onEdt(new Runnable()
      {
        public void run()
        {
          field.setText(newName);
        }
      });
    RunningApp.click(dialog, "OK");
    gone(dialog);
  }

  /**
   * Collects every component of the type, depth first, where RunningApp.find returns only the
   * first.
   */
  private static <T extends Component> List<T> all(Container c, Class<T> type)
  {
    List<T> found = new ArrayList<T>();
    for (Component child : c.getComponents())
    {
      if (type.isInstance(child))
      {
        found.add(type.cast(child));
      }
      if (child instanceof Container)
      {
        found.addAll(all((Container)child, type));
      }
    }
    return found;
  }

  /** Right-clicks the navigator node (press = popup trigger, as on Linux) and picks the item. */
  private static void popup(final String node, final String item) throws Exception
  {
    final JTree tree = RunningApp.find(frame, JTree.class, null);
    // A one-element array, so the runnable on the event thread can set the flag that the outer
    // callable returns.
    final boolean[] shown = {false};
    eventually(new Callable<Boolean>()
      {
        public Boolean call() throws Exception
        {
          RunningApp.onEdt(new Runnable()
            {
              public void run()
              {
                // Stops at the first row whose node text matches; eventually retries until the
                // tree shows that node.
                for (int row = 0; row < tree.getRowCount() && !shown[0]; row++)
                {
                  if (tree.getPathForRow(row).getLastPathComponent().toString().equals(node))
                  {
                    Rectangle r = tree.getRowBounds(row);
                    int x = r.x + 5, y = r.y + 5;
                    // The true argument makes the press the popup trigger; the release that
                    // follows completes the click without being a trigger.
                    tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0,
                        MouseEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
                    tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0,
                        0, x, y, 1, false, MouseEvent.BUTTON3));
                    shown[0] = true;
                  }
                }
              }
            });
          return shown[0];
        }
      });
    // The popup may sit in its own window or in a window's layered pane, so every window is
    // searched for a showing item with that text.
    for (Window w : Window.getWindows())
    {
      for (JMenuItem menuItem : all(w, JMenuItem.class))
      {
        if (menuItem.isShowing() && menuItem.getText().equals(item))
        {
          // Clicks through the item's parent, so RunningApp.click finds the item there by its
          // text.
          RunningApp.click(menuItem.getParent(), item);
          return;
        }
      }
    }
    throw new AssertionError("No popup item " + item);
  }

  private static String read(String name) throws Exception
  {
    // Reads a file of the projects folder as text, as it was last written.
    return new String(Files.readAllBytes(new File(DIR, name).toPath()));
  }

  /** A new, unsaved project with the given description, opened as the program does. */
  private static void newProject(String description) throws Exception
  {
    // The tests rely on the new description leaving the project marked changed: New and Close then
    // ask to save it, and projectInfoEditsTheOpenProject clears the flag by hand.
    project.newProject();
    project.getModel().resetModel(description, -1, -1, -1, false, false);
  }

  // ---- the jobs ----

  @Test
  public void newAsksToSaveTheChangedProjectAndCreatesOneFromTheInfoDialog() throws Exception
  {
    newProject("old");
    String old = project.getFilename();
    run("actions.NewFile");
    // Yes saves the changed "old" project before New goes on to its info dialog.
    answer("Yes");

    final ProjectInfoDialog dialog = RunningApp.waitFor(ProjectInfoDialog.class);
    // Fields are used by position: 0 holds the new file name, 1 the row delay and 3 the loop
    // count, as the asserts below show.
    final List<JTextField> fields = all(dialog, JTextField.class);
    RunningApp.onEdt(new Runnable()
      {
        public void run()
        {
          RunningApp.find(dialog, JTextArea.class, null).setText("Fresh");
          fields.get(1).setText("3");
          all(dialog, JComboBox.class).get(0).setSelectedIndex(1); // seconds
          fields.get(3).setText("2");
        }
      });
    String name = fields.get(0).getText();
    RunningApp.click(dialog, "OK");
    titleIs(name);

    // The Yes answer wrote the old project under its own name.
    assertTrue(read(old).contains("description=\"old\""));
    assertEquals(name, project.getFilename());
    SitesModel model = project.getModel();
    assertEquals("Fresh", model.getDescription());
    // 3 with the first unit box on seconds gives 3 × 1000 = 3000 ms.
    assertEquals(3000, model.getRowDelay());
    assertEquals(2, model.getLoopCount());
    assertTrue(frame.getMessageArea().getText().endsWith("New project: " + name + "\n"));
  }

  @Test
  public void saveSaveAsCloseAndOpenKeepTheProject() throws Exception
  {
    newProject("first");
    String name = project.getFilename();
    // Save runs later on the event thread; the changed flag clearing shows that the file was
    // written.
    run("actions.SaveFile");
    eventually(new Callable<Boolean>()
      {
        public Boolean call()
        {
          return !project.hasChanged();
        }
      });
    assertTrue(read(name).contains("description=\"first\""));

    run("actions.SaveAsFile");
    // Save As asks through a chooser, and the chosen path becomes the project's path and title.
    choose(new File(DIR, "SavedAs.xml"));
    titleIs("SavedAs.xml");
    assertEquals(new File(DIR, "SavedAs.xml").getPath(), project.getPathname());

    // Changing the description makes Close ask to save; Yes writes "second" into SavedAs.xml,
    // which Open then reads back.
    project.getModel().resetModel("second", -1, -1, -1, false, false);
    run("actions.CloseFile");
    answer("Yes");
    titleIs("no project");
    assertTrue(frame.getMessageArea().getText().endsWith("Closed project: SavedAs.xml\n"));

    run("actions.OpenFile");
    choose(new File(DIR, "SavedAs.xml"));
    titleIs("SavedAs.xml");
    assertEquals("second", project.getModel().getDescription());
    // A project just opened counts as unchanged.
    assertFalse(project.hasChanged());
  }

  @Test
  public void renameAndDeleteFromTheChooserFollowTheOpenProject() throws Exception
  {
    newProject("to rename");
    // a file that is not on disk cannot be renamed: the error shows, the project keeps its name
    String unsaved = project.getFilename(), path = project.getPathname();
    run("actions.RenameFile");
    // The chooser is given the project's own path, although nothing is on disk there.
    choose(new File(path));
    rename("Lost.xml");
    // OK closes the error message.
    answer("OK");
    assertEquals(unsaved, project.getFilename());
    assertEquals(path, project.getPathname());

    // The test expects null here and then needs Chosen.xml on disk to rename.
    assertEquals(null, project.saveProjectAs(new File(DIR, "Chosen.xml")));

    run("actions.RenameFile");
    choose(new File(DIR, "Chosen.xml"));
    rename("Moved.xml");
    // Renaming the open project's file renames the project as well, so the title follows.
    titleIs("Moved.xml");
    assertFalse(new File(DIR, "Chosen.xml").exists());
    assertTrue(new File(DIR, "Moved.xml").exists());

    // Save writes the renamed file, not the old one
    project.getModel().resetModel("after rename", -1, -1, -1, false, false);
    run("actions.SaveFile");
    eventually(new Callable<Boolean>()
      {
        public Boolean call() throws Exception
        {
          return read("Moved.xml").contains("after rename");
        }
      });
    // Chosen.xml must not come back after Save.
    assertFalse(new File(DIR, "Chosen.xml").exists());

    run("actions.DeleteFile");
    choose(new File(DIR, "Moved.xml"));
    // Deleting the open project's file closes the project.
    titleIs("no project");
    assertFalse(new File(DIR, "Moved.xml").exists());
  }

  @Test
  public void navigatorPopupOpensRenamesAndDeletesTheClickedFile() throws Exception
  {
    // a project file the program has not seen: Refresh shows it
    Files.write(new File(DIR, "Popup.xml").toPath(), "<sites description=\"popup\" ></sites>".getBytes());
    popup("projects", "Refresh");
    popup("Popup.xml", "Open...");
    titleIs("Popup.xml");
    assertEquals("popup", project.getModel().getDescription());

    // the popup's path served its Open only: File > Delete asks by its chooser
    run("actions.DeleteFile");
    // waitFor returns the first showing JDialog, here the one Delete opened.
    JDialog dialog = RunningApp.waitFor(JDialog.class);
    // A chooser in the dialog shows that Delete asks which file, instead of deleting Popup.xml.
    assertTrue(RunningApp.find(dialog, JFileChooser.class, null) != null);
    RunningApp.click(dialog, "Cancel");
    gone(dialog);
    // Cancel leaves the file in place.
    assertTrue(new File(DIR, "Popup.xml").exists());

    popup("Popup.xml", "Rename...");
    // Rename from the popup goes straight to the name question for the clicked file, with no
    // chooser.
    rename("Popped.xml");
    titleIs("Popped.xml");
    assertTrue(new File(DIR, "Popped.xml").exists());

    popup("Popped.xml", "Delete...");
    // Nothing is answered here: Delete from the popup removes the clicked file, and since that
    // file is the open project, the project closes.
    titleIs("no project");
    assertFalse(new File(DIR, "Popped.xml").exists());
  }

  @Test
  public void projectInfoEditsTheOpenProject() throws Exception
  {
    newProject("before");
    // Clears the changed flag, so the final hasChanged shows that the dialog's OK set it.
    project.setChanged(false);
    // the project change reaches the Project tab from another thread
    final AbstractButton info = RunningApp.find(frame, AbstractButton.class, "Project Info");
    eventually(() -> info.isEnabled());
    RunningApp.click(frame, "Project Info");

    final ProjectInfoDialog dialog = RunningApp.waitFor(ProjectInfoDialog.class);
    final List<JTextField> fields = all(dialog, JTextField.class);
    // In the info dialog of an open project, the file name cannot be edited.
    assertFalse(fields.get(0).isEditable());
    RunningApp.onEdt(new Runnable()
      {
        public void run()
        {
          // The & and quotes check that the description reaches the model exactly as typed.
          RunningApp.find(dialog, JTextArea.class, null).setText("Info & \"more\"");
          // Field 2 is the set delay and field 3 the loop count, as the asserts below show.
          fields.get(2).setText("2");
          all(dialog, JComboBox.class).get(1).setSelectedIndex(2); // minutes
          fields.get(3).setText("9");
          // The dialog's first check box sets auto start.
          RunningApp.find(dialog, JCheckBox.class, null).setSelected(true);
        }
      });
    RunningApp.click(dialog, "OK");
    gone(dialog);

    SitesModel model = project.getModel();
    assertEquals("Info & \"more\"", model.getDescription());
    // 2 minutes is 2 × 60 × 1000 = 120000 ms.
    assertEquals(120000, model.getSetDelay());
    assertEquals(9, model.getLoopCount());
    assertTrue(model.getAutoStart());
    assertTrue(project.hasChanged());
  }

  @Test
  public void closeButtonSavesLogAndProjectAndRemembersItBeforeExit() throws Exception
  {
    newProject("at exit");
    final String path = project.getPathname();
    ((ListFile)Application.getOptions(Application.OPT_GENERAL)).setStr(AppOptions.AUTO_SAVE_LOG, "true"); // save the log on exit

    // Holds the exit code the trap saw; -1 means System.exit was not called.
    final int[] status = {-1};
    // Allows every permission but turns System.exit into an exception after recording the code, so
    // the close path can run to its exit without ending the test JVM.
    SecurityManager trap = new SecurityManager()
      {
        public void checkPermission(Permission p) {}
        public void checkExit(int code)
        {
          status[0] = code;
          throw new SecurityException("exit trapped");
        }
      };
    // Sends the close event on whichever thread runs it; the trap's exception is caught here, so
    // that thread ends quietly.
    Runnable close = new Runnable()
      {
        public void run()
        {
          try
          {
            frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
          }
          catch (SecurityException e)
          {
            // System.exit was called
          }
        }
      };
    String marker = "exit marker " + System.nanoTime();
    // Installed only around the closes and removed in finally, so no code after this test has its
    // exit trapped.
    System.setSecurityManager(trap);
    try
    {
      // A separate thread sends the close, so the test thread stays free to answer the question
      // the close shows.
      Thread closing = new Thread(close);
      closing.start();
      // Cancel on the save question stops the exit: no code is recorded and the project stays
      // open.
      answer("Cancel");
      closing.join(10000);
      assertEquals(-1, status[0]);
      assertEquals(path, project.getPathname());

      // closing the question by its close box quits no more than Cancel
      closing = new Thread(close);
      closing.start();
      // The same question shows again on the second close.
      final JDialog question = RunningApp.waitFor(JDialog.class);
      RunningApp.onEdt(new Runnable()
        {
          public void run()
          {
            question.dispatchEvent(new WindowEvent(question, WindowEvent.WINDOW_CLOSING));
          }
        });
      gone(question);
      closing.join(10000);
      assertEquals(-1, status[0]);
      assertEquals(path, project.getPathname());

      // Added just before the close that goes through, to be looked for in the saved logs.
      frame.appendMessage(marker);
      closing = new Thread(close);
      closing.start();
      // Yes saves the project and lets the close reach System.exit(0).
      answer("Yes");
      closing.join(10000);
    }
    finally
    {
      System.setSecurityManager(null);
    }
    assertEquals(0, status[0]);
    assertTrue(new File(path).exists());
    boolean logged = false;
    // Any file in the logs folder may hold the marker; one is enough.
    for (File log : new File(Application.HOME + "logs").listFiles())
    {
      logged |= new String(Files.readAllBytes(log.toPath())).contains(marker);
    }
    assertTrue(logged);
    List<String> lines = Files.readAllLines(new File(Application.HOME + "data/project.dat").toPath());
    // LAST_PROJECT is a line index into project.dat, and that line must hold the saved project's
    // path.
    assertEquals(path, lines.get(ProjOptions.LAST_PROJECT));
  }
}
