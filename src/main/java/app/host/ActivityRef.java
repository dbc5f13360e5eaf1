package app.host;

import androidx.fragment.app.c_2;

/**
 * Gives access to the host's c_2 instance.
 */
public interface ActivityRef {
    c_2 getActivity();
}
