/*
 * Holds the settings used to check one site: URL, HTTP method, delay, notification and logging
 * options, size, hash and time limits, cookie handling, post data and a search pattern. Instances
 * come from a constructor that takes every value, or from a master instance copied under a new
 * number. Apart from setNum, the settings do not change after construction. toXML writes the
 * settings as one site element; simple values become attributes, and post data and search pattern
 * become Base64-encoded child elements.
 */
package com.eg.app;

import com.eg.utils.Base64;
import com.eg.xml.BasicXmlInfo;

/**
 * Class for the site data
 */
public class SiteInfo extends BasicXmlInfo {

   /**
    * Both public constructors assign every field, so these initial values apply only through the
    * private constructor.
    */
   int     m_num = -1;
   String  m_url = null;
   String  m_method = null;
   long    m_siteDelay = -1;
   String  m_launchCMD = null;
   String  m_notify = null;
   String  m_sender = null;
   String  m_smtpHost = null;

   boolean m_logSummary = false;
   boolean m_logHead    = false;
   boolean m_logBody    = false;
   boolean m_stopRetrying  = false;
   boolean m_abortAll      = false;

   int m_testSizeOp    = 0;
   int m_testSize      = -1;
   int m_testHashCode  = 0;

   int   m_enableCache  = 0;

   boolean m_useCookies   = false;
   boolean m_saveCookies  = false;

   int     m_repeatCount   = -1;
   int     m_resTimeLimit  = -1;

   /**
    * Stored for any method, but getPostData exposes it only for POST.
    */
   String  m_postdata = null;
   String  m_searchPattern = null;


   // Private to disable the default constructor
   private SiteInfo(){
   }

   /**
    * Create a site info object for a given site based on the master values
    * @param siteInfo - Master value as site info
    */
   public SiteInfo( SiteInfo siteInfo ){
      // Keeps the master's site number.
      this(siteInfo, siteInfo.getNum());
   }

   /**
    * Create a site info object for a given site based on the master values
    * @param siteInfo - Master value as site info
    * @param m_num - Site number
    */
   public SiteInfo( SiteInfo siteInfo, int m_num ){
      // Copies every setting from the master except the number, which comes from the argument.
      // Sharing the String references is enough because Strings are immutable.
      this.m_num = m_num;

      this.m_url = siteInfo.m_url;
      this.m_method = siteInfo.m_method;
      this.m_siteDelay = siteInfo.m_siteDelay;
      this.m_launchCMD = siteInfo.m_launchCMD;
      this.m_notify = siteInfo.m_notify;
      this.m_sender = siteInfo.m_sender;
      this.m_smtpHost = siteInfo.m_smtpHost;
      this.m_logSummary = siteInfo.m_logSummary;
      this.m_logHead = siteInfo.m_logHead;
      this.m_logBody = siteInfo.m_logBody;
      this.m_stopRetrying  = siteInfo.m_stopRetrying;
      this.m_abortAll = siteInfo.m_abortAll;

      this.m_testSizeOp = siteInfo.m_testSizeOp;
      this.m_testSize = siteInfo.m_testSize;
      this.m_testHashCode = siteInfo.m_testHashCode;

      this.m_enableCache = siteInfo.m_enableCache;

      this.m_useCookies = siteInfo.m_useCookies;
      this.m_saveCookies = siteInfo.m_saveCookies;

      this.m_repeatCount = siteInfo.m_repeatCount;
      this.m_resTimeLimit = siteInfo.m_resTimeLimit;

      this.m_postdata = siteInfo.m_postdata;
      this.m_searchPattern = siteInfo.m_searchPattern;
   }

