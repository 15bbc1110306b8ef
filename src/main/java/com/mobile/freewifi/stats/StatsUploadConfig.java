/*
 * Configures the Wa statistics library by subclassing its base class and overriding the hooks that
 * class calls. a() picks the app key and three timing values by build type, registers the common
 * parameter names, and installs a provider that computes each parameter's value on demand. The
 * byte-array hooks return data unchanged. The file hooks store data through SecureCryptoManager's
 * dynamic encrypt and decrypt, using ISO-8859-1 so that each byte maps to exactly one char and
 * back. The network hooks report connectivity through DeviceUtil, choose upload URLs by build type
 * and POST data over HttpURLConnection. Every device lookup uses the application context taken
 * when the instance is built.
 */
package com.mobile.freewifi.stats;

import android.content.Context;
import android.os.Build;

import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.common.BaseApplication;
import com.mobile.freewifi.appmanager.NetworkTypeManager;
import com.mobile.freewifi.appmanager.SecureCryptoManager;
import com.mobile.freewifi.util.ApkInstaller;
import com.mobile.freewifi.util.ConfigStore;
import com.mobile.freewifi.util.DeviceUtil;
import com.mobile.freewifi.util.FileUtils;
import com.mobile.freewifi.util.Logger;
import com.mobile.freewifi.util.ScreenUtils;
import com.wa.base.wa.c.f;
import com.wa.base.wa.component.WaStatService;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 配置数据分析信息
 */

public class StatsUploadConfig extends com.wa.base.wa.a.a {
    public static final String TAG = StatsUploadConfig.class.getSimpleName();

    private static int instanceCount = 0;
    /**
     * Fetched once per instance from WifiApplication; every hook below reads device data through
     * it.
     */
    private Context context = WifiApplication.getAppContext();


    @Override
    public void a() {
        // Release builds pass 30000 to f.f, f.g and the inherited a(int); any other build passes
        // 10000 to all three.
        if (BaseApplication.isRelease()) {
            com.wa.base.wa.c_2.a("YOUR_WA_APP_KEY_RELEASE");
            f.f(30000);
            f.g(30000);
            a(30000);
        }
        else {
            com.wa.base.wa.c_2.a("YOUR_WA_APP_KEY_TEST");
            f.f(10000);
            f.g(10000);
            a(10000);
        }

        //公共参数
        String[] noneManual = new String[]{"ver", "bid", "ch", "imei", "sn", "sid", "band","model", "manufacturer", "rom",
                "cpu_abi", "verCode", "osver", "sdkInt", "lang", "cc", "imsi", "width", "height", "islowDevice", "buildType","flavor","memory"};
        // The 23 names in noneManual and the 3 names in manual are the same keys the provider
        // below puts with value 1 and resolves in a(String). A key added to a list without a
        // branch in a(String) resolves to null.
        String[] manual = new String[]{"tm", "mac", "network"};
        String[] forcedPosted = new String[0];
        com.wa.base.wa.c_2.a(noneManual, manual, com.wa.base.wa.c_2.a.END, forcedPosted);

        // a(HashMap) lists the noneManual keys and b(HashMap) lists the manual keys. a(String)
        // produces the value for any one key at the time it is asked.
        com.wa.base.wa.c_2.a(new com.wa.base.wa.c_2.k() {
            @Override
            public void a(HashMap<String, Integer> hashMap) {
                hashMap.put("ver", 1);
                hashMap.put("bid", 1);
                hashMap.put("ch", 1);
                hashMap.put("imei", 1);
                hashMap.put("sn", 1);
                hashMap.put("sid", 1);
                hashMap.put("band", 1);
                hashMap.put("model", 1);
                hashMap.put("manufacturer", 1);
                hashMap.put("rom", 1);
                hashMap.put("cpu_abi", 1);
                hashMap.put("verCode", 1);
                hashMap.put("osver", 1);
                hashMap.put("sdkInt", 1);
                hashMap.put("lang", 1);
                hashMap.put("cc", 1);
                hashMap.put("imsi", 1);
                hashMap.put("width", 1);
                hashMap.put("height", 1);
                hashMap.put("islowDevice", 1);
                hashMap.put("buildType", 1);
                hashMap.put("flavor", 1);
                hashMap.put("memory", 1);
            }

            @Override
            public void b(HashMap<String, Integer> hashMap) {
                hashMap.put("tm", 1);
                hashMap.put("network", 1);
                hashMap.put("mac", 1);
            }

            @Override
            public String a(String key) {
                // Keys with no branch return null. "sn" and "sid" both yield the serial number.
                // "buildType" and "flavor" are fixed strings whatever the real build.
                String value = null;
                if ("ver".equals(key)){
                    value = ApkInstaller.getVersionName(context);
                }else if ("tm".equals(key)){
                    final long systemTime = System.currentTimeMillis();
                    Date date = new Date(systemTime);
                    // A new formatter is made on each call, using the device's default time zone
                    // and locale, so no formatter is shared between threads.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    value = format.format(date);
                }else if("network".equals(key)){
                    value = NetworkTypeManager.getInstance().getNetworkType();
                }else if ("mac".equals(key)){
                    value = ApkInstaller.getMacAddress(context);
                }else if ("bid".equals(key)){
                	 value = ConfigStore.getBid();
				} else if ("ch".equals(key)) {
					value = ConfigStore.getChannel();
				} else if ("imei".equals(key)) {
					value = ApkInstaller.getImei(context);
				} else if ("sn".equals(key) || "sid".equals(key)) {
					value = ApkInstaller.getSerialNumber(context);
				} else if ("band".equals(key)) {
					value = Build.BRAND;
				} else if ("model".equals(key)) {
					value = Build.MODEL;
				} else if ("manufacturer".equals(key)) {
					value = Build.MANUFACTURER;
				} else if ("rom".equals(key)) {
					value = Build.MANUFACTURER;
				} else if ("cpu_abi".equals(key)) {
					value = ApkInstaller.getCpuAbi();
				} else if ("verCode".equals(key)) {
					value = String.valueOf(ApkInstaller.getVersionCode(context));
				} else if ("osver".equals(key)) {
					value = Build.VERSION.RELEASE;
				} else if ("sdkInt".equals(key)) {
					value = String.valueOf(Build.VERSION.SDK_INT);
				} else if ("lang".equals(key)) {
					value = Locale.getDefault().getLanguage();
				} else if ("cc".equals(key)) {
					value = ApkInstaller.getCountryCode(context);
				} else if ("imsi".equals(key)) {
					value = ApkInstaller.getImsi(context);
				}else if("width".equals(key)){
                    value = String.valueOf(ScreenUtils.getScreenWidth(context));
                }else if("height".equals(key)){
                    value = String.valueOf(ScreenUtils.getScreenHeight(context));
                }else if("islowDevice".equals(key)){
                    value = String.valueOf(ApkInstaller.isLowDevice(context));
                }else if("buildType".equals(key)){
                    value = "release";
                }else if("flavor".equals(key)){
                    value = "union";
                }else if("memory".equals(key)){
                    value = String.valueOf(ApkInstaller.getMemorySize(context));
                }
                return value;
			}

		});

    }

