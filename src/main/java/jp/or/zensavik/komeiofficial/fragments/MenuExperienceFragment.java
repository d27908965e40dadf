/*
 * Shows story categories from a server in a two-sided grid of 15 cells per side, and stacks
 * detail, search-result and text overlays above it. onCreateView starts a chain of downloads
 * through GetPollsHelper: category set 0, then set 1, then previewExperienceCategory reads both
 * back with XMLRead and builds the category view. Every overlay goes into mContent's child stack
 * rl_list, and the back button or onBackPress pops its top entry. The change button flips the grid
 * with a two-half Rotate3dAnimation and toggles rotate_mode, which each later detail request
 * sends. setMenu must be called before the view is created, because the toolbar title is read from
 * the menu during onCreateView.
 */
package jp.or.zensavik.komeiofficial.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import quaneNor.FontFitTextView;

import java.util.ArrayList;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.base.BaseFragment;
import jp.or.zensavik.komeiofficial.helper.database.SharedPreferHelper;
import jp.or.zensavik.komeiofficial.helper.download.GetPollsHelper;
import jp.or.zensavik.komeiofficial.models.MenuModel;
import jp.or.zensavik.komeiofficial.parts.ClsExperience_Category;
import jp.or.zensavik.komeiofficial.parts.ClsExperience_Category_XML;
import jp.or.zensavik.komeiofficial.parts.ClsExperience_Detail;
import jp.or.zensavik.komeiofficial.parts.ClsExperience_Detail_XML;
import jp.or.zensavik.komeiofficial.parts.EventListener.EL_ShowExperience_CategoryView;
import jp.or.zensavik.komeiofficial.parts.EventListener.EL_ShowExperience_DetailView;
import jp.or.zensavik.komeiofficial.parts.EventListener.EL_ShowMessage;
import jp.or.zensavik.komeiofficial.parts.EventListener.EL_ShowText;
import jp.or.zensavik.komeiofficial.parts.ShowExperience_CategoryView;
import jp.or.zensavik.komeiofficial.parts.ShowExperience_DetailView;
import jp.or.zensavik.komeiofficial.parts.XMLRead;
import jp.or.zensavik.komeiofficial.parts.showMessageView;
import jp.or.zensavik.komeiofficial.parts.showText;

import rotate3DAnimation.Rotate3dAnimation;

import timber.log.Timber;

public class MenuExperienceFragment extends BaseFragment {

    private View mRootView;
    private MenuModel mMenu;
    private Listener mListener;
    /**
     * Pivot of the flip, taken from half of base_rotate's width and height when the first half
     * starts and reused by the second half in DisplayNextView.
     */
    private float rotate_centerX;
    private float rotate_centerY;
    private ViewGroup mLayoutContent;
    private View mBtnBack;
    private View mBtnChange;
    /**
     * Parsed results of category set 0 (front grid) and set 1 (back grid); showExperience_Category
     * shows the grid only when both report "ok".
     */
    ClsExperience_Category_XML ex_cat_1, ex_cat_2;
    /**
     * Detail pages on screen, replaced by each detail load or search; exp_page_cnt indexes its
     * detail list.
     */
    ClsExperience_Detail_XML ex_detail;
    LinearLayout omote, ura;
    /**
     * Stack of overlay views added to mLayoutContent. The first entry is the category view, so a
     * size above 1 means an overlay is open and back pops the top entry instead of closing.
     */
    ArrayList<RelativeLayout> rl_list = new ArrayList<>();
    /**
     * Kind codes pushed alongside rl_list: 4 for the category view, 0 for text and detail
     * overlays.
     */
    ArrayList<Integer> rl_kind_list = new ArrayList<>();
    /**
     * Index of the detail page shown, kept within 0 to size-1 of ex_detail's list; reset to 0 on
     * every load and wrapped at both ends by the paging handlers.
     */
    int exp_page_cnt = 0;
    /**
     * The four slide animations are loaded in initData, so detail paging depends on initData
     * having run.
     */
    Animation left_out = null;
    Animation left_in = null;
    Animation right_out = null;
    Animation right_in = null;
    /**
     * Also sent as the third request value in handleExperienceDetail, so a tap on the back grid
     * asks for details with 1.
     */
    private int rotate_mode = 0;    //回転モード 0:表 / 1:裏
    /**
     * Dialog most recently built by showMessage; alert_click_ok dismisses whichever dialog this
     * holds.
     */
    private AlertDialog alertDialog;
    /**
     * One-time message overlay; it is added outside rl_list and set to null once removed.
     */
    private showMessageView mMessageView;
    /**
     * Looked up in handleRotate, so applyRotation and DisplayNextView need handleRotate to have
     * run first.
     */
    private ViewGroup base_rotate;
    /**
     * When true, the back button stays invisible while only the category view is shown and appears
     * only while an overlay is open.
     */
    private boolean mIsMenuTop = false;

