/*
 * Part of the replacement backend (see StubServer): the book-copying screens.
 */
package stubserver;

public class BookApi {

    static void register(StubServer server) {
    }
}
