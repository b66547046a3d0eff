/*
 * Broadcasts the AirKiss frame sequence as UDP datagrams, where each datagram's length carries one
 * frame value, while a second thread listens on port 10000 for the gateway's reply. The steps run
 * in order: onPreExecute starts the listener before any frame is sent, doInBackground sends the
 * frames, and onPostExecute either stores the credentials and opens the success screen or reports
 * a timeout. The volatile ackReceived flag is written by the listener and read by both the sending
 * loop and the UI thread. Dismissing the dialog cancels the task unless the reply has already
 * come.
 */
package cn.calvito.lskj.activity.add.gateway;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

class AirKissBroadcastTask extends AsyncTask<Void, Void, Void> implements DialogInterface.OnDismissListener {
   private DatagramSocket socket;
   final AirKissConfigGWActivity activity;
   /**
    * The contents are never filled in; only the length sent matters. The largest frame value is
    * 0x1FF (511), which fits in 1500 bytes.
    */
   private final byte[] buffer = new byte[1500];
   char key;
   /**
    * Volatile because the listener thread sets it while the background thread and the main thread
    * read it.
    */
   volatile boolean ackReceived = false;
   private AirKissEncoder encoder;

   public AirKissBroadcastTask(AirKissConfigGWActivity activity, AirKissEncoder encoder) {
      this.activity = activity;
      this.key = encoder.getRandomKey();
      this.encoder = encoder;
   }

   /**
    * Sends the first `length` bytes to the broadcast address, then pauses 4 ms. For example, frame
    * 0x161 becomes a 353-byte datagram. Any failure is printed, and only that frame is lost.
    */
   private void sendFrame(int length) {
      try {
         DatagramPacket packet = new DatagramPacket(this.buffer, length, InetAddress.getByName("255.255.255.255"), 10000);
         this.socket.send(packet);
         Thread.sleep(4L);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   protected Void broadcastFrames(Void... params) {
      try {
         socket = new DatagramSocket();
         socket.setBroadcast(true);
      } catch (Exception e) {
         e.printStackTrace();
      }
      int[] frames = encoder.getFrames();
      for (int i = 0; i < frames.length; i++) {
         sendFrame(frames[i]);
         // Cancellation and the reply are checked only at i = 0, 200, 400 and so on. With at least
         // 4 ms per frame, noticing a stop can take 800 ms or more.
         if (i % 200 == 0) {
            if (isCancelled())
               return null;
            if (ackReceived)
               return null;
         }
      }
      return null;
   }

   protected void onCancelledHandler(Void result) {
   }

   /**
    * Runs on the main thread after every frame has gone out, or earlier once the reply is seen.
    * The flag is read at that moment, so a reply arriving after the last frame still counts.
    */
   protected void handleResult(Void result) {
      if(this.ackReceived) {
         // Keeps only the text before the first ">>"; for example, "pw>>1" is stored as "pw", and
         // the new config type is flagged.
         if(this.activity.apPassword.contains(">>")) {
            int index = this.activity.apPassword.indexOf(">>");
            this.activity.apPassword = this.activity.apPassword.substring(0, index);
            this.activity.newConfigType = true;
         }

         this.activity.prefs.edit().putString(this.activity.apSsid, this.activity.apPassword).apply();
         this.activity.prefs.edit().putInt("gwConfigType", 2).apply();
         Intent intent = new Intent(this.activity, AddGatewaySuccessActivity.class);
         intent.putExtra("isNewConfigType", this.activity.newConfigType);
         this.activity.startActivity(intent);
         this.activity.finish();
      } else {
         this.activity.onConfigTimeout();
      }

   }

   @Override
   protected Void doInBackground(Void... params) {
      return this.broadcastFrames(params);
   }

   @Override
   protected void onCancelled(Void result) {
      this.onCancelledHandler(result);
   }

   @Override
   public void onDismiss(DialogInterface dialog) {
      // Cancelling makes AsyncTask call onCancelled, which does nothing, instead of onPostExecute.
      // A dismiss that comes after the reply therefore leaves the success path to run.
      if(this.ackReceived) {
      }
      else {
         this.cancel(true);
      }

   }

   @Override
   protected void onPostExecute(Void result) {
      this.handleResult(result);
   }

   @Override
   protected void onPreExecute() {
      // Listens for the gateway's reply: enough bytes equal to the random key mean the config was received
      Thread ackThread = new Thread(new Runnable() {
         @Override
         public void run() {
            byte[] receiveBuffer = new byte[15000];

            try {
               // If port 10000 is already bound, a SocketException ends this thread and
               // ackReceived is never set.
               DatagramSocket ackSocket = new DatagramSocket(10000);
               DatagramPacket packet = new DatagramPacket(receiveBuffer, receiveBuffer.length);
               // The 1-second timeout wakes receive() so the loop can recheck the task status. The
               // thread stops about a second after the task finishes or is cancelled.
               ackSocket.setSoTimeout(1000);
               int matchCount = 0;

               while (getStatus() != AsyncTask.Status.FINISHED) {
                  try {
                     ackSocket.receive(packet);
                     byte[] data = packet.getData();
                     // Only the received length is scanned, and matchCount
                     // is never reset, so matches add up across packets. More than 5 sets
                     // ackReceived.
                     for (int n = packet.getOffset(); n < packet.getOffset() + packet.getLength(); n++) {
                        if (data[n] == key) {
                           ++matchCount;
                        }
                     }

                     if (matchCount > 5) {
                        ackReceived = true;
                        break;
                     }
                  } catch (SocketTimeoutException e) {
                     e.printStackTrace();
                  } catch (IOException e) {
                     e.printStackTrace();
                  }
               }
               ackSocket.close();
            } catch (SocketException e) {
               e.printStackTrace();
            }

         }
      });
      ackThread.start();
   }
}
