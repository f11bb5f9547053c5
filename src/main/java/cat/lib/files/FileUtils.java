/*
 * Static helpers in three groups. Path-string helpers split at the last '/' or '\\' found by
 * lastBarraPos. Folder listing has the public getFiles normalize the folder with concatFolder,
 * then the private getFiles fills one Vector depth-first before optional sorting. File operations
 * report failure by setting a code and text lines on the caller's ErrorEx instead of throwing.
 * sortFile and copyFile test error.getError() between steps, so an earlier error stops later
 * reading or writing while the close calls still run.
 */
package cat.lib.files;

import cat.lib.errors.ErrorEx;
import cat.lib.sort.SortUtils;
import cat.lib.strings.ParamsList;
import cat.lib.utils.NumberToString;
import cat.lib.utils.SetUtils;
import cat.lib.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Vector;

public class FileUtils
{
    /**
     * Named values for the boolean parameters of getFiles, getFilesAsArray and createFolder. Pairs
     * share values, e.g. EXCLUDE_DIRECTORIES and NO_ORDER are both false, so the compiler cannot
     * catch arguments passed in the wrong position.
     */
    public static final boolean EXCLUDE_DIRECTORIES = false;
    public static final boolean INCLUDE_DIRECTORIES = true;    
    public static final boolean EXCLUDE_HIDDEN_FILES = false;
    public static final boolean INCLUDE_HIDDEN_FILES = true;
    public static final boolean NO_RECURSIVE_METHOD = false;
    public static final boolean RECURSIVE_METHOD = true;
    public static final boolean ORDER_BY_NAME = true;
    public static final boolean NO_ORDER = false;

    /**
     * Index of the last '/' or '\\', or -1 for null or a name with neither. The loop walks
     * backward and stops at the first hit, so "a/b\\c.txt" gives 3.
     */
    private static int lastBarraPos( String filename )
    {
        int res = -1;
        if( filename != null )
        {
            for( int index = filename.length()-1; ( res == -1 && index >= 0 ); index-- )
            {
                char c = filename.charAt( index );

                if( c == '/' || c == '\\' )
                    res = index;
            }
        }
        return res;
    }

    /**
     * Appends to files so that the recursive calls share one Vector. Hidden entries are skipped
     * before the folder test, so hidden folders are neither listed nor entered unless
     * includeHiddenFiles is set. A folder is added before its contents. Extensions are compared
     * without the dot, as extractFileExt returns them. A null array keeps every file, and the
     * filter never applies to folders.
     */
    private static void getFiles( Vector<File> files,
                                  String folderName,
                                  boolean includeHiddenFiles,
                                  boolean includeFolders,
                                  boolean recursiveMethod,
                                  String[] fileExtensions )
    {
        if( files != null && folderName != null )
        {
            File dir = new File( folderName );
            File[] filesInDir = dir.listFiles();
            // listFiles gives null when folderName is not a readable folder, which leaves files
            // unchanged.
            if( filesInDir != null )
            {
                for( int index = 0; index < filesInDir.length; index++ )
                {
                    File fileAux = filesInDir[ index ];
                    String fileExt = extractFileExt( fileAux.getName() );

                    if( !fileAux.isHidden() || includeHiddenFiles )
                    {
                        // A directory is only taken here when folders are wanted or recursion is
                        // on; otherwise it is left out.
                        if( fileAux.isDirectory() && ( includeFolders || recursiveMethod ) )
                        {
                            if( includeFolders )
                                files.add( fileAux );

                            if( recursiveMethod )
                            {
                                getFiles( files,
                                          concatFolder( folderName, fileAux.getName() ),
                                          includeHiddenFiles,
                                          includeFolders,
                                          recursiveMethod,
                                          fileExtensions );
                            }
                        }
                        else if( !fileAux.isDirectory() && ( fileExtensions == null || SetUtils.stringInArray( fileExt, false, fileExtensions ) ) )
                        {
                            files.add( fileAux );
                        }
                    }
                }
            }
        }
    }

    /**
     * Text after the last dot of the name part only, so a dot in a folder name is ignored:
     * "dir.v2/file" gives "" and "a.tar.gz" gives "gz".
     */
    public static String extractFileExt( String filename )
    {
        String res = null;

        String onlyFileName = extractFileName( filename );
        if( onlyFileName != null )
        {
            int point = StringUtils.charInversePos( onlyFileName, '.', onlyFileName.length(), false );
            if( point != -1 )
                res = StringUtils.copy( onlyFileName, point+1, -1 );
        }

        return StringUtils.notNull( res );
    }

