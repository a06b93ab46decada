/*
 * Shows HTML in a read-only scrollable dialog with one close button, loaded either from a location
 * or from a string of markup. The shorter constructors all delegate to the six-argument one. That
 * constructor sizes and centres the dialog, builds the components, prefers the location over the
 * text when both are given, and then shows the dialog. The dialog is its own hyperlink listener,
 * so an activated link is opened in the same pane by a PageLoader queued on the event thread, with
 * a wait cursor set first. Closing by window or button hides and disposes the dialog.
 */
package com.eg.swing.html;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.StringReader;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

public class HtmlDialog extends JDialog implements HyperlinkListener
{
  //**************************************************************************
  // CONSTRUCTOR
  //**************************************************************************

  /**
   * Dialog constructor - empty.
   */
  public HtmlDialog(Frame frame, String title, String closeBtnText, boolean isModal)
  { this(frame, title, closeBtnText, isModal, null, null);
  }

  /**
   * Dialog constructor - text.
   */
  public HtmlDialog(Frame frame, String title, String closeBtnText, String text, boolean isModal)
  { this(frame, title, closeBtnText, isModal, null, text);
  }

  /**
   * Dialog constructor - location.
   */
  public HtmlDialog(Frame frame, String title, String closeBtnText, boolean isModal, String location)
  { this(frame, title, closeBtnText, isModal, location, null);
  }

  /**
   * Dialog constructor - location or text; the location wins if both are given.
   */
  public HtmlDialog(Frame frame, String title, String closeBtnText, boolean isModal, String location, String text)
  { super(frame, isModal);
    this.setBounds(new Rectangle(0, 0, 638, 479));
    this.setSize(new Dimension(640, 480));
    this.setLocationRelativeTo(frame);
    initGUI();

    this.setTitle(title);
    this.btnAllDone.setText(closeBtnText);

    // When both are null the pane is left empty, as with the first constructor.
    if(location != null)
      this.setLocation(location);
    else if(text != null)
      this.setText(text);

    // A modal dialog blocks here until it is closed, so the constructor only returns afterwards. A
    // non-modal one returns at once after the deprecated show call.
    if(isModal == true)
      setVisible(true);
    else
      show();
  }

  //**************************************************************************
  // PUBLIC
  //**************************************************************************

  /**
   * Link click event.
   */
  public void hyperlinkUpdate(HyperlinkEvent e)
  { if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
    { Cursor cursor = browsePane.getCursor();
      // The current cursor is saved before the wait cursor is set. It is passed to PageLoader
      // together with the link URL, and the loader runs later on the event dispatch thread, after
      // this handler returns.
      Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
      browsePane.setCursor(waitCursor);
      SwingUtilities.invokeLater(new PageLoader(browsePane, e.getURL(), cursor));
    }
  }

  /**
   * Set the text.
   */
  public void setText(String text)
  { try
    { HTMLEditorKit editorKit = new HTMLEditorKit();
      // Each call installs a new HTML editor kit and an empty document made by that kit. The
      // markup is then parsed into the document from offset 0.
      browsePane.setEditorKit(editorKit);
      HTMLDocument doc = (HTMLDocument)editorKit.createDefaultDocument();
      browsePane.setDocument(doc);
      browsePane.setText("");
      // A null text makes the StringReader throw. That exception is caught and printed like any
      // parse failure, leaving the pane empty.
      editorKit.read(new StringReader(text), doc, 0);
    } catch(Exception ex)
    { ex.printStackTrace();
    }
  }

  /**
   * Set the location.
   */
  public void setLocation(URL url)
  { try
    { browsePane.setPage(url);
    } catch(Exception e)
    { e.printStackTrace();
    }
  }

  /**
   * Set the location.
   */
  public void setLocation(String url)
  { try
    { browsePane.setPage(url);
    } catch(Exception e)
    { e.printStackTrace();
    }
  }

  //**************************************************************************
  // PRIVATE
  //**************************************************************************

  private void initGUI()
  { //Window listener
    this.addWindowListener(new WindowAdapter()
    { public void windowClosing(WindowEvent e)
      { closeDialog();
      }
    });
    this.getContentPane().setLayout(new BorderLayout());
    // The pane starts in HTML mode, so setPage and the location constructors render pages as HTML.
    browsePane.setContentType("text/html");
    browsePane.setEditable(false);
    // Registers this dialog so that hyperlinkUpdate receives link events. A JEditorPane only fires
    // these while it is not editable, which the line above ensures.
    browsePane.addHyperlinkListener(this);
    scrollPane.setOpaque(true);

    //All done button
    btnAllDone.setFocusPainted(false);
    btnAllDone.addActionListener(new ActionListener()
    { public void actionPerformed(ActionEvent e)
      { closeDialog();
      }
    });

    JPanel jButtonPane = new JPanel();
    jButtonPane.setPreferredSize(new Dimension(630, 40));
    jButtonPane.setLayout(new FlowLayout());
    jButtonPane.add(btnAllDone);

    scrollPane.getViewport().add(browsePane);

    this.getContentPane().add(scrollPane, BorderLayout.CENTER);
    this.getContentPane().add(jButtonPane, BorderLayout.SOUTH);
  }

  /**
   * Shared by the close box and the button. The dialog is hidden first, then disposed to release
   * its native resources.
   */
  void closeDialog()
  { this.setVisible(false);
    this.dispose();
  }

  //**************************************************************************
  // VARIABLES
  //**************************************************************************

  JButton btnAllDone = new JButton();
  JScrollPane scrollPane = new JScrollPane();
  JTextPane browsePane = new JTextPane();
}
