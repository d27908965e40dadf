/*
 * Shows the fetched candidates as one scrolling list under a title, with a start button.
 * Everything it shows comes from the Datasource: the group title and a flat list of header strings
 * and candidate rows. Clicks go to the Listener, and both must be set before the view is created.
 * checkStart works out, for each of the five groups, whether the group is empty or has a selected
 * row, and then redraws the list. It runs once at creation and again when the activity forwards a
 * change.
 */
package jp.or.zensavik.komeiofficial.activities.candidatesselection;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.adapters.CandidatesSelectionAdapter;
import jp.or.zensavik.komeiofficial.models.response.CandidateDetailResponse;

public class CandidatesSelectionFragment extends Fragment {
    private CandidatesSelectionInterface.Listener listener;
    private CandidatesSelectionInterface.Datasource datasource;
    private TextView tvTitle;
    private Button btnStart;
    private RecyclerView mRecyclerViewCandidates;
    private CandidatesSelectionAdapter mAdapter;

    public void setListener(CandidatesSelectionInterface.Listener listener) {
        this.listener = listener;
    }

    public void setDatasource(CandidatesSelectionInterface.Datasource datasource) {
        this.datasource = datasource;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_candidates_selection, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        tvTitle = (TextView) view.findViewById(R.id.postcode_tv_title);
        btnStart = (Button) view.findViewById(R.id.postcode_btn_start);
        mRecyclerViewCandidates = (RecyclerView) view.findViewById(R.id.postcode_recycler_view);

        // Needs getGroupCandidates to be non-null, which holds only after a successful fetch.
        tvTitle.setText(datasource.getGroupCandidates().getTitle());
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No data goes with the click, because the activity reads the selection from the
                // shared model.
                listener.onClickStart();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerViewCandidates.setLayoutManager(layoutManager);
        // A vertical divider with the candidate drawable separates every pair of rows.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_candidate));
        mRecyclerViewCandidates.addItemDecoration(itemDecoration);
    }

    private void initData() {
        // The adapter gets the same listener and data source as this fragment, so its rows and
        // checkStart read the same list.
        mAdapter = new CandidatesSelectionAdapter(getActivity(), listener, datasource);
        mRecyclerViewCandidates.setAdapter(mAdapter);
        // Sets the button state and redraws the rows right after the adapter is attached.
        checkStart();
    }

    public void checkStart() {
        // A group with no candidates counts as satisfied from the start and never needs a
        // selection.
        boolean checkGr1 = datasource.getGroupCandidates().getGroup1().getListUser().isEmpty();
        boolean checkGr2 = datasource.getGroupCandidates().getGroup2().getListUser().isEmpty();
        boolean checkGr3 = datasource.getGroupCandidates().getGroup3().getListUser().isEmpty();
        boolean checkGr4 = datasource.getGroupCandidates().getGroup4().getListUser().isEmpty();
        boolean checkGr5 = datasource.getGroupCandidates().getGroup5().getListUser().isEmpty();

        // Header strings are skipped. A selected row marks its group by its type, and types
        // outside 1 to 5 are ignored. The model tags rows with type 4 or 5 only, so groups 1 to 3
        // end up true here only when they are empty. For example, if group 4 has two candidates
        // with one selected and group 5 is empty, both flags end true.
        for (Object object : datasource.getRecyclerViewCandidatesData()) {
            if (object instanceof CandidateDetailResponse) {
                CandidateDetailResponse item = (CandidateDetailResponse) object;
                if (item.isSelected()) {
                    switch (item.getType()) {
                        case 1:
                            checkGr1 = true;
                            break;
                        case 2:
                            checkGr2 = true;
                            break;
                        case 3:
                            checkGr3 = true;
                            break;
                        case 4:
                            checkGr4 = true;
                            break;
                        case 5:
                            checkGr5 = true;
                            break;
                    }
                }
            }
        }

        // The start button stays enabled whatever the selection
        if (checkGr1 && checkGr2 && checkGr3 && checkGr4 && checkGr5) {
            btnStart.setEnabled(true);
        } else {
            btnStart.setEnabled(true);
        }

        // Redraws every row after each check, so the whole list shows the model's current flags.
        mRecyclerViewCandidates.getAdapter().notifyDataSetChanged();
    }
}
