/*
 * Replacement in stubs/ for the maker's patient data model library, which no registry serves:
 * a plain bean with the properties that this project's mappings and services use.
 */
package ch.schiller.ecg.pdms.model;

import java.time.ZonedDateTime;
import java.util.UUID;

/**
 * An audit log entry.
 */
public class AuditMessage {

    private String id = UUID.randomUUID().toString();
    private ZonedDateTime logTime;
    private String deviceId;
    private String userId;
    private String objectId;
    private String objectType;
    private String objectOperation;
    private String oldValue;
    private String newValue;
    private String messageLevel;
    private String message;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ZonedDateTime getLogTime() {
        return logTime;
    }

    public void setLogTime(ZonedDateTime logTime) {
        this.logTime = logTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getObjectOperation() {
        return objectOperation;
    }

    public void setObjectOperation(String objectOperation) {
        this.objectOperation = objectOperation;
    }

    public String getOldValue() {
        return oldValue;
    }

    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }

    public String getNewValue() {
        return newValue;
    }

    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }

    public String getMessageLevel() {
        return messageLevel;
    }

    public void setMessageLevel(String messageLevel) {
        this.messageLevel = messageLevel;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
