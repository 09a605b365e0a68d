/*
 * Part of the replacement backend (see StubServer): the compass screens.
 */
package stubserver;

public class CompassApi {

    static void register(StubServer server) {
    }
}
