/*
 * Maps toolbar button clicks to ToolBarIF callbacks by string tag: "1" menu, "2" SNS, "3" go back,
 * "4" show list, "5" rotate. Unknown tags are ignored. Either init overload stores the host, and
 * one must run before the first click.
 */
package jp.or.zensavik.komeiofficial.parts.EventListener;

import android.view.View;

import jp.or.zensavik.komeiofficial.base.view.SpeechToolbarCustom;

public class EL_ToolBar implements View.OnClickListener {

    private ToolBarIF tbIF;

    public void init(ToolBarIF tbIF,  SpeechToolbarCustom tb){
        this.tbIF = tbIF;
    }

    /**
     * Same as the two-argument form, for callers that have no SpeechToolbarCustom to pass.
     */
    public void init(ToolBarIF tbIF){
        this.tbIF = tbIF;
    }

    @Override
    public void onClick(View v) {
        if(v.getTag().equals("1")){
            tbIF.clickMenu();
        }else if(v.getTag().equals("2")){
            tbIF.clickSNS();
        }else if(v.getTag().equals("3")){
            tbIF.clickGoBack();
        }else if(v.getTag().equals("4")){
            tbIF.clickShowList();
        }else if(v.getTag().equals("5")){
            tbIF.clickRotate();
        }
    }



    public interface ToolBarIF {
        public void clickMenu();
        public void clickGoBack();
        public void clickRotate();
        public void clickSNS();
        public void clickShowList();
    }

}
