/* Stand-in for the obfuscated observer type a.a.e_2 of the reactive library behind the runtime-permission requesters (not served by any registry under this name). */
package a.a;

import a.a.a.a_2;

public interface e_2<T> {

    // 订阅时
    void a(a_2 d);

    // 收到结果；callers override either this or onResult
    default void a(T t) {
        onResult(t);
    }

    void a(Throwable e);

    // 完成
    void a();

    default void onResult(T t) {
    }
}
