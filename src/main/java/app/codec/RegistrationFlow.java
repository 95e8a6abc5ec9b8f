package app.codec;

import org.greenrobot.eventbus.EventBus;

/**
 * The registration flow's steps: next() posts this event, and the open registration form goes on
 * (after a finished registration it returns to the login screen).
 */
public final class RegistrationFlow {
    private RegistrationFlow() {
    }

    public static void next() {
        // Not sticky: only a form registered at this moment goes on.
        EventBus.getDefault().post(new RegistrationFlow());
    }
}
