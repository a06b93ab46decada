package com.eg.swing.html;

import java.awt.Cursor;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

/**
 * Loads a clicked link into the pane, then restores the pane's cursor.
 */
public class PageLoader implements Runnable
{
  //**************************************************************************
  // CONSTRUCTOR
  //**************************************************************************

  /**
   * Loader of the url into the pane; the cursor is restored once it is done.
   */
  public PageLoader(JEditorPane pane, URL url, Cursor cursor)
  { this.pane = pane;
    this.url = url;
    this.cursor = cursor;
  }

  //**************************************************************************
  // PUBLIC
  //**************************************************************************

  /**
   * Loads the page, then posts itself again to restore the cursor.
   */
  public void run()
  { if(url == null)
    { pane.setCursor(cursor);
      return;
    }

    // The old document is kept so a failed load can put it back instead of leaving a partly loaded
    // page.
    Document doc = pane.getDocument();
    try
    { pane.setPage(url);
    } catch(IOException ex)
    { pane.setDocument(doc);
      // A failed load gives only a beep and no message.
      pane.getToolkit().beep();
    } finally
    { url = null;
      // With url cleared, the reposted run takes the null branch and only restores the cursor.
      // That happens on a later pass of the event queue, after the events already waiting.
      SwingUtilities.invokeLater(this);
    }
  }

  //**************************************************************************
  // VARIABLES
  //**************************************************************************

  private JEditorPane pane;
  private URL url;
  private Cursor cursor;
}
