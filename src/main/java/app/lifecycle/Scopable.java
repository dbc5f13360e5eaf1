package app.lifecycle;

import io.reactivex.g_2;

public interface Scopable {
    /**
     * Wildcard type lets callers take a scope without knowing its element type.
     */
    g_2<?> scope();
}
