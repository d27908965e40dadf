package jp.or.zensavik.komeiofficial.parts;

/**
 * One experience story: id, title, image URL, image name and its text. init() sets every field
 * to "".
 */
public class ClsExperience_Detail {
	private String	id;
	private String	title;
	private String	img;
	private String	img_name;
	private String	detail;


	// 初期化
	public void init() {
		id			= "";
		title		= "";
		img			= "";
		img_name	= "";
		detail		= "";
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

}
