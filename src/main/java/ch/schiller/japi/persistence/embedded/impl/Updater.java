/*
 * Writes the current state of a mapped object back to its table with one SQL UPDATE. Each update
 * call looks up the object's IObjectMapping in the catalog by its runtime class. It then collects
 * the FieldMappings to write, either every foreign key and column or only the named ones, and uses
 * that one list to build the SQL and to bind the parameters. The two private helpers must walk the
 * list in the same order and skip the key column in the same way, so that each placeholder gets
 * its matching value and the key binds last, in the WHERE clause. Only the statement is closed
 * here, never the connection.
 */
package ch.schiller.japi.persistence.embedded.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Updater {

    private static final Logger LOG = LoggerFactory.getLogger(Updater.class);

    private final ObjectMappingCatalog catalog;
    private final Connection connection;

    public Updater(final ObjectMappingCatalog catalog, final Connection connection) {
        this.catalog = catalog;
        this.connection = connection;
    }

    /**
     * Foreign keys come first, then plain columns. In the mappings shown the key column is among
     * the plain columns; both helpers drop it from SET and bind it to the WHERE clause.
     */
    public void update(final Object dataObject) throws SQLException {
        final IObjectMapping<?> mapper =
                this.catalog.getMapping(dataObject.getClass());
        final List<FieldMapping> fields = new ArrayList<>();
        fields.addAll(mapper.getForeignKeyMapping());
        fields.addAll(mapper.getColumnMapping());

        try (PreparedStatement updateStmt =
                     connection.prepareStatement(createUpdateSQLString(dataObject, fields))) {

            fillUpdateParameters(updateStmt, dataObject, fields);
            LOG.debug("Execute statement: {}", updateStmt);
            updateStmt.executeUpdate();
        }
    }

    /**
     * Each name is looked up through getMapping by property name. An unknown name throws
     * SQLException before any statement is prepared. With no names, or only the key's name,
     * nothing is appended to the SET list, and setLength(-1) in createUpdateSQLString throws
     * StringIndexOutOfBoundsException.
     */
    public void update(final Object dataObject,
                       final String... fieldNames) throws SQLException {
        final IObjectMapping<?> mapper =
                this.catalog.getMapping(dataObject.getClass());

        final List<FieldMapping> fields = new ArrayList<>();
        for (String fieldName : fieldNames) {
            fields.add(mapper.getMapping(fieldName).orElseThrow(() -> {
                return new SQLException(String.format("Field %s not found", fieldName));
            }));
        }

        try (PreparedStatement updateStmt =
                     connection.prepareStatement(createUpdateSQLString(dataObject, fields))) {

            fillUpdateParameters(updateStmt, dataObject, fields);
            LOG.debug("Execute statement: {}", updateStmt);
            updateStmt.executeUpdate();
        }
    }

    /**
     * Example: fields mapped to columns A and B, on table t with key column K, give "UPDATE t SET
     * A=?,B=? WHERE K = ?".
     */
    private String createUpdateSQLString(final Object dataObject,
                                         final Collection<FieldMapping> fields) {
        final StringBuilder updateString = new StringBuilder();
        final IObjectMapping<?> mapper =
                this.catalog.getMapping(dataObject.getClass());

        // All columns but primary key
        for (FieldMapping field : fields) {
            // This is an identity comparison, so only the exact instance returned by
            // getKeyColumnMapping is skipped.
            if (field != mapper.getKeyColumnMapping()) {
                updateString.append(field.getColumnName()).append('=');
                updateString.append("?,");
            }
        }
        // Remove last comma
        updateString.setLength(updateString.length() - 1);

        // The trailing comma has already been cut, so the SET list ends cleanly before WHERE.
        final String updateStmtString = String.format("UPDATE %s SET %s WHERE %s = ?",
                mapper.getTableName(), updateString, mapper.getKeyColumnMapping().getColumnName());
        LOG.debug("Update statement: {}", updateStmtString);
        return updateStmtString;
    }

    private void fillUpdateParameters(final PreparedStatement updateStmt,
                                      final Object dataObject,
                                      final Collection<FieldMapping> fields) throws SQLException {
        final IObjectMapping<?> mapper =
                this.catalog.getMapping(dataObject.getClass());

        // All Fields but primary key
        int column = 1;
        // Parameter indexes count only the non-key fields, in the same order as the SET list. In
        // the A, B, K example, A binds to 1, B to 2 and the key to 3.
        for (FieldMapping field : fields) {
            if (field != mapper.getKeyColumnMapping()) {
                // Foreign-key values are converted with the catalog passed along. Plain fields are
                // converted from dataObject without it.
                if (field instanceof ForeignKeyMapping)
                    updateStmt.setObject(column++,
                            MappingHelper.mapForeignKeyToSQLValue(dataObject, (ForeignKeyMapping) field, this.catalog));
                else
                    updateStmt.setObject(column++, MappingHelper.mapFieldToSQLValue(dataObject, field));
            }
        }
        // Primary Key is the last
        updateStmt.setObject(column,
                MappingHelper.mapFieldToSQLValue(dataObject,
                        mapper.getKeyColumnMapping()));
    }
}
