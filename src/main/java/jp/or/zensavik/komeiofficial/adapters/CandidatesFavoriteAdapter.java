/*
 * Renders one flat list that mixes String section headers with CandidateDetailResponse candidate
 * rows. getItemViewType picks the row type from each element's class, and onCreateViewHolder
 * inflates the matching layout and holder. onBindViewHolder then casts the element according to
 * the holder type, so any element that is not a String must be a CandidateDetailResponse. Tapping
 * a candidate row starts CandidateDetailsActivity for a result through the Activity given to the
 * constructor, passing the candidate's user id as an extra.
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

public class CandidatesFavoriteAdapter extends RecyclerView.Adapter<CandidatesFavoriteAdapter.ViewHolder> {
    /**
     * These values are what getItemViewType returns and what onCreateViewHolder switches on, so
     * the two must stay distinct.
     */
    private final int TYPE_SECTION = 0;
    private final int TYPE_ITEM = 1;
    private Context mContext;
    /**
     * Kept apart from mContext because startActivityForResult is called on it, so the result comes
     * back to that Activity.
     */
    private Activity mActivity;
    private ArrayList<Object> mRecyclerViewCandidatesData;

    /**
     * CandidatesFavoriteAdapter constructor
     * @param activity: Activity that opens the candidate details
     * @param mRecyclerViewCandidatesData: List Data candidates
     */
    public CandidatesFavoriteAdapter(Activity activity, ArrayList<Object> mRecyclerViewCandidatesData) {
        this.mActivity = activity;
        this.mRecyclerViewCandidatesData = mRecyclerViewCandidatesData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        switch (viewType) {
            case TYPE_SECTION: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.row_section_candidate, parent, false);
                return new ViewHolderSection(view);
            }
            case TYPE_ITEM: {
                View view = LayoutInflater.from(mContext).inflate(R.layout.row_candidate, parent, false);
                return new ViewHolderItem(view);
            }
            default:
                // getItemViewType returns only TYPE_SECTION or TYPE_ITEM, so this adapter never
                // reaches this branch.
                return null;
        }
    }

    /**
     * Implements RecyclerView.Adapter
     * @param holder: return object of onCreateViewHolder
     * @param position: position of the item
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof ViewHolderSection) {
            String section = (String) mRecyclerViewCandidatesData.get(position);
            ((ViewHolderSection) holder).tvType.setText(section);
        } else if (holder instanceof ViewHolderItem) {
            final CandidateDetailResponse candidate = (CandidateDetailResponse) mRecyclerViewCandidatesData.get(position);

            // Visibility is set on both branches, so a recycled holder does not keep the favorite
            // mark of a previous candidate.
            if (candidate.isFavorite()) {
                ((ViewHolderItem) holder).ivFavorite.setVisibility(View.VISIBLE);
            } else {
                ((ViewHolderItem) holder).ivFavorite.setVisibility(View.GONE);
            }

            ((ViewHolderItem) holder).tvAddress.setText(String.format("%s %s", candidate.getAddressString(mContext), candidate.getConstantString(mContext)));
            ((ViewHolderItem) holder).tvNameKana.setText(candidate.getUserNameKana().trim());
            ((ViewHolderItem) holder).tvName.setText(candidate.getPosterName().trim());

            // An empty age hides the view. Otherwise the age fills the candidate_age string
            // resource, and VISIBLE undoes a GONE left by an earlier row.
            if (candidate.getUserAge().isEmpty()) {
                ((ViewHolderItem) holder).tvAge.setVisibility(View.GONE);
            } else {
                ((ViewHolderItem) holder).tvAge.setVisibility(View.VISIBLE);
                ((ViewHolderItem) holder).tvAge.setText(mContext.getString(R.string.candidate_age, candidate.getUserAge()));
            }

            ((ViewHolderItem) holder).tvTerm.setVisibility(View.VISIBLE);

            // The VISIBLE call just above undoes a GONE left by an earlier row. Seniority 1 shows
            // the present-term text with the diet term, 2 the old text and 3 the new text. Any
            // other value hides the term view.
            switch (candidate.getSeniority()) {
                case 1: {
                    ((ViewHolderItem) holder).tvTerm.setText(mContext.getString(R.string.candidate_term_type_present, candidate.getDietTerm()));
                    break;
                }
                case 2: {
                    ((ViewHolderItem) holder).tvTerm.setText(mContext.getString(R.string.candidate_term_type_old));
                    break;
                }
                case 3: {
                    ((ViewHolderItem) holder).tvTerm.setText(mContext.getString(R.string.candidate_term_type_new));
                    break;
                }
                default: {
                    ((ViewHolderItem) holder).tvTerm.setVisibility(View.GONE);
                    break;
                }
            }

            // The star count runs opposite to the flag. Flag 1 gives two red stars, flag 2 gives
            // one, and any other value gives zero, all at the row star height.
            switch (candidate.getEmphasisFlag()) {
                case 1: {
                    ((ViewHolderItem) holder).starView.setStarFromResource(2, R.dimen.row_candidate_layout_star_height, R.color.colorStarRed);
                    break;
                }
                case 2: {
                    ((ViewHolderItem) holder).starView.setStarFromResource(1, R.dimen.row_candidate_layout_star_height, R.color.colorStarRed);
                    break;
                }
                default: {
                    ((ViewHolderItem) holder).starView.setStarFromResource(0, R.dimen.row_candidate_layout_star_height, R.color.colorStarRed);
                    break;
                }
            }

            // The avatar path is appended to the host prefix, and ic_avatar_default is passed as
            // the fallback drawable.
            LoadImageHelper.loadImageResize(mContext, "https://hp.party.example/" + candidate.getUserAvatarUrl(), 0, 120, ((ViewHolderItem) holder).ivAvatar, R.drawable.ic_avatar_default, false);

            ((ViewHolderItem) holder).btnItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext, CandidateDetailsActivity.class);
                    i.putExtra("CANDIDATE_DETAIL_USER_ID", candidate.getUserId());
                    // Request code 1001 identifies this launch when its result returns to
                    // mActivity's onActivityResult.
                    mActivity.startActivityForResult(i, 1001);
                }
            });

            ((ViewHolderItem) holder).ivFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * Implements RecyclerView.Adapter
     * @return List data candidates.size()
     */
    @Override
    public int getItemCount() {
        return this.mRecyclerViewCandidatesData.size();
    }

    /**
     * View type Item and section
     * @param position: position of the item
     * @return type of row
     */
    @Override
    public int getItemViewType(int position) {
        // Only String elements become section rows; any other object is treated as a candidate
        // item.
        if (mRecyclerViewCandidatesData.get(position) instanceof String) {
            return TYPE_SECTION;
        }

        return TYPE_ITEM;
    }

    public class ViewHolderItem extends ViewHolder {
        TextView tvAddress, tvAge, tvTerm;
        FontFitTextView tvNameKana, tvName;
        CandidateStarView starView;
        ConstraintLayout btnItem;
        ImageView ivAvatar, ivFavorite;

        ViewHolderItem(View view) {
            super(view);

            tvAddress = view.findViewById(R.id.candidate_tv_address);
            tvNameKana = view.findViewById(R.id.candidate_tv_name_kana);
            tvName = view.findViewById(R.id.candidate_tv_name);
            tvAge = view.findViewById(R.id.candidate_tv_age);
            tvTerm = view.findViewById(R.id.candidate_tv_term);

            ivAvatar = view.findViewById(R.id.candidate_avatar);
            ivFavorite = view.findViewById(R.id.candidate_iv_favorite);

            starView = view.findViewById(R.id.candidate_layout_star);

            btnItem = view.findViewById(R.id.candidate_btn_item);
        }
    }

    public class ViewHolderSection extends ViewHolder {
        TextView tvType;

        ViewHolderSection(View view) {
            super(view);

            tvType = view.findViewById(R.id.section_tv_type);
        }
    }

    /**
     * Common abstract base, so the adapter's single holder type covers both section and item
     * holders. onBindViewHolder tells them apart with instanceof.
     */
    abstract class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View view) {
            super(view);
        }
    }
}
