/*
 * Collects the outcome of one site check (when it ran, the site settings, the response header and
 * body bytes, the timing, the HTTP status and a free-text note) and renders it as a localized
 * plain-text report. The constructor fills the per-response values. Success, loop count, average
 * time and note are set afterwards through setters, and `toString` reads all of them when it
 * builds the report. The report has three sections: a summary, the response header and the
 * response body. Each section can be switched on or off.
 */
package com.eg.app;

import com.eg.main.Application;

import java.nio.ByteBuffer;
import java.util.Date;

/**
 * Website check results info
 *
 */
public class SiteCheckResultsInfo  {

   /**
    * Starts as true and changes only through setSuccess. It picks the summary heading, the
    * Success/Failed line, and whether response times are printed.
    */
   private boolean   m_success = true;

   // Info
   private Date      m_dateTime = null;

   private String    m_cookies = null;

   // Result

   private String  m_header = null;
   private byte[]  m_data = null;


   private String  m_note = null;

   private SiteInfo  m_siteInfo = null;

   /**
    * The loop count and the average response time are not constructor arguments. They stay 0 until
    * setLoopCount and setAveResponseTime are called, and the report prints whatever they hold.
    */
   private long  m_loopCount = 0;

   /**
    * The public constructor always overwrites this. In the report, a failed check shows its
    * response time only when the value is above 0.
    */
   private long  m_responseTime = -1;
   private long  m_aveResponseTime = 0;
   /**
    * A value of 0 means the summary leaves out the HTTP response code line.
    */
   private int   m_responseCode = 0;
   private String  m_responseMess = null;

   /**
    * Every label is read from the application resource bundle when the class is initialised, so
    * Application.getResource() must work before the class is first used. An exception thrown here
    * fails class initialisation. Section headings carry their own blank lines, while field labels
    * have no newline and get a value plus CR appended.
    */
   public static final String   SITE_SUMMARY =
       Application.getResource().getString("SC.SiteSummary") + "\n\n";
   public static final String   FAILURE_SUMMARY =
       Application.getResource().getString("SC.FailureSummary") + "\n\n";

   public static final String   RESPONSE_HEADER =
       "\n\n" + Application.getResource().getString("SC.ResponseHeader") + "\n\n";

   public static final String   RESPONSE_DATA =
       "\n\n" + Application.getResource().getString("SC.ResponseData") + "\n\n";

   public static final String   RESULTS =
       Application.getResource().getString("SC.Results");
   public static final String   DETAILS =
       Application.getResource().getString("SC.Details");
   public static final String   DATE_TIME_FIELD =
       Application.getResource().getString("SC.DateTime");
   public static final String   URL_FIELD =
       Application.getResource().getString("SC.URL");
   public static final String   HTTP_RESPONSE_CODE =
       Application.getResource().getString("SC.ResponseCode");
   public static final String   HTTP_RESPONSE_MESS =
       Application.getResource().getString("SC.ResponseMessage");
   public static final String   COOKIES_SENT =
       Application.getResource().getString("SC.CookiesSent");
   public static final String   HASH_CODE =
       Application.getResource().getString("SC.HashCode");
   public static final String   POST_DATA_SENT =
       Application.getResource().getString("SC.PostDataSent");
   public static final String   LOOP_COUNT =
       Application.getResource().getString("SC.LoopCount");
   public static final String   RESPONSE_TIME =
       Application.getResource().getString("SC.ResponseTime");
   public static final String   AVE_RESPONSE_TIME =
       Application.getResource().getString("SC.AveResponseTime");
   public static final String   RESPONSE_SIZE =
       Application.getResource().getString("SC.ResponseSize");


   public static final String   NONE =
       Application.getResource().getString("SC.None");


   public static final String   NO_INFO =
       Application.getResource().getString("SC.NoInfo");
   public static final String   SUCCESS =
       Application.getResource().getString("SC.Success");
   public static final String   FAILED =
       Application.getResource().getString("SC.Failed");


   public static final String  CR = "\n";

   // Private to disable the default constructor
   private SiteCheckResultsInfo(){
   }

   /**
    * Stores every reference as given, including the byte array. Later changes to the caller's
    * array therefore show up in getResponseData, getHashCode and the report.
    */
   public SiteCheckResultsInfo( SiteInfo m_siteInfo, Date m_dateTime, String m_cookies,
         long m_responseTime, String m_header, byte[] m_data,
         String m_note, int m_responseCode, String m_responseMess ){
      this.m_siteInfo = m_siteInfo;
      this.m_dateTime = m_dateTime;
      this.m_cookies = m_cookies;
      this.m_responseTime = m_responseTime;
      this.m_header = m_header;
      this.m_data = m_data;
      this.m_note = m_note;
      this.m_responseCode = m_responseCode;
      this.m_responseMess = m_responseMess;
   }

   public boolean getSuccess(){
      return m_success;
   }

   public Date getDate(){
      return m_dateTime;
   }

   public SiteInfo getSiteInfo(){
      return m_siteInfo;
   }

   public long getResponseTime(){
      return m_responseTime;
   }

