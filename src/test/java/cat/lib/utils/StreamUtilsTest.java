/*
 * Tests StreamUtils conversions between strings, streams, readers and files, and how each reports
 * failure: some return null, "" or false, others record IOEXCEPTION in the ErrorEx.
 * TemporaryFolder gives each test its own directory.
 */
package cat.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cat.lib.errors.ErrorEx;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StreamUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void convertsBetweenTextAndStreams() throws Exception {
		ErrorEx error = new ErrorEx();
		StringBuilder big = new StringBuilder();
		// é takes 2 bytes and € 3 in UTF-8, so 3000 pairs make 15000 bytes of multi-byte text that
		// must survive the round trip.
		for (int i = 0; i < 3000; i++)
			big.append("\u00e9\u20ac");
		String text = big.toString();
		assertEquals(text, StreamUtils.inputStreamToString(StreamUtils.stringToInputStream(text), null, error));
		// With the same explicit charset on both sides, é survives in ISO-8859-1.
		assertEquals("\u00e9", StreamUtils.inputStreamToString(StreamUtils.stringToInputStream("\u00e9", "ISO-8859-1"), "ISO-8859-1", error));
		// An unknown charset here gives null, with no error object involved.
		assertNull(StreamUtils.stringToInputStream("a", "no-such-charset"));
		// A null stream reads as an empty string.
		assertEquals("", StreamUtils.inputStreamToString(null, "utf-8", error));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The copy returns true once every byte reaches the output.
		assertTrue(StreamUtils.sendInputStreamToOutputStream(StreamUtils.stringToInputStream(text), out));
		assertEquals(text, new String(out.toByteArray(), StandardCharsets.UTF_8));

		File file = new File(tmp.getRoot(), "s.txt");
		StreamUtils.inputStreamToFile(StreamUtils.stringToInputStream("abc"), file.getPath(), error);
		assertEquals("abc", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		assertNull(error.getError());

		// A reader cannot be built for an unknown charset: null comes back and IOEXCEPTION is
		// recorded.
		assertNull(StreamUtils.inputStreamToReader(StreamUtils.stringToInputStream("a"), "no-such-charset", error));
		assertEquals("IOEXCEPTION", error.getError());
	}

	@Test
	public void reportsAnUnknownEncodingAndAFailedCopy() throws Exception {
		ErrorEx error = new ErrorEx();
		// The same unknown charset makes inputStreamToString return an empty string with
		// IOEXCEPTION.
		assertEquals("", StreamUtils.inputStreamToString(StreamUtils.stringToInputStream("a"), "no-such-charset", error));
		assertEquals("IOEXCEPTION", error.getError());
		// Every read throws, which forces the copy to fail.
		InputStream failing = new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException("read failed");
			}
		};
		// The failed copy returns false instead of throwing.
		assertFalse(StreamUtils.sendInputStreamToOutputStream(failing, new ByteArrayOutputStream()));
	}
}
