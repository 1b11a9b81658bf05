package app.listener

import a5.i0_2
import java.util.concurrent.CancellationException

class FutureCompletion(
    val completer: r.b_2<Any>,
    val deferred: i0_2<Any>
) : (Throwable?) -> Unit {
    /**
     * A null error means normal completion; the value is then read from deferred.
     */
    override fun invoke(error: Throwable?) {
        if (error != null) {
            when (error) {
                is CancellationException -> {
                    completer.d = true
                    val future = completer.b
                    // a, b and c are cleared only if cancel(true) returned true.
                    if (future != null && future.d.cancel(true)) {
                        completer.a = null
                        completer.b = null
                        completer.c = null
                    }
                }

                else -> {
                    completer.d = true
                    val future = completer.b
                    if (future == null) {
                        return
                    }
                    val delegate = future.d
                    val failure = r.a_2.c_2(error)
                    // A false result returns early, leaving a, b and c set.
                    if (!r.a_2.i.b(delegate, null, failure)) {
                        return
                    }
                    r.a_2.b(delegate)
                    completer.a = null
                    completer.b = null
                    completer.c = null
                }
            }
        } else {
            val value = deferred.f()
            // d is set before b is checked, so it is set even when b is null.
            completer.d = true
            val future = completer.b
            if (future == null) {
                return
            }
            val delegate = future.d
            // A null value is replaced by r.a_2.j before being passed on.
            if (!r.a_2.i.b(delegate, null, value ?: r.a_2.j)) {
                return
            }
            r.a_2.b(delegate)
            completer.a = null
            completer.b = null
            completer.c = null
        }
    }
}
