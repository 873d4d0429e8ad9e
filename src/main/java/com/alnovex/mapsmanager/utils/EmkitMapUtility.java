/*
 * Downloads the map images of a list of map items into app-private storage and then reports the
 * deep link to a notifier. mapProcess shows a dialog, derives a local file name from each item's
 * URL and queues one DownloadSvgMapAsyncTask per item. Only the task for the last item is flagged;
 * when it finishes it calls callingMaps, which dismisses the dialog and calls onSuccess.
 * downloadHelper does the copy and skips files already on disk. The static fields, locationId
 * above all, are shared by every instance, and showProgress must run before hideProgress.
 */
package com.alnovex.mapsmanager.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.WindowManager;

import com.alnovex.initv2.holder.EmkitDeeplinkNotifier;
import com.alnovex.mapsmanager.R;
import com.alnovex.mapsmanager.holder.EmkitMapDirections;
import com.alnovex.mapsmanager.holder.Maps;
import com.alnovex.mapsmanager.model.MapCategory;
import com.alnovex.mapsmanager.model.MapItem;
import com.lanmefen.utils.logs.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmkitMapUtility {

    static String TAG = EmkitMapUtility.class.getSimpleName();
    private String map_type = "";
    public static List<MapItem> map_items_list = new ArrayList<>();
    public static String from ;
    public static ArrayList<MapCategory> mapCategoryList;
    public static Maps maps;
    /**
     * Held per instance between showProgress and hideProgress; each mapProcess call on the same
     * instance replaces it.
     */
    ProgressDialog pd ;
    /**
     * Sub-folder under files/maps where downloads land; downloadHelper reads it on the worker
     * thread when each task runs, not when the task is queued.
     */
    public static int locationId;
    public static EmkitMapDirections escElevators;
    public static EmkitDeeplinkNotifier notifier;

    /**
     * Strips every literal "%20" (it is removed, not turned into a space) and returns the text
     * after the last slash, e.g. "maps/floor%201.svg" gives "floor1.svg". A name with no slash is
     * returned whole, since lastIndexOf gives -1 and substring then starts at 0. Any exception,
     * such as a null argument, yields the empty string.
     */
    public static String getfilename(String fileName) {
        String filenameArray = "";
        try {
            if (fileName.contains("%20")) {
                filenameArray = fileName.replaceAll("%20","");
                Logger.i(TAG, "values are in DownlaodAsyncTask is if :" + filenameArray);
            } else {
                filenameArray = fileName;
                Logger.i(TAG, "values are in DownlaodAsyncTask is else:" + filenameArray);
            } return filenameArray.substring(filenameArray.lastIndexOf("/") + 1);
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Posts the finish step 10 ms later on the Looper of the calling thread, so it must be called
     * from a thread with a Looper, as onPostExecute and a UI-thread mapProcess are. The run
     * dismisses the dialog first, so showProgress must already have set pd. It then reports the
     * deep link with a null second argument. The notifier parameter is the one called, not the
     * static field.
     */
    public void callingMaps(final Context context, final String deepLink, final EmkitDeeplinkNotifier notifier){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                notifier.onSuccess(deepLink,null);
            }
        },10l);
    }

    /**
     * With a null context nothing happens and the notifier is never called. With a null or empty
     * list the dialog is still created and callingMaps finishes at once. Otherwise each item
     * yields one download: the SVG URL when it is set, else the plain image URL, saved under an
     * .svg name either way.
     */
    public void mapProcess(List<MapItem> mapItemList, Context context, String deepLink, EmkitDeeplinkNotifier notifier) {
        if (context == null) {
            return;
        } else {
            showProgress(context);
           if (mapItemList != null && mapItemList.size()>0) {
               for (int i = 0; i < mapItemList.size(); i++) {
                   if (mapItemList.get(i).getMapSvgImage() != null && !mapItemList.get(i).getMapSvgImage().equals("")) {
                       Pattern p = Pattern.compile(".*/\\s*(.*)");
                       Matcher m = p.matcher(mapItemList.get(i).getMapSvgImage());
                       if (m.find()) {
                           Logger.i(TAG, "the last id is::" + m.group(1));
                           // execute() queues on the serial executor, which every download that
                           // can run here uses, so the flagged last task finishes after the
                           // earlier ones.
                           if (i == mapItemList.size() - 1) {//just to return the loader only once
                               Logger.i(TAG, "coming to true");
                               DownloadSvgMapAsyncTask asyncTask = new DownloadSvgMapAsyncTask(true, context, deepLink, notifier);
                               if (mapItemList.get(i).getMapSvgImage()!=null && mapItemList.get(i).getMapSvgImage().length() > 0) {
                                   asyncTask.execute(mapItemList.get(i).getMapSvgImage(), m.group(1) + ".svg");
                               } else if (mapItemList.get(i).getMapImage()!=null && mapItemList.get(i).getMapImage().length() > 0) {
                                   asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mapItemList.get(i).getMapImage(), m.group(1) + ".svg");
                               }
                           } else {
                               Logger.i(TAG, "coming to false" + i);
                               DownloadSvgMapAsyncTask asyncTaskSecond = new DownloadSvgMapAsyncTask(false, context, deepLink, notifier);
                               if (mapItemList.get(i).getMapSvgImage()!=null && mapItemList.get(i).getMapSvgImage().length() > 0) {
                                   asyncTaskSecond.execute(mapItemList.get(i).getMapSvgImage(), m.group(1) + ".svg");
                               } else if (mapItemList.get(i).getMapImage()!=null && mapItemList.get(i).getMapImage().length() > 0) {
                                   asyncTaskSecond.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mapItemList.get(i).getMapImage(), m.group(1) + ".svg");

                               }
                           }
                       }
                   } else if (mapItemList.get(i).getMapImage() != null && !mapItemList.get(i).getMapImage().equals("")) {
                       Pattern p = Pattern.compile(".*/\\s*(.*)");
                       Matcher m = p.matcher(mapItemList.get(i).getMapImage());
                       if (m.find()) {
                           Logger.i(TAG, "the last id is::" + m.group(1));
                           if (i == mapItemList.size() - 1) {//just to return the loader only once
                               Logger.i(TAG, "coming to true");
                               DownloadSvgMapAsyncTask asyncTask = new DownloadSvgMapAsyncTask(true, context, deepLink, notifier);
                               if (mapItemList.get(i).getMapSvgImage()!=null && mapItemList.get(i).getMapSvgImage().length() > 0) {
                                   asyncTask.execute(mapItemList.get(i).getMapSvgImage(), m.group(1) + ".svg");
                               } else if (mapItemList.get(i).getMapImage()!=null && mapItemList.get(i).getMapImage().length() > 0) {
                                   asyncTask.execute(mapItemList.get(i).getMapImage(), m.group(1) + ".svg");
                               }
                           } else {
                               Logger.i(TAG, "coming to false" + i);
                               DownloadSvgMapAsyncTask asyncTaskSecond = new DownloadSvgMapAsyncTask(false, context, deepLink, notifier);
                               if (mapItemList.get(i).getMapSvgImage()!=null && mapItemList.get(i).getMapSvgImage().length() > 0) {
                                   asyncTaskSecond.execute(mapItemList.get(i).getMapSvgImage(), m.group(1) + ".svg");
                               } else if (mapItemList.get(i).getMapImage()!=null && mapItemList.get(i).getMapImage().length() > 0) {
                                   asyncTaskSecond.execute(mapItemList.get(i).getMapImage(), m.group(1) + ".svg");
                               }
                           }
                       }
                   } else {
                       // A last item with no URL still has to release the caller, so a download
                       // with no file name is queued behind the earlier ones and reports success.
                       if (i == mapItemList.size() - 1) {//just to return the loader only once
                           new DownloadSvgMapAsyncTask(true, context, deepLink, notifier).execute("", "");
                       }
                   }
               }
           }else{
               callingMaps(context,deepLink,notifier);
           }

        }
    }

    /**
     * An inner, non-static task, so each one keeps a reference to the owning utility and its pd.
     * flag marks the one task whose completion ends the batch.
     */
    public class DownloadSvgMapAsyncTask extends AsyncTask<String, Void, String> {

        boolean flag;
        Context context = null;
        EmkitDeeplinkNotifier notifier;
        String deepLink;

        public DownloadSvgMapAsyncTask(boolean isSuccess, Context context, String deepLink, EmkitDeeplinkNotifier notifier){
            this.flag = isSuccess;
            this.context = context;
            this.notifier = notifier;
            this.deepLink = deepLink;
        }

        @Override
        protected void onPreExecute() {
            Logger.i(TAG,"DownloadSvgMapAsyncTask onPreExecute");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Logger.i(TAG,"DownloadSvgMapAsyncTask doInBackground"+params[0]+"file name is"+params[1]);
            // downloadHelper catches its own errors and the result is always null, so
            // onPostExecute runs whether or not the file was written.
            downloadHelper(params[0], params[1],context);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Logger.i(TAG,"DownloadSvgMapAsyncTask onPostExecute");
            // Only the task queued for the last item has flag set, so the dialog is dismissed and
            // the notifier called once per batch.
            if (flag){
                Logger.i(TAG,"DownloadSvgMapAsyncTask is completed:::");
               callingMaps(context,deepLink,notifier);
            }
        }
    }

    /**
     * Saves imagePath to files/maps/<locationId>/<fileName>. A null or blank fileName returns
     * without touching storage, which the empty task from mapProcess relies on. Every exception is
     * printed and swallowed, so the caller cannot tell a failed download from a file that was
     * already cached.
     */
    protected void downloadHelper(String imagePath, String fileName, Context context) {
        Logger.i("", "From downloadHelper ::" + fileName);
        if (fileName != null && fileName.trim().length() != 0) {
            try {
                File externalStorageDirectory = new File(context.getFilesDir() + File.separator + "maps"+ File.separator+locationId);
                if (!externalStorageDirectory.exists()) {
                    externalStorageDirectory.mkdirs();
                }
                File mapFileSec = new File(externalStorageDirectory, fileName);
                // A file already present is reused and not downloaded again, even if the remote
                // content has changed.
                if(mapFileSec.exists()) {
                    return;
                }else {

                    URL url = new URL(imagePath);
                    /**
                     *  Copy the data from the URL's InputStream
                     *  directly into the local map file.
                     */
                    InputStream input = new BufferedInputStream(url.openStream());
                    OutputStream output = null;
                    try {
                    output = new FileOutputStream(mapFileSec);

                    byte data[] = new byte[4096];
                    int count;
                    // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }

                    output.close();
                    } catch (Exception e) {
                        // Removes the partly written file so the exists() check above will not
                        // treat it as complete next time. The exception is then rethrown to the
                        // outer catch.
                        mapFileSec.delete();
                        throw e;
                    } finally {
                        if (output != null) {
                            output.close();
                        }
                        input.close();
                    }
                }

            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return;
    }

    /**
     * Builds a non-cancelable dialog in the CustomProgress style and keeps it in pd for
     * hideProgress. The dialog's window type is set to a system alert.
     */
    public void showProgress(Context context) {
        pd = new ProgressDialog(context,R.style.CustomProgress);
        pd.setCancelable(false);
        pd.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    }

    public void hideProgress() {
        pd.dismiss();
    }

    /**
     * Loads the font from the app's assets on every call, creating a new Typeface each time.
     */
    public static Typeface getTypeFace(Context context) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/loyaltyfonts/HeroicCondensed-Medium.otf");
        return font;
    }
}
