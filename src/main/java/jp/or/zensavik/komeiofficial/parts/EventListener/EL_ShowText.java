/*
 * Any click on a view using this listener makes the ShowTextIF host stored by init remove itself
 * through removeSelf; tags are ignored.
 */
package jp.or.zensavik.komeiofficial.parts.EventListener;

import android.view.View;

import jp.or.zensavik.komeiofficial.parts.showText;

public class EL_ShowText implements View.OnClickListener {

    private ShowTextIF tbIF;

    public void init(ShowTextIF tbIF,  showText t){
        this.tbIF = tbIF;
    }

    @Override
    public void onClick(View v) {
        tbIF.removeSelf();
    }



    public interface ShowTextIF {
        public void removeSelf();
    }

}
