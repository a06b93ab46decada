/*
 * Builds the project monitoring screen: a Swing panel with an actions section, a status section
 * and an info section laid out with GridBagLayout, plus a project menu and toolbar that the frame
 * can attach. One set of six command objects drives the panel buttons, the menu items and the
 * toolbar buttons, so enabling or disabling a command changes every control built from it. Callers
 * report monitoring progress through updateState, updateCurrentSite and updateNextSite.
 * resetInformation re-reads the current project's model and recomputes which commands are enabled.
 * The start, pause and stop commands reach the sites checker through the owning module.
 */
package com.eg.app.project;

import com.eg.app.AppInfo;
import com.eg.app.ProjectInfoDialog;
import com.eg.app.SiteInfo;
import com.eg.app.SitesCheckListener;
import com.eg.app.SitesModel;
import com.eg.app.SitesProject;
import com.eg.app.configure.ConfigureModule;
import com.eg.app.results.ResultsModule;
import com.eg.main.AppFrame;
import com.eg.main.Application;
import com.eg.main.CommandAdapter;
import com.eg.main.Module;
import com.eg.main.reg.RegManager;
import com.eg.swing.JButtonNoFocus;
import com.eg.utils.Resource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

/**
*
* This is the monitoring screen as it appears
*
**/

public class StatusPanel extends JPanel {
  /**
   * Set once in the constructor. Start, pause and stop reach the sites checker through this field
   * as owner.parent.
   */
  private ProjectModule parent = null;
  private final Resource resource = new Resource("resources.project");
  /**
   * Field initialisers run before the constructor body, so all six commands exist when initGUI
   * calls initActions to give them names, keys and icons. Each command keeps this panel as its
   * owner.
   */
  private ConfigureAction configureAction = new ConfigureAction(this);
  private StartAction startAction = new StartAction(this);
  private PauseAction pauseAction = new PauseAction(this);
  private StopAction stopAction = new StopAction(this);
  private AnalyzeAction analyzeAction = new AnalyzeAction(this);
  private ProjInfoAction projInfoAction = new ProjInfoAction(this);

  /**
   * These hold only the large buttons in the actions section. initToolbar builds its own local
   * buttons, some with the same names, which hide these fields inside that method.
   */
  private JButton configureButton = null;
  private JButton startButton = null;
  private JButton pauseButton = null;
  private JButton stopButton = null;
  private JButton resultsButton = null;

  private JLabel statusState = null;
  private JLabel statusVerbose = null;
  private JLabel statusCurrentSite = null;
  private JLabel statusAveResTime = null;
  private JLabel infoProjectName = null;
  private JTextArea infoProjectDesc = null;
  private JLabel infoNumSites = null;
  private JLabel infoRowDelay = null;
  private JLabel infoSetDelay = null;
  private JLabel infoLoopCount = null;

  private JMenu projectMenu;
  private JToolBar projectToolbar;

  /**
   * Shared paddings for the GridBagConstraints below: no gap, 5 pixels on every side, or 5 pixels
   * left and right only.
   */
  public final Insets padNONE = new Insets(0, 0, 0, 0);
  public final Insets padALL = new Insets(5, 5, 5, 5);
  public final Insets padEW = new Insets(0, 5, 0, 5);

  /**
   * Short aliases so the many GridBagConstraints calls in initGUI stay readable.
   */
  public final int CENT = GridBagConstraints.CENTER;
  public final int BOTH = GridBagConstraints.BOTH;
  public final int WEST = GridBagConstraints.WEST;
  public final int NONE = GridBagConstraints.NONE;

  /**
   * The cast throws ClassCastException unless the module is a ProjectModule. initGUI has to run
   * before resetInformation, because resetInformation writes to labels that initGUI creates.
   */
  public StatusPanel(Module module_) {
    parent = (ProjectModule)module_;
    initGUI();
    resetInformation();
  }

  /**
   * This starts monitoring only when the start command is enabled and returns false otherwise. The
   * command is disabled when there is no model, when the model has no sites, or while monitoring
   * is already on.
   */
  public boolean startMonitoring() {
    if(startAction.isEnabled()) {
      startAction.execute();
      return true;
    } else {
      return false;
    }
  }

  public void addCustomMenus(JMenuBar bar) {
    bar.add(projectMenu);
  }

  public void addCustomToolBars(JPanel commandPanel) {
    commandPanel.add(projectToolbar);
  }

