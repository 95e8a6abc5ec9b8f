/*
 * Drives the registration screen. onCreate builds or gets back a RegistrationPresenter and
 * attaches this activity as its view. Next reads the form into RegistrationData and asks the
 * presenter to validate and register. The presenter calls back through the View methods to fill
 * and lock fields, show errors, progress and dialogs, and report the outcome. The same presenter
 * instance is kept across configuration changes and detached in onDestroy. Field listeners clear a
 * shown error once its field changes. After a registration with a password, it logs in; a
 * RegistrationFlow event on the EventBus ends the screen with RESULT_OK.
 */
package app.codec;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import at.dradatro.server.comm.resources.data.auth.LoginUserResponse;

import com.dradatro.android.login.registration.RegistrationContract;
import com.dradatro.android.login.registration.RegistrationData;
import com.dradatro.android.squats.lite.R;
import com.dradatro.android.webservice.Webservice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The registration form: name, email, password, gender, birthday and avatar. With
 * "registration_data_extra" it completes a social account's data. It registers on the server, logs
 * in and returns RESULT_OK; a social account's completed data comes back in the same extra.
 */
public class FormController extends AppCompatActivity implements RegistrationContract.View {
    /**
     * Request code of the image picker, checked in onActivityResult.
     */
    private static final int REQUEST_AVATAR = 7;

    Views views;
    RegistrationPresenter presenter;
    /**
     * The last form read by readForm. finishWithData returns it when registration succeeds without
     * a password.
     */
    private RegistrationData formData;
    /**
     * Path of the copied avatar file. It is null until an image is picked or a prefilled file
     * exists.
     */
    private String avatarPath;
    /**
     * Null while no progress is shown. showProgress keeps at most one dialog.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        views = new Views(this);
        // Registering here lets onRegistrationFlowNext receive events until onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Reads the sticky event without consuming it. With none posted, the model gets null user
        // data.
        UserDataEvent userDataEvent = EventBus.getDefault().getStickyEvent(UserDataEvent.class);
        // Null for a plain registration. It is set when a social account's data is to be
        // completed.
        RegistrationData data = getIntent().getParcelableExtra("registration_data_extra");
        // the presenter kept over a configuration change still waits for its request's result
        presenter = (RegistrationPresenter) getLastCustomNonConfigurationInstance();
        // Null on a first start; otherwise the presenter kept by
        // onRetainCustomNonConfigurationInstance.
        if (presenter == null) {
            presenter = new RegistrationPresenter(new RegistrationModel(data, userDataEvent == null ? null : userDataEvent.userData));
        }
        // Attaching after either branch points a kept presenter at the new activity's views.
        presenter.attachView(this);

        views.firstNameInput.addTextChangedListener(new FirstNameErrorAction(this));
        views.lastNameInput.addTextChangedListener(new OwnErrorAction(views.lastNameLayout));
        views.emailInput.addTextChangedListener(new EmailErrorAction(this));
        views.passwordInput.addTextChangedListener(new OwnErrorAction(views.passwordLayout));
        views.genderGroup.setOnCheckedChangeListener(new GenderErrorAction(this));
        views.birthdayInput.addTextChangedListener(new BirthdayErrorAction(this));
        views.headerView.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener(this));
        views.scrollView.setScrollListener(new HeaderScrollListener(this));
        // Opens a picker for any image type. The result comes back to onActivityResult with
        // REQUEST_AVATAR.
        views.avatarImage.setOnClickListener(view -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_AVATAR));
        // Each click reads the form anew, so the presenter always validates the current field
        // values.
        views.nextButton.setOnClickListener(view -> presenter.validateAndRegister(readForm()));
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // The next instance receives this object from getLastCustomNonConfigurationInstance in its
        // onCreate.
        return presenter;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Detaching keeps the presenter from calling into this destroyed activity. A dialog still
        // showing is dismissed on the next line.
        presenter.detachView();
        showProgress(false);
        super.onDestroy();
    }

    /** The header moves with the scroll; the form's fields start below it. */
    static void padFieldsBelowHeader(FormController controller) {
        // The header moves with the scroll, so the fields get a top padding equal to the header's
        // height. For a 240 px header, the top padding becomes 240 and the other paddings stay as
        // they were.
        View fields = controller.views.fieldsView;
        fields.setPadding(fields.getPaddingLeft(), controller.views.headerView.getHeight(), fields.getPaddingRight(),
                fields.getPaddingBottom());
    }