   /**
    * Arguments map one-to-one onto the fields in declaration order, so callers must keep this long
    * positional list aligned.
    */
   public SiteInfo( int m_num, String m_url, String m_method,
         long m_siteDelay, String m_launchCMD, String m_notify,
         String m_sender, String m_smtpHost,
         boolean m_logSummary, boolean m_logHead, boolean m_logBody,
         boolean m_stopRetrying, boolean m_abortAll,
         int m_testSizeOp, int m_testSize, int m_testHashCode,
         int m_enableCache, boolean m_useCookies, boolean m_saveCookies,
         int m_repeatCount, int m_resTimeLimit, 
         String m_postdata, String m_searchPattern ){
      this.m_num = m_num;

      this.m_url = m_url;
      this.m_method = m_method;
      this.m_siteDelay = m_siteDelay;
      this.m_launchCMD = m_launchCMD;
      this.m_notify = m_notify;
      this.m_sender = m_sender;
      this.m_smtpHost = m_smtpHost;
      this.m_logSummary = m_logSummary;
      this.m_logHead = m_logHead;
      this.m_logBody = m_logBody;
      this.m_stopRetrying  = m_stopRetrying;
      this.m_abortAll = m_abortAll;

      this.m_testSizeOp = m_testSizeOp;
      this.m_testSize = m_testSize;
      this.m_testHashCode = m_testHashCode;

      this.m_enableCache = m_enableCache;

      this.m_useCookies = m_useCookies;
      this.m_saveCookies = m_saveCookies;

      this.m_repeatCount = m_repeatCount;
      this.m_resTimeLimit = m_resTimeLimit;
      this.m_postdata = m_postdata;
      this.m_searchPattern = m_searchPattern;
   }

   public int getNum(){
      return m_num;
   }

   public String getUrl(){
      return m_url;
   }

   public String getMethod(){
      return m_method;
   }

   public long getSiteDelay(){
      return m_siteDelay;
   }

   public String getLaunchCMD(){
      return m_launchCMD;
   }

   public String getNotify(){
      return m_notify;
   }

   public String getSender(){
      return m_sender;
   }

   public String getSmtpHost(){
      return m_smtpHost;
   }

   public boolean getLogSummary(){
      return m_logSummary;
   }

   public boolean getLogHead(){
      return m_logHead;
   }

   public boolean getLogBody(){
      return m_logBody;
   }

   public boolean getStopRetrying(){
      return m_stopRetrying;
   }

   public boolean getAbortAll(){
      return m_abortAll;
   }

   public int getTestSizeOp(){
      return m_testSizeOp;
   }

   public int getTestSize(){
      return m_testSize;
   }

   public int getTestHashCode(){
      return m_testHashCode;
   }

   public int getEnableCache(){
      return m_enableCache;
   }

   public boolean getUseCookies(){
      return m_useCookies;
   }

   public boolean getSaveCookies(){
      return m_saveCookies;
   }

   public int getRepeatCount(){
      return m_repeatCount;
   }

   public int getResTimeLimit(){
      return m_resTimeLimit;
   }

   public String getPostData() {
      // The comparison ignores case, so "post" also matches. m_method must be non-null, because
      // equalsIgnoreCase is called on it.
      if (!m_method.equalsIgnoreCase("POST"))
         return null;
      return m_postdata;
   }

   public String getSearchPattern() {
      return m_searchPattern;
   }

   /**
    * Set the site number for the current instance
    * @param m_num - new value
    */
   public void setNum( int m_num ){
      // Lets a copy be renumbered after it has been built.
      this.m_num  = m_num;
   }

