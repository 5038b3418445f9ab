/* Backend stand-in: the actions of the library services (version check, downloads). */
package backend;

import java.io.IOException;

class LibraryActions {
    static void register(BackendServer s) throws IOException {
    }
}
