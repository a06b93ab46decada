package com.eg.app;

import com.eg.utils.Base64;
import com.eg.xml.BasicXmlModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Internal data model that represents all the Sites that are being monitored. Includes the
 * ability to store it to an XML file as well as load it from one. The model uses a map with
 * each item (SiteInfo) being uniquely numbered.
 */
public class SitesModel extends BasicXmlModel
{
//- Constants --------------------------------------------------------------
  public static final String DEFAULT_NONE="None"; //Description
  public static final long   DEFAULT_ROW_DELAY=100; //Delay between each row update
  public static final long   DEFAULT_SET_DELAY=300000; //Delay between each set of URL calls
//XML Constants...
  public static final String TAG_SITES="sites";
  public static final String TAG_SITE="site";
  public static final String TAG_COOKIES="cookies";
  public static final String TAG_POSTDATA="postdata";
  public static final String TAG_SEARCH_PATTERN="search_pattern";

  public static final String ATT_DESCRIPTION="description";
  public static final String ATT_LOOPS="loops";
  public static final String ATT_ROW_DELAY="row_delay";
  public static final String ATT_SET_DELAY="set_delay";
  public static final String ATT_AUTO_START="auto_start";

  public static final String ATT_NUM="num";
  public static final String ATT_URL="url";
  public static final String ATT_METHOD="method"; //GET or POST
  public static final String ATT_SITE_DELAY="site_delay";
  public static final String ATT_LAUNCH_CMD="launch_cmd";
  public static final String ATT_NOTIFY="notify";
  public static final String ATT_SENDER="sender";
  public static final String ATT_SMTP_HOST="smtp_host";
  public static final String ATT_LOG_SUMMARY="log_summary";
  public static final String ATT_LOG_HEAD="log_head";
  public static final String ATT_LOG_BODY="log_body";
  public static final String ATT_STOP_RETRYING="stop_retrying";
  public static final String ATT_ABORT_ALL="abort_all";
  public static final String ATT_TEST_SIZE_OP="test_size_op";
  public static final String ATT_TEST_SIZE="test_size";
  public static final String ATT_TEST_HASH_CODE="hash_code";
  public static final String ATT_ENABLE_CACHE="enable_cache";
  public static final String ATT_USE_COOKIES="use_cookies";
  public static final String ATT_SAVE_COOKIES="save_cookies";
  public static final String ATT_REPEAT_COUNT="repeat_count";
  public static final String ATT_RES_TIME_LIMIT="res_time_limit";

  //Caching options
  public static final int    CACHE_NONE=0; //Default
  public static final int    CACHE_PASS=1; //Only on successful checks
  public static final int    CACHE_FAIL=2; //Only on failed checks
  public static final int    CACHE_BOTH=3;

  public static final String[] TEST_SIZE_OP={"<", ">", "=", "!="};

  public static final String METHOD_GET="GET"; //Default
  public static final String METHOD_POST="POST";

  public static final String [] SEARCH_OP={"HAS", "HAS_NO"};
//- Constructors -----------------------------------------------------------
  /**
   * Default constructor for an empty set of Sites.
   */
  public SitesModel() { this(null, DEFAULT_ROW_DELAY, DEFAULT_SET_DELAY); }

  /**
   * Constructs a SitesModel, optionally from XML data.
   *
   * @param xmlData String containing the representation of this Sites Model
   *        in XML format.
   * @param rowDelay long milliseconds delay before each row of the tables gets updated.
   * @param setDelay long milliseconds delay between each sites set being tested in a loop.
   */
  public SitesModel(String xmlData, long rowDelay, long setDelay)
  {
    super();
    // Set before parsing so that row_delay and set_delay attributes in the data replace them; when
    // an attribute is missing or not a number, these values stay.
    m_rowDelay=rowDelay; m_setDelay=setDelay; //May be overridden by the parsed data
    if (xmlData!=null)
    { //Parse XML contents
      // getBytes() uses the platform default charset, so non-ASCII text only round-trips through
      // that same charset.
      parseXML(xmlData.getBytes());
    }
  }

//- Behaviour Methods ------------------------------------
  /**
   * Returns the number of sites stored in this model.
   *
   * @return int number of SiteInfo objects in the set.
   */
  public int getNumSites()
  { //NOTE: Need to synchronize with resetModel()?
    // Counts entries, not the highest key; with keys 1, 2 and 5 this returns 3.
    return m_sitesMap.size();
  }

