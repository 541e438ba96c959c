/*
 * Stand-in for the game server: a plain server that speaks the client's protocol on localhost,
 * for trying and testing the client. It is not the real server. It keeps its users, their
 * records, histories and games in memory, starting from a few made-up users and games, and
 * answers each message from that state.
 *
 * Start it with:  java stubs/StandInServer.java [port]   (default port 2379)
 *
 * Frames, both ways: int length, then short opcode, int record id (0: the connection), values.
 *
 * It also stands in for the ad host, over HTTP on the port of webHost in the client's settings
 * (src/main/resources/unnamed/app.properties, or the system property webHost), or on any free
 * port when the server itself is on any free port (see getWebHost). /servlet/adId/... answers
 * an ad id and the address of the ad's image, in an ObjectOutputStream; /ads/ID.png is that
 * image, blank. The same host is the client's file host: /games/yyyy/MM/dd/TIME.sgf is the record
 * of the game made at TIME.
 */
package stubs;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Properties;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
      public float komi = 6.5f;
      public String record = "(;GM[1]SZ[19])";
   }

   private final ServerSocket socket;
   private final HttpServer web;
   public final Map<String, User> users = new HashMap<>();
   public final List<Game> games = new ArrayList<>();
   /** The reports users sent, as "name: text". */
   public final List<String> reports = new ArrayList<>();
   /** The ads, as id, width and height; each request for an ad gets the next one. */
   public final int[][] ads = {{501, 468, 60}, {502, 728, 90}, {503, 120, 240}};
   private int adsServed;
   private int nextId = 1;

   public StandInServer(int port) throws IOException
   {
      socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
      web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port == 0 ? 0 : webPort()), 0);
      web.createContext("/servlet/adId/", this::serveAd);
      web.createContext("/ads/", this::serveImage);
      web.createContext("/games/", this::serveRecord);
      web.start();
      seed();
      seedLists();
   }

   /** The port of webHost in the client's settings. */
   static int webPort() throws IOException
   {
      String host = System.getProperty("webHost");
      if (host == null)
      {
         Properties settings = new Properties();
         try (InputStream in = new FileInputStream("src/main/resources/unnamed/app.properties"))
         {
            settings.load(in);
         }
         host = settings.getProperty("webHost");
      }
      return Integer.parseInt(host.substring(host.indexOf(':') + 1));
   }

   /** The ad host's address, as the client's setting webHost gives it. */
   public String getWebHost()
   {
      return "localhost:" + web.getAddress().getPort();
   }

   /** Answer a request for an ad: the next ad's id and the address of its image. */
   void serveAd(HttpExchange exchange) throws IOException
   {
      int[] ad;
      synchronized (this)
      {
         ad = ads[adsServed++ % ads.length];
      }
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      try (ObjectOutputStream out = new ObjectOutputStream(bytes))
      {
         out.writeInt(ad[0]);
         out.writeUTF("http://" + exchange.getRequestHeaders().getFirst("Host") + "/ads/" + ad[0] + ".png");
      }
      reply(exchange, "application/octet-stream", bytes.toByteArray());
   }

   /** Answer a request for an ad's image: a blank one of the ad's size. */
   void serveImage(HttpExchange exchange) throws IOException
   {
      String path = exchange.getRequestURI().getPath();
      for (int[] ad : ads)
      {
         if (!path.equals("/ads/" + ad[0] + ".png")) continue;
         BufferedImage image = new BufferedImage(ad[1], ad[2], BufferedImage.TYPE_INT_RGB);
         Graphics g = image.getGraphics();
         g.setColor(Color.WHITE);
         g.fillRect(0, 0, ad[1], ad[2]);
         g.dispose();
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         ImageIO.write(image, "png", bytes);
         reply(exchange, "image/png", bytes.toByteArray());
         return;
      }
      notFound(exchange);
   }

   static void notFound(HttpExchange exchange) throws IOException
   {
      exchange.sendResponseHeaders(404, -1);
      exchange.close();
   }

   static void reply(HttpExchange exchange, String type, byte[] body) throws IOException
   {
      exchange.getResponseHeaders().set("Content-Type", type);
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody())
      {
         out.write(body);
      }
   }


   public int getPort()
   {
      return socket.getLocalPort();
   }

   public static void main(String[] args) throws IOException
   {
      StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 2379);
      System.out.println("Stand-in server on localhost:" + server.getPort() + ", ad and file host on " + server.getWebHost());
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
      web.stop(0);
   }

   /** Answer a request for a game's record, at games/yyyy/MM/dd/time.sgf as the client names it. */
   void serveRecord(HttpExchange exchange) throws IOException
   {
      String path = exchange.getRequestURI().getPath();
      String name = path.substring(path.lastIndexOf('/') + 1);
      synchronized (this)
      {
         for (Game g : games)
         {
            if (!name.equals(g.time + ".sgf")) continue;
            reply(exchange, "application/x-go-sgf", g.record.getBytes("UTF-8"));
            return;
         }
      }
      notFound(exchange);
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
         Game g = seeded(new Game(), types[i], now - (i + 1) * month, names, i, false);
         g.flags = 2;
         g.result = (short)(i % 2 == 0 ? 13 : -7);
         g.restricted = i >= 4;
         g.record = "(;GM[1]SZ[19]PW[" + g.roles[roles(g.type)[0]].name + "];B[dd];W[pp])";
         games.add(g);
      }
   }

   /**
    * A seeded game of the type at the time, marked, with komi 6.5 as its detail, and the users
    * named from the first on in its roles in order (a proposal's one user as its creator).
    */
   private <T extends Game> T seeded(T g, byte type, long time, String[] names, int first, boolean proposal)
   {
      g.entryId = newId();
      g.type = type;
      g.time = time;
      g.marked = 2;
      g.detail = "6.5";
      int[] r = proposal ? new int[] {1} : roles(type);
      for (int k = 0; k < r.length; k++) g.roles[r[k]] = user(names[(first + k) % names.length]);
      return g;
   }

   /** A game being played: its moves, clocks and passes, and the clients that joined it. */
   public static class Live extends Game
   {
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

   /** The game of the list with the id, made live under that id and time when it is first joined. */
   synchronized Live liveOf(int id)
   {
      for (Listed l : listed)
      {
         if (l.entryId != id || l.proposal || l.roles[2] == null || l.roles[4] == null) continue;
         Live g = newGame(l.roles[4].name, l.roles[2].name);
         g.time = l.time;
         live.remove(g.entryId);
         live.put(g.entryId = id, g);
         return g;
      }
      return null;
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
         synchronized (StandInServer.this)
         {
            clients.add(this);
         }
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
         synchronized (StandInServer.this)
         {
            clients.remove(this);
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
            sendFrame(((ByteArrayOutputStream)out).toByteArray());
         }
      }

      /** Send a frame: its length, then the message. */
      synchronized void sendFrame(byte[] frame) throws IOException
      {
         out.writeInt(frame.length);
         out.write(frame);
         out.flush();
      }

      /** The sign-in reply (-1): the user and their spans of access. */
      void signedIn() throws IOException
      {
         Msg m = new Msg(-1, 0);
         writeUser(m, me);
         writeSpans(m, me);
         m.send();
      }

      /** The fields of the user's own record (-17), after a change. */
      void sendFields(int id) throws IOException
      {
         Msg m = new Msg(-17, id);
         writeFields(m, me);
         m.send();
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

      void sendEntry(Game g) throws IOException
      {
         Msg m = new Msg(-50, 0);
         m.writeInt(g.entryId);
         m.writeLong(g.time);
         m.writeBoolean(g.restricted);
         writeSummary(m, g);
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
               signedIn();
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
               sendFields(id);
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
                  if (g.time >= start && g.time < end) sendEntry(g);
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
            case 40:
            case 41:
            case 42:
            case 43:
               lists(op, in);
               break;
            case 2:
            {
               // a guest takes an account: signed in again under the name (-1), then -3; -4 if
               // the name is not free
               String name = in.readUTF();
               if ((me.flags & 1) == 0 || name.isEmpty() || users.containsKey(name))
               {
                  new Msg(-4, 0).send();
                  break;
               }
               users.remove(me.name);
               me.name = name;
               me.flags &= ~1;
               users.put(name, me);
               signedIn();
               new Msg(-3, 0).send();
               break;
            }
            case 4:
               // a report to the admins
               reports.add(me.name + ": " + in.readUTF());
               break;
            case 5:
            {
               // the language of the user's own record
               if (me.recordId != id) break;
               me.locale = in.readUTF();
               me.modified = System.currentTimeMillis();
               sendFields(id);
               break;
            }
            case 6:
            {
               // a review of a history entry: a new game of the review type, owned by the user,
               // with the entry's players and record
               Game g = entry(id);
               if (g == null) break;
               Game review = new Game();
               review.entryId = newId();
               review.type = 2;
               review.time = System.currentTimeMillis();
               review.flags = 1;
               review.detail = g.detail;
               review.roles[1] = me;
               review.roles[2] = g.roles[2];
               review.roles[4] = g.roles[4];
               review.record = g.record;
               games.add(review);
               sendEntry(review);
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
            case 61:
               postCard(in);
               break;
            case 62:
            case 63:
            case 64:
            case 65:
               options(op, in);
               break;
            case 3:
            case 7:
            {
               // a new name for the user (3), signed in again under it; or another name that
               // finds the user (7); -4 if the name is not free
               String name = in.readUTF();
               if (name.isEmpty() || users.containsKey(name))
               {
                  new Msg(-4, 0).send();
                  break;
               }
               users.put(name, me);
               if (op == 7) break;
               users.remove(me.name);
               me.name = name;
               signedIn();
               break;
            }
            case 12:
            {
               // said to a user: both hear it (-12)
               String to = in.readUTF(), text = in.readUTF();
               for (Client c : clients)
               {
                  if (c != this && (c.me == null || !c.me.name.equals(to))) continue;
                  Msg m = c.new Msg(-12, 0);
                  m.writeUTF(me.name);
                  m.writeUTF(to);
                  m.writeUTF(text);
                  m.send();
               }
               break;
            }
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
                  c.sendFrame(b);
               }
               catch (IOException e)
               {
                  // that client left
               }
            }
         }
      }

      /** Whether the game is being scored, or was: its last two moves are passes. */
      boolean scoring(Live g)
      {
         int n = g.moves.size();
         return n > 1 && g.moves.get(n - 1)[1] < 0 && g.moves.get(n - 2)[1] < 0;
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
         Live g = live.get(op == 71 ? id = in.readInt() : id);
         if (g == null && op == 71) g = liveOf(id);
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
               if (scoring(g))
               {
                  // a game being scored, or over: its scores too
                  m = new Msg(-33, g.entryId);
                  writeUpdate(m, g, 2);
                  m.send();
               }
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
               if (scoring(g)) extra = 2;
               break;
            }
            case 255:
            {
               // a player's undo of the last move, named by its point; -254 tells all
               in.readBoolean();
               int x = in.readByte(), y = in.readByte();
               if (color < 0 || n == 0 || g.moves.get(n - 1)[1] != x || g.moves.get(n - 1)[2] != y) return;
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
               if (color < 0) return;
               g.viewIndex = in.readShort();
               g.passed[color] = true;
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

      // ---- the game lists ----

      /** 40 the game list, 41 a user's archive, 42 open a game, 43 my unfinished games. */
      void lists(short op, DataInputStream in) throws IOException
      {
         switch (op)
         {
            case 40:
            {
               // each item: its type (10 a proposal), its terms and description, then a game's
               // users, flags, counts, doubled score and id, or a proposal's creator, description,
               // komi, modified flag and seats (column code, user); then a note
               Msg m = new Msg(-40, 0);
               m.writeShort(listed.size());
               for (Listed g : listed)
               {
                  m.writeByte(g.proposal ? 10 : g.type);
                  m.writeByte(g.type);
                  m.writeBoolean(g.isPrivate);
                  m.writeByte(g.size);
                  m.writeByte(g.handicap);
                  m.writeUTF(g.description);
                  if (g.proposal)
                  {
                     writeUser(m, g.roles[1]);
                     m.writeUTF(g.description);
                     m.writeFloat(g.komi);
                     m.writeBoolean(g.modified);
                     m.writeByte(g.seats.length);
                     for (int code : g.seats)
                     {
                        m.writeByte(code);
                        writeUser(m, g.roles[code]);
                     }
                  }
                  else
                  {
                     for (int r : roles(g.type)) writeUser(m, g.roles[r]);
                     m.writeByte(g.listFlags);
                     m.writeShort(g.moves);
                     m.writeShort(g.observers);
                     m.writeShort(g.score);
                     m.writeInt(g.entryId);
                  }
                  m.writeUTF(g.note);
               }
               m.send();
               break;
            }
            case 41:
            {
               // the summaries of the games a user has a role in
               String name = in.readUTF();
               User u = users.get(name);
               List<Game> found = new ArrayList<>();
               for (Game g : games) if (has(u, g)) found.add(g);
               for (Listed g : listed) if (!g.proposal && has(u, g)) found.add(g);
               Msg m = new Msg(-41, 0);
               m.writeUTF(name);
               m.writeShort(found.size());
               for (Game g : found) writeSummary(m, g);
               m.send();
               break;
            }
            case 42:
            {
               // open a game: noted, the game becomes active, and the user joins it
               long time = in.readLong();
               opened.add(new long[] {time, in.readBoolean() ? 1 : 0});
               for (Listed g : listed)
               {
                  if (g.time != time) continue;
                  g.flags |= 1;
                  change(g);
                  byte[] id = java.nio.ByteBuffer.allocate(4).putInt(g.entryId).array();
                  handleGame((short)71, 0, new DataInputStream(new java.io.ByteArrayInputStream(id)));
               }
               break;
            }
            case 43:
            {
               // my unfinished games; I hear of their changes from now on
               if (!watchers.contains(this)) watchers.add(this);
               List<Game> found = new ArrayList<>();
               for (Listed g : listed) if (!g.proposal && (g.flags & 2) == 0 && has(me, g)) found.add(g);
               Msg m = new Msg(-43, 0);
               m.writeShort(found.size());
               for (Game g : found) writeSummary(m, g);
               m.send();
               break;
            }
         }
      }

      // ---- the proposal editor and the options window ----

      /**
       * 61 a posted card: kept, with its komi, modified flag, seats in order and their users by
       * column code, and the sender as creator, and listed as a proposal when its first seat is
       * the sender's; the game list goes back.
       */
      void postCard(DataInputStream in) throws IOException
      {
         Listed g = new Listed();
         g.proposal = true;
         g.type = in.readByte();
         g.isPrivate = in.readBoolean();
         g.size = in.readByte();
         g.handicap = in.readByte();
         g.description = in.readUTF();
         g.komi = in.readFloat();
         g.modified = in.readBoolean();
         g.time = System.currentTimeMillis();
         g.roles[1] = me;
         int first = 0;
         g.seats = new int[in.readByte()];
         for (int i = 0; i < g.seats.length; i++)
         {
            int code = g.seats[i] = in.readByte(), id = in.readInt();
            if (i == 0) first = id;
            for (User u : users.values()) if (u.id == id) g.roles[code] = u;
         }
         posted.add(g);
         if (first == me.id) listed.add(g);
         lists((short)40, in);
      }

      /**
       * 62 ask for my options, 63 set their mode, 64 and 65 enable and disable the item of a
       * user (index, id); each is answered with the options (-62): the mode, the items (the other
       * listed users, by id, each enabled or not), then every game of the list with its note and
       * whether the options take it in: all in mode true, else those with an enabled user.
       */
      void options(short op, DataInputStream in) throws IOException
      {
         Set<Integer> on = enabledItems.computeIfAbsent(me.id, k -> new HashSet<>());
         if (op == 63) optionModes.put(me.id, in.readBoolean());
         if (op == 64 || op == 65)
         {
            in.readShort();
            int id = in.readInt();
            if (op == 64) on.add(id);
            else on.remove(id);
         }
         boolean mode = optionModes.getOrDefault(me.id, false);
         List<User> items = new ArrayList<>();
         for (User u : users.values()) if ((u.flags & 8) != 0 && u != me) items.add(u);
         items.sort((a, b) -> a.id - b.id);
         Msg m = new Msg(-62, 0);
         m.writeBoolean(mode);
         m.writeShort(items.size());
         for (User u : items)
         {
            writeUser(m, u);
            m.writeBoolean(on.contains(u.id));
         }
         List<Listed> found = new ArrayList<>();
         for (Listed g : listed) if (!g.proposal) found.add(g);
         m.writeShort(found.size());
         for (Listed g : found)
         {
            boolean taken = mode;
            for (int r : roles(g.type)) taken |= g.roles[r] != null && on.contains(g.roles[r].id);
            m.writeUTF(g.note);
            m.writeBoolean(taken);
            writeSummary(m, g);
         }
         m.send();
      }

      void sendSummary(int op, Game g) throws IOException
      {
         Msg m = new Msg(op, 0);
         writeSummary(m, g);
         m.send();
      }
   }

   // ---- the game lists: the games in progress and the proposals of the server's list; a
   // user's archive is their games of the history and the list, their unfinished games those
   // of the list that are not finished ----

   /** A game in progress, or a proposal of one, in the server's game list. */
   public static class Listed extends Game
   {
      public boolean proposal;          // the proposal's creator is roles[1]
      public boolean isPrivate;
      public int listFlags;             // 1 locked, 2 restricted, 4 inactive, 8 over
      public short moves, observers, score;   // the score doubled, positive a win of black
      public String description = "", note = "";
      public boolean modified;          // an even game: the colours are not chosen
      public int[] seats = {2, 4};      // a proposal's seats by column code, in order
   }

   public final List<Listed> listed = new ArrayList<>();
   /** The open requests: time, and 1 if flagged. */
   public final List<long[]> opened = new ArrayList<>();
   private final List<Client> watchers = new ArrayList<>();
   private final List<Client> clients = new ArrayList<>();

   static boolean has(User u, Game g)
   {
      for (int r : roles(g.type)) if (u != null && g.roles[r] == u) return true;
      return false;
   }

   /** Tell the watching players of a game that it changed (-44). */
   public synchronized void change(Game g)
   {
      for (Client c : new ArrayList<>(watchers))
      {
         if (!has(c.me, g)) continue;
         try
         {
            c.sendSummary(-44, g);
         }
         catch (IOException e)
         {
            watchers.remove(c);
         }
      }
   }

   /** A game of each kind in progress, two of them anna's, and two proposals; some users on. */
   private void seedLists()
   {
      for (String n : new String[] {"anna", "bert", "chen"}) user(n).flags |= 64;
      user("emil").flags |= 128;
      long hour = 3600L * 1000, now = System.currentTimeMillis();
      byte[] types = {0, 6, 2, 1, 3, 4, 0, 0};
      String[][] who = {{"anna", "bert"}, {"chen", "dora", "emil", "anna"}, {"bert", "chen", "dora"},
         {"dora"}, {"emil", "anna", "bert", "chen", "dora"}, {"chen", "emil"}, {"chen"}, {"emil"}};
      for (int i = 0; i < types.length; i++)
      {
         Listed g = seeded(new Listed(), types[i], now - (i + 1) * hour, who[i], 0, i >= 6);
         g.proposal = i >= 6;
         g.moves = (short)(i * 17);
         g.observers = (short)i;
         listed.add(g);
      }
      listed.get(0).note = "a close one";
      listed.get(1).listFlags = 1;
      listed.get(2).isPrivate = true;
      listed.get(3).listFlags = 4;
      listed.get(4).listFlags = 2;
      listed.get(5).listFlags = 8;
      listed.get(5).flags = 2;
      listed.get(5).score = -13;
      listed.get(5).result = -13;
      listed.get(7).type = 6;
      listed.get(7).seats = new int[] {2, 4, 3, 5};
      listed.get(7).isPrivate = true;
      listed.get(7).description = "pair go, anyone?";
   }

   // ---- the proposal editor and the options window ----

   /** The cards posted (61), as proposals. */
   public final List<Listed> posted = new ArrayList<>();
   /** Each user's options, by user id: the mode, and the ids of the users of enabled items. */
   public final Map<Integer, Boolean> optionModes = new HashMap<>();
   public final Map<Integer, Set<Integer>> enabledItems = new HashMap<>();
}
