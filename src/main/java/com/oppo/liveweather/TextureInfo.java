/*
 * A GL texture id with the pixel size of the bitmap it was loaded from.
 */
package com.oppo.liveweather;

/**
 * 已加载的纹理：GL纹理id及图片的像素尺寸
 */
public class TextureInfo {
    public int Id;
    public int Width;
    public int Height;
}
