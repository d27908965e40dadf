/*
 * Dismisses a message: any click on a view carrying this listener calls removeMessage on the
 * ShowMessageIF host stored by init, without reading the tag.
 */
package jp.or.zensavik.komeiofficial.parts.EventListener;

import android.view.View;

import jp.or.zensavik.komeiofficial.parts.showMessageView;

public class EL_ShowMessage implements View.OnClickListener {

    private ShowMessageIF tbIF;

    public void init(ShowMessageIF tbIF,  showMessageView v){
        this.tbIF = tbIF;
    }

    @Override
    public void onClick(View v) {
        tbIF.removeMessage();
    }



    public interface ShowMessageIF {
        public void removeMessage();
    }

}
