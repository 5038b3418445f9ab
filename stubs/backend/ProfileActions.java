/* Backend stand-in: the actions of profile, settings and verification. */
package backend;

import java.io.IOException;

class ProfileActions {
    static void register(BackendServer s) throws IOException {
    }
}
