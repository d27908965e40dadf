/*
 * Lists live video plans under section headers: String entries become section rows and
 * LiveResponse.Plan entries become plan rows. Plan rows show the plan date, poster details and
 * avatar, plus a title and content only when those are non-empty. Rows before mPositionOfNextPlan
 * hide their date and divider line. Tapping a plan row opens the live stream screen with the
 * plan's URL; an empty URL does nothing.
 */
package jp.or.zensavik.komeiofficial.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quaneNor.FontFitTextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.activities.YoutubeLiveStreamActivity;
import jp.or.zensavik.komeiofficial.helper.common.LoadImageHelper;
import jp.or.zensavik.komeiofficial.models.response.LiveResponse;

public class LiveVideosAdapter extends RecyclerView.Adapter<LiveVideosAdapter.ViewHolder> {

    private final int TYPE_SECTION = 0;
    private final int TYPE_ITEM = 1;

    private Context mContext;
    /**
     * Held by reference; getItemViewType sorts it with instanceof, and binding casts accordingly,
     * so it must hold only Strings and LiveResponse.Plan objects.
     */
    private ArrayList<Object> mListLiveVideo;

    /**
     * A list index, counting section rows too. E.g. 3 hides the date and line at positions 0, 1
     * and 2 and shows them from 3 on; 0 shows them on every plan row.
     */
    private int mPositionOfNextPlan;

    public LiveVideosAdapter(ArrayList<Object> list , int positionOfNextPlan ) {

        this.mListLiveVideo = list;
        this.mPositionOfNextPlan = positionOfNextPlan;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored for binding and for the click listener, which starts the stream screen with it.
        mContext = parent.getContext();
        View view;
        switch (viewType) {
            case TYPE_SECTION:
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.row_section_live_videos, parent, false);
                return new ViewHolderSection(view);
            case TYPE_ITEM:
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.row_item_live_videos, parent, false);
                return new ViewHolderItem(view);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if (holder instanceof ViewHolderSection) {
            final String videoSection = (String) mListLiveVideo.get(position);
            ((ViewHolderSection) holder).tvType.setText(videoSection);

        } else if (holder instanceof ViewHolderItem) {

            // Title and content are hidden on every bind so a recycled row does not keep an
            // earlier plan's text; they reappear below only when non-empty.
            final LiveResponse.Plan video = (LiveResponse.Plan) mListLiveVideo.get(position);
            ((ViewHolderItem) holder).mTvTitle.setVisibility(View.GONE);
            ((ViewHolderItem) holder).mTvContent.setVisibility(View.GONE);

            // A new formatter on each bind, using the default locale and time zone; the pattern
            // prints month, day, hour and minute, with no year.
            DateFormat formatter = new SimpleDateFormat("MM月dd日 HH時mm分");
            // A null date clears the text so a recycled row does not show the previous plan's
            // date.
            if(video.getDatePlan()!=null){
                ((ViewHolderItem) holder).mTvDate.setText(formatter.format(video.getDatePlan()));
            }else{
                ((ViewHolderItem) holder).mTvDate.setText("");
            }

            // Both branches set visibility, so a recycled row moved across the cut-off position
            // switches correctly.
            if(position< mPositionOfNextPlan){
                ((ViewHolderItem) holder).mTvDate.setVisibility(View.GONE);
                ((ViewHolderItem) holder).mViewLine.setVisibility(View.GONE);
            }else{
                ((ViewHolderItem) holder).mTvDate.setVisibility(View.VISIBLE);
                ((ViewHolderItem) holder).mViewLine.setVisibility(View.VISIBLE);
            }

            ((ViewHolderItem) holder).mTvAddress.setText(String.format("%s %s", video.getAddressString(mContext), video.getConstantString(mContext)));
            ((ViewHolderItem) holder).mTvNameKana.setText(video.getUserNameKana().trim());
            ((ViewHolderItem) holder).mTvName.setText(video.getPosterName().trim());


            //region Load Avatar
            LoadImageHelper.loadImageResize(
                    mContext,
                    "https://hp.party-app.example/" + video.getUserAvatarUrl(),
                    0,
                    120,
                    ((ViewHolderItem) holder).mIvAvatar,
                    R.drawable.ic_avatar_default,
                    false
            );
            //endregion

            if (!video.getTitle().isEmpty()) {
                ((ViewHolderItem) holder).mTvTitle.setText(video.getTitle());
                ((ViewHolderItem) holder).mTvTitle.setVisibility(View.VISIBLE);
            }
            // Checked separately from the title, so a plan may show either, both or neither; both
            // getters must return non-null.
            if (!video.getContent().isEmpty()) {
                ((ViewHolderItem) holder).mTvContent.setText(video.getContent());
                ((ViewHolderItem) holder).mTvContent.setVisibility(View.VISIBLE);
            }



            ((ViewHolderItem) holder).mBtnItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getUrlPlan must be non-null; an empty URL makes the tap do nothing.
                    if(!video.getUrlPlan().isEmpty()){
                        // Started from the parent view's context rather than a stored activity,
                        // with the URL passed under this extra key.
                        Intent intent = new Intent(mContext, YoutubeLiveStreamActivity.class);
                        intent.putExtra("YoutubeLiveStreamActivity_STREAM_URL", video.getUrlPlan());
                        mContext.startActivity(intent);

                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mListLiveVideo.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any String is a section row; every other element is an item and is cast to
        // LiveResponse.Plan when bound.
        if (mListLiveVideo.get(position) instanceof String) {
            return TYPE_SECTION;
        } else {
            return TYPE_ITEM;
        }
    }

    class ViewHolderSection extends ViewHolder {

        TextView tvType;

        ViewHolderSection(View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.section_tv_type);
        }
    }

    class ViewHolderItem extends ViewHolder {

        TextView mTvDate;
        TextView mTvAddress;
        FontFitTextView mTvNameKana;
        FontFitTextView mTvName;
        TextView mTvTitle;
        TextView mTvContent;
        ImageView mIvAvatar;
        RelativeLayout mBtnItem;
        /**
         * Divider line that is shown and hidden together with the date.
         */
        View mViewLine;

        ViewHolderItem(View itemView) {
            super(itemView);

            mTvDate = itemView.findViewById(R.id.row_live_tv_date);
            mTvAddress = itemView.findViewById(R.id.row_live_tv_address);
            mTvNameKana = itemView.findViewById(R.id.row_live_tv_name_kana);
            mTvName = itemView.findViewById(R.id.row_live_tv_name);
            mTvTitle = itemView.findViewById(R.id.row_live_tv_title);
            mTvContent = itemView.findViewById(R.id.row_live_tv_content);
            mIvAvatar = itemView.findViewById(R.id.row_live_avatar);
            mBtnItem = itemView.findViewById(R.id.row_live_btn_item);
            mViewLine = itemView.findViewById(R.id.row_live_view_line);

        }
    }

    /**
     * Shared base so onCreateViewHolder can return either holder type from one adapter.
     */
    abstract class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
