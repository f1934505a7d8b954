package cn.com.hy.gty.model;

/**
 * 目的地景点
 */
public class DestinScenicEntity {

}
