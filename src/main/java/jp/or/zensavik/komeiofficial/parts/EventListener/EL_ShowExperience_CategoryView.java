/*
 * Hands the category number stored in the clicked view's tag, as a string, to the SECIF host's
 * experience_detail. init must have stored the host first, and each wired view needs a tag.
 */
package jp.or.zensavik.komeiofficial.parts.EventListener;

import android.view.View;

import jp.or.zensavik.komeiofficial.parts.ShowExperience_CategoryView;

public class EL_ShowExperience_CategoryView implements View.OnClickListener {

    private SECIF tbIF;

    public void init(SECIF tbIF,  ShowExperience_CategoryView v){
        this.tbIF = tbIF;
    }

    @Override
    public void onClick(View v) {
        //タグに設定されたカテゴリNoを渡す
        tbIF.experience_detail(v.getTag().toString());
    }


    public interface SECIF {
        public void experience_detail(String category_no);
    }
}
