/*
 * Turns a double-click on the URL table into the module's edit command, or into an error dialog
 * while the module's actions are disabled.
 */
package com.eg.app.configure;

import com.eg.main.AppFrame;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

/** Listens for user double-clicks on a table row to activate the edit action.
 */
class TableDoubleClickListener extends MouseAdapter {
    private final ConfigureModule module;
    
    TableDoubleClickListener(ConfigureModule module) {
        this.module = module;
    }

    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            // The edit action's enabled flag does not stop this listener, so the module's disabled
            // state is checked here.
            if (module.actionsDisabled) {
                JOptionPane.showMessageDialog(AppFrame.getInstance(),
                        module.resource.getString("SiteRecordDialog.edit_disabled"),
                        module.resource.getString("SiteRecordDialog.op_error_title"),
                        JOptionPane.ERROR_MESSAGE);
            } else {
                int row = module.urlTable.rowAtPoint(e.getPoint());
                // The edit action works on the selected row, not on this one; this check only
                // ignores double-clicks below the last row.
                if (row != -1) {
                    module.editUrlAction.execute();
                }
            }
        }
    }
}
