package tools.dbscript2;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds an Oracle DDL script from Firebird metadata. Constraint and index names are generated
 * here, not copied from the source database.
 */
public class FirebirdToOracleBuilder implements CreateBuilder{
  private static final String TAB = "    ";
  private static final String TAB2 = TAB + TAB;
  private static final String TAB3 = TAB2 + TAB;

  public FirebirdToOracleBuilder(){
  }

  public String toString(){
    return "Firebird to Oracle";
  }

  /**
   * Uses the same section order as the Firebird builder, plus an Indices section at the end. All
   * CREATE TABLE statements come first, so constraints may reference any listed table. If tables
   * is null, only the banners are returned.
   */
  public String createSql(DatabaseMetaData dbmeta, String[] tables, String catalog, String schema) throws Exception{
    Statement stmt = null;
    try{
      TypeMapping map = new FirebirdToOracleTypeMapping();
      StringBuffer sql = new StringBuffer();
      StringBuffer pksql = new StringBuffer();
      StringBuffer fksql = new StringBuffer();
      StringBuffer indices = new StringBuffer();
      StringBuffer uniques = new StringBuffer();
      String table;

      sql.append("/******************************************************************************/\n");
      sql.append("/*                                   Tables                                   */\n");
      sql.append("/******************************************************************************/\n\n");

      if (tables != null){
        for (int i=0; i<tables.length; i++){
          table = tables[i];
          generateTable(sql, dbmeta, map, table, "", schema);
          generatePKs(pksql, dbmeta, table, "", schema);
          generateFKs(fksql, dbmeta, table, "", schema);
          generateIndicesAndUniques(indices, uniques, dbmeta, table, "", schema);
        }

        sql.append("COMMIT;\n");
        sql.append("\n");

        pksql.append("\n");
        pksql.append("COMMIT;\n");
        pksql.append("\n");

        fksql.append("\n");
        fksql.append("COMMIT;\n");
        fksql.append("\n");

        indices.append("\n");
        indices.append("COMMIT;\n");
        indices.append("\n");

        uniques.append("\n");
        uniques.append("COMMIT;\n");
        uniques.append("\n");
      }

      sql.append("/******************************************************************************/\n");
      sql.append("/*                             Unique Constraints                             */\n");
      sql.append("/******************************************************************************/\n\n");
      sql.append(uniques);

      sql.append("/******************************************************************************/\n");
      sql.append("/*                                Primary Keys                                */\n");
      sql.append("/******************************************************************************/\n\n");
      sql.append(pksql);

      // Foreign keys follow primary keys and unique constraints, which must already exist on the
      // referenced columns.
      sql.append("/******************************************************************************/\n");
      sql.append("/*                                Foreign Keys                                */\n");
      sql.append("/******************************************************************************/\n\n");
      sql.append(fksql);

      sql.append("/******************************************************************************/\n");
      sql.append("/*                                  Indices                                   */\n");
      sql.append("/******************************************************************************/\n\n");
      sql.append(indices);

      return sql.toString();
    }catch (Exception ex){
      throw ex;
    }
    finally{
      try{if (stmt!= null) stmt.close();}catch(SQLException ex1){}
    }
  }

