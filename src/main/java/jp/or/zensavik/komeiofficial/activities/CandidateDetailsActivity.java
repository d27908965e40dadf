/*
 * Shows one candidate's detail screen. onCreate builds every view with each section hidden, then
 * initData reads the candidate user id from the launching intent, loads the locally stored
 * candidate record and fetches the detail from the server; showData reveals only the sections
 * whose data is non-empty. The favorite toggle flips both the fetched detail and the local record.
 * When a candidate becomes a favorite with no stored record, two chained network calls (SNS
 * settings, then a Facebook token exchange) build a new record in memory, which is written to or
 * removed from the candidate database only when the screen is left by back or close.
 */
package jp.or.zensavik.komeiofficial.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import quaneNor.FontFitTextView;

import java.util.ArrayList;
import java.util.Calendar;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.adapters.CandidateAdsAdapter;
import jp.or.zensavik.komeiofficial.adapters.CandidateDetailLineAdapter;
import jp.or.zensavik.komeiofficial.adapters.CandidateDetailSpeechAdapter;
import jp.or.zensavik.komeiofficial.adapters.CandidateDetailYoutubeLiveAdapter;
import jp.or.zensavik.komeiofficial.adapters.CandidateVideoAdapter;
import jp.or.zensavik.komeiofficial.base.BaseActivity;
import jp.or.zensavik.komeiofficial.helper.common.ClipboardHelper;
import jp.or.zensavik.komeiofficial.helper.common.LoadImageHelper;
import jp.or.zensavik.komeiofficial.helper.database.CandidateDBHelper;
import jp.or.zensavik.komeiofficial.models.RCandidateEntity;
import jp.or.zensavik.komeiofficial.models.response.AccessTokenFacebookResponse;
import jp.or.zensavik.komeiofficial.models.response.CandidateDetailResponse;
import jp.or.zensavik.komeiofficial.models.response.ResponseModelV3;
import jp.or.zensavik.komeiofficial.models.response.SnsConfigResponse;
import jp.or.zensavik.komeiofficial.networks.ApiUtils;
import jp.or.zensavik.komeiofficial.utils.Utils;
import jp.or.zensavik.komeiofficial.utils.customs.CandidateStarView;
import jp.or.zensavik.komeiofficial.utils.customs.YoutubeThumbnailView;

import retrofit2.Call;
import retrofit2.Response;

import timber.log.Timber;

public class CandidateDetailsActivity extends BaseActivity {

    /**
     * Intent extra key for the candidate user id; if it is absent, initData leaves mUserId null
     * and fetchCandidateDetail returns before showing a dialog or sending any request.
     */
    public static final String CANDIDATE_DETAIL_USER_ID = "CANDIDATE_DETAIL_USER_ID";

    private ImageView mBtnClose, mBtnNextVideo, mBtnPreviousVideo;
    private LinearLayout mLayoutLine, mLayoutYoutubeLive, mLayoutYoutube, mLayoutSpeechInfo, mLayoutAds;
    private RelativeLayout mLayoutListVideo, mLayoutPrimaryInfo;
    private TextView mTvTitleLine, mTvTitleYoutube, mTvTitleYoutubeLive, mTvSeeMoreVideo, mTvTitleSpeechInfo, mTvTitleAds, mTvTitlePersonal, mTvPersonal, mTvTitlePr, mTvPr, mTvAge, mTvConstant;
    private FontFitTextView mTvName, mTvNameKana, mTvTerm, mTvAddress;

    private ImageView mIvAvatar, mIvFavorite, mIvLine, mIvFacebook, mIvTwitter, mIvHp;
    private LinearLayout mLayoutSocial, mLayoutPersonal, mLayoutPr;

    private RecyclerView mRvSpeechInfo, mRvYoutubeLive, mRvLines, mRvListVideo, mRvAds;

    private YoutubeThumbnailView mYoutubeProfile;

    /**
     * Videos behind the horizontal list; loadListVideos replaces this reference, and the next
     * button and scroll listener read its size to clamp targets and pick which arrow to hide.
     */
    private ArrayList<CandidateDetailResponse.YoutubeVideoUrl> mListVideos = new ArrayList<>();
    private CandidateVideoAdapter mListVideoAdapter;
    private CandidateStarView mStarView;

    private CandidateDetailSpeechAdapter mSpeechAdapter;
    private CandidateDetailYoutubeLiveAdapter mYoutubeLiveAdapter;
    private CandidateAdsAdapter mAdsAdapter;

