/*
 * Callback through which fragments ask a host to push or pop a BaseFragment.
 */
package jp.or.zensavik.komeiofficial.listener;

import jp.or.zensavik.komeiofficial.base.BaseFragment;

public interface TransactionFragmentListener {
    void addFragment(BaseFragment fragment);
    void popFragment();
}
