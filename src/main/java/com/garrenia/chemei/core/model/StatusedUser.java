package com.garrenia.chemei.core.model;

import java.util.Date;

/**
 * A user together with the state of the relation to the current user: whether it is a
 * following, a fan or a visitor, whether it has been read, and when it began.
 */
public class StatusedUser {

    public enum StatusedUserType {
        FOLLOWING, FAN, VISITOR, UNKNOWN
    }

    public enum UserReadStatus {
        READ, UNREAD
    }

    private StatusedUserType type;
    private UserReadStatus readStatus;
    private Date time;
    private User user;

    public StatusedUserType getType() {
        return type;
    }

    public void setType(StatusedUserType type) {
        this.type = type;
    }

    public UserReadStatus getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(UserReadStatus readStatus) {
        this.readStatus = readStatus;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
