/*
 * Builds the options dialog as a tabbed pane: general and project option tables, a theme tab, and
 * one tab for each module that supplies a panel. OK applies every changed tab and then closes the
 * dialog. Apply applies without closing. Cancel and the window close button only close. A static
 * reference to the open dialog lets look-and-feel changes reach it and is cleared when the dialog
 * closes.
 */
package com.eg.main.options;

import com.eg.app.AppInfo;
import com.eg.app.AppOptions;
import com.eg.app.ProjOptions;
import com.eg.main.AppFrame;
import com.eg.main.Application;
import com.eg.main.ModuleFactory;
import com.eg.utils.Resource;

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
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class OptionsDialog extends JDialog {
  private JTabbedPane tabbedPane = new JTabbedPane();

  private JPanel buttonPanel = new JPanel();

  private JButton okButton = new JButton();

  private JButton cancelButton = new JButton();

  private JButton applyButton = new JButton();

  /* Currently open dialog, if any */
  private static OptionsDialog instance = null;

  /**
   * Refresh the look and feel of the open dialog, if any.
   * 
   */
  public static void updateComponentTreeUI() {
    // Does nothing when no dialog is open.
    if (instance != null)
      SwingUtilities.updateComponentTreeUI(instance);
  }

  /**
   * Construct Options dialog.
   * 
   * @param frame
   *                Parent frame.
   * @param modal
   *                Is the dialog modal?
   */
  public OptionsDialog(Frame frame, boolean modal) {
    super(frame, modal);
    // Registered here so updateComponentTreeUI can reach this dialog; cleared again in
    // closeDialog.
    instance = this;
    setBounds(new Rectangle(0, 0, 638, 479));
    // This replaces the size from setBounds with 640x480. setLocationRelativeTo then sets the
    // position.
    setSize(new Dimension(640, 480));
    setLocationRelativeTo(frame);
    initGUI();
  }

  private void initGUI() {
    OptionsTab curTab;

    Resource resource = Application.getResource();

    setTitle(resource.getString("OptionsDialog.title"));
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        closeDialog();
      }
    });

    /* General Options */
    curTab = new DefaultOptions(resource.getString("GeneralOptions.tabname"),
        Application.getOptions(Application.OPT_GENERAL));
    // Every tab must be both a JPanel and an OptionsTab, since applyAll casts each tab component
    // back to OptionsTab.
    tabbedPane.add((JPanel) curTab, curTab.getTabLabel());

    /* Project Options */
    curTab = new DefaultOptions(resource.getString("ProjectOptions.tabname"),
        Application.getOptions(Application.OPT_PROJECT));
    tabbedPane.add((JPanel) curTab, curTab.getTabLabel());

    /* Theme Options */
    curTab = new ThemeOptions();
    tabbedPane.add((JPanel) curTab, curTab.getTabLabel());

    /* Module options */
    ModuleFactory moduleFactory = AppFrame.getInstance().getModuleFactory();
    for (int ii = 0; ii < AppInfo.MODULES.length; ++ii) {
      OptionsTab optionsPanel = moduleFactory.get(AppInfo.MODULES[ii])
          .getOptionsPanel();
      // A module that returns no options panel gets no tab.
      if (optionsPanel != null)
        tabbedPane.add((JPanel) optionsPanel, optionsPanel.getTabLabel());
    }

    okButton.setText(resource.getString("OptionsDialog.ok_button"));
    okButton.setToolTipText(resource.getString("OptionsDialog.ok_tooltip"));
    okButton.setPreferredSize(new Dimension(80, 27));
    okButton.addActionListener(new OkButtonActionListener());

    cancelButton.setText(resource.getString("OptionsDialog.cancel_button"));
    cancelButton
        .setToolTipText(resource.getString("OptionsDialog.cancel_tooltip"));
    cancelButton.setPreferredSize(new Dimension(80, 27));
    cancelButton.addActionListener(new CancelButtonActionListener());

    applyButton.setText(resource.getString("OptionsDialog.apply_button"));
    applyButton.setToolTipText(resource.getString("OptionsDialog.apply_tooltip"));
    applyButton.setPreferredSize(new Dimension(80, 27));
    applyButton.addActionListener(new ApplyButtonActionListener());

    buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 5));
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);
    buttonPanel.add(applyButton);

    this.getContentPane().setLayout(new BorderLayout());
    this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    this.getContentPane().add(tabbedPane, BorderLayout.CENTER);
  }

  /* Close and dispose the dialog */
  final void closeDialog() {
    // Cleared first so a later look-and-feel refresh does not touch this disposed dialog.
    instance = null;
    setVisible(false);
    dispose();
  }

  private class OkButtonActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      applyAll();
      closeDialog();
    }
  }

  private class CancelButtonActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      closeDialog();
    }
  }

  private class ApplyButtonActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      applyAll();
    }
  }

  /** Save all changes */
  private void applyAll() {
    OptionsTab oTab = null;
    // Applies only the tabs that report changes. The general and project option stores below are
    // saved every time, even when no tab changed.
    for (int ii = 0; ii < tabbedPane.getTabCount(); ++ii) {
      oTab = (OptionsTab) tabbedPane.getComponentAt(ii);
      if (oTab != null) {
        if (oTab.hasChanged())
          oTab.apply();
      }
    }

    ((AppOptions) Application.getOptions(Application.OPT_GENERAL)).save();
    ((ProjOptions) Application.getOptions(Application.OPT_PROJECT)).save();
  }
}
