package com.eg.main.reg;

import com.eg.main.Application;
import com.eg.utils.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.WindowConstants;

/**
 * Shows the stored details when registered; otherwise it asks for a name and code, optionally with
 * a countdown that keeps the dialog open.
 */
public final class RegDialog extends JDialog 
{
	//---------------------------------------------------------------------------
	// CONSTANTS
	public final Insets padNONE = new Insets( 0,0,0,0);
	public final Insets padALL = new Insets( 5,5,5,5 );
	public final Insets padW = new Insets(0,5,0,0);
	public final Insets padEW = new Insets(0,5,0,5);
	public final int    BOTH  =GridBagConstraints.BOTH;
	public final int    CENT  =GridBagConstraints.CENTER;
	public final int    WEST  =GridBagConstraints.WEST;
	public final int    EAST  =GridBagConstraints.EAST;
	public final int    NONE  =GridBagConstraints.NONE;
	public final int    HORZ  =GridBagConstraints.HORIZONTAL;
	/**
	 * Minimum length of both name and code before OK tries to store them; whitespace counts toward
	 * the length.
	 */
	public final int    MIN_CHARS = 4;

	//---------------------------------------------------------------------------
	// INSTANCE VARIABLES
	private Resource     resource	=  null;
	private RegManager   m_regManager	 = null;
	private RegInfoFile  m_regFile  = null;
	private boolean      m_valueChanged = false;
	/**
	 * True only when the dialog was closed through OK; Cancel and the window close box set it
	 * false.
	 */
	boolean              m_valuePressed = false;
	private boolean   	m_useTimeout	= true;
	/**
	 * Seconds left before the dialog may close; 0 lets it close at once.
	 */
	private int   		m_timeout		= 0;
	private Timer        ourTimer  = null;

	// instance vars for our gui
	private JButton  okButton    = new JButton();
	private JButton  cancelButton = new JButton();
	private JPanel	mainPanel	= null;
	private JPanel	displayPanel = new JPanel(new GridBagLayout());
	private JPanel	promptPanel = new JPanel(new GridBagLayout());
	private JTextField	txtRegName	= new JTextField();
	private JTextField	txtRegCode	= new JTextField();


	/**
	 * regManager must not be null, because its file is read here. When useTimeout is false, the
	 * countdown never starts.
	 */
	public RegDialog(Frame parentFrame, boolean modalDialog, RegManager regManager, boolean useTimeout)
	{
		super(parentFrame, modalDialog);
		resource = Application.getResource();
		
		// get the registration manager, its file and the timeout setting
		m_regManager = regManager;
		m_regFile = m_regManager.getRegFile();
		m_useTimeout = useTimeout;
		m_valueChanged = false;
		m_timeout = 0;
		
		// go build our dialog gui..
		initGUI();
		// setSize then overrides the size from setBounds, ending at 510x310. Centring comes last
		// so it uses that final size.
		this.setBounds(new Rectangle(0, 0, 508, 309));
		this.setSize(new Dimension(510, 310));
		this.setLocationRelativeTo(parentFrame);
	}

	//---------------------------------------------------------------------------
	// Public methods
	/**
	*  Gets the valuesChanged attribute of the RegDialog object
	*/
	public boolean valuesChanged()
	{
		return m_valueChanged;
	}

