package tools;

import javax.swing.Icon;

/**
 * An icon that changes with each animate() step; AnimatedLabel repaints it after every step.
 */
public interface AnimatedIconStatic extends Icon {

	/**
	 * @return the name used for the animation thread
	 */
	public String getName();

	/**
	 * Advances the icon by one frame.
	 */
	public void animate();
}
