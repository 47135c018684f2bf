/*
 * Maps UserRole, which holds a user and a role, to the userrole table. Besides the Id and Master
 * columns it has two foreign keys, FK_User and FK_Role. Each key pairs a UserRole property with
 * the inverse userroles collection on the other bean. There are no collection mappings.
 * Introspection of all three beans runs once in the static initializer, and the getters return the
 * resulting unmodifiable sets.
 */
package ch.schiller.japi.persistence.embedded.impl;

import ch.schiller.usermanagement.model.Role;
import ch.schiller.usermanagement.model.User;
import ch.schiller.usermanagement.model.UserRole;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserRoleMapping extends AbstractObjectMapping<UserRole> {

    private static final Logger LOG = LoggerFactory.getLogger(UserRoleMapping.class);

    private static final Set<FieldMapping> COLUMN_MAPPING;
    private static final Set<ForeignKeyMapping> FOREIGN_KEY_MAPPING;
    private static final Set<CollectionFieldMapping> COLLECTIONS;

    static {
        Set<FieldMapping> fields = new HashSet<>();
        Set<ForeignKeyMapping> foreignKeys = new HashSet<>();
        // Nothing is ever added to this set, so COLLECTIONS always ends up as an empty
        // unmodifiable set.
        Set<CollectionFieldMapping> collections = new HashSet<>();

        // All three descriptor lists are read because each foreign key names a property on both
        // sides, the UserRole side and the inverse userroles on User or Role.
        try {
            List<PropertyDescriptor> userRoleProperties =
                    Arrays.asList(Introspector.getBeanInfo(UserRole.class).getPropertyDescriptors());
            List<PropertyDescriptor> userProperties =
                    Arrays.asList(Introspector.getBeanInfo(User.class).getPropertyDescriptors());
            List<PropertyDescriptor> roleProperties =
                    Arrays.asList(Introspector.getBeanInfo(Role.class).getPropertyDescriptors());

            // Two plain columns only; user and role are written through the foreign keys added
            // below.
            fields.add(new FieldMapping(
                    "Id",
                    MappingHelper.findDescriptor(userRoleProperties, "id")));
            fields.add(new FieldMapping(
                    "Master",
                    MappingHelper.findDescriptor(userRoleProperties, "master")));

            // FK User
            foreignKeys.add(new ForeignKeyMapping(
                    "FK_User",
                    false,
                    MappingHelper.findDescriptor(userRoleProperties, "user"),
                    MappingHelper.findDescriptor(userProperties, "userroles")
            ));
            // FK Role
            foreignKeys.add(new ForeignKeyMapping(
                    "FK_Role",
                    false,
                    MappingHelper.findDescriptor(userRoleProperties, "role"),
                    MappingHelper.findDescriptor(roleProperties, "userroles")
            ));

        } catch (IntrospectionException ex) {
            // The failure is only logged. The finally block then publishes whatever mappings were
            // added before the exception.
            LOG.error("Error while introspecting bean", ex);
        } finally {
            // The static finals are assigned in finally so that they are definitely assigned on
            // every path out of the try.
            COLUMN_MAPPING = Collections.unmodifiableSet(fields);
            COLLECTIONS = Collections.unmodifiableSet(collections);
            FOREIGN_KEY_MAPPING = Collections.unmodifiableSet(foreignKeys);
        }
    }

    @Override
    public Class<UserRole> getObjectType() {
        return UserRole.class;
    }

    @Override
    public String getTableName() {
        return "userrole";
    }

    @Override
    public FieldMapping getKeyColumnMapping() {
        // Throws NoSuchElementException if getMapping has no entry for "id"; Updater depends on
        // this key mapping for its WHERE clause.
        return getMapping("id").get();
    }

    @Override
    public Set<FieldMapping> getColumnMapping() {
        return COLUMN_MAPPING;
    }

    @Override
    public Set<ForeignKeyMapping> getForeignKeyMapping() {
        return FOREIGN_KEY_MAPPING;
    }

    @Override
    public Set<CollectionFieldMapping> getCollectionFieldMapping() {
        return COLLECTIONS;
    }
}
