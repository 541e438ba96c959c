/*
 * Talks to a StandInServer through a bare ServerContext with no AnnotationStore, and records every
 * callback event in one queue. Each test sends a request and then takes events in arrival order
 * with next(), which fails after five seconds of silence. Event codes and payloads are checked
 * against the server's users and games. The tests cover a user's record (read, update, ratings,
 * delete, and the view another user gets), history summaries decoded into node classes, and
 * loading entries and sending timed values on them.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import stubs.StandInServer;

class ProtocolTest extends StandInTest
{
   /**
    * The context, records and entries all feed this one queue, so an extra or missing event shifts
    * every later assertion in a test.
    */
   final LinkedBlockingQueue<ListenerKey> events = new LinkedBlockingQueue<>();
   final Callback recorder = events::add;

   /** A context without a store, signed in to the stand-in as the given user, its events recorded. */
   ServerContext signInRecorded(String name) throws Exception
   {
      ServerContext ctx = connect();
      // The recorder is added before start, so events from the very first reply are captured.
      ctx.addListener(recorder);
      ctx.start();
      ctx.login(name, "");
      // The sign-in event with code -1 is consumed here, so the next event a test reads belongs to
      // its own request.
      assertEquals(-1, next().code);
      return ctx;
   }

   ListenerKey next() throws InterruptedException
   {
      // poll returns null on timeout, and assertNotNull turns that into a failure.
      ListenerKey e = events.poll(5, TimeUnit.SECONDS);
      assertNotNull(e, "an event arrives");
      return e;
   }

   RemoteRecord record(ServerContext ctx, String name) throws Exception
   {
      ctx.requestRecord(name);
      ListenerKey e = next();
      assertEquals(-16, e.code);
      // The event's second field carries the record. The recorder is attached to the record so its
      // own events join the same queue.
      RemoteRecord r = (RemoteRecord)e.second;
      r.addListener(recorder);
      return r;
   }

   @Test
   void aUsersRecordIsReadUpdatedAskedForRatingsAndDeleted() throws Exception
   {
      ServerContext ctx = signInRecorded("anna");
      RemoteRecord r = record(ctx, "anna");
      assertTrue(r.isMine());
      assertEquals("anna", r.getName());
      assertEquals("", r.getEmail());
      assertEquals(4, r.user.getLevel());
      assertTrue(r.isEnabled() && !r.isHidden() && !r.isAnonymous());
      assertEquals("en_US", r.getLocale().toString());
      assertNotNull(r.getItems(), "the owner sees the account's spans");

      // The first update repeats the record's current values and the second changes them. Only the
      // event for the second is expected.
      r.sendUpdate("anna", true, "", false, false, "", true, 4);
      r.sendUpdate("anna", true, "a@localhost", true, false, "plays go", true, 4);
      ListenerKey e = next();
      assertEquals(32, e.code, "only the changed update comes back");
      assertEquals("plays go", r.getDescription());
      assertEquals("a@localhost", r.getEmail(), "the owner still sees a hidden email");
      assertTrue(r.isAnonymous());
      assertEquals("plays go", server.users.get("anna").description, "the stand-in keeps the change");

      // The first call returns null and sends a request. The second also returns null and sends
      // nothing more. The code-34 event then carries the array, which later calls return.
      assertNull(r.getRatings());
      assertNull(r.getRatings(), "asked only once");
      e = next();
      assertEquals(34, e.code);
      assertArrayEquals(server.users.get("anna").ratings, (short[])e.second);
      assertSame(e.second, r.getRatings());
      // An empty queue confirms that only one ratings reply came.
      assertTrue(events.isEmpty());

      r.sendDelete();
      // poll() does not wait here, so the code-33 event must already be queued when sendDelete
      // returns.
      assertEquals(33, events.poll().code);

      // A second context on the same server checks how anna's record looks to another user.
      ServerContext other = signInRecorded("bert");
      RemoteRecord seen = record(other, "anna");
      assertFalse(seen.isMine());
      assertNull(seen.getEmail(), "others do not see a hidden email");
      assertNull(seen.getItems());
   }

   /** Ask the stand-in for all history entries, as the store does. */
   List<HistoryEntry> history(ServerContext ctx) throws Exception
   {
      // Message 47 takes two longs, here 0 and Long.MAX_VALUE, a range that covers every game
      // time.
      OutboundMessage m = new OutboundMessage((short)47, 0);
      m.writeLong(0);
      m.writeLong(Long.MAX_VALUE);
      ctx.send(m);
      List<HistoryEntry> all = new ArrayList<>();
      // One code -50 event is expected per server game, in server order, so entry i matches game
      // i.
      for (int i = 0; i < server.games.size(); i++)
      {
         ListenerKey e = next();
         assertEquals(-50, e.code);
         all.add((HistoryEntry)e.second);
      }
      return all;
   }

   @Test
   void summariesOfEveryKindReadIntoTheirClassWithTheirRoles() throws Exception
   {
      ServerContext ctx = signInRecorded("anna");
      List<HistoryEntry> entries = history(ctx);
      Formatter f = Formatter.getDefault();
      for (int i = 0; i < entries.size(); i++)
      {
         StandInServer.Game g = server.games.get(i);
         SgfNode node = (SgfNode)entries.get(i).item;
         assertEquals(g.time, node.time);
         assertEquals(g.type, node.getType().code);
         // Types 1, 2, 3 and 6 have their own node classes, and every other type reads into
         // SgfGenericNode.
         Class<?> expected = g.type == 1 ? SgfSingleNode.class : g.type == 2 ? SgfTripleNode.class
                             : g.type == 3 ? SgfSetupNode.class : g.type == 6 ? SgfPassNode.class
                             : SgfGenericNode.class;
         assertEquals(expected, node.getClass());
         List<String> names = new ArrayList<>();
         // The role codes for the type are each looked up through TypeCode and collected in order
         // for the formatted-text check.
         for (int code : StandInServer.roles(g.type))
         {
            assertEquals(g.roles[code].name, node.get(TypeCode.byCode(code)).name, "role " + code);
            names.add(g.roles[code].name);
         }
         assertTrue(node.format(f).endsWith(String.join(", ", names)), node.format(f));
         assertEquals(6.5f, node.getWeight());
         // A positive result is expected to give PLAYER_B as the winner, and zero or less gives
         // PLAYER_A.
         assertEquals(g.result > 0 ? Column.PLAYER_B : Column.PLAYER_A, node.getWinner());
         assertTrue(node.isFinished() && !node.isActive());
      }
   }

   @Test
   void objectMessagesReadTheirBodyAndEventsAndSendTimedValues() throws Exception
   {
      ServerContext ctx = signInRecorded("bert");
      List<HistoryEntry> entries = history(ctx);
      // The list's last entry is the restricted one, and the first is open.
      HistoryEntry open = entries.get(0), restricted = entries.get(entries.size() - 1);
      assertTrue(restricted.restricted);
      open.addListener(recorder);
      restricted.addListener(recorder);

      // Message 48 carries an entry's time and asks for that entry's record.
      OutboundMessage load = new OutboundMessage((short)48, 0);
      load.writeLong(open.time);
      ctx.send(load);
      assertEquals(-53, next().code);
      assertEquals(server.games.get(0).record, open.getRecord());
      // After the -53 event, the entry's own listener reports code 30 once its record is set.
      assertEquals(30, next().code);

      load = new OutboundMessage((short)48, 0);
      load.writeLong(restricted.time);
      ctx.send(load);
      // A restricted entry answers with code 31, naming the entry as first, and leaves its record
      // null.
      ListenerKey e = next();
      assertEquals(31, e.code);
      assertSame(restricted, e.first);
      assertNull(restricted.getRecord());

      // The value and time are sent for the open entry, and the server's game 0 stores the value.
      open.sendTimedValue(2.5f, 1234L);
      assertEquals(-53, next().code);
      assertEquals(2.5f, server.games.get(0).value);
   }
}
