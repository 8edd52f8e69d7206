/*
 * Checks for a newer build by reading one integer from serverurl plus "version" over HTTP and
 * comparing it with the installed versionCode. Any failure along the way ends in a single toast.
 * Equal or older versions end in another toast. A newer one shows a dialog whose download button
 * opens serverurl plus "benben.apk" with ACTION_VIEW.
 */
package lzh.benben;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 检查更新: asks the update address (string serverurl) for the newest version number and compares
 * it with the installed versionCode; a newer one offers the download in the browser.
 */
public class Sys_Update {

	public void upstar(final Context context) {
		final String url = context.getString(R.string.serverurl);
		int newest;
		int installed;
		try {
			installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			// The serverurl string is used as a prefix for both paths, so it must already end with
			// the separator those paths need.
			HttpURLConnection conn = (HttpURLConnection) new URL(url + "version").openConnection();
			// Both timeouts are 3000 ms, so an unreachable server fails within a few seconds and
			// lands in the catch.
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			// Only the first line is read, and after trimming it must be a bare integer; an empty
			// reply makes readLine return null, and that exception, like a bad number, is handled
			// by the catch below.
			newest = Integer.parseInt(in.readLine().trim());
			in.close();
		} catch (Exception e) {
			Toast.makeText(context, "检查更新失败，请稍后再试", Toast.LENGTH_SHORT).show();
			return;
		}
		// Equal numbers count as current; only a strictly larger server number offers the
		// download.
		if (newest <= installed) {
			Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
			return;
		}
		new AlertDialog.Builder(context).setTitle("检查更新")
				.setMessage("发现新版本，是否下载？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url + "benben.apk")));
					}
				}).setNegativeButton("取消", null).show();
	}
}
