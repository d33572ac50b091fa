/*
 * Keeps one app's resource files in sync on external storage and opens the update dialogs. init()
 * loads the raw config, seeds the stored resource version, and settles the channel id, possibly
 * through a server request whose answer arrives on the handler. Every public action then stores
 * its listener in one shared field, and background copy and validation threads report to whatever
 * listener is stored when they finish. copyRes and validRes fill the shared counters and totals
 * that the progress getters read, and getResList sets the byte total used by the size-based
 * percentage.
 */
package sdk.com.android.Update.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import edu.weltedor.cap.info.bto.xip.GetChannelResp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import sdk.com.android.R;
import sdk.com.android.Update.activity.ChooseUpdateDialogActivity;
import sdk.com.android.Update.activity.UpdateCheckUpdateDialogActivity;
import sdk.com.android.Update.data.UpdateDBUtils;
import sdk.com.android.Update.data.UpdatePrefUtils;
import sdk.com.android.Update.model.UpdateResource;
import sdk.com.android.Update.util.UpdateConfig;
import sdk.com.android.Update.util.UpdateUtils;
import sdk.com.android.config.JrSDKConfig;
import sdk.com.android.listener.JrCallbackListener;
import sdk.com.android.util.AppInfoUtils;
import sdk.com.android.util.FileUtils;
import sdk.com.android.util.PhoneInfoUtils;
import sdk.com.android.util.constant.Session;
import sdk.com.android.util.model.Count;
import sdk.com.android.util.model.Size;

/**
 * Single entry point of the update SDK. Every public action except the path and host helpers needs
 * init() first, otherwise it reports status 1 with no message (no context is held yet). Results come back
 * through the callback as status 0 on success, 1 on failure and 4 when copying starts.
 */
public class JrUpdateSDK {
    /**
     * Lazily created by getInstance; being public, it can also be read or replaced directly.
     */
    public static JrUpdateSDK instance = null;
    // 当前复制的资源计数
    private Count curCopyCount;
    // 当前复制的资源大小
    private Size curCopySize;
    // 复制的资源总数
    private int totalResCount;
    // 复制的资源总大小
    private long totalResFileSize;
    // 复制标志
    private boolean isCopying = false;
    // 校验标志
    private boolean isValiding = false;
    // 丢失资源列表
    private ArrayList<UpdateResource> missResList;
    private Activity updateStartActivity;
    /**
     * Replaced by each public action and by init when a server channel request is made, so a later
     * call redirects the result of work already running.
     */
    private JrCallbackListener<String> mJrCallbackListener;
    /**
     * Set only by init with a non-null context and never cleared.
     */
    private boolean isInit = false;
    private Context mContext;
    /**
     * Running file count filled by getFileNumByDir; checkRes resets it to 0 before each count.
     */
    private int fileNum;

    public static JrUpdateSDK getInstance() {
        if (instance == null) {
            instance = new JrUpdateSDK();
        }
        return instance;
    }
    
