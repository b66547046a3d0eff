/*
 * Connects a ProgressListener to a RequestTask. Each onProgress call posts (progress, total)
 * through postProgress, so onProgressUpdate delivers it on the main thread.
 */
package cn.calvito.le_android_sdk.NET.http;

import cn.calvito.le_android_sdk.NET.http.callback.ProgressListener;

class RequestTaskProgressListener
  implements ProgressListener
{
  final RequestTask task;

  RequestTaskProgressListener(RequestTask task)
  {
    this.task = task;
  }
  
  @Override
  public void onProgress(int progress, int total)
  {
    this.task.postProgress(new Integer[] { Integer.valueOf(progress), Integer.valueOf(total) });
  }
}
