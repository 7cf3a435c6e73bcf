/*
 * Stand-in for the game engine (com.orange.*), which is not rebuilt: only what the 2048 game
 * calls. Nothing is rendered; the game draws its entities with a plain Android view.
 */
package com.orange.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the scene tree: keeps position (relative to the parent), size, colour (r, g, b, alpha in
 * 0..1, white and opaque by default), visibility and the attached children in attach order.
 */
public class Entity {
	private float mX;
	private float mY;
	private float mWidth;
	private float mHeight;
	private float mRed = 1f;
	private float mGreen = 1f;
	private float mBlue = 1f;
	private float mAlpha = 1f;
	private boolean mVisible = true;
	private Entity mParent;
	private final List<Entity> mChildren = new ArrayList<Entity>();

	public Entity() {
	}

	public Entity(float pX, float pY, float pWidth, float pHeight) {
		mX = pX;
		mY = pY;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public void setPosition(float pX, float pY) {
		mX = pX;
		mY = pY;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public void setSize(float pWidth, float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	/** Sets red, green and blue (0..1) and keeps the alpha. */
	public void setColor(float pRed, float pGreen, float pBlue) {
		mRed = pRed;
		mGreen = pGreen;
		mBlue = pBlue;
	}

	public void setColor(float pRed, float pGreen, float pBlue, float pAlpha) {
		setColor(pRed, pGreen, pBlue);
		mAlpha = pAlpha;
	}

	public float getRed() {
		return mRed;
	}

	public float getGreen() {
		return mGreen;
	}

	public float getBlue() {
		return mBlue;
	}

	public float getAlpha() {
		return mAlpha;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(boolean pVisible) {
		mVisible = pVisible;
	}

	public boolean hasParent() {
		return mParent != null;
	}

	/** Adds the child after the existing ones, so it draws on top of them. */
	public void attachChild(Entity pEntity) {
		pEntity.mParent = this;
		mChildren.add(pEntity);
	}

	/** Removes the child; false if it was not attached here. */
	public boolean detachChild(Entity pEntity) {
		if (!mChildren.remove(pEntity))
			return false;
		pEntity.mParent = null;
		return true;
	}

	public int getChildCount() {
		return mChildren.size();
	}

	public Entity getChildByIndex(int pIndex) {
		return mChildren.get(pIndex);
	}
}
