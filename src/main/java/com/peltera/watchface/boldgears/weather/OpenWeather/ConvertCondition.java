/*
 * Maps a numeric weather condition ID to another integer code through one chain of inclusive range
 * and equality checks, where the inline comments name the condition each output stands for. The
 * bands do not overlap, so exactly one branch can match a given ID and the order of the branches
 * does not change the result.
 */
package com.peltera.watchface.boldgears.weather.OpenWeather;

public class ConvertCondition {

    public static int ConvertConditionResult(int WeatherID){
        // Default returned for any ID that no band covers, such as 233, 610, 700, 950 or a
        // negative value.
        int result=3200;
        if(WeatherID>=200 && WeatherID<=232){
            result=4;   //isolated-thunderstorm
        }else if(WeatherID>=300 && WeatherID<=321){
            result=9;   //rain(sleet)
        }else if(WeatherID>=500 && WeatherID<=501){
            result=11;  //isolated-scattered-showers
        }else if(WeatherID>=502 && WeatherID<=504){
            result=12;  //heavy-scattered-showers
        }else if(WeatherID==511){
            result=10;  //snow(freezing rain)
        }else if(WeatherID>=520 && WeatherID<=521){
            result=11;  //isolated-scattered-showers
        }else if(WeatherID>=522 && WeatherID<=531){
            result=12;  //heavy-scattered-showers
        }else if(WeatherID==600){
            result=14;  //light-snow
        }else if(WeatherID==601){
            result=16;  //snow
        }else if(WeatherID==602){
            result=41;  //heavy-snow
        }else if(WeatherID>=611 && WeatherID<=612){
            result=8;   //drizzle
        }else if(WeatherID>=615 && WeatherID<=620){
            result=5;   //scattered-flurries
        }else if(WeatherID>=621 && WeatherID<=622){
            result=10;  //snow(freezing rain)
        }else if(WeatherID>=701 && WeatherID<=771){
            // The band stops at 771, so 781 is left for its own branch below and maps to 2 rather
            // than 15.
            result=15;  //flurries
        }else if(WeatherID==781){
            result=2;   //tornado
        }else if(WeatherID==800){
            result=32;  //fair(clear,no clouds)
        }else if(WeatherID>=801 && WeatherID<=804){
            // Cloud IDs 801 to 804 all collapse to a single code, so 803 gives 44 just like 801.
            result=44;  //partly-cloudy
        }else if(WeatherID>=900 && WeatherID<=902){
            result=2;   //tornado
        }else if(WeatherID==903){
            result=25;  //cold
        }else if(WeatherID==904){
            result=36;  //hot
        }else if(WeatherID==905){
            result=24;  //windy
        }else if(WeatherID==906){
            result=17;  //hail
        }else if(WeatherID==951){
            result=44;  //partly-cloudy
        }else if(WeatherID>=952 && WeatherID<=955){
            result=20;  //haze(fog)
        }else if(WeatherID==956){
            result=24;  //windy
        }else if(WeatherID>=957 && WeatherID<=959){
            result=24;  //windy
        }else if(WeatherID==960){
            result=37;  //thundershowers
        }else if(WeatherID==961 || WeatherID==962){
            result=2;   //tornado
        }
        // Each branch only assigns and falls through to this single return.
        return result;
    }
}
