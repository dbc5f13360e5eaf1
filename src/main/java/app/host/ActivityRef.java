package app.host;

import androidx.fragment.app.FragmentActivity;

/**
 * Gives access to the host activity.
 */
public interface ActivityRef {
    FragmentActivity getActivity();
}
