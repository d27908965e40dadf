package jp.or.zensavik.komeiofficial.parts;

import java.util.ArrayList;

/**
 * Holds one parsed GPS polling result: status, message and the areas found. Every field stays
 * null until init() runs, so call init() before any getter.
 */
public class ClsPollsGPS_XML {
	private String						result;
	private String						message;
	// 地域リスト
	private ArrayList<ClsPolls_area>	area_list;


	// 初期化
	public void init() {
		result		= "";
		message		= "";
		area_list	= new ArrayList<>();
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

	public ArrayList<ClsPolls_area> getArea_list() {
		return area_list;
	}

	public void setArea_list(ArrayList<ClsPolls_area> area_list) {
		this.area_list = area_list;
	}

}
