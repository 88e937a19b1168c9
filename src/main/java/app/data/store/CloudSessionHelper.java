/*
 * Builds the cloud session cookie from the account module's current user, and decides whether
 * cloud calls are allowed from the tool mode held in AppManager.
 */
package app.data.store;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.dalterex.app.core.modules.account.model.User;
import com.dalterex.app.core.modules.account.service.AccountService;
import com.dalterex.app.core.modules.base.DalterexSDK;

import app.main.AppManager;
import app.threads.JsonUtils;
import app.threads.StringUtils;

/**
 * 会话cookie管理
 */
public class CloudSessionHelper {

    public final String TAG = getClass().getSimpleName();

    public ObjectMapper omapper = JsonUtils.newObjectMapper();


    public AccountService accountService;

    /**
     * The module lookup is cached after the first non-null result; a null result is looked up
     * again on the next call.
     */
    public AccountService getAccountService() {
        if (accountService == null) {
            accountService = DalterexSDK.getModule(AccountService.class);
        }

        return accountService;
    }


    /**
     * This method bypasses the cached service and looks up the module on each call.
     */
    public User getUser() {
        AccountService service = DalterexSDK.getModule(AccountService.class);
        return service != null ? service.user : null;
    }

    /**
     * 获取cloud的cookie
     */
    public String getCookie() {
        String cookie = null;
        User user = getAccountService() != null ? getAccountService().user : null;
        // A user with sessionId abc gives JSESSIONID=abc; with no service or no user the result is
        // null.
        cookie = user != null ? "JSESSIONID=" + user.sessionId : cookie;
        return cookie;
    }


    /**
     * 是否允许访问云端
     * <p>
     * true : 允许访问
     * false: 不允许访问
     */
    public boolean isAllowAccessCloud() {
        // Access is allowed only while StringUtils.isEmpty reports no test-tool mode selected.
        return StringUtils.isEmpty(AppManager.testToolSelectAppMode);
    }
    public boolean isInterceptCloudApi() {
        return !isAllowAccessCloud();
    }
}
