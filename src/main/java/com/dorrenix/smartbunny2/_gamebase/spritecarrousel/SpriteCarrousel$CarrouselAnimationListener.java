package com.dorrenix.smartbunny2._gamebase.spritecarrousel;

/**
 * Called by update when a spin reaches its target, with the item now selected.
 */
public interface SpriteCarrousel$CarrouselAnimationListener {
	public void onAnimationFinished(SpriteCarrousel$Item item);
}
