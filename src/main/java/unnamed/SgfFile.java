/*
 * Converts between a game tree and SGF text. Writing walks each game under the root and produces
 * nested parenthesized sequences. Reading is a recursive descent over the text with the shared
 * cursor pos: readTree handles parentheses, readNode handles properties and readValue handles
 * bracketed values. IDS, TYPES and COLORS map property ids to change types and colours in both
 * directions, and SZ, HA, KM and TM become a Rules object on the node.
 */
package unnamed;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.garbefen.go.Rules;

/**
 * A game file in the SGF text format. The collection is the root of a game tree whose children
 * are the first nodes of the file's games; the record is the file's text. Properties that have
 * no meaning here are kept as their text.
 */
public class SgfFile
{
   /** Type of a property kept as its SGF text */
   private static final int OTHER = 0;
   /**
    * Parallel tables: reading id IDS[i] makes changes of type TYPES[i] and colour COLORS[i], so
    * "AW" at index 3 becomes type 17 with colour 1; B and W share type 14 and differ only in
    * colour.
    */
   private static final String[] IDS = {"B", "W", "AB", "AW", "AE", "TB", "TW", "CR", "TR", "SQ", "DD", "LB"};
   private static final int[] TYPES = {14, 14, 17, 17, 17, 22, 22, 15, 20, 21, 23, 19};
   private static final int[] COLORS = {0, 1, 0, 1, 2, 0, 1, 2, 2, 2, 2, 2};

   public final GameNode collection;
   /**
    * When reading this is the input text unchanged, not a re-serialization, so write saves a read
    * file exactly as it was read.
    */
   private final String record;
   private String text;
   /**
    * Parse cursor into text, used only while reading.
    */
   private int pos;

   /**
    * Write a game tree as SGF text
    * @param con the game tree
    */
   public SgfFile(Controller con)
   {
      // The controller must be a GameTree, or the cast throws ClassCastException.
      collection = ((GameTree)con).root;
      StringBuilder sb = new StringBuilder();
      for (GameNode game : collection.getChildren())
      {
         writeTree(sb, game);
         sb.append('\n');
      }
      record = sb.toString();
   }

