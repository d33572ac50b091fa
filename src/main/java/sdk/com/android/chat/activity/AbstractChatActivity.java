package sdk.com.android.chat.activity;

import sdk.com.android.AbstractGameActivity;

/**
 * 说明：聊天模块抽象Activity
 * 
 */
public abstract class AbstractChatActivity extends AbstractGameActivity {
}
