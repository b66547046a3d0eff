/*
 * Checks whether the app may draw overlay windows and, when asked, walks the user to the matching
 * settings screen. Both hasPermission and requestPermissionFor branch first on API level 23 and
 * above, then on the detected ROM (MIUI, Meizu, Huawei, 360), and pass the ROM-specific work to
 * the helper classes. A request goes through requestPermission to showPermissionDialog, whose
 * buttons report the user's answer to a PermissionResultCallback. Accepting starts the settings
 * screen and posts a "float_permission_ok" event. An exception while starting it goes to the
 * listener set by setCallback.
 */
package com.calvito.lskj_base.floatpermission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.calvito.lskj_base.ColorIds;
import com.calvito.lskj_base.StringIds;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.event.EventValue;
import com.calvito.lskj_base.helper.floatpermission.rom.HuaweiUtils;
import com.calvito.lskj_base.helper.floatpermission.rom.MeizuUtils;
import com.calvito.lskj_base.helper.floatpermission.rom.MiuiUtils;
import com.calvito.lskj_base.helper.floatpermission.rom.Rom360Utils;
import com.calvito.lskj_base.helper.floatpermission.rom.RomUtils;

import java.lang.reflect.Field;

import cn.calvito.tools.PrefsUtil;
import android.support.annotation.NonNull;

/**
 * 申请浮窗权限管理类
 */
public class FloatPermissionManager {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Stays null until setCallback is called; in that state notifyPermissionFailed reports
     * nothing.
     */
    private FloatPermissionListener listener;
    private boolean ready = true;
    private Dialog dialog;

    public FloatPermissionManager() {
        this.windowManager = null;
        this.layoutParams = null;
    }

    /**
     * Posts the event through EventNotifier with a null payload. Callers fire it right after
     * starting the settings screen, without calling hasPermission again.
     */
    final void notifyPermissionOk() {
        EventNotifier.getInstance().notifyChanged(new EventValue("float_permission_ok", null));
    }

    /**
     * Every ROM path shows the same floatPermissionMessage text; the callback passed in decides
     * which settings screen follows.
     */
    private void requestPermission(Context context, PermissionResultCallback permissionResultCallback) {
        showPermissionDialog(context, context.getString(StringIds.floatPermissionMessage), permissionResultCallback);
    }

