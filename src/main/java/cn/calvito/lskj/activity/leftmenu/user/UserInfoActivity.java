/*
 * Shows the signed-in user's profile (nickname, sex, birthday, address and avatar) and sends edits
 * to the server. A UserInfoFragment delegate owns the views and dialogs and reports choices back
 * through the UserInfoCallback methods. Each edit is built into a form-encoded string and posted
 * on a worker thread by postUserInfo. The outcome comes back to the main thread as a message to
 * messageHandler, and a successful edit triggers syncUserInfo, which reloads the UserInfoCenter
 * singleton and then redraws the delegate. The avatar goes from the camera (request 100) or the
 * gallery (request 200) to a scaled copy in ImageCache, then through the system cropper (request
 * 300), and the cropped bitmap is shown, saved and uploaded as multipart form data.
 */
package cn.calvito.lskj.activity.leftmenu.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.base.UserInfoCenter;
import cn.calvito.lskj.config.ServerUrls;
import cn.calvito.lskj.presenter.AppCompatActivityPresenter;
import cn.calvito.lskj.utils.DialogUtils;
import cn.calvito.lskj.utils.ErrorCodeMapper;
import cn.calvito.lskj.utils.UserApi;
import cn.calvito.tools.PrefsUtil;
import cn.calvito.tools.ThemeUtil;

import com.deng.zndj.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description：用户信息，包括显示和编辑
 */
public class UserInfoActivity extends AppCompatActivityPresenter<UserInfoFragment> implements View.OnClickListener, UserInfoCallback {


    /**
     * Spinner shown when a gallery result arrives and dismissed when the crop result arrives, so
     * it covers the off-thread decoding in between; it is created at the end of initViews.
     */
    private Dialog loadingDialog;

    /**
     * Shared ImageLoader instance, fetched in initViews and used by loadUserIcon to load the
     * avatar from a URL.
     */
    private ImageLoader imageLoader;
    /**
     * 从相机获取的照片的path
     */
    private String tempIconPath;
    /**
     * Message codes that worker threads send to messageHandler so that toasts and view updates run
     * on the main thread.
     */
    private final int msgRefresh = 1;
    private final int msgEditSuccessUi = 2;
    private final int msgEditFail = 3;
    private final int msgUploadSuccess = 4;
    private final int msgUploadFail = 5;

    /**
     * 用户服务器返回的错误，
     */
    cn.calvito.lskj.base.Error error;

    /**
     * 保存在偏好的年龄和修改返回的年龄，标示着要不要更新用户数据
     **/
    private String age = "";

    /**
     * 压缩图片（解析为bitmap）
     *
     * @param activity 调用此方法的activity
     * @param uri      uri
     * @return 解析后的bitmap
     * @throws IOException bitmap
     */
    public static Bitmap decodeSampledBitmap(Activity activity, Uri uri)
            throws IOException {

        // First pass: with inJustDecodeBounds set, decodeStream reads only the image size into
        // outWidth/outHeight and allocates no pixels, so the stream has to be reopened for the
        // real decode.
        InputStream in = activity.getContentResolver().openInputStream(uri);
        BitmapFactory.Options beforeOptions = new BitmapFactory.Options();
        beforeOptions.inJustDecodeBounds = true;
        beforeOptions.inDither = true;
        beforeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = null;
        BitmapFactory.decodeStream(in, null, beforeOptions);
        in.close();

        int bitmapWidth = beforeOptions.outWidth;
        int bitmapHeight = beforeOptions.outHeight;

        // The decoder leaves the size at -1 when the content cannot be read as an image, and
        // callers treat the null return as "nothing to crop".
        if (bitmapWidth == -1 || bitmapHeight == -1) {
            return null;
        }

        // Picks the subsampling factor so the long side roughly fits 480 (landscape) or 800
        // (portrait): 1920x1080 gives 1920/480 = 4, and 1080x1920 gives (int) 2.4 = 2. Square
        // images, or images within the limits, keep 1.
        int outWidth = 1;
        if (bitmapWidth > bitmapHeight && bitmapWidth > 480) {
            outWidth = (int) (bitmapWidth / 480f);
        } else if (bitmapWidth < bitmapHeight && bitmapHeight > 800) {
            outWidth = (int) (bitmapHeight / 800f);
        }
        if (outWidth <= 0)
            outWidth = 1;

        // Second pass with fresh options so inJustDecodeBounds is off; the decoder may round
        // inSampleSize down to a power of two.
        beforeOptions = new BitmapFactory.Options();
        beforeOptions.inSampleSize = outWidth;
        beforeOptions.inDither = true;
        beforeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

        in = activity.getContentResolver().openInputStream(uri);

        bitmap = BitmapFactory
                .decodeStream(in, null, beforeOptions);
        in.close();

        // The subsampled bitmap is re-encoded as JPEG and decoded again to cut its size further.
        return compressBitmap(bitmap);
    }

