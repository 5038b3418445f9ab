/* Stand-in for the obfuscated upload event com.growingio.android.sdk.b.n of the GrowingIO analytics SDK (not served by any registry); only its string form is read. */
package com.growingio.android.sdk.b;

public class n {
}