  /**
   * Create one indices per index and one constraint per unique on table
   * @param indexsql Output: Indices sql
   * @param uniquesql Output: Unique Constraints sql
   * @param table Table name
   *
   *    TABLE_CAT String => table catalog (may be null) 
   *    TABLE_SCHEM String => table schema (may be null) 
   *    TABLE_NAME String => table name 
   *    NON_UNIQUE boolean => Can index values be non-unique. false when TYPE is tableIndexStatistic 
   *    INDEX_QUALIFIER String => index catalog (may be null); null when TYPE is tableIndexStatistic 
   *    INDEX_NAME String => index name; null when TYPE is tableIndexStatistic 
   *    TYPE short => index type: 
   *          tableIndexStatistic - this identifies table statistics that are returned in conjuction with a table's index descriptions 
   *          tableIndexClustered - this is a clustered index 
   *          tableIndexHashed - this is a hashed index 
   *          tableIndexOther - this is some other style of index 
   *    ORDINAL_POSITION short => column sequence number within index; zero when TYPE is tableIndexStatistic 
   *    COLUMN_NAME String => column name; null when TYPE is tableIndexStatistic 
   *    ASC_OR_DESC String => column sort sequence, "A" => ascending, "D" => descending, may be null if sort sequence is not supported; null when TYPE is tableIndexStatistic 
   *    CARDINALITY int => When TYPE is tableIndexStatistic then this is the number of rows in the table; otherwise it is the number of unique values in the index. 
   *    PAGES int => When TYPE is tableIndexStatisic then this is the number of pages used for the table, otherwise it is the number of pages used for the current index. 
   *    FILTER_CONDITION String => Filter condition, if any. (may be null) 
   * @throws SQLException
   */
  private void generateIndicesAndUniques(StringBuffer indexsql, StringBuffer uniquesql, DatabaseMetaData meta, String table, String catalog, String schema) throws SQLException{
    /*Can index values be non-unique. */
    boolean nonunique;
    /*Index name. */
    String indexname;
    /*Column name. */
    String colname;

    /*Sequence number within index. */
    short sequ;

    Map indexmap;
    Map uniquemap;

    Map colmap;
    String lastindex;

    indexmap = new HashMap();
    uniquemap = new HashMap();
    colmap = null;
    lastindex = "";

    // unique=false returns all indexes, not only unique ones; approximate=true lets the driver use
    // cached statistics. Columns used: 4 NON_UNIQUE, 6 INDEX_NAME, 8 ORDINAL_POSITION, 9
    // COLUMN_NAME.
    ResultSet info = meta.getIndexInfo(catalog, schema, table, false, true);

    while (info.next()){
      nonunique = info.getBoolean(4);
      indexname = info.getString(6);
      sequ = info.getShort(8);
      colname = info.getString(9);

      // Skip unnamed entries and indexes created for primary keys or FK's
      if (indexname == null || indexname.indexOf("$PRIMARY") > -1 || indexname.indexOf("$FOREIGN") > -1) continue;

      // Non-unique indexes become CREATE INDEX statements and unique ones become UNIQUE
      // constraints. Rows are ordered by NON_UNIQUE, INDEX_NAME and ORDINAL_POSITION, so each
      // index is contiguous. A change of name starts a new position-keyed map, and both branches
      // share it.
      if (nonunique){
        if (!lastindex.equals(indexname) || (colmap == null)){
          colmap = new HashMap();
          indexmap.put(indexname, colmap);
        }

        colmap.put(new Integer(sequ), colname);
        lastindex = indexname;
      }
      else{
        if (!lastindex.equals(indexname) || (colmap == null)){
          colmap = new HashMap();
          uniquemap.put(indexname, colmap);
        }

        colmap.put(new Integer(sequ), colname);
        lastindex = indexname;
      }
    }

    info.close();

    if (indexmap.size() > 0){
      Iterator it;
      Map cols;
      int i;
      int num = 1;
      it = indexmap.keySet().iterator();

      while (it.hasNext()){
        indexname = (String)it.next();
        cols = (Map)indexmap.get(indexname);

        if (cols.size() > 0){
          // The name is "IX_", then the table cut to 25 characters, then a per-table counter; 3 +
          // 25 + 2 = 30 characters at counter 99. The counter restarts at 1 for each table, and
          // HashMap iteration order decides which index gets which number.
          indexsql.append("CREATE INDEX IX_");
          indexsql.append(table.length() > 25 ? table.substring(0, 25) : table);
          indexsql.append(num);
          indexsql.append(" ON ");
          indexsql.append(table);
          indexsql.append(" (");
          i = 1;
          colname = (String)cols.get(new Integer(i));

          // Joins columns by position from 1 until the first missing position.
          while (colname != null){
            indexsql.append(colname);
            ++i;
            colname = (String)cols.get(new Integer(i));
            if (colname != null){
              indexsql.append(", ");
            }
          }

          indexsql.append(");\n");
          ++num;
        }
      }

    }

    if (uniquemap.size() > 0){
      Iterator it;
      Map cols;
      int i;
      int num = 1;
      it = uniquemap.keySet().iterator();

      while (it.hasNext()){
        indexname = (String)it.next();
        cols = (Map)uniquemap.get(indexname);

        // Maps without columns are skipped and do not use up a number.
        if (cols.size() > 0){
          uniquesql.append("ALTER TABLE ");
          uniquesql.append(table);
          uniquesql.append(" ADD CONSTRAINT UQ_");
          uniquesql.append(table.length() > 25 ? table.substring(0, 25) : table);
          uniquesql.append(num);
          uniquesql.append(" UNIQUE (");
          i = 1;
          colname = (String)cols.get(new Integer(i));

          while (colname != null){
            uniquesql.append(colname);
            ++i;
            colname = (String)cols.get(new Integer(i));
            if (colname != null){
              uniquesql.append(", ");
            }
          }

          uniquesql.append(");\n");
          ++num;
        }
      }

    }

  }

