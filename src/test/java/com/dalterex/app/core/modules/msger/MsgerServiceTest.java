package com.dalterex.app.core.modules.msger;

import android.app.Application;

import com.dalterex.app.core.fw.msg.PhoneEventBusMsg;
import com.dalterex.app.core.modules.AppStart;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.msger.model.Feedback;
import com.dalterex.app.core.modules.msger.model.IssueTypeList;
import com.dalterex.app.core.modules.msger.service.MsgerService;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Locale;

import standin.cloud.StandInCloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Feedback types, feedbacks and the terminal details against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsgerServiceTest {

    private StandInCloud cloud;
    private MsgerService msger;

    @Before
    public void setUp() throws Exception {
        AppStart.start();
        cloud = AppStart.cloud();
        msger = DalterexSDK.getModule(MsgerService.class);
    }

    private static JSONObject type(long id, String des) throws Exception {
        return new JSONObject().put("id", id).put("des", des);
    }

    @Test
    public void issueTypesFollowTheAppLanguage() throws Exception {
        cloud.issueTypes.put("en", Arrays.asList(type(3, "Connection"), type(1, "Other")));
        cloud.issueTypes.put("de", Arrays.asList(type(1, "Sonstiges"), type(3, "Verbindung")));
        ConfigMgr.appInfo.curLocale = Locale.US;

        IssueTypeList types = msger.feedbackNao.getFeedbackTypes(true);
        assertEquals(2, types.data.size());
        assertEquals("Other", types.data.get(0).des);

        ConfigMgr.appInfo.curLocale = Locale.GERMANY;
        EventBus.getDefault().post(new PhoneEventBusMsg<>(65537, Locale.GERMANY));
        for (int i = 0; i < 100 && !"Sonstiges".equals(msger.feedbackNao.getFeedbackTypes(false).data.get(0).des); i++) {
            Thread.sleep(50);
        }
        assertEquals("Sonstiges", msger.feedbackNao.getFeedbackTypes(false).data.get(0).des);
    }

    @Test
    public void feedbackAndTerminalDetailsReachTheCloud() throws Exception {
        Feedback feedback = new Feedback();
        feedback.content = "The app stops when I open the album";
        feedback.contact = "ann@example.com";
        int before = cloud.mobiles.size();

        assertEquals(0, msger.feedbackNao.addFeedback(feedback));
        assertEquals("The app stops when I open the album", cloud.feedbacks.get(cloud.feedbacks.size() - 1).optString("content"));

        msger.asyncPushTerminalInfos(true);
        for (int i = 0; i < 100 && cloud.mobiles.size() == before; i++) {
            Thread.sleep(50);
        }
        assertFalse(cloud.mobiles.size() == before);
    }
}
