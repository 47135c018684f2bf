/*
 * Maps User objects to the userdata table with five plain columns, no foreign keys and one
 * collection: the user's roles, linked back through UserRole.user. A static initializer builds the
 * mappings once from JavaBeans introspection of User and UserRole. Every getter returns the same
 * unmodifiable set on each call.
 */
package ch.schiller.japi.persistence.embedded.impl;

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

public final class UserMapping extends AbstractObjectMapping<User> {

    private static final Logger LOG = LoggerFactory.getLogger(UserMapping.class);

    /**
     * Five column mappings, each built with the two-argument FieldMapping form from a User
     * property. The key is the entry for property "id".
     */
    private static final Set<FieldMapping> COLUMN_MAPPING;
    private static final Set<ForeignKeyMapping> FOREIGN_KEY_MAPPING;
    /**
     * Holds the single mapping for the userroles collection.
     */
    private static final Set<CollectionFieldMapping> COLLECTIONS;

    static {
        Set<FieldMapping> fields = new HashSet<>();
        Set<CollectionFieldMapping> collections = new HashSet<>();

        try {
            List<PropertyDescriptor> userProperties =
                    Arrays.asList(Introspector.getBeanInfo(User.class).getPropertyDescriptors());
            // The UserRole descriptors are read only to find the back-reference property user for
            // the collection mapping.
            List<PropertyDescriptor> userRoleProperties =
                    Arrays.asList(Introspector.getBeanInfo(UserRole.class).getPropertyDescriptors());

            fields.add(new FieldMapping(
                    "Id",
                    MappingHelper.findDescriptor(userProperties, "id")));
            fields.add(new FieldMapping(
                    "Username",
                    MappingHelper.findDescriptor(userProperties, "username")));
            fields.add(new FieldMapping(
                    "Password",
                    MappingHelper.findDescriptor(userProperties, "password")));
            fields.add(new FieldMapping(
                    "UserState",
                    MappingHelper.findDescriptor(userProperties, "userState")));
            fields.add(new FieldMapping(
                    "RealmType",
                    MappingHelper.findDescriptor(userProperties, "realmType")));
            // Ties User.userroles to element type UserRole and to UserRole.user, the element
            // property that points back. UserRoleMapping declares the matching FK_User foreign
            // key, with userroles as its inverse.
            collections.add(new CollectionFieldMapping(
                    MappingHelper.findDescriptor(userProperties, "userroles"),
                    UserRole.class,
                    MappingHelper.findDescriptor(userRoleProperties, "user")
            ));
        } catch (
                IntrospectionException ex) {
            // The error is only logged. The finally block still fills the statics with whatever
            // was added so far, which may be nothing.
            LOG.error("Error while introspecting bean", ex);
        } finally {
            // Assigning the finals in finally keeps them definitely assigned even when
            // introspection throws.
            COLUMN_MAPPING = Collections.unmodifiableSet(fields);
            COLLECTIONS = Collections.unmodifiableSet(collections);
            // Always empty: the link between users and roles is stored as foreign keys on the
            // userrole side, not here.
            FOREIGN_KEY_MAPPING = Collections.emptySet();
        }
    }

    @Override
    public Class<User> getObjectType() {
        return User.class;
    }

    @Override
    public String getTableName() {
        return "userdata";
    }

    @Override
    public FieldMapping getKeyColumnMapping() {
        // Throws NoSuchElementException if getMapping finds no entry for "id".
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
