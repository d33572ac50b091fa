/*
 * Holds one ChatEmotion in a static field, null until assigned, shared by all callers.
 */
package sdk.com.android.chat.util;

import sdk.com.android.chat.model.ChatEmotion;

public class ChatSession {

    public static ChatEmotion clickedEmotion = null;

}
