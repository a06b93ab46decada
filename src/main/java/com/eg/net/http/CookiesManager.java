package com.eg.net.http;

import com.eg.utils.Debug;

import java.net.CookieManager;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** Keeps the cookies that the sites of one monitoring run set, and gives
  * them back to the sites that they match (domain, path, secure, expiry).
  */
public class CookiesManager {

  /** The JDK's cookie handler does the matching; its store lives in memory. */
  private CookieManager m_cookies = new CookieManager();

  /** Returns the value of a <code>Cookie:</code> request header for the
    * stored cookies that match the URL, or <code>null</code> if there are none.
    */
  public String getCookies( URL url) {
    try {
      // The empty map stands for the request headers. The handler answers with headers of its own,
      // where "Cookie" lists each matching cookie as one entry.
      List cookies = (List)m_cookies.get( url.toURI(), new HashMap()).get( "Cookie");
      if( cookies != null && !cookies.isEmpty()) {
        return String.join( "; ", cookies);
      }
    } catch( Exception e) {
      // A URL that is not a valid URI lands here and is treated as having no cookies.
      Debug.message( this, "Cookies not read: " + e);
    }
    return null;
  }

  /** Stores, replaces or deletes a cookie from one <code>Set-Cookie</code>
    * header value received from the URL.
    */
  public void addCookie( URL url, String setCookie) {
    try {
      // The value goes in under "Set-Cookie" so the handler parses it. With the default policy a
      // cookie for a domain other than the URL's host is dropped. A cookie with a max age of 0
      // removes the stored one.
      m_cookies.put( url.toURI(), Collections.singletonMap( "Set-Cookie",
                                                            Collections.singletonList( setCookie)));
    } catch( Exception e) {
      Debug.message( this, "Cookie not saved: " + e);
    }
  }
}
