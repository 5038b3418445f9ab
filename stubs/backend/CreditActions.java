/* Backend stand-in: the actions of credits, integrity and promotion. */
package backend;

import java.io.IOException;

class CreditActions {
    static void register(BackendServer s) throws IOException {
    }
}
