package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A message to the server. It starts with its opcode and the id of the record it is about
 * (0 for the connection itself); the values follow, big-endian.
 */
public class OutboundMessage extends ByteArrayOutputStream
{
   /**
    * Writes into this same buffer. It is used only for writeUTF, which puts a two-byte length
    * before the modified UTF-8 bytes.
    */
   private final DataOutputStream data = new DataOutputStream(this);

   public OutboundMessage(short opcode, int id)
   {
      writeShort(opcode);
      writeInt(id);
   }

   public void writeShort(int value)
   {
      // write(int) keeps only the low 8 bits, so 0x1234 goes out as 0x12 and then 0x34.
      write(value >> 8);
      write(value);
   }

   public void writeInt(int value)
   {
      writeShort(value >> 16);
      writeShort(value);
   }

   public void writeLong(long value)
   {
      writeInt((int)(value >> 32));
      writeInt((int)value);
   }

   public void writeFloat(float value)
   {
      writeInt(Float.floatToIntBits(value));
   }

   public void writeBoolean(boolean value)
   {
      write(value ? 1 : 0);
   }

   public void writeUTF(String value)
   {
      try
      {
         data.writeUTF(value);
      }
      catch (IOException e)
      {
         // only a text too long for the format gets here
         throw new IllegalArgumentException(e);
      }
   }
}
