/*
 * Shows candidates for selection. String entries become section header rows and
 * CandidateDetailResponse entries become candidate rows, using the list the datasource returns
 * when the adapter is built. Candidate rows are filled the same way as in the result list, plus an
 * overlay that stays visible while a candidate is not selected. Tapping a row flips the
 * candidate's selected flag in place, unless its group has exactly one user. It then hands the
 * same list back to the datasource and calls the listener's checkStart.
 */
package jp.or.zensavik.komeiofficial.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import quaneNor.FontFitTextView;

import java.util.ArrayList;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.activities.candidatesselection.CandidatesSelectionInterface;
import jp.or.zensavik.komeiofficial.helper.common.LoadImageHelper;
import jp.or.zensavik.komeiofficial.models.response.CandidateDetailResponse;
import jp.or.zensavik.komeiofficial.utils.customs.CandidateStarView;

public class CandidatesSelectionAdapter extends RecyclerView.Adapter<CandidatesSelectionAdapter.ViewHolder> {

    /**
     * getItemViewType returns these for section and item rows.
     */
    private final int TYPE_SECTION = 0;
    private final int TYPE_ITEM = 1;

    private Context mContext;
    private Activity mActivity;
    /**
     * The same object the datasource returned: selection changes from the click listener land in
     * it directly, and the datasource setter gets this same reference back.
     */
    private ArrayList<Object> mRecyclerViewCandidatesData;

    private CandidatesSelectionInterface.Datasource datasource;
    private CandidatesSelectionInterface.Listener listener;


