/*
 * Holds JDBC connection settings and manages a single Connection: setDriver loads the driver
 * class, then connect opens a connection to server + "/" + schema with JDBC auto-commit switched
 * off. Failures are reported by filling the caller's ErrorEx instead of throwing. connect,
 * setDriver and removeDriver go no further if that ErrorEx already holds an error, so callers must
 * pass a clear one. The connected and driverLoaded flags set the call order: a driver must be
 * loaded before connect, and changing the driver first closes any open connection. Commit and
 * rollback are delegated to a Query built on this instance.
 */
package cat.lib.dataBase;

import cat.lib.errors.ErrorEx;
import cat.lib.files.LogsFile;
import cat.lib.utils.StringUtils;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DataBase
{
    /**
     * Error codes written into the ErrorEx given to each method; compare against these constants
     * rather than typed literals, since DISCONNECT_ERROR's string differs from its name.
     */
    public static final String SQL_ERROR = "SQL_ERROR";
    public static final String DRIVER_NOT_FOUND = "DRIVER_NOT_FOUND";
    public static final String CONNECT_ERROR = "CONNECT_ERROR";
    public static final String DISCONNECT_ERROR = "DICONNECT_ERROR";
    public static final String NOT_CONNECTED_ERROR = "NOT_CONNECTED_ERROR";
    public static final String UNREGISTER_DRIVER_ERROR = "UNREGISTER_DRIVER_ERROR";

    /**
     * Package-private, like the counter and flags below, so other classes in this package can read
     * or change them directly; in this class they are only set by setters and read by getters.
     */
    LogsFile logs = null;
    
    /**
     * Never changed in this class; it is only exposed through getUnCommitTransactions.
     */
    int     unCommitTransactions = 0;
    /**
     * Only a stored flag here; connect always puts the JDBC connection into manual commit,
     * whatever this holds.
     */
    boolean     autoCommit  = true;
    boolean     autoReconnect   = true;

    private String      driver = "";
    private String      server = "";
    private String      schema = "";
    private String      username= "";
    private String      password= "";
    /**
     * True only between a successful connect and a successful disconnect, while driverLoaded
     * becomes true only after Class.forName succeeds in setDriver.
     */
    private boolean     connected = false;
    private boolean     driverLoaded = false;

    /**
     * Null whenever no connection is open, because both connect's failure path and disconnect
     * reset it.
     */
    Connection     connection = null;

    public void connect(ErrorEx error)
    {        
        // Reconnecting closes the current connection first; if that close fails, the error is set
        // and the check below skips the new attempt.
        if(connected)
            disconnect(error);
        
        // An error already present on the passed ErrorEx also blocks connecting.
        if(error.getError() == null)
        {
            if(driverLoaded)
            {
                System.out.println("Connectant amb la base de dades...");
                System.out.println("Driver: " + this.driver);
                System.out.println("Server: " + this.server);
                System.out.println("Schema: " + this.schema);
                System.out.println("Username: " + this.username);
                System.out.println("Password: ********");

                try
                {
                    Driver driver = DriverManager.getDriver(this.server);
                    DriverManager.registerDriver(driver);
                    connection = DriverManager.getConnection(this.server + "/" + this.schema,
                                                          this.username, this.password);
                    // Auto-commit is turned off, so changes become permanent only through commit,
                    // which goes through Query.
                    connection.setAutoCommit(false);
                    connected = true;
                }
                catch(SQLException e)
                {
                    // In this catch, driver refers to the field holding the class name, because
                    // the local Driver variable is scoped to the try block.
                    error.setError(CONNECT_ERROR,"ACTION:CONNECT",
                                                 "TRACE:DataBase.connect",
                                                 "DRIVER: " + driver,
                                                 "SERVER: " + server,
                                                 "DESCRIPTION: Imposible conectarse a la base de datos",
                                                 "MESSAGE: " + e.getMessage());
                    connected = false;
                    connection = null;
                }
            }
            else
                error.setError(CONNECT_ERROR,"ACTION:CONNECT",
                                             "TRACE:DataBase.connect",
                                             "DESCRIPTION: Driver no cargado",
                                             "DRIVER:" + driver);
        }
    }

    
    /**
     * Called while not connected, it reports DISCONNECT_ERROR instead of ignoring the call; if
     * close throws, the flags are left as they were, so connected stays true.
     */
    public void disconnect(ErrorEx error)
    {
        if(connected)
        {
            try
            {
                connection.close();
                connected = false;
                connection = null;
            }
            catch(SQLException e)
            {
                error.setError(DISCONNECT_ERROR,"ACTION:DISCONNECT",
                                                "TRACE:DataBase.disconnect",
                                                "DESCRIPTION: Se ha producido un error al intentar desconectar la base de datos",
                                                "MESSAGE:" + e.getMessage());
            }
        }
        else
            error.setError(DISCONNECT_ERROR,"ACTION:DISCONNECT",
                                            "TRACE:DataBase.disconnect",
                                            "DESCRIPTION: La base de datos no está conectada");

    }

    /**
     * Deregisters the JDBC driver that matches the server URL, closing any open connection first;
     * it does nothing when no driver was loaded, and it leaves driverLoaded unchanged.
     */
    public void removeDriver(ErrorEx error)
    {
        if(driverLoaded)
        {
            if(connected)
                disconnect(error);
            
            if(error.getError() == null)
            {
                try
                {
                    Driver aux = DriverManager.getDriver(this.server);
                    DriverManager.deregisterDriver(aux);
                }
                catch (SQLException ex) 
                {
                    error.setError (UNREGISTER_DRIVER_ERROR,
                                    "ACTION:REMOVE_DRIVER",
                                    "TRACE:DataBase.removeDriver", 
                                    "DESCRIPTION: No se ha podido de-registrar el driver ODBC",
                                    "DRIVER:" + driver,
                                    "EXCEPTION:" + ex.getMessage());
                }
            }
        }
    }
    
    /**
     * Each call builds a short-lived Query around this instance and lets it commit; rollback works
     * the same way but has no ErrorEx to fill.
     */
    public void commit(ErrorEx error)
    {
        Query query = new Query (this);
        
        query.commit(error);
    }
    
    public void rollback()
    {
        Query query = new Query (this);
        
        query.rollback();
    }
    
    /**
     * Loads the driver class by name. driverLoaded is cleared before the attempt, so a failed or
     * empty name leaves the instance unable to connect until a later call succeeds, while the
     * driver field keeps the previous name.
     */
    public void setDriver(String driver, ErrorEx error)
    {
        if(connected)
            disconnect(error);
        
        if(error.getError() == null)
        {
            driverLoaded = false;
            
            if(!StringUtils.isEmpty(driver))
            {
                try
                {
                    Class.forName(driver);
                    this.driver = driver;
                    driverLoaded = true;
                }
                catch (ClassNotFoundException e)
                {
                    error.setError(DRIVER_NOT_FOUND, "ACTION:SET_DRIVER",
                                                     "TRACE:DataBase.setDriver",
                                                     "DRIVER:" + driver,
                                                     "DESCRIPTION: No se ha podido cargar el driver",
                                                     "MESSAGE: " + e.getMessage());
                }
            }
            else
                error.setError(DRIVER_NOT_FOUND, "ACTION:SET_DRIVER",
                                                 "TRACE:DataBase.setDriver",
                                                 "DRIVER: Null or empty",
                                                 "DESCRIPTION: No se ha indicado el nombre del driver a cargar",
                                                 "MESSAGE: Null driver");
        }
    }
    
    /**
     * These connection settings only take effect on the next connect and do not change an open
     * connection.
     */
    public void setServer(String server)
    {
        this.server = server;
    }
    
    public void setSchema(String schema)
    {
        this.schema = schema;
    }
    
    public void setUsername(String username)
    {
        this.username = username;
    }
    
    public void setPassword(String password)
    {
        this.password = password;
    }
    
    public void setAutoCommit(boolean autoCommit)
    {
        this.autoCommit = autoCommit;
    }
    
    public void setAutoReconnect(boolean autoReconnect)
    {
        this.autoReconnect = autoReconnect;
    }
    
    public void setLogsFile(LogsFile logs)
    {
        this.logs = logs;
    }
    
    public String getDriver()
    {
        return this.driver;
    }
    
    public String getServer()
    {
        return this.server;
    }
    
    public String getSchema()
    {
        return this.schema;
    }
    
    public String getUsername()
    {
        return this.username;
    }
    
    public String getPassword()
    {
        return this.password;
    }
    
    public int getUnCommitTransactions()
    {
        return this.unCommitTransactions;
    }
    
    public boolean getAutoCommit()
    {
        return this.autoCommit;
    }
    
    public boolean getAutoReconnect()
    {
        return this.autoReconnect;
    }
    
    /**
     * Returns null while not connected.
     */
    public Connection getConnection()
    {
        return this.connection;
    }

    public boolean isAutoCommit()
    {
        return this.autoCommit;
    }

    public boolean isConnected() 
    {
        return this.connected;
    }
}
