package com.eg.app;

import com.eg.io.DynamicByteBuffer;
import com.eg.main.Application;
import com.eg.net.http.CookiesManager;
import com.eg.utils.Debug;
import com.eg.utils.Resource;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Date;

/** This class performs the conversion of an HTTP stream into
 *  a Results info object.
 *
 */
public class SiteCheckEngine {
  
  /**
   * 1024 * 2048 = 2,097,152 bytes, allocated once per engine. The work buffer is shared by every
   * call on an instance, so one engine must not check two sites at the same time.
   */
  public static final int MAXBUFFERSIZE = 1024 * 2048;
  public static final String METHOD_GET = "GET";
  public static final String METHOD_POST = "POST";

  /** Work area to avoid frequent GC's. */
  byte[] m_bBuffer = new byte[MAXBUFFERSIZE];

  /** Default constructor creates an empty engine.
   */
  public SiteCheckEngine() {
  }

  /** Check the specified site info.
    * The <code>cookieMgr</code> parameter may be <code>null</code> if you do not intend
    * to use saved cookies in requests.
    */
  public SiteCheckResultsInfo checkSite( SiteInfo siteInfo, CookiesManager cookieMgr) throws InterruptedException {

    // site contents
    byte[] siteData = null;
    // response header text
    String responseHeader = null;
    // temp string for the error message
    String errorDoc = null;
    // cookie stored locally to GET to site and POST when posting to site
    String storeCookie = null;
    // Declared outside the try so the log line can print it. It stays null if the URL string
    // cannot be parsed.
    URL siteURL = null;

    // get the method type (true == "Get", false == "Post")
    boolean isMethodGet = siteInfo.getMethod().equalsIgnoreCase( METHOD_GET);

    long elapsedFetch = 0L,
         startTime;

    int responseCode = 0;
    String responseMessage = null;
    try {
      // Elapsed time covers the connect and request up to the opened stream, then the body read
      // separately. Header parsing between the two is not counted.
      startTime = (new Date()).getTime();

      // start site fetching timer
      siteURL = new URL( siteInfo.getUrl());
      // create the connection
      HttpURLConnection urlConn = (HttpURLConnection)siteURL.openConnection();

      // This is a static setting, so it applies to every HttpURLConnection in the JVM, not only
      // this one.
      HttpURLConnection.setFollowRedirects( true);
      
      // if there is a stored cookie, try to send it to the site URL
      // NOTE: custom cookies are disabled if the useCookies option is false

      if( (cookieMgr != null) && siteInfo.getUseCookies()) {
        // Cookies are sent only when a manager is given and the site uses cookies. A null result
        // sends no Cookie header.
        storeCookie = cookieMgr.getCookies( siteURL);
        if( storeCookie != null) {
          urlConn.setRequestProperty( "Cookie", storeCookie);
          Debug.message( this, "Cookies sent");
        } else {
          Debug.message( this, "No saved cookies to send");
        }
      }

      // set connection properties and connect to site
      urlConn.setUseCaches( false);
      urlConn.setDoInput( true);

      // Any method string other than GET, in any letter case, is sent as POST.
      if( isMethodGet) {
        urlConn.setRequestMethod( METHOD_GET);
        urlConn.setDoOutput( false);
        // initiate connect to site
        urlConn.connect();
      } else {
        // "Post" stuff
        urlConn.setRequestMethod( METHOD_POST);
        urlConn.setDoOutput( true);
        int len = siteInfo.getPostData().length();
        // set content type (urlform is default)
        urlConn.setRequestProperty( "Content-Type",
                                    "application/x-www-form-urlencoded"
                                  );
        urlConn.setRequestProperty( "Content-Length",
                                    new Integer( len).toString()
                                  );

        // With empty post data the length header is 0 and no body is written.
        if( len > 0 ) {
          // now write the post data stream
          BufferedWriter outStr =
              new BufferedWriter( new OutputStreamWriter( urlConn.getOutputStream()));
          outStr.write( siteInfo.getPostData());
          outStr.flush();
          outStr.close();
        }
      }

      responseCode = urlConn.getResponseCode();
      responseMessage = urlConn.getResponseMessage();
      // For error statuses getInputStream throws, for example FileNotFoundException on 404. The
      // code and message are already recorded when that happens.
      BufferedInputStream sRIn = new BufferedInputStream( urlConn.getInputStream());

      elapsedFetch += (new Date().getTime() - startTime);
      // read the header, saving cookies if requested

      responseHeader = getHeader( urlConn, (siteInfo.getSaveCookies()) ? cookieMgr : null);
      if (Debug.enabled()) {
          Debug.message(this, "RESPONSE HEADER:");
          System.out.println( responseHeader);
      }

      startTime = (new Date()).getTime();
      try {
        siteData = getData( sRIn);
      } finally {
        // done reading the site data
        sRIn.close();
      }

      elapsedFetch += (new Date().getTime() - startTime);

    } catch( OutOfMemoryError ome) {
      // -1 marks a failed check, and any partial elapsed time is dropped.
      elapsedFetch = -1L;
      errorDoc = ome.toString();
      Debug.message( this, errorDoc);

    } catch( IOException ioe) {
      // -1 marks a failed check. The messages below add the URL or host to a resource string.
      elapsedFetch = -1L;
      Resource resource = Application.getResource();
      Debug.message( this, ioe.toString());
      if( ioe instanceof FileNotFoundException) {
        errorDoc = resource.getString( "FileNotFound.error") + siteInfo.getUrl();
      } else {
        if( ioe instanceof MalformedURLException) {
          // the URL object was never created
          errorDoc = resource.getString( "MalformedURL.error") + siteInfo.getUrl();
        } else {
          if( ioe instanceof UnknownHostException) {
            // siteURL is set here, because the host lookup fails only after the URL was built.
            errorDoc = resource.getString( "UnknownHost.error") + siteURL.getHost();
          } else {
            errorDoc = ioe.toString();
          }
        }
      }
    }

    // log it
    if (Debug.enabled()) {
        // siteData is null after any failure and is logged as size 0.
        int bytes = (siteData == null) ? 0 : siteData.length;
        StringBuffer b = new StringBuffer();
        b.append( "Num#:").append( siteInfo.getNum()).append( " \tTime:").
          append( elapsedFetch).append( "msec \tSize:").append( bytes).
          append( " \tURL:").append( siteURL);
        Debug.message( this, b.toString());
    }

    // IOExceptions and out-of-memory errors become a result with errorDoc set and elapsed time -1,
    // rather than leaving the method.
    return new SiteCheckResultsInfo( siteInfo,
                                     new Date(),
                                     storeCookie,
                                     elapsedFetch,
                                     responseHeader,
                                     siteData,
                                     errorDoc,
                                     responseCode,
                                     responseMessage
                                    );
  }

