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

    /** Accounts, codes, tokens and auth codes of the login routes. */
    public final LoginStore login = new LoginStore();
    /** The IM side: tokens, stored messages, open connections (ImState). */
    public final ImState im = new ImState();
    /** Roadbooks, requests, teams, community and stickers of the travel routes (TravelStore). */
    public final TravelStore travel = new TravelStore();
}
