/*
 * Checks that entering a name with a code that does not match it in the running program's Register
 * dialog is refused. The install date is moved back twelve days only while the dialog opens, to
 * see the trial greeting. The date is then restored before the code is typed and OK is pressed.
 * Registration must then be false both in the live manager and in a new manager that rereads the
 * state file. A second opening must show the unregistered greeting.
 */
package com.eg.main.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eg.main.AppFrame;
import com.eg.main.Application;
import com.eg.main.RunningApp;
import com.eg.main.reg.RegDialog;
import com.eg.main.reg.RegInfoFile;
import com.eg.main.reg.RegManager;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Test;

public class RegisterWrongCodeTest
{
  @AfterClass
  public static void forgetRegistration()
  {
    // Removes the state written by this class so the next test class starts the program on a fresh
    // trial.
    new File("data/state.dat").delete();
  }

  private static RegDialog openRegister(final AppFrame frame) throws Exception
  {
    // The action is queued rather than waited on, and this thread then looks for the dialog with
    // waitFor.
    SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          frame.getActionFactory().get("actions.Register").execute();
        }
      });
    return RunningApp.waitFor(RegDialog.class);
  }

  @Test
  public void aWrongCodeLeavesTheProgramUnregistered() throws Exception
  {
    new File("data/state.dat").delete();
    AppFrame frame = RunningApp.start();
    RegManager rm = Application.getInstance().getRegManager();
    RegInfoFile state = rm.getRegFile();
    // Kept so the real install time can be put back once the dialog is up.
    long installed = state.getLong(RegInfoFile.REG_INSTALL);
    // twelve days into the trial, the start dialog would count down: Help > Register does not
    state.setLong(RegInfoFile.REG_INSTALL, new Date().getTime() - 12 * RegManager.DAY_MSEC);
    final RegDialog dialog = openRegister(frame);
    // Restored straight after the dialog is found, so the registration check and the second
    // opening see the original date.
    state.setLong(RegInfoFile.REG_INSTALL, installed);
    assertTrue(RunningApp.labels(dialog).contains("Thank you for trying MonitorWeb."));

    final List<JTextField> fields = new ArrayList<JTextField>();
    // Only the first child of the content pane is searched; its text fields come in order, name
    // first and code second.
    for (Component c : ((java.awt.Container)dialog.getContentPane().getComponent(0)).getComponents())
    {
      if (c instanceof JTextField)
      {
        fields.add((JTextField)c);
      }
    }
    RunningApp.onEdt(new Runnable()
      {
        public void run()
        {
          fields.get(0).setText("Jane Tester");
          fields.get(1).setText("123456789");
        }
      });
    RunningApp.click(dialog, "OK");
    // Waits at most 50 × 100 ms = 5 s for OK to close the dialog.
    for (int i = 0; i < 50 && dialog.isShowing(); i++)
    {
      Thread.sleep(100);
    }
    assertFalse(dialog.isShowing());
    assertFalse(rm.isRegistered());
    // A new manager reads the state file again, so the refused code must not have been stored
    // there either.
    assertFalse(new RegManager().isRegistered());

    RegDialog again = openRegister(frame);
    assertTrue(RunningApp.labels(again).contains("Please register MonitorWeb"));
    // Closed here so no dialog is left showing for later tests.
    RunningApp.click(again, "Cancel");
  }
}
