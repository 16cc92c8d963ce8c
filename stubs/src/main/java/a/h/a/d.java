/*
 * Stand-in for the fragment library's minified FragmentActivity: an Activity that puts each added
 * fragment's view into its container and drives the fragment's B() (resume) and z() (destroy).
 */
package a.h.a;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class d extends Activity {
    public final List<Fragment> fragments = new ArrayList<>();

    /** Creates the fragment's view inside the container with the given id, and keeps the fragment. */
    public void addFragment(int containerId, Fragment fragment) {
        fragment.host = this;
        ViewGroup container = findViewById(containerId);
        View view = fragment.onCreateView(getLayoutInflater(), container, null);
        container.addView(view);
        fragment.onViewCreated(view, null);
        fragments.add(fragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (Fragment fragment : fragments) {
            fragment.C = false;
            fragment.B();
        }
    }

    @Override
    protected void onDestroy() {
        for (Fragment fragment : fragments) {
            fragment.C = false;
            fragment.z();
        }
        super.onDestroy();
    }
}
