/* Backend stand-in: the actions of finance, payment and paid tools. */
package backend;

import java.io.IOException;

class FinanceActions {
    static void register(BackendServer s) throws IOException {
    }
}
