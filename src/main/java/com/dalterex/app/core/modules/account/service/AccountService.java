/*
 * Keeps the current account in memory and keeps its session alive. init must run before initDelay
 * because it creates the user DAO and the UserNao helper. initDelay then loads the last stored
 * user, registers an HTTP listener for the app gateway host, and tries an automatic login. The
 * listener logs in again before a gateway request when the session is within 15 seconds of
 * expiring. It also marks the session refreshed on each 200 response carrying the current session
 * id. getServerTime and isLogon read the same user field.
 */
package com.dalterex.app.core.modules.account.service;

import android.content.Context;

import com.dalterex.app.core.fw.msg.PhoneEventBusMsg;
import com.dalterex.app.core.modules.account.db.UserDaoPlus;
import com.dalterex.app.core.modules.account.db.UserNao;
import com.dalterex.app.core.modules.account.model.User;
import com.dalterex.app.core.modules.base.AbsService;

import app.main.core.base.framework.api.ApiUrls;
import app.util.TextCheckUtils;
import app.transfer.listener.HostFilter;
import lib.kit.common.net.http.client.HttpRequestManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountService extends AbsService {

    public UserDaoPlus userDao;
    public UserNao userNao;
    /**
     * Null until initDelay loads it; checkAutoLogin and every listener callback return early while
     * it is null.
     */
    public User user;

    public AccountService(final Context ctx) {
        super(ctx);
    }

    @Override
    public void init() {
        this.userDao = new UserDaoPlus();
        this.userNao = new UserNao(this, userDao);

    }

    @Override
    public void initDelay() {
        this.user = userDao.queryLastUser();
        initHttpRequestCreateListener();
        checkAutoLogin();
    }

    /**
     * Logs in only when the stored user is not logged on, did not log out by hand, has a non-blank
     * username, and has a non-blank password or wechat code. The inner null check repeats the
     * outer one after the lock on the user object is taken.
     */
    private void checkAutoLogin() {
        if (this.user == null) {
            return;
        }
        synchronized (this.user) {
            if (this.user != null) {
                if (this.user.isLogon == false //
                        && this.user.isManualLogout == false //
                        && !TextCheckUtils.isBlank(this.user.username) //
                        && (!TextCheckUtils.isBlank(this.user.password) //
                        || !TextCheckUtils.isBlank(this.user.wechatCode))) {
                    userNao.login(this.user);
                }
            }
        }
    }

    private void initHttpRequestCreateListener() {
        ArrayList hostList = new ArrayList<>();
        hostList.add(ApiUrls.APPGW_HOST);

        // Re-login before requests to the app gateway once the session is about to expire
        HttpRequestManager.addListener(new HostFilter(hostList) {
            @Override
            public void onRequestCreate(final int requestid,
                                        final String url,
                                        final String method) {
                if (user == null) {
                    return;
                }
                if (user.isLogon == false) {
                    return;
                }
                if (user.isSessionTimeout()) {
                    // Requests to the login and logout URLs pass through untouched, so those
                    // requests never start another login from this listener.
                    if (ApiUrls.USER_LOGIN.equals(url) || ApiUrls.USER_LOGOUT.equals(url)) {
                        return;
                    }
                    // Holds the listener's lock and checks isLogon and isSessionTimeout again. A
                    // request that waited while another thread logged in therefore logs in itself
                    // only if the session still looks expired.
                    synchronized (this) {
                        if (user.isLogon) {
                            if (user.isSessionTimeout()) {
                                userNao.login(user);
                            }
                        }
                    }
                }
            }

            @Override
            public void onResponseCode(final int requestid,
                                       final String url,
                                       final String method,
                                       final int resCode,
                                       final HttpURLConnection conn) {
                // Only a 200 response counts as session activity, and only when the request's
                // Cookie header contains the current sessionId. Other codes, or a missing cookie,
                // leave sessionRefreshTime unchanged.
                if (resCode == 200) {
                    if (user != null) {
                        if (user.isLogon) {
                            String cookie = conn.getRequestProperty("Cookie");
                            if (cookie != null) {
                                if (cookie.contains(user.sessionId)) {
                                    user.sessionRefreshTime = System.currentTimeMillis();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onResponseBody(final int requestid,
                                       final String url,
                                       final String method,
                                       final String resBody) {
            }
        });
    }

    @Override
    public void initInnerDelay() {


    }

    @Override
    public void onDestroy() {
    }

    /**
     * Runs on an EventBus background thread; it reads msgId and takes no further action.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onPhoneMsgReceive(final PhoneEventBusMsg msg) {
        int msgId = msg.msgId;
    }

    /**
     * Falls back to the phone clock when no user is logged on. Otherwise adds the time elapsed on
     * the phone since loginPhoneTime to loginServerTime: with loginServerTime 1,000,000,
     * loginPhoneTime 5,000,000 and the phone's clock now at 5,060,000, it returns 1,060,000.
     */
    public long getServerTime() {
        if (this.user == null) {
            return System.currentTimeMillis();
        }
        if (this.user.isLogon == false) {
            return System.currentTimeMillis();
        }
        long pt = System.currentTimeMillis();
        return (pt - this.user.loginPhoneTime) + this.user.loginServerTime;
    }

    public boolean isLogon() {
        return user != null && user.isLogon;
    }

}
