/*
 * Shows a read-only block of plain text in a scrollable dialog with one close button. The
 * constructor sizes the dialog, centres it on the owner frame and lays out the components through
 * initGUI. It then fills in the title, the button label and the text before showing the dialog.
 * Both the window close box and the button go through closeDialog, which hides and disposes the
 * dialog.
 */
package com.eg.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TextDialog extends JDialog
{
  //**************************************************************************
  // CONSTRUCTOR
  //**************************************************************************

  /**
   * Dialog constructor.
   */
  public TextDialog(Frame frame, String title, String closeBtnText, boolean isModal, String text)
  { super(frame, isModal);
    // setSize follows setBounds, so the dialog ends up 640 by 480 before setLocationRelativeTo
    // centres it on the frame.
    this.setBounds(new Rectangle(0, 0, 638, 479));
    this.setSize(new Dimension(640, 480));
    this.setLocationRelativeTo(frame);
    initGUI();

    this.setTitle(title);
    this.btnAllDone.setText(closeBtnText);
    this.setText(text);

    // For a modal dialog, setVisible blocks until the dialog closes, so the constructor does not
    // return before then. Otherwise the deprecated show call displays the dialog and returns at
    // once.
    if(isModal == true)
      setVisible(true);
    else
      show();
  }

  //**************************************************************************
  // PUBLIC
  //**************************************************************************

  /**
   * Set the text.
   */
  public void setText(String text)
  { browsePane.setText(text);
    // Moves the caret back to offset 0 so the scroll pane shows the top of the new text rather
    // than its end.
    browsePane.setCaretPosition(0);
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
    browsePane.setEditable(false);
    // A fixed-width font keeps columns in the text lined up.
    browsePane.setFont(new java.awt.Font("Courier", java.awt.Font.PLAIN, 12));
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
   * Shared by the close box and the button. Hiding comes first, then dispose releases the window's
   * native resources.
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
  JTextArea browsePane = new JTextArea();
}