  /**
   * The URL is appended straight after the prefix text with no separator. For example, an
   * aveRespTime of 250 gives the StatusAveResp text, then " 250 ", then the InfoMSec text.
   */
  public void updateCurrentSite(SiteInfo si, long aveRespTime) {
    statusVerbose.setText(resource.getString("StateStart"));
    statusCurrentSite.setText(resource.getString("StatusCurrentSite")+si.getUrl());
    statusAveResTime
      .setText(resource.getString("StatusAveResp")+" "
	       +Long.toString(aveRespTime)+" "
	       +resource.getString("InfoMSec"));
  }

  /**
   * This matches updateCurrentSite, except that the status reads as waiting and the site is
   * labelled as the next one to be checked.
   */
  public void updateNextSite(SiteInfo si, long aveRespTime) {
    statusVerbose.setText(resource.getString("StateWaiting"));
    statusCurrentSite.setText(resource.getString("StatusNextSite")+si.getUrl());
    statusAveResTime
      .setText(resource.getString("StatusAveResp")+" "
	       +Long.toString(aveRespTime)+" "
	       +resource.getString("InfoMSec"));
  }

  /**
   * This reads the global project on every call, so the project must not be null. Only the model
   * may be null, and that case is handled below.
   */
  public void updateProjectInfo() {
    SitesProject sp = AppInfo.getProject();
    SitesModel sm = sp.getModel();

    String projName = sp.getFilename();
    // A project that has never been saved has no filename, so the name falls back to the InfoNone
    // text.
    if(projName==null) {
      infoProjectName.setText(resource.getString("InfoProjectName")+
			      resource.getString("InfoNone"));
    } else {
      infoProjectName.setText(resource.getString("InfoProjectName")+
			      sp.getFilename());
    }

    if(sm!=null) {
      infoProjectDesc.setText(sm.getDescription());
      infoNumSites.setText(resource.getString("InfoNumSites")+
			   sm.getNumSites());
      infoRowDelay.setText(resource.getString("InfoRowDelay")+
			   sm.getRowDelay()+" "+
			   resource.getString("InfoMSec"));
      infoSetDelay.setText(resource.getString("InfoSetDelay")+
			   sm.getSetDelay()+" "+
			   resource.getString("InfoMSec"));
      // A loop count of zero is shown as forever instead of as 0. Any other count is printed as it
      // is.
      if(sm.getLoopCount()==0)
	infoLoopCount.setText(resource.getString("InfoLoopCount")+
			      resource.getString("InfoForever"));
      else
	infoLoopCount.setText(resource.getString("InfoLoopCount")+
			      sm.getLoopCount());
    } else {
      // With no model, every field shows a zero placeholder. The loop count uses the literal "
      // Forever" here instead of the InfoForever resource used above.
      infoProjectDesc.setText(resource.getString("InfoNone"));
      infoNumSites.setText(resource.getString("InfoNumSites")+" 0");
      infoRowDelay.setText(resource.getString("InfoRowDelay")+" 0 "+
			   resource.getString("InfoMSec"));
      infoSetDelay.setText(resource.getString("InfoSetDelay")+" 0 "+
			   resource.getString("InfoMSec"));
      infoLoopCount.setText(resource.getString("InfoLoopCount")+" Forever");
    }
  }

  /**
   * Puts the status section back to its idle look: black state text, ready message, no current
   * site and a zero average. Both the STATE_OFF branch and resetInformation use it.
   */
  public void updateAllStatusToOFF() {
    statusState.setText(resource.getString("StateOff"));
    statusState.setForeground(Color.black);
    statusVerbose.setText(resource.getString("StateReady"));
    statusCurrentSite.setText(resource.getString("StatusCurrentSite")+
			      resource.getString("InfoNone"));
    statusAveResTime.setText(resource.getString("StatusAveResp")+" 0 "+
			     resource.getString("InfoMSec"));
  }

