/*
 * Email-and-password form. The submit button reads both inputs and passes them to the inner
 * Presenter, which validates them and calls Webservice.loginUser. On success it stores the user
 * through LoginDataSource.onServerLogin and hands the email to the Listener for Smart Lock.
 * Failures become an error dialog chosen by status code. The Listener is the host activity, picked
 * up in onAttach, and Binding exists only after onCreateView, so Presenter must not run before
 * then.
 */
package app.codec;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import at.dradatro.server.comm.resources.data.auth.LoginUserResponse;

import com.dradatro.android.squats.lite.R;
import com.dradatro.android.webservice.Webservice;

import java.net.HttpURLConnection;

/**
 * The email and password form: logs in on the server and hands the logged-in user to its listener.
 */
public class LoginFragment extends Fragment {

    /** The screen around the form. */
    public interface Listener {
        void saveCredential(String email, String accountType);

        void showErrorDialog(int titleRes, int messageRes);
    }

    Listener listener;
    Binding binding;
    final Presenter presenter = new Presenter();

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A listener that is already set is kept, and an activity that doesn't implement Listener
        // leaves it null.
        if (listener == null && activity instanceof Listener) {
            listener = (Listener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        binding = new Binding(view);
        // The email is trimmed, but the password is passed as typed, so spaces in it count.
        binding.submitButton.setOnClickListener(v -> presenter.onLoginClicked(
                binding.emailInput.getText().toString().trim(), binding.passwordInput.getText().toString()));
        return view;
    }

    /** The form's views. */
    static final class Binding {
        final EditText emailInput;
        final EditText passwordInput;
        final View submitButton;
        final View progress;

        Binding(View root) {
            emailInput = root.findViewById(R.id.login_email_input);
            passwordInput = root.findViewById(R.id.login_password_input);
            submitButton = root.findViewById(R.id.login_submit_button);
            progress = root.findViewById(R.id.login_form_progress);
        }
    }

    /** The form's presenter. */
    final class Presenter {
        /**
         * True from a valid submit until the server answers; while it is set, Smart Lock fills are
         * ignored and back is consumed.
         */
        boolean loggingIn;

        /** Credentials that Smart Lock filled in. */
        void setCredentials(String email, String password) {
            // A fill without a password, or one that arrives during a login, is dropped; any other
            // fill logs in as if the button had been pressed.
            if (password != null && !loggingIn) {
                onLoginClicked(email, password);
            }
        }

        /** Back is taken while a login runs. */
        boolean handleBackPressed() {
            return loggingIn;
        }

        void onLoginClicked(final String email, String password) {
            boolean validEmail = Validators.isValidEmail(email);
            // Both fields get their error set or cleared before the early return, so the user sees
            // both problems at once.
            binding.emailInput.setError(validEmail ? null : getString(R.string.registration_error_email));
            binding.passwordInput.setError(password.isEmpty() ? getString(R.string.login_error_password_empty) : null);
            if (!validEmail || password.isEmpty()) {
                return;
            }
            setLoggingIn(true);
            Webservice.loginUser(email, password, new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, Object response) {
                    setLoggingIn(false);
                    LoginDataSource.onServerLogin(getActivity(), email, (LoginUserResponse) response);
                    // A null account type marks an email-and-password credential, matching what
                    // LoginDataSource.accountType gives for type 1.
                    listener.saveCredential(email, null);
                }

                @Override
                public void onError(int statusCode, Exception exception, String message) {
                    setLoggingIn(false);
                    ErrorReporter.report(statusCode, "dradatro");
                    // Checked in order: no connection first, then 401 for wrong credentials, and
                    // any other code gets the generic server error.
                    if (statusCode == Webservice.NO_CONNECTION) {
                        listener.showErrorDialog(R.string.login_error_no_connection_title,
                                R.string.login_error_no_connection_message);
                    } else if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        listener.showErrorDialog(R.string.login_error_wrong_credentials_title,
                                R.string.login_error_wrong_credentials_message);
                    } else {
                        listener.showErrorDialog(R.string.registration_error_dradatro_server_generic_title,
                                R.string.login_error_dradatro_server_generic_message);
                    }
                }
            });
        }

        /**
         * Keeps the flag, the spinner and the disabled submit button in step, so a second submit
         * can't start while one is running.
         */
        private void setLoggingIn(boolean loggingIn) {
            this.loggingIn = loggingIn;
            binding.progress.setVisibility(loggingIn ? View.VISIBLE : View.GONE);
            binding.submitButton.setEnabled(!loggingIn);
        }
    }
}
