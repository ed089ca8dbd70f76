/*
 * Plain holder for a city name and five int weather values, each starting at zero.
 */
package com.selvalio.smart.controller;

public class BracltWeatherSet {


    public static class WeatherSetData {

        public String wCityName;
        public int wType = 0;
        public int wCurrent = 0;
        public int wHypothermia = 0;
        public int wMegathermal = 0;
        public int wAverage = 0;

    }
}
