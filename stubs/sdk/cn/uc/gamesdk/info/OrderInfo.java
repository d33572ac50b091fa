// Stand-in for the UC game SDK's paid order (outside code).
package cn.uc.gamesdk.info;

public class OrderInfo {
}
