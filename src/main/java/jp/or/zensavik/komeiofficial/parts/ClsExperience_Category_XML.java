package jp.or.zensavik.komeiofficial.parts;

import java.util.ArrayList;

/**
 * Holds one parsed category file: status, message and the category list. Every field stays
 * null until init() runs, so call init() before any getter.
 */
public class ClsExperience_Category_XML {
	private String								result;
	private String								message;
	// カテゴリリスト
	private ArrayList<ClsExperience_Category>	cat_list;


	// 初期化
	public void init() {
		result		= "";
		message		= "";
		cat_list	= new ArrayList<>();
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

	public ArrayList<ClsExperience_Category> getCat_list() {
		return cat_list;
	}

	public void setCat_list(ArrayList<ClsExperience_Category> cat_list) {
		this.cat_list = cat_list;
	}

}
