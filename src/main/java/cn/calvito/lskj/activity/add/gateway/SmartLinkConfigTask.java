/*
 * Runs the SmartLink setup on a background thread, using ssid, bssid, password and a hidden-SSID
 * flag in that order. The success and failure handling then runs on the main thread. On success it
 * stores the trimmed password under the SSID, sets gwConfigType 1 and opens the success screen
 * with the gateway IP. On failure it falls back to the activity's gateway search.
 */
package cn.calvito.lskj.activity.add.gateway;

import android.content.Intent;
import android.os.AsyncTask;

import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.lskj.activity.add.gateway.GatewayConfigResult;
import cn.calvito.lskj.activity.add.gateway.SmartLinkGatewayConfig;

public class SmartLinkConfigTask extends AsyncTask<String, Void, GatewayConfigResult> {
   final SmartLinkConfigGWActivity activity;

   public SmartLinkConfigTask(SmartLinkConfigGWActivity activity) {
      this.activity = activity;
   }

   @Override
   protected void onPreExecute() {
   }

   @Override
   protected GatewayConfigResult doInBackground(String... params) {
      // The parameter order must match the execute call in the activity: ssid, bssid, password,
      // hidden flag.
      this.activity.ssid = params[0];
      String bssid = params[1];
      this.activity.password = params[2];
      String isSsidHiddenStr = params[3];

      // Stored on the activity before the blocking execute so that finish or cancel can interrupt
      // it while it runs.
      this.activity.configCore = new SmartLinkGatewayConfig(this.activity.ssid,
              bssid,
              this.activity.password,
              this.activity.context);
      return this.activity.configCore.execute();
   }

   @Override
   protected void onPostExecute(GatewayConfigResult result) {
      this.activity.running = false;
      // A cancelled task never reaches onPostExecute; this check covers a setup run that was
      // interrupted yet still returned a result.
      if(!result.isCancelled()) {
         if(result.isSuccess()) {
            if(this.activity.password.contains(">>")) {
               int index = this.activity.password.indexOf(">>");
               this.activity.password = this.activity.password.substring(0, index);
               this.activity.isNewConfigType = true;
            }

            this.activity.prefs.edit().putString(this.activity.ssid, this.activity.password).apply();
            Intent intent = new Intent(this.activity, AddGatewaySuccessActivity.class);
            intent.putExtra("isNewConfigType", this.activity.isNewConfigType);
            // A missing address gives an empty IP extra; otherwise CommandUtils pulls the IP out
            // of the address text.
            if(result.getAddress() == null) {
               intent.putExtra("IP", "");
            } else {
               String ip = CommandUtils.extractIp(result.getAddress().toString());
               intent.putExtra("IP", ip);
            }

            this.activity.prefs.edit().putInt("gwConfigType", 1).apply();
            this.activity.startActivity(intent);
            this.activity.finish();
         } else {
            // Even after a failed setup, a gateway that appeared meanwhile can still be confirmed
            // through the count comparison in searchGateway.
            this.activity.searchGateway();
         }
      }

   }
}
