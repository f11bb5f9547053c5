/*
 * Wraps one file opened either for reading by reset or for writing by rewrite, tracking which
 * through the inherited status field. Read and write methods check that status and, on misuse or
 * an I/O exception, record an IOEXCEPTION entry in the supplied ErrorEx instead of throwing. A
 * file must be closed before it is reopened, since reset and rewrite act only from ST_CLOSED and
 * close returns the object to that state.
 */
package cat.lib.files;

import cat.lib.errors.ErrorEx;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

// status: ST_CLOSED, ST_READ_ONLY once opened for reading, ST_WRITE_ONLY once opened for writing
public class DataFile extends GenericFile {
  /**
   * Chunk size in bytes for the loop in read.
   */
  private static final int BUFFER = 8192;

  /**
   * Set only while in ST_WRITE_ONLY.
   */
  private DataOutputStream outFile = null;
  /**
   * Raw stream kept beside its DataInputStream wrapper; close closes the wrapper and drops both
   * references.
   */
  private FileInputStream inFile = null;
  private DataInputStream dataFile = null;

  public DataFile() {
    super();
    this.outFile = null;
    this.dataFile = null;
    this.inFile = null;
  }

  @Override
  public void reset(String fileName,ErrorEx error) {
    // An open file is reported as an error rather than having its streams replaced.
    if (this.status == ST_CLOSED) {
      if (fileName != null) {
        try {
          this.inFile = new FileInputStream(fileName);
          this.dataFile = new DataInputStream(this.inFile);
          if (this.dataFile != null) {
            this.status = ST_READ_ONLY;
            this.fileName = fileName;
          } else {
            error.setError("IOEXCEPTION","ACTION: RESET","TRACE:FileEx.reset","DESCRIPTION: CANT_OPEN_FILE","FILENAME: "+fileName);
          }
        }
        catch (FileNotFoundException ex) {
          // A missing or unreadable file leaves status at ST_CLOSED, so the object can be used
          // again.
          error.setError("IOEXCEPTION","ACTION: RESET","TRACE:FileEx.reset","DESCRIPTION: FILE_NOT_FOUND","FILENAME:"+fileName,"EXCEPTION:"+ex.getMessage());
        }
      } else {
        error.setError("IOEXCEPTION","ACTION: RESET","TRACE:FileEx.reset","DESCRIPTION: NULL_FILENAME");
      }
    } else {
      error.setError("IOEXCEPTION","ACTION: RESET","TRACE:FileEx.reset","DESCRIPTION: FILE_ALREEADY_OPENED");
    }
  }

  /**
   * Creates or truncates the file for writing and moves to ST_WRITE_ONLY.
   */
  public void rewrite(String fileName,ErrorEx error) {
    if (this.status == ST_CLOSED) {
      if (fileName != null) {
        try {
          // FileOutputStream creates the file or truncates an existing one to zero length.
          this.outFile = new DataOutputStream(new FileOutputStream(fileName));
          if (this.outFile != null) {
            this.status = ST_WRITE_ONLY;
            this.fileName = fileName;
          } else {
            error.setError("IOEXCEPTION","ACTION: RESET","TRACE:FileEx.reset","DESCRIPTION: CANT_CREATE_FILE","FILENAME: "+fileName);
          }
        }
        catch (FileNotFoundException ex) {
          error.setError("IOEXCEPTION","ACTION: REWRITE","TRACE:FileEx.rewrite","DESCRIPTION: WRITE_FILE_ERROR","EXCEPTION:"+ex.getMessage());
        }
      } else {
        error.setError("IOEXCEPTION","ACTION: REWRITE","TRACE:FileEx.rewrite","DESCRIPTION: NULL_FILENAME");
      }
    } else {
      error.setError("IOEXCEPTION","ACTION: REWRITE","TRACE:FileEx.rewrite","DESCRIPTION: FILE_ALREADY_OPENED");
    }
  }

