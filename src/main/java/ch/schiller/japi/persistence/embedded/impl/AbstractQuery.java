/*
 * Holds the shared SQL-building state for query builders: a root class, a list of table paths
 * starting with the alias "root", and an optional criteria condition. setRoot must run first,
 * because addJoinPath and getPath build paths from rootClass, and getPath accepts only segments
 * already in the list. addJoin renders one join clause for a non-root path. addCondition turns a
 * condition tree into a WHERE fragment with ? placeholders, and subclasses assemble these pieces
 * into a statement.
 */
package ch.schiller.japi.persistence.embedded.impl;

import ch.schiller.persistence.spi.criteria.ConditionGroup;
import ch.schiller.persistence.spi.criteria.EConditionType;
import ch.schiller.persistence.spi.criteria.EGroupType;
import ch.schiller.persistence.spi.criteria.Field;
import ch.schiller.persistence.spi.criteria.ICondition;
import ch.schiller.persistence.spi.criteria.SimpleCondition;
import ch.schiller.persistence.spi.exceptions.PersistenceException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.StringTokenizer;
import java.util.stream.Stream;

abstract class AbstractQuery<T> {

  static final String ROOT_ALIAS = "root";

  final ObjectMappingCatalog mappingCatalog;
  final List<Path> tables;
  ICondition condition;
  Class<T> rootClass;

  AbstractQuery(ObjectMappingCatalog mappingCatalog) {
    this.mappingCatalog = mappingCatalog;
    this.tables = new ArrayList<>();
  }

  void setRoot(Class<T> rootClass) {
    this.rootClass = rootClass;
    this.tables.add(new Path(mappingCatalog, rootClass, null, ROOT_ALIAS));
  }

  /**
   * Splits a dotted path and adds each prefix as its own Path, so "visit.patient" adds
   * root-to-visit and then visit-to-patient. A prefix already in the list is not added again,
   * which relies on Path equality. The root Path built here serves only as a parent and is not
   * added.
   */
  void addJoinPath(String path) {
    StringTokenizer tokenizer = new StringTokenizer(path, ".");
    Path lastPath = new Path(mappingCatalog, rootClass, null, ROOT_ALIAS);
    while (tokenizer.hasMoreTokens()) {
      String nextToken = tokenizer.nextToken();
      Path currentPath = new Path(mappingCatalog, rootClass, lastPath, nextToken);
      if (!tables.contains(currentPath)) {
        tables.add(currentPath);
      }
      lastPath = currentPath;
    }
  }

  void setCondition(ICondition condition) {
    this.condition = condition;
  }

  /**
   * Uses LEFT JOIN when the foreign key is nullable or when the field has no foreign key mapping,
   * as with collections, and INNER JOIN otherwise. A collection field joins on the child's inverse
   * column equal to the parent's key column. A foreign key field joins on the target's key column
   * equal to the parent's foreign key column. A field that is neither gets no ON clause.
   */
  void addJoin(StringBuilder stmt, Path path) {
    IObjectMapping<?> sourceMapping = mappingCatalog.getMapping(path.getParent().type());
    IObjectMapping<?> joinMapping = mappingCatalog.getMapping(path.type());
    boolean isLeftJoin = sourceMapping.getForeignKeyMapping(path.getFieldName())
        .map(FieldMapping::isNullable).orElse(Boolean.TRUE);
    stmt.append(isLeftJoin ? " LEFT JOIN " : " INNER JOIN ");
    stmt.append(joinMapping.getTableName());
    stmt.append(" AS ").append(path.asAlias());
    if (sourceMapping.isCollectionField(path.getFieldName())) {
      stmt.append(" ON ").append(path.asAlias()).append('.').append(path.getInverseColumnName())
          .append(" = ");
      stmt.append(path.getParent().asAlias()).append('.')
          .append(sourceMapping.getKeyColumnMapping().getColumnName());
    } else if (sourceMapping.isForeignKeyField(path.getFieldName())) {
      stmt.append(" ON ").append(path.asAlias()).append('.')
          .append(joinMapping.getKeyColumnMapping().getColumnName()).append(" = ");
      stmt.append(path.getParent().asAlias()).append('.')
          .append(path.getForeignKeyColumnName());
    }
  }

