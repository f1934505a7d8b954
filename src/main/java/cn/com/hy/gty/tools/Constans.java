package cn.com.hy.gty.tools;

/**
 * 常量
 */
public class Constans {

	/** 相机拍照保存的文件名（SD卡根目录下） */
	public static final String IMAGE_MASTER_CROP = "IMAGE_MASTER_CROP.JPG";
}
