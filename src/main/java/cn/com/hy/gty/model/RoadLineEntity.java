/*
 * Carries one road book line for display. It holds the id, cover image, name, summary, collect and
 * praise counts, and whether the viewer has praised the line. It also holds trip-day and place
 * counts, plus the author's avatar, nickname and an id named collerId. Every field is a plain
 * value with no derivation or checks.
 */
package cn.com.hy.gty.model;

/**
 * 路书线路
 */
public class RoadLineEntity {

	private String id;
	private String img;
	private String road_name;
	private String summary;
	private int collectnum;
	private int praiseCount;
	/**
	 * ispraise is false until set, and only a setter is declared for it.
	 */
	private boolean ispraise;
	/**
	 * tripdaysCount and addrCount are Strings rather than ints, so they are kept exactly as
	 * supplied. Any parsing or formatting is up to the caller.
	 */
	private String tripdaysCount;
	private String addrCount;
	private String userimg;
	private String nickname;
	private String collerId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getRoad_name() {
		return road_name;
	}

	public void setRoad_name(String road_name) {
		this.road_name = road_name;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getCollectnum() {
		return collectnum;
	}

	public void setCollectnum(int collectnum) {
		this.collectnum = collectnum;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public void setIspraise(boolean ispraise) {
		this.ispraise = ispraise;
	}

	public void setTripdaysCount(String tripdaysCount) {
		this.tripdaysCount = tripdaysCount;
	}

	public void setAddrCount(String addrCount) {
		this.addrCount = addrCount;
	}

	public String getUserimg() {
		return userimg;
	}

	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getCollerId() {
		return collerId;
	}

	public void setCollerId(String collerId) {
		this.collerId = collerId;
	}
}
