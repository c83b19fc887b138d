/*
 * Default fragment base: it builds no view and returns false from both pull-readiness checks, so
 * subclasses override whichever of these they need.
 */
package com.talbevia.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public boolean isReadyForPullStart() {
        return false;
    }

    public boolean isReadyForPullEnd() {
        return false;
    }

}
