/*
 * Base for suspend lambdas that records their arity; with no completion it prints in lambda form,
 * otherwise it uses the inherited text.
 */
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

internal abstract class LambdaContinuation(final override val arity: Int, completion: Continuation<Any?>?) :
    ContinuationImpl(completion), FunctionBase<Any?> {

    final override fun toString(): String = if (completion == null) Reflection.renderLambdaToString(this)
      else super.toString()
}
