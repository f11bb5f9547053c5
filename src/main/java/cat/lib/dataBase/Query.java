/*
 * Runs SQL through the JDBC connection held by a DataBase and exposes any result as a scrollable
 * cursor that can be moved, read field by field, or rendered as plain text, HTML or CSV rows.
 * Named parameters are written straight into the stored SQL text by string replacement before
 * execQuery runs it, and failures are written into a caller-supplied ErrorEx instead of being
 * thrown. Each statement is classified by its first word to choose between executeUpdate and
 * executeQuery. The current statement, result set and the affected and returned row counts are
 * shared state, and each non-empty statement closes the previous ones. After a successful script,
 * if autocommit is on and the DataBase counts uncommitted changes, a commit follows.
 */
package cat.lib.dataBase;

import cat.lib.errors.ErrorEx;
import cat.lib.math.MathEx;
import cat.lib.strings.ParamsList;
import cat.lib.utils.NumberToString;
import cat.lib.utils.SetUtils;
import cat.lib.utils.StringUtils;
import cat.lib.xml.XmlUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;

public class Query{
  /**
   * Statement kinds chosen by execSql from the first word; UNKNOW_ORDER causes an error without
   * executing the prepared statement.
   */
  private final int UNKNOW_ORDER =-1;
  private final int QUERY_ORDER =0;
  private final int UPDATE_ORDER =1;
  private final int OTHER_ORDER =2;
  private final int COMMIT_ROLLBACK_ORDER =3;
  /**
   * Cursor actions for moveCurrentRow; only GOTO_NUM_ROW reads the row index argument.
   */
  private final int GOTO_BEFORE_FIRST = 0;
  private final int GOTO_FIRST = 1;
  private final int GOTO_PREVIOUS = 2;
  private final int GOTO_NEXT = 3;
  private final int GOTO_LAST = 4;
  private final int GOTO_AFTER_LAST = 5;
  private final int GOTO_NUM_ROW = 6;
  /**
   * Cursor states queried by getCurrentRow.
   */
  private final int IS_BEFORE_FIRST = 0;
  private final int IS_FIRST = 1;
  private final int IS_LAST = 2;
  private final int IS_AFTER_LAST = 3;
  DataBase dataBase = null;
  String sql = "";
  ResultSet resultSet = null;
  PreparedStatement stmt = null;
  /**
   * Both counters are set to -1 at the start of each non-empty statement, so -1 means the last
   * statement did not produce that kind of count; after a select, affectedRows stays -1 and
   * numRows holds the row total.
   */
  int affectedRows = 0;
  int numRows = 0;
  /**
   * With the defaults, a parameter named "id" is matched in the SQL as ":id:".
   */
  char paramStartDelimiter =':';
  char paramEndDelimiter =':';

  public Query(DataBase _dataBase) {
    dataBase = _dataBase;
  }//constructor

  /**
   * Releases the JDBC statement and result set if the object is collected without clear().
   */
  @Override
  protected void finalize() throws Throwable {
    close();
    dataBase = null;
    sql = null;
    resultSet = null;
    try { super.finalize(); } catch(Exception e) {};
  }//finalize

  /**
   * Removes only double-dash comments, from the dashes through the end of the line, ignoring
   * dashes inside single- or double-quoted literals; null input yields "". Example: "select 1 --
   * x\nfrom t" becomes "select 1 from t".
   */
  private String extractComments(String _sql){
    if(_sql == null)
      return "";
    else{
      boolean onLiteral= false;
      boolean onComment= false;
      char literalChar='\0';
      StringBuilder res= new StringBuilder();
      for(int cont1= 0; cont1 < _sql.length(); cont1++){
        char caract= _sql.charAt(cont1);
        char nextCaract;
        // A '\0' lookahead at the last character keeps a single trailing '-' from starting a
        // comment.
        if(cont1 + 1 < _sql.length())
          nextCaract= _sql.charAt(cont1 + 1);
        else
          nextCaract= '\0';
        if(onComment){
          // The newline that ends a comment is dropped too, so the text on both sides is joined
          // directly.
          if(caract == '\n')
            onComment= false;
        }
        else if(onLiteral){
          // Only the same quote character that opened the literal closes it, so a double quote
          // inside a single-quoted literal is kept as text.
          if(caract == literalChar)
            onLiteral= false;
          res.append(caract);
        }
        else if(caract == '"' || caract == '\''){
          onLiteral= true;
          literalChar= caract;
          res.append(caract);
        }
        else if(caract == '-' && nextCaract == '-')
          onComment= true;
        else
          res.append(caract);
        }
      return res.toString();
    }//if
  }//extractComments

