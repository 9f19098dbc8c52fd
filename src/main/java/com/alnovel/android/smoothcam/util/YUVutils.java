/*
 * Converts frame data between pixel formats. It extracts one byte per pixel from an RGBA buffer,
 * packs ARGB ints into a YUV 4:2:0 layout with a Y plane followed by interleaved V,U bytes, turns
 * packed RGB bytes into ARGB ints, and formats bytes as hex. encodeYUV420SP keeps a static scratch
 * array sized to the last width and height, and every caller shares it.
 */
package com.alnovel.android.smoothcam.util;

import java.nio.ByteBuffer;

public class YUVutils {

    /**
     * Dimensions that tmpbytes was last allocated for; a change in either one triggers a new
     * allocation.
     */
    private static int mheight,mwidth;

    public static void encodeYUV420SP(byte[] yuv, ByteBuffer rgba, int width, int height) {
        final int frameSize = width * height;
        // Example: 640x480 gives frameSize 307200 and a 1228800-byte scratch array, four bytes per
        // pixel.
        if(tmpbytes ==null || mwidth != width || mheight!=height){
            tmpbytes = new byte[frameSize * 4];
            mwidth = width;
            mheight = height;
        }
        // Reads frameSize*4 bytes from the buffer's current position and advances it; if fewer
        // bytes remain, ByteBuffer.get throws BufferUnderflowException.
        rgba.get(tmpbytes);
        // Copies only the first byte of each four-byte pixel into the first frameSize bytes of
        // yuv; no chroma bytes are written.
        for (int j = 0; j < frameSize; j++) {
            yuv[j] = tmpbytes[j*4];
        }
    }

    private static  byte[] tmpbytes;
    /**
     * Writes a Y plane of width*height bytes, then one V,U pair per 2x2 block, so for even sizes
     * yuv needs at least width*height*3/2 bytes.
     */
    public static void rgb2YCbCr420(byte[] yuv, int[] argb, int width, int height) {
        final int frameSize = width * height;
        int yIndex = 0;
        int uvIndex = frameSize;
        int index = 0;
        //用于记录Y，U，V分量的值
        int y, u, v;
        //用于记录R，G，B分量的值
        int r, g, b;
        //rgb里的一个像素值
        int rgb;

        //一次处理一行图片
        for (int j = 0; j < height; j++) {
            //一次处理一个图素
            for (int i = 0; i < width; i++) {
                rgb=argb[index];
                //获取R分量的值（一共8位）
                r = (argb[index] & 0xff0000) >> 16;
                //获取G分量的值（一共8位）
                g = (argb[index] & 0xff00) >> 8;
                //获取B分量的值（一共8位）
                b = (argb[index] & 0xff) >> 0;

                //套用公式
                y = ( (  66 * r + 129 * g +  25 * b + 128) >> 8) +  16;
                // Uses integer BT.601 coefficients, and adding 128 before the shift rounds to
                // nearest. Example: white (255,255,255) gives y=235, u=128, v=128.
                u = ( ( -38 * r -  74 * g + 112 * b + 128) >> 8) + 128;
                v = ( ( 112 * r -  94 * g -  18 * b + 128) >> 8) + 128;

                //调整
                y = y < 0 ? 0 : (y > 255 ? 255 : y);
                // Clamping keeps each value in 0..255 before the byte cast.
                u = u < 0 ? 0 : (u > 255 ? 255 : u);
                v = v < 0 ? 0 : (v > 255 ? 255 : v);

                //赋值（y数据全部加进去，u,v数据一个像素加一个）
                yuv[yIndex++] = (byte) y;
                // index equals j*width+i, and j is even here, so index%2 equals i%2. Chroma is
                // therefore sampled at even columns of even rows, with V written before U.
                if (j % 2 == 0 && index % 2 == 0) {
                    yuv[uvIndex++] = (byte) v;
                    yuv[uvIndex++] = (byte) u;
                }
                index++;
            }
        }
    }

