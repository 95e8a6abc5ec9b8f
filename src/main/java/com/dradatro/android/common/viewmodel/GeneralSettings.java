package com.dradatro.android.common.viewmodel;

/**
 * The persisted general options shared by the apps; each app adds its own.
 */
public class GeneralSettings {
}
