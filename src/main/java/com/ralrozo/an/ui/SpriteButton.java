package com.ralrozo.an.ui;

import android.content.Context;
import android.graphics.Canvas;

import com.ralrozo.an.commonlibrary.GraphicsUtil;
import com.ralrozo.an.ui.FrameTimer.AnimationType;

/**
 * An image button placed on the 320x480 layout. A press (action 6) and the release that follows
 * (action 5), both inside its touch area, make a click; touches come in screen pixels. Mode 1
 * makes it a toggle, whose state flips on each click.
 */
public class SpriteButton {

	public interface ClickListener {
		void onClick(SpriteButton button);
	}

	public interface ToggleListener {
		void onToggle(SpriteButton button, boolean toggled);
	}

	private static final float ANIMATION_MS = 300f;

	public Context context;
	private final int mode;
	private int image;
	private float u1, v1, u2 = 1, v2 = 1;
	private int x, y, width, height;
	private float touchWidth, touchHeight;
	private boolean enabled = true, visible = true, pressed, sticky, toggled, animated;
	private AnimationType animation;
	private float animationTime;
	private ClickListener clickListener;
	private ToggleListener toggleListener;

	public SpriteButton(Context context, int image, int mode) {
		this.context = context;
		this.image = image;
		this.mode = mode;
	}

	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void setCenteredBounds(int centerX, int centerY, int width, int height) {
		setBounds(centerX - width / 2, centerY - height / 2, width, height);
	}

	/** Bounds plus the part of the image (fractions u1..u2, v1..v2) that the button shows. */
	public void setSpriteBounds(int x, int y, int width, int height, float u1, float v1, float u2, float v2) {
		setBounds(x, y, width, height);
		setTexture(image, u1, v1, u2, v2);
	}

	public void setTexture(int image, float u1, float v1, float u2, float v2) {
		this.image = image;
		this.u1 = u1;
		this.v1 = v1;
		this.u2 = u2;
		this.v2 = v2;
	}

	/** Widens the touch area to at least width x height around the button's centre. */
	public void setTouchSize(float width, float height) {
		touchWidth = width;
		touchHeight = height;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (!enabled) pressed = false;
	}

	/** A hidden button is neither drawn nor touched; shown again, it plays its animation again. */
	public void setVisible(boolean visible) {
		this.visible = visible;
		if (visible) animationTime = 0;
	}

	/** Shown, and done with its animation. */
	public boolean isReady() {
		return visible && (!animated || animation == null || animationTime >= ANIMATION_MS);
	}

	/** A sticky button stays drawn pressed after its click. */
	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}

	public void setToggled(boolean toggled) {
		this.toggled = toggled;
	}

	public void setAnimation(AnimationType animation) {
		this.animation = animation;
		animated = true;
		animationTime = 0;
	}

	public void setAnimationEnabled(boolean animated) {
		this.animated = animated;
	}

	public void setClickListener(ClickListener listener) {
		clickListener = listener;
	}

	public void setOnToggleListener(ToggleListener listener) {
		toggleListener = listener;
	}

	public void onTouch(int touchX, int touchY, int action) {
		if (!enabled || !visible) return;
		boolean inside = contains(GraphicsUtil.toVirtualX(touchX), GraphicsUtil.toVirtualY(touchY));
		if (action == 6) {
			pressed = inside;
		} else if (action == 5) {
			boolean click = pressed && inside;
			pressed = sticky && click;
			if (click) {
				if (mode == 1) {
					toggled = !toggled;
					if (toggleListener != null) toggleListener.onToggle(this, toggled);
				}
				if (clickListener != null) clickListener.onClick(this);
			}
		}
	}

	private boolean contains(float touchX, float touchY) {
		float w = Math.max(width, touchWidth), h = Math.max(height, touchHeight);
		return Math.abs(touchX - (x + width / 2f)) <= w / 2 && Math.abs(touchY - (y + height / 2f)) <= h / 2;
	}

	/** Drawn smaller while pressed and faded while disabled; the animation plays on the first draws. */
	public void draw(Canvas canvas) {
		if (!visible) return;
		float progress = 1f;
		if (animated && animation != null) {
			animationTime = Math.min(ANIMATION_MS, animationTime + FrameTimer.getFrameTime());
			progress = animationTime / ANIMATION_MS;
		}
		float scale = pressed ? 0.9f : 1f, dx = 0;
		if (progress < 1f) {
			if (animation == AnimationType.ZOOM_IN) scale *= progress;
			else if (animation == AnimationType.LEFT_IN) dx = -(x + width) * (1 - progress);
			else dx = (GraphicsUtil.getVirtualWidth() - x) * (1 - progress);
		}
		float w = width * scale, h = height * scale;
		// loaded at full size, so the first frames of a zoom don't set the cached size
		GraphicsUtil.preloadImage(image, Math.round(width / (u2 - u1)), Math.round(height / (v2 - v1)), true);
		GraphicsUtil.drawImageRegion(canvas, image, x + dx + (width - w) / 2, y + (height - h) / 2, w, h, u1, v1, u2, v2, true,
				enabled ? 255 : 110);
	}
}
