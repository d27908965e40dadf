/*
 * Shows a full-screen popup that cannot be cancelled. Its image and optional PDF link come from a
 * DangerousPopupResponse held in mData. Callers create it with newInstance and hand in the content
 * with setData. The image path is read once, from onViewCreated through initData, so setData must
 * run before the view is created. The PDF path is read when the popup body is tapped. While the
 * image loads with caching bypassed, a progress bar shows and is hidden on success, on failure,
 * when no image is given, or on any exception.
 */
package jp.or.zensavik.komeiofficial.fragments.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.activities.ImagePDFViewerActivity;
import jp.or.zensavik.komeiofficial.models.response.DangerousPopupResponse;

public class DangerousPopupDialogFragment extends DialogFragment {

    private RelativeLayout mBtnPopup;
    private ImageView mBtnClose, mIvDangerous;
    private ProgressBar mProgressLoading;

    /**
     * Starts as an empty instance so mData is not null before setData replaces it.
     */
    private DangerousPopupResponse mData = new DangerousPopupResponse();

    public DangerousPopupDialogFragment() {
    }

    public static DangerousPopupDialogFragment newInstance() {
        DangerousPopupDialogFragment frag = new DangerousPopupDialogFragment();
        // A frameless style with the custom theme, and no back-press or outside-touch dismissal,
        // leaves the close button and a PDF tap as the only ways out.
        frag.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DangerousPopupDialog);
        frag.setCancelable(false);
        return frag;
    }

    public void setData(DangerousPopupResponse data) {
        this.mData = data;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_dangerous_popup, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window exists only once the dialog is shown, so the full-screen size is applied
            // here on each resume rather than at creation.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        initData();
    }

    private void initView(View view) {
        mBtnPopup = view.findViewById(R.id.layout_popup);
        mBtnClose = view.findViewById(R.id.btn_close);
        mIvDangerous = view.findViewById(R.id.iv_dangerous);
        mProgressLoading = view.findViewById(R.id.progress_loading);
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mBtnPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A path made only of whitespace counts as no PDF, so the tap does nothing and the
                // popup stays open.
                if (!mData.getPdf().trim().isEmpty()) {
                    Intent intentPdfViewer = new Intent(getActivity(), ImagePDFViewerActivity.class);
                    // The trimmed relative path is appended to the fixed site prefix under the
                    // extra key that ImagePDFViewerActivity reads.
                    intentPdfViewer.putExtra("PDFViewerActivity_URL_PDF", "https://hp.site.example/" + mData.getPdf().trim());
                    getActivity().startActivity(intentPdfViewer);
                    // The dialog is dismissed after the viewer starts, so the popup is gone when
                    // the user comes back.
                    dismiss();
                }
            }
        });
    }

    private void initData() {
        try {
            if (!mData.getImage().trim().isEmpty()) {
                String imgUrl = "https://hp.site.example/" + mData.getImage().trim();
                // Only spaces are percent-encoded; for example, "img/a b.png" becomes
                // "img/a%20b.png" after the prefix, and other characters pass through unchanged.
                imgUrl = imgUrl.replaceAll(" ", "%20");
                // Both network and memory caches are skipped, so each showing fetches the image
                // again, and a failed load shows the noimg drawable.
                Picasso.with(getActivity())
                        .load(imgUrl)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .error(R.drawable.noimg)
                        .into(mIvDangerous, new Callback() {
                            @Override
                            public void onSuccess() {
                                mProgressLoading.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                mProgressLoading.setVisibility(View.GONE);
                            }
                        });
            } else {
                // With no image path, nothing is loaded, so the spinner is hidden at once.
                mProgressLoading.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception while building the request still hides the spinner instead of leaving
            // it running.
            mProgressLoading.setVisibility(View.GONE);
        }
    }
}
