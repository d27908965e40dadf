/*
 * Calls the SMPRIF host's showMyPoint for any click on a view carrying this listener, whatever its
 * tag. init must store the host first.
 */
package jp.or.zensavik.komeiofficial.parts.EventListener;

import android.view.View;

import jp.or.zensavik.komeiofficial.parts.ShowMap_PollsRootView;

public class EL_ShowMap_PollsRootView implements View.OnClickListener {

private SMPRIF tbIF;

public void init(SMPRIF tbIF, ShowMap_PollsRootView v){
        this.tbIF = tbIF;
    }

    @Override
    public void onClick(View v) {
    tbIF.showMyPoint();
    }

            public interface SMPRIF {
                    public void showMyPoint();
                    }
}
