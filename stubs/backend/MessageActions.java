/* Backend stand-in: the actions of messages and push. */
package backend;

import java.io.IOException;

class MessageActions {
    static void register(BackendServer s) throws IOException {
    }
}
