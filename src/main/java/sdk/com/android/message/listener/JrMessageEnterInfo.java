/*
 * Plain holder for the data the message screen is opened with: the game, its zone, a game token,
 * and the id, VIP level, head image URL and nickname of both the local user (src) and the other
 * party (dst). Fields have no checks or initial values of their own, so an unset int reads as 0
 * and an unset String as null. JrMessageSDK keeps the instance passed to startMessageMainActivity
 * and returns it from getEnterInfo.
 */
package sdk.com.android.message.listener;

/**
 * Mutable and stored by reference, so a caller that changes an instance after handing it to
 * JrMessageSDK also changes what getEnterInfo returns.
 */
public class JrMessageEnterInfo {
    //游戏ID
    private int gameId;
    //游戏分区Id
    private int zoneId;
    //游戏token
    private String gameToken;
    //自己的ID信息
    private int srcUserId;
    private int srcVipLevel;
    private String srcHeadImageUrl;
    private String srcNickName;
    //对方ID信息
    private int dstUserId;
    private int dstVipLevel;
    private String dstHeadImageUrl;
    private String dstNickName;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public String getGameToken() {
        return gameToken;
    }

    public void setGameToken(String gameToken) {
        this.gameToken = gameToken;
    }

    public int getSrcUserId() {
        return srcUserId;
    }

    public void setSrcUserId(int srcUserId) {
        this.srcUserId = srcUserId;
    }

    public int getSrcVipLevel() {
        return srcVipLevel;
    }

    public void setSrcVipLevel(int srcVipLevel) {
        this.srcVipLevel = srcVipLevel;
    }

    public String getSrcHeadImageUrl() {
        return srcHeadImageUrl;
    }

    public void setSrcHeadImageUrl(String srcHeadImageUrl) {
        this.srcHeadImageUrl = srcHeadImageUrl;
    }

    public String getSrcNickName() {
        return srcNickName;
    }

    public void setSrcNickName(String srcNickName) {
        this.srcNickName = srcNickName;
    }

    public int getDstUserId() {
        return dstUserId;
    }

    public void setDstUserId(int dstUserId) {
        this.dstUserId = dstUserId;
    }

    public int getDstVipLevel() {
        return dstVipLevel;
    }

    public void setDstVipLevel(int dstVipLevel) {
        this.dstVipLevel = dstVipLevel;
    }

    public String getDstHeadImageUrl() {
        return dstHeadImageUrl;
    }

    public void setDstHeadImageUrl(String dstHeadImageUrl) {
        this.dstHeadImageUrl = dstHeadImageUrl;
    }

    public String getDstNickName() {
        return dstNickName;
    }

    public void setDstNickName(String dstNickName) {
        this.dstNickName = dstNickName;
    }
}
