/*
 * Plain holder for one cell's country, network and area codes, radio type and cell id.
 */
package com.mileno.HTCWeather;

public class CellIDInfo {
    public String mobileCountryCode;
    public String mobileNetworkCode;
    public String radioType;
    public int locationAreaCode;
    public int cellId;
}
