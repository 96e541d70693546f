package com.garrenia.chemei.core.model;

import com.garrenia.cmchat.CMConversation;
import com.garrenia.cmchat.CMGroup;

/**
 * One row of the chat list: a conversation and the user or group it is with.
 */
public class Message {

    private CMConversation conversation;
    private User user;
    private CMGroup group;

    public CMConversation getConversation() {
        return conversation;
    }

    public void setConversation(CMConversation conversation) {
        this.conversation = conversation;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public CMGroup getGroup() {
        return group;
    }

    public void setGroup(CMGroup group) {
        this.group = group;
    }
}
