/*
 * Drives the polls list filter from a toggle button. Each change of checked state first asks
 * ShowMap_DetailListView to update its toggle image. It then tells the SMDLIF host to show only
 * open polls when checked, or all polls when unchecked.
 */
package jp.or.zensavik.komeiofficial.parts.EventListener;

import android.view.View;
import android.widget.CompoundButton;

import jp.or.zensavik.komeiofficial.parts.ShowMap_DetailListView;

public class EL_ShowMap_DetailListView implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private SMDLIF tbIF;
    private ShowMap_DetailListView parent;

    public void init(SMDLIF tbIF,  ShowMap_DetailListView parent){
        this.tbIF = tbIF;
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        if(v.getTag().equals("1")){
        }else if(v.getTag().equals("2")){
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked){
        // The image changes before the host reloads the list, and parent must have been set by
        // init.
        parent.changeTBImage_list(isChecked);

        if(isChecked){
            tbIF.showPollsList_OPEN();
        }else{
            tbIF.showPollsList_All();
        }

    }

    public interface SMDLIF {
        public void showPollsList_OPEN();
        public void showPollsList_All();

    }

}