    /**
     * Callback for the host, fired when back is pressed with no overlay left to pop.
     */
    public interface Listener {
        void OnClose();
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * Must be set before onCreateView, since initStatusAndToolbar reads it once when it sets up
     * the back button.
     */
    public void isMenuTop(boolean isMenuTop) {
        this.mIsMenuTop = isMenuTop;
    }

    /**
     * Must be called before the view is created; initStatusAndToolbar reads the title from it with
     * no null check.
     */
    public void setMenu(MenuModel menu) {
        this.mMenu = menu;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_menu_experience, container, false);
        initView();
        initData();
        return mRootView;
    }

    private void initView() {
        mLayoutContent = mRootView.findViewById(R.id.layout_content);
        initStatusAndToolbar();
    }

    /**
     * Sets the toolbar title and wires the back button to pop overlays and the change button to
     * flip the grid.
     */
    private void initStatusAndToolbar() {
        TextView tvToolbar = mRootView.findViewById(R.id.tv_toolbar);
        tvToolbar.setText(mMenu.getTitle());

        mBtnBack = mRootView.findViewById(R.id.btn_back);
        if (mIsMenuTop) {
            mBtnBack.setVisibility(View.INVISIBLE);
        }
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the top overlay. On the return to the bare category view the change button
                // comes back, and for a menu-top screen the back button hides again; onBackPress
                // applies the same logic.
                if (rl_list != null && rl_list.size() > 1) {
                    mLayoutContent.removeView(rl_list.get(rl_list.size() - 1));
                    rl_list.remove(rl_list.size() - 1);
                    if (rl_list.size() == 1) {
                        mBtnChange.setVisibility(View.VISIBLE);
                        if (mIsMenuTop) {
                            mBtnBack.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    // With nothing to pop, closing is left to the host through OnClose.
                    if (mListener != null) {
                        mListener.OnClose();
                    }
                }
            }
        });