  /**
   * Returns the description associated with this sites set of the model.
   */
  public String getDescription()
  {
    // Replaces a null description with "None", so callers never receive null here.
    if (m_description==null) { m_description=DEFAULT_NONE; }
    return m_description;
  }

  /**
   * Returns the number of loops that each sites set should retest the sites in this model.
   */
  public long getLoopCount()
  {
    return m_loops;
  }

  /**
   * Returns the numeber of milliseconds that is used to delay updating a row in the Sites
   * Table of the SiteView class.
   */
  public long getRowDelay()
  {
    return m_rowDelay;
  }

  /**
   * Returns the number of milliseconds of delay between each sites set test (loop count).
   */
  public long getSetDelay()
  {
    return m_setDelay;
  }

  /**
   * Returns whether the monitor should start automatically when the project is opened.
   */
  public boolean getAutoStart()
  {
    return m_autoStart;
  }

  /**
   * Returns the SiteInfo requested by the key number as a unique identifier, or null
   * if it is not found (out of bounds).
   *
   * @return SiteInfo containing the requested site siteInfo.
   */
  public SiteInfo getSiteInfo(int num)
  { //NOTE: Need to synchronize with resetModel()?
    // Keys are boxed Integers, so the lookup must use an Integer; a number with no entry yields
    // null.
    return (SiteInfo)m_sitesMap.get(new Integer(num));
  }

  /**
   * Returns the internal map implementation containing all the SiteInfo objects for
   * this project.
   *
   * @return HashMap containing all the SiteInfo entries. Can be used to iterate, copy or delete.
   */
  public HashMap getSitesMap()
  { //NOTE: Need to synchronize with resetModel()?
    // The live map is returned; changes made through it skip setChanged and notify no observers.
    return m_sitesMap;
  }

  /**
   * Updates the tables entries to reflect teh new contents.
   *
   * @param description String containing the new description for this sites collection.
   * @param loops long value for the loop count of each sites set in what ever project.
   * @param rowDelay long milliseconds of delay before table refresh for a row.
   * @param setDelay long milliseconds of delay before the sites set is redone.
   * @param autoStart boolean of whether the monitor starts automatically.
   * @param clearFirst boolean of wether all the sites are to be removed before applying this update.
   */
  public void resetModel(String description, long loops, long rowDelay, long setDelay, boolean autoStart, boolean clearFirst)
  {
    // A null or negative argument leaves the current value untouched, so -1 acts as "keep".
    // autoStart has no such escape and is always applied.
    if (description!=null) { m_description=description; }
    if (loops>=0) { m_loops=loops; }
    if (rowDelay>=0) { m_rowDelay=rowDelay; }
    if (setDelay>=0) { m_setDelay=setDelay; }

    m_autoStart=autoStart;

    if (clearFirst) { m_sitesMap.clear(); }
    // Observers are notified on every call, even when nothing changed.
    setChanged(); notifyObservers(null);
  }

  /**
   * Removed all the sites information in this model.
   */
   public void removeAll()
   {
     // Removes keys from the map size down to 1; with 3 entries it removes 3, 2 and 1. Entries
     // keyed outside that range stay.
     int numSites=m_sitesMap.size();
     if (numSites>0)
     {
       for (int s=numSites; s>0; )
       { //The first site is indexed with 1
         m_sitesMap.remove(new Integer(s--));
       }
       // No notification when the map was already empty.
       setChanged(); notifyObservers(null);
     }
   }

  /**
   * Removes the SiteInfo from the collection corresponding to the number specified. Preserves
   * and numbers other sites basedon this removal.
   *
   * @param siteNum int used as a unique identifier for this site (SiteInfo).
   */
   public void removeSiteInfo(int siteNum)
   {
     SiteInfo siteInfo=null;
     int numSites=m_sitesMap.size();
     // Only acts when siteNum is below the map size; otherwise nothing changes and no observers
     // are notified.
     if (siteNum<numSites)
     { //Renumber every site after the one being deleted by 1
       // Each later entry moves down one key and has its own number updated to match. With 5
       // entries and siteNum 2, entries 3 and 4 move to keys 2 and 3, then key 4 is removed.
       for (int s=siteNum+1; s<numSites; s++)
       {
         siteInfo=(SiteInfo)m_sitesMap.get(new Integer(s));
         siteInfo.setNum(s-1); //Modify internal number for xml save
         m_sitesMap.put(new Integer(s-1), siteInfo);
       }
       m_sitesMap.remove(new Integer(numSites-1)); //Now remove old size entry
       setChanged(); notifyObservers(null);
     }
   }

