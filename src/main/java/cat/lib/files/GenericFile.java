/*
 * Base for the file wrappers. It holds the open file's name and a status code that starts at
 * ST_CLOSED, and leaves opening through reset and closing to each subclass.
 */
package cat.lib.files;

import cat.lib.errors.ErrorEx;

import java.io.File;

public abstract class GenericFile
{
    /**
     * Codes for status; only ST_CLOSED is set in this class.
     */
    protected static final int ST_CLOSED = 0;
    protected static final int ST_READ_ONLY = 1;
    protected static final int ST_WRITE_ONLY = 2;
    protected static final int ST_READ_WRITE = 3;

    protected int status;
    protected String fileName;

    public GenericFile()
    {
        super();
        this.status = ST_CLOSED;
        this.fileName = null;
    }

    public String getFileName()
    {
        return fileName;
    }

    /**
     * Returns null in two ways: a null name sets an IOEXCEPTION error, while a failure building
     * FileInfo is swallowed and leaves error unchanged.
     */
    public FileInfo getFileInfo( String fileName,
                                 ErrorEx error )
    {
        FileInfo res = null;

        if( fileName != null )
        {
            try
            {
                res = new FileInfo( new File( fileName ) );
            }
            catch( Exception ex )
            {
                // No se ha podido obtener la informacion del fichero.
            }
        }
        else
        {
            error.setError( "IOEXCEPTION",
                            "ACTION: GET_FILE_INFO",
                            "TRACE:FileEx.getFileInfo",
                            "DESCRIPTION: FILE_NOT_FOUND",
                            "FILENAME: NULL" );
        }

        return res;
    }

    public abstract void close( ErrorEx error );
    public abstract void reset( String fileName,
                                ErrorEx error );
}
