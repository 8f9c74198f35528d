/*
 * Holds a friend policy and its draft as plain public fields; unlike the other models, these
 * strings have no defaults and start null.
 */
package com.ixvafen.travel.data;

public final class FriendPolicyModels {

    public static class Draft {
        public String mode;
        public String revision;

        public Draft() {
        }

        public Draft(String mode, String revision) {
            this.mode = mode;
            this.revision = revision;
        }
        
    }

    public static class Policy {
        public String uid;
        public String mode;
        public String revision;
        
    }
}
