/*
 * Sends web toolbar clicks to the WebToolBarIF host stored by init as back, forward or reload,
 * chosen by tags "1", "2" and "3".
 */
package jp.or.zensavik.komeiofficial.parts.EventListener;

import android.view.View;

import jp.or.zensavik.komeiofficial.parts.WebToolBar;

public class EL_WebToolBar implements View.OnClickListener {

    private WebToolBarIF tbIF;

    public void init(WebToolBarIF tbIF,  WebToolBar bar){
        this.tbIF = tbIF;
    }

    @Override
    public void onClick(View v) {
        // The cast requires each button's tag to be a String; another type throws
        // ClassCastException, and a null tag fails at equals.
        String tag = (String)v.getTag();
        if(tag.equals("1")){
            tbIF.web_back();
        }else if(tag.equals("2")){
            tbIF.web_forward();
        }else if(tag.equals("3")){
            tbIF.web_reload();
        }
    }

    public interface WebToolBarIF {
        public void web_back();
        public void web_forward();
        public void web_reload();
    }

}
