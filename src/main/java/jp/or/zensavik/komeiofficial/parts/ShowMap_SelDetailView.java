/*
 * Shows the details of one ClsPolls record passed at construction and offers actions on it. If a
 * record is given, init fills the place, address, phone, date range, time range and note texts. It
 * also sets a long press on rl_info that opens a copy popup. SSMEventListener connects the route,
 * LINE and mail buttons to one EL_ShowMap_SelDetailView. The getters return the record and its
 * latitude, longitude and title.
 */
package jp.or.zensavik.komeiofficial.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.helper.common.ClipboardHelper;
import jp.or.zensavik.komeiofficial.parts.EventListener.EL_ShowMap_SelDetailView;

import timber.log.Timber;

public class ShowMap_SelDetailView extends RelativeLayout {

	private View viewPopup;
	/**
	 * If the caller passes null, no text is filled and no long press is set. In that case
	 * getRootLat, getRootLng and getRootTitle throw NullPointerException.
	 */
	private ClsPolls showPolls = null;

	public ShowMap_SelDetailView(Context context, AttributeSet attrs, ClsPolls polls) {
		super(context, attrs);
		Timber.i("ShowMap_SelDetailView - start");

		// This must be set before init, because init reads it to decide whether to fill the texts.
		showPolls = polls;
		init(context);
	}

	private void init(Context con) {
		LayoutInflater inflater	= LayoutInflater.from(con);

		View roundView = inflater.inflate(R.layout.map_showpollsdetail, null);
		addView(roundView);

		if(showPolls!=null) {
			showPollsData();
		}
	}

	private void showPollsData() {
		//コピー用処理 帰属元部分
		viewPopup = this.findViewById(R.id.rl_info);

		TextView txtPlace = (TextView)findViewById(R.id.txt_place);
		TextView txtAddress = (TextView)findViewById(R.id.txt_address);
		TextView txtTelNum = (TextView)findViewById(R.id.txt_telNum);
		TextView txtDate = (TextView)findViewById(R.id.txt_Date);
		TextView txtTime = (TextView)findViewById(R.id.txt_Time);
		TextView txtNote = (TextView)findViewById(R.id.txt_Note);

		txtPlace.setText(showPolls.getTitle());
		// The three address parts are joined with no separator, so "A", "B" and "C" give "ABC". A
		// null part shows as the text "null".
		txtAddress.setText(showPolls.getAddress1()+showPolls.getAddress2()+showPolls.getAddress3());
		txtTelNum.setText(showPolls.getTel());
		// Both ranges show as the begin value, a spaced full-width tilde, then the end value.
		txtDate.setText(showPolls.getBegin_date() + " ～ " + showPolls.getEnd_date());
		txtTime.setText(showPolls.getBegin_time() + " ～ " + showPolls.getEnd_time());
		txtNote.setText(showPolls.getRemark());

		//長押しでコピー用ポップアップを表示
		viewPopup.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				//コピーポップアップの出力
				//レイアウトファイルからポップアップ部分を取得
				LayoutInflater inflater = (LayoutInflater) ShowMap_SelDetailView.this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View popupView = inflater.inflate(R.layout.popup_window_copy, null);

				//Popupwindowの構築 横幅、高さともにWRAP_CONTENT
				final PopupWindow mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

				//ビューにあったクリックイベント取得
				popupView.findViewById(R.id.btn_copy).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The popup is dismissed first, so it closes even if building the string
						// or copying throws.
						mPopupWindow.dismiss();

						String copy = buildCopyString(showPolls);
						ClipboardHelper.copyToClipboard(ShowMap_SelDetailView.this.getContext(), copy);
						Toast.makeText(ShowMap_SelDetailView.this.getContext(), ShowMap_SelDetailView.this.getContext().getString(R.string.toast_copied), Toast.LENGTH_SHORT).show();
					}
				});

				//影の設定
				mPopupWindow.setElevation(5.0f);

				//外部タッチで閉じるように設定
				mPopupWindow.setOutsideTouchable(true);
				// With both focusable and outside-touchable set, a touch outside the popup or the
				// back key closes it.
				mPopupWindow.setFocusable(true);

				//ポップアップウインドウを表示位置のすぐ下に生成する
				mPopupWindow.showAsDropDown(viewPopup);

				// Returning true consumes the long press, so no click fires after it.
				return true;
			}
		});
	}

	/**
	 * Title, address, phone and remark come from polls, but the period and hours come from showPolls.
	 * The copy only describes one poll when polls is showPolls, as in the single call here.
	 */
	private String buildCopyString(ClsPolls polls) {
		//コピーデータの作成
		String copy = "";
		//名称
		copy+="投票会場 "+polls.getTitle()+"\n";
		//住所
		String juusyo = polls.getAddress1()+polls.getAddress2()+polls.getAddress3();
		copy+="住所 "+juusyo+"\n";
		//TEL
		copy+="電話番号 "+polls.getTel()+"\n";
		//日付
		String day = showPolls.getBegin_date() + " ～ " + showPolls.getEnd_date();
		copy+="対応期間 "+day+"\n";
		//時間
		String time = showPolls.getBegin_time() + " ～ " + showPolls.getEnd_time();
		copy+="対応時間 "+time+"\n";
		//備考
		copy+="備考 "+polls.getRemark()+"\n";
		// Each of the six lines ends with a newline, so the result ends with one too.
		return copy;
	}

	public void SSMEventListener(EL_ShowMap_SelDetailView.SMSDV_IF eli) {
		EL_ShowMap_SelDetailView ellistener	= new EL_ShowMap_SelDetailView();
		ellistener.init( eli, this );

		//show root button click listener
		View btnShowRoot = findViewById(R.id.btn_showroot);
		btnShowRoot.setOnClickListener(ellistener);

		//line button click listener
		View btnSendLine = findViewById(R.id.btn_send_line);
		btnSendLine.setOnClickListener(ellistener);

		//email button click listener
		View btnSendMail = findViewById(R.id.btn_send_mail);
		btnSendMail.setOnClickListener(ellistener);
	}

	public ClsPolls getPoll() {
		return showPolls;
	}

	public String getRootLat() {
		return showPolls.getLat();
	}

	public String getRootLng() {
		return showPolls.getLng();
	}

	public String getRootTitle() {
		return showPolls.getTitle();
	}
}
