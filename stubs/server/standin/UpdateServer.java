// Stands in for the platform's update service (not rebuilt): APK and resource update checks, channel ids and the
// download log, answered from the files it serves (APKs named <package>_r<version>.apk, resources under res/) and
// the channel ids it holds.
package standin;

import edu.weltedor.cap.download.bto.FileLocationInfoExt;
import edu.weltedor.cap.download.bto.FileVerInfo;
import edu.weltedor.cap.download.bto.ModInfo;
import edu.weltedor.cap.download.bto.ResLocationInfo;
import edu.weltedor.cap.download.bto.xip.DownloadLogReq;
import edu.weltedor.cap.download.bto.xip.GetUpdateModReq;
import edu.weltedor.cap.download.bto.xip.GetUpdateModResp;
import edu.weltedor.cap.download.bto.xip.GetUpdateResReq;
import edu.weltedor.cap.download.bto.xip.GetUpdateResResp;
import edu.weltedor.cap.info.bto.xip.GetChannelReq;
import edu.weltedor.cap.info.bto.xip.GetChannelResp;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class UpdateServer {
	/** Files are fetched from the update service's own host. */
	public static final String ROOT_URL = "http://update.example:" + PlatformServer.HTTP_PORT + "/";

	/** Policy of an APK on offer: 1 forced, 2 optional; with no newer APK the answer is 3 (go on to resources). */
	public int policy = 2;
	/** Resource files held under res/: relative path -> version. */
	public final Map<String, Integer> resVersions = new LinkedHashMap<>();
	/** Channel id held for each package. */
	public final Map<String, String> channels = new HashMap<>();
	private final File dir;

	private UpdateServer(File dir) {
		this.dir = dir;
	}

	public static UpdateServer register(PlatformServer server, File dir) {
		UpdateServer update = new UpdateServer(dir);
		server.serveFiles(dir);
		server.handle(GetUpdateModReq.class, null, update::mod);
		server.handle(GetUpdateResReq.class, null, update::res);
		server.handle(GetChannelReq.class, null, update::channel);
		server.handle(DownloadLogReq.class, null, req -> null);
		return update;
	}

	private GetUpdateModResp mod(GetUpdateModReq req) {
		ModInfo mod = req.getModInfo()[0];
		FileLocationInfoExt loc = new FileLocationInfoExt();
		loc.setIdentify(mod.getIdentify());
		loc.setModVer(mod.getModVer());
		loc.setUpdatePolicy(3);
		String prefix = mod.getIdentify() + "_r";
		for (String name : dir.list()) {
			if (name.startsWith(prefix) && name.endsWith(".apk")) {
				int ver = Integer.parseInt(name.substring(prefix.length(), name.length() - 4));
				if (ver > loc.getModVer()) {
					loc.setModVer(ver);
					loc.setUpdatePolicy(policy);
					loc.setFileUrl(ROOT_URL + name);
					loc.setFileVerifyCode(md5(new File(dir, name)));
					loc.setUpdateTitle("发现新版本 r" + ver);
					loc.setUpdateTip("新版本 r" + ver + " 已发布，是否更新？");
				}
			}
		}
		GetUpdateModResp resp = new GetUpdateModResp();
		resp.setRollMsg(loc.getUpdateTitle());
		resp.setNotifyTitle(loc.getUpdateTitle());
		resp.setNotifyMsg(loc.getUpdateTip());
		resp.getFileLocationInfos().add(loc);
		return resp;
	}

	/** The files newer than the client's resource version, and those it reports missing. */
	private GetUpdateResResp res(GetUpdateResReq req) {
		GetUpdateResResp resp = new GetUpdateResResp();
		resp.setRootUrl(ROOT_URL + "res");
		Map<String, ResLocationInfo> byPath = new LinkedHashMap<>();
		for (Map.Entry<String, Integer> file : resVersions.entrySet()) {
			String path = file.getKey();
			resp.setResVer(Math.max(resp.getResVer(), file.getValue()));
			if (file.getValue() <= req.getModVer() && !missing(req, path)) {
				continue;
			}
			String common = path.substring(0, path.lastIndexOf('/'));
			ResLocationInfo loc = byPath.computeIfAbsent(common, c -> new ResLocationInfo());
			loc.setCommonPath(common);
			FileVerInfo info = new FileVerInfo();
			info.setName(path.substring(common.length() + 1));
			info.setVer(file.getValue());
			loc.getFileVerInfo().add(info);
		}
		resp.getFileLocationInfos().addAll(byPath.values());
		return resp;
	}

	private static boolean missing(GetUpdateResReq req, String path) {
		if (req.getMissFile() != null) {
			for (FileVerInfo miss : req.getMissFile()) {
				if (miss.getName().replaceFirst("^/", "").equals(path)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The channel held for the package; a package not yet held keeps the channel its APK names. */
	private GetChannelResp channel(GetChannelReq req) {
		GetChannelResp resp = new GetChannelResp();
		resp.setChannelId(channels.computeIfAbsent(req.getPackageName(), p -> req.getApkChannelId()));
		return resp;
	}

	private static String md5(File file) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
