/*
 * Holds one polling-list row as plain strings, filled through setters; headers and places share
 * the class. init() overwrites every field, so it must run before the setters or their values are
 * lost. Without init(), any field not set stays null.
 */
package jp.or.zensavik.komeiofficial.parts;

/**
 * One row of a polling-place list: a group header (type "menu") or a polling place (type "data").
 * All fields are text. init() sets them to "" and the coordinates to "0".
 */
public class ClsPolls {
	private String	id;
	private String	type;
	private String	title;
	private String	zipcode;
	private String	address1;
	private String	address2;
	private String	address3;
	private String	tel;
	private String	begin_date;
	private String	end_date;
	private String	begin_time;
	private String	end_time;
	private String	remark;
	private String	is_open;
	private String	lat;
	private String	lng;


	// 初期化
	public void init() {
		id			= "";
		type		= "";
		title		= "";
		zipcode		= "";
		address1	= "";
		address2	= "";
		address3	= "";
		tel			= "";
		begin_date	= "";
		end_date	= "";
		begin_time	= "";
		end_time	= "";
		remark		= "";
		is_open		= "";
		// With "0", Double.parseDouble gives 0.0, where "" would throw NumberFormatException; a
		// place without coordinates then reads as 0.0, 0.0 unless the caller checks.
		lat			= "0";
		lng			= "0";
	}

	public String getId() {
		return id;
	}

	/**
	 * Setters store the value as given, with no null check, so passing null replaces init()'s ""
	 * default.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getAddress3() {
		return address3;
	}

	public void setAddress3(String address3) {
		this.address3 = address3;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	/**
	 * Dates and times are kept as separate source strings; nothing here checks their format or
	 * that the begin comes before the end.
	 */
	public String getBegin_date() {
		return begin_date;
	}

	public void setBegin_date(String begin_date) {
		this.begin_date = begin_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getIs_open() {
		return is_open;
	}

	public void setIs_open(String is_open) {
		this.is_open = is_open;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

}
