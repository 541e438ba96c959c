package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Make a connection to the game server.
 */
public class ServerConnection extends Connection
{
   /**
    * The host that we connect to.
    */
   private String host;
   
   /**
    * The port we connect to
    */
   private int port;

   /**
    * The output stream
    */
   private OutputStream output;

   /**
    * The input stream
    */
   private InputStream input;
   
   /**
    * The socket
    */
   private Socket socket;
   
   /**
    * Create the default server connection.
    */
   public ServerConnection()
   {
      this(AppConfig.get("defaultHost"), AppConfig.getInt("defaultPort"));
   }
   
   /**
    * Constructor
    * @param host the host name the connection connects to.
    * @param port the port that the connection will connect to
    */
   public ServerConnection(String host, int port)
   {
      // If overrideHost is set to any value, the host argument is replaced by defaultHost. The
      // port argument is kept either way.
      if (AppConfig.get("overrideHost") != null) host = AppConfig.get("defaultHost");
      this.host = host;
      this.port = port;
   }
   
   /**
    * Connect to the remote host. this is a blocking call.
    * @return null on success else an error message describing the problem.
    */
   public String connect()
   {
      // connect holds the monitor for the whole blocking attempt. A disconnect from another thread
      // waits until the attempt ends.
      synchronized (this)
      {
         try
         {
            socket = new Socket(host, port);
            socket.setKeepAlive(false);
            initStreams(socket);
            return null;
         }
         catch (UnknownHostException e)
         {
            // The specific failures return a message naming the host and leave the socket alone.
            // Only the generic IOException path below calls disconnect, which closes a socket that
            // may already be open, for example when the keep-alive setting or the stream setup
            // failed.
            return Strings.get(2031923665, host);
         }
         catch (ConnectException e)
         {
            return Strings.get(2031923678, host);
         }
         catch (NoRouteToHostException e)
         {
            return Strings.get(2031923668, host);
         }
         catch (IOException e)
         {
            Object[] args = new Object[]{e.getMessage(), host};
            // getMessage may return null, so toString is used instead to keep the message argument
            // non-null.
            if (args[0] == null) args[0] = e.toString();
            disconnect();
            return Strings.get(2031923653, args);
         }
      }
   }
   
   /**
    * Initialize the streams
    * @param socket the socket
    * @throws IOException on stream failure
    */
   public void initStreams(Socket socket) throws IOException
   {
      output = socket.getOutputStream();
      input = socket.getInputStream();
   }
   
   /**
    * Close half the connection
    */
   public void halfClose()
   {
      try
      {
         // Only the output side is shut, so the peer sees end of stream while this side can still
         // read. With no socket, nothing happens. If the shutdown fails, the superclass handles
         // the half close instead.
         if (socket != null) socket.shutdownOutput();
      }
      catch (IOException e)
      {
         super.halfClose();
      }
   }
   /**
    * Disconnect from the remote host.
    */

   public void disconnect()
   {
      synchronized (this)
      {
         if (socket != null)
         {
            try
            {
               socket.close();
            }
            catch (Exception e)
            {
               // A failure to close is only logged. The fields are cleared either way, so later
               // calls here do nothing and the getters return null.
               System.err.println("Exception " + e + " while closing.");
            }
            socket = null;
            input = null;
            output = null;
         }
      }
   }
   
   public InputStream getInputStream()
   {
      return input;
   }

   public OutputStream getOutputStream()
   {
      return output;
   }
}
