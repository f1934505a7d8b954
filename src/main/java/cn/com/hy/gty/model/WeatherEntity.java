/*
 * Serializable holder for a weather reading whose temperature, condition and time are kept as
 * unparsed strings; setters assign the capitalized fields directly, and unset values read null.
 */
package cn.com.hy.gty.model;

import java.io.Serializable;

public class WeatherEntity implements Serializable {
	/**
	 * 天气
	 */
	private static final long serialVersionUID = 1L;
	private String Temperature;//当前温度
	private String Weather;//天气
	private String Time;//时间
	public String getTemperature() {
		return Temperature;
	}
	public void setTemperature(String temperature) {
		Temperature = temperature;
	}
	public String getWeather() {
		return Weather;
	}
	public void setWeather(String weather) {
		Weather = weather;
	}
	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		Time = time;
	}
	
}
