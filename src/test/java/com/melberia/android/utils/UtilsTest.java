/*
 * Tests the static helpers in Utils and Constants and the two HTTP request builders: date
 * reformatting, elapsed minutes, tip labels in English and Turkish, code-to-label mapping, and the
 * method, URL, body and headers each client puts on a request. Times are made relative to now by
 * ago(), in the JVM's default zone, since the format carries no offset.
 */
package com.melberia.android.utils;

import android.provider.Settings;

import com.melberia.android.App;
import com.melberia.android.AppHarness;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Credentials;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class UtilsTest extends AppHarness {

    /**
     * Positive seconds give a time in the past, negative ones a time in the future.
     */
    private static String ago(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis() - seconds * 1000));
    }

    @Test
    public void timeConvertTakesBothFormsAndGivesEmptyForBadInput() {
        // Seconds are expected to be dropped; the ISO form with T and an offset is also accepted,
        // and 21:00 stays 21:00, so the offset is expected not to shift the time.
        assertEquals("20-12-2026 19:05", Utils.timeConvert("2026-12-20 19:05:59"));
        assertEquals("20-12-2026 21:00", Utils.timeConvert("2026-12-20T21:00:00+03:00"));
        // A date in any other form is expected to give an empty string.
        assertEquals("", Utils.timeConvert("20.12.2026"));
    }

    @Test
    public void elapsedMinutesDropWholeDaysAndBadInputGivesZero() {
        // Worked: 30 min 20 s ago gives 30; adding a whole day of 86400 s still gives 30; 30 min
        // 20 s ahead gives −30.
        assertEquals(30, Utils.diffTime(ago(30 * 60 + 20)));
        assertEquals(30, Utils.diffTime(ago(86400 + 30 * 60 + 20)));
        assertEquals(-30, Utils.diffTime(ago(-30 * 60 - 20)));
        assertEquals(10, Utils.elapsedTime(ago(3 * 3600 + 5 * 60 + 10 * 60 + 20), 5, 1));
        // An unparseable string such as "soon" is expected to give 0 from both helpers rather than
        // throw.
        assertEquals(0, Utils.diffTime("soon"));
        assertEquals(0, Utils.elapsedTime("soon", 0, 0));
    }

    @Test
    public void tahminLabelsFollowTheLanguage() {
        // English is expected by default, before turkish() switches the language; code 78 and, in
        // Turkish, code 0 both expect a prompt to update the app.
        assertEquals("Away Team Goals - Over 1.5", Utils.tahmin(69));
        assertEquals("If You Want To See Odds/Even, Please Update Your App!", Utils.tahmin(78));
        turkish();
        assertEquals("DEPLASMAN GOL SAYISI 1.5 GOL ÜST", Utils.tahmin(69));
        assertEquals("Görmek için uygulamayı güncelleyiniz!", Utils.tahmin(0));
    }

    @Test
    public void valueToTahminLabelsCodes() {
        assertEquals("İY/MS 0/1", Constants.valueToTahmin("sfx1"));
        assertEquals("Skor 5+:2", Constants.valueToTahmin("sc52"));
        assertEquals("Skor 1:2", Constants.valueToTahmin("sc12"));
        // A code with no label is expected to give null.
        assertNull(Constants.valueToTahmin("sc66"));
    }

    @Test
    public void httpClientsBuildRequestsWithAndWithoutHeaders() throws Exception {
        // commit() writes synchronously, so the user id and token are in place when the request is
        // built.
        App.getPreferences().edit().putString(Constants.USER_ID, "7").putString(Constants.TOKEN, "abc").commit();
        // A known ANDROID_ID lets the X-DEVICE-UDID header be checked against a fixed value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        RequestBody body = RequestBody.create(Constants.JSON, "{}");
        Request get = new HttpClient().buildRequest("matches.php", body, Constants.METHOD.GET);
        assertEquals(Constants.BASE_URL + "matches.php", get.url().toString());
        assertEquals("GET", get.method());
        // GET is expected to carry no body even when one is passed.
        assertNull(get.body());
        // Authorization is expected to be Basic credentials of the stored user id and token.
        assertEquals(Credentials.basic("7", "abc"), get.header("Authorization"));
        assertEquals("device-1", get.header("X-DEVICE-UDID"));
        assertEquals("POST", new HttpClient().buildRequest("a", body, Constants.METHOD.POST).method());
        assertEquals("PUT", new HttpClient().buildRequest("a", body, Constants.METHOD.PUT).method());
        // DELETE accepts a null body, and a body that is given is passed through unchanged.
        assertEquals("DELETE", new HttpClient().buildRequest("a", null, Constants.METHOD.DELETE).method());
        assertEquals(body, new HttpClient().buildRequest("a", body, Constants.METHOD.DELETE).body());

        // HttpClient2 is expected to build the same URL and method, but without the Authorization
        // and device headers.
        Request plain = new HttpClient2().buildRequest("won.php", body, Constants.METHOD.PUT);
        assertEquals("PUT", plain.method());
        assertEquals(Constants.BASE_URL + "won.php", plain.url().toString());
        assertNull(plain.header("Authorization"));
        assertNull(plain.header("X-DEVICE-UDID"));
    }
}
