/*
 * Holds one speech row as plain strings that a parser fills through setters, and that
 * ShowSpeech_SelDetailView reads for its detail panel and route. init() overwrites every field, so
 * it must run before the setters or their values are lost; without it, unset fields stay null.
 */
package jp.or.zensavik.komeiofficial.parts;

/**
 * One row of a speech list: a group header (type "menu") or a speech (type "data"). All fields
 * are text; the calendar datetimes are "yyyy/MM/dd HH:mm:ss". init() sets them to "" and the
 * coordinates to "0".
 */
public class ClsSpeech {
	private String	id;
	private String	type;
	private String	speaker;
	private String	img;
	private String	img_name;
	private String	place;
	private String	zipcode;
	private String	address1;
	private String	address2;
	private String	address3;
	private String	calendar_begin_datetime;
	private String	calendar_end_datetime;
	/**
	 * ShowSpeech_SelDetailView joins begin_date and begin_time with a space and appends " ～ ",
	 * apart from the calendar datetimes. After init() alone, both are "", so the panel shows "  ～
	 * ".
	 */
	private String	begin_date;
	private String	begin_time;
	private String	end_time;
	private String	web;
	private String	facebook;
	private String	twitter;
	private String	remark;
	/**
	 * With "0", Double.parseDouble gives 0.0 instead of throwing NumberFormatException on "".
	 * ShowSpeech_SelDetailView hands both out unparsed through getRootLat and getRootLng.
	 */
	private String	lat;
	private String	lng;
	/**
	 * supporter and remark go as given into the detail panel's supporter and note text views.
	 */
	private String	supporter;
	private String	stream_youtube;
	private String	stream_nico;


	// 初期化
	public void init() {
		id						= "";
		type					= "";
		speaker					= "";
		img						= "";
		img_name				= "";
		place					= "";
		zipcode					= "";
		address1				= "";
		address2				= "";
		address3				= "";
		calendar_begin_datetime	= "";
		calendar_end_datetime	= "";
		begin_date				= "";
		begin_time				= "";
		end_time				= "";
		web						= "";
		facebook				= "";
		twitter					= "";
		remark					= "";
		lat						= "0";
		lng						= "0";
		supporter				= "";
		stream_youtube			= "";
		stream_nico				= "";
	}

	public String getId() {
		return id;
	}

	/**
	 * Setters keep the value as given, so a null replaces init()'s "" default. In string joins it
	 * prints as "null"; a null begin_date gives "null " followed by the time and " ～ ".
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

	public String getSpeaker() {
		return speaker;
	}

	public void setSpeaker(String speaker) {
		this.speaker = speaker;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setImg_name(String img_name) {
		this.img_name = img_name;
	}

	/**
	 * place is also the route title, since ShowSpeech_SelDetailView.getRootTitle returns it.
	 */
	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public void setAddress3(String address3) {
		this.address3 = address3;
	}

	public String getCalendar_begin_datetime() {
		return calendar_begin_datetime;
	}

	public void setCalendar_begin_datetime(String calendar_begin_datetime) {
		this.calendar_begin_datetime = calendar_begin_datetime;
	}

	public String getCalendar_end_datetime() {
		return calendar_end_datetime;
	}

	public void setCalendar_end_datetime(String calendar_end_datetime) {
		this.calendar_end_datetime = calendar_end_datetime;
	}

	public String getBegin_date() {
		return begin_date;
	}

	public void setBegin_date(String begin_date) {
		this.begin_date = begin_date;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getWeb() {
		return web;
	}

	public void setWeb(String web) {
		this.web = web;
	}

	public String getFacebook() {
		return facebook;
	}

	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}

	public String getTwitter() {
		return twitter;
	}

	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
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

	public String getSupporter() {
		return supporter;
	}

	public void setSupporter(String supporter) {
		this.supporter = supporter;
	}

	public String getStream_youtube() {
		return stream_youtube;
	}

	public void setStream_youtube(String stream_youtube) {
		this.stream_youtube = stream_youtube;
	}

	public String getStream_nico() {
		return stream_nico;
	}

	public void setStream_nico(String stream_nico) {
		this.stream_nico = stream_nico;
	}

}
