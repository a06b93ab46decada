package com.eg.app;

import com.eg.main.AppFrame;
import com.eg.main.Application;
import com.eg.swing.html.HtmlDialog;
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

/** Project Information dialog box. */
public class ProjectInfoDialog extends JDialog {

/////////////////////////////////////////////////////
// ---- DATA ----

  /** Entire panel insets (screen edge gap using empty space). */
  public final Insets padNONE = new Insets( 0, 0, 0, 0);

  /** Entire panel insets (screen edge gap using empty space). */
  public final Insets padALL = new Insets( 5, 5, 5, 5);

  /** Entire panel insets (screen edge gap using empty space). */
  public final Insets padW = new Insets( 0, 5, 0, 0);

  /** Entire panel insets (screen edge gap using empty space). */
  public final Insets padEW = new Insets( 0, 5, 0, 5);



  
  /** GridBagLayout fill style value for intialization and assignment. The
    * specific constraints fill value used whenever the component's display
    * area is larger than the component's requested size to determine
    * whether (and how) to resize the component. */
  public final int BOTH = GridBagConstraints.BOTH;

  /** GridBagLayout value for anchor field intialization and assignment.
    * The specific constraints value used whenever the component's display
    * area is larger than the component's requested size to determine
    * where (within the area) to place the component.  */
  public final int CENT = GridBagConstraints.CENTER;

  /** GridBagLayout value for anchor field intialization and assignment.
    * The specific constraints value used whenever the component's display
    * area is larger than the component's requested size to determine
    * where (within the area) to place the component.  */
  public final int WEST = GridBagConstraints.WEST;

  /** GridBagLayout fill style value for intialization and assignment. The
    * specific constraints fill value used whenever the component's display
    * area is larger than the component's requested size to determine
    * whether (and how) to resize the component. */
  public final int NONE = GridBagConstraints.NONE;

  /** GridBagLayout fill style value for intialization and assignment. The
    * specific constraints fill value used whenever the component's display
    * area is larger than the component's requested size to determine
    * whether (and how) to resize the component. */
  public final int HORZ = GridBagConstraints.HORIZONTAL;



  /**
   * Stays null when the constructor returns early on a null model.
   */
  private Resource resource = null;
  private SitesModel m_sitesModel = null;

  /**
   * Package-private. Cancel and window closing set it to an empty string, and callers read it
   * through getProjectName.
   */
  JTextField projNameTextField = new JTextField();
  private JTextArea projDescTextArea = new JTextArea();
  private JTextField rowDelayTextField = new JTextField();
  private JComboBox rowDelayCombobox = new JComboBox();
  private JTextField setDelayTextField = new JTextField();
  private JComboBox setDelayCombobox = new JComboBox();
  private JTextField loopCountTextField = new JTextField();
  /**
   * Created in initGUI rather than here because its label comes from the resource bundle, which is
   * loaded only in the constructor.
   */
  private JCheckBox autoStartCheckBox = null;

  private JButton okButton = new JButton();
  private JButton cancelButton = new JButton();
  private JButton helpButton = new JButton();


/////////////////////////////////////////////////////
// ---- CONSTRUCTORS ----

  /** Creates the dialog for the given sites model; nothing is built if the model is null. */
  public ProjectInfoDialog( Frame frame, boolean modal, String name, SitesModel sitesModel, boolean isNameEditable) {
    // With a null model nothing is built: no title, components or listeners are added, and
    // resource and m_sitesModel stay null.
    super(frame, modal);
    if( sitesModel == null) {
      return;
    }
    // Must be loaded before initGUI, which reads every label and title from this bundle.
    resource = new Resource("resources.project");
    m_sitesModel = sitesModel;

    setBounds(new Rectangle(0, 0, 538, 329));
    // Overrides the 538 by 329 size from setBounds, giving 540 by 330. The next line then replaces
    // the position by centring on the frame.
    setSize(new Dimension(540, 330));
    setLocationRelativeTo( frame);
    // initGUI must run before setValues because the checkbox that setValues fills is created
    // there.
    initGUI( isNameEditable);
    setValues( name, sitesModel);
  }

  /** Return the project name from the name text field. */
  public String getProjectName() {
    // Trimmed, so a name made only of spaces reads as empty, the same as after Cancel or closing
    // the window.
    return projNameTextField.getText().trim();
  }


/////////////////////////////////////////////////////
// ---- METHODS ----

