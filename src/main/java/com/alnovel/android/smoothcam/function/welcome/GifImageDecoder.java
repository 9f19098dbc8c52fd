/*
 * Parses a whole GIF held in memory and turns each image block into a full-size bitmap, stored
 * with its delay for lookup by index. read() copies the stream into a byte array, slices off the
 * header, then walks the blocks with a shared offset, using small wrapper classes that measure
 * each block and copy its bytes. For each image block it builds a one-frame GIF from the header,
 * the latest graphic control extension and that block, decodes it with BitmapFactory and draws it
 * over a base frame chosen by the previous frame's disposal method, so blocks must be handled in
 * stream order.
 */
package com.alnovel.android.smoothcam.function.welcome;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class GifImageDecoder {
    private static final String TAG = "GifImageDecoder";
    /**
     * File read status: No errors.
     */
    public static final int STATUS_OK = 0;
    /**
     * File read status: Error decoding file (may be partially decoded)
     */
    public static final int STATUS_FORMAT_ERROR = 1;
    /**
     * File read status: Unable to open source.
     */
    public static final int STATUS_OPEN_ERROR = 2;

    /**
     * getDelay replaces any delay below MIN_DELAY_ENFORCE_THRESHOLD ms with MIN_DELAY ms: a GIF
     * delay of 1/100 s (10 ms) plays for 100 ms, while 2/100 s (20 ms) is kept.
     */
    private static final int MIN_DELAY = 100;
    private static final int MIN_DELAY_ENFORCE_THRESHOLD = 20;

    /**
     * Logical screen size from the header; it is the canvas size when compositing and the source
     * size callers draw from.
     */
    protected int width; // full image width
    protected int height; // full image height

    /**
     * Holds only STATUS_OK or STATUS_OPEN_ERROR; read() returns STATUS_FORMAT_ERROR directly
     * without storing it here.
     */
    protected int status;
    /**
     * Disposal method and delay in milliseconds of the pending frame, set by the latest graphic
     * control extension and cleared by advanceFrameState once the frame is stored.
     */
    protected int disposalMethod = 0;
    // one frame delay
    protected int delayTime = 0;
    // frame bitmap
    protected Bitmap previousFrame;
    /**
     * Disposal of the last stored frame; read() applies it before the next image block to choose
     * previousFrame, the base that frame is drawn over.
     */
    protected int previousDisposalMethod = 0;
    protected Bitmap currentFrame;

    protected int frameCount;

    protected ArrayList<GifFrame> frames;

    /**
     * A decoded full-size bitmap with its delay in milliseconds, as read from the graphic control
     * extension.
     */
    private static class GifFrame {
        public Bitmap image;
        // one frame delay
        public int delay;

        public GifFrame(Bitmap im, int del) {
            this.image = im;
            this.delay = del;
        }
    }

    /**
     * Block introducers: extension, image descriptor, and the trailer that ends read()'s loop.
     */
    private static final byte EXT_CODE = 0x21;
    private static final byte IMG_CODE = 0x2C;
    private static final byte TRR_CODE = 0x3B;
    private GifHeader mGifHeader;
    private ImageBlock mImageBlock;

    /**
     * Not cleared between frames, so extractImage keeps writing the latest extension ahead of
     * later image blocks until a newer one replaces it.
     */
    private GraphicControlExtension mGcExt;

    private static final byte GC_EXT = (byte) 0xF9;
    private static final byte APP_EXT = (byte) 0xFF;
    private static final byte CMT_EXT = (byte) 0xFE;
    private static final byte TXT_EXT = (byte) 0x01;

    /**
     * Fixed 8 bytes: introducer, label, block size, packed fields, a 16-bit little-endian delay in
     * hundredths of a second, transparent index and block terminator.
     */
    private class GraphicControlExtension {
        public int size = 8;
        public byte[] bytes = new byte[size];

        public GraphicControlExtension(byte[] stream, int offset) {
            System.arraycopy(stream, offset, bytes, 0, this.size);
        }

        public int getExtensionIntroducer() {
            // fix to positive
            return bytes[0] & 0xFF;
        }

        public int getGraphicControlLabel() {
            return bytes[1] & 0xFF;
        }

        public int getBlockSize() {
            return bytes[2] & 0xFF;
        }

        // packedFields: reserved (3 bits) | disposal method (3 bits) |
        // user input flag | transparent color flag

        public int getReserved() {
            return (bytes[3] & 0xE0) >> 5;
        }

        public int getDisposalMothod() {
            return (bytes[3] & 0x1C) >> 2;
        }

        public int getUserInputFlag() {
            return (bytes[3] & 0x02) >> 1;
        }

        public int getTransparentColorFlag() {
            return bytes[3] & 0x01;
        }

        public int getDelayTime() {
            return (bytes[4] & 0xFF) + ((bytes[5] & 0xFF) << 8);
        }

        public int getTransparentColorIndex() {
            return bytes[6];
        }

        /**
         * Rebuilds the packed byte from its other fields with bit 0 set; with disposal 2 and other
         * bits clear that is 0x08 | 1 = 9, which toHex turns into "09" and parseInt back into 9
         * before it is stored.
         */
        public void setTransparentColorFlagTrue() {
            int intSum;
            intSum = (getReserved() << 5) | (getDisposalMothod() << 2) | (getUserInputFlag() << 1);
            intSum = intSum | 0x0001;
            // transform to hex string
            String toBinaryString = toHex(intSum, 2);
            int parseInt = Integer.parseInt(toBinaryString, 16);
            bytes[3] = (byte) parseInt;
        }
    }

    /**
     * Size starts at 2 for introducer and label, then each data sub-block adds its length byte and
     * data until a zero length byte, which is counted too; lengths 3 then 0 give 2 + 1 + 3 + 1 =
     * 7.
     */
    private class CommentExtension {
        public int size = 2;
        public byte[] bytes;

        public CommentExtension(byte[] stream, int offset) {
            int length = stream[this.size + offset] & 0xFF;
            this.size++;
            while (length != 0) {
                this.size += length;
                length = stream[this.size + offset] & 0xFF;
                this.size++;
            }
            bytes = new byte[this.size];
            System.arraycopy(stream, offset, bytes, 0, this.size);
        }
    }

    /**
     * Skips 14 fixed bytes (introducer, label, block size, 8-byte identifier, 3-byte
     * authentication code), then the data sub-blocks up to the zero terminator, as
     * CommentExtension does.
     */
    private class ApplicationExtension {
        public int size = 14;
        public byte[] bytes;

        public ApplicationExtension(byte[] stream, int offset) {
            int length = stream[this.size + offset] & 0xFF;
            this.size++;
            while (length != 0) {
                this.size += length;
                length = stream[this.size + offset] & 0xFF;
                this.size++;
            }
            bytes = new byte[this.size];
            System.arraycopy(stream, offset, bytes, 0, this.size);
        }

        public int getExtensionIntroducer() {
            return bytes[0] & 0xFF;
        }

        public int getExtensionLabel() {
            return bytes[1] & 0xFF;
        }

        public int getBlockSize1() {
            return bytes[2] & 0xFF;
        }

        public String getApplicationIdentifier() {
            return new String(bytes, 3, 8);
        }

        public String getApplicationAuthenticationCode() {
            return new String(bytes, 11, 3);
        }

    }

    /**
     * Skips 15 fixed bytes (introducer, label, block size and 12 bytes of text grid data), then
     * the text sub-blocks up to the zero terminator.
     */
    private class PlainTextExtension {
        public int size = 15;
        public byte[] bytes;

        public PlainTextExtension(byte[] stream, int offset) {
            int length = stream[this.size + offset] & 0xFF;
            this.size++;
            while (length != 0) {
                this.size += length;
                length = stream[this.size + offset] & 0xFF;
                this.size++;
            }
            bytes = new byte[this.size];
            System.arraycopy(stream, offset, bytes, 0, this.size);
        }
    }

    /**
     * Spans the image descriptor, its optional local colour table, the LZW minimum code size byte
     * and all data sub-blocks through the zero terminator, so the copied bytes form a complete
     * image for extractImage.
     */
    private class ImageBlock {
        public int size;
        public byte[] bytes;

        public ImageBlock(byte[] stream, int offset) {
            boolean localColorTableFlag;
            int sizeOfLocalColorTable;

            // Packed byte at descriptor index 9: the top bit flags a local table and the low three
            // bits n give 2^(n+1) entries of 3 bytes; with n = 7 that is 768 bytes, putting the
            // LZW byte at index 778.
            localColorTableFlag = (stream[10 - 1 + offset] & 0x80) != 0 ? true : false;
            sizeOfLocalColorTable = stream[10 - 1 + offset] & 0x07;

            this.size = 10;
            this.size += localColorTableFlag ? (int) (Math.pow(2, sizeOfLocalColorTable + 1) * 3) : 0;
            // lzw min code size
            this.size++;
            int length = stream[this.size + offset] & 0xFF;
            this.size++;
            while (length != 0) {
                this.size += length;
                length = stream[this.size + offset] & 0xFF;
                this.size++;
            }
            bytes = new byte[this.size];
            System.arraycopy(stream, offset, bytes, 0, this.size);
        }

        public int getImageSeparator() {
            return bytes[0] & 0xFF;
        }

        public int ImageLeftPosition() {
            return ((bytes[1] & 0xFF)) + ((bytes[2] & 0xFF) << 8);
        }

        public int getImageTopPosition() {
            return (bytes[3] & 0xFF) + ((bytes[4] & 0xFF) << 8);
        }

        public int getImageWidth() {
            return (bytes[5] & 0xFF) + ((bytes[6] & 0xFF) << 8);
        }

        public int getImageHeight() {
            return (bytes[7] & 0xFF) + ((bytes[8] & 0xFF) << 8);
        }

        // localColorTableFlag | interlaceFlag | sortFlag | reserved |
        // sizeOfLocalColorTable

        public int getLocalColorTableFlag() {
            return (bytes[9] & 0x80) >> 7;
        }

        public int getInterlaceFlag() {
            return (bytes[9] & 0x40) >> 6;
        }

        public int getSortFlag() {
            return (bytes[9] & 0x20) >> 5;
        }

        public int getReserved() {
            return (bytes[9] & 0x18) >> 2;
        }

        public int getSizeOfLocalColorTable() {
            return bytes[9] & 0x03;
        }

        public int getLZWMinimumCodeSize() {
            int param;
            if (getLocalColorTableFlag() == 0) {
                param = 10;
            } else {
                // The offset is the 10-byte descriptor plus the table length computed from
                // getSizeOfLocalColorTable.
                param = (int) Math.pow(2, getSizeOfLocalColorTable() + 1) * 3 + 9 + 1;
            }
            return bytes[param] & 0xFF;
        }

        public int[] getLocalColorTable() {
            if (getLocalColorTableFlag() == 0) {
                return new int[0];
            }
            int[] localColorTable = new int[(int) Math.pow(2, getSizeOfLocalColorTable() + 1)];
            for (int i = 0; i < localColorTable.length; i++) {
                localColorTable[i] = ((bytes[10 + i * 3] & 0xFF) << 16) + ((bytes[10 + i * 3 + 1] & 0xFF) << 8)
                        + ((bytes[10 + i * 3 + 2] & 0xFF));
            }
            return localColorTable;
        }
    }

    /**
     * Spans the 13 fixed bytes (signature, version, 16-bit width and height, packed fields,
     * background index, aspect byte) plus the global colour table; packed low bits of 7 add 256 ×
     * 3 = 768 bytes, for 781 in all.
     */
    private class GifHeader {
        public int size;
        public byte[] bytes;

        public GifHeader(byte[] stream, int offset) {
            boolean globlaColorTableFlag;
            int sizeOfGlobalColorTable;

            globlaColorTableFlag = (stream[11 - 1 + offset] & 0x80) != 0 ? true : false;
            sizeOfGlobalColorTable = stream[11 - 1 + offset] & 0x07;

            this.size = 13;
            this.size += globlaColorTableFlag ? (int) (Math.pow(2, sizeOfGlobalColorTable + 1) * 3) : 0;

            bytes = new byte[this.size];
            System.arraycopy(stream, offset, bytes, 0, this.size);
        }

        public String getSignature() {
            return new String(bytes, 0, 3);
        }

        public String getVersion() {
            return new String(bytes, 3, 3);
        }

        public int getGlobalColorTableFlag() {
            return (bytes[10] & 0x80) >> 7;
        }

        public int getColorResolution() {
            return (bytes[10] & 0x70) >> 4;
        }

        public int getSortFlag() {
            return (bytes[10] & 0x08) >> 3;
        }

        public int getSizeOfGlobalColorTable() {
            return bytes[10] & 0x07;
        }

        public int getWidth() {
            return (bytes[6] & 0xFF) + ((bytes[7] & 0xFF) << 8);
        }

        public int getHeight() {
            return (bytes[8] & 0xFF) + ((bytes[9] & 0xFF) << 8);
        }

        public int getBackgroundColorIndex() {
            return (bytes[11] & 0xFF);
        }

        // 2 ^ (sizeOfGlobalColorTable + 1) entries of 3 bytes each

        public int[] getGlobalColorTable() {
            if (getGlobalColorTableFlag() == 0) {
                return new int[0];
            }
            int[] globalColorTable = new int[(int) Math.pow(2, getSizeOfGlobalColorTable() + 1)];
            for (int i = 0; i < globalColorTable.length; i++) {
                // Entries start right after the 13 fixed bytes, each packed as 0xRRGGBB.
                globalColorTable[i] = ((bytes[13 + i * 3] & 0xFF) << 16) + ((bytes[13 + i * 3 + 1] & 0xFF) << 8)
                        + ((bytes[13 + i * 3 + 2] & 0xFF));
            }
            return globalColorTable;
        }

        public int getPixelAspectRatio() {
            return bytes[12];
        }

    }

    // Method to extract a single full size bitmap for a given frame in the
    // gif.
    @SuppressLint("NewApi")
	private Bitmap extractImage() {
        // Writes header (with its global colour table), the current graphic control extension, the
        // current image block and a trailer into memory, so BitmapFactory decodes exactly one
        // frame.
        Bitmap bImage = null;

        // create output stream for new "file"
        final ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        // get header
        try {
            // write header into byteOut
            byteOut.write(mGifHeader.bytes);

            // write GC extensition to byteOut
            if (mGcExt != null) {
                // When the block is smaller than the logical screen the transparency flag is
                // forced on; this changes mGcExt itself, so later frames that reuse it keep the
                // flag.
                if (this.width != mImageBlock.getImageWidth() || this.height != mImageBlock.getImageHeight()) {
                    if (mGcExt.getTransparentColorFlag() == 0) {
                        mGcExt.setTransparentColorFlagTrue();
                    }
                }
                byteOut.write(mGcExt.bytes);
            }

            // write image block
            byteOut.write(mImageBlock.bytes);
            // write trailer
            byteOut.write(TRR_CODE);
            // write into memory
            byteOut.flush();
            // make options avaliable for memory use
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            // RGB_565 : 2 bytes
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // decode the single-frame gif built above
            bImage = BitmapFactory.decodeStream(new BufferedInputStream(new ByteArrayInputStream(byteOut.toByteArray())));

            if (bImage != null) {
                // Draws the base frame and then the decoded frame at the origin onto a new width ×
                // height bitmap, leaving previousFrame unchanged.
                if (this.previousFrame != null) {
                    final Bitmap full = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.RGB_565);
                    final Canvas fullCanvas = new Canvas(full);
                    fullCanvas.drawBitmap(this.previousFrame, 0, 0, null);
                    fullCanvas.drawBitmap(bImage, 0, 0, null);
                    bImage = full;
                }
            } else {
                // A failed decode repeats the base bitmap, or gives null when there is none; that
                // null is stored in frames and returned by getFrame.
                if (previousFrame != null) {
                    bImage = previousFrame;
                } else {
                    bImage = null;
                }
            }
        } catch (final IOException exception) {
            // Every call that can throw here runs before decodeStream, so this path returns null.
            exception.printStackTrace();
        } finally {
            // close the stream
            try {
                byteOut.close();
            } catch (final IOException exception) {
                exception.printStackTrace();
            }
        }
        return bImage;
    }

    // Method to read stream content and extract it as bytes.
    public static byte[] streamToBytes(InputStream is) throws IOException {
        // read in 1 KB chunks
        byte[] buffer = new byte[1024];
        // Appends only the len bytes each read returned until -1, then closes the input; the GIF
        // is then parsed by offset from this array.
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        for (int len; (len = is.read(buffer)) != -1;) {
            os.write(buffer, 0, len);
        }
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return os.toByteArray();
    }

    /**
     * Hex of num fixed to byteNum upper-case digits: shorter results are zero-padded on the left,
     * longer ones keep the last byteNum digits, so toHex(9, 2) is "09" and toHex(0x1AB, 2) is
     * "AB".
     */
    public static String toHex(int num, int byteNum) {
        String hexString = Integer.toHexString(num).toUpperCase();
        if (hexString.length() < byteNum) {
            while (hexString.length() < byteNum) {
                hexString = "0" + hexString;
            }
        } else if (hexString.length() > byteNum) {
            hexString = hexString.substring(hexString.length() - byteNum);
        }
        return hexString;
    }

    private final GifImageDecoder self = this;

    /**
     * Called first by read() so a decoder can be reused; mOffset must return to 0 because every
     * parse step advances it.
     */
    protected void reset() {
        status = GifImageDecoder.STATUS_OK;
        frameCount = 0;
        mOffset = 0;
        previousFrame = null;
        previousDisposalMethod = 0;
        frames = new ArrayList<GifFrame>();
    }

    /**
     * The frame just stored becomes the compositing base and its disposal the one applied before
     * the next image; clearing delay means a frame without its own extension stores 0, which
     * getDelay raises to MIN_DELAY.
     */
    protected void advanceFrameState() {
        previousDisposalMethod = disposalMethod;
        previousFrame = currentFrame;
        disposalMethod = 0;
        delayTime = 0;
    }

    /**
     * Gets display duration for specified frame.
     * 
     * @param n
     *            int index of frame
     * @return delay in milliseconds
     */
    public int getDelay(int n) {
        // Starts at -1 so an out-of-range index returns -1; this overwrites the field read() uses
        // for the pending frame.
        delayTime = -1;
        if (n >= 0 && n < frameCount) {
            delayTime = frames.get(n).delay;
            // very short delays are replaced by a default delay
            if (delayTime < MIN_DELAY_ENFORCE_THRESHOLD) {
                delayTime = MIN_DELAY;
            }
        }
        return delayTime;
    }

    // Method which returns the full size Bitmap representing this frame in the
    // gif file.
    public Bitmap getFrame(int n) {
        // Returning null for no frames also keeps the modulo below from dividing by zero.
        if (frameCount <= 0) {
            return null;
        } else {
            // Wraps the index, so with 3 frames getFrame(5) returns frame 2.
            n = n % frameCount;
        }
        return frames.get(n).image;
    }

    /**
     * Gets the number of frames read from file.
     * 
     * @return frame count
     */
    public int getFrameCount() {
        return frameCount;
    }

    /**
     * Gets first (or only) image read.
     * 
     * @return Bitmap containing first frame, or null if none.
     */
    public Bitmap getBitmap() {
        return getFrame(0);
    }

    /**
     * Cursor into read()'s byte array; each wrapper's size is added to it, so after each step it
     * points at the next block's first byte.
     */
    private int mOffset = 0;

    /**
     * Reads GIF image from stream
     * 
     * @param is
     *            stream containing GIF file.
     * @return read status code (0 = no errors)
     */
    public int read(InputStream is) throws IOException {
        reset();
        if (is != null) {
            byte[] stream = streamToBytes(is);
            // The header's size depends on its global colour table, so it is measured before the
            // offset moves past it.
            mGifHeader = new GifHeader(stream, mOffset);
            mOffset += mGifHeader.size;
            this.width = mGifHeader.getWidth();
            this.height = mGifHeader.getHeight();
            // check signature
            if (!mGifHeader.getSignature().equals("GIF")) {
                return STATUS_FORMAT_ERROR;
            }
            // check image blocks
            while (stream[mOffset] != TRR_CODE) {
                if (stream[mOffset] == IMG_CODE) {
                    // image block
                    mImageBlock = new ImageBlock(stream, mOffset);
                    mOffset += mImageBlock.size;
                    // Incremented before the disposal switch, so the current frame's index there
                    // is frameCount - 1.
                    frameCount++;

                    // The previous frame's disposal picks the base: 1 keeps the last stored frame,
                    // 2 drops it, and 3 takes the frame before that one, so on the fourth image
                    // (frameCount 4) the base is frame 1 and on the second image it is null.
                    if (this.previousDisposalMethod > 0) {
                        switch (this.previousDisposalMethod) {
                            // No disposal specified. The decoder is
                            // not required to take any action.
                            case 0:
                                break;
                            // Do not dispose. The graphic is to be left
                            // in place.
                            case 1:
                                break;
                            // Restore to background color. The area used by the
                            // graphic
                            // must be restored to the background color.
                            case 2:
                                // With no base the next frame is decoded alone, without
                                // compositing.
                                previousFrame = null;
                                break;
                            // Restore to previous. The decoder is required to
                            // restore
                            // the area overwritten by the graphic with what was
                            // previously displayed in the area.
                            case 3: {
                                // every time reassign previousFrame,it need
                                // restore the last frame currentFrame
                                previousFrame = frameCount - 2 > 0 ? getFrame(frameCount - 2 - 1) : null;
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    // extractImage reads mGcExt, mImageBlock and previousFrame, so they must be
                    // set first; advanceFrameState must follow the add so the stored delay is this
                    // frame's.
                    currentFrame = extractImage();
                    frames.add(new GifFrame(currentFrame, delayTime));
                    advanceFrameState();
                } else if (stream[mOffset] == EXT_CODE) {
                    if (stream[mOffset + 1] == GC_EXT) {
                        mGcExt = new GraphicControlExtension(stream, mOffset);
                        mOffset += mGcExt.size;
                        // Disposal and delay apply to the next image block, so this extension must
                        // come before it in the stream.
                        disposalMethod = mGcExt.getDisposalMothod();
                        // treat "no disposal specified" as "do not dispose"
                        if (disposalMethod == 0) {
                            disposalMethod = 1;
                        }
                        // GIF delays are hundredths of a second; 5 becomes 50 ms.
                        delayTime = mGcExt.getDelayTime() * 10;

                    } else if (stream[mOffset + 1] == APP_EXT) {
                        // Application, comment and plain-text extensions are only measured and
                        // skipped.
                        ApplicationExtension mAppExt = new ApplicationExtension(stream, mOffset);
                        mOffset += mAppExt.size;
                    } else if (stream[mOffset + 1] == CMT_EXT) {
                        CommentExtension mCmtExt = new CommentExtension(stream, mOffset);
                        mOffset += mCmtExt.size;
                    } else if (stream[mOffset + 1] == TXT_EXT) {
                        PlainTextExtension mTxtExt = new PlainTextExtension(stream, mOffset);
                        mOffset += mTxtExt.size;
                    } else {
                        throw new IOException();
                    }
                } else {
                    throw new IOException();
                }
            }
        } else {
            status = STATUS_OPEN_ERROR;
        }
        return status;
    }
}
