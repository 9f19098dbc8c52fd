/*
 * Keeps the keyframe thumbnails for a moving time-lapse; each item holds a bitmap, a time, a speed
 * and a selection flag. Items match MobileTimeDelayMessige's location list by index.
 * getRealTimePhoto takes one preview frame from the CameraEngine camera, turns it into a Bitmap,
 * and either appends an item or replaces the item at index, then refreshes the adapter. Row clicks
 * recapture a frame for that row, delete the row from both lists, or make that row the only
 * selected one and report its Location through the callback.
 */
package com.alnovel.android.smoothcam.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.Location;
import com.alnovel.android.smoothcam.bean.MoveTimeLapseInfo;
import com.alnovel.android.smoothcam.connection.MobileTimeDelayMessige;
import com.seu.magicfilter.camera.CameraEngine;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class MoveTimeLapseAddAdapter extends BaseQuickAdapter<MoveTimeLapseInfo, BaseViewHolder> {
    /**
     * This is the same list instance given to the superclass, so changes made here are what the
     * adapter displays.
     */
    public List<MoveTimeLapseInfo> list;
    private PictureSerlectCallback pback;
    /**
     * The row targeted by replace mode. The reset click sets it, and the preview callback reads it
     * later, so it must be set before the capture starts.
     */
    private int index=0;
    /**
     * Mode values for getRealTimePhoto; 00 is an octal literal whose value is 0.
     */
    public static int ADD_REAL_TIME_SHOW=00;
    public static int REPLACE_REAL_TIME_SHOW=1;

    public interface PictureSerlectCallback{
        public void onserlect(int position, Location mLocation);
    }
    public MoveTimeLapseAddAdapter(List<MoveTimeLapseInfo> list,PictureSerlectCallback pictureSerlectCallBack) {
        super(R.layout.recycle_item_moveshow_addphoto, list);
        this.pback=pictureSerlectCallBack;
        this.list=list;


    }

    @Override
    protected void convert(BaseViewHolder helper, MoveTimeLapseInfo item) {
        // Reset click: records the row position, then requests a frame that replaces that row's
        // bitmap while keeping its time, speed and selection.
        helper.getView(R.id.iv_movetime_reset).setOnClickListener((v)->{
            index=helper.getAdapterPosition();
           getRealTimePhoto(list,this,REPLACE_REAL_TIME_SHOW);
            MobileTimeDelayMessige.getInstance().remarkLocation(index);
        });

        helper.getView(R.id.iv_movetime_delete).setOnClickListener(view-> {
            list.remove(helper.getAdapterPosition());
            MobileTimeDelayMessige.getInstance().removeLocation(helper.getAdapterPosition());
            setNewData(list);
        } );
        ((TextView)helper.getView(R.id.iv_movetime_index)).setText(""+(helper.getAdapterPosition()+1));
        ImageView imageView = helper.getView(R.id.iv_movetime_show);
        imageView.setImageBitmap(item.getBitmap());
        imageView.setSelected(item.getSelect());

        // Clears every flag, selects this item, and passes its position together with the Location
        // at the same index in the shared list. Appending and then removing a blank item leaves
        // the list contents as they were.
        imageView.setOnClickListener((v)->{
            allHideBg();
            item.setSelect(true);
            pback.onserlect(helper.getLayoutPosition(), (Location) MobileTimeDelayMessige.getInstance().getList().get(helper.getLayoutPosition()));
            setNewData(list);
            list.add(new MoveTimeLapseInfo());
            list.remove(list.size()-1);
        });
    }

    @Override
    public void setNewData(@Nullable List<MoveTimeLapseInfo> data) {
        super.setNewData(data);

    }

    /**
     * Clears the flag on every item; callers then set one item, so at most one stays selected.
     */
    private void allHideBg() {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setSelect(false);
        }
    }

    /**
     * Returns the selected item's time, or else the last item's time, or 2 when the list is null
     * or empty. Example: with times [2,4,6] and nothing selected the result is 6; with the second
     * item selected it is 4.
     */
    private int getTime(List<MoveTimeLapseInfo> list) {
        if(list==null||list.size()<=0)
            return 2;
        for (MoveTimeLapseInfo item:list) {
            if(item.getSelect()){
                return item.getTime();
            }
        }
        return list.get(list.size()-1).getTime();
    }
    /**
     * Same rule as getTime, but for speed, with a default of 0.
     */
    private int getSpeed(List<MoveTimeLapseInfo> list) {
        if(list==null||list.size()<=0)
            return 0;
        for (MoveTimeLapseInfo item:list) {
            if(item.getSelect()){
                return item.getSpeed();
            }
        }
        return list.get(list.size()-1).getSpeed();
    }



    public void getRealTimePhoto(final List<MoveTimeLapseInfo> mData, MoveTimeLapseAddAdapter mAdapter, int mode){
        Camera camera = CameraEngine.getCamera(" CameraActivity onCreate");
        // Preview must be running for the one-shot callback to fire, and that callback receives
        // only the next frame.
        camera.startPreview();

        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera arg1) {
                Camera.Size size = arg1.getParameters().getPreviewSize(); //获取预览大小
                final int w = size.width;  //宽度
                final int h = size.height;
                // Treats the frame as NV21 and compresses the full w by h area to a JPEG at
                // quality 80 before decoding it into a Bitmap.
                final YuvImage image = new YuvImage(data, ImageFormat.NV21, w, h, null);
                final ByteArrayOutputStream os = new ByteArrayOutputStream();
                image.compressToJpeg(new Rect(0, 0, w, h), 80, os);
                final byte[] tmp = os.toByteArray();
                Bitmap bmp = BitmapFactory.decodeByteArray(tmp, 0, tmp.length);

                // In add mode the first frame gets time 2, speed 5 and is selected. Later frames
                // copy time and speed from the selected item, or from the last item if none is
                // selected, and start unselected.
                if(mode==ADD_REAL_TIME_SHOW) {
                    if (mData.size() == 0) {
                        mData.add(new MoveTimeLapseInfo(bmp, 2,5, true));
                    } else {
                        mData.add(new MoveTimeLapseInfo(bmp,getTime(mData),getSpeed(mData), false));
                    }
                    //此处为存储参数
                    MobileTimeDelayMessige.getInstance().markLocation( mData.size()>1?mData.get(mData.size()-1).getTime():mData.get(0).getTime(), mData.get(mData.size()>1?mData.size()-1:0).getSpeed());
                }else{
                    //改变原来的某一位
                    mData.set(index,new MoveTimeLapseInfo(bmp,mData.get(index).getTime(),mData.get(index).getSpeed(),mData.get(index).getSelect()));
                }
                mAdapter.setNewData(mData);
                // Selection moves only when there are two or more items: to the new last item in
                // add mode, or to the replaced row. A single first frame keeps the selected flag
                // it was created with.
                if(mData.size()>1)
                    if(mode==ADD_REAL_TIME_SHOW){
                        allHideBg();
                        mData.get(mData.size()-1).setSelect(true);
                    }else {
                        allHideBg();
                        mData.get(index).setSelect(true);
                    }
            }
        });
    }
}