  /** Update values within dialog's GUI with the given name and those in
    * the supplied model. */
  public void setValues( String name, SitesModel sitesModel) {
    // The name is set even for a null model. The other fields are then left unchanged.
    projNameTextField.setText( name);
    if( sitesModel != null) {
      // get description, row and set delay, loop count and auto start, then apply
      projDescTextArea.setText( sitesModel.getDescription());
      // Delays are shown as raw millisecond numbers. The unit boxes are not changed here, so they
      // keep their first entry, milliseconds, unless the user picked another unit.
      rowDelayTextField.setText( Long.toString( sitesModel.getRowDelay()));
      setDelayTextField.setText( Long.toString( sitesModel.getSetDelay()));
      loopCountTextField.setText( Long.toString( sitesModel.getLoopCount()));
      autoStartCheckBox.setSelected( sitesModel.getAutoStart());
    }
  }

  /** Update the Sites model with the currently displayed values. Returns
    * true if the model was updated and displayed values were valid. This
    * method will return false and notify the user using a dialog in the case
    * of invalid field(s). Name text field must always be not-blank. */
  public boolean updateModelToValues( SitesModel sitesModel) {
    // Stays false for a null model, so the OK button then leaves the dialog open.
    boolean modelUpdated = false;
    if( sitesModel != null) {
      // A blank numeric field counts as 0.
      long rowDelay = 0L,
           setDelay = 0L,
           loopCount = 0L;
      try {
        // check the name for empty field
        if( projNameTextField.getText().trim().length() == 0) {
          throw new Exception( resource.getString( "ProjectInfoDialog.name_blank_error"));
        }
        // check numeric values for valid ranges
        if( rowDelayTextField.getText().trim().length() > 0) {
          // A non-numeric value throws NumberFormatException. It is caught below like the explicit
          // checks, and its message is shown in the error dialog.
          rowDelay = Long.parseLong( rowDelayTextField.getText().trim());
        }
        if( setDelayTextField.getText().trim().length() > 0) {
          setDelay = Long.parseLong( setDelayTextField.getText().trim());
        }
        if( loopCountTextField.getText().trim().length() > 0) {
          loopCount = Long.parseLong( loopCountTextField.getText().trim());
        }
        // Negatives are rejected before unit conversion. Zero passes and skips conversion.
        if( (rowDelay < 0L) || (setDelay < 0L)  || (loopCount < 0L)) {
          throw new Exception( resource.getString( "ProjectInfoDialog.numeric_error"));
        }
        // calculate total milliseconds (long overflow is not checked)
        if( rowDelay > 0L) {
          // The selected index follows the order the units are added in initGUI: 0 ms, 1 s, 2 min,
          // 3 h, 4 days, 5 weeks. For example, 5 in minutes gives 5 * 60,000 = 300,000 ms.
          switch( rowDelayCombobox.getSelectedIndex()) {
            case 1 : // seconds
              rowDelay *= 1000L;
              break;

            case 2 : // minutes
              rowDelay *= (1000L * 60L);
              break;

            case 3 : // hours
              rowDelay *= (1000L * 60L * 60L);
              break;

            case 4 : // days
              rowDelay *= (1000L * 60L * 60L * 24L);
              break;

            case 5 : // weeks
              rowDelay *= (1000L * 60L * 60L * 24L * 7L);
              break;

            case 0 : // milliseconds (same as case default, units applied already)
            default :
              break;
          }
        }
        if( setDelay > 0L) {
          // Same index-to-unit mapping as the row delay. For example, 2 in days gives 2 *
          // 86,400,000 = 172,800,000 ms.
          switch( setDelayCombobox.getSelectedIndex()) {
            case 1 : // seconds
              setDelay *= 1000L;
              break;

            case 2 : // minutes
              setDelay *= (1000L * 60L);
              break;

            case 3 : // hours
              setDelay *= (1000L * 60L * 60L);
              break;

            case 4 : // days
              setDelay *= (1000L * 60L * 60L * 24L);
              break;

            case 5 : // weeks
              setDelay *= (1000L * 60L * 60L * 24L * 7L);
              break;

            case 0 : // milliseconds (same as case default, units applied already)
            default :
              break;
          }
        }
        // we're ready to update the model now
        sitesModel.resetModel( projDescTextArea.getText(), loopCount, rowDelay, setDelay, autoStartCheckBox.isSelected(), false);
        // Reached only after resetModel returns. Any exception above leaves this false.
        modelUpdated = true;

      } catch( Exception ex) {
        // Every exception ends here. Its toString() is shown, so the text starts with the
        // exception class name followed by the message.
        JOptionPane.showMessageDialog(
          AppFrame.getInstance(),
          ex.toString(),
          resource.getString( "ProjectInfoDialog.error_title"),
          JOptionPane.ERROR_MESSAGE
        );
      }
    }
    return modelUpdated;
  }


