/* Backend stand-in: the actions of shop, services and cases. */
package backend;

import java.io.IOException;

class ShopActions {
    static void register(BackendServer s) throws IOException {
    }
}
