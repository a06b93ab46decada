/*
 * A dialog collects one key-value pair for a post data row and can open pre-filled. The
 * constructor builds the controls in initGUI and then copies any non-null key and value into the
 * fields. OK runs validateFields and closes only when the key is non-empty, setting bValidInfo.
 * Cancel and the window close box clear bValidInfo and close. After a modal setVisible(true)
 * returns, getKey and getValue give the entered text, or null for both when the user did not
 * confirm.
 */
package com.eg.app.configure;

import com.eg.main.AppFrame;
import com.eg.utils.Resource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PostRecordDialog extends JDialog {
  public final Insets padNONE    = new Insets( 0,  0,  0,  0);
  public final Insets padALL     = new Insets( 5,  5,  5,  5);
  public final Insets padW       = new Insets( 0,  5,  0,  0);
  public final Insets padEW      = new Insets( 0,  5,  0,  5);
  public final int BOTH = GridBagConstraints.BOTH;
  public final int CENT = GridBagConstraints.CENTER;
  public final int WEST = GridBagConstraints.WEST;
  public final int NONE = GridBagConstraints.NONE;
  public final int HORZ = GridBagConstraints.HORIZONTAL;
  
  private Resource m_resource = null;
  /**
   * The only switch behind the getters. It becomes true only in the OK handler, when validation
   * passes.
   */
  boolean bValidInfo = false;

  private JTextField m_keyTextField = new JTextField();
  private JTextField m_valueTextField = new JTextField();
  private JButton okButton = new JButton();
  private JButton cancelButton = new JButton();

  public PostRecordDialog(Frame frame, boolean bModal) {
    this(frame, bModal, null, null);
  }

  public PostRecordDialog(Frame frame, boolean bModal, String sKey, String sValue) {
    super(frame, bModal);
    
    m_resource = new Resource("resources.configure");
    setBounds(new Rectangle(0, 0, 388, 179));
    // The later setSize wins, making the dialog 390 by 180 before it is centred on the frame.
    setSize(new Dimension(390, 180));

    // Set location relative to parent frame
    setLocationRelativeTo(frame);
      
    // Initialize the GUI, creating the appropriate controls.
    initGUI();

    // Runs after initGUI, so the text fields already sit in the layout when they receive the
    // initial text.
    setValues(sKey, sValue);
  }
 
  public String getKey() {
    if(bValidInfo != true) {
      return null;
    }
    
    return m_keyTextField.getText();
  }
 
  public String getValue() {
    if(bValidInfo != true) {
      return null;
    }
    
    return m_valueTextField.getText();
  }
 
  /**
   * A null argument leaves the matching field unchanged, so the two-argument constructor opens
   * with both fields empty.
   */
  public void setValues(String sKey, String sValue) {
    if(sKey != null) {
      m_keyTextField.setText(sKey);
    }
    
    if(sValue != null) {
        m_valueTextField.setText(sValue);
    }
  }

  private void initGUI() {
    setTitle(m_resource.getString("PostRecordDialog.title"));

    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent event) {
        bValidInfo = false;
        closeDialog();
      }
    });
    
    // Container
    JLabel  keyLabel   = new JLabel(m_resource.getString("Key.label"));
    JLabel  valueLabel = new JLabel(m_resource.getString("Value.label"));
    
    JPanel fieldsPanel = new JPanel(new GridBagLayout()); {
      // Empty panels pad the grid above, below and to the right of the two label and field rows.
      // The fields fill horizontally, with weight 0.8 against 0.1 for the labels.
      fieldsPanel.add(new JPanel(), new GridBagConstraints(0, 0, 3, 1, 1.0, 0.1, CENT, NONE, padALL, 0, 0));
      fieldsPanel.add(keyLabel           , new GridBagConstraints(0, 1, 1, 1, 0.1, 0.4, WEST, NONE, padW, 0, 0));
      fieldsPanel.add(m_keyTextField     , new GridBagConstraints(1, 1, 1, 1, 0.8, 0.4, WEST, HORZ, padW, 0, 0));
      fieldsPanel.add(valueLabel         , new GridBagConstraints(0, 2, 1, 1, 0.1, 0.4, WEST, NONE, padW, 0, 0));
      fieldsPanel.add(m_valueTextField   , new GridBagConstraints(1, 2, 1, 1, 0.8, 0.4, WEST, HORZ, padW, 0, 0));
      fieldsPanel.add(new JPanel(), new GridBagConstraints(3, 1, 1, 2, 0.1, 0.8, CENT, NONE, padALL, 0, 0));
      fieldsPanel.add(new JPanel(), new GridBagConstraints(0, 3, 3, 1, 1.0, 0.1, CENT, NONE, padALL, 0, 0));
    }
    
    // Setup OK Button
    okButton.setText(m_resource.getString("PostRecordDialog.ok_button"));
    okButton.setToolTipText(m_resource.getString("PostRecordDialog.ok_tooltip"));
    okButton.setPreferredSize(new Dimension(80, 27));
    okButton.addActionListener(new OkButtonActionListener());

    // Setup Cancel Button
    cancelButton.setText(m_resource.getString("PostRecordDialog.cancel_button"));
    cancelButton.setToolTipText(m_resource.getString("PostRecordDialog.cancel_tooltip"));
    cancelButton.setPreferredSize(new Dimension(80, 27));
    cancelButton.addActionListener(new CancelButtonActionListener());
    
    // Setup panel for the ok/cancel buttons
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 15, 5));
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);

    // Now add all panels to the contentPane.
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(fieldsPanel, BorderLayout.CENTER);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
  }
  
  /**
   * Hiding releases a caller blocked in a modal setVisible(true). The fields keep their text after
   * dispose, so getKey and getValue can still read it.
   */
  final void closeDialog() {
    setVisible(false);	//you can't see me!
    dispose();          //Destroy the JDialog
  }
 
  private class OkButtonActionListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      // A blank key keeps the dialog open after the error message, so the user can fix it.
      bValidInfo = validateFields();
      if(bValidInfo == true) {
        closeDialog();
      }
    }
  }
  
  private class CancelButtonActionListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      bValidInfo = false;
      closeDialog();
    }
  }
  
  /**
   * Only the key must be non-empty. An empty value is accepted and returned as "", and a key made
   * only of spaces passes because only its length is tested.
   */
  private boolean validateFields() {
    boolean bReturn = false;

    // valid if we have something in the key text field
    if(m_keyTextField.getText().length() > 0) {
      bReturn = true;
    } else {
      JOptionPane.showMessageDialog( 
        AppFrame.getInstance(),
	m_resource.getString("PostRecordDialog.error_blank_key"),
	m_resource.getString("PostRecordDialog.error_title"),
	JOptionPane.ERROR_MESSAGE
      );

      bReturn = false;
    }

    return bReturn;
  }
}
