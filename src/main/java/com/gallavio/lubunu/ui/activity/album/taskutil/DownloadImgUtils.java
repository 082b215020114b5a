/*
 * Fetches an image over HTTP in one of two ways: streaming the raw bytes into a file, or decoding
 * a Bitmap scaled to fit an ImageView. Both open an HttpURLConnection for the URL string, print
 * the stack trace of any exception, close their streams in finally while ignoring close errors,
 * and report failure by returning false or null rather than throwing.
 */
package com.gallavio.lubunu.ui.activity.album.taskutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImgUtils
{

    /**
     * Returns true only after every byte has been written and flushed; any exception returns false
     * and may leave a partly written file behind.
     */
    public static boolean downloadImgByUrl(String urlStr, File file)
    {
        FileOutputStream fos = null;
        InputStream is = null;
        try
        {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            is = conn.getInputStream();
            fos = new FileOutputStream(file);
            byte[] buf = new byte[512];
            int len = 0;
            // read returns -1 at end of stream, and only len bytes are written because the last
            // chunk is usually shorter than 512.
            while ((len = is.read(buf)) != -1)
            {
                fos.write(buf, 0, len);
            }
            fos.flush();
            return true;

        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            try
            {
                if (is != null)
                    is.close();
            } catch (IOException e)
            {
            }
            try
            {
                if (fos != null)
                    fos.close();
            } catch (IOException e)
            {
            }
        }

        return false;

    }

    public static Bitmap downloadImgByUrl(String urlStr, ImageView imageView)
    {
        InputStream is = null;
        FileOutputStream fos = null;
        Bitmap bitmap = null;
        try
        {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            is = new BufferedInputStream(conn.getInputStream());
            // Marking with the largest limit lets the buffered stream keep every byte read by the
            // bounds pass, so reset can rewind to the start for the real decode.
            is.mark(Integer.MAX_VALUE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass only fills in the image's width and height without allocating
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);

            ImageSizeUtil.ImageSize imageSize = ImageSizeUtil.getImageViewSize(imageView);
            // An inSampleSize of n makes BitmapFactory decode at 1/n of the width and height, e.g.
            // 2 gives a quarter of the pixels.
            options.inSampleSize = ImageSizeUtil.calculateInSampleSize(options, imageSize.width, imageSize.height);
            options.inJustDecodeBounds = false;
            is.reset();
            bitmap = BitmapFactory.decodeStream(is, null, options);
            conn.disconnect();
            return bitmap;
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            try
            {
                if (is != null)
                    is.close();
            } catch (IOException e)
            {
            }
            try
            {
                if (fos != null)
                    fos.close();
            } catch (IOException e)
            {
            }
        }
        return null;
    }
}
