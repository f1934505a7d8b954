/*
 * Gathers the string keys used as JSON field names across the app, grouped by feature in the
 * section comments. As interface fields they are implicitly public, static and final, so an
 * implementing class can use them unqualified. JSON key lookup is case-sensitive, so each value
 * must keep its exact spelling and its own mix of snake_case and camelCase. Several constants
 * share one string, so changing one value does not change its twins.
 */
package cn.com.hy.gty.tools;

public interface JsonConstans {

	public static final String K_CODE = "code";
	public static final String K_DATA = "data";
	public static final String K_MSG = "msg";
	public static final String K_URL = "url";
	public static final String K_ID = "id";
	public static final String K_STATUS = "status";

	public static final String K_LIST = "list";

	public static final String K_LISTIMG = "list_img";

	// 版本更新
	public static final String K_VB = "version_number";
	public static final String K_IS_UPDATE = "is_update";
	public static final String K_APKCONTENT = "update_content";
	public static final String K_APKSIZE = "apksize";
	public static final String K_APKURL = "apk_url";

	// 友游圈
	public static final String K_SIGNATURE = "signature";
	public static final String K_NICKNAME = "nickname";
	public static final String K_HEADPIC = "head_pic";
	public static final String K_ISVIP = "is_vip";
	/**
	 * K_USEIMG and K_USERIMG below both hold "userimg", so either name reads the same field.
	 */
	public static final String K_USEIMG = "userimg";

	// 地区接口
	public static final String K_AREA_ID = "area_id";

	// 注册登录接口
	public static final String K_TOKEN = "token";
	public static final String K_USER = "user";
	public static final String K_LOGINNAME = "login_name";
	public static final String K_PASSWORD = "password";
	public static final String K_PARAMS = "params";
	public static final String K_SEX = "sex";
	public static final String K_EMAIL = "email";
	public static final String K_MOBILE = "mobile";
	public static final String K_ISCORD = "id_card";
	public static final String K_NAME = "name";

	// 地区接口
	public static final String K_PAGE = "page";

	// 主页
	public static final String K_AREAS = "areas";
	public static final String K_BASEAREAS = "baseAreas";
	public static final String K_BASEFILES = "baseFiles";
	public static final String K_PATH_NUMBER = "path_number";

	// 主页地区
	public static final String K_PATH = "path";

	// ------------------------------------------------
	// 行程或几日游
	// ------------------------------------------------
	public static final String K_ROADCODE = "road_code";
	public static final String K_ROAD_DESIGNER = "road_designer";
	public static final String K_TRIP = "triplist";
	public static final String K_TRIPDAYSCOUNT = "tripdaysCount";
	/**
	 * K_LATITUDE and K_LAT hold the same "latitude" string, as K_LONGITUDE and K_LONG do with
	 * "longitude", so each pair is interchangeable.
	 */
	public static final String K_LATITUDE = "latitude";
	public static final String K_LONGITUDE = "longitude";
	public static final String K_LAT = "latitude";
	public static final String K_LONG = "longitude";
	/**
	 * K_CLLECTCOUNT and K_COLLECTCOUNT both hold "collectCount", whereas K_COLLECTNUM is the
	 * different key "collectnum".
	 */
	public static final String K_CLLECTCOUNT = "collectCount";
	public static final String K_ROADNAME = "road_name";
	public static final String K_TRIP_ID = "trip_id";
	public static final String K_ROADBOOK_ID = "roadbook_id";
	public static final String K_ROADBOOKSELLER = "roadBookSeller";

	// ------------------------------------------------
	// 行程或几日游 行程详情
	// ------------------------------------------------

