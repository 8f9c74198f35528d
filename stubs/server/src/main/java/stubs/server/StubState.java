/*
 * Stand-in (stubs/server): what the backend stand-in is configured with and what it stored. Routes read and change
 * it under the server's lock; tests may change the configuration between requests.
 */
package stubs.server;

public final class StubState {
    /** This server's https base, e.g. https://localhost:PORT/api; set when the server starts. */
    volatile String apiBase;

    // App configuration (GET .../appconfig).
    public volatile int configVersion = 1;
    public volatile int registerSmsOn = 1;
    public volatile int phoneSearchOff = 0;
    /** Web login address shown by the app; null: this server's origin + /web/. */
    public volatile String webUrl;
    /** The shop's title on its web page (ShopRoute). */
    public volatile String shopTitle = "旅行商城";

    /** Accounts, codes, tokens and auth codes of the login routes. */
    public final LoginStore login = new LoginStore();
    /** Per-account settings and blacklists (SecurityRoutes). */
    public final SecurityRoutes.Store security = new SecurityRoutes.Store();
    /** Report categories and the reports / feedback each account sent (ReportRoutes). */
    public final ReportRoutes.Store reports = new ReportRoutes.Store();
    /** The diagnostics report parts each account uploaded (DiagnosticRoutes). */
    public final DiagnosticRoutes.Store diagnostics = new DiagnosticRoutes.Store();
    /** The IM side: tokens, stored messages, open connections (ImState). */
    public final ImState im = new ImState(this);
    /** Friend requests and friendships (FriendRoutes). */
    public final FriendRoutes.Store friends = new FriendRoutes.Store();
    /** Calls going on (RtcRoutes). */
    public final RtcRoutes.Store rtc = new RtcRoutes.Store();
    /** Groups and their members (GroupRoutes). */
    final GroupRoutes.Store groups = new GroupRoutes.Store();
    /** Chat attachments (ChatMediaRoute): the bytes under the path the upload answered. */
    public final java.util.Map<String, okio.ByteString> media = new java.util.concurrent.ConcurrentHashMap<>();
    /** Certificates (UserRoutes). */
    public final UserRoutes.Store users = new UserRoutes.Store();
    /** Moments and uploaded files (MomentsRoutes). */
    public final MomentsRoutes.Store moments = new MomentsRoutes.Store();
    /** Registered push devices and badges (PushRoutes). */
    public final PushRoutes.Store push = new PushRoutes.Store();
    /** Roadbooks, requests, teams, community and stickers of the travel routes (TravelStore). */
    public final TravelStore travel = new TravelStore();
    /** Friend-add policy per account (FriendPolicyRoutes). */
    final FriendPolicyRoutes.Store friendPolicy = new FriendPolicyRoutes.Store();
    /** Account email per account (AccountEmailRoutes). */
    public final AccountEmailRoutes.Store accountEmail = new AccountEmailRoutes.Store();
    /** The pinned messages of each conversation (MessageActionRoutes). */
    public final MessageActionRoutes.Store pinned = new MessageActionRoutes.Store();
    /** The travel profile of each account (ProfileRoutes). */
    public final ProfileRoutes.Store profiles = new ProfileRoutes.Store();
    /** The places the weather place search looks through (WeatherRoutes). */
    public final WeatherRoutes.Store places = new WeatherRoutes.Store();

    /** The members of a group chat (IM channel type 2) by its id: a group's, or a travel team's (its roadbook's group id). */
    java.util.Set<String> groupMembers(String groupId) {
        GroupRoutes.Store.Group group = groups.groups.get(groupId);
        if (group != null) return group.members;
        java.util.Set<String> members = new java.util.HashSet<>();
        for (TravelStore.Roadbook b : travel.roadbooks.values()) {
            if (groupId.equals(b.group_id)) for (TravelStore.Member m : b.members) members.add(m.uid);
        }
        return members;
    }
}
