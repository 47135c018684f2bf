/*
 * Reads and writes users and roles in the local embedded database through the Selector, Inserter,
 * Updater and Deleter helpers. Each helper is built on one connection from getConnection(), which
 * try-with-resources closes when the method returns. Lookups build a Query from a Field and a
 * SimpleCondition, or from no condition to fetch every row. Store methods first check that the id
 * is absent, and update methods that it is present, using getUserById or getRoleById, which open a
 * connection of their own. SQLException is wrapped in PersistenceException, while the
 * IllegalStateException from these checks passes out unwrapped.
 */
package ch.schiller.japi.persistence.embedded;

import ch.schiller.japi.persistence.embedded.impl.Deleter;
import ch.schiller.japi.persistence.embedded.impl.Inserter;
import ch.schiller.japi.persistence.embedded.impl.ObjectMappingCatalog;
import ch.schiller.japi.persistence.embedded.impl.Selector;
import ch.schiller.japi.persistence.embedded.impl.Updater;
import ch.schiller.persistence.spi.criteria.EConditionType;
import ch.schiller.persistence.spi.criteria.Field;
import ch.schiller.persistence.spi.criteria.Query;
import ch.schiller.persistence.spi.criteria.SimpleCondition;
import ch.schiller.persistence.spi.criteria.SimpleExpression;
import ch.schiller.persistence.spi.exceptions.PersistenceException;
import ch.schiller.usermanagement.model.Permission;
import ch.schiller.usermanagement.model.Role;
import ch.schiller.usermanagement.model.User;
import ch.schiller.usermanagement.model.UserRole;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

public class EmbeddedUserManagementService extends AbstractEmbeddedService {

    public List<User> getAllUsers() {
        try (final Connection sqlConnection = getConnection()) {
            // A null condition makes the query return every User row, with no filtering.
            final Query<User> query = new Query<>(User.class, null);
            // Here the selector uses getCatalog(), while most other methods build a fresh
            // ObjectMappingCatalog for each call.
            final Selector<User> selector = new Selector<>(getCatalog(), sqlConnection);

            return selector.select(query);
        } catch (SQLException ex) {
            throw new PersistenceException("Error fetching users", ex);
        }
    }

    public void updateUser(final User user) {
        try (final Connection sqlConnection = getConnection()) {
            final Deleter<UserRole> userRoleDeleter = new Deleter<>(new ObjectMappingCatalog(), sqlConnection);
            final Updater updater = new Updater(new ObjectMappingCatalog(), sqlConnection);
            final Inserter inserter = new Inserter(new ObjectMappingCatalog(), sqlConnection);

            // The lookup runs on its own connection, so the stored roles are read before any
            // change below. An unknown id stops the method before any delete.
            final User dbUser = getUserById(user.getId()).orElse(null);
            if(dbUser == null) {
                throw new IllegalStateException("User not found on local database");
            }

            // Roles are replaced as a whole rather than compared: every stored role is deleted,
            // then every role on the passed user is inserted. Example: stored roles A and B with
            // passed roles B and C give two deletes and two inserts, leaving B and C. A passed
            // user with an empty role list ends up with no roles.
            for(final UserRole dbUserRole : dbUser.getUserroles()) {
                userRoleDeleter.delete(dbUserRole);
            }

            updater.update(user);

            for(final UserRole userRole : user.getUserroles()) {
                inserter.insert(userRole);
            }
        } catch (SQLException ex) {
            throw new PersistenceException("Error while updating user", ex);
        }
    }

    public void storeUser(final User user) {
        try (final Connection sqlConnection = getConnection()) {
            final Inserter inserter = new Inserter(new ObjectMappingCatalog(), sqlConnection);

            // Storing an id that already exists is refused with IllegalStateException before
            // anything is written.
            final Optional<User> dbUser = getUserById(user.getId());
            if (dbUser.isPresent()) {
                throw new IllegalStateException("User already present in the local database");
            }

            // The user is inserted first, then each of its UserRole objects, using the same
            // inserter and connection.
            inserter.insert(user);

            for (final UserRole userRole : user.getUserroles()) {
                inserter.insert(userRole);
            }
        } catch (SQLException ex) {
            throw new PersistenceException("Error while storing user", ex);
        }
    }

    public User getUserByUsername(final String username) {
        try (final Connection sqlConnection = getConnection()) {
            // EQUALS_NO_CASE makes the match ignore letter case, so "Alice" finds a user stored as
            // "alice". Unlike getUserById, a miss returns null rather than an empty Optional.
            final SimpleCondition<String> condition = new SimpleCondition<>(new Field<User, String>(null, User.class,
                    "username"), EConditionType.EQUALS_NO_CASE, new SimpleExpression<>(username));

            final Query<User> query = new Query<>(User.class, condition);

            final Selector<User> selector = new Selector<>(new ObjectMappingCatalog(), sqlConnection);

            return selector.selectSingle(query).orElse(null);

        } catch (SQLException ex) {
            throw new PersistenceException(String.format("Error fetching user by username (%s)", username), ex);
        }
    }

