/*
 * Stand-in for the game engine (com.orange.*), which is not rebuilt: only what the 2048 game
 * calls. Nothing is rendered; the game draws its entities with a plain Android view.
 */
package com.orange.entity.scene;

import com.orange.entity.Entity;
import com.orange.opengl.vbo.VertexBufferObjectManager;

/**
 * Root of the scene tree. Knows the camera size (the coordinate space of its entities) and the
 * buffer manager that its entities are built with.
 */
public class Scene extends Entity {
	private final float mCameraWidth;
	private final float mCameraHeight;
	private final VertexBufferObjectManager mVertexBufferObjectManager;

	public Scene(float pCameraWidth, float pCameraHeight,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		mCameraWidth = pCameraWidth;
		mCameraHeight = pCameraHeight;
		mVertexBufferObjectManager = pVertexBufferObjectManager;
	}

	public float getCameraWidth() {
		return mCameraWidth;
	}

	public float getCameraHeight() {
		return mCameraHeight;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return mVertexBufferObjectManager;
	}
}
