package cat.lib.files;

import cat.lib.errors.ErrorEx;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

/**
 * The status field tracks the mode: ST_CLOSED, ST_READ_ONLY (reset) or ST_WRITE_ONLY (rewrite).
 * Every read or write checks it, and no method opens a second file until close puts it back to
 * ST_CLOSED.
 */
public class TextFile extends GenericFile{

    private BufferedReader fileIn = null;
    private PrintWriter fileOut = null;

    /**
     * Busca o crea el archivo con el nombre pasado como parámetro y deja listo para escribir con la codificación indicada
     * @param fileName nombre del archivo
     * @param encoding codificación del archivo (utf-8, etc)
     * @param error variable que recoge los errores
     */
    public void rewrite(String fileName, String encoding, ErrorEx error) {

        // Only a closed object may open a file. Any other status reports FILE_ALREADY_OPENED and
        // keeps the file that is already open.
        if (status == ST_CLOSED)
            if (fileName != null)
                try {
                    // PrintWriter creates the file or truncates an existing one. A missing folder
                    // or a path that cannot be written ends in FileNotFoundException, not in a
                    // null value.
                    fileOut = new PrintWriter(fileName, encoding);
                    if (fileOut != null) {
                        status = ST_WRITE_ONLY;
                        this.fileName = fileName;
                    } else
                        error.setError("IOEXCEPTION", "ACTION: RESET", "TRACE:FileEx.reset", "DESCRIPTION: CANT_CREATE_FILE", "FILENAME: " + fileName);
                } catch (FileNotFoundException ex) {
                    error.setError("IOEXCEPTION", "ACTION: REWRITE", "TRACE:FileEx.rewrite", "DESCRIPTION: FILE_NOT_FOUND", "EXCEPTION:" + ex.getMessage());
                } catch (UnsupportedEncodingException ex) {
                    error.setError("IOEXCEPTION", "ACTION: REWRITE", "TRACE:FileEx.rewrite", "DESCRIPTION: BAD ENCODGING", "EXCEPTION:" + ex.getMessage());
                }
            else
                error.setError("IOEXCEPTION", "ACTION: REWRITE", "TRACE:FileEx.rewrite", "DESCRIPTION: FILE_NOT_FOUND", "FILENAME: NULL");
        else
            error.setError("IOEXCEPTION", "ACTION: REWRITE", "TRACE:FileEx.rewrite", "DESCRIPTION: FILE_ALREADY_OPENED");
    }

    /**
     * Writing defaults to utf-8.
     */
    public void rewrite(String fileName, ErrorEx error) {
        rewrite(fileName, "utf-8", error);
    }



    /**
     * Deja listo para leer el stream pasado como parámetro con la codificación indicada
     * @param in stream de entrada
     * @param encoding codificación del stream (utf-8, etc)
     * @param error variable que recoge los errores
     */
    public void reset(InputStream in, String encoding, ErrorEx error) {

        // The stream is not checked for null here. The status only changes when the reader has
        // been built.
        if (status == ST_CLOSED)
            try {
                fileIn = new BufferedReader(new InputStreamReader(in, encoding));
                if (fileIn != null) {
                    status = ST_READ_ONLY;
                    // The name is fixed to "stream", so error messages cannot show a real path for
                    // this source.
                    fileName = "stream";
                } else
                    error.setError("IOEXCEPTION", "ACTION: RESET", "TRACE:FileEx.reset", "DESCRIPTION: CANT_OPEN_FILE", "FILENAME: " + fileName);
            } catch (UnsupportedEncodingException ex) {
                error.setError("IOEXCEPTION", "ACTION: RESET", "TRACE:FileEx.reset", "DESCRIPTION: BAD ENCODGING", "FILENAME:" + fileName, "EXCEPTION:" + ex.getMessage());
            }
        else
            error.setError("IOEXCEPTION", "ACTION: RESET", "TRACE:FileEx.reset", "DESCRIPTION: FILE_ALREEADY_OPENED");
    }

