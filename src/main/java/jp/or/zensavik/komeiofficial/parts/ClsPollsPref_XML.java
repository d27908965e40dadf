package jp.or.zensavik.komeiofficial.parts;

import java.util.ArrayList;

/**
 * Holds one parsed polling result for a prefecture and city: status, message, map center and the
 * polling-place list. Every field stays null until init() runs, so call init() before any getter.
 */
public class ClsPollsPref_XML {
	private String				result;
	private String				message;
	// 都道府県
	private String				pref;
	// 市区町村
	private String				city;
	// 中心緯度
	private String				center_lat;
	// 中心経度
	private String				center_lng;
	// 投票所リスト
	private ArrayList<ClsPolls>	polls_list;


	// 初期化
	public void init() {
		result		= "";
		message		= "";
		pref		= "";
		city		= "";
		center_lat	= "0";
		center_lng	= "0";
		polls_list	= new ArrayList<>();
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPref() {
		return pref;
	}

	public void setPref(String pref) {
		this.pref = pref;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCenter_lat() {
		return center_lat;
	}

	public void setCenter_lat(String center_lat) {
		this.center_lat = center_lat;
	}

	public String getCenter_lng() {
		return center_lng;
	}

	public void setCenter_lng(String center_lng) {
		this.center_lng = center_lng;
	}

	public ArrayList<ClsPolls> getPolls_list() {
		return polls_list;
	}

	public void setPolls_list(ArrayList<ClsPolls> polls_list) {
		this.polls_list = polls_list;
	}

}
