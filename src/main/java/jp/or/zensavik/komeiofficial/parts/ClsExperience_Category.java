package jp.or.zensavik.komeiofficial.parts;

/**
 * One experience category cell: id, title, image URL, image name and the number of stories.
 * init() sets every field to "".
 */
public class ClsExperience_Category {
	private String	id;
	private String	title;
	private String	img;
	private String	img_name;
	private String	count;


	// 初期化
	public void init() {
		id			= "";
		title		= "";
		img			= "";
		img_name	= "";
		count		= "";
	}

	public String getId() {
		return id;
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

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

}
