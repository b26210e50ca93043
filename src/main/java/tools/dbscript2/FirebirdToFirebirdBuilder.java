package tools.dbscript2;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds a Firebird DDL script from JDBC metadata. All CREATE TABLE statements come first, then
 * the constraint sections, each ending in COMMIT.
 */
public class FirebirdToFirebirdBuilder implements CreateBuilder{
  private static final String TAB = "    ";
  private static final String TAB2 = TAB + TAB;
  private static final String TAB3 = TAB2 + TAB;

  public FirebirdToFirebirdBuilder(){
  }

  public String toString(){
    return "Firebird to Firebird";
  }

  /**
   * If tables is null, only the section banners are returned, with no COMMIT lines. Table, primary
   * key and foreign key SQL go to separate buffers, so every table exists before any constraint
   * refers to it.
   */
  public String createSql(DatabaseMetaData dbmeta, String[] tables, String catalog, String schema) throws Exception{
    Statement stmt = null;
    try{
      TypeMapping map = new FirebirdToFirebirdTypeMapping();
      StringBuffer sql = new StringBuffer();
      StringBuffer pksql = new StringBuffer();
      StringBuffer fksql = new StringBuffer();
      StringBuffer uniques = new StringBuffer();
      String table;

      sql.append("/******************************************************************************/\n");
      sql.append("/*                                   Tables                                   */\n");
      sql.append("/******************************************************************************/\n\n");

      if (tables != null){
        for (int i=0; i<tables.length; i++){
          table = tables[i];
          // An empty catalog string asks the driver for tables without a catalog, as JDBC defines
          // it.
          generateTable(sql, dbmeta, map, table, "", schema);
          generatePKs(pksql, dbmeta, table, "", schema);
          generateFKs(fksql, dbmeta, table, "", schema);
        }

        sql.append("COMMIT;\n");
        sql.append("\n");

        pksql.append("\n");
        pksql.append("COMMIT;\n");
        pksql.append("\n");

        fksql.append("\n");
        fksql.append("COMMIT;\n");
        fksql.append("\n");

        uniques.append("\n");
        uniques.append("COMMIT;\n");
        uniques.append("\n");
      }

      // Unique constraints and primary keys are written before foreign keys, because a foreign key
      // needs a key on the referenced columns.
      sql.append("/******************************************************************************/\n");
      sql.append("/*                             Unique Constraints                             */\n");
      sql.append("/******************************************************************************/\n\n");
      sql.append(uniques);

      sql.append("/******************************************************************************/\n");
      sql.append("/*                                Primary Keys                                */\n");
      sql.append("/******************************************************************************/\n\n");
      sql.append(pksql);

      sql.append("/******************************************************************************/\n");
      sql.append("/*                                Foreign Keys                                */\n");
      sql.append("/******************************************************************************/\n\n");
      sql.append(fksql);

      return sql.toString();
    }catch (Exception ex){
      throw ex;
    }
    finally{
      try{if (stmt!= null) stmt.close();}catch(SQLException ex1){}
    }
  }

