/*
 * A Swing dialog for editing one monitored site's settings and turning them into a SiteInfo,
 * spread over three tabs: the request (URL, GET or POST data, cookies, delay, repeat count,
 * caching), the conditions that make a check fail, and the actions taken on failure. The
 * constructor builds every control through initGUI and then copies an existing SiteInfo into them
 * with setValues. The controls hold all the editable state, and bValidInfo records whether the
 * last OK or Test press passed validateFields. Callers read the outcome with getSelectedInfo,
 * which returns null unless validation passed, converts delay and time-limit units to
 * milliseconds, and maps each option that is off to its off value. The Test button builds the same
 * SiteInfo, passes it to SiteCheckEngine.checkSite, and then applies the time, size, hash and
 * search-pattern rules locally before showing the result text.
 */
package com.eg.app.configure;

import com.eg.app.SiteCheckEngine;
import com.eg.app.SiteCheckResultsInfo;
import com.eg.app.SiteInfo;
import com.eg.app.SitesModel;
import com.eg.main.AppFrame;
import com.eg.main.Application;
import com.eg.swing.TextDialog;
import com.eg.swing.html.HtmlDialog;
import com.eg.utils.Debug;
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
import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

// used to edit the site record information
//
public class SiteRecordDialog extends JDialog
{

	// General Layout Parameters
	public final Insets	padNONE = new Insets( 0, 0, 0, 0 );
	/**
	 * Insets are top, left, bottom, right: padW indents only the left edge by 5 pixels and padEW
	 * both sides, which spaces labels and text fields from their neighbours.
	 */
	public final Insets	padTINY = new Insets( 2, 2, 2, 2 );
	public final Insets	padALL = new Insets( 5, 5, 5, 5 );
	public final Insets	padW = new Insets( 0, 5, 0, 0 );
	public final Insets	padEW = new Insets( 0, 5, 0, 5 );

	/**
	 * Short aliases for GridBagConstraints values so the long constraint constructors below stay
	 * readable; BOTH, HORZ and NONE are fill modes, CENT and WEST are anchors.
	 */
	public final int	BOTH = GridBagConstraints.BOTH;	// 1
	public final int	CENT = GridBagConstraints.CENTER;	// 10
	public final int	WEST = GridBagConstraints.WEST;	// 17
	public final int	NONE = GridBagConstraints.NONE;	// 0
	public final int	HORZ = GridBagConstraints.HORIZONTAL;	// 2

	// Default Values
	public static final String	DEFAULT_ADDRESS = "user@host.domain";
	/**
	 * Placeholder put into the SMTP host field by buildFailActionPanel; DEFAULT_ADDRESS fills both
	 * the notify and sender fields in the same place.
	 */
	public static final String DEFAULT_HOST = "localhost";
	/**
	 * Charset name given to URLDecoder.decode when the Test handler splits a search pattern into
	 * name and value.
	 */
	public static final String	UTF8 = "UTF-8";

	/**
	 * Opens the dialog for a new record: with no SiteInfo, setValues changes nothing and the
	 * defaults set by the build methods stay.
	 */
	public SiteRecordDialog( Frame parent, boolean modal, int nSiteNum )
	{
		this( parent, modal, null, nSiteNum );
	}

	/**
	 * initGUI must run before setValues, because most checkboxes are created inside the build
	 * methods and are null until then.
	 */
	public SiteRecordDialog( Frame parent, boolean modal, SiteInfo siteInfo, int nSiteNum )
	{
		super( parent, modal );
		// Copied unchanged into every SiteInfo that getSelectedInfo builds.
		siteNum = nSiteNum;

		// Resource
		resource = new Resource( "resources.configure" );

		// setBounds and then setSize leave a 640 by 480 window. The size has to be in place before
		// setLocationRelativeTo, which centres the window over parent using its current size.
		setBounds( new Rectangle( 0, 0, 638, 479 ) );
		setSize( new Dimension( 640, 480 ) );
		setLocationRelativeTo( parent );

		// init ui
		initGUI();

		// set defaults
		setValues( siteInfo );
	}

	/**
	 * Only switches controls on. Each optional section is ticked, filled and enabled when the
	 * stored value marks it as active, and is otherwise left as initGUI set it (disabled, with its
	 * default text). A second call on the same dialog does not clear options turned on by the
	 * first. A null argument changes nothing.
	 */
	public void setValues( SiteInfo siteInfo )
	{
		if( siteInfo != null )
		{
			// update data on the ui from given site info
			urlTextField.setText( siteInfo.getUrl() );
			// Any method other than GET, in any letter case, is shown as POST, and its stored post
			// data is handed to postPanel to parse.
			if( siteInfo.getMethod().equalsIgnoreCase( "GET" ) )
			{
				methodGetButton.setSelected( true );
				postPanel.setEnabled( false );
			}
			else
			{
				methodPostButton.setSelected( true );
				postPanel.setEnabled( true );
				postPanel.parsePostData( siteInfo.getPostData() );
			}

			// The delay is shown as stored, in milliseconds, while delayCombobox stays at index 0
			// (milliseconds). A stored 300000 therefore reloads as 300000 ms rather than 5
			// minutes, and converts back to the same value.
			siteDelayTextField.setText( String.valueOf( siteInfo.getSiteDelay() ) );
			// enableCache is a bit mask and each checkbox reflects one bit; a value with only
			// CACHE_FAIL set ticks just the fail box.
			enableCachePassCheckbox.setSelected( ( siteInfo.getEnableCache() & SitesModel.CACHE_PASS ) != 0 );
			enableCacheFailCheckbox.setSelected( ( siteInfo.getEnableCache() & SitesModel.CACHE_FAIL ) != 0 );
			useCookiesCheckbox.setSelected( siteInfo.getUseCookies() );
			saveCookiesCheckbox.setSelected( siteInfo.getSaveCookies() );
			repeatCountTextField.setText( String.valueOf( siteInfo.getRepeatCount() ) );

			// A limit of 0 means no slow-response check. A positive limit is shown in
			// milliseconds, because slowRespCombobox is left at index 0.
			if( siteInfo.getResTimeLimit() > 0 )
			{
				slowRespFailCheckbox.setSelected( true );
				resTimeLimitTextField.setText( String.valueOf( siteInfo.getResTimeLimit() ) );
				resTimeLimitTextField.setEnabled( true );
				slowRespCombobox.setEnabled( true );
			}

			// A size of -1 is the off value written by getSelectedInfo, so any size from 0 upward
			// turns the size test on; 0 counts as a real size here.
			if( siteInfo.getTestSize() >= 0 )
			{
				testSizeCheckbox.setSelected( true );
				testSizeTextField.setText( String.valueOf( siteInfo.getTestSize() ) );
				testSizeTextField.setEnabled( true );
				testSizeOpCombobox.setEnabled( true );
			}

			// The operator index is restored even when the size test is off. It must be 0 to 3,
			// the four items buildFailConditionsPanel adds.
			testSizeOpCombobox.setSelectedIndex( siteInfo.getTestSizeOp() );

			// A hash code of 0 is the off value, mirroring getSelectedInfo.
			if( siteInfo.getTestHashCode() != 0 )
			{
				testHashCodeCheckbox.setSelected( true );
				testHashCodeTextField.setText( String.valueOf( siteInfo.getTestHashCode() ) );
				testHashCodeTextField.setEnabled( true );
			}

			// A null or empty pattern leaves the search panel disabled. Otherwise the encoded
			// name=value string is handed to searchPatternPanel to parse.
			if( siteInfo.getSearchPattern() != null && siteInfo.getSearchPattern().length() > 0 )
			{
				searchPatternCheckbox.setSelected( true );
				searchPatternPanel.parsePatternData( siteInfo.getSearchPattern() );
				searchPatternPanel.setEnabled( true );
			}
			else
			{
				searchPatternPanel.setEnabled( false );
			}

			logSummaryCheckbox.setSelected( siteInfo.getLogSummary() );
			logHeadCheckbox.setSelected( siteInfo.getLogHead() );
			logBodyCheckbox.setSelected( siteInfo.getLogBody() );
			stopRetryingCheckbox.setSelected( siteInfo.getStopRetrying() );
			abortAllCheckbox.setSelected( siteInfo.getAbortAll() );

			// A non-empty launch command is what marks that action as on, matching the empty
			// string getSelectedInfo writes when it is off.
			if( siteInfo.getLaunchCMD().length() > 0 )
			{
				launchCMDCheckbox.setSelected( true );
				launchCMDTextField.setText( siteInfo.getLaunchCMD() );
				launchCMDTextField.setEnabled( true );
			}

			// Sender and SMTP host are loaded only together with a notify address; otherwise the
			// placeholders set in buildFailActionPanel stay.
			if( siteInfo.getNotify().length() > 0 )
			{
				notifyCheckbox.setSelected( true );
				notifyTextField.setText( siteInfo.getNotify() );
				senderTextField.setText( siteInfo.getSender() );
				smtpHostTextField.setText( siteInfo.getSmtpHost() );

				notifyTextField.setEnabled( true );
				senderTextField.setEnabled( true );
				smtpHostTextField.setEnabled( true );
			}
		}
	}