    private RegistrationData readForm() {
        RegistrationData data = new RegistrationData();
        RegistrationData initialData = getIntent().getParcelableExtra("registration_data_extra");
        // Type 1 without the intent extra; otherwise the type of the data passed in.
        data.type = initialData == null ? 1 : initialData.type;
        data.firstName = views.firstNameInput.getText().toString().trim();
        data.lastName = views.lastNameInput.getText().toString().trim();
        data.email = views.emailInput.getText().toString().trim();
        // A hidden password field yields null instead of its text.
        data.password = views.passwordLayout.getVisibility() == View.VISIBLE ? views.passwordInput.getText().toString() : null;
        int checkedGenderId = views.genderGroup.getCheckedRadioButtonId();
        // The checked radio button maps to "M" or "F". With neither checked, gender is null.
        data.gender = checkedGenderId == R.id.registration_gender_male ? "M" : checkedGenderId == R.id.registration_gender_female ? "F" : null;
        try {
            // The strict format rejects impossible dates. "1990-02-30" fails and gives a null
            // birthday, while "1990-02-01" gives the milliseconds of that midnight in the default
            // time zone.
            Date birthday = birthdayFormat().parse(views.birthdayInput.getText().toString().trim());
            data.birthday = birthday.getTime();
        } catch (ParseException e) {
            data.birthday = null;
        }
        data.avatarPath = avatarPath;
        // Stored so that a later finishWithData can return exactly what was submitted.
        formData = data;
        return data;
    }

