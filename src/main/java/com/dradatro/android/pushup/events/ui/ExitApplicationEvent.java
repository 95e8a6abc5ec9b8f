package com.dradatro.android.pushup.events.ui;

/**
 * Posted when the user exits the app; open screens finish.
 */
public class ExitApplicationEvent {
}
