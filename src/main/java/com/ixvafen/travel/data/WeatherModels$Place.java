package com.ixvafen.travel.data;

/**
 * latitude and longitude are doubles that default to 0.0 until set.
 */
public class WeatherModels$Place {
        public long id;
        public String name = "";
        public String admin = "";
        public String country = "";
        public double latitude;
        public double longitude;
    
}
