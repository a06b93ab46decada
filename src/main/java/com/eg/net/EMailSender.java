package com.eg.net;

import com.eg.utils.Debug;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/** Sends a plain text e-mail through an SMTP server. */
public class EMailSender {

  /** Time allowed to connect to the server and for each of its answers. */
  private static final String TIMEOUT_MSEC = "60000";

  /** Sends the message; <code>smtpHost</code> is "host" or "host:port".
    * Returns false when the server refuses it or cannot be reached.
    */
  public static boolean send( String to, String from, String smtpHost, String subject, String body) {
    try {
      Properties props = new Properties();
      int colon = smtpHost.indexOf( ':');
      // Only the first colon splits host from port. Without a colon no port is set, and the
      // JavaMail default applies.
      props.put( "mail.smtp.host", (colon < 0) ? smtpHost : smtpHost.substring( 0, colon));
      if( colon >= 0) {
        props.put( "mail.smtp.port", smtpHost.substring( colon + 1));
      }
      // Both values are in milliseconds and are put as strings, as JavaMail reads them.
      props.put( "mail.smtp.connectiontimeout", TIMEOUT_MSEC);
      props.put( "mail.smtp.timeout", TIMEOUT_MSEC);

      MimeMessage msg = new MimeMessage( Session.getInstance( props));
      msg.setFrom( new InternetAddress( from));
      // InternetAddress.parse takes a comma separated list, so "to" may name several recipients.
      msg.setRecipients( Message.RecipientType.TO, InternetAddress.parse( to));
      msg.setSubject( subject);
      msg.setSentDate( new Date());
      msg.setText( body);
      Transport.send( msg);
      return true;
    } catch( Exception e) {
      // Any failure, including a badly formed address or a null argument, is logged and turned
      // into false rather than thrown.
      Debug.message( "E-mail not sent: " + e);
      return false;
    }
  }
}
