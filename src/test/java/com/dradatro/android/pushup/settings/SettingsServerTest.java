/*
 * Tests the settings entries that call the server: promo code redemption and downloads of voice
 * language packages. Each test starts a local HTTP server on a free port and points
 * Webservice.baseUrl at it, then stops the server afterwards. The settings screen is opened and
 * tapped with SettingsScreenTest's helpers. Server answers arrive off the main thread, so waitFor
 * polls a condition while idling the main looper. choose and install prepare and pick language
 * entries, and downloadFails checks each error path of a download.
 */
package com.dradatro.android.pushup.settings;

import static com.dradatro.android.pushup.settings.SettingsScreenTest.click;
import static com.dradatro.android.pushup.settings.SettingsScreenTest.idle;
import static com.dradatro.android.pushup.settings.SettingsScreenTest.latestDialog;
import static com.dradatro.android.pushup.settings.SettingsScreenTest.press;
import static com.dradatro.android.pushup.settings.SettingsScreenTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.preference.ListPreference;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.machinarius.preferencefragment.PreferenceFragment;
import com.dradatro.android.pushup.activities.SettingsActivity;
import com.dradatro.android.pushup.util.PushUpUtils;
import com.dradatro.android.squats.lite.R;
import com.dradatro.android.voicefeedback.settings.VoiceFeedbackLanguageInfo;
import com.dradatro.android.voicefeedback.settings.VoiceFeedbackSettings;
import com.dradatro.android.webservice.Webservice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.codec.LoginPreferences;
import app.codec.PromoCodeDialog;
import app.codec.PromoCodeFlags;
import app.codec.PromoCodeFlagsImpl;
import app.codec.UserSettings;
import at.dradatro.server.StandInServer;

