/*
 * Robolectric tests of the sign-up screen, each submitting an email and password through the
 * inherited fillSignUp helper and then checking the started activity, whether the screen finishes,
 * the latest toast and what App preferences hold. The server keeps accounts in memory for the
 * whole JVM, so a test that needs a new account uses a random UUID email, and a test that needs a
 * repeat reuses its own email. Toast text is compared against app resources or the server's own
 * message strings.
 */
package com.melberia.android.activities;

import android.content.Intent;
import android.net.Uri;

import com.melberia.android.App;
import com.melberia.android.AppHarness;
import com.melberia.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AppHarness {

    @Test
    public void signUpStoresTheSessionAndOpensMain() throws Exception {
        // A random address can't collide with an account made by an earlier test; a repeat would
        // be refused as already registered.
        RegisterActivity activity = fillSignUp(UUID.randomUUID() + "@example.com", "secret");
        Intent started = nextStarted(activity);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(App.getPreferences().getString("user_id", "").isEmpty());
        assertFalse(App.getPreferences().getString("token", "").isEmpty());
        // The sign-up answer carries credit as a JSON string, so the preference is read as a
        // String and compared with "10".
        assertEquals("10", App.getPreferences().getString("credit", null));
        // The ads markup from the sign-up answer is expected under the reklam key, and it must
        // mention the banner image.
        assertTrue(App.getPreferences().getString("reklam", "").contains("banner.gif"));
    }

    @Test
    public void emptyEmailOrPasswordShowsFillBlanksAndSendsNothing() throws Exception {
        // Reading the text from the application's resources keeps the assertion right for whatever
        // language the resources resolve to.
        String blanks = RuntimeEnvironment.getApplication().getString(R.string.fill_blanks);
        RegisterActivity noEmail = fillSignUp("", "secret");
        assertEquals(blanks, ShadowToast.getTextOfLatestToast());
        // Clearing the recorded toasts means the second check can't pass on the toast left by the
        // first attempt.
        ShadowToast.reset();
        RegisterActivity noPassword = fillSignUp("someone@example.com", "");
        assertEquals(blanks, ShadowToast.getTextOfLatestToast());
        // The wait and the idled main looper give any request that went out time to answer and
        // post its result, so a null next activity proves nothing was sent rather than that
        // nothing had finished yet.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(noEmail).getNextStartedActivity());
        assertNull(shadowOf(noPassword).getNextStartedActivity());
        assertEquals("", App.getPreferences().getString("token", ""));
    }

    @Test
    public void registeredEmailShowsTheServersMessageAndAServerErrorAsksToTryAgain() throws Exception {
        String email = UUID.randomUUID() + "@example.com";
        // The first sign-up creates the account and consumes its MainActivity start; the second,
        // with the same email, is refused and must show the server's message word for word.
        nextStarted(fillSignUp(email, "secret"));
        RegisterActivity again = fillSignUp(email, "other");
        toastShows("This email is already registered.");
        assertNull(shadowOf(again).getNextStartedActivity());
        assertFalse(again.isFinishing());

        // The server rereads this property on each request, so the next sign-up is answered from
        // that file, and the app is expected to show its generic try_again text instead of a
        // server message.
        System.setProperty("standin.data", "src/test/resources/standin/broken.json");
        RegisterActivity failed = fillSignUp(UUID.randomUUID() + "@example.com", "secret");
        toastShows(failed.getString(R.string.try_again));
        assertNull(shadowOf(failed).getNextStartedActivity());
    }

    @Test
    public void linksOpenPrivacyPolicyLoginAndAboutUs() throws Exception {
        // setupActivity takes the activity through create, start and resume, so its views exist
        // and accept clicks.
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        activity.findViewById(R.id.tvPrivacyPolicy).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Uri.parse("http://betting-tips.example/#gizlilik"), privacy.getData());

        activity.findViewById(R.id.tvLogin).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flag is tested with a mask because other flags may be set on the same intent.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        activity.findViewById(R.id.tvAboutus).performClick();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
