/*
 * Stand-in for the game engine (com.orange.*), which is not rebuilt: only what the 2048 game
 * calls. Nothing is rendered; the game draws its entities with a plain Android view.
 */
package com.orange.entity.layer;

import com.orange.entity.Entity;
import com.orange.entity.scene.Scene;
import com.orange.opengl.vbo.VertexBufferObjectManager;

/**
 * Group of entities shown over a scene (shown by attaching it to the scene). It has no size or
 * colour of its own and builds its entities with the scene's buffer manager.
 */
public class Layer extends Entity {
	private final Scene mScene;

	public Layer(Scene pScene) {
		mScene = pScene;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return mScene.getVertexBufferObjectManager();
	}
}
