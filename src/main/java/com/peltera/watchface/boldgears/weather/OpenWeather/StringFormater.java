/*
 * Title-cases a line by splitting it on single spaces, upper-casing each word's first character
 * and lower-casing the rest, then rejoining the words with single spaces, so "light RAIN" becomes
 * "Light Rain".
 */
package com.peltera.watchface.boldgears.weather.OpenWeather;

public class StringFormater {

    public static String capitalize(String line) {
        String words[] = line.split(" ");
        StringBuilder stringBuilder = new StringBuilder();

        // An empty line, or one starting with a space, yields an empty first word, and the method
        // then returns an empty string.
        if (words[0].length() > 0) {
            stringBuilder.append(Character.toUpperCase(words[0].charAt(0)));
            stringBuilder.append(words[0].subSequence(1, words[0].length()).toString().toLowerCase());

            for (int i = 1; i < words.length; i++) {
                stringBuilder.append(" ");
                stringBuilder.append(Character.toUpperCase(words[i].charAt(0)));
                stringBuilder.append(words[i].subSequence(1, words[i].length()).toString().toLowerCase());
            }
        }

        return stringBuilder.toString();
    }

}
