/*
 * Checks that each site's enable_cache value works as two bits, 1 keeping the last good answer and
 * 2 the last bad one, as the Results tab's View and Export buttons show for the selected row.
 */
package com.eg.app.results;

import static com.eg.app.results.MonitoredSites.*;
import static org.junit.Assert.assertEquals;

import com.eg.main.RunningApp;

import org.junit.Test;

public class LastAnswerCacheFlagsTest
{
  @Test
  public void enableCacheBitsDecideWhichLastAnswerIsKept() throws Exception
  {
    start();
    // every site answers good, then bad; enable_cache none, pass, fail, both
    open(2, 25, "/flip0", 0, "/flip1", 1, "/flip2", 2, "/flip3", 3);
    RunningApp.click(frame, "Start");
    // Two checks per row, with the /flip pages answering good and then bad, give every row one
    // good and one bad answer, so the buttons depend only on the bits.
    waitUntil(() -> checks(0) == 2 && checks(1) == 2 && checks(2) == 2 && checks(3) == 2);

    for (int row = 0; row < 4; row++)
    {
      select(row);
      String which = "row " + row;
      // Each row number equals the enable_cache given to open; row 2, for example, enables only
      // the bad-answer buttons.
      assertEquals(which, (row & 1) != 0, button("View Last Good").isEnabled());
      assertEquals(which, (row & 1) != 0, button("Export Last Good...").isEnabled());
      assertEquals(which, (row & 2) != 0, button("View Last Bad").isEnabled());
      assertEquals(which, (row & 2) != 0, button("Export Last Bad...").isEnabled());
    }
  }
}
