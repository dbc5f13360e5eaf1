package app.lifecycle;

import com.uber.autodispose.ObservableSubscribeProxy;

import io.reactivex.ObservableConverter;

/**
 * Adds no members; it only fixes the second type argument to ObservableSubscribeProxy<T>.
 */
public interface AutoDisposeConverter<T>
    extends ObservableConverter<T, ObservableSubscribeProxy<T>> {
}
