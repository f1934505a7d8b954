package cn.com.hy.gty.model;

/**
 * 最近搜索
 */
public class RecentlySearchEntity {

}
