package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A connection to the server: a pair of streams that can be opened and closed. Messages go
 * both ways as frames: their length as an int, then the message.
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
         // If closing the sending side fails, the whole connection is dropped.
         disconnect();
      }
   }

   /**
    * Send a message as one frame
    * @param message the message
    * @throws IOException on stream failure
    */
   public synchronized void send(OutboundMessage message) throws IOException
   {
      // Synchronized so frames from two senders do not interleave; size() must equal the bytes
      // writeTo writes, or the receiver loses the frame boundaries.
      DataOutputStream out = new DataOutputStream(getOutputStream());
      out.writeInt(message.size());
      message.writeTo(out);
      out.flush();
   }

   /**
    * Wait for the next frame
    * @return the frame's message; its available() is what is left of it
    * @throws IOException on stream failure or at the end of the stream
    */
   public DataInputStream receive() throws IOException
   {
      DataInputStream in = new DataInputStream(getInputStream());
      // readInt throws EOFException at the end of the stream.
      byte[] frame = new byte[in.readInt()];
      // The whole frame is read before returning, so the stream always stays at a frame boundary.
      in.readFully(frame);
      return new DataInputStream(new java.io.ByteArrayInputStream(frame));
   }
}
