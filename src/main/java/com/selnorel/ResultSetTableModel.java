/*
 * Presents a JDBC result set as a table model. The constructors either open a connection and run a
 * query on a scroll-insensitive, read-only statement, or wrap a result set that is passed in;
 * initResultSet then caches the metadata, the column count and the row count. Cells are not
 * copied: each read or write moves the cursor with absolute, turning zero-based table rows into
 * one-based JDBC rows. Once a sort has run, rowIndexMap turns view rows into result-set rows for
 * getValueAt and setValueAt. Header text comes from the column labels, possibly replaced by names
 * set per index or by a map keyed by label.
 */
package com.selnorel;

import com.selnorel.util.ColumnNameMap;
import com.selnorel.util.ComparatorHolder;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;

import javax.swing.event.TableModelEvent;

public class ResultSetTableModel extends BaseTableModel {
  ResultSet resultSet;
  ResultSetMetaData metaData;
  int columnCount;
  int rowCount;
  /**
   * Null means natural order; otherwise entry r is the zero-based result-set row shown at view row
   * r.
   */
  int[] rowIndexMap;
  ColumnNameMap columnNames;
  Map columnNameMap;
  /**
   * Stays null when the model wraps a result set that was passed in.
   */
  Connection connection;

  public ResultSetTableModel(String driver, String url, String query)
              throws ClassNotFoundException, SQLException {
    this.rowIndexMap=null;
    
    // Register drivers with DriverManager
    Class.forName(driver);

    // Connect to database
    connection=DriverManager.getConnection(url);
    connection.setAutoCommit(true);

    if(connection==null)
      throw new IllegalStateException("Connection already closed.");

    // Run the specified query against the database
    Statement statement=
          connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                            ResultSet.CONCUR_READ_ONLY);
    // A scrollable type is needed because initResultSet calls last() and every cell access calls
    // absolute().
    initResultSet(statement.executeQuery(query));
  }

   public ResultSetTableModel(String driver, String url, String user,
           String password, String query)
       throws ClassNotFoundException, SQLException {
    this.rowIndexMap=null;

    // Register drivers with DriverManager
    Class.forName(driver);

    // Connect to database
    connection=DriverManager.getConnection(url, user, password);

    if(connection==null)
      throw new IllegalStateException("Connection already closed.");

    // Run the specified query against the database
    Statement statement=
          connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                            ResultSet.CONCUR_READ_ONLY);
    initResultSet(statement.executeQuery(query));
  }

  /**
   * The result set must be scrollable, for the same reason as above.
   */
  public ResultSetTableModel(ResultSet resultSet) throws SQLException {
    this.rowIndexMap=null;
    initResultSet(resultSet);
  }

  private void initResultSet(ResultSet rs) throws SQLException {
    // Store the ResultSet and related objects
    resultSet=rs;
    metaData=resultSet.getMetaData();
    columnCount=metaData.getColumnCount();
    // getRow after last() is the row count, so five rows give 5; on an empty set last() finds no
    // row and getRow returns 0.
    resultSet.last();
    rowCount=resultSet.getRow();
  }

  public void close() {
    // Close the database connection
    try {
      if(connection!=null)
        connection.close();
    } catch(Exception ex) {
    }
    connection=null;
    
    // Close the Statement
    try {
      // Closes the statement that produced the result set, and JDBC closes the result set along
      // with it.
      resultSet.getStatement().close();
    } catch(SQLException ex) {
    }
  }

  protected void finalize() {
    // Also close connection when object is garbage collected
    close();
  }

  // Methods defined in the TableModel interface.
  public int getColumnCount() {
    return columnCount;
  }

  public int getRowCount() {
    return rowCount;
  }

  public String getColumnName(int column) {
    // Columns are zero-based here and one-based in JDBC, hence column+1.
    try {
        String str = metaData.getColumnLabel(column+1);
        // Once any per-index name exists, the label map is never consulted: with only column 0
        // named, column 1 shows its raw label even if the map holds a name for it.
        if (this.columnNames!=null) {
          String str2 = (String)this.columnNames.get(column);
          if (str2!=null) str = str2;
          return str;
        }
        if (this.columnNameMap!=null) {
          String str3 = (String)this.columnNameMap.get(str);
          if (str3!=null) str = str3;
        }
        return str;
      }
    catch (SQLException ex) {
      // If the metadata fails, the header shows the exception text.
      return ex.toString();
    }
  }
  
  public void setColumnName(int column, String columnName) {
    if (this.columnNames==null) {
      this.columnNames = new ColumnNameMap();
    }
    this.columnNames.put(column,columnName);
  }
  
  public void setColumnNameMap(Map columnNameMap) {
    this.columnNameMap = columnNameMap;
  }
  
  /**
   * Maps the JDBC type to a Java class, loading each class once into a shared static cache;
   * unlisted types, and metadata errors, fall back to the base class.
   */
  public Class getColumnClass(int column) {
    int type;
    try {
      ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
      if (resultSetMetaData==null) return null;
      type = resultSetMetaData.getColumnType(column + 1);
    } catch (SQLException ex) {
        ex.printStackTrace();
        return super.getColumnClass(column);
    }

    switch(type) {
        case Types.BIT:
             
             if (booleanClass==null)
                  booleanClass = loadClass("java.lang.Boolean");
             return booleanClass;
        case Types.TINYINT:
             if (byteClass==null)
              byteClass = loadClass("java.lang.Byte");
             return byteClass;
        case Types.SMALLINT:
             if (shortClass==null)
              shortClass = loadClass("java.lang.Short");
             return shortClass;
        case Types.INTEGER:
             if (integerClass==null)
              integerClass = loadClass("java.lang.Integer");
             return integerClass;
        case Types.BIGINT:
             if (longClass==null)
              longClass = loadClass("java.lang.Long");
             return longClass;
        // FLOAT and REAL both map to Float, and DOUBLE alone maps to Double.
        case Types.FLOAT:
        case Types.REAL:
             if (floatClass==null)
              floatClass = loadClass("java.lang.Float");
             return floatClass;
        case Types.DOUBLE:
             if (doubleClass==null)
              doubleClass = loadClass("java.lang.Double");
             return doubleClass;
        // NUMERIC maps to the abstract Number type, while DECIMAL maps to BigDecimal.
        case Types.NUMERIC:
             if (numberClass==null)
              numberClass = loadClass("java.lang.Number");
             return numberClass;
        case Types.DECIMAL:
             if (bigDecimalClass==null)
              bigDecimalClass = loadClass("java.math.BigDecimal");
             return bigDecimalClass;
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
             if (stringClass==null)
              stringClass = loadClass("java.lang.String");
             return stringClass;
        case Types.DATE:
             if (sqlDateClass==null)
              sqlDateClass = loadClass("java.sql.Date");
             return sqlDateClass;
        case Types.TIME:
             if (sqlTimeClass==null)
              sqlTimeClass = loadClass("java.sql.Time");
             return sqlTimeClass;
        case Types.TIMESTAMP:
             if (sqlTimestampClass==null)
              sqlTimestampClass= loadClass("java.sql.Timestamp");
             return sqlTimestampClass;
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
             // "[B" is the JVM binary name of byte[].
             if (bytesClass==null)
              bytesClass = loadClass("[B");
             return bytesClass;
        case Types.JAVA_OBJECT:
        case Types.OTHER:
              if (objectClass==null)
              objectClass = loadClass("java.lang.Object");
             return objectClass;
        case Types.CLOB:
             if (clobClass==null)
              clobClass = loadClass("java.sql.Clob");
             return clobClass;
        case Types.BLOB:
             if (blobClass==null)
              blobClass = loadClass("java.sql.Blob");
             return blobClass;
        case Types.REF:
             if (refClass==null)
              refClass = loadClass("java.sql.Ref");
             return refClass;
        case Types.STRUCT:
             if (structClass==null)
              structClass = loadClass("java.sql.Struct");
             return structClass;
        default:
             return super.getColumnClass(column);
    }
  }

  public Object getValueAt(int row, int column) {
    // Row is a view row; while a sort is active it is translated through rowIndexMap.
    if (this.rowIndexMap !=null ) {
      return getCellValue(this.rowIndexMap[row],column);
    } else
      return getCellValue(row,column);
  }

  private Object getCellValue(int row, int column) {
    try {
      // absolute() is one-based, so table row 0 is JDBC row 1.
      resultSet.absolute(row+1);
      Object obj = resultSet.getObject(column+1);
      if(obj==null) return null;
      else return obj;
    } catch (SQLException ex) {
      // A read error is returned as the cell value, as its text.
      return ex.toString();
    }
  }

  public void setValueAt(Object value, int row, int column) {
    if (this.rowIndexMap !=null ) {
      setCellValue(value,this.rowIndexMap[row],column);
    } else
      setCellValue(value,row,column);
  }

  private void setCellValue(Object value,int row, int column) {
    try {
      // A row outside the result set makes absolute() return false and ends the call, and no event
      // is fired.
      if (!resultSet.absolute(row+1))
        return;
      resultSet.updateObject(column+1, value);
      resultSet.updateRow();
    } catch (SQLException ex) {
    }
    // Runs even when the update threw. The event carries the result-set row, which differs from
    // the view row once a sort is active.
    fireTableChanged(new TableModelEvent(this,row,row,column));
  }
 
  /**
   * Builds rowIndexMap by sorting a copy of the column and then finding each sorted value's
   * position in the original. Equal values take successive matching rows: with values [b, a, b] the
   * map becomes [1, 0, 2]. The search is linear, so the cost grows with the square of the row count.
   */
  public void setSortByColumn(int column, boolean ascending) {
    Object[] values = new Object[getRowCount()];
	Object[] sortedValues = new Object[getRowCount()];
	for (int row=0;row<values.length;row++) {
        // getCellValue skips rowIndexMap, so values are always read in natural result-set order.
        values[row] = getCellValue(row,column);
	    sortedValues[row] = values[row];
    }
	Arrays.sort(sortedValues, ComparatorHolder.COMPARATOR);
	// The map is allocated by the first sort and reused afterwards, since the row count is fixed
	// at construction.
	if (this.rowIndexMap==null) {
        this.rowIndexMap = new int[values.length];
	}
    int previous = -1;
    for (int row=0;row<values.length;row++) {
	    int index;
	    // The first copy of a value is located by binarySearchIndex from the start; each further
	    // equal value scans forward from previous+1 to the next matching row.
	    if (row>0 && ComparatorHolder.COMPARATOR.compare(sortedValues[row],sortedValues[row-1])==0) {
	      index = previous+1;
	      while (ComparatorHolder.COMPARATOR.compare(sortedValues[row],values[index])!=0) index++;
	    } else
	      index = binarySearchIndex(values,sortedValues[row],ComparatorHolder.COMPARATOR);
	    previous = index;
        // Descending order fills the map from the end: with three rows, the ascending map [1, 0,
        // 2] becomes [2, 0, 1].
        if (!ascending)
            rowIndexMap[rowCount - row - 1] = index;
        else
            rowIndexMap[row] = index;
    }
    // Records the active sort in fields inherited from the base model.
    this.sortAscending = ascending;
    this.sortColumn = column;
  }
  
  /**
   * Returns the first index whose element compares equal to value, scanning from index 0, or -1 if
   * none does.
   */
  private static int binarySearchIndex(Object[] values, Object value, Comparator comparator) {
    int i;
	for (i=0;i<values.length;i++) {
	  int result = comparator.compare(value,values[i]);
	  if (result==0) return i;
    }
    return -1;
  }
  

  /**
   * Lazily filled caches shared by all instances.
   */
  static Class booleanClass;
  static Class byteClass;
  static Class shortClass;
  static Class integerClass;
  static Class longClass;
  static Class floatClass;
  static Class doubleClass;
  static Class numberClass;
  static Class bigDecimalClass;
  static Class stringClass;
  static Class sqlDateClass;
  static Class sqlTimeClass;
  static Class sqlTimestampClass;
  static Class bytesClass;
  static Class objectClass;
  static Class clobClass;
  static Class blobClass;
  static Class refClass;
  static Class structClass;

  static Class loadClass(String s) {
    Class clazz = null;
    try {
      clazz = Class.forName(s);
    } catch (ClassNotFoundException ex) {
        // A missing class is rethrown as an Error, so getColumnClass needs no checked exception
        // for it.
        throw new NoClassDefFoundError(ex.getMessage());
    }
    return clazz;
  }
  
}
