/*
 * Part of the replacement backend (see StubServer): the temple tab and the temple screens.
 */
package stubserver;

public class TempleApi {

    static void register(StubServer server) {
        server.api("templehome", req -> req.store.list("templehome"));
    }
}
