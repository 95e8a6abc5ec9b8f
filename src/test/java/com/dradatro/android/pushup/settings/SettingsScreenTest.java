/*
 * Opens the settings screen from MainActivity's settings button and taps its entries the way a
 * user does. It then checks the activity, dialog, toast or stored setting each entry leads to.
 * Static helpers find the fragment shown under tag "f", locate an entry in the list, tap it, press
 * dialog buttons and describe the next started intent. SettingsServerTest reuses these helpers.
 * openSettings is an instance method because it keeps the main screen, which the exit test checks.
 * Most helpers run the main looper idle afterwards so that posted work has finished before the
 * next assertion.
 */
package com.dradatro.android.pushup.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.github.machinarius.preferencefragment.PreferenceFragment;
import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.pushup.activities.MainActivity;
import com.dradatro.android.pushup.activities.SettingsActivity;
import com.dradatro.android.pushup.activities.SocialNetworkSettingsActivity;
import com.dradatro.android.pushup.commonconfig.FacConfiguration;
import com.dradatro.android.pushup.data.TrainingPlanManager;
import com.dradatro.android.pushup.viewmodel.PushUpViewModel;
import com.dradatro.android.squats.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.codec.LoginActivity;
import app.codec.PartnersFragment;
import app.codec.ReminderSettingsFragment;
import app.codec.SettingsFragment;
import app.codec.TrainingEntryActivity;
import app.codec.UserSettings;

