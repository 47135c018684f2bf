/*
 * Replacement in stubs/ for the maker's user management model library, which no registry serves:
 * a plain bean with the properties that this project's mappings and services use.
 */
package ch.schiller.usermanagement.model;

import java.util.UUID;

/**
 * The assignment of a role to a user.
 */
public class UserRole {

    private String id = UUID.randomUUID().toString();
    private boolean master;
    private User user;
    private Role role;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isMaster() {
        return master;
    }

    public void setMaster(boolean master) {
        this.master = master;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }
}
