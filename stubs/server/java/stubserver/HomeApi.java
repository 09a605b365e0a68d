/*
 * Part of the replacement backend (see StubServer): the home tab.
 */
package stubserver;

public class HomeApi {

    static void register(StubServer server) {
        server.api("home", req -> req.store.obj("home"));
    }
}
