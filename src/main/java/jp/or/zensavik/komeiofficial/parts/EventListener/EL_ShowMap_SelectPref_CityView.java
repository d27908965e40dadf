/*
 * Click listener whose onClick tests the clicked view's tag against "1" and "2" and makes no
 * calls; SMSPCIF declares no methods.
 */
package jp.or.zensavik.komeiofficial.parts.EventListener;

import android.view.View;

import jp.or.zensavik.komeiofficial.parts.ShowMap_SelectPref_CityView;

public class EL_ShowMap_SelectPref_CityView implements View.OnClickListener {

    public void init(SMSPCIF tbIF,  ShowMap_SelectPref_CityView v){
    }

    @Override
    public void onClick(View v) {
        if(v.getTag().equals("1")){
        }else if(v.getTag().equals("2")){
        }

    }

    public interface SMSPCIF {


    }

}
