/*
 * Turns horizontal swipes on the experience detail view into back and next callbacks on an SECDIF
 * host. ACTION_DOWN records the raw X origin, and each ACTION_MOVE decides again whether the
 * finger is more than 50 pixels away. ACTION_UP fires a callback only if the last such decision
 * held.
 */
package jp.or.zensavik.komeiofficial.parts.EventListener;

import android.view.MotionEvent;
import android.view.View;

import jp.or.zensavik.komeiofficial.parts.ShowExperience_DetailView;

import timber.log.Timber;

public class EL_ShowExperience_DetailView implements  View.OnTouchListener {


    private SECDIF tbIF;
    /**
     * Reset on each move event, so a finger that swipes out and comes back within 50 pixels before
     * lifting counts as no swipe.
     */
    private boolean move_flg;
    private float downX;

    public void init(SECDIF tbIF, ShowExperience_DetailView v){
        this.tbIF = tbIF;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event){

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //指が画面に触れた時の処理
            move_flg = false;
            downX = event.getRawX();
            return true;

        }else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            //指が画面をなぞっている時の処理
            if((event.getRawX() - downX) > 50 || (event.getRawX() - downX) < -50) {
                move_flg = true;
            }else{
                move_flg = false;
            }

            return true;

        }else if (event.getAction() == MotionEvent.ACTION_UP) {
            //タッチパネルから指を離した時の処理
            float dx = event.getRawX() - downX;

            Timber.i("onTouch - downX: " + downX);
            Timber.i("onTouch - event.getRawX(): " + event.getRawX());

            if(move_flg) {
                // The sign of the final offset picks the direction. Touching at x=200 and lifting
                // at x=300 gives dx=100, so back; a negative dx goes next.
                if (dx > 0) {
                    tbIF.showExp_Detail_Back();
                } else {
                    tbIF.showExp_Detail_Next();
                }
            }

            return true;


        }

        return false;
    }

    public interface SECDIF {
        public void showExp_Detail_Next();

        public void showExp_Detail_Back();

    }

}