  /**
   * Maps a checker state to command enablement and status text. STATE_ON locks configure, start
   * and project info and allows pause and stop, and it leaves analyze as it was. STATE_OFF
   * restores the idle set. Any state value not listed here is ignored.
   */
  public void updateState(int cstate, long delay) {
    if(cstate==SitesCheckListener.STATE_ON) {
      // starting
      configureAction.setEnabled(false);
      startAction.setEnabled(false);
      pauseAction.setEnabled(true);
      stopAction.setEnabled(true);
      projInfoAction.setEnabled(false);
      statusState.setText(resource.getString("StateOn"));
      statusState.setForeground(new Color(0, 153, 0));
      statusVerbose.setText(resource.getString("StateStart"));
    } else if(cstate==SitesCheckListener.STATE_OFF) {
      // not running
      configureAction.setEnabled(true);
      startAction.setEnabled(true);
      pauseAction.setEnabled(false);
      stopAction.setEnabled(false);
      projInfoAction.setEnabled(true);
      updateAllStatusToOFF();
    } else if(cstate==SitesCheckListener.STATE_PAUSED) {
      // paused
      startAction.setEnabled(true);
      pauseAction.setEnabled(false);
      stopAction.setEnabled(true);
      statusState.setText(resource.getString("StatePaused"));
      statusState.setForeground(new Color(204, 0, 0));
      statusVerbose.setText(resource.getString("StatePause"));
    } else if(cstate==SitesCheckListener.STATE_ADD_SITE_DELAY) {
      // The three delay states change only the verbose line. The delay is appended directly to the
      // text with no space or unit; for example, 500 appears right after the StateDelayPostSite
      // text.
      statusVerbose.setText(resource.getString("StateDelayPostSite")+delay);
    } else if(cstate==SitesCheckListener.STATE_ROW_DELAY) {
      statusVerbose.setText(resource.getString("StateDelayBetweenSites")+delay);
    } else if(cstate==SitesCheckListener.STATE_SET_DELAY) {
      statusVerbose.setText(resource.getString("StateDelayBetweenSets")+delay);
    }
  }

  /**
   * With no model, all six commands are disabled. With a model, configure, analyze and project
   * info are enabled, and start is enabled only when there is at least one site; with 0 sites,
   * startMonitoring returns false. Pause and stop are always disabled here, because the panel is
   * reset to the off state.
   */
  public void resetInformation() {
    SitesModel sm = AppInfo.getProject().getModel();
    if(sm==null) {
      configureAction.setEnabled(false);
      startAction.setEnabled(false);
      pauseAction.setEnabled(false);
      stopAction.setEnabled(false);
      analyzeAction.setEnabled(false);
      projInfoAction.setEnabled(false);
    } else {
      configureAction.setEnabled(true);
      if(sm.getNumSites()>0) {
        startAction.setEnabled(true);
        pauseAction.setEnabled(false);
        stopAction.setEnabled(false);
      } else {
        startAction.setEnabled(false);
        pauseAction.setEnabled(false);
        stopAction.setEnabled(false);
      }
      analyzeAction.setEnabled(true);
      projInfoAction.setEnabled(true);
    }
    updateAllStatusToOFF();
    updateProjectInfo();
  }

  /**
   * The menu and toolbar are created hidden. They only appear once this is called with true, and
   * only after addCustomMenus and addCustomToolBars have placed them.
   */
  public void activate(boolean active) {
    if(active) {
      projectMenu.setVisible(true);
      projectToolbar.setVisible(true);
    } else {
      projectMenu.setVisible(false);
      projectToolbar.setVisible(false);
    }
  }

  /******************************************************************/
  /* Private Methods                                                */
  /******************************************************************/

