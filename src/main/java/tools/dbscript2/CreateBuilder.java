package tools.dbscript2;

import java.sql.DatabaseMetaData;

/**
 * Create Builder.
 *
 */
public interface CreateBuilder {

    /**
     * Creates create statements.
     *
     * @param meta JDBC meta data object.
     * @param types Types used to filter retrieved tables.
     * @param catalog Catalog. If null no filter for catalog will be applied.
     * @param schema Schema. If null no filter for schema will be applied.
     * @return create sql statement.
     * @throws Exception Any exception
     */
    public String createSql (DatabaseMetaData meta, String[] types,
            String catalog, String schema) throws Exception;
}