    /**
     * Busca el archivo con el nombre pasado como parámetro y deja listo para leer con la codificación indicada
     * @param fileName nombre del archivo
     * @param encoding codificación del archivo (utf-8, etc)
     * @param error variable que recoge los errores
     */
    public void reset(String fileName, String encoding, ErrorEx error) {

        if (status == ST_CLOSED)
            if (fileName != null)
                try {
                    // The file is opened through the charset named by encoding. An unknown name
                    // throws UnsupportedEncodingException, which is reported as BAD ENCODGING.
                    fileIn = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), encoding));
                    if (fileIn != null) {
                        status = ST_READ_ONLY;
                        this.fileName = fileName;
                    } else
                        error.setError("IOEXCEPTION", "ACTION: RESET", "TRACE:FileEx.reset", "DESCRIPTION: CANT_OPEN_FILE", "FILENAME: " + fileName);
                } catch (FileNotFoundException ex) {
                    error.setError("IOEXCEPTION", "ACTION: RESET", "TRACE:FileEx.reset", "DESCRIPTION: FILE_NOT_FOUND", "FILENAME:" + fileName, "EXCEPTION:" + ex.getMessage());
                } catch (UnsupportedEncodingException ex) {
                    error.setError("IOEXCEPTION", "ACTION: RESET", "TRACE:FileEx.reset", "DESCRIPTION: BAD ENCODGING", "FILENAME:" + fileName, "EXCEPTION:" + ex.getMessage());
                }
            else
                error.setError("IOEXCEPTION", "ACTION: RESET", "TRACE:FileEx.reset", "DESCRIPTION: FILE_NOT_FOUND", "FILENAME: NULL");
        else
            error.setError("IOEXCEPTION", "ACTION: RESET", "TRACE:FileEx.reset", "DESCRIPTION: FILE_ALREEADY_OPENED");
    }

    /**
     * Reading defaults to utf-8.
     */
    @Override
    public void reset(String fileName, ErrorEx error) {
        reset(fileName, "utf-8", error);
    }

    /**
     * This overload adds a line separator, like writeLine. It does nothing when the file is not
     * open for writing, and it ignores any failure without reporting it.
     */
    public void write(String text) {
        if (status == ST_WRITE_ONLY) {
            try {
                fileOut.println(text);
                // Each call is flushed at once, so the text is on disk even if close is never
                // reached.
                fileOut.flush();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Unlike write(String), this overload adds no line separator. It reports an error when the
     * file is not open for writing.
     */
    public void write(String text, ErrorEx error) {
        if (status == ST_WRITE_ONLY) {
            try {
                fileOut.print(text);
                fileOut.flush();
            } catch (Exception ex) {
                error.setError("IOEXCEPTION", "ACTION: WRITE", "TRACE:TextFile.write", "DESCRIPTION: WRITE_ERROR");
            }
        } else
            error.setError("IOEXCEPTION", "ACTION: WRITE", "TRACE:TextFile.write", "DESCRIPTION: FILE_IS_READONLY");
    }

    public void writeLine(String text, ErrorEx error) {
        if (status == ST_WRITE_ONLY) {
            try {
                fileOut.println(text);
                fileOut.flush();
            } catch (Exception ex) {
                error.setError("IOEXCEPTION", "ACTION: WRITE", "TRACE:TextFile.write", "DESCRIPTION: WRITE_ERROR");
            }
        } else
            error.setError("IOEXCEPTION", "ACTION: WRITE", "TRACE:TextFile.write", "DESCRIPTION: FILE_IS_READONLY");
    }

    /**
     * This returns null both at end of file and when the file is not open for reading, so callers
     * cannot tell the two cases apart.
     */
    public String readLine() {
        String res = null;
        if (status == ST_READ_ONLY) {
            try {
                res =  fileIn.readLine();
            } catch (IOException ex) {
            }
        }

        return res;
    }

    public String readLine(ErrorEx error) {
        String res = null;
        if (status == ST_READ_ONLY) {
            try {
                res =  fileIn.readLine();
            } catch (IOException ex) {
                error.setError("IOEXCEPTION", "ACTION: READ", "TRACE:TextFileEx.read", "DESCRIPTION: " + ex.getMessage());
            }
        } else
            error.setError("IOEXCEPTION", "ACTION: READ", "TRACE:TextFileEx.read", "DESCRIPTION: FILE_IS_WRITE_ONLY");

        return res;
    }

    /**
     * Lines are appended without their separators. For example, a file holding "a", "b" and "c" on
     * three lines gives "abc". An empty file gives "".
     */
    public String read(ErrorEx error) {
        StringBuilder res = new StringBuilder();

        // The loop stops at end of file or at the first error. The text read before the error is
        // still returned.
        for (String line = readLine(error); error.getError() == null && line != null; line = readLine(error))
            res.append(line);

        return res.toString();
    }

    @Override
        public void close(ErrorEx error) {
        if (status != ST_CLOSED) {
            try {
                if (fileIn != null)
                    fileIn.close();
                if (fileOut != null)
                    fileOut.close();

                fileIn = null;
                fileOut = null;
                fileName = null;
            } catch (IOException ex) {
                error.setError("IOEXCEPTION", "ACTION: CLOSE", "TRACE:TextFile.close", "DESCRIPTION: " + ex.getMessage());
            }
        } else
            error.setError("IOEXCEPTION", "ACTION: CLOSE", "TRACE:TextFile.close", "DESCRIPTION: FILE_ALREADY_CLOSED");

        // The status goes back to ST_CLOSED even when close threw an exception, so the object can open a
        // file again. In that case the fields may still hold the old reader or writer.
        status = ST_CLOSED;
    }
}
