/*
 * Sends an alert through EMailSender to an in-process GreenMail SMTP server on a free loopback
 * port. A comma-separated pair of recipients must give two received messages with the subject,
 * sender and body kept. A send to a port with no listener must return false.
 */
package com.eg.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.net.InetAddress;
import java.net.ServerSocket;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

public class EMailSenderTest
{
  @Test
  public void theAlertReachesTheServerAndFalseWhenNoServerAnswers() throws Exception
  {
    GreenMail mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
    mail.start();
    try {
      // The server is passed as one "host:port" string.
      String host = "127.0.0.1:" + mail.getSmtp().getPort();
      assertTrue(EMailSender.send("ops@example.com, dev@example.com", "mon@example.com", host, "Site 1 failed",
                                  "FAILURE SUMMARY\nURL: http://x/\n"));
      MimeMessage[] received = mail.getReceivedMessages();
      assertEquals(2, received.length); // one per recipient
      assertEquals("Site 1 failed", received[0].getSubject());
      assertEquals("mon@example.com", received[0].getFrom()[0].toString());
      assertTrue(received[0].getContent().toString().contains("URL: http://x/"));
    }
    finally {
      // Stopped in finally so the server shuts down even when an assertion fails.
      mail.stop();
    }

    // Port 0 lets the system pick a free port; closing the socket at once leaves that port with no
    // listener.
    ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    int closed = socket.getLocalPort();
    socket.close();
    assertFalse(EMailSender.send("ops@example.com", "mon@example.com", "127.0.0.1:" + closed, "s", "b"));
  }
}
