/*
 * Covers FileUtils path parsing and folder listing, file copy, sort, rename and delete, and the
 * TextFile and DataFile readers and writers, all inside a JUnit temporary folder. Failures are
 * checked through the ErrorEx code each call sets, not through exceptions. TextFile and DataFile
 * keep one file open at a time, so the tests exercise the rewrite, write, close and reset order
 * and the IOEXCEPTION raised when a call comes in the wrong state.
 */
package cat.lib.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cat.lib.errors.ErrorEx;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String path(String name) {
		return new File(tmp.getRoot(), name).getPath();
	}

	/**
	 * Joins the names in the order getFiles returns them; the expected strings rely on that order
	 * being by name, since b.log is created before a.txt.
	 */
	private static String names(Vector<File> files) {
		StringBuilder res = new StringBuilder();
		for (File file : files)
			res.append(file.getName()).append(' ');
		return res.toString().trim();
	}

	@Test
	public void splitsAndNormalisesPaths() {
		// The extension is taken after the last dot of the file name only, so the dot in "dir.v2"
		// gives nothing for "readme".
		assertEquals("gz", FileUtils.extractFileExt("dir.v2/a.tar.gz"));
		assertEquals("", FileUtils.extractFileExt("dir.v2/readme"));
		// Backslash folders and anything after "?" are dropped, leaving just the name.
		assertEquals("a.png", FileUtils.extractFileName("img\\a.png?x=1"));
		assertEquals("a/b/", FileUtils.extractFilePath("a/b/c.txt"));
		// Backslashes become slashes, "." steps vanish and each ".." removes the folder before it;
		// a leading ".." with nothing to remove is dropped.
		assertEquals("a/c/d", FileUtils.getRealPath("a\\b\\..\\c/./d"));
		assertEquals("a/d", FileUtils.getRealPath("a/b/c/../../d"));
		assertEquals("a", FileUtils.getRealPath("../a"));
		assertEquals("a/report.csv", FileUtils.changeFileNameExt("a/report.txt", "csv"));
		// The new extension may come with or without its dot, and a name ending in a bare dot
		// still gets a single one.
		assertEquals("a/report.csv", FileUtils.changeFileNameExt("a/report.", ".csv"));
		assertEquals("a/", FileUtils.getBackFolder("a/b"));
		assertEquals("a/", FileUtils.getBackFolder("a/b/"));
		// Backslashes are turned into slashes and exactly one slash joins the parts; an empty base
		// yields just the second part.
		assertEquals("c:/x/y", FileUtils.concatFolder("c:\\x", "\\y"));
		assertEquals("y", FileUtils.concatFolder("", "y"));
	}

	@Test
	public void listsFilesOfAFolder() throws Exception {
		tmp.newFile("b.log");
		tmp.newFile("a.txt");
		tmp.newFile(".h.txt");
		tmp.newFolder("sub");
		tmp.newFile("sub/c.txt");
		String dir = tmp.getRoot().getPath();
		// With no filter, hidden files are left out, the folder "sub" is listed and subfolders are
		// not entered.
		assertEquals("a.txt b.log sub", names(FileUtils.getFiles(dir, null)));
		assertEquals("a.txt b.log", names(FileUtils.getFiles(dir, true, FileUtils.EXCLUDE_HIDDEN_FILES,
				FileUtils.EXCLUDE_DIRECTORIES, FileUtils.NO_RECURSIVE_METHOD, null)));
		// The "TXT" filter matches ".txt" regardless of case; recursion adds sub/c.txt, while the
		// folder itself is excluded.
		assertEquals(".h.txt a.txt c.txt", names(FileUtils.getFiles(dir, true, FileUtils.INCLUDE_HIDDEN_FILES,
				FileUtils.EXCLUDE_DIRECTORIES, FileUtils.RECURSIVE_METHOD, new String[] { "TXT" })));
		assertEquals(3, FileUtils.getFilesAsArray(dir).length);
		// A missing folder yields an empty list, not null.
		assertEquals(0, FileUtils.getFiles(path("missing"), null).size());
	}

	@Test
	public void copiesSortsRenamesAndDeletes() throws Exception {
		String src = path("src.txt");
		Files.write(new File(src).toPath(), "c\na\nb\n".getBytes(StandardCharsets.UTF_8));
		ErrorEx error = new ErrorEx();
		String dest = path("x/y/dest.txt");
		// copyFile creates the missing x/y folders of the destination, which isDirectory confirms
		// below.
		FileUtils.copyFile(src, dest, error);
		FileUtils.sortFile(dest, path("sorted.txt"), error);
		FileUtils.renameFile(path("sorted.txt"), path("renamed.txt"), error);
		assertNull(error.getError());
		// Line ends are stripped of carriage returns because the sorted file may be written with
		// CRLF.
		assertEquals("a\nb\nc\n", new String(Files.readAllBytes(new File(path("renamed.txt")).toPath()), StandardCharsets.UTF_8).replace("\r", ""));
		assertTrue(FileUtils.isDirectory(path("x/y")));
		FileUtils.deleteFile(dest, error);
		assertNull(error.getError());
		assertFalse(FileUtils.fileExist(dest));
		FileUtils.deleteFile(dest, error);
		assertEquals("FILE_DELETE_ERROR", error.getError());
		error = new ErrorEx();
		// A destination with no folder part lands in the working directory, so it is deleted in
		// finally; its 6 bytes are the three one-letter lines with their line feeds.
		File bare = new File("FileUtilsTest.copy");
		try {
			FileUtils.copyFile(src, bare.getPath(), error);
			assertNull(error.getError());
			assertEquals(6, bare.length());
		} finally {
			bare.delete();
		}

		error = new ErrorEx();
		// With the flag true an existing folder is reported as MAKE_DIR; without recursion a
		// missing parent folder is too.
		FileUtils.createFolder(path("x"), FileUtils.NO_RECURSIVE_METHOD, true, error);
		assertEquals("MAKE_DIR", error.getError());
		error = new ErrorEx();
		FileUtils.createFolder(path("p/q"), FileUtils.NO_RECURSIVE_METHOD, false, error);
		assertEquals("MAKE_DIR", error.getError());
		error = new ErrorEx();
		FileUtils.sortFile(path("missing.txt"), path("out.txt"), error);
		// A missing source reports IOEXCEPTION and leaves no output file behind.
		assertEquals("IOEXCEPTION", error.getError());
		assertFalse(FileUtils.fileExist(path("out.txt")));
	}

	@Test
	public void savesAStreamToAFile() throws Exception {
		ErrorEx error = new ErrorEx();
		byte[] data = new byte[3000];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) i;
		// The length check confirms all 3000 bytes reach the file; a destination in a missing
		// folder reports SAVE.
		FileUtils.inputStreamToFile(new ByteArrayInputStream(data), path("s.bin"), error);
		assertNull(error.getError());
		assertEquals(3000, Files.readAllBytes(new File(path("s.bin")).toPath()).length);
		FileUtils.inputStreamToFile(new ByteArrayInputStream(data), path("no/s.bin"), error);
		assertEquals("SAVE", error.getError());
	}

	@Test
	public void textFileWritesAndReadsInItsEncoding() {
		ErrorEx error = new ErrorEx();
		TextFile file = new TextFile();
		// The file is written in ISO-8859-1; opening a second file with rewrite while this one is
		// open is refused with IOEXCEPTION.
		file.rewrite(path("t.txt"), "ISO-8859-1", error);
		file.write("a\u00e9");
		file.write("b", error);
		file.writeLine("c", error);
		file.rewrite(path("u.txt"), error);
		assertEquals("IOEXCEPTION", error.getError());
		file.close(error);
		error = new ErrorEx();
		// Once closed, reading gives null and writing reports IOEXCEPTION.
		assertNull(file.readLine());
		file.writeLine("x", error);
		assertEquals("IOEXCEPTION", error.getError());

		error = new ErrorEx();
		file.reset(path("t.txt"), "ISO-8859-1", error);
		assertEquals(path("t.txt"), file.getFileName());
		// readLine returns only the text of the first write and read returns "bc", so "aé" sits on
		// its own line and read joins the remaining lines.
		assertEquals("a\u00e9", file.readLine(error));
		assertEquals("bc", file.read(error));
		// Writing to a file opened for reading, or closing it twice, reports IOEXCEPTION.
		file.write("z", error);
		assertEquals("IOEXCEPTION", error.getError());
		file.close(error);
		error = new ErrorEx();
		file.close(error);
		assertEquals("IOEXCEPTION", error.getError());

		error = new ErrorEx();
		file.reset(path("none.txt"), error);
		assertEquals("IOEXCEPTION", error.getError());
		error = new ErrorEx();
		// A stream can be read like a file; read joins its lines without breaks, so "l1\nl2" gives
		// "l1l2".
		file.reset(new ByteArrayInputStream("l1\nl2".getBytes(StandardCharsets.UTF_8)), "utf-8", error);
		assertEquals("l1l2", file.read(error));
		assertNull(error.getError());
	}

	@Test
	public void dataFileCopiesBytesAndReportsItsState() {
		ErrorEx error = new ErrorEx();
		DataFile file = new DataFile();
		file.rewrite(path("d.bin"), error);
		// writeLine adds no terminator here and blockWrite writes only the first 2 of the 3 bytes,
		// so the file holds A, B, C, D: 4 bytes.
		file.writeLine("AB", error);
		file.blockWrite(new byte[] { 'C', 'D', 'E' }, 2, error);
		// Reading a file opened for writing returns 0 and reports IOEXCEPTION.
		assertEquals(0, file.blockRead(new byte[4], error));
		assertEquals("IOEXCEPTION", error.getError());
		file.close(error);

		error = new ErrorEx();
		FileInfo info = file.getFileInfo(path("d.bin"), error);
		assertEquals(4, info.getFileSize());
		assertTrue(info.isFile());
		assertFalse(info.isDirectory());
		assertEquals("d.bin", info.getFileName());
		// A null path returns null and sets IOEXCEPTION.
		assertNull(file.getFileInfo(null, error));
		assertEquals("IOEXCEPTION", error.getError());

		error = new ErrorEx();
		file.reset(path("d.bin"), error);
		assertNotNull(file.readAsStream());
		byte[] buff = new byte[3];
		// blockRead fills the 3-byte buffer with A, B, C, read returns the next byte "D" as text,
		// and the following blockRead returns -1 at the end.
		assertEquals(3, file.blockRead(buff, error));
		assertEquals("D", file.read(error));
		assertEquals(-1, file.blockRead(buff, error));
		// Reopening a file that is still open reports IOEXCEPTION.
		file.reset(path("d.bin"), error);
		assertEquals("IOEXCEPTION", error.getError());
		file.close(error);
		error = new ErrorEx();
		file.reset(path("none.bin"), error);
		assertEquals("IOEXCEPTION", error.getError());
	}
}
