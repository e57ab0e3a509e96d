/*
 * Creates a future, hands its completer to the resolver and stores the label the resolver returns.
 * A throw from the resolver fails the future instead of reaching the caller.
 */
package util

import com.google.common.util.concurrent.SettableFuture
import futures.Completer
import futures.CompleterFuture
import futures.Resolver

object FutureAdapter {
    fun getFuture(resolver: Resolver): CompleterFuture {
        val future = CompleterFuture(SettableFuture.create())
        try {
            future.label = resolver.attachCompleter(Completer(future.delegate))
        } catch (t: Throwable) {
            future.delegate.setException(t)
        }
        return future
    }
}
