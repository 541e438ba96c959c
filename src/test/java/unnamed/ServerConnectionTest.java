/*
 * Connects a ServerConnection to a loopback ServerSocket on a free port and expects connect to
 * return null on success. After the socket closes, the same port refuses, and connect returns a
 * message naming the host.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

class ServerConnectionTest
{
   @Test
   void connectsToALocalServerOrNamesTheRefusedHost() throws Exception
   {
      int port;
      try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
      {
         port = server.getLocalPort();
         ServerConnection c = new ServerConnection("localhost", port);
         assertNull(c.connect());
         assertNotNull(c.getOutputStream());
         c.disconnect();
         assertNull(c.getInputStream());
      }
      // The port is reused after the socket has closed, so nothing listens on it any more.
      String message = new ServerConnection("localhost", port).connect();
      assertNotNull(message);
      assertTrue(message.contains("localhost"), message);
   }
}
