/*
 * Handles the buttons of the speech detail view by tag, sending each to an SSSDV_IF host with data
 * read from ShowSpeech_SelDetailView at click time. Tag "1" asks for directions to the root
 * location and "2" writes the speech into a schedule. Tags "3" to "5" open the speech's web,
 * Facebook or Twitter URL through showDetail_web.
 */
package jp.or.zensavik.komeiofficial.parts.EventListener;

import android.view.View;

import jp.or.zensavik.komeiofficial.parts.ClsSpeech;
import jp.or.zensavik.komeiofficial.parts.ShowSpeech_SelDetailView;

public class EL_ShowSpeech_SelDetailView implements View.OnClickListener {

    private SSSDV_IF tbIF;
    private ShowSpeech_SelDetailView parent;

    public void init(SSSDV_IF tbIF,  ShowSpeech_SelDetailView parent){
        this.tbIF = tbIF;
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        String url;

        if(v.getTag().equals("1")){
            tbIF.showGotoPlace(parent.getRootLat(),parent.getRootLng(),parent.getRootTitle());
        }else if(v.getTag().equals("2")){
            tbIF.writeSchedule(parent.getSpeech_data());
        }else if(v.getTag().equals("3")){
            url = parent.getSpeech_data().getWeb();
            // A null or empty URL makes the click do nothing, so the host never receives an empty
            // address.
            if(url!=null) {
                if(url.length()>0){tbIF.showDetail_web(url);}
            }
        }else if(v.getTag().equals("4")){
            url = parent.getSpeech_data().getFacebook();
            if(url!=null) {
                if(url.length()>0){tbIF.showDetail_web(url);}
            }
        }else if(v.getTag().equals("5")){
            url = parent.getSpeech_data().getTwitter();
            if(url!=null) {
                if(url.length()>0){tbIF.showDetail_web(url);}
            }
        }
    }



    public interface SSSDV_IF {
        public void showGotoPlace(String lat, String lng, String label);
        public void writeSchedule(ClsSpeech data);
        public void showDetail_web(String url);
    }

}
