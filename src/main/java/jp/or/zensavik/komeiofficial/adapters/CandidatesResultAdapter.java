/*
 * Binds a list of candidate records to recycled RecyclerView rows, one row per element.
 * onCreateViewHolder inflates the row and stores the parent's context. onBindViewHolder then uses
 * that context for strings, address text and image loading, so binding depends on a holder having
 * been created first. Tapping a row opens the candidate details screen for a result, passing the
 * candidate's user id.
 */
package jp.or.zensavik.komeiofficial.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import jp.or.zensavik.komeiofficial.activities.CandidateDetailsActivity;
import jp.or.zensavik.komeiofficial.helper.common.LoadImageHelper;
import jp.or.zensavik.komeiofficial.models.response.CandidateDetailResponse;
import jp.or.zensavik.komeiofficial.utils.customs.CandidateStarView;

public class CandidatesResultAdapter extends RecyclerView.Adapter<CandidatesResultAdapter.ViewHolder> {

    private Context mContext;
    private Activity mActivity;

    /**
     * Held by reference, not copied, so getItemCount and binding read whatever the caller's list
     * holds.
     */
    private ArrayList<CandidateDetailResponse> mRecyclerViewCandidatesData;

    public CandidatesResultAdapter(Activity mActivity, ArrayList<CandidateDetailResponse> list) {
        this.mActivity = mActivity;
        this.mRecyclerViewCandidatesData = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Kept in a field because onBindViewHolder and the click listener have no other context;
        // it is null until the first holder is created.
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.row_candidate, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final CandidateDetailResponse candidate = mRecyclerViewCandidatesData.get(position);

        // Visibility is set in both branches because holders are recycled; otherwise a row that
        // once showed the icon would keep it for a non-favorite.
        if(candidate.isFavorite()){
            holder.ivFavorite.setVisibility(View.VISIBLE);
        }else{
            holder.ivFavorite.setVisibility(View.GONE);
        }

        holder.tvAddress.setText(String.format("%s %s", candidate.getAddressString(mContext), candidate.getConstantString(mContext)));
        holder.tvNameKana.setText(candidate.getUserNameKana().trim());
        holder.tvName.setText(candidate.getPosterName().trim());

        // An empty age hides the view rather than filling the age template with nothing;
        // getUserAge must not return null or isEmpty throws.
        if(candidate.getUserAge().isEmpty()){
            holder.tvAge.setVisibility(View.GONE);
        }else{
            holder.tvAge.setVisibility(View.VISIBLE);
            holder.tvAge.setText(mContext.getString(R.string.candidate_age, candidate.getUserAge()));
        }

        // Shown before the switch so a recycled row that was hidden appears again. Seniority 1
        // formats getDietTerm into its string, 2 and 3 use fixed strings, and any other value,
        // e.g. 0, hides the view.
        holder.tvTerm.setVisibility(View.VISIBLE);
        switch (candidate.getSeniority()) {
            case 1:
                holder.tvTerm.setText(mContext.getString(R.string.candidate_term_type_present, candidate.getDietTerm()));
                break;
            case 2:
                holder.tvTerm.setText(mContext.getString(R.string.candidate_term_type_old));
                break;
            case 3:
                holder.tvTerm.setText(mContext.getString(R.string.candidate_term_type_new));
                break;
            default:
                holder.tvTerm.setVisibility(View.GONE);
                //gone the view
                break;
        }

        //region set star rating
        switch (candidate.getEmphasisFlag()) {
            // Flag and value run opposite: flag 1 passes 2, flag 2 passes 1, and any other flag
            // passes 0, so every bind resets the star view.
            case 1:
                holder.starView.setStarFromResource(2, R.dimen.row_candidate_layout_star_height, R.color.colorStarRed);
                break;
            case 2:
                holder.starView.setStarFromResource(1, R.dimen.row_candidate_layout_star_height, R.color.colorStarRed);
                break;
            default:
                holder.starView.setStarFromResource(0, R.dimen.row_candidate_layout_star_height, R.color.colorStarRed);
                break;
        }
        //endregion

        //region Load Avatar
        LoadImageHelper.loadImageResize(
                mContext,
                "https://hp.party-app.example/" + candidate.getUserAvatarUrl(),
                0,
                120,
                holder.ivAvatar,
                R.drawable.ic_avatar_default,
                true
        );
        //endregion

        holder.btnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built with the adapter's context but started through the activity, so the 1001
                // result comes back to that activity's onActivityResult.
                Intent mDetailIntent = new Intent(mContext, CandidateDetailsActivity.class);
                // candidate is the final local captured at bind time; rebinding the holder
                // installs a new listener with the row's current candidate.
                mDetailIntent.putExtra("CANDIDATE_DETAIL_USER_ID", candidate.getUserId());
                mActivity.startActivityForResult(mDetailIntent, 1001);

            }
        });
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewCandidatesData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvAddress;
        FontFitTextView tvNameKana , tvName;
        TextView tvAge , tvTerm;
        ImageView ivAvatar , ivFavorite;
        CandidateStarView starView;
        ConstraintLayout btnItem;

        /**
         * Looks up the views once per holder so binding only sets values; the ids must exist in
         * row_candidate or the fields stay null.
         */
        ViewHolder(View itemView) {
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
        }
    }
}