    /**
     * The part after the last separator, e.g. "a/b/c.txt" gives "c.txt". A name with no separator
     * is kept whole before the '?' step.
     */
    public static String extractFileName( String filename )
    {
        String res = filename;
        int index = lastBarraPos( filename );

        if( index != -1 )
            res = StringUtils.copy( filename, index+1, -1 );

        // Buscamos la ? para borrarla.
        res = StringUtils.copy( res, '?', false, false );

        return StringUtils.notNull( res );
    }

    /**
     * Everything up to and including the last separator, e.g. "a/b/c.txt" gives "a/b/". For a bare
     * name the result is empty, which createFolder treats as the current folder.
     */
    public static String extractFilePath( String filename )
    {
        String res = null;

        int index = lastBarraPos( filename );
        if( index != -1 )
            res = StringUtils.copy( filename, 0, index + 1 );

        return StringUtils.notNull( res );
    }

    /**
     * Turns backslashes into slashes and splits on '/'. It then drops each "." entry, and each
     * ".." together with the entry before it, editing the list in place. Example: "a/b/../c"
     * splits to a, b, .., c. At i = 2 the ".." and "b" go, leaving a, c, and i drops to 0 so the
     * loop goes on at 1 with "c". getText then gets just a and c.
     */
    public static String getRealPath( String filename )
    {
        String res = StringUtils.substChar( filename, '\\', '/' );
        ParamsList paramsLst = new ParamsList( res, '/' );

        // Tratar de extraer los ../ y los ./
        for( int i=0; i < paramsLst.paramCount(); i++ )
        {
            String param = paramsLst.getParam( i );

            if( param.equals( ".." ) )
            {
                // ".." drops itself and the segment before it; i then steps back past both so the
                // loop resumes on the entry that slid into place.
                paramsLst.removeParam( i );
                paramsLst.removeParam( i-1 );
                i -= ( i > 0 )? 2 : 1;
            }
            else if( param.equals( "." ) )
            {
                paramsLst.removeParam( i );
                // Offsets the loop's i++ so the entry that moved into slot i is checked too.
                i--;
            }
        }

        return paramsLst.getText();
    }

    /**
     * Replaces everything after the name's last dot with fileExt, adding a leading dot when it is
     * missing. Example: "report.txt" with "pdf" gives old "txt", new ".pdf" and a cut of 4
     * characters, so "report" is kept and "report.pdf" returned. "name." loses its lone dot,
     * "name" simply gets the extension appended, and an empty fileExt removes the old extension.
     */
    public static String changeFileNameExt( String fileName, String fileExt )
    {
        String oldFileExt = extractFileExt( fileName );

        // Si la nueva extension no empieza por punto, se lo añadimos.
        String fileNewExt = ( ( fileExt == null || fileExt.length() <= 0 || fileExt.charAt( 0 ) == '.' )?
                                fileExt :
                                "." +fileExt );

        // Longitud de la extension actual incluyendo el punto (0 si no tiene).
        int oldExtLength = ( oldFileExt.length() > 0 || fileName.endsWith( "." ) )? oldFileExt.length() + 1 : 0;

        return StringUtils.copy( fileName,
                                 0,
                                 fileName.length() - oldExtLength ) +fileNewExt;
    }

    /**
     * Parent of path whether or not it ends in a separator. "a/b/c" first becomes "a/b/c/", so
     * both forms are cut back to "a/b/c" and extractFilePath gives "a/b/".
     */
    public static String getBackFolder( String path )
    {
        String res = path;

        if( res != null )
        {
            if( res.length() > 0 && res.charAt( res.length() -1 ) != '/' && res.charAt( res.length() -1 ) != '\\' )
                res += "/";

            // Quitamos la ultima barra.
            res = StringUtils.copy( res, 0, res.length()-1 );
        }

        return extractFilePath( res );
    }

    /**
     * Turns every backslash into '/', adds a '/' after folderPath when it lacks one, and drops one
     * leading '/' of extraFolder. For example, "C:\\data" with "/logs" gives "C:/data/logs". An
     * empty extraFolder leaves just the trailing slash, which is how getFiles normalizes its
     * folder. An empty folderPath gets no slash.
     */
    public static String concatFolder( String folderPath, String extraFolder )
    {
        String res = StringUtils.substChar( folderPath,
                                            '\\', '/',
                                            StringUtils.SUBST_ALL,
                                            0, true );
        String extraPath = StringUtils.substChar( extraFolder,
                                                  '\\', '/',
                                                  StringUtils.SUBST_ALL,
                                                  0, true );

        // Le añadimos la barra al final del path
        if( res.length() > 0 && res.charAt( res.length() - 1 ) != '/' )
            res += "/";

        // Concatenamos el path.
        res += ( extraPath.length() > 0 && extraPath.charAt( 0 ) == '/' )?
               StringUtils.copy( extraPath, 1, -1 ) :
               extraPath;

        return res;
    }