	/**
	 * Builds a SiteInfo from the current control values, or returns null when bValidInfo is false:
	 * the last OK or Test press failed validateFields, Cancel was pressed, or neither button was
	 * used. It does not validate again, so it relies on that earlier call having seen the same
	 * text.
	 */
	public SiteInfo getSelectedInfo()
	{
		if( bValidInfo == false )
			return null;

		// Empty text leaves each of these at 0.
		long nDelay = 0;
		int nTestSize = 0;
		int nTestHashCode = 0;
		int nRepeatCount = 0;
		int nResTimeLimit = 0;

		// Values are parsed in order. A failed parse leaves that value and every value parsed
		// after it at 0; for example, bad repeat-count text still keeps the parsed delay. Text is
		// parsed untrimmed, so leading or trailing spaces make the parse fail.
		try
		{
			if( siteDelayTextField.getText().trim().length() > 0 )
				nDelay = Long.parseLong( siteDelayTextField.getText() );

			if( testSizeTextField.getText().trim().length() > 0 )
				nTestSize = Integer.parseInt( testSizeTextField.getText() );

			if( testHashCodeTextField.getText().trim().length() > 0 )
				nTestHashCode = Integer.parseInt( testHashCodeTextField.getText() );

			if( resTimeLimitTextField.getText().trim().length() > 0 )
				nResTimeLimit = Integer.parseInt( resTimeLimitTextField.getText() );

			if( repeatCountTextField.getText().trim().length() > 0 )
				nRepeatCount = Integer.parseInt( repeatCountTextField.getText() );
		}
		catch( Exception exc )
		{
		}

		// Converts the delay to milliseconds using the unit index of delayCombobox, whose order
		// must match the items added in buildSiteInfoPanel. For example, 5 at index 2 (minutes)
		// gives 5 * 60000 = 300000. The largest multiplier is 604800000 for weeks, applied to the
		// long delay.
		if( nDelay > 0 )
		{
			switch( delayCombobox.getSelectedIndex() )
			{
				case 1:		// seconds
					nDelay *= 1000;
					break;
				case 2:		// minutes
					nDelay *= 60 * 1000;
					break;
				case 3:		// hours
					nDelay *= 60 * 60 * 1000;
					break;
				case 4:		// days
					nDelay *= 24 * 60 * 60 * 1000;
					break;
				case 5:		// weeks
					nDelay *= 7 * 24 * 60 * 60 * 1000;
					break;
				case 0:		// milli seconds
				default:
					break;
			}
		}

		// Options that are off are forced to their off values whatever their text fields hold: -1
		// for the size, so that 0 stays a usable size, and 0 for the hash code.
		if( testSizeCheckbox.isSelected() == false )
		{
			nTestSize = -1;
		}

		if( testHashCodeCheckbox.isSelected() == false )
		{
			nTestHashCode = 0;
		}

		// The time limit is 0 when the slow-response box is clear. Otherwise it is converted to
		// milliseconds by the slowRespCombobox index; for example, 3 at index 1 (seconds) gives
		// 3000.
		if( slowRespFailCheckbox.isSelected() == false )
		{
			nResTimeLimit = 0;
		}
		else
		{
			if( nResTimeLimit > 0 )
			{
				switch( slowRespCombobox.getSelectedIndex() )
				{
					case 1:		// seconds
						nResTimeLimit *= 1000;
						break;
					case 2:		// minutes
						nResTimeLimit *= 60 * 1000;
						break;
					case 3:		// hours
						nResTimeLimit *= 60 * 60 * 1000;
						break;
					case 0:		// milli seconds
					default:
						break;
				}
			}
		}

		// Packs the two cache checkboxes into one bit mask: both ticked gives CACHE_PASS |
		// CACHE_FAIL, and neither gives 0.
		int nEnableCache = 0;
		if( enableCachePassCheckbox.isSelected() )
		{
			nEnableCache |= SitesModel.CACHE_PASS;
		}
		if( enableCacheFailCheckbox.isSelected() )
		{
			nEnableCache |= SitesModel.CACHE_FAIL;
		}

		// display for debugging
		Debug.message( this, "Creating Site Information for Model" );
		// Logs the same values, after unit conversion, that are passed to the SiteInfo constructor
		// below.
		Debug.message( this, "Num: " + siteNum );
		Debug.message( this, "Delay: " + nDelay );
		Debug.message( this, "Url: " + urlTextField.getText() );
		Debug.message( this, "Method: " + ( methodGetButton.isSelected() ? "GET" : "POST" ) );
		Debug.message( this, "PostData: " + ( methodPostButton.isSelected() ? postPanel.getPostData() : "" ) );
		Debug.message( this, "SearchPattern: " + ( searchPatternCheckbox.isSelected() ? searchPatternPanel.getPatternData() : "" ) );
		Debug.message( this, "EnableCache: " + nEnableCache );
		Debug.message( this, "UseCookies: " + ( useCookiesCheckbox.isSelected() ? "true" : "false" ) );
		Debug.message( this, "SaveCookies: " + ( saveCookiesCheckbox.isSelected() ? "true" : "false" ) );
		Debug.message( this, "TimeLimit: " + nResTimeLimit );
		Debug.message( this, "TestSizeOp: " + testSizeOpCombobox.getSelectedIndex() );
		Debug.message( this, "TestSize: " + nTestSize );
		Debug.message( this, "TestHashCode: " + nTestHashCode );
		Debug.message( this, "LaunchCMD: " + ( launchCMDCheckbox.isSelected() ? launchCMDTextField.getText() : "" ) );
		Debug.message( this, "Notify: " + ( notifyCheckbox.isSelected() ? notifyTextField.getText() : "" ) );
		Debug.message( this, "Sender: " + ( notifyCheckbox.isSelected() ? senderTextField.getText() : "" ) );
		Debug.message( this, "SMTP Host: " + ( notifyCheckbox.isSelected() ? smtpHostTextField.getText() : "" ) );
		Debug.message( this, "LogSummary: " + logSummaryCheckbox.isSelected() );
		Debug.message( this, "LogHeading: " + logHeadCheckbox.isSelected() );
		Debug.message( this, "LogResultBody: " + logBodyCheckbox.isSelected() );
		Debug.message( this, "StopRetrying: " + stopRetryingCheckbox.isSelected() );
		Debug.message( this, "AbortAll: " + abortAllCheckbox.isSelected() );
		Debug.message( this, "RepeatCount: " + nRepeatCount );

		// Argument order must follow the SiteInfo constructor. Launch command, notify address,
		// sender, SMTP host, post data and search pattern become empty strings when their option
		// is off, which is how setValues later recognises those options as off.
		SiteInfo	siteInfo = new SiteInfo(
													siteNum,
													urlTextField.getText(),
													( methodGetButton.isSelected() ? "GET" : "POST" ), nDelay,
													( launchCMDCheckbox.isSelected() ? launchCMDTextField.getText() : "" ),
													( notifyCheckbox.isSelected() ? notifyTextField.getText() : "" ),
													( notifyCheckbox.isSelected() ? senderTextField.getText() : "" ),
													( notifyCheckbox.isSelected() ? smtpHostTextField.getText() : "" ),
													logSummaryCheckbox.isSelected(),
													logHeadCheckbox.isSelected(),
													logBodyCheckbox.isSelected(),
													stopRetryingCheckbox.isSelected(),
													abortAllCheckbox.isSelected(),
													testSizeOpCombobox.getSelectedIndex(), nTestSize, nTestHashCode,
													nEnableCache, useCookiesCheckbox.isSelected(),
													saveCookiesCheckbox.isSelected(),
													nRepeatCount, nResTimeLimit,
													methodPostButton.isSelected() ? postPanel.getPostData() : "",
													searchPatternCheckbox.isSelected() ? searchPatternPanel.getPatternData() : "" );
		// return selected info
		return siteInfo;
	}

