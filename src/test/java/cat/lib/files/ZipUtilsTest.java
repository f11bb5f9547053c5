/*
 * Checks that ZipUtils builds an archive with paths relative to a base folder, replaces and
 * removes entries, and unpacks into a target folder, reporting counts of files handled. Errors are
 * returned as ErrorEx codes with a count of 0.
 */
package cat.lib.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import cat.lib.errors.ErrorEx;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Creates any missing parent folders, so nested inputs such as in/d/b.txt can be written
	 * directly.
	 */
	private File write(String name, String text) throws Exception {
		File file = new File(tmp.getRoot(), name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void zipsUpdatesDeletesAndUnzips() throws Exception {
		String root = tmp.getRoot().getPath();
		String zip = root + "/z.zip";
		Vector<File> files = new Vector<File>();
		files.add(write("in/a.txt", "A"));
		files.add(write("in/d/b.txt", "B"));
		files.add(write("in/e.txt", "E"));
		ErrorEx error = new ErrorEx();
		// Entries are stored relative to the in folder as a.txt, d/b.txt and e.txt, giving 3.
		assertEquals(3, ZipUtils.zipFiles(zip, root + "/in", files, error));
		write("in/a.txt", "A2");
		// Zipping into an existing archive replaces a.txt with its new text and counts only that
		// one file.
		assertEquals(1, ZipUtils.zipFiles(zip, root + "/in", new String[] { "a.txt" }, error));
		// Entry names are matched ignoring case, and the temporary z.tmp used for the rewrite must
		// be gone afterwards.
		assertEquals(1, ZipUtils.deleteFiles(zip, new String[] { "D/B.TXT" }, error));
		assertFalse(new File(root, "z.tmp").exists());
		tmp.newFolder("out");
		assertEquals(2, ZipUtils.unzipFiles(zip, root + "/out/", error));
		assertNull(error.getError());
		assertEquals("A2", read("out/a.txt"));
		assertEquals("E", read("out/e.txt"));
		// Only a.txt and e.txt come out; the d folder is not created, since its only file was
		// removed.
		assertFalse(new File(root, "out/d").exists());
		File[] out = new File(root, "out").listFiles();
		assertEquals(2, out.length);
	}

	@Test
	public void unzipsItsOwnArchiveOfSubfolders() throws Exception {
		String root = tmp.getRoot().getPath();
		Vector<File> files = new Vector<File>();
		files.add(write("in/sub/c.txt", "C"));
		ErrorEx error = new ErrorEx();
		ZipUtils.zipFiles(root + "/s.zip", root + "/in", files, error);
		assertEquals(1, ZipUtils.unzipFiles(root + "/s.zip", root + "/out/", error));
		assertNull(error.getError());
		assertEquals("C", read("out/sub/c.txt"));
		// The target folder works without a trailing slash as well.
		assertEquals(1, ZipUtils.unzipFiles(root + "/s.zip", root + "/t", error));
		assertEquals("C", read("t/sub/c.txt"));
	}

	@Test
	public void keepsEntriesInsideTheTargetFolder() throws Exception {
		// The archive is built by hand with a folder entry, a file under it and an entry whose
		// name climbs out with "..".
		File zip = new File(tmp.getRoot(), "evil.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String name : new String[] { "d/", "d/ok.txt", "../escape.txt" }) {
				out.putNextEntry(new ZipEntry(name));
				out.write(1);
				out.closeEntry();
			}
		}
		ErrorEx error = new ErrorEx();
		new File(tmp.getRoot(), "t").mkdir();
		// Only d/ok.txt is counted and written; nothing named escape.txt appears next to the
		// target folder.
		assertEquals(1, ZipUtils.unzipFiles(zip.getPath(), tmp.getRoot().getPath() + "/t/", error));
		assertNull(error.getError());
		assertEquals(1, new File(tmp.getRoot(), "t/d/ok.txt").length());
		assertFalse(new File(tmp.getRoot(), "escape.txt").exists());
	}

	@Test
	public void reportsMissingInput() {
		String root = tmp.getRoot().getPath();
		ErrorEx error = new ErrorEx();
		// A missing archive or input file reports IOEXCEPTION, deleting from a missing archive
		// reports FILE_RENAME_ERROR, and an empty archive path reports EXCEPTION.
		assertEquals(0, ZipUtils.unzipFiles(root + "/none.zip", root + "/", error));
		assertEquals("IOEXCEPTION", error.getError());
		error = new ErrorEx();
		assertEquals(0, ZipUtils.zipFiles(root + "/z.zip", root, new String[] { "none.txt" }, error));
		assertEquals("IOEXCEPTION", error.getError());
		error = new ErrorEx();
		assertEquals(0, ZipUtils.deleteFiles(root + "/none.zip", new String[] { "a" }, error));
		assertEquals("FILE_RENAME_ERROR", error.getError());
		error = new ErrorEx();
		ZipUtils.unzipFiles("", root, error);
		assertEquals("EXCEPTION", error.getError());
	}
}