  private void execSql(String _sql, ErrorEx _error){
    int orderType= UNKNOW_ORDER;
    if(_sql != null)
      _sql= extractComments(_sql).trim();
    // An empty segment, such as the text after a final ';', does nothing: the previous result,
    // counters and log are left as they were.
    if(!StringUtils.isEmpty(_sql)){
      close();
      resultSet= null;
      stmt= null;
      affectedRows= -1;
      numRows= -1;
      if(dataBase != null && dataBase.isConnected()){
        try{
          // A scroll-insensitive cursor is needed because the row count below jumps to the last
          // row and back, and the cursor actions use previous and absolute.
          stmt= dataBase.connection.prepareStatement(_sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
          String order= StringUtils.firstWord(_sql);
          order= order.toLowerCase();
          // The four word lists share no word, so at most one kind is chosen.
          if(SetUtils.stringIn(order, false, "delete", "update", "insert", "create", "drop", "load"))
            orderType= UPDATE_ORDER;
          if(SetUtils.stringIn(order, false, "commit", "rollback"))
            orderType= COMMIT_ROLLBACK_ORDER;
          if(SetUtils.stringIn(order, false, "show", "select", "describe"))
            orderType= QUERY_ORDER;
          if(SetUtils.stringIn(order, false, "begin", "end", "use", "alter", "declare", "set"))
            orderType= OTHER_ORDER;
          // For "use", the text after the keyword is handed to the DataBase as the current schema
          // before the statement runs.
          if(order.equalsIgnoreCase("use"))
            dataBase.setSchema(StringUtils.copy(_sql, order.length() +1, -1));
          // Statements of the other kind leave affectedRows at -1.
          if(orderType == OTHER_ORDER)
            stmt.executeUpdate();
          else if(orderType == UPDATE_ORDER){
            affectedRows= stmt.executeUpdate();
            // The counter counts statements that changed rows, not rows; two inserts of 5 rows
            // each add 2.
            if(affectedRows > 0)
              dataBase.unCommitTransactions++;
            }
          else if(orderType == COMMIT_ROLLBACK_ORDER){
            affectedRows= stmt.executeUpdate();
            // Commit and rollback both reset the pending-change counter.
            dataBase.unCommitTransactions=0;
            }
          else if(orderType == QUERY_ORDER){
            resultSet= stmt.executeQuery();
            // The row count is the index of the last row; an empty result gives 0, and first()
            // then leaves the cursor on row one when one exists.
            resultSet.last();
            numRows= resultSet.getRow();
            resultSet.first();
            }
          else
            _error.setError("SQL_ERROR",
              "ACTION:EXEC_SQL",
              "TRACE:Query.execSql",
              "SQL: " + _sql,
              "DESCRIPTION: No se ha reconocido la órden SQL",
              "MESSAGE:UNKNOW_ORDER",
              "DESCRIPTION: Orden desconocida");
          }//try
        catch(SQLException _e){
          String message= _e.getMessage();
          // A lost connection is detected from the driver message and reported as
          // NOT_CONNECTED_ERROR, which execQuery uses to reconnect and retry.
          if(StringUtils.stringPos(message, "Connection was implicitly closed by the driver", 0, false) != -1){
            _error.setError("NOT_CONNECTED_ERROR",
              "ACTION:EXEC_SQL",
              "TRACE:Query.execSql",
              "DESCRIPTION: Se ha perdido la conexión con el SGBD",
              "SQL: " + _sql,
              "MESSAGE:" + message);
            dataBase.disconnect(_error);
            }
          else
            _error.setError("SQL_ERROR", 
              "ACTION:EXEC_SQL",
              "TRACE:Query.execSql",
              "DESCRIPTION: Se ha producido un error al ejecutar la sentencia SQL",
              "SQL: " + _sql,
              "MESSAGE:" + message);
          }//catch sql
        }//if connection
      else
        _error.setError("SQL_ERROR", 
          "ACTION:EXEC_SQL",
          "TRACE:Query.execSql",
          "DESCRIPTION: No se pueden realizar consultas sin conectar a la base de datos",
          "SQL: " + _sql,
          "MESSAGE:NOT_CONNECTED");
      // The log line is written for every non-empty statement, failed or not; "[RESULT OK]"
      // appears only when _error holds no error.
      String logMessage= "[SQL] " + _sql;
      if(affectedRows != -1)
        logMessage += "\n[AFFECTED " + affectedRows + " ROWS]";
      if(resultSet != null)
        logMessage += "\n[RETURNED " + numRows + " ROWS]";
      if(_error.getError() == null)
        logMessage += "\n[RESULT OK]";
      if(dataBase != null && dataBase.logs != null)
        dataBase.logs.sql(logMessage);
      else
        System.out.println(logMessage);
      }//if
  }//execSql

  /**
   * Splits the script on ';' and runs each piece in order, stopping at the first error; a piece
   * that failed because the connection was lost is retried once after reconnecting when the
   * DataBase allows auto-reconnect.
   */
  public void execQuery(String _sql, ErrorEx _error){
    ParamsList script= new ParamsList(_sql, ';');
    for(int cont1= 0; _error.getError() == null && cont1 < script.paramCount(); cont1++){
      execSql(script.getParam(cont1), _error);
      if(_error.getError() != null && _error.getError().equals("NOT_CONNECTED_ERROR") && dataBase.getAutoReconnect()){
         _error.clearErrors();
         dataBase.connect(_error);
         if(_error.getError() == null)
           execSql(script.getParam(cont1), _error);
         }//if
      }
    // The automatic commit runs only if every statement succeeded.
    if(_error.getError() == null && dataBase.autoCommit && dataBase.unCommitTransactions > 0){
      // The count is saved because the commit overwrites affectedRows; getAffectedRows then
      // reports the last statement of the script, not the commit.
      int rows= affectedRows;
      execSql("commit", _error);
      affectedRows= rows;
      }
  }//execQuery

  /**
   * Runs the stored SQL, including any paramByName substitutions already made to it.
   */
  public void execQuery(ErrorEx _error){
    execQuery(sql, _error);
  }//execQuery
    
  public void commit(ErrorEx _error){
    execSql("commit", _error);
  }//commit
    
  /**
   * Any failure of the rollback goes into a fresh ErrorEx that is discarded.
   */
  public void rollback(){
    execSql("rollback", new ErrorEx());
  }//rollback
  
  /**
   * Closing a JDBC statement also closes its result set; an SQLException from either close is
   * ignored, and if the statement close throws, the result set close is skipped.
   */
  public void close(){
    try{
      if(stmt != null)
        stmt.close();
      if(resultSet!=null)
        resultSet.close();
      }//try
    catch(SQLException e){}  
  }//close
      
  public void setSql(String _sql){
    sql = _sql;  
  }//setSql
    
  public String getSql(){
    return sql;  
  }//getSql

  public int getAffectedRows(){
    return affectedRows;
  }
    
  public int getNumRows(){
    return numRows;
  }
    
  public void setParamStartDelimiter(char _delimiter){
    paramStartDelimiter= _delimiter;
  }//setParamStartDelimiter
  
  public void setParamEndDelimiter(char _delimiter){
    paramEndDelimiter= _delimiter;
  }//setParamEndDelimiter
    
  public DataBase getDataBase(){
     return dataBase;
  }
  
  /**
   * Reads the named column of the current row as text. The Cell holds null when there is no result
   * set, when the column is SQL NULL, or when the read fails, in which case the error is also
   * recorded.
   */
  public Cell fieldByName(String _columnName, ErrorEx _error){
    String value= null;
    try{
      if(resultSet != null)
        value= resultSet.getString(_columnName);
      }//try
    catch(SQLException e){
      _error.setError("SQL_ERROR", 
        "ACTION:FIELD_BY_NAME",
        "TRACE:Query.fieldByName",
        "DESCRIPTION: No se ha podido obtener el campo \"" + _columnName + "\"",
        "MESSAGE:" + e.getMessage());
      }
    return new Cell(_columnName, value);
  }//fieldByName         
    
  /**
   * Takes a zero-based column index, so 0 reads JDBC column 1; the Cell is named with the index as
   * text.
   */
  public Cell fieldByColumn(int _column, ErrorEx _error){
    String value= null;
    try{
      if(resultSet != null)
        value= resultSet.getString(_column +1);
      }//try
    catch(SQLException e){
      _error.setError("SQL_ERROR", 
        "ACTION:FIELD_BY_COLUMN",
        "TRACE:Query.fieldByColumn",
        "DESCRIPTION: No se ha podido obtener el campo \"" + NumberToString.toString(_column) + "\"",
        "MESSAGE:" + e.getMessage());
      }
    return new Cell(NumberToString.toString(_column), value);
  }//fieldByColumn
    
  /**
   * Returns null when no query result exists or the metadata cannot be read.
   */
  public ResultSetMetaData getMetaData(ErrorEx _error){
    ResultSetMetaData res= null;
    try{
      if(resultSet != null)
        res= resultSet.getMetaData();
      }//try
    catch(SQLException e){
      _error.setError("SQL_ERROR", 
        "ACTION:GET_META_DATA",
        "TRACE:Query.getMetaData",
        "DESCRIPTION: No se han podido obtener los atributos MetaData",
        "MESSAGE:" + e.getMessage());
      }
    return res;
  }//getMetaData

  /**
   * Renders the current row by wrapping each column value in the field markers and the whole row
   * in the row markers; any null marker is skipped. Columns missing after an SQLException are
   * still followed by endRow.
   */
  private String rowTo(String beginRow, String endRow, String beginField, String endField, char simbolDecimal, ErrorEx _error){
    StringBuilder res= new StringBuilder();
    if(beginRow != null)
      res.append(beginRow);
    try{
      if(resultSet != null){
        int numColumns= resultSet.getMetaData().getColumnCount();
        for(int cont1= 1; cont1 <= numColumns; cont1++){
          if(beginField != null)
            res.append(beginField);
          int type= resultSet.getMetaData().getColumnType(cont1);
          String value= resultSet.getString(cont1);
          // Only the first '.' of a floating or decimal column is replaced; for CSV, 3.5 becomes
          // "3,5".
          if(type == Types.DOUBLE || type == Types.DECIMAL || type == Types.FLOAT || type == Types.REAL)
            value= StringUtils.substChar(value, '.', simbolDecimal, StringUtils.SUBST_ONE, 0, true); 
          // Escaping depends on beginField being exactly "<td>", so only the HTML form is encoded.
          if("<td>".equals(beginField) && value != null)
            value= XmlUtils.encodeXml(value); // HTML cells show the value as text
          // An SQL NULL is appended as the text "null" by StringBuilder.
          res.append(value);
          if(endField != null)
            res.append(endField);        
          }//for
        }//if
      }//try
    catch(SQLException e){
      _error.setError("SQL_ERROR", 
        "ACTION:ROW_TO",
        "TRACE:Query.rowTo",
        "DESCRIPTION: No se ha podido obtener el registro",
        "MESSAGE:" + e.getMessage());
      }
    if(endRow != null)
      res.append(endRow);
    return res.toString();
  }//rowTo
  
  /**
   * Same wrapping as rowTo but with the column names from the result metadata, which are not
   * encoded for HTML.
   */
  private String headerTo(String beginRow, String endRow, String beginField, String endField, ErrorEx _error){
    StringBuilder res= new StringBuilder();
    if(beginRow != null)
      res.append(beginRow);
    try{
      if(resultSet != null){
        int numColumns= resultSet.getMetaData().getColumnCount();
        for(int cont1= 1; cont1 <= numColumns; cont1++){
          if(beginField != null)
            res.append(beginField);
          res.append(resultSet.getMetaData().getColumnName(cont1));
          if(endField != null)
            res.append(endField);
          }//for
        }//if
      }//try
    catch(SQLException e){
      _error.setError("SQL_ERROR", 
        "ACTION:HEADER_TO",
        "TRACE:Query.headerTo",
        "DESCRIPTION: No se ha podido obtener el registro",
        "MESSAGE:" + e.getMessage());
      }
    if(endRow != null)
      res.append(endRow);
    return res.toString();    
  }//headerTo

  public String rowToString(ErrorEx _error){
    // Every field, including the last, is followed by a space, and the row ends with CRLF.
    return rowTo(null, "\r\n", null, " ", '.', _error);
  }
  
  public String rowToHtml(ErrorEx _error){
     return rowTo("<tr>", "</tr>", "<td>", "</td>", '.', _error);
  }
  
  public String rowToCsv(ErrorEx _error){
     // CSV fields are separated by ';' with ',' as the decimal mark, and values are not quoted.
     return rowTo(null, "\r\n", null, ";", ',', _error);
  }
  
  public String headerToString(ErrorEx _error){
    return headerTo(null, "\r\n", null, " ", _error);
  }
  
  public String headerToHtml(ErrorEx _error){
    return headerTo("<tr>", "</tr>", "<td>", "</td>", _error);
  }
  
  public String headerToCsv(ErrorEx _error){
    return headerTo(null, "\r\n", null, ";", _error);
  }
    
  /**
   * Returns true only when the cursor lands on a row; the before-first and after-last moves always
   * return false even when they succeed. A missing or closed result set is reported as an error.
   */
  private boolean moveCurrentRow(int _action, int _numRow, ErrorEx _error){
    boolean res= false;
    try{
      if(resultSet != null && !resultSet.isClosed()){
        switch(_action){
          case GOTO_BEFORE_FIRST:
            resultSet.beforeFirst();
            break;
          case GOTO_FIRST:
            res= resultSet.first();
            break;
          case GOTO_PREVIOUS:
            res= resultSet.previous();
            break;
          case GOTO_NEXT:
            res= resultSet.next();
            break;
          case GOTO_LAST:
            res= resultSet.last();
            break;
          case GOTO_AFTER_LAST:
            resultSet.afterLast();
            break;
          case GOTO_NUM_ROW:
            // The row index is zero-based: toRow(0) goes to the first row, and toRow(-1) calls
            // absolute(0), which places the cursor before the first row and returns false.
            res= resultSet.absolute(_numRow +1);
            break;
          }//switch
        }//if
      else{
        _error.setError("SQL_ERROR",  
          "ACTION:EXEC_MOVE_CURRENT_ROW",
          "TRACE:Query.moveCurrentRow",
          "MESSAGE: RESULTSET_NULL_OR_CLOSED",
          "DESCRIPTION: La consulta está vacia o cerrada");
        }//if else
      }//try
    catch(SQLException e){
      _error.setError("SQL_ERROR",  
        "ACTION:EXEC_MOVE_CURRENT_ROW",
        "TRACE:Query.moveCurrentRow",
        "MESSAGE:" + e.getMessage(),
        "DESCRIPTION: Se ha producido un error al intentar accedir al registro '" + _numRow + "'");
      }//catch
    return res;
  }//moveCurrentRow
  
  private boolean moveCurrentRow(int _action, ErrorEx _error){
    return moveCurrentRow(_action, 0, _error);
  }//moveCurrentRow

  public boolean beforeFirst(ErrorEx _error){
    return moveCurrentRow(GOTO_BEFORE_FIRST, _error);
  }//beforeFirst

  public boolean first(ErrorEx _error){
    return moveCurrentRow(GOTO_FIRST, _error);
  }//first

  public boolean previos(ErrorEx _error){
    return moveCurrentRow(GOTO_PREVIOUS, _error);
  }//previos

  public boolean next(ErrorEx _error){
    return moveCurrentRow(GOTO_NEXT, _error);
  }//next

  public boolean last(ErrorEx _error){
    return moveCurrentRow(GOTO_LAST, _error);
  }//last

  public boolean afterLast(ErrorEx _error){
    return moveCurrentRow(GOTO_AFTER_LAST, _error);
  }//afterLast

  public boolean toRow(int _numRow, ErrorEx _error){
    return moveCurrentRow(GOTO_NUM_ROW, _numRow, _error);
  }//toRow
  
  /**
   * With no open result set, the cursor counts as both before the first row and after the last
   * row, and as on neither the first nor the last row, so a loop driven by eof ends at once.
   */
  private boolean getCurrentRow(int _status, ErrorEx _error){
    boolean res= false;
    try{
      switch(_status){
        case IS_BEFORE_FIRST:
          if(resultSet == null || resultSet.isClosed())
            res= true;
          else
            res= resultSet.isBeforeFirst();
          break;
        case IS_FIRST:
          if(resultSet == null || resultSet.isClosed())
            res= false;
          else
            res= resultSet.isFirst();
          break;
        case IS_LAST:
          if(resultSet == null || resultSet.isClosed())
            res= false;
          else
            res= resultSet.isLast();
          break;
        case IS_AFTER_LAST:
          if(resultSet == null || resultSet.isClosed())
            res= true;
          else
            res= resultSet.isAfterLast();
          break;
        }//switch
      }//try
    catch(SQLException e){
      _error.setError("SQL_ERROR",  
        "ACTION:GET_MOVE_CURRENT_ROW",
        "TRACE:Query.getCurrentRow",
        "MESSAGE:" + e.getMessage(),
        "DESCRIPTION: No se ha podido acceder al registro seleccionado");
      }
    return res;
  }//getCurrentRow

  public boolean isBeforeFirst(ErrorEx _error){
    return getCurrentRow(IS_BEFORE_FIRST, _error);
  }//isBeforeFirst

  public boolean isFirst(ErrorEx _error){
    return getCurrentRow(IS_FIRST, _error);
  }//isFirst

  public boolean isLast(ErrorEx _error){
    return getCurrentRow(IS_LAST, _error);
  }//isLast

  public boolean isAfterLast(ErrorEx _error){
    return getCurrentRow(IS_AFTER_LAST, _error);
  }//isAfterLast  
    
  public boolean bof(ErrorEx _error){
    // The numRows check is needed because JDBC reports neither before-first nor after-last on an
    // empty result; after a non-query numRows is -1, so this check does not apply.
    return (getCurrentRow(IS_BEFORE_FIRST, _error) || numRows == 0);
  }
  
  public boolean eof(ErrorEx _error){
    return (getCurrentRow(IS_AFTER_LAST, _error) || numRows == 0);
  }
  
  public boolean isEmpty(ErrorEx _error){
    // Also true after a non-query or a failed statement, where numRows is -1.
    return (numRows <=0);
  }
    
  /**
   * Adds the start and end delimiters when missing, so "id" and ":id:" both match ":id:". All
   * occurrences in the stored SQL are replaced in place, so a second call for the same name finds
   * nothing unless setSql resets the text. A null value becomes the unquoted word null.
   */
  private void setParamByName(String _paramName, String _value){
    if(_paramName != null){
      if(_paramName.length() > 0 && _paramName.charAt(0) != paramStartDelimiter)
        _paramName= paramStartDelimiter + _paramName;
      // Setting the end delimiter to '\0' makes parameters use only the start delimiter.
      if(paramEndDelimiter != '\0' && _paramName.length() > 0 && _paramName.charAt(_paramName.length() -1) != paramEndDelimiter)
        _paramName= _paramName + paramEndDelimiter;
      if(_value != null)
        sql= StringUtils.substString(sql, _paramName, _value, StringUtils.SUBST_ALL, 0, false);
      else
        sql= StringUtils.substString(sql, _paramName, "null", StringUtils.SUBST_ALL, 0, false);
      }//if
  }//setParamByName
  
  /**
   * Decides from the driver's product name; any SQLException, or an unknown product, counts as no
   * backslash escaping.
   */
  private boolean usesBackslashEscapes(){
    try{
      if(dataBase != null && dataBase.connection != null){
        String product= dataBase.connection.getMetaData().getDatabaseProductName();
        if(product != null){
          product= product.toLowerCase();
          return product.contains("mysql") || product.contains("mariadb");
          }//if
        }//if
      }//try
    catch(SQLException e){}
    return false;
  }//usesBackslashEscapes

  /**
   * Text values pass through StringUtils.duplicaCometesSimples and are wrapped in single quotes;
   * on MySQL or MariaDB each backslash is doubled first, so a\b is inserted as 'a\\b'.
   */
  public void paramByName(String _paramName, String _value){
    if(_paramName != null){
      if(_value != null){
        String literal= _value;
        if(usesBackslashEscapes())
          literal= literal.replace("\\", "\\\\");
        setParamByName(_paramName, "'" + StringUtils.duplicaCometesSimples(literal) + "'");
        }
      else
        setParamByName(_paramName, _value);
      }//if
  }//paramByName

  public void paramByName(String _paramName, char _value){
    // Goes through the text overload, so the character is inserted quoted.
    paramByName(_paramName, NumberToString.toString(_value));
  }//paramByName

  public void paramByName(String _paramName, byte _value){
    // Whole numbers are inserted unquoted.
    setParamByName(_paramName, NumberToString.toString(_value));
  }//paramByName

  public void paramByName(String _paramName, short _value){
    setParamByName(_paramName, NumberToString.toString(_value));
  }//paramByName

  public void paramByName(String _paramName, int _value){
    setParamByName(_paramName, NumberToString.toString(_value));
  }//paramByName
  
  public void paramByName(String _paramName, long _value){
    setParamByName(_paramName, NumberToString.toString(_value));
  }//paramByName

  public void paramByName(String _paramName, float _value){
    // NaN has no SQL literal, so it becomes null.
    if(Float.isNaN(_value))
      setParamByName(_paramName, null);
    else
      setParamByName(_paramName, NumberToString.toString(_value));
  }//paramByName
  
  public void paramByName(String _paramName, float _value, int _numDecimals){
    if(Float.isNaN(_value))
      setParamByName(_paramName, null);
    else
      setParamByName(_paramName, NumberToString.toString(MathEx.round(_value, _numDecimals)));
  }//paramByName

  public void paramByName(String _paramName, double _value){
    if(Double.isNaN(_value))
      setParamByName(_paramName, null);
    else
      setParamByName(_paramName, NumberToString.toString(_value));
  }//paramByName
    
  public void paramByName(String _paramName, double _value, int _numDecimals){
    if(Double.isNaN(_value))
      setParamByName(_paramName, null);
    else
      setParamByName(_paramName, NumberToString.toString(MathEx.round(_value, _numDecimals)));
  }//paramByName  
  
  public void paramByName(String _paramName, Date _value){
    // Dates are inserted quoted in the "yyyy-MM-dd HH:mm:ss" pattern, to the second.
    if(_value != null)
      setParamByName(_paramName, "'" + NumberToString.toString(_value, "yyyy-MM-dd HH:mm:ss") + "'");
    else
      setParamByName(_paramName, null);
  }//paramByName  
  
  public void paramByName(String _paramName, boolean _value){
    // The flag text from NumberToString.toStringSN is inserted quoted.
    setParamByName(_paramName, "'" + NumberToString.toStringSN(_value) + "'");
  }//paramByName
      
  /**
   * Detaches the object from its DataBase and SQL; the row counters keep their last values.
   */
  public void clear(){
    close();
    dataBase = null;
    sql = null;
    resultSet = null;
  }
    
}//class