	/**
	*  Gets the valuePressed attribute of the RegDialog object
	*/
	public boolean valuePressed()
	{
		return m_valuePressed;
	}

	
	//---------------------------------------------------------------------------
	// GUI Methods
	private void initGUI()
	{
		setTitle(resource.getString("RegDialog.title"));
		// The close box goes through closeDialog, so it is blocked during the countdown like the
		// buttons.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					m_valuePressed = false;
					closeDialog();
				}
			}
								 );

		// let's make the proper panel according to the registrator status
		if ( m_regManager.isRegistered() )
			mainPanel = buildDisplayPanel();
		else
			mainPanel = buildPromptPanel();

		// set up ok button
		okButton.setText(resource.getString("RegDialog.ok_button"));
		okButton.setToolTipText(resource.getString("RegDialog.ok_tooltip"));
		okButton.setPreferredSize(new Dimension(80, 27));
		okButton.addActionListener(new OkButtonActionListener());

		// set up cancel button
		cancelButton.setText(resource.getString("RegDialog.cancel_button"));
		cancelButton.setToolTipText(resource.getString("RegDialog.cancel_tooltip"));
		cancelButton.setPreferredSize(new Dimension(80, 27));
		cancelButton.addActionListener(new CancelButtonActionListener());

		// setup the bottom panel with the buttons
		JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 15, 5 ));
		southPanel.add(okButton);
		// This identity check works because buildPromptPanel returns the promptPanel field. Cancel
		// is offered only when prompting; the display view has OK alone.
		if ( mainPanel == promptPanel )
			southPanel.add(cancelButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		getContentPane().add(southPanel, BorderLayout.SOUTH);
	}

		
	/**
	*  Method to build the display panel
	*/
	public JPanel buildDisplayPanel() 
	{
		// set up labels, title and text fields
		JLabel regNameLabel = new JLabel( resource.getString("RegDialog.reg_name_label") );
		JLabel regCodeLabel = new JLabel( resource.getString("RegDialog.reg_code_label") );
		JLabel regDateLabel = new JLabel( resource.getString("RegDialog.reg_date_label") );
		JLabel regTypeLabel = new JLabel( resource.getString("RegDialog.reg_type_label") );

		// add components to our panel
		displayPanel.add(new JPanel(),
						   new GridBagConstraints(0, 0, 3, 1, 1.0, 0.1
								   , CENT, NONE, padALL, 0, 0));

		// Captions go in column 0 (weight 0.3) and values in column 1 (0.6). The right spacer uses
		// column 3, leaving column 2 empty.
		displayPanel.add( regNameLabel,
						   new GridBagConstraints(0, 1, 1, 1, 0.3, 0.1
								   , WEST, NONE, padW, 0, 0));

		displayPanel.add( new JLabel( m_regFile.getStr(RegInfoFile.REG_NAME) ),
						   new GridBagConstraints(1, 1, 1, 1, 0.6, 0.1
								   , WEST, HORZ, padW, 0, 0));

		displayPanel.add( regCodeLabel,
						   new GridBagConstraints(0, 2, 1, 1, 0.3, 0.1
								   , WEST, NONE, padW, 0, 0));

		displayPanel.add( new JLabel( m_regFile.getStr(RegInfoFile.REG_CODE) ),
						   new GridBagConstraints(1, 2, 1, 1, 0.6, 0.1
								   , WEST, HORZ, padW, 0, 0));

		displayPanel.add( regDateLabel,
						   new GridBagConstraints(0, 3, 1, 1, 0.3, 0.1
								   , WEST, NONE, padW, 0, 0));

		// REG_DATE holds milliseconds since the epoch, written by the OK handler.
		displayPanel.add( new JLabel( new Date( m_regFile.getLong(RegInfoFile.REG_DATE) ).toString() ),
						   new GridBagConstraints(1, 3, 1, 1, 0.6, 0.1
								   , WEST, HORZ, padW, 0, 0));

		displayPanel.add( regTypeLabel,
						   new GridBagConstraints(0, 4, 1, 1, 0.3, 0.1
								   , WEST, NONE, padW, 0, 0));

		displayPanel.add( new JLabel( m_regManager.getLicenseTypeDesc() ),
						   new GridBagConstraints(1, 4, 1, 1, 0.6, 0.1
								   , WEST, HORZ, padW, 0, 0));

		// store room on the right
		displayPanel.add(new JPanel(),
						   new GridBagConstraints(3, 1, 1, 4, 0.1, 0.8
								   , CENT, NONE, padALL, 0, 0));

		// last row does nothing, but it will stretch on bigger dialogs
		displayPanel.add(new JPanel(),
						   new GridBagConstraints(0, 5, 3, 1, 1.0, 0.1
								   , CENT, NONE, padALL, 0, 0));

		return displayPanel;
	}


	/**
	*  Method to build the prompt panel
	*/
	public JPanel buildPromptPanel() 
	{
		// set up labels, title and text fields
		JLabel regNameLabel = new JLabel( resource.getString("RegDialog.reg_name_label") );
		JLabel regCodeLabel = new JLabel( resource.getString("RegDialog.reg_code_label") );
		JLabel needAttnLabel = new JLabel( resource.getString("RegDialog.reg_needed1_label") );
		JLabel needAttn2Label = new JLabel( resource.getString("RegDialog.reg_needed2_label") );
		JLabel warning3Label;
		JLabel feedbackLabel = new JLabel( );
		needAttnLabel.setFont( new Font("Ariel", Font.BOLD, 16) );

		// if there are days left before expiry, invite to register (warning1)
		// if there are no days left, show warning3
		// otherwise show warning2
		int daysBeforeExpire = m_regManager.getDaysBeforeExpire();
		// For example, 5 days left shows warning1a, then " 5 ", then warning1b. A negative count
		// shows warning2.
		if ( daysBeforeExpire == 0 )
		{
			warning3Label = new JLabel( resource.getString("RegDialog.warning3_label") );
		}
		else if ( daysBeforeExpire > 0 )
		{
			warning3Label = new JLabel(
				 resource.getString("RegDialog.warning1a_label") + " " +
				 daysBeforeExpire + " " +
				 resource.getString("RegDialog.warning1b_label") );
		}
		else
		{
			warning3Label = new JLabel(
				resource.getString("RegDialog.warning2_label") );
		}

		// see if we have been installed for 10 days!
		int daysSinceInstall = m_regManager.getDaysSinceInstall();
		// For example, 14 days after install the dialog cannot close for 14 seconds, with one
		// timer tick every 1000 ms.
		if ( m_useTimeout && daysSinceInstall >= 10)
		{
			m_timeout = daysSinceInstall;
			feedbackLabel.setText(
				resource.getString("RegDialog.timeout1_label") + " " + m_timeout );

			// set up our timer
			ActionListener timerListener = new ActionListener()
			{
				// A Swing Timer fires on the event dispatch thread, the same thread as the button
				// handlers, so m_timeout needs no locking.
				public void actionPerformed(ActionEvent e)
				{
					// count down
					m_timeout -= 1;

					// when we are done, stop our timing..
					if ( m_timeout <= 0 )
					{
						feedbackLabel.setText(resource.getString("RegDialog.timeout2_label"));
						// After a successful OK sets m_timeout to 0, the next tick also lands here
						// and stops the timer.
						ourTimer.stop();
					}
					else
					{

						// update our display
						feedbackLabel.setText(
							resource.getString("RegDialog.timeout1_label") + " " + m_timeout );

						// alternate color between blue and black to encourage response
						if ( m_timeout % 2 == 0 )
							feedbackLabel.setForeground(Color.BLUE);
						else
							feedbackLabel.setForeground(Color.BLACK);
					}

				}
			};
			ourTimer = new Timer(1000, timerListener);
			ourTimer.start();
		}
		else
		{
			// no timeout if disabled or installed for less than 10 days
			feedbackLabel.setText( resource.getString("RegDialog.timeout2_label") );
		}

		// set up text fields with current values, if any
		txtRegName.setText( m_regFile.getStr(RegInfoFile.REG_NAME) );
		txtRegCode.setText( m_regFile.getStr(RegInfoFile.REG_CODE) );

		// store room at the top
		promptPanel.add(new JPanel(),
						   new GridBagConstraints(0, 0, 3, 1, 1.0, 0.1
								   , CENT, NONE, padALL, 0, 0));

		// text messages
		promptPanel.add( needAttnLabel,
						   new GridBagConstraints(0, 1, 2, 1, 0.1, 0.1
								   , CENT, NONE, padW, 0, 0));

		promptPanel.add( needAttn2Label,
						   new GridBagConstraints(0, 2, 2, 1, 0.1, 0.1
								   , CENT, NONE, padW, 0, 0));

		// warning message 1, 2, or 3
		promptPanel.add( warning3Label,
						   new GridBagConstraints(0, 3, 2, 1, 0.1, 0.1
								   , CENT, NONE, padW, 0, 0));

		// labels for text fields
		promptPanel.add( regNameLabel,
						   new GridBagConstraints(0, 4, 1, 1, 0.2, 0.1
								   , EAST, NONE, padW, 0, 0));
		promptPanel.add( txtRegName,
						   new GridBagConstraints(1, 4, 1, 1, 0.7, 0.1
								   , WEST, HORZ, padW, 0, 0));

		// text fields for reg code
		promptPanel.add( regCodeLabel,
						   new GridBagConstraints(0, 5, 1, 1, 0.2, 0.1
								   , EAST, NONE, padW, 0, 0));
		promptPanel.add( txtRegCode,
						   new GridBagConstraints(1, 5, 1, 1, 0.7, 0.1
								   , WEST, HORZ, padW, 0, 0));

		// this field displays the timeout countdown or the timeout-done notice
		promptPanel.add( feedbackLabel,
						   new GridBagConstraints(0, 6, 2, 1, 0.1, 0.1
								   , CENT, NONE, padW, 0, 0));

		// store room on the right
		promptPanel.add(new JPanel(),
						   new GridBagConstraints(3, 1, 1, 6, 0.1, 0.8
								   , CENT, NONE, padALL, 0, 0));

		// last row does nothing, but it will stretch on bigger dialogs
		promptPanel.add(new JPanel(),
						   new GridBagConstraints(0, 7, 3, 1, 1.0, 0.1
								   , CENT, NONE, padALL, 0, 0));

		return promptPanel;
	}


	//---------------------------------------------------------------------------
	// Action Listeners
	/**
	*  Ok button has been pressed, validate and store values then close.
	*/
	private class OkButtonActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// if this is the the prompt panel and there is valid data entered
			// then make sure that the reg code is valid
			// if it is then store it
			if (mainPanel == promptPanel )
			{
				// Entries shorter than MIN_CHARS are not stored, and the dialog still closes once
				// the countdown allows it.
				if (txtRegCode.getText().length() >= MIN_CHARS &&
					 txtRegName.getText().length() >= MIN_CHARS )
				{
					m_regFile.setStr(RegInfoFile.REG_CODE, txtRegCode.getText() );
					// The code is stored, then read back as a long. Only a value above zero
					// accepts it, and only then are the date and name written and the file saved.
					if ( m_regFile.getLong(RegInfoFile.REG_CODE) > 0 )
					{
						m_regFile.setLong(RegInfoFile.REG_DATE, new Date().getTime() );
						m_regFile.setStr(RegInfoFile.REG_NAME, txtRegName.getText() );
						m_regFile.save();
						m_valueChanged = true;
						// Ending the countdown lets closeDialog below close the dialog at once
						// after registering.
						m_timeout = 0;
					}
				}
			}
			// This is set even when nothing was stored; valuesChanged tells whether registration
			// succeeded.
			m_valuePressed = true;
			closeDialog();
		}
	}


	/**
	*  Cancel button has been pressed, close the dialog
	*/
	private class CancelButtonActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			m_valuePressed = false;
			closeDialog();

		}
	}


	// closes only once the timeout countdown has finished
	final void closeDialog()
	{
		// While m_timeout is above zero, every close request is ignored, and m_valuePressed keeps
		// whatever the caller just set.
		if ( m_timeout <= 0 )
		{
			this.setVisible(false);
			this.dispose();
		}
	}
}
