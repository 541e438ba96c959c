package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A connection to the server: a pair of streams that can be opened and closed.
 */
public abstract class Connection
{
   /**
    * Connect to the other side. this is a blocking call.
    * @return null on success else an error message describing the problem.
    */
   public abstract String connect();

   public abstract void disconnect();

   public abstract InputStream getInputStream();

   public abstract OutputStream getOutputStream();

   /**
    * Close the sending side only; the other side sees the end of the stream
    */
   public void halfClose()
   {
      try
      {
         OutputStream out = getOutputStream();
         if (out != null) out.close();
      }
      catch (IOException e)
      {
         disconnect();
      }
   }
}
