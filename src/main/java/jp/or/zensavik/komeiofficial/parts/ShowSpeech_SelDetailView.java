package jp.or.zensavik.komeiofficial.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.parts.EventListener.EL_ShowSpeech_SelDetailView;

import timber.log.Timber;

/**
 * Detail panel for one ClsSpeech. It shows the speech's fields and wires the route, calendar,
 * web, Facebook and Twitter buttons.
 */
public class ShowSpeech_SelDetailView extends RelativeLayout {

	private ClsSpeech showSpeech = null;

	/**
	 * speech may be null. The text fields then stay as inflated. getRootLat, getRootLng and
	 * getRootTitle need a non-null speech.
	 */
	public ShowSpeech_SelDetailView(Context context, AttributeSet attrs, ClsSpeech speech) {
		super(context, attrs);
		Timber.i("ShowSpeech_SelDetailView - start");

		showSpeech = speech;
		init(context);
	}

	private void init(Context con) {
		LayoutInflater inflater	= LayoutInflater.from(con);

		View roundView = inflater.inflate(R.layout.map_showspeechdetail, null);
		// The panel covers the whole content area, so the list under it takes no touches.
		addView(roundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		if(showSpeech!=null) {
			showSpeechData();
		}
	}

	private void showSpeechData() {
		TextView txtSpeaker = (TextView)findViewById(R.id.txt_speaker);
		TextView txtPlace = (TextView)findViewById(R.id.txt_place);
		TextView txtDate = (TextView)findViewById(R.id.txt_Date);
		TextView txtSupporter = (TextView)findViewById(R.id.txt_supporter);
		TextView txtNote = (TextView)findViewById(R.id.txt_Note);

		txtSpeaker.setText(showSpeech.getSpeaker());
		txtPlace.setText(showSpeech.getPlace());
		// Written as in the speech list and map markers: start date and time, then "～".
		txtDate.setText(showSpeech.getBegin_date() + " " + showSpeech.getBegin_time() + " ～ ");
		txtSupporter.setText(showSpeech.getSupporter());
		txtNote.setText(showSpeech.getRemark());
	}

	/**
	 * One listener serves the route, calendar, web, Facebook and Twitter buttons.
	 */
	public void SSSEventListener(EL_ShowSpeech_SelDetailView.SSSDV_IF eli) {
		EL_ShowSpeech_SelDetailView ellistener	= new EL_ShowSpeech_SelDetailView();
		ellistener.init( eli, this );

		//show root button click listener
		findViewById(R.id.btn_showroot).setOnClickListener(ellistener);

		//calendar button click listener
		findViewById(R.id.btn_write_schedule).setOnClickListener(ellistener);

		//web, facebook and twitter button click listeners
		findViewById(R.id.btn_web).setOnClickListener(ellistener);
		findViewById(R.id.btn_facebook).setOnClickListener(ellistener);
		findViewById(R.id.btn_twitter).setOnClickListener(ellistener);
	}

	public ClsSpeech getSpeech_data() {
		return showSpeech;
	}

	/**
	 * Needs the non-null speech given to the constructor.
	 */
	public String getRootLat() {
		return showSpeech.getLat();
	}

	public String getRootLng() {
		return showSpeech.getLng();
	}

	public String getRootTitle() {
		return showSpeech.getPlace();
	}
}