	/**
	 * 加密，这里原样返回
	 */
	@Override
	public byte[] a(byte[] payload) {
		// No transformation is applied in memory; encryption happens only when data is written to
		// a file.
		return payload;
	}

	/**
	 * 解密，这里原样返回
	 */
	@Override
	public byte[] b(byte[] payload) {
		return payload;
	}

	@Override
	public boolean a(byte[] payload, File file) {
		// The FileOutputStream truncates the file before encryption runs. A null result from
		// dynamicEncrypt therefore leaves an empty file and makes this return false. A failure to
		// open the file also leaves encrypt null and returns false.
		String encrypt = null;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			encrypt = SecureCryptoManager.getInstance().dynamicEncrypt(new String(payload, "ISO-8859-1"));
			if (encrypt != null)
				fos.write(encrypt.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (encrypt == null) {
			Logger.logError("wa", "AES加密错误！！！！！");
			return false;
		}
		return true;
	}

	@Override
	public byte[] a(File file) {
		byte[] payload = null;
		FileInputStream fis = null;
		try {
			// The buffer is sized from file.length() and filled by a single read call.
			payload = new byte[(int) file.length()];
			fis = new FileInputStream(file);
			fis.read(payload);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		String decrypt = null;
		try {
			// Decoding as ISO-8859-1 and re-encoding below with the same charset reverse the
			// byte-to-char mapping used when writing. A null from dynamicDecrypt makes the method
			// return null.
			decrypt = SecureCryptoManager.getInstance().dynamicDecrypt(new String(payload, "ISO-8859-1"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return decrypt == null ? null : decrypt.getBytes(Charset.forName("ISO-8859-1"));
	}

	@Override
	public byte[] c(byte[] payload) {
		// Another pass-through: the payload comes back as the same array.
		return payload;
	}

	@Override
	public String b() {
		return null;
	}

	@Override
	public void a(String path) {

	}

	@Override
	public boolean c() {
		// c() reports general network availability and d() reports Wi-Fi specifically, both
		// through DeviceUtil.
		return DeviceUtil.isNetworkAvailable(context);
	}

	@Override
	public boolean d() {
		return DeviceUtil.isWifiConnected(context);
	}

	@Override
	public String e() {
		// Points at the app-private "wa" directory, which getDir creates if it does not exist.
		return context.getDir("wa", context.MODE_PRIVATE).getAbsolutePath();
	}

	@Override
	public String f() {
        // The device IMEI is returned here, the same value the "imei" parameter resolves to.
        return ApkInstaller.getImei(context);
	}

	@Override
	public String[] g() {
		String url[] = null;
        // Release and alpha builds get two upload endpoints; every other build gets a single test
        // endpoint.
        if(BaseApplication.isRelease() || BaseApplication.isAlpha()){
            url = new String[]{"https://data.stats-upload.example/collect?uc_param_str="
                    ,"https://data.stats-upload.example:9081/collect?uc_param_str="};
        }else{
            url = new String[]{"https://logcollector-test.example/collect?uc_param_str="};
        }



		return url;
	}

	@Override
	public HashMap<String, String> h() {
		return null;
	}

	@Override
	public b a(String uploadUrl, byte[] postData) {
		HttpURLConnection conn = null;
		b result = new b();
		try {
			URL url = new URL(uploadUrl);
			conn = (HttpURLConnection) url.openConnection();
			// Connect and read each time out after 20 seconds.
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(20 * 1000);
			conn.setUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			// 设置请求方式为POST
			conn.setRequestMethod("POST");

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			dos.write(postData);
			dos.close();

			// Asking for the response code after closing the output stream is what sends the
			// request and waits for the reply.
			int responseCode = conn.getResponseCode();
			result.c = postData.length;
			result.a = responseCode;
			if (responseCode != HttpURLConnection.HTTP_OK) {
				return result;
			}

			byte[] responseBuffer = FileUtils.readStream(conn.getInputStream());
			result.b = responseBuffer;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

    @Override
    public Class<? extends WaStatService> i() {
        return null;
    }
}
