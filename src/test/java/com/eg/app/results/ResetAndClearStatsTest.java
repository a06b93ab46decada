/*
 * Checks that Clear Stats, used while monitoring waits between sets, empties only the selected
 * row's counts, size and kept answers. It also checks that Reset Stats, used after stopping,
 * empties every row but keeps the rows themselves.
 */
package com.eg.app.results;

import static com.eg.app.results.MonitoredSites.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eg.main.RunningApp;

import org.junit.Test;

public class ResetAndClearStatsTest
{
  @Test
  public void clearEmptiesTheSelectedRowWhileResetEmptiesAll() throws Exception
  {
    start();
    // loops 0 checks forever, and set_delay 60000 waits a minute after the first set, so no new
    // check refills the counts during the test.
    open(0, 60000, "/good", 3, "/bad", 3);
    RunningApp.click(frame, "Start");
    waitUntil(() -> checks(0) == 1 && checks(1) == 1);

    // running, waiting between sets: Clear the first row only
    select(0);
    RunningApp.click(frame, "Clear Stats");
    waitUntil(() -> checks(0) == 0);
    assertEquals("none", cell(0, 4));
    assertEquals("0 bytes", cell(0, 7));
    assertFalse(button("View Last Good").isEnabled());
    assertEquals(1, checks(1));
    assertEquals("Page has no: Welcome", cell(1, 8));
    select(1);
    assertTrue(button("View Last Bad").isEnabled());

    // stopped: Reset all rows
    RunningApp.click(frame, "Stop");
    waitUntil(() -> !project().getSitesChecker().isRunning());
    RunningApp.click(frame, "Reset Stats");
    waitUntil(() -> checks(1) == 0);
    assertEquals("", cell(1, 8));
    assertFalse(button("View Last Bad").isEnabled());
    assertEquals(2, table.getRowCount());
  }
}
