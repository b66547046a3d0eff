/*
 * Builds ready-to-use Android dialogs for the app. Each static factory inflates a layout into a
 * Dialog styled with R.style.CustomDialog, sizes its window in dp through DensityUtil, sets
 * gravity and fills in texts. createLayoutDialog and createSizedLayoutDialog are the shared sizing
 * helpers behind many factories; the others repeat the same inflate, size and gravity steps
 * inline. Listeners set here only dismiss the dialog or open HelpActivity or LoginActivity, and
 * the goods grid forwards clicks to a caller's listener. No factory calls show(), so the caller
 * shows the returned dialog and wires any views left without listeners.
 */
package cn.calvito.lskj.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.activity.leftmenu.help.HelpActivity;
import cn.calvito.lskj.activity.login.LoginActivity;
import cn.calvito.lskj.adapter.GoodsClickListener;
import cn.calvito.lskj.adapter.GoodsGridAdapter;
import cn.calvito.lskj.adapter.PhoneWarnAdapter;
import cn.calvito.lskj.base.Goods;
import cn.calvito.lskj.base.MyBaseDialog;

import com.deng.zndj.R;
import com.calvito.lskj_base.helper.DensityUtil;
import com.calvito.lskj_base.helper.QrCodeGenerator;

import java.util.List;

/**
 * 对话框工作类，生产对话框，减少对话框重复使用的代码
 */

public class DialogUtils {

    /**
     * 提示对话框
     */
    public static Dialog createNotifyDialog(final Context context) {
        // Width is 7/8 of the screen width in dp, e.g. 360 * 7 / 8f = 315.0, truncated to 315.
        // createLayoutDialog then passes this value through dp2px.
        final Dialog dialog = DialogUtils.createLayoutDialog(context,
                R.layout.dialog_notify_widget_button,
                (int) (DensityUtil.getScreenWidthDp(context) * 7 / 8f));
        // Centres the window, because createLayoutDialog sets only width and height and leaves
        // gravity alone.
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Only the cancel view is wired, and it just dismisses; any other view in the notify
        // layout gets its listener from the caller on the returned dialog.
        dialog.findViewById(R.id.dialog_edit_btn_canlce).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

        return dialog;
    }

