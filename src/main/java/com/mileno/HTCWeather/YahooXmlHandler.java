/*
 * SAX handler that collects one Weather per forecast element, in document order. An opening
 * forecast tag creates a Weather from its low, high and text attributes, and the closing tag
 * appends it to the list. Tag names are matched case-insensitively, using qName when localName is
 * empty. Day, icon id and city stay unset.
 */
package com.mileno.HTCWeather;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class YahooXmlHandler extends DefaultHandler {
    private List<Weather> weatherList=new ArrayList<Weather>();
    private Weather currentWeather;
   
    public List<Weather> getWeatherList() {
        return weatherList;
    }

    /**
     * Replaces the list, so later forecasts are appended to the one given.
     */
    public void setWeatherList(List<Weather> weatherList) {
        this.weatherList = weatherList;
    }

    @Override
    public void startElement(String uri, String localName, String qName,
           Attributes attributes) throws SAXException {
       String tagName=localName.length()!=0?localName:qName;
       tagName=tagName.toLowerCase();
       if(tagName.equals("forecast")){
           currentWeather = new Weather();
           // A missing attribute leaves the field null.
           currentWeather.lowTemp = attributes.getValue("low");
           currentWeather.highTemp = attributes.getValue("high");
           currentWeather.condition = attributes.getValue("text");
           Log.d("mileno","weather low:" + currentWeather.lowTemp + " high:" + currentWeather.highTemp + " condition:" + currentWeather.condition);
       }
    }
   
    @Override
    public void endElement(String uri, String localName, String qName)
           throws SAXException {
       String tagName=localName.length()!=0?localName:qName;
       tagName=tagName.toLowerCase();
       if(tagName.equals("forecast")){
           weatherList.add(currentWeather);
       }
    }
}
