/*
 * Tests RegManager's trial arithmetic and code check. Each test writes data/state.dat by hand, one
 * value per line: install time, code, a zero and name. A new manager is then built to read it. The
 * file is deleted after each test.
 */
package com.eg.main.reg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;

import org.junit.After;
import org.junit.Test;

public class RegManagerTest
{
  /** The next test class starts the program: it must not find an expired trial. */
  @After
  public void forgetState()
  {
    new File("data/state.dat").delete();
  }

  /** A manager over a state file written with the install date, code and name. */
  private RegManager installedDaysAgo(int days, String code, String name) throws Exception
  {
    // The extra minute puts the install time just past the day boundary; for 3 days this gives
    // exactly 3 whole days since install.
    long install = new Date().getTime() - days * RegManager.DAY_MSEC - 60000L;
    FileWriter w = new FileWriter("data/state.dat");
    w.write(install + "\n" + code + "\n0\n" + name + "\n");
    w.close();
    return new RegManager();
  }

  @Test
  public void firstStartRecordsTheInstallDate() throws Exception
  {
    new File("data/state.dat").delete();
    RegManager rm = new RegManager();
    // With no file, a new manager counts 0 days, has all TRIAL_DAYS left and writes a new state
    // file.
    assertEquals(0, rm.getDaysSinceInstall());
    assertEquals(RegManager.TRIAL_DAYS, rm.getDaysBeforeExpire());
    assertTrue(new File("data/state.dat").exists());
  }

  @Test
  public void trialCountsDownToTheLastDayThenExpires() throws Exception
  {
    RegManager rm = installedDaysAgo(3, "0", "");
    assertEquals(3, rm.getDaysSinceInstall());
    assertEquals(RegManager.TRIAL_DAYS - 3, rm.getDaysBeforeExpire());
    assertFalse(rm.isExpired());

    // On day TRIAL_DAYS there are 0 days left yet the trial has not expired; one day later there
    // are -1 days left and it has.
    rm = installedDaysAgo(RegManager.TRIAL_DAYS, "0", "");
    assertEquals(0, rm.getDaysBeforeExpire());
    assertFalse(rm.isExpired());

    rm = installedDaysAgo(RegManager.TRIAL_DAYS + 1, "0", "");
    assertEquals(-1, rm.getDaysBeforeExpire());
    assertTrue(rm.isExpired());
  }

  @Test
  public void aCodeThatIsNotTheNamesIsRefused() throws Exception
  {
    // Five days past the trial, with a code that does not match the name, the manager is both
    // unregistered and expired.
    RegManager rm = installedDaysAgo(RegManager.TRIAL_DAYS + 5, "123456789", "Jane Tester");
    assertFalse(rm.isRegistered());
    assertTrue(rm.isExpired());
  }
}
