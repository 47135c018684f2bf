/*
 * Runs a criteria Query against a JDBC connection and returns mapped objects. createSelectQuery
 * turns the query into a SelectQuery with the result type as root. It adds a join for each entity
 * path named in the condition, plus joins for every foreign-key property reached recursively from
 * the root. select then prepares the SQL, binds the condition's values as parameters, and hands
 * the result to a new SelectResultMapper.
 */
package ch.schiller.japi.persistence.embedded.impl;

import ch.schiller.persistence.spi.criteria.ConditionGroup;
import ch.schiller.persistence.spi.criteria.EConditionType;
import ch.schiller.persistence.spi.criteria.Field;
import ch.schiller.persistence.spi.criteria.ICondition;
import ch.schiller.persistence.spi.criteria.Query;
import ch.schiller.persistence.spi.criteria.SimpleCondition;
import ch.schiller.persistence.spi.exceptions.PersistenceException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Selector<T>
{
	private static final Logger LOG = LoggerFactory.getLogger(Selector.class);

	private final ObjectMappingCatalog catalog;
	private final Connection connection;

	public Selector(ObjectMappingCatalog catalog, Connection connection)
	{
		this.catalog = catalog;
		this.connection = connection;
	}

	public List<T> select(Query<T> query) throws SQLException
	{
		SelectQuery<T> selectQuery = createSelectQuery(query);
		try (PreparedStatement stmt = connection.prepareStatement(selectQuery.getSelectStatement()))
		{
			// setMaxRows limits the number of rows the driver returns.
			if (query.getMaxResults() != null)
				stmt.setMaxRows(query.getMaxResults());
			List<Object> whereFields = getFieldValueList(query.getCondition());
			// Values are bound in the depth-first order of getFieldValueList, at idx + 1 because
			// JDBC parameters start at 1.
			for (int idx = 0; idx < whereFields.size(); idx++)
				stmt.setObject(idx+1, MappingHelper.javaValueToSQLValue(whereFields.get(idx)));
			try (ResultSet result = stmt.executeQuery())
			{
				SelectResultMapper<T> mapper = new SelectResultMapper<>(catalog, selectQuery.getTables());
				return mapper.mapResult(result);
			}
			catch (Exception ex)
			{
				LOG.error("Error while reading objects", ex);
				throw new SQLException("Error while reading objects", ex);
			}
		}
	}

	public Optional<T> selectSingle(Query<T> query) throws SQLException
	{
		List<T> values = select(query);
		// Ambiguity throws PersistenceException; no match gives an empty Optional.
		if (values.size() > 1)
			throw new PersistenceException("Ambiguous query, only one object expected, multiple found: " + query);
		return values.isEmpty() ? Optional.empty() : Optional.of(values.get(0));
	}

	private SelectQuery<T> createSelectQuery(Query<T> query)
	{
		SelectQuery<T> selectQuery = SelectQuery.using(catalog);
		selectQuery.withRoot(query.getResultType());
		List<Field> fields = getFieldList(query.getCondition());
		for (Field<?, ?> field : fields)
		{
			if (field.getEntityPath() != null)
				selectQuery.join(field.getEntityPath());
		}
		// Joining every foreign-key path lets the mapper link referenced objects from the same
		// rows.
		addJoinsForForeignKeyDependencies(query.getResultType(), query.getResultType(), null, selectQuery);
		selectQuery.usingCondition(query.getCondition());
		return selectQuery;
	}

	@SuppressWarnings("unchecked")
	private void addJoinsForForeignKeyDependencies(Class<?> rootType, Class<?> type, String currentPath,
		SelectQuery selectQuery)
	{
		IObjectMapping<?> mapping = catalog.getMapping(type);
		for (ForeignKeyMapping fkMapping : mapping.getForeignKeyMapping())
		{
			// Paths are dotted: a root with foreign key owner, whose type has foreign key address,
			// joins owner and then owner.address.
			String path = currentPath != null ? currentPath + '.' + fkMapping.getDescriptor().getName()
												:fkMapping.getDescriptor().getName();
			selectQuery.join(path);

			addJoinsForForeignKeyDependencies(rootType, fkMapping.getDescriptor().getPropertyType(),
				path, selectQuery);
		}
	}

	private List<Field> getFieldList(ICondition condition)
	{
		List<Field> fieldList = new ArrayList<>();
		if (condition instanceof SimpleCondition)
		{
			SimpleCondition simple = (SimpleCondition)condition;
			if (simple.getField() != null)
				fieldList.add(simple.getField());
			// A FIELD_EQUALS condition compares two fields, so the second field, held as the
			// expression value, also needs its join.
			if (simple.getType() == EConditionType.FIELD_EQUALS)
				fieldList.add((Field)simple.getExpression().getValue());
		}
		else if (condition instanceof ConditionGroup)
		{
			for (ICondition subCondition : ((ConditionGroup)condition).getConditions())
				fieldList.addAll(getFieldList(subCondition));
		}
		// Any other condition type, and a null condition, yields an empty list.
		return fieldList;
	}

	private List<Object> getFieldValueList(ICondition condition)
	{
		List<Object> fieldValueList = new ArrayList<>();
		if (condition instanceof SimpleCondition)
		{
			SimpleCondition simple = (SimpleCondition)condition;
			// Each simple condition contributes exactly one value, its expression value, except
			// FIELD_EQUALS, whose value is a Field and no parameter. Any other condition type
			// contributes nothing.
			if (simple.getType() != EConditionType.FIELD_EQUALS)
				fieldValueList.add(simple.getExpression().getValue());
		}
		else if (condition instanceof ConditionGroup)
		{
			for (ICondition subCondition : ((ConditionGroup)condition).getConditions())
				fieldValueList.addAll(getFieldValueList(subCondition));
		}
		return fieldValueList;
	}
}
