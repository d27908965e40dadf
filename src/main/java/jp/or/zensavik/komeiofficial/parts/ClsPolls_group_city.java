package jp.or.zensavik.komeiofficial.parts;

/**
 * One row of the prefecture's city list: a group header (type map_title) or a city
 * (type map_data).
 */
public class ClsPolls_group_city {
	private String	name;
	private String	type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