        mBtnChange = mRootView.findViewById(R.id.btn_change);
        mBtnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.i("Change");
                handleRotate();
            }
        });
    }

    private void initData() {
        downloadExperienceCategory1();
        //アニメーションデータ取得
        left_out = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
        left_in = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in);
        right_out = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_out);
        right_in = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_in);
    }

    // 体験談カテゴリ取得
    //戻り値なし
    // 受取先　previewExperienceCategory
    private void downloadExperienceCategory1() {
        // A new category view starts on its front side, so the mode is reset to match.
        rotate_mode = 0;
        GetPollsHelper gph = new GetPollsHelper(getContext());
        String[] params = new String[]{
                "5",
                getString(R.string.send_exp_cat),
                "0"
        };
        Timber.i("param - mode:" + params[0]);
        Timber.i("param - send:" + params[1]);
        Timber.i("param - pref:" + params[2]);
        // Both outcomes continue to the second download, so set 1 is requested even if set 0
        // fails; a failure shows up later as a non-"ok" result in showExperience_Category.
        gph.setListener(new GetPollsHelper.GetPollsListener() {
            @Override
            public void OnFailure(String msg) {
                downloadExperienceCategory2();
            }

            @Override
            public void OnSuccess(String method) {
                downloadExperienceCategory2();
            }
        });
        gph.execute(params);
    }

    /**
     * Second link of the chain, called from the first request's callback whatever its outcome.
     */
    public void downloadExperienceCategory2() {
        // The first download may end after the user has left the screen: nothing is left to load.
        if (getContext() == null) {
            return;
        }
        GetPollsHelper gph = new GetPollsHelper(getContext());
        String[] params = new String[]{
                "8",
                getString(R.string.send_exp_cat),
                "1"
        };
        Timber.i("param - mode:" + params[0]);
        Timber.i("param - send:" + params[1]);
        Timber.i("param - pref:" + params[2]);
        // As in the first link, success and failure both move on to previewExperienceCategory, so
        // the screen always tries to read back both sets.
        gph.setListener(new GetPollsHelper.GetPollsListener() {
            @Override
            public void OnFailure(String msg) {
                previewExperienceCategory();
            }

            @Override
            public void OnSuccess(String method) {
                previewExperienceCategory();
            }
        });
        gph.execute(params);
    }

    //カテゴリデータ取得
    //戻り値なし
    //受取先 showExperience_Category
    public void previewExperienceCategory() {
        Timber.i("きてる？");
        // The download may end after the user has left the screen: nothing is left to show.
        if (getContext() == null) {
            return;
        }
        XMLRead read = new XMLRead();
        // Index 0 feeds the front grid and index 1 the back grid, through setData_front and
        // setData_back below.
        ex_cat_1 = read.loadExp_Category_Data(getContext(), 0);
        ex_cat_2 = read.loadExp_Category_Data(getContext(), 1);
        showExperience_Category(0);
        final String key = getString(R.string.pref_key_showmes);
        // The flag defaults to false and is set to true right after the message is shown, so the
        // window appears once for as long as the stored preference remains.
        boolean isShowMes = SharedPreferHelper.getPreferenceValue(getContext(), key, false);
        if (!isShowMes) {
            showMessageWindow();
            SharedPreferHelper.setPreferenceValue(getContext(), key, true);
        }
    }

    //カテゴリ表示
    //戻り値なし
    private void showExperience_Category(int show_category) {
        Timber.i("showExperience_Category - 1_result:" + ex_cat_1.getResult());
        Timber.i("showExperience_Category - 2_result:" + ex_cat_2.getResult());
        if (ex_cat_1.getResult().equals("ok") && ex_cat_2.getResult().equals("ok")) {
            ShowExperience_CategoryView ex_cat_view = new ShowExperience_CategoryView(getContext(), null);
            ex_cat_view.SECEventListener(new EL_ShowExperience_CategoryView.SECIF() {
                @Override
                public void experience_detail(String detail_id) {
                    handleExperienceDetail(detail_id);
                }
            });
            // This first entry is the base that the back paths and isCanClose never pop.
            rl_list.add(ex_cat_view);
            rl_kind_list.add(4);
            mLayoutContent.addView(ex_cat_view);
            EditText et_search = mRootView.findViewById(R.id.et_search);
            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the search action is handled; returning false for other actions leaves
                    // them to default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        Timber.i("onEditorAction - check:[" + v.getText() + "]");
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        String trim_check = strTrim(v.getText().toString());
                        Timber.i("onEditorAction - trim:[" + trim_check + "]");
                        if (trim_check.length() > 0) {
                            experience_detail_Search(trim_check);
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            setData_front(ex_cat_1.getCat_list());
            setData_back(ex_cat_2.getCat_list());
        } else {
            showMessage(ex_cat_1.getMessage() + "\n" + ex_cat_2.getMessage());
        }
    }

    // OK押下時のコールバックを定義する
    private AlertDialog.OnClickListener alert_click_ok = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            alertDialog.dismiss();
        }
    };

    /**
     * The dialog cannot be cancelled, so it stays until OK is pressed.
     */
    private void showMessage(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        // アラートの設定
        alertDialogBuilder.setMessage(message);
        // OKボタン
        alertDialogBuilder.setPositiveButton("OK", alert_click_ok);
        // キャンセル不可
        alertDialogBuilder.setCancelable(false);

        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    // インブレ表示View起動
    private void showMessageWindow() {
        mMessageView = new showMessageView(getContext(), null);
        mMessageView.showMessageEventListener(new EL_ShowMessage.ShowMessageIF() {
            @Override
            public void removeMessage() {
                handleRemoveMessage();
            }
        });
        mLayoutContent.addView(mMessageView);
    }

    // インブレ表示Viewを削除
    public void handleRemoveMessage() {
        mLayoutContent.removeView(mMessageView);
        mMessageView = null;
    }

    // 文字列の先頭/末尾から半角スペース・全角スペースを除去する
    public static String strTrim(String str) {
        if (str == null) {
            return null;
        }
        // The length check ends the loop once the string is used up, so all-space input stops at
        // "" rather than failing in substring.
        while (true) {
            if (str.length() < 1) {
                break;
            }
            String first_char = str.substring(0, 1);
            if ("　".equals(first_char)) {
                // 全角スペースの場合カットして再チェック
                str = str.substring(1);
            } else if (" ".equals(first_char)) {
                // 半角スペースの場合カットして再チェック
                str = str.substring(1);
            } else {
                // スペースではない場合終了
                break;
            }
        }
        // The same scan from the end; after the first loop it runs only on strings that start with
        // a non-space character or are empty.
        while (true) {
            if (str.length() < 1) {
                break;
            }
            String last_char = str.substring(str.length() - 1, str.length());
            if ("　".equals(last_char)) {
                // 全角スペースの場合カットして再チェック
                str = str.substring(0, str.length() - 1);
            } else if (" ".equals(last_char)) {
                // 半角スペースの場合カットして再チェック
                str = str.substring(0, str.length() - 1);
            } else {
                // スペースではない場合終了
                break;
            }
        }
        return str;
    }

    //データセット（表面）
    private void setData_front(ArrayList<ClsExperience_Category> cat_list) {
        final int view_id[] = {R.id.row1_1, R.id.row1_2, R.id.row1_3,
                R.id.row2_1, R.id.row2_2, R.id.row2_3,
                R.id.row3_1, R.id.row3_2, R.id.row3_3,
                R.id.row4_1, R.id.row4_2, R.id.row4_3,
                R.id.row5_1, R.id.row5_2, R.id.row5_3,
        };
        final int img_view_id[] = {R.id.row_1_1_iv, R.id.row_1_2_iv, R.id.row_1_3_iv,
                R.id.row_2_1_iv, R.id.row_2_2_iv, R.id.row_2_3_iv,
                R.id.row_3_1_iv, R.id.row_3_2_iv, R.id.row_3_3_iv,
                R.id.row_4_1_iv, R.id.row_4_2_iv, R.id.row_4_3_iv,
                R.id.row_5_1_iv, R.id.row_5_2_iv, R.id.row_5_3_iv,
        };
        final int text_view_id[] = {R.id.row_1_1_tv, R.id.row_1_2_tv, R.id.row_1_3_tv,
                R.id.row_2_1_tv, R.id.row_2_2_tv, R.id.row_2_3_tv,
                R.id.row_3_1_tv, R.id.row_3_2_tv, R.id.row_3_3_tv,
                R.id.row_4_1_tv, R.id.row_4_2_tv, R.id.row_4_3_tv,
                R.id.row_5_1_tv, R.id.row_5_2_tv, R.id.row_5_3_tv,
        };

        for (int i = 0; i < view_id.length; i++) {
            RelativeLayout wrapper = mRootView.findViewById(view_id[i]);
            ImageView image = mRootView.findViewById(img_view_id[i]);
            TextView text = mRootView.findViewById(text_view_id[i]);
            // Cells past the list are hidden: with 4 categories, cells 0 to 3 are filled and 4 to
            // 14 are made invisible, keeping their layout space.
            if (i < cat_list.size()) {
                ClsExperience_Category cat = cat_list.get(i);
                image.setVisibility(View.VISIBLE);
                text.setVisibility(View.VISIBLE);
                if (getContext() != null) {
                    Picasso.with(getContext())
                            .load(cat.getImg())
                            .into(image);
                }
                wrapper.setTag(cat.getId());
                // The count is appended only when it is non-null, non-empty and not "0": count "3"
                // gives "Title(3)", while "0" or "" gives "Title".
                if (cat.getCount() != null && !cat.getCount().equals("") && !cat.getCount().equals("0")) {
                    text.setText(cat.getTitle() + "(" + cat.getCount() + ")");
                } else {
                    text.setText(cat.getTitle());
                }
                // The tap passes the text as displayed, so the text overlay also shows any
                // "(count)" suffix.
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView clicked = (TextView) v;
                        setShowTextView(clicked.getText().toString());
                    }
                });
            } else {
                image.setVisibility(View.INVISIBLE);
                text.setVisibility(View.INVISIBLE);
            }
        }
    }

    //データセット（裏面）
    private void setData_back(ArrayList<ClsExperience_Category> cat_list) {
        final int view_id[] = {R.id.row6_1, R.id.row6_2, R.id.row6_3,
                R.id.row7_1, R.id.row7_2, R.id.row7_3,
                R.id.row8_1, R.id.row8_2, R.id.row8_3,
                R.id.row9_1, R.id.row9_2, R.id.row9_3,
                R.id.row10_1, R.id.row10_2, R.id.row10_3,
        };
        final int img_view_id[] = {R.id.row_6_1_iv, R.id.row_6_2_iv, R.id.row_6_3_iv,
                R.id.row_7_1_iv, R.id.row_7_2_iv, R.id.row_7_3_iv,
                R.id.row_8_1_iv, R.id.row_8_2_iv, R.id.row_8_3_iv,
                R.id.row_9_1_iv, R.id.row_9_2_iv, R.id.row_9_3_iv,
                R.id.row_10_1_iv, R.id.row_10_2_iv, R.id.row_10_3_iv,
        };
        final int text_view_id[] = {R.id.row_6_1_tv, R.id.row_6_2_tv, R.id.row_6_3_tv,
                R.id.row_7_1_tv, R.id.row_7_2_tv, R.id.row_7_3_tv,
                R.id.row_8_1_tv, R.id.row_8_2_tv, R.id.row_8_3_tv,
                R.id.row_9_1_tv, R.id.row_9_2_tv, R.id.row_9_3_tv,
                R.id.row_10_1_tv, R.id.row_10_2_tv, R.id.row_10_3_tv,
        };

        for (int i = 0; i < img_view_id.length; i++) {
            RelativeLayout wrapper = mRootView.findViewById(view_id[i]);
            ImageView image = mRootView.findViewById(img_view_id[i]);
            TextView text = mRootView.findViewById(text_view_id[i]);
            if (i < cat_list.size()) {
                ClsExperience_Category cat = cat_list.get(i);
                image.setVisibility(View.VISIBLE);
                text.setVisibility(View.VISIBLE);
                if (getContext() != null) {
                    Picasso.with(getContext())
                            .load(cat.getImg())
                            .into(image);
                }
                wrapper.setTag(cat.getId());
                if (cat.getCount() != null && !cat.getCount().equals("") && !cat.getCount().equals("0")) {
                    text.setText(cat.getTitle() + "(" + cat.getCount() + ")");
                } else {
                    text.setText(cat.getTitle());
                }
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView clicked = (TextView) v;
                        setShowTextView(clicked.getText().toString());
                    }
                });
            } else {
                image.setVisibility(View.INVISIBLE);
                text.setVisibility(View.INVISIBLE);
            }
        }
    }

    // テキスト表示View起動
    public void setShowTextView(String text) {
        if (text != null && text.length() > 0) {
            showText st = new showText(getContext(), null);
            st.showTextEventListener(new EL_ShowText.ShowTextIF() {
                @Override
                public void removeSelf() {
                    RelativeLayout del_rl = rl_list.get(rl_list.size() - 1);
                    mLayoutContent.removeView(del_rl);
                    // After detaching, the overlay's children are cleared as well.
                    del_rl.removeAllViews();
                    del_rl.removeAllViewsInLayout();
                    rl_list.remove(rl_list.size() - 1);
                    rl_kind_list.remove(rl_kind_list.size() - 1);
                }
            });
            rl_list.add(st);
            rl_kind_list.add(0);
            mLayoutContent.addView(st);
            st.setText(text);
        }
    }

    //体験談詳細検索
    //受取先 load_Experience_Detail_Search
    public void experience_detail_Search(String keyword) {
        Timber.i("Search id:" + keyword);
        GetPollsHelper gph = new GetPollsHelper(getContext());
        String[] params = new String[]{
                "7",
                getString(R.string.send_exp_search),
                keyword
        };
        Timber.i("param - mode:" + params[0]);
        Timber.i("param - send:" + params[1]);
        Timber.i("param - keyword:" + params[2]);
        gph.setListener(new GetPollsHelper.GetPollsListener() {
            @Override
            public void OnFailure(String msg) {
                load_Experience_Detail_Search();
            }

            @Override
            public void OnSuccess(String method) {
                load_Experience_Detail_Search();
            }
        });
        gph.execute(params);
    }

    /**
     * Resets paging to the first page and reads the search result. An "ok" result with pages
     * pushes a detail overlay and draws page 0; an "ok" result with no pages shows nothing and no
     * dialog; any other result shows its message.
     */
    public void load_Experience_Detail_Search() {
        // The download may end after the user has left the screen: nothing is left to show.
        if (getContext() == null) {
            return;
        }
        XMLRead read = new XMLRead();
        ex_detail = read.loadExp_Detail_Search_Data(getContext());
        exp_page_cnt = 0;
        if (ex_detail.getResult().equals("ok")) {
            if (ex_detail.getDetail_list().size() > 0) {
                //詳細表示
                ShowExperience_DetailView ex_detail_view = new ShowExperience_DetailView(getContext(), null);
                ex_detail_view.SECDEventListener(new EL_ShowExperience_DetailView.SECDIF() {
                    @Override
                    public void showExp_Detail_Next() {
                        handleShowExpDetailNext();
                    }

                    @Override
                    public void showExp_Detail_Back() {
                        handleShowExpDetailBack();
                    }
                });
                rl_list.add(ex_detail_view);
                rl_kind_list.add(0);
                mLayoutContent.addView(ex_detail_view);

                // The flip button is hidden while a detail overlay is open and returns only when
                // the back paths bring rl_list back to one entry.
                mBtnChange.setVisibility(View.INVISIBLE);
                mBtnBack.setVisibility(View.VISIBLE);
                // Runs after addView because setExp_Detail_Data finds the detail views by id
                // through mRootView, which reaches them only once the overlay is attached.
                setExp_Detail_Data();
            }
        } else {
            showMessage(ex_detail.getMessage());
        }
    }

    /**
     * Draws page exp_page_cnt of ex_detail into the attached detail overlay and makes its category
     * title, title and remark open the text overlay when tapped.
     */
    private void setExp_Detail_Data() {
        RelativeLayout rl_ex_detail = mRootView.findViewById(R.id.rl_ex_detail);
        TextView cat_title = mRootView.findViewById(R.id.tv_ex_detail_Cattitle);
        TextView title = mRootView.findViewById(R.id.tv_ex_detail_title);
        TextView remark = mRootView.findViewById(R.id.tv_ex_detail_remark);
        FontFitTextView count = mRootView.findViewById(R.id.tv_ex_detail_count);
        ImageView img = mRootView.findViewById(R.id.iv_ex_detail_image);
        //タッチ透過制御（タッチ無効）
        rl_ex_detail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // An empty category hides the label with GONE, so it takes no space.
        if (ex_detail.getCategory().length() == 0) {
            cat_title.setVisibility(View.GONE);
        } else {
            cat_title.setText(ex_detail.getCategory());
            cat_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView clicked = (TextView) v;
                    setShowTextView(clicked.getText().toString());
                }
            });
        }
        // Builds one dot per page, white for the current page and grey for the rest: with 3 pages
        // on page 1 the dots are grey, white, grey.
        String dot = "";
        for (int i = 0; i < ex_detail.getDetail_list().size(); i++) {
            if (i == exp_page_cnt) {
                dot = dot + "<font color=\"#ffffff\">・</font>";
            } else {
                dot = dot + "<font color=\"#aaaaaa\">・</font>";
            }
        }
        count.setText(Html.fromHtml(dot));
        // exp_page_cnt must be a valid index here; the loaders reset it to 0 only after checking
        // the list is not empty, and the paging handlers wrap it within the list.
        ClsExperience_Detail dt = ex_detail.getDetail_list().get(exp_page_cnt);
        title.setText(dt.getTitle());
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView clicked = (TextView) v;
                setShowTextView(clicked.getText().toString());
            }
        });
        remark.setText(dt.getDetail());
        remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView clicked = (TextView) v;
                setShowTextView(clicked.getText().toString());
            }
        });
        img.setImageResource(R.drawable.noimg);
        if (getContext() != null) {
            Picasso.with(getContext())
                    .load(dt.getImg())
                    .into(img);
        }
    }

    //体験談詳細
    //受取先 load_Experience_Detail
    public void handleExperienceDetail(String id) {
        Timber.i("experience_detail - id:" + id);
        GetPollsHelper gph = new GetPollsHelper(getContext());
        String[] params = new String[]{
                "6",
                getString(R.string.send_exp_det),
                String.valueOf(rotate_mode),
                id
        };
        Timber.i("param - mode:" + params[0]);
        Timber.i("param - send:" + params[1]);
        Timber.i("param - type:" + params[2]);
        Timber.i("param - id:" + params[3]);
        gph.setListener(new GetPollsHelper.GetPollsListener() {
            @Override
            public void OnFailure(String msg) {
                load_Experience_Detail();
            }

            @Override
            public void OnSuccess(String method) {
                load_Experience_Detail();
            }
        });
        gph.execute(params);
    }

    /**
     * Same flow as load_Experience_Detail_Search, but it reads the category detail result instead
     * of the search result.
     */
    public void load_Experience_Detail() {
        // The download may end after the user has left the screen: nothing is left to show.
        if (getContext() == null) {
            return;
        }
        XMLRead read = new XMLRead();
        ex_detail = read.loadExp_Detail_Data(getContext());
        exp_page_cnt = 0;
        if (ex_detail.getResult().equals("ok")) {
            if (ex_detail.getDetail_list().size() > 0) {
                //詳細表示
                ShowExperience_DetailView ex_detail_view = new ShowExperience_DetailView(getContext(), null);
                ex_detail_view.SECDEventListener(new EL_ShowExperience_DetailView.SECDIF() {
                    @Override
                    public void showExp_Detail_Next() {
                        handleShowExpDetailNext();
                    }

                    @Override
                    public void showExp_Detail_Back() {
                        handleShowExpDetailBack();
                    }
                });
                rl_list.add(ex_detail_view);
                rl_kind_list.add(0);
                mLayoutContent.addView(ex_detail_view);

                mBtnChange.setVisibility(View.INVISIBLE);
                mBtnBack.setVisibility(View.VISIBLE);
                setExp_Detail_Data();
            }
        } else {
            showMessage(ex_detail.getMessage());
        }
    }

    /**
     * Slides the panel out and, when the animation ends, moves to the next page and redraws. The
     * shared left_out gets a new listener each time, replacing the previous one.
     */
    private void handleShowExpDetailNext() {
        final RelativeLayout rl_ex_detail = mRootView.findViewById(R.id.rl_ex_detail_base);
        left_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                final RelativeLayout rl_ex_detail = mRootView.findViewById(R.id.rl_ex_detail_base);
                //次のページ
                if ((exp_page_cnt + 1) < ex_detail.getDetail_list().size()) {
                    exp_page_cnt++;
                } else {
                    //最初のページへ戻る
                    exp_page_cnt = 0;
                }
                setExp_Detail_Data();
            }
        });
        rl_ex_detail.startAnimation(left_out);
    }

    /**
     * Slides the other way and steps back one page when the animation ends, using right_out with a
     * fresh listener.
     */
    private void handleShowExpDetailBack() {
        final RelativeLayout rl_ex_detail = mRootView.findViewById(R.id.rl_ex_detail_base);
        right_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                final RelativeLayout rl_ex_detail = mRootView.findViewById(R.id.rl_ex_detail_base);
                //前のページ
                if (exp_page_cnt > 0) {
                    exp_page_cnt--;
                } else {
                    exp_page_cnt = ex_detail.getDetail_list().size() - 1;
                }
                setExp_Detail_Data();
            }
        });
        rl_ex_detail.startAnimation(right_out);
    }

    //グリッドの回転
    public void handleRotate() {
        base_rotate = mRootView.findViewById(R.id.fl_rotate);
        omote = mRootView.findViewById(R.id.ll_omote);
        ura = mRootView.findViewById(R.id.ll_ura);
        if (rotate_mode == 0) {
            applyRotation(0, 90, 0, 0);
        } else {
            applyRotation(0, 90, 0, 0);
        }
    }

    /**
     * The pivot is the container's center at call time. The first half runs 750 ms with
     * acceleration; DisplayNextView gets end as its start and secondEnd as its end, so with (0,
     * 90, 0, 0) the second half turns from -90 to 0.
     */
    private void applyRotation(float start, float end, float secondEnd, float depthZ) {
        rotate_centerX = base_rotate.getWidth() / 2f;
        rotate_centerY = base_rotate.getHeight() / 2f;
        Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, rotate_centerX, rotate_centerY, depthZ, true);
        rotation.setDuration(750);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(end, secondEnd, depthZ));
        base_rotate.startAnimation(rotation);
    }

    /**
     * Listener for the first half: at its end it swaps the visible face and runs the second,
     * decelerating half.
     */
    private class DisplayNextView implements Animation.AnimationListener {
        private float midDegrees;
        private float endDegrees;
        private float depth;

        public DisplayNextView(float start, float end, float depth) {
            // Negating the first half's end starts the second half on the opposite side: 90
            // becomes -90, which then turns back to endDegrees.
            midDegrees = 0.0f - start;
            endDegrees = end;
            this.depth = depth;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Posted so the face swap and the second animation run after the finished animation's
            // end callback has returned.
            base_rotate.post(new Runnable() {
                public void run() {
                    // Toggling here means rotate_mode changes at the midpoint of the flip, so a
                    // detail request made after that point already sends the new side.
                    if (rotate_mode == 0) {
                        omote.setVisibility(View.GONE);
                        ura.setVisibility(View.VISIBLE);
                        rotate_mode = 1;
                    } else {
                        omote.setVisibility(View.VISIBLE);
                        ura.setVisibility(View.GONE);
                        rotate_mode = 0;
                    }
                    Rotate3dAnimation rotation;
                    rotation = new Rotate3dAnimation(midDegrees, endDegrees, rotate_centerX, rotate_centerY, depth, false);
                    // Same 750 ms as the first half, so a full flip takes 1.5 seconds.
                    rotation.setDuration(750);
                    rotation.setInterpolator(new DecelerateInterpolator());
                    base_rotate.startAnimation(rotation);
                }
            });
        }
    }

    /**
     * True while only the category view is on the stack, or before it exists (size 0), telling the
     * host that back should close the screen.
     */
    public boolean isCanClose() {
        return rl_list == null || rl_list.size() <= 1;
    }

    /**
     * Hardware-back version of the toolbar back button, with the same pop-or-close logic.
     */
    public void onBackPress() {
        if (rl_list != null && rl_list.size() > 1) {
            mLayoutContent.removeView(rl_list.get(rl_list.size() - 1));
            rl_list.remove(rl_list.size() - 1);
            if (rl_list.size() == 1) {
                mBtnChange.setVisibility(View.VISIBLE);
                if (mIsMenuTop) {
                    mBtnBack.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            if (mListener != null) {
                mListener.OnClose();
            }
        }
    }
}
