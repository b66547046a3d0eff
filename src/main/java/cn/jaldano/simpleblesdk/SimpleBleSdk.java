/*
 * A single lazily created instance connects a BLE broadcast command center, a host module's device
 * and group maps (DeviceManager2, BpModuleSdk) and a greenDAO SQLite store. initSdk registers a
 * one-time "add group" button and then runs init, which restarts the broadcast center, hooks the
 * home-screen start and menu callbacks, opens the database, and registers a data adapter. Opening
 * the database loads the saved group and device rows into DeviceManager2's maps. Every row is
 * keyed by parentMac, the hex form of the phone's own broadcast address, so each phone address
 * sees only its own rows. Pairing and unpairing run background threads that rebroadcast a command
 * until a shared flag is cleared by dialog callbacks or stopUnPair. The addGroupId field is the
 * default group for the sendCmd overloads, so init must run before any sending or database call.
 */
package cn.jaldano.simpleblesdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import cn.jaldano.simpleblesdk.activity.reset.ResetTmallGenieActivtiy;
import cn.jaldano.simpleblesdk.activity.share.ShareSettingActivity;
import cn.jaldano.simpleblesdk.ble.BleBroadcastCenter;
import cn.jaldano.simpleblesdk.bean.BaseSimpleBleDevice;
import cn.jaldano.simpleblesdk.bean.SimpleBleDevice;
import cn.jaldano.simpleblesdk.bean.SimpleDevoceDbBean;
import cn.jaldano.simpleblesdk.bean.SimpleGroup;
import cn.jaldano.simpleblesdk.bean.SimpleGroupDbBean;
import cn.jaldano.simpleblesdk.d.ByteUtils;
import cn.jaldano.simpleblesdk.d.DeviceFactory;
import cn.jaldano.simpleblesdk.gen.DaoMaster;
import cn.jaldano.simpleblesdk.gen.DaoSession;
import cn.jaldano.simpleblesdk.gen.DevOpenHelper;
import cn.jaldano.simpleblesdk.gen.SimpleDevoceDbBeanDao;
import cn.jaldano.simpleblesdk.gen.SimpleGroupDbBeanDao;
import cn.calvito.bpmodule.BpModuleSdk;
import cn.calvito.bpmodule.HomeStartListener;
import cn.calvito.bpmodule.bean.BaseGroup;
import cn.calvito.bpmodule.bean.FabItem;
import cn.calvito.bpmodule.bean.MenuEntry;
import cn.calvito.bpmodule.sdk.DeviceManager2;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.tools.PrefsUtil;
import cn.calvito.tools.ToastUtil;

import com.calvito.lskj_base.BaseApplication;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

@RequiresApi(api = 21)
public class SimpleBleSdk {

    /**
     * Stays null until initDatabase runs; insertOrReplaceGroup checks it and shows a toast instead
     * of touching the database.
     */
    private DaoSession mDaoSession;
    /**
     * Created and registered with DeviceManager2 once, on the first init; changeModeAndData calls
     * refresh on it, so that method needs init to have run.
     */
    private DefaultBleDataAdapter simpleBleDataManger;

    /**
     * Static, so the guard holds for the whole process even if initSdk is called again.
     */
    private static boolean isHasAddButton = false;

    private String TAG = "SimpleBleSdk:";

    /**
     * The private constructor does nothing, so all real setup happens later in init, reached
     * through initSdk.
     */
    public static SimpleBleSdk getInstance() {
        if (instance == null) {
            instance = new SimpleBleSdk();
        }
        return instance;
    }

    @RequiresApi(api = 21)
    public static void initSdk() {
        // The button is only appended to a host list here, so it does not depend on the database
        // that init opens afterwards.
        initAddButton();
        getInstance().init();

        Logger2.error("语音模块初始化");
    }

