/*
 * Shows the fragment_nearby_candidate layout as a plain fragment. onCreateView inflates it without
 * attaching it to the container and keeps the root in mRootView; nothing is loaded or bound here.
 */
package jp.or.zensavik.komeiofficial.fragments.tabtop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.or.zensavik.komeiofficial.R;

public class NearByCandidateFragment extends Fragment {
    private View mRootView;

    public NearByCandidateFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_nearby_candidate, container, false);
        return mRootView;
    }
}
