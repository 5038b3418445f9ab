/* Stand-in for the JPush client SDK (not served by any registry): the obfuscated alias/tags callback (TagAliasCallback); a(responseCode, alias, tags), 0 = success. */
package cn.jpush.android.api;

import java.util.Set;

public interface g {

    void a(int responseCode, String alias, Set<String> tags);
}