	public static final String K_ADDRESS = "address";
	public static final String K_ADDRCOUNT = "addrCount";
	public static final String K_ALLINFOLIST = "allinfolist";
	public static final String K_FILE_LIST = "filelist";
	public static final String K_GID = "gid";
	public static final String K_COLLECTNUM = "collectnum";
	public static final String K_IMAGELIST = "imagelist";
	public static final String K_RBDETAIL = "rbdetaillist";
	public static final String K_RBOOK = "rbook";
	/**
	 * K_RBLIST and K_ROADBPPKLIST further down both hold "rblist".
	 */
	public static final String K_RBLIST = "rblist";
	/**
	 * K_SRCID and K_SRCRD both hold "srcid"; K_SRC_NAME ("src_name") and K_SRCNAME ("srcName")
	 * differ in case style and so name two separate fields.
	 */
	public static final String K_SRCID = "srcid";
	public static final String K_SIMG = "simg";
	/**
	 * K_BRIEF and K_DETAILS both hold "brief"; K_DETAILS does not hold "details".
	 */
	public static final String K_BRIEF = "brief";
	public static final String K_USERIMG = "userimg";
	public static final String K_ROADID = "roadid";
	/**
	 * K_TRIPDAYS and K_TRIP_DAYS both hold "tripdays", whereas K_TRIPDAYSCOUNT is "tripdaysCount"
	 * and K_TRIPCOUNT is "tripCount".
	 */
	public static final String K_TRIPDAYS = "tripdays";
	public static final String K_SETOUT = "setout";
	public static final String K_DESTINATION = "destination";
	public static final String K_COLLERID = "collerId";
	public static final String K_SID = "sid";
	public static final String K_IMG = "img";
	public static final String K_PRAISECOUNT = "praiseCount";
	// ------------------------------------------------
	// 分享路书 详情
	// ------------------------------------------------

	public static final String K_MAPSTRATEGY = "mapstrategy";
	// 攻略
	public static final String K_ISUPORDOWN = "isupordown";
	/**
	 * K_DOWNLOADCOUN holds "downloadCount" but K_DOWNLOADCOUNT below holds "downCount", so the two
	 * similar names address different fields.
	 */
	public static final String K_DOWNLOADCOUN = "downloadCount";
	public static final String K_VERSION = "version";
	// ------------------------------------------------
	// AS
	// ------------------------------------------------
	public static final String K_AS = "actualShop";

	public static final String K_SHOPNAME = "shop_name";
	public static final String K_SHOP_ID = "shop_id";
	public static final String K_GIMG = "gimg";
	public static final String K_COLLECTCOUNT = "collectCount";

	public static final String K_DISTANCE = "distance";

	// -----------------------
	// 数据库相关的
	// -----------------------
	public static final String K_DBLIST = "dblist";
	public static final String K_RBRECOMMAND = "rbrecommendlist";
	public static final String K_HASNAV = "hasnav";
	public static final String K_SDDZLIST = "sddzlist";

	// ---------------------
	// 删除相关的
	// ---------------------
	public static final String K_FINISHRB = "finishrb";
	public static final String K_FSLIST = "fslist";
	public static final String K_DOWNLOADCOUNT = "downCount";
	public static final String K_STARTNUM = "startnum";
	public static final String K_SRCNAME = "srcName";
	public static final String K_SRCADDRESS = "srcAddress";
	// ----------------------
	// 设计师相关的
	// ----------------------
	public static final String K_KEYWORDS = "keywords";
	/**
	 * The underscores in constant names do not predict the value's style: K_IS_COLLECT is
	 * camelCase "isCollect" while K_SKIPTYPE and K_SKIPPATH are snake_case "skip_type" and
	 * "skip_path".
	 */
	public static final String K_IS_COLLECT = "isCollect";
	public static final String K_SKIPTYPE = "skip_type";
	public static final String K_SKIPPATH = "skip_path";
	// ---------------------
	// 专题相关的
	// ---------------------
	public static final String K_TYPE = "type";
	public static final String K_TITLE = "title";
	public static final String K_SUMMARY = "summary";
	public static final String K_CONTENT = "content";
	public static final String K_SORT = "sort";

	public static final String K_ROADBPPKLIST = "rblist";
	/**
	 * K_IMAGEPATHO holds "imgpath" while K_IMGPATH holds "img_path"; they are not interchangeable.
	 */
	public static final String K_IMAGEPATHO = "imgpath";
	// 攻略
	public static final String K_THEME = "theme";
	// ---------------------
	// 专题相关的---------专题---活动
	// ---------------------
	public static final String K_DETAIL = "themeDetail";
	public static final String K_SPECIAL = "special";
	public static final String K_DETAILS = "brief";

	// ---------------------
	// 发现--新版
	// ---------------------

	public static final String K_YXLINK = "yxLink";
	public static final String K_SELLERID = "sellerId";