    public Optional<User> getUserById(final String uuid) {
        try (final Connection sqlConnection = getConnection()) {
            // The id is matched exactly with EQUALS. The Optional from selectSingle is returned as
            // is, so storeUser and updateUser can test whether the user is present.
            final SimpleCondition<String> condition = new SimpleCondition<>(new Field<User, String>(null, User.class, "id"),
                    EConditionType.EQUALS, new SimpleExpression<>(uuid));

            final Query<User> query = new Query<>(User.class, condition);

            final Selector<User> selector = new Selector<>(new ObjectMappingCatalog(), sqlConnection);

            return selector.selectSingle(query);

        } catch (SQLException ex) {
            throw new PersistenceException(String.format("Error fetching user by id (%s)", uuid), ex);
        }
    }

    public void deleteUser(final User user) {
        try (final Connection sqlConnection = getConnection()) {
            // With autocommit off, the delete becomes permanent only at the commit below. An
            // exception from delete skips that commit.
            sqlConnection.setAutoCommit(false);
            // Only the User is handed to a Deleter. Unlike updateUser, this method issues no
            // separate UserRole deletes.
            final Deleter<User> userDeleter = new Deleter<>(getCatalog(), sqlConnection);

            userDeleter.delete(user);

            sqlConnection.commit();

        } catch (SQLException ex) {
            throw new PersistenceException("Error deleting user", ex);
        }
    }

    public List<Role> getAllRoles() {
        try (final Connection sqlConnection = getConnection()) {
            // A null condition selects every Role row.
            final Query<Role> query = new Query<>(Role.class, null);
            final Selector<Role> selector = new Selector<>(getCatalog(), sqlConnection);

            return selector.select(query);
        } catch (SQLException ex) {
            throw new PersistenceException("Error fetching roles", ex);
        }
    }

    public void storeRole(final Role role) {
        try (final Connection sqlConnection = getConnection()) {
            final Inserter inserter = new Inserter(new ObjectMappingCatalog(), sqlConnection);

            // This is the same refusal as in storeUser: getRoleById checks for an existing id on a
            // separate connection.
            final Optional<Role> dbRole = getRoleById(role.getId());
            if (dbRole.isPresent()) {
                throw new IllegalStateException("Role already present in the local database");
            }

            // The role row is inserted first, then each of its Permission objects.
            inserter.insert(role);

            for (Permission p : role.getPermissions()) {
                inserter.insert(p);
            }

        } catch (SQLException ex) {
            throw new PersistenceException("Error while inserting role", ex);
        }
    }

    public void updateRole(final Role role) {
        try (final Connection sqlConnection = getConnection()) {
            final Deleter<Permission> permissionDeleter = new Deleter<>(new ObjectMappingCatalog(), sqlConnection);
            final Updater updater = new Updater(new ObjectMappingCatalog(), sqlConnection);
            final Inserter inserter = new Inserter(new ObjectMappingCatalog(), sqlConnection);

            final Role dbRole = getRoleById(role.getId()).orElse(null);
            if (dbRole == null) {
                throw new IllegalStateException("Role not found on local database");
            }

            // Permissions are replaced the way updateUser replaces roles: all stored permissions
            // are deleted, then those on the passed role are inserted. A role with an empty
            // permission list ends with none.
            for (final Permission dbPermission : dbRole.getPermissions()) {
                permissionDeleter.delete(dbPermission);
            }

            updater.update(role);

            for (final Permission permission : role.getPermissions()) {
                inserter.insert(permission);
            }

        } catch (SQLException ex) {
            throw new PersistenceException("Error while updating role", ex);
        }
    }

    public Optional<Role> getRoleById(final String uuid) {
        try (final Connection sqlConnection = getConnection()) {
            // The role id is matched exactly, and a miss gives an empty Optional.
            final SimpleCondition<String> condition = new SimpleCondition<>(new Field<Role, String>(null, Role.class, "id"),
                    EConditionType.EQUALS, new SimpleExpression<>(uuid));

            final Query<Role> query = new Query<>(Role.class, condition);
            final Selector<Role> selector = new Selector<>(new ObjectMappingCatalog(), sqlConnection);

            return selector.selectSingle(query);

        } catch (SQLException ex) {
            throw new PersistenceException(String.format("Error fetching role by id (%s)", uuid), ex);
        }
    }
}
