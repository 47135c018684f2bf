/*
 * Builds the SQL SELECT text for an embedded-database query from the root class, join paths and
 * condition that AbstractQuery holds. Callers chain withRoot, join and usingCondition, which all
 * return the same instance, and then request the full or single-column statement. The root must be
 * set first, because the FROM clause reads its table name. Each selected column is aliased as
 * _<path alias>_<column>, the form SelectResultMapper rebuilds to read values back.
 */
package ch.schiller.japi.persistence.embedded.impl;

import ch.schiller.commons.ImmutablePair;
import ch.schiller.commons.Pair;
import ch.schiller.persistence.spi.criteria.ICondition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class SelectQuery<T> extends AbstractQuery<T>
{
	private static final Logger LOG = LoggerFactory.getLogger(SelectQuery.class);

	private SelectQuery(ObjectMappingCatalog mappingCatalog)
	{
		super(mappingCatalog);
	}

	static <T> SelectQuery<T> using(ObjectMappingCatalog mappingCatalog)
	{
		return new SelectQuery(mappingCatalog);
	}

	SelectQuery withRoot(Class<T> rootClass)
	{
		setRoot(rootClass);
		return this;
	}

	SelectQuery join(String path)
	{
		addJoinPath(path);
		return this;
	}

	SelectQuery usingCondition(ICondition condition)
	{
		setCondition(condition);
		return this;
	}

    /**
     * Selects only one mapped column of the given path, with FROM, JOIN and WHERE built as for the
     * full statement; an unknown field name throws NoSuchElementException.
     */
    String getSelectSingleColumnStatement(String path, String field)
    {
		Path table = getPath(path);
	    IObjectMapping<?> typeMappings = mappingCatalog.getMapping(table.type());
		FieldMapping mapping = typeMappings.getMapping(field)
									.orElseThrow(() -> new NoSuchElementException(
										"No field " + field + " found in " + path));
		return getSelectStatement(Collections.<Pair<Path,FieldMapping>>singletonList(new ImmutablePair<>(table, mapping)));
	}

	String getSelectStatement()
	{
		List<Pair<Path,FieldMapping>> selectFields = new ArrayList<>();
		// Plain and foreign-key columns of every joined path are selected, because the result
		// mapper reads foreign-key values by alias to link objects.
		for (Path table : tables)
		{
			IObjectMapping<?> typeMappings = mappingCatalog.getMapping(table.type());
			typeMappings.getColumnMapping().forEach(m -> selectFields.add(new ImmutablePair<>(table, m)));
			typeMappings.getForeignKeyMapping().forEach(m -> selectFields.add(new ImmutablePair<>(table, m)));
		}
		return getSelectStatement(selectFields);
	}

	private String getSelectStatement(List<Pair<Path,FieldMapping>> selectFields)
	{
		StringBuilder stmt = new StringBuilder("SELECT ");
		selectFields.forEach(selectField -> appendSelectField(stmt, selectField.getKey(), selectField.getValue()));
		stmt.setLength(stmt.length() - 1); // remove last comma : "FIELD,"
		stmt.append(" FROM ").append(mappingCatalog.getMapping(rootClass).getTableName())
			.append(" AS ").append(ROOT_ALIAS);
		for (Path table : tables)
		{
			// The path without a parent is the root, already named in FROM, so only the other
			// paths become joins.
			if (table.getParent() != null)
				addJoin(stmt, table);
		}
		if (condition != null)
		{
			stmt.append(" WHERE ");
			addCondition(stmt, condition);
		}
		LOG.debug("Select: {}", stmt);
		return stmt.toString();
	}

	private void appendSelectField(StringBuilder stmt, Path table, FieldMapping fieldMapping)
	{
		stmt.append(table.asAlias()).append('.').append(fieldMapping.getColumnName());
		// If asAlias() gives p and the column is Id, this appends p.Id AS _p_Id.
		stmt.append(" AS _").append(table.asAlias()).append('_').append(fieldMapping.getColumnName());
		stmt.append(',');
	}
}