  /**
   * Writes one ALTER TABLE ... ADD FOREIGN KEY per foreign key. getImportedKeys columns used:
   * 3 PKTABLE_NAME, 4 PKCOLUMN_NAME, 8 FKCOLUMN_NAME, 9 KEY_SEQ, 10 UPDATE_RULE, 11 DELETE_RULE,
   * 12 FK_NAME.
   */
  private void generateFKs(StringBuffer sql, DatabaseMetaData meta, String table, String catalog, String schema) throws SQLException{
    // Sorted by key name, so the keys come out in the same order on every run.
    Map fkmap = new TreeMap();
    Map colmap = null;
    Map tablemap = new HashMap();
    String imptable, impcolname, fkcolname, fkname;
    short sequ, uptrule, delrule;
    ResultSet fks = meta.getImportedKeys(catalog, schema, table);

    try{
    while (fks.next()){
      imptable = fks.getString(3);
      impcolname = fks.getString(4);
      fkcolname = fks.getString(8);
      sequ = fks.getShort(9);
      uptrule = fks.getShort(10);
      delrule = fks.getShort(11);
      fkname = fks.getString(12);
      if (fkname == null) fkname = imptable;

      // Each foreign key name gets its own column map keyed by KEY_SEQ.
      colmap = (Map)fkmap.get(fkname);
      if (colmap == null){
        colmap = new HashMap();
        fkmap.put(fkname, colmap);
        tablemap.put(fkname, imptable);
      }

      colmap.put(new Integer(sequ), new FK(impcolname, fkcolname, uptrule, delrule));
    }
    }finally{
      fks.close();
    }

    if (fkmap.size() > 0){
      Iterator it;
      int i;
      StringBuffer fkcols;
      StringBuffer impcols;
      FK fk;
      short uprule;
      int num = 1;
      it = fkmap.keySet().iterator();

      while (it.hasNext()){
        fkname = (String)it.next();
        imptable = (String)tablemap.get(fkname);
        Map cols = (Map)fkmap.get(fkname);
        fkcols = new StringBuffer();
        impcols = new StringBuffer();
        // -1 matches neither rule constant. If a map has no KEY_SEQ 1 entry, the switches below
        // throw the unsupported-rule exception.
        uprule = delrule = -1;
        i = 1;
        fk = (FK)cols.get(new Integer(i));

        // Joins columns in KEY_SEQ order from 1 and stops at the first missing number; entries {1:
        // A, 2: B} give "A, B". The rules kept are those of the last column read.
        while (fk != null){
          fkcols.append(fk.fkColumn);
          impcols.append(fk.importedColumn);
          uprule = fk.updateRule;
          delrule = fk.deleteRule;

          ++i;
          fk = (FK)cols.get(new Integer(i));
          if (fk != null){
            fkcols.append(", ");
            impcols.append(", ");
          }
        }

        sql.append("ALTER TABLE ");
        sql.append(table);
        sql.append(" ADD FOREIGN KEY (");
        sql.append(fkcols);
        sql.append(") REFERENCES ");
        sql.append(imptable);
        sql.append(" (");
        sql.append(impcols);
        sql.append(") ON DELETE ");

        // CASCADE, SET NULL, NO ACTION and RESTRICT (written as NO ACTION) are accepted. Any other
        // rule code throws SQLException and aborts the whole script.
        switch (delrule){
        case DatabaseMetaData.importedKeyCascade:
          sql.append("CASCADE");
          break;
        case DatabaseMetaData.importedKeyNoAction:
        case DatabaseMetaData.importedKeyRestrict:
          sql.append("NO ACTION");
          break;
        case DatabaseMetaData.importedKeySetNull:
          sql.append("SET NULL");
          break;
        default:
          throw new SQLException("Unsupported delete rule: " + delrule);
        }

        sql.append(" ON UPDATE ");

        switch (uprule){
        case DatabaseMetaData.importedKeyCascade:
          sql.append("CASCADE");
          break;
        case DatabaseMetaData.importedKeyNoAction:
        case DatabaseMetaData.importedKeyRestrict:
          sql.append("NO ACTION");
          break;
        case DatabaseMetaData.importedKeySetNull:
          sql.append("SET NULL");
          break;
        default:
          throw new SQLException("Unsupported update rule: " + uprule);
        }

        sql.append(";\n");

        ++num;
      }

    }

  }

  /**
   * getPrimaryKeys columns used: 4 COLUMN_NAME, 5 KEY_SEQ. Keys 1 to the row count are read, so
   * KEY_SEQ is expected to run 1..n. With no rows, no statement is written.
   */
  private void generatePKs(StringBuffer sql, DatabaseMetaData meta, String table, String catalog, String schema) throws SQLException{
    Map cols = new HashMap();
    String colname;
    int size = 0;
    short sequ;

    ResultSet pks = meta.getPrimaryKeys(catalog, schema, table);

    try{
    while (pks.next()){
      colname = pks.getString(4);
      sequ = pks.getShort(5);
      ++size;
      cols.put(new Integer(sequ), colname);
    }
    }finally{
      pks.close();
    }

    if (size > 0){
      sql.append("ALTER TABLE ");
      sql.append(table);
      sql.append(" ADD PRIMARY KEY (");

      for (int i=0; i<size; i++){
        sql.append((String)cols.get(new Integer(i+1)));
        if (i<size-1) sql.append(", ");
      }

      sql.append(");\n");
    }
  }

