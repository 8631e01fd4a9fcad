package org.chromium.customtabsdemos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.mobihaus.mix.R;

import white.mobihaus.app.Base.Custom.GenericSaveData;
import white.mobihaus.app.Base.Model.Menu;
import white.mobihaus.app.BuildConfig;

/**
 * Handles the menu item actions sent from a Custom Tab.
 */
public class ActionBroadcastReceiver extends BroadcastReceiver {
    public static final String KEY_ACTION_CHANGE = "org.chromium.customtabsdemos.ACTION_CHANGE";
    public static final String KEY_ACTION_POST_URL = "org.chromium.customtabsdemos.ACTION_POST_URL";
    public static final String KEY_ACTION_SAVE_DATA = "org.chromium.customtabsdemos.ACTION_SAVE_DATA";
    public static final String KEY_ACTION_SHARE_DATA = "org.chromium.customtabsdemos.ACTION_SHARE_DATA";
    public static final int ACTION_MENU_ITEM_SAVE = 2;
    public static final int ACTION_MENU_ITEM_SHARE = 3;

    private Context mContext;
    private Intent mIntent;

    /**
     * Saves or shares the post, depending on the selected menu item.
     *
     * @param context The context in which the receiver is running.
     * @param intent  The intent carrying the selected action.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        this.mContext = context;
        this.mIntent = intent;

        // Only the share and save item ids are handled; a missing extra reads as -1 and any other
        // id is ignored.
        switch (mIntent.getIntExtra(KEY_ACTION_CHANGE, -1)) {
            case ACTION_MENU_ITEM_SHARE:
                openDialog();
                break;

            case ACTION_MENU_ITEM_SAVE:
                // A missing save id is passed on as 0, not skipped.
                new GenericSaveData(mContext, new Menu()).registerUserSave(mIntent.getLongExtra(KEY_ACTION_SAVE_DATA, 0L));
                break;

            default:
                break;
        }
    }

    public void openDialog() {
        String app_url = BuildConfig.ENDPOINT.replace("https://", "").replace("/","");
        // The post url goes in with replace, which takes it literally, so "$" or "\" stay as they are.
        String share_content = mContext.getString(R.string.webview_share_body_2).replaceAll("%app_url", app_url).replaceAll("%app_name", mContext.getString(R.string.app_name)).replace("%link_url", mIntent.getStringExtra(KEY_ACTION_POST_URL)).replaceAll("%url", BuildConfig.PLAYSTORE.replaceAll("%package_name", BuildConfig.APPLICATION_ID));

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, share_content);
        sendIntent.setType("text/plain");
        // A receiver context has no task of its own, so starting an activity from it needs a new
        // task.
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Limits the share target to the package named on the received intent; with no package
        // set, any app may answer.
        sendIntent.setPackage(mIntent.getPackage());
        Intent share = Intent.createChooser(sendIntent, "Compartilhar");
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(share);

        // The share is recorded once the chooser opens, whether or not a target is picked; a
        // missing id is sent as -1.
        new GenericSaveData(mContext, new Menu()).registerUserShare(mIntent.getLongExtra(KEY_ACTION_SHARE_DATA, -1));
    }

}
