/*
 * Builds the theme tab of the options panel from the theme list XML file under
 * Application.THEMES_LOC. parseXML fills four parallel arrays (name, description, file ref, sample
 * image), one entry per theme element, and initGUI must run after it because it reads those
 * arrays. Picking a row in the name list sets selectedRef and updates the description and preview
 * picture. apply() passes selectedRef to the static setCurrentTheme, which changes the shared
 * static currentTheme only after the new look and feel installs without an exception. apply() then
 * saves currentTheme into the general options.
 */
package com.eg.main.options;

import com.eg.app.AppOptions;
import com.eg.main.Application;
import com.eg.utils.Resource;
import com.incors.plaf.kunststoff.KunststoffLookAndFeel;
import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * ThemeOptions: Contains the Theme/Skin option tab for the main options panel.
 */
public class ThemeOptions extends AbstractOption
{
    //-------------------------------------------------------------------------
    // CONSTANTS
    public static final String      THEME_LIST      = "theme_list.xml";
    /**
     * Element and attribute names read from the theme list; ATT_REF is the "file" attribute
     * holding the value later passed to setCurrentTheme.
     */
    public static final String      ELEM_THEME      = "theme";
    public static final String      ATT_NAME        = "name";
    public static final String      ATT_TYPE        = "type";
    public static final String      ATT_REF         = "file";
    public static final String      ATT_SAMPLE      = "image";

    // built-in theme constants
    public static final String      METAL = "javax.swing.plaf.metal.MetalLookAndFeel";
    public static final String      WINDOWS = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
    public static final String      MOTIF = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
    public static final String      SKINLF = "com.l2fprod.gui.plaf.skin.SkinLookAndFeel";


    //-------------------------------------------------------------------------
    // STATIC VARIABLES
    private static           String     currentTheme    = null;


    //-------------------------------------------------------------------------
    // INSTANCE VARIABLES
    private DocumentBuilderFactory      xmlDocFactory;
    /**
     * Built once in the constructor from a factory with external entities turned off, then used by
     * parseXML.
     */
    private DocumentBuilder             xmlDocBuilder;
    /**
     * Ref of the list row selected last; stays null until a row is selected. hasChanged and apply
     * compare it with currentTheme.
     */
    private String                      selectedRef     = null;
    /**
     * nameData, descData, refData and sampleData stay index-aligned: entry i of each comes from
     * theme element i. All four stay null if parsing fails.
     */
    private String[]                    nameData        = null;
    private String[]                    descData        = null;
    private String[]                    refData         = null;
    private String[]                    sampleData      = null;
    /**
     * Row to preselect: the index of the last theme whose file matches the stored THEME option, or
     * 0 when none matches.
     */
    private int                         initialSelect   = 0;

    // gui vars
    private JLabel      nameLabel           = new JLabel();
    private JLabel      descLabel           = new JLabel();
    private JPanel      descPanel           = new JPanel();
    private JTextArea   descTextArea        = new JTextArea();
    private JLabel      previewLabel        = new JLabel();
    private JLabel      previewPicture      = new JLabel();
    /**
     * Created only in initGUI, so it is null when the theme list failed to parse.
     */
    private JList       nameList;
    private JScrollPane listScrollPanel;
    private JScrollPane previewScrollPanel;

    /**
     *  Constructor for the ThemeOptions object
     */
    public ThemeOptions()
    {
        super();
        try
        {
            xmlDocFactory = DocumentBuilderFactory.newInstance();
            // do not resolve external entities in the theme list
            xmlDocFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlDocFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // DocumentBuilderFactory.setFeature throws if the parser does not support a feature;
            // that exception goes to the catch below, and the tab is then built without
            // components.
            xmlDocBuilder = xmlDocFactory.newDocumentBuilder();

            // The list file name is appended directly to Application.THEMES_LOC, the same prefix
            // used for skin packs and sample images.
            if (parseXML(Application.THEMES_LOC + THEME_LIST))
            {
                // set up our panels only if we got our list ok
                initGUI();
            }
        }
        catch(Exception e)
        {
            // Any failure in parsing or GUI setup is printed here and the tab stays empty instead
            // of failing the options panel.
            e.printStackTrace();
        }
    }

    /**
     *  Gets the tabLabel attribute of the ThemeOptions object
     */
    public String getTabLabel()
    {
        return Application.getResource().getString("ThemeOptions.tabname");
    }

    //-------------------------------------------------------------------------
    // public methods

    /**
     *  Called to find out if any data has changed
     */
    public boolean hasChanged()
    {
        String ref = selectedRef;
        // True only when a row is selected and its ref differs from the applied theme. While
        // currentTheme is still null, any selection counts as a change, because equals(null) is
        // false.
        if (ref != null && !ref.equals(currentTheme))
            return true;
        else
            return false;
    }

    /**
     *  Gets the currentTheme attribute of the ThemeOptions object
     */
    public static String getCurrentTheme()
    {
        return currentTheme;
    }

