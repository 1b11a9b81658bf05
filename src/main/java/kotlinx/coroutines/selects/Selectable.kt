package kotlinx.coroutines.selects

import kotlin.coroutines.CoroutineContext

public interface Selectable<R> {

    public fun trySelect(clauseObject: Any, result: Any?): Boolean

    /**
     * May be null; the SelectInstanceImpl implementation always returns null.
     */
    public val context: CoroutineContext?

}