  ////////////////////////////////////////////////////////////////////////
  //  PRIVATE helper methods
  ////////////////////////////////////////////////////////////////////////
  /** Helper to build the header text from the URL Connection, saving cookies
   *  when a cookie manager is given. */
  private String getHeader( URLConnection urlConn, CookiesManager cookieMgr) {
    String value = null, key;
    int i = 0;
    StringBuffer header = new StringBuffer();
    // Index 0 is the status line, whose key is null, so it is left out of the text. The loop ends
    // at the first index with no field.
    while( (value = urlConn.getHeaderField( i)) != null) {
      key = urlConn.getHeaderFieldKey( i);
      if( key != null) {
        header.append( key).append( ": ").append( value).append( "\n");
        // store the cookie if option is selected...
        if( (cookieMgr != null) && key.equalsIgnoreCase( "Set-Cookie")) {
          // Each Set-Cookie field is passed on separately, so several cookies in one response are
          // all stored.
          cookieMgr.addCookie( urlConn.getURL(), value);
          Debug.message( this, "Cookie saved");
        }
      }
      i++;
    }
    return header.toString();
  }

  /** Helper to read the data from the HTTP input stream. */
  // CALLER must catch OOM and IOE
  private byte[] getData( BufferedInputStream rIn) throws IOException,OutOfMemoryError {

    // growing buffer for storing site contents
    DynamicByteBuffer contents = new DynamicByteBuffer();

    int bytesReadLastRead = 0,
        bytesReadTotal = 0,
        bytesToCopy = 0,
        bufferContentsReadTo = 0;

    Debug.message( this, "Starting to read from input stream...");
    // ---- MAIN READ LOOP ------///////////////////
    //
    // read raw data returns -1 when finished (EOF)
    // buffer contains data from last read to bufferContentsReadTo
    try{
      // The loop ends on the first read that returns 0 or -1, after the held bytes are copied.
      do {
        // read from prev reads up to amount remaining
        bytesReadLastRead = rIn.read( m_bBuffer, bufferContentsReadTo, MAXBUFFERSIZE - bufferContentsReadTo);
        // At end of stream the read returns -1, and only the held bytes are copied.
        bytesToCopy = (bytesReadLastRead < 0) ?
                      bufferContentsReadTo :
                      bufferContentsReadTo + bytesReadLastRead;
        // there were no bytes read or buffer is full (must dump data)
        if( (bytesReadLastRead <= 0) || (bytesToCopy >= (MAXBUFFERSIZE - 1))) {
          Debug.message( this, "Appending " + bytesToCopy + " bytes to buffer...");
          contents.append( m_bBuffer, 0, bytesToCopy);
          bytesReadTotal += bytesToCopy;
          bufferContentsReadTo = 0;
        } else {
          Debug.message( this, "Read " + bytesReadLastRead + " bytes...");
          bufferContentsReadTo += bytesReadLastRead;
        }
      } while( bytesReadLastRead > 0);

    } catch( OutOfMemoryError e) {
      // Asks for garbage collection before building the message, since the failed allocation left
      // memory short.
      System.gc();
      // log it here before outside block adds its own trace
      System.out.println( "ERROR: Out of memory. Site data was too large for processing!");
      // create the string and send it
      Resource resource = Application.getResource();
      StringBuffer s = new StringBuffer();
      s.append( resource.getString( "OutOfMemory.error1"));
      // Reports the bytes copied plus those last counted for copying. For example, 4,194,304
      // copied and 1,000 more gives 4,195,304.
      s.append( (bytesToCopy + bytesReadTotal)).append( " ");
      s.append( resource.getString( "OutOfMemory.error2"));
      // Rethrown as OutOfMemoryError so the catch in checkSite turns this message into errorDoc.
      throw new OutOfMemoryError( s.toString());
    }

    Debug.message( this, "Finished reading from input stream");

    return contents.array();
  }


}
