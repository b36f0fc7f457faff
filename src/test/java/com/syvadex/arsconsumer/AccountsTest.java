package com.syvadex.arsconsumer;

import static com.syvadex.arsconsumer.AppDriver.dialogText;
import static com.syvadex.arsconsumer.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;
import android.widget.EditText;

import com.syvadex.arsconsumer.util.AppPreferenceHelper;
import com.syvadex.arsconsumerui.view.StringSpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Sign-in, recovery and registration, driven from the screens the app opens them from. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    private Application app;

    @Before
    public void setUp() {
        AppDriver.launchIntent();
        app = RuntimeEnvironment.getApplication();
    }

    /** The sign-in screen as RoadsideActivity sends a signed-out user to it. */
    private Activity login() {
        return AppDriver.start(new Intent(app, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String screen(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private Activity signIn(String user, String password) {
        Activity login = login();
        type(login, R.id.etUserId, user);
        type(login, R.id.etPassword, password);
        login.findViewById(R.id.bLogin).performClick();
        return login;
    }

    @Test
    public void signInStoresTokensAndHomeCreatesSignInSession() {
        Activity login = signIn("jane.driver", "Roadside2024");
        Button enabled = login.findViewById(R.id.bLogin);
        assertNotEquals(((GradientDrawable) enabled.getBackground()).getColor().getDefaultColor(), enabled.getCurrentTextColor());
        Intent next = AppDriver.nextStarted(login, 20_000);
        assertEquals(SelectServiceActivity.class.getName(), screen(next));
        assertTrue(AppPreferenceHelper.getIsLoggedIn(app));
        ConsumerApplication consumer = (ConsumerApplication) app;
        assertFalse(consumer.getAuthenticationObject().getRefreshToken().isEmpty());

        AppDriver.start(next);
        assertTrue(AppDriver.idleUntil(() -> !consumer.getSessionId().isEmpty(), 20_000));
        assertTrue(AppPreferenceHelper.isSessionIdValid(app));
    }

    @Test
    public void emptyFieldIsRefusedAndWrongPasswordShowsLoginFailure() {
        Activity login = signIn("jane.driver", "");
        assertNotNull(((EditText) login.findViewById(R.id.etPassword)).getError());
        assertFalse(AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 1_000));

        signIn("jane.driver", "wrong-password1");
        assertTrue(AppDriver.idleUntil(() -> app.getString(R.string.invalid_credentials_msg).equals(dialogText()), 20_000));
        assertFalse(AppPreferenceHelper.getIsLoggedIn(app));
    }

    @Test
    public void continueAsGuest() {
        Activity login = login();
        login.findViewById(R.id.bSkip).performClick();
        assertEquals(SelectServiceActivity.class.getName(), screen(AppDriver.nextStarted(login, 20_000)));
        assertTrue(AppPreferenceHelper.getContinueAsGuest(app));
    }

    @Test
    public void forgottenPasswordIsResetThroughSecurityQuestionsAndSignsIn() {
        Activity login = login();
        login.findViewById(R.id.tvForgotPassword).performClick();
        Intent intent = AppDriver.nextStarted(login, 5_000);
        assertEquals(ForgotPasswordActivity.class.getName(), screen(intent));
        Activity forgot = AppDriver.start(intent);
        type(forgot, R.id.etForgotPasswordUserId, "fleet.owner");
        forgot.findViewById(R.id.btnForgotPasswordNext).performClick();
        assertTrue(AppDriver.idleUntil(() -> forgot.findViewById(R.id.bnNext) != null, 20_000));
        assertEquals("In what city were you born?", text(forgot, R.id.tvQuestionOne));
        type(forgot, R.id.etAnswerForQuestionOne, "Evanston");
        type(forgot, R.id.etAnswerForQuestionTwo, "Route 66");
        forgot.findViewById(R.id.bnNext).performClick();
        assertTrue(AppDriver.idleUntil(() -> forgot.findViewById(R.id.btnComplete) != null, 5_000));
        type(forgot, R.id.etEnterNewPassword, "NewFleet2025");
        forgot.findViewById(R.id.btnComplete).performClick();
        assertEquals(SelectServiceActivity.class.getName(), screen(AppDriver.nextStarted(forgot, 20_000)));
        assertTrue(AppPreferenceHelper.getIsLoggedIn(app));
    }

    @Test
    public void forgottenUserIdIsReturnedToSignIn() {
        Activity login = login();
        login.findViewById(R.id.tvForgotUserId).performClick();
        Intent intent = AppDriver.nextStarted(login, 5_000);
        assertEquals(ForgotUserIdActivity.class.getName(), screen(intent));
        Activity find = AppDriver.start(intent);
        type(find, R.id.etForgotMembershipId, "GHR100400");
        type(find, R.id.etForgotZipCode, "60093");
        find.findViewById(R.id.btnFindUserId).performClick();
        assertTrue(AppDriver.idleUntil(find::isFinishing, 20_000));
        shadowOf(login).receiveResult(intent, shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
        assertEquals("fleet.owner", text(login, R.id.etUserId));
    }

    /** RoadsideActivity on resume: a signed-in user's expired token is refreshed, expired sign-ins go to sign-in. */
    @Test
    public void homeRefreshesExpiredTokenOrSendsExpiredUserToSignIn() {
        AppDriver.nextStarted(signIn("jane.driver", "Roadside2024"), 20_000);
        ConsumerApplication consumer = (ConsumerApplication) app;
        String refresh = consumer.getAuthenticationObject().getRefreshToken();
        AppPreferenceHelper.getAppPrefs(app).edit().putLong(AppPreferenceHelper.SP_ACCESS_TOKEN_EXPIRY, 1).commit();
        AppDriver.start(new Intent(app, SelectServiceActivity.class));
        assertTrue(AppDriver.idleUntil(() -> !consumer.getSessionId().isEmpty(), 20_000));
        assertFalse(refresh.equals(consumer.getAuthenticationObject().getRefreshToken()));
        assertTrue(consumer.getAuthenticationObject().getAccessExpiry() > AppPreferenceHelper.getCurrentTimeInSeconds());

        AppPreferenceHelper.getAppPrefs(app).edit().putLong(AppPreferenceHelper.SP_ACCESS_TOKEN_EXPIRY, 1)
                .putLong(AppPreferenceHelper.SP_REFRESH_TOKEN_EXPIRY, 1).commit();
        Activity home = AppDriver.start(new Intent(app, SelectServiceActivity.class));
        assertEquals(LoginActivity.class.getName(), screen(AppDriver.nextStarted(home, 5_000)));
        assertFalse(AppPreferenceHelper.getIsLoggedIn(app));
    }

    @Test
    public void registrationChecksMembershipThenCreatesIdentityAndSignsIn() {
        Activity login = login();
        login.findViewById(R.id.tvNotRegister).performClick();
        Activity register = AppDriver.follow(login);
        type(register, R.id.etFirstName, "Omar");
        type(register, R.id.etLastName, "Lane");
        type(register, R.id.etMemberId, "GHR100300");
        register.findViewById(R.id.aabtnRegister).performClick();
        assertNotNull(((EditText) register.findViewById(R.id.etZipCode)).getError());
        assertNull(shadowOf(register).getNextStartedActivity());

        type(register, R.id.etZipCode, "60201");
        register.findViewById(R.id.aabtnRegister).performClick();
        Activity identity = AppDriver.follow(register);
        assertTrue(identity instanceof CreateIdentityActivity);
        StringSpinner one = identity.findViewById(R.id.spSecurityQuestionOne), two = identity.findViewById(R.id.spSecurityQuestionTwo);
        assertTrue(AppDriver.idleUntil(() -> one.getItemCount() > 3, 20_000));
        one.setSelection(one.getPosition("What was the make of your first car?"));
        two.setSelection(two.getPosition("In what city were you born?"));
        type(identity, R.id.etUsername, "omar.lane");
        type(identity, R.id.etPassword, "Tow4Omar2025");
        type(identity, R.id.etAnswerQuestionOne, "Honda");
        type(identity, R.id.etAnswerQuestionTwo, "Skokie");
        identity.findViewById(R.id.aabtnCreateId).performClick();
        assertEquals(SelectServiceActivity.class.getName(), screen(AppDriver.nextStarted(identity, 20_000)));
        assertTrue(AppPreferenceHelper.getIsLoggedIn(app));
    }
}
