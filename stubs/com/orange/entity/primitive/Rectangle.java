/*
 * Stand-in for the game engine (com.orange.*), which is not rebuilt: only what the 2048 game
 * calls. Nothing is rendered; the game draws its entities with a plain Android view.
 */
package com.orange.entity.primitive;

import com.orange.entity.Entity;
import com.orange.opengl.vbo.VertexBufferObjectManager;

/**
 * Plain filled rectangle in the entity's colour.
 */
public class Rectangle extends Entity {

	public Rectangle(float pX, float pY, float pWidth, float pHeight,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight);
	}
}
