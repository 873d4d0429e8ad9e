/* Stand-in for Ticketmaster's Presence SDK (not served by any registry): see PresenceSDK. */
package com.ticketmaster.presencesdk.login;

public class UserInfoManager {
    /** The signed-in member. */
    public static class MemberInfo {
        private final String memberId;
        private final String name;
        private final String email;

        public MemberInfo(String memberId, String name, String email) {
            this.memberId = memberId;
            this.name = name;
            this.email = email;
        }

        public String getMemberId() { return memberId; }
        public String getName() { return name; }
        public String getEmail() { return email; }
    }
}