  /**
   * Returns the names of the primary key columns of the table.
   */
  private List getPrimaryKeyColumns(DatabaseMetaData meta, String table, String catalog, String schema) throws SQLException{
    List cols = new LinkedList();
    ResultSet pks = meta.getPrimaryKeys(catalog, schema, table);
    try{
    while (pks.next()){
      cols.add(pks.getString(4));
    }
    }finally{
      pks.close();
    }
    return cols;
  }

  /**
   * getColumns columns used: 4 COLUMN_NAME, 5 DATA_TYPE, 7 COLUMN_SIZE, 9 DECIMAL_DIGITS, 11
   * NULLABLE, 13 COLUMN_DEF, 18 IS_NULLABLE.
   */
  private void generateTable(StringBuffer sql, DatabaseMetaData meta, TypeMapping map, String table, String catalog, String schema) throws SQLException{
    sql.append("CREATE TABLE ");
    sql.append(table);
    sql.append(" (\n");
    String col, defval, isNullable;
    boolean nullable;
    boolean columnNullable;
    int type, size, digits;
    boolean first = true;


    ResultSet cols = meta.getColumns(catalog, schema, table, null);
    try{
    
    // used to determine if a column is part of the pk
    List pkColumns = getPrimaryKeyColumns(meta, table, catalog, schema);

    //TABLE_CAT String => table catalog (may be null) 
    //TABLE_SCHEM String => table schema (may be null) 
    //TABLE_NAME String => table name 
    //COLUMN_NAME String => column name 
    //DATA_TYPE short => SQL type from java.sql.Types 
    //TYPE_NAME String => Data source dependent type name, for a UDT the type name is fully qualified 
    //COLUMN_SIZE int => column size. 
    //BUFFER_LENGTH is not used. 
    //DECIMAL_DIGITS int => the number of fractional digits 
    //NUM_PREC_RADIX int => Radix (typically either 10 or 2) 
    //NULLABLE int => is NULL allowed. 
    //    * columnNoNulls - might not allow NULL values 
    //    * columnNullable - definitely allows NULL values 
    //    * columnNullableUnknown - nullability unknown 
    //REMARKS String => comment describing column (may be null) 
    //COLUMN_DEF String => default value (may be null) 
    //SQL_DATA_TYPE int => unused 
    //SQL_DATETIME_SUB int => unused 
    //CHAR_OCTET_LENGTH int => for char types the maximum number of bytes in the column 
    //ORDINAL_POSITION int => index of column in table (starting at 1) 
    //IS_NULLABLE String => "YES" means column can include NULLs; "NO" means column definitely does not allow NULLS; empty string means nullability unknown 
    
    while (cols.next()){
      col = cols.getString(4);
      type = cols.getInt(5);
      size = cols.getInt(7);
      digits = cols.getInt(9);
      columnNullable = cols.getInt(11) == DatabaseMetaData.columnNullable;
      defval = cols.getString(13);      
      isNullable = cols.getString(18);
      // A column stays nullable only if IS_NULLABLE is "YES", NULLABLE is columnNullable, and it
      // is not a primary key column. Unknown nullability becomes NOT NULL. Primary key columns are
      // written NOT NULL because Firebird rejects a primary key on nullable columns.
      nullable = isNullable != null && isNullable.trim().equals("YES") && columnNullable && !pkColumns.contains(col);

      // The separator goes before every column except the first, so the list never ends with a
      // comma.
      if (!first){
        sql.append(",\n");
      }
      else{
        first = false;
      }
      sql.append(TAB);
      sql.append(col);
      sql.append(" ");
      sql.append(map.getType(type, size, digits, defval, nullable));
    }
    }finally{
      cols.close();
    }

    sql.append("\n");
    sql.append(");\n");
    sql.append("\n");
  }

  /**
   * Holds one getImportedKeys row. The rules are DatabaseMetaData.importedKey* codes.
   */
  private static class FK{
    public String importedColumn;
    public String fkColumn;
    public short updateRule;
    public short deleteRule;

    public FK(String imp, String fk, short up, short del){
      importedColumn = imp;
      fkColumn = fk;
      updateRule = up;
      deleteRule = del;
    }
  }
}
