/*
 * Topic or search result that reuses ScenicEntity's id, image, title, content and location. It
 * adds a type code, identifiers for subject, source, seller, shop and goods type, keywords, a name
 * and an introduction. Everything is plain field access.
 */
package cn.com.hy.gty.model;

/**
 * 专题/搜索结果
 */
public class SpecialEntity extends ScenicEntity {

	private int type;
	private String subjectId;
	private String srcid;
	private String sellerId;
	private String keywords;
	/**
	 * goods_type_path, shop_id and k_goods_type_id keep their underscore names in their accessors.
	 */
	private String goods_type_path;
	private String shop_id;
	private String k_goods_type_id;
	/**
	 * name and introduce are separate from the inherited title and content, and this class
	 * declares only getters for them.
	 */
	private String name;
	private String introduce;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getSrcid() {
		return srcid;
	}

	public void setSrcid(String srcid) {
		this.srcid = srcid;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getGoods_type_path() {
		return goods_type_path;
	}

	public void setGoods_type_path(String goods_type_path) {
		this.goods_type_path = goods_type_path;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public void setK_goods_type_id(String k_goods_type_id) {
		this.k_goods_type_id = k_goods_type_id;
	}

	public String getName() {
		return name;
	}

	public String getIntroduce() {
		return introduce;
	}
}
