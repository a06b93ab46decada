package com.eg.app.configure;

import javax.swing.table.DefaultTableModel;

/** Data model to represent all the sites in the data table.
 */
class NonEditableTableModel extends DefaultTableModel {
    private final ConfigureModule module;
    
    NonEditableTableModel(ConfigureModule module, Object[] columnNames, int numRows) {
        // The column count comes from columnNames. createTableModel passes 0 rows, so the table
        // starts empty.
        super(columnNames, numRows);
        this.module = module;
    }
       
    public boolean isCellEditable(int row, int col){
        return false;  // cells are never edited in place
    }
    
}
