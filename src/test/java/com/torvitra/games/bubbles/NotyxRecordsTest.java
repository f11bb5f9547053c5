/*
 * Checks the online record tables. Before each test a records server is started, a MainActivity
 * subclass is launched, and two other players' scores are posted straight to the server. Tests
 * then call the records methods as a game would. They refresh until the loaded callback fires,
 * then compare the table's order, positions and scores. The user's own score comes from the best
 * field and is merged into the table the server sends.
 */
package com.torvitra.games.bubbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cat.lib.cript.CriptUtils;
import cat.lib.errors.ErrorEx;
import cat.lib.tcpIP.HttpUtils;

import com.torvitra.games.lib.notyx.server.RecordsServer;
import com.torvitra.games.lib.notyx.NotyxApi;
import com.torvitra.games.lib.notyx.Record;
import com.torvitra.games.lib.notyx.Records;

import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Notyx online records through MainActivity, used as a game uses BaseActivity, against the records
 * server stand-in that the start runs on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class NotyxRecordsTest {
	/** A game: it knows the user's best score, hears when records load, and calls the records methods. */
	public static class Game extends MainActivity {
		/**
		 * Score the game reports for the user: -1 until a test sets it.
		 */
		long best = -1;
		/**
		 * Board name from the last recordsLoaded call; refresh resets it to null so it can wait
		 * for the next one.
		 */
		String loaded = null;

		@Override protected long getUserScore(String board) { return best; }
		@Override protected void recordsLoaded(String board) { loaded = board; }
		/**
		 * Forwarded unchanged to MainActivity, so the test runs the real records code.
		 */
		@Override public void refreshRecord(String board) { super.refreshRecord(board); }
		@Override public void updateRecord(String board, long score) { super.updateRecord(board, score); }
		@Override public Records getRecords(String board, boolean refresh) { return super.getRecords(board, refresh); }
	}

	private RecordsServer server;
	private Game game;
	private String board;

	@Before
	public void launch() {
		server = Start.recordsServer();
		Start.hostMedia();
		game = Robolectric.buildActivity(Game.class).setup().get();
		// The first board in the records_list array is the one every test uses.
		board = game.getResources().getStringArray(R.array.records_list)[0];
		// Ann at 500 and Bob at 100 give known places: any user score between them ranks second.
		otherPlayer("Ann", 500);
		otherPlayer("Bob", 100);
	}

	/** Another player's app sends a score, as NotyxApi sends it. */
	private void otherPlayer(String name, long score) {
		Properties params = new Properties();
		params.put("action", "addRecord");
		params.put("game", board);
		params.put("name", name);
		params.put("idUser", name);
		// The score is sent as bookCript text, with an md5 of the same digits beside it.
		params.put("sco", CriptUtils.bookCript(String.valueOf(score)));
		params.put("crc", CriptUtils.md5Cript(String.valueOf(score)));
		// Timeout 5000; errors land in a fresh ErrorEx that is not checked.
		HttpUtils.requestUrl(server.getUrl(RecordsServer.APIS), HttpUtils.METHOD_POST, params, 5000, new ErrorEx());
	}

	/** Refreshes the board until the game hears that it loaded (a request still running holds a refresh back). */
	private Records refresh() throws InterruptedException {
		game.loaded = null;
		// Up to 250 rounds of 20 ms give the request about five seconds. Each round asks again,
		// sleeps so the background request can finish, then idles the main looper to deliver its
		// callback.
		for (int i = 0; i < 250 && game.loaded == null; i++) {
			game.refreshRecord(board);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A failed load also reports its board through recordsLoaded, which the last test relies
		// on.
		assertEquals(board, game.loaded);
		return game.getRecords(board, false);
	}

	private void assertTable(List<Record> records, String... names) {
		assertEquals(names.length, records.size());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], records.get(i).getNom());
			// Positions are one-based and follow the list order.
			assertEquals(i + 1, records.get(i).getPosicio());
		}
	}

	@Test
	public void refreshLoadsTheTableAndMergesTheUsersBestScore() throws Exception {
		// 300 falls between Ann's 500 and Bob's 100, so the user's row is second and carries the
		// app's UUID.
		game.best = 300;
		List<Record> records = refresh().getRecords();
		assertTable(records, "Ann", game.getUserName(), "Bob");
		assertEquals(game.getUUID(), records.get(1).getIdUser());
		assertEquals(300, records.get(1).getPunts());
	}

	@Test
	public void anUpdatedScoreShowsInItsPlaceOnTheNextRefresh() throws Exception {
		// 700 beats both other players, so the user ranks first.
		game.updateRecord(board, 700);
		List<Record> records = refresh().getRecords();
		assertTable(records, game.getUserName(), "Ann", "Bob");
		assertEquals(700, records.get(0).getPunts());
		assertEquals(game.getUUID(), records.get(0).getIdUser());
	}

	@Test
	public void theUsersRecordIsMergedOnceAndOnlyRaised() throws Exception {
		// A posted 400 beats a local best of 300, so the user's single row keeps 400; a local best
		// of 600 then raises it to first place.
		game.updateRecord(board, 400);
		game.best = 300;
		assertTable(refresh().getRecords(), "Ann", game.getUserName(), "Bob");
		assertEquals(400, game.getRecords(board, false).getRecords().get(1).getPunts());
		game.best = 600;
		assertTable(refresh().getRecords(), game.getUserName(), "Ann", "Bob");
		assertEquals(600, game.getRecords(board, false).getRecords().get(0).getPunts());
	}

	@Test
	public void aServerDownOrBadJsonLeavesTheTableAsItWas() throws Exception {
		Records table = refresh();
		// The records URL now points at the server's root instead of the records path, and later
		// the server stops. Each refresh still reports the board and leaves the same Records
		// object, with its rows unchanged.
		System.setProperty(NotyxApi.RECORDS_URL_PROPERTY, server.getUrl("/"));
		assertSame(table, refresh());
		server.stop();
		assertSame(table, refresh());
		assertTable(table.getRecords(), "Ann", "Bob");
	}
}
