/*
 * Turns the rows of a JDBC result into object graphs. Each row is read in two passes: first one
 * object per joined path, built from that path's aliased columns, then foreign-key properties are
 * linked to objects already read. Objects are cached by primary-key value, so a key that appears
 * in several rows yields a single instance. After all rows are read, each collection property is
 * wrapped in a Set proxy that loads the remaining elements from the embedded database on first
 * use. The cache and the alias map make one mapper serve one result set.
 */
package ch.schiller.japi.persistence.embedded.impl;

import ch.schiller.commons.lookup.ServiceLookup;
import ch.schiller.japi.persistence.embedded.EmbeddedSingleConnectionPool;
import ch.schiller.persistence.spi.criteria.Field;
import ch.schiller.persistence.spi.criteria.Query;
import ch.schiller.persistence.spi.criteria.SimpleCondition;
import ch.schiller.persistence.spi.exceptions.PersistenceException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SelectResultMapper<T>
{
	private static final Logger LOG = LoggerFactory.getLogger(SelectResultMapper.class);

	private final ObjectMappingCatalog mappingCatalog;
	private final List<Path> tables;
	/**
	 * Keyed only by primary-key value, across all paths and all rows of this result.
	 */
	private final Map<Object, Object> objectCache = new HashMap<>();
	/**
	 * Maps a path alias to a map from column name to result alias, so alias strings are built once
	 * per column.
	 */
	private final Map<String, Map<String, String>> fieldAliasMap = new HashMap<>();

	SelectResultMapper(ObjectMappingCatalog mappingCatalog, List<Path> paths)
	{
		this.mappingCatalog = mappingCatalog;
		tables = new ArrayList<>(paths);
	}

	List<T> mapResult(ResultSet result) throws SQLException
	{
		List<T> objects = new ArrayList<>();
		try
		{
			// Reading stops when rows run out or the thread is interrupted; in both cases the
			// objects read so far are stubbed and returned.
			while (result.next() && !Thread.currentThread().isInterrupted())
			{
				objects.add(readResultRow(result));
			}
			// Stubs are added only after every row is read, so that the set.add calls made while
			// linking reach the plain sets and do not trigger a lazy load through the proxy.
			for (T dataObject : objects)
				addCollectionStubs(dataObject);
			return objects;
		}
		catch (InstantiationException | IllegalAccessException | InvocationTargetException ex)
		{
			LOG.error("Error mapping result objects", ex);
			throw new PersistenceException("Error mapping result objects", ex);
		}
	}

	private T readResultRow(ResultSet result) throws SQLException, InstantiationException, InvocationTargetException,
			IllegalAccessException
	{
		// All objects of the row must exist before linking, because a foreign key can point to an
		// object of any path in the same row, and the HashMap gives no path order.
		Map<Path,Object> rowObjects = readAllObjectsFromCurrentRow(result);
		mergeForeignKeyObjects(result, rowObjects);
		return (T) rowObjects.get(getRootPath());
	}

	private Map<Path,Object> readAllObjectsFromCurrentRow(ResultSet result) throws SQLException, InstantiationException,
			IllegalAccessException
	{
		Map<Path,Object> rowObjects = new HashMap<>();
		for (Path table : tables)
		{
			// read each object from the current row and map it to its path
			Object obj = readObjectFromCurrentRow(result, table);
			if (obj != null)
				rowObjects.put(table, obj);
		}
		return rowObjects;
	}

	private Object readObjectFromCurrentRow(ResultSet result, Path table) throws SQLException, InstantiationException,
			IllegalAccessException
	{
		IObjectMapping<?> typeMapping = table.typeMapping();
		// A null key means this row holds no object for this path; a cached key reuses the
		// instance built for an earlier row.
		Object key = result.getObject(toFieldAlias(table, typeMapping.getKeyColumnMapping().getColumnName()));
		if (key == null)
			return null; // nothing for this object
		if (objectCache.containsKey(key))
			return objectCache.get(key);

		try
		{
			// Requires a no-argument constructor. Only plain columns are copied here; foreign-key
			// properties are set later by mergeForeignKeyObjects.
			Object object = table.type().getDeclaredConstructor().newInstance();
			for (FieldMapping fieldMapping : typeMapping.getColumnMapping())
			{
				Object value = result.getObject(toFieldAlias(table, fieldMapping.getColumnName()));
				MappingHelper.mapSQLValueToField(object, value, fieldMapping);
			}
			objectCache.put(key, object);
			return object;
		}
		catch (NoSuchMethodException | InvocationTargetException ex)
		{
			// Wraps a missing constructor or a throwing one as an InstantiationException, keeping
			// the original as its cause.
			InstantiationException rethrow = new InstantiationException(
				String.format("Error instantiating object [%s] for row", table.type().getSimpleName()));
			rethrow.initCause(ex);
			throw rethrow;
		}
	}

	private String toFieldAlias(Path table, String columnName)
	{
		Map<String, String> tableAliases = fieldAliasMap.get(table.asAlias());
		if (tableAliases == null)
		{
			tableAliases = new HashMap<>();
			fieldAliasMap.put(table.asAlias(), tableAliases);
		}

		String alias = tableAliases.get(columnName);
		if (alias == null)
		{
			// The same format that SelectQuery writes: alias p and column Id give _p_Id.
			alias = '_' + table.asAlias() +'_' + columnName;
			tableAliases.put(columnName, alias);
		}
		return alias;
	}

	private Path getRootPath()
	{
		// The root is the path with no parent; if none is in the list, NoSuchElementException is
		// thrown.
		return tables.stream().filter(p -> p.getParent() == null).findAny()
			.orElseThrow(() -> new NoSuchElementException("Root path not in table list"));
	}

	private void mergeForeignKeyObjects(ResultSet result, Map<Path, Object> rowObjects) throws SQLException,
			InvocationTargetException, IllegalAccessException
	{
		for (Map.Entry<Path,Object> entry : rowObjects.entrySet())
		{
			IObjectMapping<?> typeMapping = entry.getKey().typeMapping();
			for (ForeignKeyMapping fkMapping : typeMapping.getForeignKeyMapping())
			{
				Object foreignKey = result.getObject(toFieldAlias(entry.getKey(), fkMapping.getColumnName()));
				// A property is linked only if its target was read into the cache, from this row
				// or an earlier one.
				if (foreignKey != null && objectCache.containsKey(foreignKey))
					setForeignKeyObject(entry.getValue(), fkMapping, objectCache.get(foreignKey));
			}
		}
	}

	private void setForeignKeyObject(Object dataObject, ForeignKeyMapping fkMapping, Object foreignObject)
			throws InvocationTargetException, IllegalAccessException
	{
		fkMapping.getDescriptor().getWriteMethod().invoke(dataObject, foreignObject);
		// With a reverse descriptor, the data object is also added to the collection of that name
		// on the foreign object. The collection's getter must then return a mutable, non-null
		// collection.
		if (fkMapping.getReverseDescriptor() != null)
		{
			IObjectMapping<?> foreignMapping = mappingCatalog.getMapping(foreignObject.getClass());
			Optional<CollectionFieldMapping> collectionMapping = foreignMapping
					.getCollectionMapping(fkMapping.getReverseDescriptor().getName());
			if (collectionMapping.isPresent())
			{
				Collection<Object> set = (Collection<Object>) collectionMapping.get()
										.getDescriptor().getReadMethod().invoke(foreignObject);
				set.add(dataObject);
			}
		}
	}

	/**
	 * Walks depth-first through foreign-key objects first, so every reachable object gets its
	 * collection properties replaced too.
	 */
	private void addCollectionStubs(Object root) throws IllegalAccessException, InvocationTargetException, InstantiationException
	{
		IObjectMapping<?> mapping = mappingCatalog.getMapping(root.getClass());
		for (ForeignKeyMapping fkMapping : mapping.getForeignKeyMapping())
		{
			Method readMethod = fkMapping.getDescriptor().getReadMethod();
			Object fkObject = readMethod.invoke(root);
			if (fkObject != null)
				addCollectionStubs(fkObject);
		}
		for (CollectionFieldMapping collectionMapping : mapping.getCollectionFieldMapping())
		{
			Set<?> existingSet = (Set<?>)collectionMapping.getDescriptor().getReadMethod().invoke(root);
			// The proxy wraps the set that is already present, so elements attached while reading
			// stay in it, and the setter installs the proxy in its place.
			Set<?> set = (Set<?>)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Set.class},
													new CollectionSetInvocationHandler<>(existingSet,
														collectionMapping, root, mappingCatalog));
			Method writeMethod = collectionMapping.getDescriptor().getWriteMethod();
			writeMethod.invoke(root, set);
		}
	}

	/**
	 * Defers loading the collection until the proxy is first used, then forwards every call to the
	 * wrapped set.
	 */
	public class CollectionSetInvocationHandler<T> implements InvocationHandler
	{
		private final ObjectMappingCatalog catalog;
		private final CollectionFieldMapping mapping;
		private final Set<T> target;
		@SuppressWarnings("FieldCanBeLocal") private final Object parent;
		private boolean loaded;

		public CollectionSetInvocationHandler(Set<T> target, CollectionFieldMapping mapping, Object parent,
			ObjectMappingCatalog catalog)
		{
			this.target = target;
			this.mapping = mapping;
			this.parent = parent;
			this.catalog = catalog;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
		{
			synchronized (this)
			{
				// Any method, even size or contains, triggers the load. loaded is set only after
				// loadData returns, so a failed load is attempted again on the next call.
				if (!loaded)
				{
					loadData();
					loaded = true;
				}
			}
			return method.invoke(target, args);
		}

		private void loadData() throws SQLException
		{
			LOG.debug("Load collection data for {}.{}", parent.getClass().getSimpleName(),
					  mapping.getFieldValueType().getSimpleName());

			// collection set needs to load data
			Object uuid = catalog.getMapping(parent.getClass()).getKeyColumnMapping().getValue(parent);
			// Selects objects of the collection's element type whose reverse property equals the
			// parent's key. Their keys are then merged into the set, and the connection is closed
			// when the load ends.
			try (Connection sqlConnection = openConnection())
			{
				SimpleCondition<Object> condition = SimpleCondition.equals(
					new Field(null, mapping.getCollectionValueType(), mapping.getReverseDescriptor().getName()), uuid);
				Query<T> query = new Query(mapping.getCollectionValueType(), condition);

				Selector<T> selector = new Selector<>(catalog, sqlConnection);
				mergeCollection(selector.select(query));
			}
		}

		private void mergeCollection(List<T> fromDB)
		{
			final FieldMapping keyMapping = catalog.getMapping(mapping.getCollectionValueType()).getKeyColumnMapping();
			final Set<?> keys = target.stream().map(keyMapping::getValue).collect(Collectors.toSet());
			for (T dataObject : fromDB)
			{
				Object key = keyMapping.getValue(dataObject);
				// Keeps objects already present in place of their reloaded copies: with keys {1}
				// in the set and 1 and 2 from the database, only 2 is added.
				if (! keys.contains(key))
					target.add(dataObject);
			}
		}

		private Connection openConnection()
		{
			// Throws PersistenceException when no EmbeddedSingleConnectionPool service is
			// registered.
			return ServiceLookup.lookupOptional(EmbeddedSingleConnectionPool.class)
						.orElseThrow(() -> new PersistenceException("No embedded db connection found"))
						.getDatabase();
		}
	}
}
