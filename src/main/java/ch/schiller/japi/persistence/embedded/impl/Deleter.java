package ch.schiller.japi.persistence.embedded.impl;

import ch.schiller.commons.ImmutablePair;
import ch.schiller.commons.Pair;
import ch.schiller.persistence.spi.criteria.Field;
import ch.schiller.persistence.spi.criteria.ICondition;
import ch.schiller.persistence.spi.criteria.SimpleCondition;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Deletes a data object together with every record reachable from it through collection and
 * foreign key mappings. All queries and deletes run on the one connection given here.
 */
public class Deleter<T> {

    private static final Logger LOG  = LoggerFactory.getLogger(Deleter.class);
    private final ObjectMappingCatalog   catalog;
    private final Connection  connection;

    public Deleter(ObjectMappingCatalog catalog, Connection connection) {
        this.catalog = catalog;
        this.connection = connection;
    }

    /**
     * All sub-object ids are queried before anything is deleted. Each query joins from the root
     * row, so it would find nothing once that row is gone.
     */
    public void delete(T dataObject) throws SQLException {
        // collect the ids of all dependent (child) objects
        final Map<Class<?>, Set<String>> objectIds = collectSubObjectIds(dataObject);
        // add the data object itself
        final String                  dataObjectPrimaryKey = MappingHelper.mapFieldToSQLValue(dataObject, catalog.getMapping(dataObject.getClass()).getKeyColumnMapping()).toString();
        // The root's own key is added after the sub objects are collected, so it is deleted in the
        // same loop as they are.
        objectIds.put(dataObject.getClass(), Collections.singleton(dataObjectPrimaryKey));
        // delete the records of each type
        for(Map.Entry<Class<?>, Set<String>> entry : objectIds.entrySet()) {
            deleteRecords(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Counts the dots in a cascade path. For example, "a" gives 0 and "a.b.c" gives 2.
     */
    private int getPathNestingLevel(String path) {
        int count  = 0;
        final int maxIdx = path.length();
        for(int idx = 0; idx < maxIdx; idx++) {
            if(path.charAt(idx) == '.')
                count++;
        }
        return count;
    }

    /**
     * Collects all object ids for all sub objects (and it sub objects a.s.o.) to a specified root object.
     *
     * @param dataObject The root data object.
     * @return A map with a sub object type and all object ids (primary keys) for the type.
     * @throws SQLException Thrown in case of a database access error.
     */
    private Map<Class<?>, Set<String>> collectSubObjectIds(T dataObject) throws SQLException {
        List<Pair<String, Class<?>>> cascadePaths = new ArrayList<>();
        collectCascadePaths(dataObject.getClass(), dataObject.getClass(), null, cascadePaths);
        // sort paths by nesting level so the shallower paths (e.g. 'a.b') are handled before deeper ones (e.g. 'a.b.c')
        cascadePaths.sort(Comparator.comparing(p -> getPathNestingLevel(p.getKey())));
        // a path which returned no sub objects makes all its deeper paths obsolete
        final List<String>    emptyPaths = new ArrayList<>();
        // Ids are grouped by target type, merged over every path that reaches it, so deletion runs
        // one statement per type.
        final Map<Class<?>, Set<String>> pathToIdMap = new HashMap<>();
        for(Pair<String, Class<?>> path : cascadePaths) {
            // ignore those paths which in fact are sub paths of a path which returned an empty result
            // this helps to eliminate data access to 'lower' levels
            if(isSubPathOfAny(emptyPaths, path.getKey())) continue;
            Set<String> ids = getSubObjectIds(dataObject, path.getKey(), path.getValue());
            // An empty result is remembered so that deeper paths below it are never queried.
            if(ids.isEmpty()) {
                emptyPaths.add(path.getKey());
            } else {
                pathToIdMap.computeIfAbsent(path.getValue(), type -> new HashSet<>()).addAll(ids);
            }
        }
        return pathToIdMap;
    }

    /**
     * True when the path lies below any of the given paths, e.g. "a.b" below "a" but not "ab".
     */
    private boolean isSubPathOfAny(List<String> searchPaths, String path) {
        return searchPaths.stream().anyMatch(searchPath -> path.startsWith(searchPath + '.'));
    }

    /**
     * Returns all object Ids of a specific sub object instances for a reference type (defined by cascadePath) of a root object.
     * <p>
     * Returns an empty set if no object ids are found.
     * </p>
     *
     * @param rootObject The root object to start with.
     * @param cascadePath The path to the sub object reference
     * @param cascadeType The type of the sub object reference holds
     * @return A set with all distinct object ids for the sub object.
     * @throws SQLException Thrown in case of a database access error.
     */
    private Set<String> getSubObjectIds(T rootObject, String cascadePath, Class<?> cascadeType) throws SQLException {
        // Builds "root key equals this root's key", joins along the cascade path, and selects only
        // the key column of the type at its end.
        IObjectMapping<?> mapping        = catalog.getMapping(rootObject.getClass());
        IObjectMapping<?> cascadeMapping = catalog.getMapping(cascadeType);
        ICondition condition      = SimpleCondition.equals(new Field(null, rootObject.getClass(), mapping.getKeyColumnMapping().getFieldName()),
                                                           MappingHelper.mapFieldToSQLValue(rootObject, mapping.getKeyColumnMapping()));

        SelectQuery<T> selectQuery = SelectQuery.using(catalog);
        selectQuery.withRoot((Class<T>) rootObject.getClass());
        selectQuery.join(cascadePath);
        selectQuery.usingCondition(condition);
        final String stmt          = selectQuery.getSelectSingleColumnStatement(cascadePath, cascadeMapping.getKeyColumnMapping().getFieldName());
        final Set<String> subObjectIds = new HashSet<>();

        LOG.debug("Select sub-object ids statement: {}", stmt);
        try(PreparedStatement selectStmt = connection.prepareStatement(stmt)) {
            // The root's key value is bound as the first statement parameter.
            selectStmt.setObject(1, MappingHelper.mapFieldToSQLValue(rootObject, mapping.getKeyColumnMapping()));
            try(ResultSet ids = selectStmt.executeQuery()) {
                // Ids are read as strings whatever the column type. The set drops duplicates that
                // arrive over several rows.
                while(ids.next()) {
                    String id = ids.getString(1);
                    if(id != null) { // support join
                        subObjectIds.add(id);
                    }
                }
            }
        }
        return subObjectIds;
    }

    /**
     * Builds one placeholder per key, so three keys give "IN (?,?,?)". Table and column names come
     * from the mapping, and only key values are bound. Callers in this class pass only non-empty
     * sets: the root set is a singleton, and empty path results are never stored. Returns the
     * number of deleted rows.
     */
    private int deleteRecords(Class<?> recordType, Set<String> primaryKeys) throws SQLException {
        IObjectMapping<?> mapper = catalog.getMapping(recordType);
        final String primaryKeyList = primaryKeys.stream().map(key -> "?").collect(Collectors.joining(","));
        final String deleteString = String.format("DELETE FROM %s WHERE %s IN (%s)",
                                                  mapper.getTableName(), mapper.getKeyColumnMapping().getColumnName(), primaryKeyList);
        LOG.debug("Delete statement: {}", deleteString);
        try(PreparedStatement deleteStmt = connection.prepareStatement(deleteString)) {
            int parameterIndex = 1;
            for(String key : primaryKeys) {
                // Keys are bound as strings, the same form they were read in.
                deleteStmt.setString(parameterIndex++, key);
            }
            return deleteStmt.executeUpdate();
        }
    }

    /**
     * Collects all paths which end in a data object type.
     *
     * @param rootType The root type where the search started.
     * @param type The concrete type of the current mapping (starts always with the root type).
     * @param currentPath The current path which reflects a given type.
     * @param paths All cascade paths of a data object pointing to collections or single objects.
     */
    private void collectCascadePaths(Class<?> rootType, Class<?> type, String currentPath, List<Pair<String, Class<?>>> paths) {
        // Walks the mappings depth first and appends one (path, target type) pair per collection
        // and foreign key, e.g. "a" then "a.b". The recursion keeps no visited set, so the
        // mappings must not form a cycle other than the back reference skipped below.
        IObjectMapping<?> mapping = catalog.getMapping(type);
        for (CollectionFieldMapping collectionMapping : mapping.getCollectionFieldMapping()) {
            final String path = currentPath != null ? currentPath + '.' + collectionMapping.getDescriptor().getName() : collectionMapping.getDescriptor().getName();
            paths.add(new ImmutablePair<>(path, collectionMapping.getCollectionValueType()));
            collectCascadePaths(rootType, collectionMapping.getCollectionValueType(), path, paths);
        }
        for (ForeignKeyMapping fkMapping : mapping.getForeignKeyMapping()) {
            // don't descend into the same record e.g. Interpretation::recording (FK) and Recording::interpretations (collection) - skip it
            IObjectMapping<?> reverseMapping = catalog.getMapping(fkMapping.getFieldType());
            if(fkMapping.getReverseDescriptor() != null && reverseMapping.isCollectionField(fkMapping.getReverseDescriptor().getName())) continue;
            final String path = currentPath != null ? currentPath + '.' + fkMapping.getDescriptor().getName() : fkMapping.getDescriptor().getName();
            paths.add(new ImmutablePair<>(path, fkMapping.getFieldValueType()));
            collectCascadePaths(rootType, fkMapping.getDescriptor().getPropertyType(), path, paths);
        }
    }

}
