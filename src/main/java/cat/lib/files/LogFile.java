/*
 * Writes one rotating log. The first writeLog opens a file in logsFolder named from the context,
 * the log name and the current date-time. A new file is opened once the current one reaches its
 * line or character limit, and a limit of -1 turns that check off. Each written line also goes
 * into a 20-slot ring that getLastLogs reads oldest first. Open, write and close errors land in
 * the object's own ErrorEx.
 */
package cat.lib.files;

import cat.lib.errors.ErrorEx;
import cat.lib.utils.NumberToString;
import cat.lib.utils.StringUtils;

import java.util.Date;

class LogFile
{
    private final int MAX_HISTORIC = 20;
    private final int DEFAULT_MAX_LINES = 1000000;
    private final int DEFAULT_MAX_SIZE = 10000000;

    private TextFile file;
    private int lines;
    private int size;
    private int maxLines;
    private int maxSize;
    private ErrorEx error;
    private String contextName;
    private String logsFolder;
    private String logsName;
    private String[] historic;
    /**
     * Next slot to overwrite in historic, which is also the oldest entry once the ring is full; it
     * starts at 0.
     */
    private int historicIndex;
    private String encoding;
    private boolean showDate;

    public LogFile( String contextName,
                    String logsFolder,
                    String logsName,
                    String encoding )
    {
        this.showDate = false;

        this.contextName = contextName;
        this.logsFolder = logsFolder;
        this.logsName = logsName;
        this.encoding = ( ( StringUtils.isEmpty( encoding ) )? "utf-8" : encoding );
        this.file = null;
        this.error = new ErrorEx();
        this.lines = 0;
        this.maxLines = DEFAULT_MAX_LINES;
        this.maxSize = DEFAULT_MAX_SIZE;
        this.historic = new String[ MAX_HISTORIC ];
        for( int i=0; i < MAX_HISTORIC; i++ )
            historic[ i ] = null;
    }

    public int getMaxLines()
    {
        return maxLines;
    }

    public int getMaxSize()
    {
        return maxSize;
    }

    public boolean getShowDate()
    {
        return showDate;
    }

    public void setMaxLines( int maxLines )
    {
        this.maxLines = maxLines;
    }

    public void setMaxSize( int maxSize )
    {
        this.maxSize = maxSize;
    }

    public void setShowDate( boolean showDate )
    {
        this.showDate = showDate;
    }

    public void writeLog( String text )
    {
        // Null or empty text is neither written nor counted.
        if( StringUtils.isNotEmpty( text ) )
        {
            // Comprobar si hemos llegado al limite de lineas o si tenemos que crear el archivo.
            if( file == null || ( lines >= maxLines && maxLines != -1 ) || ( size >= maxSize && maxSize != -1 ) )
            {
                // Cerramos el archivo si lo tenemos abierto.
                if( file != null )
                    file.close( error );
                String fileName = FileUtils.concatFolder( logsFolder,
                                                          contextName +"_" +logsName +" " +NumberToString.toDateTimeString( new Date() ) +".log" );

                // Abrir el nuevo archivo
                file = new TextFile();
                file.rewrite( fileName, encoding, error );

                lines = 0;
                size = 0;
            }

            // Mostrar la fecha.
            if( showDate )
                text = "[" +NumberToString.toDateTimeString( new Date() ) +"] " +text;

            // Escribir la linea.
            file.writeLine( text, error );

            // Incrementar la linea
            lines++;
            // Counts characters plus 2 per line, date prefix included. Limits are checked before
            // writing, so a file can pass them by one line: with maxSize 100, a file at 96 still
            // takes a 10-character line and reaches 108, and the next line opens a new file.
            size += text.length()+2;

            // Insertarla en el historial.
            historic[ historicIndex ] = text;
            historicIndex++;
            if( historicIndex >= MAX_HISTORIC )
                historicIndex = 0;
        }
    }

    /**
     * Starting at historicIndex gives oldest-first order. Slots not yet filled are skipped, so
     * after 3 writes only those 3 lines come back, each ended by '\n'.
     */
    public String getLastLogs()
    {
        StringBuilder res = new StringBuilder();
        int index = historicIndex;

        for( int i=0; i < MAX_HISTORIC; i++ )
        {
            if( StringUtils.isNotEmpty( historic[ index ] ) )
                res.append( historic[ index ] ).append( '\n' );

            index++;
            if( index >= MAX_HISTORIC )
                index = 0;
        }

        return res.toString();
    }
}
