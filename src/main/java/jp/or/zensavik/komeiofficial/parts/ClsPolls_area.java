package jp.or.zensavik.komeiofficial.parts;

import java.util.ArrayList;

/**
 * One area of the GPS polling result: prefecture, city and its list of polling places.
 */
public class ClsPolls_area {
	private String				pref;
	private String				city;
	// 投票所リスト
	private ArrayList<ClsPolls>	polls_list;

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

	public ArrayList<ClsPolls> getPolls_list() {
		return polls_list;
	}

	public void setPolls_list(ArrayList<ClsPolls> polls_list) {
		this.polls_list = polls_list;
	}

}
