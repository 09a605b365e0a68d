/*
 * Part of the replacement backend (see StubServer): the share-money (灵豆) screens.
 */
package stubserver;

public class ShareApi {

    static void register(StubServer server) {
    }
}
