/*
 * Part of the replacement backend (see StubServer): the find tab, the shop, orders and payment.
 */
package stubserver;

public class ShopApi {

    static void register(StubServer server) {
        server.api("findlist", req -> req.store.obj("find"));
    }
}
