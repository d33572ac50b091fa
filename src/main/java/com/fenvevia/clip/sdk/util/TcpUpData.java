/*
 * Integer codes for upload data types and for upload results.
 */
package com.fenvevia.clip.sdk.util;

public final class TcpUpData
{
    /**
     * Data types: contact, audio, video and image, numbered 0 to 3.
     */
    public static class UpDataType
    {
        public static final int UPDATA_TYPE_CONTACT = 0; // 联系人更新
        public static final int UPDATA_TYPE_AUDIO = 1; // 音频消息更新
        public static final int UPDATA_TYPE_VEDIO = 2; // 视频消息更新
        public static final int UPDATA_TYPE_IMAGE = 3; // 图片消息上传
    }

    /**
     * Result codes: negative values for failures, 0 for success, 1 for the other states.
     */
    public static class UpDataResult
    {
        public static final int UPDATA_FAILED = -1; // 更新失败
        public static final int UPDATA_SUCCESS = 0; // 更新成功
        public static final int UPDATA_STATE = 1;
        public static final int SOCKET_FAILED = -2; // socket数据交换失败
        public static final int UPDATA_NODATA = 1; // 更新没有数据可以更新。
    }

}
