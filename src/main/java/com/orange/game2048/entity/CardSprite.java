/*
 * A round-rectangle sprite at the origin whose tint is set from 0–255 colour components.
 */
package com.orange.game2048.entity;

import com.orange.entity.sprite.AnimatedSprite;
import com.orange.opengl.vbo.VertexBufferObjectManager;

public class CardSprite extends AnimatedSprite {

	public CardSprite(VertexBufferObjectManager pVertexBufferObjectManager) {
		super(0, 0, "game_roundRect",pVertexBufferObjectManager);
	}

	public void setRGB(float r,float g,float b){
		// Divides each component by 255 to get setColor's 0–1 range; for example, 255, 128, 0
		// gives 1.0, about 0.502 and 0.
		setColor(r/255.0f,g/255.0f,b/255f);
	}
	
	
	public void setRGB(float[] rgb){
		// Reads only the first three elements; a shorter array throws
		// ArrayIndexOutOfBoundsException.
		setColor(rgb[0]/255.0f,rgb[1]/255.0f,rgb[2]/255f);
	}
}
