/*
 * Checks that -debug turns debugging on and that -lang xx_YY takes the frame's menu text and the
 * start message from the test resources' xx_YY bundles.
 */
package com.eg.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eg.utils.Debug;

import org.junit.Test;

public class StartFlagsTest
{
  @Test
  public void debugAndLangFlagsTakeEffect() throws Exception
  {
    AppFrame frame = RunningApp.start("-debug", "-lang", "xx_YY");
    assertTrue(Debug.enabled());
    // resources/*_xx_YY.properties of the tests: the frame's and the application's bundles
    assertEquals("Fichier", frame.getJMenuBar().getMenu(0).getText());
    assertTrue(frame.getMessageArea().getText().contains("MonitorWeb a demarre"));
  }
}