    private static void initAddButton() {
        if (!isHasAddButton) {// 防止重复添加按钮
            isHasAddButton = true;
            BpModuleSdk.groupButtonList.add(new FabItem(BaseApplication.getInstance(), BaseApplication.getInstance().getString(R.string.astro_add_groups), 0) {
                @Override
                public void onClick(final View view) {
                    new MaterialDialog.Builder(view.getContext())
                            .title(R.string.add_group)
                            .content(R.string.groupnamehint)
                            .inputRange(1, 10, R.color.input_error)
                            .input(view.getContext().getString(R.string.ensure_change), "", new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(MaterialDialog dialog, CharSequence input) {
                                    String name = input.toString();
                                    // Group ids are multiples of 16, and id 0 is the "all" group,
                                    // so the search starts at i = 1 and checks 16, 32, …, 240.
                                    // With the eight default groups (0 to 112) present, the first
                                    // free id found is 128. If all fifteen slots are taken, id
                                    // stays -1.
                                    int id = -1;// 在外面进行判断
                                    for (int i = 1; i < 16; i++) {
                                        BaseGroup useGroup = DeviceManager2.getInstance().getGroups().get(16 * i);
                                        if (useGroup == null) {
                                            id = 16 * i;
                                            break;
                                        }
                                    }
                                    if (id == -1) {// 提示已经达到最大，无法添加
                                        ToastUtil.showCenteredToastDirect(BaseApplication.getInstance().getString(R.string.max_groups));
                                        return;
                                    }
                                    SimpleGroup group = new SimpleGroup();
                                    group.setName(name);
                                    group.setGroupId(id);
                                    // The group is saved to the database first and then put into
                                    // the in-memory map under the same id. Only after that is it
                                    // selected and its screen opened, so the opened screen finds
                                    // it in the map.
                                    insertOrReplaceGroup(group);
                                    DeviceManager2.getInstance().selectedId = group.getGroupId();
                                    DeviceManager2.getInstance().getGroups().put(group.getGroupId(), group);// 添加到集合中
                                    group.onClickIntent(view.getContext());
                                }
                            })
                            .show();
                }
            });
        }
    }

    /**
     * Rebuilds device objects from the rows saved for this phone address. Byte 8 of each stored
     * scan record picks the device class, so every stored record must be at least nine bytes long.
     */
    private void getDeviceBackUp() {
        // 从数据库加载出
        List<SimpleDevoceDbBean> beanList = mDaoSession.getSimpleDevoceDbBeanDao()
                .queryBuilder()
                .where(SimpleDevoceDbBeanDao.Properties.parentMac.eq(ByteUtils.toHexString(getPhoneMacDevice(), "")))
                .list();
        for (int i = 0; i < beanList.size(); i++) {
            SimpleDevoceDbBean bean = beanList.get(i);
            Logger2.error("数据库：" + bean.toString());
            byte[] scanRecord = ByteUtils.hexToBytes(bean.getBytesHex());
            BaseSimpleBleDevice device = DeviceFactory.createDevice(scanRecord[8]);
            device.set_macAddress(bean.getMac());
            // The id is the MAC hex string read as a number and masked to its low 28 bits. For
            // example, "AABBCCDD" gives 0xAABBCCDD & 0xFFFFFFF = 0xABBCCDD. This id is also the
            // key in the devices map.
            device.set_id((int) (Long.valueOf(bean.getMac(), 16) & 0xFFFFFFF));
            device.setGroupId(device.getGroupId());
            device.parse(scanRecord, false);
            Logger2.error("添加設備到設備：" + device.toString());
            DeviceManager2.getInstance().getDevices().put(device.get_id(), device);

        }
    }

    /**
     * Runs its body only while the session is null, so the database is opened once per process.
     * Groups are loaded before devices, in that order.
     */
    private void initDatabase() {
        if (mDaoSession == null) {
            db = new DevOpenHelper(BaseApplication.getInstance(), "simpble-db", null).getWritableDatabase();
            mDaoSession = new DaoMaster(db).newSession();
            initGroup();
            getDeviceBackUp();
        }
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    /**
     * The first time a phone address has no group rows, eight default rows are seeded with ids 0,
     * 16, …, 112, named from the string resources in array order. Both seeded and existing rows
     * are then mirrored into DeviceManager2's group map by groupId.
     */
    private void initGroup() {
        Logger2.error("初始化分组");
        QueryBuilder<SimpleGroupDbBean> queryBuilder = mDaoSession.getSimpleGroupDbBeanDao().queryBuilder();
        List<SimpleGroupDbBean> groupList = queryBuilder.where(SimpleGroupDbBeanDao.Properties.parentMac.eq(ByteUtils.toHexString(getPhoneMacDevice(), "")))
                .list();
        Logger2.error("加载组信息：" + groupList.size());
        // The seeded beans are added to the query result list as well, so the loop below puts them
        // into the map without a second query.
        if (groupList.size() == 0) {

            String[] groupStringArray = {
                    getString(R.string.astro_all_groups),
                    getString(R.string.astro_group_one),
                    getString(R.string.astro_group_two),
                    getString(R.string.astro_group_three),
                    getString(R.string.astro_group_four),
                    getString(R.string.astro_group_five),
                    getString(R.string.astro_group_six),
                    getString(R.string.astro_group_seven),
            };

            for (int i = 0; i < 8; i++) {
                SimpleGroupDbBean bean = new SimpleGroupDbBean();
                bean.setGroupId(i * 16);
                bean.setName(groupStringArray[i]);
                bean.setParentMac(ByteUtils.toHexString(getPhoneMacDevice(), ""));
                bean.setCreateTime(System.currentTimeMillis());
                mDaoSession.getSimpleGroupDbBeanDao().insert(bean);
                groupList.add(bean);
            }
        }
        for (SimpleGroupDbBean bean : groupList) {
            Logger2.error("加载组信息：" + bean.toString());
            SimpleGroup group = new SimpleGroup();
            group.setName(bean.getName());
            group.setGroupId(bean.getGroupId());
            DeviceManager2.getInstance().getGroups().put(group.getGroupId(), group);
        }
    }

    private String getString(int resId) {
        return BaseApplication.getInstance().getString(resId);
    }

    /**
     * 数据库的转换和添加
     */
    public static void insertOrReplaceGroup(BaseGroup homeObjectList) {
        if (getInstance().getDaoSession() == null || getInstance().getDaoSession().getSimpleGroupDbBeanDao() == null) {
            ToastUtil.showCenteredToastDirect("发生异常,请重启app后再尝试一次");
            return;
        }
        List<SimpleGroupDbBean> groupList = getInstance().getDaoSession().getSimpleGroupDbBeanDao()
                .queryBuilder()
                .where(SimpleGroupDbBeanDao.Properties.groupId.eq(homeObjectList.getGroupId()))
                .where(SimpleGroupDbBeanDao.Properties.parentMac.eq(ByteUtils.toHexString(getInstance().getPhoneMacDevice(), "")))
                .list();
        if (groupList.size() > 0) {
            groupList.get(0).setName(homeObjectList.getName());
            getInstance().getDaoSession().getSimpleGroupDbBeanDao().insertOrReplace(groupList.get(0));
        } else {
            SimpleGroupDbBean bean = new SimpleGroupDbBean();
            bean.setGroupId(homeObjectList.getGroupId());
            bean.setParentMac(ByteUtils.toHexString(getInstance().getPhoneMacDevice(), ""));
            bean.setName(homeObjectList.getName());
            bean.setCreateTime(System.currentTimeMillis());
            getInstance().getDaoSession().getSimpleGroupDbBeanDao().insertOrReplace(bean);
        }
    }

    /**
     * Returns the first row matching the group id and this phone's address, or null if none
     * matches.
     */
    public SimpleGroupDbBean getGroupDbById(int groupId) {
        List<SimpleGroupDbBean> groupList = mDaoSession.getSimpleGroupDbBeanDao()
                .queryBuilder()
                .where(SimpleGroupDbBeanDao.Properties.groupId.eq(groupId))
                .where(SimpleGroupDbBeanDao.Properties.parentMac.eq(ByteUtils.toHexString(getPhoneMacDevice(), "")))
                .list();
        if (groupList.size() > 0) {
            return groupList.get(0);
        }
        return null;
    }

    /**
     * Removes only the database row; the group stays in DeviceManager2's in-memory map unless the
     * caller removes it.
     */
    public void deleteGroupDb(SimpleGroup homeObjectList) {
        List<SimpleGroupDbBean> groupList = mDaoSession.getSimpleGroupDbBeanDao()
                .queryBuilder()
                .where(SimpleGroupDbBeanDao.Properties.groupId.eq(homeObjectList.getGroupId()))
                .where(SimpleGroupDbBeanDao.Properties.parentMac.eq(ByteUtils.toHexString(getPhoneMacDevice(), "")))
                .list();
        if (groupList.size() > 0) {
            Logger2.error("删除组：" + groupList.get(0).toString());
            mDaoSession.getSimpleGroupDbBeanDao().delete(groupList.get(0));
        }
    }

    /**
     * Built on first use and reused after that, so repeated calls never stack two copies of this
     * dialog.
     */
    private MaterialDialog hintNotSupportBleDialog;

    /**
     * Shows the progress dialog only when isUpdateFirst is false. init sets that flag to the
     * negation of the KEY_REFRESH_RIGHT_NOW preference, so the dialog appears when that preference
     * is true.
     */
    final void refreshDeviceAfterAdd(Context context) {
        // 主动刷新出现数据
        if (!BaseSimpleBleDevice.isUpdateFirst) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.content("正在刷新...");
            builder.progress(true, 0);
            builder.show();
        }
    }

    private SimpleBleSdk() {

    }

    /**
     * The first call builds and shows a dialog that cannot be cancelled. Later calls show it again
     * only if it is not already on screen.
     */
    final void showNotSupportBleDialog(Context context) {
        if (hintNotSupportBleDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.title("请更换其它设备");
            builder.content("您的设备的蓝牙版本不支持发送蓝牙广播能力,无法正常使用");
            builder.positiveText("好的");
            builder.cancelable(false);
            hintNotSupportBleDialog = builder.show();
        } else if (!hintNotSupportBleDialog.isShowing()) {
            hintNotSupportBleDialog.show();
        }
    }

    @RequiresApi(api = 21)
    private void init() {
        Logger2.error("simbleSdk init");
        // 初始化蓝牙对象
        leBleBroadcastProcessingCenter = BleBroadcastCenter.getInstance();

        leBleBroadcastProcessingCenter.restart();
        // 进入首页时检查蓝牙是否打开、是否支持蓝牙广播
        BpModuleSdk.getInstance().setOnHomeActivityStartListener(new HomeStartListener() {
            @Override
            public void onActivityStart(final Context ctx) {// 如果当前关闭蓝牙，提示用户打开
                Logger2.error("[tellActivityStart]3");
                // The checks run on the first home start only. After that, the flag stays false
                // for the life of this instance.
                if (isFirstIntoActivity) {
                    isFirstIntoActivity = false;
                    imageView = new ImageView(ctx);
                    imageView.setImageResource(R.mipmap.sysbtn_setting_n);
                    // Bluetooth being off is reported before advertising support is checked, so at
                    // most one of the two dialogs appears per start.
                    if (!leBleBroadcastProcessingCenter.isBluetoothOpened()) {
                        // 打开蓝牙
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(ctx);
                        builder.title(R.string.no);
                        builder.content("请打开您设备的蓝牙开关");
                        builder.positiveText(R.string.yes);
                        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // A device without a Bluetooth settings screen only gets a printed
                                // stack trace; the dialog action does nothing else.
                                try {
                                    ctx.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        builder.neutralText("未开启蓝牙，无法使用设备");
                        builder.cancelable(false);
                        hintOpenBleDialog = builder.show();

                    } else if (!leBleBroadcastProcessingCenter.isAdvertisingSupported()) {
                        showNotSupportBleDialog(ctx);
                    }


                }
            }
        });

        com.uuzuche.lib_zxing.activity.ZXingLibrary.initDisplayOpinion(BaseApplication.getInstance());

        // The stored preference is read once here, and the negated value is kept in a static flag
        // that refreshDeviceAfterAdd reads later.
        SimpleBleDevice.isUpdateFirst = !PrefsUtil.getInstance().getBoolean("KEY_REFRESH_RIGHT_NOW");
        // Each activity is started from the application context, which is why the new-task flag is
        // added. Menu ids other than these two are ignored.
        BpModuleSdk.getInstance().setBaseActionEventBean(new MenuEntry(R.menu.simpler_setting, new int[]{}) {
            @Override
            public void onSelected(MenuItem item) {
                if (item.getItemId() == R.id.menu_share_setting) {
                    Intent intent = new Intent(BaseApplication.getInstance(), ShareSettingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplication.getInstance().startActivity(intent);
                } else if (item.getItemId() == R.id.menu_share_net) {
                    Intent intent = new Intent(BaseApplication.getInstance(), ResetTmallGenieActivtiy.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplication.getInstance().startActivity(intent);
                }
            }
        });

        // The database is opened after the callbacks are registered. The null check keeps repeated
        // init calls from registering a second adapter.
        initDatabase();
        if (simpleBleDataManger == null) {
            simpleBleDataManger = new DefaultBleDataAdapter();
            DeviceManager2.getInstance().register(simpleBleDataManger);
        }
    }

    /**
     * The mode is saved to preferences before it is passed to the broadcast center.
     */
    public void changeMode(int mode) {
        Logger2.error("changeMode:");
        PrefsUtil.getInstance().putValue("KEY_CURRENT_MODE", mode);
        leBleBroadcastProcessingCenter.setMode(mode);
    }

    /**
     * Both in-memory maps are cleared and reloaded from the database for the current phone
     * address. The adapter is refreshed last, so it sees the reloaded data.
     */
    public void changeModeAndData() {
        DeviceManager2.getInstance().getDevices().clear();
        DeviceManager2.getInstance().getGroups().clear();
        initGroup();
        getDeviceBackUp();
        simpleBleDataManger.refresh();
    }

    public boolean isPairing() {
        return isPairing;
    }

    /**
     * These flags are read by the pairing and unpairing threads. Clearing one stops its loop at
     * that thread's next check.
     */
    boolean isPairing = false;
    boolean isUnPairing = false;
    BleConnectionListener addBleLightListener;
    /**
     * Used as the group by the sendCmd overloads that take no group id. It is set to -1 whenever
     * pairing or unpairing ends.
     */
    int addGroupId;

    @Deprecated
    private void startPair(View v) {
        startPair(v.getContext());
    }

    private void startPair(final Context context) {
        isPairing = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    while (isPairing) {
                        byte[] pairByte = new byte[]{0x01};
                        sendCmd(0, pairByte, new byte[]{0, 0, 0, 0});
                        sleep(1000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.linkingblesetup);
        builder.content(R.string.pleaseclickdevicepairbutton);
        builder.progress(true, 0);
        builder.cancelable(false);
        builder.canceledOnTouchOutside(false);
        builder.positiveText(R.string.stop_pair);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // The dismiss listener is removed first, so the automatic dismiss after this
                // button reports onConnected rather than onDisconnected.
                dialog.setOnDismissListener(null);
                isPairing = false;
                addGroupId = -1;
                if (addBleLightListener != null) {
                    addBleLightListener.onConnected();
                    addBleLightListener = null;
                }

                refreshDeviceAfterAdd(context);
            }
        });
        MaterialDialog dialog = builder.show();
        if (!addBleDialogCanDismiss) {
            dialog.setCanceledOnTouchOutside(false);
        }
        // Any dismissal other than the stop button ends pairing and reports onDisconnected. The
        // listener is dropped after one report.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isPairing = false;
                addGroupId = -1;
                if (addBleLightListener != null) {
                    addBleLightListener.onDisconnected();
                    addBleLightListener = null;
                }

                refreshDeviceAfterAdd(context);
            }
        });
    }

    /**
     * The overloads fill in defaults: addGroupId when no group is given, and a 500 ms delay when
     * no delay is given. All of them end in the five-argument form.
     */
    public void sendCmd(int cmdid, byte[] bytes, byte[] macBytes, long delay) {
        sendCmd(cmdid, bytes, macBytes, addGroupId, delay);
    }

    public void sendCmd(int cmdid, byte[] bytes, byte[] macBytes) {
        sendCmd(cmdid, bytes, macBytes, addGroupId);
    }

    public void sendCmd(int cmdid, byte[] bytes, byte[] macBytes, int groupId) {
        sendCmd(cmdid, bytes, macBytes, groupId, 500);
    }

    public void sendCmd(int cmdid, byte[] bytes, byte[] macBytes, int groupId, long delay) {
        // A command is passed on if Bluetooth is on or a sender already exists; only when both
        // checks fail does the user get a toast.
        if (leBleBroadcastProcessingCenter.isBluetoothOpened()
                || leBleBroadcastProcessingCenter.getSender() != null) {
            leBleBroadcastProcessingCenter.sendCommand(cmdid, bytes, macBytes, groupId, delay);
        } else {
            ToastUtil.showToast(R.string.ble_not_available);
        }
    }

    /**
     * Each -1 byte is 0xFF, so the target address is FF.FF.FF.FF.
     */
    public void sendFFCmd(int cmdid, byte[] bytes, long delay) {
        sendCmd(cmdid, bytes, new byte[]{-1, -1, -1, -1}, delay);
    }

    public void sendFFCmd(int cmdid, byte[] bytes, int groupId, long delay) {
        sendCmd(cmdid, bytes, new byte[]{-1, -1, -1, -1}, groupId, delay);
    }

    @Deprecated
    public void addBleLight(View v, int groupid) {
        addBleLight(v.getContext(), groupid);
    }

    /**
     * The group is stored before the thread starts, because sendFFCmd without a group id reads
     * addGroupId. Command 1 with three 0xAA bytes is broadcast every 580 ms, each send with a 500
     * ms delay.
     */
    public void startUnPair(final int groupId) {
        this.addGroupId = groupId;
        isUnPairing = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    // 每580毫秒发送一次。
                    while (isUnPairing) {
                        sendFFCmd((byte) 0x01, new byte[]{-86, -86, -86},
                                500);
                        sleep(580);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * The unpair thread notices the cleared flag only after its current sleep ends.
     */
    public void stopUnPair() {
        isUnPairing = false;
        addGroupId = -1;
    }

    /**
     * The listener overload sets this to false. While it is false, both the confirm dialog and the
     * pairing dialog ignore taps outside them.
     */
    private boolean addBleDialogCanDismiss = true;

    /**
     * The listener must be stored before delegating, because the dialogs built by the two-argument
     * form report to it.
     */
    public void addBleLight(final Context context, int groupId, BleConnectionListener bleConnectionListener) {
        addBleLightListener = bleConnectionListener;
        addBleDialogCanDismiss = false;
        addBleLight(context, groupId);
    }

    /**
     * If Bluetooth is off, this offers to turn it on and returns without setting addGroupId.
     * Otherwise it stores the group and asks for confirmation. Confirming removes the dismiss
     * listener before pairing starts, so onDisconnected is not reported for that dismissal.
     */
    public void addBleLight(final Context context, int groupId) {
        if (!leBleBroadcastProcessingCenter.isBluetoothOpened()) {
            MaterialDialog.Builder builder1 = new MaterialDialog.Builder(context);
            builder1.title(R.string.hint);
            builder1.content(R.string.no);
            builder1.positiveText(R.string.addblebylebleohter);
            builder1.negativeText(R.string.cancel);
            builder1.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // 打开蓝牙
                    leBleBroadcastProcessingCenter.openBluetooth();
                }
            });
            builder1.show();
            return;
        }
        this.addGroupId = groupId;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.paring);
        builder.content(R.string.isparingdevice);
        builder.positiveText(R.string.ensure);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.setOnDismissListener(null);
                startPair(context);
            }
        });
        MaterialDialog dialog = builder.show();
        if (!addBleDialogCanDismiss) {
            dialog.setCanceledOnTouchOutside(false);
            // The dismiss listener is attached only when a connection listener was supplied.
            // Dismissing the dialog without confirming then reports onDisconnected once.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (addBleLightListener != null) {
                        addBleLightListener.onDisconnected();
                        addBleLightListener = null;
                    }
                }
            });
        }

    }

    /**
     * These bytes, converted to hex with no separator, form the parentMac value that scopes every
     * group and device query.
     */
    public byte[] getPhoneMacDevice() {
        return BleBroadcastCenter.getInstance().getAddress();

    }

    public String getStrById(int id) {
        return BaseApplication.getInstance().getString(id);
    }

    /**
     * Holds the instance created by getInstance.
     */
    private static SimpleBleSdk instance;
    private SQLiteDatabase db;
    MaterialDialog hintOpenBleDialog;
    ImageView imageView;

    public static boolean isHasVoice = true;

    /**
     * Cleared on the first home-screen start, so the Bluetooth checks in init's listener run only
     * once.
     */
    boolean isFirstIntoActivity = true;

    /**
     * Assigned in init. Every send, mode change and Bluetooth check reads it, so init must run
     * first.
     */
    BleBroadcastCenter leBleBroadcastProcessingCenter;

}