    /**
     * 创建一个根据布局的对话框
     */
    public static Dialog createLayoutDialog(Context context, int layoutResID, int width) {
        // Inflating with a null parent means the layout root's own layout params are not applied,
        // so the window size set below decides the dialog's size.
        View layout = View.inflate(context, layoutResID, null);
        // The style is given to the Dialog constructor, so its theme applies to the window before
        // any content is set.
        Dialog dialog = new Dialog(context, R.style.CustomDialog);
        // setContentView has to run before any findViewById on the dialog, because lookups search
        // the window's content; every caller relies on this helper having done it.
        dialog.setContentView(layout);
        // 设置宽度
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The width argument is in dp and is converted here, so callers pass dp values such as 315
        // from createNotifyDialog, not pixels.
        params.width = DensityUtil.dpToPx(context, width);
        // Height always wraps content in this helper; a fixed height needs createSizedLayoutDialog
        // instead.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // getAttributes returns the window's params, and setAttributes is what applies the changed
        // width and height to the window.
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    /**
     * 创建一个根据布局的对话框，高度为 -1 时自适应内容
     */
    public static Dialog createSizedLayoutDialog(Context context, int layoutResID, int width, int height) {
        // Same inflate, style and content steps as createLayoutDialog; only the height handling
        // differs.
        View layout = View.inflate(context, layoutResID, null);
        Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(layout);
        // 设置宽度
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width is converted from dp exactly as in createLayoutDialog.
        params.width = DensityUtil.dpToPx(context, width);
        // MATCH_PARENT (-1) is used as the marker for wrapping content, not for filling the
        // screen. createLoadingDialog passes -1 and gets WRAP_CONTENT, while createHintDialog
        // passes 80, which goes through dpToPx like the width.
        params.height = height == ViewGroup.LayoutParams.MATCH_PARENT ? ViewGroup.LayoutParams.WRAP_CONTENT :
                DensityUtil.dpToPx(context, height);
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    /**
     * 创建一个两个按钮的内容对话框
     */
    public static Dialog createTwoButtonDialogByRes(Context context, int resTitle, int resContent, int resCancel, int resOk) {
        // Resolves all four string resource ids with context.getString and delegates, so the
        // result matches createTwoButtonDialog called with literal strings; each id must exist or
        // getString throws Resources.NotFoundException.
        return createTwoButtonDialog(context, context.getString(resTitle),
                context.getString(resContent), context.getString(resCancel), context.getString(resOk));
    }

    /**
     * 创建一个加载对话框
     */
    public static Dialog createLoadingDialog(Context context, String defaultTxt) {
        // Fixed 260 dp wide, and passing MATCH_PARENT as height makes createSizedLayoutDialog wrap
        // the content.
        Dialog dialog = createSizedLayoutDialog(context, R.layout.dialog_loading, 260, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        TextView titleTxt = (TextView) dialog.findViewById(R.id.dialog_loading_hint_txt);
        // No listener is added, so dismissing the loading dialog when the work ends is left to the
        // caller.
        titleTxt.setText(defaultTxt);
        return dialog;
    }

    /**
     * 修改名称对话框
     */
    public static Dialog createEditNameDialog(final Context context, String title, String nameHint) {
        // Width is 7/8 of the screen width in dp, as in createNotifyDialog, and MATCH_PARENT as
        // height makes the window wrap its content.
        final Dialog dialog = createSizedLayoutDialog(context, R.layout.dialog_with_edit_name, (int) (DensityUtil
                        .getScreenWidthDp(context) * 7 / 8f),
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // The title comes from the argument, so one layout serves any rename prompt.
        TextView titleTxt = (TextView) dialog.findViewById(R.id.dialog_edit_title_txt);
        titleTxt.setText(title);

        // The edit field is looked up as a TextView, which is enough for setHint; the hint shows
        // only while the field is empty.
        TextView edit = (TextView) dialog.findViewById(R.id.dialog_edit_name_edit);
        edit.setHint(nameHint);

        // Only cancel is wired; reading the entered name and confirming it are left to the caller.
        dialog.findViewById(R.id.dialog_edit_btn_canlce).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
        return dialog;
    }

    //显示两个按钮的对话框
    public static Dialog createTwoButtonDialog(final Context context, String title, String content, String cancelTxt, String okTxt) {
        // Builds the window inline rather than through createLayoutDialog, with a fixed 300 dp
        // width and wrapped height.
        View layout = View.inflate(context, R.layout.dialog_two_btn, null);
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(layout);
        // 设置宽度
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // 300 dp here is fixed and does not follow the screen width, unlike the 7/8 width of the
        // notify and rename dialogs.
        params.width = DensityUtil.dpToPx(context, 300);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setGravity(Gravity.CENTER);

        //设置内容
        TextView titleTxt = (TextView) dialog.findViewById(R.id.dialog_two_btn_title);
        titleTxt.setText(title);
        TextView contentTxt = (TextView) dialog.findViewById(R.id.dialog_two_btn_content);
        contentTxt.setText(content);
        //设置按钮
        TextView cancelTv = (TextView) dialog.findViewById(R.id.dialog_two_btn_canlce);
        // Button labels come from the arguments, so the same layout serves any confirm or cancel
        // wording.
        cancelTv.setText(cancelTxt);
        TextView okTv = (TextView) dialog.findViewById(R.id.dialog_two_btn_ok);
        okTv.setText(okTxt);
        // Only cancel dismisses; the ok button gets no listener here, so callers such as
        // createLoginPromptDialog attach their own. The lookup returns the same view as cancelTv.
        dialog.findViewById(R.id.dialog_two_btn_canlce).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

        return dialog;
    }

    //电话提醒列表对话框
    public static MyBaseDialog createPhoneWarnDialog(Context context, List<String> phoneNotifyList, String voicNotifyCount) {
        // Returns the MyBaseDialog subtype rather than Dialog; the list view is fetched before the
        // window is sized.
        MyBaseDialog dialog = new MyBaseDialog(context, R.style.CustomDialog);
        View dialogView = View.inflate(context, R.layout.dialog_phone_warn_list, null);
        dialog.setContentView(dialogView);
        // Fetched right after setContentView, which must run first for the lookup to find the
        // list.
        ListView listView = (ListView) dialog.findViewById(R.id.dialog_phone_warn_lv);

        //设置窗口参数
        Window window = dialog.getWindow();
        // Params are read once, both sizes are set on them, and setAttributes writes them back
        // below.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // Width wraps the content here, unlike the dp widths used by the other factories.
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // More than 7 entries switches to a fixed 430 dp height so the list scrolls inside it: 8
        // entries give 430 dp, 7 or fewer let the window wrap the list. phoneNotifyList must be
        // non-null since size() is called on it.
        layoutParams.height = phoneNotifyList.size() > 7 ? DensityUtil.dpToPx(context, 430) : WindowManager
                .LayoutParams
                .WRAP_CONTENT;
        window.setAttributes(layoutParams);
        listView.setAdapter(new PhoneWarnAdapter(context, phoneNotifyList));
        TextView coutTv = dialog.findViewById(R.id.tv_dialog_voicnotifycount);

        // The count string is placed as given inside the fixed Chinese label, so "3" shows as
        // 剩余次数: 3 次.
        coutTv.setText("剩余次数: " + voicNotifyCount + " 次");

        // voicNotifyCount must be an integer string, or Integer.valueOf throws
        // NumberFormatException after the text is already set. Below 5 turns the label red: "4" is
        // red, "5" keeps the layout's colour.
        if (Integer.valueOf(voicNotifyCount) < 5) {
            coutTv.setTextColor(context.getResources().getColor(R.color.red));
        }

        return dialog;
    }

    /**
     * Builds a fixed 320 by 260 dp dialog showing a formatted phone number above a grid of goods.
     * Clicks on grid items reach listener through GoodsGridAdapter. Gravity is not set, so the
     * window keeps its default placement.
     */
    public static MyBaseDialog createSelectPhoneDialog(Context context, List<Goods> goodsList, String phone,
                                                       GoodsClickListener listener) {
        MyBaseDialog dialog = new MyBaseDialog(context, R.style.CustomDialog);
        View dialogView = View.inflate(context, R.layout.dialog_select_phone_package, null);
        dialog.setContentView(dialogView);

        //设置窗口参数
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = DensityUtil.dpToPx(context, 320);
        layoutParams.height = DensityUtil.dpToPx(context, 260);
        window.setAttributes(layoutParams);

        //设置电话
        String nPhone = phone.substring(0,3) + "-" + phone.substring(3,7) + "-" + phone.substring(7, phone.length());

        TextView phoneTv = dialog.findViewById(R.id.dialog_add_device_name_txt);
        // The number shown is split 3, 4 and the rest with hyphens, so 12345678901 becomes
        // 123-4567-8901; phone needs at least 7 characters or substring throws
        // StringIndexOutOfBoundsException.
        phoneTv.setText(nPhone);

        GridView gridView = dialog.findViewById(R.id.gv_dialog_phone_goods);

        //设置数据
        GoodsGridAdapter adapter = new GoodsGridAdapter(context, goodsList);
        gridView.setAdapter(adapter);
        // The listener is handed to the adapter, not to the GridView, so item clicks reach the
        // caller however GoodsGridAdapter invokes it.
        adapter.setGoodsClickListener(listener);

        return dialog;
    }

    /**
     * 创建编辑删除的对话框
     */
    public static Dialog createEditDeleteDialog(Context context) {
        // The width argument comes from DensityUtil.getScreenWidth and is passed to
        // createSizedLayoutDialog, which runs it through dpToPx; MATCH_PARENT as height makes the
        // window wrap its content.
        Dialog dialog = createSizedLayoutDialog(context, R.layout.dialog_edit_delete,
                DensityUtil.getScreenWidth(context),
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Bottom gravity places the window along the lower edge; no listeners are set, so edit and
        // delete actions are wired by the caller.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    /**
     * 创建一个提示的对话框
     */
    public static Dialog createHintDialog(Context context, String hint) {
        // Both sizes are fixed dp values, 220 by 80, so the window does not grow with the hint
        // text.
        Dialog dialog = createSizedLayoutDialog(context, R.layout.dialog_hint, 220,
                80);
        dialog.getWindow().setGravity(Gravity.CENTER);
        TextView textView = (TextView) dialog.findViewById(R.id.dialog_hint_txt);
        // The hint is the only content set; closing is left to the caller.
        textView.setText(hint);
        return dialog;
    }

    /**
     * 获取性别选择的对话框
     */
    public static Dialog createSexSelectDialog(Context context) {
        // Fixed 240 by 175 dp and centred; the selection views get their listeners from the
        // caller.
        Dialog dialog = createSizedLayoutDialog(context, R.layout.dialog_sex_select, 240, 175);
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    /**
     * 获取意见反馈的对话框
     */
    public static Dialog createFeedbackDialog(Context context, String gtUrl) {
        // Built inline with a fixed 320 dp width and wrapped height, the same steps as
        // createTwoButtonDialog.
        View layout = View.inflate(context, R.layout.dialog_feedback, null);
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(layout);

        // 设置宽度
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = DensityUtil.dpToPx(context, 320);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setGravity(Gravity.CENTER);

        ImageView feedbackIv = (ImageView) dialog.findViewById(R.id.iv_feedback);
        try {
            // Display metrics give the screen size in pixels, so the QR size below is in pixels,
            // not dp.
            final DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // The QR side is 80% of the screen width, truncated: 1080 px gives 864 px, and width
            // and height are equal so the bitmap is square.
            int width = (int) (dm.widthPixels * 0.8);
            // gtUrl is the content encoded into the QR bitmap.
            Bitmap bitmap = QrCodeGenerator.encodeQrCode(gtUrl, width, width, null);
            feedbackIv.setImageBitmap(bitmap);
        } catch (Exception e) {
            // Any failure while encoding or setting the image is printed and swallowed, so the
            // dialog is still returned, just without the QR bitmap.
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * 创建一个星期选择对话框
     */
    public static Dialog createWeekSelectDialog(Context context) {
        // Fixed 240 by 335 dp and centred; day selection is wired by the caller.
        Dialog dialog = createSizedLayoutDialog(context, R.layout.dialog_week_select, 240, 335);
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    /**
     * 创建一个登录提示对话框
     */
    public static Dialog createLoginPromptDialog(final Context context) {
        // Reuses the two-button dialog with login texts; the cancel listener set below replaces
        // the one createTwoButtonDialog attached, with the same dismiss effect.
        final Dialog dialog = createTwoButtonDialog(context, context.getString(R.string.dialog_hint_login_tilte),
                context.getString(R.string.dialog_hint_login_hint), context.getString(R.string.dialog_canlce_txt),
                context.getString(R.string.login_txt)
        );
        dialog.findViewById(R.id.dialog_two_btn_canlce).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
        // The ok button had no listener from createTwoButtonDialog, so this is where it gets its
        // action.
        dialog.findViewById(R.id.dialog_two_btn_ok).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The captured context starts LoginActivity; a non-Activity context would
                        // need FLAG_ACTIVITY_NEW_TASK, which is not added here. "HasHome" is
                        // passed as true for LoginActivity to read.
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("HasHome", true);
                        context.startActivity(intent);
                        // Dismiss runs after startActivity, so the dialog closes as the login
                        // screen opens.
                        dialog.dismiss();
                    }
                });
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    /**
     * 创建一个选择图片的对话框
     */
    public static Dialog createSelectPhotoDialog(Context context) {
        // The screen width value goes through dpToPx, the height is fixed at 140 dp, and the
        // window is centred; the photo source choices are wired by the caller.
        Dialog dialog = createSizedLayoutDialog(context, R.layout.dialog_select_photo, DensityUtil
                .getScreenWidth(context), 140);
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    /**
     * 设置开启添加对话框
     */
    public static Dialog createAddSecurityDialog(Context context) {
        // Screen-width value for the width, a fixed 248 dp height, and the window anchored to the
        // bottom edge.
        final Dialog dialog = createSizedLayoutDialog(context, R.layout.dialog_add_security, DensityUtil
                .getScreenWidth(context), 248);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Only cancel is wired here; the other options in the layout are left to the caller.
        dialog.findViewById(R.id.dialog_add_security_cancel_tv).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
        return dialog;
    }

    /**
     * 设置开启添加对话框
     */
    public static Dialog createAddApplianceDialog(Context context) {
        // Same sizing, gravity and cancel wiring as createAddSecurityDialog, but with the
        // appliance layout.
        final Dialog dialog = createSizedLayoutDialog(context, R.layout.dialog_add_applicance, DensityUtil
                .getScreenWidth(context), 248);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // The appliance layout must contain a view with this security cancel id, or findViewById
        // returns null and the call throws.
        dialog.findViewById(R.id.dialog_add_security_cancel_tv).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
        return dialog;
    }

    /**
     * 设置安防添加提示对话框
     */
    public static Dialog createSecurityHintDialog(final Context context) {
        // Base of the pairing-hint family: dialog_hint_add_security, 320 dp wide with wrapped
        // height, holds a title, two step texts, an ok button and a help link. This method keeps
        // the layout's own texts, while the sibling factories overwrite them.
        final Dialog dialog = createSizedLayoutDialog(context, R.layout.dialog_hint_add_security, 320,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Ok only dismisses; nothing else is started from here.
        dialog.findViewById(R.id.dialog_security_ok_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }
        );
        // The help link opens HelpActivity with the pairing description page in the URL extra and
        // then closes the dialog.
        dialog.findViewById(R.id.dialog_add_security_help_tv).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The help page language comes from CalvitoUtils.getCountryCode(), appended
                        // as the language query parameter. The captured context starts the
                        // activity, so it is expected to be an Activity.
                        Intent intent = new Intent(context, HelpActivity.class);
                        intent.putExtra("URL", "http://app.smarthome.example/native/public/PairDesc.html?language=" + CalvitoUtils
                                .getCountryCode());
                        context.startActivity(intent);
                        // Dismiss follows startActivity, so if starting the activity throws, the
                        // dialog stays open.
                        dialog.dismiss();
                    }
                }
        );
        return dialog;
    }

    /**
     * 红外添加弹窗
     */
    public static Dialog createAddInfraredDialog(final Context context) {
        // Same layout and sizing as createSecurityHintDialog, with the title, both steps and the
        // ok label replaced by infrared texts.
        final Dialog dialog = createSizedLayoutDialog(context, R.layout.dialog_hint_add_security, 320,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.findViewById(R.id.dialog_security_ok_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }
        );
        // These ids are shared by every factory using dialog_hint_add_security; renaming one in
        // the layout breaks all of them.
        TextView title = (TextView) dialog.findViewById(R.id.dialog_add_device_name_txt);
        title.setText(R.string.add_infrared_txt);
        TextView one = (TextView) dialog.findViewById(R.id.dialog_add_device_name_one_txt);
        one.setText(R.string.add_infrared_step_one);
        TextView two = (TextView) dialog.findViewById(R.id.dialog_add_device_name_two_txt);
        two.setText(R.string.add_infrared_step_two);
        // The ok view is fetched again as a Button only to relabel it; the dismiss listener set
        // above stays in place.
        Button btn = (Button) dialog.findViewById(R.id.dialog_security_ok_btn);
        btn.setText(R.string.add_intelligent_switch_ok);
        // The help link opens the same pairing description page as the security hint.
        dialog.findViewById(R.id.dialog_add_security_help_tv).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, HelpActivity.class);
                        intent.putExtra("URL", "http://app.smarthome.example/native/public/PairDesc.html?language=" + CalvitoUtils
                                .getCountryCode());
                        context.startActivity(intent);
                        dialog.dismiss();
                    }
                }
        );
        return dialog;
    }

    /**
     * 添加水感对话框
     */
    public static Dialog createAddWaterSensorDialog(final Context context) {
        // Water sensor variant of the pairing hint, with the same layout, listeners and help page
        // but its own title and two steps.
        final Dialog dialog = createSizedLayoutDialog(context, R.layout.dialog_hint_add_security, 320,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.findViewById(R.id.dialog_security_ok_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }
        );
        TextView title = (TextView) dialog.findViewById(R.id.dialog_add_device_name_txt);
        title.setText(R.string.app_add_water_senor_title);
        TextView one = (TextView) dialog.findViewById(R.id.dialog_add_device_name_one_txt);
        one.setText(R.string.app_add_water_senor_step1);
        TextView two = (TextView) dialog.findViewById(R.id.dialog_add_device_name_two_txt);
        two.setText(R.string.app_add_water_senor_step2);
        Button btn = (Button) dialog.findViewById(R.id.dialog_security_ok_btn);
        btn.setText(R.string.add_intelligent_switch_ok);
        dialog.findViewById(R.id.dialog_add_security_help_tv).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, HelpActivity.class);
                        intent.putExtra("URL", "http://app.smarthome.example/native/public/PairDesc.html?language=" + CalvitoUtils
                                .getCountryCode());
                        context.startActivity(intent);
                        dialog.dismiss();
                    }
                }
        );
        return dialog;
    }

    /**
     * 添加水烟对话框
     */
    public static Dialog createAddWaterSmokeDialog(final Context context) {
        // Smoke variant of the pairing hint, differing from the water sensor one only in its
        // string resources.
        final Dialog dialog = createSizedLayoutDialog(context, R.layout.dialog_hint_add_security, 320,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.findViewById(R.id.dialog_security_ok_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }
        );
        TextView title = (TextView) dialog.findViewById(R.id.dialog_add_device_name_txt);
        title.setText(R.string.app_add_water_smoke_title);
        TextView one = (TextView) dialog.findViewById(R.id.dialog_add_device_name_one_txt);
        one.setText(R.string.app_add_water_smoke_step1);
        TextView two = (TextView) dialog.findViewById(R.id.dialog_add_device_name_two_txt);
        two.setText(R.string.app_add_water_smoke_step2);
        Button btn = (Button) dialog.findViewById(R.id.dialog_security_ok_btn);
        btn.setText(R.string.add_intelligent_switch_ok);
        dialog.findViewById(R.id.dialog_add_security_help_tv).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, HelpActivity.class);
                        intent.putExtra("URL", "http://app.smarthome.example/native/public/PairDesc.html?language=" + CalvitoUtils
                                .getCountryCode());
                        context.startActivity(intent);
                        dialog.dismiss();
                    }
                }
        );
        return dialog;
    }

    /**
     * 窗帘添加提示对话框
     */
    public static Dialog createAddCurtainDialog(final Context context) {
        // Curtain variant of the pairing hint, built the same way with its own title and steps.
        final Dialog dialog = createSizedLayoutDialog(context, R.layout.dialog_hint_add_security, 320,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.findViewById(R.id.dialog_security_ok_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }
        );
        TextView title = (TextView) dialog.findViewById(R.id.dialog_add_device_name_txt);
        title.setText(R.string.add_curtain_txt);
        TextView one = (TextView) dialog.findViewById(R.id.dialog_add_device_name_one_txt);
        one.setText(R.string.add_curtain_step_one);
        TextView two = (TextView) dialog.findViewById(R.id.dialog_add_device_name_two_txt);
        two.setText(R.string.add_curtain_step_two);
        Button btn = (Button) dialog.findViewById(R.id.dialog_security_ok_btn);
        btn.setText(R.string.add_intelligent_switch_ok);
        dialog.findViewById(R.id.dialog_add_security_help_tv).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, HelpActivity.class);
                        intent.putExtra("URL", "http://app.smarthome.example/native/public/PairDesc.html?language=" + CalvitoUtils
                                .getCountryCode());
                        context.startActivity(intent);
                        dialog.dismiss();
                    }
                }
        );
        return dialog;
    }

    /**
     * 新增智能开关对话框
     */
    public static Dialog createAddSwitchDialog(final Context context) {
        // Switch variant of the pairing hint; the texts are set before the listeners are attached.
        final Dialog dialog = createSizedLayoutDialog(context, R.layout.dialog_hint_add_security, 320, ViewGroup
                .LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.CENTER);

        TextView title = (TextView) dialog.findViewById(R.id.dialog_add_device_name_txt);
        title.setText(R.string.add_intelligent_switch_txt);
        TextView one = (TextView) dialog.findViewById(R.id.dialog_add_device_name_one_txt);
        one.setText(R.string.add_intelligent_switch_new_step_1);
        TextView two = (TextView) dialog.findViewById(R.id.dialog_add_device_name_two_txt);
        // GONE hides the second step and also removes its space, so the dialog shows a single
        // step.
        two.setVisibility(View.GONE);
        // Kept in a variable so the same view can be relabelled here and given its listener below.
        TextView helpStr = (TextView) dialog.findViewById(R.id.dialog_add_security_help_tv);
        helpStr.setText(R.string.add_intelligent_switch_help);
        Button btn = (Button) dialog.findViewById(R.id.dialog_security_ok_btn);
        btn.setText(R.string.add_intelligent_switch_ok);


        dialog.findViewById(R.id.dialog_security_ok_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }
        );
        // helpStr is the view found above, so the listener lands on the relabelled help link.
        helpStr.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, HelpActivity.class);
                        intent.putExtra("URL", "http://app.smarthome.example/native/public/PairDesc.html?language=" + CalvitoUtils
                                .getCountryCode());
                        context.startActivity(intent);
                        dialog.dismiss();
                    }
                }
        );
        return dialog;
    }

    /**
     * 门磁添加弹窗
     */
    public static Dialog createAddDoorContactDialog(final Context context) {
        // Door contact variant of the pairing hint, with the same ok and help wiring as the
        // others.
        final Dialog dialog = createSizedLayoutDialog(context, R.layout.dialog_hint_add_security, 320,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        TextView title = (TextView) dialog.findViewById(R.id.dialog_add_device_name_txt);
        title.setText(R.string.add_door_contact_txt);
        TextView one = (TextView) dialog.findViewById(R.id.dialog_add_device_name_one_txt);
        one.setText(R.string.add_door_contact_step_one);
        TextView two = (TextView) dialog.findViewById(R.id.dialog_add_device_name_two_txt);
        two.setText(R.string.app_add_door_step_2);
        Button btn = (Button) dialog.findViewById(R.id.dialog_security_ok_btn);
        btn.setText(R.string.add_intelligent_switch_ok);
        dialog.findViewById(R.id.dialog_security_ok_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }
        );
        dialog.findViewById(R.id.dialog_add_security_help_tv).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, HelpActivity.class);
                        intent.putExtra("URL", "http://app.smarthome.example/native/public/PairDesc.html?language=" + CalvitoUtils
                                .getCountryCode());
                        context.startActivity(intent);
                        dialog.dismiss();
                    }
                }
        );
        return dialog;

    }

    /**
     * 燃气报警器对话框
     */
    public static Dialog createAddGasDialog(final Context context) {
        // The gas alarm hint uses its own layout, built inline at 320 dp wide with wrapped height;
        // only an ok view is wired and no help link is set up.
        View layout = View.inflate(context, R.layout.dialog_hint_add_gas, null);
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(layout);

        // 设置宽度
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = DensityUtil.dpToPx(context, 320);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setGravity(Gravity.CENTER);

        // dialog_hint_add_gas must contain a view with this id, or findViewById returns null and
        // the call throws.
        dialog.findViewById(R.id.dialog_security_ok_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }
        );
        return dialog;
    }

    /**
     * 开启遥控弹窗
     */
    public static Dialog createOpenRemoteDialog(final Context context) {
        // Built inline at 320 dp wide with wrapped height, centred.
        View layout = View.inflate(context, R.layout.dialog_hint_open_remote, null);
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(layout);

        // 设置宽度
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = DensityUtil.dpToPx(context, 320);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setGravity(Gravity.CENTER);

        // The "no" link opens the remote-opening help page in HelpActivity, with the language code
        // from CalvitoUtils.getCountryCode() appended.
        dialog.findViewById(R.id.tv_dialog_opern_remote_no_ok).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = "http://app.smarthome.example/native/app/help/OpenRemote.php?language=" + CalvitoUtils
                                .getCountryCode();
                        // The full URL is logged at error level through Logger2 before the page
                        // opens.
                        Logger2.error("url:" + url);
                        // Uses the clicked view's context instead of the captured one; the views
                        // were inflated with context, so this is that same context.
                        Intent intent = new Intent(view.getContext(), HelpActivity.class);
                        intent.putExtra("URL", url);
                        view.getContext().startActivity(intent);

                        dialog.dismiss();
                    }
                }
        );

        // The ok button only dismisses.
        dialog.findViewById(R.id.dialog_ok_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }
        );
        return dialog;
    }

    /**
     * 其它设备添加弹窗
     */
    public static Dialog createAddOtherDeviceDialog(final Context context) {
        // Other-device variant of the pairing hint, with its own title, steps and ok label.
        final Dialog dialog = createSizedLayoutDialog(context, R.layout.dialog_hint_add_security, 320,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        TextView title = (TextView) dialog.findViewById(R.id.dialog_add_device_name_txt);
        title.setText(R.string.app_add_other_device);
        TextView one = (TextView) dialog.findViewById(R.id.dialog_add_device_name_one_txt);
        one.setText(R.string.app_add_other_device_1);
        TextView two = (TextView) dialog.findViewById(R.id.dialog_add_device_name_two_txt);
        two.setText(R.string.app_add_other_device_2);
        Button btn = (Button) dialog.findViewById(R.id.dialog_security_ok_btn);
        btn.setText(R.string.app_hint_gas_config_ok);
        dialog.findViewById(R.id.dialog_security_ok_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }
        );
        // The help link is hidden with GONE, so this variant shows no help entry.
        dialog.findViewById(R.id.dialog_add_security_help_tv).setVisibility(View.GONE);
        dialog.findViewById(R.id.dialog_add_security_help_tv).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, HelpActivity.class);
                        intent.putExtra("URL", "http://app.smarthome.example/native/public/PairDesc.html?language=" + CalvitoUtils
                                .getCountryCode());
                        context.startActivity(intent);
                        dialog.dismiss();
                    }
                }
        );
        return dialog;
    }

}