  /**
   * Requires resource to be set. The name field is made read-only when editable is false.
   */
  private void initGUI( boolean editable) {
    setTitle( resource.getString( "ProjectInfoDialog.title"));
    // Closing the window counts as Cancel: the name is cleared, so getProjectName returns an empty
    // string.
    addWindowListener( new WindowAdapter() {
      public void windowClosing( WindowEvent e) {
        projNameTextField.setText( "");
        closeDialog();
      }
    });
    // create name label and description label
    JLabel nameLabel = new JLabel( resource.getString( "ProjectInfoDialog.name_label"));
    JLabel descLabel = new JLabel( resource.getString( "ProjectInfoDialog.desc_label"));
    // create delay label, set delay label, and loop count label
    JLabel rowDelayLabel = new JLabel( resource.getString( "ProjectInfoDialog.row_delay_label"));
    JLabel setDelayLabel = new JLabel( resource.getString( "ProjectInfoDialog.set_delay_label"));
    JLabel loopCountLabel = new JLabel( resource.getString( "ProjectInfoDialog.loop_count_label"));
    // create description field
    projDescTextArea.setSize( new Dimension( 280, 20));
    projDescTextArea.setLineWrap( true);
    projDescTextArea.setWrapStyleWord( true);
   // create delay cbs
    rowDelayCombobox.addItem(
      resource.getString( "DelayMSec")
    );
    // These six items, starting with the milliseconds entry above, define indices 0 to 5 read in
    // updateModelToValues. Keep this order.
    rowDelayCombobox.addItem(
      resource.getString( "DelaySec")
    );
    rowDelayCombobox.addItem(
      resource.getString( "DelayMin")
    );
    rowDelayCombobox.addItem(
      resource.getString( "DelayHours")
    );
    rowDelayCombobox.addItem(
      resource.getString( "DelayDays")
    );
    rowDelayCombobox.addItem(
      resource.getString( "DelayWeeks")
    );
    // The set delay box must list the same six units in the same order as the row delay box.
    setDelayCombobox.addItem(
      resource.getString( "DelayMSec")
    );
    setDelayCombobox.addItem(
      resource.getString( "DelaySec")
    );
    setDelayCombobox.addItem(
      resource.getString( "DelayMin")
    );
    setDelayCombobox.addItem(
      resource.getString( "DelayHours")
    );
    setDelayCombobox.addItem(
      resource.getString( "DelayDays")
    );
    setDelayCombobox.addItem(
      resource.getString( "DelayWeeks")
    );

    // create autostart checkbox
    autoStartCheckBox = new JCheckBox( resource.getString( "ProjectInfoDialog.autostart_label"));

    // set names field editable value
    projNameTextField.setEditable( editable);

    // build the main panel
    JPanel panel = new JPanel( new GridBagLayout());
    // The empty panels in row 0, row 8 and column 3 act as padding around the form. The grid is
    // four columns wide.
    panel.add( new JPanel(), new GridBagConstraints( 0, 0, 4, 1, 1.0, 0.1, CENT, NONE, padALL, 0, 0));
    panel.add( nameLabel,
               new GridBagConstraints( 0, 1, 1, 1, 0.2, 0.1, WEST, BOTH, padEW, 0, 0));
    // The name field spans columns 1 and 2, so it lines up with the field-plus-unit-box rows
    // below.
    panel.add( projNameTextField,
               new GridBagConstraints( 1, 1, 2, 1, 0.5, 0.1, WEST, HORZ, padEW, 0, 0));

    panel.add( descLabel,
               new GridBagConstraints( 0, 2, 1, 2, 0.2, 0.1, WEST, BOTH, padEW, 0, 0));
    // The description spans rows 2 and 3 and has the largest vertical weight, 0.3, so it takes
    // most of the extra height. Horizontal scrolling is off because the text wraps by word.
    panel.add( new JScrollPane( projDescTextArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER),
               new GridBagConstraints( 1, 2, 2, 2, 0.5, 0.3, WEST, BOTH, padALL, 0, 0));

    panel.add( rowDelayLabel,
               new GridBagConstraints( 0, 4, 1, 1, 0.2, 0.1, WEST, BOTH, padEW, 0, 0));
    panel.add( rowDelayTextField,
               new GridBagConstraints( 1, 4, 1, 1, 0.2, 0.1, WEST, HORZ, padEW, 0, 0));
    panel.add( rowDelayCombobox,
               new GridBagConstraints( 2, 4, 1, 1, 0.3, 0.1, WEST, HORZ, padNONE, 0, 0));

    panel.add( setDelayLabel,
               new GridBagConstraints( 0, 5, 1, 1, 0.2, 0.1, WEST, BOTH, padEW, 0, 0));
    panel.add( setDelayTextField,
               new GridBagConstraints( 1, 5, 1, 1, 0.2, 0.1, WEST, HORZ, padEW, 0, 0));
    panel.add( setDelayCombobox,
               new GridBagConstraints( 2, 5, 1, 1, 0.3, 0.1, WEST, HORZ, padNONE, 0, 0));

    panel.add( loopCountLabel,
               new GridBagConstraints( 0, 6, 1, 1, 0.2, 0.1, WEST, BOTH, padEW, 0, 0));
    panel.add( loopCountTextField,
               new GridBagConstraints( 1, 6, 1, 1, 0.5, 0.1, WEST, HORZ, padEW, 0, 0));
    panel.add( autoStartCheckBox,
               new GridBagConstraints( 0, 7, 3, 1, 0.7, 0.1, WEST, BOTH, padEW, 0, 0));

    panel.add( new JPanel(),
               new GridBagConstraints( 3, 1, 1, 7, 0.1, 0.8, CENT, NONE, padALL, 0, 0));
    panel.add( new JPanel(), new GridBagConstraints( 0, 8, 4, 1, 1.0, 0.1, CENT, NONE, padALL, 0, 0));


    // create the ok, cancel, and help buttons
    okButton.setText( resource.getString( "ProjectInfoDialog.ok_button"));
    okButton.setToolTipText( resource.getString( "ProjectInfoDialog.ok_tooltip"));
    // All three buttons get the same 80 by 27 preferred size, so they line up evenly in the flow
    // layout.
    okButton.setPreferredSize(new Dimension( 80, 27));
    okButton.addActionListener( new OkButtonActionListener());
    cancelButton.setText( resource.getString( "ProjectInfoDialog.cancel_button"));
    cancelButton.setToolTipText( resource.getString( "ProjectInfoDialog.cancel_tooltip"));
    cancelButton.setPreferredSize(new Dimension( 80, 27));
    cancelButton.addActionListener( new CancelButtonActionListener());
    helpButton.setText( resource.getString( "ProjectInfoDialog.help_button"));
    helpButton.setToolTipText( resource.getString( "ProjectInfoDialog.help_tooltip"));
    helpButton.setPreferredSize( new Dimension( 80, 27));
    helpButton.addActionListener( new HelpButtonActionListener());

    // set the buttons panel layout
    JPanel buttonsPanel = new JPanel( new FlowLayout( FlowLayout.CENTER, 15, 5));
    buttonsPanel.add( okButton);
    buttonsPanel.add( cancelButton);
    buttonsPanel.add( helpButton);

    // now add all panels
    getContentPane().setLayout( new BorderLayout());
    getContentPane().add( panel, BorderLayout.CENTER);
    getContentPane().add( buttonsPanel, BorderLayout.SOUTH);
  }


/////////////////////////////////////////////////////
// ---- EVENT LISTENERS ----

