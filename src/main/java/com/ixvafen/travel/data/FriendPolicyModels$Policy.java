package com.ixvafen.travel.data;

/**
 * All three fields default to null; none has an empty-string default.
 */
public class FriendPolicyModels$Policy {
        public String uid;
        public String mode;
        public String revision;
    
}
