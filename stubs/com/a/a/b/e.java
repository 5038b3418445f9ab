/* Stand-in for the cache mode enum of the obfuscated HTTP client com.a.a.* (not served by any registry). */
package com.a.a.b;

public enum e {
    NO_CACHE
}