    /**
     * With a non-Activity context it returns at once: no dialog appears, the callback never runs,
     * and no ok or failed notice is sent.
     */
    private void showPermissionDialog(Context context, String message, final PermissionResultCallback permissionResultCallback) {
        if (!(context instanceof Activity)) {
            return;
        }
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        // cancelable(false) and canceledOnTouchOutside(false) block the back key and outside taps,
        // so the dialog closes only through one of its two buttons.
        new MaterialDialog.Builder(context).content(message).positiveText(StringIds.positiveButton).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction action) {
                permissionResultCallback.onUserChoice(true);
                materialDialog.dismiss();
            }
        }).negativeText(StringIds.negativeButton).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction action) {
                materialDialog.dismiss();
                permissionResultCallback.onUserChoice(false);
                // A refusal also stores 1 under the floatball_state preference; accepting writes
                // nothing here.
                PrefsUtil.getInstance().putValue("floatball_state", Integer.valueOf(1));
                materialDialog.dismiss();
            }
        }).positiveColor(context.getResources().getColor(ColorIds.dialogButton)).negativeColor(context.getResources().getColor(ColorIds.dialogButton)).cancelable(false).canceledOnTouchOutside(false).show();
    }

    final void notifyPermissionFailed() {
        if (this.listener != null) {
            this.listener.onFailed();
        }
    }

    private boolean checkHuawei(Context context) {
        return HuaweiUtils.checkFloatWindowPermission(context);
    }

    private boolean hasOverlayPermissionOnMiui(Context context) {
        return MiuiUtils.checkFloatWindowPermission(context);
    }

    private boolean hasOverlayPermissionOnMeizu(Context context) {
        return MeizuUtils.checkFloatWindowPermission(context);
    }

    private boolean check360(Context context) {
        return Rom360Utils.checkFloatWindowPermission(context);
    }

    /**
     * Meizu uses its own helper at any API level. Otherwise, on API 23 and above,
     * Settings.canDrawOverlays is called by reflection. Below 23, or when the reflective call
     * throws, canDraw keeps its default of true, so the method then reports the permission as
     * held.
     */
    private boolean checkOverlayPermission(Context context) {
        if (RomUtils.isMeizu()) {
            return hasOverlayPermissionOnMeizu(context);
        }
        Boolean canDraw = true;
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                canDraw = (Boolean) Settings.class.getDeclaredMethod("canDrawOverlays", Context.class).invoke(null, context);
            } catch (Exception e) {
                Log.e("FloatPermissionManager", Log.getStackTraceString(e));
            }
        }
        return canDraw;
    }

    /**
     * Accepting opens the 360 permission screen and posts the ok event; an exception goes to
     * notifyPermissionFailed instead. Refusing only logs.
     */
    private void requestOn360(final Context context) {
        requestPermission(context, new PermissionResultCallback() {
            public void onUserChoice(boolean isOpen) {
                if (isOpen) {
                    try {
                        Rom360Utils.applyPermission(context);
                        notifyPermissionOk();
                    } catch (Exception e) {
                        notifyPermissionFailed();
                    }
                    return;
                }
                Log.e("FloatPermissionManager", "ROM:360, user manually refuse OVERLAY_PERMISSION");
            }
        });
    }

    /**
     * This path has no try/catch. An exception from HuaweiUtils.applyPermission leaves the click
     * handler, and neither notifyPermissionOk nor notifyPermissionFailed runs.
     */
    private void requestOnHuawei(final Context context) {
        requestPermission(context, new PermissionResultCallback() {
            public void onUserChoice(boolean isOpen) {
                if (isOpen) {
                    HuaweiUtils.applyPermission(context);
                    notifyPermissionOk();
                    return;
                }
                Log.e("FloatPermissionManager", "ROM:huawei, user manually refuse OVERLAY_PERMISSION");
            }
        });
    }

    private void requestOnMeizu(final Context context) {
        requestPermission(context, new PermissionResultCallback() {
            public void onUserChoice(boolean isOpen) {
                if (isOpen) {
                    try {
                        MeizuUtils.applyPermission(context);
                        notifyPermissionOk();
                    } catch (Exception e) {
                        notifyPermissionFailed();
                    }
                    return;
                }
                Log.e("FloatPermissionManager", "ROM:meizu, user manually refuse OVERLAY_PERMISSION");
            }
        });
    }

    private void requestOnMiui(final Context context) {
        requestPermission(context, new PermissionResultCallback() {
            public void onUserChoice(boolean isOpen) {
                if (isOpen) {
                    try {
                        MiuiUtils.applyPermission(context);
                        notifyPermissionOk();
                    } catch (Exception e) {
                        notifyPermissionFailed();
                    }
                    return;
                }
                Log.e("FloatPermissionManager", "ROM:miui, user manually refuse OVERLAY_PERMISSION");
            }
        });
    }

    /**
     * Meizu takes its own route even on API 23 and above. Every other device opens the standard
     * overlay-settings screen for this package. requestPermissionFor calls this only when SDK_INT
     * is at least 23, so the else branch is taken on that path.
     */
    private void requestForAndroid(final Context context) {
        if (RomUtils.isMeizu()) {
            requestOnMeizu(context);
        } else if (Build.VERSION.SDK_INT >= 23) {
            requestPermission(context, new PermissionResultCallback() {
                public void onUserChoice(boolean isOpen) {
                    if (isOpen) {
                        try {
                            // The action name is read by reflection from
                            // Settings.ACTION_MANAGE_OVERLAY_PERMISSION. The "package:" URI opens
                            // the screen on this app's entry, and FLAG_ACTIVITY_NEW_TASK allows
                            // the start from a context outside an activity task.
                            Field field = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
                            Intent intent = new Intent(field.get(null).toString());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse("package:" + context.getPackageName()));
                            context.startActivity(intent);
                            notifyPermissionOk();
                            return;
                        } catch (Exception e) {
                            Log.e("FloatPermissionManager", Log.getStackTraceString(e));
                            notifyPermissionFailed();
                            return;
                        }
                    }
                    Log.d("FloatPermissionManager", "user manually refuse OVERLAY_PERMISSION");
                }
            });
        }
    }

    public void setCallback(FloatPermissionListener floatPermissionListener) {
        this.listener = floatPermissionListener;
    }

    /**
     * On API 23 and above the standard check decides, with Meizu still going to its own helper.
     * Below 23 the ROMs are tried in the order MIUI, Meizu, Huawei, 360. For example, an API 21
     * device matching none of them reaches checkOverlayPermission, which skips the reflective call
     * and returns true.
     */
    public boolean hasPermission(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            return checkOverlayPermission(context);
        }
        if (RomUtils.isMiui()) {
            return hasOverlayPermissionOnMiui(context);
        }
        if (RomUtils.isMeizu()) {
            return hasOverlayPermissionOnMeizu(context);
        }
        if (RomUtils.isHuawei()) {
            return checkHuawei(context);
        }
        if (RomUtils.is360()) {
            return check360(context);
        }
        return checkOverlayPermission(context);
    }

    /**
     * Uses the same branch order as hasPermission. Below API 23, on a ROM matching none of the
     * four, it shows nothing and sends no notice.
     */
    public void requestPermissionFor(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            requestForAndroid(context);
        } else if (RomUtils.isMiui()) {
            requestOnMiui(context);
        } else if (RomUtils.isMeizu()) {
            requestOnMeizu(context);
        } else if (RomUtils.isHuawei()) {
            requestOnHuawei(context);
        } else if (RomUtils.is360()) {
            requestOn360(context);
        }
    }
}
