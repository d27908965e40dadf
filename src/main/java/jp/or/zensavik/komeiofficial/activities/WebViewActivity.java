package jp.or.zensavik.komeiofficial.activities;

import android.os.Bundle;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.base.BaseActivity;
import jp.or.zensavik.komeiofficial.fragments.WebViewFragment;
import jp.or.zensavik.komeiofficial.models.MenuModel;

/**
 * In-app browser. Shows the URL passed in the URL extra through a WebViewFragment.
 */
public class WebViewActivity extends BaseActivity {
    /**
     * Intent extra key for the page URL.
     */
    public static final String URL = "WebViewActivity_URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        // WebViewFragment reads the URL from a menu set before its view is created, so a fresh
        // fragment is put in the container each time, also after a configuration change.
        MenuModel menu = new MenuModel();
        menu.setUrl(getIntent().getStringExtra(URL));
        WebViewFragment fragment = new WebViewFragment();
        fragment.setMenu(menu);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.web_view_container, fragment)
                .commit();
    }
}
