/*
 * Re-exports view ids from the app's generated R.id under the voice module's own class, one public
 * constant per id with the same int value as its R field. Voice code can pass either one to
 * findViewById; only the value decides which view is found.
 */
package cn.calvito.voice;

import com.deng.zndj.R;

/**
 * View ids looked up in the voice layouts (LayoutRes3).
 */
public final class IdRes2 {
    /**
     * Constants are kept in alphabetical order of name. Adding one also needs a view with that id
     * in some layout, or R.id has no such field and this class does not compile.
     */
    public static final int arrowImage = R.id.arrowImage;
    public static final int authLayout = R.id.authLayout;
    public static final int autoNextBox = R.id.autoNextBox;
    public static final int autoNextLayout = R.id.autoNextLayout;
    public static final int avatar = R.id.avatar;
    public static final int backButton = R.id.backButton;
    public static final int baiduWakeupBox = R.id.baiduWakeupBox;
    public static final int baiduWakeupLayout = R.id.baiduWakeupLayout;
    public static final int closeButton = R.id.closeButton;
    public static final int confirmButton = R.id.confirmButton;
    public static final int extraIcon = R.id.extraIcon;
    public static final int extraText = R.id.extraText;
    public static final int helpButton = R.id.helpButton;
    public static final int helpCloseButton = R.id.helpCloseButton;
    public static final int helpListenButton = R.id.helpListenButton;
    public static final int hintText = R.id.hintText;
    public static final int ifaxHidden = R.id.ifaxHidden;
    public static final int itemContainer = R.id.itemContainer;
    public static final int itemDescription = R.id.itemDescription;
    public static final int itemIcon = R.id.itemIcon;
    public static final int itemSpeak = R.id.itemSpeak;
    public static final int itemTitle = R.id.itemTitle;
    public static final int languageLayout = R.id.languageLayout;
    public static final int languageText = R.id.languageText;
    public static final int listenButton = R.id.listenButton;
    public static final int messageListView = R.id.messageListView;
    public static final int optionLayout = R.id.optionLayout;
    public static final int playerNameText = R.id.playerNameText;
    public static final int reSelectButton = R.id.reSelectButton;
    public static final int speedSeekBar = R.id.speedSeekBar;
    public static final int testButton = R.id.testButton;
    /**
     * text refers to the id named just text, which any layout may use, so findViewById with it
     * returns whichever such view is under the searched root.
     */
    public static final int text = R.id.text;
    public static final int vdTypeBox = R.id.vdTypeBox;
    public static final int voiceList = R.id.voiceList;
    public static final int volumeSeekBar = R.id.volumeSeekBar;
    public static final int wakeUpTipView = R.id.wakeUpTipView;
    public static final int wakeupLayout = R.id.wakeupLayout;
}
