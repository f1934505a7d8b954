/*
 * Numbers codes sent as Message.what, as LocationUtil does with GTY_LOCAL_ADDRESS. Interface
 * fields are implicitly public static final, so the mixed modifiers change nothing.
 */
package cn.com.hy.gty.tools;

public interface MsgKey {

	public final int REGISTER_CODE_TIME = 1;
	public final int REGISTER_SUCCESS = 2;
	public final int REGISTER_PHONE = 3;
	public final int REGISTER_LOGIN = 4;
	public final int REGISTER_STATE = 5;
	public final int GTY_LOCAL_ADDRESS = 6;// 获取本地地

	public final int Z_END = 7;
	public final int Z_BEGIN = 8;
	public final int Z_SUC = 9;
	public final int Z_FAIL = 10;
	public final int DOWNLOAD_SUCCESS = 11;
	public final int GY_SUCCESS = 12;
	public final int FINISH_ACTIVITY = 13;
	public final int FINISH_HEAD = 14;
	public final int TEST_EMULATOR = 15;
	public static final int LS_SUCCESS = 16;
	public static final int LOCAL_KEY = 17;
	public static final int LOGOUT_SUCCESS = 18;
	/**
	 * Shares 18 with LOGOUT_SUCCESS, so a handler switching on what cannot tell these two apart.
	 */
	public static final int GLDWOLAD_SUCCESS = 18;
	public static final int APP_LOCAL_SUCCESS = 19;
	public static final int CLEAR_CATCH_SUCCESS = 20;
	public static final int TRANSFER_DATA = 21;
	public static final int SEND_TAGLIST = 22;
	/**
	 * Shares 22 with SEND_TAGLIST in the same way.
	 */
	public static final int BOTTOM_SUCCESS = 22;
	public static final int BOTTOM_TRUE = 23;
	public static final int DELETE_RB_POINT = 24;
	public static final int DELETE_ROADBOOK_POINT = 25;
	public static final int REMOVE_DATA = 26;
	public static final int SHARE_ROADBOOK_LIST = 27;
	public static final int FEEDBACK_SUCCESS = 28;
	public static final int FOUND_ISSELECT = 29;
	public static final int MY_FRAGMENT_LOADING = 30;
	

}
