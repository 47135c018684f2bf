/*
 * Replacement in stubs/ for the maker's user management model library, which no registry serves:
 * a plain bean with the properties that this project's mappings and services use.
 */
package ch.schiller.usermanagement.model;

import java.util.UUID;

/**
 * A permission that a role grants.
 */
public class Permission {

    private String id = UUID.randomUUID().toString();
    private String name;
    private Role role;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }
}
