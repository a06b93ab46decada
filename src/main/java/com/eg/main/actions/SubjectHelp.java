package com.eg.main.actions;

import com.eg.main.AppFrame;
import com.eg.main.Application;
import com.eg.main.CommandAdapter;
import com.eg.main.Module;
import com.eg.swing.html.HtmlDialog;
import com.eg.utils.Resource;

/**
 * Action SubjectHelp to display HTML help for the active subject module.
 * 
 * 
 */
public final class SubjectHelp extends CommandAdapter {

  /**
   * Create SubjectHelp command adapter.
   */
  public SubjectHelp() {
    super();
    setEnabled(true);
  }

  /**
   * Execute command to display subject help HTML dialog.
   */
  public void execute() {

    String helpUrl = null;

    /* retrieve Resource Bundle */
    Resource resource = Application.getResource();

    /* Get URL for the active subject module */
    Module module = AppFrame.getInstance().getActiveModule();
    // Without an active module, or when the module gives a null URL, the default page is used.
    if (module != null) {
      // Module's URL
      helpUrl = module.getSubjectHelpUrl();
    }

    /* If module sent null, then default to default file URL */
    if (helpUrl == null) {
      // The default page is docs/index.html under the working directory.
      helpUrl = "file:///" + System.getProperty("user.dir")
          + "/docs/index.html";
    }

    /* Launch the subject help HTML dialog */
    new HtmlDialog(AppFrame.getInstance(), resource
        .getString("SubjectHelpDialog.title"), resource
        .getString("SubjectHelpDialog.ok_button"), false, helpUrl);
  }
}