    /**
     * Detail returned by the server, null until fetchCandidateDetail succeeds; showData and every
     * click listener it binds read from it at click time.
     */
    private CandidateDetailResponse mCandidate;
    private String mUserId;

    /**
     * In-memory candidate record shared by the favorite toggle, the SNS request chain and
     * onBackPressed; code throughout treats an empty user id on it as "no stored record", and only
     * onBackPressed writes it to the database.
     */
    private RCandidateEntity mCandidateConfigSNS = new RCandidateEntity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_candidate_details);
        changeColorStatusBar();

        // The layout must be set before initView looks up views, and initView must run before
        // initData because initData hides the video arrow buttons it binds.
        hideButtonCancelLoadingDialog();
        // Init UI
        initView();

        // Load data from server
        initData();
    }

    @Override
    public void onBackPressed() {
        // Persists only when a record exists. A favorite record is added, a non-favorite in type
        // group 6 is removed, and any other non-favorite is added with favorite false. Group 6 is
        // what the SNS chain assigns when the record's group was 0, so a record created here by
        // favoriting is deleted once unfavorited, while one stored with group 3 stays in the
        // database with favorite false.
        if (!mCandidateConfigSNS.getUserId().isEmpty()) {
            if (mCandidateConfigSNS.isFavorite()) {
                CandidateDBHelper.getInstance(this).add(mCandidateConfigSNS);
            } else if (mCandidateConfigSNS.getTypeGroup() == 6) {
                CandidateDBHelper.getInstance(this).remove(mCandidateConfigSNS.getUserId());
            } else {
                CandidateDBHelper.getInstance(this).add(mCandidateConfigSNS);
            }
        }
        // Called after the database write so the record is saved before the activity finishes.
        super.onBackPressed();
    }

    private void initView() {
        mBtnClose = (ImageView) findViewById(R.id.btn_close);

        // Primary information
        mLayoutPrimaryInfo = (RelativeLayout) findViewById(R.id.layout_info);
        // Hidden until showData fills it, so no empty labels appear while the request is in flight
        // or after it fails.
        mLayoutPrimaryInfo.setVisibility(View.GONE);
        mTvAddress = (FontFitTextView) findViewById(R.id.tv_location);
        mTvConstant = (TextView) findViewById(R.id.tv_constant);
        mTvNameKana = (FontFitTextView) findViewById(R.id.tv_name_kana);
        mTvName = (FontFitTextView) findViewById(R.id.tv_name);
        mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
        mIvFavorite = (ImageView) findViewById(R.id.iv_favorite);
        mTvAge = (TextView) findViewById(R.id.tv_age);
        mTvTerm = (FontFitTextView) findViewById(R.id.tv_term);
        mStarView = (CandidateStarView) findViewById(R.id.layout_star);

        // Social
        mLayoutSocial = (LinearLayout) findViewById(R.id.layout_social);
        mIvLine = (ImageView) findViewById(R.id.iv_line);
        mIvFacebook = (ImageView) findViewById(R.id.iv_facebook);
        mIvTwitter = (ImageView) findViewById(R.id.iv_twitter);
        mIvHp = (ImageView) findViewById(R.id.iv_hp);

        // Personal information
        mLayoutPersonal = (LinearLayout) findViewById(R.id.layout_personal);
        mLayoutPersonal.setVisibility(View.GONE);
        mTvTitlePersonal = (TextView) findViewById(R.id.tv_title_personal);
        // The underline flag is OR'ed into the current paint flags so any flags already set on the
        // title are kept.
        mTvTitlePersonal.setPaintFlags(mTvTitlePersonal.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mTvPersonal = (TextView) findViewById(R.id.tv_personal);

        // PR
        mLayoutPr = (LinearLayout) findViewById(R.id.layout_pr);
        mLayoutPr.setVisibility(View.GONE);
        mTvTitlePr = (TextView) findViewById(R.id.tv_title_pr);
        mTvTitlePr.setPaintFlags(mTvTitlePersonal.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mTvPr = (TextView) findViewById(R.id.tv_pr);

        // Speech info
        mLayoutSpeechInfo = (LinearLayout) findViewById(R.id.layout_speech_info);
        mLayoutSpeechInfo.setVisibility(View.GONE);
        mTvTitleSpeechInfo = (TextView) findViewById(R.id.tv_title_speech_info);
        mTvTitleSpeechInfo.setPaintFlags(mTvTitleSpeechInfo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mRvSpeechInfo = (RecyclerView) findViewById(R.id.rv_speech_info);
        // Speech, live stream and ads lists are vertical; the video list gets its horizontal
        // manager later in loadListVideos.
        LinearLayoutManager llmSpeechInfo = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvSpeechInfo.setLayoutManager(llmSpeechInfo);

        // Youtube live
        mLayoutYoutubeLive = (LinearLayout) findViewById(R.id.layout_youtube_live);
        mLayoutYoutubeLive.setVisibility(View.GONE);
        mTvTitleYoutubeLive = (TextView) findViewById(R.id.tv_title_youtube_live);
        mTvTitleYoutubeLive.setPaintFlags(mTvTitleYoutubeLive.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mRvYoutubeLive = (RecyclerView) findViewById(R.id.rv_youtube_live_info);
        LinearLayoutManager llmYoutubeLive = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvYoutubeLive.setLayoutManager(llmYoutubeLive);

        // Youtube video
        mLayoutYoutube = (LinearLayout) findViewById(R.id.layout_video);
        mLayoutYoutube.setVisibility(View.GONE);
        mTvTitleYoutube = (TextView) findViewById(R.id.tv_title_video);
        mTvTitleYoutube.setPaintFlags(mTvTitleYoutube.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mYoutubeProfile = (YoutubeThumbnailView) findViewById(R.id.custom_youtube_thumb_profile);
        mTvSeeMoreVideo = (TextView) findViewById(R.id.tv_see_more_video);
        mTvSeeMoreVideo.setPaintFlags(mTvSeeMoreVideo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mLayoutListVideo = (RelativeLayout) findViewById(R.id.layout_list_video);
        mRvListVideo = (RecyclerView) findViewById(R.id.rv_list_video);
        mBtnPreviousVideo = (ImageView) findViewById(R.id.btn_previous_video);
        mBtnNextVideo = (ImageView) findViewById(R.id.btn_next_video);

        // Line
        mLayoutLine = (LinearLayout) findViewById(R.id.layout_line);
        mLayoutLine.setVisibility(View.GONE);
        mRvLines = (RecyclerView) findViewById(R.id.rv_lines);
        // Line entries are laid out in a two-column grid.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRvLines.setLayoutManager(layoutManager);
        mTvTitleLine = (TextView) findViewById(R.id.tv_title_line);
        mTvTitleLine.setPaintFlags(mTvTitleLine.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Advertisement
        mLayoutAds = (LinearLayout) findViewById(R.id.layout_ads);
        mLayoutAds.setVisibility(View.GONE);
        mTvTitleAds = (TextView) findViewById(R.id.tv_title_ads);
        mTvTitleAds.setPaintFlags(mTvTitleAds.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mRvAds = (RecyclerView) findViewById(R.id.rv_ads);
        LinearLayoutManager llmAds = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvAds.setLayoutManager(llmAds);

        // Moves the list back one video from the first visible one, clamped at 0: first visible 3
        // targets 2, first visible 0 stays at 0. Both arrows are shown first; the idle branch of
        // the scroll listener hides the one at an end once scrolling stops.
        mBtnPreviousVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always show next and previous button
                mBtnPreviousVideo.setVisibility(View.VISIBLE);
                mBtnNextVideo.setVisibility(View.VISIBLE);

                // SNAP_TO_START aligns the target item's leading edge with the list's start, so
                // the chosen video lands at the left instead of just anywhere on screen.
                RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(CandidateDetailsActivity.this) {
                    @Override
                    protected int getHorizontalSnapPreference() {
                        return LinearSmoothScroller.SNAP_TO_START;
                    }
                };
                int scrollPosition = ((LinearLayoutManager) mRvListVideo.getLayoutManager()).findFirstVisibleItemPosition();
                smoothScroller.setTargetPosition(scrollPosition > 0 ? (scrollPosition - 1) : scrollPosition);
                mRvListVideo.getLayoutManager().startSmoothScroll(smoothScroller);
            }
        });
        mBtnNextVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always show next and previous button
                mBtnPreviousVideo.setVisibility(View.VISIBLE);
                mBtnNextVideo.setVisibility(View.VISIBLE);

                RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(CandidateDetailsActivity.this) {
                    @Override
                    protected int getHorizontalSnapPreference() {
                        return LinearSmoothScroller.SNAP_TO_START;
                    }
                };
                int scrollPosition = ((LinearLayoutManager) mRvListVideo.getLayoutManager()).findFirstVisibleItemPosition();
                // Forward one video, clamped at the last index: with 5 videos, first visible 2
                // targets 3 and first visible 4 stays at 4.
                smoothScroller.setTargetPosition(scrollPosition < mListVideos.size() - 1 ? (scrollPosition + 1) : scrollPosition);
                mRvListVideo.getLayoutManager().startSmoothScroll(smoothScroller);
            }
        });

        // Toggles favorite on both the detail and, if one exists, the stored record, then tints
        // the star icon blue or clears the tint. setResult(RESULT_OK) lets the caller know the
        // favorite state may have changed.
        mIvFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCandidate.setFavorite(!mCandidate.isFavorite());
                if (!mCandidateConfigSNS.getUserId().isEmpty()) {
                    mCandidateConfigSNS.setFavorite(!mCandidateConfigSNS.isFavorite());
                }

                if (mCandidate.isFavorite()) {
                    mIvFavorite.setColorFilter(Utils.getColorWrapper(CandidateDetailsActivity.this, R.color.color_base_blue_app_v3), PorterDuff.Mode.SRC_ATOP);

                    // Only a candidate with no stored record needs the SNS chain; its result
                    // replaces mCandidateConfigSNS with a record whose favorite flag is true, and
                    // that record is what onBackPressed saves.
                    if (mCandidateConfigSNS.getUserId().isEmpty()) {
                        // Get SNS management info of candidate
                        getCandidateSnsConfigs(mUserId);
                    }
                } else {
                    mIvFavorite.setColorFilter(null);
                }
                setResult(Activity.RESULT_OK);
            }
        });
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing close through onBackPressed makes it persist the record exactly like the
                // system back key.
                onBackPressed();
            }
        });

        // One-way: the link hides itself and reveals the horizontal list; nothing hides the list
        // again.
        mTvSeeMoreVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvSeeMoreVideo.setVisibility(View.GONE);
                mLayoutListVideo.setVisibility(View.VISIBLE);
            }
        });
        // Making the ads list unfocusable and giving focus to the scroll content keeps a
        // RecyclerView from taking focus on load and scrolling the outer container down to itself.
        findViewById(R.id.rv_ads).setFocusable(false);
        findViewById(R.id.nested_scroll_content).requestFocus();

        initTextViewMenu();
    }

    private void initData() {
        hideButtonCancelLoadingDialog();
        // A null id skips the database lookup, so the record stays the empty default and the
        // favorite logic treats it as not stored.
        mUserId = getIntent().getStringExtra(CANDIDATE_DETAIL_USER_ID);
        if (mUserId != null) {
            mCandidateConfigSNS = CandidateDBHelper.getInstance(this).get(mUserId);
        }

        // Both arrows start hidden; loadListVideos shows next only when there is more than one
        // video.
        mBtnPreviousVideo.setVisibility(View.GONE);
        mBtnNextVideo.setVisibility(View.GONE);

        fetchCandidateDetail();
    }

    /**
     * Every text view that showData fills with candidate text is passed to ClipboardHelper; a new
     * text field added to showData would need the same call here to behave alike.
     */
    private void initTextViewMenu() {
        ClipboardHelper.makeTextViewCopyable(this, mTvAddress);
        ClipboardHelper.makeTextViewCopyable(this, mTvConstant);
        ClipboardHelper.makeTextViewCopyable(this, mTvNameKana);
        ClipboardHelper.makeTextViewCopyable(this, mTvName);
        ClipboardHelper.makeTextViewCopyable(this, mTvAge);
        ClipboardHelper.makeTextViewCopyable(this, mTvTerm);
        ClipboardHelper.makeTextViewCopyable(this, mTvPersonal);
        ClipboardHelper.makeTextViewCopyable(this, mTvPr);
    }

    /**
     * Fetch candidate detail from server
     */
    private void fetchCandidateDetail() {
        // With no user id no request is made, and the loading dialog is never shown, so there is
        // nothing to dismiss.
        if (mUserId == null) {
            return;
        }

        showLoadingDialog();
        Call<ResponseModelV3<CandidateDetailResponse>> call = ApiUtils.getApiJsonService().fetchCandidateDetail(mUserId);
        call.enqueue(new retrofit2.Callback<ResponseModelV3<CandidateDetailResponse>>() {
            @Override
            public void onResponse(Call<ResponseModelV3<CandidateDetailResponse>> call, Response<ResponseModelV3<CandidateDetailResponse>> response) {
                if (response.isSuccessful()) {
                    // On success the stored favorite flag, when a record exists, overrides the
                    // server's value, and showData runs before the dialog closes. A non-success
                    // response only dismisses the dialog, and every section stays hidden.
                    mCandidate = response.body().getResult().getData(new CandidateDetailResponse());
                    // Reset favorite based on favorite info from local database
                    if (!mCandidateConfigSNS.getUserId().isEmpty()) {
                        mCandidate.setFavorite(mCandidateConfigSNS.isFavorite());
                    }
                    showData();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call<ResponseModelV3<CandidateDetailResponse>> call, Throwable t) {
                // Network failure is logged and the dialog is dismissed; the screen keeps all
                // sections hidden and makes no retry.
                Timber.e(t, "fetchCandidateDetail_onFailure");
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Show data
     */
    private void showData() {
        if (mCandidate == null) {
            return;
        }

        // Primary info
        mLayoutPrimaryInfo.setVisibility(View.VISIBLE);
        // Names are trimmed so leading or trailing whitespace from the server does not affect how
        // they are shown.
        mTvNameKana.setText(mCandidate.getUserNameKana().trim());
        mTvName.setText(mCandidate.getPosterName().trim());
        mTvAddress.setText(mCandidate.getAddressString(this));
        mTvConstant.setText(mCandidate.getConstantString(this));

        // Load image
        LoadImageHelper.loadImageResize(this, "https://images.example/" + mCandidate.getUserAvatarUrl(), 0, 210, mIvAvatar, R.drawable.ic_avatar_default, false);

        // Show / hide favorite sign
        if (mCandidate.isFavorite()) {
            // Only the favorite case is tinted; the icon starts with no filter, so nothing is
            // cleared otherwise.
            mIvFavorite.setColorFilter(Utils.getColorWrapper(this, R.color.color_base_blue_app_v3), PorterDuff.Mode.SRC_ATOP);
        }

        // Age, diet term and star info
        // Age
        if (mCandidate.getUserAge().isEmpty()) {
            mTvAge.setVisibility(View.GONE);
        } else {
            mTvAge.setVisibility(View.VISIBLE);
            mTvAge.setText(getString(R.string.candidate_age, mCandidate.getUserAge()));
        }

        // Term
        mTvTerm.setVisibility(View.VISIBLE);
        // Seniority picks the term label: 1 shows the present term with the diet term number
        // filled into the string, 2 shows former member, 3 shows new candidate, and any other
        // value hides the label.
        switch (mCandidate.getSeniority()) {
            case 1:
                // Present term
                mTvTerm.setText(getString(R.string.candidate_term_type_present, mCandidate.getDietTerm()));
                break;

            case 2:
                // Former member
                mTvTerm.setText(getString(R.string.candidate_term_type_old));
                break;

            case 3:
                // New candidate
                mTvTerm.setText(getString(R.string.candidate_term_type_new));
                break;

            default:
                mTvTerm.setVisibility(View.GONE);
                break;
        }

        // Star
        switch (mCandidate.getEmphasisFlag()) {
            // Emphasis flag is mapped to a star count in reverse order: 1 gives 2 stars, 2 gives 1
            // star, any other value gives 0, all drawn red at the resource height.
            case 1:
                mStarView.setStarFromResource(2, R.dimen.candidate_detail_layout_star_height, R.color.colorStarRed);
                break;

            case 2:
                mStarView.setStarFromResource(1, R.dimen.candidate_detail_layout_star_height, R.color.colorStarRed);
                break;

            default:
                mStarView.setStarFromResource(0, R.dimen.candidate_detail_layout_star_height, R.color.colorStarRed);
                break;
        }

        // Social
        if (!mCandidate.getLineUrl().trim().isEmpty()) {
            // Each social icon gets its image and click listener only when its URL is non-blank
            // after trimming; otherwise it keeps the layout's default and does nothing on tap.
            Picasso.with(this).load(R.drawable.icon_line1).into(mIvLine);
            mIvLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // LINE links are handed to the system with ACTION_VIEW, so another app or the
                    // browser opens them, unlike Facebook, Twitter and the homepage, which open
                    // inside WebViewActivity.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(mCandidate.getLineUrl().trim()));
                    startActivity(intent);
                }
            });
        }
        if (!mCandidate.getFacebookUrl().trim().isEmpty()) {
            Picasso.with(this).load(R.drawable.icon_fb1).into(mIvFacebook);
            mIvFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // WebViewActivity receives the trimmed URL under the "WebViewActivity_URL"
                    // extra key; the key must match what that activity reads.
                    Intent intent = new Intent(CandidateDetailsActivity.this, WebViewActivity.class);
                    intent.putExtra("WebViewActivity_URL", mCandidate.getFacebookUrl().trim());
                    startActivity(intent);
                }
            });
        }
        if (!mCandidate.getTwitterUrl().trim().isEmpty()) {
            Picasso.with(this).load(R.drawable.icon_tw1).into(mIvTwitter);
            mIvTwitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CandidateDetailsActivity.this, WebViewActivity.class);
                    intent.putExtra("WebViewActivity_URL", mCandidate.getTwitterUrl().trim());
                    startActivity(intent);
                }
            });
        }
        if (!mCandidate.getUserUrl().trim().isEmpty()) {
            Picasso.with(this).load(R.drawable.icon_hp1).into(mIvHp);
            mIvHp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CandidateDetailsActivity.this, WebViewActivity.class);
                    intent.putExtra("WebViewActivity_URL", mCandidate.getUserUrl().trim());
                    startActivity(intent);
                }
            });
        }

        // Profile
        if (!mCandidate.getProfile().isEmpty()) {
            // The profile section appears whenever its text is non-empty, while PR below needs
            // both a title and content.
            mLayoutPersonal.setVisibility(View.VISIBLE);
            mTvPersonal.setText(mCandidate.getProfile());
        }

        // PR
        if (!mCandidate.getPrTitle().isEmpty() && !mCandidate.getPrContent().isEmpty()) {
            mLayoutPr.setVisibility(View.VISIBLE);
            mTvTitlePr.setText(mCandidate.getPrTitle());
            mTvPr.setText(mCandidate.getPrContent());
        }

        // Speech info
        loadSpeechInfo();

        // Youtube streaming
        loadYoutubeLiveInfo();

        // Youtube video
        if (!mCandidate.getYoutubeProfileVideoUrl().isEmpty()) {
            // The video section appears if either a profile video or a video list exists; with
            // only a list, the profile thumbnail keeps its layout visibility.
            mLayoutYoutube.setVisibility(View.VISIBLE);
            mYoutubeProfile.setVisibility(View.VISIBLE);
            mYoutubeProfile.setSource(mCandidate.getYoutubeProfileVideoUrl());
        }
        // The list itself stays behind the see-more link; this only shows the link and prepares
        // the adapter and arrows.
        if (!mCandidate.getListYoutubeVideoUrl().isEmpty()) {
            mLayoutYoutube.setVisibility(View.VISIBLE);
            mTvSeeMoreVideo.setVisibility(View.VISIBLE);
            loadListVideos(mCandidate.getListYoutubeVideoUrl());
        }

        // Line
        if (!mCandidate.getLines().isEmpty()) {
            // Line entries get an adapter only when present; an empty list leaves the section
            // hidden with no adapter.
            mLayoutLine.setVisibility(View.VISIBLE);
            mRvLines.setAdapter(new CandidateDetailLineAdapter(mCandidate.getLines()));
        }

        // Advertisement
        loadAds();
    }

    /**
     * Show list speech with adapter
     */
    private void loadSpeechInfo() {
        // Same pattern for speech, live and ads: an adapter is created and the section shown only
        // for a non-empty list, so an empty list leaves its RecyclerView without any adapter.
        if (!mCandidate.getSchedules().isEmpty()) {
            mLayoutSpeechInfo.setVisibility(View.VISIBLE);
            mSpeechAdapter = new CandidateDetailSpeechAdapter(mCandidate.getSchedules());
            mRvSpeechInfo.setAdapter(mSpeechAdapter);
        }
    }

    /**
     * Show youtube live info with adapter
     */
    private void loadYoutubeLiveInfo() {
        if (!mCandidate.getListYoutubeVideoPlan().isEmpty()) {
            mLayoutYoutubeLive.setVisibility(View.VISIBLE);
            mYoutubeLiveAdapter = new CandidateDetailYoutubeLiveAdapter(mCandidate.getListYoutubeVideoPlan());
            mRvYoutubeLive.setAdapter(mYoutubeLiveAdapter);
        }
    }

    /**
     * Load advertisements
     */
    private void loadAds() {
        ArrayList<String> listAds = mCandidate.getListAds();
        if (!listAds.isEmpty()) {
            mLayoutAds.setVisibility(View.VISIBLE);
            mAdsAdapter = new CandidateAdsAdapter(listAds);
            mRvAds.setAdapter(mAdsAdapter);
        }
    }

    /**
     * Load list video thumbnail
     *
     * @param mListVideos Video list
     */
    private void loadListVideos(ArrayList<CandidateDetailResponse.YoutubeVideoUrl> mListVideos) {
        // The old list is cleared, then the field is pointed at the caller's list, so the adapter,
        // the arrow buttons and the scroll listener all share this one instance.
        this.mListVideos.clear();
        this.mListVideos = mListVideos;

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRvListVideo.setLayoutManager(layoutManager);
        mListVideoAdapter = new CandidateVideoAdapter(this.mListVideos);
        mRvListVideo.setAdapter(mListVideoAdapter);

        // At start the first video is at index 0, so only next is shown, and only when there is
        // somewhere to go; previous stays hidden from initData.
        if (this.mListVideos.size() > 1) {
            // Default is first position, will not show previous button
            mBtnNextVideo.setVisibility(View.VISIBLE);
        }

        // The listener keeps the arrows in step with user scrolling: dragging shows both, and on
        // idle the list snaps to the first visible video and hides the arrow at whichever end is
        // reached.
        mRvListVideo.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // With 0 or 1 videos both arrows stay hidden and no snapping happens.
                if (CandidateDetailsActivity.this.mListVideos.size() <= 1) {
                    return;
                }

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // SCROLL_STATE_DRAGGING
                        mBtnPreviousVideo.setVisibility(View.VISIBLE);
                        mBtnNextVideo.setVisibility(View.VISIBLE);
                        break;

                    // Example with 4 videos: settling on index 0 hides previous and shows next;
                    // settling on 3 shows previous and hides next; settling on 1 or 2 leaves both
                    // as dragging or the button left them, which is visible.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Snap to the first visible item
                        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(CandidateDetailsActivity.this) {
                            @Override
                            protected int getHorizontalSnapPreference() {
                                return LinearSmoothScroller.SNAP_TO_START;
                            }
                        };

                        // The snap target is the video already first visible, so a partly
                        // scrolled-off item is pulled back to the start rather than advancing.
                        int position = ((LinearLayoutManager) mRvListVideo.getLayoutManager()).findFirstVisibleItemPosition();
                        smoothScroller.setTargetPosition(position);
                        mRvListVideo.getLayoutManager().startSmoothScroll(smoothScroller);
                        if (position == 0) {
                            // Show / hide previous and next button
                            mBtnPreviousVideo.setVisibility(View.GONE);
                            mBtnNextVideo.setVisibility(View.VISIBLE);
                        } else if (position == CandidateDetailsActivity.this.mListVideos.size() - 1) {
                            // Show / hide previous and next button
                            mBtnPreviousVideo.setVisibility(View.VISIBLE);
                            mBtnNextVideo.setVisibility(View.GONE);
                        }
                        // SCROLL_STATE_IDLE
                        break;

                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * @param userId might come as a candidate userId
     */
    void getCandidateSnsConfigs(String userId) {
        // The dialog shown here is dismissed on every path: by getTokenFacebook on success, or by
        // getCandidateSnsConfigsFail on each failure.
        showLoadingDialog();
        Call<ResponseModelV3<ArrayList<SnsConfigResponse>>> call = ApiUtils.getApiJsonService().getSnsConfigs(userId);
        call.enqueue(new retrofit2.Callback<ResponseModelV3<ArrayList<SnsConfigResponse>>>() {
            @Override
            public void onResponse(Call<ResponseModelV3<ArrayList<SnsConfigResponse>>> call, Response<ResponseModelV3<ArrayList<SnsConfigResponse>>> response) {
                if (response.isSuccessful()) {
                    ArrayList<SnsConfigResponse> listResponse
                            = response.body().getResult().getData(new ArrayList<SnsConfigResponse>());
                    if (!listResponse.isEmpty()) {
                        // Only the first SNS setting in the list is used; an empty list, a
                        // non-success response and a network failure all fall back to a record
                        // with blank SNS fields.
                        getTokenFacebook(listResponse.get(0));
                    } else {
                        getCandidateSnsConfigsFail(null);
                    }
                } else {
                    getCandidateSnsConfigsFail(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseModelV3<ArrayList<SnsConfigResponse>>> call, Throwable t) {
                Timber.e(t, "CandidateDetailsActivity_getCandidateSnsConfigs_onFailure");
                getCandidateSnsConfigsFail(null);
            }
        });
    }

    private void getTokenFacebook(final SnsConfigResponse snsConfigResponse) {
        // Exchanges the Facebook code, client id and redirect URI from the settings for an access
        // token; any failure keeps the settings but leaves the token blank.
        Call<AccessTokenFacebookResponse> tokenFacebookFromCode = ApiUtils.getApiJsonService().getTokenFacebookFromCode(
                snsConfigResponse.getFacebook().getCode(),
                snsConfigResponse.getFacebook().getClientId(),
                snsConfigResponse.getFacebook().getRedirectUri());
        tokenFacebookFromCode.enqueue(new retrofit2.Callback<AccessTokenFacebookResponse>() {
            @Override
            public void onResponse(Call<AccessTokenFacebookResponse> call, Response<AccessTokenFacebookResponse> response) {
                if (response.isSuccessful()) {
                    final AccessTokenFacebookResponse tokenResponse = response.body();
                    // Expiry is the current time in milliseconds plus expiresIn seconds; the 1000L
                    // makes the product a long, so a large expiresIn cannot overflow int. Example:
                    // expiresIn 3600 gives now + 3,600,000 ms.
                    long token_expires_at = Calendar.getInstance().getTimeInMillis() + tokenResponse.getExpiresIn() * 1000L;

                    // A type group of 0 is treated as unset and replaced by 6, which later lets
                    // onBackPressed delete the record once it is unfavorited; any other group is
                    // kept as is.
                    int candidateTypeGroup = mCandidateConfigSNS.getTypeGroup() == 0 ? 6 : mCandidateConfigSNS.getTypeGroup();
                    // Keep SNS config in memory until it is saved on back press
                    mCandidateConfigSNS = new RCandidateEntity(
                            snsConfigResponse.getUserId(),
                            candidateTypeGroup,
                            true,
                            snsConfigResponse.getFacebook().getFbUid(),
                            snsConfigResponse.getFacebook().getClientId(),
                            snsConfigResponse.getFacebook().getRedirectUri(),
                            tokenResponse.getAccessToken(),
                            token_expires_at,
                            snsConfigResponse.getTwitter().getConsumerKey(),
                            snsConfigResponse.getTwitter().getConsumerSecret(),
                            snsConfigResponse.getTwitter().getToken(),
                            snsConfigResponse.getTwitter().getTokenSecret()
                    );

                    // The record built here uses the user id from the response and is marked
                    // favorite; it stays only in memory until onBackPressed.
                    dismissLoadingDialog();
                } else {
                    // A non-success token response still passes the settings on, so the Facebook
                    // uid, client id, redirect URI and Twitter values are kept.
                    getCandidateSnsConfigsFail(snsConfigResponse);
                }
            }

            @Override
            public void onFailure(Call<AccessTokenFacebookResponse> call, Throwable t) {
                Timber.e(t, "CandidateDetailsActivity_getTokenFacebook_onFailure");
                getCandidateSnsConfigsFail(snsConfigResponse);
            }
        });
    }

    private void getCandidateSnsConfigsFail(SnsConfigResponse snsConfigResponse) {
        // Same 0-to-6 group rule as the success path, so a record from either path is removed the
        // same way once unfavorited.
        int candidateTypeGroup = mCandidateConfigSNS.getTypeGroup() == 0 ? 6 : mCandidateConfigSNS.getTypeGroup();
        // Without settings, the record carries only the screen's user id, the group and favorite
        // true, with every SNS field blank and the expiry set to now.
        if (snsConfigResponse == null) {
            mCandidateConfigSNS = new RCandidateEntity(
                    mUserId,
                    candidateTypeGroup,
                    true,
                    "",
                    "",
                    "",
                    "",
                    Calendar.getInstance().getTimeInMillis(),
                    "",
                    "",
                    "",
                    ""
            );
        } else {
            // With settings, everything but the access token is copied, and the expiry is set to
            // now because no token was obtained. This path uses mUserId, while the success path
            // takes the id from the response.
            mCandidateConfigSNS = new RCandidateEntity(
                    mUserId,
                    candidateTypeGroup,
                    true,
                    snsConfigResponse.getFacebook().getFbUid(),
                    snsConfigResponse.getFacebook().getClientId(),
                    snsConfigResponse.getFacebook().getRedirectUri(),
                    "",
                    Calendar.getInstance().getTimeInMillis(),
                    snsConfigResponse.getTwitter().getConsumerKey(),
                    snsConfigResponse.getTwitter().getConsumerSecret(),
                    snsConfigResponse.getTwitter().getToken(),
                    snsConfigResponse.getTwitter().getTokenSecret()
            );
        }

        // Closes the dialog opened by getCandidateSnsConfigs for every failure path in the chain.
        dismissLoadingDialog();
    }
}
