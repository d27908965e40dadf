package jp.or.zensavik.komeiofficial.parts;

import java.util.ArrayList;

/**
 * Holds one parsed city list of a prefecture: status, message, prefecture and the group/city
 * rows. Every field stays null until init() runs, so call init() before any getter.
 */
public class ClsPollsPref_City_XML {
	private String							result;
	private String							message;
	// 都道府県
	private String							pref;
	// 市区町村リスト
	private ArrayList<ClsPolls_group_city>	group_list;


	// 初期化
	public void init() {
		result		= "";
		message		= "";
		pref		= "";
		group_list	= new ArrayList<>();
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

	public ArrayList<ClsPolls_group_city> getGroup_list() {
		return group_list;
	}

	public void setGroup_list(ArrayList<ClsPolls_group_city> group_list) {
		this.group_list = group_list;
	}

}
