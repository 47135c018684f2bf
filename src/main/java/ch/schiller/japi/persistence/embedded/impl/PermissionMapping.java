/*
 * Describes how Permission beans map to the permission table. A static initializer introspects
 * Permission and Role once, builds the column, foreign-key and collection mapping sets, and
 * freezes them in static fields that the getters return. Permission gets two plain columns and one
 * foreign key back to its Role, and its collection set is left empty. The key column is resolved
 * through the inherited getMapping lookup.
 */
package ch.schiller.japi.persistence.embedded.impl;

import ch.schiller.usermanagement.model.Permission;
import ch.schiller.usermanagement.model.Role;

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
 * ObjectMapping for the {@link Permission} class
 */
public class PermissionMapping extends AbstractObjectMapping<Permission> {
    private static final Logger LOG = LoggerFactory.getLogger(PermissionMapping.class);

    private static final Set<FieldMapping> COLUMN_MAPPING;
    private static final Set<ForeignKeyMapping> FOREIGN_KEY_MAPPING;
    private static final Set<CollectionFieldMapping> COLLECTIONS;

    static {
        Set<FieldMapping> fields = new HashSet<FieldMapping>();
        Set<ForeignKeyMapping> foreignKeys = new HashSet<ForeignKeyMapping>();
        Set<CollectionFieldMapping> collections = new HashSet<CollectionFieldMapping>();

        try {
            // Both descriptor lists are read before any mapping is built, so an
            // IntrospectionException from getBeanInfo leaves all three sets empty. Names passed to
            // findDescriptor must equal the names Introspector derives from accessors; for
            // example, getName gives "name".
            List<PropertyDescriptor> permissionProperties = Arrays.asList(Introspector.getBeanInfo(Permission.class).getPropertyDescriptors());
            List<PropertyDescriptor> roleProperties = Arrays.asList(Introspector.getBeanInfo(Role.class).getPropertyDescriptors());

            fields.add(new FieldMapping("Id", MappingHelper.findDescriptor(permissionProperties, "id")));
            fields.add(new FieldMapping("Name", MappingHelper.findDescriptor(permissionProperties, "name")));

            // Pairs Permission.role with Role.permissions. RoleMapping registers the same pair
            // from the other side, as a collection mapping with Permission as its element type.
            foreignKeys.add(new ForeignKeyMapping("FK_Role", false, MappingHelper.findDescriptor(permissionProperties, "role"),
                    MappingHelper.findDescriptor(roleProperties, "permissions")));


        } catch (IntrospectionException ex) {
            LOG.error("Error while introspecting bean", ex);
        } finally {
            // The finals are assigned in finally so they are set on both the success path and the
            // exception path. The unmodifiable views stop callers from changing the shared sets.
            // HashSet has no fixed iteration order, so columns do not come out in the order they
            // were added.
            COLUMN_MAPPING = Collections.unmodifiableSet(fields);
            COLLECTIONS = Collections.unmodifiableSet(collections);
            FOREIGN_KEY_MAPPING = Collections.unmodifiableSet(foreignKeys);
        }
    }

    @Override
    public Class<Permission> getObjectType() {
        return Permission.class;
    }

    @Override
    public String getTableName() {
        return "permission";
    }

    @Override
    public FieldMapping getKeyColumnMapping() {
        // Passes the bean property name 'id', whereas the column registered for that property is
        // named 'Id'.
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
