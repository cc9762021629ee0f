// Stand-in for RongIM's Conversation (io.rong.imlib.model): only the conversation type the app builds its chat
// link from.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE("private");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
