/*
 * Fills each row of a gateway popup list with a name, connection state text, icon, colours and a
 * click handler. Gateways in the application's remote gateway list are greyed out, and tapping
 * them only shows a toast. The current gateway is drawn bold in the primary colour. Tapping any
 * other row reconnects the current gateway or switches to the tapped one, then dismisses the
 * popup. When the given list is empty, the constructor adds a placeholder entry so the popup shows
 * a no-gateway row.
 */
package cn.calvito.lskj.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.lskj.MyApplication;

import com.deng.zndj.R;

import java.util.List;

public class GatewayPopupAdapter extends ViewHolderListAdapter<GatewayInfo> {

    PopupWindow popupWindow;

    public GatewayPopupAdapter(Context context, List<GatewayInfo> data, int layout, PopupWindow popupWindow) {
        super(context, data, layout);
        this.popupWindow = popupWindow;

        // The placeholder has a null status and mode 0, so convert hides its state line. The click
        // handler recognises it by its title.
        if (data.size() == 0) {
            GatewayInfo noWayInfo = new GatewayInfo();
            noWayInfo.setTitle(this.context.getString(R.string.pop_no_gateway));
            noWayInfo.setId("0000000000000000");
            noWayInfo.setStatus(null);
            noWayInfo.setMode(0);
            data.add(noWayInfo);
        }
    }

    @Override
    public void convert(CommonViewHolder viewHolder, final GatewayInfo info) {
        ImageView gatewayIcon = (ImageView) viewHolder.getView(R.id.item_pop_gateway_icon);
        TextView gatewayName = viewHolder.getTextView(R.id.item_pop_gateway_name_txt);
        TextView gatewayState = viewHolder.getTextView(R.id.item_pop_gateway_name_state_txt);
        LinearLayout gatewayLayout = (LinearLayout) viewHolder.getView(R.id.item_pop_llayout);

        gatewayName.setText(info.getTitle());

        // The mode selects the state text. Mode 1 shows LAN only. Mode 2 shows remote online or
        // offline, depending on whether status is "1". Mode 3 combines LAN with online or offline.
        // Any other nonzero mode makes the line visible but sets no text here.
        if (info.getStatus() == null && info.getMode() == 0) {
            gatewayState.setVisibility(View.GONE);
        } else {
            gatewayState.setVisibility(View.VISIBLE);
            if (info.getMode() == 1) {
                gatewayState.setText(context.getString(R.string.lan_txt));
            } else if (info.getMode() == 2) {
                if (info.getStatus().equals("1")) {
                    gatewayState.setText(context.getString(R.string.remote_online));
                } else gatewayState.setText(context.getString(R.string.remote_offline));
            } else if (info.getMode() == 3) {
                if (info.getStatus().equals("1")) {
                    gatewayState.setText(context.getString(R.string.lan_and_online_txt));
                } else gatewayState.setText(context.getString(R.string.lan_and_offline_txt));
            }
        }

        // Typeface is set to normal before branching because the remote-bound branch sets no
        // typeface of its own.
        gatewayName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        Typeface typeface;
        //已绑定的网关不可选择
        if (MyApplication.instance.getRemoteGateways().contains(info)) {
            // A remote-bound gateway cannot be chosen. Its state text is replaced with
            // no_power_txt and forced visible, overriding the mode text set above.
            gatewayName.setTextColor(context.getResources().getColor(R.color.theme_pager_item_desc_text));
            gatewayState.setTextColor(context.getResources().getColor(R.color.theme_pager_item_desc_text));
            gatewayIcon.setImageResource(R.drawable.btn_voice_b);
            gatewayState.setText(context.getString(R.string.no_power_txt));
            gatewayState.setVisibility(View.VISIBLE);
            gatewayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, context.getString(R.string.hint_gateway_was_bind), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            gatewayName.setTextColor(context.getResources().getColor(R.color.theme_pager_item_text));
            gatewayIcon.setImageResource(R.drawable.icon_add_gw);

            // The highlighted row is decided by equals against the application's current gateway,
            // not by identity. The state colour differs between the highlighted row and the
            // others.
            if (MyApplication.instance.currentGateway != null && MyApplication.instance.currentGateway.equals(info)) {
                gatewayName.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                gatewayState.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                typeface = Typeface.defaultFromStyle(Typeface.BOLD);
            } else {
                gatewayName.setTextColor(context.getResources().getColor(R.color.theme_pager_item_text));
                gatewayState.setTextColor(context.getResources().getColor(R.color.theme_pager_item_desc_text));
                typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
            }
            gatewayName.setTypeface(typeface);
            gatewayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the placeholder row only dismisses the popup. Tapping the current
                    // gateway reconnects it, and tapping any other gateway switches to it.
                    if (!info.getTitle().equals(context.getString(R.string.pop_no_gateway))) {
                        if (MyApplication.instance.currentGateway != null &&
                                MyApplication.instance.currentGateway.equals(info)) {
                            MyApplication.connectCurrentGateway(context);
                        } else
                            MyApplication.changeGateway(context, info);
                    }
                    // The popup closes after every tap on a selectable row, the placeholder
                    // included.
                    if (popupWindow != null)
                        popupWindow.dismiss();
                }
            });
        }
    }
}