/**
 * The settings entries that talk to the server stand-in: promo codes and voice language packages.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsServerTest {

    private StandInServer server;
    /**
     * An instance, because openSettings is not static and keeps the main screen it opened.
     */
    private final SettingsScreenTest screen = new SettingsScreenTest();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick a free port, and getPort reports the one it got.
        server = StandInServer.start(0);
        Webservice.baseUrl.set("http://localhost:" + server.getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times with 25 ms between checks, about 5 seconds in all. It idles the
        // main looper each time so callbacks posted from background threads run. The final assert
        // fails if the condition never became true.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void promoCodeAsksLoggedOutUsersToLogInFirstWhenTheFlagIsOn() {
        SettingsActivity settings = screen.openSettings();
        click(shown(settings), "promocode");
        // Logged out, the entry asks the user to log in first instead of opening the code dialog.
        assertEquals("Please log in first to redeem a promo code.", shadowOf(latestDialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("app.codec.LoginActivity", SettingsScreenTest.started(settings));
        // Going to the login screen from here records that the login prompt was shown.
        assertTrue(LoginPreferences.getInstance().loginPromptShown.get());

        UserSettings.get().logIn(1, "ann@example.com", "Ann", "Lee", 1, null, null);
        click(shown(settings), "promocode");
        // Once logged in, the same entry opens the promo code dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PromoCodeDialog);
    }

    @Test
    public void promoCodeIsRedeemedOnTheServerAndTheEntryDisappears() throws Exception {
        // The server accepts only SPRING; any other code is rejected.
        server.promoCodes.add("SPRING", 1);
        if (PromoCodeFlags.instance == null) {
            // Creates the flags object when none exists yet, so the flag can be set on the next
            // line.
            PromoCodeFlags.instance = new PromoCodeFlagsImpl();
        }
        // With the flag off, the dialog opens even though nobody is logged in.
        PromoCodeFlags.instance.promoCodeEnabled.set(false);
        SettingsActivity settings = screen.openSettings();
        PreferenceFragment root = shown(settings);
        click(root, "promocode");
        final android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.promo_code_input);
        TextView message = dialog.findViewById(R.id.promo_code_message);
        input.setText("WINTER");
        dialog.findViewById(R.id.promo_code_redeem).performClick();
        // A rejected code keeps the dialog open with a message and leaves the entry in the list.
        waitFor(() -> "This code is not valid.".contentEquals(message.getText()));
        assertNotNull(root.findPreference("promocode"));

        input.setText("SPRING");
        dialog.findViewById(R.id.promo_code_redeem).performClick();
        // An accepted code closes the dialog, shows a toast and removes the entry.
        waitFor(() -> !dialog.isShowing());
        assertEquals("Promo code SPRING redeemed.", ShadowToast.getTextOfLatestToast());
        assertNull(root.findPreference("promocode"));

        UserSettings.get().logIn(1, "ann@example.com", "Ann", "Lee", 1, null, null);
        PromoCodeFlags.instance.promoCodeEnabled.set(true);
        // After logging in and turning the flag back on, a newly opened settings screen still has
        // no promo code entry.
        assertNull(shown(screen.openSettings()).findPreference("promocode"));
    }

    /**
     * Set by choose so that later assertions can read the entry's summary and value.
     */
    private ListPreference languageEntry;

    private VoiceFeedbackLanguageInfo choose(SettingsActivity settings, int index) {
        PreferenceFragment root = shown(settings);
        languageEntry = (ListPreference) root.findPreference("vfb_selected_language");
        click(root, "vfb_selected_language");
        ListView list = latestDialog().getListView();
        // Clicks the row with a real view from the adapter. The return value is the language info
        // at the same index, and in these tests its id is index + 1.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        idle();
        return VoiceFeedbackSettings.get().getLanguageInfos().get(index);
    }

    private static void install(VoiceFeedbackLanguageInfo language, String version) throws Exception {
        File dir = PushUpUtils.getVoiceFeedbackDir(RuntimeEnvironment.getApplication(), language);
        dir.mkdirs();
        // One empty sound file plus the available flag and a version is enough for the language to
        // count as installed.
        new FileOutputStream(new File(dir, "get_ready.wav")).close();
        language.isAvailable.set(true);
        language.version.set(version);
    }

    @Test
    public void voiceLanguageIsListedAndAnInstalledCurrentOneIsSelectedAtOnce() throws Exception {
        VoiceFeedbackLanguageInfo english = VoiceFeedbackSettings.get().getLanguageInfos().get(1);
        // The language at index 1 is installed with version "1", which counts as current. Choosing
        // it below selects id 2 without any download prompt.
        install(english, "1");
        SettingsActivity settings = screen.openSettings();
        assertEquals("[English (male), English (female), German (male)]", Arrays.toString(
                ((ListPreference) shown(settings).findPreference("vfb_selected_language")).getEntries()));

        choose(settings, 1);
        assertEquals(Integer.valueOf(2), VoiceFeedbackSettings.get().selectedLanguageId.get());
        assertEquals("English (female)", languageEntry.getSummary());
        assertEquals("2", languageEntry.getValue());
    }

    @Test
    public void missingLanguageIsDownloadedFromTheServerAndSelected() throws Exception {
        // Downloads need mounted external storage; without it, choosing a language only shows a
        // toast, as the last test checks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SettingsActivity settings = screen.openSettings();
        VoiceFeedbackLanguageInfo german = choose(settings, 2);
        assertEquals("The voice package of this language is not on your device yet. Download it now?",
                shadowOf(latestDialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> Integer.valueOf(3).equals(VoiceFeedbackSettings.get().selectedLanguageId.get()));

        File dir = new File(settings.getExternalFilesDir("voicefeedback"), german.getSystemName());
        // The downloaded package holds 105 files, and number_100.wav is larger than 44 bytes, so
        // real content was written.
        assertEquals(105, dir.list().length);
        assertTrue(new File(dir, "number_100.wav").length() > 44);
        assertTrue(german.isLanguageAvailableAndActual());
        assertEquals("German (male)", languageEntry.getSummary());
        assertEquals("3", languageEntry.getValue());

        // the user leaves the screen while the package downloads: it is stored and selected all the same
        ActivityController<SettingsActivity> leaving = Robolectric.buildActivity(SettingsActivity.class).setup();
        idle();
        VoiceFeedbackLanguageInfo english = choose(leaving.get(), 0);
        press(DialogInterface.BUTTON_POSITIVE);
        leaving.pause().stop().destroy();
        waitFor(() -> Integer.valueOf(1).equals(VoiceFeedbackSettings.get().selectedLanguageId.get()));
        assertTrue(english.isLanguageAvailableAndActual());
    }

    @Test
    public void decliningAnUpdateKeepsTheOlderPackage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        VoiceFeedbackLanguageInfo english = VoiceFeedbackSettings.get().getLanguageInfos().get(0);
        // Version "0" is older than the server's, so choosing the language offers an update
        // instead of selecting it at once.
        install(english, "0");
        SettingsActivity settings = screen.openSettings();
        choose(settings, 0);
        assertEquals("A newer voice package of this language is available. Download it now?",
                shadowOf(latestDialog()).getMessage().toString());
        // Declining keeps the old package selected, and the summary notes that an update is
        // available.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Integer.valueOf(1), VoiceFeedbackSettings.get().selectedLanguageId.get());
        assertEquals("English (male) (update available)", languageEntry.getSummary());

        choose(settings, 1);
        // Declining the download of a language that is not installed leaves the earlier selection,
        // id 1, unchanged.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Integer.valueOf(1), VoiceFeedbackSettings.get().selectedLanguageId.get());
    }

    private void downloadFails(SettingsActivity settings, String message) throws Exception {
        choose(settings, 2);
        press(DialogInterface.BUTTON_POSITIVE);
        // String.valueOf turns a missing message into "null", so polling can go on until the error
        // dialog appears.
        waitFor(() -> message.equals(String.valueOf(shadowOf(latestDialog()).getMessage())));
        // A failed download selects nothing.
        assertNull(VoiceFeedbackSettings.get().selectedLanguageId.get());
        press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void downloadErrorsShowTheirDialogsAndUnwritableStorageAToast() throws Exception {
        SettingsActivity settings = screen.openSettings();
        // With storage not mounted, choosing a language shows a toast, selects nothing and opens
        // no dialog.
        choose(settings, 2);
        assertEquals("The storage is not writable.", ShadowToast.getTextOfLatestToast());
        assertNull(VoiceFeedbackSettings.get().selectedLanguageId.get());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File voiceDir = new File(settings.getExternalFilesDir("voicefeedback"), "de_male.part");
        // A plain file named de_male.part in the voice folder makes the download end with the
        // not-writable message. The file is removed again afterwards.
        new FileOutputStream(voiceDir).close();
        downloadFails(settings, "The storage is not writable.");
        voiceDir.delete();

        // Without this package on the server, the download fails with the try-again message.
        server.voicePackages.remove("de_male");
        downloadFails(settings, "The voice package could not be downloaded. Please try again later.");

        ConnectivityManager connectivity = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the download fails with the connection message and the language
        // stays unavailable.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        downloadFails(settings, "No network connection. Please check your connection and try again.");
        assertFalse(VoiceFeedbackSettings.get().getLanguageInfos().get(2).isAvailable.get());
    }
}