  final void closeDialog() {
    // Hiding first ends a modal show, so a caller blocked on it continues. dispose then releases
    // the window resources.
    setVisible( false);
    dispose();
  }

  private class OkButtonActionListener implements ActionListener {
    public void actionPerformed( ActionEvent e) {
      // On invalid input the dialog stays open so the user can correct the fields.
      if( updateModelToValues( m_sitesModel)) {
        // model successfully updated from displayed info, so close dialog
        closeDialog();
      }
    }
  }

  private class CancelButtonActionListener implements ActionListener {
    public void actionPerformed( ActionEvent e) {
      // an empty name marks the dialog as cancelled
      projNameTextField.setText( "");
      closeDialog();
    }
  }

  private class HelpButtonActionListener implements ActionListener {
    public void actionPerformed( ActionEvent e) {
      // Help labels come from the application-wide bundle, not from this dialog's project bundle.
      Resource resource = Application.getResource();
      StringBuffer help = new StringBuffer();
      help.append( "file:///");
      // The help page is resolved against the user.dir property, so it is found only when the
      // working directory holds the docs folder.
      help.append( System.getProperty( "user.dir"));
      help.append( "/docs/proj_info.html");
      new HtmlDialog( AppFrame.getInstance(), resource.getString( "SubjectHelpDialog.title"),
                      resource.getString( "SubjectHelpDialog.ok_button"), true, help.toString());
    }
  }

}
