/*
 * Front for six LogFile objects, one per level (info, warning, error, fatal, trace and sql), all
 * in one folder with the same context and encoding, so each level rotates its own files. Setters
 * push a value to all six, and getters read it back from the info log, which stays in step because
 * only these setters change it. Trace lines are written only in developer mode; the object starts
 * in real mode.
 */
package cat.lib.files;

public class LogsFile
{
    /**
     * Values of mode; realMode and developerMode switch between them.
     */
    private final int REAL_MODE = 0;
    private final int DEVELOPER_MODE = 1;

    /**
     * Slots of logs; MAX_LOGS_FILES is the array size, and the constructor fills every index from
     * 0 to 5.
     */
    private final int MAX_LOGS_FILES = 6;
    private final int INFO_INDEX = 0;
    private final int WARNING_INDEX = 1;
    private final int ERROR_INDEX = 2;
    private final int FATAL_INDEX = 3;
    private final int TRACE_INDEX = 4;
    private final int SQL_INDEX = 5;

    private LogFile[] logs;
    private int mode;   //realMode, developerMode.

    public LogsFile( String contextName,
                     String logsFolder,
                     String encoding )
    {
        this.mode = REAL_MODE;

        // Each LogFile opens its file on its first write, so a level that is never written leaves
        // no file behind.
        this.logs = new LogFile[ MAX_LOGS_FILES ];
        logs[ INFO_INDEX ] = new LogFile( contextName, logsFolder, "info", encoding );
        logs[ WARNING_INDEX ] = new LogFile( contextName, logsFolder, "warning", encoding );
        logs[ ERROR_INDEX ] = new LogFile( contextName, logsFolder, "error", encoding );
        logs[ FATAL_INDEX ] = new LogFile( contextName, logsFolder, "fatal", encoding );
        logs[ TRACE_INDEX ] = new LogFile( contextName, logsFolder, "trace", encoding );
        logs[ SQL_INDEX ] = new LogFile( contextName, logsFolder, "sql", encoding );
    }

    /**
     * Only the info log is read; setMaxLines sets all six, so its value stands for the rest.
     */
    public int getMaxLines()
    {
        return logs[ INFO_INDEX ].getMaxLines();
    }

    public int getMaxSize()
    {
        return logs[ INFO_INDEX ].getMaxSize();
    }

    public boolean getShowDate()
    {
        return logs[ INFO_INDEX ].getShowDate();
    }

    public void setMaxLines( int maxLines )
    {
        logs[ INFO_INDEX ].setMaxLines( maxLines );
        logs[ WARNING_INDEX ].setMaxLines( maxLines );
        logs[ ERROR_INDEX ].setMaxLines( maxLines );
        logs[ TRACE_INDEX ].setMaxLines( maxLines );
        logs[ FATAL_INDEX ].setMaxLines( maxLines );
        logs[ SQL_INDEX ].setMaxLines( maxLines );
    }

    public void setMaxSize( int maxSize )
    {
        logs[ INFO_INDEX ].setMaxSize( maxSize );
        logs[ WARNING_INDEX ].setMaxSize( maxSize );
        logs[ ERROR_INDEX ].setMaxSize( maxSize );
        logs[ TRACE_INDEX ].setMaxSize( maxSize );
        logs[ FATAL_INDEX ].setMaxSize( maxSize );
        logs[ SQL_INDEX ].setMaxSize( maxSize );
    }

    public void setShowDate( boolean showDate )
    {
        logs[ INFO_INDEX ].setShowDate( showDate );
        logs[ WARNING_INDEX ].setShowDate( showDate );
        logs[ ERROR_INDEX ].setShowDate( showDate );
        logs[ TRACE_INDEX ].setShowDate( showDate );
        logs[ FATAL_INDEX ].setShowDate( showDate );
        logs[ SQL_INDEX ].setShowDate( showDate );
    }

    public void developerMode()
    {
        mode = DEVELOPER_MODE;
    }

    public void realMode()
    {
        mode = REAL_MODE;
    }

    public void info( String text )
    {
        logs[ INFO_INDEX ].writeLog( text );
    }

    public void warning( String text )
    {
        logs[ WARNING_INDEX ].writeLog( text );
    }

    public void error( String text )
    {
        logs[ ERROR_INDEX ].writeLog( text );
    }

    public void fatal( String text )
    {
        logs[ FATAL_INDEX ].writeLog( text );
    }

    /**
     * In real mode trace text is dropped before reaching the trace history too, so getTraceLogs
     * shows only lines written in developer mode.
     */
    public void trace( String text )
    {
        if( mode == DEVELOPER_MODE )
            logs[ TRACE_INDEX ].writeLog( text );
    }

    public void sql( String text )
    {
        logs[ SQL_INDEX ].writeLog( text );
    }

    public String getInfoLogs()
    {
        return logs[ INFO_INDEX ].getLastLogs();
    }

    public String getWarningLogs()
    {
        return logs[ WARNING_INDEX ].getLastLogs();
    }

    public String getErrorLogs()
    {
        return logs[ ERROR_INDEX ].getLastLogs();
    }

    public String getFatalLogs()
    {
        return logs[ FATAL_INDEX ].getLastLogs();
    }

    public String getTraceLogs()
    {
        return logs[ TRACE_INDEX ].getLastLogs();
    }

    public String getSqlLogs()
    {
        return logs[ SQL_INDEX ].getLastLogs();
    }
}
