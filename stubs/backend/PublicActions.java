/* Backend stand-in: the public actions the start sends (server time, device check, version check). */
package backend;

import com.google.gson.JsonObject;

class PublicActions {
    static void register(BackendServer s) {
        s.on("gettime", r -> BackendServer.reply(1, System.currentTimeMillis() / 1000, null));
        s.on("public/check_device", r -> {
            // the device as the app sent it, public parameters included
            JsonObject device = new JsonObject();
            r.params.forEach(device::addProperty);
            s.table("devices").add(device);
            return BackendServer.ok(device);
        });
        s.on("check_version", r -> {
            JsonObject version = s.state().getAsJsonObject("version").deepCopy();
            version.addProperty("url", HomeActions.url(s, BackendServer.str(version, "url")));
            return BackendServer.ok(version);
        });
    }
}