	public static final String K_RECGOODS = "recgoods";
	public static final String K_RECOS = "recos";

	public static final String K_PRAIS = "praise";

	public static final String K_RECSHOP = "recShop";
	public static final String K_RECSELLER = "recseller";

	public static final String K_INDUSTRY_ID = "industry_id";
	public static final String K_ISPRAISE = "ispraise";

	public static final String K_SRCRD = "srcid";

	// ---------------------
	// 发现--新版
	// ---------------------
	public static final String K_SHOPCONTACTS = "shop_contacts";
	public static final String K_SHOPBRIEF = "shop_brief";
	/**
	 * K_HOT_DETAILS and K_DETAILSS both hold "details".
	 */
	public static final String K_HOT_DETAILS = "details";
	// ---------------------
	// 发现速度搜索
	// ---------------------
	public static final String K_DISTR = "districtlabel";
	public static final String K_DISTRLABEL = "distrlabel";

	public static final String K_DETAILSS = "details";

	public static final String K_PRICVOS = "pricVos";
	public static final String K_GOODSPRICVOS = "goodsPricVos";

	// --------------------------------------------------------------------
	// 商品
	// --------------------------------------------------------------------

	public static final String K_GOODTYPE = "goodType";
	public static final String K_GOODSRECOMMENDVO = "goodsRecommendVo";

	public static final String K_GOODS = "goods";

	public static final String K_GOODS_TYPE_PATH = "goods_type_path";
	public static final String K_ORIGINAL = "original_price";
	/**
	 * K_SALE and K_SALE_PRICE both hold "sale_price", and K_ORIGINAL pairs with them as
	 * "original_price".
	 */
	public static final String K_SALE = "sale_price";

	// 商户更新记录
	public static final String K_SHOP_DETAILS = "shop_details";

	public static final String K_CREATE_USER_ID = "create_user_id";

	// ---------------------------------------------------------------------
	// 购物车----商品
	// ---------------------------------------------------------------------
	public static final String K_IMGPATH = "img_path";

	// ----------------------------------------------------------------------
	// 所直接需要展示的
	// ----------------------------------------------------------------------
	public static final String K_SELLER_NAME = "seller_name";
	public static final String K_SELLER_BRIEF = "seller_brief";
	public static final String K_TRIP_DAYS = "tripdays";
	public static final String K_RECOMMANDVALUE = "recommend_value";
	public static final String K_SALE_PRICE = "sale_price";

	public static final String K_TRIPCOUNT = "tripCount";

	public static final String K_PAGECOUNT = "pageCount";
	public static final String K_PAGESIZE = "pageSize";

	public static final String K_FAMOUSMYSTERIOUSSCENICLIST = "famousMysteriousScenicList";

	// ------------------------------------------------
	// 攻略
	// ------------------------------------------------

	public static final String K_SUBJECTID = "subjectId";
	public static final String K_SUBJECTTYPEID = "subjectTypeId";

	public static final String K_ACTIVITY = "activity";
	public static final String K_ACTIVITY_ID = "activity_id";

	// ------------------------------------------------
	// 定制全攻略
	// ------------------------------------------------
	public static final String K_SHAREROAD = "shareroad";
	/**
	 * K_SELLER_ID ("seller_id") and K_SELLERID ("sellerId") name different fields despite their
	 * similar constant names.
	 */
	public static final String K_SELLER_ID = "seller_id";

	public static final String K_RECSHOPINDEX = "recshopindex";

	// ---------------------------------------------------------------
	// 推荐路书
	// --------------------------------------------------------------
	public static final String K_ROADBOOKS = "roadBooks";

	// ---------------------------------------------------------------
	// 活动
	// --------------------------------------------------------------
	public static final String K_ACTIVITY_SUGGEST = "activity_suggest";

	public static final String K_ACTIVITIES = "activities";
	public static final String K_GOODS_TYPE_ID = "goods_type_id";

	// ---------------------------------------------------------------
	// 定制路书
	// --------------------------------------------------------------
	public static final String K_SRC_NAME = "src_name";
	// ---------------------------------------------------------------
	// 梦想十日游
	// --------------------------------------------------------------
	public static final String K_SUBJECTSUGGEST = "subjectSuggest";

}