/**
 * The settings screen as MainActivity's settings button opens it, and each entry on it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    /**
     * Set by openSettings, so that the exit test can check that the main screen finishes as well.
     */
    private MainActivity main;

    SettingsActivity openSettings() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_button_settings).performClick();
        return start(shadowOf(main).getNextStartedActivity());
    }

    static SettingsActivity start(Intent intent) {
        // Fails early if the intent does not target SettingsActivity, before the screen is built
        // from it.
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();
        return settings;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static PreferenceFragment shown(SettingsActivity settings) {
        // The settings screen shows its current fragment under the tag "f".
        return (PreferenceFragment) settings.getSupportFragmentManager().findFragmentByTag("f");
    }

    static ListView list(PreferenceFragment fragment) {
        return fragment.getView().findViewById(android.R.id.list);
    }

    /** The entry's place in the list; -1 when it is not shown. */
    static int position(PreferenceFragment fragment, String key) {
        ListAdapter adapter = list(fragment).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Compares by identity with the preference object itself, so a key whose entry is not
            // in the adapter yields -1.
            if (adapter.getItem(i) == fragment.findPreference(key)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the entry as the user does. */
    static void click(PreferenceFragment fragment, String key) {
        int position = position(fragment, key);
        assertTrue(key + " is shown", position >= 0);
        // Clicks through the list view with no item view; the position doubles as the row id.
        list(fragment).performItemClick(null, position, position);
        idle();
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses the latest dialog's button. */
    static void press(int button) {
        latestDialog().getButton(button).performClick();
        idle();
    }

    static String started(SettingsActivity settings) {
        Intent intent = shadowOf(settings).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getData();
    }

    @Test
    public void opensWithItsEntriesAndSwapsInANamedFragment() {
        SettingsActivity settings = openSettings();
        PreferenceFragment root = shown(settings);
        assertTrue(root instanceof SettingsFragment);
        assertEquals("Settings", settings.getActionBar().getTitle());
        for (String key : new String[]{"login", "goPro", "promocode", "trainingEntryPoint", "notification",
                "vfb_selected_language", "resetTrainingPlan", "social_network_accounts", "partners", "like_button",
                "rate_us", "feedback", "terms_and_privacy", "privacy", "license", "exit", "about"}) {
            assertTrue(key, position(root, key) >= 0);
        }

        // Adds an entry that only names a fragment class. Tapping it must swap that fragment in,
        // and back must bring the root fragment back.
        Preference named = new Preference(settings);
        named.setKey("named");
        named.setFragment(PartnersFragment.class.getName());
        root.getPreferenceScreen().addPreference(named);
        idle();
        click(root, "named");
        assertTrue(shown(settings) instanceof PartnersFragment);
        settings.onBackPressed();
        idle();
        assertTrue(shown(settings) instanceof SettingsFragment);
    }

    @Test
    public void liteLinksToTheProAppWhereProOpensTheReminderOptions() {
        SettingsActivity settings = openSettings();
        // In the lite build both entries open the pro app's store page instead of any settings
        // screen.
        click(shown(settings), "notification");
        assertEquals("android.intent.action.VIEW market://details?id=com.dradatro.android.squats.pro", started(settings));
        click(shown(settings), "goPro");
        assertEquals("android.intent.action.VIEW market://details?id=com.dradatro.android.squats.pro", started(settings));

        // From here on the configuration reports pro, so the go-pro entry is missing and the
        // notification entry opens a nested settings screen.
        ProjectConfiguration.setInstance(new FacConfiguration() {
            @Override
            public boolean isPro() {
                return true;
            }
        });
        settings = openSettings();
        assertNull(shown(settings).findPreference("goPro"));
        click(shown(settings), "notification");
        SettingsActivity reminder = start(shadowOf(settings).getNextStartedActivity());
        assertTrue(shown(reminder) instanceof ReminderSettingsFragment);
        // Tapping the two reminder entries leaves notifications enabled and vibration off.
        click(shown(reminder), "NotificationEnabled");
        click(shown(reminder), "NotificationVibration");
        assertTrue(PushUpViewModel.getInstance().getSettingsViewModel().getNotificationSettings().notificationEnabled.get());
        assertFalse(PushUpViewModel.getInstance().getSettingsViewModel().getNotificationSettings().notificationVibration.get());
    }

    @Test
    public void chosenEntryDayIsTheNextTrainingsDay() {
        TrainingPlanManager store = TrainingPlanManager.getInstance(RuntimeEnvironment.getApplication());
        // day 1 done: in lite the next training starts at day 1 all the same
        store.setCurrentPosition(store.getCurrentLevel(), store.getCurrentPlanId(), 2);
        SettingsActivity settings = openSettings();
        click(shown(settings), "trainingEntryPoint");
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(TrainingEntryActivity.class.getName(), intent.getComponent().getClassName());
        TrainingEntryActivity entry = Robolectric.buildActivity(TrainingEntryActivity.class, intent).setup().get();
        ListView days = entry.findViewById(android.R.id.list);
        assertEquals(0, days.getCheckedItemPosition());
        // Choosing the third row makes that day's plan current and closes the entry screen.
        days.performItemClick(null, 2, 2);
        assertEquals(store.getDays().get(2).getId(), store.getCurrentPlan().getId());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void resetAsksFirstAndOkResetsThePosition() {
        TrainingPlanManager store = TrainingPlanManager.getInstance(RuntimeEnvironment.getApplication());
        int startPlan = store.getCurrentPlanId();
        // Any plan other than the start plan works, so that a reset shows up as a change.
        int otherPlan = startPlan + 1;
        store.setCurrentPosition(store.getCurrentLevel(), otherPlan, 2);
        SettingsActivity settings = openSettings();
        click(shown(settings), "resetTrainingPlan");
        assertEquals("Reset training plan", shadowOf(latestDialog()).getTitle().toString());
        // Cancelling the confirmation leaves the position untouched.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(otherPlan, store.getCurrentPlanId());

        click(shown(settings), "resetTrainingPlan");
        // Confirming returns to the start plan's first day and shows a toast.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(startPlan, store.getCurrentPlanId());
        assertEquals(store.getDays().get(0).getId(), store.getCurrentPlan().getId());
        assertEquals("Your training plan has been reset.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void marketAndFacebookPagesOpen() throws Exception {
        SettingsActivity settings = openSettings();
        click(shown(settings), "rate_us");
        assertEquals("android.intent.action.VIEW market://details?id=com.dradatro.android.squats.lite", started(settings));
        // The like entry opens the web page while no package named com.facebook.katana is
        // installed.
        click(shown(settings), "like_button");
        assertEquals("android.intent.action.VIEW https://www.facebook.com/exampleapp", started(settings));

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Once that package is registered with the shadow package manager, the same entry opens
        // the app URI instead.
        shadowOf(settings.getPackageManager()).installPackage(facebook);
        click(shown(settings), "like_button");
        assertEquals("android.intent.action.VIEW fb://profile/PAGE_ID", started(settings));
    }

    @Test
    public void loggedOutTheMainScreenPromptsForTheLoginOnceAndAgainAfterTheLoginEntry() {
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        // Logged out, setting up the main screen starts the login screen right away.
        Intent prompt = shadowOf(mainScreen.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), prompt.getComponent().getClassName());
        Robolectric.buildActivity(LoginActivity.class, prompt).setup().get().findViewById(R.id.login_remind_later_button).performClick();
        // After "remind later", pausing and resuming the main screen starts nothing.
        mainScreen.pause().resume();
        assertNull(shadowOf(mainScreen.get()).getNextStartedActivity());

        mainScreen.get().findViewById(R.id.main_button_settings).performClick();
        SettingsActivity settings = start(shadowOf(mainScreen.get()).getNextStartedActivity());
        click(shown(settings), "login");
        assertEquals("app.codec.LoginActivity", started(settings));
        // The login entry in settings makes the main screen prompt again on its next resume.
        mainScreen.pause().resume();
        assertEquals(LoginActivity.class.getName(), shadowOf(mainScreen.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginEntryShowsTheUserAtTheEndAndLogsOut() {
        UserSettings user = UserSettings.get();
        // Logged in with 1 as the fifth argument, the entry's summary shows the name with the
        // e-mail address.
        user.logIn(1, "ann@example.com", "Ann", "Lee", 1, null, null);
        SettingsActivity settings = openSettings();
        PreferenceFragment root = shown(settings);
        Preference login = root.findPreference("login");
        assertEquals("Logout", login.getTitle());
        assertEquals("Ann Lee (ann@example.com)", login.getSummary().toString());
        // Logged in, the login entry sits last in the list. After logging out it moves to position
        // 0.
        assertEquals(list(root).getAdapter().getCount() - 1, position(root, "login"));

        click(root, "login");
        assertFalse(user.isLoggedIn());
        assertEquals("app.codec.LoginActivity", started(settings));
        idle();
        assertEquals("Login", login.getTitle());
        assertEquals(0, position(root, "login"));

        // A login with 2 as the fifth argument shows a provider label in place of the address.
        user.logIn(2, "ann@example.com", "Ann", "Lee", 2, null, null);
        settings = openSettings();
        assertEquals("Ann Lee (Facebook)", shown(settings).findPreference("login").getSummary().toString());
    }

    @Test
    public void otherScreensMailAndPagesOpenAndExitClosesTheApp() {
        SettingsActivity settings = openSettings();
        PreferenceFragment root = shown(settings);
        click(root, "social_network_accounts");
        assertEquals(SocialNetworkSettingsActivity.class.getName(), started(settings));
        click(root, "partners");
        SettingsActivity partners = start(shadowOf(settings).getNextStartedActivity());
        assertTrue(shown(partners) instanceof PartnersFragment);
        // The partners screen is a nested settings screen, and its entry opens a store page.
        click(shown(partners), "partner_myfitnesspal");
        assertEquals("android.intent.action.VIEW market://details?id=com.myfitnesspal.android", started(partners));

        click(root, "license");
        Dialog licenses = ShadowDialog.getLatestDialog();
        assertTrue(licenses.isShowing());

        click(root, "feedback");
        // Feedback opens a chooser that wraps a mail intent with a subject, a body containing
        // "Language: " and one recipient.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Feedback Squats 1.0"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Language: "));
        assertEquals("support.android@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        click(root, "terms_and_privacy");
        assertEquals("android.intent.action.VIEW https://www.app.example/terms", started(settings));
        click(root, "privacy");
        assertEquals("android.intent.action.VIEW https://www.app.example/privacy", started(settings));

        click(root, "about");
        assertTrue(shadowOf(latestDialog()).getMessage().toString().startsWith("Squats 1.0"));
        press(DialogInterface.BUTTON_POSITIVE);

        // Exit finishes the settings screen and the main screen that opened it.
        click(root, "exit");
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
    }
}
