/*
 * Feeds a list widget from ClsSpeech entries using row_speechdetail, which holds both a header
 * block and a body block. A "menu" entry shows only the header, uses the speaker field as its
 * text, and is disabled. A "data" entry shows the body: an avatar fetched by Picasso, the speaker,
 * place, start time and supporter, and buttons for the two stream links. Tapping the body hands
 * the entry to a ClickListener registered through setOnItemClickListener, while the stream buttons
 * start OnlinePresenterActivity directly with a mode and the link.
 */
package ralveLix;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.activities.OnlinePresenterActivity;
import jp.or.zensavik.komeiofficial.parts.ClsSpeech;

public class SpeechList_CustomBaseAdapter extends BaseAdapter {

    private ArrayList<ClsSpeech> data;
    private Context context;

    /**
     * Callback for taps on a data row's body; it receives the whole entry rather than a position.
     */
    public interface ClickListener {
        public abstract void OnItemClick(ClsSpeech data);
    }

    /**
     * May stay null, in which case body taps do nothing. It is read at tap time, so setting it
     * after rows are drawn still takes effect.
     */
    private ClickListener listener;

    public void setOnItemClickListener(SpeechList_CustomBaseAdapter.ClickListener listener) {

        this.listener = listener;

    }

    public SpeechList_CustomBaseAdapter(Context context, AttributeSet attrs, ArrayList<ClsSpeech> data) {

        this.context = context;

        this.data = data;

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {

        // Header rows are disabled in the list, while taps on data rows are handled by the body's
        // own click listener set below.
        return !(((ClsSpeech)getItem(position)).getType().equals("menu"));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
        View view = inflater.inflate(R.layout.row_speechdetail, null);

        // Declared final so the click listeners created below can capture it; each listener keeps
        // the entry of its own row.
        final ClsSpeech menudata = (ClsSpeech)getItem(position);

        if (menudata != null) {

            ImageView ivImg = (ImageView)view.findViewById(R.id.iv_speech_img);
            // The default avatar is set first so that it stays when the entry has no image name,
            // and so it shows until Picasso's asynchronous load finishes.
            ivImg.setImageResource(R.drawable.ic_avatar_default);

            TextView tvMenuHeader = (TextView)view.findViewById(R.id.tv_menu_header);
            TextView tvSpeaker = (TextView)view.findViewById(R.id.tv_speech_name);
            TextView tvPlace = (TextView)view.findViewById(R.id.tv_speech_place);
            TextView tvTime = (TextView)view.findViewById(R.id.tv_speech_time);
            TextView tvSupporter = (TextView)view.findViewById(R.id.tv_supporter);

            ImageView btnYoutube = (ImageView)view.findViewById(R.id.btn_youtube);
            ImageView btnNico = (ImageView)view.findViewById(R.id.btn_nico);

            ViewGroup headerLayout = (ViewGroup)view.findViewById(R.id.layout_header);
            ViewGroup bodyLayout = (ViewGroup)view.findViewById(R.id.layout_body);

            if (menudata.getType().equals("data")) {
                // 1．マッチング
                bodyLayout.setVisibility(View.VISIBLE);
                headerLayout.setVisibility(View.GONE);

                if (!menudata.getImg().equals("")) {

                    if (context != null) {
                        // The image name is appended to a fixed base URL, and Picasso loads the
                        // result into the view asynchronously.
                        Picasso
                                .with(context)
                                .load("https://images.example/" + menudata.getImg())
                                .into(ivImg);
                    }

                }

                tvSpeaker.setText(menudata.getSpeaker());

                // Each label is prefixed inline; for example, a place of "Hall A" becomes "場所:Hall
                // A".
                String place = "場所:" + menudata.getPlace();
                tvPlace.setText(place);

                String time = "日時:" + menudata.getBegin_time() + " ～ ";
                tvTime.setText(time);

                String supporter = "応援弁士:" + menudata.getSupporter();
                tvSupporter.setText(supporter);

                // youtube
                if (menudata.getStream_youtube() == null) {
                    btnYoutube.setVisibility(View.GONE);
                }
                else if (menudata.getStream_youtube().isEmpty()) {
                    btnYoutube.setVisibility(View.GONE);
                }
                // The button is hidden when the link is null or empty, but the listener is
                // attached either way; a hidden button cannot be tapped.
                btnYoutube.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, OnlinePresenterActivity.class);
                        // The mode tells OnlinePresenterActivity which player to use, and the link
                        // travels under its own extra key: "stream_youtube" here and "stream_nico"
                        // for the other button.
                        intent.putExtra("mode", OnlinePresenterActivity.PlayerMode.STREAM_YOUTUBE.mode);
                        intent.putExtra("stream_youtube", menudata.getStream_youtube());
                        context.startActivity(intent);

                    }
                });
                // ニコ生
                if (menudata.getStream_nico() == null) {
                    btnNico.setVisibility(View.GONE);
                }
                else if (menudata.getStream_nico().isEmpty()) {
                    btnNico.setVisibility(View.GONE);
                }
                btnNico.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, OnlinePresenterActivity.class);
                        intent.putExtra("mode", OnlinePresenterActivity.PlayerMode.STREAM_NICO.mode);
                        intent.putExtra("stream_nico", menudata.getStream_nico());
                        context.startActivity(intent);

                    }
                });
                bodyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (listener != null) {
                            listener.OnItemClick(menudata);
                        }

                    }
                });

                view.setMinimumHeight(bodyLayout.getHeight());

            }
            else if (menudata.getType().equals("menu")){
                // 2．都道府県
                bodyLayout.setVisibility(View.GONE);
                headerLayout.setVisibility(View.VISIBLE);
                tvMenuHeader.setText(menudata.getSpeaker());
                view.setMinimumHeight(headerLayout.getHeight());
            }

        }

        return view;
    }

}
