/*
 * Mutable record of one forecast day, with temperatures stored as strings.
 */
package com.mileno.HTCWeather;

public class Weather {
	public String day;
	public String highTemp;
	public String lowTemp;
	public String condition;
	public int imageId;
	public String city;
}
