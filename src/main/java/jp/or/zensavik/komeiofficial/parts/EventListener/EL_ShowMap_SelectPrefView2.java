/*
 * Click listener whose onClick tests the clicked view's tag against "1" and "2" and makes no
 * calls; SMSP2IF declares no methods.
 */
package jp.or.zensavik.komeiofficial.parts.EventListener;

import android.view.View;

import jp.or.zensavik.komeiofficial.parts.ShowMap_SelectPrefView2;

public class EL_ShowMap_SelectPrefView2 implements View.OnClickListener {

    public void init(SMSP2IF tbIF,  ShowMap_SelectPrefView2 v){
    }

    @Override
    public void onClick(View v) {
        if(v.getTag().equals("1")){
        }else if(v.getTag().equals("2")){
        }

    }

    public interface SMSP2IF {

    }

}
