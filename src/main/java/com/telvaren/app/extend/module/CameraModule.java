/*
 * Exposes photo picking and photo capture to the script side. Each exposed method settles the size
 * and count, then hands off to ImagePickerManager with the current activity. The picker's result
 * list goes through processResult, which reads every picked file, Base64-encodes it and answers
 * the script callback with the paths and the encoded data, or with a cancel result when nothing
 * came back. requestPermission asks for the storage or camera permission and registers a
 * PerReceiver that waits for a local "requestPermission" broadcast, then resumes the matching
 * picker call or reports a denial. showBigPicList sends a picture list and a start position as a
 * local broadcast.
 */
package com.telvaren.app.extend.module;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.util.Base64;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.lzy.imagepicker.bean.ImageItem;
import com.telvaren.app.commons.imagepicker.ImagePickerCallback;
import com.telvaren.app.commons.imagepicker.ImagePickerManager;
import com.telvaren.app.commons.util.FileUtil;
import com.telvaren.app.commons.util.LogUtil;
import com.telvaren.app.commons.view.MyActivityManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraModule extends WXModule{
    private static final int OPERATION_SELECT_PHOTO = 0;
    private static final int OPERATION_TAKE_PHOTO = 1;
    /**
     * PerReceiver compares the incoming "REQUEST_PERMISSION_CODE" extra with this value, so
     * broadcasts about other requests are ignored.
     */
    private static final int REQUEST_PERMISSION_CODE = 1985212;

    /**
     * The permission dialog answers asynchronously, so a receiver carrying every argument is
     * registered right after the request; it can restart the picker once the grant results arrive
     * by local broadcast. Each call registers a new receiver, and an unknown operation registers
     * one without requesting anything.
     */
    private void requestPermission(int operation, boolean crop, int w, int h,int number, JSCallback callback){


        if(operation == OPERATION_SELECT_PHOTO) {
            ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(),
                    new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE}
                    , REQUEST_PERMISSION_CODE);
        }else if(operation == OPERATION_TAKE_PHOTO) {
            ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(),
                    new String[]{ Manifest.permission.CAMERA}
                    , REQUEST_PERMISSION_CODE);

        }
        LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).registerReceiver(new PerReceiver(operation, crop,w,h,number, callback), new IntentFilter("requestPermission"));
    }

    /**
     * Any operation other than the two constants counts as already permitted.
     */
    private boolean checkPermission(int operation){
        if(operation == OPERATION_SELECT_PHOTO){
            return ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED ;
        }else if(operation == OPERATION_TAKE_PHOTO){
            return ActivityCompat.checkSelfPermission(mWXSDKInstance.getContext(),
                    Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED  ;

        }
        return true;
    }
    @JSMethod(uiThread = true)
    public void selectPhoto(int width,  JSCallback callback) {
        // Square and cropped, one image: selectPhoto(300) asks for a 300x300 crop.
        selectPhoto0(true, width, width,1,callback);
    }

    public void selectPhoto2(int width, int height, JSCallback callback) {
        selectPhoto0(true, width, height,1,callback);
    }

    @JSMethod(uiThread = true)
    public void takePhoto(int width, JSCallback callback) {
        // Square capture: width is used for both sides.
        takePhoto0(width, width,callback);
    }

    @JSMethod(uiThread = true)
    public void takePhoto2(int width, int height, JSCallback callback) {
        takePhoto0(width, height ,callback);
    }




    /**
     * Each non-positive side falls back to 480 on its own, so w=0, h=200 becomes 480x200. The
     * callback fires later, when the picker reports back.
     */
    private void selectPhoto0(boolean crop, int w, int h,int number, final JSCallback callback) {

        if( w<=0 ) w = 480;
        if( h<=0 ) h = 480;

        ImagePickerManager.startSelectPhoto(MyActivityManager.getCurrentActivity(), crop,w,h,number, new ImagePickerCallback() {
            @Override
            public void onResult(List<ImageItem> result) {
                processResult(result, callback);
            }
        });
    }


    /**
     * Uses the same per-side 480 fallback as selectPhoto0, but takes no crop flag or image count.
     */
    private void takePhoto0(int w, int h, final JSCallback callback) {

        if( w<=0 ) w = 480;
        if( h<=0 ) h = 480;
        ImagePickerManager.startTakePhoto(MyActivityManager.getCurrentActivity(), w,h, new ImagePickerCallback() {
            @Override
            public void onResult(List<ImageItem> result) {
               processResult(result, callback);
            }
        });
    }

    /**
     * 使用此方法来选择照片，
     */
    @JSMethod(uiThread = true)
    public void selectPhoto3(int width, int height, boolean crop, int number, final JSCallback jsCallback) {
        // One image: if either side is non-positive, both become 480, so width 0 with height 300
        // gives 480x480. Two to nine images: crop is forced off. More than nine: the arguments
        // pass through unchanged, with no size fallback.
        if(number <=1){
            if(width <=0 || height <=0){
                width = 480;
                height = 480;
            }
        }else if(number <= 9){
            crop = false;
        }
        ImagePickerManager.startSelectPhoto(MyActivityManager.getCurrentActivity(), crop,width,height,number, new ImagePickerCallback() {
            @Override
            public void onResult(List<ImageItem> result) {
                processResult(result, jsCallback);
            }
        });
    }

    /**
     * Turns the picker output into the map handed to the script callback. A null or empty list
     * means the user backed out.
     */
    private void processResult(List<ImageItem> images,  final JSCallback callback ){
        // Logs the whole list as JSON before any checks.
        LogUtil.d( JSON.toJSONString(images));
        if(images!=null && images.size()>0 ){
            if(callback!=null){
                List<String> files = new ArrayList<String>();
                List<String> base64s = new ArrayList<String>();
                for( ImageItem img: images){
                    // Each file is read fully into memory. Files that read as null are skipped, so
                    // files and base64arr stay index-aligned but can be shorter than the picked
                    // list. If every read fails, the result is still "success" with empty arrays.
                    byte[] bits= FileUtil.readStream(img.path);

                   if(bits!=null){
                       String base64 = Base64.encodeToString(bits, Base64.DEFAULT);
                    files.add(img.path);
                    base64s.add(base64);
                   }
                }
                Map map = new HashMap<String , Object>();
                map.put("result", "success");
                map.put("files", files);
                map.put("base64arr", base64s);
                //for compatible
                if (!files.isEmpty()) {
                    map.put("file", files.get(0));
                    map.put("base64str", base64s.get(0));
                }


                callback.invoke(map);
            }
        }else{
            // A null or empty picker result is answered as "cancel", not as an error.
            if(callback!=null){
                HashMap<String, String> error = new HashMap<String,String>();
                error.put("result", "cancel");
                callback.invoke(error);
            }
        }
    }


    @JSMethod(uiThread = true)
    public void showBigPicList(ArrayList<String> paths, int index) {

        // The index is passed through as "POSITION" without a range check against the list.
        Intent intent = new Intent("com.telvaren.app.PICTURE_VIEWER_BROADCAST");

            intent.putStringArrayListExtra("PICTURES", paths);

        intent.putExtra("POSITION", index);
        LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);

    }





     /**
      * One-shot listener for a permission result. It keeps a copy of the original request so the
      * picker can be restarted with the same arguments.
      */
     class PerReceiver extends BroadcastReceiver {
         int operation;
         boolean crop;
         int width, height, number;
        JSCallback callback;

        PerReceiver(int operation,boolean crop, int w, int h,int number, JSCallback callback){
            this.operation=operation;
            this.crop=crop;
            this.width=w;
            this.height=h;
            this.number=number;
            this.callback=callback;
        }
        @Override
        public void onReceive(Context context, Intent intent) {

                int requestCode = intent.getIntExtra( "REQUEST_PERMISSION_CODE",0);
                int[] grantResults  = intent.getIntArrayExtra("grantResults") ;
                if (requestCode == REQUEST_PERMISSION_CODE) {
                    // The picker proceeds only when the array has at least three entries and the
                    // first three are all granted. A shorter array or any denial is answered as
                    // "permission deny".
                    if(grantResults.length>=3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED  ){
                        if(operation == OPERATION_SELECT_PHOTO){
                            CameraModule.this.selectPhoto0(crop, width, height,number, callback);
                        }else if(operation == OPERATION_TAKE_PHOTO){
                            CameraModule.this.takePhoto0(width, height,callback);
                        }
                    }else{
                        Map map = new HashMap<String , Object>();
                        map.put("result", "permission deny");
                        callback.invoke(map);
                    }

                }
            // Unregisters after any broadcast, even one whose code does not match, so each
            // receiver handles exactly one broadcast.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);


        }



    }


}
