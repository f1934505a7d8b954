package cn.com.hy.gty.model;

/**
 * 路书行程
 */
public class RoadTripEntity {

}
