/*
 * Builds a lookup from numeric message codes to message classes for the serialization layer.
 * createTypeMetainfo walks a fixed list of fully qualified class names, loads each one through the
 * current thread's context class loader, reads its SignalCode annotation and records the pair
 * messageCode to class in a new DefaultMsgCode2TypeMetainfo. Classes that cannot be found are
 * skipped after a printed stack trace, and classes without the annotation are skipped silently, so
 * the result holds only the classes that are both present and annotated. The singleton accessor
 * and private constructor hold no state; the factory method is static and needs no instance.
 */
package sdk.com.android.util;

import edu.weltedor.common.serialization.protocol.annotation.SignalCode;
import edu.weltedor.common.serialization.protocol.meta.DefaultMsgCode2TypeMetainfo;

import java.util.Collection;

public class MetainfoUtils {
	/**
	 * Created eagerly when the class is first initialized, so getUtil always returns the same
	 * object.
	 */
	private static MetainfoUtils util = new MetainfoUtils();
	public static MetainfoUtils getUtil(){
		return util;
	}
	/**
	 * Private so that util is the only instance.
	 */
	private MetainfoUtils(){}
	/**
	 * Returns a fresh metainfo object on every call; nothing is cached between calls, so each call
	 * repeats the class loading and annotation reads.
	 */
	public static DefaultMsgCode2TypeMetainfo createTypeMetainfo(Collection<String> packages){
		DefaultMsgCode2TypeMetainfo typeMetainfo = new DefaultMsgCode2TypeMetainfo();
		// With a null collection the loop is skipped and an empty metainfo is returned; any
		// non-null collection, even an empty one, leads to the whole fixed list being registered.
		if(packages!=null){
			// Request and response types come in pairs here; adding a new message type means
			// adding its class name to this array, and its class must carry SignalCode to be
			// registered.
			String[] clsNames = new String[]{
					"edu.weltedor.cap.download.bto.xip.DownloadLogReq",
					"edu.weltedor.cap.download.bto.xip.DownloadLogResp",
					"edu.weltedor.cap.download.bto.xip.GetUpdateReq",
					"edu.weltedor.cap.download.bto.xip.GetUpdateResp",
					"edu.weltedor.cap.download.bto.xip.GetUpdateItemReq",
					"edu.weltedor.cap.download.bto.xip.GetUpdateItemResp",
					"edu.weltedor.cap.download.bto.xip.GetUpdateModReq",
					"edu.weltedor.cap.download.bto.xip.GetUpdateModResp",
					"edu.weltedor.cap.download.bto.xip.GetUpdateResReq",
					"edu.weltedor.cap.download.bto.xip.GetUpdateResResp",
					"edu.weltedor.cap.prom.bto.xip.GetAdsLogReq",
					"edu.weltedor.cap.prom.bto.xip.GetAdsReq",
					"edu.weltedor.cap.prom.bto.xip.GetAdsResp",
					"edu.weltedor.cap.prom.bto.xip.GetPromItemReq",
					"edu.weltedor.cap.prom.bto.xip.GetPromItemResp",
					"edu.weltedor.cap.prom.bto.xip.GetAdsLogReq",
					"edu.weltedor.cap.prom.bto.xip.GetApkReq",
					"edu.weltedor.cap.prom.bto.xip.GetApkResp",
					"edu.weltedor.cap.prom.bto.xip.GetPushReq",
					"edu.weltedor.cap.prom.bto.xip.GetPushResp",
					"edu.weltedor.cap.prom.bto.xip.GetShortcutReq",
					"edu.weltedor.cap.prom.bto.xip.GetShortcutResp",
					"edu.weltedor.cap.prom.bto.xip.GetApkCommandReq",
					"edu.weltedor.cap.prom.bto.xip.GetApkCommandResp",
					"edu.weltedor.cap.prom.bto.xip.GetShortcutNewReq",
					"edu.weltedor.cap.prom.bto.xip.GetShortcutNewResp",
					"edu.weltedor.cap.prom.bto.xip.GetZoneServerReq",
					"edu.weltedor.cap.prom.bto.xip.GetZoneServerResp",
					"edu.weltedor.cap.info.bto.xip.GetChannelReq",
					"edu.weltedor.cap.info.bto.xip.GetChannelResp",
					"edu.weltedor.cap.account.bto.xip.LoginReq",
			        "edu.weltedor.cap.account.bto.xip.LoginResp",
			        "edu.weltedor.cap.account.bto.xip.RegisterReq",
			        "edu.weltedor.cap.account.bto.xip.RegisterResp",
			        "edu.weltedor.cap.account.bto.xip.BindEmailReq",
			        "edu.weltedor.cap.account.bto.xip.BindEmailResp",
				    "edu.weltedor.cap.account.bto.xip.BindPhoneReq",
				    "edu.weltedor.cap.account.bto.xip.BindPhoneResp",
				    "edu.weltedor.cap.account.bto.xip.BindSecureQaReq",
				    "edu.weltedor.cap.account.bto.xip.BindSecureQaResp",
				    "edu.weltedor.cap.account.bto.xip.CheckPhonePwdReq",
				    "edu.weltedor.cap.account.bto.xip.CheckPhonePwdResp",
				    "edu.weltedor.cap.account.bto.xip.CheckSecureQaPwdReq",
				    "edu.weltedor.cap.account.bto.xip.CheckSecureQaPwdResp",
				    "edu.weltedor.cap.account.bto.xip.GetProfileReq",
				    "edu.weltedor.cap.account.bto.xip.GetProfileResp",
				    "edu.weltedor.cap.account.bto.xip.GetSecureQaReq",
				    "edu.weltedor.cap.account.bto.xip.GetSecureQaResp",
				    "edu.weltedor.cap.account.bto.xip.LogoutReq",
				    "edu.weltedor.cap.account.bto.xip.LogoutResp",
				    "edu.weltedor.cap.account.bto.xip.ModifyPwdReq",
				    "edu.weltedor.cap.account.bto.xip.ModifyPwdResp",
				    "edu.weltedor.cap.account.bto.xip.ProfileReq",
				    "edu.weltedor.cap.account.bto.xip.ProfileResp",
				    "edu.weltedor.cap.account.bto.xip.ResetPhonePwdReq",
				    "edu.weltedor.cap.account.bto.xip.ResetPhonePwdResp",
				    "edu.weltedor.cap.account.bto.xip.ResetEmailPwdReq",
				    "edu.weltedor.cap.account.bto.xip.ResetEmailPwdResp",
				    "edu.weltedor.cap.account.bto.xip.ResetSecureQaPwdReq",
				    "edu.weltedor.cap.account.bto.xip.ResetSecureQaPwdResp",
				    "edu.weltedor.cap.account.bto.xip.MobileRegRecReq",
				    "edu.weltedor.cap.account.bto.xip.MobileRegRecResp",
				    "edu.weltedor.cap.chat.bto.xip.EnterChatRoomReq",
				    "edu.weltedor.cap.chat.bto.xip.EnterChatRoomResp",
				    "edu.weltedor.cap.chat.bto.xip.ChatNotify",
				    "edu.weltedor.cap.chat.bto.xip.GMNotify",
				    "edu.weltedor.cap.chat.bto.xip.ChatReq",
				    "edu.weltedor.cap.chat.bto.xip.ChatResp",
				    "edu.weltedor.cap.chat.bto.xip.QuitChatRoomReq",
				    "edu.weltedor.cap.chat.bto.xip.QuitChatRoomResp",
					"edu.weltedor.cap.statistics.app.bto.xip.GetAppLogReq",
					"edu.weltedor.cap.statistics.app.bto.xip.GetAppLogResp",
					"edu.weltedor.cap.statistics.sale.bto.xip.GetSaleStatisticsReq",
					"edu.weltedor.cap.statistics.sale.bto.xip.GetSaleStatisticsResp",
					"edu.weltedor.cap.statistics.app.bto.xip.GetAppLogReq",
					"edu.weltedor.cap.statistics.app.bto.xip.GetAppLogResp",
					"edu.weltedor.cap.statistics.sale.bto.xip.GetSaleStatisticsReq",
					"edu.weltedor.cap.statistics.sale.bto.xip.GetSaleStatisticsResp",
					"edu.weltedor.cap.statistics.GetTokenReq",
					"edu.weltedor.cap.statistics.GetTokenResp",
					"edu.weltedor.cap.statistics.share.bto.GetShareTokenReq",
					"edu.weltedor.cap.statistics.share.bto.GetShareTokenResp",
					"edu.weltedor.cap.statistics.share.bto.xip.AccountShareReq",
					"edu.weltedor.cap.statistics.share.bto.xip.AccountShareResp",
					"edu.weltedor.cap.share.bto.xip.GetBindShareReq",
					"edu.weltedor.cap.share.bto.xip.GetBindShareResp",
					"edu.weltedor.cap.share.bto.xip.HandleShareReq",
					"edu.weltedor.cap.share.bto.xip.HandleShareResp",
					"edu.weltedor.cap.feedback.bto.xip.GetFeedbackReq",
					"edu.weltedor.cap.feedback.bto.xip.GetFeedbackResp",
					"edu.weltedor.cap.feedback.bto.xip.SubmitFeedbackReq",
					"edu.weltedor.cap.feedback.bto.xip.SubmitFeedbackResp",
					"edu.weltedor.cap.message.bto.xip.GetBuddyMsgReq",
					"edu.weltedor.cap.message.bto.xip.GetBuddyMsgResp",
					"edu.weltedor.cap.message.bto.xip.SendBuddyMsgReq",
					"edu.weltedor.cap.message.bto.xip.SendBuddyMsgResp",
					"edu.weltedor.cap.message.bto.xip.GetBuddyMsgNotifyReq",
					"edu.weltedor.cap.message.bto.xip.GetBuddyMsgNotifyResp",
					"edu.weltedor.cap.pay.bto.xip.AliPayReq",
					"edu.weltedor.cap.pay.bto.xip.AliPayResp",
					"edu.weltedor.cap.pay.bto.xip.PayReq",
					"edu.weltedor.cap.pay.bto.xip.PayResp",
					"edu.weltedor.cap.console.bto.xip.GetConsolePolicyReq",
					"edu.weltedor.cap.console.bto.xip.GetConsolePolicyResp",
			};
			// Names are handled one at a time and in array order, so a missing class only drops
			// its own entry and the remaining names are still processed.
			for(String clsName : clsNames){
				try {
				    // The context class loader is read again for each name; it must be able to see
				    // the message classes, or every lookup ends in ClassNotFoundException.
				    ClassLoader cl = Thread.currentThread().getContextClassLoader();
					Class<?> cls = cl.loadClass(clsName);
					// getAnnotation only sees annotations kept at runtime, so SignalCode must have
					// runtime retention for any class to be registered.
					SignalCode attr = cls.getAnnotation(SignalCode.class);
					// A class that loads but lacks the annotation is left out without any output.
					if(attr!=null){
						int value = attr.messageCode();
						// The code from the annotation becomes the key; for example, a class
						// annotated with messageCode 100 is stored under 100 and later looked up
						// by that number.
						typeMetainfo.add(value, cls);
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		// May be empty, for example when packages is null or none of the listed classes can be
		// loaded.
		return typeMetainfo;
	
	}
}