    /**
     *  Called to apply the data to our options object
     */
    public void apply()
    {
        // get our new value and if it hasn't changed, don't apply
        String ref = selectedRef;
        // setCurrentTheme reports no failure; when it fails, currentTheme keeps its old value, and
        // that old value is what gets saved below.
        if (ref != null && !ref.equals(currentTheme))
            setCurrentTheme(ref);

        // store the theme in use, which stays the old one if the new failed
        Application.getOptions(Application.OPT_GENERAL).setStr(AppOptions.THEME, currentTheme);
    }

    /**
     *  Sets the currentTheme attribute of the ThemeOptions object
     */
    static public void setCurrentTheme(String currentTheme)
    {
        // Every branch checks app for null, so a theme can be set before the Application instance
        // exists, just without refreshing component trees.
        Application app = Application.getInstance();

        try
        {
            // A null theme does nothing and leaves currentTheme as it was.
            if (currentTheme != null)
            {
                // "metal", "windows", "motif" and "kunststoff" select those look and feels. Any
                // other value is taken as a skin theme pack path under THEMES_LOC; for example
                // "x.zip" loads THEMES_LOC + "x.zip".
                if (currentTheme.equals("metal"))
                {
                    // Resets Metal to its default theme before installing it, so a Metal theme set
                    // earlier does not carry over.
                    MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());
                    UIManager.setLookAndFeel(METAL);
                    UIManager.put("TableHeader.foreground", Color.black);
                    if (app != null)
                        app.initComponentTreeUI();
                    // Assigned only after the look and feel is installed and the UI refreshed. An
                    // exception in any earlier step skips this, so the previous theme stays
                    // recorded.
                    ThemeOptions.currentTheme = currentTheme;
                }
                else if (currentTheme.equals("windows"))
                {
                    UIManager.setLookAndFeel(WINDOWS);
                    if (app != null)
                        app.initComponentTreeUI();
                    ThemeOptions.currentTheme = currentTheme;
                }
                else if (currentTheme.equals("motif"))
                {
                    UIManager.setLookAndFeel(MOTIF);
                    if (app != null)
                        app.initComponentTreeUI();
                    ThemeOptions.currentTheme = currentTheme;
                }
                else if (currentTheme.equals("kunststoff"))
                {
                    UIManager.setLookAndFeel(new KunststoffLookAndFeel());
                    if (app != null)
                        app.initComponentTreeUI();
                    ThemeOptions.currentTheme = currentTheme;
                }
                else
                {
                    // loadThemePack or setSkin throwing for a missing or bad pack ends in the
                    // catch below, with currentTheme unchanged.
                    SkinLookAndFeel.setSkin(SkinLookAndFeel.loadThemePack(Application.THEMES_LOC + currentTheme));
                    SkinLookAndFeel.enable();
                    if (app != null)
                        app.initComponentTreeUI();
                    ThemeOptions.currentTheme = currentTheme;
                }
            }
        }
        catch(Exception e)
        {
            // Failures are only printed; callers find out by checking whether getCurrentTheme
            // changed.
            e.printStackTrace();
        }
    }

    /**
     *  Updates the description and preview for the selected theme
     */
    public void nameListValueChanged(ListSelectionEvent event)
    {
        // getSelectedIndex is -1 when nothing is selected, which the next check rejects.
        int index = nameList.getSelectedIndex();
        // Only descData is bounds-checked; refData and sampleData have the same length because
        // parseXML fills all four in the same loop.
        if (index >= 0 && descData != null && index < descData.length)
        {
            selectedRef = refData[index];
            descTextArea.setText(descData[index]);
            try
            {
                // The sample image path is relative to THEMES_LOC, like the theme pack refs.
                ImageIcon icon = new ImageIcon(Application.THEMES_LOC + sampleData[index]);
                if (icon != null)
                    previewPicture.setIcon(icon);
            }
            catch(Exception e) { /* do nothing */ }
        }
    }


    //-------------------------------------------------------------------------
    // private methods

    /**
     *  Method to read XML list of themes
     */
    private boolean parseXML(String fileName)
    {
        boolean fRet = true;
        Document xmlDoc = null;
        Vector nameVector = new Vector();
        Vector descVector = new Vector();
        Vector refVector = new Vector();
        Vector sampleVector = new Vector();
        try
        {
            xmlDoc = xmlDocBuilder.parse(fileName);
            // Collects every theme element in document order, at any depth; list row i is element
            // i.
            NodeList list = xmlDoc.getElementsByTagName(ELEM_THEME);
            Node currentNode = null;
            String currentName = null;
            String currentRef = null;
            String currentSample = null;
            // The stored theme from the general options, used only to choose the preselected row.
            String ref = Application.getOptions(Application.OPT_GENERAL).getStr(AppOptions.THEME);
            int len = list.getLength();
            for (int i = 0; i < len; i++)
            {
                currentNode = list.item(i);
                NamedNodeMap attributes = currentNode.getAttributes();
                // Every theme element needs file, name and image attributes, plus a text node as
                // its first child. If one is missing, a NullPointerException is thrown and caught
                // below, and the whole list is rejected.
                currentRef = attributes.getNamedItem(ATT_REF).getNodeValue().trim();
                refVector.addElement(currentRef);
                currentName = attributes.getNamedItem(ATT_NAME).getNodeValue().trim();
                nameVector.addElement(currentName);
                currentSample = attributes.getNamedItem(ATT_SAMPLE).getNodeValue().trim();
                sampleVector.addElement(currentSample);
                descVector.addElement(currentNode.getFirstChild().getNodeValue().trim());
                // Case-insensitive, and a later match overwrites an earlier one. For example, refs
                // "metal", "a.zip", "METAL" with a stored option of "metal" give initialSelect 2.
                if (currentRef.equalsIgnoreCase(ref))
                    initialSelect = i;
            }
            // The arrays are assigned only after the loop completes, so a failed parse leaves them
            // null instead of partly filled.
            refData = (String[])refVector.toArray(new String[0]);
            nameData = (String[])nameVector.toArray(new String[0]);
            sampleData = (String[])sampleVector.toArray(new String[0]);
            descData = (String[])descVector.toArray(new String[0]);
        }
        catch (Exception e)
        {
            // Returning false makes the constructor skip initGUI.
            System.out.println(e.toString());
            fRet = false;
        }
        return fRet;
    }


    /**
     *  Method to init our GUI elements.
     */
    private void initGUI()
    {
        // get app's resource bundle, for translations, if any
        Resource resource = Application.getResource();

        // set up name label
        nameLabel.setText(resource.getString("ThemeOptions.name"));
        nameLabel.setBounds(new Rectangle(12, 9, 187, 23));

        // name list box
        previewLabel.setText(resource.getString("ThemeOptions.sample"));
        previewLabel.setBounds(new Rectangle(212, 11, 284, 21));

        // List rows come from nameData in the same order as the other arrays, so a list index
        // works directly as an array index.
        nameList = new JList(nameData);
        nameList.addListSelectionListener(new ListSelectionListener() 
        {
            public void valueChanged(ListSelectionEvent e) 
            {
                nameListValueChanged(e);
            }
        });
        // The listener is added before this call, so the preselection runs nameListValueChanged
        // and fills selectedRef, the description and the preview. With an empty list, JList
        // ignores the index.
        nameList.setSelectedIndex(initialSelect);

        // preview picture
        previewPicture.setHorizontalAlignment(SwingConstants.CENTER);
        previewPicture.setBounds(new Rectangle(175, 41, 32, 32));

        // desc panel and desc label
        descLabel.setText(resource.getString("ThemeOptions.description"));
        descLabel.setBounds(new Rectangle(11, 243, 311, 21));
        // Indexes descData directly, so an empty theme list throws here; the constructor's catch
        // prints the exception.
        descTextArea.setText(descData[initialSelect]);
        descTextArea.setWrapStyleWord(true);
        descTextArea.setLineWrap(true);
        descTextArea.setEditable(false);
        // Read-only, wrapping and painted with the panel background, so the description reads like
        // a label.
        descTextArea.setBackground(this.getBackground());
        descTextArea.setBounds(new Rectangle(38, 276, 368, 52));
        descPanel.setBounds(new Rectangle(13, 269, 569, 56));
        descPanel.setBorder(BorderFactory.createEtchedBorder());
        descPanel.setLayout(new BorderLayout());
        descPanel.add(descTextArea, BorderLayout.CENTER);

        // scroll panel for name list
        listScrollPanel = new JScrollPane(nameList);
        listScrollPanel.setBounds(new Rectangle(10, 35, 194, 205));
        listScrollPanel.setViewportBorder(BorderFactory.createEtchedBorder());

        // scroll panel for preview picture
        previewScrollPanel = new JScrollPane(previewPicture);
        previewScrollPanel.setBounds(new Rectangle(213, 35, 369, 206));
        previewScrollPanel.setViewportBorder(BorderFactory.createEtchedBorder());
        previewScrollPanel.getViewport().add(previewPicture);

        // GridBagLayout places everything below. Row 0 holds the two captions, row 1 the list and
        // preview, row 2 the description caption across both columns, and row 3 the description
        // panel.
        this.setLayout(new GridBagLayout());

        // Despite its name, padTB pads only left and right; padALL pads all four sides.
        Insets padTB = new Insets(0,5,0,5);
        Insets padALL = new Insets(5,5,5,5);

        this.add(nameLabel,
                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, padTB, 0, 0));
        this.add(previewLabel,
                 new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, padTB, 0, 0));

        // add scrollpanel for name list
        this.add(listScrollPanel,
                 new GridBagConstraints(0, 1, 1, 1, 0.4, 0.6
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, padALL, 0, 0));

        // preview
        this.add(previewScrollPanel,
                 new GridBagConstraints(1, 1, 1, 1, 0.6, 0.6
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, padALL, 0, 0));

        // description
        this.add(descLabel,
                 new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
                  GridBagConstraints.WEST, GridBagConstraints.NONE, padTB, 0, 0));
        // Extra height is shared by the rows with vertical weight: row 1 (0.6) and this row (0.4)
        // split it 60:40.
        this.add(descPanel,
                 new GridBagConstraints(0, 3, 2, 1, 1.0, 0.4,
                 GridBagConstraints.CENTER, GridBagConstraints.BOTH, padALL, 0, 0));
    }

}