    /**
     * 初始化
     * @param context
     */
    public void init(Context context,JrCallbackListener<String> callback) {

    	// A null callback becomes a no-op so the code below can report without null checks.
    	if (callback==null) {
            callback = new JrCallbackListener<String>() {
				@Override
				public void onResult(int statusCode, String data) {
				}
			};
		}
    	
        // Leaves isInit false, so every later action keeps reporting status 1.
        if (context == null) {
        	callback.onResult(1, null);
            return;
        }
        mContext = context;
        // Shares the context with JrSDKConfig, where the handler and the static path helpers read
        // it.
        JrSDKConfig.getInstance().setContext(context);
        // Set before the config is read, so a config failure caught below still leaves the SDK
        // initialized.
        isInit = true;
        Properties config = new Properties();
        
        // 读取config文件增加刚初始化升级时的资源版本
        try {
        	// If res_init_version is missing or not a number, parseInt throws and the catch skips
        	// both the version seeding and the start activity name.
        	config.load(mContext.getResources().openRawResource(R.raw.config));
        	// 如果没有查出表中有版本记录，则把配置的初始值记录入库。
        	if (TextUtils.isEmpty(UpdateDBUtils.getInstance(mContext).queryCfgValueByKey("update_key_resource_version"))) {
        		int pVer = UpdatePrefUtils.getResourceVersion(mContext);
        		int cVer = Integer.parseInt(config.getProperty("res_init_version"));
        		// Keeps the larger version: preference 5 and config 3 stores "5"; on a tie the
        		// config value is stored.
        		if (pVer > cVer) {
        			UpdateDBUtils.getInstance(mContext).insertCfg("update_key_resource_version", pVer+"");
        		} else {
        			UpdateDBUtils.getInstance(mContext).insertCfg("update_key_resource_version", cVer+"");
        		}
        		
        	}
        	// Stays unchanged if an earlier step in this block threw.
        	UpdateConfig.startClientActivityName = config.getProperty("start_client_activity");
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        // Session.channelId is static, so once it is resolved, later init calls report success
        // without any lookups.
        if (!TextUtils.isEmpty(Session.channelId)) {
        	callback.onResult(0, null);
        	return ;
        }

        // The channel id stored on the device is compared with the one packaged in the apk.
        String storeId = PhoneInfoUtils.getNativeChannelId(mContext.getPackageName());
        String apkStoreId = PhoneInfoUtils.getApkChannelId(mContext);
        
        
        // No stored id yet, so the apk's id is saved and used.
        if (TextUtils.isEmpty(storeId)) {
        	// 替换 storeId 成 apk包中的配置的 storeId
        	PhoneInfoUtils.saveNativeChannelId(JrSDKConfig.getInstance().getContext().getPackageName(), apkStoreId);
        	Session.channelId = apkStoreId;
        	callback.onResult(0, null);
        } else {
        	if (storeId.equals(apkStoreId)) {
        		Session.channelId = apkStoreId;
            	callback.onResult(0, null);
			} else {
				// 本地与apk中的渠道号不一致，向服务器请求渠道号
				Session.channelId = "";
				// Session.channelId stays empty until the server answers. The answer goes to
				// handler, which reports to mJrCallbackListener, here the callback given to init().
				mJrCallbackListener = callback;
				// The no-argument Handler below is bound to the looper of the thread that created
				// this instance, so the reply is handled there.
				UpdateUtils.getInstance(mContext).reqChannelId(handler,mContext.getPackageName(),apkStoreId,storeId);
			}
        }

    }
    
    private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only what == 1 is read as carrying a response, packed in a Bundle under
			// "bundle_channel_id".
			if (msg.what == 1) {
			Bundle bd = (Bundle) msg.obj;
				GetChannelResp channelResp = (GetChannelResp)bd.getSerializable("bundle_channel_id");
				if (null != channelResp) {
					// Persisting the server's id makes the next init's native id come from the
					// server.
					PhoneInfoUtils.saveNativeChannelId(JrSDKConfig.getInstance().getContext().getPackageName(), channelResp.getChannelId());
					Session.channelId = channelResp.getChannelId();
				}
			}
			// Reports 0 even when no response arrived, leaving Session.channelId empty.
			if (mJrCallbackListener != null ) {
				mJrCallbackListener.onResult(0, null);
			}
		};
	};
    
    public Activity getUpdateStartActivity() {
        return updateStartActivity;
    }

    public void setUpdateStartActivity(Activity updateStartActivity) {
        this.updateStartActivity = updateStartActivity;
    }

    public JrCallbackListener<String> getJrCallbackListener() {
		return mJrCallbackListener;
	}

	public void setJrCallbackListener(JrCallbackListener<String> mJrCallbackListener) {
		this.mJrCallbackListener = mJrCallbackListener;
	}
	/**
     * 判断资源是否被解压到sdcard中
     */
    public boolean isResUncompressed() {
        if (!isInit) {// 没调用init就返回false
            return false;
        }
        // 读取配置表，是否已经解压了资源
        String flag = UpdateDBUtils.getInstance(mContext).queryCfgValueByKey("update_key_has_copy_res");
        if (flag.equals("true")) {
            return true;
        }
        return false;
    }

    /**
     * 检查资源是否完整
     */
    public void checkRes(final JrCallbackListener<String> listener) {
    	// Assumed damaged until the file count below matches.
    	boolean hasDamageFile = true;
        if (!isInit) {
        	if (listener != null) {
        		listener.onResult(1, null);
        	}
            return;
        }
        // A callback is required; without one only a toast is shown and nothing is checked.
        if (listener == null) {
            Toast.makeText(mContext, R.string.jr_no_callback, Toast.LENGTH_SHORT).show();
            return;
        }
        mJrCallbackListener = listener;
        // 比较记录的资源个数与资源目录中的文件个数
        List<UpdateResource> resList = UpdateDBUtils.getInstance(mContext).queryResList();
        fileNum = 0;
        getFileNumByDir(new File(UpdateUtils.getInstance(mContext).getUpdateResPath()));
        // Only counts are compared, not names or sizes: 120 records against 118 files triggers
        // extraction, while equal counts pass.
        if (resList.size() == fileNum) {
        	hasDamageFile = false;
		}
        if (hasDamageFile) {
        	// Created on the calling thread so the fallback dialog is started back on that thread.
        	final Handler handler = new Handler();
        	new Thread(new Runnable() {
    			@Override
    			public void run() {
    				try {
    					UpdateUtils.getInstance(mContext).uncompressResToSDCard(null);
    					// Success is reported before the copied flag is written.
    					mJrCallbackListener.onResult(0, null);
    					UpdateDBUtils.getInstance(mContext).insertCfg("update_key_has_copy_res", "true");
    				} catch (IOException e) {
    					e.printStackTrace();
    					// On failure no status is reported; a choice dialog is opened with update
    					// type 1 instead.
    					handler.post(new Runnable() {
    						@Override
    						public void run() {
    							Intent intent = new Intent(JrSDKConfig.getInstance().getContext(),ChooseUpdateDialogActivity.class);
    							intent.putExtra("update_bundle_update_type", 1);
    							mContext.startActivity(intent);
    						}
    					});
    				}
    			}
    		}).start();
		}else {
			// Counts match, so success is reported at once on the caller's thread.
			mJrCallbackListener.onResult(0, null);
		}
    }
    /**
     * Recursively adds regular files to fileNum and descends into directories; listFiles returns
     * null for a missing path, which adds nothing.
     */
    private void getFileNumByDir(File file){
    	try {
    		File flist[] = file.listFiles();
        	if (flist != null) {
        		for(File f:flist){
        			if(f.isFile()){
        				fileNum++;
        			}else{
        				getFileNumByDir(f);
        			}
        		}
        	}else{
        		return;
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * 解压资源到sdcard
     */
    public void uncompressRes(JrCallbackListener<String> listener) {
        if (!isInit) {
        	if (listener != null) {
        		listener.onResult(1, null);
        	}
            return;
        }
        if (listener == null) {
            Toast.makeText(mContext, R.string.jr_no_callback, Toast.LENGTH_SHORT).show();
            return;
        }
        mJrCallbackListener = listener;
        new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Extraction runs off the calling thread, and the result reaches the listener
					// from this worker thread.
					UpdateUtils.getInstance(mContext).uncompressResToSDCard(null);
					mJrCallbackListener.onResult(0, null);
					UpdateDBUtils.getInstance(mContext).insertCfg("update_key_has_copy_res", "true");
				} catch (IOException e) {
					e.printStackTrace();
					// An extraction failure is reported as status 1, and the copied flag is not
					// written.
					mJrCallbackListener.onResult(1, mContext.getResources().getString(R.string.jr_uncompress_fail));
				}
			}
		}).start();
    }
    /**
     * 复制资源
     */
    public void copyRes(JrCallbackListener<String> listener) {
        if (!isInit) {
        	if (listener != null) {
        		listener.onResult(1, null);
        	}
            return;
        }
        if (listener == null) {
            Toast.makeText(mContext, R.string.jr_no_callback, Toast.LENGTH_SHORT).show();
            return;
        }
        mJrCallbackListener = listener;
        // While a copy runs, further calls only swap the listener, and the running copy reports to
        // the new one.
        if (isCopying) {
            return;
        }
        isCopying = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // 获取复制资源资源的大小
                ArrayList<UpdateResource> resList = getResList();
                totalResCount = resList.size();
            	// Status 4 is sent once the totals are known, so the progress getters have
            	// denominators.
            	mJrCallbackListener.onResult(4, null);
                // 这里开始复制
                curCopyCount = new Count();
                curCopySize = new Size();
                // Copies the "resourse" asset folder to the update path; its outcome is not
                // checked before success is recorded.
                sdk.com.android.util.FileUtils.CopyAssets(mContext, "resourse", UpdateUtils.getInstance(mContext)
                        .getUpdateResPath(),curCopyCount,false,curCopySize);
                // Stays 0 if the package lookup fails, and 0 is then stored as the resource
                // version.
                int version = 0;
				try {
					version = AppInfoUtils.getPackageVersionCode(mContext);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
                

                // 登记数据库，已经解压到sdcard上了
                UpdateDBUtils.getInstance(mContext).insertCfg("update_key_resource_version", version + "");
                UpdateDBUtils.getInstance(mContext).insertCfg("update_key_has_copy_res", "true");

                mJrCallbackListener.onResult(0, null);
                // Cleared only after success is reported.
                isCopying = false;
            }
        }).start();

    }

    // 读取资源配置
    private ArrayList<UpdateResource> getResList() {
		// Reset so repeated reads do not accumulate.
		totalResFileSize = 0;
        ArrayList<UpdateResource> ret = new ArrayList<UpdateResource>();
        try {
			// Each line of the reslist asset is "subPath,size". For example, "img/a.png,2048"
			// gives the path <update path>/img/a.png, the name a.png, the asset path
			// resourse/img/a.png and a size of 2048.
			InputStream is = mContext.getAssets().open("reslist");
            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            String readoneline = null;
            while ((readoneline = br.readLine()) != null) {
                String strs[] = readoneline.split(",");
				long fileSize = 0;
                // 获取子路径
                String subPath = strs[0];
				try {
					// A missing or non-numeric size is caught here and becomes 0, which also keeps
					// it out of the byte total.
					fileSize = Long.parseLong(strs[1]);
				} catch (Exception e) {
				}
                // 获取本地路径
                String path = UpdateUtils.getInstance(mContext).getUpdateResPath() + "/" +subPath;
                String name = path.substring(path.lastIndexOf("/") + 1);
                UpdateResource res = new UpdateResource();
                res.setName(name);
                res.setPath(path);
                res.setSubPath("resourse/" + subPath);
				res.setFileSize(fileSize);
                ret.add(res);
				totalResFileSize += fileSize;
            }
            br.close();
            isr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 校验资源是否完整，并修复校验不成功的资源
     */
    public void validRes(final JrCallbackListener<String> listener) {
        if (!isInit) {
        	if (listener != null) {
        		listener.onResult(1, null);
        	}
            return;
        }
        if (listener == null) {
            Toast.makeText(mContext, R.string.jr_no_callback, Toast.LENGTH_SHORT).show();
            return;
        }
        mJrCallbackListener = listener;
        // A running validation keeps going; this call only changes which listener it reports to.
        if (isValiding) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                isValiding = true;
                curCopyCount = new Count();
                curCopySize = new Size();
                missResList = new ArrayList<UpdateResource>();
                // 获取存在的资源列表
                List<String> pathList = new ArrayList<String>();
				int version = 0;
				try {
					version = AppInfoUtils.getPackageVersionCode(mContext);
				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}
                // When the installed version code is higher than the stored one (for example 12
                // against 10), 12 is stored and no files are listed, so every entry counts as
                // missing and is rewritten from assets.
                if (version > Integer.parseInt(UpdateDBUtils.getInstance(mContext).queryCfgValueByKey("update_key_resource_version"))) {
                	UpdateDBUtils.getInstance(mContext).insertCfg("update_key_resource_version", version+"");
				} else {
					try {
						// A listing error is ignored, leaving pathList partial, so more entries
						// get rewritten.
						FileUtils.getAllFilePath(pathList,new File(UpdateUtils.getInstance(mContext).getUpdateResPath()));
					} catch (IOException e) {
	                }
				}
                List<UpdateResource> resList = getResList();
                totalResCount = resList.size();
                for (UpdateResource res : resList) {
                    // Every entry is counted, present or not, so count progress reaches 100%.
                    curCopyCount.setCount(curCopyCount.getCount()+1);
                    // Presence is an exact string match against the path built by getResList.
                    if (!pathList.contains(res.getPath())) {// 不存在该资源
                        try {
                            // 创建前置路径
                            File dPath = new File(res.getPath().substring(0, res.getPath().lastIndexOf("/")));
                            if (!dPath.exists()) {
                                dPath.mkdirs();
                            }

                            File fPath = new File(res.getPath());
                            if (!fPath.exists()) {
                                fPath.createNewFile();
                            }
                            FileOutputStream fos = new FileOutputStream(fPath);
                            // Streams the asset into the file, passing curCopySize along with the
                            // streams.
                            FileUtils.copyStream(mContext.getAssets().open(res.getSubPath()), fos,curCopySize);
                        } catch (IOException e) {
                            // Failed entries are collected for getMissResList and turn the result
                            // into status 1.
                            missResList.add(res);
                        }
                    } else {
                        // A present file adds its listed size without being read, so byte progress
                        // covers it.
                        curCopySize.setFileSize(curCopySize.getFileSize()+res.getFileSize());
                    }
                }
                if (missResList == null || missResList.size() == 0) {
                	mJrCallbackListener.onResult(0, null);
                } else {
                	mJrCallbackListener.onResult(1, mContext.getResources().getString(R.string.jr_uncompress_fail));
                }
                isValiding = false;
            }
        }).start();
    }

    /**
     * 获取资源当前复制的个数
     *
     */
    public int getCurCopyCount() {
        // 0 before any copy or validation has created the counter.
        return curCopyCount == null ? 0 : curCopyCount.getCount();
    }

    /**
     * 获取资源当前复制的大小，单位byte
     */
    public long getCurCopySize() {
        return curCopySize == null ? 0 : curCopySize.getFileSize();
    }
    
    /**
     * 获取资源复制，按照大小计算的完成的百分比
     *
     */
    public float getCopyProgressBySize() {
		// A zero total, before any list is read or when every size is 0, returns 0 instead of
		// dividing.
		if (totalResFileSize == 0 ) {
			return 0.0f;
		}
        // Rounded half up to one decimal: 512 of 2048 bytes gives 25.0, and 1 of 3 gives 33.3.
        return new BigDecimal(getCurCopySize()*100.0f/totalResFileSize).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
    }
    
    /**
     * 获取资源复制，按照个数计算的完成的百分比
     *
     */
    public float getCopyProgressByCount() {
		// Avoids dividing by zero before a list has been read.
		if (totalResCount == 0 ) {
			return 0.0f;
		}
        // For example, 2 of 3 entries gives 66.7.
        return new BigDecimal(getCurCopyCount()*100.0f/totalResCount).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 丢失的资源列表
     */
    public ArrayList<UpdateResource> getMissResList() {
        // Null until the first validation runs, and afterwards the failures of the latest run.
        return missResList;
    }

    /**
     * 更新/修复资源
     */
    public void updateRes(JrCallbackListener<String> listener) {
        if (!isInit) {
        	if (listener != null) {
        		listener.onResult(1, null);
        	}
            return;
        }
        if (listener == null) {
            Toast.makeText(mContext, R.string.jr_no_callback, Toast.LENGTH_SHORT).show();
            return;
        }
        mJrCallbackListener = listener;
        // 设置升级样式
        UpdateUtils.getInstance(mContext).setUpdateStyle(2);
        Intent intent = new Intent(mContext, UpdateCheckUpdateDialogActivity.class);
        intent.putExtra("update_bundle_update_mode", 1); // 更新资源
        mContext.startActivity(intent);
    }

    /**
     * 升级apk
     */
    public void updateApk(JrCallbackListener<String> listener) {
        if (!isInit) {
        	if (listener != null) {
        		listener.onResult(1, null);
        	}
            return;
        }
        if (listener == null) {
            Toast.makeText(mContext, R.string.jr_no_callback, Toast.LENGTH_SHORT).show();
            return;
        }
        mJrCallbackListener = listener;

        UpdateUtils.getInstance(mContext).setUpdateStyle(2);
        Intent intent = new Intent(mContext, UpdateCheckUpdateDialogActivity.class);
        // Mode 0 is the apk update, against 1 for resources and 2 for the forced check.
        intent.putExtra("update_bundle_update_mode", 0);
        mContext.startActivity(intent);
    }

    /**
     * 强制检查服务器apk版本和资源版本
     */
    public void update(JrCallbackListener<String> listener) {
        if (!isInit) {
        	if (listener != null) {
        		listener.onResult(1, null);
        	}
            return;
        }
        if (listener == null) {
            Toast.makeText(mContext, R.string.jr_no_callback, Toast.LENGTH_SHORT).show();
            return;
        }
        mJrCallbackListener = listener;

        UpdateUtils.getInstance(mContext).setUpdateStyle(2);
        Intent intent = new Intent(mContext, UpdateCheckUpdateDialogActivity.class);
        // Mode 2 marks the forced check of both the apk and the resource version.
        intent.putExtra("update_bundle_update_mode", 2);
        mContext.startActivity(intent);
    }

    /**
     * 获取资源文件所在的路径
     *
     */
    public static String getResourcePath() {
        // Built from a fixed root, the package name and the channel id. For example, package
        // com.example.app and channel 1001 give <root>/com.example.app/1001/res/. The JrSDKConfig
        // context must already be set.
        return "/sdcard/.sdk.com.Norroro" + File.separator + JrSDKConfig.getInstance().getContext().getPackageName()
                + File.separator + PhoneInfoUtils.getChannelId(JrSDKConfig.getInstance().getContext()) + File.separator + "res" + File.separator;
    }
	/**
	 * 获取第一次初始化原始资源文件所在的路径
	 *
	 * @return
	 */
	public static String getOriResourcePath() {
		// Same root and package as getResourcePath but with no channel segment.
		return "/sdcard/.sdk.com.Norroro" + File.separator + JrSDKConfig.getInstance().getContext().getPackageName()
				+ File.separator + "res" + File.separator;
	}

    public static String getUpdateHost() {
    	// Reads the shared address held in Session; nothing in this class sets it.
    	return Session.updateNetworkAddr.getHost();
    }
    
    public static int getUpdatePort() {
    	return Session.updateNetworkAddr.getPort();
    }
}