   /**
    * Read a file
    * @param file the file
    * @throws IOException when it cannot be read or is no SGF
    */
   public SgfFile(File file) throws IOException
   {
      this(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
   }

   SgfFile(String text) throws IOException
   {
      record = this.text = text;
      GameTree tree = new GameTree();
      // Any text before the first '(' is skipped.
      pos = text.indexOf('(');
      if (pos < 0) throw new IOException();
      while (next() == '(') readTree(tree.root);
      // A file such as "()" yields no nodes and is rejected; text after the last tree is ignored
      // because the loop stops at the first character that is not '('.
      if (tree.root.getChildren().isEmpty()) throw new IOException();
      tree.setCurrentNode(tree.node(0));
      collection = tree.root;
   }

   public String getRecord()
   {
      return record;
   }

   public void write(File file) throws IOException
   {
      Files.write(file.toPath(), record.getBytes(StandardCharsets.UTF_8));
   }

   /**
    * @param node a node
    * @return the SGF text of its game from the first node to it
    */
   public static String lineOf(GameNode node)
   {
      LinkedList<GameNode> path = new LinkedList<GameNode>();
      // The root is left out, so the path runs from the game's first node to the given node and
      // side variations are omitted.
      for (GameNode n = node; n.parent != null; n = n.parent) path.addFirst(n);
      StringBuilder sb = new StringBuilder("(");
      for (GameNode n : path) writeNode(sb, n);
      return sb.append(')').toString();
   }

   private static void writeTree(StringBuilder sb, GameNode node)
   {
      sb.append('(');
      writeNode(sb, node);
      while (node.getChildren().size() == 1) writeNode(sb, node = node.getChild(0));
      // Once the run of single children ends at a node with zero or several children, each child
      // becomes a nested variation: A with children B and C gives "(;A(;B)(;C))".
      for (GameNode child : node.getChildren()) writeTree(sb, child);
      sb.append(')');
   }

   private static void writeNode(StringBuilder sb, GameNode node)
   {
      sb.append(';');
      Rules r = node.rules();
      if (r != null)
      {
         sb.append("SZ[").append(r.getSize()).append(']');
         // A handicap of 0 is omitted because the reader defaults HA to 0.
         if (r.getHandicap() != 0) sb.append("HA[").append(r.getHandicap()).append(']');
         sb.append("KM[").append(r.getKomi()).append(']');
         if (r.getTimeSystem() != null) sb.append("TM[").append(r.getTimeSystem().mainTime).append(']');
      }
      // Values of the same id are grouped in first-seen order, so two AB changes are written as
      // "AB[aa][bb]".
      LinkedHashMap<String, StringBuilder> values = new LinkedHashMap<String, StringBuilder>();
      for (Property p : node.properties)
      {
         String id = "C", value = p.getText();
         if (p instanceof GameChange)
         {
            GameChange gc = (GameChange)p;
            // Finds the first table index whose type matches and, for coloured types, whose colour
            // matches as well; type 14 with colour 1 stops at index 1, "W".
            int i = 0;
            while (TYPES[i] != gc.type || (GameChange.hasColor(gc.type) && COLORS[i] != gc.getColor())) i++;
            id = IDS[i];
            Point at = gc.getPoint();
            // Point.NONE is written as an empty value such as "B[]"; otherwise x then y, so (3,15)
            // becomes "dp".
            value = at.equals(Point.NONE) ? "" : "" + coord(at.x) + coord(at.y);
            if (gc.type == 19) value += ":" + gc.getText();
         }
         else if (p.type == OTHER)
         {
            // The stored text already holds the id and escaped values, so it is written as is,
            // ahead of the grouped values appended after the loop.
            sb.append(value);
            continue;
         }
         else if (p.type != 24) continue;
         StringBuilder b = values.get(id);
         if (b == null) values.put(id, b = new StringBuilder(id));
         b.append('[').append(escape(value)).append(']');
      }
      for (StringBuilder b : values.values()) sb.append(b);
   }

   private static String escape(String value)
   {
      // Backslashes are escaped first so that those added before ']' are not doubled again: a]b\
      // becomes a\]b\\.
      return value.replace("\\", "\\\\").replace("]", "\\]");
   }

   private static char coord(int c)
   {
      // 0 to 25 map to 'a' to 'z', and 26 upward to 'A' upward, so 27 becomes 'B'.
      return (char)(c < 26 ? 'a' + c : 'A' + c - 26);
   }

   private static int coord(char c)
   {
      return c >= 'a' ? c - 'a' : c - 'A' + 26;
   }

   /**
    * Skip white space
    * @return the next character, or 0 at the end
    */
   private char next()
   {
      while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
      // 0 serves as the end marker because it never equals '(', ';', '[' or a letter.
      return pos < text.length() ? text.charAt(pos) : 0;
   }

   private void readTree(GameNode parent) throws IOException
   {
      pos++;
      GameNode node = parent;
      while (next() == ';')
      {
         pos++;
         // Each ';' node becomes the child of the one before it, so a sequence forms a chain
         // hanging from parent.
         node = new GameNode(parent.tree, node);
         readNode(node);
      }
      while (next() == '(') readTree(node);
      // Variations hang from the last node of the sequence; a missing ')' rejects the file.
      if (next() != ')') throw new IOException();
      pos++;
   }

   private void readNode(GameNode node) throws IOException
   {
      HashMap<String, String> rules = new HashMap<String, String>();
      while (Character.isLetter(next()))
      {
         StringBuilder id = new StringBuilder();
         // Only capital letters are kept, so the long form "AddBlack" reads as "AB".
         for (char c; pos < text.length() && Character.isLetter(c = text.charAt(pos)); pos++)
            if (Character.isUpperCase(c)) id.append(c);
         ArrayList<String> values = new ArrayList<String>();
         while (next() == '[') values.add(readValue());
         // A property needs at least one value.
         if (values.isEmpty()) throw new IOException();
         String name = id.toString();
         int i = Arrays.asList(IDS).indexOf(name);
         if (i >= 0)
         {
            for (String v : values) readChange(node, TYPES[i], COLORS[i], v);
         }
         else if (name.equals("C")) node.properties.add(new Property(24, values.get(0)));
         else if (Arrays.asList("SZ", "HA", "KM", "TM").contains(name)) rules.put(name, values.get(0));
         else
         {
            // Values are escaped again because readValue removed their escapes: GN[x\]y] is read
            // as x]y and kept as "GN[x\]y]".
            for (String v : values) id.append('[').append(escape(v)).append(']');
            node.properties.add(new Property(OTHER, id.toString()));
         }
      }
      // A game's first node always has rules
      if (rules.isEmpty() && node.parent != node.tree.root) return;
      // SZ may give a width and height such as "19:13", in which case only 19 is used; without SZ
      // the size is 19.
      String size = rules.containsKey("SZ") ? rules.get("SZ").split(":")[0] : "19";
      Rules r = new Rules(Integer.parseInt(size.trim()));
      r.setHandicap(rules.containsKey("HA") ? Integer.parseInt(rules.get("HA").trim()) : 0);
      r.setKomi(rules.containsKey("KM") ? Float.parseFloat(rules.get("KM").trim()) : 0);
      // TM is truncated to whole units, so "1800.5" becomes 1800.
      if (rules.containsKey("TM")) r.setTimeSystem(new TimeSystem((int)Double.parseDouble(rules.get("TM").trim())));
      // Only nodes with a rules property, or a game's first node, get rules; a first node without
      // any gets size 19, handicap 0 and komi 0.
      node.setRules(r);
   }

   private void readChange(GameNode node, int type, int color, String v)
   {
      if (type == 19)
      {
         // "dd:text" gives point dd and the text after the first ':'.
         node.properties.add(new GameChange(19, point(v), v.substring(v.indexOf(':') + 1)));
      }
      else if (type == 14)
      {
         Rules rules = node.getRules();
         // An empty or one-character value is a pass. "tt" is a pass only when there are no rules
         // or the size is at most 19, since on larger boards t is coordinate 19.
         boolean pass = v.length() < 2 || (v.equals("tt") && (rules == null || rules.getSize() <= 19));
         node.properties.add(new GameChange(14, color, pass ? Point.NONE : point(v)));
      }
      else
      {
         // A list may be compressed into a rectangle, such as aa:cc
         Point a = point(v), b = v.length() == 5 ? point(v.substring(3)) : a;
         // "aa:cc" runs from (0,0) to (2,2) and adds nine changes; a single point adds one.
         for (int x = a.x; x <= b.x; x++)
            for (int y = a.y; y <= b.y; y++)
               node.properties.add(GameChange.hasColor(type) ? new GameChange(type, color, new Point(x, y))
                                   : new GameChange(type, new Point(x, y)));
      }
   }

   private static Point point(String v)
   {
      return new Point(coord(v.charAt(0)), coord(v.charAt(1)));
   }

   private String readValue() throws IOException
   {
      StringBuilder b = new StringBuilder();
      for (pos++;; pos++)
      {
         // An unclosed value ends the parse with EOFException.
         if (pos >= text.length()) throw new EOFException();
         char c = text.charAt(pos);
         if (c == ']') break;
         // A backslash makes the next character literal, so "\]" reads as "]".
         if (c == '\\' && ++pos < text.length())
         {
            c = text.charAt(pos);
            // An escaped line break is no part of the text
            if (c == '\r' && pos + 1 < text.length() && text.charAt(pos + 1) == '\n') pos++;
            // Only escaped "\r\n", "\r" and "\n" are dropped; unescaped line breaks are kept.
            if (c == '\r' || c == '\n') continue;
         }
         b.append(c);
      }
      pos++;
      return b.toString();
   }
}
