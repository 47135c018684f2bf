/*
 * Fluent builder for a DELETE statement: call using, then withRoot, then optionally join and
 * usingCondition, then getDeleteStatement. For example, a root AuditMessage with one EQUALS
 * condition on deviceId gives DELETE FROM auditmessage AS root WHERE root.DeviceId = ?.
 */
package ch.schiller.japi.persistence.embedded.impl;

import ch.schiller.persistence.spi.criteria.ICondition;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteQuery<T> extends AbstractQuery<T> {

  private static final Logger LOG = LoggerFactory.getLogger(DeleteQuery.class);

  private DeleteQuery(ObjectMappingCatalog mappingCatalog) {
    super(mappingCatalog);
  }

  static <T> DeleteQuery<T> using(ObjectMappingCatalog mappingCatalog) {
    return new DeleteQuery<>(mappingCatalog);
  }

  DeleteQuery withRoot(Class<T> rootClass) {
    setRoot(rootClass);
    return this;
  }

  DeleteQuery join(String path) {
    addJoinPath(path);
    return this;
  }

  DeleteQuery usingCondition(ICondition condition) {
    setCondition(condition);
    return this;
  }

  /**
   * The root path has no parent and is skipped, so only joined paths add JOIN clauses. Without a
   * condition the statement has no WHERE and covers every row of the table.
   */
  public String getDeleteStatement() {
    StringBuilder stmt = new StringBuilder();
    stmt.append("DELETE FROM ");
    stmt.append(mappingCatalog.getMapping(rootClass).getTableName());
    stmt.append(" AS ").append(ROOT_ALIAS);
    for (Path table : tables) {
      if (table.getParent() != null) {
        addJoin(stmt, table);
      }
    }
    if (condition != null) {
      stmt.append(" WHERE ");
      addCondition(stmt, condition);
    }
    LOG.debug("Delete: {}", stmt);
    return stmt.toString();
  }

}