    /**
     * Loads every line into memory, sorts them with String.compareTo (case-sensitive, by UTF-16
     * code unit), and writes them out. The destination is opened only after the source was read
     * without error and closed, so a failed read leaves it untouched.
     */
    public static void sortFile( String sourceFileName,
                                 String destFileName,
                                 ErrorEx error )
    {
        Vector<String> fileContent = new Vector<String>();
        TextFile sourceFile = new TextFile();

        sourceFile.reset( sourceFileName, error );
        if( error.getError() == null )
        {
            String line = sourceFile.readLine();
            while( line != null && error.getError() == null )
            {
                fileContent.add( line );
                line = sourceFile.readLine( error );
            }
            sourceFile.close( error );
        }

        if( error.getError() == null )
        {
            Collections.sort( fileContent );

            TextFile destFile = new TextFile();
            destFile.rewrite( destFileName, error );
            for( int index = 0; index < fileContent.size() && error.getError() == null; index++ )
            {
                destFile.writeLine( fileContent.get( index ), error );
            }
            destFile.close( error );
        }
    }

    public static boolean fileExist( String filename )
    {
        File file = new File( filename );
        return file.exists();
    }

    public static boolean isDirectory( String folderName )
    {
        File folder = new File( folderName );
        return folder.isDirectory();
    }

    /**
     * File.renameTo returns false instead of throwing, and that false becomes a FILE_RENAME_ERROR
     * carrying both names.
     */
    public static void renameFile( String oldName,
                                   String filename,
                                   ErrorEx error )
    {
        File fileOld = new File( oldName );
        File fileNew = new File( filename );

        if( !fileOld.renameTo( fileNew ) )
            error.setError( "FILE_RENAME_ERROR",
                            "DESCRIPTION: No se ha podido renombrar el fichero",
                            "FILENAME: " +oldName,
                            "NEW NAME: " +filename );
    }

    /**
     * File.delete returns false for a missing file or a non-empty folder.
     */
    public static void deleteFile( String filename,
                                   ErrorEx error )
    {
        File file = new File( filename );

        if( !file.delete() )
            error.setError( "FILE_DELETE_ERROR",
                            "DESCRIPTION: No se ha podido borrar el fichero",
                            "FILENAME: " +filename );
    }

    /**
     * concatFolder( folderName, "" ) gives the folder forward slashes and a trailing '/', so the
     * recursion builds every child path the same way. With sorting on, SortUtils gets the keys
     * isDirectory then getName; without it the walk's own order is kept.
     */
    public static Vector<File> getFiles( String folderName,
                                         boolean sortByFileName,
                                         boolean includeHiddenFiles,
                                         boolean includeFolders,
                                         boolean recursiveMethod,
                                         String[] fileExtensions )
    {
        Vector<File> res = new Vector<File>();

        getFiles( res,
                  concatFolder( folderName, "" ),
                  includeHiddenFiles,
                  includeFolders,
                  recursiveMethod,
                  fileExtensions );

        if( sortByFileName )
        {
            String[] sortBy = new String[] { "isDirectory", "getName" };
            SortUtils.sort( res, sortBy );
        }

        return res;
    }

    /**
     * Sorted, non-hidden, non-recursive listing that includes folders and filters files by
     * fileExtensions.
     */
    public static Vector<File> getFiles( String folderName,
                                         String[] fileExtensions )
    {
        return getFiles( folderName,
                         ORDER_BY_NAME,
                         EXCLUDE_HIDDEN_FILES,
                         INCLUDE_DIRECTORIES,
                         NO_RECURSIVE_METHOD,
                         fileExtensions );
    }

    /**
     * Same listing as getFiles, copied into an array of equal size and order.
     */
    public static File[] getFilesAsArray( String folderName,
                                          boolean sortByFileName,
                                          boolean includeHiddenFiles,
                                          boolean includeFolders,
                                          boolean recursiveMethod,
                                          String[] fileExtensions )
    {
        Vector<File> files = getFiles( folderName,
                                       sortByFileName,
                                       includeHiddenFiles,
                                       includeFolders,
                                       recursiveMethod,
                                       fileExtensions );
        File[] res = new File[ files.size() ];

        for( int i=0; i < files.size(); i++ )
            res[ i ] = files.get( i );

        return res;
    }

