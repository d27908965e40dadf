package jp.or.zensavik.komeiofficial.parts;

/**
 * One row of the saved menu file: a category header (type menu_title) or a menu (type from the
 * contenttype element), with its title and url. init() sets every field to "".
 */
public class ClsMenuData_XML {
	private String	type;
	private String	title;
	private String	url;


	// 初期化
	public void init() {
		type	= "";
		title	= "";
		url		= "";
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