   /**
    * Serialize the data in the object to xml notation
    */
   public String toXML(){
      // The capacity is only an initial size; the buffer grows as needed.
      StringBuffer buff = new StringBuffer(200);

      // Writes one start tag whose attributes come in a fixed order, each followed by a space. The
      // tag therefore ends with `" >`.
      buff.append( "<"  );
      buff.append( "site" );
      buff.append( " " );
      buff.append( "num" );
      buff.append( "=\"" );
      buff.append( m_num );
      buff.append( "\" " );


      buff.append( "url" );
      buff.append( "=\"" );
      // Free-text values go through encodeXml from the base class. The method, numbers and
      // booleans are appended unescaped, and booleans come out as true or false.
      buff.append( encodeXml(m_url) );
      buff.append( "\" " );

      buff.append( "method" );
      buff.append( "=\"" );
      buff.append( m_method );
      buff.append( "\" " );

      buff.append( "site_delay" );
      buff.append( "=\"" );
      buff.append( m_siteDelay );
      buff.append( "\" " );

      buff.append( "launch_cmd" );
      buff.append( "=\"" );
      buff.append( encodeXml(m_launchCMD) );
      buff.append( "\" " );

      buff.append( "notify" );
      buff.append( "=\"" );
      buff.append( encodeXml(m_notify) );
      buff.append( "\" " );

      buff.append( "sender" );
      buff.append( "=\"" );
      buff.append( encodeXml(m_sender) );
      buff.append( "\" " );

      buff.append( "smtp_host" );
      buff.append( "=\"" );
      buff.append( encodeXml(m_smtpHost) );
      buff.append( "\" " );

      buff.append( "log_summary" );
      buff.append( "=\"" );
      buff.append( m_logSummary );
      buff.append( "\" " );

      buff.append( "log_head" );
      buff.append( "=\"" );
      buff.append( m_logHead );
      buff.append( "\" " );

      buff.append( "log_body" );
      buff.append( "=\"" );
      buff.append( m_logBody );
      buff.append( "\" " );

      buff.append( "stop_retrying" );
      buff.append( "=\"" );
      buff.append( m_stopRetrying );
      buff.append( "\" " );

      buff.append( "abort_all" );
      buff.append( "=\"" );
      buff.append( m_abortAll );
      buff.append( "\" " );

      buff.append( "test_size_op" );
      buff.append( "=\"" );
      buff.append( m_testSizeOp );
      buff.append( "\" " );

      buff.append( "test_size" );
      buff.append( "=\"" );
      buff.append( m_testSize );
      buff.append( "\" " );

      buff.append( "hash_code" );
      buff.append( "=\"" );
      buff.append( m_testHashCode );
      buff.append( "\" " );

      buff.append( "enable_cache" );
      buff.append( "=\"" );
      buff.append( m_enableCache );
      buff.append( "\" " );

      buff.append( "use_cookies" );
      buff.append( "=\"" );
      buff.append( m_useCookies );
      buff.append( "\" " );

      buff.append( "save_cookies" );
      buff.append( "=\"" );
      buff.append( m_saveCookies );
      buff.append( "\" " );

      buff.append("repeat_count");
      buff.append("=\"");
      buff.append(m_repeatCount);
      buff.append("\" ");

      buff.append("res_time_limit");
      buff.append("=\"");
      buff.append(m_resTimeLimit);
      buff.append("\" ");

      // The start tag must be closed before the optional child elements are appended.
      buff.append( ">" );  // closing the first start element

      // post data and search pattern are written Base64 encoded
      if ((m_postdata != null) && (m_postdata.length() > 0))
      {
         // A new encoder is made for each element. String.getBytes uses the platform default
         // charset.
         Base64 b64 = new Base64();
         buff.append("<");
         buff.append("postdata");
         buff.append(">");
         buff.append(b64.encode(m_postdata.getBytes()));
         buff.append("</");
         buff.append("postdata");
         buff.append(">");
      }
      if ((m_searchPattern != null) && (m_searchPattern.length() > 0))
      {
         Base64 b64 = new Base64();
         buff.append("<");
         buff.append("search_pattern");
         buff.append(">");
         buff.append(b64.encode(m_searchPattern.getBytes()));
         buff.append("</");
         buff.append("search_pattern");
         buff.append(">");
      }

      // The closing tag is always written, so a site with no post data or pattern still serialises
      // as an empty element pair.
      buff.append( "</"  );
      buff.append( "site" );
      buff.append( ">" );

      return buff.toString();
   }
}
