package com.eg.main;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 *  Prints what the active module shows, after the standard print dialog.
 */
public final class PrintDialog implements Printable
{
  /**
   *  Component that is printed.
   */
  private final JComponent component;


  /**
   *  Constructs a printable of the given component.
   *
   *@param  component  Component to print.
   */
  private PrintDialog(JComponent component)
  {
    this.component = component;
  }


  /**
   *  Shows the print dialog and prints the main panel of the active module
   *  when the user accepts it.
   */
  public static void print()
  {
    Module module = AppFrame.getInstance().getActiveModule();
    // With no active module there is nothing to print, so no dialog is shown.
    if (module == null)
    {
      return;
    }

    PrinterJob job = PrinterJob.getPrinterJob();
    job.setPrintable(new PrintDialog(module.getMainPanel()));
    // printDialog returns false when the user cancels, and then nothing is printed.
    if (job.printDialog())
    {
      try
      {
        job.print();
      }
      catch (PrinterException e)
      {
        JOptionPane.showMessageDialog(AppFrame.getInstance(), e.getMessage(),
            Application.getResource().getString("PrintDialog.error_title"),
            JOptionPane.ERROR_MESSAGE);
      }
    }
  }


  /**
   *  Draws the component on the first page, scaled down to fit it.
   *
   *@param  g      Graphics of the page.
   *@param  pf     Format of the page.
   *@param  page   Index of the page.
   *@return        PAGE_EXISTS for the first page, NO_SUCH_PAGE for the others.
   */
  public int print(Graphics g, PageFormat pf, int page)
  {
    // Page indexes start at 0. Everything goes on one page, so every later index reports
    // NO_SUCH_PAGE.
    if (page > 0)
    {
      return NO_SUCH_PAGE;
    }

    Graphics2D g2 = (Graphics2D)g;
    g2.translate(pf.getImageableX(), pf.getImageableY());
    // Capped at 1.0 so a small component is never enlarged. Math.max(1, ...) avoids dividing by
    // zero for a component of no size. A 468 pt imageable width and a 936 pixel wide component
    // give 0.5.
    double scale = Math.min(1.0, Math.min(
        pf.getImageableWidth() / Math.max(1, component.getWidth()),
        pf.getImageableHeight() / Math.max(1, component.getHeight())));
    g2.scale(scale, scale);
    component.printAll(g2);
    return PAGE_EXISTS;
  }
}
