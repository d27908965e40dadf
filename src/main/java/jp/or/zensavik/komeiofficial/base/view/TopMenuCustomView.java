/*
 * Shows one top-menu tile: an image, an icon and a title taken from a TopMenuModel and loaded with
 * Picasso, on a layout whose background can come from an XML attribute. Taps on the inner menu
 * layout reach the listener given to setOnClickListener, with the root view as the argument.
 * clearData blanks the tile so it can be reused.
 */
package jp.or.zensavik.komeiofficial.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.models.TopMenuModel;

public class TopMenuCustomView extends RelativeLayout {
    private static final String TAG = "TopMenu";
    private ViewGroup mRootView;
    private View mLayoutMenu;
    private ImageView mImvImage;
    private ImageView mImvIcon;
    private TextView mTvTitle;
    private OnClickListener mListener;

    public TopMenuCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView must run before readAttrs, because readAttrs sets the background on
        // mLayoutMenu, which initView looks up.
        initView();
        readAttrs(attrs);
    }

    private void initView() {
        mRootView = (RelativeLayout) ((LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_top_menu, this);
        mLayoutMenu = mRootView.findViewById(R.id.layout_menu);
        mImvImage = mRootView.findViewById(R.id.imv_menu);
        mImvIcon = mRootView.findViewById(R.id.imv_menu_icon);
        mTvTitle = mRootView.findViewById(R.id.tv_menu);
        mLayoutMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "Clicked");
                if (mListener == null) return;
                // mRootView is this view itself, since the layout is inflated into it.
                mListener.onClick(mRootView);
            }
        });
    }

    private void readAttrs(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.TopMenuCustomView, 0, 0);
        array.getResourceId(R.styleable.TopMenuCustomView_menuIcon, 0 );
        // The menuBackground drawable replaces the background only when it is set; otherwise the
        // layout's own background stays.
        Drawable drawable = array.getDrawable(R.styleable.TopMenuCustomView_menuBackground);
        if(drawable != null) {
            mLayoutMenu.setBackground(drawable);
        }
        array.recycle();

    }

    public void setMenu(TopMenuModel menu) {
        // A null model is ignored. The title, image and icon read through getMenu() go to the
        // views and Picasso as they are.
        if (menu == null) return;
        if(mTvTitle != null) {
            mTvTitle.setText(menu.getMenu().getTitle());
        }
        if(mImvImage != null) {
            Picasso.with(getContext()).load(menu.getMenu().getImage()).into(mImvImage);
        }

        if(mImvIcon != null) {
            Picasso.with(getContext()).load(menu.getMenu().getIcon()).into(mImvIcon);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The listener is stored rather than set on this view, so only taps on the menu layout
        // trigger it.
        mListener = listener;
    }

    public void clearData() {
        mTvTitle.setText("");
        // The picture is reset to white and the icon to transparent, so a reused tile shows
        // neither old image.
        mImvImage.setImageResource(android.R.color.white);
        mImvIcon.setImageResource(android.R.color.transparent);
    }
}