  /**
   * Quiet variant: writes nothing outside ST_WRITE_ONLY and ignores I/O failures.
   */
  public void writeLine(String text) {
    if (this.status == ST_WRITE_ONLY) {
      try {
        // writeBytes keeps only the low eight bits of each char and adds no line terminator, so
        // callers supply their own newlines.
        this.outFile.writeBytes(text);
      } catch (IOException ex) {}
    }
  }
  public void writeLine(String text,ErrorEx error) {
    if (this.status == ST_WRITE_ONLY) {
      try {
        this.outFile.writeBytes(text);
      } catch (IOException ex) {
        error.setError("IOEXCEPTION","ACTION: WRITE","TRACE:FileEx.write","DESCRIPTION: "+ex.getMessage());
      }
    } else {
      error.setError("IOEXCEPTION","ACTION: WRITE","TRACE:FileEx.write","DESCRIPTION: FILE_IS_READONLY");
    }
  }
  
  public void blockWrite(byte[] data,int numWrite,ErrorEx error) {
    if (this.status == ST_WRITE_ONLY) {
      try {
        // numWrite must lie within 0..data.length; only IOException is caught, so an out-of-range
        // count throws IndexOutOfBoundsException to the caller.
        this.outFile.write(data,0,numWrite);
      } catch (IOException ex) {
        error.setError("IOEXCEPTION","ACTION: WRITE","TRACE:FileEx.write","DESCRIPTION: "+ex.getMessage());
      }
    } else {
      error.setError("IOEXCEPTION","ACTION: WRITE","TRACE:FileEx.write","DESCRIPTION: FILE_IS_READONLY");
    }
  }
  
  public void blockWrite(byte[] data,ErrorEx error) {
    this.blockWrite(data,data.length,error);
  }

  /**
   * Returns the bytes filled by one read call, -1 at end of file, or 0 when the file is not open
   * for reading or the read fails.
   */
  public int blockRead(byte[] data,ErrorEx error) {
    int numRead = 0;
    if (this.status == ST_READ_ONLY) {
      try {
        numRead = dataFile.read(data);
      } catch (IOException ex) {
        error.setError("IOEXCEPTION","ACTION: READ","TRACE:FileEx.read","DESCRIPTION: "+ex.getMessage());
      }
    } else {
      error.setError("IOEXCEPTION","ACTION: READ","TRACE:FileEx.read","DESCRIPTION: FILE_IS_WRITE_ONLY");
    }
    return numRead;
  }
  
  /**
   * Null unless opened with reset; close shuts the stream under any caller still holding it.
   */
  public InputStream readAsStream() {
    return this.dataFile;
  }
  
  public String read(ErrorEx error) {
    StringBuilder res = new StringBuilder();
    if (this.status == ST_READ_ONLY) {
      byte[] buffer = new byte[BUFFER];
      try {
        // Reads to end of file in 8192-byte chunks, casting each byte straight to a char with no
        // charset decoding. A 3-byte file 'abc' yields 'abc' after one read of 3 and a second read
        // returning -1.
        for (int numRead = dataFile.read(buffer);numRead != -1;numRead = dataFile.read(buffer)) {
          for (int cont1 = 0;cont1 < numRead;cont1 ++) {
            res.append((char)buffer[cont1]);
          }
        }
      } catch (IOException ex) {
        error.setError("IOEXCEPTION","ACTION: READ","TRACE:FileEx.read","DESCRIPTION: "+ex.getMessage());
      }
    } else {
      error.setError("IOEXCEPTION","ACTION: READ","TRACE:FileEx.read","DESCRIPTION: FILE_IS_WRITE_ONLY");
    }
    return res.toString();
  }

  @Override
  public void close(ErrorEx error) {
    if (this.status != ST_CLOSED) {
      try {
        if (this.outFile != null)
          this.outFile.close();
        if (this.dataFile != null)
          this.dataFile.close();
        this.inFile = null;
        this.outFile = null;
        this.dataFile = null;
        this.fileName = null;
      } catch (IOException ex) {
        error.setError("IOEXCEPTION","ACTION: CLOSE","TRACE:FileEx.close","DESCRIPTION: "+ex.getMessage());
      }
    } else {
      error.setError("IOEXCEPTION","ACTION: CLOSE","TRACE:FileEx.close","DESCRIPTION: FILE_ALREADY_CLOSED");
    }
    // Status becomes ST_CLOSED on every path, even after a close failure, so reset or rewrite can
    // follow.
    this.status = ST_CLOSED;
  }
}
