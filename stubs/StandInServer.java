/*
 * Stand-in for the game server: a plain server that speaks the client's protocol on localhost,
 * for trying and testing the client. It is not the real server. It keeps its users, their
 * records, histories and games in memory, starting from a few made-up users and games, and
 * answers each message from that state.
 *
 * Start it with:  java stubs/StandInServer.java [port]   (default port 2379)
 *
 * Frames, both ways: int length, then short opcode, int record id (0: the connection), values.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer
{
   /** A user and the record kept of them. */
   public static class User
   {
      public final int id;
      public String name, email = "", description = "", locale = "en_US";
      public int flags;             // 1 guest, 8 listed, 16 subscriber
      public short level;
      public int options = 1;       // 1 enabled, 2 hidden, 4 anonymous
      public long created = System.currentTimeMillis(), modified = created;
      public int recordId;
      public short[] ratings;
      public final List<long[]> access = new ArrayList<>();
      public byte[] picture;

      User(int id, String name)
      {
         this.id = id;
         this.name = name;
         ratings = new short[60];
         int r = -500 + id * 37 % 400;
         for (int i = 0; i < ratings.length; i++)
            ratings[i] = i % 17 == 5 ? Short.MAX_VALUE : (short)(r += (i * 7 + id) % 11 - 5);
      }
   }

   /** A game as the history and the game lists know it. */
   public static class Game
   {
      public int entryId;
      public byte type;
      public long time;
      public int flags;                 // 1 active, 2 finished, 4 flagged
      public short result;
      public byte size = 19, handicap;
      public byte marked;
      public String detail = "";
      public User[] roles = new User[6];  // by role code 1..5
      public boolean restricted;
      public float value;
      public String record = "(;GM[1]SZ[19])";
   }

   private final ServerSocket socket;
   public final Map<String, User> users = new HashMap<>();
   public final List<Game> games = new ArrayList<>();
   private int nextId = 1;

   public StandInServer(int port) throws IOException
   {
      socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
      seed();
   }

   public int getPort()
   {
      return socket.getLocalPort();
   }

   public static void main(String[] args) throws IOException
   {
      StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 2379);
      System.out.println("Stand-in server on localhost:" + server.getPort());
      server.serve();
   }

   /** Accept clients until the socket is closed, each on a thread of its own. */
   public void serve()
   {
      try
      {
         for (;;)
         {
            Socket s = socket.accept();
            Thread t = new Thread(() -> new Client(s).run(), "client");
            t.setDaemon(true);
            t.start();
         }
      }
      catch (IOException e)
      {
         // closed
      }
   }

   /** Serve on a thread of its own. */
   public StandInServer start()
   {
      Thread t = new Thread(this::serve, "stand-in");
      t.setDaemon(true);
      t.start();
      return this;
   }

   public void close() throws IOException
   {
      socket.close();
   }

   synchronized int newId()
   {
      return nextId++;
   }

   public synchronized User user(String name)
   {
      User u = users.get(name);
      if (u == null) users.put(name, u = new User(newId(), name));
      return u;
   }

   /** Role codes that a game type has: 1 owner, 2 and 4 the players, 3 and 5 their partners. */
   public static int[] roles(int type)
   {
      switch (type)
      {
         case 1: return new int[] {1};
         case 2: return new int[] {1, 2, 4};
         case 3: return new int[] {1, 2, 3, 4, 5};
         case 6: return new int[] {2, 3, 4, 5};
         default: return new int[] {2, 4};
      }
   }

   /** A few users, and one game of each kind in the history, a month apart. */
   private void seed()
   {
      String[] names = {"anna", "bert", "chen", "dora", "emil"};
      for (String n : names) user(n).flags = 8;
      user("anna").level = 4;
      long month = 30L * 24 * 3600 * 1000, now = System.currentTimeMillis();
      byte[] types = {1, 2, 3, 6, 0, 4, 5};
      for (int i = 0; i < types.length; i++)
      {
         Game g = new Game();
         g.entryId = newId();
         g.type = types[i];
         g.time = now - (i + 1) * month;
         g.flags = 2;
         g.result = (short)(i % 2 == 0 ? 13 : -7);
         g.marked = 2;
         g.detail = "6.5";
         g.restricted = i >= 4;
         int[] r = roles(g.type);
         for (int k = 0; k < r.length; k++) g.roles[r[k]] = user(names[(i + k) % names.length]);
         g.record = "(;GM[1]SZ[19]PW[" + g.roles[r[0]].name + "];B[dd];W[pp])";
         games.add(g);
      }
   }

   /** A game being played: its moves, clocks and passes, and the clients that joined it. */
   public static class Live extends Game
   {
      public float komi = 6.5f;
      public int mainTime = 600;
      public final List<int[]> moves = new ArrayList<>();   // colour, x, y; -1, -1 a pass
      public final int[] left = {600, 600};                 // seconds left, by colour
      public long turnStart = System.currentTimeMillis();
      public final boolean[] passed = new boolean[2];
      public short viewIndex;
      public short[] coordinates;
      final List<Client> clients = new ArrayList<>();
   }

   /** The games being played, by id (their entry id). */
   public final Map<Integer, Live> live = new HashMap<>();

   /** Start a game between two users; black moves first. */
   public synchronized Live newGame(String black, String white)
   {
      Live g = new Live();
      g.entryId = newId();
      g.time = System.currentTimeMillis();
      g.flags = 1;
      g.roles[4] = user(black);
      g.roles[2] = user(white);
      live.put(g.entryId, g);
      return g;
   }

   /** One client's connection. */
   class Client
   {
      private final Socket s;
      private DataOutputStream out;
      private User me;

      Client(Socket s)
      {
         this.s = s;
      }

      void run()
      {
         try (Socket sock = s)
         {
            DataInputStream in = new DataInputStream(sock.getInputStream());
            out = new DataOutputStream(sock.getOutputStream());
            for (;;)
            {
               byte[] frame = new byte[in.readInt()];
               in.readFully(frame);
               DataInputStream msg = new DataInputStream(new java.io.ByteArrayInputStream(frame));
               short op = msg.readShort();
               int id = msg.readInt();
               synchronized (StandInServer.this)
               {
                  handle(op, id, msg);
               }
            }
         }
         catch (IOException e)
         {
            // the client left
         }
      }

      /** A message under construction. */
      class Msg extends DataOutputStream
      {
         Msg(int op, int id) throws IOException
         {
            super(new ByteArrayOutputStream());
            writeShort(op);
            writeInt(id);
         }

         void send() throws IOException
         {
            byte[] b = ((ByteArrayOutputStream)out).toByteArray();
            synchronized (Client.this)
            {
               Client.this.out.writeInt(b.length);
               Client.this.out.write(b);
               Client.this.out.flush();
            }
         }
      }

      void writeUser(DataOutputStream m, User u) throws IOException
      {
         if (u == null)
         {
            m.writeInt(0);
            return;
         }
         m.writeInt(u.id);
         m.writeUTF(u.name);
         m.writeInt(u.flags);
         m.writeShort(u.level);
      }

      void writeFields(DataOutputStream m, User u) throws IOException
      {
         m.writeInt(u.options);
         m.writeLong(u.created);
         m.writeLong(u.modified);
         m.writeUTF(u.name);
         boolean anonymous = (u.options & 4) != 0;
         if (!anonymous) m.writeUTF(u.email);
         m.writeUTF(u.description);
         m.writeUTF(u.locale);
         if (u == me)
         {
            // the owner also sees the hidden email, the level and the spans of access
            if (anonymous) m.writeUTF(u.email);
            m.writeShort(u.level);
            writeSpans(m, u);
         }
      }

      void writeSpans(DataOutputStream m, User u) throws IOException
      {
         m.writeShort(u.access.size());
         for (long[] span : u.access)
         {
            m.writeLong(span[0]);
            m.writeLong(span[1]);
         }
      }

      void writeSummary(DataOutputStream m, Game g) throws IOException
      {
         m.writeByte(g.type);
         m.writeLong(g.time);
         m.writeByte(g.flags);
         m.writeShort(g.result);
         m.writeByte(g.size);
         m.writeByte(g.handicap);
         m.writeByte(g.marked);
         m.writeUTF(g.detail);
         for (int r : roles(g.type)) writeUser(m, g.roles[r]);
         m.write(0);
         m.write(1);
         m.writeShort(13);
      }

      boolean mayLoad(Game g)
      {
         if (!g.restricted || me.level >= 4) return true;
         if ((me.flags & 16) == 0) return false;
         for (long[] span : me.access) if (g.time >= span[0] && g.time < span[1]) return true;
         return false;
      }

      Game entry(int id)
      {
         for (Game g : games) if (g.entryId == id) return g;
         return null;
      }

      void sendBody(Game g) throws IOException
      {
         Msg m = new Msg(-53, g.entryId);
         m.writeFloat(g.value);
         m.writeUTF(g.record);
         m.send();
      }

      void handle(short op, int id, DataInputStream in) throws IOException
      {
         switch (op)
         {
            case 1:
            {
               // sign in; an empty name is a guest
               String name = in.readUTF();
               if (name.isEmpty())
               {
                  me = user("guest" + newId());
                  me.flags = 1;
               }
               else me = user(name);
               Msg m = new Msg(-1, 0);
               writeUser(m, me);
               writeSpans(m, me);
               m.send();
               break;
            }
            case 8:
            {
               // a user's record
               User u = user(in.readUTF());
               if (u.recordId == 0) u.recordId = newId();
               Msg m = new Msg(-16, 0);
               m.writeInt(u.recordId);
               writeUser(m, u);
               writeFields(m, u);
               m.send();
               break;
            }
            case 9:
            case 11:
            {
               User u = null;
               for (User x : users.values()) if (x.recordId == id) u = x;
               if (u == null) break;
               if (op == 11)
               {
                  Msg m = new Msg(-18, id);
                  for (short r : u.ratings) m.writeShort(r);
                  m.send();
                  break;
               }
               if (u != me) break;
               u.name = in.readUTF();
               u.email = in.readUTF();
               u.description = in.readUTF();
               int options = in.readByte();
               u.level = in.readByte();
               u.flags = (u.flags & ~8) | (options & 8);
               u.options = options & 7;
               u.modified = System.currentTimeMillis();
               Msg m = new Msg(-17, id);
               writeFields(m, u);
               m.send();
               break;
            }
            case 20:
            {
               // the user's picture
               me.picture = new byte[in.readInt()];
               in.readFully(me.picture);
               new Msg(-20, 0).send();
               break;
            }
            case 46:
            {
               // a value for a history entry
               Game g = entry(id);
               if (g == null) break;
               in.readLong();
               g.value = in.readFloat();
               sendBody(g);
               break;
            }
            case 47:
            {
               // the history entries in a range of time
               long start = in.readLong(), end = in.readLong();
               for (Game g : games)
               {
                  if (g.time < start || g.time >= end) continue;
                  Msg m = new Msg(-50, 0);
                  m.writeInt(g.entryId);
                  m.writeLong(g.time);
                  m.writeBoolean(g.restricted);
                  writeSummary(m, g);
                  m.send();
               }
               break;
            }
            case 48:
            {
               // load a history entry: its body, then -97; -98 if it may not be loaded
               long time = in.readLong();
               for (Game g : games)
               {
                  if (g.time != time) continue;
                  if (mayLoad(g))
                  {
                     sendBody(g);
                     new Msg(-97, g.entryId).send();
                  }
                  else new Msg(-98, g.entryId).send();
               }
               break;
            }
            case 30:
            case 71:
            case 252:
            case 253:
            case 254:
            case 255:
               handleGame(op, id, in);
               break;
            default:
               System.err.println("stand-in: unknown opcode " + op);
         }
      }

      /** A message about a game being played, sent to every client that joined it. */
      class GameMsg extends Msg
      {
         GameMsg(int op, Live g) throws IOException
         {
            super(op, g.entryId);
         }

         void sendAll(Live g)
         {
            byte[] b = ((ByteArrayOutputStream)out).toByteArray();
            for (Client c : g.clients)
            {
               try
               {
                  synchronized (c)
                  {
                     c.out.writeInt(b.length);
                     c.out.write(b);
                     c.out.flush();
                  }
               }
               catch (IOException e)
               {
                  // that client left
               }
            }
         }
      }

      void writeMove(DataOutputStream m, int[] move) throws IOException
      {
         m.writeByte(1);
         m.writeByte(move[0]);
         m.writeByte(move[1]);
         m.writeByte(move[2]);
      }

      /** An update: state flags, seconds left for white and black, then extra 0, 1 or 2. */
      void writeUpdate(DataOutputStream m, Live g, int extra) throws IOException
      {
         m.writeByte(g.flags);
         m.writeInt(g.left[1]);
         m.writeInt(g.left[0]);
         m.writeByte(extra);
         if (extra == 1) m.writeShort(g.moves.size());
         if (extra == 2)
         {
            // the passes and, doubled, the scores of white (komi only) and black
            m.writeBoolean(g.passed[1]);
            m.writeBoolean(g.passed[0]);
            m.writeShort((int)(g.komi * 2));
            m.writeShort(0);
            m.writeShort(g.viewIndex);
         }
      }

      /**
       * Join a game (71), and a game's play (30), undo (255), pass while scoring (254), batch of
       * moves (253) and coordinates (252): each changes the game, and the update goes to all.
       */
      void handleGame(short op, int id, DataInputStream in) throws IOException
      {
         Live g = live.get(op == 71 ? in.readInt() : id);
         if (g == null) return;
         int color = g.roles[4] == me ? 0 : g.roles[2] == me ? 1 : -1, n = g.moves.size();
         int extra = 1;
         switch (op)
         {
            case 71:
            {
               // the announcement, state, tree and update; then to all, how many have joined
               if (!g.clients.contains(this)) g.clients.add(this);
               Msg m = new Msg(-71, 0);
               m.writeByte(g.type);
               m.writeInt(g.entryId);
               writeSummary(m, g);
               m.send();
               m = new Msg(-31, g.entryId);
               m.writeByte(g.flags);
               m.writeByte(g.size);
               m.writeByte(g.handicap);
               m.writeByte((int)(g.komi * 2));
               m.writeShort(n);
               m.send();
               m = new Msg(-32, g.entryId);
               m.writeByte(0);
               m.writeByte(g.size);
               m.writeByte(g.handicap);
               m.writeByte((int)(g.komi * 2));
               m.writeInt(g.mainTime);
               for (int[] move : g.moves) writeMove(m, move);
               m.writeByte(-1);
               m.send();
               m = new Msg(-33, g.entryId);
               writeUpdate(m, g, 1);
               m.send();
               GameMsg count = new GameMsg(-47, g);
               count.writeShort(g.clients.size());
               count.sendAll(g);
               return;
            }
            case 30:
            {
               // a play by the player to move; after two passes the game is scored
               int x = in.readByte(), y = in.readByte();
               if ((g.flags & 2) != 0 || color != (n == 0 ? 0 : 1 - g.moves.get(n - 1)[0])) return;
               long now = System.currentTimeMillis();
               g.left[color] -= (int)((now - g.turnStart) / 1000);
               g.turnStart = now;
               g.moves.add(new int[] {color, x, y});
               GameMsg m = new GameMsg(-34, g);
               writeMove(m, g.moves.get(n));
               m.sendAll(g);
               if (x < 0 && n > 0 && g.moves.get(n - 1)[1] < 0) extra = 2;
               break;
            }
            case 255:
            {
               // undo of the last move, named by its point; -254 tells all
               in.readBoolean();
               int x = in.readByte(), y = in.readByte();
               if (n == 0 || g.moves.get(n - 1)[1] != x || g.moves.get(n - 1)[2] != y) return;
               g.moves.remove(n - 1);
               GameMsg m = new GameMsg(-34, g);
               m.writeByte(2);
               m.sendAll(g);
               new GameMsg(-254, g).sendAll(g);
               break;
            }
            case 254:
            {
               // a player is done scoring at a view index; when both are, the game is over.
               // -63 tells all who passed
               g.viewIndex = in.readShort();
               if (color >= 0) g.passed[color] = true;
               if (g.passed[0] && g.passed[1]) g.flags = 2;
               GameMsg m = new GameMsg(-63, g);
               writeUser(m, me);
               m.sendAll(g);
               extra = 2;
               break;
            }
            case 253:
               // a batch of moves and steps back; the sender has them, the update the new count
               while (in.available() > 0)
               {
                  if (in.readByte() == 2) g.moves.remove(g.moves.size() - 1);
                  else g.moves.add(new int[] {in.readByte(), in.readByte(), in.readByte()});
               }
               break;
            case 252:
               g.coordinates = new short[] {in.readShort(), in.readShort()};
               extra = 0;
               break;
         }
         GameMsg m = new GameMsg(-33, g);
         writeUpdate(m, g, extra);
         m.sendAll(g);
      }
   }
}
