package jp.or.zensavik.komeiofficial.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.helper.database.SharedPreferHelper;
import jp.or.zensavik.komeiofficial.utils.Utils;

/**
 * Marks the dangerous popup to be shown, opens the app if it isn't running, then finishes
 */
public class NotificationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        changeColorStatusBar();
        // Save setting showDangerousPopup = true
        SharedPreferHelper.setShowDangerousPopup(this, true);
        // checking is application opened or not
        if (isTaskRoot()) {
            // If not, going to WelcomeActivity
            Intent intent = new Intent(getApplicationContext(), WelcomeActivity.class);
            // This flag is needed because the activity is started from the application context
            // rather than from this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        // Finishes in both cases, so this screen never stays visible. The popup flag saved above
        // is what carries the request onward.
        finish();
    }

    /**
     * This is its own copy because the class extends Activity, not BaseActivity.
     */
    public void changeColorStatusBar() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Utils.getColorWrapper(this, android.R.color.white));
    }
}
