package unnamed;

import java.io.DataInput;
import java.io.IOException;

/**
 * A registry of numbered codes.
 */
public class TypeCode
{
   /**
    * Registry of all known type codes.
    */
   private static TypeCode[] registry = new TypeCode[0];

   /**
    * EMPTY code.
    */
   public static final TypeCode EMPTY = new TypeCode(0, -1);

   /**
    * FILLED code.
    */
   public static final TypeCode FILLED = new TypeCode(1, -1);

   /**
    * The unique code.
    */
   public final int code;

   /**
    * The extra data.
    */
   public final int extra;

   /**
    * Constructor
    * @param code the code ID
    * @param extra the extra data
    */
   public TypeCode(int code, int extra)
   {
      // The registry is declared above EMPTY and FILLED because static initializers run in text
      // order, and this constructor needs it. The array grows to exactly code + 1 slots; for
      // example, code 5 with a registry of length 2 gives a length of 6. Codes must be
      // non-negative, and reusing a code throws IllegalArgumentException.
      this.code = code;
      this.extra = extra;
      if (code >= registry.length)
      {
         TypeCode[] newRegistry = new TypeCode[code + 1];
         System.arraycopy(registry, 0, newRegistry, 0, registry.length);
         registry = newRegistry;
      }
      if (registry[code] != null) throw new IllegalArgumentException();
      registry[code] = this;
   }
   
   /**
    * Retrieve code
    * @param code the code ID
    * @return the code object
    */
   public static final TypeCode byCode(int code)
   {
      // An unused code inside the range returns null. A code out of range throws
      // ArrayIndexOutOfBoundsException, not IOException.
      return registry[code];
   }

   /**
    * Read the code from the stream
    * @param in the input stream
    * @return the code object
    * @throws IOException on stream failure
    */
   public static final TypeCode read(DataInput in) throws IOException
   {
      // readByte is signed, so the bytes 0x80 to 0xFF give negative codes. Those, and codes past
      // the end of the registry, become an IOException. Unused codes inside the range return null.
      int code = in.readByte();
      try
      {
         return registry[code];
      }
      catch (ArrayIndexOutOfBoundsException e)
      {
         throw new IOException();
      }
   }
   
   /**
    * Retrieve total number of type codes
    * @return the number of codes
    */
   public static int count()
   {
      // This is one more than the highest registered code, not the number of codes created.
      return registry.length;
   }
   
}
