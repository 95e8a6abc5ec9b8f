/*
 * Smoke test that the main screen starts through PushUpApplication. It checks that the
 * PushUpViewModel singleton holds the application context and a main view model, that the build is
 * not the pro one, and that the training button is present. Posting an ExitApplicationEvent on the
 * default EventBus must then finish the activity.
 */
package com.dradatro.android.pushup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dradatro.android.common.ProjectConfiguration;
import com.dradatro.android.pushup.activities.MainActivity;
import com.dradatro.android.pushup.events.ui.ExitApplicationEvent;
import com.dradatro.android.pushup.viewmodel.PushUpViewModel;
import com.dradatro.android.squats.lite.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void mainScreenStartsThroughTheApplicationAndFinishesOnExit() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof PushUpApplication);
        assertEquals(RuntimeEnvironment.getApplication(), PushUpViewModel.getInstance().getApplicationContext());
        assertNotNull(PushUpViewModel.getInstance().getMainViewModel());
        assertFalse(ProjectConfiguration.getInstance().isPro());
        assertNotNull(activity.findViewById(R.id.main_button_training));

        // isFinishing is checked right after the post with no looper idling, so the subscriber
        // must finish the activity during the post itself.
        EventBus.getDefault().post(new ExitApplicationEvent());
        assertTrue(activity.isFinishing());
    }
}
