package com.dorrito.busowner;

import android.content.Intent;
import android.os.Looper;

import com.dorrito.busowner.main.LoginActivity;
import com.dorrito.busowner.main.SplashActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @ClassRule
    public static StubServer server = new StubServer();

    @Test
    public void noTokenOpensLogin() {
        SplashActivity objActivity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        StubServer.waitUntil(() -> shadowOf(objActivity).peekNextStartedActivity() != null);
        Intent objIntent = shadowOf(objActivity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), objIntent.getComponent().getClassName());
    }
}
