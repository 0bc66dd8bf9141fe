/*
 * Collects string keys, the JSON media type, the API base address and the HTTP verb enum used by
 * the request builders, plus a lookup from short market codes to Turkish display labels.
 * HttpClient reads USER_ID and TOKEN as preference keys to form Basic credentials. Both HttpClient
 * and HttpClient2 prepend BASE_URL to the path they are given, and METHOD selects which body
 * method their builders call. Every member is static, so no instance is needed.
 */
package com.melberia.android.utils;

import okhttp3.MediaType;

public class Constants {

    /**
     * These values are storage or payload keys. HttpClient looks up USER_ID and TOKEN through
     * App.getPreferences(), so changing a value here means entries already stored under the old
     * key are no longer found.
     */
    public static final String ID = "id";
    public static final String TYPE = "type";
    public static final String NAME = "name";
    public static final String USER_ID = "user_id";
    public static final String TOKEN = "token";
    public static final String EMAIL = "email";
    public static final String ADS = "reklam";
    public static final String CREDIT = "credit";
    public static final String ADS_FOOTER = "reklamfooter";
    /**
     * Parsed once during class initialization. MediaType.get throws IllegalArgumentException on a
     * malformed string, which would make loading Constants itself fail. The charset part makes
     * OkHttp encode String bodies created with this type as UTF-8.
     */
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * Ends in a slash because both request builders append the relative path directly to it, so a
     * path given with a leading slash would produce a double slash.
     */
    public static final String BASE_URL = "https://www.tipsite.example/api/";

    /**
     * GET has no case in either buildRequest switch, so it leaves Request.Builder at its default
     * GET and any body passed in is ignored.
     */
    public enum METHOD {
        GET,
        POST,
        PUT,
        DELETE
    }

    /**
     * Matches the exact, case-sensitive code, and any code not listed below returns null, so
     * callers must check before displaying. A null param throws NullPointerException, because a
     * switch on a String calls hashCode.
     */
    public static String valueToTahmin(String param) {
        switch (param) {
            case "f1":
                return "MS 1";
            case "fx":
                return "MS 0";
            case "f2":
                return "MS 2";
            case "h1":
                return "Handikaplı MS 1";
            case "hx":
                return "Handikaplı MS 0";
            case "h2":
                return "Handikaplı MS 2";
            case "f15u":
                return "1,5 Altı";
            case "f15o":
                return "1,5 Üstü";
            // Unlike the f15 and f35 codes, the 2,5 line uses the bare words under and over, with
            // no number in the code.
            case "under":
                return "2,5 Altı";
            case "over":
                return "2,5 Üstü";
            case "f35u":
                return "3,5 Altı";
            case "f35o":
                return "3,5 Üstü";
            case "h15u":
                return "İY 1,5 Altı";
            case "h15o":
                return "İY 1,5 Üstü";
            case "s1":
                return "İY 1";
            case "sx":
                return "İY 0";
            case "s2":
                return "İY 2";
            case "sh1":
                return "İkinci Yarı Sonucu 1";
            case "shx":
                return "İkinci Yarı Sonucu 0";
            case "sh2":
                return "İkinci Yarı Sonucu 2";
            // In the sf codes, the first character after sf is the İY digit and the second is the
            // MS digit, with x printed as 0. For example, sfx1 gives İY/MS 0/1 and sf2x gives
            // İY/MS 2/0.
            case "sf11":
                return "İY/MS 1/1";
            case "sfx1":
                return "İY/MS 0/1";
            case "sf21":
                return "İY/MS 2/1";
            case "sf1x":
                return "İY/MS 1/0";
            case "sfxx":
                return "İY/MS 0/0";
            case "sf2x":
                return "İY/MS 2/0";
            case "sf12":
                return "İY/MS 1/2";
            case "sfx2":
                return "İY/MS 0/2";
            case "sf22":
                return "İY/MS 2/2";
            case "scgg":
                return "KG Var";
            case "scng":
                return "KG Yok";
            case "fhdc1x":
                return "İY Çifte Şans 1-0";
            case "fhdc12":
                return "İY Çifte Şans 1-2";
            case "fhdcx2":
                return "İY Çifte Şans 0-2";
            case "dc1x":
                return "Çifte Şans 1-0";
            case "dc12":
                return "Çifte Şans 1-2";
            case "dcx2":
                return "Çifte Şans 0-2";
            case "gs01":
                return "TG 0-1";
            case "gs23":
                return "TG 2-3";
            case "gs46":
                return "TG 4-6";
            case "gs7p":
                return "TG 7+";
            case "fo":
                return "MS Tek";
            case "fe":
                return "MS Çift";
            // Score codes are sc plus two digits that fill the two sides of the score, where 5
            // prints as 5+. For example, sc52 gives Skor 5+:2 and sc05 gives Skor 0:5+. The codes
            // scgg and scng above share the prefix but are not scores.
            case "sc00":
                return "Skor 0:0";
            case "sc10":
                return "Skor 1:0";
            case "sc20":
                return "Skor 2:0";
            case "sc30":
                return "Skor 3:0";
            case "sc40":
                return "Skor 4:0";
            case "sc50":
                return "Skor 5+:0";
            case "sc01":
                return "Skor 0:1";
            case "sc11":
                return "Skor 1:1";
            case "sc21":
                return "Skor 2:1";
            case "sc31":
                return "Skor 3:1";
            case "sc41":
                return "Skor 4:1";
            case "sc51":
                return "Skor 5+:1";
            case "sc02":
                return "Skor 0:2";
            case "sc12":
                return "Skor 1:2";
            case "sc22":
                return "Skor 2:2";
            case "sc32":
                return "Skor 3:2";
            case "sc42":
                return "Skor 4:2";
            case "sc52":
                return "Skor 5+:2";
            case "sc03":
                return "Skor 0:3";
            case "sc13":
                return "Skor 1:3";
            case "sc23":
                return "Skor 2:3";
            case "sc33":
                return "Skor 3:3";
            case "sc43":
                return "Skor 4:3";
            case "sc53":
                return "Skor 5+:3";
            case "sc04":
                return "Skor 0:4";
            case "sc14":
                return "Skor 1:4";
            case "sc24":
                return "Skor 2:4";
            case "sc34":
                return "Skor 3:4";
            case "sc44":
                return "Skor 4:4";
            case "sc54":
                return "Skor 5+:4";
            case "sc05":
                return "Skor 0:5+";
            case "sc15":
                return "Skor 1:5+";
            case "sc25":
                return "Skor 2:5+";
            case "sc35":
                return "Skor 3:5+";
            case "sc45":
                return "Skor 4:5+";
            case "sc55":
                return "Skor 5+:5+";
        }
        return null;
    }
}
