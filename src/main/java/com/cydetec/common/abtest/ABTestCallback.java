/*
 * One callback that carries a map of flag names to values, both strings.
 */
package com.cydetec.common.abtest;

import java.util.Map;

/**
 * Told of the experiment flags (name to value) once fetched, or of the cached ones.
 */
public interface ABTestCallback {
    void onResult(Map<String, String> flags);
}
