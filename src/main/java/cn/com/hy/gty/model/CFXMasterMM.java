/*
 * Describes the current-user row. @Table names the cfx_master table, and each @Paramter maps a
 * public String field to a column, with user_id as the primary key. GTYDB.onCreate has DBUtils
 * create the table from this class. The String constructor hands JSON to DBTable, while the no-arg
 * constructor leaves every field null for the setters to fill.
 */
package cn.com.hy.gty.model;

import cn.com.hy.gty.utils.db.DBTable;
import cn.com.hy.gty.utils.db.Paramter;
import cn.com.hy.gty.utils.db.Table;

/**
 * 当前登录用户
 * 字段须为public String且不带初始值：GTYObject(String)在父类构造中按column_name反射赋值。
 */
@Table(table_name = "cfx_master")
public class CFXMasterMM extends DBTable {

	private static final long serialVersionUID = 1L;

	/**
	 * Column names differ from field names (userID maps to user_id), so the annotation decides the
	 * column. Renaming a field keeps its column as long as the annotation stays.
	 */
	@Paramter(column_name = "user_id", is_primary_key = true)
	public String userID;
	@Paramter(column_name = "login_name")
	public String loginName;
	@Paramter(column_name = "user_password")
	public String userPassword;
	@Paramter(column_name = "user_mobile")
	public String userMobile;
	@Paramter(column_name = "user_email")
	public String userEmail;
	@Paramter(column_name = "user_name")
	public String userName;
	@Paramter(column_name = "user_idcard")
	public String userIdCard;
	@Paramter(column_name = "user_sex")
	public String userSex;
	@Paramter(column_name = "user_isvip")
	public String userIsVip;
	@Paramter(column_name = "user_headPic")
	public String userHeadPic;
	@Paramter(column_name = "user_status")
	public String userStatus;
	@Paramter(column_name = "user_nickname")
	public String userNickName;
	/**
	 * A column added here reaches only databases created afterwards. Tables are made once in
	 * GTYDB.onCreate, and its onUpgrade is empty.
	 */
	@Paramter(column_name = "user_sign")
	public String userSign;

	public CFXMasterMM() {
		super();
	}

	/**
	 * Java runs this class's field initializers only after super(json) returns. Any initializer
	 * here, even = null, would overwrite the values just assigned.
	 */
	public CFXMasterMM(String json) {
		super(json);
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserIdCard(String userIdCard) {
		this.userIdCard = userIdCard;
	}

	public String getUserSex() {
		return userSex;
	}

	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}

	public void setUserIsVip(String userIsVip) {
		this.userIsVip = userIsVip;
	}

	public String getUserHeadPic() {
		return userHeadPic;
	}

	public void setUserHeadPic(String userHeadPic) {
		this.userHeadPic = userHeadPic;
	}

	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public String getUserSign() {
		return userSign;
	}

	public void setUserSign(String userSign) {
		this.userSign = userSign;
	}
}
