package com.dalterex.app.core.modules.account;

import android.app.Application;

import com.dalterex.app.core.modules.AppStart;
import com.dalterex.app.core.modules.account.model.User;
import com.dalterex.app.core.modules.account.service.AccountService;
import com.dalterex.app.core.modules.base.DalterexSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.cloud.StandInCloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Sign-in against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountServiceTest {

    private StandInCloud cloud;
    private AccountService account;

    @Before
    public void setUp() throws Exception {
        AppStart.start();
        cloud = AppStart.cloud();
        account = DalterexSDK.getModule(AccountService.class);
    }

    private static User user(String name, String password) {
        User u = new User();
        u.username = name;
        u.password = password;
        return u;
    }

    @Test
    public void loginWithGoodCredentialsOpensASession() throws Exception {
        cloud.addUser("ann@example.com", "s3cret!").profile.put("nickname", "Ann");

        assertEquals(0, account.userNao.login(user("ann@example.com", "s3cret!")));

        assertTrue(account.isLogon());
        assertEquals("ann@example.com", cloud.sessions.get(account.user.sessionId));
        assertEquals("Ann", account.user.nickname);
        assertEquals("Ann", account.userDao.queryByUsername("ann@example.com").nickname);
    }

    @Test
    public void loginWithAWrongPasswordIsRefusedAndRemembered() {
        cloud.addUser("bob@example.com", "right-one");
        User bob = user("bob@example.com", "wrong-one");

        assertEquals(3, account.userNao.login(bob));

        assertFalse(account.isLogon());
        assertTrue(bob.isManualLogout);
        assertFalse(bob.isLogon);
    }

    @Test
    public void theLastUserIsLoggedInAgainAtStart() throws Exception {
        cloud.addUser("dee@example.com", "pw-dee");
        assertEquals(0, account.userNao.login(user("dee@example.com", "pw-dee")));

        AppStart.start();
        account = DalterexSDK.getModule(AccountService.class);

        assertTrue(account.isLogon());
        assertEquals("dee@example.com", cloud.sessions.get(account.user.sessionId));
    }

    @Test
    public void aRequestNearTheSessionEndLogsInAgainFirst() {
        cloud.addUser("cid@example.com", "pw-cid");
        assertEquals(0, account.userNao.login(user("cid@example.com", "pw-cid")));
        String first = account.user.sessionId;

        account.user.sessionRefreshTime = 0;
        assertTrue(account.userNao.updateUserinfo(account.user));

        // the re-login reloads the profile from the cloud into the (identity-scoped) user first
        assertNotEquals(first, account.user.sessionId);
        assertEquals("cid@example.com", cloud.sessions.get(account.user.sessionId));
    }

    @Test
    public void theServerTimeRunsOnTheServersClockFromTheLogin() {
        cloud.clockOffset = -3_600_000L;
        try {
            cloud.addUser("eve@example.com", "pw-eve");
            assertEquals(0, account.userNao.login(user("eve@example.com", "pw-eve")));

            assertEquals(System.currentTimeMillis() - 3_600_000L, account.getServerTime(), 10_000);
        } finally {
            cloud.clockOffset = 0;
        }
    }
}