    /**
     * Non-hidden, non-recursive listing of folders and every file, sorted only on request.
     */
    public static File[] getFilesAsArray( String folderName,
                                          boolean sortByFileName )
    {
        return getFilesAsArray( folderName,
                                sortByFileName,
                                EXCLUDE_HIDDEN_FILES,
                                INCLUDE_DIRECTORIES,
                                NO_RECURSIVE_METHOD,
                                null );
    }

    public static File[] getFilesAsArray( String folderName )
    {
        return getFilesAsArray( folderName,
                                ORDER_BY_NAME,
                                EXCLUDE_HIDDEN_FILES,
                                INCLUDE_DIRECTORIES,
                                NO_RECURSIVE_METHOD,
                                null );
    }

    /**
     * Copies in 4096-byte blocks, writing only the bytesRead filled by each blockRead until it
     * returns -1. With createDestFolder, the parent of destFileName is made first, and an existing
     * folder is not an error. An error from folder creation or opening stops the loop before any
     * write, and both files are still closed.
     */
    public static void copyFile( String sourceFileName,
                                 String destFileName,
                                 boolean createDestFolder,
                                 ErrorEx error )
    {
        // Crear el destino
        String destFolder = FileUtils.extractFilePath( destFileName );
        if( createDestFolder )
            FileUtils.createFolder( destFolder, FileUtils.RECURSIVE_METHOD, false, error );

        // Crear el fichero de origen y destino.
        DataFile sourceFile = new DataFile();
        DataFile destFile = new DataFile();

        sourceFile.reset( sourceFileName, error );
        destFile.rewrite( destFileName, error );

        // Copiar el fichero.
        byte buff[] = new byte[ 4096 ];
        int bytesRead = sourceFile.blockRead( buff, error );
        while( bytesRead != -1 && error.getError() == null )
        {
            destFile.blockWrite( buff, bytesRead, error );
            bytesRead = sourceFile.blockRead( buff, error );
        }

        sourceFile.close( error );
        destFile.close( error );
    }

    public static void copyFile( String sourceFileName,
                                 String destFileName,
                                 ErrorEx error )
    {
        copyFile( sourceFileName, destFileName, true, error );
    }

    /**
     * Creates the folder, with its parents when recursion is on. An existing path is an error only
     * when throwExceptionOnExist is set. An empty name, as extractFilePath gives for a bare file
     * name, is the current folder, which exists.
     */
    public static void createFolder( String folderName,
                                     boolean recursiveMethod,
                                     boolean throwExceptionOnExist,
                                     ErrorEx error )
    {
        File folder = new File( folderName ).getAbsoluteFile();

        if( !folder.exists() )
        {
            boolean complited = false;
            String exception = null;
            try
            {
                // mkdir returns false when a parent is missing, which ends in the MAKE_DIR error
                // below.
                if( recursiveMethod )
                    complited = folder.mkdirs();
                else
                    complited = folder.mkdir();
            }
            catch( Exception ex )
            {
                exception = ex.getMessage();
            }

            if( !complited )
                error.setError( "MAKE_DIR",
                                "DESCRIPTION: No se ha podido crear la carpeta",
                                "FOLDER: " +folderName,
                                "MAKEDIRS: " +NumberToString.toStringTrueFalse( recursiveMethod ),
                                "EXCEPTION: " +exception );
        }
        else if( throwExceptionOnExist )
            error.setError( "MAKE_DIR",
                            "DESCRIPTION: Ya existe una carpeta con esta ruta",
                            "FOLDER: " +folderName );
    }

    public static void createFolder( String folderName,
                                     ErrorEx error )
    {
        createFolder( folderName, RECURSIVE_METHOD, false, error );
    }

    /**
     * Copies the stream to the file in 1 KB blocks and closes both streams, also after an
     * IOException, which is recorded in the error.
     */
    public static void inputStreamToFile( InputStream inputStream,
                                          String fileName,
                                          ErrorEx error )
    {
        File file = new File( fileName );
        // The caller's stream is closed here too. FileOutputStream creates or truncates the file
        // and fails when its folder is missing, and nothing here creates that folder.
        try( inputStream; OutputStream outputStream = new FileOutputStream( file ) )
        {
            byte[] buffer = new byte[ 1024 ];
            int read = inputStream.read( buffer );

            while( read > 0 )
            {
                outputStream.write( buffer, 0, read );
                read = inputStream.read( buffer );
            }
        }
        catch( IOException ex )
        {
            error.setError( "SAVE",
                            "DESCRIPTION: Se ha producido un error al intentar grabar el archivo",
                            "FILENAME: " +fileName );
        }
    }
}
