/*
 * Takes all of its behaviour unchanged from FileProvider.
 */
package cn.calvito.lskj.provider;

import android.support.v4.content.FileProvider;

public class DownloadProvider extends FileProvider {
}
