/*
 * Checks the Play Games login against GamesSignInClient's test controls. The first login signs in,
 * later logins reuse the ServiceManager instance, and a declined sign-in or a failed code request
 * reaches il2cpp as FailedLoginCallback with its code. Each test starts from a cleared
 * ServiceManager.manager and a signed-out player, so no state carries from one test to the next.
 */
package com.elrero.googleplaygames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elrero.UnityHost;
import com.google.android.gms.games.GamesSignInClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesLoginTest {
    private Activity game;

    @Before
    public void startSignedOut() {
        // The static instance would otherwise keep an earlier test's activity, since the tests
        // share one JVM.
        ServiceManager.manager = null;
        GamesSignInClient.signOut();
        game = UnityHost.startGame();
    }

    @Test
    public void firstLoginSignsInInteractivelyAndSendsAServerAuthCode() {
        JNICall.Login(game);

        List<String> received = UnityHost.received("il2cpp");
        assertEquals(1, received.size());
        assertTrue(received.get(0), received.get(0).matches("SuccessLoginCallback\\(.+\\)"));
        // Only the first PlayGames line is checked.
        assertEquals(Arrays.asList("not authenticated"), UnityHost.received("PlayGames").subList(0, 1));
    }

    @Test
    public void secondLoginDoesNotInitialiseAgain() {
        JNICall.Login(game);
        // A second, different activity must not replace the one kept by the first login.
        JNICall.Login(Robolectric.buildActivity(Activity.class).setup().get());

        assertSame(game, ServiceManager.getInstance().activity);
        assertEquals(2, UnityHost.received("il2cpp").size());
    }

    @Test
    public void declinedSignInFailsWithMinus200() {
        GamesSignInClient.setPlayerDeclines(true);
        JNICall.Login(game);
        assertEquals(Arrays.asList("FailedLoginCallback(-200, Authentication failed)"), UnityHost.received("il2cpp"));
    }

    @Test
    public void failedCodeRequestFailsWithMinus202AndItsMessageOrTheFixedText() {
        GamesSignInClient.setServerSideAccessFailure(new Exception("network unreachable"));
        JNICall.Login(game);
        // An empty message is expected to be replaced by the fixed text in the second callback.
        GamesSignInClient.setServerSideAccessFailure(new Exception(""));
        JNICall.Login(game);

        assertEquals(Arrays.asList("FailedLoginCallback(-202, network unreachable)",
                "FailedLoginCallback(-202, Failed to request Google Play Games server auth code)"), UnityHost.received("il2cpp"));
    }
}
