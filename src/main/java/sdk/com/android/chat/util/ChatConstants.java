/*
 * Holds the int and String constants the chat module shares: channel type codes, Bundle keys,
 * dialog ids, cache limits for stored messages, parameter names for entering a room, and GM action
 * codes. ChatUtils puts decoded responses into a Bundle under four of these keys: enter room,
 * chat, chat push and GM notify. The int values repeat across groups. For example, 1 is the world
 * channel type, the first dialog id and the time-out GM action, so a number only has meaning
 * together with the group it is read against. All members are static final and the class has no
 * state.
 */
package sdk.com.android.chat.util;

/** 类 <code>ChatConstants</code> 定义项目中使用的常量。
 */
public class ChatConstants {

    /**
     * 世界频道
     */
    public static final int CHAT_CHANNEL_TYPE_WORLD = 1;
    /**
     * 私聊频道
     */
    public static final int CHAT_CHANNEL_TYPE_PERSONAL = 2;

    /**
     * Bundle参数重申请加入聊天室的响应
     */
    public static final String CHAT_BUNDLE_RESP_ENTER_CHAT_ROOM = "chat_bundle_resp_enter_chat_room";
    /**
     * Bundle参数聊天的消息体
     */
    public static final String CHAT_BUNDLE_MY_CHAT_MSG = "chat_bundle_my_chat_msg";
    /**
     * Bundle参数聊天消息的显示在主窗口的标题
     */
    public static final String CHAT_BUNDLE_CHAT_TITLE = "chat_bundle_chat_title";

    /**
     * Bundle参数主动发起聊天的响应对象
     */
    public static final String CHAT_BUNDLE_RESP_CHAT = "chat_bundle_resp_chat";

    /**
     * Bundle参数聊天的消息实体
     */
    public static final String CHAT_BUNDLE_CHAT_MSG = "chat_bundle_chat_msg";

    /**
     * Bundle参数点击消息列表项的用户数据对象（消息发布者）
     */
    public static final String CHAT_BUNDLE_CHAT_ACCT = "chat_bundle_chat_acct";

    /**
     * Bundle参数服务器推送实体
     */
    public static final String CHAT_BUNDLE_RESP_CHAT_PUSH = "chat_bundle_resp_chat_push";
    /**
     * Bundle参数gm notify实体
     */
    public static final String CHAT_BUNDLE_RESP_GM_NOTIFY = "chat_bundle_resp_gm_notify";

    /**
     * 聊天主窗口提示信息：是否要将好友加入黑名单
     */
    public static final int CHAT_DIALOG_ID_ADD_FRIEND = 0x01;
    /**
     * 聊天主窗口提示信息：是否要解除好友黑名单
     */
    public static final int CHAT_DIALOG_ID_SHIELD_ACCT = 0x02;
    /**
     * 聊天主窗口提示信息：显示黑名单内所有好友
     */
    public static final int CHAT_DIALOG_ID_SHIELD_LIST = 0x03;
    /**
     * 聊天主窗口提示信息：点频频道信息
     */
    public static final int CHAT_DIALOG_ID_FORCE_ERROR = 0x04;

    /**
     * 世界频道消息最多缓存的记录条
     */
    public static final int CHAT_COUNT_LIMIT_CHANNEL_WORLD = 200;

    /**
     * 私聊频道消息最多缓存的记录条
     */
    public static final int CHAT_COUNT_LIMIT_CHANNEL_PERSONAL = 100;

    /**
     * 个人最多缓存的聊天消息条
     */
    public static final int CHAT_COUNT_LIMIT_PERSONAL_OBJECT = 30;

    /**
     * 进入游戏大厅需要发送的主要参数
     */
    public static final String CHAT_ENTER_ROOM_KEY_NICKNAME = "nickName";
    /**
     * These key names are plain strings, so only their text matters to code that builds or reads
     * the parameter map. Renaming a constant changes nothing at runtime, but editing a string
     * value changes the key itself. CHAT_ENTER_ROOM_KEY_BLOCK below belongs to the same key
     * family.
     */
    public static final String CHAT_ENTER_ROOM_KEY_USER_ID = "userId";
    public static final String CHAT_ENTER_ROOM_KEY_VIP_LEVEL = "vip";
    public static final String CHAT_ENTER_ROOM_KEY_LEVEL = "level";
    public static final String CHAT_ENTER_ROOM_KEY_SPEECH_SWITCH = "speechSwitch";
    public static final String CHAT_ENTER_ROOM_KEY_GENDER = "gender";
    public static final String CHAT_ENTER_ROOM_KEY_RESERVED_PARAMS = "reservedList";
    public static final String CHAT_ENTER_ROOM_KEY_ZONE_ID = "zoneId";

    public static final String CHAT_ENTER_ROOM_KEY_BLOCK = "blocked";

    /**
     *超时离开大厅
     */
    public static final int CHAT_GM_ACTION_TIME_OUT_LEAVE_LOBBY = 1;

    /**
     *禁言
     */
    public static final int CHAT_GM_ACTION_BLOCKED = 2;
    /**
     *踢出大厅
     */
    public static final int CHAT_GM_ACTION_KICK_OUT = 3;
    /**
     *解除禁言
     */
    public static final int CHAT_GM_ACTION_UN_BLOCKED = 4;
}
