/*
 * Extends FileProvider with no added members, so it behaves exactly as FileProvider.
 */
package com.alnovel.android.smoothcam.util;

import android.support.v4.content.FileProvider;

public class ShareProvider extends FileProvider{
}
