/*
 * Forwards a choice of search method to an SSMIF host, passing the mode read from the
 * SelectSearchMethodView at click time. Tag "1" searches by GPS and tag "2" by prefecture. init
 * must set both the host and the view before clicks arrive.
 */
package jp.or.zensavik.komeiofficial.parts.EventListener;

import android.view.View;

import jp.or.zensavik.komeiofficial.parts.SelectSearchMethodView;

public class EL_SelectSearchMethodView implements View.OnClickListener {

    private SSMIF tbIF;
    private SelectSearchMethodView parent;

    public void init(SSMIF tbIF,  SelectSearchMethodView parent){
        this.tbIF = tbIF;
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        if(v.getTag().equals("1")){
            tbIF.searchfromGPS(parent.getMode());
        }else if(v.getTag().equals("2")){
            tbIF.searchfromPref(parent.getMode());
        }



    }



    public interface SSMIF {

        public void searchfromGPS(int mode);
        public void searchfromPref(int mode);


    }

}
