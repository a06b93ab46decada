/*
 * A non-modal dialog that polls a ProgressTask and mirrors its progress in a bar until the task
 * reports done. The constructor builds a fixed-position layout and applies any colours that are
 * not null. It then starts a Swing timer whose ticks arrive in actionPerformed. That method copies
 * the task's current value into the bar, and once done returns true it stops the timer and
 * disposes the dialog. The dialog never drives the task; it only reads getCurrent and done.
 */
package com.eg.utils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

public class ProgressDialog extends JDialog implements ActionListener
{
  //**************************************************************************
  // CONSTRUCTORS
  //**************************************************************************

  /**
   * ProgressDialog constructor.
   */
  public ProgressDialog(Frame c, String title, String message, ProgressTask task)
  { this(c, title, message, task, null, null, null, null, null);
  }

  /**
   * ProgressDialog constructor.
   */
  public ProgressDialog(Frame c, String title,  String message, ProgressTask task,
                    java.awt.Color msgForeColor, java.awt.Color foreColor, java.awt.Color backColor,
                    java.awt.Color barForeColor, java.awt.Color barBackColor)
  { super(c, title, false);

    initGUI();

    if(message != null)
      txtMessage.setText(message);

    if(foreColor != null)
      setForeground(foreColor);
    if(backColor != null)
      setBackground(backColor);
    if(msgForeColor != null)
      txtMessage.setForeground(msgForeColor);
    if(barForeColor != null)
      bar.setForeground(barForeColor);
    if(barBackColor != null)
      bar.setBackground(barBackColor);

    this.task = task;
    // Fires every 300 ms on the event dispatch thread. The task is assigned above before the timer
    // starts, because the first tick reads it.
    timer = new Timer(300, this);
    timer.start();

    this.setLocationRelativeTo(c);
    setVisible(true);
  }

  //**************************************************************************
  // OVERRIDES
  //**************************************************************************

  public void setProgress(int progress)
  { if (bar != null)
      bar.setValue(progress);
  }

  /**
   * getCurrent is read against the bar's default range of 0 to 100, and the bar model clamps
   * values outside it.
   */
  public void actionPerformed(java.awt.event.ActionEvent e)
  { setProgress(task.getCurrent());

    // Once done, the timer is stopped first so that no later tick touches the disposed dialog.
    if(task.done())
    { timer.stop();
      setProgress(0);
      setVisible(false);
      dispose();
    }
  }

  //**************************************************************************
  // PRIVATE
  //**************************************************************************

  private boolean fComponentsAdjusted = false;

  /**
   * The size is captured before super.addNotify creates the native peer and its insets. The dialog
   * is then grown by the insets and each direct child is shifted by the left and top insets, only
   * on the first call. For example, insets of 4 on the left, right and bottom and 23 on top turn
   * 342 by 117 into 350 by 144.
   */
  public void addNotify()
  { Dimension size = getSize();
    super.addNotify();

    if(fComponentsAdjusted)
      return;

    //Adjust components according to the insets
    Insets insets = getInsets();
    setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
    Component components[] = getComponents();
    for (int i = 0; i < components.length; i++)
    { Point p = components[i].getLocation();
      p.translate(insets.left, insets.top);
      components[i].setLocation(p);
    }

    fComponentsAdjusted = true;
  }

  private void initGUI()
  { getContentPane().setLayout(null);
    setSize(342,117);
    setVisible(false);

    bar = new JProgressBar();
    bar.setFont(new Font("Dialog", Font.BOLD, 12));
    bar.setBounds(24, 24, 300, 36);
    txtMessage.setHorizontalAlignment(JLabel.CENTER);
    // Default message, replaced in the constructor when a message is passed in.
    txtMessage.setText("Processing, Please Wait...");
    txtMessage.setBounds(24, 72, 300, 24);
    getContentPane().add(bar);
    getContentPane().add(txtMessage);
  }

  //**************************************************************************
  // VARIABLES
  //**************************************************************************

  private Timer timer;
  private ProgressTask task;
  private JProgressBar bar = new JProgressBar();
  private JLabel txtMessage = new JLabel();
}
