/* Backend stand-in: the actions of tasks: lists, detail, bids, delivery, evaluation, comments, favourites. */
package backend;

import java.io.IOException;

class TaskActions {
    static void register(BackendServer s) throws IOException {
    }
}
