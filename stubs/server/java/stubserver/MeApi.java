/*
 * Part of the replacement backend (see StubServer): the me tab and the me screens.
 */
package stubserver;

public class MeApi {

    static void register(StubServer server) {
    }
}
