package i5

import j4.f_2

public interface b_2<R> {

    public fun a(value: Any, result: Any?): Boolean

    /**
     * May be null; the a_2 implementation always returns null.
     */
    public val context: f_2?

}