  // To initialize the actions
  private void initActions() {
    // Each command gets its name, mnemonic and descriptions from the resource keys listed. The
    // accelerators are Ctrl+C, Ctrl+S, Ctrl+T, Ctrl+D and Ctrl+I. Pause has no accelerator and
    // project info has no icon.
    Application app = Application.getInstance();
    AppFrame frame = AppFrame.getInstance();

    frame.initAction(configureAction,
		     resource,
		     "Configure.name",
		     "Configure.mnemonic",
		     "Configure.short_desc",
		     "Configure.long_desc",
		     KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK),
		     app.createImageIcon("icons/Preferences24.gif"));
    frame.initAction(startAction,
		     resource,
		     "Start.name",
		     "Start.mnemonic",
		     "Start.short_desc",
		     "Start.long_desc",
		     KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK),
		     app.createImageIcon("icons/Play24.gif"));
    frame.initAction(pauseAction,
		     resource,
		     "Pause.name",
		     "Pause.mnemonic",
		     "Pause.short_desc",
		     "Pause.long_desc",
		     null,
		     app.createImageIcon("icons/Pause24.gif"));
    frame.initAction(stopAction,
		     resource,
		     "Stop.name",
		     "Stop.mnemonic",
		     "Stop.short_desc",
		     "Stop.long_desc",
		     KeyStroke.getKeyStroke(KeyEvent.VK_T, ActionEvent.CTRL_MASK),
		     app.createImageIcon("icons/Stop24.gif"));
    frame.initAction(analyzeAction,
		     resource,
		     "Analyze.name",
		     "Analyze.mnemonic",
		     "Analyze.short_desc",
		     "Analyze.long_desc",
		     KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.CTRL_MASK),
		     app.createImageIcon("icons/Zoom24.gif"));
    frame.initAction(projInfoAction,
		     resource,
		     "ProjInfo.name",
		     "ProjInfo.mnemonic",
		     "ProjInfo.short_desc",
		     "ProjInfo.long_desc",
		     KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.CTRL_MASK),
		     null);
	}

  // Project menubar
  private void initMenuBar() {
    // The menu starts hidden, and project info is separated from the monitoring commands by a
    // separator.
    projectMenu = new JMenu(resource.getString("Menu.name"));
    projectMenu.setVisible(false);

    JMenuItem projinfoMI = new JMenuItem(projInfoAction);
    JMenuItem configMI = new JMenuItem(configureAction);
    JMenuItem startMI = new JMenuItem(startAction);
    JMenuItem pauseMI = new JMenuItem(pauseAction);
    JMenuItem stopMI = new JMenuItem(stopAction);
    JMenuItem resultsMI = new JMenuItem(analyzeAction);

    projectMenu.add(projinfoMI);
    projectMenu.addSeparator();
    projectMenu.add(configMI);
    projectMenu.add(startMI);
    projectMenu.add(pauseMI);
    projectMenu.add(stopMI);
    projectMenu.add(resultsMI);
  }

  // Project Toolbar
  private void initToolbar() {
    // The toolbar cannot be dragged out of its panel and stays hidden until activate(true).
    projectToolbar = new JToolBar(SwingConstants.HORIZONTAL);
    projectToolbar.setFloatable(false);
		projectToolbar.setVisible(false);

    // Create the buttons
    JButton configButton = new JButtonNoFocus(configureAction);
    // Clearing the text leaves icon-only toolbar buttons. The project info button keeps its text,
    // because its command has no icon to show in its place.
    configButton.setText(null);
    JButton startButton = new JButtonNoFocus(startAction);
    startButton.setText(null);
    JButton pauseButton = new JButtonNoFocus(pauseAction);
    pauseButton.setText(null);
    JButton stopButton = new JButtonNoFocus(stopAction);
    stopButton.setText(null);
    JButton zoomButton = new JButtonNoFocus(analyzeAction);
    zoomButton.setText(null);
    JButton winListButton = new JButtonNoFocus(projInfoAction);

    // Add the buttons to the toolbar
    projectToolbar.add(configButton);
    projectToolbar.add(startButton);
    projectToolbar.add(pauseButton);
    projectToolbar.add(stopButton);
    projectToolbar.add(zoomButton);
    projectToolbar.addSeparator();
    projectToolbar.add(winListButton);
  }

  // To init the GUI
  private void initGUI() {
    // Set the actions to be used for this screen
    initActions();
    // Create the menubar
    initMenuBar();
    // Add toolbar
    initToolbar();
    // Set the project panel to use a grid bag layout
    setLayout(new GridBagLayout());

    /*-----------------*/
    /* Buttons Section */
    /*-----------------*/
    JPanel buttonSection = new JPanel();
    // The buttons sit in a 7 by 3 grid with empty panels on every side. Those border cells weigh
    // 0.05 and the button cells weigh 0.9, and with fill NONE each button stays at its preferred
    // size, centred in its cell.
    buttonSection.setLayout(new GridBagLayout());
    buttonSection.setBorder(BorderFactory
			    .createTitledBorder(BorderFactory.createEtchedBorder(),
						resource.getString("ActionBorder")));

    // Columnm 1: Configure Button
    configureButton = new JButton(configureAction);
    // Every large button places its text centred under the icon and aligns its content to the
    // bottom.
    configureButton.setVerticalAlignment(SwingConstants.BOTTOM);
    configureButton.setHorizontalTextPosition(SwingConstants.CENTER);
    configureButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    // Column 2: Start Button
    startButton = new JButton(startAction);
    startButton.setVerticalAlignment(SwingConstants.BOTTOM);
    startButton.setHorizontalTextPosition(SwingConstants.CENTER);
    startButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    // Column 3: Pause Button
    pauseButton = new JButton(pauseAction);
    pauseButton.setVerticalAlignment(SwingConstants.BOTTOM);
    pauseButton.setHorizontalTextPosition(SwingConstants.CENTER);
    pauseButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    // Column 4: Stop Button
    stopButton = new JButton(stopAction);
    stopButton.setVerticalAlignment(SwingConstants.BOTTOM);
    stopButton.setHorizontalTextPosition(SwingConstants.CENTER);
    stopButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    // Column 5: Results Button
    resultsButton = new JButton(analyzeAction);
    resultsButton.setVerticalAlignment(SwingConstants.BOTTOM);
    resultsButton.setHorizontalTextPosition(SwingConstants.CENTER);
    resultsButton.setVerticalTextPosition(SwingConstants.BOTTOM);

    buttonSection.add(new JPanel(), new GridBagConstraints(0, 0, 7, 1, 0.05, 0.05,
    CENT, NONE, padNONE, 0, 0));
    buttonSection.add(new JPanel(), new GridBagConstraints(0, 1, 1, 1, 0.05, 0.05,
    CENT, NONE, padNONE, 0, 0));
    buttonSection.add(configureButton, new GridBagConstraints(1, 1, 1, 1, 0.9, 0.9,
    CENT, NONE, padNONE, 0, 0));
    buttonSection.add(startButton, new GridBagConstraints(2, 1, 1, 1, 0.9, 0.9, CENT,
    NONE, padNONE, 0, 0));
    buttonSection.add(pauseButton, new GridBagConstraints(3, 1, 1, 1, 0.9, 0.9, CENT,
    NONE, padNONE, 0, 0));
    buttonSection.add(stopButton, new GridBagConstraints(4, 1, 1, 1, 0.9, 0.9, CENT,
    NONE, padNONE, 0, 0));
    buttonSection.add(resultsButton, new GridBagConstraints(5, 1, 1, 1, 0.9, 0.9,
    CENT, NONE, padNONE, 0, 0));
    buttonSection.add(new JPanel(), new GridBagConstraints(6, 1, 1, 1, 0.05, 0.05,
    CENT, NONE, padNONE, 0, 0));
    buttonSection.add(new JPanel(), new GridBagConstraints(0, 2, 7, 1, 0.05, 0.05,
    CENT, NONE, padNONE, 0, 0));

    /*---------------------*/
    /* Status Section      */
    /*---------------------*/
    JPanel statusSection = new JPanel();
    statusSection.setLayout(new GridBagLayout());
    statusSection.setBorder(BorderFactory.createEtchedBorder());
    // This border replaces the plain etched border set on the line above.
    statusSection.setBorder(BorderFactory
			    .createTitledBorder(BorderFactory
						.createEtchedBorder(),
						resource.getString("StatusBorder")));
    // Column One: Status Labels
    statusState = new JLabel(resource.getString("StateNoProject"));
    statusState.setFont(new Font("Serif", Font.BOLD, 16));
    statusVerbose = new JLabel(resource.getString("StateNoProject"));
    statusCurrentSite = new JLabel(resource.getString("StatusCurrentSite")+
				   resource.getString("InfoNone"));
    statusAveResTime = new JLabel(resource.getString("StatusAveResp")+" 0 "+
    				  resource.getString("InfoMSec"));

    // The status grid has filler rows at 0 and 5, labels in column 0 for rows 1 to 4, and a filler
    // in column 1 spanning those rows that takes a 0.1 share of the extra width.
    statusSection.add(new JPanel(),
		      new GridBagConstraints(0, 0, 2, 1, 1.0, 0.01,
					     CENT, NONE,
					     padNONE, 0, 0));
    statusSection.add(statusState,
		      new GridBagConstraints(0, 1, 1, 1, 0.9, 0.1,
					     WEST, NONE,
					     padEW, 0, 0));
    statusSection.add(statusVerbose,
		      new GridBagConstraints(0, 2, 1, 1, 0.9, 0.1,
					     WEST, NONE,
					     padEW, 0, 0));
    statusSection.add(statusCurrentSite,
		      new GridBagConstraints(0, 3, 1, 1, 0.9, 0.1,
					     WEST, NONE,
					     padEW, 0, 0));
    statusSection.add(statusAveResTime,
		      new GridBagConstraints(0, 4, 1, 1, 0.9, 0.1,
					     WEST, NONE,
					     padEW, 0, 0));
    statusSection.add(new JPanel(),
		      new GridBagConstraints(1, 1, 1, 4, 0.1, 0.4,
					     CENT, NONE,
					     padALL, 0, 0));
    statusSection.add(new JPanel(),
		      new GridBagConstraints(0, 5, 2, 1, 1.0, 0.01,
					     CENT, NONE,
					     padNONE, 0, 0));

    /*---------------------*/
    /* Info Section        */
    /*---------------------*/
    JPanel infoSection = new JPanel();
    infoSection.setLayout(new GridBagLayout());
    infoSection.setBorder(BorderFactory
			  .createTitledBorder(BorderFactory
					      .createEtchedBorder(),
					      resource.getString("InfoBorder")));
    // Info Labels: Column One
    JLabel infoProjectDescLabel = new JLabel(resource.getString("InfoProjectDesc"));
    infoProjectName = new JLabel(resource.getString("InfoProjectName")+
				 resource.getString("InfoNone"));
    infoNumSites = new JLabel(resource.getString("InfoNumSites")+" 0 ");
    infoRowDelay = new JLabel(resource.getString("InfoRowDelay")+" 0 "+
			      resource.getString("InfoMSec"));
    infoSetDelay = new JLabel(resource.getString("InfoSetDelay")+" 0 "+
			      resource.getString("InfoMSec"));
    infoLoopCount = new JLabel(resource.getString("InfoLoopCount")+" Forever "+"");
    // A read-only text area coloured like a label, so that long descriptions can wrap at word
    // boundaries and scroll vertically. Horizontal scrolling is turned off, so wrapping has to
    // handle the width.
    infoProjectDesc = new JTextArea(resource.getString("InfoNone"));
    // This size is only a starting value; the GridBagLayout sets the area's final bounds when the
    // panel is laid out.
    infoProjectDesc.setSize(new Dimension(280, 28));
    infoProjectDesc.setEditable(false);
    infoProjectDesc.setForeground(infoProjectDescLabel.getForeground());
    infoProjectDesc.setBackground(infoProjectDescLabel.getBackground());
    infoProjectDesc.setLineWrap(true);
    infoProjectDesc.setWrapStyleWord(true);
    JScrollPane infoProjectDescScrollPane =
	new JScrollPane(infoProjectDesc,
			ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

    // The info grid runs from row 0 to row 10: the labels take rows 1 to 6, the description spans
    // rows 7 to 9, and rows 0 and 10 are fillers.
    infoSection.add(new JPanel(),
		    new GridBagConstraints(0, 0, 2, 1, 1.0, 0.01,
					   CENT, NONE,
					   padNONE, 0, 0));
    infoSection.add(infoProjectName,
		    new GridBagConstraints(0, 1, 1, 1, 0.9, 0.1,
					   WEST, NONE,
					   padEW, 0, 0));
    infoSection.add(infoNumSites,
		    new GridBagConstraints(0, 2, 1, 1, 0.9, 0.1,
					   WEST, NONE,
					   padEW, 0, 0));
    infoSection.add(infoRowDelay,
		    new GridBagConstraints(0, 3, 1, 1, 0.9, 0.1,
					   WEST, NONE,
					   padEW, 0, 0));
    infoSection.add(infoSetDelay,
		    new GridBagConstraints(0, 4, 1, 1, 0.9, 0.1,
					   WEST, NONE,
					   padEW, 0, 0));
    infoSection.add(infoLoopCount,
		    new GridBagConstraints(0, 5, 1, 1, 0.9, 0.1,
					   WEST, NONE,
					   padEW, 0, 0));
    infoSection.add(infoProjectDescLabel,
		    new GridBagConstraints(0, 6, 1, 1, 0.9, 0.1,
					   WEST, NONE,
					   padEW, 0, 0));
    // The description is the only info cell with fill BOTH, so its scroll pane grows with the
    // section. It spans both columns and three rows.
    infoSection.add(infoProjectDescScrollPane,
		    new GridBagConstraints(0, 7, 2, 3, 0.9, 0.1,
					   WEST, BOTH,
					   padEW, 0, 0));
    infoSection.add(new JPanel(),
		    new GridBagConstraints(1, 1, 1, 6, 0.1, 0.6,
					   CENT, NONE,
					   padALL, 0, 0));
    infoSection.add(new JPanel(),
		    new GridBagConstraints(0, 10, 2, 1, 1.0, 0.01,
					   CENT, NONE,
					   padNONE, 0, 0));

    // The three sections are stacked in column 0 at rows 1 to 3, and row 0 is left empty. Extra
    // height is shared by the weights 0.1, 0.4 and 0.6, so the info section gets the most.
    add(buttonSection,
	new GridBagConstraints(0, 1, 1, 1, 1.0, 0.1,
			       CENT, BOTH,
			       padALL, 0, 0));
    add(statusSection,
	new GridBagConstraints(0, 2, 1, 1, 1.0, 0.4,
			       WEST, BOTH,
			       padALL, 0, 0));
    add(infoSection,
	new GridBagConstraints(0, 3, 1, 1, 1.0, 0.6,
			       WEST, BOTH,
			       padALL, 0, 0));
  }

  /******************************************************************/
  /* Action classes                                                 */
  /******************************************************************/

  // To show the configure module
  public static final class ConfigureAction extends CommandAdapter {
    private final StatusPanel owner;
    public ConfigureAction(StatusPanel owner_) {
      owner = owner_;
      setEnabled(true);
    }

    /**
     * This switches the frame to the configure module, found by the name constant that module
     * publishes.
     */
    public void execute() {
      AppFrame frame = AppFrame.getInstance();
      frame.activateModule(ConfigureModule.NAME);
    }
  } // end of ConfigureAction

  // To start the monitoring
  public static final class StartAction extends CommandAdapter {
    private final StatusPanel owner;
    public StartAction(StatusPanel owner_) {
      owner = owner_;
      setEnabled(true);
    }

    /**
     * Registration gate: a registered install starts at once. An unregistered install older than
     * 10 days shows the registration dialog and continues only if it returns true. An expired
     * install never starts, whatever the dialog returned. For example, an unexpired install on day
     * 5 starts, and on day 12 a dialog result of false blocks it.
     */
    public void execute() {
			boolean proceed = true;
			RegManager rm = Application.getInstance().getRegManager();
			if(!rm.isRegistered()) {
				if (rm.getDaysSinceInstall() > 10) {
	        proceed = rm.showRegDialog(true);
	      }
	      if (rm.isExpired()) {
	        proceed = false;
	      }
			}
			if(proceed) {
	      // The sites checker comes from the owning ProjectModule through the panel's parent
	      // field.
	      owner.parent.getSitesChecker().start();
			}
    }
  } // end StartAction

  // To pause the monitoring
  public static final class PauseAction extends CommandAdapter {
    private final StatusPanel owner;

    public PauseAction(StatusPanel owner_) {
      owner = owner_;
      setEnabled(true);
    }

    public void execute() {
      // This goes to the same checker object that StartAction starts.
      owner.parent.getSitesChecker().pause();
    }
  } // end PauseAction

  // To stop the monitoring
  public static final class StopAction extends CommandAdapter {
    private final StatusPanel owner;

    public StopAction(StatusPanel owner_) {
      owner = owner_;
      setEnabled(true);
    }

    public void execute() {
      // This stops the same checker that start and pause work on.
      owner.parent.getSitesChecker().stop();
    }
  } // end StopAction

  // To show the results module
  public static final class AnalyzeAction extends CommandAdapter {
    private final StatusPanel owner;

    public AnalyzeAction(StatusPanel owner_) {
      owner = owner_;
      setEnabled(true);
    }

    public void execute() {
      // This switches the frame to the results module, found by its name constant.
      AppFrame frame = AppFrame.getInstance();
      frame.activateModule(ResultsModule.NAME);
    }
  } // end AnalyzeAction

  public static final class ProjInfoAction extends CommandAdapter {
    private final StatusPanel owner;

    public ProjInfoAction(StatusPanel owner_) {
      owner = owner_;
      setEnabled(true);
    }

    public void execute() {
      // This builds the dialog from the current project's filename and model, either of which may
      // be null, with the application frame as its parent, and then shows it.
      SitesProject sp = AppInfo.getProject();
      ProjectInfoDialog pid =
          new ProjectInfoDialog(AppFrame.getInstance(),
                                true,
                                sp.getFilename(),
                                sp.getModel(),
                                false);
      pid.show();
    }
  } // end ProjInfoAction
} // end class StatusPanel
