/*
 * Defines the screen's two contracts. Listener carries user actions from the fragments and the
 * adapter to the activity. Datasource gives the fragments shared access to the fetched groups and
 * the flat row list.
 */
package jp.or.zensavik.komeiofficial.activities.candidatesselection;

import java.util.ArrayList;

import jp.or.zensavik.komeiofficial.models.response.GroupCandidatesResponse;

public class CandidatesSelectionInterface {
    public interface Listener {
        void onClickSendPostcode(String postcode);

        void onClickStart();

        void checkStart();
    }

    public interface Datasource {
        void setGroupCandidates(GroupCandidatesResponse groupCandidates);

        GroupCandidatesResponse getGroupCandidates();

        void setRecyclerViewCandidatesData(ArrayList<Object> recyclerViewCandidatesData);

        ArrayList<Object> getRecyclerViewCandidatesData();
    }
}
