package i5

import kotlin.coroutines.CoroutineContext

public interface b_2<R> {

    public fun a(value: Any, result: Any?): Boolean

    /**
     * May be null; the a_2 implementation always returns null.
     */
    public val context: CoroutineContext?

}