   public long getAveResponseTime(){
      return m_aveResponseTime;
   }

   public String getResponseHeader(){
      return m_header;
   }

   public byte[] getResponseData(){
      return m_data;
   }

   /**
    * The value is content-based, so two responses with identical bytes give the same number. A
    * null body gives 0, but an empty array gives 1, because ByteBuffer's hash starts at 1 and
    * folds in no bytes.
    */
   public int getHashCode(){
      int hashCode = 0;
      if( m_data != null ){
         hashCode = ByteBuffer.wrap(m_data).hashCode();
      }
      return hashCode;
   }

   /**
    * Null and empty bodies both report a length of 0.
    */
   public int getResponseDataLen(){
      return m_data == null ? 0 : m_data.length;
   }

   public String getNote(){
      return m_note;
   }

   public void setSuccess( boolean m_success ){
      this.m_success = m_success;
   }

   public void setLoopCount( long m_loopCount ){
      this.m_loopCount = m_loopCount;
   }

   public void setAveResponseTime(long m_aveResponseTime) {
      this.m_aveResponseTime = m_aveResponseTime;
   }

   public void setNote( String m_note ){
      this.m_note = m_note;
   }

   /**
    * The default report includes all three sections.
    */
   public String toString(){
      return toString(true, true, true);
   }

   /**
    * Sections always appear in the order summary, header, body, and each flag controls only its
    * own section. Fields inside the summary are skipped when null or 0, as noted on each check.
    */
   public String toString( boolean summary, boolean header, boolean data) {
      int allocSize = 1000;
      if( m_header != null ){
         allocSize += m_header.length();
      }
      if( m_data != null ){
         allocSize += m_data.length;
      }
      if( m_note != null ){
         allocSize += m_note.length();
      }

      StringBuffer buff = new StringBuffer( 1000 );

      if( summary ){
         if( m_success ){
            buff.append( SITE_SUMMARY );
         } else {
            buff.append( FAILURE_SUMMARY );
         }

         buff.append( LOOP_COUNT );
         buff.append( Long.toString(m_loopCount) );
         buff.append( CR );

         // The text after the label is the localized Success or Failed string, chosen by
         // m_success.
         buff.append( RESULTS );
         if( m_success ){
            buff.append( SUCCESS );
            buff.append( CR );
         } else {
            buff.append( FAILED );
            buff.append( CR );
         }

         if( m_note != null ){
            buff.append( DETAILS );
            buff.append( m_note );
            buff.append( CR );
         }

         if( m_dateTime != null ){
            buff.append( DATE_TIME_FIELD );
            buff.append( m_dateTime.toString() );
            buff.append( CR );
         }

         if( m_siteInfo != null ){
            buff.append( URL_FIELD );
            buff.append( m_siteInfo.getUrl() );
            buff.append( CR );
         }

         if( m_responseCode != 0 ){
            buff.append( HTTP_RESPONSE_CODE );
            buff.append( m_responseCode );
            buff.append( CR );
         }

         if( m_responseMess != null ){
            buff.append( HTTP_RESPONSE_MESS );
            buff.append( m_responseMess );
            buff.append( CR );
         }

         // Cookies and post data always get a line, showing NONE when there is nothing to report.
         buff.append( COOKIES_SENT );
         if( m_cookies != null ){
            buff.append( m_cookies );
         } else {
            buff.append( NONE );
         }
         buff.append( CR );

         // Hash code
         buff.append( HASH_CODE );
         buff.append( getHashCode() );
         buff.append( CR );

         buff.append( POST_DATA_SENT );
         // getPostData returns null unless the site method is POST. As a result, a GET site shows
         // NONE even when it has stored post data.
         if( m_siteInfo != null &&
             m_siteInfo.getPostData() != null &&
             m_siteInfo.getPostData().length() != 0 ){
            buff.append( m_siteInfo.getPostData() );
         } else {
            buff.append( NONE );
         }
         buff.append( CR );

         // For example, a failure with time -1 prints no timing lines. A failure with 250 prints
         // the response time but not the average. A success prints both.
         if( m_success || m_responseTime > 0 ){
            buff.append( RESPONSE_TIME );
            buff.append( Long.toString(m_responseTime) );
            buff.append( CR );

            if( m_success ){
               buff.append( AVE_RESPONSE_TIME );
               buff.append( Long.toString(m_aveResponseTime) );
               buff.append( CR );
            }
         }

         if( m_data != null ){
            buff.append( RESPONSE_SIZE );
            buff.append( m_data.length );
            buff.append( CR );
         }
      }

      if( header ){
         buff.append( RESPONSE_HEADER );
         if( m_header != null ){
            // Shows NO_INFO when there is no header.
            buff.append( m_header.toString() );
         } else {
            buff.append( NO_INFO );
         }
      }

      if( data ){
         buff.append( RESPONSE_DATA );
         // An empty body is treated like a missing one and prints NO_INFO. Bytes are decoded with
         // the platform default charset.
         if( m_data != null && m_data.length > 0 ){
            buff.append( new String( m_data ) );
         } else {
            buff.append( NO_INFO );
         }
      }

      return buff.toString();
   }
}
