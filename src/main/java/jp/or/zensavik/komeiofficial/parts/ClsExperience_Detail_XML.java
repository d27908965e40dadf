package jp.or.zensavik.komeiofficial.parts;

import java.util.ArrayList;

/**
 * Holds one parsed detail or search file: status, message, category title and the story list.
 * Every field stays null until init() runs, so call init() before any getter.
 */
public class ClsExperience_Detail_XML {
	private String							result;
	private String							message;
	// カテゴリ名
	private String							category;
	// 体験談リスト
	private ArrayList<ClsExperience_Detail>	detail_list;


	// 初期化
	public void init() {
		result		= "";
		message		= "";
		category	= "";
		detail_list	= new ArrayList<>();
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

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public ArrayList<ClsExperience_Detail> getDetail_list() {
		return detail_list;
	}

	public void setDetail_list(ArrayList<ClsExperience_Detail> detail_list) {
		this.detail_list = detail_list;
	}

}
