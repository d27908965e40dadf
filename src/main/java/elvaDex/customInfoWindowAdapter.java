/*
 * Supplies Google Maps with a custom info window for a marker, showing the marker's title and its
 * snippet in two text views of one layout. The layout is inflated once in the constructor, and
 * render refills that same view on every getInfoWindow call, so every marker shares one view
 * object.
 */
package elvaDex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import jp.or.zensavik.komeiofficial.R;

/*
 *  マーカーの吹き出しをカスタマイズするクラス
 *  タイトルとスニペット（ID）を独自レイアウトで表示する
 */
public class customInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private View infoWindow;
    Context context;

    public customInfoWindowAdapter(Context context){
        // インフレーターを取得 + XMLからViewを生成
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        infoWindow = inflater.inflate(R.layout.map_infowindow, null);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return render(marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null is fine here because getInfoWindow always returns a view, and Maps then
        // uses that whole window without asking for contents.
        return null;
    }

    private View render(Marker marker) {

        // タイトルをセット
        String title = marker.getTitle();
        TextView titleUi = ((TextView) infoWindow.findViewById(R.id.tv_infotitle));
        titleUi.setText(title);

        //IDだけ別で用意したTextViewにセット
        String id = marker.getSnippet();
        TextView idUi = ((TextView) infoWindow.findViewById(R.id.tv_infoId));
        // The id view is forced visible on each render, whatever visibility the layout gave it.
        idUi.setVisibility(View.VISIBLE);
        idUi.setText(id);

        return infoWindow;
    }

}
