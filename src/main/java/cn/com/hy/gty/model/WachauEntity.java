package cn.com.hy.gty.model;

/**
 * 周边
 */
public class WachauEntity {

}
