package app.codec;

import com.dradatro.android.common.facebook.FacebookLicense;

import de.psdev.licensesdialog.licenses.ApacheSoftwareLicense20;
import de.psdev.licensesdialog.model.Notice;
import de.psdev.licensesdialog.model.Notices;

/**
 * The notices of the libraries and services the app uses, for the licenses dialog.
 */
final class LicenseNotices {

    private LicenseNotices() {
    }

    /**
     * Holder idiom: the JVM runs the static block once, on the first access to Holder.notices, so
     * the list is built lazily and only once, with no locking needed.
     */
    static final class Holder {
        static final Notices notices = new Notices();

        static {
            notices.addNotice(new Notice("Facebook SDK", "https://developers.facebook.com", "Facebook", new FacebookLicense()));
            notices.addNotice(new Notice("Google Sign-In", "https://developers.google.com/identity", "Google",
                    new GoogleApisTermsLicense()));
            notices.addNotice(new Notice("MyFitnessPal", "https://www.myfitnesspal.com", "MyFitnessPal",
                    new MyFitnessPalApiTermsLicense()));
            notices.addNotice(new Notice("RxJava", "https://github.com/ReactiveX/RxJava",
                    "Copyright (c) 2016-present, RxJava Contributors", new ApacheSoftwareLicense20()));
            notices.addNotice(new Notice("EventBus", "https://github.com/greenrobot/EventBus",
                    "Copyright (C) 2012-2017 Markus Junginger, greenrobot", new ApacheSoftwareLicense20()));
            notices.addNotice(new Notice("LicensesDialog", "https://github.com/PSDev/LicensesDialog",
                    "Copyright 2013-2017 Philip Schiffer", new ApacheSoftwareLicense20()));
        }

        private Holder() {
        }
    }
}
