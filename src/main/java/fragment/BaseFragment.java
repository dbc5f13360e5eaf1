package fragment;

import androidx.fragment.app.Fragment;

/**
 * The app's fragment base (BaseLayoutFragment builds on it): an AndroidX fragment.
 */
public abstract class BaseFragment extends Fragment {
}
