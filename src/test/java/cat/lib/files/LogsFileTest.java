/*
 * Checks LogsFile, which keeps each category's messages in memory and also appends them to files
 * named by prefix and category, starting a new file once a line count or size limit is reached.
 */
package cat.lib.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogsFileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Joins every file whose name starts with the prefix, stripping carriage returns and ending
	 * each with "|"; the prefixes end with a space, as in "app_info ".
	 */
	private String contents(String prefix) throws Exception {
		StringBuilder res = new StringBuilder();
		for (File file : tmp.getRoot().listFiles())
			if (file.getName().startsWith(prefix))
				res.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("\r", "")).append('|');
		return res.toString();
	}

	@Test
	public void writesEachCategoryToItsOwnRotatingFile() throws Exception {
		LogsFile logs = new LogsFile("app", tmp.getRoot().getPath(), null);
		// With at most 2 lines per file, "c" goes to a new file, yet getInfoLogs still returns all
		// three lines; the empty message is not logged.
		logs.setMaxLines(2);
		logs.info("a");
		logs.info("b");
		logs.info("c");
		logs.info("");
		// Trace lines are dropped until developerMode is on.
		logs.trace("hidden");
		logs.developerMode();
		logs.trace("t");
		logs.sql("s");
		assertEquals("a\nb\nc\n", logs.getInfoLogs());
		assertEquals("t\n", logs.getTraceLogs());
		assertEquals("", logs.getErrorLogs());
		assertTrue(contents("app_info ").contains("c\n|"));
		assertTrue(!contents("app_info ").contains("b\nc"));
		assertEquals("t\n|", contents("app_trace "));
		assertEquals("s\n|", contents("app_sql "));
		assertEquals("", contents("app_error "));
	}

	@Test
	public void keepsTheLastLinesAndRotatesBySize() throws Exception {
		LogsFile logs = new LogsFile("x", tmp.getRoot().getPath(), "ISO-8859-1");
		// With a size limit of 4, "w24" ends up alone in its file; of 25 warnings the in-memory
		// log keeps the last 20, from w5 to w24.
		logs.setMaxSize(4);
		StringBuilder expected = new StringBuilder();
		for (int i = 0; i < 25; i++) {
			logs.warning("w" + i);
			if (i >= 5)
				expected.append('w').append(i).append('\n');
		}
		assertEquals(expected.toString(), logs.getWarningLogs());
		assertTrue(("|" + contents("x_warning ")).contains("|w24\n|"));
		logs.setShowDate(true);
		logs.error("e");
		// setShowDate prefixes each line with a bracketed date and time stamp.
		assertTrue(logs.getErrorLogs().matches("\\[\\d\\d-.+-\\d{4} \\d+-\\d\\d-\\d\\d\\] e\n"));
	}
}
