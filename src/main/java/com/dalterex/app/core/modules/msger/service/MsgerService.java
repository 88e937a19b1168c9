/*
 * Message and feedback service module. init creates the message DAO and the two network helpers.
 * Those fields stay null until it runs, so init must come before any push or event handling.
 * Terminal info is pushed at most once per instance unless forced. An EventBus subscriber reloads
 * the feedback type list whenever a matching phone message arrives.
 */
package com.dalterex.app.core.modules.msger.service;

import android.content.Context;

import com.dalterex.app.core.fw.msg.PhoneEventBusMsg;
import com.dalterex.app.core.modules.base.AbsService;
import com.dalterex.app.core.modules.msger.db.FeedbackNao;
import com.dalterex.app.core.modules.msger.db.MessageDaoPlus;
import com.dalterex.app.core.modules.msger.db.MessageNao;

import app.threads.NamedRunnable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MsgerService extends AbsService {

    public MessageDaoPlus   msgDao;
    public MessageNao       msgNao;
    public FeedbackNao      feedbackNao;

    /**
     * Set to true before the background work starts, and nothing here clears it.
     */
    public boolean isAlreadyPushTerminalInfos = false;

    public MsgerService(Context pContext) {
        super(pContext);
    }

    /**
     * Repeat calls return at once unless argForce is true. Because the flag is set before the
     * thread starts, a second unforced call does nothing even if the first push has not finished
     * or has failed.
     */
    public void asyncPushTerminalInfos(final boolean argForce) {
        if (isAlreadyPushTerminalInfos && !argForce) {
            return;
        } else {
            isAlreadyPushTerminalInfos = true;
        }
        NamedRunnable nr = new NamedRunnable(TAG + "_asyncPushTerminalInfos") {
            @Override
            public void vrun() {
                // Runs on its own named thread: it reloads the feedback types first, then pushes
                // terminal info.
                feedbackNao.getFeedbackTypes(true);
                feedbackNao.pushTerminalInfos();
            }
        };
        nr.start();
    }


    @Override
    public void init() {
        msgDao = new MessageDaoPlus();
        msgNao = new MessageNao();
        feedbackNao = new FeedbackNao();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void initDelay() {

    }

    /**
     * BACKGROUND mode keeps the network reload off the posting thread when the event is posted
     * from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDeviceMsgReceive(final PhoneEventBusMsg msg) {
        int type = msg.msgId;
        // Only message id 65537 triggers a reload; every other id is ignored.
        if (type == 65537) {
            // 重新获取反馈问题类型
            feedbackNao.getFeedbackTypes(true);
        }
    }
}
