/*
 * Stand-in for EasyPhotos (fork API, com.huantansheng.easyphotos): the image-loading engine handed
 * to createAlbum. The stand-in opens the system picker, which draws its own thumbnails, so it
 * calls nothing on the engine and the interface has no members.
 */
package com.huantansheng.easyphotos.engine;

public interface ImageEngine {
}
