/*
 * Drives the map's poll markers from a toggle button. Each change of checked state first asks
 * ShowMap_PollsPointView to swap its toggle image. It then calls the SMPPIF host to show only open
 * polls when checked, or all polls when unchecked.
 */
package jp.or.zensavik.komeiofficial.parts.EventListener;

import android.view.View;
import android.widget.CompoundButton;

import jp.or.zensavik.komeiofficial.parts.ClsPolls;
import jp.or.zensavik.komeiofficial.parts.ShowMap_PollsPointView;

public class EL_ShowMap_PollsPointView implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private SMPPIF tbIF;
    private ShowMap_PollsPointView parent;

    public void init(SMPPIF tbIF,  ShowMap_PollsPointView parent){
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
        // Requires init to have stored parent; the image is switched before the host redraws
        // points.
        parent.changeTBImage_map(isChecked);

        if(isChecked){
            tbIF.showPollsPoint_OPEN();
        }else{
            tbIF.showPollsPoint_All();
        }

    }


    /**
     * Implementers also provide showPollsPoint_DETAIL for a single ClsPolls; this listener calls
     * only the other two.
     */
    public interface SMPPIF {
        public void showPollsPoint_All();
        public void showPollsPoint_OPEN();
        public void showPollsPoint_DETAIL(ClsPolls poll);

    }

}
