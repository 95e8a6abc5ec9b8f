package com.dradatro.android.common.viewmodel;

/**
 * The persisted app flags shared by the apps; each app adds its own.
 */
public class AppSettings {
}
