/*
 * Each test gets a new connection from dataBase and a players table rebuilt with one row
 * (O'Brien), then runs statements through Query. Query marks each named parameter in its SQL as
 * :name: and binds it with paramByName under the bare name. Failures land in the shared error
 * field instead of being thrown, so each test checks it once its steps are done. Some tests
 * disconnect on purpose, which is why tearDown disconnects only when still connected.
 */
package cat.lib.dataBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cat.lib.errors.ErrorEx;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Runs against the MariaDB that .ci/run starts; DB_URL, DB_SCHEMA, DB_USER and DB_PASSWORD override it. */
public class DataBaseTest {
	/**
	 * JUnit makes a new instance per test method, so every test starts with an empty ErrorEx;
	 * setUp and insert write into it too.
	 */
	private final ErrorEx error = new ErrorEx();
	private DataBase db;

	private static String env(String name, String value) {
		String res = System.getenv(name);
		return res != null ? res : value;
	}

	/**
	 * The password is a parameter so reportsErrors can try a wrong one; the driver must be set
	 * before connect, and both report into the given ErrorEx.
	 */
	private static DataBase dataBase(String password, ErrorEx error) {
		DataBase res = new DataBase();
		res.setDriver("com.mysql.cj.jdbc.Driver", error);
		res.setServer(env("DB_URL", "jdbc:mysql://127.0.0.1:3399"));
		res.setSchema(env("DB_SCHEMA", "catlib"));
		res.setUsername(env("DB_USER", "catlib"));
		res.setPassword(password);
		res.connect(error);
		return res;
	}

	private Query query(DataBase base, String sql) {
		Query query = new Query(base);
		query.setSql(sql);
		return query;
	}

	/**
	 * Binding the values, rather than pasting them into the SQL, lets a name such as O'Brien with
	 * its quote go in as is; a null born is stored as NULL, which readsRowsWithParameters reads
	 * back.
	 */
	private void insert(int id, String name, double score, Date born) {
		Query insert = query(db, "insert into players values (:id:, :name:, :score:, :born:)");
		insert.paramByName("id", id);
		insert.paramByName("name", name);
		insert.paramByName("score", score);
		insert.paramByName("born", born);
		insert.execQuery(error);
	}

	@Before
	public void setUp() {
		db = dataBase(env("DB_PASSWORD", "catlib"), error);
		assertNull(error.getErrorMessage(), error.getError());
		query(db, "drop table if exists players; create table players (id int primary key, name varchar(40),"
				+ " score decimal(6,2), born datetime)").execQuery(error);
		// Calendar months start at 0, so month 2 is March, which is why the CSV row later shows
		// 03.
		insert(1, "O'Brien", 12.5, new GregorianCalendar(2024, 2, 15, 10, 20, 30).getTime());
		assertNull(error.getErrorMessage(), error.getError());
	}

	@After
	public void tearDown() {
		if (db.isConnected())
			db.disconnect(new ErrorEx());
	}

	@Test
	public void connectsAndDisconnects() {
		assertTrue(db.isConnected());
		db.disconnect(error);
		assertFalse(db.isConnected());
		assertNull(error.getError());
	}

	@Test
	public void readsRowsWithParameters() {
		insert(2, "Ann", 7.25, null);
		Query query = query(db, "select * from players where id >= :min: and name <> :name: order by id");
		query.paramByName("min", 1);
		query.paramByName("name", "nobody");
		query.execQuery(error);
		assertEquals(2, query.getNumRows());
		assertEquals("O'Brien", query.fieldByName("name", error).stringValue());
		assertEquals(12.5, query.fieldByName("score", error).doubleValue(), 0);
		assertEquals(new GregorianCalendar(2024, 2, 15, 10, 20, 30).getTime(), query.fieldByName("born", error).dateValue());
		// The row is joined with semicolons plus a trailing one, ends with CRLF, and shows the
		// decimal(6,2) score as 12,50 with a decimal comma.
		assertEquals("1;O'Brien;12,50;2024-03-15 10:20:30;\r\n", query.rowToCsv(error));
		assertTrue(query.next(error));
		assertEquals(2, query.fieldByName("id", error).intValue());
		assertNull(query.fieldByName("born", error).dateValue());
		// Stepping past the last row makes next return false and leaves eof true.
		assertFalse(query.next(error));
		assertTrue(query.eof(error));
		insert(3, "<b>Tom</b> & Jerry", 1, null);
		Query html = query(db, "select name from players where id = 3");
		html.execQuery(error);
		// rowToHtml escapes < and & in the value but leaves > alone, wrapping the row in tr and td
		// tags.
		assertEquals("<tr><td>&lt;b>Tom&lt;/b> &amp; Jerry</td></tr>", html.rowToHtml(error));
		assertNull(error.getErrorMessage(), error.getError());
	}

	@Test
	public void insertsUpdatesAndCommits() {
		db.setAutoCommit(false);
		Query query = query(db, "insert into players (id, name) values (:id:, :name:)");
		query.paramByName("id", 3);
		query.paramByName("name", "Joan");
		query.execQuery(error);
		query = query(db, "update players set score = :score: where id = :id:");
		query.paramByName("score", 3.5);
		query.paramByName("id", 3);
		query.execQuery(error);
		assertEquals(2, db.getUnCommitTransactions());
		// A second connection must not see the uncommitted row, so its read comes back empty.
		DataBase other = dataBase(env("DB_PASSWORD", "catlib"), error);
		Query read = query(other, "select score from players where id = :id:");
		read.paramByName("id", 3);
		read.execQuery(error);
		assertTrue(read.isEmpty(error));
		other.disconnect(error);
		db.commit(error);
		assertEquals(0, db.getUnCommitTransactions());
		// After the commit, the same Query object is rerun on the reconnected other base and now
		// finds score 3.5.
		other.connect(error);
		read.execQuery(error);
		assertEquals(3.5, read.fieldByName("score", error).doubleValue(), 0);
		other.disconnect(error);
		db.setAutoCommit(true);
		query = query(db, "update players set score = 0");
		query.execQuery(error);
		// Back in autocommit, the update touches rows 1 and 3, hence 2 affected rows.
		assertEquals(2, query.getAffectedRows());
		assertNull(error.getErrorMessage(), error.getError());
	}

	@Test
	public void reportsErrors() {
		ErrorEx wrong = new ErrorEx();
		assertFalse(dataBase("wrong", wrong).isConnected());
		assertEquals(DataBase.CONNECT_ERROR, wrong.getError());
		query(db, "select * from nowhere").execQuery(error);
		assertEquals(DataBase.SQL_ERROR, error.getError());
		ErrorEx idle = new ErrorEx();
		db.disconnect(idle);
		query(db, "select 1").execQuery(idle);
		assertEquals(DataBase.SQL_ERROR, idle.getError());
		assertEquals("NOT_CONNECTED", idle.getErrorParam("MESSAGE"));
	}
}
