/*
 * Exercises the user management and audit message services: users linked to roles through UserRole
 * objects, lookup by id and by username, role changes through an update, deletes, refusal to store
 * the same object twice, and a query of audit messages by device.
 */
package ch.schiller.japi.persistence.embedded;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ch.schiller.ecg.pdms.model.AuditMessage;
import ch.schiller.persistence.spi.criteria.Field;
import ch.schiller.persistence.spi.criteria.Query;
import ch.schiller.persistence.spi.criteria.SimpleCondition;
import ch.schiller.usermanagement.model.Permission;
import ch.schiller.usermanagement.model.Role;
import ch.schiller.usermanagement.model.User;
import ch.schiller.usermanagement.model.UserRole;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class UserAuditServiceTest extends EmbeddedTestBase {

    /**
     * The role carries one permission named after it, for example "admin-permission", linked back
     * to the role.
     */
    static Role role(String name) {
        Role role = new Role();
        role.setName(name);
        Permission permission = new Permission();
        permission.setName(name + "-permission");
        permission.setRole(role);
        role.getPermissions().add(permission);
        return role;
    }

    /**
     * The link is only added to the user's set, so it is stored when the user is stored or
     * updated.
     */
    static void assign(User user, Role role) {
        UserRole userRole = new UserRole();
        userRole.setUser(user);
        userRole.setRole(role);
        user.getUserroles().add(userRole);
    }

    static Set<String> roleNames(User user) {
        // Names are collected into a set, so comparisons ignore the order in which roles come
        // back.
        return user.getUserroles().stream().map(userRole -> userRole.getRole().getName()).collect(Collectors.toSet());
    }

    @Test
    void storesFindsUpdatesAndDeletesUsersWithRoles() throws Exception {
        EmbeddedUserManagementService service = new EmbeddedUserManagementService();
        Role admin = role("admin");
        Role nurse = role("nurse");
        // Both roles are stored before the user, so the user's role links refer to stored roles.
        service.storeRole(admin);
        service.storeRole(nurse);
        User user = new User();
        user.setUsername("Alice");
        assign(user, admin);
        service.storeUser(user);

        assertEquals(List.of("Alice"), service.getAllUsers().stream().map(User::getUsername).toList());
        assertEquals(2, service.getAllRoles().size());
        assertEquals("admin-permission",
                service.getRoleById(admin.getId()).get().getPermissions().iterator().next().getName());
        User byId = service.getUserById(user.getId()).get();
        assertEquals(Set.of("admin"), roleNames(byId));
        // Looking up the name in upper case finds the user stored in mixed case, so username
        // lookup ignores case.
        assertEquals(user.getId(), service.getUserByUsername("ALICE").getId());

        byId.setPassword("secret");
        // The update adds a second link, after which the user reads back with both role names.
        assign(byId, nurse);
        service.updateUser(byId);
        User updated = service.getUserById(user.getId()).get();
        assertEquals("secret", updated.getPassword());
        assertEquals(Set.of("admin", "nurse"), roleNames(updated));

        service.deleteUser(updated);
        assertFalse(service.getUserById(user.getId()).isPresent());
        // Deleting the user also removes its userrole rows.
        assertEquals(0, countRows("userrole"));
    }

    @Test
    void storingAUserOrRoleTwiceIsRefused() {
        EmbeddedUserManagementService service = new EmbeddedUserManagementService();
        Role role = role("admin");
        service.storeRole(role);
        User user = new User();
        user.setUsername("alice");
        service.storeUser(user);
        // Storing an object that was already stored throws IllegalStateException instead of
        // inserting a second row.
        assertThrows(IllegalStateException.class, () -> service.storeRole(role));
        assertThrows(IllegalStateException.class, () -> service.storeUser(user));
    }

    @Test
    void storesAndListsAuditMessages() {
        EmbeddedAuditMessageService service = new EmbeddedAuditMessageService();
        // D-1 is used twice and D-2 once, so the query for D-1 expects two messages.
        for (String deviceId : new String[] {"D-1", "D-1", "D-2"}) {
            AuditMessage message = new AuditMessage();
            message.setDeviceId(deviceId);
            message.setMessage("login");
            service.storeAuditMessage(message);
        }
        List<AuditMessage> listed = service.getAuditMessageList(new Query<>(AuditMessage.class,
                SimpleCondition.equals(new Field<>(null, AuditMessage.class, "deviceId"), "D-1")));
        assertEquals(2, listed.size());
        // Both messages have the same text, so the check does not depend on the order of the
        // results.
        assertEquals("login", listed.get(0).getMessage());
    }
}
