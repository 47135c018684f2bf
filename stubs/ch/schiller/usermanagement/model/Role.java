/*
 * Replacement in stubs/ for the maker's user management model library, which no registry serves:
 * a plain bean with the properties that this project's mappings and services use.
 */
package ch.schiller.usermanagement.model;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * A role with its permissions and the users it is assigned to.
 */
public class Role {

    private String id = UUID.randomUUID().toString();
    private String name;
    private String description;
    private Set<UserRole> userroles = new HashSet<>();
    private Set<Permission> permissions = new HashSet<>();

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Set<UserRole> getUserroles() {
        return userroles;
    }

    public void setUserroles(Set<UserRole> userroles) {
        this.userroles = userroles;
    }

    public Set<Permission> getPermissions() {
        return permissions;
    }

    public void setPermissions(Set<Permission> permissions) {
        this.permissions = permissions;
    }
}
