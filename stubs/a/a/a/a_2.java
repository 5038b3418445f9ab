/* Stand-in for the obfuscated subscription handle a.a.a.a_2 that the observer a.a.e_2 receives first (not served by any registry). */
package a.a.a;

public interface a_2 {
}
