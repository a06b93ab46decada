/*
 * A read-only two-column table holds key-value pairs and is converted to and from a
 * form-urlencoded string. parsePostData clears the table and fills one row per "&"-separated pair;
 * getPostData joins the rows back together, URL-encoded in UTF-8. Rows change only through the
 * nested command actions. Add and Edit open a modal PostRecordDialog and write the result through
 * insertRow or updateRow, and Delete removes the selected row. A selection listener and setEnabled
 * keep the actions' enabled state in line with the table. updateRow, insertRow and clearAll lock
 * the table model while they change it.
 */
package com.eg.app.configure;

import com.eg.main.AppFrame;
import com.eg.main.CommandAdapter;
import com.eg.utils.Debug;
import com.eg.utils.Resource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class PostDataPanel extends JPanel {
  /**
   * Placeholder inserted by insertRow and parsePostData, so that a row exists before its two cells
   * are set.
   */
  public static final String[] BLANK_ROW = {"", ""};

  public final Insets padNONE    = new Insets( 0,  0,  0,  0);
  public final Insets padTINY    = new Insets( 1,  1,  1,  1);
  public final Insets padALL     = new Insets( 5,  5,  5,  5);
  public final Insets padW       = new Insets( 0,  5,  0,  0);
  public final Insets padEW      = new Insets( 0,  5,  0,  5);
  public final int BOTH = GridBagConstraints.BOTH;
  public final int CENT = GridBagConstraints.CENTER;
  public final int WEST = GridBagConstraints.WEST;
  public final int NONE = GridBagConstraints.NONE;
  public final int HORZ = GridBagConstraints.HORIZONTAL;

  public static final String UTF8 = "UTF-8";

  private final Resource resource = new Resource("resources.configure");

  private String[] m_columnNames = null;
  JTable        m_postTable     = null;
  private DefaultTableModel     m_tableModel    = null;

  /**
   * Created during field initialization, before the constructor body, so they already exist when
   * initGUI registers them with the frame and puts them on buttons.
   */
  private AddPostAction   addPostAction    = new AddPostAction(this);
  /*package*/ EditPostAction      editPostAction   = new EditPostAction(this);
  private DeletePostAction   deletePostAction = new DeletePostAction(this);

  public PostDataPanel() {
    super(new GridBagLayout());

    m_columnNames = new String[2];
    m_columnNames[0] = resource.getString("Table.Key");
    m_columnNames[1] = resource.getString("Table.Value");

    // updateActions reads the table selection, so it must run after initGUI has created
    // m_postTable.
    initGUI();
    updateActions();
  }

  /**
   * Builds key=value pairs joined by "&", with each side encoded by URLEncoder in UTF-8. For rows
   * ("a b", "1&2") and ("c", "3") the result is "a+b=1%262&c=3". An empty table gives "". An
   * exception on one row is printed and the loop moves on to the next row.
   */
  public String getPostData() {
    String sReturn = "";
    int nRowCount = m_postTable.getModel().getRowCount();
    
    for(int nRowNum=0; nRowNum < nRowCount; nRowNum++) {
        try {
        String sKey = (String) m_postTable.getModel().getValueAt(nRowNum, 0);
      String sValue = (String) m_postTable.getModel().getValueAt(nRowNum, 1);
      if(sReturn.length() > 0) {
         sReturn += "&";
      }
      sReturn += URLEncoder.encode(sKey, UTF8) + "=" + URLEncoder.encode(sValue, UTF8);
        } catch (Exception e) {
          e.printStackTrace();
        }
    }

      return sReturn;
  }

  /**
   * Clears the table, then on each pass inserts a blank row, splits at the first "=" and the first
   * "&", decodes both parts and writes them into the row. For "a=1&b=2" the first pass yields
   * ("a","1") and leaves "b=2"; that remainder has no "&", which marks the last pair. Null or
   * empty input leaves the table empty, and a trailing "&", as in "a=1&", simply ends the loop.
   */
  public void parsePostData(String sPostData) {
    int nRowNum = 0;
        int amp = 0;
    boolean bAllDone = false;
    String sKey = null;
    String sValue = null;

    clearAll();
    while(sPostData != null && sPostData.length() > 0 && bAllDone == false) {
      try {
        m_tableModel.insertRow(nRowNum, BLANK_ROW);

        int equal = sPostData.indexOf("=");
        amp = sPostData.indexOf("&");

        // The last (or only) key-value pair has no trailing '&'
        if(amp == -1) {
          amp = sPostData.length();
          bAllDone = true;
        }

        sKey = URLDecoder.decode(sPostData.substring(0, equal), UTF8);
        // A pair with no "=" makes substring throw, and a malformed percent escape makes
        // URLDecoder throw. In either case the exception is printed, the row just inserted stays
        // blank, and parsing resumes after the next "&".
        sValue = URLDecoder.decode(sPostData.substring(equal+1, amp), UTF8);

        m_postTable.getModel().setValueAt(sKey, nRowNum, 0);
        m_postTable.getModel().setValueAt(sValue, nRowNum, 1);
      } catch (Exception e) {
        e.printStackTrace();
      }

      // Setup for next round of parsing.
      if(bAllDone == false) {
        sPostData = sPostData.substring(amp+1, sPostData.length());
        nRowNum++;
      }
    }
  }

  /**
   * Disabling turns off all three actions whatever the selection. Enabling recomputes them from
   * the current selection rather than switching them all on.
   */
  public void setEnabled(boolean bEnabled) {
    super.setEnabled(bEnabled);

    m_postTable.setEnabled(bEnabled);

    if(bEnabled == true) {
      updateActions();
    } else {
      addPostAction.setEnabled(false);
      editPostAction.setEnabled(false);
      deletePostAction.setEnabled(false);
    }
  }

  /**
   * Add is always allowed. Edit and Delete need a selected row; getSelectedRow returns -1 when no
   * row is selected.
   */
  private void updateActions() {
    int nRow = m_postTable.getSelectedRow();
    addPostAction.setEnabled(true);

    if ( nRow == -1 ) {
        editPostAction.setEnabled(false);
      deletePostAction.setEnabled(false);
    } else {
      editPostAction.setEnabled(true);
      deletePostAction.setEnabled(true);
    }
  }

  private void initGUI() {
    // Add actions.
    AppFrame appFrame = AppFrame.getInstance();
    // Add gets Ctrl+A and Edit gets Ctrl+E as keystrokes, while Delete has none. The string
    // arguments are keys looked up in resource.
    appFrame.initAction( addPostAction   , resource, "AddPost.name"   , "AddPost.mnemonic"   , "AddPost.short_desc"   , "AddPost.long_desc"   , KeyStroke.getKeyStroke( KeyEvent.VK_A, KeyEvent.CTRL_MASK ),  null                     );
    appFrame.initAction( editPostAction  , resource, "EditPost.name"  , "EditPost.mnemonic"  , "EditPost.short_desc"  , "EditPost.long_desc"  , KeyStroke.getKeyStroke( KeyEvent.VK_E, KeyEvent.CTRL_MASK ),  null                     );
    appFrame.initAction( deletePostAction, resource, "DelPost.name", "DelPost.mnemonic", "DelPost.short_desc", "DelPost.long_desc", null,                                                                  null                     );

    // Create table model object
    m_postTable = new JTable( createTableModel() );
    // A fixed column order keeps view column 0 as the key and column 1 as the value, matching the
    // indices used below for widths.
    m_postTable.getTableHeader().setReorderingAllowed( false );
    m_postTable.setRowSelectionAllowed( true );
    // With auto-resize off, the preferred widths below are kept, and the scroll pane scrolls
    // horizontally when they exceed the visible area.
    m_postTable.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );

    m_postTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    m_postTable.getSelectionModel().addListSelectionListener( new ListSelectionListener() {
      public void valueChanged( final ListSelectionEvent event ) {
        updateActions();
      }
    } );

    m_postTable.addMouseListener(
        new MouseAdapter() {
          public void mouseClicked( final MouseEvent event ) {
            // execute is called directly here, which bypasses the action's enabled state, so the
            // table's own enabled flag is checked. A double-click on empty space below the rows
            // gives -1 and is ignored.
            if ( event.getClickCount() == 2 && m_postTable.isEnabled() ) {
              if ( m_postTable.rowAtPoint( event.getPoint() ) != -1 ) {
                  editPostAction.execute();
              }
            }
          }
        } );

    TableColumn tableColumn = null;

    // Setup key column
    tableColumn = m_postTable.getColumnModel().getColumn(0);
    tableColumn.setMinWidth( 50 );
    tableColumn.setMaxWidth( 500 );
    tableColumn.setPreferredWidth( 150 );

    // Setup value column
    tableColumn = m_postTable.getColumnModel().getColumn(1);
    tableColumn.setMinWidth( 100 );
    tableColumn.setMaxWidth( 5000 );
    tableColumn.setPreferredWidth( 315 );

    // Set size and titled border
    setPreferredSize(new Dimension(600, 100));
    setBorder( BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), resource.getString("PostBorder")) );

    // The scroll pane spans the three button rows in column 0 and takes most of the extra width
    // (0.9 against 0.1). Each action button sits in its own row of column 1.
    add( new JScrollPane(m_postTable), new GridBagConstraints(0, 0, 1, 3, 0.9, 0.4, CENT, BOTH, padALL, 0, 0) );
    add( new JButton(addPostAction   ), new GridBagConstraints(1, 0, 1, 1, 0.1, 0.1, CENT, NONE, padTINY, 0, 0) );
    add( new JButton(editPostAction  ), new GridBagConstraints(1, 1, 1, 1, 0.1, 0.1, CENT, NONE, padTINY, 0, 0) );
    add( new JButton(deletePostAction), new GridBagConstraints(1, 2, 1, 1, 0.1, 0.1, CENT, NONE, padTINY, 0, 0) );
  }

  /**
  * Creates the read-only table model with the key and value columns.
  */
  private DefaultTableModel createTableModel() {
    // Also stores the model in m_tableModel, which updateRow, insertRow and clearAll lock on, so
    // this must run before any of them. Changes come only from the dialogs, parsePostData and
    // Delete.
    m_tableModel = new DefaultTableModel(m_columnNames, 0) {
      public boolean isCellEditable(final int row, final int col) {
        // Make all not editable
        return false;
      }
    };

    return m_tableModel;
  } 

  /**
   * Overwrites both cells of an existing row. Returns false and prints the error if setting a cell
   * throws, for example for a row index outside the model.
   */
  private boolean updateRow(int nRow, String sKey, String sValue) { 
    boolean bReturn = false;
    
    // The following section must be synchronized.
    synchronized(m_tableModel) {
      try { 
        m_tableModel.setValueAt(sKey, nRow, 0);
        m_tableModel.setValueAt(sValue, nRow, 1);
        bReturn = true; 
      } catch (Exception e) { 
        System.out.println("ERROR: Failed to update row " + nRow + " of table...");
        e.printStackTrace();
      } 
    } 

    return bReturn;
  } 

  private boolean insertRow(int nRow, String sKey, String sValue) { 
    boolean bReturn = false;

    // The following section must be synchronized.
    synchronized(m_tableModel) {
      m_tableModel.insertRow(nRow, BLANK_ROW);

      try { 
        m_tableModel.setValueAt(sKey, nRow, 0);
        m_tableModel.setValueAt(sValue, nRow, 1);
        bReturn = true; 
      } catch (Exception e) { 
        // After logging, the half-filled row is removed so that a failed insert leaves no blank
        // entry behind.
        System.out.println("ERROR: Failed to insert row " + nRow + " into table...");
        e.printStackTrace();

        // Remove the failed row
        m_tableModel.removeRow(nRow);
      } 
    } 

    return bReturn;
  } 

  public void clearAll() {
    synchronized(m_tableModel) {
      // Rows are removed from the last index down, so each removal leaves the lower indices valid.
      // With three rows it removes 2, then 1, then 0.
      int nNumRows = m_tableModel.getRowCount();

      // First clear all rows of table
      while(nNumRows > 0) { 
        nNumRows--; 
        Debug.message(this, "Removing table row " + nNumRows);
        m_tableModel.removeRow(nNumRows); 
      }
    }
  } 

  public void setSelectedRow(int nRow) {
    ListSelectionModel selModel = m_postTable.getSelectionModel();
    // Clears any existing selection across all rows before selecting nRow. The selection change
    // reaches the listener that runs updateActions.
    selModel.removeSelectionInterval(0, m_postTable.getRowCount() - 1);
    selModel.setSelectionInterval(nRow, nRow);
  }

  /**
   * AddPostAction
   */
  public static final class AddPostAction extends CommandAdapter {
    private final PostDataPanel panel;
    
    public AddPostAction( final PostDataPanel argPanel ) {
      panel = argPanel;
      setEnabled( true );
    }

    public void execute() {
      // This index is the row count, so a new pair is always appended after the last row, whatever
      // row is selected.
      int nSelectedRow = panel.m_postTable.getModel().getRowCount();

      PostRecordDialog dlg = new PostRecordDialog(
        AppFrame.getInstance(),
	true
      );

      // The dialog is modal, so this call blocks until the dialog closes. Both getters return
      // non-null only after OK with a non-empty key, and the value may be an empty string.
      dlg.setVisible(true);

      String sKey   = dlg.getKey();
      String sValue = dlg.getValue();
	    
      // If the fields of the dialog are invalid, then
      // we didn't get a response from the user to close
      // the dialog.
      if( sKey != null && sValue != null ) {
        // Insert into the appropriate location
        panel.insertRow(nSelectedRow, sKey, sValue);
      }
    }
  }
  
  /**
   * EditPostAction
   */
  public static final class EditPostAction extends CommandAdapter {
    private final PostDataPanel panel;
    
    public EditPostAction( final PostDataPanel argPanel ) {
      panel = argPanel;
      setEnabled( false );
    }

    public void execute() {
      int nSelectedRow = panel.m_postTable.getSelectedRow();

      if ( nSelectedRow >= 0 ) {
        String sKey = (String) panel.m_postTable.getModel().getValueAt(nSelectedRow, 0);
        String sValue = (String) panel.m_postTable.getModel().getValueAt(nSelectedRow, 1);

        // NOTE: A new dialog object is created every time
        PostRecordDialog dlg = new PostRecordDialog(AppFrame.getInstance(), true, sKey, sValue);
        dlg.setVisible(true);

        sKey   = dlg.getKey();
        sValue = dlg.getValue();

        // If the fields of the dialog are invalid, then
        // we didn't get a response from the user to close
        // the dialog.
        if( sKey != null && sValue != null ) {
          panel.updateRow(nSelectedRow, sKey, sValue);
        }
      }
    }
  }
  
  /**
   * DeletePostAction
   */
  public static final class DeletePostAction extends CommandAdapter {
    private final PostDataPanel panel;

    public DeletePostAction( final PostDataPanel argPanel ) {
      panel = argPanel;
      setEnabled( false );
    }

    public void execute() {
      int nSelectedRow = panel.m_postTable.getSelectedRow();

      if ( nSelectedRow >= 0 ) { 
        // Removes the selected row straight from the model, with no confirmation step.
        panel.m_tableModel.removeRow(nSelectedRow);
      }
    }
  }
}
