/*
 * Stand-in for the game engine (com.orange.*), which is not rebuilt: only what the 2048 game
 * calls. Nothing is rendered; the game draws its entities with a plain Android view.
 */
package com.orange.entity.sprite;

import com.orange.entity.Entity;
import com.orange.opengl.vbo.VertexBufferObjectManager;

/**
 * Sprite drawn from a texture named by its key. The stand-in loads no texture, so the sprite starts
 * with size 0 until setSize is called.
 */
public class AnimatedSprite extends Entity {

	public AnimatedSprite(float pX, float pY, String pTextureKey,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, 0);
	}
}
