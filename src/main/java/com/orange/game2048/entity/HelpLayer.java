/*
 * Builds a help overlay. The constructor attaches a black rectangle at 40% opacity that is the
 * size of the camera, then initView adds the help image at the origin after it, so the image sits
 * above the dimmed background.
 */
package com.orange.game2048.entity;

import com.orange.entity.layer.Layer;
import com.orange.entity.primitive.Rectangle;
import com.orange.entity.scene.Scene;
import com.orange.entity.sprite.AnimatedSprite;

public class HelpLayer extends Layer{
	
	private Rectangle mtranslucentBackground;
	private AnimatedSprite help;
	public HelpLayer(Scene pScene) {
		super(pScene);
		
		mtranslucentBackground=new Rectangle(0, 0, pScene.getCameraWidth(), pScene.getCameraHeight(),
				pScene.getVertexBufferObjectManager());
		mtranslucentBackground.setColor(0f, 0f, 0f, 0.4f);
		this.attachChild(mtranslucentBackground);
		
		initView();
	}
	private void initView() {

		help=new AnimatedSprite(0, 0, "game_help_bg", this.getVertexBufferObjectManager());
		this.attachChild(help);
	}

}
