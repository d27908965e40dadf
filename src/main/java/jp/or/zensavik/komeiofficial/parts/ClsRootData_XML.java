package jp.or.zensavik.komeiofficial.parts;

/**
 * One point of a route read by makeRoot: where a step starts, or where the last step ends.
 */
public class ClsRootData_XML {
	// 開始緯度
	private double	start_lat;
	// 開始経度
	private double	start_lon;

	public double getStart_lat() {
		return start_lat;
	}

	public void setStart_lat(double start_lat) {
		this.start_lat = start_lat;
	}

	public double getStart_lon() {
		return start_lon;
	}

	public void setStart_lon(double start_lon) {
		this.start_lon = start_lon;
	}

}
