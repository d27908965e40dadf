package jp.or.zensavik.komeiofficial.parts;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 経路取得クラス
 *
 * Asks the directions service for a route and reads its XML reply
 * (DirectionsResponse > status, route > leg > step > start_location / end_location > lat, lng).
 * The network call blocks, so run it off the UI thread.
 */
public class makeRoot {

	// origin, destination and mode are filled in with String.format.
	private static final String DIRECTIONS_URL = "https://maps.googleapis.com/maps/api/directions/xml?origin=%s&destination=%s&mode=%s";

	private static final int TIMEOUT = 15000;

	/***************************************************************
	 * 経路取得
	 * origin and destination are "lat,lng"; mode is e.g. "walking". Returns the start point of
	 * every step of the first route in order, then the last step's end point. A status other than
	 * "OK" or any failure gives an empty list, never null.
	 */
	public ArrayList<ClsRootData_XML> getRoot(Context context, String origin, String destination, String mode) {
		ArrayList<ClsRootData_XML> mylist = new ArrayList<ClsRootData_XML>();
		HttpURLConnection con = null;
		try {
			String url = String.format(DIRECTIONS_URL,
					URLEncoder.encode(origin, "UTF-8"),
					URLEncoder.encode(destination, "UTF-8"),
					URLEncoder.encode(mode, "UTF-8"));
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(TIMEOUT);
			con.setReadTimeout(TIMEOUT);
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.i("makeRoot", "http status:" + con.getResponseCode());
				return mylist;
			}
			InputStream in = con.getInputStream();
			try {
				mylist = parse(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		Log.i("makeRoot", "end:" + mylist.size());
		return mylist;
	}

	// Reads the steps of the first route only. A leg's own start_location and end_location sit
	// outside any step, so they are skipped.
	private ArrayList<ClsRootData_XML> parse(InputStream in) throws XmlPullParserException, IOException {
		ArrayList<ClsRootData_XML> mylist = new ArrayList<ClsRootData_XML>();
		ClsRootData_XML item = null;
		ClsRootData_XML end = null;
		String status = "";
		int routes = 0;
		boolean in_start = false;
		boolean in_end = false;

		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG:
				String tag = parser.getName();
				if (tag.equals("status")) {
					status = parser.nextText();
				} else if (tag.equals("route")) {
					routes++;
				} else if (tag.equals("step") && routes == 1) {
					item = new ClsRootData_XML();
				} else if (tag.equals("start_location") && item != null) {
					in_start = true;
				} else if (tag.equals("end_location") && item != null) {
					in_end = true;
					end = new ClsRootData_XML();
				} else if (tag.equals("lat") && (in_start || in_end)) {
					(in_start ? item : end).setStart_lat(Double.parseDouble(parser.nextText().trim()));
				} else if (tag.equals("lng") && (in_start || in_end)) {
					(in_start ? item : end).setStart_lon(Double.parseDouble(parser.nextText().trim()));
				}
				break;
			case XmlPullParser.END_TAG:
				String endTag = parser.getName();
				if (endTag.equals("start_location")) {
					in_start = false;
				} else if (endTag.equals("end_location")) {
					in_end = false;
				} else if (endTag.equals("step") && item != null) {
					mylist.add(item);
					item = null;
				}
				break;
			}
			event = parser.next();
		}
		if (!status.equals("OK")) {
			Log.i("makeRoot", "status:" + status);
			return new ArrayList<ClsRootData_XML>();
		}
		// The line ends at the place itself: the last step's end point.
		if (end != null) {
			mylist.add(end);
		}
		return mylist;
	}
}
