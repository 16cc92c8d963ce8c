/*
 * Stand-in for the fragment library's Fragment, in the minified member names the app's fragments
 * use. Hosted by the a.h.a.d stand-in, which builds its view and drives B() and z().
 */
package androidx.fragment.app;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import a.h.a.d;

public class Fragment {
    /** set by a lifecycle call that reached this class; cleared by the host before each call */
    public boolean C;
    /** the hosting activity, set by {@link d} when it adds this fragment */
    public d host;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    /** resume */
    public void B() {
        C = true;
    }

    /** destroy */
    public void z() {
        C = true;
    }

    /** the host activity */
    public final d f() {
        return host;
    }

    /** the host's resources */
    public final Resources q() {
        return host.getResources();
    }

    public final Resources getResources() {
        return q();
    }
}