  void addCondition(StringBuilder stmt, ICondition condition) {
    if (condition instanceof ConditionGroup) {
      appendWhereCondition(stmt, (ConditionGroup) condition);
    } else if (condition instanceof SimpleCondition) {
      appendWhereCondition(stmt, (SimpleCondition) condition);
    } else {
      throw new PersistenceException("Unsupported condition type");
    }
  }

  /**
   * Wraps the sub-conditions in parentheses joined by AND or OR, recursing through addCondition,
   * so and(a, or(b, c)) becomes (a AND (b OR c)). An empty group yields ().
   */
  private void appendWhereCondition(StringBuilder stmt, ConditionGroup group) {
    stmt.append('(');
    boolean first = true;
    for (ICondition subCondition: group.getConditions()) {
      if (!first) {
        stmt.append(group.getType() == EGroupType.AND ? " AND " : " OR ");
      }
      addCondition(stmt, subCondition);
      first = false;
    }
    stmt.append(')');
  }

  /**
   * Finds the column by matching the field name against the last property of each column and
   * foreign key mapping; an unmatched name makes get() throw NoSuchElementException. Values are
   * never inlined: each condition emits one ?, in depth-first, left-to-right order. An EQUALS
   * condition on the audit message deviceId at the root yields root.DeviceId = ?, and
   * EQUALS_NO_CASE adds COLLATE NOCASE after the placeholder.
   */
  private void appendWhereCondition(StringBuilder stmt, SimpleCondition cond) {
    Field<?, ?> field = cond.getField();
    IObjectMapping<?> mapping = mappingCatalog.getMapping(field.getEntityType());
    Optional<FieldMapping> fieldMapping = Stream.concat(mapping.getColumnMapping().stream(),
        mapping.getForeignKeyMapping().stream())
        .filter(m -> m.getDescriptorChain().get(m.getDescriptorChain().size() - 1).getName()
            .equals(field.getFieldName())).findAny();
    Path path = getPath(field.getEntityPath());
    stmt.append(path.asAlias()).append('.').append(fieldMapping.get().getColumnName());
    stmt.append(operatorToString(cond.getType()));
    stmt.append('?');
    if (cond.getType() == EConditionType.EQUALS_NO_CASE) {
      stmt.append(" COLLATE NOCASE");
    }
  }

  /**
   * LIKE and CONTAINS both render as LIKE, and no wildcards are added here, so the matching
   * pattern comes from the bound value.
   */
  private String operatorToString(EConditionType operator) {
    switch (operator) {
      case EQUALS:
      case EQUALS_NO_CASE:
        return " = ";
      case NOT_EQUALS:
        return " <> ";
      case LIKE:
        return " LIKE ";
      case CONTAINS:
        return " LIKE ";
      case GREATER:
        return " > ";
      case GREATER_EQUAL:
        return " >= ";
      case LESS:
        return " < ";
      case LESS_EQUAL:
        return " <= ";
      default:
        throw new UnsupportedOperationException("Type not supported: " + operator);
    }
  }

  /**
   * A null path returns the root. A segment not already added through setRoot or addJoinPath
   * throws PersistenceException naming the whole path.
   */
  Path getPath(String pathAsString) {
    Path lastPath = new Path(mappingCatalog, rootClass, null, ROOT_ALIAS);
    if (pathAsString != null) {
      StringTokenizer tokenizer = new StringTokenizer(pathAsString, ".");
      while (tokenizer.hasMoreTokens()) {
        String nextToken = tokenizer.nextToken();
        Path currentPath = new Path(mappingCatalog, rootClass, lastPath, nextToken);
        if (tables.contains(currentPath)) {
          lastPath = currentPath;
          continue;
        }
        throw new PersistenceException("Table not joined " + pathAsString);
      }
    }
    return lastPath;
  }

  /**
   * Returns a copy, so changes to the result do not alter this query's join list.
   */
  List<Path> getTables() {
    return new ArrayList<>(tables);
  }

  Class<T> getRootClass() {
    return this.rootClass;
  }

}
