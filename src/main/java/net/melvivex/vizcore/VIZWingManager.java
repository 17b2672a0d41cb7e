/*
 * Base for the managers; holds the VIZCore reference, which clear() drops.
 */
package net.melvivex.vizcore;

public class VIZWingManager {
	
	protected VIZCore vizcore= null;
	
	public VIZWingManager(VIZCore vizcore) {
		this.vizcore = vizcore;
	}
	
	protected void clear()
	{
		vizcore = null;
	}
}