    /**
     * The datasource list is read only here, so if the datasource later switches to a different
     * list object, this adapter does not see it.
     */
    public CandidatesSelectionAdapter( Activity activity , CandidatesSelectionInterface.Listener listener , CandidatesSelectionInterface.Datasource datasource) {

        this.mActivity = activity;
        this.mRecyclerViewCandidatesData = datasource.getRecyclerViewCandidatesData();
        this.listener = listener;
        this.datasource = datasource;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stored for binding and for the click listeners, which have no other context.
        mContext = parent.getContext();
        View view;
        // viewType comes from getItemViewType, which returns only 0 or 1, so one of the two cases
        // always matches.
        switch (viewType){
            case TYPE_SECTION:
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.row_section_candidate, parent, false);
                return new ViewHolderSection(view);
            case TYPE_ITEM:
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.row_candidate, parent, false);
                return new ViewHolderItem(view);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Branches on holder class, not on the element; the two agree because onCreateViewHolder
        // picked the holder from getItemViewType for the same position.
        if(holder instanceof ViewHolderSection){
            final String section = (String) mRecyclerViewCandidatesData.get(position);
            ((ViewHolderSection)holder).tvType.setText(section);

        }else if(holder instanceof ViewHolderItem){
            // Every non-String entry reaches this cast, so the list must hold only Strings and
            // CandidateDetailResponse objects or a ClassCastException follows.
            final CandidateDetailResponse candidate = (CandidateDetailResponse) mRecyclerViewCandidatesData.get(position);

            // Set in both branches so a recycled holder does not keep the previous candidate's
            // icon.
            if(candidate.isFavorite()){
                ((ViewHolderItem)holder).ivFavorite.setVisibility(View.VISIBLE);
            }else{
                ((ViewHolderItem)holder).ivFavorite.setVisibility(View.GONE);
            }

            ((ViewHolderItem)holder).tvAddress.setText(String.format("%s %s", candidate.getAddressString(mContext), candidate.getConstantString(mContext)));
            ((ViewHolderItem)holder).tvNameKana.setText(candidate.getUserNameKana().trim());
            ((ViewHolderItem)holder).tvName.setText(candidate.getPosterName().trim());

            // Empty age hides the view; a null age would make isEmpty throw.
            if(candidate.getUserAge().isEmpty()){
                ((ViewHolderItem)holder).tvAge.setVisibility(View.GONE);
            }else{
                ((ViewHolderItem)holder).tvAge.setVisibility(View.VISIBLE);
                ((ViewHolderItem)holder).tvAge.setText(mContext.getString(R.string.candidate_age, candidate.getUserAge()));
            }

            ((ViewHolderItem)holder).tvTerm.setVisibility(View.VISIBLE);
            // Forced visible just before; 1 formats getDietTerm into its string, 2 and 3 use fixed
            // strings, any other value hides the view again.
            switch (candidate.getSeniority()) {
                case 1:
                    ((ViewHolderItem)holder).tvTerm.setText(mContext.getString(R.string.candidate_term_type_present, candidate.getDietTerm()));
                    break;
                case 2:
                    ((ViewHolderItem)holder).tvTerm.setText(mContext.getString(R.string.candidate_term_type_old));
                    break;
                case 3:
                    ((ViewHolderItem)holder).tvTerm.setText(mContext.getString(R.string.candidate_term_type_new));
                    break;
                default:
                    ((ViewHolderItem)holder).tvTerm.setVisibility(View.GONE);
                    //gone the view
                    break;
            }

            //region set star rating
            switch (candidate.getEmphasisFlag()) {
                // Flag 1 passes 2, flag 2 passes 1, and every other flag passes 0, so each bind
                // overwrites the previous row's stars.
                case 1:
                    ((ViewHolderItem)holder).starView.setStarFromResource(2, R.dimen.row_candidate_layout_star_height, R.color.colorStarRed);
                    break;
                case 2:
                    ((ViewHolderItem)holder).starView.setStarFromResource(1, R.dimen.row_candidate_layout_star_height, R.color.colorStarRed);
                    break;
                default:
                    ((ViewHolderItem)holder).starView.setStarFromResource(0, R.dimen.row_candidate_layout_star_height, R.color.colorStarRed);
                    break;
            }
            //endregion

            if(!candidate.isSelected()){
                ((ViewHolderItem)holder).layoutNotSelect.setVisibility(View.VISIBLE);
            }else{
                ((ViewHolderItem)holder).layoutNotSelect.setVisibility(View.GONE);
            }


            //region Load Avatar
            LoadImageHelper.loadImageResize(
                    mContext,
                    "https://hp.party-app.example/" + candidate.getUserAvatarUrl(),
                    0,
                    120,
                    ((ViewHolderItem)holder).ivAvatar,
                    R.drawable.ic_avatar_default,
                    true
            );
            //endregion

            ((ViewHolderItem)holder).btnItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // a group with a single candidate always stays selected
                    switch (candidate.getType()){
                        // Types 1 to 5 each check their own group. E.g. a type 3 candidate in a
                        // group of 4 goes from true to false, while in a group of 1 it is set true
                        // even if it was false. Any other type leaves the flag as is.
                        case 1:
                            // The group is read from the datasource at tap time, not at bind time,
                            // so the size is the current one.
                            if(datasource.getGroupCandidates().getGroup1().getListUser().size()==1){
                                candidate.setSelected(true);
                            }else{
                                candidate.setSelected(!candidate.isSelected());
                            }
                            break;
                        case 2:
                            if(datasource.getGroupCandidates().getGroup2().getListUser().size()==1){
                                candidate.setSelected(true);
                            }else{
                                candidate.setSelected(!candidate.isSelected());
                            }
                            break;
                        case 3:
                            if(datasource.getGroupCandidates().getGroup3().getListUser().size()==1){
                                candidate.setSelected(true);
                            }else{
                                candidate.setSelected(!candidate.isSelected());
                            }
                            break;
                        case 4:
                            if(datasource.getGroupCandidates().getGroup4().getListUser().size()==1){
                                candidate.setSelected(true);
                            }else{
                                candidate.setSelected(!candidate.isSelected());
                            }
                            break;
                        case 5:
                            if(datasource.getGroupCandidates().getGroup5().getListUser().size()==1){
                                candidate.setSelected(true);
                            }else{
                                candidate.setSelected(!candidate.isSelected());
                            }
                            break;
                    }

                    // Runs on every tap, even one that changed nothing, and passes the list the
                    // datasource gave at construction, now holding the new flag.
                    datasource.setRecyclerViewCandidatesData(mRecyclerViewCandidatesData);
                    // Called last, after the flag and the datasource are updated, so checkStart
                    // sees the new selection.
                    listener.checkStart();

                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // Counts section header rows as well as candidates.
        return mRecyclerViewCandidatesData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any String, even an empty one, is a section; every other element, including null, is
        // treated as an item.
        if (mRecyclerViewCandidatesData.get(position) instanceof String) {
            return TYPE_SECTION;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Header row whose text is the section String itself.
     */
    public class ViewHolderSection extends ViewHolder {

        TextView tvType;
        ViewHolderSection(View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.section_tv_type);
        }
    }

    public class ViewHolderItem extends ViewHolder{

        TextView tvAddress;
        FontFitTextView tvNameKana , tvName;
        TextView tvAge , tvTerm;
        ImageView ivAvatar , ivFavorite;
        CandidateStarView starView;
        ConstraintLayout btnItem;
        /**
         * Overlay shown while the bound candidate is not selected and hidden once it is.
         */
        View layoutNotSelect;

        ViewHolderItem(View itemView) {
            super(itemView);

            tvAddress = itemView.findViewById(R.id.candidate_tv_address);
            tvNameKana = itemView.findViewById(R.id.candidate_tv_name_kana);
            tvName = itemView.findViewById(R.id.candidate_tv_name);
            tvAge = itemView.findViewById(R.id.candidate_tv_age);
            tvTerm = itemView.findViewById(R.id.candidate_tv_term);
            ivAvatar = itemView.findViewById(R.id.candidate_avatar);
            ivFavorite = itemView.findViewById(R.id.candidate_iv_favorite);
            starView = itemView.findViewById(R.id.candidate_layout_star);
            btnItem = itemView.findViewById(R.id.candidate_btn_item);
            layoutNotSelect = itemView.findViewById(R.id.layout_not_select);
        }
    }

    /**
     * Shared base so one adapter type can return either row holder; it is abstract, so only the
     * two subclasses are created.
     */
    abstract class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
