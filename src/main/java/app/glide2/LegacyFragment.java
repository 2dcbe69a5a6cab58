/*
 * An empty, deprecated Fragment subclass that adds no behaviour.
 */
package app.glide2;

import androidx.fragment.app.Fragment;

@Deprecated
public class LegacyFragment extends Fragment {
}
