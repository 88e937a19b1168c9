// Stand-in for androidx.navigation:navigation-fragment (not served by the registry). The project only
// tests fragments against this type to skip navigation containers; no navigation graph exists.
package androidx.navigation.fragment;

import androidx.fragment.app.Fragment;

public class NavHostFragment extends Fragment {
}
