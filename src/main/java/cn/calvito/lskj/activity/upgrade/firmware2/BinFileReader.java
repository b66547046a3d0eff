/*
 * Reads a whole file into a byte array and returns null after printing the stack trace if the file
 * is missing or a read fails. Only mode 5 opens a stream, on a path built from the external
 * storage root, two string resources and the given file name.
 */
package cn.calvito.lskj.activity.upgrade.firmware2;

import android.os.Environment;

import cn.calvito.le_android_sdk.common.SdkApplication;

import com.deng.zndj.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class BinFileReader
{

    public static byte[] readBinFile(int mode, String file)
    {
        InputStream in =null;
        try
        {
            if (mode == 5) {
                String rootdir = Environment.getExternalStorageDirectory()+"/"+SdkApplication.instance.getString(R.string.gateway_bin_folder)+"/"+
                               SdkApplication.instance.getString(R.string.app_name_en)+"/"+file;
                File fileA = new File(rootdir);
                FileInputStream fis = new FileInputStream(fileA);
                in = fis;
            }
            // The stream is copied in 1000-byte chunks until read returns -1, and the output
            // buffer grows as needed, so files of any size fit.
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            n = in.read(b);
            while(n!=-1){
                bos.write(b,0,n);
                n = in.read(b);
            }
            in.close();
            bos.close();
            return bos.toByteArray();
        }
        catch(FileNotFoundException fnfe)
        {
            fnfe.printStackTrace();
        }
        catch(IOException ioe)
        {
            ioe.printStackTrace();
        }

        // Reached only through the two catch blocks, which leave the caller to handle a null
        // result.
        return null;
    }
}