    private static SimpleDateFormat birthdayFormat() {
        // Locale.US keeps the digits and pattern independent of the device locale. Non-lenient
        // parsing refuses out-of-range days and months instead of rolling them over.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setLenient(false);
        return format;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful avatar pick that carries a content Uri is handled.
        if (requestCode == REQUEST_AVATAR && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The copy always goes to the same file, so each new pick overwrites the last.
            File file = new File(getFilesDir(), "avatar.jpg");
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at the end of the stream. Both
                // streams close through try-with-resources.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // The path changes only after a complete copy. On an IOException, the previous
                // avatar path and image stay and the error is logged.
                avatarPath = file.getAbsolutePath();
                views.avatarImage.setImageBitmap(BitmapFactory.decodeFile(avatarPath));
            } catch (IOException e) {
                Logger.tag("FormController").error(e, "avatar not read");
            }
        }
    }

    @Subscribe
    public void onRegistrationFlowNext(RegistrationFlow step) {
        // Any RegistrationFlow event ends this screen with RESULT_OK and no data.
        setResult(RESULT_OK);
        finish();
    }

    // -- View -----------------------------------------------------------------------------------
    @Override
    public void fillForm(RegistrationData data) {
        views.firstNameInput.setText(data.firstName);
        views.lastNameInput.setText(data.lastName);
        views.emailInput.setText(data.email);
        if (data.gender != null) {
            // Any gender other than "M" checks the female button.
            views.genderGroup.check("M".equals(data.gender) ? R.id.registration_gender_male : R.id.registration_gender_female);
        }
        // A birthday is shown only when Validators accepts it, formatted back to yyyy-MM-dd.
        if (Validators.isValidBirthday(data.birthday)) {
            views.birthdayInput.setText(birthdayFormat().format(new Date(data.birthday)));
        }
        // A prefilled avatar path is taken only if its file still exists.
        if (data.avatarPath != null && new File(data.avatarPath).exists()) {
            avatarPath = data.avatarPath;
            views.avatarImage.setImageBitmap(BitmapFactory.decodeFile(avatarPath));
        }
    }

    @Override
    public void hidePasswordInput() {
        views.passwordLayout.setVisibility(View.GONE);
    }

    @Override
    public void lockPrefilledFields() {
        // Each name field stays editable only if it is empty. A prefilled name can't be changed,
        // while a missing one can still be typed.
        views.firstNameInput.setEnabled(views.firstNameInput.length() == 0);
        views.lastNameInput.setEnabled(views.lastNameInput.length() == 0);
    }

    @Override
    public void enableEmailInput() {
        views.emailInput.setEnabled(true);
    }

    @Override
    public void disableEmailInput() {
        views.emailInput.setEnabled(false);
    }

    @Override
    public void enableBirthdayInput() {
        views.birthdayInput.setEnabled(true);
    }

    @Override
    public void disableBirthdayInput() {
        views.birthdayInput.setEnabled(false);
    }

    @Override
    public void disableGenderInput() {
        // Disables each radio button one by one, so no choice can be changed.
        for (int i = 0; i < views.genderGroup.getChildCount(); i++) {
            views.genderGroup.getChildAt(i).setEnabled(false);
        }
    }

    @Override
    public void showFirstNameError(boolean show) {
        showError(views.firstNameLayout, show, R.string.registration_error_first_name);
    }

    @Override
    public void showLastNameError(boolean show) {
        showError(views.lastNameLayout, show, R.string.registration_error_last_name);
    }

    @Override
    public void showEmailError(boolean show) {
        showError(views.emailLayout, show, R.string.registration_error_email);
    }

    @Override
    public void showPasswordError(boolean show) {
        showError(views.passwordLayout, show, R.string.registration_error_password);
    }

    @Override
    public void showGenderError(boolean show) {
        showError(views.genderLayout, show, R.string.registration_error_gender);
    }

    @Override
    public void showBirthdayError(boolean show) {
        showError(views.birthdayLayout, show, R.string.registration_error_birthday);
    }

    private void showError(TextInputLayout layout, boolean show, int messageRes) {
        // Passing null clears the error text.
        layout.setError(show ? getString(messageRes) : null);
    }

    @Override
    public void onValidationFailed() {
        // Scrolls back to the top so the user sees the first fields.
        views.scrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void showProgress(boolean show) {
        // Shows a dialog only if none exists and dismisses only an existing one, so repeated calls
        // with the same flag change nothing. The dialog is indeterminate and not cancelable.
        if (show && progressDialog == null) {
            progressDialog = ProgressDialog.show(this, null, getString(R.string.registration_progress), true, false);
        } else if (!show && progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showErrorDialog(int titleRes, int messageRes) {
        new AlertDialog.Builder(this).setTitle(titleRes).setMessage(messageRes)
                .setPositiveButton(R.string.simple_dialog_button_ok, null).show();
    }

    @Override
    public void showConfirmationDialog(boolean cancelable) {
        // Either button passes the user's answer to presenter.onConfirmed. cancelable decides
        // whether back can close the dialog without an answer.
        new AlertDialog.Builder(this).setTitle(R.string.registration_confirm_title)
                .setMessage(R.string.registration_confirm_message)
                .setPositiveButton(R.string.registration_confirm_register, (dialog, which) -> presenter.onConfirmed(true))
                .setNegativeButton(R.string.registration_confirm_cancel, (dialog, which) -> presenter.onConfirmed(false))
                .setCancelable(cancelable).show();
    }

    @Override
    public void finishWithData(RegistrationData data) {
        setResult(RESULT_OK, new Intent().putExtra("registration_data_extra", data));
        finish();
    }

    /**
     * Registered: a user with a password logs in and the flow goes on once the progress is gone;
     * a social account's user returns the completed data.
     */
    @Override
    public void onRegistrationSucceeded(String email, String password) {
        // Without a password there is no login step. The progress is hidden and the completed form
        // data is returned to the caller.
        if (password == null) {
            showProgress(false);
            finishWithData(formData);
            return;
        }
        // Logs in with the credentials just registered. The answer comes back to
        // LoginAfterRegistration.
        Webservice.loginUser(email, password, new LoginAfterRegistration(email));
    }

    /** The login after the registration. */
    private final class LoginAfterRegistration implements ResponseCallback {
        private final String email;

        LoginAfterRegistration(String email) {
            this.email = email;
        }

        @Override
        public void onSuccess(int statusCode, Object response) {
            // Hands the server's login response to LoginDataSource with the registered email.
            LoginDataSource.onServerLogin(FormController.this, email, (LoginUserResponse) response);
            ValueCallback next = new ProgressDismissCallback(FormController.this);
            // The dismiss listener is set before showProgress(false) dismisses the dialog, so
            // ProgressDismissCallback runs once the dialog is gone. With no dialog showing, no
            // listener is set and the callback doesn't run.
            if (progressDialog != null) {
                progressDialog.setOnDismissListener(next::onValue);
            }
            showProgress(false);
        }

        @Override
        public void onError(int statusCode, Exception exception, String message) {
            // The progress dialog is removed before the generic server error dialog is shown.
            showProgress(false);
            showErrorDialog(R.string.registration_error_dradatro_server_generic_title,
                    R.string.login_error_dradatro_server_generic_message);
        }
    }

    /** Clears an error once its field changes. */
    abstract static class FormFieldErrorAction implements TextWatcher, RadioGroup.OnCheckedChangeListener {
        /**
         * Called on every text change or radio check. Each subclass decides how to clear its own
         * field's error.
         */
        public abstract void clearErrorIfShown();

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable text) {
            // Runs after each edit, once the text has its new value.
            clearErrorIfShown();
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Lets the same action serve the gender RadioGroup as well as text fields.
            clearErrorIfShown();
        }
    }

    /** For the fields whose error the view clears itself (last name, password). */
    static final class OwnErrorAction extends FormFieldErrorAction {
        private final TextInputLayout layout;

        OwnErrorAction(TextInputLayout layout) {
            this.layout = layout;
        }

        @Override
        public void clearErrorIfShown() {
            // Clears the error only while it is enabled on the layout; the view handles this
            // itself without the presenter.
            if (layout.isErrorEnabled()) {
                layout.setError(null);
            }
        }
    }

    /**
     * One-shot layout listener that removes itself once the header view exists, so the height copy
     * happens once.
     */
    static final class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final FormController controller;

        HeaderLayoutListener(FormController controller) {
            this.controller = controller;
        }

        @Override
        public final void onGlobalLayout() {
            // Until the header view exists, the listener stays registered and runs again on the next
            // layout pass.
            if(this.controller.views.headerView != null) {
                this.controller.views.headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Size the background to the laid-out header
                this.controller.views.headerBackgroundView.getLayoutParams().height = this.controller.views.headerView.getHeight();
                // Pads the fields only after the layout pass, once the header has its real height.
                FormController.padFieldsBelowHeader(this.controller);
            }
        }
    }

    /**
     * Clears the first-name error through the presenter, and only while the layout shows one.
     */
    static final class FirstNameErrorAction extends FormFieldErrorAction {
        final FormController controller;

        FirstNameErrorAction(FormController controller) {
            this.controller = controller;
        }

        @Override
        public final void clearErrorIfShown() {
            if(this.controller.views.firstNameLayout.isErrorEnabled()) {
                this.controller.presenter.clearFirstNameError();
            }
        }
    }

    /**
     * Same as the first-name action, for the email field.
     */
    static final class EmailErrorAction extends FormFieldErrorAction {
        final FormController controller;

        EmailErrorAction(FormController controller) {
            this.controller = controller;
        }

        @Override
        public final void clearErrorIfShown() {
            if(this.controller.views.emailLayout.isErrorEnabled()) {
                this.controller.presenter.clearEmailError();
            }
        }
    }

    /**
     * Same as the first-name action, for the gender choice, triggered by onCheckedChanged.
     */
    static final class GenderErrorAction extends FormFieldErrorAction {
        final FormController controller;

        GenderErrorAction(FormController controller) {
            this.controller = controller;
        }

        @Override
        public final void clearErrorIfShown() {
            if(this.controller.views.genderLayout.isErrorEnabled()) {
                this.controller.presenter.clearGenderError();
            }
        }
    }

    /**
     * Same as the first-name action, for the birthday field.
     */
    static final class BirthdayErrorAction extends FormFieldErrorAction {
        final FormController controller;

        BirthdayErrorAction(FormController controller) {
            this.controller = controller;
        }

        @Override
        public final void clearErrorIfShown() {
            if(this.controller.views.birthdayLayout.isErrorEnabled()) {
                this.controller.presenter.clearBirthdayError();
            }
        }
    }

    /** The form's views. */
    static final class Views {
        final ObservableScrollView scrollView;
        final View headerBackgroundView;
        final View headerView;
        final View fieldsView;
        final ImageView avatarImage;
        final TextInputLayout firstNameLayout;
        final TextInputLayout lastNameLayout;
        final TextInputLayout emailLayout;
        final TextInputLayout passwordLayout;
        final TextInputLayout genderLayout;
        final TextInputLayout birthdayLayout;
        final EditText firstNameInput;
        final EditText lastNameInput;
        final EditText emailInput;
        final EditText passwordInput;
        final RadioGroup genderGroup;
        final EditText birthdayInput;
        final View nextButton;

        /**
         * The lookups need the inflated layout, so this must be built after setContentView, as
         * onCreate does.
         */
        Views(FormController activity) {
            scrollView = activity.findViewById(R.id.registration_scroll);
            headerBackgroundView = activity.findViewById(R.id.registration_header_background);
            headerView = activity.findViewById(R.id.registration_header);
            fieldsView = activity.findViewById(R.id.registration_fields);
            avatarImage = activity.findViewById(R.id.registration_avatar);
            firstNameLayout = activity.findViewById(R.id.registration_first_name_layout);
            lastNameLayout = activity.findViewById(R.id.registration_last_name_layout);
            emailLayout = activity.findViewById(R.id.registration_email_layout);
            passwordLayout = activity.findViewById(R.id.registration_password_layout);
            genderLayout = activity.findViewById(R.id.registration_gender_layout);
            birthdayLayout = activity.findViewById(R.id.registration_birthday_layout);
            firstNameInput = activity.findViewById(R.id.registration_first_name);
            lastNameInput = activity.findViewById(R.id.registration_last_name);
            emailInput = activity.findViewById(R.id.registration_email);
            passwordInput = activity.findViewById(R.id.registration_password);
            genderGroup = activity.findViewById(R.id.registration_gender);
            birthdayInput = activity.findViewById(R.id.registration_birthday);
            nextButton = activity.findViewById(R.id.registration_next);
        }
    }
}
