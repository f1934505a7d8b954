/*
 * Serializable bean for one listing entry. It holds strings for ids, title, summary, keywords,
 * images, link, road name and author nickname, int fields for status, sign and several counts, and
 * one boolean. Each accessor only reads or writes its own field with no checks, so unset ints read
 * 0, the boolean reads false and strings read null.
 */
package cn.com.hy.gty.model;

import java.io.Serializable;

public class SquareEntity implements Serializable {
	/**
	 * An explicit version id keeps serialized instances readable after compatible field additions,
	 * instead of relying on an id computed from the class shape.
	 */
	private static final long serialVersionUID = 1l;

	private String img;
	private String title;
	private String url;
	private int sign;
	private String id;
	private String create_user_id ;
	private String road_name ;
	private boolean ispraise ;
	private String userimg ;
	private String summary ;
	
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	private int addrCount;
	private int tripdaysCount ;
	private int sharenum ;
	private int collectnum ;
	private int praiseCount;
	public int getPraiseCount() {
		return praiseCount;
	}
	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}
	private int status ;
	private String nickname;
	private String keywords ;
	public String getKeywords() {
		return keywords;
	}
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getUserimg() {
		return userimg;
	}
	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}
	public int getTripdaysCount() {
		return tripdaysCount;
	}
	public void setTripdaysCount(int tripdaysCount) {
		this.tripdaysCount = tripdaysCount;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	/**
	 * The boolean getter puts the is prefix on the full field name, so the bean property is named
	 * ispraise.
	 */
	public boolean isIspraise() {
		return ispraise;
	}
	public void setIspraise(boolean ispraise) {
		this.ispraise = ispraise;
	}
	/**
	 * Accessors with underscores mirror the field names exactly, so bean property names such as
	 * create_user_id and road_name match the fields, underscores included.
	 */
	public String getCreate_user_id() {
		return create_user_id;
	}
	public void setCreate_user_id(String create_user_id) {
		this.create_user_id = create_user_id;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getSign() {
		return sign;
	}
	public void setSign(int sign) {
		this.sign = sign;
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

	public int getAddrCount() {
		return addrCount;
	}

	public void setAddrCount(int addrCount) {
		this.addrCount = addrCount;
	}

	public String getRoad_name() {
		return road_name;
	}

	public void setRoad_name(String road_name) {
		this.road_name = road_name;
	}

	public int getSharenum() {
		return sharenum;
	}

	public void setSharenum(int sharenum) {
		this.sharenum = sharenum;
	}

	public int getCollectnum() {
		return collectnum;
	}

	public void setCollectnum(int collectnum) {
		this.collectnum = collectnum;
	}

}