    /**
     * Has the same body as rgb2YCbCr420, so it gives identical output for the same input.
     */
    public static void encode_YUV420SP(byte[] yuv, int[] argb, int width, int height) {
        final int frameSize = width * height;
        int yIndex = 0;
        int uvIndex = frameSize;
        int index = 0;
        //用于记录Y，U，V分量的值
        int y, u, v;
        //用于记录R，G，B分量的值
        int r, g, b;
        //rgb里的一个像素值
        int rgb;

        //一次处理一行图片
        for (int j = 0; j < height; j++) {
            //一次处理一个图素
            for (int i = 0; i < width; i++) {
                rgb=argb[index];
                //获取R分量的值（一共8位）
                r = (argb[index] & 0xff0000) >> 16;
                //获取G分量的值（一共8位）
                g = (argb[index] & 0xff00) >> 8;
                //获取B分量的值（一共8位）
                b = (argb[index] & 0xff) >> 0;

                //套用公式
                y = ( (  66 * r + 129 * g +  25 * b + 128) >> 8) +  16;
                u = ( ( -38 * r -  74 * g + 112 * b + 128) >> 8) + 128;
                v = ( ( 112 * r -  94 * g -  18 * b + 128) >> 8) + 128;

                //调整
                y = y < 0 ? 0 : (y > 255 ? 255 : y);
                u = u < 0 ? 0 : (u > 255 ? 255 : u);
                v = v < 0 ? 0 : (v > 255 ? 255 : v);

                //赋值（y数据全部加进去，u,v数据一个像素加一个）
                yuv[yIndex++] = (byte) y;
                if (j % 2 == 0 && index % 2 == 0) {
                    yuv[uvIndex++] = (byte) v;
                    yuv[uvIndex++] = (byte) u;
                }
                index++;
            }
        }
    }

    /**
     * Packs each group of three bytes, R, G and B, into one opaque ARGB int, and an empty array
     * returns null. If the length is not a multiple of three, the one or two leftover bytes are
     * ignored and a black 0xFF000000 pixel is appended. Example: 7 bytes give 3 ints, two
     * converted and one black.
     */
    public static int[] convertByteToColor(byte[] data) {
        int size = data.length;
        if (size == 0) {
            return null;
        }

        // 理论上data的长度应该是3的倍数，这里做个兼容
        int arg = 0;
        if (size % 3 != 0) {
            arg = 1;
        }

        // 一般RGB字节数组的长度应该是3的倍数，
        // 不排除有特殊情况，多余的RGB数据用黑色0XFF000000填充
        int[] color = new int[size / 3 + arg];
        int red, green, blue;
        int colorLen = color.length;
        if (arg == 0) {
            for (int i = 0; i < colorLen; ++i) {
                // The mask after the shift strips sign extension: byte 0xFF becomes 0x00FF0000
                // rather than a negative int.
                red = data[i * 3] << 16 & 0x00FF0000;
                green = data[i * 3 + 1] << 8 & 0x0000FF00;
                blue = data[i * 3 + 2] & 0X000000FF;
                color[i] = 0xFF000000 | red | green | blue;
            }
        } else {
            for (int i = 0; i < colorLen - 1; ++i) {
                red = data[i * 3] << 16 & 0x00FF0000;
                green = data[i * 3 + 1] << 8 & 0x0000FF00;
                blue = data[i * 3 + 2] & 0X000000FF;
                color[i] = 0xFF000000 | red | green | blue;
            }
            color[color.length - 1] = 0xFF000000;
        }
        return color;
    }

    /**
     * 功　　能: 字节数组转 十六进制 字符串
     * @param b 字节数组
     * @return 16进制字符串
     */
    public static String parseByte2HexStr(byte[] b) {
        StringBuffer sb = new StringBuffer();
        String tmp = "";
        for (int n = 0; n < b.length; n++) {
            // & 0xFF maps a negative byte into 0..255, and single-digit results get a leading 0,
            // so each byte yields two uppercase hex digits; {-1, 10} gives "FF0A".
            tmp = Integer.toHexString(b[n] & 0XFF);
            sb.append((tmp.length() == 1) ? "0" + tmp : tmp);
        }
        return sb.toString().toUpperCase();
    }
}
