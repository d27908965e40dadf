/*
 * Routes the tweet view's two buttons to a TweetEventIF host by numeric tag, 1 cancelling and 2
 * sending. onTouch returns true for every touch without notifying the host.
 */
package jp.or.zensavik.komeiofficial.parts.EventListener;

import android.view.MotionEvent;
import android.view.View;

import jp.or.zensavik.komeiofficial.parts.TweetView;

public class EL_TweetView implements View.OnClickListener, View.OnTouchListener {


    private TweetEventIF base;
    public void init(TweetEventIF base,  TweetView v){
        this.base = base;
    }

    @Override
    public void onClick(View v) {
        // The tag is parsed as an int, so a non-numeric tag makes parseInt throw.
        switch (Integer.parseInt(v.getTag().toString())){
            case 1: base.onClick_tw_cancel();break;
            case 2: base.onClick_tw_send();break;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event){
        return true;
    }






    public interface TweetEventIF {

        public void onClick_tw_cancel();
        public void onClick_tw_send();

    }

}
