/*
 * Text helpers for display: timeConvert reformats server timestamps, elapsedTime and diffTime
 * count minutes since a timestamp, and tahmin maps a numeric id to an English or Turkish label
 * chosen by the device's default locale. elapsedTime shifts its parsed input, formats it back with
 * the yyyy-MM-dd'T'HH:mm:ss pattern and hands that text to diffTime, which parses it again with
 * the same pattern. Every SimpleDateFormat is created inside the call that uses it, so no
 * formatter is shared across threads, and each one parses in the device's default time zone.
 */
package com.melberia.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /**
     * Tries the space-separated pattern first, then the T-separated one, and returns an empty
     * string when neither parses. Either input shape prints as dd-MM-yyyy HH:mm, so a time of
     * 14:30:59 shows as 14:30, with the seconds truncated rather than rounded.
     */
    public static String timeConvert(String date) {

        // SimpleDateFormat is lenient by default, so out-of-range fields roll over (month 13
        // becomes January of the next year). parse(String) also stops once the pattern is
        // satisfied, so trailing text such as fractional seconds or a zone suffix is ignored
        // rather than rejected.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat format2 = new SimpleDateFormat("dd-MM-yyyy HH:mm");

        try {
            // Only ParseException is caught, so any other exception thrown by parse reaches the
            // caller.
            return format2.format(format1.parse(date));
        } catch (ParseException ignored) {
        }

        // format2 stays the single output pattern, so both input shapes produce identical text.
        format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        try {
            return format2.format(format1.parse(date));
        } catch (ParseException ignored) {
        }

        // An empty string rather than null lets callers put the result straight into text without
        // a null check.
        return "";
    }

    /**
     * Moves dt1 forward by minuteDifference minutes and by 2 + hourDifference hours. It then
     * returns the minutes elapsed since that moved time, as computed by diffTime. Example: if the
     * moved time was 1 h 15 min ago, the result is 75. Negative arguments move it backward. If dt1
     * does not parse, the result is 0, the same as "no time elapsed".
     */
    public static int elapsedTime(String dt1, int minuteDifference, int hourDifference) {
        // Must match the pattern in diffTime, because the shifted time is turned back into text
        // and reparsed there. A mismatch would make diffTime fail and this method return 0 for
        // every input.
        SimpleDateFormat requestFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        long diffTime = 0;
        try {
            Date date = requestFormat.parse(dt1);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Minutes and hours are added separately, and Calendar carries overflow into the next
            // field, so adding 50 minutes to 10:30 gives 11:20 before the hour shift.
            cal.add(Calendar.MINUTE, minuteDifference);
            // The 2 is added on every call, on top of hourDifference; passing -2 cancels it and
            // measures from dt1's own time. Calendar.HOUR adds the same number of hours as
            // HOUR_OF_DAY here.
            cal.add(Calendar.HOUR, 2 + hourDifference);
            // diffTime receives text, not the Calendar, so the shifted instant goes through a
            // format-and-parse round trip. The round trip is exact to the second, because the
            // pattern has no milliseconds field and parsing dt1 leaves the milliseconds at zero.
            diffTime = Utils.diffTime(requestFormat.format(cal.getTime()));
        } catch (ParseException ignored) {
        }

        // The cast cannot overflow: diffTime discards whole days, so its result lies between -1439
        // and 1439 minutes (23 h 59 min either way).
        return (int) diffTime;
    }

    // Minutes elapsed since the given time, ignoring whole days
    public static long diffTime(String time) {
        long diff = 0;

        // Parsed in the device's default time zone and compared with the device clock, so a
        // timestamp written in another zone is off by the zone difference in hours.
        SimpleDateFormat requestFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            Date date = requestFormat.parse(time);


            // Division by 1000 truncates toward zero, so leftover milliseconds are dropped; a time
            // 59.9 s ago counts as 59 s and adds 0 minutes.
            long diffTime = (Calendar.getInstance().getTime().getTime() - date.getTime()) / 1000;

            // The hours left after removing whole days (0 to 23, or negative for future times).
            long diffHours = diffTime % 86400 / 3600;
            // Example: 90061 s is 1 d 1 h 1 min 1 s. diffHours is 1, minutes is 1, so the result is
            // 61. Whole days are lost, so 25 h ago reads the same as 1 h ago. Java's % keeps the
            // sign, so a time 1800 s in the future gives -30.
            diff = diffTime % 3600 / 60 + diffHours * 60;
        } catch (Throwable e) {
            // Catching Throwable means any failure, not only a ParseException, is printed and
            // yields 0. That result cannot be told apart from a time less than a minute ago or
            // exactly a whole number of days ago, since those also give 0.
            e.printStackTrace();
            diff = 0;
        }

        return diff;
    }

    /**
     * Looks up the id in one of two switch tables and returns its label. Both tables list ids 1
     * through 77, and every other id, including 0 and negatives, falls to that table's default
     * text, so the result is never empty.
     */
    public static String tahmin(int id) {
        String tahmin = "";

        // getDisplayLanguage names the default language in the default display locale, so it
        // equals English only on a device set to English. A device set to any other language,
        // French for instance, gets the Turkish table.
        boolean isEnglish = Locale.getDefault().getDisplayLanguage().equals("English");

        if (isEnglish) {
            // The two tables are matched only by id. An id added to one switch and not the other
            // shows the other table's default text in that language, so new ids must go in both.
            switch (id) {
                // Ids 1 to 3 run home, away, then draw, and ids 12 to 14 repeat that order for
                // half time. This differs from the 1, x, 2 order of the codes in Constants.
                case 1:
                    tahmin = "Home to Win";
                    break;
                case 2:
                    tahmin = "Away to Win";
                    break;
                case 3:
                    tahmin = "Draw";
                    break;
                case 4:
                    tahmin = "Under 2.5";
                    break;
                case 5:
                    tahmin = "Over 2.5";
                    break;
                case 6:
                    tahmin = "Total Goals 0-1";
                    break;
                case 7:
                    tahmin = "Total Goals 2-3";
                    break;
                case 8:
                    tahmin = "Total Goals 4-5";
                    break;
                case 9:
                    tahmin = "Total Goals 6+";
                    break;
                case 10:
                    tahmin = "Both to Score: Yes";
                    break;
                case 11:
                    tahmin = "Both to Score : No";
                    break;
                case 12:
                    tahmin = "Half Time 1";
                    break;
                case 13:
                    tahmin = "Half Time 2";
                    break;
                case 14:
                    tahmin = "Half Time Draw";
                    break;
                case 15:
                    tahmin = "Half Time Total Goals Under 1,5";
                    break;
                case 16:
                    tahmin = "Half Time Total Goals Over 1,5";
                    break;
                // Ids 17 to 25 cover the nine half-time/full-time pairs, with both sides ordered
                // 1, 0, 2, so id = 17 + 3 × half-time position + full-time position. For example,
                // HT 0 / FT 2 is 17 + 3 × 1 + 2 = 22.
                case 17:
                    tahmin = "HT - 1 / FT - 1";
                    break;
                case 18:
                    tahmin = "HT - 1 / FT - 0";
                    break;
                case 19:
                    tahmin = "HT - 1 / FT - 2";
                    break;
                case 20:
                    tahmin = "HT - 0 / FT - 1";
                    break;
                case 21:
                    tahmin = "HT - 0 / FT - 0";
                    break;
                case 22:
                    tahmin = "HT - 0 / FT - 2";
                    break;
                case 23:
                    tahmin = "HT - 2 / FT - 1";
                    break;
                case 24:
                    tahmin = "HT - 2 / FT - 0";
                    break;
                case 25:
                    tahmin = "HT - 2 / FT - 2";
                    break;
                case 26:
                    tahmin = "Under 3.5";
                    break;
                case 27:
                    tahmin = "Over 3.5";
                    break;
                case 28:
                    tahmin = "Under 1.5";
                    break;
                case 29:
                    tahmin = "Over 1.5";
                    break;
                // Ids 30 and 33 return guidance that points to the analysis instead of a market
                // name.
                case 30:
                    tahmin = "Coupon - View Analysis";
                    break;
                case 31:
                    tahmin = "Half Time Total Goals Under 0.5";
                    break;
                case 32:
                    tahmin = "Half Time Total Goals Over 0.5";
                    break;
                case 33:
                    tahmin = "PLEASE READ CAREFULLY THE ANALYSIS SECTION BELOW";
                    break;
                case 34:
                    tahmin = "Double Chance 1X";
                    break;
                case 35:
                    tahmin = "Double Chance X2";
                    break;
                case 36:
                    tahmin = "Double Chance 1-2";
                    break;
                case 37:
                    tahmin = "HT Under 2.5";
                    break;
                case 38:
                    tahmin = "HT Over 2.5";
                    break;
                case 39:
                    tahmin = "HT - Double Chance 1X ";
                    break;
                case 40:
                    tahmin = "HT - Double Chance X2";
                    break;
                case 41:
                    tahmin = "HT - Double Chance 1-2";
                    break;
                case 42:
                    tahmin = "Under 4.5";
                    break;
                case 43:
                    tahmin = "Over 4.5";
                    break;
                case 44:
                    tahmin = "Under 5.5";
                    break;
                case 45:
                    tahmin = "Over 5.5";
                    break;
                // Ids 46 to 55 are corner lines, covering the full match for 46 to 51 and half
                // time for 52 to 55, each as an under/over pair.
                case 46:
                    tahmin = "Corner - Under 9.5";
                    break;
                case 47:
                    tahmin = "Corner - Over 9.5";
                    break;
                case 48:
                    tahmin = "Corner - Under 10.5";
                    break;
                case 49:
                    tahmin = "Corner - Over 10.5";
                    break;
                case 50:
                    tahmin = "Corner - Under 11.5";
                    break;
                case 51:
                    tahmin = "Corner - Over 11.5";
                    break;
                case 52:
                    tahmin = "HT Corner - Under 4.5";
                    break;
                case 53:
                    tahmin = "HT Corner - Over 4.5";
                    break;
                case 54:
                    tahmin = "HT Corner - Under 5.5";
                    break;
                case 55:
                    tahmin = "HT Corner - Over 5.5";
                    break;
                case 56:
                    tahmin = "Red Card In The Match - Yes ";
                    break;
                case 57:
                    tahmin = "Red Card In The Match - No";
                    break;
                case 58:
                    tahmin = "FT 1 - Under 1.5";
                    break;
                case 59:
                    tahmin = "FT 1 - Over 1.5";
                    break;
                case 60:
                    tahmin = "FT 1 - Under 2.5";
                    break;
                case 61:
                    tahmin = "FT 1 - Over 2.5";
                    break;
                case 62:
                    tahmin = "FT 1 - Under 3.5";
                    break;
                case 63:
                    tahmin = "FT 1 - Over 3.5";
                    break;
                case 64:
                    tahmin = "FT 1 - Under 4.5";
                    break;
                case 65:
                    tahmin = "FT 1 - Over 4.5";
                    break;
                case 66:
                    tahmin = "Home Team Goals - Under 1.5";
                    break;
                case 67:
                    tahmin = "Home Team Goals - Over 1.5";
                    break;
                case 68:
                    tahmin = "Away Team Goals - Under 1.5";
                    break;
                case 69:
                    tahmin = "Away Team Goals - Over 1.5";
                    break;
                case 70:
                    tahmin = "FT 2 - Under 1.5";
                    break;
                case 71:
                    tahmin = "FT 2 - Over 1.5";
                    break;
                case 72:
                    tahmin = "FT 2 - Under 2.5";
                    break;
                case 73:
                    tahmin = "FT 2 - Over 2.5";
                    break;
                case 74:
                    tahmin = "FT 2 - Under 3.5";
                    break;
                case 75:
                    tahmin = "FT 2 - Over 3.5";
                    break;
                case 76:
                    tahmin = "FT 2 - Under 4.5";
                    break;
                case 77:
                    tahmin = "FT 2 - Over 4.5";
                    break;
                // Reached for any id outside 1 to 77; the returned text asks the user to update
                // the app.
                default:
                    tahmin = "If You Want To See Odds/Even, Please Update Your App!";
                    break;
            }
        } else {
            // Turkish table, used whenever the English check fails. Each case here carries the
            // same id as its English counterpart above.
            switch (id) {
                case 1:
                    tahmin = "Ev Sahibi Kazanır";
                    break;
                case 2:
                    tahmin = "Deplasman Kazanır";
                    break;
                case 3:
                    tahmin = "Berabere Biter";
                    break;
                case 4:
                    tahmin = "2.5 Alt";
                    break;
                case 5:
                    tahmin = "2.5 Üst";
                    break;
                case 6:
                    tahmin = "TGS 0-1";
                    break;
                case 7:
                    tahmin = "TGS 2-3";
                    break;
                case 8:
                    tahmin = "4-5 GOL";
                    break;
                case 9:
                    tahmin = "6+ GOL";
                    break;
                case 10:
                    tahmin = "KG VAR";
                    break;
                case 11:
                    tahmin = "KG YOK";
                    break;
                case 12:
                    tahmin = "İlk Yarı 1";
                    break;
                case 13:
                    tahmin = "İlk Yarı 2";
                    break;
                case 14:
                    tahmin = "İlk Yarı 0";
                    break;
                case 15:
                    tahmin = "İlk Yarı TGS 1,5 Alt";
                    break;
                case 16:
                    tahmin = "İlk Yarı TGS 1,5 Üst";
                    break;
                case 17:
                    tahmin = "İY - 1 / MS - 1";
                    break;
                case 18:
                    tahmin = "İY - 1 / MS - 0";
                    break;
                case 19:
                    tahmin = "İY - 1 / MS - 2";
                    break;
                case 20:
                    tahmin = "İY - 0 / MS - 1";
                    break;
                case 21:
                    tahmin = "İY - 0 / MS - 0";
                    break;
                case 22:
                    tahmin = "İY - 0 / MS - 2";
                    break;
                case 23:
                    tahmin = "İY - 2 / MS - 1";
                    break;
                case 24:
                    tahmin = "İY - 2 / MS - 0";
                    break;
                case 25:
                    tahmin = "İY - 2 / MS - 2";
                    break;
                case 26:
                    tahmin = "3.5 Alt";
                    break;
                case 27:
                    tahmin = "3.5 Üst";
                    break;
                case 28:
                    tahmin = "1.5 Alt";
                    break;
                case 29:
                    tahmin = "1.5 Üst";
                    break;
                case 30:
                    tahmin = "KUPON - Analize Bakınız";
                    break;
                case 31:
                    tahmin = "İLK YARI 0.5 GOL ALTI";
                    break;
                case 32:
                    tahmin = "İLK YARI 0.5 GOL ÜSTÜ";
                    break;
                case 33:
                    tahmin = "LÜTFEN ALT TARAFTAKİ ANALİZ KISMINI DİKKATLİ BİR ŞEKİLDE OKUYUNUZ";
                    break;
                case 34:
                    tahmin = "ÇİFTE ŞANS 1X";
                    break;
                case 35:
                    tahmin = "ÇİFTE ŞANS X2";
                    break;
                case 36:
                    tahmin = "ÇİFTE ŞANS 1-2";
                    break;
                case 37:
                    tahmin = "İY 2.5 ALT";
                    break;
                case 38:
                    tahmin = "İY 2.5 ÜST";
                    break;
                case 39:
                    tahmin = "İY - ÇİFTE ŞANS 1X";
                    break;
                case 40:
                    tahmin = "İY - ÇİFTE ŞANS X2";
                    break;
                case 41:
                    tahmin = "İY - ÇİFTE ŞANS 1-2";
                    break;
                case 42:
                    tahmin = "4.5 ALT";
                    break;
                case 43:
                    tahmin = "4.5 ÜST";
                    break;
                case 44:
                    tahmin = "5.5 ALT";
                    break;
                case 45:
                    tahmin = "5.5 ÜST";
                    break;
                case 46:
                    tahmin = "9.5 KORNER ALT";
                    break;
                case 47:
                    tahmin = "9.5 KORNER ÜST";
                    break;
                case 48:
                    tahmin = "10.5 KORNER ALT";
                    break;
                case 49:
                    tahmin = "10.5 KORNER ÜST";
                    break;
                case 50:
                    tahmin = "11.5 KORNER ALT";
                    break;
                case 51:
                    tahmin = "11.5 KORNER ÜST";
                    break;
                case 52:
                    tahmin = "İY - 4.5 KORNER ALT";
                    break;
                case 53:
                    tahmin = "İY - 4.5 KORNER ÜST";
                    break;
                case 54:
                    tahmin = "İY - 5.5 KORNER ALT";
                    break;
                case 55:
                    tahmin = "İY - 5.5 KORNER ÜST";
                    break;
                case 56:
                    tahmin = "KIRMIZI KART - VAR";
                    break;
                case 57:
                    tahmin = "KIRMIZI KART - YOK";
                    break;
                case 58:
                    tahmin = "MS 1 - 1.5 ALT";
                    break;
                case 59:
                    tahmin = "MS 1 - 1.5 ÜST";
                    break;
                case 60:
                    tahmin = "MS 1 - 2.5 ALT";
                    break;
                case 61:
                    tahmin = "MS 1 - 2.5 ÜST";
                    break;
                case 62:
                    tahmin = "MS 1 - 3.5 ALT";
                    break;
                case 63:
                    tahmin = "MS 1 - 3.5 ÜST";
                    break;
                case 64:
                    tahmin = "MS 1 - 4.5 ALT";
                    break;
                case 65:
                    tahmin = "MS 1 - 4.5 ÜST";
                    break;
                case 66:
                    tahmin = "EV SAHİBİ GOL SAYISI 1.5 GOL ALT";
                    break;
                case 67:
                    tahmin = "EV SAHİBİ GOL SAYISI 1.5 GOL ÜST";
                    break;
                case 68:
                    tahmin = "DEPLASMAN GOL SAYISI 1.5 GOL ALT";
                    break;
                case 69:
                    tahmin = "DEPLASMAN GOL SAYISI 1.5 GOL ÜST";
                    break;
                case 70:
                    tahmin = "MS 2 - 1.5 ALT";
                    break;
                case 71:
                    tahmin = "MS 2 - 1.5 ÜST";
                    break;
                case 72:
                    tahmin = "MS 2 - 2.5 ALT";
                    break;
                case 73:
                    tahmin = "MS 2 - 2.5 ÜST";
                    break;
                case 74:
                    tahmin = "MS 2 - 3.5 ALT";
                    break;
                case 75:
                    tahmin = "MS 2 - 3.5 ÜST";
                    break;
                case 76:
                    tahmin = "MS 2 - 4.5 ALT";
                    break;
                case 77:
                    tahmin = "MS 2 - 4.5 ÜST";
                    break;
                // Turkish default for ids outside 1 to 77, matching the English update message.
                default:
                    tahmin = "Görmek için uygulamayı güncelleyiniz!";
                    break;
            }
        }
        // tahmin always holds one of the case or default strings here, never its initial empty
        // value.
        return tahmin;
    }
}
