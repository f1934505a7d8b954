package cn.com.hy.gty.tools;

/**
 * 界面、适配器等共同实现的标记接口
 */
public interface DefaultData {
}
