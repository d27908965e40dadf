/*
 * Holds one result: a status string, a message, a map center as latitude and longitude strings,
 * and a list of ClsSpeech entries. Every field starts null until init runs. init sets status and
 * message to empty, the center to "0" and "0", and the list to a new empty list. Each setter
 * stores the reference it is given, so setSpeech_list shares the caller's list.
 */
package jp.or.zensavik.komeiofficial.parts;

import java.util.ArrayList;

public class ClsSpeechPref_XML {
	private String					result;
	private String					message;

	// 中心緯度
	private String					center_lat;
	// 中心経度
	private String					center_lng;

	// 実績リスト
	private ArrayList<ClsSpeech>	speech_list;


	// 初期化
	public void init() {
		result			= "";
		message			= "";
		center_lat		= "0";
		center_lng		= "0";

		speech_list		= new ArrayList<>();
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

	public ArrayList<ClsSpeech> getSpeech_list() {
		return speech_list;
	}

	public void setSpeech_list(ArrayList<ClsSpeech> speech_list) {
		this.speech_list = speech_list;
	}

}
