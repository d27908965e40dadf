/*
 * Feeds a ViewPager with fragments from a list the caller builds, and labels each page from a
 * second list in the same order. The adapter keeps the caller's two lists, not copies, so later
 * changes to them show through.
 */
package jp.or.zensavik.komeiofficial.fragments.tabtop;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the top tab bar. Page i shows fragments[i] under the tab title titles[i].
 */
public class TabTopViewPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> mListFragment;
    private ArrayList<String> mListTitle;

    /**
     * The lists must line up and be the same length. getCount follows the fragment list only, so a
     * shorter title list makes getPageTitle throw IndexOutOfBoundsException.
     */
    public TabTopViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> listFragment, ArrayList<String> listTitle) {
        super(fm);
        mListFragment = listFragment;
        mListTitle = listTitle;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when its manager holds no fragment for the position
        // yet.
        return mListFragment.get(position);
    }

    @Override
    public int getCount() {
        return mListFragment.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mListTitle.get(position);
    }
}
