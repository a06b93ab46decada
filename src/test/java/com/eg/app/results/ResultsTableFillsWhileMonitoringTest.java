/*
 * Checks that one monitoring set fills each Results row's counts, times, size and failure text. It
 * also checks that the renderer paints a row green or red by its result unless the colour-results
 * project option is false, and that a null cell renders as empty text.
 */
package com.eg.app.results;

import static com.eg.app.results.MonitoredSites.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.eg.app.ProjOptions;
import com.eg.main.Application;
import com.eg.main.RunningApp;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.Test;

public class ResultsTableFillsWhileMonitoringTest
{
  private static Color colour(int row)
  {
    // Gets the component JTable would paint for column 1 of the row, built through the table's own
    // renderer, and returns its text colour.
    return table.prepareRenderer(table.getCellRenderer(row, 1), row, 1).getForeground();
  }

  @Test
  public void eachCheckFillsItsRowInGreenOrRedUnlessColourResultsIsOff() throws Exception
  {
    start();
    open(1, 25, "/good", 0, "/bad", 0);
    RunningApp.click(frame, "Start");
    waitUntil(() -> checks(0) == 1 && checks(1) == 1);

    assertEquals("1", cell(0, 0));
    assertEquals("1", cell(0, 2));
    assertEquals("0", cell(0, 3));
    assertNotEquals("none", cell(0, 4));
    assertTrue(cell(0, 5).matches("\\d+ ms"));
    assertTrue(cell(0, 6).matches("\\d+ ms"));
    // Column 7 holds the answer size: the good page's byte count with " bytes" after it.
    assertEquals(page(true).length + " bytes", cell(0, 7));
    assertEquals("", cell(0, 8));
    assertEquals("0", cell(1, 2));
    assertEquals("1", cell(1, 3));
    assertEquals(page(false).length + " bytes", cell(1, 7));
    assertEquals("Page has no: Welcome", cell(1, 8));
    assertEquals(ResultsCellRenderer.GOOD_COLOR, colour(0));
    assertEquals(ResultsCellRenderer.BAD_COLOR, colour(1));

    // a new run starts from empty rows; with colour results off they stay black
    waitUntil(() -> !project().getSitesChecker().isRunning());
    ((ProjOptions)Application.getOptions(Application.OPT_PROJECT)).setStr(ProjOptions.COLOR_RESULTS, "false");
    RunningApp.click(frame, "Start");
    // The new run starts from empty rows, so row 1 back at one check and painted black shows that
    // a set ran with the option off.
    waitUntil(() -> checks(1) == 1 && ResultsCellRenderer.NORMAL_COLOR.equals(colour(1)));
    assertEquals(1, checks(0));
    assertEquals(ResultsCellRenderer.NORMAL_COLOR, colour(0));
  }

  @Test
  public void anEmptyCellPaintsBlank()
  {
    JTable empty = new JTable(new Object[][] {{null}}, new Object[] {"Note"});
    JLabel cell = (JLabel)empty.prepareRenderer(new ResultsCellRenderer(), 0, 0);
    assertEquals("", cell.getText());
  }
}
