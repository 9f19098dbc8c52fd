/*
 * Wraps one Apache Commons Net FTPClient to upload, download, delete and read text files on a
 * single configured server, reporting each stage to optional listener callbacks. Each public
 * operation opens its own session through openConnect (connect, login, passive binary mode) and
 * ends it with closeConnect, so the one ftpClient is reused and overlapping calls would act on the
 * same connection. Uploads run uploadBeforeOperate to create and enter the remote directory, then
 * uploadingSingle, which wraps the file in ProgressInputStream to count bytes sent, then
 * uploadAfterOperate. Downloads and status reads list serverPath, match the wanted name, stream it
 * with retrieveFileStream and finish with completePendingCommand.
 */
package com.alnovel.android.smoothcam.services;

import android.support.annotation.NonNull;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.LinkedList;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FTPService {

    // The server address can be pointed elsewhere (e.g. -Dsmoothcam.ftp.host=127.0.0.1
    // -Dsmoothcam.ftp.port=2121 for a local server); the fixed address is the default.
    private String hostName = System.getProperty("smoothcam.ftp.host", "203.0.113.10");
    /**
     * Integer.getInteger falls back to 21 both when the property is absent and when it is not a
     * valid integer.
     */
    private int serverPort = Integer.getInteger("smoothcam.ftp.port", 21);
    private String userName = "ftp_user";
    private String password = "YOUR_FTP_PASSWORD";
    public static final String LOG_TAG = "ftp_service";

    /**
     * Created once in the constructor and reused by every connect and disconnect cycle of this
     * instance.
     */
    private FTPClient ftpClient;

    /**
     * These step strings are the first argument of every listener callback; callers compare
     * against them to learn which stage was reached.
     */
    public static final String FTP_CONNECT_SUCCESSS = "ftp连接成功";
    public static final String FTP_CONNECT_FAIL = "ftp连接失败";
    public static final String FTP_DISCONNECT_SUCCESS = "ftp断开连接";
    public static final String FTP_FILE_NOTEXISTS = "ftp上文件不存在";
    public static final String FTP_DELETEFILE_SUCCESS = "ftp文件删除成功";
    public static final String FTP_DELETEFILE_FAIL = "ftp文件删除失败";
    public static final String FTP_UPLOAD_LOADING = "ftp文件正在上传";
    public static final String FTP_UPLOAD_SUCCESS = "ftp文件上传成功";
    public static final String FTP_UPLOAD_FAIL = "ftp文件上传失败";
    public static final String FTP_DOWN_LOADING = "ftp文件正在下载";
    public static final String FTP_DOWN_SUCCESS = "ftp文件下载成功";
    public static final String FTP_DOWN_FAIL = "ftp文件下载失败";

    public FTPService() {
        ftpClient = new FTPClient();
    }


    /**
     * 连接到ftp服务器
     */
    private void openConnect() throws IOException {
        int reply;
        // Set before connect so that file names in commands and listings are exchanged as UTF-8.
        ftpClient.setControlEncoding("UTF-8");
        ftpClient.connect(hostName, serverPort);
        reply = ftpClient.getReplyCode();
        // The greeting reply is checked before login; on a negative reply the socket is dropped
        // and the IOException goes to the caller.
        if (!FTPReply.isPositiveCompletion(reply)) {
            ftpClient.disconnect();
            throw new IOException("connect fail: " + reply);
        } else {
            ftpClient.login(userName, password);
            reply = ftpClient.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                ftpClient.disconnect();
                throw new IOException("connect fail: " + reply);
            }
            // The parser key is the first word of the SYST reply, e.g. "UNIX Type: L8" gives
            // "UNIX", so listFiles parses listings in that system's format; the "zh" language code
            // lets it read Chinese month names in dates.
            FTPClientConfig conf = new FTPClientConfig(ftpClient.getSystemType().split(" ")[0]);
            conf.setServerLanguageCode("zh");
            ftpClient.configure(conf);
            // Passive mode makes the client open each data connection; binary type keeps file
            // bytes unchanged instead of translating line endings.
            ftpClient.enterLocalPassiveMode();
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
        }
    }

    /**
     * 打开FTP服务
     */
    private void uploadBeforeOperate(String remotePath, UploadProgressListener uploadProgressListener) throws IOException {
        // 打开FTP服务
        try {
            this.openConnect();
            if (uploadProgressListener != null) {
                uploadProgressListener.onUploadProgress(FTP_CONNECT_SUCCESSS, 0, null);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            if (uploadProgressListener != null) {
                uploadProgressListener.onUploadProgress(FTP_CONNECT_FAIL, 0, null);
            }
            // A failed connection is reported through the listener and thrown on to the caller.
            throw e1;
        }

        // The makeDirectory result is ignored, so a directory that already exists does not stop
        // the upload; entering it makes the bare file names stored by uploadingSingle land inside
        // remotePath.
        ftpClient.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);
        ftpClient.makeDirectory(remotePath);
        ftpClient.changeWorkingDirectory(remotePath);
    }

    /**
     * 上传完成之后关闭连接
     */
    private void uploadAfterOperate(UploadProgressListener uploadProgressListener) throws IOException {
        this.closeConnect();
        if (uploadProgressListener != null) {
            uploadProgressListener.onUploadProgress(FTP_DISCONNECT_SUCCESS, 0, null);
        }
    }


    private boolean uploadingSingle(File singleFile, UploadProgressListener uploadProgressListener) throws IOException {
        boolean flag;
        String fileName = singleFile.getName();
        // Only buffIn is closed in the finally block; closing a BufferedInputStream also closes
        // the FileInputStream it wraps.
        BufferedInputStream buffIn = new BufferedInputStream(new FileInputStream(singleFile));
        ProgressInputStream progressInput = new ProgressInputStream(buffIn, uploadProgressListener, singleFile);
        try {
            // storeFile reads progressInput to its end and returns false on a negative server
            // reply instead of throwing.
            flag = ftpClient.storeFile(fileName, progressInput);
        } catch (IOException e) {
            // On an I/O error the connection is dropped before the exception is rethrown, leaving
            // no half-open session.
            ftpClient.disconnect();
            throw e;
        } finally {
            buffIn.close();
        }

        return flag;
    }

    /**
     * 删除服务器上的单个文件
     *
     * @param serverPath                 服务器上的文件路径
     * @param deleteFileProgressListener 删除进度
     * @throws IOException
     */
    public void deleteSingleFile(String serverPath, DeleteFileProgressListener deleteFileProgressListener) throws IOException {
        try {
            this.openConnect();
            if (deleteFileProgressListener != null) {
                deleteFileProgressListener.onDeleteProgress(FTP_CONNECT_SUCCESSS);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            if (deleteFileProgressListener != null) {
                deleteFileProgressListener.onDeleteProgress(FTP_CONNECT_FAIL);
            }
            // Unlike the upload methods, a failed connection here is only reported as
            // FTP_CONNECT_FAIL and the method returns normally.
            return;
        }

        //先判断服务器文件是否存在
        FTPFile[] files = ftpClient.listFiles(serverPath);
        if (files.length == 0) {
            if (deleteFileProgressListener != null) {
                deleteFileProgressListener.onDeleteProgress(FTP_FILE_NOTEXISTS);
            }
            closeConnect();
            return;
        }

        // Success or failure of DELE only picks which step is reported; the connection is closed
        // and FTP_DISCONNECT_SUCCESS reported either way.
        boolean flag = ftpClient.deleteFile(serverPath);
        if (flag) {
            if (deleteFileProgressListener != null) {
                deleteFileProgressListener.onDeleteProgress(FTP_DELETEFILE_SUCCESS);
            }
        } else {
            if (deleteFileProgressListener != null) {
                deleteFileProgressListener.onDeleteProgress(FTP_DELETEFILE_FAIL);
            }
        }

        //断开连接
        closeConnect();
        if (deleteFileProgressListener != null) {
            deleteFileProgressListener.onDeleteProgress(FTP_DISCONNECT_SUCCESS);
        }
    }

    /**
     * 上传一组文件
     *
     * @param localFiles               本地文件路径
     * @param remotePath               上传到服务器上的路径
     * @param uploadProgressListener 上传进度
     * @throws IOException
     */
    public void uploadMultiFile(LinkedList<File> localFiles, String remotePath, UploadProgressListener uploadProgressListener) throws IOException {
        //打开FTP服务
        this.uploadBeforeOperate(remotePath, uploadProgressListener);
        boolean flag;
        // All files share the open connection and working directory; a false from storeFile is
        // reported and the loop continues, while an IOException aborts the remaining files and
        // skips uploadAfterOperate.
        for (File singleFile : localFiles) {
            flag = uploadingSingle(singleFile, uploadProgressListener);
            // A null listener only skips reporting; the file has already been sent.
            if (uploadProgressListener == null) {
                continue;
            }
            if (flag) {
                uploadProgressListener.onUploadProgress(FTP_UPLOAD_SUCCESS, 0, singleFile);
            } else {
                uploadProgressListener.onUploadProgress(FTP_UPLOAD_FAIL, 0, singleFile);
            }
        }


        uploadAfterOperate(uploadProgressListener);
    }

    /**
     * 上传文件
     *
     * @param localFile                本地文件路径
     * @param remotePath              上传到服务器上的路径
     * @param uploadProgressListener 上传进度
     * @throws IOException
     */
    public void uploadSingleFile(File localFile, String remotePath, UploadProgressListener uploadProgressListener) throws IOException {
        //打开FTP服务
        this.uploadBeforeOperate(remotePath, uploadProgressListener);
        boolean flag;
        flag = uploadingSingle(localFile, uploadProgressListener);
        if (flag) {
            if (uploadProgressListener != null) {
                uploadProgressListener.onUploadProgress(FTP_UPLOAD_SUCCESS, 0, localFile);
            }
            Log.i("", "uploadSingleFile: success");
        } else {
            if (uploadProgressListener != null) {
                uploadProgressListener.onUploadProgress(FTP_UPLOAD_FAIL, 0, localFile);
            }
            Log.i("", "uploadSingleFile: failed");
        }


        uploadAfterOperate(uploadProgressListener);
    }

    /**
     * 下载单个文件，并实时反馈下载进度
     *
     * @param serverPath
     * @param localPath
     * @param downLoadProgressListener
     * @return false-连接失败或服务器上文件不存在，否则 true
     * @throws IOException
     */
    public boolean downloadSingleFile(String serverPath, String localPath, String downloadFileName, DownLoadProgressListener downLoadProgressListener) throws IOException {
        // Stays false on every early return; the final return is true even when
        // completePendingCommand fails, that outcome going to the listener as FTP_DOWN_FAIL.
        boolean flag = false;

        try {
            this.openConnect();
            if (downLoadProgressListener != null) {
                downLoadProgressListener.onDownLoadProgress(FTP_CONNECT_SUCCESSS, 0, null);
            }
            Log.i(LOG_TAG, "ftp connect success.");
        } catch (IOException e1) {
            e1.printStackTrace();
            if (downLoadProgressListener != null) {
                downLoadProgressListener.onDownLoadProgress(FTP_CONNECT_FAIL, 0, null);
            }
            Log.e(LOG_TAG, "ftp connect faild.");
            return flag;
        }

        //先判断服务器文件是否存在
        FTPFile[] files = ftpClient.listFiles(serverPath);
        if (files.length == 0) {
            if (downLoadProgressListener != null) {
                downLoadProgressListener.onDownLoadProgress(FTP_FILE_NOTEXISTS, 0, null);
            }

            Log.e(LOG_TAG, "file not exist,exit.");
            closeConnect();
            return flag;
        }

        FTPFile downloadSingleFile = null;
        for (FTPFile file : files) {
            if (file.getName().equals(downloadFileName)) {
                Log.i(LOG_TAG, "file:" + downloadFileName + " found.");
                downloadSingleFile = file;
            }
        }
        if (downloadSingleFile == null) {
            if (downLoadProgressListener != null) {
                downLoadProgressListener.onDownLoadProgress(FTP_FILE_NOTEXISTS, 0, null);
            }
            closeConnect();
            return flag;
        }
        Log.i(LOG_TAG, "file exist.");

        //创建本地文件夹
        File mkFile = new File(localPath);
        if (!mkFile.exists()) {
            Log.i(LOG_TAG, "make local directory success.");
            mkFile.mkdirs();
        }


        // For example localPath "/sdcard/pano" and name "a.jpg" give "/sdcard/pano/a.jpg".
        localPath = localPath + "/" + downloadFileName;
        long serverSize = downloadSingleFile.getSize(); //获取远程文件的长度
        Log.i(LOG_TAG, "The file size on the server is " + serverSize);
        File localFile = new File(localPath);

        // The old local file is replaced by an empty one so the appending FileOutputStream below
        // starts from zero bytes instead of adding to old content.
        if (localFile.exists()) {
            Log.i(LOG_TAG, "Local file exist, size =  " + localFile.length() + ", delete it.");
            localFile.delete();
            localFile.createNewFile();
        }

        //开始准备下载文件
        Log.i(LOG_TAG, "begin download file.");
        OutputStream out = new FileOutputStream(localFile, true);
        // Offset 0 asks the server to send from the first byte.
        ftpClient.setRestartOffset(0);
        long process = 0;
        long currentSize = 0;
        // The remote path is joined without a separator, so serverPath must end with "/": "dir/"
        // and "a.jpg" give "dir/a.jpg".
        InputStream input = ftpClient.retrieveFileStream(serverPath + downloadSingleFile.getName());
        byte[] b = new byte[1024];
        int length = 0;
        long lastProgress = 0;
        try {
            while ((length = input.read(b)) != -1) {
                out.write(b, 0, length);
                currentSize = currentSize + length;
                // 进度以千分比表示
                process = currentSize * 1000 / serverSize;
                if (process > 1000)
                    process = 1000;
                if (lastProgress != process) {
                    lastProgress = process;
                    if (downLoadProgressListener != null)
                        downLoadProgressListener.onDownLoadProgress(FTP_DOWN_LOADING, process, null);
                }
            }
        } catch (IOException e) {
            // Both streams are closed, and the connection is dropped in finally even if a close
            // throws, before the read error is rethrown.
            try {
                out.close();
                input.close();
            } finally {
                ftpClient.disconnect();
            }
            throw e;
        }
        out.flush();
        out.close();
        input.close();
        Log.i(LOG_TAG, "Download file success.");

        //此方法是来确保流处理完毕，如果没有此方法，可能会造成现程序死掉
        flag = ftpClient.completePendingCommand();
        if (flag) {
            if (downLoadProgressListener != null)
                downLoadProgressListener.onDownLoadProgress(FTP_DOWN_SUCCESS, 1000, new File(localPath));
        } else {
            if (downLoadProgressListener != null)
                downLoadProgressListener.onDownLoadProgress(FTP_DOWN_FAIL, 1000, null);
        }

        //断开连接
        closeConnect();
        if (downLoadProgressListener != null)
            downLoadProgressListener.onDownLoadProgress(FTP_DISCONNECT_SUCCESS, 1000, null);
        return true;
    }


    /**
     * 关闭FTP连接
     *
     * @throws IOException
     */
    public void closeConnect() throws IOException {
        // logout sends QUIT to end the session before the socket is closed.
        if (ftpClient != null) {
            ftpClient.logout();
            ftpClient.disconnect();
        }
    }

    /**
     * Reflects only whether the control socket is open.
     */
    public boolean isConnect() {
        return ftpClient.isConnected();
    }


    /**
     * 读取单个状态文件
     *
     * @return 文件内容，连接失败或文件不存在时为空字符串
     * @throws IOException
     */
    public String readStatusFile(String serverPath, String downloadFileName) throws IOException {

        try {
            this.openConnect();
            Log.i(LOG_TAG, "ftp connect success.");
        } catch (IOException e1) {
            e1.printStackTrace();

            Log.e(LOG_TAG, "ftp connect faild.");
            return "";
        }

        //先判断服务器文件是否存在
        FTPFile[] files = ftpClient.listFiles(serverPath);
        // Same lookup as downloadSingleFile, but every failure yields an empty string and there is
        // no listener.
        if (files.length == 0) {

            Log.e(LOG_TAG, "file not exist,exit.");
            closeConnect();
            return "";
        }

        FTPFile downloadSingleFile = null;
        for (FTPFile file : files) {
            if (file.getName().equals(downloadFileName)) {
                Log.i(LOG_TAG, "file:" + downloadFileName + " found.");
                downloadSingleFile = file;
            }
        }
        if (downloadSingleFile == null) {
            closeConnect();
            return "";
        }
        Log.i(LOG_TAG, "file exist.");
        Log.i(LOG_TAG, "The file size on the server is " + downloadSingleFile.getSize());

        //开始准备读取文件
        Log.i(LOG_TAG, "begin read file.");

        final StringBuilder fileContent = new StringBuilder();
        String tempContent;
        InputStream input;
        ftpClient.setRestartOffset(0);
        input = ftpClient.retrieveFileStream(serverPath + downloadSingleFile.getName());
        // The reader uses the platform default charset; readLine strips line terminators and lines
        // are appended with no separator, so "a\nb" is returned as "ab".
        final BufferedReader reader = new BufferedReader(new InputStreamReader(input));
        try {
            while ((tempContent = reader.readLine()) != null) {
                fileContent.append(tempContent);
            }
        } catch (IOException e) {
            ftpClient.disconnect();
            throw e;
        } finally {
            // The stream is closed before completePendingCommand, whose result is not checked
            // here.
            input.close();
        }
        ftpClient.completePendingCommand();
        Log.i(LOG_TAG, "read success.");

        //断开连接
        closeConnect();

        return fileContent.toString();
    }

    /**
     * Passes reads through to the wrapped stream while keeping a running byte total, and reports
     * FTP_UPLOAD_LOADING with that total whenever more than 10 KB has accumulated since the last
     * report.
     */
    public class ProgressInputStream extends InputStream {

        private static final int TEN_KILOBYTES = 1024 * 10;
        private UploadProgressListener listener;
        private File localFile;

        private InputStream inputStream;

        private long progress;
        private long lastUpdate;

        private boolean closed;

        public ProgressInputStream(InputStream inputStream, UploadProgressListener listener, File localFile) {
            this.inputStream = inputStream;
            this.progress = 0;
            this.lastUpdate = 0;
            this.listener = listener;
            this.localFile = localFile;
            this.closed = false;
        }

        /**
         * Negative results such as -1 at end of stream are returned unchanged without changing
         * progress.
         */
        private int incrementCounterAndUpdateDisplay(int value) {
            if (value > 0) {
                progress += value;
            }
            lastUpdate = maybeUpdateDisplay(progress, lastUpdate);
            return value;
        }

        private long maybeUpdateDisplay(long progress, long lastProgress) {
            // The test is strictly greater: with 4096-byte reads, reports fire at 12288 and 24576
            // bytes, since 20480 is only 8192 past the last report.
            if ((progress - lastProgress) > TEN_KILOBYTES) {
                if (listener != null) {
                    listener.onUploadProgress(FTP_UPLOAD_LOADING, progress, localFile);
                }
                lastProgress = progress;
            }
            return lastProgress;
        }

        /**
         * The base InputStream close does nothing, so the wrapped stream stays open here;
         * uploadingSingle closes it, and a second close on this object throws.
         */
        public void close() throws IOException {
            super.close();

            if (closed) {
                throw new IOException("already closed");
            }

            closed = true;
        }

        public int read() throws IOException {
            return incrementCounterAndUpdateDisplay(inputStream.read());
        }

        public int read(@NonNull byte[] buffer, int offset, int length) throws IOException {
            return incrementCounterAndUpdateDisplay(inputStream.read(buffer, offset, length));
        }
    }

    /**
     * uploadSize is 0 for stage events and the running byte count for FTP_UPLOAD_LOADING.
     */
    public interface UploadProgressListener {
        public void onUploadProgress(String currentStep, long uploadSize, File file);
    }

    /**
     * downProcess is per-mille, from 0 to 1000.
     */
    public interface DownLoadProgressListener {
        public void onDownLoadProgress(String currentStep, long downProcess, File file);
    }

    public interface DeleteFileProgressListener {
        public void onDeleteProgress(String currentStep);
    }
}
