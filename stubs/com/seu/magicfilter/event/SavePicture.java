// A small stand-in for MagicCamera's magicfilter library (com.seu.magicfilter) written for this
// project, only the members the project calls.
package com.seu.magicfilter.event;

/**
 * Posted on EventBus by MagicEngine.savePicture once the picture file is written.
 */
public class SavePicture {
}
