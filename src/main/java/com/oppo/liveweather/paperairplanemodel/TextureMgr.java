/*
 * Keeps a SparseIntArray from Android resource IDs to GL texture names. Textures are loaded
 * through GLCloudyRender.loadTexture and kept only when the returned name is positive. preload
 * wipes the map on its first call since construction or since clear(gl), then appends. load
 * refreshes entries, and clear deletes the GL textures and their entries.
 */
package com.oppo.liveweather.paperairplanemodel;

import android.util.SparseIntArray;

import com.oppo.liveweather.GLCloudyRender;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class TextureMgr {

    private final SparseIntArray textureMap;
    private boolean preloaded;

    private int resourceID;

    /**
     * One generator is shared by all instances, and each constructor reseeds it with the current
     * time.
     */
    private static final Random RAND_GEN = new Random();

    private TextureMgr() {
        textureMap = new SparseIntArray();
        setSeedForTextureMgr();
    }

    /**
     * Each call returns a new, empty instance.
     */
    public static TextureMgr getInstance() {
        return new TextureMgr();
    }

    public void setSeedForTextureMgr() {
        RAND_GEN.setSeed(System.currentTimeMillis());
    }

    public int getTextureByResource(final int resourceID) {
        // A key with no entry yields 0, so 0 means no texture is loaded for it.
        return textureMap.get(resourceID);
    }

    public int getTextureByResourcesRandom(final int[] resourceIDs) {
        // An empty array makes nextInt throw. The pick is kept so that getBindResourceID can
        // report it.
        resourceID = resourceIDs[RAND_GEN.nextInt(resourceIDs.length)];
        return textureMap.get(resourceID);
    }

    public int getBindResourceID() {
        return resourceID;
    }

    public void preload(final int[] resourceIDs, final GL10 gl, final GLCloudyRender render) {
        if (resourceIDs == null || gl == null || render == null) {
            return;
        }
        if (!preloaded) {
            clear(gl);
            preloaded = true;
        }
        append(resourceIDs, gl, render);
    }

    public void append(final int[] resourceIDs, final GL10 gl, final GLCloudyRender render) {
        if (resourceIDs == null || gl == null || render == null) {
            return;
        }
        for (final int resourceID : resourceIDs) {
            final int textureID = render.loadTexture(gl, resourceID);
            // A name of zero or less counts as a failure and leaves any existing entry in place.
            if (textureID > 0) {
                textureMap.put(resourceID, textureID);
            }
        }
    }

    public void load(final int resourceID, final GL10 gl, final GLCloudyRender render) {
        if (gl == null || render == null) {
            return;
        }
        // Deleting first means a failed reload leaves no entry for this resource.
        clear(resourceID, gl);
        final int textureID = render.loadTexture(gl, resourceID);
        if (textureID > 0) {
            textureMap.put(resourceID, textureID);
        }
    }

    public void load(final int[] resourceIDs, final GL10 gl, final GLCloudyRender render) {
        if (gl == null || render == null) {
            return;
        }
        // sz is read before preload. When the map was empty, preload fills it but the loop below
        // then runs zero times.
        final int sz = textureMap.size();
        if (sz == 0) {
            preload(resourceIDs, gl, render);
        }
        // walk backwards since a texture that fails to load again loses its entry
        for (int i = sz - 1; i >= 0; --i) {
            load(textureMap.keyAt(i), gl, render);
        }
    }

    public void clear(final int resourceID, final GL10 gl) {
        if (gl == null) {
            return;
        }
        final int textureID = textureMap.get(resourceID);
        if (textureID != 0) {
            // The GL_TEXTURE_2D binding is reset to 0 before the texture is deleted.
            gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
            gl.glDeleteTextures(1, new int[] { textureID }, 0);
            textureMap.delete(resourceID);
        }
    }

    public void clear(final GL10 gl) {
        final int sz = textureMap.size();
        // walk backwards since each clear removes its entry from the map
        for (int i = sz - 1; i >= 0; --i) {
            clear(textureMap.keyAt(i), gl);
        }
        textureMap.clear();
        // Resetting the flag makes the next preload wipe the map again.
        preloaded = false;
    }
}
