/*
 * Opens the running program's help dialog and waits until its contents page has loaded and the
 * wait cursor has gone. It then finds a link in the HTML document and clicks it with a synthetic
 * left click at the link's screen position. The linked page must load. Finally the F1 subject help
 * must open the page for the active tab, which is Project at start.
 */
package com.eg.swing.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eg.main.AppFrame;
import com.eg.main.RunningApp;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.Test;

public class HelpPageLinkTest
{
  /** Runs the action of the started program and returns the help dialog it opens. */
  private static HtmlDialog open(final AppFrame frame, final String action) throws Exception
  {
    RunningApp.onEdt(new Runnable()
      {
        public void run()
        {
          frame.getActionFactory().get(action).execute();
        }
      });
    return RunningApp.waitFor(HtmlDialog.class);
  }

  /** Waits until the dialog shows the page with the text, its cursor restored. */
  private static void waitForPage(HtmlDialog dialog, String page, String text) throws Exception
  {
    // Polls up to 100 × 100 ms = 10 s and stops early only when the text is present and the cursor
    // is no longer the wait cursor; the asserts below then show which condition failed.
    for (int i = 0; i < 100 && !(dialog.browsePane.getText().contains(text)
        && dialog.browsePane.getCursor().getType() != Cursor.WAIT_CURSOR); i++)
    {
      Thread.sleep(100);
    }
    // The loaded URL's path must end in /docs/ followed by the page name.
    assertTrue(dialog.browsePane.getPage().getPath().endsWith("/docs/" + page));
    assertTrue(dialog.browsePane.getText().contains(text));
    assertTrue(dialog.browsePane.getCursor().getType() != Cursor.WAIT_CURSOR);
  }

  /** Clicks the first link to the page, as a user does. */
  private static void clickLink(final HtmlDialog dialog, final String href) throws Exception
  {
    RunningApp.onEdt(new Runnable()
      {
        public void run()
        {
          try
          {
            HTMLDocument doc = (HTMLDocument)dialog.browsePane.getDocument();
            HTMLDocument.Iterator it = doc.getIterator(HTML.Tag.A);
            // Steps through anchor tags until one's href equals the given text exactly, so the
            // first such link is used.
            while (!href.equals(it.getAttributes().getAttribute(HTML.Attribute.HREF)))
            {
              it.next();
            }
            // One character into the link, so the point falls inside the link text rather than on
            // its boundary.
            Rectangle r = dialog.browsePane.modelToView(it.getStartOffset() + 1);
            // A single left-button click at the vertical middle of that character, dispatched
            // straight to the pane as a user's click would reach it.
            dialog.browsePane.dispatchEvent(new MouseEvent(dialog.browsePane, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, r.x, r.y + r.height / 2, 1, false,
                MouseEvent.BUTTON1));
          }
          catch (Exception e)
          {
            // Runnable.run cannot throw checked exceptions, so they are wrapped.
            throw new RuntimeException(e);
          }
        }
      });
  }

  @Test
  public void helpOpensTheContentsAndAClickedLinkLoadsItsPage() throws Exception
  {
    AppFrame frame = RunningApp.start();
    HtmlDialog help = open(frame, "actions.Help");
    assertEquals("MonitorWeb Help", help.getTitle());
    waitForPage(help, "index.html", "MonitorWeb watches web sites");
    clickLink(help, "results.html");
    waitForPage(help, "results.html", "Reset Stats");
    // Closed before F1 help opens a new dialog, so waitFor finds the new one.
    RunningApp.click(help, "Close");

    // F1 shows the page of the active tab, Project at start
    waitForPage(open(frame, "actions.SubjectHelp"), "project.html", "navigator");
  }
}
