/*
 * Runs the login screen, which acts as the view for a presenter that a loader creates and hands
 * back through attachPresenter, so the presenter can outlive a configuration change. Outside
 * events such as activity results, Google sign-in, Smart Lock credential requests and the video
 * background reach the presenter through PendingActions. PendingActions holds any event that
 * arrives while no presenter is attached and replays it once one is. Google and credential
 * outcomes are not returned directly: they are pushed as events into the subjects of a
 * CredentialRetriever, and observers subscribed in attachPresenter pick them up. Screen changes
 * reveal or hide a login form over a prompt panel, using coordinated fade, translate and circular
 * scale animations.
 */
package app.codec;

import android.accounts.Account;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import at.dradatro.server.comm.resources.data.user.UserData;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.dradatro.android.appcontextprovider.RtApplication;
import com.dradatro.android.common.sharing.provider.SharingManager;
import com.dradatro.android.login.LoginContract;
import com.dradatro.android.login.registration.RegistrationData;
import com.dradatro.android.squats.lite.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the login contract's view and listens for presenter loading, video failures and login
 * fragment events. The presenter field stays null from onCreate until the loader delivers an
 * instance, and every presenter-bound path must respect that window.
 */
public final class LoginActivity extends AppCompatActivity implements LoginContract.View, PresenterLoaderCallbacks.Listener, 
																	  VideoBackgroundView.Listener, LoginFragment.Listener {
	
	/**
	 * Null until attachPresenter runs. PendingActions checks this field, not its parameter, to
	 * decide whether to forward an event now or queue it.
	 */
	private LoginPresenter presenter;
	private LoginConfig loginConfig;
	/**
	 * Created in onCreate. It is package-visible, and the posted animation runnables receive this
	 * activity.
	 */
	LoginLayoutBinding binding;
	
	LoginFragment loginFragment;
	/**
	 * Color used to paint the reveal overlay circle when the form is hidden. It is resolved once
	 * in onCreate.
	 */
	@ColorInt int overlayColor;
	/**
	 * Set in showLoginForm and cleared in hideLoginForm. onBackPressed uses it to choose between
	 * delegating to the form and cancelling the screen.
	 */
	private boolean showingLoginForm;
	private boolean hasVideoBackground;
	
	private UserData userData;
	private PendingActions pendingActions;
	private CredentialRetriever googleSignInHelper;
	
	/**
	 * Pixel offset the form container slides by as it fades out in hideLoginForm. It is read from
	 * a dimension resource.
	 */
	private int formTranslationY;
	
	/**
	 * Views behind the form that fade in or out as a group whenever the form is shown or hidden.
	 */
	protected List<View> formViews;
	private SubscriptionBag disposables;
	/**
	 * Kept from onCreate until attachPresenter, because the presenter that must restore this state
	 * does not exist yet when onCreate runs.
	 */
	private Bundle savedInstanceState;
	
	
	ImageView logoImage;
	
	@NonNull
	@Override
	public Object createPresenter() {
		// Depends on loginConfig and userData being set earlier in onCreate. The loader is started
		// only at the end of onCreate, after both are assigned.
		LoginDataSource dataSource = new LoginDataSource(loginConfig, userData);
		return new LoginPresenter(dataSource, new LoginAnalytics());
	}
	
	@Override
	public void attachPresenter(@NonNull Object presenter) {
		this.presenter = (LoginPresenter)presenter;
		this.presenter.attachView(this);
		
		// The layout binding receives this activity only once a presenter exists. Click handlers
		// wired through it would otherwise reach a null presenter.
		binding.setActivity(this);
		
		// Presenter state is restored before pending actions replay, so queued results act on the
		// restored interactor and pending registration rather than on fresh state.
		if(savedInstanceState != null) {
			this.presenter.interactor.restoreState(savedInstanceState);
			this.presenter.pendingRegistration = (PendingRegistration) savedInstanceState.getSerializable("pending_registration_extra");
		}
		
		// Replays activity results or callbacks that arrived before the presenter was attached,
		// such as results delivered right after recreation.
		pendingActions.execute(this.presenter);
		
		// Both subscriptions go into the bag that onDestroy clears, so the observers stop
		// receiving credential and sign-in events once the activity is gone.
		disposables.add(googleSignInHelper.credentialSubject.hide().subscribe(new CredentialObserver(this)));
		disposables.add(googleSignInHelper.signInSubject.hide().subscribe(new SignInObserver(this)));
	}
	
	public static Intent getStartIntent(Context context) {
		return new Intent(context, LoginActivity.class);
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.savedInstanceState = savedInstanceState;
		disposables = new SubscriptionBag();
		
		// Phones are locked to portrait. Tablets keep whatever orientation the system chooses.
		final boolean isTablet = CountryUtils.isTablet(this);
		if(!isTablet) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		binding = (LoginLayoutBinding) ViewBinder.bind(this, R.layout.activity_login);
		formViews = new ArrayList<>();
		formViews.add(binding.titleView);
		formViews.add(binding.loginForm.progressBar);
		formViews.add(binding.loginForm.secondaryButton);
		formViews.add(binding.loginForm.facebookButton);
		formViews.add(binding.loginForm.loginButton);
		formViews.add(binding.logo);
		
		formTranslationY = getResources().getDimensionPixelSize(R.dimen.login_form_translation_y);
		overlayColor = ContextCompat.getColor(this, R.color.black_80_percent);
		
		// Reads the sticky user data event without removing it. userData stays null when no such
		// event was posted, and LoginDataSource then receives null.
		final UserDataEvent userDataEvent = EventBus.getDefault().getStickyEvent(UserDataEvent.class);
		if(userDataEvent != null) {
			userData = userDataEvent.userData;
		}
		
		// Fails fast when the application object cannot supply a LoginConfig, since
		// createPresenter needs one.
		if(!(RtApplication.getInstance() instanceof LoginConfigProvider)) {
			throw new IllegalStateException("Application needs to implement LoginConfigProvider");
		}
		
		loginConfig = ((LoginConfigProvider) RtApplication.getInstance()).getLoginConfig();
		pendingActions = new PendingActions();
		googleSignInHelper = new CredentialRetriever(this);
				
		// Loader id 0 either returns the existing presenter after recreation or creates one via
		// createPresenter. In both cases the callbacks end up in attachPresenter.
		PresenterLoaderCallbacks<?> loaderCallbacks = new PresenterLoaderCallbacks<>(this, this);
		LoaderManager loaderManager = loaderCallbacks.loaderHost.getLoaderManager();
		if(loaderManager != null) {
			loaderManager.initLoader(0, null, loaderCallbacks);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// hasVideoBackground guards play and pause, so these calls are skipped unless a video
		// background is in use.
		if(hasVideoBackground) {
			binding.videoBackground.play();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if(hasVideoBackground) {
			binding.videoBackground.pause();
			// Rewinding on stop makes the video start from the beginning when the activity returns
			// to the foreground.
			binding.videoBackground.mediaPlayer.seekTo(0);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		disposables.clear();
		if(presenter != null) {
			presenter.onDestroy();
		}
		
		String tag = "LoginActivity";
		// isResolving is cleared in onActivityResult. If it is still set here, a Smart Lock
		// resolution started but never returned a result before the activity was destroyed.
		Logger.tag(tag).debug("onDestroy SmartLock is still resolving: " + googleSignInHelper.isResolving);
		if(googleSignInHelper.isResolving) {
			ErrorReporter.record("SmartLock.Disabled.As.It.Killed.App", new Exception("Smart Lock disabled as it looks like it killed the app!"));
			// Permanently disables Smart Lock. requestSavedCredentials checks this preference and
			// emits an aborted event instead of asking again.
			LoginPreferences.getInstance().smartLockIncompatibleAndDisabled.set(Boolean.TRUE);
			Logger.tag(tag).debug("onDestroy isSmartLockIncompatibleAndDisabled options is set to true!");
		}
	}
	
	// -- View -----------------------------------------------------------------------------------
	@Override
	public void setProgressVisible(boolean visible) {
		binding.loginForm.progressBar.setVisibility(visible? View.VISIBLE : View.GONE);
		binding.loginForm.progressLabel.setVisibility(visible? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void setSecondaryButtonVisible(boolean visible) {
		binding.loginForm.secondaryButton.setVisibility(visible? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void setFacebookButtonVisible(boolean visible) {
		binding.loginForm.facebookButton.setVisibility(visible? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void finishWithOk() {
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	public void setLoginFormVisible(boolean visible) {
		// The form panel and the prompt panel are mutually exclusive: showing one always hides the
		// other.
		binding.formPanel.setVisibility(visible? View.VISIBLE : View.GONE);
		binding.promptPanel.setVisibility(visible? View.GONE : View.VISIBLE);
	}
	
	@Override
	public void startAccountChooser() {
		// Request code 362 is not handled in onActivityResult in this class, but the result still
		// goes to SharingManager.
		startActivityForResult(new Intent(this, AccountPickerActivity.class), 362);
	}
	
	@Override
	public void showSpinner() {
		binding.loadingOverlay.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void showHeader(@DrawableRes int headerImageRes, @ColorRes int headerColorRes, int marginTopRes, 
						   @StringRes int errorTitleRes, @StringRes int errorMessageRes) {
		binding.logo.setImageResource(headerImageRes);
		binding.logo.setColorFilter(ContextCompat.getColor(this, headerColorRes));
		PercentRelativeLayout.LayoutParams logoParams = (PercentRelativeLayout.LayoutParams)binding.logo.getLayoutParams();
		// getFraction with base 1 returns the resource's fraction value, which is used directly as
		// the logo's top margin percentage.
		logoParams.getPercentLayoutInfo().topMarginPercent = getResources().getFraction(marginTopRes, 1, 1);
		
		// The error block appears only when both resources are given. Passing -1 for either one
		// hides the error.
		if(errorTitleRes != -1 && errorMessageRes != -1) {
			// the error is only animated in once
			if(!binding.getErrorVisible()) {
				final HeaderImageView headerImage = binding.headerImage;
				headerImage.post(new HeaderImageAnimation(this, headerImage));
				
				binding.setErrorVisible(true);
				binding.errorTitle.setText(errorTitleRes);
				binding.errorMessage.setText(errorMessageRes);
				
				final LinearLayout errorLayout = binding.errorLayout;
				errorLayout.post(new ErrorLayoutAnimation(this, errorLayout));
			}
		} else {
			binding.setErrorVisible(false);
		}
		
		binding.loginForm.fragmentContainer.setVisibility(View.VISIBLE);
		// Reuses a fragment that the fragment manager kept across recreation, found by tag. The
		// listener is assigned only when a new fragment is created here.
		loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag("LoginFragment");
		
		if(loginFragment == null) {
			loginFragment = LoginFragment.newInstance();
			// A transaction on a finishing or destroyed activity would fail.
			// commitAllowingStateLoss lets the replace go through even after the instance state
			// has been saved.
			if(!isFinishing() && !isDestroyed()) {
				loginFragment.listener = this;
				getSupportFragmentManager().beginTransaction()
					.replace(binding.formContainer.getId(), loginFragment, "LoginFragment")
					.commitAllowingStateLoss();
			}
		}
	}

	/**
	 * animateIn true fades each view from 0 to 1 over 100 ms after a 300 ms delay, so the fields
	 * return after the form has mostly gone. false fades them from 1 to 0 over 100 ms right away.
	 */
	private void animateFormFields(boolean animateIn) {
		for(View view : formViews) {
			view.setAlpha(animateIn? 0.0f : 1.0f);
			view.animate()
					.setDuration(100)
					.alpha(animateIn? 1.0f : 0.0f)
					.setStartDelay(animateIn? 300 : 0)
					.start();
		}
	}
	
	@Override
	public void hideSpinner() {
		binding.loadingOverlay.setVisibility(View.GONE);
	}
	
	@Override
	public void showLoginForm() {
		// The container is made visible and the overlay made clickable before the reveal runs. The
		// clickable overlay stops touches from reaching the prompt buttons behind it.
		showingLoginForm = true;
		binding.formContainer.setVisibility(View.VISIBLE);
		binding.revealOverlay.setClickable(true);
		
		// Posting waits until the overlay has been laid out, so the reveal can use its measured
		// size.
		binding.revealOverlay.post(new ShowFormRunnable(this));
		animateFormFields(false);
	}
	
	@Override
	public void prefillCredentials(String email, String smartLockPassword) {
		showLoginForm();
		// loginFragment can still be null if showHeader has not run yet. In that case the fields
		// and the fragment presenter are not prefilled.
		if(loginFragment != null) {
			loginFragment.binding.emailInput.setText(email);
			loginFragment.binding.passwordInput.setText(smartLockPassword);
			loginFragment.presenter.setCredentials(email, smartLockPassword);
		}
	}

	@Override
	public void hideLoginForm() {
		showingLoginForm = false;
		binding.revealOverlay.setClickable(false);
		// Fades and slides the form down by formTranslationY over 350 ms. HideFormEndAction runs
		// once the animation finishes.
		binding.formContainer.animate()
				.alpha(0.0f)
				.translationY(formTranslationY)
				.setStartDelay(0)
				.setDuration(350)
				.setInterpolator(Interpolators.standard())
				.withEndAction(new HideFormEndAction(this))
				.start();

		final RevealOverlayView revealOverlay = binding.revealOverlay;
		// The circle is centered horizontally on the overlay's bottom edge. For example, a 1080 x
		// 1920 overlay gives cx 540 and cy 1920.
		int cx = (int)(binding.revealOverlay.getWidth() / 2.0f);
		int cy = binding.revealOverlay.getHeight();
		revealOverlay.color = overlayColor;
		revealOverlay.circleDrawable.getPaint().setColor(overlayColor);
		revealOverlay.circleView.setVisibility(View.VISIBLE);
		float scaleX = revealOverlay.circleView.getScaleX();
		RevealOverlayView.positionCircle(revealOverlay.circleView, cx, cy, scaleX);
		
		AnimatorSet shrinkAnimation = new AnimatorSet();
		// Scales the reveal circle to zero on both axes over 450 ms. The overlay collapses toward
		// the bottom center while the form fades out over 350 ms.
		shrinkAnimation.playTogether(ObjectAnimator.ofFloat(revealOverlay.circleView, View.SCALE_X, 0.0f),
				ObjectAnimator.ofFloat(revealOverlay.circleView, View.SCALE_Y, 0.0f));
		shrinkAnimation.setDuration(450);
		shrinkAnimation.setInterpolator(Interpolators.standard());
		shrinkAnimation.start();

		animateFormFields(true);
	}
	
	@Override
	public void showErrorDialog(@StringRes int titleRes, @StringRes int messageRes) {
		// The one-element array has length 1, so showMessageDialog takes the formatting branch and
		// passes a single null argument to getString.
		showMessageDialog(titleRes, messageRes, new String[]{null});
	}
	
	@Override
	public void showMessageDialog(@StringRes int titleRes, @StringRes int messageRes, String... formatArgs) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titleRes);
		
		// An empty or null formatArgs uses the raw message resource. Anything else is passed to
		// getString as format arguments.
		if(formatArgs == null || formatArgs.length <= 0) {
			builder.setMessage(messageRes);
		} else {
			builder.setMessage(getString(messageRes, (Object[]) formatArgs));
		}
		
		builder.setPositiveButton(R.string.simple_dialog_button_ok, null);
		builder.show();
	}
	
	@Override
	public void openRegistration(RegistrationData data) {
		Intent intent = new Intent(this, FormController.class);
		intent.putExtra("registration_data_extra", data);
		
		startActivityForResult(intent, 99);
	}
	
	@Override
	public void saveCredential(String email, String accountType) {
		Credential.Builder builder = new Credential.Builder(email).setAccountType(accountType);
		// The credential is built and saved only while the Google API client is connected.
		// Otherwise a client-not-connected failure event is pushed to the credential subject.
		if(googleSignInHelper.googleApiClient.isConnected()) {
			UserSettings user = UserSettings.get();
			Logger.tag("GoogleSignInHelper").debug("save credential > Account Name: " + user.firstName.get() + " " + user.lastName.get());
			Logger.tag("GoogleSignInHelper").debug("save credential > Profile picture: " + user.avatarUrl.get());
			// A profile picture is attached only for social logins or loginType 5, and only when
			// an avatar URL is stored.
			if((user.isSocialLogin() || user.loginType.get().equals(5)) && !TextUtils.isEmpty(user.avatarUrl.get())) {
				builder.setProfilePictureUri(Uri.parse(user.avatarUrl.get()));
			}
			// Email logins use a fixed provider label as the credential name. Other login types
			// use the formatted display name of the user.
			if(user.isEmailLogin()) {
				builder.setName(googleSignInHelper.activity.getString(R.string.login_provider_dradatro));
			} else {
				builder.setName(UserNameFormatter.getDisplayName(googleSignInHelper.activity, UserSettings.get()));
			}
			Credential credential = builder.build();
			Logger.tag("GoogleSignInHelper").debug("credential to save: " + credential.toString());
			Logger.tag("GoogleSignInHelper").debug("googleApiClient isConnected " + googleSignInHelper.googleApiClient.isConnected());
			// Saving may need a user-facing resolution. SaveCredentialCallback receives the
			// outcome, and the 1853 result branch below logs it.
			Auth.CredentialsApi.save(googleSignInHelper.googleApiClient, credential)
					.setResultCallback(new SaveCredentialCallback(googleSignInHelper, googleSignInHelper.activity));
			return;
		}
		Logger.tag("GoogleSignInHelper").error("saveCredential > FAILURE: Api Client not connected!");
		googleSignInHelper.credentialSubject.onNext(new CredentialEvent(CredentialEvent.CredentialEventType.SAVE_CREDENTIAL_FAILED_CLIENT_NOT_CONNECTED));
	}
	
	@Override
	public void requestSavedCredentials() {
		// Skips a new request while one is in flight, while a resolution is showing, or when
		// retrieval is globally disabled. Each of these cases falls through to the aborted event
		// at the end.
		if(!googleSignInHelper.isRequesting && !googleSignInHelper.isResolving && !CredentialRetriever.retrievalDisabled) {
			AccountHelper accountHelper = AccountHelper.getInstance(googleSignInHelper.activity);
			Account account = accountHelper.findAccount();
			boolean hasAccount;
			// A device account that is found is stored on the helper and counts as known. Smart
			// Lock is then not queried, and the aborted event is emitted.
			if(account != null) {
				accountHelper.account = account;
				hasAccount = true;
			} else {
				hasAccount = false;
			}
			// Smart Lock is only asked when no account is known and it was not disabled before
			if(!hasAccount && !LoginPreferences.getInstance().smartLockIncompatibleAndDisabled.get().booleanValue()) {
				// isRequesting is set before the asynchronous request, so a second call made
				// before the callback runs is turned away by the check above.
				googleSignInHelper.isRequesting = true;
				CredentialRequest request = new CredentialRequest.Builder().setPasswordLoginSupported(true)
						.setAccountTypes("https://accounts.google.com", "https://www.facebook.com",
								"https://www.nttdocomo.co.jp").build();
				Auth.CredentialsApi.request(googleSignInHelper.googleApiClient, request)
						.setResultCallback(new SmartLockResultCallback(googleSignInHelper));
				return;
			}
		}
		// Observers waiting for a credential always get an answer, even when no request is made.
		googleSignInHelper.credentialSubject.onNext(new CredentialEvent(CredentialEvent.CredentialEventType.RETRIEVE_CREDETIAL_ABORTED));
	}
	
	@Override
	public void startGoogleSignIn() {
		NetworkInfo activeNetworkInfo = ((ConnectivityManager) googleSignInHelper.activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// With no active or connecting network, no sign-in intent is launched and a NO_INTERNET
		// event is pushed instead.
		if(activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {
			googleSignInHelper.signInSubject.onNext(new SignInEvent(SignInEvent.Type.NO_INTERNET));
			return;
		}
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleSignInHelper.googleApiClient);
		// The result returns as request code 1851 and is turned into a sign-in event in
		// onActivityResult.
		googleSignInHelper.activity.startActivityForResult(signInIntent, 1851);
	}
	
	@Override
	public void launchSignInIntent(Intent intent) {
		startActivityForResult(intent, 33);
	}
	
	@Override
	public void openRegistrationFlow() {
		Intent intent = new Intent(this, FormController.class);
		startActivityForResult(intent, 11);
	}
	
	@Override
	public void openTermsAcceptance(boolean isNewVersion) {
		Intent intent = new Intent(this, TermsActivity.class);
		intent.putExtra("extra_accept_required", isNewVersion);
		startActivityForResult(intent, 98);
	}
	
	@Override
	public void playVideoBackground(String assetName, @DrawableRes int noVideoRes) {
		binding.videoBackground.setScaleType(VideoBackgroundView.ScaleType.CENTER_CROP);
		binding.videoBackground.setVisibility(View.VISIBLE);
		binding.videoBackground.setListener(this);

		// try-with-resources closes the asset descriptor once setDataSource returns. A missing or
		// unreadable asset throws IOException, and the screen falls back to the static drawable.
		try(AssetFileDescriptor afd = getAssets().openFd(assetName)) {
			binding.videoBackground.setDataSource(afd);
		} catch (IOException e) {
			Logger.tag("LoginActivity").debug(e, "prepare Video");
			showStaticBackground(noVideoRes);
		}
	}
	
	@Override
	public void onVideoFailed(@DrawableRes int fallbackResourceId) {
		showStaticBackground(fallbackResourceId);
		presenter.onVideoStateChanged();
	}
	
	@Override
	public void showLegalNotice() {
		LegalNoticeHelper.show(this);
	}
	
	// -- on click -------------------------------------------------------------------------------
	public void onFacebookClicked(View view) {
		presenter.onFacebookClicked(this);
	}
	
	public void onGoogleClicked(View view) {
		presenter.onGoogleClicked();
	}
	
	public void onDocomoClicked(View view) {
		presenter.interactor.startDocomoLogin(this);
	}
	
	public void onSignupClicked(View view) {
		presenter.onSignupClicked();
	}
	
	public void onLoginClicked(View view) {
		presenter.onLoginClicked();
	}
	
	public void onRemindMeLaterClicked(View view) {
		presenter.onRemindMeLater();
	}
	
	// -- Lifecycle ------------------------------------------------------------------------------
	@Override
	public void onBackPressed() {
		if(showingLoginForm) {
			// While the form is showing, the login fragment's presenter handles back first. Only
			// when it declines is the press passed to this screen's presenter.
			if(!loginFragment.presenter.handleBackPressed()) {
				presenter.onBackPressed();
			}
		} else {
			// With no form showing, back leaves the screen and reports RESULT_CANCELED to the
			// caller.
			setResult(RESULT_CANCELED);
			super.onBackPressed();
		}
	}
	
	// -- utility stuff --------------------------------------------------------------------------
	static void updateLayoutHeight(LinearLayout layout, ValueAnimator animator) {
		// Applies an animator's current value as the layout height in pixels, rounded to the
		// nearest int. For example, 120.6 becomes 121.
		float animatedHeight = (Float) animator.getAnimatedValue();
		ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
		layoutParams.height = Math.round(animatedHeight);
		layout.setLayoutParams(layoutParams);
	}
	
	private void showStaticBackground(@DrawableRes int drawableRes) {
		binding.headerImage.setImageResource(drawableRes);
		binding.videoBackground.setVisibility(View.GONE);
		// The transparent window background lets the header image show through.
		getWindow().setBackgroundDrawableResource(R.color.transparent);
	}
	
	@Override
	public void startVideoBackground() {
		getWindow().setBackgroundDrawableResource(R.color.transparent);
		presenter.onVideoStateChanged();
		// Enables looping, then cycles play, pause and a seek to 0 before the final play, so
		// playback starts from the first frame.
		binding.videoBackground.setLooping(true);
		binding.videoBackground.play();
		binding.videoBackground.pause();
		binding.videoBackground.mediaPlayer.seekTo(0);
		binding.videoBackground.play();
	}

	@Override
	public void onResolutionFinished() {
		pendingActions.onResolutionFinished(presenter);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// State is saved only when a presenter exists. attachPresenter restores it under the same
		// extra key.
		if(presenter != null) {
			presenter.interactor.saveState(outState);
			outState.putSerializable("pending_registration_extra", presenter.pendingRegistration);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SharingManager sees every result first, regardless of the request code.
		SharingManager.getInstance(this).onActivityResult(this, requestCode, resultCode, data);
		
		// The result handlers read data, which the system may pass as null. Each handler forwards
		// through PendingActions, which queues the outcome if no presenter is attached yet.
		if(requestCode == 99 && resultCode == RESULT_OK) {
			RegistrationData registrationData = data.getParcelableExtra("registration_data_extra");
			pendingActions.onRegistrationResult(presenter, registrationData);
		} else if(requestCode == 11 && resultCode == RESULT_OK) {
			pendingActions.onRegisterationRequested(presenter);
		} else if(requestCode == 101) {
			// For request 101 only result codes 1, 2 and 3 are acted on. Any other code is
			// ignored.
			if(resultCode == 1) {
				pendingActions.onDocomoLoginFinished(presenter, data);
			} else if(resultCode == 2) {
				pendingActions.onDocomoLoginErrorFinished(presenter, data);
			} else if(resultCode == 3) {
				pendingActions.onDocomoLoginReopen(presenter);
			}
		} else if(requestCode == 98) {
			pendingActions.onAcceptResultFinished(presenter, resultCode);
		} else if(requestCode == 23423) {
			pendingActions.onSmartLockResolved(presenter);
		} else if(requestCode == 33) {
			// Request 33 comes from launchSignInIntent. A RESULT_OK there leads on to
			// startGoogleSignIn.
			onGoogleSignInFinished(resultCode, data, presenter);
		}
		
		// Cleared for every request code. Any activity result ends a pending resolution, so
		// onDestroy will not disable Smart Lock.
		googleSignInHelper.isResolving = false;
		// results of the Google sign-in and the Smart Lock requests
		if(requestCode == 1851) {
			if(resultCode == RESULT_CANCELED) {
				googleSignInHelper.signInSubject.onNext(new SignInEvent(SignInEvent.Type.USER_CANCELLED));
				return;
			}
			GoogleSignInResult signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			GoogleSignInAccount signInAccount = signInResult.getSignInAccount();
			if(signInResult.isSuccess() && signInAccount != null) {
				Uri photoUrl = signInAccount.getPhotoUrl();
				// The GoogleUser gets 0L for its numeric field, and an empty string when the
				// account has no photo URL.
				GoogleUser googleUser = new GoogleUser(signInAccount.getId(), signInAccount.getIdToken(), signInAccount.getGivenName(),
						signInAccount.getFamilyName(), signInAccount.getEmail(), 0L,
						photoUrl == null ? "" : photoUrl.toString());
				googleSignInHelper.signInSubject.onNext(new SignInEvent(SignInEvent.Type.GOOGLE_SIGN_IN_SUCCESS, googleUser));
				Logger.tag("GoogleSignInHelper").debug("handleSignInResult: " + signInAccount.getDisplayName() + " " + signInAccount.getId());
				return;
			}
			// A failed result, or a success without an account, is reported as
			// GOOGLE_SIGN_IN_ERROR carrying the status message.
			String statusMessage = signInResult.getStatus().getStatusMessage();
			Logger.tag("GoogleSignInHelper").debug("handleSignInResult Error: " + statusMessage);
			googleSignInHelper.signInSubject.onNext(new SignInEvent(SignInEvent.Type.GOOGLE_SIGN_IN_ERROR, statusMessage));
		} else if(requestCode == 1852) {
			// Only an accepted credential picker result is passed on. A cancelled pick produces no
			// event here.
			if(resultCode == RESULT_OK) {
				Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
				googleSignInHelper.onCredentialRetrieved(credential);
			}
		} else if(requestCode == 1853) {
			if(resultCode == RESULT_OK) {
				Logger.tag("GoogleSignInHelper").debug("Credential Save: OK");
			} else {
				Logger.tag("GoogleSignInHelper").warn("Credential Save: NOT OK");
			}
			// A SAVE_CREDENTIAL_SUCCESS event is pushed whether the save result was OK or not.
			// Only the log level differs.
			googleSignInHelper.credentialSubject.onNext(new CredentialEvent(CredentialEvent.CredentialEventType.SAVE_CREDENTIAL_SUCCESS));
		}
	}
	
	private void onGoogleSignInFinished(int resultCode, Intent data, LoginPresenter presenter) {
		if(resultCode == RESULT_OK) {
			startGoogleSignIn();
		} else if(resultCode == RESULT_CANCELED) {
			pendingActions.onSignInCancelled(presenter);
		} else {
			pendingActions.onGoogleError(presenter, data);
		}
	}
	
	/**
	 * Queues outcomes that arrive while the activity has no presenter attached. Each handler
	 * checks the outer presenter field and either forwards the call now or stores it in these
	 * fields until execute runs.
	 */
	final class PendingActions {
		String pendingErrorMessage;
		boolean pendingCancel;
		RegistrationData pendingRegistrationData;
		boolean pendingOpenRegistration;
		DocomoAuth.Profile pendingDocomoProfile;
		String pendingDocomoAccessToken;
		String pendingDocomoRefreshToken;
		boolean pendingShowLoginForm;
		boolean hasPendingErrorCode;
		int pendingErrorCode;
		boolean pendingSmartLockResolve;
		boolean pendingFacebookLogin;
		boolean pendingAccept;
		int pendingAcceptResult;
		boolean pendingGoogleError;
		
		/**
		 * Replays the queued events in a fixed order: registration result, registration request,
		 * Google error, cancel, error code, login profile, form display, Facebook, terms result,
		 * and finally Smart Lock. Each flag is reset after its replay, so nothing replays twice.
		 */
		void execute(@NonNull final LoginPresenter presenter) {
			if(pendingRegistrationData != null) {
				this.onRegistrationResult(presenter, pendingRegistrationData);
				pendingRegistrationData = null;
			}
			
			if(pendingOpenRegistration) {
				this.onRegisterationRequested(presenter);
				pendingOpenRegistration = false;
			}
			
			if(pendingGoogleError) {
				presenter.onGoogleError(pendingErrorMessage);
				pendingGoogleError = false;
			}
			
			if(pendingCancel) {
				presenter.cancel();
				pendingCancel = false;
			}
			
			if(hasPendingErrorCode) {
				this.onErrorCode(presenter, pendingErrorCode);
				hasPendingErrorCode = false;
			}
			
			// Replayed only when all three values are present. A partly filled set stays queued.
			if(pendingDocomoProfile != null && pendingDocomoAccessToken != null && pendingDocomoRefreshToken != null) {
				this.onDocomoLogin(presenter, pendingDocomoProfile, pendingDocomoAccessToken, pendingDocomoRefreshToken);
				pendingDocomoProfile = null;
				pendingDocomoAccessToken = null;
				pendingDocomoRefreshToken = null;
			}
			
			if(pendingShowLoginForm) {
				this.onShowLoginForm(presenter);
				pendingShowLoginForm = false;
			}
			
			if(pendingFacebookLogin) {
				this.onFacebookRequested(presenter);
				pendingFacebookLogin = false;
			}
			
			if(pendingAccept) {
				this.onAcceptFinished(presenter, pendingAcceptResult);
				pendingAccept = false;
			}
			
			if(pendingSmartLockResolve) {
				this.onSmartLockRequested(presenter);
				pendingSmartLockResolve = false;
			}
		}
		
		private void onSmartLockRequested(@NonNull LoginPresenter presenter) {
			// When the interactor still holds a request, that request is retried. Otherwise the
			// presenter is told the Smart Lock step is over.
			if(LoginActivity.this.presenter != null) {
				if(presenter.interactor.hasPendingRequest()) {
					presenter.interactor.retryPendingRequest();
				} else {
					presenter.onSmartLockResolved();
				}
			} else {
				pendingSmartLockResolve = true;
			}
		}
		
		private void onResolutionFinished(@NonNull LoginPresenter presenter) {
			if(LoginActivity.this.presenter != null) {
				presenter.cancel();
			} else {
				pendingCancel = true;
			}
		}
		
		private void onRegistrationResult(@NonNull LoginPresenter presenter, RegistrationData registrationData) {
			if(LoginActivity.this.presenter != null) {
				presenter.onRegistrationResult(registrationData);
			} else {
				pendingRegistrationData = registrationData;
			}
		}
		
		private void onRegisterationRequested(@NonNull LoginPresenter presenter) {
			if(LoginActivity.this.presenter != null) {
				presenter.onRegisterationRequested();
			} else {
				pendingOpenRegistration = true;
			}
		}
		
		private void onDocomoLoginErrorFinished(@NonNull LoginPresenter presenter, Intent data) {
			// A missing errorCode extra yields -1.
			final int error = data.getIntExtra("errorCode", -1);
			if(LoginActivity.this.presenter != null) {
				presenter.onDocomoLoginError(error);
			} else {
				pendingErrorCode = error;
				hasPendingErrorCode = true;
			}
		}
		
		private void onDocomoLoginFinished(@NonNull LoginPresenter presenter, Intent data) {
			final DocomoAuth.Profile docomoProfile = (DocomoAuth.Profile)data.getSerializableExtra("docomoProfile");
			final String docomoAccessToken = data.getStringExtra("accessToken");
			final String docomoRefreshToken = data.getStringExtra("refreshToken");
			
			if(LoginActivity.this.presenter != null) {
				presenter.onDocomoLogin(docomoProfile, docomoAccessToken, docomoRefreshToken);
			} else {
				pendingDocomoProfile = docomoProfile;
				pendingDocomoAccessToken = docomoAccessToken;
				pendingDocomoRefreshToken = docomoRefreshToken;
			}
		}
		
		private void onDocomoLogin(@NonNull LoginPresenter presenter, DocomoAuth.Profile profile, String accessToken, String refreshToken) {
			if(LoginActivity.this.presenter != null) {
				presenter.onDocomoLogin(profile, accessToken, refreshToken);
			} else {
				pendingDocomoProfile = profile;
				pendingDocomoAccessToken = accessToken;
				pendingDocomoRefreshToken = refreshToken;
			}
		}
		
		private void onDocomoLoginReopen(@NonNull LoginPresenter presenter) {
			if(LoginActivity.this.presenter != null) {
				presenter.onShowLoginForm();
			} else {
				pendingShowLoginForm = true;
			}
		}
		
		private void onShowLoginForm(@NonNull LoginPresenter presenter) {
			if(LoginActivity.this.presenter != null) {
				presenter.onShowLoginForm();
			} else {
				pendingShowLoginForm = true;
			}
		}
		
		private void onErrorCode(@NonNull LoginPresenter presenter, int errorCode) {
			if(LoginActivity.this.presenter != null) {
				presenter.onDocomoLoginError(errorCode);
			} else {
				pendingErrorCode = errorCode;
				hasPendingErrorCode = true;
			}
		}
		
		private void onSignInCancelled(@NonNull LoginPresenter presenter) {
			if(LoginActivity.this.presenter != null) {
				presenter.onSignInCancelled();
			} else {
				pendingCancel = true;
			}
		}
		
		private void onFacebookRequested(@NonNull LoginPresenter presenter) {
			if(LoginActivity.this.presenter != null) {
				presenter.onFacebookClicked(LoginActivity.this);
			} else {
				pendingFacebookLogin = true;
			}
		}
		
		private void onAcceptFinished(@NonNull LoginPresenter presenter, int result) {
			if(LoginActivity.this.presenter != null) {
				presenter.onAcceptResult(result == RESULT_OK);
			} else {
				pendingAcceptResult = result;
				pendingAccept = true;
			}
		}
		
		private void onAcceptResultFinished(@NonNull LoginPresenter presenter, int resultCode) {
			onAcceptFinished(presenter, resultCode);
		}
		
		private void onGoogleError(@NonNull LoginPresenter presenter, Intent data) {
			final GoogleSignInResult googleSignInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			// The status code and message are joined with no separator. For example, code 8 with
			// message "Internal" gives "8Internal".
			final String errorMessage = googleSignInResult.getStatus().getStatusCode() + googleSignInResult.getStatus().getStatusMessage();
			onGoogleError(presenter, errorMessage);
		}
		
		private void onGoogleError(@NonNull LoginPresenter presenter, String errorMessage) {
			if(LoginActivity.this.presenter != null) {
				presenter.onGoogleError(errorMessage);
			} else {
				pendingGoogleError = true;
				pendingErrorMessage = errorMessage;
			}
		}
		
		private void onSmartLockResolved(@NonNull LoginPresenter presenter) {
			// Queues through the same flag as onSmartLockRequested, so both paths share one replay
			// step in execute.
			onSmartLockRequested(presenter);
		}
	}
	
}
