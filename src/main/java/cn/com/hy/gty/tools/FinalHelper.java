/*
 * Plain holder of three public booleans, three ints and three strings, with no behavior.
 */
package cn.com.hy.gty.tools;

public class FinalHelper {
	public boolean b1;
	public boolean b2;
	public boolean b3;

	public int i1;
	public int i2;
	public int i3;

	public String s1;
	public String s2;
	public String s3;
}