    /**
     * 压缩bitmap
     *
     * @param bitmap 要压缩的bitmap
     * @return 压缩后的bitmap
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        // Encodes at JPEG quality 100 and keeps re-encoding while the result is over 100 KB by
        // integer division. The first pass in the loop repeats quality 100, then 90, 80 and so on.
        // A 102,399-byte result gives 99, so the loop stops.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();// 重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;
        }
        // 把压缩后的数据放baos存放到ByteArrayInputStream中
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // Decodes the last encoded bytes, so the returned bitmap carries the JPEG loss but is a
        // new object separate from the input.
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    /**
     * 将bitmap保存到SD下的“ImageCache”目录。
     * 如果要保存jpg，就将png改成jpg即可
     *
     * @param bitmap   要保存的bitmap
     * @param fileName 文件名称
     * @return 代表文件的uri
     */
    private Uri saveBitmapToCache(Bitmap bitmap, String fileName) {
        //创建缓存目录
        File cache = new File(Environment.getExternalStorageDirectory() + "/ImageCache");
        // mkdir creates only the last directory level, which is enough here because external
        // storage itself already exists.
        if (!cache.exists()) {
            cache.mkdir();
        }
        File temp = new File(cache.getAbsolutePath() + "/" + fileName + ".png");
        // Any earlier file of the same name is removed first, so the result always reflects the
        // newest bitmap. The camera and gallery paths both reuse tempIcon.png.
        if (temp.exists()) {
            temp.delete();
        }
        FileOutputStream tos;
        try {
            tos = new FileOutputStream(temp);
            if (tos == null) {
                return null;
            }
            // Returns null for a null bitmap, which is also what any I/O failure below produces,
            // so callers get a Uri only when the PNG was written.
            if (bitmap == null) {
                return null;
            }
            // PNG is lossless, so the quality value 50 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, tos);
            tos.flush();
            tos.close();
            return Uri.fromFile(temp);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 用户图标上传，使用form-data上传图片
     *
     * @param params 参数
     * @return 返回参数
     */
    public static String uploadMultipart(String urlPath, Map<String, String> params,
                                         Map<String, File> files) {
        // Builds a multipart/form-data POST by hand. Each part starts with CRLF, "--" plus the
        // boundary and CRLF, then its headers and a blank line, then its content. The body ends
        // with CRLF, "--" plus the boundary, "--" and CRLF. Returns the response text, or "" if
        // anything throws.
        String result = "";
        String BOUNDARY = "---------------------------123821742118716"; // 边界标识
        String PREFIX = "--", LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data"; // 内容类型

        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlPath);
            conn = (HttpURLConnection) url.openConnection();

            // Allows 5 seconds to connect and 30 seconds to read the response, since the upload
            // body may be large.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);// 允许输出
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (Windows; U; Windows NT 6.1; zh-CN; rv:1.9.2.6)");
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + "; boundary=" + BOUNDARY);
            OutputStream os = new DataOutputStream(conn.getOutputStream());
            // Plain fields come first. Entries with a null value are left out entirely, not sent
            // empty. The bytes use the platform default charset.
            if (params != null) {
                StringBuffer sb = new StringBuffer();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (value == null)
                        continue;
                    sb.append(LINE_END).append(PREFIX).append(BOUNDARY).append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"" + key + "\"" + LINE_END + LINE_END);
                    sb.append(value);
                }
                os.write(sb.toString().getBytes());
            }
            if (files != null) {
                for (Map.Entry<String, File> entry : files.entrySet()) {
                    String key = entry.getKey();
                    File value = entry.getValue();
                    if (value == null)
                        continue;
                    String realName = value.getName();
                    String contentType = "";
                    // Only names ending in ".png" get image/png; every other file is sent as
                    // application/octet-stream.
                    if (realName.endsWith(".png"))
                        contentType = "image/png";
                    if (contentType == null || contentType.equals("")) {
                        contentType = "application/octet-stream";
                    }
                    StringBuffer sb = new StringBuffer();
                    sb.append(LINE_END).append(PREFIX).append(BOUNDARY).append(LINE_END)
                            .append("Content-Disposition: form-data; name=\"" + key
                                    + "\"; filename=\"" + realName + "\"" + LINE_END);
                    sb.append("Content-Type:" + contentType + LINE_END).append(LINE_END);
                    os.write(sb.toString().getBytes());
                    // Copies the file into the request body 1 KB at a time, right after that
                    // part's headers.
                    DataInputStream is = new DataInputStream(new FileInputStream(value));
                    int bytes = 0;
                    byte[] bufferOut = new byte[1024];
                    while ((bytes = is.read(bufferOut)) != -1) {
                        os.write(bufferOut, 0, bytes);
                    }
                    is.close();
                }
            }
            StringBuilder sb = new StringBuilder();
            // The closing boundary has the extra trailing "--" that marks the end of the multipart
            // body.
            sb.append(LINE_END).append(PREFIX).append(BOUNDARY).append(PREFIX).append(LINE_END);
            os.write(sb.toString().getBytes());
            os.flush();
            os.close();

            BufferedReader reader;
            StringBuffer responseText = new StringBuffer();
            String line = null;
            // Reads the reply line by line and puts "\n" after each line, so the result ends with
            // a newline even if the server sent none.
            reader = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            while ((line = reader.readLine()) != null) {
                responseText.append(line).append("\n");
            }
            result = responseText.toString();
            reader.close();
            reader = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection is dropped in every case, including after an exception, and result is
            // then either the full response or "".
            if (conn != null) {
                conn.disconnect();
                conn = null;
            }
        }
        return result;
    }

    /**
     * 剪切图片
     *
     * @param uri uri
     */
    private void cropImage(Uri uri) {
        // Launches the system crop screen for a square 150x150 image. With return-data set to true
        // the cropped bitmap comes back in the "data" extra, and onActivityResult reads it under
        // request code 300.
        Intent intent = new Intent("com.android.camera.action.CROP");  //打开系统自带的裁剪图片的intent
        intent.setDataAndType(uri, "image/*");
        //设置宽高比例
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //设置裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        //设置是否返回数据
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 300);
    }

    @Override
    protected Class<UserInfoFragment> getDelegateClass() {
        // Names UserInfoFragment as the delegate class, whose views and dialogs this activity
        // reaches through delegate.
        return UserInfoFragment.class;
    }

    /**
     * Sends the full profile with the given birthday string and takes the other fields from
     * UserInfoCenter. An empty or null name becomes a single space, a null sex becomes "0" and the
     * value "NuKown" becomes "1". Name and address are URL-encoded, so "Li Lei" is sent as
     * "Li+Lei". The string starts with "&" and is handed to postUserInfo.
     */
    private void submitUserInfo(final String age) {
        String address = UserInfoCenter.getInstance().getAddess();
        String new_name = UserInfoCenter.getInstance().getName();
        String sex = UserInfoCenter.getInstance().getSex();
        String string_name = " ";
        if (new_name == null || new_name.length() == 0) {
            new_name = string_name;
        }
        if (sex == null) {
            sex = "0";
        } else {
            if (sex.equals("NuKown")) {
                sex = "1";
            }
        }

        try {
            new_name = URLEncoder.encode(new_name, "utf-8");
            address = URLEncoder.encode(address, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String postEmptyStr = "&user_name=" + new_name
                + "&user_address=" + address
                + "&user_sex=" + sex
                + "&user_age=" + age;
        postUserInfo(postEmptyStr);
    }

    /**
     * 向服务器提交用户变动的信息
     *
     * @param postString 需拼接好的字符串
     */
    private void postUserInfo(final String postString) {
        // The network call runs off the main thread. Its boolean result is turned into
        // msgEditSuccessUi or msgEditFail, and an exception sends no message at all.
        new Thread() {
            @Override
            public void run() {
                try {
                    if (UserApi.changeUserBaseInfo(postString)) {
                        messageHandler.sendEmptyMessage(msgEditSuccessUi);
                    } else {
                        messageHandler.sendEmptyMessage(msgEditFail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onDateSelected(int year, int month, int day) {
        // Stores the picked date as year-month-day without padding; month gets +1, so (1990, 0, 5)
        // becomes "1990-1-5". Nothing is sent here: onCancel compares age with the displayed
        // birthday and submits only when they differ.
        if (!age.equals(year + "-" + (month + 1) + "-" + day)) {
            age = year + "-" + (month + 1) + "-" + day;
        }
    }

    /**
     * 删除已经存在的缓存头像
     *
     * @param loginame 用户的登录名
     */
    private void deleteCachedIcons(String loginame) {
        //创建缓存目录
        File file = new File(Environment.getExternalStorageDirectory() + "/ImageCache");
        if (!file.exists()) {
            file.mkdir();
        }
        // Removes every file whose name contains the login name, so "abc" also matches
        // "abc_1523.png". With an empty login name every name contains "", and the whole cache
        // directory is emptied.
        File[] files = file.listFiles();
        for (File icon : files) {
            if (icon.getName().contains(loginame)) {
                icon.delete();
            }
        }
    }

    /**
     * Sends the sex value exactly as the delegate passed it, without the null or "NuKown" mapping
     * the other senders apply. Name, address and age come from UserInfoCenter, and the name and
     * address are URL-encoded.
     */
    @Override
    public void onSexChanged(String sex) {
        String string_address = UserInfoCenter.getInstance().getAddess();
        String string_name = UserInfoCenter.getInstance().getName();
        String string_age = UserInfoCenter.getInstance().getAge();
        if (string_name == null || string_name.length() == 0) {
            string_name = " ";
        }

        try {
            string_name = URLEncoder.encode(string_name, "utf-8");
            string_address = URLEncoder.encode(string_address, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String postEmptyStr = "&user_name=" + string_name
                + "&user_address=" + string_address
                + "&user_sex=" + sex
                + "&user_age=" + string_age;
        postUserInfo(postEmptyStr);
    }

    /**
     * Sends the new address together with the stored sex (mapped as in submitUserInfo), age and
     * name. The address is URL-encoded here, so the caller passes it raw.
     */
    @Override
    public void onAddressChanged(String address) {
        String string_sex = UserInfoCenter.getInstance().getSex();
        if (string_sex == null) {
            string_sex = "0";
        } else {
            if (string_sex.equals("NuKown")) {
                string_sex = "1";
            }
        }
        String string_age = UserInfoCenter.getInstance().getAge();
        String new_name = UserInfoCenter.getInstance().getName();
        String string_name=" ";
        if (new_name == null || new_name.length() == 0) {
            new_name = string_name;
        }

        try {
           address = URLEncoder.encode(address, "utf-8");
            new_name = URLEncoder.encode(new_name, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String postEmptyStr = "&user_name=" + new_name
                + "&user_address=" + address
                + "&user_sex=" + string_sex
                + "&user_age=" + string_age;
        postUserInfo(postEmptyStr);
    }

    @Override
    public void onNameChanged(String name) {
        // Unlike the other senders, sex is read from the preference key "sex" with "" as the
        // default, not from UserInfoCenter. The same null-to-"0" and "NuKown"-to-"1" mapping is
        // then applied.
        String string_pwd = (String) PrefsUtil.getInstance().getValue("sex", "");
        if (string_pwd == null) {
            string_pwd = "0";
        } else {
            if (string_pwd.equals("NuKown")) {
                string_pwd = "1";
            }
        }

        // An empty new name is sent as a single space, the same placeholder the other senders use.
        if (name == null || name.length() == 0) {
            name = " ";
        }
        String new_address = UserInfoCenter.getInstance().getAddess();
        String string_age = UserInfoCenter.getInstance().getAge();


        try {
            name = URLEncoder.encode(name, "utf-8");
            new_address = URLEncoder.encode(new_address, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String postEmptyStr = "&user_name=" + name
                + "&user_address=" + new_address
                + "&user_sex=" + string_pwd
                + "&user_age=" + string_age;
        postUserInfo(postEmptyStr);
    }

    /**
     * 加载用户头像
     */
    private void loadUserIcon() {

        // A bitmap already kept in UserInfoCenter, such as one just cropped, takes priority and is
        // shown rounded. Otherwise the image is loaded from a URL.
        if (UserInfoCenter.getInstance().getIconBitmap() != null) {
            delegate.iconImg.setImageBitmap(ThemeUtil.toRoundBitmap(UserInfoCenter.getInstance().getIconBitmap()));
        } else {
            String icon_url = UserInfoCenter.getInstance().getIcon_url();
            if (TextUtils.isEmpty(icon_url)) { //是和没有拉取成功，读取之前本地的连接
                // If the server URL is empty, the URL saved in preferences is used instead; a
                // saved value of "unKown" means no avatar is loaded.
                icon_url = (String) PrefsUtil.getInstance().getValue("user_icon_url", "String");

                if (!icon_url.equals("unKown")) { //上次有正确的地址，那就加载
                    imageLoader.displayImage(icon_url, delegate.iconImg);
                }
            } else {
                imageLoader.displayImage(icon_url, delegate.iconImg);
            }
        }

        // In read-only mode the avatar row is hidden; initData also skips attaching the edit
        // listeners.
        if (SdkApplication.isReadOnlyMode) {
            delegate.iconLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Created while the activity is being built on the main thread, so it handles messages on the
     * main looper and worker threads can touch views through it.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgEditSuccessUi:
                    showToast(getString(R.string.user_edit_success));
                    //服务端修改成功后需要重新拉取一下个人信息刷新界面
                    syncUserInfo();
                    break;
                case msgEditFail:
                    showToast(getString(R.string.user_edit_fail));
                    break;
                case msgRefresh:
                    delegate.refreshUserInfo();
                    break;
                case msgUploadSuccess:
                    showToast(getString(R.string.user_edit_success));
                    break;
                case msgUploadFail:
                    // error is written by the upload thread just before msgUploadFail is sent.
                    // When it is set, its message is appended to the failure toast.
                    if (error != null) {
                        showToast(getString(R.string.user_edit_fail)+error.getMsg());
                    }else{
                        showToast(getString(R.string.user_edit_fail));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initViews() {
        // The layout must be inflated before any delegate view is used below.
        delegate.inflateContent(R.layout.activity_userinfo);
        delegate.setTitle(getString(R.string.activity_user_info_title));
        imageLoader = ImageLoader.getInstance();
        // The profile is fetched only when a token exists. The local data is still shown right
        // away below and is replaced when the fetch posts msgRefresh.
        if (MyApplication.instance.getToken() != null) {
            syncUserInfo();
        }
        // Seeds age with the stored birthday so that onCancel submits only when the user has
        // actually picked a different date.
        age = UserInfoCenter.getInstance().getAge();
        loadUserIcon();
        delegate.refreshUserInfo();
        loadingDialog = DialogUtils.createSizedLayoutDialog(this, R.layout.dialog_loading_no_text, 80, 80);
    }

    /**
     * 同步用户信息
     */
    final void syncUserInfo() {
        // Fetches the profile on a worker thread and copies each field the JSON contains into
        // UserInfoCenter. Missing keys keep their old values, and the address key is spelled
        // "addess" as the response uses it. Any exception is swallowed and msgRefresh is never
        // sent.
        new Thread() {
            @Override
            public void run() {
                try {
                    // 从服务器获取用户信息
                    JSONObject jsonObject = UserApi.getUserInfo(MyApplication.instance.getToken());
                    jsonObject.toString().contains("errorCode");
                    UserInfoCenter instance = UserInfoCenter.getInstance();
                    if (jsonObject.has("loginname")) {
                        instance.setLoginame(jsonObject.getString("loginname"));
                    }
                    if (jsonObject.has("name")) {
                        instance.setName(jsonObject.getString("name"));
                    }
                    if (jsonObject.has("sex")) {
                        instance.setSex(jsonObject.getString("sex"));
                    }
                    if (jsonObject.has("addess")) {
                        instance.setAddess(jsonObject.getString("addess"));
                    }
                    if (jsonObject.has("age")) {
                        instance.setAge(jsonObject.getString("age"));
                    }
                    if (jsonObject.has("qq_openid")) {
                        instance.setQq_openid(jsonObject.getString("qq_openid"));
                    }
                    if (jsonObject.has("wechat_openid")) {
                        instance.setWechat_openid(jsonObject.getString("wechat_openid"));
                    }
                    messageHandler.sendEmptyMessage(msgRefresh);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 打开相机设置
     */
    final void openCamera() {
        // The camera writes the full-size photo to this fixed path through EXTRA_OUTPUT.
        // tempIconPath stays set so the request-100 result knows where to read it.
        tempIconPath = Environment.getExternalStorageDirectory() + "/ImageCache/tempIcon.png";
        File temp = new File(tempIconPath);
        // mkdirs on the parent creates ImageCache (and any missing parents) when needed, so the
        // camera app has a folder to write into.
        if (!temp.exists()) {
            temp.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(temp);
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 100);
    }

    /**
     * 打开图库设置
     */
    final void openGallery() {
        // The gallery is opened only when external storage is mounted, because the chosen image is
        // later copied into ImageCache there.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, 200);
        } else {
            showToast(getString(R.string.storage_error));
        }
    }

    /**
     * On Android 6.0 and later the camera permission is asked for at runtime, and the camera opens
     * only after it is granted. A denial does nothing.
     */
    @Override
    public void onCameraSelected() {
        // 6.0 加入权限适配代码
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !AndPermission.hasPermissions(this, "android.permission.CAMERA")) {
            //申请摄像头权限
            AndPermission.with(this).runtime().
                    permission("android.permission.CAMERA")
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            openCamera();
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {

                        }
                    })
                    .start();
        } else {
            openCamera();
        }
    }

    @Override
    public void onPhotoSelected() {
        // Same runtime check for reading external storage before the gallery is opened; a denial
        // leaves the screen as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !AndPermission.hasPermissions(this, "android.permission.READ_EXTERNAL_STORAGE")) {
            //申请读取存储权限
            AndPermission.with(this).runtime().
                    permission("android.permission.READ_EXTERNAL_STORAGE")
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            openGallery();
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {

                        }
                    })
                    .start();
        } else {
            openGallery();
        }
    }

    @Override
    public void onCancel() {
        // Submits the birthday held in age only if it differs from the text the delegate currently
        // shows, so closing the picker without a change sends nothing.
        if (!age.equals(delegate.birthdayTxt.getText().toString())) {
            submitUserInfo(age);
        }
    }

    @Override
    protected void initData() {
        // Read-only mode returns before any click listener or callback is attached, so no row can
        // open an editor and no callback reaches this activity.
        if (SdkApplication.isReadOnlyMode) {
            return;
        }
        delegate.iconLayout.setOnClickListener(this);
        delegate.nikeNameLayout.setOnClickListener(this);
        delegate.sexLayout.setOnClickListener(this);
        delegate.birthdayLayout.setOnClickListener(this);
        delegate.phoneLayout.setOnClickListener(this);
        delegate.countryLayout.setOnClickListener(this);
        // Registers this activity to receive the delegate's dialog results (name, sex, address,
        // date, photo source, cancel).
        delegate.setCallback(UserInfoActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_icon_llayout://点击选择头像
                // The show guard keeps a second tap from showing the photo-source dialog again
                // while it is open.
                if (!delegate.photoDialog.isShowing()) {
                    delegate.photoDialog.show();
                }
                break;
            case R.id.user_nike_name_llayout:
                delegate.setEditDialogText(getString(R.string.user_edit_nike_name), getString(R.string.user_edit_nike_name_hint));
                delegate.editDialog.show();
                break;
            case R.id.user_sex_llayout:
                delegate.sexDialog.show();
                break;
            case R.id.user_brithday_llayout:
                // With no stored birthday the picker opens on today's date; otherwise it opens on
                // the stored "y-M-d" value.
                if (age.equals("")) {
                    delegate.showDatePickerNow();
                } else {
                    delegate.showDatePicker(age);
                }
                break;
            case R.id.user_country_llayout:
                delegate.addressDialog.show();
                break;
            case R.id.user_phone_llayout:
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera result: the photo was written to tempIconPath. It is decoded at roughly 1/6 size
        // per side (the decoder may round the factor to a power of two), saved over the same
        // tempIcon.png and sent to the cropper.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                try {
                    //缓存目录
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 6;
                    Bitmap bitmap = BitmapFactory.decodeFile(tempIconPath, options);
                    Uri uri = saveBitmapToCache(bitmap, "tempIcon");
                    cropImage(uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else if (requestCode == 200) {
            // Gallery result: a null intent means the user backed out. Otherwise decoding and
            // compressing run on a worker thread behind the loading dialog, and the cropper is
            // started only if the image could be decoded.
            if (data == null) {
                return;
            }
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            new Thread() {
                @Override
                public void run() {
                    Uri uri = data.getData();
                    try {
                        Bitmap bitmap = decodeSampledBitmap(UserInfoActivity.this, uri);
                        if (bitmap != null) {
                            Uri r_uri = saveBitmapToCache(bitmap, "tempIcon");
                            cropImage(r_uri);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        } else if (requestCode == 300) {
            // The loading dialog from the gallery path is dismissed first, even when the crop was
            // cancelled and data is null.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (data == null) {
                return;
            }
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap bitmap = extras.getParcelable("data");
                String img_name;
                // With no login name the file is "icon". Otherwise the login name plus "_" and the
                // thread CPU time in milliseconds is used, for example "abc_1523".
                if (UserInfoCenter.getInstance().getLoginame().equals("")) {
                    saveBitmapToCache(bitmap, "icon");
                    img_name = "icon";
                } else {
                    img_name = UserInfoCenter.getInstance().getLoginame() + "_"
                            + SystemClock.currentThreadTimeMillis();
                    saveBitmapToCache(bitmap, img_name);
                }

                //创建缓存目录
                File cache = new File(Environment.getExternalStorageDirectory() + "/ImageCache");
                if (!cache.exists()) {
                    cache.mkdir();
                }
                // The new avatar is shown rounded and kept in UserInfoCenter, so loadUserIcon
                // prefers it over the server URL afterwards.
                delegate.iconImg.setImageBitmap(ThemeUtil.toRoundBitmap(bitmap));
                UserInfoCenter.getInstance().setIconBitmap(bitmap);
                // This removes every cached icon matching the login name, including the file just
                // saved above. That is why the icon file is built again and rewritten at full PNG
                // quality below.
                deleteCachedIcons(UserInfoCenter.getInstance().getLoginame());

                final File iconFile;
                if (!UserInfoCenter.getInstance().getLoginame().equals("")) {
                    iconFile = new File(cache.getAbsolutePath() + "/" + img_name + ".png");
                } else {
                    iconFile = new File(cache.getAbsolutePath() + "/" + "icon.png");
                }
                try {
                    FileOutputStream tos = new FileOutputStream(iconFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, tos);

                    tos.flush();
                    tos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The upload starts only if the file exists. It runs on a worker thread, sends the
                // token as a form field and the PNG as the "file" part, and reports through
                // messageHandler. An exception sends no message.
                if (iconFile.exists()) {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Map<String, String> stringMap = new HashMap<>();
                                stringMap.put("token", MyApplication.instance.getToken());
                                Map<String, File> fileMap = new HashMap<>();
                                fileMap.put("file", iconFile);
                                String response = uploadMultipart(ServerUrls.serverBaseUrl + "IOTServer/user/uploadPhoto"
                                        , stringMap, fileMap);
                                // The parsed result is kept in the error field so the main-thread
                                // handler can add its message to the failure toast.
                                error = ErrorCodeMapper.parseResponse(response);
                                if (error.isOk()) {
                                    messageHandler.sendEmptyMessage(msgUploadSuccess);
                                } else {
                                    messageHandler.sendEmptyMessage(msgUploadFail);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }.start();
                }
            }
        }
    }

}