  /**
   * getImportedKeys columns used: 3 PKTABLE_NAME, 4 PKCOLUMN_NAME, 8 FKCOLUMN_NAME, 9 KEY_SEQ, 11
   * DELETE_RULE. The update rule is read but never written, because Oracle has no ON UPDATE
   * clause.
   */
  private void generateFKs(StringBuffer sql, DatabaseMetaData meta, String table, String catalog, String schema) throws SQLException{
    // Sorted by key name, so the keys come out in the same order on every run.
    Map fkmap = new TreeMap();
    Map tablemap = new HashMap();
    Map colmap = null;
    String imptable, impcolname, fkcolname, fkname;
    short sequ, uptrule, delrule;
    ResultSet fks = meta.getImportedKeys(catalog, schema, table);

    while (fks.next()){
      imptable = fks.getString(3);
      impcolname = fks.getString(4);
      fkcolname = fks.getString(8);
      sequ = fks.getShort(9);
      uptrule = fks.getShort(10);
      delrule = fks.getShort(11);
      fkname = fks.getString(12);
      if (fkname == null) fkname = imptable;

      // Rows of several keys referencing the same table may interleave by KEY_SEQ, so each key
      // name has its own column map.
      colmap = (Map)fkmap.get(fkname);
      if (colmap == null){
        colmap = new HashMap();
        fkmap.put(fkname, colmap);
        tablemap.put(fkname, imptable);
      }

      colmap.put(new Integer(sequ), new FK(impcolname, fkcolname, uptrule, delrule));
    }
    fks.close();

    if (fkmap.size() > 0){
      Iterator it;
      Map cols;
      int i;
      StringBuffer fkcols;
      StringBuffer impcols;
      FK fk;
      int num = 1;
      it = fkmap.keySet().iterator();

      while (it.hasNext()){
        fkname = (String)it.next();
        cols = (Map)fkmap.get(fkname);
        imptable = (String)tablemap.get(fkname);
        fkcols = new StringBuffer();
        impcols = new StringBuffer();
        // Stays -1, and therefore throws below, if no column has KEY_SEQ 1. Otherwise it holds the
        // rule of the last column read.
        delrule = -1;
        i = 1;
        fk = (FK)cols.get(new Integer(i));

        while (fk != null){
          fkcols.append(fk.fkColumn);
          impcols.append(fk.importedColumn);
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
        sql.append(" ADD CONSTRAINT FK_");
        // The name is "FK_", then at most 25 characters of the table, then the counter; the second
        // foreign key of ORDERS is FK_ORDERS2.
        sql.append(table.length() > 25 ? table.substring(0, 25) : table);
        sql.append(num);
        sql.append(" FOREIGN KEY (");
        sql.append(fkcols);
        sql.append(") REFERENCES ");
        sql.append(imptable);
        sql.append(" (");
        sql.append(impcols);
        sql.append(")");

        // CASCADE and SET NULL are written out; NO ACTION and RESTRICT need no clause, being
        // Oracle's default. Any other rule throws SQLException and aborts the whole script.
        switch (delrule){
        case DatabaseMetaData.importedKeyCascade:
          sql.append(" ON DELETE CASCADE");
          break;
        case DatabaseMetaData.importedKeySetNull:
          sql.append(" ON DELETE SET NULL");
          break;
        case DatabaseMetaData.importedKeyNoAction:
        case DatabaseMetaData.importedKeyRestrict:
          break;
        default:
          throw new SQLException("Unsupported delete rule: " + delrule);
        }

        sql.append(";\n");

        ++num;
      }

    }

  }

  /**
   * Reads keys 1 to the row count, so KEY_SEQ is expected to run 1..n. With no rows, no statement
   * is written.
   */
  private void generatePKs(StringBuffer sql, DatabaseMetaData meta, String table, String catalog, String schema) throws SQLException{
    Map cols = new HashMap();
    String colname;
    int size = 0;
    short sequ;

    ResultSet pks = meta.getPrimaryKeys(catalog, schema, table);

    while (pks.next()){
      colname = pks.getString(4);
      sequ = pks.getShort(5);
      ++size;
      cols.put(new Integer(sequ), colname);
    }

    pks.close();

    if (size > 0){
      sql.append("ALTER TABLE ");
      sql.append(table);
      sql.append(" ADD CONSTRAINT PK_");
      // "PK_" plus 27 characters gives at most 30. A table has only one primary key, so no counter
      // is needed.
      sql.append(table.length() > 27 ? table.substring(0, 27) : table);
      sql.append(" PRIMARY KEY (");

      for (int i=0; i<size; i++){
        sql.append((String)cols.get(new Integer(i+1)));
        if (i<size-1) sql.append(", ");
      }

      sql.append(");\n");
    }
  }

  private void generateTable(StringBuffer sql, DatabaseMetaData meta, TypeMapping map, String table, String catalog, String schema) throws SQLException{
    sql.append("CREATE TABLE ");
    sql.append(table);
    sql.append(" (\n");
    String col, defval, isNullable;
    boolean nullable;
    int type, size, digits;
    boolean first = true;


    ResultSet cols = meta.getColumns(catalog, schema, table, null);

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
      defval = cols.getString(13);      
      isNullable = cols.getString(18);
      // Only "YES" keeps a column nullable. "NO", an empty string (unknown) or null all give NOT
      // NULL.
      nullable = isNullable != null && isNullable.trim().equals("YES");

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

    cols.close();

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