  /**
   * Sets the SiteInfo entry for number modeled in the SiteView and Table. It is wise to pass a real site
   * siteInfo with a valid URL. It generates an Observable update to refresh the views.
   *
   * @param siteNum int used as a unique identifier and location for this site (SiteInfo) in the map.
   */
  public void putSiteInfo(int siteNum, SiteInfo siteInfo)
  { //NOTE: Need to synchronize with resetModel()?
    // siteInfo must not be null, since setNum is called on it. Any entry already under siteNum is
    // replaced.
    siteInfo.setNum(siteNum); //Needed for saving XML
    m_sitesMap.put(new Integer(siteNum), siteInfo);
    setChanged(); notifyObservers(null);
  }

  /**
   * Swaps the two entries and renumbers each through putSiteInfo. Both numbers must be present,
   * because a missing entry would reach setNum as null. Observers are notified three times.
   */
  public void swapSiteInfos(int siteNum1, int siteNum2)
  {
    SiteInfo siteInfo=getSiteInfo(siteNum1);
    putSiteInfo(siteNum1, getSiteInfo(siteNum2));
    putSiteInfo(siteNum2, siteInfo);
    setChanged(); notifyObservers(null);
  }

  /**
   * Returns the String representation of this sites Model in XML format.
   *
   * @return String containing the whole Sites Model encoded into the traditional XML markup.
   */
  public String toXML()
  { //NOTE: Need to synchronize with resetModel()?
    // Only the description is escaped; the numeric and boolean attributes are written as plain
    // text.
    StringBuffer buf=new StringBuffer(400); //Initialial buffer is just a guess
    buf.append("<"); buf.append(TAG_SITES);
    buf.append(" "); buf.append(ATT_DESCRIPTION); buf.append("=\""); buf.append(encodeXml(m_description)); buf.append("\"");
    buf.append(" "); buf.append(ATT_LOOPS); buf.append("=\""); buf.append(m_loops); buf.append("\"");
    buf.append(" "); buf.append(ATT_ROW_DELAY); buf.append("=\""); buf.append(m_rowDelay); buf.append("\"");
    buf.append(" "); buf.append(ATT_SET_DELAY); buf.append("=\""); buf.append(m_setDelay); buf.append("\"");
    buf.append(" "); buf.append(ATT_AUTO_START); buf.append("=\""); buf.append(m_autoStart); buf.append("\"");
    buf.append(" ");
    buf.append(">");
    // Sites are written in HashMap iteration order, which need not follow site numbers.
    Collection sites=m_sitesMap.values();
    Iterator it=sites.iterator();
    while (it.hasNext()) { buf.append(((SiteInfo)it.next()).toXML()); }
    buf.append("</"); buf.append(TAG_SITES); buf.append(">");
    return buf.toString();
  }

