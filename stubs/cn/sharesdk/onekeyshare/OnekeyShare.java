// A small stand-in for ShareSDK (cn.sharesdk) written for this project, only the members the
// project calls.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * Collects the content to share and hands it to the system share sheet (ACTION_SEND). The text
 * carries the text and the URL; a local image is attached through its media store entry when it
 * has one.
 */
public class OnekeyShare {
    private String title;
    private String text;
    private String imagePath;
    private String url;

    /**
     * The share sheet never signs in to a platform, so there is nothing to disable.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Only used by platform share pages; the share sheet has no place for it.
     */
    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Only used by platform share pages; the image is taken from setImagePath.
     */
    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Only used by platform share pages; the share sheet has no place for it.
     */
    public void setSite(String site) {
    }

    /**
     * Only used by platform share pages; the share sheet has no place for it.
     */
    public void setSiteUrl(String siteUrl) {
    }

    /**
     * Opens the system share sheet through the context.
     */
    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        StringBuilder body = new StringBuilder();
        if (!TextUtils.isEmpty(text)) {
            body.append(text);
        }
        if (!TextUtils.isEmpty(url)) {
            body.append(body.length() > 0 ? "\n" : "").append(url);
        }
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        Uri image = imageUri(context);
        if (image != null) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, image);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            send.setType("text/plain");
        }
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * content:// URI of the image file in the media store, or null when it is not listed there.
     */
    private Uri imageUri(Context context) {
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor c = context.getContentResolver().query(images,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?", new String[]{imagePath}, null)) {
            if (c != null && c.moveToFirst()) {
                return Uri.withAppendedPath(images, String.valueOf(c.getLong(0)));
            }
        }
        return null;
    }
}