	/**
	 * Creates the first tab: URL and method, post data, cookie options, and the delay, repeat and
	 * cache settings. It also creates the cache and cookie checkboxes, which stay null until this
	 * runs, and sets the new-record defaults that setValues may override.
	 */
	private JPanel buildSiteInfoPanel()
	{
		JLabel	urlLabel = new JLabel( resource.getString( "URL.label" ) );
		JLabel	methodLabel = new JLabel( resource.getString( "Method.label" ) );
		JLabel	delayLabel = new JLabel( resource.getString( "SiteDelay.label" ) );
		JLabel	repeatCountLabel = new JLabel( resource.getString( "RepeatCount.label" ) );

		enableCachePassCheckbox = new JCheckBox( resource.getString( "EnableCachePass.label" ) );
		enableCacheFailCheckbox = new JCheckBox( resource.getString( "EnableCacheFail.label" ) );

		useCookiesCheckbox = new JCheckBox( resource.getString( "UseCookies.label" ) );
		saveCookiesCheckbox = new JCheckBox( resource.getString( "SaveCookies.label" ) );

		// add action listener to the Method button
		methodGetButton.addActionListener( new ActionListener() {
			// Choosing GET disables the post-data panel and the POST listener below enables it
			// again. setValues sets the same state directly, because setSelected fires no
			// ActionEvent.
			public void actionPerformed( ActionEvent event )
			{
				postPanel.setEnabled( false );
			}
		} );

		methodPostButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent event )
			{
				postPanel.setEnabled( true );
			}
		} );

		// The group makes GET and POST mutually exclusive, so getSelectedInfo can test either
		// button alone.
		methodGroup.add( methodGetButton );
		methodGroup.add( methodPostButton );

		// delay combobox items
		delayCombobox.addItem( resource.getString( "DelayMSec" ) );
		// The item order fixes the indices getSelectedInfo converts: 0 ms, 1 s, 2 min, 3 h, 4
		// days, 5 weeks. Reordering these items changes the unit conversion.
		delayCombobox.addItem( resource.getString( "DelaySec" ) );
		delayCombobox.addItem( resource.getString( "DelayMin" ) );
		delayCombobox.addItem( resource.getString( "DelayHours" ) );
		delayCombobox.addItem( resource.getString( "DelayDays" ) );
		delayCombobox.addItem( resource.getString( "DelayWeeks" ) );

		// Defaults for a new record. The URL field starts with only the scheme, which
		// validateFields rejects until a host is typed.
		urlTextField.setText( "http://" );
		siteDelayTextField.setText( "0" );
		enableCachePassCheckbox.setSelected( true );
		enableCacheFailCheckbox.setSelected( true );
		useCookiesCheckbox.setSelected( true );
		saveCookiesCheckbox.setSelected( true );
		repeatCountTextField.setText( "0" );
		methodGetButton.setSelected( true );
		postPanel.setEnabled( false );

		// Each bordered group uses GridBagLayout with an empty JPanel in its last column that
		// takes a share of any extra width, keeping the real controls toward the left.
		JPanel	urlPanel = new JPanel( new GridBagLayout() );
		urlPanel.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), resource.getString( "LocationBorder" ) ) );
		urlPanel.add( urlLabel, new GridBagConstraints( 0, 1, 1, 1, 0.1, 0.2, WEST, NONE, padW, 0, 0 ) );
		urlPanel.add( urlTextField, new GridBagConstraints( 1, 1, 2, 1, 0.6, 0.2, WEST, HORZ, padW, 0, 0 ) );
		urlPanel.add( methodLabel, new GridBagConstraints( 0, 2, 1, 1, 0.1, 0.2, WEST, NONE, padW, 0, 0 ) );
		urlPanel.add( methodGetButton, new GridBagConstraints( 1, 2, 1, 1, 0.3, 0.2, CENT, NONE, padNONE, 0, 0 ) );
		urlPanel.add( methodPostButton, new GridBagConstraints( 2, 2, 1, 1, 0.3, 0.2, CENT, NONE, padNONE, 0, 0 ) );
		urlPanel.add( new JPanel(), new GridBagConstraints( 3, 1, 1, 2, 0.1, 0.4, CENT, NONE, padALL, 0, 0 ) );

		JPanel	cookiePanel = new JPanel( new GridBagLayout() );
		cookiePanel.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), resource.getString( "CookieBorder" ) ) );
		cookiePanel.add( useCookiesCheckbox, new GridBagConstraints( 0, 1, 1, 1, 0.7, 0.2, WEST, NONE, padW, 0, 0 ) );
		cookiePanel.add( saveCookiesCheckbox, new GridBagConstraints( 0, 2, 1, 1, 0.7, 0.2, WEST, NONE, padW, 0, 0 ) );
		cookiePanel.add( new JPanel(), new GridBagConstraints( 1, 1, 1, 2, 0.3, 0.4, CENT, NONE, padALL, 0, 0 ) );

		JPanel	otherPanel = new JPanel( new GridBagLayout() );
		otherPanel.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), resource.getString( "OtherBorder" ) ) );
		otherPanel.add( delayLabel, new GridBagConstraints( 0, 1, 1, 1, 0.1, 0.1, WEST, NONE, padW, 0, 0 ) );
		otherPanel.add( siteDelayTextField, new GridBagConstraints( 1, 1, 1, 1, 0.2, 0.1, WEST, HORZ, padEW, 0, 0 ) );
		otherPanel.add( delayCombobox, new GridBagConstraints( 2, 1, 1, 1, 0.4, 0.1, WEST, HORZ, padNONE, 0, 0 ) );
		otherPanel.add( repeatCountLabel, new GridBagConstraints( 0, 2, 1, 1, 0.1, 0.1, WEST, NONE, padW, 0, 0 ) );
		otherPanel.add( repeatCountTextField, new GridBagConstraints( 1, 2, 2, 1, 0.6, 0.1, WEST, HORZ, padW, 0, 0 ) );
		otherPanel.add( enableCachePassCheckbox, new GridBagConstraints( 0, 3, 3, 1, 0.7, 0.1, WEST, NONE, padW, 0, 0 ) );
		otherPanel.add( enableCacheFailCheckbox, new GridBagConstraints( 0, 4, 3, 1, 0.7, 0.1, WEST, NONE, padW, 0, 0 ) );
		otherPanel.add( new JPanel(), new GridBagConstraints( 3, 1, 1, 4, 0.1, 0.5, CENT, NONE, padALL, 0, 0 ) );

		// Stacks the four groups vertically; the y weights 0.5, 0.3, 0.5 and 0.6 divide any extra
		// height among them.
		JPanel	tabPanel = new JPanel( new GridBagLayout() );
		tabPanel.add( urlPanel, new GridBagConstraints( 0, 0, 1, 1, 1., 0.5, WEST, BOTH, padTINY, 0, 0 ) );
		tabPanel.add( postPanel, new GridBagConstraints( 0, 1, 1, 1, 1., 0.3, WEST, BOTH, padTINY, 0, 0 ) );
		tabPanel.add( cookiePanel, new GridBagConstraints( 0, 2, 1, 1, 1., 0.5, WEST, BOTH, padTINY, 0, 0 ) );
		tabPanel.add( otherPanel, new GridBagConstraints( 0, 3, 1, 1, 1., 0.6, WEST, BOTH, padTINY, 0, 0 ) );

		return tabPanel;
	}

	/**
	 * Creates the second tab with the checks that make a site count as failed, including the
	 * slow-response, size, hash code and search-pattern checkboxes. Each checkbox's listener only
	 * enables or disables its inputs. All inputs start disabled with the text 0, so validateFields
	 * and getSelectedInfo can still parse them.
	 */
	private JPanel buildFailConditionsPanel()
	{
		// Kept local to this method. Every click selects it again and shows an error, so "no
		// response" always stays ticked.
		final JCheckBox	noRespFailCheckbox = new JCheckBox( resource.getString( "NoResponse.label" ) );
		noRespFailCheckbox.setSelected( true );

		noRespFailCheckbox.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent event )
			{
				noRespFailCheckbox.setSelected( true );
				JOptionPane.showMessageDialog( AppFrame.getInstance(), resource.getString( "SiteRecordDialog.must_select" ), resource.getString( "SiteRecordDialog.op_error_title" ), JOptionPane.ERROR_MESSAGE );
			}
		} );

		// The index order must match the switch in getSelectedInfo: 0 ms, 1 s, 2 min.
		slowRespCombobox.addItem( resource.getString( "DelayMSec" ) );
		slowRespCombobox.addItem( resource.getString( "DelaySec" ) );
		slowRespCombobox.addItem( resource.getString( "DelayMin" ) );

		// The index order fixes the operator codes: 0 less than, 1 greater than, 2 equals, 3 not
		// equals. The Test switch and SitesModel.TEST_SIZE_OP both use these codes.
		testSizeOpCombobox.addItem( resource.getString( "LessThan" ) );
		testSizeOpCombobox.addItem( resource.getString( "GreaterThan" ) );
		testSizeOpCombobox.addItem( resource.getString( "EqualsTo" ) );
		testSizeOpCombobox.addItem( resource.getString( "NotEqualsTo" ) );

		slowRespFailCheckbox = new JCheckBox( resource.getString( "SlowResponse.label" ) );
		slowRespFailCheckbox.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent event )
			{
				// The listeners only toggle whether inputs are enabled; getSelectedInfo reads the
				// checkbox itself to decide whether the value counts.
				if( ( (JCheckBox)event.getSource() ).isSelected() )
				{
					resTimeLimitTextField.setEnabled( true );
					slowRespCombobox.setEnabled( true );
				}
				else
				{
					resTimeLimitTextField.setEnabled( false );
					slowRespCombobox.setEnabled( false );
				}
			}
		} );

		testSizeCheckbox = new JCheckBox( resource.getString( "TestSize.label" ) );
		testSizeCheckbox.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent event )
			{
				if( ( (JCheckBox)event.getSource() ).isSelected() )
				{
					testSizeOpCombobox.setEnabled( true );
					testSizeTextField.setEnabled( true );
				}
				else
				{
					testSizeOpCombobox.setEnabled( false );
					testSizeTextField.setEnabled( false );
				}
			}
		} );

		testHashCodeCheckbox = new JCheckBox( resource.getString( "TestHashCode.label" ) );
		testHashCodeCheckbox.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent event )
			{
				if( ( (JCheckBox)event.getSource() ).isSelected() )
				{
					// Shows one tip while the field still holds 0, which the Test button replaces
					// with the response's hash code, and a different tip when a code has already
					// been entered.
					if( testHashCodeTextField.getText().trim().equalsIgnoreCase( "0" ) )
						JOptionPane.showMessageDialog( AppFrame.getInstance(), resource.getString( "SiteRecordDialog.hash_code_tip1" ), resource.getString( "SiteRecordDialog.hash_code_title" ), JOptionPane.INFORMATION_MESSAGE );
					else
						JOptionPane.showMessageDialog( AppFrame.getInstance(), resource.getString( "SiteRecordDialog.hash_code_tip2" ), resource.getString( "SiteRecordDialog.hash_code_title" ), JOptionPane.INFORMATION_MESSAGE );

					testHashCodeTextField.setEnabled( true );
				}
				else
				{
					testHashCodeTextField.setEnabled( false );
				}
			}
		} );

		searchPatternCheckbox = new JCheckBox( resource.getString( "SearchPattern.label" ) );
		searchPatternCheckbox.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent event )
			{
				if( ( (JCheckBox)event.getSource() ).isSelected() )
					searchPatternPanel.setEnabled( true );
				else
					searchPatternPanel.setEnabled( false );
			}
		} );

		// The 0 defaults parse cleanly in validateFields, which parses these fields whether or not
		// their option is on. A negative number typed here therefore fails validation even while
		// its checkbox is clear.
		resTimeLimitTextField.setText( "0" );
		testSizeTextField.setText( "0" );
		testHashCodeTextField.setText( "0" );

		resTimeLimitTextField.setEnabled( false );
		slowRespCombobox.setEnabled( false );
		testSizeOpCombobox.setEnabled( false );
		testSizeTextField.setEnabled( false );
		testHashCodeTextField.setEnabled( false );
		searchPatternPanel.setEnabled( false );

		// Rows run from 0 to 7, with empty panels above, below and in column 3 acting as spacers.
		JPanel	failOnPanel = new JPanel( new GridBagLayout() );
		failOnPanel.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), resource.getString( "FailOnBorder" ) ) );
		// first row
		failOnPanel.add( new JPanel(), new GridBagConstraints( 0, 0, 4, 1, 1.0, 0.1, CENT, NONE, padALL, 0, 0 ) );
		// second row
		failOnPanel.add( noRespFailCheckbox, new GridBagConstraints( 0, 1, 3, 1, 1.0, 0.1, WEST, NONE, padNONE, 0, 0 ) );
		// third row
		failOnPanel.add( slowRespFailCheckbox, new GridBagConstraints( 0, 2, 1, 1, 0.1, 0.1, WEST, NONE, padNONE, 0, 0 ) );
		failOnPanel.add( resTimeLimitTextField, new GridBagConstraints( 1, 2, 1, 1, 0.2, 0.1, WEST, HORZ, padW, 0, 0 ) );
		failOnPanel.add( slowRespCombobox, new GridBagConstraints( 2, 2, 1, 1, 0.3, 0.1, WEST, HORZ, padW, 0, 0 ) );
		// fourth row
		failOnPanel.add( testSizeCheckbox, new GridBagConstraints( 0, 3, 1, 1, 0.2, 0.1, WEST, NONE, padNONE, 0, 0 ) );
		failOnPanel.add( testSizeOpCombobox, new GridBagConstraints( 1, 3, 1, 1, 0.2, 0.1, WEST, HORZ, padNONE, 0, 0 ) );
		failOnPanel.add( testSizeTextField, new GridBagConstraints( 2, 3, 1, 1, 0.2, 0.1, WEST, HORZ, padNONE, 0, 0 ) );
		// fifth row
		failOnPanel.add( testHashCodeCheckbox, new GridBagConstraints( 0, 4, 1, 1, 0.3, 0.1, WEST, NONE, padNONE, 0, 0 ) );
		failOnPanel.add( testHashCodeTextField, new GridBagConstraints( 1, 4, 2, 1, 0.3, 0.1, WEST, HORZ, padNONE, 0, 0 ) );
		// sixth row
		failOnPanel.add( searchPatternCheckbox, new GridBagConstraints( 0, 5, 3, 1, 0.6, 0.1, WEST, NONE, padNONE, 0, 0 ) );
		// seventh row
		failOnPanel.add( searchPatternPanel, new GridBagConstraints( 0, 6, 3, 1, 0.6, 0.1, WEST, BOTH, padNONE, 0, 0 ) );
		// right filler column
		failOnPanel.add( new JPanel(), new GridBagConstraints( 3, 1, 1, 6, 0.1, 0.8, CENT, NONE, padALL, 0, 0 ) );
		// last row
		failOnPanel.add( new JPanel(), new GridBagConstraints( 0, 7, 4, 1, 1.0, 0.1, CENT, NONE, padALL, 0, 0 ) );

		JPanel	tabPanel = new JPanel( new GridBagLayout() );
		tabPanel.add( failOnPanel, new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0, WEST, BOTH, padNONE, 0, 0 ) );

		return tabPanel;
	}

	/**
	 * Creates the third tab: what to do when a check fails (send mail, launch a command) plus the
	 * logging, stop-retrying and abort-all flags. The notify checkbox toggles all three mail
	 * fields together, matching validateFields, which requires all three whenever it is ticked.
	 */
	private JPanel buildFailActionPanel()
	{
		JLabel senderLabel = new JLabel( resource.getString( "Sender.label" ) );
		JLabel smtpHostLabel = new JLabel( resource.getString( "SmtpHost.label" ) );

		launchCMDCheckbox = new JCheckBox( resource.getString( "LaunchCMD.label" ) );
		launchCMDCheckbox.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent event )
			{
				if( ( (JCheckBox)event.getSource() ).isSelected() )
					launchCMDTextField.setEnabled( true );
				else
					launchCMDTextField.setEnabled( false );
			}
		} );

		notifyCheckbox = new JCheckBox( resource.getString( "Notify.label" ) );
		notifyCheckbox.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent event )
			{
				if( ( (JCheckBox)event.getSource() ).isSelected() )
				{
					notifyTextField.setEnabled( true );
					senderTextField.setEnabled( true );
					smtpHostTextField.setEnabled( true );
				}
				else
				{
					notifyTextField.setEnabled( false );
					senderTextField.setEnabled( false );
					smtpHostTextField.setEnabled( false );
				}
			}
		} );

		logSummaryCheckbox = new JCheckBox( resource.getString( "LogSummary.label" ) );
		logHeadCheckbox = new JCheckBox( resource.getString( "LogHead.label" ) );
		logBodyCheckbox = new JCheckBox( resource.getString( "LogBody.label" ) );
		stopRetryingCheckbox = new JCheckBox( resource.getString( "StopRetrying.label" ) );
		abortAllCheckbox = new JCheckBox( resource.getString( "AbortAll.label" ) );

		// Logging is on by default for a new record, while stop-retrying and abort-all start
		// cleared.
		logSummaryCheckbox.setSelected( true );
		logHeadCheckbox.setSelected( true );
		logBodyCheckbox.setSelected( true );

		// The mail fields start filled with placeholders and disabled; setValues replaces them
		// only when a stored notify address exists.
		notifyTextField.setText( DEFAULT_ADDRESS );
		senderTextField.setText( DEFAULT_ADDRESS );
		smtpHostTextField.setText( DEFAULT_HOST );

		notifyTextField.setEnabled( false );
		senderTextField.setEnabled( false );
		smtpHostTextField.setEnabled( false );
		launchCMDTextField.setEnabled( false );

		JPanel	onFailActionPanel = new JPanel( new GridBagLayout() );
		onFailActionPanel.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), resource.getString( "ActionBorder" ) ) );
		// first row - nothing
		onFailActionPanel.add( new JPanel(), new GridBagConstraints( 0, 0, 6, 1, 1.0, 0.1, CENT, NONE, padALL, 0, 0 ) );
		// second row - Notify checkbox
		onFailActionPanel.add( notifyCheckbox, new GridBagConstraints( 0, 1, 1, 1, 0.1, 0.1, WEST, NONE, padNONE, 0, 0 ) );
		onFailActionPanel.add( notifyTextField, new GridBagConstraints( 1, 1, 4, 1, 0.8, 0.1, WEST, HORZ, padNONE, 0, 0 ) );
		// third row - Sender address
		onFailActionPanel.add( senderLabel, new GridBagConstraints( 1, 2, 1, 1, 0.2, 0.1, WEST, NONE, padNONE, 0, 0 ) );
		onFailActionPanel.add( senderTextField, new GridBagConstraints( 2, 2, 1, 1, 0.6, 0.1, WEST, HORZ, padNONE, 0, 0 ) );
		// fourth row - SMTP host
		onFailActionPanel.add( smtpHostLabel, new GridBagConstraints( 1, 3, 1, 1, 0.2, 0.1, WEST, NONE, padNONE, 0, 0 ) );
		onFailActionPanel.add( smtpHostTextField, new GridBagConstraints( 2, 3, 1, 1, 0.6, 0.1, WEST, HORZ, padNONE, 0, 0 ) );
		// fifth row - Launch CMD checkbox
		onFailActionPanel.add( launchCMDCheckbox, new GridBagConstraints( 0, 4, 1, 1, 0.1, 0.1, WEST, NONE, padNONE, 0, 0 ) );
		onFailActionPanel.add( launchCMDTextField, new GridBagConstraints( 1, 4, 4, 1, 0.8, 0.1, WEST, HORZ, padNONE, 0, 0 ) );

		// Rows 5 to 9 hold the flags, each spanning three columns; the filler in column 5 spans
		// rows 1 to 9.
		onFailActionPanel.add( logSummaryCheckbox, new GridBagConstraints( 0, 5, 3, 1, 0.8, 0.1, WEST, NONE, padNONE, 0, 0 ) );
		onFailActionPanel.add( logHeadCheckbox, new GridBagConstraints( 0, 6, 3, 1, 0.8, 0.1, WEST, NONE, padNONE, 0, 0 ) );
		onFailActionPanel.add( logBodyCheckbox, new GridBagConstraints( 0, 7, 3, 1, 0.8, 0.1, WEST, NONE, padNONE, 0, 0 ) );
		onFailActionPanel.add( stopRetryingCheckbox, new GridBagConstraints( 0, 8, 3, 1, 0.8, 0.1, WEST, NONE, padNONE, 0, 0 ) );
		onFailActionPanel.add( abortAllCheckbox, new GridBagConstraints( 0, 9, 3, 1, 0.8, 0.1, WEST, NONE, padNONE, 0, 0 ) );

		// right filler column
		onFailActionPanel.add( new JPanel(), new GridBagConstraints( 5, 1, 1, 9, 0.1, 0.8, CENT, NONE, padALL, 0, 0 ) );
		// last row
		onFailActionPanel.add( new JPanel(), new GridBagConstraints( 0, 10, 6, 1, 1.0, 0.1, CENT, NONE, padALL, 0, 0 ) );

		JPanel	bodyPanel = new JPanel( new GridBagLayout() );
		bodyPanel.add( onFailActionPanel, new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0, WEST, BOTH, padNONE, 0, 0 ) );

		return bodyPanel;
	}

	/**
	 * Builds the three tabs in order, then the button row, and lays both into the content pane.
	 * The build methods create most of the checkboxes, so this must run before setValues or
	 * getSelectedInfo touch them.
	 */
	private void initGUI()
	{
		setTitle( resource.getString( "SiteRecordDialog.title" ) );

		addWindowListener( new SiteRecordDialogWindowAdapter( this ) );

		tabArea.addTab( resource.getString( "SiteTab.label" ), null, buildSiteInfoPanel(), resource.getString( "SiteTab.tooltip" ) );
		tabArea.addTab( resource.getString( "ConditionsTab.label" ), null, buildFailConditionsPanel(), resource.getString( "ConditionsTab.tooltip" ) );
		tabArea.addTab( resource.getString( "ActionTab.label" ), null, buildFailActionPanel(), resource.getString( "ActionTab.tooltip" ) );

		testButton.setText( resource.getString( "SiteRecordDialog.test_url_button" ) );
		testButton.setToolTipText( resource.getString( "SiteRecordDialog.test_url_tooltip" ) );
		testButton.setPreferredSize( new Dimension( 120, 27 ) );
		testButton.addActionListener( new TestButtonActionListener() );

		okButton.setText( resource.getString( "SiteRecordDialog.ok_button" ) );
		okButton.setToolTipText( resource.getString( "SiteRecordDialog.ok_tooltip" ) );
		okButton.setPreferredSize( new Dimension( 80, 27 ) );
		okButton.addActionListener( new OkButtonActionListener() );

		cancelButton.setText( resource.getString( "SiteRecordDialog.cancel_button" ) );
		cancelButton.setToolTipText( resource.getString( "SiteRecordDialog.cancel_tooltip" ) );
		cancelButton.setPreferredSize( new Dimension( 80, 27 ) );
		cancelButton.addActionListener( new CancelButtonActionListener() );

		helpButton.setText( resource.getString( "SiteRecordDialog.help_button" ) );
		helpButton.setToolTipText( resource.getString( "SiteRecordDialog.help_tooltip" ) );
		helpButton.setPreferredSize( new Dimension( 80, 27 ) );
		helpButton.addActionListener( new HelpButtonActionListener() );

		// A centred row with 15-pixel gaps between buttons and 5 pixels above and below.
		JPanel	buttonPanel = new JPanel( new FlowLayout( FlowLayout.CENTER, 15, 5 ) );
		buttonPanel.add( testButton );
		buttonPanel.add( okButton );
		buttonPanel.add( cancelButton );
		buttonPanel.add( helpButton );

		getContentPane().setLayout( new BorderLayout() );
		getContentPane().add( tabArea, BorderLayout.CENTER );
		getContentPane().add( buttonPanel, BorderLayout.SOUTH );
	}

	/**
	 * Validates the fields, builds a SiteInfo, runs one check through SiteCheckEngine, then
	 * applies the time, size, hash code and search-pattern rules to the result before showing its
	 * text. Each later rule runs only while the result still counts as a success, so the note
	 * names the first rule that failed. Pressing Test also sets bValidInfo, so a later
	 * getSelectedInfo call reflects this validation.
	 */
	private class TestButtonActionListener implements ActionListener
	{
		public void actionPerformed( ActionEvent event )
		{
			// This local shadows the dialog's own resource field: the messages below come from the
			// application bundle, while the result dialog's strings use
			// SiteRecordDialog.this.resource.
			Resource	resource = Application.getResource();

			// validate all fields
			bValidInfo = validateFields();
			if( bValidInfo == true )
			{
				// get the entered values
				SiteInfo	siteInfo = getSelectedInfo();

				try
				{
					// check this site
					SiteCheckEngine	siteCheckEngine = new SiteCheckEngine();
					// After the check, a hash field still reading 0 is filled with this response's
					// hash code, ready for OK to store. siteInfo was built before that change, so
					// this run makes no hash comparison.
					SiteCheckResultsInfo	resultsInfo = siteCheckEngine.checkSite( siteInfo, null );

					// check the response with the test criteria
					if( testHashCodeTextField.getText().trim().equalsIgnoreCase( "0" ) )
					{
						// set this as default hash code
						testHashCodeTextField.setText( Integer.toString( resultsInfo.getHashCode() ) );
					}

					// A response time of -1 counts as no response. Otherwise a positive limit,
					// already in milliseconds, fails any slower response; for example, a limit of
					// 2000 fails a time of 2500.
					if( resultsInfo.getResponseTime() == -1 )
					{
						resultsInfo.setSuccess( false );
					}
					else if( siteInfo.getResTimeLimit() > 0 && resultsInfo.getResponseTime() > siteInfo.getResTimeLimit() )
					{
						resultsInfo.setSuccess( false );
						resultsInfo.setNote( resource.getString( "Message.time_exceeded" ) );
					}

					// The chosen operator describes the failing case: with operator 0 and size
					// 100, a 50-byte response fails and a 150-byte one passes. A size of -1 means
					// the test is off. Operator 3, and any index above 2, falls to the default
					// branch.
					if( resultsInfo.getSuccess() && siteInfo.getTestSize() >= 0 )
					{
						switch( siteInfo.getTestSizeOp() )
						{
							case 0:	// less than option
								if( resultsInfo.getResponseDataLen() < siteInfo.getTestSize() )
									resultsInfo.setSuccess( false );
								break;
							case 1:	// greater than option
								if( resultsInfo.getResponseDataLen() > siteInfo.getTestSize() )
									resultsInfo.setSuccess( false );
								break;
							case 2:	// equals to option
								if( resultsInfo.getResponseDataLen() == siteInfo.getTestSize() )
									resultsInfo.setSuccess( false );
								break;
							default:	// not equals to option
								if( resultsInfo.getResponseDataLen() != siteInfo.getTestSize() )
									resultsInfo.setSuccess( false );
								break;
						}

						// The note gives the actual length, then the operator text from
						// SitesModel.TEST_SIZE_OP at the same index, then the expected size.
						if( resultsInfo.getSuccess() == false )
							resultsInfo.setNote( resource.getString( "Message.response_size" ) + resultsInfo.getResponseDataLen() + " " + resource.getString( "Message.is" ) + SitesModel.TEST_SIZE_OP[siteInfo.getTestSizeOp()] + siteInfo.getTestSize() );
					}

					// A non-zero stored hash code must equal the response's hash code exactly.
					if( resultsInfo.getSuccess() && siteInfo.getTestHashCode() != 0 && resultsInfo.getHashCode() != siteInfo.getTestHashCode() )
					{
						resultsInfo.setSuccess( false );
						resultsInfo.setNote( resource.getString( "Message.hashcode" ) + resultsInfo.getHashCode() + "  " + resource.getString( "Message.expected" ) + siteInfo.getTestHashCode() );
					}

					// Operation going on here:
					//	1-  We take the name+value pairs from the search pattens portion of site info
					//	2-  Find matches in the response data from the results info
					String	searchPattern = siteInfo.getSearchPattern();
					// The search pattern is URL-encoded name=value pairs joined by '&', and each
					// loop pass cuts one pair off the front. For "A=abc&B=d", '=' is at 1 and '&'
					// at 5, so the name is "A" and the value "abc"; the pattern then becomes
					// "B=d", which has no '&' and is therefore the last pair. Decoding happens
					// after splitting, so an '&' or '=' inside a value must stay encoded.
					if( resultsInfo.getSuccess() && resultsInfo.getResponseData() != null && searchPattern != null && searchPattern.length() > 0 )
					{
						boolean	lastFlag = false;
						int		pairCount = 0;
						int		nameEndIndex = 0;
						int		valueEndIndex = 0;
						String	name = null;
						String	value = null;
						// The response bytes are turned into text with the platform default
						// charset before searching.
						String	responseData = new String( resultsInfo.getResponseData() );

						while( searchPattern.length() > 0 && lastFlag == false )
						{
							try
							{
								// first we search for the '=' sign to locate the field name
								nameEndIndex = searchPattern.indexOf( "=" );

								// then we search for the '&' and set the length of our
								// string up to that '&' sign - this tells us where our
								// current value ends and where next name begins
								valueEndIndex = searchPattern.indexOf( "&" );

								// if no '&' is found, then that means last name-value pair is being processed
								if( valueEndIndex == -1 )
								{
									valueEndIndex = searchPattern.length();
									lastFlag = true;
								}

								// get the name and value
								name = URLDecoder.decode( searchPattern.substring( 0, nameEndIndex ), UTF8 );
								value = URLDecoder.decode( searchPattern.substring( nameEndIndex + 1, valueEndIndex ), UTF8 );

								// find match
								if( name.equals( SitesModel.SEARCH_OP[0] ) ) // HAS
								{
									// A name equal to SitesModel.SEARCH_OP[0] fails the check when
									// the value occurs in the response; any other name fails it
									// when the value is absent. The first failing pair sets the
									// note and ends the loop.
									if( responseData.indexOf( value ) >= 0 )
									{
										resultsInfo.setSuccess( false );
										resultsInfo.setNote( resource.getString( "Message.HAS" ) + value );
										lastFlag = true;
									}
								}
								else // HAS_NO
								{
									if( responseData.indexOf( value ) == -1 )
									{
										resultsInfo.setSuccess( false );
										resultsInfo.setNote( resource.getString( "Message.HAS_NO" ) + value );
										lastFlag = true;
									}
								}
							}
							catch( Exception exc )
							{
								// A pair that cannot be split or decoded, for example when no '='
								// remains so substring throws, ends the scan and leaves the
								// success flag as it was.
								exc.printStackTrace();
								lastFlag = true;
							}

							// replace the pattern with trimmed down string
							if( lastFlag == false )
							{
								// Skips past the '&' so the next pass starts at the following
								// name.
								searchPattern = searchPattern.substring( valueEndIndex + 1, searchPattern.length() );
								pairCount++;
							}
						} // end while pattern is non-empty
					} // end if searchPattern is not null

					// The result's text form is handed to a TextDialog titled with the dialog's
					// own strings.
					TextDialog	dlg = new TextDialog(
													AppFrame.getInstance(),
													SiteRecordDialog.this.resource.getString( "TestURL.title" ),
													SiteRecordDialog.this.resource.getString( "TestURL.done" ),
													true, resultsInfo.toString() );
				}
				catch( Exception exc )
				{
					exc.printStackTrace();
				}
			}

			// Requests a garbage collection after every press, whether or not validation passed.
			System.gc();
		}
	}

	/**
	 * Closes the dialog only when validation passes, which leaves bValidInfo true for
	 * getSelectedInfo. On failure validateFields has already shown the error, and the dialog stays
	 * open.
	 */
	private class OkButtonActionListener implements ActionListener
	{
		public void actionPerformed( ActionEvent event )
		{
			bValidInfo = validateFields();
			if( bValidInfo == true )
			{
				closeDialog();
			}
		}
	}

	/**
	 * Clears bValidInfo before closing, so getSelectedInfo returns null even if an earlier Test
	 * press had validated.
	 */
	private class CancelButtonActionListener implements ActionListener
	{
		public void actionPerformed( ActionEvent event )
		{
			// cancel, hence not valid responses
			bValidInfo = false;
			closeDialog();
		}
	}

	private class HelpButtonActionListener implements ActionListener
	{
		public void actionPerformed( ActionEvent event )
		{
			Resource	resource = Application.getResource();
			// The help page is read from docs/sites_info.html under the process working directory,
			// given as a file URL.
			String		strHelpFile = "file:///" + System.getProperty( "user.dir" ) + "/docs/sites_info.html";

			HtmlDialog	htmlDlg = new HtmlDialog(
														AppFrame.getInstance(),
														resource.getString( "SubjectHelpDialog.title" ),
														resource.getString( "SubjectHelpDialog.ok_button" ),
														true, strHelpFile );
		}
	}

	/**
	 * Hides and then releases the window. For a modal dialog, hiding returns control to the code
	 * that showed it, which can then call getSelectedInfo because the controls keep their values.
	 */
	final void closeDialog()
	{
		setVisible( false );
		dispose();
	}

	/**
	 * Runs the checks in a fixed order and keeps only the last failing message, so when several
	 * checks fail the user sees the last one. A malformed URL or any number that cannot be parsed
	 * throws, and the exception text is reported instead. Returns true only when no message was
	 * set, and never changes the controls.
	 */
	private boolean validateFields()
	{
		boolean result = false;

		try
		{
			// URL
			URL	siteUrl = null;
			// Holds the error to show; each later failing check overwrites it.
			String msg = null;

			// new site url
			siteUrl = new URL( urlTextField.getText() );

			// others
			long	nDelay = 0;
			int	nTestSize = 0;
			int	nTestHashCode = 0;
			int nRepeatCount = 0;
			int nResTimeLimit = 0;

			// Numbers are parsed even for options that are off, so their text must still be valid.
			// Text is parsed untrimmed, and the hash code is parsed but not range-checked, so any
			// int passes.
			if( siteDelayTextField.getText().trim().length() > 0 )
				nDelay = Long.parseLong( siteDelayTextField.getText() );
			if( testSizeTextField.getText().trim().length() > 0 )
				nTestSize = Integer.parseInt( testSizeTextField.getText() );
			if( testHashCodeTextField.getText().trim().length() > 0 )
				nTestHashCode = Integer.parseInt( testHashCodeTextField.getText() );
			if( resTimeLimitTextField.getText().trim().length() > 0 )
				nResTimeLimit = Integer.parseInt( resTimeLimitTextField.getText() );
			if( repeatCountTextField.getText().trim().length() > 0 )
				nRepeatCount = Integer.parseInt( repeatCountTextField.getText() );

			// check for valid site
			String site = siteUrl.getHost();
			// A URL that parses but has an empty host gets the invalid-URL message.
			if( site == null || site.length() == 0 )
				msg = resource.getString( "SiteRecordDialog.invalid_url_error" );

			// now check for numeric values
			if( nDelay < 0 || nTestSize < 0 || nResTimeLimit < 0 || nRepeatCount < 0 )
				msg = resource.getString( "SiteRecordDialog.numeric_error" );

			// if testSize option is selected, then make sure test size is non-zero
			if( testSizeCheckbox.isSelected() == true && nTestSize == 0 && testSizeOpCombobox.getSelectedIndex() == 0 )
				msg = resource.getString( "SiteRecordDialog.test_zero_error" );

			// if the LaunchCMD checkbox is enabled, we need to check if a command has been 
			// entered in the text field, and if so, that the file it refers to exists
			if( launchCMDCheckbox.isSelected() == true )
			{
				// An empty command is reported before any file check.
				if( launchCMDTextField.getText().length() == 0 )
				{
					msg = resource.getString( "SiteRecordDialog.launchCMD_blank_error" );
				}
				else
				{
					// Only the first whitespace-separated token is checked, as a program file path
					// that is relative to the working directory unless absolute; arguments after
					// it are not checked.
					StringTokenizer	tok = new StringTokenizer( launchCMDTextField.getText() );
					if( tok.hasMoreTokens() )
					{
						// check whether the program file exists
						String cmd = tok.nextToken();
						File fProgram = new File( cmd );
						if( fProgram.exists() == false )
							msg = resource.getString( "SiteRecordDialog.launchCMD_nofile_error" ) + " " + cmd;
						fProgram = null;
					}
					tok = null;
					System.gc();
				}
			}

			// if the notify address is not entered when the checkbox is enabled
			if( notifyCheckbox.isSelected() == true && ( notifyTextField.getText().length() == 0 || senderTextField.getText().length() == 0 || smtpHostTextField.getText().length() == 0 ) )
				msg = resource.getString( "SiteRecordDialog.notify_blank_error" );

			// final check on msg
			if( msg != null )
			{
				JOptionPane.showMessageDialog( AppFrame.getInstance(), msg, resource.getString( "SiteRecordDialog.invalid_field_title" ), JOptionPane.ERROR_MESSAGE );
			}
			else
				result = true;
		}
		catch( Exception exc )
		{
			// Reached when new URL or a number parse throws; the exception text is shown and the
			// result stays false.
			JOptionPane.showMessageDialog( AppFrame.getInstance(), exc.toString(), resource.getString( "SiteRecordDialog.invalid_field_title" ), JOptionPane.ERROR_MESSAGE );
		}

		return result;
	}

	/**
	 * Bundle for the dialog's own labels and messages, loaded in the constructor.
	 */
	private Resource resource = null;
	/**
	 * The record number copied into every SiteInfo this dialog builds; it is -1 only until the
	 * constructor assigns it.
	 */
	private int		siteNum = -1;

	// return status
	boolean bValidInfo = false;

	// main tab for storing all information
	private JTabbedPane	tabArea = new JTabbedPane();

	// First Tab: controls and their containers
	private JTextField	urlTextField = new JTextField();
	private ButtonGroup methodGroup = new ButtonGroup();
	private JRadioButton methodGetButton = new JRadioButton( "Get" );
	private JRadioButton methodPostButton = new JRadioButton( "Post" );
	/**
	 * Unit selectors: delayCombobox gets six entries and slowRespCombobox three, and
	 * getSelectedInfo decodes each index.
	 */
	private JComboBox	delayCombobox = new JComboBox();
	private JComboBox slowRespCombobox = new JComboBox();
	private JTextField	siteDelayTextField = new JTextField();
	private JTextField	launchCMDTextField = new JTextField();
	private JTextField	notifyTextField = new JTextField();
	private JTextField	senderTextField = new JTextField();
	private JTextField	smtpHostTextField = new JTextField();
	private JTextField	testSizeTextField = new JTextField();
	private JTextField	testHashCodeTextField = new JTextField();
	private JComboBox	testSizeOpCombobox = new JComboBox();
	private JTextField	repeatCountTextField = new JTextField();
	private JTextField	resTimeLimitTextField = new JTextField();

	// custom panels
	PostDataPanel postPanel = new PostDataPanel();
	/**
	 * These panels own the text form of post data and search patterns; this dialog only passes
	 * strings to and from them and toggles whether they are enabled.
	 */
	SearchPatternPanel searchPatternPanel = new SearchPatternPanel();

	// General Options
	private JCheckBox enableCachePassCheckbox = null;
	/**
	 * These checkboxes stay null until the build methods called from initGUI create them.
	 */
	private JCheckBox enableCacheFailCheckbox = null;
	private JCheckBox useCookiesCheckbox = null;
	private JCheckBox saveCookiesCheckbox = null;
	private JCheckBox logSummaryCheckbox = null;
	private JCheckBox logHeadCheckbox = null;
	private JCheckBox logBodyCheckbox = null;
	private JCheckBox slowRespFailCheckbox = null;
	private JCheckBox launchCMDCheckbox = null;
	private JCheckBox notifyCheckbox = null;
	private JCheckBox testSizeCheckbox = null;
	private JCheckBox testHashCodeCheckbox = null;
	private JCheckBox searchPatternCheckbox = null;
	private JCheckBox stopRetryingCheckbox = null;
	private JCheckBox abortAllCheckbox = null;
	
	// Buttons
	private JButton testButton = new JButton();
	private JButton okButton = new JButton();
	private JButton cancelButton = new JButton();
	private JButton helpButton = new JButton();
}
