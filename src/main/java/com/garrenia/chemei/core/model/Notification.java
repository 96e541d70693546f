package com.garrenia.chemei.core.model;

/**
 * Kinds of notification the server counts as unread. getType is the code sent as cleartype to
 * mark a kind as read.
 */
public class Notification {

    public enum NotificationType {
        Greet(1), Comment(2), System(3), Following(4), Fan(5), Visitor(6), Like(7);

        private int type;

        NotificationType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
