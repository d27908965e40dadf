package jp.or.zensavik.komeiofficial.parts;

import java.util.ArrayList;

/**
 * Holds one parsed result: status, message and the speech list. Every field stays null until
 * init() runs, so call init() before any getter.
 */
public class ClsSpeechGPS_XML {
	private String					result;
	private String					message;
	// 実績リスト
	private ArrayList<ClsSpeech>	speech_list;


	// 初期化
	public void init() {
		result		= "";
		message		= "";
		speech_list	= new ArrayList<>();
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

	public ArrayList<ClsSpeech> getSpeech_list() {
		return speech_list;
	}

	public void setSpeech_list(ArrayList<ClsSpeech> speech_list) {
		this.speech_list = speech_list;
	}

}
