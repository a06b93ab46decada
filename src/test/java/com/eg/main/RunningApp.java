package com.eg.main;

import com.eg.main.reg.RegDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 *  Test helper: starts the program as main does, in the test's working
 *  folder (target/test-home), and works its windows.
 */
public final class RunningApp
{
  private static Thread mainThread;

  /**
   *  Starts the program with the given flags, without waiting for it.
   */
  public static void launch(final String... args)
  {
    // main blocks while the registration dialog is up, so it runs on its own thread.
    mainThread = new Thread(new Runnable()
      {
        public void run()
        {
          Application.main(args);
        }
      });
    mainThread.start();
  }

  /**
   *  Starts the program, cancels the registration dialog it shows when
   *  unregistered, and returns the main window once main has returned.
   */
  public static AppFrame start(String... args) throws Exception
  {
    launch(args);
    click(waitFor(RegDialog.class), "Cancel");
    // Waits at most 30 s; the window is returned even if main has not yet returned.
    mainThread.join(30000);
    return AppFrame.getInstance();
  }

  /**
   *  Waits until a showing window of the type appears, and returns it.
   */
  public static <T extends Window> T waitFor(Class<T> type) throws InterruptedException
  {
    // Tries 300 times at 100 ms intervals, about 30 s in total.
    for (int i = 0; i < 300; i++)
    {
      for (Window w : Window.getWindows())
      {
        // isShowing skips hidden or disposed windows of the same type.
        if (type.isInstance(w) && w.isShowing())
        {
          return type.cast(w);
        }
      }
      Thread.sleep(100);
    }
    throw new AssertionError("No " + type.getSimpleName() + " showed");
  }

  /**
   *  Clicks the button with the given text, on the event thread, without waiting.
   */
  public static void click(Container c, String text)
  {
    final AbstractButton button = find(c, AbstractButton.class, text);
    if (button == null)
    {
      throw new AssertionError("No button " + text);
    }
    // invokeLater keeps a click that opens a modal dialog from blocking the test; callers must
    // wait for the effect.
    SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          button.doClick();
        }
      });
  }

  /**
   *  Runs the code on the event thread and waits for it.
   */
  public static void onEdt(Runnable r) throws Exception
  {
    // invokeAndWait cannot be called from the event thread itself, and an exception thrown in r
    // comes back wrapped.
    SwingUtilities.invokeAndWait(r);
  }

  /**
   *  Texts of all the labels in the container.
   */
  public static List<String> labels(Container c)
  {
    List<String> texts = new ArrayList<String>();
    // The search is depth-first, so labels in nested panels are included.
    for (Component child : c.getComponents())
    {
      if (child instanceof JLabel)
      {
        texts.add(((JLabel)child).getText());
      }
      if (child instanceof Container)
      {
        texts.addAll(labels((Container)child));
      }
    }
    return texts;
  }

  /**
   *  First component of the type in the container whose text is the given
   *  one (any text if null).
   */
  public static <T extends Component> T find(Container c, Class<T> type, String text)
  {
    for (Component child : c.getComponents())
    {
      // A non-null text only matches buttons, so other component types are found only with null.
      if (type.isInstance(child) && (text == null ||
          (child instanceof AbstractButton && text.equals(((AbstractButton)child).getText()))))
      {
        return type.cast(child);
      }
      // A component is tested before its children, so the outermost match wins.
      if (child instanceof Container)
      {
        T found = find((Container)child, type, text);
        if (found != null)
        {
          return found;
        }
      }
    }
    return null;
  }
}