  /**
   * Parses the Sites Model data loaded from a file into a Map of SiteInfo Objects.
   *
   * @param xmlData byte[] data to be converted from byte[] to an ByteArrayInputStream
   *        and then passed to the DocumentBuilder for parsing.
   */
  public void parseXML(byte[] xmlData)
  {
    Document doc=null; Node root=null, child=null, data=null;
    String num=null, url=null, method=null, notify=null, sender=null, smtpHost=null, searchPattern=null;
    String testSizeOp=null, testSize=null, hashCode=null, postData=null, enableCacheStr=null, isSaveCookies=null;
    String isUseCookies=null, repeatCount=null, resTimeLimitStr=null;
    String isStopRetrying=null, isAbortAll=null, logSummary=null, logHead=null, logBody=null;
    String launchCmd=null, siteDelaySecs=null, isAutoStart=null;
    boolean isLogHead, isLogBody, isAbortAllFlag, isStopRetryingFlag, isUseCookiesFlag, isSaveCookiesFlag;
    boolean isLogSummary;
    long siteDelay;
    int iTestSizeOp, iTestSize, iHashCode, iEnableCache, iRepeatCount, iResTimeLimit;

    //Temp fields holding the Base64 encoded text of the optional child nodes
    Base64 base64=null;
    String pdata=null, sdata=null;

    try
    {
      // Parse and I/O failures land in the outer catches; observers are still notified at the end.
      doc=super.getDocBuilder().parse(new ByteArrayInputStream(xmlData));
      // The first node of the document must be the sites element.
      root=doc.getFirstChild();
      if (!root.getNodeName().equals(TAG_SITES))
      { //Safety check!
        System.out.println("ERROR: Wrong root node in sites data parsing->  " + root.getNodeName());
        // Returns before the final notification, so observers hear nothing and all fields keep
        // their values.
        return; //NOTE: Should throw and error
      }

      m_description=((Element)root).getAttribute(ATT_DESCRIPTION);
      if (m_description==null) { m_description=DEFAULT_NONE; }
      // Each root attribute has its own try, so a missing or non-numeric value keeps the earlier
      // value without stopping the others. m_loops falls back to 0.
      try { m_rowDelay=(Long.parseLong(((Element)root).getAttribute(ATT_ROW_DELAY))); }
      catch (Exception e) { e.toString(); }
      try { m_setDelay=(Long.parseLong(((Element)root).getAttribute(ATT_SET_DELAY))); }
      catch (Exception e) { e.toString(); }
      try
      {
        isAutoStart=((Element)root).getAttribute(ATT_AUTO_START);
        // Boolean.valueOf gives true only for "true" in any letter case; any other text gives
        // false.
        m_autoStart=(isAutoStart==null ? false : (Boolean.valueOf(isAutoStart)).booleanValue());
      }
      catch (Exception e) { e.toString(); }
      try { m_loops=(Long.parseLong(((Element)root).getAttribute(ATT_LOOPS))); }
      catch (Exception e) { e.toString(); }

      // Every sibling node is visited, including whitespace text nodes, which take the unparsed
      // branch and are skipped.
      child=root.getFirstChild();
      if (child==null)
      {
        System.out.println("ERROR: No child site nodes to parse!");
      }
      while (child!=null)
      { //Repeatedly extract the SiteInfo data and add to m_sitesMap
        if (!(child.getNodeName().compareTo(TAG_SITE)==0))
        { //It might be a sites grouping tag, which might in turn be a child of the root
          System.out.println("ERROR: Unparsed node: " + child.getNodeName());
        }
        else
        { //Parsing actual data - who/what checks for valid/good data???
          // Any failure in this block drops only this record; the loop goes on with the next
          // sibling.
          try //skip if unable to continue form data
          {
            num=((Element)child).getAttribute(ATT_NUM);
            url=((Element)child).getAttribute(ATT_URL);
            method=((Element)child).getAttribute(ATT_METHOD);

            siteDelaySecs=((Element)child).getAttribute(ATT_SITE_DELAY);
            // An empty attribute means 0; non-numeric text throws and skips the record.
            siteDelay=(siteDelaySecs==null || siteDelaySecs.length()==0) ? 0 : Long.parseLong(siteDelaySecs);

            launchCmd=((Element)child).getAttribute(ATT_LAUNCH_CMD);

            notify=((Element)child).getAttribute(ATT_NOTIFY);
            sender=((Element)child).getAttribute(ATT_SENDER);
            smtpHost=((Element)child).getAttribute(ATT_SMTP_HOST);

            logSummary=((Element)child).getAttribute(ATT_LOG_SUMMARY);
            isLogSummary=(logSummary==null ? false : (Boolean.valueOf(logSummary)).booleanValue());
            
            logHead=((Element)child).getAttribute(ATT_LOG_HEAD);
            isLogHead=(logHead==null ? false : (Boolean.valueOf(logHead)).booleanValue());
            logBody=((Element)child).getAttribute(ATT_LOG_BODY);
            isLogBody=(logBody==null ? false : (Boolean.valueOf(logBody)).booleanValue());
             
            isStopRetrying=((Element)child).getAttribute(ATT_STOP_RETRYING);
            isStopRetryingFlag=(isStopRetrying==null ? false :
                                (Boolean.valueOf(isStopRetrying)).booleanValue());

            isAbortAll=((Element)child).getAttribute(ATT_ABORT_ALL);
            isAbortAllFlag=(isAbortAll==null ? false :
                                (Boolean.valueOf(isAbortAll)).booleanValue());

            testSizeOp=((Element)child).getAttribute(ATT_TEST_SIZE_OP);
            iTestSizeOp=(testSizeOp==null || testSizeOp.length()==0) ? 0 : Integer.parseInt(testSizeOp);

            testSize=((Element)child).getAttribute(ATT_TEST_SIZE);
            // An empty test size becomes -1, while the other numeric attributes default to 0.
            iTestSize=(testSize==null || testSize.length()==0) ? -1 : Integer.parseInt(testSize);
                      
            hashCode=((Element)child).getAttribute(ATT_TEST_HASH_CODE);
            iHashCode=(hashCode==null || hashCode.length()==0) ? 0 : Integer.parseInt(hashCode);

            enableCacheStr=((Element)child).getAttribute(ATT_ENABLE_CACHE);
            iEnableCache=(enableCacheStr==null || enableCacheStr.length()==0) ?
                          CACHE_NONE : Integer.parseInt(enableCacheStr);

            isUseCookies=((Element)child).getAttribute(ATT_USE_COOKIES);
            // Unlike the other flags, cookie use and saving default to true when the attribute is
            // empty.
            isUseCookiesFlag=(isUseCookies==null || isUseCookies.length()==0 ? true :
                                (Boolean.valueOf(isUseCookies)).booleanValue());
            isSaveCookies=((Element)child).getAttribute(ATT_SAVE_COOKIES);
            isSaveCookiesFlag=(isSaveCookies==null || isSaveCookies.length()==0 ? true :
                                (Boolean.valueOf(isSaveCookies)).booleanValue());

            repeatCount=((Element)child).getAttribute(ATT_REPEAT_COUNT);
            iRepeatCount=(repeatCount==null || repeatCount.length()==0) ? 0 : Integer.parseInt(repeatCount);

            resTimeLimitStr=((Element)child).getAttribute(ATT_RES_TIME_LIMIT);
            iResTimeLimit=(resTimeLimitStr==null || resTimeLimitStr.length()==0) ? 0 : Integer.parseInt(resTimeLimitStr);

            //POST data - not required to exist and DOM is silent if not found
            postData="";
            // Only the first child of the postdata element is decoded. If that element or its text
            // is absent or empty, postData stays "". new String uses the platform default charset.
            if ((data=XPathAPI.selectSingleNode(child, TAG_POSTDATA))
                             !=null && data.getFirstChild()!=null)
            { //Decode the Base64 text
              pdata=data.getFirstChild().getNodeValue();
              if (pdata!=null && pdata.length()>0)
              {
                base64=new Base64();
                postData=new String(base64.decode(pdata));
              }
            }

            //Search Pattern - search pattern not required to exist and DOM is silent if not found
            searchPattern="";
            // Same rule as postdata: absent or empty gives "".
            if ((data=XPathAPI.selectSingleNode(child, TAG_SEARCH_PATTERN))
                             !=null && data.getFirstChild()!=null)
            {
              sdata=data.getFirstChild().getNodeValue();
              if (sdata!=null && sdata.length()>0)
              {
                base64=new Base64();
                searchPattern=new String(base64.decode(sdata));
              }
            }

            // The map key comes from the num attribute, so a duplicate num replaces the earlier
            // record and a non-numeric num skips this one.
            m_sitesMap.put(new Integer(num), new SiteInfo(Integer.parseInt(num), 
                                                          url, method, siteDelay, launchCmd, 
                                                          notify, sender, smtpHost, 
                                                          isLogSummary, isLogHead, isLogBody, 
                                                          isStopRetryingFlag, isAbortAllFlag, 
                                                          iTestSizeOp, iTestSize, 
                                                          iHashCode, 
                                                          iEnableCache, 
                                                          isUseCookiesFlag, 
                                                          isSaveCookiesFlag, 
                                                          iRepeatCount, iResTimeLimit, 
                                                          postData, searchPattern));
          }
          catch (Exception e)
          {
            System.out.println("ERROR: Invalid site data in project, record will be skipped.");
            e.printStackTrace();
          }
        }
        child=child.getNextSibling();
      }
    }
    catch (IOException e) { System.out.println("IO Parsing Error: " + e.toString()); }
    catch (SAXException e) { System.out.println("SAX Parsing Error: " + e.toString()); }
    catch (Exception e) { e.printStackTrace(); }

    // Reached after a full parse and after caught errors alike, so observers fire even when no
    // site was loaded.
    setChanged(); notifyObservers(null);
  }

//- Member Variables -------------------------------------------------------
  private String m_description=DEFAULT_NONE; //String
  private long   m_loops=0; //long
  private long   m_rowDelay=DEFAULT_ROW_DELAY; //long
  private long   m_setDelay=DEFAULT_SET_DELAY; //long
  private boolean m_autoStart=false; //boolean

  private HashMap m_sitesMap=new HashMap(); //Map of SiteInfo objects

  private XPathAPI xPath=new XPathAPI();
}
