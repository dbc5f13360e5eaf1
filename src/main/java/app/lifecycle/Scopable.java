/*
 * Implementers expose a Maybe of any element type through scope().
 */
package app.lifecycle;

import io.reactivex.Maybe;

public interface Scopable {
    Maybe<?> scope();
}
