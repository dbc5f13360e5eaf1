package app.lifecycle;

import io.reactivex.l_2;

/**
 * Adds no members; it only fixes the second type argument to LifecycleScope<T>.
 */
public interface AutoDisposeConverter<T>
    extends l_2<T, LifecycleScope<T>> {
}
