/*
 * Replacement in stubs/ for the maker's user management model library, which no registry serves:
 * a plain bean with the properties that this project's mappings and services use.
 */
package ch.schiller.usermanagement.model;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * A user with the roles assigned to it.
 */
public class User {

    private String id = UUID.randomUUID().toString();
    private String username;
    private String password;
    private String userState;
    private String realmType;
    private Set<UserRole> userroles = new HashSet<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserState() {
        return userState;
    }

    public void setUserState(String userState) {
        this.userState = userState;
    }

    public String getRealmType() {
        return realmType;
    }

    public void setRealmType(String realmType) {
        this.realmType = realmType;
    }

    public Set<UserRole> getUserroles() {
        return userroles;
    }

    public void setUserroles(Set<UserRole> userroles) {
        this.userroles = userroles;
    }
}
