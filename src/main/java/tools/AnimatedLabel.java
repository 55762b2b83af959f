package tools;

import javax.swing.JLabel;

/**
 * Label that repaints itself on a daemon thread after each animation step of its icon.
 */
public class AnimatedLabel extends JLabel {
	private static final long serialVersionUID = 1L;
	
	/**
	 * A AnimatedLabel shows an AnimatedIconStatic as Icon and performs repainting the AnimatedIconStatic
	 * every so refreshing time. A special Animation thread performs repainting.
	 * @param ani the icon to be displayed.
	 */
	private AnimatedIconStatic ani;
	
	/**
	 * Animation thread
	 */
	private Animate an;
	
	public AnimatedLabel(AnimatedIconStatic ani, long refresh) {
		init(ani, refresh);
	}
	
	protected AnimatedLabel() {
		// absolutely for inheritance...
	}
	
	protected void init(AnimatedIconStatic ani, long refresh) {
		this.ani = ani;
		super.setIcon(ani);
		super.setSize(ani.getIconWidth(), ani.getIconHeight());
		// ani must be assigned first, because the thread name reads ani.getName().
		an = new Animate(refresh);
		an.start();
	}
	
	/**
	 * Starts the animation again when the label is shown anew after a removeNotify.
	 */
	public void addNotify() {
		super.addNotify();
		if (an != null && (!an.isAlive() || an.isInterrupted())) {
			an = new Animate(an.refresh);
			an.start();
		}
	}

	/**
	 * Stops the animation while the label is taken out of its window, so a discarded label
	 * does not animate on.
	 */
	public void removeNotify() {
		super.removeNotify();
		if (an != null) an.interrupt();
	}

	/**
	 * Interrupts the animation thread and destroys component so it cannot be used any more. 
	 * Note: To work as expected, someone of family of official
	 * finalizers of Java have to call this method...
	 */
	protected void finalize() throws Throwable {
		an.interrupt();
	}
	
	/**
	 * Animate thread
	 */
	protected class Animate extends Thread {
		/**
		 * refresh time
		 */
		protected final long refresh;
		
		public Animate(long refresh) {
			// A daemon thread, so a running animation does not keep the JVM alive.
			super.setDaemon(true);
			super.setName("AnimatorThread_" + refresh + 
					"_" + ani.getName());
			this.refresh = refresh;
		}
		
		public void run() {
			while (!this.isInterrupted()) {
				long start = System.currentTimeMillis();
				ani.animate();
				AnimatedLabel.this.repaint();
				try {
					// Sleeps only for the rest of the period. With refresh 100 and animate taking
					// 30 ms, it sleeps 70; an overrun skips the sleep.
					long ref = refresh - (System.currentTimeMillis() - start);
					if (ref > 0) Thread.sleep(ref);
				} catch (InterruptedException e) {
					// Catching the exception clears the interrupt flag; setting it again ends the
					// loop.
					interrupt();
				}
			}
		}
	}
}
