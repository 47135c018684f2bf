/*
 * Maps Role beans to the roledata table. A static initializer introspects Role, UserRole and
 * Permission once, registers three plain columns and two one-to-many collections, and freezes the
 * sets in static fields that the getters return. No foreign key is added for Role, so its
 * foreign-key set is always empty. UserRole and Permission each refer back to the Role through
 * their role property.
 */
package ch.schiller.japi.persistence.embedded.impl;

import ch.schiller.usermanagement.model.Permission;
import ch.schiller.usermanagement.model.Role;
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

/**
 * ObjectMapping for the {@link Role} class
 */
public class RoleMapping extends AbstractObjectMapping<Role> {
    private static final Logger LOG = LoggerFactory.getLogger(RoleMapping.class);

    private static final Set<FieldMapping> COLUMN_MAPPING;
    private static final Set<ForeignKeyMapping> FOREIGN_KEY_MAPPING;
    private static final Set<CollectionFieldMapping> COLLECTIONS;

    static {
        Set<FieldMapping> fields = new HashSet<FieldMapping>();
        Set<ForeignKeyMapping> foreignKeys = new HashSet<ForeignKeyMapping>();
        Set<CollectionFieldMapping> collections = new HashSet<CollectionFieldMapping>();

        try {
            // All three getBeanInfo calls run before any add, so an IntrospectionException from
            // any of them leaves all three sets empty.
            List<PropertyDescriptor> roleProperties = Arrays.asList(Introspector.getBeanInfo(Role.class).getPropertyDescriptors());
            List<PropertyDescriptor> userRoleProperties = Arrays.asList(Introspector.getBeanInfo(UserRole.class).getPropertyDescriptors());
            List<PropertyDescriptor> permissionProperties = Arrays.asList(Introspector.getBeanInfo(Permission.class).getPropertyDescriptors());

            fields.add(new FieldMapping("Id", MappingHelper.findDescriptor(roleProperties, "id")));
            fields.add(new FieldMapping("Name", MappingHelper.findDescriptor(roleProperties, "name")));
            fields.add(new FieldMapping("Description", MappingHelper.findDescriptor(roleProperties, "description")));

            // The property name "userroles" is all lowercase, so it matches an accessor such as
            // getUserroles, not getUserRoles.
            collections.add(new CollectionFieldMapping(MappingHelper.findDescriptor(roleProperties, "userroles"),
                    UserRole.class, MappingHelper.findDescriptor(userRoleProperties, "role")));
            // This is the reverse side of PermissionMapping's FK_Role, which pairs Permission.role
            // with this permissions property.
            collections.add(new CollectionFieldMapping(MappingHelper.findDescriptor(roleProperties, "permissions"),
                    Permission.class, MappingHelper.findDescriptor(permissionProperties, "role")));

        } catch (IntrospectionException ex) {
            LOG.error("Error while introspecting bean", ex);
        } finally {
            COLUMN_MAPPING = Collections.unmodifiableSet(fields);
            COLLECTIONS = Collections.unmodifiableSet(collections);
            // foreignKeys is never filled, so this wraps an empty HashSet. Unlike
            // RecordingFileMapping, which uses Collections.emptySet, this keeps a separate set.
            FOREIGN_KEY_MAPPING = Collections.unmodifiableSet(foreignKeys);
        }
    }

    @Override
    public Class<Role> getObjectType() {
        return Role.class;
    }

    @Override
    public String getTableName() {
        // The table name is roledata, not the class name in lower case.
        return "roledata";
    }

    @Override
    public FieldMapping getKeyColumnMapping() {
        // Resolves the key by the property name 'id'; the column registered for that property is
        // 'Id'.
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
