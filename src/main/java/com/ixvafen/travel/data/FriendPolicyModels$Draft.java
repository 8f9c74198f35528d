package com.ixvafen.travel.data;

/**
 * Unlike most models here, mode and revision default to null, not empty.
 */
public class FriendPolicyModels$Draft {
        public String mode;
        public String revision;

        public FriendPolicyModels$Draft() {
        }

        public FriendPolicyModels$Draft(String mode, String revision) {
            this.mode = mode;
            this.revision = revision;
        }
    
}
