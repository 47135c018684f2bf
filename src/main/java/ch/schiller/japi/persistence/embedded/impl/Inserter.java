/*
 * Writes one object as a single INSERT row. The statement text and its bound values are both
 * derived from the object's catalog mapping, foreign-key columns first and plain columns after.
 */
package ch.schiller.japi.persistence.embedded.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Inserter {

    private static final Logger LOG = LoggerFactory.getLogger(Inserter.class);
    private final Connection      connection;
    private final ObjectMappingCatalog catalog;

    public Inserter(ObjectMappingCatalog catalog, Connection connection) {
        this.catalog = catalog;
        this.connection = connection;
    }

    public void insert(Object dataObject) throws SQLException {
        try(PreparedStatement insertStmt = connection.prepareStatement(createInsertStatementString(dataObject))) {
            fillInsertParameters(insertStmt, dataObject);
            LOG.debug("Execute statement: {}", insertStmt);
            insertStmt.executeUpdate();
        }
    }

    /**
     * The columns and placeholders are appended in the same order fillInsertParameters later walks
     * the mapper's collections, so placeholder i lines up with column i only while both walks
     * iterate those collections identically.
     */
    private String createInsertStatementString(Object dataObject) {
        final StringBuilder      fields = new StringBuilder();
        final StringBuilder    values = new StringBuilder();
        IObjectMapping<?> mapper = catalog.getMapping(dataObject.getClass());
        for(ForeignKeyMapping foreignKey : mapper.getForeignKeyMapping()) {
            fields.append(foreignKey.getColumnName()).append(',');
            values.append("?,");
        }
        for(FieldMapping field : mapper.getColumnMapping()) {
            fields.append(field.getColumnName()).append(',');
            values.append("?,");
        }
        // These calls drop the trailing comma; for InterpretationMapping's 3 keys and 13 columns
        // that leaves 16 names and 16 placeholders. With no keys and no columns the length would
        // be -1, and setLength throws.
        fields.setLength(fields.length() - 1);
        values.setLength(values.length() - 1);
        final String insertString = "INSERT INTO " + mapper.getTableName() + " (" + fields.toString() + ") VALUES(" + values.toString() + ")";
        LOG.debug("Insert statement: {}", insertString);
        return insertString;
    }

    /**
     * JDBC parameter indexes start at 1, and the counter runs on from the foreign keys into the
     * plain columns. Foreign-key values go through mapForeignKeyToSQLValue with the catalog, while
     * plain columns use mapFieldToSQLValue.
     */
    private void fillInsertParameters(PreparedStatement insertStmt, Object dataObject) throws SQLException {
        IObjectMapping<?> mapper = catalog.getMapping(dataObject.getClass());
        int column = 1;
        for(ForeignKeyMapping foreignKey : mapper.getForeignKeyMapping()) {
            insertStmt.setObject(column++, MappingHelper.mapForeignKeyToSQLValue(dataObject, foreignKey, catalog));
        }
        for (FieldMapping field : mapper.getColumnMapping()) {
            insertStmt.setObject(column++, MappingHelper.mapFieldToSQLValue(dataObject, field));
        }
    }

}
