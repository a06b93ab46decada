/*
 * Table model whose cells can never be edited; it keeps the given ResultsModule and passes the
 * column names and starting row count to DefaultTableModel.
 */
package com.eg.app.results;

import javax.swing.table.DefaultTableModel;

//table model used by ResultsModule
class ResultsTableModel
    extends DefaultTableModel
{

    private final ResultsModule module;

    ResultsTableModel(ResultsModule module, Object[] columnNames, int rowCount)
    {
        super(columnNames, rowCount);
        this.module = module;
    }

        
    public boolean isCellEditable(int row, int column)
    //make cells uneditable
    {return false;}


}
