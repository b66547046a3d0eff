/*
 * Runs the whole update flow from one call. checkUpdate asks UserService for the published release
 * and compares its version with the installed versionName; a newer one gets a dialog. Confirming
 * starts a worker thread that copies the file into getFilesDir(). Back on the UI thread, it then
 * launches an install intent with a FileProvider uri. showResult controls only the "latest" and
 * "check failed" toasts; a newer release is always offered.
 */
package com.calvito.lskj_base.helper.update;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calvito.lskj_base.StringIds;
import com.calvito.lskj_base.base.NewUpdateBean;
import com.calvito.lskj_base.helper.ToastUtil;
import com.quanofen.service.user.UserService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import cn.calvito.le_android_sdk.NET.http.callback.JsonCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.protocol.Logger2;

/**
 * Asks the cloud for the published app release; a newer one is offered in a dialog whose confirm
 * downloads it into the app's files and opens it for installing through DownloadProvider.
 */
public class UpdateChecker {

    public static void checkUpdate(final Activity activity, final boolean showResult) {
        UserService.checkUpgrade(new JsonCallback<NewUpdateBean>() {
            @Override
            public void onError(AppException e) {
                Logger2.error("[UpdateChecker]" + e.getMessage());
                if (showResult) {
                    ToastUtil.showToast(StringIds.updateCheckFailed);
                }
            }

            @Override
            public void onSuccess(NewUpdateBean bean) {
                // A reply the server marks unsuccessful is routed through onError with its status,
                // so it logs and toasts just like a transport failure.
                if (!bean.isSuccess()) {
                    onError(new AppException(AppException.ErrorType.SERVER, bean.getStatus()));
                } else if (bean.getResult() != null && isNewer(bean.getResult().getVersion(), installedVersion(activity))) {
                    showDialog(activity, bean.getResult());
                } else if (showResult) {
                    ToastUtil.showToast(StringIds.updateLatest);
                }
            }
        });
    }

    private static String installedVersion(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, the result is an empty string. isNewer reads that as
            // all zeros, so any release with a non-zero part counts as newer.
            return "";
        }
    }

    /** Compares the dotted numbers one by one; a missing or non-numeric part counts as 0. */
    static boolean isNewer(String version, String installed) {
        String[] a = version.split("\\."), b = installed.split("\\.");
        // Walks the longer of the two part lists. For 1.2.10 vs 1.2.9, parts 1 and 2 are equal,
        // then 10 > 9 gives true. For 1.2 vs 1.2.0, the short one is padded with 0 and they end
        // equal, so the result is false.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = number(a, i), y = number(b, i);
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int number(String[] parts, int index) {
        // Only a part of 1 to 9 digits is parsed, which keeps it within int. "3b", an empty part
        // or a 10-digit part all become 0, so 1.2.3b equals 1.2.0.
        return index < parts.length && parts[index].matches("\\d{1,9}") ? Integer.parseInt(parts[index]) : 0;
    }

    private static void showDialog(final Activity activity, final NewUpdateBean.ResultBean release) {
        // No dialog is shown once the activity is finishing, because its window is closing.
        if (activity.isFinishing()) {
            return;
        }
        // The title formats the release version into updateNew and the content is the release
        // description. The negative button only closes the dialog.
        new MaterialDialog.Builder(activity).title(activity.getString(StringIds.updateNew, release.getVersion())).content(release.getDesc())
                .positiveText(StringIds.updateDownload).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction action) {
                // The dialog is closed before the download starts, and no progress is shown while
                // it runs.
                materialDialog.dismiss();
                download(activity, release);
            }
        }).negativeText(StringIds.negativeButton).show();
    }

    /** Downloads fileHost + filePath on a worker thread, then opens the file for installing. */
    private static void download(final Activity activity, final NewUpdateBean.ResultBean release) {
        new Thread() {
            @Override
            public void run() {
                String path = release.getFilePath();
                // The file is named by the last path segment: /apk/app-2.0.apk gives app-2.0.apk
                // in getFilesDir(). A path with no slash is used whole, because lastIndexOf
                // returns -1 and substring then starts at 0.
                final File file = new File(activity.getFilesDir(), path.substring(path.lastIndexOf('/') + 1));
                // fileHost and filePath are joined as they are, so any separator must already be
                // in one of them. try-with-resources closes both streams on success and on
                // failure.
                try (InputStream in = new URL(release.getFileHost() + path).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[2048];
                    // Copies in 2048-byte chunks until read returns -1 at end of stream, writing
                    // only the len bytes actually read each time.
                    for (int len; (len = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, len);
                    }
                } catch (Exception e) {
                    Logger2.error("[UpdateChecker]" + e.getMessage());
                    // A failed download deletes the partial file, so file.exists() below acts as
                    // the success test.
                    file.delete();
                }
                // The result is handled on the UI thread, where the toast and the activity start
                // run.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!file.exists()) {
                            ToastUtil.showToast(StringIds.updateFailed);
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The authority is the package name plus ".download". It must match a
                        // FileProvider that covers getFilesDir() in the manifest, or getUriForFile
                        // throws.
                        intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".download", file),
                                "application/vnd.android.package-archive");
                        // The installer gets read access to the content uri only through this
                        // flag.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivity(intent);
                    }
                });
            }
        }.start();
    }
}
