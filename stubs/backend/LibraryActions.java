/*
 * Backend stand-in: the files the library's services download (UpdateService: the app's APKs,
 * FileDownloadServer: task attachments). Each row of the "files" table is served at /<path> with a
 * body of exactly "size" bytes (BackendServer sends page replies as text, so the body is text that
 * names the file and the offset of each line); every transfer counts in the row's "downloads".
 * A file whose row has been taken out of the table answers an error (500) instead.
 * The version check itself ("check_version") is PublicActions'.
 */
package backend;

import com.google.gson.JsonObject;

import java.io.FileNotFoundException;
import java.io.IOException;

import static backend.BackendServer.str;

class LibraryActions {
    static void register(BackendServer s) throws IOException {
        s.seed("seed-library.json");
        for (JsonObject f : HomeActions.rows(s.table("files"), f -> true)) {
            serve(s, f);
        }
    }

    /**
     * Serves the file row f ({"path", "name", "size"}, optional "task_id") at /path, for as long
     * as the row stays in the "files" table. Rows another area adds later are served by calling
     * this for them.
     */
    static void serve(BackendServer s, JsonObject f) {
        s.on("page:/" + str(f, "path"), r -> {
            if (!s.table("files").contains(f)) throw new FileNotFoundException(str(f, "path"));
            f.addProperty("downloads", (f.has("downloads") ? f.get("downloads").getAsInt() : 0) + 1);
            return body(f);
        });
    }

    /** size bytes of ASCII lines "<path> <offset>", the last one cut to fit. */
    static String body(JsonObject f) {
        int size = f.get("size").getAsInt();
        StringBuilder sb = new StringBuilder(size + 64);
        while (sb.length() < size) sb.append(str(f, "path")).append(' ').append(sb.length()).append('\n');
        sb.setLength(size);
        return sb.toString();
    }
}
