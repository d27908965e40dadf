/*
 * Dispatches the buttons of the selected map detail view to an SMSDV_IF host by the clicked view's
 * string tag. It reads data from ShowMap_SelDetailView at click time, so the current selection is
 * used. Tag "1" asks for directions to the root coordinates and title, "2" calls sendByLine and
 * "3" calls sendByMail with the poll; other tags do nothing.
 */
package jp.or.zensavik.komeiofficial.parts.EventListener;

import android.view.View;

import jp.or.zensavik.komeiofficial.parts.ClsPolls;
import jp.or.zensavik.komeiofficial.parts.ShowMap_SelDetailView;

public class EL_ShowMap_SelDetailView implements View.OnClickListener {

    private SMSDV_IF tbIF;
    private ShowMap_SelDetailView parent;

    public void init(SMSDV_IF tbIF,  ShowMap_SelDetailView parent){
        this.tbIF = tbIF;
        this.parent = parent;

    }

    @Override
    public void onClick(View v) {
        if(v.getTag().equals("1")){
            tbIF.showGotoPlace(parent.getRootLat(),parent.getRootLng(),parent.getRootTitle());
        }else if(v.getTag().equals("2")){
            tbIF.sendByLine(parent.getPoll());
        }else if(v.getTag().equals("3")){
            tbIF.sendByMail(parent.getPoll());
        }
    }

    public interface SMSDV_IF {
        public void showGotoPlace(String lat, String lng, String label);
        public void sendByLine(ClsPolls data);
        public void sendByMail(ClsPolls data);
    }

}
