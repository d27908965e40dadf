/*
 * Routes taps on the output menu to an OutputEventIF host stored by init, which must run before
 * any event. Every click or touch first calls onClick_cancel. A click then also fires the post,
 * login or push-alert callback matching the view's numeric tag.
 */
package jp.or.zensavik.komeiofficial.parts.EventListener;

import android.view.MotionEvent;
import android.view.View;

import jp.or.zensavik.komeiofficial.parts.OutputMenuView;

public class EL_OutputMenuView implements View.OnClickListener, View.OnTouchListener {


    private OutputEventIF base;
    public void init(OutputEventIF base,  OutputMenuView v){
        this.base = base;
    }

    @Override
    public void onClick(View v) {
        base.onClick_cancel();

        // The tag is parsed to an int, so each view wired here needs a numeric tag. A number with
        // no case, such as 5, stops after the cancel call above.
        switch (Integer.parseInt(v.getTag().toString())){
            case 1: base.onClick_post_tw();break;
            case 2: base.onClick_post_fb();break;
            case 3: base.onClick_login_tw();break;
            case 4: base.onClick_login_fb();break;
            case 6: base.onClick_push_alert();break;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event){
        // Returning true marks the touch as handled by this listener.
        base.onClick_cancel();
        return true;
    }






    public interface OutputEventIF {

        public void onClick_login_fb();
        public void onClick_login_tw();

        public void onClick_post_fb();
        public void onClick_post_tw();

        public void onClick_push_alert();
        public void onClick_cancel();

    }

}
