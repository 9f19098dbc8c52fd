package com.alnovel.android.smoothcam.tool;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.services.FTPService;
import com.seu.magicfilter.encoder.video.TextureMovieEncoder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FileOpration {
    static String logTag="FileOpration";
    static String serverUrl="http://203.0.113.10:1000/";
    private static String ftppath="/deviceActiveRecord/";
    public static final String ACTION_MEDIA_SCANNER_SCAN_DIR="android.intent.action.MEDIA_SCANNER_SCAN_DIR";
    public static String path_holder= Environment.getExternalStorageDirectory().getPath()+File.separator+"Stabilizer";
    public static boolean TXTFileExist(String prefix){
        File txt_file=new File(path_holder+"/holder");
        if (txt_file.exists()){
            File[] files=txt_file.listFiles();
            for (int i = 0; i < files.length;i++) {
                if (files[i].getName().startsWith(prefix)){
                    return true;
                }
            }
        }
        return false;
    }
    public static void creatHolderFile(){
        File hfile=new File(path_holder+ "/holder");
        if(!hfile.exists()){
            hfile.mkdirs();
        }
    }
    //在file新建文件位置保存txt文件
    public static void creatTXTFile(final String filePath, final String content,final boolean ftp){
        final String file_path_holer=path_holder+"/holder/"+filePath+ ".txt";
        creatHolderFile();
        saveString(file_path_holer, content);
        final File target=new File(file_path_holer);

        //开启线程上传,进行主动post
       new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ftp) {
                        new FTPService().uploadSingleFile(target, ftppath, new FTPService.UploadProgressListener() {
                            @Override
                            public void onUploadProgress(String currentStep, long uploadSize, File file) {

                                if (currentStep.equals("ftp文件上传失败")||currentStep.equals("ftp连接失败")){//上传失败时删除文件
                                    Log.i(logTag, "onUploadProgress:delete  "+file_path_holer);
                                    target.delete();
                                }
                            }
                        });
                        return;
                    }

                    OkHttpClient client = new OkHttpClient();
                    MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                    RequestBody body = RequestBody.create(mediaType,content);
                    Request request = new Request.Builder().url(System.getProperty("smoothcam.server_url", serverUrl)).post(body).build();
                    Response response = client.newCall(request).execute();
                    //请求返回非200时删除文件
                    Log.i(logTag, "run: "+response.code());
                    if (response.code() != 200)  target.delete();
                    response.close();

                }catch (IOException e){
                    Log.i(logTag, "run: "+e.toString());
                    e.printStackTrace();
                    target.delete();
                }

            }
        }).start();




    }
    public static void saveString(String filePath, String content) {
        FileWriter fw = null;
        BufferedWriter bw = null;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            //将要写入的信息追加到文件后面
            fw = new FileWriter(file.getAbsoluteFile(), true);
            bw = new BufferedWriter(fw);
            bw.append(content);
            bw.close();fw.close();
        } catch (IOException e) {
        }catch (NullPointerException e){
        } finally {
            try {
                if (bw != null) bw.close();
                else if (fw != null) fw.close();
            } catch (IOException e) {
            }
        }
    }

    //扫描文件夹或文件，保存文件信息到媒体库
    public static void scanDirAsync(Context ctx, String dir) {
        Intent scanIntent = new Intent(ACTION_MEDIA_SCANNER_SCAN_DIR);
        scanIntent.setData(Uri.fromFile(new File(dir)));
        ctx.sendBroadcast(scanIntent);
    }
    public static void scanFile(Context context){
        if (context==null)
            return;
        File defaultFile=new File(TextureMovieEncoder.default_path);

        File[] files=defaultFile.listFiles();
        if (files!=null&&files.length>0){
            for (File fs:files){
                CameraActivity.notifySystemToScan(fs.getPath());
                scanDirAsync(context,
                          TextureMovieEncoder.default_path);
            }
        }
    }
}
